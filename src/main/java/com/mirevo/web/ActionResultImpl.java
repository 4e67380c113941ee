package com.mirevo.web;

import java.io.Serializable;

/** An action's result: a result object, or the exception whose code it carries. */
public class ActionResultImpl implements ActionResult, Serializable {
	private Object resultObject;
	private WRException exception;

	/**
	 * No exception and no result: isOK is true, the code is 0 and the result is null.
	 */
	public ActionResultImpl() {
	}

	public ActionResultImpl(WRException exception) {
		this.exception = exception;
	}

	public ActionResultImpl(Object resultObject) {
		this.resultObject = resultObject;
	}

	public boolean isOK() {
		return exception == null;
	}

	public int getErrorCode() {
		// isOK looks only at the exception, so an exception carrying code 0 gives isOK false with
		// code 0.
		return exception == null ? 0 : exception.getErrorCode();
	}

	public WRException getException() {
		return exception;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}
}
