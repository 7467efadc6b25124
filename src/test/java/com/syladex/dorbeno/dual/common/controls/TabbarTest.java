/*
 * Tests the tab bar at the bottom of the app screen, driving it by clicking its views and reading
 * its fields directly. The first test taps icons, labels and the profile's back arrow, then checks
 * which fragment is shown, which tab is current and which label carries the selected colour. The
 * second follows the bar's delayed overlay: a tap schedules pendingToggleTask, the overlay opens
 * when it runs, and a further queued task folds it back. Both tests call answerOnboarding(0) and
 * then start() before touching the bar.
 */
package com.syladex.dorbeno.dual.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.syladex.dorbeno.dual.eng_ger.R;

import org.junit.Test;

import java.util.TimerTask;

import app.AppTest;
import app.onboarding.FragmentType;

/** The tab bar switches screens, colours the selected tab and folds. */
public class TabbarTest extends AppTest {

    /**
     * Looks the bar up in the activity on every call, so each assertion reads the view the
     * activity holds at that moment.
     */
    private TabbarView tabbar() {
        return activity.findViewById(R.id.tabbar_control);
    }

    /** The bar's delays run on java.util.Timer threads, on the wall clock: waits until they have. */
    private void waitUntilShown(TabbarView tabbar, boolean shown) throws InterruptedException {
        // Polls every 20 ms, so at most about 500 rounds before the 10-second deadline, calling
        // idle() between sleeps.
        long deadline = System.currentTimeMillis() + 10_000;
        while (tabbar.overlayShown != shown && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        // If the deadline passed without the change, this fails with the last seen value instead
        // of returning quietly.
        assertEquals(shown, tabbar.overlayShown);
    }

    @Test
    public void tabTapsSwitchTheScreenAndTheColours() throws Exception {
        answerOnboarding(0);
        start();
        // Both colours are resolved from resources as ints, so they compare exactly with
        // getCurrentTextColor().
        int selected = ContextCompat.getColor(activity, R.color.colorTabbarIconSelected);
        int plain = ContextCompat.getColor(activity, R.color.colorTabbarIconDefault);

        tabbar().getProfileIcon().performClick();
        idle();
        assertNotNull(shown(FragmentType.PROFILE));
        assertEquals(TabbarView.Tab.PROFILE, tabbar().getCurrentTab());
        assertEquals(selected, tabbar().getProfileLabel().getCurrentTextColor());
        assertEquals(plain, tabbar().getPhrasesLabel().getCurrentTextColor());

        // The profile's back arrow shows the topic list under the Phrases tab.
        activity.findViewById(R.id.imageview_back).performClick();
        idle();
        assertNotNull(shown(FragmentType.TOPIC));
        // Checking PROFILE is gone as well shows the back arrow replaced the profile rather than
        // stacking the topic list on top of it.
        assertNull(shown(FragmentType.PROFILE));
        assertEquals(TabbarView.Tab.PHRASES, tabbar().getCurrentTab());
        assertEquals(selected, tabbar().getPhrasesLabel().getCurrentTextColor());

        tabbar().getProfileIcon().performClick();
        idle();
        // The Phrases label, not only its icon, takes taps and switches back.
        tabbar().getPhrasesLabel().performClick();
        idle();
        assertNotNull(shown(FragmentType.TOPIC));
        assertNull(shown(FragmentType.PROFILE));
        assertEquals(selected, tabbar().getPhrasesLabel().getCurrentTextColor());
        assertEquals(plain, tabbar().getProfileLabel().getCurrentTextColor());
    }

    @Test
    public void theBarOpensAfterATapFoldsBackByItselfAndANewerTapCancelsTheOlder() throws Exception {
        answerOnboarding(0);
        start();
        TabbarView tabbar = tabbar();
        assertEquals(View.VISIBLE, tabbar.tabsLayout.getVisibility());
        assertEquals(View.GONE, tabbar.overlayLayout.getVisibility());

        tabbar.getPhrasesIcon().performClick();
        // Keeps the task scheduled by the first tap, to compare with the one the second tap
        // leaves.
        TimerTask first = tabbar.pendingToggleTask;
        tabbar.getPhrasesLabel().performClick();
        assertNotSame(first, tabbar.pendingToggleTask);
        // TimerTask.cancel() answers false when the task was already cancelled or has run;
        // overlayShown still being false right after shows it never ran.
        assertFalse("the older task was cancelled", first.cancel());
        assertFalse(tabbar.overlayShown);

        // Waits out the delay for the overlay to open.
        waitUntilShown(tabbar, true);
        assertEquals(View.VISIBLE, tabbar.overlayLayout.getVisibility());
        assertEquals(View.GONE, tabbar.tabsLayout.getVisibility());
        // Once open, a second task is already queued to fold the bar back.
        assertNotNull("the fold-back is pending", tabbar.pendingToggleTask);

        // The bar folds back with no further tap.
        waitUntilShown(tabbar, false);
        assertEquals(View.VISIBLE, tabbar.tabsLayout.getVisibility());
        // No task is left pending once the fold-back has run.
        assertNull(tabbar.pendingToggleTask);

        tabbar.tabbarContainer.performClick();
        idle();
        // A tap on the container shows the overlay by the time idle() returns, without waiting for
        // the timer.
        assertTrue(tabbar.overlayShown);
        waitUntilShown(tabbar, false);
    }
}
