package unnamed;

import dragon.MainMidlet;

/**
 * The program's start-up class. launch() shows the game, and the class holds the guard table
 * whose entry i is the key of the same number in MainCanvas, GameScreen2, LevelScene and
 * GameScreen. The callers read the one table under four names.
 */
public final class AppLauncher {
	public static final int[] gateKeys = { 0xfdb2, 0x86ee, 0x86ee, 0x6c6e, 0xb664, 0x7d09, 0xfdb2,
			0xe040, 61438, 17404, 25810, 31572, 15340, 23905, 12165, 44098, 58723, 21568, 38704,
			55263 };
	public static final int[] guardTable = gateKeys;
	public static final int[] guardValues = gateKeys;
	public static final int[] checks = gateKeys;

	private MainMidlet midlet;

	public AppLauncher(MainMidlet midlet) {
		this.midlet = midlet;
	}

	public final void launch() {
		midlet.initDisplay();
	}
}
