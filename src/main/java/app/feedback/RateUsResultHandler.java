/*
 * Applies the rate-us popup's RateUsChoice to the like-us settings in AppSettings, recording the
 * current time as LIKE_US_LAST_DATE for each choice. RATE turns off LIKE_US_WANT_TO_SHOW, turns on
 * the second-try flag and sets the counter to 6, then opens the store page. FEEDBACK and SHOW_LATE
 * set the counter to 3, and FEEDBACK also hands off to LikeUsHelper.sendFeedback.
 */
package app.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.adapter.ToastFactory;
import app.logging.AppUtils;
import app.logging.StringResources;
import app.operation.ScreenDependencies;
import app.dorbeno.ui.flags.AppSettings;

/**
 * RateUs result handler
 */
public final class RateUsResultHandler implements RateUsListener {
    public final AppSettings preferences;

    public final ScreenDependencies operation;

    /**
     * operation supplies the Activity for the store page and the error toast, and is passed on to
     * sendFeedback.
     */
    public RateUsResultHandler(AppSettings preferences, ScreenDependencies operation) {
        this.preferences = preferences;

        this.operation = operation;
    }

    @Override
    public void onResult(final RateUsChoice choice) {
        switch (choice) {
            case FEEDBACK:
                this.preferences.putInteger(AppSettings.SettingKey.LIKE_US_COUNTER, 3);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                // Send feedback
                LikeUsHelper.sendFeedback(this.operation);
                break;

            case RATE:
                // Set parameter to show second dialog
                this.preferences.putBoolean(AppSettings.SettingKey.LIKE_US_WANT_TO_SHOW, false);
                this.preferences.putBoolean(AppSettings.SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY, true);
                // RATE stores 6 here, while the other two choices store 3.
                this.preferences.putInteger(AppSettings.SettingKey.LIKE_US_COUNTER, 6);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                // Open app page in GooglePlay
                Activity activity = this.operation.getActivity();
                // The settings above are already saved. If no app handles the market URI,
                // ActivityNotFoundException is caught and only a toast is shown.
                try {
                    String appId = StringResources.getInstance().getString(R.string.app_id);
                    Uri uri = Uri.parse("market://details?id=" + appId);
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (ActivityNotFoundException error) {
                    ToastFactory.makeToast(activity, StringResources.getInstance().getString(R.string.feedback_rate_us_error), 0).show();
                }
                break;

            case SHOW_LATE:
                // Show dialog late
                this.preferences.putInteger(AppSettings.SettingKey.LIKE_US_COUNTER, 3);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                break;
        }
    }
}
