/*
 * Displays script names as cards in a RecyclerView, each with a power switch, a pin toggle, a
 * compile button and a dot tinted by compile freshness. Binding reads each script's switch states
 * from the "option" object of its settings JSON. Power changes go through putOn, which records
 * them in the shared switchMap and pushes the whole map to the notification. Compile progress
 * arrives through updateCompileState, which swaps the visible card's button between a spinning
 * progress drawable and the refresh icon. recyclerView is set only in onAttachedToRecyclerView, so
 * putOn with updateSwitch and updateCompileState need the adapter attached first.
 */
package com.velvilin.renletor.application.activity

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.service.NotificationListener
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.misc.MaterialProgressDrawable
import app.editor.listeners.MultiActionClickListener
import androidx.appcompat.R as MaterialR
import java.io.File
import org.json.JSONObject

class ScriptListAdapter(context: Activity) : ListAdapter<String, ScriptListViewHolder>(StringDiffCallback()) {
	companion object {
		/**
		 * Script name to true while a compile is running; it lives in the companion, so every
		 * adapter instance shares it.
		 */
		val compilingMap = HashMap<String, Boolean>()
		/**
		 * Script name to its power state; this whole map is what the notification is built from.
		 */
		val switchMap = HashMap<String, Boolean>()
	}
	
	lateinit var recyclerView: RecyclerView
	
	val activity = context
	private val preferences by lazy {
		PreferenceManager.getDefaultSharedPreferences(context)
	}
	private val refreshIcon: Drawable = context.resources.run {
		getDrawable(R.drawable.ic_refresh_black_24dp, context.theme)
	}
	private val compileBeforeTint: ColorStateList
	private val compileAfterTint: ColorStateList
	
	/**
	 * With no saved "compile_before" color, the theme's color attribute is used; with no saved
	 * "compile_after", the color int 0 (fully transparent) is used.
	 */
	init {
		val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context)
		// -999999999 marks a color that was never chosen
		var beforeColor = defaultPreferences.getInt("compile_before", -999999999)
		if (beforeColor == -999999999) {
			val value = TypedValue()
			context.theme.resolveAttribute(MaterialR.attr.color, value, true)
			beforeColor = value.data
		}
		compileBeforeTint = ColorStateList.valueOf(beforeColor)
		val afterColor = defaultPreferences.getInt("compile_after", -999999999)
		compileAfterTint = ColorStateList.valueOf(if (afterColor == -999999999) 0 else afterColor)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ScriptListViewHolder(
		LayoutInflater.from(parent.context).inflate(R.layout.item_script_card, parent, false))
	
	override fun onBindViewHolder(holder: ScriptListViewHolder, position: Int) {
		val scriptName = holder.setValue(currentList[position])
		val executionButton = holder.switchBotPower
		val compileButton = holder.btnCompile
		val nameView = holder.txtScriptName
		val brivoNor = BrivoNor(scriptName)
		nameView.text = scriptName
		holder.btnSort.visibility = if(preferences.getBoolean("sort_check_btn", false)) {
			View.VISIBLE
		} else {
			View.GONE
		}
		// The listener is attached before isChecked is set, so restoring the stored value on a
		// recycled switch that held another state calls the handler.
		holder.btnSort.setOnCheckedChangeListener(
			CheckedChangeHandler(brivoNor, 0))
		holder.btnSort.isChecked =
			readBooleanOption(brivoNor, "pinned")
		holder.compileProgressbar.visibility = View.INVISIBLE
		holder.btnCompile.setImageDrawable(refreshIcon)
		val lastCompileSuccess = MainApplication.context
			.getSharedPreferences("lastCompileSuccess", Context.MODE_PRIVATE)
			.getLong(scriptName, 0L)
		// Counts as compiled only if the script is in scriptContainer and the last success time is
		// not older than the main file; e.g. success at 1000 and file modified at 1200 gives the
		// before tint. A missing main file counts as 0, so any stored time passes.
		if (ScriptManagerCompat.scriptContainer[scriptName] != null &&
			lastCompileSuccess >= (brivoNor.mainFile?.lastModified() ?: 0L)) {
			holder.uncompiledDot.imageTintList = compileAfterTint
		} else {
			holder.uncompiledDot.imageTintList = compileBeforeTint
		}
		executionButton.setOnCheckedChangeListener( 
			ScriptPowerListener(this, scriptName, brivoNor))
		executionButton.isChecked =
			readBooleanOption(brivoNor, "scriptPower")
		compileButton.setOnLongClickListener(CompileLongClickListener(0, scriptName, this))
		compileButton.setOnClickListener(MultiActionClickListener(4, scriptName, this))
	}
	
	fun add(name: String) {
		// A fresh copy is submitted, since ListAdapter ignores submitList with the list instance
		// it already holds.
		val list = ArrayList<String>()
		list.addAll(currentList)
		list.add(name)
		submitList(list)
		val manifest = BrivoNor(name)
		// Records the stored power state in switchMap without touching the switch view.
		putOn(activity, name, readBooleanOption(manifest, "scriptPower"), false)
	}
	
	override fun getItemCount() = currentList.size
	override fun getItemId(position: Int) = currentList[position].hashCode().toLong()
	/**
	 * Returning the position makes every position its own view type, so holders are reused only
	 * for the same position.
	 */
	override fun getItemViewType(position: Int) = position
	
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		this.recyclerView = recyclerView
	}
	
	fun putOn(context: Context?, scriptName: String, checked: Boolean, updateSwitch: Boolean) {
		switchMap[scriptName] = checked
		if (updateSwitch)
			// indexOf gives -1 for an unknown name, findViewByPosition then gives null and no view
			// changes; off-screen cards are also skipped.
			recyclerView.layoutManager?.findViewByPosition(currentList.indexOf(scriptName))?.run {
				findViewById<SwitchCompat>(R.id.switch_botPower)?.isChecked = checked
			}
		NotificationListener.updateNotification(context, switchMap)
	}
	
	fun <T, R> T.set(block: (T) -> R): R = block(this)
	
	/**
	 * Only enabled scripts are written into switchMap, so entries for scripts now off or removed
	 * stay as they were.
	 */
	fun update(items: List<String>) {
		submitList(items)
		items.forEach {
			val manifest = BrivoNor(it)
			if (readBooleanOption(manifest, "scriptPower")) {
				putOn(activity, it, true, false)
			}
		}
	}
	
	fun updateCompileState(scriptName: String, isDone: Boolean, succeeded: Boolean) {
		compilingMap[scriptName] = !isDone
		// Null when the card is not laid out; then only compilingMap is updated.
		val target = (recyclerView.findViewHolderForLayoutPosition(
			currentList.indexOf(scriptName)) as? ScriptListViewHolder)
		if (succeeded) {
			target?.run {
				uncompiledDot?.imageTintList = compileAfterTint
			}
		} else {
			target?.run {
				uncompiledDot?.imageTintList = compileBeforeTint
			}
		}
		target?.btnCompile?.run {
			// When done, the shared refresh icon is tinted with colorAccent; otherwise a new
			// progress drawable with four colors is started at once.
			setImageDrawable(if (isDone) {
				val value = TypedValue()
				activity.theme.resolveAttribute(MaterialR.attr.colorAccent, value, true)
				ColorStateList.valueOf(value.data).run {
					refreshIcon.setTintList(this)
					refreshIcon
				}
			} else {
				MaterialProgressDrawable(activity, parent as ViewGroup).apply {
					setColorSchemeColors(
						Color.rgb(66, 133, 244),
						Color.rgb(219, 68, 55),
						Color.rgb(244, 160, 0),
						Color.rgb(15, 157, 88)
					)
					updateSizes(1)
					alpha = 255
				}.also {
					it.start()
				}
			})
		}
	}
	
	// Reads a boolean from the "option" object of the script's settings file; false when missing or unreadable
	private fun readBooleanOption(settings: BrivoNor, key: String): Boolean {
		// Any exception, such as a bad JSON body or a missing "option" object or key, falls
		// through to false.
		val file = File(settings.baseFile, settings.settingsFileName)
		if (file.exists()) {
			try {
				return JSONObject(FileManager.read(file)).getJSONObject("option").getBoolean(key)
			} catch (e: Exception) {
			}
		}
		return false
	}
}
