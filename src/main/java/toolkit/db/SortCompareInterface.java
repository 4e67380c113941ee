package toolkit.db;

/**
 * The order MiniSort sorts by.
 */
public interface SortCompareInterface {
	/** True when the later element o1 is to go before the earlier element o2. */
	boolean isExchangeSortOrder(Object o1, Object o2);

	boolean isLargerOrEqual(Object o1, Object o2);

	boolean isLessOrEqual(Object o1, Object o2);
}
