package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.rmi.admin.RemoteSecurityAdminService;

/**
 * RMI server object forwarding the security administration calls to the local service.
 */
public class JRRemoteSecurityAdminService extends UnicastRemoteObject implements RemoteSecurityAdminService {

    /**
     * RMI may run calls from several clients on different threads at once, so the delegate sees
     * concurrent calls.
     */
    private SecurityAdminService delegate;

    /**
     * The object is exported by the super constructor. A failure there throws RemoteException and
     * no instance is made. When a fixed port is set, every remote service here shares it.
     */
    public JRRemoteSecurityAdminService(SecurityAdminService delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public String getActiveRealm() throws RemoteException {
        return delegate.getActiveRealm();
    }

    public String getCurRealm() throws RemoteException {
        return delegate.getCurRealm();
    }

    public boolean isAdminUser(String user) throws RemoteException {
        return delegate.isAdminUser(user);
    }

    public boolean isOrganizationAdminUser(String user) throws RemoteException {
        return delegate.isOrganizationAdminUser(user);
    }

    /**
     * The Vector is serialized back to the client, so the client gets a copy, and later changes on
     * either side are not seen by the other.
     */
    public Vector getAllUser(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException {
        return delegate.getAllUser(realmName, user);
    }

    public Vector getAllRoles(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException {
        return delegate.getAllRoles(realmName, user);
    }

    public Vector getAllGroups(String realmName, String user) throws NoSuchRealmException, BadRealmException, RemoteException {
        return delegate.getAllGroups(realmName, user);
    }
}
