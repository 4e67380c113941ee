/*
 * Background thread that, once per configured cycle, asks JRTaskManager to check on-demand and
 * active task durations. It starts itself in the constructor and loops until stopRun is called.
 */
package jet.server.jrc;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

class DurationCheckingThread extends Thread
{
    /**
     * Cycle length comes from ServerEnv in seconds and is converted to milliseconds.
     */
    long sleepTime = ServerEnv.getTimeoutsCheckCycle() * 1000L;
    private boolean stopped = false;
	private JRTaskManager taskManager = null;

	public DurationCheckingThread(JRTaskManager taskManager)
	{
		this.taskManager = taskManager;
    	start();
    }
    
    public void run()
    {
    	checkDuration();
    }
    
    public void checkDuration()
    {
		while ( !stopped )
	 	{
	 		taskManager.checkOndemandDuration();
	 		taskManager.checkActiveTaskDuration();
            
            try
            {
                sleep(sleepTime);
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
	 	}
    }
    /**
     * Only sets the flag without interrupting, so the thread exits after its current sleep ends,
     * up to one full cycle later.
     */
    public void stopRun()
    {
        stopped = true;
    }
}
