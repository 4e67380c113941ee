/*
 * Gives RMI clients read and write access to mail settings by forwarding every call unchanged to a
 * wrapped ConfigurationMail. No method validates, caches or converts values, so ranges, defaults
 * and persistence are whatever the delegate enforces. Vectors returned here reach a remote client
 * as serialized copies, so a client editing one does not change server state, and changes go
 * through the setters.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;

public class JRRemoteConfigurationMail
    extends UnicastRemoteObject
    implements RemoteConfigurationMail
{
	private static final long serialVersionUID = 7078236091491999271L;
	
	/**
	 * Must be non-null, since every method dereferences it without a check, and it is never
	 * reassigned after the constructor.
	 */
	private ConfigurationMail delegate;
	
	/**
	 * Constructor
	 * @param mail
	 * @throws RemoteException
	 */
	public JRRemoteConfigurationMail(ConfigurationMail mail) throws RemoteException {
        // Exported on the fixed RMI port setting, with 0 passed to CSUtil.parseInt as its default;
        // an export port of 0 means RMI chooses any free port, and a failed export surfaces as the
        // constructor's RemoteException.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
		delegate = mail;
	}	
	
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getAuthentication()
     */
    public boolean getAuthentication()
    {
        return delegate.getAuthentication();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getDefaultMailFormat()
     */
    public int getDefaultMailFormat()
    {
        // Returns a single int, apart from the Vector that getMailFormats returns; setMailFormat
        // is the only format setter, and it takes one int with no check against that list.
        return delegate.getDefaultMailFormat();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getEnableCompress()
     */
    public boolean getEnableCompress()
    {
        return delegate.getEnableCompress();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMailBox()
     */
    public String getMailBox()
    {
        return delegate.getMailBox();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMailFormats()
     */
    public Vector getMailFormats()
    {
        return delegate.getMailFormats();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMailPort()
     */
    public int getMailPort()
    {
        return delegate.getMailPort();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMailServer()
     */
    public String getMailServer()
    {
        return delegate.getMailServer();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMaxMailSize()
     */
    public int getMaxMailSize()
    {
        return delegate.getMaxMailSize();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setAuthentication(boolean)
     */
    public void setAuthentication(boolean _authentication)
    {
        // Only the flag is forwarded; the authentication user and password have their own setters
        // further down.
        delegate.setAuthentication(_authentication);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setEnableCompress(boolean)
     */
    public void setEnableCompress(boolean _enableCompress)
    {
        delegate.setEnableCompress(_enableCompress);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMailBox(java.lang.String)
     */
    public void setMailBox(String _mailBox)
    {
        delegate.setMailBox(_mailBox);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMailFormat(int)
     */
    public void setMailFormat(int format) {
        delegate.setMailFormat(format);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMailPort(int)
     */
    public void setMailPort(int _mailPort)
    {
        // Port and size ints pass through without range checks here, so zero or negative values
        // reach the delegate unchanged.
        delegate.setMailPort(_mailPort);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMailServer(java.lang.String)
     */
    public void setMailServer(String _mailServer)
    {
        delegate.setMailServer(_mailServer);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMaxMailSize(int)
     */
    public void setMaxMailSize(int _maxMailSize)
    {
        delegate.setMaxMailSize(_maxMailSize);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setMaxMailPage(int)
     */
    public void setMaxMailPage(int _maxMailPage) throws RemoteException {
        // The page and split methods, like the encoding and credential ones, declare
        // RemoteException, but the body only forwards and adds no failure of its own.
        delegate.setMaxMailPage(_maxMailPage);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getMaxMailPage()
     */
    public int getMaxMailPage() throws RemoteException {
        return delegate.getMaxMailPage();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setSplitBy(int)
     */
    public void setSplitBy(int _splitBy) throws RemoteException {
        delegate.setSplitBy(_splitBy);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getSplitBy()
     */
    public int getSplitBy() throws RemoteException {
        return delegate.getSplitBy();
    }
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getSSL()
	 */
	public boolean getSSL() {
		// The SSL flag is a plain boolean kept apart from the authentication flag, and both are
		// forwarded as given.
		return delegate.getSSL();
	}
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setSSL(boolean)
	 */
	public void setSSL(boolean _enableSSL) {
		 delegate.setSSL( _enableSSL);
	}
	
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getEncoding()
     */
    public String getEncoding() throws RemoteException {
        return delegate.getEncoding();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setEncoding(java.lang.String)
     */
    public void setEncoding(String _encoding) throws RemoteException {
        // The encoding name is forwarded as a raw String, and whether it names a supported charset
        // is not checked here.
        delegate.setEncoding(_encoding);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getAuthenticationUser()
     */
    public String getAuthenticationUser() throws RemoteException {
        return delegate.getAuthenticationUser();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setAuthenticationUser(java.lang.String)
     */
    public void setAuthenticationUser(String _authenticationUser) throws RemoteException {
        delegate.setAuthenticationUser(_authenticationUser);
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#getAuthenticationPassword()
     */
    public String getAuthenticationPassword() throws RemoteException {
        // Returns the stored password string as the delegate holds it, so a client reading the
        // settings receives it over the RMI connection.
        return delegate.getAuthenticationPassword();
    }
    /* (non-Javadoc)
     * @see jet.server.api.rmi.admin.cfg.RemoteConfigurationMail#setAuthenticationPassword(java.lang.String)
     */
    public void setAuthenticationPassword(String _authenticationPassword) throws RemoteException {
        // A null or empty password is forwarded as is, and any handling of such values is up to
        // the delegate.
        delegate.setAuthenticationPassword(_authenticationPassword);
    }
}
