package unnamed;

import android.graphics.Color;
import android.graphics.Shader;

/**
 * What text or a shape is painted with: a plain colour (an android.graphics.Color long colour), or,
 * as a {@link GradientShape}, a gradient shader with its own alpha.
 */
public class Shape {
    private final long color;
    private final float alpha;

    Shape(long color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    /** The colour; a gradient has none and gives transparent. */
    public long getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Makes shapes from a colour or a gradient. */
    public static final class Companion {
        private Companion() {
        }

        public static Shape fromColor(long color) {
            return new Shape(color, Color2.alpha(color));
        }

        public static Shape fromGradient(Shader gradient, float alpha) {
            return new GradientShape(gradient, alpha);
        }
    }
}
