/*
 * Tests LockerService's guarding through the AppTest helpers. startService creates the service and
 * registers its binder for bindService. front records a usage event that puts a package in front.
 * locks runs the main looper for 200 ms and reports whether LockerLogin was started. Each test
 * sets the foreground app and the lock state, then checks whether the next poll opens the lock
 * screen.
 */
package com.evrafen.lockerlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.evrafen.lockerservice.LockerService;
import com.evrafen.lockvchat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

/** Guarding, the lock screen, the start at boot and the restart after the task is removed. */
public class LockerTest extends AppTest {

    @Test
    public void locksTheGuardedAppOnlyWhileTheLockIsOn() {
        startService();
        front("com.tencent.mm");
        assertTrue(locks());
        // open() idles the looper, so Settings is already bound to the created service when the
        // switch is clicked and turns the lock off.
        open(ActivitySettings.class).findViewById(R.id.switch_lock).performClick();
        assertFalse(locks());
    }

    @Test
    public void destroyedServiceStopsPolling() {
        LockerService service = startService();
        // onDestroy is called directly, and no poll may open the lock screen afterwards.
        service.onDestroy();
        front("com.tencent.mm");
        assertFalse(locks());
    }

    @Test
    public void unlockKeepsTheLockAwayUntilAnotherAppComesInFront() {
        createPin("1234");
        startService();
        front("com.tencent.mm");
        assertTrue(locks());
        LockerLogin login = open(LockerLogin.class);
        tap(login, "1234v");
        assertTrue(login.isFinishing());
        assertFalse(locks());
        // After a correct PIN, the app's own package in front between two views of the guarded app
        // does not lock again. A different package in front does reset it, so the next return
        // locks.
        front("com.evrafen.lockvchat");
        front("com.tencent.mm");
        assertFalse(locks());
        front("com.android.launcher");
        assertFalse(locks());
        front("com.tencent.mm");
        assertTrue(locks());
    }

    @Test
    public void wrongPinKeepsTheLockAndBackGoesHome() {
        createPin("1234");
        startService();
        front("com.tencent.mm");
        LockerLogin login = open(LockerLogin.class);
        tap(login, "4321v");
        // A wrong PIN toasts Incrtpin, empties the field and leaves the lock screen open.
        assertEquals(login.getString(R.string.Incrtpin), toast());
        assertEquals("", text(login, R.id.editText1));
        assertFalse(login.isFinishing());
        assertTrue(locks());
        login.onBackPressed();
        // Back starts an ACTION_MAIN intent and finishes the lock screen.
        assertEquals(Intent.ACTION_MAIN, nextScreen());
        assertTrue(login.isFinishing());
    }

    @Test
    public void noUsageStatsOpensNothingAndPollingGoesOn() {
        startService();
        // With no usage events the poll starts nothing. The later assertTrue shows that polling
        // went on.
        assertFalse(locks());
        front("com.tencent.mm");
        assertTrue(locks());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void removedTaskRestartsTheServiceASecondLater() {
        startService().onTaskRemoved(new Intent());
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // Robolectric's clock stands still unless the looper is advanced, so elapsedRealtime here
        // equals its value when the alarm was set, and the trigger is exactly 1000 ms later.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        ShadowPendingIntent restart = shadowOf(alarm.operation);
        assertTrue(restart.isServiceIntent());
        assertEquals(LockerService.class.getName(), restart.getSavedIntent().getComponent().getClassName());
    }
}
