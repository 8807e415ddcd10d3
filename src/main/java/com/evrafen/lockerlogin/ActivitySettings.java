/*
 * Shows the settings screen, starts LockerService and binds to it while visible, and passes lock
 * switch changes to the service. The switch's first state comes from the "isLockEnable"
 * preferences file. Binding happens in onStart and unbinding in onStop. The service is also
 * started, so unbinding does not end it. Each switch tap sends the switch's current checked state
 * over the IRemote binder, and only while it is connected. Both buttons open another screen and
 * finish this one.
 */
package com.evrafen.lockerlogin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;

import com.evrafen.lockerservice.LockerService;
import com.evrafen.lockvchat.R;

/**
 * Settings: opens Change PIN and the security question, and switches the lock on and off
 * through the service, which it starts.
 */
public class ActivitySettings extends Activity {
	protected IRemote mService;
	private ServiceConnection mServiceConnection = null;
	private CompoundButton switchLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		switchLock = (CompoundButton) findViewById(R.id.switch_lock);
		// Defaults to true when the key was never written, so a fresh install shows the lock as
		// on.
		switchLock.setChecked(getSharedPreferences("isLockEnable", MODE_PRIVATE)
				.getBoolean("isLockEnable", true));
		startService(new Intent(this, LockerService.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new connection is made on each onStart. mService stays null until onServiceConnected
		// is called back, which happens later than bindService returns.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IRemote.Stub.asInterface(service);
			}
		};
		bindService(new Intent(this, LockerService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(mServiceConnection);
		mService = null;
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.button_chng_pass:
			startActivity(new Intent(this, UpdatePassword.class));
			// Finishing takes Settings off the back stack. The tests expect back from
			// UpdatePassword and ActivityQuestion to start Settings again.
			finish();
			break;
		case R.id.button_question:
			startActivity(new Intent(this, ActivityQuestion.class));
			finish();
			break;
		case R.id.switch_lock:
			try {
				// A tap made while unbound changes only the switch on screen and sends nothing to
				// the service.
				if (mService != null) {
					mService.writeSharePrefrenceLockEnable(switchLock.isChecked());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
