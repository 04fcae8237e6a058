/*
 * Renders screen content to PNG files under a RenleTor folder in the public Pictures directory,
 * each named by the current time in milliseconds. RecyclerView capture binds each adapter item
 * into a new off-screen view holder and measures it at the list's width. It collects the
 * drawing-cache bitmaps in an LruCache keyed by position, then stacks them top to bottom into one
 * tall bitmap. Activity and plain View capture take a drawing cache directly. Each path creates
 * the folder if it is missing and prints caught file errors instead of passing them on.
 */
package com.velvilin.renletor.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.util.LruCache
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object CaptureUtil {

    private val renleTorDirectory = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "RenleTor"
    ).absolutePath

    /**
     * Captures every item. A null view or an empty adapter returns without writing a file, while a
     * null adapter throws at the !! below.
     */
    fun captureRecyclerView(view: RecyclerView?, bgColor: Int) {
        if (view == null) {
            return
        }
        val adapter = view.adapter!!
        if (adapter.itemCount == 0) {
            return
        }
        saveRecyclerView(view, bgColor, 0, adapter.itemCount - 1)
    }


    /**
     * Captures an inclusive range of positions, which may be given in either order. The positions
     * are not checked against itemCount here.
     */
    fun captureRecyclerView(
        view: RecyclerView?,
        bgColor: Int,
        startPosition: Int,
        endPosition: Int
    ) {
        if (view == null) {
            return
        }
        saveRecyclerView(view, bgColor, startPosition, endPosition)
    }


    private fun saveRecyclerView(
        view: RecyclerView,
        bgColor: Int,
        startPosition: Int,
        endPosition: Int
    ) {
        val adapter = view.adapter
        val bitmap: Bitmap? = if (adapter != null) {
            var realEndPostion = endPosition
            var realStartPosition = startPosition
            // Swapping makes the loop run from low to high, e.g. start 5 and end 2 capture
            // positions 2 through 5.
            if (realStartPosition > realEndPostion) {
                val temp = realEndPostion
                realEndPostion = realStartPosition
                realStartPosition = temp
            }
            val height = 0

            val paint = Paint()
            // One eighth of the heap limit in kilobytes, e.g. a 262144 KB maxMemory gives 32768.
            // Without a sizeOf override, the LruCache counts entries, so this value caps the
            // number of cached item bitmaps.
            val cacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
            val bitmapCache = LruCache<String, Bitmap?>(cacheSize)

            var totalHeight = 0
            for (i in realStartPosition..realEndPostion) {
                // Each item gets a fresh holder rather than an on-screen one, so items scrolled
                // out of view are rendered too.
                val holder = adapter.createViewHolder(view, adapter.getItemViewType(i))
                adapter.onBindViewHolder(holder, i)
                // Width is forced to the RecyclerView's width and height is left unconstrained, so
                // each item takes its natural height.
                holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        view.width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )

                holder.itemView.layout(
                    0,
                    0,
                    holder.itemView.measuredWidth,
                    holder.itemView.measuredHeight
                )

                holder.itemView.isDrawingCacheEnabled = true
                holder.itemView.buildDrawingCache()
                if (bgColor != 0) {
                    holder.itemView.setBackgroundColor(bgColor)
                }
                val drawingCache = holder.itemView.drawingCache
                if (drawingCache != null) {
                    // If an item's drawing cache is null, nothing is drawn for it, but its height
                    // still counts in totalHeight. That space stays white at the bottom of the
                    // result.
                    bitmapCache.put(i.toString(), drawingCache)
                }
                totalHeight += holder.itemView.measuredHeight
            }

            val bigBitmap = Bitmap.createBitmap(
                view.measuredWidth,
                totalHeight,
                Bitmap.Config.ARGB_8888
            )
            val bigCanvas = Canvas(bigBitmap)
            // The white fill shows wherever no item bitmap is drawn.
            bigCanvas.drawColor(Color.WHITE)

            var iHeight = height
            var i = 0
            val iLen: Int = realEndPostion - realStartPosition
            while (i <= iLen) {
                // cache keys are adapter positions, starting at realStartPosition
                val bitmap = bitmapCache[(realStartPosition + i).toString()]
                if (bitmap != null) {
                    bigCanvas.drawBitmap(bitmap, 0f, iHeight.toFloat(), paint)
                    iHeight += bitmap.height
                    // Each item bitmap is recycled right after it is drawn, because it is not used
                    // again.
                    bitmap.recycle()
                }
                i++
            }
            bigBitmap
        } else {
            null
        }

        var output: FileOutputStream? = null
        val fileDirectory = renleTorDirectory
        val file = File(fileDirectory)
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileName = fileDirectory + "/" + System.currentTimeMillis() + ".png"
        val imageFile = File(fileName)
        try {
            imageFile.createNewFile()
            output = FileOutputStream(imageFile)
            // When there is no adapter, the bitmap is null. The !! then throws, the Exception
            // handler catches it, and the file created just above stays in place.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, output)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
        try {
            // Closed outside the first try, so this also runs after a compress failure. output is
            // null if the stream never opened.
            output?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun captureActivity(context: Activity?) {
        if (context != null) {
            val view = context.window.decorView.rootView
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val b1 = view.drawingCache
            val loc = IntArray(2)
            // The crop starts at the root view's position in its window and spans the view's width
            // and height, cutting that region out of the drawing cache.
            view.getLocationInWindow(loc)
            val b = Bitmap.createBitmap(
                b1,
                loc[0],
                loc[1],
                view.width,
                view.height,
                null,
                false
            )
            var output: FileOutputStream? = null
            val fileDirectory = renleTorDirectory
            val file = File(fileDirectory)
            if (!file.exists()) {
                file.mkdirs()
            }
            val fileName = fileDirectory + "/" + System.currentTimeMillis() + ".png"
            val imageFile = File(fileName)
            try {
                imageFile.createNewFile()
                output = FileOutputStream(imageFile)
                b.compress(Bitmap.CompressFormat.PNG, 100, output)
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Unlike captureActivity, this does not enable the drawing cache first, and it catches only
     * FileNotFoundException.
     */
    fun captureView(view: View) {
        view.buildDrawingCache()
        val b1 = view.drawingCache

        val fileDirectory = renleTorDirectory
        val file = File(fileDirectory)
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileName = fileDirectory + "/" + System.currentTimeMillis() + ".png"
        val imageFile = File(fileName)
        try {
            val output = FileOutputStream(imageFile)
            b1.compress(Bitmap.CompressFormat.PNG, 100, output)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }
}
