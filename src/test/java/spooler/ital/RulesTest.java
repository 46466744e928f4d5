/*
 * Calls the text, number, file and ping helpers directly, checking accents, signs, length limits
 * and bad input.
 */
package spooler.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;

public class RulesTest extends AppTest {
	@Test
	public void printableTextMapsAccentsBlanksOtherSignsReplacesTotaleAndCuts() throws Exception {
		service();
		ckprinter p = new ckprinter();
		p._initialize(startup.processBA, false);
		// Accented vowels lose their accent, upper-case ones stay upper case, and € becomes E.
		assertEquals("aeeiou AAEEIIOOUUE", p._toprintabletext("\u00e0\u00e8\u00e9\u00ec\u00f2\u00f9 \u00c0\u00c1\u00c8\u00c9\u00cc\u00cd\u00d2\u00d3\u00d9\u00da\u20ac", 100, false));
		// Of these signs only * and ? survive; the others, brackets included, become spaces.
		assertEquals("  *?  Az ", p._toprintabletext("!)*?@[Az{", 100, false));
		// With the flag, Subtotale and TOTALE become Subtotal. and TOTAL.; without it, TOTALE
		// stays as it is.
		assertEquals("Subtotal.: 5, TOTAL.", p._toprintabletext("Subtotale: 5, TOTALE", 100, true));
		assertEquals("TOTALE", p._toprintabletext("TOTALE", 100, false));
		// The length argument cuts the text to three characters.
		assertEquals("abc", p._toprintabletext("abcdef", 3, false));
		assertEquals("", p._toprintabletext("", 3, true));
	}

	@Test
	public void textHelpersCapCountsAndReadNumbers() throws Exception {
		// A count beyond the string's length gives the whole string.
		assertEquals("abc", s._left(null, "abc", 5));
		assertEquals("bc", s._right(null, "abc", 2));
		assertEquals("abc", s._right(null, "abc", 5));
		assertEquals("bcd", s._mid(null, "abcdef", 2, 3));
		assertEquals("", s._spaces(null, 0));
		assertEquals("   ", s._spaces(null, 3));
		// The leading number is read, and text without one gives 0.
		assertEquals(12.5, s._tonumber(null, "12.5kg"), 0);
		assertEquals(0, s._tonumber(null, "kg"), 0);
		// Only the lower-case true selects the first value.
		assertEquals("y", s._selectiftrue(null, "true", "y", "n"));
		assertEquals("n", s._selectiftrue(null, "True", "y", "n"));
	}

	@Test
	public void timestampsMovesAndPings() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 4, 5, 6, 7);
		assertEquals("20260304050607", mod1._formattimestamp(null, c.getTimeInMillis()));
		File a = new File(sd, "a.job"), b = new File(sd, "b.err");
		assertTrue(a.createNewFile());
		// A move fails onto itself, onto an existing file or from a missing one.
		assertFalse(mod1._movefile(null, sd.getPath(), "a.job", sd.getPath(), "a.job"));
		assertTrue(mod1._movefile(null, sd.getPath(), "a.job", sd.getPath(), "b.err"));
		assertTrue(!a.exists() && b.exists());
		assertTrue(a.createNewFile());
		assertFalse(mod1._movefile(null, sd.getPath(), "a.job", sd.getPath(), "b.err"));
		assertFalse(mod1._movefile(null, sd.getPath(), "none.job", sd.getPath(), "c.err"));
		// An address led by a dash, or one followed by other characters, gives Host unreachable.
		assertEquals("Host unreachable", mod1._pinghost(null, "-f", "Status", 1, 1, false));
		assertEquals("Host unreachable", mod1._pinghost(null, "127.0.0.1;ls", "Status", 1, 1, false));
		// The mode picks the answer: Status gives a short state, and Summary gives the ping output
		// with its received count.
		assertEquals("Host online", mod1._pinghost(null, "127.0.0.1", "Status", 10, 1, false));
		assertTrue(mod1._pinghost(null, "127.0.0.1", "Summary", 1, 1, false).contains("1 received"));
	}
}
