package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueWithoutRecordTest {
	@Test
	public void continueWithNoRecordLoadsTheDefaultLevel() {
		Phone.boot();
		Phone.toMenu();
		assertEquals(0, Phone.menuIndex());
		Phone.menuTo(1);
		Phone.press(Phone.SELECT);
		MainCanvas game = Phone.inGame();
		assertEquals(0, GameScreen2.progress);
		assertEquals(3, Phone.get(GameScreen.class, game.stage, "stage"));
		assertEquals(99, PlayerPlane.planeWidth);
	}
}
