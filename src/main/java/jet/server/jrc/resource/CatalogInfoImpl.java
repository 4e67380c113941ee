/*
 * Holds a catalog resource: the constructor marks it resource type 1, and the stored catalog file
 * path is returned both as the catalog and as the real path.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.CatalogInfo;

/**
 * @hidden
 */
public class CatalogInfoImpl extends ResourceInfoImpl implements CatalogInfo
{
	protected String catalogFile = null;

	public CatalogInfoImpl()
	{
		setResourceType(1);
	}

	@Override
	public String getCatalog()
	{
		return catalogFile;
	}

	@Override
	public String getRealPath()
	{
		return catalogFile;
	}

	@Override
	public String getName()
	{
		return resourceName;
	}

	@Override
	public void setCatalog(String catalog)
	{
		catalogFile = catalog;

	}
}
