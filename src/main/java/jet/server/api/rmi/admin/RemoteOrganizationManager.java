/*
 * Remote management of organizations within realms: look one up, list them by type, and create,
 * update or remove one by realm and organization id, each write returning a String. Create reports
 * an existing organization with OrganizationExistsException; lookup, update and remove report a
 * missing one with NoSuchOrganizationException.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.OrganizationExistsException;

public interface RemoteOrganizationManager extends Remote {

    JOrganization getOrganization(String realmName, String organizationId, String type)
        throws RemoteException, NoSuchOrganizationException, NoSuchRealmException;

    /**
     * Takes no realm name, yet it can still throw NoSuchRealmException.
     */
    List<JOrganization> getOrganizations(String organizationType)
        throws RemoteException, NoSuchRealmException;

    String createOrganization(String realmName, String organizationId, int keyType, String keyName, String organizationName)
        throws RemoteException, OrganizationExistsException, NoSuchRealmException;

    /**
     * Takes the same parameters, in the same order, as create.
     */
    String updateOrganization(String realmName, String organizationId, int keyType, String keyName, String organizationName)
        throws RemoteException, NoSuchOrganizationException, NoSuchRealmException;

    String removeOrganization(String realmName, String organizationId, String organizationName)
        throws RemoteException, NoSuchOrganizationException, NoSuchRealmException;

}
