/*
 * Adapts a remote interactive report task service to the local InteractiveReportTaskService
 * interface by forwarding fired events over RMI.
 */
package jet.server.jrrmisvr.ria;

import java.rmi.RemoteException;

import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;
import jet.server.api.ria.InteractiveReportTaskService;
import jet.server.api.rmi.ria.RemoteInteractiveReportTaskService;

public class JRInteractiveReportTaskService implements InteractiveReportTaskService
{
	private RemoteInteractiveReportTaskService remoteService;
	
	public JRInteractiveReportTaskService(RemoteInteractiveReportTaskService remoteService)
	{
		this.remoteService = remoteService;
	}

	public void fireEvent(boolean noRefresh,ActionEvent... events) throws ActionEventException
	{
		try {
			this.remoteService.fireEvent(noRefresh,events);
		} catch (RemoteException re) {
			// An RMI transport failure surfaces as ActionEventException, with the RemoteException
			// kept as its cause.
			throw new ActionEventException("RMI Communication Error", re);
		}
	}

}
