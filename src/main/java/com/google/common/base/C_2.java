/*
 * Declares one method returning a Class; B_2.c() implements it.
 */
package com.google.common.base;

public interface C_2 {
    Class c();
}
