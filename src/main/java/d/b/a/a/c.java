package d.b.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

/**
 * Billing client operations; single-letter names follow the calling code.
 */
public abstract class c {

	public abstract void a(final a query, final b listener);

	public abstract void b();

	public abstract boolean d();

	public abstract void h(e updateListener);

	public abstract void g(
			final i_2 skuType, final j_2 listener);

	public abstract g_2 c(final String skuDetailsParams);

	public abstract Purchase.a f(String skuType);

	public abstract g_2 e(final Activity activity, final f params);
}
