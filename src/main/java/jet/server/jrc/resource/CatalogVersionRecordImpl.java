package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.CatalogVersionRecord;

public class CatalogVersionRecordImpl extends VersionRecordImpl implements CatalogVersionRecord{
	private String catalog;
	
	/**
	 * Constructor method for CatalogVersionRecord.
	 * @param name the name of resource.
	 * @param catalog the path of Catalog file.
	 * @param versionNo the resource version no.
	 * @param desc the description of this resource version.
	 * @param date the date of this resource version.
	 * @param owner the owner of this resource version.
	 * @param realPath the real path value of the resource version.
	 */
	public CatalogVersionRecordImpl(String name, String catalog, int versionNo, String desc, Date date, String owner, String realPath){
		super(name, versionNo, desc, date, owner, realPath);
		this.catalog = catalog;
	}
	/**
	 * Returns the resource catalog path.
	 */
	@Override
	public String getCatalog() {
		return catalog;
	}
	@Override
	public String getResourcePath() {
		// A catalog version is located by its catalog file path. It does not use the name or the
		// realPath passed to the superclass.
		return catalog;
	}
	
}
