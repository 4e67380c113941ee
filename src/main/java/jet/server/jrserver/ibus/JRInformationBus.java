/*
 * Gives one user access to information containers and enforces who may see which. It holds the
 * manager-wide tables of all organization containers, all user containers and user containers
 * grouped by organization. It also holds this user's own organization and user tables, which start
 * as a filtered copy. The organization and user getters check permission and existence, look in
 * the user's table, then in the manager-wide table, and otherwise create a new container and
 * record it in both. Failures are logged and thrown as UnsupportedOperationException.
 */
package jet.server.jrserver.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationContainer;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.log.ServiceLogger;

public class JRInformationBus
    implements InformationBus
{

    /**
     * The Hashtables are kept by reference, so anything put into them here is seen by the manager
     * and by every other bus given the same tables. A principal with no organization part gets the
     * empty string as its organization.
     */
    public JRInformationBus(SecurityService securityService1, ExSecurityData exSecurityData, Hashtable allIContainers, Hashtable allUserIContainers, Hashtable orgUserContainers, String userId, InformationContainer globalIContainer, Hashtable orgIContainers, Hashtable userIContainers)
    {
        securityService = securityService1;
        securityData = exSecurityData;
        allOrgContainers = allIContainers;
        allUserContainers = allUserIContainers;
        this.orgUserContainers = orgUserContainers;
        this.userId = userId;
        String strArr[] = CSUtil.parsePrincipalDisplayName(userId);
        userOrganization = strArr[0] != null ? strArr[0] : "";
        this.globalContainer = globalIContainer;
        organizationContainers = orgIContainers;
        userContainers = userIContainers;
    }

    /**
     * Only checks that the user still exists in the security data; the returned container is the
     * one global container that the manager hands to every bus.
     */
    public synchronized InformationContainer getGlobalInformationContainer()
    {
        if(null == securityData.getUser(userId))
          {
            UnsupportedOperationException e = new UnsupportedOperationException("Failed to get global InformationContainer for user: [" + userId + "], there is no the user in JReport server.");
            ServiceLogger.logError(e);
            throw e;
          }
        return globalContainer;
    }

    public InformationContainer getOrganizationInformationContainer()
    {
        return getOrganizationInformationContainer(userOrganization);
    }

    /**
     * Only admins may ask for an organization other than their own. The organization must exist in
     * the cached security data, except for the empty name, which passes even when absent. The cast
     * requires securityData to be an ExCachedSecurityDataImpl.
     */
    public synchronized InformationContainer getOrganizationInformationContainer(String orgName)
        throws UnsupportedOperationException
    {
        if(!userOrganization.equals(orgName) && !securityService.isAdminUser(userId))
        {
            UnsupportedOperationException e = new UnsupportedOperationException("The user [" + userId + "] is not admin user, can not get organization container of organization [" + orgName + "].");
            ServiceLogger.logError(e);
            throw e;
        }
        if(null == ((ExCachedSecurityDataImpl)securityData).getOrganization(orgName) )
        {
            if(!"".equals(orgName))
            {
                UnsupportedOperationException e = new UnsupportedOperationException("Failed to get InformationContainer for organization: [" + orgName + "], there is no the organization in JReport server, user=[" + userId + "].");
                ServiceLogger.logError(e);
                throw e;
            }
        }
        // A hit in the manager-wide table is copied into this user's table, so later calls find it
        // directly.
        if(organizationContainers.containsKey(orgName))
            return (InformationContainer)organizationContainers.get(orgName);
        if(allOrgContainers.containsKey(orgName))
        {
            organizationContainers.put(orgName, allOrgContainers.get(orgName));
            return (InformationContainer)organizationContainers.get(orgName);
        }
        try
        {
            // New containers are named orgName#Organization and registered in both tables. Any
            // exception during this step is logged and rethrown as UnsupportedOperationException.
            JRInformationContainer container = new JRInformationContainer(orgName + "#" + "Organization");
                organizationContainers.put(orgName, container);
                allOrgContainers.put(orgName, container);
            return container;
        }
        catch(Exception exception)
        {
            ServiceLogger.logError(exception);
            UnsupportedOperationException e = new UnsupportedOperationException("Failed to create InformationContainer for organization: " + orgName + ", user=" + userId + ".");
            ServiceLogger.logError(e);
            throw e;
        }
    }

    public InformationContainer getUserInformationContainer()
    {
        return getUserInformationContainer(userId);
    }

    /**
     * Access is allowed for the user's own principal, for any principal when the caller is an
     * admin, and for principals in the caller's organization when the caller is an organization
     * admin. For example, an organization admin of org A asking for a user of org B is refused.
     */
    public synchronized InformationContainer getUserInformationContainer(String principal)
        throws UnsupportedOperationException
    {
        String[] strArr = CSUtil.parsePrincipalDisplayName(principal);
        String principalOrg = strArr[0] != null ? strArr[0] : "";
        if(!userId.equals(principal) && 
            !securityService.isAdminUser(userId) && 
            (!securityService.isOrganizationAdminUser(userId) || !userOrganization.equals(principalOrg))
        )
        {
            UnsupportedOperationException e = new UnsupportedOperationException("The user [" + userId + "] is not admin user or organization admin user, user=[" + principal + "].");
            ServiceLogger.logError(e);
            throw e;
        }

        if(null == securityData.getUser(principal))
        {
            UnsupportedOperationException e = new UnsupportedOperationException("Failed to get InformationContainer for user: [" + principal + "], there is no the user in JReport server, userId=[" + userId + "].");
            ServiceLogger.logError(e);
            throw e;
        }
        if(userContainers.containsKey(principal))
            return (InformationContainer)userContainers.get(principal);
        if(allUserContainers.containsKey(principal))
        {
            userContainers.put(principal, allUserContainers.get(principal));
            return (InformationContainer)userContainers.get(principal);
        }
        try
        {
            // A new user container is also filed under its organization in orgUserContainers, and
            // that organization's inner table is created on first use. The manager relies on this
            // when it removes users and when it builds an organization admin's view.
            JRInformationContainer container = new JRInformationContainer(principal + "#" + "User");
                userContainers.put(principal, container);
                allUserContainers.put(principal, container);
            if(!orgUserContainers.containsKey(principalOrg))
                orgUserContainers.put(principalOrg, new Hashtable());
            ((Hashtable)orgUserContainers.get(principalOrg)).put(principal, container);
            return container;
        }
        catch(Exception exception)
        {
            ServiceLogger.logError(exception);
            UnsupportedOperationException e = new UnsupportedOperationException("Failed to create InformationContainer for user: " + principal + ", userId=" + userId + ".");
            ServiceLogger.logError(e);
            throw e;
        }
    }

    private SecurityService securityService;
    private ExSecurityData securityData;
    private Hashtable allOrgContainers;
    private Hashtable allUserContainers;
    private Hashtable orgUserContainers;
    private String userId;
    private String userOrganization;
    private InformationContainer globalContainer;
    private Hashtable organizationContainers;
    private Hashtable userContainers;
}
