package com.mirevo.web.beans;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mirevo.web.Types;

/**
 * The kinds of resources in the web modules' resource trees: folders and files of the repository,
 * the items of a catalog (business views, fields, formulas, parameters), report parts and the
 * products. Fields (4 to 8) are the leaves of a tree.
 */
public final class ResourceTypes {
	/**
	 * This map must be declared before the constants. Static fields initialize in text order, and
	 * t() fills byName while each constant is built, so a later declaration would leave byName
	 * null at that point. The linked map keeps the kinds in declaration order.
	 */
	private static final Map byName = new LinkedHashMap();

	/**
	 * Builds a kind and registers it under its name. A repeated name would replace the earlier
	 * entry, so getType would return the later kind.
	 */
	private static Types.Type t(int n, String s) {
		Types.Type t = new Types.T(n, s);
		byName.put(s, t);
		return t;
	}

	public static final Types.Type UNKNOWN = t(-1, "unknown");
	public static final Types.Type FOLDER = t(1, "folder");
	public static final Types.Type CATALOG = t(2, "catalog");
	public static final Types.Type BUSINESS = t(3, "business");
	public static final Types.Type DETAIL = t(4, "detail");
	public static final Types.Type AGGREGATION = t(5, "aggregation");
	public static final Types.Type GROUP = t(6, "group");
	public static final Types.Type FORMULA = t(7, "formula");
	public static final Types.Type PARAMETER = t(8, "parameter");
	public static final Types.Type CONSTANT = t(9, "constant");
	public static final Types.Type AVG = t(10, "avg");
	public static final Types.Type FORMULASET = t(11, "formulaset");
	public static final Types.Type DYNAMIC = t(12, "dynamic");
	public static final Types.Type RPTSET = t(13, "rptset");
	public static final Types.Type WEBRPT = t(14, "webrpt");
	public static final Types.Type COMPONENT = t(15, "component");
	public static final Types.Type DASHBOARD = t(16, "dashboard");
	public static final Types.Type VISUALCOMP = t(17, "visualcomp");
	public static final Types.Type RESULT = t(18, "result");
	public static final Types.Type XMLRPT = t(19, "xmlrpt");
	public static final Types.Type CLXRPT = t(20, "clxrpt");
	public static final Types.Type RPTRPT = t(21, "rptrpt");
	public static final Types.Type FILE = t(22, "file");
	public static final Types.Type REPORT = t(23, "report");
	public static final Types.Type CHART = t(24, "chart");
	public static final Types.Type TABLE = t(25, "table");
	public static final Types.Type CROSSTAB = t(26, "crosstab");
	public static final Types.Type GOOGLEMAP = t(27, "googlemap");
	public static final Types.Type GEOMAP = t(28, "geomap");
	public static final Types.Type VCT = t(29, "vct");
	public static final Types.Type RES_GADGET = t(30, "resgadget");
	public static final Types.Type NEWDASHBD = t(31, "newdashboard");
	public static final Types.Type LABEL = t(32, "label");
	public static final Types.Type IMAGE = t(33, "image");
	public static final Types.Type PROD_WEBREPORT = t(34, "webreport");

	/** the kind of that name (a product id among them), or null */
	public static Types.Type getType(String name) {
		// Both a null name and an unregistered name give null, not UNKNOWN.
		return name == null ? null : (Types.Type) byName.get(name);
	}
}
