/*
 * Keeps the app's local data in private files: six item-code lists loaded from raw resources, a
 * settings record, a trace list and a price-alert list, with writeToFile and readFromFile choosing
 * the file by a short type key. The trace and price lists are stored as JSON objects each followed
 * by a comma, so readers wrap the text in brackets to parse it and writers rebuild or append the
 * whole text. Price entries are cached in priceItems, which the constructor fills and addPriceItem
 * refreshes after a save, so findPriceItem and readPriceItem see the last saved list.
 * readRemoteOpenData fetches a URL as text and reports the outcome through two flags.
 */
package tw.com.norbetix.www.markettrade;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class dataManager {
    //read item code file
    int[] vegItemFilesArray = {R.raw.veg1,R.raw.veg2,R.raw.veg3,R.raw.veg4,R.raw.veg5};
    /**
     * Must equal the number of vegetable lists, since readItemCodeFile walks this many flags and
     * switches on indexes 0 to 4.
     */
    int vegItemCodeNum = 5;
    int fruitItemFile = R.raw.fruit;

    Boolean bNetworkerror = false;
    Boolean bFinishDownload = false;
    Boolean bFinishReadContent = false;

    /**
     * Names of files in the app's private storage; writeToFile and readFromFile map a type key
     * such as "init" or "price" to one of them.
     */
    String configName = "markettrade_config.txt";
    String latestTradeDateFile = "markettrade_tradedate.txt";
    String trace = "markettrade_traceitem.txt"; //save the trace item type and item
    String delta = "markettrade_delta.txt";
    String rawData = "markettrade_raw.txt";
    String rawData_pre = "markettrade_raw_pre.txt";
    String priceChange = "markettrade_priceChange.txt";

    String init_unit;
    String init_type;
    String init_market;
    String init_vegtype;
    String init_notify;
    String init_info;
    /**
     * Text of the price file as last read by readPriceData: JSON objects each followed by a comma,
     * or "" when the file is missing.
     */
    String priceItems;

    File rawFile;
    File rawFile_pre;
    File priceFile;
    File initFile;
    File tradeDateFile;
    File traceFile;
    File deltaFile;

    ArrayList<String> fishList;

    ArrayList<String> veg1List;
    ArrayList<String> veg2List;
    ArrayList<String> veg3List;
    ArrayList<String> veg4List;
    ArrayList<String> veg5List;
    ArrayList<String> fruitList;

    /**
     * Settings used when the settings file is missing or empty; every value is a string.
     */
    String default_json = "{\"unit\":\"0\",\"type\":\"0\",\"market\":\"0\",\"vegtype\":\"根莖菜類,葉菜類,花果菜類,菇菌類,醃製類\",\"notify\":\"1\",\"info\":\"1\"}";

    Context context;


    /**
     * Each item-code list is loaded once here, so readItemCodeFile does no resource reads, and
     * priceItems is filled so price lookups work right after construction. The init_ fields stay
     * null until readInitData is called.
     */
    public dataManager(Context context){
        this.context = context;
        veg1List = setItemCodeList(R.raw.veg1);
        veg2List = setItemCodeList(R.raw.veg2);
        veg3List = setItemCodeList(R.raw.veg3);
        veg4List = setItemCodeList(R.raw.veg4);
        veg5List = setItemCodeList(R.raw.veg5);
        fruitList = setItemCodeList(R.raw.fruit);

        readPriceData();
    }

    public void readPriceData(){
        priceItems = readFromFile("price");
        Log.d("markettrade debug","price item:"+priceItems);
    }


    /**
     * An empty or missing file falls back to default_json. If parsing or a missing key throws,
     * only init_notify and init_info are reset to "1"; the other init_ fields keep what they held,
     * which is null on a first call or the values read before the failing key.
     */
    public void readInitData(){
        String jsonString;
        try {
            jsonString = readFromFile("init");
            if(jsonString.equals("")) {
                jsonString = default_json;
                Log.d("markettrade","get json content fail use default value");
            }
            JSONObject jObject = new JSONObject(jsonString);
            init_unit = jObject.getString("unit");
            init_type = jObject.getString("type");
            init_market = jObject.getString("market");
            init_vegtype = jObject.getString("vegtype");
            init_notify = jObject.getString("notify");
            init_info = jObject.getString("info");
            Log.d("markettrade", "get json content:"+init_unit+","+init_type+","+init_market+","+init_vegtype+","+init_notify+","+init_info );
        }
        catch (Exception e){
            e.printStackTrace();
            //found error use default value
            init_notify = "1";
            init_info = "1";
        }
    }

    /**
     * Replaces the whole content of the chosen file, since the mode carries no append flag,
     * encoding with the platform default charset that readFromFile also decodes with. type must be
     * one of the seven keys below.
     */
    public void writeToFile(String type,String fileContent){
        FileOutputStream outputStream = null;
        byte[] _content = fileContent.getBytes();
        try{
            Log.d("markettrade debug","file type:"+type);
            if(type.equals("init"))
                outputStream = context.openFileOutput(configName, context.MODE_MULTI_PROCESS);
            else if(type.equals("tradeDate"))
                outputStream = context.openFileOutput(latestTradeDateFile, context.MODE_MULTI_PROCESS);
            else if(type.equals("trace"))
                outputStream = context.openFileOutput(trace, context.MODE_MULTI_PROCESS);
            else if(type.equals("delta"))
                outputStream = context.openFileOutput(delta, context.MODE_MULTI_PROCESS);
            else if(type.equals("raw"))
                outputStream = context.openFileOutput(rawData, context.MODE_MULTI_PROCESS);
            else if(type.equals("raw_pre"))
                outputStream = context.openFileOutput(rawData_pre, context.MODE_MULTI_PROCESS);
            else if(type.equals("price"))
                outputStream = context.openFileOutput(priceChange, context.MODE_MULTI_PROCESS);

            outputStream.write(_content);
            outputStream.close();
          }
        catch (IOException e)
          {
            Log.e("markettrade", "File write failed: " + e.toString());
          }
    }

    /**
     * Returns the items traced under type, in stored order. Example: stored
     * {"type":"veg","item":"A"},{"type":"fruit","item":"B"}, with type "veg" builds "A,", which
     * split turns into ["A"]. With no match or an empty file the result is [""], one empty string.
     */
    public String[] readTraceItemList(String type){
        String jsonContent = readFromFile("trace");
        Log.d("markettrade debug","trace data:"+jsonContent);
        String tempItemlist = "";
        try{
            // The stored text ends with a comma, so the bracketed text ends in ",]" and the parser
            // adds a trailing null entry, which the bound length()-1 skips; an empty file gives
            // "[]" and no pass.
            JSONTokener jTokener = new JSONTokener( "["+jsonContent+"]" );
            JSONArray jArray = new JSONArray( jTokener );
            for (int i = 0; i < jArray.length()-1; i++){
                if(jArray.getJSONObject(i).getString("type").equals(type))
                    tempItemlist=tempItemlist+jArray.getJSONObject(i).getString("item")+",";

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //change to array and return
        return (tempItemlist.split(","));
    }

    /**
     * Adding appends the new object and a comma without checking for an existing copy, so a pair
     * can be stored twice. Removing rebuilds the text from the entries whose item differs from
     * item, whatever their type, and writes it back even when nothing was dropped.
     */
    public void addTraceItem(String type,String item,Boolean bRemove){
        String allItem = readFromFile("trace");
        String tempItemlist="";
        JSONObject jObject = new JSONObject();
        try{
            jObject.put("type",type);
            jObject.put("item",item);
            if(bRemove){
                JSONTokener jTokener = new JSONTokener( "["+allItem+"]" );
                JSONArray jArray = new JSONArray( jTokener );
                // Same trailing-entry skip as in readTraceItemList.
                for (int i = 0; i < jArray.length()-1; i++){
                    String tempType = jArray.getJSONObject(i).getString("type");
                    String tempItem = jArray.getJSONObject(i).getString("item");
                    if(tempItem.equals(item)){
                        Log.d("markettrade debug","remve context original item");
                    }else{
                        JSONObject jTempObject = new JSONObject();
                        jTempObject.put("type",tempType);
                        jTempObject.put("item",tempItem);
                        tempItemlist=tempItemlist+jTempObject.toString()+",";
                    }
                }
                Log.d("markettrade debug", "all item:"+tempItemlist);
                writeToFile("trace",tempItemlist);
            }else {
                writeToFile("trace", allItem+jObject.toString() + ",");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no entry matches type and itemcode or its limits are both 0, 2 when avgPrice
     * reaches a positive priceHigher, 3 when avgPrice is at or below priceLower, else 1. Example
     * with limits 30 and 10: 35 gives 2, 8 gives 3, 20 gives 1. Limits stored as strings are
     * converted by getDouble, and the cached priceItems is read, not the file.
     */
    public int findPriceItem(String type,String marketcode,String itemcode,Double avgPrice){
        int iStatus = 0;
        try{
            JSONTokener jTokener = new JSONTokener("["+priceItems+"]");
            JSONArray jArray = new JSONArray( jTokener );
            for(int i=0;i<jArray.length()-1;i++){
                if(jArray.getJSONObject(i).getString("type").equals(type) &&
                        jArray.getJSONObject(i).getString("itemcode").equals(itemcode)){

                    Log.d("markettrade debug", "itemcode:"+jArray.getJSONObject(i).getString("itemcode"));
                    Log.d("markettrade debug", "avgPrice:"+avgPrice);
                    Log.d("markettrade debug", "priceHigher:"+jArray.getJSONObject(i).getDouble("priceHigher"));
                    Log.d("markettrade debug", "priceLower:"+jArray.getJSONObject(i).getDouble("priceLower"));
                    if(jArray.getJSONObject(i).getDouble("priceHigher")==0 && jArray.getJSONObject(i).getDouble("priceLower")==0){
                        return 0;
                    }
                    // Checked before priceLower, so when both are met (priceHigher 10, priceLower
                    // 20, avgPrice 15) the result is 2.
                    if((avgPrice>=jArray.getJSONObject(i).getDouble("priceHigher")) && (jArray.getJSONObject(i).getDouble("priceHigher")>0)){
                        Log.d("markettrade debug","priceHigher meet the price setting");
                        return 2;
                    }
                    if(jArray.getJSONObject(i).getDouble("priceHigher")>0) {
                        Log.d("markettrade debug", "don't meet but found the item");
                        iStatus = 1;
                    }
                    // A priceLower of 0 is met only by an avgPrice of 0 or less.
                    if((avgPrice<=jArray.getJSONObject(i).getDouble("priceLower"))){
                        Log.d("markettrade debug","priceLower meet the price setting");
                        return 3;
                    }
                    Log.d("markettrade debug", "don't meet but found the item");
                    iStatus = 1;

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // After a parse failure the status found so far, 0 or 1, is returned.
        return iStatus;
    }

    /**
     * Returns [priceHigher, priceLower] as strings from the last entry matching type and itemcode,
     * for example ["30", "10"]; with no match or a parse failure the result is [""], and an empty
     * stored priceLower leaves a one-element array.
     */
    public String[] readPriceItem(String type,String market,String itemcode){
        Log.d("markettrade debug","lookup price item,type:"+type+",itemcode:"+itemcode);
        String jsonContent = "";
        try{
            JSONTokener jTokener = new JSONTokener("["+priceItems+"]");
            JSONArray jArray = new JSONArray( jTokener );
            for(int i=0;i<jArray.length()-1;i++){
                Log.d("markettrade debug", "type:"+jArray.getJSONObject(i).getString("type"));
                Log.d("markettrade debug", "marketcode:"+jArray.getJSONObject(i).getString("marketcode"));
                Log.d("markettrade debug", "itemcode:"+jArray.getJSONObject(i).getString("itemcode"));

                if(jArray.getJSONObject(i).getString("type").equals(type) &&
                        jArray.getJSONObject(i).getString("itemcode").equals(itemcode)){
                    jsonContent = jArray.getJSONObject(i).getString("priceHigher")+","+
                            jArray.getJSONObject(i).getString("priceLower");
                    Log.d("markettrade debug", "found Price:"+jsonContent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return (jsonContent.split(","));
    }

    /**
     * Rebuilds the whole price text: a matching entry is replaced in place, a match given 0 and 0
     * is dropped, and with no match the new entry is appended. Example: stored A(30,10),B(5,2); B
     * with 0,0 writes only A, while C with 8,4 writes A, B, C. Matching uses type and itemcode
     * only.
     */
    public void addPriceItem(String type,String market, String itemcode,String pricehi,String pricelow){
        String jArrayContent = readFromFile("price");
        Log.d("markettrade debug", "all price item:"+jArrayContent);
        String writeAllPrice = "";
        Boolean bResetOrg = false;
        Boolean bSetzero = false;
        try{
            JSONObject jContent = new JSONObject();
            jContent.put("type", type);
            jContent.put("marketcode",market);
            jContent.put("itemcode", itemcode);
            jContent.put("priceHigher", pricehi);
            jContent.put("priceLower", pricelow);

                JSONTokener jTokener = new JSONTokener("[" + jArrayContent + "]");
                JSONArray jArray = new JSONArray(jTokener);
                // An empty or missing file gives an empty array, so the new entry becomes the sole
                // content.
                if (jArray.length() == 0) {
                    Log.d("markettrade debug","the first one price item, add directly");
                    writeToFile("price",jContent.toString()+",");
                } else {
                    for (int i = 0; i < jArray.length() - 1; i++) {
                        JSONObject jReplaceContent = new JSONObject();
                        String jTempContent = jArray.getJSONObject(i).toString();

                        if (jArray.getJSONObject(i).getString("itemcode").equals(itemcode) &&
                                jArray.getJSONObject(i).getString("type").equals(type)
                                ) {
                            // Only reached on a match. pricehi and pricelow must then be integer
                            // strings, as OverviewFragment reads them; "12.5" or "" is refused
                            // below and the file is left as it was.
                            if(Integer.valueOf(pricehi)==0 && Integer.valueOf(pricelow)==0) {
                                Log.d("markettrade debug", "skip the zero value item to remove it");
                                bSetzero = true;
                                continue;
                            }
                            Log.d("markettrade debug", "found exist one, use the new price value");
                            jTempContent = jContent.toString();
                            bResetOrg = true;
                        }
                            // Non-matching entries are copied unchanged, keeping their order.
                            writeAllPrice = writeAllPrice + jTempContent + ",";

                    }

                    // If every match was dropped for 0/0, nothing is added.
                    if(bResetOrg == false && bSetzero == false){
                        writeAllPrice = writeAllPrice + jContent.toString() + ",";
                    }
                    Log.d("markettrade debug", "write all price:"+writeAllPrice);
                    writeToFile("price",writeAllPrice);
                }
            // Skipped when parsing or the number check throws, so priceItems then keeps its old
            // text.
            readPriceData();

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the file's whole content decoded with the platform default charset, or "" when it
     * can't be opened or read, as before its first write. Any key other than the six listed reads
     * the delta file.
     */
    public String readFromFile(String filetype)
    {
        String retString = new String();

        InputStream inputStream = null;
        try{
            if(filetype.equals("init"))
                inputStream = context.openFileInput(configName);
            else if(filetype.equals("tradeDate"))
                inputStream = context.openFileInput(latestTradeDateFile);
            else if(filetype.equals("trace"))
                inputStream = context.openFileInput(trace);
            else if(filetype.equals("raw"))
                inputStream = context.openFileInput(rawData);
            else if(filetype.equals("raw_pre"))
                inputStream = context.openFileInput(rawData_pre);
            else if(filetype.equals("price"))
                inputStream = context.openFileInput(priceChange);
            else
                inputStream = context.openFileInput(delta);
            byte read_buf[] = new byte[inputStream.available()];
            inputStream.read(read_buf);
            inputStream.close();
            retString = new String(read_buf);
            } catch (Exception e){
                Log.e("markettrade", "File not found: " + e.toString());
            }
        return retString;
    }
    /**
     * One list entry per line, line endings removed; on a read error the lines read so far are
     * returned.
     */
    private ArrayList<String> setItemCodeList(int file_id){
        ArrayList<String> tempList = new ArrayList<String>();
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(file_id)));
            String line;
            while((line = br.readLine()) != null){
                tempList.add(line);
            }
            br.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Returns the text at opendataUrl, or "" on any failure, with 15-second limits on connecting
     * and on each read. It must run off the main thread; there Android throws
     * NetworkOnMainThreadException, which is reported as a network error.
     */
    public String readRemoteOpenData(String opendataUrl){
        StringBuffer jsonSchedule = new StringBuffer();
        Log.d("markettrade debug","opendataUrl:"+opendataUrl);
        URL url;
        // Both flags are reset first, so a reader of them sees this call's result rather than an
        // earlier one.
        bFinishReadContent = false;
        bNetworkerror = false;
        try{
            url = new URL(opendataUrl);
            URLConnection conection = url.openConnection();
            conection.setConnectTimeout(15000);
            conection.setReadTimeout(15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conection.getInputStream()));

            String line=null;
            while((line = in.readLine())!= null)
                jsonSchedule.append(line);
            in.close();     // 关闭流
        }catch (MalformedURLException e){
            e.printStackTrace();
            Log.i("markettrade", "Hit MalformedURLException");
            bNetworkerror = true;
        }catch (IOException e){
            e.printStackTrace();
            Log.i("markettrade", "Hit IOException");
            bNetworkerror = true;
        } catch (NetworkOnMainThreadException e){
            e.printStackTrace();
            Log.i("markettrade", "Hit NetworkOnMainThreadException");
            bNetworkerror = true;
        } catch (Exception e){
            e.printStackTrace();
            Log.i("markettrade", "Hit Other Exceptions");
            bNetworkerror = true;
        }
        // Set on both success and failure, so the flag always marks the fetch's end.
        bFinishReadContent = true;

        // Content read before an error is discarded.
        return bNetworkerror ? "" : jsonSchedule.toString();
    }

    /**
     * Copies a raw resource into tempFile in 1 KB chunks without closing it, so the caller owns
     * and closes the stream.
     */
    private void writeTempFile(FileOutputStream tempFile, int fileName){
        try{
            //get all char and write to file, and save to content file
            InputStream is = context.getResources().openRawResource(fileName);
            byte[] buffer = new byte[1024];
            int len;
            try{
                while((len=is.read(buffer)) > 0){
                    tempFile.write(buffer, 0, len);
                }
                is.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the shared fruitList itself when isFruit is true, so caller changes alter it;
     * otherwise a new list joining the vegetable lists whose flag is true, in index order.
     * Example: {true,false,true,false,false} gives veg1's lines then veg3's. bVegArray needs five
     * non-null entries.
     */
    public ArrayList<String> readItemCodeFile(Boolean[] bVegArray,Boolean isFruit){
        ArrayList<String> tempList = new ArrayList<String>();
        if(isFruit){
            return fruitList;
        }
        else {
            for (int i = 0; i < vegItemCodeNum; i++) {
                Log.d("markettrade", "bvegarray:"+bVegArray[i].toString());
                if (bVegArray[i]) {
                    switch (i) {
                        case 0:
                            tempList.addAll(veg1List);
                            break;
                        case 1:
                            tempList.addAll(veg2List);
                            break;
                        case 2:
                            tempList.addAll(veg3List);
                            break;
                        case 3:
                            tempList.addAll(veg4List);
                            break;
                        case 4:
                            tempList.addAll(veg5List);
                            break;
                    }
                }
            }
        }
        return tempList;
    }


}
