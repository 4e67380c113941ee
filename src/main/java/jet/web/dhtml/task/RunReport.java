/*
 * Runs one RunTimeReportInfo as a Worker thread, then deregisters; removal calls destroy, which
 * drops info.
 */
package jet.web.dhtml.task;

import jet.web.dhtml.RunTimeReportInfo;

public class RunReport extends Worker {
	RunTimeReportInfo info;
	public RunReport(RunTimeReportInfo info)
	{
		this.info = info;
		addWorker(id,this);
	}
	public void run() {
		info.run();
		removeWorker(id);
	}
	public void cancel() {
		removeWorker(id);
	}
	public void destroy() {
		info = null;
	}
}
