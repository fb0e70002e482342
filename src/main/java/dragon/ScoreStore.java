package dragon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Record 1 holds, in order: two booleans, highLevel, totalKills, totalTime and five high scores.
 */
public final class ScoreStore {
	private RecordStore store;
	private boolean firstRun;
	private int highLevel;
	private int totalKills;
	private int totalTime;

	int insertIndex;
	private int insertedRank;

	private ByteArrayOutputStream outBuffer;
	private DataOutputStream outData;
	private ByteArrayInputStream inBuffer;
	private DataInputStream inData;

	static int highScores[] = { 5000, 4000, 3000, 2000, 1000 };

	boolean scoreChanged;
	private byte[] recordBytes;

	ScoreStore() {
	}

	final void load() {
		openStore();
		initRecord();
		closeStore();
	}

	private void openStore() {
		try {
			store = RecordStore.openRecordStore("ali", true);
		} catch (Exception ex) {
		}
	}

	private void initRecord() {
		try {
			// On first use this writes defaults: the first flag false, level 1, zero kills and
			// time, and the current score table.
			if (store.getNumRecords() == 0) {
				outBuffer = new ByteArrayOutputStream();
				outData = new DataOutputStream(outBuffer);
				outData.writeBoolean(false);
				outData.writeBoolean(true);
				outData.writeInt(1);
				outData.writeInt(0);
				outData.writeInt(0);
				for (int i = 0; i < 5; i++) {
					outData.writeInt(highScores[i]);
				}
				firstRun = false;
				recordBytes = outBuffer.toByteArray();
				store.addRecord(recordBytes, 0, recordBytes.length);
				outBuffer.close();
				outData.close();
			} else {
				// Only the first flag is read here; level, stats and scores are read by
				// loadScores.
				recordBytes = store.getRecord(1);
				inBuffer = new ByteArrayInputStream(recordBytes);
				inData = new DataInputStream(inBuffer);
				firstRun = inData.readBoolean();

				boolean unusedFlag = inData.readBoolean();// NoUse
				inBuffer.close();
				inData.close();
			}
		} catch (Exception ex) {
			System.out.println("刷新记录出错");
		}
	}

	private void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception ex) {
		}
		System.gc();
	}

	final void loadScores() {
		openStore();
		try {
			recordBytes = store.getRecord(1);
		} catch (Exception ex) {
			System.out.println("读取记录出错1");
		}
		// If getRecord fails, recordBytes keeps the array from the last read or write.
		inBuffer = new ByteArrayInputStream(recordBytes);
		inData = new DataInputStream(inBuffer);
		try {

			firstRun = inData.readBoolean();

			boolean unusedFlag = inData.readBoolean();// NoUse
			highLevel = inData.readInt();
			totalKills = inData.readInt();
			totalTime = inData.readInt();
			for (int i = 0; i < highScores.length; i++) {
				highScores[i] = inData.readInt();
			}
			inData.close();
			inBuffer.close();
		} catch (Exception ex) {
			System.out.println("读取记录出错2");
		}
		closeStore();
	}

	final void save(boolean firstrun, int highlevel, int totalkills,
			int totaltime) {
		openStore();
		outBuffer = new ByteArrayOutputStream();
		outData = new DataOutputStream(outBuffer);
		try {

			// The first flag is always written true, so isFirstRun reports true after any save.
			// The firstrun argument goes into the second slot, which readers skip.
			outData.writeBoolean(true);
			outData.writeBoolean(firstrun);
			outData.writeInt(highlevel);
			outData.writeInt(totalkills);
			outData.writeInt(totaltime);

			for (int i = 0; i < 5; i++) {
				outData.writeInt(highScores[i]);
			}
			recordBytes = outBuffer.toByteArray();
			outBuffer.close();
			outData.close();
		} catch (IOException ex) {
			System.out.println("存档出现问题了！！");
			ex.printStackTrace();
		}
		try {
			// If serializing failed, this writes the previous recordBytes again.
			store.setRecord(1, recordBytes, 0, recordBytes.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Re-reads the stored flag so that firstRun matches the record.
		initRecord();

		closeStore();
	}

	/**
	 * Inserts into the table, which is kept in descending order; ties keep the older entry above.
	 * For example, adding 3500 to 5000..1000 gives 5000, 4000, 3500, 3000, 2000. This changes
	 * memory only; save() stores it.
	 */
	public final void addScore(int scores) {
		int i = 0;
		while (i < highScores.length) {
			if (highScores[i] >= scores) {
				i++;
				continue;
			} else {
				insertedRank = highScores[i];
				insertIndex = i;
				scoreChanged = true;
				highScores[insertIndex] = scores;

				// Shifts entries down to slot insertIndex + 2; the displaced score then fills
				// insertIndex + 1 and the lowest score drops off.
				for (int j = highScores.length - 1; j > insertIndex + 1; j--) {
					highScores[j] = highScores[j - 1];
				}
				// At the last slot there is nowhere to move the displaced score, so it is
				// discarded.
				if (insertIndex != 4) {
					highScores[insertIndex + 1] = insertedRank;
				}
				break;
			}
		}
	}

	final boolean isFirstRun() {
		return firstRun;
	}

	final int getSavedLevel() {
		return highLevel;
	}

	final int getTotalKills() {
		return totalKills;
	}

	final int getTotalTime() {
		return totalTime;
	}
}
