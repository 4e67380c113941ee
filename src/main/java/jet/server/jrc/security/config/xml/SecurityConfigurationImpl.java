package jet.server.jrc.security.config.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.log.ServiceLogger;

/**
 * Reads the security providers configuration, securityProviders.xml: the file of that name in
 * the report home's bin folder when there is one, else the one shipped with the server. Each
 * &lt;provider name="..." class="..."/&gt; names the class serving a provider slot; a slot it
 * leaves out is served by its built-in database class.
 */
public class SecurityConfigurationImpl implements SecurityConfiguration {
	public static final String FILE_NAME = "securityProviders.xml";

	private static final String DB = "jet.server.jrc.security.custom.db.";
	private static final String LDAP = "jet.server.jrc.security.custom.ldap.";

	/**
	 * NAMES and DEFAULT_CLASSES are parallel tables, with index i of one paired with index i of
	 * the other. A new provider has to be added to both at the same index, and index 1 must stay
	 * authorization_provider.
	 */
	private static final String[] NAMES = {
		"authentication_provider", "authorization_provider", "organization_provider",
		"user_provider", "user_permission_provider", "user_privilege_provider",
		"role_provider", "role_permission_provider", "role_privilege_provider",
		"group_provider", "group_permission_provider", "group_privilege_provider",
		"group_user_relation_provider", "role_group_relation_provider", "role_user_relation_provider"};

	private static final String[] DEFAULT_CLASSES = {
		DB + "AuthenticationProviderDBImpl", DB + "AuthorizationProviderDBImpl", DB + "organization.OrganizationProviderDBImpl",
		DB + "user.UserProviderDBImpl", DB + "user.UserPermissionProviderDBImpl", DB + "user.UserPrivilegeProviderDBImpl",
		DB + "role.RoleProviderDBImpl", DB + "role.RolePermissionProviderDBImpl", DB + "role.RolePrivilegeProviderDBImpl",
		DB + "group.GroupProviderDBImpl", DB + "group.GroupPermissionProviderDBImpl", DB + "group.GroupPrivilegeProviderDBImpl",
		DB + "relation.GroupUserRelationProviderDBImpl", DB + "relation.RoleGroupRelationProviderDBImpl", DB + "relation.RoleUserRelationProviderDBImpl"};

	private Hashtable classNames = new Hashtable();

	public SecurityConfigurationImpl(String reportPath) {
		InputStream in = null;
		try {
			// The override in the report path is used only if it is a regular file. Otherwise the
			// resource next to this class is read, and if neither exists, in is null and every
			// slot keeps its built-in class.
			File file = new File(reportPath, FILE_NAME);
			in = file.isFile() ? new FileInputStream(file) : SecurityConfigurationImpl.class.getResourceAsStream(FILE_NAME);
			if (in != null) {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("provider");
				for (int i = 0; i < list.getLength(); i++) {
					Element e = (Element) list.item(i);
					String name = e.getAttribute("name").trim();
					String cls = e.getAttribute("class").trim();
					// Entries with an empty name or class are skipped. A later entry with the same
					// name replaces an earlier one.
					if (name.length() > 0 && cls.length() > 0)
						classNames.put(name, cls);
				}
			}
		} catch (Exception e) {
			// On a parse or read failure the error is logged, and any entries stored before the
			// failure are kept.
			ServiceLogger.logError(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public String[] getAllNames() {
		// The tables are cloned so that callers cannot alter them.
		return NAMES.clone();
	}

	public String[] getDefaultClasses() {
		return DEFAULT_CLASSES.clone();
	}

	public String getClassName(String providerName) {
		return (String) classNames.get(providerName);
	}

	private String classOf(int i, String[] defaults) {
		String cls = getClassName(NAMES[i]);
		return cls != null ? cls : defaults[i];
	}

	public boolean useBuiltinAPI() {
		for (int i = 0; i < NAMES.length; i++) {
			if (!DEFAULT_CLASSES[i].equals(classOf(i, DEFAULT_CLASSES)))
				return false;
		}
		return true;
	}

	public boolean useBuiltinAuthorizationProvider() {
		// Index 1 is authorization_provider.
		return DEFAULT_CLASSES[1].equals(classOf(1, DEFAULT_CLASSES));
	}

	/**
	 * If a name is unconfigured, classOf reads classes[i]. In that case the array needs at least
	 * NAMES.length entries, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public boolean isLDAPClasses(String[] classes) {
		for (int i = 0; i < NAMES.length; i++) {
			if (classOf(i, classes).startsWith(LDAP))
				return true;
		}
		return false;
	}
}
