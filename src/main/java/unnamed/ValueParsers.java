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
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(XY)) {
                    case 0:
                        x = firstNumber(reader);
                        break;
                    case 1:
                        y = firstNumber(reader);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        } else if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else {
            x = y = (float) reader.nextDouble();
        }
        return new PointF(x * scale, y * scale);
    }

    private static float firstNumber(JsonReader reader) throws JsonParseException {
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }
}
