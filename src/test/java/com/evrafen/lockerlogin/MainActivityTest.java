/*
 * Tests first start, sign-in, the keypad, the usage access prompt and forgot PIN. Keys are tapped
 * on gridView1, and toasts, texts and the next started activity are read back. savedPin reads row
 * PID 1 of AdminPass straight from the DBHandler database, so a test can check what was stored
 * apart from what the screen accepted. Utility.getpass is checked against it. Usage access is
 * denied through the AppOpsManager shadow. The security answer is set under the default
 * preferences key "Avswer".
 */
package com.evrafen.lockerlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.evrafen.lockerservice.Utility;
import com.evrafen.lockvchat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** First start, sign-in, keypad, usage access and forgot PIN. */
public class MainActivityTest extends AppTest {

    private String savedPin() {
        SQLiteDatabase db = new DBHandler(app).getReadableDatabase();
        // The PID is passed as a bound argument, and try-with-resources closes the cursor. A null
        // result means no PIN row exists.
        try (Cursor cursor = db.rawQuery("SELECT Pass FROM AdminPass WHERE PID = ?", new String[] {"1"})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void createsPinEnteredTwice() {
        MainActivity main = open(MainActivity.class);
        // With no stored PIN the prompt is crt_pasrd. After the first entry it becomes cnfrm_pass.
        assertEquals(main.getString(R.string.crt_pasrd), text(main, R.id.textViewentrpin));
        tap(main, "1234v");
        assertEquals(main.getString(R.string.cnfrm_pass), text(main, R.id.textViewentrpin));
        tap(main, "1234v");
        assertEquals("1234", savedPin());
        assertEquals("1234", Utility.getpass(app));
        assertEquals(ActivitySettings.class.getName(), nextScreen());
    }

    @Test
    public void pinOutsideFourToSevenDigitsOrConfirmedWrongIsRefused() {
        MainActivity main = open(MainActivity.class);
        // Both 3 and 8 digits are refused: the field is emptied and the create prompt stays. With
        // 1234567 accepted below, the allowed length is 4 to 7 digits.
        for (String pin : new String[] {"123", "12345678"}) {
            tap(main, pin + "v");
            assertEquals(main.getString(R.string.minimuforchar), toast());
            assertEquals("", text(main, R.id.editText1));
            assertEquals(main.getString(R.string.crt_pasrd), text(main, R.id.textViewentrpin));
        }
        tap(main, "1234567v");
        assertEquals(main.getString(R.string.cnfrm_pass), text(main, R.id.textViewentrpin));
        // A confirmation that differs toasts psrdnotmatching and goes back to the create prompt.
        // Nothing is stored and no screen opens.
        tap(main, "7654321v");
        assertEquals(main.getString(R.string.psrdnotmatching), toast());
        assertEquals(main.getString(R.string.crt_pasrd), text(main, R.id.textViewentrpin));
        assertNull(savedPin());
        assertNull(nextScreen());
    }

    @Test
    public void signInTakesOnlyTheSavedPin() {
        createPin("1234");
        MainActivity main = open(MainActivity.class);
        // Once a PIN exists, the prompt is entrpin instead of crt_pasrd.
        assertEquals(main.getString(R.string.entrpin), text(main, R.id.textViewentrpin));
        tap(main, "1111v");
        assertEquals(main.getString(R.string.psrdnotmatching), toast());
        assertEquals("", text(main, R.id.editText1));
        assertNull(nextScreen());
        tap(main, "1234v");
        assertEquals(ActivitySettings.class.getName(), nextScreen());
    }

    @Test
    public void keypadAppendsAndCrossDeletes() {
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, LockerLogin.class}) {
            Activity activity = open(screen);
            // The cross on an empty field only toasts plzentrPass. On "123" it removes the last
            // digit, leaving "12".
            tap(activity, "x");
            assertEquals(activity.getString(R.string.plzentrPass), toast());
            tap(activity, "123");
            assertEquals("123", text(activity, R.id.editText1));
            tap(activity, "x");
            assertEquals("12", text(activity, R.id.editText1));
        }
    }

    @Test
    public void asksForUsageAccessOnlyWhenMissing() {
        open(MainActivity.class);
        // No usage access mode is set yet, so opening shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);

        open(MainActivity.class);
        // The positive button opens the usage access settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextScreen());

        MainActivity main = open(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and finishes MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPinShowsThePinForTheRightAnswer() {
        createPin("1234");
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, LockerLogin.class}) {
            // The answer is removed on each pass, because otherwise the second screen would see
            // the answer stored by the first pass.
            PreferenceManager.getDefaultSharedPreferences(app).edit().remove("Avswer").commit();
            Activity activity = open(screen);
            // With no answer stored, the link only toasts setques.
            activity.findViewById(R.id.textViewfrgpass).performClick();
            assertEquals(activity.getString(R.string.setques), toast());

            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Avswer", "blue").commit();
            activity.findViewById(R.id.textViewfrgpass).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText answer = dialog.findViewById(R.id.editText1);
            TextView shown = dialog.findViewById(R.id.textViewans);
            answer.setText("red");
            // A wrong answer shows wrngans both as a toast and in textViewans. The right answer
            // shows uranswr, then ": " and the PIN, for example "…: 1234". button2 closes the
            // dialog.
            dialog.findViewById(R.id.button1).performClick();
            assertEquals(activity.getString(R.string.wrngans), toast());
            assertEquals(activity.getString(R.string.wrngans), shown.getText().toString());
            answer.setText("blue");
            dialog.findViewById(R.id.button1).performClick();
            assertEquals(activity.getString(R.string.uranswr) + ": 1234", shown.getText().toString());
            dialog.findViewById(R.id.button2).performClick();
            assertFalse(dialog.isShowing());
        }
    }
}
