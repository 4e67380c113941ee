/*
 * Remote contract for a router that keeps subscriber agents, each pairing a filter with an
 * InputChannel. createAgent returns the id that the other agent calls take, and echo serves as a
 * liveness check.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.event.Filter;

public interface RouterService extends Remote
{
	public static final String UUID						=	"d1957da4-976f-4bf9-b242-93f3cd72d239";
	
	public int createAgent(Filter filter, InputChannel recv) throws RemoteException;
	
	public void destroyAgent(int id) throws RemoteException;
	
	public void updateAgent(int id, Filter filter) throws RemoteException;
	
	public void enableAgent(int id) throws RemoteException;
	
	public void disableAgent(int id) throws RemoteException;
	
	public String echo() throws RemoteException;
}
