/*
 * Runs a first start in Robolectric's native graphics mode and checks what it stores and shows. It
 * checks the default native and target languages, the stored key functors, that both databases
 * open, the topics of both languages, and that the gender question shows with the tab bar hidden.
 * It then prints the screen's texts and draws the decor view into target/first-screen.png.
 */
package com.syladex.dorbeno.dual.eng_ger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings;
import app.language.LanguageCode;
import app.onboarding.FragmentType;

/** A first start; also the README's start command, which prints and draws the first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstStartStoresDefaultsLoadsBothTreesAndAsksTheGender() throws Exception {
        start();

        assertEquals(LanguageCode.ENG.id, (int) settings().getInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID));
        assertEquals(LanguageCode.GER.id, (int) settings().getInteger(AppSettings.SettingKey.TARGET_LANGUAGE_ID));
        // The empty default makes a missing key fail the startsWith check below.
        String keyParts = settings().preferences.getString(AppSettings.SettingKey.KEY_FUNCTORS.getKey(), "");
        // Splitting on "},{" counts the stored objects: "[{a},{b}]" splits into 2 pieces, so 8
        // pieces means 8 objects. The stored string is the failure message.
        assertTrue(keyParts, keyParts.startsWith("[{") && keyParts.split("\\},\\{").length == 8);
        assertTrue(state().phraseDbHelper.getReadableDatabase().isOpen());
        assertTrue(state().userDbHelper.getReadableDatabase().isOpen());
        assertEquals(2, state().getTopics(LanguageCode.ENG).size());
        assertEquals("Grundlagen", state().getTopics(LanguageCode.GER).get(0).getDescription());

        assertNotNull(shown(FragmentType.ASK_GENDER));
        // The tab bar stays hidden while onboarding asks the gender.
        assertEquals(View.GONE, activity.findViewById(R.id.tabbar_control).getVisibility());

        View screen = activity.getWindow().getDecorView();
        System.out.println("First screen: " + texts(screen));
        // The bitmap is sized to the decor view; native graphics mode is what lets draw() paint
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; compress() returns false if
            // writing fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertFalse(texts(screen).isEmpty());
    }
}
