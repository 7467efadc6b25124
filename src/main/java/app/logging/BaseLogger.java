package app.logging;

public class BaseLogger{

	public String formatTag(CallerInfo caller){
		return "[" + caller.className + "]";
	}
	public String formatMessage(CallerInfo caller, String message){
		return "{" + caller.methodName + "} " + message;
	}

	/**
	 * Returns the frame three levels up: captureCaller, the Logger method, the LogHelper helper,
	 * then the caller.
	 */
	public CallerInfo captureCaller(){
		// Get the calling class and line number
		StackTraceElement caller = new Exception().getStackTrace()[CURRENT_ELEMENT];
		if (caller != null){
			return new CallerInfo(caller);
		}
		return null;
	}

	// This assumes that the captureCaller call comes from [Logging Level Debug/Release]Logger and then LogHelper
	private static final int CURRENT_ELEMENT = 3;
}
