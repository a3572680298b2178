package unnamed;

import android.graphics.Color;
import android.graphics.Shader;

/** A {@link Shape} painted with a gradient (any android.graphics.Shader) at an alpha. */
public final class GradientShape extends Shape {
    private final Shader gradient;

    GradientShape(Shader gradient, float alpha) {
        super(Color.pack(Color.TRANSPARENT), alpha);
        this.gradient = gradient;
    }

    public Shader getGradient() {
        return gradient;
    }
}
