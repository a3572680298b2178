package unnamed;

import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * A JSON token reader for the keyframe parser, handing on to android.util.JsonReader and turning
 * its IOExceptions into JsonParseException.
 */
public final class JsonReader {

    /** A fixed set of field names; {@link #selectName} returns a name's index in it. */
    public static final class Options {
        final List<String> names;

        private Options(String[] names) {
            this.names = Arrays.asList(names);
        }

        public static Options of(String... names) {
            return new Options(names);
        }
    }

    /** The kinds of token {@link #peek} can report, one for each android.util.JsonToken. */
    public enum Token { BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT }

    private interface Step<T> {
        T run() throws IOException;
    }

    private final android.util.JsonReader in;

    public JsonReader(Reader reader) {
        this.in = new android.util.JsonReader(reader);
    }

    private static <T> T call(Step<T> step) throws JsonParseException {
        try {
            return step.run();
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    /** Begins an object. */
    public void beginObject() throws JsonParseException {
        call(() -> { in.beginObject(); return null; });
    }

    /** Ends an object. */
    public void endObject() throws JsonParseException {
        call(() -> { in.endObject(); return null; });
    }

    /** Begins an array. */
    public void beginArray() throws JsonParseException {
        call(() -> { in.beginArray(); return null; });
    }

    /** Ends an array. */
    public void endArray() throws JsonParseException {
        call(() -> { in.endArray(); return null; });
    }

    /** Whether the current object or array has another element. */
    public boolean hasNext() throws JsonParseException {
        return call(in::hasNext);
    }

    /** Reads the next name and returns its index in the options, or -1 if it is not one of them. */
    public int selectName(Options options) throws JsonParseException {
        return options.names.indexOf(call(in::nextName));
    }

    public double nextDouble() throws JsonParseException {
        return call(in::nextDouble);
    }

    public int nextInt() throws JsonParseException {
        return call(in::nextInt);
    }

    /** Skips the next value, nested objects and arrays included. */
    public void skipValue() throws JsonParseException {
        call(() -> { in.skipValue(); return null; });
    }

    /** The kind of the next token, without consuming it. */
    public Token peek() throws JsonParseException {
        JsonToken token = call(in::peek);
        return Token.valueOf(token.name());
    }
}
