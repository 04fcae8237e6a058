/*
 * Lets Rhino scripts fetch web pages through Jsoup. Both entry points accept a URL string or a JS
 * object with url and optional timeout (default 3000 ms), method and headers. request hands the
 * fetch to a new thread, where fetchUrl catches any failure, enters a Rhino context for this
 * script and calls the callback with (error, response, document). requestSync runs on the caller's
 * thread and returns the parsed document or throws.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.ScriptNotification
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.IOException
import java.util.Locale
import org.jsoup.Connection
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "Http", type = ScriptApiType.API2)
class Http(private val scriptName: String, private val scope: ScriptableObject) : ScriptableObject(scope, scope.prototype) {
    override fun getClassName(): String = "Http"

    /**
     * 发送异步HTTP请求
     */
    @JSFunction
    fun request(param: Any, callback: Function) {
        // A JS options object is turned into a connection; anything else goes to the fetchUrl(Any)
        // overload, which casts it to a String URL.
        if (param is Scriptable) {
            val url = param.get("url", param) as String
            // JS numbers arrive as doubles, so jsToJava converts them to Int; for example
            // {timeout: 5000} gives 5000 ms, and an absent key gives 3000.
            val timeout = Context.jsToJava(getProperty(param, "timeout", 3000), Int::class.java) as Int
            val method = getProperty(param, "method", "GET") as String
            val headers = getProperty(param, "headers", null)

            // ignoreContentType(true) keeps Jsoup from rejecting non-HTML bodies such as JSON.
            val connection = Jsoup.connect(url)
                .method(convertMethod(method))
                .ignoreContentType(true)
                .timeout(timeout)

            headers?.let {
                it as Scriptable
                // Every header name and value must be a JS string; the casts throw otherwise.
                it.ids.forEach { propertyName ->
                    propertyName as String
                    val value = it.get(propertyName, it) as String
                    connection.header(propertyName, value)
                }
            }
            // The script gets control back at once and the callback later runs on this thread;
            // connection is typed Connection, so that overload of fetchUrl is chosen.
            Thread { fetchUrl(connection, this, callback) }.start()
        } else {
            Thread { fetchUrl(param, this, callback) }.start()
        }
    }

    /**
     * 发送同步HTTP请求
     *
     * @return 返回 Jsoup 文档
     */
    @JSFunction
    @Throws(IOException::class)
    fun requestSync(param: Any): Document? {
        if (param is Scriptable) {
            val url = param.get("url", param) as String
            val timeout = Context.jsToJava(getProperty(param, "timeout", 3000), Int::class.java) as Int
            val headers = getProperty(param, "headers", null)
            val method = getProperty(param, "method", "GET") as String
            val connection = Jsoup.connect(url)
                .method(convertMethod(method))
                .ignoreContentType(true)
                .timeout(timeout)
            headers?.let {
                it as Scriptable
                it.ids.forEach { propertyName ->
                    propertyName as String
                    val value = it.get(propertyName, it) as String
                    connection.header(propertyName, value)
                }
            }
            // Blocks the calling thread; execute() throws on network failure and, with Jsoup
            // defaults, on an error HTTP status.
            return connection.execute().parse()
        } else {
            // The string form sends a fixed user agent and referrer, which the object form only
            // sends if given in headers.
            return Jsoup.connect(param as String)
                .ignoreContentType(true)
                .timeout(3000)
                .userAgent(SharedVar.RENLETOR_AGENT)
                .referrer("https://www.google.com")
                .get()
        }
    }

    /**
     * Matching is case-insensitive, so "post" gives POST; an unknown name such as "FOO" falls back
     * to GET.
     */
    private fun convertMethod(method: String): Connection.Method = when (method.uppercase(Locale.getDefault())) {
        "GET" -> Connection.Method.GET
        "POST" -> Connection.Method.POST
        "PUT" -> Connection.Method.PUT
        "DELETE" -> Connection.Method.DELETE
        "HEAD" -> Connection.Method.HEAD
        "OPTIONS" -> Connection.Method.OPTIONS
        "TRACE" -> Connection.Method.TRACE
        "PATCH" -> Connection.Method.PATCH
        else -> Connection.Method.GET
    }

    /**
     * The default applies only when the key is absent; a key that is present but null returns
     * null.
     */
    private fun getProperty(scriptable: Scriptable, propertyName: String, default: Any?) = if (scriptable.has(propertyName, scriptable)) {
        scriptable.get(propertyName, scriptable)
    } else default

    companion object {
        private fun fetchUrl(url: Any, self: Http, callback: Function) {
            var response: Connection.Response? = null
            var exception: Exception? = null
            try {
                response = Jsoup.connect(url as String)
                    .ignoreContentType(true)
                    .timeout(3000)
                    .userAgent(SharedVar.RENLETOR_AGENT)
                    .referrer("https://www.google.com")
                    .execute()
            } catch (e: Exception) {
                // Failures are kept instead of thrown so the callback receives them as its first
                // argument, with response and document null.
                exception = e
            }
            val rhCtx = ScriptManagerCompat.enterRhinoContext(self.scriptName)
            Context.enter()
            try {
                // parse() runs inside the try, so a body that fails to parse is reported the same
                // way as an error thrown by the callback.
                callback.call(rhCtx, self.scope, self.scope, arrayOf<Any?>(exception, response, response?.parse()))
            } catch (e: Throwable) {
                // Callback errors become a runtime-error notification for this script instead of
                // an uncaught exception on the worker thread.
                ScriptNotification(null, self.scriptName).notifyRuntimeError(NekoMaid.makeErrorMessage(e), true)
            }
            Context.exit()
        }

        /**
         * Same flow as the URL overload, but executes the prepared connection so the caller's
         * method, headers and timeout apply.
         */
        private fun fetchUrl(connection: Connection, self: Http, callback: Function) {
            var response: Connection.Response? = null
            var exception: Exception? = null
            try {
                response = connection.execute()
            } catch (e: Exception) {
                exception = e
            }
            val rhCtx = ScriptManagerCompat.enterRhinoContext(self.scriptName)
            Context.enter()
            try {
                callback.call(rhCtx, self.scope, self.scope, arrayOf<Any?>(exception, response, response?.parse()))
            } catch (e: Throwable) {
                ScriptNotification(null, self.scriptName).notifyRuntimeError(NekoMaid.makeErrorMessage(e), true)
            }
            Context.exit()
        }
    }
}
