package unnamed;

/** Malformed or unexpected JSON met by {@link JsonReader}. */
public class JsonParseException extends java.io.IOException {
    public JsonParseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
