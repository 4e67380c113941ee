package jet.server.monitor.jmx.exception;

import javax.management.JMRuntimeException;

/**
 * Thrown at run time when an MBean cannot obtain the managed object it wraps.
 */
public class InstantiateFailedException extends JMRuntimeException {

	private static final long serialVersionUID = -6358147771359088231L;

	/**
	 * Create a InstantiateFailedException with default exception message
	 */
	public InstantiateFailedException(){
		
		// This delegates so that both constructors pass through a single super call.
		this("Failed to instantiate the underlying Managed objects!");
	}
	
	/**
	 * Create a InstantiateFailedException with specified exception message
	 */
	public InstantiateFailedException(String message){
		
		super(message);
	}
	
	
}
