/*
 * Background loop for a ClusterMonitor: it sleeps for the interval read once from the monitor at
 * construction, then calls update(), logging any exception so the loop goes on. stopRun only sets
 * a flag checked before each sleep, so one more cycle may still run.
 */
package jet.server.monitor.jrmon.cluster;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

class ClusterMonitorThread extends Thread
{
    ClusterMonitor monitor = null;
    int interval = 10000;//ms
    boolean stop=false;

    ClusterMonitorThread(ClusterMonitor monitor)
    {
        this.monitor = monitor;
        interval = monitor.getInterval();
    }

    public void run()
    {
        while(!stop)
        {
        	try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
            }

            try
            {
                monitor.update();
            }catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
    	}
    }

    public void stopRun(){
        stop=true;
    }

}
