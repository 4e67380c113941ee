package jet.server.userman.ldap;

import java.util.Hashtable;

import javax.naming.Context;

import jet.server.ServerEnv;

/**
 * The JNDI environment of the old LDAP realm, built from the server's ldaprealm.* settings.
 */
public class LdapEnvironments extends Hashtable {

	public LdapEnvironments() {
		put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		String root = getProperty("ldaprealm.root");
		put(Context.PROVIDER_URL, "ldap://" + getProperty("ldaprealm.url") + ":" + getProperty("ldaprealm.port")
				+ (root.length() > 0 ? "/" + root : ""));
		String auth = getProperty("ldaprealm.authentication");
		// The method is lower-cased; when it is empty, simple is used.
		put(Context.SECURITY_AUTHENTICATION, auth.length() > 0 ? auth.toLowerCase() : "simple");
		// The credential is set only when a principal is set.
		if (getProperty("ldaprealm.principal").length() > 0) {
			put(Context.SECURITY_PRINCIPAL, getProperty("ldaprealm.principal"));
			put(Context.SECURITY_CREDENTIALS, getProperty("ldaprealm.credential"));
		}
		if ("true".equalsIgnoreCase(getProperty("ldaprealm.ssl")))
			put(Context.SECURITY_PROTOCOL, "ssl");
	}

	/** the ldaprealm.* setting, "" when it is not set */
	public static String getProperty(String key) {
		return ServerEnv.getLdapConfig().getProperty(key, "");
	}

	public void replaceEnvironments(String key, String value) {
		// Overwrites any entry, including those set by the constructor.
		put(key, value);
	}
}
