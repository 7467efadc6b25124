/*
 * Routes a view click to RateUsDialog.dispatchAndDismiss, with the choice picked by an integer
 * kind fixed at construction. The stored target must be a RateUsDialog, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import app.feedback.RateUsChoice;
import app.feedback.RateUsDialog;

public final class ActionClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   @Override
   public final void onClick(View view) {
      RateUsChoice rateChoice = RateUsChoice.RATE;
      // Kind 0 sends SHOW_LATE, kinds 1 and 2 both send RATE, and kind 3 sends FEEDBACK. Any other
      // kind reaches throw null, which raises NullPointerException.
      switch(this.kind) {
      case 0:
         RateUsDialog.dispatchAndDismiss((RateUsDialog)this.target, RateUsChoice.SHOW_LATE);
         break;
      case 1:
         RateUsDialog.dispatchAndDismiss((RateUsDialog)this.target, rateChoice);
         break;
      case 2:
         RateUsDialog.dispatchAndDismiss((RateUsDialog)this.target, rateChoice);
         break;
      case 3:
         RateUsDialog.dispatchAndDismiss((RateUsDialog)this.target, RateUsChoice.FEEDBACK);
         break;
      default:
         throw null;
      }

   }

   public ActionClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
