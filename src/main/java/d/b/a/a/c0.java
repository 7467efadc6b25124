package d.b.a.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Implementation of {@link java.util.concurrent.ThreadFactory}. */
public final class c0 implements ThreadFactory {

  public final ThreadFactory a  = Executors.defaultThreadFactory();
  /**
   * Starts at 1, so threads are named "PlayBillingLibrary-1", "PlayBillingLibrary-2" and so on,
   * unique per factory.
   */
  public final AtomicInteger b = new AtomicInteger(1);

  public c0(d_2 billingClient) {
      // The client is not used
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = a.newThread(runnable);
    // The capacity of 30 is only an initial size; longer names still fit.
    String threadName = (new StringBuilder(30))
            .append("PlayBillingLibrary-")
            .append(b.getAndIncrement())
            .toString();
    thread.setName(threadName);
    return thread;
  }
}
