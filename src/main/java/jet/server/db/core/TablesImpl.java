/*
 * Typed table collection whose toArray copies the current entries into a Table array of exactly
 * size() elements.
 */
package jet.server.db.core;

import jet.server.api.db.Table;
import jet.server.api.db.Tables;

public final class TablesImpl extends DBCollectionImpl implements Tables {

    public Table[] toArray() {
        Table[] result = new Table[super.size()];
        super.toArray(result);
        return result;
    }

}
