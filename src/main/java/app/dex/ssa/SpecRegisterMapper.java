/*
 * Replaces each spec whose register number equals from's with to and leaves other specs as they
 * are; in mode 0 the replacement also carries the old spec's local variable info.
 */
package app.dex.ssa;

import com.android.dx.rop.code.RegisterSpec;
import com.android.dx.ssa.ConstCollector;
import com.android.dx.ssa.EscapeAnalysis;
import com.android.dx.ssa.RegisterMapper;
import com.android.dx.ssa.g;

public final class SpecRegisterMapper extends RegisterMapper {
    /**
     * 0 means source is a ConstCollector, 1 an EscapeAnalysis and anything else a g; a mode that
     * does not match source throws ClassCastException in getNewRegisterCount.
     */
    public final int mode;
    public final RegisterSpec from;
    public final Object source;
    public final RegisterSpec to;

    public SpecRegisterMapper(Object source, RegisterSpec from, RegisterSpec to, int n) {
        this.mode = n;
        this.source = source;
        this.from = from;
        this.to = to;
    }

    @Override
    public final int getNewRegisterCount() {
        int mode = this.mode;
        if (mode == 0) {
            return ((ConstCollector) this.source).a.getRegCount();
        } else if (mode == 1) {
            return ((EscapeAnalysis) this.source).a.getRegCount();
        } else {
            return ((g) this.source).c.a.getRegCount();
        }
    }

    @Override
    public final RegisterSpec map(RegisterSpec spec) {
        int mode = this.mode;
        if (mode == 0) {
            // Matching looks only at the register number, so a spec of another type on the same
            // register is replaced too.
            return spec.getReg() != this.from.getReg() ? spec : this.to.withLocalItem(spec.getLocalItem());
        } else if (mode == 1) {
            return spec.getReg() != this.from.getReg() ? spec : this.to;
        } else {
            return spec.getReg() != this.from.getReg() ? spec : this.to;
        }
    }
}
