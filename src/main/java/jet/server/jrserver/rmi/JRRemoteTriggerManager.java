/*
 * Serves a TriggerManager over RMI. The constructor exports the object and refuses a null manager,
 * and each method forwards to it. The exception is toArray, which copies the manager's iteration
 * into the array that the remote interface returns.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;

public class JRRemoteTriggerManager extends UnicastRemoteObject implements
		RemoteTriggerManager
{
	private static final long serialVersionUID = 5371616666325105352L;
	private TriggerManager delegate = null;
	public JRRemoteTriggerManager ( TriggerManager delegate ) throws RemoteException
	{
		super (CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// A null manager is rejected with a RemoteException, so no instance exists whose calls
		// would all dereference null.
		if (delegate == null)
		{
			throw new RemoteException ("Can not instance RemoteTriggerManager");
		}
		else
		{
			this.delegate = delegate;
		}
	}

	public Trigger createTrigger(String name, String script)
			throws TriggerManageException, RemoteException {
		return delegate.createTrigger(name, script);
	}

	public Trigger getTrigger(String name) throws RemoteException {
		return delegate.getTrigger(name);
	}

	public void deleteTrigger(String name) throws TriggerManageException,
			RemoteException {
		delegate.deleteTrigger(name);
	}

	public void setEnable(String name, boolean enable) throws RemoteException {
		delegate.setEnable(name, enable);
	}

	public void fire(String name, Properties parameters)
			throws TriggerManageException, RemoteException {
		delegate.fire(name, parameters);
	}

	public boolean contains(String name) throws RemoteException {
		return delegate.contains(name);
	}

	public Trigger[] toArray() throws RemoteException {
		// The length comes from size() before iterating, so size() and the iterator must agree:
		// fewer elements leave trailing nulls, and more would overrun the array. For example, size
		// 3 with two triggers gives {t1, t2, null}.
		Trigger[] returnValue = new Trigger[delegate.size()];
		int i = 0;
		for(Iterator iter = delegate.iterator();iter.hasNext();)
		{
			returnValue[i] = (Trigger)iter.next();
			i++;
		}
		return returnValue;
	}

	public int size() throws RemoteException {
		return delegate.size();
	}

}
