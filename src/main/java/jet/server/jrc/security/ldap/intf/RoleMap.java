package jet.server.jrc.security.ldap.intf;

/**
 * One entry of the RoleMap table: a role name, the search filter that selects its LDAP members,
 * and a root name shared by a series of imported roles.
 */
public interface RoleMap
{

    /**
     * To get the role name.which is a field of the LDAPRole obejct
     * 
     * @return the name, null when exception happens
     */
    public String getRoleName();
    /**
     * edit the role name and update the RoleMap table
     * by the new role information from the LDAP
     * 
     * @param name the new role name to set
     */
    public void setRoleName(String name);
    /**
     * To get the search filter related to the role
     * 
     * @return String -- the SearchFilter field of the RoleMap entity , null when error occurred
     */
    public String getSearchFilter();
    /**
     * To set the search filter for a rolemap entity 
     * 
     * @param filter the new filter to set, null will ignore the field
     */
    public void setSearchFilter(String filter);
    /**
     * To get the name from the rolemap entity, which is the root name of a series of imported roles from LDAP Server
     * 
     * @return String -- the Name(of rolemap) or null when error occurred
     */
    public String getName();
    /**
     * To set the name for a rolemap entity            
     * 
     * @param name a new name
     */
    public void setName(String name);
}
