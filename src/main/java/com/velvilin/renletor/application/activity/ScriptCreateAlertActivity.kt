/*
 * Sets up a dialog-styled activity that is entered through a shared-element transition. It fills
 * the custom slot with the bot form and wires the OK, cancel and outside-tap actions. The billing
 * processor is created before the ad manager is set up, so setup receives it, and it stays null
 * when either billing check fails. Billing callbacks pass purchase state back to the ad manager,
 * and onDestroy releases both.
 */
package com.velvilin.renletor.application.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.view.ViewCompat
import app.callback.MultiCallback
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdView
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.application.AdManager
import com.velvilin.renletor.databinding.CustomAlertBinding
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.misc.motion.FabTransform
import hide.NekoMaid

/**
 * The "new bot" dialog, opened from MainActivity's button, which grows into it. It asks for the
 * bot's name and options; ScriptCreateClickListener makes the bot and returns its name as the
 * extra "fileName".
 */
class ScriptCreateAlertActivity : AppScopeActivity(), BillingProcessor.IBillingHandler {

    companion object {
        const val CLINIT_TRIGGER = 0
        const val AUTOFIXER_PURE = 0
    }

    lateinit var binding: CustomAlertBinding
    /**
     * Built when the activity object is constructed, so it exists before onCreate and every
     * callback below can reach it.
     */
    private val adManager = AdManager(this)
    /**
     * Remains null unless both checks in onCreate pass, so every use goes through a safe call.
     */
    private var billingProcessor: BillingProcessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A shared-element transition pairs views by name, so the launching view must carry this
        // same string for the grow animation to run.
        binding.dialog.transitionName = "makeUmove"
        FabTransform.setup(this, binding.dialog)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiCallback(0, binding.topPanel, this))
        // A tap beside the card cancels; the card itself takes its taps.
        binding.onclick.setOnClickListener(ExitClickListener(1, this))
        binding.dialog.isClickable = true

        binding.icon.setImageResource(R.drawable.ic_add_black_24dp)
        binding.alertTitle.setText(R.string.alert_newBot_title)
        binding.message.setText(R.string.alert_newBot_message)
        // With attachToRoot true, inflate returns binding.custom rather than the page, so the
        // lookups below search the whole slot; each !! throws if an id is absent.
        val page = layoutInflater.inflate(R.layout.page_script_create, binding.custom, true)
        val nameInput = page.findViewById<TextInputEditText>(R.id.fileName)!!
        val legacy = page.findViewById<CheckBox>(R.id.useLegacy)!!
        val unifiedParams = page.findViewById<CheckBox>(R.id.useUnifiedParams)!!
        val consoleApi = page.findViewById<CheckBox>(R.id.useConsoleApi)!!
        val babel = page.findViewById<CheckBox>(R.id.useBabel)!!
        val oldSettings = page.findViewById<CheckBox>(R.id.useOldSettings)!!
        // Unified parameters only apply to the legacy API, which has to be confirmed first.
        unifiedParams.isEnabled = false
        legacy.setOnCheckedChangeListener(LegacyNoticeCheckListener(unifiedParams, consoleApi, legacy, this))

        binding.button1.setText(R.string.alert_ok)
        // The listener receives the views rather than their checked states, so it can read
        // whatever is set at the moment OK is tapped.
        binding.button1.setOnClickListener(
            ScriptCreateClickListener(nameInput, this, legacy, unifiedParams, consoleApi, babel, oldSettings)
        )
        binding.button2.setText(R.string.alert_cancel)
        binding.button2.setOnClickListener(ExitClickListener(1, this))
        // Only two actions are used here, so the third button takes no space.
        binding.button3.visibility = View.GONE

        // Both conditions must hold; otherwise no billing processor exists and the ad manager is
        // set up with null.
        if (NekoMaid.isPlayStoreInstalled(this) && BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.app_license_key), this)
            billingProcessor?.initialize()
        }
        // billingProcessor is assigned above, so setup sees the processor or null, never a stale
        // value.
        adManager.setup(binding.adContainer, AdView(this), getString(R.string.admob_scriptcreate_banner), billingProcessor).showAd()
        addAdManager(adManager)
        binding.adContainer.useAnimation()
    }

    /**
     * Closes the dialog, shrinking it back into the button it came from.
     */
    fun dismiss() {
        // Plays the enter transition in reverse before finishing, rather than closing at once.
        finishAfterTransition()
    }

    override fun onBillingInitialized() {
        adManager.applyPurchase()
    }

    /**
     * This does the same as onBillingInitialized, so restored purchases reach the ad manager as
     * well.
     */
    override fun onPurchaseHistoryRestored() {
        adManager.applyPurchase()
    }

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {}

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        // Errors are only logged, and the ad manager keeps its state.
        error?.printStackTrace()
    }

    override fun onDestroy() {
        // Both helpers are released before super.onDestroy, while the activity is still valid.
        billingProcessor?.release()
        adManager.destroy()
        super.onDestroy()
    }
}
