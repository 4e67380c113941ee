/*
 * Exposes a ConfigurationFax over RMI. The constructor exports the object on the configured fixed
 * RMI port, or on one the runtime picks when that port parses to 0, and each method forwards to
 * the wrapped instance and returns its result unchanged. The settings cover modem options such as
 * dialing, flow control, init string, retries, class, port and timeout, and the fax-server route
 * with its connector, address, port, user ID, name, password and extra parameters. The delegate
 * holds all of these values.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;

public class JRRemoteConfigurationFax extends UnicastRemoteObject implements RemoteConfigurationFax
{
	private static final long serialVersionUID = -2569476948343873329L;

	/**
	 * Holds all fax state; it is assigned once after export and used by every method.
	 */
	private ConfigurationFax delegate;
	
	public JRRemoteConfigurationFax(ConfigurationFax fax) throws RemoteException
	{
		// Export happens inside super before the delegate is set, so a RemoteException from export
		// stops construction and leaves no half-built instance to call.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = fax;
	}

	public int getDialing()
	{
		return delegate.getDialing();
	}

	public int getFlowCommand()
	{
		return delegate.getFlowCommand();
	}

	public int getFlowControl()
	{
		return delegate.getFlowControl();
	}

	public String getInitString()
	{
		return delegate.getInitString();
	}

	public int getMaxRetries()
	{
		return delegate.getMaxRetries();
	}

	public int getModemClass()
	{
		return delegate.getModemClass();
	}

	public String getPort()
	{
		return delegate.getPort();
	}

	public int getTimeOut()
	{
		return delegate.getTimeOut();
	}

	public void setDialing(int type)
	{
		delegate.setDialing(type);
	}

	public void setFlowCommand(int type)
	{
		delegate.setFlowCommand(type);
	}

	public void setFlowControl(int type)
	{
		delegate.setFlowControl(type);
	}

	public void setInitString(String modemInitString)
	{
		delegate.setInitString(modemInitString);
	}

	public void setMaxRetries(int number)
	{
		delegate.setMaxRetries(number);
	}

	public void setModemClass(int classNum)
	{
		delegate.setModemClass(classNum);
	}

	public void setPort(String p)
	{
		delegate.setPort(p);
	}

	/**
	 * Methods from here on declare RemoteException for the remote interface, although they throw
	 * nothing themselves. setTimeOut at the end omits the clause, which an implementing class may
	 * do.
	 */
	public void setViaFaxServer(boolean isfax) throws RemoteException
	{
		delegate.setViaFaxServer(isfax);
	}

	public boolean viaFaxServer() throws RemoteException
	{
		return delegate.viaFaxServer();
	}

	public void setConnector(String connector) throws RemoteException {
		delegate.setConnector(connector);
	}

	public String getConnector() throws RemoteException {
		return delegate.getConnector();
	}

	public void setServerIP(String sip) throws RemoteException {
		delegate.setServerIP(sip);
	}

	public String getServerIP() throws RemoteException {
		return delegate.getServerIP();
	}

	/**
	 * The server port is an int here, while the modem port from setPort is a String; each is
	 * passed to the delegate unchanged.
	 */
	public void setServerPort(int port) throws RemoteException {
		delegate.setServerPort(port);
	}

	public int getServerPort() throws RemoteException {
		return delegate.getServerPort();
	}

	public void setUserID(String id) throws RemoteException {
		delegate.setUserID(id);
	}

	public String getUserID() throws RemoteException {
		return delegate.getUserID();
	}

	/**
	 * The value goes to and comes back from the delegate exactly as given; nothing here transforms
	 * it.
	 */
	public void setPassword(String pwd) throws RemoteException {
		delegate.setPassword(pwd);		
	}

	public String getPassword() throws RemoteException {
		return delegate.getPassword();
	}

	public void setUserName(String name) throws RemoteException {
		delegate.setUserName(name);		
	}

	public String getUserName() throws RemoteException {
		return delegate.getUserName();
	}

	public void setSpecParameters(String value) throws RemoteException {
		delegate.setSpecParameters(value);
	}

	public String getSpecParameters() throws RemoteException {
		return delegate.getSpecParameters();
	}

	/**
	 * Pairs with getTimeOut above; both forward directly to the delegate.
	 */
	public void setTimeOut(int timeOut) {
		delegate.setTimeOut(timeOut);
	}

		
}
