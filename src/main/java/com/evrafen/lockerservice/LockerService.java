/*
 * Polls the foreground app every 50 ms on a main-thread Handler and starts the LockerLogin screen
 * when the watched package is on top, locking is enabled and canShowLock is true. onCreate picks
 * one of two polling loops by API level. Both loops share canShowLock, which a bound client sets
 * through the IRemote binder and which the loop sets back to true once another package is in
 * front. onDestroy stops the loop, and onTaskRemoved schedules a restart one second later.
 */
package com.evrafen.lockerservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.evrafen.lockerlogin.IRemote;
import com.evrafen.lockerlogin.LockerLogin;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class LockerService extends Service {
    /**
     * Reassigned on every read or write of the "isLockEnable" file, so it only holds the most
     * recent handle.
     */
    private SharedPreferences preferences;
    /**
     * The polling loop reposts itself through this reference, and onDestroy removes it by the same
     * reference.
     */
    private Runnable checkRunnable;
    private Handler handler = new Handler();
    /**
     * Scratch state that getCurrentPkg rebuilds from scratch on every tick.
     */
    private SortedMap<Long, UsageStats> mySortedMap = null;
    private List<UsageStats> appProcessesusages = null;
    /**
     * While false, the lock screen is not launched again, and both package lookups change what
     * they report. The loop sets it back to true when another package is in front.
     */
    private boolean canShowLock = true;

    /**
     * Lets a bound client set the launch gate and the persisted lock-enabled flag.
     */
    private final IRemote.Stub mBinder = new IRemote.Stub() {
        @Override
        public void writeSharePrefrence(boolean key) {
            canShowLock = key;
            appProcessesusages = null;
        }

        @Override
        public void writeSharePrefrenceLockEnable(boolean key) {
            preferences = getSharedPreferences("isLockEnable",
                    Context.MODE_PRIVATE);
            // commit() writes synchronously, so the next poll's islockEnabled read sees the new
            // value.
            preferences.edit().putBoolean("isLockEnable", key).commit();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it. Polling starts in onCreate, so
        // nothing is needed here.
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        // A failure in either setup is only logged, and super.onCreate still runs.
        try {
            // API 20 and lower read the top task; later versions infer the foreground app from
            // usage stats.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                kitkat();
            } else {
                lollipop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Without this, the self-reposting runnable would keep firing after the service is gone.
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }

    private void kitkat() {
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (islockEnabled()) {
                        // This is a substring match, so any package name containing the watched
                        // one also triggers the lock. A null result throws here, and the catch
                        // below handles it.
                        if (getProcessOld().contains("com.tencent.mm")) {
                            if (canShowLock) {
                                // NEW_TASK is required when starting an activity from a Service.
                                // The addFlags call ORs CLEAR_TOP onto it.
                                startActivity(new Intent(LockerService.this, LockerLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }

                        } else {
                            // Any other app in front re-arms the launch gate for the next visit.
                            canShowLock = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The runnable reposts even after an exception, so the loop runs until onDestroy
                // removes it.
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(checkRunnable, 100);
    }

    private void lollipop() {
        checkRunnable = new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    if (islockEnabled()) {
                        // Unlike the older path, this is an exact, case-insensitive package
                        // comparison.
                        if (getCurrentPkg().equalsIgnoreCase("com.tencent.mm")) {
                            if (canShowLock) {
                                startActivity(new Intent(LockerService.this, LockerLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                        } else {
                            canShowLock = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(checkRunnable, 50);
    }


    protected boolean islockEnabled() {
        preferences = getSharedPreferences("isLockEnable",
                Context.MODE_PRIVATE);
        // The flag defaults to true when it was never written, so locking is on by default.
        return preferences.getBoolean("isLockEnable", true);
    }

    // Returns the most recently used package; while unlocked, this app's own screen is skipped
    @SuppressLint("NewApi")
    private String getCurrentPkg() {
        appProcessesusages = null;
        mySortedMap = null;
        appProcessesusages = UStats.getUsageStatsList(this);
        // Keyed by last-used time, lastKey is the most recent entry. Equal timestamps overwrite
        // each other: entries A@100, B@250, C@250 give {100:A, 250:C}, and C is returned. An empty
        // list makes lastKey throw, and run catches that.
        mySortedMap = new TreeMap<Long, UsageStats>();
        for (UsageStats appProcess : appProcessesusages) {
            mySortedMap.put(appProcess.getLastTimeUsed(), appProcess);
        }

        if (!canShowLock) {
            // While the gate is closed, the entry for this package string is dropped so the app
            // beneath it is reported. For example, A@100 and this package@300 give A, which keeps
            // the loop from re-arming the gate.
            if (mySortedMap.get(mySortedMap.lastKey()).getPackageName().equalsIgnoreCase("com.evrafen.lockvchat")) {
                mySortedMap.remove(mySortedMap.lastKey());
            }
        }

        return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
    }

    private String getProcessOld() throws Exception {
        String currentApp = null;
        List<ActivityManager.RunningTaskInfo> runningTask = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTask != null) {
            // This throws on an empty list. The exception propagates to run's catch.
            ActivityManager.RunningTaskInfo taskTop = runningTask.get(0);
            ComponentName componentTop = taskTop.topActivity;
            currentApp = componentTop.getPackageName();
        }
        if (!canShowLock) {
            if (currentApp.contains("com.evrafen.lockvchat")) {
                currentApp = "com.tencent.mm";
            }
        }
        return currentApp;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        // A one-shot service intent limited to this package. Starting it reruns onCreate, which
        // starts polling again.
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The alarm fires 1000 ms after the task is
        // removed.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);

        super.onTaskRemoved(rootIntent);
    }

}
