package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value.NBSP;

import guitools.toolkit.Unit;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.Communicator;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.Renderable;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.DataSet;
import jet.rptservice.api.design.DesignService;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.ReportFormat;
import jet.webreport.service.DataKit;

public class DHTMLActLogic
{
	private DesignService designService = null;

	private Hashtable navigator(Hashtable paraHash) throws JDException {
		Hashtable resultHash = new Hashtable();
		Hashtable navigatorParams = DHTMLAssembler.getNavigatorParams(paraHash);
		SEDU((String) paraHash.get("sessionid"), (String) paraHash.get("rptsetid"), (String) paraHash.get("rptname"),
				68, navigatorParams, resultHash, (String) paraHash.get("resumeAction"));
		resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		resultHash.put("targeturi", "actionjsp/refresh.jsp");
		return resultHash;
	}

	private Hashtable equals(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		rptSheet.setLocked(true);
		return resultHash;
	}

	private Hashtable equalsIgnoreCase(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		String userName = (String) paraHash.get("username");
		String password = (String) paraHash.get("password");
		String isPassed = "false";
		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
		if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(), userName, password)) {
			isPassed = "true";
			rptSheet.setLocked(false);
		} else if (httpRptServer.getHttpUserSessionManager().getAuthenticator()
				.isValidAdminUser(ServerEnv.getActiveRealm(), userName, password)) {
			isPassed = "true";
			rptSheet.setLocked(false);
		}
		resultHash.put("isPassed", isPassed);
		resultHash.put("targeturi", "actionjsp/unlockscreen.jsp");
		return resultHash;
	}

	private Hashtable error(Hashtable paraHash, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		if (rptSheet.isRsd()) {
			rptSheet.rsdDSPages.clear();
		}
		String recordNumberVal = (String) paraHash.get("recordnumberval");
		int recordNumber = -1;
		if (recordNumberVal != null) {
			recordNumber = Integer.parseInt(recordNumberVal);
		}
		rptSet.recordNumber = recordNumber;
		designService.setLimitedRecords(rptSet.getRptSetId(), recordNumber);
		resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		resultHash.put("targeturi", "actionjsp/refresh.jsp");
		if (rptSheet.isPipeLineMode()) {
			getCatalogImagePath(session, rptSet, rptSheet);
		}
		return resultHash;
	}

	private Map zoom(Map paraMap, DHTMLRptSheet rptSheet) {
		Map resultMap = new Hashtable();
		int zoomValue = Integer.parseInt((String) paraMap.get("val"));
		rptSheet.setZoom(zoomValue);
		rptSheet.setCurResolution((int) (zoomValue / 100.0 * rptSheet.getDefResolution()));
		resultMap.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		resultMap.put("targeturi", "actionjsp/refresh.jsp");
		return resultMap;
	}

	private Hashtable escapeJSONString(Hashtable paraHash, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		try {
			Hashtable componentPropsInfo = new Hashtable();
			String compName = (String) paraHash.get("inst_name");
			String engineKey = (String) paraHash.get("subReportKey");
			if (engineKey != null && (engineKey.equals("")
					|| engineKey.equalsIgnoreCase("null")))
				engineKey = null;
			String hidden = (String) paraHash.get("hidden");

			Hashtable para = new Hashtable();
			componentPropsInfo.put("Invisible", hidden);
			componentPropsInfo.put("Suppressed", hidden);
			para.put("rpt_set_id", rptSheet.getRptSetId());
			para.put("rpt_name", rptSheet.getRptId());
			para.put("comp_name", compName);
			para.put("properties", componentPropsInfo);
			if (engineKey != null) {
				para.put("engine_keyword", engineKey);
			}
			String sessionId = (String) paraHash.get("sessionid");
			String rptSetIdParam = (String) paraHash.get("rptsetid");
			String rptName = (String) paraHash.get("rptname");
			String resumeAction = (String) paraHash.get("resumeAction");
			SEDU(sessionId, rptSetIdParam, rptName,
					11, para, result, resumeAction);

			resetPipeLinePage(rptSheet);
			result.put("refreshDIVs",
					"|mainmenu||commontoolbar||dsotree||toctree||report|");
			result.put("targeturi", "actionjsp/refresh.jsp");
			return result;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private Hashtable expandItem(Hashtable paraHash, DHTMLSession session,
		DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable resultHash = new Hashtable();
		try {
			Iterator iter;
			int renderTpye = -1;
			boolean exportLink = false;
			String rowEvent = "";

			String rstobjectid = (String) paraHash.get("dsid");
			String PagePanelComponentName = (String) paraHash.get("inst_name");
			String nativeComponentName = (String) paraHash.get("comp");
			String subrptObjectKey = (String) paraHash.get("subkey");		
			String compName = null;

			if (nativeComponentName != null
					&& (nativeComponentName.equals("")
					|| nativeComponentName.equalsIgnoreCase("null")))
				nativeComponentName = null;
			if (subrptObjectKey != null && (subrptObjectKey.equals("")
					|| subrptObjectKey.equalsIgnoreCase("null")))
				subrptObjectKey = null;

			Object templateObj = null;
			String engineKeyword = null;

			if (rstobjectid != null && rstobjectid.length() > 0) {
				if (rstobjectid.equals("REPORT_PAGE_PANEL"))
					templateObj = rptSheet.getPagePanel(rptSheet.getRptSetId(),
							rptSheet.getRptId(), nativeComponentName,
							subrptObjectKey);
				else if (rstobjectid.equals("REPORT_PANEL")) {
					templateObj = rptSheet.getReportPanel();
				} else {
					templateObj = ((JetRptObject) rptSheet.getRstObj(rstobjectid).getTemplate());
					if(!(templateObj instanceof JetRptSubReport))
					{
						engineKeyword = DToolkit.getSubReportKey(rptSheet,rstobjectid);
					}
				}
			}
			/**handle MultiComponentPropertiesParamter*/
			HashMap multiComponentPropsInfoHashMap = new HashMap();
			if (templateObj instanceof JetRptChartPlatform) { 
				String[] chartFilterArry = {"CategoryFilter","PrimaryDataFilter","SecondaryDataFilter"};
				Object object = null;
				for (int i = 0; i < chartFilterArry.length; i++) {
					object = paraHash.remove(chartFilterArry[i]);
					if (object != null) {
						String[] valueInfos = (String[]) object;
						valueInfos[0] = DHTMLUtil.decode(valueInfos[0]);
						valueInfos[0] = valueInfos[0].replaceAll("%07", "\007");
						MultiCompPropsParamInfo multiCompPropsInfo = new MultiCompPropsParamInfo();
						multiCompPropsInfo.setCompName(((JetRptObject)templateObj).getInstName());
						multiCompPropsInfo.putProperty(chartFilterArry[i], JPropValueInfoImpl.createNormalValueInfo(valueInfos[0]));
						multiComponentPropsInfoHashMap.put(((JetRptObject)templateObj).getInstName(), multiCompPropsInfo);
						break;
					}
				}
			}
			if (PagePanelComponentName != null) {
				if (templateObj instanceof JetRptChartPlatform) {
					for (iter = ((JetRptChartPlatform) templateObj).getChildren().iterator(); iter.hasNext();) {
						Object element = iter.next();
						if (element instanceof JetRptChartComponent
								&& ((JetRptChartComponent) element).getInstName().equals(PagePanelComponentName)) {
							templateObj = (JetRptChartComponent) element;
							break;
						}
					}
				} else if (templateObj instanceof JetRptGroupHeaderPanel ||
						templateObj instanceof JetRptGroupFooterPanel) {
					JetRptObject parent = (JetRptObject)((JetRptObject) templateObj).getParent();
					if (parent.getInstName().equals(PagePanelComponentName)) {
						templateObj = parent;
					}
				} else {
					templateObj = DHTMLAssembler.getComponent(designService,
							rptSheet, PagePanelComponentName, rstobjectid);
				}
			}

			Enumeration propsKeys = paraHash.keys();
			compName = ((JetRptObject) templateObj).getInstName();
			int compatibleFlag = export(rptSet, rptSheet, subrptObjectKey, compName);

			/* Create a multieditor */
			JetRptObject multeditObj = null;
			if (templateObj instanceof Renderable) {
				RptRenderer multieditRts = ((Renderable)templateObj).getCurrentUsedRenderer();
				int retype = -1;
				if (paraHash.get("customize_rendertype") != null)
					retype = Integer.parseInt((String) paraHash
							.get("customize_rendertype"));
				if (multieditRts.getRenderType() == retype) {
					multeditObj = (JetRptObject) multieditRts;
				} else {
					renderTpye = retype;
					exportLink = true;
					multeditObj = getCanConvertBVInfos(retype);
				}
			}

			while (propsKeys.hasMoreElements()) {
				String propsName = (String) propsKeys.nextElement();
				PropValueInfo propsValueInfo = null;
				JetProperty prop = null;
				if (templateObj instanceof Renderable
						&& multeditObj != null)
					prop = (JetProperty) multeditObj.nameToProperty(propsName);
				if (prop == null) {
					prop = (JetProperty) ((JetRptObject) templateObj)
							.nameToProperty(propsName);
				}
				if (prop != null) {
					MultiCompPropsParamInfo multiCompPropsInfo = (MultiCompPropsParamInfo)multiComponentPropsInfoHashMap.get(compName);
					if(multiCompPropsInfo == null){
						multiCompPropsInfo = new MultiCompPropsParamInfo();
						multiComponentPropsInfoHashMap.put(compName, multiCompPropsInfo);
						multiCompPropsInfo.setCompName(compName);
					}
					String[] valueInfos = (String[]) (String[]) paraHash.get(propsName);
					String fromExpress = valueInfos[1];
					propsValueInfo = find(prop, paraHash, propsName, compatibleFlag);
					if (fromExpress.equalsIgnoreCase("false")) { 
						if(propsName.equalsIgnoreCase("Invisible")){
							multiCompPropsInfo.putProperty("Suppressed", propsValueInfo);
						}
						if (prop.getPropType() == 7) {
							exportReport(paraHash, session.getUserName(),(String) propsValueInfo.getValueObj());
						}
						if (templateObj instanceof JetRptSystemField && propsName.equals("FieldType")) {
							JetRptSystemField systemField = (JetRptSystemField) templateObj;
							int fieldType= DHTMLUtil.indexOf(EnumerationConstant.SYSTEM_FIELD_TYPE,
											(String) propsValueInfo.getValueObj());
							if (fieldType != -1) {
								String format = (String) ReportFormat
												.getMoreFormat(JetRptSystemField.getColDescForType(fieldType)).elementAt(0);
								multiCompPropsInfo.putProperty("Format", JPropValueInfoImpl.createNormalValueInfo(format));
							}
						}


						if (templateObj instanceof JetRptMultiValueContainer && propsName.equalsIgnoreCase("SelectedValues")) {
							String iSelectedArray = rowEvent;
							Object[] newrgstrs = null;
							iSelectedArray = iSelectedArray + "" + ",";
							 if(iSelectedArray !=null) newrgstrs = DHTMLWebAction.splitStr(iSelectedArray, ",");
							 Vector choiceList = new Vector();
							 for(int i = 0; i<newrgstrs.length; i++) choiceList.add((String)newrgstrs[i]);
							propsValueInfo = JPropValueInfoImpl.createNormalValueInfo(choiceList);
						}

					}
					if (templateObj instanceof Renderable
							&& multeditObj != null) {
						if (multeditObj.nameToProperty(propsName) != null){
							multiCompPropsInfo.putRender_property(propsName, propsValueInfo);
						}else{
							multiCompPropsInfo.putProperty(propsName, propsValueInfo);
						}
					} else {
						multiCompPropsInfo.putProperty(propsName, propsValueInfo);
					}

				}
			}
			MultiCompPropsParamInfo[] multiComponentPropertiesParamterArray = (MultiCompPropsParamInfo[])multiComponentPropsInfoHashMap.values().toArray(new MultiCompPropsParamInfo[0]);
			if (multiComponentPropertiesParamterArray.length > 0 || exportLink) {
				Hashtable para = new Hashtable();
				int actionCode = 11;
				para.put("rpt_set_id", rptSheet.getRptSetId());    
				para.put("rpt_name", rptSheet.getRptId());        
				para.put("comp_name", compName); 
				
				if (multiComponentPropertiesParamterArray.length > 0) {
					actionCode = 115;
					para.put("multiple_component_properties_info", multiComponentPropertiesParamterArray);
				}
				if (renderTpye != -1)
					para.put("render_type", String.valueOf(renderTpye));
				if (engineKeyword != null)
					para.put("engine_keyword", engineKeyword);
			 	
				String sessionId = (String) paraHash.get("sessionid");
				String rptSetIdParam = (String) paraHash.get("rptsetid");
				String rptName = (String)paraHash.get("rptname");
				String resumeAction = (String) paraHash.get("resumeAction");
				SEDU(sessionId, rptSetIdParam, rptName, actionCode, para,resultHash,resumeAction);
				resetPipeLinePage(rptSheet);
				String norefresh = (String) paraHash.get("NoRefresh");
				boolean norefresh_flag = (norefresh == null ? false : norefresh.equals("true"));
				if (!norefresh_flag) {
					Communicator com = designService.getCommunicator(rptSet.getRptSetId(),
							rptSheet.getRptId());
					if (com != null) {
						rptSheet.getDSPage(com,rptSheet.getCurPageNum());
					}
					resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree||toctree|");
					resultHash.put("targeturi", "actionjsp/refresh.jsp");
				} else {
					resultHash.put("refreshDIVs", "|mainmenu||commontoolbar||dsotree||toctree|");
					resultHash.put("targeturi", "actionjsp/refresh.jsp");
				}
			}
			return resultHash;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private int export(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, String engineKey, String comKey) {
		int isRelative = 0;
			DataSet dset = DataKit.getDataSetByComponent(designService, rptSet.getRptSetId(),rptSheet.getRptId(), engineKey, comKey);
			if (dset != null) {
				isRelative = dset.getDataResourceType() == 0 ? 1 : 0;
			}
		if (isRelative == 0 && rptSet.isUseDyFormula){
			return 2;
		}
		return 0;
	}

	private void exportReport(Hashtable paraHash, String userName,String fileName) throws JDException {
			String [] pathes=(String [])paraHash.get("CatalogPath");
			if(pathes==null)
				return;
			AdhocResourceManager logicalCatalogManager = UserDataToolkit
			.getAdhocResourceManager();
			String catalogDir = DHTMLUtil.decode(pathes[0]);
			int index = catalogDir.lastIndexOf(File.separator);
			if (index > 0)
			{
				catalogDir = catalogDir.substring(0, index);
			}
			String [] imgurls=(String [])paraHash.get("ImageUrl");
			if(imgurls==null||imgurls[0].length()==0)
			{
				try
				{
					logicalCatalogManager.copyTo(userName,"",fileName,catalogDir);
				}
				catch(Exception e)
				{
					if (JDLog.isError(2))
						JDLog.error(2,e);
					throw new JDException(e);
				}
			}
	}
	private PropValueInfo find(JetProperty propertyType, Hashtable paraHash,String propertyName,int compatibleFlag) {
		PropValueInfo propValueInfo = null;
		String[] valueInfos = (String[]) (String[]) paraHash.get(propertyName);
		valueInfos[0] = DHTMLUtil.decode(valueInfos[0]);
		if(propertyName.equals("AxisXDataFilterInMinorTickMark")){
			valueInfos[0] = valueInfos[0].replaceAll("%07", "\007");
		}
		if (valueInfos[1].equalsIgnoreCase("true")) { 
				switch(compatibleFlag){
				case 0:
					propValueInfo = JPropValueInfoImpl.createChangeByValueInfo(0,
							(short) 0,valueInfos[0]);
					break;
				case 2:
					propValueInfo = JPropValueInfoImpl.createChangeByValueInfo(2,
							(short) 0,valueInfos[0]);
					break;
				default:
					propValueInfo = JPropValueInfoImpl.createChangeByExpressionValueInfo(2,valueInfos[0]);
				}
		} else {
			if (propertyType.getPropType() == 2) {
				valueInfos[0] = valueInfos[0].replaceFirst("#", "0x");
				if (!valueInfos[0].startsWith("0x")
						&& !valueInfos[0].equals("Transparent")) {
					valueInfos[0] = "0x" + valueInfos[0];
				}
				// normalize a prefixed transparent value
				if(valueInfos[0].equalsIgnoreCase("0xTransparent")){
					valueInfos[0]="Transparent";
				}	
			}
			Object value = valueInfos[0];
			if(propertyType instanceof jet.controls.JetUnitNumber){
				Double db = new Double(valueInfos[0]);
				if (propertyName.indexOf("FontSize") != -1)
					value = String.valueOf(Unit.convertInchToUnit(db.doubleValue()/72));
				else
					value = String.valueOf(Unit.convertInchToUnit(db.doubleValue()));
			}
			propValueInfo = JPropValueInfoImpl.createNormalValueInfo(NBSP.ConvertValueSpace(
					(String)value));
		}
		return propValueInfo;
	}

	private void free(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Object dsids = paraHash.get("dsid");
		Object exs = paraHash.get("ex");
		if (dsids instanceof String[]) {
			String[] dsidrys = (String[]) (String[]) dsids;
			String[] exrys = (String[]) (String[]) exs;
			for (int i = 0; i < dsidrys.length; i++) {
				boolean expand = exrys[i].equals("e");
				rptSheet.setExpandCrosstabState(dsidrys[i], expand);
			}
		} else if (dsids instanceof String) {
			String dsid = (String) dsids;
			String ex = (String) exs;
			rptSheet.setExpandCrosstabState(dsid, ex.equals("e"));
		}
	}

	private void get(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		String dlgname = (String) paraHash.get("dlgname");
		Object status = paraHash.get("status");		
		DHTMLService.getInstance().setDlgStatus(rptSheet.getSessionId(),  rptSheet.getRptSetId(),rptSheet.getRptId(),dlgname, status);	
	}
	
	//Get Action OperationCode and StylePath
	private Hashtable getActionOpName(Hashtable paraHash, DHTMLSession dhtmlSession,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet)throws JDException{					
		int actionCode= 88;
		Hashtable rsltHash= new Hashtable();
		try {
			String sessionId = (String) paraHash.get("sessionid");
			String rptSetIdParam = (String) paraHash.get("rptsetid");
			String rptName = (String) paraHash.get("rptname");		
			String rpt_set_id= dhtmlRptSet.getRptSetId();
			String rpt_name= dhtmlRptSheet.getRptId();
			
			String selectedStyle_response = (String)paraHash.get("selectedStyle");	
			String comp_name = (String)paraHash.get("componentName");	
			String style_inherit = (String)paraHash.get("isInheritStyle");	
			String replace_current_style = (String)paraHash.get("isReplaceCurrent");	
			
			String dsid = (String)paraHash.get("dsId");
			String engine_keyword = DToolkit.getSubReportKey(dhtmlRptSheet,dsid);
			
    		
    		if (comp_name == null || comp_name.equals(""))
    		{	
    			comp_name = rpt_name;   
    			
    			JRObjectResult Objrst = dhtmlRptSheet.getRstObj(dsid);
    			if(Objrst != null)
    			{
    				DSTemplatible temp = Objrst.getTemplate();
    				if (temp != null)
    					comp_name = temp.getInstName();
    			}
    		}
            
			if(selectedStyle_response == null)
				selectedStyle_response = "";
			if (selectedStyle_response.indexOf("(Default)") != -1)
				selectedStyle_response = selectedStyle_response.substring(0, selectedStyle_response.indexOf("(Default)")).trim();
			
    		if (!"true".equals(style_inherit))
    			style_inherit = "false";
    		if (!"true".equals(replace_current_style))
    			replace_current_style = "false";
    		
			if(selectedStyle_response.equals("Inherit_Style")){
				style_inherit="true";
			}
			
			//get the selectedStylePath
			String selectedStyle_path = DHTMLUtil.getStyleFilePath(selectedStyle_response);
						

			paraHash.put("engine_keyword",engine_keyword);
			paraHash.put("rpt_set_id",rpt_set_id);
			paraHash.put("rpt_name",rpt_name);			
			if (selectedStyle_path != null)
				paraHash.put("style_name", selectedStyle_path);
			paraHash.put("comp_name", comp_name);
			paraHash.put("style_inherit", style_inherit);
			paraHash.put("replace_current_style", replace_current_style);
			
			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
				JDLog.trace(5, 5910291);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930212, "" + rpt_set_id);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930213, "" + rpt_name);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930304, "" + selectedStyle_path);
			JDLog.deIndent("send to DesignService");
			
			if (selectedStyle_path == null || (selectedStyle_path.equals(selectedStyle_response)&&!selectedStyle_path.equals("Inherit_Style"))) 
			{
				rsltHash.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
				rsltHash.put("targeturi", "actionjsp/refresh.jsp");				
				return rsltHash;
			}
			SEDU(sessionId, rptSetIdParam, rptName,actionCode, paraHash, rsltHash,(String) paraHash.get("resumeAction"));
			rsltHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
			rsltHash.put("targeturi", "actionjsp/refresh.jsp");
			return rsltHash;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910064, e);
			throw new JDException(e);
			}					
	}
	
}
