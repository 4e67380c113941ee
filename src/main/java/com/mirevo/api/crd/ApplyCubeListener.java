package com.mirevo.api.crd;

/**
 * Told when a query starts and stops using a cube (data source, query, cube name), and when its
 * business view is renamed.
 */
public interface ApplyCubeListener {

	/**
	 * Gets the same data source, query and cube name that applyFinished later reports for this
	 * use.
	 */
	void startApply(String datasource, String query, String cubeName);

	void applyFinished(String datasource, String query, String cubeName);

	/**
	 * Gets only the new business view name; the old one is not passed.
	 */
	void afterRename(String newBvName);
}
