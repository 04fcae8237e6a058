/*
 * Resolves data binding classes for two chat item layouts. getDataBinder turns a layout resource
 * id into a local code through layoutCodes, checks the root view's tag against the exact
 * "layout/..._0" string, and only then builds the binding. getLayoutId does the reverse lookup
 * through LayoutIdMap, and collectDependencies adds the base adapters mapper so its layouts
 * resolve as well.
 */
package com.velvilin.renletor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvilin.renletor.databinding.ItemChatMeBindingImpl;
import com.velvilin.renletor.databinding.ItemChatOpponentBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMCHATME = 1;

  private static final int LAYOUT_ITEMCHATOPPONENT = 2;

  /**
   * SparseIntArray.get returns 0 for an unknown key, so local codes start at 1 and a code greater
   * than 0 means the layout belongs to this mapper.
   */
  public static final SparseIntArray layoutCodes = new SparseIntArray(2);

  static {
    layoutCodes.put(AppResources.layout.item_chat_me, LAYOUT_ITEMCHATME);
    layoutCodes.put(AppResources.layout.item_chat_opponent, LAYOUT_ITEMCHATOPPONENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutCodes.get(layoutId);
    // A layout id not in layoutCodes skips every check and yields null, so another mapper can
    // handle it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMCHATME: {
          // The tag must match exactly; a view inflated with any other tag for this layout throws
          // instead of returning a mismatched binding.
          if("layout/item_chat_me_0".equals(tag)) {
            return new ItemChatMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_me is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOPPONENT: {
          if("layout/item_chat_opponent_0".equals(tag)) {
            return new ItemChatOpponentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_opponent is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is read only when it
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unknown tag gives 0. For example, "layout/item_chat_me_0" gives the item_chat_me
    // resource id.
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = (String) binding.BrNameLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
