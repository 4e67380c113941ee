/*
 * Summarizes a Vector of JRFinishedReport objects into totals that computeValue calculates once
 * and the getters turn into rates and averages. Both constructors that take a Vector call
 * computeValue right away; the no-argument one leaves every total at zero.
 * setBeginTimeToStatistics and setEndTimeToStatistics only overwrite the span used by the rate
 * getters and display methods. They do not change the report filter or recompute the totals.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.connect.DbDate;
import jet.server.api.monitor.CurrentMonitorStatistics;

/**
 * CurrentMonitorStatistics implementation
 * 
 */
public class JRCurrentMonitorStatistics
    implements CurrentMonitorStatistics, Serializable {

  /**
   * computeValue casts each element to JRFinishedReport, so any other element type throws
   * ClassCastException.
   */
  private Vector reports = new Vector(); // JRFinishedReport objects
  /**
   * Filter bounds for computeValue; when both are zero, every report is included.
   */
  private long setSubmitTime = 0;
  private long setEndTime = 0;

  public JRCurrentMonitorStatistics() {
    
  }
  
  public JRCurrentMonitorStatistics(Vector reports,   //JRFinishedReport objects
                                    long setSubmitTime,
                                    long setEndTime) {
    this.reports = reports;
    this.setSubmitTime = setSubmitTime;
    this.setEndTime = setEndTime;

    computeValue();
  }
 
  public JRCurrentMonitorStatistics(Vector reports) {
    this.reports = reports;
    this.setSubmitTime = 0;
    this.setEndTime = 0;
    computeValue();
  }
 
  /**
   * Aggregates the times, page counts and successes of the reports that fall
   * within the statistics period (all reports when no period is set).
   */
  public void computeValue() {
	  long leastSubmitTime = 0;
	  long maxEndTime = 0;
	  long allSubmitTime = 0;
	  long allEndTime = 0;
	  long allStartRunTime = 0;
	  long justStatisticsTime = 0;
	  long justAllSubmitTime = 0;
	  long allPageNumber = 0;
	  long succeeNum = 0;
	  waitTime = 0;
	  
	  for (int i = 0 ; i<reports.size();i++) {
		  JRFinishedReport oneFinishReport = (JRFinishedReport)reports.elementAt(i);
		  long lTest1 = oneFinishReport.getSubmitTime();
		  long lTest2 = oneFinishReport.getEndTime();
		  // A report counts when it was submitted no earlier than setSubmitTime and ended no later
		  // than setEndTime, or when both bounds are zero; e.g. bounds 100..500 accept a report
		  // spanning 150..400 but reject 150..600.
		  if((setSubmitTime <= lTest1 && setEndTime >= lTest2)||(setSubmitTime== 0 && setEndTime == 0)){
			  allSubmitTime += oneFinishReport.getSubmitTime();
			  allEndTime += oneFinishReport.getEndTime();
			  
			  // Non-positive submit times are ignored; the 0 == leastSubmitTime test lets the
			  // first positive value start the minimum.
			  if(oneFinishReport.getSubmitTime() > 0 && (oneFinishReport.getSubmitTime() < leastSubmitTime|| 0 == leastSubmitTime)){
				  leastSubmitTime = oneFinishReport.getSubmitTime();
			  }
			  if(oneFinishReport.getEndTime()>0 && oneFinishReport.getEndTime() > maxEndTime){
				  maxEndTime = oneFinishReport.getEndTime();
			  }
			  int iPageNumer = oneFinishReport.getTotalPageNumber();
			  // Non-positive page counts, such as JRFinishedReport's default of -1, add nothing.
			  if(iPageNumer > 0){
				  allPageNumber += iPageNumer;
			  }
			  allStartRunTime += oneFinishReport.getStartRunTime();
			  // A null or blank reason counts as a success.
			  if(oneFinishReport.getReason() == null || oneFinishReport.getReason().trim().length()==0){
				  succeeNum++;
			  }
			  // compute the wait time in run for each report.
			  waitTime = oneFinishReport.getWaitTimeInRun() + waitTime - oneFinishReport.getStartRunTime();			  
		  }
	  }
	  // The computed span overwrites any bounds set earlier through setBeginTimeToStatistics or
	  // setEndTimeToStatistics.
	  this.leastSubmitTime = leastSubmitTime;
	  this.maxEndTime = maxEndTime;
	  this.allSubmitTime = allSubmitTime;
	  this.allEndTime = allEndTime;
	  this.allStartRunTime = allStartRunTime;
	  
	  this.allSubmitTime = allSubmitTime;
	  this.succeeNum = succeeNum;
	  this.allPageNumber = allPageNumber;
  }


	/**
	 * Pages per minute over the span from earliest submit to latest end; e.g. 120 pages over 60000
	 * ms gives 120, and a zero or negative span gives 0.
	 */
	public int getAmountOfReportPagesEveryMinute() {
		int iReportPages = 0;
		if((this.maxEndTime - this.leastSubmitTime) > 0)
			iReportPages = (int)(allPageNumber * 60 * 1000 / (this.maxEndTime - this.leastSubmitTime));
		return iReportPages;
	}
  
	/**
	 * Counts every report in the Vector, including any that the filter in computeValue left out.
	 */
	public int getAmountOfReportsEveryMinute() {
		int iReport = 0;
		if((this.maxEndTime - this.leastSubmitTime) > 0)
			iReport = (int)(reports.size() * 1000 * 60 / (this.maxEndTime - this.leastSubmitTime));
		return iReport;
	}

	public long getAverageWaitTimeInRun() {
		long waitTimeInRuns = 0;
		if (reports.size() > 0) {
			// Integer division truncates, and an empty Vector returns 0.
			waitTimeInRuns = waitTime / reports.size();
		}
		return waitTimeInRuns;
	}
	  
	public int getAverageWaitTimeToRun(){
		int iWaitTime = 0;
		// The average delay from submit to start is returned only when the summed difference is
		// positive; otherwise the result is 0.
		if((this.allStartRunTime - this.allSubmitTime) > 0)
			iWaitTime = (int)((this.allStartRunTime - this.allSubmitTime) / reports.size());
		return iWaitTime;
	}
  
	/**
	 * The sums cover only filtered reports, but the divisor is the full reports.size().
	 */
	public int getAverageNeedTimeEveryReport() {
		int iNeedTime = 0;
		if (reports.size() > 0)
			iNeedTime = (int)((this.allEndTime - this.allSubmitTime) / reports.size());
		return iNeedTime;    
	}
	  
	public int getAverageRunTimeEveryReport(){
		int iRunTime = 0;
		if (reports.size() > 0)
			iRunTime = (int)((this.allEndTime - this.allStartRunTime) / reports.size());
		return iRunTime;
	}

	public long getAmountOfSucceedReports(){
		return this.succeeNum;
	}
  
	public long getAmountOfReports() {
		return reports.size();
	}
  
	/**
	 * Values of zero or less are ignored, and the totals are not recomputed.
	 */
	public void setBeginTimeToStatistics(long lbeginTime) {
		if (lbeginTime > 0) {
			this.leastSubmitTime = lbeginTime;
		}
	}

	public void setEndTimeToStatistics(long lendTime) {
		if (lendTime > 0) {
			this.maxEndTime = lendTime;
		}
	}
  
	public long getBeginTimeToStatistics() {
		return this.leastSubmitTime;
	}

	public String displayBeginTime() {
		DbDate dd = new DbDate();
		dd.set(this.leastSubmitTime);
		return dd.toUtilDate().toString();
	}
  
	public String displayEndTime(){
		DbDate dd = new DbDate();
		dd.set(this.maxEndTime);
		return dd.toUtilDate().toString();
	}

	public long getEndTimeToStatistics() {
		return this.maxEndTime;
	}

	/**
	 * These fields hold computeValue's results for the getters.
	 */
	private long leastSubmitTime = 0;
	private long maxEndTime = 0;
	private long allSubmitTime = 0;
	private long allEndTime = 0;
	private long allStartRunTime = 0;
	private long waitTime = 0;
	private long allPageNumber = 0; // The total pages of all finisedReport
	private long succeeNum = 0; // The number of succeed reports
}
