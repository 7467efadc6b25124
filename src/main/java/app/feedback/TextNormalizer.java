package app.feedback;

import java.text.Normalizer;
import java.util.regex.Pattern;

import app.logging.AppUtils;

/**
 * Folds text to lowercase NFD without combining marks so that accented and plain forms can be
 * compared.
 */
public final class TextNormalizer {

    public static final TextNormalizer EMPTY_INSTANCE;
    public static final Pattern MARKS;

    static {
        EMPTY_INSTANCE = null;
        // Combining marks, which NFD splits off their letters; normalize strips them.
        MARKS = Pattern.compile("\\p{M}+|\\p{InCombiningDiacriticalMarks}+");
    }

    public static final String normalize(final String str) {
        // Empty input, and any failure inside normalization, both give "" and never null.
        if (AppUtils.isEmpty(str)) {
            return "";
        }
        String normalized;
        try {
            normalized = Normalizer.normalize(str, Normalizer.Form.NFD);
            normalized = MARKS.matcher(normalized).replaceAll("");
            normalized = normalized.toLowerCase();
            return normalized;
        } catch (Exception error) {
            return "";
        }

    }
}
