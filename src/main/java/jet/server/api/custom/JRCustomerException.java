/*
 * Exception type for custom provider code. Each constructor passes its code, message arguments,
 * cause or default message straight to the JSException constructor of the same shape.
 */
package jet.server.api.custom;

import jet.JSException;

public class JRCustomerException extends JSException {

	public JRCustomerException(int code, Object[] messageArguments,
			Throwable cause) {
		super(code, messageArguments, cause);
	}

	public JRCustomerException(int code, Throwable cause) {
		super(code, cause);
	}

	public JRCustomerException(int code) {
		super(code);
	}

	public JRCustomerException(Throwable cause) {
		super(cause);
	}

	public JRCustomerException(String defaultMessage) {
		super(defaultMessage);
	}

	private static final long serialVersionUID = -4857903109050539311L;

}
