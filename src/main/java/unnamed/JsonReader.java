package unnamed;

import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * A JSON token reader with the short member names the keyframe parser calls, handing on to
 * android.util.JsonReader and turning its IOExceptions into JsonParseException.
 */
public final class JsonReader {

    /** A fixed set of field names; {@link #L} returns a name's index in it. */
    public static final class Options {
        final List<String> names;

        private Options(String[] names) {
            this.names = Arrays.asList(names);
        }

        public static Options of(String... names) {
            return new Options(names);
        }
    }

    /** The kinds of token {@link #H} can report, one for each android.util.JsonToken. */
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
    public void c() throws JsonParseException {
        call(() -> { in.beginObject(); return null; });
    }

    /** Ends an object. */
    public void h() throws JsonParseException {
        call(() -> { in.endObject(); return null; });
    }

    /** Begins an array. */
    public void b() throws JsonParseException {
        call(() -> { in.beginArray(); return null; });
    }

    /** Ends an array. */
    public void d() throws JsonParseException {
        call(() -> { in.endArray(); return null; });
    }

    /** Whether the current object or array has another element. */
    public boolean k() throws JsonParseException {
        return call(in::hasNext);
    }

    /** Reads the next name and returns its index in the options, or -1 if it is not one of them. */
    public int L(Options options) throws JsonParseException {
        return options.names.indexOf(call(in::nextName));
    }

    public double r() throws JsonParseException {
        return call(in::nextDouble);
    }

    public int t() throws JsonParseException {
        return call(in::nextInt);
    }

    /** Skips the next value, nested objects and arrays included. */
    public void W() throws JsonParseException {
        call(() -> { in.skipValue(); return null; });
    }

    /** The kind of the next token, without consuming it. */
    public Token H() throws JsonParseException {
        JsonToken token = call(in::peek);
        return Token.valueOf(token.name());
    }
}
