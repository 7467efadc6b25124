package app.logging;

/**
 * Snapshot of one stack frame; lineNumber is negative when the frame has no line information.
 */
public class CallerInfo {
	public String className;
	public String methodName;
	public int lineNumber;

	public CallerInfo(StackTraceElement stackTrace) {
		className = stackTrace.getClassName();
		methodName = stackTrace.getMethodName();
		lineNumber = stackTrace.getLineNumber();
	}

	@Override public String toString(){
		return className + "::" + methodName + "::(" + lineNumber + ")";
	}
}
