/*
 * Handles the answer to the native-language question by marking languages as set up, choosing
 * which of the two stored languages becomes native, and saving it in the repository model. It then
 * points the speaker at the selected language and moves on to the topic screen. Speech
 * dependencies come from the fragment in the constructor, the router from onUpdate and the model
 * from onReady.
 */
package app.onboarding.flow;

import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.Preferences;
import app.onboarding.AskNativeLanguageFragment;
import app.onboarding.FragmentType;
import app.dorbeno.ui.phrases.view.ListPresenterHolder;
import app.dorbeno.ui.phrases.view.AskNativeLanguagePresenter;
import app.operation.ScreenComponent;
import app.operation.ScreenDependencies;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.flags.AppSettings;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;

public final class LanguagePresenter implements AskNativeLanguagePresenter {

    public Router router;
    public DorbeNoState model;
    public final ListPresenterHolder view;
    public ScreenDependencies dependencies;

    @Override
    public void selectNativeLanguage(int nativeLanguageID) {

        AppSettings.Companion companion = AppSettings.Companion;
        Preferences pref = companion.getInstance();
        // Written first, so LikeUsPresenter skips this question on later starts even if a later
        // step here fails.
        pref.putBoolean(AppSettings.SettingKey.LANGUAGES_WERE_SETUP,  true);

        // Of the two configured languages, keep the one whose id was chosen as native.
        final Integer nativeId = pref.getInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID);
        LanguageCode first = LanguageCode.fromId(nativeId.intValue());
        final Integer targetId = pref.getInteger(AppSettings.SettingKey.TARGET_LANGUAGE_ID);
        LanguageCode target = LanguageCode.fromId(targetId.intValue());

        // If the chosen id differs from the stored native language's code id, the stored target
        // language is used instead, so an id matching neither also yields the target.
        if (first.id != nativeLanguageID) {
            first = target;
        }

        // model is set in onReady; calling selectNativeLanguage before then dereferences null.
        DorbeNoState dorbeNoState = this.model;
        // save native language
        dorbeNoState.changeNativeLanguage(first);
        // and update the speech language
        TtsSettings ttsSettings = this.dependencies.getSpeechEngine();
        // The speaker language changes only when the engine is ready and both a selected language
        // and a speaker exist; otherwise this step is skipped.
        if (ttsSettings.isReady()) {
            DorbeNoState model = this.model;

            Language language = model.getSelectedLanguage();
            if (language != null) {
                TtsSpeaker speaker = ttsSettings.speaker;
                if (speaker != null) {
                    speaker.setLanguage(language);
                }
            }
        }

        Router router = this.router;
        if (router != null) {
            router.replaceScreen(FragmentType.TOPIC);
        }
    }

    public LanguagePresenter(ListPresenterHolder _view) {
        view = _view;
        // The holder must be an AskNativeLanguageFragment, since the cast supplies the speech
        // dependencies; any other holder throws ClassCastException.
        final AskNativeLanguageFragment fragment = (AskNativeLanguageFragment) _view;
        this.dependencies = fragment.getScreenDependencies();
    }

    @Override
    public void showProgress() {}

    @Override
    public void hideProgress() {}

    @Override
    public void onPause() {}

    @Override
    public void onUpdate() {
        ScreenComponent component = view.getScreenComponent();

        Router router = component.getRouter();
        this.router = router;
    }

    @Override
    public void onReady() {
        ScreenComponent component = view.getScreenComponent();

        this.model = component.getRepository();
    }

    @Override
    public void onDestroy() {}

}
