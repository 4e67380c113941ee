/*
 * Orders cached entries by creation time, oldest first, so sorting puts the earliest-created
 * entries at the head of the eviction list.
 */
package jet.cache.store;

import jet.cache.CachedData;

public class FifoPolicy implements Policy {

	@Override
	public String getName() {
		return "FIFO";
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		CachedData c0 = (CachedData) arg0;
        CachedData c1 = (CachedData) arg1;
        long compare = c0.getCreationTime() - c1.getCreationTime();
        if (compare < 0) {
            return -1;
        } else if (compare == 0) {
            return 0;
        } else {
            return 1;
        }
	}
}
