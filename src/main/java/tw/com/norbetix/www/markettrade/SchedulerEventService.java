/*
 * Checks, each time it is started, whether today's trading data for the product type and market
 * saved in the settings has been published, and posts a notification when it has.
 * SchedulerEventReceiver starts it. doCheckNewUpdateTask loads the settings through dataManager,
 * then sets the request URL, JSON key names and date format for the chosen type. It fetches the
 * records on a worker thread, picks one record, and compares its trade date with today's date and
 * with the date stored in the tradeDate file. A date equal to today and not yet stored is saved
 * and announced, so a later run on the same day finds it stored and stays silent.
 */
package tw.com.norbetix.www.markettrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SchedulerEventService extends Service {

    // Tag for logging
    private static final String APP_TAG = "MarketTradeScheduler";
    /**
     * Raw JSON reply, written by the worker thread and read only after join has returned.
     */
    String strRawData;
    String strRawData_price;
    Boolean bFindPrice = false;
    /**
     * type holds the product-type label, and later branches compare it to choose how a record is
     * picked and whether a closed-market record is skipped. market is the chosen market name,
     * which is also shown in the notification.
     */
    String type = "",type_price = "",market = "",goURL = "",goURL_price = "";
    /**
     * keyName_date and keyName_item name a record's date and item fields and keyName_code its item
     * code. keyName_json is the key under which the last seen trade date is stored.
     */
    String keyName_date,keyName_item,keyName_code,keyName_json;
    String keyName_Avg = "平均價";
    String getCurrentDate;
    /**
     * Last stored trade date for this type, or NA when none is stored. NA never equals a formatted
     * date, so a missing record never holds back the notice.
     */
    String lastTradeDate;
    /**
     * Item codes the user follows; for vegetables and fruit they decide which record is preferred.
     */
    ArrayList<String> vegList;

    /**
     * The stored market setting is an index into the array for the chosen type, so entries must
     * keep their order. An index past the end throws, and the outer catch then abandons the check.
     */
    String[] vegMarketArr = {"台北一", "台北二", "板橋區", "三重區", "宜蘭市", "桃農", "台中市", "永靖鄉", "溪湖鎮",
            "南投市", "西螺鎮", "高雄市", "鳳山區", "屏東市", "台東市", "花蓮市"};

    String[] fruitMarketArr = {"台北一", "台北二", "板橋區", "三重區", "宜蘭市", "桃農", "台中市", "東勢區",
            "南投市", "嘉義市", "高雄市", "鳳山區", "台東市"};

    String[] flowerMarketArr = {"台北市場", "台南市場"};

    String[] fishMarketArr = {"台北", "基隆", "三重", "頭城", "蘇澳", "新竹", "桃園", "苗栗", "台中",
            "彰化", "埔心", "埔里", "嘉義", "斗南", "台南", "興達港", "佳里", "新營", "高雄", "岡山",
            "梓官", "澎湖", "東港", "新港", "花蓮"};

    String[] pigMarketArr = {"新北市", "宜蘭縣", "桃園市", "新竹縣", "苗栗縣", "台中市", "台中大安", "彰化縣",
            "南投縣", "雲林縣", "嘉義市", "嘉義縣", "臺南安南", "臺南市", "高雄市", "高雄岡山", "高雄鳳山",
            "高雄旗山", "屏東縣", "台東縣", "花蓮縣", "澎湖縣"};

    String[] sheepMarketArr = {"雲林縣", "彰化縣"};

    String[] riceMarketArr = {"基隆市", "宜蘭縣", "新北市", "台北市", "桃園市", "新竹市", "新竹縣", "苗栗縣",
            "台中市", "彰化縣", "南投縣", "雲林縣", "嘉義市", "嘉義縣", "台南市", "高雄市", "屏東縣", "台東縣",
            "花蓮縣", "澎湖縣"};

    private void doCheckNewUpdateTask()
    {
        // readInitData must run before init_notify, init_type and init_market are read.
        dataManager dm = new dataManager(getBaseContext());
        vegList = new ArrayList<>();
        dm.readInitData();

        // The check runs only when notifications are switched on in the settings.
        if(dm.init_notify.equals("1")) {

            Calendar calendar = Calendar.getInstance(); // this would default to now
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(calendar.getTime());

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
            String getCurrentDate_fishSheep = sdf2.format(calendar.getTime());

            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-M-d");
            String getCurrentDate_notPrefixZero = sdf3.format(calendar.getTime());

            String[] splitCurrentDate = today.split("-");
            String[] notPrefixZero = getCurrentDate_notPrefixZero.split("-");

            // The ROC year is the Gregorian year minus 1911, because each type's trade date is
            // compared with one of these forms. For year 2020, month 3, day 5 the forms are
            // 109.03.05, 1090305, 109.3.5 and 109/03/05, and the Gregorian slash form is
            // 2020/03/05.
            String getCurrentDate_parseROCDate = Integer.parseInt(splitCurrentDate[0]) - 1911 + "." +
                    splitCurrentDate[1] + "." + splitCurrentDate[2];

            String getCurrentDate_parseROCDate_no_dot = Integer.parseInt(splitCurrentDate[0]) - 1911 +
                    splitCurrentDate[1] + splitCurrentDate[2];

            String getCurrentDate_parseROCDate_notPrefixZero = Integer.parseInt(notPrefixZero[0]) - 1911 + "." +
                    notPrefixZero[1] + "." + notPrefixZero[2];

            String getCurrentDate_parseROCDate_slash = Integer.parseInt(splitCurrentDate[0]) - 1911 + "/" +
                    splitCurrentDate[1] + "/" + splitCurrentDate[2];

            // date compared with the trade date, replaced by the format of each product type
            String currentDate = getCurrentDate_parseROCDate_notPrefixZero;

            try {
                // init_type selects the product type, and a non-numeric value throws
                // NumberFormatException into the outer catch. Each branch sets the labels, key
                // names, URL and the date form that the source's trade date is compared with.
                switch (Integer.parseInt(dm.init_type)) {
                    case 0:
                        type = "蔬菜";
                        type_price = "veg";
                        keyName_date = "交易日期";
                        keyName_item = "作物名稱";
                        keyName_code = "作物代號";
                        keyName_json = "VegTradeDate";
                        market = vegMarketArr[Integer.parseInt(dm.init_market)];

                        // The returned codes are matched against each record's item code when more
                        // than one record comes back.
                        vegList = dm.readItemCodeFile(new Boolean[]{true,true,true,true,true},false);

                        // Set GET URL

                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?&Market="
                                + URLEncoder.encode(market, "utf-8") + "&StartDate=" + getCurrentDate_parseROCDate + "&EndDate="
                                + getCurrentDate_parseROCDate;
                        goURL_price = goURL;
                        // The request covers only today, so a new notice depends on the record's
                        // date matching today.
                        currentDate = getCurrentDate_parseROCDate;
                        break;

                    case 1:
                        type = "水果";
                        type_price = "fruit";
                        keyName_date = "交易日期";
                        keyName_item = "作物名稱";
                        keyName_code = "作物代號";
                        keyName_json = "fruitTradeDate";
                        market = fruitMarketArr[Integer.parseInt(dm.init_market)];

                        vegList = dm.readItemCodeFile(new Boolean[]{false,false,false,false,false},true);

                        // Set GET URL

                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?&Market="
                                + URLEncoder.encode(market, "utf-8") +
                                "&StartDate=" + getCurrentDate_parseROCDate + "&EndDate=" + getCurrentDate_parseROCDate;
                        goURL_price = goURL;
                        currentDate = getCurrentDate_parseROCDate;
                        break;
                    case 2:
                        type = "魚貨";
                        type_price = "fish";
                        keyName_date = "交易日期";
                        keyName_item = "魚貨名稱";
                        keyName_code = "品種代碼";
                        keyName_json = "fishTradeDate";
                        market = fishMarketArr[Integer.parseInt(dm.init_market)];
                        // Set GET URL
                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?$top=1&MarketName="
                                + URLEncoder.encode(market, "utf-8") + "&StartDate=" + getCurrentDate_parseROCDate_no_dot + "&EndDate="
                                + getCurrentDate_parseROCDate_no_dot;

                        goURL_price = "https://data.coa.gov.tw/Service/OpenData/FromM/AquaticTransData.aspx?MarketName="
                                + URLEncoder.encode(market, "utf-8") + "&StartDate=" + getCurrentDate_parseROCDate_no_dot + "&EndDate="
                                + getCurrentDate_parseROCDate_no_dot;

                        currentDate = getCurrentDate_parseROCDate_no_dot;
                        break;
                    case 3:
                        type = "花卉";
                        keyName_date = "交易日期";
                        keyName_item = "作物名稱";
                        keyName_json = "flowerTradeDate";
                        market = flowerMarketArr[Integer.parseInt(dm.init_market)];
                        // Set GET URL
                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?&Market="
                                + URLEncoder.encode(market, "utf-8") + "&StartDate=" + getCurrentDate_parseROCDate +
                                "&EndDate=" + getCurrentDate_parseROCDate;
                        currentDate = getCurrentDate_parseROCDate;
                        break;
                    case 4:
                        type = "家禽";
                        keyName_date = "日期";
                        keyName_item = "雞蛋(產地)";
                        keyName_json = "chickenTradeDate";
                        market = "產地";
                        // Set GET URL, only the latest data is needed
                        goURL = "https://data.coa.gov.tw/Service/OpenData/PoultryTransBoiledChickenData.aspx?$top=1";
                        // manipulate date format for chicken parsing
                        currentDate = getCurrentDate_parseROCDate_slash;
                        break;
                    case 5:
                        type = "毛豬";
                        keyName_date = "交易日期";
                        keyName_item = "成交頭數-總數";
                        keyName_json = "PigTradeDate";
                        market = pigMarketArr[Integer.parseInt(dm.init_market)];
                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/AnimalTransData.aspx?$top=1" +
                                "&MarketName=" + URLEncoder.encode(market, "utf-8");
                        // Pig trade dates are compared in the compact ROC form with no separators.
                        currentDate = getCurrentDate_parseROCDate_no_dot;
                        break;
                    case 6:
                        type = "羊隻";
                        keyName_date = "transDate";
                        keyName_item = "productID";
                        keyName_json = "SheepTradeDate";
                        market = sheepMarketArr[Integer.parseInt(dm.init_market)];
                        // There is no $top here, so every matching record comes back, and the last
                        // one is used below.
                        goURL = "https://data.coa.gov.tw/Service/OpenData/SheepTransData.aspx?$filter=shortName+like+" +
                                URLEncoder.encode(market, "utf-8");
                        currentDate = getCurrentDate_fishSheep;
                        break;
                    case 7:
                        type = "糧價";
                        keyName_date = "pt_date_day";
                        keyName_item = "pt_1japt";
                        keyName_json = "riceTradeDate";
                        // Rice sets no currentDate, so it keeps the dotted ROC form without
                        // leading zeros.
                        market = riceMarketArr[Integer.parseInt(dm.init_market)];
                        goURL = "https://data.coa.gov.tw/Service/OpenData/RicepriceData.aspx?$top=1" +
                                "&CityName=" + URLEncoder.encode(market, "utf-8");
                        break;
                    // Unknown type numbers fall back to the vegetable labels and URL.
                    default:
                        type = "蔬菜";
                        keyName_date = "交易日期";
                        keyName_item = "作物代號";
                        keyName_json = "VegTradeDate";
                        market = vegMarketArr[Integer.parseInt(dm.init_market)];

                        vegList = dm.readItemCodeFile(new Boolean[]{true,true,true,true,true},false);

                        // Set GET URL

                        goURL = "https://data.coa.gov.tw/Service/OpenData/FromM/FarmTransData.aspx?&Market="
                                + URLEncoder.encode(market, "utf-8") + "&StartDate=" + getCurrentDate_parseROCDate + "&EndDate="
                                + getCurrentDate_parseROCDate;
                        currentDate = getCurrentDate_parseROCDate;
                        break;
                }

                Log.d(APP_TAG, "the URL:" + goURL);

                try {

                    // The network read runs on its own thread because Android refuses network
                    // access on the main thread, where onStartCommand runs. join then makes this
                    // method wait for strRawData.
                    Thread getUrlJsonDataThread = new Thread() {
                        public void run() {
                            strRawData = dm.readRemoteOpenData(goURL);
                            // The reply is also saved under the name raw.
                            dm.writeToFile("raw",strRawData);
                        }
                    };
                    getUrlJsonDataThread.start();
                    getUrlJsonDataThread.join();

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // The reply must be a JSON array. Any other text throws JSONException into the
                // outer catch, and no notification is posted.
                JSONTokener tokener = new JSONTokener(strRawData);
                JSONArray tradeRecords = new JSONArray(tokener);
                JSONObject singleRecord;
                int j = 0;   // default choose first record

                // With a single record, j stays 0 and the followed list is not consulted. If no
                // record matches a followed code, j goes back to the first record.
                if((type.equals("蔬菜") || type.equals("水果")) && tradeRecords.length()>1)
                {
                    // look for the first record of a followed item
                    for (j = 0; j < tradeRecords.length(); j++) {
                        singleRecord = tradeRecords.getJSONObject(j);
                        if(vegList.contains(singleRecord.getString(keyName_code))){
                            Log.d(APP_TAG, "find item:" + singleRecord.getString(keyName_code));
                            break;
                        }
                    }
                    if (j == tradeRecords.length()) j = 0;
                }

                Log.d(APP_TAG, "the index:" + j);
                // Because && binds tighter than ||, the closed-market test applies only to
                // vegetables, fruit, flowers and poultry. Fish, pig, sheep and rice always go on
                // to the date check.
                if (!tradeRecords.getJSONObject(j).getString(keyName_item).equals("休市") &&
                        (type.equals("蔬菜") || type.equals("水果") || type.equals("花卉") || type.equals("家禽")) ||
                        type.equals("魚貨") || type.equals("毛豬") || type.equals("羊隻") ||
                        type.equals("糧價")){

                    if(type.equals("羊隻")) // need find latest index
                    {
                        // For sheep the last record of the unlimited reply is taken.
                        j = tradeRecords.length()-1;
                    }

                    String tradeDate = tradeRecords.getJSONObject(j).getString(keyName_date);
                    Log.d(APP_TAG, "Get current TradeDate : " + tradeDate);

                    // The stored file holds a JSON object keyed by keyName_json. An empty result
                    // counts as no record.
                    String getTradeDate = dm.readFromFile("tradeDate");
                    if (!getTradeDate.equals("")) {
                        JSONObject compareTradeDate = new JSONObject(getTradeDate);
                        try {
                            // A stored object without this type's key also counts as no record.
                            lastTradeDate = compareTradeDate.getString(keyName_json);
                        } catch (Exception ex) {
                            lastTradeDate = "NA";
                        }
                        Log.d(APP_TAG, "Last TradeDate : " + lastTradeDate);
                    } else {
                        lastTradeDate = "NA";
                        Log.d(APP_TAG,"No last TradeDate record");
                    }

                    Log.d(APP_TAG, "lastTradeDate : " + lastTradeDate);
                    Log.d(APP_TAG, "tradeDate : " + tradeDate);
                    Log.d(APP_TAG, "getCurrentDate : " + currentDate);
                    bFindPrice = false;

                    // A notice is posted only when the record is dated today and today is not
                    // already stored. Example: record date equals currentDate and the stored value
                    // is NA, so a notice is posted; on the next run the stored value equals
                    // currentDate and nothing is posted.
                    if(lastTradeDate.equals(currentDate) || !tradeDate.equals(currentDate))
                    {
                        // has update before or not today's updating
                        Log.d(APP_TAG,"NO new data");
                    }
                    else
                    {
                        // new data of today
                        String contentText = "已可查詢今日 ["+ type + "/" + market + "] 交易行情";
                        JSONObject inputTradeDate = new JSONObject();
                        inputTradeDate.put(keyName_json,tradeDate);
                        // Today's trade date is stored before the notice is built, so later runs
                        // see it.
                        dm.writeToFile("tradeDate",inputTradeDate.toString());

                        Intent notificationIntent = new Intent();
                        notificationIntent.setClass(this, MainActivity_Home.class);
                        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code
                        // 1 and makes a fresh one that opens MainActivity_Home.
                        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification notify = new Notification.Builder(getApplicationContext())
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("市場行情通")
                                .setContentText(contentText)
                                .setContentIntent(pi)
                                .setAutoCancel(true)
                                .build();
                        // The fixed id 1 replaces any earlier notice from this service instead of
                        // adding another.
                        mNotificationManager.notify(1,notify);
                    }

                }
                else
                {
                    Log.d(APP_TAG,"休市, no need check");
                }

            } catch (Exception ex) {
                // A failure in parsing, lookup or storage is only logged, and that run posts
                // nothing.
                ex.printStackTrace();
            }

        }
        else
            Log.d(APP_TAG,"Not enable notification function");
    }

    /**
     * Logs the start and runs the update check. START_NOT_STICKY means the system does not
     * recreate the service after killing it until the next explicit start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String currentDateTimeString = new Date().toString();
        Log.d(APP_TAG, "event received in service: " + currentDateTimeString);
        doCheckNewUpdateTask();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

}
