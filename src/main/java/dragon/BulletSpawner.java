/*
 * Turns fire signals published by PlaneBoss and Boss into bullet volleys drawn from the static
 * pool. Each update() turns PlaneBoss's three fired flags into rings at their points, spawns for
 * Boss.fireReady, and then repeats the current pattern while its active flag is set. spawn()
 * switches to a new random pattern only when no sequence is running; it then fills the buffer,
 * sets the angles and raises the matching active flag, which update() times with the frame
 * counter.
 */
package dragon;

public final class BulletSpawner extends SpriteGroup {
    private int level;
    private int frame;
    private int count;
    public static SpriteList pool;
    int maxBullets = 4;
    private int pattern;
    private boolean aimActive, spreadActive, ringActive;

    public BulletSpawner(String path, int level) {
        this.level = level;
        this.frames = new SpriteNode[24];
        this.buffer = new SpriteNode[8];
        loadFrames(path, 1);
        // pool is static, so constructing another spawner replaces the pool shared by all
        // instances.
        pool = new SpriteList(this.frames);
        // Levels 3 and 4 set the same 4 as the default; only level 5 raises maxBullets, to 6.
        if (level == 3 || level == 4) {
            this.maxBullets = 4;
        } else if (level == 5) {
            this.maxBullets = 6;
        }
    }

    /**
     * 4路线：
     * 1.1        自机狙
     * 2.3        3way
     * 3.5("车轮")
     * 4. 5
     */
    public final void update() {
        if (PlaneBoss.centerFired) {
            spawnRing(PlaneBoss.centerX, PlaneBoss.centerY);
            PlaneBoss.centerFired = false;
        }

        if (PlaneBoss.leftFired) {
            spawnRing(PlaneBoss.leftX, PlaneBoss.leftY);
            PlaneBoss.leftFired = false;
        }

        if (PlaneBoss.rightFired) {
            spawnRing(PlaneBoss.rightX, PlaneBoss.rightY);
            PlaneBoss.rightFired = false;
        }
        if (Boss.fireReady) {
            // 大Boss
            if (Boss.lastRoll != 3) {
                spawn(Boss.fireX, Boss.fireY);
                Boss.fireReady = false;
            }
        }

        //自机狙
        if (this.aimActive && this.pattern == 1) {
            // Aimed sequence: a volley every 8 frames, at frames 8, 16 and 24. The flag is cleared
            // only after the frame-24 volley, so that volley keeps pattern 1.
            this.frame++;
            if (this.frame % 8 == 0) {
                spawn(Boss.fireX, Boss.fireY);
                if (this.frame == 24) {
                    this.aimActive = false;
                    this.frame = 0;
                }
            }
        }
        // 3way
        if (this.pattern == 2 && this.spreadActive) {
            this.frame++;
            // Three-way sequence: one extra volley at frame 5. spawn() sets spreadActive again, so
            // the flag is cleared after the call.
            if (this.frame == 5) {
                spawn(Boss.fireX, Boss.fireY);
                this.spreadActive = false;
                this.frame = 0;
            }
        }
        // "车轮"
        if (this.pattern == 3 && this.ringActive) {
            this.frame++;
            // Wheel sequence: volleys at frames 7 and 14, the first as a five-way circle every 72
            // degrees and the second as five bullets from 180 to 360.
            if (this.frame % 7 == 0) {
                spawn(Boss.fireX, Boss.fireY);
                if (this.frame == 14) {
                    this.ringActive = false;
                    this.frame = 0;
                }
            }
        }
    }

    /**
     * 3种状态：
     * 1.没有活跃状态时换一种弹型
     * 2.pattern == 1
     * 3.pattern == 2
     */
    private void spawn(int posX, int posY) {
        //没有活跃状态时换一种弹型
        if (!this.spreadActive && !this.ringActive && !this.aimActive) {
            // A new pattern is drawn only when no sequence flag is set, and it must differ from
            // the current one, so follow-up volleys keep their pattern.
            int lastPattern = this.pattern;
            while (lastPattern == this.pattern) {
                this.pattern = GameUtils.randomInt(1, 4);
            }
        }
        switch (this.pattern) {
            // 自机狙只发1发
            case 1:
                this.count = 1;
                break;
            // 3Way
            case 2:
                this.count = 3;
                break;
            // 车轮
            case 3:
                this.count = 5;
                break;
            case 4:
                this.count = 5;
                break;
        }
        fillBuffer(this.count, pool);
        for (int i = 0; i < this.count; i++) {
            // Each bullet is centred on the given point; e.g. an 8-pixel bullet at x 100 gets posX
            // 96.
            this.buffer[i].posX = posX - this.buffer[i].getWidth() / 2;
            this.buffer[i].posY = posY - this.buffer[i].getHeight() / 2;
            if (this.pattern == 1) {
                this.buffer[i].angle = computeAngle(this.buffer[0].posX,
                        PlayerPlane.planeX + (PlayerPlane.planeWidth / 2),
                        this.buffer[0].posY,
                        PlayerPlane.planeY + (PlayerPlane.planeHeight / 2));
                this.aimActive = true;
            }
            else if (this.pattern == 2) {
                this.spreadActive = true;
                if (this.frame == 0) {
                    // The angles depend on the frame counter. The first volley, at frame 0, uses
                    // 225, 270 and 315; the follow-up at frame 5 uses 180, 270 and 360.
                    this.buffer[i].angle = 225 + (i * 45);
                } else {
                    this.buffer[i].angle = 180 + (i * 90);
                }
            }
            else if (this.pattern == 3) {
                this.ringActive = true;
                if (this.frame == 7) {
                    this.buffer[i].angle = (i * 72);
                } else {
                    this.buffer[i].angle = 180 + (i * 45);
                }
            }
            else if(this.pattern == 4){
                // Pattern 4 sets no active flag, so it is a single five-bullet fan from 180 to 360
                // with no follow-ups.
                this.buffer[i].angle = 180 + (i * 45);
            }
            LevelScene.layerManager.append(this.buffer[i]);
        }
    }

    private void spawnRing(int centerX, int centerY) {
        // Levels below 4 get a three-way fan at 225, 270 and 315; level 4 and above get eight
        // bullets every 45 degrees.
        if (this.level < 4) {
            this.count = 3;
        } else {
            this.count = 8;
        }
        fillBuffer(this.count, pool);
        for (int i = 0; i < this.count; i++) {
            this.buffer[i].posX = centerX - this.buffer[i].getWidth() / 2;
            this.buffer[i].posY = centerY - this.buffer[i].getHeight() / 2;

            if (this.count == 3) {
                this.buffer[i].angle = 225 + (i * 45);
            } else if (this.count == 5) {
                this.buffer[i].angle = 180 + (i * 45);
            } else if (this.count == 8) {
                this.buffer[i].angle = (i * 45);
            }
            LevelScene.layerManager.append(this.buffer[i]);
        }
    }
}
