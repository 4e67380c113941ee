/*
 * Remote manager for triggers addressed by a String name. It supports create, look up, enable,
 * fire with Properties, delete and enumerate. Create, delete and fire declare
 * TriggerManageException, while the lookups, setEnable, toArray and size declare only
 * RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;

public interface RemoteTriggerManager extends Remote {
	/**
	 * Fixed name string for this manager, separate from the server-level REMOTE_NAME constant.
	 */
	public static final String RMINAME = "RemoteTriggerManager" ;
	public Trigger createTrigger(String name, String description) throws TriggerManageException,RemoteException;
	public Trigger getTrigger(String name)throws RemoteException;
	public void deleteTrigger(String name)throws TriggerManageException,RemoteException;
	public void setEnable(String name,boolean bEnable)throws RemoteException;
	public void fire(String name, Properties parameters) throws TriggerManageException,RemoteException;
	public boolean contains(String name)throws RemoteException;
	public Trigger[] toArray()throws RemoteException;
	public int size() throws RemoteException;
}
