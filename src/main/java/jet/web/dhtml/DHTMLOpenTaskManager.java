/*
 * Keeps the running report tasks (RunTimeReportInfo) in a Hashtable keyed by open task id, plus a
 * per-user table of prompt flags. OpenAndGetReportInfo registers a new task and either starts it
 * on its own thread, returning its j$vm_pid, or opens it at once. A later request carrying
 * only_get_info polls that task through waitForReportInfo. The background close and stop paths
 * close the report set through DHTMLService, then either put the task back or drop it.
 * notify_change_engine_dosort_buffer_size pushes a new sort buffer size to every registered task's
 * report set.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.http.HttpUtil;

public class DHTMLOpenTaskManager {
	private java.util.Hashtable tasks = new java.util.Hashtable();

	private java.util.Hashtable promptMessages = new java.util.Hashtable();

	/**
	 * Read once from the server configuration when the manager is built. After that it changes
	 * only through notify_change_engine_dosort_buffer_size.
	 */
	public int engine_doSort_bufferSize = HttpUtil.getHttpRptServer().getAdminService().getConfigService()
			.getConfigurationCache().getEngineSortBufferSize();

	DHTMLOpenTaskManager() {

	}

	/**
	 * Re-keys a task. If the object is stored under any key, the entry under vm_pid is removed,
	 * and it is put back under getOpenTaskId() only if that removed entry was this same object. If
	 * vm_pid held a different task, that task is removed and not restored.
	 */
	public void updateRunTimeReportInfo(String vm_pid,
			RunTimeReportInfo runTimeReportInfo) {
		if (tasks.containsValue(runTimeReportInfo)) {
			if (tasks.remove(vm_pid) == runTimeReportInfo) {
				registerRunTimeReportInfo(runTimeReportInfo);
			}
		}
	}

	public void registerRunTimeReportInfo(
			RunTimeReportInfo runTimeReportInfo) {
		tasks.put(runTimeReportInfo.getOpenTaskId(), runTimeReportInfo);
	}

	/**
	 * The entry is removed before notifyDelete, so the task can no longer be looked up when it is
	 * notified.
	 */
	public void unregisterRunTimeReportInfo(
			RunTimeReportInfo runTimeReportInfo) {
		tasks.remove(runTimeReportInfo.getOpenTaskId());
		runTimeReportInfo.notifyDelete();
	}

	public void rescindRunTimeReportInfo(String taskId) {
		if (taskId != null) {
			RunTimeReportInfo runTimeReportInfo = getRunTimeReportInfo(taskId);
			if (runTimeReportInfo != null) {
				unregisterRunTimeReportInfo(runTimeReportInfo);
			} else {
				tasks.remove(taskId);
			}
		}

	}

	public RunTimeReportInfo getRunTimeReportInfo(String taskId) {
		return (RunTimeReportInfo) tasks.get(taskId);
	}

	/**
	 * Acts only on background tasks. With doNotify the task is put back under its open task id and
	 * stays available. Otherwise it is unregistered and notified. Any Throwable is swallowed,
	 * which leaves the table as it was at the point of failure.
	 */
	public void closeBackgroundReport(String openTaskId, String taskId,
			boolean doNotify) {
		RunTimeReportInfo runTimeReportInfo = getRunTimeReportInfo(taskId);

		if (runTimeReportInfo != null && runTimeReportInfo.isBackground()) {
			try {
				String rpt_set_id = runTimeReportInfo.getRptSetId();

				DHTMLService.getInstance().closeReportSet(taskId,
						rpt_set_id);

				if (doNotify) {
					registerRunTimeReportInfo(runTimeReportInfo);
				} else {
					rescindRunTimeReportInfo(taskId);
				}

			} catch (Throwable e) {

			}
		}

	}

	public boolean stopProcessingBackgroundReport(String openTaskId,
			String taskId) {
		// taskId must be registered, because a missing id gives null here and the next call throws
		// NullPointerException. A finished run is left alone and returns false.
		RunTimeReportInfo runTimeReportInfo = getRunTimeReportInfo(taskId);
		if (runTimeReportInfo.runFinish()) {
			return false;
		} else {
			runTimeReportInfo.setBeStopped();
			closeBackgroundReport(openTaskId, taskId, true);
			getRunTimeReportInfo(taskId).notifyDelete();
			getRunTimeReportInfo(taskId).init();
			getRunTimeReportInfo(taskId).updateServerBackgroundTaskList(
					"stopped");
			return true;
		}
	}

	/**
	 * A null user name returns every task. Otherwise only tasks whose userName equals it are
	 * returned.
	 */
	public java.util.Vector getRunningReportsInfo(String curusrname) {
		java.util.Vector result = new java.util.Vector();
		java.util.Enumeration enums = this.tasks.elements();
		while (enums.hasMoreElements()) {
			RunTimeReportInfo rtri = (RunTimeReportInfo) enums.nextElement();
			if (curusrname != null && !rtri.userName.equals(curusrname)) {
				continue;
			}

			result.add(rtri.getDHTMLRunTimeReportInfo());
		}
		return result;
	}

	public void saveRunEngineParameter(Hashtable info) {
		String rpt_set_id = (String) info.get("rpt_set_id");
		// The task is looked up by the request's "sessionid" value. Nothing happens if no task is
		// registered under it.
		RunTimeReportInfo rtri = getRunTimeReportInfo((String) info.get("sessionid"));
		if (rtri != null) {
			rtri.setDsRunParameter(info);
		}
	}

	/**
	 * Defaults to true for a user with no entry. A stored string counts as true only if it equals
	 * "true" ignoring case.
	 */
	public boolean getPpromptMsgAgain(String curusrname) {
		String tmp = (String) this.promptMessages.get(curusrname);
		if (tmp != null) {
			return Boolean.valueOf(tmp).booleanValue();
		} else {
			return true;
		}
	}

	/**
	 * Hashtable rejects null keys and values, so a null user name or flag throws
	 * NullPointerException.
	 */
	public void setPpromptMsgAgain(String curusrname, String notPromptAgain) {
		if (promptMessages.containsKey(curusrname)) {
			promptMessages.remove(curusrname);
		}
		promptMessages.put(curusrname, notPromptAgain);
	}

	/**
	 * Polls every 300 ms for at most 30 s, which is about 100 rounds. A finished run returns its
	 * map, or closes its report set and rethrows its stored error. Otherwise any status messages
	 * past lastStep are returned at once. On timeout the result is null.
	 */
	private Map waitForReportInfo(String openTaskId, int lastStep)
			throws Exception {
		RunTimeReportInfo rtri = getRunTimeReportInfo(openTaskId);
		long startTime = System.currentTimeMillis();
		while (System.currentTimeMillis() - startTime < 30000) {
			// check if run done.
			if (rtri.runFinish()) {
				if (rtri.e != null) {
					DHTMLService.getInstance().closeReportSet(
							rtri.getSessionId(), rtri.getRptSetId());
					throw rtri.e;
				} else {
					return rtri.map;
				}
			}

			Map messages = rtri.getOpenReportStatusListener().getNotifyMessage(
					lastStep);
			if (messages != null) {
				return messages;
			}

			Thread.currentThread();
			Thread.sleep(300);
		}

		return null;
	}

	public Map OpenAndGetReportInfo(Hashtable request) throws JDException {
		RunTimeReportInfo rtri = null;
		try {
			// Both flags are set by the mere presence of their keys, whatever their values.
			boolean useThread = request.get("use_thread_run") != null;
			boolean ifWaitOnly = request.get("only_get_info") != null;

			if (ifWaitOnly) {

				String openTaskId = (String) request.get("j$vm_pid");
				// A missing or non-numeric lastStep throws here, and the outer catch wraps it in a
				// JDException.
				int lastStep = Integer.parseInt((String) request.get("lastStep"));

				// check if there is any messages need to notify.
				return waitForReportInfo(openTaskId, lastStep);
			}

			Map returnInfo = new Hashtable();

			if (useThread) {
				// The flag is removed first, so the task is built from the request without it.
				request.remove("use_thread_run");
				rtri = new RunTimeReportInfo(request);
				registerRunTimeReportInfo(rtri);
				rtri.start();
				returnInfo.put("j$vm_pid", rtri.getOpenTaskId());

			} else {

				rtri = new RunTimeReportInfo(request);
				registerRunTimeReportInfo(rtri);

				try {
					returnInfo = rtri.openReport();
				} catch (Exception ex) {
					// Unregistering on failure keeps a report that failed to open out of the
					// table.
					unregisterRunTimeReportInfo(rtri);
					throw ex;
				}
			}

			return returnInfo;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910235, e);
			}
			throw new JDException(e);
		}
	}

	public void notify_change_engine_dosort_buffer_size(
			int new_engine_doSort_bufferSize) {
		this.engine_doSort_bufferSize = new_engine_doSort_bufferSize;
		DHTMLService.getInstance();
		java.util.Enumeration enums = this.tasks.elements();
		while (enums != null && enums.hasMoreElements()) {
			RunTimeReportInfo rtri = (RunTimeReportInfo) enums.nextElement();
			String rs_id = rtri.getRptSetId();
			// A failure for one task is logged and the loop moves on to the remaining tasks.
			try {
				DHTMLService.getInstance().ds.setSortMemorySize(rs_id,
						this.engine_doSort_bufferSize);
			} catch (JRSInvalidParameterException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
			}
		}
	}
}
