/*
 * Range-building operators for comparable values, Double and Float, each wrapping its two
 * endpoints in a closed or open-ended range without checking their order.
 */
package ranges

import kotlin.SinceKotlin
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.ClosedRange
import kotlin.ranges.OpenEndRange

/**
 * No order check is made, so a start above that gives an empty range rather than an error.
 */
public operator fun <T : Comparable<T>> T.rangeTo(that: T): ClosedRange<T> = kotlin.ranges.ComparableRange(this, that)

@SinceKotlin("1.9")
public operator fun <T : Comparable<T>> T.rangeUntil(that: T): OpenEndRange<T> = kotlin.ranges.ComparableOpenEndRange(this, that)

@SinceKotlin("1.1")
public operator fun Double.rangeTo(that: Double): ClosedFloatingPointRange<Double> = ClosedDoubleRange(this, that)

@SinceKotlin("1.9")
public infix fun Double.rangeUntil(that: Double): OpenEndRange<Double> = OpenEndDoubleRange(this, that)

@SinceKotlin("1.1")
public operator fun Float.rangeTo(that: Float): ClosedFloatingPointRange<Float> = ClosedFloatRange(this, that)

@SinceKotlin("1.9")
public infix fun Float.rangeUntil(that: Float): OpenEndRange<Float> = OpenEndFloatRange(this, that)

@PublishedApi
internal fun checkStepIsPositive(isPositive: Boolean, step: Number) {
    // Throws IllegalArgumentException when isPositive is false; step -2 gives "Step must be
    // positive, was: -2."
    require(isPositive) { "Step must be positive, was: $step." }
}
