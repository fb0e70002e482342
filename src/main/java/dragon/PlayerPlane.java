/*
 * Player sprite whose position lives in static planeX and planeY, so other classes can read it.
 * Keys move it within bounds that depend on the chosen character. handleInput applies pushes
 * flagged by LevelScene. render copies the position into the sprite, blinks it after a hit and
 * advances the animation. Lives and remaining hits are also static and are reset by each new
 * instance.
 */
package dragon;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerPlane extends Sprite {
	private int idleFrames[] = { 0, 1, 2, 1, 0, 3, 4, 3 };
	private int moveFrames[] = { 0, 1, 0, 2 };

	int currentAction = 0;
	int speed = 6;

	/**
	 * Shared counters. This class decrements remainingHits but never lives.
	 */
	static int lives = 2;
	static int remainingHits = 3;

	private boolean pendingBoost;
	static int planeX;
	static int planeY;
	static int planeWidth;
	static int planeHeight;
	/**
	 * Rewritten on every handleKey call: defaultShootMode (1) for any key, altShootMode (2) for
	 * key code 0.
	 */
	static int shootMode = 2;
	private static int defaultShootMode = 1;
	static int altShootMode = 2;

	private int animTick;

	int hitX;
	int hitY;
	int hitWidth;
	int hitHeight;
	boolean flashing;
	private int flashTick;

	PlayerPlane(Image img, int frameWidth, int frameHeight) {
		super(img, frameWidth, frameHeight);
		// Even selectedIndex uses the eight-frame idle cycle and a narrow collision box. Odd
		// selectedIndex uses the four-frame cycle and keeps the default collision area.
		if (GameScreen2.selectedIndex % 2 == 0) {
			setFrameSequence(idleFrames);
		} else {
			setFrameSequence(moveFrames);
		}

		planeWidth = getWidth();
		planeHeight = getHeight();

		 // Centred horizontally, 10 px above the bottom of a 240 by 320 screen.
		 planeX = (240 - planeWidth) / 2;
		 planeY = 320 - planeHeight - 10;

		// 身体碰撞矩形的更新
		if (GameScreen2.selectedIndex % 2 == 0) {
			if (GameScreen2.genderIndex == 0) {
				// The box is 20 px wide and starts 38 or 47 px into the frame, depending on
				// genderIndex.
				defineCollisionRectangle(38, 0, 20, planeHeight);
			} else {
				defineCollisionRectangle(47, 0, 20, planeHeight);
			}
		}

		// These are static, so each new plane resets the shared hit count and lives.
		lives = 2;
		remainingHits = 3;

		// Both branches differ only in hitY. Width 99 gives hitX = 46.
		if (planeWidth == 99 || planeWidth == 109) {
			hitX = planeWidth / 2 - 3;
			hitY = 17;
			hitWidth = 7;
			hitHeight = 6;
		} else {
			hitX = planeWidth / 2 - 3;
			hitY = 3;
			hitWidth = 7;
			hitHeight = 6;
		}

		// Starts flashing, so the plane blinks as soon as it appears.
		flashing = true;
	}

	/**
	 * At zero hits introActive is set whenever lives >= 0. Lives 0 additionally moves
	 * the plane off screen and ends the game.
	 */
	final void countDown() {
		remainingHits--;
		flashing = true;
		if (lives >= 0 && remainingHits == 0) {
			GameScreen.introActive = true;
		}
		if (lives == 0 && remainingHits == 0) {
			planeX = -200;
			planeY = -200;
			MainCanvas.gameOver = true;
		}
	}

	// 方向键或数字键 2/8/4/6
	final void handleKey(int keyCode, int gameAction) {
		// Each key first resets shootMode, so the alternate mode lasts only until the next key.
		shootMode = defaultShootMode;

		// The raw codes -1 to -4 are matched as direction keys alongside the number keys.
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			move(0);
		} else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
			move(1);
		} else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
			move(2);
		} else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
			move(3);
		} else if (keyCode == 0) {
			shootMode = altShootMode;
		}
	}

	// 游戏区域以外不能移动判断，dir: 0上 1下 2左 3右
	private void move(int dir) {
		switch (dir) {
		case 3:
			if (GameScreen2.genderIndex == 0) {
				if (GameScreen2.selectedIndex % 2 == 0) {
					// Limits are checked before the step, so planeX can pass them by up to speed.
					// Example: limit 141 and planeX 141 end at 147.
					if (planeX <= 240 - getWidth() + 38) {
						planeX += speed;
					}
				} else {
					if (planeX <= 240 - getWidth())
					{
						planeX += speed;
					}
				}
			} else if (GameScreen2.genderIndex == 1) {
				if (GameScreen2.selectedIndex % 2 == 0) {
					if (planeX <= 240 - getWidth() + 41) {
						planeX += speed;
					}
				} else {
					if (planeX <= 240 - getWidth()) {
						planeX += speed;
					}
				}
			}
			break;
		case 2:
			if (GameScreen2.genderIndex == 0) {
				if (GameScreen2.selectedIndex % 2 == 0) {
					// The left limits -38 and -47 equal the collision box offsets set in the
					// constructor for even selectedIndex.
					if (planeX > -38) {
						planeX -= speed;
					}
				} else {
					if (planeX > 0)
					{
						planeX -= speed;
					}
				}
			} else if (GameScreen2.genderIndex == 1) {
				if (GameScreen2.selectedIndex % 2 == 0) {
					if (planeX > -47) {
						planeX -= speed;
					}
				} else {
					if (planeX > 0) {
						planeX -= speed;
					}
				}
			}
			break;
		case 0:
			if (planeY > 0) {
				planeY -= speed;
				// Moving up sets pendingBoost, which handleInput spends as an extra push down when
				// hitFromAbove is set.
				pendingBoost = true;
			}
			break;
		case 1:
			if (planeY <= 320 - getHeight()) {
				planeY += speed;
			}
			break;
		default:
			break;
		}
		// The direction is recorded even when the move was blocked.
		currentAction = dir;
	}

	final void handleInput() {
		// Only the first set LevelScene flag, in this order, is handled per call, and it is
		// cleared.
		if (LevelScene.hitLeftPillar) {
			planeX += speed;
			LevelScene.hitLeftPillar = false;
		} else if (LevelScene.hitRightPillar) {
			planeX -= speed;
			LevelScene.hitRightPillar = false;
		} else if (LevelScene.hitFromAbove) {
			planeY += 2;
			if (pendingBoost) {
				planeY += speed;
				pendingBoost = false;
			}
			// Crossing the bottom edge costs a hit. With zero lives and zero hits the game ends
			// without introActive being set, unlike countDown. At zero hits otherwise, introActive
			// is set. With hits left, the plane jumps to x 130.
			if (planeY + getHeight() > 320) {
				remainingHits--;
				if (lives == 0 && remainingHits == 0) {
					planeX = -200;
					planeY = -200;
					MainCanvas.gameOver = true;
				} else if (lives >= 0) {
					if (remainingHits == 0) {
						GameScreen.introActive = true;
					} else {
						planeX = 130;
					}
				}
			}
			LevelScene.hitFromAbove = false;
		} else if (LevelScene.hitFromBelow) {
			planeY -= 4;
			LevelScene.hitFromBelow = false;
		}

	}

	final void render(Graphics g) {
		setPosition(planeX, planeY);
		// While flashing, the plane paints only on even ticks. flashTick runs from 1 to 16 and
		// then resets, so it paints 8 times across 16 renders.
		if (flashing) {
			flashTick++;
			if (flashTick % 2 == 0) {
				paint(g);
			}
			if (flashTick > 15) {
				flashTick = 0;
				flashing = false;
			}
		} else {
			paint(g);
		}
		// Odd selectedIndex advances a frame every second render; even advances every render.
		if (GameScreen2.selectedIndex % 2 == 1) {
			animTick++;
			if (animTick % 2 == 0) {
				nextFrame();
				animTick = 0;
			}
		} else {
			nextFrame();
		}
	}
}
