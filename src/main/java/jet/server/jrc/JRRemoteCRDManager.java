package jet.server.jrc;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JException;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.cluster.ClusterException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDRunDetail;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.CRDResultToolkit;
import jet.server.crd.CRDSimpleResult;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.ExtCompletedCRDInfo;
import jet.server.crd.ExtRunningCRDInfo;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.dao.CRDInfoDAO;
import jet.server.db.dao.CRDRunDetailDAO;
import jet.server.db.dao.CompletedCRDInfoDAO;
import jet.server.db.model.AbstractCRDInfoModel;
import jet.server.db.model.CRDInfoModel;
import jet.server.db.model.CRDRunDetailModel;
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.security.SecurityService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.rmi.JRRemoteParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.SpaceAllocatorExt;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.IOUtil;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.server.util.StringUtils;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;

public class JRRemoteCRDManager implements RemoteCRDManager {
    private static final long serialVersionUID = 2865233522836770643L;

    // Directory names below the cache path; plain names without leading or trailing slashes.
    public static String CACHE_DIR_NAME = "cache";

    public static String CRD_DIR_NAME = "crd";
    public static String AUTO_CACHE_DIR_NAME = "auto";

    private JRRptServer rptServer;
    private JRDataService dataService;
    private JDataService cacheService;
    private CatalogVersionTable catalogVersionTable;
    private ResourceNodeTableImpl resourceNodeTable;
    private ResourceManager resourceManager;
    private String homePath;
    private ConfigurationCache configurationCache;
    private ConfigurationAdvanced configurationAdvanced;
    private ConnectionInfoProvider connectionInfoProvider;

    // Distribute CRDInfo instance between nodes
    private ClusterMap crdInfoMap;

    // local list mirroring the values of crdInfoMap
    private List crdInfoList;

    // Distribute CRD parameter map between nodes
    private ClusterMap paramMap;

    // Distribute CRD configuration map between nodes
    private ClusterMap configMap;

    // The lock object of each CRD
    private Map lockMap = new HashMap();

    // Distribute CRD result usability information between nodes.
    private ClusterMap resultMap;

    // Distribute AutoCache result usability information between nodes.
    private ClusterMap autoCacheResultMap;

    private int autoCacheSeq = 1;

    private Storage storage;

    public JRRemoteCRDManager(JRRptServer server) throws RemoteException, CRDManageException {
        this.rptServer = server;
    }

    public void init(boolean clusterForced) throws CRDManageException, RemoteException {
        ServiceLogger.logDebug(6690001, 6);

        dataService = (JRDataService) rptServer.getDataService();
        catalogVersionTable = dataService.getCatalogVersionTable();
        resourceNodeTable = dataService.getResourceNodeTable();
        resourceManager = rptServer.getResourceManager();
        homePath = rptServer.getHomePath();

        if (homePath.endsWith(File.separator)) {
            homePath = homePath.substring(0, homePath.length() - 1);
        }

        ConfigService configService = rptServer.getAdminService().getConfigService();
        this.configurationCache = configService.getConfigurationCache();
        this.configurationAdvanced = configService.getConfigurationAdvanced();
        this.connectionInfoProvider =
                (ConnectionInfoProvider) rptServer.getAdminService().getConnectionInfoProviderService();

        try {
            if (!ClusterInitLocker.hasInited(this.getClass().getName())) {
                try {
                    initMaps();
                    UpdateDetailsTable updateDetailsTable =
                            ((JRDataService) this.rptServer.getDataService()).getUpdateDetailsTable();
                    boolean isTransCubeCrdDone =
                            updateDetailsTable.isUpdating("transfer_crd_to_cube");

                    if (!isTransCubeCrdDone) {
                        transCRDToCube();
                        updateDetailsTable.setUpdateDetails("transfer_crd_to_cube", true);
                    }

                    recoverCRDs();
                    ClusterInitLocker.setInited(this.getClass().getName());
                } catch (Exception e) {
                    ClusterInitLocker.cancelInit(this.getClass().getName());
                    throw e;
                }
            } else {
                initMaps();
                if (clusterForced && ClusterServer.getMemberService().isCoordinator()) {
                    recoverCRDs();
                } else {
                    for (Iterator it = this.crdInfoMap.values().iterator(); it.hasNext(); ) {
                        ExtCRDInfo crdInfo = (ExtCRDInfo) it.next();
                        this.crdInfoList.add(crdInfo);
                        reserveForced(crdInfo);
                    }

                    for (Iterator it = this.resultMap.values().iterator(); it.hasNext(); ) {
                        CRDSimpleResult result = (CRDSimpleResult) it.next();
                        result.setCRDCache(
                                getStore(result.getResultKey().getCRDKey().getCatalogPath())
                                        .getMemoryStore()
                                        .getCrdCache());
                    }

                    for (Iterator it = this.autoCacheResultMap.values().iterator(); it.hasNext(); ) {
                        AutoCacheResult result = (AutoCacheResult) it.next();
                        result.setCRDCache(
                                getStore(result.getQueryKey().getCatalogKey().getPath())
                                        .getMemoryStore()
                                        .getCrdCache());
                    }
                }
            }

            removeStaleFiles();

            // Only a standalone server or the cluster coordinator removes the CRD results found expired at startup.
            if (!ServerEnv.isClusterEnabled() || ClusterServer.getMemberService().isCoordinator()) {
                List expiredParts = (List) StartupContext.remove("expired_crdresult");
                if (expiredParts != null) {
                    for (Iterator it = expiredParts.iterator(); it.hasNext(); ) {
                        CRDInfoKey crdInfoKey = (CRDInfoKey) it.next();
                        try {
                            deleteCRDResult(crdInfoKey);
                        } catch (CRDManageException cme) {
                            ServiceLogger.logError(cme.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new CRDManageException(e);
        }

        ServiceLogger.logDebug(6690002, 6);
    }

    private void initMaps() throws CRDManageException {
        try {
            storage = StorageEnv.getStorage();

            this.crdInfoList = new ArrayList();
            this.crdInfoMap = MapFactory.getMap(MapAttr.EXT_CRD_INFO_MAP);
            this.crdInfoMap.addListener(new MapListenerAdapter() {
                @Override
                public void afterClear(String name, int memberId, MapFlags flags) {
                    crdInfoList.clear();
                }

                public void afterPut(
                        String name,
                        int memberId,
                        CRDInfoKey key,
                        ExtCRDInfo newValue,
                        ExtCRDInfo oldValue,
                        MapFlags flags) {
                    if (crdInfoList.contains(newValue)) {
                        crdInfoList.remove(newValue);
                    }

                    crdInfoList.add(newValue);

                    if (memberId != -1) {
                        reserveForced(newValue);
                    }
                }

                public void afterRemove(
                        String name, int memberId, CRDInfoKey key, ExtCRDInfo value, MapFlags flags) {
                    if (value != null) {
                        crdInfoList.remove(value);
                        if (memberId != -1) {
                            releaseMemory(value);
                        }
                    }
                }

                @Override
                public void afterRemove(String name, int memberId, Object key, Object value, MapFlags flags) {
                    afterRemove(name, memberId, (CRDInfoKey) key, (ExtCRDInfo) value, flags);
                }

                @Override
                public void afterPut(
                        String name, int memberId, Object key, Object newValue, Object oldValue, MapFlags flags) {
                    afterPut(name, memberId, (CRDInfoKey) key, (ExtCRDInfo) newValue, (ExtCRDInfo) oldValue, flags);
                }
            });

            this.paramMap = MapFactory.getMap(MapAttr.CRD_PARAM_MAP);
            this.configMap = MapFactory.getMap(MapAttr.CRD_CONFIG_MAP);

            this.resultMap = MapFactory.getMap(MapAttr.CRD_RESULT_USABLED_MAP);
            this.resultMap.addListener(new MapListenerAdapter() {
                public void afterPut(
                        String name,
                        int memberId,
                        CRDInfoKey key,
                        CRDSimpleResult newValue,
                        CRDSimpleResult oldValue,
                        MapFlags flags) {
                    newValue.setCRDCache(getStore(key.getCatalogPath()).getMemoryStore().getCrdCache());
                }

                public void afterRemove(
                        String name, int memberId, CRDInfoKey key, CRDSimpleResult value, MapFlags flags) {
                    if (value != null) {
                        value.setExpired(true);
                    }
                }

                @Override
                public void afterRemove(String name, int memberId, Object key, Object value, MapFlags flags) {
                    afterRemove(name, memberId, (CRDInfoKey) key, (CRDSimpleResult) value, flags);
                }

                @Override
                public void afterPut(
                        String name, int memberId, Object key, Object newValue, Object oldValue, MapFlags flags) {
                    afterPut(
                            name,
                            memberId,
                            (CRDInfoKey) key,
                            (CRDSimpleResult) newValue,
                            (CRDSimpleResult) oldValue,
                            flags);
                }
            });

            this.autoCacheResultMap = MapFactory.getMap(MapAttr.AUTO_CACHE_RESULT_USABLED_MAP);
            this.autoCacheResultMap.addListener(new MapListenerAdapter() {
                public void afterPut(
                        String name,
                        int memberId,
                        JAutoCacheKey key,
                        AutoCacheResult newValue,
                        AutoCacheResult oldValue,
                        MapFlags flags) {
                    newValue.setCRDCache(getStore(key.getCatalogKey().getPath()).getMemoryStore().getCrdCache());
                }

                public void afterRemove(
                        String name,
                        int memberId,
                        JAutoCacheKey key,
                        AutoCacheResult value,
                        MapFlags flags) {
                    if (value != null) {
                        value.setExpired(true);
                    }
                }

                @Override
                public void afterRemove(String name, int memberId, Object key, Object value, MapFlags flags) {
                    afterRemove(name, memberId, (JAutoCacheKey) key, (AutoCacheResult) value, flags);
                }

                @Override
                public void afterPut(
                        String name, int memberId, Object key, Object newValue, Object oldValue, MapFlags flags) {
                    afterPut(
                            name,
                            memberId,
                            (JAutoCacheKey) key,
                            (AutoCacheResult) newValue,
                            (AutoCacheResult) oldValue,
                            flags);
                }
            });
        } catch (StorageException e) {
            throw new CRDManageException(e);
        } catch (ClusterException e) {
            throw new CRDManageException(e);
        }
    }

    public long getCacheSize() {
        int cacheSize = 4;

        if (configurationCache != null) {
            cacheSize = configurationCache.getCRDMemoryUsage();
            if (cacheSize <= 0) {
                cacheSize = 4;
            }
        }

        return (long) cacheSize * 1048576l;
    }

    public String getHomePath() {
        return homePath;
    }

    public long getAutoCacheSize() {
        int autoCacheSize = 512;

        if (configurationCache != null) {
            autoCacheSize = configurationCache.getMaxDiskUsage();

            if (autoCacheSize <= 0) {
                autoCacheSize = 512;
            }
        }

        return (long) autoCacheSize * 1048576l;
    }

    public long getAutoCacheExpired() {
        if (configurationCache.isNeverExpire()) {
            return 0;
        } else {
            return configurationCache.getExpiredTime() * 1000;
        }
    }

    public String getAutoCacheResultFile() {
        String id = ServerEnv.getServerID();
        if (id != null && id.trim().length() > 0) {
            return getAutoCacheDir() + ServerEnv.getServerID() + "_" + autoCacheSeq++ + ".rst";
        } else {
            return getAutoCacheDir() + autoCacheSeq++ + ".rst";
        }
    }

    public static String getCachePath() {
        return "/" + CACHE_DIR_NAME;
    }

    public String getCRDCacheDir() {
        return getCachePath() + File.separator + CRD_DIR_NAME + File.separator;
    }

    public String getAutoCacheDir() {
        return getCachePath() + File.separator + AUTO_CACHE_DIR_NAME + File.separator;
    }

    private String crdCacheRoot() {
        return Storage.StorageRoot.CRD_CACHE.getRootPath() + "/" + CRD_DIR_NAME + "/";
    }

    private String autoCacheRoot() {
        return Storage.StorageRoot.CRD_CACHE.getRootPath() + "/" + AUTO_CACHE_DIR_NAME + "/";
    }

    private JDataService getDataService(String catalogPath) {
        String[] array = CSUtil.parseVirtualResourcePath(catalogPath);
        return UserDataToolkit.getJDataService(array[0]);
    }

    public void createCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException {
        ServiceLogger.trace("CRDManager: createCRD...(crdInfo=%s, loginUser=%s)", crdInfo, loginUser);

        long activityTime = System.currentTimeMillis();
        try {
            checkAccess(loginUser, crdInfo.getCatalogPath());
        } catch (RptServerException e) {
            throw new CRDManageException(e);
        }

        CRDInfoModel model = toModel(crdInfo);
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        Connection conn = null;
        ExtCRDInfo extInfo = null;
        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            validate(model);

            if (dao.existed(conn, model)) {
                throw new CRDManageException("CRD has existed.");
            }

            dao.insert(conn, model);

            extInfo = toExtInfo(model);
            allocateMemory(extInfo);
            registerCRD(extInfo);

            CRDInfoKey crdInfoKey = extInfo.getCRDKey();
            initParamValues(crdInfoKey);

            try {
                writeConfigFile(crdInfo.getCRDKey(), true);
            } catch (Exception e) {
                ServiceLogger.trace(
                        "CRDManager: createCRD: create config file failed! %s [crdKey=%s]",
                        e,
                        crdInfo.getCRDKey());
                ServiceLogger.logError(e, 2);
                throw e;
            }

            initConfig(crdInfoKey);
            if (extInfo.getBVName() != null) {
                ExtCompletedCRDInfo completedCRDInfo = new ExtCompletedCRDInfo(extInfo);
                completedCRDInfo.setStartTime(new Date(activityTime));
                completedCRDInfo.setCompletedTime(new Date());
                completedCRDInfo.setActivityType((short) 1);
                completedCRDInfo.setSuccess(true);

                CompletedCRDInfoDAO completedDao = CompletedCRDInfoDAO.getInstance();
                CompletedCRDInfoModel completedModel = toCompletedModel(completedCRDInfo);
                completedDao.insert(conn, completedModel);
            }
            conn.commit();
        } catch (CRDManageException e) {
            ServiceLogger.logError(e);
            ServiceLogger.trace("CRDManager: createCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey());
            if (extInfo != null) {
                unregisterCRD(extInfo);
            }
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }
            throw e;
        } catch (Exception e) {
            ServiceLogger.logError(e);
            ServiceLogger.trace("CRDManager: createCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey());
            if (extInfo != null) {
                unregisterCRD(extInfo);
            }
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }
            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }

        ServiceLogger.trace("CRDManager: createCRD: success![crdKey=%s]", crdInfo.getCRDKey());
    }

    public void updateCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException {

        long activityTime = System.currentTimeMillis();
        CRDManageException savedExp = null;
        try {
            checkAccess(loginUser, crdInfo.getCatalogPath());
            boolean force = true;
            saveCRD(crdInfo, force);
        } catch (RptServerException e) {
            savedExp = new CRDManageException(e);
        } catch (CRDManageException e) {
            savedExp = e;
        }

        if ((crdInfo instanceof CubeInfo) && ((CubeInfo) crdInfo).getBVName() != null) {
            insertCompletedRecord(
                    (CubeInfo) crdInfo,
                    activityTime,
                    (short) 2,
                    savedExp == null,
                    savedExp == null ? null : savedExp.getMessage());
        }

        if (savedExp != null) {
            throw savedExp;
        }
    }

    private void saveCRD(CRDInfo crdInfo, boolean forced) throws CRDManageException {
        CRDInfoModel model = toModel(crdInfo);
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        Connection conn = null;

        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            validate(model);

            CRDInfoModel presentModel = dao.get(conn, model);
            if (!dao.existed(conn, model)) {
                throw new CRDManageException("CRD isn't existed.");
            }

            presentModel.setCatalogLastModified(model.getCatalogLastModified());
            presentModel.setDataSource(model.getDataSource());
            presentModel.setLastModified(model.getLastModified());
            presentModel.setLazy(model.getLazy());
            presentModel.setParamFile(model.getParamFile());
            presentModel.setPasswords(model.getPasswords());
            presentModel.setTaskId(model.getTaskId());
            presentModel.setUserNames(model.getUserNames());
            presentModel.setCacheType(model.getCacheType());

            presentModel.setMaxMemory(model.getMaxMemory());
            presentModel.setCanSwaptoDisk(model.getCanSwaptoDisk());

            if (crdInfo instanceof ExtCRDInfo) {
                presentModel.setLocation(model.getLocation());
            }

            presentModel.setResultVersion(model.getResultVersion());

            if (crdInfo instanceof ExtCRDInfo) {
                presentModel.setCreateTime(model.getCreateTime());
                presentModel.setStatus(model.getStatus());
            }
            dao.update(conn, presentModel);

            ExtCRDInfo extInfo = toExtInfo(presentModel);

            synchronized (extInfo) {
                try {
                    extInfo.backupInfo();
                    CRDInfoKey crdInfoKey = extInfo.getCRDKey();
                    initParamValues(crdInfoKey);
                    try {
                        writeConfigFile(crdInfo.getCRDKey(), forced);
                    } catch (Exception e) {
                        ServiceLogger.trace(
                                "CRDManager: updateCRD: create config file failed! %s [crdKey=%s]",
                                e,
                                crdInfo.getCRDKey());
                        ServiceLogger.logError(e, 2);
                        throw e;
                    }
                    initConfig(crdInfoKey);
                    this.registerCRD(extInfo);
                } catch (Exception e) {
                    extInfo.restoreInfo();
                    throw e;
                }
            }

            conn.commit();
        } catch (CRDManageException e) {
            ServiceLogger.trace("CRDManager: updateCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey());
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw e;
        } catch (Exception e) {
            ServiceLogger.trace("CRDManager: updateCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey());
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }

        ServiceLogger.trace("CRDManager: updateCRD: success![crdKey=%s]", crdInfo.getCRDKey());
    }

    /**
     * Delete the CRD by specified CRDInfoKey.
     *
     * @param loginUser
     * @param crdInfoKey
     * @throws CRDManageException
     */
    public void deleteCRD(String loginUser, CRDInfoKey crdInfoKey) throws CRDManageException {
        ServiceLogger.trace("CRDManager: deleteCRD...(crdKey=%s, loginUser=%s)", crdInfoKey, loginUser);

        long activityTime = System.currentTimeMillis();
        checkAdmin(loginUser);

        ExtCRDInfo extCRDInfo = (ExtCRDInfo) findInfo(crdInfoKey);

        CRDInfoModel model = buildModel(crdInfoKey);
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        CRDRunDetailDAO runDAO = CRDRunDetailDAO.getInstance();
        Connection conn = null;

        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);
            validate(model);
            CRDInfoModel presentModel = dao.get(conn, model);
            runDAO.delete(conn, presentModel.getId());
            dao.delete(conn, presentModel);

            if (extCRDInfo == null) {
                extCRDInfo = toExtInfo(presentModel);
            }

            deleteCRDFiles(extCRDInfo);
            expireResult(crdInfoKey);
            if (extCRDInfo.isRunning()) {
                CRDResultToolkit.cancelGenerateCRDResult(
                        this, getDataService(extCRDInfo.getCatalogPath()), extCRDInfo);
            }

            unregisterCRD(extCRDInfo);

            if (extCRDInfo.getBVName() != null) {
                ExtCompletedCRDInfo completedCRDInfo = new ExtCompletedCRDInfo(extCRDInfo);
                completedCRDInfo.setStartTime(new Date(activityTime));
                completedCRDInfo.setCompletedTime(new Date());
                completedCRDInfo.setActivityType((short) 7);
                completedCRDInfo.setSuccess(true);

                CompletedCRDInfoDAO completedDao = CompletedCRDInfoDAO.getInstance();
                CompletedCRDInfoModel completedModel = toCompletedModel(completedCRDInfo);
                completedDao.insert(conn, completedModel);
            }
            conn.commit();
        } catch (CRDManageException e) {
            ServiceLogger.trace("CRDManager: deleteCRD: failed! %s [extCRDInfo=%s]", e, extCRDInfo);
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw e;
        } catch (Exception e) {
            ServiceLogger.trace("CRDManager: deleteCRD: failed! %s [extCRDInfo=%s]", e, extCRDInfo);
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            ServiceLogger.logError(e, 2);

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }
        ServiceLogger.trace("CRDManager: deleteCRD: success![extCRDInfo=%s]", extCRDInfo);
    }

    public void clearCompletedCRD(Connection conn) throws SQLException {
        ServiceLogger.trace("CRDManager: clearCompletedCRD... (conn=%s)", conn);

        CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
        List models = dao.listAll(conn);

        if (models != null) {
            for (int i = models.size() - 1; i >= this.configurationAdvanced.getMaxCompletedRecordCount(); i--) {
                CompletedCRDInfoModel removeModel = (CompletedCRDInfoModel) models.get(i);
                dao.delete(conn, removeModel);
            }
        }

        ServiceLogger.trace("CRDManager: clearCompletedCRD: success![conn=%s]", conn);
    }

    public CRDInfo getCRD(String loginUser, CRDInfoKey key) throws CRDManageException {
        CRDInfo info = findInfo(key);
        if (info != null && !StringUtils.equals(CSUtil.parsePrincipalDisplayName(loginUser)[0], CSUtil.parseVirtualResourcePath(info.getCatalogPath())[0])) {
            throw new CRDManageException("Forbidden Access another organization resource");
        }
        return info;
    }

    private CRDInfo findInfo(CRDInfoKey crdInfoKey) {
        return (CRDInfo) this.crdInfoMap.get(crdInfoKey);
    }

    public Vector listCompletedCRDs(String loginUser, boolean onlyHasBVCRD) throws CRDManageException {
        ServiceLogger.trace("CRDManager: listCompletedCRDs... (loginUser=%s, isCube=%s)", loginUser, onlyHasBVCRD);

        checkAdmin(loginUser);

        CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
        Connection conn = null;
        Vector vCompletedCRDInfo = new Vector();
        try {
            conn = dao.getConnection();
            List models = dao.listAll(conn);
            for (Iterator it = models.iterator(); it.hasNext(); ) {
                CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
                if (onlyHasBVCRD && model.getBvName() == null || !onlyHasBVCRD && model.getBvName() != null) {
                    continue;
                }
                CompletedCRDInfo completeCRDInfo = toCompletedInfo(model);

                if (completeCRDInfo == null) {
                    continue;
                }

                if (StringUtils.equals(
                        CSUtil.parsePrincipalDisplayName(loginUser)[0],
                        CSUtil.parseVirtualResourcePath(completeCRDInfo.getCatalogPath())[0])) {
                    vCompletedCRDInfo.add(completeCRDInfo);
                }
            }
        } catch (SQLException e) {
            ServiceLogger.trace("CRDManager: listCompletedCRDs: failed! %s [loginUser=%s]", e, loginUser);

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    throw new CRDManageException(e);
                }
            }
        }

        ServiceLogger.trace("CRDManager: listCompletedCRDs: success![resultSize=%s]", vCompletedCRDInfo.size());

        return vCompletedCRDInfo;
    }

    public Vector listRunningCRDs(String loginUser) throws CRDManageException {
        ServiceLogger.trace("CRDManager: listRunningCRDs... (loginUser=%s)", loginUser);
        checkAdmin(loginUser);
        Vector vRunningCRDInfo = new Vector();
        for (Iterator it = this.crdInfoList.iterator(); it.hasNext(); ) {
            ExtCRDInfo info = (ExtCRDInfo) it.next();

            if (info == null || !info.isRunning()) {
                continue;
            }

            if (StringUtils.equals(
                    CSUtil.parsePrincipalDisplayName(loginUser)[0],
                    CSUtil.parseVirtualResourcePath(info.getCatalogPath())[0])) {
                vRunningCRDInfo.add(new ExtRunningCRDInfo(info));
            }
        }

        ServiceLogger.trace("CRDManager: listRunningCRDs: success![resultSize=%s]", vRunningCRDInfo.size());
        return vRunningCRDInfo;
    }

    public Vector listCRDs(String loginUser, boolean onlyHasBVCRD) throws CRDManageException {
        ServiceLogger.trace("CRDManager: listCRDs... (loginUser=%s, isCube=%s)", loginUser, onlyHasBVCRD);

        checkAdmin(loginUser);

        Vector vCRDInfo = new Vector();
        for (Iterator it = this.crdInfoList.iterator(); it.hasNext(); ) {
            ExtCRDInfo info = (ExtCRDInfo) it.next();
            if (info == null) {
                continue;
            }

            boolean infoHasBvName = (info.getBVName() != null && info.getBVName().trim().length() > 0);

            if (onlyHasBVCRD != infoHasBvName) {
                continue;
            }

            if (StringUtils.equals(
                    CSUtil.parsePrincipalDisplayName(loginUser)[0],
                    CSUtil.parseVirtualResourcePath(info.getCatalogPath())[0])) {
                vCRDInfo.add(info);
            }
        }

        ServiceLogger.trace("CRDManager: listCRDs: success![resultSize=%s]", vCRDInfo.size());
        return vCRDInfo;
    }

    private Vector listAllCRDs() {
        Vector result = new Vector();
        for (Iterator it = this.crdInfoList.iterator(); it.hasNext(); ) {
            ExtCRDInfo info = (ExtCRDInfo) it.next();

            if (info == null) {
                continue;
            }

            result.add(info);
        }

        ServiceLogger.trace("CRDManager: listCRDs: success![resultSize=%s]", result.size());
        return result;
    }

    public List getParamInfos(String loginUser, CRDInfoKey crdInfoKey)
            throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: getParamInfos... (crdKey=%s, loginUser=%s)", crdInfoKey, loginUser);
        if (checkResult(crdInfoKey) == null) {
            return null;
        }

        List jrParamInfos = new ArrayList();
        List paramInfos = listParams(crdInfoKey);
        if (paramInfos != null) {
            for (Iterator it = paramInfos.iterator(); it.hasNext(); ) {
                ParamInfo paramInfo = (ParamInfo) it.next();
                jrParamInfos.add(new JRRemoteParamInfo(paramInfo));
            }
        }

        return jrParamInfos;
    }

    private String loginUserOf(CRDInfoKey key) {
        CRDInfo crdInfo = findInfo(key);
        return loginUserOf(crdInfo);
    }

    /**
     * @param info
     * @return the login user of the CRD, or the system user if none is set
     */
    private String loginUserOf(CRDInfo info) {
        String loginUser = "JReport_System_User";
        if (info != null) {
            loginUser = info.getLoginUser();
        }
        if (loginUser == null || loginUser.trim().length() == 0) {
            loginUser = "JReport_System_User";
        }

        return loginUser;
    }

    /**
     * find parameters and their values of CRDInfo instance in CRDMachine
     *
     * @param key designate the specified CRDInfo instance in CRDMachine
     * @return
     * @throws RemoteException
     * @throws CRDManageException
     */
    private List listParams(CRDInfoKey key) throws RemoteException, CRDManageException {
        // parameter names with values
        Map paramNameWithMultValues = (Map) this.paramMap.get(key);
        if (paramNameWithMultValues == null) {
            ServiceLogger.trace("CRDManager: getParamInfos: no parameter. [crdKey=%s]", key);
            return null;
        }

        Map paramNameWithValues = (Map) this.configMap.get(key);
        Map readParams = (Map) this.paramMap.get(key);

        Vector paramInfos = null;
        ParameterManager parameterManager = null;
        String loginUser = loginUserOf(key);

        try {
            PathInfo pathInfo = this.resourceManager.getPathInfo(loginUser, key.getCatalogPath());
            parameterManager =
                    rptServer.getCatalogInfo(
                                    loginUser,
                                    key.getCatalogPath(),
                                    pathInfo.getLatestVersionNumber())
                            .getParameterManager(key.getDataSource(), new String[] {key.getQueryName()});
            paramInfos = parameterManager.getAllParametersWithChanging(new HashMap());
        } catch (RptServerException e) {
            ServiceLogger.trace("CRDManager: getParamInfos: fail! %s [crdKey=%s]", e, key);
        }

        long curTime = System.currentTimeMillis();
        if (paramInfos != null) {
            for (Iterator it = paramInfos.iterator(); it.hasNext(); ) {
                ParamInfo paramInfo = (ParamInfo) it.next();
                String name = paramInfo.getName();
                ParamDesc paramDesc = ((JRParamInfo) paramInfo).getParamDesc();
                Locale locale = Locale.getDefault();
                paramInfo.setLocale(locale);
                String[] paramValues = (String[]) readParams.get(name);
                try {
                    if (paramValues != null && paramValues.length > 0) {
                        Object paramValue = null;
                        if (ParamUtil.isDateTime(paramDesc)) {
                            if (!paramDesc.isMultipleValue()) {
                                paramValue = ParamUtil.makeUserInput(paramValues)[0];
                            } else {
                                paramValue = ParamUtil.makeUserInput(paramValues);
                            }
                        } else {
                            if (!paramDesc.isMultipleValue()) {
                                paramValue = paramValues[0];
                            } else {
                                paramValue = paramValues;
                            }
                        }
                        ParamUtil.setParamValue(paramDesc, paramValue, locale, curTime);
                    }

                    paramValues = (String[]) paramNameWithValues.get("jrs.param.values$" + name);
                    if (paramValues != null) {
                        Vector values = new Vector();
                        for (String value : paramValues) {
                            values.add(value);
                        }
                        paramDesc.setValues(values, locale);
                    }

                    paramValues = (String[]) paramNameWithValues.get("jrs.param.display.values$" + name);
                    if (paramValues != null) {
                        Vector values = new Vector();
                        for (String value : paramValues) {
                            values.add(value);
                        }
                        paramDesc.setShowValues(values);
                    }
                } catch (Exception e) {
                    ServiceLogger.trace("CRDManager: getParamInfos: fail! %s [crdKey=%s]", e, key);
                    throw new CRDManageException(e);
                }
            }
            parameterManager.clear();
            ServiceLogger.trace(
                    "CRDManager: getParamInfos: success! [crdKey=%s, resultSize=%s]", key, paramInfos.size());
        }

        return paramInfos;
    }

    private Map backupSizes = new HashMap();

    private ServerResourceStore getStore(String path) {
        return ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(path);
    }

    private void reserveMemory(ExtCRDInfo crdInfo, boolean forced) throws OutOfSpaceException {
        synchronized (backupSizes) {
            boolean isCube = crdInfo.getBVName() != null && crdInfo.getBVName().trim().length() > 0;
            if (!isCube) {
                return;
            }

            if (crdInfo.getStatus() == 5) {
                releaseMemory(crdInfo);
                if (forced) {
                    return;
                }
            }

            Long oriSize = (Long) backupSizes.get(crdInfo.getCRDKey());
            long backupSize = oriSize == null ? 0L : oriSize.longValue();
            long cubeSize = (long) (crdInfo.getMaxAllowMemory() * 1048576.0);
            long delta = cubeSize - backupSize;

            if (delta == 0L) {
                return;
            }

            SpaceAllocatorExt spaceAllocatorExt =
                    getStore(crdInfo.getCRDKey().getCatalogPath())
                            .getMemoryStore()
                            .getCubeSpaceAllocator();

            if (forced) {
                spaceAllocatorExt.allocateForce(delta);
            } else {
                if (delta > 0) {
                    boolean ok = spaceAllocatorExt.allocate(delta);
                    if (!ok) {
                        throw new OutOfSpaceException();
                    }
                } else {
                    spaceAllocatorExt.deallocate(-delta);
                }
            }

            backupSizes.put(crdInfo.getCRDKey(), cubeSize);
        }
    }

    private void allocateMemory(ExtCRDInfo crdInfo) throws OutOfSpaceException {
        reserveMemory(crdInfo, false);
    }

    private void reserveForced(ExtCRDInfo crdInfo) {
        try {
            reserveMemory(crdInfo, true);
        } catch (OutOfSpaceException e) {
        }
    }

    private void releaseMemory(ExtCRDInfo crdInfo) {
        synchronized (backupSizes) {
            boolean isCube =
                    crdInfo.getBVName() != null && crdInfo.getBVName().trim().length() > 0;
            if (!isCube) {
                return;
            }

            Long backupSize = (Long) backupSizes.remove(crdInfo.getCRDKey());

            if (backupSize != null) {
                if (backupSize > 0) {
                    getStore(crdInfo.getCRDKey().getCatalogPath())
                            .getMemoryStore()
                            .getCubeSpaceAllocator()
                            .deallocate(backupSize);
                }
            }
        }
    }

    private void registerCRD(ExtCRDInfo crdInfo) {
        boolean isCube = crdInfo.getBVName() != null && crdInfo.getBVName().trim().length() > 0;
        if (isCube) {
            reserveForced(crdInfo);
        }
        if (this.crdInfoMap.containsKey(crdInfo.getCRDKey())) {
            this.crdInfoMap.remove(crdInfo.getCRDKey());
        }

        this.crdInfoMap.put(crdInfo.getCRDKey(), crdInfo);

        if (this.crdInfoList.contains(crdInfo)) {
            this.crdInfoList.remove(crdInfo);
        }

        this.crdInfoList.add(crdInfo);
    }

    private void unregisterCRD(ExtCRDInfo crdInfo) {
        releaseMemory(crdInfo);
        this.crdInfoMap.remove(crdInfo.getCRDKey());
        this.crdInfoList.remove(crdInfo);
        this.paramMap.remove(crdInfo.getCRDKey());
        this.configMap.remove(crdInfo.getCRDKey());
        this.lockMap.remove(crdInfo.getCRDKey());
    }

    private CRDInfoModel buildModel(CRDInfoKey key) {
        CRDInfo info = null;
        if (key instanceof CubeInfoKey) {
            info =
                    new CubeInfo(
                            key.getCatalogPath(),
                            key.getDataSource(),
                            key.getQueryType(),
                            key.getQueryName(),
                            ((CubeInfoKey) key).getBVName());
        } else {
            info =
                    new CRDInfo(
                            key.getCatalogPath(),
                            key.getDataSource(),
                            key.getQueryType(),
                            key.getQueryName());
        }
        return toModel(info);
    }

    private void copyInfoFields(AbstractCRDInfoModel model, CRDInfo crdInfo) {
        model.setDataSource(crdInfo.getDataSource());
        Date d = crdInfo.getLastModified();
        model.setLastModified(d == null ? 0L : d.getTime());
        model.setLazy(crdInfo.isLazy() ? 1 : 0);
        model.setParamFile(crdInfo.getParamFile());
        model.setPasswords(crdInfo.getPasswords());

        model.setQueryName(crdInfo.getQueryName());
        model.setQueryType(crdInfo.getQueryType());

        model.setUserNames(crdInfo.getUserNames());
        model.setLoginUser(crdInfo.getLoginUser());
        model.setCacheType(crdInfo.getCacheType());

    }

    private void copyCubeFields(CRDInfoModel model, CRDInfo crdInfo) {
        if (!(crdInfo instanceof CubeInfo)) {
            return;
        }

        CubeInfo cubeInfo = (CubeInfo) crdInfo;
        model.setBvName(cubeInfo.getBVName());

        model.setStatus(toStatus(cubeInfo.getStatus()));
        model.setCreateTime(cubeInfo.getCreatedTime());
        model.setMaxMemory(cubeInfo.getMaxAllowMemory());
        model.setCanSwaptoDisk(cubeInfo.getCanSwaptoDisk());
        model.setLocation(cubeInfo.getLocation());
    }

    // disabled cube status (5) is stored as 1, every other status as 0
    private short toStatus(short status) {
        return status == 5 ? (short) 1 : (short) 0;
    }

    private CRDInfoModel toModel(CRDInfo crdInfo) {
        if (crdInfo == null) {
            return null;
        }

        CRDInfoModel model = new CRDInfoModel();
        String path = crdInfo.getCatalogPath();

        String loginUser = loginUserOf(crdInfo);
        try {
            PathInfoImpl pathInfo =
                    (PathInfoImpl) this.resourceManager.getPathInfo(loginUser, path);
            int catalogId = pathInfo.getID();
            model.setCatalogLastModified(pathInfo.getLastModified());
            model.setCatalogId(catalogId);
            model.setCatalogVersion(pathInfo.getLatestVersionNumber());
        } catch (RptServerException e) {
            ServiceLogger.trace(
                    "CRDManager: CRDInfoModel convertCRD(CRDInfo crdInfo)...have not find catalog [catalogPath=%s]",
                    path);
        }

        model.setCatalogPath(path);
        model.setTaskId(crdInfo.getTaskId());

        copyInfoFields(model, crdInfo);
        copyCubeFields(model, crdInfo);

        if (crdInfo instanceof ExtCRDInfo) {
            model.setResultVersion(((ExtCRDInfo) crdInfo).getResultVersion());
            model.setConfigFile(((ExtCRDInfo) crdInfo).getConfigFile());
        }

        return model;
    }

    private CompletedCRDInfoModel toCompletedModel(ExtCompletedCRDInfo crdInfo) {
        if (crdInfo == null) {
            return null;
        }

        CompletedCRDInfoModel model = new CompletedCRDInfoModel();
        String catalogPath = crdInfo.getCatalogPath();
        String loginUser = loginUserOf(crdInfo.getCrdInfo());
        try {
            PathInfoImpl pathInfo =
                    (PathInfoImpl) this.resourceManager.getPathInfo(loginUser, catalogPath);
            int catalogId = pathInfo.getID();

            model.setCatalogLastModified(pathInfo.getLastModified());
            model.setCatalogId(catalogId);
            model.setCatalogVersion(pathInfo.getLatestVersionNumber());
        } catch (RptServerException e) {
            ServiceLogger.trace(
                    "CRDManager: CompletedCRDInfoModel convertCRD(CompletedCRDInfo crdInfo)...have not find catalog [catalogPath=%s]",
                    catalogPath);
        }

        model.setCatalogPath(catalogPath);
        copyInfoFields(model, crdInfo.getCrdInfo());

        model.setId(crdInfo.getId());
        model.setCompletedTime(crdInfo.getCompletedTime().getTime());
        model.setStartTime(crdInfo.getStartTime().getTime());
        model.setSuccess(crdInfo.isSuccess() ? 1 : 0);
        model.setBvName(crdInfo.getBvName());
        model.setActivity(crdInfo.getActivityType());
        model.setMessage(crdInfo.getMessage());

        return model;
    }

    private void fillFromModel(ExtCRDInfo extCRDInfo, AbstractCRDInfoModel model) {
        extCRDInfo.setLastModified(new Date(model.getLastModified()));
        extCRDInfo.setLazy(model.getLazy() > 0);
        extCRDInfo.setParamFile(model.getParamFile());

        extCRDInfo.setPasswords(model.getPasswords());
        extCRDInfo.setUserNames(model.getUserNames());

        extCRDInfo.setCatalogLastModified(new Date(model.getCatalogLastModified()));
        extCRDInfo.setLastModified(new Date(model.getLastModified()));
        extCRDInfo.setCatalogVersion(model.getCatalogVersion());

        extCRDInfo.setLoginUser(model.getLoginUser());

        extCRDInfo.setCacheType(model.getCacheType());
    }

    private void fillCubeFields(ExtCRDInfo extCRDInfo, CRDInfoModel model) {
        extCRDInfo.setCreatedTime(model.getCreateTime());
        extCRDInfo.setMaxAllowMemory(model.getMaxMemory());
        extCRDInfo.setCanSwaptoDisk(model.getCanSwaptoDisk());
        extCRDInfo.setLocation(model.getLocation());
    }

    private CRDRunDetail toRunDetail(CRDInfoKey crdInfoKey, CRDRunDetailModel model) {
        return new CRDRunDetail(
                crdInfoKey,
                model.getActivity(),
                model.getStartTime(),
                model.getEndTime(),
                model.isSucc());
    }

    private ExtCRDInfo toExtInfo(CRDInfoModel model) {
        if (model == null) {
            return null;
        }

        ExtCRDInfo extCRDInfo = null;
        String path = model.getCatalogPath();
        String catalogName =
                path == null ? null : path.substring(path.lastIndexOf("/") + 1);
        CRDInfoKey crdInfoKey = null;
        String bvName = null;
        if (model.getBvName() != null && model.getBvName().trim().length() != 0) {
            bvName = model.getBvName();
            crdInfoKey =
                    new CubeInfoKey(
                            path,
                            model.getDataSource(),
                            model.getQueryType(),
                            model.getQueryName(),
                            bvName);
        } else {
            crdInfoKey =
                    new CRDInfoKey(
                            path,
                            model.getDataSource(),
                            model.getQueryType(),
                            model.getQueryName());
        }

        extCRDInfo = (ExtCRDInfo) this.findInfo(crdInfoKey);

        if (extCRDInfo == null) {
            extCRDInfo =
                    new ExtCRDInfo(
                            path,
                            model.getDataSource(),
                            model.getQueryType(),
                            model.getQueryName(),
                            bvName);
        }

        extCRDInfo.setCatalogName(catalogName);
        extCRDInfo.setResultVersion(model.getResultVersion());
        extCRDInfo.setConfigFile(model.getConfigFile());
        extCRDInfo.setId(model.getId());
        extCRDInfo.setTaskId(model.getTaskId());

        fillFromModel(extCRDInfo, model);
        fillCubeFields(extCRDInfo, model);

        return extCRDInfo;
    }

    private CompletedCRDInfo toCompletedInfo(CompletedCRDInfoModel model) {
        if (model == null) {
            return null;
        }

        String path = model.getCatalogPath();
        String catalogName =
                path == null ? null : path.substring(path.lastIndexOf("/") + 1);

        ExtCRDInfo extCRDInfo =
                new ExtCRDInfo(
                        path,
                        model.getDataSource(),
                        model.getQueryType(),
                        model.getQueryName(),
                        model.getBvName());
        extCRDInfo.setCatalogName(catalogName);

        fillFromModel(extCRDInfo, model);

        ExtCompletedCRDInfo completed = new ExtCompletedCRDInfo(extCRDInfo);
        completed.setId(model.getId());
        completed.setCompletedTime(new Date(model.getCompletedTime()));
        completed.setStartTime(new Date(model.getStartTime()));
        completed.setSuccess(model.getSuccess() > 0);
        completed.setActivityType(model.getActivity());
        completed.setMessage(model.getMessage());

        return completed;
    }

    private void validate(CRDInfoModel model) throws CRDManageException {
        if (model.getCatalogPath() == null || model.getCatalogPath().trim().length() == 0) {
            throw new CRDManageException("unknown catalog.");
        }

        if (model.getDataSource() == null || model.getDataSource().trim().length() == 0) {
            throw new CRDManageException("unknown datasouce.");
        }

        if (model.getQueryType() < 0) {
            throw new CRDManageException("unknown query type.");
        }

        if ((model.getQueryName() == null || model.getQueryName().trim().length() == 0)
                && (model.getBvName() == null || model.getBvName().trim().length() == 0)) {
            throw new CRDManageException("unknown query or business view name.");
        }
    }

    /**
     * Reads the parameter file of the CRD from the history directory into the shared parameter map.
     *
     * @param crdKey
     * @throws IOException
     * @throws StorageException
     */
    private void initParamValues(CRDInfoKey crdKey) throws IOException, StorageException {
        Map copiedValues = (Map) this.paramMap.get(crdKey);

        if (copiedValues == null) {
            copiedValues = new HashMap();
        } else {
            copiedValues.clear();
        }

        ExtCRDInfo curInfo = (ExtCRDInfo) findInfo(crdKey);
        curInfo.setParamValues(copiedValues);
        String paramFile = curInfo.getParamFile();

        if (paramFile != null && paramFile.trim().length() > 0) {
            // history/<paramFile>
            storage.get(Storage.StorageRoot.HISTORY, paramFile);

            String paramPathName = resourceManager.getHistDir() + paramFile;

            readParamFile(crdKey, paramPathName, copiedValues);
        }

        this.paramMap.put(crdKey, copiedValues);
    }

    private void initConfig(CRDInfoKey crdKey) throws IOException {
        Map copiedValues = (Map) this.configMap.get(crdKey);
        if (copiedValues == null) {
            copiedValues = new HashMap();
        } else {
            copiedValues.clear();
        }

        ExtCRDInfo curInfo = (ExtCRDInfo) findInfo(crdKey);

        String configPath = configPath(curInfo);
        try {
            storage.get(storageKey(curInfo));
        } catch (FileNotFoundException e) {
            try {
                writeConfigFile(crdKey, true);
            } catch (Exception e1) {
                ServiceLogger.logError(e1, 2);
            }
        } catch (StorageException e) {
            try {
                writeConfigFile(crdKey, true);
            } catch (Exception e1) {
                ServiceLogger.logError(e1, 2);
            }
        }

        readParamFile(crdKey, homePath + configPath, copiedValues);
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace(
                    "CRDManager: initConfig. [crdKey=%s, config=%s]", crdKey, StringUtil.toString(copiedValues));
        }
        this.configMap.put(crdKey, copiedValues);
    }

    private boolean sameParams(Map oldVal, Map newVal) {
        if (oldVal == null) {
            oldVal = new HashMap();
        }

        if (newVal == null) {
            newVal = new HashMap();
        }

        if (oldVal.size() == 0 && newVal.size() == 0) {
            return true;
        }

        if (oldVal.size() != newVal.size()) {
            return false;
        }

        boolean found = true;
        for (Iterator it = oldVal.keySet().iterator(); it.hasNext() && found; ) {
            String paramName = (String) it.next();
            if (!newVal.containsKey(paramName)) {
                return false;
            }

            Properties pros = (Properties) oldVal.get(paramName);
            Properties newPros = (Properties) newVal.get(paramName);
            found = samePairs(pros, newPros);
        }

        return found;
    }

    private boolean samePairs(Properties oldVal, Properties newVal) {
        if (oldVal == null) {
            oldVal = new Properties();
        }
        if (newVal == null) {
            newVal = new Properties();
        }
        if (oldVal.size() == 0 && newVal.size() == 0) {
            return true;
        }
        if (oldVal.size() != newVal.size()) {
            return false;
        }

        boolean found = true;
        for (Iterator it = oldVal.keySet().iterator(); it.hasNext() && found; ) {
            String key = (String) it.next();
            if (!newVal.containsKey(key)) {
                return false;
            }

            Object val = oldVal.get(key);
            Object newValVal = newVal.get(key);
            found = val.equals(newValVal);
        }

        return found;
    }

    private boolean sameValues(Map oldVal, Map newVal) {
        if (oldVal == null) {
            oldVal = new HashMap();
        }
        if (newVal == null) {
            newVal = new HashMap();
        }
        if (oldVal.size() == 0 && newVal.size() == 0) {
            return true;
        }
        if (oldVal.size() != newVal.size()) {
            return false;
        }

        for (Iterator it = oldVal.keySet().iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            if (!newVal.containsKey(name)) {
                return false;
            }

            String[] values1 = (String[]) oldVal.get(name);
            String[] values2 = (String[]) newVal.get(name);

            if (values1.length != values2.length) {
                return false;
            }

            List list1 = new ArrayList();
            for (String value : values1) {
                list1.add(value.trim());
            }

            List list2 = new ArrayList();
            for (String value : values2) {
                list2.add(value.trim());
            }

            Iterator itrator1 = list1.iterator();

            while (itrator1.hasNext()) {
                String val1 = (String) itrator1.next();
                if (!list2.contains(val1)) {
                    return false;
                }
            }
        }

        return true;
    }

    private Map getConnInfo(CRDInfoKey crdKey) {
        return getPrefixed(crdKey, "jrs.conn_info1$");
    }

    private Map getParamValues(CRDInfoKey crdKey) {
        return getPrefixed(crdKey, "jrs.param.values$");
    }

    private Map getDisplayValues(CRDInfoKey crdKey) {
        return getPrefixed(crdKey, "jrs.param.display.values$");
    }

    /**
     * get parameter names and their values according to a given prefix.
     *
     * @param crdKey determine  a CRDInfo instance in CRDMachine
     * @param prefix the given prefix
     * @return parameter names and their values
     */
    private Map getPrefixed(CRDInfoKey crdKey, String prefix) {
        Map config = (Map) this.configMap.get(crdKey);
        if (config == null) {
            return null;
        }

        Map returnValue = new HashMap();
        Set keys = config.keySet();
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) {
                returnValue.put(key.substring(prefix.length()), config.get(key));
            }
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace(
                    "CRDManager: getConfig. [crdKey=%s, prefix=%s, returnValue=%s]",
                    crdKey,
                    prefix,
                    StringUtil.toString(returnValue));
        }

        return returnValue;
    }

    private void readParamFile(CRDInfoKey crdKey, String paramValueFile, Map hashtable) {
        ServiceLogger.trace("CRDManager: readParamFile... [crdKey=%s, paramValueFile=%s]", crdKey, paramValueFile);

        File file = new File(paramValueFile);
        if (!file.exists()) {
            ServiceLogger.trace("CRDManager: readParamFile: failed! file not exists.[crdKey=%s]", crdKey);
            return;
        }

        Map params = JRTUtil.readParamFile(paramValueFile);
        if (params != null && !params.isEmpty()) {
            ServiceLogger.trace(
                    "CRDManager: readParamFile: success. [crdKey=%s, paramSize=%s]", crdKey, params.size());
        } else {
            ServiceLogger.trace("CRDManager: readParamFile: file is empty. [crdKey=%s]", crdKey);
            return;
        }

        for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            List paramValues = (List) params.get(name);

            hashtable.put(
                    name,
                    paramValues == null ? null : (String[]) paramValues.toArray(new String[paramValues.size()]));
        }
    }

    private void deleteCRDFiles(ExtCRDInfo info) throws IOException, StorageException {
        File historyFile = new File(this.resourceManager.getHistDir() + info.getParamFile());
        File configFile = new File(homePath + configPath(info));

        ServiceLogger.trace(
                "CRDManager: deleteFiles... [crdInfo=%s, paramFile=%s, configFile=%s]",
                info,
                historyFile.getAbsolutePath(),
                configFile.getAbsoluteFile());

        if (info.getParamFile() != null) {
            storage.delete(Storage.StorageRoot.HISTORY, info.getParamFile());
        }

        if (historyFile.exists()) {
            historyFile.delete();
        }

        storage.delete(storageKey(info));

        if (configFile.exists()) {
            configFile.delete();
        }
    }

    private void writeConfigFile(CRDInfoKey crdKey, boolean forced) throws Exception {
        String loginUser = loginUserOf(crdKey);
        ExtCRDInfo crdInfo = (ExtCRDInfo) findInfo(crdKey);
        Hashtable htParams = new Hashtable();
        if (forced) {
            PathInfoImpl pathInfo =
                    (PathInfoImpl) this.resourceManager.getPathInfo(loginUser, crdKey.getCatalogPath());
            JRCatalogInfo catalogInfo =
                    (JRCatalogInfo) rptServer.getCatalogInfo(
                            loginUser,
                            crdKey.getCatalogPath(),
                            pathInfo.getLatestVersionNumber());

            grabAdvancedParams(crdKey, crdInfo, htParams, catalogInfo);
        } else {
            Map exists = (Map) configMap.get(crdKey);
            if (exists != null) {
                Set keys = exists.keySet();
                for (Iterator it = keys.iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String[] volume = (String[]) exists.get(key);
                    if (key.startsWith("jrs.param.values$")
                            || key.startsWith("jrs.param.display.values$")
                            || key.startsWith("jrs.nonequery.param$")
                            || key.startsWith("jrs.conn_info1$")) {
                        htParams.put(key, volume);
                    }
                }
            }
        }

        if (this.configMap.get(crdKey) != null) {
            Map runtimeParamValues = crdInfo.getRuntimeParamValues();
            if (runtimeParamValues != null) {
                Set keys = runtimeParamValues.keySet();
                for (Iterator it = keys.iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String[] values = (String[]) runtimeParamValues.get(key);
                    htParams.put("jrs.param.runtime$" + key, values);
                }
            }
        }

        String configPath = configPath(crdInfo);

        File configFile = new File(homePath + configPath);
        configFile.getParentFile().mkdirs();
        if (configFile.exists()) {
            configFile.delete();
            configFile.createNewFile();
        }
        writeParams(configFile, htParams);

        storage.add(storageKey(crdInfo), null);
    }

    // Collects the parameters not used by the query and the connection infos of the data source.
    private void grabAdvancedParams(
            CRDInfoKey crdKey, ExtCRDInfo crdInfo, Hashtable htParams, JRCatalogInfo catalogInfo)
            throws Exception {
        Map copiedParamMap = (Map) paramMap.get(crdKey);
        JetUUniverse univ = catalogInfo.getUniverse();

        if ((crdInfo.getCacheType() == 2 || crdInfo.getCacheType() == 3)
                && UniverseToolkit.BvUseMoreParameter(univ, crdKey.getDataSource(), ((CubeInfoKey) crdKey).getBVName())) {
            throw new CRDManageException(600060, new Object[] {crdKey.getQueryName()}, null);
        }

        if (crdKey.getQueryType() != 6) {
            String[] parameterNamesInQuery =
                    ((IParseParametersForQuery) ParseParametersForQueryFactory.CreateParseParametersForQuery(
                            univ,
                            crdKey.getDataSource(),
                            crdKey.getQueryName())).getParameterNamesInQuery();

            if (parameterNamesInQuery != null) {
                List namesInQueryList = new ArrayList();
                for (String nameInQuery : parameterNamesInQuery) {
                    namesInQueryList.add(paramName(nameInQuery).toUpperCase());
                }

                List paramNames = new ArrayList();
                if (copiedParamMap != null) {
                    Set keys = copiedParamMap.keySet();
                    for (Iterator it2 = keys.iterator(); it2.hasNext(); ) {
                        String name = paramName((String) it2.next());
                        String upperName = name.toUpperCase();
                        if (!namesInQueryList.contains(upperName)) {
                            paramNames.add(name);
                        }
                    }
                }

                htParams.put("jrs.nonequery.param$", paramNames);
            }
        }

        JetUDatabase ds = univ.getDatabase(crdInfo.getDataSource());
        if (ds != null) {
            Vector conns = ds.getConnections();
            for (Iterator it = conns.iterator(); it.hasNext(); ) {
                JetUConnection conn = (JetUConnection) it.next();
                if (conn == null) {
                    continue;
                }
                putConnInfo(crdKey, htParams, conn.getResourceName());
            }
        }

        univ.free();
    }

    private void putConnInfo(CRDInfoKey crdKey, Hashtable htParams, String connName)
            throws RemoteException {
        Properties dbInfos = this.connectionInfoProvider.getConnectionInfo(connName);
        if (ServiceLogger.isLoggable(4, 6)) {
            // keep the connection password out of the log
            Properties loggedInfos = dbInfos;
            if (loggedInfos != null) {
                loggedInfos = (Properties) loggedInfos.clone();
                loggedInfos.remove("jrs.ds_pswd");
            }
            ServiceLogger.trace(
                    "CRDManager: createConfigFile... [crdKey=%s, connName=%s, connInfo=%s]",
                    crdKey,
                    connName,
                    StringUtil.toString(loggedInfos));
        }

        if (dbInfos != null) {
            Properties dbInfosClone = (Properties) dbInfos.clone();
            dbInfosClone.putAll(
                    DatabaseMetadataInfoMaker.toProperties(
                            this.connectionInfoProvider.getDatabaseMetadataInfo(connName)));
            htParams.put("jrs.conn_info1$" + connName, CSUtil.makeNoHeadQuery(dbInfosClone));
        }
    }

    private String paramName(String name) {
        return name;
    }

    private String writeParams(File configFile, Hashtable htParams) throws Exception {
        if (configFile == null || htParams == null) {
            return null;
        }

        String cfgTmpPath = null;
        Hashtable htParamsClone = (Hashtable) htParams.clone();
        try {
            OutputStream os = new FileOutputStream(configFile);

            Map m = ParamUtil.evalExpressionValues(htParamsClone);

            Iterator iter1 = m.keySet().iterator();
            while (iter1.hasNext()) {
                Object ok = iter1.next();
                if (!(ok instanceof String)) {
                    continue;
                }
                String key = (String) ok;
                Object ov = m.get(key);
                if (ov == null || ov instanceof String) {
                    String value = (String) ov;
                    if (value != null && value.endsWith("\\")) {
                        // double a trailing backslash so it is not read as a line continuation
                        value = value + "\\";
                    }
                    if (value != null) {
                        StringTokenizer st = new StringTokenizer(key, "=");
                        String k = "";
                        while (st.hasMoreTokens()) {
                            if (k.length() == 0)
                                k += st.nextToken();
                            else
                                k += "\\\\=" + st.nextToken();
                        }

                        StringBuffer sb = new StringBuffer();
                        BufferedReader reader = new BufferedReader(new StringReader(value));
                        String rs;
                        while ((rs = reader.readLine()) != null) {
                            int l = sb.length();
                            if (l == 0) {
                                sb.append(rs);
                                continue;
                            }
                            if (sb.charAt(l - 1) == '\\') /* Escape space at the end. */
                                sb.append(' ');
                            sb.append('\\').append('\n').append(rs);
                        }

                        String v = sb.toString();
                        os.write((k + "=" + v + "\n").getBytes());
                    }
                } else if (ov instanceof List || ov instanceof String[]) {
                    if (ov instanceof String[]) {
                        ov = Arrays.asList((String[]) ov);
                    }
                    StringTokenizer st = new StringTokenizer(key, "=");
                    String k = "";
                    while (st.hasMoreTokens()) {
                        if (k.length() == 0)
                            k += st.nextToken();
                        else
                            k += "\\\\=" + st.nextToken();
                    }
                    List values = (List) ov;
                    int count = values.size();
                    for (int i = 0; i < count; i++) {
                        Object valueObj = values.get(i);
                        if (valueObj == null || valueObj instanceof String) {
                            String value = (String) valueObj;
                            if (value != null && value.endsWith("\\")) {
                                // double a trailing backslash so it is not read as a line continuation
                                value = value + "\\";
                            }
                            if (value != null) {
                                StringBuffer sb = new StringBuffer();
                                BufferedReader reader = new BufferedReader(new StringReader(value));
                                String rs;
                                while ((rs = reader.readLine()) != null) {
                                    int l = sb.length();
                                    if (l == 0) {
                                        sb.append(rs);
                                        continue;
                                    }
                                    if (sb.charAt(l - 1) == '\\') /* Escape space at the end. */
                                        sb.append(' ');
                                    sb.append('\\').append('\n').append(rs);
                                }

                                String v = sb.toString();
                                os.write((k + "=" + v + "\n").getBytes());
                            }
                        }
                    }
                }
            }
            os.close();
            cfgTmpPath = configFile.getCanonicalPath();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

        return cfgTmpPath;
    }

    private Object lockFor(ExtCRDInfo crdInfo) {
        CRDInfoKey crdKey = crdInfo.getCRDKey();
        Object lock = lockMap.get(crdKey);
        if (lock == null) {
            lock = new Object();
            lockMap.put(crdKey, lock);
        }
        return lock;
    }

    private String configPath(ExtCRDInfo crdInfo) {
        return getCRDCacheDir() + crdInfo.getAutoConfigFile();
    }

    private String storageKey(ExtCRDInfo crdInfo) {
        return crdCacheRoot()  + crdInfo.getAutoConfigFile();
    }

    private void removeStaleFiles() throws IOException, StorageException {
        ServiceLogger.logDebug("CRDManager: removeResultVersionFiles...", 6);

        listAllCRDs();
        List saved = new ArrayList();

        for (Iterator it = this.resultMap.values().iterator(); it.hasNext(); ) {
            CRDSimpleResult crdResult = (CRDSimpleResult) it.next();
            String persistFile = crdResult.getPersistFile();
            if (persistFile != null) {
                persistFile = persistFile.replace(File.separator, "/");
                int isSep = persistFile.lastIndexOf("/");
                if (isSep != -1) {
                    persistFile = persistFile.substring(isSep + 1);
                }
                ServiceLogger.trace(
                        "CRDManager: removeResultVersionFiles: crd simple result file (persistFile=%s)",
                        persistFile);
                saved.add(persistFile);
            }

            String persistBVFile = crdResult.getPersistBVFile();
            if (persistBVFile != null) {
                persistBVFile = persistBVFile.replace(File.separator, "/");
                int isSep = persistBVFile.lastIndexOf("/");
                if (isSep != -1) {
                    persistBVFile = persistBVFile.substring(isSep + 1);
                }
                ServiceLogger.trace(
                        "CRDManager: removeResultVersionFiles: crd simple result BV file (persistBVFile=%s)",
                        persistBVFile);
                saved.add(persistBVFile);
            }
        }

        File cacheDir = new File(this.homePath + getCRDCacheDir());
        if (cacheDir.exists()) {

            File[] allFiles = cacheDir.listFiles();
            for (File crdFile : allFiles) {
                String fileName = crdFile.getName();
                if (!saved.contains(fileName)) {
                    if (fileName.indexOf(".rst") > -1) {
                        ServiceLogger.trace(
                                "CRDManager: removeResultVersionFiles: delete .rst file (name=%s)",
                                fileName);
                        crdFile.delete();
                        String filePath =
                                crdFile
                                        .getAbsolutePath()
                                        .replace(File.separator, "/")
                                        .replace(homePath.replace(File.separator, "/"), "")
                                        .replace(getCachePath(), "");
                        storage.delete(Storage.StorageRoot.CRD_CACHE, filePath);
                    }
                }
            }
        }

        File autoCacheDir = new File(this.homePath + getAutoCacheDir());
        if (!autoCacheDir.exists()) {
            return;
        }

        saved.clear();
        for (Iterator it = this.autoCacheResultMap.values().iterator(); it.hasNext(); ) {
            AutoCacheResult cachedResult = (AutoCacheResult) it.next();
            String persistFile = cachedResult.getPersistFile().replace(File.separator, "/");
            saved.add(persistFile);
        }

        File[] allFiles = autoCacheDir.listFiles();
        for (File file : allFiles) {
            String path =
                    file.getAbsolutePath()
                            .replace(File.separator, "/")
                            .replace(homePath.replace(File.separator, "/"), "");
            if (!saved.contains(path)) {
                file.delete();
                storage.delete(Storage.StorageRoot.CRD_CACHE, path.replace(getCachePath(), ""));
            }
        }
    }

    private String resultPath(ExtCRDInfo crdInfo) {
        return getCRDCacheDir() + crdInfo.getResultFile();
    }

    private String bvResultPath(ExtCRDInfo crdInfo) {
        String resultPath = resultPath(crdInfo);
        return resultPath.substring(0, resultPath.length() - 4) + "_BV.rst";
    }

    // <crdCacheDir>[<serverId>_]<id>_<resultVersion>
    private String resultBaseName(CRDInfoModel crdModel) {
        String baseName = crdModel.getId() + "_" + crdModel.getResultVersion();
        String id = ServerEnv.getServerID();
        if (id != null && id.trim().length() > 0) {
            baseName = id + "_" + baseName;
        }
        return getCRDCacheDir() + baseName;
    }

    private Map getRuntimeValues(ExtCRDInfo crdInfo) {
        Map runtimeValues = crdInfo.getRuntimeParamValues();
        Map copiedValues = null;

        if (runtimeValues != null) {
            copiedValues = new HashMap();
            copiedValues.putAll(runtimeValues);

            Map volumes = (Map) this.configMap.get(crdInfo.getCRDKey());
            if (volumes != null) {
                String[] removedKeys = (String[]) volumes.get("jrs.nonequery.param$");

                if (removedKeys != null) {
                    for (String key : removedKeys) {
                        copiedValues.remove(paramName(key));
                    }
                }
            }
        }

        return copiedValues;
    }

    /**
     * get cube information by designated information includes catalogKey<br>
     *
     * @param catalogKey
     * @param collectionName
     * @param queryName
     * @param bvName
     * @return the cube info if it exists and matches the catalog version, otherwise null
     */
    private ExtCRDInfo findCube(
            CatalogKey catalogKey,
            String collectionName,
            String queryName,
            String bvName) {
        ServiceLogger.trace(
                "CRDManager: queryCubeInfo...(catKey=%s, ds=%s, query=%s, bv=%s)",
                catalogKey, collectionName, queryName, bvName);
        List candidate = cubeKeys(catalogKey.getPath(), collectionName, queryName, bvName);
        ExtCRDInfo crdInfo = null;

        if (candidate != null) {
            for (Iterator it = candidate.iterator(); it.hasNext(); ) {
                CRDInfoKey key = (CRDInfoKey) it.next();
                ExtCRDInfo findCrdInfo = (ExtCRDInfo) findInfo(key);
                if (findCrdInfo != null) {
                    crdInfo = findCrdInfo;
                    break;
                }
            }
        }
        if (crdInfo == null) {
            ServiceLogger.trace(
                    "CRDManager: queryCubeInfo: failed! cube not existed. (catKey=%s, ds=%s, query=%s, bv=%s)",
                    catalogKey, collectionName, queryName, bvName);
            return null;
        }

        ServiceLogger.trace(
                "CRDManager: queryCubeInfo. [\ncatKey=%s, ds=%s, query=%s, bv=%s\ncrdInfo=%s]",
                catalogKey, collectionName, queryName, bvName, crdInfo);

        if (crdInfo.getCatalogVersion() != catalogKey.getVersionNumber()
                || catalogKey.getLastModified() != crdInfo.getCatalogLastModified().getTime()) {
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.trace(
                        "CRDManager: queryCubeInfo: failed! catalog version not equals. [cubeCatalogVersion=%s, cubeCatalogLastModified=%s][queryCatalogVersion=%s, queryCatalogLastModified=%s]",
                        crdInfo.getCatalogVersion(),
                        crdInfo.getCatalogLastModified().getTime(),
                        catalogKey.getVersionNumber(),
                        catalogKey.getLastModified());
            }
            return null;
        }

        ServiceLogger.trace(
                "CRDManager: queryCubeInfo: success, [catKey=%s, ds=%s, query=%s, bv=%s, crdInfo=%s]",
                catalogKey, collectionName, queryName, bvName, crdInfo);
        return crdInfo;
    }

    private ExtCRDInfo findCRD(QueryInformation queryInfo) {
        ServiceLogger.trace("CRDManager: queryCRDInfo...(queryInfo=%s)", queryInfo);
        List candidate = candidateKeys(queryInfo);
        ExtCRDInfo crdInfo = null;

        if (candidate != null) {
            for (Iterator it = candidate.iterator(); it.hasNext(); ) {
                CRDInfoKey key = (CRDInfoKey) it.next();
                ExtCRDInfo findCrdInfo = (ExtCRDInfo) findInfo(key);
                if (findCrdInfo != null) {
                    crdInfo = findCrdInfo;
                    break;
                }
            }
        }

        if (crdInfo == null) {
            ServiceLogger.trace("CRDManager: queryCRDInfo: failed! CRD not existed. [queryInfo=%s]", queryInfo);
            return null;
        }

        ServiceLogger.trace("CRDManager: queryCRDInfo. [\nqueryInfo=%s\ncrdInfo=%s]", queryInfo, crdInfo);

        if (crdInfo.getCatalogVersion() != queryInfo.getCatalogVersionNumber()
                || queryInfo.getCatalogLastModified() != crdInfo.getCatalogLastModified().getTime()) {
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.trace(
                        "CRDManager: queryCRDInfo: failed! catalog version not equals. [crdCatalogVersion=%s, crdCatalogLastModified=%s][queryCatalogVersion=%s, queryCatalogLastModified=%s]",
                        crdInfo.getCatalogVersion(),
                        crdInfo.getCatalogLastModified().getTime(),
                        queryInfo.getCatalogVersionNumber(),
                        queryInfo.getCatalogLastModified());
            }

            return null;
        }

        Map runtimeValues = getRuntimeValues(crdInfo);
        Map paramValues = queryInfo.getParamValues();
        if (!sameValues(runtimeValues, paramValues)) {
            ServiceLogger.trace(
                    "CRDManager: queryCRDInfo: failed! param values not equals. [crdParamValues=%s, queryParamValues=%s]",
                    runtimeValues,
                    paramValues);
            return null;
        }

        boolean isNeedCompute = crdInfo.runtimeConnInfoEquals(queryInfo);
        ServiceLogger.trace(
                "CRDManager: queryCRDInfo: success? %s [queryInfo=%s, crdInfo=%s]",
                isNeedCompute, queryInfo, crdInfo);

        return isNeedCompute ? crdInfo : null;
    }

    /**
     * Converts the CRDs of cache type 2 or 3 that have no business view into cubes: sets the business
     * view name, estimated memory size and status, removes the old result files and resets the result
     * version.
     *
     * @throws CRDManageException
     */
    public void transCRDToCube() throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: transCRDToCube...");

        ArrayList transferedCubes = new ArrayList();
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        Connection conn = null;

        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            List crds = dao.listAll(conn);
            double totalSize = 0D;
            for (Iterator it = crds.iterator(); it.hasNext(); ) {
                CRDInfoModel crdModel = (CRDInfoModel) it.next();
                int cacheType = crdModel.getCacheType();

                if (crdModel.getBvName() == null && (cacheType == 2 || cacheType == 3)) {
                    String path = crdModel.getCatalogPath();
                    String collectionName = crdModel.getDataSource();
                    String queryName = crdModel.getQueryName();
                    int version = crdModel.getCatalogVersion();
                    String loginUser = crdModel.getLoginUser();

                    String businessViewName = null;
                    JetUUniverse jurmy = null;
                    try {
                        JRCatalogInfo catalogInfo =
                                (JRCatalogInfo) this.rptServer.getCatalogInfo(loginUser, path, version);
                        jurmy = catalogInfo.getUniverse();
                        JetUDatabase collection = jurmy.getDatabase(collectionName);

                        for (Iterator it2 = collection.getBvs().iterator(); it2.hasNext(); ) {
                            UnifiedBusinessView bv = (UnifiedBusinessView) it2.next();
                            if (bv.getQuery().getResourceName().equals(queryName)) {
                                businessViewName = bv.getDisplayName();
                            }
                        }

                        CubeInfoKey key =
                                new CubeInfoKey(
                                        path,
                                        collectionName,
                                        crdModel.getQueryType(),
                                        queryName,
                                        businessViewName);

                        String configFileFromJS = crdModel.getId() + ".cfg";
                        HashMap configMap = new HashMap();
                        readParamFile(key, homePath + getCRDCacheDir() + configFileFromJS, configMap);

                        Properties props = new Properties();
                        for (Iterator it2 = configMap.keySet().iterator(); it2.hasNext(); ) {
                            String configKey = (String) it2.next();
                            if (configKey.startsWith("jrs.param.runtime$")) {
                                props.put(
                                        "jrs.param$"
                                                + configKey.substring("jrs.param.runtime$".length()),
                                        configMap.get(configKey));
                            } else {
                                props.put(configKey, ((String[]) configMap.get(configKey))[0]);
                            }
                        }

                        double memorySize = 10D;
                        try {
                            memorySize =
                                    CRDResultToolkit.calculateCubeMemorySize(
                                            key,
                                            jurmy,
                                            props,
                                            "JReport_System_User",
                                            true) / 1048576D;

                            memorySize = new BigDecimal(memorySize).setScale(1, RoundingMode.HALF_UP).doubleValue();
                        } catch (Exception e) {
                            ServiceLogger.logError(e, 3);
                        }

                        ((JRSchedulingServiceQuartzImpl) this.rptServer.getSchedulingService()).transCRDToCubeTask(
                                crdModel.getTaskId(),
                                businessViewName,
                                cacheType,
                                memorySize);
                        crdModel.setBvName(businessViewName);
                        crdModel.setMaxMemory(memorySize);
                        crdModel.setStatus((short) 0);
                        totalSize += memorySize;

                        String baseName = resultBaseName(crdModel);

                        storage.delete(
                                Storage.StorageRoot.CRD_CACHE,
                                (baseName + "_BV.rst")
                                        .replace("\\", "/")
                                        .replace(getCachePath(), ""));
                        if (cacheType == 3) {
                            storage.delete(
                                    Storage.StorageRoot.CRD_CACHE,
                                    (baseName + ".rst").replace("\\", "/").replace(getCachePath(), ""));
                        }

                        crdModel.setResultVersion(0);
                        dao.update(conn, crdModel);
                        transferedCubes.add(businessViewName);
                    } catch (SQLException sqle) {
                        throw sqle;
                    } catch (Exception e) {
                        ServiceLogger.logError(e);
                    } finally {
                        if (jurmy != null) {
                            jurmy.free();
                            jurmy = null;
                        }
                    }
                }
            }

            conn.commit();
            ConfigurationCache configCache =
                    this.rptServer.getAdminService().getConfigService().getConfigurationCache();
            configCache.setMaxCubeMemory(totalSize);
        } catch (SQLException sqle) {
            ServiceLogger.trace("CRDManager: transCRDToCube: failed! %s", sqle);
            ServiceLogger.logError(sqle);

            try {
                conn.rollback();
            } catch (SQLException sqle1) {
                ServiceLogger.logError(sqle1, 2);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle) {
                    ServiceLogger.logError(sqle);
                }
            }
        }
        ServiceLogger.trace("CRDManager: transCRDToCube: end, transfer cubes: %s!", transferedCubes);
    }

    public void recoverCRDs() throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: recoverCRDs...");
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        CRDRunDetailDAO runDAO = CRDRunDetailDAO.getInstance();
        Connection conn = null;

        try {
            conn = dao.getConnection();
            List crds = dao.listAll(conn);
            HashMap runDetails = runDAO.listAll(conn);

            for (Iterator it = crds.iterator(); it.hasNext(); ) {
                CRDInfoModel model = (CRDInfoModel) it.next();
                try {
                    ExtCRDInfo extInfo = toExtInfo(model);
                    if (extInfo == null) {
                        continue;
                    }

                    ArrayList runs = (ArrayList) runDetails.get(extInfo.getId());
                    if (runs != null) {
                        Vector details = new Vector();
                        for (Iterator it2 = runs.iterator(); it2.hasNext(); ) {
                            CRDRunDetailModel runModel = (CRDRunDetailModel) it2.next();
                            CRDRunDetail detail = toRunDetail(extInfo.getCRDKey(), runModel);
                            details.add(detail);
                        }
                        extInfo.setRunDetails(details);
                    }

                    unregisterCRD(extInfo);
                    registerCRD(extInfo);

                    initParamValues(extInfo.getCRDKey());
                    initConfig(extInfo.getCRDKey());

                    HashMap connectionInfos = getConnectionInfos(extInfo);
                    Map dbMap = getConnInfo(extInfo.getCRDKey());

                    Map determineConfigs = new HashMap();
                    if (dbMap != null) {
                        for (Iterator it2 = dbMap.keySet().iterator(); it2.hasNext(); ) {
                            String resourceName = (String) it2.next();
                            Properties props = CSUtil.parseQuery(((String[]) dbMap.get(resourceName))[0]);
                            determineConfigs.put(resourceName, props);
                            // database metadata settings are not compared
                            props.remove("jrs.db_date_format");
                            props.remove("jrs.db_datetime_format");
                            props.remove("jrs.db_extra_characters");
                            props.remove("jrs.db_quote_character");
                            props.remove("jrs.db_transaction_readonly");
                            props.remove("jrs.db_refresh_support_info");
                            props.remove("jrs.db_time_format");
                            props.remove("jrs.db_transaction_mode");
                            props.remove("jrs.db_char_to_be_replaced");
                            props.remove("jrs.db_char_replaced_by");
                        }
                    }

                    boolean same = sameParams(determineConfigs, connectionInfos);

                    if (!same) {
                        this.updateCRDResult(extInfo.getCRDKey());
                    } else {
                        extInfo.running();
                        synchronized (lockFor(extInfo)) {
                            try {
                                boolean ready = recoverCRDResult(extInfo);
                                if (ready) {
                                    extInfo.ready();
                                } else {
                                    if (model.getStatus() == 1) {
                                        extInfo.setStatus((short) 5);
                                    }
                                }
                            } catch (CRDManageException e) {
                                ServiceLogger.logError(e);
                                extInfo.notReady();
                            } catch (RemoteException e) {
                                ServiceLogger.logError(e);
                                extInfo.notReady();
                            }
                        }
                    }
                } catch (Throwable e) {
                    ServiceLogger.logError(e);
                }
            }
        } catch (SQLException sqle) {
            ServiceLogger.trace("CRDManager: recoverCRDs: failed! %s", sqle);
            ServiceLogger.logError(sqle);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle) {
                    ServiceLogger.logError(sqle);
                }
            }
        }
        ServiceLogger.trace("CRDManager: recoverCRDs: end!");
    }

    public boolean updateCRDResult(CRDInfoKey crdInfoKey) throws CRDManageException, RemoteException {
        ServiceLogger.trace("CRDManager: updateCRDResult...(crdInfoKey=%s)", crdInfoKey);

        ExtCRDInfo info = (ExtCRDInfo) findInfo(crdInfoKey);
        if (info == null) {
            ServiceLogger.trace(
                    "CRDManager: updateCRDResult: failed! CRD is not existed.[crdInfoKey=%s]", crdInfoKey);
            throw new CRDManageException("CRD is not existed");
        }

        if (crdInfoKey instanceof CubeInfoKey) {
            if (info.getStatus() == 5) {
                ServiceLogger.logDebug("CRDManager: updateCRDResult... disabled CRD, do nothing!");
                return false;
            }
        }

        if (info.isLazy()) {
            if (info.getResultVersion() <= 0) {
                info.setResultVersion(1);
                ServiceLogger.trace(
                        "CRDManager: updateCRDResult: failed! CRD result version is 0.[crdInfoKey=%s]",
                        crdInfoKey);
                return false;
            }

            expireResult(crdInfoKey);
            info.running();

            ServiceLogger.trace("CRDManager: updateCRDResult: failed! CRD is running.[crdInfoKey=%s]", crdInfoKey);
            return false;
        }

        boolean success = refreshResult(crdInfoKey);
        ServiceLogger.trace("CRDManager: updateCRDResult: success? %s [crdInfoKey=%s]", success, crdInfoKey);

        return success;
    }

    private boolean refreshResult(CRDInfoKey crdInfoKey) throws CRDManageException, RemoteException {
        ServiceLogger.trace("CRDManager: updateCRDResultWithoutLazy...(crdInfoKey=%s)", crdInfoKey);

        ExtCRDInfo info = (ExtCRDInfo) findInfo(crdInfoKey);
        if (info == null) {
            ServiceLogger.trace(
                    "CRDManager: updateCRDResultWithoutLazy: failed! CRD is not existed.[crdInfoKey=%s]",
                    crdInfoKey);
            throw new CRDManageException("CRD is not existed");
        }

        ExtCompletedCRDInfo completed = new ExtCompletedCRDInfo(info);
        long activityTime = System.currentTimeMillis();
        completed.setStartTime(new Date(activityTime));

        int activityType;
        if (info.getRunTimes() == 0) {
            activityType = 1;
            completed.setActivityType((short) 3);
        } else {
            activityType = 2;
            completed.setActivityType((short) 4);
        }

        info.running();
        synchronized (lockFor(info)) {
            boolean suc = false;
            if (updateCRDResult(info, completed)) {
                suc = true;
                completed.setSuccess(true);
                info.ready();
                ServiceLogger.trace(
                        "CRDManager: updateCRDResultWithoutLazy: success! CRD is ready [crdInfoKey=%s]",
                        crdInfoKey);
            } else {
                suc = false;
                completed.setSuccess(false);

                info.notReady();
                ServiceLogger.trace(
                        "CRDManager: updateCRDResultWithoutLazy: failed! CRD not ready [crdInfoKey=%s]",
                        crdInfoKey);
            }

            CRDRunDetailModel runModel = new CRDRunDetailModel();
            runModel.setId(info.getId());
            runModel.setActivity((short) activityType);
            runModel.setStartTime(activityTime);
            runModel.setEndTime(System.currentTimeMillis());
            runModel.setSucc(suc);
            info.addRunDetail(toRunDetail(info.getCRDKey(), runModel));
            saveCRD(info, false);

            completed.setCompletedTime(new Date(runModel.getEndTime()));

            ServiceLogger.trace(
                    "CRDManager: updateCRDResultWithoutLazy: insert completed crd record to DB. [crdInfoKey=%s]",
                    crdInfoKey);
            CompletedCRDInfoDAO completedDAO = CompletedCRDInfoDAO.getInstance();
            CRDRunDetailDAO runDAO = CRDRunDetailDAO.getInstance();
            Connection conn = null;
            try {
                conn = completedDAO.getConnection();
                conn.setAutoCommit(false);

                CompletedCRDInfoModel completedModel = toCompletedModel(completed);
                completedDAO.insert(conn, completedModel);
                runDAO.update(conn, runModel);

                conn.commit();
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
                ServiceLogger.trace(
                        "CRDManager: updateCRDResultWithoutLazy: failed! %s [crdInfoKey=%s]", e, crdInfoKey);

                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    ServiceLogger.logError(e1, 2);
                }

                throw new CRDManageException(e);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        ServiceLogger.logError(e, 2);
                    }
                }
            }
        }

        ServiceLogger.trace("CRDManager: updateCRDResultWithoutLazy: success! [crdInfoKey=%s]", crdInfoKey);
        return true;
    }

    /**
     * The method firstly finds all CRDs refered to catalog, then updates their
     * result.
     */
    public void upgradeCRD(String catalogPath) throws CRDManageException, RemoteException {
        ServiceLogger.trace("CRDManager: upgradeCRD...(catalogPath=%s)", catalogPath);

        List crdKeys = new LinkedList();
        CRDInfoDAO dao = CRDInfoDAO.getInstance();
        Connection conn = null;
        String loginUser = "JReport_System_User";

        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            PathInfoImpl pathInfo =
                    (PathInfoImpl) resourceManager.getPathInfo(loginUser, catalogPath);
            int catalogId = pathInfo.getID();

            List crdModels = null;
            if (catalogId > 0) {
                crdModels = dao.getByCatalog(conn, catalogId);
            } else {
                crdModels = dao.getByCatalog(conn, catalogPath);
            }

            ServiceLogger.trace(
                    "CRDManager: upgradeCRD: %s CRD will be updated. (catalogPath=%s, catalogVersion=%s)",
                    crdModels == null ? 0 : crdModels.size(),
                    catalogPath,
                    pathInfo.getLatestVersionNumber());

            for (Iterator it = crdModels.iterator(); it.hasNext(); ) {
                CRDInfoModel crdModel = (CRDInfoModel) it.next();

                crdModel.setCatalogLastModified(pathInfo.getLastModified());
                crdModel.setCatalogVersion(pathInfo.getLatestVersionNumber());
                crdModel.setLastModified(new Date().getTime());

                dao.update(conn, crdModel);

                ExtCRDInfo crdInfo = toExtInfo(crdModel);
                registerCRD(crdInfo);
                crdKeys.add(crdInfo.getCRDKey());
            }

            conn.commit();
        } catch (Exception e) {
            ServiceLogger.trace("CRDManager: upgradeCRD: failed! %s [catalogPath=%s]", e, catalogPath);

            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }

        int count = 0;
        for (Iterator it = crdKeys.iterator(); it.hasNext(); ) {
            CRDInfoKey key = (CRDInfoKey) it.next();
            CRDResult crdResult = getCRDResult(key);

            if (crdResult != null) {
                crdResult.releaseDataResult();
                this.expireResult(key);
                this.updateCRDResult(key);
                count++;
            }
        }

        ServiceLogger.trace(
                "CRDManager: upgradeCRD: success! update %s CRD result. [catalogPath=%s]", count, catalogPath);
    }

    public CRDResult getCRDResult(QueryInformation queryInfo) throws RemoteException {
        ServiceLogger.trace("CRDManager: queryCRDResult...(queryInfo=%s)", queryInfo);

        ExtCRDInfo crdInfo = findCRD(queryInfo);
        if (crdInfo == null) {
            ServiceLogger.trace("CRDManager: queryCRDResult: failed! CRD not existed. (queryInfo=%s)", queryInfo);
            return null;
        }

        CRDInfoKey crdKey = crdInfo.getCRDKey();
        if (crdKey == null) {
            ServiceLogger.trace("CRDManager: queryCRDResult: failed! (queryInfo=%s, crdKey=null)", queryInfo);
            return null;
        }

        if (crdInfo.isNotReady()) {
            ServiceLogger.trace(
                    "CRDManager: queryCRDResult: failed! CRD is not ready (queryInfo=%s, crdKey=%s)",
                    queryInfo,
                    crdKey);
            return null;
        }

        if (crdInfo.isReady()) {
            CRDResult crdResult = getCRDResult(crdKey);
            ServiceLogger.trace(
                    "CRDManager: queryCRDResult: success! CRD is ready (queryInfo=%s, crdKey=%s)",
                    queryInfo,
                    crdKey);
            return crdResult;
        }

        ServiceLogger.trace(
                "CRDManager: queryCRDResult: CRD is running (queryInfo=%s, crdKey=%s)", queryInfo, crdKey);

        CRDResult crdResult = null;
        synchronized (lockFor(crdInfo)) {
            crdResult = getCRDResult(crdKey);
            ServiceLogger.trace(
                    "CRDManager: queryCRDResult: success? %s [queryInfo=%s, crdKey=%s)",
                    crdResult != null,
                    queryInfo,
                    crdKey);

        }

        return crdResult;
    }

    private Map toStringArrays(Properties pros) {
        Map values = new HashMap();
        if (pros == null) {
            return values;
        }

        Set ks = pros.keySet();
        for (Iterator it = ks.iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            String val = (String) pros.get(name);
            values.put(name, new String[] {val});
        }

        return values;
    }

    private List cubeKeys(String catalogPath, String collectionName, String queryName, String bvName) {
        List keys = new ArrayList(5);
        keys.add(new CubeInfoKey(catalogPath, collectionName, 5, queryName, bvName));
        keys.add(new CubeInfoKey(catalogPath, collectionName, 3, queryName, bvName));
        keys.add(new CubeInfoKey(catalogPath, collectionName, 1, queryName, bvName));
        keys.add(new CubeInfoKey(catalogPath, collectionName, 2, queryName, bvName));
        keys.add(new CubeInfoKey(catalogPath, collectionName, 4, queryName, bvName));

        return keys;
    }

    /**
     * Builds the CRD keys that may match the query, in lookup order.
     *
     * @param queryInfo
     * @return null if queryInfo is null, otherwise the candidate keys.
     */
    private List candidateKeys(QueryInformation queryInfo) {
        if (queryInfo == null) {
            return null;
        }

        String catalogPath = queryInfo.getCatalogPath();
        String collectionName = queryInfo.getDataSource();
        String queryName = queryInfo.getName();
        List keys = new ArrayList();

        if (queryInfo.getType() == 2) {
            keys.add(new CRDInfoKey(catalogPath, collectionName, 6, queryName));
        } else if (queryInfo.isCube()) {
            keys.add(new CubeInfoKey(catalogPath, collectionName, 5, queryName, queryInfo.getBVName()));
            keys.add(new CubeInfoKey(catalogPath, collectionName, 3, queryName, queryInfo.getBVName()));
            keys.add(new CubeInfoKey(catalogPath, collectionName, 1, queryName, queryInfo.getBVName()));
            keys.add(new CubeInfoKey(catalogPath, collectionName, 2, queryName, queryInfo.getBVName()));
            keys.add(new CubeInfoKey(catalogPath, collectionName, 4, queryName, queryInfo.getBVName()));
        } else {
            keys.add(new CRDInfoKey(catalogPath, collectionName, 5, queryName));
            keys.add(new CRDInfoKey(catalogPath, collectionName, 3, queryName));
            keys.add(new CRDInfoKey(catalogPath, collectionName, 1, queryName));
            keys.add(new CRDInfoKey(catalogPath, collectionName, 2, queryName));
            keys.add(new CRDInfoKey(catalogPath, collectionName, 4, queryName));
        }

        return keys;
    }

    private void loadRuntimeInfo(ExtCRDInfo crdInfo) {
        HashMap defaultPwds = new HashMap();
        HashMap url = new HashMap();
        HashMap userNames = new HashMap();
        HashMap jndiNames = new HashMap();

        String loginUser = loginUserOf(crdInfo);
        JetUConnection[] conns = null;
        JetUUniverse univ = null;
        try {
            JRCatalogInfo catalogInfo =
                    (JRCatalogInfo) rptServer.getCatalogInfo(
                            loginUser,
                            crdInfo.getCatalogPath(),
                            crdInfo.getCatalogVersion());
            univ = catalogInfo.getUniverse();
            conns =
                    univ.getDatabase(crdInfo.getDataSource())
                            .getQueriableByResourceName(crdInfo.getQueryName())
                            .getConnections();

            for (JetUConnection conn : conns) {
                if ((Object) conn instanceof JetUJDBCConnection) {
                    JetUJDBCConnection jdbcConn = (JetUJDBCConnection) (Object) conn;
                    String connName = conn.getResourceName();
                    userNames.put(connName, jdbcConn.getUID());
                    defaultPwds.put(connName, jdbcConn.getPSWD());
                    url.put(connName, jdbcConn.getURL());
                }
            }
        } catch (JException e) {
            ServiceLogger.logError(e, 3);
        } catch (Exception e) {
            ServiceLogger.trace(
                    "CRDManager: initRuntimeInfo...can't get catalogInfo(catalogPath=%s)",
                    crdInfo.getCatalogPath());
        } finally {
            if (univ != null) {
                univ.free();
            }
            univ = null;
        }

        Map copiedConn = getConnInfo(crdInfo.getCRDKey());
        Map connVolumes = new HashMap();
        for (Iterator it = copiedConn.keySet().iterator(); it.hasNext(); ) {
            String resourceName = (String) it.next();
            String volume = ((String[]) copiedConn.get(resourceName))[0];
            connVolumes.put(resourceName, CSUtil.parseQuery(volume));
        }

        Map values = resolveValues(crdInfo.getPasswords(), connVolumes, false, null, "jrs.ds_pswd");
        Map userNamesVlu = resolveValues(crdInfo.getUserNames(), connVolumes, false, null, "jrs.ds_user");

        Map jdbcUrls = new HashMap();
        Map jndiUrls = new HashMap();
        if (conns != null) {
            for (JetUConnection conn : conns) {
                String resourceName = conn.getResourceName();
                Properties properties = (Properties) connVolumes.get(resourceName);

                if (properties == null) {
                    continue;
                }

                String type = properties.getProperty("jrs.catalog_connection_type");
                if (type.equals("jdbc")) {
                    String urlValue = properties.getProperty("jrs.jdbc_url");
                    jdbcUrls.put(resourceName, urlValue);

                    if (!values.containsKey(resourceName)) {
                        values.put(
                                resourceName,
                                properties.getProperty("jrs.ds_pswd"));
                    }

                    if (!userNamesVlu.containsKey(resourceName)) {
                        userNamesVlu.put(
                                resourceName,
                                properties.getProperty("jrs.ds_user"));
                    }
                } else if (type.equals("jndi")) {
                    jndiUrls.put(resourceName, properties.getProperty("jrs.jndi_datasource"));
                }
            }
        }

        boolean needReset =
                ServerUtil.mapContains(defaultPwds, values)
                        && ServerUtil.mapContains(userNames, userNamesVlu)
                        && ServerUtil.mapContains(url, jdbcUrls)
                        && ServerUtil.mapContains(jndiNames, jndiUrls);

        if (needReset) {
            crdInfo.setRuntimePasswords(new HashMap());
            crdInfo.setRuntimeUserNames(new HashMap());
            crdInfo.setRuntimeJdbcUrls(new HashMap());
            crdInfo.setRuntimeJndiNames(new HashMap());
        } else {
            crdInfo.setRuntimePasswords(values);
            crdInfo.setRuntimeUserNames(userNamesVlu);
            crdInfo.setRuntimeJdbcUrls(jdbcUrls);
            crdInfo.setRuntimeJndiNames(jndiUrls);
        }

        crdInfo.setConnInfoMap(connVolumes);
        crdInfo.setRuntimeParamValues(getPrefixed(crdInfo.getCRDKey(), "jrs.param.runtime$"));
    }

    private Map resolveValues(
            Map newValues,
            Map oldValues,
            boolean includeConnType,
            String connType,
            String key) {
        if (newValues == null) {
            return new HashMap();
        }

        ArrayList names = new ArrayList();
        names.addAll(newValues.keySet());
        for (Iterator it2 = oldValues.keySet().iterator(); it2.hasNext(); ) {
            String name = (String) it2.next();
            if (!names.contains(name)) {
                names.add(name);
            }
        }

        HashMap values = new HashMap();
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            Object vl = newValues.get(name);
            String val = vl == null ? "" : (String) vl;
            if (val.equals("")) {
                Properties newProps = (Properties) oldValues.get(name);
                if (newProps != null) {
                    String type = newProps.getProperty("jrs.catalog_connection_type");
                    if (!includeConnType || type.equalsIgnoreCase(connType)) {
                        val = (String) newProps.get(key);
                    }
                }
            }
            values.put(name, val);
        }

        return values;
    }

    public void deleteCRDResult(CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        markStale(crdInfoKey, false);
    }

    // Expires the result and resets the result version; with disable set, a cube is also disabled.
    private void markStale(CRDInfoKey crdInfoKey, boolean disable) throws RemoteException, CRDManageException {
        expireResult(crdInfoKey);
        ExtCRDInfo extInfo = (ExtCRDInfo) findInfo(crdInfoKey);

        if (crdInfoKey instanceof CubeInfoKey && disable) {
            extInfo.setStatus((short) 5);
        }

        if (extInfo.getResultVersion() > 0) {
            extInfo.setResultVersion(0);
            saveCRD(extInfo, false);
            ServiceLogger.trace(
                    "CRDManager: deleteCRDResult: reset result version to 0(crdKey=%s)",
                    crdInfoKey);
        } else if (crdInfoKey instanceof CubeInfoKey && disable) {
            saveCRD(extInfo, false);
        }
    }

    private void expireResult(CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: _deleteCRDResult...(crdKey=%s)", crdInfoKey);

        CRDSimpleResult result = (CRDSimpleResult) this.resultMap.remove(crdInfoKey);
        markExpired(result);

        ServiceLogger.trace(
                "CRDManager: _deleteCRDResult: result is %s [crdKey=%s]",
                result == null ? "null" : result.isExpired() ? "expired" : "normal",
                crdInfoKey);
    }

    /**
     * Returns null if the result is missing or expired, otherwise the usable result.
     */
    private CRDSimpleResult checkResult(CRDInfoKey crdInfoKey) throws RemoteException {
        ServiceLogger.trace("CRDManager: checkCRDResult...(crdKey=%s)", crdInfoKey);

        CRDSimpleResult result = (CRDSimpleResult) this.resultMap.get(crdInfoKey);
        if (result == null || result.isExpired()) {
            // a lazy CRD generates its result on first access
            ExtCRDInfo crdInfo = (ExtCRDInfo) findInfo(crdInfoKey);
            if (crdInfo != null && crdInfo.isLazy() && crdInfo.getResultVersion() > 0) {
                try {
                    this.refreshResult(crdInfoKey);
                    result = (CRDSimpleResult) this.resultMap.get(crdInfoKey);
                } catch (CRDManageException e) {
                    ServiceLogger.trace(
                            "CRDManager: checkCRDResult: update lazy CRD result failed! [crdKey=%s, e=%s]",
                            crdInfoKey,
                            e);
                    return null;
                }
            }
        }

        if (result != null && result.isExpired()) {
            ServiceLogger.trace("CRDManager: checkCRDResult: result existed but expired.[crdKey=%s]", crdInfoKey);
            return null;
        }

        ServiceLogger.trace(
                "CRDManager: checkCRDResult: result existed? %s [crdKey=%s]", result != null, crdInfoKey);

        return result;
    }

    /**
     * @param crdInfoKey
     * @return the usable result with its reference count increased, or null.
     */
    public CRDResult getCRDResult(CRDInfoKey crdInfoKey) throws RemoteException {
        CRDSimpleResult result = checkResult(crdInfoKey);

        if (result != null) {
            result.increaseRefrenced();
        }

        return result;
    }

    /**
     * Returns true if no result is registered for the CRD or the registered result is expired.
     */
    public boolean isExpired(CRDResultKey resultKey) throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: isExpired... (resultKey=%s)", resultKey);

        CRDInfoKey crdInfoKey = resultKey.getCRDKey();
        CRDSimpleResult result = (CRDSimpleResult) this.resultMap.get(crdInfoKey);

        if (result != null) {
            boolean expired = result.isExpired();
            ServiceLogger.trace(
                    "CRDManager: isExpired: CRD result is expired? %s [resultKey=%s]", expired, resultKey);
            return expired;
        } else {
            ServiceLogger.trace("CRDManager: isExpired: CRD result is expired. [resultKey=%s]", resultKey);
            return true;
        }
    }


    public boolean recoverCRDResult(ExtCRDInfo crdInfo) throws RemoteException, CRDManageException {
        if (crdInfo.getResultVersion() <= 0 || crdInfo.isLazy()) {
            crdInfo.notReady();
            ServiceLogger.trace("CRDManager: recoverCRDResult: don't recover it(crdInfo=%s)", crdInfo);
            return false;
        }

        ServiceLogger.trace("CRDManager: recoverCRDResult... (crdInfo=%s)", crdInfo);

        CRDResultKey resultKey = new CRDResultKey(crdInfo.getCRDKey(), crdInfo.getResultVersion());
        int type = 1;
        if (crdInfo.getQueryType() == 6) {
            type = 2;
        }

        CRDSimpleResult result = new CRDSimpleResult(resultKey, type);

        try {
            setupResult(crdInfo, result);
            loadRuntimeInfo(crdInfo);
        } catch (FileNotFoundException e) {
            updateCRDResult(crdInfo, new ExtCompletedCRDInfo(crdInfo));
            saveCRD(crdInfo, false);
        }

        ServiceLogger.trace("CRDManager: recoverCRDResult: end. [crdInfo=%s]", crdInfo);
        return true;
    }

    private void evalRuntimeParamValues(ExtCRDInfo crdInfo) {
        try {
            List paramInfos = listParams(crdInfo.getCRDKey());
            ServiceLogger.trace(
                    "CRDManager: evalRuntimeParamValues: paramInfos.size is %s [crdInfo=%s]",
                    paramInfos == null ? 0 : paramInfos.size(),
                    crdInfo);
            Map pathNameUpperToParamInfo = new HashMap();
            if (paramInfos != null) {
                for (Iterator it = paramInfos.iterator(); it.hasNext(); ) {
                    ParamInfo paramInfo = (ParamInfo) it.next();
                    pathNameUpperToParamInfo.put(paramInfo.getName().toUpperCase(), paramInfo);
                }
            }

            Map paramValues = crdInfo.getParamValues();
            Map keyNameToDisplay = new HashMap();
            if (paramValues != null) {
                Locale locale = Locale.getDefault();
                for (Iterator it = paramValues.keySet().iterator(); it.hasNext(); ) {
                    String name = (String) it.next();
                    ParamInfo paramInfo = (ParamInfo) pathNameUpperToParamInfo.get(name.toUpperCase());
                    ParamDesc paramDesc = ((JRParamInfo) paramInfo).getParamDesc();
                    String[] values = null;

                    if (paramDesc.isMultipleValue()) {
                        if (paramDesc.isAllSelected()) {
                            values = new String[] {"\u0007"};
                        } else {
                            values = paramDesc.getMultiDisplayValue((fArray) (Object) paramDesc.getValue(), locale);
                        }
                    } else {
                        values =
                                new String[] {paramDesc.getDisplayValue(paramDesc.getValue(), locale)};
                    }
                    ServiceLogger.trace(
                            "CRDManager: evalRuntimeParamValues: runtimeParamValues.put %s=%s [crdInfo=%s]",
                            name,
                            values,
                            crdInfo);

                    keyNameToDisplay.put(name, values);
                }
            }
            ServiceLogger.trace(
                    "CRDManager: evalRuntimeParamValues: runtimeParamValues.size is %s [crdInfo=%s, runtimeParamValues=%s]",
                    keyNameToDisplay == null ? 0 : keyNameToDisplay.size(),
                    crdInfo,
                    StringUtil.toString(keyNameToDisplay));

            crdInfo.setRuntimeParamValues(keyNameToDisplay);
        } catch (Exception e) {
            ServiceLogger.logError(e);
            ServiceLogger.trace("CRDManager: evalRuntimeParamValues: failed! %s [crdInfo=%s]", e, crdInfo);
        }
    }

    // innermost cause of the exception
    private Throwable rootCause(Exception e) {
        Throwable caused = e;
        Throwable root = caused;

        while ((caused = caused.getCause()) != null) {
            root = caused;
        }
        return root;
    }

    /**
     * Generates a new CRD result and persists its result files to the local disk and the storage.
     */
    public boolean updateCRDResult(ExtCRDInfo crdInfo, ExtCompletedCRDInfo completedCRDInfo)
            throws RemoteException, CRDManageException {
        ServiceLogger.trace("CRDManager: updateCRDResult... (crdInfo=%s)", crdInfo);

        loadRuntimeInfo(crdInfo);

        CRDSimpleResult localResult = (CRDSimpleResult) this.resultMap.remove(crdInfo.getCRDKey());
        if (localResult != null) {
            markExpired(localResult);
        }

        crdInfo.nextResultVersion();

        CRDSimpleResult cubeResult = null;

        try {
            evalRuntimeParamValues(crdInfo);
            cubeResult = CRDResultToolkit.generateCRDResult(this, getDataService(crdInfo.getCatalogPath()), crdInfo);
        } catch (DSException e) {
            completedCRDInfo.setMessage(e.getMessage());
            ServiceLogger.logError(e);

            Throwable root = rootCause(e);
            if (root instanceof DSException
                    && ((DSException) root).getErrorKey() == 113001) {
                completedCRDInfo.setMessage(JSvrResource.getMessage("CUBE_ERR_1_NO_MEMORY"));
            }

        } catch (Exception e) {
            completedCRDInfo.setMessage(e.getMessage());
            ServiceLogger.logError(e);
        }

        if (cubeResult == null) {
            try {
                markStale(crdInfo.getCRDKey(), true);
            } catch (CRDManageException e) {
                ServiceLogger.logError(e);
            }
            ServiceLogger.trace("CRDManager: updateCRDResult: failed! result is null [crdInfo=%s]", crdInfo);
            return false;
        }

        String resultFile = "";
        if (cubeResult.getStream() != null) {
            String path = resultPath(crdInfo);
            resultFile = resultFile + "[" + path + "]";
            String fullPath = homePath + path;
            File file = new File(fullPath);
            try {
                IOUtil.copy(cubeResult.getStream(), file);
                cubeResult.setDataResult(null);

                getStore(crdInfo.getCatalogPath()).getDiskStore().fileUpdated(file);

                String relativeKey = path.replace("\\", "/").replace(getCachePath(), "");
                storage.add(Storage.StorageRoot.CRD_CACHE, relativeKey, file);
            } catch (Throwable e) {
                ServiceLogger.trace(
                        "CRDManager: updateCRDResult: failed! %s [crdInfo=%s, resultFile=%s]", e, crdInfo, path);
                ServiceLogger.logError(e, 2);

                getStore(crdInfo.getCatalogPath()).getDiskStore().delete(file);
                return false;
            } finally {
                cubeResult.setStream(null);
            }
        }

        if (cubeResult.getBVStream() != null) {
            String path = bvResultPath(crdInfo);
            resultFile = resultFile + "[" + path + "]";
            String fullPath = homePath + path;
            File file = new File(fullPath);
            try {
                IOUtil.copy(cubeResult.getBVStream(), file);

                getStore(crdInfo.getCatalogPath()).getDiskStore().fileUpdated(file);

                String relativeKey = path.replace("\\", "/").replace(getCachePath(), "");
                storage.add(Storage.StorageRoot.CRD_CACHE, relativeKey, file);
            } catch (Throwable e) {
                ServiceLogger.trace(
                        "CRDManager: updateCRDResult: failed! %s [crdInfo=%s, resultFile=%s]", e, crdInfo, path);
                ServiceLogger.logError(e, 2);

                getStore(crdInfo.getCatalogPath()).getDiskStore().delete(file);
                return false;
            } finally {
                cubeResult.setBVStream(null);
            }

            if (cubeResult.getBVSwapFile() != null) {
                String bvSwap = fullPath.substring(0, fullPath.length() - 4) + ".swap";
                File bvFile = new File(bvSwap);
                File oldSwapFile = new File(cubeResult.getBVSwapFile());
                try {
                    IOUtil.copy(oldSwapFile, bvFile);
                    String resultBVSwapFile = path.substring(0, path.length() - 4) + ".swap";
                    cubeResult.setBVSwapFileToCube(bvSwap);
                    getStore(crdInfo.getCatalogPath()).getDiskStore().fileUpdated(file);

                    String relativeKey = resultBVSwapFile.replace("\\", "/").replace(getCachePath(), "");
                    storage.add(Storage.StorageRoot.CRD_CACHE, relativeKey, bvFile);
                } catch (Throwable e) {
                    ServiceLogger.trace(
                            "CRDManager: updateCRDResult: failed! %s [crdInfo=%s, resultSwapFile=%s]",
                            e,
                            crdInfo,
                            bvSwap);
                    ServiceLogger.logError(e, 2);

                    getStore(crdInfo.getCatalogPath()).getDiskStore().delete(file);
                    return false;
                } finally {
                    getStore(crdInfo.getCatalogPath()).getDiskStore().delete(oldSwapFile);
                }
            }
        }

        try {
            setupResult(crdInfo, cubeResult);
        } catch (FileNotFoundException e) {
            ServiceLogger.trace(
                    "CRDManager: updateCRDResult: recover CRD result failed! %s [crdInfo=%s, resultFile=%s]",
                    e,
                    crdInfo,
                    resultFile);
            throw new CRDManageException(e);
        }

        ServiceLogger.trace("CRDManager: updateCRDResult: success! [crdInfo=%s, resultFile=%s]", crdInfo, resultFile);

        return true;
    }

    private void setupResult(ExtCRDInfo crdInfo, CRDSimpleResult result) throws FileNotFoundException {
        ServiceLogger.trace("CRDManager: recoverCRDResult... (crdInfo=%s, result=%s)", crdInfo, result);

        int cacheType = crdInfo.getCacheType();

        String path = resultPath(crdInfo);
        String fullPath = homePath + path;
        File file = new File(fullPath);
        if (!file.exists() && (cacheType == 3 || cacheType == 1)) {
            ServiceLogger.trace(
                    "CRDManager: recoverCRDResult: failed! file not found [crdInfo=%s, resultFile=%s, cacheType=%s, homePath=%s]",
                    crdInfo, path, cacheType, homePath);
            throw new FileNotFoundException(fullPath);
        }

        String bvPath = bvResultPath(crdInfo);
        String fullBvPath = homePath + bvPath;
        file = new File(fullBvPath);

        if (!file.exists() && (cacheType == 3 || cacheType == 2)) {
            ServiceLogger.trace(
                    "CRDManager: recoverCRDResult: failed! file not found [crdInfo=%s, BVresultFile=%s, cacheType=%s, homePath=%s]",
                    crdInfo, bvPath, cacheType, homePath);
            throw new FileNotFoundException(fullBvPath);
        }

        CRDInfoKey crdInfoKey = crdInfo.getCRDKey();
        result.setCRDCache(getStore(crdInfoKey.getCatalogPath()).getMemoryStore().getCrdCache());

        if (path != null && (cacheType == 3 || cacheType == 1)) {
            result.setPersistFile(path);
        }

        if (bvPath != null && (cacheType == 3 || cacheType == 2)) {
            result.setPersistBVFile(bvPath);
            crdInfo.setActualUsedMemory(result.getCubeActualMemorySize());
            double actualMemory = result.getCubeActualMemorySize() / 1024L / 1024L;
            if (crdInfo.getCanSwaptoDisk() && actualMemory > crdInfo.getMaxAllowMemory()) {
                crdInfo.setLocation((short) 2);
            } else {
                crdInfo.setLocation((short) 1);
            }
        }

        this.resultMap.put(crdInfoKey, result);
        ServiceLogger.trace("CRDManager: recoverCRDResult: success! [crdInfo=%s]", crdInfo);
    }

    private void markExpired(CRDSimpleResult crdSimpleResult) {
        if (crdSimpleResult != null) {
            crdSimpleResult.setExpired(true);
        }
    }

    public AutoCacheResult getAutoCacheResult(JAutoCacheKey queryKey) throws RemoteException {
        ServiceLogger.trace("CRDManager: getAutoCacheResult... (queryKey=%s)", queryKey);

        AutoCacheResult cachedResult = (AutoCacheResult) this.autoCacheResultMap.get(queryKey);
        if (cachedResult == null) {
            ServiceLogger.trace(
                    "CRDManager: getAutoCacheResult: failed! result is %s [queryKey=%s]", "null", queryKey);
            return null;
        }

        cachedResult.setExpired(getAutoCacheExpired());

        if (cachedResult.isExpired()) {
            // remove the expired result and release its disk space
            this.autoCacheResultMap.remove(queryKey);
            cachedResult.release();
            ServiceLogger.trace(
                    "CRDManager: getAutoCacheResult: failed! result is %s [queryKey=%s]", "expired", queryKey);
            return null;
        } else {
            this.autoCacheResultMap.put(queryKey, cachedResult);
        }

        try {
            String persistFile = cachedResult.getPersistFile();
            persistFile = persistFile.replace("\\", "/").replace(getCachePath(), "");
            File file = storage.get(Storage.StorageRoot.CRD_CACHE, persistFile);

            try {
                getStore(queryKey.getCatalogKey().getPath()).getDiskStore().getCrdAutoCacheDiskStore().fileUpdated(file);
            } catch (OutOfSpaceException e) {

            }
        } catch (Exception e) {
            ServiceLogger.trace("CRDManager: getAutoCacheResult: failed! %s [queryKey=%s]", e, queryKey);
            ServiceLogger.logError(e, 2);
            return null;
        }

        cachedResult.increaseRefrenced();
        ServiceLogger.trace("CRDManager: getAutoCacheResult: success! [queryKey=%s]", queryKey);

        return cachedResult;
    }

    private void removeAutoCache(JAutoCacheKey queryKey) {
        AutoCacheResult cachedResult = (AutoCacheResult) this.autoCacheResultMap.get(queryKey);
        this.autoCacheResultMap.remove(queryKey);

        cachedResult.release();
    }

    private boolean releaseAutoCacheDisk(JAutoCacheKey queryKey, long size) {
        long maxDisk = getAutoCacheSize();

        // Expire the autoCache
        {
            Iterator it = this.autoCacheResultMap.keySet().iterator();
            List expired = new LinkedList();
            while (it.hasNext()) {
                JAutoCacheKey key = (JAutoCacheKey) it.next();
                AutoCacheResult cachedResult = (AutoCacheResult) this.autoCacheResultMap.get(key);
                if (cachedResult.isExpired()) {
                    expired.add(key);
                }
            }

            for (Iterator it2 = expired.iterator(); it2.hasNext(); ) {
                JAutoCacheKey expiredKey = (JAutoCacheKey) it2.next();
                removeAutoCache(expiredKey);
                ServiceLogger.trace(
                        "CRDManager: releaseAutoCacheDisk: release expired auto cached result [expiredKey=%s]",
                        expiredKey);
            }
        }

        if (size > maxDisk) {
            ServiceLogger.trace(
                    "CRDManager: releaseAutoCacheDisk: failed! Auto cache max disk limitation is %sB, current result is %sB",
                    maxDisk,
                    size);
            return false;
        }

        String collectionName = CSUtil.parseVirtualResourcePath(queryKey.getCatalogKey().getPath())[0];

        DiskStore autoCacheDiskStore =
                getStore(queryKey.getCatalogKey().getPath()).getDiskStore().getCrdAutoCacheDiskStore();

        long diskUsage = autoCacheDiskStore.getSpaceAllocator().getUsedSpace();

        long needdisk = size - autoCacheDiskStore.getSpaceAllocator().getFreeSpace();

        ServiceLogger.trace(
                "CRDManager: releaseAutoCacheDisk. [maxDisk=%s, usageDisk=%s, currentResultSize=%s, needDisk=%s]",
                maxDisk, diskUsage, size, needdisk);

        if (needdisk > 0) {
            Iterator it = this.autoCacheResultMap.keySet().iterator();
            List sortedResult = new LinkedList();
            while (it.hasNext()) {
                JAutoCacheKey key = (JAutoCacheKey) it.next();
                String colName = CSUtil.parseVirtualResourcePath(key.getCatalogKey().getPath())[0];
                // If the AutoCacheDir don't belong to current collection, continue
                if (!StringUtils.equals(collectionName, colName))
                    continue;
                AutoCacheResult cachedResult = (AutoCacheResult) this.autoCacheResultMap.get(key);
                int index = 0;
                for (int i = sortedResult.size() - 1; i >= 0; i--) {
                    JAutoCacheKey key2 = (JAutoCacheKey) sortedResult.get(i);
                    AutoCacheResult cachedResult2 = (AutoCacheResult) this.autoCacheResultMap.get(key2);
                    if (cachedResult2.getRecentUsaged().getTime() > cachedResult.getRecentUsaged().getTime()) {
                        index = i + 1;
                        break;
                    }
                }
                ServiceLogger.trace(
                        "CRDManager: releaseAutoCacheDisk: order result by recent usage time. orderIndex = %s [cachedResult=%s]",
                        index,
                        cachedResult);
                if (index >= sortedResult.size())
                    sortedResult.add(key);
                else
                    sortedResult.add(index, key);
            }

            // Release disk use the recent not used order
            long releaseDisk = 0;
            for (int i = sortedResult.size() - 1; i >= 0; i--) {
                JAutoCacheKey key = (JAutoCacheKey) sortedResult.get(i);
                AutoCacheResult cachedResult = (AutoCacheResult) this.autoCacheResultMap.get(key);
                String fullPath = homePath + cachedResult.getPersistFile();
                File file = new File(fullPath);

                if (!file.exists()) {
                    ServiceLogger.trace(
                            "CRDManager: releaseAutoCacheDisk: local file not existed! [sortedResult=%s]",
                            cachedResult);
                    continue;
                }

                if (cachedResult.getRefrencedCount() > 0) {
                    ServiceLogger.trace(
                            "CRDManager: releaseAutoCacheDisk: auto cached result be using, refrencedCount = %s [sortedResult=%s]",
                            cachedResult.getRefrencedCount(),
                            cachedResult);
                    continue;
                }

                cachedResult.setExpired(true);
                removeAutoCache(key);

                ServiceLogger.trace(
                        "CRDManager: releaseAutoCacheDisk: release the most recent not be used result [sortedResult=%s]",
                        cachedResult);

                releaseDisk += cachedResult.getSize();
                if (releaseDisk >= needdisk) {
                    ServiceLogger.trace(
                            "CRDManager: releaseAutoCacheDisk: success! [releasedDisk=%s, needDisk=%s]",
                            releaseDisk,
                            needdisk);
                    break;
                }
            }

            if (releaseDisk < needdisk) {
                ServiceLogger.trace(
                        "CRDManager: releaseAutoCacheDisk: failed! [releasedDisk=%s, needDisk=%s]",
                        releaseDisk,
                        needdisk);
                return false;
            }
        }
        return true;
    }

    public boolean registerDataResult(JAutoCacheKey queryKey, DataResult result)
            throws RemoteException, DSException, IOException {
        ServiceLogger.trace("CRDManager: registerDataResult...(queryKey=%s, result=%s)", queryKey, result);

        InputStream in = result.getStream();
        OutputStream out = null;
        try {
            int size = in.available();
            if (!releaseAutoCacheDisk(queryKey, size)) {
                return false;
            }

            String resultFile = getAutoCacheResultFile();
            ServiceLogger.trace(
                    "CRDManager: registerDataResult: make file. [queryKey=%s, resultFile=%s]",
                    queryKey,
                    resultFile);

            DiskStore autoCacheDiskStore =
                    getStore(queryKey.getCatalogKey().getPath()).getDiskStore().getCrdAutoCacheDiskStore();
            String fullPath = homePath + resultFile;
            File file = new File(fullPath);

            try {
                IOUtil.copy(in, file);

                autoCacheDiskStore.fileUpdated(file);
                String relativeKey = resultFile.replace("\\", "/").replace(getCachePath(), "");
                storage.add(Storage.StorageRoot.CRD_CACHE, relativeKey, file);
            } catch (Exception e) {
                autoCacheDiskStore.delete(file);
                throw e;
            }

            AutoCacheResult autoCacheResult =
                    new AutoCacheResult(queryKey, getAutoCacheExpired(), result.getType(), size);
            autoCacheResult.setPersistFile(resultFile);
            autoCacheResult.setCRDCache(getStore(queryKey.getCatalogKey().getPath()).getMemoryStore().getCrdCache());

            registerAutoCacheResult(queryKey, autoCacheResult);
            ServiceLogger.trace("CRDManager: registerDataResult: success! [queryKey=%s]", queryKey);
        } catch (Throwable e) {
            ServiceLogger.trace("CRDManager: registerDataResult: failed! %s [queryKey=%s]", e, queryKey);
            ServiceLogger.logError(e, 2);

            return false;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                }
        }

        return true;
    }

    public void registerAutoCacheResult(JAutoCacheKey queryKey, AutoCacheResult result) {
        this.autoCacheResultMap.put(queryKey, result);
    }

    public boolean isExpired(JAutoCacheKey queryKey) throws RemoteException {
        AutoCacheResult cachedResult =
                (AutoCacheResult) this.autoCacheResultMap.get(queryKey);
        if (cachedResult == null) {
            return true;
        }

        return cachedResult.isExpired();
    }

    public void quit() {
    }

    public void deleteCompletedCRD(String loginUser, int completedId) throws RemoteException, CRDManageException {
        checkAdmin(loginUser);

        CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
        Connection conn = null;
        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            CompletedCRDInfoModel model = dao.get(conn, completedId);
            if (model == null) {
                throw new CRDManageException(600061, new Object[] {Integer.valueOf(completedId)}, null);
            }

            dao.delete(conn, model);
            conn.commit();
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }
    }

    public void deleteCompletedCRD(String loginUser, int[] ids) throws RemoteException, CRDManageException {
        checkAdmin(loginUser);

        CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
        Connection conn = null;
        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);

            for (int i = 0; i < ids.length; i++) {
                int id = ids[i];
                CompletedCRDInfoModel model = dao.get(conn, id);
                if (model == null) {
                    throw new CRDManageException(600061, new Object[] {Integer.valueOf(id)}, null);
                }

                dao.delete(conn, model);
            }

            conn.commit();
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e1, 2);
            }

            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }
    }

    public CompletedCRDInfo getCompletedCRD(String loginUser, int completeId)
            throws RemoteException, CRDManageException {
        checkAdmin(loginUser);

        CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
        Connection conn = null;
        CompletedCRDInfoModel model = null;
        try {
            conn = dao.getConnection();
            conn.setAutoCommit(false);
            model = dao.get(conn, completeId);
            return model == null ? null : toCompletedInfo(model);
        } catch (Exception e) {
            ServiceLogger.logError(e, 2);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }

        return null;
    }

    private void checkAccess(String loginUser, String catalogPath) throws RptServerException, CRDManageException {
        checkAdmin(loginUser);

        if(!StringUtils.equals(CSUtil.parsePrincipalDisplayName(loginUser)[0], CSUtil.parseVirtualResourcePath(catalogPath)[0])) {
            throw new CRDManageException("Forbidden Access another organization resource");
        }

        resourceManager.getPathInfo(loginUser, catalogPath);
    }

    private void checkAdmin(String loginUser) throws CRDManageException {
        SecurityService service = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
        if(service == null){
            throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
        }

        if (!service.isAdminUser(loginUser) && !service.isOrganizationAdminUser(loginUser)
                && !loginUser.equals("JReport_System_User")) {
            throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
        }
    }

    public void disableCube(String loginUser, CubeInfoKey cubeKey)
            throws CRDManageException, RemoteException {
        ServiceLogger.trace("CRDManager: disable cube...(cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
        long activityTime = System.currentTimeMillis();

        CRDManageException savedExp = null;
        ExtCRDInfo crdInfo = (ExtCRDInfo) findInfo(cubeKey);
        try {
            checkAccess(loginUser, crdInfo.getCatalogPath());
            markStale(cubeKey, true);
        } catch (RptServerException e) {
            savedExp = new CRDManageException(e);
        } catch (CRDManageException e) {
            savedExp = e;
        }

        insertCompletedRecord(
                crdInfo,
                activityTime,
                (short) 5,
                savedExp == null,
                savedExp == null ? null : savedExp.getMessage());
        if (savedExp != null) {
            throw savedExp;
        }
        ServiceLogger.trace("CRDManager: disable cube... succss!! (cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
    }

    public void enableCube(String loginUser, CubeInfoKey cubeKey)
            throws CRDManageException, RemoteException {
        ServiceLogger.trace("CRDManager: enable cube...(cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
        long activityTime = System.currentTimeMillis();

        CRDManageException savedExp = null;
        ExtCRDInfo crdInfo = (ExtCRDInfo) findInfo(cubeKey);
        if (crdInfo.getStatus() != 5) {
            return;
        }
        try {
            this.allocateMemory(crdInfo);
        } catch (OutOfSpaceException e1) {
            insertCompletedRecord(
                    crdInfo,
                    activityTime,
                    (short) 6,
                    false,
                    JSvrResource.getMessage("CUBE_ERR_1_NO_MEMORY"));
            ServiceLogger.trace("CRDManager: enable cube... failed!! (cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
            return;
        }

        try {
            checkAccess(loginUser, crdInfo.getCatalogPath());

            crdInfo.setStatus((short) 1);
            saveCRD(crdInfo, false);
            Properties task = rptServer.getCubeTask(crdInfo.getTaskId());
            if (task != null) {
                ((JRSchedulingServiceQuartzImpl) rptServer.getSchedulingService()).runTaskAfterStartCube(
                        task);
            }
        } catch (RptServerException e) {
            savedExp = new CRDManageException(e);
        } catch (CRDManageException e) {
            savedExp = e;
        }

        insertCompletedRecord(
                crdInfo,
                activityTime,
                (short) 6,
                savedExp == null,
                savedExp == null ? null : savedExp.getMessage());
        if (savedExp != null) {
            ServiceLogger.trace("CRDManager: enable cube... failed!! (cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
            throw savedExp;
        }
        ServiceLogger.trace("CRDManager: enable cube... success!! (cubeKey=%s, loginUser=%s)", cubeKey, loginUser);
    }

    /**
     * Inserts a completed-activity record of the cube into the database.
     */
    private void insertCompletedRecord(
            CubeInfo cubeInfo,
            long activityTime,
            short activityType,
            boolean success,
            String msg) throws CRDManageException {
        ExtCompletedCRDInfo query = new ExtCompletedCRDInfo(cubeInfo);
        query.setStartTime(new Date(activityTime));
        query.setCompletedTime(new Date());
        query.setActivityType(activityType);
        query.setSuccess(success);
        query.setMessage(msg);

        Connection conn = null;
        try {
            CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
            conn = dao.getConnection();
            conn.setAutoCommit(false);
            dao.insert(conn, toCompletedModel(query));
            conn.commit();
        } catch (SQLException e) {
            try {
                conn.rollback();
            } catch (SQLException e1) {
                ServiceLogger.logError(e, 3);
            }
            throw new CRDManageException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
    }

    public String startUsingCube(
            CatalogKey catalogKey,
            String collectionName,
            String queryName,
            String bvName,
            String usingReportFile,
            int type,
            String loginUser,
            String usingUser) throws RemoteException {
        String path = null;
        ExtCRDInfo crdInfo =
                findCube(catalogKey, collectionName, queryName, bvName);

        if (crdInfo != null) {
            path =
                    crdInfo.increaseUsingReport(
                            usingReportFile,
                            type,
                            loginUser,
                            usingUser);
            registerCRD(crdInfo);
        }

        return path;
    }

    public void finishUsingCube(
            CatalogKey catalogKey,
            String collectionName,
            String queryName,
            String bvName,
            String usingFile) throws RemoteException {
        ExtCRDInfo crdInfo =
                findCube(catalogKey, collectionName, queryName, bvName);

        if (crdInfo != null) {
            crdInfo.decreaseUsingReport(usingFile);
            registerCRD(crdInfo);
        }
    }

    public void afterRename(
            CatalogKey catalogKey,
            String collectionName,
            String queryName,
            String bvName,
            String oldPath,
            String newPath) throws RemoteException {
        ExtCRDInfo crdInfo =
                findCube(catalogKey, collectionName, queryName, bvName);
        if (crdInfo != null) {
            crdInfo.usingReportRenamed(oldPath, newPath);
            registerCRD(crdInfo);
        }
    }

    public ConnectionInfoProvider getConnProvider() {
        return this.connectionInfoProvider;
    }

    /**
     * get dependent connection information of crdInfo.
     */
    private HashMap getConnectionInfos(CRDInfo crdInfo) {
        HashMap connInfo = new HashMap();
        try {
            PathInfoImpl pathInfo =
                    (PathInfoImpl) this.resourceManager.getPathInfo(loginUserOf(crdInfo), crdInfo.getCatalogPath());
            JRCatalogInfo catalogInfo =
                    (JRCatalogInfo) rptServer.getCatalogInfo(loginUserOf(crdInfo), crdInfo.getCatalogPath(), pathInfo.getLatestVersionNumber());

            JetUConnection[] conns =
                    catalogInfo.getUniverse()
                            .getQueriableByResourceName(crdInfo.getDataSource(), crdInfo.getQueryName())
                            .getConnections();

            for (JetUConnection jetConn : conns) {
                String resourceName = jetConn.getResourceName();
                Properties properties = null;
                try {
                    properties = this.connectionInfoProvider.getConnectionInfo(resourceName);
                } catch (RemoteException e) {
                    ServiceLogger.logError(e, 3);
                }

                if (properties != null) {
                    connInfo.put(resourceName, properties);
                }
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }

        return connInfo;
    }
}
