/*
 * Posts the Notification carried in a broadcast's "notification" extra under a random id.
 */
package com.ixletor.tvbmytv.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	private final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";

	public AlarmReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);

		double rand = Math.random();
		// Math.random() lies in [0,1), so ids span 0 to Integer.MAX_VALUE - 1. For example, 0.5
		// gives 1073741823. Distinct ids keep earlier notifications from being replaced.
		int id = (int) (rand * Integer.MAX_VALUE);
		notificationManager.notify(id, notification);
	}
}
