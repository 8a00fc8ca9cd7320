/*
 * Background thread that downloads a list of NamedPair (code, url) entries one at a time through
 * Downloader and passes each byte array, keyed by code, to a DownloadListener. Cancelling is
 * cooperative: a volatile flag is checked before each item and after each download. A cancelled
 * run calls onCancel, and then the finally block still calls onLoadFinished. setItems must be
 * called before start; with null items, run returns with no callbacks.
 */
package unnamed;

import java.util.Vector;

public final class ImageLoader extends Thread {


    private DownloadListener listener;

    /**
     * Volatile because another thread sets it while this thread polls it.
     */
    private volatile boolean cancelled;

    private volatile boolean finished;

    private Vector items;

    public ImageLoader(DownloadListener listener) {
        this.cancelled = false;
        this.finished = false;
        this.listener = listener;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void run() {
        if (this.items == null) {
            return;
        }
        try {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.cancelled) {
                    this.finished = true;
                    if (this.listener != null) {
                        this.listener.onCancel();
                    }
                    return;
                }
                NamedPair pair = (NamedPair) this.items.elementAt(i);
                final String key = pair.code;
                final String url = pair.name;
                downloadItem(key, url);
                // Yields between items so other threads, such as the UI, get time while icons
                // load.
                Thread.yield();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.finished = true;
            if (this.listener != null) {
                this.listener.onLoadFinished();
            }
        }
    }

    private void downloadItem(String key, String url) {
        try {
            final byte[] bytes = Downloader.getInstance().download(url, this.listener, this);
            // Bytes from a download that finishes after cancel are dropped rather than delivered.
            if (!this.cancelled && this.listener != null) {
                this.listener.onDataReceived(key, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Sets finished at once as well as cancelled, so isFinished reports true even while a download
     * in progress winds down. It has no effect once the run has finished.
     */
    public final void stopSafely() {
        if (!this.finished) {
            this.cancelled = true;
            this.finished = true;
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }
}
