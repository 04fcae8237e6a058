package app.editor.listeners

import java.io.File
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Shared callback whose behaviour is chosen by [selector]: async task steps,
 * name comparators, pair building and coroutine context folding.
 */
class CallbackRouter(@JvmField val selector: Int) : Function2<Any?, Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p0: Any?, p1: Any?): Any? = when (selector) {
    // Passes the first task parameter through.
    0 -> (p1 as Array<String>)[0]
    1 -> Unit
    2 -> Unit
    3 -> Unit
    // Case-insensitive comparison of file names.
    4 -> compareValues(
        (p0 as File).getName().lowercase(Locale.getDefault()), (p1 as File).getName().lowercase(Locale.getDefault())
    )
    // Descending string order.
    5 -> (p1 as String).compareTo(p0 as String)
    6 -> (p1 as String).compareTo(p0 as String)
    // Ascending string order.
    7 -> (p0 as String).compareTo(p1 as String)
    8 -> (p0 as String).compareTo(p1 as String)
    9 -> p0 to p1
    10 -> p0 to p1
    // Joins context elements into a comma separated description.
    13 -> {
      val acc = p0 as String
      val el = p1 as CoroutineContext.Element
      // An empty accumulator marks the first element, so no leading separator is added.
      if (acc.length == 0) {
        el.toString()
      } else {
        "$acc, $el"
      }
    }
    // Adds an element to a context, keeping the continuation interceptor last.
    else -> {
      val left = p0 as CoroutineContext
      val right = p1 as CoroutineContext.Element
      // The interceptor is kept last, as CoroutineContext.plus does: left [A, interceptor] plus B
      // gives [[A, B], interceptor].
      left + right
    }
  }
}
