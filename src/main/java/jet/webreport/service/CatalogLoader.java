package jet.webreport.service;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;

/**
 * This loader is responsible to load JetUUniverse / Catalog by the catalog
 * path /CatalogKey.getPath is in resource catalog format
 */
public final class CatalogLoader implements Loader {

	public CatalogLoader() {

	}

	/*
	 * @see com.mirevo.api.objectmanager.Loader#load(java.lang.String,
	 *      java.util.Map)
	 */
	public Object load(String catalogKey, Map params) throws JException {
		Object obj = null;

		try {
			// The "dep.user" entry of params is passed as the user; a null params map throws and
			// is wrapped in JException.
			obj = com.mirevo.web.modules.resource.service.util.ResourceKit.loadCatalog0(catalogKey,(String) params.get("dep.user"));
		} catch (Exception e) {
			// Every failure is rethrown as JException with the cause kept.
			throw new JException(e);
		}

		return obj;
	}

	/*
	 * @see com.mirevo.api.objectmanager.Loader#clone(java.lang.Object)
	 */
	public Object clone(Object original) {
		return original;
	}
}
