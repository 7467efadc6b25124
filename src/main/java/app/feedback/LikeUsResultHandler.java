/*
 * Turns the like-us dialog's answer into stored prompt state and any follow-up action. Each
 * handled action records the current time as LIKE_US_LAST_DATE. RATE and ALREADY_RATED clear the
 * second-try flag, while FEEDBACK and SHOW_LATE set LIKE_US_COUNTER to 3. Only RATE and FEEDBACK
 * leave the app, through the store page or LikeUsHelper.sendFeedback, and an action with no case
 * changes nothing.
 */
package app.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.adapter.LikeDialogs;
import app.adapter.ToastFactory;
import app.logging.AppUtils;
import app.logging.StringResources;
import app.operation.ScreenDependencies;
import app.dorbeno.ui.flags.AppSettings;

/**
 * Like us! result handler
 */
public final class LikeUsResultHandler implements LikeDialogs.LikeResultListener {
    public final AppSettings preferences;

    public final ScreenDependencies operation;

    /**
     * operation supplies the Activity that starts the store page and shows the error toast.
     */
    public LikeUsResultHandler(AppSettings preferences, ScreenDependencies operationActivity) {
        this.preferences = preferences;
        this.operation = operationActivity;
    }

    @Override
    public final void onChoice(final LikeDialogs.LikeAction result) {
        switch (result) {
            case RATE:
                this.preferences.putBoolean(AppSettings.SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY, false);
                // Settings are written before the store page opens, so they persist even when
                // opening fails.
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                // Open app page in GooglePlay
                Activity activity = this.operation.getActivity();
                try {
                    String appId = StringResources.getInstance().getString(R.string.app_id);
                    Uri uri = Uri.parse("market://details?id=" + appId);
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (ActivityNotFoundException error) {
                    ToastFactory.makeToast(activity, StringResources.getInstance().getString(R.string.feedback_rate_us_error), 0).show();
                }

                break;
            case FEEDBACK:
                // Sets the same counter value as SHOW_LATE, but also starts the feedback flow.
                this.preferences.putInteger(AppSettings.SettingKey.LIKE_US_COUNTER, 3);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());

                LikeUsHelper.sendFeedback(this.operation);
                break;
            case SHOW_LATE:
                this.preferences.putInteger(AppSettings.SettingKey.LIKE_US_COUNTER, 3);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                break;
            case ALREADY_RATED:
                // Already rated clears the second-try flag just as rating does, but opens nothing.
                this.preferences.putBoolean(AppSettings.SettingKey.LIKE_US_WANT_TO_SHOW_SECOND_TRY, false);
                this.preferences.putLong(AppSettings.SettingKey.LIKE_US_LAST_DATE, AppUtils.currentDate().getTime());
                break;
        }
    }
}
