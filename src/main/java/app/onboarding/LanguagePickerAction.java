/*
 * Shows a popup of the model's languages by their localized names, with the native language
 * preselected, and passes the chosen entry to a LanguageResultListener. Labels are added in the
 * order getLanguages returns them. LanguageResultListener relies on that order when it maps a
 * result position back to a Language.
 */
package app.onboarding;

import androidx.fragment.app.FragmentActivity;
import app.adapter.ListPopupBuilder;
import app.adapter.StringListAdapter;
import app.grammar.Language;
import app.logging.StringResources;
import app.dorbeno.ui.flags.LanguageFlags;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LanguagePickerAction extends Lambda implements Function0 {
  public LanguagePickerAction(final ProfileFragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  public final ProfileFragment fragment;

  @Override
  public final java.lang.Object invoke() {
    java.util.List<java.lang.String> stringDataSource = new java.util.ArrayList<>();
    List<Language> languages = ProfileFragment.getModel(fragment).getLanguages();
    Language currentLanguage = ProfileFragment.getModel(fragment).getNativeLanguage();
    // The native language must be set, or this throws. If it is not in the list, indexOf gives -1
    // and that value is passed on as the selected index.
    Intrinsics.checkNotNull(currentLanguage);
    int position = languages.indexOf(currentLanguage);
    java.util.Iterator iterator = ProfileFragment.getModel(fragment).getLanguages().iterator();
    while (iterator.hasNext()) {
      Language language = (Language) iterator.next();
      StringResources localizer = StringResources.getInstance();
      // Every language needs flag info with a name resource id. For a language without one, the
      // checkNotNull below throws and no popup is shown.
      LanguageFlags.FlagInfo entry = LanguageFlags.getFlagInfo(language);
      Integer nameId;
      if (entry != null) {
        nameId = entry.nameId;
      } else {
        nameId = null;
      }
      Intrinsics.checkNotNull(nameId);
      java.lang.String localizedName = localizer.getString(nameId);
      Intrinsics.checkNotNullExpressionValue(localizedName, "Localizer.getInstance().\u2026er.getInfo(it)?.nameId!!)");
      stringDataSource.add(localizedName);
    }
    FragmentActivity activity = this.fragment.requireActivity();
    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
    StringListAdapter adapter = new StringListAdapter(activity, stringDataSource);
    adapter.setSelectedIndex(position);
    FragmentActivity popupActivity = this.fragment.requireActivity();
    Intrinsics.checkNotNullExpressionValue(popupActivity, "this@ProfileFragment.requireActivity()");
    ListPopupBuilder popupBuilder = new ListPopupBuilder(popupActivity, adapter);
    popupBuilder.setWidthRatio(0.6f);
    // Same 0.6 width ratio and listener wiring as the gender popup.
    popupBuilder.nonCancelable = false;
    popupBuilder.setListener(new LanguageResultListener(this));
    popupBuilder.show();
    return Unit.INSTANCE;
  }
}
