/*
 * Maps a constant to its index in the matching id section of a DexFile. It picks the section from
 * the constant's runtime type, using instanceof checks in a fixed order.
 */
package ixvador.index;

import com.android.dx.dex.code.DalvCode;
import com.android.dx.dex.file.DexFile;
import com.android.dx.dex.file.IndexedItem;
import com.android.dx.rop.cst.Constant;
import com.android.dx.rop.cst.CstBaseMethodRef;
import com.android.dx.rop.cst.CstCallSiteRef;
import com.android.dx.rop.cst.CstEnumRef;
import com.android.dx.rop.cst.CstFieldRef;
import com.android.dx.rop.cst.CstMethodHandle;
import com.android.dx.rop.cst.CstProtoRef;
import com.android.dx.rop.cst.CstString;
import com.android.dx.rop.cst.CstType;

/**
 * 根据常量的类型，在DEX文件对应的索引区中查找它的索引
 * 
 * 找不到时返回-1
 */
public final class IndexAssigner implements DalvCode.AssignIndicesCallback {
    public final DexFile dexFile;

    public IndexAssigner(DexFile dexFile) {
        this.dexFile = dexFile;
    }

    @Override
    public int getIndex(Constant cst) {
        IndexedItem indexed;
        DexFile dexFile = this.dexFile;
        // The first matching test wins, so a constant that is an instance of several listed types
        // uses the earliest section.
        if (cst instanceof CstString) {
            indexed = dexFile.stringIds.get(cst);
        } else if (cst instanceof CstType) {
            indexed = dexFile.typeIds.get(cst);
        } else if (cst instanceof CstBaseMethodRef) {
            indexed = dexFile.methodIds.get(cst);
        } else if (cst instanceof CstFieldRef) {
            indexed = dexFile.fieldIds.get(cst);
        } else if (cst instanceof CstEnumRef) {
            // Enum references are resolved through their field reference with intern rather than
            // get, unlike every other branch.
            indexed = dexFile.fieldIds.intern(((CstEnumRef) cst).getFieldRef());
        } else if (cst instanceof CstProtoRef) {
            indexed = dexFile.protoIds.get(cst);
        } else if (cst instanceof CstMethodHandle) {
            indexed = dexFile.methodHandles.get(cst);
        } else if (cst instanceof CstCallSiteRef) {
            indexed = dexFile.callSiteIds.get(cst);
        } else {
            // Any other Constant subclass ends here at null, as does a lookup above that finds
            // nothing.
            indexed = null;
        }
        return indexed == null ? -1 : indexed.getIndex();
    }
}
