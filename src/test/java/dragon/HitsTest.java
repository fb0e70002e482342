/*
 * Waits for a hit, which flashes the hero and lowers hits from 3 to 2. It then forces the last
 * hit, which costs a life and brings the hero back from below y 300 with three hits. A last hit
 * with no lives ends the game.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HitsTest {
	@Test
	public void hitsPutOutIndicatorsThenTakeALifeThenEndTheGame() {
		Phone.play(0, 0);
		PlayerPlane hero = (PlayerPlane) Phone.stage("hero");
		Phone.waitUntil("a hit", 180000, () -> PlayerPlane.remainingHits < 3);
		assertTrue(hero.flashing);
		assertEquals(2, PlayerPlane.remainingHits);
		assertEquals(2, PlayerPlane.lives);

		// One hit left: the next one takes a life instead of a hit.
		PlayerPlane.remainingHits = 1;
		Phone.waitUntil("the last hit", 180000, () -> GameScreen.introActive);
		Phone.waitUntil("the hero to fly in from the bottom", 2000, () -> PlayerPlane.planeY > 300);
		Phone.waitUntil("the hero to be back", 3000, () -> !GameScreen.introActive);
		assertEquals(1, PlayerPlane.lives);
		assertEquals(3, PlayerPlane.remainingHits);
		// The hero has flown back up from below 300 by the time the intro ends.
		assertTrue(PlayerPlane.planeY < 300);

		PlayerPlane.remainingHits = 1;
		PlayerPlane.lives = 0;
		Phone.waitUntil("game over", 180000, () -> MainCanvas.gameOver);
		Phone.waitUntil("the result screen", 2000, () -> Phone.gameState() == 3);
	}
}
