/*
 * Builds and runs one wave of small enemies. The constructor sets the sprite count and fall speed
 * from kind and GameScreen2.progress. layout places the sprites above the top edge in rows of
 * three. Each frame, advance moves the visible sprites down and paint runs hit and damage checks,
 * plays the dying frame and hides finished sprites. count and spacing are static, so constructing
 * another wave changes the values that layout uses for every instance.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//小怪
public final class WaveSprites {
	SpriteNode[] sprites;
	private Image image;

	// 用于动画逐帧播放
	private int[] frameAll = new int[] { 0, 1 };
	private int[] frameDying = new int[] { 2 };

	private static int count, spacing;
	private int screenWidth = 240, speed = 6, kind;

	/**
	 * Kinds up to 2 fall 6 px per step, others 7. Progress 0 uses 1 to 3 sprites, otherwise 3 to 12. A
	 * kind outside 1 to 5 keeps the previous count.
	 */
	WaveSprites(String imagePath, int kind1) {
		kind = kind1;
		if (kind1 <= 2) {
			speed = 6;
		} else {
			speed = 7;
		}
		if (GameScreen2.progress == 0) {
			if (kind1 == 1) {
				count = 1;
			} else if (kind1 < 4) {
				count = 2;
			} else {
				count = 3;
			}
		} else {
			if (kind1 == 1) {
				count = 3;
			} else if (kind1 == 2 || kind1 == 3) {
				count = 6;
			} else if (kind1 == 4) {
				count = 9;
			} else if (kind1 == 5) {
				count = 12;
			}
		}

		if (image == null) {
			try {
				image = Image.createImage(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (sprites == null) {
			sprites = new SpriteNode[count];

			for (int i = sprites.length - 1; i >= 0; i--) {
				// Frames are a third of the image width, but only frames 0 to 2 are used.
				sprites[i] = new SpriteNode(image, image.getWidth() / 3, image.getHeight());
				sprites[i].setFrameSequence(frameAll);
				sprites[i].posX = -sprites[i].getWidth();
				sprites[i].posY = -sprites[i].getHeight();
				sprites[i].setFrameSequence(frameAll);
				sprites[i].setVisible(false);
				sprites[i].group = 3;
			}
		}

		// For example, a 60 px wide image gives a spacing of 80 + 20 = 100.
		spacing = (220 - image.getWidth()) / 2;

		spacing = spacing + image.getWidth() / 3;

		image = null;
	}

	// 清空方法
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
		frameAll = null;
	}

	// 初始化小怪位置
	final void layout() {
		for (int i = 0; i < sprites.length; i++) {
			if (GameScreen2.progress == 0) {
				if (kind == 1) {// 单个小怪居中
					sprites[i].posX = (screenWidth - sprites[i].getWidth()) / 2;
				} else if (kind < 4) {
					if (i == 0) {
						sprites[i].posX = 0;
					} else if (i == 1) {
						sprites[i].posX = screenWidth - sprites[i].getWidth();
					}
				} else {
					if (i == 0) {
						sprites[i].posX = 0;
					} else if (i == 1) {
						sprites[i].posX = (screenWidth - sprites[i].getWidth()) / 2;
					} else if (i == 2) {
						sprites[i].posX = screenWidth - sprites[i].getWidth();
					}
				}
				// At progress 0 all sprites share one row; for example, height 30 with count 3
				// gives -88.
				sprites[i].posY = -sprites[i].getHeight() * count + 2;
			} else {
				if (kind == 1) {
					// Three sprites spaced evenly around the centre; for example, with spacing 100
					// they land at -30, 70 and 170.
					sprites[i].posX = (screenWidth - spacing * 3) / 2 + spacing * i;
				} else if (kind == 2 || kind == 3) {// 从两侧
					// With count 6, indices 0 to 2 step in from the left and 3 to 5 step in from
					// the right edge.
					if (i < count / 2) {
						sprites[i].posX = spacing * i;
					} else {
						sprites[i].posX = screenWidth - sprites[i].getWidth() - spacing * (i - 3);
					}
				} else if (kind == 4) {
					// Row i / 3: the first counts in from the left, the second is centred and the
					// last counts in from the right edge.
					if (i / 3 == 0) {
						sprites[i].posX = spacing * i;
					} else if (i / 3 == 1) {
						sprites[i].posX = (screenWidth - spacing * 3) / 2 + spacing * (i - 3);
					} else if (i / 3 == 2) {
						sprites[i].posX = screenWidth - sprites[i].getWidth() - 10 - spacing * (i - 6);
					}
				} else if (kind == 5) {
					if (i / 3 == 0) {
						sprites[i].posX = spacing * i;
					} else if (i / 3 == 1) {
						sprites[i].posX = (screenWidth - spacing * 3) / 2 + spacing * (i - 3);
					} else if (i / 3 == 2) {
						sprites[i].posX = (screenWidth - spacing * 3) / 2 + spacing * (i - 6);
					} else if (i / 3 == 3) {
						sprites[i].posX = screenWidth - sprites[i].getWidth() - 10 - spacing * (i - 9);
					}
				}
				// 每三个一排，逐排放在屏幕上方
				sprites[i].posY = -sprites[i].getHeight() * (i / 3 + 1) + 2;
			}
			sprites[i].setVisible(true);
			sprites[i].setFrameSequence(frameAll);
			// Clearing these lets a sprite from an earlier wave be laid out again.
			sprites[i].health = 0;
			sprites[i].dead = false;
			sprites[i].done = false;
			sprites[i].exploding = false;
			sprites[i].explodeFrame = 0;
		}
	}

	// 不断往下
	final void advance() {
		for (int i = sprites.length - 1; i >= 0; i--) {
			if (sprites[i].isVisible()) {
				sprites[i].posY += speed;
			}
		}
	}

	// 绘制小怪
	final void paint(Graphics g) {
		for (int i = sprites.length - 1; i >= 0; i--) {
			if (sprites[i].isVisible()) {
				sprites[i].setPosition(sprites[i].posX, sprites[i].posY);
				EnemyManager.handleHit(sprites[i], false);
				sprites[i].takeDamage();

				if (MainCanvas.bigDragon) {
					CollisionHandler.checkHit(sprites[i], false);
				}
				// 播放死亡动画
				if (sprites[i].exploding) {
					sprites[i].setFrameSequence(frameDying);
					sprites[i].explodeFrame++;
					// 死亡动画播放完了才回收
					if (sprites[i].explodeFrame == 4) {
						sprites[i].exploding = false;
						sprites[i].explodeFrame = 0;
						sprites[i].setFrameSequence(frameAll);
						sprites[i].posX = -200;
						sprites[i].posY = -200;
						sprites[i].stage = 0;
						sprites[i].setVisible(false);
					}
				}
				sprites[i].paint(g);
				sprites[i].nextFrame();
			}
		}
	}
}
