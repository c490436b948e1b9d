/*
 * Turns a tap on a feed list into a browser-style view of that row's link, handing it to whichever
 * app accepts ACTION_VIEW.
 */
package tw.com.norbetix.www.markettrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Opens the link of the tapped feed item.
 */
public class ListListener implements AdapterView.OnItemClickListener {
    List<RssItem> listItems;
    Activity activity;

    public ListListener(List<RssItem> listItems, Activity activity) {
        this.listItems = listItems;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listItems directly, so that list must hold the adapter's rows in
        // the same order.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listItems.get(position).getLink().trim()));
        activity.startActivity(intent);
    }
}
