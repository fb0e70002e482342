/*
 * Plays level index 0 up to tick 215, sampling every 30 ms. Each time it notes whether each enemy
 * group is on screen, whether aimed or ring bullets are in their pools and whether an explosion is
 * in use. At the end all must have been seen and the score must be a positive multiple of 100.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemiesTest {
	/**
	 * A sprite counts when visible and not wholly above the screen: with height 30, posY -29
	 * counts and -30 does not.
	 */
	private static boolean anyVisible(SpriteNode[] sprites) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].isVisible() && sprites[i].posY > -sprites[i].getHeight()) {
				return true;
			}
		}
		return false;
	}

	private static SpriteNode[] sprites(Class<?> type, String owner, String field) {
		return (SpriteNode[]) Phone.get(type, Phone.stage(owner), field);
	}

	@Test
	public void enemiesComeOnTheirTimetableFireAndDieForPoints() {
		Phone.play(0, 0);
		boolean planes = false, small = false, side = false, wave = false, aimed = false,
				rings = false, explosions = false;
		// Game over also ends the loop, so a lost hero cannot make it spin on a stopped counter.
		while (MainCanvas.tickCounter < 215 && !MainCanvas.gameOver) {
			planes |= anyVisible(sprites(PlaneBoss.class, "bossSprite", "planes"));
			// Each later group is only looked for from its own start tick (96, 144, 200), so
			// sprites laid out earlier above the screen do not count.
			small |= MainCanvas.tickCounter >= 96 && anyVisible(sprites(BossSpriteSet.class, "smallBossSprite", "sprites"));
			side |= MainCanvas.tickCounter >= 144 && anyVisible(sprites(EffectSprites.class, "sideBossSprite", "frames"));
			wave |= MainCanvas.tickCounter >= 200 && anyVisible(((WaveSprites) Phone.stage("wowoBoss")).sprites);
			aimed |= AimedShooter.pool.usedHead != null;
			rings |= BulletSpawner.pool.usedHead != null;
			explosions |= ExplosionPool.spritePool.usedHead != null;
			Phone.sleep(30);
		}
		assertTrue(planes && small && side && wave);
		assertTrue(aimed && rings);
		assertTrue(explosions);
		assertTrue(MainCanvas.score > 0);
		// Every kill adds whole hundreds, so any other remainder means a wrong award.
		assertEquals(0, MainCanvas.score % 100);
	}
}
