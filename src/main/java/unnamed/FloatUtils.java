/*
 * Helpers for animated values: swap a supplied float in for NaN, blend two shapes by a fraction,
 * and fade a packed color's alpha.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class FloatUtils {
    public static final float floatOrFallback(float f, ValueSupplier<Float> fallback) {
        return nanFallback(f, fallback);
    }

    public static final Shape interpolateShape(Shape start, Shape stop, float fraction) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(stop, "stop");
        // If either shape is a gradient the result goes through Lerp.discrete; when both are, the
        // gradient is picked that way while alpha is blended by FloatLerp. Two non-gradient shapes
        // blend their colors.
        if ((start instanceof GradientShape) || (stop instanceof GradientShape)) {
            if ((start instanceof GradientShape) && (stop instanceof GradientShape)) {
                return Shape.Companion.fromGradient(Lerp.discrete(((GradientShape) start).getGradient(), ((GradientShape) stop).getGradient(), fraction), FloatLerp.lerp(start.getAlpha(), stop.getAlpha(), fraction));
            }
            return Lerp.discrete(start, stop, fraction);
        }
        return Shape.Companion.fromColor(ColorLerp.lerp(start.getColor(), stop.getColor(), fraction));
    }

    public static final long scaleAlpha(long color, float factor) {
        // NaN or a factor of 1 or more returns the color unchanged; otherwise alpha times factor
        // is passed on, e.g. alpha 0.8 with factor 0.5 gives 0.4.
        if (Float.isNaN(factor) || factor >= 1.0f) {
            return color;
        }
        return Color2.copy(color, Color2.alpha(color) * factor, 0.0f, 0.0f, 0.0f, 14, null);
    }

    public static final float nanFallback(float f, ValueSupplier<Float> fallback) {
        return Float.isNaN(f) ? fallback.invoke().floatValue() : f;
    }
}
