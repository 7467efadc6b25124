/*
 * Routes a view click by an integer kind fixed at construction. Kind 0 passes the target, which
 * must be a TabbarView, to TabbarView.handleClick, and kinds 1 to 4 each invoke the target as a
 * Kotlin Function0.
 */
package unnamed;

import android.view.View;

import com.syladex.dorbeno.dual.common.controls.TabbarView;

import kotlin.jvm.functions.Function0;

public final class DispatchClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         TabbarView.handleClick((TabbarView)this.target);
         break;
      case 1:
         ((Function0)this.target).invoke();
         break;
      case 2:
         ((Function0)this.target).invoke();
         break;
      case 3:
         ((Function0)this.target).invoke();
         break;
      case 4:
         ((Function0)this.target).invoke();
         break;
      default:
         // Any kind outside 0 to 4 throws NullPointerException here.
         throw null;
      }

   }

   public DispatchClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
