/*
 * Remote contract for a per-row precision table in which each row has a precision, a flag saying
 * whether that row's format uses a customized precision, and the customized value, with one switch
 * that covers the whole table.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationPrecisionMapping extends Remote {
	
	public abstract int getPrecision(int row) throws RemoteException;
	
	public abstract void setPrecision(int row, int newValue) throws RemoteException;
	
	public abstract void enableCustomizedPrecision(boolean newValue) throws RemoteException;
	
	public abstract boolean isPrecisionCustomized() throws RemoteException;
	
	public abstract void enableFormatCustomizedPrecision(int row, boolean newValue) throws RemoteException;
	
	public abstract boolean isFormatPrecisionCustomized(int row) throws RemoteException;
	
	public abstract int getCustomizedPrecision(int row) throws RemoteException;
}
