/*
 * Abstract cache entry that holds one object in a protected field, which subclasses act on when
 * destroyed.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

/**
 * The cacheable object.
 *  
 */
public abstract class CachedResource implements Cachable {
  protected Object obj;
  
  public final Object getObject() {
    return obj;
  }

  public final void setObject(Object obj) {
    this.obj = obj;
  }
  
}
