/*
 * Walks from start toward end by step and yields end as the last value; only equality with end
 * stops the walk.
 */
package ranges

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `UInt`.
 */
internal class UIntRangeIterator(
    start: UInt,
    end: UInt,
    private val step: Int
) : Iterator<UInt> {
    private val finalElement = end
    private var hasNext: Boolean = if (step > 0) start <= end else start >= end
    /**
     * For an empty range next is set to end, so next() takes the final-element branch and throws.
     */
    private var next = if (hasNext) start else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun next(): UInt {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            // A negative step becomes its two's-complement UInt, so the wrapping addition moves
            // downward; step -1 adds UInt.MAX_VALUE.
            next += step.toUInt()
        }
        return value
    }
}
