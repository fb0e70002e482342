package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PushTest {
	@Test
	public void pillarsPushTheHeroAndOffTheBottomItCostsAHit() {
		MainCanvas game = Phone.play(0, 1);
		Phone.hold(Phone.DOWN, 600);
		int bottom = PlayerPlane.planeY;
		// held left against the pillars, the hero is pushed back out of them; when the next
		// pillar comes down on it, it is pushed down past the bottom of the screen
		game.keyPressed(Phone.LEFT);
		int[] hits = { PlayerPlane.remainingHits };
		Phone.waitUntil("a pillar to push the hero down", 60000, () -> {
			if (PlayerPlane.planeY > bottom) {
				return true;
			}
			hits[0] = PlayerPlane.remainingHits;
			return false;
		});
		Phone.sleep(20);
		game.keyReleased(Phone.LEFT);
		assertEquals(hits[0] - 1, PlayerPlane.remainingHits);
	}
}
