package d.b.a.a;

import java.util.concurrent.Future;

/** Future task canceller. */
public final class d0 implements Runnable {

  public final Future e;
  public final Runnable f;

  public d0(Future future, Runnable task) {
      this.e = future;
    this.f = task;
  }

  /**
   * Timeout guard: meant to run after a delay and does nothing if the task has already ended.
   */
  @Override
  public final void run() {
    if (!e.isDone() && !e.isCancelled()) {
        // Interrupts the running task, then runs the optional fallback, which may be null.
        e.cancel(true);
      d.c.a.b.e.d.a.b("BillingClient", "Async task is taking too long, cancel it!");
      if (f != null) {
          f.run();
      }
    }
  }
}
