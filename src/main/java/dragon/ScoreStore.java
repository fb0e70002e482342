package dragon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Record 1 holds, in order: the saved flag, the music flag, savedLevel (progress), savedSelection
 * (the chosen level), savedGender and five high scores.
 */
public final class ScoreStore {
	private RecordStore store;
	private boolean saved;
	private int savedLevel;
	private int savedSelection;
	private int savedGender;

	int insertIndex;
	private int displacedScore;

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
			// On first use this writes defaults: the saved flag false, level 1, selection and
			// gender 0, and the current score table.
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
				saved = false;
				recordBytes = outBuffer.toByteArray();
				store.addRecord(recordBytes, 0, recordBytes.length);
				outBuffer.close();
				outData.close();
			} else {
				// Only the saved flag is read here; level, selection, gender and scores are read
				// by loadScores.
				recordBytes = store.getRecord(1);
				inBuffer = new ByteArrayInputStream(recordBytes);
				inData = new DataInputStream(inBuffer);
				saved = inData.readBoolean();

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

			saved = inData.readBoolean();

			boolean unusedFlag = inData.readBoolean();// NoUse
			savedLevel = inData.readInt();
			savedSelection = inData.readInt();
			savedGender = inData.readInt();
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

	final void save(boolean musicOn, int level, int selection, int gender) {
		openStore();
		outBuffer = new ByteArrayOutputStream();
		outData = new DataOutputStream(outBuffer);
		try {

			// The saved flag is always written true, so isSaved reports true after any save.
			// The musicOn argument goes into the second slot, which readers skip.
			outData.writeBoolean(true);
			outData.writeBoolean(musicOn);
			outData.writeInt(level);
			outData.writeInt(selection);
			outData.writeInt(gender);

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

		// Re-reads the stored flag so that saved matches the record.
		initRecord();

		closeStore();
	}

	/**
	 * Inserts into the table, which is kept in descending order; ties keep the older entry above.
	 * For example, adding 3500 to 5000..1000 gives 5000, 4000, 3500, 3000, 2000. This changes
	 * memory only; save() stores it.
	 */
	public final void addScore(int score) {
		int i = 0;
		while (i < highScores.length) {
			if (highScores[i] >= score) {
				i++;
				continue;
			} else {
				displacedScore = highScores[i];
				insertIndex = i;
				scoreChanged = true;
				highScores[insertIndex] = score;

				// Shifts entries down to slot insertIndex + 2; the displaced score then fills
				// insertIndex + 1 and the lowest score drops off.
				for (int j = highScores.length - 1; j > insertIndex + 1; j--) {
					highScores[j] = highScores[j - 1];
				}
				// At the last slot there is nowhere to move the displaced score, so it is
				// discarded.
				if (insertIndex != 4) {
					highScores[insertIndex + 1] = displacedScore;
				}
				break;
			}
		}
	}

	final boolean isSaved() {
		return saved;
	}

	final int getSavedLevel() {
		return savedLevel;
	}

	final int getSavedSelection() {
		return savedSelection;
	}

	final int getSavedGender() {
		return savedGender;
	}
}
