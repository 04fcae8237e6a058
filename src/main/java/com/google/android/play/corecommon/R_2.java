/*
 * Holds the integer resource ID of one transparent style.
 */
package com.google.android.play.corecommon;

public final class R_2 {

    public static final class style {

        public static int Theme_PlayCore_Transparent = 2132017846;
    }
}
