/*
 * Downloads the feed at the URL given at construction and turns each item element into an RssItem
 * with a SAX handler. The four public getters all run the same fetch and parse, so they differ
 * only by name, and nothing is cached between calls.
 */
package tw.com.norbetix.www.markettrade;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches one RSS feed and parses its items. Each call fetches again; a network or parse failure
 * is thrown to the caller, which shows it as a network error.
 */
public class RssReader {
    private String rssUrl;

    public RssReader(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    public List<RssItem> getItems() throws Exception {
        return readItems();
    }

    public List<RssItem> getItems_KB() throws Exception {
        return readItems();
    }

    public List<RssItem> getItems_video() throws Exception {
        return readItems();
    }

    public List<RssItem> getItems_weather() throws Exception {
        return readItems();
    }

    private List<RssItem> readItems() throws Exception {
        final List<RssItem> items = new ArrayList<RssItem>();
        InputStream in = new URL(rssUrl).openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                RssItem item;
                // Starts empty, so text seen before any start tag matches no field.
                String element = "";

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    element = qName;
                    if (qName.equals("item")) {
                        item = new RssItem();
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Cleared at every end tag, so whitespace between elements after a closing
                    // title or link is not appended to that field.
                    element = "";
                    if (qName.equals("item")) {
                        items.add(item);
                        // Reset to null outside an item, so channel-level title, link and
                        // description text is skipped by the check in characters.
                        item = null;
                    }
                }

                // A text may come in several calls, so the item's setters append.
                @Override
                public void characters(char[] ch, int start, int length) {
                    if (item == null) {
                        return;
                    }
                    String text = new String(ch, start, length);
                    if (element.equals("title")) {
                        item.setTitle(text);
                    } else if (element.equals("link")) {
                        item.setLink(text);
                    } else if (element.equals("description")) {
                        item.setDescription(text);
                    }
                }
            });
        } finally {
            // Closed in finally so the stream is released even when parsing throws.
            in.close();
        }
        // Empty when the feed has no item elements.
        return items;
    }
}
