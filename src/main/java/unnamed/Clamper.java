package unnamed;

/** Clamps numbers into a range. */
public final class Clamper {
    private Clamper() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
