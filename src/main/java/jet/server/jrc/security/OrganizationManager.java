/*
 * Validates add, update and remove requests for the organizations of one realm and reports each
 * outcome as a string error key, where null means success. Each request passes a per-operation
 * enable flag and input checks, then goes to the realm's organization provider. Successful adds
 * and removes are also passed to a security listener built over the same cached security data,
 * which also serves lookups. When the realm is the server's active realm, an organization's folder
 * under the logs directory is created on add and deleted on remove.
 */
package jet.server.jrc.security;

import java.io.File;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.organization.OrganizationProvider;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.organization.OrganizationProviderDBImpl;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class OrganizationManager {
	private ExCachedSecurityDataImpl securityData;
	OrganizationProvider orgProvider;
	SecurityListener listener;
	private String realmName;
	/**
	 * The three flags default to true and keep that value under the single-argument constructor;
	 * only the constructor taking a SecurityWebUIController overwrites them.
	 */
	boolean isEnableEditOrg = true;
	boolean isEnableAddOrg = true;
	boolean isEnableRemoveOrg = true;

	public OrganizationManager(ExCachedSecurityDataImpl securityData, SecurityWebUIController suc) {
		this.securityData = securityData;
		this.realmName = securityData.getRealmName();
		isEnableEditOrg = suc.isEditing(24);
		isEnableAddOrg = suc.isEditing(26);
		isEnableRemoveOrg = suc.isEditing(25);
		orgProvider = securityData.getOrganizationProvider();
		listener = new SecurityListenerSynImpl(securityData);
	}

	public OrganizationManager(ExCachedSecurityDataImpl securityData) {
		this.securityData = securityData;
		this.realmName = securityData.getRealmName();
		orgProvider = securityData.getOrganizationProvider();
		listener = new SecurityListenerSynImpl(securityData);
	}

	/**
	 * Throws rather than returning null, so a missing organization is told apart from a found one;
	 * addNewOrganization catches this exception to detect a free name.
	 */
	public JOrganization getOrganization(String orgId) throws NoSuchOrganizationException {
		JOrganization org = securityData.getOrganization(orgId);
		if (org == null) {
			throw new NoSuchOrganizationException(630097, new Object[] { orgId }, null);
		}
		return org;
	}

	/**
	 * Checks run in a fixed order and the first failure wins: the add flag, a blank or
	 * all-whitespace id, the reserved id "System" (case-sensitive), the provider's name rule, then
	 * a negative user amount. An id that already exists is the one failure thrown instead of
	 * returned.
	 */
	public String addNewOrganization(String orgId, String orgDescription, int maxUserAmount)
			throws OrganizationExistsException {

		// The realm does not support add
		if (!isEnableAddOrg)
			return "SECURITY_ERR_ORG_PROVIDER_ADD";

		if (orgId == null || orgId.trim().length() == 0) {
			return "SECURITY_ERR_98_EMPTY_ORG_NAME";
		}
		if (orgId.equals("System")) {
			return "SECURITY_ERR_116_RESERVED_NAME";
		}
		if (!OrganizationProviderDBImpl.isValidName(orgId))
			return "SECURITY_ERR_ORG_NAME_INVALID";
		if (maxUserAmount < 0) {
			return "SECURITY_ERR_99_INVALIDE_USER_AMOUNT";
		}

		JOrganization org = null;
		try {
			org = getOrganization(orgId);
		} catch (NoSuchOrganizationException e1) {
			// not existing yet, so it can be added
		}
		if (org != null) {
			throw new OrganizationExistsException(630099, new Object[] { orgId }, null);
		}

		Properties orgProperties = new Properties();
		orgProperties.put("organization_name", orgId);
		orgProperties.put("organization_desc", orgDescription);
		orgProperties.put("organization_maxuser", String.valueOf(maxUserAmount));

		// The listener is told only after the provider call returns; if the provider throws, the
		// listener is never called and the error key is returned.
		try {
			orgProvider.addOrganization(realmName, orgProperties);
			listener.addOrganization(realmName, orgId);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return "SECURITY_ERR_100_FAIL_TO_ADD_ORG";
		}
		// The realm name is compared case-sensitively, so the folder is made only for the
		// currently active realm; mkdirs also creates the logs directory itself when absent.
		if (realmName.equals(ServerEnv.getActiveRealm())) {
			String logDir = ServerEnv.homePath + "logs";
			File file = new File(logDir, orgId);
			if (!file.exists())
				file.mkdirs();
		}
		return null;
	}

	public String updateOrganization(String orgId, String orgDescription, int maxUserAmount) throws NoSuchOrganizationException {
		// The realm does not support update
		if (!isEnableEditOrg)
			return "SECURITY_ERR_ORG_PROVIDER_EDIT";

		if (orgId == null || orgId.trim().length() == 0) {
			return "SECURITY_ERR_98_EMPTY_ORG_NAME";
		}
		if (maxUserAmount < 0) {
			return "SECURITY_ERR_99_INVALIDE_USER_AMOUNT";
		}
		JOrganizationImpl organization = (JOrganizationImpl) getOrganization(orgId);
		// A limit of zero skips this check; otherwise the limit may not fall below the current
		// member count, e.g. with 12 users and a limit of 10 the result is
		// "SECURITY_ERR_ORG_LESS_USER_AMOUNT;12".
		if (maxUserAmount > 0 && organization.getUserAmount() > maxUserAmount) {
			return "SECURITY_ERR_ORG_LESS_USER_AMOUNT;" + organization.getUserAmount();
		}

		Properties orgProperties = new Properties();
		orgProperties.put("organization_name", orgId);
		orgProperties.put("organization_desc", orgDescription);
		orgProperties.put("organization_maxuser", String.valueOf(maxUserAmount));

		try {
			orgProvider.setOrganization(realmName, orgProperties);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return "SECURITY_ERR_101_FAIL_TO_UPDATE_ORG";
		}
		return null;
	}

	public String removeOrganization(String orgName) throws NoSuchOrganizationException {
		// The realm does not support remove
		if (!isEnableRemoveOrg)
			return "SECURITY_ERR_ORG_PROVIDER_REMOVE";

		if (orgName == null || orgName.trim().length() == 0) {
			return "SECURITY_ERR_98_EMPTY_ORG_NAME";
		}

		// Existence is not checked here; how an unknown name fails is left to the provider.
		try {
			orgProvider.removeOrganization(realmName, orgName);
			listener.removeOrganization(realmName, orgName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return "SECURITY_ERR_102_FAIL_TO_DEL_ORG";
		}
		if (realmName.equals(ServerEnv.getActiveRealm())) {
			String logDir = ServerEnv.homePath + "logs";
			File log = new File(logDir, orgName);
			if (log.exists())
				SchdTools.deleteDir(log.getAbsolutePath());
		}
		return null;
	}
}
