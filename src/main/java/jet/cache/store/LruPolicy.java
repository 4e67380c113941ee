package jet.cache.store;

import jet.cache.CachedData;

/**
 * Orders cached entries by last access time, earliest first; entries never read since storing have
 * time 0 and sort to the front.
 */
public class LruPolicy implements Policy {

	@Override
	public String getName() {
		return "LRU";
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		CachedData c0 = (CachedData) arg0;
        CachedData c1 = (CachedData) arg1;
        long compare = c0.getLastAccessTime() - c1.getLastAccessTime();
        if (compare < 0) {
            return -1;
        } else if (compare == 0) {
            return 0;
        } else {
            return 1;
        }
	}

}
