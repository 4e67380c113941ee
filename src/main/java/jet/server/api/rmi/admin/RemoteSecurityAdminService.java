package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;

/**
 * Remote form of the security administration service, for a client that reaches the server over RMI.
 */
public interface RemoteSecurityAdminService extends Remote {

    /**
     * Mirrors SecurityAdminService one for one; each call can also throw RemoteException when the
     * RMI call itself fails.
     */
    String getActiveRealm() throws RemoteException;

    String getCurRealm() throws RemoteException;

    boolean isAdminUser(String user) throws RemoteException;

    boolean isOrganizationAdminUser(String user) throws RemoteException;

    /**
     * The Vector reaches the client as a serialized copy, so its elements must be serializable and
     * client-side changes stay local.
     */
    Vector getAllUser(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException;

    Vector getAllRoles(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException;

    Vector getAllGroups(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException;
}
