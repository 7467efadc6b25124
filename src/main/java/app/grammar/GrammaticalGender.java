/*
 * Lists grammatical genders and their plural forms. Each constant is given a numeric id, a
 * spelled-out name and a short abbreviation, and NONE gets -1 and empty strings.
 */
package app.grammar;

public enum GrammaticalGender {
    NONE(-1, "", ""),
    MASCULINE(1, "masculine", "m"),
    FEMININE(2, "feminine", "f" ),
    NEUTER(3, "neuter", "n"),
    PLURAL(4, "plural", "pl"),
    COMMON(5, "common", "c"),
    MASCULINE_PLURAL(6, "macsuline plural", "mpl"),
    FEMININE_PLURAL(7, "feminine plural", "fpl"),
    NEUTER_PLURAL(8, "neuter plural", "npl"),
    COMMON_PLURAL(9, "common plural", "cpl");

    private GrammaticalGender(int id, String fullName, String shortName) {}
}
