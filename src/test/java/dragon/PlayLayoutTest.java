/*
 * Plays level index 0 and checks the level layout. It checks that pillar 0 reads from its map,
 * that the ground layer scrolls and that hero bullets come out. Each of the four power levels
 * fires 1, 2, 4 or 6 bullets a volley. The hero moves on the arrow and number keys and is held
 * within set bounds.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

public class PlayLayoutTest {
	/**
	 * Sets power, lets 600 ms of volleys pass, then counts the non-null slots in the hero bullet
	 * manager's sprites array.
	 */
	private static int volley(int power) {
		MainCanvas.powerLevel = power;
		Phone.sleep(600);
		SpriteNode[] slots = (SpriteNode[]) Phone.get(EnemyManager.class, Phone.stage("playerBullets"), "sprites");
		int filled = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				filled++;
			}
		}
		return filled;
	}

	@Test
	public void layoutScrollsHeroMovesWithinTheScreenAndFires() {
		Phone.play(0, 0);
		LevelScene scene = (LevelScene) Phone.stage("background");
		TiledLayer[] pillars = (TiledLayer[]) Phone.get(LevelScene.class, scene, "leftPillars");
		// level 1 left pillar 0 is 2 x 9 tiles from map15.txt, which holds tile 2 throughout
		assertEquals(9, pillars[0].getRows());
		// Column 1, row 8 is the last cell of the 2 x 9 pillar.
		assertEquals(2, pillars[0].getCell(1, 8));
		TiledLayer[] ground = (TiledLayer[]) Phone.get(LevelScene.class, scene, "particles");
		int y = ground[0].getY();
		Phone.sleep(400);
		// Any change in the ground layer's y within 400 ms shows it scrolls.
		assertTrue(ground[0].getY() != y);

		assertNotNull(EnemyManager.pool.usedHead);
		// while the hero is still near the bottom, where no enemy has come yet to take a life
		assertEquals(1, volley(0));
		assertEquals(2, volley(1));
		assertEquals(4, volley(2));
		assertEquals(6, volley(3));

		int x = PlayerPlane.planeX;
		Phone.hold(Phone.RIGHT, 300);
		assertTrue(PlayerPlane.planeX > x);
		x = PlayerPlane.planeX;
		// 52 moves the hero left, as 50 moves up and 56 down below.
		Phone.hold(52, 300);
		assertTrue(PlayerPlane.planeX < x);
		Phone.hold(Phone.LEFT, 2500);
		// After 2.5 s of LEFT the hero stops at x -38, partly off the left edge.
		assertEquals(-38, PlayerPlane.planeX);
		Phone.hold(50, 4000);
		// Holding up stops at y 0 or a few pixels above, never 6 or more past the top.
		assertTrue(PlayerPlane.planeY <= 0 && PlayerPlane.planeY > -6);
		Phone.hold(56, 300);
		assertTrue(PlayerPlane.planeY > 0);
	}
}
