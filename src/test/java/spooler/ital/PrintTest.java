package spooler.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.PosApp;
import host.Printer;

public class PrintTest extends AppTest {
	@Test
	public void jobsPrintInNameOrderOnTheirPrinterThenMoveToOld() throws Exception {
		Printer p = printer("127.0.0.2");
		service();
		File a = job("127.0.0.2", "0", "@", "A", "Caff\u00e8"), b = job("127.0.0.2", "0", "B");
		// Prefixing 0 makes b's name sort before a's, which starts with the millisecond clock, so
		// b prints first.
		File first = new File(b.getParent(), "0" + b.getName());
		assertTrue(b.renameTo(first));
		tick();
		// A status request goes before each job, and è arrives as its two UTF-8 bytes, read here
		// as Latin-1.
		assertPrinted(STATUS + "B\n" + STATUS + "\u001b@A\nCaff\u00c3\u00a8\n", p);
		assertFalse(a.exists() || first.exists());
		assertTrue(new File(sd, "Old/" + a.getName()).exists() && new File(sd, "Old/" + first.getName()).exists());
	}

	@Test
	public void aReorderJobPrintsLastToFirstWithFeedAndCutBeforeEachFurtherReceipt() throws Exception {
		Printer p = printer("127.0.0.2");
		service();
		job("127.0.0.2", "1", "@", "R1", "@", "R2");
		tick();
		// Reordered, R2 comes out before R1, after a single status request.
		assertPrinted(STATUS + "R2\n\u001b@R1\n\n\n\n\n\n\n\u001b\u001b@", p);
	}

	@Test
	public void aPrinterInErrorIsPausedReportedAndLoggedAWarningIsAToast() throws Exception {
		server();
		Printer warn = printer("127.0.0.4", "papernearend"), err = printer("127.0.0.3", "paperend");
		service();
		job("127.0.0.4", "0", "W");
		tick();
		assertEquals("Stampante  Printer 127.0.0.4\nQuasi Fine Carta", ShadowToast.getTextOfLatestToast());
		assertPrinted(STATUS + "W\n", warn);
		File j = job("127.0.0.3", "0", "E"), pause = new File(sd, "-PausaIp127.0.0.3");
		tick();
		// Paper end pauses the address with a pause file, posts errprt to the server and logs the
		// status message.
		assertTrue(pause.exists());
		assertTrue(await(() -> PosApp.received.contains("POST /errprt")));
		assertTrue(log().contains("Errore Stampante Printer 127.0.0.3\nErrore Stampante\nFine Carta Stampante\n"));
		String asked = read(err.out);
		// While paused, a tick neither prints nor asks the status, so the printer's bytes stay
		// unchanged.
		tick();
		assertTrue(j.exists() && read(err.out).equals(asked));
		// Deleting the pause file lets the next tick retry: the printer is asked again, still
		// reports paper end, and the pause file returns while the job stays.
		assertTrue(pause.delete());
		tick();
		assertTrue(j.exists() && pause.exists() && read(err.out).length() > asked.length());
	}

	@Test
	public void aJobWithoutItsLinesBecomesErrAndOneThatFailsGoesToOldAsErr() throws Exception {
		service();
		// A job with only its setup list turns .err where it lies; a file that cannot be read as a
		// job moves to Old as .err.
		File bad = job("127.0.0.2", "0"), broken = new File(sd, "1_1_127.0.0.2_0_1.job");
		Files.write(broken.toPath(), new byte[] {0, 0, 0, 9, 1});
		tick();
		assertTrue(new File(sd, bad.getName().replace(".job", ".err")).exists());
		assertTrue(log().contains("Errore nella struttura del file job (" + bad.getName() + ")"));
		assertTrue(new File(sd, "Old/1_1_127.0.0.2_0_1.err").exists());
		assertFalse(bad.exists() || broken.exists());
	}

	@Test
	public void updateReloadsTheConfigWhoseLogNfKeepsJobLogsArchivedAtTheNextStart() throws Exception {
		Printer p = printer("127.0.0.2");
		service();
		// update.txt makes the next tick reload the config, and the file is then deleted.
		Files.write(new File(startup.appDir, "Config.txt").toPath(), "LogNF=true\n".getBytes());
		File update = new File(sd, "update.txt");
		assertTrue(update.createNewFile());
		tick();
		assertTrue(startup.logNf && !update.exists());
		job("127.0.0.2", "0", "L");
		tick();
		File jobs = new File(startup.appDir, "Log/SpoolerJobs");
		String[] logs = jobs.list();
		// With LogNF on, each printed job leaves a log named by a timestamp and a seven-digit
		// number, ending with its lines.
		assertTrue(logs[0], logs.length == 1 && logs[0].matches("\\d{14}_0000001\\.old"));
		assertTrue(read(new File(jobs, logs[0])).endsWith("Dettaglio:\nL\n\n"));
		assertTrue(read(new File(startup.appDir, "Log/Spooler_KPRINTER_LOG.txt")).contains("127.0.0.2\tPrinter Connected"));
		newProcess();
		service();
		// The next start zips those logs into one OldJobs archive and empties the folder.
		assertEquals(0, jobs.list().length);
		assertTrue(Arrays.stream(jobs.getParentFile().list()).anyMatch(n -> n.matches("OldJobs_\\d{14}\\.zip")));
	}

	@Test
	public void startRemovesJobsOlderThanTwoDaysAndZipsALogOver500000Bytes() throws Exception {
		File old = new File(sd, "Ristorandro/Spooler/Old"), log = new File(sd, "Android/data/spooler.ital/files/LOG/Log.txt");
		File stale = new File(old, "a.job"), recent = new File(old, "b.job"), other = new File(old, "c.err");
		for (File f : new File[] {stale, recent, other})
			assertTrue(f.createNewFile());
		// Only a .job older than two days is removed; the equally old .err stays.
		long threeDays = System.currentTimeMillis() - 3 * 86400000L;
		stale.setLastModified(threeDays);
		other.setLastModified(threeDays);
		log.getParentFile().mkdirs();
		// One byte over 500000 makes the start zip the log under a timestamped name and delete it.
		Files.write(log.toPath(), new byte[500001]);
		service();
		assertTrue(!stale.exists() && recent.exists() && other.exists());
		assertFalse(log.exists());
		assertTrue(Arrays.stream(log.getParentFile().list()).anyMatch(n -> n.matches("Log\\d{14}\\.zip")));
	}

	@Test
	public void keepAliveEvery35TicksAndALostServerIsLoggedOnceThenItsReturn() throws Exception {
		service();
		// The tick after 34 is the 35th: it resets the count to 0 and posts a keep-alive, which
		// fails while no server runs.
		startup.tickCount = 33;
		tick();
		assertEquals(34, startup.tickCount);
		for (int i = 0; i < 2; i++) {
			tick();
			assertEquals(0, startup.tickCount);
			endHttpJobs();
			startup.tickCount = 34;
		}
		assertTrue(startup.connectionError && !log().contains("Riconnessione"));
		server();
		tick();
		endHttpJobs();
		assertTrue(log().contains("Riconnessione al server"));
		assertTrue(PosApp.received.contains("POST /helloprt"));
		// Two failures in a row log the communication error only once.
		assertEquals(1, log().split("Errore di comunicazione con il server", -1).length - 1);
	}
}
