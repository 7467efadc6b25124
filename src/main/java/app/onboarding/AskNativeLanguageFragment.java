/*
 * Shows the native language question using the two language ids stored in settings, and passes
 * each choice and lifecycle step to a LanguagePresenter. onAttach keeps the host as a
 * ScreenComponent, builds the presenter and takes the repository from the host. The view code then
 * reads both ids, looks up a flag and name for each, and binds click listeners. The presenter
 * exists only after attaching to a ScreenComponent, so onCreate and the view callbacks depend on
 * that host.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syladex.dorbeno.dual.eng_ger.R;

import java.util.Map;

import app.logging.Preferences;
import app.logging.StringResources;
import app.dorbeno.ui.phrases.view.ListPresenterHolder;
import app.dorbeno.ui.phrases.view.AskNativeLanguagePresenter;
import app.onboarding.flow.LanguagePresenter;
import app.operation.ScreenComponent;
import app.operation.ScreenDependencies;
import app.dorbeno.ui.flags.AppSettings;
import app.dorbeno.ui.flags.LanguageFlags;
import app.dorbeno.state.DorbeNoState;

public final class AskNativeLanguageFragment extends Fragment implements ListPresenterHolder {
  public AskNativeLanguagePresenter presenter;
  public DorbeNoState languageSelection;
  public ScreenComponent host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.asknativelanguage_fragment, container, false);
    ImageView imageViewFirstLanguage = (ImageView)view.findViewById(R.id.imageview_first_language);
    ImageView imageViewSecondLanguage = (ImageView)view.findViewById(R.id.imageview_second_language);
    TextView textViewFirstLanguage = (TextView)view.findViewById(R.id.textview_first_language);
    TextView textViewSecondLanguage = (TextView)view.findViewById(R.id.textview_second_language);
    Preferences preferences = AppSettings.Companion.getInstance();
    // getInt returns an Integer that is unboxed on the next line, so a null result would throw a
    // NullPointerException. MainApplication writes both keys at startup when they are missing.
    Integer languageValue = preferences.getInt(AppSettings.SettingKey.NATIVE_LANGUAGE_ID);
    int nativeLanguageId = languageValue;
    languageValue = preferences.getInt(AppSettings.SettingKey.TARGET_LANGUAGE_ID);
    int secondLanguageId = languageValue;
    // Flag entries are keyed by language id. A language without an entry keeps whatever image and
    // text the layout defines.
    Map<Integer, LanguageFlags.FlagInfo> flags = LanguageFlags.flagsByLanguage;
    LanguageFlags.FlagInfo firstLanguageFlag = flags.get(nativeLanguageId);
    if (firstLanguageFlag != null) {
      imageViewFirstLanguage.setImageResource(firstLanguageFlag.drawableId);
      textViewFirstLanguage.setText(StringResources.getInstance().getString(firstLanguageFlag.nameId));
    }

    LanguageFlags.FlagInfo secondLanguageFlag = flags.get(secondLanguageId);
    if (secondLanguageFlag != null) {
      imageViewSecondLanguage.setImageResource(secondLanguageFlag.drawableId);
      textViewSecondLanguage.setText(StringResources.getInstance().getString(secondLanguageFlag.nameId));
    }

    // Each listener is shared by an image and its label, so tapping either one selects the same
    // language. Both listeners call selectNativeLanguage, so choosing the second entry passes the
    // target language id as the native choice.
    AskNativeLanguageClickListener firstLanguageListener = new AskNativeLanguageClickListener(0, nativeLanguageId, this);
    AskNativeLanguageClickListener secondLanguageListener = new AskNativeLanguageClickListener(1, secondLanguageId, this);
    imageViewFirstLanguage.setOnClickListener(firstLanguageListener);
    imageViewSecondLanguage.setOnClickListener(secondLanguageListener);
    textViewFirstLanguage.setOnClickListener(firstLanguageListener);
    textViewSecondLanguage.setOnClickListener(secondLanguageListener);
    this.presenter.onDestroy();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.presenter.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.presenter.hideProgress();
  }

  @Override
  public void onPause() {
    super.onPause();
    this.presenter.showProgress();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ScreenComponent) {
      this.host = (ScreenComponent)context;
      this.presenter = new LanguagePresenter(this);
      this.presenter.onUpdate();
      // languageSelection is set only in this branch, so it stays null when the host is not a
      // ScreenComponent.
      this.languageSelection = this.host.getRepository();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.presenter.onReady();
  }

  /**
   * host is null until onAttach sees a ScreenComponent, so calling this earlier throws a
   * NullPointerException.
   */
  public ScreenDependencies getScreenDependencies() {
    return this.host.getPresenterHost();
  }

  @Override
  public ScreenComponent getScreenComponent() {
    return this.host;
  }
}
