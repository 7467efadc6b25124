/*
 * Base for Robolectric tests that boot the real application and launcher activity, then offer
 * helpers to read settings, the app state, the shown fragments and the visible texts. start finds
 * the launcher activity from the manifest through a MAIN/LAUNCHER intent instead of naming the
 * class, runs it through setup and drains the main looper. After each test, resetProcess tears the
 * activity down and clears static singletons and the preference delegate, so the next start begins
 * from reset process state. Tests write settings before start so the activity reads them while it
 * is being created.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.RuntimeEnvironment;

import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication;
import com.syladex.dorbeno.dual.common.FullscreenActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dorbeno.state.DorbeNoStateImpl;
import app.dorbeno.ui.flags.AppSettings;
import app.logging.StringResources;
import app.onboarding.FragmentType;
import app.tts.TtsSettings;
import billing.PremiumBilling;
import billing.internal.BillingClient;

/**
 * Starts the app as Android does: the application from the manifest (Robolectric), the lifecycle
 * provider, then the launcher activity. Resets the process-wide singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Null until start runs; resetProcess checks for that before tearing down.
     */
    protected ActivityController<FullscreenActivity> controller;
    protected FullscreenActivity activity;

    protected DorbenoDualCommonApplication app() {
        return (DorbenoDualCommonApplication) RuntimeEnvironment.getApplication();
    }

    protected AppSettings settings() {
        return AppSettings.Companion.getInstance();
    }

    protected DorbeNoStateImpl state() {
        // Fails with ClassCastException if the application's repository is another implementation.
        return (DorbeNoStateImpl) app().repository;
    }

    /** Marks the two onboarding questions as answered, as a later start finds them. */
    protected void answerOnboarding(int gender) {
        settings().putInt(AppSettings.SettingKey.GENDER, gender);
        settings().putBoolean(AppSettings.SettingKey.LANGUAGES_WERE_SETUP, true);
    }

    @SuppressWarnings("unchecked")
    protected FullscreenActivity start() throws ClassNotFoundException {
        // Registers the lifecycle initializer as a content provider, as process start would, so
        // ProcessLifecycleOwner is ready before the application uses it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Returns null if the manifest declares no launcher activity for this package, and the
        // next line then throws.
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        Class<FullscreenActivity> launcher = (Class<FullscreenActivity>) Class.forName(info.activityInfo.name);
        // setup() drives the activity through create, start, resume and making it visible.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
        // Drains work the activity posted during setup, such as fragment transactions, before
        // tests look at the screen.
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown(FragmentType type) {
        Fragment fragment = FullscreenActivity.findFragment(activity, type);
        // A fragment that is found but no longer added counts as not shown.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views are both skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Any TextView subclass with non-empty text counts, buttons included. The depth-first walk
        // returns texts in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @After
    public void resetProcess() {
        if (controller != null) {
            // Ends the lifecycle in order; the one-second idle runs callbacks posted with a delay
            // during teardown.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The application observes the process lifecycle; removing it keeps the next test's events
        // away from this test's instance.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app());
        // Detaches the preferences from the store so the next application start attaches them
        // again.
        settings().preferences.delegate = null;
        StringResources.instance = null;
        TtsSettings.instance = null;
        TtsSettings.ttsAvailable.set(false);
        PremiumBilling.instance = null;
        BillingClient.reset();
    }
}
