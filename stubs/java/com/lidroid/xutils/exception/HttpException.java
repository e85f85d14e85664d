// Stand-in for the xUtils 2 library: HttpException (failed status or I/O error).
package com.lidroid.xutils.exception;

/**
 * This keeps no status code apart from the message. xUtils's HttpException also gives the code
 * through getExceptionCode.
 */
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
