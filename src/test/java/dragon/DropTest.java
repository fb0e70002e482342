package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Kills by the hero's bullets mark where a pickup drops. */
public class DropTest {
	private static SpriteNode enemy(int group, int x, int y) {
		SpriteNode enemy = new SpriteNode(Image.createImage(30, 30), 30, 30);
		enemy.group = group;
		enemy.health = 1;
		enemy.posX = x;
		enemy.posY = y;
		enemy.setPosition(x, y);
		return enemy;
	}

	private static void shoot(SpriteNode enemy, boolean canDrop) {
		SpriteNode bullet = EnemyManager.pool.acquire();
		bullet.setPosition(enemy.posX + 10, enemy.posY + 10);
		EnemyManager.handleHit(enemy, canDrop);
	}

	@Test
	public void killsDropPickupsWhereTheEnemyDied() {
		Phone.enemyParts();

		// every fifth wave, a small enemy's kill drops power beside its centre
		shoot(enemy(3, 100, 60), false);
		assertTrue(BossBulletSpawner.powerDrop);
		assertEquals(125, BossBulletSpawner.targetX);
		assertEquals(75, BossBulletSpawner.targetY);
		assertEquals(200, MainCanvas.score);

		// a boss plane drops a heal on every second kill, unless hits and lives are both full
		PlayerPlane.lives = 1;
		PlayerPlane.remainingHits = 3;
		shoot(enemy(2, 60, 100), true);
		assertTrue(BossBulletSpawner.healDrop);
		BossBulletSpawner.healDrop = false;
		EnemyManager.shotCount = 0;
		new CollisionHandler("/image/bullet/md.png");
		SpriteNode plane = enemy(2, 60, 100);
		CollisionHandler.bulletPool.acquire().setPosition(70, 110);
		CollisionHandler.checkHit(plane, true);
		assertTrue(BossBulletSpawner.healDrop);

		// the final boss stays where it died, and a volley that kills it scores the kill once
		int score = MainCanvas.score;
		Boss boss = new Boss("/image/boss/level1/bigboss.png", 1);
		SpriteNode body = (SpriteNode) Phone.get(Boss.class, boss, "body");
		body.health = 1;
		body.posX = 60;
		body.posY = 100;
		EnemyManager.pool.acquire().setPosition(80, 110);
		EnemyManager.pool.acquire().setPosition(90, 110);
		boss.paint(Image.createImage(240, 320).getGraphics());
		assertEquals(score + 1000, MainCanvas.score);

		// with no bombs left, a boss kill may drop a bomb at its centre
		MainCanvas.bombs = 0;
		while (!BossBulletSpawner.bombDrop) {
			shoot(enemy(4, 40, 200), true);
		}
		assertEquals(55, BossBulletSpawner.targetX);
		assertEquals(215, BossBulletSpawner.targetY);

		// a score of 50000 drops a life at the left edge
		MainCanvas.score = 49900;
		shoot(enemy(4, 40, 200), true);
		assertTrue(BossBulletSpawner.lifeDrop);
		assertEquals(0, BossBulletSpawner.targetX);
		assertEquals(120, BossBulletSpawner.targetY);
	}
}
