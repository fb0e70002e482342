/*
 * Runs a boss's minion waves from one strip image cut into equal frames, using a fixed pool of ten
 * sprites. The constructor builds the pool and sets the per-stage frames and speed. reset then
 * picks attack phase 1 to 3 and runAttackPhase places the sprites for it. Each tick,
 * advanceSprites moves them, updateSprites tests them against the player plane, and paintSprites
 * resolves bullet hits, plays the explosion frames and draws. attackPhase, moveSpeed and the hit
 * fields are static, so the most recently built instance sets them for all instances, and
 * hit/hitX/hitY are package-visible results of recordHit.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossSpriteSet {
    private Image bossImage;
    private SpriteNode[] sprites;
    /**
     * Selects the movement pattern: 1 sweeps sprites 0..4 from the left, 2 sweeps them from the
     * right, and 3 runs both waves. The constructor leaves it at 0, which matches no case in
     * runAttackPhase or advanceSprites.
     */
    private static int attackPhase;
    /**
     * Sideways pixels moved per tick. The constructor sets 7 for a stage above 3 and 6 otherwise.
     */
    private static int moveSpeed = 6;
    /**
     * Set by recordHit; in this class only the constructor clears it again.
     */
    static boolean hit;
    static int hitX;
    static int hitY;
    private int[] frameSequence;
    /**
     * Shown while a sprite explodes in paintSprites, and swapped back to frameSequence afterwards.
     */
    private int[] attackFrames;
    /**
     * The number of equal-width frames the strip is cut into: 4 for stage 1 or 4, where frame 3 is
     * the explosion frame, and 3 otherwise, where frame 2 is.
     */
    private int frameCount;
    /**
     * Ticks since phase 3 began. The right-hand wave waits for it to pass 14.
     */
    private int attackTimer;

    /**
     * For example, a 240 px wide strip at stage 2 gives 80 px frames, while the same strip at
     * stage 1 gives 60 px frames.
     */
    BossSpriteSet(String imagePath, int stage) {
        if (stage == 1 || stage == 4) {
            frameSequence = new int[]{0, 1, 2, 1};
            attackFrames = new int[]{3, 3};
            frameCount = 4;
        } else {
            frameSequence = new int[]{0, 1};
            attackFrames = new int[]{2, 2};
            frameCount = 3;
        }
        attackPhase = 0;
        hit = false;
        try {
            if (bossImage == null) {
                bossImage = Image.createImage(imagePath);
            }
        } catch (IOException e) {
            System.out.println("\u6784\u9020\u51fa\u9519\uff0c\u4f4d\u7f6e \uff1abossSprite");
        }
        if (sprites == null) {
            sprites = new SpriteNode[10];
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = new SpriteNode(bossImage, bossImage.getWidth() / frameCount, bossImage.getHeight());
                // Each sprite starts hidden and parked just above and left of the view, until a
                // phase shows it.
                sprites[i].posX = -sprites[i].getWidth();
                sprites[i].posY = -sprites[i].getHeight();
                sprites[i].setFrameSequence(frameSequence);
                sprites[i].setVisible(false);
                // EnemyManager.handleHit treats group 3 as a plain enemy: a kill scores 200 and
                // may set a power drop.
                sprites[i].group = 3;
            }
        }
        if (stage > 3) {
            moveSpeed = 7;
        } else {
            moveSpeed = 6;
        }
        // attackPhase is 0 at this point, so nothing is placed and all sprites stay hidden until
        // reset is called.
        runAttackPhase();
        bossImage = null;
    }

    final void release() {
        if (bossImage != null) {
            bossImage = null;
        }
        if (sprites != null) {
            for (int i = sprites.length - 1; i >= 0; i--) {
                sprites[i] = null;
            }
            sprites = null;
        }
    }

    /**
     * Sprites that GameUtils.hideIfOffScreen reports get stage 0. runAttackPhase then shows and
     * repositions the first wave again, plus the second wave in phase 3.
     */
    final void reset() {
        for (int i = 0; i < sprites.length; i++) {
            if (GameUtils.hideIfOffScreen(sprites[i])) {
                sprites[i].stage = 0;
            }
        }
        attackPhase = GameUtils.randomInt(1, 3);
        runAttackPhase();
    }

    /**
     * Only visible sprites are tested, so parked and hidden sprites cannot touch the plane.
     */
    final void updateSprites(PlayerPlane plane) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].isVisible()) {
                sprites[i].collideWithPlayer(plane);
            }
        }
    }

    /**
     * Places sprites above and left of the view, staggered by delay = i * 6 ticks, so each
     * enters 6 ticks after the previous one; sprite 0 starts 5 px further right.
     */
    private void initSprites(SpriteNode[] sprites, int startIndex, int endIndex) {
        // With endIndex 5, as every caller passes, this sets sprites 0 to 4.
        for (int i = 0; i < endIndex; i++) {
            sprites[i].timer = 0;
            if (i == 0) {
                sprites[i].posX = -sprites[i].getWidth() + 5;
            } else {
                sprites[i].posX = -sprites[i].getWidth();
            }
            sprites[i].posY = -sprites[i].getHeight();
            sprites[i].delay = i * 6;
            sprites[i].setVisible(true);
            // With health 0, the first bullet that EnemyManager.handleHit finds takes it to -1,
            // and that counts as a kill.
            sprites[i].health = 0;
            sprites[i].setFrameSequence(frameSequence);
            // Clears the finish flags so a sprite from an earlier wave can be reused.
            sprites[i].dead = false;
            sprites[i].done = false;
        }
    }

    /**
     * Like initSprites but entering near x 240. delay is counted from startIndex, so the second
     * wave (indices 5..9) gets its own delays of 0, 6, 12, 18, 24.
     */
    private void resetSprites(SpriteNode[] sprites, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            sprites[i].timer = 0;
            if (i == 0) {
                // Index 0 is reached only when startIndex is 0, as in phase 2. It enters 5 px left
                // of the others.
                sprites[i].posX = 235;
            } else {
                sprites[i].posX = 240;
            }
            sprites[i].posY = -sprites[i].getHeight();
            sprites[i].delay = (i - startIndex) * 6;
            sprites[i].setVisible(true);
            sprites[i].health = 0;
            sprites[i].setFrameSequence(frameSequence);
            sprites[i].dead = false;
            sprites[i].done = false;
        }
    }

    /**
     * sprites.length - 5 is 5, so the first wave is always sprites 0..4. Phase 3 adds sprites 5..9
     * from the right and is the only phase that reads attackTimer, so only that phase resets it.
     */
    private void runAttackPhase() {
        switch (attackPhase) {
            case 1:
                initSprites(sprites, 0, sprites.length - 5);
                break;
            case 2:
                resetSprites(sprites, 0, sprites.length - 5);
                break;
            case 3:
                attackTimer = 0;
                initSprites(sprites, 0, sprites.length - 5);
                resetSprites(sprites, sprites.length - 5, sprites.length);
                break;
        }
    }

    /**
     * With GameScreen2.progress 0, only index 2 sets hit. With progress 1 or more, even indices 0,
     * 2, 4, 6 and 8 set it. hitX and hitY move to the sprite centre on every call, even when hit
     * is not set.
     */
    private static void recordHit(SpriteNode sprite, int index) {
        if (GameScreen2.progress == 0 && index == 2) {
            hit = true;
        } else if (GameScreen2.progress >= 1 && index % 2 == 0) {
            hit = true;
        }
        hitX = sprite.posX + sprite.getWidth() / 2;
        hitY = sprite.posY + sprite.getHeight() / 2;
    }

    /**
     * Each tick a visible sprite first counts down its delay; at 0 it advances its timer,
     * moves moveSpeed px sideways and drops by fallStep. Timer 8 in phase 1 and 10 in the other
     * phases is the tick that records a hit.
     */
    final void advanceSprites() {
        // Any phase other than 1 to 3 matches no case, so nothing moves.
        switch (attackPhase) {
            case 1:
                for (int i = 0; i < sprites.length - 5; i++) {
                    if (sprites[i].isVisible()) {
                        if (sprites[i].delay > 0) {
                            sprites[i].delay--;
                        }
                        // A sprite moves on the tick its delay reaches 0. For example, sprite 0
                        // (delay 0) moves from tick 1, sprite 1 (delay 6) from tick 6, and sprite
                        // 2 (delay 12) from tick 12.
                        if (sprites[i].delay <= 0) {
                            sprites[i].timer++;
                            // timer counts moving ticks only, so the hit is recorded on the eighth
                            // tick the sprite actually moves.
                            if (sprites[i].timer == 8) {
                                recordHit(sprites[i], i);
                            }
                            sprites[i].posX += moveSpeed;
                            fallStep(sprites[i], 1);
                        } else if (sprites[i].delay == 0) {
                            sprites[i].posX += sprites[i].getWidth() + 5;
                            sprites[i].posY += sprites[i].getHeight() + 5;
                        }
                    }
                }
                return;
            case 2:
                for (int i = 0; i < sprites.length - 5; i++) {
                    if (sprites[i].isVisible()) {
                        if (sprites[i].delay > 0) {
                            sprites[i].delay--;
                        }
                        if (sprites[i].delay <= 0) {
                            sprites[i].timer++;
                            if (sprites[i].timer == 10) {
                                recordHit(sprites[i], i);
                            }
                            // Phase 2 mirrors phase 1 but travels leftward and records its hit on
                            // the tenth moving tick.
                            sprites[i].posX -= moveSpeed;
                            fallStep(sprites[i], 1);
                        } else if (sprites[i].delay == 0) {
                            sprites[i].posX -= sprites[i].getWidth() + 5;
                        }
                    }
                }
                break;
            case 3:
                for (int i = 0; i < sprites.length - 5; i++) {
                    if (sprites[i].isVisible()) {
                        if (sprites[i].delay > 0) {
                            sprites[i].delay--;
                        }
                        if (sprites[i].delay <= 0) {
                            sprites[i].timer++;
                            if (sprites[i].timer == 10) {
                                recordHit(sprites[i], i);
                            }
                            sprites[i].posX += moveSpeed;
                            fallStep(sprites[i], 1);
                        } else if (sprites[i].delay == 0) {
                            sprites[i].posX += sprites[i].getWidth() + 5;
                            sprites[i].posY += sprites[i].getHeight() + 5;
                        }
                    }
                }
                // The right-hand wave, including its delay countdown, starts only from the 15th
                // tick of phase 3.
                attackTimer++;
                if (attackTimer > 14) {
                    // Sprites 5..9 form the right-hand wave. Their delays of 0 to 24 start
                    // counting only once attackTimer passes 14.
                    for (int i = 5; i < sprites.length; i++) {
                        if (sprites[i].isVisible()) {
                            if (sprites[i].delay > 0) {
                                sprites[i].delay--;
                            }
                            if (sprites[i].delay <= 0) {
                                sprites[i].timer++;
                                if (sprites[i].timer == 10) {
                                    recordHit(sprites[i], i);
                                }
                                sprites[i].posX -= moveSpeed;
                                fallStep(sprites[i], 1);
                            } else if (sprites[i].delay == 0) {
                                sprites[i].posX -= sprites[i].getWidth() + 5;
                            }
                        }
                    }
                }
                break;
        }
    }

    // Vertical drop that slows down over the first 12 ticks, then stays constant
    private static void fallStep(SpriteNode sprite, int step) {
        // advanceSprites increments timer before calling this, so the first moving tick has timer
        // 1 and drops 8 + 3 = 11 px. Ticks with timer 1 to 11 drop 48 + 33 = 81 px in total; after
        // that each tick drops 2 px.
        if (sprite.timer < 12) {
            switch (sprite.timer % 12) {
                case 0:
                    sprite.posY += 8;
                    break;
                case 1:
                    sprite.posY += 8;
                    break;
                case 2:
                    sprite.posY += 7;
                    break;
                case 3:
                    sprite.posY += 6;
                    break;
                case 4:
                    sprite.posY += 6;
                    break;
                case 5:
                    sprite.posY += 5;
                    break;
                case 6:
                    sprite.posY += 4;
                    break;
                case 7:
                    sprite.posY += 4;
                    break;
                case 8:
                    sprite.posY += 3;
                    break;
                case 9:
                    sprite.posY += 2;
                    break;
                case 10:
                    sprite.posY += 2;
                    break;
                case 11:
                    sprite.posY++;
                    break;
            }
            sprite.posY += 3;
        } else {
            sprite.posY += 2;
        }
    }

    /**
     * Each visible sprite's layer position is synced from posX/posY before any collision tests
     * run, so those tests see this tick's position. handleHit runs with canDrop false and sets
     * exploding on any bullet contact, so the explosion can start in the same frame as the hit.
     */
    final void paintSprites(Graphics g) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].isVisible()) {
                sprites[i].setPosition(sprites[i].posX, sprites[i].posY);
                EnemyManager.handleHit(sprites[i], false);
                sprites[i].takeDamage();
                if (MainCanvas.bigDragon) {
                    CollisionHandler.checkHit(sprites[i], false);
                }
                if (sprites[i].exploding) {
                    sprites[i].setFrameSequence(attackFrames);
                    sprites[i].explodeFrame++;
                    // The fourth paint after the explosion starts ends it. The sprite is then
                    // parked at -200, hidden and given stage 0, which makes it free for a later
                    // wave.
                    if (sprites[i].explodeFrame == 4) {
                        sprites[i].exploding = false;
                        sprites[i].explodeFrame = 0;
                        sprites[i].setFrameSequence(frameSequence);
                        sprites[i].posX = -200;
                        sprites[i].posY = -200;
                        sprites[i].setVisible(false);
                        sprites[i].stage = 0;
                    }
                }
                sprites[i].paint(g);
                sprites[i].nextFrame();
            }
        }
    }
}
