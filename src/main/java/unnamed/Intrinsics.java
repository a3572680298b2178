package unnamed;

import java.util.Objects;

/** Null checks on parameters (h) and on values returned by calls (g). */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static void h(Object value, String parameter) {
        Objects.requireNonNull(value, () -> "Parameter specified as non-null is null: " + parameter);
    }

    public static void g(Object value, String expression) {
        Objects.requireNonNull(value, () -> expression + " must not be null");
    }
}
