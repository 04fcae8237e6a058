/*
 * Strategy that produces the piece iterator for a Splitter and its input.
 */
package com.google.common.base;

import java.util.Iterator;

public interface N_2 {
    Iterator a(Splitter splitter, CharSequence charSequence);
}
