/*
 * Hosts the app's main screen as seven action-bar tabs, each bound through MyTabListener to one
 * fragment instance created once in setupViewComponent. The options menu opens the about and terms
 * dialogs, takes and shares a screenshot, and opens the rating page. It also shares a text,
 * refreshes the current tab, routes search to the trade tab and opens settings. Refresh depends on
 * MyTabListener giving every tab's fragment the same tag, and search depends on the order in which
 * the tabs are added. Back does not close the screen until the user confirms in a dialog.
 */
package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity_Home extends ActionBarActivity {
    Intent browserIntent;
    Context context;
    Fragment fragOverview;
    Fragment fragTrade;
    Fragment fragKB;
    Fragment fragWeather;
    Fragment fragForcast;
    Fragment fragNews;
    Fragment fragVideo;
    Fragment mfragment;
    File contentFile;

    FragmentManager  fm;
    FragmentTransaction ft;
    /**
     * Public and kept in a field so onOptionsItemSelected can read the selected tab index.
     */
    public ActionBar actBar;
    RssReader rssReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Keeps the screen on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupViewComponent();

    }

    @Override
    public void onBackPressed() {
        Log.i("canaan log", "Main onBackPressed()............");
        // Does not call super here, so default back handling happens only through the dialog's
        // positive button.
        createLeaveConfirmDialog();
    }
    private void createLeaveConfirmDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("確定離開本程式？");
        // Not cancelable, so the user must pick one of the two buttons.
        ad.setCancelable(false);
        ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

                // Qualified super calls the inherited onBackPressed and skips this class's
                // override, which would otherwise just open the dialog again.
                MainActivity_Home.super.onBackPressed();
            }
        });
        ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        ad.create().show();
    }
    private void setupViewComponent() {
        actBar = getSupportActionBar();
        actBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // Tabs appear in the order added below; index 1 is the trade tab, which the search menu
        // item relies on.
        actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        fragOverview = new OverviewFragment();
        // The first tab added becomes the selected one, so its listener shows the overview
        // fragment first.
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_overview)).setTabListener(new MyTabListener(fragOverview)));

        fragTrade = new TradeFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_linechart)).setTabListener(new MyTabListener(fragTrade)));

        fragForcast = new ForcastFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_information)).setTabListener(new MyTabListener(fragForcast)));

        fragKB = new KBFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_kb)).setTabListener(new MyTabListener(fragKB)));

        fragWeather = new WeatherFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_weather)).setTabListener(new MyTabListener(fragWeather)));

        fragNews = new NewsFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_news)).setTabListener(new MyTabListener(fragNews)));

        fragVideo = new VideoFragment();
        actBar.addTab(actBar.newTab().setIcon(getResources().getDrawable(R.drawable.ic_movies)).setTabListener(new MyTabListener(fragVideo)));
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onResume(){
        super.onResume();

        Log.i("canaan log", "MainActivity onResume().......");
    }



    public void onPause(){
        super.onPause();
    }

    private void refreshfragment() {
        // Every tab's fragment is added under this tag, so the lookup finds whichever fragment
        // currently fills the frame.
        Fragment fragment = MainActivity_Home.this.getSupportFragmentManager().findFragmentByTag("MarketTradeFrag");
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        // Detaching and then attaching in one transaction recreates the fragment's view, so its
        // onCreateView and onActivityCreated run again and loads such as those of the forecast and
        // feed tabs restart.
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();
    }

    private void showNouns() {
        String strContent ="";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.APP_Nouns));
        // Four price terms one per line, a blank line, then the retail question and its answer.
        strContent = getResources().getString(R.string.APP_Nouns_Price)+"\n";
        strContent +=getResources().getString(R.string.APP_Nouns_Upper)+"\n";
        strContent +=getResources().getString(R.string.APP_Nouns_Mid)+"\n";
        strContent +=getResources().getString(R.string.APP_Nouns_Lower)+"\n\n";
        strContent +=getResources().getString(R.string.APP_Nouns_Retail_Question)+"\n";
        strContent +=getResources().getString(R.string.APP_Nouns_Retail_Answer);
        builder.setMessage(strContent);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true so the event is consumed; branches that do not return fall through the
        // remaining id checks to the superclass.
        if (item.getItemId() == R.id.action_about) {
            String strContent ="[新功能介紹]\n"+getResources().getString(R.string.APP_new);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.APP_about));
            String msg = "程式版本："+getResources().getString(R.string.APP_Version)+"\n\n"+getResources().getString(R.string.info_datasource)+"\n\n"+strContent;
            builder.setMessage(msg);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(false);
            builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                }
            });
            builder.show();
            return true;
        }

        if (item.getItemId() == R.id.action_screenshot) {
            takeScreenshot();
        }

        if(item.getItemId()==R.id.action_nonus){
            showNouns() ;
            return true;
        }

        if (item.getItemId() == R.id.action_rating) {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.APP_Url)));
            // Restricts the view intent to the com.android.vending package, so only that app is
            // asked to open the URL.
            intent.setPackage("com.android.vending");
            startActivity(intent);

        }
        if (item.getItemId() == R.id.action_refresh) {
            refreshfragment();
        }
        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.APP_share));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

        if (item.getItemId() == R.id.action_search) {
            // The search dialog belongs to TradeFragment; on any other tab only a hint is shown.
            if(actBar.getSelectedNavigationIndex()==1) {
                // Calls the stored instance added as the second tab, so the dialog works against
                // the fragment shown in that tab.
                TradeFragment frag = (TradeFragment) fragTrade;
                frag.showSearchDialog();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("請至交易行情頁面,使用搜尋功能");
                builder.setIcon(android.R.drawable.ic_dialog_info );
                builder.setCancelable(false);
                builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });
                builder.show();
            }
        }


        if (item.getItemId() == R.id.action_setting) {
            Intent intent = new Intent();
            intent.setClass(MainActivity_Home.this,setting.class);
            startActivity(intent);
            // Closes this activity after starting the settings screen, so its tabs and fragments
            // are discarded.
            this.finish();
        }
        return super.onOptionsItemSelected(item);

    }
    private void takeScreenshot() {
        try
        {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/markettrade.jpg";

            // create bitmap screen capture
            View v1 = MainActivity_Home.this.getWindow().getDecorView().getRootView();
            // The drawing cache is needed only long enough for createBitmap to copy it, so it is
            // turned off right after.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // Sharing starts only after the file is written and closed; any Throwable on the way
            // skips sharing and is only printed.
            shareImage();

        } catch (Throwable e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Opens the given file in any app that handles an image MIME type.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    private void shareImage(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Must match mPath in takeScreenshot, or the share would point at a different file.
        String text = Environment.getExternalStorageDirectory() + "/markettrade.jpg";
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(text)));
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.APP_share));
        // Always shows a chooser with this title instead of using a default app.
        startActivity(Intent.createChooser(share, "歡迎分享市場行情通畫面！"));
    }

}
