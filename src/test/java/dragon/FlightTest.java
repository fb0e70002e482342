package dragon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Where waves, pickups and the hero's hit box are on the screen. */
public class FlightTest {
	@Before
	public void level() {
		Phone.enemyParts();
	}

	/** A 99 px wide hero of five frames, as the male knight's sheet. */
	private static PlayerPlane hero() {
		return new PlayerPlane(Image.createImage(5 * 99, 40), 99, 40);
	}

	@Test
	public void laterWavesOfNineAndTwelveComeOnScreenAndALaidOutWaveIsAlive() {
		GameScreen2.progress = 3;
		for (int kind = 4; kind <= 5; kind++) {
			WaveSprites wave = new WaveSprites("/image/boss/level" + kind + "/wowo.png", kind);
			wave.layout();
			for (int i = 0; i < wave.sprites.length; i++) {
				SpriteNode sprite = wave.sprites[i];
				assertTrue(kind + "/" + i, sprite.posX > -sprite.getWidth() && sprite.posX < 240);
			}
		}

		// a bomb kills one of the wave, which is hidden in the middle of dying
		WaveSprites wave = new WaveSprites("/image/boss/level1/wowo.png", 1);
		wave.layout();
		GameScreen.bombActive = true;
		wave.sprites[0].takeDamage();
		GameScreen.bombActive = false;
		wave.layout();
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 5; i++) {
			wave.paint(g);
		}
		assertTrue(wave.sprites[0].isVisible());
	}

	@Test
	public void aPickupFlyingUpTurnsBackAtTheTop() {
		BossBulletSpawner heals = new BossBulletSpawner(Image.createImage(20, 20), 1);
		PlayerPlane hero = hero();
		hero.setPosition(0, 1000);
		heals.spawn(110, 0);
		SpriteNode heal = heals.pool.usedHead;
		heal.angle = 20;
		for (int i = 0; i < 60; i++) {
			heals.updateSprites(hero);
			assertTrue("tick " + i, heal.posY >= 0);
		}
	}

	@Test
	public void anEnemyTouchesTheHeroOnlyInsideItsHitBox() {
		PlayerPlane hero = hero();
		hero.setPosition(100, 200);
		hero.flashing = false;
		SpriteNode enemy = new SpriteNode(Image.createImage(20, 20), 20, 20);
		// the hit box is 7 x 6 px at 46, 17 in the hero: this enemy ends 7 px above it
		enemy.setPosition(140, 190);
		enemy.collideWithPlayer(hero);
		assertFalse(hero.flashing);
		enemy.setPosition(140, 210);
		enemy.collideWithPlayer(hero);
		assertTrue(hero.flashing);
	}
}
