/*
 * A SpriteNode subtype with no added state, so that pool entries can be cast back to it in
 * ExplosionPool.spawn.
 */
package dragon;

import javax.microedition.lcdui.Image;

public final class ExplosionSprite extends SpriteNode {

	public ExplosionSprite(Image img, int frameWidth, int frameHeight) {
		super(img, frameWidth, frameHeight);
	}
}
