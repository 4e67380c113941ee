/*
 * Remote contract for outgoing mail settings. It covers the server, port, mailbox, format,
 * compression, size and page limits, split mode, authentication, SSL, encoding and credentials.
 * Most settings are getter and setter pairs, and every call declares RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigurationMail extends Remote
{
	public void setMailServer(String mailServer)throws RemoteException;

	public String getMailServer()throws RemoteException;


	public void setMailPort(int mailPort)throws RemoteException;

	public int getMailPort()throws RemoteException;


	public void setMailBox(String mailBox)throws RemoteException;

	public String getMailBox()throws RemoteException;


	/**
	 * The format is set here but read back through getDefaultMailFormat, and getMailFormats
	 * returns a raw Vector.
	 */
	public void setMailFormat(int mailFormat)throws RemoteException;

	public int getDefaultMailFormat()throws RemoteException;

	public Vector getMailFormats() throws RemoteException;

	public void setEnableCompress(boolean flag)throws RemoteException;

	public boolean getEnableCompress()throws RemoteException;

	/**
	 * Size and page limits are separate ints, with no range fixed here.
	 */
	public void setMaxMailSize(int size)throws RemoteException;

	public int getMaxMailSize()throws RemoteException;

	public void setMaxMailPage(int page)throws RemoteException;

	public int getMaxMailPage()throws RemoteException;

	/**
	 * The split mode is an int code whose allowed values the interface does not define.
	 */
	public void setSplitBy(int splitBy)throws RemoteException;

	public int getSplitBy()throws RemoteException;


    //mail authentication settings
	public void setAuthentication(boolean enable) throws RemoteException;

	public boolean getAuthentication() throws RemoteException;

	/**
	 * The SSL flag is a boolean pair, separate from the authentication switch above.
	 */
	public void setSSL(boolean isSSL) throws RemoteException;

	public boolean getSSL() throws RemoteException;

	public String getEncoding() throws RemoteException;

	public void setEncoding(String encoding) throws RemoteException;

    /**
     * The authentication user and password are plain String pairs that are set by separate calls
     * from the authentication switch.
     */
    public String getAuthenticationUser() throws RemoteException;
	
	public void setAuthenticationUser(String user) throws RemoteException;
	
	public String getAuthenticationPassword() throws RemoteException;
	
    public void setAuthenticationPassword(String password) throws RemoteException;
}
