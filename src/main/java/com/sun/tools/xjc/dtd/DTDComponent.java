/*
 * Base for parsed DTD parts, carrying a validation flag that starts false.
 */
package com.sun.tools.xjc.dtd;

public abstract class DTDComponent {

    public boolean isValidated  =   false;
}
