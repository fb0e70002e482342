/*
 * Starts level index 0 of a new game and expects the key hint to open at tick 16 and hold the tick
 * counter still. The right soft key then closes it and play goes on.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HintTest {
	@Test
	public void keyHintOpensOnTheFirstLevelAndTheRightSoftKeyClosesIt() {
		Phone.boot();
		Phone.toMenu();
		Phone.startLevel(0, 0);
		Phone.waitUntil("the key hint", 5000, () -> MainCanvas.hintShown);
		int tick = MainCanvas.tickCounter;
		assertEquals(16, tick);
		Phone.sleep(400);
		assertEquals(tick, MainCanvas.tickCounter);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(MainCanvas.hintShown);
		Phone.waitUntil("play to go on", 2000, () -> MainCanvas.tickCounter > tick);
	}
}
