/*
 * A shared, stateless no-argument callback whose invoke only returns Unit, usable wherever a
 * Function0 with no effect is required.
 */
package app.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
  public static final NoOpAction INSTANCE = new NoOpAction();

  public NoOpAction() {
    super(0);
  }

  @Override
  public final java.lang.Object invoke() {
    return Unit.INSTANCE;
  }
}
