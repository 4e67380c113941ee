package jet.server.api.admin.security;

/**
 * A user, role or group of a realm as the admin API hands it out.
 */
public interface JPrincipal {

	public String getName();

	public String getDescription();

	/**
	 * getType tells a user, role or group apart; the codes themselves come from the
	 * implementation.
	 */
	public int getType();

	public String getOrganization();

	public String getDisplayName();
}
