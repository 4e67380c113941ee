/*
 * Checked exception for storage failures. It carries either a numeric error id with optional
 * parameters and cause, or a message and/or cause. Each constructor passes its arguments to the
 * matching JSException constructor.
 */
package jet.server.storage;

import jet.JSException;

public class StorageException extends JSException {
	private static final long serialVersionUID = 5659971690515651864L;

	public StorageException(){
		super();
	}
	
	public StorageException(int errorid, Object[] params, Throwable throwable) {
		super(errorid,params, throwable );
	}
	
	public StorageException(int errorid, Throwable throwable) {
		// Delegates with null parameters.
		this(errorid,null, throwable );
	}
	
	public StorageException( int errorid){
		super(errorid);
	}

	public StorageException(String msg, Throwable cause){
		super(msg, cause);
	}
	
	public StorageException(String msg){
		super(msg);
	}
	
	public StorageException(Throwable cause){
		super(cause);
	}

}
