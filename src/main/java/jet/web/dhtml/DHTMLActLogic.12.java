package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.nls.NLSApplyParam;
import jet.webreport.service.FlyResourceScopeImpl;

    public class DHTMLActLogic
    {

        /**
         * This validates a formula's name and expression without saving anything. success is
         * "true" only when both checks pass. All three flags are returned as the strings "true" or
         * "false".
         */
        private Hashtable getColDescForType(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            scope.setResourceType(2);
            boolean nameValid = false;
            boolean syntaxValid = false;
            try
            {
                // An unchanged name is accepted without a lookup. Any Throwable here, including
                // one from a null oriQName, leaves nameValid false.
                nameValid = oriQName.equals(displayName) || BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName);
            }
            catch(Throwable e)
            {
            }
            try
            {
                // The name check above has already run, so it still compares against the empty
                // string. Only the syntax check sees null.
                if(oriQName != null && oriQName.equals(""))
                    oriQName = null;
                // Only JRScheduleException is absorbed here and leaves syntaxValid false. Other
                // exceptions leave the method.
                syntaxValid = BORDERSTYLE_STR_NAMES.checkFlyFormulaSyntax(rptSetId, scope, expression, oriQName);
            }
            catch(JRScheduleException e)
            {
            }
            // useType is only parsed here, its value takes no part in the check
            try
            {
                if(useType != null && useType.trim().length() != 0)
                    Integer.parseInt(useType);
            }
            catch(Throwable e)
            {
            }
            boolean success = nameValid && syntaxValid;
            Hashtable result = new Hashtable();
            result.put("success", String.valueOf(success));
            result.put("name", String.valueOf(nameValid));
            result.put("correct", String.valueOf(syntaxValid));
            result.put("displayName", displayName);
            result.put("targeturi", "actionjsp/save_formula.jsp");
            return result;
        }

        /**
         * This adds a new formula in the type-2 scope of the report and business logic named in
         * the request. A taken name gets a numeric suffix rather than failing. Any failure is
         * logged and rethrown as JDException.
         */
        private Hashtable getColName(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            // The type defaults to 1 for a missing or blank useType. A non-numeric value throws
            // NumberFormatException before anything is added, because this parse is outside the
            // try.
            int type = 1;
            if(useType != null && useType.trim().length() != 0)
                type = Integer.parseInt(useType);
            try
            {
                FlyFormulaInfo formulaInfo;
                if(!BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName))
                {
                    // name is taken: use the first free numeric suffix
                    int suffix;
                    // The loop runs until the check accepts a name and has no upper bound. For
                    // example, if "Sales" and "Sales_1" are both taken, the formula is saved as
                    // "Sales_2".
                    for(suffix = 1; !BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName + "_" + suffix); suffix++);
                    formulaInfo = new FlyFormulaInfo(displayName + "_" + suffix, expression, type);
                } else
                {
                    formulaInfo = new FlyFormulaInfo(displayName, expression, type);
                }
                BORDERSTYLE_STR_NAMES.addFlyFormula(rptSetId, scope, formulaInfo);
            }
            catch(Throwable e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            // Each panel id is enclosed in bars.
            result.put("refreshDIVs", "|dsotree||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This validates only the name of a measure; there is no expression check. The reply names
         * save_measure.jsp instead of save_formula.jsp.
         */
        private Hashtable getColumn(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            boolean nameValid = false;
            try
            {
                // Unlike getColDescForType, only JRScheduleException is caught here. A null
                // oriQName makes this line throw out of the method instead of reporting an invalid
                // name.
                nameValid = oriQName.equals(displayName) || BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName);
            }
            catch(JRScheduleException e)
            {
            }
            boolean success = nameValid;
            Hashtable result = new Hashtable();
            result.put("success", String.valueOf(success));
            result.put("name", String.valueOf(nameValid));
            result.put("displayName", displayName);
            result.put("targeturi", "actionjsp/save_measure.jsp");
            return result;
        }

        /**
         * This adds a new measure using the same naming rule as getColName. Failures are wrapped
         * in JDException without logging.
         */
        private Hashtable getColumnName(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            String mappingName = DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            try
            {
                FlyMeasureInfo measureInfo;
                if(!BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName))
                {
                    // name is taken: use the first free numeric suffix
                    int suffix;
                    // This uses the same suffix rule as getColName. For example, if "Total" is
                    // taken but "Total_1" is free, the measure is saved as "Total_1".
                    for(suffix = 1; !BORDERSTYLE_STR_NAMES.checkFlyResourceName(rptSetId, scope, displayName + "_" + suffix); suffix++);
                    measureInfo = new FlyMeasureInfo(mappingName, displayName + "_" + suffix, function);
                } else
                {
                    measureInfo = new FlyMeasureInfo(mappingName, displayName, function);
                }
                BORDERSTYLE_STR_NAMES.addFlyMeasure(rptSetId, scope, measureInfo);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            // Unlike adding a formula, adding a measure also refreshes the report panel.
            result.put("refreshDIVs", "|report||dsotree||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This replaces the formula stored as oriQName with the submitted name, expression and
         * type. Failures are logged and rethrown as JDException.
         */
        private Hashtable getCommunicator(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            Hashtable result = new Hashtable();
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            int type = 1;
            // The type is parsed before the try, so a non-numeric useType fails before the formula
            // is looked up or modified.
            if(useType != null && useType.trim().length() != 0)
                type = Integer.parseInt(useType);
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            String useAs = (String)param.get("useAs");
            // The comparison ignores case. With useAs set, the submitted expression is discarded,
            // but the name and type from the request still apply.
            if(useAs != null && "true".equalsIgnoreCase(useAs))
            {
                // keep the expression of the existing formula
                FlyFormulaInfo oldFormulaInfo;
                try
                {
                    oldFormulaInfo = BORDERSTYLE_STR_NAMES.getFlyFormulaInfo(rptSetId, scope, oriQName);
                }
                catch(JRScheduleException e)
                {
                    if(JDLog.isError(2))
                        JDLog.error(2, e);
                    throw new JDException(e);
                }
                expression = oldFormulaInfo.getExpression();
            }
            FlyFormulaInfo formulaInfo = new FlyFormulaInfo(displayName, expression, type);
            DisplayName newName = new DisplayName();
            try
            {
                BORDERSTYLE_STR_NAMES.modifyFlyFormula(rptSetId, scope, oriQName, formulaInfo, newName);
            }
            catch(Throwable e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
                throw new JDException(e);
            }
            result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This replaces the measure stored as oriQName. The mapping name, display name and
         * function all come from the request.
         */
        private Hashtable getCompName(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            String mappingName = DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            FlyMeasureInfo measureInfo = new FlyMeasureInfo(mappingName, displayName, function);
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            DisplayName newName = new DisplayName();
            try
            {
                BORDERSTYLE_STR_NAMES.modifyFlyMeasure(rptSetId, scope, oriQName, measureInfo, newName);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This removes the resource named qName from the type-2 scope of the given report and
         * business logic.
         */
        private Hashtable getComponent(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String rcName = (String)param.get("rcName");
            String qName = DHTMLUtil.unescape((String)param.get("qName"));
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            try
            {
                BORDERSTYLE_STR_NAMES.removeFlyResource(rptSetId, scope, qName);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "|report||dsotree||commontoolbar||mainmenu|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        private Hashtable getComponentByName(DHTMLRptSet rptSet) throws JDException
        {
            // Each call flips the flag, so two calls restore the previous state.
            rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "menu");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This reapplies the component's drill filters without the one at position col.
         */
        private Hashtable getControlObjectLogic(Map param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            // inst_name is removed from the caller's map rather than read, so later readers of
            // param will not find it.
            String instName = (String)param.remove("inst_name");
            String subrptKey = (String)param.get("subrptkey");
            // A non-numeric or missing col throws before any filter is read.
            int col = Integer.parseInt((String)param.get("col"));
            DHTMLRptSheet rptSheet = (DHTMLRptSheet)param.get("rptsheet");
            Hashtable actParam = new Hashtable();
            actParam.put("rpt_set_id", rptSetId);
            actParam.put("rpt_name", rptName);
            if(subrptKey != null)
                actParam.put("engine_keyword", subrptKey);
            actParam.put("comp_name", instName);
            Hashtable result = new Hashtable();
            try
            {
                IDrillFilter[] drillFilters = BORDERSTYLE_STR_NAMES.getDrillFilterInfo(rptSetId, rptName, subrptKey, instName).getDrillFilters();
                // With no drill filters, nothing is applied and refreshDIVs is not set. The result
                // then carries only targeturi.
                if(drillFilters.length > 0)
                {
                    // remove the drill filter at index col and apply the remaining ones
                    IDrillFilter[] filters = new IDrillFilter[drillFilters.length - 1];
                    for(int i = 0; i < col; i++)
                        filters[i] = drillFilters[i];

                    for(int i = col + 1; i < drillFilters.length; i++)
                        filters[i - 1] = drillFilters[i];

                    actParam.put("filter", filters);
                    SEDU(sessionId, rptSetId, rptName, 127, actParam, result, (String)param.get("resumeAction"));
                    result.put("refreshDIVs", "|report||commontoolbar||drillfilter|");
                }
            }
            catch(JRScheduleException e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, 2910053, e);
            }
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This returns the drill filters of a component as a JSON array string under
         * "drillFilter". Errors are logged, not thrown.
         */
        private Hashtable getConvertTableColumnParams(Hashtable param)
        {
            Hashtable result = new Hashtable();
            DHTMLDataInfo dataInfo = DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo();
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String instName = (String)param.get("inst_name");
            JSONArray filterArray = new JSONArray();
            String engineKeyword = (String)param.get("engine_keyword");
            try
            {
                JetRptObject rptObject = canUndo(rptSetId, rptName, engineKeyword, instName);
                if(rptObject == null)
                {
                    result.put("drillFilter", filterArray.toString());
                    return result;
                }
                // An object that is not a data container is swapped for the component found for it
                // among the listed types. The drill filters are then read by that component's
                // instance name.
                if(!((Object)rptObject instanceof JetRptDataContainer))
                    rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject,
                            new String[] {
                                "CrossTab", "Chart", "NewTable", "SectionObject"
                            });
                if((Object)rptObject instanceof JetRptDataContainer)
                {
                    Vector drillFilter = dataInfo.getDrillFilter(rptSetId, rptName, engineKeyword, rptObject.getInstName());
                    if(drillFilter != null)
                    {
                        DHTMLService service = DHTMLService.getInstance();
                        String sessionId = (String)param.get("sessionid");
                        JetUUniverse universe = null;
                        JetRptReport report = null;
                        NLSApplyParam nlsApplyParam = service.getNLSApplyParam(sessionId, rptSetId);
                        service.setINLSMap(service.getINLSMap(sessionId, rptSetId));
                        service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, rptSetId));
                        boolean catalogNLS = nlsApplyParam.getNLSModel() == 1;
                        Locale locale = nlsApplyParam.getLocale();
                        // A failure here is ignored and leaves universe and report null. Names
                        // then fall back to the filter's own display name, and values stay
                        // untranslated.
                        try
                        {
                            universe = service.ds.getUniverse(rptSetId, rptName, engineKeyword);
                            report = service.ds.getReport(rptSetId, rptName, engineKeyword);
                        }
                        catch(JRScheduleException e)
                        {
                        }
                        // The data set comes from rptObject, but only when the report loaded. A
                        // null data set also blocks the BLNode lookup and the catalog translation.
                        DataSet dataSet = report == null ? null : ReportTools.getDataSet(rptObject);
                        String dataSourceName = dataSet == null ? null : dataSet.getDataSourceName();
                        for(int i = 0; i < drillFilter.size(); i++)
                        {
                            DHTMLDrillFilterInfo filterInfo = (DHTMLDrillFilterInfo)drillFilter.get(i);
                            JSONObject filterObject = new JSONObject();
                            String colName = filterInfo.getColName();
                            filterObject.put("colName", colName);
                            BLNode node = null;
                            if(dataSet != null && universe != null)
                                node = com.mirevo.web.modules.component.service.util.DataKit.getBLNode(universe, dataSourceName,
                                        dataSet.getBlName(), colName);
                            if(node == null)
                                filterObject.put("disName", service.getMetaNLSString(filterInfo.getDisName()));
                            else
                                filterObject.put("disName", service.getMetaNLSString(node, dataSourceName));
                            filterObject.put("value", filterInfo.getValue());
                            // index is the 0-based position of the filter in this list.
                            filterObject.put("index", Integer.valueOf(i));
                            filterObject.put("type", Integer.valueOf(filterInfo.getType()));
                            filterArray.put(filterObject);
                            // The translated value replaces the raw one on a JSONObject that is
                            // already in filterArray; the array holds that same object, so the
                            // change shows in the output. Only one value is sent, so only element
                            // 0 of the returned list is read.
                            if(catalogNLS && universe != null && dataSet != null)
                            {
                                // show the value translated at catalog level
                                List values = new ArrayList();
                                values.add(filterInfo.getValue());
                                filterObject.put("value",
                                        NLSKit.getCatalogLevelNLSValues(universe, dataSet.getDataSourceName(),
                                        dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), colName, locale,
                                        values).get(0));
                            }
                        }

                        // This runs after the loop, because every name above is resolved with the
                        // maps set before it.
                        service.clearThreadLocal();
                    }
                }
            }
            catch(Exception e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
            }
            // The key is always set. It holds "[]" when there is no object or no filter list. If
            // an exception stops the loop, it holds the entries built before the failure.
            result.put("drillFilter", filterArray.toString());
            return result;
        }

        /**
         * This builds a JSON tree of the sheet's interactive-mode parameters, grouped by data
         * source. Checked service and JSON errors are rethrown as JDException.
         */
        private Hashtable getCopyInstance(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException
        {
            Hashtable result = new Hashtable();
            String rptSetId = rptSet.getRptSetId();
            ParameterInteractiveModeEnv env = null;
            try
            {
                Map envs = BORDERSTYLE_STR_NAMES.getParameterInteractiveModeEnvs(rptSetId);
                if(envs != null)
                    env = (ParameterInteractiveModeEnv)envs.get(rptSheet.getRptId());
                JSONArray treeArray = new JSONArray();
                if(env != null)
                {
                    env.startInteractiveMode();
                    ParamDesc[] paramDescs = env.getInteractiveModeParameters(false);
                    if(paramDescs != null && paramDescs.length > 0)
                    {
                        DHTMLService service = DHTMLService.getInstance();
                        String sessionId = rptSet.getSessionId();
                        service.setINLSMap(service.getINLSMap(sessionId, rptSetId));
                        service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, rptSetId));
                        List controlDefs = new ArrayList();
                        // Display names are resolved after the NLS maps above are set.
                        for(ParamDesc paramDesc : paramDescs)
                        {
                            ParamControlDef controlDef = DToolkit.convertParamDesc(paramDesc);
                            controlDefs.add(controlDef);
                            ParameterInfo parameterInfo = controlDef.getParameterInfo();
                            ((ParameterInfoImpl)parameterInfo).setDisName(service.getMetaNLSString(parameterInfo.getName()));
                        }

                        // group the parameters by data source
                        Map dataSourceDefs = new HashMap();
                        for(int i = 0; i < paramDescs.length; i++)
                        {
                            // controlDefs was filled in the same order as paramDescs, so index i
                            // pairs each definition with its descriptor.
                            ParamControlDef controlDef = (ParamControlDef)controlDefs.get(i);
                            String dataSource = controlDef.getParameterInfo().getDataSource();
                            List defs = (List)dataSourceDefs.get(dataSource);
                            if(defs == null)
                            {
                                defs = new ArrayList();
                                dataSourceDefs.put(dataSource, defs);
                            }
                            defs.add(controlDef);
                        }

                        Iterator iterator = dataSourceDefs.keySet().iterator();
                        while(iterator.hasNext())
                        {
                            JSONObject dataSourceObject = new JSONObject();
                            String dataSource = (String)iterator.next();
                            dataSourceObject.put("datasource", dataSource);
                            dataSourceObject.put("dsdname", service.getMetaNLSString(dataSource));
                            List defs = (List)dataSourceDefs.get(dataSource);
                            JSONArray paramArray = new JSONArray();
                            int size = defs.size();
                            for(int i = 0; i < size; i++)
                                paramArray.put(((ParamControlDef)defs.get(i)).toJSONObject());

                            dataSourceObject.put("params", paramArray);
                            treeArray.put(dataSourceObject);
                        }
                        service.clearThreadLocal();
                    }
                }
                // treeResult is "[]" when there is no environment for this sheet or it has no
                // interactive parameters.
                result.put("treeResult", treeArray.toString());
                return result;
            }
            catch(JRSInvalidParameterException e)
            {
                throw new JDException(e);
            }
            catch(JRScheduleException e)
            {
                throw new JDException(e);
            }
            catch(JSONException e)
            {
                throw new JDException(e);
            }
        }

        private DesignService BORDERSTYLE_STR_NAMES = null;

    }
