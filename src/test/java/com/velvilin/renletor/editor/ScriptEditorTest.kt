package com.velvilin.renletor.editor

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.FileObserver
import android.os.Looper
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.SharedVar
import com.velvilin.renletor.utils.misc.BadgeDrawerArrowDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mozilla.javascript.ast.ParseProblem
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Opens the real ScriptEditorActivity on a bot's main file, as the script card's edit action does
 * (extras scriptFile, isBotScript, lineNumber), and drives it through its toolbar, dialogs and keys.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptEditorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var script: File
    private val source = "function response(room, msg) {\n  var a = 1;\n  return a;\n}\n"

    @Before
    fun bot() {
        val base = File(Environment.getExternalStorageDirectory(), "renletor")
        SharedVar.baseFile = base
        File(base, "Bots/hello").mkdirs()
        File(base, "Bots/hello/bot.json").writeText("{\"main\": \"hello.js\", \"option\": {}}")
        script = File(base, "Bots/hello/hello.js").apply { writeText(source) }
        File(base, "editor_shortcuts.txt").delete()
    }

    private fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            settle(20)
        }
    }

    private var controller: ActivityController<ScriptEditorActivity>? = null

    private fun open(lineNumber: Int = -1): ScriptEditorActivity {
        val intent = Intent(app, ScriptEditorActivity::class.java)
            .putExtra("scriptFile", script).putExtra("isBotScript", true).putExtra("lineNumber", lineNumber)
        controller = Robolectric.buildActivity(ScriptEditorActivity::class.java, intent).setup()
        val activity = controller!!.get()
        // Some prompt (restore) may be up instead of a loaded text; callers that expect one wait on it.
        settle()
        return activity
    }

    private fun opened(lineNumber: Int = -1) = open(lineNumber).also { a ->
        waitFor("the file to load") { a.codeEditorView.text.toString() == source }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        settle()
    }

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun opensTheBotScriptWithGutterFontShortcutsAndLine() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("editor_font", "hack").commit()
        val a = opened(lineNumber = 3)
        assertEquals("hello", a.binding.mainToolbar.title)
        assertFalse(a.modified)
        // lineNumber 3 puts the cursor at the start of the third line.
        assertEquals(source.indexOf("  return"), a.codeEditorView.selectionStart)
        assertSame(a.codeEditorView, a.binding.lineNumber.editText)
        assertSame(ResourcesCompat.getFont(a, R.font.hack), a.codeEditorView.typeface)
        // The shortcut bar: the indent key plus the defaults written to editor_shortcuts.txt.
        val shortcuts = File(SharedVar.baseFile, "editor_shortcuts.txt").readText().split("\n")
        assertEquals(shortcuts.size + 1, a.binding.shortcutsRecycler.adapter!!.itemCount)
    }

    @Test
    fun syntaxErrorIsListedWithBadgeAndTapGoesToIt() {
        val a = opened()
        a.codeEditorView.text.insert(source.length, "var = ;\n")
        waitFor("the error list") { a.errorAdapter.itemCount > 0 }
        val problem = a.errorAdapter.items.first { it.type == ParseProblem.Type.Error }
        assertTrue(problem.fileOffset >= source.length)
        // The drawer toggle's badge (the toolbar's navigation icon) shows the count.
        val badge = a.binding.mainToolbar.navigationIcon as BadgeDrawerArrowDrawable
        assertEquals(a.errorAdapter.itemCount.toString(), badge.text)
        assertTrue(badge.isEnabled)
        // A caret put on the marked problem stays there and the popup tells the problem.
        val end = problem.fileOffset + problem.length
        waitFor("the problem's mark") { a.codeEditorView.text.getSpans(end, end, ClickableSpan::class.java).isNotEmpty() }
        a.codeEditorView.setSelection(end)
        assertEquals(end, a.codeEditorView.selectionStart)
        assertTrue(a.errorPopup.isShowing())
        // A tap on the problem moves the cursor to its line (the last one).
        a.codeEditorView.setSelection(0)
        a.binding.errorList.measure(0, 0); a.binding.errorList.layout(0, 0, 1000, 1000)
        val row = a.binding.errorList.findViewHolderForAdapterPosition(a.errorAdapter.items.indexOf(problem))!!
        row.itemView.performClick()
        assertTrue(a.codeEditorView.selectionStart >= source.length)
    }

    @Test
    fun constIsColouredWhole() {
        val a = opened()
        a.codeEditorView.text.insert(0, "const c = 2;\n")
        waitFor("const coloured") {
            val text = a.codeEditorView.text
            text.getSpans(0, 5, ForegroundColorSpan::class.java).any { text.getSpanStart(it) == 0 && text.getSpanEnd(it) == 5 }
        }
    }

    @Test
    fun searchReplaceAndGoToLine() {
        val a = opened()
        // Search: "a" from the start, in replace mode, then replace the match with "b".
        a.binding.mainToolbar.menu.performIdentifierAction(R.id.action_search, 0)
        var d = dialog()
        // With the search field empty, no button can act.
        assertFalse(d.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled)
        d.findViewById<EditText>(R.id.search)!!.setText(" a ")
        d.findViewById<EditText>(R.id.replace)!!.setText(" b ")
        d.findViewById<android.widget.CheckBox>(R.id.search_from_start)!!.isChecked = true
        click(d, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(a.replaceVisible)
        assertEquals(View.VISIBLE, a.binding.searchToolbar.visibility)
        assertEquals(source.indexOf(" a "), a.codeEditorView.selectionStart)
        a.binding.searchToolbar.menu.performIdentifierAction(R.id.action_replace, 0)
        assertEquals(source.replaceFirst(" a ", " b "), a.codeEditorView.text.toString())
        a.onBackPressed()
        assertEquals(View.GONE, a.binding.searchToolbar.visibility)

        // Replace all: every "a;" becomes "c;" and the text reloads as modified.
        a.binding.mainToolbar.menu.performIdentifierAction(R.id.action_search, 0)
        d = dialog()
        d.findViewById<EditText>(R.id.search)!!.setText("a;")
        d.findViewById<EditText>(R.id.replace)!!.setText("c;")
        click(d, DialogInterface.BUTTON_NEUTRAL)
        waitFor("replace all") { a.codeEditorView.text.toString() == source.replaceFirst(" a ", " b ").replace("a;", "c;") }

        // Go to line 2.
        a.binding.mainToolbar.menu.performIdentifierAction(R.id.action_go_line, 0)
        d = dialog()
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        find(d.window!!.decorView, EditText::class.java)!!.setText("2")
        click(d, DialogInterface.BUTTON_POSITIVE)
        assertEquals(a.codeEditorView.text.indexOf("\n") + 1, a.codeEditorView.selectionStart)
    }

    @Test
    fun ctrlShiftSSavesAndCompilesTheBot() {
        val a = opened()
        a.codeEditorView.text.insert(source.length, "var b = 2;\n")
        assertEquals("* hello", a.binding.mainToolbar.title)
        val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
        a.onKeyDown(KeyEvent.KEYCODE_S, event)
        assertEquals(source + "var b = 2;\n", script.readText())
        assertFalse(a.modified)
        assertEquals("hello", a.binding.mainToolbar.title)
        // a legacy bot (no apiLevel) compiles with the legacy engine, which keeps its response
        // Waits for the compile to end too, so its "Compiled" snackbar is not posted after the test.
        waitFor("the bot to compile") {
            ScriptManagerCompat.scriptContainer["hello"]?.responder != null && ScriptManagerCompat.isCompiling["hello"] == false
        }
        settle()
    }

    @Test
    fun autosaveRestoreAndUnsavedPrompt() {
        // Autosave: with an interval set, unsaved text is backed up to <script>.asv.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("public_settings_auto_save", "50").commit()
        val asv = File(script.path + ".asv")
        var a = opened()
        a.codeEditorView.text.insert(0, "// draft\n")
        waitFor("the .asv backup") { asv.exists() && asv.readText() == "// draft\n$source" }
        controller!!.pause().stop().destroy()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("public_settings_auto_save", "0").commit()

        // Restore: the next opening offers the backup and loads it as unsaved.
        a = open()
        click(dialog(), DialogInterface.BUTTON_POSITIVE)
        waitFor("the restored text") { a.codeEditorView.text.toString() == "// draft\n$source" }
        assertTrue(a.modified)
        assertEquals("* hello", a.binding.mainToolbar.title)

        // Back with unsaved text asks; "don't save" drops the backup and leaves the file as it was.
        a.onBackPressed()
        val d = dialog()
        assertEquals(a.getString(R.string.alert_need_save_title), d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        click(d, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(a.isFinishing)
        assertFalse(asv.exists())
        assertEquals(source, script.readText())
    }

    @Test
    fun reloadPromptLoadsTheFileChangedOnDisk() {
        val a = opened()
        script.writeText("// changed\n")
        // What the editor's FileObserver does when the file is written on disk.
        a.fileObserver!!.onEvent(FileObserver.CLOSE_WRITE, "hello.js")
        settle()
        click(dialog(), DialogInterface.BUTTON_POSITIVE)
        waitFor("the reloaded text") { a.codeEditorView.text.toString() == "// changed\n" }
        assertFalse(a.modified)
    }
}
