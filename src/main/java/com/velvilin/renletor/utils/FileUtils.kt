/*
 * Reads, writes, creates and deletes files by path string through NIO, with operator shortcuts
 * such as FileUtils[path] to read and FileUtils[path] = text to write. Text is decoded and encoded
 * in the platform default charset. Each method catches exceptions, passes the message to Rhino's
 * Context.reportError and returns a fallback.
 */
package com.velvilin.renletor.utils

import com.velvilin.renletor.utils.misc.Closer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import org.mozilla.javascript.Context

// 文件
object FileUtils {
    operator fun get(path: String, defaultValue: String? = null): String? = read(path, defaultValue)
    /**
     * FileUtils - path deletes and FileUtils..path creates.
     */
    operator fun minus(path: String): Boolean = delete(path)
    operator fun rangeTo(path: String): Boolean? = create(path)
    operator fun set(path: String, value: String): String? = write(path, value)

    /**
     * 读取文件里的全部内容
     * @param path 文件路径
     * @param defaultValue 失败时返回的默认值
     */
    fun read(path: String, defaultValue: String? = null): String? {
        try {
            val file = Paths.get(path)
            if (Files.notExists(file)) {
                return defaultValue
            }
            val channel = FileChannel.open(file, StandardOpenOption.READ)
            // The buffer is sized from the file length as an Int and filled by a single read call.
            val buf = ByteBuffer.allocateDirect(Files.size(file).toInt())
            channel.read(buf)
            buf.flip()
            val data = Charset.defaultCharset().decode(buf)
            val result = data?.toString() ?: defaultValue
            Closer.closeSilently(channel)
            return result
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
        return defaultValue
    }

    /**
     * 写入文件
     * @param path 文件路径
     * @param value 要写入的值
     * @param append 内容末尾接入还是覆盖重写
     *
     * 值会被返回当写入成功的时候，写入失败或者权限不足等因素造成出错的时候
     * 将会抛出错误
     */
    fun write(path: String, value: String, append: Boolean = false): String? {
        try {
            val file = Paths.get(path)
            if (Files.notExists(file)) {
                // Parent directories are made only when the file itself is missing.
                Files.createDirectories(file.parent)
            }
            val tag = if (append) StandardOpenOption.APPEND else StandardOpenOption.WRITE
            val channel = FileChannel.open(file, StandardOpenOption.CREATE, tag)
            if (!append) {
                // Overwrite mode clears old content first, so shorter text leaves no trailing old
                // bytes.
                channel.truncate(0)
            }
            val buf = Charset.defaultCharset().encode(value)
            channel.write(buf)
            // After the write, the position sits at the limit; flip rewinds it so the same bytes
            // decode back into the returned text.
            buf.flip()
            Closer.closeSilently(channel)
            return Charset.defaultCharset().decode(buf).toString()
        } catch (e: Exception) {
            Context.reportError(e.toString())
            return null
        }
    }

    /**
     * 删除文件
     */
    fun delete(path: String): Boolean {
        try {
            // True only when a file existed and was removed.
            return Files.deleteIfExists(Paths.get(path))
        } catch (e: Exception) {
            Context.reportError(e.toString())
            return false
        }
    }

    /**
     * 创建文件
     */
    fun create(path: String): Boolean? {
        try {
            Paths.get(path).also {
                Files.createDirectories(it.parent)
                // Throws if the file already exists, in which case create returns null rather than
                // false.
                Files.createFile(it)
            }
            return true
        } catch (e: Exception) {
            Context.reportError(e.toString())
            return null
        }
    }
}
