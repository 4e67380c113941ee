package jet.web.dhtml;

import chart.ChartDefinition;
import com.mirevo.util.JDLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.JDException;
import jet.ReportEnv;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.exception.ConfirmDialog;

public class DHTMLActLogic {

    private DesignService BORDERSTYLE_STR_NAMES = null;

    private Hashtable BORDERSTYLE_STR_NAMES(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        return new Hashtable();
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable BUSINESS(Hashtable params,
                                             DHTMLSession session,
                                             DHTMLRptSet rptset,
                                             DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable epm = new Hashtable();
        Hashtable opm = new Hashtable();
        String sessionid = (String) params.get("sessionid");
        String rptsetid = (String) params.get("rptsetid");
        String rptname = (String) params.get("rptname");

        // On a resume, no engine params are rebuilt. Only resumeAction is passed on with an empty
        // parameter table.
        if (params.get("resumeAction") == null) {
            epm.put("rpt_set_id", params.get("rptsetid"));
            epm.put("rpt_name", params.get("rptname"));
            epm.put("comp_name", params.get("com_inst_name"));

            String styleanme = null;
            String dsid = (String) params.get("dsid");
            if (dsid != null) {
                String subRptKey = DToolkit.getSubReportKey(rptsht, dsid);
                if (subRptKey != null) {
                    epm.put("engine_keyword", subRptKey);
                }
            }
            epm.put("column_index", params.get("columnIdx"));
        }

        SEDU(sessionid, rptsetid, rptname, 117, epm, opm,
                            (String) params.get("resumeAction"));

        // refreshDIVs is a list of area names, each wrapped in "|", naming the parts of the page
        // to reload.
        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
     }
     
    private Hashtable BuildDynamicSrc(Hashtable params,
                                             DHTMLSession session,
                                             DHTMLRptSet rptset,
                                             DHTMLRptSheet rptsht) throws JDException {
        Hashtable epm = new Hashtable();
        Hashtable opm = new Hashtable();
        String sessionid = (String) params.get("sessionid");
        String rptsetid = (String) params.get("rptsetid");
        String rptname = (String) params.get("rptname");

        // On a resume, no engine params are rebuilt. Only resumeAction is passed on with an empty
        // parameter table.
        if (params.get("resumeAction") == null) {
            epm.put("rpt_set_id", params.get("rptsetid"));
            epm.put("rpt_name", params.get("rptname"));
            epm.put("comp_name", params.get("com_inst_name"));

            String styleanme = null;
            String dsid = (String) params.get("dsid");
            if (dsid != null) {
                String subRptKey = DToolkit.getSubReportKey(rptsht, dsid);
                if (subRptKey != null) {
                    epm.put("engine_keyword", subRptKey);
                }
            }
            epm.put("row_index", params.get("rowIndex"));
        }

        SEDU(sessionid, rptsetid, rptname, 116, epm, opm,
                            (String) params.get("resumeAction"));

        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
     }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     *
     * get the engine resume params from the confirm dialog and resume the convert.
     *
     */
    private Hashtable ConvertValueSpace(Hashtable params,
                                        DHTMLSession session,
                                        DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws
            JDException {
        // The dialog is taken off the sheet before confirming. Its engine params and engine op
        // drive the resumed call.
        ConfirmDialog cfd = rptsht.ungisterConfirmDialog();
        Hashtable epm = cfd.getEngineParams();
        Hashtable opm = cfd.doConfirm(params);

        // A null or empty confirm result means nothing is resumed. An empty table is returned so
        // the caller gets no refresh keys.
        boolean valid = ( opm != null && opm.size() > 0);

        if( valid )
            SEDU(session.getSessionId(), rptset.getRptSetId(),
                    rptsht.getRptId(), cfd.getEngineOP(),epm, opm, (String) params.get("resumeAction"));
        else
            opm = new Hashtable();

        return opm;
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @return Hashtable
     */
    private Hashtable CurrPageNum(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet rptset, DHTMLRptSheet rptsht) {
        // No engine call is made. The page number change only needs the listed areas redrawn.
        Hashtable opm = new Hashtable();
        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
    }


    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable DispatchMessage(Hashtable params,
                                      DHTMLSession session,
                                      DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = DHTMLAssembler.getHidenTableColumnParams(params);

          String sessionid = (String)params.get("sessionid");
          String rptsetid = (String)params.get("rptsetid");
          String rptname = (String)params.get("rptname");

          // 101 hides the columns, 100 shows them
          int engineOP = 101;
          // Boolean.valueOf is true only for "true" in any case, so a missing or other value hides
          // the columns.
          boolean show = Boolean.valueOf( (String)params.get("show") ).booleanValue();
          if( show )
              engineOP = 100;

        SEDU(sessionid, rptsetid, rptname, engineOP, ssm, opm, (String) params.get("resumeAction"));
        opm.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");

        return opm;
    }

    /**
     *  Passes the values selected in a component to the design service.
     * @param k Hashtable
     * @param wursht DHTMLRptSheet
     * @throws JRScheduleException
     */
    private void FALSE( Hashtable k, DHTMLRptSheet wursht ) throws JRScheduleException{
        String rptsetid = (String)k.get("rptsetid");
        String rptname = (String)k.get("rptname");
        String dsid = (String)k.get("dsid");
        String compName = (String)k.get("comp");

        String engineKeyword = null;
        // Without dsid the values go to the main report, since the keyword stays null.
        if( dsid != null ){
            engineKeyword = DToolkit.getSubReportKey( wursht, dsid );
        }

        List vs = new LinkedList();
        Object obj = k.get("selected_values");
        // Accepts either one String or a String array and keeps the given order. Any other type,
        // or no value, sends an empty list.
        if( obj != null ){
            if( obj instanceof String )
                vs.add( obj );
            else if( obj instanceof String[] ){
                String[] va = (String[]) obj;
                for( int i=0; i<va.length; i++ ){
                    vs.add( va[i] );
                }
            }
        }
        this.BORDERSTYLE_STR_NAMES.setCurrentValues( rptsetid, rptname, engineKeyword, compName, vs );
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable GetDynamicResourceQueryMap(Hashtable params,
                                                 DHTMLSession session,
                                                 DHTMLRptSet rptset,
                                                 DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable opm = new Hashtable();
        // 0 sorts and 1 filters. Any other number returns an empty table with no refresh keys. A
        // missing or non-numeric taglib_op throws NumberFormatException.
        int taglibop = Integer.parseInt( (String) params.get("taglib_op"));
        switch (taglibop){
          case 0:
            opm = GetImageExp(params, session, rptset,
                              rptsht);
            break;
          case 1:
            opm = GetImageBody(params, session,
                               rptset, rptsht);
            break;
        }
        return opm;
    }

    /**
     *  builds filter conditions from the clicked item and applies them
     * @param k Hashtable
     * @param session DHTMLSession
     * @param set DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     */
    private Hashtable GetImageBody( Hashtable k, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = new Hashtable();

        Hashtable cols = new Hashtable(); // column indexes
        Hashtable orders = new Hashtable(); // bound column names
        Hashtable logic = new Hashtable();

        String compName = (String)k.get("comp");
        String isDS = (String)k.get("isdataset");
        String click_id = (String)k.get("id");

        Enumeration keys = k.keys();
        String key=null;
        while( keys.hasMoreElements() ){
            key = (String)keys.nextElement();
            // Keys look like "<id>.<n>.<type>". For id "c1", key "c1.0.idx" gives idx_str "0" and
            // type "idx". The type is always the text after the last dot, so a middle part may
            // itself contain dots.
            if( key.startsWith(click_id) && key.indexOf( '.' ) != -1 ){
                int click_id_lgth = click_id.length();
                int last_dot_idx = key.lastIndexOf( '.' );
                String idx_str =  key.substring( click_id_lgth+1, last_dot_idx );
                String type_str =  key.substring( last_dot_idx +1 );
                String v = (String)k.get( key );
                if( type_str.equals("idx") )
                  cols.put( idx_str, v );
                else if( type_str.equals("bind_column") )
                  orders.put( idx_str, v);
                else if( type_str.equals("logic") )
                  logic.put( idx_str, v);
            }
        }

        // get the number of columns to be filtered
        int columnSum = cols.size();
        String[] columns = new String[ columnSum ];
        String[] symbols  = new String[ columnSum ];
        String[] filterValues = new String[ columnSum ];
        String[] logicValues = new String[ columnSum ];
        Enumeration enums = cols.keys();
        String k_str = null;
        while( enums.hasMoreElements() ){
            k_str = (String)enums.nextElement();
            // The ".idx" value is the slot in the output arrays. Each slot from 0 to columnSum-1
            // must be named exactly once, or a slot stays null or the index falls outside the
            // array.
            int column_idx = Integer.parseInt( (String)cols.get(k_str) );

            // get value of this column
            columns[ column_idx ] = (String)orders.get(k_str);
            symbols[ column_idx ] = "eq";
            // The filter value comes from the request parameter named by the middle key segment,
            // not from a "<id>.<n>.<type>" entry.
            filterValues[ column_idx ] = (String)k.get( k_str );
            logicValues[ column_idx ] = (String)logic.get( k_str );
        }
        // The last slot always ends the chain, so whatever logic value was sent for it is
        // replaced.
        logicValues[columnSum-1] = "END";

        ssm.put("isdataset", isDS );
        ssm.put("comp", compName);
        ssm.put("col", columns);
        ssm.put("operate", symbols);
        ssm.put("value", filterValues);
        ssm.put("logic", logicValues);
        ssm.put("sessionid", session.getSessionId());
        ssm.put("rptsetid", set.getRptSetId());
        ssm.put("rptname", rptsht.getRptId());

        String engineKeyword = null;
        if( engineKeyword != null )
          ssm.put("subrptkey", engineKeyword);

        doFilter( ssm, session, set, rptsht);

        String forward = (String)k.get("forward");
        opm.put("refreshDIVs", "|report||commontoolbar||toctree|");
        opm.put("targeturi", forward);
        return opm;
    }

    /**
     *  builds sort conditions from the clicked item and applies them
     * @param k Hashtable
     * @param session DHTMLSession
     * @param set DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     */
    private Hashtable GetImageExp( Hashtable k, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = new Hashtable();

        Hashtable cols = new Hashtable(); // column indexes
        Hashtable orders = new Hashtable(); // bound column names

        String compName = (String)k.get("comp");
        String isDS = (String)k.get("isdataset");
        String click_id = (String)k.get("id");

        Enumeration keys = k.keys();
        String key=null;
        while( keys.hasMoreElements() ){
            key = (String)keys.nextElement();
            if( key.startsWith(click_id) && key.indexOf( '.' ) != -1 ){
                int click_id_lgth = click_id.length() ;
                int last_dot_idx = key.lastIndexOf( '.' );
                String idx_str =  key.substring( click_id_lgth+1, last_dot_idx );
                String type_str =  key.substring( last_dot_idx +1 );
                String v = (String)k.get( key );
                if( type_str.equals("idx") )
                  cols.put( idx_str, v );
                else if( type_str.equals("bind_column") )
                  orders.put( idx_str, v );
            }
        }

        // get the number of columns to be ordered
        int columnSum = 0;

        // Sized by the number of ".idx" entries. As in the filter case, each slot from 0 up must
        // be named once.
        String[] columns = new String[ cols.size() ];
        String[] orderValues = new String[ cols.size() ];
        Enumeration enums = cols.keys();
        String k_str = null;
        while( enums.hasMoreElements() ){
            k_str = (String)enums.nextElement();
            int column_idx = Integer.parseInt( (String)cols.get(k_str) );

            // get value of this column
            String orderValue = (String)k.get( k_str );
            // Case is ignored: "ascending"/"true" become "true" and "descending"/"false" become
            // "false". Anything else becomes "", which drops the column below.
            if ( orderValue.toUpperCase().equals("ASCENDING") || orderValue.toUpperCase().equals("TRUE") ) orderValue = "true";
            else if( orderValue.toUpperCase().equals("DESCENDING") || orderValue.toUpperCase().equals("FALSE") ) orderValue = "false";
            else
                orderValue = "";

            columns[ column_idx ] = (String)orders.get(k_str);
            orderValues[ column_idx ] = orderValue;

            if( !orderValue.equals("") )
                columnSum ++;
        }

        String[] tmpColumns = new String[columnSum];
        String[] tmpValues  = new String[columnSum];

        // Compacts the arrays while keeping slot order. Example: slots 0 ASC, 1 "x", 2 desc give
        // col [c0,c2] and ord ["true","false"].
        int ii=0;
        for( int idx=0 ; idx < columns.length; idx++){
            if( !orderValues[idx].equals("") ){
                tmpColumns[ii] = columns[idx];
                tmpValues[ii] = orderValues[idx];
                ii++;
            }
        }

        ssm.put("isdataset", isDS );
        ssm.put("comp", compName);
        ssm.put("col", tmpColumns);
        ssm.put("ord", tmpValues);
        ssm.put("sessionid", session.getSessionId());
        ssm.put("rptsetid", set.getRptSetId());
        ssm.put("rptname", rptsht.getRptId());

        String engineKeyword = null;
        if( engineKeyword != null )
          ssm.put("subrptkey", engineKeyword);

        doSort( ssm, session, set, rptsht);

        String forward = (String)k.get("forward");
        opm.put("refreshDIVs", "|report||commontoolbar||toctree|");
        opm.put("targeturi", forward);

        return opm;
    }


    /**
     * called when a chart type change or a chart format change is requested
     * @param k Hashtable  : Hashtable which is sent from client
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable GetImageType(Hashtable k, DHTMLSession session,
                                   DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        try {
            Hashtable opm = new Hashtable();
            Hashtable ssm1 = new Hashtable();
            String actionType = (String) k.get("actionType");
            String datasetID = (String) k.get("dsid");
            String componentName = (String) k.get("inst_name");

            ChartDefinition rchartdef = null;
            JetRptChartPlatform ca = null;
            // The chart component is looked up only when a dataset id or instance name is sent.
            // Without both, the "type" and "format" branches below fail and the error is rethrown
            // as JDException.
            if ( (datasetID != null) || (componentName != null)) {
                ca = (JetRptChartPlatform)DHTMLAssembler.getComponent(this.BORDERSTYLE_STR_NAMES, rptsht, componentName, datasetID );
            }

            if (actionType.equals("type")) {
                final String TYPE = "type";
                final String TYPE_IDX = "typeidx";
                final String COMBO = "combo";
                final String AXIS = "axis";
                String newtypename = (String) k.get(TYPE);
                boolean iscombo = Boolean.valueOf( (String) k.get(COMBO)).booleanValue();
                boolean isbv = false;
                rchartdef = ca.getChartDefinition().getCopyInstance();
                // The copy gets its BV flag set from the component's current definition.
                rchartdef.setBVData( ca.getChartDefinition().isBVData() ) ;

                List datasetNames = rchartdef.getChartDatasetSequence();
                int axis = Integer.parseInt((String) k.get(AXIS));
                // Any axis value other than 0 counts as non-zero.
                boolean nonZeroAxis = (axis != 0);
                // For combo charts, typeidx picks which dataset in the sequence changes type.
                // Otherwise the first dataset is always the one changed.
                if (iscombo) {
                    String chagedtype = (String) datasetNames.get(Integer.parseInt( (
                            String) k.get(TYPE_IDX)));
                    rchartdef.changeType(chagedtype, newtypename, nonZeroAxis);
                }
                else {
                    String chagedtype = (String) datasetNames.get(0);
                    rchartdef.changeType(chagedtype, newtypename, nonZeroAxis);
                }

            }
            else if (actionType.equals("format")) {
                rchartdef = DHTMLAssembler.getChartDefinition(k);

                // style name
                String cpStyleName = ca.styleName.get();
                String style = (String) k.get("cstyle");
                if( style != null ){
                    String styleFile = style;
                    // A bare name gets ".css" added before it is compared with the current style.
                    // Example: "blue" is compared as "blue.css". An unchanged style sends no
                    // "style_name".
                    if( !style.endsWith( ".css" ) )
                      styleFile = style + ".css";
                    if( !styleFile.equals(cpStyleName) ){
                        String styleFullPath = null;
                        // Any name containing "Custom", or an empty name, maps to "<Custom>.css".
                        // A name with a ".." path segment gets no "style_name" at all.
                        if( style.indexOf("Custom") >= 0 || style.equals("") )
                            styleFullPath = "<Custom>.css";
                        else if( !hasParentSegment(style) )
                        	styleFullPath = ReportEnv.stylePath + style + ".css";
                        if( styleFullPath != null )
                            ssm1.put("style_name", styleFullPath );
                    }
                }

                GroupInfo gi = DHTMLAssembler.getGroupInfo(k, true);
                if (gi != null) {
                    ssm1.put("chart_category_group_info", gi);
                }

                gi = DHTMLAssembler.getGroupInfo(k, false);
                if (gi != null) {
                    ssm1.put("chart_series_group_info", gi);
                }
            }
            // Only "type" and "format" build a definition. Any other action type skips the engine
            // call and returns only the refresh keys.
            if (rchartdef != null) {
                String engineKeyword = DToolkit.getSubReportKey(rptsht, datasetID);
                String compName = ca.getInstName();
                if (engineKeyword != null) {
                    ssm1.put("engine_keyword", engineKeyword);
                }
                ssm1.put("rpt_set_id", rptset.getRptSetId());
                ssm1.put("rpt_name", rptsht.getRptId());
                ssm1.put("comp_name", compName);
                ssm1.put("chart_infomation", rchartdef);
                if (engineKeyword != null) {
                    ssm1.put("engine_keyword", engineKeyword);
                }

                String sessionid = (String) k.get("sessionid");
                String rptsetid = (String) k.get("rptsetid");
                String rptname = (String) k.get("rptname");
                // Sent as the string "false", as the engine params here are all strings or
                // objects.
                ssm1.put("modify_pre_expression", "false");
                SEDU(sessionid, rptsetid, rptname,
                                    97, ssm1, opm,
                                    (String) k.get("resumeAction"));
            }
            opm.put("refreshDIVs",
                    "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            opm.put("targeturi", "actionjsp/refresh.jsp");
            return opm;
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
    }

    /**
     * Sorts a component by the given column: ord 0 ascending, 1 descending,
     * 2 removes the column from the sort conditions.
     *
     * @param k
     * @param session
     * @param rptset
     * @param rptsht
     * @return opm Result
     * @throws JDException
     */
    private Hashtable I(Hashtable k, DHTMLSession session,
                                   DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();

        try {
            String compName = (String) k.get("inst_name"); // component name
            String colName = (String) k.get("col"); // column name
            int orderValue = Integer.parseInt( (String) k.get("ord")); // order

            JetRptObject comp = null;
            JetRptReport report = this.BORDERSTYLE_STR_NAMES.getReportSetById(rptset.getRptSetId()).getReport(rptsht.getRptId());
            String subRptId = null;
            String compDsid = (String) k.get("dsid");
            if (compDsid != null) {
                subRptId = DToolkit.getSubReportKey(rptsht, compDsid);
            }
            // A dsid that maps to a subreport key switches the lookup from the main report to that
            // subreport, and the key is passed on as "subrptkey".
            if (subRptId != null) {
                report = this.BORDERSTYLE_STR_NAMES.getReport(rptset.getRptSetId(), rptsht.getRptId(), subRptId);
            }
            comp = RptToolkit.getCrosstabLevelComponentBySubObject(
                    RptToolkit.getComponentByName(report, compName),
                    new String[] {"CrossTab",
                    "Chart", "NewTable", "GroupPanel", "SectionObject"});

            // Each row is {column name, "true"/"false" for ascending}, in priority order. That is
            // why the clicked column goes into slot 0.
            String[][] currentColumns = RptToolkit.getSortConditions(this.BORDERSTYLE_STR_NAMES, rptsht.getSessionId(), rptset.getRptSetId(),
                    rptsht.getRptId(), subRptId, comp.getInstName());

            int currentIndex = -1;
            int columnSum = 0;
            String[] columns = null;
            String[] orders = null;

            if (currentColumns != null) {
                for (int i = 0; i < currentColumns.length; i++) {
                    if (currentColumns[i][0].equals(colName)) {
                        currentIndex = i;
                        break;
                    }
                }

                int begin = 0;
                int addFlag = 0;

                // Only 2 removes the column. Every other ord value adds or moves the column to the
                // front.
                switch (orderValue) {
                    case 2: // none
                        if (currentIndex != -1) {
                            columnSum = currentColumns.length - 1;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        else {
                            columnSum = currentColumns.length;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        addFlag = 0;
                        break;
                    default: // ascending or descending
                        if (currentIndex == -1) {
                            columnSum = currentColumns.length + 1;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        else {
                            columnSum = currentColumns.length;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        addFlag = 1;
                        break;
                }

                // slot 0 is kept for the new column when one is added
                for (int i = addFlag; i < columnSum; i++) {
                    // Skips the existing entry for colName so it is not copied twice. Example:
                    // current [A,true],[B,false],[C,true], col B, ord 0 gives columnSum 3 and
                    // addFlag 1. Slot 1 gets A, then begin jumps past B and slot 2 gets C. Slot 0
                    // is then set to B,"true", giving B,A,C. With ord 2 the same input gives A,C.
                    if (begin == currentIndex) {
                        if (begin < (currentColumns.length - 1)) {
                            begin++;
                        }
                    }

                    columns[i] = currentColumns[begin][0];
                    orders[i] = currentColumns[begin][1];
                    begin++;
                }
            }
            else {
                // With no existing sort conditions there is one slot, filled below by the clicked
                // column.
                columnSum = 1;
                columns = new String[columnSum];
                orders = new String[columnSum];
            }

            if (orderValue != 2) {
                columns[0] = colName;
                // Only 0 means ascending. Any other value except 2 is sent as descending.
                orders[0] = (orderValue == 0) ? "true" : "false";
            }

            Hashtable ssm = new Hashtable();
            ssm.put("isdataset", "false");
            ssm.put("comp", compName);

            ssm.put("col", columns);
            ssm.put("ord", orders);
            ssm.put("sessionid", session.getSessionId());
            ssm.put("rptsetid", rptset.getRptSetId());
            ssm.put("rptname", rptsht.getRptId());

            if (subRptId != null) {
                ssm.put("subrptkey", subRptId);
            }

            this.doSort(ssm, session, rptset, rptsht);

            opm.put("refreshDIVs",
                    "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            opm.put("targeturi", "actionjsp/refresh.jsp");
            return opm;
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

    private static boolean hasParentSegment(String name) {
        // Splits on both / and \. Example: "a/../b" and "..\x" return true, while "a..b" returns
        // false because ".." must be a whole segment.
        String[] parts = name.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes no engine call. It echoes the position, size and names back so filterable.jsp can
     * place its filter popup.
     */
    private Hashtable L(Hashtable k, DHTMLSession session,
                                     DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();

        try {
            String compName = (String) k.get("inst_name"); // component name
            String colName = (String) k.get("col"); // column name
            String dsid = (String) k.get("dsid");
            String x = (String) k.get("x");
            String y = (String) k.get("y");
            String width = (String) k.get("width");
            String height = (String) k.get("height");

            opm.put("dsid", dsid);
            opm.put("x", x);
            opm.put("y", y);
            opm.put("width", width);
            opm.put("height", height);
            opm.put("inst_name", compName);
            opm.put("col", colName);

            // Unlike the other actions, this targets filterable.jsp and sets no refreshDIVs.
            opm.put("targeturi", "actionjsp/filterable.jsp");
            return opm;
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

}
