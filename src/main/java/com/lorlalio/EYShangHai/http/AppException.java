/*
 * Checked exception that carries an ExceptionStatus beside its message, so callers can branch on
 * the kind of failure.
 */
package com.lorlalio.EYShangHai.http;

/**
 * 请求过程中的异常，status说明异常的种类
 */
public class AppException extends Exception {

	public static enum ExceptionStatus {
		ServerException, TokenInvalid, CancelException, IllegalStateException, IOException, TimeoutException, FileNotFoundException
	}

	/**
	 * Set once in the constructor; it is null if the caller passes null.
	 */
	private ExceptionStatus status;

	public AppException(ExceptionStatus status, String msg) {
		super(msg);
		this.status = status;
	}

	public ExceptionStatus getStatus() {
		return status;
	}
}
