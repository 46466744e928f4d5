// Stand-in for the restaurant's POS app, another program that feeds the spooler: its local server on
// 127.0.0.1:12312, which answers the spooler's POSTs and shows each one, and the .job files it writes.
//   java -cp target/test-classes host.PosApp server
//   java -cp target/test-classes host.PosApp job <shared storage> <printer address> <reorder 0|1> [line|@]...
// A job holds the setup list (1 alternate mode, from -Dalt=true, 2 printer name, 3 cash drawer, 4 page size)
// and the lines list: each line ends with a line feed, and "@" stands for ESC @, the start of a receipt.
// A job given no lines holds the setup list alone. The folders the POS app shares with the spooler are made.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PosApp {
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private static int count;

	public static HttpServer server() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 12312), 10);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			String call = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			received.add(call);
			System.out.println("POS server: " + call);
			exchange.getResponseHeaders().add("Connection", "close");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("POS server on 127.0.0.1:12312");
		return server;
	}

	/** Makes the folders that the POS app shares with the spooler. */
	public static void folders(File storage) {
		new File(storage, "Old").mkdirs();
		new File(storage, "Ristorandro/Spooler/Old").mkdirs();
	}

	/** Writes a job for the printer, with its lines (null for none), and returns its file. */
	public static File job(File storage, String printer, String reorder, boolean alternate, List<String> lines) throws IOException {
		folders(storage);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		write(data, new ArrayList<Object>(Arrays.asList(++count, alternate, "Printer " + printer, "0", 0)));
		if (lines != null) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (String line : lines)
				list.add(line.equals("@") ? "\u001b@" : line + "\n");
			write(data, list);
		}
		String name = System.currentTimeMillis() + "_" + count + "_" + printer + "_" + reorder + "_1.job";
		File tmp = new File(storage, name + ".tmp"), job = new File(storage, name);
		Files.write(tmp.toPath(), bytes.toByteArray());
		if (!tmp.renameTo(job))
			throw new IOException("Cannot write " + job);
		return job;
	}

	private static void write(DataOutputStream data, Object o) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(o);
		}
		data.writeInt(b.size());
		b.writeTo(data);
	}

	public static void main(String[] args) throws Exception {
		if (args[0].equals("server")) {
			server();
			Thread.currentThread().join();
		} else {
			List<String> lines = Arrays.asList(args).subList(4, args.length);
			File job = job(new File(args[1]), args[2], args[3], Boolean.getBoolean("alt"), lines.isEmpty() ? null : lines);
			System.out.println("Job written: " + job);
		}
	}
}
