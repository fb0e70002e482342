package dragon;

import javax.microedition.lcdui.Image;

/**
 * A pool of drifting pickups. The type given at construction decides what touching the player
 * does: 1 raises remainingHits, 2 adds powerLevel, 3 adds a bomb and 4 raises lives.
 */
public final class BossBulletSpawner extends SpriteGroup
{
    SpriteList pool;
    private SpriteNode sprite;
    private int side;
    static boolean healDrop;
    static int targetX;
    static int targetY;
    static boolean powerDrop;
    static boolean lifeDrop;
    static boolean bombDrop;
    static boolean bombInPlay;

    public BossBulletSpawner(Image spriteImage, int bulletType)
    {
        // Types below 3 get six pooled sprites. Other types get one, so at most one of them is out
        // at a time.
        if(bulletType < 3) {
            frames = new SpriteNode[6];
        } else {
            frames = new SpriteNode[1];
        }
        for(int i = 0; i < frames.length; i++) {
            frames[i] = new SpriteNode(spriteImage, spriteImage.getWidth(), spriteImage.getHeight());
            frames[i].posX = -200;
            frames[i].posY = -20;
            frames[i].type = bulletType;
        }
        pool = new SpriteList(frames);
        bombInPlay = false;
    }

    static void setTarget(int x, int y)
    {
        healDrop = true;
        targetX = x;
        targetY = y;
    }

    final void spawn(int x, int y)
    {
        // The pool may be exhausted. In that case nothing is spawned and the call has no effect.
        sprite = pool.acquire();
        if(sprite != null) {
            sprite.posX = x + 10;
            sprite.posY = y + 15;
            sprite.timer = 240;
            // The two start headings mirror each other about the vertical, so a pickup leaves to
            // one side or the other at random.
            side = GameUtils.randomInt(0, 1);
            if(side == 0) {
                sprite.angle = 200;
            }
            else {
                sprite.angle = 340;
            }
            // bombInPlay marks a type 3 pickup as in play until it is collected or returned to the
            // pool.
            if(sprite.type == 3) {
                bombInPlay = true;
            }
            sprite.setVisible(true);
        }
    }

    final void updateSprites(PlayerPlane actor)
    {
        for(sprite = pool.usedHead; sprite != null;) {
            // For 240 ticks the sprite bounces inside the screen. After that it stops bouncing and
            // drifts until it is off screen, and only then goes back to the pool.
            if(sprite.timer <= 0) {
                if(SpriteGroup.isOffscreen(sprite)) {
                    sprite.posX = -200;
                    sprite.posY = -100;
                    sprite.setVisible(false);
                    pool.release(sprite);
                    if(sprite.type == 3) {
                        bombInPlay = false;
                    }
                }
                else {
                    sprite.posY -= 3 * Angles.sin(sprite.angle) / 100000;
                    sprite.posX -= 3 * Angles.cos(sprite.angle) / 100000;
                }
            }
            else {
                sprite.posY -= 3 * Angles.sin(sprite.angle) / 100000;
                sprite.posX -= 3 * Angles.cos(sprite.angle) / 100000;
                // The side walls swap 200 and 340. The top edge sends 20 to 340 and 160 to 200; the
                // bottom edge sends 340 to 20 and any other heading to 160. All use a 6 px margin on
                // the 240 x 314 area.
                if(sprite.posX <= 6 || sprite.posX >= 240 - sprite.getWidth() - 6) {
                    if(sprite.angle == 200) {
                        sprite.angle = 340;
                    }
                    else {
                        sprite.angle = 200;
                    }
                } else if(sprite.posY <= 6) {
                    if(sprite.angle == 20) {
                        sprite.angle = 340;
                    }
                    else if(sprite.angle == 160) {
                        sprite.angle = 200;
                    }
                } else if(sprite.posY + sprite.getHeight() >= 314) {
                    if(sprite.angle == 340) {
                        sprite.angle = 20;
                    }
                    else {
                        sprite.angle = 160;
                    }
                }
                if(sprite.collidesWith(actor, true)) {
                    if(sprite.type == 1) {
                        // At the cap (lives 2, remainingHits 3) the pickup gives 300 points
                        // instead. Hits over 3 carry into lives; for example, 4 hits become
                        // lives +1 and 1 hit.
                        if(PlayerPlane.lives == 2 && PlayerPlane.remainingHits == 3) {
                            MainCanvas.score = MainCanvas.score + 300;
                        }
                        else {
                            PlayerPlane.remainingHits++;
                            if (PlayerPlane.remainingHits > 3) {
                                PlayerPlane.lives += PlayerPlane.remainingHits / 3;
                                PlayerPlane.remainingHits %= 3;
                            }
                        }
                    }
                    else if(sprite.type == 2) {
                        // A fourth power level, or one picked up while the big dragon flies,
                        // becomes 300 points.
                        if (MainCanvas.powerLevel < 3 && !MainCanvas.bigDragon) {
                            MainCanvas.powerLevel++;
                        }
                        else {
                            MainCanvas.score = MainCanvas.score + 300;
                        }
                    }
                    else if(sprite.type == 3) {
                        MainCanvas.bombs++;
                    }
                    else if(sprite.type == 4) {
                        PlayerPlane.lives++;
                    }
                    // The sprite is hidden here but not returned to the pool. Release happens only
                    // on the expired-timer path.
                    sprite.posX = -200;
                    sprite.posY = -200;
                    sprite.setVisible(false);
                    if(sprite.type == 3) {
                        bombInPlay = false;
                    }
                }
                sprite.timer--;
            }
            sprite = sprite.next;
        }
    }
}
