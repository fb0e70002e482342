/*
 * Opens help (item 2, state 3) and about (item 4, state 4) from the main menu. It scrolls each
 * past its end and back, and leaves each with the right soft key.
 */
package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest {
	private static void scroll(int key, int times) {
		for (int i = 0; i < times; i++) {
			Phone.press(key);
		}
	}

	@Test
	public void dialogsScrollWithinTheirBoundsAndGoBack() {
		Phone.boot();
		// Each scroll step is one font line plus one pixel.
		int line = GameScreen2.fontLineHeight + 1;
		Phone.toMenu();
		Phone.menuTo(2);
		Phone.press(Phone.SELECT);
		assertEquals(3, Phone.state());
		scroll(Phone.DOWN, 7);
		// Seven presses stop after five steps: help scrolls at most five lines, and UP stops at 0.
		assertEquals(-5 * line, Phone.scrollY());
		scroll(Phone.UP, 7);
		assertEquals(0, Phone.scrollY());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.state());

		Phone.menuTo(4);
		Phone.press(Phone.SELECT);
		assertEquals(4, Phone.state());
		scroll(Phone.DOWN, 12);
		// About stops at ten lines; one UP then moves back a single line.
		assertEquals(-10 * line, Phone.scrollY());
		Phone.press(Phone.UP);
		assertEquals(-9 * line, Phone.scrollY());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.state());
	}
}
