/*
 * Remote contract for fax delivery settings. It covers modem values such as dialing, modem class,
 * flow control and command, port and init string, and fax server values such as connector, server
 * IP and port, user ID, user name, password and special parameters. A timeout and a retry count
 * complete the set. The modem values are int codes whose allowed values the interface does not
 * define, and every call declares RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationFax extends Remote
{
	//getting dialing property.
	public void setDialing(int dialing) throws RemoteException;

	public int getDialing()throws RemoteException;


	//getting modemClass property.
	public void setModemClass(int modemClass)throws RemoteException;

	public int getModemClass()throws RemoteException;


	//getting flowControl property.
	public void setFlowControl(int flowControl)throws RemoteException;

	public int getFlowControl()throws RemoteException;


	//getting flowCommand property.
	public void setFlowCommand(int flowCommand) throws RemoteException;

	public int getFlowCommand()throws RemoteException;


	//getting serialPort property.
	public void setPort(String port)throws RemoteException;

	public String getPort()throws RemoteException;


	//getting initializationString property.
	public void setInitString(String initString)throws RemoteException;

    public String getInitString()throws RemoteException;

	public void setViaFaxServer(boolean viaFaxServer) throws RemoteException;

	/**
	 * The getter has no get or is prefix, so JavaBeans introspection will not pair it with
	 * setViaFaxServer as one property.
	 */
	public boolean viaFaxServer()throws RemoteException;


	//getting connector property.
	public void setConnector(String connector) throws RemoteException;

	public String getConnector()throws RemoteException;


	//getting serverIP property.
	public void setServerIP(String server) throws RemoteException;

	public String getServerIP()throws RemoteException;


	//getting serverPort property.
	public void setServerPort(int serverPort) throws RemoteException;

	/**
	 * The server port is an int, while the serial port above is a String.
	 */
	public int getServerPort()throws RemoteException;


	//getting userID property.
	public void setUserID(String userID) throws RemoteException;

	public String getUserID()throws RemoteException;


	//getting password property.
	public void setPassword(String password)throws RemoteException;

	public String getPassword()throws RemoteException;

	/**
	 * The user name is a String pair kept separate from the user ID above.
	 */
	public void setUserName(String user)throws RemoteException;

	public String getUserName()throws RemoteException;


	//getting specParameters property.
	public void setSpecParameters(String specParameters)throws RemoteException;

	public String getSpecParameters()throws RemoteException;


	//getting timeout property.
	public void setTimeOut(int timeOut)throws RemoteException;

	/**
	 * Timeout and maximum retries are plain ints, with no range fixed by this interface.
	 */
	public int getTimeOut()throws RemoteException;


	//getting maxRetries property.
	public void setMaxRetries(int maxRetries)throws RemoteException;

	public int getMaxRetries()throws RemoteException;

}
