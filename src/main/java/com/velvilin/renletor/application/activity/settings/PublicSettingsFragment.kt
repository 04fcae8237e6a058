/*
 * Builds the app's public settings screen from a preference XML and attaches a click or change
 * handler to each entry it configures, mostly through shared listener classes that take an integer
 * code. In-app billing runs alongside: onCreatePreferences creates a BillingProcessor when the
 * service is available, and owned "remove_ads" state hides the ad entries. This fragment receives
 * the billing results as the handler, and onDestroy releases the processor. A Shizuku permission
 * listener is registered in onCreate and removed in onDestroy. The update flag, set elsewhere,
 * makes the next onResume recreate the activity once.
 */
package com.velvilin.renletor.application.activity.settings

import listeners.AdSettingChangeListener

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import app.dispatch.MultiCallback
import app.brivonor.actions.ColorPickerDefaultListener
import app.brivonor.actions.PublicSettingsClickListener
import app.brivonor.actions.PublicSettingsPreferenceListener
import app.brivonor.actions.ShizukuPermissionListener

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.utils.AppScopePreferenceFragment
import com.velvilin.renletor.utils.view.preference.BadgeListPreference
import com.velvilin.renletor.utils.view.preference.CopyrightPreference
import com.velvilin.renletor.utils.view.preference.DialogPrefFragCompat
import com.velvilin.renletor.utils.view.preference.LongClickablePreference

import hide.NekoMaid

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import net.margaritov.preference.colorpicker.ColorPickerPreference

import rikka.shizuku.Shizuku

/**
 * Implements IBillingHandler so the BillingProcessor created in onCreatePreferences reports
 * initialization, purchases, restores and errors back to this fragment.
 */
class PublicSettingsFragment : AppScopePreferenceFragment(), SettingsFragment, BillingProcessor.IBillingHandler {

    companion object {
        /**
         * Static so Java callers can open the system details screen for this app without a
         * fragment instance.
         */
        @JvmStatic
        fun openAppSettings(context: Context) {
            // NEW_TASK is added because the given context need not be an Activity, and NO_HISTORY
            // plus EXCLUDE_FROM_RECENTS keep the system screen out of the back stack and the
            // recents list; the launch goes through NekoMaid.startActivity rather than
            // context.startActivity.
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:${context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                NekoMaid.startActivity(this, context)
            }
        }
    }

    /**
     * One-shot flag: when true, the next onResume clears it and then recreates the activity, so
     * each setting of it causes a single recreate.
     */
    var update: Boolean = false
    /**
     * Stays null when the billing service is unavailable, and is reset to null after billing error
     * code 3, so every use goes through a safe call.
     */
    var billingProcessor: BillingProcessor? = null
    /**
     * Holds the most recent successfully loaded rewarded ad; null before the first load completes
     * and after any failed load.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * Configures a color picker's dialog features and its reset and click handlers, then seeds a
     * default only when nothing is stored under the preference key.
     */
    fun setupColorPicker(context: FragmentActivity, pref: ColorPickerPreference, useThemeColor: Boolean?) {
        pref.run {
            setAlphaSliderEnabled(true) // Enable alpha slider
            setHexValueEnabled(true) // Enable hex value editor
            setResetEnabled(true, MultiCallback(6, this@PublicSettingsFragment, context, pref)) // Show reset button and handle the event
            onPreferenceClickListener = ColorPickerDefaultListener(this@PublicSettingsFragment, pref, useThemeColor, context)
        }
        // -999999999 serves as the "not stored" marker, so a stored color with exactly that int
        // value is also treated as unset and replaced.
        if (defaultPref.getInt(pref.key, -999999999) == -999999999) {
            // Only an explicit false resolves the theme accent; null and true both pick 0, so
            // compile_after (true) gets 0 and compile_before (false) gets colorAccent.
            val color = if (useThemeColor != false) {
                0
            } else {
                getColor(context, androidx.appcompat.R.attr.colorAccent, true)
            }
            pref.defaultValue = color
            pref.update(color)
        }
    }

    /**
     * Loading is asynchronous: this returns at once and rewardedAd changes only when one of the
     * callbacks fires, so callers must not expect the field to be set right after the call.
     */
    fun loadRewardedAd(ctx: Context) {
        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(ctx, getString(R.string.admob_ad_pause), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                Log.d("RewardedAd", "Ad was loaded.")
                rewardedAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("RewardedAd", adError.toString())
                // Clearing on failure means a failed reload never leaves an earlier ad in the
                // field.
                rewardedAd = null
            }
        })
    }

    /**
     * Only request code 0 with RESULT_OK is handled; the intent must be non-null and carry a File
     * under "directory", since the extra is force-unwrapped and cast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val file = data!!.getSerializableExtra("directory") as File
            // Written to the separate "publicSettings" file, not to defaultPref, before the
            // filesystem is rebuilt and the logger cache is dropped, in that order.
            requireContext().getSharedPreferences("publicSettings", Context.MODE_PRIVATE).edit {
                putString("baseFile", file.absolutePath)
            }
            MainApplication.buildFilesystem(file)
            LoggerCompat.invalidateCache()
        }
    }

    /**
     * Code 3 releases and drops the processor without any message; codes 1 and 111 are ignored
     * silently; every other code is logged and shown to the user as a purchase error toast.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        if (errorCode == 3) {
            billingProcessor?.release()
            billingProcessor = null
            return
        }
        if (errorCode != 1 && errorCode != 111) {
            error?.printStackTrace()
            Log.e("onBillingError", errorCode.toString())
            Toast.makeText(context, getString(R.string.toast_on_purchase_error), Toast.LENGTH_LONG).show()
        }
    }

    override fun onBillingInitialized() {}

    val permissionRequestCode = 1
    /**
     * Kept in a field so the same instance registered in onCreate can be removed in onDestroy.
     */
    private val permissionListener = ShizukuPermissionListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Shizuku.addRequestPermissionResultListener(permissionListener)
    }


    @SuppressLint("ObsoleteSdkInt", "BatteryLife")
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be inflated first, because every findPreference call below depends on it.
        setPreferencesFromResource(R.xml.public_pref, rootKey)
        Log.d("onCreatePreferences", "Called")
        // If no context comes back, the method returns before any billing, listener or icon setup
        // happens.
        val context: Context = (WeakReference(requireContext()) as WeakReference<Context>).get() ?: return
        // Without the billing service, billingProcessor stays null, so the isPurchased checks
        // below compare null to true, yield false, and keep both ad entries visible.
        if (BillingProcessor.isIabServiceAvailable(context)) {
            billingProcessor =
                BillingProcessor.newBillingProcessor(context, getString(R.string.app_license_key), this)
            billingProcessor?.initialize()
            billingProcessor?.also {
                // Owned purchases are refreshed only if the processor already reports a connection
                // right after initialize; both result callbacks do nothing.
                if (it.isConnected) {
                    billingProcessor?.loadOwnedPurchasesFromGoogleAsync(object : BillingProcessor.IPurchasesResponseListener {
                        override fun onPurchasesError() {}

                        override fun onPurchasesSuccess() {}
                    })
                }
            }
        }
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Boxed in a Ref so the same mutable flag is shared with the MultiCallback attached to the
        // battery entry below.
        val isIgnoringBatteryOptimizations = Ref.BooleanRef()
        isIgnoringBatteryOptimizations.element = pm.isIgnoringBatteryOptimizations(context.packageName)

        val removeAds = findPreference<Preference>("public_settings_remove_ads")
        // Owners of "remove_ads" never see this entry; everyone else gets the shared listener with
        // code 7.
        if (billingProcessor?.isPurchased("remove_ads") == true) {
            removeAds?.isVisible = false
        } else {
            removeAds?.setOnPreferenceClickListener(
                PublicSettingsPreferenceListener(
                    this,
                    7
                )
            )
        }
        val pauseAds = findPreference<Preference>("public_settings_pause_ad")
        if (billingProcessor?.isPurchased("remove_ads") == true) {
            pauseAds?.isVisible = false
        } else {
            // The rewarded ad is requested only for users without "remove_ads".
            loadRewardedAd(context)
            // A false "ad_pause_time_end" means a pause is active, and the stored end time is
            // turned into a disabled entry with a countdown; for example, 125000 ms remaining
            // gives 2 minutes and 125 % 60 = 5 seconds, shown as "2m 5s left".
            if (!defaultPref.getBoolean("ad_pause_time_end", true)) {
                val expire = defaultPref.getLong("ad_pause_time_", 0) - System.currentTimeMillis()
                val minutes = TimeUnit.MINUTES.convert(expire, TimeUnit.MILLISECONDS)
                val seconds = TimeUnit.SECONDS.convert(expire, TimeUnit.MILLISECONDS) % 60
                pauseAds?.isEnabled = false
                pauseAds?.summary = "${minutes}m ${seconds}s left"
            } else {
                // With no active pause, the entry stays clickable and is handled by
                // PublicSettingsClickListener.
                pauseAds?.onPreferenceClickListener = PublicSettingsClickListener(this, context)
            }
        }
        // The integer passed with the fragment picks which action PublicSettingsPreferenceListener
        // runs; within this method each code from 0 to 18 is given to one preference only.
        findPreference<Preference>("public_settings_donate")?.setOnPreferenceClickListener(
            PublicSettingsPreferenceListener(this, 4)
        )
        (findPreference<Preference>("public_settings_editor_textsize") as EditTextPreference?)?.onPreferenceChangeListener =
            PublicSettingsPreferenceListener(this, 5)
        (findPreference<Preference>("public_settings_auto_save") as EditTextPreference?)?.onPreferenceChangeListener =
            PublicSettingsPreferenceListener(this, 6)
        (findPreference<Preference>("public_settings_indent_size") as EditTextPreference?)?.onPreferenceChangeListener =
            PublicSettingsPreferenceListener(this, 8)

        findPreference<Preference>("public_settings_legacy_default_script")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 9)
        findPreference<Preference>("public_settings_default_script")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 10
            )
        findPreference<Preference>("btn_change_data_folder")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 11
            )
        findPreference<SwitchPreference>("public_settings_cancel_screen_off")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 12)
        (findPreference<Preference>("public_settings_theme") as BadgeListPreference?)?.onPreferenceChangeListener =
            PublicSettingsPreferenceListener(this, 13)
        (findPreference<Preference>("public_settings_theme") as BadgeListPreference?)?.run {
            // The gray badge is only a fallback, because the badge is then set to the theme's
            // colorPrimary in every case.
            if (badge == null) {
                setBadge(ColorDrawable(Color.GRAY))
            }
            // resolveAttribute with resolveRefs true follows references, so typedValue.data holds
            // the final color int.
            val typedValue = TypedValue()
            requireActivity().theme.resolveAttribute(
                androidx.appcompat.R.attr.colorPrimary, typedValue, true
            )
            val colorPrimary: Int = typedValue.data
            setBadge(ColorDrawable(colorPrimary))
        }
        val batteryOptimization = findPreference<Preference>("battery_optimization")
        // Title and summary reflect the battery state read once at creation; they are not re-read
        // here after the user returns from the system screen.
        if (isIgnoringBatteryOptimizations.element) {
            batteryOptimization?.title = getString(R.string.public_settings_battery_optimization_on)
            batteryOptimization?.summary = getString(R.string.public_settings_battery_optimization_on_sub)
        } else {
            batteryOptimization?.title = getString(R.string.public_settings_battery_optimization_off)
            batteryOptimization?.summary = getString(R.string.public_settings_battery_optimization_off_sub)
        }
        // MultiCallback 7 receives the same BooleanRef, so it sees the state computed above.
        batteryOptimization?.onPreferenceClickListener =
            MultiCallback(7, isIgnoringBatteryOptimizations, context, this)
        findPreference<Preference>("public_settings_custom_packages")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 14)
        findPreference<Preference>("btn_set_noti_read_permission")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 15
            )
        findPreference<Preference>("btn_package_usage_stats")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 16)
        findPreference<Preference>("public_settings_socket_connection")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 17
            )
        (findPreference<Preference>("app_language") as ListPreference?)?.run {
            // Shows the stored language value, or "Default" when the key is missing.
            summary = defaultPref.getString("app_language", "Default")
        }
        (findPreference<Preference>("app_language") as ListPreference?)?.onPreferenceChangeListener =
            PublicSettingsPreferenceListener(this, 18)
        findPreference<Preference>("btn_grant_location_access")?.onPreferenceClickListener =
            PublicSettingsClickListener(context, this, 2)

        (findPreference<Preference>("btn_application_permissions") as Preference?)?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 0
            )
        (findPreference<Preference>("btn_application_restart") as Preference?)?.onPreferenceClickListener =
            PublicSettingsClickListener(
                context, this, 0
            )
        val developerMode = findPreference<LongClickablePreference>("btn_developer_mode")
        developerMode?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 1)
        findPreference<Preference>("btn_privacy_policy")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(this, 2)
        findPreference<Preference>("btn_open_source_license")?.onPreferenceClickListener =
            PublicSettingsPreferenceListener(
                this, 3
            )

        findPreference<Preference>("version")?.summary = "0.7.38a/99"
        val countdown = Ref.IntRef()
        countdown.element = if (!defaultPref.getBoolean("developer_mode", false)) {
            developerMode?.isVisible = false
            16
        } else {
            developerMode?.isVisible = true
            0
        }
        val copyrightPreference: CopyrightPreference? = findPreference<Preference>("copyright") as CopyrightPreference?
        copyrightPreference?.onPreferenceClickListener = MultiCallback(5, countdown, this, developerMode)
        copyrightPreference?.setOnPreferenceLongClickListener(
            object : CopyrightPreference.OnPreferenceLongClickListener {
                override fun onPreferenceLongClick(preference: Preference): Boolean {
                    // Long-press turns developer mode off only when the countdown has reached 0 or
                    // below and the flag reads true (missing counts as true); it then hides the
                    // entry and resets the countdown to 16.
                    if (countdown.element <= 0 && defaultPref.getBoolean("developer_mode", true)) {
                        defaultPref.edit {
                            putBoolean("developer_mode", false)
                        }
                        developerMode?.isVisible = false
                        countdown.element = 16
                        Toast.makeText(this@PublicSettingsFragment.context, "Disable Developer Mode", Toast.LENGTH_SHORT).show()
                    }
                    return true
                }
            })

        // Runs only while attached to an activity; the lambda's context is that FragmentActivity,
        // which setupColorPicker requires. Each applyDrawableTint call pairs a preference key with
        // an icon and a gray tint.
        activity?.let { context ->
            applyDrawableTint(
                "public_settings_remove_ads",
                R.drawable.ic_remove_from_queue_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_donate",
                R.drawable.ic_attach_money_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_pause_ad",
                R.drawable.ic_pause_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "btn_change_data_folder",
                R.drawable.ic_folder_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_editor_textsize",
                R.drawable.ic_format_size_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_editor_strict_mode",
                R.drawable.ic_check_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_highlight_syntax",
                R.drawable.ic_format_color_text_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_highlight_errors",
                R.drawable.ic_error_outline_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_highlight_warnings",
                R.drawable.ic_warning_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_auto_complete",
                R.drawable.ic_text_format_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_wrap_text",
                R.drawable.ic_wrap_text_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_auto_save",
                R.drawable.ic_save_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_indent_size",
                R.drawable.ic_keyboard_tab_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_use_shortcuts",
                R.drawable.ic_widgets_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_jsouptimeout",
                R.drawable.ic_timer_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_auto_compile_on_start",
                R.drawable.ic_autorenew_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_theme",
                R.drawable.ic_color_lens_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "public_settings_custom_packages",
                R.drawable.ic_playlist_add_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "btn_set_noti_read_permission",
                R.drawable.ic_accessibility_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "public_settings_socket_connection",
                R.drawable.ic_baseline_compare_arrows_24,
                Color.GRAY
            )


            applyDrawableTint(
                "btn_open_source_license",
                R.drawable.ic_library_books_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "app_language",
                R.drawable.ic_language_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "battery_optimization",
                R.drawable.ic_battery_alert_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "btn_developer_mode",
                R.drawable.ic_developer_mode_black_24dp,
                Color.GRAY
            )
            applyDrawableTint(
                "btn_application_restart",
                R.drawable.ic_refresh_black_24dp,
                Color.GRAY
            )

            applyDrawableTint(
                "editor_font",
                R.drawable.ic_font_download_black_24dp,
                Color.GRAY
            )


            // Both color keys must exist in the XML, since a missing one throws at the
            // force-unwrap.
            findPreference<ColorPickerPreference>("compile_before")!!.let {
                setupColorPicker(
                        context,
                        it,
                        false
                )
            }
            findPreference<ColorPickerPreference>("compile_after")!!.let {
                setupColorPicker(
                        context,
                        it,
                        true
                )
            }
        }
    }

    override fun onDestroy() {
        // The billing processor is released before the superclass teardown, and the Shizuku
        // listener is removed afterwards, ending the pairing begun in onCreate.
        billingProcessor?.release()
        super.onDestroy()
        Shizuku.removeRequestPermissionResultListener(permissionListener)
    }

    /**
     * BadgeListPreference opens its own DialogPrefFragCompat with this fragment as the target; the
     * dialog is skipped silently when there is no fragmentManager. All other types use the default
     * dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is BadgeListPreference) {
            val f: DialogPrefFragCompat = DialogPrefFragCompat.newInstance(preference.getKey())
            f.setTargetFragment(this, 0)
            fragmentManager?.let { f.show(it, null) }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * "donation" is consumed so it can be bought again; "remove_ads" clears any pause state, hides
     * both ad entries and asks the main screen to recreate through a synchronous local broadcast.
     * The thank-you toast shows for every product id, including unknown ones.
     */
    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
        if (productId == "donation") {
            billingProcessor?.consumePurchaseAsync("donation", object : BillingProcessor.IPurchasesResponseListener {
                override fun onPurchasesError() {}

                override fun onPurchasesSuccess() {}
            })
        } else if (productId == "remove_ads") {
            defaultPref.edit {
                putLong("ad_pause_time_", 0L)
                putBoolean("ad_pause_time_end", true)
            }
            findPreference<Preference>("public_settings_remove_ads")?.isVisible = false
            findPreference<Preference>("public_settings_pause_ad")?.isVisible = false
            localBroadcast.sendBroadcastSync(Intent("com.velvilin.renletor.action_recreate_main"))
        }
        Toast.makeText(context, getString(R.string.toast_on_purchase), Toast.LENGTH_LONG).show()
    }

    override fun onPurchaseHistoryRestored() {}

    override fun onResume() {
        super.onResume()
        // The flag is cleared before recreate, so the recreated instance does not recreate again.
        if (update) {
            update = false
            activity?.recreate()
        }
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.title_activity_public_settings)
    }

    /**
     * Separate screen for the ad settings XML; its only wired entry is the main activity ad
     * checkbox, which uses AdSettingChangeListener with code 14.
     */
    class AdSettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.adsettings_root_preferences, rootKey)
            findPreference<CheckBoxPreference>("main_activity_ad")?.onPreferenceChangeListener =
                AdSettingChangeListener(this, 14)
        }
    }

}
