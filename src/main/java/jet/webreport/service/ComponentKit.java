/*
 * Static helpers that classify report objects by a type name taken from their class name. They
 * search the object tree up or down for given types, and build PropertiesInfo lists for a report,
 * a page panel, a component or a field renderer. The type name from getComponentType drives every
 * search: getMatchedChildComponents collects Name entries in tree order, and the filterable,
 * sortable and drillable lists wrap those names. The property methods share one path: take the
 * DHTMLService instance and its DesignService, find the session's report set, and pick the object
 * to describe. Each property key then goes through a ComponentPropertyBuilder, with change-by info
 * from buildChangeInfos attached. buildChangeInfos installs NLS data on the shared service only
 * for the length of its loop, then clears it.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.ChangeByOtherInfo;
import com.mirevo.web.util.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.datastream.DSDBField;
import jet.formula.Functions;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptTableCell;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DisplayNames;
import jet.web.dhtml.RptToolkit;
import jet.webreport.ComponentTypes;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.Name;
import jet.webreport.beans.Property;
import jet.webreport.service.builder.ComponentPropertyBuilder;

/**
 * Extends ComponentTypes, from which canFilterTypes, canSortTypes and canDrillTypes are inherited;
 * every member is static, so the class is used without instances.
 */
public final class ComponentKit extends ComponentTypes {
    /**
     * Type names in the same form getComponentType produces, the class name text after ".JetRpt";
     * a JetRptReport yields "Report".
     */
    public static final String TYPE_REPORT = "Report";
    public static final String TYPE_CROSSTABHDFIELD = "CTHdDBField";
    public static final String TYPE_TABLEGROUP = "TableGroup";

    /**
     * Marker searched in fully qualified class names; its length is kept in CLASS_PREFIX_LENGTH so
     * the type starts right after it.
     */
    private static final String CLASS_PREFIX = ".JetRpt";
    private static final int CLASS_PREFIX_LENGTH = CLASS_PREFIX.length();

    /**
     * Panel type names, as getComponentType returns them, that containsPanelType looks for among
     * descendants; filled once by the static block and not changed elsewhere in this class.
     */
    private static HashSet containerTypes = new HashSet();

    static {
        containerTypes.add("GroupHeaderPanel");
        containerTypes.add("GroupFooterPanel");
        containerTypes.add("DetailPanel");
    }

    /**
     * Depth-first scan over the children of child, testing each descendant's type against
     * containerTypes and recursing only into descendants whose child vector is non-null; the
     * parameter is reused as the loop variable.
     */
    private static boolean containsPanelType(JetRptObject child) {
        String type;
        Vector children = child.getChildren();
        for (Object aChildren : children) {
            child = (JetRptObject) aChildren;
            type = getComponentType(child);
            if (containerTypes.contains(type)) {
                return true;
            } else if (child.getChildren() != null && containsPanelType(child)) {
                return true;
            }
        }
        return true;
    }


    /**
     * Derives a type from the runtime class name, taking the text after the last ".JetRpt".
     * Example: jet.report.JetRptDetailPanel has ".JetRpt" at index 10, and substring from 10+7=17
     * gives "DetailPanel"; jet.report.chart.JetRptChartPlatform gives "ChartPlatform". A class
     * whose simple name does not start with JetRpt yields "UNKNOWN".
     */
    public static String getComponentType(JetRptObject component) {
        String ret = "UNKNOWN";

        String compName = component.getClass().getName();
        int index = compName.lastIndexOf(CLASS_PREFIX);
        if (index != -1) {
            ret = compName.substring(index + CLASS_PREFIX_LENGTH);
        }

        if ("SectionObject".equals(ret) && containsPanelType(component)) {
            ret = "SectionObject";
        }

        return ret;
    }

    /**
     * parent match one of the parentTypes
     */
    public static JetRptObject getMatchedParentComponent(JetRptObject component, String[] parentTypes) {
        // A null type array yields null at once, before any set is built.
        if (parentTypes == null) {
            return null;
        }
        return getMatchedParentComponent(component, Tools.stringArrayToSet(parentTypes));
    }


    /**
     * parent match one of the parentTypes
     */
    public static JetRptObject getMatchedParentComponent(JetRptObject component, Set parentTypes) {
        // The walk starts with the component itself, so it can match its own type. It stops at the
        // first JetRptReport, which is never tested, and returns null if nothing below it matched.
        JetRptObject parent = component;
        while (!(parent instanceof JetRptReport)) {
            String parentType = getComponentType(parent);
            // The nearest match wins. With types {"GroupPanel"}, a field inside a group header
            // panel moves past the header (type GroupHeaderPanel) and returns the enclosing
            // JetRptGroupPanel.
            if (parentTypes.contains(parentType)) {
                return parent;
            }
            parent = (JetRptObject) parent.getParent();
        }
        return null;
    }

    /**
     * @param root          the rpt component root from which to scan
     * @param componentSets the component types set. eg: SectionObject, Table, etc.
     */
    public static List getMatchedChildComponents(List result, JetRptObject root, String[] componentSets) {
        // A null type array returns null instead of the result list, even when the caller supplied
        // one.
        if (componentSets == null) {
            return null;
        }
        return getMatchedChildComponents(result, root, Tools.stringArrayToSet(componentSets));
    }

    /**
     * @param root          the rpt component root from which to scan
     * @param componentSets the component types set. eg: SectionObject, Table, etc.
     */
    public static List getMatchedChildComponents(List result, JetRptObject root, Set componentSets) {
        // One list is threaded through the whole recursion; a caller-supplied list is appended to
        // and returned, otherwise a new one is made.
        List ret = (result == null) ? new ArrayList() : result;

        String type = getComponentType(root);

        String compInstName = null;
        String compDispName = null;
        // Data containers count only when their type is requested and ReportTools finds a data set
        // for them; other objects count on their type alone.
        if (root instanceof JetRptDataContainer) {
            if (componentSets.contains(type)) {
                if (ReportTools.getDataSet(root) != null) {
                    if ("GroupHeaderPanel".equals(type) ||
                            "GroupFooterPanel".equals(type)) {
                        // group header/footer panels are reported as their enclosing group
                        JetRptObject parent = (JetRptObject) root.getParent();
                        compInstName = parent.getInstName();
                        compDispName = parent.getDisplayName();
                    } else {
                        compInstName = root.getInstName();
                        compDispName = root.getDisplayName();
                    }
                }
            }
        } else if (componentSets.contains(type)) {
            compInstName = root.getInstName();
            compDispName = root.getDisplayName();
        }
        if (compInstName != null) {
            Name rootName = new Name(compInstName, compDispName);
            // Duplicates are dropped through List.indexOf, that is Name.equals, and the check also
            // covers entries already in a caller's list. A group whose header and footer both
            // match maps to the parent's name twice, so this check decides whether the group
            // appears once.
            if (ret.indexOf(rootName) == -1) {
                ret.add(rootName);
            }
        }
        // Pre-order traversal: a node is added before its children are visited, so the list
        // follows tree order; children that are not JetRptObject are skipped.
        Vector children = root.getChildren();
        if (children != null) {
            for (Object aChildren : children) {
                if (aChildren instanceof JetRptObject) {
                    getMatchedChildComponents(ret, (JetRptObject) aChildren, componentSets);
                }
            }
        }

        return ret;
    }


    /**
     * @param result all the filterable components in the range of root
     * @param root   the rpt component root from which to filter
     */
    public static List getFilterableComponents(List result, JetRptReport root) {
        // Collects the names of every filterable type under root and wraps each in a
        // FilterableInfoImpl; entries are appended to the given list without checking what it
        // already holds.
        List ret = result == null ? new ArrayList() : result;

        // Passing null starts the scan with a fresh list, so duplicates are removed only among the
        // names found here.
        List children = getMatchedChildComponents(null, root, canFilterTypes());
        Iterator i = children.iterator();
        while (i.hasNext()) {
            Name name = (Name) i.next();
            ret.add(new FilterableInfoImpl(name));
        }
        return ret;
    }

    /**
     * @param root the rpt component root from which to sort
     */
    public static List getSortableComponents(List result, JetRptReport root) {

        // Same flow as getFilterableComponents, using canSortTypes and SortableInfoImpl wrappers.
        List ret = result == null ? new ArrayList() : result;

        List children = getMatchedChildComponents(null, root, canSortTypes());

        Iterator i = children.iterator();
        while (i.hasNext()) {
            Name name = (Name) i.next();
            ret.add(new SortableInfoImpl(name));
        }
        return ret;
    }

    /**
     * @param result the result receiver
     * @param root   the rpt component root from which to scan
     */
    public static List getDrillableComponents(List result, JetRptReport root) {
        // Same flow again, using canDrillTypes and wrapping each name in DrillableInfoImpl.
        List ret = result == null ? new ArrayList() : result;

        List children = getMatchedChildComponents(null, root, canDrillTypes());

        Iterator i = children.iterator();
        while (i.hasNext()) {
            Name name = (Name) i.next();
            ret.add(new DrillableInfoImpl(name));
        }

        return ret;
    }

    /**
     * Builds the property list of a whole report loaded through the design service; reportName
     * selects both the session's report set and, with path, the report itself.
     */
    public static PropertiesInfo getReportProperties(String sessionId, String reportName, String path) {
        DHTMLService service = DHTMLService.getInstance();
        DesignService designService = service.ds;
        DHTMLRptSet rptSet = service.getDHTMLSession(sessionId).getDHTMLRptSet(reportName);
        JetRptObject component = null;
        try {
            component = designService.getReport(reportName, path, null);
        } catch (JRScheduleException e) {
            if (JDLog.isError(3)) {
                JDLog.error(3, e);
            }
            return null;
        }
        PropertiesInfoImpl properties = new PropertiesInfoImpl();
        Iterator propIt = component.getProperties().keySet().iterator();
        ComponentPropertyBuilder builder = new ComponentPropertyBuilder(
                sessionId,
                reportName,
                path,
                null,
                rptSet.isAdvanceUser);
        while (propIt.hasNext()) {
            String key = (String) propIt.next();
            DisplayName[] names = null;
            // "Name" never gets change-by names. For other keys a failed lookup is logged and
            // names stays null, which gives that property an empty info list.
            if (!key.equals("Name")) {
                try {
                    names = designService.getChangeByResourceNames(reportName, path, null, component.getInstName(), key);
                } catch (Throwable t) {
                    if (JDLog.isError(3)) {
                        JDLog.error(3, 3910236, t);
                    }
                }
            }
            // Null infos makes buildChangeInfos create the list; flag 0 selects mapping names
            // rather than business-layer names.
            List infos = buildChangeInfos(names, null, sessionId, reportName, 0);
            properties.addProperty(builder.buildProperty(component, key, false, infos));
        }
        return properties;
    }

    /**
     * Page panel properties chosen by MVPath, mdRepIdx and subRptKey. No change-by lookup happens
     * here, so each property gets an empty info list and isDynamicChange false.
     */
    public static PropertiesInfo getPageProperties(String sessionId, String reportName, String MVPath, String subRptKey, String mdRepIdx) {
        DHTMLService service = DHTMLService.getInstance();
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, reportName, MVPath);
        DHTMLRptSet rptSet = service.getDHTMLSession(sessionId).getDHTMLRptSet(reportName);
        PropertiesInfoImpl properties = new PropertiesInfoImpl();
        JetRptObject component = rptSheet.getPagePanel(reportName, MVPath, mdRepIdx, subRptKey);
        Iterator propIt = component.getProperties().keySet().iterator();
        ComponentPropertyBuilder builder = new ComponentPropertyBuilder(
                sessionId,
                reportName,
                MVPath,
                subRptKey,
                rptSet.isAdvanceUser);
        while (propIt.hasNext()) {
            String key = (String) propIt.next();
            boolean isDynamicChange = false;
            List infos = new ArrayList();
            properties.addProperty(builder.buildProperty(component, key, isDynamicChange, infos));
        }
        return properties;
    }

    /**
     * @param sessionId     the session Id
     * @param reportName    the report path
     * @param MVPath        the page path
     * @param componentName the component name
     * @return PropertiesInfo the PropertiesInfo instance
     */
    public static PropertiesInfo getComponentProperties(String sessionId, String reportName, String MVPath, String componentName) {
        // Delegates with a null qfName, so the component named componentName itself is described.
        return getComponentProperties(sessionId, reportName, MVPath, componentName, null);
    }

    /**
     * Builds one component's properties. It resolves the sheet and template, works out whether
     * dynamic formulas apply, and may swap to a related component named qfName. It then builds
     * each property and adds value lists for DisplayName, Format and SpecialFunc.
     */
    public static PropertiesInfo getComponentProperties(String sessionId, String reportName, String MVPath, String componentName, String qfName) {
        DHTMLService sv = DHTMLService.getInstance();
        DesignService designService = sv.ds;
        DHTMLRptSheet rptObj = sv.getDHTMLRptSheet(sessionId, reportName, MVPath);
        DHTMLRptSet rptSet = sv.getDHTMLSession(sessionId).getDHTMLRptSet(reportName);
        String subRptKey = DToolkit.getSubReportKey(rptObj, componentName);
        PropertiesInfoImpl properties = new PropertiesInfoImpl();
        // The sheet's result object for componentName supplies its design template; properties are
        // read from the template, not from the result object.
        JetRptObject component = (JetRptObject) rptObj.getRstObj(componentName).getTemplate();
        JetUUniverse universe = null;
        try {
            // A catalog failure is only logged; universe then stays null, and it is used later
            // only for the Format list of filter controls.
            universe = designService.getUniverse(reportName, MVPath, subRptKey);
        } catch (JRScheduleException e) {
            if (JDLog.isError(3)) {
                JDLog.error(3, "Get Catalog error.", e);//$NON-NLS-1$
            }
        }
        String compName = component.getInstName();
        int dyfFlag = 0;
        DataSet dataSet = DataKit.getDataSetByComponent(designService, reportName, MVPath, subRptKey, compName);
        if (dataSet != null) {
            // dyfFlag is 1 for data resource type 0 and 0 otherwise, including when no data set is
            // found; only dyfFlag 0 can take the dynamic formula path.
            dyfFlag = (dataSet.getDataResourceType() == 0) ? 1 : 0;
        }
        /**
         * dataSetName like :DataSource.Query.BusinessColumnName
         */
        String dataSetName = null;
        // Example: source "Src", query "Q1" and business column "Amount" give "Src.Q1.Amount". A
        // null business column gives "Src.Q1." with its trailing dot, and a missing source or
        // query leaves dataSetName null.
        if (dataSet != null && dataSet.getDataSourceName() != null && dataSet.getQueryName() != null) {
            StringBuffer name = new StringBuffer();
            name.append(dataSet.getDataSourceName()).append(".");
            name.append(dataSet.getQueryName()).append(".");
            String blColumnName = dataSet.getBlName();
            if (blColumnName != null) {
                name.append(blColumnName);
            }
            dataSetName = name.toString();
        }

        // qfName redirects either to a chart's direct child of that name, or from a group header
        // or footer panel to its enclosing group when the group bears that name; with no match the
        // original component stays.
        if (qfName != null && !component.getInstName().equals(qfName)) {
            if (component instanceof JetRptChartPlatform) {
                Vector children = ((JetRptChartPlatform) component).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    JetRptObject child = (JetRptObject) children.get(i);
                    if (child.getInstName().equals(qfName)) {
                        component = child;
                        break;
                    }
                }
            } else if (component instanceof JetRptGroupHeaderPanel ||
                    component instanceof JetRptGroupFooterPanel) {
                JetRptObject parent = (JetRptObject) component.getParent();
                if (parent.getInstName().equals(qfName)) {
                    component = parent;
                }
            }
        }

        // Keys come from the possibly replaced component, while dataSet, dataSetName and dyfFlag
        // were worked out from the originally named one.
        Iterator propIt = component.getProperties().keySet().iterator();
        // The builder is given a null sub-report key; subRptKey is used only for the design
        // service and name lookups.
        ComponentPropertyBuilder builder = new ComponentPropertyBuilder(
                sessionId,
                reportName,
                MVPath,
                null,
                rptSet.isAdvanceUser);
        while (propIt.hasNext()) {
            String key = (String) propIt.next();
            // "Scope" is only kept where the component really has it: crosstab children and table cells
            if (key.equals("Scope")) {
                // A table cell outside a crosstab that lacks a Scope property is skipped just like
                // any non-cell component.
                if (component.getParent() != null && component.getParent() instanceof JetRptCTCrossTab) {
                    if (component.nameToProperty(key) == null)
                        continue;
                } else if (!(component instanceof JetRptTableCell) || component.nameToProperty(key) == null) {
                    continue;
                }
            }

            List infos = new ArrayList();
            boolean isDynamicChange = false;
            // Change-by info is looked up only for keys other than "Name" that resolve to a
            // property object.
            if (!key.equals("Name") && component.nameToProperty(key) != null) {
                try {
                    // With dyfFlag 0 and dynamic formulas enabled on the report set,
                    // business-layer names are gathered with flag 1 and the property is marked
                    // dynamic. This happens only when dataSetName exists; otherwise infos stays
                    // empty.
                    if ((dyfFlag == 0) && (rptSet.isUseDyFormula)) {
                        if (dataSetName != null) {
                            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
                            scope.setReportName(MVPath);
                            scope.setBLName(dataSetName);
                            scope.setResourceType(2);
                            buildChangeInfos(sv.ds.getFlyFormulaDisplayNames(reportName, scope, component.getInstName(), key), infos, sessionId, reportName, 1);
                            isDynamicChange = true;
                        }

                    } else {
                        DisplayName[] names = designService.getChangeByResourceNames(reportName, MVPath, subRptKey, component.getInstName(), key);
                        buildChangeInfos(names, infos, sessionId, reportName, 0);
                    }
                } catch (Throwable t) {
                    if (JDLog.isError(3)) {
                        JDLog.error(3, 3910298, t);
                    }
                }
            }
            Property property = builder.buildProperty(component, key, isDynamicChange, infos);
            // For database fields the display name falls back in order: the stored value, then the
            // name DisplayNames derives from the sheet's field, then the instance name.
            if (key.equals("DisplayName") && component instanceof JetRptDBField) {
                String displayName = (String) component.nameToProperty(key).getValue();

                if (displayName == null || displayName.equals("")) {//$NON-NLS-1$
                    displayName = DisplayNames.getDisplayNameForDBField(sessionId, reportName, MVPath, (DSDBField) rptObj.getRstObj(componentName), null);
                }
                if (displayName == null || displayName.equals("")) {//$NON-NLS-1$
                    displayName = component.getInstName();
                }
                property.setValue(displayName);
            } else if (key.equals("Format")) {//$NON-NLS-1$
                // Filter controls get their format choices from the web module's ComponentKit
                // using the catalog. An unsupported special type is logged, and continue leaves
                // the Format property out of the result.
                if (component instanceof JetRptFilterControl) {
                    try {
                        List formatList = com.mirevo.web.modules.component.service.util.ComponentKit.getFormatList((JRObjectTemplate) component, universe);
                        String[] values = new String[formatList.size()];
                        formatList.toArray(values);
                        property.setValues(values);
                        property.setValueIndex(DHTMLUtil.indexOf(property.getValues(), property.getValue()));
                    } catch (JRUnSupportedSpecialTypeException e) {
                        if (JDLog.isError(3)) {
                            JDLog.error(3, e);
                        }
                        continue;
                    }
                } else {
                    // Other components are cast to JetRptField; the design service supplies their
                    // format types, and valueIndex locates the current value among them.
                    property.setValues(designService.getFormatTypes(reportName, MVPath, (JetRptField) component));
                    property.setValueIndex(DHTMLUtil.indexOf(property.getValues(), property.getValue()));
                }
            }
            if (component instanceof JetRptGroupPanel &&
                    key.equals("SpecialFunc")) {//$NON-NLS-1$
                try {
                    // The group's groupBy name, or when blank the mapping name found from its
                    // business column, names the resource whose SQL type selects the allowed
                    // special functions.
                    String compInstName = ((JetRptGroupPanel) component).groupBy.get();
                    if (compInstName == null || compInstName.trim().equals("")) {//$NON-NLS-1$
                        compInstName = DisplayNames.getMappinNameByBlname(sessionId, reportName, MVPath, subRptKey, component.getInstName(), ((JetRptGroupPanel) component).blColumnName.get());
                    }
                    int sqlType = designService.getResourceSqlTypeForDataset(reportName, MVPath, RptToolkit.getDatasetIdByComName(designService, reportName, MVPath, subRptKey, component.getInstName()), compInstName, subRptKey);
                    int[] funcs = Functions.getSpecFuncForType(sqlType);
                    if (funcs != null) {
                        String[] op = new String[funcs.length];
                        // Each function code becomes its string form, so {3, 7} becomes {"3",
                        // "7"}; when the type has no functions, the property keeps the values the
                        // builder gave it.
                        for (int j = 0; j < funcs.length; j++) {
                            op[j] = String.valueOf(funcs[j]);
                        }
                        property.setValues(op);
                        property.setValueIndex(DHTMLUtil.indexOf(property.getValues(), property.getValue()));
                    }
                } catch (JRScheduleException e) {
                    if (JDLog.isError(3)) {
                        JDLog.error(3, e);
                    }
                }
            }
            // Every key that reaches this line adds one property, in the key order of the
            // component's property map.
            properties.addProperty(property);
        }
        return properties;
    }

    /**
     * @param sessionId     the session Id
     * @param reportName    the report path
     * @param mdRsIdx       the page path
     * @param componentName the component name
     * @param renderType    the new render type  (Rank, List or Text, etc.)
     * @return PropertiesInfo the PropertiesInfo instance
     */
    public static PropertiesInfo getRenderPropertyInfo(String sessionId, String reportName, String mdRsIdx, String componentName, int renderType) {
        // Properties for a field shown through a chosen renderer type; mdRsIdx is passed wherever
        // the other methods pass the page path.
        DHTMLService sv = DHTMLService.getInstance();
        DesignService designService = sv.ds;
        DHTMLRptSheet rptObj = sv.getDHTMLRptSheet(sessionId, reportName, mdRsIdx);
        DHTMLRptSet rptSet = sv.getDHTMLSession(sessionId).getDHTMLRptSet(reportName);
        String subRptKey = DToolkit.getSubReportKey(rptObj, componentName);
        PropertiesInfoImpl properties = new PropertiesInfoImpl();
        JetRptObject component = (JetRptObject) rptObj.getRstObj(componentName).getTemplate();
        String compName = component.getInstName();

        int dyfFlag = 0;
        /**
         * dataSetName like :DataSource.Query.BusinessColumnName
         */
        String dataSetName = null;
        DataSet dataSet = DataKit.getDataSetByComponent(designService, reportName, mdRsIdx, subRptKey, compName);
        if (dataSet != null) {
            dyfFlag = (dataSet.getDataResourceType() == 0) ? 1 : 0;
        }
        if (dataSet != null && dataSet.getDataSourceName() != null && dataSet.getQueryName() != null) {
            StringBuffer name = new StringBuffer();
            name.append(dataSet.getDataSourceName()).append(".");
            name.append(dataSet.getQueryName()).append(".");
            String blColumnName = dataSet.getBlName();
            if (blColumnName != null) {
                name.append(blColumnName);
            }
            dataSetName = name.toString();
        }

        // component must be a JetRptField. Its mode's current renderer is reused when the type
        // matches, so its present values are shown.
        RptRenderer render = ((JetRptField) component).getJetRptMode().getCurrentRender();
        if (render.getRenderType() == renderType) {
            component = (JetRptObject) render;
        } else {
            // Otherwise a new renderer of the requested type is created, so its properties show
            // that renderer's initial values; renderType 8, for example, gives a fresh
            // JetRptListRender. Codes outside 0 to 14 leave component as the field template
            // itself.
            switch (renderType) {
                case 0:
                    component = new JetRptTextRender();
                    break;
                case 1:
                    component = new JetRptRankRender();
                    break;
                case 2:
                    component = new JetRptBarCodeRender();
                    break;
                case 3:
                    component = new JetRptImageRender();
                    break;
                case 4:
                    component = new JetRptTextFieldRender();
                    break;
                case 5:
                    component = new JetRptTextAreaRender();
                    break;
                case 6:
                    component = new JetRptChkBoxRender();
                    break;
                case 7:
                    component = new JetRptRadioBtnRender();
                    break;
                case 8:
                    component = new JetRptListRender();
                    break;
                case 9:
                    component = new JetRptDDListRender();
                    break;
                case 10:
                    component = new JetRptImageBtnRender();
                    break;
                case 11:
                    component = new JetRptButtonRender();
                    break;
                case 12:
                    component = new JetRptSubmitBtnRender();
                    break;
                case 13:
                    component = new JetRptResetBtnRender();
                    break;
                case 14:
                    component = new JetRptHiddenRenderer();
                    break;
                default:
                    break;
            }
        }

        ComponentPropertyBuilder builder = new ComponentPropertyBuilder(sessionId,
                reportName,
                mdRsIdx,
                subRptKey,
                rptSet.isAdvanceUser);
        Iterator propIt = component.getProperties().keySet().iterator();
        while (propIt.hasNext()) {
            String key = (String) propIt.next();
            List infos = new ArrayList();
            boolean isDynamicChange = false;
            if (!key.equals("Name") && component.nameToProperty(key) != null) {

                component.nameToProperty(key);
                try {
                    // Same dynamic formula test as in getComponentProperties, but the fly formula
                    // query is given only the scope, with no resource type, instance name or key.
                    if ((dyfFlag == 0) && (rptSet.isUseDyFormula)) {
                        if (dataSetName != null) {
                            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
                            scope.setReportName(mdRsIdx);
                            scope.setBLName(dataSetName);
                            DisplayName[] names = sv.ds.getFlyFormulaDisplayNames(reportName, scope);
                            buildChangeInfos(names, infos, sessionId, reportName, 1);
                            isDynamicChange = true;
                        }
                    } else {
                        // Otherwise change-by names are fetched per key for the renderer object's
                        // instance name.
                        DisplayName[] names = designService.getChangeByResourceNames(reportName, mdRsIdx, subRptKey, component.getInstName(), key);
                        buildChangeInfos(names, infos, sessionId, reportName, 0);
                    }
                } catch (Throwable t) {
                    if (JDLog.isError(3)) {
                        JDLog.error(3, 3910298, t);
                    }
                }
            }
            properties.addProperty(builder.buildProperty(component, key, isDynamicChange, infos));
        }
        return properties;
    }

    /**
     * Turns DisplayName entries into ChangeByOtherInfo objects appended to infos, creating the
     * list when it is null. Flag 1 uses business-layer column and qualified display names, flag 0
     * uses mapping and original mapping names, and the flag is stored in each info.
     */
    private static List buildChangeInfos(DisplayName[] names, List infos, String sessionId, String reportName, int dyfFlag) {
        if (infos == null) {
            infos = new ArrayList();
        }
        // A null or empty array touches no service state and returns infos unchanged.
        int length = names == null ? 0 : names.length;
        DHTMLService service = DHTMLService.getInstance();
        if (length > 0) {
            // The session's NLS map and dynamic display names must be set on the shared service
            // before getMetaNLSString translates each display name; clearThreadLocal resets them
            // after the loop.
            service.setINLSMap(service.getINLSMap(sessionId, reportName));

            service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, reportName));

            for (int i = 0; i < length; i++) {
                DisplayName name = names[i];
                String colName = (dyfFlag == 1) ? (name.getBlColumnName()) : (name.getMappingName());
                String disName = (dyfFlag == 1) ? (name.getBlQualifiedDispName())
                        : (name.getOriginalMappingName());

                String dispName = service.getMetaNLSString(disName);

                // Example: with flag 0, mapping name "Col_A" and original mapping name "Amount",
                // the info holds "Col_A", the NLS form of "Amount", and 0.
                ChangeByOtherInfo childInfo = new ChangeByOtherInfo(colName, dispName, dyfFlag);

                infos.add(childInfo);
            }
            service.clearThreadLocal();
        }
        return infos;
    }
}
