/*
 * Marks four levels done, then clears level index 4. It expects progress reset to 0 and the
 * ranking, then the ending text in state 8. SELECT then goes back to the main menu with every task
 * cleared and selectedIndex at 2.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FinalClearTest {
	@Test
	public void theFifthClearShowsTheRankingThenTheEndingAndStartsOver() {
		Phone.boot();
		Phone.toMenu();
		// four levels already cleared in this game
		GameScreen2.progress = 4;
		for (int i = 0; i < 4; i++) {
			GameScreen2.taskDone[i] = true;
		}
		Phone.startLevel(0, 4);
		MainCanvas.tickCounter = 2590;
		MainCanvas.powerLevel = 3;
		Phone.waitUntil("the final boss", 3000, () -> MainCanvas.tickCounter >= 2600);
		// The final boss of level index 4 has 170 health, against 120 on index 0.
		assertEquals(170, ((Boss) Phone.stage("finalBoss")).body.health);
		Phone.waitUntil("the clear", 90000, () -> MainCanvas.levelPassed);
		Phone.waitUntil("the ranking", 5000, () -> Phone.gameState() == 8);
		// The fifth clear resets progress before the ranking shows.
		assertEquals(0, GameScreen2.progress);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForState(8);
		// every level is done: the ending text shows, and select starts over
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(8, Phone.state());
		Phone.press(Phone.SELECT);
		assertEquals(1, Phone.state());
		// All five done flags are cleared, so a new game can play every level.
		for (int i = 0; i < 5; i++) {
			assertFalse(GameScreen2.taskDone[i]);
		}
		assertEquals(2, GameScreen2.selectedIndex);
	}
}
