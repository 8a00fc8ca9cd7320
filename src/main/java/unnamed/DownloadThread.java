package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class DownloadThread extends Thread
{
    private String url;
    private String path;
    private Hashtable headers;
    private byte[] data;
    private Painter listener;
    private boolean cancelled;
    public boolean useCache;
    public String body;
    private boolean cacheable;
    
    public DownloadThread(final Painter painter) {
        this.useCache = true;
        this.cacheable = true;
        this.listener = painter;
        this.cancelled = false;
    }
    
    public final void cancel() {
        this.cancelled = true;
    }
    
    public final boolean isCancelled() {
        return this.cancelled;
    }
    
    private void download() throws IOException {
        this.data = Downloader.getInstance().fetch(this.url, this.path, this.headers, this.useCache, this.listener, this.cacheable, this);
        if (this.listener != null && !this.cancelled) {
            this.listener.fillRow(3, -1, -1);
        }
    }
    
    public final void run() {
        try {
            this.download();
        }
        catch (IOException obj) {
            if (!this.cancelled) {
                // retry once after the connection has been reset
                try {
                    final DownloadThread downloadThread2 = this;
                    Downloader.prepareRetry();
                    new NoopThread(downloadThread2).start();
                    Downloader.finishRetry();
                    this.download();
                }
                catch (Exception ex2) {
                    if (this.listener != null && !this.cancelled) {
                        this.listener.fillRow(4, -1, -1);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (this.listener != null && !this.cancelled) {
                this.listener.fillRow(4, -1, -1);
            }
        }
    }
    
    public final void setRequest(final String url, final String path, final Hashtable headers) {
        this.url = url;
        this.path = path;
        this.headers = headers;
    }
    
    public final byte[] getData() {
        return this.data;
    }
}
