package app.tabbar.delay;

import com.syladex.dorbeno.dual.common.controls.TabbarView;

import java.util.Timer;
import java.util.TimerTask;

import k.m.c.h_2;
import k.m.c.i_2;

/**
 * Click action for the phrases tab: selects it, tells the listener, and starts a fresh 500 ms
 * timer that toggles the overlay.
 */
public final class PhrasesTabAction extends i_2 implements k.m.b.a<Object> {
    public final TabbarView tabbar;

    public PhrasesTabAction(TabbarView tabbarView) {
        super(0);
        this.tabbar = tabbarView;
    }

    @Override // k.m.b.a
    public final Object invoke() {
        TabbarView tabbarView = this.tabbar;
        tabbarView.currentTab = TabbarView.Tab.PHRASES;
        TabbarView.OnTabListener listener = tabbarView.getOnTabListener();
        if (listener != null) {
            listener.onTabSelected(this.tabbar.currentTab);
        }
        // Any pending hide or toggle task is cancelled first, so only one delayed toggle is ever
        // queued from here.
        TimerTask timerTask = this.tabbar.hideTask;
        if (timerTask != null) {
            h_2.c(timerTask);
            timerTask.cancel();
        }
        TabbarView tabbarView2 = this.tabbar;
        // Each call creates a new Timer; cancelling the task does not end the old Timer's thread.
        Timer timer = new Timer();
        PhrasesTabTask tabTaskCont = new PhrasesTabTask(this);
        timer.schedule(tabTaskCont, 500);
        // Stored so the next tab click or the toggler can cancel it before it fires.
        tabbarView2.hideTask = tabTaskCont;
        this.tabbar.updateTabs();
        return k.i_2.a;
    }
}
