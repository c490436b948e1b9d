package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends ActionBarActivity {

    dataManager dm;

    String strBasedOpendataUrl_fish = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?";
    String strBasedOpendataUrl_chicken1 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransBoiledChickenData.aspx?";
    String strBasedOpendataUrl_chicken2 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalRedChickenData.aspx?";
    String strBasedOpendataUrl_chicken3 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalBlackChickenData.aspx?";
    String strBasedOpendataUrl_GooseDuck = "https://data.coa.gov.tw/Service/OpenData/PoultryTransGooseDuckData.aspx?";
    String strBasedOpendataUrl_Pig = "https://data.coa.gov.tw/Service/OpenData/FromM/AnimalTransData.aspx?";
    String strBasedOpendataUrl_Sheep = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?";
    String strBasedOpendataUrl_Rice = "https://data.coa.gov.tw/Service/OpenData/RicepriceData.aspx?";
    String strBasedStaticsQuery = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";

    String historyItemname;

    CheckBox cbTrace;

    String getStaticsQuery;
    Boolean bHistoryUpper, bHistoryMid, bHistoryLower, bHistoryAvg, bHistoryAmount;

    Boolean bFish = false;
    Boolean bChicken = false;
    Boolean bChicken_white = false;
    Boolean bChicken_egg = false;
    Boolean bChicken_red_n = false;
    Boolean bChicken_red_m = false;
    Boolean bChicken_red_s = false;
    Boolean bChicken_black_1 = false;
    Boolean bChicken_black_2 = false;
    Boolean bGoose = false;
    Boolean bDuck1 = false;
    Boolean bDuck2 = false;
    Boolean bDuckEgg = false;
    Boolean bPig = false;
    Boolean bSheep = false;
    Boolean bRice = false;



    /**
     * The traceability checkbox is enabled only when the stored "trace" value is non-empty.
     * Otherwise it is greyed out.
     */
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
     * Shows a dialog that builds getStaticsQuery from the chosen period and price columns, then
     * starts LoadingHistoryDataAsyncTask. The type flags (bFish, bRice, bChicken and so on) pick
     * both the layout and the endpoint, and the first matching flag wins.
     */
    private void showHistoryPriceDialog(String itemName, String marketName) {
        historyItemname = itemName;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dialog_ll = new LinearLayout(this);
        LinearLayout.LayoutParams dialog_ll_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog_ll.setOrientation(LinearLayout.VERTICAL);
        dialog_ll.setLayoutParams(dialog_ll_p);
        dialog_ll.setGravity(Gravity.CLIP_VERTICAL);
        dialog_ll.setPadding(2, 2, 2, 2);

        builder.setTitle(itemName+ "/"+ marketName);

        TextView lblOptions = new TextView(this);
        lblOptions.setText("請選擇顯示項目：");
        TextView lblDate = new TextView(this);
        lblDate.setText("請選擇時間範圍：");
        final EditText userPeriodDays = new EditText(this);
        userPeriodDays.setEnabled(false);

        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        RadioButton rb7Days = new RadioButton(this);
        RadioButton rb1Month = new RadioButton(this);
        RadioButton rb3Months = new RadioButton(this);
        RadioButton rbUserDays = new RadioButton(this);
        CheckBox cb_upper = new CheckBox(this);
        CheckBox cb_middle = new CheckBox(this);
        CheckBox cb_lower = new CheckBox(this);
        CheckBox cb_volumn = new CheckBox(this);
        CheckBox cb_avg = new CheckBox(this);
        lblDate.setTextSize(18);

        cb_volumn.setText("交易量");
        cb_volumn.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The day-count field is editable only while the custom-days option is selected.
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


        // The fish layout has no three-month option, since fish allows at most 30 days. The rice
        // layout shows no price checkboxes. The chicken layout shows a single price checkbox.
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
        // The dialog is not cancelable, so it can only be closed with its two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }});

        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Boolean bContinue = false;

                Calendar today = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strToday = sdf.format(today.getTime());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                String strToday2 = sdf2.format(today.getTime());

                Calendar day = Calendar.getInstance();
                day.setTime(Calendar.getInstance().getTime());
                String strDay = "";
                String[] fullDate = strToday.split("-");
                // ROC (Minguo) year
                int year = Integer.parseInt(fullDate[0]) - 1911;
                // Dates are sent in the ROC calendar, whose year is the Gregorian year minus 1911,
                // so 2000 becomes 89. strDay joins year, month and day with dots, and strDay3
                // joins them with no separator.
                strDay = year + "." + fullDate[1] + "." + fullDate[2];
                String strDay3 = year + fullDate[1] + fullDate[2];

                // This default of 30 stays in effect for the one-month choice. For rice it also
                // becomes the $top record count, so it must match the chosen period.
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
                        // A blank or non-numeric entry leaves userDays at 0. That fails the range
                        // check below and shows the warning.
                        userDays = Integer.parseInt(userPeriodDays.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fish allows at most 30 custom days and every other type allows 365, matching
                    // the ranges in the radio button labels.
                    if ( !bFish )
                        maxAvailableDays = 365;

                    if ( userDays >= 2 && userDays <= maxAvailableDays ) {
                        day.add(Calendar.DAY_OF_MONTH, -1 * userDays);
                        maxAvailableDays = userDays;
                    } else {
                        showUserDefinedDaysWarning("請輸入2~" + maxAvailableDays + "之間的數字");
                        // Setting bContinue to true skips the query, so the user only sees the
                        // warning.
                        bContinue = true;
                    }
                } else {
                    // When no period is selected, the query falls back to the last 7 days.
                    day.add(Calendar.DAY_OF_MONTH, -7);
                    maxAvailableDays = 7;
                }

                if ( !bContinue ) {
                    try {
                        // These strings are built from `day`, the earlier bound, and are sent as
                        // StartDate. Today's strings are sent as EndDate.
                        String strDay2 = sdf.format(day.getTime());
                        String strDay4 = sdf2.format(day.getTime());
                        String[] fullDate2 = strDay2.split("-");
                        int year2 = Integer.parseInt(fullDate2[0]) - 1911;
                        String strQueryEndDate = year2 + "." + fullDate2[1] + "." + fullDate2[2];
                        String strQueryEndDate2 = year2 + fullDate2[1] + fullDate2[2];

                        // Each source expects its own date format. Fish uses ROC dates with no
                        // separator, rice uses a record count instead of dates, poultry uses
                        // Gregorian yyyy/MM/dd, and the farm trade query uses dotted ROC dates.
                        if (bFish) {
                            // 選魚類
                            getStaticsQuery = strBasedOpendataUrl_fish + "&StartDate=" + strQueryEndDate2 + "&EndDate=" + strDay3 +
                                    "&MarketName=" + URLEncoder.encode(marketName, "utf-8") + "&TypeName=" + URLEncoder.encode(itemName, "utf-8");
                        } else if (bRice) {
                            // 選稻米
                            getStaticsQuery = strBasedOpendataUrl_Rice + "&$top=" + maxAvailableDays + "&CityName=" + URLEncoder.encode(marketName, "utf-8");
                        }else {
                            // The poultry endpoints are filtered only by date, so marketName and
                            // itemName are not sent.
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

                        // The checkbox states are copied into fields before the task starts,
                        // because the dialog views are no longer reachable afterwards. Checkboxes
                        // not added to the layout keep their default state: cb_volumn stays
                        // checked and the others stay unchecked.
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
            // Pig and sheep never show the dialog. They query right away with no date range, and
            // the dialog built above is thrown away.
            if ( !bPig && !bSheep )
                alert.show();
            if ( bPig ) {
                getStaticsQuery = strBasedOpendataUrl_Pig + "&MarketName=" + URLEncoder.encode(marketName, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }
            if ( bSheep ) {
                // This endpoint takes a $filter expression instead of date parameters. The literal
                // "+" characters stand for spaces between the filter terms, while the names
                // themselves are URL-encoded.
                getStaticsQuery = strBasedOpendataUrl_Sheep + "$filter=shortName+like+" + URLEncoder.encode(marketName, "utf-8") +
                        "+and+productName+like+" + URLEncoder.encode(itemName, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

}
