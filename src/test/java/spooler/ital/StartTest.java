/*
 * Checks how the app starts: from the launcher, from boot, and what the started service sets up
 * first.
 */
package spooler.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	@Test
	public void launchMarksTheAppStartedAndStartsTheSpooler() {
		// setup runs onCreate, so activity_create sets starter's flag and starts the startup
		// service.
		Robolectric.buildActivity(main.class).setup();
		assertTrue(starter._started);
		assertEquals(startup.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceWhichOpensMainASecondLater() {
		new startup.startup_BR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(startup.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(startup.class, started).create().startCommand(0, 1);
		// Nothing at 900 ms but main at 1100 ms puts main's launch about one second after the
		// service starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceStartRunsInTheForegroundMakesItsFoldersLogsAndPolls() throws Exception {
		startup service = service();
		// The service runs in the foreground, and its notification opens main when tapped.
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals("Spooler is running", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getResources().getIdentifier("icon", "drawable", "spooler.ital"), n.getSmallIcon().getResId());
		assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(new File(startup.appDir, "Log/SpoolerJobs").isDirectory());
		assertTrue(log().contains("startup"));
		assertEquals(0, startup.tickCount);
		// One two-second tick adds one to the count.
		tick();
		assertEquals(1, startup.tickCount);
	}
}
