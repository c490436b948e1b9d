/*
 * Shows a list of videos read from an RSS feed, with a link to more videos. onActivityCreated
 * creates the progress dialog, sets up the link and starts LoadingVideoAsyncTask. Its
 * doInBackground fetches the items through RssReader, rewrites each title from its description and
 * builds the adapter. onPostExecute then attaches the adapter and the click listener, dismisses
 * the dialog and, if bNetworkError was set, shows an alert. The fields rssItem, adapter, itcItems
 * and bNetworkError carry state from the background step to the UI step.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class VideoFragment extends Fragment {

    private TextView txtWebsite;
    Context context;
    ListView itcItems;
    RssReader rssReader;
    List<RssItem> rssItem;
    ArrayAdapter adapter;
    private ProgressDialog psDialog;

    /**
     * Set by the background step or the listener thread when they fail, and cleared when the user
     * closes the alert.
     */
    Boolean bNetworkError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept for building the adapter in the background step.
        context = getActivity().getBaseContext();

        Log.i("canaan log", "onCreateView()............");

        return inflater.inflate(R.layout.video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the task starts, because onPreExecute shows it.
        psDialog = new ProgressDialog(getActivity());

        setupViewComponent();

        LoadingVideoAsyncTask videoAsyncTask = new LoadingVideoAsyncTask();
        videoAsyncTask.execute();
    }

    private void setupViewComponent() {

        txtWebsite = (TextView) getView().findViewById(R.id.website);
        txtWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes the anchor in this HTML tappable.
        txtWebsite.setText(Html.fromHtml("<a href=\"" +
                "https://video.coa.gov.tw/videos" +
                "\">更多影片...</a>"));
    }

    class LoadingVideoAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... arg0) {

            try {
                rssReader = new RssReader("https://video.coa.gov.tw/rss/videos");
                itcItems = (ListView) getView().findViewById(R.id.listMainView);
                rssItem = rssReader.getItems_video();
                RssItem singleVideo;
                for (int i = 0; i < rssItem.size(); i++) {
                    singleVideo = rssItem.get(i);
                    // The title is the description text after the first '>', with the remaining
                    // HTML stripped and wrapped in quotes and line breaks. When there is no '>',
                    // indexOf gives -1 and substring(0) keeps the whole description.
                    int idx = singleVideo.getDescription().indexOf(">");
                    rssItem.get(i).setTitle("\n\n\"" +
                            Html.fromHtml(singleVideo.getDescription().substring(idx+1)).toString().trim()
                            + "\"\n");
                }

                // ArrayAdapter shows each item through its toString in a single-line row.
                adapter = new ArrayAdapter<RssItem>(context,
                        android.R.layout.simple_list_item_1, rssItem);

            } catch (Exception e) {
                e.printStackTrace();
                bNetworkError = true;
            }
            // The result is not used, so null is returned.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                itcItems.setAdapter(adapter);
                // A failed fetch has set bNetworkError. The alert is then shown after the progress
                // dialog is dismissed.
                Thread newItemClickThread = new Thread() {
                    public void run() {
                        try {
                            // A failure while attaching the listener also marks a network error.
                            itcItems.setOnItemClickListener(new ListListener(rssItem, getActivity()));

                        } catch (Exception e) {
                            e.printStackTrace();
                            bNetworkError = true;
                        }
                    }
                };
                newItemClickThread.start();
                newItemClickThread.join();

                psDialog.dismiss();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // The alert comes after the dialog is dismissed, so it is not hidden behind the
            // spinner.
            if(bNetworkError)
                showNetworkError();
        }

        /**
         * publishProgress is never called, so this override only calls the base method.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            // The user can dismiss the spinner with the back button, and the task keeps running.
            psDialog.setCancelable(true);
            psDialog.show();
        }
    }

    /**
     * The alert cannot be cancelled, so only its button closes it, and that button resets
     * bNetworkError.
     */
    private void showNetworkError()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getResources().getString(R.string.err_network_conn)); // Set the
        // alert
        // dialog
        // message
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setCancelable(false);
        alertDialog.setNeutralButton("確定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bNetworkError = false;
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

}
