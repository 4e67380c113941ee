/*
 * Implements UserMailList by asking the realm's SecurityService, obtained from
 * jet.server.jrc.security.UserDataToolkit, for users and collecting their e-mail addresses. Users
 * with a null or empty address are skipped.
 */
package jet.server.userman;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;

public class UserMailListImpl implements UserMailList {
	public  Enumeration getAllMailAddresses(String realmName) {
		Vector mailAddresses = new Vector();
		// Unlike the other lookups, this one has no try block, so a failing SecurityService call
		// propagates to the caller.
		Vector allUsers = jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName).getAllUsers();
		for(int i = 0, size = allUsers.size(); i < size; i++) {
			String email = ((jet.server.intf.security.User)allUsers.elementAt(i)).getEmail();
			if(email == null || email.length() == 0)
				continue;
			mailAddresses.addElement(email);
		}
		return mailAddresses.elements();
	}
	
	public  Enumeration getGroupMailAddresses(String realmName, String groupName){
		Vector mailAddresses = new Vector();
		try {
			SecurityService ss = jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName);
			// Uses every user contained in the group; a failure part-way returns only the
			// addresses gathered so far.
			Vector allUserNames = ss.getAllContainedUserNamesByGroup(groupName);
			for(int i = 0, size = allUserNames.size(); i < size; i++) {
				String email = ss.getIntegrityUser((String)allUserNames.elementAt(i)).getEmail();
				if(email == null || email.length() == 0)
					continue;
				mailAddresses.addElement(email);
			}
		}
		catch(Exception e) {
			ServiceLogger.logError(e, 3);
		}
		
		return mailAddresses.elements();
	}
	/**
	 * Returns the address as stored, which may be null or empty. It also returns null after
	 * logging a lookup failure.
	 */
	public  String getMailAddress(String realmName, String userName) {
		try {
			SecurityService ss = jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName);
			return ss.getIntegrityUser(userName).getEmail();
		}
		catch(Exception e){
			ServiceLogger.logError(e, 3);
			return null;
		}
	}
	
	public  Enumeration getRoleMailAddresses(String realmName, String roleName) {
		Vector mailAddresses = new Vector();
		try {
			SecurityService ss = jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName);
			// Collects users that refer to the role; on failure it logs and returns the addresses
			// gathered so far.
			Vector users = ss.getAllUserNamesByReferedRole(roleName);
			for(int i = 0, size = users.size(); i < size; i++) {
				String email = ss.getIntegrityUser((String)users.elementAt(i)).getEmail();
				if(email == null || email.length() == 0)
					continue;
				mailAddresses.addElement(email);
			}
		}
		catch(Exception e) {
			ServiceLogger.logError(e, 3);
		}
		
		return mailAddresses.elements();				
	}
}
