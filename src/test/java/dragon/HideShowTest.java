/*
 * Hides the game canvas behind another screen and checks that MainCanvas pauses and its tick
 * counter stops. When the canvas is shown again, drawing goes on and the pause flag clears.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HideShowTest {
	@Test
	public void drawingPausesWhileHiddenAndGoesOnWhenShown() {
		MainCanvas game = Phone.play(0, 0);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Any other current Displayable hides the canvas.
		display.setCurrent(new Form("call"));
		Phone.waitUntil("the pause", 2000, () -> (Boolean) Phone.get(MainCanvas.class, game, "paused"));
		int tick = MainCanvas.tickCounter;
		Phone.sleep(500);
		assertEquals(tick, MainCanvas.tickCounter);
		display.setCurrent(game);
		// More than two ticks past the stopped value shows the loop runs again, not one stray
		// tick.
		Phone.waitUntil("drawing to go on", 2000, () -> MainCanvas.tickCounter > tick + 2);
		assertTrue(!(Boolean) Phone.get(MainCanvas.class, game, "paused"));
	}
}
