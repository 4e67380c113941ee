/*
 * Turns task-lifecycle events into rows of a task audit table. collects reads an event Hashtable
 * and picks the action from its TopicType code. It then uses TaskAuditTable either to insert a row
 * when a task is submitted or to update chosen columns of an existing row later. Records of
 * submitted tasks stay in openTasks, keyed by the event's taskID string, until a finish or failure
 * event removes them, and events for an unknown taskID are only logged. init must run before
 * collects, and the alive flag is static, so every instance shares it.
 */
package jet.server.profiling.jreport;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.profiling.CollectingAgency;
import jet.server.log.ServiceLogger;

public final class ReportCollector implements CollectingAgency{
	/**
	 * Because this flag is static, once any instance has run init, init on any other instance
	 * returns early without creating that instance's audit table.
	 */
	private static boolean isAlive = false;
	private TaskAuditTable auditTable = null;
	/**
	 * Maps a taskID string to its JRAuditTaskRecord from submission until a finish or failure
	 * event; the record carries the integer row id that the updates address.
	 */
	private Hashtable openTasks = new Hashtable();

	/**
	 * Takes the Database stored under the key "database"; without one no audit table is created,
	 * yet the collector is still marked alive.
	 */
	public void init(Properties p) {
		if(isAlive())
			return;
		Database db = (Database)p.get("database");
		if(db != null)
			auditTable = TaskAuditTable.getInstance(db);
		isAlive = true;
	}
	
	/**
	 * Closes the audit table and clears the shared flag; openTasks is kept, so tasks still open
	 * stay tracked if this instance is initialized again.
	 */
	public void destroy() {
		if(auditTable != null)
			auditTable.close();
		isAlive = false;
	}

	public boolean isAlive() {
		return isAlive;
	}

	/**
	 * Expects String values, except parameter, which is a Map, and rptPages for code 11, which is
	 * an Integer. A missing or non-numeric numeric field parsed outside a try block throws
	 * NumberFormatException out of this method, while SQL errors are only logged.
	 */
	public void collects(Hashtable ht) {
		if(!isAlive)
			return;
		if(ht.size() == 0){
			ServiceLogger.logError(3600295, 3);
			return;
		}
		// The code picks one case; codes without a case, such as 4, do nothing.
		int type = Integer.parseInt((String) ht.get("TopicType"));
		switch (type){
			case 0:
				// Code 0 is submission and takes a fresh row id from the table. taskID_SubmitTask
				// and parameters are declared here but share the whole switch block's scope, so
				// later cases reuse them without redeclaring.
				int taskID_SubmitTask = auditTable.getID();
				String taskStr = (String) ht.get("taskID");
				String userName = (String) ht.get("userName");
				int taskType = Integer.parseInt((String) ht.get("taskType"));
				int taskStatus = Integer.parseInt((String) ht.get("taskStatus"));
				long submitTime = Long.parseLong((String) ht.get("submitTime"));
				Map parameters = (Map) ht.get("parameter");
				JRAuditTaskRecord taskRecord = new JRAuditTaskRecord(taskID_SubmitTask, taskStr, userName, taskType, taskStatus, submitTime, parameters);
				// Starts the record with an empty, non-null catalog list.
				taskRecord.setCatalogNames(new LinkedList());
				try {
					auditTable.addAuditTask(taskRecord);
				} catch (SQLException ex) {
					ServiceLogger.logError(ex);
				}
				// The record is tracked even if the insert failed, so later events for this task
				// still issue updates against its id.
				openTasks.put(taskStr, taskRecord);
			break;
			// Code 1 is start: it writes the event's status and start time to the row and copies
			// the status onto the record.
			case 1:
				String taskStr_StartTask = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_StartTask = (JRAuditTaskRecord) openTasks.get(taskStr_StartTask);
				if (null != taskRecord_StartTask) {
					taskID_SubmitTask = taskRecord_StartTask.getID();
					FieldValue fv[] = new FieldValue[2];
					// Each FieldValue is created from the table's column of that name, so the
					// update writes only these columns of the row.
					fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
					fv[0].setValue(Integer.parseInt((String) ht.get("taskStatus")));
					fv[1] = auditTable.fields("START_TIME").createFieldValue();
					String ss = (String) ht.get("startTime");
					fv[1].setValue(Long.parseLong(ss));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_StartTask.setTaskStatus(Integer.parseInt((String) ht.get("taskStatus")));
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit START_TASK: ");
					error_String.append("taskID=").append(taskStr_StartTask)
								.append(",startTime=").append(ht.get("startTime"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 2 is finish: it writes the status, the page count from rptPages and the
			// complete time from finishTime. It then stops tracking the task, so any later event
			// for this taskID is only logged.
			case 2:
				String taskStr_FinishTask = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_FinishTask = (JRAuditTaskRecord) openTasks.get(taskStr_FinishTask);
				if (null != taskRecord_FinishTask) {
					taskID_SubmitTask = taskRecord_FinishTask.getID();
					FieldValue fv[] = new FieldValue[3];
					fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
					fv[0].setValue(Integer.parseInt((String) ht.get("taskStatus")));
					fv[1] = auditTable.fields("PAGE_NUMBER").createFieldValue();
					fv[1].setValue(Integer.parseInt((String) ht.get("rptPages")));
					fv[2] = auditTable.fields("COMPLETE_TIME").createFieldValue();
					fv[2].setValue(Long.parseLong((String) ht.get("finishTime")));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					openTasks.remove(taskStr_FinishTask);
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit FINISH_TASK: ");
					error_String.append("taskID=").append(taskStr_FinishTask)
								.append(",pageNumber=").append(ht.get("rptPages"))
								.append(",finishTime=").append(ht.get("finishTime"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			
			// Code 3 is failure: like finish, but it stores failedInfo as the fail reason in place
			// of a page count.
			case 3:
				String taskStr_FailedTask = (String) ht.get("taskID");
				if (null != (JRAuditTaskRecord) openTasks.get(taskStr_FailedTask)) {
					taskID_SubmitTask = ((JRAuditTaskRecord) openTasks.get(taskStr_FailedTask)).getID();
					FieldValue fv[] = new FieldValue[3];
					fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
					fv[0].setValue(Integer.parseInt((String) ht.get("taskStatus")));
					fv[1] = auditTable.fields("COMPLETE_TIME").createFieldValue();
					fv[1].setValue(Long.parseLong((String) ht.get("finishTime")));
					fv[2] = auditTable.fields("FAIL_REASON").createFieldValue();
					fv[2].setValue((String) ht.get("failedInfo"));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					openTasks.remove(taskStr_FailedTask);
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit FAILED_TASK: ");
					error_String.append("taskID=").append(taskStr_FailedTask)
								.append(",pageNumber=").append(ht.get("rptPages"))
								.append(",finishTime=").append(ht.get("finishTime"))
								.append(",failReason=").append(ht.get("failedInfo"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}

			break;
			// Code 5 sets the report name on both row and record; code 6 below does the same for
			// the catalog name taken from rptSource.
			case 5:
				String taskStr_SetReport = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_SetReport = (JRAuditTaskRecord) openTasks.get(taskStr_SetReport);
				if (null != taskRecord_SetReport) {
					taskID_SubmitTask = taskRecord_SetReport.getID();

					FieldValue fv[] = new FieldValue[1];
					fv[0] = auditTable.fields("REPORT_NAME").createFieldValue();
					fv[0].setValue((String) ht.get("rptName"));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_SetReport.setReportName((String) ht.get("rptName"));
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit SET_REPORT: ");
					error_String.append("taskID=").append(taskStr_SetReport)
								.append(",reportName=").append(ht.get("rptName"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			case 6:
				String taskStr_SetCatalog = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_SetCatalog = (JRAuditTaskRecord) openTasks.get(taskStr_SetCatalog);
				if (null != taskRecord_SetCatalog) {
					taskID_SubmitTask = taskRecord_SetCatalog.getID();

					FieldValue fv[] = new FieldValue[1];
					fv[0] = auditTable.fields("CATALOG_NAME").createFieldValue();
					fv[0].setValue((String) ht.get("rptSource"));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_SetCatalog.setCatalogName((String) ht.get("rptSource"));
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit SET_CATALOG: ");
					error_String.append("taskID=").append(taskStr_SetCatalog)
								.append(",catalogName=").append(ht.get("rptSource"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 7 records one more catalog for the task in the table through
			// addTaskCatalogByID.
			case 7:
				String taskStr_AddCatalog = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_AddCatalog = (JRAuditTaskRecord) openTasks.get(taskStr_AddCatalog);
				if (null != taskRecord_AddCatalog) {
					String catalogName = (String) ht.get("rptSource");
					taskID_SubmitTask = taskRecord_AddCatalog.getID();
					try {
						auditTable.addTaskCatalogByID(taskID_SubmitTask, catalogName);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					// getAllCatalogNames returns a new list on every call, so the add below
					// changes only this local list and not the record's own catalogNames.
					List catalogNames = taskRecord_AddCatalog.getAllCatalogNames();
					if (null == catalogNames)
						catalogNames = new LinkedList();
					if (!catalogNames.contains(catalogName))
						catalogNames.add(catalogName);
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit ADD_CATALOG: ");
					error_String.append("taskID=").append(taskStr_AddCatalog)
								.append(",catalogName=").append(ht.get("rptSource"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 8 replaces the parameter map on both row and record.
			case 8:
				String taskStr_SetParameter = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_SetParameter = (JRAuditTaskRecord) openTasks.get(taskStr_SetParameter);
				if (null != taskRecord_SetParameter) {
					parameters = (Map) ht.get("parameter");
					taskID_SubmitTask = taskRecord_SetParameter.getID();
					try {
						auditTable.setTaskParametersByID(taskID_SubmitTask, parameters);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_SetParameter.setParameters(parameters);
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit SET_PARAMETERS: ");
					error_String.append("taskID=").append(taskStr_SetParameter)
								.append(",parameters=").append(ht.get("parameter"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 9 is a parameter change and acts only for task types 5 and 6: it closes the
			// task's current row and inserts a new row for the same task.
			case 9:
				String taskStr_ChangeParameter = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_ChangeParameter = (JRAuditTaskRecord) openTasks.get(taskStr_ChangeParameter);
				if (null != taskRecord_ChangeParameter) {
					int taskTypeTmp = taskRecord_ChangeParameter.getTaskType();
					long completeTime = Long.parseLong((String) ht.get("changeTime"));
					parameters = (Map) ht.get("parameter");
					taskID_SubmitTask = taskRecord_ChangeParameter.getID();
					if (5 == taskTypeTmp || 6 == taskTypeTmp) {//changeParameter is only audited for task types 5 and 6
						try {
							// Suppose the task is on row 41 and getID returns 42. Row 41 gets
							// status 9, a page count (-1 for type 6, rptPages otherwise) and
							// changeTime as its complete time. The record then becomes row 42,
							// with submit time changeTime, status 1 and the new parameters, and is
							// inserted. openTasks still maps the taskID to this record, so later
							// events update row 42.
							FieldValue fv[] = new FieldValue[3];

							fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
							fv[0].setValue(9);

							fv[1] = auditTable.fields("PAGE_NUMBER").createFieldValue();
							if (6 == taskTypeTmp) {
								fv[1].setValue(-1);
							} else {
								fv[1].setValue(Integer.parseInt((String) ht.get("rptPages")));
							}
							
							fv[2] = auditTable.fields("COMPLETE_TIME").createFieldValue();
							fv[2].setValue(completeTime);
							
							auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
							taskRecord_ChangeParameter.setID(auditTable.getID());
							taskRecord_ChangeParameter.setSubmitTime(completeTime);
							taskRecord_ChangeParameter.setTaskStatus(1);
							taskRecord_ChangeParameter.setParameters(parameters);

							auditTable.addAuditTask(taskRecord_ChangeParameter);
						} catch (Exception ex) {
							// Any failure inside this block, including a bad rptPages value, is
							// logged together with the page and time values instead of being
							// thrown.
							ServiceLogger.logError(ex + "; " + "Detail: pageNumber=" + ht.get("rptPages") + ", completeTime=" + ht.get("changeTime"));
						}
					}
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit CHANGE_PARAMETERS: ");
					error_String.append("taskID=").append(taskStr_ChangeParameter)
								.append(",pageNumber=").append(ht.get("rptPages"))
								.append(",changeTime=").append(ht.get("changeTime"))
								.append(",parameters=").append(ht.get("parameter"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 10 starts a refresh: the row gets the fixed status 4 and the start time, while
			// the record takes the event's taskStatus, so the two can differ.
			case 10:
				String taskStr_StartRefreshParameters = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_StartRefreshParameters = (JRAuditTaskRecord) openTasks.get(taskStr_StartRefreshParameters);
				if (null != taskRecord_StartRefreshParameters) {
					taskID_SubmitTask = taskRecord_StartRefreshParameters.getID();
					FieldValue fv[] = new FieldValue[2];
					fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
					fv[0].setValue(4);
					
					fv[1] = auditTable.fields("START_TIME").createFieldValue();
					String ss = (String) ht.get("startTime");
					fv[1].setValue(Long.parseLong(ss));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_StartRefreshParameters.setTaskStatus(Integer.parseInt((String) ht.get("taskStatus")));
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit START_REFRESH_PARAMETERS: ");
					error_String.append("taskID=").append(taskStr_StartRefreshParameters)
								.append(",startTime=").append(ht.get("startTime"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
			// Code 11 ends a refresh: the row gets status 9, the page count and the finish time,
			// and, unlike code 2, the task stays in openTasks.
			case 11:
				String taskStr_FinishRefreshParameters = (String) ht.get("taskID");
				JRAuditTaskRecord taskRecord_FinishRefreshParameters = (JRAuditTaskRecord) openTasks.get(taskStr_FinishRefreshParameters);
				if (null != taskRecord_FinishRefreshParameters) {
					taskID_SubmitTask = taskRecord_FinishRefreshParameters.getID();
					FieldValue fv[] = new FieldValue[3];
					fv[0] = auditTable.fields("TASK_STATUS").createFieldValue();
					fv[0].setValue(9);
					fv[1] = auditTable.fields("PAGE_NUMBER").createFieldValue();
					// For this code, rptPages must be an Integer object; a String value here
					// throws ClassCastException.
					fv[1].setValue((Integer) ht.get("rptPages"));
					fv[2] = auditTable.fields("COMPLETE_TIME").createFieldValue();
					fv[2].setValue(Long.parseLong((String) ht.get("finishTime")));
					try {
						auditTable.updateAuditTaskByID(taskID_SubmitTask, fv);
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					}
					taskRecord_FinishRefreshParameters.setTaskStatus(Integer.parseInt((String) ht.get("taskStatus")));
				}else{
					StringBuffer error_String = new StringBuffer("No task, failed to audit FINISH_REFRESH_PARAMETERS: ");
					error_String.append("taskID=").append(taskStr_FinishRefreshParameters)
								.append(",pageNumber=").append(ht.get("rptPages"))
								.append(",finishTime=").append(ht.get("finishTime"));
					ServiceLogger.logDebug(error_String.toString(), 6);
				}
			break;
		}
	}

}
