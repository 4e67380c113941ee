package jet.server.jrc.security.config.intf;

/**
 * Describes one configured security provider: its name, implementing class and whether it is
 * active.
 */
public interface ProviderDescriptor {

	/**
	 * This is the configured name of the provider, and getProviderClassName gives the class that
	 * serves it.
	 */
	public String getProviderName();

	public String getProviderClassName();

	public boolean isActive();
}
