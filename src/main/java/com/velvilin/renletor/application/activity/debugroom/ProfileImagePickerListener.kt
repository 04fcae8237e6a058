/*
 * Links a preference click to the system photo picker and the picked image to cropping. Target 2
 * selects the bot image and any other value selects the user image. A click launches the
 * fragment's launcher for that target with an image-only request. The same object, used as the
 * launcher's callback, receives the picked Uri and passes it to cropProfileImage with the matching
 * file name.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.Preference

class ProfileImagePickerListener(private val fragment: DebugRoomSettingsFragment, private val target: Int): ActivityResultCallback<Uri?>,
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {

        when (target) {
            2 -> { //bot
                fragment.botProfileImageLauncher.launch(
                    androidx.activity.result.PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                )
            }

            else -> { //user
                fragment.userProfileImageLauncher.launch(
                    androidx.activity.result.PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                )
            }
        }
        
        // Returning true tells the preference that the click was handled.
        return true
    }

    override fun onActivityResult(result: Uri?) {
        when (target) {
            2 -> { //bot
                // The result is null when the picker closes without a choice, and then nothing is
                // cropped.
                if (result != null) {
                    fragment.cropProfileImage(result, "profile_bot.png")
                }
            }

            else -> { //user
                if (result != null) {
                    fragment.cropProfileImage(result, "profile_user.png")
                }
            }
        }
    }
}
