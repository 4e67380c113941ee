/*
 * Manages CRDs, cubes and their cached results by delegating to a RemoteCRDManager, and keeps
 * node-local copies of results when this node is not the share memory node. On a share memory
 * node, result and registration calls go straight to the remote manager. On any other node,
 * fetched results are kept in two maps, and their persist files are pulled from or pushed to
 * Storage under homePath. The cube methods reuse the CRD methods and cast their results. Most
 * methods log a RemoteException and return null, false or 0, but listCompletedCubes, disableCube
 * and enableCube wrap it in CRDManageException. init must run first on a non share node, because
 * it sets homePath, which every local path is built from.
 */
package jet.server.jrserver.crd;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.CompletedCubeInfo;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.crd.CubeManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.CRDSimpleResult;
import jet.server.crd.ExtCRDManager;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrrmisvr.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

public class JRCRDManager
  implements CRDManager, ExtCRDManager, CubeManager
{
  /**
   * Every operation goes through this manager; promoteToShareMemoryNode swaps it for a
   * JRRemoteCRDManager.
   */
  private RemoteCRDManager crdManager = null;
  /**
   * Chooses between plain delegation (true) and local result caching (false); only the constructor
   * and promoteToShareMemoryNode set it.
   */
  private boolean shareMemoryNode = false;
  /**
   * Maps CRDInfoKey to CRDSimpleResult; filled only by getCRDResult(QueryInformation) on a non
   * share node, where a stale entry is replaced by a fresh one rather than removed.
   */
  private Map crdResults = new HashMap();
  /**
   * Maps JAutoCacheKey to AutoCacheResult; filled by getAutoCacheResult and registerDataResult,
   * and an expired entry is removed before it is fetched again.
   */
  private Map autoCacheResults = new HashMap();
  /**
   * Set only by init on a non share node; it stays null if the manager starts as a share memory
   * node.
   */
  private String homePath;

  /**
   * Does not contact the remote manager; init must be called separately.
   */
  public JRCRDManager(RemoteCRDManager remoteManager, boolean isShareMemoryNode)
  {
    this.crdManager = remoteManager;
    this.shareMemoryNode = isShareMemoryNode;
  }

  public void init()
  {
    try
    {
      if (this.shareMemoryNode) {
        // The cast throws ClassCastException unless the remote manager is a JRRemoteCRDManager;
        // false is passed here, and true in promoteToShareMemoryNode.
        JRRemoteCRDManager.class.cast(this.crdManager).init(false);
      } else {
        this.homePath = JRRptServer.class.cast(HttpUtil.getHttpRptServer()).getHomePath();
        // clearCache builds its paths from homePath, so homePath must be set on the line before.
        clearCache();
      }
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    } catch (CRDManageException e) {
      ServiceLogger.logError(e);
    }
  }

  public void promoteToShareMemoryNode(JRRemoteCRDManager remoteManager) {
    // quit still sees the old flag, so it shuts the old remote manager down only if this node was
    // already a share memory node; the local result maps are not cleared.
    quit();
    this.crdManager = remoteManager;
    this.shareMemoryNode = true;
    try {
      remoteManager.init(true);
    }
    catch (CRDManageException e) {
      ServiceLogger.logError(e);
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  // Removes the local CRD result files and auto cache files left from earlier runs.
  private void clearCache() {
    try {
      // Plain string concatenation, so any separator between the home path and the cache directory
      // must come from the two strings themselves.
      File crdCacheDir = new File(this.homePath + this.crdManager.getCRDCacheDir());
      if (crdCacheDir.exists()) {
        // Any name that contains ".rst" anywhere is deleted; the boolean result of delete is
        // ignored.
        for (File cacheFile : crdCacheDir.listFiles())
          if (cacheFile.getName().indexOf(".rst") > -1) {
            cacheFile.delete();
          }
      }
      File autoCacheDir = new File(this.homePath + this.crdManager.getAutoCacheDir());
      if (autoCacheDir.exists()) {
        File[] autoCacheFiles = autoCacheDir.listFiles();
        // Every entry is deleted; File.delete fails without an error on a non-empty directory.
        for (File autoCacheFile : autoCacheFiles)
          autoCacheFile.delete();
      }
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public long getCacheSize() {
    try {
      // Returns 0 when the remote call fails, so 0 does not prove an empty cache.
      return this.crdManager.getCacheSize();
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return 0L;
  }

  public void createCRD(String path, CRDInfo info)
    throws CRDManageException
  {
    try
    {
      // Only RemoteException is swallowed; a CRDManageException from the remote side reaches the
      // caller.
      this.crdManager.createCRD(path, info);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public void deleteCRD(String path, CRDInfoKey key) throws CRDManageException {
    try {
      this.crdManager.deleteCRD(path, key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public CRDInfo getCRD(String path, CRDInfoKey key) throws CRDManageException {
    try {
      return this.crdManager.getCRD(path, key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public Vector listCompletedCRDs(String path) throws CRDManageException {
    try {
      // The second argument is false here and true in listCompletedCubes, whose elements are cast
      // to CompletedCubeInfo.
      return this.crdManager.listCompletedCRDs(path, false);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public Vector listRunningCRDs(String path) throws CRDManageException {
    try {
      return this.crdManager.listRunningCRDs(path);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public Vector listCRDs(String path) throws CRDManageException {
    try {
      return this.crdManager.listCRDs(path, false);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public void updateCRD(String path, CRDInfo info) throws CRDManageException {
    try {
      this.crdManager.updateCRD(path, info);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public List getParamInfos(String path, CRDInfoKey key) throws CRDManageException
  {
    // Shares the helper with the CubeInfoKey overload, so both return the same JRParamInfo
    // wrappers.
    return getParamInfoList(path, key);
  }

  // Wraps the remote parameter infos into local JRParamInfo objects.
  private List getParamInfoList(String path, CRDInfoKey key) throws CRDManageException {
    try {
      List remoteInfos = this.crdManager.getParamInfos(path, key);
      // A null remote list stays null, while an empty one gives an empty ArrayList.
      if (remoteInfos == null) {
        return null;
      }
      ArrayList paramInfos = new ArrayList();
      // Unchecked cast; an element that is not a RemoteParamInfo throws ClassCastException here.
      for (RemoteParamInfo remoteInfo : (List<RemoteParamInfo>) remoteInfos) {
        paramInfos.add(new JRParamInfo(remoteInfo));
      }
      return paramInfos;
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public void recoverCRDs() throws CRDManageException
  {
    try {
      this.crdManager.recoverCRDs();
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public boolean updateCRDResult(CRDInfoKey key) throws CRDManageException {
    try {
      // A remote failure also gives false, so callers cannot tell it apart from a false answer.
      return this.crdManager.updateCRDResult(key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return false;
  }

  public void upgradeCRD(String path)
    throws CRDManageException
  {
    try
    {
      this.crdManager.upgradeCRD(path);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  private CRDInfoKey toCRDInfoKey(QueryInformation information)
  {
    // A null query gives a null key, so the lookup in crdResults then finds nothing unless a null
    // key was stored.
    if (information == null)
      return null;
    if (information.isCube()) {
      // A cube key also carries the BV name, so the same query on a cube and on a plain CRD gives
      // different map keys.
      return new CubeInfoKey(information.getCatalogPath(), information.getDataSource(), information.getType(), information.getName(), information.getBVName());
    }

    return new CRDInfoKey(information.getCatalogPath(), information.getDataSource(), information.getType(), information.getName());
  }

  private ServerResourceStore getResourceStore(String resourcePath)
  {
    // Callers pass a catalog path and read the CRD cache from the memory store of the store it
    // returns.
    return ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(resourcePath);
  }

  // On a non share memory node the result is fetched from the share memory node when missing or expired,
  // its persist file is copied from storage and the result is kept locally.
  public CRDResult getCRDResult(QueryInformation information)
  {
    try
    {
      if (this.shareMemoryNode) {
        // Nothing is cached locally here; each call goes to the remote manager.
        return this.crdManager.getCRDResult(information);
      }
      CRDInfoKey key = toCRDInfoKey(information);
      CRDSimpleResult crdResult = getCRDResult(key);
      // isExpired returns false when the remote call fails, so a cached result stays in use while
      // the remote side is unreachable.
      if ((crdResult == null) || (isExpired(crdResult.getResultKey())))
      {
        if (crdResult != null) {
          // Flags the old object for anyone still holding it; the map entry is overwritten by the
          // put below.
          crdResult.setExpired(true);
        }
        crdResult = (CRDSimpleResult)this.crdManager.getCRDResult(information);
        if (crdResult == null) {
          return null;
        }
        String persistFile = crdResult.getPersistFile();
        // Drops the first character of the remote path, e.g. homePath "h/" and persistFile
        // "/crd/a.rst" give "h/crd/a.rst".
        String localPersistFile = this.homePath + persistFile.substring(1);

        Storage storage = StorageEnv.getStorage();
        String persistBVFile = crdResult.getPersistBVFile();
        // The storage key is the path minus the cache path prefix, e.g. cache path "/c" and
        // "/c/a.rst" give "/a.rst"; BV queries fetch the BV file instead, and the return value of
        // get is not used.
        if (!information.isBV())
          storage.get(Storage.StorageRoot.CRD_CACHE, persistFile.substring(JRRemoteCRDManager.getCachePath().length()));
        else {
          storage.get(Storage.StorageRoot.CRD_CACHE, persistBVFile.substring(JRRemoteCRDManager.getCachePath().length()));
        }
        // The local path is always built from the main persist file, even when the BV file was the
        // one fetched.
        crdResult.setLocalPersistFile(localPersistFile);
        crdResult.setCRDCache(getResourceStore(crdResult.getResultKey().getCRDKey().getCatalogPath()).getMemoryStore().getCrdCache());
        this.crdResults.put(key, crdResult);
      }
      // Reads the map again, so this returns either the entry just stored or the unexpired one
      // found earlier.
      return getCRDResult(key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    } catch (CRDManageException e) {
      ServiceLogger.logError(e);
    } catch (StorageException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public boolean isExpired(CRDResultKey key) throws CRDManageException
  {
    try {
      return this.crdManager.isExpired(key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return false;
  }

  public boolean isExpired(JAutoCacheKey key)
  {
    try {
      return this.crdManager.isExpired(key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return false;
  }

  public void deleteCRDResult(CRDInfoKey key) throws CRDManageException
  {
    try {
      this.crdManager.deleteCRDResult(key);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Looks only at the local map and never contacts the remote manager; gives null for a key that
   * was never fetched.
   */
  public CRDSimpleResult getCRDResult(CRDInfoKey key) {
    return (CRDSimpleResult)this.crdResults.get(key);
  }

  public CRDResult getAutoCacheResult(JAutoCacheKey key) {
    try {
      ServiceLogger.logDebug("CRDManager: getAutoCacheResult......[isShareMemoryNode=" + this.shareMemoryNode + " ,queryKey=" + key + "]", 6);

      if (this.shareMemoryNode)
        return this.crdManager.getAutoCacheResult(key);
      AutoCacheResult autoCacheResult = (AutoCacheResult)this.autoCacheResults.get(key);
      // Refetches when the entry is missing, flagged expired locally, or reported expired by the
      // remote manager, in that order.
      if ((autoCacheResult == null) || (autoCacheResult.isExpired()) || (isExpired(key)))
      {
        ServiceLogger.logDebug("CRDManager: getAutoCacheResult, result is null or expired[isShareMemoryNode=" + this.shareMemoryNode + " ,existedResult=" + autoCacheResult + "]", 6);

        if (autoCacheResult != null) {
          autoCacheResult.setExpired(true);
          // Removed before the refetch, so if the remote returns null no stale entry is left
          // behind.
          this.autoCacheResults.remove(key);
        }
        autoCacheResult = (AutoCacheResult)this.crdManager.getAutoCacheResult(key);

        ServiceLogger.logDebug("CRDManager: getAutoCacheResult from remote(admin)[isShareMemoryNode=" + this.shareMemoryNode + " ,autoCacheResult=" + autoCacheResult + "]", 6);

        if (autoCacheResult == null) {
          return null;
        }
        String persistFile = autoCacheResult.getPersistFile();
        String localPersistFile = this.homePath + persistFile.substring(1);
        // Same key rule as for CRD results: the remote path minus the cache path prefix; the
        // result of get is ignored.
        StorageEnv.getStorage().get(Storage.StorageRoot.CRD_CACHE, persistFile.substring(JRRemoteCRDManager.getCachePath().length()));

        ServiceLogger.logDebug("CRDManager: getAutoCacheResult [isShareMemoryNode=" + this.shareMemoryNode + " ,localFile=" + localPersistFile + "]", 6);

        autoCacheResult.setLocalPersistFile(localPersistFile);
        autoCacheResult.setPersistFile(persistFile);
        autoCacheResult.setCRDCache(getResourceStore(key.getCatalogKey().getPath()).getMemoryStore().getCrdCache());
        this.autoCacheResults.put(key, autoCacheResult);
      }

      // Reads the entry back from the map rather than using the local variable, which gives the
      // same object in both branches.
      autoCacheResult = (AutoCacheResult)this.autoCacheResults.get(key);
      ServiceLogger.logDebug("CRDManager: getAutoCacheResult return. [isShareMemoryNode=" + this.shareMemoryNode + " ,result=" + autoCacheResult + "]", 6);

      return autoCacheResult;
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    } catch (StorageException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  // On a non share memory node the data is written to a local file, registered remotely and added to storage.
  public boolean registerDataResult(JAutoCacheKey key, DataResult dataResult) {
    try {
      ServiceLogger.logDebug("CRDManager: registerDataResult......[isShareMemoryNode=" + this.shareMemoryNode + " ,queryKey=" + key + "]", 6);

      if (this.shareMemoryNode) {
        return this.crdManager.registerDataResult(key, dataResult);
      }

      // The remote manager chooses the file name, and the local copy goes under homePath with its
      // first character dropped.
      String resultFile = this.crdManager.getAutoCacheResultFile();
      String localResultFile = this.homePath + resultFile.substring(1);

      ServiceLogger.logDebug("CRDManager: registerDataResult on slave......[localFile=" + localResultFile + "]", 6);

      InputStream input = dataResult.getStream();
      byte[] buffer = null;
      OutputStream output = null;
      File localFile;
      try {
        localFile = new File(localResultFile);
        // Parent directories and the file are created when missing; an existing file is
        // overwritten by the FileOutputStream.
        if (!localFile.exists()) {
          localFile.getParentFile().mkdirs();
          localFile.createNewFile();
        }

        output = new FileOutputStream(localFile);
        int read = 0;
        buffer = new byte[8192];
        // Copies the whole input stream in 8192-byte chunks until read returns -1.
        while ((read = input.read(buffer, 0, 8192)) != -1) {
          output.write(buffer, 0, read);
        }
        output.flush();
        // The size is taken from the local file after the flush; the expiry period comes from the
        // remote manager.
        AutoCacheResult autoCacheResult = new AutoCacheResult(key, this.crdManager.getAutoCacheExpired(), dataResult.getType(), localFile.length());

        autoCacheResult.setPersistFile(resultFile);
        autoCacheResult.setCRDCache(getResourceStore(key.getCatalogKey().getPath()).getMemoryStore().getCrdCache());

        // The result is registered remotely first, then given its local path and cached in
        // autoCacheResults.
        this.crdManager.registerAutoCacheResult(key, autoCacheResult);
        autoCacheResult.setLocalPersistFile(localResultFile);
        this.autoCacheResults.put(key, autoCacheResult);

        ServiceLogger.logDebug("CRDManager: registerDataResult on slave end.", 6);
      }
      finally
      {
        // Both streams are closed even on failure, including the caller's input stream, and close
        // errors are ignored.
        if (input != null) {
          try {
            input.close();
          }
          catch (IOException e)
          {
          }
        }
        if (output != null) {
          try {
            output.close();
          }
          catch (IOException e)
          {
          }
        }
      }

      // Uploaded only after the streams are closed, under the result path minus the cache path
      // prefix.
      StorageEnv.getStorage().add(Storage.StorageRoot.CRD_CACHE, resultFile.substring(JRRemoteCRDManager.getCachePath().length()), localFile);

      ServiceLogger.logDebug("CRDManager: registerDataResult to share memory node.", 6);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    } catch (DSException e) {
      ServiceLogger.logError(e);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    } catch (StorageException e) {
      ServiceLogger.logError(e);
    }
    ServiceLogger.logDebug("CRDManager: registerDataResult end.[isShareMemoryNode=" + this.shareMemoryNode + "]", 6);

    // On a non share node this returns true even when a step above failed and was only logged.
    return true;
  }

  public void quit()
  {
    // On a non share node there is nothing to shut down, so this does nothing.
    if (this.shareMemoryNode)
      JRRemoteCRDManager.class.cast(this.crdManager).quit();
  }

  public void deleteCompletedCRD(String path, int index)
    throws CRDManageException
  {
    try
    {
      // Delegates the index unchanged; what it refers to is decided by the remote manager.
      this.crdManager.deleteCompletedCRD(path, index);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public void deleteCompletedCRD(String path, int[] indexes) throws CRDManageException {
    try {
      this.crdManager.deleteCompletedCRD(path, indexes);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  public CompletedCRDInfo getCompletedCRD(String path, int index) throws CRDManageException
  {
    try {
      return this.crdManager.getCompletedCRD(path, index);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }return null;
  }

  public void createCube(String path, CubeInfo info)
    throws CRDManageException
  {
    createCRD(path, info);
  }

  public CubeInfo getCube(String path, CubeInfoKey key) throws CRDManageException {
    // Cast to CubeInfo; a non-cube CRD found under this key throws ClassCastException.
    return (CubeInfo)getCRD(path, key);
  }

  public void deleteCube(String path, CubeInfoKey key) throws CRDManageException {
    deleteCRD(path, key);
  }

  public void updateCube(String path, CubeInfo info) throws CRDManageException {
    updateCRD(path, info);
  }

  public Vector listCubes(String path) throws CRDManageException {
    try {
      Vector cubes = new Vector();
      // true selects cubes here, and each element is cast to CubeInfo; a remote failure gives
      // null.
      Vector crds = this.crdManager.listCRDs(path, true);
      Enumeration enumeration = crds.elements();
      while (enumeration.hasMoreElements()) {
        cubes.add((CubeInfo)enumeration.nextElement());
      }

      return cubes;
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public void deleteCompletedCube(String path, int index)
    throws CRDManageException
  {
    deleteCompletedCRD(path, index);
  }

  public void deleteCompletedCube(String path, int[] indexes)
    throws CRDManageException
  {
    deleteCompletedCRD(path, indexes);
  }

  public CompletedCubeInfo getCompletedCube(String path, int index)
    throws CRDManageException
  {
    return (CompletedCubeInfo)getCompletedCRD(path, index);
  }

  public Vector listCompletedCubes(String path)
    throws CRDManageException
  {
    // A RemoteException here is wrapped in a CRDManageException and thrown, unlike in listCRDs.
    Vector cubes = new Vector();
    try {
      Vector crds = this.crdManager.listCompletedCRDs(path, true);
      Enumeration enumeration = crds.elements();
      while (enumeration.hasMoreElements())
        cubes.add((CompletedCubeInfo)enumeration.nextElement());
    }
    catch (RemoteException e) {
      throw new CRDManageException(e);
    }
    return cubes;
  }

  public List getParamInfos(String path, CubeInfoKey key)
    throws CRDManageException
  {
    return getParamInfoList(path, key);
  }

  public void disableCube(String path, CubeInfoKey key)
    throws CRDManageException
  {
    try
    {
      // A RemoteException is thrown as CRDManageException here and in enableCube.
      this.crdManager.disableCube(path, key);
    } catch (RemoteException e) {
      throw new CRDManageException(e);
    }
  }

  public void enableCube(String path, CubeInfoKey key) throws CRDManageException
  {
    try {
      this.crdManager.enableCube(path, key);
    } catch (RemoteException e) {
      throw new CRDManageException(e);
    }
  }

  public String startUsingCube(CatalogKey catalogKey, String path, String dataSource, String name, String bvName, int type, String user, String session)
  {
    try
    {
      // Returns the using id from the remote manager, or null when the call fails.
      return this.crdManager.startUsingCube(catalogKey, path, dataSource, name, bvName, type, user, session);
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public void finishUsingCube(CatalogKey catalogKey, String path, String dataSource, String name, String usingId)
  {
    try {
      // A null using id, for example after a failed startUsingCube, turns this into a no-op.
      if (usingId != null)
        this.crdManager.finishUsingCube(catalogKey, path, dataSource, name, usingId);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void afterRename(CatalogKey catalogKey, String path, String dataSource, String name, String usingId, String newName)
  {
    try {
      // Like finishUsingCube, this does nothing without a using id.
      if (usingId != null)
        this.crdManager.afterRename(catalogKey, path, dataSource, name, usingId, newName);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }
}
