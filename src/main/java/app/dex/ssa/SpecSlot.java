/*
 * Pairs a replaceable register spec with an index and a limit that are fixed at construction.
 */
package app.dex.ssa;

import com.android.dx.rop.code.RegisterSpec;

public final class SpecSlot {
    public RegisterSpec spec;

    public final int index;

    public final int limit;

    public SpecSlot(RegisterSpec spec, int index, int limit) {
        this.spec = spec;
        this.index = index;
        this.limit = limit;
    }
}
