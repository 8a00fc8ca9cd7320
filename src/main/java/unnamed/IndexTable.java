package unnamed;

public final class IndexTable {

    public static final int[] thresholds = {0, 120, 592, 871, 1071, 1343, 1423, 1666, 1666, 1864, 2271};
}
