package com.mirevo.api.crd;

/**
 * Hands out the cached result (CRD) of a query, or null when there is none.
 */
public interface CRDManager {

	/**
	 * A returned result stays held by the caller until its releaseDataResult is called.
	 */
	CRDResult getCRDResult(QueryInformation information);
}
