/*
 * Mutable pair of an int address and line, both starting at 0.
 */
package ixvador.index;

public final class AddressLine {
    public int address;
    public int line;
}
