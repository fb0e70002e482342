/*
 * Writes a high score table to the record store, zeroes it in memory, then opens High Scores (item
 * 3, state 11). It expects the table read back from the store.
 */
package dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTest {
	@Test
	public void highScoresShowTheTableInTheRecordStore() {
		Phone.boot();
		int[] stored = { 9000, 7000, 3500, 1200, 10 };
		ScoreStore.highScores = stored.clone();
		ScoreStore record = new ScoreStore();
		record.load();
		record.save(false, 0, 2, 0);
		// With memory zeroed, only reading the record store can bring the stored values back.
		ScoreStore.highScores = new int[] { 0, 0, 0, 0, 0 };
		Phone.toMenu();
		Phone.menuTo(3);
		Phone.press(Phone.SELECT);
		assertEquals(11, Phone.state());
		assertArrayEquals(stored, ScoreStore.highScores);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.state());
	}
}
