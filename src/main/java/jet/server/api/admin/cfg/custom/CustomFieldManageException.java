/*
 * Exception for failures while managing custom fields; each constructor passes its message,
 * wrapped exception, error code, or code with parameters and cause straight to JSException.
 */
package jet.server.api.admin.cfg.custom;

import jet.JSException;

/**
 * 自定义字段管理异常
 *
 */
public class CustomFieldManageException extends JSException{

	
	public CustomFieldManageException(String s) {
		super(s);
	}

	
	public CustomFieldManageException(Exception e) {
		super(e);
	}

	
	public CustomFieldManageException(int errorCode) {
		super(errorCode);
	}

	
	public CustomFieldManageException(int errorCode, Object[] errorParams, Throwable cause) {
		super(errorCode, errorParams, cause);
	}
}
