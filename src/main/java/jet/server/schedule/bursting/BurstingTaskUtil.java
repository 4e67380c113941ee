package jet.server.schedule.bursting;

import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.ConcurrentReportManager;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.track.Tracker;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.PublishRptTask;

public class BurstingTaskUtil {

	public BurstingTaskUtil() {
	}

	/**
	 * 创建子任务
	 * 
	 * @param info
	 * @param mgr
	 * @param context
	 * @param isSuccess
	 * @param willRun
	 * @return
	 * @throws Exception
	 */
	public static PublishRptTask createSubTask(Properties info,JRTaskManager mgr,
			EngineContext context, boolean isSuccess, boolean willRun)
			throws Exception {
		long nowTime = System.currentTimeMillis();
		String reportName = info.getProperty("jrs.report");
		// set the new sequence id
		String parentsSeqId = info.getProperty("sequence_ID");
		String newSeqId = String.valueOf(Tracker.getSequenceId());
		// info is changed in place; the caller's Properties now holds the child's sequence id.
		info.put("sequence_ID", newSeqId);

		PublishRptTask newTask = new PublishRptTask();
		// add task to track mgr
		mgr.addWaitingTaskToMonitor(newSeqId, newTask.getId(), reportName,
				4, ServerEnv.getHostName(), System
						.currentTimeMillis(), info
						.getProperty("jrs.catalog"),info.getProperty("jrs.uid"),
						1);

		// log the child task
		ServiceLogger.logDump(5600232, new Object[] {
						newSeqId, context.getHost(), context.getPort(),
						parentsSeqId }, 5);

		// prepare job
		newTask.setSubBurstingTask(context, isSuccess, willRun);
		newTask.setJRTaskManager(mgr);
		newTask.init(info);

		// for record of time and engine resource

		// submit time
		newTask.putValue("TS_tsk_submit", new Long(nowTime));
		// task type
		newTask.putValue("VI_tsk_type", new Integer(1));
		// queue length
		ConcurrentReportManager CRM = mgr.getConcurrentReportManager();
		long queLength = 0;
		// The queue length is recorded only when a queue controller exists; otherwise it is 0.
		if (CRM.hasQueueController())
			queLength = CRM.getActiveAndWaitReportsCount();
		newTask.putValue("NC_que_length", new Long(queLength));

		// Engine's start time
		newTask.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
		// Engine's end time
		newTask.putValue("TS_eng_exits", new Long(System.currentTimeMillis()));
		// Engine's total process time
		newTask.putValue("TC_eng_total", new Long(0));
		// Load and export times are stored as one-element arrays while the other timings are
		// stored as Long values; readers must expect both types.
		newTask.putValue("TC_eng_load", new long[] { 0 });
		newTask.putValue("TC_eng_export", new long[] { 0 });
		newTask.putValue("TC_eng_other", new Long(0));
		// the report page count
		newTask.putValue("NC_rpt_pages", new Long(0));
		// the count of formats generated during export process, that is, the
		// count of report outputs
		newTask.putValue("NC_rpt_formats", new Long(0));
		newTask.putValue("NC_eng_concurrent", new Long(0));
		// The report name is set to the literal text "null", not to a null reference.
		newTask.putValue("VS_rpt_name", "null");

		return newTask;
	}

}
