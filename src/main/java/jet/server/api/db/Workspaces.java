package jet.server.api.db;

/**
 * Get the collection of the workspace.
 */
public interface Workspaces extends DBCollection
{
	/**
	 * Get the array of the workspaces.
	 */
	public Workspace[] toArray();
}
