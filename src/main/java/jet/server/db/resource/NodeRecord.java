/*
 * Holds one row of the node tree in memory: a folder, resource or version node with its id, parent
 * id, ACL id, creation data, description, linked-catalog settings and organization. NodeTableImpl
 * reads the package-private column indexes to put each value in the matching slot when inserting,
 * so those indexes and its column list must stay aligned. Most fields have plain getters and
 * setters, but the parent id changes only while the record is flagged dynamic, and clone gives a
 * shallow copy.
 */
package jet.server.db.resource;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;

public class NodeRecord implements Cloneable, Serializable
{
    /**
     * Values kept in nodeType and written to the nodeType column; the no-argument constructor uses
     * 0, which matches none of these three.
     */
    public static final byte NODE_TYPE_FOLDER = 0x01;

    public static final byte NODE_TYPE_RESOURCE = 0x02;

    public static final byte NODE_TYPE_VERSION = 0x03;

    /**
     * Column positions: each index picks both a name in NodeTableImpl.colNames and the field
     * appended at the same position in its constructor, so all three orders have to match.
     */
    static final int ID_COL = 0;

    static final int NAME_COL = 1;

    static final int CREATOR_NAME_COL = 2;

    static final int CREATE_TIME_COL = 3;

    static final int PARENT_ID_COL = 4;

    static final int NODE_TYPE_COL = 5;

    static final int ACL_ID_COL = 6;

    static final int DESCRIPTION_COL = 7;

    static final int ENABLE_LINKED_CATALOG_COL = 8;

    static final int LINKED_CATALOG_COL = 9;

    static final int USE_INHERITED_COL = 10;

    static final int LINKED_CATALOG_ID_COL = 11;
    
    static final int ORGANIZATION_COL = 12;

    /**
     * Stays -1 for records built by the no-argument or nodeType constructors; only the full
     * constructor sets a real id.
     */
    protected int recordID = -1;

    protected String name;

    protected String creatorName;

    /**
     * Persisted as epoch milliseconds through getTime, so it must be non-null before the record is
     * inserted.
     */
    protected Date createTime;

    protected int parentID;

    protected byte nodeType;

    protected int aclID;

    protected String description;
    
    /**
     * Has no column index, so NodeTableImpl never writes it; it only decides whether setParentID
     * takes effect.
     */
    protected boolean isDynamic;
    
    protected boolean isEnableLinkedCatalog = false;

    protected String linkedCatalog = null;

    protected boolean isUseInherited = false;

    /**
     * Set together with linkedCatalog by setLinkedCatalog, and printed in parentheses right after
     * it by represent.
     */
    protected int linkedCatalogID;
    
    protected String organization = null;

    // Constructors

    public NodeRecord(int recordID, String organization, String name, String creatorName, Date createTime, int parentID,
            byte nodeType, int aclID, String description,
            boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID)
    {
        this.recordID = recordID;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime;
        this.parentID = parentID;
        this.nodeType = nodeType;
        this.aclID = aclID;
        this.description = description;

        this.isEnableLinkedCatalog = isEnableLinkedCatalog;
        this.linkedCatalog = linkedCatalog;
        this.isUseInherited = isUseInherited;
        this.linkedCatalogID = linkedCatalogID;
        
        this.organization = organization;
    }

    public NodeRecord()
    {
        this((byte) 0);
    }

    /**
     * Leaves every other field at its declared default: id -1, strings null, numbers 0 and flags
     * false.
     */
    public NodeRecord(byte nodeType)
    {
        this.nodeType = nodeType;
    }

    public int getID()
    {
        return recordID;
    }

    public String getName()
    {
        return name;
    }

    public String getCreatorName()
    {
        return creatorName;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public int getParentID()
    {
        return parentID;
    }

    /**
     * Changes the parent only for dynamic records; otherwise the call is ignored.
     */
    public void setParentID(int parentID)
    {
        if (this.isDynamic())
            this.parentID = parentID;
    }

    public byte getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(byte nodeType)
    {
        this.nodeType = nodeType;
    }

    public int getAclID()
    {
        return aclID;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String toString()
    {
        return "NodeRecord[" + this.represent() + "]";
    }

    /**
     * Protected so subclasses can reuse this field list inside their own toString; a catalog
     * "sales" with id 4 appears as linkedCatalog=sales(4).
     */
    protected String represent()
    {
        return "id=" + recordID + ", name=" + name + ", description=" + description + ", creatorName=" + creatorName
                + ", createTime=" + createTime + ", parentID=" + parentID + ", nodeType=" + nodeType + ", aclID="
                + aclID + ", isEnableLinkedCatalog=" + isEnableLinkedCatalog + ", linkedCatalog=" + linkedCatalog
                + "(" + linkedCatalogID + ")" + ", isUseInherited=" + isUseInherited
                + ", organization=" + organization;
    }

    public void setAclID(int aclID)
    {
        this.aclID = aclID;
    }

    public boolean isDynamic()
    {
        return isDynamic;
    }
    
    public void setIsDynamic(boolean isDynamic)
    {
        this.isDynamic = isDynamic;
    }
    
    /**
     * Object.clone copies field by field, so the copy shares the same Date instance for
     * createTime; as the class is Cloneable the catch only logs, and null is returned only if that
     * exception is raised.
     */
    public Object clone()
    {
        NodeRecord newRecord = null;
        
        try
        {
            newRecord = (NodeRecord)super.clone();
        }
        catch(CloneNotSupportedException err)
        {
            ServiceLogger.logDebug(err.getMessage());
        }
        
        return newRecord;
    }

    public boolean isEnableLinkedCatalog()
    {
        return isEnableLinkedCatalog;
    }

    public void setEnableLinkedCatalog(boolean isEnableLinkedCatalog)
    {
        this.isEnableLinkedCatalog = isEnableLinkedCatalog;
    }

    public String getLinkedCatalog()
    {
        return linkedCatalog;
    }

    public int getLinkedCatalogID()
    {
        return linkedCatalogID;
    }

    public void setLinkedCatalog(String linkedCatalog, int linkedCatalogID)
    {
        this.linkedCatalog = linkedCatalog;
        this.linkedCatalogID = linkedCatalogID;
    }

    public boolean isUseInherited()
    {
        return isUseInherited;
    }

    public void setUseInherited(boolean isUseInherited)
    {
        this.isUseInherited = isUseInherited;
    }

	public String getOrganization()
	{
		return this.organization;
	}
	
	public void setOrganization(String organization)
	{
		this.organization = organization;
	}

}
