/*
 * Stores app settings in preferences under keys named after the SettingKey constants, used through
 * one lazily created instance. Default TTS voices per language are kept as a single string set of
 * "language|voice" entries. defaultVoiceKeys parses that set into a map, and setDefaultTtsVoice
 * merges one change into the map and rewrites the whole set.
 */
package app.dorbeno.ui.flags

import app.language.LanguageCode
import app.logging.AppUtils
import app.logging.LogHelper
import app.logging.Preferences

class AppSettings : Preferences<AppSettings.SettingKey?>() {
    /**
     * Each constant may carry a default value; constants given none default to null.
     */
    enum class SettingKey(defaultValue: Any? = null) : Preferences.Key {
        LIKE_US_WANT_TO_SHOW,
        LIKE_US_COUNTER,
        LIKE_US_LAST_DATE,
        LIKE_US_HAS_BEEN_SHOWED,
        LIKE_US_WANT_TO_SHOW_SECOND_TRY,
        LAST_VERSION_CODE,
        NATIVE_LANGUAGE_ID(LanguageCode.RUS.id),
        TARGET_LANGUAGE_ID(LanguageCode.ENG.id),
        LANGUAGE_DIRECTION(false),
        LANGUAGES_WERE_SETUP, INITIAL_VERSION, KEY_FUNCTORS, TTS_PACKAGE, TTS_SPEECH_RATE, DEFAULT_TTS_VOICES, GENDER(
            0
        ),
        AUTOMATIC_PRONUNCIATION_AFTER_PHRASE_OPENING(true);

        val defaultValue: Any?
        override fun getKey(): String {
            // Stored keys are the constant names, so renaming a constant stops reading values
            // saved under the old name.
            return name
        }

        init {
            this.defaultValue = defaultValue
        }
    }

    val defaultVoiceKeys: MutableMap<Int, String?>
        get() {
            val result: MutableMap<Int, String?> = LinkedHashMap<Int, String?>()
            // With no stored entry the returned map is empty.
            if (lazyInstance.value.contains(SettingKey.DEFAULT_TTS_VOICES)) {
                val def: Set<String>? = Preferences.defaultStringSet
                val values: Set<String>? = lazyInstance.value.preferences.getStringSet(
                    SettingKey.DEFAULT_TTS_VOICES.getKey(),
                    (if (def != null) def else HashSet<String>()) as MutableSet<String>
                )
                try {
                    for (it in values!!) {
                        // An entry like "2|voiceA" maps 2 to voiceA; trailing empty pieces are
                        // dropped, so "2|" yields one piece and the size check skips it.
                        val value: Array<String> =
                            it.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (value.size == 2) {
                            result.put(value[0].toInt(), value[1])
                        }
                    }
                } catch (ex: Exception) {
                    LogHelper.logException("getDefaultVoiceKeys", ex)
                }
            }
            return result
        }

    fun setDefaultTtsVoice(lang: Int, voiceKey: String) {
        // Blank voice keys leave the stored set unchanged.
        if (!AppUtils.isBlank(voiceKey)) {
            val currentValues: MutableMap<Int, String?> = this.defaultVoiceKeys
            val newValues: MutableSet<String?> = LinkedHashSet<String?>()
            currentValues.put(lang, voiceKey)
            for (key in currentValues.keys) {
                newValues.add(
                    java.lang.String.format("%d|%s", key, currentValues.get(key))
                )
            }
            // The whole set is replaced and written synchronously with commit.
            lazyInstance.value.preferences.edit().putStringSet(SettingKey.DEFAULT_TTS_VOICES.getKey(), newValues)
                .commit()
        }
    }

    val ttsPackage: String?
        get() {
            val key = SettingKey.TTS_PACKAGE
            // Returns an empty string when no package has been stored.
            return preferences.getString(key.name, "")
        }

    companion object {
        /**
         * lazy initializes under synchronization by default, so concurrent first calls still share
         * one instance.
         */
        private val lazyInstance = lazy { AppSettings() }
        fun getInstance(): AppSettings {
            return lazyInstance.value
        }
    }
}
