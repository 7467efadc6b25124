/*
 * Opens the profile tab after onboarding and checks what each settings row shows and what a tap on
 * it does. Rows are built from the list adapter and tapped either on their value text or through
 * the list's item listener. Pickers open as dialogs, found through ShadowDialog, and choose() also
 * asserts that the picker closed. The speech tests install an engine package and Robolectric
 * voices before starting the app. They then answer the engine check the start launches with
 * request code 53, fire the engine's init callback by hand, and switch tabs so the rows are
 * rebuilt with the engine ready.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.AppTest;
import app.adapter.StringListAdapter;
import app.adapter.VoiceListAdapter;
import app.dorbeno.ui.flags.AppSettings;
import app.language.LanguageCode;
import app.tts.TtsSpeaker;

/** The profile screen, reached through the tab bar, and what each of its rows does. */
public class ProfileTest extends AppTest {
    // Row positions: ProfileSetting order without WE_IN_VK, which buildSettings never adds.
    private static final int GENDER = 0, TTS = 1, VOICE = 2, NATIVE = 3, PRONOUNCE = 4, RATE_US = 5,
            WRITE_US = 6, PRIVACY = 7;
    /**
     * Package names for the engines installed in tests; with no stored choice, the start's check
     * keeps GOOGLE.
     */
    private static final String GOOGLE = "com.google.android.tts", OTHER = "org.example.tts";
    /**
     * DE is the learned language's locale and GB the native one's.
     */
    private static final Locale DE = new Locale("de", "DE"), GB = new Locale("en", "GB");

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private ListView rows() {
        // The profile rows sit in a ListView that reuses the listview_topics id.
        return activity.findViewById(R.id.listview_topics);
    }

    private View row(int position) {
        // Builds a fresh view from the adapter, not a laid-out child, so every row is reachable
        // and shows the current state.
        return rows().getAdapter().getView(position, null, rows());
    }

    /** Taps the row's value text, as a user does; it goes through ProfileAdapter's click listener. */
    private void tapValue(int position) {
        row(position).findViewById(R.id.textview_selectable_name).performClick();
        idle();
    }

    /** Taps a row without a value text; the list's item listener runs the row's action. */
    private void tapRow(int position) {
        rows().performItemClick(row(position), position, position);
        idle();
    }

    private String value(int position) {
        // Index 0 is the row's title and index 1 its current value.
        return texts(row(position)).get(1);
    }

    private ListView popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when no picker is showing.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.listview_items);
    }

    private List<String> popupTexts() {
        ListView list = popup();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each item view from the adapter, so the texts do not depend on layout.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private void choose(int position) {
        ListView list = popup();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // Picking an item must also close the picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ProfileFragment openProfile() throws Exception {
        answerOnboarding(0);
        start();
        tap(R.id.imageview_tabbar_profile);
        return (ProfileFragment) shown(FragmentType.PROFILE);
    }

    /** A TTS engine as a device has it: a package with an activity answering CHECK_TTS_DATA. */
    private void installEngine(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label set here is the name shown in the engine row and picker.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName check = new ComponentName(pkg, pkg + ".CheckVoiceData");
        pm.addActivityIfNotPresent(check);
        // The activity answering CHECK_TTS_DATA is what lets the app find the package as an
        // engine.
        pm.addIntentFilterForActivity(check, new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA));
    }

    private static Voice voice(String name, Locale locale) {
        // A local voice with an empty feature set, enough for the shadow's voice list.
        return new Voice(name, locale, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.emptySet());
    }

    /** Start with one engine, two German and one English voice; the engine check passes and the engine inits. */
    private TtsSpeaker startWithReadyTts() throws Exception {
        // Both locales must be available for the speaker to end up ready; without them no voice is
        // current, as the no-data test shows.
        ShadowTextToSpeech.addLanguageAvailability(DE);
        ShadowTextToSpeech.addLanguageAvailability(GB);
        TtsSpeaker speaker = startWithEngine();
        assertTrue(speaker.isReadyToSpeak());
        return speaker;
    }

    private TtsSpeaker startWithEngine() throws Exception {
        installEngine(GOOGLE, "Google Speech");
        ShadowTextToSpeech.addVoice(voice("de-DE-x-aaa", DE));
        ShadowTextToSpeech.addVoice(voice("de-DE-x-bbb", DE));
        ShadowTextToSpeech.addVoice(voice("en-GB-x-gba", GB));
        openProfile();
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        // The start itself launches the engine's data check for a result, with request code 53.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        assertEquals(53, check.requestCode);
        // A PASS result creates the speaker; its init callback is then fired through the shadow
        // because no real engine calls it.
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TtsSpeaker speaker = app().getTtsSettings().speaker;
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        // The rows were built before the engine was ready; the tab bar rebuilds the screen.
        tap(R.id.imageview_tabbar_phrases);
        tap(R.id.imageview_tabbar_profile);
        return speaker;
    }

    @Test
    public void theProfileTabShowsTheRowsAndTheGenderPopupSwitchesTheGender() throws Exception {
        openProfile();

        // The header shows the language learned; a first start counts as premium, so no buy rows.
        assertEquals("German", ((TextView) activity.findViewById(R.id.textview_native_language)).getText().toString());
        ImageView flag = activity.findViewById(R.id.imageview_language_flag);
        assertEquals(R.drawable.ic_flag_german, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.textview_buy_premium).getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            titles.add(texts(row(i)).get(0));
        }
        assertEquals(Arrays.asList("Your gender", "Speech engine", "Voice", "Your native language",
                "Pronounce after opening a phrase", "Rate us", "Write to us", "Privacy policy", "Version"), titles);
        assertEquals("Male", value(GENDER));
        assertEquals(Arrays.asList("Version", "v1.0"), texts(row(8)));

        tapValue(GENDER);
        assertEquals(Arrays.asList("Male", "Female"), popupTexts());
        // The picker preselects the current gender, index 0.
        assertEquals(0, (int) ((StringListAdapter) popup().getAdapter()).selectedIndex);
        // Back closes the picker with nothing changed.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The setting is still 0 after back.
        assertEquals(0, (int) settings().getInteger(AppSettings.SettingKey.GENDER));
        tapValue(GENDER);
        choose(1);

        assertEquals(1, (int) settings().getInteger(AppSettings.SettingKey.GENDER));
        assertEquals("Female", value(GENDER));
    }

    @Test
    public void choosingAnotherEngineStoresItsPackage() throws Exception {
        installEngine(GOOGLE, "Google Speech");
        installEngine(OTHER, "Other Speech");
        openProfile();
        // The start's engine check found no stored choice and kept the Google engine.
        assertEquals(GOOGLE, settings().getTtsPackage());
        assertEquals("Google Speech", value(TTS));

        tapValue(TTS);
        List<String> names = popupTexts();
        // The package manager gives no fixed order, so positions are found with indexOf.
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("Google Speech", "Other Speech")));
        assertEquals(names.indexOf("Google Speech"), (int) ((StringListAdapter) popup().getAdapter()).selectedIndex);
        choose(names.indexOf("Other Speech"));

        assertEquals(OTHER, settings().getTtsPackage());
        assertEquals("Other Speech", value(TTS));
    }

    @Test
    public void aVoiceChosenIsSavedForTheLearnedLanguageAndItsSpeakerPlaysTheSample() throws Exception {
        // An English voice stored beforehand must survive the German choice below.
        settings().setDefaultTtsVoice(LanguageCode.ENG.id, "en-GB-x-gba");
        TtsSpeaker speaker = startWithReadyTts();
        String german = DE.getDisplayName();
        String current = speaker.currentVoice.voiceName;
        // The value is the language's display name and the voice's 1-based place in the list;
        // which German voice becomes current is not fixed, so the expectation follows it, e.g.
        // "de-DE-x-bbb" gives " 2".
        assertEquals(german + (current.equals("de-DE-x-aaa") ? " 1" : " 2"), value(VOICE));

        tapValue(VOICE);
        assertEquals(Arrays.asList(german + " 1", german + " 2"), popupTexts());
        ListView list = popup();
        int selected = ((VoiceListAdapter) list.getAdapter()).selectedIndex;
        assertEquals(current.equals("de-DE-x-aaa") ? 0 : 1, selected);
        // 1 - selected picks the other of the two voices: 0 gives 1, 1 gives 0.
        int other = 1 - selected;
        String otherName = other == 0 ? "de-DE-x-aaa" : "de-DE-x-bbb";

        // The row's speaker asks the engine for its sample text and plays it in that voice.
        list.getAdapter().getView(other, null, list).findViewById(R.id.imageview_say).performClick();
        ShadowActivity.IntentForResult sample = shadowOf(activity).getNextStartedActivityForResult();
        // The sample text is asked for with request code 101, from the current engine's package,
        // in the language "de".
        assertEquals(101, sample.requestCode);
        assertEquals("android.speech.tts.engine.GET_SAMPLE_TEXT", sample.intent.getAction());
        assertEquals(GOOGLE, sample.intent.getPackage());
        assertEquals("de", sample.intent.getStringExtra("language"));
        shadowOf(activity).receiveResult(sample.intent, 0, new Intent().putExtra("sampleText", "Guten  Tag (informal)"));
        idle();
        // The returned sample is cleaned before speaking: the parenthetical is dropped and the
        // double space collapsed, leaving "Guten Tag".
        assertEquals("Guten Tag", shadowOf(speaker.tts).getLastSpokenText());
        // The sample plays in the tapped row's voice, not in the current one.
        assertEquals(otherName, shadowOf(speaker.tts).getCurrentVoice().getName());

        choose(other);
        Set<String> saved = settings().preferences.getStringSet(AppSettings.SettingKey.DEFAULT_TTS_VOICES.getKey(), null);
        // Each entry pairs a language id with a voice name; the new German choice is added under
        // the learned language's id, and the English entry stays.
        assertEquals(Set.of("7|" + otherName, "1|en-GB-x-gba"), saved);
        // The row now shows the chosen voice's 1-based number.
        assertEquals(german + " " + (other + 1), value(VOICE));
    }

    @Test
    public void withoutTheLanguagesDataNoVoiceIsCurrentAndTheVoiceListPreselectsNone() throws Exception {
        TtsSpeaker speaker = startWithEngine();
        // No locale was made available, so the engine inits but no voice becomes current.
        assertNull(speaker.currentVoice);
        assertEquals("no voice", value(VOICE));

        tapValue(VOICE);
        String german = DE.getDisplayName();
        assertEquals(Arrays.asList(german + " 1", german + " 2"), popupTexts());
        // The voices are still listed, and -1 means none is preselected.
        assertEquals(-1, (int) ((VoiceListAdapter) popup().getAdapter()).selectedIndex);
    }

    @Test
    public void choosingAnotherNativeLanguageSwapsTheLanguagesTheSpeakerAndTheRows() throws Exception {
        TtsSpeaker speaker = startWithReadyTts();
        // The speaker first speaks the learned language, German.
        assertEquals(LanguageCode.GER, speaker.language);
        assertEquals("English", value(NATIVE));

        tapValue(NATIVE);
        List<String> names = popupTexts();
        assertEquals(2, names.size());
        assertEquals(names.indexOf("English"), (int) ((StringListAdapter) popup().getAdapter()).selectedIndex);
        // Choosing German as the native language swaps native and target in state and settings.
        choose(names.indexOf("German"));

        assertEquals(LanguageCode.GER, state().getNativeLanguage());
        assertEquals(LanguageCode.GER.id, (int) settings().getInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID));
        assertEquals(LanguageCode.ENG.id, (int) settings().getInteger(AppSettings.SettingKey.TARGET_LANGUAGE_ID));
        // The speaker moves to the new learned language, and the voice row shows the only English
        // voice.
        assertEquals(LanguageCode.ENG, speaker.language);
        assertEquals("German", value(NATIVE));
        assertEquals(GB.getDisplayName() + " 1", value(VOICE));
        // The header and flag now show English as the language learned.
        assertEquals("English", ((TextView) activity.findViewById(R.id.textview_native_language)).getText().toString());
        ImageView flag = activity.findViewById(R.id.imageview_language_flag);
        assertEquals(R.drawable.ic_flag_english, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void choosingNoSwitchesOffPronunciationAfterOpening() throws Exception {
        openProfile();
        assertEquals("Yes", value(PRONOUNCE));

        tapValue(PRONOUNCE);
        assertEquals(Arrays.asList("Yes", "No"), popupTexts());
        assertEquals(0, (int) ((StringListAdapter) popup().getAdapter()).selectedIndex);
        choose(1);

        assertFalse(settings().getBoolean(AppSettings.SettingKey.AUTOMATIC_PRONUNCIATION_AFTER_PHRASE_OPENING));
        // Both the stored setting and the state flag are turned off.
        assertFalse(state().isAutoPronunciation());
        assertEquals("No", value(PRONOUNCE));
    }

    /** Installs an app whose activity views links of the scheme. */
    private static ComponentName viewer(ShadowPackageManager pm, String pkg, String scheme) throws Exception {
        // A VIEW filter with the DEFAULT category and the scheme makes implicit VIEW intents for
        // that scheme resolve to this activity.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void rateUsWriteUsAndPrivacySendTheirIntents() throws Exception {
        openProfile();
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // A store app for the market scheme must exist before the rate tap, or no activity is
        // started.
        ComponentName store = viewer(pm, "com.example.store", "market");

        tapRow(RATE_US);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link carries the app's own package name.
        assertEquals(Uri.parse("market://details?id=com.syladex.dorbeno.dual.eng_ger"), rate.getData());

        tapRow(WRITE_US);
        // The email is sent through a chooser that wraps the SENDTO intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:feedback@mailhost.example"), email.getData());
        assertEquals("Phrasebook feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body names the app package and the language pair; the body is the message when this
        // fails.
        assertTrue(body, body.contains("App: com.syladex.dorbeno.dual.eng_ger") && body.contains("Languages: English - German"));

        // No browser: the policy is not opened; with one, the English page is.
        tapRow(PRIVACY);
        // With no app for http links nothing is started and no error is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        viewer(pm, "com.example.browser", "http");
        tapRow(PRIVACY);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("http://www.privacy.example/documentation/privacy/dorbeno/dorbeno_privacy_eng.html"), privacy.getData());

        // No store app answers: a toast instead of a crash.
        pm.removeActivity(store);
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, as on a device; the app answers with a toast.
        shadowOf(app()).checkActivities(true);
        tapRow(RATE_US);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open the store.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }
}
