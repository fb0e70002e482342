/*
 * With no record in the new in-memory record store, choosing Continue (item 1) leaves the main
 * menu current with its cursor back on item 0.
 */
package dragon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueWithoutRecordTest {
	@Test
	public void continueWithNoRecordStaysInTheMenuOnStart() {
		Phone.boot();
		Phone.toMenu();
		assertEquals(0, Phone.menuIndex());
		Phone.menuTo(1);
		Phone.press(Phone.SELECT);
		Phone.sleep(1000);
		assertEquals(1, Phone.state());
		assertEquals(0, Phone.menuIndex());
	}
}
