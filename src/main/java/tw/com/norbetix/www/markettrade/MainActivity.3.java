package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends ActionBarActivity {

    String Mkts_PreviousDate;
    Button btDate;
    dataManager dm;
    DatePickerDialog dpd;
    String getDate_Chicken;
    String getDate_Sheep;
    String getTWDate_Pig;
    String getTWDate_fish;
    int intWindowHeight;
    int intWindowWidth;
    String latestTradeDate;
    private int mDay;
    private int mMonth;
    private int mYear;
    String strOpendataUrl;
    String strOpendataUrl2;
    String strOpendataUrl3;
    String strOpendataUrl4;
    String strOpendataUrl_adv;
    String strOpendataUrl_adv_previousDay;
    String strRawData;
    TableLayout tlDatatable;
    TextView tvLower;
    TextView tvMid;
    TextView tvName;
    TextView tvUpper;
    Boolean bFish = false;
    Boolean bChicken = false;
    Boolean bPig = false;
    Boolean bSheep = false;
    Boolean bRice = false;
    boolean bMkts = false;
    boolean bGenetable = true;
    boolean asc = true;
    boolean bDaysTable = false;
    String sorting_col = "itemcode";
    public String strBaseOpendataUrl = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?";
    String strBasedOpendataUrl_fish = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?";
    String strBasedOpendataUrl_chicken1 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransBoiledChickenData.aspx?";
    String strBasedOpendataUrl_chicken2 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalRedChickenData.aspx?";
    String strBasedOpendataUrl_chicken3 = "https://data.coa.gov.tw/Service/OpenData/PoultryTransLocalBlackChickenData.aspx?";
    String strBasedOpendataUrl_GooseDuck = "https://data.coa.gov.tw/Service/OpenData/PoultryTransGooseDuckData.aspx?";
    String strBasedOpendataUrl_Pig = "https://data.coa.gov.tw/Service/OpenData/FromM/AnimalTransData.aspx?";
    String strBasedOpendataUrl_Sheep = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?";
    String strBasedOpendataUrl_Rice = "https://data.coa.gov.tw/Service/OpenData/RicepriceData.aspx?";
    Boolean bInit_setUrl = true;
    String searchKeyword = "";

    /**
     * Starts the download task and waits a few seconds for the content to be read
     * */
    private void doDownloadTasks(){
        // The task runs in the background, and this method then polls for its result.
        LoadingDataAsyncTask task = new LoadingDataAsyncTask();
        task.execute();


        // Waits at most five rounds of about one second each. The loop returns as soon as
        // bFinishReadContent is true, or after the fifth wait even if reading is unfinished. The
        // calling thread is blocked meanwhile.
        for(int i = 0; !dm.bFinishReadContent && i < 5; i++){
            Log.d("markettrade","Not finish read content yet!");
            waitforBackgroundTaskFinished();
        }
    }

    /**
     * Screen layout design, set page elements' position and size
     * table header listener declaration
     * */
    private void arrangeComponet() {
        tlDatatable = (TableLayout) findViewById(R.id.datatable);
        addCheckboxforUnit();
        addCheckBoxforVeg();
        addItemonSpinnerforType();
        setColumwidth();

        btDate = (Button)findViewById(R.id.btDate);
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

        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        intWindowWidth = size.x;
        intWindowHeight = size.y;

        Log.d("markettrade debug", "width:"+intWindowWidth);
        Log.d("markettrade debug", "bMkts:"+bMkts);

        tvName= (TextView)findViewById(R.id.tvName);
        tvUpper = (TextView)findViewById(R.id.tvUpper);
        tvMid = (TextView)findViewById(R.id.tvMid);
        tvLower = (TextView)findViewById(R.id.tvLower);

        if(bFish){
            tvUpper.setText("上價");
            tvMid.setText("中價");
            tvLower.setText("下價");

            // The name column gets 50 extra pixels. On a 1080-pixel-wide screen that is 266
            // pixels, against 216 for each price column.
            tvName.setWidth(intWindowWidth / 5 + 50);
            tvUpper.setWidth(intWindowWidth / 5);
            tvMid.setWidth(intWindowWidth / 5);
            tvLower.setWidth(intWindowWidth / 5);

            View.OnClickListener tvlistener;
            if(!bMkts)
            {
                // The initial ▲ on the name header matches the defaults asc = true and sorting_col
                // = "itemcode".
                tvName.setText(Html.fromHtml("魚貨名稱<font color=#900000>▲</font>"));
                tvlistener = new View.OnClickListener()
                {
                    String symbol;
                    @Override
                    public void onClick(View v) {
                        // The flags are checked again at click time because they can change after
                        // the listener is attached.
                        if(!bMkts) {
                            // The direction flips on every click, including a click on a different
                            // column from the last one.
                            if (asc == true) {
                                asc = false;
                                symbol = "▼";
                            }
                            else {
                                asc = true;
                                symbol = "▲";
                            }

                            // Only the clicked header shows the arrow, and the other headers are
                            // reset to plain text.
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

                            // The table is redrawn only when bGenetable is set. Otherwise only the
                            // header text and the sort state change.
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

            // Only the poultry layout redraws the table from here, using whatever strRawData
            // currently holds.
            genDatatable(strRawData, searchKeyword);
        }else if(bPig){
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
            // Market and multi-day tables get headers but no sort listener.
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
                            // Same toggle as the fish header: every click reverses the direction,
                            // whichever column was clicked.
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
        // Besides returning the dotted form, this overwrites the four per-category date fields, so
        // it has to run before any URL that reads them is built.
        String TWdate;
        // DatePicker and Calendar months are 0-based, so 1 is added before zero-padding. The
        // caller's own month value stays 0-based.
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

        // The ROC year is the Gregorian year minus 1911. For 2015, month 2 (March), day 5 this
        // returns "104.03.05", sets the fish and pig strings to "1040305", and sets the chicken
        // and sheep strings to "2015/03/05".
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

        mYear = year;
        mMonth = month;
        mDay = day;

        Calendar calendar = Calendar.getInstance();
        // The month is still 0-based here, matching Calendar's own convention.
        calendar.set(mYear, mMonth, mDay);

        String pastdate ="";

        //set start date of the query range
        if(!bMkts)
            calendar.add(Calendar.DAY_OF_MONTH, -6); //query 7 days
        else
            calendar.add(Calendar.YEAR, -1);//query market from last year

        // The start date is formatted and split so each category can rebuild it in its own layout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        pastdate = sdf.format(calendar.getTime());

        // tmp holds the start date's year, month and day as zero-padded strings. Six days before
        // 2015-03-05 gives ["2015","02","27"].
        String[] tmp=pastdate.split("-");
        // This has to come before the rice and vegetable branches, because they read the date back
        // from the button text.
        btDate.setText(getTWDate(mYear,mMonth,mDay));

        Log.d("fish", "bFish:" + bFish);

        if(bFish)
        {
            strOpendataUrl = strBasedOpendataUrl_fish + "&StartDate=" + getTWDate_fish +
                    "&EndDate=" + getTWDate_fish;
            bInit_setUrl = false;
            // For example, "2015","02","27" becomes 1040227.
            int yearTW = (Integer.parseInt(tmp[0]) - 1911);
            String pastdate_fish = yearTW + tmp[1] + tmp[2];

            if(bMkts) {
                // In market mode the comparison query covers the single day one year back. Its
                // dotted ROC date is kept in Mkts_PreviousDate.
                strOpendataUrl_adv_previousDay = strBasedOpendataUrl_fish +
                        "&StartDate=" + pastdate_fish +
                        "&EndDate=" + pastdate_fish;
                Mkts_PreviousDate = (Integer.parseInt(tmp[0]) - 1911) + "." + tmp[1] + "." + tmp[2];
            }else{ //query latest data
                // Otherwise the range runs from six days before the chosen day up to that day,
                // seven days inclusive.
                strOpendataUrl_adv_previousDay = strBasedOpendataUrl_fish +
                        "&StartDate=" + pastdate_fish +
                        "&EndDate=" + getTWDate_fish;
            }
        }
        else if(bRice)
        {
            // Rice dates use the dotted ROC form shown on the button, e.g. "104.03.05".
            strOpendataUrl = strBasedOpendataUrl_Rice +
                    "&StartDate=" + btDate.getText() +
                    "&EndDate=" + btDate.getText();
        }
        else if(bChicken){
            try{
                // The slashes in the Gregorian date are percent-encoded, so "2015/03/05" becomes
                // "2015%2F03%2F05". All four poultry queries ask for the same single day.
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
                // If encoding throws, the poultry URLs keep whatever values they held before.
                ex.printStackTrace();
            }
        }
        else if(bPig)
        {
            strOpendataUrl = strBasedOpendataUrl_Pig + "&TransDate=" + getTWDate_Pig;
        }
        else if(bSheep)
        {
            // Sheep is queried through a $filter on transDate instead of StartDate/EndDate
            // parameters.
            strOpendataUrl = strBasedOpendataUrl_Sheep + "$filter=transDate+like+" + getDate_Sheep;
        }
        else //vegetable
        {
            //init url series and today's date url
            if(bInit_setUrl){
                // On the first call the plain URL carries no date parameters. Later calls put the
                // chosen day into both URLs.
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

            // pastdate is rewritten from yyyy-MM-dd into the dotted ROC form, e.g. 2014-03-05
            // becomes "103.03.05".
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

            // The fish branch clears this flag as well. The rice, poultry, pig and sheep branches
            // leave it unchanged.
            bInit_setUrl = false;
        }
    }

    /**
     * Shows a date picker; picking a date rebuilds the URLs and reloads the data
     * */
    public void showDatePickerDialog(){
        // The picker opens on mYear/mMonth/mDay, which the latest-trade-date dialog may already
        // have moved.
        dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        dpd.dismiss();
                        setOpendataUrl(year, month, day);

                        // The old rows are removed before reloading so they are not mixed with the
                        // new date's results.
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
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // With no known latest date, the dialog only offers to pick another date.
            if(latestTradeDate==null)
                builder.setMessage("目前查無本日交易資料。\n是否查詢其它交易日期?");
            else{
                builder.setMessage("目前查無本日交易資料。\n\n是否顯示最近的交易日期:" + latestTradeDate);
                Log.d("Markettrade debug", "lates Trade Date:"+latestTradeDate);
                if(bSheep)
                {
                    // Sheep dates are Gregorian "yyyy/MM/dd". The month is made 0-based for the
                    // picker.
                    String[] datebits = latestTradeDate.split("/");
                    mYear = Integer.parseInt(datebits[0]);
                    mMonth = Integer.parseInt(datebits[1]) - 1;
                    mDay = Integer.parseInt(datebits[2]);
                }
                else if(bFish)
                {
                    // Fish dates are seven digits with a three-digit ROC year, so "1040305" gives
                    // 2015, month 2 (0-based), day 5.
                    mYear = (Integer.parseInt(latestTradeDate.substring(0,3))+ 1911);
                    mMonth = Integer.parseInt(latestTradeDate.substring(3,5)) - 1;
                    mDay = Integer.parseInt(latestTradeDate.substring(5,7));
                }else{
                    // Other categories use dotted ROC dates, and "104.03.05" gives the same 2015,
                    // 2, 5.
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
                            // The picker opens preset to the latest trade date when one was parsed
                            // above, otherwise on the last chosen date.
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

}
