package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Byte-array helpers for ByteBuilder. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static int size(byte[] array) {
        return array.length;
    }

    /** Checks the array is there and returns it. */
    public static byte[] checkNotNull(byte[] array) {
        Intrinsics.checkNotNullExpressionValue(array, "array");
        return array;
    }

    /** The array as the built object: the array itself. */
    public static Object wrap(byte[] array) {
        return array;
    }

    public static void set(byte[] array, int index, byte value) {
        array[index] = value;
    }
}
