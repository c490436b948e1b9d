/*
 * Runs the settings screen for the market trade app, loading saved preferences into widgets and
 * writing them back as one JSON string. onCreate reads stored values from dataManager, checks the
 * matching widgets and fills the market spinner, and only afterwards attaches the two radio-group
 * listeners. The two RadioGroups together act as one eight-way choice of trade type: picking a
 * button in either group clears the other and rebuilds the spinner's market list. The save button
 * serialises unit, type, market index, vegetable categories, notify flag and the unchanged info
 * field, then shows a confirmation dialog. Back and Home both finish the screen and start
 * MainActivity_Home.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class setting extends ActionBarActivity {

    Button btsave;

    /**
     * rbveg, rbfruit, rbfish and rbflower live in rgroup_type and stand for saved types "0" to
     * "3"; the next four live in rgroup_type2 and stand for "4" to "7".
     */
    RadioButton rbveg,rbfruit,rbfish,rbflower;
    RadioButton rbChicken,rbPig,rbSheep,rbRice;
    /**
     * Vegetable category boxes; their text labels are what gets saved, and onCreate restores them
     * by searching for fixed label strings, so layout text and those strings must match.
     */
    CheckBox cbveg1,cbveg2,cbveg3,cbveg4,cbveg5;
    RadioButton rbk,rbt;
    RadioGroup rgroup_unit,rgroup_type,rgroup_type2;

    CheckBox cbNotify;

    Spinner spMarket;

    /**
     * Holds the stored settings in its init_* fields, which are only filled once readInitData has
     * run.
     */
    dataManager dm;

    /**
     * Nesting counter: a listener raises it to 1 before rebuilding the market list, so only that
     * first call clears the other group; a listener fired by that clearing sees 2 and does not
     * clear back.
     */
    int selectedNo = 0; //檢查是否是第1次執行點選內容

    int clickGroup;

    /**
     * Restores every widget from dm before any listener exists, so setting checks here never
     * triggers a rebuild or a cross-group clear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // 顯示系統列的返回鍵
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 初始化頁面
        dm = new dataManager(getBaseContext());
        // Must come before any init_* field is read below.
        dm.readInitData();
        cbNotify =(CheckBox)findViewById(R.id.cbNotify);
        rgroup_unit =(RadioGroup)findViewById(R.id.rgroup_unit);
        rbk =(RadioButton)findViewById(R.id.rbk);
        rbt =(RadioButton)findViewById(R.id.rbt);
        // Only "1" turns notification on; any other stored value leaves it off.
        if (dm.init_notify.equals("1")) cbNotify.setChecked(true);
        else cbNotify.setChecked(false);
        // Only "0" selects kilograms; every other value selects tonnes.
        if (dm.init_unit.equals("0")) rbk.setChecked(true); //1公斤
        else rbt.setChecked(true); //1公噸

        rgroup_type =(RadioGroup)findViewById(R.id.rgroup_type);
        rbveg =(RadioButton)findViewById(R.id.rbveg);
        rbfruit =(RadioButton)findViewById(R.id.rbfruit);
        rbfish =(RadioButton)findViewById(R.id.rbfish);
        rbflower =(RadioButton)findViewById(R.id.rbflower);

        rgroup_type2 =(RadioGroup)findViewById(R.id.rgroup_type2);
        rbChicken =(RadioButton)findViewById(R.id.rbChicken);
        rbPig =(RadioButton)findViewById(R.id.rbPig);
        rbSheep =(RadioButton)findViewById(R.id.rbSheep);
        rbRice =(RadioButton)findViewById(R.id.rbRice);

        cbveg1 =(CheckBox)findViewById(R.id.cbVeg1);
        cbveg2 =(CheckBox)findViewById(R.id.cbVeg2);
        cbveg3 =(CheckBox)findViewById(R.id.cbVeg3);
        cbveg4 =(CheckBox)findViewById(R.id.cbVeg4);
        cbveg5 =(CheckBox)findViewById(R.id.cbVeg5);
        spMarket = (Spinner)findViewById(R.id.spinnerMarket);
        // The stored type picks one button and which list builder runs: "0" to "3" use
        // addMarketItems, "4" to "7" use addMarketItems2; any other value checks nothing and gives
        // the spinner no adapter here. Listeners are attached only after this, so these setChecked
        // calls do not fire them.
        if (dm.init_type.equals("0")) {
            rbveg.setChecked(true);
            addMarketItems(); // 市場
        }else if (dm.init_type.equals("1")){
            rbfruit.setChecked(true);
            addMarketItems(); // 市場
        }else if (dm.init_type.equals("2")) {
            rbfish.setChecked(true);
            addMarketItems(); // 市場
        }else if (dm.init_type.equals("3")) {
            rbflower.setChecked(true);
            addMarketItems(); // 市場
        }else if (dm.init_type.equals("4")) {
            rbChicken.setChecked(true);
            addMarketItems2(); // 市場
        }else if (dm.init_type.equals("5")) {
            rbPig.setChecked(true);
            addMarketItems2(); // 市場
        }else if (dm.init_type.equals("6")) {
            rbSheep.setChecked(true);
            addMarketItems2(); // 市場
        }else if (dm.init_type.equals("7")) {
            rbRice.setChecked(true);
            addMarketItems2(); // 市場
        }
        //監聽選項變化
        rgroup_type.setOnCheckedChangeListener(rgroup_type_listener);
        //監聽選項變化
        rgroup_type2.setOnCheckedChangeListener(rgroup_type_listener2);

        //設定 CheckBox default
        if (dm.init_vegtype.contains("根莖菜類")) cbveg1.setChecked(true);
        // Each box is checked when its label appears anywhere in the saved comma-joined string,
        // e.g. a saved value containing the second and fourth labels checks cbveg2 and cbveg4
        // only.
        if (dm.init_vegtype.contains("葉菜類")) cbveg2.setChecked(true);
        if (dm.init_vegtype.contains("花果菜類")) cbveg3.setChecked(true);
        if (dm.init_vegtype.contains("菇菌類")) cbveg4.setChecked(true);
        if (dm.init_vegtype.contains("醃製類")) cbveg5.setChecked(true);

        // 儲存設定
        btsave = (Button) findViewById(R.id.btsave);
        // The saved market is a position, not a name, and must be applied after the adapter was
        // set above; a non-numeric stored value makes Integer.parseInt throw
        // NumberFormatException.
        spMarket.setSelection(Integer.parseInt(dm.init_market));
        // Settings are written before the dialog appears, so the confirmation shows only after the
        // save has been attempted.
        btsave.setOnClickListener(new Button.OnClickListener() {     // 按下儲存按鈕時，所進入的事件
            @Override
            public void onClick(View v) {
                saveSettings();

                //對話盒
                // 產生一個Builder物件
                AlertDialog.Builder builder = new AlertDialog.Builder(setting.this);
                // 設定對話盒標題
                builder.setTitle(getResources().getString(R.string.ok_activity_setting));
                // 設定對話盒圖示
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // 預設使用者無法按空白處取消對話盒
                builder.setCancelable(false);
                // 設定一個中立的按鈕，使用者可選擇此按鈕來關閉對話盒
                builder.setNeutralButton("確定",
                        new DialogInterface.OnClickListener() {
                            // The button needs no action because pressing an AlertDialog button
                            // dismisses it; with setCancelable(false) this button is the only way
                            // to close the dialog.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                // 顯示對話盒
                builder.show();
            }
        });
    }
    /**
     * Starts the home activity and immediately finishes this one, so this screen never stays
     * around to receive the request-code-0 result.
     */
    private void backtoHome() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity_Home.class);
        startActivityForResult(intent, 0);
        finish();
    }
    /**
     * Every menu item, not just Home, is handled as going back home and reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 點選系統列 Home icon 時的處理
        backtoHome();
        return true;
    }

    // 物理按鈕的事件處理
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the home activity is started explicitly.
        super.onBackPressed();
        backtoHome();
    }

    /**
     * Fires on any change in the first group, including the change to no selection caused by
     * clearCheck from the second group; in that case no branch in addMarketItems matches and an
     * empty list is set briefly before the outer call sets the real one.
     */
    private RadioGroup.OnCheckedChangeListener rgroup_type_listener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    selectedNo ++; //選擇內容只有在第1次才執行
                    addMarketItems();
                    selectedNo =0;
                }
            };
    /**
     * Mirror of the first listener for the second group; selectedNo is reset to 0 after each
     * top-level change so the next user click can clear again.
     */
    private RadioGroup.OnCheckedChangeListener rgroup_type_listener2 =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    selectedNo ++; //選擇內容只有在第1次才執行
                    addMarketItems2();
                    selectedNo =0;
                }
            };
    /**
     * Reads every widget into a string, then stores them all as one JSON object under the name
     * "init"; unsaved widget changes are lost if this is never called.
     */
    private void saveSettings() {
        //1.取要儲存的設定，字串轉型
        //公斤/公噸
        String strunit ="";
        // Anything other than the kilogram button, including no selection, is saved as "1".
        if (rgroup_unit.getCheckedRadioButtonId() == R.id.rbk){
            strunit = "0"; //公斤
        }else{
            strunit = "1"; //公噸
        }
        //交易種類
        String strtype ="";
        // The first group is checked before the second, and when neither group has a selection the
        // type falls back to "0".
        if (rgroup_type.getCheckedRadioButtonId() == R.id.rbveg){
            strtype = "0";
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbfruit){
            strtype = "1";
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbfish){
            strtype = "2";
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbflower){
            strtype = "3";
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbChicken){
            strtype = "4";
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbPig){
            strtype = "5";
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbSheep){
            strtype = "6";
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbRice){
            strtype = "7";
        }else{
            strtype = "0";
        }
        //市場號碼
        String strmarket = Integer.toString(spMarket.getSelectedItemPosition());
        //蔬果類別
        String strvegtype ="";
        // Checked labels are joined each followed by a comma, so checking the first and third
        // boxes gives "label1,label3," with a trailing comma; disabled boxes still count if they
        // stay checked.
        if (cbveg1.isChecked()) strvegtype += cbveg1.getText() +",";
        if (cbveg2.isChecked()) strvegtype += cbveg2.getText() +",";
        if (cbveg3.isChecked()) strvegtype += cbveg3.getText() +",";
        if (cbveg4.isChecked()) strvegtype += cbveg4.getText() +",";
        if (cbveg5.isChecked()) strvegtype += cbveg5.getText() +",";
        //通知
        String strnotify="";
        // Saved as "1" or "0", the same codes onCreate tests when restoring the box.
        if (cbNotify.isChecked()) strnotify ="1";
        else strnotify="0";
        Log.d("markettrade", "type:"+ strtype);
        Log.d("markettrade", "unit:"+ strunit);
        Log.d("markettrade", "market:"+ strmarket);
        Log.d("markettrade", "vegtype:"+ strvegtype);
        // Only the put calls can throw JSONException; if one does, the stack trace is printed and
        // nothing is written to the file.
        try {
            //2.json format儲存設定
            JSONObject json = new JSONObject();
            json.put("unit", strunit);
            json.put("type", strtype);
            // This is the spinner position, meaningful only with the list for the saved type: type
            // "5" with market "3" refers to the fourth pig entry, while type "0" with "3" refers
            // to the fourth vegetable market.
            json.put("market", strmarket);
            json.put("vegtype", strvegtype);
            json.put("notify",strnotify);
            // info is carried over unchanged from what was loaded, so saving does not lose it.
            json.put("info",dm.init_info);
            //3.save to internal storage
            dm.writeToFile("init", json.toString());
            Log.d("markettrade", "json:"+ json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //依交易種類顯示市場
    private void addMarketItems() {
        // Builds the market list for whichever button is checked in the first group, sets the
        // vegetable boxes' colour and enabled state, and replaces the spinner adapter.
        List<String> list = new ArrayList<String>();
        if (rgroup_type.getCheckedRadioButtonId() == R.id.rbveg){
            // Clearing happens only at nesting depth 1; if the second group had a selection, its
            // listener fires, rebuilds an empty list at depth 2, and this method then overwrites
            // it with the list built below.
            if (selectedNo==1) rgroup_type2.clearCheck(); //清空另一個RadioGroup選項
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
            // Only the vegetable type enables the category boxes and shows them in brown; every
            // other type greys them out and disables them.
            cbveg1.setTextColor(getResources().getColor(R.color.brown));
            cbveg2.setTextColor(getResources().getColor(R.color.brown));
            cbveg3.setTextColor(getResources().getColor(R.color.brown));
            cbveg4.setTextColor(getResources().getColor(R.color.brown));
            cbveg5.setTextColor(getResources().getColor(R.color.brown));
            cbveg1.setEnabled(true);
            cbveg2.setEnabled(true);
            cbveg3.setEnabled(true);
            cbveg4.setEnabled(true);
            cbveg5.setEnabled(true);
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbfruit){
            if (selectedNo==1) rgroup_type2.clearCheck(); //清空另一個RadioGroup選項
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
            // Disabling does not uncheck the boxes, so their earlier checked state is still saved
            // by saveSettings.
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
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbfish){
            if (selectedNo==1) rgroup_type2.clearCheck(); //清空另一個RadioGroup選項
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
        }else if (rgroup_type.getCheckedRadioButtonId() == R.id.rbflower){
            if (selectedNo==1) rgroup_type2.clearCheck(); //清空另一個RadioGroup選項
            list.add("台北市場");
            list.add("台南市場");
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
        }
        // A new adapter replaces the old one on every call; when no button in this group is
        // checked the spinner gets an empty list.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMarket.setAdapter(spinnerArrayAdapter);
    }
    //依交易種類顯示市場
    private void addMarketItems2() {
        // Same as addMarketItems but for the second group's four types; every branch here greys
        // out and disables the vegetable boxes.
        List<String> list = new ArrayList<String>();
        if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbChicken){
            // At depth 1 this clears the first group, whose listener then runs at depth 2 and does
            // not clear this group back.
            if (selectedNo==1) rgroup_type.clearCheck(); //清空另一個RadioGroup選項
            // Chicken has a single entry, so the only valid saved market index for type "4" is 0.
            list.add("產地");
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
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbPig){
            if (selectedNo==1) rgroup_type.clearCheck(); //清空另一個RadioGroup選項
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
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbSheep){
            if (selectedNo==1) rgroup_type.clearCheck(); //清空另一個RadioGroup選項
            list.add("雲林縣");
            list.add("彰化縣");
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
        }else if (rgroup_type2.getCheckedRadioButtonId() == R.id.rbRice){
            if (selectedNo==1) rgroup_type.clearCheck(); //清空另一個RadioGroup選項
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
        }
        // As in addMarketItems, the adapter is replaced here, and the list is empty when no button
        // in the second group is checked, as during a nested clear.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMarket.setAdapter(spinnerArrayAdapter);
    }
}
