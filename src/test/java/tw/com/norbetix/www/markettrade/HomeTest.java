/*
 * Builds a fresh home activity through Harness.home() in each test and checks three things: its
 * action-bar tabs, every options-menu item and the exit prompt on back. Info dialogs are read
 * through Harness.dialog() and closed with Harness.press() before the next menu click. Intents
 * started by menu items are taken from the shadow activity in the order of the clicks.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: its tabs, its menu and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launchShowsSevenTabsWithOverview() throws Exception {
        MainActivity_Home home = Harness.home();
        // Seven tabs with index 0 selected and the overview table in the layout is the starting
        // state that the other tests rely on.
        assertEquals(7, home.actBar.getTabCount());
        assertEquals(0, home.actBar.getSelectedNavigationIndex());
        assertNotNull(home.findViewById(R.id.OverallTable));
    }

    @Test
    public void menuDialogsAndIntents() throws Exception {
        MainActivity_Home home = Harness.home();
        shadowOf(home).clickMenuItem(R.id.action_about);
        assertEquals(home.getString(R.string.APP_about), Harness.dialog().get(0));
        // Closing each dialog with its neutral button before the next click keeps the next read on
        // the newly opened dialog.
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        shadowOf(home).clickMenuItem(R.id.action_nonus);
        assertEquals(home.getString(R.string.APP_Nouns), Harness.dialog().get(0));
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        shadowOf(home).clickMenuItem(R.id.action_search);
        // While the overview tab is on show, search only opens a hint that points to the trade
        // page. The same menu item opens a search-method dialog further down, once tab 1 is
        // chosen.
        assertEquals(Arrays.asList("請至交易行情頁面,使用搜尋功能", "確定"), Harness.dialog());
        Harness.press(AlertDialog.BUTTON_NEUTRAL);

        shadowOf(home).clickMenuItem(R.id.action_rating);
        // getNextStartedActivity pops started intents one at a time, so each one is read right
        // after its own menu click.
        Intent rating = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, home.getString(R.string.APP_Url), "com.android.vending"),
                Arrays.asList(rating.getAction(), rating.getDataString(), rating.getPackage()));
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain", home.getString(R.string.APP_share)),
                Arrays.asList(share.getAction(), share.getType(), share.getStringExtra(Intent.EXTRA_TEXT)));
        shadowOf(home).clickMenuItem(R.id.action_screenshot);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The screenshot item has to start a chooser and also leave a non-empty image file in
        // external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "markettrade.jpg").length() > 0);

        Fragment trade = Harness.tab(home, 1);
        // Opening the trade tab brings up a dialog, which is declined here so that the refresh
        // runs against the table.
        Harness.press(AlertDialog.BUTTON_NEGATIVE);
        View before = trade.getView();
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        Harness.settle();
        // The refresh has to rebuild the fragment's view, so the old view is compared by identity.
        // settle() lets the reload finish before the 8 rows are counted.
        assertNotSame(before, trade.getView());
        assertEquals(8, Harness.rows(((TradeFragment) trade).tlDatatable).size());
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals("請選擇搜尋方式", Harness.dialog().get(0));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity_Home home = Harness.home();
        // The first prompt is declined and the activity stays open. The second is accepted with
        // the positive button and finishes it.
        home.onBackPressed();
        Harness.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(Arrays.asList("確定離開本程式？", "否", "是"), Harness.dialog());
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
