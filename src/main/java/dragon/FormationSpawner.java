/*
 * Keeps a 12-node pool in the static bulletPool. Each spawnFormation call reads flags on Boss to
 * launch either a fan of 4 or 6 nodes from both sides of the boss's fire point, or one node
 * centred on it. Each node is appended to the level's layer manager, and the flag that triggered
 * it is cleared.
 */
package dragon;

final class FormationSpawner extends SpriteGroup {
	int bulletCount = 4;

	static SpriteList bulletPool;

	private int spawnCount;
	private int angleStep;

	static int spawnedTotal;

	FormationSpawner(String sheetPath, int level) {
		super();

		frames = new SpriteNode[12];
		buffer = new SpriteNode[6];

		loadFrames(sheetPath, 2);
		bulletPool = new SpriteList(frames);

		// Level 2 or 3 gives a bulletCount of 5, level 4 or 5 gives 6, and any other level keeps
		// 4. bulletCount is not read in this class.
		if (level == 2 || level == 3) {
			bulletCount = 5;
		} else if (level == 4 || level == 5) {
			bulletCount = 6;
		}
	}

	final void spawnFormation() {
		if (Boss.fireReady && Boss.lastRoll == 3) {
			if (GameScreen2.selectedIndex == 4) {
				spawnCount = 4;
				angleStep = 90;
			} else {
				spawnCount = 6;
				angleStep = 45;
			}

			fillBuffer(spawnCount, bulletPool);

			for (int i = 0; i < spawnCount; i++) {
				// The first half sits left of fireX by half the boss frame width and the second
				// half sits right of it. Each half fans out from 225. Example: 6 nodes with step
				// 45 give 225, 270 and 315 on each side.
				if (i < spawnCount / 2) {
					buffer[i].posX = Boss.fireX - Boss.frameWidth / 2;
					buffer[i].angle = 225 + angleStep * i;
				} else {
					buffer[i].posX = Boss.fireX + Boss.frameWidth / 2;
					buffer[i].angle = 225 + angleStep * (i - spawnCount / 2);
				}
				buffer[i].posY = Boss.fireY;
				LevelScene.layerManager.append(buffer[i]);
			}
			Boss.fireReady = false;
		}

		if (Boss.hitPending) {
			// One node centred on the fire point with angle 0.
			cursor = bulletPool.acquire();
			cursor.posX = Boss.fireX - cursor.getWidth() / 2;
			cursor.posY = Boss.fireY - cursor.getHeight() / 2;
			cursor.angle = 0;
			LevelScene.layerManager.append(cursor);
			Boss.hitPending = false;
		}
	}
}
