package unnamed;

import android.graphics.Color;
import android.graphics.ColorSpace;

/**
 * Linear interpolation between two android.graphics.Color long colours, channel by channel in the
 * start colour's colour space (the stop colour is converted to it first).
 */
public final class ColorLerp {
    private ColorLerp() {
    }

    public static long lerp(long start, long stop, float fraction) {
        ColorSpace space = Color.colorSpace(start);
        long end = Color.convert(stop, space);
        return Color.pack(
                FloatLerp.lerp(Color.red(start), Color.red(end), fraction),
                FloatLerp.lerp(Color.green(start), Color.green(end), fraction),
                FloatLerp.lerp(Color.blue(start), Color.blue(end), fraction),
                FloatLerp.lerp(Color.alpha(start), Color.alpha(end), fraction),
                space);
    }
}
