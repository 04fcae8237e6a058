/*
 * Rhino WrapFactory that hands strings, numbers and booleans to scripts unwrapped rather than as
 * Java objects. It turns a Char into a one-character String, and everything else gets the default
 * wrapping.
 */
package com.velvilin.renletor.script

import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.WrapFactory

/**
 * 添加自定义特性，强制返回原生对象
 */
class PrimitiveWrapFactory : WrapFactory() {
    override fun wrap(
        cx: Context?, scope: Scriptable?, obj: Any?,
        staticType: Class<*>?
    ): Any? {
        if (obj == null) return null
        if (obj is String || obj is Long) return obj
        if (obj is Number) return obj
        if (obj is Boolean) return obj
        if (obj is Char) return String(charArrayOf(obj))
        return super.wrap(cx, scope, obj, staticType)
    }
}
