// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// a J2ME record store kept as one file ("rms_" + name) in the app's private storage, so it survives a restart.
// File: int next record id, then per record an int id and an int length followed by the bytes.
package sevn.android.api.rms;

import com.ycgame.vampire.GameActivity;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeMap;

public class RecordStore {
	// Thrown where J2ME throws RecordStoreException and its subclasses.
	public static class RecordStoreException extends Exception {
		public RecordStoreException(String message) {
			super(message);
		}
	}

	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	private int nextId = 1;

	private RecordStore(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		return new File(GameActivity.getInstance().getFilesDir(), "rms_" + name);
	}

	/**
	 * Each call makes a separate copy, unlike J2ME, which returns the open store; writes overwrite
	 * the file.
	 */
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		RecordStore rs = new RecordStore(fileOf(name));
		try {
			if (rs.file.exists()) {
				DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
				try {
					rs.nextId = in.readInt();
					while (in.available() > 0) {
						int id = in.readInt();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						rs.records.put(id, data);
					}
				} finally {
					in.close();
				}
			} else if (createIfNecessary) {
				rs.write();
			} else {
				throw new RecordStoreException("not found: " + name);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		if (!fileOf(name).delete())
			throw new RecordStoreException("not found: " + name);
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		int id = nextId++;
		records.put(id, Arrays.copyOfRange(data, offset, offset + numBytes));
		try {
			write();
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return id;
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		byte[] data = records.get(recordId);
		if (data == null)
			throw new RecordStoreException("invalid record id: " + recordId);
		return data.clone();
	}

	public int getNextRecordID() {
		return nextId;
	}

	/**
	 * Does nothing, so the store stays usable, unlike J2ME.
	 */
	public void closeRecordStore() {
	}

	private void write() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(nextId);
			for (Integer id : records.keySet()) {
				out.writeInt(id);
				out.writeInt(records.get(id).length);
				out.write(records.get(id));
			}
		} finally {
			out.close();
		}
	}
}
