package jet.server.db.core;

import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;

/**
 * Workspace collection keyed by name and index, used by WorkspaceManager.
 */
public final class WorkspacesImpl extends DBCollectionImpl implements Workspaces {

	public WorkspacesImpl() {
		super();
	}

	/**
	 * Returns an array containing all of the elements in this collection.
	 *
	 * @return An array of <code>Workspace</code>
	 */
	@Override
	public Workspace[] toArray() {
		// Sized from the current count so the array holds every workspace with no trailing nulls.
		Workspace[] ret = new Workspace[super.size()];
		super.toArray(ret);
		return ret;
	}
}
