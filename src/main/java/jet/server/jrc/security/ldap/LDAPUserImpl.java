package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * This class is for storing the data of a LDAP user
 */
public class LDAPUserImpl implements Serializable, LDAPUser
{
	private String userName = "temp_user";
	private Hashtable properties = new Hashtable();
	private Vector groupNames = new Vector();

	public LDAPUserImpl(){
	}

	public String getName(){
		return userName;
	}

	public void setName(String name){
		userName = name;
	}

	/**
	 * Get the property of the user, or an empty string if not set
	 */
	public String getProperty(String name){
		// An absent property and an empty one both read as "".
		String str = (String)properties.get(name);
		return str == null ? "" : str;
	}

	public void setProperties(String key, String value){
		properties.put(key, value);
	}

	public Vector getGroupNames(){
		// The live list is returned, so callers' changes alter this user.
		return groupNames;
	}

	public boolean equals(Object o){
		// Two users are equal by name only, against any LDAPUser. hashCode matches this.
		return (o instanceof LDAPUser) && ((LDAPUser)o).getName().equals(userName);
	}

	public int hashCode(){
		return userName.hashCode();
	}

	public String toString(){
		return "LDAP User[ " + userName + " ]";
	}
}
