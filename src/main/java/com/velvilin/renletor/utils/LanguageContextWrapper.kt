/*
 * Builds a context whose resources use a chosen language. The legacy helpers read and set the
 * deprecated single Configuration.locale, while the newer ones use the first entry of the locale
 * list.
 */
package com.velvilin.renletor.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LanguageContextWrapper(base: Context?) : ContextWrapper(base) {

    companion object {
        @Suppress("deprecation")
        fun getSystemLocaleLegacy(config: Configuration?): Locale? {
            return config?.locale
        }

        @Suppress("deprecation")
        fun setSystemLocaleLegacy(config: Configuration?, locale: Locale?) {
            config?.locale = locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun getSystemLocale(config: Configuration?): Locale? {
            return config?.locales?.get(0)
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setSystemLocale(config: Configuration?, locale: Locale?) {
            config?.setLocale(locale)
        }

        fun wrap(base: Context?, locale: Locale?): LanguageContextWrapper {
            var contextWrapperLocale = locale
            val baseConfig: Configuration? = base?.resources?.configuration
            val currentLocale = getSystemLocale(baseConfig)

            // A change happens only when the language differs. The locale is reduced to its
            // language, so ko-KR becomes ko, and both the JVM default and the base configuration
            // object are changed in place.
            if (contextWrapperLocale != null && currentLocale?.language != contextWrapperLocale.language) {
                contextWrapperLocale = Locale(contextWrapperLocale.language)
                Locale.setDefault(contextWrapperLocale)
                setSystemLocale(baseConfig, contextWrapperLocale)
            }
            // A null base gives a wrapper whose base context is null.
            val context = base?.createConfigurationContext(baseConfig!!)
            return LanguageContextWrapper(context)
        }
    }
}
