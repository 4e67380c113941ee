/*
 * Records report-server task profiling as rows of the task context table: collects() takes one
 * message at a time as a Hashtable and turns it into an insert or an update of a row. Messages
 * carrying Task_type are written directly. DHTML tasks are inserted on their first message and
 * updated on a follow-up that is matched through idByTaskId. Messages without Task_type are
 * tracked by taskID: the first creates a row and caches its FieldValue array in valuesByTaskId,
 * and later ones rename the report or, once finishTime arrives, stamp completion times, compute
 * durations, update the row and drop the cache entry. init must run before collects has any
 * effect, and destroy closes the table and the counter category.
 */
package jet.server.profiling.jreport;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;
import jet.server.profiling.CounterCategory;
import jet.server.profiling.CounterType;
import jet.server.profiling.PerformanceCounter;

public final class RptServerCollectingAgency implements CollectingAgency {

	/**
	 * Static, so it is shared by every instance: once any instance has run init, init on another
	 * returns at once, and collects on an instance without its own table writes nothing.
	 */
	private static boolean alive = false;
	/**
	 * Stays null if init got no database or the table could not be built; collects then writes
	 * nothing.
	 */
	private TaskContextTable taskContext = null;

	private static CounterCategory category = CounterCategory.createCategory(null, "RptServerProfile");
	private PerformanceCounter totalTasks; //		_T("Total tasks")
	private PerformanceCounter successPercent;	//		_T("Percent of successful")
	private PerformanceCounter onDemandPercent;   //	_T("Percent of on-demand")
	
	//averages timer/counter
	private PerformanceCounter waitedAverage; //		_T("Waited")
	private PerformanceCounter engineAverage; //		_T("Engine")
	private PerformanceCounter pagesAverage;   //		_T("Export Pages")
	private PerformanceCounter queueAverage;					//		_T("Queue Length")
	private PerformanceCounter concurrentAverage;	//		_T("Concurrent engine")
	
	/**
	 * DHTML TaskID to the row id inserted for that task's first message; the entry is removed when
	 * a follow-up message updates that row.
	 */
	private Hashtable idByTaskId = new Hashtable();
	/**
	 * taskID to the FieldValue array of its row, whose index 0 holds the row id; the same array is
	 * changed and rewritten by each later message and removed once finishTime is handled.
	 */
	private Hashtable valuesByTaskId = new Hashtable();

	public RptServerCollectingAgency() {
		
	}

	/**
	 * Does nothing when already alive. A failure to build the table is only logged, so the
	 * counters are still created and alive is still set while taskContext stays null.
	 */
	public void init(Properties args) {
		if (isAlive())
			return;

		//init collect data instance.
		Database database = (Database) args.get("database");
		if (database != null) {
			try {
				UpdateDetailsTableImpl detables = UpdateDetailsTableImpl.newInstance(database);
				this.taskContext = new TaskContextTable(database, detables); 
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}

			// A non-blank restore.profiling path restores the database from it, and the thread
			// then pauses for one second; restore errors are logged and startup continues.
			String path = args.getProperty("restore.profiling");
			if (path != null && path.trim().length() > 0) {
				try {
					database.restore(path);
					try {
						Thread.currentThread().sleep(1000);
					} catch (Exception e) {
						ServiceLogger.logError(e, 3);
					}
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				} catch (IOException e) {
					ServiceLogger.logError(e);
				}
			}
		}

		initCounters();
		alive = true;
	}

	public void destroy() {
		if (taskContext != null)
			taskContext.close();

		CounterCategory.destroy();
		alive = false;
	}
	
	public boolean isAlive() {
		return alive;
	}

	public void collects(Hashtable params) {
		//not alive.
		if (!alive)
			return;
		
		// An empty message is logged and dropped.
		if (params.size() == 0) {
			ServiceLogger.logError(3600295, 3);
			return;
		}
		
		String taskType = (String) params.get("Task_type");
		
		if (taskContext != null) {
			if (null != taskType)
			{
				HashMap args = new HashMap();
				Enumeration e = params.keys();
				// A message whose VS_rpt_name is the empty string is dropped before anything is
				// written.
				if(params.containsKey("VS_rpt_name"))
				{
					if("".equals(params.get("VS_rpt_name")))
					{
						return;
					}
				}
				// Keys are stored upper-cased; the lookup below uses each column name exactly as
				// getName returns it.
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					args.put(key.toUpperCase(), params.get(key));
				}
				
				// Index 0 is the id column, so the fill loop starts at 1.
				FieldValue[] values = taskContext.fields().values();
				values[0].setValue(taskContext.getID());
				int size = values.length;
				for (int i = 1; i < size; ++i) {
					String key = values[i].getName();
					Object val = args.get(key);
	
					// A TS-prefixed value has to be a Long of epoch milliseconds for the cast; a
					// missing one is written as Timestamp(0).
					if (key.startsWith("TS")) {
						long lval = val == null ? 0 : ((Long) val).longValue();
						values[i].setValue(new Timestamp(lval));
					} else if (val != null) {
						values[i].setValue(val);
					} else {
						// A null value under an existing key logs and aborts the whole message; an
						// absent key leaves the column as fields().values() supplied it.
						if (args.containsKey(key)) {
							ServiceLogger.logError(3600295, 3);
							return;
						}
						
						continue;
					}
				}
				
				int mapID = -1;
				if ("DHTML".equalsIgnoreCase(taskType)) {
					//for dhtml report. 
					String taskID = (String) params.get("TaskID");
					// A TaskID already present in either map marks a follow-up message. The
					// earlier row's id is reused (from idByTaskId first, else from index 0 of the
					// cached array) and that row is updated instead of inserting another.
					if (null != taskID && (idByTaskId.containsKey(taskID) || valuesByTaskId.containsKey(taskID))) {
						int key = idByTaskId.containsKey(taskID) ? ((Integer) idByTaskId.get(taskID)).intValue() : ((FieldValue[]) valuesByTaskId.get(taskID))[0].getInt();
						values[0].setValue(key);
						try {
							taskContext.update(values, " where ID =?", new ParameterMetaInfo().add("id", key));
						} catch (SQLException e1) {
							ServiceLogger.logError(e1);
						}
						
						// With the entry removed, a third message with the same TaskID inserts a
						// fresh row.
						idByTaskId.remove(taskID);
					} else {
						// First DHTML message: take a new id and insert. The id is remembered only
						// when a TaskID is supplied, and it is recorded even if the insert failed.
						mapID = taskContext.getID();
						values[0].setValue(mapID);

						try {
							taskContext.insert(values);
						} catch (SQLException e1) {
							ServiceLogger.logError(e1);
						}
						
						if (null != taskID) {
							idByTaskId.put(taskID, new Integer(mapID));
						}
					}
					
				} else {
					//for all other non-dhtml report. TASK_TYPE = no DHTML.
					mapID = taskContext.getID();
					values[0].setValue(mapID);

					try {
						taskContext.insert(values);
					} catch (SQLException e1) {
						ServiceLogger.logError(e1);
					}
				}
			} else {
				/*message without Task_type, keyed by taskID*/
				String msgSource = (String) params.get("MessageSource");
				// JRTaskManager messages are ignored. RunTimeReportInfo messages pass only with
				// taskStatus 1 or 9 and a report name not ending in .cls.
				if (null != msgSource)
				{
					if ("jet.server.jrc.JRTaskManager".equals(msgSource))
					{
						return;
					}
					else if ("jet.web.dhtml.RunTimeReportInfo".equals(msgSource))
					{
						String status = (String) params.get("taskStatus");
						if( status == null || (!status.equals("1") && !status.equals("9")))//only for start and complete
						{
							return;
						}
						String reportName = (String)params.get("rptName");
						if(reportName!=null&&reportName.endsWith(".cls"))
						{
							return;
						}
					}
				}
				HashMap args = new HashMap();
				// This path keys on lower-case taskID, unlike the TaskID used by the DHTML path
				// above.
				String taskID = (String) params.get("taskID");
				// A message without taskID cannot be tracked across messages and is dropped.
				if (null == taskID)
				{
					return;
				}
				if(null != valuesByTaskId.get(taskID))
				{
					// With no taskStatus this is an intermediate message: a new rptName is written
					// into VS_RPT_NAME of the cached array and the row is rewritten. The cache
					// entry stays.
					if(!params.containsKey("taskStatus")) //taskStatus for finished	& Error
					{
						//not for finished(the last package)	
						if (params.containsKey("rptName")) {
							FieldValue[] values = (FieldValue[]) valuesByTaskId.get(taskID);
							int size = values.length;
							for (int i = 1; i < size; ++i) {
								if(values[i].getName().equalsIgnoreCase("VS_RPT_NAME"))
								{
									values[i].setValue((String) params.get("rptName"));
								}
								
							}
							
							int idtemp = values[0].getInt();
	
							try {
								taskContext.update(values, " where ID =?", new ParameterMetaInfo().add("id", idtemp));
							} catch (SQLException e1) {
								ServiceLogger.logError(e1);
							}
						}
						
						return;	
						
					} else if ("4".equals((String) params.get("taskStatus"))) {
						//for cancel task. No Update.
						return;				  
					}
					else if (params.containsKey("finishTime")) {
						// Completion: both end timestamps take the parsed finishTime, the status
						// is mapped, and durations are derived from the cached submit time.
						FieldValue[] values = (FieldValue[]) valuesByTaskId.get(taskID);
						int size = values.length;
						long start = 0;
						long finish = 0;
						for (int i = 1; i < size; ++i) {
							String key = values[i].getName();
							if(key.equalsIgnoreCase("TS_TSK_COMPLETE"))
							{
								Object val = params.get("finishTime");
								long time = (new Date()).getTime();
								time = val == null ? time : CSUtil.parseLong((String)val);
								finish = time;
								values[i].setValue(new Timestamp(time));	
							}
							else if(key.equalsIgnoreCase("TS_ENG_EXITS"))
							{
								Object val = params.get("finishTime");
								long time = (new Date()).getTime();
								time = val == null ? time : CSUtil.parseLong((String)val);
								finish = time;
								values[i].setValue(new Timestamp(time));	
							}
							else if(key.equalsIgnoreCase("VI_TSK_STATUS"))
							{
								int status = CSUtil.parseInt((String)params.get("taskStatus"));
								// Status mapping: 9 gives 1, 10 gives 0, and any other value, e.g.
								// 3, gives 2.
								int s = status == 9 ? 1: (status == 10 ? 0 : 2);
								values[i].setValue(s);
							}
							else if(key.equalsIgnoreCase("TS_TSK_SUBMIT"))
							{
								// The submit time was set from submitTime when the task's first
								// message created the row.
								start = values[i].getTimestamp().getTime();
							}
						}
						//total times span from submit to finish.
						for (int i = 1; i < size; ++i) {
							String key = values[i].getName();
							
							// A second pass runs once both ends are known; e.g. submit 1000 and
							// finishTime "4500" give 3500 in both TC_TSK_TOTAL and TC_ENG_TOTAL.
							if(key.equalsIgnoreCase( "TC_TSK_TOTAL")||key.equalsIgnoreCase( "TC_ENG_TOTAL"))
							{
								values[i].setValue((finish - start));	
							}
						}
						
						int id = values[0].getInt();
						
						try {
							taskContext.update(values, " where ID =?", new ParameterMetaInfo().add("id", id));
						} catch (SQLException e1) {
							ServiceLogger.logError(e1);
						}
						
						// Afterwards a message with this taskID is handled as a first message
						// again.
						valuesByTaskId.remove(taskID);	
					}
				}
				else{
					//first message of a task.
					String rptName = (String) params.get("rptName");
					if(null!=rptName&&rptName.endsWith(".cls"))
					{
						return;
					}
					// Skipped here: a message of exactly three entries that includes rptSource, a
					// cancel (status 4), and a finishTime for a task with no cached row.
					if((params.size()==3)&&(params.containsKey("rptSource")))
					{
						//rpt_source
						return;
					}
					else if((params.containsKey("taskStatus"))&&("4".equals((String) params.get("taskStatus"))))
					{//for cancel task. No Update.
						return;
					}
					else if(params.containsKey("finishTime"))
					{
						return;
					}
					
					// Defaults to Non-DHTML; a taskType of 5 switches it to DHTML below.
					args.put("TASK_TYPE", "Non-DHTML");			
					Enumeration e = params.keys();
					
					boolean e_rptName = true;
					// Only the keys matched below reach args; any other key in the message is
					// ignored.
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();			
						if(key.equalsIgnoreCase("taskID"))
						{
							continue;
						}
						else if(key.equalsIgnoreCase("submitTime"))
						{
							//all timestamps start at the submit time.
							args.put("TS_TSK_SUBMIT", CSUtil.parseLong((String)params.get(key)));
							args.put("TS_ENG_START", CSUtil.parseLong((String)params.get(key)));
							args.put("TS_ENG_EXITS", CSUtil.parseLong((String)params.get(key)));
							args.put("TS_TSK_COMPLETE", CSUtil.parseLong((String)params.get(key)));
							continue;
						}
						else if(key.equalsIgnoreCase("rptSource"))
						{
							//if it is rpt_source message.
							continue;
						}
						else if(key.equalsIgnoreCase("rptName"))
						{
							args.put("VS_RPT_NAME", (String) params.get(key));
							e_rptName = false;
							continue;	
						}
						else if(key.equalsIgnoreCase("taskStatus"))
						{
							int status = CSUtil.parseInt((String)params.get(key));
							int s = status == 9 ? 1: (status == 10 ? 0 : 2);							
							args.put("VI_TSK_STATUS", s);
							continue;
						}
						else if(key.equalsIgnoreCase("taskType"))
						{
							Object val = params.get(key);
							if(5 == CSUtil.parseInt((String)params.get(key)))
							{
								args.put("TASK_TYPE", "DHTML");
							}
							// VI_TSK_TYPE is 0 whatever taskType was sent.
							args.put("VI_TSK_TYPE", 0);
							
							continue;		
						}
					}
					// Without an rptName the row is named "New".
					if(e_rptName)
					{
						args.put("VS_RPT_NAME", "New");			
					}

					// Cost and count columns start at zero. Of these, only TC_TSK_TOTAL and
					// TC_ENG_TOTAL are later filled in, by the finishTime message.
					args.put("TC_TSK_WAITED", 0);
					args.put("TC_TSK_TOTAL", 0);
					args.put("TC_ENG_TOTAL", 0);
					args.put("TC_ENG_LOAD", 0);
					args.put("TC_ENG_EXPORT", 0);
					args.put("TC_ENG_OTHER", 0);
					args.put("TC_TSK_OTHER", 0);
					args.put("NC_RPT_PAGES", 0);	
					args.put("NC_RPT_FORMATS", 0);
					args.put("NC_ENG_CONCURRENT", 0);
					args.put("NC_QUE_LENGTH", 0);
							
					FieldValue[] values = taskContext.fields().values();
					values[0].setValue(taskContext.getID());
					int size = values.length;
					for (int i = 1; i < size; ++i) {
						String key = values[i].getName();
						Object val = args.get(key);
		
						// Same column fill as the Task_type path: a TS column with no value
						// becomes Timestamp(0), and a null under a present key aborts.
						if (key.startsWith("TS")) {
							long lval = val == null ? 0 : ((Long) val).longValue();
							values[i].setValue(new Timestamp(lval));
						} else if (val != null) {
							values[i].setValue(val);
						} else {
							if (args.containsKey(key)) {
								ServiceLogger.logError(3600295, 3);
								return;
							}
							
							continue;
						}
					}
					
					int mapID = -1;
					// This id replaces the one written at index 0 above and is the id the row is
					// inserted with.
					mapID = taskContext.getID();
					
					values[0].setValue(mapID);
	
					try {
						taskContext.insert(values);
					} catch (SQLException e2) {
						ServiceLogger.logError(e2);
					}
	
					// The array is cached even if the insert failed, so later messages for this
					// task update the row by the id at index 0.
					valuesByTaskId.put(taskID, values);
				}
			}
		}
		
		
	}
	
	/**
	 * totalTasks is the AverageBase passed as the base of every other counter; each counter also
	 * gets a help text.
	 */
	private void initCounters() {
		totalTasks = category.createCounter("TotalTasks", CounterType.AverageBase, null);	//		_T("Total tasks")
		totalTasks.setCounterHelp("Total of completed task since this counter initialize.");
		
		successPercent = category.createCounter("PercentOfSuccessful", CounterType.PercentCount, totalTasks);	//		_T("Percent of successful")
		successPercent.setCounterHelp("Percent of successful in total complected tasks.");
		
		onDemandPercent = category.createCounter("PercentOfOndemand", CounterType.PercentCount, totalTasks);   //	_T("Percent of on-demand")
		onDemandPercent.setCounterHelp("Percent of on-demand type in total completed tasks.");
		
		//averages timer/counter
		waitedAverage = category.createCounter("AverageOfWaited", CounterType.AverageTimer, totalTasks); //		_T("Waited")
		waitedAverage.setCounterHelp("Average waited time(ms) before the task is launched.");
		
		engineAverage = category.createCounter("AverageOfEngine", CounterType.AverageTimer, totalTasks); //		_T("Engine")
		engineAverage.setCounterHelp("Average cost engine time(ms) per report.");
		
		pagesAverage = category.createCounter("AverageOfPages", CounterType.AverageCount, totalTasks);   //		_T("Export Pages")
		pagesAverage.setCounterHelp("Average pages per report exports.");

		queueAverage = category.createCounter("AverageOfQueue", CounterType.AverageCount, totalTasks);					//		_T("Queue Length")
		queueAverage.setCounterHelp("Average queue length of this report server.");
		
		concurrentAverage = category.createCounter("AverageOfConcurrent", CounterType.AverageCount, totalTasks);	//		_T("Concurrent engine")
		concurrentAverage.setCounterHelp("Average concurrent engines of this report server.");
		
	}

}
