package tw.com.norbetix.www.markettrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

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

    /** The texts of the dialog on top, or an empty list. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }
}
