/*
 * Polls an adhoc monitor on a background thread. Each pass sleeps, re-reads the refresh interval,
 * then calls update while the server reports itself starting at the service's host and port, and
 * calls stop otherwise. The loop runs until stopRun sets the stop flag.
 */
package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

class AdhocMonitorThread extends Thread {
	AdhocMonitor   monitor = null;
	MonitorService monService = null;
	int            interval = 2000;		// default monitor refresh interval 
	boolean        bStop = false;
	
	AdhocMonitorThread( AdhocMonitor _monitor ) {
		this.monitor = _monitor;
		this.interval = this.monitor.getInterval();
		// The monitor must be a JRAdhocMonitor, or this cast throws ClassCastException.
		this.monService = ((JRAdhocMonitor)this.monitor).getMonitorService();
	}
	
	public void run() {
		while( !bStop ) {
			// An interrupt only cuts the sleep short; the loop carries on.
			try {
				sleep( this.interval );
			} catch( InterruptedException ex ) {
				// Do nothing
			}
			this.interval = MonitorEnv.getDefaultRefreshInterval();
			// Clamped to 2000 to 10000 ms: a setting of 500 becomes 2000 and 30000 becomes 10000.
			if (this.interval < 2000) this.interval = 2000;
			else if (this.interval > 10000) this.interval = 10000;
			
			if( ((JRMonitorService)monService).getJRMonitorServer().isStarting(monService.getHost(), monService.getPort()) ) {
				this.monitor.update();				
			} else {
				this.monitor.stop();
			}
		}
	}
	
	/**
	 * Checked at the top of the loop, so the thread may finish a sleep and one more update or stop
	 * first.
	 */
	public void stopRun() {
		bStop = true;
	}

}
