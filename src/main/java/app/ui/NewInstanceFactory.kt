/*
 * Ignores both arguments and reflectively creates a new plain Any object on every call.
 */
package app.ui

import com.velvilin.renletor.utils.misc.AsyncTaskKt

object NewInstanceFactory : (AsyncTaskKt<*, *, *>, Array<*>) -> Any {
    override fun invoke(task: AsyncTaskKt<*, *, *>, ignors: Array<*>): Any =
        Any::class.java.newInstance()
}
