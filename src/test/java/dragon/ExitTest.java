/*
 * Picks the last main menu item and expects the MIDlet to end and GameScreen2's loop flag to
 * clear.
 */
package dragon;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void theLastItemQuitsTheMidlet() {
		Phone.boot();
		Phone.toMenu();
		// UP from item 0 wraps to the last item, as MainMenuTest shows.
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		Phone.waitUntil("the MIDlet to end", 5000,
				() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet));
		assertFalse(GameScreen2.running);
	}
}
