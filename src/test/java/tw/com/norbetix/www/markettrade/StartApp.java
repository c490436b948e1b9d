package tw.com.norbetix.www.markettrade;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the home screen under Robolectric, against the stand-in server, and prints it (-Dtab=N: tab N on show). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Harness.start();
        MainActivity_Home home = Robolectric.buildActivity(MainActivity_Home.class).setup().get();
        Harness.settle();
        // The tab on show: the first, or the one that -Dtab=N picks, as a tap on it would.
        Fragment shown = Harness.tab(home, Integer.getInteger("tab", 1) - 1);
        System.out.println("市場行情通: " + home.actBar.getTabCount() + " tabs, tab "
                + (home.actBar.getSelectedNavigationIndex() + 1) + " on show (" + shown.getClass().getSimpleName() + ")");
        for (String text : Harness.texts(shown.getView())) {
            System.out.println("  " + text);
        }
        for (String text : Harness.dialog()) {
            System.out.println("  dialog: " + text);
        }
    }
}
