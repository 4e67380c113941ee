/*
 * Adapts a RemoteNLSManager to the local NLSManager interface, so callers can read and edit
 * national-language resources (locales, category contents, encodings, font maps, global entries)
 * without handling RMI failures themselves. Most methods pass their arguments unchanged to the
 * same-named method on the wrapped remote object and return its result. When that call throws
 * RemoteException, the error goes to ServiceLogger and the method returns null, or false for
 * boolean results, while void methods simply return. Other declared exceptions such as
 * UnknownResource or NoPrivilegeException reach the caller unchanged. The only state is the remote
 * reference fixed in the constructor.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public class JRNLSManager implements NLSManager
{
	/**
	 * Receives every forwarded call and is assigned only in the constructor. It is not checked for
	 * null, so a null stub makes each call fail with a NullPointerException, which the
	 * RemoteException handlers do not catch.
	 */
	private RemoteNLSManager remoteNLSManager;
	public JRNLSManager( RemoteNLSManager _remoteNLSManager )
	{
		remoteNLSManager = _remoteNLSManager;
	}
	/**
	 * Only RemoteException is absorbed here; UnknownResource and NoPrivilegeException raised by
	 * the remote side propagate. A null result can therefore come from a failed call as well as
	 * from the remote method itself.
	 */
	public Locale[] getAvailableLocalesOfLC( String lcName, int resourceType, String reportRealName )
			throws UnknownResource, NoPrivilegeException
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfLC( lcName,
					resourceType,
					reportRealName );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		// Reached only after the RemoteException above has been logged; the other lookups in this
		// class end the same way.
		return null;
	}


	/**
	 * The name-only overload declares just UnknownResource, so unlike the three-argument form it
	 * cannot raise NoPrivilegeException; failure handling is otherwise identical.
	 */
	public Locale[] getAvailableLocalesOfLC( String lcName )
			throws UnknownResource
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfLC( lcName );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Locale[] getAvailableLocalesOfReport( String reportName,
			int resourceType, String reportRealPath ) throws UnknownResource,
			NoPrivilegeException
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfReport( reportName,
					resourceType, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Locale[] getAvailableLocalesOfReport( String lcName )
			throws UnknownResource
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfReport( lcName );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * RemoteException is a subclass of IOException, but because it is caught first it is logged
	 * and turned into null. Any other IOException from the remote call propagates to the caller.
	 */
	public NLSContent getAvailableCategoryContents( String reportName,
			int resourceType, Locale locale, String reportRealPath )
			throws UnknownResource, NoPrivilegeException, IOException
	{
		try
		{
			return remoteNLSManager.getAvailableCategoryContents( reportName,
					resourceType, locale, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public NLSContent getAvailableCategoryContents( String nlsName, Locale locale )
			throws UnknownResource, IOException
	{
		try
		{
			return remoteNLSManager.getAvailableCategoryContents( nlsName, locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The Map array is returned exactly as the remote side produced it. Category, locale and
	 * encoding are not checked here, so their accepted ranges are whatever the remote
	 * implementation allows.
	 */
	public Map[] getAvailableContentsFromReport( String reportName,
			int reportType, String reportRealPath, int category, Locale locale,
			String encoding ) throws UnknownResource, NoPrivilegeException,
			ReadFailureException
	{
		try
		{
			return remoteNLSManager.getAvailableContentsFromReport( reportName,
					reportType, reportRealPath, category, locale, encoding );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Map[] getAllAvailableContentsFromReport( String reportName,
			String reportRealPath, Locale locale ) throws UnknownResource,
			ReadFailureException
	{
		try
		{
			return remoteNLSManager.getAllAvailableContentsFromReport( reportName,
					reportRealPath, locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String[] getAvailableEncoding( )
	{
		try
		{
			return remoteNLSManager.getAvailableEncoding( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Locale[] getAvailableLocales( )
	{
		try
		{
			return remoteNLSManager.getAvailableLocales( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Void operations give the caller no sign of a RemoteException: it is logged and the method
	 * returns normally. A save whose remote call failed therefore returns just like one that
	 * succeeded, and only checked exceptions other than RemoteException reach the caller.
	 */
	public void saveReportNLS( NLSContent content, String reportRealPath )
			throws UnknownResource, NoPrivilegeException, IOException
	{
		try
		{
			remoteNLSManager.saveReportNLS( content, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public void removeReportNLS( NLSContent content, String reportRealPath )
			throws UnknownResource, NoPrivilegeException, IOException
	{
		try
		{
			remoteNLSManager.removeReportNLS( content, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public String getEncoding( String reportName, int resourceType, Locale locale,
			String reportRealPath )
			throws UnknownResource, NoPrivilegeException, IOException
	{
		try
		{
			return remoteNLSManager.getEncoding( reportName,
					resourceType,
					locale,
					reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Like the other font-map methods, this declares no checked exceptions. A RemoteException is
	 * logged, and the call returns as if it had completed.
	 */
	public void setFontMap( NLSFontMap fontMap, String reportRealPath )
	{
		try
		{
			remoteNLSManager.setFontMap( fontMap, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public Locale[] getAvailableLocalesOfFontMaps( String reportRealPath )
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfFontMaps( reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public NLSFontMap getFontMap( Locale locale, String reportRealPath )
	{
		try
		{
			return remoteNLSManager.getFontMap( locale, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public void removeFontMap( Locale locale, String reportRealPath )
	{
		try
		{
			remoteNLSManager.removeFontMap( locale, reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * false is also the fallback after a logged RemoteException, so a caller cannot tell a failed
	 * call from a report that reports no national language support.
	 */
	public boolean isNationalLanguageSupport( String reportName, int resourceType,
			String reportRealPath ) throws UnknownResource, NoPrivilegeException
	{
		try
		{
			return remoteNLSManager.isNationalLanguageSupport( reportName,
					resourceType,
					reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	public String[] getAllSubReportsFromMainReportRealPath( String reportName,
			int resourceType, String reportRealPath ) throws UnknownResource,
			NoPrivilegeException
	{
		try
		{
			return remoteNLSManager.getAllSubReportsFromMainReportRealPath( reportName,
					resourceType,
					reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Properties getHtmlNavNLS( Locale locale )
	{
		try
		{
			return remoteNLSManager.getHtmlNavNLS( locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Map getParameterNamesMap( String reportRealPath )
	{
		try
		{
			return remoteNLSManager.getParameterNamesMap( reportRealPath );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public boolean hasGlobalNLS( Locale locale )
	{
		try
		{
			return remoteNLSManager.hasGlobalNLS( locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	public Locale[] getAvailableLocalesOfGlobalNLS( )
	{
		try
		{
			return remoteNLSManager.getAvailableLocalesOfGlobalNLS( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public List getGlobalNLS( Locale locale )
	{
		try
		{
			return remoteNLSManager.getGlobalNLS( locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The three single-entry lookups differ only in the order and number of parameters. (locale,
	 * int, String) yields a TextNLSEntry, (locale, String, int) a FontNLSEntry and (locale,
	 * String) a FormatNLSEntry, so swapping key and category selects a different overload and
	 * entry type.
	 */
	public TextNLSEntry getGlobalNLS( Locale locale, int category, String key )
	{
		try
		{
			return remoteNLSManager.getGlobalNLS( locale, category, key );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public FontNLSEntry getGlobalNLS( Locale locale, String key, int category )
	{
		try
		{
			return remoteNLSManager.getGlobalNLS( locale, key, category );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public FormatNLSEntry getGlobalNLS( Locale locale, String key )
	{
		try
		{
			return remoteNLSManager.getGlobalNLS( locale, key );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public void addGlobalNLS( Locale locale, List nlsEntryList )
	{
		try
		{
			remoteNLSManager.addGlobalNLS( locale, nlsEntryList );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public void removeGlobalNLS( Locale locale )
	{
		try
		{
			remoteNLSManager.removeGlobalNLS( locale );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public void removeGlobalNLS( Locale locale, List nlsEntryList )
	{
		try
		{
			remoteNLSManager.removeGlobalNLS( locale, nlsEntryList );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public void addGlobalNLS( Locale locale, NLSEntry nlsEntry, boolean isRemove )
	{
	}
}
