/*
 * A growable byte array: buffer holds the bytes and size counts the used ones, starting at the
 * full length of the array passed in. append makes room, writes at index size and then bumps it,
 * while toByteArray and build hand out a copy trimmed to size.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ByteBuilder extends ByteBuilderBase {
    public byte[] buffer;
    public int size;

    public ByteBuilder(byte[] initialBuffer) {
        this.buffer = initialBuffer;
        this.size = ArrayUtils.size(initialBuffer);
        ensureCapacity(10);
    }

    @Override
    public Object build() {
        return ArrayUtils.wrap(toByteArray());
    }

    @Override
    public void ensureCapacity(int minCapacity) {
        byte[] oldBuffer = this.buffer;
        if (ArrayUtils.size(oldBuffer) < minCapacity) {
            // Grows only when the buffer is shorter than minCapacity; the new length comes from
            // IntMath.atLeast over minCapacity and twice the old length, so a 10-byte buffer asked
            // for 11 weighs 11 against 20.
            byte[] newBuffer = Arrays.copyOf(oldBuffer, IntMath.atLeast(minCapacity, ArrayUtils.size(oldBuffer) * 2));
            Intrinsics.checkNotNullExpressionValue(newBuffer, "copyOf(this, newSize)");
            ArrayUtils.checkNotNull(newBuffer);
            this.buffer = newBuffer;
        }
    }

    @Override
    public int getSize() {
        return this.size;
    }

    public byte[] toByteArray() {
        byte[] copy = Arrays.copyOf(this.buffer, getSize());
        Intrinsics.checkNotNullExpressionValue(copy, "copyOf(this, newSize)");
        ArrayUtils.checkNotNull(copy);
        return copy;
    }

    public final void append(byte value) {
        // The base-class call comes before the write, which targets index getSize(), one past the
        // last used byte; size is bumped only after the byte is stored.
        ByteBuilderBase.ensureCapacityDefault(this, 0, 1, null);
        ArrayUtils.set(this.buffer, getSize(), value);
        this.size = getSize() + 1;
    }
}
