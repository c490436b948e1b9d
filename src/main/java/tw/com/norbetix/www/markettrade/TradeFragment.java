/*
 * Shows one day's farm, fish, livestock and rice trade prices as a table, and offers history
 * charts, multi-day and multi-market statistics, keyword or percent-change filters and a trace
 * list. Spinner, date and checkbox events set category and mode flags such as bFish, bMkts and
 * bDaysTable. setOpendataUrl turns the chosen date into query URLs, and LoadingDataAsyncTask
 * passes them to dm.readRemoteOpenData in the background and keeps the returned JSON text in the
 * strRawData fields. Its onPostExecute calls filterData, which calls genDatatable to parse that
 * text and draw rows, then reads the bcheckRest and bcheckNoItems flags genDatatable leaves to
 * pick a follow-up dialog. All state lives in fields shared by these methods and the AsyncTasks,
 * so flags must be set before the task that reads them starts.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TradeFragment extends Fragment {


    /**
     * spMarket lists the markets of the chosen category, or in multi-market mode the item picked
     * in the advanced dialog plus 所有項目; spType lists the eight categories, or in multi-day mode
     * the item plus 所有項目. Their selection listeners, set in addItemonSpinnerforMarket and
     * addItemonSpinnerforType, start most of the reloads and mode changes in this class.
     */
    Spinner spMarket, spType;
    /**
     * bMkts is multi-market mode, set by the advanced dialog's market comparison and cleared by
     * 所有項目 or a new type choice; bDaysTable is multi-day mode, set before a range query is loaded;
     * asc is the sort direction, flipped by every header tap; bGenetable lets header taps rebuild
     * the table; bDeltaFilter is set only by the search dialog's percent-change option.
     */
    boolean bMkts = false, bGenetable = true, bDeltaFilter = false, asc = true, bDaysTable = false, bDaysTable_InUse = false;
    /**
     * sorting_col is one of itemcode, upper, mid or lower and picks the column genDatatable sorts
     * by; the getDate_* and getTWDate_* strings are side outputs of getTWDate in the date formats
     * the different queries need; latestTradeDate is filled by searchLatestTradeDate and stays
     * null when nothing was found; historyItemname is the item most recently picked for a chart,
     * range or market view.
     */
    String sorting_col = "itemcode", getDate_Chicken, getDate_Sheep, Mkts_PreviousDate, latestTradeDate, getTWDate_fish, getTWDate_Pig, historyItemname;
    TextView tvMarketName, tvItemType;
    /**
     * Base query addresses, one per dataset; each already ends in a question mark, so the builders
     * below append parameters as &name=value pairs, except the sheep address, which gets a $filter
     * expression instead.
     */
    public String strBaseOpendataUrl = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";
    String strBasedOpendataUrl_fish = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?";
    String strBasedOpendataUrl_chicken1 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransBoiledChickenData.aspx?";
    String strBasedOpendataUrl_chicken2 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalRedChickenData.aspx?";
    String strBasedOpendataUrl_chicken3 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalBlackChickenData.aspx?";
    String strBasedOpendataUrl_GooseDuck = "https://data.coa.gov.tw/Service/OpenData/PoultryTransGooseDuckData.aspx?";
    String strBasedOpendataUrl_Pig = "https://data.coa.gov.tw/Service/OpenData/FromM/AnimalTransData.aspx?";
    String strBasedOpendataUrl_Sheep = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?";
    String strBasedOpendataUrl_Rice = "https://data.coa.gov.tw/Service/OpenData/RicepriceData.aspx?";
    /**
     * strOpendataUrl is the one-day query of the current category; strOpendataUrl_adv is the dated
     * produce query the download actually uses; strOpendataUrl_adv_previousDay covers the
     * comparison window, either the seven days ending on the chosen date or, in multi-market mode,
     * the single date one year earlier. setOpendataUrl rebuilds all of them.
     */
    String strOpendataUrl, strOpendataUrl_adv, strOpendataUrl_adv_previousDay;

    /**
     * Second to fourth poultry queries; only the poultry branch of setOpendataUrl fills them and
     * only the poultry branch of LoadingDataAsyncTask reads them.
     */
    String strOpendataUrl2, strOpendataUrl3, strOpendataUrl4;

    /**
     * Raw JSON text written by the background tasks and parsed on the UI thread after
     * onPostExecute: strRawData is the main result, strRawData2 to strRawData4 the extra poultry
     * tables, strRawData_previousDay the window used for percent change and the latest-date
     * search, strRawData_previous the earlier period used by the multi-day and multi-market
     * statistics.
     */
    String strRawData,strRawData2,strRawData3,strRawData4, strRawData_previousDay, strRawData_previous, strPreviousDay;
    /**
     * bInit_setMarket lets the saved default market apply only to the first market list;
     * bInit_setUrl marks that no fish or produce URL has been built yet.
     */
    Boolean bInit_setMarket = true, bInit_setUrl = true;
    TextView tvLower, tvMid, tvUpper, tvName, tvDate;
    String strImageSearch = "http://www.google.com.tw/search?safe=active&tbm=isch&q=";
    /**
     * searchKeyword is the active name filter, empty for none; previousData remembers the category
     * while the type spinner shows the multi-day list, and NA means there is nothing to restore;
     * selectedItemCode, selectedItemName and selectedMarketname describe the row whose advanced
     * icon was tapped and are matched against previous-period records and shown in the statistics
     * dialogs.
     */
    String strDaysTableQuery, strSearch = "https://www.google.com.tw/search?safe=active&q=", searchKeyword = ""
            , strMarketName = "", selectedItemCode = "", selectedItemName = "", selectedMarketname = "", previousData = "NA";
    /**
     * Item codes from dm.readItemCodeFile for the checked vegetable groups or for fruit; produce
     * rows and the latest-date search keep only codes found in this list.
     */
    ArrayList<String> vegList;

    /**
     * Screen size in pixels, read in setColumwidth; every header and cell width is a fraction of
     * intWindowWidth so the columns line up on any screen.
     */
    int intWindowHeight, intWindowWidth;

    /**
     * Parsed comparison arrays; genDatatable reparses them only when the current mode needs them,
     * otherwise the arrays from an earlier rebuild stay in place.
     */
    JSONArray finalResultDelta = null, finalResult_previous, finalResult_previousDay;

    /**
     * Threshold in percent for the change filter: rows whose absolute change is below it are
     * hidden. Picking an entry in the type spinner puts it back to 30.
     */
    int getDelta = 30;

    /**
     * One flag per vegetable checkbox, in the order 根莖菜類, 葉菜類, 花果菜類, 菇菌類, 醃製類 as mapped in
     * addCheckBoxforVeg; filterData passes them to dm.readItemCodeFile.
     */
    Boolean bveg1 = false, bveg2 = false, bveg3 = false, bveg4 = false, bveg5 = false;
    /**
     * Category flags; each category branch of addItemonSpinnerforMarket sets its own flag and
     * clears the others, and the vegetable branch clears all of them, which is how the rest of the
     * class recognises vegetables.
     */
    Boolean bFruit = false, bFish = false, bFlower = false;
    /**
     * Poultry sub-item flags. genDatatable clears them all on each rebuild and the advanced icon
     * of one poultry row sets its own flag, which later picks the JSON field in getHistoryPrice
     * and the endpoint in showHistoryPriceDialog.
     */
    Boolean bChicken = false, bChicken_white = false, bChicken_egg = false, bChicken_red_n = false, bChicken_red_m = false,
            bChicken_red_s = false, bChicken_black_1 = false, bChicken_black_2 = false;
    Boolean bGoose = false, bDuck1 = false, bDuck2 = false, bDuckEgg = false;
    /**
     * Pig sub-item flags, cleared by genDatatable and set by a row's advanced icon;
     * getHistoryPrice uses them to pick the count, price and weight field names.
     */
    Boolean bPig = false, bPig_total = false, bPig_75 = false, bPig_frezen = false;
    Boolean bSheep = false;
    /**
     * bRice is the category flag; bRice_1 to bRice_5 stand for the five rice rows in display order
     * and pick the pair of price fields the rice chart reads.
     */
    Boolean bRice = false, bRice_1 = false, bRice_2 = false, bRice_3 = false, bRice_4 = false, bRice_5 = false;

    dataManager dm;
    /**
     * One progress dialog shared by the three loading tasks: each shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog psDialog;
    TableLayout tlDatatable;

    /**
     * cbTrace limits tables to items in the trace list; cbDelta appends each item's percent change
     * to its name; the five cbveg boxes choose vegetable groups.
     */
    CheckBox cbTrace, cbDelta, cbveg1, cbveg2, cbveg3, cbveg4, cbveg5;
    private RadioGroup rgroup;
    RadioButton rbk, rbt;

    /**
     * Search menu item found in onCreateOptionsMenu; it stays null until the menu exists, and the
     * filters swap its icon to show whether a filter is active.
     */
    MenuItem item_search;

    Button btDate;
    /**
     * Date picker and the date it opens on; mMonth is zero-based like Calendar, and the values are
     * updated by setOpendataUrl and showLatestTradeDateDialog.
     */
    DatePickerDialog dpd;
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Starts true and only the ad listener writes it, again with true; while it is false every
     * advanced icon shows showADNotClickedDialog instead of the options dialog.
     */
    Boolean bADClicked = true;

    /**
     * Range statistics: getStaticsQuery and getStaticsQuery_previous are the current and
     * year-earlier queries, and the Days_* strings hold the formatted results and period ends read
     * by the two statistics dialogs.
     */
    String strBasedStaticsQuery = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";
    String getStaticsQuery, getStaticsQuery_previous;
    String Days_Avg, Days_Avg_Previous, Days_Avg_Delta, Days_Start,Days_Start_previous, Days_End, Days_End_previous, Days_Max, Days_Min;
    /**
     * Days_amount and Days_amount_previous total the trade amounts of the current and earlier
     * period; weight is the unit factor, 1 for 公斤 and 0.6 for 台斤, with weightName as its label.
     */
    double Days_amount, Days_amount_previous, weight;
    String weightName;

    /**
     * Checkbox states of the history dialog, copied to fields by showHistoryPriceDialog so
     * LoadingHistoryDataAsyncTask can pass them to getHistoryPrice.
     */
    Boolean bHistoryAmount, bHistoryAvg, bHistoryUpper, bHistoryMid, bHistoryLower;
    /**
     * Left by genDatatable for filterData and the search dialog: bcheckRest when the first sorted
     * produce record carries the rest code, bcheckNoItems when no row was counted.
     */
    boolean bcheckNoItems = false, bcheckRest = false;

    final Calendar  c = Calendar.getInstance();
    /**
     * Full URL of the last comparison query built by LoadingDataAsyncTask.
     */
    String goURL_previousDay;

    //setting Radio button listener
    private RadioGroup.OnCheckedChangeListener rglistener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A unit change needs no new query: genDatatable reads the checked radio button into
            // weight on every run, so filterData redraws the stored JSON in the new unit.
            filterData();
        }
    };

    //checkbox clicklistener
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The five flags are rebuilt from scratch from the boxes, so they always mirror the
            // checkboxes no matter which box fired this handler.
            bveg1 = false;
            bveg2 = false;
            bveg3 = false;
            bveg4 = false;
            bveg5 = false;

            if (cbveg1.isChecked()) {
                bveg1 = true;
            }
            if (cbveg2.isChecked()) {
                bveg2 = true;
            }

            if (cbveg3.isChecked()) {
                bveg3 = true;
            }
            if (cbveg4.isChecked()) {
                bveg4 = true;
            }
            if (cbveg5.isChecked()) {
                bveg5 = true;
            }

            cbDelta.isChecked();
            // Trace mode shows every traced item whatever its vegetable group, so all five groups
            // are forced on and their boxes greyed; unticking trace later restores the flags from
            // the boxes at the top of this handler.
            if (cbTrace.isChecked()) {
                bveg1 = true;
                bveg2 = true;
                bveg3 = true;
                bveg4 = true;
                bveg5 = true;

                cbveg1.setEnabled(false);
                cbveg2.setEnabled(false);
                cbveg3.setEnabled(false);
                cbveg4.setEnabled(false);
                cbveg5.setEnabled(false);

                cbveg1.setTextColor(getResources().getColor(R.color.gray));
                cbveg2.setTextColor(getResources().getColor(R.color.gray));
                cbveg3.setTextColor(getResources().getColor(R.color.gray));
                cbveg4.setTextColor(getResources().getColor(R.color.gray));
                cbveg5.setTextColor(getResources().getColor(R.color.gray));


            }else if (spType.getSelectedItem().equals("蔬菜") ) {

                // Boxes come back to life only for the 蔬菜 category; for other categories they stay
                // greyed as addItemonSpinnerforMarket left them.
                cbveg1.setEnabled(true);
                cbveg2.setEnabled(true);
                cbveg3.setEnabled(true);
                cbveg4.setEnabled(true);
                cbveg5.setEnabled(true);

                cbveg1.setTextColor(getResources().getColor(R.color.brown));
                cbveg2.setTextColor(getResources().getColor(R.color.brown));
                cbveg3.setTextColor(getResources().getColor(R.color.brown));
                cbveg4.setTextColor(getResources().getColor(R.color.brown));
                cbveg5.setTextColor(getResources().getColor(R.color.brown));

            }

            // In multi-day mode the table belongs to one item's date range, so checkbox changes
            // are not applied until that mode is left.
            if (!bDaysTable) {
                filterData();

                Toast toast = Toast.makeText(getActivity().getBaseContext(), "資料處理完畢",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    /**
     * Looks up the controls, restores saved settings through arrangeComponet, loads the ad and
     * decides between the version dialog and the start toast.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The home screen inflates the menu; this page only looks up its search item there.
        setHasOptionsMenu(true);


        tvMarketName = (TextView) getView().findViewById(R.id.tvMarketName);
        tvItemType = (TextView) getView().findViewById(R.id.tvItemType);
        spMarket = (Spinner) getView().findViewById(R.id.spinnerMarket);
        spType = (Spinner) getView().findViewById(R.id.spinnerType);
        cbTrace = (CheckBox) getView().findViewById(R.id.cbTrace);
        cbDelta = (CheckBox) getView().findViewById(R.id.cbDelta);

        // dm must exist and readInitData must run before arrangeComponet, because the unit,
        // vegetable groups, category and market defaults are read from dm.init_* while the
        // controls are built.
        dm = new dataManager(getActivity().getBaseContext());
        dm.readInitData();

        // Created once and reused by every loading task, so it must exist before the first spinner
        // selection starts a download.
        psDialog = new ProgressDialog(getActivity());
        strOpendataUrl = strBaseOpendataUrl;

        vegList = new ArrayList<String>();

        // Calendar.MONTH is zero-based, so in March mMonth is 2, not 3. The date comes from the
        // Calendar built when this page was created.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The start toast is built here but shown only when the version info dialog is skipped.
        Toast toast = Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.APP_start),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // The fields outlive the view: a new view opens on the day's table, as after "所有項目".
        bDaysTable = false;
        arrangeComponet();

        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // dm.init_info reads 0 plus the current version only after the user chose 以後不再顯示 in
        // createInfoConfirmDialog; any other value, such as after the version string changes,
        // shows that dialog instead of the toast.
        if (!dm.init_info.equals("0," + getResources().getString(R.string.APP_Version))) {
            createInfoConfirmDialog();
        } else {

            toast.show();
        }


        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("markettrade debug", "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                Log.d("markettrade debug", "onAdOpened()");
                // Opening an ad sets the flag that every advanced icon checks before opening its
                // options dialog.
                bADClicked = true;
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("markettrade debug", "onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                Log.d("markettrade debug", "onAdClosed()");
            }
        });

    }


    private void switchMarketname() {

        // In multi-market mode the market spinner is refilled with the item name and 所有項目, and
        // performClick opens it so the switch is visible; picking 所有項目 there returns to the normal
        // market list.
        if (this.bMkts) {

            this.tvMarketName.setText("項目名稱:");
            this.addItemonSpinnerforMarket();
            this.spMarket.performClick();

        } else {
            this.tvMarketName.setText("市場名稱:");
            this.addItemonSpinnerforMarket();
        }

    }

    private void switchItemTypename() {

        // Multi-day mode greys trace and delta, which do not apply to one item's range, refills
        // the type spinner with the item and 所有項目 and opens it.
        if (this.bDaysTable) {
            this.cbTrace.setTextColor(getResources().getColor(R.color.gray));
            this.cbTrace.setEnabled(false);

            this.cbDelta.setEnabled(false);
            this.cbDelta.setTextColor(getResources().getColor(R.color.gray));

            this.tvItemType.setText("項目名稱:");
            this.addItemonSpinnerforType();
            this.spType.performClick();

        } else {
            // Leaving multi-day mode re-enables both boxes, and addItemonSpinnerforType puts back
            // the category saved in previousData.
            this.tvItemType.setText("產品種類:");
            this.cbTrace.setTextColor(getResources().getColor(R.color.brown));
            this.cbTrace.setEnabled(true);

            this.cbDelta.setEnabled(true);
            this.cbDelta.setTextColor(getResources().getColor(R.color.brown));

            this.addItemonSpinnerforType();
        }

    }
    /**
     * Runs inside LoadingHistoryDataAsyncTask.doInBackground: parses the text returned for
     * strquery as a JSON array, fills per-record arrays for the current category and starts draw
     * with them as extras. Arrays are sized to the whole record count, so slots of records that do
     * not match or are skipped keep 0 or null. Any parse error is printed and no chart is started.
     */
    private void getHistoryPrice(String strquery, Boolean bUpper, Boolean bMid, Boolean bLower,
                                 Boolean bcbMarketTrade, Boolean bAmount, String searchItemname) {
        Log.d("markettrade", "searchItemname:" + searchItemname);
        Log.d("markettrade", "history query:" + strquery);
        String strResult=dm.readRemoteOpenData(strquery);
        try {
            JSONTokener jt = new JSONTokener(strResult);
            JSONArray ja = new JSONArray(jt);
            // Fish values stay doubles: prices are multiplied by the unit factor and rounded to
            // one decimal, amounts are divided by it, so upper 45 in 台斤 becomes 27.0 and amount
            // 600 becomes 1000.0.
            if (bFish) {
                double upperprice[] = new double[ja.length()];
                double midprice[] = new double[ja.length()];
                double lowerprice[] = new double[ja.length()];
                double amountprice[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                int maxLen = 0;
                String marketName = "";
                String itemName = "";
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    String remoteitemName = obj.getString("魚貨名稱");
                    if (remoteitemName.equals(searchItemname)) {
                        // the code field must be present
                        obj.getString("品種代碼");
                        String pTradeDate = obj.getString("交易日期");
                        double remoteupperprice = obj.getInt("上價");
                        double remotemidprice = obj.getInt("中價");
                        double remotelowerprice = obj.getInt("下價");
                        double remoteamountprice = obj.getDouble("交易量");
                        // maxLen is the digit count of the largest integer amount seen, so 1234
                        // gives 4; it is passed to draw as maxLen.
                        int cnt = String.valueOf(obj.getInt("交易量")).length();
                        if (cnt > maxLen)
                            maxLen = cnt;
                        marketName = obj.getString("市場名稱");
                        itemName = obj.getString("魚貨名稱");
                        upperprice[i] = Double.parseDouble(String.format("%.1f", remoteupperprice * weight));
                        midprice[i] = Double.parseDouble(String.format("%.1f", remotemidprice * weight));
                        lowerprice[i] = Double.parseDouble(String.format("%.1f", remotelowerprice * weight));
                        amountprice[i] = remoteamountprice / weight;
                        tradeDate[i] = pTradeDate;
                    }
                }
                // Every extra is sent even when no record matched, in which case marketName and
                // itemName are empty and the arrays hold zeros.
                Intent Intent = new Intent();
                Intent.putExtra("bFish", bFish);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName", itemName);
                Intent.putExtra("upperPriceArr", upperprice);
                Intent.putExtra("midPriceArr", midprice);
                Intent.putExtra("lowerPriceArr", lowerprice);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("tradeAmountArr", amountprice);
                Intent.putExtra("maxLen", maxLen);
                Intent.putExtra("showUpper", bUpper);
                Intent.putExtra("showMid", bMid);
                Intent.putExtra("showLower", bLower);
                Intent.putExtra("showAmount", bAmount);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);

            } else if (bRice) {
                double mformerPrice[] = new double[ja.length()];
                double mlatterPrice[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemName = "";
                String formerPrice = "";
                String latterPrice = "";
                // The chosen rice kind picks two fields: formerPrice goes out as retailPrice with
                // only the unit factor applied, latterPrice is divided by 100 first and goes out
                // as batchPrice, so 2500 under 台斤 gives 25 × 0.6 = 15.00.
                if (bRice_1) {
                    itemName = "稉種白米";
                    formerPrice = "pt_1japt";
                    latterPrice = "pt_2japt";
                } else if (bRice_2) {
                    itemName = "硬秈白米";
                    formerPrice = "pt_1tsait";
                    latterPrice = "pt_2tsait";
                } else if (bRice_3) {
                    itemName = "軟秈白米";
                    formerPrice = "pt_1sangt";
                    latterPrice = "pt_2sangt";
                } else if (bRice_4) {
                    itemName = "圓糯白米";
                    formerPrice = "pt_1glutrt";
                    latterPrice = "pt_2glutrt";
                } else if (bRice_5) {
                    itemName = "長糯白米";
                    formerPrice = "pt_1glutlt";
                    latterPrice = "pt_2glutlt";
                }
                // Rice records are not filtered by item; every record adds a point, and marketName
                // ends as the name of the last record.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    marketName = obj.getString("name");
                    mformerPrice[i] = (Double.parseDouble(String.format("%.2f", obj.getDouble(formerPrice) * weight)));
                    mlatterPrice[i] = (Double.parseDouble(String.format("%.2f", (obj.getDouble(latterPrice) / 100d) * weight)));
                    tradeDate[i] = obj.getString("pt_date_day");
                }
                Intent Intent = new Intent();
                Intent.putExtra("bRice", true);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName", itemName);
                Intent.putExtra("retailPrice", mformerPrice);
                Intent.putExtra("batchPrice", mlatterPrice);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);
            }else if (bSheep) {
                int avgCNT[] = new int[ja.length()];
                double avgWeight[] = new double[ja.length()];
                double avgPrice[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // Sheep records are matched on productName; only matching slots are filled,
                    // with weight and price scaled by the unit and rounded to one decimal.
                    if(obj.getString("productName").equals(searchItemname)) {
                        tradeDate[i] = obj.getString("transDate");
                        avgCNT[i] = obj.getInt("quantity");
                        avgWeight[i] = Double.parseDouble(String.format("%.1f", (obj.getDouble("avgWeight")) * weight));
                        avgPrice[i] = Double.parseDouble(String.format("%.1f", (obj.getDouble("avgPrice")) * weight));
                        marketName = obj.getString("name");
                    }
                }
                Intent Intent = new Intent();
                Intent.putExtra("bSheep", true);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName", searchItemname);
                Intent.putExtra("countArr", avgCNT);
                Intent.putExtra("avgPriceArr", avgPrice);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("avgWeightArr", avgWeight);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);
            }else if (bChicken) {
                double chicken1[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemParameter = "";
                String itemName = "";
                // The row icon that opened this chart set one sub-item flag, so itemParameter ends
                // as the JSON field of that poultry item and itemName as its label.
                if (bChicken_white) {
                    itemParameter = "白肉雞(2.0Kg以上)";
                    itemName = "白肉雞";
                }
                if (bChicken_egg) {
                    itemParameter = "雞蛋(產地)";
                    itemName = "雞蛋";
                }
                if (bChicken_red_n) {
                    itemParameter = "紅羽土雞北區";
                    itemName = "紅羽土雞北區";
                }
                if (bChicken_red_m) {
                    itemParameter = "紅羽土雞中區";
                    itemName = "紅羽土雞中區";
                }
                if (bChicken_red_s) {
                    itemParameter = "紅羽土雞南區";
                    itemName = "紅羽土雞南區";
                }
                if (bChicken_black_1) {
                    itemParameter = "黑羽土雞舍飼(南區)公";
                    itemName = "黑羽土雞舍飼(南區)公";
                }
                if (bChicken_black_2) {
                    itemParameter = "黑羽土雞舍飼(南區)母";
                    itemName = "黑羽土雞舍飼(南區)母";
                }
                if (bGoose) {
                    itemParameter = "肉鵝(白羅曼)";
                    itemName = "肉鵝(白羅曼)";
                }
                if (bDuck1) {
                    itemParameter = "正番鴨(公)";
                    itemName = "正番鴨(公)";
                }
                if (bDuck2) {
                    itemParameter = "土番鴨(75天)";
                    itemName = "土番鴨(75天)";
                }
                if (bDuckEgg) {
                    itemParameter = "鴨蛋(新蛋)(台南)";
                    itemName = "鴨蛋(新蛋)(台南)";
                }
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // A record is used only when the selected item's field is not 休市; its value is
                    // divided by 0.6 and then multiplied by weight, so 30 gives 50.0 in 公斤 and
                    // 30.0 in 台斤.
                    if((bChicken_egg && !obj.getString(itemParameter).equals("休市")) ||
                            bChicken_white && !obj.getString(itemParameter).equals("休市") ||
                            bChicken_red_n && !obj.getString(itemParameter).equals("休市")||
                            bChicken_red_m && !obj.getString(itemParameter).equals("休市")||
                            bChicken_red_s && !obj.getString(itemParameter).equals("休市")||
                            bChicken_black_1 && !obj.getString(itemParameter).equals("休市")||
                            bChicken_black_2 && !obj.getString(itemParameter).equals("休市")||
                            bGoose && !obj.getString(itemParameter).equals("休市")||
                            bDuck1 && !obj.getString(itemParameter).equals("休市")||
                            bDuck2 && !obj.getString(itemParameter).equals("休市")||
                            bDuckEgg && !obj.getString(itemParameter).equals("休市"))
                    {
                        String pTradeDate = obj.getString("日期");
                        double price = obj.getDouble(itemParameter);
                        chicken1[i] = (Double.parseDouble(String.format("%.1f", (price / 0.6) * weight)));
                        tradeDate[i] = pTradeDate;
                        marketName = "產地";
                        }
                    // Closed days leave a zero price in their slot, which is only logged together
                    // with its date.
                    if (chicken1[i] == 0) {
                        Log.d("chicken", "0price:" + chicken1[i]);
                        Log.d("chicken", "0date:" + tradeDate[i]);
                    }
                }
                Intent Intent = new Intent();
                Intent.putExtra("bChicken", true);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName", itemName);
                Intent.putExtra("localPriceArr", chicken1);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);
            }else if (bPig) {

                int avgCNT[] = new int[ja.length()];
                double avgPrice[] = new double[ja.length()];
                double avgWeight[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemName = "";
                String avgcnt = "";
                String avgprice = "";
                String avgweight = "";
                int maxLen = 0;
                // The pig sub-item picks three JSON field names for count, average price and
                // average weight; every record is used and the string length of its count feeds
                // maxLen.
                if (bPig_total) {
                    avgcnt = "成交頭數-總數";
                    avgprice = "成交頭數-平均價格";
                    avgweight = "成交頭數-平均重量";
                    itemName = "交易成交總數";
                }
                if (bPig_75) {
                    avgcnt = "規格豬(75公斤以上)-頭數";
                    avgprice = "規格豬(75公斤以上)-平均價格";
                    avgweight = "規格豬(75公斤以上)-平均重量";
                    itemName = "75公斤以上規格豬";
                }
                if (bPig_frezen) {
                    avgcnt = "冷凍廠-頭數";
                    avgprice = "冷凍廠-平均價格";
                    avgweight = "冷凍廠-平均重量";
                    itemName = "冷凍廠" ;
                }
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    marketName = obj.getString("市場名稱");
                    avgCNT[i] = obj.getInt(avgcnt);
                    avgPrice[i] = (Double.parseDouble(String.format("%.1f", obj.getDouble(avgprice) * weight)));
                    avgWeight[i] = (Double.parseDouble(String.format("%.1f", obj.getDouble(avgweight) * weight)));
                    tradeDate[i] = obj.getString("交易日期");
                    int cnt = obj.getString(avgcnt).length();
                    if (cnt>maxLen) maxLen = cnt;
                }
                Intent Intent = new Intent();
                Intent.putExtra("bPig", true);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName",itemName );
                Intent.putExtra("countArr", avgCNT);
                Intent.putExtra("avgPriceArr", avgPrice);
                Intent.putExtra("avgWeightArr", avgWeight);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("maxLen", maxLen);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);
            } else {
                // Produce history uses int arrays: only records of the searched crop with a
                // positive upper price are filled, and the unit result is truncated, so 45 × 0.6
                // gives 27 and amount 100 / 0.6 gives 166.
                int upperprice[] = new int[ja.length()];
                int midprice[] = new int[ja.length()];
                int lowerprice[] = new int[ja.length()];
                int amountprice[] = new int[ja.length()];
                int maxLen = 0;
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemName = "";
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    String remoteitemName = obj.getString("作物名稱");
                    if ((remoteitemName.equals(searchItemname))) {
                        // the code field must be present
                        obj.getString("作物代號");
                        String pTradeDate = obj.getString("交易日期");
                        int remoteupperprice = obj.getInt("上價");
                        int remotemidprice = obj.getInt("中價");
                        int remotelowerprice = obj.getInt("下價");
                        int remoteamountprice = obj.getInt("交易量");
                        int cnt = obj.getString("交易量").length();
                        if (cnt>maxLen) maxLen = cnt;
                        if (remoteupperprice > 0) {
                            Log.d("History", "trade:" + pTradeDate + "Upper:" + remoteupperprice);
                            marketName = obj.getString("市場名稱");
                            itemName = obj.getString("作物名稱");

                            upperprice[i] = (int) (remoteupperprice * weight);
                            midprice[i] = (int) (remotemidprice * weight);
                            lowerprice[i] = (int) (remotelowerprice * weight);
                            amountprice[i] = (int) (remoteamountprice / weight);
                            tradeDate[i] = pTradeDate;
                        }
                    }
                }
                Intent Intent = new Intent();
                Intent.putExtra("bFish", bFish);
                Intent.putExtra("marketName", marketName);
                Intent.putExtra("itemName", itemName);
                Intent.putExtra("upperPriceArr", upperprice);
                Intent.putExtra("midPriceArr", midprice);
                Intent.putExtra("lowerPriceArr", lowerprice);
                Intent.putExtra("tradeDateArr", tradeDate);
                Intent.putExtra("tradeAmountArr", amountprice);
                Intent.putExtra("maxLen", maxLen);
                Intent.putExtra("showUpper", bUpper);
                Intent.putExtra("showMid", bMid);
                Intent.putExtra("showLower", bLower);
                Intent.putExtra("showAmount", bAmount);
                Intent.putExtra("unit", weightName);
                Intent.setClass(getActivity(), draw.class);
                startActivity(Intent);
            }

        }catch(Exception e){e.printStackTrace();
    }
}

    /**
     * Starts the download task; its onPostExecute shows the content once it is read
     * */
    private void doDownloadTasks(){
        // The task runs in the background, so the calling UI thread is not blocked.
        LoadingDataAsyncTask task = new LoadingDataAsyncTask();
        task.execute();
    }

    /**
     * Screen layout design, set page elements' position and size
     * table header listener declaration
     * */
    private void arrangeComponet() {
        // The table, unit radios and vegetable boxes are set up before the type spinner, because
        // the spinner's listener leads to code that reads the boxes, cbTrace and the radio group.
        tlDatatable = (TableLayout) getView().findViewById(R.id.datatable);
        addCheckboxforUnit();
        addCheckBoxforVeg();
        addItemonSpinnerforType();
        setColumwidth();

        btDate = (Button)getView().findViewById(R.id.btDate);
        btDate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }

        });

    }

    /**
     * Listener and set column width, responsive design
     * */
    private void setColumwidth() {
        Display display;
        Point size;

        // Column widths are fractions of the screen width: 1080 pixels give a name column of 1080
        // / 5 + 50 = 266 and 216 for each price column in the fish and produce layouts.
        display = getActivity().getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        intWindowWidth = size.x;
        intWindowHeight = size.y;

        Log.d("markettrade debug", "width:"+intWindowWidth);
        Log.d("markettrade debug", "bMkts:"+bMkts);

        tvName= (TextView)getView().findViewById(R.id.tvName);
        tvUpper = (TextView)getView().findViewById(R.id.tvUpper);
        tvMid = (TextView)getView().findViewById(R.id.tvMid);
        tvLower = (TextView)getView().findViewById(R.id.tvLower);

        if(bFish){
            tvUpper.setText("上價");
            tvMid.setText("中價");
            tvLower.setText("下價");

            tvName.setWidth(intWindowWidth / 5 + 50);
            tvUpper.setWidth(intWindowWidth / 5);
            tvMid.setWidth(intWindowWidth / 5);
            tvLower.setWidth(intWindowWidth / 5);

            // Each header tap flips asc, even when a different column is tapped; the tapped header
            // gets the red arrow, the others plain text, and the table is rebuilt from strRawData
            // with the current keyword.
            View.OnClickListener tvlistener;
            if(!bMkts)
            {
                tvName.setText(Html.fromHtml("魚貨名稱<font color=#900000>▲</font>"));
                tvlistener = new View.OnClickListener()
                {
                    String symbol;
                    @Override
                    public void onClick(View v) {
                        // These listeners stay attached after a switch to multi-market mode, so
                        // the tap is ignored there.
                        if(!bMkts) {
                            if (asc == true) {
                                asc = false;
                                symbol = "▼";
                            }
                            else {
                                asc = true;
                                symbol = "▲";
                            }

                            String symbol_color = "<font color=#900000>" + symbol + "</font>";

                            if (v.getId() == R.id.tvUpper) {
                                sorting_col = "upper";
                                tvUpper.setText(Html.fromHtml("上價" + symbol_color));
                                tvMid.setText("中價");
                                tvLower.setText("下價");
                                tvName.setText("魚貨名稱");
                            } else if (v.getId() == R.id.tvMid) {
                                sorting_col = "mid";
                                tvMid.setText(Html.fromHtml("中價" + symbol_color));
                                tvUpper.setText("上價");
                                tvLower.setText("下價");
                                tvName.setText("魚貨名稱");
                            } else if (v.getId() == R.id.tvLower) {
                                sorting_col = "lower";
                                tvLower.setText(Html.fromHtml("下價" + symbol_color));
                                tvUpper.setText("上價");
                                tvMid.setText("中價");
                                tvName.setText("魚貨名稱");
                            } else if (v.getId() == R.id.tvName) {
                                sorting_col = "itemcode";
                                tvName.setText(Html.fromHtml("魚貨名稱"+symbol_color));
                                tvUpper.setText("上價");
                                tvMid.setText("中價");
                                tvLower.setText("下價");
                            }

                            if(bGenetable==true)
                            {
                                genDatatable(strRawData, searchKeyword);
                            }
                        }
                    }
                };

                if(!bMkts)
                {
                    tvName.setOnClickListener(tvlistener);
                    tvUpper.setOnClickListener(tvlistener);
                    tvMid.setOnClickListener(tvlistener);
                    tvLower.setOnClickListener(tvlistener);
                }
            }
        }
        else if(bRice)
        {
            // Rice and poultry headers are fixed labels with no sorting; the last column holds the
            // chart icon of each row.
            tvName.setText("項目名稱");
            tvUpper.setText("零售價格");
            tvMid.setText("躉售價格");
            tvLower.setText("圖表");

            tvName.setWidth(intWindowWidth/4 + 50);
            tvUpper.setWidth(intWindowWidth/4);
            tvMid.setWidth(intWindowWidth/4);
            tvLower.setWidth(intWindowWidth/4);
        }
        else if(bChicken){
            tvName.setText("家禽名稱");
            tvUpper.setText("");
            tvMid.setText("產地交易價");
            tvLower.setText("圖表");

            tvName.setWidth(intWindowWidth/4 + 50);
            tvUpper.setWidth(intWindowWidth/5);
            tvMid.setWidth(intWindowWidth/3);
            tvLower.setWidth(intWindowWidth/3);

            // The poultry layout redraws the table right away from the stored text; the other
            // layouts wait for the next filterData.
            genDatatable(strRawData, searchKeyword);
        }else if(bPig){
            // Pig rows list markets in multi-market mode and sub-items otherwise, so only the
            // first header depends on bMkts.
            if(bMkts)
                tvName.setText("市場名稱");
            else
                tvName.setText("項目");

            tvUpper.setText("頭數");
            tvMid.setText("平均重量");
            tvLower.setText("平均價錢");

            tvName.setWidth(intWindowWidth/5 + 40);
            tvUpper.setWidth(intWindowWidth/5);
            tvMid.setWidth(intWindowWidth/5);
            tvLower.setWidth(intWindowWidth/5);
        }else if(bSheep){
            tvName.setText("名稱");
            tvUpper.setText("數量");
            tvMid.setText("平均重");
            tvLower.setText("平均價");

            tvName.setWidth(intWindowWidth/5 + 40);
            tvUpper.setWidth(intWindowWidth/5);
            tvMid.setWidth(intWindowWidth/5);
            tvLower.setWidth(intWindowWidth/5);
        }
        else
        {
            //Foods
            Log.d("markettrade debug", "bMkts:"+bMkts+",bDaysTable:"+bDaysTable);

            tvUpper.setText("上價");
            tvMid.setText("中價");
            tvLower.setText("下價");

            tvName.setWidth(intWindowWidth / 5 + 50);
            tvUpper.setWidth(intWindowWidth / 5);
            tvMid.setWidth(intWindowWidth / 5);
            tvLower.setWidth(intWindowWidth / 5);

            View.OnClickListener tvlistener;
            // Multi-market and multi-day tables list markets or dates instead of crops, so the
            // first header changes and no sort listener is attached.
            if(bMkts || bDaysTable)
            {
                tvName.setText("市場名稱");
                tvUpper.setText("上價");
                tvMid.setText("中價");
                tvLower.setText("下價");
            }
            else
            {
                Log.d("markettrade debug","Enter colume");

                tvName.setText(Html.fromHtml("作物名稱<font color=#900000>▲</font>"));
                tvlistener = new View.OnClickListener()
                {
                    String symbol;
                    @Override
                    public void onClick(View v) {
                        if(!bMkts && !bDaysTable) {
                            if (asc == true) {
                                asc = false;
                                symbol = "▼";
                            }
                            else {
                                asc = true;
                                symbol = "▲";
                            }

                            String symbol_color = "<font color=#900000>" + symbol + "</font>";

                            if (v.getId() == R.id.tvUpper) {
                                sorting_col = "upper";
                                tvUpper.setText(Html.fromHtml("上價" + symbol_color));
                                tvMid.setText("中價");
                                tvLower.setText("下價");
                                tvName.setText("作物名稱");
                            } else if (v.getId() == R.id.tvMid) {
                                sorting_col = "mid";
                                tvMid.setText(Html.fromHtml("中價" + symbol_color));
                                tvUpper.setText("上價");
                                tvLower.setText("下價");
                                tvName.setText("作物名稱");
                            } else if (v.getId() == R.id.tvLower) {
                                sorting_col = "lower";
                                tvLower.setText(Html.fromHtml("下價" + symbol_color));
                                tvUpper.setText("上價");
                                tvMid.setText("中價");
                                tvName.setText("作物名稱");
                            } else if (v.getId() == R.id.tvName) {
                                sorting_col = "itemcode";
                                tvName.setText(Html.fromHtml("作物名稱"+symbol_color));
                                tvUpper.setText("上價");
                                tvMid.setText("中價");
                                tvLower.setText("下價");
                            }

                            if(bGenetable==true)
                            {
                                Log.d("markettrade debug", "bGenetable:"+bGenetable);

                                genDatatable(strRawData, searchKeyword);
                            }
                        }
                    }
                };

                if(!bMkts && !bDaysTable)
                {
                    tvName.setOnClickListener(tvlistener);
                    tvUpper.setOnClickListener(tvlistener);
                    tvMid.setOnClickListener(tvlistener);
                    tvLower.setOnClickListener(tvlistener);
                }
            }
        }
    }

    /**
     * Builds the ROC (Taiwan) calendar date strings for the given date
     * */
    private String getTWDate(int year, int month, int day){
        String TWdate;
        // month comes zero-based from Calendar or the picker, so it is raised by one before
        // padding: year Y, month 2, day 5 returns (Y-1911).03.05. The same call also sets the
        // compact ROC form used by fish and pig and the slash Gregorian form used by poultry and
        // sheep, so it must run before those fields are read.
        month +=1;

        String sMonth="",sDay="";
        if(month<10)
            sMonth = "0" + month;
        else
            sMonth = month + "";

        if(day<10)
            sDay = "0" + day;
        else
            sDay = day + "";

        TWdate = (year-1911) + "." + sMonth + "." + sDay;
        getTWDate_fish = (year-1911) + sMonth + sDay;
        getTWDate_Pig = (year-1911) + sMonth + sDay;
        getDate_Chicken = year + "/" + sMonth + "/" + sDay;
        getDate_Sheep = year + "/" + sMonth + "/" + sDay;

        return TWdate;
    }

    /**
     * URL assignment
     * add the query dates to the specific URLs
     * */
    private void setOpendataUrl(int year, int month, int day){

        // The chosen date is kept so the picker and later reloads open on it.
        mYear = year;
        mMonth = month;
        mDay = day;

        // Start of the comparison window: six days back gives a seven-day span ending on the
        // chosen date; in multi-market mode it is the same day one year earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay);

        String pastdate ="";

        //set start date of the query range
        if(!bMkts)
            calendar.add(Calendar.DAY_OF_MONTH, -6); //query 7 days
        else
            calendar.add(Calendar.YEAR, -1);//query market from last year

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        pastdate = sdf.format(calendar.getTime());

        // tmp holds the window start as zero-padded year, month and day, taken from the yyyy-MM-dd
        // text.
        String[] tmp=pastdate.split("-");
        // btDate gets the dotted ROC date here, and the produce and rice branches read it back
        // from the button as their date parameter.
        btDate.setText(getTWDate(mYear,mMonth,mDay));

        Log.d("fish", "bFish:" + bFish);

        if(bFish)
        {
            // Fish uses the compact ROC form for both ends; the comparison query spans window
            // start to chosen date, or only the year-earlier day in multi-market mode, whose
            // dotted form is kept for the statistics dialog.
            strOpendataUrl = strBasedOpendataUrl_fish + "&StartDate=" + getTWDate_fish +
                    "&EndDate=" + getTWDate_fish;
            bInit_setUrl = false;
            int yearTW = (Integer.parseInt(tmp[0]) - 1911);
            String pastdate_fish = yearTW + tmp[1] + tmp[2];

            if(bMkts) {
                strOpendataUrl_adv_previousDay = strBasedOpendataUrl_fish +
                        "&StartDate=" + pastdate_fish +
                        "&EndDate=" + pastdate_fish;
                Mkts_PreviousDate = (Integer.parseInt(tmp[0]) - 1911) + "." + tmp[1] + "." + tmp[2];
            }else{ //query latest data
                strOpendataUrl_adv_previousDay = strBasedOpendataUrl_fish +
                        "&StartDate=" + pastdate_fish +
                        "&EndDate=" + getTWDate_fish;
            }
        }
        else if(bRice)
        {
            // Rice queries a single day, using the dotted date just written to btDate.
            strOpendataUrl = strBasedOpendataUrl_Rice +
                    "&StartDate=" + btDate.getText() +
                    "&EndDate=" + btDate.getText();
        }
        else if(bChicken){
            try{
                // URLEncoder turns the slashes of the poultry date into %2F; an encoding failure
                // is only printed and leaves the previous URLs in place.
                strOpendataUrl= strBasedOpendataUrl_chicken1 +
                        "&StartDate=" + URLEncoder.encode(getDate_Chicken, "utf-8") +
                        "&EndDate=" + URLEncoder.encode(getDate_Chicken, "utf-8");

                strOpendataUrl2= strBasedOpendataUrl_chicken2 +
                        "&StartDate=" + URLEncoder.encode(getDate_Chicken, "utf-8") +
                        "&EndDate=" + URLEncoder.encode(getDate_Chicken, "utf-8");

                strOpendataUrl3= strBasedOpendataUrl_chicken3 +
                        "&StartDate=" + URLEncoder.encode(getDate_Chicken, "utf-8") +
                        "&EndDate=" + URLEncoder.encode(getDate_Chicken, "utf-8");

                strOpendataUrl4= strBasedOpendataUrl_GooseDuck +
                        "&StartDate=" + URLEncoder.encode(getDate_Chicken, "utf-8") +
                        "&EndDate=" + URLEncoder.encode(getDate_Chicken, "utf-8");

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else if(bPig)
        {
            // Pig asks for one trade date in compact ROC form; the market is appended by the
            // download.
            strOpendataUrl = strBasedOpendataUrl_Pig + "&TransDate=" + getTWDate_Pig;
        }
        else if(bSheep)
        {
            // Sheep filters on transDate with the slash date; the market condition is appended by
            // the download.
            strOpendataUrl = strBasedOpendataUrl_Sheep + "$filter=transDate+like+" + getDate_Sheep;
        }
        else //vegetable
        {
            //init url series and today's date url
            if(bInit_setUrl){
                // While no fish or produce URL has been built, strOpendataUrl carries no dates;
                // later builds add the chosen date. strOpendataUrl_adv always carries it and is
                // the one the produce download reads.
                strOpendataUrl = strBaseOpendataUrl;
                strOpendataUrl_adv = strBaseOpendataUrl +
                        "&StartDate=" + btDate.getText() +
                        "&EndDate=" + btDate.getText();
            }else {
                //only seq dates changed
                strOpendataUrl = strBaseOpendataUrl +
                        "&StartDate=" + btDate.getText() +
                        "&EndDate=" + btDate.getText();
                strOpendataUrl_adv = strBaseOpendataUrl +
                        "&StartDate=" + btDate.getText() +
                        "&EndDate=" + btDate.getText();
            }

            // The window start is converted to dotted ROC for the produce comparison query, and in
            // multi-market mode it is also kept as the date shown in the statistics dialog.
            pastdate = (Integer.parseInt(tmp[0]) - 1911) + "." + tmp[1] + "." + tmp[2];
            if(bMkts==true) {
                strOpendataUrl_adv_previousDay = strBaseOpendataUrl +
                        "&StartDate=" + pastdate +
                        "&EndDate=" + pastdate;
                Mkts_PreviousDate = pastdate;
            }else{ //query latest data
                strOpendataUrl_adv_previousDay = strBaseOpendataUrl +
                        "&StartDate=" + pastdate  +
                        "&EndDate=" + btDate.getText();
            }

            bInit_setUrl = false;
        }
    }

    /**
     * Shows a date picker; picking a date rebuilds the URLs and reloads the data
     * */
    public void showDatePickerDialog(){
        dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // A picked date rebuilds every URL for the current category, clears the
                        // table so old rows vanish while loading, and starts the download.
                        dpd.dismiss();
                        setOpendataUrl(year, month, day);

                        tlDatatable.removeAllViews();

                        doDownloadTasks();
                    }

                },
                mYear, mMonth, mDay);
        dpd.show();
    }

    private void waitforBackgroundTaskFinished(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters and shows the downloaded data
     */
    private void showData(){
        filterData();
    }

    /**
     * Tells the user there is no trade data for the day and offers to pick another date
     */
    private void showLatestTradeDateDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // latestTradeDate is parsed back into mYear, mMonth and mDay in the format of its
            // source, with the month lowered to Calendar's zero-based form, so the picker opened
            // by 確定 starts on that date.
            if(latestTradeDate==null)
                builder.setMessage("目前查無本日交易資料。\n是否查詢其它交易日期?");
            else{
                builder.setMessage("目前查無本日交易資料。\n\n是否顯示最近的交易日期:" + latestTradeDate);
                Log.d("Markettrade debug", "lates Trade Date:"+latestTradeDate);
                if(bSheep)
                {
                    // Sheep dates are slash-separated Gregorian year, month and day.
                    String[] datebits = latestTradeDate.split("/");
                    mYear = Integer.parseInt(datebits[0]);
                    mMonth = Integer.parseInt(datebits[1]) - 1;
                    mDay = Integer.parseInt(datebits[2]);
                }
                else if(bFish)
                {
                    // Fish dates are compact ROC text: the first three characters are the year, to
                    // which 1911 is added back, then two each for month and day.
                    mYear = (Integer.parseInt(latestTradeDate.substring(0,3))+ 1911);
                    mMonth = Integer.parseInt(latestTradeDate.substring(3,5)) - 1;
                    mDay = Integer.parseInt(latestTradeDate.substring(5,7));
                }else{
                    // All other dates are dotted ROC year.month.day.
                    String[] splitDate = latestTradeDate.split("\\.");
                    mYear = (Integer.parseInt(splitDate[0])+1911);
                    mMonth = (Integer.parseInt(splitDate[1]))-1;
                    mDay = (Integer.parseInt(splitDate[2])) ;
                }

                Log.d("Markettrade debug", "mYear:"+mYear+",mMonth:"+mMonth+",mDay:"+mDay);
            }

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            // Set Cancelable false
            // for when the user clicks on the outside
            // the Dialog Box then it will remain show
            builder.setCancelable(false);
            // Set the positive button
            // which opens the date picker

            builder.setPositiveButton(
                    "確定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            showDatePickerDialog();
                        }
                    });

            // Set the Negative button, which only closes the dialog
            builder.setNegativeButton(
                    "否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });

            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();

            // Show the Alert Dialog box
            alertDialog.show();
    }

    /**
     * Runs searchLatestTradeDate off the UI thread and shows the date dialog once it is done;
     * filterData starts it when a table comes out empty.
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
    private void addCheckboxforUnit(){
        this.rbk = rbk = (RadioButton)getView().findViewById(R.id.rbk);
        this.rbt = rbt = (RadioButton)getView().findViewById(R.id.rbt);
        this.rgroup = rgroup = (RadioGroup)getView().findViewById(R.id.rgroup);

        // dm.init_unit 0 selects 公斤; any other value selects 台斤.
        if (dm.init_unit.equals("0")){
            rbk.setChecked(true);
        }else{
            rbt.setChecked(true);
        }

        // The listener is attached after the saved choice is checked, so restoring it does not
        // start filterData.
        this.rgroup.setOnCheckedChangeListener(rglistener);
    }
    private void addCheckBoxforVeg(){
        this.cbveg1 = cbveg1 = (CheckBox)getView().findViewById(R.id.cbVeg1);
        this.cbveg2 = cbveg2 = (CheckBox)getView().findViewById(R.id.cbVeg2);
        this.cbveg3 = cbveg3 = (CheckBox)getView().findViewById(R.id.cbVeg3);
        this.cbveg4 = cbveg4 = (CheckBox)getView().findViewById(R.id.cbVeg4);
        this.cbveg5 = cbveg5 = (CheckBox)getView().findViewById(R.id.cbVeg5);

		// dm.init_vegtype is searched as text for each group name; each match checks its box and
		// sets its flag directly.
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

        // Listeners are attached last, so restoring the saved groups does not run the checkbox
        // handler.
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
        // Entry point after every load and most option changes: handles a network error, clears
        // the table when nothing is chosen, otherwise draws it and picks a follow-up dialog from
        // the flags genDatatable leaves.
        Log.d("markettrade", "****Filtering*****");

        /*網路錯誤*/
        if (dm.bNetworkerror) {
            // While dm.bNetworkerror is set only an alert is shown, and the stored text and the
            // table are left as they are.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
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

            // Reached for 蔬菜 with no group checked and trace off outside multi-day mode, or for
            // any type text not in the list, so the table is simply cleared.
            tlDatatable.removeAllViews();
        } else {
            // 根據選擇(蔬菜..)生成某些品項的清單
            Boolean[] vegType = {bveg1, bveg2, bveg3, bveg4, bveg5};
            if ((bFish && bChicken && bPig && bSheep) == false){
                vegList = dm.readItemCodeFile(vegType, bFruit);
            }

            // genDatatable sets bcheckRest and bcheckNoItems, which decide the dialog shown below.
            genDatatable(strRawData, searchKeyword);

            // A closed market comes first: the user is offered the date picker to choose another
            // day.
            if (bcheckRest) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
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
                if (bcheckNoItems){

                    // No row was counted. For sheep, vegetables, fruit and fish outside multi-day
                    // mode the latest trade date is searched in the background and that task shows
                    // the dialog; the other cases get a direct message here.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                    // 查詢最近的交易日期
                    if (( bSheep || spType.getSelectedItem().toString().equals("蔬菜") || bFruit || bFish ) &&
                            !bDaysTable) {
                        new SearchLatestTradeDateAsyncTask().execute();
                    } else {

                        // With trace on, an empty table means nothing is traced yet, so a hint
                        // about the advanced icon replaces the no-data message.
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
        // Reset first, so a failed search leaves null and the dialog asks for another date instead
        // of naming one.
        latestTradeDate = null;
        if (bSheep){
            // Sheep gets its own query for the selected market, up to 10000 records, and takes
            // transDate of the last record returned.
            String strOpenDataUrl = strBasedOpendataUrl_Sheep;
            strOpenDataUrl += "$top=10000&$filter=shortName+like+"+spMarket.getSelectedItem().toString();
            Log.d("markettrade", "search Latest URL:" + strOpenDataUrl);
            String strSheepData = dm.readRemoteOpenData(strOpenDataUrl);
            // read last one from data servers through netowrk
            try
            {
                JSONTokener tokener = new JSONTokener(strSheepData);
                JSONArray jsonarray = new JSONArray(tokener);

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
                    // Fish reuses the comparison window text and takes the date of its first
                    // record.
                    JSONTokener tokener = new JSONTokener(strRawData_previousDay);
                    JSONArray jsonarray = new JSONArray(tokener);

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
                    // Produce takes the date of the first record whose code is in vegList, so only
                    // items of the checked groups count.
                    JSONTokener tokener = new JSONTokener(strRawData_previousDay);
                    JSONArray jsonarray = new JSONArray(tokener);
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

    private void addItemonSpinnerforMarket() {
        // Populate the market spinner, add market name based on item type has checked or not.
        List<String> list = new ArrayList<>();

        // In multi-market mode the list is the item plus 所有項目 and the vegetable boxes are greyed;
        // the category flags stay as they were.
        if (bMkts) {
            list.add(historyItemname);
            list.add("所有項目");
            //in history mode, the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));

            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);
        } else if (spType.getSelectedItem().toString().equals("蔬菜")) {
            // Vegetables: this market list and all category flags cleared, which is how later code
            // tells vegetables apart; the group boxes follow cbTrace.
            list.add("台北一");
            list.add("台北二");
            list.add("板橋區");
            list.add("三重區");
            list.add("宜蘭市");
            list.add("桃農");
            list.add("台中市");
            list.add("永靖鄉");
            list.add("溪湖鎮");
            list.add("南投市");
            list.add("西螺鎮");
            list.add("高雄市");
            list.add("鳳山區");
            list.add("屏東市");
            list.add("台東市");
            list.add("花蓮市");

            //change item types
            bFruit = false;
            bFish = false;
            bFlower = false;
            bChicken = false;
            bPig = false;
            bSheep = false;
            bRice = false;

            //the checkboxes are enabled only when trace is not checked.
            if(cbTrace.isChecked()){
                cbveg1.setEnabled(false);
                cbveg2.setEnabled(false);
                cbveg3.setEnabled(false);
                cbveg4.setEnabled(false);
                cbveg5.setEnabled(false);
                cbveg1.setTextColor(getResources().getColor(R.color.gray));
                cbveg2.setTextColor(getResources().getColor(R.color.gray));
                cbveg3.setTextColor(getResources().getColor(R.color.gray));
                cbveg4.setTextColor(getResources().getColor(R.color.gray));
                cbveg5.setTextColor(getResources().getColor(R.color.gray));

            } else {
                cbveg1.setEnabled(true);
                cbveg2.setEnabled(true);
                cbveg3.setEnabled(true);
                cbveg4.setEnabled(true);
                cbveg5.setEnabled(true);
                cbveg1.setTextColor(getResources().getColor(R.color.brown));
                cbveg2.setTextColor(getResources().getColor(R.color.brown));
                cbveg3.setTextColor(getResources().getColor(R.color.brown));
                cbveg4.setTextColor(getResources().getColor(R.color.brown));
                cbveg5.setTextColor(getResources().getColor(R.color.brown));
            }
            cbTrace.setTextColor(getResources().getColor(R.color.brown));
            cbTrace.setEnabled(true);

            cbDelta.setEnabled(true);
            cbDelta.setTextColor(getResources().getColor(R.color.brown));
        } else if (spType.getSelectedItem().toString().equals("水果")) {
            list.add("台北一");
            list.add("台北二");
            list.add("板橋區");
            list.add("三重區");
            list.add("宜蘭市");
            list.add("桃農");
            list.add("台中市");
            list.add("東勢區");
            list.add("南投市");
            list.add("嘉義市");
            list.add("高雄市");
            list.add("鳳山區");
            list.add("台東市");

            bFruit = true;
            bFish = false;
            bFlower = false;
            bChicken = false;
            bPig = false;
            bSheep = false;
            bRice = false;


            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.brown));
            cbTrace.setEnabled(true);

            cbDelta.setEnabled(true);
            cbDelta.setTextColor(getResources().getColor(R.color.brown));
        } else if (spType.getSelectedItem().toString().equals("花卉")) {
            list.add("台北市場");
            list.add("台南市場");

            bFruit = false;
            bFish = false;
            bFlower = true;
            bChicken = false;
            bPig = false;
            bSheep = false;
            bRice = false;

            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.brown));
            cbTrace.setEnabled(true);

            cbDelta.setEnabled(true);
            cbDelta.setTextColor(getResources().getColor(R.color.brown));
        } else if (spType.getSelectedItem().toString().equals("魚貨")) {
            list.add("台北");
            list.add("基隆");
            list.add("三重");
            list.add("頭城");
            list.add("蘇澳");
            list.add("新竹");
            list.add("桃園");
            list.add("苗栗");
            list.add("台中");
            list.add("彰化");
            list.add("埔心");
            list.add("埔里");
            list.add("嘉義");
            list.add("斗南");
            list.add("台南");
            list.add("興達港");
            list.add("佳里");
            list.add("新營");
            list.add("高雄");
            list.add("岡山");
            list.add("梓官");
            list.add("澎湖");
            list.add("東港");
            list.add("新港");
            list.add("花蓮");

            bFish = true;
            bFruit = false;
            bFlower = false;
            bChicken = false;
            bPig = false;
            bSheep = false;
            bRice = false;


            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.brown));
            cbTrace.setEnabled(true);

            cbDelta.setEnabled(true);
            cbDelta.setTextColor(getResources().getColor(R.color.brown));
        } else if (spType.getSelectedItem().toString().equals("毛豬")) {
            list.add("新北市");
            list.add("宜蘭縣");
            list.add("桃園市");
            list.add("新竹縣");
            list.add("苗栗縣");
            list.add("台中市");
            list.add("台中大安");
            list.add("彰化縣");
            list.add("南投縣");
            list.add("雲林縣");
            list.add("嘉義市");
            list.add("嘉義縣");
            list.add("臺南安南");
            list.add("臺南市");
            list.add("高雄市");
            list.add("高雄岡山");
            list.add("高雄鳳山");
            list.add("高雄旗山");
            list.add("屏東縣");
            list.add("台東縣");
            list.add("花蓮縣");
            list.add("澎湖縣");

            bPig = true;
            bChicken = false;
            bFish = false;
            bFruit = false;
            bFlower = false;
            bSheep = false;
            bRice = false;


            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            // Pig, rice, sheep and poultry have no trace or delta support, so both boxes are
            // unchecked as well as disabled and greyed.
            cbTrace.setTextColor(getResources().getColor(R.color.gray));
            cbTrace.setEnabled(false);
            cbTrace.setChecked(false);

            cbDelta.setEnabled(false);
            cbDelta.setChecked(false);
            cbDelta.setTextColor(getResources().getColor(R.color.gray));
        } else if (spType.getSelectedItem().toString().equals("糧價")) {
            list.add("基隆市");
            list.add("宜蘭縣");
            list.add("新北市");
            list.add("台北市");
            list.add("桃園市");
            list.add("新竹市");
            list.add("新竹縣");
            list.add("苗栗縣");
            list.add("台中市");
            list.add("彰化縣");
            list.add("南投縣");
            list.add("雲林縣");
            list.add("嘉義市");
            list.add("嘉義縣");
            list.add("台南市");
            list.add("高雄市");
            list.add("屏東縣");
            list.add("台東縣");
            list.add("花蓮縣");
            list.add("澎湖縣");

            bRice = true;
            bPig = false;
            bChicken = false;
            bFish = false;
            bFruit = false;
            bFlower = false;
            bSheep = false;

            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.gray));
            cbTrace.setEnabled(false);
            cbTrace.setChecked(false);

            cbDelta.setEnabled(false);
            cbDelta.setChecked(false);
            cbDelta.setTextColor(getResources().getColor(R.color.gray));
        } else if (spType.getSelectedItem().toString().equals("羊隻")) {
            list.add("雲林縣");
            list.add("彰化縣");

            bSheep = true;
            bPig = false;
            bChicken = false;
            bFish = false;
            bFruit = false;
            bFlower = false;
            bRice = false;

            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.gray));
            cbTrace.setEnabled(false);
            cbTrace.setChecked(false);

            cbDelta.setEnabled(false);
            cbDelta.setChecked(false);
            cbDelta.setTextColor(getResources().getColor(R.color.gray));
        } else if (spType.getSelectedItem().toString().equals("家禽")) {
            list.add("產地");

            bChicken = true;
            bFish = false;
            bFruit = false;
            bFlower = false;
            bPig = false;
            bSheep = false;
            bRice = false;

            //the checkboxes will be disabled.
            cbveg1.setTextColor(getResources().getColor(R.color.gray));
            cbveg2.setTextColor(getResources().getColor(R.color.gray));
            cbveg3.setTextColor(getResources().getColor(R.color.gray));
            cbveg4.setTextColor(getResources().getColor(R.color.gray));
            cbveg5.setTextColor(getResources().getColor(R.color.gray));
            cbveg1.setEnabled(false);
            cbveg2.setEnabled(false);
            cbveg3.setEnabled(false);
            cbveg4.setEnabled(false);
            cbveg5.setEnabled(false);

            cbTrace.setTextColor(getResources().getColor(R.color.gray));
            cbTrace.setEnabled(false);
            cbTrace.setChecked(false);

            cbDelta.setEnabled(false);
            cbDelta.setChecked(false);
            cbDelta.setTextColor(getResources().getColor(R.color.gray));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMarket.setAdapter(dataAdapter);

        //set init market
        if(bInit_setMarket){
            // dm.init_market is a position in the list of the first category shown; it applies
            // once, after which bInit_setMarket stays false.
            spMarket.setSelection(Integer.parseInt(dm.init_market));
            bInit_setMarket = false;
        }

        // set column widths
        setColumwidth();

        // populate OnItemSelectedListener
        spMarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // call different methods according to different market choices

                if(spMarket.getSelectedItem().equals("所有項目")){
                    // 所有項目 leaves multi-market mode: delta is allowed again and switchMarketname
                    // puts back the category's markets, with bGenetable off while it runs.
                    Log.d("markettrade debug", "Show ALL Item");
                    cbDelta.setEnabled(true);
                    bMkts = false;
                    bGenetable = false;
                    switchMarketname();
                    bGenetable = true;
                } else {
                    // A market choice rebuilds the URLs for the kept date and downloads; in
                    // multi-day mode the range queries stay and only the download repeats with the
                    // new market.
                    if(!bDaysTable) {
                        setOpendataUrl(mYear, mMonth, mDay);
                        doDownloadTasks();
                    } else { //if history doing, don't reset the date
                        doDownloadTasks();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void showLoadedToast() {
        // show Toast message
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.loaded, duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    private void addItemonSpinnerforType() {
        // Populate the type spinner
        List<String> list = new ArrayList<String>();
        // In multi-day mode the current category is saved in previousData before the list is
        // replaced, so leaving the mode can restore it.
        if(bDaysTable){
            list.add(historyItemname);
            list.add("所有項目");
            //record the previous type
            previousData = spType.getSelectedItem().toString();
        }else{
            list.add("蔬菜");
            list.add("水果");
            list.add("花卉");
            list.add("魚貨");
            list.add("家禽");
            list.add("毛豬");
            list.add("羊隻");
            list.add("糧價");
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(dataAdapter1);

        // First build: dm.init_type is a saved category index whose order differs from this list
        // for two entries, saved 2 meaning 魚貨 at position 3 and saved 3 meaning 花卉 at position 2,
        // so the switch corrects the plain setSelection above it.
        if(!bDaysTable && previousData.equals("NA")){
            spType.setSelection(Integer.parseInt(dm.init_type));
            switch (Integer.parseInt(dm.init_type)){
                case 0: //蔬菜
                    spType.setSelection(0);
                    break;
                case 1: //水果
                    spType.setSelection(1);
                    break;
                case 2: //魚貨
                    spType.setSelection(3);    //魚貨4 vs 花卉3
                    break;
                case 3: //花卉
                    spType.setSelection(2);
                    break;
                case 4: //家禽
                    spType.setSelection(4);
                    break;
                case 5: //毛豬
                    spType.setSelection(5);
                    break;
                case 6: //羊隻
                    spType.setSelection(6);
                    break;
                case 7: //糧價
                    spType.setSelection(7);
                    break;
                default: //蔬菜
                    spType.setSelection(0);
            }
        }else if(!bDaysTable && !previousData.equals("NA")){
            // Returning from multi-day mode: the saved category name is selected again, then
            // previousData goes back to NA.
            if(previousData.equals("蔬菜")){
                spType.setSelection(0);
            }else if(previousData.equals("水果")){
                spType.setSelection(1);
            }else if(previousData.equals("魚貨")){
                spType.setSelection(3); //魚貨4 vs 花卉3
            }else if(previousData.equals("花卉")){
                spType.setSelection(2);
            }else if(previousData.equals("家禽")){
                spType.setSelection(4);
            }else if(previousData.equals("毛豬")){
                spType.setSelection(5);
            }else if(previousData.equals("羊隻")){
                spType.setSelection(6);
            }else if(previousData.equals("糧價")){
                spType.setSelection(7);
            }else{
                spType.setSelection(0);
            }
            //reset previousData
            previousData = "NA";
        }

        // OnItemSelectedListener
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // call the switch Market Name to show the results
                if(spType.getSelectedItem().equals("所有項目")){
                    Log.d("markettrade debug", "Show ALL Type");
                    bDaysTable = false;
                    bDaysTable_InUse = false;
                    tvName.setText("作物名稱");
                    tvLower.setText("下價");

                    switchItemTypename();
                }else{
                    //set default values
                    tvName.setText("交易日期");
                    // Any other pick sets multi-day headers and resets keyword, multi-market mode
                    // and the change filter; for a real category addItemonSpinnerforMarket then
                    // runs setColumwidth, which replaces these headers, so they remain only in
                    // multi-day mode.
                    tvLower.setText("下價   交易量");
                    searchKeyword = ""; //reset search
                    bMkts = false; //reset info_mode
                    bDeltaFilter = false;
                    getDelta = 30;
                    if (item_search != null)
                        item_search.setIcon(R.drawable.ic_action_search);

                    //show market name--------
                    if(!bDaysTable)
                        addItemonSpinnerforMarket();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setInitDate() {
        try {
            //getting JSONArray obj
            JSONTokener jsonTokener = new JSONTokener(strRawData);
            JSONArray jsonArray = new JSONArray(jsonTokener);
            //getting JSONObj obj. for records
            JSONObject JsonObj = jsonArray.getJSONObject(0);
            String info = JsonObj.getString("交易日期");
            btDate.setText(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Rebuilds the table from strRawData and the comparison texts for the current category and
	 * mode; strFilter keeps rows whose name contains it. Besides drawing rows it sets the Days_*
	 * statistics and the bcheckRest and bcheckNoItems flags. A JSON failure is caught at the end,
	 * so rows added before it stay on screen.
	 */
	public void genDatatable(String strRawData, String strFilter) {
		// average of the current day, of the previous day and their change in
		// percent; all three carry over from row to row
		Double Item_Today = 0.0, Item_Pre = 0.0, Item_Delta = 0.0;

		int count = 0;

		// Status flags and every sub-item flag are cleared on each rebuild, so the flag a row icon
		// sets afterwards is the only one set when the chart or statistics code reads it.
		bcheckRest = false;
		bcheckNoItems = false;

		bChicken_white = false;
		bChicken_egg = false;
		bChicken_red_n = false;
		bChicken_red_m = false;
		bChicken_red_s = false;
		bChicken_black_1 = false;
		bChicken_black_2 = false;

		bGoose = false;
		bDuck1 = false;
		bDuck2 = false;
		bDuckEgg = false;

		bPig_total = false;
		bPig_75 = false;
		bPig_frezen = false;

		bRice_1 = false;
		bRice_2 = false;
		bRice_3 = false;
		bRice_4 = false;
		bRice_5 = false;

		try {
			// If the market spinner has no selection to give, the controls are rebuilt and
			// strMarketName keeps its earlier value.
			strMarketName = spMarket.getSelectedItem().toString();
		} catch (Exception e) {
			arrangeComponet();
		}

		Log.d("markettrade", "MarketName:" + strMarketName);

		// weight scales every displayed price and weight: 公斤 keeps 1, 台斤 uses 0.6, so a value of
		// 50 shows as 30.0.
		if (rgroup.getCheckedRadioButtonId() == R.id.rbk) {
			weight = 1;
			weightName = "公斤";
		} else {
			weight = 0.6;
			weightName = "台斤";
		}

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT);

		// tt1 is the same layout as tlDatatable; it is emptied before any row is added, so even a
		// failed parse leaves a blank table.
		TableLayout tt1 = (TableLayout) getView().findViewById(R.id.datatable);

		tt1.removeAllViews();

		try {
			// The comparison window is parsed only when change is shown or filtered, the earlier
			// period only in multi-day or multi-market mode; otherwise the arrays from an earlier
			// rebuild stay.
			if (cbDelta.isChecked() || bDeltaFilter) {
				// get last day data
				JSONTokener tokener_previousDay = new JSONTokener(strRawData_previousDay);
				finalResult_previousDay = new JSONArray(tokener_previousDay);
			}

			if (bDaysTable || bMkts) {
				// get last day data
				JSONTokener tokener_previous = new JSONTokener(strRawData_previous);
				finalResult_previous = new JSONArray(tokener_previous);
			}

			JSONTokener tokener = new JSONTokener(strRawData);
			JSONArray finalResult = new JSONArray(tokener);

			// For produce, btDate shows the trade date of the first record that is not marked
			// rest, which may differ from the date that was asked for.
			for (int i = 0; i < finalResult.length(); i++) {
				if (!bRice && !bSheep && !bPig && !bChicken && !bFish) {
					if (finalResult.length() > 0) {
						if (!finalResult.getJSONObject(i)
								.getString("作物代號").equals("rest")) {
							String trDate = finalResult.getJSONObject(i)
									.getString("交易日期");
							btDate.setText(trDate);
							break;
						}
					}
				}
			}

			// Poultry comes from four separate tables; each record of each table adds a group of
			// rows and raises count.
			if (bChicken) { // for chicken
				JSONTokener tokener2 = new JSONTokener(strRawData2);
				JSONArray finalResult2 = new JSONArray(tokener2);// table 2 (紅羽)

				JSONTokener tokener3 = new JSONTokener(strRawData3);
				JSONArray finalResult3 = new JSONArray(tokener3);// table 3 (黑羽)

				JSONTokener tokener4 = new JSONTokener(strRawData4);
				JSONArray finalResult4 = new JSONArray(tokener4);// table 4 (鵝、鴨)

				// once a record reports 休市 the item stays closed for the
				// following records
				boolean bWhiteRest = false, bEggRest = false;

				/* Table 1 (白肉雞╱蛋) */
				for (int i = 0; i < finalResult.length(); i++) {
					count++;
					Log.d("chicken", "chicken1");

					JSONObject insideObject2 = finalResult.getJSONObject(i);
					if (insideObject2.getString("白肉雞(2.0Kg以上)").equals("休市"))
						bWhiteRest = true;
					if (insideObject2.getString("雞蛋(產地)").equals("休市"))
						bEggRest = true;

					double chicken_white_run, chicken_r2;

					// Values are divided by 0.6 before the unit factor, as in the poultry chart,
					// so 36 shows as 60.0 in 公斤 and 36.0 in 台斤; closed items show 休市 instead.
					if (!bWhiteRest)
						chicken_white_run = insideObject2.getDouble(
								"白肉雞(2.0Kg以上)") / 0.6;
					else
						chicken_white_run = 0.0;
					if (!bEggRest)
						chicken_r2 = insideObject2.getDouble(
								"雞蛋(產地)") / 0.6;
					else
						chicken_r2 = 0.0;

					TableRow r1 = new TableRow(getActivity());
					TableRow r2 = new TableRow(getActivity());
					r1.setLayoutParams(params);
					r2.setLayoutParams(params);
					final TextView white_chicken = new TextView(getActivity());
					final TextView chicken_egg = new TextView(getActivity());
					TextView white_chicken_gap = new TextView(getActivity());
					TextView chicken_egg_gap = new TextView(getActivity());
					TextView white_chicken_r = new TextView(getActivity());
					TextView chicken_egg_r = new TextView(getActivity());
					ImageView white_chicken_adv = new ImageView(getActivity());
					white_chicken_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_egg_adv = new ImageView(getActivity());
					chicken_egg_adv.setImageResource(R.drawable.ic_adv);

					white_chicken.setText("白肉雞");
					chicken_egg.setText("雞蛋");
					// Each icon handler sets its own sub-item flag before opening the advanced
					// dialog, which is how the chart later knows which field and endpoint to use.
					View.OnClickListener ocl2 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_white = true;
								showAdvDialog(white_chicken.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl3 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_egg = true;
								showAdvDialog(chicken_egg.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					white_chicken_adv.setOnClickListener(ocl2);
					chicken_egg_adv.setOnClickListener(ocl3);

					white_chicken.setWidth(intWindowWidth / 4 + 50);
					white_chicken.setTextSize(18);
					chicken_egg.setWidth(intWindowWidth / 4 + 50);
					chicken_egg.setTextSize(18);
					white_chicken_gap.setWidth(intWindowWidth / 5);

					// getHighLowAver
					if (bWhiteRest)
						white_chicken_r.setText("休市");
					else
						white_chicken_r.setText(String.format("%.1f",
								chicken_white_run * this.weight));
					white_chicken_r.setWidth(intWindowWidth / 3);
					white_chicken_r.setTextSize(18);

					if (bEggRest)
						chicken_egg_r.setText("休市");
					else
						chicken_egg_r.setText(String.format("%.1f",
								chicken_r2 * this.weight));
					chicken_egg_r.setWidth(intWindowWidth / 3);
					chicken_egg_r.setTextSize(18);

					r1.addView(white_chicken);
					r1.addView(white_chicken_gap);
					r1.addView(white_chicken_r);
					r1.addView(white_chicken_adv);
					r2.addView(chicken_egg);
					r2.addView(chicken_egg_gap);
					r2.addView(chicken_egg_r);
					r2.addView(chicken_egg_adv);

					// The second row of each pair is grey, striping the table.
					r2.setBackgroundResource(R.color.gray);

					tt1.addView(r1);
					tt1.addView(r2);
				}

				/* Table 2 */
				boolean bRedNorthRest = false, bRedMidRest = false, bRedSouthRest = false;

				// Red-feather records give three rows each, one per region, with the same
				// closed-market handling as the first table.
				for (int i = 0; i < finalResult2.length(); i++) {
					Log.d("chicken", "chicken2");
					count++;
					JSONObject insideObject3 = finalResult2.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject3.getString("紅羽土雞北區").equals("休市"))
						bRedNorthRest = true;
					if (insideObject3.getString("紅羽土雞中區").equals("休市"))
						bRedMidRest = true;
					if (insideObject3.getString("紅羽土雞南區").equals("休市"))
						bRedSouthRest = true;

					double chicken_r1, chicken_r2, chicken_r3;
					if (!bRedNorthRest)
						chicken_r1 = insideObject3.getDouble(
								"紅羽土雞北區") / 0.6;
					else
						chicken_r1 = 0.0;
					if (!bRedMidRest)
						chicken_r2 = insideObject3.getDouble(
								"紅羽土雞中區") / 0.6;
					else
						chicken_r2 = 0.0;
					if (!bRedSouthRest)
						chicken_r3 = insideObject3.getDouble(
								"紅羽土雞南區") / 0.6;
					else
						chicken_r3 = 0.0;

					TableRow r31 = new TableRow(getActivity());
					TableRow r32 = new TableRow(getActivity());
					TableRow r33 = new TableRow(getActivity());
					r31.setLayoutParams(params);
					r32.setLayoutParams(params);
					r33.setLayoutParams(params);

					final TextView chicken_red_n = new TextView(getActivity());
					final TextView chicken_red_m = new TextView(getActivity());
					final TextView chicken_red_s = new TextView(getActivity());
					TextView chicken_red_n_gap = new TextView(getActivity());
					TextView chicken_red_m_gap = new TextView(getActivity());
					TextView chicken_red_s_gap = new TextView(getActivity());
					TextView chicken_red_n_r = new TextView(getActivity());
					TextView chicken_red_m_r = new TextView(getActivity());
					TextView chicken_red_s_r = new TextView(getActivity());
					ImageView chicken_red_n_adv = new ImageView(getActivity());
					chicken_red_n_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_red_m_adv = new ImageView(getActivity());
					chicken_red_m_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_red_s_adv = new ImageView(getActivity());
					chicken_red_s_adv.setImageResource(R.drawable.ic_adv);

					chicken_red_n.setText("紅羽土雞北區");
					chicken_red_m.setText("紅羽土雞中區");
					chicken_red_s.setText("紅羽土雞南區");

					View.OnClickListener ocl4 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_n = true;
								showAdvDialog(chicken_red_n.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl5 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_m = true;
								showAdvDialog(chicken_red_m.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl6 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_s = true;
								showAdvDialog(chicken_red_s.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					chicken_red_n_adv.setOnClickListener(ocl4);
					chicken_red_m_adv.setOnClickListener(ocl5);
					chicken_red_s_adv.setOnClickListener(ocl6);

					chicken_red_n.setWidth(intWindowWidth / 4 + 50);
					chicken_red_n.setTextSize(18);
					chicken_red_m.setWidth(intWindowWidth / 4 + 50);
					chicken_red_m.setTextSize(18);
					chicken_red_s.setWidth(intWindowWidth / 4 + 50);
					chicken_red_s.setTextSize(18);

					chicken_red_n_gap.setWidth(intWindowWidth / 5);
					chicken_red_m_gap.setWidth(intWindowWidth / 5);
					chicken_red_s_gap.setWidth(intWindowWidth / 5);

					// getHighLowAver
					if (bRedNorthRest)
						chicken_red_n_r.setText("休市");
					else
						chicken_red_n_r.setText(String.format("%.1f", this.weight
								* chicken_r1));
					chicken_red_n_r.setWidth(intWindowWidth / 3);
					chicken_red_n_r.setTextSize(18);

					if (bRedMidRest)
						chicken_red_m_r.setText("休市");
					else
						chicken_red_m_r.setText(String.format("%.1f", this.weight
								* chicken_r2));
					chicken_red_m_r.setWidth(intWindowWidth / 3);
					chicken_red_m_r.setTextSize(18);

					if (bRedSouthRest)
						chicken_red_s_r.setText("休市");
					else
						chicken_red_s_r.setText(String.format("%.1f", chicken_r3
								* this.weight));
					chicken_red_s_r.setWidth(intWindowWidth / 3);
					chicken_red_s_r.setTextSize(18);

					r31.addView(chicken_red_n);
					r31.addView(chicken_red_n_gap);
					r31.addView(chicken_red_n_r);
					r31.addView(chicken_red_n_adv);
					r32.addView(chicken_red_m);
					r32.addView(chicken_red_m_gap);
					r32.addView(chicken_red_m_r);
					r32.addView(chicken_red_m_adv);
					r33.addView(chicken_red_s);
					r33.addView(chicken_red_s_gap);
					r33.addView(chicken_red_s_r);
					r33.addView(chicken_red_s_adv);

					r32.setBackgroundResource(R.color.gray);

					tt1.addView(r31);
					tt1.addView(r32);
					tt1.addView(r33);
				}

				/* Table 3 */
				boolean bBlack1Rest = false, bBlack2Rest = false;

				// Black-feather records give two rows each, with the first row grey.
				for (int i = 0; i < finalResult3.length(); i++) {
					Log.d("chicken", "chicken3");
					count++;
					JSONObject insideObject4 = finalResult3.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject4.getString("黑羽土雞舍飼(南區)公").equals("休市"))
						bBlack1Rest = true;
					if (insideObject4.getString("黑羽土雞舍飼(南區)母").equals("休市"))
						bBlack2Rest = true;

					double chicken_black_r1, chicken_black_r2;
					if (!bBlack1Rest)
						chicken_black_r1 = insideObject4.getDouble(
								"黑羽土雞舍飼(南區)公") / 0.6;
					else
						chicken_black_r1 = 0.0;
					if (!bBlack2Rest)
						chicken_black_r2 = insideObject4.getDouble(
								"黑羽土雞舍飼(南區)母") / 0.6;
					else
						chicken_black_r2 = 0.0;

					TableRow r41 = new TableRow(getActivity());
					TableRow r42 = new TableRow(getActivity());
					r41.setLayoutParams(params);
					r42.setLayoutParams(params);

					final TextView chicken_black_n = new TextView(getActivity());
					final TextView chicken_black_m = new TextView(getActivity());
					TextView chicken_black_n_gap = new TextView(getActivity());
					TextView chicken_black_m_gap = new TextView(getActivity());
					TextView chicken_black_n_r = new TextView(getActivity());
					TextView chicken_black_m_r = new TextView(getActivity());
					ImageView chicken_black_n_adv = new ImageView(getActivity());
					chicken_black_n_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_black_m_adv = new ImageView(getActivity());
					chicken_black_m_adv.setImageResource(R.drawable.ic_adv);

					chicken_black_n.setText("黑羽土雞舍飼(南區)公");
					chicken_black_m.setText("黑羽土雞舍飼(南區)母");

					View.OnClickListener ocl7 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_black_1 = true;
								showAdvDialog(chicken_black_n.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl8 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_black_2 = true;
								showAdvDialog(chicken_black_m.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					chicken_black_n_adv.setOnClickListener(ocl7);
					chicken_black_m_adv.setOnClickListener(ocl8);

					chicken_black_n.setWidth(intWindowWidth / 4 + 50);
					chicken_black_n.setTextSize(18);
					chicken_black_m.setWidth(intWindowWidth / 4 + 50);
					chicken_black_m.setTextSize(18);
					chicken_black_n_gap.setWidth(intWindowWidth / 5);
					chicken_black_m_gap.setWidth(intWindowWidth / 5);

					if (bBlack1Rest)
						chicken_black_n_r.setText("休市");
					else
						chicken_black_n_r.setText(String.format("%.1f",
								chicken_black_r1 * this.weight));
					chicken_black_n_r.setWidth(intWindowWidth / 3);
					chicken_black_n_r.setTextSize(18);

					if (bBlack2Rest)
						chicken_black_m_r.setText("休市");
					else
						chicken_black_m_r.setText(String.format("%.1f",
								this.weight * chicken_black_r2));
					chicken_black_m_r.setWidth(intWindowWidth / 3);
					chicken_black_m_r.setTextSize(18);

					r41.addView(chicken_black_n);
					r41.addView(chicken_black_n_gap);
					r41.addView(chicken_black_n_r);
					r41.addView(chicken_black_n_adv);
					r42.addView(chicken_black_m);
					r42.addView(chicken_black_m_gap);
					r42.addView(chicken_black_m_r);
					r42.addView(chicken_black_m_adv);
					r41.setBackgroundResource(R.color.gray);

					tt1.addView(r41);
					tt1.addView(r42);
				}

				/* Table 4 */
				boolean bGooseRest = false, bDuck1Rest = false, bDuck2Rest = false, bDuckEggRest = false;

				// Goose and duck records give four rows each, with the first and third grey.
				for (int i = 0; i < finalResult4.length(); i++) {
					Log.d("chicken", "Goose & Duck");
					count++;
					JSONObject insideObject5 = finalResult4.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject5.getString("肉鵝(白羅曼)").equals("休市"))
						bGooseRest = true;
					if (insideObject5.getString("正番鴨(公)").equals("休市"))
						bDuck1Rest = true;
					if (insideObject5.getString("土番鴨(75天)").equals("休市"))
						bDuck2Rest = true;
					if (insideObject5.getString("鴨蛋(新蛋)(台南)").equals("休市"))
						bDuckEggRest = true;

					double goose_r1, goose_r2, goose_r3, goose_r4;
					if (!bGooseRest)
						goose_r1 = insideObject5.getDouble("肉鵝(白羅曼)") / 0.6;
					else
						goose_r1 = 0.0;
					if (!bDuck1Rest)
						goose_r2 = insideObject5.getDouble("正番鴨(公)") / 0.6;
					else
						goose_r2 = 0.0;
					if (!bDuck2Rest)
						goose_r3 = insideObject5.getDouble("土番鴨(75天)") / 0.6;
					else
						goose_r3 = 0.0;
					if (!bDuckEggRest)
						goose_r4 = insideObject5.getDouble("鴨蛋(新蛋)(台南)") / 0.6;
					else
						goose_r4 = 0.0;

					TableRow r5 = new TableRow(getActivity());
					TableRow r6 = new TableRow(getActivity());
					TableRow r7 = new TableRow(getActivity());
					TableRow r8 = new TableRow(getActivity());
					r5.setLayoutParams(params);
					r6.setLayoutParams(params);
					r7.setLayoutParams(params);
					r8.setLayoutParams(params);

					final TextView goose = new TextView(getActivity());
					final TextView Duck1 = new TextView(getActivity());
					final TextView Duck2 = new TextView(getActivity());
					final TextView Duck_egg = new TextView(getActivity());
					TextView goose_gap = new TextView(getActivity());
					TextView Duck1_gap = new TextView(getActivity());
					TextView Duck2_gap = new TextView(getActivity());
					TextView Duck_egg_gap = new TextView(getActivity());
					TextView goose_r = new TextView(getActivity());
					TextView Duck1_r = new TextView(getActivity());
					TextView Duck2_r = new TextView(getActivity());
					TextView Duck_egg_r = new TextView(getActivity());
					ImageView goose_adv = new ImageView(getActivity());
					goose_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck1_adv = new ImageView(getActivity());
					Duck1_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck2_adv = new ImageView(getActivity());
					Duck2_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck_egg_adv = new ImageView(getActivity());
					Duck_egg_adv.setImageResource(R.drawable.ic_adv);

					goose.setText("肉鵝(白羅曼)");
					Duck1.setText("正番鴨(公)");
					Duck2.setText("土番鴨(75天)");
					Duck_egg.setText("鴨蛋(新蛋)(台南)");

					View.OnClickListener ocl9 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bGoose = true;
								showAdvDialog(goose.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl10 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuck1 = true;
								showAdvDialog(Duck1.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl11 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuck2 = true;
								showAdvDialog(Duck2.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl12 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuckEgg = true;
								showAdvDialog(Duck_egg.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					goose_adv.setOnClickListener(ocl9);
					Duck1_adv.setOnClickListener(ocl10);
					Duck2_adv.setOnClickListener(ocl11);
					Duck_egg_adv.setOnClickListener(ocl12);

					goose.setWidth(intWindowWidth / 4 + 50);
					goose.setTextSize(18);
					Duck1.setWidth(intWindowWidth / 4 + 50);
					Duck1.setTextSize(18);
					Duck2.setWidth(intWindowWidth / 4 + 50);
					Duck2.setTextSize(18);
					Duck_egg.setWidth(intWindowWidth / 4 + 50);
					Duck_egg.setTextSize(18);

					goose_gap.setWidth(intWindowWidth / 5);
					Duck1_gap.setWidth(intWindowWidth / 5);
					Duck2_gap.setWidth(intWindowWidth / 5);
					Duck_egg_gap.setWidth(intWindowWidth / 5);

					if (bGooseRest)
						goose_r.setText("休市");
					else
						goose_r.setText(String.format("%.1f", this.weight
								* goose_r1));
					goose_r.setWidth(intWindowWidth / 3);
					goose_r.setTextSize(18);

					if (bDuck1Rest)
						Duck1_r.setText("休市");
					else
						Duck1_r.setText(String.format("%.1f", this.weight
								* goose_r2));
					Duck1_r.setWidth(intWindowWidth / 3);
					Duck1_r.setTextSize(18);

					if (bDuck2Rest)
						Duck2_r.setText("休市");
					else
						Duck2_r.setText(String.format("%.1f", goose_r3
								* this.weight));
					Duck2_r.setWidth(intWindowWidth / 3);
					Duck2_r.setTextSize(18);

					if (bDuckEggRest)
						Duck_egg_r.setText("休市");
					else
						Duck_egg_r.setText(String.format("%.1f", goose_r4
								* this.weight));
					Duck_egg_r.setWidth(intWindowWidth / 3);
					Duck_egg_r.setTextSize(18);

					r5.addView(goose);
					r5.addView(goose_gap);
					r5.addView(goose_r);
					r5.addView(goose_adv);
					r5.setBackgroundResource(R.color.gray);
					r6.addView(Duck1);
					r6.addView(Duck1_gap);
					r6.addView(Duck1_r);
					r6.addView(Duck1_adv);
					r7.addView(Duck2);
					r7.addView(Duck2_gap);
					r7.addView(Duck2_r);
					r7.addView(Duck2_adv);
					r7.setBackgroundResource(R.color.gray);
					r8.addView(Duck_egg);
					r8.addView(Duck_egg_gap);
					r8.addView(Duck_egg_r);
					r8.addView(Duck_egg_adv);

					tt1.addView(r5);
					tt1.addView(r6);
					tt1.addView(r7);
					tt1.addView(r8);
				}

			} else {

				if (bPig) {
					// Pig records are not filtered by market here, because the download already
					// asked for the selected market.
					for (int i = 0; i < finalResult.length(); i++) {
						count++;
						Log.d("pig", "pig");
						JSONObject insideObject6 = finalResult.getJSONObject(i);
						// **計算交易總頭數 ，平均重量，平均價格
						// 交易總頭數
						int Pig_total = insideObject6.getInt("成交頭數-總數");
						double Pig_avgW_total = insideObject6.getDouble("成交頭數-平均重量");
						double Pig_AvgP_total = insideObject6.getDouble("成交頭數-平均價格");
						// 規格豬
						int Pig_75 = insideObject6.getInt("規格豬(75公斤以上)-頭數");
						double Pig_avgW_75 = insideObject6
								.getDouble("規格豬(75公斤以上)-平均重量");
						double Pig_avgP_75 = insideObject6
								.getDouble("規格豬(75公斤以上)-平均價格");
						// 冷凍廠
						int Pig_frezen = insideObject6.getInt("冷凍廠-頭數");
						double Pig_avgW_frezen = insideObject6.getDouble("冷凍廠-平均重量");
						double Pig_avgP_frezen = insideObject6.getDouble("冷凍廠-平均價格");

						TableRow pig_r1 = new TableRow(getActivity());
						TableRow pig_r2 = new TableRow(getActivity());
						TableRow pig_r3 = new TableRow(getActivity());
						pig_r1.setLayoutParams(params);
						pig_r2.setLayoutParams(params);
						pig_r3.setLayoutParams(params);

						final TextView Pig_transaction = new TextView(getActivity());
						final TextView Pig_75_near = new TextView(getActivity());
						final TextView Pig_frezen_near = new TextView(getActivity());
						TextView Pig_transaction_avgW = new TextView(getActivity());
						TextView Pig_transaction_result_avrW = new TextView(getActivity());
						TextView Pig_transaction_avgP = new TextView(getActivity());
						TextView Pig_75_near_avgW = new TextView(getActivity());
						TextView Pig_75_near_result_avrW = new TextView(getActivity());
						TextView Pig_75_near_avgP = new TextView(getActivity());
						TextView Pig_frezen_near_avgW = new TextView(getActivity());
						TextView Pig_frezen_near_result_avrW = new TextView(getActivity());
						TextView Pig_frezen_near_avgP = new TextView(getActivity());
						ImageView Pig_transaction_adv = new ImageView(getActivity());
						Pig_transaction_adv.setImageResource(R.drawable.ic_adv);
						ImageView Pig_75_near_adv = new ImageView(getActivity());
						Pig_75_near_adv.setImageResource(R.drawable.ic_adv);
						ImageView Pig_frezen_near_adv = new ImageView(getActivity());
						Pig_frezen_near_adv.setImageResource(R.drawable.ic_adv);

						Pig_transaction.setText("交易總數");
						Pig_75_near.setText("75公斤以上規格豬");
						Pig_frezen_near.setText("冷凍廠");

						View.OnClickListener ocl_pig = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_total = true;
									showAdvDialog(Pig_transaction.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						View.OnClickListener ocl_pig_75 = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_75 = true;
									showAdvDialog(Pig_75_near.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						View.OnClickListener ocl_pig_frezen = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_frezen = true;
									showAdvDialog(Pig_frezen_near.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						Pig_transaction_adv.setOnClickListener(ocl_pig);
						Pig_75_near_adv.setOnClickListener(ocl_pig_75);
						Pig_frezen_near_adv.setOnClickListener(ocl_pig_frezen);

						Pig_transaction.setWidth(intWindowWidth / 5 + 40);
						Pig_transaction.setTextSize(18);
						Pig_75_near.setWidth(intWindowWidth / 5 + 40);
						Pig_75_near.setTextSize(18);
						Pig_frezen_near.setWidth(intWindowWidth / 5 + 40);
						Pig_frezen_near.setTextSize(18);

						// Head counts are shown unchanged; average weights and prices get the unit
						// factor and one decimal.
						Pig_transaction_avgW.setText(String.valueOf(Pig_total));
						Pig_transaction_avgW.setWidth(intWindowWidth / 5);
						Pig_transaction_avgW.setTextSize(18);
						Pig_transaction_result_avrW.setText(String.format("%.1f",
								Pig_avgW_total * this.weight));
						Pig_transaction_result_avrW.setWidth(intWindowWidth / 5);
						Pig_transaction_result_avrW.setTextSize(18);
						Pig_transaction_avgP.setText(String.format("%.1f",
								this.weight * Pig_AvgP_total));
						Pig_transaction_avgP.setWidth(intWindowWidth / 5);
						Pig_transaction_avgP.setTextSize(18);

						Pig_75_near_avgW.setText(String.valueOf(Pig_75));
						Pig_75_near_avgW.setWidth(intWindowWidth / 5);
						Pig_75_near_avgW.setTextSize(18);
						Pig_75_near_result_avrW.setText(String.format("%.1f",
								this.weight * Pig_avgW_75));
						Pig_75_near_result_avrW.setWidth(intWindowWidth / 5);
						Pig_75_near_result_avrW.setTextSize(18);
						Pig_75_near_avgP.setText(String.format("%.1f",
								Pig_avgP_75 * this.weight));
						Pig_75_near_avgP.setWidth(intWindowWidth / 5);
						Pig_75_near_avgP.setTextSize(18);

						Pig_frezen_near_avgW.setText(String.valueOf(Pig_frezen));
						Pig_frezen_near_avgW.setWidth(intWindowWidth / 5);
						Pig_frezen_near_avgW.setTextSize(18);
						Pig_frezen_near_result_avrW.setText(String.format("%.1f",
								Pig_avgW_frezen * this.weight));
						Pig_frezen_near_result_avrW.setWidth(intWindowWidth / 5);
						Pig_frezen_near_result_avrW.setTextSize(18);
						Pig_frezen_near_avgP.setText(String.format("%.1f",
								Pig_avgP_frezen * this.weight));
						Pig_frezen_near_avgP.setWidth(intWindowWidth / 5);
						Pig_frezen_near_avgP.setTextSize(18);

						pig_r1.addView(Pig_transaction);
						pig_r1.addView(Pig_transaction_avgW);
						pig_r1.addView(Pig_transaction_result_avrW);
						pig_r1.addView(Pig_transaction_avgP);
						pig_r1.addView(Pig_transaction_adv);

						pig_r2.addView(Pig_75_near);
						pig_r2.addView(Pig_75_near_avgW);
						pig_r2.addView(Pig_75_near_result_avrW);
						pig_r2.addView(Pig_75_near_avgP);
						pig_r2.addView(Pig_75_near_adv);
						pig_r2.setBackgroundResource(R.color.gray);

						pig_r3.addView(Pig_frezen_near);
						pig_r3.addView(Pig_frezen_near_avgW);
						pig_r3.addView(Pig_frezen_near_result_avrW);
						pig_r3.addView(Pig_frezen_near_avgP);
						pig_r3.addView(Pig_frezen_near_adv);

						// The total row is always added; the 75 kg and freezer rows only when
						// their head count is positive.
						tt1.addView(pig_r1);

						if (Pig_75 > 0)
							tt1.addView(pig_r2);
						if (Pig_frezen > 0)
							tt1.addView(pig_r3);
					}
				} else {
					if (bSheep) {

						for (int i = 0; i < finalResult.length(); i++) {
							count++;
							Log.d("sheep", "sheep");
							JSONObject insideObject6 = finalResult
									.getJSONObject(i);

							// Sheep rows come only from records whose shortName equals the
							// selected market.
							if (insideObject6.getString("shortName").equals(
									strMarketName)) {
								String Sheep_transaction_name = insideObject6.getString("productName"); // 品名
								// 交易總數
								int Sheep_transaction = insideObject6
										.getInt("quantity");
								// 平均重量
								int Sheep_transaction_avgW_ori = insideObject6
										.getInt("avgWeight");
								// 平均價格
								int Sheep_transaction_avgP_ori = insideObject6
										.getInt("avgPrice");

								TableRow Shr = new TableRow(getActivity());
								Shr.setLayoutParams(params);
								final TextView Sheep_tranction = new TextView(getActivity());
								TextView Sheep_tranction_t = new TextView(getActivity());// 交易總數
								TextView Sheep_tranction_avg_w = new TextView(
										getActivity());// 平均重量
								TextView Sheep_tranction_avg_p = new TextView(
										getActivity());// 平均價格
								ImageView Sheep_adv = new ImageView(getActivity());
								Sheep_adv.setImageResource(R.drawable.ic_adv);
								Sheep_adv.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bPig_total = true;
											showAdvDialog(Sheep_tranction.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								});

								Sheep_tranction.setWidth(intWindowWidth / 5 + 40);
								Sheep_tranction.setTextSize(18);
								Sheep_tranction_t.setWidth(intWindowWidth / 5);
								Sheep_tranction_t.setTextSize(18);
								Sheep_tranction_avg_w
										.setWidth(intWindowWidth / 5);
								Sheep_tranction_avg_w.setTextSize(18);
								Sheep_tranction_avg_p
										.setWidth(intWindowWidth / 5);
								Sheep_tranction_avg_p.setTextSize(18);

								Sheep_tranction.setText(Sheep_transaction_name);
								Sheep_tranction_t.setText(String
										.valueOf(Sheep_transaction));
								Sheep_tranction_avg_w.setText(String.format(
										"%.1f", Sheep_transaction_avgW_ori
												* this.weight));
								Sheep_tranction_avg_p.setText(String.format(
										"%.1f", Sheep_transaction_avgP_ori
												* this.weight));

								Shr.addView(Sheep_tranction);
								Shr.addView(Sheep_tranction_t);
								Shr.addView(Sheep_tranction_avg_w);
								Shr.addView(Sheep_tranction_avg_p);
								Shr.addView(Sheep_adv);
								tt1.addView(Shr);
							}
						}

					} else {
						if (bRice) {
							// Each rice record yields five rows, one per kind; the first value
							// column is the pt_1 field times the unit, the second is the pt_2
							// field divided by 100 then times the unit, both with two decimals.
							for (int i = 0; i < finalResult.length(); i++) {
								count++;
								Log.d("Markettrade", "rice");
								JSONObject insideObject7 = finalResult
										.getJSONObject(i);
								TableRow Rice_1 = new TableRow(getActivity());
								TableRow Rice_2 = new TableRow(getActivity());
								TableRow Rice_3 = new TableRow(getActivity());
								TableRow Rice_4 = new TableRow(getActivity());
								TableRow Rice_5 = new TableRow(getActivity());
								Rice_1.setLayoutParams(params);
								Rice_2.setLayoutParams(params);
								Rice_3.setLayoutParams(params);
								Rice_4.setLayoutParams(params);
								Rice_5.setLayoutParams(params);

								final TextView pt_1japt = new TextView(getActivity());
								final TextView pt_1tsait = new TextView(getActivity());
								final TextView pt_1sangt = new TextView(getActivity());
								final TextView pt_1glutrt = new TextView(getActivity());
								final TextView pt_1glutlt = new TextView(getActivity());

								TextView pt_2japt_result_avrW = new TextView(getActivity());
								TextView pt_1japt_result_avrW = new TextView(getActivity());
								TextView pt_2tsait_result_avrW = new TextView(getActivity());
								TextView pt_1tsait_result_avrW = new TextView(getActivity());
								TextView pt_2sangt_result_avrW = new TextView(getActivity());
								TextView pt_1sangt_result_avrW = new TextView(getActivity());
								TextView pt_2glutrt_result_avrW = new TextView(getActivity());
								TextView pt_1glutrt_result_avrW = new TextView(getActivity());
								TextView pt_2glutlt_result_avrW = new TextView(getActivity());
								TextView pt_1glutlt_result_avrW = new TextView(getActivity());

								pt_1japt.setWidth(intWindowWidth / 4 + 50);
								pt_1japt.setTextSize(18);
								pt_1tsait.setWidth(intWindowWidth / 4 + 50);
								pt_1tsait.setTextSize(18);
								pt_1sangt.setWidth(intWindowWidth / 4 + 50);
								pt_1sangt.setTextSize(18);
								pt_1glutrt.setWidth(intWindowWidth / 4 + 50);
								pt_1glutrt.setTextSize(18);
								pt_1glutlt.setWidth(intWindowWidth / 4 + 50);
								pt_1glutlt.setTextSize(18);

								// **Rice articles
								pt_1japt.setText("稉種白米");
								pt_2japt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2japt_result_avrW.setTextSize(18);
								pt_2japt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1japt")
												* this.weight));
								pt_1japt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1japt_result_avrW.setTextSize(18);
								pt_1japt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2japt") / 100)
												* this.weight));
								ImageView pt_2japt_adv = new ImageView(getActivity());
								pt_2japt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice1 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_1 = true;
											showAdvDialog(pt_1japt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2japt_adv.setOnClickListener(ocl_rice1);
								Rice_1.addView(pt_1japt);
								Rice_1.addView(pt_2japt_result_avrW);
								Rice_1.addView(pt_1japt_result_avrW);
								Rice_1.addView(pt_2japt_adv);

								pt_1tsait.setText("硬秈白米");
								pt_2tsait_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2tsait_result_avrW.setTextSize(18);
								pt_2tsait_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1tsait")
												* this.weight));
								pt_1tsait_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1tsait_result_avrW.setTextSize(18);
								pt_1tsait_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2tsait") / 100)
												* this.weight));
								ImageView pt_2tsait_adv = new ImageView(getActivity());
								pt_2tsait_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice2 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_2 = true;
											showAdvDialog(pt_1tsait.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2tsait_adv.setOnClickListener(ocl_rice2);
								Rice_2.addView(pt_1tsait);
								Rice_2.addView(pt_2tsait_result_avrW);
								Rice_2.addView(pt_1tsait_result_avrW);
								Rice_2.addView(pt_2tsait_adv);

								pt_1sangt.setText("軟秈白米");
								pt_2sangt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2sangt_result_avrW.setTextSize(18);
								pt_2sangt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1sangt")
												* this.weight));
								pt_1sangt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1sangt_result_avrW.setTextSize(18);
								pt_1sangt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2sangt") / 100)
												* this.weight));
								ImageView pt_2sangt_adv = new ImageView(getActivity());
								pt_2sangt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice3 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_3 = true;
											showAdvDialog(pt_1sangt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2sangt_adv.setOnClickListener(ocl_rice3);
								Rice_3.addView(pt_1sangt);
								Rice_3.addView(pt_2sangt_result_avrW);
								Rice_3.addView(pt_1sangt_result_avrW);
								Rice_3.addView(pt_2sangt_adv);

								pt_1glutrt.setText("圓糯白米");
								pt_2glutrt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2glutrt_result_avrW.setTextSize(18);
								pt_2glutrt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1glutrt")
												* this.weight));
								pt_1glutrt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1glutrt_result_avrW.setTextSize(18);
								pt_1glutrt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2glutrt") / 100)
												* this.weight));
								ImageView pt_2glutrt_adv = new ImageView(getActivity());
								pt_2glutrt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice4 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_4 = true;
											showAdvDialog(pt_1glutrt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2glutrt_adv.setOnClickListener(ocl_rice4);
								Rice_4.addView(pt_1glutrt);
								Rice_4.addView(pt_2glutrt_result_avrW);
								Rice_4.addView(pt_1glutrt_result_avrW);
								Rice_4.addView(pt_2glutrt_adv);

								pt_1glutlt.setText("長糯白米");
								pt_2glutlt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2glutlt_result_avrW.setTextSize(18);
								pt_2glutlt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1glutlt")
												* this.weight));
								pt_1glutlt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1glutlt_result_avrW.setTextSize(18);
								pt_1glutlt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2glutlt") / 100)
												* this.weight));
								ImageView pt_2glutlt_adv = new ImageView(getActivity());
								pt_2glutlt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice5 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_5 = true;
											showAdvDialog(pt_1glutlt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2glutlt_adv.setOnClickListener(ocl_rice5);
								Rice_5.addView(pt_1glutlt);
								Rice_5.addView(pt_2glutlt_result_avrW);
								Rice_5.addView(pt_1glutlt_result_avrW);
								Rice_5.addView(pt_2glutlt_adv);

								// A rice row is added only when its pt_1 value is positive, so
								// kinds without a price are left out.
								if (insideObject7.getDouble("pt_1japt") > 0)
									tt1.addView(Rice_1);
								if (insideObject7.getDouble("pt_1tsait") > 0)
									tt1.addView(Rice_2);
								if (insideObject7.getDouble("pt_1sangt") > 0)
									tt1.addView(Rice_3);
								if (insideObject7.getDouble("pt_1glutrt") > 0)
									tt1.addView(Rice_4);
								if (insideObject7.getDouble("pt_1glutlt") > 0)
									tt1.addView(Rice_5);

							}
						} else {
							// Fish records are copied into parallel arrays, reordered by the sort
							// column, then filtered, drawn and summed.
							if (bFish) { // for fish
								String[] strMarketName_Ori = new String[finalResult
										.length()];
								String[] strItemName_Ori = new String[finalResult
										.length()];
								String[] strItemCode_Ori = new String[finalResult
										.length()];
								double[] deUpper_Ori = new double[finalResult
										.length()];
								double[] deMid_Ori = new double[finalResult
										.length()];
								double[] deLower_Ori = new double[finalResult
										.length()];
								double[] deAvg_Ori = new double[finalResult
										.length()];
								String[] deDate_Ori = new String[finalResult
										.length()];
								double[] deAmount_Ori = new double[finalResult
										.length()];

								// rearranged in display order
								final String[] strMarketName_Sorted = new String[finalResult.length()];
								String[] strItemName_Sorted = new String[finalResult.length()];
								String[] strItemCode_Sorted = new String[finalResult.length()];
								double[] deUpper_Sorted = new double[finalResult.length()];
								double[] deMid_Sorted = new double[finalResult.length()];
								double[] deLower_Sorted = new double[finalResult.length()];
								double[] deAvg_Sorted = new double[finalResult.length()];
								double[] deAmount_Sorted = new double[finalResult.length()];
								String[] deDate_Sorted = new String[finalResult.length()];

								String strTmpItemPercent = "";
								String strDate = ""; // trade date of the last record

								for (int i = 0; i < finalResult.length(); i++) {
									JSONObject insideObject6 = finalResult
											.getJSONObject(i);
									strMarketName_Ori[i] = insideObject6
											.getString("市場名稱");
									strItemName_Ori[i] = insideObject6
											.getString("魚貨名稱");
									strItemCode_Ori[i] = insideObject6
											.getString("品種代碼");

									deUpper_Ori[i] = insideObject6
											.getDouble("上價");
									deMid_Ori[i] = insideObject6
											.getDouble("中價");
									deLower_Ori[i] = insideObject6
											.getDouble("下價");
									deAvg_Ori[i] = insideObject6
											.getDouble("平均價");
									strDate = insideObject6
											.getString("交易日期");
									deDate_Ori[i] = strDate;
									deAmount_Ori[i] = insideObject6
											.getDouble("交易量");
								}

								double[] sortedTmp_gen = new double[finalResult
										.length()];
								double[] sortedTmp_Double = new double[finalResult
										.length()];
								String[] sortedTmp_Item = new String[finalResult.length()];

								// Sorting
								if (sorting_col.equals("upper")) {
									// Only the chosen column is copied; the sorted copy gives the
									// order and sortedTmp_Double keeps the unsorted values, so
									// each record can look up its own value.
									sortedTmp_gen = Arrays.copyOf(
											deUpper_Ori, deUpper_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deUpper_Ori,
											deUpper_Ori.length);
								} else if (sorting_col.equals("mid")) {
									sortedTmp_gen = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
								} else if (sorting_col.equals("lower")) {
									sortedTmp_gen = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
								} else if (sorting_col.equals("itemcode"))
									sortedTmp_Item = Arrays.copyOf(strItemCode_Ori,
											strItemCode_Ori.length);

								// Rearranging
								if (sorting_col.equals("itemcode")) {
									// The copy holds the same String references as
									// strItemCode_Ori, so == finds each record's own entry even
									// when two records share a code, and overwriting it with -1
									// stops another record from taking the same slot.
									Arrays.sort(sortedTmp_Item);
									for (int i = 0; i < sortedTmp_Item.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_Item.length; k++) {
											if (sortedTmp_Item[k] == strItemCode_Ori[i]) {
												sortedTmp_Item[k] = "-1";
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_Item.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
									}
								} else {
									// After sorting, record i takes the first unused slot k
									// holding its value, which is then marked -1; ascending puts
									// it at k, descending at length-1-k. Uppers 30, 10, 20 sort to
									// 10, 20, 30, so record 0 goes to slot 2, or slot 0 when
									// descending.
									Arrays.sort(sortedTmp_gen);
									for (int i = 0; i < sortedTmp_gen.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_gen.length; k++) {
											if (sortedTmp_gen[k] == sortedTmp_Double[i]) {
												sortedTmp_gen[k] = -1;
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_gen.length - pos - 1;
										if (asc)
											offset = pos;
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
									}
								}

								// Names in the trace list of this category; matching rows are
								// highlighted and, with trace on, are the only rows drawn.
								String[] data_traceItemList = dm
										.readTraceItemList(spType.getSelectedItem()
												.toString());

								strPreviousDay = "";
								double[] devTmp = new double[finalResult.length()];
								int devCount = 0;

								// need to know rest of market
								if (bDaysTable || bMkts) {
									// Earlier-period average weighted by amount over records of
									// the selected item with a positive average: (50×100 + 60×300)
									// / 400 = 57.5. With no such record the text is - and Item_Pre
									// becomes 0.
									Double Days_Sum_Today_previous = 0d;
									Days_amount_previous = 0;
									int count_previous = 0;
									for (int i = 0; i < finalResult_previous
											.length(); i++) {
										if (finalResult_previous.getJSONObject(i)
												.getDouble("平均價") > 0
												&& finalResult_previous
														.getJSONObject(i)
														.getString("品種代碼")
														.equals(selectedItemCode)) {
											Days_Sum_Today_previous = Days_Sum_Today_previous
													+ finalResult_previous
															.getJSONObject(i).getDouble(
																	"平均價")
													* finalResult_previous
															.getJSONObject(i)
															.getDouble("交易量");
											count_previous++;
											Days_amount_previous += finalResult_previous
													.getJSONObject(i).getDouble(
															"交易量");
										}
									}
									if (count_previous == 0) {
										Days_Avg_Previous = "-";
									} else {
										Days_Sum_Today_previous = Days_Sum_Today_previous / Days_amount_previous;
										Days_Avg_Previous = String.format("%.1f",
												(Days_Sum_Today_previous * this.weight));
									}
									Item_Pre = Days_Sum_Today_previous;
									Log.d("Markettrade debug", "previous Avg:"
											+ Days_Sum_Today_previous);
									Log.d("Markettrade debug", "previous Amount:"
											+ Days_amount_previous);

								}

								// Running totals over the rows actually drawn; deLowest starts at
								// 999999 so the first positive price replaces it.
								Days_amount = 0;
								double deHighest = 0, deLowest = 999999;
								double Days_Sum_Today = 0;

								for (int i = 0; i < finalResult.length(); i++) {
									// Final copies of the row's name and code for the click
									// handlers created in this iteration.
									final String itemname_current = strItemName_Sorted[i];
									final String itemcode_current = strItemCode_Sorted[i];

									// Rows whose name does not contain strFilter are skipped; an
									// empty filter keeps every row.
									if (!(strFilter != "" && strItemName_Sorted[i].contains(strFilter) || strFilter == ""))
										continue;

									TableRow r = new TableRow(getActivity());
									r.setLayoutParams(params);

									boolean bFound = false;
									for (String itmName : data_traceItemList) {
										if (strItemName_Sorted[i]
												.equals(itmName)) {
											bFound = true;
											r.setBackgroundResource(R.color.yellow);
											Log.d("marketrrade debug",
													"find trace item!");
											if (cbTrace.isChecked())
												break;
										}
									}

									// With trace on outside multi-day mode untraced rows are
									// skipped; in multi-day mode days with no trade amount are
									// skipped.
									if (cbTrace.isChecked() && !bFound && !bDaysTable
											|| bDaysTable && deAmount_Sorted[i] == 0)
										continue;

									// add color if selected and pre
									if (count % 2 == 0 && !bFound)
										r.setBackgroundResource(R.color.gray);
									// Striping uses count before it is raised: even rows turn grey
									// unless traced, and with trace on they use yellow2 instead.
									if (count % 2 == 0
											&& cbTrace.isChecked()
											&& !bDaysTable)
										r.setBackgroundResource(R.color.yellow2);

									TextView Item_Name = new TextView(getActivity()); // item
									Item_Name.setTextColor(getResources().getColor(R.color.blue));

									String strMarket = strMarketName_Sorted[i];

									// Change against the comparison window: among records of the
									// same fish and market, the first with another date sets
									// Item_Pre and ends the scan, while a same-date record met
									// before it sets Item_Today.
									if (cbDelta.isChecked() || bDeltaFilter) {
										for (int j = 0; j < finalResult_previousDay
												.length(); j++) {
											JSONObject previousObject = finalResult_previousDay
													.getJSONObject(j);
											if (previousObject.getString("魚貨名稱")
													.equals(strItemName_Sorted[i])
													&& !previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Pre = previousObject
														.getDouble("平均價");
												if (strPreviousDay
														.equals(""))
													strPreviousDay = previousObject
															.getString("交易日期");
												Log.d("markettrade debug",
														"previous trade date:"
																+ strPreviousDay);
												break;
											}
											if (previousObject.getString("魚貨名稱")
													.equals(strItemName_Sorted[i])
													&& previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Today = previousObject
														.getDouble("平均價");
											}
										}

										// Percent change, in which the unit factor cancels: today
										// 60 against 50 gives (60-50)/50×100 = +20.0; a zero base
										// gives 0.
										if (Item_Pre == 0)
											Item_Delta = 0.0;
										else
											Item_Delta = (Item_Today * this.weight - Item_Pre
													* this.weight)
													/ (Item_Pre * this.weight)
													* 100;

										// Outside multi-day mode a negative change turns the name
										// red and keeps its minus sign; otherwise a plus sign is
										// prefixed and the name stays blue.
										if (!(Item_Delta >= 0) && !bDaysTable) {
											strTmpItemPercent = String.format("%.1f",
													Item_Delta);
											Item_Name.setTextColor(getResources().getColor(R.color.red));
										} else {
											strTmpItemPercent = "+"
													+ String.format("%.1f",
															Item_Delta);
											Item_Name.setTextColor(getResources().getColor(R.color.blue));
										}
									}

									// With the change filter a row is dropped when its absolute
									// change is below getDelta: with 30, +20 is hidden and -35
									// kept.
									if (bDeltaFilter
											&& !(Math.abs(Item_Delta) >= getDelta))
										continue;

									count++;

									TextView Item_Upper = new TextView(getActivity());
									TextView Item_Mid = new TextView(getActivity());
									TextView Item_Low = new TextView(getActivity());
									TextView Item_Aver = new TextView(getActivity());

									ImageView img_adv = new ImageView(getActivity());
									img_adv.setImageResource(R.drawable.ic_adv);

									// Tapping the name opens the statistics dialog of the current
									// mode, or the web search dialog in a normal table; the
									// statistics strings are read at tap time, so they reflect the
									// last rebuild.
									View.OnClickListener ocl_10 = new View.OnClickListener() {
										public void onClick(View v) {
											if (bDaysTable)
												showDaysStatDialog(Days_Max,
														Days_Min,
														Days_Avg,
														Days_Avg_Previous);
											else if (bMkts)
												showMktsStatDialog(
														Days_Max, Days_Min,
														Days_Avg);
											else
												showItemDiaglog(itemname_current);
										}
									};

									// The sorted market array and the index are captured so the
									// icon reports this row's own market.
									final String[] marketNameArray_Sorted = strMarketName_Sorted;
									final int ii = i;
									img_adv.setOnClickListener(new View.OnClickListener() {
										public void onClick(View view) {
											if (bADClicked) {
												selectedItemCode = itemcode_current;
												selectedItemName = itemname_current;
												selectedMarketname = marketNameArray_Sorted[ii];
												showAdvDialog(itemname_current, marketNameArray_Sorted[ii]);
											}
											else showADNotClickedDialog();
										}
									});

									// The first cell shows the market in multi-market mode, the
									// trade date in multi-day mode and the item name otherwise,
									// with the change in brackets when it is shown or filtered.
									if (this.bMkts) {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											Item_Name.setText(strMarketName_Sorted[i]);
											Item_Name.setOnClickListener(ocl_10);
										} else {
											Item_Name.setText(strMarketName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
									} else if (bDaysTable) {
										Item_Name.setText(deDate_Sorted[i]);
										Item_Name.setOnClickListener(ocl_10);
									} else {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											Item_Name.setText(strItemName_Sorted[i]);
										} else {
											Item_Name.setText(strItemName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
										Item_Name.setOnClickListener(ocl_10);
									}

									// getHighestLowest
									double rowHighest = deHighest;
									// rowHighest is the largest price seen so far including this
									// row; it is stored in deHighest only after the row is added.
									// deLowest ignores zero prices.
									if (deUpper_Sorted[i] > rowHighest)
										rowHighest = deUpper_Sorted[i];
									if (deMid_Sorted[i] > rowHighest)
										rowHighest = deMid_Sorted[i];
									if (deLower_Sorted[i] > rowHighest)
										rowHighest = deLower_Sorted[i];

									if (deUpper_Sorted[i] > 0
											&& deUpper_Sorted[i] < deLowest)
										deLowest = deUpper_Sorted[i];
									if (deMid_Sorted[i] > 0
											&& deMid_Sorted[i] < deLowest)
										deLowest = deMid_Sorted[i];
									if (deLower_Sorted[i] > 0
											&& deLower_Sorted[i] < deLowest)
										deLowest = deLower_Sorted[i];

									Log.d("markettrade debug",
											"Days_amount:"
													+ deAmount_Sorted[i]);

									// Days_Sum_Today accumulates average times amount, so the
									// period average is volume-weighted: 40×100 plus 50×300 gives
									// 19000 / 400 = 47.5.
									Days_amount += deAmount_Sorted[i];
									double rowSum = Days_Sum_Today + deAvg_Sorted[i]
											* deAmount_Sorted[i];
									devTmp[devCount] = deAvg_Sorted[i];
									devCount++;

									Item_Name.setWidth(intWindowWidth / 5 + 50);
									Item_Name.setTextSize(18);

									// **Price Upper
									if (deUpper_Sorted[i] == 0) {
										// A zero price is shown as - in this column.
										Item_Upper.setText("  -");
									} else {
										Item_Upper.setText(String.format("%.1f",
												deUpper_Sorted[i]
														* this.weight));
									}
									Item_Upper.setWidth(intWindowWidth / 5);
									Item_Upper.setTextSize(18);

									// **Price Mid
									if (deMid_Sorted[i] == 0) {
										Item_Mid.setText("  -");
									} else {
										Item_Mid.setText(String.format("%.1f",
												deMid_Sorted[i]
														* this.weight));
									}
									Item_Mid.setWidth(intWindowWidth / 5);
									Item_Mid.setTextSize(18);

									// **Price Low
									if (deLower_Sorted[i] == 0) {
										Item_Low.setText("  -");
									} else {
										Item_Low.setText(String.format("%.1f",
												deLower_Sorted[i]
														* this.weight));
									}
									Item_Low.setWidth(intWindowWidth / 7);
									Item_Low.setTextSize(18);

									// **Trade amount
									Item_Aver.setText(String.format("%d",
											(int) (deAmount_Sorted[i] * this.weight)));
									Item_Aver.setTextSize(18);

									// The fifth cell is the trade amount, times the unit factor
									// and truncated, in multi-day tables, and the advanced icon
									// otherwise.
									r.addView(Item_Name); // Add children item to
															// row
									r.addView(Item_Upper);
									r.addView(Item_Mid);
									r.addView(Item_Low);
									if (bDaysTable) {
										r.addView(Item_Aver);
									} else
										r.addView(img_adv);

									tt1.addView(r); // Add children row to
													// layout

									deHighest = rowHighest;
									Days_Sum_Today = rowSum;
								}

								if (bDaysTable || bMkts) { // Days table need to show
															// total days.
									if (Days_Sum_Today > 0) {
										// Summary strings use the totals of the drawn rows, all
										// set to - when the weighted sum is zero; the statistics
										// dialog of the current mode then opens at once.
										Days_Max = String.format("%.1f",
												(deHighest * this.weight));
										Days_Min = String.format("%.1f",
												(deLowest * this.weight));
										Days_Avg = String
												.format("%.1f",
														(Days_Sum_Today
																/ Days_amount * this.weight));
									} else {
										Days_Max = "-";
										Days_Min = "-";
										Days_Avg = "-";
									}

									Log.d("Markettrade debug", "Max Price:"
											+ Days_Max);
									Log.d("Markettrade debug", "Min Price:"
											+ Days_Min);
									Log.d("Markettrade debug", "avg Price:"
											+ Days_Avg);

									if (bDaysTable)
										showDaysStatDialog(Days_Max, Days_Min,
												Days_Avg, Days_Avg_Previous);

									if (this.bMkts)
										showMktsStatDialog(Days_Max, Days_Min,
												Days_Avg);
								}

							} else { // vegetables, fruits and flowers
								// Vegetables, fruit and flowers follow the same steps as fish with
								// produce field names, plus a market code and the rest marker.
								String[] strMarketName_Ori = new String[finalResult.length()];
								int[] intMarketCode_Ori = new int[finalResult.length()];
								String[] strItemCode_Ori = new String[finalResult.length()];
								String[] strItemName_Ori = new String[finalResult.length()];
								String[] deDate_Ori = new String[finalResult.length()];
								double[] deAmount_Ori = new double[finalResult.length()];
								double[] deUpper_Ori = new double[finalResult
										.length()];
								double[] deMid_Ori = new double[finalResult
										.length()];
								double[] deLower_Ori = new double[finalResult
										.length()];
								double[] deAvg_Ori = new double[finalResult
										.length()];

								// rearranged in display order
								String[] strMarketName_Sorted = new String[finalResult.length()];
								int[] intMarketCode_Sorted = new int[finalResult.length()];
								String[] strItemCode_Sorted = new String[finalResult.length()];
								String[] strItemName_Sorted = new String[finalResult.length()];
								String[] deDate_Sorted = new String[finalResult.length()];
								double[] deAmount_Sorted = new double[finalResult.length()];
								double[] deUpper_Sorted = new double[finalResult.length()];
								double[] deMid_Sorted = new double[finalResult.length()];
								double[] deLower_Sorted = new double[finalResult.length()];
								double[] deAvg_Sorted = new double[finalResult.length()];

								double deLowest = 999999;
								String strTmpItemPercent = "";

								// need to know rest of market
								if (bDaysTable || this.bMkts) {
									// Same amount-weighted earlier-period average as for fish,
									// matched on the produce item code.
									Double Days_Sum_Today_previous = 0d;
									Days_amount_previous = 0;
									int count_previous = 0;
									for (int i = 0; i < finalResult_previous
											.length(); i++) {
										if (finalResult_previous
												.getJSONObject(i).getDouble(
														"平均價") > 0
												&& finalResult_previous
														.getJSONObject(i)
														.getString("作物代號")
														.equals(selectedItemCode)) {
											Days_Sum_Today_previous = Days_Sum_Today_previous
													+ finalResult_previous
															.getJSONObject(i)
															.getDouble("平均價")
													* finalResult_previous
															.getJSONObject(i)
															.getDouble(
																	"交易量");
											count_previous++;
											Days_amount_previous += finalResult_previous
													.getJSONObject(i)
													.getDouble("交易量");
										}
									}

									if (count_previous == 0) {
										Days_Avg_Previous = "-";
									} else {
										Days_Sum_Today_previous = Days_Sum_Today_previous / Days_amount_previous;
										Days_Avg_Previous = String.format("%.1f",
												(Days_Sum_Today_previous * this.weight));
									}
									Item_Pre = Days_Sum_Today_previous;
									Log.d("Markettrade debug", "previous Avg:"
											+ Days_Sum_Today_previous);
									Log.d("Markettrade debug", "previous Amount:"
											+ Days_amount_previous);

								}

								String strDate = ""; // trade date of the last record
								// Each record is copied into the parallel arrays; strDate ends as
								// the trade date of the last record.
								for (int i = 0; i < finalResult.length(); i++) {
									JSONObject insideObject = finalResult
											.getJSONObject(i);
									String marketName = insideObject.getString("市場名稱");
									int marketCode = insideObject.getInt("市場代號");
									String itemCode = insideObject.getString("作物代號");
									String itemName = insideObject.getString("作物名稱");
									double upper = insideObject.getDouble("上價");
									double mid = insideObject.getDouble("中價");
									double lower = insideObject.getDouble("下價");
									double avg = insideObject.getDouble("平均價");
									String date = deDate_Ori[i] = insideObject
											.getString("交易日期");
									deAmount_Ori[i] = insideObject
											.getDouble("交易量");
									strMarketName_Ori[i] = marketName;
									intMarketCode_Ori[i] = marketCode;
									strItemCode_Ori[i] = itemCode;
									strItemName_Ori[i] = itemName;
									deUpper_Ori[i] = upper;
									deMid_Ori[i] = mid;
									deLower_Ori[i] = lower;
									deAvg_Ori[i] = avg;
									strDate = date;
								}

								double[] sortedTmp_Double = new double[finalResult
										.length()];
								double[] sortedTmp_int = new double[finalResult
										.length()];
								String[] sortedTmp_Strings = new String[finalResult
										.length()];

								// Sorting
								if (sorting_col.equals("upper")) {
									sortedTmp_int = Arrays.copyOf(
											deUpper_Ori, deUpper_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deUpper_Ori,
											deUpper_Ori.length);
								} else if (sorting_col.equals("mid")) {
									sortedTmp_int = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
								} else if (sorting_col.equals("lower")) {
									sortedTmp_int = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
								} else if (sorting_col.equals("itemcode"))
									sortedTmp_Strings = Arrays.copyOf(
											strItemCode_Ori,
											strItemCode_Ori.length);

								// Rearranging
								if (sorting_col.equals("itemcode")) {
									// Same slot placement as the fish table, by item code
									// reference.
									Arrays.sort(sortedTmp_Strings);
									for (int i = 0; i < sortedTmp_Strings.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_Strings.length; k++) {
											if (sortedTmp_Strings[k] == strItemCode_Ori[i]) {
												sortedTmp_Strings[k] = "-1";
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_Strings.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										intMarketCode_Sorted[offset] = intMarketCode_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
									}
								} else {
									// Same slot placement as the fish table, by the chosen price
									// column.
									Arrays.sort(sortedTmp_int);
									for (int i = 0; i < sortedTmp_int.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_int.length; k++) {
											if (sortedTmp_int[k] == sortedTmp_Double[i]) {
												sortedTmp_int[k] = -1;
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_int.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										intMarketCode_Sorted[offset] = intMarketCode_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
									}
								}

								String[] data_traceItemList = dm
										.readTraceItemList(spType.getSelectedItem()
												.toString());
								strPreviousDay = "";
								double[] devTmp = new double[finalResult.length()];
								Days_amount = 0;
								double deHighest = 0;
								int devCount = 0;
								double Days_Sum_Today = 0;
								count = 0;

								for (int i = 0; i < finalResult.length(); i++) {
									final String itemname_current = strItemName_Sorted[i];
									final String itemcode_current = strItemCode_Sorted[i];
									Log.d("marketrrade debug", "get item:"
											+ strItemName_Sorted[i]);

									String strMarketShortName;
									// Three market names are shortened; the short form is what the
									// row shows in multi-market mode and what the advanced icon
									// passes on.
									if (strMarketName_Sorted[i].equals("台中市場"))
										strMarketShortName = "台中";
									else if (strMarketName_Sorted[i]
											.equals("高雄市場"))
										strMarketShortName = "高雄";
									else if (strMarketName_Sorted[i]
											.equals("彰化市場"))
										strMarketShortName = "溪湖鎮";
									else
										strMarketShortName = strMarketName_Sorted[i];

									String strMarket = strMarketName_Sorted[i];

									// the market is closed for the day
									if (strItemCode_Sorted[0].equals("rest")) {
										// A rest code on the first sorted record marks the whole
										// market closed: bcheckRest is set and no rows are drawn.
										bcheckRest = true;
										break;
									}

									// Mode filter: multi-market keeps only the history item;
									// multi-day keeps only days with a nonzero amount for
									// selectedItemCode.
									if (!((!bMkts || strItemName_Sorted[i].equals(historyItemname))
											&& (!bDaysTable || deAmount_Sorted[i] != 0)
											&& (!bDaysTable || strItemCode_Sorted[i].equals(selectedItemCode))))
										continue;

									// Category filter: flowers need a positive upper price, other
									// produce a code in vegList, and in both cases the keyword
									// must be contained when one is set.
									if (!(bFlower && strFilter == "" && deUpper_Sorted[i] > 0
											|| bFlower && strFilter != "" && deUpper_Sorted[i] > 0
													&& strItemName_Sorted[i].contains(strFilter)
											|| vegList.contains(strItemCode_Sorted[i]) && strFilter == ""
											|| vegList.contains(strItemCode_Sorted[i]) && strFilter != ""
													&& strItemName_Sorted[i].contains(strFilter)))
										continue;

									TableRow r = new TableRow(getActivity());
									r.setLayoutParams(params);

									boolean bFound = false;
									for (String itmName : data_traceItemList) {
										if (strItemName_Sorted[i]
												.equals(itmName)) {
											bFound = true;
											r.setBackgroundResource(R.color.yellow);
											Log.d("marketrrade debug",
													"find trace item!");
											if (cbTrace.isChecked())
												break;
										}
									}

									if (cbTrace.isChecked() && !bFound
											&& !bDaysTable)
										continue;

									// add color if selected and pre
									if (count % 2 == 0 && !bFound)
										r.setBackgroundResource(R.color.gray);
									if (count % 2 == 0
											&& cbTrace.isChecked()
											&& !bDaysTable)
										r.setBackgroundResource(R.color.yellow2);

									TextView MarketName = new TextView(getActivity()); // item
									MarketName.setTextColor(getResources().getColor(R.color.blue));

									// Same change scan as the fish table, matched on item code,
									// date and full market name.
									if (cbDelta.isChecked() || bDeltaFilter) {
										for (int j = 0; j < finalResult_previousDay
												.length(); j++) {
											JSONObject previousObject = finalResult_previousDay
													.getJSONObject(j);
											if (previousObject.getString("作物代號")
													.equals(strItemCode_Sorted[i])
													&& !previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Pre = previousObject
														.getDouble("平均價");
												if (strPreviousDay
														.equals(""))
													strPreviousDay = previousObject
															.getString("交易日期");
												Log.d("markettrade debug",
														"previous trade date:"
																+ strPreviousDay);
												break;
											}
											if (previousObject.getString("作物代號")
													.equals(strItemCode_Sorted[i])
													&& previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Today = previousObject
														.getDouble("平均價");
											}
										}

										// Change is computed only outside multi-day mode and with
										// a nonzero base; otherwise it is 0 and shown as +0.0.
										if (Item_Pre != 0 && !bDaysTable)
											Item_Delta = (Item_Today * this.weight - Item_Pre
													* this.weight)
													/ (Item_Pre * this.weight)
													* 100;
										else
											Item_Delta = 0.0;

										if (Item_Delta >= 0) {
											strTmpItemPercent = "+"
													+ String.format("%.1f",
															Item_Delta);
											MarketName.setTextColor(getResources().getColor(R.color.blue));
										} else {
											strTmpItemPercent = String
													.format("%.1f",
															Item_Delta);
											MarketName.setTextColor(getResources().getColor(R.color.red));
										}
									}

									if (bDeltaFilter
											&& !(Math.abs(Item_Delta) >= getDelta))
										continue;

									count++;

									TextView Item_Upper = new TextView(getActivity());
									TextView Item_Mid = new TextView(getActivity());
									TextView Item_Low = new TextView(getActivity());
									TextView Item_Aver = new TextView(getActivity());
									ImageView img_adv = new ImageView(getActivity());
									img_adv.setImageResource(R.drawable.ic_adv);

									try {
										URLEncoder.encode(itemname_current, "utf-8");
									} catch (Exception e) {
										e.printStackTrace();
									}

									View.OnClickListener ocl =
											new View.OnClickListener() {
										public void onClick(View v) {
											if (bDaysTable)
												showDaysStatDialog(Days_Max,
														Days_Min,
														Days_Avg,
														Days_Avg_Previous);
											else if (bMkts)
												showMktsStatDialog(
														Days_Max, Days_Min,
														Days_Avg);
											else
												showItemDiaglog(itemname_current);
										}
									};

									// The shortened market name is captured for the icon, so
									// showAdvDialog and selectedMarketname get the short form.
									final String marketname_current = strMarketShortName;
									// set adv activity
									img_adv.setOnClickListener(new View.OnClickListener() {
										public void onClick(View view) {
											if (bADClicked) {
												selectedItemCode = itemcode_current;
												selectedItemName = itemname_current;
												selectedMarketname = marketname_current;

												Log.d("Markettrade debug", "AD selectedItemcode:" + selectedItemCode);
												showAdvDialog(itemname_current, marketname_current);
											}
											else showADNotClickedDialog();
										}
									});

									if (this.bMkts) {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											MarketName.setText(strMarketShortName);
											MarketName.setOnClickListener(ocl);
										} else {
											MarketName.setText(strMarketShortName + "\n(" + strTmpItemPercent + "%)");
										}
									} else if (bDaysTable) {
										MarketName
												.setText(deDate_Sorted[i]);
										MarketName
												.setOnClickListener(ocl);
									} else {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											MarketName.setText(strItemName_Sorted[i]);
										} else {
											MarketName.setText(strItemName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
										MarketName.setOnClickListener(ocl);
									}

									// =======calculate Max Min
									double rowHighest;
									// Largest price so far including this row; it becomes
									// deHighest once the row is added.
									if (deUpper_Sorted[i] > deHighest) {
										rowHighest = deUpper_Sorted[i];
									} else {
										rowHighest = deHighest;
									}
									if (deMid_Sorted[i] > rowHighest) {
										rowHighest = deMid_Sorted[i];
									}
									if (deLower_Sorted[i] > rowHighest) {
										rowHighest = deLower_Sorted[i];
									}

									// The minimum takes every price of the row, zeros included.
									if (deUpper_Sorted[i] < deLowest) {
										deLowest = deUpper_Sorted[i];
									}
									if (deMid_Sorted[i] < deLowest) {
										deLowest = deMid_Sorted[i];
									}
									if (deLower_Sorted[i] < deLowest) {
										deLowest = deLower_Sorted[i];
									}

									// calculate Days
									Days_amount += deAmount_Sorted[i];
									double rowSum = Days_Sum_Today + deAvg_Sorted[i]
											* deAmount_Sorted[i];
									devTmp[devCount] = deAvg_Sorted[i];

									MarketName.setWidth(intWindowWidth / 5 + 50);
									MarketName.setTextSize(18);

									// ** Price Upper
									Item_Upper.setText(String.format("%.1f",
											deUpper_Sorted[i] * this.weight));
									Item_Upper.setWidth(intWindowWidth / 5);
									Item_Upper.setTextSize(18);

									// **Price Mid
									Item_Mid.setText(String.format("%.1f",
											deMid_Sorted[i] * this.weight));
									Item_Mid.setWidth(intWindowWidth / 5);
									Item_Mid.setTextSize(18);

									// **Price Low
									Item_Low.setText(String.format("%.1f",
											deLower_Sorted[i] * this.weight));
									Item_Low.setWidth(intWindowWidth / 7);
									Item_Low.setTextSize(18);

									// **Trade amount
									Item_Aver.setText(String.format("%d",
											(int) (deAmount_Sorted[i] * this.weight)));
									Item_Aver.setTextSize(18);

									r.addView(MarketName); // Add children
															// item to row
									r.addView(Item_Upper);
									r.addView(Item_Mid);
									r.addView(Item_Low);
									if (bDaysTable) {
										r.addView(Item_Aver);
									} else
										r.addView(img_adv);

									tt1.addView(r); // Add children row to
													// layout

									devCount++;
									deHighest = rowHighest;
									Days_Sum_Today = rowSum;
								}

								if (bDaysTable || bMkts) { // Days table need to
															// show total days.
									if (Days_Sum_Today > 0) {
										// Summary strings and the statistics dialog, as in the
										// fish table.
										Days_Max = String.format("%.1f",
												(this.weight * deHighest));
										Days_Min = String.format("%.1f",
												(deLowest * this.weight));
										Days_Avg = String
												.format("%.1f",
														(Days_Sum_Today
																/ Days_amount * this.weight));
									} else {
										Days_Max = "-";
										Days_Min = "-";
										Days_Avg = "-";
									}

									if (bDaysTable)
										showDaysStatDialog(Days_Max, Days_Min,
												Days_Avg, Days_Avg_Previous);
									if (this.bMkts)
										showMktsStatDialog(Days_Max, Days_Min,
												Days_Avg);
								}
							}
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty result after filtering tells filterData and the search dialog to report no
		// data.
		if (count == 0) {
			bcheckNoItems = true;
		}
	}
    /**
     * Multi-day summary built from the strings of the last rebuild and the amount fields. Amount
     * change: 1200 against 1000 gives (1200-1000)/1000×100 = +20.0%. Average change is recomputed
     * from the one-decimal strings; a previous value of - or an exact zero change prints -.
     */
    private void showDaysStatDialog(String maximum, String minimum, String average, String previous_average) {
        String weightString = " (元／"+ weightName +")";
        String averageString = "本期平均價：" + average + weightString;
        String maximumString = "本期最高價：" + maximum  + weightString;
        String minimumString = "本期最低價：" + minimum + weightString;
        String past_averageString = "上期平均價：" + previous_average + weightString;
        String totalStr, past_totalStr;
        // No amount in the current period prints - instead of a total.
        if (Days_amount == 0) {
            totalStr = "本期交易量：-"+ weightName ;
        } else {
            totalStr = "本期交易量：" + String.format("%.1f", Days_amount*weight)  + weightName;
        }
        double totalnessPast ;
        if (Days_amount_previous == 0) {
            past_totalStr = "上期交易量：-"+ weightName;
            totalnessPast = 0;
        } else {
            past_totalStr = "上期交易量：" + String.format("%.1f",Days_amount_previous*weight) + weightName;
            totalnessPast = (Days_amount - Days_amount_previous) / Days_amount_previous * 100;
        }
        String past_deltaStr;
        double deltaPast;
        // The average change compares the formatted averages, so 47.5 against 50.0 gives -5.0.
        if (!previous_average.equals("-")) {
            deltaPast = (Double.valueOf(average) - Double.valueOf(previous_average))
                    / Double.valueOf(previous_average) * 100;
        } else {
            deltaPast = 0;
        }
        if (deltaPast > 0) {
            past_deltaStr = "平均價增減程度：+" + String.format("%.1f", deltaPast);
        } else if (deltaPast < 0) {
            past_deltaStr = "平均價增減程度：" + String.format("%.1f", deltaPast);
        } else {
            past_deltaStr = "平均價增減程度：-";
        }
        String totalnessPast_deltaStr;
        if (totalnessPast > 0) {
            totalnessPast_deltaStr = "+" + String.format("%.1f", totalnessPast);
        } else if (totalnessPast < 0) {
            totalnessPast_deltaStr = String.format("%.1f", totalnessPast);
        } else {
            totalnessPast_deltaStr = "-";
        }
        past_deltaStr += "%";
        totalnessPast_deltaStr = "交易量增減程度：" + totalnessPast_deltaStr + "%";
        // The item line pairs the selected item with the market currently selected in the spinner.
        String msg2= "項目："+selectedItemName + "/" + spMarket.getSelectedItem().toString();
        String msgStarttime = "本期期間：" + Days_Start + " - " + Days_End;
        String msgEndtime = "上期期間：" + Days_Start_previous + " - " + Days_End_previous;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        // set dialog title
        alertDialog.setTitle("多日價量統計資料");


        alertDialog.setMessage(msg2+"\n"+msgStarttime+"\n"+msgEndtime
                +"\n\n"+totalStr + "\n"+ past_totalStr + "\n" + totalnessPast_deltaStr +"\n\n"
                + averageString + "\n" + past_averageString + "\n" + past_deltaStr +"\n\n\n"
                + maximumString + "\n" + minimumString
                +"\n\nPS:點擊任一交易日期，即可顯示統計資料");

        alertDialog.setIcon(R.drawable.ic_days);

        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // show alert
        alertDialog.show();
    }

    /**
     * Multi-market summary with the same calculations, using the field Days_Avg_Previous, btDate's
     * text as the current date and Mkts_PreviousDate, the year-earlier day from setOpendataUrl.
     */
    private void showMktsStatDialog(String maximum, String minimum,String average) {
        String weightString = " (元／"+ weightName +")";
        String averageString = "本期平均價：" + average + weightString;
        String maximumString = "本期最高價：" + maximum  + weightString;
        String minimumString = "本期最低價：" + minimum + weightString;
        String totalStr = "本期交易量：" + String.format("%.1f", Days_amount*weight)  + weightName;
        String Days_Avg_Previous_String="上期平均價：" + Days_Avg_Previous + weightString;
        String past_totalStr;
        double totalnessPast ;
        if (Days_amount_previous == 0) {
            past_totalStr = "上期交易量：-"+ weightName;
            totalnessPast = 0;
        } else {
            past_totalStr = "上期交易量：" +String.format("%.1f", Days_amount_previous*weight)+ weightName;
            totalnessPast = (Days_amount - Days_amount_previous) / Days_amount_previous * 100;
        }
        String past_deltaStr;
        double deltaPast;
        if (!Days_Avg_Previous.equals("-")) {
            deltaPast = ( (Double.valueOf(average) - Double.valueOf(Days_Avg_Previous))
                    / Double.valueOf(Days_Avg_Previous) )*100;
        } else {
            deltaPast = 0;
        }
        if (deltaPast > 0) {
            past_deltaStr = "平均價增減程度：+" + String.format("%.1f", deltaPast);
        } else if (deltaPast < 0) {
            past_deltaStr = "平均價增減程度：" + String.format("%.1f", deltaPast);
        } else {
            past_deltaStr = "平均價增減程度：-";
        }
        String totalnessPast_deltaStr;
        if (totalnessPast > 0) {
            totalnessPast_deltaStr = "+" + String.format("%.1f", totalnessPast);
        } else if (totalnessPast < 0) {
            totalnessPast_deltaStr = String.format("%.1f", totalnessPast);
        } else {
            totalnessPast_deltaStr = "-";
        }
        past_deltaStr += "%";
        totalnessPast_deltaStr = "交易量增減程度：" + totalnessPast_deltaStr + "%";
        String msg2 = "項目："+selectedItemName;
        String Mkts_datatime = "本期日期："+btDate.getText();
        String Mkts_PageviousDate = "上期日期："+Mkts_PreviousDate;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        // set dialog title
        alertDialog.setTitle("多市場統計資料");

        alertDialog.setMessage(
                        msg2+"\n"+Mkts_datatime+"\n"+Mkts_PageviousDate
                        +"\n\n"+averageString + "\n" + Days_Avg_Previous_String + "\n" + past_deltaStr + "\n\n"
                        + totalStr + "\n" + past_totalStr + "\n" + totalnessPast_deltaStr + "\n\n"
                        + maximumString + "\n" + minimumString
                        +"\n\nPS:點擊任一市場名稱，即可顯示統計資料");

        alertDialog.setIcon(R.drawable.ic_days);

        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // show alert
        alertDialog.show();
    }

    /**
     * Shown instead of the advanced dialog while bADClicked is false.
     */
    private void showADNotClickedDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        // set dialog title
        alertDialog.setTitle("進階功能啟動說明");

        alertDialog.setMessage("請點擊上方廣告以啟動圖表查詢功能");

        alertDialog.setIcon(R.drawable.ic_adv);

        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // show alert
        alertDialog.show();
    }

    private void showDeltaDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        // set dialog title
        alertDialog.setTitle("平均漲跌幅之基期說明");

        alertDialog.setMessage("前一次交易日期為："+strPreviousDay);

        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /**
     * Offers two filters, by keyword or by minimum percent change, both applied to the stored text
     * through genDatatable without a new query.
     */
    public void showSearchDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("請選擇搜尋方式");

        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams (
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams rowParam = new TableRow.LayoutParams (
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        // TableLayout
        TableLayout table= new TableLayout(getActivity());
        table.setLayoutParams(tableParam);

        // TableRow
        final TableRow row0 = new TableRow(getActivity());
        final TableRow row1 = new TableRow(getActivity());
        final TableRow row2 = new TableRow(getActivity());

        row0.setLayoutParams(tableParam);
        row1.setLayoutParams(tableParam);

        // RadioGroup
        RadioGroup rg = new RadioGroup(getActivity());
        // The two buttons are placed in separate rows, not in this RadioGroup, so each click
        // handler unchecks the other to keep them exclusive.
        rg.setOrientation(RadioGroup.VERTICAL);

        // RadioButton
        final RadioButton rbKeyword = new RadioButton(getActivity());
        final RadioButton rbMktChange = new RadioButton(getActivity());
        final RadioButton date = new RadioButton(getActivity());
        rbKeyword.setChecked(true);

        // TextView
        TextView tv = new TextView(getActivity());
        tv.setText("搜尋關鍵字：");

        // EditText: keyword
        final EditText etKeyword = new EditText(getActivity());
        etKeyword.setMinimumWidth(100);
        // The field starts with the active keyword so it can be edited or cleared.
        etKeyword.setText(searchKeyword);
        etKeyword.setSelection(etKeyword.getText().length());   // move cursor to the end

        row0.addView(rbKeyword);
        row0.addView(tv);
        row0.addView(etKeyword);

        // Delta setup
        TextView tv1 = new TextView(getActivity());
        tv1.setText("大於漲跌幅(%)：");

        final EditText etDelta = new EditText(getActivity());
        etDelta.setText(Integer.toString(getDelta));

        row1.addView(rbMktChange);
        row1.addView(tv1);
        row1.addView(etDelta);


        table.addView(row0);
        table.addView(row1);

        alertDialog.setView(table);
        alertDialog.setCancelable(true);

        /**
         * -Listener-
         */
        View.OnClickListener radioClistener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbMktChange.setChecked(false);
                        etKeyword.requestFocus();
                    }
                };

        final View.OnClickListener radioGrowthlistener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbKeyword.setChecked(false);
                        etDelta.requestFocus();
                    }
                };

// Listener for setting focus
        rbKeyword.setOnClickListener(radioClistener);
        rbMktChange.setOnClickListener(radioGrowthlistener);

/**
 * -Buttons-
 */
        alertDialog.setNegativeButton(getResources().getText(R.string.search_cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel clears both filters and redraws the full table.
                    public void onClick(DialogInterface dialog, int id) {
                        searchKeyword = "";
                        bDeltaFilter = false;
                        genDatatable(strRawData, searchKeyword);
                        item_search.setIcon(R.drawable.ic_action_search);
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton(getResources().getText(R.string.search_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Set bDeltaFilter false as default
                        bDeltaFilter=false;

                        /* convert all content to string after click positive button */
                        if (rbKeyword.isChecked()) {
                            // The menu icon shows the filter symbol only when a keyword is set and
                            // some row matched.
                            searchKeyword = etKeyword.getText().toString().trim();
                            genDatatable(strRawData, searchKeyword);
                            if (! searchKeyword.equals("")) {
                                if (bcheckNoItems) {
                                    Toast toast = Toast.makeText(getActivity().getBaseContext(),
                                            getResources().getText(R.string.search_nodata), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }else
                                    item_search.setIcon(R.drawable.ic_action_filter);
                            } else {
                                item_search.setIcon(R.drawable.ic_action_search);
                            }
                        }

                        if (rbMktChange.isChecked()) {
                            try {
                                // Unparsable input becomes -1 so the same check rejects it;
                                // negative or invalid input warns and restores 30 without
                                // redrawing. Zero is accepted and keeps every row.
                                getDelta = Integer.parseInt(etDelta.getText().toString());
                            } catch (Exception err) {
                                getDelta = -1;
                            }
                            if (getDelta < 0) {
                                showUserDefinedDaysWarning("漲跌幅(%)必須大於0");
                                getDelta = 30;
                                return;
                            }
                            // The change filter replaces any keyword.
                            searchKeyword = "";
                            bDeltaFilter = true;
                            genDatatable(strRawData, searchKeyword);

                            if (bcheckNoItems) {
                                Toast toast = Toast.makeText(getActivity().getBaseContext(),
                                        getResources().getText(R.string.search_nodata), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else
                                item_search.setIcon(R.drawable.ic_action_filter);
                        }
                    }
                });


        // create dialog
        AlertDialog alertD = alertDialog.create();

        try {
            alertD.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * Options dialog for one row: history chart, multi-day table, multi-market table and adding or
     * removing the trace entry. strItem becomes historyItemname, which the later lists and queries
     * use.
     */
    private void showAdvDialog(final String strItem,final String strMarkets) {
        Boolean bExist = false;

        historyItemname = strItem;

        String strType =   spType.getSelectedItem().toString();
        // Check whether the item is already in the trace list of the selected type
        String[] traceArrary =  dm.readTraceItemList(spType.getSelectedItem().toString());
        for (String tmp:traceArrary){
            if (strItem.equals(tmp)){
                bExist = true;
                Log.d("marketrrade debug", "find exist item!");
                break;
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());

        alertDialog.setTitle(strItem + "/" + strMarkets);

        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams (
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams rowParam = new TableRow.LayoutParams (
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        // TableLayout
        TableLayout table= new TableLayout(getActivity());
        table.setLayoutParams(tableParam);

        // TableRow
        TableRow row0 = new TableRow(getActivity());
        row0.setLayoutParams(tableParam);
        TableRow row1 = new TableRow(getActivity());
        row1.setLayoutParams(tableParam);
        TableRow row2 = new TableRow(getActivity());
        row2.setLayoutParams(tableParam);
        TableRow row3 = new TableRow(getActivity());
        row3.setLayoutParams(tableParam);
        TableRow row4 = new TableRow(getActivity());
        row4.setLayoutParams(tableParam);
        TableRow row5 = new TableRow(getActivity());
        row5.setLayoutParams(tableParam);

        // TextView
        TextView tv = new TextView(getActivity());
        tv.setText("請選擇進階功能：");
        tv.setLayoutParams(rowParam);
        row0.addView(tv);

        // Image
        ImageView imageView1 = new ImageView(getActivity());
        imageView1.setImageResource(R.drawable.ic_linechart);

        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageResource(R.drawable.ic_days);

        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageResource(R.drawable.ic_table);

        ImageView imageView4= new ImageView(getActivity());
        imageView4.setImageResource(R.drawable.ic_trace);

        ImageView imageView5= new ImageView(getActivity());
        imageView5.setImageResource(R.drawable.ic_trace_remove);
        // RadioGroup
        RadioGroup rg = new RadioGroup(getActivity());
        rg.setOrientation(RadioGroup.VERTICAL);
        final String type = strType;
        // RadioButton
        final RadioButton rbMainchart = new RadioButton(getActivity());
        final RadioButton rbMainPrice= new RadioButton(getActivity());
        final RadioButton rbMkts= new RadioButton(getActivity());
        final RadioButton rbTrace = new RadioButton(getActivity());

        // EditText: item
        final EditText Search = new EditText(getActivity());

        // These buttons are not in a RadioGroup either, so each handler unchecks the other three.
        View.OnClickListener MainClistener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbMkts.setChecked(false);
                        rbTrace.setChecked(false);
                        rbMainPrice.setChecked(false);
                    }
                };

        View.OnClickListener MktsListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbMainchart.setChecked(false);
                        rbTrace.setChecked(false);
                        rbMainPrice.setChecked(false);
                    }
                };

        // copy for use inside the button listener
        final Boolean bExists = bExist;

        View.OnClickListener TraceListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbMainchart.setChecked(false);
                        rbMkts.setChecked(false);
                        rbMainPrice.setChecked(false);
                    }
                };

        View.OnClickListener MainPriceListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        rbMainchart.setChecked(false);
                        rbMkts.setChecked(false);
                        rbTrace.setChecked(false);
                    }
                };
// Listener for setting focus
        rbMainchart.setOnClickListener(MainClistener);
        rbMkts.setOnClickListener(MktsListener);
        rbTrace.setOnClickListener(TraceListener);
        rbMainPrice.setOnClickListener(MainPriceListener);

        rbMainchart.setText("多日價量比較圖");
        rbMainPrice.setText("多日價量統計表");
        rbMkts.setText("多市場比較表");
        row1.addView(rbMainchart);
        row1.addView(imageView1);
        // The multi-day option is left out while markets are already being compared.
        if (!bMkts) {
            row2.addView(rbMainPrice);
            row2.addView(imageView2);
        }
        row3.addView(rbMkts);
        row3.addView(imageView3);
        if (bExist){
            rbTrace.setText("移除追蹤項目");
            row4.addView(rbTrace);
            row4.addView(imageView5);
        }else{
            rbTrace.setText("加入追蹤項目");
            row4.addView(rbTrace);
            row4.addView(imageView4);
        }
        // Sheep, poultry, pig and rice get only the chart option.
        if (bSheep || bChicken || bPig || bRice){
            // no MainPriceDisplaying table
            table.addView(row0);
            table.addView(row1);
        }else{
            table.addView(row0);
            table.addView(row1);
            table.addView(row2);
            table.addView(row3);
            table.addView(row4);
        }

        alertDialog.setView(table);

        alertDialog.setCancelable(false);

        /**
         * -Buttons-
         */
        alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // nothing
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (rbMainchart.isChecked()) {
                    showHistoryPriceDialog(strItem, strMarkets);
                }
                // Multi-market mode turns delta off, swaps the market list for the item and 所有項目,
                // then downloads that item across markets.
                if (rbMkts.isChecked()){
                     /* Disable delta check box */
                    cbDelta.setChecked(false);
                    cbDelta.setEnabled(false);
                    bMkts= true;
                    bGenetable = false;
                    switchMarketname();
                    bGenetable =true;
                    doDownloadTasks();
                }
                // Multi-day mode is flagged before the range dialog so the later type list,
                // download and rebuild use it.
                if (rbMainPrice.isChecked()){
                    bDaysTable = true;
                    showDaysTableDialog(strItem,strMarkets);
                }

                if (rbTrace.isChecked()){
                    String strItem2 =strItem;
                    Log.d("markettrade debug", "Type:"+type);
                    Log.d("markettrade debug", "ItemName:"+strItem2);
                    // The trace file is a comma-joined run of objects with type and item and a
                    // trailing comma. Removal wraps it in brackets and parses it; the trailing
                    // comma parses as a final null element, which the loop stops before. Every
                    // entry with a different item name, of any type, is written back followed by a
                    // comma.
                    String Traceitem  = dm.readFromFile("trace");
                    String Traceback ="";
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("type", type);
                        jsonObj.put("item", strItem);


                        if (bExists) {
                            int i = 0;
                            String tmpType, tmpName;
                            String tmpString = "[" + Traceitem + "]";
                            JSONTokener tokener = new JSONTokener(tmpString);
                            JSONArray fs = new JSONArray(tokener);
                            while (i < fs.length() - 1) {
                                tmpType = fs.getJSONObject(i).getString("type");
                                tmpName = fs.getJSONObject(i).getString("item");
                                 boolean remove = tmpName.equals(strItem);
                                if (remove){
                                    Log.d("markettrade debug", "remve this original item");
                                }else{
                                    JSONObject jsback = new JSONObject();
                                    jsback.put("type", tmpType);
                                    jsback.put("item", tmpName);
                                    Traceback+= jsback.toString()+",";

                                }
                                i++;
                            }
                            Log.d("markettrade debug", "all item:" + Traceback.toString());
                            dm.writeToFile("trace", Traceback);
                        } else {
                            // Adding appends this object and a comma, keeping the file format the
                            // removal branch expects.
                            Traceitem += jsonObj.toString()+",";
                            dm.writeToFile("trace",Traceitem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // filterData redraws so the highlight or the trace-only view reflects the
                    // change.
                    filterData();

                }
            }


        });

        // create dialog
        AlertDialog alertD = alertDialog.create();

        // show it
        alertD.show();
    }



    private void checkCBTraceStatus() {
        if (dm.readFromFile("trace").equals("") ) { // Disable Traceability option
            cbTrace.setEnabled(false);
            cbTrace.setTextColor(getResources().getColor(R.color.gray));
        }
        else {
            cbTrace.setEnabled(true);
            cbTrace.setTextColor(getResources().getColor(R.color.brown));
        }
    }

    /**
     * Collects chart options and a range, builds getStaticsQuery for the category and runs
     * LoadingHistoryDataAsyncTask. Pig and sheep skip the dialog and query by market, and sheep
     * also by item, at once.
     */
    private void showHistoryPriceDialog(String itemName, String marketName) {
        historyItemname = itemName;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout dialog_ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams dialog_ll_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog_ll.setOrientation(LinearLayout.VERTICAL);
        dialog_ll.setLayoutParams(dialog_ll_p);
        dialog_ll.setGravity(Gravity.CLIP_VERTICAL);
        dialog_ll.setPadding(2, 2, 2, 2);

        builder.setTitle(itemName+ "/"+ marketName);

        TextView lblOptions = new TextView(getActivity());
        lblOptions.setText("請選擇顯示項目：");
        TextView lblDate = new TextView(getActivity());
        lblDate.setText("請選擇時間範圍：");
        final EditText userPeriodDays = new EditText(getActivity());
        userPeriodDays.setEnabled(false);

        RadioGroup radioGroup = new RadioGroup(getActivity());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        RadioButton rb7Days = new RadioButton(getActivity());
        RadioButton rb1Month = new RadioButton(getActivity());
        RadioButton rb3Months = new RadioButton(getActivity());
        RadioButton rbUserDays = new RadioButton(getActivity());
        CheckBox cb_upper = new CheckBox(getActivity());
        CheckBox cb_middle = new CheckBox(getActivity());
        CheckBox cb_lower = new CheckBox(getActivity());
        CheckBox cb_volumn = new CheckBox(getActivity());
        CheckBox cb_avg = new CheckBox(getActivity());
        lblDate.setTextSize(18);

        cb_volumn.setText("交易量");
        cb_volumn.setChecked(true);

        // The day-count field is editable only while the custom button is checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if ( rbUserDays.isChecked() ) {
                    userPeriodDays.setEnabled(true);
                }
                else {
                    userPeriodDays.setEnabled(false);
                }
            }
        });

        LinearLayout.LayoutParams child_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child_p.bottomMargin = 5;


        // Fish offers up to 30 days and four series; rice only a range; poultry one price series;
        // other produce four series and up to 365 days.
        if ( bFish ) {
            rbUserDays.setText("自訂天數(2~30):");
            cb_upper.setText("上價");
            cb_upper.setChecked(true);
            cb_middle.setText("中價");
            cb_middle.setChecked(true);
            cb_lower.setText("下價");
            cb_lower.setChecked(true);

            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rbUserDays);

            dialog_ll.addView(lblOptions, child_p);
            dialog_ll.addView(cb_upper, child_p);
            dialog_ll.addView(cb_middle, child_p);
            dialog_ll.addView(cb_lower, child_p);
            dialog_ll.addView(cb_volumn, child_p);
            dialog_ll.addView(lblDate, child_p);
            dialog_ll.addView(radioGroup, child_p);
            dialog_ll.addView(userPeriodDays, child_p);
        }
        else if ( bRice ) {
            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Months.setText("最近三個月");
            rbUserDays.setText("自訂天數(2~365):");

            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Months);
            radioGroup.addView(rbUserDays);

            dialog_ll.addView(lblDate, child_p);
            dialog_ll.addView(radioGroup, child_p);
            dialog_ll.addView(userPeriodDays, child_p);
        }
        else if ( bChicken ) {
            rbUserDays.setText("自訂天數(2~365):");
            cb_upper.setText("產地交易價");
            cb_upper.setChecked(true);

            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Months.setText("最近三個月");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Months);
            radioGroup.addView(rbUserDays);

            dialog_ll.addView(lblOptions, child_p);
            dialog_ll.addView(cb_upper, child_p);
            dialog_ll.addView(lblDate, child_p);
            dialog_ll.addView(radioGroup, child_p);
            dialog_ll.addView(userPeriodDays, child_p);
        }
        else {
            rbUserDays.setText("自訂天數(2~365):");
            cb_upper.setText("上價");
            cb_upper.setChecked(true);
            cb_middle.setText("中價");
            cb_middle.setChecked(true);
            cb_lower.setText("下價");
            cb_lower.setChecked(true);

            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Months.setText("最近三個月");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Months);
            radioGroup.addView(rbUserDays);

            dialog_ll.addView(lblOptions, child_p);
            dialog_ll.addView(cb_upper, child_p);
            dialog_ll.addView(cb_middle, child_p);
            dialog_ll.addView(cb_lower, child_p);
            dialog_ll.addView(cb_volumn, child_p);
            dialog_ll.addView(lblDate, child_p);
            dialog_ll.addView(radioGroup, child_p);
            dialog_ll.addView(userPeriodDays, child_p);
        }

        builder.setView(dialog_ll);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }});

        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // bContinue true means the custom count was rejected and no query is made.
                Boolean bContinue = false;

                Calendar today = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strToday = sdf.format(today.getTime());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                String strToday2 = sdf2.format(today.getTime());

                Calendar day = Calendar.getInstance();
                day.setTime(Calendar.getInstance().getTime());
                String strDay = "";
                // Today in dotted and compact ROC form is the end date for produce and fish;
                // poultry uses the slash Gregorian form.
                String[] fullDate = strToday.split("-");
                // ROC (Minguo) year
                int year = Integer.parseInt(fullDate[0]) - 1911;
                strDay = year + "." + fullDate[1] + "." + fullDate[2];
                String strDay3 = year + fullDate[1] + fullDate[2];

                // maxAvailableDays is both the custom limit and the rice $top count: 7 for a week,
                // 30 for a month as left by this initial value, 90 for three months, or the custom
                // day count.
                int maxAvailableDays = 30; // 目前最大值

                if (rb7Days.isChecked()) {
                    day.add(Calendar.DAY_OF_MONTH, -7);
                    maxAvailableDays = 7;
                } else if (rb1Month.isChecked()) {
                    day.add(Calendar.DAY_OF_MONTH, -30);
                } else if (rb3Months.isChecked()) {
                    day.add(Calendar.DAY_OF_MONTH, -90);
                    maxAvailableDays = 90;
                } else if (rbUserDays.isChecked()) {
                    int userDays = 0;
                    try {
                        userDays = Integer.parseInt(userPeriodDays.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The custom limit is 30 days for fish and 365 otherwise, so 40 is rejected
                    // for fish and accepted for vegetables.
                    if ( !bFish )
                        maxAvailableDays = 365;

                    if ( userDays >= 2 && userDays <= maxAvailableDays ) {
                        day.add(Calendar.DAY_OF_MONTH, -1 * userDays);
                        maxAvailableDays = userDays;
                    } else {
                        showUserDefinedDaysWarning("請輸入2~" + maxAvailableDays + "之間的數字");
                        bContinue = true;
                    }
                } else {
                    // Nothing checked falls back to one week.
                    day.add(Calendar.DAY_OF_MONTH, -7);
                    maxAvailableDays = 7;
                }

                if ( !bContinue ) {
                    try {
                        // The start date is formatted both ways; strQueryEndDate holds it in
                        // dotted ROC form and strQueryEndDate2 in compact form.
                        String strDay2 = sdf.format(day.getTime());
                        String strDay4 = sdf2.format(day.getTime());
                        String[] fullDate2 = strDay2.split("-");
                        int year2 = Integer.parseInt(fullDate2[0]) - 1911;
                        String strQueryEndDate = year2 + "." + fullDate2[1] + "." + fullDate2[2];
                        String strQueryEndDate2 = year2 + fullDate2[1] + fullDate2[2];

                        // Fish asks for the range in compact ROC form, narrowed to the encoded
                        // market and fish names.
                        if (bFish) {
                            // 選魚類
                            getStaticsQuery = strBasedOpendataUrl_fish + "&StartDate=" + strQueryEndDate2 + "&EndDate=" + strDay3 +
                                    "&MarketName=" + URLEncoder.encode(marketName, "utf-8") + "&TypeName=" + URLEncoder.encode(itemName, "utf-8");
                        } else if (bRice) {
                            // 選稻米
                            getStaticsQuery = strBasedOpendataUrl_Rice + "&$top=" + maxAvailableDays + "&CityName=" + URLEncoder.encode(marketName, "utf-8");
                        }else {
                            // The poultry endpoint is chosen by the sub-item flag set by the row
                            // icon; with no poultry flag the produce query by market and crop is
                            // used.
                            if ( bChicken_white || bChicken_egg ) { // 白肉雞, 雞蛋
                                getStaticsQuery = strBasedOpendataUrl_chicken1 + "&StartDate=" + strDay4 + "&EndDate=" + strToday2;
                            }
                            else if ( bChicken_red_n || bChicken_red_m || bChicken_red_s ) { // 紅羽土雞
                                getStaticsQuery = strBasedOpendataUrl_chicken2 + "&StartDate=" + strDay4 + "&EndDate=" + strToday2;
                            }
                            else if ( bChicken_black_1 || bChicken_black_2 ) { // 黑羽土雞
                                getStaticsQuery = strBasedOpendataUrl_chicken3 + "&StartDate=" + strDay4 + "&EndDate=" + strToday2;
                            }
                            else if ( bGoose || bDuck1 || bDuck2 || bDuckEgg ) { // 鵝, 鴨
                                getStaticsQuery = strBasedOpendataUrl_GooseDuck + "&StartDate=" + strDay4 + "&EndDate=" + strToday2;
                            }
                            else {
                                getStaticsQuery = strBasedStaticsQuery + "&Market=" + URLEncoder.encode(marketName, "utf-8") +
                                        "&Crop=" + URLEncoder.encode(itemName, "utf-8") + "&StartDate=" + strQueryEndDate + "&EndDate=" + strDay;
                            }
                        }

                        Log.d("markettrade", "History Price search:" + getStaticsQuery);

                        // The checkbox states are copied to fields because the task reads them
                        // there, not from the dialog.
                        bHistoryUpper = cb_upper.isChecked();
                        bHistoryMid = cb_middle.isChecked();
                        bHistoryLower = cb_lower.isChecked();
                        bHistoryAvg = cb_avg.isChecked();
                        bHistoryAmount = cb_volumn.isChecked();


                        new LoadingHistoryDataAsyncTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }});

        AlertDialog alert = builder.create();
        try {
            // The dialog is shown only for categories that need a range; pig and sheep start their
            // query directly.
            if ( !bPig && !bSheep )
                alert.show();
            if ( bPig ) {
                getStaticsQuery = strBasedOpendataUrl_Pig + "&MarketName=" + URLEncoder.encode(marketName, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }
            if ( bSheep ) {
                getStaticsQuery = strBasedOpendataUrl_Sheep + "$filter=shortName+like+" + URLEncoder.encode(marketName, "utf-8") +
                        "+and+productName+like+" + URLEncoder.encode(itemName, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the version news and price term explanations built from string resources.
     */
    private void createInfoConfirmDialog() {
        String strMarketNoun = "" ;
        String strVersion = "" ;
        String strInfo = "";

        strMarketNoun = "[" + getResources().getString(R.string.APP_Nouns) + "]\n";
        strMarketNoun += getResources().getString(R.string.APP_Nouns_Upper)+ "\n\n";
        strMarketNoun += getResources().getString(R.string.APP_Nouns_Mid) + "\n\n";
        strMarketNoun += getResources().getString(R.string.APP_Nouns_Lower)+"\n\n" ;

        strVersion = "[新功能介紹]\n" + getResources().getString(R.string.APP_new) ;

        strInfo = strVersion +"\n\n"+strMarketNoun ;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher) ;
        builder.setTitle("程式版本:"+getResources().getString(R.string.APP_Version)) ;
        builder.setMessage(strInfo) ;
        builder.setCancelable(false) ;
        builder.setPositiveButton("以後不再顯示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 以後不再顯示 rewrites the init file with the current dm.init_* values and info set to
                // 0 plus the version, the exact text onActivityCreated compares against.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("unit", dm.init_unit);
                    jsonObject.put("type",dm.init_type);
                    jsonObject.put("market",dm.init_market);
                    jsonObject.put("vegtype",dm.init_vegtype);
                    jsonObject.put("notify",dm.init_notify);
                    jsonObject.put("info","0,"+getResources().getString(R.string.APP_Version));
                    dm.writeToFile("init", jsonObject.toString());
                    Log.d("markettrade", "json:" + jsonObject.toString());
                }catch (JSONException e2){
                    e2.printStackTrace();
                }
            }
        }) ;

        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create() ;
        dialog.show();

    }

    /**
     * Asks for a date range, then builds the current and year-earlier range queries, switches the
     * type list to multi-day mode and loads both periods with LoadingDaysTableAsyncTask.
     */
    private void showDaysTableDialog(final String strKey, final String strMarket) {
        historyItemname = strKey ;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout linear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下
        linear.setLayoutParams(param);
        linear.setGravity(Gravity.CLIP_VERTICAL);
        linear.setPadding(2, 2, 2, 2);

        builder.setTitle(strKey + "/" +strMarket);

        final TextView tv = new TextView(getActivity());
        tv.setText("請選擇時間範圍：");

        final EditText et = new EditText(getActivity());
        et.setEnabled(false);

        final RadioGroup radioGroup = new RadioGroup(getActivity());
        radioGroup.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下

        final RadioButton[] rb = new RadioButton[4];
        for (int i = 0; i < rb.length; i++) {
            rb[i] = new RadioButton(getActivity());
        }

        final RadioButton rb7Days = rb[0];
        final RadioButton rb1Month = rb[1];
        final RadioButton rb3Month = rb[2];
        final RadioButton rbUserDefined = rb[3];

        // the day-count field is only editable while the user-defined option is selected
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The day-count field is editable only while the custom button is checked.
                if (rbUserDefined.isChecked()) {
                    et.setEnabled(true);
                } else {
                    et.setEnabled(false);
                }

            }
        });


        LinearLayout.LayoutParams param_daysradio = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param_daysradio.bottomMargin = 5;

        // Fish offers a week, a month or up to 30 custom days; the other categories also three
        // months and up to 365 days.
        if (bFish) {
            rbUserDefined.setText("自訂天數(2~30):");
            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rbUserDefined); // 新增到RadioGroup控制項


            linear.addView(tv, param_daysradio);
            linear.addView(radioGroup, param_daysradio);// 新增到LinearLayout控制項(linear)
            linear.addView(et, param_daysradio);
        } else if (bRice) {
            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Month.setText("最近三個月");
            rbUserDefined.setText("自訂天數(2~365):");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Month);
            radioGroup.addView(rbUserDefined); // 新增到RadioGroup控制項

            linear.addView(tv, param_daysradio);
            linear.addView(radioGroup, param_daysradio);// 新增到LinearLayout控制項(linear)
            linear.addView(et, param_daysradio);
        } else if (bChicken) {
            rbUserDefined.setText("自訂天數(2~365):");
            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Month.setText("最近三個月");
            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Month);
            radioGroup.addView(rbUserDefined); // 新增到RadioGroup控制項

            linear.addView(tv, param_daysradio);
            linear.addView(radioGroup, param_daysradio);// 新增到LinearLayout控制項(linear)
            linear.addView(et, param_daysradio);
        } else {
            rbUserDefined.setText("自訂天數(2~365):");
            rb7Days.setText("最近一週");
            rb1Month.setText("最近一個月");
            rb3Month.setText("最近三個月");

            radioGroup.addView(rb7Days);
            radioGroup.addView(rb1Month);
            radioGroup.addView(rb3Month);
            radioGroup.addView(rbUserDefined); // 新增到RadioGroup控制項

            linear.addView(tv, param_daysradio);
            linear.addView(radioGroup, param_daysradio);// 新增到LinearLayout控制項(linear)
            linear.addView(et, param_daysradio);

        }
        builder.setView(linear);// 對話框增加自訂布局
        builder.setCancelable(false);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // bError stops the query when the custom count is out of range.
                Boolean bError = false;
                String strDate = "";

                int iUserDefined = 0;

                // This local c hides the field c; the range always ends today, not on the picked
                // date.
                Calendar c = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strNewDate = sdf.format(c.getTime());

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                strDate = sdf2.format(c.getTime());


                c.setTime(Calendar.getInstance().getTime());

                // dates are converted to the ROC (Minguo) calendar: year - 1911
                String strEndDate = strNewDate;
                String[] temp1 = strNewDate.split("-");
                // End dates in dotted and compact ROC form; the earlier period is the same range
                // with the ROC year one lower.
                strNewDate = "" + (Integer.parseInt(temp1[0]) - 1911) + "." + temp1[1] + "." + temp1[2];

                strEndDate = "" + (Integer.parseInt(temp1[0]) - 1911) + temp1[1] + temp1[2];


                String strNewDate_previous = "" + (Integer.parseInt(temp1[0]) - 1911 - 1) + "." + temp1[1] + "." + temp1[2];

                String strEndDate_previous = "" + (Integer.parseInt(temp1[0]) - 1911 - 1) + temp1[1] + temp1[2];

                // The range start is 7, 30 or 90 days back, or the custom count; nothing checked
                // means 7.
                if (rb7Days.isChecked()) {
                    c.add(Calendar.DATE, -7);
                } else if (rb1Month.isChecked()) {
                    c.add(Calendar.DATE, -30);
                } else if (rb3Month.isChecked()) {
                    c.add(Calendar.DATE, -90);
                } else if (rbUserDefined.isChecked()) {
                    try {
                        iUserDefined = Integer.parseInt(et.getText().toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // Custom counts must be 2 to 30 for fish and 2 to 365 otherwise.
                    int day = 0;
                    if (bFish) day = 30;
                    else day = 365;

                    if (iUserDefined < 2 || iUserDefined > day) {
                        bError = true;
                        showUserDefinedDaysWarning("請輸入2~" + day + "之間的數字");
                    } else {
                        bError = false;
                        c.add(Calendar.DATE, -iUserDefined);
                    }

                } else {
                    c.add(Calendar.DATE, -7);
                }

                if (!bError) {

                    try {
                        SimpleDateFormat sdf_update = new SimpleDateFormat("yyyy-MM-dd");
                        strDate = sdf_update.format(c.getTime());
                        SimpleDateFormat sdf2_update = new SimpleDateFormat("yyyy/MM/dd");
                        sdf2_update.format(c.getTime());

                        String[] temp = strDate.split("-");

                        // Start dates in both ROC forms, again with the year one lower for the
                        // earlier period.
                        String strStartRocDate = "" + (Integer.parseInt(temp[0]) - 1911) + "." + temp[1] + "." + temp[2];
                        String strStartRocDate_previous = "" + (Integer.parseInt(temp[0]) - 1911 - 1) + "." + temp[1] + "." + temp[2];

                        String strStart = "" + (Integer.parseInt(temp[0]) - 1911) + temp[1] + temp[2];
                        String strStart_previous = "" + (Integer.parseInt(temp[0]) - 1911 - 1) + temp[1] + temp[2];


                        if (bFish) {
                            // Fish range queries use compact dates with market and fish names;
                            // strDaysTableQuery has no market, because LoadingDataAsyncTask
                            // appends the selected one.
                            getStaticsQuery = strBasedOpendataUrl_fish + "&StartDate=" + strStart + "&EndDate=" + strEndDate + "&MarketName=" + URLEncoder.encode(strMarket, "utf-8") + "&TypeName=" + URLEncoder.encode(strKey, "utf-8");
                            getStaticsQuery_previous = strBasedOpendataUrl_fish + "&StartDate=" + strStart_previous + "&EndDate=" +
                                    strEndDate_previous + "&MarketName=" + URLEncoder.encode(strMarket, "utf-8") +
                                    "&TypeName=" + URLEncoder.encode(strKey, "utf-8");
                            strDaysTableQuery = strBasedOpendataUrl_fish + "&StartDate=" + strStart + "&EndDate=" + strEndDate + "&TypeName=" + URLEncoder.encode(strKey, "utf-8");

                            // The period ends are kept for the statistics dialog.
                            Days_Start = strStart;
                            Days_End = strEndDate;
                            Days_Start_previous = strStart_previous;
                            Days_End_previous = strEndDate_previous;

                        } else {
                            // Produce range queries use dotted dates with &Market= and &Crop=;
                            // strDaysTableQuery again leaves the market to the download.
                            strDaysTableQuery = strBasedStaticsQuery + "&Crop=" + URLEncoder.encode(strKey, "utf-8") + "&StartDate=" + strStartRocDate + "&EndDate=" + strNewDate;
                            getStaticsQuery = strBasedStaticsQuery + "&Market=" + URLEncoder.encode(strMarket, "utf-8") + "&Crop=" + URLEncoder.encode(strKey, "utf-8") + "&StartDate=" + strStartRocDate + "&EndDate=" + strNewDate;
                            getStaticsQuery_previous = strBasedStaticsQuery + "&Market=" + URLEncoder.encode(strMarket, "utf-8") + "&Crop=" + URLEncoder.encode(strKey, "utf-8") + "&StartDate=" + strStartRocDate_previous + "&EndDate=" + strNewDate_previous;

                            Days_Start = strStartRocDate;
                            Days_End = strNewDate;
                            Days_Start_previous = strStartRocDate_previous;
                            Days_End_previous = strNewDate_previous;
                        }

                        Log.d("markettrade debug", "Days Table Query:" + getStaticsQuery);
                        Log.d("markettrade debug", "Previous Days Table Query:" + getStaticsQuery_previous);

                        // bDaysTable is already true here, so the type list becomes the item and
                        // 所有項目 before the range data arrives.
                        switchItemTypename();

                        new LoadingDaysTableAsyncTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        AlertDialog dlg = builder.create();
        try {
            // The range dialog is shown only outside pig and sheep; those load their history query
            // directly.
            if (!bPig && !bSheep) {
                dlg.show();
            }

            if (bPig) {
                getStaticsQuery = strBasedOpendataUrl_Pig+"&MarketName="+ URLEncoder.encode(strMarket, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }

            if ( bSheep ) {
                getStaticsQuery = strBasedOpendataUrl_Sheep+"$filter=shortName+like+"+
                        URLEncoder.encode(strMarket, "utf-8")+"+and+productName+like+"+
                        URLEncoder.encode(strKey, "utf-8");

                new LoadingHistoryDataAsyncTask().execute();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showUserDefinedDaysWarning(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message) ;
        builder.setIcon(android.R.drawable.ic_dialog_info) ;
        builder.setCancelable(false) ;

        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }) ;

        builder.show() ;
    }

    /**
     * Builds a web search for the item from the chosen option and opens it with ACTION_VIEW.
     */
    private void showItemDiaglog(final String strKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout linear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下
        linear.setLayoutParams(param);
        linear.setGravity(Gravity.CLIP_VERTICAL);
        linear.setPadding(2, 2, 2, 2);

        builder.setTitle(strKey);

        final TextView tv = new TextView(getActivity());
        tv.setText("請選擇查詢方式：");

        final EditText et = new EditText(getActivity());
        et.setEnabled(false);

        final RadioGroup radioGroup = new RadioGroup(getActivity());
        radioGroup.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下

        final RadioButton rbImg = new RadioButton(getActivity());
        final RadioButton rbFood = new RadioButton(getActivity());
        final RadioButton rbPlant = new RadioButton(getActivity());
        final RadioButton rbUserDefined = new RadioButton(getActivity());

        tv.setTextSize(18);
        rbImg.setText("圖片");
        rbFood.setText("料理");
        // The third option reads 養殖 for fish and 種植 otherwise, and its text becomes the search
        // term.
        if ( bFish ) rbPlant.setText("養殖") ;
        else rbPlant.setText("種植");
        rbUserDefined.setText("自行輸入關鍵字:");

        radioGroup.addView(rbImg);
        // Flowers get no 料理 option.
        if ( !bFlower ) radioGroup.addView(rbFood);

        radioGroup.addView(rbPlant);
        radioGroup.addView(rbUserDefined); // 新增到RadioGroup控制項

        // the keyword field is only editable while the user-defined option is selected
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (rbUserDefined.isChecked()) {
                    et.setEnabled(true);
                } else {
                    et.setEnabled(false);
                }
            }
        });

        LinearLayout.LayoutParams param_radio = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param_radio.bottomMargin = 5;

        linear.addView(tv, param_radio);
        linear.addView(radioGroup, param_radio);// 新增到LinearLayout控制項(linear)
        linear.addView(et,param_radio);

        builder.setView(linear);// 對話框增加自訂布局
        builder.setCancelable(false);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strDesc = "";
                String strDesc_temp = " "+spType.getSelectedItem().toString() ;

                String strFood = " "+rbFood.getText();
                String strPlant = " "+rbPlant.getText();

                String strKey2 = "";
                String strUserDefined = et.getText().toString();

                // Each extra term is encoded with a leading space, which URLEncoder turns into +,
                // so key K with 種植 yields the search prefix, the encoded K, then + and the encoded
                // 種植.
                try {
                    strKey2 = URLEncoder.encode(strKey, "utf-8");
                    strDesc_temp = URLEncoder.encode(strDesc_temp,"utf-8") ;
                    strFood = URLEncoder.encode(strFood,"utf-8") ;
                    strPlant = URLEncoder.encode(strPlant,"utf-8") ;

                    // An empty custom keyword stays empty, so that option then searches the name
                    // alone.
                    if (!strUserDefined.equals("")) {
                        strUserDefined = URLEncoder.encode(" " + strUserDefined, "utf-8");
                    }

                } catch (Exception e2){
                    e2.printStackTrace();
                }

                // The image search adds the category name as its extra term.
                if (rbImg.isChecked()) {
                    strDesc = strImageSearch+strKey2+strDesc_temp;
                } else if (rbFood.isChecked()) {
                    strDesc = strSearch+strKey2+strFood;
                } else if (rbPlant.isChecked()) {
                    strDesc = strSearch+strKey2+strPlant;
                } else if (rbUserDefined.isChecked()) {
                    strDesc = strSearch+strKey2+strUserDefined;
                } else {
                    // With no option checked the search uses the name alone.
                    strDesc = strSearch+strKey2;
                }
                Log.d("markettrade", "search:" + strDesc);

                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(strDesc));
                startActivity(it);
            }
        });

        AlertDialog dlg = builder.create();
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is kept so the filters can swap its icon; it stays null until this runs.
        item_search = menu.findItem(R.id.action_search);
    }

	/**
	 * Runs getHistoryPrice off the UI thread with the progress dialog shown; afterwards the
	 * current table is filtered and drawn again and the dialog is closed.
	 */
	class LoadingHistoryDataAsyncTask extends AsyncTask<String, Integer, Integer> 
	{

		@Override
		protected Integer doInBackground(String... params) 
		{

			// Task arguments are ignored; the query comes from the field.
			getHistoryPrice(getStaticsQuery, bHistoryUpper, bHistoryMid, bHistoryLower, bHistoryAvg,
					bHistoryAmount, historyItemname);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			// showData only runs filterData, which redraws the table from the stored text.
			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			psDialog.setCancelable(true);
			psDialog.show();
		}

	}

	/**
	 * Loads the current and year-earlier range queries into strRawData and strRawData_previous,
	 * then rebuilds the table in multi-day mode.
	 */
	class LoadingDaysTableAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... params) 
		{

			// strRawData is replaced, so the day's table is gone until a day is loaded again.
			strRawData = dm.readRemoteOpenData(getStaticsQuery);
			strRawData_previous = dm.readRemoteOpenData(getStaticsQuery_previous);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			psDialog.setCancelable(true);
			psDialog.show();

			// bDaysTable is set on the UI thread before the background work, so the rebuild in
			// onPostExecute runs in multi-day mode.
			bDaysTable = true;
		}
	}

	/**
	 * Main loader: picks the query for the current category and mode, fills the raw text fields,
	 * then filters and draws in onPostExecute.
	 */
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> 
	{
		private ProgressDialog dialog;

		@Override
		protected Integer doInBackground(String... params) 
		{
			// Both dm flags are cleared before any read starts.
			dm.bFinishDownload = false;
			dm.bFinishReadContent = false;

			String strQ = "";

			try 
			{ // 轉編碼
				// strQ starts as the encoded market name; an encoding failure leaves it empty.
				strQ = URLEncoder.encode(spMarket.getSelectedItem().toString(), "utf-8");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			if (bFish) 
			{
				// Multi-market fish asks for the item across markets, so the item name goes after
				// &TypeName= instead of the market after &MarketName=.
				if (bMkts) // 魚類歷史
				{
					try 
					{ // 轉編碼
						strQ = URLEncoder.encode(historyItemname, "utf-8");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}

				String strKey = "&MarketName=";
				String goURL;
				if (bMkts) 
				{
					strKey = "&TypeName=";
				}
				// In multi-day mode the range query is used with the current market appended.
				if (bDaysTable)
					goURL = strDaysTableQuery + strKey + strQ;
				else
					goURL = strOpendataUrl + strKey + strQ;

				strRawData = dm.readRemoteOpenData(goURL);

				// Multi-market mode also loads the year-earlier day into strRawData_previous for
				// the statistics; a normal table loads the seven-day window into
				// strRawData_previousDay for change and the latest-date search; multi-day tables
				// load neither.
				if (bMkts && !bDaysTable) // Days Tables don't need previous data
				{
					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previous = dm.readRemoteOpenData(goURL_previousDay);
				} 
				else if (!bDaysTable) 
				{

					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previousDay = dm.readRemoteOpenData(goURL_previousDay);

				}
			}
			else if (bRice) 
			{ // 糧食作物
				// Rice is queried by city, using the selected market name.
				String goURL = strOpendataUrl + "&CityName=" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);
			} 
			else if (bSheep) { // 綿羊

				// Sheep appends a market condition to the existing $filter expression.
				String goURL = strOpendataUrl + "+and+shortName+like+" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

			} 
			else if (bChicken) 
			{ // 雞
				/*** 肉雞啥的，查4次。。。 ***/
				String goURL;
				// Poultry needs four reads, one per table, in the order genDatatable parses them.
				goURL = strOpendataUrl;
				strRawData = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl2;
				strRawData2 = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl3;
				strRawData3 = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl4;
				strRawData4 = dm.readRemoteOpenData(goURL);

			} 
			else if (bPig) 
			{
				String goURL;

				// Pig is queried by the selected market.
				goURL = strOpendataUrl + "&MarketName=" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

			} 
			else 
			{ // 蔬果
				// Produce is queried by market, or by crop with the item name in multi-market
				// mode.
				String strKey = "&Market=";
				if (bMkts) 
				{
					try 
					{ // 轉編碼
						strQ = URLEncoder.encode(historyItemname, "utf-8");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					strKey = "&Crop=";
				}

				Log.d("markettrade", "Key:" + strKey);
				String goURL;
				if (bDaysTable)
					goURL = strDaysTableQuery + strKey + strQ;
				else
					goURL = strOpendataUrl_adv + strKey + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

				// Same comparison loading as for fish: the earlier day in multi-market mode, the
				// seven-day window otherwise.
				if (bMkts && !bDaysTable) // Days Tables don't need previous data
				{
					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previous = dm.readRemoteOpenData(goURL_previousDay);
				} 
				else if (!bDaysTable) 
				{

					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previousDay = dm.readRemoteOpenData(goURL_previousDay);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			// Drawing happens on the UI thread once every read above has finished.
			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			psDialog.setCancelable(true);
			psDialog.show();
		}

	}
}
