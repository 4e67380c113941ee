/*
 * Builds the editable property lists that describe report components, and answers related lookups
 * such as format choices, formulas a property can bind to, chart label positions and the row and
 * column structure of a data container. Each nested loader reads one property-template file when
 * that loader class is first initialized and passes its shared list to buildProperties.
 * buildProperties copies every template entry, finds the matching live JetProperty on the
 * component, an ancestor or a child, and has fillProperty copy the value, type, binding and choice
 * list into the copy. The public getComponentProperties dispatcher picks the loader from the
 * component's class. Any loader's initialization calls readPropertyFile, which initializes the
 * outer class first, so the static block has already filled the font and render-property sets
 * before any loader reads them.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;

import com.mirevo.web.Context;
import com.mirevo.web.FontSizes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChangeByOtherInfo;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.css.JCSSException;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSystemField;
import jet.report.Renderable;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.mode.JetRptMode;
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
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ComponentFormulaTool;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.ReportFormat;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

public final class ComponentKit {
    /**
     * Choice list for every font-face property. The static block adds "Default" first, then each
     * font name FontSets returns, in that order.
     */
    private static final Collection fontNames = new ArrayList();
    /**
     * Font sizes as strings, in the order FontSizes returns them. fillProperty hands this list to
     * any property whose name equals "fontsize" in any letter case.
     */
    private static final Collection fontSizeNames = new ArrayList();
    /**
     * Each nested loader holds one template list, read when the JVM initializes that class, which
     * happens on the first call to its getComponentProperties. Every later call shares that list.
     * Nothing here modifies it, because buildProperties and the OLE loader work on copies made by
     * copyProperty.
     */
    static class ChartNodePropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-node.inf");

        static Collection getComponentProperties(JetRptChartOrgNode chartNode, JetUUniverse universe) {
            return buildProperties(properties, chartNode, universe);
        }
    }

    static class ChartGroupRectPropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-rect.inf");

        static Collection getComponentProperties(JetRptChartGroupRect chartGroupRect, JetUUniverse universe) {
            return buildProperties(properties, chartGroupRect, universe);
        }
    }

    static class ChartLinePropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-line.inf");

        static Collection getComponentProperties(JetRptChartOrgLine chartLine, JetUUniverse universe) {
            return buildProperties(properties, chartLine, universe);
        }
    }

    static class CrosstabPropertiesLoader {
        private static List properties = readPropertyFile("dialog-crosstab.inf");

        static Collection getComponentProperties(JetRptCTCrossTab crosstab, JetUUniverse universe) {
            return buildProperties(properties, crosstab, universe);
        }
    }

    static class FieldPropertiesLoader {
        private static List properties = readPropertyFile("dialog-field.inf");

        static Collection getComponentProperties(JetRptField field, JetUUniverse universe) {
            // The template properties come first. Render properties are appended after them only
            // when the field has a mode.
            Collection originalProperties = buildProperties(properties, field, universe);
            JetRptMode mode = field.getJetRptMode();
            if (mode != null) {
                // The set is cloned so the shared static set is not touched. The clone is shallow,
                // so the Property objects inside are the same instances that renderPropertySet
                // holds.
                HashSet renderProperties = (HashSet) renderPropertySet.clone();
                Collection appendRenderProperties = getRenderProperties(mode.getCurrentRender(), universe);
                HashMap propertiesMap = new HashMap();
                Iterator iter = renderProperties.iterator();
                Property property = null;

                // The defaults of every renderer type go into the map first, keyed by name. When
                // several renderer types share a property name, the set's hash iteration order
                // decides which default survives.
                while (iter.hasNext()) {
                    property = (Property) iter.next();
                    propertiesMap.put(property.getName(), property);
                }

                iter = appendRenderProperties.iterator();

                // The current renderer's live values go in second, so for a shared name they
                // replace the default. Example: if the defaults and the current renderer both
                // carry a property named X, the map ends up holding the current renderer's X.
                while (iter.hasNext()) {
                    property = (Property) iter.next();
                    propertiesMap.put(property.getName(), property);
                }

                // The result holds every render property of every renderer type, with live values
                // where the current renderer has them, and no name appears twice.
                originalProperties.addAll(propertiesMap.values());
            }

            return originalProperties;
        }
    }

    static class FilterControlPropertiesLoader {
        private static List properties = readPropertyFile("dialog-filtercontrol.inf");

        static Collection getComponentProperties(JetRptObject filterControl, JetUUniverse universe) {
            return buildProperties(properties, filterControl, universe);
        }
    }

    static class GroupHFPropertiesLoader {
        private static List properties = readPropertyFile("dialog-grouphf.inf");

        static Collection getComponentProperties(JetRptObject groupPanel, JetUUniverse universe) {
            return buildProperties(properties, groupPanel, universe);
        }
    }

    static class GroupPropertiesLoader {
        private static List properties = readPropertyFile("dialog-group.inf");

        static Collection getComponentProperties(JetRptObject groupField, JetUUniverse universe) {
            return buildProperties(properties, groupField, universe);
        }
    }

    static class GroupRectTitlePropertiesLoader {
        /**
         * This loader reads the same template file as FieldPropertiesLoader, but it skips the
         * render-property merge because it passes the title straight to buildProperties.
         */
        private static List properties = readPropertyFile("dialog-field.inf");

        static Collection getComponentProperties(JetRptChartGroupRectTitle title, JetUUniverse universe) {
            return buildProperties(properties, title, universe);
        }
    }

    static class LegendPropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-legend.inf");

        public static Collection getComponentProperties(JetRptChartLegend legend, JetUUniverse universe) {
            return buildProperties(properties, legend, universe);
        }
    }

    static class NavigationItemPropertiesLoader {
        /**
         * Navigation items are described with the button template rather than a template of their
         * own.
         */
        private static List properties = readPropertyFile("dialog-button.inf");

        static Collection getComponentProperties(JetRptObject navigationItem, JetUUniverse universe) {
            return buildProperties(properties, navigationItem, universe);
        }
    }

    static class NavigatorPropertiesLoader {
        private static List properties = readPropertyFile("dialog-navigator.inf");

        static Collection getComponentProperties(JetRptObject navigator, JetUUniverse universe) {
            return buildProperties(properties, navigator, universe);
        }
    }

    static class OLEPropertiesLoader {
        private static List properties = readPropertyFile("dialog-ole.inf");

        static Collection getComponentProperties(JetRptOLEObject oleObject, JetUUniverse universe) {
            // buildProperties always skips OLE-flagged templates, so the entries added below are
            // the only OLE control properties in the result.
            Collection originalProperties = buildProperties(properties, oleObject, universe);
            HashMap parameters = new HashMap();
            Vector oleParameters = oleObject.getExtraParams();
            // With no extra parameters, no OLE control property is added at all, not even with its
            // default value.
            if (oleParameters == null) {
                return originalProperties;
            } else {
                int parameterCount = oleParameters.size();
                JetRptOLEParam parameter = null;

                String paramName;
                // Parameter values are gathered into a name map. A later parameter with the same
                // name overwrites an earlier one.
                for (int iter = 0; iter < parameterCount; ++iter) {
                    parameter = (JetRptOLEParam) oleParameters.get(iter);
                    paramName = parameter.getParamName();
                    Object paramValue = parameter.getParamValue();
                    parameters.put(paramName, paramValue);
                }

                Iterator propIter = properties.iterator();

                while (propIter.hasNext()) {
                    PropertyImpl property = (PropertyImpl) propIter.next();
                    // Only OLE-flagged template entries are handled here. Each one is typed by its
                    // name rather than by a live JetProperty, because OLE parameters have none.
                    if (property.isOLEControlProperty()) {
                        paramName = property.getName();
                        Object value = parameters.get(paramName);
                        PropertyImpl cloneProperty = copyProperty(property);
                        // The name picks the type: NumLoop and PlayCount become integers, Quality
                        // becomes an enumeration, and every other OLE name becomes a boolean.
                        if (!"NumLoop".equals(paramName) && !"PlayCount".equals(paramName)) {
                            if ("Quality".equals(paramName)) {
                                cloneProperty.setType(6);
                                // Quality offers six fixed choices and shows "Medium" when the
                                // parameter is absent.
                                cloneProperty.setValue(value == null ? "Medium" : value);
                                cloneProperty.setEnumerationSet(Arrays.asList("Low", "AutoLow", "AutoHigh",
                                        "Medium", "High", "Best"));
                            } else {
                                cloneProperty.setType(1);
                                // new Boolean(String) gives true only for "true" in any case. For
                                // example, a stored "TRUE" gives true, while "1" or "yes" gives
                                // false. An absent value gives false.
                                cloneProperty.setValue(value == null ? Boolean.FALSE :
                                        new Boolean(value.toString()));
                            }
                        } else {
                            cloneProperty.setType(5);
                            // The count defaults to 3 when absent. A stored value that is not an
                            // integer string makes new Integer throw NumberFormatException.
                            cloneProperty.setValue(value == null ? new Integer(3) : new Integer(value.toString()));
                        }

                        originalProperties.add(cloneProperty);
                    }
                }

                return originalProperties;
            }
        }
    }

    static class PaperPropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-paper.inf");

        public static Collection getComponentProperties(JetRptChartPaper paper, JetUUniverse universe) {
            return buildProperties(properties, paper, universe);
        }
    }

    static class ParamControlPropertiesLoader {
        private static List properties = readPropertyFile("dialog-paramcontrol.inf");

        static Collection getComponentProperties(JetRptObject paramControl, JetUUniverse universe) {
            return buildProperties(properties, paramControl, universe);
        }
    }

    static class ParamFormControlPropertiesLoader {
        private static List properties = readPropertyFile("dialog-paramformcontrol.inf");

        static Collection getComponentProperties(JetRptObject formObj, JetUUniverse universe) {
            return buildProperties(properties, formObj, universe);
        }
    }

    static class PicturePropertiesLoader {
        private static List properties = readPropertyFile("dialog-picture.inf");

        static Collection getComponentProperties(JetRptPicture picture, JetUUniverse universe) {
            Collection originalProperties = buildProperties(properties, picture, universe);
            PropertyImpl visibleProperty = null;
            Property property = null;
            Iterator iter = originalProperties.iterator();

            // Only the first ScalingMode entry is looked at. An extra boolean OriginalSize entry
            // is derived from it.
            while (iter.hasNext()) {
                property = (Property) iter.next();
                String name = property.getName();
                if ("ScalingMode".equals(name)) {
                    visibleProperty = new PropertyImpl("OriginalSize");
                    visibleProperty.setType(1);
                    // OriginalSize is true exactly when ScalingMode's value is "ActualSize". Any
                    // other mode gives false.
                    if (property.getValue().equals("ActualSize")) {
                        visibleProperty.setValue(Boolean.TRUE);
                    } else {
                        visibleProperty.setValue(Boolean.FALSE);
                    }
                    break;
                }
            }

            // Without a ScalingMode entry in the result, no OriginalSize entry is added.
            if (visibleProperty != null) {
                originalProperties.add(visibleProperty);
            }

            return originalProperties;
        }
    }

    static class PlatformPropertiesLoader {
        private static List properties = readPropertyFile("dialog-chart-platform.inf");

        public static Collection getComponentProperties(JetRptChartPlatform platform, JetUUniverse universe) {
            return buildProperties(properties, platform, universe);
        }
    }

    static class ReportBodyPropertiesLoader {
        private static List properties = readPropertyFile("dialog-reportbody.inf");

        static Collection getComponentProperties(JetRptObject reportBody, JetUUniverse universe) {
            return buildProperties(properties, reportBody, universe);
        }
    }

    /**
     * Container kind codes returned by getContainerType and placed first in the list from
     * getComponentStructure. A result of 0 means none of these kinds.
     */
    public static final int TABLE = 1;
    public static final int GROUP = 2;
    public static final int CROSSTAB = 3;
    public static final int CHART = 4;
    public static final int GOOGLEMAP = 5;

    static class TableCellPropertiesLoader {
        private static List properties = readPropertyFile("dialog-tablecell.inf");

        static Collection getComponentProperties(JetRptObject reportBody, JetUUniverse universe) {
            return buildProperties(properties, reportBody, universe);
        }
    }

    static class TableGroupLoader {
        private static List properties = readPropertyFile("dialog-field.inf");
    }

    static class TablePropertiesLoader {
        private static List properties = readPropertyFile("dialog-table.inf");

        static Collection getComponentProperties(JetRptObject table, JetUUniverse universe) {
            return buildProperties(properties, table, universe);
        }
    }

    static class TabularPropertiesLoader {
        private static List properties = readPropertyFile("dialog-tabular.inf");

        static Collection getComponentProperties(JetRptObject tabular, JetUUniverse universe) {
            return buildProperties(properties, tabular, universe);
        }
    }

    /**
     * Declared before the static block. Static initializers run in textual order, so the set
     * already exists when the block fills it.
     */
    private static final HashSet renderPropertySet = new HashSet();

    static {
        synchronized (ComponentKit.class) {
            // The loop covers every index from 0 up to the number of renderer display names.
            // getRenderProperties(int) returns an empty list for any index it has no case for, so
            // such indexes add nothing.
            int types = RptRenderer.RENDER_DISPNAME.length;

            int index;
            for (index = 0; index < types; ++index) {
                // Each renderer is a fresh instance, so its properties carry default values, and
                // they are built with a null universe.
                renderPropertySet.addAll(getRenderProperties(index));
            }

            String[] fonts = FontSets.getAllFonts();
            types = fonts.length;

            // "Default" is added ahead of the real font names so it is always the first choice.
            fontNames.add("Default");
            for (index = 0; index < types; ++index) {
                fontNames.add(fonts[index]);
            }

            List list = FontSizes.getSignificativeFontSizes();
            index = list.size();

            for (int i = 0; i < index; ++i) {
                fontSizeNames.add(list.get(i).toString());
            }

        }
    }

    /**
     * Returns the formula nodes from the report's resource tree whose SQL type fits the named
     * property. It returns an empty list whenever the container, the property, the data set or the
     * business-view node cannot be found.
     */
    public static ArrayList getUsableFormulas(ReportInfo repInfo, JetRptReportSet reportset,
                                              String comp, String propName) {
        ArrayList result = new ArrayList();
        JetObject compObj = reportset.nameToObject(comp);
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        int controlType = containerLogic.getDataControlType((JetRptObject) compObj, propName);
        IDataContainer container = null;
        // Control type 0 binds to the data container of the component's parent, and type 1 binds
        // to the component's own container. Any other type leaves container null, which gives an
        // empty result.
        switch (controlType) {
            case 0:
                JetObject parent = (JetObject) compObj.getParent();
                container = containerLogic.getBindDataContainer(parent);
                break;
            case 1:
                container = containerLogic.getBindDataContainer(compObj);
                break;
            default:
                break;
        }

        if (container == null) {
            return result;
        } else {
            // The property is looked up on the container rather than on the component, so the
            // matching SQL types are the ones the container declares for that name.
            JetProperty jetProperty = ((JetRptObject)container).nameToProperty(propName);
            if (jetProperty == null) {
                return result;
            } else {
                DataSet dataSet = containerLogic.getUsedDataSet(container);
                if (dataSet == null) {
                    return result;
                } else {
                    String dataSource = dataSet.getDataSourceName();
                    String blName = dataSet.getBlName();
                    JNode resource = repInfo.getAvailableResource();
                    // The data set's source and BL names locate the business-view node whose
                    // models are searched.
                    JNode blRoot = getBVNode(resource, dataSource, blName);
                    if (blRoot != null) {
                        Collection blModels = blRoot.getChildren();
                        Iterator modelIter = blModels.iterator();

                        while (modelIter.hasNext()) {
                            JNode blModel = (JNode)modelIter.next();
                            // The search goes model, then formula-set folder, then formula. Only
                            // models of DYNAMIC type are searched.
                            if (blModel.getType() == ResourceTypes.DYNAMIC.intType()) {
                                Collection dynFolder = blModel.getChildren();
                                Iterator folderIter = dynFolder.iterator();

                                while (folderIter.hasNext()) {
                                    JNode dynFolder2 = (JNode)folderIter.next();
                                    if (dynFolder2.getType() == ResourceTypes.FORMULASET.intType()) {
                                        Collection c = dynFolder2.getChildren();
                                        Iterator formulaIter = c.iterator();

                                        while (formulaIter.hasNext()) {
                                            JNode jNode = (JNode)formulaIter.next();
                                            if (jNode.getType() == ResourceTypes.FORMULA.intType()) {
                                                // Arrays.binarySearch requires the matching-type
                                                // array to be sorted ascending. A non-negative
                                                // position means the formula's SQL type is in it.
                                                int[] types = jetProperty.getMatchingSqlType();
                                                int pos = Arrays.binarySearch(types, jNode.getSqlType());
                                                if (pos > -1) {
                                                    result.add(jNode);
                                                }
                                            }
                                        }

                                        // The search stops at the first formula-set folder found,
                                        // even if later models or folders hold more formulas.
                                        return result;
                                    }
                                }
                            }
                        }
                    }

                    return result;
                }
            }
        }
    }

    /**
     * Walks two levels of the resource tree. Children whose instance name equals the data source
     * are searched for a node with the same data-source name and business name. Returns the first
     * such node, or null when the tree is null or nothing matches.
     */
    static JNode getBVNode(JNode resourceTree, String datasource, String blName) {
        if (resourceTree == null) {
            return null;
        } else {
            Collection dbVenders = resourceTree.getChildren();
            Iterator venderIter = dbVenders.iterator();

            while (venderIter.hasNext()) {
                JNode dbVender = (JNode)venderIter.next();
                // equals is called on the child's name, so a child with a null instance name
                // throws NullPointerException.
                if (dbVender.getInstName().equals(datasource)) {
                    Collection bvNodes = dbVender.getChildren();
                    Iterator bvIter = bvNodes.iterator();

                    while (bvIter.hasNext()) {
                        JNode bvNode = (JNode)bvIter.next();
                        if (bvNode.getDataSourceName().equals(datasource)
								&& bvNode.getBusinessName().equals(blName)) {
                            return bvNode;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Records the paper's new bounds after legend visibility changes. The bounds are stored as X,
     * Y, Width and Height strings in unit form under the paper's instance name in
     * changedPropertyMap.
     */
    public static void reloadPaperBoundsByShowLegend(JetRptChartPlatform platform, Map changedPropertyMap, boolean isVertical) {
        String compName = platform.getPaper().getInstName();
        MultiCompPropsParamInfo compPropsParamInfo = new MultiCompPropsParamInfo();
        compPropsParamInfo.setCompName(compName);
        // The entry is put into the map before it is filled. The map holds the same object, so the
        // properties added below are visible through it, and any earlier entry for this paper is
        // replaced.
        changedPropertyMap.put(compName, compPropsParamInfo);
        Rectangle rectangle = new Rectangle();
        // The platform computes the bounds in pixels at the client's resolution, and each pixel
        // value is converted back to units at that same resolution.
        int currentDPI = Context.getClientResolution();
        rectangle = platform.reloadPaperBoundsByShowLegend(isVertical, currentDPI);
        compPropsParamInfo.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rectangle.x, currentDPI)));
        compPropsParamInfo.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rectangle.y, currentDPI)));
        compPropsParamInfo.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rectangle.width, currentDPI)));
        compPropsParamInfo.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rectangle.height, currentDPI)));
    }

    /**
     * Same as reloadPaperBoundsByShowLegend, except that the platform recomputes the paper bounds
     * from the legend placement code.
     */
    public static void reloadPaperBoundsByLegendPlacement(JetRptChartPlatform platform, Map changedPropertyMap, int legendPlacement) {
        String compName = platform.getPaper().getInstName();
        MultiCompPropsParamInfo compPropsParamInfo = new MultiCompPropsParamInfo();
        compPropsParamInfo.setCompName(compName);
        changedPropertyMap.put(compName, compPropsParamInfo);
        Rectangle rectangle = new Rectangle();
        int currentDPI = Context.getClientResolution();
        rectangle = platform.reloadPaperBoundsByLegendPlacement(legendPlacement, currentDPI);
        compPropsParamInfo.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rectangle.x, currentDPI)));
        compPropsParamInfo.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rectangle.y, currentDPI)));
        compPropsParamInfo.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rectangle.width, currentDPI)));
        compPropsParamInfo.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rectangle.height, currentDPI)));
    }

    /**
     * Maps a data container to one of the kind constants by comparing its simple class name. Any
     * other class, including a subclass whose name differs, gives 0.
     */
    public static int getContainerType(JetRptObject dc) {
        int type = 0;
        String className = dc.getClass().getSimpleName();
        if (className.equals("JetRptCTCrossTab")) {
            type = CROSSTAB;
        } else if (className.equals("JetRptChartPlatform")) {
            type = CHART;
        } else if (className.equals("JetRptGroupPanel")) {
            type = GROUP;
        } else if (className.equals("JetRptNewTable")) {
            type = TABLE;
        } else if (className.equals("JetRptCTHdDBField")) {
            type = CROSSTAB;
        } else if (className.equalsIgnoreCase("JetRptGMap")) {
            type = GOOGLEMAP;
        }

        return type;
    }

    /**
     * With specific properties requested, only fresh copies of those are returned. Null entries,
     * render properties, OLE control properties and names the component lacks are dropped. A null
     * or empty request falls back to the full list from the three-argument overload.
     */
    public static Collection getComponentProperties(JetUUniverse universe, JetRptReportSet reportset, String comp, Property... properties) {
        if (properties != null && properties.length != 0) {
            ArrayList result = new ArrayList();
            JetRptObject compObj = reportset.nameToObject(comp);
            Property[] propArray = properties;
            int count = properties.length;

            for(int index = 0; index < count; ++index) {
                Property property = propArray[index];
                if (property != null) {
                    String propName = property.getName();
                    if (!property.isRenderProperty() && !property.isOLEControlProperty()) {
                        JetProperty jetProp = compObj.nameToProperty(propName);
                        if (jetProp != null) {
                            // The requested property is turned into a new PropertyImpl that
                            // fillProperty then overwrites with the component's current type,
                            // value and binding.
                            PropertyImpl impl = PropertyImpl.newInstance(property);
                            fillProperty(jetProp, impl, compObj, universe);
                            result.add(impl);
                        }
                    }
                }
            }

            return result;
        } else {
            return getComponentProperties(universe, reportset, comp);
        }
    }

    /**
     * Returns a single freshly filled property, or null when the component has no property of that
     * name.
     */
    public static Property getComponentProperty(JetRptReportSet reportset, JetUUniverse universe, String comp, String propName) {
        JetRptObject compObj = reportset.nameToObject(comp);
        Object result = null;
        PropertyImpl impl = null;
        JetProperty jetProp = compObj.nameToProperty(propName);
        if (jetProp != null) {
            impl = new PropertyImpl(propName);
            fillProperty(jetProp, impl, compObj, universe);
        }

        return impl;
    }

    /**
     * Picks the template loader for the named component. Exact class checks come first, then
     * instanceof checks in the order written, so an object that matches two instanceof tests gets
     * the earlier loader. Returns null when no branch applies.
     */
    public static Collection getComponentProperties(JetUUniverse universe, JetRptReportSet rptSet, String obj) {
        Object properties = null;
        JetObject jetObj = rptSet.nameToObject(obj);
        Class klass = jetObj.getClass();
        // klass.equals matches only that exact class. A subclass of JetRptCTCrossTab, for example,
        // falls through to the later checks.
        if (klass.equals(JetRptCTCrossTab.class)) {
            properties = CrosstabPropertiesLoader.getComponentProperties((JetRptCTCrossTab)jetObj, universe);
        } else if (klass.equals(JetRptChartPlatform.class)) {
            properties = PlatformPropertiesLoader.getComponentProperties((JetRptChartPlatform)jetObj, universe);
        } else if (klass.equals(JetRptChartPaper.class)) {
            properties = PaperPropertiesLoader.getComponentProperties((JetRptChartPaper)jetObj, universe);
        } else if (jetObj instanceof JetRptChartLegend) {
            properties = LegendPropertiesLoader.getComponentProperties((JetRptChartLegend)jetObj, universe);
        } else if (!klass.equals(JetRptNewTable.class) && !klass.equals(JetRptTableHeader.class)
                && !klass.equals(JetRptTableFooter.class) && !klass.equals(JetRptTableDetail.class)) {
            // Reached only for classes that are not the table, its header, its footer or its
            // detail. Those four go to TablePropertiesLoader below.
            if (klass.equals(JetRptPicture.class)) {
                properties = PicturePropertiesLoader.getComponentProperties((JetRptPicture)jetObj, universe);
            } else if (!klass.equals(JetRptTabular.class) && !klass.equals(JetRptTabularCell.class)) {
                if (klass.equals(JetRptOLEObject.class)) {
                    properties = OLEPropertiesLoader.getComponentProperties((JetRptOLEObject)jetObj, universe);
                } else if (!klass.equals(JetRptGroupHeaderPanel.class) && !klass.equals(JetRptGroupFooterPanel.class)
                        && !klass.equals(JetRptTableGroupHeader.class) && !klass.equals(JetRptTableGroupFooter.class)) {
                    if (klass.equals(JetRptTableCell.class)) {
                        properties = TableCellPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                    } else if (klass.equals(JetRptTableGroup.class)) {
                        // A table group is described through the first descendant system field
                        // whose field type is 9, so the returned names and values belong to that
                        // field, not to the group object.
                        List children = new ArrayList();
                        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetObj,
                                JetRptSystemField.class, children);
                        int size = children.size();

                        for(int i = 0; i < size; ++i) {
                            Object systemField = children.get(i);
                            if (systemField instanceof JetRptSystemField
                                    && ((JetRptSystemField)systemField).getFieldType() == 9) {
                                properties = GroupPropertiesLoader.getComponentProperties((JetRptSystemField)systemField, universe);
                                break;
                            }
                        }
                    }

                    // a table group without a group name field goes on with the checks below
                    if (properties == null) {
                        // In this chain, parameter, filter-control and navigation checks run
                        // before the JetRptField check. A component that also extends JetRptField
                        // therefore gets one of those loaders and not the field loader.
                        if (jetObj instanceof JetRptRefParameterField) {
                            properties = ParamControlPropertiesLoader.getComponentProperties((JetRptRefParameterField)jetObj, universe);
                        } else if (jetObj instanceof JetRptParamForm) {
                            properties = ParamFormControlPropertiesLoader.getComponentProperties((JetRptParamForm)jetObj, universe);
                        } else if (jetObj instanceof JetRptNavigation) {
                            properties = NavigatorPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                        } else if (jetObj instanceof JetRptNavigationItem) {
                            properties = NavigationItemPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                        } else if (jetObj instanceof JetRptFilterControl) {
                            properties = FilterControlPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                        } else if (jetObj instanceof JetRptReportBody) {
                            properties = ReportBodyPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                        } else if (jetObj instanceof JetRptChartGroupRectTitle) {
                            properties = GroupRectTitlePropertiesLoader.getComponentProperties((JetRptChartGroupRectTitle)jetObj, universe);
                        } else if (jetObj instanceof JetRptField) {
                            properties = FieldPropertiesLoader.getComponentProperties((JetRptField)jetObj, universe);
                        } else if (jetObj instanceof JetRptChartOrgNode) {
                            properties = ChartNodePropertiesLoader.getComponentProperties((JetRptChartOrgNode)jetObj, universe);
                        } else if (jetObj instanceof JetRptChartOrgLine) {
                            properties = ChartLinePropertiesLoader.getComponentProperties((JetRptChartOrgLine)jetObj, universe);
                        } else if (jetObj instanceof JetRptChartGroupRect) {
                            properties = ChartGroupRectPropertiesLoader.getComponentProperties((JetRptChartGroupRect)jetObj, universe);
                        }
                    }
                } else {
                    // Report and table group headers and footers all share the group header/footer
                    // template.
                    properties = GroupHFPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
                }
            } else {
                // The tabular and its cells share one template.
                properties = TabularPropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
            }
        } else {
            // The new table and its header, footer and detail sections share the table template.
            properties = TablePropertiesLoader.getComponentProperties((JetRptObject)jetObj, universe);
        }

        return (Collection)properties;
    }

    /**
     * Lists every property in the renderer's property map that resolves to a JetProperty, filled
     * with the renderer's current values and flagged as render properties so later filtering can
     * tell them apart.
     */
    public static Collection getRenderProperties(RptRenderer render, JetUUniverse universe) {
        ArrayList result = new ArrayList();
        JetRptObject renderObject = (JetRptObject)render;
        Set keys = renderObject.getProperties().keySet();
        Iterator keyIter = keys.iterator();

        while(keyIter.hasNext()) {
            String propName = (String)keyIter.next();
            JetProperty jetProp = renderObject.nameToProperty(propName);
            if (jetProp != null) {
                PropertyImpl impl = new PropertyImpl(propName);
                impl.setIsRenderProperty(true);
                fillProperty(jetProp, impl, renderObject, universe);
                result.add(impl);
            }
        }

        return result;
    }

    /**
     * Creates a fresh renderer for codes 0 through 14 and returns its default properties. Any
     * other code has no renderer and gives an empty list.
     */
    public static Collection getRenderProperties(int renderType) {
        ArrayList result = new ArrayList();
        RptRenderer render = null;
        switch(renderType) {
            case 0:
                render = new JetRptTextRender();
                break;
            case 1:
                render = new JetRptRankRender();
                break;
            case 2:
                render = new JetRptBarCodeRender();
                break;
            case 3:
                render = new JetRptImageRender();
                break;
            case 4:
                render = new JetRptTextFieldRender();
                break;
            case 5:
                render = new JetRptTextAreaRender();
                break;
            case 6:
                render = new JetRptChkBoxRender();
                break;
            case 7:
                render = new JetRptRadioBtnRender();
                break;
            case 8:
                render = new JetRptListRender();
                break;
            case 9:
                render = new JetRptDDListRender();
                break;
            case 10:
                render = new JetRptImageBtnRender();
                break;
            case 11:
                render = new JetRptButtonRender();
                break;
            case 12:
                render = new JetRptSubmitBtnRender();
                break;
            case 13:
                render = new JetRptResetBtnRender();
                break;
            case 14:
                render = new JetRptHiddenRenderer();
        }

        if (render != null) {
            result.addAll(getRenderProperties(render, null));
        }

        return result;
    }

    /**
     * Copies one live JetProperty into impl: owning component, type, binding, value and choice
     * list. It is the one place where the values every loader returns are produced.
     */
    private static void fillProperty(JetProperty jetProperty, PropertyImpl impl, JetRptObject component, JetUUniverse universe) {
        impl.setComponentName(component.getInstName());
        Class klass = component.getClass();
        String className = klass.getSimpleName();
        impl.setComponentType(className);
        int type = jetProperty.getPropType();
        impl.setType(type);
        // canChangeByOthers reports whether a binding is allowed at all. isChangeByOther and
        // isChangeByBL below report whether a binding is actually set.
        boolean canChangedByOther = jetProperty.canChangeByOthers();
        impl.setCanChangedByOther(canChangedByOther);
        ChangeByOtherInfo info = null;
        // An object binding is checked first, so when both kinds are set, the object binding is
        // the one reported, with info type 0. A business-layer binding gives type 1.
        if (jetProperty.isChangeByOther()) {
            impl.setIsChangedByOther(true);
            info = new ChangeByOtherInfo();
            info.value = jetProperty.getChangeByObjectName();
            info.type = 0;
        } else if (jetProperty.isChangeByBL()) {
            impl.setIsChangedByOther(true);
            info = new ChangeByOtherInfo();
            info.value = jetProperty.getChangeByBLName();
            info.type = 1;
        }

        if (info != null) {
            info.displayValue = info.value;
            int jetInfoType = 0;
            // The sub-type is read from the same kind of binding that was chosen above. Only
            // sub-type 1 leads to the formula lookup.
            jetInfoType = info.type == 0 ? jetProperty.getChangeByOtherType() : jetProperty.getChangeByBLType();
            if (jetInfoType == 1) {
                ComponentFormulaTool formulaTool = new ComponentFormulaTool(component);
                JetRptAbstractFormula formula = formulaTool.getComponentFormular(impl.getName(), info.value, jetProperty.isChangeByBL());
                // An anonymous formula has no name worth showing, so its expression becomes the
                // display value and the info type becomes 2.
                if (formula != null && formula.isAnonymousFormula()) {
                    info.displayValue = formula.getFormulaExpression();
                    info.type = 2;
                }
            }

            impl.setCurrentChangeByOtherInfo(info);
            impl.setOtherType(info.type);
        }

        // The name stands for the value type in the switch below. Several cases and the
        // choice-list logic branch on it.
        Object jetValue = jetProperty.getValue();
        String valueType = impl.getName();
        switch(type) {
            case 1:
                // Each case casts the raw value to the Java type its code stores. A raw value of
                // the wrong class throws ClassCastException here.
                impl.setValue((Boolean)jetValue);
                break;
            case 2:
                if (jetValue instanceof Color) {
                    impl.setValue((Color)jetValue);
                } else {
                    // A non-Color value becomes new Color(0, true), whose red, green, blue and
                    // alpha are all 0, so it shows as fully transparent.
                    impl.setValue(new Color(0, true));
                }
                break;
            case 3:
                // Type 3 properties are JetEnumeration instances. The current key, not the display
                // text, becomes the value.
                JetEnumeration value = (JetEnumeration)jetProperty;
                impl.setValue(value.getCurKey());
                break;
            case 4:
                String point;
                // Any name containing "FontSize", such as a label font size, takes this branch and
                // passes the raw Integer through TemplateKit.Unit2Point.
                if (valueType.indexOf("FontSize") != -1) {
                    impl.setValue(TemplateKit.Unit2Point((Integer)jetValue));
                } else {
                    point = ((JetUnitNumber)jetProperty).getInspValue(0, 2);

                    try {
                        // DecimalFormat.getInstance() parses with the default locale's separators,
                        // so the inspector string must use them. On a ParseException the error is
                        // logged and impl keeps no value.
                        double i = DecimalFormat.getInstance().parse(point).doubleValue();
                        impl.setValue(i);
                    } catch (ParseException exception) {
                        Logger.logE(new WRException(2, exception));
                    }
                }
                break;
            case 5:
                // LabelTextRotation is truncated to an int. For example, 45.7 becomes 45. Other
                // numbers keep their own Number type.
                if ("LabelTextRotation".equals(valueType)) {
                    impl.setValue(((Number)jetValue).intValue());
                } else {
                    impl.setValue((Number)jetValue);
                }
                break;
            case 6:
                impl.setValue((String)jetValue);
                // An empty or null DisplayName is shown as the component's instance name.
                if ("DisplayName".equals(valueType)) {
                    String str = (String)jetValue;
                    if (str == null || str.equals("")) {
                        impl.setValue(component.getInstName());
                    }
                }
                break;
            case 7:
                impl.setValue((String)jetValue);
                break;
            case 11:
                // The value is converted through its string form, so a non-numeric string throws
                // NumberFormatException.
                impl.setValue(new Double(jetValue.toString()));
                break;
            case 9:
                String objColor = jetProperty.getInspValue();
                impl.setValue(objColor);
                break;
            default:
                // Unhandled type codes show the JetProperty's own toString rather than its value.
                impl.setValue(jetProperty.toString());
        }

        // The choice list is chosen by property name, after the value has been set. Format gets a
        // computed list of formats.
        if ("Format".equals(valueType)) {
            try {
                List e = getFormatList((JRObjectTemplate)component, universe);
                // When no formats can be derived, the current format string becomes the only
                // choice, so the list is never empty.
                if (e.size() == 0) {
                    e.add((String)jetValue);
                }
                impl.setEnumerationSet(e);
            } catch (JRUnSupportedSpecialTypeException exception) {
                Logger.logE(new WRException(327694, exception));
            }
        } else if (!"FontFace".equals(valueType) && !valueType.endsWith("TextFontName")) {
            // Unlike the value branch above, this is an exact match: "FontSize" and "fontsize"
            // match, but "LabelFontSize" does not.
            if ("fontsize".equals(valueType.toLowerCase())) {
                impl.setEnumerationSet(fontSizeNames);
            } else if (component instanceof JetRptChartPaper) {
                if ("ValueLabelPositionList".equals(valueType)) {
                    impl.setEnumerationSet(getChartDataLabelPositionList((JetRptChartPaper) component));
                } else if (jetProperty.getPropertyChoice() != null) {
                    impl.setEnumerationSet(jetProperty.getPropertyChoice());
                }
            } else if (jetProperty.getPropertyChoice() != null) {
                impl.setEnumerationSet(jetProperty.getPropertyChoice());
            }
        } else {
            impl.setEnumerationSet(fontNames);
        }

    }

    /**
     * Turns a template list into filled property copies. Template entries that cannot be resolved
     * on the component, an ancestor or a child are dropped, so the result can be shorter than the
     * template.
     */
    private static Collection buildProperties(List properties, JetRptObject component, JetUUniverse universe) {
        ArrayList result = new ArrayList();
        Iterator iter = properties.iterator();
        JetObject parent = (JetObject)component.getParent();
        JetProperty jetProperty = null;

        while(iter.hasNext()) {
            PropertyImpl property = (PropertyImpl)iter.next();
            // The shared template is never filled. Each call works on a fresh copy, so concurrent
            // or repeated calls do not see each other's values.
            PropertyImpl propCopy = copyProperty(property);
            String propName = property.getName();
            // A parent entry is resolved on the nearest ancestor that has the name. A child entry
            // is resolved on the first direct child that has it. Both record where the value came
            // from on the copy.
            if (property.isParentProperty()) {
                jetProperty = findParentProperty(component, propName, propCopy);
            } else if (property.isChildProperty()) {
                jetProperty = findChildProperty(component, propName, propCopy);
            } else if (property.isOLEControlProperty()) {
                jetProperty = null;
            } else {
                jetProperty = component.nameToProperty(propName);
            }

            if (jetProperty != null) {
                fillProperty(jetProperty, propCopy, component, universe);
                result.add(propCopy);
            }
        }

        // Renderable components also get a "renderType" entry holding the current renderer's type
        // code, or 0 when none is in use. This entry has no JetProperty behind it, so no type or
        // choice list is set on it.
        if (component instanceof Renderable) {
            Renderable renderable = (Renderable)component;
            RptRenderer render = renderable.getCurrentUsedRenderer();
            int propValue = render == null ? 0 : render.getRenderType();
            PropertyImpl propImpl = new PropertyImpl("renderType");
            propImpl.setValue(propValue);
            result.add(propImpl);
        }

        return result;
    }

    /**
     * Starts from the parent, never the component itself. It climbs until an ancestor's property
     * map contains the name, stores that ancestor's instance name on the copy, and returns its
     * JetProperty, or null after passing the root.
     */
    private static JetProperty findParentProperty(JetRptObject jetComponent, String propName, PropertyImpl property) {
        JetProperty jetProperty = null;
        jetComponent = (JetRptObject)jetComponent.getParent();

        while(jetComponent != null) {
            if (jetComponent.getProperties().containsKey(propName)) {
                property.setParent(jetComponent.getInstName());
                jetProperty = jetComponent.nameToProperty(propName);
                break;
            }

            jetComponent = (JetRptObject)jetComponent.getParent();
        }

        return jetProperty;
    }

    /**
     * Searches direct children only, in order, not grandchildren. The first child whose property
     * map has the name is recorded on the copy and supplies the JetProperty. Returns null when no
     * child has it.
     */
    private static JetProperty findChildProperty(JetRptObject jetComponent, String propName, PropertyImpl property) {
        JetProperty jetProperty = null;
        Vector children = jetComponent.getChildren();
        int size = children.size();

        for(int i = 0; i < size; ++i) {
            JetRptObject child = (JetRptObject)children.get(i);
            if (child.getProperties().containsKey(propName)) {
                property.setChild(child.getInstName());
                jetProperty = child.nameToProperty(propName);
                break;
            }
        }

        return jetProperty;
    }

    /**
     * Copies the name, the parent and child links, and the render and OLE flags. Values, types and
     * choice lists are left for fillProperty or the caller to set.
     */
    private static PropertyImpl copyProperty(PropertyImpl property) {
        PropertyImpl propCopy = new PropertyImpl(property.getName());
        propCopy.setParent(property.getParent());
        propCopy.setChild(property.getChild());
        propCopy.setIsRenderProperty(property.isRenderProperty());
        propCopy.setIsOLEControlProperty(property.isOLEControlProperty());
        return propCopy;
    }

    /**
     * Parses a template file as UTF-8, one property per line. Lines starting with "*" and blank
     * lines are skipped. In every other line, the first character is a marker and the rest is the
     * property name.
     */
    private static List readPropertyFile(String fileName) {
        ArrayList properties = new ArrayList();
        BufferedReader reader = null;

        try {
            InputStream in = Tools.getResourceAsStream(fileName);
            reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            String str = null;

            while((str = reader.readLine()) != null) {
                if (!str.startsWith("*") && str.trim().length() != 0) {
                    // A leading "!" marks the property disabled and is stripped. If no marker
                    // follows, "-" is inserted so that the next step always has a character to
                    // drop. For example, "!Width" becomes "-Width", which gives the name "Width".
                    boolean isDisabled = str.startsWith("!");
                    if (isDisabled) {
                        str = str.substring(1);
                        if (!str.startsWith("~") && !str.startsWith("^") && !str.startsWith("@") && !str.startsWith("&")) {
                            str = "-" + str;
                        }
                    }

                    // The first character is always removed, so a line written without a marker
                    // loses a letter. For example, "Width" gives the name "idth".
                    PropertyImpl property = new PropertyImpl(str.substring(1));
                    property.setDisabled(isDisabled);
                    // "^" marks a parent property and "@" a child property, each given a "-"
                    // placeholder that buildProperties' lookup later replaces on the copy with a
                    // real instance name. "&" marks an OLE control property. "~" or any other
                    // marker gives a plain property.
                    if (str.startsWith("^")) {
                        property.setParent("-");
                    } else if (str.startsWith("@")) {
                        property.setChild("-");
                    } else if (str.startsWith("&")) {
                        property.setIsOLEControlProperty(true);
                    }

                    properties.add(property);
                }
            }
        } catch (IOException exception) {
        } finally {
            // The reader is closed whether reading succeeded or not. Any exception from close is
            // ignored, and the properties read so far are returned.
            try {
                reader.close();
            } catch (Exception ignored) {
            }

        }

        return properties;
     }

    /**
     * Returns the field's own format list when it has one. Otherwise the list is derived from
     * where the field's data comes from. Field kinds other than database, parameter and system
     * fields get an empty Vector.
     */
    public static List getFieldFormatList(JetRptField field, JetUUniverse universe) throws JRUnSupportedSpecialTypeException {
        if (field.format.getList() != null) {
            return field.format.getList();
        } else {
            JetRptReport report = JetRptReport.getReport(field);
            Vector list = new Vector();
            if (!(field instanceof JetRptDBField) && !(field instanceof JetRptParameterField)) {
                if (field instanceof JetRptSystemField) {
                    JetRptSystemField sysField = (JetRptSystemField)field;
                    int fieldType = sysField.fieldType.intValue();
                    // System field type 9 takes its format choices from the SQL type of the
                    // group-name data, with CHAR precision. Other system field types use the
                    // column description for their type.
                    if (fieldType == 9) {
                        int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, report, sysField);
                        list = ReportFormat.getMoreFormat(sqlType, DbChar.CHAR_DESC.getPrecision());
                    } else {
                        list = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
                    }
                }
            } else {
                DataSet dataSet = ReportTools.getDataSet(field);
                String fieldName = null;
                String blFieldName = null;
                String aggFunc = null;
                String paramName = "";
                boolean isBL = ObjectLogicFactory.getDataSetLogic().isFromBl(field);
                JetUResourceEntity resource = null;
                // Aggregate fields name a column plus an aggregate function when the field is not
                // from the business layer. Otherwise they name a business-layer column, and the
                // function comes from the measure below.
                if (field instanceof JetRptCTAggField) {
                    if (!isBL) {
                        fieldName = ((JetRptCTAggField)field).getAggInfo().field.get();
                        aggFunc = ((JetRptCTAggField)field).getAggInfo().sNFunction;
                    } else {
                        blFieldName = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();
                    }
                } else if (field instanceof JetRptDBField) {
                    if (!isBL) {
                        fieldName = ((JetRptDBField)field).columnName.get();
                    } else {
                        blFieldName = ((JetRptDBField)field).blColumnName.get();
                    }
                } else {
                    fieldName = ((JetRptParameterField)field).getDspFldName();
                }

                BLNode node = null;
                // A non-business-layer field is resolved by column name in the data source's
                // database. This assumes a data set was found, since its source name is read
                // directly.
                if (!isBL) {
                    resource = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
                } else {
                    // Business-layer columns are found by qualified display name. A measure also
                    // supplies the aggregate function that the format list depends on.
                    BLNode blNode = findBLNode(report, dataSet, universe, blFieldName, 2);
                    if (blNode != null && blNode instanceof DataElementInfo) {
                        ((DataElementInfo)blNode).getRefMappingName();
                        if (blNode instanceof MeasureInfo) {
                            aggFunc = ((MeasureInfo)blNode).getAggFunction();
                        }
                    }

                    // getResourceOfInfo handles a null node by returning null, and the format
                    // lookup then receives a null resource.
                    resource = getResourceOfInfo(report, dataSet, universe, (DataElementInfo)blNode, 2);
                }

                list = ObjectLogicFactory.getDataSetLogic().getDataFormat(resource, aggFunc);
            }

            return list;
        }
    }

    /**
     * Builds a scope from the data set's source, query and BL names plus the resource type, and
     * resolves the column through the on-the-fly formula and measure logic. Returns null when
     * there is no data set.
     */
    private static BLNode findBLNode(JetRptReport report, DataSet dataSet, JetUUniverse universe, String blColName, int dataResourceType) {
        if (dataSet == null) {
            return null;
        } else {
            String ds = dataSet.getDataSourceName();
            String bv = dataSet.getQueryName();
            String bl = dataSet.getBlName();
            Scope scope = new Scope(report, universe, ds, bv, bl, dataResourceType);
            return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByQualifiedDisplayName(scope, blColName);
        }
    }

    /**
     * Resolves a business-layer element to a universe resource. A fly formula gives its formula
     * entity. A fly measure is followed through its based field name, recursively, until a
     * non-measure element is reached. Anything else is looked up by mapping name in the data
     * source's database.
     */
    private static JetUResourceEntity getResourceOfInfo(JetRptReport report, DataSet dataSet, JetUUniverse universe, DataElementInfo dei, int dataResourceType) {
        if (dei == null) {
            return null;
        } else {
            JetUResourceEntity resource = null;
            if (dei instanceof JetRptFlyFormula) {
                resource = ((JetRptFlyFormula)dei).getJetUFormula();
            } else if (dei instanceof JetRptFlyMeasure) {
                JetRptFlyMeasure m = (JetRptFlyMeasure)dei;
                String dataElementName = m.getBasedFieldName();
                // This lookup goes straight to the scope rather than to the on-the-fly logic that
                // findBLNode uses. A name that does not resolve gives null, which ends the
                // recursion with null.
                BLNode node = findBLNodeByName(report, dataSet, universe, dataElementName, dataResourceType);
                resource = getResourceOfInfo(report, dataSet, universe, (DataElementInfo)node, dataResourceType);
            } else {
                String ds = dataSet.getDataSourceName();
                String refName = dei.getRefMappingName();
                resource = universe.getDatabase(ds).getResourceByName(refName);
            }

            return resource;
        }
    }

    /**
     * Same scope as findBLNode, but the name is resolved by the scope itself.
     */
    private static BLNode findBLNodeByName(JetRptReport report, DataSet dataSet, JetUUniverse universe, String colName, int dataResourceType) {
        if (dataSet == null) {
            return null;
        } else {
            String ds = dataSet.getDataSourceName();
            String bv = dataSet.getQueryName();
            String bl = dataSet.getBlName();
            Scope scope = new Scope(report, universe, ds, bv, bl, dataResourceType);
            return scope.getBLNodeByQualifiedDisplayName(colName);
        }
    }

    /**
     * A null style name does nothing. Otherwise the CSS action is built and run on the given
     * elements. CSS errors and all other failures are rethrown as WRException with different
     * codes.
     */
    public static void applyCSSStyle(JetUUniverse universe, JetRptReport report, Vector rectEles, String fname) throws WRException {
        if (fname != null) {
            try {
                ApplyCSSStyleActionBuilder builder = new ApplyCSSStyleActionBuilder(universe, report, rectEles, fname, false);
                builder.build().doAction();
            } catch (JCSSException exception) {
                throw new WRException(327685, exception);
            } catch (Exception exception) {
                throw new WRException(1, exception);
            }
        }
    }

    /**
     * True only when the field's business-layer column, resolved in the container's business
     * scope, is a measure. Plain columns and names that do not resolve give false.
     */
    public static boolean isSummaryField(JetUUniverse universe, JetRptDBField dbField, IDataContainer dataContainer) {
        boolean summay = false;
        String blName = dbField.blColumnName.get();
        Scope scope = DataKit.buildBusinessScope(universe, dataContainer);
        BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
        if (blNode instanceof MeasureInfo) {
            summay = true;
        }

        return summay;
    }

    /**
     * Climbs from the component itself to the first ancestor that is a data container and returns
     * that container's data set. The caller must pass a component inside a data container, or the
     * climb reaches a null parent and throws NullPointerException.
     */
    public static DataSet getDataSet(JetRptObject jro) {
        for(Object dc = null; !(jro instanceof IDataContainer); jro = (JetRptObject)jro.getParent()) {
        }

        DataContainerLogic dataContainer = ObjectLogicFactory.getDataContainerLogic();
        return dataContainer.getUsedDataSet((IDataContainer)jro);
    }

    /**
     * Joins the display names of the chart's indexed values with commas, in index order. It
     * returns an empty string when the chart has none.
     */
    public static String getChartDisplayValueNames(JetUUniverse universe, JetRptChartPlatform platform) {
        StringBuilder ret = new StringBuilder();
        ChartDefinition chartDefinition = platform.getChartDefinition();
        String[] indexedValueNames = chartDefinition.getIndexedValueNames();
        if (indexedValueNames != null) {
            Scope scope = DataKit.buildBusinessScope(universe, platform);
            int length = indexedValueNames.length;

            for(int i = 0; i < length; ++i) {
                String valueName = indexedValueNames[i];

                try {
                    BLNode blNode = DataKit.getBLNode(scope, valueName);
                    ret.append(blNode.getDisplayName());
                    // The comma placement is decided by index alone. A value whose lookup fails is
                    // logged and contributes nothing.
                    if (i != length - 1) {
                        ret.append(",");
                    }
                } catch (WRException exception) {
                    Logger.logE(exception);
                }
            }
        }

        return ret.toString();
    }

    /**
     * Returns the category's display name followed by a comma and the series' display name. Either
     * part is omitted when it is null or its lookup fails.
     */
    public static String getChartDisplayGroupNames(JetUUniverse universe, JetRptChartPlatform platform) {
        StringBuilder ret = new StringBuilder();
        ChartDefinition chartDefinition = platform.getChartDefinition();
        String category = chartDefinition.getCategory();
        String series = chartDefinition.getSeries();
        Scope scope = DataKit.buildBusinessScope(universe, platform);
        if (category != null) {
            try {
                BLNode blNode = DataKit.getBLNode(scope, category);
                ret.append(blNode.getDisplayName());
            } catch (WRException exception) {
                Logger.logE(exception);
            }
        }

        if (series != null) {
            try {
                BLNode blNode = DataKit.getBLNode(scope, series);
                String blName = blNode.getDisplayName();
                // The comma is written only together with the series name, never before the
                // category.
                ret.append(",");
                ret.append(blName);
            } catch (WRException exception) {
                Logger.logE(exception);
            }
        }

        return ret.toString();
    }

    /**
     * Label position choices for the paper's chart. The parent must be a chart platform. The
     * choice set depends on the chart type of the first data set only.
     */
    public static List getChartDataLabelPositionList(JetRptChartPaper paper) {
        List positions = new ArrayList();
        JetRptChartPlatform platform = (JetRptChartPlatform)paper.getParent();
        ChartDefinition definition = platform.getChartDefinition();
        ChartDataSetInfo[] infoes = definition.getChartDataSetInfos();
        // With no data sets, the five default choices are given in underscore spelling.
        if (infoes.length == 0) {
            positions.add("AutoFit");
            positions.add("OutSide_Top");
            positions.add("InSide_Top");
            positions.add("InSide_Center");
            positions.add("InSide_Bottom");
        } else {
            // Types 0 and 1 give five positions, 2 and 3 give seven, and 4 gives five. Any other
            // chart type gives an empty list.
            int chartType = infoes[0].getChartType();
            switch(chartType) {
                case 0:
                case 1:
                    positions.add("AutoFit");
                    positions.add("OutSide Top");
                    positions.add("InSide Top");
                    positions.add("InSide Center");
                    positions.add("InSide Bottom");
                    break;
                case 2:
                case 3:
                    positions.add("AutoFit");
                    positions.add("Top Center");
                    positions.add("Top Left");
                    positions.add("Top Right");
                    positions.add("Bottom Center");
                    positions.add("Bottom Left");
                    positions.add("Bottom Right");
                    break;
                case 4:
                    positions.add("AutoFit");
                    positions.add("Sticker");
                    positions.add("SlimLeg");
                    positions.add("BestFit");
                    positions.add("OnSlices");
            }
        }

        return positions;
    }

    /**
     * Describes a container as a list whose first element is the kind constant, followed by name
     * lists. A crosstab gives column names then row names. A chart gives category then series. A
     * table gives one list of group column names. Any other container gives an empty list.
     */
    public static List getComponentStructure(IDataContainer dataContainer) {
        List result = new ArrayList();
        List colNames;
        if (dataContainer instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crossTab = (JetRptCTCrossTab)dataContainer;
            Vector crossChils = crossTab.getChildren();
            colNames = new ArrayList();
            List rowNames = new ArrayList();
            Iterator childIter = crossChils.iterator();

            while(childIter.hasNext()) {
                Object obj = childIter.next();
                if (obj instanceof JetRptCTHdDBField) {
                    JetRptCTHdDBField headerField = (JetRptCTHdDBField)obj;
                    // Header fields are split by bNIsXHeader into column and row lists. Non-header
                    // children are ignored.
                    if (headerField.bNIsXHeader) {
                        colNames.add(headerField.blColumnName.get());
                    } else {
                        rowNames.add(headerField.blColumnName.get());
                    }
                }
            }

            // Crosstabs and charts with no names at all give an empty list. For example, a chart
            // with category "Region" and no series gives [4, ["Region"], []].
            if (colNames.size() > 0 || rowNames.size() > 0) {
                result.add(CROSSTAB);
                result.add(colNames);
                result.add(rowNames);
            }
        } else if (dataContainer instanceof JetRptChartPlatform) {
            JetRptChartPlatform chartPlatform = (JetRptChartPlatform)dataContainer;
            ChartDefinition chartDef = chartPlatform.getChartDefinition();
            String category = chartDef.getCategory();
            String series = chartDef.getSeries();
            colNames = new ArrayList();
            List rowNames = new ArrayList();
            if (category != null) {
                colNames.add(category);
            }

            if (series != null) {
                rowNames.add(series);
            }

            if (colNames.size() > 0 || rowNames.size() > 0) {
                result.add(CHART);
                result.add(colNames);
                result.add(rowNames);
            }
        } else if (dataContainer instanceof JetRptNewTable) {
            JetRptNewTable table = (JetRptNewTable)dataContainer;
            Vector tableColumns = table.getGroupPanels();
            List columnNames = new ArrayList();

            JetRptTableGroup tableColumn;
            // The loop adds each group panel's business-layer column name after the cast. A table
            // with no groups still gives [1, []].
            for(Iterator groupIter = tableColumns.iterator(); groupIter.hasNext(); columnNames.add(tableColumn.blColumnName.get())) {
                tableColumn = (JetRptTableGroup)groupIter.next();
            }

            result.add(TABLE);
            result.add(columnNames);
        }

        return result;
    }

    /**
     * For a picture component only, sets on each bindable property in the collection the
     * business-layer fly formulas its type accepts, as binding choices with localized names.
     * Properties that are not bindable, and components that are not pictures, are left unchanged.
     */
    public static void fillAvailableFormulae(ReportInfo repInfo, JetUUniverse universe, JetRptReportSet reportset, String comp, Collection collection, NLSApplyParam applyParam) {
        JetObject compObj = reportset.nameToObject(comp);
        if (compObj instanceof JetRptPicture) {
            IReport iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(compObj);
            DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
            HashMap btlToFormulaeMap = new HashMap();
            IDataContainer container = null;
            IDataContainer parent = null;
            Iterator iter = collection.iterator();

            // The inner loop skips properties whose canChangeByOther is false. The method returns
            // as soon as the collection is used up.
            while (true) {
                Property property;
                do {
                    if (!iter.hasNext()) {
                        return;
                    }

                    property = (Property)iter.next();
                } while(!property.canChangeByOther());

                String propertyName = property.getName();
                // Type 0 uses the parent's container, and every other type uses the component's
                // own container. Each is looked up once, on first need, and reused for later
                // properties.
                int controlType = containerLogic.getDataControlType((JetRptObject) compObj, propertyName);
                IDataContainer dataContainer = null;
                DataSet dataSet = null;
                switch (controlType) {
                    case 0:
                        if (parent == null) {
                            JetObject jro = (JetObject) compObj.getParent();
                            parent = containerLogic.getBindDataContainer(jro);
                        }

                        dataContainer = parent;
                        break;
                    default:
                        if (container == null) {
                            container = containerLogic.getBindDataContainer(compObj);
                        }

                        dataContainer = container;
                        break;
                }

                if (dataContainer == null) {
                    continue;
                }

                dataSet = containerLogic.getUsedDataSet(dataContainer);
                if (dataSet != null) {
                    String dataSource = dataSet.getDataSourceName();
                    String queryName = dataSet.getQueryName();
                    String blName = dataSet.getBlName();
                    int resourceType = dataSet.getDataResourceType();
                    // Formula lists are cached under a data source plus query key, for example
                    // "Sales.Orders", so the business scope is built once for each key.
                    String key = dataSource + "." + queryName;
                    List otfList = (List) btlToFormulaeMap.get(key);
                    if (otfList == null) {
                        Object scope = DataKit.buildBusinessScope(universe, iReport, dataSource, queryName, blName, resourceType);
                        otfList = DataKit.getFlyFormulas((Scope) scope);
                        btlToFormulaeMap.put(key, otfList);
                    }

                    ArrayList valueList = new ArrayList();
                    // A null formula list is treated as empty, which leaves the property's choices
                    // unchanged.
                    int otfSize = otfList == null ? 0 : otfList.size();

                    for (int i = 0; i < otfSize; ++i) {
                        JetRptFlyFormula flyFormula = (JetRptFlyFormula)otfList.get(i);
                        JetProperty jetProp = compObj.nameToProperty(propertyName);
                        // A formula is offered only when its column SQL type is one of the
                        // property's matching types.
                        if (isMatchType(jetProp, flyFormula)) {
                            ChangeByOtherInfo otherInfo = new ChangeByOtherInfo();
                            otherInfo.value = flyFormula.getQualifiedDisplayName();
                            otherInfo.displayValue = MetaNLSKit.getMetaDataNLS(flyFormula.getDisplayName(), applyParam);
                            otherInfo.type = 1;
                            valueList.add(otherInfo);
                            ChangeByOtherInfo current = property.getCurrentChangeByOtherInfo();
                            // When the property is already bound to this formula by name, not
                            // anonymously, its current display text is replaced with the localized
                            // name. This keeps the current choice and the offered choice worded
                            // the same.
                            if (current != null && current.type != 2 && otherInfo.value.equals(current.value)) {
                                current.displayValue = otherInfo.displayValue;
                            }
                        }
                    }

                    // Existing choices are replaced only when at least one formula matched.
                    if (valueList.size() > 0) {
                        property.setChangeByOtherInfos(valueList);
                    }
                }
            }
        }
    }

    /**
     * Returns format choices for a filter control or a field. The component's own list is used
     * first, then a list derived from its data source. The result is never null: an empty Vector
     * is returned when nothing is found.
     */
    public static List getFormatList(JRObjectTemplate objTmpl, JetUUniverse universe) throws JRUnSupportedSpecialTypeException {
        Vector list = null;
        if (objTmpl instanceof JetRptFilterControl) {
            list = ((JetRptFilterControl)objTmpl).getFormatProperty().getList();
        } else if (objTmpl instanceof JetRptField) {
            list = ((JetRptField)objTmpl).format.getList();
        }

        // Derivation runs only for filter controls and fields that have no list of their own.
        // Every other template type gets an empty Vector.
        if (list == null && (objTmpl instanceof JetRptFilterControl || objTmpl instanceof JetRptField)) {
            boolean isBL = ObjectLogicFactory.getDataSetLogic().isFromBl(objTmpl);
            int dataResourceType = 2;
            String fieldName = null;
            String blFieldName = null;
            String aggFunc = null;
            String paramName = "";
            String dataSource = null;
            String bv = null;
            String bl = null;
            JetUResourceEntity resource = null;
            JetRptReport report = JetRptReport.getReport(objTmpl);
            if (objTmpl instanceof JetRptCTAggField) {
                if (!isBL) {
                    fieldName = ((JetRptCTAggField)objTmpl).getAggInfo().field.get();
                    aggFunc = ((JetRptCTAggField)objTmpl).getAggInfo().sNFunction;
                } else {
                    blFieldName = ((JetRptCTAggField)objTmpl).getAggInfo().blColumnName.get();
                }
            } else if (objTmpl instanceof JetRptDBField) {
                if (!isBL) {
                    fieldName = ((JetRptDBField)objTmpl).columnName.get();
                } else {
                    blFieldName = ((JetRptDBField)objTmpl).blColumnName.get();
                }
            } else if (objTmpl instanceof JetRptParameterField) {
                fieldName = ((JetRptParameterField)objTmpl).getDspFldName();
            } else if (objTmpl instanceof JetRptRefParameterField) {
                JetRptRefParameterField refParam = (JetRptRefParameterField)objTmpl;
                dataSource = refParam.getDataSourceName();
                paramName = refParam.param.get();
            } else if (objTmpl instanceof JetRptFilterControl) {
                JetRptFilterControl filterControl = (JetRptFilterControl)objTmpl;
                // A filter control is described by the first field of its first filter entry. That
                // entry's query info supplies the source, query, BL name and resource type.
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)filterControl.getFilterEntries().get(0);
                OSFField metaField = entry.getFieldAt(0);
                QueryInfo queryInfo = metaField.getQueryInfo();
                dataSource = queryInfo.getDatasourceName();
                bv = queryInfo.getQueryName();
                bl = queryInfo.getBLName();
                dataResourceType = queryInfo.getDataResoureType();
                // For a filter control, the business-layer flag comes from the resource type, not
                // from isFromBl. Type 0 means a plain column.
                isBL = dataResourceType != 0;
                if (!isBL) {
                    fieldName = metaField.getFieldName();
                } else {
                    blFieldName = metaField.getFieldName();
                }
            } else if (objTmpl instanceof JetRptSystemField) {
                JetRptSystemField sysField = (JetRptSystemField)objTmpl;
                int fieldType = sysField.fieldType.intValue();
                if (fieldType == 9) {
                    int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, report, sysField);
                    list = ReportFormat.getMoreFormat(sqlType, DbChar.CHAR_DESC.getPrecision());
                } else {
                    list = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
                }
            }

            // Database and parameter fields take their source, query and BL names from their data
            // set, overriding anything set above.
            if (objTmpl instanceof JetRptDBField || objTmpl instanceof JetRptParameterField) {
                DataSet dataSet = ReportTools.getDataSet(objTmpl);
                dataSource = dataSet.getDataSourceName();
                bv = dataSet.getQueryName();
                bl = dataSet.getBlName();
            }

            // Without a data source or a universe, no resource is looked up. Only a list already
            // computed for a system field can then be returned.
            if (dataSource != null && universe != null) {
                if (isBL) {
                    Scope scope = new Scope(report, universe, dataSource, bv, bl, dataResourceType);
                    BLNode blNode = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByQualifiedDisplayName(scope, blFieldName);
                    if (blNode != null && blNode instanceof DataElementInfo) {
                        ((DataElementInfo)blNode).getRefMappingName();
                        if (blNode instanceof MeasureInfo) {
                            aggFunc = ((MeasureInfo)blNode).getAggFunction();
                        }
                    }

                    resource = findResource(report, dataSource, bv, bl, universe, (DataElementInfo)blNode, dataResourceType);
                } else {
                    // A non-business-layer lookup uses the field name and falls back to the
                    // parameter name. The parameter name is the one set only for reference
                    // parameter fields.
                    resource = universe.getDatabase(dataSource).getResourceByName(fieldName != null ? fieldName : paramName);
                }
            }

            if (resource != null) {
                list = ObjectLogicFactory.getDataSetLogic().getDataFormat(resource, aggFunc);
            }
        }

        return list == null ? new Vector() : list;
    }

    /**
     * Works like getResourceOfInfo, but takes the scope parts directly instead of a data set. Fly
     * measures are followed through their based field until a formula or a plainly mapped element
     * is reached. Null input gives null.
     */
    private static JetUResourceEntity findResource(JetRptReport report, String dataSource, String bv, String bl, JetUUniverse universe, DataElementInfo dei, int dataResourceType) {
        JetUResourceEntity resource = null;
        if (dei == null) {
            resource = null;
        } else if (dei instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula)dei).getJetUFormula();
        } else if (dei instanceof JetRptFlyMeasure) {
            JetRptFlyMeasure m = (JetRptFlyMeasure)dei;
            String dataElementName = m.getBasedFieldName();
            Scope scope = new Scope(report, universe, dataSource, bv, bl, dataResourceType);
            BLNode node = scope.getBLNodeByQualifiedDisplayName(dataElementName);
            resource = findResource(report, dataSource, bv, bl, universe, (DataElementInfo)node, dataResourceType);
        } else {
            String refName = dei.getRefMappingName();
            resource = universe.getDatabase(dataSource).getResourceByName(refName);
        }

        return resource;
    }

    /**
     * Linear scan, so unlike the binary search in getUsableFormulas, the array need not be sorted.
     * For example, 8 in {4, 8} gives true, and any value in an empty array gives false.
     */
    static boolean isMatchType(int dataType, int[] matchingSqlType) {
        boolean same = false;

        for(int i = 0; i < matchingSqlType.length; ++i) {
            if (matchingSqlType[i] == dataType) {
                same = true;
                break;
            }
        }

        return same;
    }

    /**
     * False when the formula has no column description. Otherwise the formula's SQL type must be
     * one of the property's matching types.
     */
    public static boolean isMatchType(JetProperty property, JetRptFlyFormula info) {
        DbColDesc colDesc = info.getJetUFormula().getColDesc();
        if (colDesc == null) {
            return false;
        } else {
            int[] matchingSqlType = property.getMatchingSqlType();
            return isMatchType(colDesc.getSqlType(), matchingSqlType);
        }
    }

    /**
     * Same test as the fly-formula overload, applied to a report formula's own column description.
     */
    public static boolean isMatchType(JetProperty jetProp, JetRptFormula formula) {
        DbColDesc colDesc = formula.getColDesc();
        if (colDesc == null) {
            return false;
        } else {
            int[] matchingSqlType = jetProp.getMatchingSqlType();
            return isMatchType(colDesc.getSqlType(), matchingSqlType);
        }
    }
}
