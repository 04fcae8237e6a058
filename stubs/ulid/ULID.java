// Stand-in for ulid-kotlin's ulid.ULID (not served): randomULID(), as called by
// Security.ulid(). A ULID is 128 bits: a 48-bit Unix time in milliseconds followed by 80
// random bits, written as 26 characters of Crockford base32 (10 for the time, 16 for the
// randomness), so that ULIDs sort by creation time.
package ulid;

import java.security.SecureRandom;

public final class ULID {
    private static final char[] CROCKFORD = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ULID() {}

    public static String randomULID() {
        long time = System.currentTimeMillis();
        if ((time >>> 48) != 0) throw new IllegalStateException("time does not fit in 48 bits: " + time);
        byte[] random = new byte[10];
        RANDOM.nextBytes(random);

        char[] out = new char[26];
        // Time: 48 bits in 10 characters; the first character holds only the top 3 bits.
        for (int i = 9; i >= 0; i--) {
            out[i] = CROCKFORD[(int) (time & 31)];
            time >>>= 5;
        }
        // Randomness: 80 bits, exactly 16 characters of 5 bits, read from the most significant end.
        long hi = 0; // first 40 bits
        long lo = 0; // last 40 bits
        for (int i = 0; i < 5; i++) {
            hi = (hi << 8) | (random[i] & 0xFF);
            lo = (lo << 8) | (random[i + 5] & 0xFF);
        }
        for (int i = 7; i >= 0; i--) {
            out[10 + i] = CROCKFORD[(int) (hi & 31)];
            out[18 + i] = CROCKFORD[(int) (lo & 31)];
            hi >>>= 5;
            lo >>>= 5;
        }
        return new String(out);
    }
}
