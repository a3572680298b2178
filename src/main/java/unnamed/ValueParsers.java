package unnamed;

import android.graphics.PointF;

/** Reads points from keyframe JSON. */
public final class ValueParsers {
    private static final JsonReader.Options XY = JsonReader.Options.of("x", "y");

    private ValueParsers() {
    }

    /**
     * Reads a point written as [x, y] (extra numbers skipped), as {"x": .., "y": ..} where each may
     * be a number or an array whose first number counts, or as one number used for both. Both
     * coordinates are multiplied by scale.
     */
    public static PointF parsePoint(JsonReader reader, float scale) throws JsonParseException {
        float x = 0f;
        float y = 0f;
        JsonReader.Token token = reader.H();
        if (token == JsonReader.Token.BEGIN_OBJECT) {
            reader.c();
            while (reader.k()) {
                switch (reader.L(XY)) {
                    case 0:
                        x = firstNumber(reader);
                        break;
                    case 1:
                        y = firstNumber(reader);
                        break;
                    default:
                        reader.W();
                }
            }
            reader.h();
        } else if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.b();
            x = (float) reader.r();
            y = (float) reader.r();
            while (reader.k()) {
                reader.W();
            }
            reader.d();
        } else {
            x = y = (float) reader.r();
        }
        return new PointF(x * scale, y * scale);
    }

    private static float firstNumber(JsonReader reader) throws JsonParseException {
        if (reader.H() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.r();
        }
        reader.b();
        float value = (float) reader.r();
        while (reader.k()) {
            reader.W();
        }
        reader.d();
        return value;
    }
}
