package jet.server.tools.migration;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.api.exception.NodeExistsException;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.jrc.JRDataService;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

/**
 * The v6 side of a migration: the realms of the v6 report home as the v6 server builds them
 * (jrc.security.UserDataToolkit: per realm its tables in the system database, its security, its
 * version service and its resource tree).
 */
public class DataToolkitV6 {

	/**
	 * Loads the v6 server environment (ServerEnv.check(): licence, server properties, system
	 * database, and with them the realms already in the v6 home); the paths given are those of
	 * that home, which ServerEnv then holds.
	 */
	public DataToolkitV6(String reportHome, String propertiesPath, String histPath) throws Exception {
		// The realms found here are the ones the later calls work on.
		ServerEnv.check();
	}

	public JRDataService getDataService(String realm) {
		return UserDataToolkit.getDataService(realm);
	}

	public ResourceTreeManagerImpl getResourceManager(String realm) {
		return UserDataToolkit.getResourceManager(realm);
	}

	/**
	 * Adds the realm to the v6 home if it has none of that name yet. Then the directories named
	 * by aliases (the realm's resource.alias, may be null) are imported: "/" into the root, a key
	 * "a/b" into the folders a/b, made as needed; a key whose path meets a node that is not a
	 * folder is skipped.
	 */
	public void addAllManager(String realm, Properties aliases) throws Exception {
		// No resource manager means the v6 home has no realm of that name yet.
		if (getResourceManager(realm) == null) {
			// made as the server adds a realm (JRSecurityAdminService.addRealm)
			SharedPasswordRealm2 v6Realm = new SharedPasswordRealm2(realm);
			Realm.add(v6Realm);
			v6Realm.save();
			SecurityDBEnv.addOriginalDBGetter(realm);
			UserDataToolkit.initInactiveRealm(realm);
		}
		// For a realm just added, the manager is the one initInactiveRealm set up.
		ResourceTreeManagerImpl mngr = getResourceManager(realm);
		if (aliases == null)
			return;
		Enumeration keys = aliases.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Each key walks from the root. "/" has no tokens, so it imports into the root itself.
			Folder current = mngr.getRoot();
			StringTokenizer st = new StringTokenizer(key, "/");
			while (current != null && st.hasMoreTokens()) {
				String segment = st.nextToken();
				Hashtable props = new Hashtable();
				props.put("jrs.node_name", segment);
				try {
					// An existing folder raises NodeExistsException and is then reused, so keys
					// sharing a prefix such as "a" and "a/b" do not clash.
					current = mngr.addSubFolder(current, props, "JReport_System_User");
				} catch (NodeExistsException e) {
					Node node = current.getChild(segment);
					// A child of any type other than 1 ends the walk, and the key imports nothing.
					current = node.getNodeType() == 1 ? (Folder) node : null;
				}
			}
			if (current != null)
				ResourceToolkit.importResources(new File(aliases.getProperty(key)), current, true, true, mngr,
						"JReport_System_User");
		}
	}

	/** Quits the realms' trees and services. */
	public void removeAllManager() {
		UserDataToolkit.clearMem();
	}
}
