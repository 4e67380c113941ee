/*
 * Declares paired setters and getters for fax settings. Numeric codes cover dialing, modem class
 * and flow control; strings cover the port and init string. When faxing goes through a server, the
 * connector, server address and port, and user credentials also apply, along with a timeout and a
 * retry limit.
 */
package jet.server.api.admin.cfg;

/**
 * Class ConfigurationFax is for get/set the fax infromation.<br>
 * The information includes fax configurations, a dialing mode, connect device such as MODEM, flow
 * control and etc.
 *
 */
public interface ConfigurationFax {

    /**
     * Dialing, modem class, flow control and flow command are plain int codes. No constants for
     * them are declared here, so the implementation decides which values are valid.
     */
    public void setDialing(int i);

    public int getDialing();

    public void setModemClass(int i);

    public int getModemClass();

    public void setFlowControl(int i);

    public int getFlowControl();

    public void setFlowCommand(int i);

    public int getFlowCommand();

    public void setPort(String p);

    public String getPort();

    public void setInitString(String s);

    public String getInitString();

    public void setViaFaxServer(boolean b);

    /**
     * This is the getter for setViaFaxServer, even though its name has no get or is prefix.
     */
    public boolean viaFaxServer();

    public void setConnector(String s);

    public String getConnector();

    public void setServerIP(String s);

    public String getServerIP();

    public void setServerPort(int i);

    public int getServerPort();

    public void setUserID(String s);

    public String getUserID();

    public void setPassword(String s);

    public String getPassword();

    public void setUserName(String s);

    public String getUserName();

    public void setSpecParameters(String s);

    public String getSpecParameters();

    public void setTimeOut(int i);

    public int getTimeOut();

    public void setMaxRetries(int i);

    public int getMaxRetries();
}
