package app.logging;

import android.util.Log;

/**
 * Drops info, error and debug; only exceptions are logged, both to logcat and the second sink.
 */
public class ErrorOnlyLogger extends BaseLogger implements Logger {

	@Override
	public void info(String message) {

	}

	@Override
	public void error(String message) {

	}

	@Override
	public void debug(String message) {

	}

	@Override
	public void logException(String message, Throwable e) {
		CallerInfo caller = captureCaller();

		if (caller != null){
			Log.e(formatTag(caller), formatMessage(caller, message), e);
			d.c.c.l.e.a().b("E/"+formatTag(caller)+" "+formatMessage(caller, message));
			d.c.c.l.e.a().c(e);
		}
	}
}
