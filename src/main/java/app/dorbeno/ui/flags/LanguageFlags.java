/*
 * Looks up the flag drawable and the display-name string for each supported language, keyed by
 * LanguageCode id. The static block fills the table once, and both lookups return null for a
 * language missing from it.
 */
package app.dorbeno.ui.flags;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.grammar.Language;
import app.language.LanguageCode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LanguageFlags {
    public static final LanguageFlags INSTANCE = null;

    /**
     * LinkedHashMap keeps the eight languages in the order they are put.
     */
    public static final Map<Integer, FlagInfo> flagsByLanguage = new LinkedHashMap<>();

    public static final class FlagInfo {
        public final int drawableId;
        public final int nameId;

        public FlagInfo(int drawableId, int nameId) {
            this.drawableId = drawableId;
            this.nameId = nameId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FlagInfo)) {
                return false;
            }
            FlagInfo other = (FlagInfo) o;
            return drawableId == other.drawableId && nameId == other.nameId;
        }

        @Override
        public int hashCode() {
            // Combines both ids, matching equals: drawable 3 and name 5 give 3*31+5 = 98.
            return drawableId * 31 + nameId;
        }

        @Override
        public String toString() {
            return "Info(drawableId=" + drawableId + ", nameId=" + nameId + ")";
        }
    }

    static {
        flagsByLanguage.put(LanguageCode.ENG.id, new FlagInfo(R.drawable.ic_flag_english, R.string.english_language));
        flagsByLanguage.put(LanguageCode.RUS.id, new FlagInfo(R.drawable.ic_flag_russian, R.string.russian_language));
        flagsByLanguage.put(LanguageCode.SPA.id, new FlagInfo(R.drawable.ic_flag_spanish, R.string.spanish_language));
        flagsByLanguage.put(LanguageCode.POR.id, new FlagInfo(R.drawable.ic_flag_portugal, R.string.portugal_language));
        flagsByLanguage.put(LanguageCode.POL.id, new FlagInfo(R.drawable.ic_flag_poland, R.string.poland_language));
        flagsByLanguage.put(LanguageCode.ITA.id, new FlagInfo(R.drawable.ic_flag_italian, R.string.italian_language));
        flagsByLanguage.put(LanguageCode.GER.id, new FlagInfo(R.drawable.ic_flag_german, R.string.german_language));
        flagsByLanguage.put(LanguageCode.FRE.id, new FlagInfo(R.drawable.ic_flag_french, R.string.french_language));
    }

    public static final Integer getFlagId(Language language) {
        // The cast requires a LanguageCode; any other Language implementation throws
        // ClassCastException before the lookup.
        FlagInfo fi = flagsByLanguage.get(((LanguageCode) language).id);
        // Returns a boxed Integer, so a missing language yields null rather than a default id.
        return fi != null ? fi.drawableId : null;
    }

    public static final FlagInfo getFlagInfo(Language language) {
        // Looks up by getCode, which must equal the LanguageCode id used as the key for an entry
        // to be found.
        return flagsByLanguage.get(language.getCode());
    }
}
