/*
 * Signed fixed-point arithmetic with 12 fractional bits, so ONE is 4096 and 1.5 is 6144. The
 * static block builds scaled coefficient tables and counts the decimal digits of ONE. divide works
 * directly on the raw ints.
 */
package unnamed;

public abstract class FixedPointMath {

    private static int FRACTION_BITS = 12;
    private static int DECIMAL_DIGITS;
    private static int POW10;

    public static int ONE = 4096;

    private static int TOLERANCE;

    private static final int[] LOG2_ATANH_CONSTANTS = new int[] { 16342350,
            356589659 };
    private static int LOG2_ATANH[];

    private static final int[] LOG2_POLY_CONSTANTS = new int[] { -20110432,
            79737141, 227756102, 1686557206 };
    private static int LOG2_POLY[];

    private static final int[] LN_SERIES_CONSTANTS = new int[] { 1431655765,
            858993459, 613566760, 477218077, 390489238, 328862160, 317788895 };
    private static int LN_SERIES[];

    private static final int[] EXP_TAYLOR_CONSTANTS = new int[] { 357913941,
            -5965232, 142029, -3550, 88 };
    private static int EXP_TAYLOR[];

    static {
        LOG2_ATANH = new int[LOG2_ATANH_CONSTANTS.length];
        LOG2_POLY = new int[LOG2_POLY_CONSTANTS.length];
        LN_SERIES = new int[LN_SERIES_CONSTANTS.length];
        EXP_TAYLOR = new int[EXP_TAYLOR_CONSTANTS.length];
        TOLERANCE = 12867;

        // scale the constant tables down to the fixed-point format
        for (int i = 0; i < LOG2_ATANH_CONSTANTS.length; i++) {
            LOG2_ATANH[i] = LOG2_ATANH_CONSTANTS[i] >> 19;
        }
        for (int i = 0; i < LOG2_POLY_CONSTANTS.length; i++) {
            LOG2_POLY[i] = LOG2_POLY_CONSTANTS[i] >> 18;
        }
        for (int i = 0; i < LN_SERIES_CONSTANTS.length; i++) {
            LN_SERIES[i] = LN_SERIES_CONSTANTS[i] >> 19;
        }
        for (int i = 0; i < EXP_TAYLOR_CONSTANTS.length; i++) {
            EXP_TAYLOR[i] = EXP_TAYLOR_CONSTANTS[i] >> 19;
        }

        // count the decimal digits of ONE
        POW10 = 1;
        DECIMAL_DIGITS = 0;
        // Dividing 4096 by 10 gives 409, 40, 4, 0, so DECIMAL_DIGITS ends at 4 and POW10 at 10000.
        int value = ONE;
        while (value != 0) {
            value /= 10;
            POW10 *= 10;
            DECIMAL_DIGITS++;
        }
    }

    /**
     * Returns a/b in the same format. A zero a gives 0, and a zero b saturates to MAX_VALUE or
     * MIN_VALUE + 1 by the sign of a. Signs are removed, a is shifted left so its top bit lands on
     * bit 30, and b is shifted right past its trailing zeros. The integer quotient is then
     * rescaled by 12 minus both shift counts.
     */
    public static int divide(int a, int b) {
        int result = 0;

        if (a == 0) {
            return 0;
        }

        if (b == 0) {
            if (a < 0)
                return Integer.MIN_VALUE + 1;
            else
                return Integer.MAX_VALUE;
        }

        boolean neg_a = false;
        boolean neg_b = false;

        if (a < 0) {
            neg_a = true;
            a = -a;
        }

        if (b < 0) {
            neg_b = true;
            b = -b;
        }

        // log2_a counts how far the top set bit sits below bit 30, and log2_b is the index of the
        // lowest set bit.
        int log2_a = 0;
        for (int i = 0; ; i++) {
            if ((a & (1 << (30 - i))) != 0) {
                log2_a = i;
                break;
            }
        }

        int log2_b = 0;
        for (int i = 0; ; i++) {
            if ((b & (1 << i)) != 0) {
                log2_b = i;
                break;
            }
        }

        // Example: a = 4096 and b = 8192 give log2_a 18 and log2_b 13. Then c = 2^30 / 1 and shift
        // is -19, so the result is 2048, which is 0.5.
        int shift = FRACTION_BITS - log2_a - log2_b;

        int c = (a << log2_a) / (b >> log2_b);

        if (shift > 0)
            result = c << shift;
        else
            result = c >> -shift;

        if (neg_a ^ neg_b) {
            result = -result;
        }

        return result;
    }

}
