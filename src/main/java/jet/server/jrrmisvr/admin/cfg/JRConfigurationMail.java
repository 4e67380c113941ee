/*
 * Adapts a remote mail-settings stub to the local ConfigurationMail interface, so callers get
 * plain methods with no RemoteException to handle. Each method makes one call on the held stub
 * with the same arguments and passes its result back. When that call throws RemoteException, the
 * exception is logged through ServiceLogger and swallowed. Getters then return a default: false,
 * 0, null, or an empty string for the encoding and the authentication user and password. Setters
 * just return, so a caller cannot tell a failed call from a real default value.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationMail implements ConfigurationMail{
	
	/**
	 * Every method forwards to this stub; it is assigned once by the constructor and never
	 * replaced.
	 */
	private RemoteConfigurationMail remote;
	
	/**
	 * Stores the stub as given, with no null check, and this body throws nothing despite the
	 * declared Exception. With a null stub every later call throws NullPointerException, which the
	 * RemoteException handlers do not catch.
	 */
	public JRConfigurationMail(RemoteConfigurationMail remote)throws Exception
	{
		this.remote=remote;
	}
	
	public boolean getAuthentication() {
		// Stays false if the remote call fails, which reads the same as authentication being off.
		boolean res=false;
		try {
			res=remote.getAuthentication();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public int getDefaultMailFormat() {
		int res=0;
		try {
			res=remote.getDefaultMailFormat();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean getEnableCompress() {
		boolean res=false;
		try {
			res=remote.getEnableCompress();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * Returns null on failure, unlike getEncoding, which falls back to an empty string.
	 */
	public String getMailBox() {
		String res=null;
		try {
			res=remote.getMailBox();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * Returns the stub's Vector as received, or null when the remote call fails, so a caller
	 * iterating it must check for null first.
	 */
	public Vector getMailFormats() {
		Vector res=null;
		try {
			res=remote.getMailFormats();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public int getMailPort() {
		int res=0;
		try {
			res=remote.getMailPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public String getMailServer() {
		String res=null;
		try {
			res=remote.getMailServer();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public int getMaxMailSize() {
		int res=0;
		try {
			res=remote.getMaxMailSize();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * As with every setter here, a failed remote call is only logged, so the caller gets no sign
	 * that the value was not applied.
	 */
	public void setAuthentication(boolean enable) {
		try {
			remote.setAuthentication(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	public void setEnableCompress(boolean compress) {
		try {
			remote.setEnableCompress(compress);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMailBox(String mailbox) {
		try {
			remote.setMailBox(mailbox);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMailFormat(int format) {
		try {
			remote.setMailFormat(format);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMailPort(int port) {
		try {
			remote.setMailPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMailServer(String server) {
		try {
			remote.setMailServer(server);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMaxMailSize(int size) {
		try {
			remote.setMaxMailSize(size);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setMaxMailPage(int pages) {
		try {
			remote.setMaxMailPage(pages);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public int getMaxMailPage() {
		int res=0;
		try {
			res=remote.getMaxMailPage();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setSplitBy(int splitby) {
		try {
			remote.setSplitBy(splitby);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public int getSplitBy() {
		int res=0;
		try {
			res=remote.getSplitBy();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean getSSL() {
		boolean res=false;
		try {
			res=remote.getSSL();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setSSL(boolean value) {
		try {
			remote.setSSL(value);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}		
	}

	public String getEncoding() {
		// Starts as an empty string rather than null, so a failed call yields "" here.
		String res="";
		try {
			res=remote.getEncoding();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setEncoding(String encoding) {
		try {
			remote.setEncoding(encoding);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getAuthenticationUser() {
		String res="";
		try {
			res=remote.getAuthenticationUser();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setAuthenticationUser(String user) {
		try {
			remote.setAuthenticationUser(user);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getAuthenticationPassword() {
		// Uses the same empty-string fallback as getAuthenticationUser, so an empty result alone
		// does not show whether the call succeeded.
		String res="";
		try {
			res=remote.getAuthenticationPassword();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setAuthenticationPassword(String password) {
		try {
			remote.setAuthenticationPassword(password);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}
}
