/*
 * Wraps a RemoteAuthenticator behind the local Authenticator interface so that callers never see
 * RemoteException. Every method forwards its arguments unchanged to the same-named remote call. On
 * a RemoteException it logs the error through ServiceLogger and returns a default: false for the
 * checks, null for the password changes. Checked exceptions other than RemoteException, such as
 * InvalidUserException, are not caught and reach the caller. The class holds no state beyond the
 * delegate, so calls may come in any order.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.rmi.RemoteAuthenticator;

/**
 *
 * JRAuthenticator implements Authenticator interface
 */
public class JRAuthenticator implements Authenticator
{

    /**
     * Delegate for every call, set only by the constructor. It is never null-checked, so a null
     * passed in surfaces as a NullPointerException on the first method call rather than as a
     * logged error.
     */
    private RemoteAuthenticator remoteAuthenticator = null;

    /**
     * Constructor
     * @param authentication remote authenticator
     */
    public JRAuthenticator( RemoteAuthenticator authentication )
    {
        remoteAuthenticator = authentication;
    }

    /**
     * @see jet.server.api.Authenticator#isValidUser
     */
    public boolean isValidUser( String arg1, String arg2, String arg3 )
    {
        // Starting at false means a failed remote call reads to the caller exactly like a rejected
        // user. A network fault therefore denies access instead of granting it.
        boolean result = false;
        try
        {
            result = remoteAuthenticator.isValidUser( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isValidUserEx
     */
    public boolean isValidUserEx( String arg1, String arg2, String arg3 )
            throws InvalidUserException
    {
        boolean result = false;
        try
        {
            // Only RemoteException is caught, so an InvalidUserException thrown by the remote side
            // passes straight through to the caller, as the throws clause allows.
            result = remoteAuthenticator.isValidUserEx( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isValidAdminUser
     */
    public boolean isValidAdminUser( String arg1, String arg2, String arg3 )
    {
        boolean result = false;
        try
        {
            // Same fallback as isValidUser: a lost connection reports a non-admin user.
            result = remoteAuthenticator.isValidAdminUser( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;        
    }

    /**
     * @see jet.server.api.Authenticator#isValidAdminUserEx
     */
    public boolean isValidAdminUserEx( String arg1, String arg2, String arg3 )
            throws InvalidUserException
    {
        boolean result = false;
        try
        {
            // An InvalidUserException from the remote side propagates. A RemoteException is logged
            // and yields false.
            result = remoteAuthenticator.isValidAdminUserEx( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isAdminUser
     */
    public boolean isAdminUser( String arg1, String arg2 )
    {
        boolean result = false;
        try
        {
            // This check takes two arguments rather than three, and it is forwarded as is.
            result = remoteAuthenticator.isAdminUser( arg1, arg2 );            
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isPermissionOk
     */
    public boolean isPermissionOk( String arg1, String arg2, String arg3,
                                   String arg4 )
    {

        boolean result = false;
        try
        {
            // This four-string overload and the later one with an int fourth argument call
            // different remote overloads. Both fall back to false on a RemoteException.
            result = remoteAuthenticator.isPermissionOk( arg1, arg2, arg3, arg4 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );            
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#changePassword
     */
    public String changePassword( String arg1, String arg2, String arg3,
                                  String arg4, String arg5 )
    {
        // Null on failure cannot be told apart from a null that the remote side itself returns, so
        // callers must treat null as "no answer".
        String result = null;
        try
        {
            result = remoteAuthenticator.changePassword( arg1, arg2, arg3, arg4,
                                                         arg5 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#changePasswordEx
     */
    public String changePasswordEx( String arg1, String arg2, String arg3,
                                    String arg4, String arg5 )
                                    throws InvalidPasswordException
    {
        String result = null;
        try
        {
            // An InvalidPasswordException from the remote side is not caught here and reaches the
            // caller. Only a RemoteException turns into a null result.
            result = remoteAuthenticator.changePasswordEx( arg1, arg2, arg3,
                                                           arg4, arg5 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isPermissionOk
     */
    public boolean isPermissionOk( String arg1, String arg2, String arg3,
                                   int arg4, String arg5 )
    {
        boolean result = false;
        try
        {
            // The int argument goes through unchanged, so the remote overload that takes an int is
            // the one selected.
            result = remoteAuthenticator.isPermissionOk( arg1, arg2, arg3, arg4,
                                                         arg5 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#checkPrivilege
     */
    public boolean checkPrivilege( String arg1, String arg2, String arg3 )
    {
        boolean result = false;
        try
        {
            // A failed privilege check returns false, denying the privilege.
            result = remoteAuthenticator.checkPrivilege( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isValidOrganizationAdminUser
     */
    public boolean isValidOrganizationAdminUser( String arg1, String arg2,
                                                 String arg3 )
    {
        boolean result = false;
        try
        {
            // The organization-level admin check follows the same log-and-return-false pattern.
            result = remoteAuthenticator.isValidOrganizationAdminUser( arg1,
                    arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }

    /**
     * @see jet.server.api.Authenticator#isOrganizationAdminUser
     */
    public boolean isOrganizationAdminUser( String arg1, String arg2 )
    {
        boolean result = false;
        try
        {
            // This check takes only two arguments, and false is returned on any RemoteException.
            result = remoteAuthenticator.isOrganizationAdminUser( arg1,
                    arg2 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return result;
    }
}
