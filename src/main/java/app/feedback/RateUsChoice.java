/*
 * The three answers the rate-us popup reports to its RateUsListener.
 */
package app.feedback;

public enum RateUsChoice {
    RATE,
    FEEDBACK,
    SHOW_LATE
}
