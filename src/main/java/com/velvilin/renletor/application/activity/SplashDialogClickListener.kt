/*
 * Handles the splash screen's dialog buttons, with mode choosing the action. Mode 0 opens the
 * all-files access settings and waits for the grant in a coroutine. Mode 1 opens notification
 * listener settings and marks a check for the next resume. Mode 2 checks the base directory, mode
 * 3 opens the directory picker, and any other mode asks for the legacy write-storage permission.
 */
package com.velvilin.renletor.application.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import hide.NekoMaid
import kotlinx.coroutines.launch

class SplashDialogClickListener(
    private val activity: SplashActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // Set before leaving the app so the activity knows a storage grant is pending.
                activity.awaitingStoragePermission = true

                // 設定の「すべてのファイルのアクセス」画面に飛ばす
                NekoMaid.startActivity(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), activity)

                // launch runs on the activity's own coroutine scope, so the wait does not block
                // the click.
                activity.launch {
                    activity.waitForStoragePermission(dialog!!)
                }
            }

            1 -> {
                dialog!!.dismiss()
                // 通知アクセスの設定画面を開く
                activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                // Set so the activity checks notification access again when the user returns.
                activity.checkNotiOnResume = true
            }

            2 -> {
                dialog!!.dismiss()
                activity.checkBaseDirectory()
            }

            3 -> {
                // ディレクトリ選択アクティビティを開く
                NekoMaid.startActivityForResult(DirectorySelectorActivity::class.java, activity, 9999)
            }

            else -> {
                // Request code 0; the result arrives in the activity's onRequestPermissionsResult.
                activity.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 0)
            }
        }
    }
}
