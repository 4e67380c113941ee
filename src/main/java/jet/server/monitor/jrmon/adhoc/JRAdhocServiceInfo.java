/*
 * Holds a serializable snapshot of one adhoc service session: its session ID, user, engine IDs,
 * report sets, start and last-access times, and an integer status shown through
 * SERVICE_STATUS_VALUES. clone goes through the copy constructor, and toString renders one log
 * line listing the engines and report sets.
 */
package jet.server.monitor.jrmon.adhoc;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.adhoc.AdhocServiceInfo;

public class JRAdhocServiceInfo implements AdhocServiceInfo, AdhocConstants, Serializable, Cloneable {
	private static final long serialVersionUID = -8053108929972364501L;

	private String   sessionID = null;
	private String	 userID    = null;
	private String[] engines   = null;
	private long   startedTime = 0;
	private long   lastAccessedTime = 0;
	/**
	 * Defaults to 0, which getStatus shows as the blank label.
	 */
	private int    serviceStatus = 0;
	private String[] reportSets = null;
	
	public JRAdhocServiceInfo() {
		
	}
	
	public JRAdhocServiceInfo( String _sessionID, String _userID, 
							   String[] _engines, String[] _reportSets, 
							   long _startedTime, long _lastAccessedTime, 
							   int _status ) {
		this.sessionID = _sessionID;
		this.userID = _userID;
		this.engines = _engines;
		this.reportSets = _reportSets;
		this.startedTime = _startedTime;
		this.lastAccessedTime = _lastAccessedTime;
		this.serviceStatus = _status;
	}
	
	public JRAdhocServiceInfo( AdhocServiceInfo serviceInfo ) {
		// The status code is read through a cast, so the source must be a JRAdhocServiceInfo. The
		// engines and report set arrays are shared, not copied.
		this( serviceInfo.getSessionID(), serviceInfo.getUserName(), 
			  serviceInfo.getEngines(), serviceInfo.getReportSets(),
			  serviceInfo.getStartedTime(), serviceInfo.getLastAccessedTime(), 
			  ((JRAdhocServiceInfo) serviceInfo).getStatusIntValue() );
	}
	
	public String getSessionID() {
		return this.sessionID;
	}
	
	public void setSessionID( String _sessionID ) {
		this.sessionID = _sessionID;
	}
	
	public String getUserName() {
		// The user value lives in userID; getUserName and setUserName are its only accessors.
		return this.userID;
	}
	
	public void setUserName( String _userID ) {
		this.userID = _userID;
	}
	
	public String[] getEngines() {
		return this.engines;
	}
	
	public void setEngines( String[] _engines ) {
		this.engines = _engines;
	}
	
	public long getStartedTime() {
		return this.startedTime;
	}
	
	public void setStartedTime( long _startedTime ) {
		this.startedTime = _startedTime;
	}
	
	public long getLastAccessedTime() {
		return this.lastAccessedTime;
	}
	
	public void setlastAccessedTime( long _lastAccessedTime ) {
		this.lastAccessedTime = _lastAccessedTime;
	}
	
	public String getStatus() {
		boolean invalidStatus = ( this.serviceStatus < 0 || this.serviceStatus >= SERVICE_STATUS_VALUES.length );
		// Valid codes run from 0 to 3; a code such as 5 is logged as an event and shown as the
		// blank label.
		if( invalidStatus ) {
		    ServiceLogger.logEvent(6660038, String.valueOf(this.serviceStatus), 
					   			   3 );
			return SERVICE_STATUS_VALUES[0];
		} else {
			return SERVICE_STATUS_VALUES[this.serviceStatus];
		}
	}
	
	public void setStatus( int _status ) {
		this.serviceStatus = _status;
	}
	
	public int getStatusIntValue() {
		return this.serviceStatus;
	}
	
	public String[] getReportSets() {
		return this.reportSets;
	}
	
	public void setReportSets( String[] reportSets ) {
		this.reportSets = reportSets;
	}
	
    public Object clone() {
    	// The clone shares its engines and reportSets arrays with this object.
    	return new JRAdhocServiceInfo( this );
    }
    
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append( "Adhoc Service Info [service session ID:" ).append( this.sessionID );
    	buffer.append( ";user ID:" ).append( this.userID );
    	buffer.append( ";service status:" ).append( this.getStatus() );
    	buffer.append( ";engines:<" );
    	// Both arrays must be set before calling; names are joined with commas, so engines
    	// {"e1","e2"} print as "<e1,e2>".
    	for( int i = 0; i < this.engines.length; i++ ) {
    		buffer.append( this.engines[i] );
    		if( i < this.engines.length - 1 ) {
    			buffer.append( "," );
    		}
    	}
    	buffer.append( ">;report sets:" );
    	for( int i = 0; i < this.reportSets.length; i++ ) {
    		buffer.append( this.reportSets[i] );
    		if( i < this.reportSets.length - 1 ) {
    			buffer.append( "," );
    		}
    	}
    	buffer.append( ">;started time:" ).append( new Date( this.startedTime ) );
    	// Times are epoch milliseconds rendered through Date, so an unset 0 shows the epoch.
    	buffer.append( ";last accessed time:" ).append( new Date( this.lastAccessedTime ) );
    	buffer.append( "]" );
    	
    	return buffer.toString();
    }

}
