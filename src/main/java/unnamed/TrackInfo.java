package unnamed;

public final class TrackInfo
{
	public String name;
	public String audioUrl;
	public String coverUrl;
	/**
	 * The cover and ad fields stay null unless they are assigned after construction.
	 */
	public String adActionUrl;
	public String adActionType;
	public String trackId;
	
	public TrackInfo(String name, String audioUrl, String trackId)
	{
		this.name = name;
		this.audioUrl = audioUrl;
		this.trackId = trackId;
	}
}
