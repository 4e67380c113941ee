/*
 * Presents directory users to the server's user API. getAllUsers lists names, and
 * getUserProperties builds the property set the server expects from one LDAP user. Add, set and
 * remove all throw, and isEnableEdit reports false. Directory errors are wrapped in
 * JRCustomerException, an absent user becomes NoSuchUserException, and the securityName argument
 * is not used.
 */
package jet.server.jrc.security.custom.ldap.user;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;

public class UserProviderLDAPImpl implements UserProvider
{
    /**
     * Obtained from the toolkit once per instance and shared by both read methods.
     */
    LDAPManager ldapManager = UserDataToolkit.getLdapManager();
    public UserProviderLDAPImpl()
    {
    }

    /**
     * Returns only names, copied into a new Vector. A NamingException aborts the whole list
     * instead of returning part of it.
     */
    public Iterator getAllUsers(String securityName)
            throws JRCustomerException
    {
        Vector userNames = new Vector();
        try
        {
            Vector ldapUsers = ldapManager.getAllLDAPUsers();

            for (int i = 0; i < ldapUsers.size(); i++)
            {
                userNames.add(((LDAPUser) ldapUsers.elementAt(i)).getName());
            }
        }catch (NamingException ne)
        {
            throw new JRCustomerException(ne);
        }
        return userNames.iterator();
    }

    public Properties getUserProperties(String securityName, String userName)
            throws NoSuchUserException, JRCustomerException
    {
        Properties props = new Properties();

        // Null and "" are rejected before the directory is asked.
        if (userName == null || userName.length() == 0)
        {
            throw new JRCustomerException(
                    630046);
        }
        LDAPUser ldapUser= null;
        try
        {
            ldapUser = ldapManager.getLDAPUser(userName);
        }catch (NamingException ne)
        {
            throw new JRCustomerException(ne);
        }
        // A null from getLDAPUser is treated as no match, so the checks run in the order empty
        // name, directory failure, missing user.
        if (ldapUser == null)
        {
            throw new NoSuchUserException(
                    630003,
                    new String[] {userName}, null);
        } else
        {
            // Only the name, full name, description, email and memberOf come from the directory.
            // Properties is a Hashtable, so each LDAP value read here must be non-null or put
            // throws NullPointerException.
            props.put("user_name", userName);
            props.put("user_fullname",
                      ldapUser.getProperty("full_name"));
            props.put("user_description",
                      ldapUser.getProperty("description"));
            props.put("user_email",
                      ldapUser.getProperty("email"));
            // Both time stamps are Date objects for the moment of this call, not stored values.
            // They are not Strings, so Properties.getProperty returns null for them and callers
            // must use get.
            props.put("user_create_time",
                      new Date(System.currentTimeMillis()));
            // The password, the null-password and never-expire flags, the expiry, the minimum
            // length and the disabled flag are fixed values, not read from the directory. The
            // numbers and booleans are stored as Strings.
            props.put("user_password", "ldapUser");
            props.put("user_enable_null_pwd",
                      String.valueOf(true));
            props.put("user_last_modify_time",
                      new Date(System.currentTimeMillis()));
            props.put("user_never_expire",
                      String.valueOf(true));
            props.put("user_expire_time", String.valueOf(30));
            props.put("user_min_pwd_length",
                      String.valueOf(6));
            props.put("user_disabled_account",
                      String.valueOf(false));
            props.put("memberOf",ldapUser.getProperty("memberOf"));
        }
        return props;
    }

    /**
     * User records cannot be changed through this provider. Each mutator throws error 630047 with
     * its class and method name.
     */
    public void addUser(String securityName, Properties userProps)
            throws UserExistsException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "UserProviderLDAPImpl:addUser()"
        },null);
    }

    public void setUser(String securityName, Properties userProps)
            throws NoSuchUserException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "UserProviderLDAPImpl:setUser()"
        },null);
    }

    public void removeUser(String securityName, String userName)
            throws NoSuchUserException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "UserProviderLDAPImpl:removeUser()"
        },null);
    }

    public boolean isEnableEdit()
    {
        return false;
    }
}
