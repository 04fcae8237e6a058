/*
 * Static initializer obtains a class logger and creates the shared B_2(23).
 */
package com.google.common.base;

import java.util.logging.Logger;

public abstract class K_2 {

    public static final B_2 a;

    static {
        Logger.getLogger(K_2.class.getName());
        a = new B_2(23);
    }
}
