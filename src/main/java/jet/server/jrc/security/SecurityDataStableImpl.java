/*
 * Builds and holds a detached snapshot of one user together with every role and group reachable
 * from that user in another SecurityData. The static factory clones the user, then walks its roles
 * up through parent roles and its groups through each group's roles and parent groups, recording
 * each link on the clones in both directions. Clones are kept by name in three Hashtables. Each
 * step first fetches an existing clone, so a role or group reached along several paths is shared
 * rather than duplicated. Only names, plus the user's email, are copied from the source objects.
 */
package jet.server.jrc.security;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.cs.secinfo.BaseGroupImpl;
import jet.cs.secinfo.BaseRoleImpl;
import jet.cs.secinfo.BaseUserImpl;

/**
 * Cache user and related role, group or user information locally.
 *
 */
public class SecurityDataStableImpl implements SecurityData {
	private Hashtable users = new Hashtable();
	private Hashtable roles = new Hashtable();
	private Hashtable groups = new Hashtable();
	/**
	 * Climbs from a source role to its parents. Each parent name that resolves in from gets a
	 * clone, reused if already stored, which is linked to child as sub role and parent role,
	 * stored, and then climbed in turn. For example, a user in role A whose parent is B, whose
	 * parent is C, ends with clones A, B and C linked A to B and B to C.
	 */
	private static void addParentRoles(SecurityData from, SecurityDataStableImpl data, BaseRoleImpl child, BaseRole parent)
	{      
        Vector roleNames = parent.getParentRoleNames();
        for(Iterator itNames = roleNames.iterator(); itNames.hasNext();)
        {
        	String parentName = (String)itNames.next();
            BaseRole parentRole = from.getRole(parentName);
            if(null != parentRole)
            {
            	// The cast holds for clones built here because the builders only store
            	// BaseRoleImpl roles.
            	BaseRoleImpl clone = (BaseRoleImpl)data.getRole(parentName);
 	            if(null == clone)
 	            {
 	                clone = new BaseRoleImpl();
 	                clone.setName(parentRole.getName());            
 	            }
 	            clone.addSubRole(child.getName());
 	            child.addParentRole(clone.getName());
 	            // addRole ignores a name already present, so storing a reused clone again changes
 	            // nothing.
 	            data.addRole(clone);
 	            addParentRoles(from, data, clone, parentRole);
            }
        }
                
	}
	/**
	 * Links a group clone to the roles of the source group, climbing each role's parents. It then
	 * links the clone to each parent group and recurses with that parent as the new child, so the
	 * whole parent-group chain is copied.
	 */
	private static void addGroup(SecurityData from, SecurityDataStableImpl data, BaseGroupImpl child, BaseGroup group)
	{
		Vector roleNames = group.getRoleNames();
        for(Iterator itNames = roleNames.iterator(); itNames.hasNext();)
        {
        	String roleName = (String)itNames.next();
            BaseRole role = from.getRole(roleName);
            if(null != role)
            {
            	BaseRoleImpl clone = (BaseRoleImpl)data.getRole(roleName);
 	            if(null == clone)
 	            {
 	                clone = new BaseRoleImpl();
 	                clone.setName(role.getName());            
 	            }
 	            clone.addGroup(group.getName());
 	            child.addRole(clone.getName());
 	            data.addRole(clone);
 	            addParentRoles(from, data, clone, role);
            }
        }
        Vector groupNames = group.getParentGroupNames();
        for(Iterator itNames = groupNames.iterator(); itNames.hasNext();)
        {
        	String parentName = (String)itNames.next();
            BaseGroup parentRole = from.getGroup(parentName);
            if(null != parentRole)
            {
            	BaseGroupImpl clone = (BaseGroupImpl)data.getGroup(parentName);
 	            if(null == clone)
 	            {
 	            	clone = new BaseGroupImpl();
 	            	clone.setName(parentRole.getName());            
 	            }
 	            clone.addSubGroup(group.getName());
 	            child.addParentGroup(clone.getName());
 	            data.addGroup(clone);
 	            addGroup(from, data, clone, parentRole);
            }
        }
	}
	/**
	 * An unknown user yields an empty snapshot rather than null.
	 */
	public static SecurityDataStableImpl getSecurityDataStableImpl(String userName, SecurityData from)
	{
		SecurityDataStableImpl ret = new SecurityDataStableImpl();
		BaseUser user = from.getUser(userName);
        
        if(null != user)
        {	        
	        BaseUserImpl clone = new BaseUserImpl();
	        clone.setName(user.getName());
	        clone.setEmail(user.getEmail());
	        ret.addUser(clone);
	        Vector roleNames = user.getParentRoleNames();
	        for(Iterator itNames = roleNames.iterator(); itNames.hasNext();)
	        {
	        	String roleName = (String)itNames.next();
	            BaseRole role = from.getRole(roleName);
	            if(null != role)
	            {
	            	BaseRoleImpl roleClone = (BaseRoleImpl)ret.getRole(roleName);
	 	            if(null == roleClone)
	 	            {
	 	            	roleClone = new BaseRoleImpl();
	 	           		roleClone.setName(role.getName());            
	 	            }
	 	           	roleClone.addSubUser(clone.getName());
	 	            clone.addParentRole(roleClone.getName());
	 	            ret.addRole(roleClone);
	 	            addParentRoles(from, ret, roleClone, role);
	            }
	        }
	        Vector groupNames = user.getGroupNames();
	        for(Iterator itNames = groupNames.iterator(); itNames.hasNext();)
	        {
	        	String groupName = (String)itNames.next();
	            BaseGroup group = from.getGroup(groupName);
	            if(null != group)
	            {
	            	BaseGroupImpl groupClone = (BaseGroupImpl)ret.getGroup(groupName);
	 	            if(null == groupClone)
	 	            {
	 	            	groupClone = new BaseGroupImpl();
	 	            	groupClone.setName(group.getName());            
	 	            }
	 	           	groupClone.addUser(clone.getName());
	 	            clone.addGroup(groupClone.getName());
	 	            ret.addGroup(groupClone);
	 	            addGroup(from, ret, groupClone, group);
	            }
	        }
        }
        return ret;
	}
	/**
	 * Lookups return null for any name outside the snapshot.
	 */
	public BaseRole getRole(String roleName) {		
		return (BaseRole)roles.get(roleName);
	}
	public BaseUser getUser(String userName) {
		return (BaseUser)users.get(userName);
	}
	public BaseGroup getGroup(String groupName) {
		return (BaseGroup)groups.get(groupName);
	}
	public void addUser(BaseUser user)
	{
		// Null and already stored names are ignored, so the first object stored under a name is
		// kept.
		if(null != user && !users.containsKey(user.getName()))
		{
			users.put(user.getName(), user);
		}
	}
	public void addRole(BaseRole role)
	{
		if(null != role && !roles.containsKey(role.getName()))
		{
			roles.put(role.getName(), role);
		}		
	}
	public void addGroup(BaseGroup group)
	{
		if(null != group && !groups.containsKey(group.getName()))
		{
			groups.put(group.getName(), group);
		}		
	}
}
