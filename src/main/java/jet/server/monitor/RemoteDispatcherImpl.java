package jet.server.monitor;

import jet.server.api.RemoteFileService;
import jet.server.api.http.HttpRptServer;
import jet.server.api.rmi.RemoteDispatcher;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * The monitor's dispatcher (jrs.remote.dispatcher): every request of the monitor's pages goes to
 * the report server the monitor watches, its admin server.
 */
public class RemoteDispatcherImpl implements RemoteDispatcher {

	/**
	 * The request is ignored; the admin host and port, the port as a string, always decide the
	 * server.
	 */
	public HttpRptServer getDispatchedServer(Object request) {
		return RemoteReportServerToolkit.getRemoteWrappedRptServer(MonitorEnv.getAdminHost(),
				String.valueOf(MonitorEnv.getAdminPort()));
	}

	/**
	 * The file service comes from the same admin server as the report server.
	 */
	public RemoteFileService getDispatchedFileService(Object request) {
		return RemoteReportServerToolkit.getRemoteFileService(MonitorEnv.getAdminHost(),
				String.valueOf(MonitorEnv.getAdminPort()));
	}
}
