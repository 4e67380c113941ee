/*
 * Identifies one stored result of a CRD by pairing its CRDInfoKey with a numeric result id, used
 * as a hash key.
 */
package jet.server.crd;

import java.io.Serializable;

import jet.server.api.crd.CRDInfoKey;

public class CRDResultKey implements Serializable {
	private static final long serialVersionUID = 3881698524632108654L;
	private CRDInfoKey crdKey;
	private long resultId;

	public CRDResultKey(CRDInfoKey crdKey, long resultId) {
		this.crdKey = crdKey;
		this.resultId = resultId;
	}

	public CRDInfoKey getCRDKey() {
		return crdKey;
	}

	public void setCRDKey(CRDInfoKey crdKey) {
		this.crdKey = crdKey;
	}

	public long getResultId() {
		return resultId;
	}

	public void setResultId(long resultId) {
		this.resultId = resultId;
	}

	public String toString() {
		return "{" + toStr() + "}";
	}

	public String toStr() {
		StringBuffer stmp = new StringBuffer();
		stmp.append(crdKey.toStr());
		stmp.append(", resultId:").append(resultId);
		return stmp.toString();
	}

	/**
	 * crdKey must be non-null for hashCode, equals and toStr. Example: crdKey hash 0 and resultId
	 * 5 give 37*629 + 5 = 23278.
	 */
	public int hashCode() {
		int r = 37 * 17 + crdKey.hashCode();
		return 37 * r + new Long(resultId).hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof CRDResultKey) {
			CRDResultKey key = (CRDResultKey) obj;
			if (!crdKey.equals(key.crdKey))
				return false;
			if (resultId != key.resultId)
				return false;
			return true;
		}
		// Other types fall back to identity equality.
		return super.equals(obj);
	}

}
