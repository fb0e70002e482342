/*
 * Drives one boss: it loads the sprite sheet, flies the body down into view, then loops through
 * random movement legs that fire at fixed ticks and, on some steps, publish burst positions.
 * update() moves the body and writes the static fireReady, fireX, fireY, lastRoll and hitPending
 * values that BulletSpawner and other code read. paint() syncs the sprite position, plays the hit
 * flash, advances the animation and runs the damage and collision checks. Movement state lives in
 * the active flag, the four direction flags and the static stepX and stepY counters.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class Boss {
    private int timer;
    private Image image;
    private Image leftImage;
    private Image rightImage;
    private int[] frames;
    private SpriteNode leftHand;
    private SpriteNode rightHand;
    /**
     * Holds the previous pattern so that choosePattern() can reroll until the new one differs.
     */
    private int lastPattern = 1;
    private int pattern = 1;
    /**
     * Selects which half of a leg runs. choosePattern() clears it, so a new pattern first runs its
     * outbound branch, and the end of that branch sets it back to true for the return branch.
     */
    private boolean active;
    private boolean movingUp;
    private boolean charging;
    /**
     * Both horizontal flags are static, so they are shared by every Boss instance, and the
     * constructor does not reset them.
     */
    private static boolean movingRight;
    private static boolean movingLeft;
    /**
     * When set, the return branch switches to another direction after its 8 steps instead of
     * firing and calling choosePattern().
     */
    private boolean turnPending;
    private int choice;
    /**
     * BulletSpawner.update() reads fireReady, fireX, fireY and lastRoll; it spawns at fireX/fireY
     * and clears fireReady only when lastRoll is not 3.
     */
    static boolean fireReady;
    static int fireX;
    static int fireY;          // 用于设置 bullet 的 posY
    static boolean hitPending;
    private int altFrames[];   // 受击贴图序列
    SpriteNode body;
    static int frameWidth;     // 单位宽
    static int frameHeight;    // 单位高
    private int frameDivisor;  // 帧数
    /**
     * Count the steps of a leg from 0 to 8. Because they are static, they also feed the burst test
     * at the end of update().
     */
    private static int stepX;  // 横向移动步数
    private static int stepY;  // 纵向移动步数
    /**
     * Picks the offset slot of the next burst shot: odd types cycle 0 to 3, and types 2 and 4
     * cycle 0 to 1.
     */
    private int burstCount;    // 连发序号
    private int burstSpacing;  // 间距
    private int type;          // 类型
    static int lastRoll;

    /**
     * 初始化Boss
     * @param path 文件地址
     * @param type 关卡类型
     */
    Boss(String path, int type) {
        this.type = type;
        // Type 3 uses a 4-column sheet with frame 3 as the hit image. Type 5 uses a 2-column sheet
        // with frame 1. Every other type uses a 3-column sheet with frame 2. paint() swaps
        // altFrames in for the hit flash.
        if (type == 3) {
            this.frames = new int[]{0, 1, 0, 2};   // 贴图序列
            this.altFrames = new int[]{3, 3};      // 贴图
            this.frameDivisor = 4;                 // 4帧
        } else if (type == 5) {
            this.frames = new int[]{0, 0};
            this.altFrames = new int[]{1, 1};
            this.frameDivisor = 2;
        } else {
            this.frames = new int[]{0, 1};
            this.altFrames = new int[]{2, 2};
            this.frameDivisor = 3;
        }
        // The static fire and step fields are reset here so that a new boss does not inherit an
        // earlier boss's pending shot or step count.
        Boss.fireX = 0;
        Boss.fireY = 0;
        Boss.stepX = 0;
        Boss.stepY = 0;
        Boss.fireReady = false;
        this.active = true;
        try {
            if (this.image == null) {
                this.image = Image.createImage(path);
            }
            if (type == 5) {
                if (this.leftImage == null) {
                    this.leftImage = Image.createImage("/image/boss/level5/left.png");
                    this.leftHand = new SpriteNode(this.leftImage,
                            this.leftImage.getWidth(),
                            this.leftImage.getHeight());
                }
                if (this.rightImage == null) {
                    this.rightImage = Image.createImage("/image/boss/level5/right.png");
                    this.rightHand = new SpriteNode(this.rightImage,
                            this.rightImage.getWidth(),
                            this.rightImage.getHeight());
                }
                // The hand images are dropped once the SpriteNodes are built from them; only the
                // two SpriteNodes are kept as fields.
                this.leftImage = null;
                this.rightImage = null;
            }
        } catch (IOException ignored) {
            System.out.print("加载大Boss出错。。。BigBoss");
        }
        // 若body为空
        if (this.body == null) {
            // The sheet is cut into frameDivisor equal columns; e.g. a 240-pixel-wide type 3 sheet
            // gives 60-pixel frames.
            this.body = new SpriteNode(this.image,
                    this.image.getWidth() / this.frameDivisor,
                    this.image.getHeight());
        }
        // x居中
        this.body.posX = (240 - this.body.getWidth()) / 2;
        // y 为 -高度
        this.body.posY = -this.body.getHeight();
        this.body.setFrameSequence(this.frames);
        // 血量
        if (GameScreen2.progress == 0) {
            this.body.health = 120;
        } else {
            if (GameScreen2.progress < 3) {
                this.body.health = 140;
            } else {
                this.body.health = 170;
            }
        }
        // Group 1 is the value CollisionHandler.checkHit treats as this boss. A kill there adds
        // 1000 points, sets bossKilled and resets body.timer instead of hiding the body.
        this.body.group = 1;
        // The frame size is kept in static fields. The collision box trims 5 pixels from each
        // side, so a 60-pixel frame collides over 50 pixels.
        Boss.frameWidth = this.body.getWidth();
        Boss.frameHeight = this.body.getHeight();
        // 碰撞范围
        this.body.defineCollisionRectangle(5, 0, Boss.frameWidth - 10, Boss.frameHeight);
        // The sheet Image is dropped after body is built from it, so image stays null from here
        // on.
        this.image = null;
    }

    /**
     * Drops every reference. update() and paint() must not be called afterwards, because body is
     * then null.
     */
    final void release() {
        if (image != null) {
            this.image = null;
        }
        if (body != null) {
            this.body = null;
        }
        if (leftHand != null) {
            this.leftHand = null;
        }
        if (rightHand != null) {
            this.rightHand = null;
        }
        this.frames = null;
        this.altFrames = null;
    }

    /**
     * 随机选择新的移动路线
     */
    private void choosePattern() {
        // Every movement flag, the timer and both step counters are cleared before the roll, so
        // the new pattern starts at step 0 on its outbound branch, with active false.
        this.movingRight = false;
        this.movingUp = false;
        this.charging = false;
        this.movingLeft = false;
        this.active = false;
        this.turnPending = false;
        this.timer = 0;
        Boss.stepY = 0;
        Boss.stepX = 0;
        lastPattern = pattern;
        // The roll repeats until it differs from the previous pattern, so the same movement never
        // runs twice in a row.
        pattern = GameUtils.randomInt(1, 4);
        while (this.lastPattern == pattern) {
            pattern = GameUtils.randomInt(1, 4);
        }
        if (pattern == 1) {
            movingLeft = true;
        } else if (pattern == 2) {
            movingRight = true;
        } else if (pattern == 3) {
            movingUp = true;
        } else if (pattern == 4) {
            charging = true;
        }
        // turnPending was cleared above, so only charging blocks this roll. For any other pattern,
        // a 2 from randomInt(1, 3) sets up a turn at the end of the return leg.
        if (!turnPending && !charging) {
            this.choice = GameUtils.randomInt(1, 3);
            if (this.choice == 2) {
                turnPending = true;
            }
        }
    }

    // Boss 开火
    private void fire() {
        // lastRoll decides in BulletSpawner whether this shot is spawned. A roll of 3 leaves
        // fireReady set until the next fire() rerolls it.
        fireReady = true;
        lastRoll = GameUtils.randomInt(1, 3);
        // The shot origin is the centre of the body frame; e.g. posX 80 with width 60 gives fireX
        // 110.
        Boss.fireX = this.body.posX + this.body.getWidth() / 2;
        Boss.fireY = this.body.posY + this.body.getHeight() / 2;
    }

    /**
     * 主要括功能：
     * 1.Boss往左，右，上，这几个方向移动
     * pattern == 1
     * pattern == 2
     * pattern == 3
     * pattern == 4
     * 2.切换移动方向 choosePattern()
     * 3.定时开火 fire()
     * 4.连发子弹的位置
     */
    final void update() {
        // Boss 出场移动
        if (this.body.timer <= 16) {
            // 设置内置时间
            this.body.timer++;
            // Entrance: the body starts one height above the screen and drops 6 pixels per frame
            // while body.timer is at most 16, so a timer starting at 0 gives 17 frames and 102
            // pixels. A kill in CollisionHandler resets body.timer to 0, so this branch runs again
            // during the death fall.
            this.body.posY += 6;
        } else if (this.active) {
            // Return half of each leg, with active true. A horizontal leg takes 8 steps of 6
            // pixels, the opposite way to the outbound branch below, so a leg without a turn ends
            // where it started.
            if (this.movingLeft) {
                if (Boss.stepX < 8) {
                    Boss.stepX++;
                    this.body.posX += 6;   // 移动
                } else if (!this.turnPending) {
                    this.timer++;
                    // 16定时发弹
                    if (this.timer == 16) {
                        fire();
                    } else if (this.timer == 48) {
                        // 48切换移动方式
                        choosePattern();
                    }
                } else {
                    // A pending turn moves to up or right and back to the outbound branch, with
                    // timer and steps at 0, and skips both fire() and choosePattern(). The new leg
                    // therefore starts where this leg ended.
                    this.choice = GameUtils.randomInt(1, 2);
                    if (this.choice == 1) {
                        this.movingUp = true;
                    } else {
                        this.movingRight = true;
                    }
                    Boss.stepX = 0;
                    this.timer = 0;
                    this.active = false;
                    this.movingLeft = false;
                    this.turnPending = false;
                }
            } else if (this.movingRight) {
                if (Boss.stepX < 8) {
                    Boss.stepX++;
                    this.body.posX -= 6;
                } else if (!this.turnPending) {
                    this.timer++;
                    if (this.timer == 16) {
                        fire();
                    } else if (this.timer == 48) {
                        choosePattern();
                    }
                } else {
                    this.choice = GameUtils.randomInt(1, 2);
                    if (this.choice == 1) {
                        this.movingUp = true;
                    } else {
                        this.movingLeft = true;
                    }
                    Boss.stepX = 0;
                    this.timer = 0;
                    this.active = false;
                    this.movingRight = false;
                    this.turnPending = false;
                }
            } else if (this.movingUp) {
                if (Boss.stepY < 8) {
                    Boss.stepY++;
                    // movingUp steps 3 pixels down in this branch and 3 pixels up in the outbound
                    // branch, 24 pixels each way.
                    this.body.posY += 3;
                } else if (!this.turnPending) {
                    //发弹并改向
                    this.timer++;
                    if (this.timer == 16) {
                        fire();
                    } else if (this.timer == 48) {
                        choosePattern();
                    }
                } else {
                    this.choice = GameUtils.randomInt(1, 2);
                    if (this.choice == 1) {
                        this.movingRight = true;
                    } else {
                        this.movingLeft = true;
                    }
                    Boss.stepY = 0;
                    this.timer = 0;
                    this.active = false;
                    this.movingUp = false;
                    this.turnPending = false;
                }
            } else if (this.charging) {
                // Charging never moves the body. stepY only counts 8 frames of wind-up, then the
                // boss fires at tick 5 and rerolls at tick 16.
                if (Boss.stepY < 8) {
                    Boss.stepY++;
                } else {
                    this.timer++;
                    // 蓄力
                    if (this.timer == 5) {
                        fire();
                    } else if (this.timer == 16) {
                        choosePattern();
                    }
                }
            } else {
                // 发弹并改向
                this.timer++;
                // With no direction flag set, as for a fresh boss whose static flags are clear,
                // the body holds still, fires at tick 16 and picks its first pattern at tick 48.
                if (this.timer == 16) {
                    fire();
                } else if (this.timer == 48) {
                    choosePattern();
                }
            }
        } else if (this.movingLeft) {
            // Outbound half, with active false. After the 8 steps the boss waits, fires at tick
            // 16, and at tick 48 sets active so that the same flag runs its return half.
            if (Boss.stepX < 8) {
                Boss.stepX++;
                this.body.posX -= 6;
            } else if (Boss.stepX == 8) {
                this.timer++;
                if (this.timer == 16) {
                    fire();
                } else if (this.timer == 48) {
                    this.timer = 0;
                    this.active = true;
                    Boss.stepX = 0;
                }
            }
        } else if (this.movingRight) {
            if (Boss.stepX < 8) {
                Boss.stepX++;
                this.body.posX += 6;
            } else if (Boss.stepX == 8) {
                this.timer++;
                if (this.timer == 16) {
                    fire();
                } else if (this.timer == 48) {
                    this.timer = 0;
                    Boss.stepX = 0;
                    this.active = true;
                }
            }
        } else if (this.movingUp) {
            if (Boss.stepY < 8) {
                Boss.stepY++;
                this.body.posY -= 3;
            } else if (Boss.stepY == 8) {
                this.timer++;
                if (this.timer == 16) {
                    fire();
                } else if (this.timer == 48) {
                    this.timer = 0;
                    Boss.stepY = 0;
                    this.active = true;
                }
            }
        } else if (this.charging) {
            if (Boss.stepY < 8) {
                Boss.stepY++;
            } else if (Boss.stepY == 8) {
                this.timer++;
                if (this.timer == 5) {
                    fire();
                } else if (this.timer == 16) {
                    this.timer = 0;
                    Boss.stepY = 0;
                    this.active = true;
                }
            }
        }
        // 连发：只在特定步数且活跃精灵较少时触发
        if (Boss.stepX % 2 != 1 || this.type % 2 != 1) {
            if (this.type != 4 && this.type != 2 || Boss.stepX != 3 && Boss.stepX != 6) {
                return;
            }
            // 统计仍活跃的精灵
            SpriteGroup.cursor = FormationSpawner.bulletPool.usedHead;
            // Overwrites FormationSpawner.spawnedTotal with the number of used sprites, counted
            // from usedHead, that are not off screen.
            FormationSpawner.spawnedTotal = 0;
            while (SpriteGroup.cursor != null) {
                if (!SpriteGroup.isOffscreen(SpriteGroup.cursor)) {
                    FormationSpawner.spawnedTotal++;
                }
                SpriteGroup.cursor = SpriteGroup.cursor.next;
            }
            if (FormationSpawner.spawnedTotal >= 4) {
                return;
            }
        }
        hitPending = true;
        if (this.type == 4) {
            // Burst shots are spread 35 pixels apart for type 4 and 10 pixels apart for every
            // other type.
            this.burstSpacing = 35;
        } else {
            this.burstSpacing = 10;
        }
        // The offset grows along the direction the body is moving. The outbound and return
        // branches move opposite ways, so the sign flips with active. When neither horizontal flag
        // is set, fireX keeps its previous value.
        if (movingRight) {
            if (!this.active) {
                fireX = this.body.posX + this.body.getWidth() / 2 + this.burstSpacing * this.burstCount;
            } else {
                fireX = this.body.posX + this.body.getWidth() / 2 - this.burstSpacing * this.burstCount;
            }
        } else if (movingLeft) {
            if (this.active) {
                fireX = this.body.posX + this.body.getWidth() / 2 + this.burstSpacing * this.burstCount;
            } else {
                fireX = this.body.posX + this.body.getWidth() / 2 - this.burstSpacing * this.burstCount;
            }
        }
        fireY = this.body.posY + this.body.getHeight() / 2;
        // burstCount is compared before it is incremented. Odd types use slots 0, 1, 2 and 3 and
        // then wrap; types 2 and 4 use 0 and 1, so type 4 alternates offsets of 0 and 35.
        if (this.type % 2 == 1) {
            if (this.burstCount++ >= 3) {
                this.burstCount = 0;
            }
        } else if ((this.type == 4 || this.type == 2) && this.burstCount++ >= 1) {
            this.burstCount = 0;
        }
    }

    /**
     * paint()
     * 1.Boss 及两侧贴图绘制
     * 2.受击贴图切换
     * 3.逻辑牵扯：
     * a.Boss坠落死亡
     * b.Boss受击
     *
     */
    final void paint(Graphics g) {
        // posX and posY are the logical position; the Layer position is synced from them before
        // each draw.
        this.body.setPosition(this.body.posX, this.body.posY);
        // The left hand is drawn 16 pixels left of the body, and the right hand overlaps the
        // body's right edge by 12 pixels. leftHand and rightHand are created only for type 5.
        if (GameScreen2.selectedIndex == 4) {
            this.leftHand.setPosition(this.body.posX - 16, this.body.posY);
            this.rightHand.setPosition(this.body.posX + this.body.getWidth() - 12, this.body.posY);
            this.leftHand.paint(g);
            this.rightHand.paint(g);
        }
        int fi = -1;
        // The hit sequence is swapped in for one paint only when the sequence sits at index 1. At
        // any other index, exploding stays set until a later paint reaches index 1.
        if (this.body.exploding) {
            if (this.body.getFrame() == 1) {
                fi = this.body.getFrame();
                this.body.setFrameSequence(this.altFrames);
            }
        }
        this.body.paint(g);
        if (this.body.exploding) {
            if (fi != -1) {
                // In MIDP, setting a frame sequence resets the frame index to 0, so the saved
                // index is restored. explodeFrame reaching 1 clears exploding, so a count starting
                // at 0 ends the flash after this one paint.
                this.body.setFrameSequence(this.frames);
                this.body.setFrame(fi);
                this.body.explodeFrame++;
                if (this.body.explodeFrame == 1) {
                    this.body.explodeFrame = 0;
                    this.body.exploding = false;
                }
            }
        }
        // animTick is tested before it is incremented, so the animation advances on every second
        // paint. A flash paint or a cleared stage skips the advance but still resets the tick.
        if (this.body.animTick++ == 1) {
            if (fi == -1) {
                if (!MainCanvas.stageCleared) {
                    this.body.nextFrame();
                }
            }
            this.body.animTick = 0;
        }
        // Boss血量不大于0
        if (this.body.health <= 0) {
            // Boss坠落
            MainCanvas.stageCleared = true;
            // The kill in CollisionHandler reset body.timer to 0, and both this counter and
            // update()'s entrance branch advance it. At 24 the body is parked at x -400, off the
            // 240-pixel screen.
            this.body.timer++;
            // Boss坠落死亡
            if (this.body.timer >= 24) {
                this.body.posX = -400;
            }
            // Boss 正常状态
        } else {
            // takeDamage() runs first. Then up to three handleHit rounds run, stopping once health
            // drops to 0 or below.
            this.body.takeDamage();
            // Boss生命值未清空
            for (int i = 0; i < 3 && this.body.health > 0; i++) {
                EnemyManager.handleHit(this.body, true);
                EnemyManager.moveUp(7);
            }
            // Dragon bullets are tested against the boss only while bigDragon is set.
            if (MainCanvas.bigDragon) {
                CollisionHandler.checkHit(this.body, true);
            }
        }
    }
}
