/*
 * Local, non-Remote contract for running tasks and reports, cancelling or stopping them, and
 * working with temporary results by name, including export. The report runners differ in their
 * timeout handling: runReportWithTimeouts takes a long timeout, and runReportNotWaitResult
 * declares RunReportTimeoutException.
 */
package jet.server.intf.jrs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.RunReportTimeoutException;
import jet.server.api.TooManyReportsException;
import jet.server.schedule.Launchable;

public interface TaskManager {
	public abstract Enumeration getAll();

	public abstract boolean cancelTask(Launchable laTask, boolean isUserChangeStatus);

	public abstract String runTask(String user, Properties properties) throws Exception;

	/**
	 * Declares Throwable, so a caller must catch or rethrow Throwable, Errors included, for the
	 * code to compile.
	 */
	public abstract String runReport(String user, String reportPath, String format, Properties properties) throws TooManyReportsException,
			Throwable;

	public abstract String runReportNotWaitResult(String user, String reportPath, String format, Properties properties)
			throws RptServerException, TooManyReportsException, RunReportTimeoutException;

	public abstract String runReportWithTimeouts(String user, String reportPath, String format, Properties properties, long timeout)
			throws RptServerException, TooManyReportsException, Throwable;

	public abstract boolean isTempResultReady(String tempResultName) throws RptServerException;

	/**
	 * Declares InterruptedException, so the calling thread can be interrupted while inside this
	 * call.
	 */
	public abstract String waitTempResultReady(String tempResultName) throws InterruptedException;

	/**
	 * exportResultToOneFormat returns a String, while exportResult returns an ExportedFileList for
	 * the same arguments.
	 */
	public abstract String exportResultToOneFormat(String tempResultName, String format, Properties properties)
			throws RptServerException;

	public abstract ExportedFileList exportResult(String tempResultName, String format, Properties properties)
			throws RptServerException;

	public abstract Vector getActiveTasks();

	public abstract boolean stopActiveTask(String taskName);

	public abstract boolean stopActiveTaskByUser(String user, String taskName);

	public abstract TaskIntf getTask(String taskName);

	public abstract long runTestReport(Properties properties) throws Exception;

	public abstract Vector getAllTaskStatistics();
}
