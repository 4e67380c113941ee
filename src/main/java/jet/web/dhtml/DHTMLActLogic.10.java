package jet.web.dhtml;

import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JDLog;
import java.io.File;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;

public class DHTMLActLogic {

    private DesignService BORDERSTYLE_STR_NAMES = null;


    private String getActiveRealm(String realmname) {
        // Only bare names without a separator are resolved. They get the directory of the first
        // style entry, plus .css unless they end in .css or .xsd. Example with "/": first style
        // "/styles/a.css" and name "blue" give "/styles/blue.css".
        if (realmname.indexOf(File.separator) == -1) {
            String[][] rm = DHTMLService.getInstance().getStyleList();
            // With an empty style list the name keeps no directory but still gets the extension.
            if (rm != null && rm.length > 0) {
                String temp = rm[0][1].substring(0, rm[0][1].lastIndexOf(File.separator) + 1);
                realmname = temp + realmname;
            }

            if (!(realmname.endsWith(".css") || realmname.endsWith(".xsd")))
                realmname = realmname + ".css";
        }

        return realmname;
    }

    private Hashtable getAdhocResourceManager(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = new Hashtable();

        // These values are removed from parameters, not just read, so they do not stay in the
        // table.
        String sessionId = (String) parameters.remove("sessionid");
        String rptsetid = (String) parameters.remove("rptsetid");
        String rptname = (String) parameters.remove("rptname");

        try {
            String dsId = (String) parameters.remove("dsid");
            String col = DToolkit.getColName(rptsheet, dsId);
            String comp = DToolkit.getCompName(rptsheet, dsId);

            if (JDLog.isAd()) {
                JDLog.indent("param value");
                JDLog.print("dsid=" + dsId);
                JDLog.print("col=" + col);
                JDLog.print("comp=" + comp);
                JDLog.deIndent("param value");
            }
            String targetjsp = "selectvalues.jsp";
            targetjsp += "?sessionid=" + sessionId + "&";
            targetjsp += "rptsetid=" + rptsetid + "&";
            targetjsp += "rptname=" + rptname + "&";
            targetjsp += "menu=ture&";
            targetjsp += "dsid=" + dsId + "&";
            targetjsp = targetjsp + "comp=" + comp + "&";
            targetjsp += "idx=" + 0 + "&";
            // Only col is URL-encoded. The other values are concatenated into the query as they
            // are.
            targetjsp += "col=" + URLEncoder.encode(col);

            // targeturi is set only when both col and comp resolved; otherwise an empty table is
            // returned.
            if (col != null && comp != null) {
                ntable.put("targeturi", targetjsp);
            }
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getAllReportsOnlyInRootPath(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable dtable = new Hashtable();

        boolean isDigitalIDCheckok = false;

        // is_digitalid_checkok must be present, because a missing key throws outside any try. The
        // comparison is case-sensitive, so anything other than "true" yields "false".
        if (((String) parameters.remove("is_digitalid_checkok")).equals("true")) {
            isDigitalIDCheckok = true;
        }
        if (isDigitalIDCheckok) {
            dtable.put("is_digitalid_checkok", "true");
        } else {
            dtable.put("is_digitalid_checkok", "false");
        }
        dtable.put("targeturi", "actionjsp/pdf_sign_digitalID_check.jsp");
        return dtable;
    }

    private Hashtable getAtom(Hashtable parameters, DHTMLRptSet rptset) throws JDException {
        Hashtable ntable = new Hashtable();
        String dir = (String) parameters.get("DIRECTION");
        // INCREASE must parse as an int, and a negative amount shrinks instead of growing.
        int amount = Integer.parseInt((String) parameters.get("INCREASE"));

        if (dir.equals("BOTTOM")) {
            // BOTTOM moves the split between the two panels and keeps their total the same.
            // Example: amount 20 with DSO 200 and TOC 300 gives 220 and 280.
            rptset.setDSOPanelHeight(rptset.getDSOPanelHeight() + amount);
            rptset.setTocPanelHeight(rptset.getTocPanelHeight() - amount);
        } else if (dir.equals("RIGHT") || dir.equals("LEFT")) {
            // RIGHT and LEFT both widen the left panel by the amount. Any other direction changes
            // nothing, but the panels are still refreshed.
            rptset.setLeftPanelWidth(rptset.getLeftPanelWidth() + amount);
        }
        ntable.put("refreshDIVs", "|resizepanel|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");
        return ntable;
    }

    private Hashtable getAttribute(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = new Hashtable();

        // 将页面表单的过滤参数更新进DHTMLRptSet
        RptToolkit.pushFilterParam(rptset, parameters);

        try {
            Hashtable htable = new Hashtable();

            String sessionId = (String) parameters.get("sessionid");
            String rptSetId = (String) parameters.get("rptsetid");
            String rptName = (String) parameters.get("rptname");
            // comp and topn_value are removed from parameters, while the other keys are only read
            // and stay in the table.
            String comp = (String) parameters.remove("comp");
            String topN = (String) parameters.remove("topn_value");
            String col = (String) parameters.get("col");
            String componentName = DHTMLUtil.unescape(comp);
            String colName = DHTMLUtil.unescape(col);
            // A missing istopn key or a non-numeric topn_value throws inside the try and is
            // rethrown as JDException.
            boolean isTopN = ((String) parameters.get("istopn")).equalsIgnoreCase("true");

            String dsId = (String) parameters.get("dsid");
            int authenticate = 0;
            // The literal string "null" from the page counts as no dsid, so no lookup is done and
            // authenticate stays 0.
            if ("null".equals(dsId)) dsId = null;

            if (dsId != null && !dsId.trim().equals("")) {
                JRObjectResult obj = rptsheet.getRstObj(dsId);
                authenticate = getAuthenticator(obj);
            }
            String suberptDoc = DToolkit.getSubReportKey(rptsheet, dsId);
            String r_encoding = rptsheet.encoding;
            Vector availableDispValues = getAvailableDispValues(rptSetId, rptName, suberptDoc, componentName, colName, authenticate, Integer.parseInt(topN), isTopN, r_encoding);

            // The early returns give back an empty table, with no targeturi or refreshDIVs.
            if (availableDispValues.size() == 0) {
                return ntable;
            }
            IExpression nor = RptToolkit.getTopNIExpression(BORDERSTYLE_STR_NAMES, sessionId, rptSetId, rptName, suberptDoc, componentName, availableDispValues, colName);
            if (nor == null) {
                return ntable;
            }

            // suberptDoc is only added when present, so engine_keyword is absent for the main
            // report.
            htable.put("rpt_set_id", rptSetId);
            htable.put("rpt_name", rptName);
            htable.put("comp_name", componentName);
            htable.put("filter_expression", nor);
            if (suberptDoc != null)
                htable.put("engine_keyword", suberptDoc);

            SEDU((String) parameters.get("sessionid"), rptSetId, rptName, 0x54, htable, ntable, (String)parameters.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, e);
            throw new JDException(e);
        }
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");
        return ntable;
    }

    private int getAuthenticator(JRObjectResult obj) throws Exception {
        // Climbs parents until a section or table object is found. A body or subreport ends the
        // climb with null, so the index only comes from a container at the same report level. A
        // null result, including a null input, throws instead of returning -1.
        while (obj!=null && !(obj instanceof DSSection) && !(obj instanceof DSTableObject)) {
            if (obj instanceof DSBody)
                obj = null;
            else if (obj instanceof DSSubReport)
                obj = null;
            else obj = (JRObjectResult) obj.getParent();
        }

        int groupTree_idx = -1;
        // When obj is non-null here it is always a section or table object, so the -1 default is
        // never actually returned.
        if (obj != null) {
            if (obj instanceof DSSection) {
                groupTree_idx = ((DSSection)obj).getGroupTreeIDX();
            } else if (obj instanceof DSTableObject) {
                groupTree_idx = ((DSTableObject) obj).getGroupTreeIDX();
            }
        } else {
            throw new Exception("getGroupTreeIDX error");
        }
        return groupTree_idx;
    }

    private Vector getAvailableDispValues(String rptSetId, String rptname, String sub_idx, String componentName, String colName, int authenticator, int topN, boolean isTopN, String encoding) throws JRScheduleException {
        DbValue[] values = null;
        if (isTopN) {
            values  = BORDERSTYLE_STR_NAMES.getTopNValues(rptSetId, rptname, sub_idx, componentName ,authenticator, colName, topN);
        } else {
            values = BORDERSTYLE_STR_NAMES.getBottomNValues(rptSetId, rptname, sub_idx, componentName ,authenticator, colName, topN);
        }

        boolean contain_null = false;
        Vector result = new Vector();
        // A null or empty array from the design service gives an empty vector, and getAttribute
        // then returns its empty table.
        if (values == null || values.length == 0) {
            return result;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i].isNull()) {
                contain_null = true;
                continue;
            }
            String value = DataTools.parseValueToString(values[i], null);
            result.add(value);
        }

        // Null values are not turned into strings. A single Boolean.TRUE is added at the end
        // instead, so the vector mixes strings with one trailing marker. Example: {"A", null, "B",
        // null} gives ["A", "B", TRUE].
        if (contain_null)
            result.add(Boolean.TRUE);
        return result;
    }

    public void handleReportRst(DHTMLRptSet dhtmlrptset, int dhtmlactionName, ReportRst rstObj,
                                Hashtable linkDetailsPara) throws JRInvalidActionException, JDException, JRSInvalidParameterException {

        Throwable jpe = null;

        // A null result is logged and rejected with code 910064.
        if (rstObj == null) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910016);
            throw new JDException(910064);
        }

        // Error code 0 means success. Any other code is handled through the result's exception.
        switch (rstObj.getErrorCode()) {
            case 0: {
                break;
            }
            default: {
                Object ex = rstObj.getException();

                if (ex instanceof JRInteractionException) {
                    JRInteractionException je = (JRInteractionException) ex;

                    if (je.getType() == 1) {
                        if (JDLog.isTrace(5))
                            JDLog.trace(5, "handleReportRst has paramDesc begin : needPopParamDlg = " + dhtmlrptset.needPopParamDlg);

                        List paramDesc = null;
                        int paramLen = 0;
                        ParameterInteractiveModeEnv pe2 = je.getParameterInteractiveModeEnv();

                        if (JDLog.isTrace(5))
                            JDLog.trace(5, "\tPE = " + pe2);

                        // The environment is stored on the set before the parameter list is read
                        // from it.
                        dhtmlrptset.setActionPE(pe2);
                        paramDesc = dhtmlrptset.getParameterList(false);

                        // paramLen stays 0 unless needPopParamDlg is set, so without the dialog
                        // the existing parameters are reused even when the list is not empty.
                        if (dhtmlrptset.needPopParamDlg) paramLen = paramDesc.size();

                        if (paramLen > 0) {
                            if (JDLog.isTrace(5))
                                JDLog.trace(5, "\tParam List = " + paramDesc);

                            Hashtable ht = new Hashtable();
                            for (Iterator iter = paramDesc.iterator(); iter.hasNext();) {
                                ParamDesc pDesc = (ParamDesc) iter.next();
                                // Parameters are keyed by name, so a duplicate name keeps the last
                                // entry.
                                ht.put(pDesc.getName(), pDesc);
                            }
                            linkDetailsPara.put("parameters", ht);
                            linkDetailsPara.put("sceneId", je.getSceneId()+"");
                        } else {
                            linkDetailsPara.put("useExistingParams", true);
                            linkDetailsPara.put("sceneId", je.getSceneId()+"");

                            if (JDLog.isTrace(5))
                                JDLog.trace(5, "\tno input ParamDlg, useExistingParams");

                        }
                    } else if (je.getType() == 0) {
                        // Type 0 passes the select list on as the join path.
                        linkDetailsPara.put("joinPath", je.getSelectList());
                        linkDetailsPara.put("sceneId", je.getSceneId()+"");
                    } else {
                        // Other interaction types are kept here and thrown as JDException at the
                        // end.
                        jpe = je;
                    }
                } else if (ex instanceof NoPermissionException) {
                    // A permission failure becomes code 910076. Invalid action and invalid
                    // parameter exceptions are rethrown unchanged.
                    throw new JDException( 910076);
                } else if (ex instanceof JRInvalidActionException) {
                    throw (JRInvalidActionException) ex;
                } else if (ex instanceof JRSInvalidParameterException) {
                    throw (JRSInvalidParameterException) ex;
                } else {
                    jpe = (Throwable) ex;
                }
            }
        }

        // Only deferred errors reach this point; the branches above either return normally or have
        // already thrown.
        if (jpe != null) {
            throw new JDException(jpe);
        }
    }

    protected void doParamWebAction(Hashtable parameters,
                                    DHTMLSession dhtmlsession,
                                    DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
        try {
            boolean isOpenNew = Boolean.valueOf((String)
                    parameters.get("isOpenNew")).
                    booleanValue();
        } catch (Exception e) {
            throw new JDException(e);
        }
    }


    private Hashtable getAvailableValues(int dhtmlactionName, Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            // Action code 0x55 takes the path back out of go-to-detail mode. Any other code is
            // passed to ROOT together with the browse parameters.
            boolean isDunchuUrl = dhtmlactionName == 0x55? true:false;

            String sessionId 	= (String) pageValues.get("sessionid");
            String rptSetId 		= (String) pageValues.get("rptsetid");
            String rptName 	= (String) pageValues.get("rptname");

            if (isDunchuUrl) {
                DHTMLService dhtmlservice = DHTMLService.getInstance();
                DHTMLRptSheet curRptSheet = dhtmlrptset.getDHTMLRptSheet(dhtmlservice.getCurReportId(rptSetId));
                boolean goToDetailMode = curRptSheet.isGoToDetailMode();
                if (goToDetailMode) {
                    String mainRptSetId = dhtmlrptset.getMainRptSetId();
                    // walk back through the go-to-detail chain to the originating report sheet
                    while (goToDetailMode) {
                        // Each step reads the main set id from the current sheet's own set and
                        // then loads that set's current sheet. It stops at the first sheet not in
                        // detail mode, so this assumes the chain ends.
                        mainRptSetId = curRptSheet.getRptSet().getMainRptSetId();
                        String curReportId = dhtmlservice.getCurReportId(mainRptSetId);
                        curRptSheet = dhtmlservice.getDHTMLRptSet(sessionId, mainRptSetId).getDHTMLRptSheet(curReportId);
                        goToDetailMode = curRptSheet.isGoToDetailMode();
                    }
                    // These keys are written into pageValues before the same table is handed to
                    // changeRptSheet.
                    pageValues.put("GotoRptSetId", mainRptSetId);
                    pageValues.put("GotoRptId", dhtmlservice.getCurReportId(mainRptSetId));
                    ntable = dhtmlservice.changeRptSheet(pageValues, curRptSheet.getDHTMLSession(), dhtmlrptset);
                } else {
                    // When the current sheet is not in detail mode there is nothing to return to,
                    // so only a blank page is targeted.
                    ntable.put("targeturi", "actionjsp/blank.jsp");
                }
            }
            else {
                ROOT(sessionId, rptSetId, rptName, dhtmlactionName,
                        DHTMLAssembler.getBrowseActionParameter(BORDERSTYLE_STR_NAMES,pageValues,
                        isDunchuUrl),
                        ntable, (String)pageValues.get("resumeAction"));
                ntable.put("targeturi", "actionjsp/changelocation.jsp");
                ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            }

        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }



    private Hashtable getBLName(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(BORDERSTYLE_STR_NAMES, pageValues, false);
            ROOT(sessionId, rptSetId, rptName, 0x4F, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBLNode(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(BORDERSTYLE_STR_NAMES, pageValues, false);
            ROOT(sessionId, rptSetId, rptName, 0x50, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBeColumn(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(BORDERSTYLE_STR_NAMES, pageValues, false);
            // With null link parameters ROOT is skipped, but the refresh targets are still
            // returned.
            if (linkDetailsPara != null) {
                String target = (String) pageValues.get("target");
                // With no target from the page, it is derived from the result object for dsid. In
                // that case pageValues must also carry the rptsheet and session objects.
                if (target == null) {
                    DHTMLRptSheet rptsheet = (DHTMLRptSheet)pageValues.get("rptsheet");
                    String dsid = (String)pageValues.get("dsid");
                    JRObjectResult obj = rptsheet.getRstObj(dsid);
                    DHTMLSession dhtmlsession = (DHTMLSession)pageValues.get("session");
                    target = RptToolkit.getGoToDetailTarget(obj, dhtmlsession.popupDetailLink);
                }
                String channelid = (String) pageValues.get("channel_id");
                if (channelid != null) {
                    linkDetailsPara.put("channel_id", channelid);
                }
                // target is put into ntable before ROOT, which receives that same ntable.
                ntable.put("target", target);
                ROOT(sessionId, rptSetId, rptName, 0x51, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            }
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBlColumnName(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getLinkDetailParameter(pageValues);
            SEDU(sessionId, rptSetId, rptName, 0x57, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));

            // unused objects should clean up.
            Vector vtemp = (Vector)linkDetailsPara.remove("value_info");
            ToDetailInfo tdi = (ToDetailInfo)vtemp.get(0);
            if (tdi!=null) tdi.clear();

            ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBlName(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = null;
        try {
            // The response is a shallow copy of the request parameters plus targeturi, so the
            // dialog page receives every key and parameters itself is not changed.
            ntable = (Hashtable) parameters.clone();
            ntable.put("targeturi", "actionjsp/opendlg.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBottomNValues(Hashtable pageValues, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset,
                                            DHTMLRptSheet dhtmlrptsheet) throws JDException {
        Hashtable ntable = new Hashtable();
        // The response keys are set before the try. The table that SEDU fills (rtable) is not
        // merged into ntable, so callers always get this fixed refresh response.
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");

        try {
            Hashtable rtable = new Hashtable();

            Hashtable linkDetailsPara = DHTMLAssembler.getTurnToCrosstabParams(BORDERSTYLE_STR_NAMES, pageValues, dhtmlrptsheet);
            // op is removed so the action code is not passed on as a parameter. If op is missing,
            // the cast throws and the error is wrapped.
            int dhtmlactionName = ((Integer)linkDetailsPara.remove("op")).intValue();

            SEDU((String) pageValues.get("sessionid"), (String) pageValues.get("rptsetid"),
                    (String) pageValues.get("rptname"), dhtmlactionName, linkDetailsPara,rtable, (String)pageValues.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable getBrowseActionParameter(Hashtable pageValues, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset,
                                            DHTMLRptSheet dhtmlrptsheet) throws JDException {
        Hashtable ntable = new Hashtable();
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");

        try {
            Hashtable rtable = new Hashtable();

            Hashtable linkDetailsPara = DHTMLAssembler.getTurnToChartParams(BORDERSTYLE_STR_NAMES, pageValues, dhtmlrptsheet);
            // Works the same way as getBottomNValues, but the parameters come from
            // getTurnToChartParams.
            int dhtmlactionName = ((Integer)linkDetailsPara.remove("op")).intValue();

            SEDU((String) pageValues.get("sessionid"), (String) pageValues.get("rptsetid"),
                    (String) pageValues.get("rptname"), dhtmlactionName, linkDetailsPara,rtable, (String)pageValues.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }
        return ntable;
    }

}
