package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
    MenuItem item_search ;
    dataManager dm ;
    Spinner spType ;

    Boolean bFish = false ;
    Boolean bFlower = false ;
    Boolean bChicken = false ;
    Boolean bPig = false ;
    Boolean bSheep = false ;
    Boolean bRice = false ;

    /**
     * getStaticsQuery holds the selected range for one market, and getStaticsQuery_previous holds
     * the same range one year earlier. strDaysTableQuery holds the selected range across all
     * markets.
     */
    String getStaticsQuery ;
    String getStaticsQuery_previous ;
    String strDaysTableQuery ;
    String historyItemname ;

    String strBasedOpendataUrl_fish = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?";
    String strBasedOpendataUrl_Pig = "https://data.coa.gov.tw/Service/OpenData/FromM/AnimalTransData.aspx?" ;
    String strBasedOpendataUrl_Sheep = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?";

    String strImageSearch = "http://www.google.com.tw/search?safe=active&tbm=isch&q=";
    String strSearch = "https://www.google.com.tw/search?safe=active&q=";
    String strBasedStaticsQuery = 	"https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";

    /**
     * These hold the range in the format of the service in use: yyyMMdd for aquatic and yyy.MM.dd
     * otherwise, both with ROC years.
     */
    String Days_Start ;
    String Days_End ;
    String Days_Start_previous ;
    String Days_End_previous ;

    @Override
    public void onBackPressed() {
        Log.i("markettrade","Main onBackPressed()............") ;
        createLeaveConfirmDialog() ;
    }

    /**
     * Shows what's new and the market terms. The window is not cancelable, so one of the two
     * buttons must be pressed.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher) ;
        builder.setTitle("程式版本:"+getResources().getString(R.string.APP_Version)) ;
        builder.setMessage(strInfo) ;
        builder.setCancelable(false) ;
        // "Don't show again" rewrites the whole init file. The other init fields are written back
        // with their current dm values so they are not lost.
        builder.setPositiveButton("以後不再顯示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("unit", dm.init_unit);
                    jsonObject.put("type",dm.init_type);
                    jsonObject.put("market",dm.init_market);
                    jsonObject.put("vegtype",dm.init_vegtype);
                    jsonObject.put("notify",dm.init_notify);
                    // Stored as "0," followed by the current version string.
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
     * Shows the range picker for one item at one market. On OK it fills getStaticsQuery,
     * getStaticsQuery_previous, strDaysTableQuery and the Days_* fields, then starts the
     * days-table load. The bFish, bRice and bChicken flags are checked in that order to choose the
     * layout. bFish alone chooses the service.
     */
    private void showDaysTableDialog(final String strKey, final String strMarket) {
        // Set before the dialog shows, so it keeps this item even if the user cancels.
        historyItemname = strKey ;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linear = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下
        linear.setLayoutParams(param);
        linear.setGravity(Gravity.CLIP_VERTICAL);
        linear.setPadding(2, 2, 2, 2);

        builder.setTitle(strKey + "/" +strMarket);

        final TextView tv = new TextView(this);
        tv.setText("請選擇時間範圍：");

        final EditText et = new EditText(this);
        et.setEnabled(false);

        final RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下

        // All four buttons are always created, but the fish layout never adds rb3Month, so it can
        // never be checked there.
        final RadioButton[] rb = new RadioButton[4];
        for (int i = 0; i < rb.length; i++) {
            rb[i] = new RadioButton(this);
        }

        final RadioButton rb7Days = rb[0];
        final RadioButton rb1Month = rb[1];
        final RadioButton rb3Month = rb[2];
        final RadioButton rbUserDefined = rb[3];

        // the day-count field is only editable while the user-defined option is selected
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


        LinearLayout.LayoutParams param_daysradio = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param_daysradio.bottomMargin = 5;

        // Fish offers no three-month option and caps the custom range at 30 days.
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
                Boolean bError = false;
                String strDate = "";

                int iUserDefined = 0;

                Calendar c = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strNewDate = sdf.format(c.getTime());

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                strDate = sdf2.format(c.getTime());


                c.setTime(Calendar.getInstance().getTime());

                // dates are converted to the ROC (Minguo) calendar: year - 1911
                String strEndDate = strNewDate;
                String[] temp1 = strNewDate.split("-");
                strNewDate = "" + (Integer.parseInt(temp1[0]) - 1911) + "." + temp1[1] + "." + temp1[2];

                strEndDate = "" + (Integer.parseInt(temp1[0]) - 1911) + temp1[1] + temp1[2];


                // The comparison range is the same calendar days one year back, built by taking
                // one off the ROC year: "104.06.09" becomes "103.06.09".
                String strNewDate_previous = "" + (Integer.parseInt(temp1[0]) - 1911 - 1) + "." + temp1[1] + "." + temp1[2];

                String strEndDate_previous = "" + (Integer.parseInt(temp1[0]) - 1911 - 1) + temp1[1] + temp1[2];

                // A month is a fixed 30 days and three months is 90, not calendar months.
                if (rb7Days.isChecked()) {
                    c.add(Calendar.DATE, -7);
                } else if (rb1Month.isChecked()) {
                    c.add(Calendar.DATE, -30);
                } else if (rb3Month.isChecked()) {
                    c.add(Calendar.DATE, -90);
                } else if (rbUserDefined.isChecked()) {
                    // An empty or non-numeric entry leaves iUserDefined at 0. That is below 2, so
                    // the warning path handles it.
                    try {
                        iUserDefined = Integer.parseInt(et.getText().toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    int day = 0;
                    // These limits must match the "2~30" and "2~365" labels set on rbUserDefined
                    // above.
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
                    // No option is checked by default, so pressing OK without a choice means the
                    // last 7 days.
                    c.add(Calendar.DATE, -7);
                }

                // After an invalid day count, no query is built and no task starts. The dialog
                // still closes, so the user must reopen it.
                if (!bError) {

                    try {
                        SimpleDateFormat sdf_update = new SimpleDateFormat("yyyy-MM-dd");
                        strDate = sdf_update.format(c.getTime());
                        SimpleDateFormat sdf2_update = new SimpleDateFormat("yyyy/MM/dd");
                        sdf2_update.format(c.getTime());

                        String[] temp = strDate.split("-");

                        String strStartRocDate = "" + (Integer.parseInt(temp[0]) - 1911) + "." + temp[1] + "." + temp[2];
                        // The year is subtracted after the day offset is applied, so a range that
                        // crosses New Year shifts as a whole: 103.12.31 to 104.01.06 gives
                        // 102.12.31 to 103.01.06.
                        String strStartRocDate_previous = "" + (Integer.parseInt(temp[0]) - 1911 - 1) + "." + temp[1] + "." + temp[2];

                        String strStart = "" + (Integer.parseInt(temp[0]) - 1911) + temp[1] + temp[2];
                        String strStart_previous = "" + (Integer.parseInt(temp[0]) - 1911 - 1) + temp[1] + temp[2];


                        // The aquatic service takes undotted dates with MarketName and TypeName,
                        // while the farm service takes dotted dates with Market and Crop. The two
                        // branches cannot share one template.
                        if (bFish) {
                            getStaticsQuery = strBasedOpendataUrl_fish + "&StartDate=" + strStart + "&EndDate=" + strEndDate + "&MarketName=" + URLEncoder.encode(strMarket, "utf-8") + "&TypeName=" + URLEncoder.encode(strKey, "utf-8");
                            getStaticsQuery_previous = strBasedOpendataUrl_fish + "&StartDate=" + strStart_previous + "&EndDate=" +
                                    strEndDate_previous + "&MarketName=" + URLEncoder.encode(strMarket, "utf-8") +
                                    "&TypeName=" + URLEncoder.encode(strKey, "utf-8");
                            // This query has no market parameter, so it covers the item across all
                            // markets.
                            strDaysTableQuery = strBasedOpendataUrl_fish + "&StartDate=" + strStart + "&EndDate=" + strEndDate + "&TypeName=" + URLEncoder.encode(strKey, "utf-8");

                            Days_Start = strStart;
                            Days_End = strEndDate;
                            Days_Start_previous = strStart_previous;
                            Days_End_previous = strEndDate_previous;

                        } else {
                            // As in the aquatic branch, the days-table query leaves out Market.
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
            // Pig and sheep items skip the range dialog and go straight to history data. In that
            // case getStaticsQuery is filtered only by market (pig), or by market and product
            // (sheep).
            if (!bPig && !bSheep) {
                dlg.show();
            }

            if (bPig) {
                getStaticsQuery = strBasedOpendataUrl_Pig+"&MarketName="+ URLEncoder.encode(strMarket, "utf-8");
                new LoadingHistoryDataAsyncTask().execute();
            }

            if ( bSheep ) {
                // The URL-encoded market and key are joined by "+" into one filter expression on
                // shortName and productName.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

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
     * Offers web searches about one item: images with the spinner type, cooking, growing or
     * farming, or a custom keyword. The result opens with ACTION_VIEW.
     */
    private void showItemDiaglog(final String strKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linear = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下
        linear.setLayoutParams(param);
        linear.setGravity(Gravity.CLIP_VERTICAL);
        linear.setPadding(2, 2, 2, 2);

        builder.setTitle(strKey);

        final TextView tv = new TextView(this);
        tv.setText("請選擇查詢方式：");

        final EditText et = new EditText(this);
        et.setEnabled(false);

        final RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(LinearLayout.VERTICAL);// 設置線性布局主方向為由上到下

        final RadioButton rbImg = new RadioButton(this);
        final RadioButton rbFood = new RadioButton(this);
        final RadioButton rbPlant = new RadioButton(this);
        final RadioButton rbUserDefined = new RadioButton(this);

        tv.setTextSize(18);
        rbImg.setText("圖片");
        rbFood.setText("料理");
        if ( bFish ) rbPlant.setText("養殖") ;
        else rbPlant.setText("種植");
        rbUserDefined.setText("自行輸入關鍵字:");

        radioGroup.addView(rbImg);
        // Flowers get no cooking option, so rbFood is never checked for them.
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
                // The leading space becomes "+" after URLEncoder, so the spinner value is appended
                // as a separate search term. Key "A" with " B" gives "A+B".
                String strDesc_temp = " "+spType.getSelectedItem().toString() ;

                String strFood = " "+rbFood.getText();
                String strPlant = " "+rbPlant.getText();

                String strKey2 = "";
                String strUserDefined = et.getText().toString();

                try {
                    strKey2 = URLEncoder.encode(strKey, "utf-8");
                    strDesc_temp = URLEncoder.encode(strDesc_temp,"utf-8") ;
                    strFood = URLEncoder.encode(strFood,"utf-8") ;
                    strPlant = URLEncoder.encode(strPlant,"utf-8") ;

                    // An empty keyword stays empty, so the search falls back to the item name
                    // alone with no trailing "+".
                    if (!strUserDefined.equals("")) {
                        strUserDefined = URLEncoder.encode(" " + strUserDefined, "utf-8");
                    }

                } catch (Exception e2){
                    e2.printStackTrace();
                }

                if (rbImg.isChecked()) {
                    strDesc = strImageSearch+strKey2+strDesc_temp;
                } else if (rbFood.isChecked()) {
                    strDesc = strSearch+strKey2+strFood;
                } else if (rbPlant.isChecked()) {
                    strDesc = strSearch+strKey2+strPlant;
                } else if (rbUserDefined.isChecked()) {
                    strDesc = strSearch+strKey2+strUserDefined;
                } else {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        item_search = menu.findItem(R.id.action_search);

        return true;
    }

    private void showNouns() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.APP_Nouns)) ;
        builder.setMessage(getResources().getString(R.string.APP_Nouns_Upper)+"\n\n"+
                getResources().getString(R.string.APP_Nouns_Mid)+"\n\n"+
                getResources().getString(R.string.APP_Nouns_Lower)) ;
        builder.setIcon(android.R.drawable.ic_dialog_info) ;
        builder.setCancelable(false) ;

        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }) ;

        builder.show() ;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if ( id == R.id.action_about ) {
            String info = "" ;

            info = "[新功能介紹]\n"+getResources().getString(R.string.APP_new) ;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.APP_about)) ;
            builder.setMessage("程式版本："+getResources().getString(R.string.APP_Version)+"\n\n"+
                    getResources().getString( R.string.info_datasource) +"\n\n" + info) ;
            builder.setIcon(android.R.drawable.ic_dialog_info) ;
            builder.setCancelable(false) ;

            builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }) ;
        builder.show() ;

            return true ;
        }

        if ( id == R.id.action_nonus ) {
            showNouns() ;
            return true ;
        }

        if ( id == R.id.action_rating ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.APP_Url)));
            // The view intent resolves only to the Play Store app. It falls through to super after
            // starting.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }

        if ( id == R.id.action_refresh ) {
            doDownloadTasks();
            setInitDate() ;
        }

        if ( id == R.id.action_share ) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.APP_share));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

        if ( id == R.id.action_search ) {
            showSearchDialog();
        }

        if ( id == R.id.action_setting ) {
            Intent intent = new Intent() ;
            intent.setClass(MainActivity.this, setting.class) ;
            startActivity(intent) ;
            // This activity is finished after the settings screen starts, so back from settings
            // does not return to this instance.
            MainActivity.this.finish() ;
        }

        return super.onOptionsItemSelected(item);
    }
}
