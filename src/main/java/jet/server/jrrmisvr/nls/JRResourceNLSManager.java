/*
 * Exposes per-resource NLS management, keyed by locale and resource path, by forwarding each call
 * to a RemoteResourceNLSManager. Entries can be read, updated or removed as a list under a report
 * path, singly, or as the resource's root entry, and display maps can be exported and imported. A
 * RemoteException is logged and replaced by a default: null for lookups and exports, false for
 * checks, removals and updates, and 0 for imports. NoPrivilegeException and UnknownResource are
 * not caught, so any the remote call raises reach the caller unchanged.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteResourceNLSManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRResourceNLSManager implements ResourceNLSManager
{
	/**
	 * Only delegate, set once and not null-checked. Every method here is a single call on it.
	 */
	private RemoteResourceNLSManager remoteManager;
	public JRResourceNLSManager(RemoteResourceNLSManager nlsManager)
	{
		this.remoteManager = nlsManager;
	}
	public java.util.List getAvailableLocales(String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.getAvailableLocales(resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean containsLocale(Locale locale, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.containsLocale( locale, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// False covers an absent locale, a failed removal or update, and a RemoteException alike.
		return false;
	}

	public java.util.List getNLSEntriesInPath(Locale locale, String resourcePath, String reportPath)throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getNLSEntriesInPath( locale, resourcePath, reportPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * This returns a single entry for the report path, whereas getNLSEntriesInPath returns the
	 * list under it.
	 */
	public TextNLSEntry getNLSEntry(Locale locale, String resourcePath, String reportPath) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getNLSEntry( locale, resourcePath, reportPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The root variants take no report path and address the resource's top-level entry.
	 */
	public TextNLSEntry getRootNLSEntry(Locale locale, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.getRootNLSEntry( locale, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean removeLocale(Locale locale, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.removeLocale( locale, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeNLSEntriesInPath(Locale locale, String resourcePath, String reportPath) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.removeNLSEntriesInPath( locale, resourcePath, reportPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeNLSEntry(Locale locale, String resourcePath, String reportPath) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.removeNLSEntry( locale, resourcePath, reportPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeRootNLSEntry(Locale locale, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.removeRootNLSEntry(locale, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The misspelled parameter is the report path, passed last as in the remote signature. Unlike
	 * the report library's void updates, a failure here does not throw; it returns false.
	 */
	public boolean updateNLSEntriesInPath(Locale locale, String resourcePath, java.util.List entries, String reorpetPath) throws NoPrivilegeException, UnknownResource
	{

		try
		{
			return remoteManager.updateNLSEntriesInPath( locale, resourcePath, entries, reorpetPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean updateNLSEntry(Locale locale, String resourcePath, TextNLSEntry entry, String reorpetPath) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.updateNLSEntry( locale, resourcePath, entry, reorpetPath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The argument order differs from updateNLSEntry: entry comes before resourcePath here, so
	 * swapped String and entry arguments would not compile, but the order must be kept when
	 * editing.
	 */
	public boolean updateRootNLSEntry(Locale locale, TextNLSEntry entry, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.updateRootNLSEntry(locale, entry, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public Map exportNLSDisplays(Locale locale, String resourcePath ) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.exportNLSDisplays(locale, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public int importNLSDisplays(Locale locale, Map displays, String resourcePath) throws NoPrivilegeException
	{
		try
		{
			return remoteManager.importNLSDisplays(locale, displays, resourcePath);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// Zero on failure cannot be told apart from a remote result of 0.
		return 0;
	}

}
