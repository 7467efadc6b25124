/*
 * Builds and shows a popup listing the two gender labels, man first and woman second, with the
 * stored gender preselected. The result goes to a GenderResultListener that holds this action.
 * invoke runs the whole sequence on every call and returns Unit, so it works as a no-argument
 * Kotlin callback.
 */
package app.onboarding;

import androidx.fragment.app.FragmentActivity;
import app.adapter.ListPopupBuilder;
import app.adapter.StringListAdapter;
import app.operation.Gender;
import app.dorbeno.ui.flags.GenderLabels;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GenderDialogAction extends Lambda implements Function0 {
  public GenderDialogAction(ProfileFragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  public final ProfileFragment fragment;

  @Override
  public final java.lang.Object invoke() {
    java.lang.CharSequence[] labelArray = new java.lang.CharSequence[2];
    GenderLabels.GenderLabelsCompanion labels = GenderLabels.companion;
    java.lang.CharSequence manLabel = labels.getLabel(Gender.MAN);
    // getLabel's result is asserted non-null, so a missing label for either gender throws here
    // before any popup is built.
    Intrinsics.checkNotNull(manLabel);
    labelArray[0] = manLabel;
    java.lang.CharSequence womanLabel = labels.getLabel(Gender.WOMAN);
    Intrinsics.checkNotNull(womanLabel);
    labelArray[1] = womanLabel;
    // listOf keeps the array order, so list positions match the index chosen below.
    List<java.lang.CharSequence> strings = CollectionsKt.listOf(labelArray);
    // Stored gender 0 selects the first entry, any other value the second
    int index = ProfileFragment.getModel(this.fragment).getGender().type == 0 ? 0 : 1;
    // requireActivity throws if the fragment is not attached to an activity, so this action must
    // run while the fragment is attached.
    FragmentActivity settingsActivity = this.fragment.requireActivity();
    Intrinsics.checkNotNullExpressionValue(settingsActivity, "requireActivity()");
    StringListAdapter adapter = new StringListAdapter(settingsActivity, strings);
    adapter.setSelectedIndex(index);
    FragmentActivity popupActivity = this.fragment.requireActivity();
    Intrinsics.checkNotNullExpressionValue(popupActivity, "this@ProfileFragment.requireActivity()");
    ListPopupBuilder popupBuilder = new ListPopupBuilder(popupActivity, adapter);
    popupBuilder.setWidthRatio(0.6f);
    // The dialog gets the negation, so Back can dismiss the popup without a result.
    popupBuilder.nonCancelable = false;
    popupBuilder.setListener(new GenderResultListener(this));
    popupBuilder.show();
    return Unit.INSTANCE;
  }
}
