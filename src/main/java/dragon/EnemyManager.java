/*
 * Holds a static pool of bullets that move upward and resolves their hits on enemies, including
 * the scoring, item drops and bonus lives that follow a kill. The constructor loads sixty frames
 * and wraps them in the static SpriteList pool. collectActive moves up to maxCount pooled bullets
 * into six slots, layoutFormation places those slots in a row, and moveUp moves every active
 * bullet each tick. handleHit, called once per enemy (BossSpriteSet.paintSprites is one caller),
 * walks the pool's used list and reports results through static flags and coordinates read by
 * other classes. The static cursor2 is shared by handleHit, moveUp and collectActive, so these
 * calls must not run interleaved.
 */
package dragon;

public final class EnemyManager extends SpriteGroup {
    /**
     * The next free slot in sprites while collectActive fills it. It is reset to 0 after each
     * call.
     */
    private int spawnIndex;
    private int remaining;
    private int center;
    /**
     * The shared cursor for walking the pool. Every static method here overwrites it.
     */
    static SpriteNode cursor2;
    private SpriteNode[] sprites;
    static SpriteList pool;
    static boolean pillarHit;
    /**
     * Set with bonusPending and killX/killY when a group 1 or 2 enemy dies with canDrop.
     */
    static boolean bossKilled;
    static int pillarHitX = 0;
    static int pillarHitY;
    /**
     * Counts group 2 kills. Its parity decides which kills call BossBulletSpawner.setTarget.
     */
    static int shotCount;
    static boolean bonusPending;
    static int killX;
    static int killY;

    /**
     * frames gets 60 nodes, which loadFrames fills; pool then wraps those same nodes. shotCount is
     * static, so each construction restarts the alternation.
     */
    EnemyManager(String sheetPath, int formationCount) {
        frames = new SpriteNode[60];
        sprites = new SpriteNode[6];
        loadFrames(sheetPath, 1);
        pool = new SpriteList(frames);
        shotCount = 0;
    }

    /**
     * Lays count bullets in a row (only 1, 2, 4 or 6 set posX; at most 6 slots). For 4 or 6, the
     * outer ones start inactive, with delays growing outward and value -1 on the left, +1 on the
     * right. E.g. count 6 gives delay 4, 2 for i 0, 1 and 2, 4 for i 4, 5.
     */
    final void layoutFormation(int startX, int startY, int count) {
        // center and remaining both start at count / 2. For count 4 this gives center 2, and only
        // i 0 and i 3 are held back, each with delay 2. Slots must already hold at least count
        // bullets from collectActive.
        remaining = center = count / 2;
        for (int i = 0; i < count; i++) {
            if (count == 1) {
                sprites[i].posX = startX;
            } else if (count == 2) {
                sprites[i].posX = startX + i * frames[0].getWidth();
            } else if (count == 4) {
                sprites[i].posX = startX + i * frames[0].getWidth();
            } else if (count == 6) {
                // For count 6, bullet 0 starts one frame width left of startX plus 10, so the row
                // is centred about startX.
                sprites[i].posX = startX + (i - 1) * frames[0].getWidth() + 10;
            }
            sprites[i].posY = startY;
            if (count == 4 || count == 6) {
                if (i < center - 1) {
                    sprites[i].active = false;
                    sprites[i].delay = (remaining << 1) - 2;
                    sprites[i].value = -1;
                    remaining--;
                } else if (i > center) {
                    remaining++;
                    sprites[i].active = false;
                    sprites[i].delay = (remaining << 1) - 2;
                    sprites[i].value = 1;
                }
            }
        }
    }

    /**
     * Each bullet touching the enemy takes one health point. While health stays above 0, the
     * bullet leaves a spawn at its point, is parked at -400 and goes back to the pool. For
     * example, an enemy with health 3 absorbs two bullets and dies on the third.
     */
    static void handleHit(SpriteNode enemy, boolean canDrop) {
        cursor2 = pool.usedHead;
        while (cursor2 != null) {
            if (cursor2.collidesWith(enemy, false)) {
                enemy.health--;
                if (enemy.health > 0) {
                    PoolSpawner.spawnAt(cursor2.posX, cursor2.posY + 8);
                    cursor2.posX = -400;
                    cursor2.posY = -400;
                    pool.release(cursor2);
                } else if (enemy.health <= 0) {
                    // With canDrop, group 2 scores 500, group 4 300, group 1 1000. Groups other
                    // than 1 are removed at once, while group 1 stays with its timer reset and the
                    // killing bullet goes back to the pool, so it cannot score the kill again.
                    if (canDrop) {
                        ExplosionPool.spawn(LevelScene.layerManager, enemy.posX + (enemy.getWidth() - ExplosionPool.frameWidth) / 2, enemy.posY + (enemy.getHeight() - ExplosionPool.frameHeight) / 2);
                        if (enemy.group == 2 || enemy.group == 1) {
                            bossKilled = true;
                            bonusPending = true;
                            killX = enemy.posX;
                            killY = enemy.posY;
                        }
                        // This runs only when the player has no bombs and none is in play. An even
                        // roll from randomInt(1, 5) then sets a bomb drop at the enemy centre.
                        if (MainCanvas.bombs == 0 && !BossBulletSpawner.bombInPlay && GameUtils.randomInt(1, 5) % 2 == 0) {
                            BossBulletSpawner.targetX = enemy.posX + enemy.getWidth() / 2;
                            BossBulletSpawner.targetY = enemy.posY + enemy.getHeight() / 2;
                            BossBulletSpawner.bombDrop = true;
                        }
                        // Outside the state of lives 2 with remainingHits 3, every second group 2
                        // kill (shotCount 0, 2, 4...) targets the kill point. In that state, only
                        // a roll of 5 from randomInt(1, 10) does. shotCount advances either way.
                        if (enemy.group == 2 && (PlayerPlane.lives != 2 || PlayerPlane.remainingHits != 3)) {
                            if (shotCount % 2 == 0) {
                                BossBulletSpawner.setTarget(enemy.posX + enemy.getWidth() / 2, enemy.posY + enemy.getHeight() / 2);
                            }
                            shotCount++;
                        } else if (enemy.group == 2 && PlayerPlane.lives == 2 && PlayerPlane.remainingHits == 3) {
                            if (GameUtils.randomInt(1, 10) == 5) {
                                BossBulletSpawner.setTarget(enemy.posX + enemy.getWidth() / 2, enemy.posY + enemy.getHeight() / 2);
                            }
                            shotCount++;
                        }
                        if (enemy.group == 2) {
                            MainCanvas.score += 500;
                        } else if (enemy.group == 4) {
                            MainCanvas.score += 300;
                        } else if (enemy.group == 1) {
                            MainCanvas.score += 1000;
                        }
                        if (enemy.group != 1) {
                            enemy.posX = -200;
                            enemy.posY = -200;
                            enemy.setVisible(false);
                            enemy.stage = 0;
                        } else {
                            enemy.timer = 0;
                            cursor2.posX = -400;
                            cursor2.posY = -400;
                            pool.release(cursor2);
                        }
                    } else {
                        // exploding is set on the first contact, so later bullets touching the
                        // same still-visible enemy add no more score or explosions.
                        if (!enemy.exploding) {
                            ExplosionPool.spawn(LevelScene.layerManager, enemy.posX + (enemy.getWidth() - ExplosionPool.frameWidth) / 2, enemy.posY + (enemy.getHeight() - ExplosionPool.frameHeight) / 2);
                            MainCanvas.score += 200;
                        }
                        // A group 3 kill sets a power drop when spawnCount is a multiple of 5 and
                        // power is below 3. At power 3 it also needs a roll of 10 from
                        // randomInt(1, 20). Incrementing spawnCount moves it off the multiple, so
                        // this check cannot repeat the drop straight away.
                        if (enemy.group == 3 && GameScreen.spawnCount % 5 == 0 && MainCanvas.powerLevel < 3) {
                            BossBulletSpawner.targetX = enemy.posX + enemy.getWidth() / 2 + 10;
                            BossBulletSpawner.targetY = enemy.posY + enemy.getHeight() / 2;
                            BossBulletSpawner.powerDrop = true;
                            GameScreen.spawnCount++;
                        } else {
                            if (enemy.group == 3 && GameScreen.spawnCount % 5 == 0 && MainCanvas.powerLevel == 3) {
                                if (GameUtils.randomInt(1, 20) == 10) {
                                    BossBulletSpawner.targetX = enemy.posX + enemy.getWidth() / 2 + 10;
                                    BossBulletSpawner.targetY = enemy.posY + enemy.getHeight() / 2;
                                    BossBulletSpawner.powerDrop = true;
                                    GameScreen.spawnCount++;
                                }
                            }
                        }
                    }
                    // Each bonus life is granted once, guarded by its own flag, and the else-if
                    // allows at most one per kill. For example, a score jumping from 40000 to
                    // 110000 grants the 50000 life now and the 100000 life on the next kill.
                    if (MainCanvas.score >= 50000 && !MainCanvas.lifeAt50000) {
                        MainCanvas.lifeAt50000 = true;
                        BossBulletSpawner.targetX = 0;
                        BossBulletSpawner.targetY = 120;
                        BossBulletSpawner.lifeDrop = true;
                    } else if (MainCanvas.score >= 100000 && !MainCanvas.lifeAt100000) {
                        MainCanvas.lifeAt100000 = true;
                        BossBulletSpawner.targetX = 0;
                        BossBulletSpawner.targetY = 120;
                        BossBulletSpawner.lifeDrop = true;
                    } else if (MainCanvas.score >= 200000 && !MainCanvas.lifeAt200000) {
                        MainCanvas.lifeAt200000 = true;
                        BossBulletSpawner.targetX = 0;
                        BossBulletSpawner.targetY = 120;
                        BossBulletSpawner.lifeDrop = true;
                    }
                }
                // Set on every contact, whether a hit or a kill. BossSpriteSet.paintSprites uses
                // it to play the explosion frames.
                enemy.exploding = true;
            }
            cursor2 = cursor2.next;
        }
    }

    /**
     * All six slots are cleared first. Filling stops at maxCount, or earlier when pool.acquire
     * returns null, which leaves the remaining slots null.
     */
    final void collectActive(int maxCount) {
        for (int i = sprites.length - 1; i >= 0; i--) {
            if (sprites[i] != null) {
                sprites[i] = null;
            }
        }
        cursor2 = pool.acquire();
        while (cursor2 != null) {
            sprites[spawnIndex++] = cursor2;
            if (spawnIndex >= maxCount) {
                break;
            }
            cursor2 = pool.acquire();
        }
        spawnIndex = 0;
    }

    /**
     * Only active bullets move. Bullets that layoutFormation left inactive stay where they are.
     * Decreasing posY moves a bullet up the screen.
     */
    static void moveUp(int speed) {
        cursor2 = pool.usedHead;
        while (cursor2 != null) {
            if (cursor2.active) {
                cursor2.posY -= speed;
            }
            cursor2 = cursor2.next;
        }
    }
}
