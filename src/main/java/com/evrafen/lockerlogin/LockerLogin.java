/*
 * Shows a PIN keypad. A 12-cell grid builds the typed PIN in an EditText, and the confirm cell
 * compares it with the PIN from Utility.getpass. While the activity is started it binds to
 * LockerService, and a correct PIN calls writeSharePrefrence(false) on that service before
 * closing. A forgot-password link reads the "Avswer" answer saved by ActivityQuestion and, in a
 * dialog, reveals the PIN once that answer is typed. Back goes to the home screen.
 */
package com.evrafen.lockerlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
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
import com.evrafen.lockerservice.LockerService;
import com.evrafen.lockerservice.Utility;
import com.evrafen.lockvchat.R;

public class LockerLogin extends Activity {

	private EditText edittext = null;
	private GridView gridview = null;
	private TextView textView = null;
	private String pass = "";
	private TextView textViewForgotPass = null;

	/**
	 * Set only while bound; while it is null, the confirm cell cannot unlock.
	 */
	protected IRemote mService;
	private ServiceConnection mServiceConnection = null;
	private String medation_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	private BtnAdapter adapter;

	/**
	 * Cell labels in grid order; the click handler treats index 9 as delete and 11 as confirm, and
	 * reads the other labels from the tapped cell.
	 */
	private String[] values = new String[] { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "✖", "0", "✔" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, leaving the activity with whatever views
		// were set up before it.
		try {
			setContentView(R.layout.activity_main);
			gridview = (GridView) findViewById(R.id.gridView1);

			adapter = new BtnAdapter(this, values);
			gridview.setAdapter(adapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0–8 and 10 all append the tapped cell's label, so tapping 1, 2, 3
					// leaves "123" in the field.
					if (position == 0) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());

					} else if (position == 1) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					} else if (position == 2) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());

					} else if (position == 3) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					} else if (position == 4) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 5) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 6) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 7) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 8) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 9) {
						// Delete on an empty field only shows a prompt; otherwise the last
						// character is dropped, so "123" becomes "12".
						if (edittext.length() == 0) {
							Toast.makeText(getBaseContext(),
									getString(R.string.plzentrPass),
									Toast.LENGTH_SHORT).show();
						} else {
							String ss = edittext.getText().toString();
							ss = ss.substring(0, ss.length() - 1);
							edittext.setText(ss);
						}

					}

					else if (position == 10) {
						TextView textView = (TextView) view
								.findViewById(R.id.button1);
						edittext.append(textView.getText().toString());
					}

					else if (position == 11) {
						// Needs an exact string match and a bound service: if mService is still
						// null, a correct PIN does nothing and the screen stays. A wrong PIN shows
						// a toast and clears the field for a fresh try.
						if (pass != null
								&& edittext.getText().toString().equals(pass)) {
							try {
								if (mService != null) {

									mService.writeSharePrefrence(false);
									finish();
								}

							} catch (RemoteException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(LockerLogin.this,
									getString(R.string.Incrtpin),
									Toast.LENGTH_SHORT).show();
							edittext.setText("");

						}

					}

				}
			});
			// These fields are assigned after the listener is registered, which works because the
			// listener only runs on later taps.
			edittext = (EditText) findViewById(R.id.editText1);
			textView = (TextView) findViewById(R.id.textViewentrpin);
			textViewForgotPass = (TextView) findViewById(R.id.textViewfrgpass);

			// Read only here in onCreate, so a PIN changed while this activity lives is not seen
			// by the keypad.
			pass = Utility.getpass(getApplicationContext());

			textViewForgotPass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String str = PreferenceManager.getDefaultSharedPreferences(
							LockerLogin.this).getString("Avswer", "");
					// ActivityQuestion saves answers of at least 4 characters, so a length above 2
					// means one has been set; otherwise the user is told to set a question.
					if (str.length() > 2) {
						showMyDialog(str);
					} else {
						Toast.makeText(LockerLogin.this,
								getString(R.string.setques), Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			
			adView = new AdView(this);
			adView.setAdUnitId(medation_ID);
			adView.setAdSize(AdSize.SMART_BANNER);
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// A new connection object is made on each start and stored, so onStop unbinds exactly the
		// one that was bound.
		initConnection();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty stored PIN switches the prompt to the create-PIN text.
		if (pass.length() <= 0) {
			textView.setText(getString(R.string.crt_pasrd));
		} else
			textView.setText(getString(R.string.entrpin));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing both fields lets the next onStart bind again, since initConnection skips
		// binding while mService is non-null.
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
			mService = null;
			mServiceConnection = null;
		}
	}

	void initConnection() {
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Runs asynchronously after bindService, so mService stays null for a short time
				// after onStart.
				mService = IRemote.Stub.asInterface(service);

			}
		};
		// BIND_AUTO_CREATE creates LockerService if it is not already running.
		if (mService == null) {
			Intent serviceIntent = new Intent(LockerLogin.this,
					LockerService.class);
			bindService(serviceIntent, mServiceConnection,
					Context.BIND_AUTO_CREATE);

		}
	}

	/**
	 * Resolves the app label through the string resource id taken from the application info.
	 */
	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}

	/**
	 * setCancelable(false) below means back and outside taps do not close the dialog; only the
	 * cancel button does.
	 */
	protected void showMyDialog(final String str) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.frgt_dialog);
		final EditText editText = ((EditText) dialog
				.findViewById(R.id.editText1));
		Button btnOk = (Button) dialog.findViewById(R.id.button1);
		Button btnCnl = (Button) dialog.findViewById(R.id.button2);
		final TextView txtView = (TextView) dialog
				.findViewById(R.id.textViewans);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-BoldItalic.ttf");
		txtView.setTypeface(mFont);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txt = editText.getText().toString().trim();

				// The typed answer is trimmed and compared case-sensitively with the stored one.
				// On a match, the answer text view shows the PIN after the uranswr label;
				// otherwise both a toast and the text view report a wrong answer.
				if (str.length() > 2 && str.equals(txt)) {
					txtView.setText(getString(R.string.uranswr) + ": " + pass);
				} else {
					Toast.makeText(LockerLogin.this,
							getString(R.string.wrngans), Toast.LENGTH_SHORT)
							.show();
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
		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	public void onBackPressed() {

		// Starting the home category in a new task brings the launcher to the front, and finish
		// removes this screen, so back leads to the home screen rather than the previous app.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		this.finish();

		super.onBackPressed();
	}
}
