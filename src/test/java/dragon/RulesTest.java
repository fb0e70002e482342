/*
 * Checks the arithmetic under the game's moving parts. It covers the Angles sine and cosine table,
 * the aiming from SpriteGroup.computeAngle, and how LevelMapLoader reads map files. The aiming is
 * checked by taking one movement step, copied in step, and measuring whether the bullet got closer
 * to its target. The last test loads LevelMapLoader in a separate class loader whose resource
 * streams return at most five bytes per read.
 */
package dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;

/** The arithmetic the moving parts rest on; none of it needs the phone. */
public class RulesTest {
	@Test
	public void sineAndCosineCoverEveryQuadrantAndWholeTurns() {
		// The table has 91 entries, one for each degree from 0 to 90 inclusive, and is scaled so
		// that sin(90) is 100000. The remaining assertions check the other quadrants, negative
		// angles and angles past a whole turn.
		assertEquals(91, Angles.table.length);
		for (int i = 1; i < Angles.table.length; i++) {
			assertTrue(Angles.table[i] > Angles.table[i - 1]);
		}
		assertEquals(0, Angles.sin(0));
		assertEquals(100000, Angles.sin(90));
		// 150 degrees mirrors 30 degrees, whose sine is one half, so the scaled value is 50000;
		// 330 is 30 short of a whole turn, so it gives -50000.
		assertEquals(50000, Angles.sin(150));
		assertEquals(-100000, Angles.sin(270));
		assertEquals(-50000, Angles.sin(330));
		assertEquals(-100000, Angles.cos(180));
		// 405 is one whole turn plus 45. Cosine is even, so -20 must match 20.
		assertEquals(Angles.sin(45), Angles.sin(405));
		assertEquals(Angles.cos(20), Angles.cos(-20));
	}

	/** One step of SpriteGroup.updatePositions along the given angle. */
	private static int[] step(int x, int y, int angle, int speed) {
		// Both values are scaled by 100000, so the code multiplies by speed before dividing. Each
		// step subtracts, so a heading points against the cosine and sine direction.
		return new int[] { x - speed * Angles.cos(angle) / 100000, y - speed * Angles.sin(angle) / 100000 };
	}

	@Test
	public void aimedBulletsHeadForTheTargetInEveryDirection() {
		SpriteGroup shooter = new SpriteGroup();
		int[][] targets = { { 100, 200 }, { 100, 0 }, { 200, 100 }, { 0, 100 }, { 180, 180 }, { 20, 30 } };
		for (int i = 0; i < targets.length; i++) {
			int tx = targets[i][0], ty = targets[i][1];
			// Called here as shooter x, target x, shooter y, target y, with the shooter at
			// 100,100.
			int angle = shooter.computeAngle(100, tx, 100, ty);
			int[] next = step(100, 100, angle, 10);
			int before = (tx - 100) * (tx - 100) + (ty - 100) * (ty - 100);
			int after = (tx - next[0]) * (tx - next[0]) + (ty - next[1]) * (ty - next[1]);
			// A step of 10 straight at a target must cut the squared distance by well over 500.
			// For 100,200: before is 10000, after is 90 squared, 8100, a drop of 1900.
			assertTrue("towards " + tx + "," + ty, after < before - 50 * 10);
		}
	}

	@Test
	public void aimingOnePixelAwayOrAtTheSamePointStillGivesAHeading() {
		SpriteGroup shooter = new SpriteGroup();
		// With targets one pixel right, left or below, x must grow, x must shrink, and y must
		// grow.
		assertTrue(step(100, 100, shooter.computeAngle(100, 101, 100, 100), 10)[0] > 100);
		assertTrue(step(100, 100, shooter.computeAngle(100, 99, 100, 100), 10)[0] < 100);
		assertTrue(step(100, 100, shooter.computeAngle(100, 100, 100, 101), 10)[1] > 100);
		// Aiming at the shooter's own point only has to return without throwing.
		shooter.computeAngle(100, 100, 100, 100);
	}

	@Test
	public void mapFilesReadAsTwoDigitTilesRowByRow() {
		// The result holds one tile per cell, so its length is the second argument times the
		// third: 3 by 2 gives six tiles, and 4 by 17 gives 68.
		int[] map = LevelMapLoader.loadMap(1, 3, 2, 0);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2 }, map);
		assertEquals(4 * 17, LevelMapLoader.loadMap(2, 4, 17, 2).length);
	}

	/** A jar gives a resource a few bytes a read; LevelMapLoader loaded from one must see them all. */
	@Test
	public void mapFilesReadInFullFromStreamsThatGiveAFewBytesAtATime() throws Exception {
		// With a null parent, dragon.LevelMapLoader is defined by this loader and not by the
		// system loader. Resource reads made through that class then come back through the
		// override below.
		ClassLoader jar = new ClassLoader(null) {
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				try {
					InputStream in = getSystemResourceAsStream(name.replace('.', '/') + ".class");
					byte[] bytes = new byte[in.available()];
					new DataInputStream(in).readFully(bytes);
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					// Wrapping the failure lets loadClass report it the usual way.
					throw new ClassNotFoundException(name, e);
				}
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(getSystemResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						// Each read is capped at five bytes, so a reader that expects one read to
						// return the whole file ends up with a short map.
						return super.read(b, off, Math.min(len, 5));
					}
				};
			}
		};
		// The class defined by this loader is a separate runtime class in its own runtime package,
		// so the test reaches loadMap by reflection and setAccessible.
		Method loadMap = jar.loadClass("dragon.LevelMapLoader").getDeclaredMethod("loadMap", int.class,
				int.class, int.class, int.class);
		loadMap.setAccessible(true);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2 }, (int[]) loadMap.invoke(null, 1, 3, 2, 0));
	}
}
