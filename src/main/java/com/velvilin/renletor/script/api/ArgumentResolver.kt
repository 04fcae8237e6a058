/*
 * Maps Rhino's Undefined marker to a caller-supplied default so script API methods can treat
 * omitted JavaScript arguments as optional; any other value is returned as is.
 */
package com.velvilin.renletor.script.api

import org.mozilla.javascript.Undefined

/**
 * 基于Rhino js api的参数解析器
 * */
class ArgumentResolver {
    companion object {
        /**
         * 值为Undefined时返回默认值，否则返回原值
         * */
        private fun resolveUndefined(value: Any?, defaultValue: Any?): Any? {
            if (Undefined.isUndefined(value)) return defaultValue
            return value
        }

        /**
         * 获取默认值，只要是Undefined返回默认值
         * */
        fun getDefault(value: Any?, defaultValue: Any?): Any? {
            return resolveUndefined(value, defaultValue)
        }
    }
}
