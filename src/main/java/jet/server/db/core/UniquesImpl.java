/*
 * Typed collection of unique constraints; toArray returns a Unique array sized to the current
 * count.
 */
package jet.server.db.core;

import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

public final class UniquesImpl extends DBCollectionImpl implements Uniques {

    public Unique[] toArray() {
        Unique[] result = new Unique[super.size()];
        super.toArray(result);
        return result;
    }

}
