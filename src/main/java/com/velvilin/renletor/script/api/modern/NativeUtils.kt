/*
 * Exposes native helpers to Rhino scripts as a global object named Utils: web fetching through
 * Jsoup, XML to JSON conversion, Android build info, random user agents, timing of script
 * callbacks, undefined checks and UUIDs. init builds one instance per script name, activates its
 * prototype map, links it to the scope's Object prototype and defines it on the scope. When a
 * script reads a property, Rhino calls findPrototypeId to turn the name into an id. It then calls
 * initPrototypeId to create the function, and execIdCall when it runs. The id constants, both name
 * tables and the execIdCall branches must stay in step.
 */
package com.velvilin.renletor.script.api.modern

import android.os.Build
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.SharedVar
import com.velvilin.renletor.utils.misc.RandomUserAgent
import com.velvilin.renletor.utils.uuid.UUIDv7
import hide.valueOf
import java.util.UUID
import org.json.JSONObject
import org.json.toJSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.IdFunctionObject
import org.mozilla.javascript.IdScriptableObject
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined

/**
 * RenleTor 扩展工具类
 */
class NativeUtils(
    private val scriptName: String
) : IdScriptableObject() {
    companion object {
        private const val UTILS_TAG = "Utils"

        private const val MAX_ID = 15

        /**
         * Method ids start at 1 because findPrototypeId returns 0 for any name that is not a
         * method of this object.
         */
        private const val Id_toSource = 1
        private const val Id_getWebText = 2
        private const val Id_xmlToJson = 3
        private const val Id_parse = 4
        private const val Id_getAndroidVersionCode = 5
        private const val Id_getAndroidVersionName = 6
        private const val Id_getPhoneBrand = 7
        private const val Id_getPhoneModel = 8
        private const val Id_getRandomUserAgent = 9
        private const val Id_measureTimeMillis = 10
        private const val Id_measureNanoTime = 11
        private const val Id_isUndefined = 12
        private const val Id_uuid = 13
        private const val Id_uuidv7 = 14

        private const val serialVersionUID = -3992999492902003001L
        /**
         * Highest method id, passed to activatePrototypeMap to size the lookup table, so a new
         * method needs a new id here and a matching branch in both lookup methods and in
         * execIdCall.
         */
        private const val LAST_METHOD_ID = 14

        fun init(scriptName: String, scope: Scriptable?, sealed: Boolean = false) {
            val objToDef = NativeUtils(scriptName)
            objToDef.activatePrototypeMap(LAST_METHOD_ID)

            // Linking to the Object prototype gives Utils the standard Object members, and the
            // parent scope is where Rhino resolves names for functions created on it.
            objToDef.prototype = ScriptableObject.getObjectPrototype(scope)
            objToDef.parentScope = scope

            // Sealing stops scripts from adding, changing or deleting properties of Utils.
            if (sealed) objToDef.sealObject()

            // Attribute 0 leaves the global Utils property writable, enumerable and deletable.
            ScriptableObject.defineProperty(scope, "Utils", objToDef, 0)
        }
    }

    override fun getClassName(): String {
        return UTILS_TAG
    }

    override fun execIdCall(
        f: IdFunctionObject,
        cx: Context?,
        scope: Scriptable?,
        thisObj: Scriptable?,
        args: Array<Any?>?
    ): Any? {
        // Functions not tagged Utils belong to another id-based object, so the superclass handles
        // them.
        if (!f.hasTag(UTILS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args)
        }

        when (f.methodId()) {
            Id_toSource -> return "Utils"

            // 提取网络文本

            Id_getWebText -> {
                // With args null or empty the script receives null; only the first argument is
                // used, converted by String.valueOf into the URL, and the rest are ignored.
                return args?.let {
                    if (it.isNotEmpty()) {
                        getWebText(url = String.valueOf(it[0]))
                    } else {
                        null
                    }
                }
            }

            // 提取网络文档

            Id_parse -> {
                return args?.let {
                    if (it.isNotEmpty()) {
                        parse(url = String.valueOf(it[0]))
                    } else {
                        null
                    }
                }
            }

            // Xml 转 Json

            Id_xmlToJson -> {
                // Exactly one or two arguments are handled, and any other count yields null. A
                // second argument that is not a Number becomes null, so the output is unformatted,
                // while 2.9 is cut to 2 by toInt.
                if (args.isNullOrEmpty()) {
                    return null
                } else {
                    when(args.size) {
                        1 -> {
                            return xmlToJson(xml = String.valueOf(args[0]))
                        }
                        2 -> {
                            return xmlToJson(xml = String.valueOf(args[0]), indentFactor = (args[1] as? Number)?.toInt())
                        }
                    }
                }
                return null
            }

            // 获取随机 UserAgent

            Id_getRandomUserAgent -> {
                return getRandomUserAgent()
            }

            // 获取安卓版本代码

            Id_getAndroidVersionCode -> {
                return getAndroidVersionCode()
            }

            // 获取安卓版本名称

            Id_getAndroidVersionName -> {
                return getAndroidVersionName()
            }

            // 获取手机品牌

            Id_getPhoneBrand -> {
                return getPhoneBrand()
            }

            // 获取手机型号

            Id_getPhoneModel -> {
                return getPhoneModel()
            }

            // 计算代码运行时间

            Id_measureTimeMillis -> {
                // Returns -1 with no argument. A first argument that is not a Function becomes
                // null, so nothing runs and the result is only the setup time, close to 0.
                return args?.let {
                    if (it.isNotEmpty()) {
                        measureTimeMillis(block = it[0] as? Function)
                    } else {
                        -1
                    }
                } ?: -1
            }

            // 计算代码运行时间(Nano)

            Id_measureNanoTime -> {
                // Same argument handling as measureTimeMillis, with the result in nanoseconds.
                return args?.let {
                    if (it.isNotEmpty()) {
                        measureNanoTime(block = it[0] as? Function)
                    } else {
                        -1
                    }
                } ?: -1
            }

            // 检测空变量

            Id_isUndefined -> {
                // With no argument the answer is false, because nothing is checked.
                args?.let {
                    if (it.isNotEmpty()) {
                        return isUndefined(any = it[0])
                    }
                }
                return false
            }

            // 生成 UUID

            Id_uuid -> return UUID.randomUUID().toString()

            // 生成 UUID v7

            Id_uuidv7 -> return UUIDv7.randomUUID().toString()

            else -> throw IllegalStateException(
                f.methodId().toString()
            )
        }
    }


    /** 网络相关 **/

    private fun getWebText(url: String): String? {
        // Timeout in milliseconds comes from the publicSettings preferences with a default of
        // 10000, and it is read on every call, so a changed setting applies to the next fetch.
        val timeout = MainApplication.context.getSharedPreferences("publicSettings", 0)
            .getInt("jsoupTimeout", 10000)
        return try {
            // ignoreContentType lets Jsoup fetch non-HTML responses such as JSON or XML instead of
            // rejecting them.
            val document = Jsoup.connect(url)
                .ignoreContentType(true)
                .timeout(timeout)
                .userAgent(SharedVar.RENLETOR_AGENT)
                .referrer("http://www.google.com")
                .get()
            // The result is the parsed document serialized back to HTML, not the raw response
            // body.
            document.toString()
        } catch (e: Exception) {
            // Any failure, such as a timeout, an HTTP error status or a bad URL, goes to
            // Context.reportError, and null is returned only if that call returns.
            Context.reportError(e.toString())
            null
        }
    }

    /**
     * Same request and timeout as getWebText, but the Jsoup Document itself is returned to the
     * caller instead of its HTML text.
     */
    private fun parse(url: String): Document? {
        val timeout = MainApplication.context.getSharedPreferences("publicSettings", 0)
            .getInt("jsoupTimeout", 10000)
        return try {
            Jsoup.connect(url)
                .ignoreContentType(true)
                .timeout(timeout)
                .userAgent(SharedVar.RENLETOR_AGENT)
                .referrer("http://www.google.com")
                .get()
        } catch (e: Exception) {
            Context.reportError(e.toString())
            null
        }
    }

    private fun getRandomUserAgent(): String {
        return RandomUserAgent.getRandomUserAgent()
    }


    /** 安卓相关 **/

    private fun getAndroidVersionCode(): Int {
        return Build.VERSION.SDK_INT
    }

    private fun getAndroidVersionName(): String {
        return Build.VERSION.RELEASE
    }

    private fun getPhoneBrand(): String {
        return Build.BRAND
    }

    private fun getPhoneModel(): String {
        return Build.DEVICE
    }


    /** Json 相关 **/

    private fun xmlToJson(
        xml: String,
        indentFactor: Any? = null
    ): String {
        val json = toJSONObject(
            /* string = */ xml,
            /* keepStrings = */ true
        )

        // Only an Int indent gives pretty printing, and execIdCall already turned any Number into
        // an Int, so 4.7 gives an indent of 4. A null indent or any other value falls through to
        // the compact form.
        return if (indentFactor != null && !Undefined.isUndefined(indentFactor) && indentFactor is Int) {
            // 自定义格式化
            json.toString(indentFactor)
        } else {
            // 不格式化
            JSONObject(json.toString()).toString()
        }
    }


    /** 其他 **/

    private fun measureTimeMillis(block: Function?): Any {
        // Enters a Rhino context for this script and takes its scope from the script container;
        // the !! makes a script name with no container throw here, while measureNanoTime passes a
        // null scope instead.
        val cx = ScriptManagerCompat.enterRhinoContext(scriptName)
        val scope = (ScriptManagerCompat.scriptContainer[scriptName]!! as ScriptContainer).scope

        // Start time is taken after the context setup, so only the callback and the enter and exit
        // pair are timed.
        val startTime = System.currentTimeMillis()
        Context.enter()
        // Exceptions from the callback are swallowed, so a script that throws still gets the
        // elapsed time back.
        try {
            block?.call(cx, scope, scope, arrayOf())
        } catch (e: Throwable) {
            // 忽略脚本执行中的异常
        }
        Context.exit()

        // Result is a Long in milliseconds: a start of 1000 and an end of 1012 give 12.
        return System.currentTimeMillis() - startTime
    }

    /**
     * Same flow as measureTimeMillis but with System.nanoTime, which measures intervals and does
     * not follow the wall clock.
     */
    private fun measureNanoTime(block: Function?): Any {
        val cx = ScriptManagerCompat.enterRhinoContext(scriptName)
        val scope = (ScriptManagerCompat.scriptContainer[scriptName] as ScriptContainer?)?.scope

        val startTime = System.nanoTime()
        Context.enter()
        try {
            block?.call(cx, scope, scope, arrayOf())
        } catch (e: Throwable) {
            // 忽略脚本执行中的异常
        }
        Context.exit()

        // Returns nanoseconds as a Long, e.g. 1500000 for a callback that runs for 1.5 ms.
        return System.nanoTime() - startTime
    }

    private fun isUndefined(any: Any? = null): Boolean {
        return Undefined.isUndefined(any)
    }

    /**
     * Picks a candidate method from the name's length and uses the suffix to split the two lengths
     * that are shared, then confirms it by full comparison. For example, getPhoneModel has length
     * 13 and does not end in Brand, so the candidate matches and id 8 is kept, while
     * getPhoneMode1, with the same length, gets 0. A null name has a null length, matches no
     * branch and returns 0.
     */
    override fun findPrototypeId(s: String?): Int {
        var id: Int

        var X: String?
        run {
            val s_length = s?.length
            if (s_length == 8) {
                X = "toSource"
                id = Id_toSource
            } else if (s_length == 10) {
                X = "getWebText"
                id = Id_getWebText
            } else if (s_length == 9) {
                X = "xmlToJson"
                id = Id_xmlToJson
            } else if (s_length == 5) {
                X = "parse"
                id = Id_parse
            } else if (s_length == 21) {
                if (s!!.endsWith("Code")) { // 放前面
                    X = "getAndroidVersionCode"
                    id = Id_getAndroidVersionCode
                } else {
                    X = "getAndroidVersionName"
                    id = Id_getAndroidVersionName
                }
            } else if (s_length == 13) {
                if (s!!.endsWith("Brand")) { // 放前面
                    X = "getPhoneBrand"
                    id = Id_getPhoneBrand
                } else {
                    X = "getPhoneModel"
                    id = Id_getPhoneModel
                }
            } else if (s_length == 18) {
                X = "getRandomUserAgent"
                id = Id_getRandomUserAgent
            } else if (s_length == 17) {
                X = "measureTimeMillis"
                id = Id_measureTimeMillis
            } else if (s_length == 15) {
                X = "measureNanoTime"
                id = Id_measureNanoTime
            } else if (s_length == 11) {
                X = "isUndefined"
                id = Id_isUndefined
            } else if (s_length == 4) {
                X = "uuid"
                id = Id_uuid
            } else if (s_length == 6) {
                X = "uuidv7"
                id = Id_uuidv7
            } else {
                X = null
                id = 0
            }
        }
        // The identity check !== is a quick match for the same String instance before the equals
        // check.
        if (X != null && X !== s && X != s) {
            id = 0
        }

        return id
    }

    /**
     * Rhino calls this lazily for an id that findPrototypeId returned. It registers the function
     * under the Utils tag with its name and arity, which becomes the function's length, and
     * execIdCall checks that tag.
     */
    override fun initPrototypeId(id: Int) {
        val s: String
        var arity: Int

        when (id) {
            Id_toSource -> {
                s = "toSource"
                arity = 0
            }
            Id_getWebText -> {
                s = "getWebText"
                arity = 1
            }
            Id_xmlToJson -> {
                s = "xmlToJson"
                // Arity 2 counts the optional indent argument.
                arity = 2
            }
            Id_parse -> {
                s = "parse"
                arity = 1
            }
            Id_getAndroidVersionCode -> {
                s = "getAndroidVersionCode"
                arity = 0
            }
            Id_getAndroidVersionName -> {
                s = "getAndroidVersionName"
                arity = 0
            }
            Id_getPhoneBrand -> {
                s = "getPhoneBrand"
                arity = 0
            }
            Id_getPhoneModel -> {
                s = "getPhoneModel"
                arity = 0
            }
            Id_getRandomUserAgent -> {
                s = "getRandomUserAgent"
                arity = 0
            }
            Id_measureTimeMillis -> {
                s = "measureTimeMillis"
                arity = 1
            }
            Id_measureNanoTime -> {
                s = "measureNanoTime"
                arity = 1
            }
            Id_isUndefined -> {
                s = "isUndefined"
                arity = 1
            }
            Id_uuid -> {
                s = "uuid"
                arity = 0
            }
            Id_uuidv7 -> {
                s = "uuidv7"
                arity = 0
            }
            else -> throw IllegalStateException(id.toString())
        }
        initPrototypeMethod(UTILS_TAG, id, s, arity)
    }
}
