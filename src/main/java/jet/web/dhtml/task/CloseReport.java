/*
 * Closes one owner's report set after timeOut milliseconds on its own thread, unless cancel is
 * called first. The constructor registers the worker and starts it.
 */
package jet.web.dhtml.task;

import jet.web.dhtml.DHTMLService;

public class CloseReport extends Worker
{
	long timeOut;
	String RptSetId;
	boolean cancel;
	private String ownerId;
	public CloseReport(long timeOut,String ownerId,String RptSetId)
	{
		this.timeOut = timeOut;
		this.ownerId = ownerId;
		this.RptSetId = RptSetId;
		cancel = false;
		this.addWorker(this.id,this);
		this.start();
	}
	public void run()
	{
		try {
			Thread.sleep(timeOut);
		} catch (InterruptedException e) 
		{
			;
		}
		// cancel only sets the flag and does not interrupt the sleep, so a cancelled worker still
		// waits out timeOut before it deregisters.
		if(cancel)
			this.removeWorker(this.id);
		else
		{
			DHTMLService.getInstance().closeReportSet(ownerId,RptSetId);
			this.removeWorker(this.id);
		}
	}
	public void cancel()
	{
		cancel = true;
	}
	
}
