package unnamed;

/** Integer helpers. */
public final class IntMath {
    private IntMath() {
    }

    /** The value, raised to min if it is smaller. */
    public static int atLeast(int value, int min) {
        return Math.max(value, min);
    }
}
