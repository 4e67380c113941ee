package jet.server.api.admin.security;

/**
 * A group with the names of its parent and sub groups, roles and users.
 */
public interface JGroup extends JPrincipal {

	/**
	 * Related groups, roles and users are given only by name, not as principal objects.
	 */
	public String[] getParentGroupNames();

	public String[] getSubGroupNames();

	public String[] getRoleNames();

	public String[] getUserNames();
}
