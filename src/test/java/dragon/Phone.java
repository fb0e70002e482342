package dragon;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MicroEmulator in this JVM with dragon.MainMidlet, as the phone does, and
 * sends keys to whatever canvas is current. Surefire gives every test class a JVM of its own.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, STAR = 42, POUND = 35;

	private static boolean started;

	/** Starts the host once; the logos run for about five seconds before the menus are built. */
	static void host() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "240", "320", "dragon.MainMidlet" });
		}
	}

	/** Starts the host and builds, without a level, the explosions and hero bullets enemies use. */
	static void enemyParts() {
		host();
		LevelScene.layerManager = new LayerManager();
		new ExplosionPool("/image/explosion/explosion.png");
		new EnemyManager("/image/bullet/mbullet.png", 1);
	}

	/** Starts the host and waits for the music prompt. */
	static void boot() {
		host();
		waitForState(12);
	}

	static Displayable current() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
	}

	static void press(int key) {
		Displayable screen = current();
		if (screen instanceof GameScreen2) {
			((GameScreen2) screen).keyPressed(key);
		} else {
			((MainCanvas) screen).keyPressed(key);
			((MainCanvas) screen).keyReleased(key);
		}
		sleep(200);
	}

	/** Holds a key on the game screen for the given number of milliseconds. */
	static void hold(int key, long ms) {
		MainCanvas canvas = (MainCanvas) current();
		canvas.keyPressed(key);
		sleep(ms);
		canvas.keyReleased(key);
	}

	static void waitUntil(String what, long ms, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + ms;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** GameScreen2's screen state: 1 menu, 3 help, 4 about, 8 level select, 9 role, ... */
	static int state() {
		return ((Byte) get(GameScreen2.class, null, "gameState")).intValue();
	}

	static void waitForState(int state) {
		waitUntil("GameScreen2 state " + state, 20000,
				() -> current() instanceof GameScreen2 && state() == state);
	}

	/** From the music prompt to the main menu, music off, with the menu items showing. */
	static void toMenu() {
		press(RIGHT_SOFT);
		waitForState(1);
		waitUntil("menu input", 10000, () -> !((Boolean) get(GameScreen2.class, current(), "inputLocked")));
		press(SELECT);
	}

	static int menuIndex() {
		return ((Integer) get(GameScreen2.class, current(), "menuIndex")).intValue();
	}

	/** How far GameScreen2's story, dialog or level text is scrolled, 0 or less. */
	static int scrollY() {
		return ((Integer) get(GameScreen2.class, current(), "scrollY")).intValue();
	}

	/** Moves the main menu cursor down to the given item. */
	static void menuTo(int index) {
		while (menuIndex() != index) {
			press(DOWN);
		}
	}

	/** From the main menu through story and role select into the chosen level. */
	static MainCanvas startLevel(int gender, int level) {
		press(SELECT);
		waitForState(10);
		press(SELECT);
		waitForState(9);
		while (GameScreen2.genderIndex != gender) {
			press(RIGHT);
		}
		press(SELECT);
		waitForState(8);
		while (GameScreen2.selectedIndex != level) {
			press(RIGHT);
		}
		press(SELECT);
		return inGame();
	}

	/** Waits for the game screen to become current and its loop to run. */
	static MainCanvas inGame() {
		waitUntil("the game screen", 30000,
				() -> current() instanceof MainCanvas && MainCanvas.tickCounter > 0);
		return (MainCanvas) current();
	}

	/** Starts a level and closes the key hint when it opens on the first level of a new game. */
	static MainCanvas play(int gender, int level) {
		boot();
		toMenu();
		MainCanvas canvas = startLevel(gender, level);
		waitUntil("the key hint", 10000, () -> MainCanvas.hintShown);
		press(RIGHT_SOFT);
		return canvas;
	}

	/** A private field of the running GameScreen, such as "finalBoss" or "background". */
	static Object stage(String name) {
		return get(GameScreen.class, ((MainCanvas) current()).stage, name);
	}

	static int gameState() {
		return ((Integer) get(MainCanvas.class, current(), "gameState")).intValue();
	}

	static Object get(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void set(Class<?> type, Object owner, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
