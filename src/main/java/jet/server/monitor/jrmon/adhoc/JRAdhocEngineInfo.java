/*
 * Holds a serializable snapshot of one adhoc engine: its IDs, report names, the running report,
 * created and running times, and an integer status turned into a label through
 * ENGINE_STATUS_VALUES. clone goes through the copy constructor, and toString builds a one-line
 * summary.
 */
package jet.server.monitor.jrmon.adhoc;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.adhoc.AdhocEngineInfo;

public class JRAdhocEngineInfo implements AdhocEngineInfo, AdhocConstants, Serializable, Cloneable {
	private static final long serialVersionUID = 308732196243815093L;

	private String   engineID = null;
	private String   sessionID = null;
	private int      runningStatus = 0;
	private String[] reports      = null;
	private String   runningReport = null;
	private long     createTime = 0;
	private long     runTime = 0;
	
	public JRAdhocEngineInfo() {
		
	}
	
	public JRAdhocEngineInfo( String _engineID, String _sessionID, String[] _reports, String _runningReport ) {
		// Times and status default to 0, so the status reads as the blank label until
		// setRunningStatus is called.
		this(_engineID, _sessionID, _reports, _runningReport, 0, 0, 0);
	}
	
	public JRAdhocEngineInfo( String _engineID, String _sessionID, String[] _reports, String _runningReport, 
							  long _createTime, long _runTime, int _runningStatus) {
		this.engineID = _engineID;
		this.sessionID = _sessionID;
		this.reports = _reports;
		this.runningReport = _runningReport;
		this.createTime = _createTime;
		this.runTime = _runTime;
		this.runningStatus = _runningStatus;
	}
	
	public JRAdhocEngineInfo( AdhocEngineInfo engineInfo ) {
		// The status code is read through a cast, so the source must be a JRAdhocEngineInfo or
		// ClassCastException is thrown. The reports array reference is taken as it is, so the copy
		// shares it.
		this( engineInfo.getEngineID(), engineInfo.getSessionID(), engineInfo.getReports(), engineInfo.getRunningReport(), 
			  engineInfo.getCreatedTime(), engineInfo.getRunningTime(), ((JRAdhocEngineInfo) engineInfo).getStatusIntValue() );
	}
	
	public String getEngineID() {
		return this.engineID;
	}
	
	public void setEngineID( String _engineID ) {
		this.engineID = _engineID;
	} 
	
	public String getSessionID() {
		return this.sessionID;
	}
	
	public void setSessionID( String _sessionID ) {
		this.sessionID = _sessionID;
	}
	
	public String getRunningStatus() {
		// Valid codes are 0 to ENGINE_STATUS_VALUES.length - 1, that is 0 to 6; code 0 gives the
		// blank label without logging.
		boolean invalidStatus = ( this.runningStatus < 0 || this.runningStatus >= ENGINE_STATUS_VALUES.length );
		if( invalidStatus ) {
			// An out-of-range code such as 7 is logged at debug level and shown as the blank label
			// rather than throwing.
			ServiceLogger.logDebug(6660009, String.valueOf(this.runningStatus), 
					   			   3 );
			return ENGINE_STATUS_VALUES[0];
		} else {
			return ENGINE_STATUS_VALUES[this.runningStatus];
		}
	}
	
	public void setRunningStatus( int _runningStatus ) {
		this.runningStatus = _runningStatus;
	}
	
	/**
	 * Returns the raw code, which the copy constructor uses to carry the status over.
	 */
	public int getStatusIntValue() {
		return this.runningStatus;
	}
	
	public String[] getReports() {
		return this.reports;
	}
	
	public void setReports( String[] _reports ) {
		this.reports = _reports;
	}
	
    public String getRunningReport() {
		return this.runningReport;
	}
    
    public void setRunningReport( String _runningReport ) {
    	this.runningReport = _runningReport;
    } 
	
    public long getCreatedTime() {
		return this.createTime;
	}
    
    public void setCreateTime( long _createTime ) {
    	this.createTime = _createTime;
    }
    
    public long getRunningTime() {
		return this.runTime;
	}
    
    public void setRunningTime( long _runTime ) {
    	this.runTime = _runTime;
    }
    
    public Object clone() {
    	// Built by the copy constructor, so the clone shares the reports array with this object.
    	return new JRAdhocEngineInfo( this );
    }
    
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append( "Adhoc Engine Info [engine ID:" ).append( this.engineID );
    	buffer.append( ";service session ID:" ).append( this.sessionID );
    	buffer.append( ";engine status:" ).append( this.getRunningStatus() );
    	buffer.append( ";reports:<" );
    	// Reports must be set; names are joined with commas and no trailing comma, so {"a","b"}
    	// gives "<a,b>".
    	for( int i = 0; i < this.reports.length; i++ ) {
    		buffer.append( this.reports[i] );
    		if( i < this.reports.length - 1 ) {
    			buffer.append( "," );
    		}
    	}
    	buffer.append( ">;running report:" ).append( this.runningReport );
    	// Times are epoch milliseconds shown through Date, so an unset 0 prints as the epoch in
    	// the local zone.
    	buffer.append( ";created time:" ).append( new Date( this.createTime ) );
    	buffer.append( ";running time:" ).append( new Date( this.runTime ) );
    	buffer.append( "]" );
    	
    	return buffer.toString();
    }

}
