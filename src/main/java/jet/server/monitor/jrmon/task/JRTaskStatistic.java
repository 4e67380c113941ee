/*
 * Keeps running figures for one report: when it was first submitted, how many times it has run,
 * and the user, task ID, submit time, page count and catalog of its latest run. runOnce adds one
 * run to the count given at construction, and the synchronized setters record the latest run's
 * details.
 */
package jet.server.monitor.jrmon.task;

import jet.server.monitor.api.task.TaskStatistic;

public class JRTaskStatistic implements TaskStatistic
{
    private String reportName;
    private long firstSubmittedTime;
    private int runTimesNumber;
    private String lastUser;
    private String lastTaskID;
    private long lastSubmittedTime;
    /**
     * Stays -1 until setLastPageeNumber records a page count.
     */
    private int lastPageNumber = -1;
    private String lastCatalogName;

    public JRTaskStatistic( String reportName, long firstSubmittedTime, int runTimesNumber )
    {
        this.reportName = reportName;
        this.firstSubmittedTime = firstSubmittedTime;
        this.runTimesNumber = runTimesNumber;
    }

    public long getFirstSubmittedTime()
    {
        return firstSubmittedTime;
    }

    public String getLastCatalogName()
    {
        return lastCatalogName;
    }

    public int getLastPageNumber()
    {
        return lastPageNumber;
    }

    public long getLastSubmittedTime()
    {
        return lastSubmittedTime;
    }

    public String getLastTaskID()
    {
        return lastTaskID;
    }

    public String getLastUser()
    {
        return lastUser;
    }

    public String getReportName()
    {
        return reportName;
    }

    public int getRunTimesNumber()
    {
        return runTimesNumber;
    }

    public synchronized void setLastCatalogName( String lastCatalogName )
    {
        this.lastCatalogName = lastCatalogName;
    }

    public synchronized void setLastSubmittedTime( long lastSubmittedTime )
    {
        this.lastSubmittedTime = lastSubmittedTime;
    }

    public synchronized void setLastTaskID( String lastTaskID )
    {
        this.lastTaskID = lastTaskID;
    }

    public synchronized void setLastUser( String lastUser )
    {
        this.lastUser = lastUser;
    }

    public synchronized void setLastPageeNumber( int lastPageNumber )
    {
        this.lastPageNumber = lastPageNumber;
    }

    /**
     * Synchronized so that concurrent calls each add one; a statistic built with 3 runs reads 5
     * after two calls.
     */
    public synchronized void runOnce()
    {
        runTimesNumber++;
    }
}
