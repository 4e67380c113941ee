/*
 * RMI remote interface for dashboard listener records described by DashboardListenerInfo. It adds,
 * updates, looks up by target or name, lists, bulk enables or disables, and bulk deletes them.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.DashboardListenerInfo;

public interface RemoteDashboardListenerManager extends Remote {
 public static final String REMOTE_NAME = "DashboardListenerManager";
 /**
  * Add, update, setMultiEnabled and delete all report their outcome as a boolean.
  */
 public boolean addDashboardListener(DashboardListenerInfo info) throws RemoteException;
 public boolean updateDashboardListener(DashboardListenerInfo info) throws RemoteException;
 public DashboardListenerInfo  getDashboardListenerByTarget(String portletPath) throws RemoteException;
 public DashboardListenerInfo getDashboardListenerByName(String name) throws RemoteException;
 public Vector getDashboardListeners() throws RemoteException;
 /**
  * Applies the boolean b to the listeners named in the untyped list.
  */
 public boolean setMultiEnabled(List nameList, boolean b) throws RemoteException;
 public boolean deleteDashboardListeners(List nameList) throws RemoteException;
}
