package com.selvidex.ap46;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules MainService after the device boots. It stays disabled until the app enables it.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcasts are ignored; only a finished boot reschedules the service.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) AndroidLauncher.scheduleMainService(context);
	}
}
