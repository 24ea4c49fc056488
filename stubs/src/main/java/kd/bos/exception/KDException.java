// Stand-in for the platform's KDException: an error code whose message is formatted with the arguments.
package kd.bos.exception;

public class KDException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final ErrorCode errorCode;

	public KDException(ErrorCode errorCode, Object... args) {
		super(format(errorCode, args));
		this.errorCode = errorCode;
	}

	public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
		super(format(errorCode, args), cause);
		this.errorCode = errorCode;
	}

	private static String format(ErrorCode code, Object... args) {
		String msg = code.getMessage();
		if (msg == null || args == null || args.length == 0) {
			return msg;
		}
		return msg.contains("%") ? String.format(msg, args) : msg;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
