/*
 * Shared helpers for pooled sprite lists: loading frames, colliding a list with the player,
 * moving, culling and drawing lists, aiming by angle and filling a buffer from a pool. The list
 * helpers walk SpriteList.usedHead through the single static cursor, so two walks must not
 * overlap, and each walk leaves cursor at null. frames and buffer are not created here, so they
 * must be allocated before loadFrames or fillBuffer is called. computeAngle turns two points into
 * whole degrees using an integer square root and a search of Angles.table.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteGroup {
	SpriteNode[] frames, buffer;
	private int[] frameSeq;
	private Image image;
	int width, height;
	private int bufferIndex;
	static SpriteNode cursor;

	/**
	 * A frameCount of 1 or 2 gives that many frames, and any other value gives three. Cells are
	 * the image width divided by frameCount, while width and height keep the full image size; for
	 * example, a 96 px image with 3 frames has 32 px cells and width 96.
	 */
	final void loadFrames(String imagePath, int frameCount) {
		if (frameCount == 2) {
			frameSeq = new int[] { 0, 1 };
		} else if (frameCount == 1) {
			frameSeq = new int[] { 0 };
		} else {
			frameSeq = new int[] { 0, 1, 2 };
		}
		try {
			image = Image.createImage(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int imgW = image.getWidth();
		int imgH = image.getHeight();
		int cellW = imgW / frameCount;
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new SpriteNode(image, cellW, imgH);
			// New frames are parked off screen until they are placed.
			frames[i].posX = -200;
			frames[i].posY = -20;
			frames[i].setFrameSequence(frameSeq);
		}
		width = image.getWidth();
		height = image.getHeight();
		image = null;
	}

	// 判断两碰撞对象碰撞
	final void handleCollisions(PlayerPlane actor, SpriteList sprites) {
		if (GameScreen.heroDestroyed) {
			return;
		}
		cursor = sprites.usedHead;
		if (actor.flashing)
			return;
		while (cursor != null) {
			int lx1 = cursor.getX();
			int lx2 = lx1 + cursor.getWidth();
			int ly1 = cursor.getY();
			int ly2 = ly1 + cursor.getHeight();
			// The player's hit box is an offset rectangle inside the plane sprite.
			int tx1 = actor.getX() + actor.hitX;
			int tx2 = tx1 + actor.hitWidth;
			int ty1 = actor.getY() + actor.hitY;
			int ty2 = ty1 + actor.hitHeight;
			// The comparisons are strict, so rectangles that only touch edges do not collide.
			boolean hasCollision = (lx1 < tx2) && (lx2 > tx1) && (ly1 < ty2) && (ly2 > ty1);
			if (hasCollision) {
				actor.countDown();
				// The explosion is centred on the plane; for example, a 40 px plane with a 20 px
				// explosion frame gives planeX + 10.
				int explodeX = PlayerPlane.planeX + (actor.getWidth() - ExplosionPool.frameWidth) / 2;
				int explodeY = PlayerPlane.planeY + (actor.getHeight() - ExplosionPool.frameHeight) / 2;
				ExplosionPool.spawn(LevelScene.layerManager, explodeX, explodeY);
				cursor.posX = -400;
				cursor.posY = -400;
				sprites.release(cursor);
			}
			cursor = cursor.next;
		}
	}

	static boolean isOffscreen(SpriteNode node) {
		if ((node.posY + node.getHeight() < 0) || (node.posY > 320)
				|| (node.posX + node.getWidth() < 0) || (node.posX > 240)) {
			// Resetting the angle as a side effect makes a reused sprite start by moving straight
			// down.
			node.angle = 0;
			return true;
		} else {
			return false;
		}
	}

	static void paintList(Graphics screen, SpriteList sprList) {
		cursor = sprList.usedHead;
		while (cursor != null) {
			cursor.setPosition(cursor.posX, cursor.posY);
			// Sprites in PoolSpawner.pool are drawn only on odd timer values, but their frames still
			// advance.
			if ((sprList.equals(PoolSpawner.pool)) && (cursor.timer % 2 != 1)) {
			} else {
				cursor.paint(screen);
			}
			cursor.nextFrame();
			cursor = cursor.next;
		}
	}

	// 回收离开屏幕的精灵
	static void removeOffscreen(SpriteList spList) {
		cursor = spList.usedHead;
		while (cursor != null) {
			if (isOffscreen(cursor)) {
				spList.release(cursor);
			}
			cursor = cursor.next;
		}
	}

	static void updatePositions(SpriteList spList, int speed) {
		int sin, cos;
		cursor = spList.usedHead;
		while (cursor != null) {
			if (GameScreen.bombActive) {
				// While a bomb is active, every sprite in the list explodes where it is and is
				// released, but it is still moved once in this pass.
				ExplosionPool.spawn(LevelScene.layerManager, cursor.posX, cursor.posY);
				// 子弹消失后爆炸
				spList.release(cursor);
			}
			if (cursor.angle == 0) {
				cursor.posY += speed;
			} else {
				// A nonzero angle moves the sprite against the sin/cos direction, and dividing by
				// 100000 brings the result back to pixels.
				sin = Angles.sin(cursor.angle);
				cos = Angles.cos(cursor.angle);
				cursor.posY -= speed * sin / 100000;
				cursor.posX -= speed * cos / 100000;
			}
			cursor = cursor.next;
		}
	}

	/**
	 * dx is x1 - x2 and dy is y2 - y1. The acute angle comes from dy over the distance, scaled by
	 * 100000, and is then mapped by quadrant. For example, dx 3 and dy 4 give a squared distance
	 * of 25; Newton steps 12, 7, 5 give 5, the search value is 80000, and quadrant 4 returns 360
	 * minus the found index.
	 */
	final int computeAngle(int x1, int x2, int y1, int y2) {
		int dx = x1 - x2;
		int dy = y2 - y1;
		int quadrant;

		// 计算象限
		if (dx >= 0)
			if (dy >= 0)
				quadrant = 4; // 右下
			else
				quadrant = 1; // 右上
		else if (dy >= 0)
			quadrant = 3; // 左下
		else
			quadrant = 2; // 左上

		int numerator = dy * 100000;
		int denominator = dx * dx + dy * dy;
		int ratio;

		// A distance of 0 or 1 uses 1 as the divisor, which avoids dividing by zero.
		if (denominator <= 1) {
			ratio = 1;
		} else {
			// 牛顿开方迭代
			long sqrtVal = denominator / 2;
			while ((sqrtVal * sqrtVal) - denominator > 1) {
				sqrtVal = (sqrtVal + (denominator / sqrtVal)) / 2;
			}
			ratio = (int) sqrtVal;
		}

		// 根据 dy/distance 求出锐角角度
		int searchValue = Math.abs(numerator / ratio);
		int[] tbl = Angles.table;

		// 在表中查找最接近的值，得到角度索引
		int angleIndex = -1;
		int lo = 0, hi = tbl.length - 1;
		while (lo <= hi) {
			int mid = (lo + hi) / 2;
			if (searchValue == tbl[mid]) {
				angleIndex = mid;
				break;
			}
			if (searchValue >= tbl[mid] && searchValue <= tbl[mid + 1]) {
				angleIndex = mid;
				break;
			} else if (searchValue <= tbl[mid] && searchValue >= tbl[mid - 1]) {
				angleIndex = mid;
				break;
			} else if (searchValue > tbl[mid]) {
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}

		// 象限转换: 象限1(右上)=90-0, 象限2(左上)=90-180, 象限3(左下)=270-180, 象限4(右下)=270-360
		int result;
		switch (quadrant) {
		case 1:
			result = angleIndex;
			break;
		case 2:
			result = 180 - angleIndex;
			break;
		case 3:
			result = 180 + angleIndex;
			break;
		default:
			result = 360 - angleIndex;
			break;
		}

		return result;
	}

	/**
	 * The buffer is cleared, then filled with up to spriteCount acquired sprites, or fewer if the
	 * pool runs out; the index is reset for the next call.
	 */
	final void fillBuffer(int spriteCount, SpriteList spList) {
		// 先把buffer清空
		for (int i = buffer.length - 1; i >= 0; i--) {
			if (buffer[i] != null) {
				buffer[i] = null;
			}
		}
		// 从自由链表中取出sprite放入缓冲里面
		cursor = spList.acquire();
		while (cursor != null) {
			buffer[bufferIndex++] = cursor;
			// 一次最多只取spriteCount个
			if (bufferIndex >= spriteCount) {
				break;
			}
			cursor = spList.acquire();
		}
		bufferIndex = 0;

	}

	// 回收资源
	final void release(SpriteList spList) {
		try {
			if (image != null) {
				image = null;
			}
			if (buffer != null) {
				for (int i = buffer.length - 1; i >= 0; i--) {
					buffer[i] = null;
				}
				buffer = null;
			}
			if (frames != null) {
				for (int i = frames.length - 1; i >= 0; i--) {
					frames[i] = null;
				}
				frames = null;
			}
			if (cursor != null) {
				cursor = null;
			}
		} catch (Exception e) {
			System.out.println("清空资源时发生异常 02");
		}

	}
}
