package dragon;

/**
 * Sine and cosine of whole degrees, times 100000. table holds sin of 0..90 degrees, ascending.
 */
final class Angles {
	static final int[] table = new int[91];

	static {
		for (int i = 0; i < table.length; i++) {
			table[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 100000 + 0.5);
		}
	}

	/**
	 * Any angle, negative or past 360, is first brought into 0..359.
	 */
	static int sin(int deg) {
		deg %= 360;
		if (deg < 0) {
			deg += 360;
		}
		if (deg <= 90) {
			return table[deg];
		} else if (deg <= 180) {
			return table[180 - deg];
		} else if (deg <= 270) {
			return -table[deg - 180];
		}
		return -table[360 - deg];
	}

	static int cos(int deg) {
		return sin(deg + 90);
	}
}
