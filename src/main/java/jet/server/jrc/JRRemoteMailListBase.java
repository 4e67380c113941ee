package jet.server.jrc;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;

/**
 * Server-side adapter that wraps a local UserMailList for RMI. Enumerations are not serializable,
 * so each result is copied into a Vector before it is returned.
 */
public class JRRemoteMailListBase implements RemoteMailListBase {

	UserMailList mailList = null;

	public JRRemoteMailListBase(UserMailList list) throws java.rmi.RemoteException {
			this.mailList = list;
	}

		/**
		 * Return all mail-addresses.
		 *
		 * @param list  Namd of the specific mailing list.
		 * @return java.util.Vector  A vector of all mail-addresses.
		 * @exception java.rmi.RemoteException  Remote object exception has occurred.
		 */
		public java.util.Vector getAllMailAddresses(String list) throws
		java.rmi.RemoteException {
			Vector result = new Vector();
			// Assumes the wrapped list returns a non-null enumeration. A null one throws
			// NullPointerException here.
			Enumeration e = mailList.getAllMailAddresses(list);
			while (e.hasMoreElements()) {
				result.addElement(e.nextElement());
			}
			return result;
		}

		/**
		 * Return all mail-addresses of the specific user-group.
		 *
		 * @param list  Name of the specific mailing list.
		 * @param group  Name of the specific user-group.
		 * @return java.util.Vector  A vector of all mail-adresses.
		 * @exception java.rmi.RemoteException  Remote object exception has occurred.
		 */
		public java.util.Vector getGroupMailAddresses (String list, String group) throws
		   java.rmi.RemoteException {
		   Vector result = new Vector();
		   Enumeration e = mailList.getGroupMailAddresses(list, group);
			while (e.hasMoreElements()) {
				result.addElement(e.nextElement());
			}
			return result;
		}

		/**
		 * Return the mail-address of an user.
		 *
		 * @param list  Name of the specific mailing list.
		 * @param user  Name of the specific user.
		 * @return java.lang.String  The mail-address of this user.
		 * @exception java.rmi.RemoteException  Remote object exception has occurred.
		 */
		public java.lang.String getMailAddress (String list, String user) throws
		java.rmi.RemoteException {
			// The string is passed through unchanged, so a null from the wrapped list reaches the
			// caller as null.
			return mailList.getMailAddress(list, user);
		}

		/**
		 * Return all mail-addresses of the specific role-group.
		 *
		 * @param list  Name of the specific mailing list.
		 * @param role  Name of the specific role group.
		 * @return java.util.Vector  An vector of all mail-adresses with this role.
		 * @exception java.rmi.RemoteException  Remote object exception has occurred.
		 */
		public java.util.Vector getRoleMailAddresses (String list, String role) throws
		java.rmi.RemoteException {
			 Vector result = new Vector();
		   Enumeration e = mailList.getRoleMailAddresses(list, role);
			while (e.hasMoreElements()) {
				result.addElement(e.nextElement());
			}
			return result;
		}

}
