package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

import java.util.Map;

import jet.JException;

/**
 * This class loads catalog from the specified source. 
 */
public final class CatalogLoader implements Loader {
  /**
   * Loads the catalog from the specified path. The map contains various 
   * information for loading the catalog object. 
   */
  public Object load(String path, Map map) throws JException {
    // The "dep.user" entry of the map supplies the user sign for loading. Any exception is wrapped
    // in a JException.
    Object catAttributes = null;

    try {
      catAttributes = ResourceKit.loadCatalog0(path, (String) map.get("dep.user"));
    } catch (Exception e) {
      throw new JException(e);
    }
    
    return catAttributes;
  }
  
  /**
   * Clones the object. This method only returns the object itself.
   *
   * @param obj       the <code>Object</code> to be cloned
   * @return          the <code>Object</code>
   */
  public Object clone(Object obj) {
    // The catalog is shared rather than copied, so every caller receives the same instance.
    return obj;
  }
}
