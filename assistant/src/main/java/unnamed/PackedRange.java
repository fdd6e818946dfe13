package unnamed;

/**
 * Packs a start and an end offset into one long: start in the high 32 bits, end in the low ones.
 */
public final class PackedRange {
    private PackedRange() {
    }

    public static long pack(int start, int end) {
        return (((long) start) << 32) | (end & 0xFFFFFFFFL);
    }

    public static int startOf(long range) {
        return (int) (range >>> 32);
    }

    public static int endOf(long range) {
        return (int) (range & 0xFFFFFFFFL);
    }
}
