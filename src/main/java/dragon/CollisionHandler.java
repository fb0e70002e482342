package dragon;

/**
 * Tests dragon bullets from the shared static bulletPool against one target and applies kills,
 * scores and drops.
 */
public final class CollisionHandler extends SpriteGroup {
    static SpriteList bulletPool;

    CollisionHandler(String path) {
        this.frames = new SpriteNode[16];
        loadFrames(path, 1);
        // Only the first instance builds the pool; later instances load frames that the pool never
        // uses.
        if (bulletPool == null) {
            bulletPool = new SpriteList(this.frames);
        }
    }

    static void checkHit(SpriteNode target, boolean isBoss) {
        // Uses the static SpriteGroup.cursor shared with Boss.update().
        cursor = bulletPool.usedHead;
        // cursor 存在
        while (cursor != null) {
            // 子弹与目标碰撞检测
            if (cursor.collidesWith(target, false)) {
                // 受击弹回收
                target.health--;
                // Parked off-screen before release, so the bullet cannot collide again.
                cursor.posX = -400;
                cursor.posY = -400;
                // 回收至freeHeap
                bulletPool.release(cursor);
                if (target.health <= 0) {
                    if (isBoss) {
                        // 创建爆炸效果
                        ExplosionPool.spawn(LevelScene.layerManager,
                                target.posX + (target.getWidth() - ExplosionPool.frameWidth) / 2,
                                target.posY + (target.getHeight() - ExplosionPool.frameHeight) / 2);
                        // Group 1 is the Boss body; group 1 and group 2 kills both raise the bonus
                        // flags and record the kill position.
                        if (target.group == 2 || target.group == 1) {
                            EnemyManager.bossKilled = true;
                            EnemyManager.bonusPending = true;
                            EnemyManager.killX = target.posX;
                            EnemyManager.killY = target.posY;
                        }
                        // Group 2 drops on every second kill. At lives 2 with remainingHits
                        // 3, a drop needs a roll of 5 from randomInt(1, 10) instead.
                        if (target.group == 2 && (PlayerPlane.lives != 2 || PlayerPlane.remainingHits != 3)) {

                            if (EnemyManager.shotCount % 2 == 0) {
                                BossBulletSpawner.setTarget(
                                        target.posX + target.getWidth() / 2,
                                        target.posY + target.getHeight() / 2);
                            }
                            EnemyManager.shotCount++;
                        } else if (target.group == 2 && PlayerPlane.lives == 2 && PlayerPlane.remainingHits == 3) {
                            if (GameUtils.randomInt(1, 10) == 5) {
                                BossBulletSpawner.setTarget(
                                        target.posX + target.getWidth() / 2,
                                        target.posY + target.getHeight() / 2);
                            }
                            EnemyManager.shotCount++;
                        }
                        // Points per kill: group 2 earns 500, group 4 300 and group 1 1000; a
                        // non-boss earns 200.
                        if (target.group == 2) {
                            MainCanvas.score += 500;
                        } else if (target.group == 4) {
                            MainCanvas.score += 300;
                        } else if (target.group == 1) {
                            MainCanvas.score += 1000;
                        }
                        // The Boss body stays in place with its timer reset so Boss.paint() can
                        // play the fall. Others are hidden and parked at -200.
                        if (target.group != 1) {
                            target.posX = -200;
                            target.posY = -200;
                            target.setVisible(false);
                            target.stage = 0;
                        } else {
                            target.timer = 0;
                        }
                    } else {
                        // 未爆炸则进行计算（逻辑在CollisionHandler，贴图在ExplosionPool）
                        if(!target.exploding) {
                            ExplosionPool.spawn(
                                    LevelScene.layerManager,
                                    target.posX + (target.getWidth() - ExplosionPool.frameWidth) / 2,
                                    target.posY + (target.getHeight() - ExplosionPool.frameHeight) / 2);
                            MainCanvas.score += 200;
                        }
                        // Only group 3, and only while spawnCount is a multiple of 5. The increment
                        // means the next drop waits until spawnCount is raised to the next multiple
                        // of 5.
                        if (target.group == 3 && GameScreen.spawnCount % 5 == 0) {
                            if(MainCanvas.powerLevel < 3){
                                BossBulletSpawner.targetY = target.posY + target.getHeight() / 2;
                                BossBulletSpawner.targetX = target.posX + target.getWidth() / 2 + 10;

                                BossBulletSpawner.powerDrop = true;
                                GameScreen.spawnCount++;
                            }else if(MainCanvas.powerLevel == 3 ){
                                if (GameUtils.randomInt(1, 20) == 10) {
                                    BossBulletSpawner.targetY = target.posY + target.getHeight() / 2;
                                    BossBulletSpawner.targetX = target.posX + target.getWidth() / 2 + 10;

                                    BossBulletSpawner.powerDrop = true;
                                    GameScreen.spawnCount++;
                                }
                            }
                        }
                    }
                }
                // Set on every hit. Boss.paint() uses it for the one-paint flash, and for a
                // non-boss it stops a second explosion spawn.
                target.exploding = true;
            }
            cursor = cursor.next;
        }
    }
}
