/*
 * Six static fields, created once when the class loads: three of each of two types, with
 * constructor arguments from 2 to 5.
 */
package ui.transition;

import com.bumptech.glide.c;
import com.google.common.base.B_2;

public abstract class Presets
{

    public static final B_2 intPool2 = new B_2(2);
    public static final c objPool3 = new c(3);
    public static final B_2 intPool3 = new B_2(3);
    public static final c objPool4 = new c(4);
    public static final B_2 intPool4 = new B_2(4);
    public static final c objPool5 = new c(5);
}
