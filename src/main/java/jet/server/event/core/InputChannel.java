/*
 * Remote endpoint through which a router pushes each event, one put call at a time, to a
 * subscriber.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface InputChannel extends Remote {
	
	public static final String UUID		=	"2952d39d-4fac-4e7d-8f3e-b9083f5f0cf9";
	
	public void put(Object event) throws RemoteException;
	
}
