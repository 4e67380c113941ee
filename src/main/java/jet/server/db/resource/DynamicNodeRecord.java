package jet.server.db.resource;

/**
 * A data holder for one dynamic node row: a folder, report or catalog with its ACL, versioning,
 * linked catalog and NLS settings.
 */
public class DynamicNodeRecord
{
	private String
	name, root, realPath;

	private byte
	nodeType;

	private boolean
	enableArchivePolicy;

	/**
	 * The reserved flag is accepted by the constructor but never stored, so this field always
	 * stays false.
	 */
	@SuppressWarnings("unused")
	private boolean
	reserved	;

	private int
	aclId;

	private String
	description;

	private int
	maxVersionAmount;

	private boolean
	enableDefaultLinkedCatalog ;

	private String
	defaultLinkedCatalog;

	private boolean
	usingInherited;

	private int
	defaultLinkedCatalogId;


	private boolean
	enableNLS;

	private byte
	status;



	/**
	 * Constructor of DynamicNodeRecord.
	 * @param name
	 * The name of the node.
	 * @param root
	 * The root path of the node.
	 * @param realPath
	 * The real path of the node.
	 * @param nodeType
	 * The type of the node.
	 * @param enableArchivePolicy
	 * Indicates whether archive policy is enabled.
	 * @param reserved
	 * Not stored in the record.
	 * @param aclId
	 * The ID of the ACL group which applies to the node.
	 * @param description
	 * Description of the node.
	 * @param maxVersionAmount
	 * The maximum number of versions 
	 * @param enableDefaultLinkedCatalog
	 * Indicates whether default linked catalog enabled
	 * @param defaultLinkedCatalog
	 * The default linked catalog for current folder
	 * @param usingInherited
	 * If true, it means default linked catalog is using inherited setting
	 * @param enableNLS
	 * Indicates whether NLS is enabled.
	 * @param status
	 * The status of the node.
	 * @param defaultLinkedCatalogId
	 * The ID of the default linked catalog.
	 */

	public DynamicNodeRecord(String name, String root, String realPath, byte nodeType,boolean enableArchivePolicy, 
			boolean reserved, int aclId, String description, int maxVersionAmount, 	boolean enableDefaultLinkedCatalog, 
			String defaultLinkedCatalog,boolean usingInherited, boolean enableNLS, byte status, int defaultLinkedCatalogId)
	{
		this.name = name;
		this.root = root;
		this.realPath = realPath;
		this.nodeType = nodeType;
		this.enableArchivePolicy = enableArchivePolicy;
		this.aclId = aclId;
		this.description = description;
		this.maxVersionAmount = maxVersionAmount;
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
		this.usingInherited = usingInherited;
		this.enableNLS = enableNLS;
		this.status = status;
		this.defaultLinkedCatalogId = defaultLinkedCatalogId;
	}

	/**
	 * The no-argument constructor leaves all fields at Java defaults: null strings, 0 numbers and
	 * false flags.
	 */
	public DynamicNodeRecord(){}

	/**
	 * Return the name of this record.
	 */
	public String getName(){return name;}

	/**
	 * Return the root path of this record.
	 */
	public String getRoot(){return root;}

	/**
	 * Return the real path of this record.
	 */

	public String getrealPath(){return realPath;}

	/**
	 * Return the type of this record.
	 */
	public byte getNodeType(){return nodeType;}

	/**
	 * Set the type of this record.
	 * @param nodeType
	 * The new node type.
	 */
	public void setNodeType(byte nodeType){this.nodeType=nodeType;}

	/**
	 * Indicates whether archive policy of this record is enabled.
	 */
	public boolean isEnableArchivePolicy(){return enableArchivePolicy;}

	/**
	 * Returns the ACL ID of this record.
	 */
	public int getAclID(){return aclId;}

	/**
	 * Set the name of this record.
	 * @param name
	 * The new name of this record.
	 */
	public void setName(String name){this.name = name;}

	/**
	 * Set the description of this record.
	 * @param note
	 * The new description of this record.
	 */
	public void setDescription(String note){this.description = note;}

	/**
	 * Return the max number of versions of this record. 
	 */
	public int getMaxVersionAmount(){return maxVersionAmount;}

	/**
	 * Set the amount of max number of versions of this record.
	 * @param num
	 * The new amount.
	 */
	public void setMaxVersionAmount(int num){this.maxVersionAmount = num;}

	/**
	 * Return the description of this record.
	 */
	public String getDescription(){return description;}

	/**
	 * Only name, description, node type and ACL ID are included; toString builds on this.
	 */
	protected String represent()
	{
		return "name="+name+", description="+description+", nodeType="
		+nodeType+", aclID="+aclId;
	}

	@Override
	public String toString(){return "NodeRecord["+represent()+"]";}

	public void setAclID(int newAclID){aclId = newAclID;}


	/**
	 * Sets all four linked-catalog properties together, so the name, ID and inherited flag cannot
	 * be changed separately.
	 */
	public void setLinkedCatalogProps(boolean enableDefaultLinkedCatalog, 
			String defaultLinkedCatalog,
			int defaultLinkedCatalogId,
			boolean usingInherited)
	{
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
		this.defaultLinkedCatalogId = defaultLinkedCatalogId;
		this.usingInherited = usingInherited;		
	}

	public String getDefaultLinkedCatalog(){return defaultLinkedCatalog;}

	public int getDefaultLinkedCatalogID(){return defaultLinkedCatalogId;}

	public boolean getEnableDefaultLinkedCatalog(){return enableDefaultLinkedCatalog;}

	public boolean getUsingInherited(){return usingInherited;}

	/**
	 * Always returns null; this record has no organization field.
	 */
	public String getOrganization(){return null;}

	public boolean isEnableNLS(){return enableNLS;}

	public void setIsEnableNLS(boolean enableInternational){this.enableNLS = enableInternational;}

	public void setStatus(byte status){this.status = status;}

	public byte getStatus(){return this.status;}


}
