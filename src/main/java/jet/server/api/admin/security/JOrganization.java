package jet.server.api.admin.security;

import java.util.Vector;

/**
 * An organization: its name, description, user limit and the names of its users.
 */
public interface JOrganization {

	public String getName();

	public String getDescription();

	public int getMaxUserNumber();

	public void setDescription(String desc);

	/**
	 * Only the description and the user limit can be changed; the name stays as the organization
	 * was made.
	 */
	public void setMaxUserNumber(int maxUserNumber);

	public void addUser(String username);

	public void removeUser(String username);

	public int getUserAmount();

	public Vector getUsers();
}
