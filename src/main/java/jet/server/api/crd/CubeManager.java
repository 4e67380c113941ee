package jet.server.api.crd;

import java.util.List;
import java.util.Vector;

import jet.server.api.ParamInfo;

/**
 * Manages cubes and their completed snapshots for the user named in each call. Failures are
 * reported as CRDManageException. Cubes are found by CubeInfoKey, so two keys that differ only in
 * query type or query name refer to the same cube. Snapshots are found by an int id.
 * deleteCompletedCube also has an overload that takes an array of ids.
 */
public interface CubeManager {
	/**
	 * Creates cube info.
	 * @param userName
	 * @param cubeInfo
	 */
	void createCube(String userName, CubeInfo cubeInfo) throws CRDManageException;
	/**
	 * Get cube info.
	 * @param userName
	 * @param cubeKey
	 */
	CubeInfo getCube(String userName, CubeInfoKey cubeKey) throws CRDManageException;
	/**
	 * Delete cube info.
	 * @param userName
	 * @param cubeKey
	 */
	void deleteCube(String userName, CubeInfoKey cubeKey) throws CRDManageException;
	/**
	 * Enable cube info.
	 * @param userName
	 * @param cubeKey
	 */
	void enableCube(String userName, CubeInfoKey cubeKey) throws CRDManageException;
	/**
	 * Disable cube info.
	 * @param userName
	 * @param cubeKey
	 */
	void disableCube(String userName, CubeInfoKey cubeKey) throws CRDManageException;
	/**
	 * Update cube info.
	 * @param userName
	 * @param cubeInfo
	 */
	void updateCube(String userName, CubeInfo cubeInfo) throws CRDManageException;
	/**
	 * List all cubes info.
	 * @param userName
	 * @return list of cube info.
	 */
	Vector<CubeInfo> listCubes(String userName) throws CRDManageException;
	/**
	 * Delete completedcube(snapshot) info.
	 * @param userName
	 * @param id
	 */
	void deleteCompletedCube(String userName, int id) throws CRDManageException;
	/**
	 * Delete multiply completedcubes(snapshots) info.
	 * @param userName
	 * @param ids
	 */
	void deleteCompletedCube(String userName, int[] ids) throws CRDManageException;
	/**
	 * Get completed cube(snapshot) info.
	 * @param userName
	 * @param id
	 * @return completed cube(snapshot) info.
	 */
	CompletedCubeInfo getCompletedCube(String userName, int id) throws CRDManageException;
	/**
	 * List all completed cubes(snapshots) info.
	 * @param userName
	 * @return the list of all completed cubes(snapshots) info
	 */
	Vector<CompletedCubeInfo> listCompletedCubes(String userName) throws CRDManageException;
	/**
	 * Get named parameters of a CRD.
	 * @param userName the user name of the operation
	 * @param crdKey the CRD key 
	 * @return list of <code>ParamInfo</code> objects corresponding to each parameter of the CRD
	 */
	List<ParamInfo> getParamInfos(String userName, CubeInfoKey crdKey) throws CRDManageException;
}
