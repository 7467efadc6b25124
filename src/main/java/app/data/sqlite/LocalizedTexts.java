/*
 * Holds up to four text variants of one phrase and compares them field by field.
 */
package app.data.sqlite;

import android.text.TextUtils;

public class LocalizedTexts {

    public String primary;
    public String secondary;
    public String tertiary;
    public String quaternary;

    public LocalizedTexts() {
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (LocalizedTexts.class != obj.getClass())
            return false;
        LocalizedTexts other = (LocalizedTexts) obj;
        // TextUtils.equals treats two nulls as equal, so unset fields match.
        return (TextUtils.equals(this.primary, other.primary))
            && (TextUtils.equals(this.secondary, other.secondary))
            && (TextUtils.equals(this.tertiary, other.tertiary))
            && (TextUtils.equals(this.quaternary, other.quaternary));
    }

    @Override
    public int hashCode() {
        // Null fields concatenate as "null": primary "a" with the rest unset hashes the string
        // "anullnullnull". Equal objects give equal strings, so their hashes agree.
        String strHash = this.primary + this.secondary + this.tertiary + this.quaternary;
        return strHash.hashCode();
    }

}
