package unnamed;

/**
 * Receives download progress. DownloadScreen treats state 3 as finished and state 4 as failed.
 */
public interface DownloadCallback 
{
	void onDownloadState(int state, int extra1, int extra2);
}
