/*
 * Builds JNode trees that describe data resources for a web report designer: data sources,
 * business views, their categories, dimensions, measures and details, and the dynamic formulas and
 * measures defined on a view. A tree can come from a report set through DesignService, from a
 * single crosstab or chart component, or from a CatalogAPI. Each public builder first installs an
 * NLS map and the dynamic element display names on the shared DHTMLService, because
 * getMetaNLSString reads them while nodes are labelled. It then calls clearThreadLocal before
 * returning the root. getDefaultSetting supplies the properties that map these node types to
 * output tags, attributes and images.
 */
package jet.webreport.service.builder;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.api.BLNodeInformation;
import jet.api.CatalogAPI;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.util.nls.INLSMap;
import jet.util.nls.meta.MetaNLSKit;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DataTools;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.util.JNode;

/**
 * Each instance is tied to one session and report set. The two service handles come from the
 * DHTMLService singleton, so the NLS state set during a build lives on that service, not on this
 * object.
 */
public final class ResourceTreeBuilder
{
	/**
	 * These strings are the node names of the JNode tree. getDefaultSetting keys its ".tag" and
	 * image properties on the same strings, so renaming one needs the matching properties renamed.
	 */
	public static final String TYPE_DATASOURCE = "datasource";
	public static final String TYPE_COMPONENT = "component";
	public static final String TYPE_HANDLE = "handle";
	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_DIMENSION = "dimension";
	public static final String TYPE_MEASURE = "measure";
	public static final String TYPE_DETAIL = "detail";

	/**
	 * An sql node holds the one-character type code from DataTools.getDataType. A sibling
	 * "sqlType" node carries the numeric SQL type code.
	 */
	public static final String TYPE_SQLTYPE = "sql";

	/**
	 * The dynamic node groups the formula root and measure root under a handle node built by
	 * buildHandleNode.
	 */
	public static final String TYPE_DYNAMIC = "dynamic";
	public static final String TYPE_MAPPING_NAME = "mapping_name";

	/**
	 * Formula nodes take one of four states: plain, error (syntax check returned a message), used
	 * (resource used in the report), or used with an error. buildFlyFormulaNodes picks the state
	 * for each node.
	 */
	public static final String TYPE_DYNAMIC_FORMULA_ROOT = "dynamic.formula.root";
	public static final String TYPE_DYNAMIC_FORMULA_ADD = "dynamic.formula.add";
	public static final String TYPE_DYNAMIC_FORMULA = "dynamic.formula";
	public static final String TYPE_DYNAMIC_FORMULA_ERROR = "dynamic.formula.error";
	public static final String TYPE_DYNAMIC_FORMULA_USED = "dynamic.formula.used";
	public static final String TYPE_DYNAMIC_FORMULA_USED_ERROR = "dynamic.formula.used.error";

	/**
	 * Measure node names mirror the formula ones, and getDefaultSetting assigns an image to each
	 * of them.
	 */
	public static final String TYPE_DYNAMIC_MEASURE_ROOT = "dynamic.measure.root";
	public static final String TYPE_DYNAMIC_MEASURE_ADD = "dynamic.measure.add";
	public static final String TYPE_DYNAMIC_MEASURE = "dynamic.measure";
	public static final String TYPE_DYNAMIC_MEASURE_ERROR = "dynamic.measure.error";
	public static final String TYPE_DYNAMIC_MEASURE_USED = "dynamic.measure.used";
	public static final String TYPE_DYNAMIC_MEASURE_USED_ERROR = "dynamic.measure.used.error";

	private DHTMLService dhtmlService;
	private DesignService designService;
	/**
	 * Set only by the sheet constructor. buildComponentDSTree reads it whenever a component name
	 * is given, so an instance made with the two-string constructor must use the blName path.
	 */
	private DHTMLRptSheet rptSheet;
	private String sessionId;
	private String rptSetId;
	/**
	 * Set only through setCatName. buildCatalogDSTree uses it to look up dynamic display names, so
	 * setCatName should be called before building a catalog tree.
	 */
	private String catName;
	/**
	 * While false, node values are qualified display names; buildCubeNode can switch it through
	 * the "keyISDis" query entry.
	 */
	private boolean useDisplayName = false;

	public ResourceTreeBuilder(final String sessionId,
			final String rptSetId)
	{

		// designService is the ds field of the singleton. collectComponentFields reads that same
		// field again through getInstance rather than using this copy.
		dhtmlService = DHTMLService.getInstance();
		designService = dhtmlService.ds;
		this.sessionId = sessionId;
		this.rptSetId = rptSetId;

	}

	/**
	 * Delegates the session and report set to the other constructor, then keeps the sheet for
	 * component lookups by name.
	 */
	public ResourceTreeBuilder(final DHTMLRptSheet sheet)
	{
		this(sheet.getSessionId(), sheet.getRptSetId());
		this.rptSheet = sheet;
	}

	/**
	 * Produces root, then one datasource node per type, then handle nodes. getAllBLNames returns
	 * the data source types and fills dsMap from each type to a Vector of handle names. If that
	 * call fails, the empty root is returned before any NLS state is installed.
	 */
	public JNode buildReportDSTree(final String rptSetId,
			final String rptName,
			final String pageId)
	{
		JNode root = new JNode("root");
		// ds
		Map dsMap = new HashMap();
		List dsList = null;

		try
		{
			dsList = designService.getAllBLNames(rptSetId, dsMap);
		} catch (Exception ex)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2,
						ex);
			}
			return root;
		}

		// NLS
		INLSMap externalNLS = dhtmlService.getINLSMap(this.sessionId,
				rptSetId);
		// The NLS map must be installed before the first node is labelled, because
		// getMetaNLSString reads it from the shared service.
		dhtmlService.setINLSMap(externalNLS);

		Map map = dhtmlService.getDynamicBVElementDisplayName(sessionId,
				rptSetId);
		dhtmlService.setDyBVDisNames(map);

		for (Iterator iter = dsList.iterator(); iter.hasNext();)
		{
			String dsType = (String) iter.next();
			// The datasource node shows the translated name, but its value keeps the raw type
			// string so later lookups still match.
			String dsName = dhtmlService.getMetaNLSString(dsType);
			JNode ds = new JNode(TYPE_DATASOURCE,
					dsName,
					dsType,
					null);
			root.addChild(ds);

			Vector bls = (Vector) dsMap.get(dsType);
			// A data source whose type has no handle list still appears, as an empty node.
			if (bls == null)
			{
				continue;
			}
			int j = bls.size();
			JNode bl;
			for (int n = 0; n < j; n++)
			{
				// No SQL-type filter is passed here. A handle whose business view fails to load
				// comes back null and is left out.
				bl = buildHandleNode(rptSetId,
						rptName,
						pageId,
						(String) bls.get(n),
						null);
				if (bl != null)
					ds.addChild(bl);
			}
		}
		dhtmlService.clearThreadLocal();

		return root;
	}

	/**
	 * Unlike the first overload, handles hang directly off the root with no datasource level. A
	 * null blName means every business view the report page uses. Elements whose SQL type code is
	 * in sqlTypeSet are filtered out. Because contains receives an autoboxed int, the set must
	 * hold Integer values to match.
	 */
	public JNode buildReportDSTree(final String rptSetId,
			final String rptName,
			final String pageId,
			final String blName,
			HashSet sqlTypeSet)
	{
		JNode root = new JNode("root");

		// NLS
		INLSMap externalNLS = dhtmlService.getINLSMap(this.sessionId,
				rptSetId);
		dhtmlService.setINLSMap(externalNLS);

		Map map = dhtmlService.getDynamicBVElementDisplayName(sessionId,
				rptSetId);
		dhtmlService.setDyBVDisNames(map);
		JNode bl;
		if (blName == null)
		{
			// collect all the business view handles used by the report
			Vector blNames = collectBLNames(rptSetId,
					rptName,
					pageId);
			for (Iterator iter = blNames.iterator(); iter.hasNext();)
			{
				String handle = (String) iter.next();
				bl = buildHandleNode(rptSetId,
						rptName,
						pageId,
						handle,
						sqlTypeSet);
				if (bl != null)
					root.addChild(bl);
			}
		} else
		{
			bl = buildHandleNode(rptSetId,
					rptName,
					pageId,
					blName,
					sqlTypeSet);
			if (bl != null)
				root.addChild(bl);
		}
		dhtmlService.clearThreadLocal();

		return root;
	}

	/**
	 * Walks the report's engine keys and gathers the dataset names each key uses. A key's list is
	 * appended unless blNames already holds every name in it. For example, with blNames [a, b], a
	 * used list [b] adds nothing. A failure on one key is logged and the remaining keys are still
	 * read.
	 */
	private Vector collectBLNames(final String rptSetId,
			final String rptName,
			final String pageId)
	{
		Vector blNames = new Vector();
		String[] engineKeys = DataKit.getReportEngineKeys(designService,
				rptSetId,
				rptName,
				pageId);
		int n = engineKeys.length;
		for (int i = 0; i < n; i++)
		{
			try
			{
				Vector used = designService.getRCNameForUsedDataSet(rptSetId,
						rptName,
						engineKeys[i]);
				if (!blNames.containsAll(used))
				{
					blNames.addAll(used);
				}
			} catch (Exception ex)
			{
				if (JDLog.isError(2))
				{
					JDLog.error(2,
							ex);
				}
			}
		}
		return blNames;
	}

	/**
	 * Loads one business view and builds its handle node with category and element children,
	 * followed by a dynamic node for fly formulas and measures. Returns null when the view cannot
	 * be loaded, so callers can skip it.
	 */
	private JNode buildHandleNode(final String rptSetId,
			final String rptName,
			final String pageId,
			final String handle,
			HashSet sqlTypeSet)
	{
		JUnifiedBusinessView biz = null;

		try
		{
			biz = designService.getBusinessViewFromName(rptSetId,
					rptName,
					handle,
					pageId);
		} catch (Exception ex)
		{
			if (JDLog.isError(2))
			{
				StringBuffer sb = new StringBuffer();
				sb.append("[DHTML--_buildCubeNode()]")
						.append(" rptset_id=")
						.append(rptSetId)
						.append(",sheet_id=")
						.append(rptName)
						.append(",subKey=")
						.append(pageId)
						.append(",handle=")
						.append(handle)
						.append(",BLogic=")
						.append(biz);
				JDLog.trace(4,
						sb.toString());
				JDLog.error(2,
						ex);
			}
			// skip it
			return null;
		}

		// The data source name is the handle text before the first dot: "Sales.Orders" gives
		// "Sales". A handle without a dot is used whole. buildBLNode needs this name for NLS
		// lookups.
		String dataSourceName = handle.split("\\.")[0];
		String handleName = biz.getQualifyDisplayName();
		// Uses the translated display name, falling back to the qualified display name when the
		// translation is null or empty.
		handleName = dhtmlService.getMetaNLSString(biz.getDisplayName());
		if (handleName == null || handleName.length() == 0)
		{
			handleName = biz.getQualifyDisplayName();
		}
		String handleDesc = biz.getComment();
		JNode cubeNode = new JNode(TYPE_HANDLE,
				handleName,
				handle,
				handleDesc);
		// add category node
		JNode categoryNode;
		BLNode curBlnode;
		// buildBLNode returns null for unsupported element types and for filtered elements, and
		// those are dropped.
		BLNode[] children = biz.getBLChildren();
		for (int i = 0; i < children.length; i++)
		{
			curBlnode = children[i];
			categoryNode = buildBLNode(rptSetId,
					rptName,
					pageId,
					handle,
					curBlnode,
					sqlTypeSet,
					dataSourceName);
			if (categoryNode != null)
				cubeNode.addChild(categoryNode);
		}
		// Resource type 2 with the report and view names defines the scope. The fly builders copy
		// these values into a FlyResourceScopeImpl.
		DHTMLFlyResourceScope scope = new DHTMLFlyResourceScope();
		scope.setResourceType(2);
		scope.setReportName(rptName);
		scope.setBLName(handle);

		JNode dNode = buildDynamicNode(rptSetId,
				rptName,
				scope);
		cubeNode.addChild(dNode);
		return cubeNode;
	}

	/**
	 * Builds a single-view tree for a caller that passes options in querys. "DY_FORMULA" or
	 * "DY_MEASURE" equal to "false" omits that root, and "only_pass_one_formulas" equal to "true"
	 * sets onePassing. Unlike buildHandleNode, the formula and measure roots hang directly off the
	 * handle node, with no dynamic wrapper and no add entries. No page id is used.
	 */
	public JNode buildCubeNode(final String rptSetId,
			final String rptName,
			final String buinsessView,
			HashMap querys)
	{
		boolean isFormulas = true;
		boolean isMeasures = true;
		boolean onePassing = false;
		// A null querys keeps the defaults: both roots are built and onePassing stays false.
		if (querys != null)
		{
			Object d = querys.get("DY_FORMULA");
			if (d != null && d.equals("false"))
			{
				isFormulas = false;
			}
			d = querys.get("DY_MEASURE");
			if (d != null && d.equals("false"))
			{
				isMeasures = false;
			}
			if (querys.get("only_pass_one_formulas") != null && querys.get("only_pass_one_formulas").equals("true"))
			{
				onePassing = true;
			}
			d = querys.get("keyISDis");
			if (d != null)
			{
				querys.remove("keyISDis");
				// The value must be a String, or the cast throws. Any value other than "true" in
				// any case resets the flag. The entry is removed from the caller's map, so a
				// second call with the same map leaves the flag as it is.
				useDisplayName = ((String) d).equalsIgnoreCase("true") ? true : false;
			}
		}

		JUnifiedBusinessView biz = null;
		try
		{
			biz = designService.getBusinessViewFromName(rptSetId,
					rptName,
					buinsessView,
					null);
		} catch (Exception ex)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2,
						ex);
			}
			// Returns before any NLS state is installed, so there is nothing to clear.
			return null;
		}
		INLSMap externalNLS = dhtmlService.getINLSMap(this.sessionId,
				rptSetId);
		dhtmlService.setINLSMap(externalNLS);
		Map map = dhtmlService.getDynamicBVElementDisplayName(this.sessionId,
				rptSetId);
		dhtmlService.setDyBVDisNames(map);

		String dataSourceName = buinsessView.split("\\.")[0];
		String handleName = biz.getQualifyDisplayName();
		handleName = dhtmlService.getMetaNLSString(biz.getDisplayName());
		if (handleName == null || handleName.length() == 0)
		{
			handleName = biz.getQualifyDisplayName();
		}
		String handleDesc = biz.getComment();

		JNode cubeNode = new JNode(TYPE_HANDLE,
				handleName,
				buinsessView,
				handleDesc);

		// add category node
		JNode categoryNode;
		BLNode curBlnode;
		BLNode[] children = biz.getBLChildren();
		for (int i = 0; i < children.length; i++)
		{
			curBlnode = children[i];
			// Passes a null page id and no SQL-type filter, so every supported element is kept.
			categoryNode = buildBLNode(rptSetId,
					rptName,
					null,
					buinsessView,
					curBlnode,
					null,
					dataSourceName);
			if (categoryNode != null)
				cubeNode.addChild(categoryNode);
		}

		DHTMLFlyResourceScope scope = new DHTMLFlyResourceScope();
		scope.setResourceType(2);
		scope.setReportName(rptName);
		scope.setBLName(buinsessView);

		if (isFormulas)
		{
			JNode fNode = buildFlyFormulaNodes(rptSetId,
					rptName,
					scope,
					false,
					onePassing);
			cubeNode.addChild(fNode);
		}
		if (isMeasures)
		{
			JNode mNode = buildFlyMeasureNodes(rptSetId,
					rptName,
					scope,
					false);
			cubeNode.addChild(mNode);
		}
		dhtmlService.clearThreadLocal();

		return cubeNode;
	}

	/**
	 * Converts one business-view node, recursing into category children. Element types 3, 4, 5 and
	 * 7 map to category, dimension, measure and detail, and any other type returns null. Data
	 * elements get three children: sql, sqlType and mapping_name. Returns null when the element's
	 * SQL type is in sqlTypeSet.
	 */
	private JNode buildBLNode(final String rptSetId,
			final String rptName,
			final String pageId,
			final String blName,
			BLNode curBlnode,
			HashSet sqlTypeSet,
			final String dataSourceName)
	{
		String nodeName, nodeTip = "";

		BLNode[] children = null;

		int sqlType = 0;
		char typeChar = 'u';
		int type = curBlnode.getElementType();
		switch (type)
		{
			case 3: // category
				nodeName = TYPE_CATEGORY;
				Category c = (Category) curBlnode;
				children = c.getBLChildren();
				break;
			case 4: // dimension
				nodeName = TYPE_DIMENSION;
				Dimension de = (Dimension) curBlnode;
				nodeTip = de.getPrompt();
				break;
			case 5: // measure
				nodeName = TYPE_MEASURE;
				Measure de2 = (Measure) curBlnode;
				nodeTip = de2.getPrompt();
				break;
			case 7: // detail
				nodeName = TYPE_DETAIL;
				DetailInfo de3 = (DetailInfo) curBlnode;
				nodeTip = de3.getPrompt();
				break;
			default:
				return null;
		}

		// The useDisplayName flag is set only by buildCubeNode from the "keyISDis" query entry, but it stays
		// set on this instance. Later builds through the same builder also get the short display
		// name as the node value and the qualified name as the tip.
		String qualifyName = !useDisplayName ? curBlnode.getQualifyDisplayName() : curBlnode.getDisplayName();
		String displayName = dhtmlService.getMetaNLSString(curBlnode,
				dataSourceName);
		// The tip joins the prompt and the comment. A prompt of "Total" with the comment "Sum of
		// sales" gives "Total\r\nSum of sales".
		String desp = joinComments(nodeTip,
				curBlnode.getComment());
		if (useDisplayName)
		{
			desp = curBlnode.getQualifyDisplayName();
		}
		JNode blnode = new JNode(nodeName,
				displayName,
				qualifyName,
				desp);

		// Categories skip the type lookup. If the lookup throws, sqlType stays 0 and typeChar
		// stays 'u', and the node is still built with those values.
		if (!TYPE_CATEGORY.equals(nodeName))
		{
			try
			{
				sqlType = designService.getDataSqlType(rptSetId,
						rptName,
						blName, 2,
						curBlnode,
						pageId);

				typeChar = DataTools.getDataType(sqlType);
			} catch (Exception ex)
			{
				if (JDLog.isError(2))
				{
					JDLog.error(2,
							ex);
				}
			}

			// After a failed lookup sqlType is still 0, so a set containing Integer 0 also drops
			// every element whose lookup failed.
			if (sqlTypeSet != null && sqlTypeSet.contains(sqlType))
			{
				// skip it;
				return null;
			}

			JNode dataTypeNode = new JNode(TYPE_SQLTYPE);
			dataTypeNode.setText(new String(new char[]{typeChar}));
			blnode.addChild(dataTypeNode);
			JNode sqlTypeNode = new JNode("sqlType");
			sqlTypeNode.setText(Integer.toString(sqlType));
			blnode.addChild(sqlTypeNode);
			// get mapping name
			String mappingName = ((DataElement) curBlnode).getRefMappingName();
			JNode n_mappingName = new JNode(TYPE_MAPPING_NAME);
			n_mappingName.setText(mappingName);
			blnode.addChild(n_mappingName);
		}
		// Only categories have children here. A category is kept even when all of its children
		// were filtered out.
		if (children != null)
		{
			JNode node;
			for (int i = 0; i < children.length; i++)
			{
				node = buildBLNode(rptSetId,
						rptName,
						pageId,
						blName,
						children[i],
						sqlTypeSet,
						dataSourceName);
				if (node != null)
					blnode.addChild(node);
			}
		}

		return blnode;
	}

	/**
	 * A component name that is non-empty and not the literal "null" is looked up on rptSheet, and
	 * its sub-report key becomes the page id. Otherwise blName names an object in the report,
	 * looked up with a null page id. When neither resolves, an error is logged and null is
	 * returned.
	 */
	public JNode buildComponentDSTree(final String rptSetId,
			final String rptName,
			final String component,
			final String blName) throws JRScheduleException
	{
		JetRptObject jro = null;
		String sKey = null;
		if ((component != null) && (component.length() > 0) && !component.equalsIgnoreCase("null"))
		{
			jro = rptSheet.getJetRptObject(component);
			sKey = DToolkit.getSubReportKey(rptSheet,
					component);
		} else
		{
			if ((blName != null) && (blName.length() > 0) && !blName.equalsIgnoreCase("null"))
			{
				jro = designService.getReportSetById(rptSetId)
						.getReport(rptName)
						.nameToObject(blName);
			}
		}
		JNode node = null;
		if (jro != null)
		{
			node = buildComponentNode(rptSetId,
					rptName,
					sKey,
					jro);
		} else
		{
			Exception e = new RuntimeException("JetRptObject is null");
			if (JDLog.isError(2))
			{
				JDLog.error(2,
						e);
			}
		}
		return node;
	}

	/**
	 * The component type names accepted by buildComponentNode. collectComponentFields reads fields
	 * only for these two types.
	 */
	private static String[] matchedComponentNames = new String[]{
			"CTCrossTab",
			"ChartPlatform"
	};

	/**
	 * Resolves a crosstab or chart from the given object, collects its field names, and builds
	 * root, then a component node with dimension and measure children. Dimension names are
	 * deduplicated; measure names are not.
	 */
	private JNode buildComponentNode(final String rptSetId,
			final String rptName,
			final String pageId,
			JetRptObject jro) throws JRScheduleException
	{
		// A null here means no matching component was found. It returns before NLS state is
		// installed, so nothing needs clearing.
		jro = ComponentKit.getMatchedParentComponent(jro,
				matchedComponentNames);
		if (jro == null)
		{
			return null;
		}
		// drill to data object to get fields
		LinkedList dimensions = new LinkedList();
		LinkedList measures = new LinkedList();
		collectComponentFields(dimensions,
				measures,
				jro,
				rptSetId,
				rptName,
				pageId);

		INLSMap externalNLS = dhtmlService.getINLSMap(this.sessionId,
				rptSetId);
		dhtmlService.setINLSMap(externalNLS);
		Map map = dhtmlService.getDynamicBVElementDisplayName(this.sessionId,
				rptSetId);
		dhtmlService.setDyBVDisNames(map);
		JNode root = new JNode("root");
		// The instance name is both the component node's value and the view name passed to
		// getRefDataElement for each field.
		String handle = jro.getInstName();
		String cubeName = dhtmlService.getMetaNLSString(jro.getDisplayName());
		if (cubeName == null || cubeName.length() == 0)
		{
			cubeName = handle;
		}
		String cubeDesc = cubeName;
		JNode cubeNode = new JNode(TYPE_COMPONENT,
				cubeName,
				handle,
				cubeDesc);
		root.addChild(cubeNode);

		String dataSourceName;
		// The component's DataSet supplies the data source name used for NLS lookups of field
		// labels.
		DataSet ds = ReportTools.getDataSet(jro);
		dataSourceName = ds.getDataSourceName();

		// 2. add dimension node
		// 2.1 make de distinct.
		Iterator dimIt = dimensions.iterator();

		JNode deNode;
		String qualifyName;
		String displayName;
		String desc = "";
		// Used as a set keyed by field name. If a crosstab has rows [A] and columns [A, B], the
		// list is [A, A, B] and only nodes A and B are built.
		Hashtable distinctDims = new Hashtable();
		while (dimIt.hasNext())
		{
			BLNode curNode = null;
			String dimension = (String) dimIt.next();
			Object okValue = distinctDims.get(dimension);
			if (okValue != null)
			{
				// skip it
				continue;
			}
			distinctDims.put(dimension,
					dimension);
			try
			{
				curNode = designService.getRefDataElement(rptSetId,
						rptName,
						handle,
						dimension,
						pageId);
				displayName = dhtmlService.getMetaNLSString(curNode,
						dataSourceName);
			} catch (Exception ex)
			{
				// When the element cannot be resolved, the label falls back to the text after the
				// last dot: "Sales.Region" gives "Region". A name without a dot has lastIndexOf
				// -1, so the whole string is kept.
				displayName = dimension.substring(dimension.lastIndexOf('.') + 1);
			}
			qualifyName = dimension;
			desc = displayName;
			deNode = new JNode(TYPE_DIMENSION,
					displayName,
					qualifyName,
					desc);
			cubeNode.addChild(deNode);
		}

		// 3. add measure node
		Iterator mesIt = measures.iterator();
		// No distinct check is made here, so a summary field used twice produces two measure
		// nodes.
		BLNode curNode = null;
		while (mesIt.hasNext())
		{
			String measure = (String) mesIt.next();
			try
			{
				curNode = designService.getRefDataElement(rptSetId,
						rptName,
						handle,
						measure,
						pageId);
				displayName = dhtmlService.getMetaNLSString(curNode,
						dataSourceName);
			} catch (Exception ex)
			{
				displayName = measure.substring(measure.lastIndexOf('.') + 1);
			}

			qualifyName = measure;
			desc = displayName;
			deNode = new JNode(TYPE_MEASURE,
					displayName,
					qualifyName,
					desc);

			cubeNode.addChild(deNode);
		}
		dhtmlService.clearThreadLocal();

		return root;
	}

	/**
	 * Appends field names to the two lists according to the component type. For a crosstab, row
	 * and column fields become dimensions and summary fields become measures, skipping null column
	 * names. For a chart, the category and series are kept only if their element type is 4, and
	 * indexed fields only if their type is 5. Other types add nothing. Throws JRScheduleException
	 * from the service calls.
	 */
	private void collectComponentFields(final LinkedList dimensions,
			final LinkedList measures,
			final JetRptObject jro,
			final String rptSetId,
			final String rptName,
			final String subKey) throws JRScheduleException
	{
		String compName = ComponentKit.getComponentType(jro);
		JetUUniverse reportUni = null;
		JetRptReport report;

		reportUni = DHTMLService.getInstance().ds.getUniverse(rptSetId,
				rptName,
				subKey);
		report = DHTMLService.getInstance().ds.getReport(rptSetId,
				rptName,
				subKey);
		DataSet ds = ReportTools.getDataSet(jro);

		// Rows, then columns, then summaries: this order becomes the order of the tree nodes.
		if ("CTCrossTab".equals(compName))
		{
			CrosstableInfo crossInfo = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) jro);
			int j = 0;
			int N;
			// 1. choose row fields
			N = crossInfo.getRowFldInfos().size();
			for (j = 0; j < N; j++)
			{
				String blcoln = crossInfo.getRowFldInfo(j).get_blColumnName();
				if (blcoln != null)
				{
					dimensions.add(blcoln);
				}
			}
			// 2. choose column fields
			N = crossInfo.getColumnFldInfos().size();
			for (j = 0; j < N; j++)
			{
				String blcoln = crossInfo.getColumnFldInfo(j).get_blColumnName();
				if (blcoln != null)
				{
					dimensions.add(blcoln);
				}
			}
			// 3. choose measure fields
			N = crossInfo.getSummaryFldInfos().size();
			for (j = 0; j < N; j++)
			{
				String blcoln = crossInfo.getSummaryFldInfo(j).get_blColumnName();
				if (blcoln != null)
				{
					measures.add(blcoln);
				}
			}
		} else if ("ChartPlatform".equals(compName))
		{
			ChartDefinition definition = ((JetRptChartPlatform) jro).getDefinition();
			String dimsName;
			// 1. dimensions
			// 1.1 category
			if ((dimsName = definition.getCategory()) != null)
			{
				BLNode info3;
				info3 = ObjectLogicFactory.getDataSetLogic()
						.getRefDataElement(reportUni,
								report,
								ds,
								dimsName);
				if ((info3 instanceof DataElementInfo))
				{
					int elModel = ((DataElementInfo) info3).getElementType();
					// dimension element
					if (elModel == 4)
					{
						dimensions.add(dimsName);
					}
				}
			}
			// 1.2 series
			if ((dimsName = definition.getSeries()) != null)
			{
				BLNode info3 = ObjectLogicFactory.getDataSetLogic()
						.getRefDataElement(reportUni,
								report,
								ds,
								dimsName);
				if ((info3 instanceof DataElementInfo))
				{
					int elModel = ((DataElementInfo) info3).getElementType();
					// dimension element
					if (elModel == 4)
					{
						dimensions.add(dimsName);
					}
				}
			}
			// 2. measures
			String[] indexed = definition.getIndexedFieldNames();
			for (int i = 0; i < indexed.length; i++)
			{
				String fieldName = indexed[i];
				BLNode node = ObjectLogicFactory.getDataSetLogic()
						.getRefDataElement(reportUni,
								report,
								ds,
								fieldName);
				if (node instanceof DataElementInfo)
				{
					int elModel = ((DataElementInfo) node).getElementType();
					// measure element
					if (elModel == 5)
					{
						measures.add(fieldName);
					}
				}
			}
		}

	}

	/**
	 * Builds the data source tree of the business views in a catalog.
	 * 
	 * @see jet.api.CatalogAPI
	 */
	public JNode buildCatalogDSTree(CatalogAPI api,
			final String catalogKey)
	{
		JNode root = new JNode("root");

		String[] dataSourceNames = api.getDataSources();
		int n = dataSourceNames.length;
		// The catalog NLS bundle is loaded from the universe that owns the first data source. With
		// no data sources, no bundle is set and the tree stays empty.
		if (n > 0)
		{
			// 15: data source node type
			String firstDatasourceHandle = api.getHandle(dataSourceNames[0],
					15);
			JetUUniverse universe = (JetUUniverse) api.getObj(firstDatasourceHandle).getParent();
			// build INLS
			this.dhtmlService.setCatalogNLSBundle(sessionId,
					rptSetId,
					universe.getFullFileName());
		}
		INLSMap externalNLS = dhtmlService.getINLSMap(this.sessionId,
				rptSetId);
		dhtmlService.setINLSMap(externalNLS);
		// Dynamic display names are keyed here by catName, unlike the report builders, which key
		// by report set id.
		Map map = dhtmlService.getDyBVElementDisplayNames(this.sessionId,
				catName);
		dhtmlService.setDyBVDisNames(map);

		// put the datasources into root directory
		for (int i = 0; i < n; i++)
		{
			String ds = dataSourceNames[i];
			String dsName = dhtmlService.getMetaNLSString(ds);

			JNode datasource = new JNode(TYPE_DATASOURCE,
					dsName,
					ds,
					null);

			// get bo handles by dataSource
			String[] handles = api.getBLViewHandles(ds,
					catalogKey);
			String handleName;
			String handleDesc;
			// The label is DisplayName, or name when DisplayName is blank, then translated through
			// NLS. The tip joins Prompt and Description.
			for (String handle : handles)
			{
				handleName = api.getString(handle,
						"DisplayName");
				if (handleName == null || handleName.trim().length() == 0)
				{
					handleName = api.getString(handle,
							"name");
				}
				handleName = dhtmlService.getMetaNLSString(handleName);
				handleDesc = joinComments(api.getString(handle,
						"Prompt"),
						api.getString(handle,
								"Description"));
				JNode boHandle = new JNode(TYPE_HANDLE,
						handleName,
						handle,
						handleDesc);
				addCatalogChildren(api,
						catalogKey,
						handle,
						boHandle);
				datasource.addChild(boHandle);
			}
			// Data sources with no handles are left out, unlike buildReportDSTree, which keeps
			// empty ones.
			if (datasource.getChildNames().length > 0)
			{
				root.addChild(datasource);
			}
		}
		dhtmlService.clearThreadLocal();

		return root;
	}

	/**
	 * Adds the catalog children of one handle or category. Catalog element codes 18, 28, 29 and 30
	 * are different from the codes 3, 4, 5 and 7 used in buildBLNode. Other types are ignored, and
	 * a null result from a helper adds nothing. Nested categories recurse through
	 * addCatalogCategory.
	 */
	private void addCatalogChildren(CatalogAPI api,
			final String catalogKey,
			String boHandle,
			JNode boHandleNode)
	{
		BLNodeInformation[] children = api.getBLNodeInformations(boHandle,
				catalogKey);
		if (children == null)
		{
			return;
		}
		JNode current;
		for (BLNodeInformation node : children)
		{
			current = null;
			switch (node.getElementType())
			{
				case 18: // category
					current = addCatalogCategory(api,
							catalogKey,
							node,
							TYPE_CATEGORY);
					break;
				case 28: // dimension
					current = addCatalogElement(api,
							catalogKey,
							node,
							TYPE_DIMENSION);
					break;
				case 29: // measure
					current = addCatalogElement(api,
							catalogKey,
							node,
							TYPE_MEASURE);
					break;
				case 30: // detail
					current = addCatalogElement(api,
							catalogKey,
							node,
							TYPE_DETAIL);
					break;
				default:
					break;
			}
			if (current != null)
			{
				boHandleNode.addChild(current);
			}
		}
	}

	/**
	 * The label is the NLS text for the node under its database name, falling back to the
	 * qualified display name when blank. The qualified name is the node value. The local catName
	 * shadows the field of the same name.
	 */
	private JNode addCatalogCategory(CatalogAPI api,
			final String catalogKey,
			BLNodeInformation node,
			String nodeType)
	{
		// get the display name from nls
		String handle = node.getHandle();
		BLNode blnode = (BLNode) api.getObj(handle);
		String catName = node.getQualifiedDisplayName();
		String cn = dhtmlService.getMetaNLSString(blnode,
				blnode.getDatabase().name.get());
		if (cn == null || cn.trim().length() == 0)
		{
			cn = catName;
		}
		String catDesc = node.getDescription();

		JNode cnode = new JNode(nodeType,
				cn,
				catName,
				catDesc);

		addCatalogChildren(api,
				catalogKey,
				handle,
				cnode);
		// empty categories are dropped
		return cnode.getChildNames().length > 0 ? cnode : null;
	}

	/**
	 * Builds a catalog element with sql and sqlType children. For a measure whose
	 * AggregationFunction contains "Count", the type code becomes 'n' whatever the column's SQL
	 * type; the sqlType child still holds the column's numeric code.
	 */
	private JNode addCatalogElement(CatalogAPI api,
			final String catalogKey,
			BLNodeInformation node,
			String nodeType)
	{
		// get the display name from nls
		String handle = node.getHandle();
		BLNode blnode = (BLNode) api.getObj(handle);

		String colName = node.getQualifiedDisplayName();
		String cn = dhtmlService.getMetaNLSString(blnode,
				blnode.getDatabase().name.get());
		if (cn == null || cn.trim().length() == 0)
		{
			cn = colName;
		}
		String catDesc = node.getDescription();
		int sqlType = node.getSqlType();
		char typeChar = DataTools.getDataType(sqlType);
		String aggFun;
		if (TYPE_MEASURE.equals(nodeType))
		{
			aggFun = api.getString(handle,
					"AggregationFunction");
			if (aggFun.indexOf("Count") != -1)
			{
				typeChar = 'n';
			}
		}

		JNode blnode2 = new JNode(nodeType,
				cn,
				colName,
				catDesc);

		JNode dataTypeNode = new JNode(TYPE_SQLTYPE);
		dataTypeNode.setText(new String(new char[]{typeChar}));
		blnode2.addChild(dataTypeNode);
		JNode sType = new JNode("sqlType");
		sType.setText(Integer.toString(sqlType));
		blnode2.addChild(sType);

		if (nodeType.equals(TYPE_DETAIL))
		{
			// details have no children
			return blnode2;
		}

		// Dimensions and measures may carry detail children. Only children of type 30 are added,
		// each through this same method.
		BLNodeInformation[] children = api.getBLNodeInformations(handle,
				catalogKey);
		int m = children == null ? 0 : children.length;

		for (int i = 0; i < m; i++)
		{
			BLNodeInformation childNode = children[i];
			int type = childNode.getElementType();
			// detail element
			if (type == 30)
			{
				JNode detailNode = addCatalogElement(api,
						catalogKey,
						childNode,
						TYPE_DETAIL);
				blnode2.addChild(detailNode);
			}
		}
		return blnode2;
	}

	/**
	 * Wraps a formula root and a measure root, both with add entries, under a node whose value is
	 * "_Dynamic_Resource".
	 */
	private JNode buildDynamicNode(final String rptSetId,
			final String rptName,
			final DHTMLFlyResourceScope scope)
	{
		String displayName = dhtmlService.getMetaNLSString(MetaNLSKit.KEYWORD_DR);
		JNode dnode = new JNode(TYPE_DYNAMIC,
				displayName,
				"_Dynamic_Resource",
				"");
		JNode fRootNode = buildFlyFormulaNodes(rptSetId,
				rptName,
				scope,
				true,
				false);
		dnode.addChild(fRootNode);
		JNode mRootNode = buildFlyMeasureNodes(rptSetId,
				rptName,
				scope,
				true);
		dnode.addChild(mRootNode);
		return dnode;
	}

	/**
	 * Builds the formula root, an optional add entry, and one node per fly formula known to
	 * DesignService. Any exception stops the loop and is logged, and the root is returned with the
	 * nodes added so far.
	 */
	private JNode buildFlyFormulaNodes(final String rptSetId,
			final String rptName,
			final DHTMLFlyResourceScope scope,
			boolean isNeedAdd,
			boolean onePassing)
	{
		String rootName = dhtmlService.getMetaNLSString(MetaNLSKit.KEYWORD_FORMULAS);
		JNode fRootNode = new JNode(TYPE_DYNAMIC_FORMULA_ROOT,
				rootName,
				"_Formulas",
				"");
		// Add new formula
		if (isNeedAdd)
		{
			String add = dhtmlService.getMetaNLSString(MetaNLSKit.KEYWORD_ADDFORMULA);
			fRootNode.addChild(new JNode(TYPE_DYNAMIC_FORMULA_ADD,
					"<" + add + "...>",
					"_Formulas_Add",
					""));
		}
		try
		{
			// The FlyResourceScopeImpl copy with resource type 2 is what DesignService queries
			// receive. The original DHTMLFlyResourceScope is passed only to the syntax check.
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());
			DisplayName[] flyFormulas = designService.getFlyFormulaDisplayNames(rptSetId,
					impl);

			for (int i = 0; flyFormulas != null && i < flyFormulas.length; i++)
			{
				DisplayName flyFormula = flyFormulas[i];
				String fKey = flyFormula.getBlQualifiedDispName();
				FlyFormulaInfo fInfo = designService.getFlyFormulaInfo(rptSetId,
						impl,
						fKey);

				String fName = dhtmlService.getMetaNLSString(flyFormula.getBlDisplayName());

				String err = dhtmlService.checkFlyFormulaSyntax(rptSetId,
						scope,
						fInfo.getExpression(),
						null);
				boolean isUsed = designService.isUsedFlyResource(rptSetId,
						impl,
						fKey);
				JNode fnode = null;
				// A non-null err marks an error and isUsed marks use. For example, a formula with
				// no syntax message that is used in the report becomes dynamic.formula.used with
				// error:false,used:true. The atts text puts fKey in both blCName and blQName.
				if (err != null)
				{
					if (isUsed)
					{
						fnode = new JNode(TYPE_DYNAMIC_FORMULA_USED_ERROR,
								fName,
								fKey,
								"");
						fnode.setAttribute("atts",
								"{dyType:'formula',blCName:'" + fKey + "',blQName:'" + fKey + "',error:true,used:true}");
					} else
					{
						fnode = new JNode(TYPE_DYNAMIC_FORMULA_ERROR,
								fName,
								fKey,
								"");
						fnode.setAttribute("atts",
								"{dyType:'formula',blCName:'" + fKey + "',blQName:'" + fKey + "',error:true,used:false}");
					}
				} else
				{
					if (isUsed)
					{
						fnode = new JNode(TYPE_DYNAMIC_FORMULA_USED,
								fName,
								fKey,
								"");
						fnode.setAttribute("atts",
								"{dyType:'formula',blCName:'" + fKey + "',blQName:'" + fKey + "',error:false,used:true}");
					} else
					{
						fnode = new JNode(TYPE_DYNAMIC_FORMULA,
								fName,
								fKey,
								"");
						fnode.setAttribute("atts",
								"{dyType:'formula',blCName:'" + fKey + "',blQName:'" + fKey + "',error:false,used:false}");
					}
				}

				// Adds the same sql, sqlType and mapping_name children as data elements get, plus
				// useType holding the formula's role type.
				int sqlType = flyFormula.getSqlType();
				JNode dataTypeNode = new JNode(TYPE_SQLTYPE);
				dataTypeNode.setText(new String(new char[]{DataTools.getDataType(sqlType)}));
				fnode.addChild(dataTypeNode);

				JNode sqlTypeNode = new JNode("sqlType");
				sqlTypeNode.setText(Integer.toString(sqlType));
				fnode.addChild(sqlTypeNode);

				String mappingName = fInfo.getFlyFmlNameInfomation().getMappingName();
				JNode n_mappingName = new JNode(TYPE_MAPPING_NAME);
				n_mappingName.setText(mappingName);
				fnode.addChild(n_mappingName);

				int useType = fInfo.getRoleType();
				JNode n_useType = new JNode("useType");
				n_useType.setText(Integer.toString(useType));
				fnode.addChild(n_useType);

				fRootNode.addChild(fnode);
			}
		} catch (Exception ex)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2,
						ex);
			}
		}
		return fRootNode;
	}

	/**
	 * Builds the measure root, an optional add entry, and one node per fly measure. Used measures
	 * show the NLS-translated name with the qualified name as value. Unused ones show the raw
	 * display name with the column name as value. Exceptions are logged and the partial root is
	 * returned.
	 */
	private JNode buildFlyMeasureNodes(final String rptSetId,
			final String rptName,
			final DHTMLFlyResourceScope scope,
			boolean isNeedAdd)
	{
		String rootName = dhtmlService.getMetaNLSString(MetaNLSKit.KEYWORD_AGGS);
		JNode mRootNode = new JNode(TYPE_DYNAMIC_MEASURE_ROOT,
				rootName,
				"_Measures",
				"");
		// add new measure
		if (isNeedAdd)
		{
			String add = dhtmlService.getMetaNLSString(MetaNLSKit.KEYWORD_ADDAGG);
			mRootNode.addChild(new JNode(TYPE_DYNAMIC_MEASURE_ADD,
					"<" + add + "...>",
					"_Measures_Add",
					""));
		}
		try
		{
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());

			DisplayName[] flyMeasures = designService.getFlyMeasureDisplayNames(rptSetId,
					impl);
			for (int i = 0; flyMeasures != null && i < flyMeasures.length; i++)
			{
				DisplayName flyMeasure = flyMeasures[i];
				String mKey = flyMeasure.getBlQualifiedDispName();
				String mName = dhtmlService.getMetaNLSString(flyMeasure.getBlDisplayName());
				JNode mnode = null;

				if (designService.isUsedFlyResource(rptSetId,
						impl,
						mKey))
				{
					mnode = new JNode(TYPE_DYNAMIC_MEASURE_USED,
							mName,
							mKey,
							"");
					mnode.setAttribute("atts",
							"{dyType:'measure',blCName:'" + mKey + "',blQName:'" + flyMeasure.getBlQualifiedDispName() + "',used:true}");
				} else
				{
					mnode = new JNode(TYPE_DYNAMIC_MEASURE,
							flyMeasure.getBlDisplayName(),
							flyMeasure.getBlColumnName(),
							"");
					mnode.setAttribute("atts",
							"{dyType:'measure',blCName:'" + flyMeasure.getBlColumnName() + "',blQName:'" + flyMeasure.getBlQualifiedDispName() + "',used:false}");
				}
				int sqlType = flyMeasure.getSqlType();
				JNode dataTypeNode = new JNode(TYPE_SQLTYPE);
				dataTypeNode.setText(new String(new char[]{DataTools.getDataType(sqlType)}));
				mnode.addChild(dataTypeNode);

				JNode sqlTypeNode = new JNode("sqlType");
				sqlTypeNode.setText(Integer.toString(sqlType));
				mnode.addChild(sqlTypeNode);

				String mappingName = flyMeasure.getMappingName();
				JNode n_mappingName = new JNode(TYPE_MAPPING_NAME);
				n_mappingName.setText(mappingName);
				mnode.addChild(n_mappingName);

				mRootNode.addChild(mnode);
			}
		} catch (Exception ex)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2,
						ex);
			}
		}
		return mRootNode;
	}

	/**
	 * Never returns null. For example, (null, "x") gives "x", ("a", "b") gives "a\r\nb", and ("a",
	 * "") gives "a".
	 */
	private String joinComments(String nodeTip,
			String comment)
	{
		if (nodeTip == null)
		{
			nodeTip = "";
		}

		if (comment != null && comment.length() > 0)
		{
			if (nodeTip.length() > 0)
			{
				nodeTip = nodeTip + "\r\n";
			}
			nodeTip = nodeTip + comment;
		}
		return nodeTip;
	}

	/**
	 * Fills the given Properties, or a new one if null, and returns it, overwriting any keys it
	 * sets. images.path is read first and prefixed to each image name: with "img/",
	 * category.contractImg becomes "img/branch_c.gif". If the path is missing, bare file names are
	 * used.
	 */
	public static Properties getDefaultSetting(Properties p)
	{
		if (p == null)
		{
			p = new Properties();
		}
		String path = p.getProperty("images.path", "");

		// Maps node name, value and description to the names text, value and tip.
		p.setProperty("node.name.map", "text");
		p.setProperty("node.value.map", "value");
		p.setProperty("node.desc.map", "tip");

		// Each node type gets a "<type>.tag" entry. sql nodes are emitted as dType, sqlType nodes
		// as sqlType, and the other listed types as jTreeNode.
		p.setProperty("root.tag", "jTree");
		p.setProperty("datasource.tag", "jTreeNode");
		p.setProperty("bussdata.tag", "jTreeNode");
		p.setProperty("component.tag", "jTreeNode");
		p.setProperty("category.tag", "jTreeNode");
		p.setProperty("handle.tag", "jTreeNode");
		p.setProperty("dimension.tag", "jTreeNode");
		p.setProperty("measure.tag", "jTreeNode");
		p.setProperty("detail.tag", "jTreeNode");
		p.setProperty("sql.tag", "dType");
		p.setProperty("sqlType.tag", "sqlType");
		p.setProperty("dynamic.tag", "jTreeNode");
		p.setProperty("dynamic.formula.root.tag", "jTreeNode");
		p.setProperty("dynamic.formula.add.tag", "jTreeNode");
		p.setProperty("dynamic.formula.error.tag", "jTreeNode");
		p.setProperty("dynamic.formula.used.tag", "jTreeNode");
		p.setProperty("dynamic.formula.used.error.tag", "jTreeNode");
		p.setProperty("dynamic.formula.tag", "jTreeNode");
		p.setProperty("dynamic.measure.root.tag", "jTreeNode");
		p.setProperty("dynamic.measure.add.tag", "jTreeNode");
		p.setProperty("dynamic.measure.tag", "jTreeNode");
		p.setProperty("dynamic.measure.error.tag", "jTreeNode");
		p.setProperty("dynamic.measure.used.tag", "jTreeNode");
		p.setProperty("dynamic.measure.used.error.tag", "jTreeNode");

		// att.1 to att.5 list five attribute names. The values that follow are keyed as "<node
		// type>.<attribute>", such as root.expandLevel.
		p.setProperty("att.1", "contractImg");
		p.setProperty("att.2", "expandImg");
		p.setProperty("att.3", "enableDrag");
		p.setProperty("att.4", "expandLevel");
		p.setProperty("att.5", "resourcePath");
		p.setProperty("root.enableDrag", "false");
		p.setProperty("root.expandLevel", "0");
		p.setProperty("root.resourcePath", path);

		p.setProperty("datasource.contractImg", path + "bussdata.gif");
		p.setProperty("datasource.expandImg", path + "bussdata.gif");
		p.setProperty("bussdata.contractImg", path + "bussdata.gif");
		p.setProperty("bussdata.expandImg", path + "bussdata.gif");
		p.setProperty("component.contractImg", path + "query.gif");
		p.setProperty("component.expandImg", path + "query.gif");
		p.setProperty("handle.contractImg", path + "bussdata.gif");
		p.setProperty("handle.expandImg", path + "bussdata.gif");
		p.setProperty("category.contractImg", path + "branch_c.gif");
		p.setProperty("category.expandImg", path + "branch_o.gif");
		p.setProperty("dimension.contractImg", path + "dimension.gif");
		p.setProperty("dimension.expandImg", path + "dimension.gif");
		p.setProperty("measure.contractImg", path + "measure.gif");
		p.setProperty("measure.expandImg", path + "measure.gif");
		p.setProperty("detail.contractImg", path + "detail.gif");
		p.setProperty("detail.expandImg", path + "detail.gif");
		// Dynamic node types are given only a contractImg entry, with no expandImg.
		p.setProperty("dynamic.contractImg", path + "dynamic_resource.gif");
		p.setProperty("dynamic.formula.root.contractImg", path + "formula.gif");
		p.setProperty("dynamic.formula.add.contractImg", path + "addformula.gif");
		p.setProperty("dynamic.formula.contractImg", path + "formula.gif");
		p.setProperty("dynamic.formula.error.contractImg", path + "errorformula.gif");
		p.setProperty("dynamic.formula.used.contractImg", path + "insertedformula.gif");
		p.setProperty("dynamic.formula.used.error.contractImg", path + "inserterrorformula.gif");
		p.setProperty("dynamic.measure.root.contractImg", path + "measure.gif");
		p.setProperty("dynamic.measure.add.contractImg", path + "newmeasure.gif");
		p.setProperty("dynamic.measure.error.contractImg", path + "errormeasure.gif");
		p.setProperty("dynamic.measure.used.contractImg", path + "insertedmeasure.gif");
		p.setProperty("dynamic.measure.used.error.contractImg", path + "inserterrormeasure.gif");
		p.setProperty("dynamic.measure.contractImg", path + "measure.gif");

		return p;
	}

	/**
	 * Must be called before buildCatalogDSTree, which reads this field.
	 */
	public void setCatName(String catName)
	{
		this.catName = catName;
	}
}
