/*
 * Remote report-server contract adding one call that returns localized text; it may throw
 * RemoteException.
 */
package jet.server.intf.rmi;

import java.rmi.RemoteException;
import java.util.Locale;

import jet.server.api.rmi.RemoteRptServer;

public interface RemoteExHttpRptServer extends RemoteRptServer{
	public String getNLSText(String propFileName, String defaultPath, int locale, String nls_name, int nls_nameid, Locale otlocale, int translatemode, String timezoneid) throws RemoteException;
}
