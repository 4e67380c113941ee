package jet.web.dhtml;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;
import com.mirevo.web.ui.TitleHelper;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReportSet;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig
{
	private DHTMLService  APIConfigHt   = null;

	@Override
	public String[] getStyle()
	{
		return new String[]
		{ "style1", "style2", "style3" };
	}

	private int enableNLS(String sessionId, String rsName, JetRptObject comp, JetRptNewTable table, ShortCutMenu menu, int i)
	{
		return elementAt(sessionId, rsName, false, menu, i);
	}

	private int encode(String sessionId, String rsName, String sheetName, JetRptObject comp, ShortCutMenu menu, Hashtable ht)
	{
		boolean success = false;
		String dsId = (String) ht.get("dsid");
		DHTMLRptSheet sheet = APIConfigHt.getDHTMLRptSheet(sessionId, rsName, sheetName);
		JRObjectResult rstObj = sheet.getRstObj(dsId);

		// Chart area results get no style menu item.
		if (rstObj instanceof ChartAreaResultObject)
			return 0;

		String compType = RptToolkit.getComponentTypeString(comp);
		String compName = comp.getInstName();
		
		String crsStyleName = ""; 
	    String inheritString = "";

		if (rstObj != null)
		{
			Propertiable styleFile = (Propertiable) rstObj.getPropertyByName("StyleFile");
			rstObj.getPropertyByName("StyleList");

			if (styleFile != null)
			{
				crsStyleName = (String) styleFile.getObject();
			}
			else
			{
				styleFile = (Propertiable) rstObj.getPropertyByName("StyleName");
				crsStyleName = (styleFile == null ? "" : (String) styleFile.getObject());
			}
			styleFile = (Propertiable) rstObj.getPropertyByName("StyleInherit");
			
			if (styleFile != null)
				inheritString = (styleFile.getObject() + "");
		}
		String chartTypeName = "";
		if (rstObj instanceof DSChartPlatform)
		{
			// Only the first dataset sequence entry is used; the cast assumes a DSChartPlatform
			// result always belongs to a JetRptChartPlatform component.
			chartTypeName = (String) ((JetRptChartPlatform) comp).getChartDefinition().getChartDatasetSequence().get(0);	
			if(chartTypeName==null)
				chartTypeName="";
			else 
			{
				// Any type containing "High-Low" maps to "Stock"; otherwise the first known type
				// name contained in the string replaces it, and if none match the full name is
				// kept.
				if(chartTypeName.indexOf("High-Low")==-1)
				{				
					String[] typeNames = this.APIConfigHt.getChartTypeInfo().getChartTypeNames();
					for (int index = 0; index < typeNames.length; index++)
								if (chartTypeName.indexOf(typeNames[index]) != -1)
								{
									chartTypeName = typeNames[index];
									break;
								}
				}
				else
					chartTypeName="Stock";
			}
		}

		if (compType == null || compName == null || crsStyleName == null || chartTypeName == null)
			return 0;
		// Only crosstabs, charts, tables and section objects get the style item.
		if (!compType.equals("CrossTab") && !compType.equals("Chart") && !compType.equals("NewTable") && !compType.equals("SectionObject"))
			return 0;
		if (compType.equals("") || compName.equals(""))
			return 0;
		JetRptReportSet rs = APIConfigHt.ds.getReportSetById(rsName);
		String isOldRptSet = null;
		// isOldRptSet stays null when the report set is not found, and is appended as the text
		// "null".
		if(rs!=null)
		{
			// report sets of version 8.2 and later are not old
			if (rs.major.get()>8||(rs.major.get()==8&&rs.minor.get()>=2))
			isOldRptSet = "false";
			else
			isOldRptSet = "true";
		}
		// Values are concatenated without URL encoding, so names containing '&' or '=' change the
		// query string.
		String paramStr = "&comp_style_type=" + compType;
		paramStr += "&comp_style_name=" + compName;
		paramStr += "&comp_style_current_style=" + crsStyleName;
		paramStr += "&comp_style_chart_current_ptype=" + chartTypeName;
		paramStr += "&comp_style_inherit=" + inheritString;
		paramStr +="&isOldRptSet="+isOldRptSet;
		
		if (this.isFeatureEnabled(sessionId, rsName, "feature_Style"))
		{
			menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"), "openDlg(\"change_style\",\"" + paramStr + "\");", "", 1, success);
			// Returns 1 when a menu item was added and 0 otherwise.
			return 1;
		}
		return 0;
	}

	@Override
	public String getTitle(String sessionId)
	{

		String title = "";
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		if (session != null)
			title = session.getDHTMLtitle();
		// A missing session yields the composed form of an empty title.
		return TitleHelper.getComposedTitle(title);

	}

	@Override
	public void setTitle(String sessionId, String title)
	{
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		if (session != null)
		{
			session.setDHTMLtitle(title);
			// The title is also stored under "dhtml.title" on the session.
			session.APIConfigHt.put("dhtml.title", title);
		}

	}
	
	// toolbar command id -> feature name
	private static HashMap CHART_TYPE_LIMITETION_ENUMERATIONS =new HashMap();
	static{
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(29),"feature_ChartType");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(99997),"feature_CheckStaticResource");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(13),"feature_DSOTree");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(5),"feature_Navigation");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(25),"feature_Filter");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(42),"feature_BusinessFilter");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(99999),"feature_Group");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(15),"feature_Help");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(31),"feature_Merge");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(2),"feature_Navigation");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(4),"feature_Navigation");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(3),"feature_Navigation");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(16),"feature_New");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(17),"feature_Open");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(6),"feature_Navigation");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(21),"feature_PageSetup");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(22),"feature_Print");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(8),"feature_UndoRedo");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(10),"feature_Refresh");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(99998),"feature_Reset");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(28),"feature_RotateCrosstab");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(18),"feature_Save");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(19),"feature_SaveAs");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(20),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(9),"feature_Search");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(24),"feature_Sort");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(30),"feature_Split");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(23),"feature_Style");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(26),"feature_ToChart");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(27),"feature_ToCrosstab");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(12),"feature_TOCTree");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(7),"feature_UndoRedo");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(14),"feature_UserInfoBar");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(1),"feature_Zoom");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(33),"feature_RecordNumber");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(11),"feature_Toolbox");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(32),"feature_preview");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(34),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(35),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(36),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(37),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(38),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(39),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(40),"feature_SaveResult");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(43),"feature_insertorremove");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(44),"feature_ToolBar");
		CHART_TYPE_LIMITETION_ENUMERATIONS.put(String.valueOf(45),"feature_change_parameters");
	}

	
	/**
	 * Returns the shared static map itself, so changes made by callers affect every instance.
	 */
	public static HashMap getFeatureMap(){
		return CHART_TYPE_LIMITETION_ENUMERATIONS;
	}

	public String[] getToolbarBtnStatus(String sessionId, String rsName, String sheetName, String[] elt)
	{
		// elt[0] is the command id as a decimal string; a non-numeric value throws
		// NumberFormatException. The same array is filled in and returned.
		if (elt[0] != null)
		{
			int i = Integer.parseInt(elt[0]);
			// elt[1] holds the disabled state, elt[2] the visible state
			switch (i)
			{
				case 11 :
					boolean isAvailable = encoding(sessionId, rsName, sheetName,i);
					// A command that is not available is also hidden, regardless of the component
					// setting.
					elt[1] = String.valueOf(!isAvailable);
					if (isAvailable)
						elt[2] = isComponentVisible(sessionId, rsName, "component_Toolbox") ? "true" : "false";
					else
						elt[2] = "false";
					break;
				case 12 :
					elt[2] = isComponentVisible(sessionId, rsName, "component_TOCTree") ? "true" : "false";
					break;
				case 13 :
					isAvailable = encoding(sessionId, rsName, sheetName,i);
					elt[1] = String.valueOf(!isAvailable);
					if (isAvailable)
						elt[2] = isComponentVisible(sessionId, rsName, "component_DSOTree") ? "true" : "false";
					else
						elt[2] = "false";
					break;
				case 14 :
					// The component name is looked up with its trailing space exactly as written.
					elt[2] = isComponentVisible(sessionId, rsName, "component_UserInfoBar ") ? "true" : "false";
					break;
				case 18 :
					elt[1] = encoding(sessionId, rsName, sheetName,i) ? "false" : "true";
					if (elt[1].equals("false"))
						if (APIConfigHt.isNewReportSet(sessionId, rsName))
							elt[1] = "false-saveAs";
					break;
				case 32 :
					if (!encoding(sessionId, rsName, sheetName,i))
					{
						elt[1] = "true";
						elt[2] = "false";
					}
					else
					{
						elt[1] = encoding(sessionId, rsName, sheetName, i) ? "false" : "true";
						// Visibility is inverted: the button is shown only when preview_mode is
						// not visible.
						elt[2] = isComponentVisible(sessionId, rsName, "preview_mode") ? "false" : "true";
					}
					break;
				case 44 :
					DHTMLRptSet rpt = APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rsName);
					rpt.getDHTMLRptSheet(sheetName);
					// Enabled only when the command passes and the report set is not an rsd file;
					// in that case it is enabled but hidden.
					boolean b = encoding(sessionId, rsName, sheetName,i) && !rpt.isRsdFile();
					if (b)
					{
						elt[1] = String.valueOf(false);
						elt[2] = "false";
					}
					else
						elt[1] = "true";
					break;
				default :
					// For all other commands only the disabled state is set; elt[2] keeps its
					// incoming value.
					elt[1] = encoding(sessionId, rsName, sheetName, i) ? "false" : "true";

			}
		}
		return elt;
	}

	/**
	 * Returns whether toolbar command id is enabled for the given sheet, based on detail mode,
	 * pipeline state and per-command checks.
	 */
	private boolean encoding(String sessionId, String rsName, String sheetName, int id)
	{
		// Assumes the session and report set exist; a missing session or report set throws here.
		DHTMLRptSet rpt = APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rsName);
		DHTMLRptSheet sheet = rpt.getDHTMLRptSheet(sheetName);
		boolean flag = true;

		// Detail mode is checked before pipeline state, so its rules win when both apply.
		if (sheet.isGoToDetailMode())
		{
			switch (id)
			{
				case 4 :
				case 5 :
					int totalNum = APIConfigHt.getTotalPageNumnber(sessionId, rsName, sheetName);
					// In detail mode, next/last stay enabled while the total page count is unknown
					// (-1) or the current page is before the last; e.g. page 3 of 5 is enabled,
					// page 5 of 5 is not.
					flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
					break;
				case 2 :
				case 3 :
					// Previous/first are enabled only after page 1, so page numbers here start at
					// 1.
					flag = sheet.getCurPageNum() > 1;
					break;
				case 1 :
				case 6 :
				case 9 :
				case 12 :
				case 14 :
				case 17 :
				case 20 :
				case 22 :
					flag = true;
					break;
				// Detail mode disables every command not listed above.
				default :
					flag = false;
			}
		}
		else
		{
			boolean pipeline = sheet.isPipeLineMode();
			boolean finishPipeline = sheet.isFinishPipeline();
			// While a pipeline is still running only zoom, user info, help and paging are allowed;
			// everything else stays off until the pipeline finishes.
			if (pipeline && !finishPipeline)
			{
				if (pipeline && !finishPipeline)
				{
					switch (id)
					{
						case 1 :
						case 6 :
						case 14 :
						case 15 :
							flag = true;
							break;
						case 4 :
						case 5 :
							int totalNum = APIConfigHt.getTotalPageNumnber(sessionId, rsName, sheetName);
							flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
							break;
						case 2 :
						case 3 :
							flag = sheet.getCurPageNum() > 1;
							break;
						default :
							// flag starts true, so this always yields false.
							flag = flag&&false;
					}
				}
			
			}
			else
				switch (id)
				{
					case 4 :
					case 5 :
						int totalNum = APIConfigHt.getTotalPageNumnber(sessionId, rsName, sheetName);
						flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
						break;
					case 2 :
					case 3 :
						flag = sheet.getCurPageNum() > 1;
						break;
					case 26 :
					case 27 :
					case 28 :
					case 29 :
					case 30 :
					case 31 :
					case 41 :
					case 42 :
						// These commands are always disabled outside detail and running-pipeline
						// modes.
						flag = false;
						break;
					case 33 :
						// Enabled only when the sheet's head() is null.
						flag =sheet.head()==null;
						break;
					case 7 :
						flag = APIConfigHt.getCanUndo(sessionId, rsName, sheetName);
						break;
					case 8 :
						flag = APIConfigHt.getCanRedo(sessionId, rsName, sheetName);
						break;
					case 16 :
						flag = APIConfigHt.canNewReport(sessionId, rsName, sheetName);
						break;
					case 19 :
						flag = escape(sessionId, rsName);
						break;
					case 18 :
						flag = error(sessionId, rsName, sheetName);
						break;
					case 10 :
						flag = equals(sessionId, rsName);
						break;
					case 11 :
						flag = endsWith(sessionId, rsName);
						break;
					case 13 :
						flag = equalsIgnoreCase(sessionId, rsName);
						break;
					case 25 :
						flag = getBasicComponentLogic(rsName, sheetName);
					   break;
					case 24 : 
					   flag = getBindDataContainer(rsName, sheetName);
					   break;
					case 32 :
						flag = !rpt.isRsd();
						break;
					default :
						// Commands with no rule of their own are enabled.
						flag = true;
				}
		}
		return flag;

	}

	private boolean endsWith(String sessionId, String rsName)
	{
		boolean isAdhoc = false;
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);
		if (rptSet != null)
		{
			// Only ad hoc report sets outside designer view mode qualify.
			if ((!rptSet.isAdhoc || session.isDesignerViewMode()))
				return false;

			// Also requires a non-rsd file with a business view.
			isAdhoc = !rptSet.isRsdFile() && rptSet.hasBusinessView(APIConfigHt.ds);
		}

		return isAdhoc;

	}

	private boolean equals(String sessionId, String rsName)
	{
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);

		if (rptSet != null)
		{
			return !rptSet.isRsdFile();
		}
		return false;
	}

	private boolean equalsIgnoreCase(String sessionId, String rsName)
	{
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);
		if (rptSet != null)
		{
			if ((!rptSet.isAdhoc || session.isDesignerViewMode()))
				return false;
			return rptSet.hasBusinessView(APIConfigHt.ds);
		}

		return false;
	}

	private boolean error(String sessionId, String rsName, String sheetName)
	{
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		boolean canSaved = false;
		if (session != null)
		{
			if (session.isDesignerViewMode())
				canSaved = false;
			else
			{
				DHTMLRptSet rpt = session.getDHTMLRptSet(rsName);
				if (rpt != null)
				{
					// A new report opened for the first time can always be saved, and the report
					// set is marked saveable.
					boolean f = APIConfigHt.isReportSetFirstOpen(sessionId, rsName);
					if (rpt.isNewReport() && f)
					{
						canSaved = true;
						rpt.canSaved = true;
					}
					else
					{
						canSaved = APIConfigHt.isModified(sessionId, rsName);
						// rsd files are never saveable, even when modified.
						if (rpt.isRsdFile())
							canSaved = false;
					}
				}
			}

			if (canSaved)
			{
				String fullname = APIConfigHt.getReportResourceName(sessionId, rsName, sheetName);

				if (fullname != null)
				{
					if (fullname.lastIndexOf('/') >= 0)
					{
						String spath = fullname;
						// When the last '.' is not after the last '/', the name has no file
						// extension, so it is cut back to its parent directory before the write
						// permission check.
						if (spath.lastIndexOf('.') <= spath.lastIndexOf('/'))
						{
							spath = spath.substring(0, spath.lastIndexOf('/'));
						}
						if (!DToolkit.getDirWritePermission(session.getUserName(), spath))
						{
							canSaved = false;
						}
					}
					else
					{
						// a resource name without a directory cannot be saved
						canSaved = false;
					}
				}
			}
		}
		return canSaved;
	}

	private boolean escape(String sessionId, String rsName)
	{
		boolean canEdited = true;
		DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
		if (session != null)
		{
			DHTMLRptSet rpt = session.getDHTMLRptSet(rsName);
			// Assumes the report set exists whenever the session does; without a session, editing
			// defaults to allowed.
			canEdited = !session.isDesignerViewMode() && !rpt.isRsdFile();
		}
		return canEdited;
	}

	@Override
	public Vector getToolbar(String sessionId, String rptSet, String sheetname, int cmdType)throws JDException{
		
		// Delegates with the final flag set to false.
		return getToolbar( sessionId,  rptSet,  sheetname,  cmdType,false);
	}
}
