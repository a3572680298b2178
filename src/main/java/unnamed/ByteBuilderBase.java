package unnamed;

/** A growable array builder: it knows its size, grows on demand and builds the finished array. */
public abstract class ByteBuilderBase {
    public abstract Object build();

    public abstract void ensureCapacity(int minCapacity);

    public abstract int getSize();

    /**
     * Ensures capacity for required elements; when bit 1 of mask is set, required is replaced by the
     * default, room for one more element. The last argument is unused.
     */
    public static void ensureCapacityDefault(ByteBuilderBase builder, int required, int mask, Object unused) {
        if ((mask & 1) != 0) {
            required = builder.getSize() + 1;
        }
        builder.ensureCapacity(required);
    }
}
