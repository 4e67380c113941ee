package jet.cache.store;

import jet.cache.CachedData;

/**
 * Orders cached entries by hit count, fewest first, so the least-hit entries sort to the head of
 * the eviction list.
 */
public class LfuPolicy implements Policy {

	@Override
	public String getName() {
		return "LFU";
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		CachedData c0 = (CachedData) arg0;
        CachedData c1 = (CachedData) arg1;
        long compare = c0.getHitCount() - c1.getHitCount();
        if (compare < 0) {
            return -1;
        } else if (compare == 0) {
            return 0;
        } else {
            return 1;
        }
	}

}
