/*
 * Exposes directory groups to the server's group API as read-only data. Names, a description and
 * sub-group names come from the shared LDAPManager, and every change operation throws.
 * getGroupProperties and getSubGroups both resolve the group through findGroup, which turns an
 * empty name, a directory failure or an absent group into its own exception. The securityName
 * argument is accepted by every method but never used.
 */
package jet.server.jrc.security.custom.ldap.group;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;

public class GroupProviderLDAPImpl implements GroupProvider
{

    /**
     * Fetched from the toolkit once, when the instance is built, so every call on this instance
     * shares that manager.
     */
    LDAPManager ldapManager = UserDataToolkit.getLdapManager();

    public GroupProviderLDAPImpl()
    {
    }

    /**
     * Copies only each group's name into a new Vector, so callers get plain strings. A
     * NamingException is wrapped in JRCustomerException, and no partial list is returned.
     */
    public Iterator getAllGroups(String securityName)
            throws JRCustomerException
    {
        Vector groupNames = new Vector();
        try
        {
            Vector ldapGroups = ldapManager.getAllLDAPGroups();
            for(int i=0;i<ldapGroups.size();i++)
            {
                groupNames.add(((LDAPGroup)ldapGroups.elementAt(i)).getName());
            }
        }catch (NamingException ne)
        {
            throw new JRCustomerException(ne);
        }
        return groupNames.iterator();
    }

    public Properties getGroupProperties(String securityName, String groupName)
            throws NoSuchGroupException, JRCustomerException
    {
        // An empty name, a directory failure or a missing group all end here with an exception, so
        // the code below always has a group.
        LDAPGroup group = findGroup(groupName);
        Properties props = new Properties();
          props.setProperty("group_name", groupName);
          // Properties is a Hashtable and rejects null values, so the group's description
          // attribute must be non-null or setProperty throws NullPointerException.
          props.setProperty("group_description",group.getProperty("description"));
          // Adds the DB provider's type tag with the String "true", so getProperty can still read
          // it even though put is used.
          props.put(GroupProviderDBImpl.TAG_GROUP_DB_TYPE,"true");
        return props;
    }

    public Iterator getSubGroups(String securityName, String groupName)
            throws NoSuchGroupException, JRCustomerException
    {
        LDAPGroup group = findGroup(groupName);
        // The names come straight from the LDAP group object, and nothing is checked against
        // stored data.
        return group.getSubGroupNames().iterator();
    }

    private LDAPGroup findGroup(String groupName)
        throws NoSuchGroupException, JRCustomerException
    {
        // Rejects null and "" before any directory call is made.
        if(groupName==null||groupName.length()==0)
        {
            throw new JRCustomerException(630069);
        }
        LDAPGroup group = null;
        Vector groups[]=null;
        try
        {
            groups = ldapManager.getLDAPGroup(groupName);
        }catch (NamingException ne)
        {
            throw new JRCustomerException(ne);
        }
        // The lookup returns an array of Vectors. Only the first Vector is checked and only its
        // first entry is used, so when several entries match, the first one wins. A null array, a
        // null first Vector or an empty first Vector all count as no such group.
        if(groups==null||groups[0]==null||groups[0].size()==0)
        {
            throw new NoSuchGroupException(630001, new String[]{
                groupName
            }, null);
        } else
        {
            group = (LDAPGroup)groups[0].elementAt(0);
        }
        return group;
    }

    /**
     * Each change operation throws JRCustomerException with error 630047 and the class and method
     * name as its message parameter.
     */
    public void addGroup(String securityName, Properties groupProps)
            throws GroupExistsException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupProviderLDAPImpl:addGroup()"
        },null);
    }

    public void removeGroup(String securityName, String groupName)
            throws NoSuchGroupException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupProviderLDAPImpl:removeGroup()"
        },null);
    }

    public void addSubGroup(String securityName, String parentGroupName, String childGroupName)
            throws NoSuchGroupException, GroupExistsException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupProviderLDAPImpl:addSubGroup()"
        },null);
    }

    public void removeSubGroup(String securityName, String parentGroupName, String childGroupName)
            throws NoSuchGroupException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupProviderLDAPImpl:removeSubGroup()"
        },null);
    }

    /**
     * Reports false, in line with every mutator throwing.
     */
    public boolean isEnableEdit()
    {
        return false;
    }
}
