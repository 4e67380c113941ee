/*
 * Converts a tree of report objects into a tree of web templates, with each property stored as a
 * small JSON object. convertJetRpt2WebRptV2 is the recursive entry point. It skips the classes in
 * ignoreTemplate, builds the mapped template class or a plain WebTemplate, and fills its property
 * map through buildProperties. It then applies NLS, attaches renderer and event data through
 * addRenderEvents, registers the template in a pool and converts the children. Event items and
 * atomic actions go back through the same entry point, so they become nested templates as well.
 * The static tables hold the ignored classes, the chart font property names, and the property
 * names kept out of formula queues for tables, cross tabs, chart platforms and map hosts.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.properties.ChartMessageProperties;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.Context;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.report.ReportClass;
import com.mirevo.web.beans.report.TemplatePoolHolder;
import com.mirevo.web.beans.report.WebTemplate;
import com.mirevo.web.modules.component.client.layout.chart.ChartDefObject;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.naming.PropertyNames;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.JetRptViews;
import jet.report.Renderable;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValBehaviourFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.link.Linkable;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectLogic.ComponentFormulaTool;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.FontSets;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

import toolkit.db.gui.MappingSQLType;

/**
 * Every member is static. The only fields are final lookup tables filled in static blocks, so each
 * conversion's state travels in the method arguments.
 */
public class ReportConverterTool {

    /**
     * Objects whose exact runtime class is in this set make convertJetRpt2WebRptV2 return null.
     * The check compares getClass() directly, so subclasses of these classes are still converted.
     */
    public static final Set ignoreTemplate;

    static {
        // The set is filled while it is still mutable and then wrapped at the end of the block.
        // Code outside that tries to add or remove entries gets an UnsupportedOperationException
        // from the unmodifiable view.
        Set s = new HashSet();
        s.add(JetRptViewComponent.class);
        s.add(JetRptTypedFilterExpression.class);
        s.add(JetRptSortContainer.class);
        s.add(JetRptDataSets.class);
        s.add(JetRptReportFormulaClassSet.class);
        s.add(JetRptConditionalFormatSet.class);
        s.add(JetRptTOC.class);
        s.add(JetRptViews.class);
        s.add(JetRptView.class);
        s.add(JetRptPageStart.class);
        s.add(JetRptPageEnd.class);
        s.add(JetRptFlyFormula.class);
        s.add(JetRptQueryFlyFormula.class);
        s.add(JetRptFlyMeasure.class);

        ignoreTemplate = Collections.unmodifiableSet(s);
    }

    /**
     * The body is empty. Calling it only makes the JVM initialize the class, which runs the static
     * blocks that fill ignoreTemplate and XLS_EXCLUDED_PROPERTIES.
     */
    public static void init() {
    }

    /**
     * Builds a template for c and, recursively, for its children, and returns null only when c's
     * exact class is in ignoreTemplate. The argument order differs from buildProperties, which
     * takes webRpt before param. poolHolder may be null, as it is for event items and atomic
     * actions; those templates are then not registered anywhere.
     */
    public static WebTemplate convertJetRpt2WebRptV2(JetObject c, TemplatePoolHolder poolHolder,
                                                     JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, WebReport webRpt) {
        if (ignoreTemplate.contains(c.getClass())) {
            return null;
        }
        // Looks up the full class name of c in ReportClass.MAPPING. A null result means no
        // specialised template class exists and a plain WebTemplate is used.
        String templateClass = getTemplateClassName(c);
        WebTemplate template = null;
        if (templateClass != null) {
            // Any failure is swallowed here: a class that is not found, no public no-argument
            // constructor, or a class that is not a WebTemplate subtype (the cast is inside the
            // try). Each of these falls through to the plain WebTemplate below.
            try {
                Class templateCls = Class.forName(templateClass);
                template = (WebTemplate) templateCls.newInstance();
            } catch (Exception e) {
            }
        }
        if (template == null) {
            template = new WebTemplate();
        }
        // The order matters. Properties must exist before NLS can rewrite them, and events are
        // attached after both, so render and event objects are not touched by the NLS pass.
        buildProperties(c, template, rpt, unv, webRpt, param);
        NLSKit.applyWebRptNLS(c, template, param);
        addRenderEvents(c, template, rpt, unv, param, webRpt);

        template.initProperties(); // 可能读取到之前存储的或者构造实例，但是添加到模版中需要初始
        // The parent goes into the pool before any of its descendants are converted. Its entry is
        // keyed by the instance name that buildProperties copied from c.
        if (poolHolder != null) {
            poolHolder.putTemplate(template.getInstanceName(), template);
        }


        // 添加 children
        if (c instanceof JetRptVCTObject) {
            // Objects with vertical layout types take their own path, which can swap an auto
            // display type for the calculated one before it reaches the client.
            convertVctChildren(c, template, poolHolder, rpt, unv, param, webRpt);
        } else {
            if (c instanceof JetContainable) {
                // The list is attached to the template before it is filled, so the loop below
                // fills the template's own child list in place.
                List children = new ArrayList();
                WebTemplate temp = null;
                template.setChildren(children);
                List orgChildren = ((JetContainable) c).getChildren();
                int len = orgChildren.size();
                for (int i = 0; i < len; i++) {
                    JetObject orgChild = (JetObject) orgChildren.get(i);
                    // When the parent template is itself a pool holder, its descendants register
                    // in it instead of the outer pool. This gives one nested pool per holder
                    // template.
                    if (template instanceof TemplatePoolHolder) {
                        temp = convertJetRpt2WebRptV2(orgChild, (TemplatePoolHolder) template, rpt, unv, param, webRpt);
                    } else {
                        temp = convertJetRpt2WebRptV2(orgChild, poolHolder, rpt, unv, param, webRpt);
                    }
                    // Ignored children come back as null and are dropped, so the template can have
                    // fewer children than the source object.
                    if (temp != null) {
                        children.add(temp);
                    }
                }
                // Runs only after every child has been added, so customChildren sees the complete
                // list.
                template.customChildren();
            }
        }
        return template;
    }

    /**
     * Converts each child of a vertical layout object into the template's child list. Display-type
     * children are marked with isAuto. An auto display type is replaced by the type that the
     * object calculates, and that type's children are converted into the list chs.
     */
    private static void convertVctChildren(JetObject c, WebTemplate template, TemplatePoolHolder poolHolder,
                                           JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, WebReport webRpt) {
        List children = null;

        List chs = new ArrayList();
        children = new ArrayList();
        template.setChildren(children);
        JetRptVCTObject vctObject = (JetRptVCTObject) c;
        /**
         * 对于垂直组区 是否已经设置为auto，如果是在此处进行处理
         */
        for (Iterator it = ((JetContainable) c).getChildren()
                .iterator(); it.hasNext(); ) {

            // Every child is converted first. The display-type handling below then adjusts that
            // converted template rather than building a new one.
            JetObject e = (JetObject) it.next();
            WebTemplate temTemplate = ReportConverterTool.convertJetRpt2WebRptV2(e,
                    poolHolder, rpt, unv, param, webRpt);

            if (e instanceof JetRptVCTDisplayType) {
                if (e instanceof JetRptVCTDispTypeAuto) {
                    JetRptVCTDisplayType dispType = vctObject
                            .getCalculatedAutoDispType(
                                    (JetRptVCTDispTypeAuto) e);
                    if (dispType != null) {

                        // Stores each legend type of the calculated type, as a string and in
                        // sorted order, under the vector of the SortedLegends property. For
                        // example, legends of types 2 and 0 give ["2","0"]. A null or empty legend
                        // list leaves the property as converted.
                        List sortedValue = dispType.getSortedLegends();
                        if (sortedValue != null) {
                            int len = sortedValue.size();
                            if (len > 0) {
                                String[] resultValue = new String[len];
                                for (int i = 0; i < len; i++) {
                                    JetRptVCTLegend legend = (JetRptVCTLegend) sortedValue
                                            .get(i);
                                    resultValue[i] = Integer.toString(legend
                                            .getLegendType());
                                }
                                JSONObject val = (JSONObject) temTemplate
                                        .getPropertyByName("SortedLegends");
                                val.put("vector", resultValue);
                            }
                        }

                        // The template now reports the calculated type's class instead of the auto
                        // type's class, and isAuto "1" tells the client that this swap happened.
                        temTemplate.setObjectType(
                                dispType.getClass().getName());
                        temTemplate.put("isAuto", "1");

                        // 对 chlidren 的处理
                        Vector chilrenVector = dispType.getChildren();
                        // The converted children of the calculated type replace whatever children
                        // the auto type's template got from the recursive conversion above.
                        temTemplate.setChildren(chs);
                        for (Iterator it0 = chilrenVector.iterator(); it0
                                .hasNext(); ) {
                            // The parameter c is reused as the loop variable. It is not read again
                            // after this loop.
                            c = (JetObject) it0.next();
                            WebTemplate temp = convertJetRpt2WebRptV2(c,
                                    poolHolder, rpt, unv, param, webRpt);
                            chs.add(temp);
                        }
                    }
                } else {
                    // Display types that are not auto keep their converted children and type, and
                    // are only flagged with "0".
                    temTemplate.put("isAuto", "0");
                }

            }
            children.add(temTemplate);
        }
    }

    /**
     * Adds renderer, event and action data to the template. The checks are independent ifs, not an
     * else chain, so an object that matches several types gets every matching block. Event arrays
     * are written only when they are not empty, so clients must allow for missing keys.
     */
    private static void addRenderEvents(JetObject c, WebTemplate template,
                                        JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, WebReport webRpt) {

        // add render
        if (c instanceof Renderable && !(c instanceof JetRptChartGroupRectTitle)
                && !(c.getParent() instanceof JetRptMultiValueContainer)) {
            // Renderers are skipped for chart group title rectangles and for any object whose
            // parent is a multi-value container.
            RptRenderer renderer = ((Renderable) c).getCurrentUsedRenderer();
            WebRptObject renderObj = new WebRptObject();
            // Only the renderer's properties and events are converted, into a bare WebRptObject
            // under "render". The renderer is not sent through convertJetRpt2WebRptV2, so it gets
            // no children, pool entry or NLS pass.
            buildProperties((JetObject) renderer, renderObj, rpt, unv, webRpt, param);
            putSupportEvents(renderer.getSupportEvents(), renderObj, rpt, unv, param, webRpt);
            template.put("render", renderObj);
        }
        if (c instanceof JetRptMsgToActionItem ) {
            // A message-to-action item stores the expansion of its referenced action directly on
            // its own template under "expandAndGetAllAtomicAction".
            expandAndGetAllAtomicAction(((JetRptAction) ((JetRptMsgToActionItem) c)
                            .getRefAction()), template, rpt, unv, param, webRpt);
        }
        if (c instanceof JetRptChartLegend) {
            ChartMessageProperties obj = ((JetRptChartLegend) c)
                    .getLegendEventToAction();
            if (obj != null) {
                putSupportEvents(obj.getMessage(), template, rpt, unv, param, webRpt);
            }
        }
        if (c instanceof JetRptChartPlatform) {
            JetRptChartPlatform platform = (JetRptChartPlatform) c;

            // Heat map charts take their events from the mode render of the show-value behaviour
            // function. They are stored under the platform's plain "getSupportEvents" key, and any
            // null step in the chain skips them.
            if (platform.getChartDefinition().isHeatMapChart()) {

                JetRptChartShowValueFunc valueFunc = platform.getShowValueFunction(new ChartShowValueInfo(0, 19, 0, ""));
                if (valueFunc != null) {
                    JetRptChartShValBehaviourFunction shValBehaveF = valueFunc.getRptShowValueBehaviourFunctionInst();
                    if (shValBehaveF != null) {
                        JetRptMode mode = (JetRptMode) shValBehaveF.getShowValueModeProperty().getObject();
                        if (mode != null) {
                            putSupportEvents(mode.getCurrentRender().getSupportEvents(), template, rpt, unv, param, webRpt);
                        }
                    }
                }
            }

        }

        if (c instanceof JetRptChartPaper) {
            JetRptChartPaper paper = (JetRptChartPaper) c;
            // A chart paper must have a JetRptChartPlatform as its parent, or this cast throws
            // ClassCastException.
            JetRptChartPlatform platform = (JetRptChartPlatform) paper.getParent();
            ChartMessageProperties obj = paper.getAxisXEventToAction();
            if (obj != null) {
                // The axis suffixes keep the X and Z axis events apart: they land under
                // "getSupportEvents_AxisX" and "getSupportEvents_AxisZ".
                putSupportEvents(obj.getMessage(), template, rpt, unv, param, "_AxisX", webRpt);
            }
            obj = paper.getAxisZEventToAction();
            if (obj != null) {
                putSupportEvents(obj.getMessage(), template, rpt, unv, param, "_AxisZ", webRpt);
            }

            // 设置 GetGraphLinkObject
            ChartDefinition base = platform.getChartDefinition();
            // One graphic link entry is built per show-value info of the chart definition.
            List showValueInfoList = base.getShowValueInfoList();

            JSONArray graphLinkObject = null;
            WebRptObject obj0 = null;
            WebRptObject obj1 = null;

            if (showValueInfoList.size() > 0) {
                graphLinkObject = new JSONArray();
                // The array is put on the template before it is filled, so the key exists whenever
                // the chart has show values, even if no entry qualifies below.
                template.put("getSupportEvents_Graphic", graphLinkObject);

                for (int i = 0; i < showValueInfoList.size(); i++) {
                    ChartShowValueInfo cshvi = (ChartShowValueInfo) showValueInfoList.get(i);
                    // Describes the show value under the keys the client reads, including the key
                    // spelled "aixsType".
                    obj0 = new WebRptObject();
                    obj0.put("chartType", cshvi.getChartType());
                    obj0.put("aixsType", cshvi.getAixsType());
                    obj0.put("vdname", cshvi.getValueDisplayName());
                    obj0.put("voname", cshvi.getValueOrignName());
                    obj0.put("vt", cshvi.getValueType());
                    obj1 = new WebRptObject();
                    obj1.put("valueInfo", obj0);

                    JetRptChartShowValueFunc shvalueInfo = platform.getShowValueFunction(cshvi);
                    if(null != shvalueInfo) {
                        JetRptChartShValBehaviourFunction shbfun = shvalueInfo.getRptShowValueBehaviourFunctionInst();
                        if (null != shbfun) {
                            // An entry is added only when both the show-value function and its
                            // behaviour function exist. Its "getSupportEvents" key is present only
                            // if there were event items.
                            putSupportEvents(shbfun.getEventToActionItemAsList(), obj1, rpt, unv, param, webRpt);
                            graphLinkObject.add(obj1);
                        }
                    }

                }
            }

        }

        if (c instanceof JetRptGMarker) {
            // Map markers, geo areas and geo markers all store their event items under the plain
            // "getSupportEvents" key.
            putSupportEvents(((JetRptGMarker) c).getEventToActionItemList(), template, rpt, unv, param, webRpt);
        }
        if (c instanceof JetRptGeoArea) {
            putSupportEvents(((JetRptGeoArea) c).getEventToActionItemList(), template, rpt, unv, param, webRpt);
        }
        if (c instanceof JetRptGeoMarker) {
            putSupportEvents(((JetRptGeoMarker) c).getEventToActionItemList(), template, rpt, unv, param, webRpt);
        }
    }

    private static void putSupportEvents(List list, WebRptObject template, JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, WebReport webRpt) {
        // An empty suffix stores the array under "getSupportEvents" itself.
        putSupportEvents(list, template, rpt, unv, param, "", webRpt);
    }

    /**
     * Converts each event-to-action item and its expanded atomic actions; the suffix keySuffix picks the
     * key, so "" gives "getSupportEvents" and "_AxisX" gives "getSupportEvents_AxisX".
     */
    private static void putSupportEvents(List list, WebRptObject template, JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, String keySuffix, WebReport webRpt) {
        RptEventToActionItem item = null;
        JSONArray jsonArray = null;
        // A fresh array for each call. If two calls use the same key on one template, the later
        // non-empty one replaces the earlier array.
        jsonArray = new JSONArray();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            item = (RptEventToActionItem) iterator.next();
            // The pool is null, so event item templates are not registered. The referenced action
            // is then expanded into the item's own template.
            WebTemplate obj = ReportConverterTool.convertJetRpt2WebRptV2((JetObject) item, null, rpt, unv, param, webRpt);
            // 记录子项
            // 记录CustomAtomicAction 的 argument
            expandAndGetAllAtomicAction(item
                            .getRefAction(), obj, rpt, unv, param, webRpt);

            // An item is added even if the converter returned null for it, for example when its
            // class is in ignoreTemplate.
            jsonArray.add(obj);
        }
        if (jsonArray.size() > 0)
            template.put("getSupportEvents" + keySuffix, jsonArray);
    }

    /**
     * Expands the action into its atomic actions and stores each converted action under
     * "expandAndGetAllAtomicAction". A null action, or one with no atomic actions, writes no key.
     */
    private static void expandAndGetAllAtomicAction(JetRptAction action, WebRptObject template, JetRptReport rpt, JetUUniverse unv, NLSApplyParam param, WebReport webRpt) {
        RptAtomicAction atomicAction = null;
        JSONArray jsonArray2 = new JSONArray();
        if (null != action) {
            List atomeicActions = action.expandAndGetAllAtomicAction();
            for (Iterator iterator = atomeicActions.iterator(); iterator.hasNext(); ) {
                atomicAction = (RptAtomicAction) iterator.next();

                WebRptObject obj2 = convertJetRpt2WebRptV2((JetObject) atomicAction, null, rpt, unv, param, webRpt);
                // Custom atomic actions also have their apply-to argument converted and attached
                // as "getApplyTo", but only when that argument is not null.
                if(atomicAction instanceof CustomAtomicAction) {
                    CustomAtomicAction leafAct = (CustomAtomicAction) atomicAction;
                    AtomicParamArgExp paramArg = leafAct.getApplyTo();
                    if(null != paramArg) {
                        WebTemplate jsonObject = convertJetRpt2WebRptV2((JetObject) paramArg, null, rpt, unv, param, webRpt);
                        obj2.put("getApplyTo", jsonObject);
                    }
                }

                // A null from the converter, for an ignored class, is still added to the array.
                jsonArray2.add(obj2);
            }
        }
        if (jsonArray2.size() > 0)
            template.put("expandAndGetAllAtomicAction", jsonArray2);
    }

    /**
     * Looks up the runtime class name of c, for example a class mapped in ReportClass.MAPPING.
     * Returns the mapped template class name, or null when there is no entry.
     */
    private static String getTemplateClassName(JetObject c) {
        String className = c.getClass().getName();
        if (ReportClass.MAPPING.containsKey(className)) {
            return (String) ReportClass.MAPPING.get(className);
        }
        return null;
    }

    /**
     * Fills the template's property map. Each property name becomes a JSON object with type "t"
     * and value "v". A property changed at runtime also gets "r" and possibly "exp". Any other
     * property can get "c", "b" and "f" for its change sources, plus "a" and "av" for auto value.
     * Names that drive formulas are collected in formulaQueue. Class-specific extra entries are
     * added after the loop.
     */
    private static void buildProperties(JetObject c, WebRptObject template, JetRptReport rpt, JetUUniverse unv, WebReport webRpt, NLSApplyParam param) {
        List formulaQueue = new ArrayList();
        // The queue is attached first so that the loop and buildLinkJSON can append to it in
        // place.
        template.setFormulaQueue(formulaQueue);

        boolean hasLink = false;
        // Whether c has a link is worked out once. It decides both whether a Link property is
        // stored and whether HasLink is written.
        if (c instanceof Linkable)
            hasLink = LinkKit.hasLink((Linkable) c);
        template.setInstanceName(c.getInstName());
        template.setObjectType(c.getClass().getName());
        Map properties = new HashMap();
        template.setProperties(properties);
        // The template's own list of used property names wins when it has one. The object's full
        // property set is the fallback.
        Iterator it = getPropertyNames(c, template);
        String propType = "t";
        String propValue = "v";
        String autoValue = "a";
        JSONObject obj = null;
        JetProperty prop = null;
        String v = null;

        // One formula tool is created per object and shared by every runtime-changed property in
        // the loop.
        ComponentFormulaTool componentFormulaTool = new ComponentFormulaTool(c);

        while (it.hasNext()) {
            String name = (String) it.next();
            prop = c.nameToProperty(name);
            // Names that the object cannot resolve are skipped without an entry.
            if (prop == null) {
                continue;
            }
            obj = new JSONObject();
            obj.put(propType, prop.getPropType());
            // Runtime-changed properties take this branch only, so they never get the "c", "b",
            // "f", "a" or "av" keys of the other branch.
            if (prop.isSetRuntimeChgBy()) {
                String r = prop.getRuntimeChangeBy().toString();
                obj.put("r", r);

                PropValueInfo info = prop.getCurrentValue();
                int valueType = info.getValueType();
                // value types 0 and 2 carry the original expression as a string
                if (valueType == 0 || valueType == 2) {
                    v = (String) info.getValueObj();
                }

                // The third argument is true only for value type 2. The expression is stored only
                // for anonymous formulas.
                JetRptAbstractFormula pf = componentFormulaTool.getComponentFormular(name, v, (valueType == 2));
                if (pf != null && pf.isAnonymousFormula()) {
                    obj.put("exp", pf.getFormulaExpression());
                }

                // The runtime source is queued unless the property is on the excluded list for
                // this kind of host.
                if(! isExcludedFromXls(c, name))
                    formulaQueue.add(r);


            } else {

                // Format, business-logic and other-object changes are checked separately, so one
                // property can queue up to three sources.
                if (prop.isChagneByFmtt()) {
                    String vtype = prop.getChangeByFmtt().toString();
                    obj.put("c", vtype); // 本地改变
                    if(!isExcludedFromXls(c, name)){
                        formulaQueue.add(vtype);
                    }
                }
                if (prop.isChangeByBL()) {
                    String vtype = prop.getChangeByBL().toString();
                    obj.put("b", vtype);
                    if(!isExcludedFromXls(c, name)){
                        formulaQueue.add(vtype);
                    }
                }


                // "a" is 1 or 0 depending on whether auto value is enabled. "av" is written only
                // when it is enabled: 1 when the auto value is current, 0 when it is not.
                final int stateCurrentAutoValue = 1;
                final int stateNotCurrentAutoValue = 0;

                if (prop.isEnableAutoValue()) {
                    obj.put(autoValue, 1);
                    if (prop.isCurrentAutoValue()) {
                        obj.put("av", stateCurrentAutoValue);
                    } else {
                        obj.put("av", stateNotCurrentAutoValue);
                    }
                } else {
                    obj.put(autoValue, 0);
                }

                if (prop.isChangeByOther()) {
                    String vtype = prop.getChangeByObject().toString();
                    obj.put("f", vtype);
                    if(!isExcludedFromXls(c, name))
                        formulaQueue.add(vtype);
                }
            }

            // Every property's final "v" is its unit string, whichever branch ran above.
            v = prop.toUnitString();


            if (prop instanceof JetVector) {
                // Vector properties also carry their raw value under "vector", next to the unit
                // string.
                obj.put("vector", prop.getValue());
            }
            // "Link" is matched case-insensitively and handled on its own. Its entry is only the
            // object from buildLinkJSON, so the "t", "r" and other keys built above are dropped.
            // It is stored only when c has a link and buildLinkJSON returns an object.
            if (name.equalsIgnoreCase("Link")) {
                if (hasLink) {
                    JSONObject linkObj = buildLinkJSON((JetLink) prop, formulaQueue, unv, (JetRptObject) c);
                    if (linkObj != null) {
                        properties.put("Link",linkObj);
                    }
                }
            } else {
                obj.put(propValue, v);
                properties.put(prop.getName(), obj);
            }
        }

        if (c instanceof JetRptReportSet) {
            // Report sets get the catalog directory path and, when the report-set directory and
            // the report's folder both exist, the path of that folder's "temp" entry. This needs a
            // webRpt whose catalog ID is a CatalogKeyImpl.
            ActionEnv env = Context.getActionEnv();
            String val = ((CatalogKeyImpl) webRpt.getCatalogID()).getID().toString();
            String catalogPath = env.getCatalogDir(val).getPath();

            putValue("catalogPath", catalogPath, properties);

            VFile dir = env.getRptsetDir();
            if (dir != null) {
                String name = rpt.getInstName();
                VFile f = dir.getFile(name);
                if(f != null) {
                   String tmp = f.getFile("temp").getPath();
                    putValue("reportTempPath", tmp, properties);
                }
            }
        } else if (c instanceof JetRptDBField) {
            // IsSummary is written only when the field sits inside a data container.
            // IsRunningTotal is written only when it is true, so a missing key means false.
            IDataContainer dc = (IDataContainer) TemplateKit
                    .getMatchedParentComponent((JetRptObject) c, TemplateKit.DCs);

            if (dc != null) {
                boolean bAggregation = isSummaryField((JetRptDBField) c, dc, unv);
                String val = Boolean.toString(bAggregation);
                putValue("IsSummary", val, properties);

            }

            boolean isRunningTotalField = TemplateKit.isRunningTotalField((JetRptDBField) c, unv, rpt);
            if (isRunningTotalField) {
                String val = Boolean.toString(true);
                putValue("IsRunningTotal", val, properties);
            }


        }
        if (c instanceof JetRptCTAggField) {
            // This check is separate from the report set and DB field chain above, so a cross-tab
            // aggregate field gets IsBlank in any case.
            boolean isBlank = ((JetRptCTAggField) c).isBlank();
            String val = Boolean.toString(isBlank);
            putValue("IsBlank", val, properties);
        }
        if (c instanceof JetRptFilterControl) {
            JetRptFilterControl jrfc = (JetRptFilterControl) c;
            SpecialFunction sf = jrfc.getSpecialFunction();
            // Both values start at -1, so "func" stays "-1" unless the special function is a
            // date/time interval grouping. In that case it holds the interval unit.
            int func = -1;
            int intervalType = -1;
            // function type 1 is a date/time interval grouping
            if (sf != null && sf.getFunctionType() == 1) {
                DateTimeIntervalGrpBy dgiBy = (DateTimeIntervalGrpBy) sf;
                intervalType = dgiBy.getIntervalUnit();
            }
            String val = String.valueOf(intervalType);
            putTypedValue("func", val, properties, 5);

            String artificialDataType = jrfc.getArtificialDataType();
            // A null, empty or all-whitespace artificial data type falls back to
            // java.sql.Types.VARCHAR, stored as "12".
            if (artificialDataType != null && artificialDataType.trim().length() > 0) {
                int sqlValue = MappingSQLType.mergeParamTypeToSQLType(artificialDataType);
                String sqlTypeValue = String
                        .valueOf(sqlValue);
                putTypedValue("SQLType", sqlTypeValue, properties,
                        5);
            } else {
                String sqlTypeValue = String
                        .valueOf(Types.VARCHAR);
                putTypedValue("SQLType", sqlTypeValue, properties,
                        5);
            }

        } else if (c instanceof JetRptChartPlatform) {
            // Display names are resolved for the report owner. The four extra entries are stored
            // as strings of their JSON or Boolean form.
            UserInfo si = webRpt.getReportInfo().getOwner();
            JetRptChartPlatform platform = (JetRptChartPlatform) c;


            String displayInfo = getChartDisplayValueNames(platform, unv, si, param)
                    .toString();
            putValue("DisplayValueNames", displayInfo, properties);
            JSONObject displayGroup = getChartDisplayGroupNames(platform, unv, si, param);

            putValue("DisplayGroupNames", displayGroup.toString(), properties);
            JSONArray linksJA = LinkKit.getAllChartShowValueLinkObject(platform);
            putValue("GraphLinks", linksJA.toString(), properties);

            JetProperty chartDef = platform.nameToProperty("ChartDefinition");
            Object chartDefObj = chartDef.getValue();
            // The ChartDefinition property value is cast to String and parsed into ChartDefObject
            // for the two flags.
            ChartDefObject cdo = new ChartDefObject((String) chartDefObj);
            putValue("ISSPType1", cdo.isSPType1().toString(), properties);
            putValue("ISSPType2", cdo.isSPType2().toString(), properties);

        } else if (c instanceof JetRptChartPaper) {
            JetRptChartPaper paper = (JetRptChartPaper) c;
            // Resolves five axis and hint fonts in the same order as chartPaperFontNames. The
            // families are stored under the font name keys, so user font names are replaced by
            // their resolved family.
            String[] styles = getFontFamilies(paper, chartPaperFontNames, chartPaperFontStyles);
            for (int i = 0, len = chartPaperFontNames.length; i < len; i++) {
                putValue(chartPaperFontNames[i], styles[i], properties);
            }

            // axis 3 is the X axis, axis 4 the Z axis
            boolean hasXLink = LinkKit.hasChartAxisLinkObject(paper, 3);
            // HasXLink and HasZLink are always written for a chart paper, as "true" or "false".
            boolean hasZLink = LinkKit.hasChartAxisLinkObject(paper, 4);
            putValue("HasXLink", Boolean.toString(hasXLink), properties);
            putValue("HasZLink", Boolean.toString(hasZLink), properties);
        } else if ((c instanceof JetRptChartLegend) || (c instanceof JetRptChartLabel)) {
            // Legends and labels have a single label font, resolved the same way as the paper
            // fonts.
            String[] families = getFontFamilies((JetRptChartComponent)c, chartLabelFontNames, chartLabelFontStyles);
            for (int i = 0, len=chartLabelFontNames.length; i < len; i++) {
                putValue(chartLabelFontNames[i], families[i], properties);
            }
        }
        if(hasLink) {
            // HasLink is written only when it is true.
            putValue("HasLink", Boolean.toString(hasLink), properties);
        }

        if(c instanceof JetRptField) {
            JetRptField jField = (JetRptField) c;
            // 可以修改影响 FontFamily
            if(!jField.fontName.isSetRuntimeChgBy()) {
                // Applies only when the font name is not changed at runtime. The name must not be
                // empty, because its first character is read to detect a user font marked with
                // '*'. TFF gets the resolved family and TFS the user font style.
                String fontName = jField.fontName.get();
                boolean userFont = (fontName.toCharArray()[0] == '*');
                if(userFont ) {
                    boolean bold = jField.bold.get();
                    boolean italic = jField.italic.get();
                    String family = getFontFamily(fontName, bold, italic);
                    int style = getFontStyle(fontName, bold, italic);
                    putValue("TFF",  family, properties );
                    putValue("TFS", String.valueOf(style), properties);
                }
            }
        }
    }

    /**
     * Returns the template's declared property names when there are any. Otherwise paragraph text
     * segments supply the keys of their style map, and every other object supplies all of its
     * property names.
     */
    private static Iterator getPropertyNames(JetObject c, WebRptObject obj) {
        Iterator nameIt = obj.getUsedPropertyNames();
        if (nameIt == null) {
            if (c instanceof JetRptParaTextSegment) {
                JetRptParaTextSegment segment = (JetRptParaTextSegment) c;
                Map styles = segment.getStyles(true);
                nameIt = styles.keySet().iterator();
            } else {
                nameIt = c.getProperties().keySet().iterator();
            }
        }
        return nameIt;
    }

    /**
     * Copies string property values back onto toObj. Each value has its first and last characters
     * stripped and is split on commas outside double quotes. Each item is split at its first ':'.
     * The key part is checked for the letters c, b, f and v, and the value part has its
     * surrounding quotes removed. For example, "v":"12" calls setUnitValue("12"). Every item must
     * contain ':'. Keys that toObj cannot resolve are skipped.
     */
    private static void applyPropertyValues(WebRptObject template, JetObject toObj) {
        toObj.setEditable();
        Map properties = template.getProperties();
        for (Iterator it = properties.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = (String) properties.get(key);
            JetProperty obj = toObj.nameToProperty(key);
            if (obj == null) {
                continue;
            }
            value = value.substring(1, value.length() - 1);
            List ps = StringUtil.split(value, ',', new String[]{"\"", "\""});
            for (int i = 0, len = ps.size(); i < len; i++) {
                String item = (String) ps.get(i);
                int sepIndex = item.indexOf(':');
                String key2 = item.substring(0, sepIndex);
                String value2 = item
                        .substring(sepIndex + 1, item.length());
                if (key2.indexOf('c') != -1) {
                    obj.setCanChangeByFmtt(true);
                    obj.setChangeByFmtt(value2.substring(1,
                            value2.length() - 1));
                }
                if (key2.indexOf('b') != -1) {
                    obj.setCanChangeByBL(true);
                    obj.setChangeByFmtt(value2.substring(1,
                            value2.length() - 1));
                }
                if (key2.indexOf('f') != -1) {
                    obj.setCanChangeByOthers(true);
                    obj.setChangeByObject(value2.substring(1,
                            value2.length() - 1));
                }

                if (key2.indexOf('v') != -1) {
                    obj.setUnitValue(value2.substring(1, value2.length() - 1));
                }
            }
        }
    }

    // Escapes the special characters used in JSON
    public static String escapeJSONString(String value) {
        // A null value is returned as null. A double quote and a backslash each get one backslash
        // in front. The characters \b, \f, \n, \r and \t become two backslashes followed by the
        // letter. All other characters are copied as they are. For example, the input a"b becomes
        // a\"b.
        if (value == null)
            return value;
        // Must handle Special Characters ,
        // such as double quotes
        StringBuilder s1 = new StringBuilder();
        char[] ch = value.toCharArray();
        char c;
        int len = ch == null ? 0 : ch.length;
        for (int i = 0; i < len; i++) {
            c = ch[i];
            switch (c) {
                case '\"':
                    s1.append("\\\"");
                    break;
                case '\\':
                    s1.append("\\\\");
                    break;
                case '\b':
                    s1.append("\\\\b");
                    break;
                case '\f':
                    s1.append("\\\\f");
                    break;
                case '\n':
                    s1.append("\\\\n");
                    break;
                case '\r':
                    s1.append("\\\\r");
                    break;
                case '\t':
                    s1.append("\\\\t");
                    break;
                default:
                    s1.append(c);
            }
        }
        return s1.toString();
    }

    /**
     * Stores {"v": value} under key, replacing any earlier entry with that key. The new object is
     * returned so putTypedValue can add its type.
     */
    private static JSONObject putValue(String key, String value, Map otherObj) {
        JSONObject obj = new JSONObject();
        obj.put("v", value);
        otherObj.put(key, obj);
        return obj;
    }

    private static void putTypedValue(String key, String value, Map otherObj, int type) {
        // Adds the numeric "t" type to the entry that putValue just created.
        JSONObject obj = putValue(key, value, otherObj);
        obj.put("t", type);
    }

    /**
     * True only when the resource type that the universe reports for the field equals the
     * aggregation resource type. The container argument is not read.
     */
    public static boolean isSummaryField(JetRptDBField field, IDataContainer container, JetUUniverse universe) {
        int resType = TemplateKit.getFieldResIntType(field, universe);
        boolean bAggregation = (resType == ResourceTypes.AGGREGATION
                .intType());
        return bAggregation;
    }

    public static JSONArray getChartDisplayValueNames(
            JetRptChartPlatform platform, JetUUniverse unv, UserInfo info, NLSApplyParam param) {
        // Returns an empty array when the chart has no indexed value names.
        JSONArray obj = new JSONArray();
        ChartDefinition base = platform.getChartDefinition();
        String[] displays = base.getIndexedValueNames();
        if (displays != null) {
            // The business scope, the owner's dynamic name map and the optional NLS table are
            // built once and shared by every name in the loop.
            Scope scope = DataKit.buildBusinessScope(unv, platform);
            String schema = scope.getDataSourceName();

            Map map = DataKit.getDyBVElementDisplayName(info);
            INLSMap nlsMap = null;
            // An NLS table is created only when metadata NLS is not empty. Otherwise null is
            // passed, and the lookup goes without translation.
            if (!MetaNLSKit.isEmptyMetaDataNLS(param)) {
                nlsMap = param.createNLSTable(null);
            }

            for (int i = 0, len = displays.length; i < len; i++) {
                String name = displays[i];
                try {
                    BLNode node = DataKit.getBLNode(scope, name);
                    String dyName = DataKit.getNodeDispalyName(node, schema,
                            map, nlsMap);
                    // Each name is inserted at its own index. A name whose lookup throws
                    // WRException is logged and left out of the array.
                    obj.add(i, dyName);
                } catch (WRException e) {
                    Logger.logE(e);
                }
            }
        }
        return obj;
    }

    public static JSONObject getChartDisplayGroupNames(
            JetRptChartPlatform platform, JetUUniverse unv, UserInfo info, NLSApplyParam param) {
        // Returns an object with "categoryDIS" and "seriesDIS". Each key is present only when the
        // chart has that name and its lookup does not throw; failures are logged.
        JSONObject obj = new JSONObject();

        ChartDefinition gp = platform.getChartDefinition();
        String category = gp.getCategory();
        String series = gp.getSeries();
        Scope scope = DataKit.buildBusinessScope(unv, platform);

        String schema = scope.getDataSourceName();

        Map map = DataKit.getDyBVElementDisplayName(info);
        INLSMap nlsMap = null;
        if (!MetaNLSKit.isEmptyMetaDataNLS(param)) {
            nlsMap = param.createNLSTable(null);
        }

        if (category != null) {
            try {
                BLNode node = DataKit.getBLNode(scope, category);
                String dyName = DataKit.getNodeDispalyName(node, schema,
                        map, nlsMap);
                obj.put("categoryDIS", dyName);
            } catch (WRException e) {
                Logger.logE(e);
            }
        }

        if (series != null) {
            try {
                BLNode node = DataKit.getBLNode(scope, series);
                String dyName = DataKit.getNodeDispalyName(node, schema,
                        map, nlsMap);
                obj.put("seriesDIS", dyName);
            } catch (WRException e) {
                Logger.logE(e);
            }
        }

        return obj;
    }

    /**
     * These arrays are parallel to chartPaperFontStyles. Index i of the names pairs with index i
     * of the styles, so both must keep the same length and order.
     */
    final static String[] chartPaperFontNames = new String[] {
          "AxisXLabelTextFontName",  "AxisYLabelTextFontName",
          "AxisY2LabelTextFontName", "AxisZLabelTextFontName",
          "HintTextFontName"
    };

    final static String[] chartPaperFontStyles = new String[] {
            "AxisXLabelTextFontStyle",  "AxisYLabelTextFontStyle",
            "AxisY2LabelTextFontStyle", "AxisZLabelTextFontStyle",
            "HintTextFontStyle"
    };

    /**
     * A single-entry pair with chartLabelFontStyles, used for chart legends and labels.
     */
    final static String[] chartLabelFontNames = new String[] {
            "LabelTextFontName"
    };

    final static String[] chartLabelFontStyles = new String[] {
            "LabelTextFontStyle"
    };

    private static String[] getFontFamilies(JetRptChartComponent comp,
                                            String[] fontNames, String[] styleNames) {
        // Returns one family per font property, in input order. A name starting with '*' is
        // resolved through its paired style, where 1 means bold, 2 italic and 3 both; for example,
        // style 3 sets both flags. Other names are returned unchanged. Each font name must be
        // non-empty, and each style property must hold a Number.
        int fontCount = fontNames.length;
        String[] families = new String[fontCount];
        for (int i = 0; i < fontCount; i++) {
            String fName = (String) comp.getPropertyByName(fontNames[i]).getObject();
            boolean userFont = (fName.toCharArray()[0] =='*');
            if(userFont ) {
                int fStyle = ((Number) comp.getPropertyByName(styleNames[i]).getObject()).intValue();
                boolean bold = (fStyle == 1 || fStyle == 3);
                boolean italic = (fStyle == 2 || fStyle == 3);
                fName = getFontFamily(fName, bold, italic);
            }
            families[i] = fName;
        }
        return families;
    }


    private static String getFontFamily(String fontName, boolean bold, boolean italic) {
        // Combines the AWT PLAIN, BOLD and ITALIC flags. Both flags set gives BOLD|ITALIC.
        int fontStyle = java.awt.Font.PLAIN;
        if(bold) {
            fontStyle |= java.awt.Font.BOLD;
        }
        if(italic) {
            fontStyle |= java.awt.Font.ITALIC;
        }
        // Loads the font at size 16 and takes its English family name. One leading '*' is removed
        // from the result.
        java.awt.Font font = FontSets.getFont(fontName, fontStyle, 16);
        String family = font.getFamily(Locale.ENGLISH);
        if(family != null && family.charAt(0) == '*') {
            family = family.substring(1);
        }
        return family;
    }


    private static int getFontStyle(String fontName, boolean bold, boolean italic) {
        // Returns -1 for names without the '*' prefix. Otherwise it returns the user style that
        // FontSets reports for the combined AWT flags.
        if (fontName.startsWith("*")) {
            int fontStyle = java.awt.Font.PLAIN;
            if(bold) {
                fontStyle |= java.awt.Font.BOLD;
            }
            if(italic) {
                fontStyle |= java.awt.Font.ITALIC;
            }
            return FontSets.getTrueFontStyleForUser(fontName, fontStyle);
        }
        return -1;
    }

    /**
     * Holds the definition names of twelve properties. For a table, cross tab, chart platform or
     * map host, a change source on one of these properties is not added to the formula queue.
     */
    private final static HashSet XLS_EXCLUDED_PROPERTIES;
    static {
        XLS_EXCLUDED_PROPERTIES = new HashSet(11);
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.Background));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
        XLS_EXCLUDED_PROPERTIES.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
    }


    private static boolean isExcludedFromXls(JetObject c, String name) {
        // Any host outside those four types is never excluded. For those types, the property name
        // must match an entry exactly.
        if(!(
                c instanceof JetRptNewTable
                || c instanceof JetRptCTCrossTab
                || c instanceof JetRptChartPlatform
                || c instanceof JetRptGMap
                ) ) {
            return false;
        }
       return XLS_EXCLUDED_PROPERTIES.contains(name);

    }

    /**
     * Builds {"r": [mapping names]} for a link's URL business-logic columns. This happens only for
     * link types 1 and 3, with a name list, inside a data container that has a bound data set.
     * Every other case returns null, and buildProperties then leaves out the Link property.
     */
    private static JSONObject buildLinkJSON(JetLink link, List formulaQueue, JetUUniverse unv,
                                            JetRptObject linkHost) {
        int type = link.getLinkType();
        // link types 1 and 3 carry URL business-logic column names
        if (type == 1 || type == 3) {
            List urlblNames = link.getURLBLColumnNames();
            if (urlblNames != null) {
                JetRptDataContainer dc = (JetRptDataContainer) TemplateKit
                        .getMatchedParentComponent(linkHost,
                                TemplateKit.DCs);
                // 判断是否为空，如果为空直接返回null
                // 存在这种情况：拖入字段未绑定字段，则属性不绑定数据集
                if(dc != null && dc.getBindedDataSet() != null) {

                    // The scope is built once from the container and used to resolve every column
                    // name.
                    Scope scope = dc != null ? DataKit.buildBusinessScope(unv,
                            dc) : null;

                    // 获取所需要加入的 link 不能直接加入bfw因为 日期逻辑等也会包含进去

                    JSONObject linkObj = new JSONObject();
                    // Blank names are skipped. A name is kept only when it resolves to a
                    // DataElementInfo, and its mapping name is then added to both the formula
                    // queue and the result array.
                    JSONArray urlblNamesArray = new JSONArray();
                    for (Iterator iterator = urlblNames.iterator(); iterator
                            .hasNext(); ) {
                        String urlblName = (String) iterator
                                .next();

                        // 此处简化处理
                        if (urlblName == null || urlblName.trim().length() == 0
                                || dc == null) {
                            continue;
                        }
                        BLNode node = scope.getBLNodeByQualifiedDisplayName(urlblName);
                        // Nodes that are not data elements are skipped without any entry, so the
                        // array can be empty while the object is still returned.
                        if (node instanceof DataElementInfo) {
                            DataElementInfo dataNode = (DataElementInfo) node;
                            String mappingName = dataNode
                                    .getRefMappingName();
                            formulaQueue.add(mappingName);
                            urlblNamesArray.put(mappingName);
                        }
                    }
                    linkObj.put("r",urlblNamesArray);
                    return linkObj;
                }

            }
        }
        return null;
    }
}
