package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.DbValueFormat;
import jet.util.IntVector;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class DHTMLConfigImpl implements DHTMLConfig {
	
	private DHTMLService dhtmlService = null;

	// feature flags: 0x200 enables go down, 0x800 enables goto detail
	private int configFlags = -1;
	private String errorPage = "errorpage.jsp";

	/**
	 * Adds the "go down" menu with one item per group value reachable from the section.
	 * @throws JRScheduleException 
	 */
	private int addGoDownMenu(DHTMLRptSheet rptSheet, String objName, JetRptObject tObj,
			DSSection section, ShortCutMenu menu, String[][] groupNames)  throws JRScheduleException { 
			
		// Returns 1 when the Go Down item was added, even if it is disabled, and 0 when the
		// feature bit is off or the section has no group path.
		if( ( configFlags & 0x200  ) != 0 ){
			  
			String dsId = tObj.getInstName();
			int idx = section.getGroupTreeIDX();
			int[][] grpPath = DSResultKit.getGroupPath(section);
						
			if (grpPath == null)
				return 0;
			
			String rid = rptSheet.getRptId();
			String rsid = rptSheet.getRptSetId();
			 
			//first add menu item "Go Down".
			String menuName = "godown";
			String label = menu.getMessageFactory().getMessage("31012333");
			String scripts = "";
			// The item is always added so that the menu shows it. It is disabled when the data
			// service reports nothing further to go down to, and in that case no submenu is built.
			boolean disabled = !dhtmlService.ds.canGoDown(rsid, rptSheet.getRptId(),objName, dsId,idx, grpPath);

			ShortCutMenu curSCMenu = menu.addMenuItem(menuName, label, scripts, "", 0, disabled);
			
			if ( !disabled ) {
							
				int brIdx=-1;
				BrowseInfo[] brInfos = null;
				brInfos = dhtmlService.ds.getGoDownBranches(rsid, rid, objName, dsId,idx, grpPath);
				for( int i=0; i< brInfos.length; i++ ) {
					brIdx = brInfos[i].getBranchIndex();
					// An empty group-name table is treated like no table at all, so every branch
					// keeps its default name. A non-empty table acts as a filter: branches whose
					// default name is not listed are left out.
					if( brInfos[i].getGroupName() != null && (groupNames != null && groupNames.length == 0) ) {
							groupNames = null;
					}
					String grName = resolveGroupName(brInfos[i].getGroupName(), groupNames);
					if( grName == null)
						continue;

					// then add sub menu of 1...n.
					ShortCutMenu curMenu;
					// A submenu level per branch is added only when there is more than one branch;
					// a single branch puts its values straight under "Go Down".
					if( brInfos.length > 1 ) {
						curMenu = curSCMenu.addMenuItem("godown"+i, grName, "", "", 0);
					}
					else
						curMenu = curSCMenu;
					
					// finally, add menu items of all values
					BrowseInfo[] value;
					value = dhtmlService.ds.getGoDownValues(rsid, rid, objName, tObj.getInstName(), idx, grpPath, brIdx);
					if( value.length > 0 ) {
						String[]  sValue = null;
										
						sValue = buildGoDownLabels(rptSheet, objName, dsId, value);
						for( int j=0; j< value.length; j++ ) {
							// Each new path is one longer than the current group path; only the
							// last slot of each row is filled from the chosen value. Row 0 gets
							// the value's group index and every other row its group number, so a
							// path {{2,5},{1,3}} becomes {{2,5,g},{1,3,n}}. The row count and row
							// width come from grpPath[0], so all rows are taken to share that
							// width.
							int idx2[][] = new int[grpPath.length][ grpPath[0].length+1 ];
							for( int m=0; m< grpPath.length; m++ ) {								
								for( int n=0; n< grpPath[m].length; n++ ) {
									idx2[m][n] = grpPath[m][n];
									if( n == grpPath[m].length-1 ) {
										if( m == 0 ) { 
											idx2[m][n+1] = value[j].getGroupIndex();
										}
										else 
											idx2[m][n+1] = value[j].getGroupNo();
									}
								}
							}
							
							// Paths are encoded against section.getGroupTreeIDX(), the same tree
							// index that canGoDown and the branch and value lookups used.
							String subName = encodeIndexes(rptSheet, dsId, idx2, section.getGroupTreeIDX());
							
							scripts = "goDown(103,this);";
							label = sValue[j];
							curMenu.addMenuItem(subName, label, scripts, "", 1);
						}
					} 
				}
			}

			return 1;
		}
		else
			return 0;
	}
	
	/**
	 * Maps a default group name to a display name through rows of the form {default, display}.
	 * With no table the default is returned unchanged. When a table is given but has no match,
	 * null is returned and the caller skips that branch. A null default name with a non-null table
	 * throws here.
	 */
	private String resolveGroupName(String defGrpName, String[][] grpNames) {
		if (grpNames == null)
			return defGrpName;
		for (int n = 0; n < grpNames.length; n++) {
			if (defGrpName.equals(grpNames[n][0])) {
				return grpNames[n][1];
			}
		}
		return null;
	}
	
	private String[] buildGoDownLabels(DHTMLRptSheet rptSheet,
			String objName, String dsId, BrowseInfo[] values) throws JRScheduleException {
		String[] labels;
		// The pattern and format come from the first value only and are reused for every value, so
		// all values are taken to share one column and SQL type. The array must not be empty; the
		// caller checks value.length > 0.
		String strPattern = displayPattern(rptSheet, objName, dsId, values[0]);
		DbValue val0 = values[0].getValue();
		DbValueFormat dbFmt = makeFormat(rptSheet.getDHTMLSession().getBrowserLocale(), strPattern, val0);
		labels = new String[values.length];
		List r = new ArrayList();

		for (int k=0; k<labels.length; k++){
			labels[k] = formatValue(rptSheet, dbFmt, values[k]);
			r.add(labels[k]);
		}
		if (rptSheet.enableNLS) {
			JetRptObject rptObj = (JetRptObject) dhtmlService.ds.getReport(rptSheet.getRptSetId(), rptSheet.getRptId(), objName).nameToObject(dsId);
			List gotoName = DHTMLAssembler.getGoToNLSValue(val0.getColDesc().getColName() , rptSheet, objName, rptObj, r);
			int cnt = gotoName == null ? 0 : gotoName.size();
			// The NLS list replaces the formatted labels only when it is non-empty. A list of a
			// different length than the values gives a label array that no longer lines up index
			// by index with the values.
			if ( cnt > 0) {
				labels = new String[cnt];
				for (int k=0; k<labels.length; k++)				
					labels[k] = (String) gotoName.get(k);			
			}
		}
		return labels;
	}

	private String itemLabel(DHTMLRptSheet rptSheet, String objName, String dsId, BrowseInfo value) throws JRScheduleException {
		String strPattern = displayPattern(rptSheet, objName, dsId, value);
		String label = splitLabel(rptSheet, strPattern,  value);
		if (rptSheet.enableNLS) {
			JetRptObject rptObj = (JetRptObject) dhtmlService.ds.getReport(rptSheet.getRptSetId(), rptSheet.getRptId(), objName).nameToObject(dsId);
			label = DHTMLAssembler.getGoToNLSValue(value.getValue(), rptSheet, objName, rptObj);
		}
		return label;
	}
	
	private String splitLabel(DHTMLRptSheet rptSheet, String strPattern, BrowseInfo value) {
		DbValueFormat dbFmt = makeFormat(rptSheet.getDHTMLSession().getBrowserLocale(), strPattern, value.getValue() );

		return formatValue(rptSheet, dbFmt, value);
	}
	
	private String formatValue(DHTMLRptSheet rptSheet,
			DbValueFormat dbFmt, BrowseInfo value) {
		String result = null;
		if ( dbFmt != null ) {
			result = dbFmt.format(value.getValue());
		}
		else
			result = DataTools.parseValueToString(value.getValue(), rptSheet.encoding);
		return result;
	}

	private String displayPattern(DHTMLRptSheet rptSheet, String objName,
			String dsId, BrowseInfo value) throws JRScheduleException {
		return dhtmlService.getDHTMLDataInfo().getDisplayPattern(rptSheet.getSessionId(), rptSheet.getRptSetId(), rptSheet.getRptId(), objName, 
				dsId, value.getValue().getColDesc().getColName(),false,null);
	}
	
	/**
	 * Returns null for a null or empty pattern, which makes formatValue fall back to the sheet's
	 * encoding-based conversion.
	 */
	private DbValueFormat makeFormat(Locale lcl, String strPattern, DbValue dbValue) {
		
		DbValueFormat dbFmt = null;
		if ( strPattern != null && !strPattern.equals("")) {
			dbFmt = DataTools.makeDbValueFormat(dbValue.getSqlType(), strPattern, lcl);
		}
		return dbFmt;
	}
	
	/**
	 * Encodes a group path as comma-separated indexes within a row and "~" between rows, for
	 * example {{0,2},{1,4}} gives "0,2~1,4". The path is first rebuilt relative to the group index
	 * of the first root node, or 0 when the sheet has no roots.
	 */
	private static String encodeIndexes(DHTMLRptSheet rptSheet, String objName, int[][] indexes, int treeIdx ) {
		int gIdx = 0;
		BrowseInfoNode[] roots = rptSheet.getRoots(objName, treeIdx );
		if( roots.length > 0 ) {
			gIdx = roots[0].getValue().getGroupIndex();		
		}
		
		indexes = DHTMLRptSheet.rebuildGroupNodeIndex(indexes, gIdx);

		StringBuffer buf = new StringBuffer(); 
		for( int m=0; m< indexes.length; m++) {
			for( int n=0; n< indexes[m].length; n++ ){
				buf.append( indexes[m][n] );
				if( n< indexes[m].length-1 )
					buf.append(",");
			}
			if( m< indexes.length-1 )
				buf.append("~");
		}
		
		return buf.toString();
		
	}	

	/**
	 * Add goto details menu
	 */
	private int addGotoDetailMenu(DHTMLRptSheet rptSheet, JetRptObject template,JetRptObject objectResult, 
			DSSection section, ShortCutMenu shortCutMenu)  throws JRScheduleException {

		// Goto detail needs the feature bit, a grouped section and a non-root group.
		if( (configFlags & 0x800) != 0 && DSResultKit.hasGroup(section) 
				&& !DSResultKit.isRootGroup(section)){
			Propertiable prop = null;
			if( template instanceof JetRptField )
				prop = ((JetRptField)template).getPropertyByName("GotoDetail");
			else if( template instanceof JetRptPicture )
				prop = ((JetRptPicture)template).getPropertyByName("GotoDetail");
			
			boolean hasSummary = false;
			// An explicit GotoDetail property on the template takes precedence. Only without it
			// does a DB field count as a summary when its universe resource is a JetUSummary.
			if( prop != null ) {
				Boolean bValue = (Boolean)prop.getObject();
				hasSummary = bValue.booleanValue();
			}
			else if( template instanceof JetRptDBField ){
				String keyName = DToolkit.getSubReportKey(rptSheet, section);
				
				JetUUniverse universe = DHTMLService.getInstance().ds.getUniverse(rptSheet.getRptSetId(), rptSheet.getRptId(), keyName);
				DataSet dset = ReportTools.getDataSet(template); 
				JetUResourceEntity res = universe.getResourceByName(dset.getDataSourceName(), dset.getQueryName(), ((JetRptDBField)template).getColumnName());
				if ( res instanceof JetUSummary ) {
					hasSummary = true;
				}
			}
			if( hasSummary ) {	
				int op = DHTMLExporter.getToDetailOP(template, isFeatureEnabled(rptSheet.getSessionId(), rptSheet.getRptSetId(), "feature_goto"));
				if ( op > 0) {
					shortCutMenu.addMenuItem("gotodetail", shortCutMenu.getMessageFactory().getMessage("31012334"), 
						"goDetail(104,this);", "", 1);
					return 1;
				}
			}
		}
		return 0;
	}
	
	@Override
	public String getErrorPage() {
		return errorPage;
	}
	
	public int getFilterOption(Hashtable param, String sessionId){
		
		String sessId = (String) param.get("sessionid");
		DHTMLSession session = dhtmlService.getDHTMLSession(sessId);
		String rptSetId = (String) param.get("rptsetid");
		DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
		String subId = (String) param.get("rptname");
		String componetId = (String) param.get("dsid");
		JetRptObject comp =(JetRptObject) dhtmlService.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(componetId).getTemplate();
		
		// enclosing component of the selected object; used to find the group panel it belongs to
		JetRptObject levelComp = RptToolkit.getCrosstabLevelComponentBySubObject(comp,  DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
		JRObjectResult rstObj = dhtmlService.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(componetId);
		JetRptReport report =null; 
 	
		String universeKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessId,rptSetId,subId), componetId);
		IntVector filterOptions = null;
		String mappingName = null;
		boolean filterAll = false;
		boolean hasMoreFilterFlag = false;
		
		boolean checkTable = true;
		// Walks up to the nearest enclosing group panel, section, table or crosstab. Once a table
		// detail or detail panel has been passed, group panels are no longer taken as the stop
		// point, so a field inside a detail band does not pick up a group panel further out.
		while( !(levelComp instanceof JetRptReport) && levelComp != null) {
			if( (levelComp instanceof JetRptTableDetail) ||(levelComp instanceof JetRptDetailPanel) ) {
				checkTable = false;
			}
 	    	else if(checkTable && levelComp instanceof JetRptGroupPanel)
 	    		break;
 	    	else if((levelComp instanceof JetRptSectionObject) || (levelComp instanceof JetRptNewTable) || (levelComp instanceof JetRptCTCrossTab) )
 	    	break;
			levelComp = (JetRptObject) levelComp.getParent();
		
		}
		
		
		if( comp instanceof JetRptDBField){
			if ((((JetRptDBField) comp).filterOptions == null)||(((JetRptDBField) comp).columnName == null)){
				return 0 ;
			}
			//a summary column cannot be filtered
			try {
				if (comp!=null ){
					JetUUniverse universe;
					universe = DHTMLService.getInstance().ds.getUniverse(rptSetId, subId, universeKey);
					DataSet dataset = ReportTools.getDataSet(comp); 
					JetUResourceEntity res = universe.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), ((JetRptDBField) comp).getColumnName());
					if (((JetRptDBField) comp).blColumnName == null) {
						if (res instanceof JetUSummary)
							return 0;
					} else {
						String blName = ((JetRptDBField) comp).blColumnName.get();
						report = DHTMLService.getInstance().ds.getReport(rptSetId, subId, universeKey);
						BLNode cNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, report, dataset, blName); 
						if ( cNode!=null && cNode instanceof DataElement) {
							String mName = ((DataElement) cNode).getRefMappingName();
							res = universe.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), mName);
							if (res instanceof JetUSummary) 
								return 0;
						}
					}						
				}
			} catch (Exception e) {
				return 0;
			}				
			// Reached only when the checks above pass. A summary column, or any exception while
			// resolving it, makes the method return 0, which means no filter options.
			filterOptions = ((JetRptDBField)comp).filterOptions.getSelectedItems();
			filterAll = ((JetRptDBField)comp).filterOptions.isSelected(4);
			mappingName = ((JetRptDBField) comp).columnName.getDispName();
		}
	
	
		try{
		if(comp instanceof JetRptTextField){
			
			if ((((JetRptTextField) comp).filterOptions == null)||(((JetRptTextField) comp).bindColumn == null)){
				return 0;
			}
			filterOptions = ((JetRptTextField)comp).filterOptions.getSelectedItems();
			filterAll = ((JetRptTextField)comp).filterOptions.isSelected(4);
			mappingName = (String) ((JetRptTextField)comp).getPropertyByName("BindColumn").getObject();
			if (mappingName == null ||mappingName.trim().equals(""))
				return 0;
		}
		else if (comp instanceof JetRptField){
			if (comp instanceof JetRptDBField)
				mappingName = DisplayNames.getMappingName(sessId,rptSetId,subId,(DSDBField)rstObj, null);
			else
				mappingName = ((JetRptField) comp).getColumnName(null);
		}
		// When the component itself yields no column, the enclosing group panel's group-by name is
		// used. Failing that, its business-logic column is mapped to a name.
		if( mappingName == null && levelComp instanceof JetRptGroupPanel ) {
			mappingName = ((JetRptGroupPanel)levelComp).groupBy.get(); 
			if( mappingName == null || mappingName.trim().equals("")){			
				mappingName = DisplayNames.getMappinNameByBlname( sessId, rptSetId, subId, universeKey, levelComp.getInstName(), ((JetRptGroupPanel)levelComp).blColumnName.get());
			}
		}
		}catch(Exception be){
			return 0;}
		
		if(mappingName == null )		
			return 0;
		
	
		int resIdFlag =0;
		int options = 0;
	
		int size = 0;
		if(filterOptions != null)
			size = filterOptions.size();
			// Selected option indexes 0 to 3 map to bits 1, 2, 4 and 8, so selecting {0,2} gives
			// 5. Any other index repeats the previous bit. Selecting item 4, meaning all, replaces
			// the result with the report set's filterOptionEnable.
			for( int i=0; i< size; i++ ) {
				switch( filterOptions.elementAt(i) ) {
					case 0: resIdFlag = 1; break;
					case 1: resIdFlag = 2; break;
					case 2: resIdFlag = 4; break;
					case 3: resIdFlag = 8; break;
				}
				options |= resIdFlag;
			}
			if(filterAll)
				options = rptset.filterOptionEnable;
			
			if( hasMoreFilterFlag && options > 7 )
				options = 7;
		return options;


	}
	
	private int addRefreshMenu(String sessId,String rptSetId, String subId, JetRptObject rptObj, ShortCutMenu menu, Hashtable filter) {
		int flag = 0;
		
		boolean flagHasInstance = false;
		String compId = (String) filter.get("dsid");
		
		JetRptObject comp =(JetRptObject) dhtmlService.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(compId).getTemplate();
		
		// Refresh is offered only for components that own their own data instance: sections,
		// tables, crosstabs, text boxes, tabulars and charts.
		if( (comp instanceof JetRptSectionObject) || (comp instanceof JetRptNewTable) || (comp instanceof JetRptCTCrossTab) || (comp instanceof JetRptTextBox) || (comp instanceof JetRptTabular) || (comp instanceof JetRptChartPlatform))
		{
			flagHasInstance = true;
		}
		
		if ( flagHasInstance  && isFeatureEnabled(sessId,rptSetId,"feature_Refresh") && encoding(sessId,rptSetId,subId,10)) {
			String label = menu.getMessageFactory().getMessage("31012336");
			menu.addMenuItem("refresh", label,"refreshReport(\""+compId+"\")", "", 1,false, "", getDHTMLSkinImagePath(sessId,rptSetId) + "refresh.gif");
			flag = 1;
		}
		return flag;
		
		
	}
	
	private int addResetMenu(String sessId,String rptSetId, String subId, JetRptObject rptObj, ShortCutMenu menu, Hashtable filter) {
		int flag = 0;

		String compId = (String) filter.get("dsid");
		DHTMLRptSheet rs = dhtmlService.getDHTMLRptSheet(sessId,rptSetId,subId);
		JRObjectResult rsobj = rs.getRstObj(compId);
		JRObjectResult actualresult = rsobj.getSection();
        
		if( actualresult != null) {
			if( actualresult.getParent() instanceof JRObjectResult)
			{
				// find the enclosing section; no reset inside a subreport
				while( rsobj != null ) {
					JRObjectResult parentResult = (JRObjectResult)rsobj.getParent();
					rsobj = parentResult;
					if( rsobj == null ) break;

					if( rsobj.getTemplate() instanceof JetRptSubReport ) {
						rsobj = null;
						break;
					}
					else if ( (rsobj.getTemplate() instanceof JetRptSectionObject) || (rsobj.getParent() instanceof DSPage)){
						break;
					}
				}

				if( rsobj != null ) {
					JRObjectResult or = null;
					or = rsobj;
					String subName =  or.getTemplate().getInstName();
					
					boolean hasResetFetaure = false;
					String keyName = DToolkit.getSubReportKey(rs, compId);
					// A failure in the reset check is only logged, and it leaves reset disabled.
					try {
						hasResetFetaure = dhtmlService.ds.canReset(rptSetId, subId, subName, keyName);
					} catch (Exception e) {
						if (JDLog.isAd())
							JDLog.print(e);
					}
					if (isFeatureEnabled(sessId,rptSetId,"feature_Reset") && hasResetFetaure) {
						String menuName = "reset";
						String label = menu.getMessageFactory().getMessage("31012335");
						menu.addMenuItem(menuName, label,"resetReport(\""+compId+"\")", "", 1, false, "", "");
						flag = 1;
					}		
				}
			}
		}
		return flag;
		
	}

}
