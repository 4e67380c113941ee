package jet.cache.store;

import java.util.Comparator;

/**
 * Comparator over cached entries that also reports a short name.
 */
public interface Policy extends Comparator{

	public String getName();
}
