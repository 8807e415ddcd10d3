/*
 * Returns per-app usage statistics through UsageStatsManager.
 */
package com.evrafen.lockerservice;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

public class UStats {
    /**
     * Overwritten on every call.
     */
    static UsageStatsManager usageStatsManager = null;

    @SuppressWarnings("ResourceType")
    public static List<UsageStats> getUsageStatsList(Context context) {
        usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        // Daily buckets from epoch zero until now. An empty result makes getCurrentPkg's lastKey
        // throw.
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
    }
}
