/*
 * Describes a security file linked to a catalog path, with a type code, and inherits id and data
 * version. toString prints every field for logging.
 */
package jet.server.db.model;

public class DynamicSecurityModel extends DataVersionModel
{
	/**
	 * Values for type; the field starts at 0, which is TYPE_UNKNOWN, until setType is called.
	 */
	public static final int TYPE_UNKNOWN = 0 ;
	public static final int TYPE_DEFAULT = 1 ;
	private static final long serialVersionUID = 6213367254511612440L;
	
	private String catalogPath;
	private String securityFileName;
	private String securityFilePath;
	private int type ;

	public String getCatalogPath()
	{
		return catalogPath;
	}

	public String getSecurityFileName()
	{
		return securityFileName;
	}

	public String getSecurityFilePath()
	{
		return securityFilePath;
	}

	public void setCatalogPath(String catalogPath)
	{
		this.catalogPath = catalogPath;
	}

	public void setSecurityFileName(String securityFileName)
	{
		this.securityFileName = securityFileName;
	}

	public void setSecurityFilePath(String securityFilePath)
	{
		this.securityFilePath = securityFilePath;
	}
	
	public int getType()
	{
		return type ;
	}
	
	public void setType(int type)
	{
		this.type = type ;
	}
	
	/**
	 * Produces text such as {id: 3, dataVersion: 1, catalogPath: null, securityFileName: null,
	 * securityFilePath: null, type: 0}. A null field prints as the word null.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer() ;
		sb.append("{") ;
		sb.append("id: "+ getId());
		sb.append(", dataVersion: "+getDataVersion());
		sb.append(", catalogPath: "+catalogPath);
		sb.append(", securityFileName: "+securityFileName);
		sb.append(", securityFilePath: "+securityFilePath);
		sb.append(", type: "+type);
		sb.append("}") ;
		return sb.toString() ;
	}
	
}
