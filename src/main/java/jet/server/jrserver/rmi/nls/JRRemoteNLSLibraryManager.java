/*
 * Hands out remote views of per-report and per-catalog NLS libraries. Each getter asks the local
 * NLSLibraryManager for the library and wraps it in a newly exported remote object, which RMI
 * sends to the client as a stub. Because a new wrapper is built on every call, two calls with the
 * same arguments give the client two separate remote objects over whatever the delegate returned.
 */
package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.NLSLibraryManager;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.rmi.nls.RemoteCatalogNLSLibrary;
import jet.server.api.rmi.nls.RemoteNLSLibraryManager;
import jet.server.api.rmi.nls.RemoteReportNLSLibrary;

public class JRRemoteNLSLibraryManager extends UnicastRemoteObject implements RemoteNLSLibraryManager {

  public JRRemoteNLSLibraryManager(NLSLibraryManager delegate) throws RemoteException {
    // Exported on the fixed RMI port setting. A port of 0 lets RMI pick one.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate=delegate;
  }
  
  /**
   * The null initializer runs after super() and before the constructor body, so the constructor's
   * assignment replaces it.
   */
  private NLSLibraryManager delegate = null;

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteNLSLibraryManager#getReportNLSLibrary(java.lang.String, int, java.lang.String)
   */
  @Override
  public RemoteReportNLSLibrary getReportNLSLibrary(String resource,
      int tag, String path) throws RemoteException {
    // resource, tag and path pass through untouched. A null library from the delegate is still
    // wrapped, and only later calls on that wrapper fail.
    ReportNLSLibrary localLibrary = this.delegate.getReportNLSLibrary(resource, tag, path);
    return new JRRemoteReportNLSLibrary(localLibrary);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteNLSLibraryManager#getCatalogNLSLibrary(java.lang.String, int, java.lang.String)
   */
  @Override
  public RemoteCatalogNLSLibrary getCatalogNLSLibrary(String catalog,
      int tag, String path) throws RemoteException {
    // The catalog path mirrors the report path above: lookup through the delegate, then a fresh
    // JRRemoteCatalogNLSLibrary exported on construction.
    CatalogNLSLibrary localLibrary = this.delegate.getCatalogNLSLibrary(catalog, tag, path);
    return new JRRemoteCatalogNLSLibrary(localLibrary);
  }

}
