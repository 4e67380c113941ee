/*
 * A plain value holder for one row that links an ACL id to a resource path and version number,
 * together with the ACL's name, creator name and creation time. Neither constructor checks its
 * input, and the no-argument one leaves zero numbers and null references until the setters run.
 */
package jet.server.db.security2;

import java.util.Date;

/**
 * This class stores the mapping info of ACLID to its resource path
 */
public class AclsWithResourceRecord
{
    private int       aclID;
    private String    resourcePath;
    private int       versionNumber;
    private String    name;
    private String    creatorName;
    private Date      createTime;

    public AclsWithResourceRecord()
    {
    }

    public AclsWithResourceRecord(  int    aclID,
                                    String resourcePath,
                                    int versionNumber,
                                    String name,
                                    String creatorName,
                                    Date   createTime
                                )
    {
        this.aclID = aclID;
        this.resourcePath = resourcePath;
        this.versionNumber = versionNumber;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime;
    }

    public int getAclID()
    {
        return( aclID );
    }

    public void setAclID( final int aclID )
    {
        this.aclID = aclID;
    }

    public String getResourcePath()
    {
        return( resourcePath );
    }

    public void setResourcePath( final String path)
    {
        this.resourcePath = path;
    }

    public int getVersionNumber()
    {
        return( versionNumber );
    }

    public void setVersionNumber( final int versionNumber )
    {
        this.versionNumber = versionNumber;
    }

    /**
     * Takes epoch milliseconds, the form the tables store, and wraps them in a new Date;
     * getCreateTime returns that Date object itself.
     */
    public void setCreateTime( long time )
    {
        this.createTime = new Date(time);
    }

    public Date getCreateTime()
    {
        return( createTime );
    }

    public void setCreatorName( String creatorName )
    {
        this.creatorName = creatorName;
    }

    public String getCreatorName()
    {
        return( this.creatorName );
    }

    public String getName()
    {
        return( this.name );
    }

    public void setName( String name )
    {
        this.name = name;
    }
}
