/*
 * Loads ScoreStore after a boot, then adds scores. It checks the five-entry descending table, the
 * slot each new score took, and whether the table changed. The scores are then saved and read
 * back.
 */
package dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreTableTest {
	@Test
	public void tableKeepsFiveScoresInOrderAndReadsBackFromTheRecordStore() {
		Phone.boot();
		ScoreStore store = new ScoreStore();
		store.load();
		store.addScore(500);
		assertFalse(store.scoreChanged);
		store.addScore(3500);
		assertEquals(2, store.insertIndex);
		assertArrayEquals(new int[] { 5000, 4000, 3500, 3000, 2000 }, ScoreStore.highScores);
		store.addScore(9000);
		store.addScore(3200);
		assertEquals(4, store.insertIndex);
		// a tie goes below the score already there
		store.addScore(4000);
		assertEquals(3, store.insertIndex);
		assertArrayEquals(new int[] { 9000, 5000, 4000, 4000, 3500 }, ScoreStore.highScores);
		assertTrue(store.scoreChanged);
		store.save(true, 1, 0, 0);

		// Clearing the static array first means the next assertion only passes if loadScores
		// really read the saved values.
		ScoreStore.highScores = new int[5];
		new ScoreStore().loadScores();
		assertArrayEquals(new int[] { 9000, 5000, 4000, 4000, 3500 }, ScoreStore.highScores);
	}
}
