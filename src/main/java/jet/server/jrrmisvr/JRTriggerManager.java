/*
 * Exposes a remote trigger manager through the local TriggerManager interface. Each method
 * forwards to the stub and, on RemoteException, logs it and falls through to a fixed return value
 * instead of throwing, even where TriggerManageException is declared. That exception reaches
 * callers only if the stub itself throws it. Query methods return null, -1 or a fixed boolean on
 * failure, so callers must check results before use.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;

public class JRTriggerManager implements TriggerManager {

	private RemoteTriggerManager remote = null;

	public JRTriggerManager(RemoteTriggerManager remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#createTrigger(java.lang.String, java.lang.String)
	 */
	public Trigger createTrigger(String name, String type) throws TriggerManageException {
		try {
			return remote.createTrigger(name, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Null is returned only after a logged RemoteException, and callers get no exception for a
		// lost connection.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#getTrigger(java.lang.String)
	 */
	public Trigger getTrigger(String name) {
		try {
			return remote.getTrigger(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#deleteTrigger(java.lang.String)
	 */
	public void deleteTrigger(String name) throws TriggerManageException {
		try {
			remote.deleteTrigger(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#setEnable(java.lang.String, boolean)
	 */
	public void setEnable(String name, boolean enable) {
		try {
			remote.setEnable(name, enable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#fire(java.lang.String, java.util.Properties)
	 */
	public void fire(String name, Properties props) throws TriggerManageException {
		try {
			remote.fire(name, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#contains(java.lang.String)
	 */
	public boolean contains(String name) {
		try {
			return remote.contains(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#iterator()
	 */
	public Iterator iterator() {
		try {
			// The stub hands back an array, which is copied into a local ArrayList. The returned
			// iterator therefore walks a snapshot, and its remove does not reach the remote
			// manager.
			Trigger[] triggers = remote.toArray();
			ArrayList list = new ArrayList();
			for (int i = 0; i < triggers.length; i++)
				list.add(triggers[i]);
			return list.iterator();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Failure is signalled by null rather than by an empty iterator, so loops over the result
		// need a null check.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.trigger.TriggerManager#size()
	 */
	public int size() {
		try {
			return remote.size();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A value of -1 marks a failed call, because a real count is never negative.
		return -1;
	}
}
