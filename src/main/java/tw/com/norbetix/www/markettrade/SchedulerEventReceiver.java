package tw.com.norbetix.www.markettrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// The receiver
public class SchedulerEventReceiver extends BroadcastReceiver {

    private static final String APP_TAG = "MarketTradeScheduler";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(APP_TAG, "SchedulerEventReceiver.onReceive() called");

        // here we just start a service, because some work
        // might have to be done
        Intent intent1 = new Intent(context, SchedulerEventService.class);

        // The receiver does no work itself and passes each broadcast straight to the service. It
        // keeps no state between broadcasts.
        context.startService(intent1);

    }
}
