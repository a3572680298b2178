package unnamed;

/** Interpolation between values that cannot be blended: the start before half-way, then the stop. */
public final class Lerp {
    private Lerp() {
    }

    public static <T> T discrete(T start, T stop, float fraction) {
        return fraction < 0.5f ? start : stop;
    }
}
