package com.mirevo.web;

/**
 * An error of the web report, told by its code (the codes' texts are in the absent message
 * bundles, so the message is the code, with the detail when one is given).
 */
public class WRException extends RuntimeException {
	private final int errorCode;

	public WRException(int errorCode) {
		this(errorCode, null, null);
	}

	public WRException(int errorCode, Throwable cause) {
		this(errorCode, cause, null);
	}

	public WRException(int errorCode, String detail) {
		this(errorCode, null, detail);
	}

	public WRException(int errorCode, Throwable cause, String detail) {
		// The message is the code alone or "code: detail"; for example, code 12 with detail "x"
		// gives "12: x".
		super(detail == null ? String.valueOf(errorCode) : errorCode + ": " + detail, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
