/*
 * Renumbers registers by looking each old register number up in source.b and taking that entry's
 * register; the new register total comes from source.f.b.
 */
package app.dex.ssa;

import com.android.dx.rop.code.RegisterSpec;
import com.android.dx.ssa.RegisterMapper;
import com.android.dx.ssa.l_2;

public final class LocalRegisterMapper extends RegisterMapper {
    
    public final l_2 source;
    
    public LocalRegisterMapper(l_2 source) {
        this.source = source;
    }        
    
    @Override
    public final int getNewRegisterCount() {
        return source.f.b;
    }

    @Override
    public final RegisterSpec map(RegisterSpec registerSpec) {
        if (registerSpec == null) {
            return null;
        }
        int oldReg = registerSpec.getReg();
        // Only the register number changes; the spec keeps its type and local info.
        return registerSpec.withReg(source.b[oldReg].getReg());
    }

}
