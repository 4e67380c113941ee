/*
 * String keys for the params map that loaders read in load. Each loader expects the value type it
 * casts to.
 */
package jet.objectman;

public final class LoadParameters {

	// common parameter
	public static String FILENAME = "fileName";
	
	/**
	 * The value must be a PRSDLoadControler, such as one made by ControllerLoader.
	 */
	public static String PRSDLOADER = "prsdLoader";

	/**
	 * The value must be an Integer, which the loaders unbox.
	 */
	public static String INDEX = "index";

	public static String DATASETNAME = "datasetName";

	public static String RPTNAME = "rptName";

	public static String VIEWNAME = "viewName";

	public static String PERMISSION = "permission";

	public static String DATASOURCENAME = "datasourceName";

	public static String QUERYNAME = "queryName";

	public static String BLNAME = "blName";

	public static String BLTYPE = "blType";

	public static String BV_QUALIFY_NAME = "bvQualifyName";

	public static String USERNAME = "userName";

	public static String PARENTINDEX = "pindex";

	public static String INSTANCENAME = "instanceName";
}
