/*
 * Holds one display-name record with plain getters and setters: an id, organization, catalog,
 * principal and principal type, and a map of display names. Serializable lets a whole record be
 * serialized. clone gives a shallow copy that shares the display-name map with the original.
 */
package jet.server.api.admin;

import java.io.Serializable;
import java.util.HashMap;

import jet.cs.util.APIEnums;
import jet.server.log.ServiceLogger;

public class DynamicBVElementDisplayNameRecord implements Serializable, Cloneable
{
    private static final long serialVersionUID = -1579728308977557273L;
    private int recordID;
    private String orgName;
    private String catalog;
    private APIEnums.PrincipalType principalType;
    private String principal;
    /**
     * Package-private, unlike the other fields, so classes in the same package can reach it
     * without the accessors.
     */
    HashMap<String, String> map;

    public int getRecordID()
    {
        return this.recordID;
    }
    
    public void setRecordID(int id)
    {
        this.recordID = id;
    }
    
    public String getOrgName()
    {
        return this.orgName;
    }
    
    public void setOrgName(String name)
    {
        this.orgName = name;
    }
    
    public String getCatalog()
    {
        return this.catalog;
    }
    
    public void setCatalog(String catalog)
    {
        this.catalog = catalog;
    }
    
    public APIEnums.PrincipalType getPrincipalType()
    {
        return this.principalType;
    }
    
    public void setPrincipalType(APIEnums.PrincipalType type)
    {
        this.principalType = type;
    }
    
    public String getPrincipal()
    {
        return this.principal;
    }
    
    public void setPrincipal(String principal)
    {
        this.principal = principal;
    }
    
    /**
     * Returns the stored map itself, not a copy, so a caller that changes it changes this record.
     */
    public HashMap<String, String> getDisplayNameMap()
    {
        return this.map;
    }
    
    public void setDisplayNameMap(HashMap<String, String> map)
    {
        this.map = map;
    }
    
    @Override
    public DynamicBVElementDisplayNameRecord clone()
    {
        DynamicBVElementDisplayNameRecord r = null;
        try
        {
            // Because the class implements Cloneable, Object.clone does not throw here; if it did,
            // the error would be logged and null returned.
            r = (DynamicBVElementDisplayNameRecord)super.clone();
            r.recordID = this.recordID;
            r.catalog = this.catalog;
            // Only the reference is copied, so the clone and the original share one map and edits
            // through either show in both.
            r.map = this.map;
            r.orgName = this.orgName;
            r.principal = this.principal;
            r.principalType = this.principalType;
        } catch (CloneNotSupportedException e)
        {
            ServiceLogger.logError(e);
        }
        return r;
    }
}
