package jet.web.dhtml;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.designer.FilterValue;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value.NBSP;
import com.mirevo.web.modules.resource.service.util.ReportSetProviderImpl;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.cs.CSUtil;
import jet.dataservice.api.JDataService;
import jet.datastream.DSFilterControl;
import jet.formula.ParamDesc;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.universe.JetUUniverse;
import jet.webreport.service.CatalogKeyImpl;
import jet.webreport.service.ResourceKit;

public class DHTMLActLogic
{
  
private Hashtable getCountry(String user, String path, DHTMLRptSet rptSet) throws JDException{
    Hashtable retHashtable = new Hashtable();
    String rptSetId = rptSet.getRptSetId();
    JetUUniverse catalog = null;
    String catalogName = rptSet.getCatalogName();
    
    catalog = ResourceKit.getCatalog(catalogName, -1, false, user, rptSetId).catalog;
    String rootPath = FileUtil.getFilePath(rptSet.getReportSetName());
    JetRptReportSet rptSetObject = new ReportSetProviderImpl(rootPath, user, catalog).getReportSet(path);
    JDataService service = ResourceKit.getDataService(CSUtil.parsePrincipalDisplayName(user)[0]);
    CatalogKeyImpl catalogKey = ResourceKit.getCatalogKey(catalogName, -1, false, user, rptSetId);
    try {
      ParameterInteractiveModeEnv paramEnv =
        ParameterFormEnvFactory.createParameterFormEnv(
        com.mirevo.web.modules.resource.service.util.ResourceKit.getResourceStoreByUser(user),
        catalog, rptSetObject, new RuntimeEnvImpl(), service, catalogKey);
      
      paramEnv.startInteractiveMode();
      ParamDesc[] list = paramEnv.getInteractiveModeParameters(false);
      List tmpList = new ArrayList();
      DHTMLService dhtmlService = DHTMLService.getInstance();
      String sessionId=rptSet.getSessionId();
      Hashtable nlsMap = dhtmlService.getINLSMap(sessionId, rptSetId);
      // The NLS map and dynamic display names are set on the service before the loop that resolves
      // display names through it. They are cleared right after that loop.
      dhtmlService.setINLSMap(nlsMap);
	  Hashtable paramDisNames = dhtmlService.getDynamicBVElementDisplayName(sessionId, rptSetId);
      dhtmlService.setDyBVDisNames(paramDisNames);
      ParameterInfo info;
      for(ParamDesc desc:list) {
        ParamControlDef pcd = DToolkit.convertParamDesc(desc);
        tmpList.add(pcd);
        info = pcd.getParameterInfo();
        ((ParameterInfoImpl)info).setDisName(dhtmlService.getMetaNLSString(info.getName()));
      }
      dhtmlService.clearThreadLocal();

      JSONArray jArray = new JSONArray();
      for(int i = 0, n = tmpList.size(); i < n; i++) {
        ParamControlDef pcd = (ParamControlDef)tmpList.get(i);
        try{
          jArray.put(pcd.toJSONObject());
        }catch(JSONException e){
          throw new JDException(e);
        }
      }
      // "pInfos" holds the parameter controls as a JSON array in the order returned; no parameters
      // give "[]".
      retHashtable.put("pInfos", jArray.toString());
    } catch (JRScheduleException exception) {
      throw new JDException(exception);
    } finally{
      // Runs on every exit from the try, so the catalog registration for this report set and user
      // is released and the catalog freed on failure too.
      ResourceKit.unRegisterCatalog(rptSet.getRptSetId(), user);
      catalog.free();
    }
    return retHashtable;
  }

/**
 * Lists the reports in the root path of the report set, leaving out
 * .wls and .dsh files and the current report.
 */
private Hashtable getCrosstabLevelComponentBySubObject(String user, String rptSetId, String currentReportName) throws JDException{
	List tmp = null;
	String treeResult = null;
	tmp = DHTMLUtil.getAllReportsOnlyInRootPath(user, rptSetId);
	JSONArray jsonArray = new JSONArray();
	for(int i=0; i< tmp.size();i++){
	  String rpt = (String)tmp.get(i);
	  // The suffix and name checks are exact and case-sensitive, so "A.WLS" would still be listed.
	  if((!rpt.endsWith(".wls")) && (!rpt.endsWith(".dsh")) && !rpt.equals(currentReportName)){
	    jsonArray.put(StringUtil.escapeJSONString(rpt));	      
	  }
	}
    treeResult = jsonArray.toString();
    Hashtable retHashtable = new Hashtable();
		  
    retHashtable.put("treeResult", treeResult);
	return retHashtable;
}

private Hashtable getCurPageNum(DHTMLRptSet rptSet, DHTMLRptSheet rpt, String inst_name,String pageType) throws JDException{ 
  Hashtable retHashtable = new Hashtable();
  String rptSetId = (rptSet.getRptSetId());
  String rptId = (rpt.getRptId());	
  String crtEngKey = (rpt.getCurrentSubEngineKey());
  String[] dcName;	
  
  try {
    JetRptReport report = BORDERSTYLE_STR_NAMES.getReport(rptSetId, rptId, crtEngKey);
    dcName = BORDERSTYLE_STR_NAMES.getDataContainerNames( rptSetId, rptId, crtEngKey, inst_name, pageType);
    JSONArray jsonArray = new JSONArray();
    // A null name array is treated as empty, giving "[]".
    int count = dcName == null ? 0 : dcName.length;
    for (int i = 0; i < count; ++i){
      JetRptDataContainer _dc = (JetRptDataContainer)report.nameToObject(dcName[i]);
      
      // The casts to Object keep these instanceof checks compiling whatever the declared type is
      // related to. Only crosstabs, charts, new tables and section objects are listed.
      if((Object)_dc instanceof JetRptCTCrossTab || (Object)_dc instanceof JetRptChartPlatform || (Object)_dc instanceof JetRptNewTable || (Object)_dc instanceof JetRptSectionObject)
      {
        jsonArray.put(dcName[i]);
      }
    }
    retHashtable.put("names", jsonArray.toString());
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }
  
  
  return retHashtable;
}

private Hashtable getCurReportId(DHTMLRptSet rptSet, DHTMLRptSheet rpt, Hashtable rhs) throws JDException{
	Hashtable retHashtable = new Hashtable();
  String rptSetId = (rptSet.getRptSetId());
  String rptId = (rpt.getRptId());	
  String crtEngKey = (rpt.getCurrentSubEngineKey());
  String fcInsName = (String)rhs.get("inst_name");
  
  try {
  	JetRptReport report = BORDERSTYLE_STR_NAMES.getReport(rptSetId, rptId, crtEngKey);
    
  	// The widening to Object lets the cast compile; "inst_name" must name a filter control in the
  	// current report.
  	JetRptFilterControl fc = (JetRptFilterControl)(Object)report.nameToObject(fcInsName);
  	FilterControlInfo info = ObjectLogicFactory.getControlObjectLogic().getFilterControlInfo(fc);

  	retHashtable.put("fc",TemplateKit.convertFilterControlInfo(info,report).toJSONObject().toString());
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }catch(JSONException e){
  	throw new JDException(e);
  }
  return retHashtable;
}

private Hashtable getCurrentNLSLocale(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  // Only a fresh request fills the argument table; when "resumeAction" is present an empty table
  // is passed along with it.
  if(hTable.get("resumeAction") == null){
    // Hashtable.put rejects null values, so "rptsetid", "rptname" and "navigator_type" must be
    // present here.
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
	String dsId = (String)hTable.get("dsid");
	String subReportKey=null;
	if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		// Guarded because a null key cannot go into a Hashtable.
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
    mtdHashtable.put("navigate_type",hTable.get("navigator_type"));
  }
  
  SEDU(sessionId,rptSetId,rptName, 132, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  // Pipe-delimited ids of the page regions to refresh, followed by the page that performs it.
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

/*
 * Continues the run for the filter control and waits until its value list is ready.
 */

private Hashtable getCurrentSubEngineKey(Hashtable hTable)throws JDException{
  Hashtable retHashtable = new Hashtable();
  DHTMLRptSheet rptsheet = (DHTMLRptSheet)hTable.get("rptsheet");
  String dsId = (String)hTable.get("dsid");
  // The result object is looked up before the run continues, so the loop below polls this same
  // object.
  DSFilterControl dsFc = (DSFilterControl)rptsheet.getRstObj(dsId);
  
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  String inst_name = (String)hTable.get("inst_name");
  String strSubReportKey = DToolkit.getSubReportKey(rptsheet, dsId);
  try {
	BORDERSTYLE_STR_NAMES.continueRunForFilterControl(rptSetId, rptName, strSubReportKey, inst_name);
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }
  // Polls every 300 ms, fetching the communicator again each time, until the value list for dsFc
  // is ready. An interrupt ends the wait with a JDException.
  while(!((JCommunicator)BORDERSTYLE_STR_NAMES.getCommunicator(rptSetId, rptName)).isValueListReady(dsFc)){
    try {
      Thread.sleep(300);
    } catch (InterruptedException exception1) {
      throw new JDException(exception1);
    }
  }
  retHashtable.put("refreshDIVs", "|report|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

private Hashtable getCurrentUsedRenderer(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  if(hTable.get("resumeAction") == null){
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
    String dsId = (String)hTable.get("dsid");
    String subReportKey=null;
    // "inst_name" must be present, for the same Hashtable null rule.
    mtdHashtable.put("comp_name",(String)hTable.get("inst_name"));
    if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
	
	
    String fcValue = (String)hTable.get("jrd_fcvalue");
    // A blank "jrd_fcvalue" falls back to the base64 "exp" expression. "value" is only set when
    // that decodes to non-blank text.
    if(fcValue == null || fcValue.trim().length()==0){
      String exp = StringUtil.base64Decode((String)hTable.get("exp"), new int[0]);
      if(exp != null && exp.trim().length()!=0)
        mtdHashtable.put("value", this.getDErrorListener(exp));
    }else{
      //construct filter value:
      fcValue = StringUtil.base64Decode(fcValue, new int[0]);
      JSONObject jObj = new JSONObject(fcValue);
      FilterValue filterValue = new FilterValue(jObj);
      // The third argument is the negation of the include flag, so an include filter passes false.
      OnScreenFilterValue onScreenFV = new OnScreenFilterValue(filterValue.getSelectAll(),filterValue.getSelectValues(),!filterValue.getInclude());
      mtdHashtable.put("value", onScreenFV);
    }
  }
  
  SEDU(sessionId,rptSetId,rptName, 133, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

private List getDErrorListener(String filterValue) throws JDException
{
    Object rtn = null;
    Expression expr = null;
    try{
      expr = Expression.parse(filterValue);
    }catch(Exception e){
      throw new JDException(e);
    }
    // A non-atom expression raises an unchecked RuntimeException, which callers catching
    // JDException will not catch.
    if(!expr.isAtom())
      throw new RuntimeException(
          "Illegal on screen filter expression [" + filterValue + "].");
    rtn = getDHTMLClientService(expr.getAtom());
    return (List)rtn;
}

private List getDHTMLClientService(Atom atom) throws JDException
{
    List list = new ArrayList();
    Object realValues[] = atom.getRealValue();
    int cnt = realValues == null ? 0 : realValues.length;
    for(int i = 0; i < cnt; i++)
      list.add((String)realValues[i]);
    
    return list;
}

private Hashtable getDHTMLConfig(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  if(hTable.get("resumeAction") == null){
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
    String dsId = (String)hTable.get("dsid");
    String subReportKey=null;
    if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
    mtdHashtable.put("comp_name",(String)hTable.get("inst_name"));
    
  }
  
  SEDU(sessionId,rptSetId,rptName, 134, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

/**
 * Starts null; every method that calls it needs it assigned first.
 */
private DesignService BORDERSTYLE_STR_NAMES = null;

private Hashtable getDHTMLDataInfo(Hashtable hTable) throws JDException {
  String compName = (String)hTable.get("inst_name");
  String subReportKey = (String)hTable.get("dsid");
  Enumeration keys = hTable.keys();
  
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSet rptSet = (DHTMLRptSet)hTable.get("rptset");
  DHTMLRptSheet rptSheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  JetRptFilterControl _dhtmlfc = null;
  if(subReportKey!=null){
	  // "dsid" doubles as the key of the result object whose template is the filter control.
	  _dhtmlfc = (JetRptFilterControl)rptSheet.getRstObj(subReportKey).getTemplate();
	  DToolkit.getSubReportKey(rptSheet, subReportKey);
  }
  FilterControlInfo fcInfo = ObjectLogicFactory.getControlObjectLogic().getFilterControlInfo(_dhtmlfc);
  int isExpanded = 0;
  List entryList = fcInfo.getOSFEntryList();
  if(entryList != null && entryList.size() > 0){
    // Only the first field of the first entry decides: data source type 0 gives isExpanded 1. An
    // empty or null entry list keeps isExpanded at 0.
    int dataSourceType = ((OSFFieldInfo)((OSFEntryInfo)entryList.get(0)).getFieldAt(0)).getQueryInfo().getDataResoureType();
    isExpanded = dataSourceType == 0?1:0;
  }
  
  String jrd_fcStr = (String)hTable.get("jrd_fc");
  Map pvMap = null;
  // A posted "jrd_fc" replaces fcInfo and supplies the starting property values. Without it the
  // map starts empty, so only properties sent in this request are set at 430.
  if(jrd_fcStr != null){
    FilterControlDef fc;
    try {
      fc = FilterControlDef.parse(jrd_fcStr);
    } catch (JSONException e) {
      throw new JDException(e);
    }
    fcInfo = TemplateKit.convertFilterControlDef(fc);
    pvMap = fcInfo.getPropertyValues();
  }else
    pvMap = new HashMap();
  
  // Every request key is tried as a property name; keys such as "sessionid" that name no property
  // of the filter control are skipped.
  while(keys.hasMoreElements()){
    String propId = (String)keys.nextElement();
    JetProperty jProp = _dhtmlfc.nameToProperty(propId);
    if(jProp ==null){
      continue;
    }
    PropValueInfo propValue = null;
    String propValues[] = (String[])hTable.get(propId);
    // Each property value is a String array of at least two entries: [0] is the value and [1] is a
    // flag. A "true" flag on a changeable property makes [0] a formula.
    if(propValues[1].equals("true") && (jProp.canChangeByBL() || jProp.canChangeByOthers())){
      String formula = propValues[0];
      // The && binds tighter than ?:, so the type is 2 only when rptSet.isUseDyFormula is set and
      // isExpanded is 0; otherwise it is 0.
      propValue = JPropValueInfoImpl.createChangeByValueInfo(rptSet.isUseDyFormula && isExpanded==0?2:0, (short)0, formula);
    } else{
      propValues[0] = DHTMLUtil.decode(propValues[0]);
      String pValue = null;
      // property type 2 holds a color value
      if(jProp.getPropType() == 2){
        // Colour values are normalised to a "0x" prefix unless the flag is "true": "#FF0000" and
        // "FF0000" both become "0xFF0000", and "#Transparent" or "transparent" end up as
        // "Transparent".
        propValues[0]= propValues[0].replaceFirst("#", "0x"); 
        if(!propValues[0].startsWith("0x") && !propValues[0].equals("Transparent") && !propValues[1].equalsIgnoreCase("true")){
          propValues[0] = "0x" + propValues[0];
        }
        if(propValues[0].equalsIgnoreCase("0xTransparent") && !propValues[1].equalsIgnoreCase("true")){
          propValues[0] = "Transparent";
        }
        pValue = propValues[0];
      }else if(jProp instanceof JetUnitNumber ){
        // A value that is not numeric throws NumberFormatException here.
        Double d = new Double(propValues[0]);
        if(propId.indexOf("FontSize")!=-1){
          // Font sizes are divided by 72 before conversion, so 12 becomes about 0.1667. Any
          // property whose name contains "FontSize" (case-sensitive) takes this path.
          double value = d.doubleValue()/72;
          pValue =String.valueOf(Unit.convertInchToUnit(value));
        }else{
          pValue = String.valueOf(Unit.convertInchToUnit(d.doubleValue()));
        }
      }else{
        pValue = propValues[0];
      }
      // Applied to every normal value, colours included.
      pValue = NBSP.ConvertValueSpace(pValue);
      propValue = JPropValueInfoImpl.createNormalValueInfo(pValue, pValue);
    }
    pvMap.put(propId, propValue);
  }
  fcInfo.setPropertyValues(pvMap);
  Hashtable mtdHTable = new Hashtable();
  mtdHTable.put("rpt_set_id", hTable.get("rptsetid"));
  mtdHTable.put("rpt_name", hTable.get("rptname"));
  mtdHTable.put("comp_name", compName);
  mtdHTable.put("object_info", fcInfo);
  
  Hashtable retHashtable = new Hashtable();
  SEDU(sessionId,rptSetId,rptName, 138, mtdHTable, retHashtable, (String)hTable.get("resumeAction"));
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}
}
