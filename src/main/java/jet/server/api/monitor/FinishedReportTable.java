package jet.server.api.monitor;

import java.util.Vector;

/**
 * <p>This interface provides save, update and query method for runned and finished repot's information .</p>
 */
public interface FinishedReportTable {
	/**
	 * get all finished report from table. 
	 * @return finished report information. 
	 */
	public Vector getFinishedReports();
	
	/**
	 * get all finished report from table by given user id. 
	 * @param userID user id. 
	 * @return finished report information.
	 */
	public Vector getFinishedReportsByUserID( String userID );
	
	/**
	 * set finished report object's max save number in table.
	 * @param maxSaveNumber finished report object's max save number in table.
	 */
	public void setMaxSaveNumber( int maxSaveNumber);
	
	/**
	 * get finished report object's max save number in table.
	 * @return finished report object's max save number in table.
	 */
	public int getMaxSaveNumber();
	
	/**
	 * set the max time to keep a finished report.
	 * @param maxKeepTime the max time to keep a finished report.
	 */
	public void setMaxKeepTime( long maxKeepTime );
	
	/**
	 * get the max time to keep a finished report.
	 * @return the max time to keep a finished report.
	 */
	public long getMaxKeepTime();
	
	/**
	 * remove old finished reports when the number of the finished reports has reached the max number of finished reports. 
	 */
	public void removeFinishedReportIfOverFlow();
}
