/*
 * Plays until the score passes 1000 with the hero in play, then forces game over. It expects the
 * fail picture and the ranking with the score entered. Leaving returns to the menu with score,
 * progress, lives (2), hits (3) and done flags reset.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {
	@Test
	public void gameOverRanksTheScoreAndReturnsToTheMenu() {
		Phone.play(0, 0);
		Phone.waitUntil("a score for the table", 60000,
				() -> MainCanvas.score > 1000 && !GameScreen.introActive);
		// One hit left and no lives, so the next hit ends the game.
		PlayerPlane.remainingHits = 1;
		PlayerPlane.lives = 0;
		Phone.waitUntil("game over", 60000, () -> MainCanvas.gameOver);
		int score = MainCanvas.score;
		Phone.waitUntil("the fail picture", 2000, () -> Phone.gameState() == 3);
		Phone.waitUntil("the ranking", 5000, () -> Phone.gameState() == 8);
		ScoreStore table = (ScoreStore) Phone.get(MainCanvas.class, Phone.current(), "scoreTable");
		assertTrue(table.scoreChanged);
		// insertIndex is the row where the final score went in the high score table.
		assertEquals(score, ScoreStore.highScores[table.insertIndex]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForState(1);
		assertEquals(0, GameScreen2.progress);
		assertEquals(0, MainCanvas.score);
		assertEquals(2, PlayerPlane.lives);
		assertEquals(3, PlayerPlane.remainingHits);
		for (int i = 0; i < 5; i++) {
			assertFalse(GameScreen2.taskDone[i]);
		}
	}
}
