package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.cs.util.APIEnums;

/**
 * Remote read-only view of one catalog connection. Both JDBC and XML connections use this type, so
 * getters that belong to the other kind of connection (for example getJdbcDriver on an XML
 * connection, or getXSDValue on a JDBC one) may have nothing meaningful to return.
 */
public interface  RemoteCatConnectionInfo extends Remote {

	/**
	 * Return the name of this data source
	 * @return data source name string
	 */
	public String getDatasourceName( ) throws RemoteException;
	
	/**
	 * Return the type of this data source(JDBC/XML)
	 * @return data source type
	 */
	public String getType( ) throws RemoteException;
	
	/**
	 * Return the connection name of this data source
	 * @return connection name string
	 */
	public String getName( ) throws RemoteException;
	
	/**
	 * Return whether this connection is the default connection of this data source
	 * @return true if this connection if default connection
	 */
	public boolean isDefaultConnection( ) throws RemoteException;
	
	/**
	 * Return the Description of this data source
	 * @return thedescription string of this data source
	 */
	public String getDesc( ) throws RemoteException;

	/**
	 * Return the URL of this data source
	 * @return URL string of this data source
	 */
	public String getURL( ) throws RemoteException;
	
	/**
	 * Return the JDBC Driver class name of this data source
	 * @return JDBC driver class name 
	 */
	public String getJdbcDriver( ) throws RemoteException;
	
	/**
	 * Return the user string for this data source
	 * @return user string
	 */
	public String getUser( ) throws RemoteException;
	
	/**
	 * Return the password string for this data source
	 * @return password string
	 */
	public String getPassword( ) throws RemoteException;
	
	/**
	 * Return the data format of this data source
	 * @return data format of this data source
	 */
	public String getDateFormat( ) throws RemoteException;
	
	/**
	 * Return the qualified name pattern for this data source
	 * @return the enum ConnectionNamePattern value
	 */
	public APIEnums.ConnectionNamePattern getQualifiedNamePattern( ) throws RemoteException;
	
	/**
	 * Weather this data source is read-only data source.
	 * @return the enum ConnectionReadOnly value
	 */
	public APIEnums.ConnectionReadOnly getReadOnly( ) throws RemoteException;
	
	/**
	 * Return the time format of this data source
	 * @return the time format string
	 */
	public String getTimeFormat( ) throws RemoteException;
	
	/**
	 * Return the timestamp format of this data source
	 * @return the timestamp format string
	 */
	public String getTimestampFormat( ) throws RemoteException;
	
	/**
	 * Return the transaction isolation level of this data source
	 * @return the enum ConnectionTransactionIsolation value
	 */
	public APIEnums.ConnectionTransactionIsolation getTransactionIsolation( ) throws RemoteException;
	
	/**
	 * Return the extra characters of this data source
	 * @return the extra characters string
	 */
	public String getExtraCharacters( ) throws RemoteException;
	
	/**
	 * Return the quote character of this data source
	 * @return the quote character string
	 */
	public String getQuoteCharacter( ) throws RemoteException;
	
	/**
	 * Return the class name of current connection instance
	 * @return class name of connection instance
	 */
	public String getClassName( ) throws RemoteException;
	
	/**
	 * Return the URI value of the xml connection
	 * @return URI of the xml connection
	 */
	public String getURIValue( ) throws RemoteException;
	
	/**
	 * Return the XSD value of the xml connection
	 * @return XSD value of the xml connection
	 */
	public String getXSDValue( ) throws RemoteException;
	
	/**
	 * Return the root element name of the xml connection 
	 * @return root element name of the xml connection 
	 */
	public String getRootName( ) throws RemoteException;
	
}
