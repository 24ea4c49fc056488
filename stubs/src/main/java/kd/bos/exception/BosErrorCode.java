// Stand-in for the platform's BosErrorCode: the platform's general error codes.
package kd.bos.exception;

public class BosErrorCode {
	public static final ErrorCode bOS = new ErrorCode("bOS", "%s");
	public static final ErrorCode systemError = new ErrorCode("systemError", "%s");
}
