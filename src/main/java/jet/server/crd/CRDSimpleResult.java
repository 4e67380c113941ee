/*
 * Holds one generated CRD result: its key, plus parameter value and display maps that callers
 * attach, on top of what AbstractCRDResult keeps. The disk store is resolved from the catalog path
 * in the key. release drops the key and maps once the result is unreferenced and expired.
 */
package jet.server.crd;

import com.mirevo.resstore.DiskStore;

import java.util.Map;

import jet.server.resstore.ServerResourceStoreFactory;

/**
 * Simple CRDResult implementation:
 * <li>contains CRDResultKey.
 *
 */
public class CRDSimpleResult extends AbstractCRDResult {

  private static final long serialVersionUID = -1054366909101792366L;
  private Map paramValueList;
  private Map paramDisplayValueList;

  private CRDResultKey resultKey;

  public CRDSimpleResult(CRDResultKey resultKey, int type) {
    this.resultKey = resultKey;
    this.type = type;
  }

  @Override
  protected DiskStore getDiskStore() {
    // Once the key has been cleared, null is passed as the path to the store factory.
    return ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(resultKey == null ? null : resultKey.getCRDKey().getCatalogPath()).getDiskStore();
  }

  @Override
  protected void release() {
    // Fields are dropped only after the base release, and only when the reference count is zero or
    // less and the result has expired. Until a new key is set, getResultId, setResultId and
    // toString cannot be used, since each needs the key.
    super.release();
    if (this.refrencedCount <= 0 && this.isExpired()) {
      this.resultKey = null;
      if (this.paramValueList != null) {
        this.paramValueList.clear();
      }
      this.paramValueList = null;
      if (this.paramDisplayValueList != null) {
        this.paramDisplayValueList.clear();
      }
      this.paramDisplayValueList = null;
    }
  }

  public CRDResultKey getResultKey() {
    return resultKey;
  }

  public void setResultKey(CRDResultKey resultKey) {
    this.resultKey = resultKey;
  }

  public long getResultId() {
    return this.resultKey.getResultId();
  }

  public void setResultId(long resultId) {
    this.resultKey.setResultId(resultId);
  }

  public Map getParamDisplayValueList() {
    return paramDisplayValueList;
  }

  public void setParamDisplayValueList(Map paramDisplay) {
    this.paramDisplayValueList = paramDisplay;
  }

  public Map getParamValueList() {
    return paramValueList;
  }

  public void setParamValueList(Map paramValue) {
    this.paramValueList = paramValue;
  }

  @Override
  public String toString() {
    return new StringBuffer("{").append(resultKey.toStr()).append(", ").append(super.toStr()).append("}").toString();
  }

}
