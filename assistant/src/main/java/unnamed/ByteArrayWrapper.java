package unnamed;

import java.util.Arrays;

/** A type of {@link unnamed.KnownSignature} that is created directly from a {@code byte[]}. */
public final class ByteArrayWrapper extends KnownSignature {
    public final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        // The superclass gets the first 25 bytes, zero-padded if shorter; getBytes returns the
        // whole array.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public final byte[] getBytes() {
        return bytes;
    }
}
