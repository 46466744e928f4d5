package spooler.ital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import anywheresoftware.b4a.BA;
import host.PosApp;
import host.Printer;

/** The device for each test: shared storage with the POS app's folders, and a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String STATUS = "\u0010\u0004\u0014";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Application app;
	protected File sd;
	private final ArrayList<AutoCloseable> closing = new ArrayList<>();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		sd = tmp.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		PosApp.folders(sd);
		PosApp.received.clear();
		newProcess();
	}

	/** The process starts anew: no module has run yet. */
	protected static void newProcess() throws Exception {
		BA.applicationContext = null;
		startup.processBA = null;
		main.processBA = null;
		Field run = main.class.getDeclaredField("processGlobalsRun");
		run.setAccessible(true);
		run.setBoolean(null, false);
	}

	/** The HTTP jobs under way end, and their JobDone runs. */
	protected static void endHttpJobs() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("httpjob"))
				t.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() throws Exception {
		endHttpJobs();
		for (AutoCloseable c : closing)
			c.close();
	}

	protected startup service() {
		return Robolectric.buildService(startup.class).create().startCommand(0, 1).get();
	}

	/** Two seconds of the main looper: one poll of the jobs folder. */
	protected static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected Printer printer(String address, String... state) throws Exception {
		Printer p = new Printer(address, tmp.newFolder(), Arrays.asList(state));
		closing.add(p::close);
		return p;
	}

	protected void server() throws Exception {
		HttpServer s = PosApp.server();
		closing.add(() -> s.stop(0));
	}

	protected static File job(String printer, String reorder, String... lines) throws Exception {
		return PosApp.job(new File(startup.jobDir), printer, reorder, false, lines.length == 0 ? null : Arrays.asList(lines));
	}

	protected static String read(File f) throws Exception {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
	}

	protected static String log() throws Exception {
		return read(new File(startup.appDir, "Log/LogSpooler.txt"));
	}

	protected static void assertPrinted(String expected, Printer p) throws Exception {
		await(() -> read(p.out).equals(expected));
		org.junit.Assert.assertEquals(expected, read(p.out));
	}

	/** Runs the main looper until the condition holds, for 15 s at most. */
	protected static boolean await(Check condition) throws Exception {
		for (int i = 0; i < 300 && !condition.ok(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.ok();
	}

	protected interface Check {
		boolean ok() throws Exception;
	}
}
