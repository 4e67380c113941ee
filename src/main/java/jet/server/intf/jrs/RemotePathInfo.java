/*
 * Remote view of one resource node, exposing its identity, paths and kind tests as separate RMI
 * calls. Reading several properties therefore costs one round trip each. Only the accessors that
 * also declare RptServerException report a server-side failure besides a transport failure.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.RptServerException;

public interface RemotePathInfo extends Remote {
	public abstract String getUserID() throws RemoteException;

	public abstract String getPath() throws RemoteException;

	public abstract String getName() throws RemoteException;

	public abstract String getParentPath() throws RemoteException;

	public abstract String getRealPath() throws RptServerException, RemoteException;

	public abstract String getDescription() throws RemoteException;

	public abstract boolean isResourceNode() throws RemoteException;

	public abstract boolean isDir() throws RemoteException;

	public abstract boolean isFile() throws RemoteException;

	public abstract boolean isCatalog() throws RemoteException;

	public abstract boolean isReport() throws RemoteException;

	public abstract boolean isSelfContainReport() throws RemoteException;

	public abstract boolean isShared() throws RemoteException;

	/**
	 * This interface does not set the array's length or the meaning of its slots; the
	 * implementation defines them.
	 */
	public abstract String[] getFileInfo() throws RptServerException, RemoteException;

	public abstract boolean isRptReport() throws RptServerException, RemoteException;

	public abstract boolean isXmlReport() throws RptServerException, RemoteException;

	public abstract String getDisplayName() throws RptServerException, RemoteException;

	public abstract boolean isXmlCatalog() throws RptServerException, RemoteException;
}
