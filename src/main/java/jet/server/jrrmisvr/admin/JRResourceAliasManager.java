/*
 * Bridges a remote alias service to the local ResourceAliasManager interface. Users, roles and
 * groups are handled by parallel method families, each forwarding straight to the same-named
 * remote method. A RemoteException never reaches the caller: it is logged, and the method returns
 * null, false, or nothing for void calls. The stream-returning methods turn the remote byte array
 * into a local stream.
 */
package jet.server.jrrmisvr.admin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRResourceAliasManager  implements ResourceAliasManager
{
    /**
     * Assigned in the constructor and read by every method; no method replaces it.
     */
    private RemoteResourceAliasManager remote ;

    public JRResourceAliasManager(RemoteResourceAliasManager remote)
    {
        this.remote = remote;
    }

    /**
     * allAssignedGroups, allAssignedRoles and allAssignedUsers share one pattern: the remote
     * Vector is returned as received. A null result means either a remote null or a logged
     * RemoteException.
     */
    public Vector allAssignedGroups(String logicalAddress, String alias)
    {
        try {
            return remote.allAssignedGroups(logicalAddress, alias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        // Reached only when the catch block ran, because a successful call returns from inside the
        // try.
        return null;
    }

    public Vector allAssignedRoles(String logicalAddress, String alias)
    {
        try {
            return remote.allAssignedRoles(logicalAddress, alias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public Vector allAssignedUsers(String logicalAddress, String alias)
    {
        try {
            return remote.allAssignedUsers(logicalAddress, alias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * The three deleteAliasOf methods return nothing, so a RemoteException leaves the caller with
     * no sign of failure except the log entry.
     */
    public void deleteAliasOfGroup(String logicalAddress, String names, String alias, String subsetOfNames)
    {
        try {
            remote.deleteAliasOfGroup(logicalAddress, names, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void deleteAliasOfRole(String logicalAddress, String names, String alias, String subsetOfNames)
    {
        try {
            remote.deleteAliasOfRole(logicalAddress, names, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void deleteAliasOfUser(String logicalAddress, String names, String alias, String subsetOfNames)
    {
        try {
            remote.deleteAliasOfUser(logicalAddress, names, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The third argument names the groups to look up. The role and user variants below take roles
     * and a user in the same position.
     */
    public Vector getAliasesOfGroup(String logicalAddress, String alias, String groups)
    {
        try {
            return remote.getAliasesOfGroup(logicalAddress, alias, groups);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public Vector getAliasesOfRole(String logicalAddress, String alias, String roles)
    {
        try {
            return remote.getAliasesOfRole(logicalAddress, alias, roles);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public Vector getAliasesOfUser(String logicalAddress, String alias, String user)
    {
        try {
            return remote.getAliasesOfUser(logicalAddress, alias, user);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Returns the remote String as is. This overload sends no locale, while the next one adds a
     * Locale argument that is forwarded unchanged.
     */
    public String getAllResource(String logicalAddress, String prefix)
    {
        try {
            return remote.getAllResource(logicalAddress, prefix);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public String getAllResource(String logicalAddress, String prefix, Locale locale)
    {
        try {
            return remote.getAllResource(logicalAddress, prefix, locale);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * False is returned both when the remote side answers false and when the call fails, so a
     * transport error reads the same as a negative answer.
     */
    public boolean hasAliasOfGroup(String logicalAddress, String alias, String subsetOfNames)
    {
        try {
            return remote.hasAliasOfGroup(logicalAddress, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    public boolean hasAliasOfRole(String logicalAddress, String alias, String subsetOfNames)
    {
        try {
            return remote.hasAliasOfRole(logicalAddress, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    public boolean hasAliasOfUser(String logicalAddress, String alias, String subsetOfNames)
    {
        try {
            return remote.hasAliasOfUser(logicalAddress, alias, subsetOfNames);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * The hiddenSubalias methods follow the same false-on-failure rule as the hasAliasOf methods.
     */
    public boolean hiddenSubaliasGroup(String logicalAddress, String alias, String subsetOfNames, String subalias)
    {
        try {
            return remote.hiddenSubaliasGroup(logicalAddress, alias, subsetOfNames, subalias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    public boolean hiddenSubaliasRole(String logicalAddress, String alias, String subsetOfNames, String subalias)
    {
        try {
            return remote.hiddenSubaliasRole(logicalAddress, alias, subsetOfNames, subalias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    public boolean hiddenSubaliasUser(String logicalAddress, String alias, String subsetOfNames, String subalias)
    {
        try {
            return remote.hiddenSubaliasUser(logicalAddress, alias, subsetOfNames, subalias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Passes the user and old alias through and returns the remote String, or null after a logged
     * RemoteException; the role and user variants behave the same.
     */
    public String refreshAliasOfGroup(String logicalAddress, String user, String oldAlias)
    {
        try {
            return remote.refreshAliasOfGroup(logicalAddress, user, oldAlias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public String refreshAliasOfRole(String logicalAddress, String user, String oldAlias)
    {
        try {
            return remote.refreshAliasOfRole(logicalAddress, user, oldAlias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    public String refreshAliasOfUser(String logicalAddress, String user, String oldAlias)
    {
        try {
            return remote.refreshAliasOfUser(logicalAddress, user, oldAlias);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * allowHiding and extra are forwarded without inspection. A null return can come from the
     * remote side or from a failed call.
     */
    public String setAliasForGroup(String logicalAddress, String alias, String group, String subalias, String extra,
                                   boolean allowHiding)
    {
        try {
            return remote.setAliasForGroup(logicalAddress, alias, group, subalias, extra, allowHiding);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public String setAliasForRole(String logicalAddress, String alias, String role, String subalias, String extra,
                                  boolean allowHiding)
    {
        try {
            return remote.setAliasForRole(logicalAddress, alias, role, subalias, extra, allowHiding);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Mirrors setAliasForGroup and setAliasForRole; only the target name differs.
     */
    public String setAliasForUser(String logicalAddress, String alias, String user, String subalias,  String extra,
                                  boolean allowHiding)
    {
        try {
            return remote.setAliasForUser(logicalAddress, alias, user, subalias, extra, allowHiding);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * The remote side sends a byte array, which is wrapped in an in-memory stream. The whole
     * content is held in memory, and closing the stream frees nothing remote. The call made here
     * is getInputStreamForUser, with the user value passed through.
     */
    public InputStream getInputStreamForUser(String logicalAddress, String base,  String user)
    {
        try {
            // The remote call runs before the stream is built, so a RemoteException skips
            // construction entirely and goes to the catch.
            return new ByteArrayInputStream(remote.getInputStreamForUser(logicalAddress, base,user)) ;

        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * The call made here is getInputStreamForRole, with the role value passed through. The
     * bytes are wrapped the same way as for users.
     */
    public InputStream getInputStreamForRole(String logicalAddress, String base, String role)
    {
        try {
            return new ByteArrayInputStream(remote.getInputStreamForRole(logicalAddress, base,role)) ;

        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Each call builds a new stream over the array returned by that call.
     */
    public InputStream getInputStreamForGroup(String logicalAddress, String base,String group)
    {
        try {
            // If the remote side returns null, the ByteArrayInputStream constructor throws
            // NullPointerException, which this catch does not handle; only a RemoteException
            // becomes a null return.
            return new ByteArrayInputStream(remote.getInputStreamForGroup(logicalAddress, base,group)) ;

        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Fetches content by alias alone, without a user, role or group. Failure handling matches the
     * three methods above.
     */
    public InputStream getInputStream(String logicalAddress, String alias)
    {
        try {
            return new ByteArrayInputStream(remote.getInputStream(logicalAddress, alias)) ;

        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
}
