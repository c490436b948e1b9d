/*
 * Loads an RSS feed into a list and lets each row be clicked. onActivityCreated creates the
 * progress dialog, makes the website TextView's links tappable and starts LoadingKBAsyncTask. In
 * the background the task reads the feed, rewrites each item's title from its description and
 * builds an ArrayAdapter. onPostExecute attaches the adapter and sets a ListListener click handler
 * on a helper thread that it joins at once. It then dismisses the dialog and shows an alert if
 * bNetworkError was set. bNetworkError is written from the background and helper threads and
 * cleared only by the alert's button.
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

public class KBFragment extends Fragment {
    ListView itcItems;
    Context context;
    ArrayAdapter adapter;
    RssReader rssReader;
    List itcs_KB;
    private ProgressDialog psDialog;
    private TextView txtWebsite;
    /**
     * Set by any exception in the background work or the listener thread, not only by network
     * failures; only the alert button resets it.
     */
    Boolean bNetworkError;

    public KBFragment(){

        super();
        bNetworkError = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity().getBaseContext();


        Log.i("canaan log", "onCreateView()............");
        return inflater.inflate(R.layout.kb, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Created before the task starts because onPreExecute shows it.
        psDialog = new ProgressDialog(getActivity());
        setupViewComponent();
        new LoadingKBAsyncTask().execute();
    }

    private void setupViewComponent() {
        txtWebsite = (TextView) getView().findViewById(R.id.website);
        // LinkMovementMethod makes links in the TextView's text respond to taps.
        txtWebsite.setMovementMethod(LinkMovementMethod.getInstance());
    }


    class LoadingKBAsyncTask extends AsyncTask<String, Integer, Integer> {


        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            psDialog.setCancelable(true);
            psDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                rssReader = new RssReader("https://kmweb.coa.gov.tw/rss.php?type=2");
                // Looked up here and kept in a field so onPostExecute can attach the adapter to
                // it.
                itcItems = (ListView)getView().findViewById(R.id.listMainView);

                itcs_KB = rssReader.getItems_KB();
                for(int i=0;i<itcs_KB.size();i++){
                    String str = ((RssItem) itcs_KB.get(i)).getDescription();
                    // Skips everything up to the first '>'; for "<img src=a>Rain today" the
                    // substring is "Rain today", giving the title "\n\n\"Rain today\"\n". With no
                    // '>', indexOf returns -1 and substring(0) keeps the whole description.
                    int nIndex = str.indexOf(">");
                    str = "\n\n\""+Html.fromHtml(((RssItem) itcs_KB.get(i)).getDescription().substring(nIndex+1)).toString().trim()+"\"\n";

                    ((RssItem) itcs_KB.get(i)).setTitle(str);
                }


                // Built off the UI thread but attached only in onPostExecute.
                adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, itcs_KB);

            }catch (Exception e){
                e.printStackTrace();
                bNetworkError = true;
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                itcItems.setAdapter(adapter);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            itcItems.setOnItemClickListener(new ListListener(itcs_KB, getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            bNetworkError = true;
                        }
                    }
                };
                t.start();

                // join makes the UI thread wait until the listener is set, so the dialog is
                // dismissed only afterwards.
                t.join();

                psDialog.dismiss();

            }catch (InterruptedException e){
                    e.printStackTrace();
            }

            if(bNetworkError) {
                showNetworkError();
            }
        }
    }


    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(getResources().getString(R.string.err_network_conn));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Not cancelable, so the button is the only way to close the alert and clear the flag.
        builder.setCancelable(false);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                bNetworkError = false;
            }
        });
        builder.show();
    }
}
