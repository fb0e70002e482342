/*
 * Runs a pool of four effect sprites shown beside a boss, all cut from one image that holds three
 * frames side by side. The constructor builds the pool. updateAndPaint is called once per frame
 * and does four things in order: it spawns sprites from flags that LevelScene sets for the given
 * boss type, then clears those flags; it releases sprites that have left the screen and checks
 * each one against the player; it draws, moves and animates the active sprites; and it records a
 * single hit point per sprite in the static hit, hitX and hitY fields. The list, the cursor and
 * the hit fields are static, so every instance shares them.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public final class BossEffects {
	private SpriteNode[] sprites;
	private Image image;

	/**
	 * Frames 0 and 1 alternate while idle; the hit sequence holds frame 2 for two steps.
	 */
	private int[] frameIdle = new int[] { 0, 1 };
	private int[] frameHit = new int[] { 2, 2 };

	/**
	 * Static, so building a second instance replaces the pool that every instance walks.
	 */
	private static SpriteList spriteList;
	private static SpriteNode cursor;

	private int frameHeight, frameWidth;
	private int activeCount, count;
	/**
	 * Set by recordHit; only the constructor clears it here.
	 */
	static boolean hit;
	static int hitX, hitY;

	BossEffects(String imagePath) {
		hit = false;

		try {
			image = Image.createImage(imagePath);
		} catch (IOException e) {
			System.out.println("An exception in besideboss");
		}

		sprites = new SpriteNode[4];
		for (int i = 0; i < sprites.length; i++) {
			// Each frame is a third of the image width; for example, a 90 px image gives 30 px
			// frames.
			sprites[i] = new SpriteNode(image, image.getWidth() / 3, image.getHeight());
			sprites[i].setFrameSequence(frameIdle);
			sprites[i].group = 4;
			sprites[i].setVisible(false);
		}
		spriteList = new SpriteList(sprites);
		frameHeight = image.getHeight();
		frameWidth = image.getWidth() / 3;
		image = null;
	}

	final void release() {
		if (image != null) {
			image = null;
		}
		if (sprites != null) {
			for (int i = sprites.length - 1; i >= 0; i--) {
				sprites[i] = null;
			}
			sprites = null;
		}
		if (spriteList != null) {
			spriteList = null;
		}
		if (cursor != null) {
			cursor = null;
		}

		frameIdle = null;
		frameHit = null;
	}

	private static void recordHit(SpriteNode s) {
		hit = true;
		// The recorded point is the sprite's centre; for example, posX 100 with width 30 gives
		// hitX 115.
		hitX = s.posX + s.getWidth() / 2;
		hitY = s.posY + s.getHeight() / 2;
	}

	private synchronized void spawn(LayerManager layerMan, int x, int y, SpriteList list) {
		// acquire returns null when the pool is exhausted, and then nothing is spawned.
		cursor = list.acquire();
		if (cursor == null) {
			return;
		}
		cursor.posX = x;
		cursor.posY = y;
		cursor.timer = 0;
		cursor.health = 5;
		cursor.setFrameSequence(frameIdle);
		cursor.setVisible(true);
		layerMan.append(cursor);
		cursor.dead = false;
		cursor.done = false;
	}

	final void updateAndPaint(int bossType, Graphics screen, PlayerPlane player) {
		switch (bossType) {
		case 1:
		case 3:
		case 5:
			// Only sprites whose top-left corner lies inside the 240 x 320 screen are counted.
			activeCount = 0;
			// 统计屏幕内的数量
			for (cursor = spriteList.usedHead; cursor != null; cursor = cursor.next) {
				if ((cursor.posY <= 320) && (cursor.posY >= 0) && (cursor.posX >= 0)
						&& (cursor.posX <= 240)) {
					activeCount++;
				}
			}

			// The count is taken before any spawn, so both spawns of a flipped pillar are checked
			// against the same value, which caps the total at about three.
			count = activeCount;
			// Each flag is cleared once handled, so one spawn is handled once. For a flipped pillar, two
			// effects sit 40 px inside the top and bottom of the region, e.g. y 100 and height 120
			// with frame 20 gives 140 and 160. Otherwise one is centred, at 150.
			if (LevelScene.leftSpawned) {
				if (!LevelScene.leftSpawnFlipped) {
					if (count < 3) {
						spawn(LevelScene.layerManager, LevelScene.leftSpawnX,
								LevelScene.leftSpawnY + (LevelScene.leftSpawnHeight - frameHeight) / 2, spriteList);
					}
				} else {
					if (count < 2) {
						spawn(LevelScene.layerManager, LevelScene.leftSpawnX, LevelScene.leftSpawnY + 40, spriteList);
						spawn(LevelScene.layerManager, LevelScene.leftSpawnX,
								LevelScene.leftSpawnY + LevelScene.leftSpawnHeight - frameHeight - 40, spriteList);
					} else if (count < 3) {
						spawn(LevelScene.layerManager, LevelScene.leftSpawnX,
								LevelScene.leftSpawnY + (LevelScene.leftSpawnHeight - frameHeight) / 2, spriteList);
					}
				}
				LevelScene.leftSpawned = false;
				LevelScene.leftSpawnFlipped = false;
			}

			if (LevelScene.rightSpawned) {
				if (!LevelScene.rightSpawnFlipped) {
					if (count < 3) {
						// Right-side effects sit flush with the right edge; for example, x is 210
						// for a 30 px frame.
						spawn(LevelScene.layerManager, 240 - frameWidth,
								LevelScene.rightSpawnY + (LevelScene.rightSpawnHeight - frameHeight) / 2, spriteList);
					}
				} else {
					if (count < 2) {
						spawn(LevelScene.layerManager, 240 - frameWidth,
								LevelScene.rightSpawnY + 40, spriteList);
						spawn(LevelScene.layerManager, 240 - frameWidth,
								LevelScene.rightSpawnY + LevelScene.rightSpawnHeight - frameHeight - 40, spriteList);
					} else if (count < 3) {
						spawn(LevelScene.layerManager, 240 - frameWidth,
								LevelScene.rightSpawnY + (LevelScene.rightSpawnHeight - frameHeight) / 2, spriteList);
					}
				}
				LevelScene.rightSpawned = false;
				LevelScene.rightSpawnFlipped = false;
			}
			break;

		case 2:
		case 4:
			if (LevelScene.leftTopReached) {
				// These start just off the left or right edge, and the movement step below slides
				// them inward.
				spawn(LevelScene.layerManager, -frameWidth, LevelScene.leftTopY, spriteList);
				LevelScene.leftTopReached = false;
			}

			if (LevelScene.rightTopReached) {
				spawn(LevelScene.layerManager, 240, LevelScene.rightTopY, spriteList);
				LevelScene.rightTopReached = false;
			}
			break;

		default:
			break;
		}

		cursor = spriteList.usedHead;
		// A sprite is kept while its right edge is at or past 0, its left edge is within 240 and
		// its top is at or above 320; there is no upper bound, so sprites above the screen stay.
		while (cursor != null) {
			if ((cursor.posY <= 320) && (cursor.posX + cursor.getWidth() >= 0)
					&& (cursor.posX <= 240)) {
			} else {
				spriteList.release(cursor);
			}
			cursor.collideWithPlayer(player);
			cursor = cursor.next;
		}

		cursor = spriteList.usedHead;
		while (cursor != null) {
			cursor.setPosition(cursor.posX, cursor.posY);
			cursor.paint(screen);

			switch (bossType) {
			case 1:
			case 3:
			case 5:
				cursor.posY += 2;
				// These types fall 2 px per step. The timer counts only once the sprite's top is
				// on screen; at 8 it records one hit and moves to 9, which stops both branches.
				if ((cursor.posY >= 0) && (cursor.timer < 8)) {
					cursor.timer++;
				} else if (cursor.timer == 8) {
					recordHit(cursor);
					cursor.timer++;
				}
				break;

			case 2:
			case 4:
				// The sprite steps 6 px inward until it is within 0 to 240 - frameWidth; for
				// example, starting at -30 it takes five steps to reach 0.
				if (cursor.posX < 0) {
					cursor.posX += 6;
				}
				if (cursor.posX > 240 - frameWidth) {
					cursor.posX -= 6;
				}
				cursor.posY += 2;
				// Here the timer counts from spawn regardless of position, so the single hit fires
				// on the fifteenth step.
				if (cursor.timer < 14) {
					cursor.timer++;
				} else if (cursor.timer == 14) {
					recordHit(cursor);
					cursor.timer++;
				}
				break;

			default:
				break;
			}

			// Because of the post-increment, the frame advances on every second call.
			if (cursor.animTick++ == 1) {
				cursor.nextFrame();
				cursor.animTick = 0;
			}

			// A hit shows frame 2 for two calls, then returns to the idle sequence.
			if (cursor.exploding) {
				cursor.setFrameSequence(frameHit);
				cursor.explodeFrame++;
				if (cursor.explodeFrame == 2) {
					cursor.exploding = false;
					cursor.explodeFrame = 0;
					cursor.setFrameSequence(frameIdle);
				}
			}

			EnemyManager.handleHit(cursor, true);
			cursor.takeDamage();

			if (MainCanvas.bigDragon) {
				CollisionHandler.checkHit(cursor, true);
			}
			cursor = cursor.next;
		}
	}
}
