/*
 * Polls a database monitor on a background thread. Each pass sleeps for the monitor's interval,
 * then calls update() while the monitor server at the service's host and port is starting, or
 * calls stop() on the monitor otherwise; stopRun() ends the loop.
 */
package jet.server.monitor.jrmon.database;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

class DatabaseMonitorThread extends Thread
{
	DatabaseMonitor monitor = null;
	
	MonitorService monService = null;
	
	int interval = 10000;
	
	boolean stop = false;
	
	DatabaseMonitorThread( DatabaseMonitor monitor )
	{
		this.monitor = monitor;
		
		// The interval is read once here, so setInterval() affects polling only when a new thread
		// is created, as restart() does.
		this.interval = monitor.getInterval();
		// The monitor must be a JRDatabaseMonitor, or this cast throws ClassCastException.
		this.monService = ((JRDatabaseMonitor)monitor).getMonitorService();
	}
	
	public void run()
	{			
		while( !this.stop )
		{
			try {
				// An interrupt only cuts this sleep short; the loop still runs its check and goes
				// on.
				Thread.sleep( this.interval );
			} catch (InterruptedException e) {
			}
			
			//if monitor server is stopped, stop monitor
			if( ((JRMonitorService)this.monService).getJRMonitorServer().isStarting(this.monService.getHost(), this.monService.getPort()) )
				monitor.update();
			else
			{
				// For a JRDatabaseMonitor this calls stopRun() on its current thread, so this loop
				// exits after this pass.
				monitor.stop();
			}
		}
	}
	
	public void stopRun()
	{		
		// The flag is read only at the top of the loop, so the thread may still sleep and check
		// once more before it ends.
		this.stop = true;		
	}
	
}
