/*
 * Kotlin one-argument function that casts its argument to Throwable and returns null, dropping the
 * value. The two shared instances differ only in kind.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThrowableIgnoringLambda extends Lambda implements Function1 {
   public static final ThrowableIgnoringLambda ignoreErrorsFirst = new ThrowableIgnoringLambda(0);
   public static final ThrowableIgnoringLambda ignoreErrorsSecond = new ThrowableIgnoringLambda(1);
   public final int kind;

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         // A non-null argument that is not a Throwable fails this cast with ClassCastException.
         Throwable throwable = (Throwable)value;
         return null;
      case 1:
         throwable = (Throwable)value;
         return null;
      default:
         throw null;
      }
   }

   public ThrowableIgnoringLambda(int kind) {
      // Arity 1 matches Function1.
      super(1);
      this.kind = kind;
   }
}
