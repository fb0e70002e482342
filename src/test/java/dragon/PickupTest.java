package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PickupTest {
	/** Drops a pickup over the hero, as a kill does, and waits for the hero to collect it. */
	private static void dropOnHero(String flag, String what, java.util.concurrent.Callable<Boolean> collected) {
		BossBulletSpawner.targetX = PlayerPlane.planeX + PlayerPlane.planeWidth / 2 - 10;
		BossBulletSpawner.targetY = PlayerPlane.planeY + PlayerPlane.planeHeight / 2 - 15;
		Phone.set(BossBulletSpawner.class, null, flag, true);
		Phone.waitUntil(what, 8000, collected);
	}

	@Test
	public void touchingPickupsChangesHitsPowerBombsAndLives() {
		Phone.play(0, 0);
		int score = MainCanvas.score;
		// a heal at full hits and lives is worth 300 points
		dropOnHero("healDrop", "the heal", () -> MainCanvas.score >= score + 300);
		dropOnHero("powerDrop", "the power", () -> MainCanvas.powerLevel == 1);
		dropOnHero("bombDrop", "the bomb", () -> MainCanvas.bombs == 3);
		dropOnHero("lifeDrop", "the life", () -> PlayerPlane.lives == 3);
		assertEquals(3, PlayerPlane.remainingHits);
	}
}
