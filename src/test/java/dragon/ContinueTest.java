package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
	@Test
	public void continueRestoresTheSavedProgressRoleAndLevel() {
		Phone.host();
		// the record MainCanvas writes after clearing two levels, the last one level 4, as female
		ScoreStore record = new ScoreStore();
		record.load();
		record.save(false, 2, 3, 1);
		Phone.waitForState(12);
		Phone.toMenu();
		assertEquals(1, Phone.menuIndex());
		Phone.press(Phone.SELECT);
		MainCanvas game = Phone.inGame();
		assertEquals(2, GameScreen2.progress);
		assertEquals(1, GameScreen2.genderIndex);
		assertEquals(3, GameScreen2.selectedIndex);
		assertEquals(4, Phone.get(GameScreen.class, game.stage, "stage"));
	}
}
