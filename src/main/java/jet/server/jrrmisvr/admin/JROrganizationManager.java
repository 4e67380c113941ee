/*
 * Wraps a remote organization service behind the local OrganizationManager interface, forwarding
 * each call's arguments unchanged to the wrapped object. A RemoteException is only logged, and the
 * method then returns null. The organization-specific exceptions that each method declares are not
 * caught, so they reach the caller exactly as the remote call throws them.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.admin.OrganizationManager;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.api.rmi.admin.RemoteOrganizationManager;
import jet.server.log.ServiceLogger;

public class JROrganizationManager implements OrganizationManager
{
    /**
     * Set only by the constructor and used by every method.
     */
    private RemoteOrganizationManager imp;
    public JROrganizationManager(RemoteOrganizationManager imp)
    {
        this.imp = imp;
    }


    /**
     * A null result means either that the remote side returned null or that the call failed in
     * transport; only the log tells them apart.
     */
    public JOrganization getOrganization(String logicalAddress,String loginKey,  String oname)
            throws NoSuchOrganizationException, NoSuchRealmException
    {
        JOrganization result = null;
        try {
            result = imp.getOrganization(logicalAddress,loginKey, oname);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }


    public List getOrganizations(    String logicalAddress )
            throws NoSuchRealmException
    {
        List result = null;
        try {
            result = imp.getOrganizations( logicalAddress);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * creatorType is passed through as is. The returned String comes straight from the remote
     * create, or is null after a transport failure.
     */
    public String createOrganization( String logicalAddress, String loginKey, int creatorType,
                                                String oname, String description )
            throws NoSuchRealmException, OrganizationExistsException
    {
        String result = null;
        try {
            result = imp.createOrganization( logicalAddress, loginKey, creatorType, oname, description);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * updateFlag, like creatorType above, is interpreted only by the remote side.
     */
    public String updateOrganization(   String logicalAddress,String loginKey, int updateFlag,
                                                String oname,  String description )
            throws NoSuchOrganizationException, NoSuchRealmException
    {
        String result = null;
        try {
            result = imp.updateOrganization( logicalAddress, loginKey, updateFlag, oname, description);
        } catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return result;
    }
    /**
     * Returns the remote result, or null after a logged RemoteException.
     * NoSuchOrganizationException from the remote call still propagates.
     */
    public String  removeOrganization( String logicalAddress,String loginKey, String oname)
            throws NoSuchOrganizationException, NoSuchRealmException
    {
        String result = null;
        try {
            result = imp.removeOrganization( logicalAddress, loginKey,   oname);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }
}
