/*
 * Drives the dialogs reached from the trade page: menu search, the per-row advanced dialog, and
 * the item dialog opened from a row's name. Before each test, the trade tab is opened and its
 * opening dialog is declined, so tlDatatable holds the day's vegetable table. advanced() taps a
 * row's icon, picks a radio button by its text in the topmost window and confirms. Results are
 * checked as table rows, dialog texts, started intents or the chart screen's text.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade page's search, advanced and item dialogs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeDialogsTest {
    MainActivity_Home home;
    TradeFragment trade;

    @Before
    public void openTradePage() throws Exception {
        home = Harness.home();
        trade = (TradeFragment) Harness.tab(home, 1);
        // Declining the dialog that comes with the trade tab keeps Harness.top() on the dialogs
        // each test opens.
        Harness.press(AlertDialog.BUTTON_NEGATIVE);
    }

    View row(int index) {
        return ((ViewGroup) trade.tlDatatable).getChildAt(index);
    }

    /** Taps the advanced icon of a row and picks one of the dialog's choices. */
    void advanced(int row, String choice) throws Exception {
        // The row's first ImageView is the one tapped. The radio button is then matched by its
        // text, so choices are named rather than counted.
        Harness.all(row(row), ImageView.class).get(0).performClick();
        Harness.find(Harness.top().getWindow().getDecorView(), RadioButton.class, choice).performClick();
        Harness.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void searchByKeywordAndByChangeThreshold() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_search);
        // The first EditText takes a keyword, and 菜 keeps only the two rows whose names contain
        // it.
        Harness.all(Harness.top().getWindow().getDecorView(), EditText.class).get(0).setText("菜");
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[[小白菜, 33.7, 25.9, 18.1], [榨菜, 22.5, 17.3, 12.1]]", Harness.rows(trade.tlDatatable).toString());

        shadowOf(home).clickMenuItem(R.id.action_search);
        View search = Harness.top().getWindow().getDecorView();
        // The second radio button switches to the change-threshold mode, whose value goes in the
        // second EditText. A value of 10 keeps three rows, each name followed by its change, such
        // as +12.3%.
        Harness.all(search, RadioButton.class).get(1).performClick();
        Harness.all(search, EditText.class).get(1).setText("10");
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, Harness.rows(trade.tlDatatable).size());
        assertEquals("小白菜\n(+12.3%)", Harness.rows(trade.tlDatatable).get(0).get(0));

        shadowOf(home).clickMenuItem(R.id.action_search);
        // Cancelling the search dialog restores the full table of 8 rows.
        Harness.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(8, Harness.rows(trade.tlDatatable).size());
    }

    @Test
    public void historyChartReachesTheChartScreen() throws Exception {
        advanced(0, "多日價量比較圖");
        // The chart choice needs a second confirmation before draw is started.
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        Intent toDraw = shadowOf(home).getNextStartedActivity();
        assertEquals(draw.class.getName(), toDraw.getComponent().getClassName());
        draw chart = Robolectric.buildActivity(draw.class, toDraw).setup().get();
        // draw starts the chart activity during setup, so that intent is popped from draw's shadow
        // rather than home's.
        Intent toChart = shadowOf(chart).getNextStartedActivity();
        assertEquals(GraphicalActivity.class.getName(), toChart.getComponent().getClassName());
        String text = toChart.getStringExtra(ChartFactory.CHART);
        assertTrue(text, text.startsWith("番茄/台北一\n元/公斤\n"));
        // The labels run to 7, 6 and then 4 days back. The day 5 days back is missing, and it is
        // the day TradeTest finds closed.
        assertTrue(text, text.contains("x: [" + Harness.rocDay(-7) + ", " + Harness.rocDay(-6) + ", " + Harness.rocDay(-4)));
        // Series follow dataset order: the volume bar first, then the upper, middle and lower
        // price lines.
        assertTrue(text, text.contains("\n[Bar] 交易量 - (拾)公斤: 149.1 147.8 145.2 143.9 142.6 141.3 140.0\n"));
        assertTrue(text, text.contains("\n[Line] 上價: 43.0 49.0 41.0 47.0 43.0 49.0 45.0\n"));
        assertTrue(text, text.contains("\n[Line] 中價: ") && text.contains("\n[Line] 下價: "));
        GraphicalActivity screen = Robolectric.buildActivity(GraphicalActivity.class, toChart).setup().get();
        // GraphicalActivity puts the text it receives in its first TextView, so the whole string
        // has to arrive unchanged.
        assertEquals(text, Harness.all(screen.getWindow().getDecorView(), TextView.class).get(0).getText().toString());
    }

    @Test
    public void multiDayTableWithItsStatistics() throws Exception {
        advanced(0, "多日價量統計表");
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        // The statistics dialog opens after confirming. Closing it leaves 7 day rows, one per
        // trade day, in the table.
        assertEquals("多日價量統計資料", Harness.dialog().get(0));
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(7, Harness.rows(trade.tlDatatable).size());
        assertTrue(Harness.rows(trade.tlDatatable).toString().contains(Harness.rocDay(-6)));

        // Leaving for the overview tab and coming back restores the vegetable table of the day
        // with 8 rows.
        Harness.tab(home, 0);
        Harness.tab(home, 1);
        assertEquals("蔬菜", trade.spType.getSelectedItem());
        assertEquals(8, Harness.rows(trade.tlDatatable).size());
    }

    /** Sorting moves whole records: each day keeps its own prices and amount, and the zero-amount day is the one dropped. */
    @Test
    public void fishMultiDayTableSortedByUpperPrice() throws Exception {
        // Type index 3 shows fish, and advanced() then works on that table's row 1.
        trade.spType.setSelection(3);
        Harness.settle();
        advanced(1, "多日價量統計表");
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        // One click on the upper-price header sorts from high to low. Day -3 at 112.3 leads and
        // today's 108.2 is third, each keeping its own middle, lower and amount values.
        trade.tvUpper.performClick();
        List<List<String>> rows = Harness.rows(trade.tlDatatable);
        assertEquals(7, rows.size());
        assertEquals(Arrays.asList(Harness.rocDay(-3).replace(".", ""), "112.3", "86.4", "60.5", "567"), rows.get(0));
        assertEquals(Arrays.asList(Harness.rocDay(0).replace(".", ""), "108.2", "83.2", "58.2", "540"), rows.get(2));
    }

    @Test
    public void vegetableMultiDayTableAfterSortingDropsTheZeroAmountDay() throws Exception {
        // Sorting first changes which item sits at row 3, so the advanced dialog opens for the
        // item in sorted order.
        trade.tvUpper.performClick();
        advanced(3, "多日價量統計表");
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        String rows = Harness.rows(trade.tlDatatable).toString();
        // Six days remain: day -1 is listed, and day -3, whose amount is zero, is left out.
        assertEquals(6, Harness.rows(trade.tlDatatable).size());
        assertTrue(rows, rows.contains(Harness.rocDay(-1)) && !rows.contains(Harness.rocDay(-3)));
    }

    @Test
    public void multiMarketTableWithItsStatistics() throws Exception {
        // Market comparison shows its statistics dialog straight away, without the second
        // confirmation that the day choices need.
        advanced(0, "多市場比較表");
        assertEquals("多市場統計資料", Harness.dialog().get(0));
        Harness.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("[[台北一, 45.5, 35.0, 24.5], [台中市, 47.3, 36.4, 25.5]]", Harness.rows(trade.tlDatatable).toString());
    }

    @Test
    public void addAndRemoveTraceItemSeenInOverview() throws Exception {
        // Adding the row's item to the trace list makes the overview select it and list its
        // markets. Removing it sets the spinner back to NA.
        advanced(0, "加入追蹤項目");
        OverviewFragment overview = (OverviewFragment) Harness.tab(home, 0);
        assertEquals("番茄", overview.spTraceItem.getSelectedItem());
        assertTrue(Harness.texts(overview.getView()).contains("台北一"));
        trade = (TradeFragment) Harness.tab(home, 1);
        advanced(0, "移除追蹤項目");
        overview = (OverviewFragment) Harness.tab(home, 0);
        assertEquals("NA", overview.spTraceItem.getSelectedItem());
    }

    @Test
    public void itemDialogSearchesTheWeb() throws Exception {
        // Tapping a row's first TextView opens the item dialog. The 料理 choice starts a view intent
        // whose URL has to hold the encoded query checked below.
        Harness.all(row(0), TextView.class).get(0).performClick();
        Harness.find(Harness.top().getWindow().getDecorView(), RadioButton.class, "料理").performClick();
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertTrue(search.getDataString(), search.getDataString().startsWith("https://www.google.com.tw/search?safe=active&q="));
        assertTrue(search.getDataString(), search.getDataString().contains("%E7%95%AA%E8%8C%84"));
    }
}
