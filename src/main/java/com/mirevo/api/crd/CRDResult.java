package com.mirevo.api.crd;

/**
 * A cached result of a query (CRD) that a user holds; released when the user is done with it.
 */
public interface CRDResult {

	/**
	 * Ends the holder's use of this cached result once he is done with it.
	 */
	void releaseDataResult();
}
