/*
 * Enumerates eight languages, each pairing a numeric id with a locale built from a language tag
 * and a country, a string resource for its label and a sample sentence. The id also serves as the
 * Language code, so fromId and fromCode resolve the same way. Tag and name are not stored but
 * derived from the locale. getName asks the locale for its English display name, so it does not
 * follow the device language.
 */
package app.language;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.grammar.Language;

import java.util.Locale;

/**
 * The languages the phrasebook knows. The id is the one stored in the database and in the
 * language preferences; the code is the same number.
 */
public enum LanguageCode implements Language {
    ENG(1, "en", "GB", R.string.english_language, "Hello! How are you?"),
    RUS(2, "ru", "RU", R.string.russian_language, "Привет! Как дела?"),
    SPA(3, "es", "ES", R.string.spanish_language, "¡Hola! ¿Cómo estás?"),
    POR(4, "pt", "PT", R.string.portugal_language, "Olá! Como estás?"),
    POL(5, "pl", "PL", R.string.poland_language, "Cześć! Jak się masz?"),
    ITA(6, "it", "IT", R.string.italian_language, "Ciao! Come stai?"),
    GER(7, "de", "DE", R.string.german_language, "Hallo! Wie geht es dir?"),
    FRE(8, "fr", "FR", R.string.french_language, "Bonjour ! Comment ça va ?");

    public final int id;
    public final Integer resId;
    private final Locale locale;
    private final String sampleText;

    LanguageCode(int id, String tag, String country, int resId, String sampleText) {
        this.id = id;
        this.resId = resId;
        this.locale = new Locale(tag, country);
        this.sampleText = sampleText;
    }

    /** Returns null for an unknown id. */
    public static LanguageCode fromId(int id) {
        // Linear scan over the eight constants. Ids in the table above are distinct, so at most
        // one matches; any other id, including 0 or a negative one, falls through to null.
        for (LanguageCode code : values()) {
            if (code.id == id) {
                return code;
            }
        }
        return null;
    }

    public static LanguageCode fromCode(int code) {
        return fromId(code);
    }

    public int getId() {
        return id;
    }

    @Override
    public int getCode() {
        return id;
    }

    @Override
    public String getTag() {
        // Gives the tag part of the locale, e.g. "de" for GER, without the country.
        return locale.getLanguage();
    }

    @Override
    public String getName() {
        // With Locale.ENGLISH as the display locale, GER yields "German" whatever the device
        // language is.
        return locale.getDisplayLanguage(Locale.ENGLISH);
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    public Locale toLocale() {
        return locale;
    }

    public Locale getLocaleForTTS() {
        return locale;
    }

    public String getSampleText() {
        return sampleText;
    }
}
