package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.web.modules.resource.service.util.DocumentTag;

/**
 * The cachable object of document tag. This cacheable object should be used to cache
 * the document tag object only.
 */
public final class CachedDocument extends CachedResource implements Cachable {
  /**
   * Releases the cached DocumentTag. Any other object, and null, is left untouched.
   */
  public void destroy() {
    if (obj instanceof DocumentTag) {
      DocumentTag dt = (DocumentTag) obj;
      dt.destroy();
    }
  }

}
