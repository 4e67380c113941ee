/*
 * Mirrors the CRD manager for cubes: an owner id scopes each call, a CubeInfoKey addresses a
 * definition and an int id addresses a completed cube. It adds disableCube and enableCube, which
 * switch a definition by key without passing a full CubeInfo. Unlike the CRD manager, it has no
 * listing of running cubes.
 */
package jet.server.api.rmi.crd;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCubeInfo;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.rmi.RemoteParamInfo;

public interface RemoteCubeManager extends Remote{
	
	void createCube(String ownerId, CubeInfo cubeInfo
			)  throws CRDManageException, RemoteException;
	
	CubeInfo getCube(String ownerId, CubeInfoKey key
			) throws CRDManageException, RemoteException;
	
	
	void deleteCube(String ownerId, CubeInfoKey key
			)throws CRDManageException, RemoteException;
	
	/**
	 * Disabling and enabling take only the key, while updateCube needs a whole CubeInfo.
	 */
	void disableCube(String ownerId, CubeInfoKey key
			) throws CRDManageException, RemoteException;
	
	void enableCube(String ownerId, CubeInfoKey key
			)  throws CRDManageException, RemoteException;

	void updateCube(String ownerId, CubeInfo cubeInfo 
			) throws CRDManageException, RemoteException; 
	
	Vector<CubeInfo> listCubes(String ownerId
			) throws CRDManageException, RemoteException;
	
	void deleteCompletedCube(String ownerId, int cubeId
			) throws CRDManageException, RemoteException;
	
	/**
	 * This is the batch form of the single-id delete above, deleting several completed cubes in
	 * one remote round trip.
	 */
	void deleteCompletedCube(String ownerId, int[] cubeIds
			) throws CRDManageException, RemoteException;  
	
	CompletedCubeInfo getCompletedCube(String ownerId, int cubeId
			) throws CRDManageException, RemoteException;
	
	Vector<CompletedCubeInfo> listCompletedCubes(String ownerId
			) throws CRDManageException, RemoteException;

	/**
	 * Returns the parameter descriptions of the cube named by key as RemoteParamInfo items.
	 */
	List<RemoteParamInfo> getParamInfos(String ownerId, CubeInfoKey key
			) throws CRDManageException, RemoteException;
}
