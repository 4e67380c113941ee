/*
 * Exposes an interactive report task service over RMI, passing each remote fireEvent call
 * unchanged to the wrapped local service so that its ActionEventException reaches the remote
 * caller.
 */
package jet.server.jrserver.rmi.ria;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;
import jet.server.api.ria.InteractiveReportTaskService;
import jet.server.api.rmi.ria.RemoteInteractiveReportTaskService;

public class JRRemoteInteractiveReportTaskService extends UnicastRemoteObject implements RemoteInteractiveReportTaskService {

	private InteractiveReportTaskService service;
	
	public JRRemoteInteractiveReportTaskService(InteractiveReportTaskService svc) throws RemoteException {

		// The export port is parsed from the server's fixed RMI port setting with 0 as the second
		// argument; an export port of 0 lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
		service = svc;
	}

	@Override
	public void fireEvent(boolean readOnly, ActionEvent... events) throws RemoteException, ActionEventException {

		service.fireEvent(readOnly, events);		
	}
}
