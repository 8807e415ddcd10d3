/*
 * Saves and reads a single string under the key "isToShowLoacker" in the private "prefs" file.
 */
package com.evrafen.lockerservice;

import android.content.Context;
import android.content.SharedPreferences;

public class Utility {

    private static SharedPreferences shared;
    private static String PREFS = "prefs";

    public static void savepass(Context ctx, String pass) {
        shared = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit() writes synchronously before returning.
        shared.edit().putString("isToShowLoacker", pass).commit();

    }

    public static String getpass(Context ctx) {
        shared = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return shared.getString("isToShowLoacker", "");
    }

}
