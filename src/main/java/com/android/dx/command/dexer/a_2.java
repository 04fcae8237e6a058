/*
 * Walks an argument array and matches the current argument, held in c, against option names; for
 * an option that takes a value, it stores that value in d. The value comes either after '=' in the
 * same argument or from the next argument. b is the index of the next unread argument. c must be
 * set before a is called, since a calls startsWith on it.
 */
package com.android.dx.command.dexer;

import com.android.dx.command.UsageException;

public final class a_2 {
    public String c;
    public String d;
    public final String[] a;
    public int b;

    public a_2(String[] args) {
        this.a = args;
        this.b = 0;
    }

    /**
     * A name ending in '=' takes a value. With "--out=", the current argument "--out=x" gives d =
     * "x"; a bare "--out" makes the next argument both c and d and advances b. Names without '='
     * need an exact match.
     */
    public final boolean a(String name) {
        int length = name.length();
        if (length > 0 && name.charAt(length - 1) == '=') {
            if (this.c.startsWith(name)) {
                this.d = this.c.substring(length);
                return true;
            }
            String prefix = name.substring(0, length - 1);
            if (!this.c.equals(prefix)) return false;
            String[] args = this.a;
            int index = this.b;
            // Fails when the option is the last argument and has nothing after it to use as its
            // value.
            if (index >= args.length) {
                System.err.println("Missing value after parameter " + prefix);
                throw new UsageException();
            }
            String next = args[index];
            this.c = next;
            this.b = index + 1;
            this.d = next;
            return true;
        }
        return this.c.equals(name);
    }
}
