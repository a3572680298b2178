package unnamed;

import java.util.Arrays;

/** The cache key of a cubic easing curve, from its two control points. */
public final class CurveHasher {
    private CurveHasher() {
    }

    public static int hash(float x1, float y1, float x2, float y2) {
        return Arrays.hashCode(new float[]{x1, y1, x2, y2});
    }
}
