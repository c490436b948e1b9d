package tw.com.norbetix.www.markettrade;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Main screen that loads market trade data from the open data URLs below and filters it by market,
 * type and the checkbox and radio options.
 */
public class MainActivity extends ActionBarActivity {

    Spinner spMarket, spType;
    boolean bMkts = false, bGenetable = true, bDeltaFilter = false, asc = true, bDaysTable = false, bDaysTable_InUse = false;
    String sorting_col = "itemcode", getDate_Chicken, getDate_Sheep, Mkts_PreviousDate, latestTradeDate, getTWDate_fish, getTWDate_Pig, historyItemname;
    TextView tvMarketName, tvItemType;
    /**
     * Each base URL ends in "?" so query parameters can be appended directly.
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
    String strOpendataUrl, strOpendataUrl_adv, strOpendataUrl_adv_previousDay;

    String strOpendataUrl2, strOpendataUrl3, strOpendataUrl4;

    String strRawData,strRawData2,strRawData3,strRawData4, strRawData_previousDay, strRawData_previous, strPreviousDay;
    Boolean bInit_setMarket = true, bInit_setUrl = true;
    TextView tvLower, tvMid, tvUpper, tvName, tvDate;
    String strImageSearch = "http://www.google.com.tw/search?safe=active&tbm=isch&q=";
    String strDaysTableQuery, strSearch = "https://www.google.com.tw/search?safe=active&q=", searchKeyword = ""
            , strMarketName = "", selectedItemCode = "", selectedItemName = "", selectedMarketname = "", previousData = "NA";
    ArrayList<String> vegList;

    int intWindowHeight, intWindowWidth;

    JSONArray finalResultDelta = null, finalResult_previous, finalResult_previousDay;

    int getDelta = 30;

    Boolean bveg1 = false, bveg2 = false, bveg3 = false, bveg4 = false, bveg5 = false;
    Boolean bFruit = false, bFish = false, bFlower = false;
    Boolean bChicken = false, bChicken_white = false, bChicken_egg = false, bChicken_red_n = false, bChicken_red_m = false,
            bChicken_red_s = false, bChicken_black_1 = false, bChicken_black_2 = false;
    Boolean bGoose = false, bDuck1 = false, bDuck2 = false, bDuckEgg = false;
    Boolean bPig = false, bPig_total = false, bPig_75 = false, bPig_frezen = false;
    Boolean bSheep = false;
    Boolean bRice = false, bRice_1 = false, bRice_2 = false, bRice_3 = false, bRice_4 = false, bRice_5 = false;

    dataManager dm;
    private ProgressDialog psDialog;
    TableLayout tlDatatable;

    CheckBox cbTrace, cbDelta, cbveg1, cbveg2, cbveg3, cbveg4, cbveg5;
    private RadioGroup rgroup;
    RadioButton rbk, rbt;

    MenuItem item_search;

    Button btDate;
    DatePickerDialog dpd;
    private int mYear;
    private int mMonth;
    private int mDay;

    Boolean bADClicked = true;

    String strBasedStaticsQuery = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";
    String getStaticsQuery, getStaticsQuery_previous;
    String Days_Avg, Days_Avg_Previous, Days_Avg_Delta, Days_Start,Days_Start_previous, Days_End, Days_End_previous, Days_Max, Days_Min;
    double Days_amount, Days_amount_previous, weight;
    String weightName;

    Boolean bHistoryAmount, bHistoryAvg, bHistoryUpper, bHistoryMid, bHistoryLower;
    boolean bcheckNoItems = false, bcheckRest = false;

    final Calendar  c = Calendar.getInstance();

    //setting Radio button listener
    private RadioGroup.OnCheckedChangeListener rglistener = new RadioGroup.OnCheckedChangeListener() {
        // Any radio change re-filters at once, with no bDaysTable check like the checkbox listener
        // has.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            filterData();
        }
    };

    //checkbox clicklistener
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // All five flags are cleared and rebuilt from the checkboxes on every change, so they
            // match the boxes whichever one fired.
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
            // cbTrace overrides the individual boxes: all five flags become true and the boxes are
            // disabled and grayed, whatever their checked state.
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

            // In days-table mode the checkboxes only update flags and nothing is re-filtered. The
            // completion toast appears only after filterData() has run.
            if (!bDaysTable) {
                filterData();

                Toast toast = Toast.makeText(getBaseContext(), "資料處理完畢",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        tvMarketName = (TextView) findViewById(R.id.tvMarketName);
        tvItemType = (TextView) findViewById(R.id.tvItemType);
        spMarket = (Spinner) findViewById(R.id.spinnerMarket);
        spType = (Spinner) findViewById(R.id.spinnerType);
        cbTrace = (CheckBox) findViewById(R.id.cbTrace);
        cbDelta = (CheckBox) findViewById(R.id.cbDelta);

        // readInitData() must run before the init_info check below, which reads the values it
        // loads.
        dm = new dataManager(this.getBaseContext());
        dm.readInitData();

        psDialog = new ProgressDialog(this);
        // Starts from the farm trade URL until another type is chosen.
        strOpendataUrl = strBaseOpendataUrl;

        vegList = new ArrayList<String>();

        // Calendar.MONTH is zero-based, so in March mMonth is 2, not 3. The date comes from the
        // Calendar built when the activity was created.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Built here but shown only when the info dialog is skipped, so the two never appear
        // together.
        Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.APP_start),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        arrangeComponet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The info dialog appears unless init_info is exactly "0," followed by the current
        // APP_Version string. Any other stored value, including one from an older version, brings
        // it back.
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
                // Set on every ad open; the field also starts as true.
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


    /**
     * In bMkts mode the spinner is refilled and opened at once for a pick. Otherwise it is only
     * refilled.
     */
    private void switchMarketname() {

        if (this.bMkts) {

            this.tvMarketName.setText("項目名稱:");
            // Refilled before performClick() so the opened list shows the new entries.
            this.addItemonSpinnerforMarket();
            this.spMarket.performClick();

        } else {
            this.tvMarketName.setText("市場名稱:");
            this.addItemonSpinnerforMarket();
        }

    }

    /**
     * Days-table mode disables and grays cbTrace and cbDelta; leaving it restores both. The
     * spinner is refilled either way.
     */
    private void switchItemTypename() {

        if (this.bDaysTable) {
            this.cbTrace.setTextColor(getResources().getColor(R.color.gray));
            this.cbTrace.setEnabled(false);

            this.cbDelta.setEnabled(false);
            this.cbDelta.setTextColor(getResources().getColor(R.color.gray));

            this.tvItemType.setText("項目名稱:");
            this.addItemonSpinnerforType();
            // Opened after refilling, so the user picks from the new item names.
            this.spType.performClick();

        } else {
            this.tvItemType.setText("產品種類:");
            this.cbTrace.setTextColor(getResources().getColor(R.color.brown));
            this.cbTrace.setEnabled(true);

            this.cbDelta.setEnabled(true);
            this.cbDelta.setTextColor(getResources().getColor(R.color.brown));

            this.addItemonSpinnerforType();
        }

    }



}
