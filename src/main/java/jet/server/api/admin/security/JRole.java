package jet.server.api.admin.security;

/**
 * A role with the names of its parent and sub roles, groups and users.
 */
public interface JRole extends JPrincipal {

	public boolean isBuiltin();

	/**
	 * As in JGroup, related roles, groups and users are given by name only.
	 */
	public String[] getParentRoleNames();

	public String[] getSubRoleNames();

	public String[] getGroupNames();

	public String[] getUserNames();
}
