// Stand-in for the B4A Threading library: sleeping, a semaphore to wait on, and exceptions as text.
package anywheresoftware.b4a.agraham.threading;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Threading {
	public void Sleep(long milliseconds) throws InterruptedException {
		Thread.sleep(milliseconds);
	}

	public static class SemaphoreWrapper {
		private Semaphore semaphore;

		public void Initialize(boolean locked) {
			semaphore = new Semaphore(locked ? 0 : 1);
		}

		/** Waits up to that many milliseconds for the semaphore; true when it was had. */
		public boolean WaitFor(int milliseconds) throws InterruptedException {
			return semaphore.tryAcquire(milliseconds, TimeUnit.MILLISECONDS);
		}

		public void Unlock() {
			semaphore.release();
		}
	}

	public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
		public String getMessage() {
			return getObject().toString();
		}

		public String getStackTrace() {
			StringWriter sw = new StringWriter();
			getObject().printStackTrace(new PrintWriter(sw));
			return sw.toString();
		}
	}
}
