/*
 * Sends one parameter table through a DHTMLClientService and keeps the reply for getResult, or the
 * JDException in e. The constructor registers the action in the shared Worker table under its task
 * id.
 */
package jet.web.dhtml.task;

import java.util.Hashtable;

import jet.JDException;
import jet.web.dhtml.DHTMLClientService;

public class Action extends Worker
{
	DHTMLClientService service;
	Hashtable params;
	Hashtable result;
	public JDException e;
	public Action(DHTMLClientService service,Hashtable params)
	{
		this.service = service;
		this.params = params;
		result = null;
		e = null;
		addWorker(this.getTaskId(),this);
	}
	public void cancel() 
	{
	}
	public void run()
	{
		try {
			// A JDException leaves result null and is stored in e instead.
			result = service.dispatch(this.params);
		} catch (JDException e) {
			this.e = e;
		}
	}
	public Hashtable getResult()
	{
		return this.result;
	}
	public void destroy() {
		service = null;
		params =null;
		result = null;
		e = null;
	}
	
}
