package app.tabbar.delay;

import com.syladex.dorbeno.dual.common.controls.TabbarView;

import java.util.TimerTask;

/**
 * Timer task that runs 500 ms after the phrases tab is picked; it clears the pending toggle task and
 * posts the overlay toggle.
 */
public final class PhrasesTabTask extends TimerTask {
    public final PhrasesTabAction action;

    public PhrasesTabTask(PhrasesTabAction phrasesTabAction) {
        this.action = phrasesTabAction;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        TabbarView tabbarView = this.action.tabbar;
        tabbarView.pendingToggleTask = null;
        // TimerTask runs on the timer's own thread, so the view change is posted to the
        // container's thread instead of done here.
        tabbarView.tabbarContainer.post(new TabbarToggler(tabbarView));
    }
}
