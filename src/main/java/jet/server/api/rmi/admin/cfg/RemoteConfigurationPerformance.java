/*
 * Remote contract for reading and changing server preload and I/O settings: switches for
 * preloading fonts and catalog, report, engine and DSO classes, the lists of catalog and report
 * names to preload, and an I/O compression flag. Each getter pairs with a setter of the same
 * suffix. Every call goes through Java RMI, so it can throw RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigurationPerformance extends Remote {
	
	public abstract void setEnablePreloadFont(boolean newValue) throws RemoteException;
	
	public abstract boolean getEnablePreloadFont() throws RemoteException;
	
	/**
	 * The catalog names cross RMI as a raw Vector whose element type this interface does not
	 * declare, while RemoteOrgConfiguration exposes the same preload lists as List<String>.
	 */
	public abstract void setPreloadCatalogsName(Vector newValue) throws RemoteException;
	
	public abstract Vector getPreloadCatalogsName() throws RemoteException;
	
	public abstract void setPreloadReportsName(Vector newValue) throws RemoteException;
	
	public abstract Vector getPreloadReportsName() throws RemoteException;
	
	public abstract void setPreloadCatalogClass(boolean newValue) throws RemoteException;
	
	public abstract boolean getPreloadCatalogClass() throws RemoteException;
	
	public abstract void setPreloadReportClass(boolean newValue) throws RemoteException;
	
	public abstract boolean getPreloadReportClass() throws RemoteException;
	
	public abstract void setPreloadEngineClass(boolean newValue) throws RemoteException;
	
	public abstract boolean getPreloadEngineClass() throws RemoteException;
	
	public abstract void setPreloadDsoClass(boolean newValue) throws RemoteException;
	
	public abstract boolean getPreloadDsoClass() throws RemoteException;
	
	public abstract void setCompressIO(boolean newValue) throws RemoteException;
	
	public abstract boolean getCompressIO() throws RemoteException;
	
	public abstract void loadProperties() throws RemoteException;
}
