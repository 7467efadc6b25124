/*
 * Shared definitions for a like dialog: the choices a user can make, the labelled parts of the
 * dialog, and a static map from each part to its string resources. LikeButtonListener dismisses
 * its dialog before reporting its fixed action, so the listener runs with the dialog already
 * closed.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import com.google.common.collect.ImmutableList;

import java.util.EnumMap;
import java.util.List;

public class LikeDialogs {
    /**
     * Filled in the static block with a single-element immutable list for each of the five labels,
     * so the lists can't be modified.
     */
    public static EnumMap<LikeLabel, List<Integer>> messageResIds = new EnumMap<>(LikeLabel.class);
    public static EnumMap<LikeLabel, TextView> labelViews = new EnumMap<>(LikeLabel.class);

    public enum LikeAction {
        RATE,
        FEEDBACK,
        SHOW_LATE,
        ALREADY_RATED
    }

    public enum LikeLabel {
        CAPTION,
        MESSAGE,
        LIKE_BUTTON,
        ALREADY_RATED,
        FEEDBACK_BUTTON
    }

    public interface LikeResultListener {
        void onChoice(LikeAction likeAction);
    }

    static {
        messageResIds.put(LikeLabel.CAPTION, ImmutableList.of(Integer.valueOf(R.string.dialog_like_us_second_try_message_caption)));
        messageResIds.put(LikeLabel.MESSAGE, ImmutableList.of(Integer.valueOf(R.string.dialog_like_us_second_try_message_like)));
        messageResIds.put(LikeLabel.LIKE_BUTTON, ImmutableList.of(Integer.valueOf(R.string.dialog_like_us_second_try_button_like_text)));
        messageResIds.put(LikeLabel.ALREADY_RATED, ImmutableList.of(Integer.valueOf(R.string.dialog_like_us_second_try_button_already_rate_text)));
        messageResIds.put(LikeLabel.FEEDBACK_BUTTON, ImmutableList.of(Integer.valueOf(R.string.dialog_like_us_second_try_feedback_text)));
    }

    /**
     * One listener per button, each bound to a single action.
     */
    public static class LikeButtonListener implements View.OnClickListener {
        public LikeAction action;
        public LikeResultListener listener;
        public Dialog mDialog;

        public LikeButtonListener(Dialog dlg, LikeAction action, LikeResultListener listener, CancelListener cancelListener) {
            this.mDialog = dlg;
            this.action = action;
            this.listener = listener;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // Dismissal runs before the callback, and the listener must be non-null, or the click
            // throws after the dialog has closed.
            this.mDialog.dismiss();
            this.listener.onChoice(this.action);
        }
    }
}
