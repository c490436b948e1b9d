package tw.com.norbetix.www.markettrade;

import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends ActionBarActivity {


    /** UI Component */
    Spinner spMarket;
    Spinner spType;
    TextView tvName;
    TextView tvLower;
    CheckBox cbTrace;
    CheckBox cbveg1;
    CheckBox cbveg2;
    CheckBox cbveg3;
    CheckBox cbveg4;
    CheckBox cbveg5;
    CheckBox cbDelta;
    Button btDate;

    MenuItem item_search;
    dataManager dm;

    String strRawData;
    String historyItemname;

    /** Container to record item type has checked or not when do onItemSelected callback */
    Boolean bFruit = false;
    Boolean bFish = false;
    Boolean bFlower = false;
    Boolean bChicken = false;
    Boolean bPig = false;
    Boolean bSheep = false;
    Boolean bRice = false;
    /**
     * When true, the market spinner shows the history item in place of the market names.
     */
    boolean bMkts = false;  // use for history records
    boolean bGenetable = true;
    boolean bDeltaFilter = false;
    boolean bDaysTable = false;
    boolean bDaysTable_InUse = false;
    /** decide init market selection */
    Boolean bInit_setMarket = true;
    /** for searching list */
    String searchKeyword = "";
    /** for records item
     * when change the item type, if the previous type is "NA" -> using the default value
     * if not "NA" ,the init type will show the previous one ,then set "NA"
     */
    String previousData = "NA";

    private int mYear;
    private int mMonth;
    private int mDay;

    /** find limit by Delta */
    int getDelta = 30;

    private void addItemonSpinnerforMarket() {
        // Populate the market spinner, add market name based on item type has checked or not.
        List<String> list = new ArrayList<>();

        // History mode replaces the market list with the history item and "所有項目". Picking "所有項目"
        // later leaves history mode in the market listener.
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
            list.add("台北一");
            list.add("台北二");
            list.add("三重市");
            list.add("宜蘭市");
            list.add("桃園縣");
            list.add("台中市");
            list.add("永靖鄉");
            list.add("溪湖鎮");
            list.add("南投市");
            list.add("西螺鎮");
            list.add("高雄市");
            list.add("鳳山市");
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
            list.add("三重市");
            list.add("宜蘭市");
            list.add("桃園縣");
            list.add("台中市");
            list.add("東勢區");
            list.add("南投市");
            list.add("嘉義市");
            list.add("高雄市");
            list.add("鳳山市");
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

            // For 毛豬, 糧價, 羊隻 and 家禽, trace and delta are also unchecked, not just disabled. This
            // keeps a checked state from an earlier type from carrying over.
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

        // A new adapter is built on every call, so the market selection returns to the adapter's
        // default except on the first call.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMarket.setAdapter(dataAdapter);

        //set init market
        if(bInit_setMarket){
            // Runs only on the first call. dm.init_market is parsed as an int, so a non-numeric
            // value throws NumberFormatException. The index applies to whichever market list was
            // just built, and market lists differ in length per type (家禽 has one entry, 魚貨 has
            // 25).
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
                    // Leaves history mode. bGenetable is false only while switchMarketname runs
                    // and is set back to true right after.
                    Log.d("markettrade debug", "Show ALL Item");
                    cbDelta.setEnabled(true);
                    bMkts = false;
                    bGenetable = false;
                    switchMarketname();
                    bGenetable = true;
                } else {
                    // setOpendataUrl uses the stored date fields. In history mode only the
                    // download runs, so the history date range stays as it is.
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

    /**
     * This is centred on screen both ways, with no offset.
     */
    private void showLoadedToast() {
        // show Toast message
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getBaseContext(), R.string.loaded, duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    private void addItemonSpinnerforType() {
        // Populate the type spinner
        List<String> list = new ArrayList<String>();
        // In history mode the type spinner shows only the history item and "所有項目" in place of the
        // eight types.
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
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(dataAdapter1);

        // The stored default type applies only when no earlier type was saved, meaning
        // previousData is still "NA".
        if(!bDaysTable && previousData.equals("NA")){
            // This selection is overridden by the switch below; only the switch's mapped position
            // is kept.
            spType.setSelection(Integer.parseInt(dm.init_type));
            // The stored type index does not follow the spinner order. Stored 2 means 魚貨 and 3
            // means 花卉, but the spinner lists 花卉 at position 2 and 魚貨 at position 3, so those two
            // cases swap. Every other index maps to itself, and any unknown value falls back to 蔬菜
            // at position 0.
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
                    tvLower.setText("下價   交易量");
                    searchKeyword = ""; //reset search
                    bMkts = false; //reset info_mode
                    bDeltaFilter = false;
                    getDelta = 30;
                    // item_search can still be null if the options menu has not been created yet.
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

    /**
     * strRawData must be a JSON array whose first object has a "交易日期" key. Null data, an empty
     * array, a missing key or bad JSON are all caught and only printed, and the date button keeps
     * its old text.
     */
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



}
