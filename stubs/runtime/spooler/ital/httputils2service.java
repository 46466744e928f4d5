// Stand-in for the B4A HTTP library's HttpUtils2Service: does a job's request off the main thread, then
// raises JobDone in the job's target module, on the main thread.
package spooler.ital;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import anywheresoftware.b4a.BA;

public class httputils2service {
	public static void _submitjob(final httpjob _job) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(_job._link).openConnection();
					_job._connection = c;
					c.setDoOutput(true);
					c.setConnectTimeout(5000);
					c.setReadTimeout(30000);
					try (OutputStream out = c.getOutputStream()) {
						out.write(_job._body);
					}
					_job._success = c.getResponseCode() / 100 == 2;
				} catch (IOException e) {
					_job._success = false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							BA ba = (BA) ((Class<?>) _job._target).getField("processBA").get(null);
							ba.raiseEvent(_job, "jobdone", _job);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}, "httpjob " + _job._link).start();
	}
}
