/*
 * Drives the phrasebook screens through Robolectric and checks what their rows show after each
 * tap. Helpers read the rows of whichever expandable list is on screen, tap rows or single views,
 * and call idle() after each tap so that every assertion sees the settled screen. Each test
 * answers onboarding with a gender index, starts the activity, and then steps through the screens.
 * Later steps rely on state left by earlier ones, such as an expanded topic or a stored favourite.
 * The tall screen qualifier gives the list room for its rows, because rows() and row() walk only
 * the child views the list has created.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTest;
import app.dorbeno.state.DorbeNoStateImpl;
import app.dorbeno.ui.flags.AppSettings;
import app.language.LanguageCode;

/** The topic list, the phrase list and search, favourites; then search, direction, free/locked and gender rules. */
@Config(qualifiers = "w400dp-h2000dp")
public class PhrasebookTest extends AppTest {

    /**
     * The topic screen holds listview_topics, so a null here means the phrase screen is showing
     * and its list is used.
     */
    private ExpandableListView list() {
        ExpandableListView topics = activity.findViewById(R.id.listview_topics);
        return topics != null ? topics : activity.findViewById(R.id.listview_phrases);
    }

    /** The header texts of the rows on screen; "" for a spacer, "[premium]" for the premium separator. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        ExpandableListView list = list();
        // Only laid-out children are walked, in screen order, so the result lists what a user sees
        // from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.textview_header);
            if (header == null) {
                // A row without a header view is told apart by its text; anything other than the
                // premium separator is recorded as "?", which makes any equality check against
                // expected rows fail.
                out.add(texts(row).contains("Premium phrases") ? "[premium]" : "?");
            } else {
                // A header row counts as a spacer when texts() finds nothing in it, whatever its
                // header view holds; this is the trailing "" in the lists.
                out.add(texts(row).isEmpty() ? "" : header.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first on-screen row whose header equals the given text exactly; the failure
     * message lists what was on screen instead.
     */
    private View row(String header) {
        ExpandableListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview_header);
            if (text != null && text.getText().toString().equals(header)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(header + " not among " + rows());
    }

    /** Taps a topic, subtopic or phrase row as the list does. */
    private void tapRow(String header) {
        ExpandableListView list = list();
        View row = row(header);
        // The flat position is looked up from the row view, so one helper serves topic, subtopic
        // and phrase rows alike.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.textview_word_search_hint)).getText().toString();
    }

    private int flag() {
        // Compares by the resource id the drawable was created from, which the Robolectric shadow
        // records.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageview_language_flag)).getDrawable()).getCreatedFromResId();
    }

    /** The visible translation lines of an expanded row. */
    private List<String> translations(String header) {
        View row = row(header);
        // Male line first, then female line; a collapsed row yields an empty list, as the first
        // phrase test asserts.
        List<String> out = new ArrayList<>(texts(row.findViewById(R.id.textview_translation_to_m)));
        out.addAll(texts(row.findViewById(R.id.textview_translation_to_f)));
        return out;
    }

    private void openSubtopic(String topic, String subtopic) {
        tapRow(topic);
        tapRow(subtopic);
        // Fails here, and not later on a missing row, when the subtopic did not open the phrase
        // screen.
        assertNotNull(shown(FragmentType.PHRASE));
    }

    private List<String> favouriteTable() {
        List<String> out = new ArrayList<>();
        // Reads the user database directly rather than through the state object; index is quoted
        // because it is an SQL keyword. try-with-resources closes the cursor.
        try (Cursor cursor = state().userDbHelper.getReadableDatabase().rawQuery("select \"index\" from favorite", null)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }

    @Test
    public void topicListShowsTopicsOfTheSourceLanguageAndOpensASubtopic() throws Exception {
        answerOnboarding(0);
        start();
        assertNotNull(shown(FragmentType.TOPIC));

        // Before any tap only the topic headers and the trailing spacer are listed.
        assertEquals(Arrays.asList("Basics", "Travel", ""), rows());
        assertEquals("12", hint());
        // With the default direction the English flag is shown, matching the English topic names.
        assertEquals(R.drawable.ic_flag_english, flag());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row("Travel").findViewById(R.id.imageview_picture)).getDrawable();
        // The topic picture is a bitmap drawable, so the resource id is read from the bitmap's
        // shadow, not from the drawable's.
        assertEquals(R.drawable.topic_2, shadowOf(icon.getBitmap()).getCreatedFromResId());

        tapRow("Basics");
        // Tapping a topic expands it in place, with its subtopics listed right under it.
        assertEquals(Arrays.asList("Basics", "Greetings", "About me", "Travel", ""), rows());

        tapRow("About me");

        // Opening a subtopic replaces the topic screen with the phrase screen.
        assertNull(shown(FragmentType.TOPIC));
        assertNotNull(shown(FragmentType.PHRASE));
        assertEquals(Arrays.asList("I am tired.", "I am a student.", "Are you a teacher?"), rows());
    }

    @Test
    public void phraseListPairsTranslationsByPositionExpandsCollapsesAndGoesBack() throws Exception {
        answerOnboarding(0);
        start();
        openSubtopic("Basics", "About me");
        assertEquals("3", hint());
        assertTrue(translations("I am tired.").isEmpty());

        // Expands the first and third phrase; the second stays collapsed and must show no lines.
        tap(row("I am tired.").findViewById(R.id.imageview_arrow));
        tap(row("Are you a teacher?").findViewById(R.id.imageview_arrow));

        assertTrue(list().isGroupExpanded(0));
        // Every expanded phrase gets a male and a female line; here both carry the same text.
        assertEquals(Arrays.asList("Ich bin müde.  (\uD83D\uDC68)", "Ich bin müde.  (\uD83D\uDC69)"), translations("I am tired."));
        assertTrue(translations("I am a student.").isEmpty());
        // For this phrase the two lines differ, so each gender's text is taken from its own form.
        assertEquals(Arrays.asList("Sind Sie Lehrer?  (\uD83D\uDC68)", "Sind Sie Lehrerin?  (\uD83D\uDC69)"), translations("Are you a teacher?"));

        // A second tap on the same arrow collapses the group again.
        tap(row("I am tired.").findViewById(R.id.imageview_arrow));
        assertFalse(list().isGroupExpanded(0));
        assertTrue(translations("I am tired.").isEmpty());

        tap(R.id.imageview_back_icon);

        assertNull(shown(FragmentType.PHRASE));
        assertNotNull(shown(FragmentType.TOPIC));
        // Back returns to the topic list with Basics still expanded, as it was left.
        assertEquals(Arrays.asList("Basics", "Greetings", "About me", "Travel", ""), rows());
    }

    @Test
    public void favouriteIsStoredListedFirstOpenedRemovedAndSurvivesARestart() throws Exception {
        answerOnboarding(0);
        start();
        openSubtopic("Basics", "Greetings");
        tap(row("Good morning!").findViewById(R.id.imageview_arrow));

        // The favourite icon of the expanded row stores the dotted index; "1.1.2" fits topic 1,
        // subtopic 1, phrase 2 of the lists above.
        tap(row("Good morning!").findViewById(R.id.imageview_favorite));

        assertEquals(Arrays.asList("1.1.2"), favouriteTable());
        // A second state object opened on the same app reads the stored favourite back, as a
        // restarted app would.
        DorbeNoStateImpl restarted = new DorbeNoStateImpl(app());
        restarted.open();
        assertEquals("1.1.2", restarted.getFavoriteIndexes().get(0).toString());

        tap(R.id.imageview_back_icon);
        // With a favourite stored, a "Favourites" entry is listed ahead of the topics.
        assertEquals(Arrays.asList("Favourites", "Basics", "Travel", ""), rows());

        tapRow("Favourites");
        assertNotNull(shown(FragmentType.PHRASE));
        assertEquals(Arrays.asList("Good morning!"), rows());
        tap(row("Good morning!").findViewById(R.id.imageview_arrow));
        // Only in the favourites list does an expanded row show the delete icon.
        assertEquals(View.VISIBLE, row("Good morning!").findViewById(R.id.imageview_delete_phrase).getVisibility());

        tap(row("Good morning!").findViewById(R.id.imageview_delete_phrase));

        // Deleting the last favourite empties the table, returns to the topic list and drops the
        // "Favourites" entry.
        assertTrue(favouriteTable().isEmpty());
        assertNotNull(shown(FragmentType.TOPIC));
        assertEquals(Arrays.asList("Basics", "Travel", ""), rows());
    }

    @Test
    public void searchKeepsRowsWhoseNormalisedTextContainsTheNormalisedQuery() throws Exception {
        answerOnboarding(0);
        start();
        // The flag tap makes German the source language, so the search runs over the German
        // phrases.
        tap(R.id.imageview_language_flag);

        // The search icon opens the phrase screen with every phrase listed, 13 rows.
        tap(R.id.imageview_search_icon);
        assertNotNull(shown(FragmentType.PHRASE));
        assertEquals("13", hint());
        assertEquals("Hallo!", rows().get(0));
        assertEquals("Wo ist der Aufzug?", rows().get(11));

        EditText search = activity.findViewById(R.id.edittext_word_search);
        // Matching ignores case: "FLUG" finds both "Flugsteig" and "Flug".
        search.setText("FLUG");
        idle();
        assertEquals(Arrays.asList("Wo ist der Flugsteig?", "Mein Flug hat Verspätung."), rows());
        // Surrounding spaces are trimmed, and U followed by a combining diaeresis matches the
        // precomposed ü, so query and text are normalised alike.
        search.setText(" MU\u0308DE ");
        idle();
        assertEquals(Arrays.asList("Ich bin müde."), rows());
        // A query without the umlaut still finds "Verspätung", so marks are dropped on both sides
        // before comparing.
        search.setText("verspatung");
        idle();
        assertEquals(Arrays.asList("Mein Flug hat Verspätung."), rows());
        search.setText("Bahn");
        idle();
        // With no match the count in the hint drops to 0.
        assertEquals("0", hint());
        assertTrue(rows().isEmpty());

        tap(R.id.imageview_back_icon);
        EditText topicSearch = activity.findViewById(R.id.edittext_word_search);
        // A touch-down on the topic screen's search field opens the phrase search again, with the
        // full list and not the last query.
        topicSearch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertNotNull(shown(FragmentType.PHRASE));
        assertEquals("13", hint());
    }

    @Test
    public void flagSwapsTheDirectionOnBothScreens() throws Exception {
        answerOnboarding(0);
        start();

        tap(R.id.imageview_language_flag);

        // The direction flag is stored in settings, and a reopened state reports German as the
        // source language.
        assertTrue(settings().getBoolean(AppSettings.SettingKey.LANGUAGE_DIRECTION));
        DorbeNoStateImpl restarted = new DorbeNoStateImpl(app());
        restarted.open();
        assertEquals(LanguageCode.GER, restarted.getSourceLanguage());
        // Topic and subtopic names follow the source language.
        assertEquals(Arrays.asList("Grundlagen", "Reisen", ""), rows());
        assertEquals(R.drawable.ic_flag_german, flag());

        openSubtopic("Grundlagen", "Begrüßung");
        assertEquals(Arrays.asList("Hallo!", "Guten Morgen!", "Auf Wiedersehen!"), rows());

        // Flipping on the phrase screen re-renders the same subtopic in English without leaving
        // the screen.
        tap(R.id.imageview_language_flag);

        assertFalse(settings().getBoolean(AppSettings.SettingKey.LANGUAGE_DIRECTION));
        assertEquals(R.drawable.ic_flag_english, flag());
        assertEquals(Arrays.asList("Hello!", "Good morning!", "Goodbye!"), rows());
        tap(row("Goodbye!").findViewById(R.id.imageview_arrow));
        // The translations now come from the German side.
        assertEquals(Arrays.asList("Auf Wiedersehen!  (\uD83D\uDC68)", "Auf Wiedersehen!  (\uD83D\uDC69)"), translations("Goodbye!"));
    }

    @Test
    public void withoutPremiumOnlyFreePhrasesComeFirstAndTheRestAreLocked() throws Exception {
        answerOnboarding(0);
        start();
        openSubtopic("Travel", "At the airport");
        // Right after onboarding all three phrases are listed, with no lock.
        assertEquals(Arrays.asList("Where is the gate?", "Here is my passport.", "My flight is delayed."), rows());
        tap(R.id.imageview_back_icon);

        // Removing the stored initial version takes away the first-start premium, so the next
        // opening splits free and locked phrases. Back left Travel expanded, so the subtopic row
        // is still on screen.
        settings().preferences.edit().remove(AppSettings.SettingKey.INITIAL_VERSION.getKey()).commit();
        tapRow("At the airport");

        // Free phrases come first, then the premium separator, then the locked ones and the
        // trailing spacer.
        assertEquals(Arrays.asList("Where is the gate?", "[premium]", "Here is my passport.", "My flight is delayed.", ""), rows());
        assertEquals("5", hint());
        ImageView lock = row("Here is my passport.").findViewById(R.id.imageview_arrow);
        // A locked row shows a lock in place of the expand arrow.
        assertEquals(R.drawable.ic_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        ImageView open = row("Where is the gate?").findViewById(R.id.imageview_arrow);
        assertEquals(R.drawable.ic_arrow_down, shadowOf(open.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWomanSeesTheWomanTextFormAndNoPhraseWithoutOne() throws Exception {
        // Gender index 1 is the second choice of the gender picker, "Female".
        answerOnboarding(1);
        start();
        openSubtopic("Basics", "About me");

        // The third phrase is left out for a woman, and only the other two are listed.
        assertEquals(Arrays.asList("I am tired.", "I am a student."), rows());
        tap(row("I am a student.").findViewById(R.id.imageview_arrow));
        // The woman text form is used on both lines.
        assertEquals(Arrays.asList("Ich bin Studentin.  (\uD83D\uDC68)", "Ich bin Studentin.  (\uD83D\uDC69)"), translations("I am a student."));
    }
}
