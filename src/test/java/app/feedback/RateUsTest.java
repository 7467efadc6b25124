/*
 * Drives the rate-us dialog through real speech completions. startSpeaking onboards, fakes a TTS
 * engine that passes the voice-data check and has a German voice, and initialises the speaker.
 * Each finished utterance then lowers LIKE_US_COUNTER by one from 5, and the dialog appears at 0
 * once two days have passed since LIKE_US_LAST_DATE. Each answer resets the counter: like and five
 * stars to 6, close, cancel, later and feedback to 3. daysPass moves the stored date back because
 * wall-clock time does not move. The buttons open the store page, an email chooser or, with no
 * store app, a toast.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings.SettingKey;
import app.language.LanguageCode;
import app.operation.Gender;
import app.tts.TtsSpeaker;

/** The rate-us prompts that follow finished speech. */
public class RateUsTest extends AppTest {
    /**
     * Package of the faked engine; the feedback body must name it after "TTS: ".
     */
    private static final String ENGINE = "com.google.android.tts";
    /**
     * The store link that the like and rate buttons open.
     */
    private static final String STORE = "market://details?id=com.syladex.dorbeno.dual.eng_ger";

    /** An onboarded start with an engine that passes its check and initialises. */
    private void startSpeaking() throws Exception {
        answerOnboarding(Gender.MAN.type);
        ComponentName check = new ComponentName(ENGINE, ENGINE + ".CheckVoiceData");
        // Adds an activity that answers ACTION_CHECK_TTS_DATA, so the app's voice-data check has a
        // target; its result arrives below.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(check);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(check, new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA));
        ShadowTextToSpeech.addLanguageAvailability(LanguageCode.GER.getLocale());
        // A single local high-quality German voice for GER's de_DE locale.
        ShadowTextToSpeech.addVoice(new Voice("de-de-x-deb-local", LanguageCode.GER.getLocale(), Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
        start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        // Cleared so later getNextStartedActivity calls see only intents started from the dialogs.
        shadowOf(activity).clearNextStartedActivities();
        TtsSpeaker speaker = app().getTtsSettings().speaker;
        // Reports initialisation by hand on the speaker's engine; from then on, speak calls
        // finish.
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Speaks n phrases; the engine reports each utterance done. Returns the dialog then showing, if any. */
    private Dialog utterancesDone(int n) {
        for (int i = 0; i < n; i++) {
            activity.getPresenterHost().getSpeechOutput().speak("Hallo!", LanguageCode.GER);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one is dismissed, so an earlier closed dialog
        // does not count as showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The date rule compares new Date() with the stored last date; new Date() reads the JVM's wall
     * clock, which Robolectric's clock doesn't move, so days pass by dating the last stamp back.
     */
    private void daysPass(int days) {
        long last = settings().getLong(SettingKey.LIKE_US_LAST_DATE, 0L);
        // Example: daysPass(2) moves the stamp back by 172,800,000 ms.
        settings().putLong(SettingKey.LIKE_US_LAST_DATE, last - TimeUnit.DAYS.toMillis(days));
    }

    private int counter() {
        return settings().getInteger(SettingKey.LIKE_US_COUNTER);
    }

    @Test
    public void fifthFinishedUtteranceShowsTheDialogAndLikeOpensTheStorePage() throws Exception {
        startSpeaking();

        Dialog dialog = utterancesDone(5);
        // Five utterances take the counter from 5 to 0, which shows the dialog.
        assertEquals(0, counter());
        // Only checks that the key exists, not its value.
        assertTrue(settings().contains(SettingKey.LIKE_US_HAS_BEEN_SHOWED));

        dialog.findViewById(R.id.imageview_button_like).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings().getBoolean(SettingKey.LIKE_US_WANT_TO_SHOW));
        assertTrue(settings().getBoolean(SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY));
        // Liking resets the counter to 6 and switches to the second-try prompt.
        assertEquals(6, counter());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void counterCountsDownFromFiveAndTwoDaysMustPassOnceShown() throws Exception {
        startSpeaking();

        assertNull(utterancesDone(4));
        // After four utterances the counter is at 1, and no dialog shows.
        assertEquals(1, counter());
        Dialog first = utterancesDone(1);
        first.findViewById(R.id.imageview_close).performClick();
        // Closing resets the counter to 3.
        assertEquals(3, counter());

        // counter back at 0, but the dialog was shown less than two days ago
        assertNull(utterancesDone(3));
        assertEquals(0, counter());
        daysPass(1);
        // One day is not enough; the second daysPass makes two, and the dialog returns.
        assertNull(utterancesDone(1));
        daysPass(1);
        Dialog second = utterancesDone(1);
        assertNotSame(first, second);

        // feedback: counter 3 and the email chooser with the feedback body
        second.findViewById(R.id.imageview_button_write_feedback).performClick();
        assertEquals(3, counter());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        // The chooser wraps the email intent; this two-argument form of getParcelableExtra needs
        // API 33.
        Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the assertion message, so a failure prints it.
        assertTrue(body, body.contains("App: com.syladex.dorbeno.dual.eng_ger") && body.contains("TTS: " + ENGINE)
                && body.contains("Languages: English - German"));

        // five stars with no store app: the values are stored and a toast says so
        daysPass(2);
        // Makes starting an intent that no activity resolves throw, as on a device with no store
        // app.
        shadowOf(app()).checkActivities(true);
        // The counter at 3 reaches 0 after three utterances, and two days have passed.
        utterancesDone(3).findViewById(R.id.imageview_button_give_five_starts).performClick();
        assertEquals(6, counter());
        assertFalse(settings().getBoolean(SettingKey.LIKE_US_WANT_TO_SHOW));
        assertEquals(app().getString(R.string.feedback_rate_us_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void secondTryShowsItsTextsAndItsButtonsActAsTheHandlerSays() throws Exception {
        startSpeaking();
        utterancesDone(5).findViewById(R.id.imageview_button_like).performClick();
        shadowOf(activity).getNextStartedActivity();

        daysPass(2);
        // After liking, the counter is 6, so five utterances leave it at 1 and the sixth shows the
        // second-try dialog.
        assertNull(utterancesDone(5));
        Dialog dialog = utterancesDone(1);
        // Only the first five visible texts, in view order, are checked.
        assertEquals(Arrays.asList("Enjoying the phrasebook?", "A rating in the store helps us a lot.", "Rate now",
                "I have already rated", "Write feedback"), texts(dialog.findViewById(R.id.toast_layout_root)).subList(0, 5));

        // cancelling counts as later
        dialog.cancel();
        idle();
        // Cancelling resets the counter to 3, the same as close.
        assertEquals(3, counter());
        daysPass(2);
        dialog = utterancesDone(3);
        dialog.findViewById(R.id.button_later_show).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, counter());
        // Later opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        daysPass(2);
        utterancesDone(3).findViewById(R.id.textview_feedback).performClick();
        assertEquals(3, counter());
        // Here the feedback text starts the chooser directly rather than for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        daysPass(2);
        utterancesDone(3).findViewById(R.id.textview_like).performClick();
        // Rating turns the second try off too; with both flags false, no dialog follows even after
        // two days and the counter reaching 0.
        assertFalse(settings().getBoolean(SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY));
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        daysPass(2);
        assertNull(utterancesDone(3));

        // "already rated" turns the second try off without opening anything
        settings().putBoolean(SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY, true);
        // The counter is already 0 from the three utterances above, and two days passed since the
        // last dialog, so one utterance brings it back.
        dialog = utterancesDone(1);
        dialog.findViewById(R.id.textview_already_rated).performClick();
        assertFalse(settings().getBoolean(SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
