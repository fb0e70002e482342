/*
 * Opens MainCanvas's pause menu (state 2) with the left soft key, which stops the tick counter.
 * Then select resumes, the help item scrolls within bounds and the right soft key returns to the
 * menu. The exit item sends the game to level select without marking the level done.
 */
package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
	/**
	 * The pause menu's cursor, a MainCanvas field distinct from GameScreen2's menuIndex.
	 */
	private static int menuIndex() {
		return ((Integer) Phone.get(MainCanvas.class, Phone.current(), "menuIndex")).intValue();
	}

	@Test
	public void pauseMenuResumesShowsHelpAndExitsToLevelSelect() {
		Phone.play(0, 0);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, Phone.gameState());
		int tick = MainCanvas.tickCounter;
		Phone.sleep(300);
		assertEquals(tick, MainCanvas.tickCounter);
		Phone.press(Phone.SELECT);
		assertEquals(1, Phone.gameState());
		Phone.waitUntil("play to go on", 2000, () -> MainCanvas.tickCounter > tick);

		Phone.press(Phone.LEFT_SOFT);
		// One DOWN then select opens help, game state 5.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals(5, Phone.gameState());
		int step = GameScreen2.fontLineHeight + 1;
		for (int i = 0; i < 8; i++) {
			Phone.press(Phone.DOWN);
		}
		// Eight presses stop at six steps of one font line plus one pixel; UP then goes back one.
		assertEquals(-6 * step, Phone.get(MainCanvas.class, Phone.current(), "scrollOffset"));
		Phone.press(Phone.UP);
		assertEquals(-5 * step, Phone.get(MainCanvas.class, Phone.current(), "scrollOffset"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.gameState());
		// Two UPs land on item 2, the exit.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(2, menuIndex());
		Phone.press(Phone.SELECT);
		assertEquals(true, MainCanvas.exitRequested);
		Phone.waitForState(8);
		// Leaving by the pause menu does not count as a clear.
		assertEquals(false, GameScreen2.taskDone[0]);
	}
}
