/*
 * Defines remote create, read, update, delete and listing of CRD definitions, plus listing of
 * running CRDs and lookup or deletion of completed ones. Every call carries an owner id.
 * Definitions are addressed by a CRDInfoKey, while completed records use an int id. Failures
 * specific to CRD management surface as CRDManageException, and transport failures surface as
 * RemoteException.
 */
package jet.server.api.rmi.crd;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.RunningCRDInfo;
import jet.server.api.rmi.RemoteParamInfo;

public interface RemoteCRDManager extends Remote{

	void createCRD(String ownerId, CRDInfo crdInfo
			 ) throws RemoteException, CRDManageException;
	 
	 CRDInfo getCRD(String ownerId, CRDInfoKey key
			  ) throws RemoteException, CRDManageException;
	 
	 void deleteCRD(String ownerId, CRDInfoKey key
			  ) throws RemoteException, CRDManageException;
			  
	 void updateCRD(String ownerId, CRDInfo crdInfo 
			  ) throws RemoteException, CRDManageException; 
	 
	 Vector<CRDInfo> listCRDs(String ownerId
			  ) throws RemoteException, CRDManageException;
	 
	 Vector<RunningCRDInfo> listRunningCRDs(String ownerId
			  ) throws RemoteException, CRDManageException;
	 
	 /**
	  * Completed CRDs are addressed by int id rather than by CRDInfoKey; the next overload takes
	  * an array of such ids to delete several in one remote call.
	  */
	 void deleteCompletedCRD(String ownerId, int crdId
			  ) throws RemoteException, CRDManageException;
	 
	 void deleteCompletedCRD(String ownerId, int[] crdIds
			 ) throws RemoteException, CRDManageException;  
	 
	 CompletedCRDInfo getCompletedCRD(String ownerId, int crdId
			 ) throws RemoteException, CRDManageException;
	 
	 Vector<CompletedCRDInfo> listCompletedCRDs(String ownerId
			 ) throws RemoteException, CRDManageException;
	 
	 /**
	  * Returns the parameter descriptions of the definition named by key as RemoteParamInfo items.
	  */
	 List<RemoteParamInfo> getParamInfos(String ownerId, CRDInfoKey key
			 ) throws RemoteException, CRDManageException;
}
