package binding;

import android.util.SparseArray;

/**
 * Names of the data-binding variables by their ids in com.velvilin.renletor.BR, read by
 * DataBinderMapperImpl.convertBrIdToString.
 */
public class BrNameLookup {
  public static final SparseArray<String> brNames = new SparseArray<String>(7);

  static {
    brNames.put(0, "_all");
    brNames.put(1, "click");
    brNames.put(2, "isLongText");
    brNames.put(3, "nameVisibility");
    brNames.put(4, "profileImageVisibility");
    brNames.put(5, "sender");
    brNames.put(6, "text");
  }
}
