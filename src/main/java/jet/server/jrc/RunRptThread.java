/*
 * Runs one on-demand report task on its own thread and then records its outcome. Errors thrown by
 * the run or reported by the task are stored against the on-demand ID and the large-report key,
 * and an email is sent when requested. Cleanup then ends the task, removes its large-report entry
 * and marks it completed. Threads waiting on the shared lock object are woken once finished is
 * set, and can then read hasFinished and getThrowable.
 */
package jet.server.jrc;

import java.util.Date;

import jet.server.jrserver.JROndemandReportManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.ViewRptTask;

class RunRptThread extends Thread {
	private boolean finished = false;
	private ViewRptTask task;
	RunAndViewTermLsn ravtLsn = null;
	private Throwable throwable = null;
	private boolean sendEmail = false;
	private JRTaskManager taskManager = null;
	private MonitorThread monitorThread = null;
	private Object lock = null;

	public synchronized void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public RunRptThread(JRTaskManager taskManager, ViewRptTask vrt, Object lock) {
		this.task = vrt;
		this.taskManager = taskManager;
		this.ravtLsn = taskManager.ravtLsn;
		this.lock = lock;
	}

	public void run() {
		execute();
	}

	private void execute() {
		JROndemandReportManager odrm = taskManager.ondemandManager;
		JROndemandReportManager lrptMan = taskManager.lrptMan;
		Date now = new Date();
		// Reuses the task manager's monitor thread if one is set, otherwise creates one and
		// registers it there.
		if (monitorThread == null) {
			if (taskManager.getMonitorRunning() != null) {
				monitorThread = taskManager.getMonitorRunning();
			} else {
				monitorThread = new MonitorThread();
				taskManager.setMonitorRunning(monitorThread);
			}
		}

		boolean isStaticReport = false;
		String key = (String) task.getValue("rstName");
		String ondemandID = task.getOndemandID();
		String errorMsg = null;

		try {

			task.runReport();

		} catch (Throwable th) {
			throwable = th;
			errorMsg = th.getMessage();
			ServiceLogger.logError(th);
		} finally {
			try {
				try {
				
					// A thrown error's message takes precedence; if it was null, the task's own
					// error message is used.
					if (errorMsg == null)
						errorMsg = task.hasError() ? task.getErrorMsg() : null;
					if (errorMsg != null) {
						odrm.setOndemandErrorMessage(ondemandID, errorMsg);
						lrptMan.setErrorMessage(key, errorMsg);
					}

					try {
						if (sendEmail)
							task.sendEmail(isStaticReport);
					} catch (Throwable th) {
						ServiceLogger.logError(th);
					}
				} catch (Exception e) {
					ServiceLogger.logError(e,3);
				}
				
			} finally {
				// This block runs after the error recording and emailing steps, so waiters on the
				// lock are released even when those steps fail.
				ravtLsn.terminated(task);
				lrptMan.removeLargeReport(key,false);
				task.setStatus("Running Completed");
				task = null;
				synchronized (lock) {
					finished = true;
					lock.notifyAll();
				}
			}
		}
	}

	synchronized boolean hasFinished() {
		return finished;
	}

	synchronized Throwable getThrowable() {
		return throwable;
	}
}
