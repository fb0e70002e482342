/*
 * Drives the start screens from the menu through the story (state 10), role select (9) and level
 * select (8) into the level (5). Along the way it checks that keys move the gender and level
 * indices, that the right soft key backs out, and that the chosen level loads.
 */
package dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartFlowTest {
	@Test
	public void storyRoleAndLevelSelectLeadIntoTheLevel() {
		Phone.boot();
		Phone.toMenu();
		Phone.press(Phone.SELECT);
		Phone.waitForState(10);
		Phone.waitUntil("the story to scroll", 2000, () -> Phone.scrollY() < 0);
		// the story hands over to role select by itself
		Phone.waitUntil("role select", 25000, () -> Phone.state() == 9);
		Phone.press(Phone.RIGHT);
		assertEquals(1, GameScreen2.genderIndex);
		Phone.press(Phone.LEFT);
		assertEquals(0, GameScreen2.genderIndex);
		Phone.press(Phone.RIGHT_SOFT);
		// The right soft key leaves role select and returns to state 1.
		assertEquals(1, Phone.state());
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT);
		// select skips the story
		assertEquals(9, Phone.state());
		Phone.press(Phone.LEFT);
		assertEquals(1, GameScreen2.genderIndex);
		Phone.press(Phone.SELECT);
		assertEquals(8, Phone.state());

		assertEquals(2, GameScreen2.selectedIndex);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		// Three presses left from index 2 wrap round to 4, and one press right from 4 wraps back
		// to 0, so five entries are in the ring.
		assertEquals(4, GameScreen2.selectedIndex);
		Phone.press(Phone.RIGHT);
		assertEquals(0, GameScreen2.selectedIndex);
		for (int i = 0; i < 6; i++) {
			Phone.press(Phone.DOWN);
		}
		// Six presses down scroll only four lines, so the scroll stops at four line heights.
		assertEquals(-4 * GameScreen2.fontLineHeight, Phone.scrollY());
		Phone.press(Phone.UP);
		assertEquals(-3 * GameScreen2.fontLineHeight, Phone.scrollY());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.state());
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT);
		Phone.waitForState(5);
		MainCanvas game = Phone.inGame();
		// Level index 0 chosen on the select screen arrives as stage 1.
		assertEquals(1, Phone.get(GameScreen.class, game.stage, "stage"));
		assertEquals(109, PlayerPlane.planeWidth);
		assertTrue(LevelScene.layerManager.getSize() > 0);
	}
}
