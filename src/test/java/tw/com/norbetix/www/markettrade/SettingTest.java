/*
 * Runs the settings activity end to end. Opening it from the home menu finishes home. Its controls
 * are changed and saved, and the stored init values are read back through dataManager. Leaving
 * starts a new home, whose trade page shows the saved choices. A second pass with different
 * choices shows that the trade page follows each save, not just the first.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, opened from the home menu, and what the app reads back from it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void showsSavesAndReturnsHome() throws Exception {
        MainActivity_Home home = Harness.home();
        shadowOf(home).clickMenuItem(R.id.action_setting);
        // Opening settings finishes home, so leaving settings has to start home again, which is
        // checked after onBackPressed.
        assertTrue(home.isFinishing());
        Intent open = shadowOf(home).getNextStartedActivity();
        setting screen = Robolectric.buildActivity(setting.class, open).setup().get();
        assertEquals(Arrays.asList(true, true, true, true), Arrays.asList(screen.rbk.isChecked(), screen.rbveg.isChecked(),
                screen.cbNotify.isChecked(), screen.cbveg2.isChecked()));
        assertEquals("台北一", screen.spMarket.getSelectedItem());

        screen.rbt.performClick();
        screen.rbfish.performClick();
        // Picking the fish type refills spMarket with that type's markets, so index 2 below refers
        // to the new list.
        assertEquals("基隆", screen.spMarket.getItemAtPosition(1));
        screen.spMarket.setSelection(2);
        // cbveg2 and cbNotify both start checked, so these clicks clear them.
        screen.cbveg2.performClick();
        screen.cbNotify.performClick();
        screen.btsave.performClick();
        assertEquals(screen.getString(R.string.ok_activity_setting), Harness.dialog().get(0));
        Harness.press(AlertDialog.BUTTON_NEUTRAL);

        dataManager dm = new dataManager(RuntimeEnvironment.getApplication());
        dm.readInitData();
        // All values are stored as strings: unit 1 and type 2 from rbt and rbfish, market 2, the
        // vegetable categories still checked (each followed by a comma) and notify 0.
        assertEquals(Arrays.asList("1", "2", "2", "根莖菜類,花果菜類,菇菌類,醃製類,", "0"),
                Arrays.asList(dm.init_unit, dm.init_type, dm.init_market, dm.init_vegtype, dm.init_notify));

        screen.onBackPressed();
        assertEquals(MainActivity_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A fresh home's trade page starts on the saved type and market, with rbt checked.
        TradeFragment trade = (TradeFragment) Harness.tab(Harness.home(), 1);
        assertEquals(Arrays.asList("魚貨", "三重"), Arrays.asList(trade.spType.getSelectedItem(), trade.spMarket.getSelectedItem()));
        assertTrue(trade.rbt.isChecked());

        screen = Robolectric.buildActivity(setting.class).setup().get();
        screen.rbveg.performClick();
        screen.spMarket.setSelection(6);
        screen.btsave.performClick();
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        trade = (TradeFragment) Harness.tab(Harness.home(), 1);
        assertEquals(Arrays.asList("蔬菜", "台中市"), Arrays.asList(trade.spType.getSelectedItem(), trade.spMarket.getSelectedItem()));
        // The second pass saves rbveg with market index 6, and the trade page then lists that
        // market's vegetables.
        assertEquals("[番茄, 28.4, 21.8, 15.3]", Harness.rows(trade.tlDatatable).get(0).toString());
    }
}
