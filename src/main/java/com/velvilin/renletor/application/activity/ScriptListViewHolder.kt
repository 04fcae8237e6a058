/*
 * Binds one script card in a RecyclerView list and handles its clicks and its expandable menu
 * panel. The init block wires the five action buttons to ScriptActionClickListener, each with its
 * own integer code, and wires the name and expand button to HolderClickListener. A long press on
 * the edit button deletes the script after confirmation. setValue points the holder at a script,
 * enables or disables controls depending on whether it has a main file, and reads the script's
 * settings JSON for its API level. toggleExpansion animates the menu panel open or shut and flips
 * the expanded flag that decides the next direction.
 */
package com.velvilin.renletor.application.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.databinding.ItemScriptCardBinding
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.view.CheckBoxWithoutText
import java.io.File
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * botName stays empty until setValue sets it; the delete dialog reads it only when "예" is pressed,
 * so it always uses the current binding.
 */
class ScriptListViewHolder(
    itemView: View,
    @JvmField var botName: String = ""
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view field below comes from this one binding of the item view.
     */
    private val binding: ItemScriptCardBinding = ItemScriptCardBinding.bind(itemView)

    /**
     * Left null when BrivoNor has no main file for the bot; setValue uses that to disable most
     * controls.
     */
    @JvmField var scriptFile: File? = null
    /**
     * Decides which branch the next toggleExpansion takes; it starts false, so the first call
     * expands.
     */
    private var expanded = false
    var uncompiledDot: ImageView = binding.uncompiledDot
    var compileProgressbar: ProgressBar = binding.compileProgressBar
    var switchBotPower: SwitchCompat = binding.switchBotPower
    val btnSort: CheckBoxWithoutText = binding.btnSort
    var btnCompile: ImageButton = binding.btnCompile
    private val btnEdit = binding.btnEdit
    private val btnDebug = binding.btnDebug
    private val btnLog = binding.btnLog
    private val btnSettings = binding.btnSettings
    private val btnScriptActivity = binding.btnScriptActivity
    private val btnExpand = binding.btnExpand
    var txtScriptName: TextView = binding.txtScriptName
    val scriptMenus = binding.scriptMenus
    val scriptsCard =
        binding.scriptsCard
    /**
     * Density is rounded before scaling, so a density of 2.625 rounds to 3 and gives 30 px here
     * and 15 px for the vertical margin.
     */
    var baseSpacing =
        Resources.getSystem().displayMetrics.density.roundToInt() * 10
    var verticalMargin =
        Resources.getSystem().displayMetrics.density.roundToInt() * 5
    /**
     * Set once in init from the card's left margin, then reused for both the left and right
     * margins whenever the card's params are replaced.
     */
    val horizontalMargin: Int

    init {
        if ("round" == "notification") {
            baseSpacing = Resources.getSystem().displayMetrics.density.roundToInt() * 5
            verticalMargin = (Resources.getSystem().displayMetrics.density.roundToInt() * 0.5).roundToInt()
            val cardLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            cardLayoutParams.topMargin = verticalMargin
            cardLayoutParams.bottomMargin = verticalMargin
            scriptsCard.layoutParams = cardLayoutParams
            scriptsCard.radius = 0f
        }
        // The cast throws during construction if the card's layout params are not
        // FrameLayout.LayoutParams.
        val cardLayoutParams = scriptsCard.layoutParams as FrameLayout.LayoutParams
        horizontalMargin = cardLayoutParams.leftMargin

        // Long press asks for confirmation; only "예" deletes the bot and renews the list.
        btnEdit.setOnLongClickListener { v ->
            AlertDialog.Builder(v.context)
                .setTitle("스크립트 삭제")
                .setMessage(txtScriptName.text.toString() + "을(를) 삭제하시겠습니까?")
                .setNegativeButton("아니오", null)
                .setPositiveButton("예") { _, _ ->
                    ScriptManagerCompat.safeDeleteScript(botName)
                    (v.context as? MainActivity)?.loadScripts()
                }
                .create().show()
            true
        }
        // Codes 0 to 4 tell the shared listener type which action the pressed button stands for.
        btnEdit.setOnClickListener(ScriptActionClickListener(btnEdit, this, 0))
        btnDebug.setOnClickListener(ScriptActionClickListener(btnDebug, this, 1))
        btnLog.setOnClickListener(ScriptActionClickListener(btnLog, this, 2))
        btnScriptActivity.setOnClickListener(ScriptActionClickListener(btnScriptActivity, this, 3))
        btnSettings.setOnClickListener(ScriptActionClickListener(btnSettings, this, 4))
        // The name and the expand button both pass code 1, so tapping either one runs the same
        // handler.
        txtScriptName.setOnClickListener(HolderClickListener(this, 1))
        btnExpand.setOnClickListener(HolderClickListener(this, 1))
    }

    fun toggleExpansion() {
        if (expanded) {
            // Measuring with spec 0 (UNSPECIFIED) gives the panel's natural height, which is the
            // animation's starting height.
            scriptMenus.measure(0, 0)
            val initialHeight = scriptMenus.measuredHeight
            val targetParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = 150L
            animator.interpolator = FastOutSlowInInterpolator()
            // Height, alpha and the card's margins follow the value, down to the collapsed state.
            animator.addUpdateListener(HolderAnimationListener(this, scriptMenus, initialHeight, targetParams, 0))
            // At the start, the card gets fresh params with the stored margins, replacing whatever
            // it had.
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    targetParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                    scriptsCard.layoutParams = targetParams
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Runs after the last frame and also after a cancel, so the panel is hidden either
                // way and then takes no space.
                override fun onAnimationEnd(animation: Animator) {
                    scriptMenus.visibility = View.GONE
                    scriptMenus.requestLayout()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
            // The icon changes as soon as the animation starts, not when it ends.
            btnExpand.setImageResource(AppResources.drawable.ic_expand_more_black_24dp)
        } else {
            scriptMenus.measure(0, 0)
            val initialHeight = scriptMenus.measuredHeight
            // The panel is shrunk to 1 px before it becomes visible, so it does not flash at full
            // height before the animation grows it.
            scriptMenus.layoutParams.height = 1
            val targetParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            scriptMenus.visibility = View.VISIBLE
            scriptMenus.requestLayout()
            // Runs from 0 to 1 in mode 1, growing the panel back toward the height measured before
            // the shrink.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 150L
            animator.interpolator = FastOutSlowInInterpolator()
            animator.addUpdateListener(HolderAnimationListener(this, scriptMenus, initialHeight, targetParams, 1))
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    targetParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                    scriptsCard.layoutParams = targetParams
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Restores WRAP_CONTENT so the panel fits its content again instead of keeping
                    // the last animated pixel height.
                    scriptMenus.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                    scriptMenus.requestLayout()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
            btnExpand.setImageResource(AppResources.drawable.ic_expand_less_black_24dp)
        }
        // The flag flips as soon as the animation starts, so a second tap during the 150 ms starts
        // the opposite animation.
        expanded = !expanded
    }

    /**
     * Returns the name it was given. The settings button is left out of the enable and disable
     * calls below.
     */
    fun setValue(scriptName: String): String {
        botName = scriptName
        scriptFile = BrivoNor(botName).mainFile
        val hasScriptFile = scriptFile != null
        switchBotPower.isEnabled = hasScriptFile
        setEnabledWithAlpha(btnEdit, hasScriptFile)
        setEnabledWithAlpha(btnDebug, hasScriptFile)
        setEnabledWithAlpha(btnLog, hasScriptFile)
        setEnabledWithAlpha(btnScriptActivity, hasScriptFile)
        setEnabledWithAlpha(btnCompile, hasScriptFile)

        // Stays null if the settings file is missing or unreadable, or lacks option.apiLevel,
        // because any exception is swallowed.
        var apiVersion: Int? = null
        val brivoNor: BrivoNor = BrivoNor(botName)
        val ssf: File = File(brivoNor.baseFile, brivoNor.settingsFileName)
        if (ssf.exists()) {
            try {
                apiVersion =
                    JSONObject(FileManager.read(ssf)).getJSONObject("option")
                        .getInt("apiLevel")
            } catch (e: Exception) {
                // ignore
            }
        }
        // Only an apiLevel of exactly 1 shows the warning and attaches code 0. Any other value, or
        // none, leaves the warning as it was.
        if (apiVersion != null) {
            if (apiVersion == 1) {
                binding.legacyWarning.visibility = View.VISIBLE
                binding.legacyWarning.setOnClickListener(HolderClickListener(this, 0))
            }
        }
        return botName
    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * Returns early when the state already matches, so the alpha is touched only on a real
         * change. For example, enabled to disabled sets alpha to 0.3, and a second disable call
         * does nothing.
         */
        private fun setEnabledWithAlpha(button: ImageButton, enabled: Boolean) {
            if (button.isEnabled == enabled) return
            button.isEnabled = enabled
            button.alpha = if (enabled) 1.0f else 0.3f
        }
    }
}
