package jet.server.jrc.security.config.intf;

/**
 * The security providers configuration: the provider names, the class configured for each and
 * the built-in class each falls back to.
 */
public interface SecurityConfiguration {

	/** the provider names, in the order of getDefaultClasses */
	public String[] getAllNames();

	/** the built-in class of each name of getAllNames, at the same index */
	public String[] getDefaultClasses();

	/** the class configured for the provider name, or null when none is */
	public String getClassName(String providerName);

	/** true when every provider is the built-in one */
	public boolean useBuiltinAPI();

	/** true when the authorization provider is the built-in one */
	public boolean useBuiltinAuthorizationProvider();

	/** true when a provider is served by an LDAP class; classes[i] stands for an unconfigured name */
	public boolean isLDAPClasses(String[] classes);
}
