/*
 * Backs a dialog that edits the grouping of a report table. The constructor finds the table that
 * encloses the edited object and loads its TableInfo. It then detaches the group chain and the
 * detail node from that table. getUIScene sends the current groups to the page as a JavaScript
 * object string. On OK, process rebuilds the chain from the request parameters, nesting each group
 * under the previous one and putting the detail node back at the innermost level; on cancel it
 * destroys the scene.
 */
package jet.web.dhtml.scene.table.group;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class TableGroupEditor extends UIScene
{
	private String dsId ;
	private String subReportKey;
	private String bcName;
	private TableInfo tableInfo;
	/**
	 * Child list of the innermost group, or of the table when it has no groups; it is searched
	 * once for the detail node.
	 */
	private Vector children;
	/**
	 * Groups from outermost to innermost; the list is kept after the groups are unlinked, so
	 * findGroupInfo can still match existing groups by hash.
	 */
	private Vector groupInfos;
	private DataSet dataSet;
	/**
	 * Detail node detached in the constructor and attached again below the innermost group on OK;
	 * stays null if none was found.
	 */
	private DetailInfo detailInfo;
	private JetRptNewTable rptTable;
	
	private String rptSetId;
	private String rptId;
	private String sessionId;
	
	/**
	 * Walks up the parent chain, testing child itself first, until a JetRptNewTable is met;
	 * returns null when the chain ends without one.
	 */
	public static JetRptNewTable getTableByChild(JetRptObject child)
	{
		JetRptObject table = child;
		while (table != null && !(table instanceof JetRptNewTable))
		{
			table = (JetRptObject)table.getParent();
		}
		return (JetRptNewTable)table;
	}
	
	/**
	 * Same upward walk, but it stops at the nearest enclosing table cell.
	 */
	public static JetRptTableCell getTableCellByChild(JetRptObject child)
	{
		JetRptObject table = child;
		while (table != null && !(table instanceof JetRptTableCell))
		{
			table = (JetRptObject)table.getParent();
		}
		return (JetRptTableCell)table;
	}
	
	public String getBLDisplayName(String blId) throws JRScheduleException{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		JetUUniverse universe = dhtmlService.ds.getUniverse(rptSetId, rptId, subReportKey);
		JetRptReport report = dhtmlService.ds.getReport(rptSetId, rptId, subReportKey);
		BLNode el = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, report,dataSet, blId);
		el.getDisplayName();
		// The NLS map and the dynamic display names for this session and report set are set on the
		// service before getMetaNLSString resolves the name, and cleared right after.
		dhtmlService.setINLSMap(dhtmlService.getINLSMap(sessionId, rptSetId));
		dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(sessionId, rptSetId));
		String blName = dhtmlService.getMetaNLSString(el, dataSet.getDataSourceName());
		dhtmlService.clearThreadLocal();
		return blName;
	}
	
	public TableGroupEditor(UISceneContainer container, Event event) throws JRScheduleException
	{
		super(container);
		DHTMLSession session = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet dhtmlRptSet = (DHTMLRptSet) event.getParameter("rptset");
		DHTMLRptSheet dhtmlRptSheet = (DHTMLRptSheet) event.getParameter("rptsheet");
		rptSetId = dhtmlRptSet.getRptSetId();
		rptId = dhtmlRptSheet.getRptId();
		sessionId = dhtmlRptSheet.getSessionId();
		dsId = (String) event.getParameter("dsid");
		subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);
		this.bcName = DHTMLUtil.unescape((String) event.getParameter("bcname"));
		JetRptObject child = (JetRptObject) DHTMLService.getInstance().getDHTMLRptSheet(session.getSessionId(), 
				dhtmlRptSet.getRptSetId(), dhtmlRptSheet.getRptId()).getRstObj(dsId).getTemplate();
		JetRptNewTable rptTable = getTableByChild(child);
		this.rptTable = rptTable;
		JetUUniverse universe = DHTMLService.getInstance().ds.getUniverse(rptSetId, rptId, subReportKey);
		TableInfo tableInfo = ObjectLogicFactory.getTableLogic().getTableInfo(universe, rptTable);
		this.dataSet = ReportTools.getDataSet(rptTable);
		
		this.tableInfo = tableInfo;
		this.groupInfos = tableInfo.getGroupInfos();
		
		// Unlinks the whole group chain: the detail node leaves the innermost group, the outermost
		// group leaves the table, and each group leaves its parent. For groups A, B and C this
		// removes A from the table, B from A and C from B, leaving groupInfos intact but
		// disconnected.
		if (groupInfos != null && groupInfos.size() > 0)
		{
			GroupInfo innerMostGroup = (GroupInfo) groupInfos.lastElement();
			children = innerMostGroup.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				if (children.get(i) instanceof DetailInfo)
				{
					detailInfo = (DetailInfo) children.get(i);
					break;
				}
			}
			if (detailInfo != null)
			{
				innerMostGroup.removeChild(detailInfo);
			}
			this.tableInfo.removeChild(groupInfos.get(0));
			for (int i = 0; i < groupInfos.size() - 1; i++)
			{
				GroupInfo g = (GroupInfo) groupInfos.get(i);
				g.removeChild((GroupInfo) groupInfos.get(i + 1));
			}
		}
		else
		{
			children = tableInfo.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				if (children.get(i) instanceof DetailInfo)
				{
					detailInfo = (DetailInfo) children.get(i);
					break;
				}
			}
			if (detailInfo != null)
			{
				tableInfo.removeChild(detailInfo);
			}
		}
	}

	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable info = createSceneData();
		info.put("targeturi", "scene/table/group/ui/group_editor.jsp");
		return info;
	}

	private Hashtable createSceneData() throws JRScheduleException
	{
		Hashtable info = new Hashtable();
		info.put("sceneid", getId());
		info.put("editorIsModified", "false");
		info.put("bcName", this.bcName);
		info.put("tableInfo", getGroupsJson());
		return info;
	}
	
	
	private String getGroupsJson() throws JRScheduleException{
		StringBuffer js = new StringBuffer();
		js.append("{");
		js.append("groups:[");
		// Builds a JavaScript literal with unquoted keys, such as
		// {groups:[{groupBy:"id",displayName:"Name",sort:1,hash:123}]}; commas go only between
		// entries, and a null groupInfos gives {groups:[]}.
		for(int i=0;groupInfos!=null&&i<groupInfos.size();i++){
			GroupInfo group = (GroupInfo) groupInfos.get(i);
			js.append("{");
			js.append("groupBy:\"");
			String blId = group.getBLName();
			js.append(jsString(blId)).append("\",");
			js.append("displayName:\"").append(jsString(getBLDisplayName(blId))).append("\",");
			js.append("sort:").append(group.getSortType()).append(",");
			// The hash lets the page refer back to an existing group; findGroupInfo compares it as
			// a string against hashCode.
			js.append("hash:").append(group.hashCode()).append("");
			js.append("}");
			if(i != groupInfos.size()-1){
				js.append(",");
			}
		}
		js.append("]");
		js.append("}");
		return js.toString();
	}

	/**
	 * Escapes a value for use inside a quoted JavaScript string; null becomes the text null.
	 */
	private static String jsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void myDestroy()
	{
	}

	public Hashtable process(Event event) throws Exception, Throwable {
		String type = (String) event.getParameter("type");
		if (type.equals("onTableGroupDlgClickOK")) {
			return onTableGroupDlgClickOK(event);
		} else if (type.equals("onTableGroupDlgClickCancel")) {
			return onTableGroupDlgClickCancel();
		}
		return null;
	}

	private Hashtable onTableGroupDlgClickCancel() {
		Hashtable result = new Hashtable();	
		destroy();
		//1、通知ui (on_cancel.jsp)
		result.put("targeturi", "scene/table/group/action/on_cancel.jsp");	
			
		return result;
	}

	private Hashtable onTableGroupDlgClickOK(Event event)throws JRScheduleException {
		String userName = (String)event.getParameter("username");
		DHTMLService ds = DHTMLService.getInstance();
		Properties property = ds.getUserDHTMLPreferenceManager().getUserPreference(userName);
		// Indent flag and size come from the user's DHTML preferences, with the size held in
		// inches and converted to report units; every group placed by this request gets both.
		boolean indent = 
			Boolean.valueOf(property.getProperty("dhtml.customize_indent")).booleanValue();
		int indentSize = Unit.convertInchToUnit(Float.valueOf(property.getProperty("dhtml.customize_indent_size")).floatValue());

		// Scene data, including the groups string, is built before the loop, so it shows the
		// groups and sort types as they stood before this request.
		Hashtable info = createSceneData();			
		int groupSize = Integer.parseInt((String) event.getParameter("groupSize"));
		GroupInfo newGroup = null;
		// Parameters are indexed 0 to groupSize-1 from outermost to innermost. Index 0 goes under
		// the table and each later group goes under the one before, so newGroup ends as the
		// innermost group.
		for(int i=0;i<groupSize;i++){
			String blName = (String) event.getParameter("groupBy"+i);
			String hash = (String) event.getParameter("groupHash"+i);
			String displayName = (String) event.getParameter("groupDisplayName"+i);
			int sort = Integer.parseInt((String) event.getParameter("groupSort"+i));
			GroupInfo g;
			// A hash of "null" marks a group added in the dialog, built from its field, sort, name
			// location and display name; any other hash reuses the existing group and changes only
			// its sort type.
			if(hash.equals("null")){
				g = new GroupInfo(blName,null,sort,null,true);
				int style = Integer.parseInt((String) event.getParameter("groupStyle"+i));
				g.setGroupNameLocation(style);
				g.getGroupFieldInfo().setDisplayName(displayName);
				// only group name location 0 goes without a group column
				switch(style){
				case 0:
					g.setCreateGroupColumn(false);
					break;
				case 1:
					g.setCreateGroupColumn(true);
					break;
				case 2:
					g.setCreateGroupColumn(true);
					break;
				case 3:
					g.setCreateGroupColumn(true);
					break;
				}				
			}else{
				g = findGroupInfo(hash);
				g.setSortType(sort);
			}		
			g.setIndentGroupName(indent);
			g.setIndentSize(indentSize);
			if(i == 0){
				tableInfo.addChild(g);
			}else{
				newGroup.addChild(g);
			}
			newGroup = g;
		}
		// The detail node goes back at the innermost level, or directly under the table when
		// groupSize is 0.
		if(newGroup != null){
			newGroup.addChild(detailInfo);
		}else{
			tableInfo.addChild(detailInfo);
		}
		info.put("sceneid", getId());
		info.put("targeturi", "scene/table/group/action/on_ok.jsp");	
			
		return info;
	}
	
	/**
	 * Returns the first group whose hashCode, as a decimal string, equals hash, or null when none
	 * does.
	 */
	private GroupInfo findGroupInfo(String hash){
		for(int i = 0;i < groupInfos.size();i++){
			if(hash.equals(groupInfos.get(i).hashCode() + "")){
				return (GroupInfo)groupInfos.get(i);
			}
		}
		return null;
	}

	public void update()
	{
	}

	public Hashtable getOpenUIScene(Event event)
	{
		Hashtable info = new Hashtable();
		info.put("sceneid", getId());
		info.put("targeturi", "scene/table/group/action/open_group_editor_dlg.jsp");	
			
		return info;
	}

	public String getTableInstanceName()
	{
		return rptTable.getInstName();
	}

	public String getSubRptKey()
	{
		return subReportKey;
	}
	
	public Object getTableInfo(){
		return tableInfo;
	}
}
