/*
 * Describes a language by id, numeric code, tag, display name, locale and sample text.
 */
package app.grammar;

import java.util.Locale;

public interface Language {
    int getId();
    String getSampleText();
    int getCode();
    String getTag();
    String getName();
    Locale getLocale();
}
