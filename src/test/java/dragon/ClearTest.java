/*
 * Plays level index 0 from just before its final boss to the level select. It checks the chain of
 * flags on the way: stageCleared, then heroDestroyed, then levelPassed with the hero above the
 * top. Then the pass picture shows, and the level is marked done, counted in progress and written
 * to the record store.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClearTest {
	@Test
	public void killingTheFinalBossClearsSavesAndMarksTheLevel() {
		Phone.play(1, 0);
		// Starts ten ticks before 2600, when the final boss is read, and at power 3, which
		// PlayLayoutTest shows fires six bullets.
		MainCanvas.tickCounter = 2590;
		MainCanvas.powerLevel = 3;
		Phone.waitUntil("the final boss", 3000, () -> MainCanvas.tickCounter >= 2600);
		Boss boss = (Boss) Phone.stage("finalBoss");
		// The final boss of level index 0 starts with 120 health; FinalClearTest sees 170 on index
		// 4.
		assertEquals(120, boss.body.health);
		Phone.waitUntil("the kill", 60000, () -> MainCanvas.stageCleared);
		Phone.waitUntil("the explosions", 5000, () -> GameScreen.heroDestroyed);
		Phone.waitUntil("the hero to fly off the top", 5000, () -> MainCanvas.levelPassed);
		assertTrue(PlayerPlane.planeY < 0);
		Phone.waitUntil("the pass picture", 2000, () -> Phone.gameState() == 3);
		Phone.waitForState(8);
		assertTrue(GameScreen2.taskDone[0]);
		assertEquals(1, GameScreen2.progress);
		// A new ScoreStore reads the record back from the record store.
		ScoreStore record = new ScoreStore();
		record.loadScores();
		assertEquals(1, record.getSavedLevel());
		assertEquals(0, record.getSavedSelection());
		assertEquals(1, record.getSavedGender());
		assertTrue(record.isSaved());
		// a cleared level is not played again
		assertEquals(0, GameScreen2.selectedIndex);
		// Selecting a done level leaves state 8 current.
		Phone.press(Phone.SELECT);
		Phone.sleep(300);
		assertEquals(8, Phone.state());
	}
}
