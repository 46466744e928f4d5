// Stand-in for the Android device: runs the app on Robolectric as a device would and shows, as text, what a
// device would show (notifications, toasts, activities opened). It opens main as the launcher does, or with
// -Dboot=true sends BOOT_COMPLETED to the boot receiver; it creates and starts each service and activity that
// the app starts, and runs the main looper in real time so the timers fire. Shared storage is the folder
// -Dstorage names. It starts the POS app's server (unless one runs already) and a printer stand-in for each
// address in -Dprinters ("127.0.0.2 127.0.0.3:papernearend"), and stops after -Dseconds (0: when stopped).
//   mvn -q test -Dtest=Device -Dstorage=target/sdcard -Dprinters=127.0.0.2 -Dseconds=60
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {
	private final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final HashSet<Notification> shown = new HashSet<>();
	private int toasts;

	@Test
	public void run() throws Exception {
		File storage = new File(System.getProperty("storage", "target/sdcard")).getAbsoluteFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
		PosApp.folders(storage);
		try {
			PosApp.server();
		} catch (java.net.BindException e) {
			System.out.println("POS server: one runs already on 127.0.0.1:12312");
		}
		for (String p : System.getProperty("printers", "").trim().split("\\s+")) {
			if (!p.isEmpty()) {
				String[] a = p.split(":");
				new Printer(a[0], new File(storage.getParentFile(), "printers"), Arrays.asList(a).subList(1, a.length));
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Shared storage: " + storage);
		if (Boolean.getBoolean("boot")) {
			System.out.println("Device: BOOT_COMPLETED");
			new spooler.ital.startup.startup_BR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		} else {
			start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, "spooler.ital.main"));
		}
		long seconds = Long.getLong("seconds", 0), end = System.nanoTime() + seconds * 1000000000L, last = System.nanoTime();
		while (seconds == 0 || System.nanoTime() < end) {
			Thread.sleep(50);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(now - last));
			last = now;
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
				start(i);
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
				start(i);
			for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
				show(n);
			for (; toasts < ShadowToast.shownToastCount(); toasts++)
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("Device: stopped after " + seconds + " s");
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		Class<?> cls = Class.forName(c.getClassName());
		if (Activity.class.isAssignableFrom(cls)) {
			System.out.println("Activity opened: " + c.getShortClassName());
			Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
			return;
		}
		ServiceController<? extends Service> s = services.get(c.getClassName());
		if (s == null) {
			System.out.println("Service created: " + c.getShortClassName());
			s = Robolectric.buildService((Class<Service>) cls, intent).create();
			services.put(c.getClassName(), s);
			System.out.println("Jobs folder: " + spooler.ital.startup.jobDir + "\nLog folder: " + spooler.ital.startup.appDir + "/Log");
		}
		s.withIntent(intent).startCommand(0, services.size());
	}

	private void show(Notification n) {
		if (n != null && shown.add(n))
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
