package com.mirevo.web.util.json;

/** A text that is not JSON, or a value of the wrong kind. */
public class JSONException extends RuntimeException {
	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		// The cause's message becomes this message, so the cause must not be null.
		super(cause.getMessage(), cause);
	}
}
