/*
 * Runs organization administration for a realm by delegating to that realm's SecurityService,
 * obtained from UserDataToolkit. Reads and writes throw NoSuchRealmException 630091 when the realm
 * has no service. Create, update and remove first require the operator to be an admin in the
 * active realm, not the target realm, and return the code "SVR_125" instead of throwing when that
 * check fails. The service's result strings are returned unchanged and logged at debug level 6.
 */
package jet.server.jrc.admin;

import java.util.List;

import jet.server.ServerEnv;
import jet.server.api.admin.OrganizationManager;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JROrganizationManager implements OrganizationManager{
    /**
     * A realm without a SecurityService counts as no admin rights, so the callers return
     * "SVR_125".
     */
    private boolean isAdminUser(String realm, String operator) {
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		boolean ret = false;
		if (us == null) {
			ret = false;
		} else {
			ret = us.isAdminUser(operator);
		}
		return ret;
	}
	
	/**
	 * Returns whatever the realm's service gives for the name; only a missing realm raises an
	 * exception here.
	 */
	public JOrganization getOrganization(String orgName, String realm,
			String operator) throws NoSuchOrganizationException,
			NoSuchRealmException {
		JOrganization joi = null;
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		if (us == null) {
			throw new NoSuchRealmException(630091,
					new Object[] { realm }, null);
		}
		joi = us.getOrganization(orgName);
		return joi;
	}

	public List getOrganizations(String realm) throws NoSuchRealmException {
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		if (us == null) {
			throw new NoSuchRealmException(630091,
					new Object[] { realm }, null);
		}
		return us.getOrganizations();
	}
	
	/**
	 * The admin check comes before the realm lookup, so a non-admin gets "SVR_125" even for a
	 * realm that does not exist. An admin naming an unknown realm gets NoSuchRealmException
	 * instead.
	 */
	public String createOrganization(String orgName, String realm, int allowedUserNum,
			String description, String operator) throws NoSuchRealmException, OrganizationExistsException {
		// permission is checked against the active realm
		boolean isAdmin = isAdminUser(ServerEnv.getActiveRealm(), operator);
		if (!isAdmin) {
			return "SVR_125";
		}
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		if (us == null) {
			throw new NoSuchRealmException(630091,
					new Object[] { realm }, null);
		}
		String ret = us.addOrganization(orgName, description, allowedUserNum, operator);
		
		ServiceLogger.logDebug("Organization:: createOrganization: orgName=" + orgName + ", userAmount=" + allowedUserNum + ", desc="
					+ description + ", return=" + ret, 6);
		return ret;
	}
	
	/**
	 * Follows the same order as createOrganization: active-realm admin check, then realm lookup,
	 * then the service call.
	 */
	public String updateOrganization(String orgName, String realm, int allowedUserNum,
			String description, String operator)
			throws NoSuchOrganizationException, NoSuchRealmException {
		boolean isAdmin = isAdminUser(ServerEnv.getActiveRealm(), operator);
		if (!isAdmin) {
			return "SVR_125";
		}
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		if (us == null) {
			throw new NoSuchRealmException(630091,
					new Object[] { realm }, null);
		}
		String ret = us.updateOrganization(orgName, description, allowedUserNum, operator);
	
		ServiceLogger.logDebug("Organization:: updateOrganization: orgName=" + orgName + ", userAmount=" + allowedUserNum + ", desc="
					+ description + ", return=" + ret, 6);
		return ret;
	}

	/**
	 * A non-admin gets "SVR_125" before the target realm is looked up; otherwise the service's
	 * result for the removal is returned.
	 */
	public String removeOrganization(String orgName, String realm, String operator)
			throws NoSuchOrganizationException, NoSuchRealmException {
		boolean isAdmin = isAdminUser(ServerEnv.getActiveRealm(), operator);
		if (!isAdmin) {
			return "SVR_125";
		}
		SecurityService us = UserDataToolkit.getSecurityService(realm);
		if (us == null) {
			throw new NoSuchRealmException(630091,
					new Object[] { realm }, null);
		}
		String ret = us.removeOrganization(orgName, operator);
		
		ServiceLogger.logDebug("Organization:: removeOrganization: " + orgName + ", return=" + ret, 6);
		return ret;
	}
	
}
