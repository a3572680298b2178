package unnamed;

/** Reads one keyframe value of type T from JSON, multiplying lengths by scale. */
public interface ValueParser<T> {
    T parse(JsonReader reader, float scale) throws JsonParseException;
}
