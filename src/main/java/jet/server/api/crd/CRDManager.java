/*
 * Declares the CRD management operations: create, read, update, delete and list CRD records, list
 * running ones, and read, list or delete completed runs by numeric id. Every method takes a data
 * destination string first and reports failure as CRDManageException.
 */
package jet.server.api.crd;

import java.util.List;
import java.util.Vector;

import jet.server.api.ParamInfo;

public interface CRDManager {
	
	public void createCRD(String dataDestination, CRDInfo queryInfo) throws CRDManageException;

    public CRDInfo getCRD(String dataDestination, CRDInfoKey key) throws CRDManageException;

    public void deleteCRD(String dataDestination, CRDInfoKey key) throws CRDManageException;

    public void updateCRD(String dataDestination, CRDInfo queryInfo) throws CRDManageException;

    public Vector<CRDInfo> listCRDs(String dataDestination) throws CRDManageException;
	
	public Vector<RunningCRDInfo> listRunningCRDs(String dataDestination) throws CRDManageException;
	
	public void deleteCompletedCRD(String dataDestination, int completedCRDId) throws CRDManageException;
	
	/**
	 * Array form of the single-id delete above, taking several completed-run ids in one call.
	 */
	public void deleteCompletedCRD(String dataDestination, int[] completedCRDIds) throws CRDManageException;

	public CompletedCRDInfo getCompletedCRD(String dataDestination, int completedCRDId) throws CRDManageException;

	public Vector<CompletedCRDInfo> listCompletedCRDs(String dataDestination) throws CRDManageException;

	public List<ParamInfo> getParamInfos(String dataDestination, CRDInfoKey crdKey) throws CRDManageException;
}
