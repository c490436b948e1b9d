/*
 * Follows a boot-completed broadcast through to SchedulerEventService and the day's trade
 * notification. boot() replays the chain by hand: it sends the broadcast, pops the service intent
 * that was started, checks its class, runs that service, and returns all notifications held by the
 * manager. Each test first writes the init JSON through dataManager, and its type, market and
 * notify fields decide whether a notification is posted and which category and market it names.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot-time update check: receiver, service and notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Shared by boot() and the tests, so notifications posted inside boot() can be counted or
     * cancelled afterwards.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A boot broadcast, and the service that it starts run as the system would. */
    List<Notification> boot() throws Exception {
        Harness.start();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.settle();
        // Robolectric records started services instead of running them, so the service is built
        // from the recorded intent and started with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SchedulerEventService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SchedulerEventService.class, started).create().startCommand(0, 1);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void oneNotificationPerNewTradeDate() throws Exception {
        new dataManager(app).writeToFile("init", "{\"unit\":\"0\",\"type\":\"1\",\"market\":\"0\",\"vegtype\":\"\",\"notify\":\"1\",\"info\":\"1\"}");
        List<Notification> posted = boot();
        assertEquals(1, posted.size());
        assertEquals("已可查詢今日 [水果/台北一] 交易行情", shadowOf(posted.get(0)).getContentText());
        // After cancelAll, a second boot on the same day posts nothing, so each trade date is
        // announced only once.
        manager.cancelAll();
        assertEquals(0, boot().size());
    }

    @Test
    public void notifiesWhenNoFollowedItemTradedToday() throws Exception {
        // Only the market index differs from the first test (2 instead of 0), and the market named
        // in the text changes with it.
        new dataManager(app).writeToFile("init", "{\"unit\":\"0\",\"type\":\"1\",\"market\":\"2\",\"vegtype\":\"\",\"notify\":\"1\",\"info\":\"1\"}");
        List<Notification> posted = boot();
        assertEquals(1, posted.size());
        assertEquals("已可查詢今日 [水果/板橋區] 交易行情", shadowOf(posted.get(0)).getContentText());
    }

    @Test
    public void noNotificationWhenTurnedOff() throws Exception {
        // With notify set to 0, the service still runs but posts nothing.
        new dataManager(app).writeToFile("init", "{\"unit\":\"0\",\"type\":\"0\",\"market\":\"0\",\"vegtype\":\"\",\"notify\":\"0\",\"info\":\"1\"}");
        assertEquals(0, boot().size());
    }
}
