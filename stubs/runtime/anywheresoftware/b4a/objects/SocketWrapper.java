// Stand-in for the B4A runtime's SocketWrapper: a TCP connection made in the background; callers poll Connected.
package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import anywheresoftware.b4a.BA;

public class SocketWrapper {
	private volatile Socket socket;
	private int timeout;

	public void Initialize(String eventName) {
		socket = null;
	}

	/** The read timeout in milliseconds. */
	public void setTimeOut(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * This stub raises no event, unlike B4A's Socket, which raises <event>_Connected with the
	 * outcome; here a failure is only logged.
	 */
	public void Connect(BA ba, final String host, final int port, final int connectTimeout) {
		new Thread(new Runnable() {
			public void run() {
				Socket s = new Socket();
				try {
					s.setSoTimeout(timeout);
					s.connect(new InetSocketAddress(host, port), connectTimeout);
					socket = s;
				} catch (IOException e) {
					BA.LogInfo("Connect " + host + ":" + port + " failed: " + e);
				}
			}
		}).start();
	}

	public boolean getConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void Close() throws IOException {
		if (socket != null)
			socket.close();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
}
