package jet.server.userman.ldap;

/**
 * Starts the old LDAP realm with the server.
 */
public class LdapToolkit {
	/** whether the directory hands out user passwords */
	public static boolean bCanGetPw = true;

	/**
	 * When LDAP support is on, takes the user and group schema from the ldaprealm.* settings and
	 * connects to the directory.
	 */
	public static void runAtServerStart() {
		// Any value but true, in any case, keeps the default schema and opens no connection.
		if (!"true".equalsIgnoreCase(LdapEnvironments.getProperty("ldaprealm.enable_ldap_support")))
			return;
		LdapUser.userID = setting("ldaprealm.scheme.user.user_id", LdapUser.userID);
		LdapUser.userCN = setting("ldaprealm.scheme.user.common_name", LdapUser.userCN);
		// Base DNs and filters are taken as set, "" when unset; the other settings keep their
		// default when empty.
		LdapUser.userDN = LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name");
		LdapUser.userFilter = LdapEnvironments.getProperty("ldaprealm.scheme.user.search_filter");
		LdapUser.userPassword = setting("ldaprealm.scheme.user.password", LdapUser.userPassword);
		LdapGroup.groupCN = setting("ldaprealm.scheme.group.common_name", LdapGroup.groupCN);
		LdapGroup.groupDN = LdapEnvironments.getProperty("ldaprealm.scheme.group.distinguish_name");
		LdapGroup.groupFilter = LdapEnvironments.getProperty("ldaprealm.scheme.group.search_filter");
		LdapGroup.groupMemberType = setting("ldaprealm.scheme.group.member_type", LdapGroup.groupMemberType);
		// Built last, so the schema fields already hold the configured names while the connection
		// is made.
		new LdapConnection(new LdapEnvironments());
	}

	/**
	 * An empty setting keeps def.
	 */
	private static String setting(String key, String def) {
		String v = LdapEnvironments.getProperty(key);
		return v.length() > 0 ? v : def;
	}
}
