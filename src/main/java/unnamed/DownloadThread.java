/*
 * Runs one fetch on its own thread and reports progress to a DownloadCallback through numeric
 * states. setRequest stores the target before start(). run() then calls download(), which
 * delegates to the Downloader singleton and keeps the returned bytes for getData(). On an
 * IOException the fetch is retried once. Any other failure, or a failed retry, reports state 4.
 * cancel() only sets a flag that silences these callbacks.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class DownloadThread extends Thread
{
    private String url;
    private String requestMethod;
    private Hashtable headers;
    private byte[] data;
    private DownloadCallback listener;
    private boolean cancelled;
    public boolean useCache;
    public String body;
    private boolean cacheable;
    
    public DownloadThread(final DownloadCallback listener) {
        this.useCache = true;
        this.cacheable = true;
        this.listener = listener;
        this.cancelled = false;
    }
    
    public final void cancel() {
        this.cancelled = true;
    }
    
    public final boolean isCancelled() {
        return this.cancelled;
    }
    
    private void download() throws IOException {
        this.data = Downloader.getInstance().fetch(this.url, this.requestMethod, this.headers, this.useCache, this.listener, this.cacheable, this);
        // State 3 is reported only after fetch returns normally and the thread has not been
        // cancelled.
        if (this.listener != null && !this.cancelled) {
            this.listener.onDownloadState(3, -1, -1);
        }
    }
    
    public final void run() {
        try {
            this.download();
        }
        catch (IOException e) {
            // An IOException on a cancelled thread ends the run silently, with no state reported.
            if (!this.cancelled) {
                // retry once after the connection has been reset
                try {
                    Downloader.prepareRetry();
                    new NoopThread(this).start();
                    Downloader.finishRetry();
                    this.download();
                }
                catch (Exception ex2) {
                    if (this.listener != null && !this.cancelled) {
                        this.listener.onDownloadState(4, -1, -1);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (this.listener != null && !this.cancelled) {
                this.listener.onDownloadState(4, -1, -1);
            }
        }
    }
    
    public final void setRequest(final String url, final String requestMethod, final Hashtable headers) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.headers = headers;
    }
    
    public final byte[] getData() {
        return this.data;
    }
}
