package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;
import java.util.Hashtable;

import jet.JDException;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.exception.ConfirmDialog;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.table.group.TableGroupEditor;
import jet.webreport.service.FlyResourceScopeImpl;

public class DHTMLActLogic {

	/**
	 * Every action method dereferences this field, so it must be assigned before any of them runs.
	 * Otherwise they throw NullPointerException.
	 */
	private DesignService BORDERSTYLE_STR_NAMES = null;

	/**
	 * X and Y arrive as integer pixel strings and are replaced by inch values before expandItem
	 * reads them. A missing or non-integer X or Y throws NumberFormatException before anything
	 * changes.
	 */
	private Hashtable clearUndoRedoStack(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		String s = (String)hashtable.remove("X");
		String s1 = (String)hashtable.remove("Y");
		double d = Unit.convertPixelToInch(Integer.parseInt(s));
		double d1 = Unit.convertPixelToInch(Integer.parseInt(s1));
		// Each position entry becomes a two-element array: the inch value and the string "false".
		hashtable.put("X", new String[]{String.valueOf(d), "false"});
		hashtable.put("Y", new String[]{String.valueOf(d1), "false"});
		Hashtable hashtable2 = expandItem(hashtable, dhtmlsession, dhtmlrptset, dhtmlrptsheet);
		boolean flag = getChildren(hashtable, dhtmlrptsheet);
		// When getChildren returns true, the report area is refreshed too. Otherwise the page
		// environment is rebuilt from the communicator, and "report" is left out of the refresh
		// list.
		if(flag){
			// refreshDIVs lists the page areas to redraw, each name enclosed in its own pair of
			// pipes.
			hashtable2.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			hashtable2.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(BORDERSTYLE_STR_NAMES.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable2.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			hashtable2.put("targeturi", "actionjsp/refresh.jsp");
		}
		return hashtable2;
	}

	private Hashtable clone(Hashtable hashtable, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getRemoveParams(hashtable);
		// Here getChildren is evaluated before the engine call (op 99). In containsKey it is
		// evaluated after SEDU.
		boolean flag = getChildren(hashtable, dhtmlrptsheet);
		if(flag){
			hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(BORDERSTYLE_STR_NAMES.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable1.put("refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		}
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 99, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		return hashtable1;
	}

	private Hashtable containsKey(Hashtable hashtable, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getResizeComParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 57, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		boolean flag = getChildren(hashtable, dhtmlrptsheet);
		if(flag){
			hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(BORDERSTYLE_STR_NAMES.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable1.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		}
		return hashtable1;
	}

	private Hashtable continueRunForFilterControl(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getResizeCellParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 58, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable convertFilterControlDef(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getMergeTabularParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 53, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		// This refresh list omits the table-of-contents tree, unlike most actions here.
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable convertFilterControlInfo(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getSplitTabularParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 54, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable convertInchToUnit(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getChangeTableColParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 52, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable convertParamDesc(Hashtable hashtable, DHTMLSession dhtmlsession,DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) 
	throws JDException{
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotOnCrossTabParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 23,  hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	/**
	 * This differs from convertUnitToPixel only in the op code, 51 against 50. Both build
	 * parameters with getPivotTableGroupParams.
	 */
	private Hashtable convertPixelToInch(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotTableGroupParams(BORDERSTYLE_STR_NAMES, hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 51, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable convertUnitToPixel(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotTableGroupParams(BORDERSTYLE_STR_NAMES, hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 50, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable copyTo(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		// With resumeAction set, no parameters are assembled and SEDU receives null params
		// together with the resume value.
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertDimsOnCrossTabParams(hashtable);
			getCatalog(dhtmlsession, hashtable, hashtable2);
		}
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 25, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable country(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertDBFieldsParams(BORDERSTYLE_STR_NAMES, hashtable);
			getCatalog(dhtmlsession, hashtable, hashtable2);
			String s = (String)hashtable2.get("rpt_set_id");
			String s1 = (String)hashtable2.get("rpt_name");
			String s2 = (String)hashtable2.get("comp_name");
			String s3 = (String)hashtable2.get("dhtml_view");
			String as[] = (String[])(String[])hashtable2.get("field_names");
			// The names are unescaped in place, so the engine call below receives the unescaped
			// names. An empty array passes straight through. A missing "field_names" entry fails
			// here with a NullPointerException.
			for (int i = 0; i < as.length; i++) {
				as[i] = DHTMLUtil.unescape(as[i]);
				// The first name that fails the check ends the action with an alert page. Op 73 is
				// then never sent, and names after it are not checked.
				if(!BORDERSTYLE_STR_NAMES.checkInsertDbfield(s, s1, s2, s3, as[i])){
					hashtable1.put("alertItem", "|invalidDBField|");
					hashtable1.put("invalidDBField", as[i]);
					hashtable1.put("targeturi", "actionjsp/alert.jsp");
					// The level check comes first so the message string is only built when level-5
					// tracing is on.
					if(JDLog.isTrace(5))
						JDLog.trace(5, 34930242, as[i] + "");
					return hashtable1;
				}
			}

		}
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 73, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable createChangeByExpressionValueInfo(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getRemoveDBFieldsParams(hashtable);
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 74, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable createChangeByValueInfo(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertGroupOnTabParams(BORDERSTYLE_STR_NAMES, hashtable, dhtmlrptsheet);
			getCatalog(dhtmlsession, hashtable, hashtable2);
		}
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 26,  hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable createNormalValueInfo(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = new Hashtable();
		if(hashtable.get("resumeAction") == null){
			String s = (String)hashtable.get("sceneid");
			// The cast throws ClassCastException if the scene id names a scene that is not a
			// TableGroupEditor.
			UIScene uiscene = dhtmlsession.getSceneContainer().getUIScene(s);
			TableGroupEditor table_grp_edt = (TableGroupEditor)uiscene;
			String s1 = (String)hashtable.get("rptsetid");
			String s2 = (String)hashtable.get("rptname");
			String s3 = table_grp_edt.getTableInstanceName();
			hashtable2.put("rpt_set_id", s1);
			hashtable2.put("rpt_name", s2);
			hashtable2.put("comp_name", s3);
			String s4 = table_grp_edt.getSubRptKey();
			// "engine_keyword" is only set for a sub-report. The main report sends no key.
			if(s4 != null)
				hashtable2.put("engine_keyword", s4);
			hashtable2.put("table_infomation", table_grp_edt.getTableInfo());
			// The scene is destroyed only after all values have been copied out of it. Reading it
			// after this line is not covered by this code.
			uiscene.destroy();
		}
		// On resume this passes an empty table rather than null, unlike the other resumable
		// actions here.
		SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 114, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable createParameterFormEnv(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException, ActionJump, JRScheduleException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		String s = (String)hashtable.get("sessionid");
		String s1 = (String)hashtable.get("rptsetid");
		String s2 = (String)hashtable.get("rptname");
		if(hashtable.get("resumeAction") == null){
			try {
				hashtable2 = DHTMLAssembler.getInsertTableColumnParams(hashtable, s, s1, dhtmlrptsheet);
				getCatalog(dhtmlsession, hashtable, hashtable2);
			} catch (AlertMessage alertmessage) {
				return alertmessage.toHashtable();
			} catch (ConfirmDialog confirmdialog) {
				// The dialog's engine parameters get the catalog as well. It also carries the same
				// op and refresh targets as the direct path below, so keep the two in step when
				// changing either.
				getCatalog(dhtmlsession, hashtable, confirmdialog.getEngineParams());
				confirmdialog.setEngineOP(75);
				confirmdialog.putActionReturnParam("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
				confirmdialog.putActionReturnParam("targeturi", "actionjsp/refresh.jsp");
				// The dialog is registered on the sheet before its table is returned, so the sheet
				// holds it when the response goes out.
				dhtmlrptsheet.registerConfirmDialog(confirmdialog);
				return confirmdialog.toHashtable();
			}
		}
		SEDU(s, s1, s2, 75, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	/**
	 * This walks up the parent chain, starting with the object itself, and returns the nearest
	 * JetRptNewTable. It returns null when the input is null or no ancestor is a table.
	 */
	public static JetRptNewTable getTableByChild(JetRptObject jetrptobject){
		JetRptObject jetrptobject1;
		for(jetrptobject1 = jetrptobject; jetrptobject1 != null; jetrptobject1 = (JetRptObject)jetrptobject1.getParent())
			if(jetrptobject1 instanceof JetRptNewTable)
				break;

		return (JetRptNewTable)jetrptobject1;
	}

	private Hashtable currentTimeMillis(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException, ActionJump, JRScheduleException{	
		String s = (String)hashtable.get("function");			
		String s1 = DHTMLUtil.unescape((String)hashtable.get("blName")); 
		String s2 = DHTMLUtil.unescape((String)hashtable.get("bcname")); 	
		String dsId = (String)hashtable.get("dsid");
		Object objtemp = dhtmlrptsheet.getRstObj(dsId).getTemplate();				
		JetRptNewTable tableTemp = getTableByChild((JetRptObject)objtemp);
		DataSet dataset = ReportTools.getDataSet(tableTemp);
		String subRptKeyTemp = DToolkit.getSubReportKey(dhtmlrptsheet, dsId);//子报表键
		JetUUniverse jetuuniverse = BORDERSTYLE_STR_NAMES.getUniverse(dhtmlrptset.getRptSetId(), dhtmlrptsheet.getRptId(),subRptKeyTemp);
		JetRptReport report = this.BORDERSTYLE_STR_NAMES.getReport(dhtmlrptset.getRptSetId(), dhtmlrptsheet.getRptId(), subRptKeyTemp);
		BLNode element = ObjectLogicFactory.getDataSetLogic().getRefDataElement(jetuuniverse, report, dataset, s1);
		String sQualifypicalName = element.getQualifyDisplayName();
		// This is the base name for the new measure: function, underscore, display name. For
		// example, "Sum" on "Sales" gives "Sum_Sales". If that name is taken, "Sum_Sales_1",
		// "Sum_Sales_2" and so on are tried.
		String sFlyName = s +"_"+element.getDisplayName();
		
		
		DisplayName displayNameRtn = null;
		FlyMeasureInfo flymeasureinfo = null;
		FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setResourceType(2);
		scope.setReportName(dhtmlrptsheet.getRptId());
		scope.setBLName(s2);
		try {
			boolean flag = BORDERSTYLE_STR_NAMES.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName);
			if(flag){
				flymeasureinfo = new FlyMeasureInfo(sQualifypicalName, sFlyName, s);
			}
			else{
				// name taken: append the first free numeric suffix
				int i = 1;
				flag = BORDERSTYLE_STR_NAMES.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName+"_"+i);
				// The loop has no upper bound. It ends only when checkFlyResourceName accepts a
				// candidate, and i then holds the accepted suffix.
				while(!flag){			
					flag = BORDERSTYLE_STR_NAMES.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName+"_"+(++i));
				}
				flymeasureinfo = new FlyMeasureInfo(sQualifypicalName, sFlyName+"_"+i, s);
			}	
			displayNameRtn = BORDERSTYLE_STR_NAMES.addFlyMeasure(dhtmlrptset.getRptSetId(), scope, flymeasureinfo);			
		} catch (Throwable e) {			
			throw new JDException(e);
		}
		String blColumnName = displayNameRtn.getBlColumnName();
		// The generated column name is written back into the request table as well as into the
		// engine parameters below.
		hashtable.put("fieldname", blColumnName);
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = new Hashtable();
		String s5 = (String)hashtable.get("sessionid");
		String s6 = (String)hashtable.get("rptsetid");
		String s7 = (String)hashtable.get("rptname");
		hashtable2.put("rpt_set_id", hashtable.get("rptsetid"));
		hashtable2.put("rpt_name", hashtable.get("rptname"));
		hashtable2.put("comp_name", hashtable.get("com_inst_name")); 
		hashtable2.put("column_index", hashtable.get("colindex"));
		// This reads the sheet from the request's "rptsheet" entry, not from the dhtmlrptsheet
		// argument. Its return value is not used here.
		currentToolBarId(hashtable, hashtable2);
		hashtable2.put("field_name", blColumnName);
		SEDU(s5, s6, s7, 121, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;

	}
	
	/**
	 * This adds "engine_keyword" only when "dsid" is present and resolves to a non-null sub-report
	 * key. It returns that key, or null.
	 */
	private static String currentToolBarId(Hashtable hashtable,Hashtable enginehashtable) {
		DHTMLRptSheet sheet=(DHTMLRptSheet) hashtable.get("rptsheet");
		String dsid=(String)hashtable.get("dsid");
		String subRptKey=null;
		if(dsid!=null){
		    subRptKey=DToolkit.getSubReportKey(sheet,dsid);
			if(subRptKey!=null){
				enginehashtable.put("engine_keyword", subRptKey);
			}
		}
		return subRptKey;
	}

	private Hashtable deIndent(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) 
	throws JDException{	
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		String sessionId = (String)hashtable.get("sessionid");
		String rptSetId = (String)hashtable.get("rptsetid");
		String rptName = (String)hashtable.get("rptname");
		// Op 112 is used when "groupStyle" is present, and 113 when it is absent.
		int op = (hashtable.get("groupStyle") == null) ? 113 : 112;
		if(hashtable.get("resumeAction") == null)
			hashtable2 = DHTMLAssembler.getConvertTableColumnParams(hashtable, sessionId, rptSetId);
		SEDU(sessionId, rptSetId, rptName, op, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

}
