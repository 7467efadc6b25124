package d.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Sends a request to the billing service and posts the response back through the client
 */
public final class a0 implements Callable {

	public final d_2 c;
	public final a a_4;
	public final b b;

	public a0(d_2 billingClientImpl,
					   a request,
					   b responseListener) {
		this.c = billingClientImpl;
		this.a_4 = request;
        this.b = responseListener;
	}

	/**
	 * Runs on a worker thread; either a result or the exception is always posted back through the
	 * client, never both.
	 */
	@Override
	public final Object call() {
		Bundle result;
		try {
			d_2 client = this.c;
			d.c.a.b.e.d.d_2 service = client.f;
			String packageName = client.e.getPackageName();
			String requestValue = a_4.a;
			String libraryVersion = this.c.b;
			int unused = d.c.a.b.e.d.a.a;
			Bundle extraParams = new Bundle();
			extraParams.putString("playBillingLibraryVersion", libraryVersion);
			result = service.i(9, packageName, requestValue, extraParams);
		} catch (Exception e) {
			// A failed call reports y instead of a parsed response.
			d_2.k(this.c, new y(this, e));
			return null;
		}
		// The response code and debug message are read from the returned bundle under the
		// "BillingClient" tag.
		int responseCode = d.c.a.b.e.d.a.d(result, "BillingClient");
		String debugMessage = d.c.a.b.e.d.a.e(result, "BillingClient");
		d_2.k(this.c,
				new z(this, responseCode, debugMessage));
		return null;
	}
}
