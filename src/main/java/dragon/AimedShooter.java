/*
 * Places enemy bullets from the shared static pool and aims each one at the centre of the player's
 * plane. update() sets out one or two bullets at EffectSprites.hitX/hitY, depending on
 * GameScreen2.progress, and appends them to the layer manager. spawnAt() positions a single bullet
 * at the given point. Both call fillBuffer first and then read buffer from index 0.
 */
package dragon;

public final class AimedShooter extends SpriteGroup {
    static SpriteList pool;
    private int count;
    int maxBullets = 4;

    AimedShooter(String path, int level) {
        this.frames = new SpriteNode[6];
        this.buffer = new SpriteNode[8];
        loadFrames(path, 1);
        pool = new SpriteList(this.frames);
        // maxBullets is 5 for levels 3 and 4, 6 for level 5, and stays 4 for any other level.
        if (level == 3 || level == 4) {
            this.maxBullets = 5;
        } else if (level == 5) {
            this.maxBullets = 6;
        }
    }

    final void update() {
        if (GameScreen2.progress == 1) {
            this.count = 1;
        } else {
            this.count = 2;
        }
        fillBuffer(this.count, pool);
        for (int i = 0; i < this.count; i++) {
            if (this.count == 1) {
                this.buffer[i].posX = EffectSprites.hitX + (i * EffectSprites.spacing);
            } else {
                if (this.count == 2) {
                    // With two bullets, the first starts one bullet width right of hitX and the
                    // second two spacings further on; e.g. width 8 and spacing 10 give hitX + 8
                    // and hitX + 28.
                    this.buffer[i].posX = EffectSprites.hitX + (this.buffer[i].getWidth())
                            + ((i << 1) * EffectSprites.spacing);
                }
            }
            this.buffer[i].posY = EffectSprites.hitY;
            // Aim at player
            this.buffer[i].angle = computeAngle(this.buffer[i].posX,
                    PlayerPlane.planeX + (PlayerPlane.planeWidth / 2), this.buffer[i].posY,
                    PlayerPlane.planeY + (PlayerPlane.planeHeight / 2));
            LevelScene.layerManager.append(this.buffer[i]);
        }
    }

    final void spawnAt(int posX, int posY) {
        // fill buffer
        fillBuffer(1, pool);
        this.buffer[0].posX = posX;
        this.buffer[0].posY = posY;
        this.buffer[0].angle = computeAngle(this.buffer[0].posX,
                PlayerPlane.planeX + (PlayerPlane.planeWidth / 2),
                this.buffer[0].posY,
                PlayerPlane.planeY + (PlayerPlane.planeHeight / 2));
    }
}
