// Stand-in for the B4A runtime's Regex keywords.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
	/** Splits text around the matches of pattern; trailing empty strings are dropped. */
	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}
}
