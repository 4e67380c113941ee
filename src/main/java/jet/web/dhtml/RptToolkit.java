/*
 * Static helpers behind the DHTML report viewer. They classify report components, walk the report
 * tree for components eligible for sorting, filtering and Top N, and read or rebuild a component's
 * sort and filter state through DesignService. Classification starts in getComponentType, which
 * maps an object to an integer code. matchComponentType then checks that code against a list of
 * type names, and the tree walkers use the result to collect instance names. Filter state is read
 * by building a BSFilterEditor over the component's current IExpression and destroying the editor
 * once the answer is taken. Other helpers check column permissions, page value lists, pick link
 * and drill-down target frames, and describe a component's grouping columns.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.Propertiable;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.filter.FilterCondition;
import jet.web.dhtml.filter.FilterToolkit;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bsfilter.BSFilterEditor;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.filter.Condition;

/**
 * Every field is a static constant, so the methods share no mutable state; per-report-set
 * parameter lists are kept on the DHTMLRptSet passed in.
 */
public class RptToolkit
{
    /**
     * Each private type code is the index of its name in COMPONENT_TYPE_NAMES. A new code needs
     * its name at the same position, or getComponentTypeString and getTypeIndexes will disagree
     * about it.
     */
    private static final int CROSS_TAB_TYPE = 0;
    private static final int CHART_TYPE = 1;
    private static final int NEW_TABLE_TYPE = 2;
    private static final int TABLE_TYPE = 3;
    private static final int GROUP_PANEL_TYPE = 4;
    private static final int GROUP_HEADER_TYPE = 5;
    private static final int GROUP_FOOTER_TYPE = 6;
    private static final int DETAIL_PANEL_TYPE = 7;
    private static final int SECTION_OBJECT_TYPE = 8;
    private static final int PAGE_PANEL_TYPE = 9;

    private static final int TABLE_DETAIL_TYPE = 10;
    private static final int SECTION_PAGE_HEADER_TYPE = 11;
    private static final int SECTION_PAGE_FOOTER_TYPE = 12;
    private static final int TABLE_HEADER_TYPE = 13;
    private static final int TABLE_FOOTER_TYPE = 14;

    /**
     * Maps an object to its name through the code table. For example, a chart platform gets code 1
     * and so "Chart". An object that no branch of getComponentType recognises gives null.
     */
    public static String getComponentTypeString(JetRptObject obj)
    {
        int compType = getComponentType(obj);
        return compType == -1 ? null : COMPONENT_TYPE_NAMES[compType];
    }

    /**
     * Position matters here: entry i is the name of code i. getTypeIndexes matches incoming names
     * against this table ignoring case.
     */
    private static final String[] COMPONENT_TYPE_NAMES =
        {"CrossTab", "Chart", "NewTable", "Table", "GroupPanel", "GroupHeader",
        "GroupFooter", "DetailPanel", "SectionObject", "PagePanel",
        "TableDetail", "SectionPageHeader", "SectionPageFooter",
        "TableHeader", "TableFooter"};

    /**
     * Public codes used as the first element of the vector built by getComponentStructure. TABLE
     * has the same value 2 as the private NEW_TABLE_TYPE and tags both kinds of table there.
     */
    public static final int CROSSTAB = CROSS_TAB_TYPE;
    public static final int CHART = CHART_TYPE;
    public static final int TABLE = 2;
    

    /**
     * Turns type names into codes by searching the name table case-insensitively; a name that is
     * not found gives -1 in its slot, e.g. {"chart","Foo"} gives {1,-1}. A null argument uses a
     * default list of six names, which leaves out, among others, GroupHeader, GroupFooter and
     * Table.
     */
    private static int[] getTypeIndexes(String[] typeStrs)
    {
        if (typeStrs == null)
        {
            typeStrs = new String[]
                       {"CrossTab", "Chart", "NewTable", "GroupPanel",
                    "DetailPanel", "SectionObject"};
        }
        int[] ret = new int[typeStrs.length];
        for (int i = 0; i < typeStrs.length; i++)
        {
            // A slot starts at -1 and is overwritten only on a match; matchComponentType never
            // compares a component whose own code is -1, so unmatched names cannot match anything.
            ret[i] = -1;
            for (int j = 0; j < COMPONENT_TYPE_NAMES.length; j++)
            {
                if (typeStrs[i].equalsIgnoreCase(COMPONENT_TYPE_NAMES[j]))
                {
                    ret[i] = j;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * The checks run in a fixed order and the first instanceof that holds wins, so moving a branch
     * can change the code an object gets. A section object is classed as SectionObject only when
     * containsSectionComponent finds section panels in it; otherwise it falls through to the page
     * panel and table detail checks. -1 means no branch applies.
     */
    private static int getComponentType(JetRptObject obj)
    {
        if(obj instanceof JetRptTable)
        {
            return TABLE_TYPE;
        }
        else if(obj instanceof JetRptCTCrossTab)
        {
            return CROSS_TAB_TYPE;
        }
        else if(obj instanceof JetRptChartPlatform)
        {
            return CHART_TYPE;
        }
        else if(obj instanceof JetRptDetailPanel)
        {
            return DETAIL_PANEL_TYPE;
        }
        else if(obj instanceof JetRptGroupPanel)
        {
            return GROUP_PANEL_TYPE;
        }
        else if(obj instanceof JetRptGroupHeaderPanel)
        {
            return GROUP_HEADER_TYPE;
        }
        else if(obj instanceof JetRptGroupFooterPanel)
        {
            return GROUP_FOOTER_TYPE;
        }
        else if(obj instanceof JetRptNewTable)
        {
            return NEW_TABLE_TYPE;
        }

        else if (obj instanceof JetRptSectionPageHeader)
        {
        	return SECTION_PAGE_HEADER_TYPE;
        }

        else if (obj instanceof JetRptSectionPageFooter)
        {
        	return SECTION_PAGE_FOOTER_TYPE;
        }
        
        else if (obj instanceof JetRptTableHeader)
        {
        	return TABLE_HEADER_TYPE;
        }

        else if (obj instanceof JetRptTableFooter)
        {
        	return TABLE_FOOTER_TYPE;
        }
        else if(obj instanceof JetRptSectionObject && containsSectionComponent(obj))
        {
            return SECTION_OBJECT_TYPE;
        }
        else if(obj instanceof JetRptPagePanel)
        {
            return PAGE_PANEL_TYPE;
        }

        else if(obj instanceof JetRptTableDetail)
        {
        	return TABLE_DETAIL_TYPE;
        }
        return -1;
    }

    /**
     * Whether the object contains a group header, group footer or detail section,
     * not counting those inside crosstabs and charts.
     * @param obj
     * @return
     */
    private static boolean containsSectionComponent(JetRptObject obj){
    	Vector children = obj.getChildren();
    	for(int i = 0; i < children.size(); i++){
    		Object o = children.get(i);
    		if(o instanceof JetRptObject){
    			JetRptObject child = (JetRptObject)o;
    			// matchComponentType goes through getComponentType, so a section child counts only
    			// when it classifies as a group header, group footer or detail panel.
    			if(child instanceof JetRptSection &&
    				matchComponentType(child, new String[]{"GroupHeader", "GroupFooter", "DetailPanel"})!=-1){
    				return true;
    			}
    			// Crosstab and chart subtrees are not searched, so section panels inside them
    			// never make the ancestor a SectionObject; a child with a null child list is not
    			// descended.
    			if(!(child instanceof JetRptCTCrossTab) && !(child instanceof JetRptChartPlatform) 
    				&& child.getChildren() != null && containsSectionComponent(child)){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * get DataSet
     * @param obj
     * @return
     */
    public static String getDataSet(JetRptObject obj)
    {
        // The dataset's name is returned, not the object, and getDatasetIdByComName uses that name
        // as the dataset id. The result is null when ReportTools finds no dataset for the object.
        DataSet ds = ReportTools.getDataSet(obj);
        if (ds != null)
        {
            return ds.getName();
        }
        else
        {
            return null;
        }
    }

    /**
     * False when no dataset is bound to the object; otherwise the dataset's own HDS flag.
     */
    public static boolean isHDS(JetRptObject obj)
    {
        DataSet ds = ReportTools.getDataSet(obj);
        if (ds == null)
        {
            return false;
        }
        return ds.isHDS();
    }

    /**
     * Collects, in tree order, the instance names of matching components anywhere under the report
     * through getSomeLevelComponent; the loop body runs exactly once. getFilterComponent and
     * getTopNComponent below perform the same walk with their own result vector.
     */
    public static Vector getSortComponent(JetRptReport report, String[] componentName)
    {
        Vector names = new Vector();
        for (int i = 0; i < 1; i++)
        {
            getSomeLevelComponent(names, report, componentName);
        }
        return names;
    }
    public static Vector getFilterComponent(JetRptReport report, String[] componentName)
    {
        Vector names = new Vector();
        for (int i = 0; i < 1; i++)
        {
            getSomeLevelComponent(names, report, componentName);
        }
        return names;
    }
    public static Vector getTopNComponent(JetRptReport report, String[] componentName)
    {
        Vector names = new Vector();
        for (int i = 0; i < 1; i++)
        {
            getSomeLevelComponent(names, report, componentName);
        }
        return names;
    }
    /**
     * Depth-first walk that records the highest matching data component on each branch. Once a
     * component that has a dataset matches, the walk returns without visiting that component's
     * children, so nested matches beneath it are not listed. A null type list falls back to a
     * built-in default list.
     */
    public static void getTopLevelComponent(Vector names, JetRptObject obj, String[] componentName)
    {
        if(componentName == null)
        {
            componentName = new String[]{
                "CrossTab", "Chart", "NewTable", "GroupPanel",
                "GroupHeader", "GorupFooter", "DetailPanel","SectionObject"
            };
        }

        if(obj instanceof JetRptDataContainer)
        {
            if(getDataSet(obj) != null)
            {
                int comType = -1;
                comType = matchComponentType(obj, componentName);
                if (comType != -1)
                {
                    // Components other than group headers and footers are recorded under their own
                    // instance name, and recording one ends the walk on this branch.
                    if (comType != GROUP_HEADER_TYPE && comType != GROUP_FOOTER_TYPE)
                    {
                        names.add(obj.getInstName());
                        return;
                    }
                    //组头、组尾以其父组件的名称记录，且不重复添加
                    JetRptObject forName = (JetRptObject)obj.getParent();
                    // For example, two group headers under the same group panel G add "G" only
                    // once. When the parent's name is null or already listed, nothing returns, and
                    // control falls through to walk the header's own children.
                    String instName = forName.getInstName();

                    boolean dupInstName = false;
                    for (int i = 0; i < names.size(); i++)
                    {
                        if (names.get(i).equals(instName))
                        {
                            dupInstName = true;
                            break;
                        }
                    }
                    if (instName != null && !dupInstName)
                    {
                        names.add(forName.getInstName());
                        return;
                    }
                }
            }
        }
        else if(obj instanceof JetRptTableGroup)
        {
            // Table groups are matched by type alone, with no dataset check.
            if(matchComponentType(obj, componentName) != -1)
            {
                names.add(obj.getInstName());
                return;
            }
        }
        // Reached whenever this object was not recorded, including data containers without a
        // dataset; children that are not JetRptObject are skipped.
        Vector children = obj.getChildren();
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                Object childObj = children.elementAt(i);
                if(childObj instanceof JetRptObject)
                {
                    getTopLevelComponent(names, (JetRptObject)childObj, componentName);
                }
            }
        }
    }
    /**
     * Getting subcomponents of some component.
     * Note not merely direct children.
     * @param names
     * @param obj
     * @param componentName
     */
    public static void getSubComponents(Vector names, JetRptObject obj, String[] componentName)
    {
        if(componentName == null)
        {
            componentName = new String[]{
                "CrossTab", "Chart", "NewTable", "GroupPanel",
                "GroupHeader", "GorupFooter", "DetailPanel","SectionObject"
            };
        }

        // Unlike the other walkers, this one ignores datasets and DHTML export flags, and it lists
        // obj itself first when obj matches, followed by matching descendants in depth-first
        // order. For example, a table holding group panels P1 and P2, walked with {"GroupPanel"},
        // yields P1 then P2.
        if(matchComponentType(obj, componentName) != -1)
        {
            names.add(obj.getInstName());
        }

        Vector children = obj.getChildren();
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                // Every child is cast to JetRptObject, so the child vector must hold only report
                // objects.
                getSubComponents(names, (JetRptObject)children.elementAt(i), componentName);
            }
        }
    }

    /**
     * An object is excluded only when it has an ExportToDHTML property set to false; a missing
     * property counts as exported.
     */
    private static boolean isExcludedFromDHTML(JetRptObject obj)
    {
        JetBoolean exportToDHTML = (JetBoolean)obj.nameToProperty("ExportToDHTML");
        if (exportToDHTML != null && !exportToDHTML.booleanValue())
        {
            return true;
        }
        return false;
    }

    /**
     * Getting subcomponents of some component, skipping those not exported to DHTML.
     * Note not merely direct children.
     * @param names
     * @param obj
     * @param componentName
     */
    public static void getSomeLevelComponent(Vector names, JetRptObject obj, String[] componentName)
    {
        if(componentName == null)
        {
            componentName = new String[]{
                    "CrossTab", "Chart", "NewTable", "GroupPanel",
                    "GroupHeader", "GorupFooter", "DetailPanel","SectionObject"
                };
        }

        // Follows the same recording rules as getTopLevelComponent. After recording, however, it
        // keeps descending, so nested matches are listed too, and it drops any component whose
        // ExportToDHTML is false.
        if(obj instanceof JetRptDataContainer)
        {
            if(getDataSet(obj) != null)
            {
                int comType = -1;
                comType = matchComponentType(obj, componentName);
                if (comType != -1)
                {
                    if (comType != GROUP_HEADER_TYPE && comType != GROUP_FOOTER_TYPE)
                    {
                        if(!isExcludedFromDHTML(obj))
                        {
                            names.add(obj.getInstName());
                        }
                    }
                    else
                    {
                        //组头、组尾以其父组件的名称记录，且不重复添加
                        JetRptObject forName = (JetRptObject)obj.getParent();
                        String instName = forName.getInstName();

                        boolean dupInstName = false;
                        for (int i = 0; i < names.size(); i++)
                        {
                            if (names.get(i).equals(instName))
                            {
                                dupInstName = true;
                                break;
                            }
                        }
                        // The parent's export flag decides for headers and footers, since the name
                        // being recorded is the parent's.
                        if (instName != null && !dupInstName && !isExcludedFromDHTML(forName))
                        {
                            names.add(forName.getInstName());
                        }
                    }
                }
            }
        }
        else if(obj instanceof JetRptTableGroup){
            if(matchComponentType(obj, componentName) != -1 && !isExcludedFromDHTML(obj))
            {
                names.add(obj.getInstName());
            }
        }
        // An excluded object hides its whole subtree: none of its descendants are visited, even
        // ones that are exported themselves.
        if (isExcludedFromDHTML(obj))
        {
            return;
        }
        Vector children = obj.getChildren();
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                Object childObj = children.elementAt(i);
                if(childObj instanceof JetRptObject)
                {
                    getSomeLevelComponent(names, (JetRptObject)childObj, componentName);
                }
            }
        }
    }
    /**
     * Getting the component with the specified instName
     * @param rpt
     * @param instName
     * @return
     */
    public static JetRptObject getComponentByName(JetRptObject rpt, String instName){
        // Lookup by instance name is delegated to nameToObject on the given root;
        // getComponentStructure treats a null result as an unknown component.
        return rpt.nameToObject(instName);
    }

    /**
     * Walks from obj upward through its parents, obj included, and returns the first one whose
     * type is in componentName. For example, a title field inside a crosstab, searched with
     * {"CrossTab"}, returns that crosstab. The loop stops only at a JetRptReport, which gives
     * null, so obj must have a report among its ancestors.
     */
    public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject obj, String[] componentName)
    {
        JetRptObject temp = obj;
        while(!(temp instanceof JetRptReport))
        {
            if(matchComponentType(temp, componentName) != -1)
            {
                return temp;
            }
            temp = (JetRptObject)temp.getParent();
        }
        return null;
    }
    /**
     * Takes the parent of the area's grandparent and returns the first JetRptGroupPanel among that
     * node's children. It returns null when no such panel exists, when area is null, or when area
     * is not a JetRptArea.
     */
    public static JetRptObject getGroupByAreaLink(JetRptObject area){
        if(area==null || !(area instanceof JetRptArea))
            return null;
        Vector gpVec = ((JetRptObject)((JetRptObject)area.getParent()).getParent()).getParent().getChildren();
        JetRptObject matchElem = null;
        for(int i=0; i<gpVec.size(); i++){
            Object tmpElem = gpVec.get(i);
            if(tmpElem instanceof JetRptGroupPanel){
                matchElem = (JetRptObject)tmpElem;
                break;
            }
        }
        return matchElem;
    }

    /**
     * Whether the component match one of the specified component types.
     * @param comp
     * @param componentName
     * @return 如果匹配则返回组件的类型值；如果没有匹配成功，则为-1。
     */
    private static int matchComponentType(JetRptObject comp, String[] componentName){
        // Names are resolved to codes on every call. The value returned is the component's own
        // type code, not its position in componentName, so callers can compare it with
        // GROUP_HEADER_TYPE and similar constants.
        int[] typeIndexes = getTypeIndexes(componentName);
        
        int comType = getComponentType(comp);
        if (comType != -1)
        {
            for (int i = 0; i < typeIndexes.length; ++i)
            {
                if(comType == typeIndexes[i])
                {
                    return comType;
                }
            }
        }
        return -1;
    }

    /**
     *
     * @param crossTabHeader JetRptCTHdDBTitleField
     * @param ct JetRptCTCrossTab 如果传入null，则本方法会查找所在的CrossTab
     * @return
     */
    public static JetRptCTDBField getCTDBFieldFromCTHDTitle(JetRptCTHdDBTitleField crossTabHeader, JetRptCTCrossTab ct)
    {
        // Without a crosstab argument, the nearest CrossTab ancestor of the title is used; null is
        // returned when there is none.
        if (ct == null)
        {
            ct = (JetRptCTCrossTab)getCrosstabLevelComponentBySubObject(crossTabHeader,
                new String[]{"CrossTab"});
            if (ct == null)
                return null;
        }

        // The data field paired with a header title is found by axis and depth: the first direct
        // crosstab child that is a JetRptCTDBField with the same getIsXHeader value and the same
        // getDepth wins.
        boolean isXHeader = crossTabHeader.getIsXHeader(null);
        int depth = crossTabHeader.getDepth(null);

        Vector children = ct.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetRptObject tmpChild = (JetRptObject)children.get(i);
            if (tmpChild instanceof JetRptCTDBField)
            {
                if (((JetRptCTDBField)tmpChild).getIsXHeader(null) == isXHeader &&
                    ((JetRptCTDBField)tmpChild).getDepth(null) == depth)
                {
                    return (JetRptCTDBField)tmpChild;
                }
            }
        }
        return null;
    }

    /**
     * Obtaining CrossTabDimension in use in crossTab.
     * @param crossTab
     * @return
     */
    public static Vector getUsedDimensionByCrosstab(JetRptCTCrossTab crossTab)
    {
        // Only direct children of the crosstab are inspected; each JetRptCTDBField is returned in
        // child order, and every child is cast to JetRptObject.
        Vector ret = new Vector();

        Vector children = crossTab.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetRptObject child = (JetRptObject)children.get(i);
            if (child instanceof JetRptCTDBField)
            {
                ret.add(child);
            }
        }
        return ret;
    }

    /**
     * Getting measure in use in crossTab.
     * @param crossTab
     * @return
     */
    public static Vector getUsedMeasureByCrosstab(JetRptCTCrossTab crossTab)
    {
        // Same scan as getUsedDimensionByCrosstab, keeping JetRptCTAggField children in child
        // order.
        Vector ret = new Vector();

        Vector children = crossTab.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetRptObject child = (JetRptObject)children.get(i);
            if (child instanceof JetRptCTAggField)
            {
                ret.add(child);
            }
        }
        return ret;
    }

    /**
     * 判断链接是不是链接本身
     * @param rptSet DHTMLRptSet
     * @param link JetLink
     * @param component String
     * @return boolean
     */
    public static boolean isLinkSelf(DHTMLRptSet rptSet, JetLink link, String component)
    {
        boolean isEqual = false;
        // Only link type 0 is compared; a null link or any other type gives false.
        if ( (link!= null) && (link.getLinkType() == 0))
        {
           String linkFileName = link.getFileName();
           String linkRptInstName = link.getRptInstName();
           // The link's file name is compared with the last path segment of the report set name,
           // e.g. "a/b/sales" yields "sales". The link's report instance name must also equal
           // component, and both comparisons are case-sensitive.
           isEqual = linkFileName.equals(
            rptSet.getReportSetName().substring(
                rptSet.getReportSetName().lastIndexOf('/') + 1)) &&
                linkRptInstName.equals(component);
        }
        return isEqual;
     }
    /**
     * Whether a picture or field result has a detail report.
     * @param obj
     * @return
     */
    public static boolean hasDetail(JRObjectResult obj)
    {
        // Dispatches to the typed overloads; any other kind of result has no detail report.
        if (obj instanceof DSPicture)
        {
            return hasDetail((DSPicture)obj);
        }
        else if (obj instanceof DSField)
        {
            return hasDetail((DSField)obj);
        }
        else
        {
            return false;
        }
    }

    /**
     * The field has the detail report.
     * @param obj
     * @return
     */
    public static boolean hasDetail(DSField obj)
    {
        // True only when a DetailReport property exists and holds a non-empty string; the property
        // value is cast to String.
        Propertiable p = obj.getPropertyByName("DetailReport");
        String detailReport = null;
        if (p!=null)
        {
            detailReport = (String)p.getObject();
        }
        return detailReport !=null && detailReport.length()>0;
    }

    /**
     * The picture has the detail report.
     * @param pic
     * @return
     */
    public static boolean hasDetail(DSPicture pic)
    {
        // Same rule as the field overload, applied to a picture result.
        Propertiable p = pic.getPropertyByName("DetailReport");
        String detailReport = null;
        if (p!=null)
        {
            detailReport = (String)p.getObject();
        }
        return detailReport !=null && detailReport.length()>0;
    }

    /**
     * Obtaining crosstab HdDB fields.
     * @param ct
     * @return vector of JetRptCTHdDBField
     */
    public static Vector getCTHdDbFilelds(JetRptCTCrossTab ct)
    {
        // Starts from every JetRptCTDBField child of the crosstab and keeps only the header
        // subtype.
        Vector cdfs = getUsedDimensionByCrosstab(ct);

        //keep only the HdDB fields
        for (int i = cdfs.size() - 1; i >= 0; i--)
        {
            // The loop runs from the end so that removing an element does not shift indexes that
            // are still to be visited.
            if (! (cdfs.get(i) instanceof JetRptCTHdDBField))
            {
                cdfs.remove(i);
            }
        }
        return cdfs;
    }
    /**
     * Two-level copy: the outer vector and each inner row vector are cloned, so set or insert
     * calls on the copy's rows leave the original rows intact, while the row elements themselves
     * are shared. Every element must be a Vector.
     */
    static Vector clone2lVector(Vector v)
    {
        Vector ret = (Vector)v.clone();
        for (int i = 0; i < ret.size(); i++)
        {
            ret.setElementAt( ( (Vector)ret.get(i)).clone(), i);
        }
        return ret;
    }
    //for topN
    static void insertTopNsNode(Vector target, Vector topN)
    {
        // Rows are condition vectors whose index 4 holds the connector to the next row; rows
        // joined by OR form separate groups. topN, forced to AND, is placed at the head of every
        // group, e.g. [A(OR), B(END)] becomes [T(AND), A(OR), T(AND), B(END)]: T goes to index 0,
        // then at i=1 A is OR, so T is inserted at index 2.
        topN.set(4, "AND");
        target.insertElementAt(topN, 0);
        //每遇到【OR】就添加一次，注意+1
        for (int i = 1; i < target.size(); i++)
        {
            // Each row must be a Vector with a String at index 4, or the cast fails. Every
            // inserted row is the same topN instance rather than a copy.
            String opStr = (String) ( (Vector) target.get(i)).get(4);
            if (opStr.equals("OR"))
            {
                i++;
                target.insertElementAt(topN, i);
            }
        }
    }
    /**
     * The result replaces target's contents in place, and the vector returned is target itself.
     */
    private static Vector combineTopNConditions(Vector target,
        Vector topNMax, Vector topNMin)
    {
        //拆开原来的target，分成（target AND topNMax）和（target AND topNMin），然后合并
        //所以要注意克隆的问题。
        Vector condAndMax = clone2lVector(target);
        Vector condAndMin = clone2lVector(target);

        // Clearing is possible here only because both copies were taken first. Their rows are
        // separate clones, so changing connectors in one half does not touch the other.
        target.clear();

        insertTopNsNode(condAndMax, topNMax);
        insertTopNsNode(condAndMin, topNMin);

        ( (Vector) condAndMax.lastElement()).set(4, "OR");

        // The first half's last row was switched to OR just above, so the halves read (target AND
        // max) OR (target AND min). For example, target [A(END)] becomes [MAX(AND), A(OR),
        // MIN(AND), A(END)].
        target.addAll(condAndMax);
        target.addAll(condAndMin);

        return target;
    }
    /**
     * 获取Top N过滤对应的过滤表达式。
     * @param ds DesignService
     * @param filePath String
     * @param rptId String
     * @param rptSetInstName String
     * @param rptFileName String
     * @param component String
     * @param targetValues Vector
     * @param inFilterColumn String
     * @throws Exception
     * @return IExpression
     */
    public static IExpression getTopNIExpression(DesignService ds,
                                                 String filePath,
                                                 String rptId,
                                                 String rptSetInstName,
                                                 String rptFileName,
                                                 String component,
                                                 Vector targetValues,
                                                 String inFilterColumn) throws Exception{

        // Conditions are typed "formula" when the service reports inFilterColumn as a formula in
        // the component's dataset, and "dbfiled" otherwise.
        String dataSetID = getDatasetIdByComName(ds, rptId, rptSetInstName, rptFileName, component);
        String type = null;
        if (ds.isFormula(rptId, dataSetID, inFilterColumn))
            type = "formula";
        else
            type = "dbfiled";
        // targetValues must hold at least one element, because its last item is examined as a
        // null-selection marker.
        int valCnt = targetValues.size() - 1;

        //最后一项为Boolean时表示选择了空值
        Object selectNull = targetValues.get(valCnt);

        Vector filterConditions = new Vector();
        if(selectNull instanceof Boolean)
        {//如果有空
            //增加isnull过滤条件
                targetValues.remove(valCnt);
                // targetValues is changed in place: the Boolean marker is removed before the
                // isnull condition is built. That condition's connector is OR when values remain
                // and END otherwise, e.g. ["x","y",TRUE] gives isnull OR followed by one condition
                // on x and y.
                filterConditions.add(new FilterCondition(inFilterColumn,
                           "isnull", "", targetValues.size() > 0 ? "OR" : "END",
                           type));
        }
        if (targetValues.size() > 0) //剩余的值
        {
            // The column's SQL type picks the form. Boolean columns get one eq condition per
            // value, chained by OR with END on the last. Other types get a single in condition,
            // which needs every remaining value to be a String for toArray.
            int colSQLType = ds.getResourceSqlTypeForDataset(rptId, rptSetInstName, getDatasetIdByComName(ds, rptId, rptSetInstName, rptFileName, component), inFilterColumn, rptFileName);
            if(!DataTools.isBooleanSQLType(colSQLType))
            {
               filterConditions.add(new FilterCondition(inFilterColumn,
                  "in",
                  targetValues.toArray(new String[0]), "END",
                  type));
            }else{
                 for (int i = 0; i < targetValues.size(); i++)
                 {
                     filterConditions.add(new FilterCondition(inFilterColumn,
                        "eq", targetValues.get(i),
                        i == targetValues.size() - 1 ? "END" : "OR", type));
                 }
            }

        }
        IExpression rightExpr = null;
        // An empty selection with no null marker leaves rightExpr null.
        if (filterConditions.size()>0)
        {
            rightExpr = FilterToolkit.getFilterExpression(filterConditions);
        }

        IExpression left = null;
        //上次的过滤条件
        IExpression exp = getExpression(ds, rptId, rptSetInstName, rptFileName, component);
        if (exp != null)
        {
            left = exp;
            //将过滤和Top N过滤结果合并
            if (rightExpr==null)
                return left;
            else
                return FilterToolkit.createBinaryLogicExpression(left,
                rightExpr, "AND");
        }
        else
        {
            return rightExpr;
        }
    }

    /**
     * Flattens the component's current filter into rows of the form ["", column, operator, value,
     * "END"]. It loads the filter into a BSFilterEditor, reading the expression through
     * DHTMLService's own DesignService, and visits leaf conditions in order. The result is null
     * when the editor has no root condition or anything throws; a failure is logged.
     */
    public static Vector getFilterConditions(DesignService ds, String filePath, String rptId, String rptSetName, String rptName, String component)
    {
        DHTMLService dhtmlService = DHTMLService.getInstance();
        DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(filePath);

        try
        {
            IExpression exp = getExpression(dhtmlService.ds, rptId, rptSetName, rptName, component);
            String[][] column = BSFilterScene.buildColumnList(filePath, rptId, rptSetName, rptName, component);
            BSFilterEditor filterEditor = new BSFilterEditor(dhtmlSession.getSceneContainer(), column,exp, rptId, rptSetName ,rptName,component);
            Condition c = filterEditor.getNormalModeEditor().getRootCondition();
            if (c != null)
            {
                Vector ret = new Vector();
                collectFilterConditions(ret, c);

                filterEditor.destroy();
               return ret;
            }
            filterEditor.destroy();
        }
        catch(Exception e)
        {
           if (JDLog.isError(3))
           {
               JDLog.error(3, 3910017, e);
           }
        }
        return null;
    }

    /**
     * The row layout matches what insertTopNsNode expects, with the connector at index 4. Every
     * row gets END, so the AND/OR structure of logic groups is not carried over.
     */
    private static void addFilterCondition(Vector filterConditions, Condition condition)
    {
        Vector filterCondition = new Vector();
        filterCondition.add("");
        filterCondition.add(condition.getColumn());
        filterCondition.add(getOperateName(condition));
        filterCondition.add(getConditionValue(condition));
        filterCondition.add("END");
        filterConditions.add(filterCondition);
    }
    /**
     * One value gives a String, several give a String[] of each entry's first element, and an
     * empty or null list gives null; e.g. values [{"a"},{"b"}] give {"a","b"}.
     */
    private static Object getConditionValue(Condition condition)
    {
        Vector ret = condition.getValues();
        if (ret != null)
        {
            int size = ret.size();
            if (size == 1)
            {
                return ( (String[]) ret.get(0))[0];
            }
            else
            {
                if (size > 1)
                {
                    String[] t = new String[size];
                    for (int i = 0; i < size; i++)
                    {
                        t[i] = ( (String[]) ret.get(i))[0];
                    }
                    return t;

                }
                else
                {
                    return null;
                }
            }
        }
        else
        {
            return null;
        }
    }
    /**
     * Maps the condition's numeric operator code to the filter operator name used in rows; any
     * code not listed, including 12 and 13, gives null.
     */
    private static String getOperateName(Condition condition)
    {
            switch (condition.get_operate())
            {
            case 4:
                return "eq";

            case 5:
                return "gt";

            case 6:
                return "geq";

            case 7:
                return "lt";

            case 8:
                return "leq";

            case 9:
                return "neq";

            case 10:
                return "in";

            case 11:
                return "notin";

            case 14:
                return "between";

            case 15:
                return "notbetween";

            case 16:
                return "isnull";

            case 17:
                return "isnotnull";
            default:
                return null;

            }
    }
    /**
     * Depth-first: logic groups are descended in child order and only leaf conditions are added,
     * so nested groups end up as one flat list.
     */
    private static void collectFilterConditions(Vector filterConditions, Condition c)
    {
                if (c.isLogicGroup())
                {
                    for (int i = 0; i < c.childrenSize(); i++)
                    {
                        collectFilterConditions(filterConditions,
                            c.getChild(i));
                    }
                }
                else
                {
                    addFilterCondition(filterConditions, c);
                }
    }
    /**
     * Returns the component's effective sort as rows {column, "true" for ascending or "false"},
     * with the source chosen by component type. Only rows whose column passes checkCanSort are
     * kept. Exceptions from loading the report propagate to the caller; any exception after that
     * is logged and gives null.
     */
    public static String[][] getSortConditions(DesignService service,
        String filePath,
        String rptId,
        String rptSetName,
        String rptName,
        String component)
        throws JRScheduleException
    {
        String[][] sortConditions = null;
        JetRptReport report = null;

        // A null rptName means the report is looked up by rptSetName within the report set rptId.
        if (rptName != null)
            report = service.getReport(rptId, rptSetName, rptName);
        else
        {
            report = service.getReportSetById(rptId).getReport(rptSetName);
        }

        JetRptObject comp = getComponentByName(report, component);
        try
        {
            // A crosstab header sorts at most one column: an empty orderby or order 3 gives null,
            // order 0 is ascending and any other value descending. This branch returns before the
            // checkCanSort filter below.
            if (comp instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField crossTabHeader = (JetRptCTHdDBField) comp;
                int order = crossTabHeader.sortOrder.get();
                String sortBy = crossTabHeader.orderby.get();
                if(sortBy.equals(""))
                {
                    return null;
                }
                if (order == 3)
                {
                    return null;
                }
                String isAsc = order == 0 ? "true" : "false";
                return new String[][]
                              {
                    {
                    sortBy,
                    isAsc
                }

                              };

            }
            // Group panels keep parallel sortBy and sortOrder vectors, and entry i of sortOrder is
            // compared with ASCENDING ignoring case. For example, sortBy [region, year] with
            // [Ascending, DESCENDING] gives {region,true} and {year,false}.
            if (comp instanceof JetRptGroupPanel)
            {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) comp;
                Vector sortBy = groupPanel.sortBy.get();
                Vector sortOrder = groupPanel.sortOrder.get();

                if(sortBy == null)
                {
                    return null;
                }
                int orderCnt = sortBy.size();
                if (orderCnt == 0)
                {
                    return null;
                }
                sortConditions = new String[orderCnt][2];
                for (int i = 0; i < orderCnt; i++)
                {
                    sortConditions[i][0] = (String) sortBy.get(i);
                    sortConditions[i][1] = ( (String) sortOrder.get(i)).
                        equalsIgnoreCase("ASCENDING") ? "true" : "false";

                }

            }
            else if (comp instanceof JetRptSectionObject || comp instanceof JetRptNewTable)
            {
                // Section objects and new tables take their sort from the browse-time sort
                // container. A missing or empty container gives null, and sort order 0 counts as
                // ascending.
                JetRptSortContainer sortContainer = service.getSortContainerForBrowseAction(rptId, rptSetName,
                    rptName, component);
                if (sortContainer == null || sortContainer.size() == 0)
                {
                    return null;
                }
                Vector sorts = sortContainer.getChildren();
                sortConditions = new String[sorts.size()][2];
                for (int i = 0; i < sorts.size(); i++)
                {
                    JetRptSort sort = (JetRptSort) sorts.get(i);
                    sortConditions[i][0] = sort.getColumn();
                    sortConditions[i][1] = sort.getOrder() == 0 ? "true" : "false";
                }
            }
             else //finally other
             {
                // Other components derive sort rows from their current browse expression. A
                // ConditionException is logged and rethrown as JDException, which the outer catch
                // turns into null.
                IExpression exp = getExpression(service, rptId, rptSetName, rptName, component);
                if (exp != null)
                {
                    try
                    {
                      sortConditions = DExpression.toSortConditions(exp);
                    }catch(ConditionException e)
                    {
                       if (JDLog.isError(2))
                       {
                            JDLog.error(2, e);
                       }
                       throw new JDException(e);
                    }
                }
            }
            if(sortConditions != null)
            {
                //只保留可排序列上的排序条件。
                Vector tmp =new Vector();
                for(int i = 0; i < sortConditions.length; i ++)
                {
                    // Rows keep their original order; e.g. three rows whose middle column is not
                    // sortable yield a two-row array.
                    if(checkCanSort(service, filePath, rptId, rptName, rptSetName, component, sortConditions[i][0]))
                    {
                        tmp.add(sortConditions[i]);
                    }
                }
                sortConditions = new String[tmp.size()][2];
                for(int i = 0; i < tmp.size(); i ++)
                {
                    sortConditions[i] = (String[])tmp.get(i);
                }
            }
        }
        catch(Exception e)
        {
           if (JDLog.isError(3))
           {
               JDLog.error(3, 3910234, e);
           }
            return null;
        }
        return sortConditions;
    }

    /**
     * 获取组件，相对于rptId、rptSetName、rptName中对应的列，目前的排序状态
     * @param reportRtService DesignService
     * @param filePath String
     * @param rptId String
     * @param rptSetName String
     * @param rptName String
     * @param component String
     * @param colName String
     * @return int 0:asc, 1:desc, 2:notsort
     */
    public static int getSortColState(DesignService reportRtService,
                                        String filePath,
                                        String rptId,
                                        String rptSetName,
                                        String rptName,
                                        String component, String colName)
    {
        // Reading the sort fails soft: a JRScheduleException is logged and treated as no sort, and
        // getSortConditions itself returns null on other failures.
        String[][] sortConditions = null;
        try
        {
            sortConditions = RptToolkit.getSortConditions(reportRtService,
                filePath, rptId, rptSetName, rptName, component);
        }catch(JRScheduleException e)
        {
            if (JDLog.isError(3))
            {
                JDLog.error(3, e);
            }
        }

        if (sortConditions != null)
        {
            for (int i = 0; i < sortConditions.length; i++)
            {
                // Column names are matched ignoring case and the first matching row decides, e.g.
                // rows {{"Amt","false"}} with colName "amt" give 1.
                if (sortConditions[i][0].equalsIgnoreCase(colName))
                {
                    return sortConditions[i][1].equalsIgnoreCase("true") ? 0 : 1;
                }
            }
            return 2;
        }
        return 2;
    }

    /**
     * @param ds DesignService
     * @param rptId String
     * @param rptName String
     * @param rptFileName String
     * @param component String
     * @return String
     * @throws JRScheduleException
     */
    public static String getDatasetIdByComName(DesignService ds,
                                               String rptId,
                                               String rptName,
                                               String rptFileName,
                                               String component) throws
       JRScheduleException
    {
        // Finds the component's report by file name when rptFileName is set, or by report set and
        // name otherwise. It returns the component's dataset name, which serves as the dataset id,
        // or null when the component has no dataset.
        JetRptReport report = null;

        if (rptFileName != null)
            report = ds.getReport(rptId, rptName,
                                         rptFileName);
        else
        {
            report = ds.getReportSetById(rptId).getReport(
                rptName);
        }
        JetRptObject comp = getComponentByName(report, component);

        String datasetID = getDataSet(comp);

        return datasetID;
    }
    public static boolean checkCanSort(DesignService service, String filePath, String rptId,
                                String rptName, String rptSetName, String component,
                                String dbFieldMappingName) throws JRScheduleException
    {
        // Sorting needs two things: the component must be listed among the DHTML data info's sort
        // components, and the column must appear in the first column of the can-sort mapping
        // table.
        if (! isInVector(DHTMLService.getInstance().getDHTMLDataInfo().getSortComponents(rptId, rptSetName, rptName),
                         component))
        {
            return false;
        }

        String[][] maps = DisplayNames.getCanSortMappingNamesAndDisplayNames(filePath, rptId,
            rptSetName, rptName, component, false);
        return containsInColumn(maps, dbFieldMappingName, 0);

    }

    /**
     *
     * @param ds DesignService
     * @param rptId String
     * @param rptName String
     * @param rptFileName String
     * @param component String
     * @param forDataset boolean true:Dataset, false:Component
     * @return String[]
     * @throws JRScheduleException
     */
    public static String[] getMappingNames(DesignService ds, String rptId,
                                        String rptName, String rptFileName,
                                        String component,
                                        boolean forDataset) throws JRScheduleException
    {
        // In dataset mode rptFileName doubles as the dataset id for the type checks below; in
        // component mode the id is resolved through getDatasetIdByComName.
        String[] mapNames = null;
        String datasetID = null;
        if (forDataset)
        {
            mapNames = ds.getMappingNamesInDataSet(rptId,
                                                           rptName,
                                                           rptFileName, component);
            datasetID = rptFileName;
        }
        else
        {
            mapNames = ds.getMappingNamesInComponent(
                rptId, rptName, rptFileName, component);
            datasetID = RptToolkit.getDatasetIdByComName(ds,
                rptId,
                rptName,
                component, rptFileName);
        }

        if (mapNames == null)
        {
            return null;
        }
        Vector tmpMapNames = new Vector();
           for (int i = 0; i < mapNames.length; i++)
           {
               int sqlType = ds.getResourceSqlTypeForDataset(rptId, rptName,
                   datasetID, mapNames[i], component);
               boolean isArr = ds.isArray(rptId, rptName,
                   datasetID, mapNames[i], component);
               // BLOB columns, array columns and null names are dropped, e.g. names [id, photo]
               // with photo a BLOB give [id]. A null list from the service gives null, while
               // nothing surviving the filter gives an empty array.
               if (sqlType != Types.BLOB && isArr == false && mapNames[i] != null)
               {
                  tmpMapNames.add(mapNames[i]);
               }
           }
           if (tmpMapNames.size() == 0)
           {
               return new String[0];
           }
        return (String[])tmpMapNames.toArray(
           new String[tmpMapNames.size()]);

    }
    public static boolean checkCanFilter(DesignService service, String filePath, String rptId,
                                String rptSetName, String rptName, String component,
                                String dbFieldMappingName) throws JRScheduleException
    {
        // A column is filterable when its mapping name appears in the first column of the
        // can-filter mapping table.
        String[][] maps = DisplayNames.getCanFilterMappingNamesAndDisplayNames(filePath, rptId,
            rptSetName, rptName, component, false);
        return containsInColumn(maps, dbFieldMappingName, 0);
    }
    /**
     * Exact, case-sensitive match on one column. Rows that are null, too short, or null in that
     * column are skipped rather than failing.
     */
    private static boolean containsInColumn(String[][] target, String test,
                                            int column)
    {
        if (target == null || target.length == 0)
        {
            return false;
        }

        for (int i = 0; i < target.length; i++)
        {
            if (target[i] != null && target[i].length > column &&
                target[i][column] != null && target[i][column].equals(test))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Linear, case-sensitive search that skips null entries; a null or empty array gives false.
     */
    public static boolean isInVector(String[] target, String test)
    {
        if (target != null && target.length != 0)
        {
            for(int i = 0; i < target.length; i ++)
            {
                if(target[i] != null && target[i].equals(test))
                {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same as the array form, except each element is cast to String, so the vector must hold only
     * Strings.
     */
    public static boolean isInVector(Vector target, String test){
        if(target == null || target.size() ==0){
            return false;
        }else{
            String value = null;
            for(int i=0; i<target.size(); i++){
                value = (String)target.get(i);
                if(value!=null && value.equals(test)){
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean checkCanSearch(DesignService service, String filePath, String rptId,
                                String rptSetName, String rptName, String component,
                                String dbFieldMappingName) throws JRScheduleException
    {
        // Searching needs the column to be one of the report's database field mapping names and
        // also to pass checkCanFilter.
        if (! isInVector(service.getRptDbFieldMappingNames(rptId, rptSetName, rptName),
                         dbFieldMappingName))
        {
            return false;
        }
        return checkCanFilter(service, filePath, rptId, rptSetName, rptName, component, dbFieldMappingName);
    }

    public static boolean checkCanFilterClear(DesignService service, String filePath, String rptId,
                                String rptSetName, String rptName, String component, String colName)
    {
        // Clearing is offered only when the component's current filter has a condition on colName;
        // any exception gives false.
        try
        {
            IExpression exp = getExpression(service, rptId, rptSetName, rptName, component);
            DHTMLService dhtmlService = DHTMLService.getInstance();
            UISceneContainer sceneContainer = dhtmlService.getDHTMLSession(filePath).getSceneContainer();

            String[][] column = BSFilterScene.buildColumnList(filePath, rptId, rptSetName, rptName, component);
            BSFilterEditor filterEditor = new BSFilterEditor(sceneContainer, column,exp, rptId, rptSetName ,rptName,component);
            boolean canClear = filterEditor.haveColumnCondition(colName);
            filterEditor.destroy();
            return canClear;

        }catch(Exception e)
        {
        }
        return false;
    }

    /**
     * 仅删除指定列上的过滤
     * @param ds DesignService
     * @param filePath String
     * @param rptId String
     * @param rptSetName String
     * @param rptName String
     * @param component String
     * @param colName String
     * @return IExpression
     */
    public static IExpression filterClearByCol(DesignService ds, String filePath, String rptId,
                                                      String rptSetName, String rptName, String component, String colName) throws Exception
    {
        // Loads the current filter into an editor, removes the conditions on colName and converts
        // the rest back to an expression. toIExpression must run before destroy. Exceptions
        // propagate to the caller.
        IExpression exp = getExpression(ds, rptId, rptSetName, rptName, component);
        DHTMLService dhtmlService = DHTMLService.getInstance();
        UISceneContainer sceneContainer = dhtmlService.getDHTMLSession(filePath).getSceneContainer();

        String[][] column = BSFilterScene.buildColumnList(filePath, rptId, rptSetName, rptName, component);
        BSFilterEditor filterEditor = new BSFilterEditor(sceneContainer, column,exp, rptId, rptSetName ,rptName,component);
        filterEditor.removeColumn(colName);

        IExpression expression = filterEditor.toIExpression();
        filterEditor.destroy();
        return expression;
    }

    /**
     * 返回前一次过滤的表达式
     * @param ds DesignService
     * @param rptId String rptId
     * @param rptSetName String rptSetName
     * @param rptName String rptName
     * @param component String component
     * @return IExpression
     */
    public static IExpression getExpression(DesignService ds,
                                     String rptId, String rptSetName,
                                     String rptName, String component) throws JRScheduleException
    {
        // Only data containers and datasets can carry a browse filter. For other components, and
        // for a name that is not found, null is returned without asking the service.
        JetRptReport report = ds.getReport(rptId, rptSetName, rptName);
        JetRptObject comp = getComponentByName(report, component);
        if (! (comp instanceof JetRptDataContainer) && ! (comp instanceof JetRptDataSet))
        {
            return null;
        }

        IExpression filter = ds.getIExpressionForBrowseAction(rptId,
            rptSetName, rptName, component);
        return filter;
    }

    /**
     *
     * @param ds DesignService
     * @param filePath String
     * @param rptId String
     * @param rptName String
     * @param rptFileName String
     * @param component String
     * @param colName String column mapping name
     * @param startPos int
     * @param endPos int
     * @param list List
     * @return int
     */
    public static int getDatasetValuesList(DesignService ds,
                                           String filePath,
                                           String rptId,
                                           String rptName,
                                           String rptFileName,
                                           String component,
                                           String colName, int startPos, int endPos, List list)
    {
        // Always throws; column value lists are served by getComponentValuesList.
        throw new UnsupportedOperationException("The method will not be invoked.");
    }

    //支持分组聚合的过滤
    public static int getComponentValuesList(DesignService ds,
           String filePath,
           String rptId,
           String rptName,
           String rptFileName,
           String component,
           String colName, int start, int rowCount, List list, boolean onlyForFilterValueList)
    {
        // Fetches one page of values for a column: the current list when onlyForFilterValueList is
        // set, otherwise the original one. The service's reply holds two header entries (index 0
        // is checked against "0" and index 1 is the count) before the values from index 2 on. list
        // is cleared first and filled in place. The return value is the start actually used, or -1
        // on a short reply or any Throwable.
        try
        {
            List v = null;
            if (onlyForFilterValueList)
            {//设置态运行态过滤
                v = ds.getCurrentValueListForComp(rptId,
                    rptName, component, colName, start, rowCount, rptFileName);
            }
            else
            {//浏览态
                v = ds.getOriginalValueListForComp(rptId,
                    rptName, component, colName, start, rowCount, rptFileName);

            }

            list.clear();
            if (v == null || v.size() < 2)
            {
                return -1;
            }

            // A "0" first entry with a nonzero start restarts the request from 0. This ends
            // because a start of 0 never takes this branch again.
            if (v.get(0).equals("0") && start != 0)
            {//当输入的Row数超过包含的Row数
                return getComponentValuesList(ds, filePath, rptId, rptName, rptFileName,
                                              component, colName, 0, rowCount, list,
                                              onlyForFilterValueList);
            }

            if (v.size() != 2)
            { //注意，前两项不是值，index=1的为size
                for (int i = 2; i < v.size(); i++)
                {
                    list.add(v.get(i));
                }
                return start;
            }
            // With no values on the page, the total decides: a start inside the range, a start of
            // 0 or an empty set returns start and leaves list empty.
            int valsize = Integer.parseInt( (String) v.get(1));

            if (start < valsize || start == 0 || valsize == 0)
            {
                return start;
            }
            // A start past the end is moved so the last page ends at the final value, e.g. 50
            // values, rowCount 20 and start 60 give newStart 31. The new start is clamped at 0
            // when rowCount exceeds the total, and the request is retried.
            int newStart = valsize - rowCount + 1;
            if (newStart < 0)
            {
                newStart = 0;
            }

            return getComponentValuesList(ds, filePath, rptId, rptName, rptFileName,
                                          component, colName, newStart, rowCount,
                                          list, onlyForFilterValueList);

        }
        catch (Throwable e)
        {
           if (JDLog.isError(2))
           {
               JDLog.error(2, e);
           }
        }
        return -1;
    }
    public static String[][] getSupportedEncoding(){
        // Delegates to APIUtil for the list of encodings the viewer can offer.
        return APIUtil.getSupportedEncodings();
    }
    /**
     * Appends params to the report set's filter parameter list, creating the list on first use and
     * storing it back, so entries accumulate in call order.
     */
    public static void pushFilterParam(DHTMLRptSet rptSet, Hashtable params){
        List filterParam = null;

        filterParam = rptSet.getFilterParam();
        if(filterParam==null)
            filterParam = new ArrayList();
        filterParam.add(params);
        rptSet.setFilterParam(filterParam);
    }
    /**
     * Returns the stored list itself, or null when nothing has been pushed.
     */
    public static List getAllFilterParam(DHTMLRptSet rptSet){
        return rptSet.getFilterParam();
    }
    /**
     * Same accumulation as pushFilterParam, on the report set's separate sort parameter list.
     */
    public static void pushSortParam(DHTMLRptSet rptSet, Hashtable params){
        List sortParam = null;

        sortParam = rptSet.getSortParam();
        if(sortParam==null)
            sortParam = new ArrayList();
        sortParam.add(params);
        rptSet.setSortParam(sortParam);
    }

    /**
     * Returns the stored sort list itself, or null when nothing has been pushed.
     */
    public static List getAllSortParam(DHTMLRptSet rptSet){
        return rptSet.getSortParam();
    }

    /**
     * Whether filtering on the given column is possible for the enclosing section or new table.
     * @param component JetRptObject 起始对象
     * @param obj JetRptObject
     * @param colmapping String 字段的mapping名字
     * @param types String[] 可以过滤的组件类型
     * @return boolean
     */
    public static boolean checkCanDoFilterByComponent(JetRptObject component,
                                                             JetRptObject obj, String colmapping, String[] types)
    {
        // Climbs from component to the nearest section object, new table or report. That
        // ancestor's type name must be one of types, and a field bound to colmapping must sit
        // anywhere beneath it. A section object is named SectionObject only when
        // containsSectionComponent finds section panels in it.
        boolean ret = false;
            JetRptObject newTable = component;
            while (!(newTable instanceof JetRptSectionObject)
                   && !(newTable instanceof JetRptNewTable)
                   && !(newTable instanceof JetRptReport))
            {
                newTable = (JetRptObject)newTable.getParent();
            }
            String tmpname = getComponentTypeString(newTable);
            if (JDLog.isAd())
            {
                JDLog.print("tmpname=" + tmpname);
            }
            // For example, types {"NewTable"} with a new table holding a field on column "amt"
            // gives true for colmapping "amt"; types must not be null.
            for (int i = 0; i < types.length; i++)
            {
                if (tmpname != null && tmpname.equals(types[i]) && findCanDoFilterDBFieldObj(newTable, colmapping))
                {
                   ret = true;
                   break;
                }
            }
        return ret;
    }
    /**
     * Depth-first search for a JetRptField whose column name equals mappingName after trimming
     * both, so " amt" matches "amt ". A null start object or null mappingName gives false, and
     * every child is cast to JetRptObject.
     */
    public static boolean findCanDoFilterDBFieldObj(JetRptObject newGroupPanel, String mappingName){
        if(newGroupPanel==null)
            return false;
        JetRptObject grandChild = null;
        boolean ret = false;
        Vector height = newGroupPanel.getChildren();
        if(height!=null){
            for(int i=0; i<height.size(); i++){
               grandChild = (JetRptObject)height.elementAt(i);
               if(grandChild instanceof JetRptField){
                   String colStr = ((JetRptField)grandChild).getColumnName(null);
                   if(colStr!=null && mappingName != null && mappingName.trim().equals(colStr.trim())){
                       return true;
                   }
               }
               if(findCanDoFilterDBFieldObj(grandChild, mappingName)==true){
                       return true;
               }
            }
        }else{
           return ret;
        }
        return ret;
   }
   public static void checkAddLableAvailability(String taskType,
                                         String rptId, String filePath, JRObjectResult result) throws
       AlertMessage ,JRScheduleException
   {
       //如果Label对应的数据集为HDS，不允许放置Label
       if (taskType.equals("special_sqlstatement"))
       {
           // Only the special_sqlstatement task is checked. A missing dataset or query category
           // lets the label through, while an HDS category raises an AlertMessage carrying the
           // localized message text.
           DataSet ds = ReportTools.getDataSet((JetRptObject) result.
                                                 getTemplate());
           if (ds == null)
           {
               return;
           }
           String dataSourceName = ds.getDataSourceName();
           String queryName = ds.getQueryName();
           QueryCategory cat = DHTMLService.getInstance().ds.getQueryCategory(
               filePath, dataSourceName, queryName);
           if (cat == null)
           {
               return;
           }
           if (cat.isHDS())
           {
        	   String msg = WebActLogic.getMsgFactory(rptId, filePath, DHTMLService.getInstance()).getMessage("31012822");
               throw new AlertMessage(rptId, filePath, msg);
           }
       }
   }

   /**
    * 获取跳转目标
    * @param result JRObjectResult
    * @param openNewWin boolean 是否打开新窗口
    * @return String
    */
   public static String getGoToDetailTarget(JRObjectResult result, boolean openNewWin)
   {
       // The default frame follows openNewWin, and a non-empty DetailTargetFrame on a picture,
       // field or map template overrides it; e.g. a field with frame "main" gives "main" even when
       // openNewWin is true. That property must be a JetStringList.
       String ret = null;
       if (openNewWin)
       {
           ret = "_blank";
       }
       else
       {
           ret = "_self";
       }
       DSTemplatible temp = result.getTemplate();
       String tmpVal = null;
       if(temp instanceof JetRptPicture){
           tmpVal = ((JetStringList)((JetRptPicture)temp
               ).getPropertyByName("DetailTargetFrame")).get();
       }
       else if(temp instanceof JetRptField){
           tmpVal = ((JetStringList)((JetRptField)temp
               ).getPropertyByName("DetailTargetFrame")).get();
       }else if(temp instanceof JetRptMap){
           tmpVal = ((JetStringList)((JetRptMap)temp
               ).getPropertyByName("DetailTargetFrame")).get();
       }else{
           tmpVal = "";
       }

       if (tmpVal.equals(""))
       {
           return ret;
       }
       else
       {
           return tmpVal;
       }
   }

   public static String getLinkTarget(JRObjectResult result, boolean openNewWin)
   {
       // Only the fallback frame is chosen here; the template's own link settings decide the final
       // target.
       String tmpTarget = ((openNewWin
                      ? "_blank"
                      : "_self"));
       return getLinkTargetForTemplate(result, tmpTarget);
   }

   private static String getLinkTargetForTemplate(JRObjectResult result,
           String defaultWindow)
   {

       DSTemplatible temp = result.getTemplate();

       return getLinkTarget((JetRptObject)temp, defaultWindow);
   }
   /**
    * Pictures, fields and conditional link items read their own Link, LinkURLTargetFrame and
    * CusTargetFrame properties. Areas read the same properties, from their based area when
    * UseDefault is true. Any other object gives an empty string.
    */
   public static String getLinkTarget(JetRptObject obj,
           String defaultTarget)
   {
       String ret="";
       JetEnumeration targetWin = null;
       JetString tmpVal = null;
       JetLink link = null;
       if (!(obj instanceof JetRptPicture) &&
    		   !(obj instanceof JetRptField) &&
    		   !(obj instanceof JetRptConditionalLinkItem))
       {
    	   if (!(obj instanceof JetRptArea))
    	   {
    		   return ret;
    	   }
    	   if(((JetBoolean)obj.nameToProperty("UseDefault")).booleanValue()){
    		   obj = (JetRptObject)((JetRptArea)obj).getBasedArea();
    	   }
    	   link = (JetLink) obj.nameToProperty("Link");
           targetWin = (JetEnumeration) obj.nameToProperty("LinkURLTargetFrame");
           tmpVal = (JetString)obj.nameToProperty(
                   "CusTargetFrame");
       } else {
    	   link = (JetLink) obj.nameToProperty("Link");
           targetWin = (JetEnumeration) obj.nameToProperty("LinkURLTargetFrame");
           tmpVal = (JetString)obj.nameToProperty(
               "CusTargetFrame");
       }
       if (link != null)
       {
           // Link type 3 always opens in the same frame, whatever the frame setting says.
           if (link.getLinkType() == 3)
           {
               return "_self";
           }
       }
       // Frame codes 0 to 3 give fixed names, 4 gives the caller's default, and 5 gives the custom
       // CusTargetFrame text; any other code gives an empty string. For example, code 4 with
       // default "_blank" gives "_blank".
       switch (targetWin.intValue())
       {
           case 0:
               ret = "_blank";
           break;
           case 1:
               ret = "_parent";
           break;
           case 2:
               ret = "_self";
           break;
           case 3:
               ret = "_top";
           break;
           case 4:
               ret = defaultTarget;
           break;
           case 5:
               ret = tmpVal.get();
           break;
           default:
               ret = "";
       }
       return ret;
   }

    /**
    * 返回组件的结构：第一个元素是组件类型（CROSSTAB、CHART或TABLE），
    * 后面是分组列名的Vector（CrossTab和Chart为行和列两个Vector）。
    * @param obj JetRptReport
    * @param component String
    * @return Vector
    */
    public static Vector getComponentStructure(JetRptReport obj,
            String component)
    {
       Vector structure = new Vector();

       JetRptObject temp = getComponentByName(obj,
               component);

       // An unknown component name gives an empty vector.
       if (temp == null)
       {
           return structure;
       }
       if (temp instanceof JetRptTable)
       {

           Vector groupPanels = new Vector();
           // Group panels are gathered by instance name at any depth below the table, and each is
           // looked up again to read its column. For example, nested groups on region then city
           // give [TABLE, [region, city]] in tree order.
           getSubComponents(groupPanels, temp,
                   new String[]
                   {
                   "GroupPanel"});

           Vector groups = new Vector();
           for (Object o : groupPanels) {
               //getSubComponents返回的是实例名称
               JetRptGroupPanel groupPanel = (JetRptGroupPanel) getComponentByName(obj, (String) o);
               groups.add(groupPanel.blColumnName.get());
           }

           structure.add(TABLE);
           structure.add(groups);
       }
       else if (temp instanceof JetRptCTCrossTab)
       {
           Vector children = ((JetRptCTCrossTab) temp).getChildren();
           Vector rows = new Vector();
           Vector cols = new Vector();
           for (Object o : children) {
               if (o instanceof JetRptCTHdDBField) {
                   JetRptCTHdDBField tmp = (JetRptCTHdDBField) o;
                   // Headers with bNIsXHeader set go to the first vector and the rest to the
                   // second. The crosstab entry is added only when at least one header exists;
                   // otherwise the structure stays empty.
                   if (tmp.bNIsXHeader) {
                       rows.add(tmp.blColumnName.get());
                   }
                   else {
                       cols.add(tmp.blColumnName.get());
                   }
               }
           }
           if (rows.size() > 0 || cols.size() > 0) {
               structure.add(CROSSTAB);
               structure.add(rows);
               structure.add(cols);
           }
       }
       else if (temp instanceof JetRptChartPlatform)
       {
           ChartDefinition def = ((JetRptChartPlatform) temp).
                                   getChartDefinition();
           // The category goes to the first vector and the series to the second; a chart with
           // neither leaves the structure empty.
           String category = def.getCategory();
           String group = def.getSeries();
           Vector rows = new Vector();
           Vector cols = new Vector();
           if (category != null) {
                 rows.add(category);
               }
             if (group != null) {
               cols.add(group);
             }
             if (rows.size() > 0 || cols.size() > 0) {
               structure.add(CHART);
               structure.add(rows);
               structure.add(cols);
             }
       }
       else if (temp instanceof JetRptNewTable)
       {
            // New tables list their group panels directly, giving [TABLE, columns]; unlike the
            // other branches, an empty column vector is still added.
            Vector groups = ((JetRptNewTable)temp).getGroupPanels();
            Vector cols = new Vector();
            for (Object o : groups) {
              cols.add(((JetRptTableGroup) o).blColumnName.get());
            }
            structure.add(TABLE);
            structure.add(cols);
       }
       return structure;
    }
}
