package dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The arithmetic the moving parts rest on; none of it needs the phone. */
public class RulesTest {
	@Test
	public void sineAndCosineCoverEveryQuadrantAndWholeTurns() {
		assertEquals(91, Angles.table.length);
		for (int i = 1; i < Angles.table.length; i++) {
			assertTrue(Angles.table[i] > Angles.table[i - 1]);
		}
		assertEquals(0, Angles.sin(0));
		assertEquals(100000, Angles.sin(90));
		assertEquals(50000, Angles.sin(150));
		assertEquals(-100000, Angles.sin(270));
		assertEquals(-50000, Angles.sin(330));
		assertEquals(-100000, Angles.cos(180));
		assertEquals(Angles.sin(45), Angles.sin(405));
		assertEquals(Angles.cos(20), Angles.cos(-20));
	}

	/** One step of SpriteGroup.updatePositions along the given angle. */
	private static int[] step(int x, int y, int angle, int speed) {
		return new int[] { x - speed * Angles.cos(angle) / 100000, y - speed * Angles.sin(angle) / 100000 };
	}

	@Test
	public void aimedBulletsHeadForTheTargetInEveryDirection() {
		SpriteGroup shooter = new SpriteGroup();
		int[][] targets = { { 100, 200 }, { 100, 0 }, { 200, 100 }, { 0, 100 }, { 180, 180 }, { 20, 30 } };
		for (int i = 0; i < targets.length; i++) {
			int tx = targets[i][0], ty = targets[i][1];
			int angle = shooter.computeAngle(100, tx, 100, ty);
			int[] next = step(100, 100, angle, 10);
			int before = (tx - 100) * (tx - 100) + (ty - 100) * (ty - 100);
			int after = (tx - next[0]) * (tx - next[0]) + (ty - next[1]) * (ty - next[1]);
			assertTrue("towards " + tx + "," + ty, after < before - 50 * 10);
		}
	}

	@Test
	public void mapFilesReadAsTwoDigitTilesRowByRow() {
		int[] map = LevelMapLoader.loadMap(1, 3, 2, 0);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2 }, map);
		assertEquals(4 * 17, LevelMapLoader.loadMap(2, 4, 17, 2).length);
	}
}
