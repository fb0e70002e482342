/*
 * Loads one five-frame explosion sheet, cuts it into a fixed set of sprites parked off screen and
 * puts them in a static pool. spawn takes one sprite from that pool, rewinds it and appends it to
 * a LayerManager at a given point. Frame size and the last spawned sprite sit in static fields,
 * and release drops the references held here.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public final class ExplosionPool   {
	private Image sheet;
	private int screenWidth;
	private ExplosionSprite[] sprites;
	private int frameSequence[] = { 0, 1, 2, 3, 4 };
	
	static int frameWidth;
	static int frameHeight;
	static ExplosionSprite currentSprite;
	static SpriteList spritePool;
	int nextIndex;

	 ExplosionPool(String sheetPath) {
		// Fixed at 240, so only the 30-sprite branch below runs.
		screenWidth = 240;
		try {
			sheet = Image.createImage(sheetPath);
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}

if (screenWidth == 128) {
	sprites = new ExplosionSprite[12];
} else if (screenWidth == 176) {
	sprites = new ExplosionSprite[18];
} else if (screenWidth == 240) {
	sprites = new ExplosionSprite[30];
}

for (int i = 0; i < sprites.length; i++) {
	sprites[i] = new ExplosionSprite(sheet, sheet.getWidth() / 5,
			sheet.getHeight());
	sprites[i].setFrameSequence(frameSequence);
	sprites[i].posX = -200;
	sprites[i].posY = -20;
}

// The pool is built only when none exists, so a later instance keeps the earlier sprites unless
// release has cleared spritePool.
if (spritePool == null) {
	spritePool = new SpriteList(sprites);
}

frameWidth = sheet.getWidth() / 5;
frameHeight = sheet.getHeight();
sheet = null;
	}

	final void release() {
if (sheet != null) {
	sheet = null;
}
if (spritePool != null) {
	spritePool = null;
}
if (sprites != null) {
	for (int i = sprites.length - 1; i >= 0; i--) {
		sprites[i] = null;
	}
	sprites = null;
}
if (currentSprite != null) {
	currentSprite = null;
}
	}

	static void spawn(LayerManager mgr, int posX, int posY) {
		// When acquire returns null, nothing is spawned and currentSprite is left null.
		currentSprite = (ExplosionSprite) spritePool.acquire();
		if (currentSprite != null) {

			currentSprite.setFrame(0);
			currentSprite.timer = 0;
			currentSprite.setVisible(true);
			currentSprite.posX = posX;
			currentSprite.posY = posY;
			mgr.append(currentSprite);
		}
	}
}
