package d.b.a.a;

/**
 * Reports a fixed result to the listener
 */
public final class b0 implements Runnable {
	public final b e;

	/**
	 * Holds only the listener; the result sent is always s.m.
	 */
	public b0(b listener1) {
		this.e = listener1;
	}

	@Override
	public final void run() {
		e.a(s.m);
	}
}
