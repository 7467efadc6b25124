package app.logging;

/**
 * Logging contract; LogHelper forwards each call to one implementation picked by log level.
 */
public interface Logger {
	void info(String message);
	void error(String message);
	void debug(String message);
	void logException(String message, Throwable e);
}
