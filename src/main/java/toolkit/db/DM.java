package toolkit.db;

import java.io.File;

import jet.Env;

/**
 * The data-management record files (.dmt) that log how long a query ran and how many rows it
 * fetched: one file per catalog, data source and query, under the report home's dmt folder.
 */
public class DM {
	public static String getDMTPath(String catalogName, String dataSourceName, String queryName) {
		// Only the last path element of the catalog is kept. A null catalog becomes "null".
		String name = new File(String.valueOf(catalogName)).getName() + "_" + dataSourceName + "_" + queryName + ".dmt";
		// Characters not allowed in file names become _, e.g. a:b becomes a_b. Only the file name
		// is changed, not the home path.
		return Env.homePath + "dmt" + File.separator + name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
