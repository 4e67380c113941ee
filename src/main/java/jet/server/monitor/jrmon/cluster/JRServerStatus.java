package jet.server.monitor.jrmon.cluster;

import java.io.Serializable;

import jet.server.monitor.api.ServerStatus;

/**
 * Status snapshot of one cluster server. The int type and status codes index straight into
 * Server_Type and Server_Status, so each code must stay a valid index into its array.
 */
public class JRServerStatus implements ServerStatus, Serializable{
	
	private static final long serialVersionUID = -333456370151448661L;
	
	public static final int ADMIN_SERVER = 1;
	public static final int BACKUP_SERVER = 2;	
	public static final int SLAVE_SERVER = 3;
	
	/**
	 * Indexed by type code: ADMIN_SERVER is 1, so index 0 is an empty placeholder for "no type".
	 */
	public static final String[] Server_Type = {"", "Admin", "Backup", "Slave"};
	
	public static final int SERVER_STARTED = 1;
	public static final int SERVER_IDLE = 2;
	public static final int SERVER_WORKING = 3;
	public static final int SERVER_BUSY = 4;
	public static final int SERVER_SHUT = 5;
	public static final int SERVER_CRASHED = 6;
	
	/**
	 * Indexed by status code. Index 0 (never set) and SERVER_CRASHED (6) both read "Inactive";
	 * SERVER_STARTED (1) reads "Active".
	 */
	public static final String[] Server_Status = {"Inactive", "Active", "Idle", "Working", "Busy", "Shut Down", "Inactive"};

	private String name = null;
	private int memberID = -1;
	
	private String host = null;
	private int port = -1;
	
	private int type = 0;
	private int status = 0;
	private String reason = null;
	
	private long closeTime = -1;
	private long startTime = -1;
	
	private boolean monitored = false;
	
	/**
	 * Constructor.
	 */
	public JRServerStatus()
	{
		// Leaves name, host and memberID unset, port -1 and type 0 ("no type").
		this(null, null, -1);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name server name.
	 * @param host server host.
	 * @param port server port.
	 */
	public JRServerStatus(String name, String host, int port)
	{
		// Type 0 is the "no type" placeholder in Server_Type until setType() gives a real code.
		this(name, -1, host, port, 0);
	}

	public JRServerStatus(String name, int memberID, String host, int port, int type)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		this.type = type;
		this.memberID = memberID;
	}
	 
	/**
	 * Get server name.
	 * 
	 * @return the server name.
	 */
	public String getName()
	{
		return this.name;
	}
	
	public int getMemberID()
	{
		return this.memberID;	
	}
	
	/**
	 * Set server name.
	 * 
	 * @param name server name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Get server status.
	 * 
	 * @return the status of the server.<br>
	 *         Whether available values are "Inactive", "Active", "Idle", "Working","Busy", "Shut Down",<br>
	 *         "Inactive".<br>         
	 */
	public String getStatus()
	{
		// No range check: a status outside 0..6 throws ArrayIndexOutOfBoundsException here and in
		// toString().
		return Server_Status[this.status];
	}
	
	/**
	 * Set server status.
	 * 
	 * @param status server status.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	/**
	 * Get server host.
	 * 
	 * @return the host of the server.
	 */
	public String getHost()
	{
		return this.host;
	}
	
	/**
	 * Set server host.
	 * 
	 * @param host server host.
	 */
	public void setHost(String host)
	{
		this.host = host;
	}
	
	/**
	 * Get server port.
	 * 
	 * @return the port of the server.
	 */
	public int getPort()
	{
		return this.port;
	}
	
	/**
	 * Set server port.
	 * 
	 * @param port server port.
	 */
	public void setPort(int port)
	{
		this.port = port;
	}
	
	/**
	 * Get the type of server.
	 * 
	 * @return the type of the server.<br>
	 *         Whether available values are "Admin", "Backup", "Slave".
	 */
	public String getType()
	{
		// No range check: any value outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		return Server_Type[this.type];
	}
	
	/**
	 * Set the type of server.
	 * 
	 * @param type the type of server.
	 */
	public void setType(int type)
	{
		this.type = type; 
	}	
	
	/**
	 *   Whether this server will be monitored if server status is not 'Inactive'.
	 * 
	 * @return true: server will be monitored;<br>
	 *           false: server will not be monitored.
	 */
	public boolean isMonitored()
	{
		return monitored;
	}
	
	public void setMonitored( boolean monitored )
	{
		this.monitored = monitored;
	}

	public boolean isStarted()
	{
		// Status 0 means never set, so the server is not counted as started.
		if( status == 0 )
			return false;
		// Codes 1 to 4 count as started; SERVER_SHUT (5) and SERVER_CRASHED (6) do not.
		return status<SERVER_SHUT;
	}
	
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	
	public long getStartTime()
	{
		return this.startTime;
	}
	
	public boolean isAdminServer()
	{
		return this.type == ADMIN_SERVER; 
	}
	
	public boolean isBackupServer()
	{
		return this.type == BACKUP_SERVER;
	}
	
	public String getReason()
	{
		return this.reason;
	}
	
	public void setReason( String reason )
	{
		this.reason = reason;
	}
	
	public void setClosedTime(long closeTime)
	{
		this.closeTime = closeTime;
	}
	
	public long getClosedTime()
	{
		return this.closeTime;
	}
	
	/**
	 * print the informations of server
	 * 
	 * @return a String.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer =new StringBuffer();

		buffer.append( "Server status [server name:" ).append(this.name);
		buffer.append( ";host:" ).append(this.host);
		buffer.append( ";port:" ).append(this.port);
		// getType() and getStatus() index the arrays, so an out-of-range code makes toString()
		// throw too.
		buffer.append( ";type:" ).append(getType());
		buffer.append( ";status:" ).append(getStatus());
		buffer.append( "]" );
		
		return buffer.toString();
	}

}
