/*
 * Shows the debug room settings for one script: preferences come from an XML resource, three
 * checkboxes are filled from the "option" object of the script's settings JSON, and two buttons
 * let the user pick new bot and user profile images. A picked image goes from its launcher to
 * cropProfileImage, which hands it to UCrop, and the crop result comes back through
 * onActivityResult, which reloads both icons. onCreatePreferences must run first, since it fills
 * settings, debugRoomFolder and both preference fields that the other methods use.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.callback.MultiCallback
import com.velvilin.renletor.R
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import com.yalantis.ucrop.UCrop
import java.io.File
import org.json.JSONObject

/**
 * The empty primary constructor lets the system re-create the fragment; scriptName then comes from
 * the restored arguments, and reading it throws when no argument was ever set.
 */
class DebugRoomSettingsFragment() : PreferenceFragmentCompat() {
    // Kept in the arguments, so a fragment that Android recreates after process death has it.
    private val scriptName: String get() = requireArguments().getString("scriptName")!!

    constructor(scriptName: String) : this() {
        arguments = Bundle().apply { putString("scriptName", scriptName) }
    }

    lateinit var settings: BrivoNor
    private lateinit var debugRoomFolder: File
    private lateinit var botProfilePref: Preference
    private lateinit var userProfilePref: Preference

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment is created; a cancelled pick gives a null uri and is ignored.
     */
    val botProfileImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                cropProfileImage(uri, SharedVar.PROFILE_BOT_FILENAME)
            }
        }

    val userProfileImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                cropProfileImage(uri, SharedVar.PROFILE_USER_FILENAME)
            }
        }

    /**
     * Creates the destination file and its folders, then starts UCrop with a square crop of at
     * most 512 by 512 pixels, saved as PNG at quality 100. Passing this fragment to start makes
     * the result arrive in this fragment's onActivityResult.
     */
    fun cropProfileImage(uri: Uri, fileName: String) {
        val destFile = File(debugRoomFolder, fileName)
        destFile.parentFile?.mkdirs()
        destFile.createNewFile()

        val destinationUri = Uri.fromFile(destFile)

        val uCrop = UCrop.of(uri, destinationUri)

        uCrop.withAspectRatio(1f, 1f)

        uCrop.withMaxResultSize(512, 512)

        val uCropOptions = UCrop.Options()
        uCropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG)
        uCropOptions.setCompressionQuality(100)

        uCrop.withOptions(uCropOptions)

        uCrop.start(requireContext(), this)
    }

    /**
     * The default stays when the preference, the file, the "option" object or the key is missing
     * or unreadable. For example, with {"option":{"showBotName":false}}, chk_show_bot_name is
     * unchecked, while the missing showBotProfileImage leaves that box at its default, true.
     */
    private fun bindBooleanPreference(key: String, optionName: String, defaultValue: Boolean) {
        val pref: CheckBoxPreference? = findPreference(key)
        pref?.let {
            var valueToSet = defaultValue

            val settingsFile = File(settings.baseFile, settings.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val json = JSONObject(FileManager.read(settingsFile))
                    val optionsObj: JSONObject = json.getJSONObject("option")
                    valueToSet = optionsObj.getBoolean(optionName)
                } catch (_: Exception) {
                }
            }

            pref.isChecked = valueToSet

            pref.onPreferenceChangeListener = MultiCallback(8, this, optionName)
        }
    }

    /**
     * true asks for the bot image and false for the user image; this runs at setup and after each
     * successful crop, so a new image shows at once.
     */
    private fun refreshProfileIcons() {
        botProfilePref.icon = BitmapDrawable(
            resources,
            ScriptManagerCompat.getProfileImageBitmap(scriptName, true)
        )
        userProfilePref.icon = BitmapDrawable(
            resources,
            ScriptManagerCompat.getProfileImageBitmap(scriptName, false)
        )
    }

    /**
     * Only a successful UCrop request refreshes the icons and sets result code 9999 on the hosting
     * activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            refreshProfileIcons()
            activity?.setResult(9999)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data!!)
        }
    }

    /**
     * settings is built before the checkbox bindings read it, and both fields are found before
     * refreshProfileIcons; the !! makes a key missing from the XML fail at once.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.debug_room_root_preferences, rootKey)

        settings = BrivoNor(scriptName, 2)
        debugRoomFolder = settings.debugRoomFolder

        botProfilePref = findPreference("btn_change_bot_profile_image")!!
        userProfilePref = findPreference("btn_change_user_profile_image")!!

        botProfilePref.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                botProfileImageLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
                true
            }

        userProfilePref.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                userProfileImageLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
                true
            }

        bindBooleanPreference("chk_show_bot_profile_image", "showBotProfileImage", true)
        bindBooleanPreference("chk_show_bot_name", "showBotName", true)
        bindBooleanPreference("chk_show_user_profile_image", "showUserProfileImage", false)

        refreshProfileIcons()
    }

}
