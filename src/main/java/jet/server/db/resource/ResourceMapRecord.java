/*
 * Immutable holder for one resource map entry: the resource string, its number and a resource type
 * byte, all fixed at construction and read through getters.
 */
package jet.server.db.resource;

public class ResourceMapRecord
{
    private String resource;
    private int resNumber;
    private byte resourceType;
    
    public ResourceMapRecord(String resource, int resNumber, byte resourceType)
    {
        this.resource = resource;
        this.resNumber = resNumber;
        this.resourceType = resourceType;
    }

    public String getResource()
    {
        return resource;
    }
    
    public int getResNumber()
    {
        return resNumber;
    }
    
    public byte getResourceType()
    {
        return resourceType;
    }
}
