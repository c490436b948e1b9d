/*
 * Shows a forecast page for one of two produce categories in a WebView, with a spinner choosing
 * which remote text file to fetch. onActivityCreated sets the default file name, builds the data
 * manager and wires the spinner, and then setupViewComponent starts the first load. Each spinner
 * selection sets strFile and starts a LoadingForcastDataAsyncTask. That task maps the file name to
 * a URL and downloads the text in the background, then wraps it in an HTML body and loads it into
 * the WebView. The fragment and its tasks share strFile, bNetworkError, psDialog and context.
 */
package tw.com.norbetix.www.markettrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ForcastFragment extends Fragment {
    Spinner spType;
    WebView myWebView;
    String contentForcast_URL_veg;
    String contentForcast_URL_fruit;
    /**
     * Name of the file for the chosen category; doInBackground compares it with the vegetable file
     * name, so any other value selects the fruit URL.
     */
    String strFile;
    dataManager dm;
    private ProgressDialog psDialog;
    /**
     * Copied from the data manager after each download and read on the UI thread in onPostExecute
     * to decide whether to show the error toast.
     */
    Boolean bNetworkError;
    Context context;

    public ForcastFragment(){

        super();
        contentForcast_URL_veg = "https://downloads.example/forcast_veg.txt?dl=1";
        contentForcast_URL_fruit = "https://downloads.example/forcast_fruit.txt?dl=1";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured here because onActivityCreated runs after onCreateView and passes this context
        // to the data manager.
        context = getActivity().getBaseContext();

        // One dialog per created view, shared by every load task this fragment starts.
        psDialog = new ProgressDialog(getActivity());
        bNetworkError = false;
        Log.i("canaan log", "onCreateView()............");
        return inflater.inflate(R.layout.forcast, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Log.i("canaan log", "onActivityCreated()............");
        spType = (Spinner) getView().findViewById(R.id.spinnerType);
        // Default category for the first load started at the end of setupViewComponent.
        strFile = "forcast_veg.txt";
        dm = new dataManager(context);
        setupViewComponent();
    }

    private void setupViewComponent() {
        // These labels must match the literals compared in onItemSelected, or a selection starts
        // no load.
        List list = new ArrayList();
        list.add("蔬菜");
        list.add("水果");

        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spType.setAdapter(dataAdapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Matches on the label text, not the position: the first label loads the vegetable
            // file and the second loads the fruit file.
            if(spType.getSelectedItem().equals("蔬菜")){
                strFile = "forcast_veg.txt";
                new LoadingForcastDataAsyncTask().execute();
            }else if(spType.getSelectedItem().equals("水果")){
                strFile = "forcast_fruit.txt";
                new LoadingForcastDataAsyncTask().execute();
            }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
                // Only resets the file name; no load is started here.
                strFile = "forcast_veg.txt";
            }
        });


        new LoadingForcastDataAsyncTask().execute();
    }

    class LoadingForcastDataAsyncTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Written on the background thread and read in onPostExecute; if the read throws it keeps
         * its previous value, and when that is null, string concatenation inserts the text null.
         */
        String html_Home;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            // Back can dismiss the dialog, but the download keeps running and onPostExecute still
            // fills the page.
            psDialog.setCancelable(true);
            psDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String strContentForcast = "";
                if(strFile.equals("forcast_veg.txt"))
                    strContentForcast = contentForcast_URL_veg;
                else
                    strContentForcast = contentForcast_URL_fruit;


                html_Home = dm.readRemoteOpenData(strContentForcast);
                // Read after the call returns, so if readRemoteOpenData throws, bNetworkError
                // keeps the value it had before.
                bNetworkError = dm.bNetworkerror;
            }catch (Exception e){
                e.printStackTrace();
            }
            // The result is not used; onPostExecute reads html_Home and bNetworkError instead.
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
         String mimeType = "text/html";
            String encoding = "UTF-8";
            String data = "<html><body> "+html_Home+"</body></html>";
            // The view is looked up here because onPostExecute runs on the UI thread after the
            // download. It is gone when the user left the tab meanwhile.
            if (getView() != null) {
                myWebView = (WebView)getView().findViewById(R.id.webviewForcast);
                // Empty base and history URLs; the text is rendered as HTML in UTF-8.
                myWebView.loadDataWithBaseURL("",data,mimeType,encoding,"");
            }
            // Dismissed even when the view is gone, so the spinner does not stay on screen.
            psDialog.dismiss();
            if(bNetworkError) {
                Toast toast = Toast.makeText(context, "網路連線有問題", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }


}
