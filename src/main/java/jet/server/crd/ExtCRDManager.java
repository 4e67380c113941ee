/*
 * Adds three operations to the CRDManager contract: upgrade to a new label, plus per-key result
 * update and deletion, each of which can fail with CRDManageException.
 */
package jet.server.crd;

import com.mirevo.api.crd.CRDManager;

import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;

public interface ExtCRDManager extends CRDManager {
	public void upgradeCRD(String newLabel) throws CRDManageException;

	public boolean updateCRDResult(CRDInfoKey key) throws CRDManageException;

	public void deleteCRDResult(CRDInfoKey key) throws CRDManageException;
}
