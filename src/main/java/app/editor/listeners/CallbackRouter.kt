package app.editor.listeners

import java.io.File
import java.util.Locale
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import serialization.TypeArgsProvider

/**
 * Shared callback whose behaviour is chosen by [selector]: async task steps,
 * name comparators, pair building, kotlinx.serialization lookups and
 * coroutine context folding.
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
    11 -> {
      val clazz = p0 as KClass<Any>
      val types = p1 as List<KType>
      val arr = EmptySerializersModule().serializersForParameters(types, true)!!
      clazz.parametrizedSerializerOrNull(arr, TypeArgsProvider(types, 0))
    }
    12 -> {
      val clazz = p0 as KClass<Any>
      val types = p1 as List<KType>
      val arr = EmptySerializersModule().serializersForParameters(types, true)!!
      val kSerializer = clazz.parametrizedSerializerOrNull(arr, TypeArgsProvider(types, 1))
      // A missing serializer stays null; otherwise it is wrapped to also accept null values.
      kSerializer?.nullable
    }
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
      // Drops any element with the same key, so right replaces it instead of appearing twice.
      val removed = left.minusKey(right.key)
      // If right held the only key in left, it becomes the whole context.
      if (removed === EmptyCoroutineContext) {
        right
      } else {
        // The interceptor is taken out and re-added as the outermost element, so it stays last
        // after every addition. Example: left [A, interceptor] plus B gives [[A, B], interceptor].
        val ci = removed[ContinuationInterceptor.Key]
        if (ci == null) {
          CombinedContext(removed, right)
        } else {
          val withoutCi = removed.minusKey(ContinuationInterceptor.Key)
          // When the interceptor was the only other element, the result is just right followed by
          // the interceptor.
          if (withoutCi === EmptyCoroutineContext) {
            CombinedContext(right, ci)
          } else {
            CombinedContext(CombinedContext(withoutCi, right), ci)
          }
        }
      }
    }
  }
}
