/*
 * Abstract base holding the fields shared by resource entities: name, type and subtype, version
 * limit and number, creator, creation time and disk size, each with a plain getter and setter.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ResourceInfo;

public abstract class ResourceInfoImpl implements ResourceInfo
{
	protected String resourceName = null;
	/**
	 * Stays -1 until a type is set; ResultInfoImpl sets 3 in its constructor.
	 */
	protected int resourceType = -1;
	protected byte resourceSubType = 0;
	protected int maxVerNum;
	/**
	 * Private unlike the other fields, so subclasses reach it only through getVersionNumber and
	 * setVersionNumber.
	 */
	private int versionNumber;
	protected String creator = null;
	protected long createdTime = 0;
	protected long diskSize = 0;
	
	public String getName()
	{
		return resourceName;
	}
	
	public void setName(String name)
	{
		resourceName = name;
	}
	
	public int getResourceType()
	{
		return resourceType;
	}
	
	public void setResourceType(int type)
	{
		resourceType = type;
	}
	
	public int getMaxVerAmount()
	{
		return maxVerNum;
	}
	
	public void setMaxVerAmount(int maxVerAmount)
	{
		maxVerNum = maxVerAmount;
	}
	
	protected String represent()
	{
		return "name=" + resourceName + ", type=" + resourceType + ", maxVersionNum=" + maxVerNum;
	}

	public int getVersionNumber()
	{
		return versionNumber;
	}

	public void setVersionNumber(int verNumber)
	{
		versionNumber = verNumber;
	}
	
	public String getCreator()
	{
		return creator;
	}
	
	public void setCreator(String creator)
	{
		this.creator = creator;
	}
	
	public long getCreatedTime()
	{
		return createdTime;
	}
	
	public void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}
	
	/**
	 * Lists every field except subtype and disk size, joined by semicolons; represent() gives a
	 * shorter comma form with only name, type and version limit.
	 */
	public String toString() {
		return "resourceName=" + resourceName + 
			";resourceType=" + resourceType + 
			";maxVerNum=" + maxVerNum+
			";versionNumber=" + versionNumber+
			";creator=" + creator + 
			";createdTime=" + createdTime;
	}

	public byte getResourceSubType()
	{
		return resourceSubType;
	}

	public void setResourceSubType(byte resourceSubType)
	{
		this.resourceSubType = resourceSubType;
	}
	
	/**
	 * Get the disk size of the version.
	 * @return the disk size of the version
	 */
	public long getDiskSize() {
		return diskSize;
	}
	
	/**
	 * Set the disk size of the version
	 * @param diskSize the disk size of the version
	 */
	public void setDiskSize(long diskSize) {
		this.diskSize = diskSize;
	}
}
