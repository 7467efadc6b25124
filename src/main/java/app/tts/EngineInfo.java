/*
 * Value holder for a text-to-speech engine, made of its package name and display name. equals
 * compares both fields with Objects.equals, so two nulls count as equal. hashCode combines the
 * same two fields, which keeps it consistent with equals. Both fields are public and mutable, so
 * changing one while the object is in a hash-based collection leaves it filed under its old hash.
 */
package app.tts;

import java.util.Objects;

public final class EngineInfo {
    public CharSequence packageName;
    public CharSequence engineName;

    public EngineInfo(CharSequence ttsPackage, CharSequence ttsName) {
        super();
        this.packageName = ttsPackage;
        this.engineName = ttsName;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EngineInfo) {
                EngineInfo other = (EngineInfo)o;
                return Objects.equals(this.packageName, other.packageName) && Objects.equals(this.engineName, other.engineName);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        CharSequence packageName = this.packageName;
        // The result is 31 times the package hash plus the engine hash. When both are null it is
        // 0, and with hashes 2 and 5 it is 31 * 2 + 5 = 67.
        int result = (packageName != null ? packageName.hashCode() : 0) * 31;
        CharSequence engineName = this.engineName;
        return result + (engineName != null ? engineName.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TtsPackage(ttsPackage=");
        builder.append(this.packageName);
        builder.append(", ttsName=");
        builder.append(this.engineName);
        builder.append(")");
        return builder.toString();
    }
}
