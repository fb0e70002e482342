/*
 * Selecting at the music prompt turns music on and opens the main menu (state 1).
 */
package dragon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicPromptTest {
	@Test
	public void selectTurnsTheMusicOnAndOpensTheMenu() {
		Phone.boot();
		Phone.press(Phone.SELECT);
		Phone.waitForState(1);
		assertTrue(GameScreen2.musicOn);
	}
}
