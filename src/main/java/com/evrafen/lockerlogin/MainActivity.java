/*
 * Gates entry to the settings screen behind a numeric PIN entered on a 12-key grid, and handles
 * both first-time PIN creation and later unlocking. onCreate loads the stored PIN from the
 * AdminPass table; an empty result switches the OK key into a two-step create-and-confirm flow
 * tracked by the fields n and firstPass, while a non-empty one makes OK compare the input against
 * it. A forgot-PIN link checks a saved answer in a dialog and reveals the PIN. On Lollipop and
 * later, onResume keeps asking for usage-stats access until it is granted, and a banner ad is
 * added under the keypad.
 */
package com.evrafen.lockerlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrafen.lockerservice.Utility;
import com.evrafen.lockvchat.R;

public class MainActivity extends Activity {
	private EditText edittext = null;
	private GridView gridview = null;
	private BtnAdapter adapter;
	private TextView textView = null ;
	private TextView textViewForgotPass = null;
	/**
	 * PIN loaded from the database in onCreate; stays empty until a restart even after a PIN is
	 * created, and it is the value the forgot-PIN dialog reveals.
	 */
	private String pass = "";
	/**
	 * Step of the creation flow: 1 means the next OK stores the first entry, 2 means the next OK
	 * confirms it; it only ever holds 1 or 2.
	 */
	private int n = 1 ;
	/**
	 * First entry of the creation flow, kept until the confirm step compares against it and then
	 * reset to empty.
	 */
	private String firstPass = "" ;
	private AdView adView;
	private String medation_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Grid positions map to these labels: 0-8 are digits 1-9, 9 is backspace, 10 is digit 0 and 11
	 * is OK.
	 */
	private String[] values = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"✖", "0", "✔" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			edittext = (EditText) findViewById(R.id.editText1);
			gridview = (GridView) findViewById(R.id.gridView1);
			textView = (TextView)findViewById(R.id.textViewentrpin);
			textViewForgotPass = (TextView)findViewById(R.id.textViewfrgpass);
			// fields for textview have been initialized

			boolean firstTime = getFirstTime();
			// getFirstTime defaults to false, so this runs once per install: it enables the lock
			// flag and then records that setup is done.
			if (firstTime == false) {
				initPrefrences();
				setFirstTime(); 
			}		
			
			// Decides the mode for the rest of the screen: a non-empty PIN means unlock, an empty
			// one means create.
			pass = getPassWord();
			if(pass.length()>0){
				textView.setText(getString(R.string.entrpin));
				Typeface mFont = Typeface.createFromAsset(getAssets(),
						"fonts/RobotoCondensed-BoldItalic.ttf");
				textView.setTypeface(mFont);
				textViewForgotPass.setTypeface(mFont);
			}else{
				textView.setText(getString(R.string.crt_pasrd));
				Typeface mFont = Typeface.createFromAsset(getAssets(),
						"fonts/RobotoCondensed-BoldItalic.ttf");
				textView.setTypeface(mFont);
				textViewForgotPass.setTypeface(mFont);
			}
			adapter = new BtnAdapter(MainActivity.this, values);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Digit keys append the label of the tapped cell's button1 view, so the
					// appended character comes from the adapter cell rather than from the values
					// array.
					if (position == 0) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 1) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 2) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 3) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 4) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 5) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 6) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 7) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 8) {
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 9) {// for backspace
						// Removes the last character by rewriting the whole text, e.g. "123"
						// becomes "12"; on an empty field it only shows a toast.
						if (edittext.length() == 0) {
							Toast.makeText(getBaseContext(), getString(R.string.plzentrPass),
									Toast.LENGTH_SHORT).show();
						} else {
							String ss = edittext.getText().toString();
							ss = ss.substring(0, ss.length() - 1);
							edittext.setText(ss);
						}
					} else if (position == 10) {// for 0
						edittext.append(((TextView) view
								.findViewById(R.id.button1)).getText()
								.toString());
					} else if (position == 11) {// for ok
						
					try {
						// Unlock mode needs an exact string match; on a mismatch the field is
						// cleared so the next attempt starts fresh.
						if(pass.length()>0){
							if(pass != null && edittext.getText().toString().equals(pass)){
								Intent intent = new Intent(MainActivity.this,
										ActivitySettings.class);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(MainActivity.this, getString(R.string.psrdnotmatching), Toast.LENGTH_SHORT).show();
								edittext.setText("");
							}
						}else{
							// Create mode accepts PINs of 4 to 7 characters; anything else is
							// rejected with a toast and the field is cleared without changing n.
							if(edittext.getText().length()>3 && edittext.getText().length()<8 ){
									if(n<=2){
										textView.setText(getString(R.string.cnfrm_pass));
										// The row is inserted only when the confirm entry equals
										// the first one; an exception from the insert is printed
										// and the flow still moves on to the settings screen.
										if (edittext.getText().toString().equals(firstPass) && n == 2) {		
										try{
											createDataBase(edittext.getText().toString());
										}catch (Exception e) {	
											e.printStackTrace();			
										}
									
									}
							
		
									// Example: entering 1234 then OK stores firstPass "1234" and
									// sets n to 2; entering 1234 again opens settings, while
									// entering 1235 shows a mismatch toast and returns to step 1
									// with the create prompt.
									if (n == 2) {
										if (firstPass != null	&& edittext.getText().toString().equals(firstPass)) {
											Intent intent = new Intent(
													MainActivity.this,
													ActivitySettings.class);
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(MainActivity.this,
													getString(R.string.psrdnotmatching),
													Toast.LENGTH_SHORT).show();
										}
										firstPass = "";
										edittext.setText("");
										textView.setText(getString(R.string.crt_pasrd));
										n = 1;
									} else {
										firstPass = edittext.getText().toString();
										edittext.setText("");
										n++;
									}
									}				
							}else{
							Toast.makeText(MainActivity.this, getString(R.string.minimuforchar), Toast.LENGTH_SHORT).show();	
							edittext.setText("");
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				}
			});

			// work on forgot password
			textViewForgotPass.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					// The answer is read from the default shared preferences under the key
					// "Avswer", and answers of 2 characters or fewer count as not set.
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					String answer = pref.getString("Avswer", "");
					if(answer.length()>2){
						showMyDialog(answer);
					}else{
						Toast.makeText(MainActivity.this, getString(R.string.setques), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}catch (Exception e) {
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

    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on API 21 and above, and on every resume, so returning from the settings screen
    	// checks the permission again.
    	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
    		getUsageAccess();
    	}
    	
    }

    // asks the user to grant usage access when it is missing
    private void getUsageAccess()
    {
    	
		// Cancel closes this activity, and Settings opens the system usage-access screen; the
		// dialog reappears on each resume until access is granted.
		if(!hasUsageAccess()){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
	        builder.setCancelable(true);
	        builder.setTitle("Info");
	        builder.setMessage("This app needs new permission on android Lollipop. please enable permission on the next screen");
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	                MainActivity.this.finish();
	            }
	        });
	        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
	                startActivityForResult(intent,0);
	            }
	        });
	        builder.show();
		}
    }


    @SuppressLint("NewApi")
	private boolean hasUsageAccess() {
		boolean granted=false;
	    try {
	        PackageManager packageManager = getPackageManager();
	        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
	        AppOpsManager appOpsManager = (AppOpsManager)getSystemService(Context. APP_OPS_SERVICE);
	        // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT or MODE_IGNORED give false, and
	        // a lookup failure on this package also leaves false.
	        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
	        granted=(mode==AppOpsManager.MODE_ALLOWED);
	    } catch (PackageManager.NameNotFoundException exception) {
	    }
	    return granted;
	}




	/**
	 * Resolves the label through its resource id, so it relies on the application label being
	 * declared as a string resource.
	 */
	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}

	private void setFirstTime() {

		SharedPreferences settings = getSharedPreferences("first_time", MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("First", true);
		editor.commit();
	}

	/**
	 * Uses its own preference file "first_time", separate from the lock flag file written by
	 * initPrefrences.
	 */
	private boolean getFirstTime() {
		SharedPreferences pref = getSharedPreferences("first_time", MODE_PRIVATE);
		return pref.getBoolean("First", false);
	}
	
	private String getPassWord(){
			String pass = "";
			DBHandler helper = new DBHandler(MainActivity.this);
			SQLiteDatabase dataBase = helper.getWritableDatabase();
			// Only the row with PID 1 is read; when no row exists the method returns an empty
			// string and skips Utility.savepass.
			Cursor cursor = dataBase
						.rawQuery("Select *from AdminPass where PID =1", null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pass = cursor.getString(cursor.getColumnIndex("Pass"));
					Utility.savepass(getApplicationContext(), pass);
				}
			
				cursor.close();
				dataBase.close();
				return pass;					
		}

	/**
	 * Mirrors the PIN to Utility before inserting row PID 1 into AdminPass; SQLiteDatabase.insert
	 * reports a failed insert by returning -1 rather than throwing, and that result is not checked
	 * here.
	 */
	private void createDataBase(String newPass) {
			DBHandler db = new DBHandler(MainActivity.this);
			SQLiteDatabase dataBase = db.getWritableDatabase();
			Utility.savepass(getApplicationContext(), newPass);	
			ContentValues cv = new ContentValues();
			cv.put("PID", 1);
			cv.put("Pass", newPass);
			dataBase.insert("AdminPass", null, cv);
			dataBase.close();
	}
	
	/**
	 * The answer passed in is the saved one; the typed text is trimmed and compared
	 * case-sensitively.
	 */
	protected void showMyDialog(final String answer) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frgt_dialog);
       

        final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
        Button btnOk = (Button) dialog.findViewById(R.id.button1);
        Button btnCnl= (Button) dialog.findViewById(R.id.button2);
        final TextView txtView= (TextView) dialog.findViewById(R.id.textViewans);

        Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-BoldItalic.ttf");
 			txtView.setTypeface(mFont);
 			
		 btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					String txt = editText.getText().toString().trim();
					// On a match the dialog text shows the PIN held in the pass field, as loaded
					// when this activity was created.
					if(answer.length()>2 && answer.equals(txt)){																	
							txtView.setText(getString(R.string.uranswr)+": "+pass);							
					}else{
						Toast.makeText(MainActivity.this, getString(R.string.wrngans), Toast.LENGTH_SHORT).show();
						txtView.setText(getString(R.string.wrngans));
					}
				}
		});
		 btnCnl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			dialog.dismiss();				
			}
		});
		 // Not cancelable, so only the cancel button closes the dialog.
		 dialog.setCancelable(false);
		 dialog.show();
	}
	
	/**
	 * Writes isLockEnable as true in a preference file of the same name, which is how a new
	 * install starts with the lock turned on.
	 */
	private void initPrefrences() {
		
		SharedPreferences settings = getSharedPreferences("isLockEnable", MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isLockEnable", true);
		editor.commit();
	}
		
}
