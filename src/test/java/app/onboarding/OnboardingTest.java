/*
 * Walks the first-run flow through the real activity: a gender screen, then a native-language
 * screen offering English and German, then the topic list with the tab bar. Which screen a start
 * opens depends on the stored GENDER and LANGUAGES_WERE_SETUP. The tests write these directly to
 * act out a later start, or remove them to ask again. Each tap idles the main looper so that
 * fragment changes have happened before the asserts.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings;
import app.language.LanguageCode;

/** The gender question, the native-language question, routing on a later start, and Back on the first topic screen. */
public class OnboardingTest extends AppTest {

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void tappingAGenderImageStoresItsGenderAndAsksTheLanguage() throws Exception {
        // The array index doubles as the stored gender: man is 0, woman is 1.
        int[] images = {R.id.imageview_man, R.id.imageview_woman};
        for (int gender = 0; gender < images.length; gender++) {
            // Starts twice in one test; the first activity is destroyed below before the second
            // start.
            start();
            assertNotNull(shown(FragmentType.ASK_GENDER));
            // The tab bar stays hidden during onboarding.
            assertEquals(View.GONE, activity.findViewById(R.id.tabbar_control).getVisibility());

            tap(images[gender]);

            assertEquals(gender, (int) settings().getInteger(AppSettings.SettingKey.GENDER));
            assertNull(shown(FragmentType.ASK_GENDER));
            assertNotNull(shown(FragmentType.ASK_NATIVE_LANGUAGE));
            if (gender == 0) {
                // Asked again on a new start with no gender stored.
                controller.pause().stop().destroy();
                // Without a stored GENDER, the next start shows the gender question again.
                settings().preferences.edit().remove(AppSettings.SettingKey.GENDER.getKey()).commit();
            }
        }
    }

    @Test
    public void choosingGermanMakesItNativeAndShowsGermanTopics() throws Exception {
        start();
        tap(R.id.imageview_man);
        assertEquals("English", ((TextView) activity.findViewById(R.id.textview_first_language)).getText().toString());
        assertEquals("German", ((TextView) activity.findViewById(R.id.textview_second_language)).getText().toString());

        // Tapping the second language makes German native and English the target.
        tap(R.id.textview_second_language);

        assertTrue(settings().contains(AppSettings.SettingKey.LANGUAGES_WERE_SETUP));
        assertEquals(LanguageCode.GER.id, (int) settings().getInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID));
        assertEquals(LanguageCode.ENG.id, (int) settings().getInteger(AppSettings.SettingKey.TARGET_LANGUAGE_ID));
        assertEquals(LanguageCode.GER, state().getSourceLanguage());
        assertNotNull(shown(FragmentType.TOPIC));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabbar_control).getVisibility());
        // A German topic title is visible somewhere in the decor view's tree.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Grundlagen"));
    }

    @Test
    public void aLaterStartOpensTheFirstUnansweredStep() throws Exception {
        // With only the gender stored, a start skips to the language question.
        settings().putInt(AppSettings.SettingKey.GENDER, 1);
        start();
        assertNull(shown(FragmentType.ASK_GENDER));
        assertNotNull(shown(FragmentType.ASK_NATIVE_LANGUAGE));
        controller.pause().stop().destroy();

        settings().putBoolean(AppSettings.SettingKey.LANGUAGES_WERE_SETUP, true);
        start();
        assertNotNull(shown(FragmentType.TOPIC));
        // Exactly one back-stack entry, so the skipped questions add none.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backOnTheTopicListAfterOnboardingClosesTheApp() throws Exception {
        start();
        tap(R.id.imageview_woman);
        // Choosing the first language also finishes onboarding and opens the topic list.
        tap(R.id.imageview_first_language);
        assertNotNull(shown(FragmentType.TOPIC));

        activity.onBackPressed();

        // Back finishes the activity instead of going back to the question screens.
        assertTrue(activity.isFinishing());
    }
}
