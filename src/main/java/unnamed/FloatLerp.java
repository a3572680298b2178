package unnamed;

/** Linear interpolation between two floats. */
public final class FloatLerp {
    private FloatLerp() {
    }

    public static float lerp(float start, float stop, float fraction) {
        return start + (stop - start) * fraction;
    }
}
