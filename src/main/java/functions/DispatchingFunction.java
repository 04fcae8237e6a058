/*
 * One Function class whose kind picks the conversion. Kind 1 copies a collection into an
 * ImmutableMultiset, kind 2 returns an iterator over a map's keys, and kind 0 quotes a string
 * unless it is a plain token. Any other kind wraps a map entry in I3_2.
 */
package functions;

import com.google.common.base.Function;
import com.google.common.collect.I3_2;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Map;

public final class DispatchingFunction
implements Function {

    public final int kind;
    public DispatchingFunction(int n) {
        this.kind = n;
    }

    public final Object apply(Object object) {
        switch (this.kind) {
            default: {
                Map.Entry entry = (Map.Entry)object;
                return new I3_2(entry);
            }
            case 1: {
                return ImmutableMultiset.copyOf((Collection)object);
            }
            case 2: {
                return ((Map)object).keySet().iterator();
            }
            // Kind 0 leaves the switch and reaches the quoting code below.
            case 0: 
        }
        String string = (String)object;
        // Values that are not plain tokens are quoted, with \r, \ and " escaped.
        if (MediaType.h.matchesAllOf(string) && !string.isEmpty()) return string;
        // An empty string is quoted too and becomes a pair of quotes. The 16 spare characters
        // cover the quotes and some escapes; for example, a"b becomes "a\"b".
        StringBuilder stringBuilder = new StringBuilder(string.length() + 16);
        stringBuilder.append('\"');
        int n = 0;
        do {
            if (n >= string.length()) {
                stringBuilder.append('\"');
                return stringBuilder.toString();
            }
            char c = string.charAt(n);
            if (c == '\r' || c == '\\' || c == '\"') {
                stringBuilder.append('\\');
            }
            stringBuilder.append(c);
            ++n;
        } while (true);
    }
}
