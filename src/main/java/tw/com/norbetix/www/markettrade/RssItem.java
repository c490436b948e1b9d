/*
 * Holds an RSS entry's title, link and description, each starting as an empty string. The setters
 * append instead of replacing, so setTitle("Ma") followed by setTitle("rket") gives "Market".
 * toString returns the title.
 */
package tw.com.norbetix.www.markettrade;

public class RssItem {
    private String title = "";
    private String link = "";
    private String description = "";

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description += description;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title += title;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link += link;
    }
    @Override
    public String toString() {
        return title;
    }
}
