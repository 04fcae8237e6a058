/*
 * Turns a script on or off when its switch changes. The change goes to the adapter first, then
 * "scriptPower" is written into the "option" object of the script's JSON settings file. A missing
 * file and folder are created first and seeded with "{}" so the read that follows can parse.
 */
package com.velvilin.renletor.application.activity

import android.widget.CompoundButton
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import java.io.File
import org.json.JSONObject

class ScriptPowerListener(
    val adapter: ScriptListAdapter,
    val scriptName: String,
    val settings: BrivoNor
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        adapter.putOn(adapter.activity, scriptName, checked, false)

        val settingsFile = File(settings.baseFile, settings.settingsFileName)

        // 設定ファイルが存在しなければ空ファイルを作る
        if (!settingsFile.exists()) {
            // ファイル作成
            if (!settingsFile.parentFile!!.exists())
                settingsFile.parentFile!!.mkdirs()
            settingsFile.createNewFile()
            settingsFile.writeText("{}")
        }

        // 設定ファイルから読み取り
        val root = JSONObject(FileManager.read(settingsFile))


        // スクリプト設定を見つけたら取得
        val brivoNor =
            if (root.has("option"))
                root.getJSONObject("option")
            else JSONObject()


        // Other keys already in "option" are kept; only scriptPower is overwritten.
        brivoNor.put("scriptPower", checked)

        root.put("option", brivoNor)


        // 設定を反映してファイルに保存
        FileManager.write(settingsFile, root.toString(4))

    }
}
