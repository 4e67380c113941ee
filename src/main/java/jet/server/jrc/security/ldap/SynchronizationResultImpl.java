/*
 * Records what one synchronization changed, as six name lists: users, roles and groups that were
 * modified, and those that were removed. Every add method goes through addUnique and every remove
 * method goes through removeFromList, so each returns whether the list actually changed. The
 * getters return the same Vector instances the class edits, not copies, so a caller's changes show
 * up here and later clear calls empty the caller's view as well.
 */
package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.cfg.SynchronizationResult;

public class SynchronizationResultImpl implements SynchronizationResult,Serializable
{

    private static final long serialVersionUID = -4462055027216046947L;
    
    /**
     * These six Vectors start empty and are never reassigned, so the getters never return null.
     */
    Vector modifyUserNames = new Vector();
	Vector modifyRoleNames = new Vector();
	Vector removeUserNames = new Vector();
	Vector removeRoleNames = new Vector();
	Vector modifyGroupNames = new Vector();
	Vector removeGroupNames = new Vector();
	
    public Vector getModifiedUsersList()
    {
	return modifyUserNames;
    }
    public Vector getModifiedRolesList()
    {
	return modifyRoleNames;
    }
    public Vector getRemovedUsersList()
    {
	return removeUserNames;
    }
    public Vector getRemovedRolesList()
    {
	return removeRoleNames;
    }
    public Vector getModifiedGroupList()
    {
	return modifyGroupNames;
    }
    public Vector getRemovedGroupList()
    {
	return removeGroupNames;
    }

    public boolean addModifiedUser(String username)
    {
	return this.addUnique(modifyUserNames, username);
    }
    public boolean addModifiedRole(String rolename)
    {
	return this.addUnique(modifyRoleNames, rolename);
    }
    public boolean addModifiedGroup(String groupname)
    {
	return this.addUnique(modifyGroupNames, groupname);
    }
    public boolean addRemovedUser(String username)
    {
	return this.addUnique(removeUserNames, username);
    }
    public boolean addRemovedRole(String rolename)
    {
	return this.addUnique(removeRoleNames, rolename);
    }
    public boolean addRemovedGroup(String groupname)
    {
	return this.addUnique(removeGroupNames, groupname);
    }
    /**
     * Keeps each list free of repeats; Vector.contains compares with equals. Example:
     * addModifiedUser("bob") returns true, and a second addModifiedUser("bob") returns false and
     * leaves the list unchanged. A null name can be stored once, like any other value.
     */
    private boolean addUnique(Vector v, String name)
    {
	if (!v.contains(name))
	{
	    v.add(name);
	    return true;
	}
	return false;
    }

    public boolean removeModifiedUser(String username)
    {
	return this.removeFromList(this.modifyUserNames, username);
    }
    public boolean removeModifiedRole(String rolename)
    {
	return this.removeFromList(this.modifyRoleNames, rolename);
    }
    public boolean removeModifiedGroup(String groupname)
    {
	return this.removeFromList(this.modifyGroupNames, groupname);
    }
    public boolean removeRemovedUser(String username)
    {
	return this.removeFromList(this.removeUserNames, username);
    }
    public boolean removeRemovedRole(String rolename)
    {
	return this.removeFromList(this.removeRoleNames, rolename);
    }
    public boolean removeRemovedGroup(String groupname)
    {
	return this.removeFromList(this.removeGroupNames, groupname);
    }
    /**
     * Vector.remove(Object) drops only the first equal element. That is enough when names were
     * added through addUnique, because each name then appears at most once.
     */
    private boolean removeFromList(Vector v, String name)
    {
	if(v.contains(name))
	{
	    v.remove(name);
	    return true;
	}
	return false;
    }

    public void clearModifyUsers()
    {
	this.modifyUserNames.clear();
    }
    public void clearModifyRoles()
    {
	this.modifyRoleNames.clear();
    }
    public void clearModifyGrouos()
    {
	this.modifyGroupNames.clear();
    }
    public void clearRemoveUsers()
    {
	this.removeUserNames.clear();
    }
    public void clearRemoveRoles()
    {
	this.removeRoleNames.clear();
    }
    public void clearRemoveGroups()
    {
	this.removeGroupNames.clear();
    }
    /**
     * Empties all six lists in one call, which is the same as calling each of the six single-list
     * clear methods.
     */
    public void clearAll()
    {
	this.modifyUserNames.clear();
	this.modifyRoleNames.clear();
	this.removeUserNames.clear();
	this.removeRoleNames.clear();
	this.modifyGroupNames.clear();
	this.removeGroupNames.clear();
    }
}
