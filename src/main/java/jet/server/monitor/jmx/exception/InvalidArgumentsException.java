package jet.server.monitor.jmx.exception;

import javax.management.JMRuntimeException;

/**
 * Thrown at run time when an MBean is constructed without the arguments it needs.
 */
public class InvalidArgumentsException extends JMRuntimeException {

	private static final long serialVersionUID = -5743705434460473597L;

	/**
	 * Create a InvalidArgumentsException with default exception message
	 */
	public InvalidArgumentsException(){
		
		// This delegates to the message constructor with a default text.
		this("Invalid arguments exception!");
	}
	
	/**
	 * Create a InvalidArgumentsException with the specified exception message
	 * 
	 * @param message
	 */
	public InvalidArgumentsException(String message){
		
		super(message);
	}
}
