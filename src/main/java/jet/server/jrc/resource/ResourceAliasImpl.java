package jet.server.jrc.resource;

import java.io.Serializable;

import jet.server.api.admin.ResourceAlias;

/**
 * The resource alias class.
 */
public class ResourceAliasImpl implements ResourceAlias, Serializable
{
	/**
	 * No field is checked for null; each accessor hands back whatever was last stored, including
	 * null.
	 */
	private String principalName = null;
	private byte principalType = 0;
	private String aliasName = null;
	private String parentName = null;
	private String realResource = null;
	private boolean hidden = false;
	
	/**
	 * The parentPath argument is kept in the parentName field, and aliasPath()/setAliasPath() read
	 * and write aliasName, so the accessor names differ from the field names.
	 */
	public ResourceAliasImpl(String principalName, byte principalType, String aliasName, String parentPath, String realResource, boolean hidden)
	{
		this.principalName = principalName;
		this.principalType = principalType;
		this.aliasName = aliasName;
		this.parentName = parentPath;
		this.realResource = realResource;
		this.hidden = hidden;
	}	
	
	/**
	 * Get the name of principal.
	 * @return the name of principal.
	 */
	public String principalName()
	{
		return principalName;
	}
	
	/**
	 * Set the name of principal.
	 * @param principalName the name of principal.
	 */
	public void setPrincipalName(String principalName)
	{
		this.principalName = principalName;
	}
	
	/**
	 * Get the type of principal.
	 * @return the type of principal.
	 */
	public byte principalType()
	{
		return principalType;
	}
	
	/**
	 * Set the type of principal.
	 * @param principalType the type of principal.
	 */
	public void setPrincipalType(byte principalType)
	{
		this.principalType = principalType;
	}
	
	/**
	 * Get the alias path.
	 * @return alias path.
	 */
	public String aliasPath()
	{
		return aliasName;
	}

	/**
	 * Set the alias path.
	 * @param aliasPath the alias name.
	 */
	public void setAliasPath(String aliasPath)
	{
		this.aliasName = aliasPath;
	}	

	/**
	 * Get the parent path.
	 * @return parent path.
	 */
	public String parentPath()
	{
		return parentName;
	}

	/**
	 * Set the parent path.
	 * @param parentPath the parent name.
	 */
	public void setParentPath(String parentPath)
	{
		this.parentName = parentPath;
	}
	
	/**
	 * Get real resource path of the alias path.
	 * @return the real resource path of the alias path.
	 */
	public String resourcePath()
	{
		return realResource;
	}	

	/**
	 * Set real resource path of the alias path.
	 * @param resourcePath the real resource path of the alias path.
	 */
	public void setResourcePath(String resourcePath)
	{
		this.realResource = resourcePath;
	}

	/**
	 * Get the value of resource hidden.
	 * @return the value of resource hidden.
	 */
	public boolean hidden()
	{
		return hidden;
	}

	/**
	 * Set the value of resource hidden.
	 * @param hidden true if the resource is hidden,
	 *               false otherwise.
	 */
	public void setHiddenValue(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	/**
	 * parentName is left out of this string, so two aliases that differ only in parent path print
	 * the same.
	 */
	public String toString()
	{
		// Concatenating a null field yields the text "null" here, not an exception.
		return "principalName=" + principalName + ", principalType=" +
			principalType + ", aliasName=" + aliasName + ", realResource=" +
			realResource + ", hidden=" + hidden;
	}
}
