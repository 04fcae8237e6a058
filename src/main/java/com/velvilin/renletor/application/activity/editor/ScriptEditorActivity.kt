/*
 * Runs a script editor screen. It loads a script file into a code editor view, reparses the text
 * with the Rhino parser after each pause in typing, and colours tokens and marks parse problems
 * within a window around the visible lines. Typing passes through a TextWatcher that auto-indents,
 * pairs brackets and quotes, and marks the file modified. Each edit cancels and restarts two 500
 * ms timers for the parse and highlight passes. parseScript fills foundTokens, noneCodeTokens,
 * problems and lastSource, and applyHighlight and updateErrorList read them, so highlighting
 * reflects the last successful parse. Saving writes the file, removes the ".asv" autosave copy and
 * pauses the FileObserver around the write, while onResume offers to restore an autosave and
 * starts watching the script's folder.
 */
package com.velvilin.renletor.application.activity.editor

import tasks.DispatchTask
import app.dispatch.MultiCallback
import app.editor.listeners.ScriptClickListener
import app.editor.listeners.ScriptEditorDialogClickListener
import app.editor.listeners.ScriptEditorRunnable
import app.editor.listeners.DialogClickListener
import app.editor.listeners.DialogClickHandler
import app.editor.listeners.ScriptSaveConfirmListener
import app.editor.listeners.CheckedChangeListener
import app.editor.listeners.EditorNavClickListener
import app.editor.listeners.EditorMenuItemListener
import app.editor.listeners.LoadingDialogFunction
import app.editor.listeners.EditorServiceProvider
import app.editor.listeners.CallbackRouter
import app.editor.listeners.EditorSubmitAction
import app.editor.listeners.ShutdownHandler
import app.editor.listeners.BackKeyListener
import app.editor.listeners.SortCheckListener as ActionDispatcher

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.FileObserver
import android.preference.PreferenceManager
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.application.AdManager
import com.velvilin.renletor.application.CompileActivity
import com.velvilin.renletor.databinding.ActivityScriptEditorBinding
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.misc.AsyncTaskKt
import com.velvilin.renletor.utils.misc.BadgeDrawerArrowDrawable

import hide.NekoMaid

import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Future

import kotlin.jvm.internal.Ref

import org.json.JSONObject
import org.mozilla.javascript.CompilerEnvirons
import org.mozilla.javascript.Context
import org.mozilla.javascript.Parser
import org.mozilla.javascript.ast.AstNode
import org.mozilla.javascript.ast.ErrorCollector
import org.mozilla.javascript.ast.ParseProblem

/**
 * As billing handler it hands purchase state to adManager once billing initializes or purchases
 * are restored; popupSnackbar and onThemeChanged override members of the parent types.
 */
class ScriptEditorActivity : AppScopeActivity(), CompileActivity, BillingProcessor.IBillingHandler {

    /**
     * The helpers take the activity as an argument and, from the companion, reach its private
     * members such as asyncTask and superOnBackPressed.
     */
    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * The order is save, then cancel the load task, then leave through the base onBackPressed,
         * which skips the unsaved-changes dialog of this class's override.
         */
        fun saveAndExit(main: ScriptEditorActivity) {
            main.saveFile()
            main.asyncTask?.cancel(true)
            main.superOnBackPressed()
        }

        /**
         * Removing the ".asv" copy means the next onResume finds no autosave and loads the file
         * directly instead of offering a restore.
         */
        fun discardAndExit(main: ScriptEditorActivity) {
            main.deleteAutoSave()
            main.asyncTask?.cancel(true)
            main.superOnBackPressed()
        }

        /**
         * Every foreground, clickable and background span in the whole text is removed first, but
         * new spans are added only inside a window reaching 500 characters past the visible text
         * on each side. Text outside that window is therefore left uncoloured until a later pass
         * covers it. The method returns early when all three highlight flags are off or
         * highlightReady is already set.
         */
        fun applyHighlight(main: ScriptEditorActivity) {
            if (!main.highlightErrors && !main.highlightSyntax && !main.highlightWarnings) return
            if (main.highlightReady) return
            try {
                val editorHeight = main.codeEditorView.height
                // A height of 0 means the view has not been laid out yet, so the window falls back
                // to offsets 0 through 2500.
                val topOffset = if (editorHeight <= 0) 0 else
                    main.codeEditorView.layout.getLineStart(main.codeEditorView.getFirstVisibleLine(main.binding.verticalScroll))
                val bottomOffset = if (editorHeight <= 0) 2500 else
                    main.codeEditorView.layout.getLineEnd(main.codeEditorView.getLastVisibleLine(main.binding.verticalScroll) - 1)
                // Example: visible offsets 1200..3000 in a 3200-character text give the window
                // 700..3200, because 3500 is clamped to the length.
                val baseStart = topOffset - 500
                val baseEnd = bottomOffset + 500
                val visibleStart = if (baseStart < 0) 0 else baseStart
                val maxLength = main.codeEditorView.text.length
                val visibleEnd = if (baseEnd > maxLength) maxLength else baseEnd
                // This keeps start at or below end when the text is shorter than the window start,
                // for example after a large deletion.
                val safeStart = if (visibleStart > visibleEnd) visibleEnd else visibleStart
                // If the editor's text is not a SpannableStringBuilder, the cast throws and the
                // catch below only logs it.
                val text = main.codeEditorView.text as SpannableStringBuilder
                (text.getSpans(0, main.codeEditorView.text.length, ForegroundColorSpan::class.java).asList()
                + text.getSpans(0, main.codeEditorView.text.length, ClickableSpan::class.java).asList()
                + text.getSpans(0, main.codeEditorView.text.length, BackgroundColorSpan::class.java).asList())
                    .forEach { text.removeSpan(it) }
                // NAME tokens keep the default text colour, and a token is coloured when it
                // overlaps the window at all, even partly.
                if (main.highlightSyntax) {
                    main.foundTokens.forEach { token ->
                        if (token.type != ScriptToken.Type.NAME &&
                            token.end >= token.start && token.start <= visibleEnd && token.end >= safeStart) {
                            val originalColor = main.getTokenColor(token)
                            // Rebuilding the colour from its red, green and blue parts makes it
                            // fully opaque, whatever alpha the theme colour had.
                            text.setSpan(ForegroundColorSpan(Color.rgb(Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor))),
                                token.start, token.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                // The error list and the drawer badge are refreshed on every pass, even when error
                // and warning highlighting are both off.
                main.updateErrorList()
                if (main.highlightErrors || main.highlightWarnings) {
                    val sortedProblems = main.problems.sortedByDescending { it.fileOffset }
                    sortedProblems.forEach { problem ->
                        if (problem.length > 0 && problem.fileOffset + problem.length <= visibleEnd) {
                            // The labelled return skips only this problem. While error
                            // highlighting is off, Errors are skipped and later problems in the
                            // sorted list still get spans.
                            if (problem.type == ParseProblem.Type.Error && !main.highlightErrors) return@forEach
                            // Problems ending past visibleEnd were already skipped by the outer
                            // check, so a problem straddling the window end gets no span.
                            if (problem.fileOffset <= visibleEnd &&
                                problem.fileOffset + problem.length >= safeStart) {
                                val span = ProblemClickSpan(problem, main)
                                // Errors reaching here always get the click span and red text;
                                // warnings get spans only while highlightWarnings is on.
                                if (problem.type == ParseProblem.Type.Error) {
                                    text.setSpan(span, problem.fileOffset, problem.fileOffset + problem.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    text.setSpan(ForegroundColorSpan(Color.RED),
                                        problem.fileOffset, problem.fileOffset + problem.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                } else if (problem.type == ParseProblem.Type.Warning && main.highlightWarnings) {
                                    text.setSpan(span, problem.fileOffset, problem.fileOffset + problem.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    // The warning background is orange with alpha 50 of 255, about
                                    // 20% opacity, so the text underneath stays readable.
                                    text.setSpan(BackgroundColorSpan(Color.argb(50, 255, 170, 0)),
                                        problem.fileOffset, problem.fileOffset + problem.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure, such as the cast above, only logs a stack trace and leaves whatever
                // spans were set before it.
                e.printStackTrace()
            }
        }

        /**
         * Copies the dialog inputs into the activity's search state, starts the search, and swaps
         * the main toolbar for the search toolbar; onBackPressed swaps them back.
         */
        fun applySearch(
            main: ScriptEditorActivity,
            findEdit: TextInputEditText,
            replaceEdit: TextInputEditText,
            match: CheckBox,
            regex: CheckBox,
            start: CheckBox
        ) {
            main.searchText = findEdit.text.toString()
            main.replaceText = replaceEdit.text.toString()
            // A fresh SearchOption each time means no option set by an earlier search carries
            // over.
            main.searchOption = TextSearcher.SearchOption()
            main.searchOption.caseSensitive = match.isChecked
            main.searchOption.useRegex = regex.isChecked
            main.searchOption.searchFromStart = start.isChecked
            main.searcher.startSearch(main.searchText, main.replaceText, main.searchOption)
            main.binding.mainToolbar.visibility = View.GONE
            main.binding.searchToolbar.visibility = View.VISIBLE
        }
    }

    /**
     * onBackPressed checks these two flags first and closes the search toolbar before doing
     * anything else.
     */
    var searchVisible = false
    var replaceVisible = false
    lateinit var searcher: TextSearcher
    /**
     * Set by the first text change and cleared by saveFile. It decides whether back shows the save
     * dialog and whether autoBackup writes anything.
     */
    var modified = false
    /**
     * Makes onResume load the file, or offer the autosave, only on the first resume.
     */
    var restoreCheck = true
    lateinit var scriptFile: File
    lateinit var fileName: String
    lateinit var codeEditorView: CodeEditorView
    /**
     * parseScript replaces foundTokens and noneCodeTokens only while highlightSyntax is on;
     * otherwise they keep their last values.
     */
    var foundTokens = ArrayList<ScriptToken>()
    /**
     * Holds the errors and warnings of the last successful parse, with offsets into lastSource.
     */
    var problems: Array<ParseProblem> = arrayOf()
    /**
     * Read by isCodeOffset to tell whether an offset lies inside one of these ranges.
     */
    var noneCodeTokens: List<ScriptToken> = ArrayList()
    var highlightErrors = true
    var highlightWarnings = true
    var highlightSyntax = true
    var strictMode = true
    /**
     * Seeds the autocomplete adapter and is appended to the parsed identifiers after each parse.
     */
    val keywords = arrayOf(
        "var",
        "let",
        "if",
        "for",
        "while",
        "switch",
        "function",
        "return",
        "const",
        "typeof",
        "instanceof",
        "property",
        "require",
        "importPackage",
        "importClass",
        "null",
        "undefined",
        "in",
        "delete"
    )
    var autoComplete = true
    lateinit var autoCompleteAdapter: ArrayAdapter<String>
    /**
     * Number of spaces per indent level, used by the auto-indent, Tab handling and the shortcut
     * bar adapter.
     */
    var indentSize = 2
    var wrapText = true
    /**
     * Milliseconds between autosave runs; 0 means no autosave timer is started.
     */
    var autoSaveInterval = 0L
    var autoSaveTimer: Timer? = null
    var highlightTimer: Timer? = null
    /**
     * Set by onThemeChanged. lightTheme is passed to the shortcut bar adapter when onCreate builds
     * it.
     */
    var lightTheme = false
    var darkTheme = false
    var blackTheme = false
    lateinit var errorPopup: ErrorPopup
    var errorCheckTimer: Timer? = null
    val adManager = AdManager(this)
    var isBotScript = true

    /**
     * A touch-down anywhere in the window dismisses a showing error popup before normal dispatch
     * continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_DOWN) {
            if (errorPopup.isShowing()) {
                errorPopup.dismiss()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Built lazily on first access, which happens when onCreate attaches it to the error list.
     */
    val errorAdapter: ErrorListAdapter by lazy { EditorServiceProvider(this, 0).invoke() as ErrorListAdapter }
    private var menuBadgeDrawable: BadgeDrawerArrowDrawable? = null
    val drawer by lazy { EditorServiceProvider(this, 1).invoke() }
    var searchOption = TextSearcher.SearchOption()
    var searchText = ""
    var replaceText = ""
    var cursorPosition = 0
    /**
     * Cleared on every edit; while it is true, applyHighlight returns without doing anything.
     */
    var highlightReady = false
    var ignoreNextChange = false
    /**
     * Watches the script's folder for writes to the script; it is stopped around saveFile's own
     * write.
     */
    var fileObserver: FileObserver? = null

    // Walks backwards from start and tells whether the quotes of the given kind are balanced
    fun isQuotClosed(str: String, start: Int, isDoubleQuot: Boolean): Boolean {
        // 0x22 and 0x27 are the character codes of the double and single quote chosen by
        // isDoubleQuot.
        val normal = if (isDoubleQuot) 0x22 else 0x27
        var i = start
        var isCommenting = false
        var count = 0
        while (i >= 0) {
            val char = str[i]
            if (char == '/' && i >= 1 && str[i - 1] == '*' && count % 2 == 0) {
                isCommenting = true
            }
            if (!isCommenting) {
                // A quote counts only when preceded by an even number of backslashes: in \" it is
                // skipped, in \\" it counts. The backslashes are stepped over as well, so the scan
                // resumes before them.
                if (str[i].code == normal) {
                    i--
                    var count2 = 0
                    while (i >= 0 && str[i] == '\\') {
                        count2++
                        i--
                    }
                    if (count2 % 2 == 0) count++
                    i++
                } else if (str[i] == '\n') {
                    // At a line break an even count means the quotes on this line are balanced. An
                    // odd count continues onto the previous line only when that line ends in a
                    // backslash; otherwise the loop stops and returns false below.
                    if (count % 2 == 0) return true
                    if (i == 0 || str[i - 1] != '\\') break
                }
            } else if (str[i] == '*' && i >= 1 && str[i - 1] == '/') {
                isCommenting = false
            }
            i--
        }
        // A scan that ends while still inside a comment region reports the quote as not closed.
        if (isCommenting) return false
        return count % 2 == 0
    }

    /**
     * The theme's themeName attribute is resolved on every call, so once per coloured token in
     * each highlight pass. Unlisted names use DARCULA.
     */
    fun getTokenColor(token: ScriptToken): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.themeName, typedValue, true)
        val theme = when {
            typedValue.string == "Dark" -> ColorTheme.DARCULA
            typedValue.string == "Light" -> ColorTheme.SOLARIZED_LIGHT
            typedValue.string == "Black" -> ColorTheme.DARCULA
            typedValue.string == "Yellow" -> ColorTheme.SOLARIZED_LIGHT
            typedValue.string == "Past" -> ColorTheme.SOLARIZED_LIGHT
            typedValue.string == "Miku" -> ColorTheme.SOLARIZED_LIGHT
            else -> ColorTheme.DARCULA
        }
        // NUMBER takes numColor, which is outside syntaxColors. Any type not listed, NAME
        // included, falls back to the keyword colour.
        return when (token.type) {
            ScriptToken.Type.KEYWORD -> theme.syntaxColors.keyword
            ScriptToken.Type.STRING -> theme.syntaxColors.string
            ScriptToken.Type.REGEXP -> theme.syntaxColors.regex
            ScriptToken.Type.NUMBER -> theme.numColor
            ScriptToken.Type.COMMENT -> theme.syntaxColors.comment
            ScriptToken.Type.DOC -> theme.syntaxColors.doc
            ScriptToken.Type.PARAMETER -> theme.syntaxColors.parameter
            ScriptToken.Type.FUNCTION_NAME -> theme.syntaxColors.function
            ScriptToken.Type.OBJECT_NAME -> theme.syntaxColors.literal
            else -> theme.syntaxColors.keyword
        }
    }

    /**
     * Writes the current text to a sibling "<path>.asv" file only while there are unsaved changes;
     * write errors are only logged.
     */
    fun autoBackup() {
        try {
            if (modified) {
                val content = codeEditorView.text.toString()
                FileManager.write(File(scriptFile.absolutePath + ".asv"), content)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also cancels highlightTimer, so a highlight pass scheduled by the last edit does not run.
     */
    fun deleteAutoSave() {
        highlightTimer?.cancel()
        val file = File("${scriptFile.absolutePath}.asv")
        if (file.exists()) file.delete()
    }

    /**
     * Returns false when i lies in [start, end) of any token in noneCodeTokens. Example: for a
     * token 10..20, offset 10 gives false and offset 20 gives true.
     */
    fun isCodeOffset(i: Int): Boolean {
        noneCodeTokens.forEach { token ->
            if (token.start <= i && token.end > i) return false
        }
        return true
    }

    internal inner class ErrorCheckTask(private val main: ScriptEditorActivity) : TimerTask() {
        override fun run() {
            main.parseScript()
        }
    }

    fun parseScript(): AstNode? {
        try {
            // The IDE environment collects problems in an ErrorCollector instead of throwing,
            // which the cast to ErrorCollector further down relies on.
            val env = CompilerEnvirons.ideEnvirons()
            // Strict mode follows the preference. The parser also accepts '#' comments, records
            // local JSDoc comments and parses ES6.
            env.isStrictMode = strictMode
            env.allowSharpComments = true
            env.isRecordingLocalJsDocComments = true
            env.languageVersion = Context.VERSION_ES6
            val visitor = ScriptVisitor(autoComplete, highlightSyntax)
            // No source name is given and line numbering starts at 1; the visitor walks every node
            // of the parsed tree.
            Parser(env).parse(codeEditorView.text.toString(), null, 1).visitAll(visitor)
            if (highlightSyntax) {
                foundTokens = visitor.foundTokens
                noneCodeTokens = visitor.foundNoneCodes
            }
            // lastSource is stored with problems so updateErrorList pairs each problem's offsets
            // with the text they were found in.
            lastSource = codeEditorView.text.toString()
            problems = (env.errorReporter as ErrorCollector).errors.toTypedArray()
            errorPopup.clearMessage()
            if (autoComplete) {
                val parseList = visitor.foundIdentifiers
                val result = parseList + keywords
                // The identifiers plus the keywords are posted to the editor view's message queue
                // instead of touching the adapter from here.
                codeEditorView.post(DispatchTask(13, this, result.toMutableList()))
            }
            // On any exception the method returns null. Fields assigned before the failing step
            // keep their new values, and the rest keep those of the previous parse.
            return visitor.rootNode
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * -1 stands for "no position" and is ignored. An offset beyond the text makes setSelection
     * throw, which shows the "Failed to move" toast.
     */
    fun moveCursor(fileOffset: Int) {
        if (fileOffset == -1) return
        try {
            codeEditorView.setSelection(fileOffset)
            binding.drawerLayout.closeDrawer(binding.navigationView)
        } catch (e: Exception) {
            Toast.makeText(this, "Failed to move", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * The watcher is stopped before the write and restarted after it, so the save itself does not
     * reach the observer as an outside change. Resetting the title removes the "* " prefix added
     * on the first edit.
     */
    fun saveFile() {
        fileObserver?.stopWatching()
        deleteAutoSave()
        val content = codeEditorView.text.toString()
        binding.mainToolbar?.title = fileName
        FileManager.write(scriptFile, content)
        modified = false
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show()
        fileObserver?.startWatching()
    }

    /**
     * Back is handled in priority order: close the search toolbar, then close the drawer, then ask
     * about unsaved changes, and only then leave.
     */
    override fun onBackPressed() {
        if (searchVisible || replaceVisible) {
            searchVisible = false
            replaceVisible = false
            binding.mainToolbar.visibility = View.VISIBLE
            binding.searchToolbar.visibility = View.GONE
            // The replace action is hidden as well, so the next time search opens it starts
            // without it.
            binding.searchToolbar.menu.findItem(R.id.action_replace).isVisible = false
            return
        }
        if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
            binding.drawerLayout.closeDrawer(binding.navigationView)
        }
        else if (modified) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle(R.string.alert_need_save_title)
            builder.setMessage(R.string.alert_need_save_message)
            builder.setPositiveButton(R.string.save, ScriptEditorDialogClickListener(this, 1))
            builder.setNegativeButton(R.string.alert_need_save_dont, ScriptEditorDialogClickListener(this, 2))
            builder.setNeutralButton(R.string.cancel, DialogClickListener(0))
            builder.show()
        } else {
            // Any running load task is cancelled before the activity is left.
            asyncTask?.cancel(true)
            super.onBackPressed()
        }
    }

    /**
     * Lets the companion's exit helpers reach the base back behaviour, bypassing the checks in
     * this class's override.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        error?.printStackTrace()
    }

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
    }

    /**
     * Restored purchases and a finished initialization both pass purchase state to adManager.
     */
    override fun onPurchaseHistoryRestored() {
        adManager.applyPurchase()
    }

    override fun onBillingInitialized() {
        adManager.applyPurchase()
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScriptEditorBinding.inflate(layoutInflater)
        val view = binding.root
        val weak = WeakReference(this).get() ?: return
        adView = AdView(weak)
        // The intent must carry a File under "scriptFile"; the optional "isBotScript" flag
        // defaults to true.
        scriptFile = intent.getSerializableExtra("scriptFile") as File
        isBotScript = intent.getBooleanExtra("isBotScript", true)

        // For a bot script the name is its parent folder's name. It is used for the title, for
        // BrivoNor and as the key in "editorLastSelection".
        fileName = (if (isBotScript) scriptFile.parentFile else scriptFile).name

        // Billing starts only when the service is available; otherwise billingProcessor stays null
        // and adManager is set up with null.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.app_license_key), this)
            billingProcessor?.initialize()
            billingProcessor?.loadOwnedPurchasesFromGoogleAsync(object : BillingProcessor.IPurchasesResponseListener {
                override fun onPurchasesSuccess() {
                }

                override fun onPurchasesError() {
                }
            })
        }
        // Only bot scripts get a BrivoNor, so readUseBabel returns false for other scripts.
        val brivoNor = if (isBotScript) BrivoNor(fileName) else null
        // Reads "option.useBabel" from the script's settings file, false when missing or unreadable
        fun readUseBabel(): Boolean {
            if (brivoNor == null) return false
            var useBabel = false
            val settingsFile = File(brivoNor.baseFile, brivoNor.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    useBabel = JSONObject(FileManager.read(settingsFile)).getJSONObject("option").getBoolean("useBabel")
                } catch (e: Exception) {
                }
            }
            return useBabel
        }
        // Error and syntax highlighting each turn off when their preference is off or the script's
        // settings enable useBabel; readUseBabel reads the settings file once for each of the two.
        highlightErrors = when {
            !defaultPref.getBoolean("public_settings_highlight_errors", true) -> false
            else -> !readUseBabel()
        }
        highlightWarnings = defaultPref.getBoolean("public_settings_highlight_warnings", true)
        highlightSyntax = when {
            !defaultPref.getBoolean("public_settings_highlight_syntax", true) -> false
            else -> !readUseBabel()
        }
        autoComplete = defaultPref.getBoolean("public_settings_auto_complete", true)
        strictMode = defaultPref.getBoolean("public_settings_editor_strict_mode", true)
        wrapText = defaultPref.getBoolean("public_settings_wrap_text", false)
        // The indent size is stored as a string preference, default "2".
        indentSize = (defaultPref.getString("public_settings_indent_size", "2") ?: "2").toInt()
        val autoSaveValue = defaultPref.getString("public_settings_auto_save", "0") ?: "0"
        // An empty or unparsable value gives 0, and 0 means onCreate starts no autosave timer.
        autoSaveInterval = try {
            NekoMaid.parseLong(Long.Companion, if (autoSaveValue.isNotEmpty()) autoSaveValue else "0")
        } catch (e: Exception) {
            0L
        }

        setContentView(view)

        adManager.setup(binding.adContainer, adView, getString(R.string.admob_scripteditor_banner), billingProcessor).showAd()
        addAdManager(adManager)
        binding.adContainer.useAnimation()
        // The wrapped or unwrapped layout is chosen by wrapText. Either one must contain
        // code_editor_view, because the lookup below uses !!.
        binding.codeEditorHolder.addView(LayoutInflater.from(this).inflate(
            when {
                wrapText -> R.layout.layout_code_editor_wrapped
                else -> R.layout.layout_code_editor }
            , null))
        codeEditorView = binding.codeEditorHolder.findViewById(R.id.code_editor_view)!!
        searcher = TextSearcher(codeEditorView)
        codeEditorView.apply {
            // Known font names map to bundled fonts and "system" to the default face; any other
            // name is passed to Typeface.create as a family name. The line numbers use the same
            // font as the text.
            val fontName = defaultPref.getString("editor_font", "d2coding")
            val font = when (fontName) {
                "d2coding" -> ResourcesCompat.getFont(this@ScriptEditorActivity, R.font.d2coding)
                "jetbrainsmono" -> ResourcesCompat.getFont(this@ScriptEditorActivity,
                    R.font.jetbrainsmono)
                "dejavu" -> ResourcesCompat.getFont(this@ScriptEditorActivity, R.font.dejavusans)
                "system" -> Typeface.DEFAULT
                "droid-sans-mono" -> ResourcesCompat.getFont(this@ScriptEditorActivity,
                    R.font.droid_sans_mono)
                "inconsolata" -> ResourcesCompat.getFont(this@ScriptEditorActivity,
                    R.font.inconsolata)
                "nanum_gothic_coding" -> ResourcesCompat.getFont(this@ScriptEditorActivity,
                    R.font.nanum_gothic_coding)
                "hack" -> ResourcesCompat.getFont(this@ScriptEditorActivity, R.font.hack)
                "d2codingligature" -> ResourcesCompat.getFont(this@ScriptEditorActivity,
                    R.font.d2codingligature)
                else -> Typeface.create(fontName, Typeface.NORMAL)
            }
            binding.lineNumber.setTypeface(font)
            typeface = font
        }
        errorPopup = ErrorPopup(this, codeEditorView)
        // The editor's minimum width is the display width in pixels, so it fills the screen even
        // when every line is short.
        val width = windowManager.defaultDisplay.run {
            val point = Point()
            getSize(point)
            point.x
        }
        codeEditorView.minWidth = width
        codeEditorView.setTextSize((PreferenceManager.getDefaultSharedPreferences(this).getString("public_settings_editor_textsize", "16")?.toFloat() ?: 16f))
        codeEditorView.setWordWrap(wrapText)
        // A horizontal scroll view is attached only without word wrap, since wrapped lines never
        // exceed the width.
        if (!wrapText) codeEditorView.setHorizontalScrollView(binding.horizontalScroll)
        codeEditorView.apply {
            // The line number view reads from the editor and follows the vertical scroll view, so
            // both stay in step.
            iLine = binding.lineNumber.apply {
                editText = codeEditorView
                vScroll = binding.verticalScroll
            }
            addTextChangedListener(object : TextWatcher {
                private var beforeString = ""
                private var newTyped = ""
                private var autoInputting = false
                // Each edit runs onTextChanged first, which cancels the previous edit's timers,
                // and then this method, which starts new ones. Only an edit followed by 500 ms
                // without another change reaches the parse and highlight tasks.
                override fun afterTextChanged(edit: Editable) {
                    highlightReady = false
                    highlightTimer = Timer()
                    errorCheckTimer = Timer()
                    highlightTimer?.schedule(HighlightTask(this@ScriptEditorActivity), 500)
                    errorCheckTimer?.schedule(AfterTextChangedParseTask(this@ScriptEditorActivity), 500)
                }
                override fun beforeTextChanged(source: CharSequence, start: Int, count: Int, after: Int) {
                    // Snapshot of the text before the change; the deletion handling reads the
                    // removed character from it.
                    beforeString = source.toString()
                }
                // Edits made inside this method run the watcher again. The outer call sets
                // autoInputting before its edit, and the nested call sees it, skips all automatic
                // edits and clears it at the end. The flag therefore covers exactly one nested
                // change.
                override fun onTextChanged(source: CharSequence, start: Int, before: Int, count: Int) {
                    val wasAutoInputting = autoInputting
                    if (!wasAutoInputting) {
                        val end = start + count
                        newTyped = source.subSequence(start, end).toString()
                        Log.d("onTextChanged", "start: $start, count: $count, before: $before, nt: $newTyped")
                        //auto input
                        val shortResult = (if (start-1 >= 0 && end < source.length) source.subSequence(start-1, end+1) else "").trim()
                        when {
                            // Example with indentSize 2 on the line "  if (x) {": sp is 2, so 4
                            // spaces, a newline and 2 spaces are inserted, and the cursor lands
                            // after the 4 spaces, leaving "}" on its own line at the outer indent.
                            shortResult.length == 3 && shortResult[0] == '{' && shortResult[1] == '\n' && shortResult[2] == '}' -> {
                                val lastLine = source.subSequence(0, start).split("\n").last()
                                val sp = lastLine.length - lastLine.trimStart().length
                                autoInputting = true
                                codeEditorView.editableText.insert(end, " ".repeat(indentSize + sp) + "\n" + " ".repeat(sp))
                                codeEditorView.setSelection(indentSize + sp + end)
                            }
                            newTyped.endsWith("\n") -> {
                                val lastLine = source.subSequence(0, start).split("\n").last()
                                val result = lastLine.trim()
                                // A trailing // comment after "{" is stripped before the test, so
                                // "foo {  // x" still ends with "{" and gets an extra indent
                                // level.
                                val needIndent = ("\\{([\\s\\r]+)?//(.+)?$".toRegex().replace(result, "{")).endsWith("{")
                                val spaceCount = lastLine.length - lastLine.trimStart().length + if (needIndent) indentSize else 0
                                if (spaceCount != 0) {
                                    autoInputting = true
                                    codeEditorView.editableText.insert(end, " ".repeat(spaceCount))
                                }
                            }
                        }
                        Log.d("count", count.toString())
                        //auto delete
                        if (count == 0) {
                            // The removed character is read from the snapshot at start; for a
                            // multi-character deletion this is only its first character.
                            val deletedChar = if (beforeString.isNotEmpty() && beforeString.length > start) beforeString[start] else null
                            val lastLine = source.subSequence(0, start).split("\n").last()
                            val result = lastLine.trim()
                            //delete indents
                            if (result.isEmpty() && beforeString.length > start && deletedChar?.run {this == ' '} == true) {
                                val offset = lastLine.length - result.length + 1
                                val remain = when (offset % indentSize == 0) {
                                    true -> indentSize
                                    else -> offset % indentSize
                                }
                                var deleteStart = start - (remain - 1)
                                if (deleteStart < 0) deleteStart = 0
                                if (deleteStart != start) {
                                    autoInputting = true
                                    codeEditorView.editableText.delete(deleteStart, start)
                                }
                            }
                            //delete the paired closing bracket
                            val randomBrackets = arrayOf("()", "{}", "[]")
                            for (i in 0 until 3) {
                                val item = randomBrackets[i]
                                if (deletedChar?.run { this == item.first() } == true) {
                                    if (source.length > start) {
                                        if (source[start] == item.last()) {
                                            autoInputting = true
                                            codeEditorView.editableText.delete(start, start+1)
                                            codeEditorView.setSelection(start)
                                        }
                                    }
                                }
                            }
                            // The same applies to a quote pair, unless the character before the
                            // cursor is a backslash.
                            for (quot in charArrayOf('"', '\'')) {
                                if (deletedChar?.run { this == quot } == true) {
                                    if (source.length > start) {
                                        if (source[start] == quot) {
                                            if (start - 1 < 0 || source[start - 1] != '\\') {
                                                autoInputting = true
                                                // delete the paired closing quote
                                                codeEditorView.editableText.delete(start, start+1)
                                                codeEditorView.setSelection(start)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //auto complete
                        else {
                            //auto delete closed bracket
                            val bracketsChar = arrayOf("()", "[]", "{}")
                            for (item in bracketsChar) {
                                // Typing a closing bracket right before the same bracket removes
                                // the typed copy and moves the cursor past the existing one.
                                // Example: "f(|)" plus ")" gives "f()" with the cursor after ")".
                                if (newTyped.endsWith(item.last())) {
                                    if (codeEditorView.length() > end) {
                                        if (codeEditorView.text[end] == item.last()) {
                                            autoInputting = true
                                            codeEditorView.editableText.delete(end-1, end)
                                            codeEditorView.setSelection(end)
                                        }
                                    }
                                }
                                //auto close bracket
                                else if (newTyped.endsWith(item.first())) {
                                    // The closing bracket is inserted only at the end of the text
                                    // or before a character that is not a letter, a digit, one of
                                    // the listed character ranges, a quote, "(" or "[". The cursor
                                    // stays between the pair.
                                    if (codeEditorView.length() <= end || "[a-zA-Z0-9\uac00-\ud7a3\u314f-\u3163\u3131-\u314e\"'(\\[]".toRegex().matches(codeEditorView.text[end].toString()).not()) {
                                        autoInputting = true
                                        codeEditorView.editableText.insert(end, item.last().toString())
                                        codeEditorView.setSelection(end)
                                    }
                                }
                            }
                            //string support
                            for (dbquot in charArrayOf('"', '\'')) {
                                if (newTyped.endsWith(dbquot)) {
                                    // skip over an existing closing quote
                                    if (codeEditorView.length() > end) {
                                        // The existing quote is typed over only when the typed
                                        // quote follows an even number of backslashes; either way
                                        // continue skips auto-closing for this quote character.
                                        if (codeEditorView.text[end] == dbquot) {
                                            var slashCount = 0
                                            var oi = start-1
                                            while (oi >= 0) {
                                                if (codeEditorView.text[oi] == '\\') slashCount++ else break
                                                oi--
                                            }
                                            if (slashCount % 2 == 0) {
                                                autoInputting = true
                                                codeEditorView.editableText.delete(end-1, end)
                                                codeEditorView.setSelection(end)
                                            }
                                            continue
                                        }
                                    }
                                    //no auto close right before a word character
                                    if (codeEditorView.length() <= end || "[a-zA-Z0-9\uac00-\ud7a3\u314f-\u3163\u3131-\u314e]".toRegex().matches(codeEditorView.text[end].toString()).not() ) {
                                        val currentQuot = dbquot == '"'
                                        // end - 2 is the character before the typed quote. The
                                        // closing quote is added only when the quotes before it on
                                        // the line are balanced, meaning the typed quote opens a
                                        // string.
                                        if (isQuotClosed(codeEditorView.text.toString(), end-2, currentQuot)) {
                                            autoInputting = true
                                            codeEditorView.editableText.insert(end, dbquot.toString())
                                            codeEditorView.setSelection(end)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached with wasAutoInputting true only in the nested call caused by
                    // an automatic edit.
                    if (wasAutoInputting) {
                        autoInputting = false
                    }
                    // The first change after loading or saving marks the file modified and
                    // prefixes the title with "* ".
                    if (modified.not()) {
                        modified = true
                        binding.mainToolbar?.title = "* $fileName"
                    }

                    errorCheckTimer?.cancel()
                    highlightTimer?.cancel()
                }
            })
            setOnClickListener(EditorNavClickListener(this@ScriptEditorActivity, 2))
            setOnKeyListener(BackKeyListener(this@ScriptEditorActivity))
            setOnSelectionChangedListener(ActionDispatcher(this@ScriptEditorActivity, 0))
            // The dropdown starts with the keywords, and setNotifyOnChange lets the list posted
            // after each parse refresh it. Its background is the theme background at alpha 127,
            // about half opacity.
            if (autoComplete) {
                autoCompleteAdapter = ArrayAdapter(this@ScriptEditorActivity,
                    R.layout.simple_dropdown_item_1line_small, keywords.toMutableList()).apply {
                    setNotifyOnChange(true)
                }
                val typedValue = TypedValue()
                theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)
                val back = typedValue.data
                val drawable = ColorDrawable(back)
                drawable.alpha = 127
                setDropDownBackgroundDrawable(drawable)
                setAdapter(autoCompleteAdapter)
                setTokenizer(ScriptTokenizer())
            }
            // The window resizes for the soft keyboard and asks to keep it shown while the editor
            // is open.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.menuIconColor, typedValue, true)
            val typedValue2 = TypedValue()
            theme.resolveAttribute(R.attr.actionButtonColor, typedValue2, true)
            binding.mainToolbar.apply {
                title = fileName
                val toolbar = binding.mainToolbar
                val menu = toolbar.menu
                // Top-level icons take actionButtonColor and submenu icons take menuIconColor.
                for (index in 0 until menu.size()) {
                    val item = menu.getItem(index)
                    item.icon?.setTint(typedValue2.data)
                    item.subMenu?.let { subMenu ->
                        for (i in 0 until subMenu.size()) subMenu.getItem(i).icon?.setTint(typedValue.data)
                    }
                }
                setOnMenuItemClickListener(EditorMenuItemListener(this@ScriptEditorActivity, 0))
            }
            binding.searchToolbar.apply {
                val toolbar = binding.searchToolbar
                val menu = toolbar.menu
                // Search toolbar icons take actionButtonColor, while its submenu icons are tinted
                // black.
                for (index in 0 until menu.size()) {
                    val item = menu.getItem(index)
                    item.icon?.setTint(TypedValue().also { theme.resolveAttribute(R.attr.actionButtonColor, it, true) }.data)
                    item.subMenu?.let { subMenu ->
                        for (i in 0 until subMenu.size()) subMenu.getItem(i).icon?.setTint(Color.BLACK)
                    }
                }
                setOnMenuItemClickListener(EditorMenuItemListener(this@ScriptEditorActivity, 1))
                setNavigationIcon(R.drawable.ic_close_black_24dp)
                navigationIcon?.setTint(TypedValue().also { theme.resolveAttribute(R.attr.actionButtonColor, it, true) }.data)
                setNavigationOnClickListener(EditorNavClickListener(this@ScriptEditorActivity, 1))
            }
            val toggle = ActionBarDrawerToggle(
                this@ScriptEditorActivity,
                binding.drawerLayout,
                binding.mainToolbar,
                R.string.drawer_open_error_list,
                R.string.drawer_close_error_list
            )
            // The drawer toggle uses a badge drawable, whose count and visibility updateErrorList
            // sets from the error list size.
            menuBadgeDrawable = BadgeDrawerArrowDrawable(this@ScriptEditorActivity).apply {
                backgroundMarginColor = TypedValue().also { theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, it, true) }.data
                backgroundColor = TypedValue().also { theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, it, true) }.data
                setColor(TypedValue().also { theme.resolveAttribute(R.attr.actionButtonColor, it, true) }.data)
                textColor = TypedValue().also { theme.resolveAttribute(R.attr.actionButtonColor, it, true) }.data
            }
            toggle.drawerArrowDrawable = menuBadgeDrawable!!
            toggle.isDrawerIndicatorEnabled = true
            binding.drawerLayout.addDrawerListener(toggle)
            toggle.syncState()
            binding.errorList.apply {
                layoutManager = object : LinearLayoutManager(this@ScriptEditorActivity, LinearLayoutManager.VERTICAL, false) {}
                adapter = errorAdapter
            }
            // The two filter checkboxes read the "publicSettings" store, not the default
            // preferences used elsewhere, and default to checked.
            binding.collectErrors.isChecked = getSharedPreferences("publicSettings", 0).getBoolean("editorCollectErrors", true)
            binding.collectWarnings.isChecked = getSharedPreferences("publicSettings", 0).getBoolean("editorCollectWarnings", true)
            binding.collectErrors.setOnCheckedChangeListener(CheckedChangeListener(this@ScriptEditorActivity, 0))
            binding.collectWarnings.setOnCheckedChangeListener(CheckedChangeListener(this@ScriptEditorActivity, 1))
            // The arrow icon reflects whether navOption is hidden when the screen is built.
            if (binding.navOption.visibility == View.GONE) binding.optionVisibility.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
            else binding.optionVisibility.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
            binding.optionVisibility.setOnClickListener(EditorNavClickListener(this@ScriptEditorActivity, 0))
            binding.shortcutsRecycler.bringToFront()
            binding.fastscroll.bringToFront()
            binding.fastscroll.setThumbTintList(ColorStateList.valueOf(TypedValue().also { theme.resolveAttribute(com.google.android.material.R.attr.colorAccent, it, true) }.data))
            val layoutManager = LinearLayoutManager(this@ScriptEditorActivity, LinearLayoutManager.HORIZONTAL, false)
            // The shortcut adapter gets lightTheme and indentSize as they are at this point.
            val adapter = ScriptEditBottomItemAdapter(codeEditorView, lightTheme, indentSize)
            with(binding.shortcutsRecycler) {
                setLayoutManager(layoutManager)
                addItemDecoration(DividerItemDecoration(this@ScriptEditorActivity, layoutManager.orientation))
                setAdapter(adapter)
                visibility = if (defaultPref.getBoolean("public_settings_use_shortcuts", true)) View.VISIBLE else View.GONE
            }
            val timer = Timer()
            val isRecentlyQuotUpdated = Ref.BooleanRef()
            // The timer and flag created here are passed to the scroll listener.
            binding.verticalScroll.setOnScrollChangedListener(MultiCallback(4, this@ScriptEditorActivity, isRecentlyQuotUpdated, timer))
            // Starts only for a positive interval when no autosave timer exists yet. The first run
            // comes one interval after start, then one per interval, and each run switches to the
            // UI thread.
            if (autoSaveInterval > 0L && autoSaveTimer == null) {
                autoSaveTimer = Timer().apply {
                    scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread(ScriptEditorRunnable(this@ScriptEditorActivity, 4))
                        }
                    }, autoSaveInterval, autoSaveInterval)
                }
            }
        }
    }

    override fun onDestroy() {
        // The cursor position is stored under fileName, which is the folder name for bot scripts.
        getSharedPreferences("editorLastSelection", 0).edit().putInt(fileName, cursorPosition).apply()
        // The autosave timer is cancelled and dropped, and billing, the file observer and the ads
        // are released before the base class is destroyed.
        autoSaveTimer?.cancel()
        autoSaveTimer?.purge()
        autoSaveTimer = null
        billingProcessor?.release()
        fileObserver?.stopWatching()
        fileObserver = null
        adManager.destroy()
        super.onDestroy()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Ctrl+S saves; with Shift it also starts ScriptEditorRunnable(this, 0) on a new
            // thread. S and E return true whether or not Ctrl is held.
            KeyEvent.KEYCODE_S -> {
                if (event.isCtrlPressed) {
                    saveFile()
                    if (event.isShiftPressed) {
                        Thread(ScriptEditorRunnable(this, 0)).start()
                    }
                }
            }
            KeyEvent.KEYCODE_E -> {
                if (event.isCtrlPressed) {
                    if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                        binding.drawerLayout.closeDrawer(Gravity.START)
                        binding.navigationView.requestFocus()
                    } else {
                        binding.drawerLayout.openDrawer(Gravity.START)
                        codeEditorView.requestFocus()
                    }
                }
            }
            // Tab inserts indentSize spaces at the selection start instead of moving focus.
            // Without editor focus it still returns true from the end of the method.
            KeyEvent.KEYCODE_TAB -> {
                if (codeEditorView.isFocused) {
                    codeEditorView.editableText.insert(codeEditorView.selectionStart, " ".repeat(indentSize))
                    return true
                }
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
        return true
    }

    /**
     * TimerTask.run executes on the Timer's own thread, so the highlight is posted to the main
     * thread, which alone may touch the editor's spans.
     */
    internal inner class HighlightTask(private val main: ScriptEditorActivity): TimerTask() {
        override fun run() = main.runOnUiThread(ScriptEditorRunnable(main, 1))
    }

    var pendingTask: Future<*>? = null
    /**
     * The current file-loading task, cancelled on stop, on leaving through back, and by the save
     * or discard exits.
     */
    private var asyncTask: AsyncTaskKt<String, Int, String>? = null

    @SuppressLint("InflateParams")
    override fun onResume() {
        super.onResume()
        if (scriptFile.exists().not()) {
            toast += "File not found"
            finish()
            return
        }
        val content = FileManager.read(scriptFile) ?: ""
        if (restoreCheck) {
            val temp = File("${scriptFile.absolutePath}.asv")
            if (temp.exists()) {
                val builder = MaterialAlertDialogBuilder(this)
                builder.setCancelable(false)
                builder.setTitle(getString(R.string.alert_restore_autosaved_file_title))
                builder.setMessage(getString(R.string.alert_restore_autosaved_file))
                builder.setPositiveButton(R.string.alert_yes, DialogClickHandler(0, this, temp))
                builder.setNegativeButton(R.string.alert_no, ScriptSaveConfirmListener(this, content, 0))
                builder.show()
            } else {
                loadFile(content, false, false)
            }
            // Cleared whichever branch ran, so later resumes neither reload the file nor ask
            // again.
            restoreCheck = false
        }
        if (fileObserver == null) {
            // The observer watches the parent folder and reacts only to a finished write of this
            // file. Its events arrive off the UI thread, so the reaction is posted to the editor
            // view.
            fileObserver = object : FileObserver(scriptFile.parentFile.absolutePath) {
                override fun onEvent(event: Int, file: String?) {
                    if (file == scriptFile.name && event == CLOSE_WRITE) codeEditorView.post(ScriptEditorRunnable(this@ScriptEditorActivity, 3))
                }
            }
            fileObserver?.startWatching()
        }
    }

    /**
     * When the screen stops, the error popup is dismissed and any load still running is cancelled.
     */
    override fun onStop() {
        super.onStop()
        errorPopup.dismiss()
        asyncTask?.cancel(true)
    }

    override fun onThemeChanged(themeName: String?, themeDark: Int?) {
        super.onThemeChanged(themeName, themeDark)
        // darkTheme and blackTheme are only ever set to true here. lightTheme is true for "Dark",
        // "Black", "Light", "Miku", "Past" and an empty name, and false for any other name.
        lightTheme = when (themeName) {
            "Dark" -> {
                darkTheme = true
                true
            }
            "Black" -> {
                darkTheme = true
                blackTheme = true
                true
            }
            "Light", "Miku", "Past", "" -> true
            else -> false
        }
    }

    /**
     * The load runs through AsyncTaskKt with these callbacks. The loading view and the dialog are
     * shared between them through Ref holders that start empty.
     */
    fun loadFile(source: String, updateChar: Boolean, updateOnly: Boolean) {
        val opentime = Ref.ObjectRef<AlertDialog>()
        val loading = Ref.ObjectRef<View>()
        asyncTask = AsyncTaskKt<String, Int, String>(
            LoadingDialogFunction(loading, this, opentime, updateChar),
            CallbackRouter(0) as AsyncTaskKt<String, Int, String>.(Array<out String>) -> String?,
            EditorSubmitAction(this, updateChar, updateOnly, opentime),
            {},
            ShutdownHandler(0, opentime, this)
        )
        // The new task replaces the stored reference; an earlier task is not cancelled here.
        asyncTask!!.execute(source)
    }

    /**
     * Shows a short snackbar on the content root with an OK action.
     */
    override fun popupSnackbar(text: String) {
        Snackbar.make(findViewById(android.R.id.content)!!, text, Snackbar.LENGTH_SHORT).setAction(android.R.string.ok, ScriptClickListener(0)).show()
    }

    private var reloadDialog: AlertDialog? = null
    lateinit var binding: ActivityScriptEditorBinding

    /**
     * Does nothing until a parse has succeeded, because lastSource stays null until then. With
     * both filters checked the adapter gets a copy of all problems; with neither it is cleared.
     */
    fun updateErrorList() {
        val source = lastSource ?: return
        if (binding.collectErrors.isChecked && binding.collectWarnings.isChecked) {
            errorAdapter.updateItems(problems.copyOf(), source)
        } else if (binding.collectErrors.isChecked) {
            errorAdapter.updateItems(problems.filter { it.type == ParseProblem.Type.Error }, source)
        } else if (binding.collectWarnings.isChecked) {
            errorAdapter.updateItems(problems.filter { it.type == ParseProblem.Type.Warning }, source)
        } else {
            errorAdapter.clear()
        }
        val itemCount = errorAdapter.itemCount
        // The badge is hidden when the list is empty and otherwise shows the item count.
        menuBadgeDrawable?.isEnabled = itemCount > 0
        menuBadgeDrawable?.text = itemCount.toString()
    }

    private var lastSource: String? = null
    private var billingProcessor: BillingProcessor? = null

    /**
     * The file is read before the guard, but at most one reload dialog shows at a time. The dialog
     * cannot be cancelled, and Yes passes the disk content to ScriptSaveConfirmListener.
     */
    fun reloadFromStorage() {
        val currentContent = FileManager.read(scriptFile) ?: ""
        if (reloadDialog?.isShowing == true) return
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.alert_reloadfile_title))
        builder.setMessage(getString(R.string.alert_reloadfile_message))
        builder.setPositiveButton(getString(R.string.alert_yes), ScriptSaveConfirmListener(this, currentContent, 1))
        builder.setNegativeButton(getString(R.string.alert_no), ScriptEditorDialogClickListener(this, 0))
        builder.setCancelable(false)
        reloadDialog = builder.show()
    }

    /**
     * Created in onCreate and handed to adManager there.
     */
    private lateinit var adView: AdView
}
