/*
 * Runnable that swaps the tab bar between its overlay and its tabs. When the overlay has just
 * appeared, it schedules a 2000 ms task that clears pendingToggleTask and calls
 * TabbarView.postToggle. It shares pendingToggleTask with the tab actions, cancelling and clearing
 * any queued task before possibly queueing its own.
 */
package app.tabbar.delay;

import com.syladex.dorbeno.dual.common.controls.TabbarView;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

public final class TabbarToggler implements Runnable {
    public final TabbarView tabbar;

    public TabbarToggler(TabbarView tabbarView) {
        this.tabbar = tabbarView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TabbarView tabbarView = this.tabbar;
        // Visibility follows the old flag. With overlayShown false, the overlay becomes VISIBLE
        // (0) and the tabs GONE (8); then the flag flips to true and the timer below is scheduled.
        tabbarView.overlayLayout.setVisibility(tabbarView.overlayShown ? 8 : 0);
        tabbarView.tabsLayout.setVisibility(tabbarView.overlayShown ? 0 : 8);
        tabbarView.overlayShown = !tabbarView.overlayShown;
        TimerTask timerTask = tabbarView.pendingToggleTask;
        if (timerTask != null) {
            Intrinsics.checkNotNull(timerTask);
            timerTask.cancel();
            this.tabbar.pendingToggleTask = null;
        }
        if (tabbarView.overlayShown) {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    TabbarView view = TabbarToggler.this.tabbar;
                    view.pendingToggleTask = null;
                    TabbarView.postToggle(view);
                }
            };
            timer.schedule(task, 2000);
            tabbarView.pendingToggleTask = task;
            this.tabbar.updateTabs();
        }
    }
}
