package jet.server.api.db;

/**
 * Defines a workspace object that contains certain database in server.
 */
public interface Workspace extends DBObject
{
	/**
	 * Get the Databases which is under the workspace.
	 * @return The specific Databases.
	 */
	public Databases databases();

	/**
	 * Get the specified item of the database by index.
	 */
	public Database databases(int index);

	/**
	 * Get the specified item of the database by name.
	 */
	public Database databases(String name);
}
