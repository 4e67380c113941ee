/*
 * Exposes a JRCRDManager over RMI through three remote interfaces, covering CRD definitions and
 * results, completed CRDs, the auto cache, and cube definitions. Nearly all methods pass their
 * arguments to the manager and return its result unchanged. Only the two getParamInfos methods
 * reshape the result: each ParamInfo the manager returns is wrapped as a JRRemoteParamInfo in a
 * new list, keeping the order. The object is exported on the fixed RMI port setting when it is
 * constructed.
 */
package jet.server.jrserver.rmi;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.CompletedCubeInfo;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.api.rmi.crd.RemoteCubeManager;
import jet.server.crd.CRDResultKey;
import jet.server.crd.rmi.RemoteExtCRDManager;
import jet.server.jrserver.crd.JRCRDManager;

/**
 * This class provides a remote class entry to the CRD management.
 */
public class JRRemoteCRDManager
    extends UnicastRemoteObject implements RemoteCRDManager,RemoteExtCRDManager, RemoteCubeManager {
  /**
   * Fixed serialization version for this remote object class.
   */
  private static final long serialVersionUID = -1765197394391692986L;
  /**
   * Single delegate for every remote method, set once by the constructor.
   */
  private JRCRDManager manager;

  public JRRemoteCRDManager(JRCRDManager manager) throws RemoteException {
    // Exports on the port parsed from the fixed RMI port setting; a port of 0 lets the RMI runtime
    // pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.manager = manager;
  }

  /**
   * Returns the size the manager reports; this class keeps no cache of its own.
   */
  public long getCacheSize() {
    return manager.getCacheSize();
  }


  public void createCRD(String userName,CRDInfo CRD) throws
      RemoteException,
      CRDManageException {
    manager.createCRD(userName,CRD);
  }
  public void deleteCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException {
    manager.deleteCRDResult(key);
  }
  public void deleteCRD(String userName,CRDInfoKey key) throws
      RemoteException,
      CRDManageException {
    manager.deleteCRD(userName,key);
  }

  public CRDInfo getCRD(String userName,CRDInfoKey key) throws
      RemoteException,
      CRDManageException {
    return manager.getCRD(userName,key);
  }

  /**
   * Results are looked up either by query information here or by CRD key below, and both go
   * straight to the manager.
   */
  public CRDResult getCRDResult(QueryInformation queryInformation) throws
      RemoteException {
    return manager.getCRDResult(queryInformation);
  }

  public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException,
      CRDManageException {
    return manager.getCRDResult(key);
  }

  public boolean isExpired(CRDResultKey crrKey) throws RemoteException,
      CRDManageException {
    return manager.isExpired(crrKey);
  }

  public Vector listCompletedCRDs(String userName) throws RemoteException,
      CRDManageException {
    // The Vectors from the list methods are returned as the manager built them, without wrapping
    // their elements, unlike getParamInfos.
    return manager.listCompletedCRDs(userName);
  }
  public Vector listRunningCRDs(String userName) throws RemoteException,
      CRDManageException {
    return manager.listRunningCRDs(userName);
  }

  public Vector listCRDs(String userName) throws RemoteException,
      CRDManageException {
    return manager.listCRDs(userName);
  }

  public List getParamInfos(String userName,CRDInfoKey key) throws RemoteException,
      CRDManageException {
    // Delegates to convertParamInfos so that the CRD-key variant gets the same wrapping as the
    // cube-key variant below.
    return convertParamInfos(userName,key);
  }

  /**
   * Serves the CRD getParamInfos. Which manager overload runs depends on the
   * static type of the key. A null list stays null, and each ParamInfo is wrapped as a
   * JRRemoteParamInfo.
   */
  private List convertParamInfos(String userName,CRDInfoKey key) throws RemoteException,
      CRDManageException{
    List infoes = manager.getParamInfos(userName,key);
    // A null list from the manager is passed on as null rather than as an empty list.
    if (infoes == null) return null;
    List list = new ArrayList();
    for (int i = 0; i < infoes.size(); i++) {
      // Every element must be a ParamInfo; any other element makes the cast throw
      // ClassCastException, and the whole call fails.
      ParamInfo info = (ParamInfo) infoes.get(i);
      // For example, a manager list of three ParamInfo objects yields a new ArrayList of three
      // JRRemoteParamInfo wrappers in the same order, and the manager's list is left untouched.
      list.add(new JRRemoteParamInfo(info));
    }
    return list;
  }


  public void recoverCRDs() throws RemoteException, CRDManageException {
    manager.recoverCRDs();
  }

  public void updateCRD(String userName,CRDInfo CRD) throws RemoteException,
      CRDManageException {
    manager.updateCRD(userName,CRD);
  }
  public boolean updateCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException {
    return manager.updateCRDResult(key);
  }

  public void upgradeCRD(String resourceManagerId) throws RemoteException,
	      CRDManageException{
	  manager.upgradeCRD(resourceManagerId);
	  
  }
  
  public CRDResult getAutoCacheResult(JAutoCacheKey key) throws RemoteException {
    return this.manager.getAutoCacheResult(key);
  }

  public void deleteCompletedCRD(String userName,int id) throws RemoteException,
      CRDManageException {
    manager.deleteCompletedCRD(userName,id);

  }

  /**
   * The array overload hands all ids to the manager in one call instead of looping over the
   * single-id variant.
   */
  public void deleteCompletedCRD(String userName,int[] ids) throws RemoteException, CRDManageException {
    manager.deleteCompletedCRD(userName,ids);
  }

  public CompletedCRDInfo getCompletedCRD(String userName,
      int id) throws RemoteException, CRDManageException {
    return manager.getCompletedCRD(userName,id);
  }

  /*--------------------API for RemoteCubeManager-------------------*/

  public void createCube(String userName, CubeInfo Cube) throws CRDManageException, RemoteException {
    manager.createCube(userName,Cube);
  }
  
  public CubeInfo getCube(String userName,CubeInfoKey key) throws CRDManageException, RemoteException {
  	return manager.getCube(userName,key);
  }

  public void deleteCube(String userName, CubeInfoKey key)  throws CRDManageException, RemoteException{
    manager.deleteCube(userName,key);
  }


  public void enableCube(String userName, CubeInfoKey key) throws CRDManageException, RemoteException{
    manager.enableCube(userName,key);
  }
  public void disableCube(String userName, CubeInfoKey key) throws CRDManageException, RemoteException{
    manager.disableCube(userName,key);
  }


  public void updateCube(String userName, CubeInfo Cube) throws CRDManageException, RemoteException{
    manager.updateCube(userName,Cube);
  }

  public Vector listCubes(String userName) throws CRDManageException, RemoteException {
    return this.manager.listCubes(userName);
  }


  public void deleteCompletedCube(String userName, int id) throws CRDManageException, RemoteException  {
    manager.deleteCompletedCube(userName,id);
  }

  public void deleteCompletedCube(String userName, int[] ids) throws CRDManageException, RemoteException {
    manager.deleteCompletedCube(userName,ids);
  }

  public CompletedCubeInfo getCompletedCube(String userName, int id) throws CRDManageException, RemoteException {
    return manager.getCompletedCube(userName,id);
  }

  public Vector listCompletedCubes(String userName) throws CRDManageException, RemoteException {
    return manager.listCompletedCubes(userName);
  }

/**
 * Repeats the conversion of convertParamInfos inline for a CubeInfoKey: null stays null, and each
 * ParamInfo is wrapped in order.
 */
@Override
public List getParamInfos(String userName, CubeInfoKey key)
		throws CRDManageException, RemoteException {
	 List infoes = manager.getParamInfos(userName,key);
	 if (infoes == null) return null;
	 List list = new ArrayList();
	 for (int i = 0; i < infoes.size(); i++) {
	   list.add(new JRRemoteParamInfo((ParamInfo) infoes.get(i)));
	 }
	 return list;
}

}
