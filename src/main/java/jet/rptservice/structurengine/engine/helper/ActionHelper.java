/*
 * Works out, for a user action on an open report set, which data sets and which components of each
 * report view must be acted on, and returns that as a StructureRptSetRst. The action can be
 * changed parameter values, a refresh of named data containers, a full refresh, a refresh by data
 * source and business view, or a change of link report values. Most public entries first build a
 * structural result from the engine's report view engines, report directory info and data set
 * centers, then pass it to mergeResults. mergeResults turns the data set and data container
 * entries into action results through ActionRst for each report view and merges them back into the
 * same object. The three-argument refresh skips that merge, and fillRefComponent is a separate
 * pass that adds on-screen filter controls applied to containers already in a result. Parameter
 * names are matched in upper case throughout.
 */
package jet.rptservice.structurengine.engine.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ControlObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ActionRst;
import jet.rptservice.design.KeyCompActRst;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureDataSetRst;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.Tools;
import jet.util.ScheduleTools;

/**
 * Keeps no state of its own: every lookup goes through the inherited rptSetEngine, so each call
 * reflects the report views and data sets the engine holds at that moment.
 */
public class ActionHelper
    extends AbstractHelper {

  /**
   * This class help process some call back service method.
   *
   * @param rptSetEngine SRptSetEngine
   */
  public ActionHelper(SRptSetEngine rptSetEngine) {
    super(rptSetEngine);
  }

  /**
   * Generating the initial action result with specific parameter name.
   *
   * @param paramNames String[]
   * @return StructureRptSetRst
   * @throws JRScheduleException
   */
  private StructureRptSetRst buildParameterRst(String[] paramNames) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "genInitiativeRptSetRstWithParamName..., paramNames: "
                  + Tools.toString(paramNames));
    }

    StructureRptSetRst result = null;

    // Upper-casing and de-duplicating here makes every later match case-insensitive, since mapping
    // names, parameter field names and data set parameter names are upper-cased before comparison;
    // for example ["p1", "P1"] becomes ["P1"], and null input becomes an empty list.
    ArrayList list = toUpperCaseList(paramNames);

    StructureRptRst[] rptRsts = getComponentRsts(list);
    StructureDataSetRst[] dataSetRsts = getDataSetRstsByParams(list);

    // && binds tighter than ||, so a result is built when either side has entries; the length
    // checks matter because getDataSetRstsByParams can return an empty array rather than null when
    // no data set matches.
    if (rptRsts != null && rptRsts.length > 0 ||
        dataSetRsts != null && dataSetRsts.length > 0) {
      result = new StructureRptSetRst(dataSetRsts, rptRsts);
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of genInitiativeRptSetRstWithParamName..., return: " +
                  result);
    }
    return result;
  }

  /**
   * Generating the initial action result with specific DC name.
   *
   * @param dcNames String[]
   * @return StructureRptSetRst
   * @throws JRScheduleException
   */
  private StructureRptSetRst genInitiativeRptSetRstWithDCName(String rptName,
                                               String viewName,
                                               String[] dcNames,
                                               int currentLevel) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "genInitiativeRptSetRstWithDCName..., rptName: " + rptName +
                  " viewName: " + viewName + " dcNames: " +
                  Tools.toString(dcNames));
    }

    // With no container names there is nothing to refresh, so null is returned and
    // refreshDataContainerData reports a blank action without calling mergeResults.
    if (dcNames == null || dcNames.length == 0) {
      return null;
    }

    // The names are passed as given, not upper-cased, so they must match the view's container
    // names exactly.
    StructureRptRst rptRst = getDataContainerRst(rptName, viewName,
        new ArrayList(Arrays.asList(dcNames)),
        currentLevel);
    StructureRptSetRst result = null;
    if (rptRst != null) {
      // The data set array is null, so only this one view's containers are refreshed and no data
      // set is re-run.
      result = new StructureRptSetRst(null, new StructureRptRst[] {rptRst});
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of genInitiativeRptSetRstWithDCName..., return: " +
                  result);
    }
    return result;
  }

  /**
   * Generating the initial action result for all data sets and the data
   * containers bound to a raw query data set.
   *
   * @return StructureRptSetRst
   */
  private StructureRptSetRst genInitiativeRptSetRst() throws JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ActionHelper.genInitiativeRptSetRst...");
    }

    StructureRptSetRst result = null;

    // Every data set in the report set is requested, but only containers bound to a raw query data
    // set are listed, so other containers are not named here.
    StructureRptRst[] filterControlRsts = getRawQueryContainerRsts();
    StructureDataSetRst[] dataSetRsts = getAllDataSets();

    if (filterControlRsts != null && filterControlRsts.length > 0 ||
        dataSetRsts != null && dataSetRsts.length > 0) {
      result = new StructureRptSetRst(dataSetRsts, filterControlRsts);
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.genInitiativeRptSetRst..., return: " +
                  result);
    }
    return result;
  }

  /**
   * Get target component result set
   * @param rptName String
   * @param viewName String
   * @return StructureCompRst[]
   */
  private StructureCompRst[] getLinkTargetRsts(String rptName,
                                               String viewName) {
    // Returns null when the view engine, its link info or its target names are missing;
    // changeLinkReportValues reads that null as "no link targets".
    SReportViewEngine viewEngine = rptSetEngine.getReportViewEngine(rptName,
        viewName);

    if (viewEngine == null) {
      Tools.logTrace(6, "viewEngine is null.");
      return null;
    }

    LinkInfo linkInfo = viewEngine.getReportViewCenter().getLinkInfo();
    if (linkInfo == null) {
      Tools.logTrace(6, "link info is null.");
      return null;
    }

    Vector targetNames = linkInfo.getTargetName();
    if (targetNames == null || targetNames.isEmpty()) {
      Tools.logTrace(6, "target component is not exist.");
      return null;
    }

    ArrayList list = new ArrayList();
    for (Iterator iter = targetNames.iterator(); iter.hasNext(); ) {
      String targetCompName = (String) iter.next();
      // Each link target gets operation 4, level 63 and flags true, true, false, the same values
      // getComponentRsts gives to containers mapped to a changed parameter.
      list.add(new StructureCompRst(targetCompName, null,
                                    4,
                                    63,
                                    true, true, false));
    }
    return (StructureCompRst[]) list.toArray(new StructureCompRst[0]);
  }

  /**
   * Generating the final action result.
   *
   * @param sRptSetRst StructureRptSetRst
   */
  private void mergeResults(StructureRptSetRst sRptSetRst) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ActionHelper.genFinalRptSetRst..., sRptSetRst: " +
                  sRptSetRst);
    }

    if (sRptSetRst == null) {
      Tools.logTrace(6,
                     "End of ActionHelper.genFinalRptSetRst, null rst, return directly.");
      return;
    }

    // Without view engines nothing is merged and the caller still returns the unmerged structure.
    SReportViewEngine[] viewEngines = rptSetEngine.getAllReportViewEngines();
    if (viewEngines == null) {
      Tools.logTrace(6,
                     "End of ActionHelper.genFinalRptSetRst, no report view engines, return directly.");
      return;
    }

    StructureDataSetRst[] dataSetRsts = sRptSetRst.getDataSetRsts();
    StructureRptRst[] rptRsts = sRptSetRst.getRptRsts();
    // Data set results are built once and shared by every view's ActionRst call.
    DataSetActionResult[] dataSetResults = getDataSetResults(dataSetRsts);
    ArrayList list = new ArrayList();
    // Keys are KeyReportView pairs of report and view name, so the lookup in the loop finds a
    // view's entry only when both names match; if two entries share a pair, the later one wins.
    Hashtable hash = indexByReportView(rptRsts);
    for (int i = 0; i < viewEngines.length; i++) {
      SReportViewCenter viewCenter = viewEngines[i].getReportViewCenter();
      String rptName = viewCenter.getRptName();
      String viewName = viewCenter.getViewName();
      StructureRptRst rptRst = (StructureRptRst) hash.get(new KeyReportView(
          rptName, viewName));

      // A view with no component entry still goes through ActionRst whenever any data set is
      // requested, with null container results.
      if (rptRst != null || dataSetRsts != null && dataSetRsts.length != 0) {
        DataContainerActionResult[] dcResults = null;
        if (rptRst != null) {
          // getDataContainerResults keeps only the entries marked as data containers, so parameter controls and
          // filter controls do not reach DataContainerActionResult.
          dcResults = getDataContainerResults(rptRst.getCompRsts());
        }

        ReportSetActionResult rptSetResult = new ActionRst(rptName,
            viewName,
            dcResults,
            dataSetResults,
            rptSetEngine.getInfoCenterProvider()).getReportSetActionResult();
        // Only the report action for this exact report and view is kept from the ActionRst result;
        // a null set result or a missing entry adds nothing for this view.
        ReportActionResult rptResult = rptSetResult == null ? null :
                                       rptSetResult.getReportActionResult(
            rptName, viewName);
        if (rptResult != null) {
          list.add(rptResult);
        }
      }
    }
    // An empty list becomes a null array rather than an empty one.
    ReportActionResult[] finalRptResults = list.isEmpty() ? null :
                                           (ReportActionResult[]) list.toArray(
        new ReportActionResult[0]);
    // The merge changes sRptSetRst in place, which is why the public callers return the same
    // object they passed in.
    sRptSetRst.merge(new ReportSetActionResult(dataSetResults, finalRptResults));

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.genFinalRptSetRst, result: " +
                  sRptSetRst);
    }
  }

  public StructureRptSetRst changeParameters(String[] paramNames) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ActionHelper.changeParameterValues..., paramNames: " +
                  Tools.toString(paramNames));
    }

    // Null here means no view component and no data set depends on any of the given parameters.
    StructureRptSetRst structureRst = buildParameterRst(paramNames);
    if (structureRst == null) {
      Tools.logTrace(6,
                     "End of ActionHelper.changeParameterValues, blank report set action, return null.");
      return null;
    }

    mergeResults(structureRst);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.changeParameterValues, return: " +
                  structureRst);
    }
    return structureRst;
  }

  public StructureRptSetRst refreshDataContainerData(String rptName,
      String viewName, String[] dcNames, int currentLevel) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "refreshDataContainerData..., dcNames: " +
                  Tools.toString(dcNames));
    }

    // currentLevel becomes the level of every container entry, unlike the other paths, which
    // always use 63.
    StructureRptSetRst structureRst = genInitiativeRptSetRstWithDCName(rptName, viewName,
        dcNames, currentLevel);
    if (structureRst == null) {
      Tools.logTrace(6,
                     "End of refreshDataContainerData, blank report set action, return null.");
      return null;
    }

    mergeResults(structureRst);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of refreshDataContainerData, return: " + structureRst);
    }
    return structureRst;
  }

  public StructureRptSetRst refresh() throws JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ActionHelper.refresh()...");
    }

    StructureRptSetRst structureRst = genInitiativeRptSetRst();
    if (structureRst == null) {
      Tools.logTrace(6,
                     "End of ActionHelper.refresh(), blank report set action, return null.");
      return null;
    }

    mergeResults(structureRst);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.refresh(), return: " + structureRst);
    }
    return structureRst;
  }

  public StructureRptSetRst refresh(String dataSourceName, String queryName,
                                    String blName) throws JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ActionHelper.refresh()..., dataSourceName: " + dataSourceName +
                  " queryName: " + queryName + " blName: " + blName);
    }

    // No mergeResults call follows, so this result holds only the structural entries. Both
    // collectors return null rather than empty arrays, so the null tests below are enough.
    StructureDataSetRst[] dataSetRsts = getDataSetsByBlName(dataSourceName,
        queryName,
        blName);
    StructureRptRst[] rptRsts = getContainerRstsByQuery(dataSourceName,
        queryName, blName);

    StructureRptSetRst structureRst = null;
    if (dataSetRsts != null || rptRsts != null) {
      structureRst = new StructureRptSetRst(dataSetRsts, rptRsts);
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.refresh(), return: " + structureRst);
    }
    return structureRst;
  }

  public StructureRptSetRst changeLinkReportValues(String rptName,
      String viewName, String[] paramNames) throws JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ActionHelper.changeLinkReportValues..., rptName: "
                  + rptName + " viewName: " + viewName + " paramNames: " +
                  Tools.toString(paramNames));
    }

    // With no link targets this is the same as changeParameters; otherwise the targets are added
    // to the source view's entry before the merge.
    StructureCompRst[] linkRsts = getLinkTargetRsts(rptName, viewName);

    StructureRptSetRst result = null;
    if (linkRsts == null) {
      result = changeParameters(paramNames);
    }
    else {
      result = buildParameterRst(paramNames);

      if (result != null) {
        StructureRptRst rptRst = result.getRptRst(rptName, viewName);
        if (rptRst == null) {
          // The parameters produced entries, but none for the source view, so a new entry holding
          // only the link targets is added.
          result.putRptRst(new StructureRptRst(rptName, viewName, linkRsts));
        }
        else {
          for (int i = 0; i < linkRsts.length; i++) {
            rptRst.putCompRst(linkRsts[i]);
          }
        }
      }
      else {
        // No component or data set depends on the parameters, yet link targets exist, so the
        // result holds just those targets for the source view.
        result = new StructureRptSetRst(null,
            new StructureRptRst[] {new StructureRptRst(rptName, viewName, linkRsts)});
      }
      mergeResults(result);
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ActionHelper.changeLinkReportValues, return: " +
                  result);
    }
    return result;
  }

  /**
   * List convert to list of upper case.
   *
   * @param strs String[]
   * @return ArrayList
   */
  private ArrayList toUpperCaseList(String[] strs) {
    // Keeps first-seen order; a null element would throw NullPointerException from toUpperCase.
    ArrayList list = new ArrayList();
    if (strs != null) {
      for (int i = 0; i < strs.length; i++) {
        String name = strs[i].toUpperCase();
        if (!list.contains(name)) {
          list.add(name);
        }
      }
    }
    return list;
  }

  /**
   * Index report rsts by report and view name.
   *
   * @param rptRsts StructureRptRst[]
   * @return Hashtable
   */
  private Hashtable indexByReportView(StructureRptRst[] rptRsts) {
    // Null or empty input gives an empty table, never null.
    Hashtable hash = new Hashtable();
    if (rptRsts != null && rptRsts.length > 0) {
      for (int i = 0; i < rptRsts.length; i++) {
        hash.put(new KeyReportView(rptRsts[i].getReportName(),
                                   rptRsts[i].
                                   getViewName()),
                 rptRsts[i]);
      }
    }
    return hash;
  }

  /**
   * Get which data containers and parameter controls need update for the
   * given parameter names.
   *
   * @param paramNames ArrayList
   * @return StructureRptRst[]
   */
  private StructureRptRst[] getComponentRsts(ArrayList paramNames) {
    SReportViewEngine[] viewEngines = rptSetEngine.getAllReportViewEngines();
    if (viewEngines == null) {
      return null;
    }

    ArrayList rptRstList = new ArrayList();

// For each view, collects the containers whose mappings name a changed parameter plus the
// parameter fields and reference parameter controls bound to one; a report whose directory info
// fails to parse is skipped and logged at trace level 5.
RPTVIEW_LOOP:
    for (int i = 0; i < viewEngines.length; i++) {
      SReportViewCenter viewCenter = viewEngines[i].getReportViewCenter();
      ReportDirectInfo rptDir = null;
      try {
        rptDir = rptSetEngine.getRptSetDirInfo().getReportDirectInfo(viewCenter.
            getRptName());
      }
      catch (JRTemplateParseException ex) {
        if (JRLog.isTrace(5)) {
          JRLog.trace(5, ex);
        }
        continue RPTVIEW_LOOP;
      }
      String[] dcNames = viewCenter.getAllDataContainerNames();

      List paramCtrls = getParamFieldsByNames(rptDir, paramNames);
      List refParamCtrls = getRefParamCtrlsByNames(rptDir, paramNames);

      // getParamFieldsByNames and getRefParamCtrlsByNames return null, not an empty list, when
      // nothing matches, so this test skips views with nothing to check.
      if (dcNames == null && paramCtrls == null && refParamCtrls == null) {
        continue RPTVIEW_LOOP;
      }
      ArrayList rstList = new ArrayList();
      if (dcNames != null) {
        for (int j = 0; j < dcNames.length; j++) {
          // A container is listed at most once: the break stops at the first mapping name found in
          // paramNames. For example, with paramNames [REGION] and mappings ["region", "year"], the
          // container is added on "region".
          String[] mappingNames = viewCenter.getMappingNames(dcNames[j],
              1);
          if (mappingNames == null || mappingNames.length == 0) {
            continue;
          }

          for (int k = 0; k < mappingNames.length; k++) {
            if (paramNames.contains(mappingNames[k].toUpperCase())) {
              rstList.add(new StructureCompRst(dcNames[j], null,
                                               4,
                                               63, true,
                                               true, false));
              break;
            }
          }
        }
      }

      if (paramCtrls != null) {
        for (Iterator iter = paramCtrls.iterator(); iter.hasNext(); ) {
          JetRptParameterField paramCtrl = (JetRptParameterField) iter.next();
          String name = paramCtrl.getInstName();
          // Parameter fields and reference parameter controls get operation 3, level 63 and all
          // flags false.
          rstList.add(new StructureCompRst(name, null,
                                           3, 63,
                                           false,
                                           false, false));
        }
      }

      if (refParamCtrls != null) {
        for (Iterator iter = refParamCtrls.iterator(); iter.hasNext(); ) {
          JetRptRefParameterField paramCtrl = (JetRptRefParameterField) iter.
              next();
          String name = paramCtrl.getInstName();
          rstList.add(new StructureCompRst(name, null,
                                           3, 63,
                                           false, false, false));
        }
      }

      if (rstList.isEmpty()) {
        continue RPTVIEW_LOOP;
      }

      String rptName = viewCenter.getRptName();
      String viewName = viewCenter.getViewName();
      StructureCompRst[] compRsts = (StructureCompRst[]) rstList.toArray(new
          StructureCompRst[0]);
      rptRstList.add(new StructureRptRst(rptName, viewName, compRsts));
    }
    // Null, not an empty array, when no view has matches, which buildParameterRst treats as "no
    // report entries".
    return rptRstList.isEmpty() ? null : (StructureRptRst[]) rptRstList.toArray(
        new StructureRptRst[0]);
  }

  /**
   * Get which of the given data containers exist in the report view.
   *
   * @param dcNameList ArrayList
   * @return StructureRptRst
   */
  private StructureRptRst getDataContainerRst(String rptName, String viewName,
                                              ArrayList dcNameList,
                                              int currentLevel) {
    SReportViewEngine viewEngine = rptSetEngine.getReportViewEngine(rptName,
        viewName);
    if (viewEngine == null) {
      return null;
    }

    SReportViewCenter viewCenter = viewEngine.getReportViewCenter();
    String[] dcNames = viewCenter.getAllDataContainerNames();
    if (dcNames == null || dcNames.length == 0) {
      return null;
    }
    // Works on a copy, so the caller's list is unchanged. retainAll keeps request order and
    // duplicates: a request [A, X, A] against containers [A, B] gives [A, A].
    ArrayList dcToRefresh = new ArrayList(dcNameList);
    dcToRefresh.retainAll(Arrays.asList(dcNames));

    if (dcToRefresh.isEmpty()) {
      return null;
    }

    ArrayList compRsts = new ArrayList();
    for (Iterator iter = dcToRefresh.iterator(); iter.hasNext(); ) {
      String name = (String) iter.next();
      compRsts.add(new StructureCompRst(name, null,
                                        4,
                                        currentLevel, true,
                                        true, false));
    }
    StructureCompRst[] strutCompRsts = (StructureCompRst[]) compRsts.toArray(new
        StructureCompRst[0]);
    return new StructureRptRst(rptName,
                               viewName, strutCompRsts);
  }

  /**
   * Get which data containers are bound to a raw query data set.
   *
   * @return StructureRptRst[]
   */
  private StructureRptRst[] getRawQueryContainerRsts() {
    SReportViewEngine[] viewEngines = rptSetEngine.getAllReportViewEngines();
    if (viewEngines == null) {
      return null;
    }

    JetRptReportSet reportSet = rptSetEngine.getReportSet();
    ArrayList rptRstList = new ArrayList();

RPTVIEW_LOOP:
    for (int i = 0; i < viewEngines.length; i++) {
      SReportViewCenter viewCenter = viewEngines[i].getReportViewCenter();
      // The directory info is fetched only to check that the report parses; the value is
      // discarded, and a failure skips the view.
      try {
        rptSetEngine.getRptSetDirInfo().getReportDirectInfo(viewCenter.
            getRptName());
      }
      catch (JRTemplateParseException ex) {
        if (JRLog.isTrace(5)) {
          JRLog.trace(5, ex);
        }
        continue RPTVIEW_LOOP;
      }
      String[] dcNames = viewCenter.getAllDataContainerNames();
      if (dcNames == null) {
        continue RPTVIEW_LOOP;
      }

      ArrayList rstList = new ArrayList();
      for (int j = 0; j < dcNames.length; j++) {
        IDataContainer dc = (IDataContainer) reportSet.nameToObject(dcNames[j]);
        // A container is listed only when ScheduleTools finds a raw query data set for it.
        if (ScheduleTools.getRawQueryDataSet(dc) == null) {
          continue;
        }
        rstList.add(new StructureCompRst(dcNames[j], null,
                                         4,
                                         63, true,
                                         true, false));
      }
      if (!rstList.isEmpty()) {
        String rptName = viewCenter.getRptName();
        String viewName = viewCenter.getViewName();
        StructureCompRst[] compRsts = (StructureCompRst[]) rstList.toArray(new
            StructureCompRst[0]);
        rptRstList.add(new StructureRptRst(rptName, viewName, compRsts));
      }
    }
    return rptRstList.isEmpty() ? null : (StructureRptRst[]) rptRstList.toArray(
        new StructureRptRst[0]);
  }

  /**
   * Get which data containers use the given data source, query and business view.
   *
   * @return StructureRptRst[]
   */
  private StructureRptRst[] getContainerRstsByQuery(String dataSourceName,
      String queryName, String blName) {
    SReportViewEngine[] viewEngines = rptSetEngine.getAllReportViewEngines();
    if (viewEngines == null) {
      return null;
    }

    ArrayList rptRstList = new ArrayList();

RPTVIEW_LOOP:
    for (int i = 0; i < viewEngines.length; i++) {
      // The view engine chooses the containers that use this data source, query and business view;
      // each name it returns becomes an entry with operation 4 and level 63.
      List dcList = viewEngines[i].getDCNames(dataSourceName, queryName,
                                              blName);
      if (dcList == null || dcList.isEmpty()) {
        continue RPTVIEW_LOOP;
      }

      ArrayList rstList = new ArrayList();
      for (Iterator iter = dcList.iterator(); iter.hasNext(); ) {
        String dcName = (String) iter.next();
        rstList.add(new StructureCompRst(dcName, null,
                                         4,
                                         63, true,
                                         true, false));
      }

      if (!rstList.isEmpty()) {
        SReportViewCenter viewCenter = viewEngines[i].getReportViewCenter();
        String rptName = viewCenter.getRptName();
        String viewName = viewCenter.getViewName();
        StructureCompRst[] compRsts = (StructureCompRst[]) rstList.toArray(new
            StructureCompRst[0]);
        rptRstList.add(new StructureRptRst(rptName, viewName, compRsts));
      }
    }
    return rptRstList.isEmpty() ? null : (StructureRptRst[]) rptRstList.toArray(
        new StructureRptRst[0]);
  }

  /**
   * Returns which data sets in the open report set use the given parameters.
   *
   * @param paramNames ArrayList
   * @return StructureDataSetRst[]
   * @throws JRScheduleException
   */
  private StructureDataSetRst[] getDataSetRstsByParams(ArrayList paramNames) throws
      JRScheduleException {
    String[] dataSetNames = rptSetEngine.getDataSetNames();
    // Returns null for no data sets or no changed parameters, but the final return gives an empty
    // array when data sets exist and none match.
    if (dataSetNames == null || dataSetNames.length == 0 ||
        paramNames == null || paramNames.isEmpty()) {
      return null;
    }

    ArrayList rstList = new ArrayList();

    for (int i = 0; i < dataSetNames.length; i++) {
      String dataSetName = dataSetNames[i];
      SDataSetCenter dataSetCenter = rptSetEngine.getDataSetCenter(
          dataSetNames[i]);
      String[] dsParamNames = dataSetCenter.getParamNamesUsedInDataSet();
      ArrayList dataSetParamNames = dsParamNames == null ?
                                    new ArrayList() :
                                    toUpperCaseList(dsParamNames);
      // The data set's own parameter names and its query's are joined in upper case; removeAll
      // before addAll keeps one copy of shared names. For example [A, B] with query [B, C] gives
      // [A, B, C].
      String[] queryParamNames = rptSetEngine.getRptSetFullInfo().
          getQueryParamNames(dataSetCenter.getDataSourceName(),
                             dataSetCenter.getQueryName());
      if (queryParamNames != null && queryParamNames.length > 0) {
        ArrayList queryParamNameList = toUpperCaseList(queryParamNames);
        dataSetParamNames.removeAll(queryParamNameList);
        dataSetParamNames.addAll(queryParamNameList);
      }

      // Intersecting with the changed names decides inclusion: [A, B, C] against [C, D] leaves
      // [C], so the data set is added with operation 4 and data level 3.
      dataSetParamNames.retainAll(paramNames);
      if (!dataSetParamNames.isEmpty()) {
        rstList.add(new StructureDataSetRst(dataSetNames[i],
                                            4,
                                            3));
      }
    }
    return (StructureDataSetRst[]) rstList.toArray(new
                                                   StructureDataSetRst[0]);
  }

  /**
   * Get all data sets.
   *
   * @return StructureDataSetRst[]
   */
  private StructureDataSetRst[] getAllDataSets() throws JRScheduleException {
    String[] dataSetNames = rptSetEngine.getDataSetNames();
    if (dataSetNames == null || dataSetNames.length == 0) {
      return null;
    }

    ArrayList list = new ArrayList();
    // Every data set gets the same operation 4 and data level 3, with no filtering.
    for (int i = 0; i < dataSetNames.length; i++) {
      list.add(new StructureDataSetRst(dataSetNames[i],
                                       4,
                                       3));
    }
    return (StructureDataSetRst[]) list.toArray(new
                                                StructureDataSetRst[0]);
  }

  /**
   * Returns which data sets use the given data source and business view.
   *
   * @return StructureDataSetRst[]
   * @throws JRScheduleException
   */
  private StructureDataSetRst[] getDataSetsByBlName(String dataSourceName,
      String queryName, String blName) throws JRScheduleException {
    String[] dataSetNames = rptSetEngine.getDataSetNames();
    if (dataSetNames == null || dataSetNames.length == 0) {
      return null;
    }

    ArrayList rstList = new ArrayList();

DATASET_LOOP:
    for (int i = 0; i < dataSetNames.length; i++) {
      SDataSetCenter dataSetCenter = rptSetEngine.getDataSetCenter(
          dataSetNames[i]);
      JetRptDataSet ds = dataSetCenter.getDataSet();

      // Only data sets whose data resource type is 2 are candidates.
      if (ds.getDataResourceType() != 2) {
        continue DATASET_LOOP;
      }

      String dsDataSourceName = ds.getDataSourceName();
      String dsBlName = ds.getBlName();
      // Matches on data source name and business view name only; queryName takes no part in this
      // match.
      if (!Tools.equals(dataSourceName, dsDataSourceName) ||
          !Tools.equals(blName, dsBlName)) {
        continue DATASET_LOOP;
      }
      rstList.add(new StructureDataSetRst(dataSetNames[i],
                                          4,
                                          3));
    }

    return rstList.isEmpty() ? null : (StructureDataSetRst[]) rstList.toArray(
        new StructureDataSetRst[0]);
  }

  private DataContainerActionResult[] getDataContainerResults(StructureCompRst[] rsts) {
    // Null input gives null, but input with no data container entries gives an empty array;
    // operation and level are copied unchanged.
    if (rsts == null) {
      return null;
    }

    ArrayList list = new ArrayList();
    for (int i = 0; i < rsts.length; i++) {
      if (rsts[i].isDataContainer()) {
        list.add(new DataContainerActionResult(rsts[i].getComponentName(),
            rsts[i].getOperation(),
            rsts[i].getLevel()));
      }
    }
    return (DataContainerActionResult[]) list.toArray(new
        DataContainerActionResult[0]);
  }

  private DataSetActionResult[] getDataSetResults(StructureDataSetRst[] rsts) {
    if (rsts == null) {
      return null;
    }

    ArrayList list = new ArrayList();
    for (int i = 0; i < rsts.length; i++) {
      // One result per structure entry, with name, operation and data level copied across.
      list.add(new DataSetActionResult(rsts[i].getDataSetName(),
                                       rsts[i].getOperation(),
                                       rsts[i].getDataLevel()));
    }
    return (DataSetActionResult[]) list.toArray(new
                                                DataSetActionResult[0]);
  }

  /**
   * List all given parameter field in current report directory, upper case parameter
   * name used.
   * @param rptDir ReportDirectInfo
   * @param paramNames ArrayList
   * @return List
   */
  private List getParamFieldsByNames(ReportDirectInfo rptDir, List paramNames) {
    if (paramNames == null || paramNames.isEmpty()) {
      return null;
    }

    List directParamCtrls = rptDir.getAllParameterFields();
    if (directParamCtrls == null || directParamCtrls.isEmpty()) {
      return null;
    }

    // Filters a copy so the directory's own list is not changed; walking backwards lets remove(i)
    // drop an element without shifting the indices still to be visited.
    List paramCtrls = new ArrayList(directParamCtrls);
    for (int i = paramCtrls.size(); i-- > 0; ) {
      JetRptParameterField paramFld = (JetRptParameterField) paramCtrls.get(i);
      // The field's sNParameter is upper-cased to match the upper-case names in paramNames.
      String sparam = paramFld.sNParameter.toUpperCase();
      if (!paramNames.contains(sparam)) {
        paramCtrls.remove(i);
      }
    }

    return paramCtrls.isEmpty() ? null : paramCtrls;
  }

  /**
   * List all object logic in current report directory, which controled by name
   * in given parameter list.
   *
   * @param rptDir ReportDirectInfo
   * @param paramNames ArrayList
   * @return List
   */
  private List getRefParamCtrlsByNames(ReportDirectInfo rptDir, List paramNames) {
    if (paramNames == null || paramNames.isEmpty()) {
      return null;
    }

    List directParamCtrls = rptDir.getAllParameterCtrls();
    if (directParamCtrls == null || directParamCtrls.isEmpty()) {
      return null;
    }

    List paramCtrls = new ArrayList(directParamCtrls);
    // Only the control logic's isParamCtrlFromCurrent decides whether a control belongs to the
    // current report; that test is applied before the name test.
    ControlObjectLogic objectLogic =
        ObjectLogicFactory.getControlObjectLogic();
    // Same backward walk as in getParamFieldsByNames. A control is kept only when
    // isParamCtrlFromCurrent accepts it and its parameter name is one of those changed.
    for (int i = paramCtrls.size(); i-- > 0; ) {
      JetRptRefParameterField paramFld =
          (JetRptRefParameterField) paramCtrls.get(i);
      String sparam = paramFld.param.get().toUpperCase();
      if (!objectLogic.isParamCtrlFromCurrent(paramFld) ||
          !paramNames.contains(sparam)) {
        paramCtrls.remove(i);
      }

    }
    return paramCtrls.isEmpty() ? null : paramCtrls;
  }

  /**
   * Adds the on-screen filter controls applied to refreshed data containers.
   *
   * @param sRptSetActionResult StructureRptSetRst
   */
  public void fillRefComponent(StructureRptSetRst sRptSetActionResult) {
    if (sRptSetActionResult == null) {
      return;
    }

    StructureRptRst[] rptRsts = sRptSetActionResult.getRptRsts();
    if (rptRsts == null || rptRsts.length == 0) {
      return;
    }

// For each report entry, finds the on-screen filter controls applied to any of its datable
// containers at level 63 and adds or rewrites an entry for each filter at level 63. Results come
// only from entries already present, so this must run on a result that already lists its
// containers.
RPT_LOOP:
    for (int i = 0; i < rptRsts.length; i++) {
      StructureCompRst[] compRsts = rptRsts[i].getCompRsts();
      if (compRsts == null || compRsts.length == 0) {
        continue RPT_LOOP;
      }

      ArrayList beginList = new ArrayList();
      // beginList holds each qualifying container name once, even when the same name appears under
      // several operations.
      for (int j = 0; j < compRsts.length; j++) {
        String name = compRsts[j].getComponentName();
        if (beginList.contains(name)) {
          continue;
        }

        if (compRsts[j].isDatableDataContainer() &&
            compRsts[j].getLevel() ==
            63) {
          beginList.add(name);
        }
      }

      if (beginList.isEmpty()) {
        continue RPT_LOOP;
      }

      String rptName = rptRsts[i].getReportName();
      List filterList = null;
      try {
        // A parse failure is logged and treated the same as a report with no filter controls.
        filterList = rptSetEngine.getRptSetDirInfo().getReportDirectInfo(rptName).
            getAllFilterControl();
      }
      catch (JRTemplateParseException ex) {
        if (JRLog.isTrace(5)) {
          JRLog.trace(5, ex);
        }
      }
      if (filterList == null || filterList.isEmpty()) {
        continue RPT_LOOP;
      }

      JetRptReport rpt = rptSetEngine.getReportEngine(rptName).getReport();
      OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
      for (Iterator iter = filterList.iterator(); iter.hasNext(); ) {
        JetRptFilterControl filterCtrl = (JetRptFilterControl) iter.next();
        // The filter logic returns the containers this filter is applied to; one shared with
        // beginList is enough to include the filter.
        List linkedList = osfLogic.getOnScreenFilterAppliedTo(rptSetEngine.
            getUniverse(),
            filterCtrl, rpt, true);

        if (linkedList == null || linkedList.isEmpty()) {
          continue;
        }

        boolean isRef = false;
        for (Iterator iter1 = linkedList.iterator(); iter1.hasNext(); ) {
          IDataContainer dc = (IDataContainer) iter1.next();
          if (beginList.contains(dc.getInstName())) {
            isRef = true;
            break;
          }
        }
        if (!isRef) {
          continue;
        }

        String filterCtrlName = filterCtrl.getInstName();
        // Looks for an existing entry for this filter under operations 4, 3, 1 and 2, in that
        // order; the first one found is used.
        KeyCompActRst[] keyRsts = new KeyCompActRst[] {
            new KeyCompActRst(filterCtrlName, 4),
            new KeyCompActRst(filterCtrlName, 3),
            new KeyCompActRst(filterCtrlName,
                              1),
            new KeyCompActRst(filterCtrlName, 2)};

        StructureCompRst origRst = null;
        for (int j = 0; j < keyRsts.length; j++) {
          origRst = rptRsts[i].getCompRst(keyRsts[j]);
          if (origRst != null) {
            break;
          }
        }
        StructureCompRst newRst = null;
        // With no existing entry, the filter is added with operation 4, level 63 and all flags
        // false.
        if (origRst == null) {
          newRst = new StructureCompRst(filterCtrl.getInstName(), null,
                                        4,
                                        63,
                                        false, false, false);
        }
        else {
          // An existing entry keeps its parent name, operation and flags (copied as
          // isDataContainer, isDatableDataContainer, isBody), but its level is forced to 63.
          newRst = new StructureCompRst(filterCtrl.getInstName(),
                                        origRst.getParentComponentName(),
                                        origRst.getOperation(),
                                        63,
                                        origRst.isDataContainer(),
                                        origRst.isDatableDataContainer(),
                                        origRst.isBody());
        }
        rptRsts[i].putCompRst(newRst);
      }
    }
  }
}
