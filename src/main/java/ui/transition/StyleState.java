/*
 * Value holder of a start int, an end int and a closed flag. The two constructors differ only in
 * argument order, so callers must match the order of the one they pick.
 */
package ui.transition;

public final class StyleState
{
    public final boolean closed;
    public final int end;
    public final int start;

    public StyleState(int start1, int end1, boolean closed1)
    {
        start = start1;
        end = end1;
        closed = closed1;
    }

    public StyleState(int start1, boolean closed1, int end1)
    {
        start = start1;
        closed = closed1;
        end = end1;
    }
}
