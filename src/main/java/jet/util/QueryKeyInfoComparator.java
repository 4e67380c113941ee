package jet.util;

/**
 * Decides whether two queries, or two catalogs, are the same one.
 */
public abstract class QueryKeyInfoComparator {
	/**
	 * Equality is whatever the subclass decides, not equals() of the infos.
	 */
	public abstract boolean isEquals(QueryKeyInfo info1, QueryKeyInfo info2);

	public abstract boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo catInfo1, QueryKeyInfo.CatalogInfo catInfo2);
}
