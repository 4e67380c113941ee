package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.util.ID;

import jet.universe.JetUUniverse;

/**
 * CatalogWrapper contains three objects:
 * 1) rkey-which is uniquely identified.
 * 2) catalog-a catalog object.
 * 3) regID-which is used to represent the catalog object and unregister the
 * catalog object.
 */
public final class CatalogWrapper {
	
	/**
	 * Public mutable fields; regID is the key used to unregister the catalog.
	 */
	public ID rkey;
	public JetUUniverse catalog;
	public CatalogKey regID;
	
	public CatalogWrapper(ID rkey, JetUUniverse catalog, CatalogKey regID){
		this.rkey = rkey;
		this.catalog = catalog;
		this.regID = regID;
	}
}
