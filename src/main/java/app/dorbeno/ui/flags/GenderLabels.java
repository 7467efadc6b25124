/*
 * Maps gender codes to string resource ids and turns them into text through a single companion
 * object.
 */
package app.dorbeno.ui.flags;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.StringResources;
import app.operation.Gender;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GenderLabels {

    /**
     * Keys are Gender.type values, 0 for masculine and 1 for feminine; LinkedHashMap keeps the
     * insertion order.
     */
    public static final Map<Integer, GenderLabelInfo> labels = new LinkedHashMap<>();

    public static final class GenderLabelInfo {
        public final int nameId;

        public GenderLabelInfo(int nameId) {
            this.nameId = nameId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GenderLabelInfo)) {
                return false;
            }
            // Two infos are equal when they point at the same string resource.
            return nameId == ((GenderLabelInfo) o).nameId;
        }

        @Override
        public int hashCode() {
            return nameId;
        }

        @Override
        public String toString() {
            return "Info(nameId=" + nameId + ")";
        }
    }

    static {
        labels.put(0, new GenderLabelInfo(R.string.profile_your_gender_masculine));
        labels.put(1, new GenderLabelInfo(R.string.profile_your_gender_feminine));
    }

    public static final class GenderLabelsCompanion {
        /**
         * The private constructor keeps companion the only instance.
         */
        private GenderLabelsCompanion() {
        }

        public final CharSequence getLabel(Gender gender) {
            // A type with no entry gets null from get, and reading nameId then throws
            // NullPointerException.
            return StringResources.getInstance().getString(labels.get(gender.type).nameId);
        }
    }

    public static final GenderLabels.GenderLabelsCompanion companion = new GenderLabels.GenderLabelsCompanion();
}
