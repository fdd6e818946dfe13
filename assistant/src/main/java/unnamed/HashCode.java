/*
 * Represents a hash result as bytes, with int, long, bit-count and hex views. Equality needs the
 * same bit count and identical bytes. hashCode and toString read through getBytes, which
 * BytesHashCode overrides to return its internal array so these paths avoid copying, while asBytes
 * hands out a copy.
 */
package unnamed;

import java.io.Serializable;

public abstract class HashCode {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public abstract byte[] asBytes();

    public abstract int asInt2();

    public abstract long asLong2();

    public abstract int bits();

    public abstract boolean bytesEqual(HashCode other);

    public byte[] getBytes() {
        return asBytes();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof HashCode)) {
            return false;
        }
        HashCode other = (HashCode) obj;
        return bits() == other.bits() && bytesEqual(other);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // With 32 bits or more, the first four bytes read little-endian are the hash. Shorter
        // values pack every byte the same way, so {0x01, 0x02} gives 0x0201 = 513.
        if (bits() >= 32) {
            return asInt2();
        }
        byte[] bytes = getBytes();
        int hash = bytes[0] & 255;
        for (int i = 1; i < bytes.length; i++) {
            hash |= (bytes[i] & 255) << (i * 8);
        }
        return hash;
    }

    @Override // java.lang.Object
    public final String toString() {
        byte[] bytes = getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            char[] hexDigits = HEX_DIGITS;
            // Each byte becomes two lower-case hex digits, high nibble first: -1 (0xff) gives
            // "ff", and 10 gives "0a".
            sb.append(hexDigits[(b >> 4) & 15]);
            sb.append(hexDigits[b & 15]);
        }
        return sb.toString();
    }

    public static HashCode fromBytes(byte[] bytes) {
        return new BytesHashCode(bytes);
    }

    public static final class BytesHashCode extends HashCode implements Serializable {
        private static final long serialVersionUID = 0;
        public final byte[] bytes;

        public BytesHashCode(byte[] bytes) {
            this.bytes = Checks2.checkNotNull(bytes);
        }

        @Override
        public int bits() {
            return this.bytes.length * 8;
        }

        @Override
        public int asInt2() {
            byte[] bytes = this.bytes;
            Checks2.checkArgument(bytes.length >= 4, "HashCode#asInt() requires >= 4 bytes (it only has %s bytes).", bytes.length);
            byte[] bytes2 = this.bytes;
            // Little-endian: bytes {0x78, 0x56, 0x34, 0x12} give 0x12345678.
            return (bytes2[0] & 255) | ((bytes2[1] & 255) << 8) | ((bytes2[2] & 255) << 16) | ((bytes2[3] & 255) << 24);
        }

        @Override
        public long asLong2() {
            byte[] bytes = this.bytes;
            Checks2.checkArgument(bytes.length >= 8, "HashCode#asLong() requires >= 8 bytes (it only has %s bytes).", bytes.length);
            return readLong();
        }

        public long readLong() {
            long value = this.bytes[0] & 255;
            for (int i = 1; i < Math.min(this.bytes.length, 8); i++) {
                // The 255L mask keeps the shift in long arithmetic; an int shift by 32 to 56 would
                // wrap modulo 32. Only the first eight bytes count.
                value |= (this.bytes[i] & 255L) << (i * 8);
            }
            return value;
        }

        @Override
        public byte[] asBytes() {
            return (byte[]) this.bytes.clone();
        }

        @Override
        public byte[] getBytes() {
            // Returns the live array, not a copy, so callers must not modify it.
            return this.bytes;
        }

        @Override
        public boolean bytesEqual(HashCode that) {
            if (this.bytes.length != that.getBytes().length) {
                return false;
            }
            boolean areEqual = true;
            // Compares every byte without stopping at the first difference, so the loop's length
            // depends only on the array length.
            for (int i = 0; i < this.bytes.length; i++) {
                areEqual &= this.bytes[i] == that.getBytes()[i];
            }
            return areEqual;
        }
    }
}
