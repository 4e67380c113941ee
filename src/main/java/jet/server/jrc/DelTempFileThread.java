/*
 * Background thread that periodically removes expired temporary output. Each cycle deletes expired
 * files in the resource manager's temp directory and drops the matching on-demand reports. It then
 * removes expired DHTML files and expired engines. The constructor runs one cleanup immediately
 * and starts the thread; stopRun ends the loop.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.TempFileDeleteUtil;

class DelTempFileThread extends Thread
{
    /**
     * Defaults to one hour between cleanup cycles.
     */
    long sleepTime = 60 * 60 * 1000;
    private boolean stopped = false;
    String tempDir = null;
    transient OndemandReportManager ondemandMan=null;
    JRRptServer rptServer;
    int time = 1 ;
    /**
     * Result life from ServerEnv is in seconds; the long literal keeps the multiplication from
     * overflowing int.
     */
    private long resultLifeMillis = ServerEnv.getResultLife() * 1000L;

	/**
	 * The first expired-file sweep runs synchronously on the constructing thread before the
	 * background loop starts.
	 */
	public DelTempFileThread(JRRptServer rptServer,OndemandReportManager ondemandMan)
	{
		tempDir = rptServer.getResourceManager().getTempDir();
    	this.rptServer = rptServer;
		this.ondemandMan = ondemandMan;
		TempFileDeleteUtil.delExpiredFiles(this.rptServer);
    	start();
    }
    
    public void run()
    {
        // Cycles never run less often than the result life. A life of 600 s gives 600000 ms, which
        // is under an hour, so the thread sleeps 10 minutes. A life of zero or less keeps the
        // hourly default.
        if ( resultLifeMillis < sleepTime  && resultLifeMillis > 0)
        {
            sleepTime = resultLifeMillis;
        }

    	ServiceLogger.logDebug( 6600282, String.valueOf(sleepTime), 6);

    	delExpiredFiles();
    }
  
	
	
	public void delExpiredFiles()
	{
		while ( !stopped )
	 {
            ServiceLogger.logDebug( 6600280, 6);

			// Each name returned by the deletion is treated as an on-demand report key and removed
			// from the manager.
			Vector vec = SchdTools.deleteExpiredFiles( tempDir );

            ServiceLogger.logDebug( 6600281, vec, 7 );

			Enumeration vec_enum = vec.elements();
			while ( vec_enum.hasMoreElements() )
			{
				String name = ( String ) vec_enum.nextElement();
				
				ondemandMan.removeOndemandReport( name );
			}
			
			TempFileDeleteUtil.delExpiredDhtmlFiles(rptServer);

            try
			{
				JRTUtil.removeExpiredEngine();
				sleep(sleepTime);
			}
			catch(InterruptedException ie)
			{
				// An interrupt caused by stopRun is expected and not logged; any other interrupt
				// is logged and the loop keeps going.
				if ( !stopped )
                    ServiceLogger.logError(ie);
			}
			catch ( Exception e )
			{
				// An exception from removeExpiredEngine skips that cycle's sleep, so the next
				// cycle starts at once.
				ServiceLogger.logError(e, 3);
			}
            
	 }
	}

    /**
     * The flag ends the loop, and the interrupt wakes a sleeping thread so it exits without
     * waiting out the interval.
     */
    public void stopRun()
    {
        stopped = true;
        try
        {
            this.interrupt();
        }
        catch(SecurityException se)
        {
        	ServiceLogger.logError(se, 3);
        }
        this.ondemandMan = null;
    }
}
