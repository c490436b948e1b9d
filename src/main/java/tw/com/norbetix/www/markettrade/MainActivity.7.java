package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends ActionBarActivity {

    dataManager dm;
    Button btDate;
    CheckBox cbDelta;
    Spinner spType, spMarket;
    Boolean bChicken = false, bPig = false, bSheep = false, bRice = false;
    boolean  bMkts=false, bGenetable=true, bDeltaFilter=false,bDaysTable=false;
    String strPreviousDay; // 辨別前一筆交易日期
    String strRawData;
    String Days_Start,Days_End,Days_Start_previous,Days_End_previous;
    MenuItem item_search;
    String searchKeyword="";
    String selectedItemName ="";
    String Days_Avg_Previous;
    double Days_amount, Days_amount_previous;
    /**
     * Default delta threshold in percent; restored whenever the entered value is rejected.
     */
    int getDelta=30;
    boolean bcheckNoItems;
    double weight;
    String weightName;
    String Mkts_PreviousDate;
    /**
     * Builds the multi-day summary from preformatted price strings and the Days_* fields; average
     * must parse as a number whenever previous_average is not "-".
     */
    private void showDaysStatDialog(String maximum, String minimum, String average, String previous_average) {
        String weightString = " (元／"+ weightName +")";
        String averageString = "本期平均價：" + average + weightString;
        String maximumString = "本期最高價：" + maximum  + weightString;
        String minimumString = "本期最低價：" + minimum + weightString;
        String past_averageString = "上期平均價：" + previous_average + weightString;
        String totalStr, past_totalStr;
        if (Days_amount == 0) {
            totalStr = "本期交易量：-"+ weightName ;
        } else {
            // Days_amount stays in its stored unit; weight scales it only for display in the
            // weightName unit.
            totalStr = "本期交易量：" + String.format("%.1f", Days_amount*weight)  + weightName;
        }
        double totalnessPast ;
        if (Days_amount_previous == 0) {
            past_totalStr = "上期交易量：-"+ weightName;
            totalnessPast = 0;
        } else {
            past_totalStr = "上期交易量：" + String.format("%.1f",Days_amount_previous*weight) + weightName;
            // Volume change in percent, e.g. 120 now vs 100 before gives +20.0%; weight is left
            // out because it cancels in the ratio.
            totalnessPast = (Days_amount - Days_amount_previous) / Days_amount_previous * 100;
        }
        String past_deltaStr;
        double deltaPast;
        if (!previous_average.equals("-")) {
            // Percent change of the average against the previous period, e.g. 50 vs 40 gives
            // (50-40)/40*100 = 25.0, shown as "+25.0%"; "-" as the previous average means no
            // earlier data, and an exact 0% is shown as "-" too.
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
        // Needs a selected market in spMarket, otherwise getSelectedItem() gives null here.
        String msg2= "項目："+selectedItemName + "/" + spMarket.getSelectedItem().toString();
        String msgStarttime = "本期期間：" + Days_Start + " - " + Days_End;
        String msgEndtime = "上期期間：" + Days_Start_previous + " - " + Days_End_previous;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                MainActivity.this);
        // set dialog title
        alertDialog.setTitle("多日價量統計資料");


        alertDialog.setMessage(msg2+"\n"+msgStarttime+"\n"+msgEndtime
                +"\n\n"+totalStr + "\n"+ past_totalStr + "\n" + totalnessPast_deltaStr +"\n\n"
                + averageString + "\n" + past_averageString + "\n" + past_deltaStr +"\n\n\n"
                + maximumString + "\n" + minimumString
                +"\n\nPS:點擊任一交易日期，即可顯示統計資料");

        alertDialog.setIcon(R.drawable.ic_days);

        // Not cancelable, so only the button closes it.
        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // show alert
        alertDialog.show();
    }

    /**
     * Multi-market summary; the previous period is given by Mkts_PreviousDate and
     * Days_Avg_Previous rather than by arguments.
     */
    private void showMktsStatDialog(String maximum, String minimum,String average) {
        String weightString = " (元／"+ weightName +")";
        String averageString = "本期平均價：" + average + weightString;
        String maximumString = "本期最高價：" + maximum  + weightString;
        String minimumString = "本期最低價：" + minimum + weightString;
        // Unlike the multi-day dialog, the current volume is always formatted, so a zero volume
        // shows as 0.0 rather than "-".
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
        // Days_Avg_Previous must be set before this dialog opens; "-" marks a missing previous
        // average.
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
                MainActivity.this);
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

    private void showADNotClickedDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                MainActivity.this);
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
                MainActivity.this);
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

    private void showSearchDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("請選擇搜尋方式");

        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams (
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams rowParam = new TableRow.LayoutParams (
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        // TableLayout
        TableLayout table= new TableLayout(MainActivity.this);
        table.setLayoutParams(tableParam);

        // TableRow
        final TableRow row0 = new TableRow(MainActivity.this);
        final TableRow row1 = new TableRow(MainActivity.this);
        final TableRow row2 = new TableRow(MainActivity.this);

        row0.setLayoutParams(tableParam);
        row1.setLayoutParams(tableParam);

        // RadioGroup
        RadioGroup rg = new RadioGroup(MainActivity.this);
        rg.setOrientation(RadioGroup.VERTICAL);

        // RadioButton
        final RadioButton rbKeyword = new RadioButton(MainActivity.this);
        final RadioButton rbMktChange = new RadioButton(MainActivity.this);
        final RadioButton date = new RadioButton(MainActivity.this);
        // Keyword search is the preselected mode each time the dialog opens.
        rbKeyword.setChecked(true);

        // TextView
        TextView tv = new TextView(MainActivity.this);
        tv.setText("搜尋關鍵字：");

        // EditText: keyword
        final EditText etKeyword = new EditText(MainActivity.this);
        etKeyword.setMinimumWidth(100);
        // Prefills the last keyword so an active filter can be edited instead of retyped.
        etKeyword.setText(searchKeyword);
        etKeyword.setSelection(etKeyword.getText().length());   // move cursor to the end

        row0.addView(rbKeyword);
        row0.addView(tv);
        row0.addView(etKeyword);

        // Delta setup
        TextView tv1 = new TextView(MainActivity.this);
        tv1.setText("大於漲跌幅(%)：");

        final EditText etDelta = new EditText(MainActivity.this);
        // Shows the last accepted threshold, 30 by default or after invalid input.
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
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel drops both keyword and delta filters and rebuilds the full table.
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
                            searchKeyword = etKeyword.getText().toString().trim();
                            genDatatable(strRawData, searchKeyword);
                            if (! etKeyword.getText().toString().equals("")) {
                                // bcheckNoItems is read straight after genDatatable(), so it has
                                // to reflect that call's result before the toast or filter icon is
                                // chosen.
                                if (bcheckNoItems) {
                                    Toast toast = Toast.makeText(getBaseContext(),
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
                                // A non-numeric entry becomes -1, so bad text and negative numbers
                                // fall into the same warning branch below; 0 passes the check.
                                getDelta = Integer.parseInt(etDelta.getText().toString());
                            } catch (Exception err) {
                                getDelta = -1;
                            }
                            if (getDelta < 0) {
                                showUserDefinedDaysWarning("漲跌幅(%)必須大於0");
                                getDelta = 30;
                                // Leaves without rebuilding the table, but bDeltaFilter has
                                // already been cleared at the top of this handler.
                                return;
                            }
                            // The delta filter and the keyword filter never apply together;
                            // choosing delta clears the keyword.
                            searchKeyword = "";
                            bDeltaFilter = true;
                            genDatatable(strRawData, searchKeyword);

                            if (bcheckNoItems) {
                                Toast toast = Toast.makeText(getBaseContext(),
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

        // A failing show() is logged instead of ending the activity.
        try {
            alertD.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    String historyItemname;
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
                MainActivity.this);

        alertDialog.setTitle(strItem + "/" + strMarkets);

        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams (
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams rowParam = new TableRow.LayoutParams (
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        // TableLayout
        TableLayout table= new TableLayout(MainActivity.this);
        table.setLayoutParams(tableParam);

        // TableRow
        TableRow row0 = new TableRow(MainActivity.this);
        row0.setLayoutParams(tableParam);
        TableRow row1 = new TableRow(MainActivity.this);
        row1.setLayoutParams(tableParam);
        TableRow row2 = new TableRow(MainActivity.this);
        row2.setLayoutParams(tableParam);
        TableRow row3 = new TableRow(MainActivity.this);
        row3.setLayoutParams(tableParam);
        TableRow row4 = new TableRow(MainActivity.this);
        row4.setLayoutParams(tableParam);
        TableRow row5 = new TableRow(MainActivity.this);
        row5.setLayoutParams(tableParam);

        // TextView
        TextView tv = new TextView(MainActivity.this);
        tv.setText("請選擇進階功能：");
        tv.setLayoutParams(rowParam);
        row0.addView(tv);

        // Image
        ImageView imageView1 = new ImageView(MainActivity.this);
        imageView1.setImageResource(R.drawable.ic_linechart);

        ImageView imageView2 = new ImageView(MainActivity.this);
        imageView2.setImageResource(R.drawable.ic_days);

        ImageView imageView3 = new ImageView(MainActivity.this);
        imageView3.setImageResource(R.drawable.ic_table);

        ImageView imageView4= new ImageView(MainActivity.this);
        imageView4.setImageResource(R.drawable.ic_trace);

        ImageView imageView5= new ImageView(MainActivity.this);
        imageView5.setImageResource(R.drawable.ic_trace_remove);
        // RadioGroup
        RadioGroup rg = new RadioGroup(MainActivity.this);
        rg.setOrientation(RadioGroup.VERTICAL);
        // The type is fixed when the dialog opens; later spinner changes do not affect the trace
        // entry written.
        final String type = strType;
        // RadioButton
        final RadioButton rbMainchart = new RadioButton(MainActivity.this);
        final RadioButton rbMainPrice= new RadioButton(MainActivity.this);
        final RadioButton rbMkts= new RadioButton(MainActivity.this);
        final RadioButton rbTrace = new RadioButton(MainActivity.this);

        // EditText: item
        final EditText Search = new EditText(MainActivity.this);

        // As in the search dialog, these buttons share no RadioGroup, so each listener unchecks
        // the other three.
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
        // In multi-market mode the multi-day table option is left out; row2 is then added empty.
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
        // For these four categories only the comparison chart option is offered.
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

                // Independent checks; the listeners allow at most one choice, and with none
                // checked confirm does nothing.
                if (rbMainchart.isChecked()) {
                    showHistoryPriceDialog(strItem, strMarkets);
                }
                if (rbMkts.isChecked()){
                     /* Disable delta check box */
                    cbDelta.setChecked(false);
                    cbDelta.setEnabled(false);
                    bMkts= true;
                    // bGenetable is false only while switchMarketname() runs and is set back
                    // before doDownloadTasks(), so the download path always sees it true.
                    bGenetable = false;
                    switchMarketname();
                    bGenetable =true;
                    doDownloadTasks();
                }
                if (rbMainPrice.isChecked()){
                    // Set before the dialog opens so the table code sees multi-day mode.
                    bDaysTable = true;
                    showDaysTableDialog(strItem,strMarkets);
                }

                if (rbTrace.isChecked()){
                    String strItem2 =strItem;
                    Log.d("markettrade debug", "Type:"+type);
                    Log.d("markettrade debug", "ItemName:"+strItem2);
                    String Traceitem  = dm.readFromFile("trace");
                    String Traceback ="";
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("type", type);
                        jsonObj.put("item", strItem);


                        // bExists was worked out when the dialog opened, from the list for the
                        // type selected then; this branch trusts that the file still holds the
                        // item.
                        if (bExists) {
                            int i = 0;
                            String tmpType, tmpName;
                            // The trace file holds JSON objects each followed by a comma, so
                            // wrapping it in brackets makes an array whose last slot comes from
                            // the trailing comma and holds no entry; the loop stops before that
                            // slot.
                            String tmpString = "[" + Traceitem + "]";
                            JSONTokener tokener = new JSONTokener(tmpString);
                            JSONArray fs = new JSONArray(tokener);
                            while (i < fs.length() - 1) {
                                tmpType = fs.getJSONObject(i).getString("type");
                                tmpName = fs.getJSONObject(i).getString("item");
                                 // Entries match by item name only, so a traced entry with the
                                 // same name under another type is dropped as well.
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
                            // Adds the new entry in the comma-terminated format the reader above
                            // expects.
                            Traceitem += jsonObj.toString()+",";
                            dm.writeToFile("trace",Traceitem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the JSON step throws, so the table is rebuilt from whatever
                    // the trace file holds.
                    filterData();

                }
            }


        });

        // create dialog
        AlertDialog alertD = alertDialog.create();

        // show it
        alertD.show();
    }


}
