/*
 * Checks the trade page's day table: units, categories, sorting, the trace-only and change
 * filters, market and date choices, and the other trade types. Before each test, the trade tab
 * opens with a dialog offering not to show it again, and that dialog is declined with its negative
 * button. Each control change is followed by Harness.settle() before rows() reads the table as
 * lists of cell texts.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade page's tables, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    TradeFragment trade;

    @Before
    public void openTradePage() throws Exception {
        trade = (TradeFragment) Harness.tab(Harness.home(), 1);
        assertTrue(Harness.dialog().contains("以後不再顯示"));
        Harness.press(AlertDialog.BUTTON_NEGATIVE);
    }

    List<List<String>> rows() {
        return Harness.rows(trade.tlDatatable);
    }

    @Test
    public void vegetablesOfTheDayInTheChosenUnitAndCategories() throws Exception {
        // The date button starts on today. The vegetable table has 8 rows, with 番茄 first at 45.5,
        // 35.0 and 24.5.
        assertEquals(Harness.rocDay(0), trade.btDate.getText().toString());
        assertEquals(8, rows().size());
        assertEquals(Arrays.asList("番茄", "45.5", "35.0", "24.5"), rows().get(0));
        // rbt changes the unit. The same row becomes 27.3, 21.0 and 14.7, each 0.6 times the first
        // figures (45.5 × 0.6 = 27.3).
        trade.rbt.performClick();
        Harness.settle();
        assertEquals(Arrays.asList("番茄", "27.3", "21.0", "14.7"), rows().get(0));
        // Clicking cbveg4 removes the 香菇 row, leaving 7.
        trade.cbveg4.performClick();
        Harness.settle();
        assertEquals(7, rows().size());
        assertTrue(rows().toString(), !rows().toString().contains("香菇"));
    }

    @Test
    public void headerSortsTheTable() throws Exception {
        // The first click on the upper-price header puts 香菇 on top. A second click reverses the
        // order and puts 甘藍 there.
        trade.tvUpper.performClick();
        assertEquals("香菇", rows().get(0).get(0));
        trade.tvUpper.performClick();
        assertEquals("甘藍", rows().get(0).get(0));
    }

    @Test
    public void traceOnlyAndChangeAgainstThePreviousTradeDay() throws Exception {
        // With 番茄 traced, cbTrace narrows the table to that single row. cbDelta then appends each
        // item's change against the previous trade day to its name.
        trade.dm.addTraceItem("蔬菜", "番茄", false);
        trade.cbTrace.performClick();
        Harness.settle();
        assertEquals(1, rows().size());
        trade.cbTrace.performClick();
        trade.cbDelta.performClick();
        Harness.settle();
        assertEquals("番茄\n(-7.5%)", rows().get(0).get(0));
        assertEquals("小白菜\n(+12.3%)", rows().get(3).get(0));
    }

    @Test
    public void noTradesTodayOffersTheLatestTradeDate() throws Exception {
        // Market index 1 has no trades today, so the table is empty and the dialog offers the day
        // before. Two positive presses accept it and reload 8 rows dated that day.
        trade.spMarket.setSelection(1);
        Harness.settle();
        assertEquals(0, rows().size());
        assertTrue(Harness.dialog().toString(), Harness.dialog().toString().contains(Harness.rocDay(-1)));
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Harness.rocDay(-1), trade.btDate.getText().toString());
        assertEquals(8, rows().size());
    }

    @Test
    public void closedMarketDay() throws Exception {
        // The picker is moved 5 days back, to a day with no trading, so the table stays empty and
        // the dialog shows err_rest.
        trade.btDate.performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -5);
        ((DatePickerDialog) Harness.top()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Harness.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
        assertTrue(Harness.dialog().contains(trade.getString(R.string.err_rest)));
    }

    @Test
    public void tablesOfTheOtherTypes() throws Exception {
        String[] first = {"[香蕉, 36.5, 28.1, 19.7]", "[玫瑰, 115.9, 82.8, 49.7]", "[吳郭魚, 71.8, 55.2, 38.6]",
                "[白肉雞, 55.2]", "[交易總數, 800, 120.5, 69.0]", "[肉羊, 30, 45.0, 156.0]", "[稉種白米, 44.20, 23.00]"};
        // Type indexes 1 to 7 each use their own table layout. first[type - 1] holds the expected
        // first row, which has 2, 3 or 4 cells depending on the type.
        for (int type = 1; type < 8; type++) {
            trade.spType.setSelection(type);
            Harness.settle();
            assertEquals(first[type - 1], rows().get(0).toString());
        }
    }
}
