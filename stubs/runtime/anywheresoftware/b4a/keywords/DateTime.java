// Stand-in for the B4A runtime's DateTime keywords: times in ticks (milliseconds), in the device's time zone.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTime {
	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String Date(long ticks) {
		// The format is fixed here, unlike B4A, where Date follows the settable
		// DateTime.DateFormat, which starts as MM/dd/yyyy.
		return new SimpleDateFormat("MM/dd/yyyy").format(ticks);
	}

	public static String Time(long ticks) {
		return new SimpleDateFormat("HH:mm:ss").format(ticks);
	}

	private static int get(long ticks, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c.get(field);
	}

	public static int GetYear(long ticks) {
		return get(ticks, Calendar.YEAR);
	}

	public static int GetMonth(long ticks) {
		return get(ticks, Calendar.MONTH) + 1;
	}

	public static int GetDayOfMonth(long ticks) {
		return get(ticks, Calendar.DAY_OF_MONTH);
	}

	public static int GetHour(long ticks) {
		return get(ticks, Calendar.HOUR_OF_DAY);
	}

	public static int GetMinute(long ticks) {
		return get(ticks, Calendar.MINUTE);
	}

	public static int GetSecond(long ticks) {
		return get(ticks, Calendar.SECOND);
	}
}
