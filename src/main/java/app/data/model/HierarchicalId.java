/*
 * Holds a three-part numeric id, works out its level from which trailing parts are zero, and
 * converts it to and from dotted text. The constructor and both parsers set the fields through
 * setValues, so level stays in step with them. Equality and hashing use only the three parts.
 */
package app.data.model;

/** Identifier of a phrase or topic in "major.minor.patch" form.
 * level is 1 when all parts are zero, 2 when minor and patch are zero,
 * 3 when only patch is zero and 4 otherwise.
 */
public class HierarchicalId {
    public int level;

    public int major;

    public int minor;

    public int patch;

    /**
     * Writing major, minor or patch directly skips this method and leaves level stale, because
     * level is only recomputed here.
     */
    public void setValues(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        this.level = 4;

        // Example: 5.0.0 fails the first test and passes the second, giving level 2; 5.2.0 gives
        // 3, and 5.2.7 keeps 4.
        if (major == 0 && minor == 0 && patch == 0) {
            this.level = 1;
        }
        else if (minor == 0 && patch == 0) {
            this.level = 2;
        }
        else if (patch == 0) {
            this.level = 3;
        }
    }



    public HierarchicalId(int major, int minor, int patch) {
        setValues(major, minor, patch);
    }

    /**
     * All three parts are parsed before setValues runs, so any non-number leaves the old values in
     * place and returns false. Split drops trailing empty parts, so "1.2." yields two parts and is
     * rejected. A null string throws from split, which sits outside the try.
     */
    public boolean parseFrom(String s) {
        String[] parts = s.split("\\.");
        boolean result = false;
        if (parts.length == 3) {
            try {
                setValues(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Unlike parseFrom, this reports no failure: text without exactly three numeric parts yields
     * 0.0.0 with level 1.
     */
    public static HierarchicalId fromString(String s) {
        HierarchicalId result = new HierarchicalId(0,0,0);

        String[] parts = s.split("\\.");
        if (parts.length == 3) {
            try {
                result.setValues(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
            } catch (Exception e) {

            }
        }
        return result;
    }

    public boolean sameIdAs(HierarchicalId other) {
        return (this.major == other.major)
            && (this.minor == other.minor)
            && (this.patch == other.patch);

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (HierarchicalId.class != obj.getClass())
            return false;
        HierarchicalId other = (HierarchicalId) obj;
        return (this.major == other.major)
            && (this.minor == other.minor)
            && (this.patch == other.patch);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + patch;
        return result;
    }

    @Override
    public String toString() {
        String result = "";
        // Level 1 falls to the default case and prints 0.0.0. Level 2 prints "3." and level 3
        // prints "3.1.", each with a trailing dot.
        switch (level) {
            case 2:
                result = String.format("%d.", major);
                break;
            case 3:
                result = String.format("%d.%d.", major, minor);
                break;
            default:
            case 4:
                result = String.format("%d.%d.%d", major, minor, patch);
                break;
        }
        return result;
    }


}
