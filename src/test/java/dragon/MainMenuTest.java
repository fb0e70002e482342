/*
 * Declines music at the prompt and waits for the head sprite to slide in from above the screen and
 * unlock input. It then checks that the first key leaves auto mode without moving the cursor. It
 * also checks that the cursor wraps over six items (0 to 5) both ways, with key codes 56 and 50
 * moving it down and up like DOWN and UP.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class MainMenuTest {
	/**
	 * Reads a private field of the current GameScreen2 by name.
	 */
	private static Object menu(String field) {
		return Phone.get(GameScreen2.class, Phone.current(), field);
	}

	@Test
	public void promptWaitsForAKeyThenItemsCycleAndWrap() {
		Phone.boot();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForState(1);
		assertFalse(GameScreen2.musicOn);
		final Sprite head = (Sprite) menu("headSprite");
		assertTrue(head.getY() < 0);
		Phone.waitUntil("the head to slide in", 10000, () -> !((Boolean) menu("inputLocked")));
		// The head ends at or below vertical centre: with height 100 that is y 110 or more.
		assertTrue(head.getY() >= (320 - head.getHeight()) / 2);
		assertTrue((Boolean) menu("autoMode"));
		assertEquals(0, ((Sprite) menu("menuSprite")).getFrame());

		// The first press only leaves auto mode; the cursor stays on 0.
		Phone.press(Phone.DOWN);
		assertFalse((Boolean) menu("autoMode"));
		assertEquals(0, Phone.menuIndex());
		Phone.press(Phone.UP);
		// UP from 0 wraps to 5, which shows frame 7 of the menu sprite.
		assertEquals(5, Phone.menuIndex());
		assertEquals(7, ((Sprite) menu("menuSprite")).getFrame());
		Phone.press(56);
		assertEquals(0, Phone.menuIndex());
		Phone.press(56);
		assertEquals(1, Phone.menuIndex());
		assertEquals(2, ((Sprite) menu("menuSprite")).getFrame());
		Phone.press(50);
		Phone.press(50);
		assertEquals(5, Phone.menuIndex());
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.menuIndex());
	}
}
