/*
 * Integer ids for bindable properties used by data binding, with _all at 0 and the named
 * properties numbered from 1.
 */
package com.velvilin.renletor;

public class BR {
  public static final int _all = 0;

  public static final int click = 1;

  public static final int isLongText = 2;

  public static final int nameVisibility = 3;

  public static final int profileImageVisibility = 4;

  public static final int sender = 5;

  public static final int text = 6;
}
