/*
 * RMI remote interface for posting topic events, either built from topic, type and data or as a
 * ready event. A lower priority number is higher: 0 is high, 1 default.
 */
package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EventQueue extends Remote {
	public final static String UUID = "A33FFD61-12F2-413f-8272-B89AB0A534D9";
	public final static int DEFAULT_PRIORITY = 1;
	public final static int HIGH_PRIORITY = 0;

	public void postEvent(String topic, int type, Object data,int priority) throws RemoteException;
	
	public void postEvent(TopicEvent event,int priority) throws RemoteException;
}
