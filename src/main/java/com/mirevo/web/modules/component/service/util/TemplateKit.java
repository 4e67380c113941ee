/*
 * Static helpers that move data between report objects and web-side beans. They read parameter
 * descriptors into parameter beans with their available and current values, and build report sets,
 * reports and a drill-down detail table from a template. They also convert page sizes between
 * inches, pixels and report units, turn chart conditional fills and filter controls into web
 * objects, and merge parameters shared by several components. Report edits run through action
 * builders whose doAction applies the change. Shared state is the unmodifiable DCs set filled in
 * the static block and a per-thread user set by setUser.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.ShowValuesGotoDetailInfo;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.web.Context;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.CustomizedDSDef;
import com.mirevo.web.beans.CustomizedParamsDef;
import com.mirevo.web.beans.FieldTypes;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.beans.URLPatternDef;
import com.mirevo.web.beans.create.ChartDef;
import com.mirevo.web.beans.create.ChartValueDef;
import com.mirevo.web.beans.create.DetailDef;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.beans.create.TargetDef;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.ParameterFormEngineImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.URLFrameLCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.convert.PropInfo;
import jet.cs.util.DHTMLAPIConst;
import jet.css.JCSSException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;
import jet.dataservice.impl.adapter.chart.ConditionValueItemImpl;
import jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl;
import jet.dataservice.impl.adapter.chart.ConditionValuePropertyImpl;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.naming.EnumerationConstant;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.item.ValueListItem;
import jet.parameter.util.ValueListItemUtil;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IChartShowValueInfo;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ExternalBLNodeInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.server.api.RptServerException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.tools.UniverseTools;
import jet.util.Propertiable;
import jet.util.TreeIterater;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

public class TemplateKit
{
  /**
   * Type names as returned by getComponentType, that is, the part of a JetRpt class name after the
   * prefix; TYPE_UNKNOWN is the fallback for classes without the prefix.
   */
  public static final String TYPE_UNKNOWN = "UNKNOWN";
  public static final String TYPE_CROSSTAB = "CTCrossTab";
  public static final String TYPE_CHART = "ChartPlatform";
  public static final String TYPE_NEWTABLE = "NewTable";
  public static final String TYPE_GMAP = "GMap";
  public static final String TYPE_NEWGMAP = "GeoMap";
  public static final String TYPE_SECTION = "SectionObject";
  public static final String TYPE_REPORTBODY = "ReportBody";

  /**
   * Searched for with lastIndexOf in getComponentType; its length is kept so the substring starts
   * right after the prefix.
   */
  private static final String JETRPT_PREFIX = ".JetRpt";
  private static final int JETRPT_PREFIX_LENGTH = JETRPT_PREFIX.length();

  /**
   * Type names of the components treated as data containers when walking up from a field; filled
   * once in the static block and wrapped as unmodifiable, so callers can't add types.
   */
  public static final Set DCs;

  // Component type is the class name part after ".JetRpt"
  public static String getComponentType(JetRptObject object)
  {
    String type = "UNKNOWN";
    Class cls = object.getClass();
    String clsName = cls.getName();

    // For a class named jet.report.chart.JetRptChartPlatform the last match is the dot before
    // JetRpt, and skipping its seven characters leaves ChartPlatform.
    int pos = clsName.lastIndexOf(".JetRpt");

    if (pos != -1) {
      type = clsName.substring(pos + JETRPT_PREFIX_LENGTH);
      return type;
    }
    return type;
  }

  public static JetRptObject getMatchedParentComponent(JetRptObject object, String[] types)
  {
    // No types means nothing can match, so the call returns null at once instead of building an
    // empty set.
    if (types == null)
      return null;
    return getMatchedParentComponent(object, Tools.stringArrayToSet(types));
  }

  public static JetRptObject getMatchedParentComponent(JetRptObject object, Collection typesCol)
  {
    // Starts with the object itself, so a component whose own type is listed is returned
    // unchanged. The walk ends without a match at the enclosing report, so the parent chain must
    // reach one; a null parent would fail in the next getComponentType call.
    while (!(object instanceof JetRptReport)) {
      String type = getComponentType(object);
      if (typesCol.contains(type)) {
        return object;
      }
      object = (JetRptObject)object.getParent();
    }

    return null;
  }

  public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset, ResourceDef rdef) throws WRException
  {
    // Times the build and logs the cost in milliseconds.
    long start = System.currentTimeMillis();
    RptSetDirectInfo info;
    try
    {
      // The attributes carry the report set plus both its disk path and its server path from the
      // resource definition before the factory builds the direct info.
      PrincipalAttributes attrs = new PrincipalAttributes(rptset);
      attrs.setDiskPath(rdef.getRealPath());
      attrs.setServerPath(rdef.getPath());
      info = RptSetInfoFactory.createRptSetDirectInfo(attrs);
    }
    catch (JRScheduleException e)
    {
      // Schedule failures are rethrown as WRException with this code, keeping the original as
      // cause.
      WRException we = new WRException(327682, e);
      throw we;
    }
    long cost = System.currentTimeMillis() - start;
    Logger.logT("getRptSetDirectInfo cost " + cost);
    return info;
  }

  public static Map getReportParameters(JetUUniverse universe, JetRptReportSet rptset)
  {
    // Keys are the set's report names; each value is the ordered list from getParameterInfos for
    // that report, called with no extra parameter pool.
    Map information = new HashMap();
    String[] reportnames = rptset.getAllReportsName();
    for (int i = 0; i < reportnames.length; i++) {
      List paralist = getParameterInfos(universe, rptset, reportnames[i], null);

      information.put(reportnames[i], paralist);
    }
    return information;
  }

  public static List getParameterInfos(JetUUniverse universe, JetRptReportSet rptset, String rptName, Map extPool)
  {
    long start = System.currentTimeMillis();
    List infoarray = new ArrayList();

    // The report set logic takes a list of report names, so the one name is wrapped in a list.
    List rptnames = new ArrayList();
    rptnames.add(rptName);
    // The parameter pool handed to the sorter is read from the set's current report together with
    // extPool, whichever report name is asked for; the descriptors come back already sorted.
    List descArray = ObjectLogicFactory.getReportSetLogic().getSortParameterDescs(universe, rptset, rptnames, true, ResourceTool.getParameters(universe, rptset.getCurReport(), extPool));
    // Each descriptor is turned into a ParameterInfo in turn, so the result keeps the sorted
    // order.
    for (int i = 0; i < descArray.size(); i++) {
      ParamDesc desc = (ParamDesc)descArray.get(i);
      ParameterInfo tmp = extractParameterInfo(desc);
      infoarray.add(tmp);
    }
    long cost = System.currentTimeMillis() - start;
    Logger.logT("getParameterInfos cost " + cost);
    return infoarray;
  }

  public static List getParameterInfos(JetUUniverse universe, String dsName)
  {
    List infoarray = new ArrayList();
    // Parameters here come straight from the data source's database entry in the catalog, not from
    // any report.
    JetUDatabase database = universe.getDatabase(dsName);
    Vector allParamName = database.getParameters();
    // A data source without parameters gives an empty list rather than null.
    if (allParamName == null) {
      return infoarray;
    }
    int count = allParamName.size();
    for (int i = 0; i < count; i++) {
      String paramName = (String)allParamName.elementAt(i);
      ParamDesc desc = UniverseTools.getParamDesc(paramName, universe);
      ParameterInfo tmp = extractParameterInfo(desc);
      infoarray.add(tmp);
    }

    return infoarray;
  }

  public static ParameterInfo extractParameterInfo(ParamDesc desc)
  {
    // Copies the plain settings of the descriptor first; the cascading fields set here may be
    // overwritten in the block below.
    ParameterInfoImpl tmpInfo = new ParameterInfoImpl(desc.getName());
    tmpInfo.setSqlType(ParameterInfoImpl.mapSqlType(desc.getType()));
    tmpInfo.setFormatPattern(desc.getFormat());
    tmpInfo.setPromptText(desc.getPrompt());

    tmpInfo.setAllowMultiple(desc.isMultipleValue());

    tmpInfo.setAllowAll(desc.isAllowAll());
    tmpInfo.setAllowTypein(desc.isAllowTypeIn());

    tmpInfo.setIsCascading(desc.isCascading());
    tmpInfo.setNextCascadingName(desc.getNextLevel());
    tmpInfo.setPrevCascadingName(desc.getPreviousLevel());

    // A descriptor not marked cascading can still be linked to others by references: if any
    // parameter refers to it, it is flagged as old-style cascading with the first referrer as next
    // level; if it imports others, the first import becomes its previous level.
    if (!desc.isCascading()) {
      Vector refers = getReferedBy(desc);
      if ((refers != null) && (refers.size() > 0)) {
        tmpInfo.setIsCascading(true);
        tmpInfo.setIsOldCascading(true);
        tmpInfo.setNextCascadingName(((ParamDesc)refers.get(0)).getName());
      }

      Vector refer = getImportParams(desc);
      if ((refer != null) && (refer.size() > 0)) {
        tmpInfo.setPrevCascadingName((String)refer.get(0));
      }
    }

    tmpInfo.setDataSource(desc.getDataSource());
    // Uses the descriptor's own cascading flag, so parameters flagged only through the old-style
    // references above are never anonymous.
    tmpInfo.setIsAnonymous((desc.isCascading()) && (!desc.isSetAsParameter()));

    // The bind type sets two flags: 4 marks a column-bound parameter, 1 or 2 a group parameter,
    // and any other value sets neither.
    int btValue = desc.getBeColumn();
    tmpInfo.setBindColumn(btValue == 4);
    tmpInfo.setBindColName(desc.getColumn());
    tmpInfo.setParameters(desc.IsParameters());

    tmpInfo.setColumn(desc.isColumn());

    tmpInfo.setIsGroup((btValue == 1) || (btValue == 2));

    Vector columns = desc.getColumns();
    String columnname = desc.getColumn();
    // Distinct columns is set only when a bound column name exists, the column list is not empty
    // and the name is missing from it; column Region with columns [City, State] sets it, with
    // [Region, City] it does not.
    if ((columnname != null) && (!"".equals(columnname)) && (columns != null) && (columns.size() > 0) && (!columns.contains(columnname)))
    {
      tmpInfo.setDistinctColumns(true);
    }

    tmpInfo.setValueFromAPI(desc.isGetValueFromAPI());

    tmpInfo.setLocal(desc.isDynamicParam());

    // A column-bound parameter that hides itself on a single value and takes part in no cascade is
    // checked: if exactly one display value comes back, it is marked as valued from the API.
    // Display values are read with Locale.US only to count them.
    if ((!tmpInfo.isValueFromAPI()) && 
      (desc.isHideParameterWhenSingleValueReturn()) && 
      (desc.isColumn()) && 
      (!desc.isReferedBy()) && 
      (!desc.isReferOther())) {
      List l = desc.getDisplayValues(Locale.US);
      if (l.size() == 1) {
        tmpInfo.setValueFromAPI(true);
      }

    }

    return tmpInfo;
  }

  /**
   * Builds the web parameter from a descriptor: static settings from extractParameterInfo, then
   * the available value lists and the current values. Returns null for a null descriptor.
   */
  public static ReportParameter makeReportParameter(ParamDesc desc, Locale locale, TimeZone timeZone, boolean nls) {
    if (desc == null)
      return null;
    ParameterInfo info = extractParameterInfo(desc);
    ReportParameterImpl pimpl = new ReportParameterImpl(info);
    pimpl.setIsAllSelected(desc.isAllSelected());
    // Bind type 4 is the same test that sets bindColumn in extractParameterInfo; such parameters
    // take their keys from the descriptor's display values instead of from the value list items.
    boolean isuserinput = desc.getBeColumn() == 4;

    if (isuserinput) {
      List keyValues = desc.getDisplayValues(locale);
      Vector d = desc.getValueList(locale);

      // Display texts come from the value list items: the NLS translation when asked for and
      // present, else the item's show value.
      List displayValues = new ArrayList();
      if (d != null) {
        for (Iterator i = d.iterator(); i.hasNext(); ) {
          ValueListItem item = (ValueListItem)i.next();
          String showValue = null;
          if (nls)
            showValue = item.getNLSTranslation();
          if (showValue == null)
            showValue = item.getShowValue();
          displayValues.add(showValue);
        }
      }
      // If the value list has fewer items than there are keys, the missing display texts are
      // filled with the keys themselves, so both lists end the same length. Keys [A, B, C] with
      // one item shown as Alpha give displays [Alpha, B, C].
      int keysSize = keyValues == null ? 0 : keyValues.size();
      int displaysSize = displayValues == null ? 0 : displayValues.size();
      if (keysSize > displaysSize) {
        for (int i = displaysSize; i < keysSize; i++) {
          displayValues.add(keyValues.get(i));
        }
      }

      pimpl.setAvailableValues(keyValues);
      pimpl.setAvailableDispValues(displayValues);
    } else {
      List keyValues = new ArrayList();
      List displayValues = new ArrayList();
      // The empty lists are handed to the parameter first and filled in place by the loop below.
      pimpl.setAvailableValues(keyValues);
      pimpl.setAvailableDispValues(displayValues);
      Vector d = desc.getValueList(locale);
      if (d != null)
        for (Iterator i = d.iterator(); i.hasNext(); ) {
          ValueListItem item = (ValueListItem)i.next();
          String showValue = null;
          String realValue = null;
          // Group and parameters-type parameters skip NLS translation and use the show value as
          // is.
          if ((nls) && (!pimpl.isGroup()) && (!pimpl.isParameters())) {
            showValue = item.getNLSTranslation();
          }

          if (showValue == null)
            showValue = item.getShowValue();
          DbValue value = item.getValue();
          // For a user input the key is its real value, where an expression becomes JSON through
          // convertUserInputRealValue, and the fallback display is the raw input; other values use
          // the descriptor's formatted text for both.
          if ((value instanceof UserInput)) {
            realValue = convertUserInputRealValue((UserInput)value, timeZone);
            if (showValue == null)
              showValue = ((UserInput)value).getUserInput();
          }
          else {
            realValue = desc.getDisplayValue(value, locale, timeZone);
            if (showValue == null)
              showValue = realValue;
          }
          displayValues.add(showValue);
          keyValues.add(realValue);
        }
    }
    DbValue currentValue = desc.getValue();
    int sqlType = info.getSqlType();
    // For types 91, 92 and 93, the date, time and date-time branches of getDefaultDateFormat, a
    // missing format pattern gets the locale default.
    if ((sqlType == 91) || (sqlType == 92) || (sqlType == 93)) {
      String formatPattern = info.getFormatPattern();
      if ((formatPattern == null) || (formatPattern.trim().length() == 0)) {
        pimpl.setFormatPattern(getDefaultDateFormat(sqlType, locale));
      }
    }
    // A date-type parameter with no current value that is set to use the current date gets one
    // current value computed from now, and the method returns here without reading the stored
    // value below.
    if (((sqlType == 91) || (sqlType == 92) || (sqlType == 93)) && ((currentValue == null) || (currentValue.isNull())))
    {
      if ((desc.isUseCurrentDateWhenBlank()) || (desc.isUseCurrentDate())) {
        DbValue datadbvalue = desc.getDynamicValue(System.currentTimeMillis(), locale);
        String keyValue = desc.getDisplayValue(datadbvalue, locale, timeZone);
        pimpl.addCurrentValue(keyValue);
        WDbValue wdb = DataKit.createWDbValue(datadbvalue);
        pimpl.addCurrentDisplayValues(wdb);
        // An expression input stores the formatted key as user input; a plain input stores the
        // typed text and remembers its locale.
        if ((datadbvalue instanceof UserInput)) {
          UserInput userInput = (UserInput)datadbvalue;
          if (userInput.isExpression()) {
            pimpl.addCurrentUserInput(keyValue);
          } else {
            pimpl.addCurrentUserInput(userInput.getUserInput());
            pimpl.setUserInputLocale(ValueListItemUtil.getLocale(userInput));
          }
        } else {
          pimpl.addCurrentUserInput(keyValue);
        }
        return pimpl;
      }
    }

    // For a multi-value parameter the current value is read as an fArray of values, so such a
    // descriptor's value must be one; when all values are selected no current values are added at
    // all.
    if (desc.isMultipleValue()) {
      if (!desc.isAllSelected())
      {
        DbValue[] values = ((fArray) (Object) currentValue).value;

        int len = values.length;
        for (int i = 0; i < len; i++) {
          String keyValue = null;
          String displayValue = null;
          WDbValue wdb = DataKit.createWDbValue(values[i]);
          // Same split as the single-value branch: expressions keep the JSON form as key and the
          // formatted text for display, plain inputs the formatted text as key and the raw input
          // for display, other values the formatted text for both.
          if ((values[i] instanceof UserInput)) {
            UserInput uin = (UserInput)values[i];
            if (uin.isExpression()) {
              keyValue = convertUserInputRealValue(uin, timeZone);
              displayValue = desc.getDisplayValue(values[i], locale, timeZone);
            } else {
              keyValue = desc.getDisplayValue(values[i], locale, timeZone);
              displayValue = ((UserInput)values[i]).getUserInput();

              pimpl.setUserInputLocale(ValueListItemUtil.getLocale(uin));
            }
          }
          else {
            keyValue = desc.getDisplayValue(values[i], locale, timeZone);
            displayValue = keyValue;
          }
          // The three current lists are appended in step, one entry per value, so index i of each
          // refers to the same value.
          pimpl.addCurrentUserInput(displayValue);
          pimpl.addCurrentValue(keyValue);
          pimpl.addCurrentDisplayValues(wdb);
        }
      }

    }
    else
    {
      String keyValue = null;
      String displayValue = null;
      // A single value, even a null one, still adds one entry to each of the three current lists.
      WDbValue wdb = DataKit.createWDbValue(currentValue);
      if ((currentValue instanceof UserInput)) {
        UserInput uin = (UserInput)currentValue;
        if (uin.isExpression()) {
          keyValue = convertUserInputRealValue(uin, timeZone);
          displayValue = desc.getDisplayValue(currentValue, locale, timeZone);
        } else {
          keyValue = desc.getDisplayValue(currentValue, locale, timeZone);
          displayValue = ((UserInput)currentValue).getUserInput();
          pimpl.setUserInputLocale(ValueListItemUtil.getLocale(uin));
        }
      }
      else {
        keyValue = desc.getDisplayValue(currentValue, locale, timeZone);
        displayValue = keyValue;
      }
      pimpl.addCurrentUserInput(displayValue);
      pimpl.addCurrentValue(keyValue);
      pimpl.addCurrentDisplayValues(wdb);
    }
    return pimpl;
  }

  /**
   * Public form with no time zone, so a selected date is formatted in the JVM default zone.
   */
  public static final String convertUserInputRealValue(UserInput uin)
  {
    return convertUserInputRealValue(uin, null);
  }

  private static String convertUserInputRealValue(UserInput uin, TimeZone timeZone)
  {
    // A plain input is returned unchanged. An expression becomes JSON text with the expression
    // under exp and, when a date was picked, that date under selectedDate; getUserInput reads this
    // form back.
    String userinputStr = uin.getUserInput();
    String ret = userinputStr;
    if (uin.isExpression()) {
      JSONObject obj = new JSONObject();
      obj.put("exp", userinputStr);
      Date seldate = uin.getSelectedDate();
      if (seldate != null) {
        // The date format must stay in step with the df_dt pattern in getUserInput, or round trips
        // lose the selected date. Formatting and parsing both use the caller's zone when one is
        // given, and the JVM default time zone otherwise.
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        if (timeZone != null)
          df.setTimeZone(timeZone);
        obj.put("selectedDate", df.format(seldate));
      }
      ret = obj.toString();
    }
    return ret;
  }

  /**
   * Reverses convertUserInputRealValue: text that is not JSON becomes a plain input, and JSON
   * whose exp entry comes back non-null becomes an expression input with its selected date
   * restored.
   */
  public static UserInput getUserInput(String param, TimeZone timeZone) {
    ParamUserInputImpl upui = new ParamUserInputImpl();
    JSONObject obj = null;
    try {
      // Any parse failure, not only a JSON error, falls back to treating the whole text as a plain
      // input.
      obj = new JSONObject(param);
    } catch (Throwable t) {
      upui.setExpression(false);
      upui.setUserInput(param);
      return upui;
    }
    String userinput = obj.optString("exp");
    if (userinput != null) {
      ParamUserInputImpl uin = new ParamUserInputImpl();
      uin.setExpression(true);
      uin.setUserInput(userinput);
      String selectedDate = obj.optString("selectedDate");
      // The date is tried first with time of day, then as a date only; if both fail the selected
      // date is cleared instead of the call failing.
      if (selectedDate != null) {
        DateFormat df_date = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat df_dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        if (timeZone != null) {
          df_date.setTimeZone(timeZone);
          df_dt.setTimeZone(timeZone);
        }
        Date date = null;
        try {
          date = df_dt.parse(selectedDate);
          uin.setSelectedDate(date);
        } catch (ParseException e) {
          try {
            date = df_date.parse(selectedDate);
            uin.setSelectedDate(date);
          } catch (ParseException e1) {
            uin.setSelectedDate(null);
          }
        }
      }
      return uin;
    }
    // Reached only when exp comes back null; the JSON text itself then becomes the input and the
    // expression flag is left at its default.
    upui.setUserInput(param);
    return upui;
  }

  public static ParamValueDescImpl getParamValueDesc(String[] params, Timestamp timeBaseLine, Locale locale, TimeZone timeZone)
  {
    // Null input gives an empty description with no user inputs, time baseline or locale.
    if (params == null) {
      return new ParamValueDescImpl();
    }
    List userInputList = new ArrayList();
    // Each string is decoded on its own with getUserInput, so one array can mix plain inputs and
    // expressions.
    for (String param : params) {
      UserInput input = getUserInput(param, timeZone);
      userInputList.add(input);
    }
    ParamValueDescImpl pvi = new ParamValueDescImpl();
    pvi.setUserInputValue(userInputList);
    pvi.setTimeBaseLine(timeBaseLine);
    pvi.setLocale(locale);
    return pvi;
  }

  /**
   * Returns the locale's default pattern for a date, time or date-time type; any other type gets
   * the empty string.
   */
  public static String getDefaultDateFormat(int sqlType, Locale locale)
  {
    SimpleDateFormat sdf = null;
    String ache = "";
    switch (sqlType) {
    case 91:
      // Date: the LONG date style for the locale (DateFormat style constant 1).
      sdf = (SimpleDateFormat)DateFormat.getDateInstance(1, locale);

      DateFormatSymbols dfsdate = sdf.getDateFormatSymbols();
      dfsdate.setZoneStrings(new String[0][0]);
      sdf.setDateFormatSymbols(dfsdate);

      sdf.setTimeZone(TimeZone.getDefault());
      ache = sdf.toPattern();
      break;
    case 92:
      // Time: the MEDIUM time style (style constant 2).
      sdf = (SimpleDateFormat)DateFormat.getTimeInstance(2, locale);
      ache = sdf.toPattern();
      break;
    case 93:
      // Date-time: LONG date combined with MEDIUM time.
      sdf = (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 2, locale);

      sdf.setTimeZone(TimeZone.getDefault());
      ache = sdf.toPattern();
      break;
    }
    return ache;
  }

  public static JetRptReportSet createJetRptReportSet(ResourceDef resourceDef, JetUUniverse catalog) {
    // The builder's action returns the new set as the first element of its result list.
    CreateRptSetActionBuilder builder0 = new CreateRptSetActionBuilder(resourceDef.getInstanceName(), resourceDef.getDescription(), catalog, null);
    List list0 = builder0.build().doAction();
    JetRptReportSet rptSet = (JetRptReportSet)list0.get(0);

    // The instance name is set to the resource path, and the resource's first report sheet name
    // becomes the only report, so the resource must list at least one sheet.
    rptSet.setInstName(resourceDef.getPath());
    JetRptReport rpt = createJetRptReport((String)resourceDef.getReportSheets().get(0));
    rpt.setReportset(rptSet);
    // Click handling order for the report: links first, then go_down.
    String[] order = new String[2];
    order[0] = "link";
    order[1] = "go_down";
    rpt.setClickPriorityOrder(order);

    // Inserting through the action builder attaches the report to the set; setReportset above only
    // points the report at its set.
    InsertReportActionBuilder builder2 = new InsertReportActionBuilder(rptSet, rpt);
    builder2.build().doAction();

    return rptSet;
  }

  public static JetRptReport createJetRptReport(String reportName) {
    CreateReportActionBuilder builder0 = new CreateReportActionBuilder(reportName, null);
    List list0 = builder0.build().doAction();
    JetRptReport rpt = (JetRptReport)list0.get(0);

    rpt.setInstName(reportName);
    // A page panel with both page header and footer is created and added to the report before the
    // page controller is inserted.
    JetRptPagePanel panel = createJetRptPagePanel();
    AddPagePanelActionBuilder builder1 = new AddPagePanelActionBuilder(rpt, panel);
    builder1.build().doAction();

    // Object types 16 and 17 are created as the header and footer passed to the page controller.
    Object header = createOtherObject(16);
    Object footer = createOtherObject(17);

    JetRptReportBody body = rpt.getRptBody();
    // Passing the current child count as both positions inserts the controller after every
    // existing child of the body.
    int size = body.getChildren().size();
    InsertPageControllerActionBuilder builder2 = new InsertPageControllerActionBuilder(rpt, panel, body, header, footer, size, size);

    builder2.build().doAction();

    return rpt;
  }

  public static JetRptPagePanel createJetRptPagePanel() {
    boolean createPH = true; boolean createPF = true;
    CreatePagePanelActionBuilder builder0 = new CreatePagePanelActionBuilder(createPH, createPF);
    List list0 = builder0.build().doAction();
    JetRptPagePanel panel = (JetRptPagePanel)list0.get(0);
    return panel;
  }

  /**
   * Runs a create action for the given object type and returns the first object it produced.
   */
  public static Object createOtherObject(int otype)
  {
    CreateOtherObjectActionBuilder builder0 = new CreateOtherObjectActionBuilder(otype);
    List list0 = builder0.build().doAction();
    return list0.get(0);
  }

  /**
   * Collects drill-down settings for a clicked component: the detail target, the aggregated column
   * behind it and one FieldDef per detail field. A chart acts as its own data container; any other
   * component must be a database field.
   */
  public static DetailDef getDetailDef(ReportInfoImpl rptinfo, JetRptObject component, TargetDef targetDef)
    throws WRException
  {
    JNodeImpl.ResourceMap resourceMap = rptinfo.getResourceMap();
    String fieldName = component.getInstName();

    DetailDef detailDef = new DetailDef(fieldName);
    String chartType = null;
    String clickedPart = null;
    boolean relyAxisY2 = false;
    // Prefs carry chart click details: chart type, the clicked show value, and relyAxisY2 as text,
    // where a missing relyAxisY2 reads as false.
    KVMapDef prefs = targetDef.getPrefs();
    if (prefs != null) {
      chartType = (String)prefs.get("chartType");
      clickedPart = (String)prefs.get("showValue");
      String b = (String)prefs.get("relyAxisY2");
      relyAxisY2 = b != null ? Boolean.parseBoolean(b) : false;
    }
    detailDef.setPrefs(prefs);

    detailDef.setParameters(targetDef.getParameters());
    detailDef.setConditions(targetDef.getConditions());

    Collection names = null;
    // Default target when no setting below overrides it.
    int target = 4;
    String cusTarget = null;

    IDataContainer dc = null;
    if ((component instanceof JetRptChartPlatform)) {
      dc = (IDataContainer)component;
    } else {
      // A non-chart component must have an ancestor whose type is in DCs, since the bound data set
      // is read from that container next.
      dc = (IDataContainer)getMatchedParentComponent(component, DCs);
    }
    DataSet ds = dc.getBindedDataSet();
    if ((component instanceof JetRptChartPlatform)) {
      String dataSource = ds.getDataSourceName();
      String bname = ds.getBlName();
      // Without a chart type preference no fields or aggregation are set and the result keeps the
      // default target.
      if (chartType != null) {
        Atom disp = resourceMap.get(dataSource, bname, clickedPart);

        ChartDefinition chartDef = ((JetRptChartPlatform)component).getChartDefinition();
        // A chart marked as detail takes none of the drill-down settings.
        if (!chartDef.isDetail()) {
          // The go-to-detail info for the clicked show value gives field names and target; the
          // aggregation behind the clicked value comes from the resource map.
          ShowValuesGotoDetailInfo gtvinfo = chartDef.getShowValueGotoDetailInfo(chartType, clickedPart, relyAxisY2);
          names = gtvinfo.getFieldsName();
          target = gtvinfo.getTarget();
          cusTarget = gtvinfo.getCustomizedFrame();
          detailDef.setBlColumnName(disp.getInstName());
          detailDef.setBaseOn(disp.getAggBasedResouce());
          detailDef.setFunc(disp.getAggFunction());
        }
      }
    } else {
      JetRptDBField dbField = (JetRptDBField)component;
      // DetailFields holds a JSON string array of field names; blank means no detail fields, and
      // unparsable text is rethrown as WRException.
      String str = (String)dbField.getPropertyByName("DetailFields").getNormalObject();
      if ((str != null) && (str.trim().length() > 0)) {
        try {
          StringArray sarray = StringArray.parse(str);
          names = sarray.getStringList();
        } catch (JSONException e) {
          throw new WRException(196610, e);
        }
      }
      // Crosstab aggregate fields carry their own column, function and base field; plain fields
      // look their column up in the resource map and set base and function only when it is an
      // aggregation.
      if ((dbField instanceof JetRptCTAggField)) {
        JetRptCTAggInfo info = ((JetRptCTAggField)dbField).getAggInfo();
        detailDef.setBlColumnName(((JetRptCTAggField)dbField).blColumnName.get());
        String func = ((JetRptCTAggField)dbField).aggFunc.get();
        detailDef.setBaseOn(info.getBasedField());
        detailDef.setFunc(func);
      }
      else
      {
        String columnName = dbField.blColumnName.get();
        Atom disp = resourceMap.get(ds.getDataSourceName(), ds.getBlName(), columnName);

        if (disp.getResourceType() == ResourceTypes.AGGREGATION.intType()) {
          detailDef.setBaseOn(disp.getAggBasedResouce());
          detailDef.setFunc(disp.getAggFunction());
        }
        detailDef.setBlColumnName(columnName);
      }

      // The target frame settings are optional properties; absent ones keep the default 4 and a
      // null custom target.
      Propertiable prop = dbField.getPropertyByName("DetailFieldsTargetFrame");
      if (prop != null)
        target = ((Integer)prop.getObject()).intValue();
      prop = dbField.getPropertyByName("DetailFieldsCusTargetFrame");
      if (prop != null) {
        cusTarget = (String)prop.getObject();
      }
    }
    detailDef.setTarget(target);
    detailDef.setCustomizedTarget(cusTarget);

    // Without detail field names the definition is returned with just its target and column
    // settings.
    if ((names == null) || (names.isEmpty()) || 
      (detailDef == null))
    {
      return detailDef;
    }

    // Each name is resolved against the container's data source and business view, in the order
    // given.
    Iterator iter = names.iterator();
    while (iter.hasNext()) {
      String instName = (String)iter.next();
      Atom atom = resourceMap.get(ds.getDataSourceName(), ds.getBlName(), instName);

      FieldDef fieldDef = new FieldDef();
      fieldDef.setField(atom);
      detailDef.addFieldDef(fieldDef);
    }
    return detailDef;
  }

  /**
   * Returns the instance names of the fields' atoms in order; null or empty input gives an empty
   * array.
   */
  public static StringArray getFieldNames(Collection fieldDefs) {
    StringArray names = new StringArray();
    if ((fieldDefs == null) || (fieldDefs.size() == 0)) {
      return names;
    }
    Iterator iter = fieldDefs.iterator();
    while (iter.hasNext()) {
      FieldDef def = (FieldDef)iter.next();
      names.addString(def.getField().getInstName());
    }
    return names;
  }

  /**
   * Entry to the detail table path: finds the clicked component in the set by the field name in
   * the config, works out which column was clicked and hands everything to
   * createDetailTemplateSet.
   */
  public static JetRptReportSet createDetailReportSet(JetUUniverse catalog, JetRptReportSet rptSet, DetailDef defaultConfig, JNodeImpl.ResourceMap resourceMap)
    throws WRException
  {
    String fieldName = defaultConfig.getFieldInstName();
    JetRptObject parent = rptSet.nameToObject(fieldName);
    String columnName = null;
    // The container is found through DCs before the type checks; a chart resolves to itself
    // because ChartPlatform is in DCs.
    IDataContainer dc = (IDataContainer)getMatchedParentComponent(parent, DCs);

    if ((parent instanceof JetRptChartPlatform)) {
      // For a chart the clicked column is the showValue preference, so the config must carry
      // prefs.
      String prefsClickedPart = (String)defaultConfig.getPrefs().get("showValue");

      columnName = prefsClickedPart;
    } else if ((parent instanceof JetRptDBField))
    {
      JetRptDBField dbField = (JetRptDBField)parent;
      if ((dbField instanceof JetRptCTAggField)) {
        columnName = ((JetRptCTAggField)dbField).blColumnName.get();
      } else {
        columnName = dbField.blColumnName.get(); } 
    } else {
      // Only charts and database fields can start a detail table.
      WRException wre = new WRException(524301, "Unsupported component " + fieldName);

      throw wre;
    }

    DataSet ds = dc.getBindedDataSet();

    Atom disp = resourceMap.get(ds.getDataSourceName(), ds.getBlName(), columnName);

    // L is the column's instance name and R its display name, or the instance name when that is
    // blank; R goes into the title and L locates the detail fields.
    Pair fieldDisp = new Pair();
    fieldDisp.L = disp.getInstName();
    fieldDisp.R = disp.getDispName();
    if ((fieldDisp.R == null) || (fieldDisp.R.trim().length() == 0)) {
      fieldDisp.R = fieldDisp.L;
    }

    Collection fieldDefs = defaultConfig.getFieldDefs();
    Map conditions = defaultConfig.getConditions();

    JetRptObject dcObj = (JetRptObject)dc;
    // The container's CSS file is later applied to the new detail table.
    String cssName = ObjectLogicFactory.getViewLogic().getCSSFileName(dcObj);

    return createDetailTemplateSet(catalog, rptSet, dc, fieldDisp, fieldDefs, conditions, cssName);
  }

  private static JetRptReportSet createDetailTemplateSet(JetUUniverse catalog, JetRptReportSet reportSet, IDataContainer dc, Pair fieldAndDisplay, Collection fieldDefs, Map conditions, String cssName)
    throws WRException
  {
    // The template is the file DetailTable.wls in the service temp directory, loaded as the system
    // user.
    String path = new File(ServiceContext.getInstance().getTempDir(), "DetailTable.wls").getAbsolutePath();
    ResourceDef def = new ResourceDef(path, -1, true, new int[0]);

    JetRptReportSet rptSet = ResourceKit.getJetRptReportSet(new UserInfoImpl("JReport_System_User"), def, catalog).rptset;
    JetRptReport currReport = rptSet.getCurReport();
    currReport.getRptBody();
    // The new set gets a copy of the source container's data set with its extra mapping names
    // removed, so buildDetailTable can add the table's own.
    JetRptDataSet oldDataSet = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);

    JetRptDataSet dataSet = copyDataSet(oldDataSet);
    rptSet.addDataSet(dataSet);

    JetRptReport tpt = reportSet.getCurReport();
    // Page setup and style come from the source set's current report, so the detail page takes its
    // size, orientation and style.
    KVMapDef templateConfig = getReportTemplateName(tpt);
    PageDef pageDef = buildPageDef(tpt, templateConfig);

    changePageSize(catalog, currReport, pageDef);

    String detailTitle = buildDetailTitle(fieldAndDisplay.R, conditions);

    // The template must contain an object named Label; its Text property becomes the detail title.
    JetRptTextField label = (JetRptTextField)currReport.nameToObject("Label");
    Vector targets = new Vector();
    targets.add(label);
    Hashtable propertyChanged = new Hashtable();
    propertyChanged.put("Text", detailTitle);

    EditObjectsPropertiesActionBuilder builder = new EditObjectsPropertiesActionBuilder(catalog, currReport, targets, propertyChanged, new Hashtable());
    try
    {
      builder.build().doAction();
    } catch (Exception e) {
      WRException wre = new WRException(327682, e);
      throw wre;
    }

    // The style from the source's template config goes on the whole report before the table
    // exists; the table gets the container's CSS after insertion.
    applyDetailStyle(catalog, currReport, (String)templateConfig.get("style"));

    // Field collection is given the source report, not the template, because the clicked field's
    // qualified name is resolved in the source's scope.
    List fields = collectDetailFields(catalog, tpt, dataSet, fieldAndDisplay.L, fieldDefs);

    // With no fields the page keeps just the title and no table is built.
    if (fields.size() > 0) {
      JetRptNewTable table = buildDetailTable(catalog, currReport, dataSet, fields);
      // The table goes into the template cell named Tabular2@TCell1, which must exist.
      JetRptTabularCell cell = (JetRptTabularCell)currReport.nameToObject("Tabular2@TCell1");

      targets = new Vector();
      targets.add(table);
      InsertOtherObjectActionBuilder ioBuilder = new InsertOtherObjectActionBuilder(catalog, currReport, cell, targets, 0, 0, 0, false, false, false);
      try
      {
        ioBuilder.build().doAction();
      } catch (Exception e) {
        WRException wre = new WRException(327682, e);
        throw wre;
      }

      ApplyCSSStyleActionBuilder acBuilder = new ApplyCSSStyleActionBuilder(catalog, currReport, targets, cssName, false);

      try
      {
        acBuilder.build().doAction();
      } catch (JCSSException e) {
        WRException wre = new WRException(327685, e);
        throw wre;
      } catch (Exception e) {
        WRException wre = new WRException(327682, e);
        throw wre;
      }
    }

    // The new set takes the source set's file name.
    rptSet.setFullFileName(reportSet.getFullFileName());

    return rptSet;
  }

  /**
   * Holds the user per thread; setUser must run on the thread that later builds detail fields,
   * because collectDetailFields reads it to get display names of dynamic business view elements.
   */
  private static ThreadLocal CURRENT_USER = new ThreadLocal();

  public static void setUser(UserInfo userInfo) {
    CURRENT_USER.set(userInfo);
  }

  private static List collectDetailFields(JetUUniverse catalog, JetRptReport currReport, JetRptDataSet dataSet, String containerComponent, Collection fieldDefs)
    throws WRException
  {
    List result = new ArrayList();
    // When the caller already chose fields, each becomes a Pair of instance name, display name and
    // SQL type as text, with no catalog lookup.
    if ((fieldDefs != null) && (fieldDefs.size() > 0)) {
      Iterator iter = fieldDefs.iterator();
      while (iter.hasNext()) {
        FieldDef qfield = (FieldDef)iter.next();
        Atom f = qfield.getField();
        Pair pair = new Pair(f.getInstName(), f.getDispName());
        pair.A = Integer.toString(f.getSqlType());
        result.add(pair);
      }
      return result;
    }
    String dataSourceName = dataSet.getDataSourceName();
    // Otherwise the fields are the siblings of the clicked field: its node is found in the data
    // set's business scope, and its parent must be a category or the call fails with No detail
    // fields.
    Scope dataContainerScope = DataKit.buildBusinessScope(catalog, currReport, dataSourceName, dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType());

    BLNode qualifiedNode = dataContainerScope.getBLNodeByQualifiedDisplayName(containerComponent);

    BLContainer firstGroup = qualifiedNode.getBLParent();
    if (!(firstGroup instanceof CategoryInfo)) {
      WRException wre = new WRException(524301, "No detail fields");

      throw wre;
    }

    JetUDatabase database = catalog.getDatabase(dataSourceName);
    BLNode[] children = ((CategoryInfo)firstGroup).getBLChildren();
    NLSApplyParam nlsParam = NLSKit.getNLSApplyParam();
    Map rsNameMap = DataKit.getDyBVElementDisplayName((UserInfo)CURRENT_USER.get());
    // The NLS table is created only when metadata NLS is set up; otherwise display names are built
    // with a null map.
    INLSMap nlsMap = MetaNLSKit.isEmptyMetaDataNLS(nlsParam) ? null : nlsParam.createNLSTable(null);

    for (int i = 0; i < children.length; i++) {
      BLNode node = children[i];
      String mappingName = null;
      // Only on-the-fly formulas and data elements are considered; other node kinds are skipped.
      if ((node instanceof JetRptFlyFormula)) {
        mappingName = ((JetRptFlyFormula)node).getRefMappingName();
      } else {
        if (!(node instanceof DataElement))
          continue;
        mappingName = ((DataElement)node).getRefMappingName();
      }

      // Catalog formulas that are group-by or global are left out of the detail fields.
      JetUResourceEntity uEntity = database.getResourceByName(mappingName);
      if ((uEntity != null) && ((uEntity instanceof JetUFormula))) {
        boolean isAgg = ((JetUFormula)uEntity).isGroupBy();
        boolean isGlobal = ((JetUFormula)uEntity).getRptFormula().isGlobal();
        if ((isAgg) || (isGlobal)) {
          continue;
        }
      }
      int eletype = node.getElementType();
      // Element types 4 and 7 are kept, the same types getFieldResIntType maps to group and
      // detail.
      if ((eletype == 4) || (eletype == 7)) {
        Pair pair = new Pair();
        String qualifyName = node.getQualifyDisplayName();
        pair.L = qualifyName;
        String displayName = DataKit.getNodeDispalyName(node, dataSourceName, rsNameMap, nlsMap);

        // A blank display name falls back to the qualified name.
        if ((displayName == null) || (displayName.length() == 0)) {
          displayName = pair.L;
        }
        pair.R = displayName;
        // A temporary atom of unknown type is filled with the column metadata only to read its SQL
        // type.
        Atom atom = new JNodeImpl(ResourceTypes.UNKNOWN.intType());
        DataKit.buildColMeta(atom, database, node);
        pair.A = Integer.toString(atom.getSqlType());
        result.add(pair);
      }
    }
    return result;
  }

  /**
   * Builds a parameter form engine over several report files combined into one set.
   */
  public static ParameterFormEngineImpl createParameterEngine(String[] paths, WebReport webReport, EngineEnv envInfo, JDataService dataService)
    throws WRException
  {
    UserInfoImpl user = new UserInfoImpl(envInfo.getUserName());
    JetUUniverse catalog = webReport.getCatalog();
    CatalogKey catalogid = webReport.getCatalogID();
    String catalogPath = catalogid.getPath();

    List rptsets = new ArrayList();
    int count = paths.length;
    for (int i = 0; i < count; i++) {
      String path = paths[i];
      // A path without any slash is taken as a file name relative to the catalog's directory.
      if (paths[i].indexOf('/') == -1) {
        path = FileUtil.getFilePath(catalogPath) + path;
      }

      ResourceDef rdef = new ResourceDef(path, -1, false, new int[0]);
      JetRptReportSet rptset = ResourceKit.getJetRptReportSet(user, rdef, catalog).rptset;
      rptsets.add(rptset);
    }

    // All loaded sets are combined into one set with subreports, using the resource store of the
    // environment's user.
    JetRptReportSet defaultset = ReportTools.createReportsetWithSubs(catalog, rptsets, ResourceKit.getResourceStoreByUser(envInfo.getUserName()));

    List rptNamesList = new ArrayList();
    String[] names = defaultset.getAllReportsName();
    for (int i = 0; i < names.length; i++) {
      JetRptReport lreport = defaultset.getReport(names[i]);
      int s = lreport.getStatus();
      if (s == 0) {
        rptNamesList.add(names[i]);
      }
    }
    ResourceStore resStore = null;

    resStore = ResourceKit.getResourceStoreByUser(user.getUserID());
    ParameterInteractiveModeEnv envInfo1 = null;
    try {
      // Any failure while creating the form environment is wrapped with one error code.
      envInfo1 = ParameterFormEnvFactory.createParameterFormEnv(resStore, catalog, defaultset, envInfo, dataService, catalogid);
    }
    catch (Exception e)
    {
      WRException wre = new WRException(393217, e);
      throw wre;
    }

    return new ParameterFormEngineImpl(envInfo1, envInfo.getLocale(), envInfo.getTimeZone());
  }

  /**
   * Creates a new data set of the same runtime class, so that class needs a public no-argument
   * constructor; creation errors are wrapped with code 1.
   */
  private static JetRptDataSet copyDataSet(JetRptDataSet old) throws WRException {
    JetRptDataSet dataSet = null;
    try {
      Class cls = old.getClass();
      dataSet = (JetRptDataSet)cls.newInstance();
    } catch (Exception e) {
      WRException wre = new WRException(1, e);
      throw wre;
    }
    JetRptDataSet.copyProperties(dataSet, old);

    // The additional mapping names copied from the source are deleted, leaving the copy with none
    // until buildDetailTable adds the table's fields.
    Vector names = dataSet.getAdditionalNames();
    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      String name = (String)iter.next();
      dataSet.deleteAdditionalMappingName(name);
    }

    return dataSet;
  }

  /**
   * Title form: a space, translated Detail Table, a dash and the field name, then translated group
   * by and each condition as name (value), comma-separated. Field Sales with condition Region =
   * East gives ' Detail Table - Sales group by Region (East)'.
   */
  private static String buildDetailTitle(String fieldName, Map fieldConditions) {
    String title = " " + NLSKit.transText4RptLocale(0, "Detail Table") + 
      " - ";

    StringBuilder titleBuilder = new StringBuilder(title);
    titleBuilder.append(fieldName);

    String orders = null;
    String[] fieldOrders = null;
    // When jrd_order is present it lists the condition names in order; otherwise the map's keys
    // are used in the map's iteration order.
    if (fieldConditions.containsKey("jrd_order")) {
      JSONArray jsonOrders = (JSONArray)fieldConditions.get("jrd_order");

      StringArray ordersArray = StringArray.parse(jsonOrders);
      fieldOrders = ordersArray.getStringArray();
    } else {
      fieldOrders = (String[])fieldConditions.keySet().toArray(new String[fieldConditions.size()]);
    }

    if ((fieldOrders == null) || (fieldOrders.length == 0))
      return titleBuilder.toString();
    // A single blank name counts as no conditions.
    if ((fieldOrders.length == 1) && (fieldOrders[0].trim().length() == 0)) {
      return titleBuilder.toString();
    }
    titleBuilder.append(" " + 
      NLSKit.transText4RptLocale(0, "group by") + " ");
    for (int j = 0; j < fieldOrders.length; j++) {
      String tmpName = fieldOrders[j];

      orders = (String)fieldConditions.get(tmpName);
      titleBuilder.append(tmpName).append(" (").append(orders).append("), ");
    }

    // Removes the final comma and space left by the loop.
    return titleBuilder.substring(0, titleBuilder.length() - 2);
  }

  private static JetRptNewTable buildDetailTable(JetUUniverse catalog, JetRptReport currentReport, JetRptDataSet dataSet, List fields)
  {
    HeaderInfo header = new HeaderInfo(new Vector());

    FooterInfo footer = new FooterInfo(new Vector());

    Vector details = new Vector();
    Iterator iter = fields.iterator();
    while (iter.hasNext()) {
      Pair f = (Pair)iter.next();
      String fieldName = f.L;
      String dispName = f.R;

      // Each field's name is registered on the data set before its column reference is looked up
      // with it.
      dataSet.addAdditionalMappingName(fieldName);
      DisplayFieldInfo disp = new DisplayFieldInfo(fieldName, "", dispName, header);

      String columnRefName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(catalog, currentReport, dataSet, fieldName, true);

      JetUResourceEntity entity = catalog.getDatabase(dataSet.getDataSourceName()).getResourceByName(columnRefName);

      int sqlType = -1;
      try {
        // The SQL type was stored as text in Pair.A; text that doesn't parse leaves -1.
        sqlType = Integer.parseInt(f.A);
      } catch (Exception e) {
      }
      if (StringUtil.isNumber(sqlType)) {
        disp.setProperty("HorizontalAlignment", "Right");
      }
      // Types 2004 and -4 are shown with render type 3 instead of the default.
      if ((sqlType == 2004) || (sqlType == -4))
      {
        disp.setRenderType(3);
      }

      PropInfo propInfo = entity.getPropertyValue("Format");
      String format = "";
      if ((propInfo != null) && (propInfo.getValue() != null)) {
        format = propInfo.getValue().toString();
      }
      // A format set on the catalog column wins; a blank or missing one falls back to the default
      // pattern for the SQL type.
      if (format.trim().length() == 0) {
        format = StringUtil.getDefaultFormatPattern(sqlType);
      }
      disp.setProperty("Format", format);

      details.add(disp);
    }
    Vector tableInfoList = new Vector();
    // One detail row holds every field; header and footer infos start empty, and the table does
    // not inherit its data set.
    TableInfo info = new TableInfo(catalog, dataSet, null, tableInfoList);
    info.addHeaderInfo(header);
    info.addFooterInfo(footer);
    info.setInheritDataSet(false);
    tableInfoList.add(new DetailInfo(details, false, false, false));
    JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);

    // Static position lets the table flow inside the cell it is inserted into.
    table.nameToProperty("position").set("static");

    return table;
  }

  /**
   * Applies a CSS style by name to the report as a whole; style errors get their own error code.
   */
  private static void applyDetailStyle(JetUUniverse catalog, JetRptReport currentReport, String styleName)
    throws WRException
  {
    try {
      Vector targets = new Vector();
      targets.add(currentReport);
      ApplyCSSStyleActionBuilder builder = new ApplyCSSStyleActionBuilder(catalog, currentReport, targets, styleName, false);

      builder.build().doAction();
    } catch (JCSSException e) {
      WRException wre = new WRException(327685, e);
      throw wre;
    }
  }

  /**
   * Lists every visible component with properties that make it invisible and suppressed. Descent
   * stops below supported data containers, so a container is listed but its inner parts are not.
   */
  public static List getAllHiddenComponentProperties(JetRptReport report)
  {
    List result = new ArrayList();

    JetRptObject component = null;
    JetRptObject reportAsObject = report;
    TreeIterater iter = new TreeIterater(report, true, false);
    component = reportAsObject;
    while (component != null) {
      component = (JetRptObject)iter.next();
      // The iterator returns null once the walk is done.
      if (component == null)
        break;

      // Components already invisible are not listed.
      if (!((Boolean)component.nameToProperty("Invisible").getValue()).booleanValue()) {
        MultiCompPropsParamInfo info = new MultiCompPropsParamInfo();
        info.setCompName(component.getInstName());
        info.putProperty("Invisible", "true");
        info.putProperty("Suppressed", "true");
        result.add(info);
      }

      if (!isSupporttedDC(component))
        continue;
      iter.skipBranch();
    }

    return result;
  }

  /**
   * Sorts the report's page panels by pageUsage into three arrays in a list: index 0 for usage 0,
   * 1 for usage 1, 2 for usage 2. Panels with other usages are left out; an empty group gives an
   * empty array.
   */
  public static List getPagePanels(JetRptReport report)
  {
    List result = new ArrayList();

    Vector pageVector = ObjectLogicFactory.getPageLogic().getPagePanels(report);
    Vector all = new Vector();
    Vector header = new Vector();
    Vector footer = new Vector();
    for (int i = 0; i < pageVector.size(); i++) {
      JetRptPagePanel pp = (JetRptPagePanel)pageVector.get(i);
      int pageUsage = ((Integer)pp.pageUsage.getValue()).intValue();
      switch (pageUsage) {
      case 0:
        all.add(pp);
        break;
      case 1:
        header.add(pp);
        break;
      case 2:
        footer.add(pp);
      }

    }

    JetRptPagePanel[] allArray = new JetRptPagePanel[all.size()];
    all.toArray(allArray);
    result.add(allArray);
    JetRptPagePanel[] headerArray = new JetRptPagePanel[header.size()];
    header.toArray(headerArray);
    result.add(headerArray);
    JetRptPagePanel[] footerArray = new JetRptPagePanel[footer.size()];
    footer.toArray(footerArray);
    result.add(footerArray);

    return result;
  }

  public static KVMapDef getReportTemplateName(JetRptReport report) {
    // The template name holds JSON with style and media keys.
    String s = report.templateName.get();
    KVMapDef config = null;
    try {
      config = KVMapDef.parse(s == null ? "" : s); // no template name: the defaults, as for one that is no JSON
    } catch (JSONException e) {
      config = new KVMapDef();
      // Fallback config: style None and media type 1.
      config.put("style", "None");
      config.put("media", Integer.toString(1));
    }

    // A CSS file set on the report overrides the style; a trailing marker is cut off, so Blue<CSS>
    // becomes Blue.
    String s1 = ObjectLogicFactory.getViewLogic().getCSSFileName(report);
    if ((s1 != null) && (s1.trim().length() > 0)) {
      if (s1.endsWith("<CSS>")) {
        s1 = s1.substring(0, s1.indexOf("<CSS>"));
      }
      config.put("style", s1);
    }

    return config;
  }

  /**
   * Uses the first panel of the index-1 group from getPagePanels, so the report needs a panel with
   * pageUsage 1.
   */
  public static PageDef buildPageDef(JetRptReport report, KVMapDef templateConfig)
  {
    if (templateConfig == null) {
      templateConfig = getReportTemplateName(report);
    }

    List pages = getPagePanels(report);
    JetRptPagePanel[] allPages = (JetRptPagePanel[])pages.get(1);

    return buildPageDef(allPages[0], templateConfig);
  }

  public static PageDef buildPageDef(JetRptPagePanel panel, KVMapDef templateConfig)
  {
    // Media type defaults to 1 when the config has none; a non-numeric value throws
    // NumberFormatException.
    String sm = (String)templateConfig.get("media");
    int mediaType = 1;
    if (sm != null) {
      mediaType = Integer.parseInt(sm);
    }

    // Sizes are converted from report units to inches and rounded to two places, then the whole
    // definition is converted to the requested media type.
    PageDef result = new PageDef(1);
    result.setOrientation(panel.pageOrient.intValue());
    String n = PageTypes.getPrintPageType(panel.pageType.intValue()).strType();
    result.setTypeName(n);
    result.setHeight(PageTypes.round(Unit.convertUnitToInch(panel.height.getUnit()), 2));
    result.setWidth(PageTypes.round(Unit.convertUnitToInch(panel.width.getUnit()), 2));
    result.setMarginTop(PageTypes.round(Unit.convertUnitToInch(panel.topmargin.getUnit()), 2));
    result.setMarginRight(PageTypes.round(Unit.convertUnitToInch(panel.rightmargin.getUnit()), 2));
    result.setMarginBottom(PageTypes.round(Unit.convertUnitToInch(panel.bottommargin.getUnit()), 2));
    result.setMarginLeft(PageTypes.round(Unit.convertUnitToInch(panel.leftmargin.getUnit()), 2));

    result = result.convert(mediaType);
    return result;
  }

  public static PageInfo convertPageInfo(PageDef pdf)
  {
    // The orientation value is an index into the orientation names.
    String strorient = PageTypes.ORIENTNAMES()[pdf.getOrientation()];
    int mediaType = pdf.getMediaType();

    String cuspageName = "Custom size";

    PageInfo pageInfo = null;
    // Media type 1 keeps sizes in inches with the named page type; any other type holds pixels,
    // converted at the client resolution, and becomes a custom size.
    if (mediaType == 1) {
      String typeName = pdf.getTypeName();
      pageInfo = new PageInfo(typeName, strorient, Unit.convertInchToUnit(pdf.getWidth()), Unit.convertInchToUnit(pdf.getHeight()), Unit.convertInchToUnit(pdf.getMarginTop()), Unit.convertInchToUnit(pdf.getMarginBottom()), Unit.convertInchToUnit(pdf.getMarginLeft()), Unit.convertInchToUnit(pdf.getMarginRight()));
    }
    else
    {
      int resolution = Context.getClientResolution();
      pageInfo = new PageInfo(cuspageName, strorient, Unit.convertPixelToUnit((int)pdf.getWidth(), resolution), Unit.convertPixelToUnit((int)pdf.getHeight(), resolution), Unit.convertPixelToUnit((int)pdf.getMarginTop(), resolution), Unit.convertPixelToUnit((int)pdf.getMarginBottom(), resolution), Unit.convertPixelToUnit((int)pdf.getMarginLeft(), resolution), Unit.convertPixelToUnit((int)pdf.getMarginRight(), resolution));
    }

    return pageInfo;
  }

  /**
   * Applies a page definition to the report: sets the main panel's size and margins, sets each
   * group in it to the printable width, and stretches the tabulars to the new space.
   */
  public static void changePageSize(JetUUniverse catalog, JetRptReport currReport, PageDef pdf)
    throws WRException
  {
    XSize size = convertPageUnit(pdf);
    Hashtable propertyChanged = buildPageProperties(pdf, size);

    List pages = getPagePanels(currReport);
    // Same panel choice as buildPageDef: the first with pageUsage 1.
    JetRptPagePanel[] allPages = (JetRptPagePanel[])pages.get(1);
    JetRptPagePanel main = allPages[0];

    // Heights of the page header and footer, found among the panel's groups below and subtracted
    // from the body's available height.
    int header = 0; int footer = 0;

    Vector all = new Vector();
    all.add(main);

    EditObjectsPropertiesActionBuilder builder = new EditObjectsPropertiesActionBuilder(catalog, currReport, all, propertyChanged, new Hashtable());
    try
    {
      builder.build().doAction();
    } catch (Exception e) {
      WRException wre = new WRException(327682, e);
      throw wre;
    }

    Vector groups = main.getChildren();
    // Groups get the printable width: page width minus left and right margins.
    if ((groups != null) && (groups.size() > 0)) {
      propertyChanged = buildGroupProperties(pdf, size);

      builder = new EditObjectsPropertiesActionBuilder(catalog, currReport, groups, propertyChanged, new Hashtable());
      try
      {
        builder.build().doAction();
      } catch (Exception e) {
        WRException wre = new WRException(327682, e);
        throw wre;
      }

      Iterator iter = groups.iterator();
      while (iter.hasNext()) {
        JetObject group = (JetObject)iter.next();
        if ((group instanceof JetRptPageHeaderPanel)) {
          header = ((JetRptPageHeaderPanel)group).height.getUnit();
        }
        else if ((group instanceof JetRptPageFooterPanel)) {
          footer = ((JetRptPageFooterPanel)group).height.getUnit();
        }

        Vector children = group.getChildren();
        if ((children == null) || (children.size() == 0))
          continue;
        // Only a tabular that is a group's first child is resized, and only in width; the height
        // rate stays 1.
        JetObject child = (JetObject)children.get(0);
        if (!(child instanceof JetRptTabular))
          continue;
        int oldWidth = ((JetRptTabular)child).width.getUnit();

        // Example: page width 8500 units with 500 margins each side leaves 7500; a tabular 5000
        // wide gets rate 1.5.
        double rate = (double)(size.W - size.lM - size.rM) / oldWidth;

        double rate2 = 1.0D;

        ResizeTabulaBuilder rBuilder = new ResizeTabulaBuilder(currReport, child, 1, rate, rate2, false);
        try
        {
          rBuilder.build().doAction();
        } catch (Exception e) {
          WRException wre = new WRException(327682, e);
          throw wre;
        }
      }
    }

    // Tabulars directly in the report body are scaled both ways: width to the printable width,
    // height to page height minus top and bottom margins and the header and footer heights found
    // above.
    JetRptReportBody rptBody = currReport.getRptBody();
    Iterator iter = rptBody.getChildren().iterator();
    while (iter.hasNext()) {
      JetObject child = (JetObject)iter.next();
      if (!(child instanceof JetRptTabular))
        continue;
      JetRptTabular oriTabular = (JetRptTabular)child;

      int oldWidth = oriTabular.width.getUnit();
      int oldHeight = oriTabular.height.getUnit();

      double rate = (double)(size.W - size.lM - size.rM) / oldWidth;

      // Example: height 11000, margins 500 each, header and footer 1000 each leave 8000; a tabular
      // 4000 high gets rate 2.0. Header and footer stay 0 when the panel has no groups.
      double rate2 = (double)(size.H - size.tM - size.bM - header - footer) / oldHeight;

      ResizeTabulaBuilder rBuilder = new ResizeTabulaBuilder(currReport, oriTabular, 1, rate, rate2, false);
      try
      {
        rBuilder.build().doAction();
      } catch (Exception e) {
        WRException wre = new WRException(327682, e);
        throw wre;
      }
    }
  }

  /**
   * Property values for the page panel edit, all as text; the page type is the named type only for
   * media type 1.
   */
  private static Hashtable buildPageProperties(PageDef pdf, XSize size) {
    Hashtable result = new Hashtable();
    if (pdf.getMediaType() == 1) {
      result.put("PageType", pdf.getTypeName());
    } else {
      result.put("PageType", "Custom size");
    }
    result.put("Orientation", PageTypes.ORIENTNAMES()[pdf.getOrientation()]);
    result.put("Width", Integer.toString(size.W));
    result.put("Height", Integer.toString(size.H));
    result.put("TopMargin", Integer.toString(size.tM));
    result.put("RightMargin", Integer.toString(size.rM));
    result.put("BottomMargin", Integer.toString(size.bM));
    result.put("LeftMargin", Integer.toString(size.lM));
    return result;
  }

  private static Hashtable buildGroupProperties(PageDef pdf, XSize size) {
    Hashtable result = new Hashtable();
    result.put("Width", Integer.toString(size.W - size.lM - size.rM));
    return result;
  }

  /**
   * Converts a page definition to report units: media type 1 holds inches, any other type pixels
   * at the client resolution, truncated to whole pixels first.
   */
  public static XSize convertPageUnit(PageDef pdf) {
    XSize size = new XSize();
    double w = pdf.getWidth();
    double h = pdf.getHeight();
    if (pdf.getMediaType() == 1) {
      size.H = Unit.convertInchToUnit(h);
      size.W = Unit.convertInchToUnit(w);

      size.tM = Unit.convertInchToUnit(pdf.getMarginTop());
      size.rM = Unit.convertInchToUnit(pdf.getMarginRight());
      size.bM = Unit.convertInchToUnit(pdf.getMarginBottom());
      size.lM = Unit.convertInchToUnit(pdf.getMarginLeft());
    } else {
      int resolution = Context.getClientResolution();
      size.H = Unit.convertPixelToUnit((int)h, resolution);
      size.W = Unit.convertPixelToUnit((int)w, resolution);

      size.tM = Unit.convertPixelToUnit((int)pdf.getMarginTop(), resolution);
      size.rM = Unit.convertPixelToUnit((int)pdf.getMarginRight(), resolution);
      size.bM = Unit.convertPixelToUnit((int)pdf.getMarginBottom(), resolution);
      size.lM = Unit.convertPixelToUnit((int)pdf.getMarginLeft(), resolution);
    }

    return size;
  }

  /**
   * Points to report units via inches at 72 points per inch; 36 points is half an inch.
   */
  public static int Point2Unit(int point) {
    double inch = point / 72.0D;
    return Unit.convertInchToUnit(inch);
  }

  /**
   * For positive sizes this rounds half up: 10.3 points gives 10 and 10.6 gives 11, since the
   * larger of the truncated and the half-up value is taken.
   */
  public static int Unit2Point(int unit) {
    double inch = Unit.convertUnitToInch(unit);
    double point = 72.0D * inch;
    int p = (int)point;
    int r = (int)(point + 0.5D);
    return p < r ? r : p;
  }

  /**
   * True only when the named component exists in the report and has the named property.
   */
  public static boolean validateProperty(String property, String componentName, JetRptReport rpt)
  {
    JetRptObject comp = rpt.nameToObject(componentName);

    if (comp == null) {
      return false;
    }
    Set propertyNames = comp.getProperties().keySet();
    return propertyNames.contains(property);
  }

  public static JetRptReportSet cloneJetRptReportSet(JetRptReportSet rptSet) {
    // The naming system is rebuilt on the copy after duplication.
    JetRptReportSet clone = (JetRptReportSet)rptSet.deepDupWithName();
    clone.createNamingSystem();
    return clone;
  }

  public static boolean isDashboardDC(JetRptObject object)
  {
    return isSupporttedDC(object);
  }

  /**
   * A class check over seven component kinds, separate from the DCs type names: it includes
   * section and VCT objects, which DCs lacks, and excludes ReportBody, which DCs has.
   */
  public static boolean isSupporttedDC(Object object) {
    if (((object instanceof JetRptChartPlatform)) || ((object instanceof JetRptNewTable)) || ((object instanceof JetRptCTCrossTab)) || ((object instanceof JetRptSectionObject)) || ((object instanceof JetRptGMap)) || ((object instanceof JetRptGeoMap)) || ((object instanceof JetRptVCTObject)))
    {
      return true;
    }
    return false;
  }

  /**
   * Instance names of the supported data containers in the current report, in the order the
   * component logic finds them.
   */
  public static List getAllDCsInLC(WebReport webReport) {
    List result = new ArrayList();
    JetRptReport currentReport = webReport.getJetRptSet().getCurReport();

    List container = new ArrayList();

    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(currentReport, IDataContainer.class, container);

    for (Iterator iter = container.iterator(); iter.hasNext(); ) {
      IDataContainer dc = (IDataContainer)iter.next();
      if (isSupporttedDC((JetRptObject)dc)) {
        result.add(dc.getInstName());
      }
    }

    return result;
  }

  public static List getAllFCsInLC(WebReport webReport) {
    List result = new ArrayList();
    JetRptReport currentReport = webReport.getJetRptSet().getCurReport();

    List container = new ArrayList();

    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(currentReport, JetRptFilterControl.class, container);

    for (Iterator iter = container.iterator(); iter.hasNext(); ) {
      JetRptFilterControl fcs = (JetRptFilterControl)iter.next();
      result.add(fcs.getInstName());
    }
    return result;
  }

  /**
   * For each data container in the current sheet, resolves the business nodes used by its filter
   * controls in that container's scope, tagging each with the container's data source, query, view
   * and sheet.
   */
  public static List getExternalBLNodeInfos(LCEngineImpl lc)
  {
    List r = new ArrayList();

    WebReport webReport = lc.getWebReport();
    JetRptReport currentReport = webReport.getJetRptSet().getCurReport();
    String reportSheet = lc.getCurrentReportSheet();
    JetUUniverse catalog = webReport.getCatalog();
    Collection names = DataKit.getAllDataContainerNames(webReport.getRptSetDirectInfo(), reportSheet);

    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      String cName = (String)iter.next();

      List relyExpNames = lc.getFilterControlBLQualifyNames(cName);

      IDataContainer dc = (IDataContainer)currentReport.nameToObject(cName);
      Scope scope = DataKit.buildBusinessScope(catalog, dc);
      String dataSourceName = scope.getDataSourceName();
      String queryName = scope.getQueryName();
      String viewName = scope.getBusinessView().getName();

      for (Iterator iter1 = relyExpNames.iterator(); iter1.hasNext(); ) {
        String qualifyName = (String)iter1.next();
        BLNode rNode = DataKit.getBLNode(scope, qualifyName);
        ExternalBLNodeInfo info = new ExternalBLNodeInfo(dataSourceName, queryName, viewName, reportSheet, rNode);

        r.add(info);
      }
    }

    return r;
  }

  /**
   * All leaf nodes of a named business view; an unknown view gives an empty list.
   */
  public static List getExternalBLNodeInfos(JetUUniverse catalog, String dataSourceName, String queryName, String viewName, String reportSheet)
  {
    List r = new ArrayList();

    JetUDatabase database = catalog.getDatabase(dataSourceName);
    UnifiedBusinessView bview = database.getBusinessView(viewName);
    List rnodes = new ArrayList();
    if (bview != null) {
      BLNode[] views = bview.getBLChildren();
      collectLeafBLNodes(views, rnodes);
    }

    for (Iterator iter = rnodes.iterator(); iter.hasNext(); ) {
      BLNode rNode = (BLNode)iter.next();
      ExternalBLNodeInfo info = new ExternalBLNodeInfo(dataSourceName, queryName, viewName, reportSheet, rNode);

      r.add(info);
    }

    return r;
  }

  /**
   * Depth-first: type 3 nodes are categories and are descended into, types 4 and 5 are added,
   * other types are skipped.
   */
  private static void collectLeafBLNodes(BLNode[] nodes, List container)
  {
    for (int i = 0; i < nodes.length; i++) {
      BLNode node = nodes[i];
      int eType = node.getElementType();
      switch (eType) {
      case 3:
        BLNode[] children = ((CategoryInfo)node).getBLChildren();
        collectLeafBLNodes(children, container);
        break;
      case 4:
      case 5:
        container.add(node);
      }
    }
  }

  /**
   * Null when the descriptor is not referred to; otherwise the declared referrers followed by the
   * lower levels found through the query, either part possibly empty.
   */
  public static Vector getReferedBy(ParamDesc desc) {
    Vector result = null;
    if (desc.isReferedBy()) {
      result = new Vector();
      Vector refers = desc.getReferedBy();
      if (refers != null) {
        result.addAll(refers);
      }
      ParameterRuntime rt = desc.getParameterRuntime();
      Vector lower = rt == null ? null : rt.getLowerLevelsByQuery();

      if (lower != null) {
        result.addAll(lower);
      }
    }

    return result;
  }

  /**
   * Null when the descriptor refers to no others; otherwise its declared imports followed by
   * parameters used in its query.
   */
  public static Vector getImportParams(ParamDesc desc)
  {
    Vector refer = null;

    if (desc.isReferOther()) {
      refer = new Vector();
      Vector typeRefer = desc.getImportParams();
      if (typeRefer != null) {
        refer.addAll(typeRefer);
      }
      ParameterRuntime rt = desc.getParameterRuntime();
      Vector referByQuery = rt == null ? null : rt.getParamsUsedInQuery();

      if (referByQuery != null) {
        refer.addAll(referByQuery);
      }
    }
    return refer;
  }

  /**
   * Builds, for each show value of a chart, the list of its conditional fill settings as web
   * objects. The map key is the show value's index in the chart definition.
   */
  public static Map createChartConditionalControlObj(StructuredEngine engine, String chartName)
    throws WRException
  {
    Map result = new HashMap();

    JetRptReport report = engine.getWebReport().getJetRptSet().getCurReport();
    String reportName = report.getInstName();
    JetRptChartPlatform chart = (JetRptChartPlatform)report.nameToObject(chartName);

    List infos = chart.getChartDefinition().getShowValueInfoList();

    JetUUniverse catalog = engine.getWebReport().getCatalog();
    for (int i = 0; i < infos.size(); i++) {
      JetRptChartShowValueFunc func = chart.getShowValueFunction((ChartShowValueInfo)infos.get(i));

      if (func != null) {
        int eachChartFillType = 0;
        Vector funcList = func.getChildren();
        ConditionValueObjectImpl conval = null;
        // Value type 1 carries the average constant in the value's origin name, read below.
        int valueType = ((ChartShowValueInfo)infos.get(i)).getValueType();

        List seperateChartValueArray = new ArrayList();
        for (int ii = 0; ii < funcList.size(); ii++) {
          if ((funcList.get(ii) instanceof JetRptChartShValFillColorFunction)) {
            JetRptChartShValFillColorFunction fillChild = (JetRptChartShValFillColorFunction)funcList.get(ii);

            int fillType = fillChild.getFillColorType();

            JetRptChartShValConditionalCtrl ctrl = fillChild.getFillColorFunctionSetting();

            // Fill children with no conditional setting or fill type 0 add nothing.
            if ((ctrl == null) || (fillType == 0)) {
              continue;
            }
            String ctrlName = ctrl.getInstName();
            // 1: list, 2: range, 5: picture; expression conditions are rejected
            switch (fillType) {
            case 4:
              throw new RuntimeException("Couldn't support expression condition in the version.");
            case 2:
              conval = toRangeConditionValue(ctrl);
              break;
            case 1:
              conval = toListConditionValue(ctrl);
              break;
            case 5:
              // Picture fills are expanded through the engine's conditional control expander for
              // this report; a null result skips the child.
              conval = toPictureConditionValue(catalog, chart, ctrl, engine.getJetEngine().getConditionCtrlExpander(reportName));

              if (conval == null) {
                continue;
              }break;
            case 3:
            default:
              throw new RuntimeException("Unknown fill type " + fillType);
            }

            // Each setting records which show value it belongs to, its value type, fill type and
            // control name.
            conval.setShowValueIndex(i);
            conval.setValueType(valueType);
            conval.setFillType(fillType);
            conval.setInstance(ctrlName);

            int fillGraphType = fillChild.getGraphFillType();
            conval.setGraphType(fillGraphType);

            if (valueType == 1) {
              ChartShowValueInfo chartinfo = (ChartShowValueInfo)infos.get(i);
              // The origin name must hold a number here; it becomes the average constant.
              double avg = Double.parseDouble(chartinfo.getValueOrignName());

              conval.setAVGValueConstant(avg);
            }
            seperateChartValueArray.add(conval);
          }
          // Put after each child, so the index gets its list once the function has at least one
          // child, even if none passes.
          result.put(Integer.valueOf(i), seperateChartValueArray);
        }
      }
    }

    return result;
  }

  /**
   * Maps each failure kind from the expander to its own error code.
   */
  private static ConditionalControlObject expandConditionControl(IConditionControlExpander expander, String reportName, String ctrlName)
    throws WRException
  {
    try
    {
      return expander.expand(reportName, ctrlName);
    } catch (DSException e) {
      throw new WRException(458753, e);
    } catch (JRScheduleException e) {
      throw new WRException(327682, e);
    } catch (ConditionException e) {
      throw new WRException(327684, e);
    } catch (JRStopEngineException e) {
      throw new WRException(327691, e);
    } catch (SQLException e) {
      throw new WRException(458754, e);
    }
  }

  /**
   * Converts range items: each start and end is parsed as a float and stored as Min and Max
   * properties, so start 10 gives Min 10.0. The control must be a range items control; non-numeric
   * bounds throw NumberFormatException.
   */
  private static ConditionValueObjectImpl toRangeConditionValue(JetRptChartShValConditionalCtrl base)
  {
    ConditionValueObjectImpl ret = new ConditionValueObjectImpl();

    List baseLlist = base.getConditionalControlItems();

    boolean usePercentageX = ((JetRptChartShValRangeCtrlItems)base).isEnableBasedOnFunction();
    ret.setUsePercentage(usePercentageX);

    for (int i = 0; i < baseLlist.size(); i++) {
      JetRptChartShValRangeCtrlItem item = (JetRptChartShValRangeCtrlItem)baseLlist.get(i);

      ConditionValueItemImpl rangeitem = new ConditionValueItemImpl();

      float min = 0.0F;
      float max = 0.0F;
      min = Float.parseFloat(item.getStartValue());
      max = Float.parseFloat(item.getEndValue());

      ConditionValuePropertyImpl convalpro1 = new ConditionValuePropertyImpl();
      convalpro1.setPropertyName("Min");
      convalpro1.setUnitStringValue(Float.toString(min));

      ConditionValuePropertyImpl convalpro2 = new ConditionValuePropertyImpl();
      convalpro2.setPropertyName("Max");
      convalpro2.setUnitStringValue(Float.toString(max));

      List list = item.getControlledProperties();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        ControlledProperty cp = (ControlledProperty)iter.next();
        ConditionValueProperty convalpro = toConditionValueProperty(cp);
        rangeitem.addProperty(convalpro);
      }

      IExpression condition = item.getCondition();
      rangeitem.setCondition(condition);

      // Range items are evaluated without a query.
      rangeitem.setQuery(false);

      String instance = item.getInstName();
      rangeitem.setInstance(instance);

      rangeitem.setUsePercentage(usePercentageX);
      // Min and Max are added after the controlled properties.
      rangeitem.addProperty(convalpro1);
      rangeitem.addProperty(convalpro2);
      ret.addItem(rangeitem);
    }

    // The control's default properties are copied to the result's defaults.
    List list = base.getDefaultControlledProperties();
    if (list != null) {
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        ControlledProperty cp = (ControlledProperty)iter.next();
        ConditionValueProperty cpt = toConditionValueProperty(cp);
        ret.addDefaultProp(cpt);
      }
    }
    return ret;
  }

  private static ConditionValueObjectImpl toPictureConditionValue(JetUUniverse catalog, JetRptChartPlatform comp, JetRptChartShValConditionalCtrl base, IConditionControlExpander expander)
    throws WRException
  {
    ConditionValueObjectImpl ret = new ConditionValueObjectImpl();
    // The expanded control is used when the expander returns one; otherwise the chart's own
    // control is read.
    ConditionalControlObject ctrl = expandConditionControl(expander, comp.getInstName(), base.getInstName());

    if (ctrl == null) {
      ctrl = (ConditionalControlObject)base;
    }
    List items = ctrl.getConditionalControlItems();
    int i = 0;
    if (items != null) {
      for (Iterator iter = items.iterator(); iter.hasNext(); ) {
        ConditionalControlItem item = (ConditionalControlItem)iter.next();

        IExpression condition = item.getCondition();
        ConditionValueItemImpl convalitem = new ConditionValueItemImpl();
        convalitem.setCondition(condition);

        convalitem.setQuery(true);
        // Items are named item0, item1 and so on in list order, and marked as query conditions.
        String instance = "item" + i++;
        convalitem.setInstance(instance);
        ret.addItem(convalitem);

        boolean usePercentageItem = false;
        convalitem.setUsePercentage(usePercentageItem);

        List list = item.getControlledProperties();
        if (list != null) {
          for (Iterator iterx = list.iterator(); iterx.hasNext(); ) {
            ControlledProperty cp = (ControlledProperty)iterx.next();
            ConditionValueProperty cpt = toConditionValueProperty(cp);
            convalitem.addProperty(cpt);
          }
        }
        // Items with a condition also get a readable form of it, with variable names replaced by
        // display names.
        if (condition != null) {
          String s = toExpressionString(catalog, item.getCondition(), comp);

          convalitem.setExpressionStr(s);
        }
      }
    }

    List list = ctrl.getDefaultControlledProperties();
    if (list != null) {
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        ControlledProperty cp = (ControlledProperty)iter.next();
        ConditionValueProperty cpt = toConditionValueProperty(cp);
        ret.addDefaultProp(cpt);
      }
    }

    return ret;
  }

  /**
   * Like the range conversion but keeps each item's condition and name without bounds; the control
   * and its items must be the range types cast to here.
   */
  private static ConditionValueObjectImpl toListConditionValue(JetRptChartShValConditionalCtrl base)
  {
    ConditionValueObjectImpl ret = new ConditionValueObjectImpl();

    boolean usePercentage = ((JetRptChartShValRangeCtrlItems)base).isEnableBasedOnFunction();
    ret.setUsePercentage(usePercentage);

    List items = base.getConditionalControlItems();
    if (items != null) {
      for (Iterator iter = items.iterator(); iter.hasNext(); ) {
        ConditionalControlItem item = (ConditionalControlItem)iter.next();
        JetRptChartShValRangeCtrlItem rangeItem = (JetRptChartShValRangeCtrlItem)item;
        ConditionValueItemImpl convalitem = new ConditionValueItemImpl();

        IExpression condition = rangeItem.getCondition();
        convalitem.setCondition(condition);
        String instance = rangeItem.getInstName();
        convalitem.setInstance(instance);
        convalitem.setQuery(false);
        ret.addItem(convalitem);

        convalitem.setUsePercentage(usePercentage);

        List list = rangeItem.getControlledProperties();
        if (list != null) {
          for (Iterator iterx = list.iterator(); iterx.hasNext(); ) {
            ControlledProperty cp = (ControlledProperty)iterx.next();
            ConditionValueProperty cpt = toConditionValueProperty(cp);
            convalitem.addProperty(cpt);
          }
        }
      }
    }
    List list = base.getDefaultControlledProperties();
    if (list != null) {
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        ControlledProperty cp = (ControlledProperty)iter.next();
        ConditionValueProperty cpt = toConditionValueProperty(cp);
        ret.addDefaultProp(cpt);
      }
    }
    return ret;
  }

  private static ConditionValueProperty toConditionValueProperty(ControlledProperty base)
  {
    ConditionValuePropertyImpl cpt = new ConditionValuePropertyImpl();

    cpt.setChangeByObject(base.getChangeByObject());
    cpt.setChangeByOther(base.isChangeByOther());
    cpt.setChangeByType(base.getChangeByType());
    // The property name is stored as its integer code in text form.
    cpt.setPropertyName(Integer.toString(base.getPropertyName()));
    cpt.setUnitStringValue(base.getUnitStringValue());
    return cpt;
  }

  private static String toExpressionString(JetUUniverse catalog, IExpression exp, IDataContainer dc) throws WRException
  {
    try {
      IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();

      // Works on a clone, so the control's own expression keeps its variable names.
      IExpression newExp = ExpressionToolKit.cloneExpression(exp);
      Scope sc = DataKit.buildBusinessScope(catalog, dc);
      replaceVariableNames(newExp, sc, factory);
      if (newExp == null) {
        return null;
      }
      return ExpressionToolKit.unifyStringFormatOfExp(newExp, false);
    }
    catch (ConditionException e)
    {
      throw new WRException(327684, e);
    }
  }

  // Replaces variable operands with constants holding their display names
  private static void replaceVariableNames(IExpression exp, Scope scope, IExpressionFactory factory) throws WRException
  {
    // Logic groups are walked into; in a binary condition the left operand, which must be a
    // variable, becomes a constant with the node's display name, or the variable name when the
    // scope has no such node.
    if ((exp instanceof IMultiBooleanExpression)) {
      IExpression[] exps = ((IMultiBooleanExpression)exp).getExpressions();
      for (int i = 0; i < exps.length; i++)
        replaceVariableNames(exps[i], scope, factory);
    }
    else if ((exp instanceof ISingleLogicExpression)) {
      IExpression exps = ((ISingleLogicExpression)exp).getExpression();

      replaceVariableNames(exps, scope, factory);
    }
    else if ((exp instanceof IBinaryConditionExpression))
      try {
        IExpression expLeft = ((IBinaryConditionExpression)exp).getExpression1();

        String name = ((IVariableExpression)expLeft).getName();
        BLNode node = DataKit.getBLNode(scope, name);
        String showName = name;
        if (node != null)
          showName = node.getDisplayName();

        ((IBinaryConditionExpression)exp).setExpression1(factory.createConstant(showName));
      } catch (ConditionException e) {
        throw new WRException(327684, e);
      }
  }

  /**
   * Groups parameters across components: each parameter whose first owner appears in a group is
   * collected under it, and each group's parameters are merged into one. Merged parameters come
   * first, in order of first hit, then ungrouped ones in input order.
   */
  public static List makeGroupParameters(List parameters, List groups)
  {
    List l = new ArrayList();
    List nogroup = new ArrayList();
    List regroup = new ArrayList();

    List newlyGroup = new ArrayList();
    Map groupsToParams = new HashMap();

    for (Iterator iter = parameters.iterator(); iter.hasNext(); ) {
      ReportParameter rp = (ReportParameter)iter.next();
      boolean hasGroup = false;
      List tb = rp.getOwner();
      for (Iterator iterx = groups.iterator(); iterx.hasNext(); ) {
        GroupParameter group = (GroupParameter)iterx.next();
        // Only the first owner pair is checked; a parameter found in several groups joins each of
        // them.
        if (!group.contains((Pair)tb.get(0))) {
          continue;
        }
        hasGroup = true;
        List groupParams = (List)groupsToParams.get(group);
        if (groupParams == null) {
          groupParams = new ArrayList();
          groupsToParams.put(group, groupParams);
          newlyGroup.add(group);
        }
        groupParams.add(rp);
      }
      if (!hasGroup)
        nogroup.add(rp);
    }
    for (Iterator iter = newlyGroup.iterator(); iter.hasNext(); ) {
      GroupParameter group = (GroupParameter)iter.next();
      List params = (List)groupsToParams.get(group);
      ReportParameterImpl gparam = mergeReportParameters(params);
      List owner = group.getParams();
      // If merging yields nothing, the group's parameters stay as separate entries.
      if (gparam == null) {
        nogroup.addAll(params);
        continue;
      }
      // The merged parameter's owners are replaced by the group's own list.
      gparam.setOwner(owner);
      regroup.add(gparam);
    }

    l.addAll(regroup);
    l.addAll(nogroup);
    return l;
  }

  /**
   * Collects parameters of every component engine in key order, tagging each with an owner pair of
   * engine key and parameter name; keys without an engine are skipped.
   */
  public static List getAllLCParameters(LCSetEngineImpl lcSetEngine)
  {
    List result = new ArrayList();

    Map engines = lcSetEngine.getLCEngineMap();
    List names = lcSetEngine.getEngineKeys();

    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      String key = (String)iter.next();
      LCEngineImpl engine = (LCEngineImpl)engines.get(key);

      if (engine == null) {
        continue;
      }
      // The tag is added to the engine's own parameter objects, which must be ReportParameterImpl.
      Collection lcparams = engine.getParameters(null);
      for (Iterator paramiter = lcparams.iterator(); paramiter.hasNext(); ) {
        ReportParameter rpi = (ReportParameter)paramiter.next();

        ((ReportParameterImpl)rpi).addOwner(new Pair(key, rpi.getName()));
      }

      result.addAll(lcparams);
    }

    return result;
  }

  /**
   * Two engines' parameters are shared when catalog key, data source and name match as map keys.
   * The first is kept and gains an owner pair per occurrence: Region in lc1 and lc2 on one source
   * gives one parameter owned by (lc1, Region) and (lc2, Region).
   */
  public static List makeDefaultGroupParameters(LCSetEngineImpl lcSetEngine)
  {
    List result = new ArrayList();

    Map engines = lcSetEngine.getLCEngineMap();
    List names = lcSetEngine.getEngineKeys();

    Map allparams = new HashMap();
    int count = names.size();

    for (int i = 0; i < count; i++) {
      String key = (String)names.get(i);
      LCEngineImpl engine = (LCEngineImpl)engines.get(key);

      if (engine == null) {
        continue;
      }
      Collection lcparams = engine.getParameters(null);

      if (lcparams == null) {
        continue;
      }
      for (Iterator paramiter = lcparams.iterator(); paramiter.hasNext(); ) {
        ReportParameter rpi = (ReportParameter)paramiter.next();
        ParamSharedKey key2 = new ParamSharedKey(engine.getCatalogRKey(), rpi.getDataSource(), rpi.getName());

        ReportParameter rp = (ReportParameter)allparams.get(key2);
        if (rp == null) {
          rp = rpi;
          allparams.put(key2, rp);
          result.add(rp);
        }

        ((ReportParameterImpl)rp).addOwner(new Pair(key, rpi.getName()));
      }

    }

    return result;
  }

  /**
   * Orders descriptors with ParameterSortor by upper-cased name. Names differing only in case
   * share one map entry, so the later descriptor replaces the earlier one in the output.
   */
  public static Collection sortParamDescs(Collection paramDescs) {
    List rankParamDesc = new ArrayList();
    int paramcount = paramDescs.size();
    String[] paramNames = new String[paramcount];

    HashMap paraObjMapping = new HashMap();

    int dex = 0;
    for (Iterator iter = paramDescs.iterator(); iter.hasNext(); dex++) {
      ParamDesc desc = (ParamDesc)iter.next();

      String ename = desc.getName().toUpperCase();
      paramNames[dex] = ename;
      paraObjMapping.put(ename, desc);
    }

    ParameterSortor sortor = new ParameterSortor(paramNames, paraObjMapping);

    String[] sortedNames = sortor.sort();
    for (int i = 0; i < paramcount; i++) {
      String enam = sortedNames[i];
      ParamDesc desc = (ParamDesc)paraObjMapping.get(enam);
      rankParamDesc.add(desc);
    }

    return rankParamDesc;
  }

  /**
   * Merges a group's parameters into one built from the first, which must exist. Value-from-API is
   * set if any has it. Current values are kept only if every parameter's current values equal the
   * first's as sets.
   */
  public static ReportParameterImpl mergeReportParameters(List params) {
    ReportParameter first = (ReportParameter)params.get(0);

    ReportParameterImpl result = new ReportParameterImpl(first);

    boolean isSame = true;
    List currentStrValues = first.getCurrentValues();

    boolean isTypeIn = true;
    boolean isAllSelected = first.isAllSelected();
    for (Iterator iter = params.iterator(); iter.hasNext(); ) {
      ReportParameter rp = (ReportParameter)iter.next();
      // Type-in only if every parameter allows it.
      isTypeIn = (isTypeIn) && (rp.allowTypeIn());
    }

    boolean isValueFromAPI = false;
    for (Iterator iter = params.iterator(); iter.hasNext(); ) {
      ReportParameter rp = (ReportParameter)iter.next();
      isValueFromAPI = (isValueFromAPI) || (rp.isValueFromAPI());
    }

    result.setValueFromAPI(isValueFromAPI);
    if (isTypeIn) {
      // Type-in: available values are the union, keeping the first display text seen for each key,
      // in hash map order; all-selected if any is. Values [1,2,3] and [2,3,4] give 1, 2, 3 and 4.
      Map valueMap = new HashMap();
      for (Iterator iter = params.iterator(); iter.hasNext(); ) {
        ReportParameter rp = (ReportParameter)iter.next();
        List strValues = rp.getAvailableValues();
        List dValues = rp.getAvailableDispValues();

        // The first parameter is skipped in the comparison; after one mismatch no more are
        // compared.
        if ((rp != first) && (isSame))
        {
          List strValues2 = rp.getCurrentValues();
          isSame = compareStringList(currentStrValues, strValues2);
        }

        int count = strValues.size();
        for (int ii = 0; ii < count; ii++) {
          String strVal = (String)strValues.get(ii);
          String dVal = valueMap.get(strVal) == null ? (String)dValues.get(ii) : (String)valueMap.get(strVal);

          valueMap.put(strVal, dVal);
        }
        isAllSelected = (isAllSelected) || (rp.isAllSelected());
      }
      for (Iterator iter = valueMap.keySet().iterator(); iter.hasNext(); ) {
        String s = (String)iter.next();
        result.addAvailableValue(s);
        result.addAvailableDispValue((String)valueMap.get(s));
      }
      if (isSame)
        result.setCurrentValues(currentStrValues);
    }
    else
    {
      // Fixed lists: available values are the first parameter's keys, in its order, that every
      // other parameter also offers; all-selected only if all are. Values [1,2,3] and [2,3,4] give
      // [2,3].
      List strValues = first.getAvailableValues();
      List dValues = first.getAvailableDispValues();

      Map valueMap = new HashMap();
      List keyList = new ArrayList();
      int count = strValues.size();
      for (int i = 0; i < count; i++) {
        valueMap.put(strValues.get(i), dValues.get(i));
        keyList.add(strValues.get(i));
      }

      int count2 = params.size();
      for (int ii = 1; ii < count2; ii++) {
        ReportParameter rp = (ReportParameter)params.get(ii);
        if (isSame)
        {
          List strValues2 = rp.getCurrentValues();
          isSame = compareStringList(currentStrValues, strValues2);
        }
        Set rigthValue = new HashSet(rp.getAvailableValues());
        for (Iterator iter2 = strValues.iterator(); iter2.hasNext(); ) {
          String s = (String)iter2.next();
          if (!rigthValue.contains(s)) {
            valueMap.remove(s);
            keyList.remove(s);
          }
        }
        isAllSelected = (isAllSelected) && (rp.isAllSelected());
      }

      for (Iterator iter = keyList.iterator(); iter.hasNext(); ) {
        String s = (String)iter.next();
        result.addAvailableValue(s);
        result.addAvailableDispValue((String)valueMap.get(s));
      }
      if (isSame) {
        result.setCurrentValues(currentStrValues);
      }
    }
    // Ensures the result has non-null available lists.
    if (result.getAvailableValues() == null) {
      result.setAvailableValues(new ArrayList());
      result.setAvailableDispValues(new ArrayList());
    }

    result.setIsAllSelected(isAllSelected);
    return result;
  }

  /**
   * Compares as sets, ignoring order and duplicates, so [a, a, b] equals [b, a]. Two nulls or the
   * same list are equal; a single null is not.
   */
  public static boolean compareStringList(List one, List another) {
    if (one == another)
      return true;
    if ((one == null) && (another != null))
      return false;
    if ((another == null) && (one != null))
      return false;
    Set oneSet = new HashSet(one);
    Set anotherSet = new HashSet(another);
    // With equal set sizes, removing every element of the other leaves an empty set only when both
    // hold the same strings.
    if (oneSet.size() != anotherSet.size())
      return false;
    for (Iterator iter = anotherSet.iterator(); iter.hasNext(); ) {
      String s = (String)iter.next();
      oneSet.remove(s);
    }
    if (oneSet.size() == 0) {
      return true;
    }
    return false;
  }

  /**
   * Reads group rows from JSON: each entry's params list holds, per parameter, a vs array of
   * {lcid, vs} columns, and the row count is the first column's length. Columns a:[x,y] and
   * b:[p,q] give groups (a,x),(b,p) and (a,y),(b,q).
   */
  public static List array2ListGroupParams(JSONArray parameters)
  {
    List groups = new ArrayList();
    if (parameters == null) {
      return groups;
    }
    int count = parameters.length();
    for (int iter = 0; iter < count; iter++) {
      JSONObject groupParams = parameters.optJSONObject(iter);

      JSONArray params = groupParams.optJSONArray("params");
      int pCount = params.length();
      for (int paramIndex = 0; paramIndex < pCount; paramIndex++) {
        JSONObject param = params.optJSONObject(paramIndex);

        JSONArray vs = param.optJSONArray("vs");

        int rowCount = 0;
        // An empty vs array gives no rows.
        if (vs.length() > 0) {
          JSONArray innerVs = vs.optJSONObject(0).optJSONArray("vs");
          rowCount = innerVs.length();
        }
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
          GroupParameter gparam = new GroupParameter();
          groups.add(gparam);

          int vCount = vs.length();
          for (int vIndex = 0; vIndex < vCount; vIndex++) {
            JSONObject vsj = vs.optJSONObject(vIndex);
            String lcid = vsj.optString("lcid");
            // A column shorter than the first yields whatever optString returns for the missing
            // row.
            String val = vsj.optJSONArray("vs").optString(rowIndex);
            gparam.addParam(new Pair(lcid, val));
          }
        }
      }
    }
    return groups;
  }

  /**
   * Builds a filter control description: one entry per field, list or slider by filter type, and
   * the containers it applies to.
   */
  public static FilterControlInfo convertFilterControlDef(FilterControlDef fcd)
  {
    List fd = fcd.getFieldList();
    List entriesList = new ArrayList();
    for (Iterator iter = fd.iterator(); iter.hasNext(); ) {
      FieldDef fdef = (FieldDef)iter.next();
      Atom atom = fdef.getField();
      OSFEntryImpl entry = new OSFEntryImpl("", atom.getDataSourceName(), atom.getDataSourceType(), atom.getQueryName(), atom.getBusinessName(), atom.getInstName(), atom.getMappingName(), fcd.getFormat());

      entriesList.add(entry);
    }

    int type = fcd.getFilterType();
    FilterControlInfo result = null;
    // Type 0 is a list filter; any other type is a slider, continuous (slider type 0) for type 1
    // and discrete (1) otherwise.
    if (type == 0) {
      result = new FilterControlInfo(false, entriesList);
    } else {
      boolean continuous = type == 1;

      result = new FilterControlInfo(true, entriesList);
      int sliderType = 0;
      if (continuous) {
        sliderType = 0;
      } else {
        sliderType = 1;
      }
      result.setSliderType(sliderType);
    }

    // Targets are keyed by the same marker string convertFilterControlInfo reads back; with no
    // names and not applying to all, no targets are set.
    if (fcd.isApplyToAll())
      result.setApplyToAll("~@IDCURRENT@~");
    else {
      List applyToNames = fcd.getApplyInsts();
      List applyToInstNames = new ArrayList();
      if ((applyToNames != null) && (applyToNames.size() > 0)) {
        for (Iterator iter = applyToNames.iterator(); iter.hasNext(); ) {
          KVMapDef pair = (KVMapDef)iter.next();
          String iname = (String)pair.get("iname");
          applyToInstNames.add(iname);
        }
        result.setApplyToInstNames("~@IDCURRENT@~", applyToInstNames);
      }

    }

    result.setArtificialDataType(fcd.getParamType());
    result.setFormat(fcd.getFormat());
    return result;
  }

  /**
   * Filter entry built from one field's query details; the constructor registers a single field,
   * and the query getters return what the constructor or setters stored. Setters leave the
   * registered field as it was.
   */
  public static class OSFEntryImpl extends OSFEntryInfo
  {
    private String catalogName;
    private String dataSourceName;
    private int dataResourceType;
    private String queryName;
    private String blName;
    private String blColumnName;
    private String columnName;

    public OSFEntryImpl(String catalogName, String dataSourceName, int dataResourceType, String queryName, String blName, String blColumnName, String columnName, String mappingColumnName)
    {
      this.catalogName = catalogName;
      this.dataSourceName = dataSourceName;
      this.dataResourceType = dataResourceType;
      this.queryName = queryName;
      this.blName = blName;
      this.blColumnName = blColumnName;
      this.columnName = columnName;

      QueryInfoImpl info = new QueryInfoImpl(catalogName, dataSourceName, queryName, blName, dataResourceType);

      OSFFieldInfo fieldInfo = new OSFFieldInfo(info, blColumnName, mappingColumnName, columnName);

      super.addOSFField(fieldInfo);
    }

    public String getBLColumnName() {
      return this.blColumnName;
    }

    public String getBLName() {
      return this.blName;
    }

    public String getCatalogName() {
      return this.catalogName;
    }

    public String getColumnName() {
      return this.columnName;
    }

    public int getDataResourceType() {
      return this.dataResourceType;
    }

    public String getDataSourceName() {
      return this.dataSourceName;
    }

    public String getQueryName() {
      return this.queryName;
    }

    public String getRuntimeColumnName() {
      return null;
    }

    public void setCatalogName(String catalogName) {
      this.catalogName = catalogName;
    }

    public void setRuntimeColumnName(String runtimeName)
    {
    }

    public void setBLColumnName(String blColumnName) {
      this.blColumnName = blColumnName;
    }

    public void setBLName(String blName) {
      this.blName = blName;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public void setDataResourceType(int dataResourceType) {
      this.dataResourceType = dataResourceType;
    }

    public void setQueryName(String queryName) {
      this.queryName = queryName;
    }

    public void setDataSourceName(String dataSourceName) {
      this.dataSourceName = dataSourceName;
    }
  }

  /**
   * Reverse of convertFilterControlDef: lists targets by name with display name, skipping names
   * not found in the report, and takes one field per entry from its first field. Type is set to 1
   * and all values are allowed.
   */
  public static FilterControlDef convertFilterControlInfo(FilterControlInfo fci, JetRptReport currentReport)
  {
    FilterControlDef fcd = new FilterControlDef();

    List list = fci.getOSFEntryList();
    fcd.setAllValue(true);
    fcd.setApplyToAll(fci.isApplyToAll("~@IDCURRENT@~"));

    List applyToNames = fci.getApplyToInstNames("~@IDCURRENT@~");
    List applyInsts = new ArrayList();
    for (Iterator iter = applyToNames.iterator(); iter.hasNext(); ) {
      String appy = (String)iter.next();
      KVMapDef pair = new KVMapDef();

      IDataContainer dc = (IDataContainer)currentReport.nameToObject(appy);

      if (dc != null) {
        String dispName = ((JetRptObject)dc).getDisplayName();
        pair.put("iname", appy);
        pair.put("dname", dispName);
        applyInsts.add(pair);
      }
    }
    fcd.setApplyInsts(applyInsts);
    fcd.setCurrentVal(null);

    int type = 1;
    fcd.setType(type);
    List fdList = new ArrayList();
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      OnScreenFilter.OSFEntry entry = (OSFEntryInfo)iter.next();
      FieldDef fdef = new FieldDef();
      Atom f = new Atom();
      fdef.setField(f);
      OSFField onlyField = entry.getFieldAt(0);
      QueryInfo info = onlyField.getQueryInfo();
      f.setDataSourceName(info.getDatasourceName());
      f.setDataSourceType(info.getDataResoureType());
      f.setQueryName(info.getQueryName());
      f.setBusinessName(info.getBLName());
      f.setInstName(onlyField.getFieldName());

      fdList.add(fdef);
    }
    fcd.setFieldList(fdList);
    return fcd;
  }

  /**
   * Makes a library component from a report: the named report or the first one, and the named
   * container or the first found whose type is in DCs. Returns null when no container is found.
   */
  public static LCObject convertRptSetToLC(JetUUniverse catalog, JetRptReportSet rptSet, String rptName, String containerName)
  {
    if (rptName == null) {
      rptName = rptSet.getAllReportsName()[0];
    }
    JetRptReport rpt = rptSet.getReport(rptName);
    IDataContainer dc = null;
    if (containerName == null) {
      List containers = new ArrayList();
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, IDataContainer.class, containers);
      for (Iterator iter = containers.iterator(); iter.hasNext(); ) {
        JetRptObject dco = (JetRptObject)iter.next();
        String type = getComponentType(dco);
        if (!DCs.contains(type)) {
          iter.remove();
        }
      }

      dc = containers.size() > 0 ? (IDataContainer)containers.get(0) : null;
    } else {
      dc = (IDataContainer)rpt.nameToObject(containerName);
    }
    if (dc != null) {
      boolean isVCT = false;
      if ((dc instanceof JetRptVCTObject)) {
        isVCT = true;
      }

      LCObject lc = LCLogicFactory.getLCObjectLogic().createLCObject(catalog, rpt, dc, isVCT);

      JSONObject display = null;
      try {
        // The set's display name is read as JSON with title, author, email and desc, the form
        // convertLCToRptSet writes; otherwise the container's display name becomes the title.
        display = new JSONObject(getDisplayName(rptSet));
        lc.setTitle(display.optString("title"));
        lc.setAuthor(display.optString("author"));
        lc.setAuthorEMail(display.optString("email"));
        lc.setDescription(display.optString("desc"));
      } catch (JSONException e) {
        lc.setTitle(getDisplayName((JetRptObject)dc));
      }
      return lc;
    }

    return null;
  }

  /**
   * Converts a library component back into a set and stores its title, author, email and
   * description as JSON in the set's display name.
   */
  public static JetRptReportSet convertLCToRptSet(LCObject lc, String userName)
  {
    long start = System.currentTimeMillis();
    ResourceStore resStore = ResourceKit.getResourceStoreByUser(userName);
    JetRptReportSet rptset = LCLogicFactory.getLCObjectLogic().convertToJetRptReportSet(lc, resStore);

    JSONObject display = new JSONObject();
    display.put("author", lc.getAuthor());
    display.put("email", lc.getAuthorEMail());
    display.put("title", lc.getTitle());
    display.put("desc", lc.getDescription());

    rptset.setDisplayName(display.toString());

    long cost = System.currentTimeMillis() - start;
    Logger.logT("Convert LC to ReportSet cost " + cost);
    return rptset;
  }

  /**
   * Display name, or the instance name when that is blank.
   */
  public static String getDisplayName(JetRptObject dc) {
    String displayName = dc.getDisplayName();
    if ((displayName == null) || (displayName.length() == 0)) {
      displayName = dc.getInstName();
    }
    return displayName;
  }

  /**
   * Distinct data source names used by the set's data sets; empty when it has none.
   */
  public static Set getAllDataSourceNames(JetRptReportSet rptSet) {
    DataSet[] dataSets = rptSet.getAllDataSet();
    Map dataSources = new HashMap();

    if (dataSets != null) {
      for (int i = 0; i < dataSets.length; i++) {
        DataSet dataSet = dataSets[i];
        dataSources.put(dataSet.getDataSourceName(), dataSet);
      }
    }
    return dataSources.keySet();
  }

  /**
   * Clears group tree marks on each table's data in every component except URL frame ones; each
   * table is cleared through the first data info's query id, and tables without data info are
   * skipped.
   */
  public static void unMarkDataInfo(LCSetEngineImpl lcSetEngine)
    throws WRException
  {
    Map engineMap = lcSetEngine.getLCEngineMap();
    JDataService dataService = lcSetEngine.getDataService();

    for (Iterator iter = engineMap.keySet().iterator(); iter.hasNext(); ) {
      String key = (String)iter.next();
      LCEngineImpl engine = (LCEngineImpl)engineMap.get(key);
      if ((engine instanceof URLFrameLCEngineImpl)) {
        continue;
      }

      JetRptReport currentReport = engine.getWebReport().getJetRptSet().getCurReport();
      String currentSheet = engine.getCurrentReportSheet();
      List rptTabulars = new ArrayList();

      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(currentReport, JetRptNewTable.class, rptTabulars);

      for (Iterator iter2 = rptTabulars.iterator(); iter2.hasNext(); ) {
        JetRptNewTable table = (JetRptNewTable)iter2.next();
        String insName = table.getInstName();
        List dcdatas = null;
        try {
          dcdatas = engine.getJetEngine().getDataContainerDataInfo(currentSheet, insName);
        }
        catch (JRScheduleException e) {
          throw new WRException(327682, e);
        } catch (DSException e) {
          throw new WRException(458753, e);
        }
        if ((dcdatas == null) || (dcdatas.size() == 0)) {
          continue;
        }
        int datasetid = ((DataContainerDataInfo)dcdatas.get(0)).getDataQueryId();
        try
        {
          dataService.unmarkGroupTree(datasetid, true);
        } catch (DSException e) {
          throw new WRException(458753, e);
        } catch (JRStopEngineException e) {
          throw new WRException(327691, e);
        }
      }
    }
  }

  /**
   * Resolves a path relative to the report's directory; when no file exists there, the same
   * relative path under the catalog's directory is resolved through the owner's resources. The
   * result goes through FileUtil.getFilePath like both bases.
   */
  public static String getAbsolutePath(AbStructuredEngine engine, String relativePath)
  {
    ReportInfoImpl reportInfo = engine.getReportInfo();

    String catalogPath = reportInfo.getCatalogName();
    catalogPath = FileUtil.getFilePath(catalogPath);
    String reportPath = reportInfo.getReportsResourceDef().getRealPath();
    reportPath = FileUtil.getFilePath(reportPath);

    String absPath = reportPath + relativePath;
    File file = new File(absPath);
    String path = null;

    boolean fileExist = file.exists();

    if (fileExist) {
      path = absPath;
    } else {
      String localPath = catalogPath + relativePath;
      try
      {
        path = ResourceKit.getResourcePathInfo(reportInfo.getOwner(), localPath).getRealPath();
      } catch (RptServerException e) {
        throw new WRException(262153, e);
      }
    }
    path = FileUtil.getFilePath(path);
    return path;
  }

  /**
   * Converts one parameter value to the form used for matching: all-value markers, bracketed text,
   * null and blank pass through. Date, time and timestamp values are reparsed and formatted with
   * the given pattern or a default; failures are logged and the input returned unchanged.
   */
  public static String changeToInStr(String param, int sqlType, String pattern, Locale locale)
  {
    if (ParameterEngineImpl.isAllValue(param)) {
      return param;
    }
    if ((param != null) && (param.startsWith("[")) && (param.endsWith("]")))
    {
      return param;
    }

    String unpatsefPattern = "yyyy-MM-dd z";

    String timestampPattern = "yyyy-MM-dd HH:mm:ss.SSS";

    String timePattern = "h:mm:ss a";

    String result = param;

    if ((param == null) || (param.trim().length() == 0)) {
      return result;
    }
    SimpleDateFormat sdf = null;
    SimpleDateFormat oldsdf = null;
    switch (sqlType)
    {
    // Type -5: the unformatted text is read as a double and truncated, so 3.9 gives 3 and -3.9
    // gives -3; text that isn't a number is kept.
    case -5:
      String paramc = null;
      try {
        paramc = StringUtil.unformat(sqlType, param);
      } catch (ParseException pe) {
        Logger.logE(new WRException(589826, pe));
        paramc = param;
      } catch (Exception e) {
        Logger.logE(new WRException(589826, e));
        paramc = param;
      }
      try {
        double d = Double.parseDouble(paramc);
        long v = (long)d;
        result = Long.toString(v);
      } catch (Exception e) {
        result = paramc;
      }
      break;
    case 91:
      if ((pattern != null) && (pattern.trim().length() != 0)) {
        sdf = new SimpleDateFormat(pattern);
      } else {
        // The default date pattern ends in a zone field, with the symbols' zone strings cleared.
        sdf = new SimpleDateFormat(unpatsefPattern);

        DateFormatSymbols dfsdate = sdf.getDateFormatSymbols();
        dfsdate.setZoneStrings(new String[0][0]);
        sdf.setDateFormatSymbols(dfsdate);
      }
      // Input date text, unformatted for the locale, is read as yyyy-MM-dd.
      oldsdf = new SimpleDateFormat("yyyy-MM-dd");
      try
      {
        result = sdf.format(oldsdf.parse(StringUtil.unformat(sqlType, param, locale)));
      }
      catch (ParseException pe) {
        Logger.logE(new WRException(589826, pe));
        result = param;
      } catch (Exception e) {
        Logger.logE(new WRException(589826, e));
        result = param;
      }

      break;
    case 92:
      if ((pattern != null) && (pattern.trim().length() != 0)) {
        sdf = new SimpleDateFormat(pattern);
      } else {
        sdf = new SimpleDateFormat(timePattern);
      }
      try
      {
        String ustr = StringUtil.unformat(sqlType, param);
        // Input time text is read as 24-hour HH:mm:ss in the given locale.
        oldsdf = new SimpleDateFormat("HH:mm:ss", locale);
        result = sdf.format(oldsdf.parse(ustr));
      } catch (ParseException pe) {
        Logger.logE(new WRException(589826, pe));
        result = param;
      } catch (Exception e) {
        Logger.logE(new WRException(589826, e));
        result = param;
      }

      break;
    case 93:
      if ((pattern != null) && (pattern.trim().length() != 0)) {
        sdf = new SimpleDateFormat(pattern);
      } else {
        sdf = new SimpleDateFormat(timestampPattern);
      }
      // The input timestamp pattern uses the 24-hour "HH".
      oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      try
      {
        result = sdf.format(oldsdf.parse(StringUtil.unformat(sqlType, param)));
      }
      catch (ParseException pe) {
        Logger.logE(new WRException(589826, pe));
        result = param;
      } catch (Exception e) {
        Logger.logE(new WRException(589826, e));
        result = param;
      }

      break;
    default:
      result = param;
      break;
    }return result;
  }

  /**
   * Reformats each value in a parameter map with changeToInStr, using the parameter's type and
   * pattern found by case-insensitive name; every key must name a parameter. Strings stay strings,
   * String arrays are changed in place, JSON arrays become String arrays, other kinds are dropped.
   */
  public static KVMapDef changeParamStrMap(KVMapDef oldKVMapDef, Collection params, Locale locale)
  {
    KVMapDef mapDef = new KVMapDef();
    Iterator iter = params.iterator();
    Map paramMap = new HashMap();

    while (iter.hasNext()) {
      ParameterInfo info = (ParameterInfo)iter.next();
      paramMap.put(info.getName().toUpperCase(), info);
    }

    iter = oldKVMapDef.keySet().iterator();
    while (iter.hasNext()) {
      String name = (String)iter.next();
      ParameterInfo info = (ParameterInfo)paramMap.get(name.toUpperCase());

      int sqlType = info.getSqlType();
      String pattern = info.getFormatPattern();

      Object value = oldKVMapDef.get(name);
      if ((value instanceof String)) {
        mapDef.put(name, changeToInStr((String)value, sqlType, pattern, locale));

        continue;
      }if ((value instanceof String[])) {
        String[] oldValues = (String[])value;
        int strCount = oldValues.length;
        for (int i = 0; i < strCount; i++) {
          oldValues[i] = changeToInStr(oldValues[i], sqlType, pattern, locale);
        }
        mapDef.put(name, oldValues);
        continue;
      }if ((value instanceof JSONArray)) {
        JSONArray oldValuesJA = (JSONArray)value;

        String[] newValues = new String[oldValuesJA.length()];
        int strCount = oldValuesJA.length();
        for (int i = 0; i < strCount; i++) {
          newValues[i] = changeToInStr(oldValuesJA.optString(i), sqlType, pattern, locale);
        }
        mapDef.put(name, newValues);
      }
    }
    return mapDef;
  }

  /**
   * Describes a chart's show values as three strings each: kind, display name and name. Kind 1 is
   * a constant whose first real value replaces the name, 2 an average, 0 anything else.
   */
  public static IChartShowValueInfo getChartShowValueInfo(ChartValueDef valueDef)
  {
    List fields = valueDef.getValues();
    List shVals = new ArrayList();

    int len = fields.size();
    for (int i = 0; i < len; i++) {
      String[] sv = new String[3];
      FieldDef fieldDef = (FieldDef)fields.get(i);
      int resType = fieldDef.getField().getResourceType();
      sv[2] = fieldDef.getField().getInstName();
      if (resType == ResourceTypes.CONSTANT.intType()) {
        sv[0] = String.valueOf(1);
        sv[2] = String.valueOf(fieldDef.getField().getRealValue()[0]);
      } else if (resType == ResourceTypes.AVG.intType()) {
        sv[0] = String.valueOf(2);
      } else
        sv[0] = String.valueOf(0);
      sv[1] = fieldDef.getField().getDispName();
      shVals.add(sv);
    }

    int[] dim = valueDef.getDim();
    String chartType = valueDef.getChartType();
    boolean relyAxisY2 = valueDef.isRelyAxisY2();

    return new IChartShowValueInfoImpl(chartType, shVals, relyAxisY2, dim);
  }

  /**
   * Asks the engine whether the field is a running total, using its nearest container's bound data
   * set and that container's name as the only scope; a field with no container is not one.
   */
  public static boolean isRunningTotalField(JetRptDBField field, JetUUniverse catalog, JetRptReport report)
  {
    IDataContainer dc = (IDataContainer)getMatchedParentComponent(field, DCs);

    if (dc == null) {
      return false;
    }
    DataSet ds = dc.getBindedDataSet();

    String dataSourceName = ds.getDataSourceName();
    String queryName = ds.getQueryName();
    String blName = ds.getBlName();
    String catalogName = catalog.getName();

    boolean isPositionSensitive = true;
    int dataResourceType = ds.getDataResourceType();
    String columnName = field.blColumnName.get();
    QueryInfoImpl info = new QueryInfoImpl(catalogName, dataSourceName, queryName, blName, dataResourceType);

    List cNames = new ArrayList();
    cNames.add(dc.getInstName());

    return EngineTools.isRunningTotal(catalog, info, columnName, isPositionSensitive, report, cNames);
  }

  /**
   * Copies a resource's customized settings into a gadget's config. In-scope data source settings
   * go under jrd_datasources, the last one winning; each in-scope parameter input goes under its
   * name, as a JSON array when its text parses as one and as text otherwise.
   */
  public static void applyCustomizedParams(ResourceDef resourceDef, Gadget gadget)
  {
    List uds = resourceDef.getUds();
    if ((uds != null) && (uds.size() > 0)) {
      for (Iterator iter = uds.iterator(); iter.hasNext(); ) {
        CustomizedDSDef define = (CustomizedDSDef)iter.next();
        boolean isInScope = isGadgetInScope(define.getScope(), gadget);
        if (isInScope) {
          Object array = define.getUdsStr();
          gadget.getConfig().put("jrd_datasources", array);
        }
      }
    }

    List params = resourceDef.getParams();
    if ((params != null) && (params.size() > 0)) {
      for (Iterator iter = params.iterator(); iter.hasNext(); ) {
        CustomizedParamsDef define = (CustomizedParamsDef)iter.next();
        boolean isInScope = isGadgetInScope(define.getScope(), gadget);
        List paramsList = define.getInputs();
        if (isInScope) {
          for (Iterator iterator = paramsList.iterator(); iterator.hasNext(); ) {
            Pair pair = (Pair)iterator.next();

            String rightStr = pair.R;

            JSONArray array = null;
            try {
              array = new JSONArray(rightStr);
              gadget.getConfig().put(pair.L, array);
            } catch (JSONException e) {
              gadget.getConfig().put(pair.L, pair.R);
            }
          }
        }
      }
    }
  }

  /**
   * Only resource gadgets can be in scope: a null scope list admits each of them, otherwise the
   * list must hold the gadget's resource path or its id.
   */
  private static boolean isGadgetInScope(List scopeList, Gadget gadget) {
    boolean result = false;

    if (gadget.isResGadget()) {
      String path = gadget.getLCRes().getPath();
      String gId = gadget.getId();
      if ((scopeList == null) || (scopeList.contains(path)) || (scopeList.contains(gId)))
      {
        result = true;
      }
    }

    return result;
  }

  /**
   * For org charts only, copies each map picture field's PictureName resource into the catalog
   * folder; URL names and fields without attributes are left alone.
   */
  public static void copyOrgPictures2CatalogFolder(ServiceContext context, ResourceDef resourceDef, String catalogPath, ChartDef chartDef)
  {
    if (!chartDef.isOrgChart())
      return;
    List fd = chartDef.getFields();
    if (fd != null) {
      Iterator iter = fd.iterator();
      while (iter.hasNext()) {
        FieldDef fieldDef = (FieldDef)iter.next();
        Atom field = fieldDef.getField();
        if (field.getFieldType() == FieldTypes.MAPPICTURE.intType()) {
          Properties attributes = fieldDef.getAttributes();
          if (attributes != null) {
            String attrPictureName = attributes.getProperty("PictureName");
            boolean isURL = ResourceKit.isURL(attrPictureName);
            if ((attrPictureName != null) && (!isURL)) {
              ResourceKit.copyResource2CatalogFolder(context, resourceDef, catalogPath, attrPictureName);
            }
          }
        }
      }
    }
  }

  /**
   * Sets the time baseline on each descriptor; null does nothing, and every element must be a
   * ParamDesc.
   */
  public static void resetParams(Collection params, Locale locale, Timestamp ts)
    throws WRException
  {
    if (params == null) {
      return;
    }
    Iterator iter = params.iterator();

    while (iter.hasNext()) {
      ParamDesc desc = (ParamDesc)iter.next();
      desc.resetTimeBaseLine(ts);
    }
  }

  private static JetRptChartGroupRect findGroupRect(JetRptChartPlatform chart)
  {
    JetRptChartGroupRect gr = chart.getPaper().getGroupRectangle();
    return lastGroupRect(gr);
  }

  /**
   * Follows the next links to the last group rectangle of the chain, one recursive call per link.
   */
  private static JetRptChartGroupRect lastGroupRect(JetRptChartGroupRect current)
  {
    JetRptChartGroupRect next = current.getNextChartGroupRect();
    return next != null ? lastGroupRect(next) : current;
  }

  /**
   * Show value info for the chart's group-by field: chart type 19, axis type -1, value type 0,
   * named by the last group rectangle's groupBy.
   */
  private static ChartShowValueInfo createGroupShowValueInfo(JetRptChartPlatform chart) {
    JetRptChartGroupRect gr = findGroupRect(chart);
    if (gr != null) {
      ChartShowValueInfo groupSVInfo = new ChartShowValueInfo();
      groupSVInfo.setAxisType(-1);
      groupSVInfo.setChartType(19);
      groupSVInfo.setValueType(0);
      groupSVInfo.setValueOrignName(gr.groupBy.get());
      return groupSVInfo;
    }
    return null;
  }

  /**
   * Static text (type 1) is copied as is; other patterns add a ${display name} placeholder and a
   * dynamic atom, type 2 storing the column's mapping name and type 4 the business name. Text id=
   * then a field shown as Customer gives prefix id=${Customer}.
   */
  private static void fillLinkDef(JetLink link, LinkDef linkDef, ReportInfoImpl info, String dataSource, String tableName)
  {
    List patterns = link.getURLPatternList();
    if (patterns != null) {
      StringBuilder fullAddress = new StringBuilder();
      List patternDefs = new ArrayList();
      List dynamicResList = new ArrayList();
      for (Iterator iter = patterns.iterator(); iter.hasNext(); ) {
        URLPattern pattern = (URLPattern)iter.next();
        URLPatternDef patternDef = new URLPatternDef();

        if (pattern.getPatternType() == 1) {
          fullAddress.append(pattern.getPatternValue());
          patternDef.setType(0);
          patternDef.setValue(pattern.getPatternValue());
        }
        else {
          if (pattern.getPatternType() == 2)
          {
            patternDef.setRType(0);
            patternDef.setValue(info.getResourceMap().get(dataSource, tableName, pattern.getBLPatternValue()).getMappingName());
          }
          else if (pattern.getPatternType() == 4) {
            patternDef.setRType(1);
            patternDef.setValue(pattern.getBLPatternValue());
          }
          fullAddress.append("${").append(info.getResourceMap().get(dataSource, tableName, pattern.getBLPatternValue()).getDispName()).append("}");

          patternDef.setType(1);
          Atom atom = new Atom();
          atom.setInstName(pattern.getBLPatternValue());
          atom.setDispName(pattern.getPatternValue());
          dynamicResList.add(atom);
        }

        patternDefs.add(patternDef);
      }
      linkDef.setPrefix(fullAddress.toString());
      linkDef.setURLPatternDefs(patternDefs);
      linkDef.setDynamicResList(dynamicResList);
    }
  }

  /**
   * Translates realtime chart preferences into property edits for two targets: chart_definition
   * for record count, refresh interval and unique keys, and the chart's paper for scrolling
   * settings. Absent prefs set nothing.
   */
  public static Hashtable getRealtimeChartActionProperties(JetRptChartPlatform chart, String rptName, Map prefs)
  {
    Hashtable result = new Hashtable();

    MultiCompPropsParamInfo definitionHolder = new MultiCompPropsParamInfo();
    definitionHolder.setCompName("chart_definition");

    Object value = null;
    value = prefs.get("keepLastRecords");
    if (value != null) {
      definitionHolder.putProperty("display_value_number", String.valueOf(value));
    }
    value = prefs.get("refreshInterval");
    if (value != null) {
      definitionHolder.putProperty("refresh_interval", String.valueOf(value));
    }
    String[] uniqueKeyArray = null;
    value = prefs.get("uniqueKey");
    // uniqueKey may be a JSON array or a String array; any other type fails the cast.
    if ((value instanceof JSONArray)) {
      JSONArray uniqueKeyJsonArray = (JSONArray)value;
      uniqueKeyArray = new String[uniqueKeyJsonArray.length()];
      for (int i = 0; i < uniqueKeyArray.length; i++)
        uniqueKeyArray[i] = uniqueKeyJsonArray.optString(i);
    }
    else {
      uniqueKeyArray = (String[])prefs.get("uniqueKey");
    }
    if (uniqueKeyArray != null) {
      Vector uniqueKeyVector = new Vector();
      for (String uniqueKey : uniqueKeyArray) {
        uniqueKeyVector.add(uniqueKey);
      }
      definitionHolder.putProperty("unique_key", uniqueKeyVector);
    }

    MultiCompPropsParamInfo scrollHolder = new MultiCompPropsParamInfo();
    scrollHolder.setCompName(chart.getPaper().getInstName());

    value = prefs.get("scrollable");
    if (value != null) {
      scrollHolder.putProperty("AxisXScrollableChart", String.valueOf(value));
    }
    value = prefs.get("scrollableVisibleValues");
    if (value != null) {
      scrollHolder.putProperty("AxisXScrollableVisibleValue", String.valueOf(value));
    }
    value = prefs.get("scrollingAreaPercentage");
    if (value != null) {
      scrollHolder.putProperty("AxisXDisplayAreaPercentage", String.valueOf(value));
    }
    value = prefs.get("showChartInScrollingArea");
    if (value != null) {
      scrollHolder.putProperty("AxisXShowChartInScroll", String.valueOf(value));
    }

    // Result keys chart_infomation, comp_name and rpt_name hold the two holders, the chart's name
    // and the report name.
    MultiCompPropsParamInfo[] chartInfo = new MultiCompPropsParamInfo[2];
    chartInfo[0] = definitionHolder;
    chartInfo[1] = scrollHolder;

    result.put("chart_infomation", chartInfo);
    result.put("comp_name", chart.getInstName());
    result.put("rpt_name", rptName);
    return result;
  }

  /**
   * Finds realtime charts in the current report: the named one if it is a realtime chart, or every
   * realtime chart when the name is blank.
   */
  public static List findRealtimeChartObjects(StructuredEngine engine, String instName) {
    List result = new ArrayList();

    JetRptReport report = engine.getWebReport().getJetRptSet().getCurReport();
    if ((instName != null) && (instName.trim().length() != 0)) {
      JetObject object = report.nameToObject(instName);
      if ((object != null) && ((object instanceof JetRptChartPlatform))) {
        JetRptChartPlatform chart = (JetRptChartPlatform)object;
        if (chart.getChartDefinition().getIsRealTimeChart())
          result.add(chart);
      }
    }
    else {
      List charts = new ArrayList();

      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptChartPlatform.class, charts);

      for (Iterator iter = charts.iterator(); iter.hasNext(); ) {
        JetRptChartPlatform chart = (JetRptChartPlatform)iter.next();
        if (!chart.getChartDefinition().getIsRealTimeChart())
          continue;
        result.add(chart);
      }
    }

    return result;
  }

  /**
   * Query info of a named container's data set, or null when it has none.
   */
  public static QueryInfo getDCQueryInfo(String dcName, JetRptReportSet rptSet)
  {
    JetRptDataContainer dc = (JetRptDataContainer)rptSet.nameToObject(dcName);
    DataSet ds = dc.getDataSet();
    if (ds == null) {
      return null;
    }
    return ds.getQueryInfo();
  }

  public static boolean isMeasure(JetRptDBField field, JetUUniverse universe) {
    int rType = getFieldResIntType(field, universe);
    return rType == ResourceTypes.AGGREGATION.intType();
  }

  /**
   * Classifies a field's column as detail, group or aggregation from its node in the container's
   * business scope; a name not found gives UNKNOWN.
   */
  public static int getFieldResIntType(JetRptDBField field, JetUUniverse universe) {
    int ret = ResourceTypes.UNKNOWN.intType();
    String columnName = field.blColumnName.get();

    IDataContainer dc = (IDataContainer)getMatchedParentComponent(field, DCs);

    Scope scope = DataKit.buildBusinessScope(universe, dc);

    BLNode node = scope.getBLNodeByQualifiedDisplayName(columnName);

    if (node == null) {
      return ret;
    }
    if ((node instanceof JetRptFlyFormula)) {
      // On-the-fly formula roles: 1 detail, 3 aggregation, 4 group, others detail.
      int roleType = ((JetRptFlyFormula)node).getRoleType();
      switch (roleType) {
      case 1:
        ret = ResourceTypes.DETAIL.intType();
        break;
      case 3:
        ret = ResourceTypes.AGGREGATION.intType();
        break;
      case 4:
        ret = ResourceTypes.GROUP.intType();
        break;
      default:
        ret = ResourceTypes.DETAIL.intType();
      }
    }
    else if ((node instanceof JetRptFlyMeasure)) {
      ret = ResourceTypes.AGGREGATION.intType();
    } else {
      // Other nodes by element type: 4 group, 5 aggregation, all else detail.
      int eType = node.getElementType();
      switch (eType) {
      case 4:
        ret = ResourceTypes.GROUP.intType();
        break;
      case 5:
        ret = ResourceTypes.AGGREGATION.intType();
        break;
      case 7:
        ret = ResourceTypes.DETAIL.intType();
        break;
      default:
        ret = ResourceTypes.DETAIL.intType();
      }
    }
    return ret;
  }

  /**
   * Only value 4 is resolved: the user's studio.target preference, or the first known target when
   * unset, gives 2 for the first target and 0 for any other. Other values pass through.
   */
  public static int getTargetType(int selectedValueFrom, UserInfo user) {
    int result = selectedValueFrom;
    if (selectedValueFrom != 4) {
      return result;
    }
    KVMapDef typePrefs = PreferenceKit.getUserPreference(user, "webreport", null);

    String selectedStudioTarget = typePrefs == null ? null : (String)typePrefs.get("studio.target");

    if ((selectedStudioTarget == null) || (selectedStudioTarget.length() == 0))
      selectedStudioTarget = DHTMLAPIConst.STUDIO_TARGET_VALUES[0];
    if (DHTMLAPIConst.STUDIO_TARGET_VALUES[0].equals(selectedStudioTarget)) {
      result = 2;
    }
    else {
      result = 0;
    }
    return result;
  }

  public static String getUniqueAppId(String prefix) {
    return prefix + "-" + Tools.getUniqueID().toString();
  }

  /**
   * Case-insensitive: static 0, relative 1, absolute 2; null or anything else gives 0.
   */
  public static int getPositionIntType(String strPos) {
    if ("static".equalsIgnoreCase(strPos))
      return 0;
    if ("absolute".equalsIgnoreCase(strPos))
      return 2;
    if ("relative".equalsIgnoreCase(strPos)) {
      return 1;
    }
    return 0;
  }

  /**
   * Indexes the flow position names, so the value must be a valid index.
   */
  public static String getPositionStringType(int intPos) {
    return EnumerationConstant.FLOW_POSITION[intPos];
  }

  /**
   * For a container without a title, copies its position to the field info; when that is 2,
   * absolute per getPositionIntType, the field takes the container's x and y, and the parameters
   * get x and y with 1037 added to y.
   */
  public static void adjustTitlePosition(JetRptDataContainer dataContainer, DisplayFieldInfo dfi, Hashtable parameters) {
    Object title = dataContainer.getTitleObject();
    if (title == null) {
      int position = ((Integer)dataContainer.getPropertyByName("position").getNormalObject()).intValue();

      dfi.setProperty("position", getPositionStringType(position));
      if (position == 2) {
        int _x = dataContainer.x.getUnit();
        int _y = dataContainer.y.getUnit();
        dfi.setX(_x);
        dfi.setY(_y);
        parameters.put("x", String.valueOf(_x));
        parameters.put("y", String.valueOf(_y + 1037));
      }
    }
  }

  static
  {
    // The six type names a walk up from a field stops at.
    Set dcTypes = new HashSet();
    dcTypes.add("CTCrossTab");
    dcTypes.add("NewTable");
    dcTypes.add("ChartPlatform");
    dcTypes.add("GMap");
    dcTypes.add("GeoMap");
    dcTypes.add("ReportBody");
    DCs = Collections.unmodifiableSet(dcTypes);
  }

  /**
   * Page size and margins in report units as filled by convertPageUnit: height, width and top,
   * right, bottom and left margins.
   */
  public static class XSize
  {
    public int H;
    public int W;
    public int tM;
    public int rM;
    public int bM;
    public int lM;
  }
}
