/*
 * Turns a boolean profile setting into an enable or disable label from string resources.
 */
package app.dorbeno.ui.flags;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.StringResources;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProfileBooleanLabels {

    public static final ProfileBooleanLabels INSTANCE = new ProfileBooleanLabels();

    /**
     * The static block fills both true and false, so get never misses.
     */
    public static final Map<Boolean, Info> labels = new LinkedHashMap<>();

    public static final class Info {
        public final int nameId;

        public Info(int nameId) {
            this.nameId = nameId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Info)) {
                return false;
            }
            return nameId == ((Info) o).nameId;
        }

        @Override
        public int hashCode() {
            // The hash is the resource id itself, which matches equals on nameId.
            return nameId;
        }

        @Override
        public String toString() {
            return "Info(nameId=" + nameId + ")";
        }
    }

    static {
        labels.put(true, new Info(R.string.profile_boolean_enable));
        labels.put(false, new Info(R.string.profile_boolean_disable));
    }

    public final CharSequence getLabel(boolean value) {
        // The boolean is boxed to look up its entry; the resolved string falls back to empty when
        // the resource lookup returns null.
        String label = StringResources.getInstance().getString(labels.get(value).nameId);

        return (label != null) ? label : "";
    }
}
