package spooler.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import host.Printer;

public class PrinterTest extends AppTest {
	private ckprinter connect(String address, boolean alternate) throws Exception {
		if (startup.processBA == null)
			service();
		ckprinter p = new ckprinter();
		p._initialize(startup.processBA, alternate);
		assertEquals(0, p._reconnect(address));
		return p;
	}

	@Test
	public void documentsReachThePrinterAsTheBytesTheirCallsBuild() throws Exception {
		Printer printer = printer("127.0.0.6");
		File logo = tmp.newFile("logo.bin");
		Files.write(logo.toPath(), new byte[] {1, 2, (byte) 0xC3});
		ckprinter p = connect("127.0.0.6", false);
		p._doc_inizio();
		p._doc_paginizio();
		p._doc_testostile(true, false, true, true, false, false, false, "");
		p._doc_testostile(true, false, true, true, false, false, false, "");
		p._doc_testogiustifica(1);
		p._doc_testostampa("Caff\u00e8 1,50\u20ac TOTALE");
		p._doc_testostampanrighevuote(2);
		p._doc_barcodecode39stampa("AB1");
		p._doc_barcodeean13stampa("4006381333931");
		p._doc_testostile2("0000001");
		p._senddata("__img__logo.bin__" + logo.getParent());
		p._doc_pagfine(false);
		p._doc_fine();
		String drawer = "\u001bp1dd";
		assertPrinted(drawer + drawer + "\u001b@" + "\u001b!1\u001dB\u0000" + "\u001ba\u0001" + "Caffe 1,50E TOTALE\r\n"
				+ "\u001bd\u0002" + "\u001dH\u0002\t\u001dkE\u0003AB1" + "\u001dH\u0002\t\u001dkC\r4006381333931"
				+ "\u001b!\u0000\u001dB\u0001" + "\u0001\u0002\u00c3" + "\n\n\n\n\n\n\u001bm", printer);
		assertFalse(p._socket.getConnected());
	}

	@Test
	public void statusBitsGiveTheirMessagesOnlyErrorsPutThePrinterInError() throws Exception {
		String[][] cases = {{"127.0.0.11", "coveropen", "Errore Stampante\nCoperchio Aperto\n"},
				{"127.0.0.12", "papernearend", "Quasi Fine Carta"}, {"127.0.0.13", "power", "Errore Stampante\n"},
				{"127.0.0.14", "paperend", "Errore Stampante\nFine Carta Stampante\n"}, {"127.0.0.15", "none", ""}};
		for (int i = 0; i < cases.length; i++) {
			printer(cases[i][0], cases[i][1]);
			boolean alternate = i >= 3;
			ckprinter p = connect(cases[i][0], alternate);
			assertEquals(cases[i][1], cases[i][2], mod1._getprinterstatus(startup.processBA, p));
			if (alternate)
				assertNull(p._readstatus());
		}
	}

	@Test
	public void anUnreachablePrinterGivesUpAndAFailedWriteOrReadReconnectsOnce() throws Exception {
		service();
		ckprinter unreachable = new ckprinter();
		unreachable._initialize(startup.processBA, false);
		// a link-local address on an interface that does not exist: neither ping nor a socket reaches it
		assertEquals(250, unreachable._reconnect("fe80::1%nosuchif"));
		assertEquals(256, unreachable._reconnect("127.0.0.9"));
		startup.logNf = true;
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.5"), 9100));
		byte[] asked = new byte[3];
		ckprinter p = connect("127.0.0.5", false);
		Socket first = server.accept();
		first.setSoLinger(true, 0);
		first.close();
		Thread.sleep(200);
		new Thread(() -> {
			try (Socket silent = server.accept()) {
				silent.getInputStream().read(asked);
				server.accept().getOutputStream().write(new byte[] {16, 15, 0, 0, 0, 0});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		ckprinter._kprinterstatus s = p._readstatus();
		assertFalse(s.OffLine || s.InError);
		assertEquals(STATUS, new String(asked, "ISO-8859-1"));
		String log = read(new File(startup.appDir, "Log/Spooler_KPRINTER_LOG.txt"));
		assertTrue(log, log.contains("Errore Flush") && log.contains("Errore ReadStatus 1"));
		assertTrue(log().contains("SocketTimeoutException"));
		server.close();
	}
}
