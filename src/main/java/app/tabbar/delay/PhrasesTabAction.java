/*
 * Zero-argument action that switches the tab bar to the phrases tab, notifies its tab listener and
 * restarts the delayed overlay toggle. A 500 ms PhrasesTabTask replaces any pending task in the
 * view's pendingToggleTask field. PhrasesTabTask and TabbarToggler also read and clear that field.
 */
package app.tabbar.delay;

import com.syladex.dorbeno.dual.common.controls.TabbarView;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PhrasesTabAction extends Lambda<Object> implements Function0<Object> {
    public final TabbarView tabbar;

    public PhrasesTabAction(TabbarView tabbarView) {
        // The 0 passed to Lambda is the arity of this zero-argument function.
        super(0);
        this.tabbar = tabbarView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        TabbarView tabbarView = this.tabbar;
        tabbarView.setCurrentTab(TabbarView.Tab.PHRASES);
        TabbarView.OnTabListener listener = tabbarView.getOnTabListener();
        if (listener != null) {
            listener.onTabSelected(this.tabbar.getCurrentTab());
        }
        // Any pending toggle task is cancelled first, so only one delayed toggle is ever
        // queued from here.
        TimerTask timerTask = this.tabbar.pendingToggleTask;
        if (timerTask != null) {
            Intrinsics.checkNotNull(timerTask);
            timerTask.cancel();
        }
        // Each call makes a new Timer, whose task runs on that Timer's own thread; PhrasesTabTask
        // therefore posts the toggle to the tab bar container.
        Timer timer = new Timer();
        PhrasesTabTask tabTaskCont = new PhrasesTabTask(this);
        timer.schedule(tabTaskCont, 500);
        tabbarView.pendingToggleTask = tabTaskCont;
        this.tabbar.updateTabs();
        return Unit.INSTANCE;
    }
}
