/*
 * Checks speech through Robolectric's TextToSpeech shadow, from the engine check at start to a
 * phrase being spoken. With an engine registered, the start asks it to check its data with request
 * code 53. A PASS result creates the speaker, and the test then fires its init callback. After
 * that, speaker icons and expanding rows speak the translation in the target language. Without an
 * engine no check is started, no TextToSpeech instance is made, and tapping a speaker leaves the
 * screen in place.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ExpandableListView;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings;
import app.language.LanguageCode;
import app.onboarding.FragmentType;
import app.operation.Gender;

/** Speech through the device's TTS engine (Robolectric's TextToSpeech shadow). */
public class SpeechTest extends AppTest {
    private static final String ENGINE = "com.google.android.tts";

    /**
     * Registers only an activity answering CHECK_TTS_DATA in the engine's package; the start found
     * the engine from this alone, as the next test's assertions show.
     */
    private void registerEngine() {
        ComponentName check = new ComponentName(ENGINE, ENGINE + ".CheckVoiceData");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(check);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(check, new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA));
    }

    /** Opens the "Greetings" subtopic and taps the speaker icon of its first phrase row. */
    private ExpandableListView tapFirstSpeakerOfGreetings() {
        ExpandableListView topics = shown(FragmentType.TOPIC).requireView().findViewById(R.id.listview_topics);
        topics.expandGroup(0);
        // Flat position 1 is the first subtopic under the expanded first topic, Greetings; the
        // view argument may be null here.
        topics.performItemClick(null, 1, 0);
        idle();
        ExpandableListView list = shown(FragmentType.PHRASE).requireView().findViewById(R.id.listview_phrases);
        // Measures and lays out the phrase list by hand so it has child views; getChildAt(0) needs
        // a laid-out child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A true result means a click listener handled the tap.
        assertTrue(list.getChildAt(0).findViewById(R.id.imageview_speaker).performClick());
        idle();
        return list;
    }

    @Test
    public void speakerIconSpeaksTheTranslationThroughTheEngineInTheTargetLanguage() throws Exception {
        answerOnboarding(Gender.MAN.type);
        registerEngine();
        Locale german = LanguageCode.GER.getLocale();
        ShadowTextToSpeech.addLanguageAvailability(german);
        ShadowTextToSpeech.addVoice(new Voice("de-de-x-deb-local", german, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
        start();

        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        assertEquals(ENGINE, check.intent.getPackage());
        assertEquals(53, check.requestCode);
        // The engine's package is stored at start, before the check answers.
        assertEquals(ENGINE, settings().getTtsPackage());

        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TtsSpeaker speaker = app().getTtsSettings().speaker;
        assertNotNull(speaker);
        assertEquals(ENGINE, speaker.ttsPackage);
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(speaker.isReadyToSpeak());
        // After init the German voice is current and saved as the default for German.
        assertEquals(german, shadowOf(speaker.tts).getCurrentVoice().getLocale());
        assertEquals("de-de-x-deb-local", settings().getDefaultVoiceKeys().get(LanguageCode.GER.id));

        ExpandableListView phrases = tapFirstSpeakerOfGreetings();
        // The speaker icon speaks the first phrase's German translation, here "Hallo!" twice.
        assertEquals("Hallo! Hallo!", shadowOf(speaker.tts).getLastSpokenText());
        Bundle params = ReflectionHelpers.getField(speaker.tts, "mParams");
        // The speech rate is read from the TextToSpeech instance's private params bundle.
        assertEquals(85, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // expanding a row speaks it only while "pronounce after phrase opening" is on (the default)
        phrases.expandGroup(1);
        // Expanding a row speaks its translation in the same way.
        assertEquals("Guten Morgen! Guten Morgen!", shadowOf(speaker.tts).getLastSpokenText());
        settings().putBoolean(AppSettings.SettingKey.AUTOMATIC_PRONUNCIATION_AFTER_PHRASE_OPENING, false);
        phrases.expandGroup(2);
        // With the setting off, expanding speaks nothing, and the list stays at the two earlier
        // utterances.
        assertEquals(2, shadowOf(speaker.tts).getSpokenTextList().size());

        activity.getPresenterHost().getSpeechOutput().speak(" Guten  Morgen (formell)!  [Gruß] ", LanguageCode.GER);
        // speak() trims, collapses spaces and drops the parenthetical and bracketed parts, so "
        // Guten  Morgen (formell)!  [Gruß] " becomes "Guten Morgen!".
        assertEquals("Guten Morgen!", shadowOf(speaker.tts).getLastSpokenText());
    }

    @Test
    public void withoutAnEngineNothingIsSpokenAndNothingFails() throws Exception {
        answerOnboarding(Gender.MAN.type);
        start();

        // With no engine installed the start launches no data check.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        tapFirstSpeakerOfGreetings();
        // The speaker tap creates no TextToSpeech instance at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNotNull(shown(FragmentType.PHRASE));
        // The phrase screen stays shown and the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}
