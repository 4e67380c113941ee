/*
 * Exposes a ResourceNLSManager over Java RMI, forwarding each call unchanged to the local manager
 * given at construction. Every method names the target resource as its last argument. Six also
 * take a path, while separate root-entry methods work without one. NoPrivilegeException, and for
 * the path-based calls UnknownResource, come from the delegate and reach the remote caller as
 * declared exceptions. Unlike the library wrappers, updates here return the delegate's boolean,
 * and import and export move NLS display maps in bulk.
 */
package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteResourceNLSManager;

public class JRRemoteResourceNLSManager extends UnicastRemoteObject implements
    RemoteResourceNLSManager {

  public JRRemoteResourceNLSManager(ResourceNLSManager delegate) throws RemoteException {
    // Like the other remote NLS classes, it is exported on the fixed RMI port setting, with 0,
    // meaning any free port, as the fallback when it does not parse.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate = delegate;
  }

  /**
   * Assigned by the constructor and never changed. Every method dereferences it without a null
   * check.
   */
  private ResourceNLSManager delegate;

  /**
   * Takes only the resource, so locales are listed per resource rather than for the manager as a
   * whole.
   */
  @Override
  public List getAvailableLocales(String resource) throws NoPrivilegeException,
      RemoteException {
    return this.delegate.getAvailableLocales(resource);
  }

  @Override
  public boolean containsLocale(Locale locale, String resource) throws NoPrivilegeException,
      RemoteException {
    return this.delegate.containsLocale(locale, resource);
  }

  /**
   * The path-based reads name an entry position within the resource. UnknownResource from the
   * delegate passes straight through.
   */
  @Override
  public List getNLSEntriesInPath(Locale locale, String path, String resource) throws NoPrivilegeException,
      UnknownResource, RemoteException {
    return this.delegate.getNLSEntriesInPath(locale, path, resource);
  }

  @Override
  public TextNLSEntry getNLSEntry(Locale locale, String path, String resource) throws NoPrivilegeException,
      UnknownResource, RemoteException {
    return this.delegate.getNLSEntry(locale, path, resource);
  }

  /**
   * The root-entry variants need no path and declare no UnknownResource, only
   * NoPrivilegeException.
   */
  @Override
  public TextNLSEntry getRootNLSEntry(Locale locale, String resource) throws
      NoPrivilegeException, RemoteException {
    return this.delegate.getRootNLSEntry(locale, resource);
  }

  /**
   * Removes a whole locale for one resource and returns the delegate's boolean unchanged.
   */
  @Override
  public boolean removeLocale(Locale locale, String resource) throws NoPrivilegeException,
      RemoteException {
    return this.delegate.removeLocale(locale, resource);
  }

  @Override
  public boolean removeNLSEntriesInPath(Locale locale, String path, String resource) throws NoPrivilegeException,
      UnknownResource, RemoteException {
    return this.delegate.removeNLSEntriesInPath(locale, path, resource);
  }

  @Override
  public boolean removeNLSEntry(Locale locale, String path, String resource) throws NoPrivilegeException,
      UnknownResource, RemoteException {
    return this.delegate.removeNLSEntry(locale, path, resource);
  }

  @Override
  public boolean removeRootNLSEntry(Locale locale, String resource) throws
      NoPrivilegeException, RemoteException {
    return this.delegate.removeRootNLSEntry(locale, resource);
  }

  /**
   * Unlike the void updates in the library wrappers, these return the delegate's boolean, giving
   * the caller a result without relying on an exception.
   */
  @Override
  public boolean updateNLSEntriesInPath(Locale locale, String path, List entries, String resource) throws
      NoPrivilegeException, UnknownResource, RemoteException {
    return this.delegate.updateNLSEntriesInPath(locale, path, entries, resource);
  }

  @Override
  public boolean updateNLSEntry(Locale locale, String path, TextNLSEntry entry, String resource) throws
      NoPrivilegeException, UnknownResource, RemoteException {
    return this.delegate.updateNLSEntry(locale, path, entry, resource);
  }

  @Override
  public boolean updateRootNLSEntry(Locale locale, TextNLSEntry entry, String resource) throws
      NoPrivilegeException, RemoteException {
    return this.delegate.updateRootNLSEntry(locale, entry, resource);
  }

	/**
	 * The Map of displays goes to the delegate as received, and the delegate's int comes back
	 * unchanged.
	 */
	@Override
	public int importNLSDisplays(Locale locale, Map nlsDisplays, String resource) throws
			NoPrivilegeException, RemoteException {
		return delegate.importNLSDisplays(locale, nlsDisplays, resource);
	}

	/**
	 * Returns the delegate's Map for the locale and resource. It is the counterpart of
	 * importNLSDisplays above.
	 */
	@Override
	public Map exportNLSDisplays(Locale locale, String resource) throws
			NoPrivilegeException, RemoteException {
		return delegate.exportNLSDisplays(locale, resource);
	}

}
