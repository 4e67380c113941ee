package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.JDException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.UserPreferenceManager;
import jet.util.EngineErrorListener;
import jet.web.dhtml.pro.E;

public class DHTMLActLogic {
    /**
     * Starts as null and must be set before any method here runs. Otherwise calls on it throw
     * NullPointerException.
     */
    private DesignService BORDERSTYLE_STR_NAMES = null;

    /**
     * 打开 go-to / drill 动作链接到的报表，作为新的报表集。
     */
    // gotoDetail  时候，newWindow = true 则registerRunTimeReportInfo , 否则则用old id ,
    private void ROOT(String sessionId, String rptSetId, String rptId, int actionType,
                      Hashtable paramTable, Hashtable resultTable, String actionUrl)
            throws JDException {
        boolean toNewWin = false;
        long st = 0, ed = 0;
        ReportRst rst = null;
        DHTMLService service = DHTMLService.getInstance();
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptId);

        String newSessionId = sessionId;

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930203, "" + actionType);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930204, "" + paramTable);
            }

            st = System.currentTimeMillis();
            // send to DesignService
            String sourceSessionId = null;
            Properties propNew = null;
            if (paramTable.get("engine_keyword") != null) {
                sourceSessionId = (String) paramTable.get("engine_keyword");
            }
            String imageName = (String) paramTable.get("comp_name");
            // A missing or non-numeric group_tree_index throws NumberFormatException. It is
            // rethrown as a JDException.
            int groupTreeIndex = Integer.parseInt((String) paramTable.get("group_tree_index"));
            int[] groupIndex = (int[]) (int[]) paramTable.get("group_index");
            DbValue[] value = (DbValue[]) (DbValue[]) paramTable.get("value");
            if ((Properties) paramTable.get("properties") != null) {
                propNew = (Properties) paramTable.get("properties");
            }
            DHTMLErrorListener errorListener = rptSet.getDErrorListener();
            EngineErrorListener[] listener = new EngineErrorListener[]{errorListener};
            // Only action types 78 to 81 produce a result. Any other type leaves rst null, which
            // is rejected below and surfaces as a JDException.
            switch (actionType) {
                case 78:
                    rst = BORDERSTYLE_STR_NAMES.goTo(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 79:
                    rst = BORDERSTYLE_STR_NAMES.goUp(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 80:
                    rst = BORDERSTYLE_STR_NAMES.goDown(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 81:
                    rst = BORDERSTYLE_STR_NAMES.goToDetail(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    // Only goToDetail can open a new window. It does so unless "target" equals
                    // "_self", ignoring case, so a missing target also means a new window.
                    // resultTable must be non-null here.
                    toNewWin = !"_self".equalsIgnoreCase((String) resultTable.get("target"));
                    break;
                default:
                    break;
            }
            if (rst == null) {
                throw new NullPointerException("rst is null");
            }

            // A channel_id moves the new report set into that session. rptSet and rptSheet still
            // refer to the source session.
            String newChannelId = (String) paramTable.get("channel_id");
            if (newChannelId != null) {
                newSessionId = newChannelId;
            }

            // From here session is the target session, and getCatalogImagePath at the end uses it.
            session = service.getDHTMLSession(newSessionId);
            String newRptId = rst.getReportId();
            // log
            E.L("New Report Set , id : " + newRptId + " by GoTo action.");
            DHTMLRptSet newRptSet = session.addDHTMLRptSet(newRptId);
            newRptSet.setCatalogName(rptSet.getCatalogName());
            newRptSet.setMainRptSetId(rptSet.getRptSetId());
            newRptSet.setMainRptSheetId(rptSheet.getRptId());
            newRptSet.setUserAgent(rptSet.getUserAgent());
            newRptSet.setSimpleView(rptSet.isSimpleView());
            /* initDetailRptSet */
            rptSet.initDetailRptSet(newRptSet, BORDERSTYLE_STR_NAMES.getReportSetById(newRptSet.getRptSetId()));

            String newRptName = rst.getRptSheetName();
            newRptSet.setComponentVisible("component_TOCTree", rptSet.isComponentVisible("component_TOCTree"));
            newRptSet.buildReportInfo();
            DHTMLRptSheet newRptSheet = newRptSet.addDHTMLRptSheet(newRptName);
            newRptSheet.setGoToDetailMode(true);
            // Each goto adds one level of indent; for example, a source at indent 0 yields a
            // detail sheet at 1.
            newRptSheet.setGotoIndent(rptSheet.getGotoIndent() + 1);
            newRptSheet.activateDrillPath();
            newRptSheet.toNewWin = toNewWin;
            service.initNLSEngine(newSessionId, newRptSet);
            JDLog.deIndent("send to DesignService");
            String rsid = newRptId;
            // A new window gets its own RunTimeReportInfo under "admin". The same window appends
            // the report set to the info already held for newSessionId and links it back to the
            // source sheet.
            if (toNewWin) {
                RunTimeReportInfo runTimeReportInfo = new RunTimeReportInfo("admin", 2, rsid, null, null, st, null);
                DHTMLService.getInstance().openTaskManager.registerRunTimeReportInfo(runTimeReportInfo);
            } else {
                DHTMLService.getInstance().openTaskManager.getRunTimeReportInfo(newSessionId).addRptSetId(2, rsid, null, null, st, null);
                newRptSet.buildRelations(rptSet.getRptSetId(), rptSheet.getRptId());
            }

            ed = System.currentTimeMillis();

            if (JDLog.isTrace(4)) {
                String[] logParams = new String[2];
                logParams[0] = actionType + ":" + DHTMLUtil.getActionOpName(actionType);
                logParams[1] = ed - st + "";
                JDLog.trace(4, 34920010, logParams);
            }
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910053, e);
            }
            throw new JDException(e);
        }

        // On these two exceptions, the alert message is returned before the source sheet records
        // its goto target. The new report set has already been added to the session by then.
        if (resultTable != null) {
            try {
                handleReportRst(rptSet, actionType, rst, resultTable);
            } catch (JRInvalidActionException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            } catch (JRSInvalidParameterException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            }
        }

        String newRptSetId = rst.getReportId();
        String newRptId = rst.getRptSheetName();
        // The source sheet remembers where its goto led so that it can be followed again.
        rptSheet.setHasGotoReport(true);
        rptSheet.setGotoValue((DHTMLRptSheet.GoToValue) paramTable.get("gotoValue"));
        rptSheet.setGotoRptSetId(newRptSetId);
        rptSheet.setGotoRptId(newRptId);

        if (resultTable != null) {
            resultTable.put("sessionid", newSessionId);
            resultTable.put("rptsetid", newRptSetId);
            resultTable.put("rptname", newRptId);
            // newWindow is always reported as false here. The window choice is carried by
            // newRptSheet.toNewWin.
            resultTable.put("newWindow", Boolean.FALSE);
        }

        if (rptSheet.isPipeLineMode()) {
            getCatalogImagePath(session, rptSet, rptSheet);
        }
    }

    /**
     * 执行报表动作，并把结果写入撤销栈。
     */
    private void SEDU(String sessionId, String rptSetId, String rptId, int actionType,
                      Hashtable paramTable, Hashtable resultTable, String actionUrl)
            throws JDException {
        long st = 0, ed = 0;
        ReportRst rst = null;
        DHTMLService service = DHTMLService.getInstance();
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptId);

        try {
            boolean onCacheAction = rptSheet.isOnCacheAction();
            // In cache mode the action is only queued. The method returns before handleReportRst,
            // the drill-path update and the undo stack, so resultTable is left untouched.
            if (onCacheAction) {
                // cache the action, and delay executing.
                rptSheet.putCacheAction(actionType, paramTable);
                return;
            } else {
                //If have cache action, then run it, and get the action operation code and
                // the action parameter to execute.
                if (rptSheet.have_cache_actions()) {
                    //put the new action to the end of the cache action list, and get the first cache action.
                    rptSheet.putCacheAction(actionType, paramTable);
                    // When actions are already queued, the new one goes to the end of the queue
                    // and the whole queue runs as action 125. The undo entry below therefore
                    // records op 125, not the action the caller sent.
                    actionType = 125;
                    paramTable = rptSheet.getCacheActionParameter();
                }
            }

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930203, "" + actionType);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930204, "" + paramTable);
            }

            st = System.currentTimeMillis();
            // send to DesignService
            if (actionUrl == null) {
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, "do action begin");
                }
                rst = BORDERSTYLE_STR_NAMES.doAction(actionType, paramTable);
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, "do action end");
                }
                if (rst != null) {
                    if (rst.getErrorCode() != 0) // error occurs
                    {
                        Throwable t = rst.getException();
                        if (t instanceof JRInteractionException) {
                            JRInteractionException jrie = (JRInteractionException) t;
                            // type 1: the action asks for parameters
                            if (jrie.getType() == 1) {
                                ParameterInteractiveModeEnv pe = jrie.getParameterInteractiveModeEnv();

                                if (JDLog.isTrace(5)) {
                                    JDLog.trace(5, "do action has paramDesc begin :" + pe);
                                }

                                //put the information into the parameter environment,such as the pe sceneid
                                rptSet.setActionPE(pe);

                                //if needPopParamDlg is false ,
                                // resume run the report with the URL input parameters
                                if (!rptSet.needPopParamDlg) {
                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "no needPopParamDlg resumeRunReport begin");
                                    }
                                    rst = BORDERSTYLE_STR_NAMES.resumeRunReport(jrie.getSceneId(),
                                            rptSet.getURLInputParamNames());
                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "no needPopParamDlg resumeRunReport end");
                                    }
                                } else {
                                    List prompts = rptSet.getParameterList(false);

                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "Param List = " + prompts);
                                    }

                                    if (prompts.size() == 0) {
                                        if (JDLog.isTrace(5)) {
                                            JDLog.trace(5, "no input ParamDlg resumeRunReport begin");
                                        }
                                        rst = BORDERSTYLE_STR_NAMES.resumeRunReport(jrie.getSceneId(),
                                                rptSet.getURLInputParamNames());
                                        if (JDLog.isTrace(5)) {
                                            JDLog.trace(5, "no input ParamDlg resumeRunReport end");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (actionUrl.equals("param")) {
                // A null or non-numeric sceneId throws NumberFormatException here. The catch below
                // wraps it as a JDException.
                rst = BORDERSTYLE_STR_NAMES.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                        rptSet.getHandledParamNames());
                rptSet.clearParamEnv();
            } else if (actionUrl.equals("join")) {
                rst = BORDERSTYLE_STR_NAMES.resumeRunReport(Integer.parseInt(rptSet.sceneId), (String) rptSet.getJoinPath().get(0));
            }
            JDLog.deIndent("send to DesignService");
            ed = System.currentTimeMillis();

            if (JDLog.isTrace(4)) {
                String[] logParams = new String[2];
                logParams[0] = actionType + ":" + DHTMLUtil.getActionOpName(actionType);
                logParams[1] = ed - st + "";
                JDLog.trace(4, 34920010, logParams);
            }
        } catch (Throwable e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910053, e);
            }
            throw new JDException(e);
        }

        if (resultTable != null) {
            try {
                handleReportRst(rptSet, actionType, rst, resultTable);
            } catch (JRInvalidActionException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            } catch (JRSInvalidParameterException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            }

        }

        if (rst == null) {
            throw new WRException(327682,
                    "rst is null.");
        }

        String newRptSetId = rst.getReportId();
        String newRptId = rst.getRptSheetName();
        // Clearing first means nothing stays selected when the map is null or empty. After the
        // loop, the selection is the last control of the last container in map iteration order.
        rptSheet.setSelectedComp(null, null);
        /* get the DrillPath information for the controls */
        Map map = rst.getDataContainerNamesForDrillPath();
        String dcName = null;
        String ctrNames[] = null;
        if (map != null) {
            Set keys = map.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                dcName = (String) it.next();
                ctrNames = (String[]) map.get(dcName);
                try {
                    for (int i = 0; i < ctrNames.length; ++i) {
                        rptSheet.addDrillPath(actionType, ctrNames[i],
                                BORDERSTYLE_STR_NAMES.getDrillPathInfo(newRptSetId, newRptId,
                                        dcName, ctrNames[i]));
                        rptSheet.setSelectedComp(dcName, ctrNames[i]);
                    }
                } catch (JRScheduleException jrse) {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, 2910053, jrse);
                    }
                    throw new JDException(jrse);
                }
            }
        }

        DHTMLUndoResult uResult = new DHTMLUndoResult();
        // With an empty undo stack, a fresh entry takes isModified from the report set. Otherwise
        // the top entry object is reused and its fields are overwritten before setUndoStack.
        if (rptSet.undoRedoStack.isUndoEmpty()) {
            uResult.isModified = rptSet.getIsModified();
        } else {
            uResult = rptSet.undoRedoStack.peekFromUndoStack();
        }
        Communicator communicator =
                BORDERSTYLE_STR_NAMES.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId());
        rptSheet.getTotalPageNum(communicator);
        uResult.CurrPageNum = rptSheet.getCurPageNum();
        uResult.TotalPageNum = rptSheet.getTotalPageNum(communicator);
        uResult.op = actionType;
        // Judge whether the action has saved.
        uResult.isSaved = rptSet.getSaved();
        rptSet.setUndoStack(uResult);

        if (rptSheet.isPipeLineMode()) {
            getCatalogImagePath(session, rptSet, rptSheet);
        }
    }

    /**
     * 换页
     */
    private Hashtable SYSTEM_FIELD_TYPE(Hashtable paramTable, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable resultTable = new Hashtable();
        Communicator commu = null;
        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + rptSheet.getRptSetId());
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + rptSheet.getRptId());
            }
            // The indent is closed before calling the design service, so a failure in
            // getCommunicator leaves the log indent balanced.
            JDLog.deIndent("send to DesignService");
            // send to DesignService
            commu = BORDERSTYLE_STR_NAMES.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId());
            int totalPageNum = commu.getPhysicalTotalPageNum();
            // A missing or non-numeric "pn" throws NumberFormatException. Only a page beyond the
            // physical total is rejected; pn equal to the total is accepted.
            int pageNum = Integer.parseInt((String) paramTable.get("pn"));
            if (pageNum > totalPageNum) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910019);
                }
                // This is thrown inside the try, so the catch below logs it again and wraps it in
                // another JDException.
                throw new JDException(910053);
            }
            rptSheet.setCurPageNum(pageNum);

            // Without client coordinates, the TOC position defaults to "0", "0".
            resultTable.put("TOCX", (paramTable.get("x") != null ? paramTable.get("x") : "0"));
            resultTable.put("TOCY", (paramTable.get("y") != null ? paramTable.get("y") : "0"));
            resultTable.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar|");
            resultTable.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910028, e);
            }
            throw new JDException(e);
        }
        return resultTable;
    }

    /**
     * 交给报表页的 web action 处理。
     */
    private Hashtable TRUE(Hashtable paramTable, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable table = null;
        try {
            // The keys are removed, so paramTable no longer holds them after the call. A missing
            // "idx" throws NumberFormatException, which is rethrown as JDException without
            // logging.
            String dsId = (String) paramTable.remove("dsid");
            String actParams = (String) paramTable.remove("actParams");
            String eventType = (String) paramTable.remove("eventType");
            int actId = Integer.parseInt((String) paramTable.remove("idx"));
            table = rptSheet.getDhtmlWebAction().action(dsId, eventType, actId, actParams,
                    session.getSessionId(), rptSet.getRptSetId(), rptSheet.getRptId());
            return table;
        } catch (Exception e) {
            throw new JDException(e);
        }
    }

    /**
     * 分组树展开
     */
    private Hashtable TotalPageNum(Hashtable paramTable, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable resultTable = new Hashtable();
        try {
            Object dsid = paramTable.remove("dsid");
            Object expand = paramTable.remove("expand");
            // "isReflash" must be present; null throws NullPointerException, which is logged and
            // wrapped.
            String isReflash = (String) paramTable.get("isReflash");

            boolean isReflashTOC = isReflash.equalsIgnoreCase("true");

            rptSheet.expandItem.put(dsid, expand);
            // Without a refresh request the expansion state is only stored, and an empty table is
            // returned.
            if (isReflashTOC) {
                resultTable.put("refreshDIVs", "|report|");
                resultTable.put("targeturi", "actionjsp/refresh.jsp");
                resultTable.put("initExpandGroup", "true");
            }
            return resultTable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910002, e);
            }
            throw new JDException(e);
        }
    }

    /**
     * 保存是否显示提示信息设置
     */
    private void Z(boolean showMsg, DHTMLSession session, DHTMLRptSet rptSet) throws JDException {
        UserPreferenceManager prefMgr = session.getDHTMLPreferenceManager();
        Properties props = prefMgr.getUserPreference(session.getUserName());
        // The preference stores showMsg, but the feature is switched off in both session and
        // report set whatever its value. The switch happens before saving, so it stays off even if
        // the save fails.
        props.setProperty("dhtml.save.showmessage", "" + showMsg);
        session.setFeatureEnabled("feature_show_message", false);
        rptSet.setFeatureEnabled("feature_show_message", false);
        try {
            prefMgr.saveUserPreference(session.getUserName(), props);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910003, e);
            }
            throw new JDException(e);
        }
    }

    /**
     * 将Sort&Filter的配置写入用户偏好设置，并在客户端反映出来。
     */
    private Hashtable action(Hashtable clientParamTable, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
            throws JDException {
        Hashtable resultTable = new Hashtable();
        String sortBox = (String) clientParamTable.get("sort_criteria");
        String filterBox = (String) clientParamTable.get("filter_criteria");
        // Only the exact, case-sensitive "true" keeps a box on. Null, "TRUE" or any other value
        // becomes "false", so the null checks below always pass.
        if (sortBox == null) {
            sortBox = "false";
        }
        if (filterBox == null) {
            filterBox = "false";
        }
        if (sortBox != null) {
            if (sortBox.equals("true")) {
                sortBox = "true";
            } else {
                sortBox = "false";
            }
        }
        if (filterBox != null) {
            if (filterBox.equals("true")) {
                filterBox = "true";
            } else {
                filterBox = "false";
            }
        }
        UserPreferenceManager prefMgr = session.getDHTMLPreferenceManager();
        Properties props = prefMgr.getUserPreference(session.getUserName());
        props.setProperty("dhtml.save.sort.criteria", sortBox);
        props.setProperty("dhtml.save.filter.criteria", filterBox);

        // Feature flags change before the save, so they keep the new values even if saving fails.
        // The alert is set only after a successful save.
        rptSet.setFeatureEnabled("feature_sort_critera", (sortBox.equalsIgnoreCase("true")));
        rptSet.setFeatureEnabled("feature_filter_critera", (filterBox.equalsIgnoreCase("true")));
        try {
            prefMgr.saveUserPreference(session.getUserName(), props);
            resultTable.put("alertItem", "|SaveSortFilterFinished|");
            resultTable.put("targeturi", "actionjsp/alert.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910003, e);
            }
            throw new JDException(e);
        }
        return resultTable;
    }

}
