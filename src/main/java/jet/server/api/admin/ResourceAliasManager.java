package jet.server.api.admin;

import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

/**
 * Resource aliases of users, roles and groups: the resource folders given to a principal under an
 * alias name, in a realm and a domain (organization).
 */
public interface ResourceAliasManager {

	/**
	 * Every operation comes in a user, a role and a group form. The forms differ only in which
	 * principal the org ID names.
	 */
	public Vector getAliasesOfUser(String realmName, String domainName, String userOrgId);

	public Vector getAliasesOfRole(String realmName, String domainName, String roleOrgId);

	public Vector getAliasesOfGroup(String realmName, String domainName, String groupOrgId);

	public void deleteAliasOfUser(String realmName, String domainName, String userOrgId, String alias);

	public void deleteAliasOfRole(String realmName, String domainName, String roleOrgId, String alias);

	public void deleteAliasOfGroup(String realmName, String domainName, String groupOrgId, String alias);

	public String setAliasForUser(String realmName, String domainName, String userOrgId, String alias, String path, boolean overWriteLinkNames);

	public String setAliasForRole(String realmName, String domainName, String roleOrgId, String alias, String path, boolean overWriteLinkNames);

	public String setAliasForGroup(String realmName, String domainName, String groupOrgId, String alias, String path, boolean overWriteLinkNames);

	public boolean hasAliasOfUser(String realmName, String domainName, String userOrgId);

	public boolean hasAliasOfRole(String realmName, String domainName, String roleOrgId);

	public boolean hasAliasOfGroup(String realmName, String domainName, String groupOrgId);

	public Vector allAssignedUsers(String realmName, String domainName);

	public Vector allAssignedRoles(String realmName, String domainName);

	public Vector allAssignedGroups(String realmName, String domainName);

	/**
	 * These three take a realm but no domain name, unlike the other per-principal methods.
	 */
	public boolean hiddenSubaliasUser(String realmName, String userOrgID, String aliasName, String subAlias);

	public boolean hiddenSubaliasRole(String realmName, String roleOrgID, String aliasName, String subAlias);

	public boolean hiddenSubaliasGroup(String realmName, String groupOrgID, String aliasName, String subAlias);

	public String refreshAliasOfUser(String realmName, String domainName, String userOrgID);

	public String refreshAliasOfRole(String realmName, String domainName, String roleOrgID);

	public String refreshAliasOfGroup(String realmName, String domainName, String groupOrgID);

	/**
	 * Covers a whole realm and domain rather than one principal.
	 */
	public String getAllResource(String realmName, String domainName);

	public String getAllResource(String realmName, String domainName, Locale locale);

	public InputStream getInputStreamForUser(String realmName, String domainName, String userOrgID);

	public InputStream getInputStreamForRole(String realmName, String domainName, String roleOrgID);

	public InputStream getInputStreamForGroup(String realmName, String domainName, String groupOrgID);

	public InputStream getInputStream(String realmName, String domainName);
}
