/*
 * Implements both CRDManager and CubeManager over two RMI stubs, sending CRD operations to one and
 * cube operations to the other. Every method catches only RemoteException and logs it without
 * rethrowing: void operations return normally and lookups return null, while any other exception
 * from a stub propagates. Parameter infos for both CRDs and cubes go through convertParamInfos,
 * which asks the CRD stub and wraps each returned RemoteParamInfo in a JRParamInfo.
 */
package jet.server.jrrmisvr.crd;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.CompletedCubeInfo;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.crd.CubeManager;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.api.rmi.crd.RemoteCubeManager;
import jet.server.jrrmisvr.JRParamInfo;
import jet.server.jrrmisvr.ServiceLogger;

public class JRCRDManager implements CRDManager, CubeManager {

	/**
	 * Target of all CRD calls and of both getParamInfos overloads.
	 */
	private RemoteCRDManager crdManager = null;
	/**
	 * Target of the cube calls except getParamInfos.
	 */
	private RemoteCubeManager cubeManager = null;

	public JRCRDManager(RemoteCRDManager remoteMgr, RemoteCubeManager remoteCube) {
		crdManager = remoteMgr;
		cubeManager = remoteCube;
	}

	public void createCRD(String userId, CRDInfo info)
			throws CRDManageException {
		try {
			// A lost connection is only logged, so the caller cannot tell the CRD was not created.
			crdManager.createCRD(userId, info);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void deleteCRD(String userId, CRDInfoKey key)
			throws CRDManageException {
		try {
			crdManager.deleteCRD(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public CRDInfo getCRD(String userId, CRDInfoKey key)
			throws CRDManageException {
		try {
			return crdManager.getCRD(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// null here means either no such CRD or a failed remote call.
		return null;
	}

	public Vector listCompletedCRDs(String userId) throws CRDManageException {
		try {
			// The Vector comes straight from the stub; its elements are not wrapped, unlike the
			// parameter infos.
			return crdManager.listCompletedCRDs(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector listRunningCRDs(String userId) throws CRDManageException {
		try {
			return crdManager.listRunningCRDs(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector listCRDs(String userId) throws CRDManageException {
		try {
			return crdManager.listCRDs(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void updateCRD(String userId, CRDInfo info) throws CRDManageException {
		try {
			crdManager.updateCRD(userId, info);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public List getParamInfos(String userId, CRDInfoKey key)
							throws CRDManageException {
		// Delegates so both overloads share one conversion path.
		return convertParamInfos(userId, key);
	}

	/**
	 * Fetches the remote parameter infos and wraps each one in a JRParamInfo.
	 */
	private List convertParamInfos(String userId, CRDInfoKey key)
			throws CRDManageException {
		try {
			// Only RemoteException is caught below, so a CRDManageException from this call reaches
			// the caller.
			List rlist = crdManager.getParamInfos(userId,key);
			// A null remote list stays null instead of becoming empty, matching the null returned
			// after a RemoteException.
			if(rlist == null) return null;
			List list = new ArrayList();
			Iterator iter = rlist.iterator();
			while(iter.hasNext()) {
				// Each element must be a RemoteParamInfo, or the cast throws ClassCastException,
				// which is not caught. A remote list of three infos becomes a new ArrayList of
				// three JRParamInfo wrappers in the same order.
				list.add(new JRParamInfo((RemoteParamInfo)iter.next()));
			}
			return list;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void deleteCompletedCRD(String userId, int crdIndex)
			throws CRDManageException {
		try {
			// The single-index overload; the array overload below sends all indexes in one remote
			// call.
			crdManager.deleteCompletedCRD(userId, crdIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void deleteCompletedCRD(String userId, int[] crdIndex)
			throws CRDManageException {
		try {
			// Whole array sent at once; an empty array is passed through unchanged.
			crdManager.deleteCompletedCRD(userId, crdIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public CompletedCRDInfo getCompletedCRD(String userId, int crdIndex)
			throws CRDManageException {
		try {
			// null is returned when the remote call fails.
			return crdManager.getCompletedCRD(userId, crdIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void createCube(String userId, CubeInfo info)
			throws CRDManageException {
		try {
			// Cube operations use the cube stub; failures are logged only, like the CRD calls.
			cubeManager.createCube(userId, info);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public CubeInfo getCube(String userId, CubeInfoKey key)
			throws CRDManageException {
		try {
			// null covers both a missing cube and a failed call.
			return cubeManager.getCube(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void deleteCube(String userId, CubeInfoKey key)
			throws CRDManageException {
		try {
			cubeManager.deleteCube(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void enableCube(String userId, CubeInfoKey key)
			throws CRDManageException {
		try {
			cubeManager.enableCube(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void disableCube(String userId, CubeInfoKey key)
			throws CRDManageException {
		try {
			cubeManager.disableCube(userId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void updateCube(String userId, CubeInfo info)
			throws CRDManageException {
		try {
			// A failed update is not reported to the caller.
			cubeManager.updateCube(userId, info);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public Vector listCubes(String userId) throws CRDManageException {
		try {
			// As with the CRD lists, the Vector is returned as the stub produced it.
			return cubeManager.listCubes(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void deleteCompletedCube(String userId, int cubeIndex)
			throws CRDManageException {
		try {
			// Single-index variant; the array overload below makes one remote call for many
			// indexes.
			cubeManager.deleteCompletedCube(userId, cubeIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void deleteCompletedCube(String userId, int[] cubeIndex)
			throws CRDManageException {
		try {
			cubeManager.deleteCompletedCube(userId, cubeIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public CompletedCubeInfo getCompletedCube(String userId, int cubeIndex)
			throws CRDManageException {
		try {
			return cubeManager.getCompletedCube(userId, cubeIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Failure fallback, same as getCompletedCRD.
		return null;
	}

	public Vector listCompletedCubes(String userId) throws CRDManageException {
		try {
			return cubeManager.listCompletedCubes(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getParamInfos(String userId, CubeInfoKey key)
			throws CRDManageException {
		// The CubeInfoKey is accepted where convertParamInfos expects a CRDInfoKey, so it must be
		// a subtype of CRDInfoKey, and the request goes to the CRD stub rather than the cube stub.
		return convertParamInfos(userId, key);
	}

}
