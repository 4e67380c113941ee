/*
 * Exposes resource-alias administration for the users, roles and groups of a realm. Each call
 * resolves the realm's resource tree manager through UserDataToolkit and hands the other arguments
 * to that manager's alias manager. The set methods check the resource tree first: the alias must
 * not resolve to an existing node, the target path must resolve, and "/" may alias only a folder.
 * Failures come back as returned message strings, not exceptions. The refresh and getAllResource
 * methods write an alias tree or the whole resource tree as XML under ServerEnv.realmsPath and
 * return that file path. The getInputStream methods write the same trees into memory instead. No
 * state is kept between calls; every method looks the manager up again.
 */
package jet.server.jrc.admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UITree;

/**
 *
 * The main class of ResourceAliasManager interface implementation,
 * with methods for users, roles and groups.
 */
public class JRResourceAliasManager implements ResourceAliasManager {

	public JRResourceAliasManager() {
	}

	/**
	 * Returns whatever the realm's alias manager reports for this user. The role, group, delete,
	 * has and allAssigned methods below use the same lookup-and-delegate pattern, consuming
	 * realmName here and passing the rest through unchanged.
	 */
	@Override
	public Vector getAliasesOfUser(String realmName, String domainName, String userOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().getAliasesOfUser(domainName, userOrgId);
	}

	@Override
	public Vector getAliasesOfRole(String realmName, String domainName, String roleOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().getAliasesOfRole(domainName, roleOrgId);
	}

	@Override
	public Vector getAliasesOfGroup(String realmName, String domainName, String groupOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().getAliasesOfGroup(domainName, groupOrgId);
	}

	@Override
	public void deleteAliasOfUser(String realmName, String domainName, String userOrgId, String alias) {
		UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAliasOfUser(domainName, userOrgId, alias);
	}

	@Override
	public void deleteAliasOfRole(String realmName, String domainName, String roleOrgId, String alias) {
		UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAliasOfRole(domainName, roleOrgId, alias);
	}

	@Override
	public void deleteAliasOfGroup(String realmName, String domainName, String groupOrgId, String alias) {
		UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAliasOfGroup(domainName, groupOrgId, alias);
	}

	/**
	 * Returns a validation message, or on success whatever the alias manager's setAliasForUser
	 * returns. The alias collision is checked before the target, so an alias that is already a
	 * node path is rejected even when the target path is also missing.
	 */
	@Override
	public String setAliasForUser(String realmName, String domainName, String userOrgId, String alias, String path, boolean overWriteLinkNames) {
		String rtnStr = null;
		Node node = null;

		// Get resource tree manager
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(realmName);

		// An UnknownResource from looking up the alias means no node has that name, so it is
		// swallowed and checking goes on; only a found node stops the call.
		try {
			// Make sure the alias name does not being used as a resource name
			node = rtm.getNodeByPath(alias);
			if (node != null) {
				rtnStr = "The resource name \"" + alias + "\" is being used. Try another alias name.";
				return rtnStr;
			}
		}
		catch (UnknownResource ex) {
		}

		try {
			// Make sure the node is existed
			node = rtm.getNodeByPath(path);
			if (node != null) {
				// Make sure the alias is not the root("/"), root can only be the alias of a folder
				if (alias.equalsIgnoreCase("/") && node.getNodeType() != Node.FOLDER) {
					rtnStr = "Setting alias failed, \'/\' only could be the alias of a folder.";
					return rtnStr;
				}
				else {
					rtnStr = rtm.getResourceAliasManager().setAliasForUser(domainName, userOrgId, alias, path, overWriteLinkNames);
				}
			}
			else {
				rtnStr = "Can not find the resource " + path + " !";
			}
		}
		catch (UnknownResource ex) {
			rtnStr = "Can not find the resource " + path + " !";
		}

		return rtnStr;
	}

	/**
	 * Same validation order and messages as setAliasForUser, but the final call goes to
	 * setAliasForRole.
	 */
	@Override
	public String setAliasForRole(String realmName, String domainName, String roleOrgId, String alias, String path, boolean overWriteLinkNames) {
		String rtnStr = null;
		Node node = null;

		// Get resource tree manager
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(realmName);

		try {
			// Make sure the alias name does not being used as a resource name
			node = rtm.getNodeByPath(alias);
			if (node != null) {
				rtnStr = "The resource name \"" + alias + "\" is being used. Try another alias name.";
				return rtnStr;
			}
		}
		catch (UnknownResource ex) {
		}

		try {
			// Make sure the node is existed
			node = rtm.getNodeByPath(path);
			if (node != null) {
				// Make sure the alias is not the root("/"), root can only be the alias of a folder
				if (alias.equalsIgnoreCase("/") && node.getNodeType() != Node.FOLDER) {
					rtnStr = "Setting alias failed, \'/\' only could be the alias of a folder.";
					return rtnStr;
				}
				else {
					rtnStr = rtm.getResourceAliasManager().setAliasForRole(domainName, roleOrgId, alias, path, overWriteLinkNames);
				}
			}
			else {
				rtnStr = "Can not find the resource " + path + " !";
			}
		}
		catch (UnknownResource ex) {
			rtnStr = "Can not find the resource " + path + " !";
		}

		return rtnStr;
	}

	/**
	 * Same validation order and messages as setAliasForUser, but the final call goes to
	 * setAliasForGroup.
	 */
	@Override
	public String setAliasForGroup(String realmName, String domainName, String groupOrgId, String alias, String path, boolean overWriteLinkNames) {
		String rtnStr = null;
		Node node = null;

		// Get resource tree manager
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(realmName);

		try {
			// Make sure the alias name does not being used as a resource name
			node = rtm.getNodeByPath(alias);
			if (node != null) {
				rtnStr = "The resource name \"" + alias + "\" is being used. Try another alias name.";
				return rtnStr;
			}
		}
		catch (UnknownResource ex) {
		}

		try {
			// Make sure the node is existed
			node = rtm.getNodeByPath(path);
			if (node != null) {
				// Make sure the alias is not the root("/"), root can only be the alias of a folder
				if (alias.equalsIgnoreCase("/") && node.getNodeType() != Node.FOLDER) {
					rtnStr = "Setting alias failed, \'/\' only could be the alias of a folder.";
					return rtnStr;
				}
				else {
					rtnStr = rtm.getResourceAliasManager().setAliasForGroup(domainName, groupOrgId, alias, path, overWriteLinkNames);
				}
			}
			else {
				rtnStr = "Can not find the resource " + path + " !";
			}
		}
		catch (UnknownResource ex) {
			rtnStr = "Can not find the resource " + path + " !";
		}

		return rtnStr;
	}

	/**
	 * True or false exactly as the alias manager reports; nothing is checked here.
	 */
	@Override
	public boolean hasAliasOfUser(String realmName, String domainName, String userOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hasAliasOfUser(domainName, userOrgId);
	}

	@Override
	public boolean hasAliasOfRole(String realmName, String domainName, String roleOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hasAliasOfRole(domainName, roleOrgId);
	}

	@Override
	public boolean hasAliasOfGroup(String realmName, String domainName, String groupOrgId) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hasAliasOfGroup(domainName, groupOrgId);
	}

	@Override
	public Vector allAssignedUsers(String realmName, String domainName) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().allAssignedUsers(domainName);
	}

	@Override
	public Vector allAssignedRoles(String realmName, String domainName) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().allAssignedRoles(domainName);
	}

	@Override
	public Vector allAssignedGroups(String realmName, String domainName) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().allAssignedGroups(domainName);
	}

	/**
	 * Unlike the other delegates, the hidden-subalias queries pass no domain name; the realm only
	 * selects the manager.
	 */
	@Override
	public boolean hiddenSubaliasUser(String realmName, String userOrgID, String aliasName, String subAlias) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hiddenSubaliasUser(userOrgID, aliasName, subAlias);
	}

	@Override
	public boolean hiddenSubaliasRole(String realmName, String roleOrgID, String aliasName, String subAlias) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hiddenSubaliasRole(roleOrgID, aliasName, subAlias);
	}

	@Override
	public boolean hiddenSubaliasGroup(String realmName, String groupOrgID, String aliasName, String subAlias) {
		return UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().hiddenSubaliasGroup(groupOrgID, aliasName, subAlias);
	}

	/**
	 * Builds the user's alias tree (principal type byte 0; roles pass 1, groups 2) and writes it
	 * to realmsPath plus the escaped stem "alias_user_" + id plus ".xml". The path is returned
	 * even when the tree is null and nothing was written.
	 */
	@Override
	public String refreshAliasOfUser(String realmName, String domainName, String userOrgID) {
		String strFilePath = null;
		AliasTree at = null;

		at = UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(userOrgID, (byte) 0, domainName);
		// Only the stem is run through CSUtil.replWithEsc; realmsPath and the ".xml" suffix are
		// added unescaped.
		strFilePath = ServerEnv.realmsPath + CSUtil.replWithEsc("alias_user_" + userOrgID) + ".xml";
		if (at != null) {
			at.toXML(strFilePath);
		}

		return strFilePath;
	}

	/**
	 * Same as refreshAliasOfUser with principal type byte 1 and the "alias_role_" stem.
	 */
	@Override
	public String refreshAliasOfRole(String realmName, String domainName, String roleOrgID) {
		String strFilePath = null;
		AliasTree at = null;

		at = UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(roleOrgID, (byte) 1, domainName);
		strFilePath = ServerEnv.realmsPath + CSUtil.replWithEsc("alias_role_" + roleOrgID) + ".xml";
		if (at != null) {
			at.toXML(strFilePath);
		}

		return strFilePath;
	}

	/**
	 * Same as refreshAliasOfUser with principal type byte 2 and the "alias_group_" stem.
	 */
	@Override
	public String refreshAliasOfGroup(String realmName, String domainName, String groupOrgID) {
		String strFilePath = null;
		AliasTree at = null;

		at = UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(groupOrgID, (byte) 2, domainName);
		strFilePath = ServerEnv.realmsPath + CSUtil.replWithEsc("alias_group_" + groupOrgID) + ".xml";
		if (at != null) {
			at.toXML(strFilePath);
		}

		return strFilePath;
	}

	/**
	 * Writes the complete tree, built with a null locale, to the fixed name "resources.xml". Every
	 * realm and domain uses that same file, so each call overwrites what the previous one wrote.
	 */
	@Override
	public String getAllResource(String realmName, String domainName) {
		String strFilePath = null;
		UITree resourceTree = null;

		resourceTree = UserDataToolkit.getResourceManager(realmName).getCompleteTree(domainName, null);
		strFilePath = ServerEnv.realmsPath + "resources.xml";
		if (resourceTree != null) {
			resourceTree.toXML(strFilePath);
		}

		return strFilePath;
	}

	/**
	 * Locale-aware variant; it writes to the same shared "resources.xml" as the two-argument
	 * overload.
	 */
	@Override
	public String getAllResource(String realmName, String domainName, Locale locale) {
		String strFilePath = null;
		UITree resourceTree = null;

		resourceTree = UserDataToolkit.getResourceManager(realmName).getCompleteTree(domainName, locale);
		strFilePath = ServerEnv.realmsPath + "resources.xml";
		if (resourceTree != null) {
			resourceTree.toXML(strFilePath);
		}

		return strFilePath;
	}

	/**
	 * Writes the XML to memory rather than to a file. A stream over the bytes is returned only
	 * when toXML reports true; otherwise the result is null.
	 */
	@Override
	public InputStream getInputStreamForUser(String realmName, String domainName, String userOrgID) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		AliasTree at = UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(userOrgID, (byte) 0, domainName);
		if (at.toXML(baos) == true) {
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return null;
	}

	/**
	 * Role variant of the in-memory export, passing principal type byte 1.
	 */
	@Override
	public InputStream getInputStreamForRole(String realmName, String domainName, String roleOrgID) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(roleOrgID, (byte) 1, domainName).toXML(baos)) {
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return null;
	}

	/**
	 * Group variant of the in-memory export, passing principal type byte 2.
	 */
	@Override
	public InputStream getInputStreamForGroup(String realmName, String domainName, String groupOrgID) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (UserDataToolkit.getResourceManager(realmName).getAliasTreeByPrincipal(groupOrgID, (byte) 2, domainName).toXML(baos)) {
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return null;
	}

	/**
	 * In-memory counterpart of the two-argument getAllResource: the complete tree with a null
	 * locale, with no file written.
	 */
	@Override
	public InputStream getInputStream(String realmName, String domainName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (UserDataToolkit.getResourceManager(realmName).getCompleteTree(domainName, null).toXML(baos)) {
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return null;
	}
}
