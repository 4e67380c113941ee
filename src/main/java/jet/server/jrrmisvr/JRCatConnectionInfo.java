package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.cs.util.APIEnums;
import jet.server.api.CatConnectionInfo;
import jet.server.api.rmi.RemoteCatConnectionInfo;

/**
 * JRCatConnectionInfo which implements CatConnectionInfo
 */
public class JRCatConnectionInfo implements CatConnectionInfo
{

	/**
	 * Every getter reads through this stub; failures are logged and answered with null or false,
	 * never thrown.
	 */
	private RemoteCatConnectionInfo remoteConnectionInfo = null;

	/**
	 * Constructor with RemoteCatConnectionInfo
	 */
	public JRCatConnectionInfo( RemoteCatConnectionInfo innerconnectioninfo )
	{
		remoteConnectionInfo = innerconnectioninfo;
	}

	/**
	 * Get connection type
	 * 
	 * @return type
	 */
	public String getType( )
	{
		String type = null;
		try
		{
			type = remoteConnectionInfo.getType( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return type;
	}

	/**
	 * Get connection name
	 * 
	 * @return name
	 */
	public String getName( )
	{
		String name = null;
		try
		{
			name = remoteConnectionInfo.getName( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return name;
	}

	/**
	 * Get a flag for the default connection info
	 * 
	 * @return true if connection is the default, otherwise false
	 */
	public boolean isDefaultConnection( )
	{
		// False on failure, so an unreachable server makes the connection look non-default.
		boolean defaultconnection = false;
		try
		{
			defaultconnection = remoteConnectionInfo.isDefaultConnection( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return defaultconnection;
	}

	/**
	 * Get connection description
	 * 
	 * @return description
	 */
	public String getDesc( )
	{
		String desc = null;
		try
		{
			desc = remoteConnectionInfo.getDesc( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return desc;
	}

	/**
	 * Get JDBC URL of connection
	 * 
	 * @return JDBC URL
	 */
	public String getURL( )
	{
		String url = null;
		try
		{
			url = remoteConnectionInfo.getURL( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return url;
	}

	/**
	 * Get JDBC driver path
	 * 
	 * @return JDBC driver path
	 */
	public String getJdbcDriver( )
	{
		String driver = null;
		try
		{
			driver = remoteConnectionInfo.getJdbcDriver( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return driver;
	}

	/**
	 * Get user name of connected data source
	 * 
	 * @return user name
	 */
	public String getUser( )
	{
		String user = null;
		try
		{
			user = remoteConnectionInfo.getUser( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return user;
	}

	/**
	 * Get password of connected data source
	 * 
	 * @return password
	 */
	public String getPassword( )
	{
		String password = null;
		try
		{
			// The password comes back as plain text from the remote side; null also means the call
			// failed.
			password = remoteConnectionInfo.getPassword( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return password;
	}

	/**
	 * Get driver class
	 * 
	 * @return driver class
	 */
	public String getClassName( )
	{
		// The variable name is reused, but the value is the driver class name from getClassName.
		String logicdatasourcename = null;
		try
		{
			logicdatasourcename = remoteConnectionInfo.getClassName( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return logicdatasourcename;
	}
	
	/**
	 * Returns early on success; null after a logged RemoteException.
	 */
	public String getURIValue()
	{
	    try
        {
            return remoteConnectionInfo.getURIValue();
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
	}
	
	/**
	 * Same failure handling as getURIValue: log, then return null.
	 */
	public String getXSDValue()
	{
	    try
        {
            return remoteConnectionInfo.getXSDValue();
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
	}
	
	/**
	 * Null means either no root name or a failed remote call.
	 */
	public String getRootName()
	{
	    try
        {
            return remoteConnectionInfo.getRootName();
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return null;
	}

	/**
	 * Get name of logic data source
	 * 
	 * @return data source name
	 */
	public String getDatasourceName( )
	{
		String logicdatasourcename = null;
		try
		{
			logicdatasourcename = remoteConnectionInfo.getDatasourceName( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return logicdatasourcename;
	}

	/**
	 * Get date format of connection
	 * 
	 * @return date format
	 */
	public String getDateFormat( )
	{
		String dateformat = null;
		try
		{
			dateformat = remoteConnectionInfo.getDateFormat( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return dateformat;
	}

	/**
	 * Get time format of connection
	 * 
	 * @return time format
	 */
	public String getTimeFormat( )
	{
		String timeformat = null;
		try
		{
			timeformat = remoteConnectionInfo.getTimeFormat( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return timeformat;
	}

	/**
	 * Get time stamp format of connection
	 * 
	 * @return time stamp format
	 */
	public String getTimestampFormat( )
	{
		String timestampformat = null;
		try
		{
			timestampformat = remoteConnectionInfo.getTimestampFormat( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return timestampformat;
	}

	/**
	 * Get the Transaction Isolation of connection<br>
	 * If the transaction isolation is "DEFAULT_ISOLATION", the driver will decide the
	 * transaction isolation level<br>
	 * If the transaction isolation is one of java.sql.Connection.TRANSACTION_READ_COMMITTED,
	 * java.sql.Connection.TRANSACTION_READ_UNCOMMITTED,
	 * java.sql.Connection.TRANSACTION_REPEATABLE_READ, or
	 * java.sql.Connection.TRANSACTION_SERIALIZABLE, will use the transaction isolation according
	 * to the value.
	 * 
	 * @return transaction isolation
	 */
	public APIEnums.ConnectionTransactionIsolation getTransactionIsolation( )
	{
		// Null here is not one of the enum values; it means the remote call failed, so callers
		// must check for it before switching on the result.
		APIEnums.ConnectionTransactionIsolation transactionisolation = null;
		try
		{
			transactionisolation = remoteConnectionInfo.getTransactionIsolation( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return transactionisolation;

	}

	/**
	 * Get the ExtraCharacters
	 * 
	 * @return ExtraCharacters
	 */
	public String getExtraCharacters( )
	{
		String extracharacters = null;
		try
		{
			extracharacters = remoteConnectionInfo.getExtraCharacters( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return extracharacters;
	}

	/**
	 * Get the QuoteCharacter
	 * 
	 * @return QuoteCharacter
	 */
	public String getQuoteCharacter( )
	{
		String quotecharacter = null;
		try
		{
			quotecharacter = remoteConnectionInfo.getQuoteCharacter( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return quotecharacter;
	}

	/**
	 * Get the NamePattern
	 * 
	 * @return NamePattern
	 */
	public APIEnums.ConnectionNamePattern getNamePattern( )
	{
		APIEnums.ConnectionNamePattern connnp = null;
		try
		{
			// Delegates to the remote getQualifiedNamePattern; the local method name differs.
			connnp = remoteConnectionInfo.getQualifiedNamePattern( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return connnp;
	}

	/**
	 * Get the ReadOnly flag
	 * 
	 * @return ReadOnly flag
	 */
	public APIEnums.ConnectionReadOnly getReadOnly( )
	{
		// Null on failure, distinct from any ConnectionReadOnly value.
		APIEnums.ConnectionReadOnly connro = null;
		try
		{
			connro = remoteConnectionInfo.getReadOnly( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return connro;
	}

}
