/*
 * Downloads files over HTTP into the app's private files directory and reads them back as text.
 * downloadSingalFile maps a name to one of two fixed URLs and hands file and URL to startDownload,
 * which streams the response into the file; readContentFile later loads such a file by name.
 * bNetworkError is set only by an IOException during a download and is cleared only by the
 * constructors.
 */
package tw.com.norbetix.www.markettrade;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class fileManager {
    String contentBaseURL = "https://content.example/app/";

    String contentForcast_URL;
    String contentType_URL;

    //uset for specfify download file
    String contentForcast_URL_veg = "https://content.example/forcast_veg.txt?dl=1";
    String contentForcast_URL_fruit = "https://content.example/forcast_fruit.txt?dl=1";


    File contentFile;
    File contentForcast;
    File contentInfo;
    File contentSound;
    File contentLive;
    File contentHome;
    File fileContentType;
    Context context;
    Boolean bNetworkError;


    public fileManager(Context _context){
        context = _context;
        bNetworkError = false;
    }

    /**
     * The URL is contentBaseURL plus filename; startDownload takes its file and URL as arguments,
     * so these two fields are not used by it.
     */
    public fileManager(Context _context,String filename){
        //source file name
        contentForcast = new File(_context.getFilesDir(), filename);
        //URL file name
        contentForcast_URL = contentBaseURL+filename;
        context = _context;
        bNetworkError = false;
    }

    /**
     * "forcast_veg.txt" selects the vegetable URL and any other name the fruit URL; the result is
     * saved under filename, replacing any earlier copy.
     */
    public void downloadSingalFile(String filename){
        fileContentType = new File(context.getFilesDir(), filename);
        if(filename.equals("forcast_veg.txt"))
            contentType_URL = contentForcast_URL_veg;
        else
            contentType_URL = contentForcast_URL_fruit;
        startDownload(fileContentType,contentType_URL);
    }

    /**
     * Creates or overwrites contentFile with the response body in 1 KB chunks and must run off the
     * main thread. A MalformedURLException or NetworkOnMainThreadException is only logged, without
     * setting bNetworkError.
     */
    public void startDownload(File contentFile,String contentFile_url){
        Log.d("markettrade","file url:"+contentFile_url);
        try {
            URL url = new URL(contentFile_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // A GET sends no body; output on would turn it into a POST.
            urlConnection.setDoOutput(false);
            // connect
            urlConnection.connect();

            //URL download file and save contents
            FileOutputStream fos = new FileOutputStream(contentFile);
            InputStream is = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            urlConnection.disconnect();

        }catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i("canaan log", "Hit MalformedURLException");
        } catch (IOException e){
            e.printStackTrace();
            Log.i("canaan log", "Hit IOException");
            bNetworkError = true;
        } catch (NetworkOnMainThreadException e){
            e.printStackTrace();
            Log.i("canaan log", "Hit NetworkOnMainThreadException");
        }
    }

    /**
     * Returns the text with "\n" after every line, the last included, or null when the file is
     * missing or unreadable.
     */
    public String readContentFile(String contentFilename){
        String currentLine = null;
        contentFile = new File(context.getFilesDir(),contentFilename);
        Log.d("canaanlog", "try to read file:" + contentFile.getAbsoluteFile());
        try {
            StringBuffer contentList = new StringBuffer();
            BufferedReader reader = new BufferedReader(new FileReader(contentFile.getAbsoluteFile()));

            String line;
            while((line = reader.readLine()) != null){
                contentList.append(line + "\n");
            }
            reader.close();
            String str = contentList.toString();
            Log.d("canaanlog", "File content:" + str);
            return str;
        } catch (IOException e) {
            e.printStackTrace();
    }
     return currentLine;
    }
}
