package unnamed;

import android.graphics.Color;

/** Reads and changes the channels of android.graphics.Color long colours. */
public final class Color2 {
    private Color2() {
    }

    public static float alpha(long color) {
        return Color.alpha(color);
    }

    /**
     * The colour with new alpha, red, green and blue, in its own colour space. Each set bit of mask
     * (1 alpha, 2 red, 4 green, 8 blue) keeps that channel of the original instead; the last
     * argument is unused.
     */
    public static long copy(long color, float alpha, float red, float green, float blue, int mask, Object unused) {
        return Color.pack(
                (mask & 2) != 0 ? Color.red(color) : red,
                (mask & 4) != 0 ? Color.green(color) : green,
                (mask & 8) != 0 ? Color.blue(color) : blue,
                (mask & 1) != 0 ? Color.alpha(color) : alpha,
                Color.colorSpace(color));
    }
}
