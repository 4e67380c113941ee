/*
 * Backs a filter-selection scene for one business view: it offers the view's predefined filters
 * plus a final "User Defined" entry, hands the chosen filter's expression to a
 * BCPreDefinedFilterScene editor, and supplies that editor with column lists, column trees, value
 * lists and NLS lookups. The constructor and process branch on the fromUi mode read from the
 * event: server_new and dhtml_new read the catalog through a Designer, while dhtml_edit and
 * dhtml_adhoc read report-set data through service.ds. Selection state is held in filters,
 * selected_pre_defined_filters_index and finishUserDefinedFilter, and the rows it indexes come
 * from getUIPreDefinedFilters. applySelection must run before toHashtable, because it creates
 * editingFilter. Each UI response is a Hashtable whose targeturi names the JSP to render.
 */
package jet.web.dhtml.scene.bcfilter;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.RuntimeQueryInfoProviderImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.NLSKit;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.MultipliedCatalogAPI;
import jet.api.ParameterInfo;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.design.ResourceNameInfo;
import jet.server.util.BVUtils;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.DbValueFormat;
import jet.util.nls.INLSMap;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DataTools;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.noise.DataContainerWizardInformation;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Resource;
import jet.web.dhtml.scene.filter.Tools;

/**
 * Scene state follows one rule: selected_pre_defined_filters_index points into
 * getUIPreDefinedFilters(), whose last row is the synthetic "User Defined" entry, so "length - 1"
 * is used throughout to mean the user-defined filter.
 */
public class BCFilterScene extends UIScene {

	/**
	 * Unescaped "ds" event parameter, set in the server_new and dhtml_new paths and replaced on
	 * reactivation; buildTreeNodes and buildChildList pass it when listing parameter and
	 * special-field handles, and getIExpressionFactory passes it to APITools.
	 */
	private String dsParam;

	/**
	 * Catalog handle of the view in the new modes, or the unescaped "query" parameter in edit and
	 * adhoc modes; filter lists, column lists, value lists and expression factories are all keyed
	 * on it.
	 */
	String businessView;
    String queryName;
	String query;
    String compType;
	String newRptSet;
	String newWindow;
	/**
	 * Read from the "frome_ui" event parameter; the constructor and almost every method branch on
	 * it, and a null value makes the first equals call in the constructor throw a
	 * NullPointerException.
	 */
	String fromUi;//server_new,dhtml_new,dhtml_adhoc,dhtml_edit
	
	/**
	 * Assigned only in the server_new and dhtml_new paths through openDesigner. The code that
	 * reads the catalog through it (collectBlHandles, buildResourceTree, and the non-NLS branches
	 * of the tree builders) runs only in those modes. It is exited on reactivation and in
	 * myDestroy.
	 */
	Designer designer = null;
	DHTMLService service = null;
	String appliedFilterName = null;
	/**
	 * Predefined filters in display order; entries are either IExpressionInfo or
	 * BLFilterInformation, and entry i is shown as row i of buildFilterRows, so code that indexes
	 * both must keep them aligned.
	 */
	Object[] filters = null;
	private String username;
	/**
	 * Cached result of collectBlHandles for getColumnList; process sets it back to null when the
	 * business view changes so it is rebuilt.
	 */
	private Vector handles;

	private String dsId;

	private String subReportKey;
	private String rptSetId;
	private String rptId;

	private String componentName;
	/**
	 * Filter that was applied to the report before this scene opened; if the user declines the
	 * catalog change prompt, process puts it back into the filters slot at the selected index.
	 */
	private IExpressionInfo preFilterInfo;
	/**
	 * Set when a saved filter's expression text no longer matches the catalog's filter of the same
	 * name. toHashtable then shows a prompt, and the "applyWithCatalog" event clears the flag.
	 */
	private boolean catalogChanged = false;
	
	/**
	 * True only in dhtml_edit mode, when the report set is an rsd file that is not refreshed in
	 * full; in that case columns are limited to visibleColumns and no predefined filters are
	 * loaded.
	 */
	private boolean catalogVersioned;
	/**
	 * Column names available to the report's data set when catalogVersioned is true. It stays null
	 * if no data set name is found, and getColumnList then returns zero rows.
	 */
	private String[] visibleColumns = null;
	private Resource columnTree;
	
	private Locale locale;
	private String nlsEncoding;
	/**
	 * Created only outside edit and adhoc modes, from the event parameters; getValueList passes it
	 * to APITools.getValues under the "CONNECTIONINFOCONTAINER" key.
	 */
	private RuntimeQueryInfoProviderImpl queryInfoProvider;
	
	private String catalog;
    
	/**
	 * Builds the tree on first use and caches it. process rebuilds it directly on reactivation and
	 * on edit_condition, so the cached value follows the current business view.
	 */
	public Resource get_columnTree() {
	    if(columnTree == null) {
            columnTree = buildColumnTree();
        }
	    
        int i = 0;
        
		return columnTree;
	}
	
	// 取出所有BL的handles,碰到分类递归展开,把handle存到结果里
	private Vector collectBlHandles(Vector result, String BLHandle) {
		// Depth-first walk: subcategories are visited first, then this level's dimension and
		// detail handles are appended. For a category A holding category B, B's handles therefore
		// come before A's. Measure handles are not collected.
		if (result == null)
			result = new Vector();
		String[] children = designer.getCatalogAPI().getBLCategoryHandles(BLHandle, username);
		for (int i = 0; i < children.length; i++) {
			result = collectBlHandles(result, children[i]);
		}
				
		// APITools may return null arrays here; the loop conditions test for null, so a null array
		// simply adds nothing.
		String[] expressionHandles = APITools.getBLDimensionHandlesByUser(designer.getCatalogAPI(), BLHandle, username);
		for (int dims = 0; expressionHandles != null && dims < expressionHandles.length; dims++) {
			result.add(expressionHandles[dims]);
		}
		expressionHandles = APITools.getBLDetailHandlesByUser(designer.getCatalogAPI(), BLHandle, username);
		for (int dims = 0; expressionHandles != null && dims < expressionHandles.length; dims++) {
			result.add(expressionHandles[dims]);
		}
		return result;
	}

	/**
	 * Returns true for the nine integer and decimal java.sql.Types codes listed, and false for
	 * every other code.
	 */
	public static boolean getIsNumberType(int sqlType){
		switch (sqlType) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}
	/**
	 * Chooses the input pattern shown to users for a column's SQL type. Date, time and timestamp
	 * use the session's own patterns when session.isFormat() is true, and fixed patterns
	 * otherwise. Boolean types get "True/False", the decimal types "####.00" and the integer types
	 * "#####". Example: Types.INTEGER gives "#####", and Types.DATE with formatting off gives
	 * "MM/dd/yyyy". Callers pass 0 when no column information exists, which matches no case and
	 * keeps the initial value.
	 */
	public static String getDefaultInputFormat(int sqlType,String sesionId) {

		// Initial value, returned unchanged for any SQL type not handled by the switch below.
		String format = "XXXXXXXXX...";
		DHTMLSession session = DHTMLService.getInstance().getDHTMLSession(sesionId);
		switch (sqlType) {
			//Date
			case Types.DATE: {
				if(session.isFormat()){
					format = session.getDateFormat();
				}else{
					format = "MM/dd/yyyy";
				}
				break;
			}
			//Time
			case Types.TIME: {
				if(session.isFormat()){
					format = session.getTimeFormat();
				}else{
					format = "hh:mm a";
				}
				break;
			}
			//Timestamp
			case Types.TIMESTAMP:{
				if(session.isFormat()){
					format = session.getTimestampFormat();
				}else{
					format = "MM/dd/yyyy hh:mm:ss a";
				}
				break;
			}
			case Types.BIT: 
			case Types.BOOLEAN: {
				format = "True/False";
				break;
			}
			case Types.DECIMAL: {
				format = "####.00";
				break;
			}
			case Types.DOUBLE: {
				format = "####.00";
				break;
			}
			case Types.FLOAT: {
				format = "####.00";
				break;
			}
			case Types.REAL: {
				format = "####.00";
				break;
			}
			case Types.NUMERIC: {
				format = "####.00";
				break;
			}
			case Types.BIGINT:
		    case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			{
				format = "#####";
				break;
			}
		}
		return format;
	}


    // 转换树结构
	Resource buildColumnTree() {
	    
	    // In the new modes the tree comes from the catalog itself. The session's NLS map and the
	    // dynamic display names are set on the shared service for the duration of
	    // buildResourceTree and cleared afterwards with clearThreadLocal.
	    if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")) {
	        String sid = getSessionId();
	        INLSMap inlsMap = service.getINLSMap(sid, rptSetId);
	        service.setINLSMap(inlsMap);
	        Map map = service.getDyBVElementDisplayNames(sid, catalog);
	        service.setDyBVDisNames(map);
	        
			Resource resource = buildResourceTree(businessView);
			
			service.clearThreadLocal();
			
			// buildResourceTree returns null when nothing under the view survives, so an empty
			// Resource is returned instead and callers of this branch get a non-null tree.
			if (resource == null) {
				resource = new Resource();
			}
			
			return resource;
		}
		
		ResourceListInfo listInfo = null;
		try {
			listInfo = service.ds.getAvailableRscNames(rptSetId, businessView);
		} catch (JRScheduleException e) {
			// the tree is built from a null list
		}
		
		// Edit and adhoc modes build the tree from the report set's resource list. In a versioned
		// catalog only the columns named in visibleColumns are kept.
		if(catalogVersioned)
		{
		    if(visibleColumns != null)
		    {
		        Vector vec = toResourceVector(listInfo);
    		    // Walks backwards so that removing entry i does not shift the entries not yet
    		    // checked.
    		    for(int i = vec.size() - 1; i >= 0; i--)
    		    {
    		        ResourceNameInfo info = (ResourceNameInfo)vec.get(i);
    		        String colName = info == null?"":info.getBlColumnName();
    		        if(DHTMLUtil.indexOf(visibleColumns, colName) == -1)
    		            vec.remove(i);
    		    }
    		    return Tools.buildTreeFromSameCub(vec, getSessionId(), rptSetId);
		    }
		    else
		        return Tools.buildTreeFromSameCub(null, getSessionId(), rptSetId);
		}
		else
		    return Tools.buildTreeFromSameCub(toResourceVector(listInfo), getSessionId(), rptSetId);
	}

	/**
	 * Builds one tree level recursively. The label falls back from "DisplayName" to "name" when
	 * the former is blank, and is then passed through the service's metadata NLS lookup. Child
	 * elements of type 18 recurse, types 28 and 30 become leaves through toResource, and all
	 * others are skipped. A level with no surviving children returns null, so empty categories are
	 * pruned upward. Any Throwable drops just this node.
	 */
	private Resource buildResourceTree(String nodeHandle) {
		try {
		    CatalogAPI capi = designer.getCatalogAPI();
			String displayName = capi.getString(nodeHandle, "DisplayName");
			if (displayName == null || displayName.trim().length() == 0)
				displayName = capi.getString(nodeHandle, "name");

			final String nls = service.getMetaNLSString(displayName);
			Resource resource = new Resource(nls);

			BLNodeInformation[] childNodes = capi.getBLNodeInformations(nodeHandle, username);
			
			if (childNodes != null) {
				for (BLNodeInformation childNode : childNodes) {
				    Resource child = null;
					int nodetype = childNode.getElementType();
					switch (nodetype) {
					case 18: {
						child = buildResourceTree(childNode.getHandle());
						break;
					}
					case 28:
					case 30: {
						child = toResource(childNode);
						break;
					}
					default:
						continue;
					}

					if (child != null)
						resource.addChild(child);
				}
			}
			
			if (!resource.hasChildren()) {
				return null;
			}
			
			return resource;

		} catch (Throwable e) {
			// any failure leaves this node out of the tree
		}
		return null;
	}

	/**
	 * Nodes for which Tools.isFilterableSQLType returns true get no Resource; buildResourceTree
	 * drops the null. Otherwise the resource carries the qualified display name as id, the NLS
	 * display name, the SQL type, the default input format and the handle.
	 */
	private Resource toResource(BLNodeInformation bLNodeInformation) {
		if (Tools.isFilterableSQLType(bLNodeInformation.getSqlType())) {
			return null;
		}

		BLNode bLNode = (BLNode) designer.getCatalogAPI().getObj(bLNodeInformation.getHandle());
		Resource resource = new Resource();
		resource.setId(bLNodeInformation.getQualifiedDisplayName());
		String sessionId = getSessionId();
		String displayName = service.getMetaNLSString(bLNode, bLNode.getDatabase().name.get());
		resource.setDisplayName(displayName);
		resource.setSqlType(bLNodeInformation.getSqlType());
		resource.setInputFormat(getDefaultInputFormat(bLNodeInformation.getSqlType(),sessionId));
		resource.setHandle(bLNodeInformation.getHandle());
		resource.setFormula(bLNodeInformation.isFormula());
		// Element types 28, 29 and 30 map to resource types 1, 2 and 3; any other type leaves the
		// resource type at its default.
		switch (bLNodeInformation.getElementType()) {
		case 28:
			resource.setResourceType(1);
			break;
		case 29:
			resource.setResourceType(2);
			break;
		case 30:
			resource.setResourceType(3);
			break;
		default:
			break;
		}
		return resource;
	}

	/**
	 * Returns rows of six strings: qualified name, display name, SQL type, input format, handle
	 * and a "formula" marker. The array is cached in the_column_list until process clears it. In
	 * the new modes the rows come from collectBlHandles and the catalog. Otherwise they come from
	 * the report set's resource list, with the BL column name used as both name and handle.
	 */
	public String[][] getColumnList() throws Exception {
		
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")) {
			if (the_column_list == null) {
				if (handles == null)
					this.handles = collectBlHandles(null, businessView);

                Vector columnVector = new Vector();
				final int size = handles.size();
                for (int i = 0; i < size; i++) {
                    String handle = (String) handles.get(i);
                    BLNodeInformation bi = designer.getCatalogAPI().getBLNodeInformation(handle);
                    String[] one = new String[6];
                    // A handle with no BLNodeInformation still yields a row. Tracing bi == null
                    // gives {handle, handle, handle, "", handle, ""}.
                    one[0] = bi == null ? handle : bi.getQualifiedDisplayName();
                    one[1] = bi == null ? handle : bi.getDisplayName();
                    one[2] = bi == null ? handle : "" + bi.getSqlType();
                    String retInputForamt = getDefaultInputFormat(bi == null ? 0 : bi.getSqlType(),getSessionId());
                    one[3] = bi == null ? "" : "" + (retInputForamt == null ? "" : retInputForamt);
                    one[4] = handle;
                    one[5] = bi == null ? "" : bi.isFormula() ? "formula" : "";
                    
                    columnVector.add(one);
                }
                
                the_column_list = new String[columnVector.size()][5];

                // Each row is replaced by the six-element array built above, so every row ends up
                // with six entries.
                for(int i = 0; i < columnVector.size(); i++)
                    the_column_list[i] = (String[])columnVector.get(i);
			}

			return the_column_list;
		}
		else
		{
			if(the_column_list == null) 
			{
				ResourceListInfo listInfo = service.ds.getAvailableRscNames(rptSetId, businessView);
				
				// A versioned catalog keeps only the columns listed in visibleColumns. If that
				// list is missing, the result is empty rather than the full column set.
				if(catalogVersioned)
				{
                    if(visibleColumns != null)
                    {
        		        Vector vec = toResourceVector(listInfo);
            		    for(int i = vec.size() - 1; i >= 0; i--)
            		    {
            		        ResourceNameInfo info = (ResourceNameInfo)vec.get(i);
            		        String colName = info == null?"":info.getBlColumnName();
            		        if(DHTMLUtil.indexOf(visibleColumns, colName) == -1)
            		            vec.remove(i);
            		    }
            		    
        			    int size = vec.size();
        			    the_column_list = new String[size][6];
        				for(int i = 0; i < size; i++)
        				{
        					ResourceNameInfo info = (ResourceNameInfo)vec.get(i);
			                the_column_list[i][0] = info == null ? "" : info.getBlColumnName();
			                the_column_list[i][1] = info == null ? "" : info.getBlDisplayName();
			                the_column_list[i][2] = info == null ? "" : ("" + info.getSqlType());
			                String retInputForamt = getDefaultInputFormat(info == null ? 0 : info.getSqlType(),getSessionId());
			                the_column_list[i][3] = info == null ? "" : "" + (retInputForamt == null ? "" : retInputForamt);
			                the_column_list[i][4] = info == null ? "" : info.getBlColumnName();
			                // The formula marker here comes from isBasedOnFormula on the resource
			                // name info, not from BLNodeInformation as in the new-mode branch.
			                the_column_list[i][5] = info == null ? "" : info.isBasedOnFormula() ? "formula" : "";
        				}
                    }
                    else
                        the_column_list = new String[0][5];
				}
				else
				{
				    Vector vec = toResourceVector(listInfo);
    			    int size = vec.size();
    			    the_column_list = new String[size][6];
    				for(int i = 0; i < size; i++)
    				{
    					ResourceNameInfo info = (ResourceNameInfo)vec.get(i);
			            the_column_list[i][0] = info == null ? "" : info.getBlColumnName();
			            the_column_list[i][1] = info == null ? "" : info.getBlDisplayName();
			            the_column_list[i][2] = info == null ? "" : ("" + info.getSqlType());
			            String retInputForamt = getDefaultInputFormat(info == null ? 0 : info.getSqlType(),getSessionId());
			            the_column_list[i][3] = info == null ? "" : "" + (retInputForamt == null ? "" : retInputForamt);
			            the_column_list[i][4] = info == null ? "" : info.getBlColumnName();
			            the_column_list[i][5] = info == null ? "" : info.isBasedOnFormula() ? "formula" : "";
    				}
				}
			}
			
			return the_column_list;
		}
	}
	
	/**
	 * Flattens a resource list into one vector ordered as dimensions, detail infos, then measures,
	 * skipping any null group. listInfo itself must be non-null.
	 */
	private Vector toResourceVector(ResourceListInfo listInfo)
	{
	    Vector vec = new Vector();
	    Vector dimensions = listInfo.getDimensions();
	    if(dimensions != null)
	        vec.addAll(dimensions);
	    
	    Vector detailInfos = listInfo.getDetailInfos();
	    if(detailInfos != null)
	        vec.addAll(detailInfos);
	    
	    Vector measures = listInfo.getMeasures();
	    if(measures != null)
	        vec.addAll(measures);
	    
	    return vec;
	}

	
    //type为节点种类：0 Dimension； 1 Detail；2；Measure；3 parameter；4 specialfield
	private String buildTreeNodes(String parentHand, String url, int type) throws Exception
	{
		String[] couItem = null;
		String nlsCouItem = "";
		String tip = "";
		String contractImg = url +"catalognode"+".gif";
		String expandImg = url;
		String valueType = "";
		
		// Edit and adhoc modes read localized resource names under parentHand from service.ds. The
		// new modes read raw handles from the catalog and look each one up. Exactly one of vec and
		// couItem is filled, depending on this flag.
		boolean needNLS = fromUi.equals(
				"dhtml_edit") || fromUi.equals(
				"dhtml_adhoc");
		ResourceListInfo listInfo = null;
		if(needNLS){
			listInfo = service.ds.getAvailableRscNames(rptSetId, businessView, parentHand);
		}
		
		Vector vec = null;
		// The switch fills the item source plus the category icon, message key and value_type for
		// the requested node kind; an unknown type fills nothing, so the method returns an empty
		// string.
		switch (type) {
		//Dimensions
		case 0: {
			if(needNLS)
				vec = listInfo != null?listInfo.getDimensions():null;
			else
				couItem = APITools.getBLDimensionHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = url +"catalognode"+".gif";
			expandImg = expandImg + "dimension.gif";
			nlsCouItem = "Dimensions";
			valueType = "cubeelement";
		}
			break;
		//Detail Information
		case 1: {
			if(needNLS)
				vec = listInfo != null?listInfo.getDetailInfos():null;
			else
				couItem = APITools.getBLDetailHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = url +"catalognode"+".gif";
			expandImg = expandImg + "detail.gif";
			nlsCouItem = "DetailInformation";
			valueType = "cubeelement";
		}
			break;
		//Measures
		case 2: {
			if(needNLS)
				vec = listInfo != null?listInfo.getMeasures():null;
			else
				couItem = APITools.getBLMeasureHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = url +"catalognode"+".gif";
			expandImg = expandImg + "measure.gif";
			nlsCouItem = "Measures";
			valueType = "cubeelement";
		}
			break;
		//Parameters
		case 3: 
		{
			if(needNLS)
				vec = listInfo != null?listInfo.getParameters():null;
			else
				couItem = APITools.getParameterHandles(designer.getCatalogAPI(), dsParam, parentHand);
			
			contractImg = url +"parameter"+".gif";
			expandImg = expandImg + "parameter.gif";
			nlsCouItem = "Parameters";
			valueType = "parameter";
		}
			break;
		//Special Field
		case 4: {
			if(needNLS)
				vec = listInfo != null?listInfo.getSpecialFiedls():null;
			else
				couItem = APITools.getSpecialFields(designer.getCatalogAPI(), dsParam, parentHand);
			
			contractImg = url +"specialfields"+".gif";
			expandImg = expandImg +"specialfields"+ ".gif";
			nlsCouItem = "SpecialFields";
			valueType = "special";
		}
			break;
		default: {
		}
		}

		StringBuffer result = new StringBuffer();
		
		// Emits a category jTreeNode wrapping one leaf jTreeNode per item, but only when the
		// chosen source has items; otherwise the result is an empty string and the category is
		// absent from the tree.
		if((couItem != null && couItem.length > 0) || (vec != null && vec.size() > 0))
		{
			String sessionId = getSessionId();
			PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(sessionId, rptSetId, service);
			// The category node uses its category icon for both image attributes, and its label
			// comes from getCataNLS with the English key as fallback.
			result.append("\r\n" + "<jTreeNode  contractImg='" + contractImg + "' expandImg='" + contractImg + "' value=\"" +
					DHTMLUtil.toHtmlString(nlsCouItem) + "\" text=\"" + DHTMLUtil.toHtmlString(getCataNLS(nlsCouItem, type,factory)) + 
					"\" tip=\"" + DHTMLUtil.toHtmlString(tip) + "\">");
			// The NLS map and the dynamic display names are put on the service before the loops,
			// because the getMetaNLSString calls inside them resolve labels against that state.
			INLSMap inlsMap = service.getINLSMap(sessionId, rptSetId);
			service.setINLSMap(inlsMap);
			Map QueryInfo = service.getDynamicBVElementDisplayName(sessionId, rptSetId);
			service.setDyBVDisNames(QueryInfo);
			if(needNLS)
			{
				for(int index = 0;index < vec.size();index++)
				{
					ResourceNameInfo info = (ResourceNameInfo)vec.get(index);
					String text = "";//same with value
					String nlsText = "";//used contain text to cred resources
					switch (type) {
					//Dimensions
					case 0: 
					case 1: 
					case 2: {
					    // For dimensions, details and measures, the value is the BL column name
					    // and the label is the NLS form of the BL display name.
					    text = info.getBlColumnName();
					    String nls = info.getBlDisplayName();
						nlsText = service.getMetaNLSString(nls);
					}
					break;
					case 3: 
					{
						text = info.getMappingName();
						String nls = info.getMappingName();
						nlsText = service.getMetaNLSString(nls);
					}
					break;
					case 4: {
						// A special field named "username" (any case) gets a dedicated icon, and
						// its label comes from getUserNameNLS instead of the raw name.
						text = info.getName();
						nlsText = info.getName();
						if(text.equalsIgnoreCase("username"))
						{
							expandImg = url +"username"+".gif";
							nlsText = getUserNameNLS(nlsText, factory);
						}
					}
					break;
				}
				
				// In a versioned catalog, items whose value text is not in visibleColumns are
				// skipped, matching the column filtering in getColumnList.
				if(catalogVersioned)
				if(DHTMLUtil.indexOf(visibleColumns, text) == -1)
				    continue;
				
				// Value, label and tip go through DHTMLUtil.toHtmlString before being placed
				// inside the double-quoted attributes.
				result.append("\r\n" + "<jTreeNode  contractImg='" + expandImg + "' expandImg='" + expandImg + "' value=\"" +
						DHTMLUtil.toHtmlString(text) + "\" text=\"" + DHTMLUtil.toHtmlString(nlsText) + "\" tip=\"" + DHTMLUtil.toHtmlString(tip) + "\">");
				result.append("\r\n<value_type>" + valueType + "</value_type>");
				result.append("\r\n</jTreeNode>");
				}
			}
			else
			{
				for(int index = 0;index < couItem.length;index++)
				{
					BLNodeInformation bLNodeInformation = null;
					String text = "";//same with value
					String nlsText = "";//used contain text to cred resources
					switch (type) {
					//Dimensions
					case 0: 
					case 1: 
					case 2: {
						// New-mode items are handles, so each one is resolved to
						// BLNodeInformation. The qualified display name becomes the value, as in
						// getColumnList's first column.
						bLNodeInformation = designer.getCatalogAPI().getBLNodeInformation(couItem[index]);
						text = bLNodeInformation.getQualifiedDisplayName();
						String nls = bLNodeInformation.getDisplayName();
						nlsText = service.getMetaNLSString(nls);
					}
						break;
					case 3: 
					{
						ParameterInfo paramInfo = designer.getCatalogAPI().getParameterInfo(couItem[index]);
						text = paramInfo.getName();
						String nls = paramInfo.getName();
						nlsText = service.getMetaNLSString(nls);
					}
						break;
					case 4: {
						text = couItem[index];
						nlsText = couItem[index];
						if(text.equalsIgnoreCase("username")){
							expandImg = url +"username"+".gif";
							nlsText = getUserNameNLS(nlsText, factory);
						}
					}
						break;
					}

					result.append("\r\n" + "<jTreeNode  contractImg='" + expandImg + "' expandImg='" + expandImg + "' value=\"" +
							DHTMLUtil.toHtmlString(text) + "\" text=\"" + DHTMLUtil.toHtmlString(nlsText) + "\" tip=\"" + DHTMLUtil.toHtmlString(tip) + "\">");
					result.append("\r\n<value_type>" + valueType + "</value_type>");
					result.append("\r\n</jTreeNode>");
				}
			}
			result.append("\r\n</jTreeNode>");
		}
		return result.toString();
	}
	
    //type为节点种类：0 Dimension； 1 Detail；2；Measure；3 parameter；4 specialfield
	private List buildChildList(String parentHand, int type) throws JRScheduleException
	{
		List<Map> result= new Vector<Map>();
		String[] couItem = null;
		String nlsCouItem = "";
		String icon = "catalognode.gif";
		String contractImg ="";
		String valueType = "";
		
		boolean needNLS = fromUi.equals(
				"dhtml_edit") || fromUi.equals(
				"dhtml_adhoc");
		ResourceListInfo listInfo = null;
		if(needNLS){
			listInfo = service.ds.getAvailableRscNames(rptSetId, businessView, parentHand);
		}
		
		Vector vec = null;
		switch (type) {
		//Dimensions
		case 0: {
			if(needNLS)
				vec = listInfo != null?listInfo.getDimensions():null;
			else
				couItem = APITools.getBLDimensionHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = contractImg + "dimension.gif";
			nlsCouItem = "Dimensions";
			valueType = "cubeelement";
		}
			break;
		//Detail Information
		case 1: {
			if(needNLS)
				vec = listInfo != null?listInfo.getDetailInfos():null;
			else
				couItem = APITools.getBLDetailHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = contractImg + "detail.gif";
			nlsCouItem = "DetailInformation";
			valueType = "cubeelement";
		}
			break;
		//Measures
		case 2: {
			if(needNLS)
				vec = listInfo != null?listInfo.getMeasures():null;
			else
				couItem = APITools.getBLMeasureHandlesByUser(designer.getCatalogAPI(), businessView,parentHand, username);
			
			contractImg = contractImg + "measure.gif";
			nlsCouItem = "Measures";
			valueType = "cubeelement";
		}
			break;
		//Parameters
		case 3: 
		{
			if(needNLS)
				vec = listInfo != null?listInfo.getParameters():null;
			else
				couItem = APITools.getParameterHandles(designer.getCatalogAPI(), dsParam, parentHand);
			
			icon = "parameter"+".gif";
			contractImg = contractImg + "parameter.gif";
			nlsCouItem = "Parameters";
			valueType = "parameter";
		}
			break;
		//Special Field
		case 4: {
			if(needNLS)
				vec = listInfo != null?listInfo.getSpecialFiedls():null;
			else
				couItem = APITools.getSpecialFields(designer.getCatalogAPI(), dsParam, parentHand);
			
			icon = "specialfields"+".gif";
			contractImg = contractImg +"specialfields"+ ".gif";
			nlsCouItem = "SpecialFields";
			valueType = "special";
		}
			break;
		default: {
		}
		}

		// Nothing is added to result when the chosen source is empty, so callers can test list
		// size to decide whether a category exists.
		if((couItem != null && couItem.length > 0) || (vec != null && vec.size() > 0))
		{
			String sessionId = getSessionId();
			PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(sessionId, rptSetId, service);
			
			String text_z = getCataNLS(nlsCouItem, type,factory);
			
			Map map_z = new Hashtable();
			map_z.put("icon",icon);
			map_z.put("text", text_z);
			map_z.put("expand","false");
			
			List children = new Vector();
			map_z.put("children",children);
			
			INLSMap inlsMap = service.getINLSMap(sessionId, rptSetId);
			service.setINLSMap(inlsMap);
			Map QueryInfo = service.getDynamicBVElementDisplayName(sessionId, rptSetId);
			service.setDyBVDisNames(QueryInfo);
			if(needNLS)
			{
				for(int index = 0;index < vec.size();index++)
				{
					ResourceNameInfo info = (ResourceNameInfo)vec.get(index);
					String text = "";//same with value
					String nlsText = "";//used contain text to cred resources
					switch (type) {
					//Dimensions
					case 0: 
					case 1: 
					case 2: {
					    text = info.getBlColumnName();
					    String nls = info.getBlDisplayName();
						nlsText = service.getMetaNLSString(nls);
					}
					break;
					case 3: 
					{
						text = info.getMappingName();
						String nls = info.getMappingName();
						nlsText = service.getMetaNLSString(nls);
					}
					break;
					case 4: {
						text = info.getName();
						nlsText = info.getName();
						if(text.equalsIgnoreCase("username"))
						{
							// Once a "username" special field is seen, contractImg stays set to
							// the username icon for the items that follow in this call.
							contractImg = "username"+".gif";
							nlsText = getUserNameNLS(nlsText, factory);
						}
					}
					break;
				}
				
				if(catalogVersioned)
				if(DHTMLUtil.indexOf(visibleColumns, text) == -1)
				    continue;
				
				Map map = new Hashtable();
				map.put("icon",contractImg);
				map.put("text", nlsText);
				map.put("value", text);
				map.put("value_type", valueType);
				
				children.add(map);
			}
			}
			else
			{
				for(int index = 0;index < couItem.length;index++)
				{
					BLNodeInformation bLNodeInformation = null;
					String text = "";//same with value
					String nlsText = "";//used contain text to cred resources
					switch (type) {
					//Dimensions
					case 0: 
					case 1: 
					case 2: {
						bLNodeInformation = designer.getCatalogAPI().getBLNodeInformation(couItem[index]);
						text = bLNodeInformation.getQualifiedDisplayName();
						String nls = bLNodeInformation.getDisplayName();
						nlsText = service.getMetaNLSString(nls);
					}
						break;
					case 3: 
					{
						ParameterInfo paramInfo = designer.getCatalogAPI().getParameterInfo(couItem[index]);
						text = paramInfo.getName();
						String nls = paramInfo.getName();
						nlsText = service.getMetaNLSString(nls);
					}
						break;
					case 4: {
						text = couItem[index];
						nlsText = couItem[index];
						if(text.equalsIgnoreCase("username")){
							contractImg = "username"+".gif";
							nlsText = getUserNameNLS(nlsText, factory);
						}
					}
						break;
					}

					Map map = new Hashtable();
					map.put("icon",contractImg);
					map.put("text", nlsText);
					map.put("value", text);
					map.put("value_type", valueType);
					
					children.add(map);
				}
			}
	        // Clears the NLS state set on the service before the loops, once all labels have been
	        // resolved.
	        service.clearThreadLocal();
		
			result.add(map_z);
		}
		return result;
	}
	
	/**
	 * 
	 * @param node Cataloag National language keys
	 * @param type The category of the Catalog,the values:
	 * <ul>
	 * <li>0 Dimension</li>
	 * <li>1 Detail</li>
	 * <li>2 Measure</li>
	 * <li>3 parameter</li>
	 * <li>4 specialfield</li>
	 * </ul>
	 * @param factory MessageResourcesFactory Object
	 * @return the localized category label, or the key itself if none is found
	 */
	String getCataNLS(String node,int type,PropertyMessageResourcesFactory factory){
		String text = "";
		//parameters and special field
		if(type == 3 || type == 4)
			text = factory.getMessage("item" + node);
		else
			text = factory.getMessage("lbl" + node);
		// A result starting with "?" is treated the same as a missing message. Example: type 0
		// with node "Dimensions" looks up "lblDimensions", and if that yields "?…" the label is
		// "Dimensions".
		if(text == null || text.startsWith("?"))
			text = node;
		
		return text;
	}
	
	/**
	 * According to the  SpecialField UserName standardization of national
	 * @param nls National Language keys
	 * @param factory MessageResourcesFactory Object
	 * @return National Language expressions
	 */
	String getUserNameNLS(String nls,PropertyMessageResourcesFactory factory){
		// The metadata NLS lookup wins when it returns something different from the key. When it
		// returns null or the key unchanged, the fixed "SpecialField.FieldType.UserName" message
		// is used instead.
		String nlsText = service.getMetaNLSString(nls);
		if(nlsText == null || nlsText.equals(nls))
			nlsText = factory.getMessage("SpecialField.FieldType.UserName");
		
		return nlsText;
	}

	/**
	 * Produces the XML tree document for the client. A top node labelled by message "31012360"
	 * wraps the dimension and detail categories; measures are not requested. The parameter and
	 * special-field categories follow as top-level siblings. When fromUi is none of the four known
	 * modes, only an empty jTree element is returned.
	 */
	public String getResourceTree(String parentHandle, String selected) throws Exception {
		
		String url=service.getDHTMLConfig().getDHTMLSkinImagePath(getSessionId(),rptSetId);
		StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buf.append("\r\n<jTree enableDrag='false' expandLevel='3' resourcePath='" + url + "'>");

		String cubNLS = "";
		String cubeName = "Cube Element";
		PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(getSessionId(), rptSetId, service);
		cubNLS = factory.getMessage("31012360");
		
		if(fromUi.equals("server_new") || fromUi.equals("dhtml_new") || fromUi.equals("dhtml_adhoc") || fromUi.equals("dhtml_edit")) {
			String contractImg =url+"bussdata"+".gif";
			buf.append("\r\n" + "<jTreeNode  contractImg='" + contractImg + "' expandImg='" + 
					contractImg + "' value=\"" + DHTMLUtil.toHtmlString(cubeName) + "\" text=\"" + DHTMLUtil.toHtmlString(cubNLS) + 
					"\" tip=\"" + DHTMLUtil.toHtmlString("") + "\">");
			buf.append(buildTreeNodes(parentHandle, url, 0));
			buf.append(buildTreeNodes(parentHandle, url, 1));
			buf.append("\r\n</jTreeNode>");
			buf.append(buildTreeNodes(parentHandle, url, 3));
			buf.append(buildTreeNodes(parentHandle, url, 4));
		}
		
		buf.append("\r\n</jTree>");
		
		return buf.toString();
	}
	
	/**
	 * Map-based version of getResourceTree. The root map is expanded and hides child expand icons.
	 * The business-data group is added only when the dimension or detail lists produced a
	 * category, and parameter and special-field categories are appended after it.
	 */
	public Map getValidResourceTree(String parentId) throws JRScheduleException
	{
		Map map = new Hashtable();
		map.put("expand", "true");
		map.put("not_show_children_contract_expand_icon", "true");
		
		PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(getSessionId(), rptSetId, service);
		
		String text = factory.getMessage("31012360");
		
		//Get Dimension and detail
		List list = buildChildList(parentId,0);
		list.addAll( buildChildList(parentId, 1));
		List bussList = new Vector();

		if(list.size() > 0)
		{
			Map bussMap = new Hashtable();
			bussMap.put("icon","bussdata.gif");
			bussMap.put("text",text);
			bussMap.put("expand","true");
			bussMap.put("children", list);
			
			bussList.add(bussMap);
		}
		

		//get Parameters
		bussList.addAll( buildChildList(parentId, 3));
		//get Special Field
		bussList.addAll( buildChildList(parentId, 4));
		
		map.put("children", bussList);

		return map;
	}
	
    private boolean isAdhocOrEdit()
    {
        return isEdit() || isAdhoc();
    }
    
    private boolean isEdit()
    {
        return fromUi.equals("dhtml_edit");
    }
    
    private boolean isAdhoc()
    {
        return fromUi.equals("dhtml_adhoc");
    }
	
	/**
	 * In edit and adhoc modes, values come from service.ds and are formatted one by one. The
	 * format object is made once, on the first value, from the SQL type, the default pattern and
	 * the locale. When DataTools returns no format, each value is converted with
	 * parseValueToString instead. No values yields an empty vector. Other modes ask APITools with
	 * the query-info provider in the context and return the first vector, or null when there is
	 * none.
	 */
	public Vector getValueList(String blColumnHandle, int type) throws Exception {
       
	    String formatString = getDefaultInputFormat(type,getSessionId());
	    if(isAdhocOrEdit())
        {
	        List value_list = null;
	        if(isAdhoc())
	            value_list = service.ds.getValueList(rptSetId, businessView, blColumnHandle, true);
	        else if(isEdit())
	            value_list = service.ds.getValueList(rptSetId, rptId, subReportKey, componentName, businessView, blColumnHandle, true);
        	
        	Vector v = new Vector();
        	DbValueFormat dbFormat = null;
        	for(int i = 0;value_list != null && i < value_list.size();i++)
    		{
        		DbValue value = (DbValue)value_list.get(i);
        		// Built lazily on the first value, so an empty value list never creates a format.
        		if(i == 0)
        		    dbFormat = DataTools.makeDbValueFormat(type, formatString, locale);
        		
        		String str = null;
        		if (dbFormat != null) {
        			str = DataTools.format(dbFormat, value, nlsEncoding);
        		} else {
        			str = DataTools.parseValueToString(value, nlsEncoding);
        		}
        		
        		v.add(str);
    		}
        	return v;
        }
    	else 
    	{
    		Properties context = new Properties();
    		context.put("CONNECTIONINFOCONTAINER", queryInfoProvider);
    		Vector<?>[] result = APITools.getValues(designer.getCatalogAPI(), businessView, blColumnHandle, formatString, context, locale);
    		
    		if(result != null && result.length > 0)
    			return result[0];
    	}
    	return null;
	}

	/**
	 * Only the new modes need a connection-info provider, built from the same parameter table the
	 * event carries.
	 */
	private void initQueryInfoProvider(Event event) {
		if (!isAdhocOrEdit()) {
			Hashtable ht = event.getParameters();
			queryInfoProvider =new RuntimeQueryInfoProviderImpl(ht, true);
		}
	}

	/**
	 * Column-row cache shared by both branches of getColumnList; process sets it to null when the
	 * business view changes.
	 */
	private String the_column_list[][];

	/**
	 * Builds one row per filter: display name, HTML-escaped description (null becomes ""), and
	 * name. An entry of neither filter class yields an all-empty row. A null filters array yields
	 * zero rows, and any unknown fromUi yields null. A new array is built on every call, so
	 * callers that loop over it rebuild it each time.
	 */
	private String[][] buildFilterRows() throws Exception {
		if (fromUi.equals(
				"server_new") || 
				fromUi.equals(
				"dhtml_new") || 
				fromUi.equals(
				"dhtml_edit") || 
				fromUi.equals(
				"dhtml_adhoc")) {
		if (filters != null) {
			String[][] rows = new String[filters.length][3];
			for (int i = 0; i < filters.length; i++) {
				Object filter = filters[i];
				String displayName = "";
				String description = "";
				String name = "";
				if(filter != null && filter instanceof IExpressionInfo)
				{
					IExpressionInfo iExpressionInfo = (IExpressionInfo) filter;
					displayName = iExpressionInfo.getDisplayName();
					description = iExpressionInfo.getDescription();
					name = iExpressionInfo.getName();
				}
				else if(filter != null && filter instanceof BLFilterInformation)
				{
					BLFilterInformation blFilterInformation = (BLFilterInformation) filter;
					displayName = blFilterInformation.getDisplayName();
					description = blFilterInformation.getDescription();
					name = blFilterInformation.getName();
				}
				rows[i][0] = displayName;
				if (description == null)
					description = "";
				rows[i][1] = DHTMLUtil.toHtmlString(description);
				rows[i][2] = name;
			}
			return rows;
		} else {
			return new String[0][];
		}
		}			
		return null;
	}

	/**
	 * Falls back to the text after the last '.' of the business view. "a.b.Sales" gives "Sales",
	 * and a value with no dot is returned whole, since lastIndexOf gives -1 and the substring
	 * starts at 0.
	 */
	private String bvDisplayName() {
		if (queryName != null)
			return queryName;

		return businessView.substring(businessView.lastIndexOf('.') + 1);
	}

	public Hashtable toHashtable() throws Exception {
		return toHashtable(null);
	}
	
	/**
	 * Assembles the state the filter JSP renders: scene id, filter rows, selected index, a title
	 * formatted from message "31012354", and the editor's own table. A pending catalog change
	 * replaces any given message with the prompt text and sets messageType. editingFilter must
	 * already exist, since its toHashtable is called unconditionally.
	 */
	public Hashtable toHashtable(String message) throws Exception {
		Hashtable table = new Hashtable();
		String bcName = bvDisplayName();
		table.put("eventid", getId());
		table.put("pre_defined_filters", getUIPreDefinedFilters());
		table.put("selected_pre_defined_filters_index", String.valueOf(selected_pre_defined_filters_index));
		table.put("bcTitle", WebActLogic.getMsgFactory(getSessionId(), rptSetId, service).getMessage("31012354", new String[] { bcName }));
	
		if(catalogChanged)
		{
			message = "The Business Cub '" + bcName + "' has changed since this report was run,would you like to apply the changes now?";
			table.put("messageType", "promptCatalogChange");
		}
		
		if (message != null) {
			table.put("message", message);
			table.put("sceneid", getId());
		}

		table.put("editor", editingFilter.toHashtable());
		return table;
	}
	
	public BCFilterScene(UISceneContainer container, Event event) throws Throwable {
		super(container);
		this.service = DHTMLService.getInstance();
		// The mode decides which branch below initializes the scene; each branch returns or ends
		// the constructor, so exactly one runs.
		fromUi = (String)event.getParameter("frome_ui");
		//Dashboard create the BCFilterScene
		if (fromUi.equals(
				"server_new")) {
			
			this.dsParam = DHTMLUtil.unescape((String) event.getParameter("ds"));
			this.businessView = DHTMLUtil.unescape((String) event.getParameter("bv"));
			this.queryName = (String) event.getParameter("query");

			this.compType = (String)event.getParameter("comp");
			this.newRptSet = (String)event.getParameter("newRptSet");
			this.newWindow = (String)event.getParameter("newWindow");
			this.locale= this.getSaveIN().getBrowserLocale();
			catalog = DHTMLUtil.unescape((String) event.getParameter("jrs.catalog"));
			this.username = (String)event.getParameter("username");
            this.designer = openDesigner(DHTMLUtil.getCatalogName(username, catalog), username, catalog, (String)event.getParameter("jrs.security_file_name"));
			// Index 0 is a placeholder here; selectUserDefined then moves the selection to the
			// final "User Defined" row and creates the editor.
			this.selected_pre_defined_filters_index = 0;//Pre-Defined Filters
			
			filters = designer.getCatalogAPI().getBLFilterInfos(businessView);
			selectUserDefined();
            initQueryInfoProvider(event);
			return;
		}
		//DHTML Report create the BCFilterScene		
		if (fromUi.equals(
				"dhtml_new")) {
			
			this.dsParam = DHTMLUtil.unescape((String) event.getParameter("ds"));
            this.compType = (String)event.getParameter("comp");
			this.newRptSet = (String)event.getParameter("newRptSet");
			this.newWindow = (String)event.getParameter("newWindow");
			String bv = DHTMLUtil.unescape((String) event.getParameter("bv"));
			this.username = (String)event.getParameter("username");
			this.businessView = bv;
			this.queryName = (String) event.getParameter("query");
			
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
			locale = rptSet.getEngineLocale();
			String resName = service.getCatalogName(rptSet.getRptSetId());
			catalog = rptSet.getCatalogName();
            this.designer = openDesigner(resName, username, catalog, (String)event.getParameter("jrs.security_file_name"));
			this.selected_pre_defined_filters_index = 0;//Pre-Defined Filters
			filters = designer.getCatalogAPI().getBLFilterInfos(businessView);
			selectUserDefined();
			// Catalog name and version are written into the event's parameter table before
			// initQueryInfoProvider, which builds the provider from that same table.
			event.getParameters().put("jrs.catalog", rptSet.catName);
			event.getParameters().put("jrs.cat_version", Integer.toString(rptSet.catVersion));
            initQueryInfoProvider(event);
			return;
		}
		//DHTML Report -- Parameter create the BCFilterScene
		if (fromUi.equals(
				"dhtml_edit")) {

			DHTMLSession session = (DHTMLSession) event.getParameter("session");
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
			DHTMLRptSheet rptSheet = (DHTMLRptSheet) event.getParameter("rptsheet");	
			locale = rptSet.getEngineLocale();
			nlsEncoding = rptSheet.encoding;

			this.appliedFilterName = null;
			this.componentName = (String)event.getParameter("component");
			this.query = (String)event.getParameter("query");
			// In edit mode the unescaped query string doubles as the business view key.
			if(this.query != null) {
	            this.query = DHTMLUtil.unescape(this.query);
	            this.businessView = this.query;
	        }
			this.dsId = (String)event.getParameter("dsid");
			// A dsid is converted into a sub-report key through the report sheet. Otherwise the
			// explicit "subReportKey" parameter is used, with an empty string treated as no key.
			if(this.dsId != null)
				subReportKey = DToolkit.getSubReportKey(rptSheet, dsId);
			else
			{
				String subKey = (String)event.getParameter("subReportKey");
				if(subKey != null && !subKey.equals(""))
				    this.subReportKey = subKey;
				else
    				this.subReportKey = null;	
			}
			this.rptSetId = rptSet.getRptSetId();
			this.rptId = rptSheet.getRptId();
			this.catalog = rptSet.getCatalogName();
			// Versioning applies only to rsd-backed sets that are not refreshed in full; see
			// catalogVersioned.
			catalogVersioned = rptSet.isRsdFile() && !rptSet.isRefreshAll();
			//Get all valued columnName
			if(catalogVersioned)
			{
                String dsName = service.ds.getDataSetName(this.rptSetId, this.rptId, this.subReportKey, this.componentName);
                if(dsName != null)
    			    visibleColumns = service.ds.getAllAvailableBLColNamesForRsd(this.rptSetId, this.rptId, this.subReportKey, dsName);
			}

			// The filter already applied to this component. When the catalog is versioned it is
			// renamed "User Defined", so the lookup below restores it as the user-defined
			// expression.
			IExpressionInfo iExpressionInfo = service.ds.getPreFilter(this.rptSetId, this.rptId, this.componentName, this.subReportKey);
			if(iExpressionInfo != null)
			{
				if(catalogVersioned)
				{
					//If the catalog is versioned,pre-defined statement can have only one
					//that is "User Defined"
					iExpressionInfo.setName("User Defined");
				}
				this.appliedFilterName = iExpressionInfo.getName();
				this.preFilterInfo = iExpressionInfo;
			}
			// A versioned catalog leaves filters null, so buildFilterRows gives zero rows and
			// "User Defined" is the only choice, at index 0.
			if(!catalogVersioned)
				this.filters = this.service.ds.getAllPreFilterInfo(this.rptSetId, businessView);
			this.selected_pre_defined_filters_index = 0;//Pre-Defined Filters
			
			if(appliedFilterName != null)
			{
			    if(appliedFilterName.equals("User Defined"))
			    {
			        // Restores a saved user-defined filter by selecting the last row and keeping
			        // its expression as the committed user-defined one.
			        selected_pre_defined_filters_index = getUIPreDefinedFilters().length - 1;
			        finishUserDefinedFilter = iExpressionInfo.getIExp();
			    }
			    else
			    {
	                // Finds the row whose name matches the applied filter. If the catalog's
	                // current expression text differs from the saved one, catalogChanged is set.
	                // With duplicate names the last match wins the selection.
	                for(int i = 0; buildFilterRows() != null && i < buildFilterRows().length; i++) {
	                    String[] filterInfo = buildFilterRows()[i];
	                    if(filterInfo[2].equals(appliedFilterName)) {
	                        IExpression oldExpression = iExpressionInfo.getIExp();
	                        IExpression newExpression =  (filters[i] instanceof IExpressionInfo)?((IExpressionInfo)filters[i]).getIExp():((BLFilterInformation)filters[i]).getIExpression();
	                        if(!oldExpression.toExpString().equals(newExpression.toExpString()))
	                            catalogChanged = true;
	                            
	                        selected_pre_defined_filters_index = i;
	                    }
	                 }   
				}
			  // Creates the editor for whichever row was selected above.
			  applySelection(this.selected_pre_defined_filters_index);
			}
			else 
                selectUserDefined();
			
			if(catalogVersioned)
			{
			}
			
			return;
		}
		//Adhoc Report Scene
		if (fromUi.equals(
				"dhtml_adhoc")) {
			DHTMLSession session = (DHTMLSession) event.getParameter("session");
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
			DHTMLRptSheet rptSheet = (DHTMLRptSheet) event.getParameter("rptsheet");
			locale = rptSet.getEngineLocale();
			this.selected_pre_defined_filters_index = 0;//Pre-Defined Filters
			this.query = (String)event.getParameter("query");
			this.query = DHTMLUtil.unescape(this.query);
			this.businessView = this.query;
			this.compType = (String)event.getParameter("comp");
			this.dsId = (String)event.getParameter("dsid");
			if(this.dsId != null)
				subReportKey = DToolkit.getSubReportKey(rptSheet, dsId);
			else
			{
				String subKey = (String)event.getParameter("subReportKey");
				if(subKey != null && !subKey.equals(""))
				    this.subReportKey = subKey;
				else
    				this.subReportKey = null;
			}
				
			this.rptSetId = rptSet.getRptSetId();
			this.rptId = rptSheet.getRptId();
			this.catalog = rptSet.getCatalogName();
			this.filters = this.service.ds.getAllPreFilterInfo(rptSetId,businessView);
			// Adhoc mode starts on "User Defined", and switches only if the previous wizard step
			// stored a filter for this same business view.
			this.selected_pre_defined_filters_index = getUIPreDefinedFilters().length - 1;			
            DataContainerWizardInformation w = rptSet.getPreviousWizardInfomation();
			if(w!= null && w.getBcName().equals(getBV()))
			{
				IExpressionInfo lIExpressionInfo = w.getiExpressionInfo();
				if(lIExpressionInfo != null)
				{
					this.appliedFilterName = lIExpressionInfo.getName();
					this.preFilterInfo = lIExpressionInfo;
			
	                if(appliedFilterName.equals("User Defined"))
	                {
	                    selected_pre_defined_filters_index = getUIPreDefinedFilters().length - 1;
	                    finishUserDefinedFilter = lIExpressionInfo.getIExp();
	                }
	                else 
	                {
	                    for(int i = 0; buildFilterRows() != null && i < buildFilterRows().length; i++) {
	                        String[] filterInfo = buildFilterRows()[i];
	                        if(filterInfo[2].equals(appliedFilterName)) {
	                            IExpression oldExpression = lIExpressionInfo.getIExp();
	                            IExpression newExpression =  (filters[i] instanceof IExpressionInfo)?((IExpressionInfo)filters[i]).getIExp():((BLFilterInformation)filters[i]).getIExpression();
	                            if(!oldExpression.toExpString().equals(newExpression.toExpString()))
	                                catalogChanged = true;

	                            selected_pre_defined_filters_index = i;
	                        }
	                     }   
	                }
				}
			}
            applySelection(this.selected_pre_defined_filters_index);
		}
	}

	/**
	 * The synthetic last row of the filter table. Its name column, "User Defined", is the string
	 * every selection check compares against.
	 */
	String[] userDefined = { "User Defined", "", "User Defined" };

	int selected_pre_defined_filters_index;
	/**
	 * editingFilter is the editor currently shown. tempUserDefinedFilter keeps the user-defined
	 * editor alive while a read-only predefined filter is displayed, so switching back restores
	 * the user's edits. finishUserDefinedFilter holds the expression committed through
	 * setFinishedPreDefined.
	 */
	BCPreDefinedFilterScene editingFilter;
	IExpression finishUserDefinedFilter;
	BCPreDefinedFilterScene tempUserDefinedFilter;

	/**
	 * Appends the "User Defined" row after the predefined rows. Two filters give three rows, with
	 * "User Defined" at index 2. If buildFilterRows returns null, the table holds only that row.
	 */
	public String[][] getUIPreDefinedFilters() throws Exception {
		int length = 0;
		if(buildFilterRows() != null)
			length = buildFilterRows().length;
		String[][] result = new String[length + 1][3];
		
		for (int i = 0; buildFilterRows() != null && i < buildFilterRows().length; i++) {
			result[i] = buildFilterRows()[i];
		}

		result[length] = userDefined;
		return result;
	}

	public void update() {
	}

	public Hashtable process(Event event) throws Throwable {
		String eventType = (String) event.getParameter("event_type");
		// Reactivation with a possibly different data source or view. The later checks for
		// selection, edit and type events are skipped whenever this block returns.
		if (eventType != null && eventType.equals("activate_bcfilter")) {
			fromUi = (String)event.getParameter("frome_ui");
			if (fromUi.equals(
					"server_new") || fromUi.equals(
					"dhtml_new")) {
				final String ds = DHTMLUtil.unescape((String) event.getParameter("ds"));
				final String bv = DHTMLUtil.unescape((String) event.getParameter("bv"));
									
				//The Data Source has not changed
				if (businessView.equals(bv) && ds.equals(dsParam)) 
						return null;
				
				this.queryName = (String) event.getParameter("query");
				if (fromUi.equals(
						"server_new")) {
					final String catalog = (String) event.getParameter("jrs.catalog");
					String cName = DHTMLUtil.getCatalogName(username, catalog);
	
					// The old designer is exited before a new one is opened for the newly chosen
					// catalog.
					if (designer != null) {
						designer.exit();
					}
	
					designer = openDesigner(cName, username, catalog, (String)event.getParameter("jrs.security_file_name"));
				} else 
				{
					DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
				    // For dhtml_new the catalog file name comes from the report set's universe,
				    // not from the jrs.catalog parameter.
				    String cName = DHTMLService.getInstance().ds.getUniverse(rptSet.getRptSetId(), null, null).getFullFileName();
					if (designer != null) {
						designer.exit();
					}
	
					designer = openDesigner(cName, username, rptSet.getCatalogName(), (String)event.getParameter("jrs.security_file_name"));
				}
				
				this.businessView = bv;
				this.dsParam = ds;
				this.filters = designer.getCatalogAPI().getBLFilterInfos(businessView);
                // Cached handles and column rows belong to the old view, so they are cleared
                // before the tree and editor are rebuilt.
                this.handles = null;
                this.the_column_list = null;

				
				selected_pre_defined_filters_index = 0;
				finishUserDefinedFilter = null;
	
				// The old editor is destroyed and the saved user-defined editor dropped, because
				// both refer to the previous view's columns.
				if (editingFilter != null) {
					editingFilter.destroy();
					editingFilter = null;
				}
				
				if(tempUserDefinedFilter != null)
				{
					tempUserDefinedFilter = null;
				}
				
				columnTree = buildColumnTree();
				selectUserDefined();
				
				return replaceUIScene(event);
			}
			else if(fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc"))
			{
				String query = (String)event.getParameter("query");
				if(query != null)
					query = DHTMLUtil.unescape(query);
				// In edit and adhoc modes a different query builds a fresh scene from the event,
				// and that scene's UI replaces this one.
				if(this.getBV().equals(query))
				{
					return null;
				}
				else
				{
					BCFilterScene scene = new BCFilterScene(this.getSaveIN(), event);
					
					return scene.replaceUIScene(event);
				}
			}
		}

		String new_selected_pre_defined_filters_index = (String) event.getParameter("selected_pre_defined_filters_index");

		if (new_selected_pre_defined_filters_index != null) {
			// applySelection returns a table only when the chosen filter turned out to be
			// disabled; in that case the table already carries the message and replacement target.
			Hashtable table = applySelection(Integer.parseInt(new_selected_pre_defined_filters_index));		
			
			if(table != null)
			    return table;
			return replaceUIScene(event);
		}

		String edit_condition = (String) event.getParameter("edit_condition");

		// Starts editing from the selected filter. A new editable editor is seeded with that
		// filter's expression, the selection moves to "User Defined", and the editor is kept as
		// the user-defined one.
		if (edit_condition != null) {
			Hashtable table = new Hashtable();
			String name = getSelectedPreDefinedNameByUser();
			
			if (editingFilter != null)
				editingFilter.destroy();
					
			columnTree = buildColumnTree();
	        
			editingFilter = new BCPreDefinedFilterScene(this, getSaveIN(), getColumnList(), getIExpressionByName(name));
			
			selected_pre_defined_filters_index = getUIPreDefinedFilters().length-1;
			//Describe
			IExpressionInfo info = getIExpressionInfo();
			String description = info != null?info.getDescription():"";
			editingFilter.setDescribe(description);
			if(true)
				tempUserDefinedFilter = editingFilter;
			return replaceUIScene(event);
		}

		String type = (String) event.getParameter("type");

		if (type != null) {
			if (type.equals("onNextShow")) {
				
				DHTMLSession dhtmlSession  =  (DHTMLSession)event.getParameter("session");
				// Boolean.valueOf is true only for "true" in any case, so a value of "true" turns
				// the repeat prompt off.
				dhtmlSession.setBCFilterPromptAgain(!Boolean.valueOf((String)event.getParameter("value")))	;
			} else if (type.equals("cancel")) {
				// Cancel and onEditOK both destroy the scene and send the client to the
				// window-closing page.
				Hashtable table = new Hashtable();
				destroy();
				table.put("targeturi", "scene/widget/closewindow.jsp");
				return table;
			} else if(type.equals("onEditOK"))
			{
				Hashtable table = new Hashtable();
				destroy();
				table.put("targeturi", "scene/widget/closewindow.jsp");
				return table;
			}
			else if(type.equals("applyWithCatalog"))
			{
				// Declining the catalog change puts the filter saved with the report back at the
				// selected index, in place of the catalog's current version.
				this.catalogChanged = false;
				boolean applyChanged = ((String)event.getParameter("value")).equals("true");
				if(!applyChanged)
				{
					filters[selected_pre_defined_filters_index] = preFilterInfo;
				}
			}
			else if(type.equals("checkWholeAvailable"))
			{
				// Delegated to the current editor's own editor, so editingFilter must exist.
				return this.editingFilter.getEditor().process(event);
			}
		}

		return null;	
	}
	
	private void selectUserDefined() throws Throwable {
    
	    applySelection(getUIPreDefinedFilters().length - 1);
	}
	
	/**
	 * Switches the selection and rebuilds the editor. When leaving "User Defined" for a predefined
	 * row, the current editor is kept as tempUserDefinedFilter instead of destroyed; any other
	 * editor is destroyed unless it is that saved one. Example with two filters (rows 0–2): from
	 * index 2 to 0 the editor is saved and a read-only editor is built for filter 0; from 0 back
	 * to 2 the saved editor is re-registered and made editable. Returns a message table only when
	 * the selected filter is disabled.
	 */
	private Hashtable applySelection(int selectedIndex) throws Throwable 
	{
	    boolean oldIsUserDefined = false;
	    boolean newIsUserDefined = false;
	    //Apply the UserDefined(from Other to UserDefined;from other selection to other selection)
        if(selectedIndex == getUIPreDefinedFilters().length -1) 
        {
            newIsUserDefined = true;
        }
        
	    // The old index is compared against the user-defined row before it is overwritten on the
	    // next line; the order matters.
	    if(selected_pre_defined_filters_index == getUIPreDefinedFilters().length - 1 && !newIsUserDefined) 
	    {
	        oldIsUserDefined = true;
	    }
	    
        selected_pre_defined_filters_index = selectedIndex;   
        String name = getSelectedPreDefinedNameByUser();
		if (editingFilter != null) {
            if(oldIsUserDefined)
                tempUserDefinedFilter = editingFilter;
            else
            {
                if(tempUserDefinedFilter == null || tempUserDefinedFilter != editingFilter) 
                    editingFilter.destroy();
            }
		}
		
		// Runs before any new editor is built; on failure it has already reselected "User Defined"
		// and built that editor.
		Hashtable table = checkDisabledFilter();
		if(table != null)
		    return table;
			
		if(newIsUserDefined && tempUserDefinedFilter != null){
			editingFilter = tempUserDefinedFilter;
			this.getSaveIN().register(editingFilter);
		}
		else{
			editingFilter = new BCPreDefinedFilterScene(this, getSaveIN(), getColumnList(), getIExpressionByName(name));
		}
		//Describe
		IExpressionInfo info = null;
		try{
			info = getIExpressionInfo();
		}catch(ConditionException ce){
			//do nothing,already check whether the filter is disabled
		}
		String description = info != null?info.getDescription():"";
		//Describe
		editingFilter.setDescribe(description);
		// Predefined filters are shown read-only; only the "User Defined" row can be edited.
		if(selected_pre_defined_filters_index != getUIPreDefinedFilters().length - 1)
			editingFilter.setReadOnly(true);
		else
			editingFilter.setReadOnly(false);
			
		return null;
	}
	
	/**
	 * Resolves the selected filter's expression only to see whether it throws a
	 * ConditionException. If it does, that filter is removed, the selection moves to "User
	 * Defined", and a replace table is returned with each condition message appended after a
	 * literal backslash-n sequence. Other throwables propagate to the caller.
	 */
	private Hashtable checkDisabledFilter() throws Throwable
	{
		String name = getSelectedPreDefinedNameByUser();
		Object action = null;
        //Check whether the expression canbe use
        try{
            IExpression buffer = getIExpressionByName(name);
        }catch(ConditionException ce){
            removeFilter(name);
            selectUserDefined();
            String message = name + " is disabled, it will be removed.";
            for(int i = 0; ce.getMessages() != null && i < ce.getMessages().length; i++) {
                message += "\\n"+ce.getMessages()[i];
            }
            
            return replaceWithMessage(message);
            

        }   
        
        return null;
	}
	
	/**
	 * Rebuilds filters without any entry of that name, keeping the order of the rest; a null array
	 * becomes an empty one.
	 */
	private void removeFilter(String name){
		Vector tempFilters = new Vector();
		for (int i = 0; filters != null && i < filters.length; i++) {
			 Object buffer = filters[i];
			String bufferName = (buffer instanceof IExpressionInfo)?((IExpressionInfo)buffer).getName():((BLFilterInformation)buffer).getName();
			if (!bufferName.equals(name))
				tempFilters.add(buffer);
		}

		filters = tempFilters.toArray(new Object[tempFilters.size()]);
	}

    /**
     * For "User Defined" it returns a new BLFilterInformation wrapping the live editor's current
     * expression, so editingFilter must exist. Otherwise it returns the first filter with the
     * selected name, or null.
     */
    private Object findSelectedFilter() throws Exception {
        {
        	String name = getSelectedPreDefinedNameByUser();
        	if (name == null || name.equals(""))
        		return null;
        	
        	if(name.equals("User Defined"))
        	{
        		BLFilterInformation blfilterInfo = new BLFilterInformation();
        		blfilterInfo.setName("User Defined");
        		blfilterInfo.setDisplayName("User Defined");
        		blfilterInfo.setDescription("");
        		blfilterInfo.setIExpression(editingFilter.toIExpression());
        		return blfilterInfo; 
        	}
        	
        	if (name.equals("User Defined"))
        		return null;
        	
        	if (fromUi.equals(
					"server_new") || 
					fromUi.equals(
					"dhtml_new") || 
					fromUi.equals(
					"dhtml_adhoc") || 
					fromUi.equals("dhtml_edit")) 
        	{
	
				for (int i = 0; filters != null && i < filters.length; i++) {
					 Object target = filters[i];
					String bufferName = (target instanceof IExpressionInfo)?((IExpressionInfo)target).getName():((BLFilterInformation)target).getName();
					if (bufferName.equals(name)){
						return filters[i];
					}
				}
        	}
    
        	return null;
        }
    }
    
    public Object getBCFilterInfo() throws Exception
    {
    	return findSelectedFilter();
    }

	/**
	 * For "User Defined" it returns the committed expression, or null when none is committed.
	 * Otherwise it returns the expression of the first filter with that name. If that filter
	 * carries a stored exception, the exception is thrown instead, which is how
	 * checkDisabledFilter detects disabled filters.
	 */
	public IExpression getIExpressionByName(String name) throws Throwable {
		if (name == null || name.equals(""))
			return null;

		if (name.equals("User Defined") && finishUserDefinedFilter != null) {
			return finishUserDefinedFilter;
		}

		if (name.equals("User Defined"))
			return null;

		if (fromUi.equals("server_new") ||
				fromUi.equals("dhtml_new") || 
				fromUi.equals("dhtml_edit") || 
				fromUi.equals("dhtml_adhoc")) {
			for (int i = 0; filters != null && i < filters.length; i++) {
				 Object buffer = filters[i];
				String bufferName = (buffer instanceof IExpressionInfo)?((IExpressionInfo)buffer).getName():((BLFilterInformation)buffer).getName();
				if (bufferName.equals(name)) {
					 Object currentFilter = null;
					 Object targetObject = null;
					 IExpression target = buffer instanceof IExpressionInfo?
							 ((IExpressionInfo) buffer).getIExp():((BLFilterInformation) buffer).getIExpression();
					Throwable e = buffer instanceof IExpressionInfo?
				    		((IExpressionInfo) buffer).getException():((BLFilterInformation) buffer).getException(); 
					if (e != null) {
						throw e;
					}

					return target;
				}
			}

			return null;
		} else if (fromUi.equals("dhtml_edit")) {
			return null;
		} else if (fromUi.equals("dhtml_adhoc")) {
			return null;
		}
		
		return null;
	}

	/**
	 * Full render of the scene; replaceUIScene differs only in the target JSP used for partial
	 * replacement.
	 */
	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable table = toHashtable();
		table.put("targeturi", "scene/bcfilter/ui/filter.jsp");

		return table;
	}

	/**
	 * Column 2 of the selected row is the filter name. The index must lie within the current row
	 * count, or the array access throws.
	 */
	public String getSelectedPreDefinedNameByUser() throws Exception {
		return getUIPreDefinedFilters()[selected_pre_defined_filters_index][2];
	}

	/**
	 * For "User Defined" the result holds a name and an expression only if an expression was
	 * committed. For a predefined filter only its name is returned.
	 */
	public Hashtable getResult() throws Exception {
		Hashtable result = new Hashtable();

		if (!getSelectedPreDefinedNameByUser().equals(""))
			if (getSelectedPreDefinedNameByUser().equals("User Defined")) {
				IExpression express = finishUserDefinedFilter;

				if (express != null) {
					result.put("filterName", "User Defined");
					result.put("express", express);
				}
			} else {
				result.put("filterName", getSelectedPreDefinedNameByUser());
			}

		return result;
	}

	/**
	 * The saved user-defined editor is destroyed separately only when it is a different object
	 * from editingFilter, so a shared editor is destroyed once.
	 */
	public void myDestroy() {
		if (designer != null)
			designer.exit();
		
		filters = null;
		if (editingFilter != null) {
		    if(tempUserDefinedFilter != null && tempUserDefinedFilter != editingFilter) {
	            tempUserDefinedFilter.destroy();
	            tempUserDefinedFilter = null;
		    }
			editingFilter.destroy();
			editingFilter = null;
		}
		
		if (finishUserDefinedFilter != null)
			finishUserDefinedFilter = null;
	}

	/**
	 * Records the expression committed by the editor and selects the user-defined row, so
	 * getResult and getIExpressionByName return it.
	 */
	public void setFinishedPreDefined(IExpression iexpression) throws Exception
	{
		if (finishUserDefinedFilter != null)
			finishUserDefinedFilter = null;
		finishUserDefinedFilter = iexpression;
		selected_pre_defined_filters_index = getUIPreDefinedFilters().length - 1;
	}
	
	/**
	 * The new modes build the factory from the catalog and data source; edit and adhoc modes get
	 * it from the report set's data service.
	 */
	public IExpressionFactory getIExpressionFactory() throws Exception{
		IExpressionFactory factory = null;
		if (!fromUi.equals(
				"dhtml_adhoc") && 
				!fromUi.equals(
				"dhtml_edit")) {
			factory = APITools.getIExpressionFactory(designer.getCatalogAPI(), dsParam, businessView);
		} else {
			factory = service.ds.getIExpFactory(rptSetId, businessView);
		}
		
		return factory;
	}
	
	/**
	 * Copies the selected filter's name, description, display name and expression into a new
	 * IExpressionInfo, whichever filter class it came from. Returns null when nothing is selected.
	 */
	public IExpressionInfo getIExpressionInfo() throws Exception {
		Object listInfo = getBCFilterInfo();
		if(listInfo instanceof IExpressionInfo)
		{
	        IExpressionInfo filterInfo = (IExpressionInfo) getBCFilterInfo();
	        if (filterInfo != null) {
	            IExpressionInfo result = new IExpressionInfo(filterInfo.getName());
	            result.setDescription(filterInfo.getDescription());
	            result.setDisplayName(filterInfo.getDisplayName());
	            result.setIExp(filterInfo.getIExp());
	            return result;
	        }
		}
		else if(listInfo instanceof BLFilterInformation)
		{
	        BLFilterInformation filterInfo = (BLFilterInformation) getBCFilterInfo();
	        if (filterInfo != null) {
	            IExpressionInfo result = new IExpressionInfo(filterInfo.getName());
	            result.setDescription(filterInfo.getDescription());
	            result.setDisplayName(filterInfo.getDisplayName());
	            result.setIExp(filterInfo.getIExpression());
	            return result;
	        }
		}

        return null;
	}
	
	public String getBV() {
	    return businessView;
	}
	
	public Hashtable replaceUIScene(Event event) throws Exception
	{
		Hashtable table = toHashtable();
		table.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return table;
	}
	private Hashtable replaceWithMessage(String message) throws Exception
	{
		Hashtable table = toHashtable(message);
		table.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return table;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public DHTMLService getService() {
		return service;
	}

	public Locale getLocale() {
		return locale;
	}
	
    /**
     * Gets the designer registered for the catalog name from DHTMLService. A security provider is
     * installed only when a provider name is given; if that fails, the error is logged and the
     * designer is returned without one.
     */
    private Designer openDesigner(String catalogName, String username, String catalog, String securityProviderName)
    {
        final Designer d = DHTMLService.getDesigner(catalogName);
        CatalogAPI catalogAPI = d.getCatalogAPI();
        if(securityProviderName != null && securityProviderName.length() > 0)
        {
            try
            {
                catalogAPI.setSecurityProvider(BVUtils.makeSecurityProvider(username, catalog, securityProviderName));
            }
            catch(Exception e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
            }
        }
        return d;
    }
    
    /**
     * Maps a typed filter value through the column's NLS data mapping. Blank input comes back
     * unchanged. Edit and adhoc modes resolve the column in the report's universe when the report
     * set enables NLS; other modes resolve it in the designer's catalog when NLS is dynamic. If no
     * node is found, the input is returned as typed.
     */
    public String getInputValueByNLSDataMapping(Condition condition, String inputValue)
    {
        if(inputValue == null || inputValue.trim().length() == 0)
            return inputValue;
        
        boolean aoe = isAdhocOrEdit();
        
        String sid = getSessionId();
        String colHandle = condition.getColumnBLHandle();
        BLNode blNode = null;
        JetUUniverse universe = null;
        Locale level = locale;
        
        String inputV = inputValue;
        DHTMLRptSet set = service.getDHTMLRptSet(sid, rptSetId);
        if(aoe)
        {
            if(set.enableNLS)
            {
                try{
                    universe = service.ds.getUniverse(rptSetId, rptId, subReportKey);
                }catch(JRScheduleException jrse){
                    if (JDLog.isError(2))
                        JDLog.error(2, jrse);
                    return inputV;
                }
                
                blNode = findBlNode(universe, colHandle);
            }
        }
        else
        {
            DHTMLSession session = service.getDHTMLSession(sid);
            // Dynamic NLS comes from the report set when it exists and enables NLS, and otherwise
            // from the session's NLS model; without a report set the locale also comes from the
            // session.
            boolean isDyn = (set != null && set.enableNLS) || session.NLSApplyParam.getNLSModel() == 1;
            
            if(isDyn)
            {
                if(set == null)
                    level = session.NLSApplyParam.getLocale();
                
                MultipliedCatalogAPI api = (MultipliedCatalogAPI)designer.getCatalogAPI();
                universe = api.getCatalog();
                blNode = findBlNodeByHandle(api, colHandle);
                // If the handle is not a catalog object, the node is looked up by data source and
                // BL name taken from the view's query info.
                if(blNode == null)
                {
                    BLNode bv = (BLNode)api.getObj(businessView);
                    if(bv != null)
                    {
                        final QueryInfo info = ResourceTool.getQueryInfo(bv.getUbv());
                        blNode = DataKit.getBLNode(universe, info.getDatasourceName(), info.getBLName(), colHandle);
                    }
                }
            }
        }
        
        if(blNode != null)
            inputV = NLSKit.getColumnRealInputValue(inputValue, blNode, universe, level);
        
        return inputV;
    }
    
    /**
     * Adhoc mode finds the column through the business view's data source info. Edit mode finds it
     * in the business scope of the data container named componentName. Any other mode returns
     * null.
     */
    private BLNode findBlNode(JetUUniverse universe, String colHandle)
    {
        BLNode blNode = null;
        if(isAdhoc())
        {
            IDataSourceInfo dsInfo = DataKit.getDataSourceInfo(universe, businessView);
            blNode = DataKit.getBLNode(universe, dsInfo.getDataSourceName(), dsInfo.getBLName(), colHandle);
        }else if(isEdit())
        {
            IDataContainer dc = (IDataContainer)service.ds.getReportSetById(rptSetId).nameToObject(componentName);
            blNode = DataKit.getBLNode(DataKit.buildBusinessScope(universe, dc), colHandle);
        }
        
        return blNode;
    }
    
    private BLNode findBlNodeByHandle(MultipliedCatalogAPI api, String colHandle)
    {
        return (BLNode)api.getObj(colHandle);
    }

	/**
	 * Localizes one catalog label for the node at handle, using the same node lookup as
	 * getInputValueByNLSDataMapping. A one-element donor list is sent to NLSKit and the first
	 * result is used. Empty input, a missing node or an empty result all return the input
	 * unchanged.
	 */
	public String getNLSValue(String nls4nodeName, String handle)
	{
		String bufferNlsValue = nls4nodeName;
		if (nls4nodeName == null || nls4nodeName.length() == 0)
		    return bufferNlsValue;
		String sid = getSessionId();
		JetUUniverse universe = null;
		BLNode blNode = null;
		int nlsType = 0;
		Locale level = locale;
		boolean isAOE = isAdhocOrEdit();
		DHTMLRptSet dhtmlRptSet = service.getDHTMLRptSet(sid, rptSetId);
		if(isAOE)
		{
			if(dhtmlRptSet.enableNLS)
			{
				try{
					universe = service.ds.getUniverse(rptSetId, rptId, subReportKey);
				}catch(JRScheduleException jrse){
					return bufferNlsValue;
				}
				
				blNode = findBlNode(universe, handle);
			}
		}
		else
		{
			boolean isDyn = false;
			// Unlike getInputValueByNLSDataMapping, an existing report set decides alone here; the
			// session's NLS model and locale are read only when there is no report set.
			if(dhtmlRptSet != null)
				isDyn = dhtmlRptSet.enableNLS;
			else
			{
				DHTMLSession session = service.getDHTMLSession(sid);
				isDyn = session.NLSApplyParam.getNLSModel() == 1;
				level = session.NLSApplyParam.getLocale();
			}
			if(isDyn)
			{
				MultipliedCatalogAPI api = (MultipliedCatalogAPI)designer.getCatalogAPI();
				universe = api.getCatalog();
				blNode = (BLNode)api.getObj(handle);
				if(blNode == null)
				{
					BLNode bv = (BLNode)api.getObj(businessView);
					if(bv != null){
						final QueryInfo info = ResourceTool.getQueryInfo(bv.getUbv());
						blNode = DataKit.getBLNode(universe, info.getDatasourceName(), info.getBLName(), handle);
					}
				}
			}
		}
			
		if(blNode != null && universe != null)
		{
			List donors = new ArrayList();
			donors.add(nls4nodeName);

			List result = NLSKit.getCatalogLevelNLSValues(universe, blNode, level, donors);
			if(result != null && result.size() > 0)
				bufferNlsValue = (String) result.get(0);
				
		}
		
		return bufferNlsValue;
	}
}
