/*
 * Tracks one DHTML report run, built either from the open-request parameter table or from known
 * values for a run that has already finished. start() hands the object to a new RunReport thread.
 * run() calls openReport(), moves reportState from 1 (running) to 2 (finished), and records the
 * start and finish dates and any exception. Each report set id added is registered as a task with
 * the server's TaskAuditor. The largest page numbers fetched per report, kept in
 * maxFetchPageNumbers, are summed into that task when the id is removed or its parameters change.
 * In background mode it also registers and updates an on-demand task with the server's report
 * manager, and detaches its report set from the DHTML session or reattaches it.
 */
package jet.web.dhtml;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.error.Description;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.util.ParametersUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.design.ReportInformation;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.listener.OpenReportStatusListener;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.task.RunReport;

public class RunTimeReportInfo
{  
  // ======================  Common Parameter Keys  ========================
  public static final String K_USER_NAME              = "userName";
  public static final String K_RPTSETID               = "rptSetId";
  public static final String K_REPORT_NAME            = "reportName";
  public static final String K_FORMAT                 = "format";
  public static final String K_START_TIME             = "startTime";
  public static final String K_FINISH_TIME            = "finishTime";
  public static final String K_STATUS                 = "status";
  public static final String K_PARAMETERS             = "parameters";  
  public static final String K_IS_BACKGROUND          = "isBackgroud";
  public static final String K_IS_STOPED              = "isStoped";
  public static final String K_CURRENT_SESSION_ID     = "currSessionId";

  public static final String K_OPEN_URI               = "openUri";
  public static final String K_CATALOG                = "catalog";
  public static final String K_CATALOG_VERSION        = "catVersion";
  public static final String K_REPORT_VERSION         = "rptVersion";
  public static final String K_OPEN_TASK_ID           = "j$vm_pid";
  
  /**
   * Copies the display values into a DHTMLRunTimeReportInfo. Booleans are stored as "true"/"false"
   * strings, and the report name is stored under "report_name", not under K_REPORT_NAME.
   */
  public DHTMLRunTimeReportInfo getDHTMLRunTimeReportInfo()
  {
    DHTMLRunTimeReportInfo rptInf = new DHTMLRunTimeReportInfo();
    rptInf.put("report_name"        , getReportName());
    rptInf.put(K_IS_BACKGROUND      , "" + isBackground());
    rptInf.put(K_RPTSETID           , getRptSetId());
    rptInf.put(K_START_TIME         , getStartTime());
    rptInf.put(K_FINISH_TIME        , getFinishTime());
    rptInf.put(K_STATUS             , getStatus());
    rptInf.put(K_PARAMETERS         , getParameters());
    rptInf.put(K_IS_STOPED          , "" + isStoped());
    rptInf.put(K_OPEN_TASK_ID       , getOpenTaskId());    
    return rptInf;
  }
  public boolean isStoped()
  {
    return beStopped;
  }
  /**
   * Task id taken over from an earlier open through setPID; while it is null, getOpenTaskId falls
   * back to this object's hash code.
   */
  private String pid = null;
  // ===========================================================================
  Hashtable     params;
  /**
   * Assigned only through setDsRunParameter; afterInitDHTMLRptSet, registerServerBackgroundTask
   * and updateServerBackgroundTaskList do nothing while it is null.
   */
  Hashtable     dsOpenParams;
  /**
   * Result of the last openReport; getOpenUri and getRptSheetName read its "rptname" entry.
   */
  Map           map;
  /**
   * Exception from the last openReport, or null; removeRptSetId uses it to close every audited set
   * id as failed rather than finished.
   */
  Exception     e;
  /**
   * Assigned only by the second constructor; the first keeps TYPE_OPEN (0).
   */
  int type = 0;
  public static final int TYPE_OPEN   = 0; 
  public static final int TYPE_LINK   = 1;
  public static final int TYPE_GOTO   = 2;
  public static final int TYPE_DETAIL = 3;
  
  
  private boolean background ;

  // 0:stop   1:run   2:finish
  private int           reportState;
  String userName ;
  Date   startDate;
  Date   finishDate;
  DHTMLService service;
  OpenReportStatusListener openReportStatusListener;

  private boolean    beStopped;
  boolean IsNewReportFlag ;  
  //these below only for this rptSets
  Set    rptSetIds;
  String firstRptSetId;
  /**
   * Maps a report set id to its audit task id; TYPE_GOTO ids get no entry, so the notify methods
   * return early for them.
   */
  Map auditorIds;
  //highest fetched page number per report, keyed by report set id
  Map maxFetchPageNumbers;
  /**
   * Thread from the most recent start(); reStart uses it to tell whether a run has already
   * happened.
   */
  RunReport thread;
  private DHTMLErrorListener errorListener;
  
  
  public int getType(){
    return type;
  }
  
  /**
   * Adds the id and, unless it is TYPE_GOTO, opens an audit task: submitted with userName and the
   * parameter values, started at startTime, and tagged with report and catalog when those are
   * known. A null id throws before any state changes.
   */
  public void addRptSetId(int type,String rptSetId,String reportName,String catalog,long startTime,Map parameters){
    if(rptSetId==null)throw new NullPointerException();
    
    FilterUIUtil.trace("addRptSetId:"+rptSetId);
    
    rptSetIds.add(rptSetId);
    
    // if it is a goto type, unnecessary to audit it.
    if(type == TYPE_GOTO) return ;
    
    TaskAuditor a = service.getJRRptServer().getTaskAuditor();
    
    String taskId = a.generateTaskID();
    
    auditorIds.put(rptSetId,taskId);
    
    // An empty Properties stands in for null parameters, so ToValuesString always receives a map.
    if(parameters==null) parameters = new Properties();
    
    a.taskSubmitted(taskId, 5, startTime, userName,ParametersUtil.ToValuesString(parameters));
    a.taskStarted(taskId, startTime);
    
    if(reportName!=null)a.setTaskReport(taskId, reportName);    
    if(catalog!=null)a.setTaskCatalog(taskId, catalog);
    
    setPID(pid);
  }
  
  /**
   * Removes the id and closes its audit task, if there is one: failed with the message of e, or
   * finished with the page total from getTotalFetchPageNumber.
   */
  public void removeRptSetId(String key){
    rptSetIds.remove(key);
    
    String taskId = (String)auditorIds.get(key);
    if(taskId==null) return ;
    TaskAuditor a = HttpUtil.getHttpRptServer().getTaskAuditor();
    if(e!=null){
      a.taskFailed(taskId, System.currentTimeMillis(),Description.getMessage(e));      
    }else{
      a.taskFinished(taskId, System.currentTimeMillis(),getTotalFetchPageNumber(key));      
    }
  }
  
  /**
   * Closes the audit of every set id. It loops over the Vector copy from getRptSetIds, so removing
   * ids from rptSetIds inside the loop does not disturb the iteration.
   */
  public void notifyDelete(){
    List list = getRptSetIds();
    String key;
    for(int i=0;i<list.size();i++){
      key = (String)list.get(i);
      removeRptSetId(key);
    }
  }
  
  /**
   * Records the pages fetched under the old parameters, then marks the refresh start, then clears
   * the counts so the new run counts from zero. For example, maxima {a:3, b:5} are reported as 8
   * before being cleared.
   */
  public void notifyChangeParametersStart(String key,Map parameters,long startTime){
    String taskId = (String)auditorIds.get(key);
    if(taskId==null) return ;
    TaskAuditor a = HttpUtil.getHttpRptServer().getTaskAuditor();
    a.taskParametersChanged(taskId, startTime,getTotalFetchPageNumber(key),ParametersUtil.ToValuesString(parameters));
    a.refreshParametersStarted(taskId, startTime);
    clearFetchPageNumbers(key);
  }
  /**
   * Ends the refresh timing opened by notifyChangeParametersStart; unaudited ids are ignored.
   */
  public void notifyChangeParametersFinish(String key,long finishTime){
    String taskId = (String)auditorIds.get(key);
    if(taskId==null) return ;
    HttpUtil.getHttpRptServer().getTaskAuditor().refreshParametersFinished(taskId, finishTime);
  }
  
  /**
   * Retags the audit task with a new report name and catalog after the report behind a set id
   * changes.
   */
  public void notifyChangeReportPatch(String key,String rptName,String catalog){
    String taskId = (String)auditorIds.get(key);
    if(taskId==null) return ;
    TaskAuditor ta = HttpUtil.getHttpRptServer().getTaskAuditor();
    ta.setTaskReport(taskId, rptName);
    ta.setTaskCatalog(taskId, catalog);
  }
  
  /**
   * Returns 0 when the set id or the report name has no recorded page.
   */
  private int getMaxFetchPageNumber(String key,String rptName){
    Map rptsMap = (Map)maxFetchPageNumbers.get(key);
    if(rptsMap==null) return 0;
    Integer i = (Integer)rptsMap.get(rptName);
    if(i==null) return 0;
    return i.intValue();
  }
  
  /**
   * Sums the stored maxima of all reports in the set; no entry gives 0.
   */
  private int getTotalFetchPageNumber(String key){ 
    Map rptsMap = (Map)maxFetchPageNumbers.get(key);
    if(rptsMap==null) return 0;
    int count = 0 ;
    Set keySet = rptsMap.keySet() ; 
    Iterator iter = keySet.iterator() ;
    Integer page = null ;
    while(iter.hasNext()){
      page = (Integer)rptsMap.get(iter.next());
      if(page!=null){
        count += page.intValue() ;
      }
    }
    return count ;
  }
  
  /**
   * Empties the inner map but leaves it in place, so later updates reuse it.
   */
  private void clearFetchPageNumbers(String key){
    Map rptsMap = (Map)maxFetchPageNumbers.get(key);
    if(rptsMap==null) return ;
    rptsMap.clear() ;
  }
  /**
   * Stores the largest of the stored value, pageNumber and totalPageNumber. For example, stored 4,
   * page 2 and total 7 store 7. The inner map is created on first use.
   */
  public void notifyRefreshPageNumber(String key, String rptName, int pageNumber, int totalPageNumber){
    Map rptsMap = (Map)maxFetchPageNumbers.get(key);
    if(rptsMap==null){
      rptsMap = new Hashtable();
      maxFetchPageNumbers.put(key,rptsMap);
    }
    Integer i = (Integer)rptsMap.get(rptName);
    int max = (i==null?0:i.intValue());
    if(pageNumber > max) max = pageNumber;
    if(totalPageNumber > max) max = totalPageNumber;
    rptsMap.put(rptName, max);
  }
  
  /**
   * init() must run first, because addRptSetId needs the collections it creates.
   */
  RunTimeReportInfo(Hashtable pms) {
    init();
    reportState   = 0;
    this.params = pms;
    background = false;
    this.service = DHTMLService.getInstance();
    PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(getSessionId(), getRptSetId(), service);
    openReportStatusListener = new OpenReportStatusListener(factory);
    beStopped = false ;
    IsNewReportFlag = false ;
    //init the userName & service to support audit to server
    userName = (String)pms.get("username");
    if(userName==null) userName = (String)pms.get("user_name");    
    // The set id comes from "rpt_set_id", then from "rptsetid"; if both are missing, the
    // constructor throws a NullPointerException.
    String rptSetId_ = (String)pms.get("rpt_set_id");
    if(rptSetId_==null) rptSetId_ = (String)params.get("rptsetid");     
    if(rptSetId_==null) throw new NullPointerException();
    this.firstRptSetId = rptSetId_;    
    Date stime = (Date)pms.get("startTime");
    // Without a "startTime" Date in the parameters, the audit start falls back to the current
    // time.
    long startTime = (stime==null?System.currentTimeMillis():stime.getTime());
    String rptName = this.getReportName();
    Properties parameters = this.getParametersProperties();
    // The earlier task id is set before addRptSetId; the trailing setPID(pid) in that method keeps
    // the current value.
    String oldPid = (String)pms.get(K_OPEN_TASK_ID);
    this.setPID(oldPid);
    
    this.addRptSetId(TYPE_OPEN, firstRptSetId, rptName, getCatalog(), startTime, parameters);    
  }  

  /**
   * Builds the record of a run that has already finished (reportState 2) with no parameter table.
   * The report name, parameter and start time getters then return "-", "" and "", and the id is
   * always audited as TYPE_OPEN, whatever type is passed.
   */
  RunTimeReportInfo(String userName, int type, String rptSetId ,String reportName, String catalog ,long stime ,Map parametersMap ){
    init() ;
    reportState   = 2 ;
    background = false;
    this.service = DHTMLService.getInstance();
    beStopped = false ;
    IsNewReportFlag = false ;
    this.userName = userName ;
    this.firstRptSetId = rptSetId ;
    this.type = type;
    this.addRptSetId(TYPE_OPEN, rptSetId,reportName,catalog,stime,parametersMap);
  }
    
  public OpenReportStatusListener getOpenReportStatusListener() {
    return openReportStatusListener;
  }
  
  /**
   * Resets the run results and reportState to 0, and replaces the three id and page collections
   * with empty ones. reStart depends on this, after notifyDelete has closed the old audit tasks.
   */
  void init(){
    dsOpenParams    = null;
    map             = null;
    e               = null;
    reportState      = 0; // stop
    rptSetIds       = null;
    firstRptSetId      = null;
    rptSetIds = new HashSet();
    auditorIds = new Hashtable();
    maxFetchPageNumbers = new Hashtable();
  }
  
  /**
   * Returns "-" without params; may return null when no name entry is found.
   */
  public String getReportName(){
    if(params==null) return "-";
    String rn = (String)params.get("report_name");
    if(rn==null&&dsOpenParams!=null) rn = (String)params.get("rptName");
    return rn;
  }
  
  public String getFormat(){
    return "DHTML";
  }
  
  /**
   * On the first call, caches the "startTime" Date from params unless run() has already set
   * startDate. The result is formatted on a 12-hour clock with an AM/PM marker, or "" when no date
   * is known.
   */
  public String getStartTime(){
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    if(startDate==null){
      if(params!=null) startDate = (Date)params.get("startTime");
      if(startDate==null) return "";
    }
    return dateFormat.format(startDate);
  }
  
  /**
   * Returns a date only once finished: "" if no finish date was recorded, and "-- --" while
   * stopped or running.
   */
  public String getFinishTime(){
    if(reportState==2){      
      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
      if(finishDate==null) return "";
      else return dateFormat.format(finishDate);
    }
    else return "-- --"; 
  }
  
  public String getOpenTaskId(){
    if(null == pid)
      return String.valueOf(this.hashCode());
    
    return this.pid;
  }
  
  /**
   * Set old task pid to new task
   * @param aOldPid
   */
  public void setPID(String aOldPid){
    this.pid = aOldPid;
  }
    
  
  /**
   * Reopen link: a running report gets the base URI. A finished report with no exception and a
   * result map also gets rptname, but only when CheckCode is absent or 0. Any other state yields
   * "". URLEncoder.encode(String) uses the platform default encoding.
   */
  public String getOpenUri(){
    String uri = "/dhtmljsp/dhtml.jsp";
    uri += "?rptsetid="+URLEncoder.encode(getRptSetId());
    uri += "&isreopen=true";
    uri += "&j$vm_pid_background=" +getOpenTaskId();
    if(reportState==2&&e==null&&map!=null){
      Object checkCode = map.get("CheckCode");
      int code = (checkCode==null?0:Integer.parseInt(checkCode.toString()));
      if(code == 0){
        uri += "&rptname=" + URLEncoder.encode((String)map.get("rptname"));
      }
    }    
    else if(reportState==1);
    else{
      uri = "";
    }
    return uri;
  }
    
  public Properties getParametersProperties(){
    return (Properties)params.get("param_properties");
  }
  
  /**
   * Joins the parameter properties as "key=value " pairs, each followed by a space, in the
   * Properties enumeration order; "" when there are none.
   */
  public String getParameters(){
    String value = "";
    Properties parameters = null;
    if(params!=null) parameters = (Properties)params.get("param_properties");
    if(parameters!=null){
      Enumeration keys = parameters.keys();
      String key;
      while(keys.hasMoreElements()){
        key = (String)keys.nextElement();
        value += key + "=" + parameters.getProperty(key) + " ";
      }
    }    
    return value;
  }
  
  public String getStatus(){
    // 0:stop   1:run   2:finish
    switch(reportState){
      case 0: return "stopped";
      case 1: return "in progress";
      case 2: return "completed";
     default: return "";
    }
  }
  
  /**
   * The catalog in dsOpenParams takes precedence over the one in the request parameters.
   */
  public String getCatalog() {
    String catalog = null;
    if (dsOpenParams != null)
      catalog = (String) dsOpenParams.get("jrs.catalog");
    if (catalog == null)
      catalog = (String) params.get("jrs.catalog");
    return catalog;
  }

  public String getCatalogVersionNum() {
    return (String) dsOpenParams.get("jrs.cat_version");
  }

  public String getReportVersionNum() {
    return (String) dsOpenParams.get("jrs.rpt_version");
  }

  /**
   * Each call creates and starts a new RunReport thread bound to this object.
   */
  public void start(){
    thread = new RunReport(this);
    thread.start();
  }
  
  /**
   * When a previous thread existed, its audit tasks are closed and init clears rptSetIds, auditorIds
   * and page counts; the new report set id then becomes firstRptSetId and is audited.
   */
  public void reStart() {
    // The run is stopped if it is still alive; its audit tasks are closed and the state is reset.
    if (thread != null) {
      if (thread.isAlive()) {
        thread.stop();
      }
      notifyDelete();
      init();
    }
    // The id is taken from the service's current report before the null check, so the restarted
    // run audits the new id.
    params.put("rpt_set_id", service.ds.getReportId());
    if (firstRptSetId == null) {
      firstRptSetId = (String)params.get("rpt_set_id");
      addRptSetId(TYPE_OPEN, firstRptSetId, getReportName(), getCatalog(), System.currentTimeMillis(), getParametersProperties());
    }
    // The old browser time is dropped, and the status listener and stop flag are reset, before the
    // new thread starts.
    params.remove("current_browser_time");

    getOpenReportStatusListener().reset();
    beStopped = false ;
    start();
  }
  
  /**
   * In tag mode it looks in the session for a report set whose tagset id equals the component id.
   * If one matches, it returns that set's session id, set id and current report id without opening
   * anything. Otherwise it passes the status listener and sort buffer size to service.openReport.
   */
  public Map openReport() throws RptServerException,JDException, IOException
  {  
    Map  m = new Hashtable();
    String id = (String)params.get("DHTML_Taglib_Component_ID");
    String sid = (String)params.get("needGetByTagsetID");
    String sessionid = (String)params.get("sessionid");
    // When "needGetByTagsetID" is "true" and there is no component id, the session id is used as
    // the tag id.
    if(sid!=null&&sid.equals("true")){
      if(id==null) id = sessionid;
    }    
    if(id==null||id.equals("")) ;
    else{
      // only use in tag mode
      DHTMLSession session = service.getDHTMLSession(sessionid);
      if(session!=null){
        Hashtable rptSets = session.getDHTMLRptSets();
        if(rptSets!=null){
          Enumeration keys = rptSets.keys();
          while(keys!=null&&keys.hasMoreElements()){
            DHTMLRptSet rptSet = session.getDHTMLRptSet((String)keys.nextElement());
            String sourceId = rptSet.getTagsetid();
            if(sourceId!=null&&id.equals(sourceId)){
              m.put("sessionid",sessionid);
              m.put("rptsetid",rptSet.getRptSetId());
              m.put("rptname", service.getCurReportId(rptSet.getRptSetId()));
              return m;
            }
          }
        }        
      }      
    }
    params.put("schedule_listener",openReportStatusListener);
    params.put("sort_memory_size", ""+service.openTaskManager.engine_doSort_bufferSize);
    return service.openReport(params);
  }
  
  public String getSessionId(){
    return (String)params.get("sessionid");   
  }
  
  /**
   * Runs the open on the calling thread. Any exception is kept in e; if a stopped background run
   * fails, the error is cleared instead.
   */
  public void run(){
    if(isBackground())updateServerBackgroundTaskList("processing");
    startDate = new Date();
    reportState = 1;
    String currSessionId = getSessionId();
    String _rptsetid = (String)params.get("rpt_set_id");
    DHTMLSession currentSession = service.getDHTMLSession(currSessionId);
    
    try{ map = openReport(); }
    catch(Exception exception){
      e = exception;
      if(isBackground()){
        if(beStopped) {
          e = null ;
        }else {
          reportState = 2;
          updateServerBackgroundTaskList("finish");
        }        
      }
    }
    // A background run that was not stopped reports "finish". Its error listener is then moved
    // back onto this object and its report set is removed from the session, if the session still
    // exists.
    if(isBackground()){
      if(!beStopped) {
        reportState = 2;
        updateServerBackgroundTaskList("finish");
      }
      currentSession = service.getDHTMLSession(currSessionId);
      if(currentSession!=null){          
        //must remove dErrorListener Object
        restoreErrorListener();
        currentSession.removeRptSet(_rptsetid); 
      }
    }
    // reportState ends at 2 on every path, stopped or failed included.
    finishDate = new Date();
    reportState = 2;
  }
  
  /**
   * Returns the sheet name only for a finished run with no exception and a result map, and null
   * otherwise.
   */
  public String getRptSheetName(){
    if(runFinish()){
      if(e==null&&map!=null){
        return (String)map.get("rptname");
      }else return null;
    }
    else return null;
  }
  
  public DHTMLErrorListener getErrorListener() {
    return errorListener;
  }

  public void setErrorListener(DHTMLErrorListener errorListener) {
    this.errorListener = errorListener;
  }
  
  /**
   * Takes the error listener off the session's report set and keeps it here, so
   * afterInitDHTMLRptSet can attach it again when the set is rebuilt.
   */
  private void restoreErrorListener() {
    DHTMLSession session = service.getDHTMLSession(getSessionId());
    DHTMLRptSet rptSet = session.getDHTMLRptSet(getRptSetId());
    if (rptSet != null)
      setErrorListener(rptSet.removeDErrorListener());
  }
  
  /**
   * The requested mode must differ from the current one, or it throws. Going to background
   * registers a server task; if the run had finished, it also reports completion and detaches the
   * report set. Going to foreground with a finished run requires checkSession to return 1; the
   * session is then stored and the report set rebuilt. A running report only changes the flag.
   */
  public void switchReportBackgroundRunStatus(String session,boolean isBackgroud) throws Exception,JDException, IOException,Exception {
    DHTMLService dhtmlService = DHTMLService.getInstance();
    boolean sourceIsBackgroud = isBackground();   
    if(sourceIsBackgroud==isBackgroud)throw new Exception("switch Report Background Run Status error!");
    if(isBackgroud){
      setBackground(isBackgroud);
      //For Server Side. Register a background task
      registerServerBackgroundTask();
      if(reportState==1){
      }else if(reportState==2){
        updateServerBackgroundTaskList("finish");
        DHTMLSession currentSession = dhtmlService.getDHTMLSession(getSessionId());
        
        //must remove dErrorListener Object
        restoreErrorListener();
        
        currentSession.removeRptSet(getRptSetId());        
      }  
    }
    else if(!isBackgroud){
      setBackground(isBackgroud);
      if(reportState==1){
        
      }else if(reportState==2){         
         if(session != null
             && dhtmlService.checkSession(session, userName) == 1){
            params.put("sessionid",session);
            afterInitDHTMLRptSet(session,getRptSetId());              
         }else{
             throw new Exception("to no background status , sessionId can not is null");
         }         
      } 
    }    
  }  
  
  /**
   * Rebuilds the session's report set: attaches the kept error listener, initializes it from
   * dsOpenParams and the request locale, and adds a sheet for the current report id. It returns
   * null without dsOpenParams.
   */
  public DHTMLRptSet afterInitDHTMLRptSet(String sessionId,String rptSetId) throws Exception {
    if(dsOpenParams==null) return null;
    DHTMLSession currentSession = service.getDHTMLSession(sessionId);
    DHTMLRptSet rptSet = currentSession.addDHTMLRptSet(rptSetId);
    rptSet.setDErrorListener(getErrorListener());
    service.initRptSet(rptSet, dsOpenParams);
    String currReportId = service.getCurReportId(getRptSetId());
    Locale locale = (Locale)params.get("locale");
    service.initLocale(rptSet,currReportId,locale);
    rptSet.addDHTMLRptSheet(currReportId);    
    return rptSet;
  }
  
  public void setBackground(boolean aBoolean){
    background = aBoolean ;
  }
  public boolean isBackground(){
    return background ;
  }
  
  public String getRptSetId(){
    return firstRptSetId;
  }
  
  /**
   * Returns a new Vector copy of the ids, which callers may change, and traces each id.
   */
  public List getRptSetIds(){
    Vector ret = new Vector();
    if(rptSetIds!=null&&rptSetIds.size()>0){
      FilterUIUtil.trace("getRptSetIds:"+rptSetIds);
      Iterator ite = rptSetIds.iterator();
      while(ite.hasNext()){
        FilterUIUtil.trace("rptSetIds's id:"+ite.next());
      }
      ret.addAll(rptSetIds);
    }    
    return ret;
  }
  
  /**
   * Registers this run as an on-demand background task. Each parameter is stored under a
   * "jrs.param$" prefix, so p1 becomes "jrs.param$p1". The on-demand id falls back to the task id.
   * Any exception, including a number parse failure on a missing version, is logged at level 2 and
   * not rethrown.
   */
  private void registerServerBackgroundTask(){
    try{     
      JROndemandReportManager jrRptManager = (JROndemandReportManager)HttpUtil.getHttpRptServer().getOndemandReportManager();
      if(dsOpenParams!=null){
        //Get Runtime parameters
        String user_name = (String)dsOpenParams.get("user_name");
        String user_id   = (String)dsOpenParams.get("user_id");
        String catalog   = (String)dsOpenParams.get("jrs.catalog");
        int catalogVerNum = Integer.parseInt((String)dsOpenParams.get(DHTMLConstant.CATALOG_VER_NUM));
        String pid_ = getOpenTaskId();
        String report_name  = (String)params.get("report_name");
        int rptVerNum = Integer.parseInt((String)dsOpenParams.get(DHTMLConstant.REPORT_VER_NUM));
        Properties paramProperties = (Properties)dsOpenParams.get("param_properties");
        Properties runtimeParams = new Properties();
        if(paramProperties!=null){
          Enumeration keys = paramProperties.keys();
          String key ;
          while(keys.hasMoreElements()){
            key = (String)keys.nextElement();
            Object value = paramProperties.get(key);
            runtimeParams.put("jrs.param$" + key, value );
          }
        } 
        
        String ondemandID = jrRptManager.getOndemandID(user_name, pid_);
        if(ondemandID==null||ondemandID.equals("")) ondemandID = pid_;

        //Get lowerer format sheets
        Vector sheets = (Vector)dsOpenParams.get("rpt_name");
        StringBuffer sheetsBuffer = new StringBuffer();
        if(sheets!=null){
          // Without "rpt_set_name", the sheet text is the file name after the last separator in
          // the first sheet path. Otherwise it is the display name of each sheet, each followed by
          // a newline.
          String tempRptName =(String) params.get("rpt_set_name" );
          if( tempRptName == null ) {
            if(sheets!=null&&sheets.size()>0){
              String sheet = (String)sheets.get(0);
              int start = sheet.lastIndexOf(File.separator)+1;
              sheetsBuffer.append(sheet.substring(start));
            }
          } else {
            ResourceStore  resStore = ResourceKit.getResourceStoreByUser(user_id);
            Hashtable catalogSourcesInfo = DHTMLService.getInstance().ds.getReportSheetInfo(tempRptName, resStore.getMemoryStore());
            for(int i=0;i<sheets.size();i++){
              ReportInformation rptSheetInf = (ReportInformation)catalogSourcesInfo.get((String)sheets.get(i));
              sheetsBuffer.append(rptSheetInf.getRptDisplayName()).append("\n");
            }
        
          }
        }
        JRReportSheetInfo sheetInf = new JRReportSheetInfo(report_name,sheetsBuffer.toString(),null);           
        
        jrRptManager.registerOndemandReport(
            ondemandID
          , user_name
          , (catalog==null?"":catalog)
          , catalogVerNum
          , report_name
          , sheetInf
          , rptVerNum
          , runtimeParams
          , null
          , true
          , pid_
          , null
          , 8
        );        
      }
      
    }catch(Exception e){
        if(JDLog.isError(2))JDLog.error(2,e);
    }
  }
  
  /**
   * "finish" marks the on-demand task completed, and any other status is passed to changeStatus;
   * failures are only logged.
   */
  public void updateServerBackgroundTaskList(String status){
    try{     
      JROndemandReportManager jrRptManager = (JROndemandReportManager)HttpUtil.getHttpRptServer().getOndemandReportManager();
      if(dsOpenParams!=null){
        String pid = getOpenTaskId();
        String user_name = (String)dsOpenParams.get("user_name"); 
        String ondemandID = jrRptManager.getOndemandID(user_name, pid);
        if(ondemandID==null||ondemandID.equals("")) ondemandID = pid;
        if(status.equals("finish")) jrRptManager.notifyOndemandCompleted(ondemandID);
        else jrRptManager.changeStatus(ondemandID,status);    
      }
          
    }catch(Exception e){
        if(JDLog.isError(2))JDLog.error(2,e);
    }
  }

  public void setDsRunParameter(Hashtable aParameter){
    dsOpenParams = aParameter;   
  }
  
  public Hashtable getRunRptParameter(){
    return params;
  }
  
  public boolean runFinish(){
    return reportState == 2;
  }
  
  /**
   * run() reads this flag to suppress the error and the "finish" report of a background run.
   */
  public void setBeStopped(){
    beStopped = true ;
  }
  
  /**
   * Marks the run finished and stamps the finish time without going through run().
   */
  public void setIsNewReportFinishFlag() {
    IsNewReportFlag = true ;
    reportState = 2 ;
    finishDate = new Date();
  }
  
}
