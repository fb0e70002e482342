/*
 * Checks that booting leaves a GameScreen2 as the phone's current screen.
 */
package dragon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void logosAndLoadingLeadToTheMusicPrompt() {
		Phone.boot();
		assertTrue(Phone.current() instanceof GameScreen2);
	}
}
