/*
 * Adapts a RemoteResourceNLSManager to the local ResourceNLSManager interface, so callers can read
 * and edit localized text entries by locale and resource path without handling RMI failures. Each
 * method passes its arguments unchanged to the held remote manager and returns its answer. A
 * RemoteException is logged through ServiceLogger and replaced by a fixed default: null for lists,
 * entries and maps, false for boolean operations and 0 for the import count. NoPrivilegeException
 * and UnknownResource are not caught, so they still reach the caller.
 */
package jet.server.jrserver.nls;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.RemoteResourceNLSManager;
import jet.server.log.ServiceLogger;

public class JRResourceNLSManager implements ResourceNLSManager
{

    /**
     * Remote stub set once by the constructor and used by every method; it is not checked for
     * null, so a null stub makes each call throw NullPointerException on first use.
     */
    RemoteResourceNLSManager remoteMan;

    public JRResourceNLSManager( RemoteResourceNLSManager remoteMan )
    {
        this.remoteMan = remoteMan;
    }

    public List getAvailableLocales( String userName )
            throws NoPrivilegeException
    {
        try
        {
            // A null result can mean either that the remote side returned null or that the call
            // failed and was logged below.
            return remoteMan.getAvailableLocales( userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        // Reached only after a RemoteException was logged, because the try block returns on
        // success.
        return null;
    }

    public boolean containsLocale( Locale locale, String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.containsLocale( locale, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        // A remote failure also gives false, so a caller cannot tell it apart from a locale the
        // server reports as absent.
        return false;
    }

    public List getNLSEntriesInPath( Locale locale, String path, String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            return remoteMan.getNLSEntriesInPath( locale, path, userName );
        }
        catch ( RemoteException e )
        {
            // Only RemoteException is handled here; privilege and unknown-resource errors thrown
            // by the remote call pass through this method unchanged.
            ServiceLogger.logError( e );
        }
        return null;
    }

    public TextNLSEntry getNLSEntry( Locale locale, String fullPath,
                                     String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            return remoteMan.getNLSEntry( locale, fullPath, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
    }

    public TextNLSEntry getRootNLSEntry( Locale locale, String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.getRootNLSEntry( locale, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
    }

    public boolean removeLocale( Locale locale, String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.removeLocale( locale, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        // For the remove and update methods, false covers both a refused or failed operation on
        // the server and a lost connection.
        return false;
    }

    public boolean removeNLSEntriesInPath( Locale locale, String path,
                                           String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            return remoteMan.removeNLSEntriesInPath( locale, path, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public boolean removeNLSEntry( Locale locale, String fullPath,
                                   String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            return remoteMan.removeNLSEntry( locale, fullPath, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public boolean removeRootNLSEntry( Locale locale, String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.removeRootNLSEntry( locale, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public boolean updateNLSEntriesInPath( Locale locale, String path,
                                           List entries, String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            // The entries list is sent over RMI as given, so its elements must be serializable for
            // the call to succeed.
            return remoteMan.updateNLSEntriesInPath( locale, path, entries,
                                                     userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public boolean updateNLSEntry( Locale locale, String fullPath,
                                   TextNLSEntry entry, String userName )
            throws NoPrivilegeException, UnknownResource
    {
        try
        {
            return remoteMan.updateNLSEntry( locale, fullPath, entry, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public boolean updateRootNLSEntry( Locale locale, TextNLSEntry entry,
                                       String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.updateRootNLSEntry( locale, entry, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return false;
    }

    public Map exportNLSDisplays( Locale configLocale, String userName )
            throws NoPrivilegeException
    {
        try
        {
            // The exported map is returned as the remote side built it; null means either no map
            // or a logged remote failure.
            return remoteMan.exportNLSDisplays( configLocale, userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
    }

    public int importNLSDisplays( Locale configLocale, Map exportValues,
                                  String userName )
            throws NoPrivilegeException
    {
        try
        {
            return remoteMan.importNLSDisplays( configLocale, exportValues,
                                                userName );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        // A remote failure gives 0, the same value the server would return for a count of zero.
        return 0;
    }

}
