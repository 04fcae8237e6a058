package app.brivonor.actions

import android.content.pm.PackageManager
import android.widget.Toast
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import rikka.shizuku.Shizuku

/**
 * Shizuku's answer to a permission request made for the settings screen: the result is shown
 * as a toast.
 */
class ShizukuPermissionListener(val fragment: PublicSettingsFragment) : Shizuku.OnRequestPermissionResultListener {
    override fun onRequestPermissionResult(requestCode: Int, grantResult: Int) {
        val context = fragment.context ?: return
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.application_shizuku_success, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.application_shizuku_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
