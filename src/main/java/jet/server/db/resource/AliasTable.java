/*
 * Declares the storage contract for resource aliases, each found by a principal name, a byte
 * action and a domain. Writes and deletes report success as a boolean, lookups return Vectors, and
 * updateResource replaces an old object reference with a new one.
 */
package jet.server.db.resource;

import java.util.Vector;

import jet.server.api.admin.ResourceAlias;

public interface AliasTable
{
    /**
     * Interface fields are implicitly public static final, so these byte codes are constants
     * shared by every implementation.
     */
    byte USER               = 0;
    byte ROLE               = 1;
    byte GROUP              = 2;
    
    boolean addRecord(String principalName, byte action, String domain, String objName, String objType, boolean hidden);
    ResourceAlias getRecord(String principalName, byte action, String domain);
    Vector getAliasesByPrincipal(String principalName, byte action);
    Vector getAliasOfPrincipalByParent(String principalName, byte action, String objType);
    boolean deleteRecord(String principalName, byte action, String domain);
    int getAliasCount(String principalName, byte action);
    Vector getAssignedAliasUsers();
    Vector getAssignedAliasRoles();
    Vector getAssignedAliasGroups();
    boolean hiddenSubalias(String principalName, byte action, String objInfo);
    boolean updateRecord(String principalName, byte action, String domain, String objName, String objType, boolean hidden);
    boolean updateResource(String oldObjInfo, String newObjInfo);
}
