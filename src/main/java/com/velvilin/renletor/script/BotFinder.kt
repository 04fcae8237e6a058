/*
 * Finds bots by scanning only the immediate subdirectories of a directory; a subdirectory counts
 * as a bot when it contains bot.json. findAll applies this to SharedVar.botsPath. findPoweredOn
 * also reads each bot's settings file, located through BrivoNor's baseFile and settingsFileName,
 * and keeps only bots whose option.scriptPower is true. Both scans return an empty list when the
 * directory cannot be listed.
 */
package com.velvilin.renletor.script

import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import java.io.File
import org.json.JSONObject

/**
 * bot路径查找工具类
 */
object BotFinder {

    /**
     * 查找botRoot路径下所有bot路径
     */
    fun findAll(): ArrayList<File> {
        return findAllUnderDirectory(File(SharedVar.botsPath))
    }

    /**
     * 查找给定路径下的bot路径,但只返回根目录路径下的
     */
    fun findAllUnderDirectory(directory:File):ArrayList<File>{
        val botFiles = arrayListOf<File>()
        val fileList:Array<File>
        try{
            // A missing or unreadable directory yields null, the !! then throws, and the catch
            // returns an empty list.
            fileList = directory.listFiles()!! // 路径不存在会返回null
        }catch(e:Exception){
            return arrayListOf()
        }
        fileList.forEach {
            if(it.isDirectory){
                val jsonFilePath = File(it,"bot.json")
                // Plain files and folders without bot.json are skipped, and the result follows
                // listFiles order, which is unspecified.
                if(jsonFilePath.exists()) botFiles.add(it)
            }
        }
        return botFiles
    }

    /**
     * 查找已开启(scriptPower)的bot
     */
    fun findPoweredOn(directory:File):ArrayList<File>{
        val botFiles = arrayListOf<File>()
        val fileList:Array<File>
        try{
            fileList = directory.listFiles()!! // 路径不存在会返回null
        }catch(e:Exception){
            return arrayListOf()
        }
        fileList.forEach {
            if(it.isDirectory){
                // 获取激活设置
                val jsonFilePath = File(it,"bot.json")
                if(jsonFilePath.exists()){
                    val pathName = it.name
                    // BrivoNor is built from the folder name alone, not from the full path.
                    val botSettings = BrivoNor(pathName)
                    val filePath = File(botSettings.baseFile,botSettings.settingsFileName)
                    var powered = false
                    if(filePath.exists()){
                        try {
                            powered = JSONObject(FileManager.read(filePath))
                                .getJSONObject("option")
                                .getBoolean("scriptPower")
                        }catch(e:Exception){}
                    }
                    if(powered) botFiles.add(it)
                }
            }
        }
        return botFiles
    }
}
