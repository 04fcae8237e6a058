/*
 * Runs the startup checks before MainActivity opens, as a chain in which each step either shows a
 * dialog and waits or calls the next step. onCreate hands off to LockActivity when a saved
 * password, the use_lock setting and MainActivity.lock are all set; otherwise it begins with
 * checkWritePermission. That step leads to checkNotificationAccess and then checkBaseDirectory,
 * which builds the filesystem from the base folder and calls startMainActivity. Dialog buttons go
 * through SplashDialogClickListener with a numeric code. onResume and waitForStoragePermission
 * read the flags checkNotiOnResume and awaitingStoragePermission to pick the chain up again when
 * the user returns from settings.
 */
package com.velvilin.renletor.application.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.lockscreen.LockActivity
import com.velvilin.renletor.databinding.ActivitySplashBinding
import com.velvilin.renletor.utils.AppScopeActivity
import hide.NekoMaid
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class SplashActivity: AppScopeActivity() {

    companion object {
        /**
         * Request code that onActivityResult matches to handle the directory picker's result.
         */
        val flagDirectorySelector = 0x270f
    }

    /**
     * When true, onResume re-runs the notification-access check for as long as access has not been
     * detected.
     */
    var checkNotiOnResume: Boolean = false
    /**
     * Result of the last notification-listener lookup; onResume reads it to skip the check once
     * access has been found.
     */
    var notiAccessEnabled: Boolean = false
    lateinit var binding: ActivitySplashBinding
    /**
     * While true, waitForStoragePermission keeps polling and onResume restarts
     * checkWritePermission; whichever sees it first clears it, so the chain continues only once.
     */
    var awaitingStoragePermission: Boolean = false

    fun checkNotificationAccess() {
        val settings = getSharedPreferences("publicSettings", MODE_PRIVATE)
        // The secure setting lists the enabled listener components, and a null value counts as no
        // access. The test is a substring match on the package name.
        notiAccessEnabled = Settings.Secure.getString(this.contentResolver, "enabled_notification_listeners")?.contains(packageName)?:false
        // The dialog is skipped only when access is missing and the never-see-again box has not
        // been stored; when shown, the chain waits for a button.
        if (!notiAccessEnabled && !settings.getBoolean("notiReadAlertNeverSeeAgain", false)){
            val paddingVer = (8 * this.getResources().getDisplayMetrics().density).roundToInt()
            val paddingHor = (16 * this.getResources().getDisplayMetrics().density).roundToInt()
            MaterialAlertDialogBuilder(this).apply {
                setTitle(AppResources.string.no_noti_read_permission)
                setMessage(AppResources.string.alert_set_noti_access_message)
                val layout = LinearLayout(this@SplashActivity)
                MaterialCheckBox(this@SplashActivity).apply {
                    this.text = getString(AppResources.string.noti_read_alert_never_see_again)
                    this.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setOnCheckedChangeListener(CheckedChangeHandler(settings, 1))
                    layout.addView(this)
                }
                layout.setPadding(paddingHor, paddingVer, paddingHor, paddingVer)
                this.setView(layout)
                setPositiveButton(android.R.string.ok, SplashDialogClickListener(this@SplashActivity, 1, ))
                setNegativeButton("CLOSE", SplashDialogClickListener(this@SplashActivity, 2))
                // Not cancelable, so the chain can only continue through one of the two buttons.
                setCancelable(false)
                show()
            }
        }
        else{
            checkBaseDirectory()
        }
    }

    fun checkWritePermission() {
        Log.d("Start MainActivity", "3")
        // API 30 and up relies on all-files access instead of the runtime WRITE_EXTERNAL_STORAGE
        // grant.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                MaterialAlertDialogBuilder(this).apply {
                    setMessage(AppResources.string.toast_allow_manage_all_files)
                    setPositiveButton(android.R.string.ok, SplashDialogClickListener(this@SplashActivity, 0))
                    // Not cancelable, so the only way on is the OK button's code 0.
                    setCancelable(false)
                    show()
                }
            }
            else {
                checkNotificationAccess()
            }
        }
        else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the case onRequestPermissionsResult handles.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
        else{
            checkNotificationAccess()
        }
    }

    fun checkBaseDirectory() {
        val settings = getSharedPreferences("publicSettings", MODE_PRIVATE)
        // Null means no base directory has been chosen yet. The user is then offered the renletor
        // folder under the external storage root.
        val baseFile = settings.getString("baseFile", null)
        if (baseFile==null) {
            // Default path, e.g. /storage/emulated/0/renletor when the external storage root is
            // /storage/emulated/0.
            val currentPath = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}renletor"
            MaterialAlertDialogBuilder(this).apply {
                setTitle(AppResources.string.alert_title_set_base_directory)
                setMessage(
                    getString(AppResources.string.alert_msg_set_base_directory)
                    + "\n"
                    + currentPath
                )
                // The positive button, labelled as a change, goes to SplashDialogClickListener
                // with code 3; the negative OK button accepts the default path.
                setPositiveButton(
                    getString(AppResources.string.alert_change_set_base_directory),
                    SplashDialogClickListener(this@SplashActivity, 3)
                )
                setNegativeButton(AppResources.string.alert_ok) { dialog, _ ->
                    dialog.dismiss()
                    val f = File(currentPath)
                    // The path is saved before the filesystem is built, so later launches take the
                    // else branch directly.
                    settings.edit().putString("baseFile", currentPath).apply()
                    MainApplication.buildFilesystem(f)
                    startMainActivity()
                }
                setCancelable(false)
                show()
            }
        } else {
            MainApplication.buildFilesystem(File(baseFile))
            startMainActivity()
        }
    }

    fun startMainActivity() {
        Log.d("Start MainActivity", "A")
        // checkSplash is false on the first pass. The start is then deferred through launch on
        // this activity's scope, and the flag is set so that later calls start directly.
        if (MainActivity.checkSplash){
            Log.d("Start MainActivity", "B")
            NekoMaid.startActivity(MainActivity::class, this)
            finish()
        } else{
            launch {
                Log.d("Start MainActivity", "C")
                // The 1 ms delay makes the start run in a later resumption of the coroutine rather
                // than inside the current call.
                delay(1)
                NekoMaid.startActivity(MainActivity::class, this@SplashActivity)
                finish()
                MainActivity.checkSplash = true
            }
        }
    }

    // Polls until all-files access is granted, then dismisses the dialog and continues the startup checks.
    suspend fun waitForStoragePermission(dialog: DialogInterface){
        // Checks every 100 ms and stops once access is granted or once the flag has been cleared
        // elsewhere, for example by onResume.
        while (!Environment.isExternalStorageManager() && awaitingStoragePermission) {
            delay(100)
        }
        // Continues only if the flag is still set, so when onResume has already cleared it and
        // called checkWritePermission, the chain does not run twice.
        if (awaitingStoragePermission) {
            awaitingStoragePermission = false
            dialog.dismiss()
            checkNotificationAccess()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super is called only for results other than OK, yet the when below still runs for every
        // result.
        if (resultCode != Activity.RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data)
        }

        when (requestCode) {
            flagDirectorySelector -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // The directory comes back as a Serializable File under "directory", as
                    // DirectorySelectorClickListener puts it in setCurrentFolder mode.
                    val baseFile = data!!.getSerializableExtra("directory") as File
                    getSharedPreferences("publicSettings", MODE_PRIVATE)
                        .edit()
                        .putString("baseFile", baseFile.absolutePath)
                        .apply()
                    MainApplication.buildFilesystem(baseFile)
                    startMainActivity()
                }
                // Cancelling re-runs checkBaseDirectory, which shows the base-directory dialog
                // again while no baseFile is saved.
                Activity.RESULT_CANCELED -> checkBaseDirectory()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Reads colorPrimaryDark from the theme for both the status bar and the splash background.
        val colorPrimaryStark = run{
            val typedValue = TypedValue()
            val theme = theme
            theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, typedValue, true)
            typedValue.data
        }
        window.statusBarColor = colorPrimaryStark
        binding.content.background = ColorDrawable(colorPrimaryStark)
        val splashAccentColor = run{
            val typedValue = TypedValue()
            val theme = theme
            theme.resolveAttribute(AppResources.attr.actionButtonColor, typedValue, true)
            typedValue.data
        }
        // SRC_IN tinting recolours the launcher image's opaque pixels with the actionButtonColor
        // accent.
        binding.launcher.imageTintMode = PorterDuff.Mode.SRC_IN
        binding.launcher.imageTintList = ColorStateList.valueOf(splashAccentColor)
        binding.appName.setTextColor(splashAccentColor)
        Log.d("activity", "SplashActivity started")
        val resources: Resources = resources
        val dm: android.util.DisplayMetrics = resources.displayMetrics
        val config: android.content.res.Configuration = resources.configuration
        // Applies the locale from NekoMaid.setLocaleDefaultPref before app_name is read, so the
        // title appears in that locale.
        config.setLocale(NekoMaid.setLocaleDefaultPref(this))
        resources.updateConfiguration(config, dm)
        binding.appName.text = getString(AppResources.string.app_name)
        Log.d("Start MainActivity", "1")
        val setting = getSharedPreferences("publicSettings", MODE_PRIVATE)
        // Locking needs a stored password, the use_lock flag and MainActivity.lock; if any one is
        // false, the permission checks start instead.
        val lock = setting.contains("lock_password")
        val useLock = setting.getBoolean("use_lock", false)

        if (lock && useLock && MainActivity.lock){
            Log.d("Start MainActivity", "2")
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, binding.launcher, "imageMain")
            val intent = Intent(this, LockActivity::class.java).apply {
                putExtra("main", false)
            }
            // The launcher image is shared with LockActivity under the name imageMain.
            // overridePendingTransition(0, 0) after finish suppresses the default exit animation.
            startActivity(intent, options.toBundle())
            finish()
            overridePendingTransition(0, 0)
        } else{
            checkWritePermission()
        }
    }

    /**
     * Tints each menu icon with actionButtonColor, resolving the attribute once per icon; items
     * without an icon are skipped.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            val size = this.size()
            for (i in 0 until size) {
                val item = this.getItem(i)
                val icon = item.icon
                icon?.let{
                    val typedValue = TypedValue()
                    theme.resolveAttribute(AppResources.attr.actionButtonColor, typedValue, true)
                    val actionBtnColor = typedValue.data
                    it.setTint(actionBtnColor)
                }
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                // An empty result array, as delivered when the request is interrupted, counts as a
                // denial.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MaterialAlertDialogBuilder(this).apply {
                        setTitle(AppResources.string.need_write_external_storage_permission)
                        setPositiveButton("OK", SplashDialogClickListener(this@SplashActivity, 4))
                        show()
                    }
                } else {
                    checkNotificationAccess()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On returning from the notification settings, access is checked again; a still-missing
        // grant shows the dialog again unless never-see-again has been stored.
        if (checkNotiOnResume) {
            if (!notiAccessEnabled){
                checkNotificationAccess()
            }
        }
        // Returning from the all-files settings screen clears the flag first, so the polling loop
        // stops without continuing, and checkWritePermission re-runs the chain.
        if (awaitingStoragePermission) {
            awaitingStoragePermission = false
            checkWritePermission()
        }
    }

}
