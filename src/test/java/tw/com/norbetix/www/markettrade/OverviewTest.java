/*
 * Covers the overview tab (OverviewFragment, found by the tag MarketTradeFrag) and its
 * OverallTable. Traced items and price alerts are stored through dataManager. Tests read the table
 * rows as lists of strings and check row backgrounds, the price-alert dialog and the hint rows
 * shown when there is nothing to list. The spinners spTraceType and spTraceItem switch category
 * and item, and Harness.settle() follows each change before the table is read again.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The overview tab: tracked items with their trades of the day and price alerts. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    /**
     * Looked up on every call rather than kept, since the table is read again after each spinner
     * change.
     */
    View table(OverviewFragment overview) {
        return overview.getView().findViewById(R.id.OverallTable);
    }

    @Test
    public void tracedItemListedWithItsPriceAlertColour() throws Exception {
        dataManager dm = new dataManager(RuntimeEnvironment.getApplication());
        dm.addTraceItem("蔬菜", "番茄", false);
        // With alerts at 36 and 36.5, the 35.7 row keeps a null background and the 37.1 row is
        // painted red2.
        dm.addPriceItem("veg", "NA", "FA1", "36", "0");
        dm.addPriceItem("veg", "NA", "FA1", "36.5", "0");
        dm.addTraceItem("花卉", "玫瑰", false);
        dm.addPriceItem("flower", "NA", "FL1", "80", "0");
        // Items and alerts are stored before the activity is built, so its first load already
        // lists them.
        MainActivity_Home home = Harness.home();
        OverviewFragment overview = (OverviewFragment) home.getSupportFragmentManager().findFragmentByTag("MarketTradeFrag");
        assertEquals(Arrays.asList(Arrays.asList("台北一", "35.7", "1400"), Arrays.asList("台中市", "37.1", "1500")),
                Harness.rows(table(overview)));
        int red = home.getResources().getColor(R.color.red2);
        assertEquals(null, ((ViewGroup) table(overview)).getChildAt(0).getBackground());
        assertEquals(red, ((ColorDrawable) ((ViewGroup) table(overview)).getChildAt(1).getBackground()).getColor());
        assertEquals("番茄到達設定價位", Harness.dialog().get(0));

        // After switching to category index 2, its first row is painted red2 as well, in line with
        // the flower alert set at 80.
        overview.spTraceType.setSelection(2);
        Harness.settle();
        assertEquals(red, ((ColorDrawable) ((ViewGroup) table(overview)).getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void hintsWithoutTracedItemsOrTrades() throws Exception {
        OverviewFragment overview = (OverviewFragment) Harness.home().getSupportFragmentManager().findFragmentByTag("MarketTradeFrag");
        // With an empty trace list, the item spinner holds NA and the table holds a single hint
        // row.
        assertEquals("NA", overview.spTraceItem.getSelectedItem());
        assertEquals("尚無任何追蹤項目，可以在交易行情頁面內，使用進階功能加入", Harness.rows(table(overview)).get(0).get(0));
        new dataManager(RuntimeEnvironment.getApplication()).addTraceItem("魚貨", "白鯧", false);
        new dataManager(RuntimeEnvironment.getApplication()).addTraceItem("魚貨", "鯛魚", false);
        // Category index 3 selects the two fish items. The first lists one market row. The second,
        // picked at index 1, has no trades today and shows the no-data hint instead.
        overview.spTraceType.setSelection(3);
        Harness.settle();
        assertEquals(Arrays.asList(Arrays.asList("台北", "384.0", "580")), Harness.rows(table(overview)));
        overview.spTraceItem.setSelection(1);
        Harness.settle();
        assertEquals("目前尚無本日交易資料，可以到交易行情頁面查詢最近交易資料", Harness.rows(table(overview)).get(0).get(0));
    }

    @Test
    public void networkFailureOffersRetry() throws Exception {
        new dataManager(RuntimeEnvironment.getApplication()).addTraceItem("蔬菜", "番茄", false);
        Harness.start();
        // The offline property is set before the activity is built, so the first load fails and
        // shows the network-problem dialog. It is cleared before the neutral button is pressed, so
        // the retry succeeds and fills two rows.
        System.setProperty("standin.offline", "true");
        MainActivity_Home home = org.robolectric.Robolectric.buildActivity(MainActivity_Home.class).setup().get();
        Harness.settle();
        assertTrue(Harness.dialog().toString(), Harness.dialog().contains("網路連線問題"));
        System.setProperty("standin.offline", "false");
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        OverviewFragment overview = (OverviewFragment) home.getSupportFragmentManager().findFragmentByTag("MarketTradeFrag");
        assertEquals(2, Harness.rows(table(overview)).size());
    }
}
