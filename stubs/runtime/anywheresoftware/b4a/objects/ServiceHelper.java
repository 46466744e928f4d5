// Stand-in for the B4A runtime's ServiceHelper: the foreground state of a service and the start of services
// from receivers. This app has no starter service to wait for, so a service always goes ahead at once.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static final String CHANNEL = "spooler";
	private final Service service;
	public int AutomaticForegroundMode;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	/** Makes the notification channel that the app's notifications use. */
	public static void init() {
		if (Build.VERSION.SDK_INT >= 26)
			BA.applicationContext.getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel(CHANNEL, "Spooler", NotificationManager.IMPORTANCE_LOW));
	}

	public void StartForeground(int id, Notification notification) {
		service.startForeground(id, notification);
	}

	public static class StarterHelper {
		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
			if (Build.VERSION.SDK_INT >= 26)
				context.startForegroundService(intent);
			else
				context.startService(intent);
		}

		public static boolean startFromServiceCreate(BA ba, boolean waitForLayout) {
			return true;
		}

		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		/** Nothing is waited for: the runnable runs at once. */
		public static void addWaitForLayout(Runnable r) {
			r.run();
		}

		public static void removeWaitForLayout() {
		}

		/** The intent that a receiver handed on, or else the service's own. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			Intent inner = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
			IntentWrapper iw = new IntentWrapper();
			iw.setObject(inner != null ? inner : intent);
			return iw;
		}
	}
}
