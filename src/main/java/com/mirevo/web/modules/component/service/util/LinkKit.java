/*
 * Translates between report objects' link settings and the web layer's LinkDef beans, in both
 * directions. getLinkDef and buildLinkDef read a Linkable's simple or conditional link values and
 * fill a LinkDef, resolving columns and parameters into Atom-based Expressions through DCScope and
 * resource maps; when given a KVMapDef of row values, they instead evaluate the conditions and
 * return the chosen link. makeLinkInfo, makeConditionLinkInfo and the makeLinkInfoOf helpers turn
 * a LinkDef back into report link values placed in a parameter Hashtable. The other public methods
 * list the columns a link depends on, report which chart parts carry links, parse strings into
 * typed WDbValues and build a target file path.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartShowValueInfo;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ConditionLinkDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkReferDef;
import com.mirevo.web.beans.OperatorMapper;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.beans.URLPatternDef;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.UrlParser;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.adapter.WDbValueImpl;
import jet.dataservice.impl.adapter.expression.ColumnDesc;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.TransmitItem;
import jet.report.link.URLPattern;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Holds no fields; all methods are static and pass data only through the LinkDef, Hashtable, list
 * and map arguments they read or fill.
 */
public class LinkKit {

    /**
     * Charts carry several linkable parts, so they go through the chart-specific lookup; every
     * other object must implement Linkable, otherwise the cast throws ClassCastException.
     */
    public static LinkDef getLinkDef(LinkDef oldLinkDef, DCScope scope, JetRptObject obj, VFile vFile, KVMapDef kvMap) {
        if (obj instanceof JetRptChartPlatform) {
            return getChartPlatformLinkDef(oldLinkDef, scope, (JetRptChartPlatform) obj, vFile, kvMap);
        } else {
            return buildLinkDef(oldLinkDef, scope, (Linkable) obj, vFile, kvMap);
        }
    }

    /**
     * Finds the chart part selected by oldLinkDef's axis fields; when none is found, oldLinkDef is
     * returned untouched, so the caller gets back the definition it passed in.
     */
    private static LinkDef getChartPlatformLinkDef(LinkDef oldLinkDef, DCScope scope, JetRptChartPlatform obj, VFile vFile, KVMapDef kvMap) {
        //1 get Linkable
        Linkable linkable = getChartLinkObject(oldLinkDef, obj);
        //2 build Link Def
        if (linkable == null) {
            // it can not be changed
            return oldLinkDef;
        }

        return buildLinkDef(oldLinkDef, scope, linkable, vFile, kvMap);
    }

    /**
     * Picks the chart part by linkDef.getChartAxis(): 0 the legend, 1 and 2 a show-value link
     * function for the labels, 3 and 4 the paper's axis title link function. Any other axis value
     * leaves the result null. For 1 and 2 the lookup also needs the chart type, show value, value
     * type and display value stored in linkDef.
     */
    public static Linkable getChartLinkObject(LinkDef linkDef, JetRptChartPlatform obj) {

        int axisType = linkDef.getChartAxis();

        Linkable linkable = null;

        switch (axisType) {
            case 0: // legend
                linkable = getLegendLinkable(obj);
                break;
            case 1: // axis labels
            case 2:
                linkable = getShowValueLinkable(obj, linkDef);
                break;
            case 3: // axis titles
            case 4:
                linkable = getPaperLinkable(obj, axisType);
                break;
        }

        return linkable;
    }

    /**
     * Collects the show-value link functions of all of the chart's show-value functions and skips
     * those without one; a null function list yields an empty list rather than null.
     * getChartLinkColumns iterates this list.
     */
    public static List getAllChartShowValueLinkObjects(JetRptChartPlatform obj) {
        List allShowValueFuncs = obj.getAllShowValueFunction();
        List result = new ArrayList();
        if (allShowValueFuncs == null) {
            return result;
        }

        for (Iterator it = allShowValueFuncs.iterator(); it.hasNext();) {
            JetRptChartShowValueFunc f = (JetRptChartShowValueFunc) it.next();
            JetRptChartShValLinkFunction linkFunc = f.getRptShowValueLinkFunctionInst();
            if (linkFunc != null) {
                result.add(linkFunc);
            }
        }

        return result;
    }

    private static Linkable getLegendLinkable(JetRptChartPlatform obj) {
        return obj.getLegend();
    }

    /**
     * Axis type 3 asks the paper for the link function with the first flag true, and every other
     * value for the one with it false; putChartLinkInfo treats 3 as the X axis and 4 as the Y
     * axis.
     */
    private static Linkable getPaperLinkable(JetRptChartPlatform obj, int axisType) {
        if (axisType == 3) {
            return obj.getPaper().getRptAxisLinkFunctionInst(true, false);
        } else {
            return obj.getPaper().getRptAxisLinkFunctionInst(false, false);
        }
    }

    /**
     * Rebuilds the ChartShowValueInfo key from the LinkDef so the chart can find the matching
     * show-value function. Chart axis 2 gives axis type 1 and any other value gives 0, so Y labels
     * (2) search with axisType 1 and X labels (1) with 0. A null lookup result makes
     * getChartPlatformLinkDef keep the old definition.
     */
    private static Linkable getShowValueLinkable(JetRptChartPlatform obj, LinkDef linkDef) {
        int isY = linkDef.getChartAxis() == 2 ? 1 : 0;
        int axisType = isY;
        int chartType = linkDef.getChartType();
        String showValue = linkDef.getChartShowValue();
        int valueType = linkDef.getChartValueType();
        String dispValue = linkDef.getChartShowDispValue();

        ChartShowValueInfo sv = new ChartShowValueInfo(valueType, chartType, axisType, showValue, dispValue);

        JetRptChartShowValueFunc showValueFunc = obj.getShowValueFunction(sv);

        if (showValueFunc == null) {
            return null; // it can not be found. 
        } else {
            return showValueFunc.getRptShowValueLinkFunctionInst();
        }
    }

    /**
     * Describes each show-value function that owns a link function as a JSON object holding its
     * axis type, chart type, show value name, value type, display value and a "link" flag from
     * hasLink. Functions without a link function are left out entirely, so a false "link" flag
     * means a link function exists but holds no link.
     */
    public static JSONArray getAllChartShowValueLinkObject(JetRptChartPlatform obj) {
        List allShowValueFuncs = obj.getAllShowValueFunction();
        JSONArray result = new JSONArray();
        if (allShowValueFuncs == null) {
            return result;
        }

        for (Iterator it = allShowValueFuncs.iterator(); it.hasNext();) {
            JetRptChartShowValueFunc f = (JetRptChartShowValueFunc) it.next();
            JetRptChartShValLinkFunction linkFunc = f.getRptShowValueLinkFunctionInst();
            if (linkFunc != null) {
                int axisType = f.getForAxisType();
                int chartType = f.getForChartType();
                String showValue = f.getShowValueName();
                int valueType = f.getShowValueType();
                String dispValue = f.getShowValueDisp();

                JSONObject showValueJson = new JSONObject();
                showValueJson.put("axisType", axisType);
                showValueJson.put("chartType", chartType);
                showValueJson.put("showValue", showValue);
                showValueJson.put("valueType", valueType);
                showValueJson.put("showValueDisp", dispValue);
                showValueJson.put("link", hasLink(linkFunc));
                result.put(showValueJson);
            }
        }

        return result;
    }

    /**
     * Axis type 3 checks the link function with the first flag true and any other value the one
     * with it false, as in getPaperLinkable; a missing link function counts as no link.
     */
    public static boolean hasChartAxisLinkObject(JetRptChartPaper chartPaper, int axisType) {
        JetRptChartAxisLinkFunction linkFunc = null;
        if (axisType == 3) {
            linkFunc = chartPaper.getRptAxisLinkFunctionInst(true, false);
        } else {
            linkFunc = chartPaper.getRptAxisLinkFunctionInst(false, false);
        }

        if (linkFunc == null) {
            return false;
        }

        return hasLink(linkFunc);
    }

    /**
     * Delegates to hasLink, which also returns false for a null legend.
     */
    public static boolean hasChartLegendLinkObject(JetRptChartLegend chartLegend) {
        return hasLink(chartLegend);
    }

    /**
     *
     * builds the link definition of a linkable object.
     *
     *
     */
    private static LinkDef buildLinkDef(LinkDef oldLinkDef, DCScope scope, Linkable l, VFile vFile, KVMapDef kvMap) {
        LinkDef linkDef;
        // Simple mode means conditional linking is disabled; this decides which of the branches
        // below builds the result, and the flag is written back at the end.
        boolean isSimpleLinkMode = !l.isEnableConditionalLink();
        if (isSimpleLinkMode) {
            SimpleLinkValue linkObj = l.getSimpleLinkValue();
            // buildGroupLinkDef fills and returns the same object it receives, so oldLinkDef must
            // not be null on this path.
            linkDef = buildGroupLinkDef(oldLinkDef, scope, l, linkObj, vFile);
            // Conditional items stored while conditional mode is off are still attached to the
            // definition. buildConditionalLinkDef also sets the conditional flag to true on
            // linkDef; the assignment after the branches resets it.
            if (hasConditionalLink(l)) {
                linkDef.setCondLinks(buildConditionalLinkDef(linkDef, scope, l, null, vFile).getCondLinks());
            }
        } else {
            // With row values in kvMap the conditions are evaluated now and only the matching link
            // definition is returned; without them every condition is kept as a ConditionLinkDef.
            if (kvMap != null) { //for condtion link rebuild 

                //1 get bl columns for expression calculate.
                List biColumns = new ArrayList();
                List exps = new ArrayList();

                List condLinks = buildConditionalLinkDef(oldLinkDef, scope, l, exps, vFile).getCondLinks();// condition expressions are collected into exps
                // exps receives each item's raw condition expression in item order, so exps and
                // condLinks line up by index when both are handed to the calculation manager.
                if (condLinks != null) {
                    for (Iterator it = condLinks.iterator(); it.hasNext();) {
                        ConditionLinkDef eLinkDef = (ConditionLinkDef) it.next();
                        Expression exp = eLinkDef.getExp();
                        if (exp != null) {
                            // biColumns gets one ColumnDesc per leaf atom, in visiting order;
                            // toDbValues later reads values in that same order.
                            collectConditionColumns(exp, biColumns);
                        }

                    }
                }

                //2 calculate expression to return  a groupLinkDef
                linkDef = ConditionalLinkCalMgrFactory.getConditionalLinkCalMgr(biColumns, exps, condLinks)
                        .calculateCondition(toDbValues(kvMap, biColumns));

                //3 check its type. if type =1  or 3 ,  then check aggregation function and put it into.
                int linkTypeInGroupDef = linkDef == null ? -1 : linkDef.getType();
                // For URL types 1 and 3 the prefix is replaced with the value of the aggregated
                // column taken from the map; mappedColumnValue returns null when no atom matches.
                if (linkTypeInGroupDef == 1 || linkTypeInGroupDef == 3) {
                    String qname = linkDef.getQName();
                    if (qname != null && qname.trim().length() != 0) {
                        // The row value is looked up by the atom's upper-cased mapping name, so
                        // kvMap must be keyed in upper case, which toDbValues also assumes.
                        String funName = mappedColumnValue(scope, qname, scope.getResourceMap(), kvMap);
                        linkDef.setPrefix(funName);
                    }
                }
            } else {
                // Without row values every condition item is turned into a ConditionLinkDef on
                // oldLinkDef.
                linkDef = buildConditionalLinkDef(oldLinkDef, scope, l, null, vFile);
                // A stored normal link is applied to the same object: buildGroupLinkDef returns
                // the instance it was given, so simpleLinkDef is linkDef, and the condition list
                // is set back onto it.
                if (hasNormalLink(l)) {
                    LinkDef simpleLinkDef = buildGroupLinkDef(linkDef, scope, l, l.getSimpleLinkValue(), vFile);
                    simpleLinkDef.setCondLinks(linkDef.getCondLinks());
                    linkDef = simpleLinkDef;
                }
            }

        }

        // Reached when the condition calculation selects no link; a placeholder named after the
        // source instance with type -1 is returned instead of null.
        if (linkDef == null) {
            String fieldInstName = sourceInstName(scope, l);
            linkDef = new LinkDef(fieldInstName);
            linkDef.setType(-1); // no link
        }

        // Must come after the branches because buildConditionalLinkDef always sets the flag to
        // true, even when it only adds condition items to a simple-mode link.
        linkDef.setConditionalLink(!isSimpleLinkMode);

        // Done last so that every branch, including the type -1 placeholder, names the data
        // container the link comes from.
        if (scope.getDc() != null) {
            linkDef.setSrcDataContainer(scope.getDc().getInstName());
        }

        return linkDef;
    }

    /**
     * Applies one SimpleLinkValue to oldLinkDef and returns that same object. Target frame and
     * customized frame are written on every call, falling back to -1 and null when the link is
     * empty. Only a non-empty normal link triggers applyNormalLinkValue, the column bookkeeping
     * for database fields and the transfer style.
     */
    private static LinkDef buildGroupLinkDef(LinkDef oldLinkDef, DCScope scope, Linkable l, SimpleLinkValue linkObj, VFile vFile) {
        LinkDef groupLinkDef = oldLinkDef;
        String defaultLinkedComponentName = null;
        int frame = -1;
        boolean isTransferStyle = false;
        String customizedFrame = null;
        List targetConditions = null;
        List linkParameters = null;
        NormalLinkValue defaultLink = null;
        boolean isNormalLinkValueEmpty = linkObj == null ? true : linkObj.isNormalLinkEmpty();
        if (!isNormalLinkValueEmpty) {
            defaultLink = linkObj.getNormalLinkValue();
            if (defaultLink != null) {
                int linkType = defaultLink.getNormalLinkType();
                if (linkType == 0) { // report link
                    ToReportValue    linkObjexValueInfo = (ToReportValue)defaultLink;
                    if (linkObjexValueInfo != null) {
                        targetConditions = linkObjexValueInfo.getTargetConditions();
                        linkParameters = linkObjexValueInfo.getParameterLinks();
                        defaultLinkedComponentName = linkObjexValueInfo.getDefaultTargetCompInstName();
                        customizedFrame = linkObjexValueInfo.getCustomizedTargetFrame();
                        frame = linkObjexValueInfo.getTargetFrame();
                        isTransferStyle = linkObjexValueInfo.isTrasferStyle();
                    }
                } else if (linkType == 1 || linkType == 3) { // URL links
                    ToURLValue linkObjexValueInfo = (ToURLValue)defaultLink;
                    customizedFrame = linkObjexValueInfo.getCustomizedTargetFrame();
                    frame = linkObjexValueInfo.getTargetFrame();
                }
                // Report links pass their condition and parameter lists; for every other type both
                // stay null.
                groupLinkDef = applyNormalLinkValue(oldLinkDef, scope, l, vFile, targetConditions, linkParameters, defaultLink);
                // Database fields record their blColumnName; crosstab aggregation fields take
                // blColumnName and the aggregation function from their JetRptCTAggInfo instead.
                if (l instanceof JetRptDBField) {
                    JetRptDBField rf = (JetRptDBField) l;
                    if (l instanceof JetRptCTAggField) {
                        JetRptCTAggInfo aggInfo = ((JetRptCTAggField) l).getAggInfo();
                        groupLinkDef.setBlColumnName(aggInfo.blColumnName.get());
                        groupLinkDef.setFunc(aggInfo.aggFunc.get());
                    } else {
                        groupLinkDef.setBlColumnName(rf.blColumnName.get());
                    }
                }
                groupLinkDef.setTransferStyle(isTransferStyle);
            }
        }

        groupLinkDef.setTarget(frame);
        groupLinkDef.setCustomizedTarget(customizedFrame);

        // A blank default component name is stored as null, so "  " becomes null, while a null
        // name leaves the existing value unchanged.
        if (defaultLinkedComponentName != null) {
            String compName = defaultLinkedComponentName.trim().length() > 0 ? defaultLinkedComponentName : null;
            groupLinkDef.setDefaultLinkedComponent(compName);
        }

        return groupLinkDef;
    }

    /**
     * build linkDef by a Normal LinkValue
     */
    private static LinkDef applyNormalLinkValue(LinkDef oldLinkDef, DCScope scope, Linkable l, VFile vFile, List targetConditions, List linkParameters, NormalLinkValue normalLinkInfo) throws WRException {
        // Mutates and returns oldLinkDef. Source columns are resolved with the data source and BL
        // name of the source container's bound dataset; both stay null when there is no container
        // or dataset.
        LinkDef groupLinkDef = oldLinkDef;
        int linkType = normalLinkInfo.getNormalLinkType();
        String datasourceName = null;
        String blName = null;
        IDataContainer dc = scope.getDc();
        if (dc != null) {
            DataSet ds = dc.getBindedDataSet();
            if (ds != null) {
                datasourceName = ds.getDataSourceName();
                blName = ds.getBlName();
            }
        }

        // The master report's info supplies the catalog name, the reports folder and the resource
        // map of the source side.
        ReportInfoImpl masterRInfo = scope.getWrpt().getReportInfo();

        switch (linkType) {
            case 0: // report link
                ToReportValue linkInfo = (ToReportValue) normalLinkInfo;

                String fileName = linkInfo.getToFileName();
                String linkedSheetName = linkInfo.getReportInstName();
                String catalogName = masterRInfo.getCatalogName();
                // A target ending in ".wls" gets type 4 and any other file type 0; both then go
                // through the same report-link handling below.
                boolean isWls = fileName.endsWith(".wls");
                groupLinkDef.setType(isWls ? 4 : 0);

                ResourceDef linkedReportDef = new ResourceDef(fileName, -1, false, new int[0]);

                // A bare file name is resolved next to the catalog. If FileUtil.getFilePath gives
                // "/a/" and the file is "b.cls", the linked name becomes "/a/b.cls". The resource
                // path prefers a real file under the master's reports folder when it exists on
                // disk. Names that already contain '/' are used as given, and the ResourceDef
                // keeps the path it was created with.
                if (fileName.indexOf('/') == -1) {
                    String catalogPath = FileUtil.getFilePath(catalogName);
                    groupLinkDef.setLinkedReportName(catalogPath + fileName); // default path 
                    ResourceDef defaultDef = masterRInfo.getReportsResourceDef();
                    String reportPath = defaultDef.getRealPath();
                    reportPath = FileUtil.getFilePath(reportPath);
                    String trueFilePath = reportPath + fileName;
                    if (new java.io.File(trueFilePath).exists()) {// use real path.
                        linkedReportDef.setPath(trueFilePath);
                        linkedReportDef.setIsRealPath(true);
                        linkedReportDef.setRealPath(trueFilePath);
                    } else {
                        linkedReportDef.setPath(catalogPath + fileName);
                        linkedReportDef.setIsRealPath(false);
                    }
                } else {
                    groupLinkDef.setLinkedReportName(fileName);
                }
                groupLinkDef.setLinkedSheetName(linkedSheetName);
                groupLinkDef.setLinkedCatalogName(catalogName);
                groupLinkDef.setLinkReportDef(linkedReportDef);
                ReportInfoImpl linkedReportInfo = null;
                // With a VFile the linked report is opened relative to the master report; without
                // one it is created from the master's owner and catalog resource.
                if (vFile != null) {
                    linkedReportInfo = ResourceKit.createLinkRptInfo(linkedReportDef, masterRInfo, vFile);
                } else {
                    linkedReportInfo = ResourceKit.createReportInfo(masterRInfo.getOwner(), linkedReportDef, masterRInfo.getCatalogResourceDef());
                }
                // The linked report info must carry "rptWrap" and "catWrap" attachments; their
                // report set and catalog resolve target components and parameters below.
                ReportsWrapper rw = (ReportsWrapper) linkedReportInfo.getAttachedObject("rptWrap");
                JetRptReportSet linkedRptset = rw.rptset;
                CatalogWrapper cw = (CatalogWrapper) linkedReportInfo.getAttachedObject("catWrap");
                JetUUniverse linkedRptCatalog = cw.catalog;

                JNodeImpl.ResourceMap mResourceMap = masterRInfo.getResourceMap();
                JNodeImpl.ResourceMap resourceMap = linkedReportInfo.getResourceMap();
                // Conditions resolve source atoms in the master resource map and target atoms in
                // the linked report's map.
                List condList = buildLinkConditions(scope, l, datasourceName, blName, mResourceMap, resourceMap, targetConditions, linkedRptset);
                groupLinkDef.setLinkedConditions(condList);
                Expression linkedParameters = buildParamLinkExpression(scope, l, datasourceName, blName, mResourceMap, resourceMap, linkParameters, linkedRptset, linkedRptCatalog);
                groupLinkDef.setParameterExpression(linkedParameters);
                // The linked catalog is freed only after buildParamLinkExpression has looked its
                // parameters up; freeing it earlier would leave that lookup working on a freed
                // catalog.
                cw.catalog.free();

                applyPropertyTransmission(groupLinkDef, linkInfo);
                break;
            case 1: // URL link with target frame
                groupLinkDef.setType(1);
                ToURLValue urlLinkValue = (ToURLValue) normalLinkInfo;
                applyUrlPatterns(l, urlLinkValue, groupLinkDef, scope);
                // Only report fields carry the navigation flag; other linkables keep whatever nav2
                // value the definition already had.
                if (l instanceof JetRptField) {
                    groupLinkDef.setNav2Flag(urlLinkValue.getIENavigation());
                }
                break;
            case 3: // URL link without target frame
                groupLinkDef.setType(3);
                ToURLValue urlLinkValue2 = (ToURLValue) normalLinkInfo;
                applyUrlPatterns(l, urlLinkValue2, groupLinkDef, scope);
                break;
            case 6: // content link
                groupLinkDef.setType(6);
                ToContentValue prptLinkObj = (ToContentValue) normalLinkInfo;
                JNodeImpl.ResourceMap fromResMap = scope.getResourceMap();
                // Both source and target resource maps are the scope's own map, and parameters are
                // resolved against scope.getCatalog() rather than a linked report's catalog.
                applyContentParameters(scope, prptLinkObj, groupLinkDef, fromResMap, datasourceName, blName, dc, l, scope.getResourceMap());

                break;
            // Type 2 and any unlisted value are rejected with an exception naming the type.
            case 2:
                throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
            default:
                throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
        }

        return groupLinkDef;
    }

    /**
     * Stores a content link as a single LinkConditionDef without component names that holds the
     * target conditions. It also stores the parameter expression, the target query as JSON under
     * ds, query, bv, catalog and type, and the file name, content and content type.
     * makeLinkInfoOfContent reads back the first condition and the ds, query and bv keys.
     */
    private static void applyContentParameters(DCScope scope, ToContentValue prptLinkObj, LinkDef groupLinkDef, JNodeImpl.ResourceMap fromResMap, String datasourceName, String blName, IDataContainer dc, Linkable l, JNodeImpl.ResourceMap toResMap) {
        if (prptLinkObj == null) {
            return;
        }

        QueryInfo targetQueryInfo = prptLinkObj.getTargetQueryInfo();

        String otherDS = targetQueryInfo.getDatasourceName();
        String otherBL = targetQueryInfo.getBLName();
        Expression targetConditions = buildSubLinkExpression(scope, l, datasourceName, blName, otherDS, otherBL, fromResMap, toResMap, prptLinkObj.getTargetConditions());
        LinkConditionDef cd = new LinkConditionDef();
        cd.setConditionExpression(targetConditions);
        List condList = new ArrayList();
        condList.add(cd);
        groupLinkDef.setLinkedConditions(condList);
        Expression targetParamExpressions = buildParamLinkExpression(scope, l, datasourceName, blName, fromResMap, toResMap, prptLinkObj.getParameterLinks(), null, scope.getCatalog());
        groupLinkDef.setParameterExpression(targetParamExpressions);

        groupLinkDef.setFileName(toPropValueJson(prptLinkObj.getTargetFileName()));

        JSONObject queryInfo = new JSONObject();
        queryInfo.put("ds", otherDS);
        queryInfo.put("query", targetQueryInfo.getQueryName());
        queryInfo.put("bv", targetQueryInfo.getBLName());
        queryInfo.put("catalog", targetQueryInfo.getCatalogName());
        queryInfo.put("type", targetQueryInfo.getDataResoureType());
        groupLinkDef.setQueryInfo(queryInfo);

        groupLinkDef.setContent(prptLinkObj.getTargetContent());
        groupLinkDef.setContentType(toPropValueJson(prptLinkObj.getTargetContentType()));
    }

    /**
     * Wraps a property value as {byOther, value}; createProperty reads the same two keys to
     * rebuild a PropValueInfo, and getFileFullPath uses them to take a name from a record cell.
     */
    private static JSONObject toPropValueJson(PropValueInfo propInfo) {
        JSONObject json = new JSONObject();

        Object obj = propInfo.getValueObj();
        if (propInfo.getValueType() == -3) { // value taken from another query
            json.put("byOther", true);
        } else {
            json.put("byOther", false);
        }
        json.put("value", obj);

        return json;
    }

    private static void applyUrlPatterns(Linkable l, ToURLValue urlLinkValue, LinkDef groupLinkDef, DCScope scope) {
        List list = urlLinkValue.getURLPatterns();
        if (list != null) {
            // Rebuilds the URL as text with "${name}" placeholders alongside the structured
            // pattern list; makeLinkInfoOfURL parses this text back into patterns.
            StringBuilder sinceV7 = new StringBuilder();
            List urlDefs = new ArrayList();
            List c = new ArrayList();
            IDataContainer dc = scope.getDc();
            for (Iterator it = list.iterator(); it.hasNext();) {
                URLPattern UP = (URLPattern) it.next();
                URLPatternDef patternDef = new URLPatternDef();
                // Text pattern type 1 becomes def type 0; both reference kinds become def type 1,
                // with rType 0 for columns and 1 for parameters.
                if (UP.getPatternType() == 1) { // plain text
                    sinceV7.append(UP.getPatternValue());
                    patternDef.setType(0);
                    patternDef.setValue(UP.getPatternValue());
                } else {
                    String instName = null;
                    if (UP.getPatternType() == 2) { // column reference
                        patternDef.setRType(0);
                        String refId = UP.getPatternValue();
                        String blname = UP.getBLPatternValue();
                        if (dc != null) {
                            // A reference already starting with "[" is kept; any other is replaced
                            // by the runtime column name of blname, and only when a data container
                            // exists.
                            if (!refId.startsWith("[")) {
                                refId = runtimeColumnName(scope, l, blname);
                            }
                        }
                        patternDef.setValue(refId);
                        // The placeholder uses the scope's display name, not the raw blname, so
                        // the atom's dispName carries the same text for the reverse match.
                        instName = scope.getDisplayName(blname);
                        sinceV7.append("${").append(instName).append("}");
                    } else if (UP.getPatternType() == 4) { // parameter reference
                        patternDef.setRType(1);
                        instName = UP.getPatternValue();
                        patternDef.setValue(UP.getBLPatternValue());
                        // Parameter placeholders use the parameter name itself, while the atom
                        // keeps the BL pattern value as its inst name.
                        sinceV7.append("${").append(UP.getPatternValue()).append("}");
                    }
                    patternDef.setType(1);
                    Atom a = new Atom();
                    a.setInstName(UP.getBLPatternValue());
                    a.setDispName(instName);
                    c.add(a);
                }
                urlDefs.add(patternDef);
            }
            groupLinkDef.setPrefix(sinceV7.toString());
            groupLinkDef.setURLPatternDefs(urlDefs);
            groupLinkDef.setDynamicResList(c);
        }
    }

    /**
     * Builds one LinkConditionDef per target sub-link container. Each lists all target component
     * names, but only the first component's bound dataset supplies the data source and BL name
     * used to find target atoms. Returns null, not an empty list, when there are no target
     * conditions.
     */
    private static List buildLinkConditions(DCScope scope, Linkable l, String linkedDSName, String linkedBLName, JNodeImpl.ResourceMap mDCRsObjectMap, JNodeImpl.ResourceMap linkedDCRsObjectMap, List targetConditions, JetRptReportSet ls) {
        List conds = null;
        if (targetConditions != null && !targetConditions.isEmpty()) {
            List condList = new ArrayList();
            for (Iterator it = targetConditions.iterator(); it.hasNext();) {
                LinkConditionDef cd = new LinkConditionDef();
                JetRptSubLinkContainer jslc = (JetRptSubLinkContainer) it.next();
                Vector targetCompInstName = jslc.targetCompInst.get();
                Iterator cit = targetCompInstName.iterator();
                while (cit.hasNext()) {
                    String tcin = (String) cit.next();
                    cd.addLinkedComponentName(tcin);
                }

                // The first target component is looked up in the linked report set, not the
                // master, and must be a data container.
                IDataContainer tParent = (IDataContainer) ls.nameToObject((String) targetCompInstName.get(0));
                DataSet ds = tParent.getBindedDataSet();
                //create Expression
                Expression e = buildSubLinkExpression(scope, l, linkedDSName, linkedBLName, ds.getDataSourceName(), ds.getBlName(), mDCRsObjectMap, linkedDCRsObjectMap, jslc.getSubLinks());
                cd.setConditionExpression(e);
                condList.add(cd);
            }

            conds = condList.isEmpty() ? null : condList;
        }
        return conds;
    }

    /**
     * Builds an AND expression with one child per sub-link, each an operator node whose children
     * are the target atom and then the source atom. buildLinkSubLinks and getLinkColumnNames read
     * the rows back by those positions. Returns null for a null or empty list.
     */
    private static Expression buildSubLinkExpression(DCScope scope, Linkable l, String linkedDSName, String linkedBLName, String otherDSName, String otherBLName, JNodeImpl.ResourceMap mDCRsObjectMap, JNodeImpl.ResourceMap linkedDCRsObjectMap, List subLinks) {
        Expression e = null;
        if (subLinks != null && !subLinks.isEmpty()) {
            e = new Expression("AND");
            for (Iterator it = subLinks.iterator(); it.hasNext();) {
                JetRptSubLink subLink = (JetRptSubLink) it.next();
                String operator = OperatorMapper.getNameByOp(subLink.getOperator());
                Atom atom = linkedDCRsObjectMap.get(otherDSName, otherBLName, subLink.blSubColumn.get());
                Atom atom2 = null;

                String mainColumn = subLink.mainColumn.get();
                String blMainColumn = subLink.blMainColumn.get();
                // Source atom lookup order: data source, BL name and blMainColumn; then data
                // source and blMainColumn alone; then data source and mainColumn. Only a hit on
                // the first lookup gets its mapping name replaced by the runtime column name.
                if (blMainColumn != null && blMainColumn.trim().length() > 0) {
                    atom2 = mDCRsObjectMap.get(linkedDSName, linkedBLName, blMainColumn);
                    if (atom2 == null) {
                        atom2 = mDCRsObjectMap.get(linkedDSName, null, blMainColumn);
                    } else {
                        String compareId = runtimeColumnName(scope, l, blMainColumn);
                        atom2.setMappingName(compareId);
                    }
                }
                if (atom2 == null) {
                    //if BI column is not exsit then get column name;
                    atom2 = mDCRsObjectMap.get(linkedDSName, null, mainColumn);
                }

                // condRef keeps the original main column text so the reverse conversions can
                // restore it instead of the mapping name.
                atom2.setCondRef(subLink.mainColumn.get());
                Expression e2 = new Expression(operator).addExpression(new Expression(atom)).addExpression(new Expression(atom2));
                e.addExpression(e2);
            }

        }
        return e;
    }

    /**
     * When the container is a chart, runtime names are resolved against the chart; otherwise the
     * linkable itself must be a JetRptObject.
     */
    private static String runtimeColumnName(DCScope scope, Linkable l, String blColumnName) {
        IDataContainer dc = scope.getDc();
        JetRptObject srcObj = null;
        if (dc != null && dc instanceof JetRptChartPlatform) {
            srcObj = (JetRptChartPlatform) dc;
        } else {
            srcObj = (JetRptObject) l;
        }
        return scope.getRuntimeColumnName(srcObj, blColumnName);

    }

    /**
     * Chooses the source object the same way as runtimeColumnName; its instance name names the
     * fallback definition in buildLinkDef.
     */
    private static String sourceInstName(DCScope scope, Linkable l) {
        IDataContainer dc = scope.getDc();
        JetRptObject srcObj = null;
        if (dc != null && dc instanceof JetRptChartPlatform) {
            srcObj = (JetRptChartPlatform) dc;
        } else {
            srcObj = (JetRptObject) l;
        }
        return srcObj.getInstName();
    }

    /**
     * Builds an AND expression of operator nodes [target parameter atom, source atom], one per
     * parameter link, in the same shape as buildSubLinkExpression. The target parameter name
     * prefers blSubColumn over subColumn and must exist in linkedRptCatalog, whose parent database
     * name selects the target atom. Returns null for a null or empty list.
     */
    private static Expression buildParamLinkExpression(DCScope scope, Linkable l, String ds, String bl, JNodeImpl.ResourceMap mDCRsObjectMap, JNodeImpl.ResourceMap linkedDCRsObjectMap, List params, JetRptReportSet ls, JetUUniverse linkedRptCatalog) {
        Expression e = null;
        if (params != null && !params.isEmpty()) {
            e = new Expression("AND");
            for (Iterator it = params.iterator(); it.hasNext();) {
                JetRptParamLink paramLink = (JetRptParamLink) it.next();
                String operator = OperatorMapper.getNameByOp(paramLink.getOperator());
                String paramName = paramLink.blSubColumn.get();
                if (paramName == null || paramName.trim().length() == 0) {
                    paramName = paramLink.subColumn.get();
                }
                JetUParameter p = (JetUParameter) linkedRptCatalog.getAnyResourceByName(paramName);
                JetUDatabase p_Parent = (JetUDatabase) p.getParent();
                String dbName = p_Parent.name.get();
                Atom atom = linkedDCRsObjectMap.get(dbName, null, paramName);

                String columnName = paramLink.mainColumn.get();
                String blColumnName = paramLink.blMainColumn.get();

                Atom atom2 = null;
                if (columnName != null && columnName.trim().length() > 0) {
                    // A crosstab reference starting with "[" is translated to its instance name
                    // through the crosstab anchors, and condRef keeps the bracketed text so it can
                    // be written back later.
                    if (columnName.startsWith("[")) {
                        blColumnName = findCrosstabInstName(linkedRptCatalog, (JetRptField) l, columnName);//change to bl column
                        atom2 = mDCRsObjectMap.get(ds, bl, blColumnName); //get Atom by BI column
                        atom2.setCondRef(columnName);
                    } else {
                        if (blColumnName != null && blColumnName.trim().length() > 0) {
                            atom2 = mDCRsObjectMap.get(ds, bl, blColumnName);
                            if (atom2 == null) {
                                atom2 = mDCRsObjectMap.get(ds, null, blColumnName);
                            } else {
                                String compareId = runtimeColumnName(scope, l, blColumnName);
                                atom2.setMappingName(compareId);
                            }
                        }
                        // Fallback when no BL lookup found an atom. Without a data source, the
                        // database of a catalog parameter named like the column is used. The main
                        // map is tried first, then the linked map with the target parameter's
                        // database.
                        if (atom2 == null) {
                            if (ds == null) {
                                JetUParameter param = (JetUParameter) linkedRptCatalog.getAnyResourceByName(columnName);
                                JetUDatabase dbParent = (JetUDatabase) param.getParent();
                                ds = dbParent.name.get();
                            }
                            atom2 = mDCRsObjectMap.get(ds, null, columnName);// dbname + column
                            if (atom2 == null) {
                                atom2 = linkedDCRsObjectMap.get(dbName, null, columnName);
                            }
                        }
                    }
                } else {
                    // A blank main column falls back to the BL column, first with the BL name and
                    // then without it.
                    atom2 = mDCRsObjectMap.get(ds, bl, blColumnName);
                    if (atom2 == null) {
                        atom2 = mDCRsObjectMap.get(ds, null, blColumnName);
                    }
                }
                Expression e2 = new Expression(operator).addExpression(new Expression(atom)).addExpression(new Expression(atom2));

                e.addExpression(e2);
            }
        }
        return e;
    }

    /**
     * Copies each property transmission into a LinkReferDef. Type 2 entries get a one-entry map
     * from source to target property name. makeTransmitItem reverses the conversion. A null list
     * leaves the refer definitions unset.
     */
    private static void applyPropertyTransmission(LinkDef groupLinkDef, ToReportValue toReport) {
        List list = toReport.getPropertyTransmission();
        if (list != null) {
            List list2 = new ArrayList();
            for (Iterator it = list.iterator(); it.hasNext();) {
                TransmitItem transmitItem = (TransmitItem) it.next();
                ToReportValue.PropLocation source = transmitItem.getSource();
                ToReportValue.PropLocation target = transmitItem.getTarget();
                LinkReferDef rd = new LinkReferDef();
                // location type 1 refers to an instance, otherwise a property
                int type = source.getLocationType() == 1 ? 1 : 2;
                rd.setReferType(type);
                rd.setMainInst(source.getOwnerInstName());
                rd.setSubInst(target.getOwnerInstName());
                if (type == 2) {
                    Map props = rd.getProps();
                    props.put(source.getNamedString(), target.getNamedString());
                }
                list2.add(rd);
            }
            groupLinkDef.setReferDefs(list2);
        }
    }

    /**
     * Turns every conditional link item into a ConditionLinkDef that pairs its translated
     * condition Expression with a LinkDef built by buildGroupLinkDef under the item's instance
     * name. The results are stored on groupLinkDef, which is also returned, and its conditional
     * flag is always set to true. When exps is given, each raw IExpression is appended in item
     * order, matching the order of the condition list.
     */
    private static LinkDef buildConditionalLinkDef(LinkDef groupLinkDef, DCScope scope, Linkable l, List exps, VFile vFile) {
        ConditionalLinkValue conditionalLinkValue = l.getConditionalLinkValue();
        List items = conditionalLinkValue.getAllConditionalLinkItems();
        List condList = new ArrayList();

        if (items != null) {
            // Context for translating item expressions: the bound dataset, the container, the
            // catalog and the report owner, plus the crosstab anchor list when the container is a
            // crosstab. Without a container the map stays empty.
            Map contextMap = new HashMap();
            IDataContainer dc = scope.getDc();
            if (dc != null) {
                contextMap.put("DSET", dc.getBindedDataSet());
                contextMap.put("DC", dc);

                JetUUniverse ru = scope.getCatalog();
                contextMap.put("CAT", ru);
                contextMap.put("USER", scope.getWrpt().getReportInfo().getOwner());
                if (dc instanceof JetRptCTCrossTab) {
                    List anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(ru, (JetRptField) l, true);
                    contextMap.put("ANCHORS", anchors);
                }

                groupLinkDef.setSrcDataContainer(dc.getInstName());
            }
            for (Iterator it = items.iterator(); it.hasNext();) {
                JetRptConditionalLinkItem item = (JetRptConditionalLinkItem) it.next();
                IExpression iExp = item.getConditionExpression();
                if (exps != null) {
                    exps.add(iExp);
                }
                // transfer expression. to JetExpression.
                Expression e = ExpressionKit.transIExpression(iExp, contextMap);
                LinkDef linkDef = new LinkDef(item.getInstName());
                linkDef = buildGroupLinkDef(linkDef, scope, l, item.getLinkValue(), vFile);
                ConditionLinkDef eDef = new ConditionLinkDef();
                eDef.setExp(e);
                eDef.setLinkDef(linkDef);
                condList.add(eDef);
            }

            // Same column bookkeeping as in buildGroupLinkDef, applied to the outer definition so
            // the conditional link also records its column and aggregation function.
            if (l instanceof JetRptDBField) {
                JetRptDBField rf = (JetRptDBField) l;
                if (l instanceof JetRptCTAggField) {
                    JetRptCTAggInfo aggInfo = ((JetRptCTAggField) l).getAggInfo();
                    groupLinkDef.setBlColumnName(aggInfo.blColumnName.get());
                    groupLinkDef.setFunc(aggInfo.aggFunc.get());
                } else {
                    groupLinkDef.setBlColumnName(rf.blColumnName.get());
                }
            }
            groupLinkDef.setCondLinks(condList);
        }

        groupLinkDef.setConditionalLink(true);
        return groupLinkDef;
    }

    /**
     * Rebuilds a TransmitItem from a LinkReferDef. For refer type 2 the last entry of the props
     * map supplies the source and target property names; applyPropertyTransmission stores exactly
     * one entry. Any other type becomes location type 1 with null names.
     */
    public static TransmitItem makeTransmitItem(LinkReferDef referDef) {
        TransmitItem item = new TransmitItem();
        ToReportValue.PropLocation source = null;
        ToReportValue.PropLocation target = null;
        if (referDef.getReferType() == 2) { // property reference
            Map map = referDef.getProps();
            Iterator it = map.keySet().iterator();
            String s = null;
            String t = null;
            while (it.hasNext()) {
                s = (String) it.next(); // string
                t = (String) map.get(s);//string
            }
            source = new ToReportValue.PropLocation(2, referDef.getMainInst(), s);
            target = new ToReportValue.PropLocation(2, referDef.getSubInst(), t);

        } else {
            source = new ToReportValue.PropLocation(1, referDef.getMainInst(), null);
            target = new ToReportValue.PropLocation(1, referDef.getSubInst(), null);

        }
        item.setSource(source);
        item.setTarget(target);
        return item;
    }

    /**
     * Returns null rather than an empty list when the definition has no refer definitions, and
     * makeLinkInfoOfReport passes that null on.
     */
    public static List makeTransmitItems(LinkDef linkInfo) {
        Collection referDefs = linkInfo.getReferDefs();
        if (referDefs != null) {
            List result = new ArrayList();
            for (Iterator it = referDefs.iterator(); it.hasNext();) {
                LinkReferDef referDef = (LinkReferDef) it.next();
                TransmitItem item = makeTransmitItem(referDef);
                result.add(item);
            }
            return result;
        }
        return null;
    }

    /**
     * Builds one WDbValue per collected column in list order, reading each value from kvMap by the
     * upper-cased descriptor name. A null descriptor becomes a null value of type Types.NULL, so
     * positions stay aligned with the descriptors' 1-based indexes.
     */
    private static WDbValue[] toDbValues(KVMapDef kvMap, List biColumns) {
        int size = biColumns.size();
        WDbValue[] wDbValues = new WDbValue[size];

        for (int i = 0; i < size; i++) {
            ColumnDesc desc = (ColumnDesc) biColumns.get(i);
            if (desc == null) {
                wDbValues[i] = createWDbValue(null, Types.NULL);
                continue;
            }
            // A key missing from kvMap gives a null string, which createWDbValue turns into a
            // value flagged null.
            String value = (String) kvMap.get(desc.getName().toUpperCase());
            int type = desc.getDataType();

            wDbValues[i] = createWDbValue(value, type);
        }

        return wDbValues;
    }

    /**
     * Parses a string into a WDbValue by JDBC type. A null string yields a value flagged null
     * whatever the type. Number parse errors propagate as NumberFormatException, while date and
     * time parse errors become WRException. A type not listed in the switch gets no setter call.
     */
    public static WDbValue createWDbValue(String value, int type) {
        WDbValueImpl wv = new WDbValueImpl();
        if (value == null) {
            wv.setValue(null);
            wv.setNull(true);
            return wv;
        }
        switch (type) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
            // give false.
            case Types.BIT:
                boolean bit = Boolean.parseBoolean(value);
                wv.setBoolean(bit);
                break;
            case Types.TINYINT:
                // The parsed int is narrowed to a byte, so out-of-range input wraps: "300" becomes
                // 44.
                byte tb = (byte) Integer.parseInt(value);
                wv.setByte(tb);
                break;
            case Types.SMALLINT:
            case Types.INTEGER:
                int i = Integer.parseInt(value);
                wv.setInt(i);
                break;
            case Types.BIGINT:
                long l = Long.parseLong(value);
                wv.setLong(l);
                break;
            case Types.REAL:
                float f = Float.parseFloat(value);
                wv.setFloat(f);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                double d = Double.parseDouble(value);
                wv.setDouble(d);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:

                BigDecimal bd = new BigDecimal(value);
                wv.setBigDecimal(bd);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.NCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
                wv.setString(value);
                break;
            case Types.DATE:
                // Date, time and timestamp strings must match the default pattern StringUtil
                // returns for the type; the parsed milliseconds are wrapped in the matching
                // java.sql class.
                String fmt = StringUtil.getDefaultFormatPattern(type);
                SimpleDateFormat formatter = new SimpleDateFormat(fmt);
                Date date = null;
                try {
                    date = formatter.parse(value);
                } catch (ParseException ex) {
                    throw new WRException(589826);
                }
                wv.setDate(new java.sql.Date(date.getTime()));
                break;
            case Types.TIME:
                String fmtTime = StringUtil.getDefaultFormatPattern(type);
                formatter = new SimpleDateFormat(fmtTime);
                long time;
                try {
                    time = formatter.parse(value).getTime();
                    Time t2 = new Time(time);
                    wv.setTime(t2);
                } catch (ParseException ex) {
                    throw new WRException(589826);
                }
                break;
            case Types.TIMESTAMP:
                String fmtDatetime = StringUtil.getDefaultFormatPattern(type);
                formatter = new SimpleDateFormat(fmtDatetime);
                try {
                    Timestamp ts = new Timestamp(formatter.parse(value).getTime());
                    wv.setTimestamp(ts);
                } catch (ParseException ex) {
                    throw new WRException(589826);
                }
                break;
        }
        return wv;
    }

    /**
     * Resolves qname against the container's bound data source and BL name, then returns the row
     * value stored under the atom's upper-cased mapping name. An atom with mapping name "Amount"
     * returns kvMap.get("AMOUNT"). Returns null without a container or when no atom matches.
     */
    private static String mappedColumnValue(DCScope scope, String qname, JNodeImpl.ResourceMap rescourseMap, KVMapDef kvMap) {
        IDataContainer dc = scope.getDc();
        if (dc != null) {
            Atom a = rescourseMap.get(dc.getBindedDataSet().getDataSourceName(), dc.getBindedDataSet().getBlName(), qname);
            if (a != null) {
                String blColumn = a.getMappingName();
                return (String) kvMap.get(blColumn.toUpperCase());
            }
        }
        return null;
    }

    /**
     * Walks an expression depth-first. A node whose first child is an atom adds a single entry for
     * that first atom; other nodes recurse into every child. Group, detail, aggregation and
     * formula atoms get a ColumnDesc indexed list size plus one, so the first gets 1. Other atoms
     * add null to keep positions, and a non-blank condRef replaces both alias and name.
     */
    private static void collectConditionColumns(Expression exp, List list) {
        List l = exp.getExpressions();
        Object t = l.get(0);

        if (((Expression) t).isAtom()) {
            Atom a = ((Expression) t).getAtom();
            String instName = a.getInstName();
            int rType = a.getResourceType();
            ColumnDesc desc = null;
            if (rType == ResourceTypes.GROUP.intType() || rType == ResourceTypes.DETAIL.intType() || rType == ResourceTypes.AGGREGATION.intType() || rType == ResourceTypes.FORMULA.intType()) {
                String condRef = a.getCondRef();
                if (condRef == null || condRef.trim().length() == 0) {
                    desc = newColumnDesc(instName, a.getMappingName(), list.size() + 1, 0, a.getSqlType(), a.getScale(), a.getPrecision());
                } else {
                    desc = newColumnDesc(condRef, condRef, list.size() + 1, 0, a.getSqlType(), a.getScale(), a.getPrecision());
                }
            }
            list.add(desc);
        } else {
            int s = l.size();
            for (int i = 0; i < s; i++) {
                collectConditionColumns((Expression) l.get(i), list);
            }
        }
    }

    /**
     * mappingName becomes the descriptor name that toDbValues later upper-cases and looks up in
     * kvMap; aliasName is stored separately as the alias.
     */
    private static ColumnDesc newColumnDesc(String aliasName, String mappingName, int columnIndex, int scope, int sqlType, int scale, int precision) {
        ColumnDesc desc = new ColumnDesc();
        desc.setColumnIndex(columnIndex);
        desc.setAliasName(aliasName);
        desc.setName(mappingName);
        desc.setDataType(sqlType);
        desc.setScale(scale);
        desc.setPrecision(precision);
        desc.setScope(scope);
        return desc;
    }

    /**
     * Reads the crosstab's link anchor list in steps of two: ["a", "[x]", "b", "[y]"] gives insts
     * [a, b] and values ["[x]", "[y]"].
     */
    public static LinkAnchorDef getCrosstabLinkAnchorDef(JetUUniverse rs, JetRptField field) {
        List list = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(rs, field, true);
        LinkAnchorDef la = new LinkAnchorDef();

        // the list holds instance name and value pairs
        for (int i = 0, s = list.size(); i < s; i += 2) {
            String instName = (String) list.get(i);
            String value = (String) list.get(i + 1);
            la.addInst(instName);
            la.addValue(value);
        }
        return la;
    }

    /**
     * Returns the instance name whose anchor value equals crosstabName ignoring case; with the
     * anchors above, "[X]" returns "a". Returns null when nothing matches.
     */
    private static String findCrosstabInstName(JetUUniverse rs, JetRptField field, String crosstabName) {
        LinkAnchorDef lad = getCrosstabLinkAnchorDef(rs, field);
        List values = lad.getValues();
        List insts = lad.getInsts();
        int s = values == null ? 0 : values.size();
        for (int i = 0; i < s; i++) {
            String value = (String) values.get(i);
            if (value.equalsIgnoreCase(crosstabName)) {
                return (String) insts.get(i);
            }
        }
        return null;
    }

    /**
     * Checks only the mode in effect: in simple mode a non-empty normal link counts, in
     * conditional mode a non-empty conditional value. Conditional items stored while the object is
     * in simple mode are ignored here, while buildLinkDef still attaches them.
     */
    public static boolean hasLink(Linkable obj) {
        if (obj == null) {
            return false;
        }
        boolean hasLink = false;

        ConditionalLinkValue conditionalLinkValue = null;
        SimpleLinkValue linkObj = null;

        boolean isSimpleLinkMode = !obj.isEnableConditionalLink();

        linkObj = obj.getSimpleLinkValue();
        conditionalLinkValue = obj.getConditionalLinkValue();

        if (isSimpleLinkMode) {
            //SimpleLinkMode
            if (linkObj != null && !linkObj.isNormalLinkEmpty()) {
                hasLink = true;
            }
        } else {
            //Conditionlink mode
            if (conditionalLinkValue != null && !conditionalLinkValue.isEmpty()) {
                hasLink = true;
            }
        }

        return hasLink;
    }

    /**
     * Mode-independent checks used by buildLinkDef; each tests only whether the stored value
     * exists and is not empty.
     */
    private static boolean hasConditionalLink(Linkable l) {
        ConditionalLinkValue conditionalLinkValue = null;
        boolean bl = false;
        conditionalLinkValue = l.getConditionalLinkValue();
        if (conditionalLinkValue != null && !conditionalLinkValue.isEmpty()) {
            bl = true;
        }
        return bl;
    }

    private static boolean hasNormalLink(Linkable l) {
        boolean bl = false;
        SimpleLinkValue linkObj = l.getSimpleLinkValue();
        if (linkObj != null && !linkObj.isNormalLinkEmpty()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Writes the chart placement first for charts, then two parallel lists under
     * "condition_link_expression" and "condition_link_info". A condition without an expression
     * adds null, so both lists keep one entry per ConditionLinkDef in the same order. An absent
     * condition list still stores two empty lists.
     */
    public static void makeConditionLinkInfo(LinkDef linkDef, Hashtable objParams, JetObject jObj) {

        if (jObj instanceof JetRptChartPlatform) {
            putChartLinkInfo(linkDef, objParams, (JetRptChartPlatform) jObj);
        }
        List clds = linkDef.getCondLinks();
        List expressionList = new ArrayList();
        List condLinkDefs = new ArrayList();
        if (clds != null) {
            for (Iterator it = clds.iterator(); it.hasNext();) {
                ConditionLinkDef cld = (ConditionLinkDef) it.next();
                Expression exp = cld.getExp();
                if (exp == null) {
                    expressionList.add(null);
                } else {
                    IExpression newExp = ExpressionKit.transExpression(exp);
                    expressionList.add(newExp);
                }
                LinkDef ld = cld.getLinkDef();
                NormalLinkValue linkObj = toNormalLinkValue(ld);
                condLinkDefs.add(linkObj);
            }
        }
        objParams.put("condition_link_expression", expressionList);
        objParams.put("condition_link_info", condLinkDefs);
    }

    /**
     * Stores the converted normal link under "link_info" only when one was produced; a no-link
     * type or a URL link with a blank prefix leaves the key absent.
     */
    public static void makeLinkInfo(LinkDef linkDef, Hashtable objParams, JetObject jObj) {
        if (jObj instanceof JetRptChartPlatform) {
            putChartLinkInfo(linkDef, objParams, (JetRptChartPlatform) jObj);
        }
        NormalLinkValue linkObj = toNormalLinkValue(linkDef);
        if (linkObj != null) {
            objParams.put("link_info", linkObj);
        }
    }

    /**
     * Dispatches on the link type: -1 yields null, and any type other than -1, 0, 1, 3 and 6
     * throws.
     */
    private static NormalLinkValue toNormalLinkValue(LinkDef linkDef) {
        NormalLinkValue linkObj = null;
        int linkType = linkDef.getType();
        switch (linkType) {
            case -1: // no link
                break;
            case 0: // report link
                linkObj = makeLinkInfoOfReport(linkDef);
                break;
            case 1: // URL links
            case 3:
                linkObj = makeLinkInfoOfURL(linkDef, linkType);
                break;
            case 6: // content link
                linkObj = makeLinkInfoOfContent(linkDef);
                break;
            case 2:
                throw new RuntimeException("Current version does not support link of Master/Detail.");
            default:
                throw new RuntimeException("Unknown link type " + linkType);
        }
        return linkObj;
    }

    /**
     * Describes which chart part a link belongs to. Axis 0 gives edit type 1; axes 1 and 2 give
     * edit type 3 with axis_type 0 or 1; axes 3 and 4 give edit type 2, name the paper as
     * component and set axis_x true or false. Other axis values keep edit type 0 and the chart's
     * name. Optional keys are written only when their value is not null.
     */
    private static void putChartLinkInfo(LinkDef linkDef, Hashtable objParams, JetRptChartPlatform chart) {
        int axisType = linkDef.getChartAxis();
        int editType = 0;
        String compName = chart.getInstName();
        Integer chartAxis = null;
        Integer chartType = linkDef.getChartType();
        String chartValue = linkDef.getChartShowValue();
        String chartDisplayValue = linkDef.getChartShowDispValue();
        Integer valueType = linkDef.getChartValueType();
        Boolean isX = null;
        switch (axisType) {
            case 0:
                editType = 1;//legend
                break;
            case 1:
                editType = 3;
                chartAxis = 0;// x_label
                break;
            case 2:
                editType = 3;
                chartAxis = 1;
                break;
            case 3:
                editType = 2;
                compName = chart.getPaper().getInstName();
                isX = true;
                break;
            case 4:
                editType = 2;
                compName = chart.getPaper().getInstName();
                isX = false;
                break;
        }

        objParams.put("edit_type", editType);
        objParams.put("comp_name", compName);

        if (chartAxis != null) {
            objParams.put("axis_type", chartAxis);
        }
        if (chartType != null) {
            objParams.put("chart_type", chartType);
        }
        if (chartValue != null) {
            objParams.put("value", chartValue);

        }
        if (valueType != null) {
            objParams.put("value_type", valueType);
        }
        if (chartDisplayValue != null) {
            objParams.put("display_name", chartDisplayValue);
        }
        if (isX != null) {
            objParams.put("axis_x", isX);
        }
    }

    /**
     * Converts a report link back: the linked report is reduced by FileUtil.getFileName,
     * conditions and parameters are rebuilt from their expressions, and frame, transfer style and
     * property transmission are copied over.
     */
    private static ToReportValue makeLinkInfoOfReport(LinkDef linkDef) {
        String linkedReportName = FileUtil.getFileName(linkDef.getLinkedReportName());
        String linkedReportSheetName = linkDef.getLinkedSheetName();

        List targetconds = buildLinkSubLinkContainers(linkDef);
        List linkParams = buildLinkParameters(linkDef.getParameterExpression());

        String defaultCompInstName = linkDef.getDefaultLinkedComponent();
        // Without an explicit default component, the first component of the first condition is
        // used, or "" when there are no conditions.
        if (defaultCompInstName == null) {
            Collection c = linkDef.getLinkedContditions();
            if (c != null && !c.isEmpty()) {
                Collection cNames = ((LinkConditionDef) c.iterator().next()).getLinkedComponentNames();
                defaultCompInstName = (String) cNames.iterator().next();
            } else {
                defaultCompInstName = "";
            }
        }
        boolean isTransferStyle = linkDef.isTransferStyle();
        //change frame
        int frame = linkDef.getTarget();
        String cusfrom = linkDef.getCustomizedTarget();

        ToReportValue objexValueInfo = new ToReportValue(0, linkedReportName, linkedReportSheetName, null);
        objexValueInfo.setParameterLinks(linkParams);
        objexValueInfo.setTargetConditions(defaultCompInstName, targetconds);
        objexValueInfo.setTargetFrame(frame, cusfrom);
        objexValueInfo.setTrasferStyle(isTransferStyle);

        objexValueInfo.setPropTransmission(makeTransmitItems(linkDef));

        return objexValueInfo;
    }

    /**
     * Reverses buildLinkConditions: each LinkConditionDef becomes one JetRptSubLinkContainer with
     * its component names and one sub-link per expression row. A null condition collection gives
     * an empty list.
     */
    public static List buildLinkSubLinkContainers(LinkDef linkDef) {
        List subLinkContainers = new ArrayList();
        Collection conditions = linkDef.getLinkedContditions();
        if (conditions == null) {
            return subLinkContainers;
        }
        Iterator it = conditions.iterator();
        while (it.hasNext()) {
            JetRptSubLinkContainer jslc = new JetRptSubLinkContainer();

            LinkConditionDef cd = (LinkConditionDef) it.next();

            Collection componentNames = cd.getLinkedComponentNames();
            for (Iterator cIt = componentNames.iterator(); cIt.hasNext();) {
                String name = (String) cIt.next();
                jslc.addTargetComponetInstName(name);
            }

            Expression exp = cd.getConditionExpression();
            List subLinks = buildLinkSubLinks(exp);
            Iterator lit = subLinks.iterator();
            while (lit.hasNext()) {
                JetRptSubLink subLink = (JetRptSubLink) lit.next();
                jslc.add(subLink);
            }

            subLinkContainers.add(jslc);
        }
        return subLinkContainers;
    }

    /**
     * Converts each row of an AND expression into a JetRptSubLink. The first child supplies
     * blSubColumn from its inst name and subColumn from its mapping name; the second supplies
     * blMainColumn from its inst name and mainColumn from condRef when not blank, else from its
     * mapping name. A source atom with inst "C_BL", mapping "cust" and condRef "[a]" gives
     * blMainColumn "C_BL" and mainColumn "[a]". A null expression gives an empty list.
     */
    public static List buildLinkSubLinks(Expression exp) {
        List subLinks = new ArrayList();
        if (exp == null) {
            return subLinks;
        }
        List rows = exp.getExpressions();
        int s = rows != null ? rows.size() : 0;
        for (int i = 0; i < s; i++) {
            JetRptSubLink subLink = new JetRptSubLink();
            subLink.setEditable();
            Expression row = (Expression) rows.get(i);
            List columns = row.getExpressions();
            String op = OperatorMapper.getOpByName(row.getOP());
            // Each row must hold exactly a target atom and a source atom in that order, as built
            // by buildSubLinkExpression and buildParamLinkExpression.
            Atom tatom = ((Expression) columns.get(0)).getAtom();
            Atom catom = ((Expression) columns.get(1)).getAtom();
            subLink.operator.set(op);
            subLink.blSubColumn.set(tatom.getInstName());
            subLink.subColumn.set(tatom.getMappingName());
            subLink.blMainColumn.set(catom.getInstName());
            String condRef = catom.getCondRef();
            if (condRef == null || condRef.trim().length() == 0) {
                subLink.mainColumn.set(catom.getMappingName());
            } else {
                subLink.mainColumn.set(catom.getCondRef());
            }
            subLinks.add(subLink);
        }
        return subLinks;
    }

    /**
     * Same row layout as buildLinkSubLinks but producing JetRptParamLink objects; both branches
     * set blMainColumn to the source inst name and differ only in whether mainColumn takes condRef
     * or the mapping name.
     */
    public static List buildLinkParameters(Expression exp) {//parameters
        List params = new ArrayList();
        if (exp == null) {
            return params;
        }

        List rows = exp.getExpressions();
        int s = rows != null ? rows.size() : 0;
        for (int i = 0; i < s; i++) {
            JetRptParamLink param = new JetRptParamLink();
            param.setEditable();
            Expression row = (Expression) rows.get(i);
            List columns = row.getExpressions();

            String op = OperatorMapper.getOpByName(row.getOP());
            Atom tatom = ((Expression) columns.get(0)).getAtom();
            Atom catom = ((Expression) columns.get(1)).getAtom();
            param.operator.set(op);
            param.blSubColumn.set(tatom.getInstName());
            param.subColumn.set(tatom.getMappingName());
            String condRef = catom.getCondRef();
            if (condRef != null && condRef.trim().length() > 0) {
                param.blMainColumn.set(catom.getInstName());
                param.mainColumn.set(catom.getCondRef());

            } else {
                param.blMainColumn.set(catom.getInstName());
                param.mainColumn.set(catom.getMappingName());
            }
            params.add(param);
        }
        return params;
    }

    /**
     * Parses the stored prefix back into URL patterns. The text before each placeholder becomes a
     * text pattern. The placeholder name is matched against the dynamic atoms by display name,
     * exactly for columns and ignoring case for parameters. Parameters give type 4 patterns, and
     * columns give type 2 with condRef as the value when it is set. A blank prefix returns null.
     */
    private static NormalLinkValue makeLinkInfoOfURL(LinkDef linkDef, int linkType) {
        ToURLValue urlValue = null;

        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0) {
            List tempL = UrlParser.parseURL2Patterns(linkDef.getPrefix());
            String url = linkDef.getPrefix();

            List patternList = new ArrayList();
            String s = null;
            String d = null;
            if (tempL != null) {
                for (Iterator it = tempL.iterator(); it.hasNext();) {
                    String patternV = (String) it.next();
                    // If the parser yields "${Cust}" for "h?c=${Cust}&x=1", s is "h?c=", url
                    // becomes "&x=1" and d is "Cust"; the remaining "&x=1" is added as a text
                    // pattern after the loop.
                    s = url.substring(0, url.indexOf(patternV));

                    if (s != null && s.length() > 0) {
                        URLPattern up = new URLPattern(1, s, new String[0]);
                        patternList.add(up);
                    }
                    url = url.substring(url.indexOf(patternV) + patternV.length());
                    // strip the surrounding "${" and "}"
                    d = patternV.substring(2, patternV.length() - 1);
                    Collection alist = linkDef.getDynamicResList();
                    // The first matching atom ends the search even when its inst name is null, and
                    // in that case no pattern is added for the placeholder.
                    for (Iterator ait = alist.iterator(); ait.hasNext();) {
                        Atom a = (Atom) ait.next();
                        if (a.getDispName().equals(d)
                                || (a.getResourceType() == ResourceTypes.PARAMETER.intType() && a.getDispName().equalsIgnoreCase(d))
                                ) {
                            String blName = a.getInstName();
                            if (blName != null) {

                                URLPattern up;
                                if (a.getResourceType() == ResourceTypes.PARAMETER.intType()) {
                                    up = new URLPattern(4, d, new String[]{blName});
                                } else {
                                    String condRef = a.getCondRef();
                                    if (condRef == null || condRef.trim().length() == 0) {
                                        up = new URLPattern(2, d, new String[]{blName});
                                    } else {
                                        up = new URLPattern(2, condRef, new String[]{blName});
                                    }
                                }

                                patternList.add(up);
                            }
                            break;
                        }
                    }
                }
            }

            if (url.length() > 0) {
                URLPattern up2 = new URLPattern(1, url, new String[0]);
                patternList.add(up2);
            }
            // Type 1 keeps the target frame and customized target; type 3 carries only the
            // patterns.
            if (linkType == 1) {
                int targetFrame = linkDef.getTarget();
                String target = linkDef.getCustomizedTarget();
                urlValue = new ToURLValue(patternList, targetFrame, target);
            } else if (linkType == 3) {
                urlValue = new ToURLValue(patternList);
            }
        }

        return urlValue;
    }

    /**
     * Only the first linked condition is read back, matching the single condition
     * applyContentParameters stores.
     */
    public static ToContentValue makeLinkInfoOfContent(LinkDef linkDef) {
        Collection conditions = linkDef.getLinkedContditions();
        List targetCond = null;

        if (conditions != null && conditions.size() > 0) {
            LinkConditionDef cond = (LinkConditionDef) conditions.iterator().next();
            Expression exp = cond.getConditionExpression();
            targetCond = buildLinkSubLinks(exp);
        }
        List params = buildLinkParameters(linkDef.getParameterExpression());

        ToContentValue ptrv = new ToContentValue();
        ptrv.setParameterLinks(params);
        ptrv.setTargetConditions(targetCond);

        JSONObject queryInfoObj = linkDef.getQueryInfo();

        // The target query and content are restored only when query info JSON is present; the file
        // name and content type properties are resolved against that rebuilt query.
        if (queryInfoObj != null) {
            String content = linkDef.getContent();
            QueryInfoImpl qInfo = new QueryInfoImpl(null, queryInfoObj.optString("ds"), queryInfoObj.optString("query"), queryInfoObj.optString("bv"), 2);
            PropValueInfo fNameProp = createProperty(linkDef.getFileName(), qInfo);
            PropValueInfo cTypeProp = createProperty(linkDef.getContentType(), qInfo);
            ptrv.setLinkedContent(qInfo, fNameProp, cTypeProp, content);
        }

        return ptrv;
    }

    /**
     * Reads the {byOther, value} pair written by toPropValueJson. byOther selects a value taken
     * from the query in qInfo; otherwise createNormalValueInfo receives the value for both of its
     * arguments.
     */
    public static PropValueInfo createProperty(JSONObject json, QueryInfo qInfo) {
        boolean byOther = json.optBoolean("byOther", false);
        String value = json.optString("value");
        PropValueInfo pvi = null;
        if (byOther) {
            pvi = JPropValueInfoImpl.createOtherQueryResourceValueInfo(value, qInfo);
        } else {
            pvi = JPropValueInfoImpl.createNormalValueInfo(value, value);
        }

        return pvi;
    }

    /**
     * Builds row comparers for a linked report from the clicked row's values. Conditional links
     * are named by the definition's field instance name instead of fieldInstName. The data source
     * and BL name come from the object itself for charts, otherwise from its matched parent
     * container. When kvMap is null or empty, the EngineValueInfo is returned without comparers.
     */
    public static EngineValueInfo buildLinkedValueInfo(JetRptReport r, String fieldInstName, LinkDef field, JNodeImpl.ResourceMap scope, KVMapDef kvMap, UserInfo user) {
        String instName = fieldInstName;
        if (field.isConditionalLink()) {
            instName = field.getFieldInstName();
        }
        EngineValueInfo evi = new EngineValueInfo(instName);
        if (kvMap == null || kvMap.isEmpty()) {
            return evi;
        }
        // The report object is still looked up by fieldInstName, even when a conditional link
        // renames the result.
        JetRptObject jobj = r.nameToObject(fieldInstName);
        JetRptDataContainer parent = null;
        if (jobj instanceof JetRptChartPlatform) {
            parent = (JetRptDataContainer) jobj;
        } else {
            parent = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(jobj, TemplateKit.DCs);
        }

        JetRptDataSet jds = parent.getDataSet();
        String dsName = jds.getDataSourceName();
        String blName = jds.getBlName();

        List<Pair> pairs = getLinkColumnNames(field);
        for (Pair p : pairs) {
            Atom a = null;
            // Atom lookup: with L blank, by R without BL name; with L equal to R ignoring case, by
            // L without BL name; otherwise by L with the dataset's BL name.
            if (p.L != null && !p.L.isEmpty()) {
                if (p.L.equalsIgnoreCase(p.R)) {// cond ref . 
                    a = scope.get(dsName, null, p.L);
                } else {
                    a = scope.get(dsName, blName, p.L);
                }
            } else {
                a = scope.get(dsName, null, p.R);
            }

            // getLinkColumnNames sets A only for parameter rows, so only condition rows reach
            // here. Parameter resources are then skipped; other values are typed with the atom's
            // SQL type, precision, scale and the user's report time zone before becoming a
            // comparer.
            if (p.A == null) {
                String value = (String) kvMap.get(p.R);
                String mappingName = a.getMappingName();
                if (a.getResourceType() != ResourceTypes.PARAMETER.intType()) {
                    DbValue dbValue = DataKit.makeDbValue(mappingName, value, a.getSqlType(), a.getPrecision(), a.getScale(), user.getRptTimeZone());
                    evi.addDbValueComparer(DataKit.makeDbValueComparer(p.R, dbValue));
                }
            }
        }

        return evi;
    }

    /**
     * Lists column pairs referenced by a LinkDef: first one per condition row of every linked
     * condition, then one per parameter row. Each pair holds the source atom's inst name and a
     * column name that prefers condRef, then the mapping name, then the inst name; a blank mapping
     * and null condRef give the inst name. Parameter pairs also get A set to the target atom's
     * inst name, which callers use to tell the two kinds apart.
     */
    public static List getLinkColumnNames(LinkDef linkDef) {
        List columnNames = new ArrayList();
        {
            //condidtion link
            Collection conditions = linkDef.getLinkedContditions();
            if (conditions != null) {
                for (Iterator cit = conditions.iterator(); cit.hasNext();) {
                    LinkConditionDef cd = (LinkConditionDef) cit.next();
                    Expression exp = cd.getConditionExpression();
                    if (exp != null) {
                        List rows = exp.getExpressions();
                        int s = rows == null ? 0 : rows.size();
                        for (int i = 0; i < s; i++) {
                            Expression exp2 = (Expression) rows.get(i);
                            List sublinks = exp2.getExpressions();
                            Expression exp3 = (Expression) sublinks.get(1);
                            Atom atom = exp3.getAtom();
                            String columnName = atom.getMappingName();
                            if (atom.getCondRef() != null && atom.getCondRef().trim().length() != 0) {
                                columnName = atom.getCondRef();
                            }
                            if (columnName == null || columnName.trim().length() == 0) {
                                columnName = atom.getInstName();
                            }

                            columnNames.add(new Pair(atom.getInstName(), columnName));
                        }
                    }
                }

            }
        }

        {
            //params
            Expression exp = linkDef.getParameterExpression();
            if (exp != null) {
                List rows = exp.getExpressions();
                int s = rows == null ? 0 : rows.size();
                for (int i = 0; i < s; i++) {
                    Expression exp2 = (Expression) rows.get(i);
                    List sublinks = exp2.getExpressions();

                    Atom atomA = ((Expression) sublinks.get(0)).getAtom();
                    Expression exp3 = (Expression) sublinks.get(1);
                    Atom atom = exp3.getAtom();
                    String columnName = atom.getMappingName();
                    if (atom.getCondRef() != null && atom.getCondRef().trim().length() != 0) {
                        columnName = atom.getCondRef();
                    }
                    if (columnName == null || columnName.trim().length() == 0) {
                        columnName = atom.getInstName();
                    }

                    Pair p = new Pair(atom.getInstName(), columnName);

                    p.A = atomA.getInstName();
                    columnNames.add(p);
                }

            }
        }

        return columnNames;
    }

    /**
     * Dispatches on the object's link mode; objects that are not Linkable contribute no columns.
     */
    public static List getLinkColumnNames(JetRptObject oldObj, DCScope scope, boolean isNavigation) {
        if (oldObj instanceof Linkable) {
            Linkable linkable = (Linkable) oldObj;
            boolean isSimpleLinkMode = !linkable.isEnableConditionalLink();
            if (isSimpleLinkMode) {
                return getSimpleLinkColumnNames(oldObj, scope, isNavigation);
            } else {
                return getConditionalLinkColumnNames(oldObj, scope, isNavigation);
            }
        }
        return new ArrayList();
    }

    /**
     * Collects columns from every linked chart part in a fixed order: show values, legend, X axis
     * title, then Y axis title. Parts without a link add nothing.
     */
    public static List getChartLinkColumns(JetRptChartPlatform chartPlatform, DCScope scope, boolean isNavigation) {
        List linkColumnNames = new ArrayList();
        List showValueLinkables = getAllChartShowValueLinkObjects(chartPlatform);
        {
            Iterator it = showValueLinkables.iterator();
            while (it.hasNext()) {
                Linkable l = (Linkable) it.next();
                if (hasLink(l)) {
                    linkColumnNames.addAll(getLinkColumnNames((JetRptObject) l, scope, isNavigation));
                }
            }
        }

        {
            Linkable l = getLegendLinkable(chartPlatform);
            if (hasLink(l)) {
                linkColumnNames.addAll(getLinkColumnNames((JetRptObject) l, scope, isNavigation));
            }
        }

        {
            Linkable l = getPaperLinkable(chartPlatform, 3);
            if (hasLink(l)) {
                linkColumnNames.addAll(getLinkColumnNames((JetRptObject) l, scope, isNavigation));
            }
        }
        {
            Linkable l = getPaperLinkable(chartPlatform, 4);
            if (hasLink(l)) {
                linkColumnNames.addAll(getLinkColumnNames((JetRptObject) l, scope, isNavigation));
            }
        }

        return linkColumnNames;
    }

    /**
     * Report links contribute their condition and parameter columns. URL links contribute their
     * column placeholders only when isNavigation is true. Otherwise they, like empty or content
     * links, return an empty list through getLinkColumnNames with null inputs.
     */
    public static List getSimpleLinkColumnNames(JetRptObject obj, DCScope scope, boolean isNavigation) {

        List targetConditions = null;
        List parameterLinks = null;

        if (obj instanceof Linkable) {
            Linkable linkable = (Linkable) obj;
            SimpleLinkValue linkObj = linkable.getSimpleLinkValue();
            if (linkObj != null && !linkObj.isNormalLinkEmpty()) {
                NormalLinkValue normalValueInfo = linkObj.getNormalLinkValue();
                if (normalValueInfo != null) {
                    int linkType = normalValueInfo.getNormalLinkType();
                    if (linkType == 0) {
                        ToReportValue linkObjexValueInfo = (ToReportValue)normalValueInfo;
                        if (linkObjexValueInfo != null) {
                            targetConditions = linkObjexValueInfo.getTargetConditions();
                            parameterLinks = linkObjexValueInfo.getParameterLinks();
                        }
                    } else if (isNavigation && (linkType == 1 || linkType == 3)) {
                        return collectUrlPatternColumns(obj, (ToURLValue) normalValueInfo, scope);
                    }
                }
            }
        }

        return getLinkColumnNames(obj, scope, targetConditions, parameterLinks);
    }

    /**
     * Pairs each referenced source column with its runtime name. For sub-links, a non-blank
     * mainColumn also fills a blank blMainColumn; a blank mainColumn is resolved from a non-blank
     * blMainColumn through scope.getRuntimeColumnName; when both are blank, both stay as they
     * were. Parameter links first translate a bracketed crosstab reference into its instance name
     * and always resolve a blank mainColumn through the scope. They also set A to the target
     * parameter name, preferring blSubColumn.
     */
    public static List getLinkColumnNames(JetRptObject oldObj, DCScope scope, List targetConditions, List parameterLinks) {
        List cns = new ArrayList();
        if (targetConditions != null) {
            Iterator it = targetConditions.iterator();
            while (it.hasNext()) {
                JetRptSubLinkContainer jslc = (JetRptSubLinkContainer) it.next();
                List subLinks = jslc.getSubLinks();
                if (subLinks != null) {
                    Iterator lit = subLinks.iterator();
                    while (lit.hasNext()) {
                        JetRptSubLink subLink = (JetRptSubLink) lit.next();

                        String blMainColumn = subLink.blMainColumn.get();
                        String mainColumn = subLink.mainColumn.get();

                        if (mainColumn != null && mainColumn.trim().length() != 0) {
                            if (blMainColumn == null || blMainColumn.trim().length() == 0) {
                                blMainColumn = mainColumn;
                            }
                        } else if (blMainColumn != null && blMainColumn.trim().length() != 0) {
                            mainColumn = scope.getRuntimeColumnName(oldObj, blMainColumn);
                        } else {
                            mainColumn = blMainColumn;
                        }

                        cns.add(new Pair(blMainColumn, mainColumn));
                    }
                }
            }
        }

        if (parameterLinks != null) {
            Iterator it = parameterLinks.iterator();
            while (it.hasNext()) {
                JetRptParamLink paramLink = (JetRptParamLink) it.next();
                String blMainColumn = paramLink.blMainColumn.get();
                String mainColumn = paramLink.mainColumn.get();

                if ((blMainColumn == null || blMainColumn.trim().length() == 0) && mainColumn != null && mainColumn.startsWith("[")) {
                    blMainColumn = findCrosstabInstName(scope.getCatalog(), (JetRptField) oldObj, mainColumn);
                }

                if (mainColumn != null && mainColumn.trim().length() != 0) {
                    if (blMainColumn == null || blMainColumn.trim().length() == 0) {
                        blMainColumn = mainColumn;
                    }
                } else {
                    mainColumn = scope.getRuntimeColumnName(oldObj, blMainColumn);
                }

                Pair cn = new Pair(blMainColumn, mainColumn);
                String subColumnName = paramLink.blSubColumn.get();// bl name first
                if (subColumnName == null || subColumnName.trim().length() == 0) {
                    subColumnName = paramLink.subColumn.get();
                }
                cn.A = subColumnName;
                cns.add(cn);
            }
        }
        return cns;
    }


    /**
     * Only column references that do not start with "[" are listed, each as its BL column paired
     * with its runtime name; text and parameter patterns add nothing.
     */
    private static List collectUrlPatternColumns(JetRptObject jobj, ToURLValue prptLinkObj, DCScope scope) {
        List columnNames = new ArrayList();
        List l = prptLinkObj.getURLPatterns();
        if (l != null) {
            Iterator it = l.iterator();
            while (it.hasNext()) {
                URLPattern p = (URLPattern) it.next();
                if (p.getPatternType() == 1) {
                    continue;
                } else if (p.getPatternType() == 2) {
                    String refId = p.getPatternValue();
                    String blColumn = p.getBLPatternValue();
                    if (!refId.startsWith("[")) {
                        String fbName = scope.getRuntimeColumnName(jobj, blColumn);
                        columnNames.add(new Pair(blColumn, fbName));
                    }
                } else if (p.getPatternType() == 4) {
                    // not implements now
                }
            }
        }
        return columnNames;
    }

    /**
     * For each conditional item, a navigation URL link contributes only its placeholder columns
     * and skips the condition. Any other item contributes its report conditions and parameters
     * plus every atom of its translated condition. The translation context is built as in
     * buildConditionalLinkDef.
     */
    private static List getConditionalLinkColumnNames(JetRptObject oldObj, DCScope scope, boolean isNavigation) {
        List cns = new ArrayList();
        ConditionalLinkValue calObj = null;

        if (oldObj instanceof Linkable) {
            Linkable linkable = (Linkable) oldObj;
            boolean isSimpleLinkMode = !linkable.isEnableConditionalLink();
            if (!isSimpleLinkMode) {
                calObj = linkable.getConditionalLinkValue();
            }
        }

        //get expression
        List exps = null;
        if (calObj != null && !calObj.isEmpty()) {
            exps = calObj.getAllConditionalLinkItems();
        }

        ToReportValue linkObjexValueInfo = null;
        Map contextMap = new HashMap();
        // The container is cast to JetRptDataContainer, so the scope must hold one or null.
        JetRptDataContainer dc = (JetRptDataContainer) scope.getDc();
        JetUUniverse universe = scope.getCatalog();
        if (dc != null) {
            contextMap.put("DSET", dc.getBindedDataSet());
            contextMap.put("DC", dc);
            contextMap.put("CAT", universe);
            contextMap.put("USER", scope.getWrpt().getReportInfo().getOwner());
            if (dc instanceof JetRptCTCrossTab) {
                List anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(universe, (JetRptField) oldObj, true);
                contextMap.put("ANCHORS", anchors);
            }
        }

        if (exps != null) {
            Iterator it = exps.iterator();
            while (it.hasNext()) {
                JetRptConditionalLinkItem item = (JetRptConditionalLinkItem) it.next();
                List targetConditions = null;
                List parameterLinks = null;

                SimpleLinkValue linkObj = item.getLinkValue();
                if (linkObj != null && !linkObj.isNormalLinkEmpty()) {
                    NormalLinkValue normalValueInfo = linkObj.getNormalLinkValue();
                    if (normalValueInfo != null) {
                        int linkType = normalValueInfo.getNormalLinkType();
                        if (linkType == 0) {
                            linkObjexValueInfo = (ToReportValue)normalValueInfo;
                            if (linkObjexValueInfo != null) {
                                targetConditions = linkObjexValueInfo.getTargetConditions();
                                parameterLinks = linkObjexValueInfo.getParameterLinks();
                            }
                        } else if (isNavigation && (linkType == 1 || linkType == 3)) {
                            cns.addAll(collectUrlPatternColumns(oldObj, (ToURLValue) normalValueInfo, scope));
                            continue;
                        }
                    }
                }
                List tempCNs = getLinkColumnNames(oldObj, scope, targetConditions, parameterLinks);
                cns.addAll(tempCNs);

                IExpression iExp = item.getConditionExpression();
                if (iExp != null) {
                    Expression e = ExpressionKit.transIExpression(iExp, contextMap);
                    collectAtomColumns(e, cns);
                }
            }
        }
        return cns;
    }

    /**
     * Same traversal as collectConditionColumns, but every first-child atom is listed with its
     * mapping name whatever its resource type, and empty child lists are skipped.
     */
    private static void collectAtomColumns(Expression exp, List cns) {
        List l = exp.getExpressions();
        if (l == null || l.size() == 0) {
            return;
        }
        Object t = l.get(0);

        if (((Expression) t).isAtom()) {
            Atom a = ((Expression) t).getAtom();
            String instName = a.getInstName();
            cns.add(new Pair(instName, a.getMappingName()));
        } else {
            int s = l.size();
            for (int i = 0; i < s; i++) {
                collectAtomColumns((Expression) l.get(i), cns);
            }
        }
    }

    /**
     * Condenses a LinkDef into a SimpleLinkDef. Link type -1 returns only the type, and URL types
     * 1 and 3 return after the URL, frame, style and pattern fields. Other types also get three
     * maps from getLinkColumnNames and the chart selection fields, plus the full LinkDef when
     * conditional.
     */
    public static SimpleLinkDef getSimpleLinkDef(LinkDef linkDef, JetRptObject jobj, JNodeImpl.ResourceMap rm) {
        SimpleLinkDef sld = new SimpleLinkDef(linkDef.getType());

        if (linkDef.getType() == -1) {
            return sld;
        }

        // The data container is the nearest matching parent of jobj; its dataset's source and BL
        // name resolve pair atoms and stay null without one.
        IDataContainer dc = (IDataContainer) TemplateKit.getMatchedParentComponent(jobj, TemplateKit.DCs);
        DataSet ds = null;
        String datasourceName = null;
        String blName = null;
        if (dc != null) {
            ds = dc.getBindedDataSet();
            if (ds != null) {
                datasourceName = ds.getDataSourceName();
                blName = ds.getBlName();
            }
        }

        String linkURL = linkDef.getPrefix();

        sld.setLinkedURL(linkURL);
        sld.setNav2Flag(linkDef.getNav2Flag());
        sld.setTarget(linkDef.getTarget());
        sld.setTransferStyle(linkDef.isTransferStyle());
        sld.setCustomizedTarget(linkDef.getCustomizedTarget());
        sld.setChartAxis(linkDef.getChartAxis());
        sld.setURLPatternDefs(linkDef.getURLPatternDefs());

        if ((linkDef.getType() == 1)
                || (linkDef.getType() == 3)) {
            return sld;
        }

        KVMapDef conditions = new KVMapDef();
        KVMapDef parameters = new KVMapDef();
        KVMapDef prefs = new KVMapDef();

        List<Pair> pairs = getLinkColumnNames(linkDef);
        for (Pair p : pairs) {
            // Condition rows (A unset) go to conditions with an empty value. Parameter rows whose
            // atom is a non-parameter resource go to parameters with an empty value and to prefs
            // as A to R. Remaining parameter rows, including those with no atom, map A to R in
            // parameters.
            Atom a = rm.get(datasourceName, blName, p.L);
            if (p.A == null) {
                conditions.put(p.R, "");
            } else if (a != null && a.getResourceType() != ResourceTypes.PARAMETER.intType()) {
                parameters.put(p.R, "");
                prefs.put(p.A, p.R);
            } else {
                parameters.put(p.A, p.R);
            }
        }

        sld.setConditions(conditions);
        sld.setParameters(parameters);
        sld.setPrefs(prefs);

        boolean isConditionalLink = linkDef.isConditionalLink();
        if (isConditionalLink) {
            sld.setConditionalLink(true);
            sld.setLinkDef(linkDef);
        }
        sld.setChartAxis(linkDef.getChartAxis());
        sld.setChartShowValue(linkDef.getChartShowValue());
        sld.setChartShowDispValue(linkDef.getChartShowDispValue());
        sld.setChartType(linkDef.getChartType());
        sld.setChartValueType(linkDef.getChartValueType());
        sld.setFieldInstName(linkDef.getFieldInstName());
        return sld;
    }

    /**
     * Builds the full path of a content file. The name comes from the definition's file name JSON,
     * read from record cell r when byOther is set, or is "default" when that JSON is absent. An
     * extension derived from the content type is appended unless FileUtil.getFileSuffix already
     * returns it, so "sales" with "pdf" becomes "sales.pdf" while "sales.pdf" stays as it is.
     * Invalid names, and names with neither base nor suffix, raise WRException.
     */
    public static String getFileFullPath(LinkDef linkDef, Record r, String filePath, Locale locale) throws WRException {
        String targetDirPath = filePath;

        JSONObject fpInfoObj = linkDef.getFileName();
        String targetFileName = null;
        if (fpInfoObj != null) {
            targetFileName = fpInfoObj.optString("value");
            if (fpInfoObj.optBoolean("byOther", false)) {
                targetFileName = DataKit.changeToInStr(r.getCell(targetFileName), locale);
            }
            if (!targetDirPath.endsWith(File.separator)) {
                targetDirPath += File.separator;
            }
        } else {
            targetFileName = "default";
        }

        JSONObject ctInfoObj = linkDef.getContentType();
        if (ctInfoObj != null) {
            String targetContentType = ctInfoObj.optString("value");
            if (ctInfoObj.optBoolean("byOther", false)) {
                targetContentType = DataKit.changeToInStr(r.getCell(targetContentType), locale);
            }
            String suffix = FileUtil.getFileExtension(targetContentType);
            if (suffix != null && !suffix.isEmpty() && !suffix.equals(FileUtil.getFileSuffix(targetFileName, new Pattern[0]))) {
                targetFileName = targetFileName + "." + suffix;
            }
        }

        if (!FileUtil.isValidFileName(targetFileName)) {
            throw new WRException(65539);
        }

        if (FileUtil.getFileNameWithoutSuffix(targetFileName, new Pattern[0]).length() == 0 && FileUtil.getFileSuffix(targetFileName, new Pattern[0]).length() == 0) {
            throw new WRException(65540);
        }

        String targetFullPath = targetDirPath + targetFileName;
        return targetFullPath;
    }
}
