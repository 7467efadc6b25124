/*
 * Two genders with stable numeric types, MAN being 0 and WOMAN 1. The companion holder is empty.
 */
package app.operation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Gender {
    MAN(0),
    WOMAN(1);

    public static final CompanionHolder COMPANION = new CompanionHolder(null);
    public final int type;

    private Gender(int type_) {
        this.type = type_;
    }

    public static final class CompanionHolder {
        public CompanionHolder(DefaultConstructorMarker marker) {
        }
    }
}
