/*
 * Lets the user replace the stored PIN from the settings flow. The update button validates both
 * fields and rewrites row PID 1 of AdminPass, mirrors the new value to Utility, and returns to the
 * settings screen. The clear button empties both fields, and the back key also leads back to
 * settings. A banner ad is added below the form.
 */
package com.evrafen.lockerlogin;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrafen.lockerservice.Utility;
import com.evrafen.lockvchat.R;

public class UpdatePassword extends Activity {
	private EditText editTextNewPasswrd =null;
	private EditText editTextCnrfmPasswrd =null;
	private Button btnUpdate =null;
	private Button btnClr =null; 
	private AdView adView;  
	private String medation_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_password_update);
			editTextNewPasswrd = (EditText)findViewById(R.id.editText_new_pass);
			editTextCnrfmPasswrd = (EditText)findViewById(R.id.editText_cnrmpass);
			btnUpdate = (Button)findViewById(R.id.button_updte);
			btnClr = (Button)findViewById(R.id.button_clear);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//work on admob addvertistment
				adView = new AdView(this);
				adView.setAdUnitId(medation_ID);
				adView.setAdSize(AdSize.SMART_BANNER);

				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
				layout.addView(adView);

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				
	}

	/**
	 * Dispatches by view id, so it only acts on the update and clear buttons and ignores any other
	 * view passed in.
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.button_updte:
			if(validateNewpassword()){
				saveNewPassword();
			}
			break;
		case R.id.button_clear:{
				editTextNewPasswrd.setText("");
				editTextCnrfmPasswrd.setText("");
			}
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; unlike the creation flow there is
	 * no upper length limit, only a trimmed minimum of 4.
	 */
	private boolean validateNewpassword() {
		boolean isAllowed = false;
		if(editTextNewPasswrd.getText().toString().trim().length()<4){
			Toast.makeText(UpdatePassword.this, getString(R.string.minimuforchar), Toast.LENGTH_SHORT).show();
		}else if(editTextCnrfmPasswrd.getText().toString().trim().length()<4){
			Toast.makeText(UpdatePassword.this, getString(R.string.minimuforchar), Toast.LENGTH_SHORT).show();
		}else if(!editTextNewPasswrd.getText().toString().equals(editTextCnrfmPasswrd.getText().toString())){
			Toast.makeText(UpdatePassword.this, getString(R.string.psrdnotmatching), Toast.LENGTH_SHORT).show();
		}else{
		isAllowed = true;
		}
		return isAllowed;
	}

	/**
	 * The UPDATE only changes an existing PID 1 row; if no PIN was created, no row changes but
	 * Utility still receives the new value.
	 */
	private void saveNewPassword() {
		DBHandler helper = new DBHandler(UpdatePassword.this);
		SQLiteDatabase dataBase = helper.getWritableDatabase();
		dataBase.execSQL("Update AdminPass set Pass=? where PID = 1", new Object[] { editTextNewPasswrd.getText().toString().trim() });
		Toast.makeText(UpdatePassword.this, getString(R.string.updtd), Toast.LENGTH_LONG).show();
		dataBase.close();
		Utility.savepass(getApplicationContext(), editTextNewPasswrd.getText().toString().trim());
		startActivity(new Intent(UpdatePassword.this,ActivitySettings.class));
		finish();
	}

	/**
	 * super finishes this activity, and settings is then started explicitly so back always lands
	 * there.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(UpdatePassword.this,ActivitySettings.class);
		startActivity(i);
		finish();
	}
};
