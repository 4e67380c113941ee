package jet.server.api.admin.cfg;

/**
 * Host and port are both Strings; the port is not an int here.
 */
public interface ConfigurationRMI {

	/**
	 * get the RMI sever's host
	 */
	public String getServerRMIHost();
	
	/**
	 * set the RMI sever's host
	 */
	public void setServerRMIHost(String host);
	
	/**
	 * get the RMI port .
	 */
	public String getServerRMIPort();

	/**
	 * set the RMI port.
	 */
	public void setServerRMIPort(String port);
}
