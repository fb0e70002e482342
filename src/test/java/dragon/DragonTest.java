/*
 * Checks that the pound key switches between the small dragon, which follows the hero, and the big
 * dragon, which the keys steer and which fires into CollisionHandler's bullet pool.
 */
package dragon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DragonTest {
	/**
	 * Reads a HeroSprite field of the running GameScreen by name; currentDragon is compared by
	 * identity with the two dragon fields.
	 */
	private static HeroSprite dragon(String name) {
		return (HeroSprite) Phone.stage(name);
	}

	@Test
	public void poundSwitchesBetweenTheFollowingAndTheSteeredDragon() {
		Phone.play(0, 1);
		assertSame(dragon("smallDragonSprite"), dragon("currentDragon"));
		Phone.press(Phone.POUND);
		assertTrue(MainCanvas.bigDragon);
		assertSame(dragon("bigDragonSprite"), dragon("currentDragon"));
		// Y before the hold; moving up lowers it, so the difference is the distance moved.
		int dragonY = dragon("currentDragon").positionY;
		Phone.hold(Phone.UP, 500);
		// the big dragon is steered with the keys at 16 px a step
		assertTrue(dragonY - dragon("currentDragon").positionY >= 64);
		Phone.waitUntil("the big dragon to fire", 2000, () -> CollisionHandler.bulletPool.usedHead != null);

		Phone.press(Phone.POUND);
		assertFalse(MainCanvas.bigDragon);
		assertSame(dragon("smallDragonSprite"), dragon("currentDragon"));
		// Moves the hero away so the small dragon must travel to follow; the wait then accepts a
		// gap of at most one hero width across.
		Phone.hold(Phone.LEFT, 1500);
		// left alone, the small dragon follows the hero
		Phone.waitUntil("the small dragon to follow", 5000,
				() -> Math.abs(dragon("currentDragon").positionX - PlayerPlane.planeX) <= PlayerPlane.planeWidth);
	}
}
