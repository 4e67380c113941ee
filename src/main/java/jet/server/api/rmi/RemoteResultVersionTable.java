/*
 * Declares remote access to result version records. Record lists are looked up by directory and
 * result name, by catalog and report, or by user, result path and document. Single records are
 * fetched and removed by version ID, and there is a commit call. Every method throws
 * RemoteException and RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;

public interface RemoteResultVersionTable extends Remote 
{
	public abstract Vector getResultVersionRecords(String fileSysDir, String resultName)		
		throws RemoteException, RptServerException;	
	public abstract Vector getResultVersionRecordsByCatalogReport(String userName, String catalog, String reportPath)        
        throws RemoteException, RptServerException;  
	/**
	 * This overload narrows the lookup above by a result ID.
	 */
	public abstract Vector getResultVersionRecords(String fileSysDir, String resultName, String resultID)		
		throws RemoteException, RptServerException;	
	public abstract Vector getResultVersionRecords(String userName, String resultPath, String docName, String docID)		
		throws RemoteException, RptServerException;
	public abstract ResultVersionRecord getVersion(String versionID)		
		throws RemoteException, RptServerException;	
	public abstract void removeVersion(String versionID)		
		throws RemoteException, RptServerException;	
    public abstract void commit()        
        throws RemoteException, RptServerException;
}
