package e4

import android.os.Build
import java.io.File

/** Hex digit tables for ByteArray.toHex in hide/NekoMaid.kt. */
val hexDigitsLower = "0123456789abcdef".toCharArray()
val hexDigitsUpper = "0123456789ABCDEF".toCharArray()

/** True when a su binary or a superuser app lies in one of the usual places. */
fun hasRootArtifact(): Boolean = listOf(
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/bin/su",
    "/data/local/xbin/su", "/system/app/SuperSU.apk"
).any { File(it).exists() }

/** True when the system is signed with test keys. */
fun hasRootSignature(): Boolean = Build.TAGS?.contains("test-keys") == true
