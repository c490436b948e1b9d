/*
 * Shows a weather forecast list for a county or city picked from a spinner. Picking an entry
 * stores the matching forecast feed address in xml and starts LoadingWeatherAsyncTask. That task
 * shows a progress dialog, reads the feed through RssReader in the background, then binds the
 * items to the list view and attaches a ListListener click handler. The fields are state shared by
 * the fragment, the spinner listener and the task, so onCreateView and onActivityCreated must have
 * run before any selection. Any failure sets bNetworkError, which leads to an alert whose button
 * clears the flag.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends Fragment {

    /**
     * Feed address for the current selection; it stays null until a label matches, and it keeps
     * its previous value if the selected label matches no branch.
     */
    String xml;
    RssReader rssReader;
    List<RssItem> items;
    ListView itcItems;
    Context context;
    ArrayAdapter adapter;
    Spinner spCity;
    private ProgressDialog psDialog;
    /**
     * Set to true by the background step or by the listener-attaching thread on any exception;
     * only the alert's button sets it back to false.
     */
    Boolean bNetworkError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base context is captured here and used later by the background step to build the
        // list adapter.
        context = this.getActivity().getBaseContext();
        Log.i("canaan log", "onCreateView()............");
        return inflater.inflate(R.layout.weather, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner and the progress dialog must exist before setupViewComponent, because the
        // listener reads spCity and every task reuses this one psDialog.
        spCity = (Spinner)getView().findViewById(R.id.spinnerCity);
        psDialog = new ProgressDialog(getActivity());
        setupViewComponent();
    }

    private void setupViewComponent() {
        List<String> list = new ArrayList<String>();

        // These labels are matched as exact strings in onItemSelected, so a label added here
        // without a matching branch there leaves xml unchanged when it is picked.
        list.add("臺北市");
        list.add("新北市");
        list.add("臺中市");
        list.add("臺南市");
        list.add("高雄市");
        list.add("基隆市");
        list.add("桃園市");
        list.add("新竹縣");
        list.add("新竹市");
        list.add("苗栗縣");
        list.add("彰化縣");
        list.add("南投縣");
        list.add("雲林縣");
        list.add("嘉義縣");
        list.add("嘉義市");
        list.add("屏東縣");
        list.add("宜蘭縣");
        list.add("花蓮縣");
        list.add("台東縣");
        list.add("澎湖縣");
        list.add("金門縣");
        list.add("連江縣");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setAdapter(dataAdapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the selected label rather than the position, so each branch pairs one
                // label with its feed address no matter where that label sits in the list.
                if (spCity.getSelectedItem().equals("臺北市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_01.xml";
                } else if (spCity.getSelectedItem().equals("新北市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_04.xml";
                } else if (spCity.getSelectedItem().equals("臺中市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_08.xml";
                } else if (spCity.getSelectedItem().equals("臺南市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_13.xml";
                } else if (spCity.getSelectedItem().equals("高雄市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_02.xml";
                } else if (spCity.getSelectedItem().equals("基隆市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_03.xml";
                } else if (spCity.getSelectedItem().equals("桃園市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_05.xml";
                } else if (spCity.getSelectedItem().equals("新竹縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_06.xml";
                } else if (spCity.getSelectedItem().equals("新竹市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_14.xml";
                } else if (spCity.getSelectedItem().equals("苗栗縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_07.xml";
                } else if (spCity.getSelectedItem().equals("彰化縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_09.xml";
                } else if (spCity.getSelectedItem().equals("南投縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_10.xml";
                } else if (spCity.getSelectedItem().equals("雲林縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_11.xml";
                } else if (spCity.getSelectedItem().equals("嘉義縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_12.xml";
                } else if (spCity.getSelectedItem().equals("嘉義市")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_16.xml";
                } else if (spCity.getSelectedItem().equals("屏東縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_15.xml";
                } else if (spCity.getSelectedItem().equals("宜蘭縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_17.xml";
                } else if (spCity.getSelectedItem().equals("花蓮縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_18.xml";
                } else if (spCity.getSelectedItem().equals("台東縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_19.xml";
                } else if (spCity.getSelectedItem().equals("澎湖縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_20.xml";
                } else if (spCity.getSelectedItem().equals("金門縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_21.xml";
                } else if (spCity.getSelectedItem().equals("連江縣")) {
                    xml = "https://www.cwb.gov.tw/rss/forecast/36_22.xml";
                }

                // A fresh task is built for each selection, because an AsyncTask instance can be
                // executed only once.
                new LoadingWeatherAsyncTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds and shows the failure alert on the UI thread; onPostExecute calls it after the flag
     * check.
     */
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.err_network_conn));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The alert is not cancelable, so the neutral button is the only way to close it and the
        // only path that clears bNetworkError.
        builder.setCancelable(false);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                bNetworkError = false;
            }
        });
        builder.show();

    }

    class LoadingWeatherAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // The background step only fills the shared fields rssReader, itcItems, items and
                // adapter, and returns null. If anything throws, those fields keep their earlier
                // values, bNetworkError is raised, and onPostExecute shows whatever they hold.
                rssReader = new RssReader(xml);
                itcItems = (ListView)getView().findViewById(R.id.listMainView);
                items = rssReader.getItems_weather();
                adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);
            }
            catch (Exception e) {
                e.printStackTrace();
                bNetworkError = true;
            }

            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so the spinner dialog is already showing
         * while the feed is read.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            psDialog.setCancelable(true);
            psDialog.show();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            try {
                // Applies the adapter built in the background step. If that step threw before
                // reassigning it, the adapter from an earlier run is applied instead.
                itcItems.setAdapter(adapter);
                // The click listener is attached on a worker thread, and join makes the UI thread
                // wait for it. Attachment and any failure it flags are therefore finished before
                // the dialog is dismissed and the flag is checked.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            itcItems.setOnItemClickListener( new ListListener(items, getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            bNetworkError = true;
                        }

                    } //public void run()
                }; //Thread t
                t.start();
                t.join();

                // The dialog is dismissed only when the join is not interrupted; an
                // InterruptedException skips straight to the flag check.
                psDialog.dismiss();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Checked after the join, so failures from both the background step and the listener
            // thread lead to the same single alert.
            if (bNetworkError)
                showNetworkError();
        }

        /**
         * Nothing publishes progress, so this only defers to the superclass.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
