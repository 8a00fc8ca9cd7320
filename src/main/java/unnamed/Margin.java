package unnamed;

/**
 * Plain mutable holder for four side offsets.
 */
public final class Margin {

    public int top;

    public int left;

    public int bottom;

    public int right;

    
    /**
     * Zero on every side.
     */
    public Margin() {
        this(0, 0, 0, 0);
    }

    // Values are given in top, right, bottom, left order.
    public Margin(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
