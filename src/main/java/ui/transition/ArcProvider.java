/*
 * Single-method contract that returns a StyleState for a fraction root, an angle and an indicator
 * size.
 */
package ui.transition;

public interface ArcProvider
{
    StyleState computeCurve(float fractionSqrt, float angle, float indicatorSize);
}
