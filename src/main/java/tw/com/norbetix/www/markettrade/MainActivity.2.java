package tw.com.norbetix.www.markettrade;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends ActionBarActivity {
    dataManager dm;
    /**
     * Prices are multiplied by this factor and trade volumes are divided by it. weightName is
     * passed along as the "unit" extra so the chart can label the converted values.
     */
    double weight;
    String weightName;
    /**
     * The category flags pick a branch in getHistoryPrice. Within the rice sub-flags the first
     * true one wins, while within the chicken and pig sub-flags the last true one wins.
     */
    Boolean bFish =false;
    Boolean bChicken =false;
    Boolean bChicken_white =false;
    Boolean bChicken_egg =false;
    Boolean bChicken_red_n =false;
    Boolean bChicken_red_m =false;
    Boolean bChicken_red_s =false;
    Boolean bChicken_black_1 =false;
    Boolean bChicken_black_2 =false;
    Boolean bGoose =false;
    Boolean bDuck1 =false;
    Boolean bDuck2 =false;
    Boolean bDuckEgg =false;
    Boolean bPig =false;
    Boolean bPig_total =false;
    Boolean bPig_75 =false;
    Boolean bPig_frezen =false;
    Boolean bSheep =false;
    Boolean bRice =false;
    Boolean bRice_1 =false;
    Boolean bRice_2 =false;
    Boolean bRice_3 =false;
    Boolean bRice_4 =false;
    Boolean bRice_5 =false;
    /**
     * Fetches the history rows for one query, converts them to the chosen unit and opens draw with
     * the result. The category flags are checked in a fixed order: fish, rice, sheep, chicken,
     * then pig. When none of them is set, the rows are treated as produce. Any parse error or
     * missing key aborts the whole method through the catch at the end, and then no screen is
     * opened.
     */
    private void getHistoryPrice(String strquery, Boolean bUpper, Boolean bMid, Boolean bLower,
                                 Boolean bcbMarketTrade, Boolean bAmount, String searchItemname) {
        Log.d("markettrade", "searchItemname:" + searchItemname);
        Log.d("markettrade", "history query:" + strquery);
        String strResult=dm.readRemoteOpenData(strquery);
        try {
            JSONTokener jt = new JSONTokener(strResult);
            JSONArray ja = new JSONArray(jt);
            if (bFish) {
                // Every array is sized to the full response, but only slots of rows matching
                // searchItemname get filled. Other slots stay 0 or null, so draw receives gaps at
                // their positions.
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
                        // getInt drops any fraction before scaling. A price of 45.8 is read as 45,
                        // so with weight 0.6 the result is 27.0, not 27.5.
                        double remoteupperprice = obj.getInt("上價");
                        double remotemidprice = obj.getInt("中價");
                        double remotelowerprice = obj.getInt("下價");
                        double remoteamountprice = obj.getDouble("交易量");
                        // This is the digit count of the volume as a whole number, for example
                        // 12345 gives 5. maxLen keeps the widest count across the matched rows.
                        int cnt = String.valueOf(obj.getInt("交易量")).length();
                        if (cnt > maxLen)
                            maxLen = cnt;
                        marketName = obj.getString("市場名稱");
                        itemName = obj.getString("魚貨名稱");
                        // Formatting to one decimal and parsing back rounds the scaled value. For
                        // example 37 × 0.6 = 22.2 stays 22.2, and 45 × 1.15 = 51.75 becomes 51.8.
                        upperprice[i] = Double.parseDouble(String.format("%.1f", remoteupperprice * weight));
                        midprice[i] = Double.parseDouble(String.format("%.1f", remotemidprice * weight));
                        lowerprice[i] = Double.parseDouble(String.format("%.1f", remotelowerprice * weight));
                        // Volume goes the other way from price. With weight 0.6, a volume of 300
                        // becomes 500.0.
                        amountprice[i] = remoteamountprice / weight;
                        tradeDate[i] = pTradeDate;
                    }
                }
                // marketName and itemName hold the last matching row's values. They stay empty if
                // nothing matched.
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
                Intent.setClass(MainActivity.this, draw.class);
                startActivity(Intent);

            } else if (bRice) {
                double mformerPrice[] = new double[ja.length()];
                double mlatterPrice[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemName = "";
                String formerPrice = "";
                String latterPrice = "";
                // The field names depend on which sub-flag is true, and the first true one is
                // used. If no rice sub-flag is set, the lookups in the loop below fail and the
                // method ends in the catch.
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
                // Rice rows are not filtered, so every row in the response fills its slot.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    marketName = obj.getString("name");
                    mformerPrice[i] = (Double.parseDouble(String.format("%.2f", obj.getDouble(formerPrice) * weight)));
                    // The second price is divided by 100 before scaling, while the first one is
                    // not. For example 2500 with weight 1 gives 25.00.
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
                Intent.setClass(MainActivity.this, draw.class);
                startActivity(Intent);
            }else if (bSheep) {
                int avgCNT[] = new int[ja.length()];
                double avgWeight[] = new double[ja.length()];
                double avgPrice[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // Rows for other products leave their slots at 0 and null.
                    if(obj.getString("productName").equals(searchItemname)) {
                        tradeDate[i] = obj.getString("transDate");
                        // The head count is passed unscaled, while weight and price are both
                        // scaled by the unit factor.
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
                Intent.setClass(MainActivity.this, draw.class);
                startActivity(Intent);
            }else if (bChicken) {
                double chicken1[] = new double[ja.length()];
                String tradeDate[] = new String[ja.length()];
                String marketName = "";
                String itemParameter = "";
                String itemName = "";
                // These are separate ifs, not else-ifs, so if several flags are set, the last one
                // checked sets the column to read.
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
                    // A row whose column reads "休市" is skipped, which leaves that slot at 0 with a
                    // null date. A missing column throws and aborts the whole method.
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
                        // The price is divided by 0.6 and then scaled. For example 36 with weight
                        // 1 gives 60.0.
                        chicken1[i] = (Double.parseDouble(String.format("%.1f", (price / 0.6) * weight)));
                        tradeDate[i] = pTradeDate;
                        // The market label is fixed here instead of being read from the row.
                        marketName = "產地";
                        }
                    // Slots still at 0 are either skipped rows or rows whose price was 0. They are
                    // only logged here and still go into the chart arrays.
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
                Intent.setClass(MainActivity.this, draw.class);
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
                // As with chicken, the last true sub-flag decides the three column names.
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
                // Pig rows are not filtered, so every row fills its slot.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    marketName = obj.getString("市場名稱");
                    avgCNT[i] = obj.getInt(avgcnt);
                    avgPrice[i] = (Double.parseDouble(String.format("%.1f", obj.getDouble(avgprice) * weight)));
                    avgWeight[i] = (Double.parseDouble(String.format("%.1f", obj.getDouble(avgweight) * weight)));
                    tradeDate[i] = obj.getString("交易日期");
                    // maxLen comes from the text length of the count field as it appears in the
                    // row.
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
                Intent.setClass(MainActivity.this, draw.class);
                startActivity(Intent);
            } else {
                // Produce values are stored as whole numbers. This type differs from the double
                // arrays in the fish branch, even though both branches use the same extra names.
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
                        // The length counts every matching row, including rows skipped below for
                        // having no upper price.
                        int cnt = obj.getString("交易量").length();
                        if (cnt>maxLen) maxLen = cnt;
                        // Rows with an upper price of 0 or less leave their slot at 0 with a null
                        // date.
                        if (remoteupperprice > 0) {
                            Log.d("History", "trade:" + pTradeDate + "Upper:" + remoteupperprice);
                            marketName = obj.getString("市場名稱");
                            itemName = obj.getString("作物名稱");

                            // Casting truncates toward zero, so 37 × 0.6 = 22.2 becomes 22, and 45
                            // × 1.15 = 51.75 becomes 51.
                            upperprice[i] = (int) (remoteupperprice * weight);
                            midprice[i] = (int) (remotemidprice * weight);
                            lowerprice[i] = (int) (remotelowerprice * weight);
                            // With weight 0.6, a volume of 100 becomes 166.
                            amountprice[i] = (int) (remoteamountprice / weight);
                            tradeDate[i] = pTradeDate;
                        }
                    }
                }
                Intent Intent = new Intent();
                // bFish is always false in this branch, which lets draw tell produce apart from
                // fish while reading the same keys.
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
                Intent.setClass(MainActivity.this, draw.class);
                startActivity(Intent);
            }

        }catch(Exception e){e.printStackTrace();
    }
}
}
