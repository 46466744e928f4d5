// Stand-in for a network ESC/POS printer (a device): listens on port 9100 of the address it is given, keeps
// every byte it receives in <folder>/<address>.prn (printers/ when run on its own), and answers the status
// requests DLE EOT 20 (six bytes 16 15 b2 b3 b4 b5) and DLE EOT 2 (one byte), with the state it starts in.
// Run on its own: java -cp target/test-classes host.Printer <address> [paperend|papernearend|coveropen|power]...
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class Printer implements Runnable {
	public final File out;
	private final ServerSocket server;
	private final byte[] status = {16, 15, 0, 0, 0, 0};
	private int epson = 18;

	public Printer(String address, File folder, List<String> state) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), 9100));
		folder.mkdirs();
		out = new File(folder, address + ".prn");
		if (state.contains("paperend")) { status[2] |= 1; epson |= 32; }
		if (state.contains("papernearend")) status[2] |= 4;
		if (state.contains("coveropen")) { status[3] |= 1; epson |= 4; }
		if (state.contains("power")) { status[4] |= 8; epson |= 64; }
		System.out.println("Printer " + address + ":9100 " + state + ", received bytes in " + out);
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		byte[] buf = new byte[4096];
		int last2 = 0, last1 = 0;
		try (Socket socket = s; InputStream in = s.getInputStream(); OutputStream reply = s.getOutputStream()) {
			for (int n; (n = in.read(buf)) > 0; ) {
				synchronized (this) {
					try (FileOutputStream f = new FileOutputStream(out, true)) {
						f.write(buf, 0, n);
					}
				}
				for (int i = 0; i < n; i++) {
					if (last2 == 16 && last1 == 4 && buf[i] == 20)
						reply.write(status);
					else if (last2 == 16 && last1 == 4 && buf[i] == 2)
						reply.write(epson);
					last2 = last1;
					last1 = buf[i];
				}
			}
		} catch (IOException e) {
			System.out.println("Printer " + out.getName() + ": " + e);
		}
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		new Printer(args[0], new File("printers"), Arrays.asList(args).subList(1, args.length));
		Thread.currentThread().join();
	}
}
