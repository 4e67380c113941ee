/*
 * Accumulates statistics for one report across runs: when it was first submitted, how many times
 * it has run, and the user, task, submit time, pages and catalog of the latest run. The setters
 * and runOnce are synchronized so concurrent increments from runOnce are not lost, while the
 * getters read without the lock.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.io.Serializable;

public class JRTaskStatistic implements Serializable{
	

    private static final long serialVersionUID = -5675579306157897037L;
    private String reportName = null;
    private long firstSubmittedTime = -1l;
	private int runTimesNumber = 0;
	private String lastUser = null;
	private String lastTaskID = null;
	/**
	 * Unlike the other fields it has no -1 default, so it reads 0 until setLastSubmittedTime is
	 * called.
	 */
	private long lastSubmittedTime;
	/**
	 * Stays -1 until setLastPageeNumber records a page count.
	 */
	private int lastPageNumber = -1;
	private String lastCatalogName = null;

	/**
	 * times sets the starting run count, and runOnce then adds one to it per call.
	 */
	public JRTaskStatistic(String rptName, long firstSubmittedTime,int times){
		this.reportName = rptName;
		this.firstSubmittedTime = firstSubmittedTime;
		this.runTimesNumber = times;
	}
    public long getFirstSubmittedTime() {
        return firstSubmittedTime;
    }
    public String getLastCatalogName() {
        return lastCatalogName;
    }
    public int getLastPageNumber() {
        return lastPageNumber;
    }
    public long getLastSubmittedTime() {
        return lastSubmittedTime;
    }
    public String getLastTaskID() {
        return lastTaskID;
    }
    public String getLastUser() {
        return lastUser;
    }
    public String getReportName() {
        return reportName;
    }
    public int getRunTimesNumber() {
        return runTimesNumber;
    }
    public synchronized void setLastCatalogName(String lastCatalogName) {
        this.lastCatalogName = lastCatalogName;
    }
    public synchronized void setLastSubmittedTime(long lastSubmittedTime) {
        this.lastSubmittedTime = lastSubmittedTime;
    }
    public synchronized void setLastTaskID(String lastTaskID) {
        this.lastTaskID = lastTaskID;
    }
    public synchronized void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }
    public synchronized void setLastPageeNumber(int pages){
        this.lastPageNumber = pages;
    }
    public synchronized void runOnce(){
        this.runTimesNumber++;
    }
}
