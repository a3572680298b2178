package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Builds cubic bezier easing curves from (0,0) to (1,1) with android.view.animation.PathInterpolator,
 * which throws IllegalArgumentException "The Path cannot loop back on itself." for a looping curve.
 */
public final class PathInterpolatorFactory {
    private PathInterpolatorFactory() {
    }

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
