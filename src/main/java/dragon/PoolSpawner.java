/*
 * Takes one node from the static six-node pool and shows it at the given point with timer 3. It
 * does nothing if acquire() returns null.
 */
package dragon;

public final class PoolSpawner extends SpriteGroup {
    static SpriteList pool;

    public PoolSpawner(String path) {
        this.frames = new SpriteNode[6];
        loadFrames(path, 3);
        pool = new SpriteList(this.frames);
    }

    static void spawnAt(int posX, int posY) {
        // init cursor
        cursor = pool.acquire();
        if (cursor != null) {
            cursor.posX = posX;
            cursor.posY = posY;
            cursor.timer = 3;
            cursor.setVisible(true);
        }
    }
}
