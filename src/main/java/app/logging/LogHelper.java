package app.logging;

/**
 * Wrapper that conforms to the (currently static) logger being used. This is meant so that the instance
 * in use is set when and if the logging level changes
 */
public class LogHelper {

	public static LogLevel level = LogLevel.NONE;
	public static Logger logger = null;

	public static Logger getLogger(){
		LogLevel currentLevel = LogLevel.RELEASE;
		// The level is fixed to RELEASE here, so the logger is chosen once and reused.
		if (logger == null || currentLevel != level){
			level = currentLevel;
			logger = level.logger;
		}

		return logger;
	}

	/**
	 * Each helper adds a stack frame, which BaseLogger.CURRENT_ELEMENT counts on to find the real
	 * caller.
	 */
	public static void debug(final String message){
		getLogger().debug(message);
	}

	public static void error(final String message){
		getLogger().error(message);
	}

	public static void logException(final String message, final Throwable e){
		getLogger().logException(message, e);
	}

	public static void info(final String message){
		getLogger().info(message);
	}

}
