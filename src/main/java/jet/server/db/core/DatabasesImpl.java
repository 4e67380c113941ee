/*
 * Typed view of the collection that returns its objects as a Database array, in insertion order.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;

/**
 * The implement of Databases.
 * 
 * 
 */
public final class DatabasesImpl extends DBCollectionImpl implements Databases {

	public Database[] toArray() {
		Database[] array = new Database[super.size()];
		super.toArray(array);
		return array;
	}
}
