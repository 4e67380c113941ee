/*
 * Polls a task monitor in a loop until stopRun is called: each pass sleeps, then calls update on
 * the monitor while the monitor server reports its host and port as starting, or stop on it
 * otherwise.
 */
package jet.server.monitor.jrmon.task;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

class TaskMonitorThread extends Thread {

    TaskMonitor monitor = null;
    MonitorService monService = null;
    int interval = 2000;
    boolean stop = false;

    TaskMonitorThread(TaskMonitor monitor)
    {
        this.monitor = monitor;
        // The first sleep uses the monitor's own interval unclamped; later passes use the clamped
        // default.
        interval = monitor.getInterval();
        // The monitor must be a JRTaskMonitor, and its service a JRMonitorService for the cast in
        // run.
        monService = (( JRTaskMonitor )monitor).getMonitorService();
    }

    public void run() {
        while ( !stop )
        {
            try {
               // Interruption is ignored, so it only cuts the current sleep short and the loop
               // goes on.
               Thread.sleep(interval);
            } catch ( InterruptedException e ) {
            }
            // refresh interval is kept between 2 and 10 seconds
            interval = MonitorEnv.getDefaultRefreshInterval();
            if ( interval < 2000 )
                interval = 2000;
            else if ( interval > 10000 )
                interval = 10000;
            if ( ( ( JRMonitorService )monService ).getJRMonitorServer().isStarting( monService.getHost(), monService.getPort() ) )
            {
                monitor.update();
            }
            else
            {
                monitor.stop();
            }
        }
    }

    public void stopRun()
    {
        stop = true;
    }
}
