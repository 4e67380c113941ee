/*
 * Hands out remote NLS libraries. A report library is found by catalog id, report type and report
 * id, and a catalog library by resource path, resource type and user name.
 */
package jet.server.api.rmi.nls;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteNLSLibraryManager extends Remote{
	
	RemoteReportNLSLibrary getReportNLSLibrary(String catalogId, int reportType, String reportId
			) throws RemoteException;
	
	RemoteCatalogNLSLibrary getCatalogNLSLibrary(String resourcePath,int resourceType, String username)
			throws RemoteException;

	

}
