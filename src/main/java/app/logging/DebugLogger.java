package app.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Logs all levels to logcat with the caller's class as tag and its method before the message.
 */
public class DebugLogger extends BaseLogger implements Logger{

	@Override
	public void info(String message) {
		CallerInfo caller = captureCaller();

		if (caller != null){
			Log.i(formatTag(caller), formatMessage(caller, message));
		}
	}

	@Override
	public void error(String message) {
		CallerInfo caller = captureCaller();

		if (caller != null){
			Log.e(formatTag(caller), formatMessage(caller, message));
		}
	}

	@Override
	public void debug(String message) {
		CallerInfo caller = captureCaller();

		if (caller != null){
			Log.d(formatTag(caller), formatMessage(caller, message));
		}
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
