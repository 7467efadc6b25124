/*
 * Callback that receives the choice made in the rate-us popup.
 */
package app.feedback;

public interface RateUsListener {
    void onResult(final RateUsChoice choice);
}
