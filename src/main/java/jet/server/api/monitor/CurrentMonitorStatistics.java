package jet.server.api.monitor;

/**
 * <p>This interface provides statistics method of server, which gets amount of report pages in one minute, amount of report, wait runtime, run time, succeeded report etc.</p>
 */
public interface CurrentMonitorStatistics {
	/**
	 * get amount of report pages in one minute.
	 * @return amount of report pages.
	 */
	public int getAmountOfReportPagesEveryMinute();
	
	/**
	 * get amount of report in one minute.
	 * @return amount of report.
	 */
	public int getAmountOfReportsEveryMinute();	
	
	/**
	 * get average wait time in run.
	 * @return average wait time in run.
	 */
	public long getAverageWaitTimeInRun();
	
	/**
	 * get average wait time to run.
	 * @return average wait time to run.
	 */
	public int getAverageWaitTimeToRun();
	
	/**
	 * get average need time for one report.
	 * @return average need time.
	 */
	public int getAverageNeedTimeEveryReport();
	
	/**
	 * get average run time for one report.
	 * @return average run time.
	 */
	public int getAverageRunTimeEveryReport();

	/**
	 * get amount of succeeded reports 
	 */
	public long getAmountOfSucceedReports();

	/**
	 * get amount of reports 
	 */
	public long getAmountOfReports();

	/**
	 * set begin time to statistics
	 * @param beginTime begin time
	 */
	public void setBeginTimeToStatistics( long beginTime );

	/**
	 * set end time to statistics
	 * @param endTime end time
	 */
	public void setEndTimeToStatistics( long endTime );

	/**
	 * get begin time of statistics which is longtime 
	 */
	public long getBeginTimeToStatistics();

	/**
	 * get end time of statistics which is longtime 
	 */
	public long getEndTimeToStatistics();

	/**
	 * display the end time of statistics
	 */
	public String displayEndTime();

	/**
	 * display the begin time of statistics
	 */
	public String displayBeginTime();
}
