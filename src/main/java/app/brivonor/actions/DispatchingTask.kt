package app.brivonor.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.savedStateHandlesVM
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner

import app.editor.listeners.DispatchFunction1
import app.state.SavedStateSaver

import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.ExifUtils
import coil.decode.ResourceMetadata
import coil.decode.isRotated
import coil.decode.isSwapped
import coil.size.isOriginal
import coil.util.toPx
import coil.util.toSoftware

import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.service.RenleTorQuick

import java.io.File

import kotlin.reflect.KType
import kotlin.ranges.coerceAtMost
import kotlin.math.roundToInt
import kotlin.time.AbstractLongTimeSource

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.hashCodeImpl

import okio.buffer

/**
 * Each index picks one action on data, which must be of the type that branch casts to or a
 * ClassCastException is thrown; indexes not listed fall to the last branch.
 */
@Suppress("UNCHECKED_CAST")
class DispatchingTask(val data: Any?, val index: Int): () -> Any? {
    override operator fun invoke(): Any? {
        return when (index) {
            // A null data does nothing here; the nested task's result is dropped and Unit is
            // returned.
            0 -> {
                (data as DispatchingTask?)?.invoke()
                Unit
            }
            19 -> data
            16 -> (data as BooleanArray).iterator()
            2 -> PublicSettings.provideValue(data as PublicSettings)
            3 -> (data as RenleTorQuick).getSharedPreferences("publicSettings", 0)
            4 -> {
                (data as ComponentActivity).reportFullyDrawn()
                null
            }
            9 -> (data as NavBackStackEntry).impl.savedStateHandle
            15 -> (data as FloatArray).iterator()
            13 -> (data as DoubleArray).iterator()
            14 -> (data as CharArray).iterator()
            20 -> (data as CharSequence).iterator()
            18 -> (data as Iterable<*>).iterator()
            17 -> (data as Array<*>).iterator()


            7 -> {
                val precheckOptions = BitmapFactory.Options()
                val decoder = data as BitmapFactoryDecoder
                val imageSource = decoder.source
                val countingReader = BitmapFactoryDecoder.ExceptionCatchingSource(imageSource.source())
                val countingBufferedReader = countingReader.buffer()

                // Decode the bounds of the image.
                precheckOptions.inJustDecodeBounds = true
                // peek() reads ahead without consuming, so the same buffer is read again for EXIF
                // and for the full decode.
                BitmapFactory.decodeStream(countingBufferedReader.peek().inputStream(), null, precheckOptions)
                // Rethrow any read error the wrapping source recorded while BitmapFactory was
                // reading.
                countingReader.exception?.let { throw it }
                precheckOptions.inJustDecodeBounds = false

                // Read the EXIF data from the same buffered source.
                val exif = ExifUtils.getExifData(precheckOptions.outMimeType, countingBufferedReader, decoder.exifOrientationPolicy)
                countingReader.exception?.let { throw it }

                precheckOptions.inMutable = false
                if (decoder.options.colorSpace != null) precheckOptions.inPreferredColorSpace = decoder.options.colorSpace
                precheckOptions.inPremultiplied = decoder.options.premultipliedAlpha

                // Flipped or rotated images get a software config so the reverse transform can
                // redraw them; RGB_565 is chosen only for JPEGs requested as ARGB_8888 with
                // allowRgb565 set.
                val config = decoder.options.config
                    .let { if (exif.isFlipped || exif.isRotated) it.toSoftware() else it }
                    .let {
                        if (decoder.options.allowRgb565 && it == Bitmap.Config.ARGB_8888 && precheckOptions.outMimeType == "image/jpeg") {
                            Bitmap.Config.RGB_565
                        } else {
                            it
                        }
                    }
                // A source already in RGBA_F16 stays in F16 unless a hardware bitmap was
                // requested.
                precheckOptions.inPreferredConfig = if (precheckOptions.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                    Bitmap.Config.RGBA_F16
                } else {
                    config
                }

                val metadata = imageSource.metadata
                // Resources at original size are scaled by their own density against the screen
                // density, with no sampling.
                if (metadata is ResourceMetadata
                    && decoder.options.size.isOriginal
                ) {
                    // Decode the image using the density of the resource.
                    precheckOptions.inSampleSize = 1
                    precheckOptions.inScaled = true
                    precheckOptions.inDensity = metadata.density
                    precheckOptions.inTargetDensity = decoder.options.context.resources.displayMetrics.densityDpi
                } else if (precheckOptions.outWidth > 0 && precheckOptions.outHeight > 0) {
                    // Decode the image with sampling and scaling.
                    val outWidth = if (exif.isSwapped) precheckOptions.outHeight else precheckOptions.outWidth
                    val outHeight = if (exif.isSwapped) precheckOptions.outWidth else precheckOptions.outHeight

                    val dstWidth = if (decoder.options.size.isOriginal) outWidth else decoder.options.size.width.toPx(decoder.options.scale)
                    val dstHeight = if (decoder.options.size.isOriginal) outHeight else decoder.options.size.height.toPx(decoder.options.scale)

                    // For example, a 4000x3000 source with a 1000x750 target gives a sample size
                    // of 4.
                    precheckOptions.inSampleSize = DecodeUtils.calculateInSampleSize(
                        srcWidth = outWidth,
                        srcHeight = outHeight,
                        dstWidth = dstWidth,
                        dstHeight = dstHeight,
                        scale = decoder.options.scale
                    )

                    // The multiplier is computed on the already-sampled size, so it only covers
                    // what sampling left over.
                    val scale = DecodeUtils.computeSizeMultiplier(
                        srcWidth = outWidth / precheckOptions.inSampleSize.toDouble(),
                        srcHeight = outHeight / precheckOptions.inSampleSize.toDouble(),
                        dstWidth = dstWidth.toDouble(),
                        dstHeight = dstHeight.toDouble(),
                        scale = decoder.options.scale
                    ).let { if (decoder.options.allowInexactSize) it.coerceAtMost(1.0) else it }
                    precheckOptions.inScaled = scale != 1.0
                    // BitmapFactory scales by inTargetDensity / inDensity; fixing one side at
                    // Int.MAX_VALUE keeps the ratio precise, e.g. scale 0.5 gives 1073741824 /
                    // 2147483647.
                    if (precheckOptions.inScaled) {
                        if (scale > 1) {
                            precheckOptions.inDensity = (Int.MAX_VALUE / scale).roundToInt()
                            precheckOptions.inTargetDensity = Int.MAX_VALUE
                        } else {
                            precheckOptions.inDensity = Int.MAX_VALUE
                            precheckOptions.inTargetDensity = (Int.MAX_VALUE * scale).roundToInt()
                        }
                    }
                } else {
                    // If we failed to read the image's dimensions, decode the image without sampling.
                    precheckOptions.inSampleSize = 1
                    precheckOptions.inScaled = false
                }

                // use closes the source once this second decode finishes.
                val bitmap = countingBufferedReader.use { bufferedSource ->
                    BitmapFactory.decodeStream(bufferedSource.inputStream(), null, precheckOptions)
                }
                countingReader.exception?.let { exception -> throw exception }
                bitmap ?: error("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")

                // Setting the bitmap to screen density keeps the drawable from being rescaled
                // again.
                bitmap.density = decoder.options.context.resources.displayMetrics.densityDpi
                val result = ExifUtils.reverseTransformations(bitmap, exif)
                // isSampled is true whenever sampling or density scaling changed the size.
                DecodeResult(
                    drawable = BitmapDrawable(decoder.options.context.resources, result),
                    isSampled = precheckOptions.inSampleSize > 1 || precheckOptions.inScaled
                )
            }
            5 -> {
                (data as CoroutineLiveData<*>).blockRunner = null
                Unit
            }
            24 -> (data as SavedStateRegistryOwner).let { owner ->
                owner.lifecycle.addObserver(Recreator(owner))
            }
            // A polymorphic descriptor with no element descriptors, tied to the serializer's base
            // class.
            22 -> {
                val serializer = data as PolymorphicSerializer<*>
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    *emptyArray<SerialDescriptor>(),
                    builder = DispatchFunction1(serializer, 18) as ClassSerialDescriptorBuilder.() -> Unit
                ).withContext(serializer.baseClass)
            }
            21 -> (data as AbstractLongTimeSource).read()
            6 -> (data as ViewModelStoreOwner).savedStateHandlesVM

            8 -> (data as File)
            1 -> (data as LinearLayoutCompat).setVisibility(View.GONE)
            12 -> NavDeepLink.Builder().setUriPattern(data as String).build()
            // A fragment not yet attached has no context, so creation fails early here.
            10 -> (data as NavHostFragment).let { fragment ->
                val ctx = fragment.context
                    ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                NavHostController(ctx).apply {
                    setLifecycleOwner(fragment)
                    setViewModelStore(fragment.viewModelStore)
                    fragment.onCreateNavHostController(this)
                    // State is restored before its provider is registered, under the same key, so
                    // a recreated fragment gets its back stack back.
                    fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")?.let { restoreState(it) }
                    fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState", SavedStateSaver(this, 3))
                    (fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId"))?.let { savedState ->
                        fragment.graphId = savedState.getInt("android-support-nav:fragment:graphId")
                    }
                    fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId", SavedStateSaver(fragment, 4))
                    // A graph id restored from saved state wins over the arguments; 0 means no
                    // graph, and then no graph is set at all.
                    if (fragment.graphId != 0) {
                        setGraph(fragment.graphId)
                    } else {
                        val graphId = fragment.arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                        val startDestinationArgs = fragment.arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                        if (graphId != 0) {
                            setGraph(graphId, startDestinationArgs)
                        }
                    }
                }
            }
            11 -> {
                (data as () -> Any?).invoke()
                Unit
            }
            // Only the first element is read; an empty list throws.
            23 -> ((data as ArrayList<*>)[0] as KType).classifier

            else -> (data as SerialDescriptorImpl).hashCodeImpl(data.typeParametersDescriptors)
        }
    }
}
