/*
 * Extends the MIDP Sprite with a logical position, list links and per-enemy state. It also holds
 * the shared bomb-damage and player-contact rules that the hazard and boss classes call.
 */
package dragon;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteNode extends Sprite
{
    /**
     * Links for SpriteList pools; BossBulletSpawner walks next from usedHead.
     */
    SpriteNode next;
    SpriteNode prev;
    /**
     * Logical position. Callers copy it into the Sprite with setPosition before painting.
     */
    int posX;
    int posY;
    int angle;
    int value;
    int delay;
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
            // Worked case: health 8 takes two passes, from 8 to 2 and then to -4. After that, dead
            // keeps later passes from hitting it again.
            if(!dead && !done) {
                health -= 6;
                done = true;
                if(health <= 0) {
                    ExplosionPool.spawn(LevelScene.layerManager, posX + (getWidth() - ExplosionPool.frameWidth) / 2, posY + (getHeight() - ExplosionPool.frameHeight) / 2);
                    posX = -300;
                    posY = -100;
                    setVisible(false);
                    done = false;
                    dead = true;
                }
            }
        }
    }

    final void collideWithPlayer(PlayerPlane actor)
    {
        if(!actor.flashing) {
            // Tests this sprite's whole frame against the actor's hit box, using the Sprite's
            // painted position rather than posX and posY. The test is skipped while the actor is
            // flashing.
            if(getX() < actor.getX() + actor.hitX + actor.hitWidth && getX() + getWidth() > actor.getX() + actor.hitX && getY() < actor.getY() + actor.hitY + actor.hitHeight && getY() + getHeight() > actor.getY() + actor.hitY) {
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
