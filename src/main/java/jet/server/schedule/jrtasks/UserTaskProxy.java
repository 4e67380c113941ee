/*
 * Wraps a UserTask so the scheduler can handle it as a JRTask. init copies "jrs.*" entries from a
 * Properties map into fields, resolves the report path and parameter file, and registers the
 * wrapped task's class with CustomTaskManager. run brackets the user task's own run between the
 * listener hooks beforeRun and afterRun, and logs any exception instead of throwing it. Stop
 * requests, error state and error message are forwarded to the wrapped task, with defaults when it
 * is null. toProperties writes most fields back under the same keys that init reads.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListenerException;
import jet.server.api.UserTask;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 *	Proxy class for UserTask.
 *
 */
public class UserTaskProxy extends JRTask
{
	/**
	 * Wrapped task. When it is null, run and stopExec do nothing, hasError returns false and
	 * getErrorMsg returns null.
	 */
	UserTask userTask;
	
	//task info
	protected String  	taskName   = null;
	
	//report info
	protected String  	cat        = null;
	protected String  	rpt   	   = null;
	protected int     	catVerNum  = 0;
	protected int		rptVerNum  = 0;
	protected String  	lang       = null;
	protected String  	coun       = null;
	protected String  	variant    = null;
	protected String  	enc        = null;
	/**
	 * Default kept when "jrs.from_encoding" is absent. init passes the same value, 2, as its
	 * fallback.
	 */
	protected int		fromEncoding = 2;
	protected int		toEncoding = 0;
	protected boolean   hasConvertEncoding = false;
	protected boolean  	hasStyle   = false;
	protected String 	styleGroup = null;
	
	//parameter info
	protected String  	paramFile      	     = null;
	protected String	paramValues		= null;
	protected String	namedWherePortion	= null;
	protected String    wherePortion = null;
	protected String    whereClause  = null;
	
	
	//common information
	protected String rhost = null;
	protected String eqID  = null;
	
	//database info
	protected String 		dbUser        		 = null;
	protected String 		dbPswd        		 = null;
	protected String 		dbJdbcUrl     		 = null;
	protected String 		dbJdbcDriver	     = null;
	protected Connection 	userDbConnection	 = null;
	protected boolean	    dbGetSupportInfo     = false;
	
	/**
	 * Set only when "jrs.the_name_of_preferred_server" is present: true for a non-empty name,
	 * false for an empty one. When the key is missing, the flag keeps its previous value.
	 */
	protected boolean hasPreferredServer = false;
	protected String preferredServerName = null;
	
	protected int launchType = 0;
	protected String taskClass = null;
	
	//whether to delete param file
	protected boolean deleteParamFile=false;
	
	protected String taskID = null;
	
	protected Date subTime = null;
	
	protected String displayStr = null;
	
	public UserTaskProxy(UserTask task) {
		userTask = task;
	}

	/**
	 * super.init runs first, and the inherited uid is then overwritten from "jrs.uid". A failure
	 * in getParameterFile aborts the method, so taskID, launch type, submit time and display name
	 * stay unset and the task is not registered.
	 */
	public void init(Properties taskProperties) throws Exception
	{
		super.init(taskProperties);

		//get user's unique ID
		uid = (String)taskProperties.get("jrs.uid");

		// The schedule name wins; "jrs.task_name" is used only when no schedule name is given.
		taskName = (String) taskProperties.get("jrs.schedule_name");
		if(taskName == null) {
			taskName = (String) taskProperties.get("jrs.task_name");	
		}
		
		//Task is generated from a remote host:
		rhost = (String)taskProperties.get("jrs.remote_host");
		
		//External Query Blocker ID:
		eqID = (String)taskProperties.get("jrs.ext_qrybl_id");

		//report information
		lang  = (String)taskProperties.get("jrs.rpt_language");
		coun  = (String)taskProperties.get("jrs.rpt_country");
		variant=(String)taskProperties.get("jrs.rpt_variant");
		enc   = (String)taskProperties.get("jrs.rpt_encoding");
		
		
		hasStyle = CSUtil.getBoolean((String)taskProperties.get
				("jrs.has_style"),false);
		
		styleGroup = (String)taskProperties.get("jrs.style_group");
		
		
		hasConvertEncoding = CSUtil.getBoolean((String)taskProperties.get
				("jrs.has_convert_enc"), false);
		fromEncoding = CSUtil.parseInt((String)taskProperties.get
				("jrs.from_encoding"), 2);
		toEncoding = CSUtil.parseInt((String)taskProperties.get
				("jrs.to_encoding"), 0);

        paramValues = (String) taskProperties.get("jrs.param_values");
        namedWherePortion = (String)taskProperties.get("jrs.named_wp");
		wherePortion = (String)taskProperties.get("jrs.wp");
		whereClause = (String)taskProperties.get("jrs.wc");

		cat = (String) taskProperties.get("jrs.catalog");
		catVerNum = CSUtil.parseInt((String)taskProperties.get("jrs.cat_version"), 0);
		rptVerNum = CSUtil.parseInt((String)taskProperties.get("jrs.rpt_version"), 0);
		
		//Retrieve the user's preferred server name.
		preferredServerName = (String)taskProperties.get("jrs.the_name_of_preferred_server");
		if(preferredServerName != null) {
			if(preferredServerName.length() > 0) {
				hasPreferredServer = true;
			} else {
				hasPreferredServer = false;
			}
		}
		
		//whether to delete param file.
		deleteParamFile = CSUtil.getBoolean((String)taskProperties.get(
				"jrs.del_param_file"), false);

		//external database information (if any)
		dbJdbcUrl = (String)taskProperties.get("jrs.jdbc_url");
		dbJdbcDriver = (String)taskProperties.get("jrs.jdbc_driver");

		// Credentials are read only when "jrs.use_def_db_user" is not true; otherwise dbUser and
		// dbPswd stay null. When "jrs.use_new_db_pswd" is true, the new password replaces the
		// stored one.
		if(!CSUtil.getBoolean((String)taskProperties.get
				("jrs.use_def_db_user"), false)) {
			//Get the available credentials ,along with the new password, if any.
			dbUser = (String)taskProperties.get("jrs.db_user");
			dbPswd = (String)taskProperties.get("jrs.db_pswd");
			if(CSUtil.getBoolean((String)taskProperties.get
					("jrs.use_new_db_pswd"), false)) {
				dbPswd = (String)taskProperties.get("jrs.new_db_pswd");
			}
		}
		
		// Only a value that really is a Connection is kept; any other object under this key is
		// ignored.
		Object dbConnObj = taskProperties.get("jrs.jdbc_connection_object");
		if(dbConnObj != null && dbConnObj instanceof Connection) {
			userDbConnection = (Connection)dbConnObj;
		}
		
		dbGetSupportInfo = CSUtil.getBoolean((String)taskProperties.get(
				"jrs.jdbc_get_support_info"), false);
		
		// The report path and parameter file are resolved only when a report is named.
		rpt = (String) taskProperties.get("jrs.report");
		if(rpt != null) {
			getParameterFile(taskProperties);
		}
		
		taskID = (String)taskProperties.get("jrs.task_id");
		
		launchType = CSUtil.parseInt((String)taskProperties
				.get("jrs.launch_type"));
		
		taskClass = (String)taskProperties.get("jrs.task_class");
		
		// The submit time is read as milliseconds since the epoch, the form toProperties writes
		// back.
		long st = CSUtil.parseLong((String)taskProperties
				.get("jrs.submit_time"));
		subTime = new Date(st);
		
		displayStr = (String)taskProperties
				.get("jrs.user_task_display_name");
		
		// Registers the display name together with the wrapped task's runtime class name, not the
		// "jrs.task_class" value.
		CustomTaskManager.registerCustomTask(displayStr, getTaskClass(), null);
	}
	
	/**
	 * Resolves the report to a real path through JRTUtil and the resource manager. A blank path or
	 * a missing file raises RptServerException 196624 with uid, catalog and report. When the task
	 * carries parameters, a parameter file named in the properties is used; otherwise one is
	 * created in the history directory, with a name built from the report name without extension
	 * plus "_" and the ".param" suffix.
	 */
	protected void getParameterFile(Properties taskProperties)
		throws Exception
	{
        String realRpt = JRTUtil.getRealPath(uid, rpt, this.getJRTaskManager().getResourceManager());
        
        File f = new File(realRpt);
        boolean exist = f.exists();
		if ( realRpt == null || realRpt.trim().length() == 0 || !exist) {
			throw new RptServerException(196624,
										 new String[] {uid, cat, rpt}, null);
		}
        

		if (JRTUtil.hasParameter(taskProperties) == true) {
			paramFile = JRTUtil.getParamFile(taskProperties);
            if ( paramFile == null ) {//no parameter file given in task properties
                paramFile = JRTUtil.createParamFile(SchdTools.createTempFile(
                	this.getJRTaskManager().getResourceManager().getHistDir(),
					CSUtil.getNameWithoutExt(realRpt, true) + "_",
                    ".param"), taskProperties);
            }
		}
	}
	
	/**
	 * If beforeRun throws, neither the user task nor afterRun runs; if the user task throws,
	 * afterRun is skipped. Every such exception is logged at priority 3 and never reaches the
	 * caller.
	 */
	public void run() {
		if(userTask != null) {
			try {
				beforeRun();
				userTask.run();
				afterRun();
			} catch(Exception e){
				ServiceLogger.logError(e, 3);
			}
		}
		
	}
	
	public void stopExec() {
		if(userTask != null) {
			userTask.stopExec();
		}
	}
	
	public void stopExec(boolean force) {
		
	}
	
	public boolean hasError() {
		if(userTask != null) {
			return userTask.hasError();
		}
		return false;
	}
	
	public String getErrorMsg() {
		if(userTask != null) {
			return userTask.getErrorMsg();
		}
		return null;
	}
	
	/**
	 * With a listener configured, the stale "jrs.is_successful" entry is removed before the
	 * listener sees the server info. A false return from the listener stops the run with
	 * TaskListenerException 196609.
	 */
	protected void beforeRun() throws Exception
	{
		if(hasListener) {
			ServiceLogger.logDebug(6600043, new Object[] {listenerClass}, 6);
			
			serverInfo.getTaskProperties().remove("jrs.is_successful");
			boolean succ = taskListener.beforeRun(serverInfo);
			if(!succ) {
				ServiceLogger.logDebug(6600042, 6);
				throw new TaskListenerException(196609, new String[] {listenerClass}, null);
			}
		}
	}
	
	/**
	 * Writes the message only if debug output at this priority is enabled. Any Throwable thrown
	 * while logging is passed to JDebug.WARNING, so a logging failure never breaks the caller.
	 */
	protected void logDebug(String msg, int pri)
	{
		try {
			if (ServiceLogger.isLoggable(4, pri)) {
				ServiceLogger.logDebug(msg, pri);
			}
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
	}
	
	/**
	 * Same guard as logDebug, but checked against the error level.
	 */
	protected void logError(String msg, int pri)
	{
		try {
			if (ServiceLogger.isLoggable(2, pri)) {
				ServiceLogger.logError(msg, pri);
			}
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
	}
	
	/**
	 * Runs only after the user task completes without an exception.
	 */
	protected void afterRun() throws Exception
	{
		if (hasListener && taskListener != null)
		{
			taskListener.afterRun(serverInfo);
		}
	}
	
	/**
	 * Joins the base description and this task's fields, one "name=value" per CRLF-separated line;
	 * null fields print as "null". The database user and password are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(super.toString())
		.append("\r\nuser=").append(uid)
		.append("\r\nremote host=").append(rhost)
		.append("\r\nJRExternalQueryRunner=").append(eqID)
		.append("\r\ntask name=").append(taskName)
		.append("\r\nPublishType=").append(getPublishType())
		.append("\r\ntaskClass=").append(taskClass);

		sb.append("\r\ncatalog=").append(cat)
		.append("\r\nreport=").append(rpt)
		.append("\r\nreport language=").append(lang)
		.append("\r\nreport country=").append(coun)
		.append("\r\nreport encoding=").append(enc)
		.append("\r\nreport encoding before converting=").append(fromEncoding)
		.append("\r\nreport encoding after converting=").append(toEncoding);		
		
		sb.append("\r\nreport style group=").append(styleGroup);		

		sb.append("\r\nparameter file=").append(paramFile)
		.append("\r\nstring of parameter values=").append(paramValues)
		.append("\r\nwhere clause=").append(whereClause)
		.append("\r\nnamed where portion=").append(namedWherePortion)
		.append("\r\nwhere portion=").append(wherePortion);
		
		sb.append("\r\ndbJdbcUrl=").append(dbJdbcUrl)
		.append("\r\ndbJdbcDriver=").append(dbJdbcDriver)
		.append("\r\ndbGetSupportInfo=").append(dbGetSupportInfo)
		.append("\r\nuserDbConnection=").append(userDbConnection);
		
		return sb.toString();
	}
	
	/**
	 * Starts from the base class's properties, or from an empty map when that returns null.
	 * Strings are added only when non-null, because Properties, a Hashtable, rejects null values.
	 * Booleans and ints are always written as strings, except dbGetSupportInfo, which is written
	 * only when true.
	 */
	public Properties toProperties(Properties pro) {
		Properties ppt = super.toProperties(pro);
		if(ppt == null) {
			ppt = new Properties();
		}
		
		// Uses the inherited getId(), not the taskID field read in init.
		ppt.put("jrs.task_id", getId());
		
		if(uid != null) {
			ppt.put("jrs.uid", uid);
		}
		if(taskName != null) {
			ppt.put("jrs.schedule_name", taskName);
		}
		
		// database info.
		if (dbUser != null)
		{
			ppt.put("jrs.db_user", dbUser);
		}
		if(dbPswd != null) {
			ppt.put("jrs.db_pswd", dbPswd);
		}
		if(dbJdbcUrl != null) {
			ppt.put("jrs.jdbc_url", dbJdbcUrl);
		}
		if(dbJdbcDriver != null) {
			ppt.put("jrs.jdbc_driver", dbJdbcDriver);
		}
		if(dbGetSupportInfo) {
			ppt.put("jrs.jdbc_get_support_info", "true");
		}
		
		// report info.
		if (cat != null)
		{
			ppt.put("jrs.catalog", cat);
		}
		if (rpt != null)
		{
			ppt.put("jrs.report", rpt);
		}
		if(lang != null) {
			ppt.put("jrs.rpt_language", lang);
		}
		if(coun != null) {
			ppt.put("jrs.rpt_country", coun);
		}
		if(variant!= null) {
			ppt.put("jrs.rpt_variant", variant);
		}
		if(enc != null) {
			ppt.put("jrs.rpt_encoding", enc);
		}
		
		
		ppt.put("jrs.has_style", String.valueOf(hasStyle));
		
		if(styleGroup!= null) {
			ppt.put("jrs.style_group", styleGroup);
		}
		
		
		ppt.put("jrs.has_convert_enc",
				String.valueOf(hasConvertEncoding));
		
		ppt.put("jrs.from_encoding", String.valueOf(fromEncoding));
		ppt.put("jrs.to_encoding", String.valueOf(toEncoding));
		
		// common information.
		if(rhost != null) {
			ppt.put("jrs.remote_host", rhost);
		}
		if(eqID != null) {
			ppt.put("jrs.ext_qrybl_id", eqID);
		}
		
		// parameter file.
		if(paramFile != null) {
			ppt.put("jrs.param_file", paramFile);
		}
		if(paramValues != null) {
			ppt.put("jrs.param_values", paramValues);
		}
		if(namedWherePortion != null) {
			ppt.put("jrs.named_wp", namedWherePortion);
		}
		if(wherePortion != null) {
			ppt.put("jrs.wp", wherePortion);
		}
		if(whereClause != null) {
			ppt.put("jrs.wc", whereClause);
		}
		
		// The error text comes from the wrapped task, so it appears only after that task reports
		// one.
		String errorMessage = getErrorMsg();
		if(errorMessage != null) {	
			ppt.put("jrs.error", errorMessage);
		}
		
		// Add the submit time.
		if ( getSubmitTime() != null )
			ppt.put("jrs.submit_time", String.valueOf(getSubmitTime().getTime()));
		
		// When a submit time is set, it is stored as epoch milliseconds, matching the parseLong
		// read in init.
		return ppt;
	}
	
	public String getTaskID() {
		return taskID;
	}
	
	public int getLaunchType() {
		return launchType;
	}
	
	/**
	 * Based on the wrapped object's runtime class, regardless of "jrs.task_class".
	 */
	public String getTaskClass() {
		return userTask.getClass().getName();
	}
	public Date getSubmitTime(){
	    return subTime;
	}
	
	public String getUid(){
	    return uid;
	}
	/**
	 * Falls back in order: schedule or task name, then display name, then the wrapped task's class
	 * name.
	 */
	public String getTaskName() {
		if(taskName != null) {
			return taskName;
		}
		
		if(displayStr != null) {
			return displayStr;
		}
		
		return getTaskClass();
	}
	public String getRemoteHost(){
	    return rhost;
	}
	
	public String getDBUser() {
		return dbUser;
	}
	
	public String getDBPassword() {
		return dbPswd;
	}

	public String getDBJdbcUrl(){
	    return dbJdbcUrl;
	}
	public String getDBJdbcDriver() {
		return dbJdbcDriver;
	}
	/**
	 * The same Connection object that was passed in the properties, or null.
	 */
	public Connection getUserDBConnection(){
		return userDbConnection;
	}
	public boolean isGetJDBCSupportInfo(){
		return dbGetSupportInfo;
	}

	public String getCatalog(){
	    return cat;
	}
	public String getReport(){
	    return rpt;
	}
	public String getLanguage(){
	    return lang;
	}
	public String getCountry(){
	    return coun;
	}
	public String getEncoding(){
	    return enc;
	}
	public int getFromEncoding() {
		return fromEncoding;
	}
	public int getToEncoding() {
		return toEncoding;
	}
	public boolean hasConvertEncoding() {
		return hasConvertEncoding;
	}
	/**
	 * Reports the "jrs.has_style" flag, independent of whether a style group name is set.
	 */
	public boolean hasStyleGroup() {
		return this.hasStyle;
	}
	public String getStyleGroup() {
		return styleGroup;
	}
	
	public String getParamFile(){
	    return this.paramFile;
	}
	public String getParamValues(){
	    return this.paramValues;
	}
	public String getNamedWherePortion(){
	    return this.namedWherePortion;
	}
	public String getWherePortion(){
	    return this.wherePortion;
	}
	public String getWhereClause(){
	    return this.whereClause;
	}
	/**
	 * Fixed label shown as "PublishType" in toString.
	 */
	public String getPublishType() {
		return "User Task";
	}
}
