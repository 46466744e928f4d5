/*
 * Holds the process's started flag, which process globals reset and main's activity_create sets.
 */
package spooler.ital;

public class starter {
	public static boolean _started = false;
public static String  _process_globals() throws Exception{
_started = anywheresoftware.b4a.keywords.Common.False;
return "";
}
}
