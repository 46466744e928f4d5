// Stand-in for the B4A DateUtils library: periods added to times in ticks, in the device's time zone.
package b4a.example;

import java.util.Calendar;

import anywheresoftware.b4a.BA;

public class dateutils {
	public static class _period {
		public int Days;
	}

	public static long _addperiod(BA _ba, long _ticks, _period _p) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(_ticks);
		c.add(Calendar.DAY_OF_MONTH, _p.Days);
		return c.getTimeInMillis();
	}
}
