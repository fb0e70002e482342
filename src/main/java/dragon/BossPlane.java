/*
 * Builds a pool of sprites from one image and places half of them at a time, either as a bottom
 * row that rises off screen or as a staggered group that enters from the upper right at a fixed
 * angle, then plays a second frame sequence and is parked. The constructor fills the inherited
 * frames and buffer arrays and publishes the pool in the static bossList. layoutBosses draws nodes
 * from that pool into buffer and positions them. paintBosses then moves, animates and paints every
 * visible node in the pool's used list.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossPlane extends SpriteGroup {
	/**
	 * Static, so each new BossPlane replaces the pool that layoutBosses and paintBosses use for
	 * every instance.
	 */
	static SpriteList bossList;
	private int speed = 10;
	private int walkFrames[] = { 0, 1 };
	private int diveFrames[] = { 2, 3, 4 };
	private Image sheet;
	private int bossCount;
	public BossPlane(String imagePath, int rows) {
		super();
		try {
			if (sheet == null) {
				sheet = Image.createImage(imagePath);
			}
		} catch (IOException e) {
			System.out.println("构造出错，位置 ：PlaneBoss");
		}
		// rows 1 gives 12 type 1 nodes that are each as wide as the whole image. Any other value
		// gives 18 type 2 nodes that are each image width / rows wide.
		if (rows == 1) {
			bossCount = 12;
		} else {
			bossCount = 18;
		}
		frames = new SpriteNode[bossCount];
		// buffer holds half the pool, so one layout call places 6 or 9 nodes.
		buffer = new SpriteNode[bossCount / 2];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new SpriteNode(sheet, sheet.getWidth() / rows,
					sheet.getHeight());
			// New nodes start left of the screen so unused ones are not seen.
			frames[i].posX = -200;
			frames[i].posY = -20;
			if (rows == 1) {
				frames[i].type = 1;
			} else {
				frames[i].type = 2;
			}
		}
		sheet = null;
		bossList = new SpriteList(frames);
	}

	final void layoutBosses() {
		fillBuffer(bossCount / 2, bossList);

		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i].type == 1) {
				// Type 1 nodes form a row of six centred on a 240-wide screen and resting on the
				// bottom edge at 320. Example: width 30 gives a start x of (240 - 180) / 2 = 30,
				// then 60, 90 and so on.
				buffer[i].posX = (240 - 6 * buffer[0].getWidth()) / 2
						+ i * buffer[i].getWidth();
				buffer[i].posY = 320 - buffer[i].getHeight();

			}

			else {
				// Type 2 nodes come in pairs, at or past the right edge and at or above the top,
				// with a growing timer per pair. Index 8 is the lone ninth node. Example: i = 3
				// gives x 270, y -90 and timer 18.
				if (i < 2) {
					buffer[i].posX = 200 + i * 30;
					buffer[i].posY = -buffer[i].getHeight() - i * 60;
					buffer[i].timer = 20 + 5 * i;
					buffer[i].angle = 220;
				} else if (i < 4) {
					buffer[i].posX = 240 + 30 * (i - 2);
					buffer[i].posY = -30 - 60 * (i - 2);
					buffer[i].timer = 12 + 6 * (i - 2);
					buffer[i].angle = 220;
				} else if (i < 6) {
					buffer[i].posX = 240 + 30 * (i - 4);
					buffer[i].posY = 20 - 60 * (i - 4);
					buffer[i].timer = 20 + 7 * (i - 4);
					buffer[i].angle = 220;
				} else if (i < 8) {
					buffer[i].posX = 240 + 30 * (i - 6) + 30;
					buffer[i].posY = 70 - 60 * (i - 6);
					buffer[i].timer = 12 + 8 * (i - 6);
					buffer[i].angle = 220;
				} else {
					buffer[i].posX = 240 + 30;
					buffer[i].posY = 100;
					buffer[i].timer = 12;
					buffer[i].angle = 220;
				}
				buffer[i].setFrameSequence(walkFrames);
			}
			buffer[i].setVisible(true);
			buffer[i].dead = false;
		}
	}

	final void paintBosses(Graphics g) {
		for (cursor = bossList.usedHead; cursor != null; cursor = cursor.next) {
			if (cursor.isVisible()) {
				if (cursor.type == 1) {
					cursor.posY -= speed;

					// A rising type 1 node is marked dead once it is wholly above the top edge.
					if (cursor.posY <= -cursor.getHeight()) {
						cursor.dead = true;
					}
				} else {
					// timer drives three phases. While positive, the node flies straight and
					// counts down. At zero it switches to diveFrames and drops to -1, so the
					// switch happens once. While negative, the node plays the dive frames until
					// getFrame reports 2, then it is hidden, parked and marked dead.
					if (cursor.timer > 0) {

						// The Angles values are divided by 100000, so with speed 10 each tick
						// moves about 10 px along angle.
						cursor.posX += speed * Angles.sin(cursor.angle)
								/ 100000;
						cursor.posY -= speed * Angles.cos(cursor.angle)
								/ 100000;
						cursor.timer--;
						cursor.nextFrame();
					}

					else if (cursor.timer == 0) {
						cursor.setFrameSequence(diveFrames);
						cursor.timer--;
					}

					else if (cursor.timer < 0) {
						if (cursor.getFrame() == 2) {
							cursor.posX = -200;
							cursor.posY = -600;
							cursor.setVisible(false);
							cursor.dead = true;
						}
						cursor.nextFrame();
					}
				}
				// posX and posY are the node's own fields, so setPosition must copy them into the
				// sprite before paint.
				cursor.setPosition(cursor.posX, cursor.posY);
				cursor.paint(g);
			}
		}

	}

}
