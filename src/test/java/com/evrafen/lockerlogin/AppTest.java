package com.evrafen.lockerlogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evrafen.lockerservice.LockerService;
import com.evrafen.lockvchat.R;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** What the tests share: the phone's part (taps, the service's creation and binder, the app in front). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a timestamp that keeps rising, so each front() call is the newest usage. It is
     * static, so it keeps rising across tests in one JVM.
     */
    private static long clock;

    protected static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Running the posted main-thread work lets setup's pending tasks, such as a service
        // connection, finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps keypad keys: digits, 'x' the cross, 'v' the tick. */
    protected static void tap(Activity activity, String keys) {
        GridView grid = activity.findViewById(R.id.gridView1);
        for (char key : keys.toCharArray()) {
            // Grid order: positions 0-8 hold 1-9, 9 the cross, 10 zero and 11 the tick. For
            // example, '4' gives 3 and '0' gives 10.
            int position = key == 'x' ? 9 : key == 'v' ? 11 : key == '0' ? 10 : key - '1';
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class, or else the action, of the next activity the app started; null when none. */
    protected String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    protected void createPin(String pin) {
        tap(open(MainActivity.class), pin + "v" + pin + "v");
        // Clearing drops the Settings screen opened by sign-up, so nextScreen() only sees what the
        // test itself starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Creates the service, as the system does for a started service, and hands its binder to bindService. */
    protected LockerService startService() {
        LockerService service = Robolectric.buildService(LockerService.class).create().get();
        // Robolectric does not create a service on bindService. This maps the component to the
        // created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LockerService.class), service.onBind(null));
        return service;
    }

    /** Reports the package as the app now in front. */
    protected void front(String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setLastTimeUsed(++clock).build());
    }

    /** Lets the service poll for a while; true when it opened the lock screen. */
    protected boolean locks() {
        // Cleared first, so an earlier start is not taken for a lock.
        shadowOf(app).clearNextStartedActivities();
        // This runs the tasks due within 200 ms of the main looper's fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return LockerLogin.class.getName().equals(nextScreen());
    }
}
