package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Record-store access. Each record holds a UTF key, an int length, then that many bytes.
 */
public final class RecordStorage {

	/**
	 * Get an instance of RecordStorge
	 * 
	 * @return Instance of RecordStorage
	 */
	public static RecordStorage getInstance() {
		// Created lazily on the first call.
		if (instance == null) {
			instance = new RecordStorage();
		}
		return instance;
	}

	private static RecordStorage instance;

	/**
	 * Private constructor to block init
	 */
	private RecordStorage() {
	}

	/**
	 * Save theme key
	 * 
	 * @param key
	 *            Theme to save
	 * @return true on success
	 */
	public final boolean saveTheme(String key) {
		try {
			// Overwrite deletes the whole store first, so it holds only this record.
			return writeRecord("gim_theme", "", key.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Load service config
	 * 
	 * @return Service config value
	 */
	public final String loadServiceConfig() {
		try {
			// A missing record gives null bytes; the String constructor then throws, and null is
			// returned.
			return new String(readRecord("gim_service_config", ""), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Save service config
	 * 
	 * @param config
	 *            Config value
	 * @return True of success
	 */
	public final boolean saveServiceConfig(String config) {
		try {
			return writeRecord("gim_service_config", "", config.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Save register day
	 * 
	 * @param day
	 *            Day to save
	 */
	public final void saveRegDay(String day) {
		try {
			// Uses the platform default encoding, unlike the UTF-8 writes.
			writeRecord("gim_regday", "", day.getBytes(), true);
		} catch (Exception e) {
		}
	}

	/**
	 * Save image file
	 * 
	 * @param data
	 *            Raw byte data
	 * @param key
	 *            Identify key
	 */
	public final void saveImage(byte[] data, String key) {
		try {
			// No overwrite, so saving the same key twice keeps two records, and reads return the
			// first one found.
			writeRecord("gim_images", key, data, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Load config from store
	 * 
	 * @return Config content
	 */
	public final String loadConfig() {
		try {
			// Load config table data
			return new String(readRecord("gim_config", ""), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Delete an image record
	 * 
	 * @param key
	 *            Identify key to delete
	 */
	public final void deleteImage(String key) {
		try {
			deleteRecords("gim_images", key);
		} catch (Exception e) {
		}
	}

	/**
	 * Save config to store
	 * 
	 * @param config
	 *            Config to save
	 * @return True on success
	 */
	public final boolean saveConfig(String config) {
		try {
			return writeRecord("gim_config", "", config.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Creates the store if it is absent. Returns the first record with the key, or null when none
	 * matches, the data is empty or an error occurs.
	 */
	public static byte[] readRecord(String storeName, String key) {
		RecordStore recordStore = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		boolean isOk = false;

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration rs = recordStore.enumerateRecords(null, null,
					true);
			int count = rs.numRecords();
			for (int i = 0; i < count; i++) {
				int nextId = rs.nextRecordId();
				byte[] data = recordStore.getRecord(nextId);
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				String thisKey = dis.readUTF();
				if (thisKey.equals(key)) {
					int length = dis.readInt();
					byte[] b = new byte[length];
					dis.read(b);
					bos.write(b);
					isOk = true;
					dis.close();
					bis.close();
					// An empty record counts as missing
					if (length == 0) {
						return null;
					}
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}

		if (isOk) {
			return bos.toByteArray();
		}
		return null;
	}

	private static boolean deleteRecords(String storeName, String key) {
		int recordId;
		boolean isOk = false;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName,
					true);

			RecordEnumeration rs = recordStore.enumerateRecords(null, null,
					true);
			// Deletes every record with the key, not only the first.
			for (int i = 0, count = rs.numRecords(); i < count; i++) {
				recordId = rs.nextRecordId();
				byte[] data = recordStore.getRecord(recordId);
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				String thisKey = dis.readUTF();

				if (thisKey.equals(key)) {
					recordStore.deleteRecord(recordId);
					isOk = true;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
		return isOk;
	}

	private static boolean writeRecord(String storeName, String key,
			byte[] raw, boolean overwrite) {
		RecordStore store = null;
		try {
			// Removes every key in the store, not just this one; a store that does not exist is
			// ignored.
			if (overwrite) {
				try {
					RecordStore.deleteRecordStore(storeName);
				} catch (RecordStoreNotFoundException rnfe) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			store = RecordStore.openRecordStore(storeName,
					true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// write key
			dos.writeUTF(key);
			// write data
			dos.writeInt(raw.length);
			dos.write(raw, 0, raw.length);
			dos.flush();
			dos.close();

			byte[] data = bos.toByteArray();

			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {}
		}
		// True only when no exception occurred while adding.
		return true;
	}

	/**
	 * Load image from storage
	 * 
	 * @param key
	 *            Identify key to load
	 * @return Image
	 */
	public final Image loadImage(String key) {
		Image image = null;
		byte[] imageData;
		if ((imageData = readRecord("gim_images", key)) != null
				&& imageData.length != 0) {
			try {
				image = Image.createImage(imageData, 0, imageData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * Save stock user
	 */
	public final void saveStock() {
		try {
			// Save stock
			StringBuffer stock = new StringBuffer();
			int total = AppSettings.stockCodes.size();

			for (int i = 0; i < total; i++) {
				stock.append(((String) AppSettings.stockCodes.elementAt(i)))
						.append(' ');
			}

			String tmp = stock.toString();
			// Drops the trailing space: ["A","B"] becomes "A B". An empty list writes an empty
			// record, which readRecord reports as null.
			if (!tmp.equals("")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}

			writeRecord("gim_stock", "", tmp.getBytes(), true);
		} catch (Exception e) {
		}
	}
}
