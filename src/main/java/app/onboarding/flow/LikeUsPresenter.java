/*
 * Starts onboarding on the host activity and decides when to offer rating dialogs. onReady takes
 * the repository model and opens the gender question if no gender is stored; hideProgress then
 * attaches the first unanswered step (gender, languages or topics), registers itself as a
 * speech-engine listener and starts a TTS data check when the engine is not ready. When the engine
 * initializes successfully it sets the speaker to the selected language, and each finished
 * utterance may show one of two dialogs, governed by stored flags, a countdown counter and the
 * days since a stored date.
 */
package app.onboarding.flow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.dorbeno.dual.common.FullscreenActivity;
import com.syladex.dorbeno.dual.eng_ger.R;

import app.grammar.Language;
import app.logging.AppUtils;
import app.logging.StringResources;
import app.logging.LogHelper;
import app.logging.Preferences;
import app.onboarding.FragmentType;
import app.dorbeno.ui.phrases.view.DialogPresenterHolder;
import app.dorbeno.ui.phrases.view.DialogView;
import app.adapter.CancelListener;
import app.adapter.LikeDialogs;
import app.operation.ScreenComponent;
import app.operation.ScreenDependencies;
import app.dorbeno.state.DorbeNoState;
import app.feedback.LikeUsHelper;
import app.feedback.RateUsDialog;
import app.feedback.RateUsResultHandler;
import app.feedback.LikeUsResultHandler;
import app.dorbeno.ui.flags.AppSettings;
import app.tts.TaggedListener;
import app.tts.TtsManagerListener;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;
import app.tts.VoiceItem;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ActionClickListener;

public final class LikeUsPresenter implements DialogView, TtsManagerListener {

    /**
     * Set in onReady; onEngineInitialized reads it without a null check, so onReady must come
     * first.
     */
    public DorbeNoState model;
    public final DialogPresenterHolder view;
    /**
     * Taken from the host activity in the constructor; it supplies the speech engine and the
     * activity used to build dialogs.
     */
    public ScreenDependencies dependencies;

    @Override
    public void hideProgress() {

        AppSettings.Companion companion = AppSettings.Companion;
        Preferences pref = companion.getInstance();

        // Checked in order, so with both gender and the language flag missing the gender screen
        // wins; only when both keys exist does the topic screen attach.
        if (!pref.contains(AppSettings.SettingKey.GENDER)) {
            view.attach(FragmentType.ASK_GENDER);
        } else if (!pref.contains(AppSettings.SettingKey.LANGUAGES_WERE_SETUP)) {
            view.attach(FragmentType.ASK_NATIVE_LANGUAGE);
        } else {
            view.attach(FragmentType.TOPIC);
        }

        TtsSettings ttsSettings = this.dependencies.getSpeechEngine();
        // Each call adds another wrapper around this presenter to the engine's listener list.
        ttsSettings.listeners.items.add(new TaggedListener<>(this));
        if (!ttsSettings.isReady()) {
            // A failed TTS data check is logged and onboarding goes on without it.
            try {
                final TtsSettings speechEngine = this.dependencies.getSpeechEngine();
                speechEngine.checkTtsData(view.getPresenterHost().getActivity());
            } catch (Exception e) {
                LogHelper.logException("Error checkTTS TTS: ", e);
            }
        }
    }

    @Override
    public void onEngineInitialized(TtsSettings manager, boolean isOk) {
        // Only a successful initialization sets the speaker language; a failure leaves the speaker
        // as it was.
        if (isOk) {

            // This engine comes from the view's presenter host rather than from dependencies, and
            // the check below allows it to be null.
            final TtsSettings ttsSettings = view.getPresenterHost().getSpeechEngine();

            DorbeNoState model = this.model;
            Language language  = model.getSelectedLanguage();

            if (language != null && ttsSettings != null) {
                TtsSpeaker speaker = ttsSettings.speaker;
                if (speaker != null) {
                    speaker.setLanguage(language);
                }
            }
        }
    }

    public LikeUsPresenter(DialogPresenterHolder _view) {
        view = _view;
        // The holder must be a FullscreenActivity, whose presenter host provides the screen
        // dependencies.
        final FullscreenActivity activity = (FullscreenActivity) _view;
        this.dependencies = activity.getPresenterHost();
    }

    @Override
    public void onSpeakerReleased(TtsSettings manager) {
    }

    @Override
    public void onUtteranceError(TtsSettings manager, String uuid, int error) {
        LogHelper.debug("---> onSpeakError");
    }

    @Override
    public void onVoiceSelected(TtsSettings manager, VoiceItem voiceItem) {
        // Logs the voice, or a placeholder text when none was selected.
        LogHelper.debug("---> onVoiceChanged voice = " + String.valueOf(voiceItem == null ? "null voice" : (Object) voiceItem));
    }

    @Override
    public void onUtteranceStop(TtsSettings manager, String uuid) {
        LogHelper.debug("---> onSpeakInterrupted");
    }

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onUpdate() {}

    @Override
    public void showProgress() {}

    @Override
    public void onUtteranceDone(TtsSettings manager, String uuid) {
        LogHelper.debug("---> onSpeakDone");

        // Once speech has finished, the rate-us dialog may be offered.
        this.dependencies.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                ScreenDependencies operationActivity = LikeUsPresenter.this.dependencies;
                AppSettings.Companion companion = AppSettings.Companion;
                final Preferences prefs = companion.getInstance();
                // The first dialog is tried while this flag is true or absent; once it is false,
                // the second-try dialog takes over under its own flag.
                boolean showLikeDialog = prefs.preferences.getBoolean("LIKE_US_WANT_TO_SHOW", true);

                if (showLikeDialog) {
                    // Only a first call stores the date; after that it is the date of the last
                    // answer to a dialog.
                    LikeUsHelper.setLikeUsLastDateIfAbsent();
                    // Counts down on each utterance; a dialog is considered only on the call where
                    // it returns zero.
                    final int trial = LikeUsHelper.decrementLikeUsCounter();
                    // With no stored date the current time is used, which gives a difference of 0
                    // days.
                    Long lng = prefs.getLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.now().getTime());
                    final long dateLastShow = lng.longValue();
                    long dateCurrent = AppUtils.now().getTime();

                    long diff = dateCurrent - dateLastShow;
                    // The absolute value keeps a stored date later than now from making the count
                    // negative. E.g. 50 hours apart gives 2 days, since toDays truncates.
                    diff = Math.abs(diff);
                    long days = TimeUnit.MILLISECONDS.toDays(diff);

                    // first try
                    if (trial == 0) {
                        // Before the first display no wait is needed; once the shown flag exists
                        // at least 2 whole days must pass, so 47 hours gives 1 day and no dialog.
                        int daysREQUIRED = prefs.contains(AppSettings.SettingKey.LIKE_US_HAS_BEEN_SHOWED) ? 2 : 0;
                        if (days >= daysREQUIRED) {

                            AppSettings settings = companion.getInstance();
                            Activity hostActivity = operationActivity.getActivity();
                            // The shown flag is stored before the dialog is built, so later tries
                            // need the 2-day wait even if display fails.
                            settings.putInt(AppSettings.SettingKey.LIKE_US_HAS_BEEN_SHOWED, 1);
                            RateUsDialog popup = new RateUsDialog(hostActivity, new RateUsResultHandler(settings, operationActivity));
                            // Fraction of the screen width, read from a dimension resource and
                            // applied to the root layout below.
                            popup.sizeRatio = AppUtils.getResourceValue(operationActivity.getActivity(), R.dimen.investPopupDialogSize).getFloat();
                            popup.dialog = new Dialog(popup.activity);
                            popup.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so back presses and outside touches do not close it.
                            popup.dialog.setCancelable(false);
                            popup.dialog.setContentView(R.layout.dialog_like_us);
                            Window window = popup.dialog.getWindow();
                            if (window != null) {
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            popup.imageViewClose = (ImageView) popup.dialog.findViewById(R.id.imageview_close);
                            popup.imageViewLikeUs = (ImageView) popup.dialog.findViewById(R.id.imageview_button_like);
                            popup.imageViewGiveFiveStars = (ImageView) popup.dialog.findViewById(R.id.imageview_button_give_five_starts);
                            popup.imageViewWriteFeedback = (ImageView) popup.dialog.findViewById(R.id.imageview_button_write_feedback);
                            // Each listener gets its own index 0 to 3 and the same popup, in the
                            // order close, like, five stars, feedback.
                            popup.imageViewClose.setOnClickListener(new ActionClickListener(0, popup));
                            popup.imageViewLikeUs.setOnClickListener(new ActionClickListener(1, popup));
                            popup.imageViewGiveFiveStars.setOnClickListener(new ActionClickListener(2, popup));
                            popup.imageViewWriteFeedback.setOnClickListener(new ActionClickListener(3, popup));
                            LinearLayout layout = (LinearLayout) popup.dialog.findViewById(R.id.toast_layout_root);
                            if (layout != null) {
                                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                                // E.g. a 1080-pixel-wide screen with ratio 0.9 gives a 972-pixel
                                // layout; the cast drops any fraction.
                                layoutParams.width = (int) (AppUtils.getScreenWidth(popup.activity) * popup.sizeRatio);
                                layout.setLayoutParams(layoutParams);
                            }
                            popup.dialog.show();
                        }
                    }

                } else {
                    // Reached only once the first-try flag is false; the same counter and date
                    // rules then govern the second-try dialog.
                    boolean showLikeDialogSecondTry = prefs.preferences.getBoolean("LIKE_US_WANT_TO_SHOW_SECOND_TRY", true);
                    if (showLikeDialogSecondTry) {
                        // As above, the stored date is that of the last answer, so days counts
                        // the days since it.
                        LikeUsHelper.setLikeUsLastDateIfAbsent();
                        final int trial = LikeUsHelper.decrementLikeUsCounter();
                        Long lng = prefs.getLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.now().getTime());
                        final long dateLastShow = lng.longValue();
                        long dateCurrent = AppUtils.now().getTime();
                        long diff = dateCurrent - dateLastShow;
                        diff = Math.abs(diff);
                        long days = TimeUnit.MILLISECONDS.toDays(diff);

                        if (trial == 0) {
                            int daysREQUIRED = prefs.contains(AppSettings.SettingKey.LIKE_US_HAS_BEEN_SHOWED) ? 2 : 0;
                            if (days >= daysREQUIRED) {
                                Activity hostActivity = operationActivity.getActivity();
                                AppSettings settings = companion.getInstance();
                                // This dialog reads its own size resource, separate from the first
                                // dialog's.
                                float sizeRatio = AppUtils.getResourceValue(hostActivity, R.dimen.popupLikeUsDialogSize).getFloat();
                                LikeUsResultHandler resultHandler = new LikeUsResultHandler(settings, operationActivity);
                                Dialog dialog = new Dialog(hostActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.dialog_like_us_second_try);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                try {
                                    // Fills a shared static map from label to the text view in
                                    // this dialog, so the map points at the latest dialog's views.
                                    LikeDialogs.labelViews.put(LikeDialogs.LikeLabel.CAPTION,
                                            (TextView) dialog.findViewById(R.id.textview_caption));
                                    LikeDialogs.labelViews.put(LikeDialogs.LikeLabel.MESSAGE,
                                            (TextView) dialog.findViewById(R.id.text_Message_like));
                                    LikeDialogs.labelViews.put(LikeDialogs.LikeLabel.LIKE_BUTTON,
                                            (TextView) dialog.findViewById(R.id.textview_like));
                                    LikeDialogs.labelViews.put(LikeDialogs.LikeLabel.ALREADY_RATED,
                                            (TextView) dialog.findViewById(R.id.textview_already_rated));
                                    LikeDialogs.labelViews.put(LikeDialogs.LikeLabel.FEEDBACK_BUTTON,
                                            (TextView) dialog.findViewById(R.id.textview_feedback));
                                    StringResources strings = StringResources.getInstance();
                                    if (strings != null) {
                                        LikeDialogs.LikeLabel[] types = LikeDialogs.LikeLabel.values();
                                        for (int index = 0; index < types.length; index++) {
                                            LikeDialogs.LikeLabel type = types[index];
                                            // Each label's text is the string for the first
                                            // resource id listed for it; a null or empty text
                                            // hides its view.
                                            String text = strings.getString(LikeDialogs.messageResIds.get(type).get(0).intValue());
                                            TextView textView = LikeDialogs.labelViews.get(type);
                                            if (AppUtils.isNullOrEmpty(text)) {
                                                textView.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                                textView.setText(text);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while setting texts is logged, and the dialog is
                                    // still sized, wired and shown.
                                    LogHelper.logException("updateTexts", e);
                                }
                                // Cancel events go to the same result handler as the buttons.
                                dialog.setOnCancelListener(new CancelListener(resultHandler));
                                LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
                                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                                layoutParams.width = (int) (AppUtils.getScreenWidth(hostActivity) * sizeRatio);
                                layout.setLayoutParams(layoutParams);
                                // Buttons and actions are paired by position (like with RATE,
                                // feedback with FEEDBACK, already rated with ALREADY_RATED, later
                                // with SHOW_LATE), so both arrays must keep the same order and
                                // length 4.
                                int[] buttonIds = {R.id.textview_like, R.id.textview_feedback, R.id.textview_already_rated,
                                        R.id.button_later_show};
                                LikeDialogs.LikeAction[] actions = {LikeDialogs.LikeAction.RATE, LikeDialogs.LikeAction.FEEDBACK,
                                        LikeDialogs.LikeAction.ALREADY_RATED, LikeDialogs.LikeAction.SHOW_LATE};
                                HashMap<View, LikeDialogs.LikeButtonListener> clickListeners = new HashMap<>();
                                for (int i = 0; i < 4; i++) {
                                    View button = dialog.findViewById(buttonIds[i]);
                                    // Each listener gets the dialog, its action and the shared
                                    // handler; the last argument is null.
                                    LikeDialogs.LikeButtonListener listener = new LikeDialogs.LikeButtonListener(dialog, actions[i], resultHandler, null);
                                    button.setOnClickListener(listener);
                                    clickListeners.put(button, listener);
                                }
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onUtteranceStart(TtsSettings manager, String text) {
    }

    @Override
    public void onReady() {

        ScreenComponent component = view.getScreenComponent();

        DorbeNoState repository = component.getRepository();
        // Stored before anything else here, since onEngineInitialized reads the model.
        this.model = repository;

        AppSettings.Companion companion = AppSettings.Companion;
        Preferences pref = companion.getInstance();

        // Opens the gender question early when no gender is stored; hideProgress repeats the same
        // check.
        if (!pref.contains(AppSettings.SettingKey.GENDER)) {
            view.attach(FragmentType.ASK_GENDER);
        }

        // Written only once; later starts find the key and leave the first stored value in place.
        if (!pref.contains(AppSettings.SettingKey.INITIAL_VERSION)) {
            pref.putBoolean(AppSettings.SettingKey.INITIAL_VERSION,  true);
        }
    }

    @Override
    public void onTtsDataChecked(boolean result) {

    }

    @Override
    public void onLocaleChanged(TtsSettings manager, Language lang) {
    }

    @Override
    public void onTtsDataInstallFinished(boolean isSpeaking) {

    }
}
