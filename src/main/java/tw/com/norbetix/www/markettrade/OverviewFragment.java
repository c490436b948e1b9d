/*
 * Shows today's trading rows for one tracked item, picked through a category spinner and an item
 * spinner. onActivityCreated builds the helper objects, loads the stored settings, fixes the date
 * and column width, then setupViewComponent wires the spinners. Choosing a category refills the
 * item spinner from dm.readTraceItemList. Choosing an item sets goUrl, selectedType, typeItemName
 * and typeItemCodeName, then starts LoadingTracingDataAsyncTask. That task fetches strRawData off
 * the UI thread and hands it to listTracingItem, which fills the table, colours rows by price
 * thresholds and may raise an alert dialog.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OverviewFragment extends Fragment {

    /**
     * Base query URLs: the first serves the three crop categories, the second fish. The item and
     * date parameters are appended in the item spinner's listener.
     */
    String strBaseOpendataUrl = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";
    String strBasedOpendataUrl_fish = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?";
    /**
     * Written by the background task and read on the UI thread in onPostExecute. If a fetch
     * throws, it keeps the previous response, or null on the first run.
     */
    String strRawData;
    Boolean bClicked = false;

    Boolean bNoData = false;
    dataManager dm;

    int intWindowWidth;     //螢幕寬度
    int widthUnit;          //單位寬
    RssReader rssReader;
    ArrayAdapter adapter;
    List<String> listItem;
    TextView overviewName;
    TextView overviewPrice;
    TextView overviewAmount;
    TextView txtToday;
    ListView ltLatestNews;
    TextView txtSola;

    /**
     * Captured when the fragment object is created. mYear, mMonth and mDay are read from it once,
     * so every query uses that creation date, not the date at the moment of selection.
     */
    final Calendar c = Calendar.getInstance();
    private int mYear;
    private int mMonth;
    private int mDay;

    Context context;
    String goUrl;
    Spinner spTraceType;
    Spinner spTraceItem;
    /**
     * One of "veg", "fruit", "flower" or "fish". It is passed as the category key to
     * dm.readPriceItem and dm.findPriceItem.
     */
    String selectedType;
    ChineseCalendar cc;
    util ut;
    private ProgressDialog psDialog;
    /**
     * Checked once, at the end of onActivityCreated. The network error dialog's button clears it.
     */
    Boolean bNetworkError = false;

    String typeItemName;     //因應漁產名稱與青果名稱筆數不同
    String typeItemCodeName;     //因應漁產名稱與青果產地代號名稱不同
    String[] traceItems;     //蔬菜、水果、花卉、漁產品筆數不同

    TextView txtPrice;      //顯示平均價格
    TextView txtMore;       //顯示更多資訊...

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base context is kept for building table rows and text views at runtime. dataManager
        // also receives it in onActivityCreated, so this must run first.
        context = getActivity().getBaseContext();
        Log.i("dev log","onCreateView()............");

        View view = inflater.inflate(R.layout.overview, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A single progress dialog is reused by every task run: onPreExecute shows it and
        // onPostExecute dismisses it.
        psDialog = new ProgressDialog(getActivity());
        ut = new util();
        dm = new dataManager(context);
        cc = new ChineseCalendar();

        // Loads the stored settings into dm's init_ fields. createInfoConfirmDialog copies those
        // fields back when it rewrites the file.
        dm.readInitData();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        //取得螢幕寬度
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();   	//為獲取屏幕寬、高
        Point size = new Point();
        display.getSize(size);

        intWindowWidth = size.x;
        // Rows are laid out in 1:1:2 units. For example, a 1080-pixel screen gives widthUnit 270,
        // so the market and price columns get 270 each and the amount column 540. Integer division
        // can drop up to 3 pixels.
        widthUnit = intWindowWidth / 4;

        overviewName = (TextView) getView().findViewById(R.id.overviewName);
        overviewPrice = (TextView) getView().findViewById(R.id.overviewPrice);
        overviewAmount = (TextView) getView().findViewById(R.id.overviewAmount);
        txtPrice = (TextView) getView().findViewById(R.id.txtPrice);

        // Must run after the header views are found and widthUnit is computed, because it sizes
        // those headers.
        setupViewComponent();

        if(this.bNetworkError == true){
            showNetworkError();
        }

    }

    //公告視窗
    private void createInfoConfirmDialog() {

        // The message puts the new-feature text first, then the three glossary strings separated
        // by blank lines. The dialog is not cancelable, so one of its three buttons must be
        // pressed to close it.
        String strNouns ="[名詞解釋]\n" +
                getResources().getString(R.string.APP_Nouns_Upper) + "\n\n" +
                getResources().getString(R.string.APP_Nouns_Mid) + "\n\n" +
                getResources().getString(R.string.APP_Nouns_Lower) + "\n\n" ;

        String strVersionInfo = "[新功能介紹]\n" +
                getResources().getString(R.string.APP_new);

        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
        alertdialogbuilder.setIcon(R.mipmap.ic_launcher);
        alertdialogbuilder.setTitle("程式版本:"+ getResources().getString(R.string.APP_Version));
        alertdialogbuilder.setMessage(strVersionInfo + "\n\n" + strNouns );
        alertdialogbuilder.setCancelable(false);

        alertdialogbuilder.setNeutralButton("給予評分", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.APP_Url)));
                // Restricts the view intent to that package. If no activity in that package
                // handles the URL, startActivity throws ActivityNotFoundException.
                intent.setPackage("com.android.vending");   //這一行是指定包名
                startActivity(intent);
            }
        });

        alertdialogbuilder.setPositiveButton("以後不再顯示", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                // Rewrites the whole init file. Every setting is copied from dm unchanged except
                // info, which becomes "0," plus the version string. Re-reading afterwards
                // refreshes dm's fields from what was just written.
                JSONObject json = new JSONObject();
                try {

                    json.put("unit",dm.init_unit);
                    json.put("type",dm.init_type);
                    json.put("market",dm.init_market);
                    json.put("vegtype",dm.init_vegtype);
                    json.put("notify",dm.init_notify);
                    json.put("info","0" + "," + getResources().getString(R.string.APP_Version));

                    dm.writeToFile("init",json.toString());
                    Log.d("markettrade", "json:" + json.toString());
                    dm.readInitData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertdialogbuilder.setNegativeButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                bClicked = true;
            }
        });

        AlertDialog alertdialog1 = alertdialogbuilder.create();
        alertdialog1.show();
    }

    private void setupViewComponent() {

        // Header widths match the 1:1:2 column widths that listTracingItem gives each row, so the
        // columns line up.
        overviewName.setWidth(widthUnit);
        overviewPrice.setWidth(widthUnit);
        overviewAmount.setWidth(widthUnit * 2);

        txtToday = (TextView) getView().findViewById(R.id.txtToday);
        txtSola = (TextView) getView().findViewById(R.id.txtSola);

        txtToday.setTextColor(getResources().getColor(R.color.black));
        txtSola.setTextColor(getResources().getColor(R.color.black));
        // Appends the dates to the label text from the layout, so both labels depend on the date
        // fixed in onActivityCreated.
        txtToday.setText(txtToday.getText() + ut.getTWDate(mYear, mMonth, mDay, 1));
        txtSola.setText(txtSola.getText() + ut.getSolaDay(mMonth, mDay));


        spTraceType = (Spinner) getView().findViewById(R.id.spTraceType);
        spTraceItem = (Spinner) getView().findViewById(R.id.spTraceItem);

        // These literal labels are compared in both spinner listeners and passed to
        // readTraceItemList. A renamed label must be changed in every one of those places.
        List<String> list = new ArrayList<String>();
        list.add("蔬菜");
        list.add("水果");
        list.add("花卉");
        list.add("魚貨");

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTraceType.setAdapter(dataAdapter);
        spTraceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each category change builds a fresh list and replaces the item spinner's
                // adapter, so the item choices always belong to the chosen category.
                listItem= new ArrayList<String>();

                if(spTraceType.getSelectedItem().equals("蔬菜")){
                    traceItems = dm.readTraceItemList("蔬菜");
                }else if(spTraceType.getSelectedItem().equals("水果")){
                    traceItems = dm.readTraceItemList("水果");
                }else if(spTraceType.getSelectedItem().equals("花卉")){
                    traceItems = dm.readTraceItemList("花卉");
                }else if(spTraceType.getSelectedItem().equals("魚貨")){
                    traceItems = dm.readTraceItemList("魚貨");
                }

                // Blank entries are skipped; for example, ["A","","B"] gives [A, B]. If nothing is
                // left, the single placeholder "NA" keeps the spinner non-empty and tells the item
                // listener there is nothing to query.
                for(String item : traceItems ){
                    if(!item.equals("")){
                        listItem.add(item);
                    }
                }

                if(listItem.size() == 0){
                    listItem.add("NA");
                }

                ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listItem);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spTraceItem.setAdapter(dataAdapter);
                spTraceItem.setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spTraceItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Cleared before every selection so a value from the previous item never stays on
                // screen.
                txtPrice.setText("");

                // With the placeholder selected, no request is sent. The table is replaced by the
                // warning row instead.
                if (spTraceItem.getSelectedItem().equals("NA")) {
                    bNoData = true;
                    addWarningMsg("尚無任何追蹤項目，可以在交易行情頁面內，使用進階功能加入");

                } else {

                    bNoData = false;


                    // The first three labels map to their own keys; any other label, meaning the
                    // fish category, maps to "fish".
                    if (spTraceType.getSelectedItem().equals("蔬菜")){
                        selectedType = "veg";
                    }else if(spTraceType.getSelectedItem().equals("水果")){
                        selectedType = "fruit";
                    }else if(spTraceType.getSelectedItem().equals("花卉")){
                        selectedType = "flower";
                    }else{
                        selectedType = "fish";
                    }

                    // Start and end date are the same day, so only that day's trades are
                    // requested. The crop feed calls getTWDate with 1 and the fish feed with 0.
                    // typeItemName and typeItemCodeName hold the keys that listTracingItem uses to
                    // read each record's name and code, because the two feeds name those keys
                    // differently.
                    if(spTraceType.getSelectedItem().equals("蔬菜") || spTraceType.getSelectedItem().equals("水果") || spTraceType.getSelectedItem().equals("花卉")){
                        //蔬菜、水果、花卉
                        goUrl = strBaseOpendataUrl
                                + "Crop=" + spTraceItem.getSelectedItem()
                                + "&StartDate=" + ut.getTWDate(mYear, mMonth, mDay, 1)
                                + "&EndDate=" + ut.getTWDate(mYear, mMonth, mDay, 1);

                        typeItemName = "作物名稱";
                        typeItemCodeName = "作物代號";

                    }else{
                       //魚貨
                        goUrl = strBasedOpendataUrl_fish
                                + "&TypeName=" + spTraceItem.getSelectedItem()
                                + "&StartDate=" + ut.getTWDate(mYear, mMonth, mDay, 0)
                                + "&EndDate=" + ut.getTWDate(mYear, mMonth, mDay, 0);

                        typeItemName = "魚貨名稱";
                        typeItemCodeName = "品種代碼";
                    }

                    Log.d("overview debug", "Url:" + goUrl );
                    // goUrl and the type fields are set before execute, so doInBackground and
                    // listTracingItem read the values for this selection.
                    new LoadingTracingDataAsyncTask().execute(); //呼叫進度指示on screen
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Clears the table first, so the red full-width message replaces any rows listed before it.
     */
    private void addWarningMsg(String msg) {

        //動態取得元件
        TableRow.LayoutParams rlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        TableLayout OverallTable = (TableLayout) getView().findViewById(R.id.OverallTable);
        OverallTable.removeAllViews();    //清空Table內容
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(rlp);

        TextView txtMarket = new TextView(context);

        txtMarket.setText(msg);
        txtMarket.setWidth(intWindowWidth);
        txtMarket.setTextColor(getResources().getColor(R.color.red));
        tableRow.addView(txtMarket);

        OverallTable.addView(tableRow);
    }

    /**
     * Unlike addWarningMsg, this does not clear the table. It appends one blue full-width row
     * below the existing rows.
     */
    private void addMoreInfoMsg() {

        //動態取得元件
        TableRow.LayoutParams rlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        TableLayout OverallTable = (TableLayout) getView().findViewById(R.id.OverallTable);
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(rlp);

        TextView txtMarket = new TextView(context);

        txtMarket.setText("查看更多交易行情...");
        txtMarket.setWidth(intWindowWidth);
        txtMarket.setTextColor(getResources().getColor(R.color.blue));
        tableRow.addView(txtMarket);

        OverallTable.addView(tableRow);
    }

    private void listTracingItem(String strRawData) {

        // bAlert records whether any shown row was flagged. intHigh and intLow keep the first
        // usable threshold pair, where 0/0 means none has been taken yet.
        Boolean bAlert = false;
        int intHigh=0,intLow=0;
        int intFlag;

        try {
            int intItemCount = 0;
            //動態取得元件
            TableRow.LayoutParams rlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            TableLayout OverallTable = (TableLayout) getView().findViewById(R.id.OverallTable);
            // Clearing first means a new load replaces the rows instead of adding to them.
            OverallTable.removeAllViews();    //清空Table內容

            // The response must be a top-level JSON array. A parse error, a missing key or a bad
            // number jumps to the catch, which leaves the table with whatever rows were added so
            // far and shows no message.
            JSONTokener jsonTokener = new JSONTokener(strRawData);
            JSONArray jsonArray = new JSONArray(jsonTokener);

            for (int i = 0; i < jsonArray.length(); i++) {

                TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(rlp);

                TextView txtMarket = new TextView(context);
                TextView txtPrice = new TextView(context);
                TextView txtAmount = new TextView(context);

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The date and the three price values are read but not kept. A record missing any
                // of these keys, or holding a non-numeric price, still throws and ends the
                // listing.
                jsonObject.getString("交易日期");
                String strItemCode = jsonObject.getString(typeItemCodeName);
                String strAmount = jsonObject.getString("交易量");
                String strMarket = jsonObject.getString("市場名稱");
                String strItem = jsonObject.getString(typeItemName);
                jsonObject.getDouble("上價");
                jsonObject.getDouble("中價");
                jsonObject.getDouble("下價");
                String strAvgPrice = jsonObject.getString("平均價");
                //優先使用平均價

                //在此, 抓取第一個查得的警告值
                String[] strWarnPrice = dm.readPriceItem(selectedType, "NA", strItemCode);

                // The pair is taken only while both values are still 0. For example, if the first
                // record yields ["50","0"], later records cannot replace it. If it yields
                // ["0","0"], a later record can still set the pair. A non-numeric entry throws
                // NumberFormatException.
                if(strWarnPrice.length > 1){
                    if(intHigh == 0 && intLow == 0){
                        intHigh = Integer.valueOf(strWarnPrice[0]);
                        intLow = Integer.valueOf(strWarnPrice[1]);
                    }
                }

                // Only records whose name exactly matches the selected item become rows.
                // intItemCount counts those rows.
                if (strItem.equals(spTraceItem.getSelectedItem())) {

                    intItemCount += 1;

                    // The average price is parsed as a double and compared against the stored
                    // thresholds for this code. The flag values are listed just below.
                    intFlag = dm.findPriceItem(selectedType, "NA", strItemCode, Double.valueOf(strAvgPrice));

                    //2->高於設定值
                    //3->低於設定值

                    //市場行情內容
                    txtMarket.setText(strMarket);
                    txtMarket.setWidth(widthUnit * 1);
                    txtMarket.setTextColor(getResources().getColor(R.color.DimGray));
                    txtMarket.setTextSize(18);

                    txtPrice.setText(strAvgPrice);
                    txtPrice.setWidth(widthUnit * 1);
                    txtPrice.setTextColor(getResources().getColor(R.color.DimGray));
                    txtPrice.setTextSize(18);

                    txtAmount.setText(strAmount);
                    txtAmount.setWidth(widthUnit * 2);
                    txtAmount.setTextColor(getResources().getColor(R.color.DimGray));
                    txtAmount.setTextSize(18);

                    //判斷是否符合警示值, 有的話, 設定顏色
                    if(intFlag == 2){
                        tableRow.setBackgroundResource(R.color.red2);
                        bAlert=true;

                    }else if(intFlag == 3){
                        tableRow.setBackgroundResource(R.color.green);
                        bAlert=true;

                    }else{
                        // Unflagged rows alternate colours by match count: rows 1, 2 and 3 leave
                        // only row 2 gray. Flagged rows still advance the count, so the
                        // alternation continues past them.
                        if (intItemCount % 2 == 0) {
                            tableRow.setBackgroundResource(R.color.gray);

                        }
                    }

                    tableRow.addView(txtMarket);
                    tableRow.addView(txtPrice);
                    tableRow.addView(txtAmount);
                    OverallTable.addView(tableRow);
                }
            }

            // When no record matched, the warning clears the table and takes its place.
            if (intItemCount == 0) {
                addWarningMsg("目前尚無本日交易資料，可以到交易行情頁面查詢最近交易資料");
            }

            // At most one dialog appears per load, however many rows were flagged, and it shows
            // the first threshold pair found.
            if(bAlert == true){
                showPriceAlert(spTraceItem.getSelectedItem().toString(),intHigh,intLow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetworkError() {

        // The dialog is not cancelable. Its only button clears bNetworkError so the error is not
        // reported again.
        AlertDialog.Builder alertdialogbuilder2 = new AlertDialog.Builder(getActivity());

        alertdialogbuilder2.setMessage(getResources().getString(R.string.err_network_conn));

        alertdialogbuilder2.setIcon(android.R.drawable.ic_dialog_alert);
        alertdialogbuilder2.setCancelable(false);

        alertdialogbuilder2.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                bNetworkError = false;
            }
        });

        alertdialogbuilder2.show();

    }

    //達到警示值
    private void showPriceAlert(String strItem,int intWarningHigh,int intWarningLow) {

        AlertDialog.Builder alertdialogbuilder2 = new AlertDialog.Builder(getActivity());

        String strTitle = strItem + "到達設定價位";

        String strMsg ="到價設定內容：";

        // When both thresholds are 0, no dialog is shown, because show is called only in the else
        // branch.
        if(intWarningHigh ==0 && intWarningLow ==0){
            //未設定
            strMsg = strTitle + "尚未設定，可至交易頁面使用進階功能來設定" ;

        }else{

            String strDefaultMsg2 ="\n\nPS:\n以紅色標示平均價高於設定值\n以綠色標示平均價低於設定值";

            // For example, high 80 and low 30 list both limits joined by "或"; high 0 and low 30
            // list only the low limit.
            if(intWarningHigh > 0) {
                strMsg = strMsg + "\n[平均價高於：" + intWarningHigh + "]";
                if(intWarningLow > 0){
                    strMsg = strMsg + " 或\n[平均價低於：" + intWarningLow + "]";
                }
            }else if(intWarningLow > 0) {
                strMsg = strMsg + "\n [平均價低於：" + intWarningLow + "]";
            }

            strMsg = strMsg + strDefaultMsg2;

            alertdialogbuilder2.setTitle(strTitle);
            alertdialogbuilder2.setMessage(strMsg);
            alertdialogbuilder2.setIcon(android.R.drawable.ic_dialog_info);
            alertdialogbuilder2.setCancelable(false);

            alertdialogbuilder2.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {

                }
            });

            alertdialogbuilder2.show();
        }
    }

    /**
     * Fetches goUrl off the UI thread, then on the UI thread renders the result, dismisses the
     * progress dialog and offers a retry if dm reports a network error.
     */
    class LoadingTracingDataAsyncTask extends AsyncTask<String, Integer, Integer> {


        @Override
        protected Integer doInBackground(String... params) {

            try {
                // Any exception is printed and swallowed. onPostExecute then renders whatever
                // strRawData already holds.
                strRawData= dm.readRemoteOpenData(goUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // Rendering comes before the network check, so a failed fetch still passes the last
            // response, or null, to listTracingItem.
            listTracingItem(strRawData);
            Log.d("markettrade", "strRawData:" + strRawData);

            psDialog.dismiss();

            if(dm.bNetworkerror == true){
                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                alertdialogbuilder.setTitle("網路連線問題");
                alertdialogbuilder.setMessage(getResources().getString(R.string.err_network_conn));

                alertdialogbuilder.setIcon(android.R.drawable.ic_dialog_alert);

                alertdialogbuilder.setCancelable(false);

                alertdialogbuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });


                alertdialogbuilder.setNeutralButton("確定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // An AsyncTask instance can execute only once, so a retry needs a new
                        // task. It reuses the current goUrl.
                        LoadingTracingDataAsyncTask handler=new LoadingTracingDataAsyncTask();
                        handler.execute();

                    }
                });

                alertdialogbuilder.show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            //進度表
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner dialog cannot be cancelled. It stays up until onPostExecute dismisses
            // it.
            psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            psDialog.setMessage(getResources().getString(R.string.progress_msg));
            psDialog.setCancelable(false);
            psDialog.show();
        }

    }
}
