package unnamed;

public final class ResourceIndex {

    /**
     * Values never decrease; the seventh and eighth are both 1666.
     */
    public static final int[] resourceOffsets = {0, 120, 592, 871, 1071, 1343, 1423, 1666, 1666, 1864, 2271};
}
