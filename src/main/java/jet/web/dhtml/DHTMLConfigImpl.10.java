package jet.web.dhtml;
import chart.ChartPropertyValues;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableHeader;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public class DHTMLConfigImpl implements DHTMLConfig
{
	// Variable Declarations
	
	private DHTMLService APIConfigHt = null;
	private int flags = -1;
	
	
	
	public List getToolbarIndexArray(String sessionid, String resourceName, String resourceType) throws JDException{
		List toList = null;
		List ti = null;
		try {
			ti= getToolbarsDisplayName(sessionid, resourceName,  resourceType);
		} catch (Exception err) {
			if (JDLog.isError(2)){
				JDLog.error(2, err);
			}		
			throw new JDException(err);
		}
		// ti is used only for this size check, which throws a NullPointerException if
		// getToolbarsDisplayName returns null; the count itself is not used further.
		int cnt = ti.size();
		// toolbar_index and icon_info run in parallel: entry i of each describes the same button,
		// so reordering one without the other pairs a button with the wrong feature key. Slot 11
		// carries id 99998 (Reset) while id 11 (Toolbox) sits at slot 32, so position and id
		// differ from there on.
		int[] toolbar_index = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,10,99998,12,13,14,15,16,17,18,19,
				20,21,22,23,24,25,26,27,28,29, 30, 31, 11, 32 , 33 ,34, 35,36,37,38,39,40, 42};
		// Only 36 of the 43 slots are filled below; slots 36 to 42 keep a null feature key and are
		// passed as null to isFeatureEnabled.
		String[][] icon_info = new String[toolbar_index.length][2];
		
		icon_info[0][0] = "[\"0\",\"Separator\",\"-------------------------------------\", \"blank.gif\",\"Separator\"]";
		
		icon_info[1][0] = "[\"1\",\"Zoom\",\"Zoom\", \"blank.gif\" , \"Zoom\"]";
		icon_info[2][0] = "[\"2\",\"First\",\"First\", \"first.gif\" , \"First\"]";
		icon_info[3][0] = "[\"3\",\"Previous\",\"Previous\", \"prev.gif\" , \"Previous\"]";
		icon_info[4][0] = "[\"4\",\"Next\",\"Next\", \"next.gif\" , \"Next\"]";
		icon_info[5][0] = "[\"5\",\"End\",\"End\", \"end.gif\" , \"End\"]";
		icon_info[6][0] = "[\"6\",\"Page Number\",\"Page Number\", \"blank.gif\" , \"Page Number\"]";

		icon_info[7][0] = "[\"7\",\"Undo\",\"Undo\", \"undo.gif\" , \"Undo\"]";
		icon_info[8][0] = "[\"8\",\"Redo\",\"Redo\", \"redo.gif\" , \"Redo\"]";
		icon_info[9][0] = "[\"9\",\"Search\",\"Search\", \"finddbfield.gif\" , \"Search\"]";		 
		
		icon_info[10][0] = "[\"10\",\"Refresh\",\"Refresh\", \"refresh.gif\" , \"Refresh\"]"; 
		icon_info[11][0] = "[\"99998\",\"Reset\",\"Reset\", \"reset.gif\" , \"Reset\"]"; 
		
		icon_info[12][0] = "[\"12\",\"TOC\",\"TOC\", \"toc.gif\" , \"TOC\"]"; 
		icon_info[13][0] = "[\"13\",\"Resource View\",\"Resource View\", \"dso.gif\" , \"Resource View\"]"; 
		icon_info[14][0] = "[\"14\",\"User Information\",\"User Information\", \"userinformation.gif\" , \"User Information\"]"; 
		icon_info[15][0] = "[\"15\",\"Help\",\"Help\", \"help.gif\" , \"Help\"]"; 
						
		icon_info[16][0] = "[\"16\",\"New\",\"New\", \"new.gif\" , \"New\"]"; 
		icon_info[17][0] = "[\"17\",\"Open\",\"Open\", \"open.gif\" , \"Open\"]"; 
		icon_info[18][0] = "[\"18\",\"Save\",\"Save\", \"save.gif\" , \"Save\"]"; 
		icon_info[19][0] = "[\"19\",\"Save As\",\"Save As\", \"saveas.gif\" , \"Save As\"]"; 
		icon_info[20][0] = "[\"20\",\"Save Result\",\"Save Result\", \"saveresult.gif\" , \"Save Result\"]"; 
		icon_info[21][0] = "[\"21\",\"Page Setup\",\"Page Setup\", \"pagesetup.gif\" , \"Page Setup\"]"; 
		icon_info[22][0] = "[\"22\",\"Print\",\"Print\", \"print.gif\" , \"Print\"]"; 
						
		icon_info[23][0] = "[\"23\",\"Style\",\"Style\", \"blank.gif\" , \"Style\"]"; 
		icon_info[24][0] = "[\"24\",\"Sort\",\"Sort\", \"sort.gif\" , \"Sort\"]"; 
		icon_info[25][0] = "[\"25\",\"Filter\",\"Filter\", \"filter.gif\" , \"Filter\"]"; 
		icon_info[26][0] = "[\"26\",\"To Chart\",\"To Chart\", \"tochart.gif\" , \"To Chart\"]"; 
		icon_info[27][0] = "[\"27\",\"To Crosstab\",\"To Crosstab\", \"tocrosstab.gif\" , \"To Crosstab\"]"; 
		icon_info[28][0] = "[\"28\",\"Rotate Crosstab\",\"Rotate Crosstab\", \"rotatecrosstab.gif\" , \"Rotate Crosstab\"]"; 
		icon_info[29][0] = "[\"29\",\"Chart Type\",\"Chart Type\", \"charttype_bar.gif\" , \"Chart Type\"]"; 
						
		icon_info[30][0] = "[\"30\",\"Split\",\"Split\", \"split.gif\" , \"Split\"]"; 
		icon_info[31][0] = "[\"31\",\"Merge\",\"Merge\", \"merge.gif\" , \"Merge\"]"; 
		
		icon_info[32][0] = "[\"11\",\"Toolbox\",\"Toolbox\", \"toolbox.gif\" , \"Toolbox\"]"; 
		
		icon_info[33][0] = "[\"32\",\"Editing Marks\",\"Editing Marks\", \"editing-marks.gif\" , \"Editing Marks\"]"; 
		icon_info[34][0] = "[\"33\",\"Record Number\",\"Record Number\", \"blank.gif\" , \"Record Number\"]"; 
		
		icon_info[35][0] = "[\"42\",\"Business Cube Filter\",\"Business Cube Filter\", \"bcfilter.gif\" , \"Business Cube Filter\"]"; 

		icon_info[0][1] = "SEPARATOR";
		icon_info[1][1] = "feature_Zoom";
		icon_info[2][1] = "feature_Navigation";
		icon_info[3][1] = "feature_Navigation";
		icon_info[4][1] = "feature_Navigation";
		icon_info[5][1] = "feature_Navigation";
		icon_info[6][1] = "feature_Navigation";
		icon_info[7][1] = "feature_UndoRedo";
		icon_info[8][1] = "feature_UndoRedo";
		icon_info[9][1] = "feature_Search";
		icon_info[10][1] = "feature_Refresh";
		icon_info[11][1] = "feature_Reset";
		icon_info[12][1] = "feature_TOCTree";
		icon_info[13][1] = "feature_DSOTree";
		icon_info[14][1] = "feature_UserInfoBar";
		icon_info[15][1] = "feature_Help";
		icon_info[16][1] = "feature_New";
		icon_info[17][1] = "feature_Open";
		icon_info[18][1] = "feature_Save";
		icon_info[19][1] = "feature_SaveAs";
		icon_info[20][1] = "feature_SaveResult";
		icon_info[21][1] = "feature_PageSetup";
		icon_info[22][1] = "feature_Print";
		icon_info[23][1] = "feature_Style";
		icon_info[24][1] = "feature_Sort";
		icon_info[25][1] = "feature_Filter";
		icon_info[26][1] = "feature_ToChart";
		icon_info[27][1] = "feature_ToCrosstab";
		icon_info[28][1] = "feature_RotateCrosstab";
		icon_info[29][1] = "feature_ChartType";
		icon_info[30][1] = "feature_Split";
		icon_info[31][1] = "feature_Merge";
		icon_info[32][1] = "feature_Toolbox";
		icon_info[33][1] = "feature_preview";
		icon_info[34][1] = "feature_RecordNumber";
		icon_info[35][1] = "feature_BusinessFilter";
		// The separator id is always added first, before any feature check, so the result is never
		// empty; with the SEPARATOR feature enabled it appears twice.
		List toResult = new ArrayList();
		toResult.add(new Integer(toolbar_index[0]));
		for( int i=0; i<toolbar_index.length; i++) {
			if( isFeatureEnabled( sessionid, resourceName, icon_info[i][1] ) ){
				toResult.add(new Integer(toolbar_index[i]));
			}
		}
		return toResult;
	}
	/**
	 * Defaults to true when no report set exists for this session and resource.
	 */
	public boolean isCheckAllReportTimeOut(String sessionid,	String resourceName){

		DHTMLRptSet guiObj = (DHTMLRptSet)this.APIConfigHt.getDHTMLRptSet(sessionid, resourceName);
		if(guiObj!=null)
			return guiObj.isCheckAllReportTimout;
		return true;
	}
	/**
	 * Does nothing when no report set exists for this session and resource.
	 */
	public void  setIsCheckAllReportTimeOut(String sessionid,	String resourceName,  boolean isAll){

		DHTMLRptSet guiObj = (DHTMLRptSet)this.APIConfigHt.getDHTMLRptSet(sessionid, resourceName);
		if(guiObj!=null)
			guiObj.isCheckAllReportTimout = isAll;
	}		
	/**
	 * Returns null when the session is unknown.
	 */
	public String getHostName(String sessionid) {
		String hostName = null;
		DHTMLSession guiObj = (DHTMLSession)this.APIConfigHt.getDHTMLSession(sessionid);

		if(guiObj!=null){

			hostName = guiObj.getServerHost();
		}

		return hostName;
	}

	public void setHostName(String sessionid, String hostName) {

		DHTMLSession guiObj = (DHTMLSession)this.APIConfigHt.getDHTMLSession(sessionid);

		if(guiObj!=null)
			guiObj.setServerHost(hostName);

	}

	/**
	 * Returns null when the session is unknown; the port is kept as a string.
	 */
	public String getHostPort(String sessionid) {

		String hostPort = null;
		DHTMLSession guiObj = (DHTMLSession)this.APIConfigHt.getDHTMLSession(sessionid);

		if(guiObj!=null)
			hostPort = guiObj.getServerPort();

		return hostPort;

	}

	public void setHostPort(String sessionid, String hostPort) {

		DHTMLSession guiObj = (DHTMLSession)this.APIConfigHt.getDHTMLSession(sessionid);

		if(guiObj!=null)
			guiObj.setServerPort( hostPort );

	}
	/**
	 * Entry for a clicked report object: isFromTree is false, so the walk starts at the object's
	 * parent.
	 */
	private int fromBl(String sessionid, String resourceName, String resourcetype, String popBlock,String sectionName,ShortCutMenu menu)
	{
		return get(sessionid,  resourceName,  resourcetype,  popBlock, sectionName, menu, false);
	}
	/**
	 * Adds property-dialog entries to menu for the object identified by popBlock and its
	 * containers, returning 1 when at least one entry was added and 0 otherwise. Only ad hoc
	 * reports with the shortcut flag bit set get entries. popBlock must name an object in the
	 * sheet's result map.
	 */
	private int get(String sessionid, String resourceName, String resourcetype, String popBlock,String sectionName,ShortCutMenu menu, boolean isFromTree)
	{
		if(!isAdhoc(sessionid, resourceName))return 0;
		boolean isHTML = false;
		
		 // isHTML is set here but not read later in this method.
		 if (this.APIConfigHt.getBrowserType(sessionid, resourceName, resourcetype) == 0) {//for html
			isHTML = true;
		}
		 // shortcut menus are only offered when this flag bit is set
		 boolean isShortcuts = ( (flags & 0x2000)!=0 )? true:false;
	
		if(!isShortcuts)return 0;
		
		final DHTMLRptSheet RptSheetPageHt =  (DHTMLRptSheet)APIConfigHt.getDHTMLRptSheet(sessionid, resourceName, resourcetype);
		int result = 0;
		int flag = 0;
		//get JRObjectResult
		Map hashtable = RptSheetPageHt.getRstObjMap();
		JRObjectResult rst_obj = RptSheetPageHt.getRstObj(popBlock);
		String dsoid = popBlock;
		
		// From the page, the clicked object is a leaf, so its parent is used instead; only table
		// cells, rows and tables qualify, and a parent that is the page itself stops the lookup.
		if(!isFromTree)
		{
			if(rst_obj.getParent() instanceof DSPage)
				return 0;
			rst_obj = (JRObjectResult)rst_obj.getParent();
			// dsoid must follow rst_obj, since each dialog is opened for the object whose entry is
			// being added.
			dsoid = (String)hashtable.get((Object)rst_obj);
			if(rst_obj instanceof DSTableCell||rst_obj instanceof DSTableRow||rst_obj instanceof DSTableObject){}
			else
				return 0;
		
		}

		PropertyMessageResourcesFactory resourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(getUILanguage(sessionid, resourceName));
		// From the tree, every entry shares this one caption; from the page, each container type
		// uses its own caption.
		String d=	resourceFactory.getMessage("31012322");
		String pagename = "containerproperty";
		if(isShortcuts)
		{
			// walk up from the clicked object, adding a property entry for each container
			while(rst_obj!=null)
			{
				// Body, subreport, table, crosstab, section, tabular, text box and multi-value
				// containers end the walk as soon as they add their entry, so only the innermost
				// one of these gets a menu item.
				if(rst_obj instanceof DSBody)
				{
					flag = 15;
					String groupCaption= resourceFactory.getMessage("31012595");
					menu.addMenuItem("reportBody", isFromTree?d:resourceFactory.getMessage("31013051"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40043 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSSubReport) {
				
					if(rst_obj.getTemplate() instanceof JetRptSectionObject)
					{
						flag = 16;
						String groupCaption=resourceFactory.getMessage("31012597");
						menu.addMenuItem("sectionObject", isFromTree?d:resourceFactory.getMessage("31013050"),
								"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40044 + "&\");",
								"", 1, pagename.endsWith(".jsp"));
						result = 1;
					}
					return result;
				}
				if(rst_obj instanceof DSTableObject) {
					flag = 0;
					String groupCaption=resourceFactory.getMessage("31012598");
					menu.addMenuItem("table", isFromTree?d:resourceFactory.getMessage("31013049"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40046 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSCrossTab) {
					flag = 1;
					String groupCaption=resourceFactory.getMessage("31012599");
					menu.addMenuItem("crosstab", isFromTree?d:resourceFactory.getMessage("31013048"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40039 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSSection){
					DSTemplatible template = rst_obj.getTemplate();
					// group header/footer sections also get a group property entry
					if(template instanceof JetRptGroupHeaderPanel || template instanceof JetRptGroupFooterPanel)
					{
						JetRptGroupPanel groupPanel = (JetRptGroupPanel)((JetRptObject)template).getParent();
						String groupPage = "groupproperty";
						flag = 18;
						String groupCaption = resourceFactory.getMessage("31012602");
						menu.addMenuItem("group", resourceFactory.getMessage("31013040"),
								"openDlg(\"" + groupPage + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&" + "inst_name" + "=" + groupPanel.getInstName() + "&helpId=" + 40040 + "&\");",
								"", 1, groupPage.endsWith(".jsp"));
					}
					
					flag = 3;
					String groupCaption = resourceFactory.getMessage("31012600");
					menu.addMenuItem("section", isFromTree?d:resourceFactory.getMessage("31013047"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40045 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSTabular)
				{
					flag = 5;
					String groupCaption=resourceFactory.getMessage("31012583");
					menu.addMenuItem("tabular", isFromTree?d:resourceFactory.getMessage("31013046"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40049 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSTextBox)
				{
					flag = 4;
					String groupCaption=resourceFactory.getMessage("31012584");
					menu.addMenuItem("textBox", isFromTree?d:resourceFactory.getMessage("31013045"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40051 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSMultiValueContainer)
				{
					flag = 6;
					String groupCaption=resourceFactory.getMessage("31012585");
					menu.addMenuItem("multiValue", isFromTree?d:resourceFactory.getMessage("31013044"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40041 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				// Rows, cells and tabular cells do not stop the walk, so a cell inside a row
				// inside a table yields cell, row and table entries in that order.
				if(rst_obj instanceof DSTableRow)
				{
					boolean is_table_header = rst_obj.getTemplate() instanceof JetRptTableHeader;
					String tempStr = "&is_table_header="+is_table_header;
					flag = 8;
					String groupCaption= resourceFactory.getMessage("31012611");
					menu.addMenuItem("tableRow", isFromTree?d:resourceFactory.getMessage("31013041"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40048 + tempStr + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				else
				if(rst_obj instanceof DSTableCell)
				{
					flag = 9;
					String groupCaption=resourceFactory.getMessage("31012612");
					menu.addMenuItem("tableCell", isFromTree?d:resourceFactory.getMessage("31013042"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40047 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				else			
				if(rst_obj instanceof DSTabularCell)
				{
					flag = 10;
					String groupCaption = resourceFactory.getMessage("31012613");
					menu.addMenuItem("tabularCell", isFromTree?d:resourceFactory.getMessage("31013043"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40050 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				
				// The walk stops at the first object whose parent is the page, and a tree request
				// adds at most one entry.
				if(isFromTree || rst_obj.getParent() instanceof DSPage)
					break;

				rst_obj = (JRObjectResult)rst_obj.getParent();
				dsoid = (String)hashtable.get((Object)rst_obj);
			}
		}

		return result;
		
	}	
	
	
	/**
	 * Builds the chart-type menu for the chart named by the "dsid" parameter. Returns null for an
	 * RSD sheet, when the ChartType feature is off, or when the chart has no datasets, and returns
	 * an empty menu for a non-chart object or a null dataset list.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable parameters) 
	{
		 String sessionid = (String)parameters.get("sessionid");
		String resourceName = (String)parameters.get("rptsetid");
		String resourcetype = (String)parameters.get("rptname");
		 String popBlock = (String)parameters.get("dsid");
		 String sectionName = popBlock;
		ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionid, resourceName));
			
		
		DHTMLSession sessionHt =  (DHTMLSession)this.APIConfigHt.getDHTMLSession(sessionid);
		
		final DHTMLRptSheet RptSheetPageHt =  (DHTMLRptSheet)this.APIConfigHt.getDHTMLRptSheet(sessionid, resourceName, resourcetype);
		
		
		// Session and sheet are dereferenced without null checks; an unknown session or sheet
		// throws here, outside the try block.
		if (RptSheetPageHt.isRsd() || !sessionHt.isFeatureEnabled("feature_ChartType")) return null;
		 
		try
				{
		JRObjectResult rst_obj = RptSheetPageHt.getRstObj(sectionName);
		
		if (!(rst_obj instanceof DSChartPlatform)) return menu;
		
		 List chartTypes =((JetRptChartPlatform)rst_obj.getTemplate()).getChartDefinition().getChartDatasetSequence();
			
			Hashtable table = ChartPropertyValues.CHART_TYPE_INTEGERS;
			
			Object[][] CHART_TYPE = null;
			if(chartTypes == null)
				return menu;
			
			// One dataset selects the single-type enumeration; several select the combo
			// enumeration.
			if(chartTypes.size()>=1)
			{
				if(chartTypes.size()==1){
					CHART_TYPE = PropertyConstant.CHART_TYPE_ENUMERATIONS;
				}else if(chartTypes.size()>1){
					CHART_TYPE = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
				}
				
				// switch to the limited type list when the first dataset type is a limited one
				for(int i=0;i<chartTypes.size();i++)
				{
					String t = (String)chartTypes.get(0);
					for(int j=0;j<PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length;j++)
						{
						// Each limitation entry is an Object[] whose second element is an int[] of
						// type codes, mapped to type names through CHART_TYPE_INTEGERS.
						int TYPE[] = ((int[])((Object[])PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[j])[1]);
							for(int k=0;k<TYPE.length;k++)
								{
								String type = (String)table.get(new Integer(TYPE[k]));
								
								if(t.equals(type))
									{
										CHART_TYPE = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
									}
								}
						
						}
				}
				
				// A single dataset is filled from the chart itself; several datasets are filled
				// from its descendant components.
				if(chartTypes.size()==1){
					 getAllParameters(((DSChartPlatform)rst_obj), sectionName, CHART_TYPE, menu, menu.getMessageFactory());
					 
				}else if(chartTypes.size()>1){
					getAllPosterityComponentByClass( ((DSChartPlatform)rst_obj), sectionName, CHART_TYPE ,menu, menu.getMessageFactory());
				}
			}
			else{
				return null;
			}
		
		}catch (Exception e)
				{
			// Any failure is logged and the partly built menu is still returned.
			if (JDLog.isError(2)) JDLog.error(2,e);
				}
		
	
		return menu;
		}

}
