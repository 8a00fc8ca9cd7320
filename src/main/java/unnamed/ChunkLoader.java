/*
 * A thread that fetches one URL by HTTP GET and passes the body to its MusicPlayer owner in chunks
 * through onMessage events. run reports the file size and then the percent after each read. Once
 * the bytes gathered since the last hand-over reach the threshold, it may send a chunk and poll
 * until resumeLoading or halt is called. When the stream ends it sends the rest as a final chunk,
 * then 100 percent and the finish event. setUrl must be called before start, and a halted loader
 * returns without sending the finish event.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class ChunkLoader extends Thread {
	public static String EVENT_CHUNK_LOADED = "chunk_loaded";

	public static String EVENT_CHUNK_FINISH = "chunk_finish";

	public static String EVENT_CHUNK_PERCENT = "chunk_percent";

	public static String EVENT_CHUNK_HALT_DONE = "chunk_halt_done";

	public static String EVENT_CHUNK_FILE_SIZE = "chunk_file_size";

	// Owner screen
	private MusicPlayer owner;

	private static int bufferSize = 2048;

	private static int threshold = 50200;

	private static int maxChunkSize = 150000;

	private static int freeMemoryThreshold = 500000;

	private static boolean lowMemory = false;

	static {
		// With under 1000 KB of total memory, a chunk is only checked after 150000 bytes instead
		// of 50200, and the read buffer grows from 2048 to 4096 bytes.
		if (Runtime.getRuntime().totalMemory() / 1024 < 1000) {
			lowMemory = true;

			threshold = 150000;

			// Double the buffer size
			bufferSize <<= 1;
		}
		System.out.println("[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[BIG MEME                   "
				+ lowMemory);
	}

	/**
	 * Instance fields are set up after the static block has run, so this array already has the
	 * doubled size on low-memory devices.
	 */
	private byte[] buffer = new byte[bufferSize];

	/**
	 * The owner is cast to MusicPlayer, so any other BaseScreen throws ClassCastException here.
	 */
	public ChunkLoader(BaseScreen owner) {
		this.owner = (MusicPlayer) owner;
	}

	volatile boolean resumeRequested = false;

	public boolean resumable = false;

	public boolean loaderStarted = false;

	private volatile boolean halted = false;

	public final void resumeLoading() {
		this.resumeRequested = true;
	}

	public final void halt() {
		this.halted = true;
	}

	private long waitTime = 0;

	private String url;

	public final void run() {
		System.out.println("lllllllllllllllllllllllllllllllll");
		try {
			Hashtable headers = new Hashtable();
			headers.put("Content-Type", "application/x-www-form-urlencoded");

			url = Downloader.absoluteUrl(url);

			connection = (HttpConnection) Connector.open(url);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestMethod("GET");

			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

			// Open the response stream
			input = ((InputConnection) connection).openInputStream();

			// A length of -1 means the server sent no length, so the loop reads until the stream
			// ends and percent stays 0.
			int length = (int) ((ContentConnection) connection).getLength();

			// Out debug information
			System.out.println("Content lenght: " + length);

			byte[] data;

			int readCount, total = 0, size = buffer.length;

			// Notify file size to listener
			owner.onMessage(EVENT_CHUNK_FILE_SIZE, new Object[] { new Integer(
					length) });

			// A zero length skips reading and goes straight to sending an empty chunk and the
			// finish event.
			if (length != 0) {
				// Read bytes loop, up to the end of the stream when the length is unknown
				int chunkBytes = 0;
				while (length < 0 || total < length) {
					System.out.println("lai loi hai pppppppppppppppppppppp");
					Thread.yield();

					if (halted) {
						// Uncompleted chunk
						return;
					}
					// The last read is cut so the total does not pass the declared length, e.g.
					// length 5000 and total 4096 with a 2048 buffer gives size 904.
					if (length > 0 && (size + total) > length) {
						size = length - total;
					}

					if ((readCount = input.read(buffer, 0, size)) >= 0) {
						AppConfig.instance.bytesDownloaded += readCount;

						total += readCount;
						chunkBytes += readCount;

						// Write to byte array
						byteOutput.write(buffer, 0, readCount);

						// notify update progress
						int percent = length > 0 ? total * 100 / length : 0;

						owner.onMessage(EVENT_CHUNK_PERCENT,
								new Object[] { new Integer(percent) });

						// Check the chunk once the threshold is reached
						if (chunkBytes >= threshold) {

							// Whether to hand the chunk over and wait for
							// resume, or keep buffering
							boolean stop;
							// A ready owner always gets the chunk. If it is not ready, a
							// low-memory device sends only when allowLarge is set. Otherwise
							// buffering goes on while the chunk is at most 150000 bytes and more
							// than 500000 bytes are free.
							if (!owner.ready) {
								if (lowMemory) {
									if (allowLarge) {
										stop = true;
									} else {
										stop = false;
									}
								} else {
									if (chunkBytes <= maxChunkSize
											&& Runtime.getRuntime()
													.freeMemory() > freeMemoryThreshold) {
										stop = false;
									} else {
										stop = true;
									}
								}
							} else {
								stop = true;
							}

							if (stop) {
								System.out.println("#############################");
								chunkBytes = 0;
								// A fresh stream and a zeroed counter make the next chunk start
								// empty.
								byteOutput.close();
								data = byteOutput.toByteArray();
								byteOutput = new ByteArrayOutputStream();

								if (halted) {
									return;
								}
								// Notify data back to the owner
								resumeRequested = false;
								resumable = true;
								owner.onMessage(EVENT_CHUNK_LOADED,
										new Object[] { data });

								// Wait until resumeLoading() or halt() is called
								while (!resumeRequested && !halted) {
									if (waitTime > 2000) {
										waitTime = 0;
									}
									waitTime += 200;
									System.out
											.println("------ Wait for resume download "
													+ resumeRequested + " ");
									try {
										// Polls about every 100 ms.
										Thread.sleep(100);
									} catch (Exception e) {
									}
								}
								// resumable is true only while the loader waits for resume.
								resumable = false;

								System.out
										.println("-------- Chunk loader continue get data");
							}
						}
					} else {
						// The connection closed
						break;
					}
				}
			}

			if (halted) {
				return;
			}
			try {
				// Close byte array stream
				byteOutput.close();
			} catch (Exception e) {
			}
			// Get byte
			data = byteOutput.toByteArray();

			// Send data to view
			owner.onMessage(EVENT_CHUNK_LOADED, new Object[] { data });

			// Notify completed event
			owner.onMessage(EVENT_CHUNK_PERCENT, new Object[] { new Integer(100) });

			owner.onMessage(EVENT_CHUNK_FINISH, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (!halted) {
				owner.onMessage(EVENT_CHUNK_FINISH, null);
			}
		}
	}

	/**
	 * Only spaces are replaced, e.g. "a b" becomes "a%20b".
	 */
	static String encodeUrl(String url) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) == ' ') {
				sb.append("%20");
			} else {
				sb.append(url.charAt(i));
			}
		}
		return sb.toString();
	}

	HttpConnection connection;

	InputStream input;

	public boolean allowLarge = false;

	public final void closeConnection() {
		// run is called directly, so the closer runs on the calling thread.
		ConnectionCloser closer = new ConnectionCloser(this);
		closer.run();
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

}
