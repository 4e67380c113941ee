package jet.server.jrc.security.ldap.intf;

import java.security.Principal;
import java.util.Vector;

/**
 * An LDAPGroup represents a group in the LDAP server.
 */
public interface LDAPGroup extends Principal
{
    //standard group properties
    public static final String DESCRIPTION = "description";
    /**
     * Property key for the group's distinguished name, distinct from the user key "ldapuser_dn" so
     * the two can be told apart.
     */
    public static final String DN = "group_dn";
    
    /**
     * Returns the name of the LDAPGroup
     */
    public String getName();
    
    /**
     * Returns a collection of names of the group members of the LDAPGroup.
     * @return Collection of Strings
     */
    public Vector getUserNames();
    
    /**
     * Returns a collection of DNs of the group members of the LDAPGroup.
     * @return Collection of Strings
     */
    public Vector getUserDNs();
    
    /**
     * Returns a collection of names of the SubGroup of the LDAPGroup.
     * @return Collection of Strings
     */
    public Vector getSubGroupNames();
    
    /**
     * Returns a collection of DNs of the sub groups of the LDAPGroup.
     * @return Collection of Strings
     */
    public Vector getSubGroupDNs();
    
    /**
     * Get a property of the group
     * 
     * @param propertyName the property's name
     * @return the value of the property
     */
    public String getProperty(String propertyName);
    
    // flags of the member and sub group lists
    public int getUsersFlag();
    /**
     * Each flag belongs to the list of the same name: users, sub groups, user DNs and sub group
     * DNs.
     */
    public int getSubGroupsFlag();
    public int getUsersDNsFlag();
    public int getSubGroupDNsFlag();
}
