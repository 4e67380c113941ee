package jet.cs.jacl;

/**
 * Looks users, roles and groups up by name.
 */
public interface SecurityData
{
	/**
	 * A null return marks an unknown name. JAclImpl then stops following that link, and
	 * JAclEntryImpl tries the next kind.
	 */
	public BaseUser getUser(String userName);

	public BaseRole getRole(String roleName);

	public BaseGroup getGroup(String groupName);
}
