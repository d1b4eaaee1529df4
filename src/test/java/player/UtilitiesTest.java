/*
 * Checks Utilities' conversions between milliseconds, timer text and seek-bar percentage, using
 * worked values.
 */
package player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time text and progress the player shows under its seek bar. */
public class UtilitiesTest {
	private final Utilities u = new Utilities();

	@Test
	public void timeTextAndProgress() {
		assertEquals("0:00", u.milliSecondsToTimer(0));
		assertEquals("0:09", u.milliSecondsToTimer(9999));
		assertEquals("3:45", u.milliSecondsToTimer(225000));
		// 3725000 ms is 1 h 2 min 5 s: the hours and minutes are not padded, the seconds are.
		assertEquals("1:2:05", u.milliSecondsToTimer(3725000));

		// 49 rather than 50 fits whole seconds being taken first: 90 s of 181 s is 49.7%,
		// truncated to 49.
		assertEquals(49, u.getProgressPercentage(90500, 181000));
		assertEquals(100, u.getProgressPercentage(181000, 181000));
		assertEquals(0, u.getProgressPercentage(0, 500));

		// The same whole-second step applies in reverse: 181500 ms gives 181 s, and 50% of that is
		// 90.5 s, which comes out as 90000 ms.
		assertEquals(90000, u.progressToTimer(50, 181500));
		assertEquals(225000, u.timertomillisecond("3:45"));
	}
}
