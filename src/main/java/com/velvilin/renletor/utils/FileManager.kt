/*
 * Reads and writes whole files as text: read returns the full contents, write replaces them and
 * append adds to the end, each closing its stream through use.
 */
package com.velvilin.renletor.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

object FileManager {

    // 读取
    fun read(file: File): String? {
        // An empty path yields null instead of opening a stream.
        return if (file.path.isEmpty()) {
            null
        } else {
            FileInputStream(file).bufferedReader().use { it.readText() }
        }
    }

    // 将指定文字写入文件
    fun write(file: File, text: String) {
        OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use { it.write(text) }
    }

    // 将指定文字附加到文件末尾
    @Throws(IOException::class)
    fun append(file: File, text: String) {
        OutputStreamWriter(FileOutputStream(file, true), Charsets.UTF_8).use { it.append(text) }
    }
}
