/*
 * Hosts the main screen, which loads the script list, sorts it and keeps each row in step with
 * broadcasts about script state. onCreate builds the window, billing, ads, dialogs, the refresh
 * control and the sort spinner. onResume then loads the list and starts listening for script
 * broadcasts, and onPause stops listening. A choice in the sort spinner is saved to the default
 * preferences and the list is reloaded, and loadScripts reads that saved label back to pick the
 * order. The lock flag in the companion object is toggled from the menu and read in onStop to
 * decide whether the lock screen is shown.
 */
package com.velvilin.renletor.application.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.AdManager
import com.velvilin.renletor.application.CompileActivity
import com.velvilin.renletor.application.activity.lockscreen.LockActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.activity.logger.LoggerScreen
import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.service.NotificationListener
import com.velvilin.renletor.databinding.ActivityMainBinding
import com.velvilin.renletor.script.BotFinder
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.ScriptMigrator
import app.callback.MultiCallback
import app.editor.listeners.DialogClickListener
import app.editor.listeners.ScriptClickListener
import app.brivonor.actions.ActivationSwitchListener
import hide.NekoMaid
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Main screen: lists the scripts, toggles the bot activation and sorts the list.
 *
 * Sort options:
 * A-z / z-A: by name, ascending or descending.
 * CompileTime: not implemented.
 * Pinned A-z / Pinned z-A: scripts whose settings file marks them as pinned come first,
 * each group sorted by name.
 */
class MainActivity: AppScopeActivity(), CompileActivity, BillingProcessor.IBillingHandler {
    /**
     * Assigned in onCreate before any other member uses it; loadScripts, the receivers and
     * popupSnackbar all reach views through it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var recyclerAdapter: ScriptListAdapter
    /**
     * Order matters: sortItems compares against these labels by index, and the spinner stores both
     * the label ("sort_type") and its index ("sort_type_pos"), so reordering or renaming entries
     * changes how saved choices are read back.
     */
    private val sortOptions = arrayListOf(
        "A-z",
        "z-A",
        "CompileTime(not implemented)",
        "Pinned A-z",
        "Pinned z-A"
    )

    /**
     * Fields here belong to the class, not the instance, so they are shared by every MainActivity
     * and keep their values across recreate() for as long as the process lives.
     */
    companion object {
        // When true, onStop may open the lock screen; the lock menu item flips it and picks its
        // icon from it.
        var lock = true
        var checkSplash = false
    }

    /**
     * Reorders items in place by the given label. An empty label, or one that matches no entry in
     * sortOptions, leaves the list unchanged. The name sorts use sortWith, which is stable, so
     * names equal apart from case keep their input order. For example, ["b", "A", "c"] becomes
     * ["A", "b", "c"] under "A-z" and ["c", "b", "A"] under "z-A".
     */
    fun sortItems(items: MutableList<String>, type: String) {
        if (type != "") {
            if (type == sortOptions[0]) {
                items.sortWith { a, b ->
                    a.compareTo(b, ignoreCase = true)
                }
            } else if (type == sortOptions[1]) {
                items.sortWith { a, b ->
                    b.compareTo(a, ignoreCase = true)
                }
            } else if (type == sortOptions[2]) {
                // Sorting by compile time is not implemented.
            } else if (type == sortOptions[3]) {
                // A script counts as pinned only if its settings file exists, parses as JSON and
                // holds a boolean "pinned" under "option"; a missing file, a read error or a
                // missing key all leave it unpinned because the exception is swallowed.
                val favorites = items.filter { item ->
                    val settings = BrivoNor(item)
                    var pinned = false
                    val file = File(settings.baseFile, settings.settingsFileName)
                    if (file.exists()) {
                        try {
                            pinned = JSONObject(FileManager.read(file))
                                .getJSONObject("option").getBoolean("pinned")
                        } catch (e: Exception) {
                        }
                    }
                    pinned
                }.sortedBy { it.lowercase() }.toMutableList()
                // Same pinned test as above, inverted, so every item lands in exactly one of the
                // two groups; each settings file is therefore read twice per sort.
                val others = items.filter { item ->
                    val settings = BrivoNor(item)
                    var pinned = false
                    val file = File(settings.baseFile, settings.settingsFileName)
                    if (file.exists()) {
                        try {
                            pinned = JSONObject(FileManager.read(file))
                                .getJSONObject("option").getBoolean("pinned")
                        } catch (e: Exception) {
                        }
                    }
                    !pinned
                }.sortedBy { it.lowercase() }.toMutableList()
                // The result is copied back into items instead of being returned, so the caller's
                // list object holds the new order. For example, ["b", "A", "c"] with only "c"
                // pinned becomes ["c", "A", "b"].
                val list = mutableListOf<String>()
                list.addAll(favorites)
                list.addAll(others)
                items.clear()
                items.addAll(list)
            } else if (type == sortOptions[4]) {
                // Same grouping as "Pinned A-z", but both groups are ordered by lowercase name
                // descending: ["b", "A", "c"] with "c" pinned becomes ["c", "b", "A"].
                val favorites = items.filter { item ->
                    val settings = BrivoNor(item)
                    var pinned = false
                    val file = File(settings.baseFile, settings.settingsFileName)
                    if (file.exists()) {
                        try {
                            pinned = JSONObject(FileManager.read(file))
                                .getJSONObject("option").getBoolean("pinned")
                        } catch (e: Exception) {
                        }
                    }
                    pinned
                }.sortedByDescending { it.lowercase() }.toMutableList()
                val others = items.filter { item ->
                    val settings = BrivoNor(item)
                    var pinned = false
                    val file = File(settings.baseFile, settings.settingsFileName)
                    if (file.exists()) {
                        try {
                            pinned = JSONObject(FileManager.read(file))
                                .getJSONObject("option").getBoolean("pinned")
                        } catch (e: Exception) {
                        }
                    }
                    !pinned
                }.sortedByDescending { it.lowercase() }.toMutableList()
                val list = mutableListOf<String>()
                list.addAll(favorites)
                list.addAll(others)
                items.clear()
                items.addAll(list)
            }
        }
    }

    /**
     * Collects every script found by BotFinder, drops those whose JSON fails validation, orders
     * the rest by the saved sort label and hands the list to the adapter. It runs on the calling
     * thread, and onResume and the spinner listener both call it.
     */
    fun loadScripts() {
        Log.d("Initialize list","Starting initialization")
        val startedLoadTimeSW = System.currentTimeMillis()
        val scripts = BotFinder
            .findAll()
            .mapNotNull {
                // Any return value other than "fine" is taken as the error text; that script is
                // left out of the list, and the error is shown in a snackbar and written to the
                // global log.
                val result = ScriptManagerCompat.validateJson(it.name)
                if (result == "fine") {
                    it.name
                } else {
                    val errMsg =
                        "${it.name}: ${getString(AppResources.string.json_read_error)}\n$result"
                    Snackbar.make(
                        binding.fab,
                        errMsg,
                        Snackbar.LENGTH_SHORT
                    ).show()
                    LoggerCompat.appendGlobal(errMsg, 3, false)
                    null
                }
            }
        val sharedPref: SharedPreferences = defaultPref
        // Falls back to "A-z" when nothing is saved; the label is written by the spinner listener
        // in onCreate.
        val selected = sharedPref.getString("sort_type", sortOptions[0])

        val sortedScripts = scripts.toMutableList()
        sortItems(sortedScripts, selected ?: sortOptions[0])
        recyclerAdapter.update(sortedScripts)
        Log.d("Initialization complete","Time taken: ${System.currentTimeMillis() - startedLoadTimeSW}ms")
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so a recreate request is honoured even
     * while the screen is paused.
     */
    private val recreateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.velvilin.renletor.action_recreate_main" -> {
                    recreate()
                }
            }
        }
    }
    /**
     * Registered in onResume and unregistered in onPause, so row updates arrive only while the
     * screen is in the foreground; onResume reloads the whole list to cover anything missed in
     * between.
     */
    private val scriptStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.velvilin.renletor.action_remove_script" -> {
                }
                "com.velvilin.renletor.action_update_script_power" -> {
                    // "boolean" carries the new power state for every script named in the
                    // broadcast, and "isArray" selects whether the names come as a string array or
                    // a single string.
                    val state = intent.getBooleanExtra("boolean", false)
                    if (intent.getBooleanExtra("isArray", false)) {
                        intent.getStringArrayExtra("scriptName")?.forEach {
                            recyclerAdapter.putOn(context, it, state, true)
                        }
                    } else {
                        // The single-name form needs a "scriptName" extra; without it the !!
                        // throws NullPointerException inside onReceive.
                        recyclerAdapter.putOn(
                            context,
                            intent.getStringExtra("scriptName")!!,
                            state,
                            true
                        )
                    }
                    return
                }
                "com.velvilin.renletor.action_compile_state_changed" -> {
                    // Missing "isDone" or "succeeded" extras default to false; "scriptName" is
                    // required, as above.
                    recyclerAdapter.updateCompileState(
                        intent.getStringExtra("scriptName")!!,
                        intent.getBooleanExtra("isDone", false),
                        intent.getBooleanExtra("succeeded", false)
                    )
                }
                "com.velvilin.renletor.action_main_switch_value" -> {
                    // Mirrors a run state sent from elsewhere onto the activation switch; a
                    // missing "isRun" extra turns the switch off.
                    binding.switchActivate.isChecked = intent.getBooleanExtra("isRun", false)
                }
            }
        }
    }

    private val adManager = AdManager(this)
    private lateinit var publicPref: SharedPreferences
    /**
     * Stays null when the Play Store or the billing service is unavailable, and adManager.setup
     * receives that null as it is.
     */
    private var billingProcessor: BillingProcessor? = null
    private lateinit var adView: AdView
    /**
     * Both this callback and onPurchaseHistoryRestored hand off to adManager.applyPurchase, so
     * either one can update the ad state.
     */
    override fun onBillingInitialized() {
        adManager.applyPurchase()
    }

    override fun onPurchaseHistoryRestored() {
        adManager.applyPurchase()
    }

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) { }

    override fun onBillingError(errorCode: Int, error: Throwable?) { error?.printStackTrace() }

    /**
     * The step order is required: requestFeature has to run before any content is set, and the
     * binding must exist before setContentView and before the views are configured below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Android throws AndroidRuntimeException if a window feature is requested after content
        // has been added, so this call stays ahead of setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.RGBA_1010102)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // 0x20 is Configuration.UI_MODE_NIGHT_YES, so the bars use dark icons on a light theme
        // except in night mode.
        controller.isAppearanceLightStatusBars =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != 0x20
        controller.isAppearanceLightNavigationBars =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != 0x20

        setSupportActionBar(binding.menuToolbar)
        binding.menuToolbar.bringToFront()
        supportActionBar?.title = ""
        WeakReference(this).get()?.let { adView = AdView(it) }

        // Billing is set up only when both checks pass, and owned purchases are loaded right away;
        // the response listener ignores both outcomes.
        if (NekoMaid.isPlayStoreInstalled(this) && BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = BillingProcessor.newBillingProcessor(
                this,
                getString(AppResources.string.app_license_key),
                this
            )
            billingProcessor?.initialize()
            val callback = object : BillingProcessor.IPurchasesResponseListener {
                override fun onPurchasesSuccess() { }

                override fun onPurchasesError() { }
            }
            billingProcessor?.loadOwnedPurchasesFromGoogleAsync(callback)
        }
        // Setup and showAd run whether billing exists or not; addAdManager then registers the same
        // manager with the base activity.
        adManager.setup(binding.adContainer, adView, getString(AppResources.string.admob_mainactivity_banner), billingProcessor).showAd()
        addAdManager(adManager)
        binding.adContainer.useAnimation()
        binding.fab.imageTintList = ColorStateList.valueOf(Color.WHITE)

        localBroadcastManager.registerReceiver(recreateReceiver, IntentFilter().apply {
            addAction("com.velvilin.renletor.action_recreate_main")
        })
        // Shows the personal-information notice once per install; the dialog cannot be cancelled,
        // so a button has to be used to close it.
        getSharedPreferences("publicSettings", 0).apply {
            if (!getBoolean("aboutYourPersonalInformationShown", false)) {
                val progressDialog = MaterialAlertDialogBuilder(this@MainActivity).apply {
                    setTitle(getString(AppResources.string.about_your_personal_information))
                    setMessage(getString(AppResources.string.about_your_personal_information_message))
                    setCancelable(false)
                }
                progressDialog.setPositiveButton("Privacy Policy", MainDialogClickListener(this@MainActivity, 1))
                progressDialog.setNegativeButton("Accept", DialogClickListener(7)).show()
                // The flag is saved as soon as the dialog is shown, not when a button is tapped,
                // so killing the app while the dialog is open still counts as shown.
                edit().putBoolean("aboutYourPersonalInformationShown", true).apply()
            }
        }
        // Mode 0 above and MODE_PRIVATE here are the same value, so all three handles refer to one
        // "publicSettings" file; publicPref must be set before onCreateOptionsMenu and onStop read
        // it.
        publicPref = getSharedPreferences("publicSettings", Context.MODE_PRIVATE)

        val intent = Intent(this, NotificationListener::class.java)
        // Activation defaults to on when the key has never been written.
        binding.switchActivate.isChecked = publicPref.getBoolean("activation", true)
        binding.switchActivate.setOnCheckedChangeListener(
            ActivationSwitchListener(1, this, intent)
        )

        with(binding.scriptsRefresh) {
            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.color, typedValue, true)
            setColorSchemeColors(typedValue.data)
            val density = resources.displayMetrics.density
            // Offsets are given in dp and converted to pixels: at density 2.0 the indicator starts
            // at 30px and ends at 120px.
            setProgressViewOffset(true, (15 * density).roundToInt(), (60 * density).roundToInt())
            setOnRefreshListener(MultiCallback(6, this@MainActivity, this))
        }

        with(getSharedPreferences("publicSettings", 0)) {
            // The migration prompt appears only while no choice has been recorded and the migrator
            // reports that moving is needed. Backing up is preselected, copying is not,
            // and the dialog cannot be dismissed without a button.
            if (!getBoolean("migrate_js_files_already_chosen", false)) {
                val migrator = ScriptMigrator
                if (migrator.isDirectionMigrationNeeded()) {
                    val displayMetrics = resources.displayMetrics
                    // toInt truncates: at density 2.625 the side padding is 42px and the bottom
                    // padding is 21px.
                    val padding16dp = (16 * displayMetrics.density).toInt()
                    val padding8dp = (8 * displayMetrics.density).toInt()

                    val switchJustBackup = CheckBox(this@MainActivity).apply {
                        text = getString(AppResources.string.back_up_params)
                        isChecked = true
                    }
                    val switchUseAuto = CheckBox(this@MainActivity).apply {
                        text = getString(AppResources.string.script_moving_params)
                        isChecked = false
                    }
                    val linearLayout = LinearLayout(this@MainActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(switchJustBackup)
                        addView(switchUseAuto)
                        setPadding(padding16dp, 0, padding16dp, padding8dp)
                    }
                    val dialog = MaterialAlertDialogBuilder(this@MainActivity).apply {
                        setTitle(getString(AppResources.string.alert_script_migration_title))
                        setMessage(getString(AppResources.string.alert_script_migration_message))
                        setView(linearLayout)
                        setPositiveButton(AppResources.string.alert_yes, MigrationConfirmListener(migrator, switchJustBackup, switchUseAuto, this@MainActivity))
                        setNegativeButton(AppResources.string.alert_no, MainDialogClickListener(this@MainActivity, 2))
                        setCancelable(false)
                    }
                    dialog.show()
                }
            }
        }

        // Measuring with unspecified specs gives the button a measuredHeight before layout, which
        // the list padding below depends on.
        binding.fab.measure(0, 0)
        recyclerAdapter = ScriptListAdapter(this)
        recyclerAdapter.setHasStableIds(true)
        with(binding.scriptsRecycler) {
            adapter = recyclerAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            val density = resources.displayMetrics.density
            // Bottom padding is 16dp + 50dp + the button height, so the last row can scroll clear
            // of the button; at density 2.0 with a 112px button this gives 32 + 100 + 112 = 244px,
            // and the top padding is 20px.
            setPadding(0, (10 * density).roundToInt(), 0, (16 * density + (50 * density + binding.fab.measuredHeight)).roundToInt())
        }
        val spinnerAdapter =
            object : ArrayAdapter<String>(
                this,
                AppResources.layout.simple_dropdown_item_1line_small,
                android.R.id.text1,
                sortOptions
            ) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    if (view is TextView) {
                        val color = TypedValue()
                        theme.resolveAttribute(AppResources.attr.actionButtonColor, color, true)
                        view.setTextColor(color.data)
                    }
                    return view
                }
            }
        binding.sort.adapter = spinnerAdapter
        spinnerAdapter.setNotifyOnChange(true)
        // Restores the saved index; selecting and laying out the spinner fires onItemSelected,
        // which saves the label and calls loadScripts.
        binding.sort.setSelection(
            defaultPref.getInt("sort_type_pos", 0)
        )
        // The cast gives null when no view is selected yet or the view is not a TextView, and then
        // no tint is applied here; getView still tints views it builds later.
        val textView = binding.sort.selectedView as? TextView
        if (textView != null) {
            val textSize = TypedValue()
            theme.resolveAttribute(AppResources.attr.actionButtonColor, textSize, true)
            textView.setTextColor(textSize.data)
        }
        binding.sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // apply updates the in-memory preferences immediately, so loadScripts on the next
                // line already reads the new "sort_type".
                defaultPref.edit()
                    .putString("sort_type", sortOptions[position])
                    .putInt("sort_type_pos", position)
                    .apply()
                loadScripts()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != 0x20
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightNavigationBars =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != 0x20

        // The app bar is drawn behind the status bar, so it is padded down by the bar's height.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(AppResources.id.appBar)!!) { v, insets ->
            v.setPadding(v.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.paddingRight, v.paddingBottom)
            insets
        }

        binding.sortRefresh.setOnClickListener(MainActionClickListener(0, this))
        binding.fab.setOnClickListener(MainActionClickListener(1, this))
    }

    /**
     * Top-level icons are tinted with actionButtonColor and submenu icons with menuIconColor. The
     * lock entry gets its icon from the shared lock flag, and its tint is applied after the icon
     * is replaced so the new drawable is the one tinted.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(AppResources.menu.menu_main, menu)
        val value = TypedValue()
        theme.resolveAttribute(AppResources.attr.menuIconColor, value, true)
        val accent = TypedValue()
        theme.resolveAttribute(AppResources.attr.actionButtonColor, accent, true)
        if (menu != null) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                item.icon?.setTint(accent.data)
                val subMenu = item.subMenu
                if (subMenu != null) {
                    for (j in 0 until subMenu.size()) {
                        val subMenuItem = subMenu.getItem(j)
                        if (subMenuItem.itemId == AppResources.id.action_lock) {
                            // The lock entry is hidden only when no password is stored and
                            // "use_lock" is not true.
                            if (!publicPref.contains("lock_password") && !publicPref.getBoolean(
                                    "use_lock",
                                    false
                                )
                            ) {
                                subMenuItem.isVisible = false
                            }
                            subMenuItem.icon = if (!lock) {
                                AppCompatResources.getDrawable(
                                    applicationContext,
                                    AppResources.drawable.ic_lock_open_black_24dp
                                )
                            } else {
                                AppCompatResources.getDrawable(
                                    applicationContext,
                                    AppResources.drawable.ic_lock_outline_black_24dp
                                )
                            }
                        }
                        subMenuItem.icon?.setTint(value.data)
                    }
                }
            }
        }
        return true
    }

    /**
     * Billing and ads are released before the base class is torn down; the recreate receiver is
     * unregistered last, matching its registration in onCreate.
     */
    override fun onDestroy() {
        billingProcessor?.release()
        adManager.destroy()
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(recreateReceiver)
    }

    /**
     * Registration happens in a property initializer, during construction, which satisfies the
     * rule that result launchers are registered before the activity starts;
     * ActivityRefreshCallback receives each result.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityRefreshCallback(this)
    )

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            AppResources.id.action_sandbox -> {
                Toast.makeText(
                    this,
                    getString(AppResources.string.toast_not_implemented),
                    Toast.LENGTH_LONG
                ).show()
                true
            }
            // Toggles the shared lock flag and swaps the icon to match; because the flag lives in
            // the companion object, the change also holds for later instances until the process
            // ends.
            AppResources.id.action_lock -> {
                if (lock) {
                    item.icon = AppCompatResources.getDrawable(
                        this,
                        AppResources.drawable.ic_lock_open_black_24dp
                    )
                    item.icon?.let {
                        val color = TypedValue()
                        theme.resolveAttribute(AppResources.attr.actionButtonColor, color, true)
                        it.setTint(color.data)
                    }
                    lock = false
                } else {
                    item.icon = AppCompatResources.getDrawable(
                        this,
                        AppResources.drawable.ic_lock_outline_black_24dp
                    )
                    item.icon?.let {
                        val color = TypedValue()
                        theme.resolveAttribute(AppResources.attr.actionButtonColor, color, true)
                        it.setTint(color.data)
                    }
                    lock = true
                }
                true
            }
            AppResources.id.action_settings -> {
                NekoMaid.startActivity(Intent(this, PublicSettings::class.java), this)
                true
            }
            AppResources.id.action_global_log -> {
                NekoMaid.startActivity(Intent(this, LoggerScreen::class.java), this)
                true
            }
            AppResources.id.action_script_share -> {
                Toast.makeText(this, getString(AppResources.string.toast_not_implemented), Toast.LENGTH_LONG).show()
                true
            }
            AppResources.id.action_community -> {
                val excerpt = MaterialAlertDialogBuilder(this)
                excerpt.setItems(
                    arrayOf(
                        "Naver Cafe",
                        "KakaoTalk OpenChat",
                        "Discord"
                    ),
                    MainDialogClickListener(this, 0)
                )
                val dialog = excerpt.create()
                dialog.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Paired with the registration in onResume, so the script receiver is never registered twice.
     */
    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(scriptStateReceiver)
    }

    /**
     * The list is reloaded before the receiver is registered, so broadcasts arriving after this
     * point apply to the freshly loaded rows.
     */
    override fun onResume() {
        super.onResume()
        loadScripts()
        localBroadcastManager.registerReceiver(scriptStateReceiver, IntentFilter().apply {
            addAction("com.velvilin.renletor.action_remove_script")
            addAction("com.velvilin.renletor.action_update_script_power")
            addAction("com.velvilin.renletor.action_compile_state_changed")
            addAction("com.velvilin.renletor.action_main_switch_value")
        })
    }

    /**
     * The lock screen opens only when a password is stored, "use_lock" is true and the shared lock
     * flag is set; unlocking from the menu skips it on the next stop.
     */
    override fun onStop() {
        super.onStop()
        if (publicPref.contains("lock_password")) {
            if (publicPref.getBoolean("use_lock", false) && lock) {
                startActivity(Intent(this, LockActivity::class.java).apply { putExtra("main", true) })
            }
        }
    }

    override fun onThemeChanged(name: String?, theme: Int?) {
        super.onThemeChanged(name, theme)
        name == "Black"
    }

    /**
     * Snackbars from this method are anchored to snackbarAnchor rather than the floating button
     * used by loadScripts, and carry an OK action handled by ScriptClickListener.
     */
    override fun popupSnackbar(text: String) {
        Snackbar.make(binding.snackbarAnchor, text, Snackbar.LENGTH_SHORT)
            .setAction(android.R.string.ok, ScriptClickListener(1))
            .show()
    }
}
