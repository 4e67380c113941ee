/*
 * Lifecycle contract with a start and a stop operation, neither taking arguments.
 */
package jet.server.intf.jrs;

public interface ManagedService {

	public void start();
	
	public void stop();	
	
}
