package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * One animation keyframe: the value at startFrame, the value it moves to, and the easing between
 * them (one interpolator, or separate x and y ones). outTangent and inTangent are the optional path
 * tangents.
 */
public class Keyframe<T> {
    public final LottieComposition composition;
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    public final Float endFrame;
    public PointF outTangent;
    public PointF inTangent;

    /** A keyframe with one value that holds for the whole animation. */
    public Keyframe(T value) {
        this(null, value, value, null, null, null, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, interpolator, null, null, startFrame, endFrame);
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, null, xInterpolator, yInterpolator, startFrame, endFrame);
    }

    private Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
}
