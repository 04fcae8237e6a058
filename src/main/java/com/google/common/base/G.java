/*
 * Empty final subclass of H_2 that adds no members.
 */
package com.google.common.base;

public final class G extends H_2 {}
