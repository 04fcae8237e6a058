package app.segment;

/**
 * Immutable triple of data, offset and size, built in three ways: an empty 256-slot Segment array,
 * a slice of a byte array, or a code with a size taken from extraBits.
 */
public final class Segment {
    public final Object data;
    public final int offset;
    public final int size;

    public Segment() {
        this.data = new Segment[256];
        this.offset = 0;
        this.size = 0;
    }

    public Segment(byte[] data, int offset, int size) {
        this.data = data;
        this.offset = offset;
        this.size = size;
    }

    public Segment(int code, int extraBits) {
        this.data = null;
        this.offset = code;
        int v = extraBits & 7;
        // Only the low three bits count, and 0 means 8: extraBits 13 gives 13 & 7 = 5, and
        // extraBits 16 gives 0, so size is 8.
        this.size = (v == 0) ? 8 : v;
    }
}
