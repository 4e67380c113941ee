package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;

/**
 * Base of an ad hoc monitor of one server: it keeps the monitor service of that server, which its
 * polling thread checks. The remote monitor service offers no ad hoc records (ad hoc monitoring is
 * off: MonitorEnv.ADHOC_MONITOR_ENABLE), so no concrete monitor is made here.
 */
public abstract class JRAdhocMonitor implements AdhocMonitor {
	/**
	 * Fixed for the monitor's whole life.
	 */
	private final MonitorService monitorService;

	protected JRAdhocMonitor(MonitorService monitorService) {
		this.monitorService = monitorService;
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}
}
