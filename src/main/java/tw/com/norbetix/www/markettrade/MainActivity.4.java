package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends ActionBarActivity {
    Spinner spType;
    Spinner spMarket;
    TableLayout tlDatatable;
    CheckBox cbTrace;
    CheckBox cbDelta;
    dataManager dm;
	ArrayList<String> vegList;
    Boolean bveg1 = false;
    Boolean bveg2 = false;
    Boolean bveg3 = false;
	Boolean bveg4 = false;
	Boolean bveg5 = false;
	Boolean bFruit = false;
	Boolean bFish = false;
    Boolean bChicken = false;
    Boolean bPig = false;
    Boolean bSheep = false;

    boolean bcheckNoItems;
    boolean bcheckRest;
    boolean bDaysTable = false;

	String strRawData;
	String strRawData_previousDay;
	String latestTradeDate;

	String strBasedOpendataUrl_Sheep = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?";
	String searchKeyword = "";

    /**
     * Runs the network or JSON lookup off the UI thread, then shows the result on the UI thread in
     * onPostExecute, which receives null because nothing is returned.
     */
    class SearchLatestTradeDateAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            searchLatestTradeDate();
            return null;
        }

        // This is called each time you call publishProgress()
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            showLatestTradeDateDialog();
        }

        // Runs on the UI thread before doInBackground()
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /*---------------------------------------------------------------*/
    /*function adding the checkbox of unitChoose in main activity*/
    /*---------------------------------------------------------------*/
    RadioButton rbk;
    RadioButton rbt;
    private RadioGroup rgroup;
    /**
     * Requires dm to be set first. An init_unit of "0" checks rbk and any other value checks rbt.
     */
    private void addCheckboxforUnit(){
        this.rbk = rbk = (RadioButton)findViewById(R.id.rbk);
        this.rbt = rbt = (RadioButton)findViewById(R.id.rbt);
        this.rgroup = rgroup = (RadioGroup)findViewById(R.id.rgroup);

        if (dm.init_unit.equals("0")){
            rbk.setChecked(true);
        }else{
            rbt.setChecked(true);
        }

        // The listener is attached only after the initial check is set, so startup does not
        // trigger filterData.
        this.rgroup.setOnCheckedChangeListener(rglistener);
    }

    private RadioGroup.OnCheckedChangeListener rglistener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            filterData();
        }
    };
    /*---------------------------------------------------------------------------*/
    /*function adding the checkbox of vegetable types in main activity*/
    /*--------------------------------------------------------------------------*/
    CheckBox cbveg1;
    CheckBox cbveg2;
    CheckBox cbveg3;
    CheckBox cbveg4;
    CheckBox cbveg5;
    /**
     * Requires dm, cbTrace and cbDelta to be assigned first. Each box and its bveg flag start
     * checked when init_vegtype contains that category name as a substring.
     */
    private void addCheckBoxforVeg(){
        this.cbveg1 = cbveg1 = (CheckBox)findViewById(R.id.cbVeg1);
        this.cbveg2 = cbveg2 = (CheckBox)findViewById(R.id.cbVeg2);
        this.cbveg3 = cbveg3 = (CheckBox)findViewById(R.id.cbVeg3);
        this.cbveg4 = cbveg4 = (CheckBox)findViewById(R.id.cbVeg4);
        this.cbveg5 = cbveg5 = (CheckBox)findViewById(R.id.cbVeg5);

		if (dm.init_vegtype.contains("根莖菜類")){
            cbveg1.setChecked(true);
            bveg1 = true;
        }
		if (dm.init_vegtype.contains("葉菜類")){
            cbveg2.setChecked(true);
            bveg2 = true;
        }
		if (dm.init_vegtype.contains("花果菜類")){
            cbveg3.setChecked(true);
            bveg3 = true;
        }
		if (dm.init_vegtype.contains("菇菌類")){
            cbveg4.setChecked(true);
            bveg4 = true;
        }
		if (dm.init_vegtype.contains("醃製類")){
            cbveg5.setChecked(true);
            bveg5 = true;
        }

        // Listeners are attached after the initial checks, so restoring the saved types does not
        // fire the shared listener.
        cbveg1.setOnCheckedChangeListener(listener);
        cbveg2.setOnCheckedChangeListener(listener);
        cbveg3.setOnCheckedChangeListener(listener);
		cbveg4.setOnCheckedChangeListener(listener);
		cbveg5.setOnCheckedChangeListener(listener);

		cbTrace.setOnCheckedChangeListener(listener);
		cbDelta.setOnCheckedChangeListener(listener);
    }

    /*---------------------------------------------------------------*/
    /*function filtering the data recieved from remote open data server*/
    /*---------------------------------------------------------------*/
    private void filterData(){
        // Shows a non-cancelable network error and returns before the table is touched.
        Log.d("markettrade", "****Filtering*****");

        /*網路錯誤*/
        if (dm.bNetworkerror) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
            dialog.setMessage(getResources().getString(R.string.err_network_conn));
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setCancelable(false);
            dialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.show();

            return;
        }

        /*非選取項目*/
        if (!bDaysTable &&
                !cbTrace.isChecked() &&
                !spType.getSelectedItem().equals("糧價") &&
                !spType.getSelectedItem().equals("羊隻") &&
                !spType.getSelectedItem().equals("毛豬") &&
                !spType.getSelectedItem().equals("家禽") &&
                !spType.getSelectedItem().equals("花卉") &&
                !spType.getSelectedItem().equals("水果") &&
                !spType.getSelectedItem().equals("魚貨") &&
                (!spType.getSelectedItem().equals("蔬菜") || bveg1 == false && bveg2 == false && bveg3 == false && bveg4 == false && bveg5 == false)
            ) {

            tlDatatable.removeAllViews();
        } else {
            // 根據選擇(蔬菜..)生成某些品項的清單
            Boolean[] vegType = {bveg1, bveg2, bveg3, bveg4, bveg5};
            // vegList is rebuilt unless all four of fish, chicken, pig and sheep are set.
            // searchLatestTradeDate reads vegList for the vegetable branch, so this must run
            // before that task is started.
            if ((bFish && bChicken && bPig && bSheep) == false){
                vegList = dm.readItemCodeFile(vegType, bFruit);
            }

            // vegList must be set before this call.
            genDatatable(strRawData, searchKeyword);

            if (bcheckRest) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setMessage(getResources().getString(R.string.err_rest));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setCancelable(false);

                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showDatePickerDialog();
                    }
                });

                dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.show();
            } else {
                // For sheep, vegetables, fruit or fish outside the days table, the latest trade
                // date is looked up in the background instead of showing a dialog right away.
                // Vegetables are detected from the spinner text, the others from flags.
                if (bcheckNoItems){

                    AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

                    // 查詢最近的交易日期
                    if (( bSheep || spType.getSelectedItem().toString().equals("蔬菜") || bFruit || bFish ) &&
                            !bDaysTable) {
                        new SearchLatestTradeDateAsyncTask().execute();
                    } else {

                        if (cbTrace.isChecked()) {
                            dialog.setMessage("無追蹤項目，可以使用項目右邊的進階功能加入。");
                            dialog.setTitle("進階功能提示");
                            dialog.setIcon(R.drawable.ic_adv);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            dialog.show();
                        } else {
                            dialog.setMessage(getResources().getString(R.string.err_NoData));
                            dialog.setIcon(android.R.drawable.ic_dialog_alert);
                            dialog.setCancelable(false);

                            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showDatePickerDialog();
                                }
                            });

                            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    cbDelta.isChecked();
                }
            }
        }
    }

    private void searchLatestTradeDate(){
        // Reset first so a failed request or parse never shows a date from an earlier search.
        latestTradeDate = null;
        if (bSheep){
            String strOpenDataUrl = strBasedOpendataUrl_Sheep;
            // Fetches up to 10000 records whose shortName matches the selected market.
            strOpenDataUrl += "$top=10000&$filter=shortName+like+"+spMarket.getSelectedItem().toString();
            Log.d("markettrade", "search Latest URL:" + strOpenDataUrl);
            String strSheepData = dm.readRemoteOpenData(strOpenDataUrl);
            // read last one from data servers through netowrk
            try
            {
                JSONTokener tokener = new JSONTokener(strSheepData);
                JSONArray jsonarray = new JSONArray(tokener);

                // The last record is taken as the latest date. An empty array makes the index -1,
                // which throws; the catch then leaves latestTradeDate null.
                JSONObject obj = jsonarray.getJSONObject( jsonarray.length() - 1 );
                latestTradeDate = obj.getString("transDate");
                Log.d("markettrade", "latest trade date:" + latestTradeDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }else{
            if (bFish){
                //read previous data from string
                try
                {
                    JSONTokener tokener = new JSONTokener(strRawData_previousDay);
                    JSONArray jsonarray = new JSONArray(tokener);

                    // For fish, the first previous-day record supplies the date.
                    JSONObject obj = jsonarray.getJSONObject( 0 );
                    latestTradeDate = obj.getString("交易日期");
                    Log.d("markettrade", "latest trade date:" + latestTradeDate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else {

                //read previous data from string
                try {
                    JSONTokener tokener = new JSONTokener(strRawData_previousDay);
                    JSONArray jsonarray = new JSONArray(tokener);
                    // Takes the date from the first previous-day record whose crop code is in
                    // vegList. If no code matches, latestTradeDate stays null.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        if (vegList.contains(jsonarray.getJSONObject(i).getString("作物代號"))) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            latestTradeDate = obj.getString("交易日期");
                            break;
                        }
                    }
                    Log.d("markettrade", "latest trade date:" + latestTradeDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
