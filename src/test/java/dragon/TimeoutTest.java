/*
 * Starts a level with the tick counter just below 3600. It checks that the level ends on its own
 * in game state 3 with the counter reset, then shows the prompt with no task done and progress
 * zero.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TimeoutTest {
	@Test
	public void aLevelRunningPastTick3600EndsUnclearedAtTheMusicPrompt() {
		Phone.play(0, 0);
		MainCanvas.tickCounter = 3595;
		Phone.waitUntil("the end of the level", 3000, () -> Phone.gameState() == 3);
		assertEquals(0, MainCanvas.tickCounter);
		Phone.waitForState(12);
		assertFalse(GameScreen2.taskDone[0]);
		assertEquals(0, GameScreen2.progress);
	}
}
