package app.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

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
			FirebaseCrashlytics.getInstance().log("E/"+formatTag(caller)+" "+formatMessage(caller, message));
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
