package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launchShowsSevenTabsWithOverview() {
        MainActivity_Home home = Robolectric.buildActivity(MainActivity_Home.class).setup().get();
        assertEquals(7, home.actBar.getTabCount());
        assertEquals(0, home.actBar.getSelectedNavigationIndex());
        assertNotNull(home.findViewById(R.id.OverallTable));
    }
}
