/*
 * Drives the forecast tab and four feed tabs of the home screen through Harness, which selects a
 * tab, waits until background loads and the main looper go quiet, and returns the fragment tagged
 * "MarketTradeFrag". Harness.home resets "standin.offline" to "false", so a failure switched on by
 * one test does not leak into the next.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forecast tab and the four feed tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    @Test
    public void forecastTextsAndTheirFailure() throws Exception {
        MainActivity_Home home = Harness.home();
        // Selecting 2, then 0, then 2 again makes the last selection a switch from another tab
        // rather than a reselection of the current one.
        home.actBar.selectTab(home.actBar.getTabAt(2));
        Harness.tab(home, 0);
        ForcastFragment forecast = (ForcastFragment) Harness.tab(home, 2);
        WebView web = forecast.getView().findViewById(R.id.webviewForcast);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("蔬菜價格預測"));
        // Position 1 replaces the vegetable text with the fruit text once settle lets the load
        // finish.
        forecast.spType.setSelection(1);
        Harness.settle();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("水果價格預測"));
        assertEquals(null, ShadowToast.getLatestToast());
        // Loads fail from here on, and the next selection must report that by toast.
        System.setProperty("standin.offline", "true");
        forecast.spType.setSelection(0);
        Harness.settle();
        assertEquals("網路連線有問題", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a feed tab, checks its list and that a tap opens the item's link. */
    void feed(MainActivity_Home home, int tab, String firstItem, String link) throws Exception {
        Fragment fragment = Harness.tab(home, tab);
        ListView list = fragment.getView().findViewById(R.id.listMainView);
        // Every feed here is expected to hold exactly two items; item 0 is checked by text but
        // item 1 is tapped, so the link belongs to the second item.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(firstItem, list.getAdapter().getItem(0).toString());
        shadowOf(list).performItemClick(1);
        // Taking the next started intent removes it, so each call sees only its own tap.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, link), Arrays.asList(open.getAction(), open.getDataString()));
    }

    @Test
    public void feedListsOpenTheirLinks() throws Exception {
        MainActivity_Home home = Harness.home();
        feed(home, 3, "甘藍栽培管理\n\n\"甘藍喜冷涼氣候，秋冬種植品質最佳。\"\n", "https://kmweb.coa.gov.tw/subject/2");
        feed(home, 4, "臺北市今晚明晨 多雲時晴 14 - 20", "https://www.cwb.gov.tw/V8/C/W/County/36_01.html");
        WeatherFragment weather = (WeatherFragment) Harness.tab(home, 4);
        weather.spCity.setSelection(2);
        Harness.settle();
        ListView list = weather.getView().findViewById(R.id.listMainView);
        assertEquals("臺中市今晚明晨 晴時多雲 15 - 24", list.getAdapter().getItem(0).toString());
        feed(home, 5, "寒流來襲 農損請及早防範", "https://www.coa.gov.tw/news/2");
        feed(home, 6, "有機蔬菜生產\n\n\"從育苗到採收的有機蔬菜生產流程。\"\n", "https://video.coa.gov.tw/videos/2");
    }

    @Test
    public void feedNetworkFailureShowsTheErrorDialog() throws Exception {
        MainActivity_Home home = Harness.home();
        System.setProperty("standin.offline", "true");
        Harness.tab(home, 5);
        // Harness.dialog lists texts in screen order, so the message comes first, then the button.
        assertEquals(Arrays.asList(home.getString(R.string.err_network_conn), "確定"), Harness.dialog());
    }
}
