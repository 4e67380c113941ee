package jet.util;

import jet.universe.JetUUniverse;

/**
 * What a query is known by: the catalog it belongs to, its data source and its business view.
 */
public interface QueryKeyInfo {
	/** The catalog of a query. */
	interface CatalogInfo {
		JetUUniverse getCatalog();
	}

	/**
	 * The catalog part of the key, compared by isCatalogInfoEquals.
	 */
	CatalogInfo getCatalogInfo();

	String getDataSourceName();

	String getBVName();
}
