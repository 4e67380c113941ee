package jet.webreport;

import jet.webreport.util.JNode;

/**
 * The data sources of a catalog and their resource handles, as a tree.
 */
public interface CatalogInfo {

	/**
	 * The names getDataSource accepts.
	 */
	String[] getDataSourceNames();

	DataSource getDataSource(String name);

	/**
	 * Looks up by an RC name, not by the name getName returns.
	 */
	DataSource getDataSourceByRCName(String name);

	JNode getDataSourcesTree(boolean recursively);

	JNode getDataSourcesTree();

	/**
	 * A data source: its name and its resource handles.
	 */
	public interface DataSource {

		String getName();

		String[] getResourceHandleNames();

		String getResourceHandle(String name);

		JNode getDataSourceTree();

		JNode getResourceTree(String name);
	}
}
