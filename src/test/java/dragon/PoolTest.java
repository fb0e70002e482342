/*
 * Checks SpriteList's order of handing out and taking back sprites through acquire, release,
 * usedHead and the next and prev links. It also checks that an EnemyManager volley of two and one
 * AimedShooter shot each put exactly their own bullets in the used list.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** SpriteList, the free and used lists every pool of bullets, enemies and explosions runs on. */
public class PoolTest {
	@Test
	public void freeSpritesGoOutInOrderComeBackLastAndAnEmptyPoolReusesTheUsedOnes() {
		Phone.host();
		Image image = Image.createImage(4, 4);
		SpriteNode[] sprites = new SpriteNode[3];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new SpriteNode(image, 4, 4);
		}
		SpriteList pool = new SpriteList(sprites);
		assertSame(sprites[0], pool.acquire());
		assertSame(sprites[1], pool.acquire());
		// The used list runs from the first acquired sprite: 0, then 1.
		assertSame(sprites[0], pool.usedHead);
		// Releasing the head makes sprite 1 head with no prev; sprite 0 goes to the back of the
		// free list, behind 2.
		pool.release(sprites[0]);
		assertSame(sprites[1], pool.usedHead);
		assertNull(sprites[1].prev);
		assertSame(sprites[2], pool.acquire());
		assertSame(sprites[0], pool.acquire());
		assertSame(sprites[2], sprites[1].next);
		// The used list is now 1, 2, 0, each new sprite added at the tail.
		assertSame(sprites[0], sprites[2].next);
		// nothing free: the used sprites are handed out again in turn
		assertSame(sprites[1], pool.acquire());
		assertSame(sprites[2], pool.acquire());
	}

	/**
	 * Counts the used list by walking next links from usedHead.
	 */
	private static int used(SpriteList pool) {
		int count = 0;
		for (SpriteNode sprite = pool.usedHead; sprite != null; sprite = sprite.next) {
			count++;
		}
		return count;
	}

	@Test
	public void aVolleyAndAnAimedShotTakeOnlyTheBulletsTheyPlace() {
		Phone.host();
		EnemyManager volley = new EnemyManager("/image/bullet/mbullet.png", 1);
		// collectActive(2) places a volley of two bullets.
		volley.collectActive(2);
		assertEquals(2, used(EnemyManager.pool));
		new AimedShooter("/image/bullet/bbullet.png", 1).spawnAt(100, 50);
		assertEquals(1, used(AimedShooter.pool));
	}
}
