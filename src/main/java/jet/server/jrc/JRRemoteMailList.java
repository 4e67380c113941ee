package jet.server.jrc;

import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * Client side of the mailing-list lookup. It forwards each call over RMI to a RemoteMailListBase
 * bound as "UserMailList".
 */
public class JRRemoteMailList implements UserMailList {

	RemoteMailListBase mailListBase = null;

	public JRRemoteMailList(String host, int port) {
		try {
			// If the lookup fails, the mail list is not made: its error is logged and thrown.
			mailListBase = (RemoteMailListBase)RemoteObjectFactory.getRemoteObject(host, port, "UserMailList");
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Return all mail-addresses.
	 *
	 * @param list  Namd of the specific mailing list.
	 * @return java.util.Enumeration  An enumeration of all mail-addresses.
	 */
	public java.util.Enumeration getAllMailAddresses(String list) {
		// If any RemoteException is caught, an empty enumeration is returned.
		Vector result = new Vector();
		try {
			result = mailListBase.getAllMailAddresses(list);
		} catch (java.rmi.ConnectException ce) {
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.ConnectIOException cie) {
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.RemoteException rex) {
			ServiceLogger.logError(rex);
		}
		return result.elements();
	}

	/**
	 * Return all mail-addresses of the specific user-group.
	 *
	 * @param list  Name of the specific mailing list.
	 * @param group  Name of the specific user-group.
	 * @return java.util.Enumeration  An enumeration of all mail-adresses.
	 */
	public java.util.Enumeration getGroupMailAddresses (String list, String
	   group) {
	   Vector result = new Vector();
		try {
			result = mailListBase.getGroupMailAddresses(list, group);
		} catch (java.rmi.ConnectException ce) {
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.ConnectIOException cie) {
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.RemoteException rex) {
			ServiceLogger.logError(rex);
		}
		return result.elements();
	}

	/**
	 * Return the mail-address of an user.
	 *
	 * @param list  Name of the specific mailing list.
	 * @param user  Name of the specific user.
	 * @return java.lang.String  The mail-address of this user.
	 */
	public java.lang.String getMailAddress (String list, String user) {
		try {
			return mailListBase.getMailAddress(list, user);
		} catch (java.rmi.ConnectException ce) {
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.ConnectIOException cie) {
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.RemoteException rex) {
			ServiceLogger.logError(rex);
		}
		// An empty string, not null, is returned when the address could not be fetched.
		return "";
	}

	/**
	 * Return all mail-addresses of the specific role-group.
	 *
	 * @param list  Name of the specific mailing list.
	 * @param role  Name of the specific role group.
	 * @return java.util.Enumeration  An enumeration of all mail-adresses.
	 */
	public java.util.Enumeration getRoleMailAddresses (String list, String
	   role) {
	   Vector result = new Vector();
		try {
			result = mailListBase.getRoleMailAddresses(list, role);
		} catch (java.rmi.ConnectException ce) {
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.ConnectIOException cie) {
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		} catch (java.rmi.RemoteException rex) {
			ServiceLogger.logError(rex);
		}
		return result.elements();
	}

}
