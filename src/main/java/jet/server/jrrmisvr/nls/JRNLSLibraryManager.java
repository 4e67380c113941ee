/*
 * Hands out NLS library views for a user, report type and document name. It fetches the remote
 * library handle from the remote manager and wraps it in a local adapter, so callers use the plain
 * interfaces without handling RemoteException.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;

import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.NLSLibraryManager;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.rmi.nls.RemoteNLSLibraryManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRNLSLibraryManager implements NLSLibraryManager
{
    private RemoteNLSLibraryManager remoteObj;
    
    public JRNLSLibraryManager(RemoteNLSLibraryManager obj)
    {
        remoteObj = obj;
    }
    
    public ReportNLSLibrary getReportNLSLibrary(String userName, int reportType, String docName)
    {
        try{
            // Whatever handle the remote side returns is wrapped, even null; only a
            // RemoteException leads to a null return.
            return new JRReportNLSLibrary(remoteObj.getReportNLSLibrary(userName, reportType, docName));
        }catch(RemoteException e){
            ServiceLogger.logError(e);
        }
        return null;
    }

    public CatalogNLSLibrary getCatalogNLSLibrary(String userName, int reportType, String docName)
    {
        try{
            // A catalog library wrapped here follows the JRCatalogNLSLibrary error policy on every
            // later call.
            return new JRCatalogNLSLibrary(remoteObj.getCatalogNLSLibrary(userName, reportType, docName));
        }catch(RemoteException e){
            ServiceLogger.logError(e);
        }
        return null;
    }
}
