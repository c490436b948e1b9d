/*
 * Shows an agricultural news RSS feed as a clickable list, with a spinner while it loads and an
 * alert if loading fails. onCreateView inflates the layout and keeps a context. onActivityCreated
 * builds the progress dialog, sets up the link text, then starts the background task. The task
 * shows the spinner, fetches the feed off the UI thread, then attaches the list adapter and click
 * listener. The fragment and task share the fields below, and bNetworkError carries failure from
 * both the worker and listener threads to the alert.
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

public class NewsFragment extends Fragment {
    RssReader rssReader;
    List<RssItem> items;

    ArrayAdapter adapter;

    ListView itcItems;
    private TextView txtWebsite;
    /**
     * Set by the fetch or the listener thread and read in onPostExecute; only the alert's button
     * clears it.
     */
    Boolean bNetworkError = false;
    private android.app.ProgressDialog psDialog;

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, which doInBackground builds on a worker thread.
        context = getActivity().getBaseContext();
        Log.i("canaan log", "onCreateView()............");
        return inflater.inflate(R.layout.news, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before execute, because onPreExecute configures and shows it.
        psDialog = new android.app.ProgressDialog(getActivity());
        setupViewComponent();
        LoadingNewsAsyncTask loadingNewsAsyncTask = new LoadingNewsAsyncTask();
        loadingNewsAsyncTask.execute();
    }

    private void setupViewComponent() {
        txtWebsite = (TextView) getView().findViewById(R.id.website);
        txtWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, makes this HTML anchor open when tapped.
        txtWebsite.setText(Html.fromHtml("<a href=\"http://www.coa.gov.tw/theme_list.php?theme=news&sub_theme=agri\">更多新聞...</a>"));
    }

    class LoadingNewsAsyncTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Fetches the feed and builds the adapter off the UI thread. A failure is printed and
         * raises bNetworkError; the result is always null.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                rssReader = new RssReader("https://www.coa.gov.tw/open_data.php?format=rss&func=news_agri");
                itcItems = (ListView)getView().findViewById(R.id.listMainView);
                // Assigning items inline means the adapter and the click listener set later share
                // one list.
                adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items = rssReader.getItems());
            }
            catch (Exception e) {
                e.printStackTrace();
                bNetworkError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread after doInBackground returns, so the adapter built there
                // is ready.
                itcItems.setAdapter(adapter);

                Thread thread = new Thread() {
                    public void run(){
                        try {
                            itcItems.setOnItemClickListener(new ListListener(items, getActivity()));
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            bNetworkError = true;
                        }
                    }
                };
                thread.start();
                // Waiting for the thread means the listener is set before the spinner closes, and
                // any failure it records is visible to the check below.
                thread.join();
                psDialog.dismiss();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Checked after the spinner is gone, so a failure in either step ends in one alert.
            if(bNetworkError) {
                showNetworkError();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            // Lets the back key close the spinner; the task keeps running.
            psDialog.setCancelable(true);
            psDialog.show();
        }
    }

    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.err_network_conn));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);// 禁止用後退鍵的方法

        // 設定確定按鈕 按下時會取消自己
        builder.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Resets the shared flag once the user acknowledges the failure.
                bNetworkError = false;
            }// end onClick
        });

        builder.show();// 建立後要把改好的builder顯示出來
    }
}
