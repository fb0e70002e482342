/*
 * Checks the star key's bomb at level index 0, once BulletSpawner's pool holds the boss planes'
 * first shots. After two presses the test expects one bomb left and the bomb active. It expects
 * the boss list still in use, the bullets cleared into explosions and the first plane down from 8
 * health to 2.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BombTest {
	@Test
	public void starSpendsABombThatHurtsEnemiesAndBurstsTheirBullets() {
		Phone.play(0, 0);
		SpriteNode plane = ((SpriteNode[]) Phone.get(PlaneBoss.class, Phone.stage("bossSprite"), "planes"))[0];
		// The burst below needs a bullet to act on, so the bomb waits for the pool's first used
		// sprite.
		Phone.waitUntil("the boss's first shots", 10000, () -> BulletSpawner.pool.usedHead != null);
		assertEquals(8, plane.health);
		Phone.press(Phone.STAR);
		Phone.press(Phone.STAR);
		assertEquals(1, MainCanvas.bombs);
		assertTrue(GameScreen.bombActive);
		assertNotNull(BossPlane.bossList.usedHead);
		Phone.waitUntil("the bullets to burst", 2000, () -> BulletSpawner.pool.usedHead == null);
		assertNotNull(ExplosionPool.spritePool.usedHead);
		assertEquals(2, plane.health);
		Phone.waitUntil("the bomb to end", 10000, () -> !GameScreen.bombActive);
	}
}
