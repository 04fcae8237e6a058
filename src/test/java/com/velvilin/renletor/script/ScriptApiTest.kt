/*
 * Compiles bots whose top-level code calls the script API objects and gathers the outcomes in a
 * global report string, which report() parses once compiling returns. setUp gives each test a
 * fresh base folder and a loopback HTTP server, so the web calls stay on this machine. Results
 * that appear later, such as log files, asynchronous HTTP callbacks and timer output, are checked
 * with waitUntil; the rest are in the report.
 */
package com.velvilin.renletor.script

import com.sun.net.httpserver.HttpServer
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.BotFixtures.Inbox
import com.velvilin.renletor.script.BotFixtures.actions
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.chat
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.utils.SharedVar
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import java.io.File
import java.net.InetSocketAddress

/** The objects a bot script uses (gaps/script.md J8-J11), each called from a script the way a bot writes it. */
@RunWith(RobolectricTestRunner::class)
class ScriptApiTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer
    private lateinit var url: String
    private lateinit var base: File

    @Before fun setUp() {
        base = tmp.newFolder("renletor")
        BotFixtures.useBaseFolder(base)
        // the web the bots read: a loopback server started here
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<html><body><p>pong ${ex.requestMethod}</p></body></html>".toByteArray()
                // The declared length matches the body, so clients read it to the end.
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        url = "http://127.0.0.1:${server.address.port}/ping"
    }

    /**
     * Stops at once, with no delay for open exchanges.
     */
    @After fun tearDown() = server.stop(0)

    /** Compiles the bot and reads the JSON its top-level code left in the global "report". */
    private fun report(name: String): JSONObject {
        // Fails unless compiling succeeded with an empty error, then reads report from the bot's
        // execution scope, where its top-level var declarations live.
        val result = ScriptManagerCompat.initializeScript(name, true, false)
        assertEquals(Pair(true, ""), result)
        val scope = ScriptManagerCompat.getExecScope(name)!!
        return JSONObject(scope.get("report", scope) as String)
    }

    /**
     * Writes one module in each shape require resolves: a single file, a package whose
     * package.json names its main file, a package with an empty package.json that falls back to
     * index.js, and a file in the global modules folder.
     */
    private fun modules(botFolder: File) {
        File(botFolder, "modules/greet.js").writeText("exports.hello = function (n) { return 'hello ' + n; };")
        File(botFolder, "modules/pkgmod/lib").mkdirs()
        File(botFolder, "modules/pkgmod/package.json").writeText("{\"main\": \"lib/main.js\"}")
        File(botFolder, "modules/pkgmod/lib/main.js").writeText("module.exports = { name: 'pkg' };")
        File(botFolder, "modules/idxmod").mkdirs()
        File(botFolder, "modules/idxmod/package.json").writeText("{}")
        File(botFolder, "modules/idxmod/index.js").writeText("module.exports = { name: 'index' };")
        File(SharedVar.globalModulesFolder, "shared.js").writeText("exports.v = 'global';")
    }

    @Test
    fun legacyScriptUsesEachLegacyApiObjectAndRequire() {
        // No apiLevel, so the legacy engine runs it; each line stores one result in r, so a single
        // report checks every object.
        val folder = bot("lapi", """
            var r = {};
            r.greet = require("greet").hello("x");
            r.pkg = require("pkgmod").name;
            r.index = require("idxmod").name;
            r.shared = require("shared").v;
            Log.i("legacy log", false);
            GlobalLog.i("global log", false);
            FileStream.write("${base.path}/f.txt", "abc");
            FileStream.append("${base.path}/f.txt", "def");
            r.fs = FileStream.read("${base.path}/f.txt");
            AppData.putString("k", "v");
            r.appData = AppData.getString("k", "d") + AppData.getString("none", "d");
            r.web = Utils.getWebText("$url").indexOf("pong GET") >= 0;
            r.xml = Utils.xmlToJson("<a><b>007</b></a>");
            r.xmlIndented = Utils.xmlToJson("<a><b>1</b></a>", 2).indexOf("\n") >= 0;
            r.md5 = Security.md5("abc");
            r.rc4 = Security.rc4Decode("key", Security.rc4Encode("key", "secret"));
            r.sha256 = Security.sha256("abc").substring(0, 8);
            r.uuidv7 = Security.uuidv7().charAt(14);
            var kp = Security.eccKey("secp256r1");
            r.ecc = Security.eccDecode(kp["private"], Security.eccEncode(kp["public"], "curve"));
            DataBase.setDataBase("d.txt", "one");
            r.db = DataBase.appendDataBase("d.txt", "two");
            r.api = Api.isCompiled("lapi") + "," + Api.getScriptNames().join();
            r.bridge = Bridge.isAllowed("lapi");
            r.device = Device.getAndroidVersionCode();
            Device.acquireWakeLock(1, "bot:lock", 5000);
            Broadcast.register("ev", function (v) { r.broadcast = v; });
            Broadcast.send("ev", 5);
            var report = JSON.stringify(r);
        """.trimIndent())
        // Modules are written after bot() creates the folder and before report compiles the
        // script, when require runs.
        modules(folder)
        val r = report("lapi")
        assertEquals("hello x", r.getString("greet"))
        assertEquals("pkg", r.getString("pkg"))
        assertEquals("index", r.getString("index"))
        assertEquals("global", r.getString("shared"))
        assertEquals("abcdef", r.getString("fs"))
        assertEquals("vd", r.getString("appData"))
        assertTrue(r.getBoolean("web"))
        // The element text stays a string, so 007 keeps its leading zeros.
        assertEquals("{\"a\":{\"b\":\"007\"}}", r.getString("xml"))
        assertTrue(r.getBoolean("xmlIndented"))
        // The well-known MD5 digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", r.getString("md5"))
        // RC4 and ECC are checked as round trips: decoding what was encoded returns the input.
        assertEquals("secret", r.getString("rc4"))
        assertEquals("ba7816bf", r.getString("sha256"))
        // Index 14 of a hyphenated UUID is its version digit.
        assertEquals("7", r.getString("uuidv7"))
        assertEquals("curve", r.getString("ecc"))
        assertEquals("onetwo", r.getString("db"))
        // lapi is the only bot in this base folder, so the name list holds only it.
        assertEquals("true,lapi", r.getString("api"))
        assertTrue(r.getBoolean("bridge"))
        assertEquals(35, r.getInt("device"))
        // The wake lock is checked through Robolectric's record of the last one created.
        assertEquals("bot:lock", shadowOf(ShadowPowerManager.getLatestWakeLock()).tag)
        // Broadcast.send ran the listener before report was built, since its value is in the
        // report.
        assertEquals(5, r.getInt("broadcast"))
        // Log files are written in the background; the bot log lands in the bot folder and the
        // global log in the base folder.
        assertTrue(waitUntil { File(folder, "log.json").let { it.exists() && it.readText().contains("legacy log") } })
        assertTrue(waitUntil { File(base, "GLOBAL_LOG.json").let { it.exists() && it.readText().contains("global log") } })
    }

    @Test
    fun modernScriptUsesEachModernApiObjectAndModulesSeeTheApiToo() {
        // With useConsoleApi on, console.log output is expected in the bot's log.json, checked
        // below.
        val folder = bot("mapi", """
            var r = {};
            const bot = BotManager.getCurrentBot();
            r.bot = bot.getName() + "," + BotManager.isCompiled("mapi") + "," + BotManager.getBotList().some(function (b) { return b.getName() == "mapi"; });
            BotManager.setPower("mapi", true);
            r.power = bot.getPower();
            Database.writeObject("o.json", { a: 1 });
            r.db = Database.readObject("o.json").a + "," + Database.exists("o.json");
            Database.writeString("s.txt", "str");
            r.dbString = Database.readString("s.txt");
            r.http = Http.requestSync("$url").text();
            r.post = Http.requestSync({ url: "$url", method: "POST" }).text();
            Http.request("$url", function (err, res, doc) { FileStream.write("${base.path}/async.txt", doc.text()); });
            console.log("console line");
            r.lib = require("lib").digest("abc");
            r.app = App.getContext().getPackageName();
            r.event = Event.MESSAGE + "," + Event.Activity.CREATE;
            var report = JSON.stringify(r);
        """.trimIndent(), 2, JSONObject().put("useConsoleApi", true))
        // Written after bot() and before compiling; lib.js calls Security, showing modules see the
        // API objects.
        File(folder, "modules/lib.js").writeText("exports.digest = function (s) { return Security.md5(s); };")
        val r = report("mapi")
        assertEquals("mapi,true,true", r.getString("bot"))
        assertTrue(r.getBoolean("power"))
        // Database files are kept under the bot folder's Database directory, as the check below
        // confirms.
        assertEquals("1,true", r.getString("db"))
        assertEquals("str", r.getString("dbString"))
        // requestSync takes a URL string or an options object; the method the server echoes shows
        // which one was sent.
        assertEquals("pong GET", r.getString("http"))
        assertEquals("pong POST", r.getString("post"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", r.getString("lib"))
        assertEquals(MainApplication.context.packageName, r.getString("app"))
        assertEquals("message,activityCreate", r.getString("event"))
        assertTrue(File(folder, "Database/o.json").exists())
        assertTrue(waitUntil { File(folder, "log.json").let { it.exists() && it.readText().contains("console line") } })
        val async = File(base, "async.txt")
        // The asynchronous request's callback writes the page text to async.txt some time after
        // compiling returns.
        assertTrue(waitUntil { async.exists() && async.readText() == "pong GET" })
    }

    @Test
    fun timersRepeatAndTheLegacyTickRunScriptFunctions() {
        val out = File(base, "timers.txt")
        // Legacy bot whose top-level code starts timers; each one records what ran by appending a
        // line.
        bot("timers", """
            function note(s) { FileStream.append("${out.path}", s + "\n"); }
            setTimeout(function (a, b) { note("timeout " + a + b); }, 10, "x", "y");
            var n = 0;
            var id = setInterval(function () { n++; if (n == 3) { clearInterval(id); note("interval 3"); } }, 5);
            var dropped = setTimeout(function () { note("cleared timeout ran"); }, 50);
            clearTimeout(dropped);
            note("repeat " + repeat(function (v) { return v * 2; }, 3, [4]).join());
            var ticked = false;
            function onTick(count) { if (!ticked && count >= 3) { ticked = true; note("tick"); } }
        """.trimIndent())
        assertTrue(ScriptManagerCompat.initializeScript("timers", true, false).first)
        assertTrue(waitUntil { out.exists() && out.readLines().size >= 4 })
        // Gives the cleared 50 ms timeout time to run, were it still scheduled, before the exact
        // check.
        Thread.sleep(200)
        // Four lines: the timeout got its extra arguments x and y, the interval cleared itself on
        // its third run, repeat called the function three times with 4 giving 8,8,8, and onTick
        // logged once count reached 3.
        assertEquals(setOf("repeat 8,8,8", "timeout xy", "interval 3", "tick"), out.readLines().toSet())
    }

    @Test
    fun babelConvertsTheMainFileOfAUseBabelBot() {
        // the developer-mode switch installs the Babel modules
        MainApplication.babelConverter.value.installModules()
        // a collected converter, such as the one the switch made, resets the shared Babel scope
        MainApplication.babelConverter.value.finalize()
        // useBabel is set in bot.json, and the script uses class and async syntax.
        bot("babel", """
            class Greeter { constructor(n) { this.n = n; } greet() { return "hi " + this.n; } }
            async function answer() { return 2; }
            function response(room, msg, sender, isGroupChat, replier) {
                replier.reply(new Greeter(sender).greet() + " " + (answer() instanceof Promise));
            }
        """.trimIndent(), 1, JSONObject().put("useBabel", true))
        assertEquals(Pair(true, ""), ScriptManagerCompat.initializeScript("babel", true, false))
        val inbox = Inbox("babel")
        ScriptManagerCompat.callResponder("babel", chat("r", "Choi", "x"), actions("babel"), false)
        assertTrue(waitUntil { inbox.replies().isNotEmpty() })
        // class and async need Babel: Rhino alone does not parse them
        assertEquals(listOf("hi Choi true"), inbox.replies())
    }
}
