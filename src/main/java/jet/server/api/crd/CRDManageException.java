package jet.server.api.crd;

import jet.JSException;

/**
 * <P>Title: CRDManageException </P>
 * <p>Description:
 * The exception which will be used in the CRD management operations.
 * </p>
 */
public class CRDManageException extends JSException {

	private static final long serialVersionUID = -6336124810661358289L;

	/**
	 * Carries a plain message only.
	 */
	public CRDManageException(String message){
		super(message);
	}

	public CRDManageException(Exception cause){
		super(cause);
	}

	/**
	 * Passes a code, its arguments and a cause straight to JSException.
	 */
	public CRDManageException(int code, Object[] args, Throwable cause){
		super(code, args, cause);
	}

}
