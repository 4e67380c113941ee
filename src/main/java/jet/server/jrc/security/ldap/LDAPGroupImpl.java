package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.intf.LDAPGroup;

/**
 * This class is for storing all of the data of a LDAP group
 *
 */
public class LDAPGroupImpl implements Serializable,
											LDAPGroup
{
	private Vector userNames = new Vector();
	private Vector subGroupNames = new Vector();
	private Vector userDNs = new Vector();
	private Vector subGroupDNs = new Vector();
	private Hashtable properties = new Hashtable();
	/**
	 * Each fingerprint is the XOR of the hashCodes of the list's current entries, so adding and
	 * removing the same entry restores the earlier value. Fingerprints can collide, so equal
	 * values do not prove equal contents.
	 */
	private int subGroupsFlag = 0;
	private int usersFlag = 0;
	private int subGroupDNsFlag = 0;
	private int userDNsFlag = 0;
	private String groupName = "temp_group";

	/**
	 * Constuctor of a LDAP group
	 */
	public LDAPGroupImpl(){
	}

	/**
	 * Constuctor of a LDAP group with a name
	 *
	 * @param name A <code>String</code> object which contains the name of the group
	 */
	public LDAPGroupImpl(String name){
		groupName = name;
	}

	/**
	 * Get the name of the group
	 *
	 * @return Name of the group
	 */
	public String getName(){
		return groupName;
	}

	/**
	 * Get the property of the group
	 *
	 * @param name A <code>String</code> object, name of the property
	 * @return The <code>String</code> object contains corresponding value, or an empty string if not set
	 */
	public String  getProperty( String  name){
		String  str = (String )properties.get( name );
		if( str == null ){
			str = "";
		}
		return str;
	}

	/**
	 * Get the hashcode which represents all of the user names in this group
	 *
	 */
	public int getUsersFlag(){
		return usersFlag;
	}

	/**
	 * Get the hashcode which represents all of the sub groups' names in this group
	 *
	 */
	public int getSubGroupsFlag(){
		return subGroupsFlag;
	}

	/**
	 * Get the hashcode which represents all of the user dns in this group
	 *
	 */
	public int getUsersDNsFlag(){
		return userDNsFlag;
	}

	/**
	 * Get the hashcode which represents all of the sub group DNs in this group
	 *
	 */
	public int getSubGroupDNsFlag(){
		return subGroupDNsFlag;
	}

	/**
	 * Get the user names as <code>Vector</code>
	 *
	 * @return A <code>Vector</code> object which contains all of the user names in this group
	 */
	public Vector getUserNames(){
		return userNames;
	}

	/**
	 * Get all of the user dns in this group
	 *
	 * @return A <code>Vector</code> object which contains all of the user dns in this group
	 */
	public Vector getUserDNs(){
		return userDNs;
	}

	/**
	 * Get all of the sub group names in this group
	 *
	 * @return A <code>Vector</code> object which contains all of the sub group names in this group
	 */
	public Vector getSubGroupNames(){
		return subGroupNames;
	}

	/**
	 * Get all of the sub group dns in this group
	 *
	 * @return A <code>Vector</code> object which contains all of the sub group dns in this group
	 */
	public Vector getSubGroupDNs(){
		return subGroupDNs;
	}

	/**
	 * Judge if this group equals to another using the names
	 *
	 * @param o Another group
	 * @return <code>true</code> if the groups equal or <code>false</code>otherwise
	 */
	public  boolean equals(Object o){
		if(o instanceof LDAPGroup){
			// Equality and hashCode use only the name; setName after insertion into a hash
			// collection leaves the entry unreachable.
			return ((LDAPGroup)o).getName().equals(groupName);
		}

		return false;
	}

	/**
	 * Get the string representation of the group
	 *
	 * @return "LDAP Group[ " + <GroupName> + " ]"
	 */
	public String toString(){
		return "LDAP Group[ " + groupName + " ]";
	}

	/**
	 * Get the hash code of this group
	 *
	 * @return The hashcode
	 */
	public int hashCode(){
		return groupName.hashCode();
	}

	/**
	 * Add a sub group name to this group
	 *
	 * @param subGroupName Name of the new sub group
	 */
	public void addSubGroup(String subGroupName){
		// The contains check keeps entries unique; a duplicate would XOR twice and cancel its own
		// contribution.
		if(!subGroupNames.contains(subGroupName)){
			subGroupNames.add(subGroupName);
			// A null name throws here after it was already added, leaving the list and the
			// fingerprint out of step.
			subGroupsFlag ^= subGroupName.hashCode();
		}
	}

	/**
	 * Remove a sub group name from this group
	 *
	 * @param subGroupName Name of the sub group which will be removed
	 */
	public void removeSubGroup(String subGroupName){
		if(subGroupNames.contains(subGroupName)){
			subGroupNames.remove(subGroupName);
			subGroupsFlag ^= subGroupName.hashCode();
		}
	}

	/**
	 * Add a sub group dn to this group
	 *
	 * @param subGroupDN Name of the new sub group dn
	 */
	public void addSubGroupDN(String subGroupDN){
		if(!subGroupDNs.contains(subGroupDN)){
			subGroupDNs.add(subGroupDN);
			subGroupDNsFlag ^= subGroupDN.hashCode();
		}
	}

	/**
	 * Remove a sub group dn from this group
	 *
	 * @param subGroupDN Name of the sub group dn which will be removed
	 */
	public void removeSubGroupDN(String subGroupDN){
		if(subGroupDNs.contains(subGroupDN)){
			subGroupDNs.remove(subGroupDN);
			subGroupDNsFlag ^= subGroupDN.hashCode();
		}
	}

	/**
	 * Set the name of this group
	 *
	 * @param groupName Name of this group
	 */
	public void setName(String groupName){
		this.groupName = groupName;
	}

	/**
	 * Set the property of the group
	 *
	 * @param key A <code>String</code> object
	 * @param value A <code>String</code> object
	 */
	public void setProperties(String  key, String  value){
		// Values are returned by getProperty, with unset keys reading as "".
		properties.put(key,value);
	}

	/**
	 * Add a new user to this group
	 *
	 * @param userName Name of the new user
	 */
	public void addUser(String userName){
		if(!userNames.contains(userName)){
			userNames.add(userName);
			usersFlag ^= userName.hashCode();
		}
	}

	/**
	 * Remove a user from the group
	 *
	 * @param userName Name of the user which will be removed
	 */
	public void removeUser(String userName){
		if(userNames.contains(userName)){
			userNames.remove(userName);
			usersFlag ^= userName.hashCode();
		}
	}

	/**
	 * Add a new user dn to this group
	 *
	 * @param userDN Name of the new user dn
	 */
	public void addUserDN(String userDN){
		if(!userDNs.contains(userDN)){
			userDNs.add(userDN);
			userDNsFlag ^= userDN.hashCode();
		}
	}

	/**
	 * Remove a user dn from this group
	 *
	 * @param userDN Name of the user dn which will be removed
	 */
	public void removeUserDN(String userDN){
		if(userDNs.contains(userDN)){
			userDNs.remove(userDN);
			userDNsFlag ^= userDN.hashCode();
		}
	}

}
