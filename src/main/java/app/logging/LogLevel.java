package app.logging;

/**
 * NONE and RELEASE share one behaviour but each holds its own ErrorOnlyLogger.
 */
public enum LogLevel {
	NONE(new ErrorOnlyLogger(), "Log None"),
	DEBUG(new DebugLogger(), "Log Debug"),
	RELEASE(new ErrorOnlyLogger(), "Log Release");

	public Logger logger;

	/**
	 * The display name is accepted but not kept.
	 */
	LogLevel(Logger logger, String loggingReleaseMode){
		this.logger = logger;
	}
}
