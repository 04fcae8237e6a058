/*
 * Dispatches toolbar menu clicks for the script editor. In edit mode it runs undo, redo, save,
 * compile, beautify, select-all, paste, share and statistics, and builds the search and go-to-line
 * dialogs; any other mode steps through search results with the activity's searcher. Both dialogs
 * follow one pattern: build, show, disable and grey the buttons, then attach a validating text
 * watcher. A dismiss listener receives that same watcher through a shared reference.
 */
package app.editor.listeners

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.utils.TextWatcherAuto
import kotlin.jvm.internal.Ref
import app.editor.listeners.ConfigurableFunction as SearchInputWatcher
import app.editor.listeners.DispatchFunction1 as IndentReplacer
import kotlin.math.roundToInt

class EditorMenuItemListener(val activity: ScriptEditorActivity, val mode: Int) :
	Toolbar.OnMenuItemClickListener {

	companion object {
		const val MODE_EDIT = 0
		const val MODE_SEARCH = 1
	}

	/**
	 * The search layout is inflated without a parent because it only becomes a dialog's content
	 * view.
	 */
	@SuppressLint("InflateParams")
	override fun onMenuItemClick(item: MenuItem): Boolean {
		when(mode) {
			MODE_EDIT -> {
				val id = item.itemId
				when {
					id == R.id.action_redo -> activity.codeEditorView.redo()
					id == R.id.action_undo -> activity.codeEditorView.undo()
					id == R.id.action_save -> activity.saveFile()
					id == R.id.action_save_and_compile -> {
						activity.saveFile()
						// The file is saved first. The runnable (mode 0) then runs on its own
						// thread, and only for bot scripts.
						if(activity.isBotScript) Thread(ScriptEditorRunnable(activity, 0)).start()
						else activity.toast.plusAssign("Not available in this mode")
					}
					id == R.id.action_beautify -> {
						// parseScript may return null, in which case the text is left unchanged.
						activity.parseScript()?.let {
							// Source is printed at indent 0. Then backslash-u escapes with four
							// hex digits are rewritten by UnicodeEscapeReplacer, and leading
							// indentation in two-space steps by IndentReplacer: with four leading
							// spaces the whole run matches, with three only the first two.
							val tidyCode = it.toSource(0)
								.replace(Regex("\\\\u([0-9A-Fa-f]{4})", option = RegexOption.MULTILINE), UnicodeEscapeReplacer(0))
								.replace(Regex("^((?: {2})+)", option = RegexOption.MULTILINE), { m: MatchResult -> IndentReplacer(activity, 0)(m) as CharSequence })
							Log.d("tidyCode", tidyCode)
							// Highlighting is reapplied after the text is replaced.
							activity.loadFile(tidyCode, true, true)
							ScriptEditorActivity.applyHighlight(activity)
						}
					}
					id == R.id.action_select_all -> {
						activity.codeEditorView.requestFocus()
						activity.codeEditorView.selectAll()
					}
					id == R.id.action_paste -> activity.codeEditorView.paste()
					id == R.id.action_search -> {
						val view = LayoutInflater.from(activity).inflate(R.layout.page_script_editor_search, null)
						val search = view.findViewById<TextInputEditText>(R.id.search)!!
						val replace = view.findViewById<TextInputEditText>(R.id.replace)!!
						val caseSensitive = view.findViewById<CheckBox>(R.id.case_sensitive)!!
						val regex = view.findViewById<CheckBox>(R.id.regex)!!
						val searchFromStart = view.findViewById<CheckBox>(R.id.search_from_start)!!
						// Fields are prefilled from the activity's last search and replace text
						// and its options.
						search.setText(activity.searchText)
						replace.setText(activity.replaceText)
						caseSensitive.isChecked = activity.searchOption.caseSensitive
						regex.isChecked = activity.searchOption.useRegex
						searchFromStart.isChecked = activity.searchOption.searchFromStart
						// The watcher is made only after show(), but the dismiss listener is built
						// before that. This holder lets both share the watcher once it is filled
						// below.
						val validateWatcher = Ref.ObjectRef<TextWatcher>()
						val dialogBuilder = MaterialAlertDialogBuilder(activity).apply {
							setTitle(activity.getString(R.string.alert_title_search))
							setView(view)
							// regex comes before caseSensitive here, while SearchClickListener
							// takes them the other way round.
							setNeutralButton(
								activity.getString(R.string.alert_replace_all),
								ReplaceClickListener(activity, search, replace, regex, caseSensitive)
							)
							// The same listener class serves the Replace button with 0 and the
							// Search button with 1.
							setNegativeButton(
								activity.getString(R.string.alert_replace),
								SearchClickListener(activity, search, replace, caseSensitive, regex, searchFromStart, 0)
							)
							setPositiveButton(
								activity.getString(R.string.alert_search),
								SearchClickListener(activity, search, replace, caseSensitive, regex, searchFromStart, 1)
							)
							// Mode 1 is used for this search dialog and mode 0 for the go-to-line
							// one.
							setOnDismissListener(DialogDismissListener(search, validateWatcher, 1))
						}
						val dialog = dialogBuilder.create()
						dialog.show()
						val buttons = arrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
						// All three buttons start disabled and grey until input validates. They
						// exist only once the dialog is shown, so this runs after show().
						buttons.forEach {
							dialog.getButton(it)?.let { btn ->
								btn.isEnabled = false
								// Opaque grey tint; SRC_IN keeps the background's shape but
								// replaces its colour.
								btn.background?.setColorFilter(0xff888888.toInt(), PorterDuff.Mode.SRC_IN)
							}
						}
						// The watcher receives the same buttons array and the dialog. Its result
						// is dropped so the lambda fits TextWatcherAuto's Unit-returning type.
						validateWatcher.element = TextWatcherAuto(SearchInputWatcher(0, search, buttons, dialog).let { f -> { e: Editable? -> f(e); Unit } })
						search.addTextChangedListener(validateWatcher.element)
					}
					id == R.id.action_share -> {
						// Sends the whole editor text as plain text through a send intent.
						val intent = Intent(Intent.ACTION_SEND).apply {
							putExtra(Intent.EXTRA_TEXT,
								activity.codeEditorView.text.toString())
							type = "text/plain"
						}
						activity.startActivity(intent)
					}
					id == R.id.action_go_line -> {
						val scale = activity.resources.displayMetrics.density
						// This is 16 dp in pixels, and v is a quarter of it. At density 2.0 this
						// gives 32 px side margins and 8 px top and bottom.
						val useScale = (scale * 16).roundToInt()
						var inputView: FrameLayout? = FrameLayout(activity)
						var it = EditText(activity)
						val btnTransaction = FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
						)
						val v = useScale / 4
						btnTransaction.setMargins(useScale, v, useScale, v)
						it.layoutParams = btnTransaction
						inputView!!.addView(it)

						val validateWatcher = Ref.ObjectRef<TextWatcher>()
						val content = activity.codeEditorView.text

						// Empty text still counts as one line, so the shown range is then 1..1.
						val totalLines = content.lineSequence().count()
						val dialogBuilder = MaterialAlertDialogBuilder(activity).apply {
							setTitle(activity.getString(R.string.alert_title_goto_line))
							setMessage("${activity.getString(R.string.alert_goto_line_message)} (1..$totalLines)")
							setView(inputView)
							setNegativeButton(R.string.cancel, null)
							// The two-argument constructor selects go-to-line mode, which checks
							// the digits and jumps on OK.
							setPositiveButton(R.string.alert_ok, DialogClickHandler(it, activity))
							setOnDismissListener(DialogDismissListener(it, validateWatcher, 0))
						}
						val dialog = dialogBuilder.create()
						// The buttons exist only once the dialog is shown.
						dialog.show()
						// Only OK is disabled; Cancel stays usable.
						dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { btn ->
							btn.isEnabled = false
							btn.background?.setColorFilter(0xff888888.toInt(), PorterDuff.Mode.SRC_IN)
						}
						// Wired the same way as the search watcher, here on the line field with
						// this dialog.
						validateWatcher.element = TextWatcherAuto(ActionDispatcher2(0, it, dialog).let { f -> { e: Editable? -> f(e); Unit } })
						it.addTextChangedListener(validateWatcher.element)
					}
					id == R.id.action_stats -> {
						val targetText = activity.codeEditorView

						MaterialAlertDialogBuilder(activity).apply {
							setTitle(activity.getString(R.string.alert_title_statistics))
							// lines() counts a trailing newline as an extra empty line, so "a\n"
							// reports 2 lines.
							setMessage(HtmlCompat.fromHtml(
								"Characters<br><big><b>${targetText.text.length}</b></big><br> Lines"
									+ "<br><big><b>${targetText.text.lines().size}</b></big>",
								HtmlCompat.FROM_HTML_MODE_COMPACT
							))
							setPositiveButton(R.string.alert_ok, null)
						}.show()
					}
					else -> return false
				}
			}
			else -> {
				// Any mode other than edit, such as MODE_SEARCH, steps through or replaces
				// matches.
				when(item.itemId) {
					R.id.action_prev -> activity.searcher.prev()
					R.id.action_next -> activity.searcher.next()
					R.id.action_replace -> activity.searcher.replaceCurrent()
					else -> return false
				}
			}
		}
		// Reached only for handled items; unknown ids returned false above to report them
		// unhandled.
		return true
	}
}
