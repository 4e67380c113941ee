/*
 * Remote view of one configured logger: its name and description, separate error and trace levels,
 * a single level with its own getter and setter, an additivity flag, and its appenders.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigLogger extends Remote {

	
	public abstract String getName() throws RemoteException;

	public abstract String getDescription() throws RemoteException;

	public abstract String getErrorLevel() throws RemoteException;

	public abstract String getTraceLevel() throws RemoteException;
	
	public abstract void setErrorLevel(String level) throws RemoteException;
	
	public abstract void setTraceLevel(String level) throws RemoteException;

	public void setLevel(String level) throws RemoteException;

	public abstract boolean isAdditivity() throws RemoteException;

	public abstract void setAdditivity(boolean additivity) throws RemoteException;
	
	
	/**
	 * The appenders come back as a raw Vector whose element type is not declared here.
	 */
	public abstract Vector getAppenders() throws RemoteException;
	
	public abstract String getLevel() throws RemoteException;
	
}
