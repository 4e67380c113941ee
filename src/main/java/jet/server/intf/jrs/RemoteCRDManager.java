/*
 * RMI remote interface for managing CRD definitions, their completed runs and results, cube usage,
 * and auto-cache results. Definitions are keyed by CRDInfoKey, completed runs by an int id,
 * results by CRDResultKey or CRDInfoKey, and auto-cache entries by JAutoCacheKey. Most methods
 * also declare CRDManageException for management failures alongside RemoteException. The cache and
 * directory getters expose where results and auto-cache files live.
 */
package jet.server.intf.jrs;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.ExtCompletedCRDInfo;

public interface RemoteCRDManager extends Remote{

      /**
       * Name constant for this remote service. The other remote managers here declare their own
       * REMOTE_NAME the same way.
       */
      public static final String REMOTE_NAME = "CRDManager";

       public long getCacheSize() throws RemoteException;      
      
       public String getHomePath() throws RemoteException;
       
       public String getCRDCacheDir() throws RemoteException;
       
       public String getAutoCacheDir() throws RemoteException;
       
       public long getAutoCacheExpired() throws RemoteException;
       
       public String getAutoCacheResultFile() throws RemoteException;
       
       /**
        * createCRD and updateCRD both take the definition twice: as XML text and as a CRDInfo
        * object.
        */
       public void createCRD(String infoXML, CRDInfo info)throws RemoteException, CRDManageException;
       
       public CRDInfo getCRD(String userName, CRDInfoKey key)throws RemoteException, CRDManageException;
       
       public void deleteCRD(String userName, CRDInfoKey crdKey)throws RemoteException, CRDManageException;
       
       public void updateCRD(String infoXML, CRDInfo info)throws RemoteException, CRDManageException;
       
       /**
        * The boolean flag changes which definitions are listed. Results come back as an untyped
        * Vector.
        */
       public Vector listCRDs(String name, boolean isSys)throws RemoteException, CRDManageException;
       
       public Vector listRunningCRDs(String name)throws RemoteException, CRDManageException;
       
       /**
        * Two overloads: delete one completed run by id, or several by an id array.
        */
       public void deleteCompletedCRD(String name, int id)throws RemoteException, CRDManageException;
       
       public void deleteCompletedCRD(String name, int[] ids)throws RemoteException, CRDManageException;
       
       public CompletedCRDInfo getCompletedCRD(String name, int id)throws RemoteException, CRDManageException;
       
       public Vector listCompletedCRDs(String name, boolean isSys)throws RemoteException, CRDManageException;
       
       public List getParamInfos(String userName, CRDInfoKey key)throws RemoteException, CRDManageException;
       
       public void recoverCRDs() throws RemoteException, CRDManageException;
       
       public void upgradeCRD(String infoFile) throws RemoteException, CRDManageException;
       
       /**
        * There are two updateCRDResult overloads: this one takes a key, the later one takes full
        * info objects. Both report their outcome as a boolean.
        */
       public boolean updateCRDResult(CRDInfoKey key)throws RemoteException, CRDManageException;
       
       /**
        * Both getCRDResult overloads, by query information or by key, declare only
        * RemoteException, unlike most definition operations.
        */
       public CRDResult getCRDResult(QueryInformation queryInfo) throws RemoteException ;
       
       public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException ;       
       
       /**
        * Checks expiry for a result key. The later isExpired overload checks an auto-cache key and
        * declares only RemoteException.
        */
       public boolean isExpired(CRDResultKey key) throws RemoteException, CRDManageException; 
              
       public void deleteCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException; 
       
       public boolean updateCRDResult(ExtCRDInfo info, ExtCompletedCRDInfo cinfo)throws RemoteException, CRDManageException;
       
       /**
        * disableCube and enableCube take the same user name and CubeInfoKey.
        */
       public void disableCube(String userName, CubeInfoKey cubeKey)throws CRDManageException,RemoteException;
       
       public void enableCube(String userName, CubeInfoKey cubeKey)throws CRDManageException,RemoteException;
       
       /**
        * Returns a String. It pairs with finishUsingCube, which takes the same catalog key, cube
        * name, owner and session, plus the catalog name.
        */
       public String startUsingCube(CatalogKey key, String cubeName, String ownerName, String catalogPath, 
        		 String catalogName, int saveAs, String viewerName, String session)throws RemoteException;
       
       public void finishUsingCube(CatalogKey key, String cubeName, String ownerName, String catName, String session)throws RemoteException;

       /**
        * Given the old and new cube names, along with the catalog key, catalog name, owner and
        * session.
        */
       public void afterRename(CatalogKey key, String oldCubeName, String catName, String newCubeName, String ownerName, String session)throws RemoteException;
          
       public CRDResult getAutoCacheResult(JAutoCacheKey cacheKey) throws RemoteException;
       
       public boolean isExpired(JAutoCacheKey key) throws RemoteException;
       
       /**
        * Also declares DSException and IOException and reports its outcome as a boolean.
        * registerAutoCacheResult below takes an already built AutoCacheResult and returns nothing.
        */
       public boolean registerDataResult(JAutoCacheKey key, DataResult result) throws RemoteException , DSException, IOException;
       
       public void registerAutoCacheResult(JAutoCacheKey key, AutoCacheResult result) throws RemoteException;
       
}
