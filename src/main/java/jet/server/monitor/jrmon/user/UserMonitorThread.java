/*
 * Background poller for a `UserMonitor` that wakes every `interval` milliseconds and checks,
 * through the `JRMonitorServer` of the monitor's `JRMonitorService`, whether the report server at
 * the service's host and port is still up. If it is, it calls `update`; if not, it calls the
 * monitor's `stop`, which sets this thread's stop flag and ends the loop after that iteration.
 */
package jet.server.monitor.jrmon.user;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

class UserMonitorThread extends Thread{
	UserMonitor monitor = null;
	MonitorService monService = null;
	
	int interval = 10000;
	boolean stop = false;
	
	UserMonitorThread( UserMonitor monitor )
	{
	    super();
	    this.monitor = monitor;
	    interval = monitor.getInterval();
	    monService = ((JRUserMonitor)monitor).getMonitorService();
	}
	
	public void run(){
		while(!stop) {
			try {
			    Thread.sleep(interval);
			} catch(InterruptedException ie) {
			    // ignore exceptions
			}
			//Check whether the server is stopped or not.
			if(((JRMonitorService)monService).getJRMonitorServer().isStarting(monService.getHost(),monService.getPort()))
				monitor.update();
			else
				monitor.stop();
		}
	}
	
	public void stopRun(){
		stop = true;
	}
}
