package unnamed;

public final class Theme {

    /**
     * These start as empty strings rather than null.
     */
    public String primaryUrl = "";
    public String secondaryUrl = "";
    public String extraUrl = "";
}
