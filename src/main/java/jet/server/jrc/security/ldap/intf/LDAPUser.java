package jet.server.jrc.security.ldap.intf;

import java.security.Principal;
import java.util.Vector;

/**
 * A LDAPUser represents a user in the LDAP server.
 */
public interface LDAPUser extends Principal
{
    //standard user properties
    public static final String USER_FULL_NAME = "full_name";
    /**
     * Keys accepted by getProperty; DN uses the key "ldapuser_dn" rather than "dn".
     */
    public static final String EMAIL = "email";
    public static final String DESCRIPTION = "description";
    public static final String DN = "ldapuser_dn";
    

    
    /**
     * Returns a named property of the user.
     * Currently, one of "full_name","email", or "description"
     * 
     * @param propertyName
     * @return the value of the prperty
     */
    public String getProperty(String propertyName);
    
    /**
     * Returns a collection of names of the groups to which this
     * user belongs.
     * @return Vector of String objects.
     */
    public Vector getGroupNames();
    
}
