/*
 * Holds one audited report task as a mutable, serializable bean: integer row id, external task id,
 * report and catalog names, user, type and status codes, page count, run count, submit, start and
 * complete times, failure text and parameter map. ReportCollector builds it with the short
 * constructor on submission and updates it as later events for the task arrive. A field of -1 or
 * null means that value has not been set.
 */
package jet.server.profiling.jreport;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.server.api.profiling.AuditTaskRecord;

public class JRAuditTaskRecord implements AuditTaskRecord, Serializable {
	private int id = -1;
	private String taskID = null;
	private String reportName = null;
	private String catalogName = null;
	private List catalogNames = null;
	private String userName = null;
	private int taskType = -1;
	private int taskStatus = -1;
	private int pageNumber = -1;
	private int runTimes = 1;
	private long submitTime = -1;
	private long startTime = -1;
	private long completeTime = -1;
	private String failReason = null;
	private Map parameters = null;

	/**
	 * Sets only the values known at submission and leaves every other field at -1 or null; this
	 * includes runTimes, which ends up -1 rather than its field default of 1.
	 */
	public JRAuditTaskRecord(int id, String taskID, String userName, int taskType,
			int taskStatus, long submitTime, Map parameters){
		this.id = id;
		this.taskID = taskID;
		this.reportName = null;
		this.catalogName = null;
		this.catalogNames = null;
		this.userName = userName;
		this.taskType = taskType;
		this.taskStatus = taskStatus;
		this.pageNumber = -1;
		this.runTimes = -1;
		this.submitTime = submitTime;
		this.startTime = -1;
		this.completeTime = -1;
		this.failReason = null;
		this.parameters = parameters;
	}
	
	/**
	 * Sets every field straight from its arguments; the list and map are stored as given.
	 */
	public JRAuditTaskRecord(int id, String taskID, String reportName, String catalogName, 
		List catalogNames, String userName, int taskType, int taskStatus, int pageNumber, 
		int runTimes, long submitTime, long startTime, long completeTime, String failReason, Map parameters){
		this.id = id;
		this.taskID = taskID;
		this.reportName = reportName;
		this.catalogName = catalogName;
		this.catalogNames = catalogNames;
		this.userName = userName;
		this.taskType = taskType;
		this.taskStatus = taskStatus;
		this.pageNumber = pageNumber;
		this.runTimes = runTimes;
		this.submitTime = submitTime;
		this.startTime = startTime;
		this.completeTime = completeTime;
		this.failReason = failReason;
		this.parameters = parameters;
	}

	public void setID(int id){
		this.id	= id;
	}
	
	public int getID(){
		return id;
	}
	
	public void setTaskID(String taskID){
		this.taskID = taskID;
	}
	
	public String getTaskID(){
		return taskID;
	}
	
	public void setReportName(String reportName){
		this.reportName = reportName;
	}
	
	public String getReportName(){
		return reportName;
	}
	
	public void setCatalogName(String catalogName){
		this.catalogName = catalogName;
	}
	
	public String getCatalogName(){
		return catalogName;
	}
	
	public void setCatalogNames(List catalogNames){
		this.catalogNames = catalogNames;
	}
	
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show up in this
	 * record.
	 */
	public List getCatalogNames(){
		return catalogNames;
	}	
	
	/**
	 * Builds a new list on each call, with the report name first and then the extra catalog names,
	 * skipping either one when it is null. With reportName a.cls and catalogNames [b.cat], the
	 * result is [a.cls, b.cat]. Adding to the result leaves this record unchanged.
	 */
	public List getAllCatalogNames(){
		List allCatalogNames = new LinkedList();
		
		if(null != reportName)
			allCatalogNames.add(reportName);
		if(null != catalogNames)
			allCatalogNames.addAll(catalogNames);
		
		return allCatalogNames;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public void setTaskStatus(int taskStatus){
		this.taskStatus = taskStatus;
	}
	
	public int getTaskStatus(){
		return taskStatus;
	}
	
	public void setTaskType(int taskType){
		this.taskType = taskType;
	}
	
	public int getTaskType(){
		return taskType;
	}
	
	public void setRunTimes(int runTimes){
		this.runTimes = runTimes;
	}
	
	public int getRunTimes(){
		return runTimes;
	}
	
	/**
	 * This overload writes pageNumber; the no-argument getPageNumber below reads it.
	 */
	public void getPageNumber(int pageNumber){
		this.pageNumber = pageNumber;
	}
	
	public int getPageNumber(){
		return this.pageNumber;
	}
	
	public void setSubmitTime(long submitTime){
		this.submitTime = submitTime;
	}
	
	public long getSubmitTime(){
		return submitTime;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public long getStartTime(){
		return startTime;
	}
	
	public void setCompleteTime(long completeTime){
		this.completeTime = completeTime;
	}
	
	public long getCompleteTime(){
		return completeTime;
	}
	
	public void setFailReason(String failedReason){
		this.failReason = failedReason;
	}
	
	public String getFailReason(){
		return failReason;
	}
	
	public void setParameters(Map parameters){
		this.parameters = parameters;
	}
	
	public Map getParameters(){
		return parameters;
	}
	
}
