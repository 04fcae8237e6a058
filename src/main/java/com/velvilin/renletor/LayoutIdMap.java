/*
 * Maps binding tag strings to layout resource ids, the reverse of layoutCodes, for
 * DataBinderMapperImpl.getLayoutId.
 */
package com.velvilin.renletor;

import java.util.HashMap;

public abstract class LayoutIdMap {

  public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(2);

  static  {
    layoutIds.put("layout/item_chat_me_0", AppResources.layout.item_chat_me);
    layoutIds.put("layout/item_chat_opponent_0", AppResources.layout.item_chat_opponent);
  }
}
