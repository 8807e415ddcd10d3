/*
 * Starts LockerService on any broadcast this receiver gets, without checking the intent's action.
 */
package com.evrafen.lockerlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrafen.lockerservice.LockerService;

public class Broadcast_recevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent intentLocker = new Intent(context, LockerService.class);
		context.startService(intentLocker);
	}

}
