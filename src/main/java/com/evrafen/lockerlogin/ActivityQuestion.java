/*
 * Lets the user edit a security question and answer kept in default shared preferences under the
 * keys "Question" and "Avswer", which LockerLogin reads back for PIN recovery. onCreate fills both
 * fields from preferences and adds a banner ad. myClick sends the update button through
 * validateQuestion and then saveQuestion, which returns to ActivitySettings.
 */
package com.evrafen.lockerlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrafen.lockvchat.R;

public class ActivityQuestion extends Activity {

	private EditText editTextQustn = null;
	private EditText editTextAnswr = null;
	private Button btnOk = null;
	private Button btnClr = null;
	private String medation_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		editTextQustn = (EditText) findViewById(R.id.editText_new_pass);
		editTextAnswr = (EditText) findViewById(R.id.editText_cnrmpass);

		btnOk = (Button) findViewById(R.id.button_updte);
		btnClr = (Button) findViewById(R.id.button_clear);

		// Must run after the two EditText lookups above, since it writes into those fields.
		setValues();
		
		adView = new AdView(this);
		adView.setAdUnitId(medation_ID);
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Missing keys come back as the empty default, so a first visit shows blank fields.
	 */
	private void setValues() {
		String qst = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("Question", "");
		if (qst != null) {
			editTextQustn.setText(qst);
		}

		String ans = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("Avswer", "");
		if (ans != null) {
			editTextAnswr.setText(ans);
		}
	}

	/**
	 * Click handler wired from the layout and dispatched on view id; the clear button only empties
	 * the fields and saves nothing.
	 */
	public void myClick(View v) {

		switch (v.getId()) {
		case R.id.button_updte:
			if (validateQuestion()) {
				saveQuestion();
			}
			break;
		case R.id.button_clear:
			editTextQustn.setText("");
			editTextAnswr.setText("");
			break;
		}

	}

	/**
	 * The question length counts spaces, while the answer is trimmed first: a question "ab  " (4
	 * chars) passes, but an answer "  abc " trims to "abc" (3) and gets the same toast.
	 */
	private boolean validateQuestion() {

		boolean result = false;

		if (editTextQustn.length() < 4) {
			Toast.makeText(ActivityQuestion.this,
					"Minimum 4 characters allowed.", Toast.LENGTH_SHORT).show();
		} else if (editTextAnswr.getText().toString().trim().length() < 4) {
			Toast.makeText(ActivityQuestion.this,
					"Minimum 4 characters allowed.", Toast.LENGTH_SHORT).show();
		} else {

			result = true;
		}

		return result;
	}

	private void saveQuestion() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The two values go through separate editors and separate commit calls, so they are
		// written one after the other rather than together.
		SharedPreferences.Editor questionEditor = prefs.edit();
		questionEditor.putString("Question", editTextQustn.getText().toString());
		questionEditor.commit();

		SharedPreferences.Editor answerEditor = prefs.edit();
		// The answer is stored trimmed, which matches LockerLogin trimming the typed answer before
		// it compares.
		answerEditor.putString("Avswer", editTextAnswr.getText().toString().trim());
		answerEditor.commit();

		Toast.makeText(ActivityQuestion.this, getString(R.string.stscfly),
				Toast.LENGTH_LONG).show();
		// finish drops this screen, so back from settings does not come back here.
		startActivity(new Intent(ActivityQuestion.this, ActivitySettings.class));
		finish();

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, ActivitySettings is opened explicitly rather than
		// relying on whatever lies below in the task.
		super.onBackPressed();

		startActivity(new Intent(ActivityQuestion.this, ActivitySettings.class));
		finish();
	}

}
