package tw.com.norbetix.www.markettrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.HttpsRouting;

/** The host's part for the tests and the start: the stand-in server, waiting for loads, reading screens. */
class Harness {
    static void start() throws Exception {
        HttpsRouting.install();
        System.setProperty("standin.offline", "false");
    }

    /** Runs the main looper until no background task is left and it has nothing more to do. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** The shown texts below a view, spinners by their selected item, in screen order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            out.add("[" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown texts of each row of a table. */
    static List<List<String>> rows(View table) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) {
            rows.add(texts(((ViewGroup) table).getChildAt(i)));
        }
        return rows;
    }

    /** The dialog on top, or null. */
    static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The texts of the dialog on top, or an empty list. */
    static List<String> dialog() {
        Dialog dialog = top();
        return dialog != null ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Presses a button of the alert on top, then lets what it starts finish. */
    static void press(int which) throws InterruptedException {
        ((AlertDialog) top()).getButton(which).performClick();
        settle();
    }

    /** Every view of a type below root, in screen order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first view below root whose text is the given one, or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A day counted from today, as the app's ROC date yyy.MM.dd. */
    static String rocDay(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new util().getTWDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 1);
    }

    /** Opens the home screen and picks a tab; returns the fragment on show. */
    static MainActivity_Home home() throws Exception {
        start();
        MainActivity_Home home = Robolectric.buildActivity(MainActivity_Home.class).setup().get();
        settle();
        return home;
    }

    static Fragment tab(MainActivity_Home home, int index) throws InterruptedException {
        home.actBar.selectTab(home.actBar.getTabAt(index));
        settle();
        return home.getSupportFragmentManager().findFragmentByTag("MarketTradeFrag");
    }
}
