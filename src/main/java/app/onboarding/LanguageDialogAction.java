/*
 * A Kotlin Function0 that, when invoked, builds a list popup of the two localized on/off labels.
 * It preselects the current auto-pronunciation state and passes the choice to a
 * ProfileResultListener, which toggles the setting on result type 1.
 */
package app.onboarding;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ListPopupBuilder;
import app.adapter.StringListAdapter;
import app.dorbeno.ui.flags.ProfileBooleanLabels;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a two-item yes/no popup for the auto-pronunciation setting.
 */
public final class LanguageDialogAction extends Lambda<Object> implements Function0<Object> {
    public final ProfileFragment profileFragment;

    @Override
    public Object invoke() {
        CharSequence[] labels = new CharSequence[2];
        ProfileBooleanLabels booleanLabels = ProfileBooleanLabels.INSTANCE;
        labels[0] = booleanLabels.getLabel(true);
        labels[1] = booleanLabels.getLabel(false);
        // Label order fixes the indexes: index 0 is the true label and index 1 is the false label.
        List<CharSequence> labelList = CollectionsKt.listOf(labels);
        // On maps to 1, and the XOR below turns that into index 0, the true label.
        int selected = ProfileFragment.getPresenter(profileFragment).isAutoPronunciation() ? 1 : 0;
        // requireActivity throws IllegalStateException if the fragment is not attached, so invoke
        // must run while the profile screen is attached.
        FragmentActivity activity = profileFragment.requireActivity();
        StringListAdapter adapter = new StringListAdapter(activity, labelList);
        // Selects index 0 when on and 1 when off, matching label order.
        adapter.setSelectedIndex(selected ^ 1);
        FragmentActivity popupActivity = profileFragment.requireActivity();
        ListPopupBuilder popup = new ListPopupBuilder(popupActivity, adapter);
        popup.setWidthRatio(0.6F);
        // Leaves the popup cancelable, unlike the premium dialog, which is made non-cancelable.
        popup.nonCancelable = false;
        // The listener keeps this action so it can reach profileFragment when the result arrives.
        popup.setListener(new ProfileResultListener(this));
        popup.show();
        // Returns Unit, as a Kotlin lambda with no value does.
        return Unit.INSTANCE;
    }

    public LanguageDialogAction(ProfileFragment profileFragment) {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
        this.profileFragment = profileFragment;
    }
}
