/*
 * Maps resource type names to Loader classes. A static block fills a map from type string to
 * loader class name. getResouceTypes iterates the mapped types, and getResourceLoader creates a
 * fresh loader for a type by reflection. Only 15 of the 19 declared types have a loader.
 */
package jet.objectman;

import java.util.HashMap;
import java.util.Iterator;

public final class ResourceType {

	public static final String TYPE_PRSD_CONTROLLER = "Controler";

	public static final String TYPE_PRSD_BCRCPERMS = "BCRCPermissions";

	public static final String TYPE_PRSD_BINDINFO = "BindInfo";

	public static final String TYPE_PRSD_CLSINFO = "ClsInfo";

	public static final String TYPE_PRSD_DATAPERMS = "DataPermissions";

	public static final String TYPE_PRSD_DATASETINFO = "DatasetInfo";

	public static final String TYPE_PRSD_DATASETSTATUS = "DatasetStatus";

	/**
	 * Images, NLSManager, Precision and UserName have no entry in loaderClasses, so
	 * getResourceLoader returns null for them.
	 */
	public static final String TYPE_PRSD_IMAGES = "Images";

	public static final String TYPE_PRSD_INDEXINFO = "IndexInfo";

	public static final String TYPE_PRSD_NLSMANAGER = "NLSManager";

	public static final String TYPE_PRSD_PARAMETERS = "Parameters";

	public static final String TYPE_PRSD_PRECISION = "Precision";

	public static final String TYPE_PRSD_RECORDINDEXS = "RecordIndexs";

	public static final String TYPE_PRSD_REPORTNAMES = "ReportNames";

	public static final String TYPE_PRSD_RESULTSET = "ResultSet";

	public static final String TYPE_PRSD_REPORTSETS = "ReportSets";

	public static final String TYPE_PRSD_REPORTINFO = "ReportInfo";
	
	public static final String TYPE_PRSD_UNIVERSE = "Universe";
	
	public static final String TYPE_PRSD_USERNAME = "UserName";
	
	/**
	 * Written only in the static initializer and only read after that.
	 */
	private static HashMap loaderClasses = new HashMap();
	
	static {
		// Each class name must name a Loader implementation with a public no-argument constructor,
		// since getResourceLoader instantiates it with newInstance.
		loaderClasses.put(TYPE_PRSD_CONTROLLER, "jet.objectman.ControllerLoader");
		loaderClasses.put(TYPE_PRSD_BCRCPERMS, "jet.objectman.BCRCPermissionLoader");
		loaderClasses.put(TYPE_PRSD_BINDINFO, "jet.objectman.BindInfoLoader");
		loaderClasses.put(TYPE_PRSD_CLSINFO, "jet.objectman.CLSInfoLoader");
		loaderClasses.put(TYPE_PRSD_DATAPERMS, "jet.objectman.DataPermTableLoader");
		loaderClasses.put(TYPE_PRSD_DATASETINFO, "jet.objectman.DataSetInfoLoader");
		loaderClasses.put(TYPE_PRSD_DATASETSTATUS, "jet.objectman.DataSetStatusLoader");
		loaderClasses.put(TYPE_PRSD_INDEXINFO, "jet.objectman.IndexInfoLoader");
		loaderClasses.put(TYPE_PRSD_PARAMETERS, "jet.objectman.ParameterLoader");
		loaderClasses.put(TYPE_PRSD_RECORDINDEXS, "jet.objectman.RecordIndexLoader");
		loaderClasses.put(TYPE_PRSD_REPORTNAMES, "jet.objectman.ReportNameLoader");
		loaderClasses.put(TYPE_PRSD_REPORTSETS, "jet.objectman.ReportSetLoader");
		loaderClasses.put(TYPE_PRSD_RESULTSET, "jet.objectman.ResultSetLoader");
		loaderClasses.put(TYPE_PRSD_REPORTINFO, "jet.objectman.RptInfoLoader");
		loaderClasses.put(TYPE_PRSD_UNIVERSE, "jet.objectman.UniverseLoader");
	}
	
	public static Iterator getResouceTypes() {
		// HashMap key order is unspecified, so callers must not rely on the order of the types.
		return loaderClasses.keySet().iterator();
	}

	public static Loader getResourceLoader(String resType) {
		String className = (String) loaderClasses.get(resType);
		
		// An unmapped or null type returns null before any reflection.
		if (className == null)
			return null;
		
		Loader loader = null;
		
		try {
			// A new loader is created on every call; no instance is cached.
			loader = (Loader) Class.forName(className).newInstance();
		} catch (Exception e) {
			// Failures are only printed, so null comes back both for unknown types and for classes
			// that cannot be loaded or instantiated.
			e.printStackTrace();
		}
		
		return loader;
	}
}
