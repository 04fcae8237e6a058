/*
 * Lazily yields the pieces of input c, one per call to a(), and sets the inherited state to DONE
 * at the end. Field i picks how separators are found: 0 uses a CharMatcher in the v object's b_3,
 * 1 a literal StringSeparator, 2 a regex Matcher in the v object, and any other value FixedLength
 * chunks; n holds that object. f is the search offset and becomes -1 once the input is exhausted;
 * d trims each piece, e drops pieces that trim to empty, and g counts the pieces still allowed.
 */
package com.google.common.base;

import lengths.FixedLength;
import separators.StringSeparator;

import java.util.regex.Matcher;

public final class M_2 extends a_2 {
    public int i;
    public Object n;
    public int f = 0;
    public final CharMatcher d;
    public final boolean e;
    public int g;
    public final CharSequence c;

    public M_2(N_2 strategy, Splitter splitter, CharSequence sequence, int kind) {
        this(splitter, sequence);
        i = kind;
        n = strategy;
    }

    public M_2(Splitter splitter, CharSequence sequence, com.google.android.material.internal.v matcherHolder) {
        this(splitter, sequence);
        i = 2;
        n = matcherHolder;
    }

    public M_2(Splitter splitter, CharSequence c) {
        d = splitter.a;
        e = splitter.b;
        g = splitter.d;
        this.c = c;
    }

    @Override
    public final Object a() {
        int start = this.f;
        while (true) {
            int end = this.f;
            if (end == -1) {
                break;
            }
            // Find where the next separator begins.
            search: switch (this.i) {
                case 0:
                    end = ((CharMatcher) ((com.google.android.material.internal.v) this.n).b_3).indexIn(this.c, end);
                    break;
                case 1:
                    {
                        StringSeparator separator = (StringSeparator) this.n;
                        int length = separator.text.length();
                        CharSequence sequence = this.c;
                        int last = sequence.length() - length;
                        // Naive scan that tries each start from end up to the input length minus
                        // the separator length, comparing char by char. Example: for input "a,,b"
                        // with ",,", last is 2; position 0 fails and position 1 matches, so end is
                        // 1 and f becomes 3.
                        positions: while (end <= last) {
                            for (int j = 0; j < length; j++) {
                                if (sequence.charAt(j + end) != separator.text.charAt(j)) {
                                    end++;
                                    continue positions;
                                }
                            }
                            break search;
                        }
                        end = -1;
                        break;
                    }
                case 2:
                    {
                        com.google.android.material.internal.v holder = (com.google.android.material.internal.v) this.n;
                        // Matcher.find(int) resets the matcher and searches from end, so earlier
                        // match state is discarded.
                        if (((Matcher) holder.b_3).find(end)) {
                            end = ((Matcher) holder.b_3).start();
                            break;
                        }
                        end = -1;
                        break;
                    }
                default:
                    // Cuts chunks of the given length: with length 3 on "abcdefg" the pieces are
                    // "abc" and "def"; then end reaches 9, past the length, so "g" takes the rest.
                    end += ((FixedLength) this.n).length;
                    if (end < this.c.length()) {
                        break;
                    }
                    end = -1;
                    break;
            }
            CharSequence sequence = this.c;
            // No separator is left: this piece runs to the end of the input, and f=-1 ends
            // iteration on the next call.
            if (end == -1) {
                end = sequence.length();
                this.f = -1;
            } else {
                // Find where the separator ends.
                int next;
                switch (this.i) {
                    case 0:
                        next = end + 1;
                        break;
                    case 1:
                        next = ((StringSeparator) this.n).text.length() + end;
                        break;
                    case 2:
                        next = ((Matcher) ((com.google.android.material.internal.v) this.n).b_3).end();
                        break;
                    default:
                        // Fixed chunks consume no separator characters, so the next piece starts
                        // at end.
                        next = end;
                        break;
                }
                this.f = next;
            }
            int offset = this.f;
            if (offset == start) {
                // Empty match at the start: advance by one to avoid looping forever.
                offset++;
                // start keeps its value, so the skipped character joins the following piece; this
                // happens only when the separator found at start has zero length.
                this.f = offset;
                if (offset > sequence.length()) {
                    this.f = -1;
                }
                continue;
            }
            CharMatcher trimmer;
            while (true) {
                trimmer = this.d;
                if (start >= end || !trimmer.matches(sequence.charAt(start))) {
                    break;
                }
                start++;
            }
            for (; end > start && trimmer.matches(sequence.charAt(end - 1)); end--) {}
            // With empty pieces omitted, the next piece begins after this separator; if f is -1,
            // the loop then ends.
            if (e && start == end) {
                start = this.f;
                continue;
            }
            // g is decremented for each returned piece; on the last allowed piece only trailing
            // characters matched by d are trimmed from the extended piece, and f=-1 stops further
            // pieces.
            int limit = this.g;
            if (limit == 1) {
                // Last allowed piece takes the rest of the input.
                end = sequence.length();
                this.f = -1;
                for (; end > start && trimmer.matches(sequence.charAt(end - 1)); end--) {}
            } else {
                this.g = limit - 1;
            }
            return sequence.subSequence(start, end).toString();
        }
        a = AbstractIterator$State.DONE;
        return null;
    }
}
