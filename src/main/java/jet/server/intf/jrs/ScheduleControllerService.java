/*
 * Single remote call that passes a task key string to be fired.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ScheduleControllerService extends Remote {
	public void addTaskToFire(String taskKey) throws RemoteException;
}
