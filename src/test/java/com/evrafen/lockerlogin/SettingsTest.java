/*
 * Tests ActivitySettings, UpdatePassword, ActivityQuestion and the ad banner. Both edit screens
 * use the same field ids. fill types into editText_new_pass and editText_cnrmpass, then presses
 * button_updte. Results are read from toasts, the next started activity, Utility.getpass and the
 * "Avswer" preference.
 */
package com.evrafen.lockerlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrafen.lockerservice.LockerService;
import com.evrafen.lockerservice.Utility;
import com.evrafen.lockvchat.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Settings, Change PIN, the security question and the ad banner. */
public class SettingsTest extends AppTest {

    private static void fill(Activity activity, String first, String second) {
        ((EditText) activity.findViewById(R.id.editText_new_pass)).setText(first);
        ((EditText) activity.findViewById(R.id.editText_cnrmpass)).setText(second);
        activity.findViewById(R.id.button_updte).performClick();
    }

    @Test
    public void settingsOpensItsScreensAndSwitchesTheLock() {
        startService();
        ActivitySettings settings = open(ActivitySettings.class);
        // Settings' onCreate starts LockerService, and the shadow records that start as a
        // started-service intent.
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        CompoundButton lock = settings.findViewById(R.id.switch_lock);
        // No preference has been written yet, so the switch shows the default of true.
        assertTrue(lock.isChecked());
        lock.performClick();
        // The click goes through the bound service. The test expects a newly opened Settings to
        // read the switch as off.
        assertFalse(open(ActivitySettings.class).<CompoundButton>findViewById(R.id.switch_lock).isChecked());

        settings.findViewById(R.id.button_chng_pass).performClick();
        assertEquals(UpdatePassword.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
        settings = open(ActivitySettings.class);
        settings.findViewById(R.id.button_question).performClick();
        assertEquals(ActivityQuestion.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePinReplacesTheOldOne() {
        createPin("1234");
        UpdatePassword update = open(UpdatePassword.class);
        fill(update, "567", "567");
        assertEquals(update.getString(R.string.minimuforchar), toast());
        // " 56 " is four characters but is refused like "567", so spaces do not count toward the
        // four.
        fill(update, " 56 ", " 56 ");
        assertEquals(update.getString(R.string.minimuforchar), toast());
        // "5678" against "567" toasts minimuforchar, not psrdnotmatching, so the length of both
        // fields is checked before they are compared.
        fill(update, "5678", "567");
        assertEquals(update.getString(R.string.minimuforchar), toast());
        fill(update, "5678", "5679");
        assertEquals(update.getString(R.string.psrdnotmatching), toast());
        assertNull(nextScreen());
        fill(update, "5678", "5678");
        assertEquals(update.getString(R.string.updtd), toast());
        assertEquals(ActivitySettings.class.getName(), nextScreen());
        assertEquals("5678", Utility.getpass(app));

        MainActivity main = open(MainActivity.class);
        // The old PIN no longer opens Settings, and only the new one does.
        tap(main, "1234v");
        assertNull(nextScreen());
        tap(main, "5678v");
        assertEquals(ActivitySettings.class.getName(), nextScreen());
    }

    @Test
    public void questionIsSavedAndShownAgain() {
        ActivityQuestion question = open(ActivityQuestion.class);
        fill(question, "Who", "Rover");
        // A 3-character question or answer is refused with this literal toast, and so is " Rx "
        // once its spaces are left out.
        assertEquals("Minimum 4 characters allowed.", toast());
        fill(question, "Pet name", "Rex");
        assertEquals("Minimum 4 characters allowed.", toast());
        fill(question, "Pet name", " Rx ");
        assertEquals("Minimum 4 characters allowed.", toast());
        assertNull(nextScreen());
        // "Rover " passes, and the next check shows it is stored as "Rover" without the trailing
        // space.
        fill(question, "Pet name", "Rover ");
        assertEquals(question.getString(R.string.stscfly), toast());
        assertEquals(ActivitySettings.class.getName(), nextScreen());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Rover", prefs.getString("Avswer", null));

        question = open(ActivityQuestion.class);
        // Reopening fills both fields with the stored question and answer.
        assertEquals("Pet name", text(question, R.id.editText_new_pass));
        assertEquals("Rover", text(question, R.id.editText_cnrmpass));
    }

    @Test
    public void clearEmptiesAndBackReturnsToSettings() {
        for (Class<? extends Activity> screen : new Class[] {UpdatePassword.class, ActivityQuestion.class}) {
            Activity activity = open(screen);
            ((EditText) activity.findViewById(R.id.editText_new_pass)).setText("abcd");
            ((EditText) activity.findViewById(R.id.editText_cnrmpass)).setText("abcd");
            // Clear empties both fields, and back then starts Settings.
            activity.findViewById(R.id.button_clear).performClick();
            assertEquals("", text(activity, R.id.editText_new_pass));
            assertEquals("", text(activity, R.id.editText_cnrmpass));
            activity.onBackPressed();
            assertEquals(ActivitySettings.class.getName(), nextScreen());
        }
    }

    @Test
    public void screensShowTheAdBanner() {
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, LockerLogin.class, UpdatePassword.class, ActivityQuestion.class}) {
            LinearLayout banner = open(screen).findViewById(R.id.linearLayout);
            // On each of the four screens the first child of linearLayout must be an AdView.
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }
}
