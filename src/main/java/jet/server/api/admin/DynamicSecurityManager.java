/*
 * Declares lookup, add, update, default-flag and delete operations for dynamic security entries.
 * Entries are keyed by organization, catalog and data source, or by a numeric record id. Every
 * method can fail with RptServerException, and most return an int.
 */
package jet.server.api.admin;

import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.security.DynamicSecurity;

public interface DynamicSecurityManager
{
    public List<DynamicSecurity> getDynamicSecurities(String orgName) throws RptServerException;
    
    public List<DynamicSecurity> getDynamicSecurities(String orgName, String catalog) throws RptServerException;
    
    public DynamicSecurity getDynamicSecurity(String orgName, String catalog, String dataSource) throws RptServerException;
    
    /**
     * Picks the entry by recordId; the second argument is named dummy.
     */
    public DynamicSecurity getDynamicSecurity(int recordId, String dummy) throws RptServerException;
    
    public int addDynamicSecurity(DynamicSecurity security, String token) throws RptServerException;
    
    /**
     * Like the two-argument form, with an isOverwrite flag added.
     */
    public int addDynamicSecurity(DynamicSecurity security, String token, boolean isOverwrite) throws RptServerException;
    
    /**
     * Takes both the old and the new catalog name, plus a list of role objects.
     */
    public int updateDynamicSecurity(String oldCatalog, String newCatalog, DynamicSecurity security, String token, List<Object> role) throws RptServerException;
    
    public int setDynamicSecurityDefault(String orgName, String name, boolean isDefault, String token) throws RptServerException;
    
    public int setDynamicSecurityDefault(int id, boolean isDefault, String token) throws RptServerException;
    
    public int deleteDynamicSecurity(String orgName, String catalog, String dataSource) throws RptServerException;
    
    /**
     * Takes an array of ids, so several entries can be deleted in one call.
     */
    public int deleteDynamicSecuritys(int[] id, String dummy) throws RptServerException;
}
