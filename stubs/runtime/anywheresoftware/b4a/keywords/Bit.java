// Stand-in for the B4A runtime's Bit keywords.
package anywheresoftware.b4a.keywords;

import java.io.IOException;
import java.io.InputStream;

public class Bit {
	public static int And(int a, int b) {
		return a & b;
	}

	/** Reads the stream to its end, then closes it. */
	public static byte[] InputStreamToBytes(InputStream in) throws IOException {
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}
}
