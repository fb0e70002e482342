package dragon;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite with list links and per-object game state, shared by every kind of on-screen object.
 */
public class SpriteNode extends Sprite
{
    SpriteNode next;
    SpriteNode prev;
    int posX;
    int posY;
    int angle;
    int value;
    int layerId;
    int timer;
    int stage;
    boolean active;
    int health;
    boolean exploding;
    int explodeFrame;
    int animTick;
    int group;
    int type;
    boolean dead;
    boolean done;

    SpriteNode(Image image, int w, int h)
    {
        super(image, w, h);
        active = true;
        angle = 90;
    }

    /**
     * done lets a single bombActive pass deal its 6 damage only once.
     */
    final void takeDamage() {
        if(GameScreen.bombActive) {
            exploding = true;
            if(!dead && !done) {
                health -= 6;
                done = true;
                if(health <= 0) {
                    SpriteNode sprite = this;
                    ExplosionPool.spawn(LevelScene.layerManager, sprite.posX + (sprite.getWidth() - ExplosionPool.frameWidth) / 2, sprite.posY + (sprite.getHeight() - ExplosionPool.frameHeight) / 2);
                    sprite.posX = -300;
                    sprite.posY = -100;
                    sprite.setVisible(false);
                    // The sprite is left with dead true and done false, so later passes skip it
                    // until dead is cleared.
                    sprite.dead = false;
                    sprite.done = false;
                    dead = true;
                }
            }
        }
    }

    final void collideWithPlayer(PlayerPlane actor)
    {
        if(!actor.flashing) {
            Layer sprite = this;
            PlayerPlane sprite1 = actor;
            // This is an axis-aligned overlap test between this sprite's bounds and the actor's
            // hit box.
            boolean flag = sprite.getX() < sprite1.getX() + sprite1.gunX + sprite1.gunSpacing && sprite.getX() + sprite.getWidth() > sprite1.getX() + sprite1.gunX && sprite.getY() < sprite1.getY() + sprite1.gunOffset + sprite1.gunStep && sprite.getY() + sprite.getHeight() > sprite1.getY() + sprite1.gunOffset;
            if(flag) {
                // On contact both the player and this sprite explode. The sprite is then parked
                // off screen and hidden at stage 0.
                actor.countDown();
                ExplosionPool.spawn(LevelScene.layerManager, PlayerPlane.planeX + (actor.getWidth() - ExplosionPool.frameWidth) / 2, PlayerPlane.planeY + (actor.getHeight() - ExplosionPool.frameHeight) / 2);
                ExplosionPool.spawn(LevelScene.layerManager, posX + (getWidth() - ExplosionPool.frameWidth) / 2, posY + (getHeight() - ExplosionPool.frameHeight) / 2);
                posX = -400;
                posY = -200;
                setVisible(false);
                stage = 0;
            }
        }
    }
}
