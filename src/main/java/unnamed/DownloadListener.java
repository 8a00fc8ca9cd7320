/*
 * Callbacks for received data per URL, cancellation and load completion.
 */
package unnamed;

public interface DownloadListener
{
    void onDataReceived(String url, byte[] data);

    void onCancel();

    void onLoadFinished();
}
