package jet.server.jrserver.cfg;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.CacheableLoader;
import com.mirevo.resstore.loader.CachedObject;
import com.mirevo.resstore.loader.CatalogID;
import com.mirevo.resstore.loader.CatalogIDImpl;
import com.mirevo.resstore.loader.ImageID;
import com.mirevo.resstore.loader.ImageIDImpl;
import com.mirevo.resstore.loader.ReportID;
import com.mirevo.resstore.loader.ReportIDImpl;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerMemoryStore;
import jet.server.resstore.ServerResourceStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.util.ResourceConvertor;
import jet.web.dhtml.DHTMLServiceFactory;

/**
 * Configurator for Resource Cache Management.
 * 
 */
public class JRConfigurationCache implements ConfigurationCache {

    private ExProperties props = null;
    private String servPropName = null;
    private Hashtable preloadedCats = new Hashtable(2); 
    private Hashtable preloadedRpts = new Hashtable(2); 
    private HashSet imagePaths = new HashSet(2);
    boolean isCluster = false;
    PropsTable probTable = null;
    public static  Hashtable resources = new Hashtable(2);
   
    public JRConfigurationCache() {
        // Properties must be loaded before the isCluster check, since loadPreloaded reads props.
        // probTable stays null when clustering is off.
        loadProperties();
        isCluster = ServerEnv.isClusterEnabled();
        if(isCluster)
        	 probTable = GlobalDataService.getInstance().getPropsTable();
    }

    private ServerResourceStore resourceStore() {
        ServerResourceStore rbs = ServerResourceStoreFactory.getInstance()
            .getResourceStore(null);
        return rbs;
    }

    /** re-load the cache properties. */
    public void loadProperties() {
        try {
            props = ServerEnv.getServerProps();
            loadPreloaded();
        } catch (Exception _e) {
            ServiceLogger.logError(_e);
        }
        servPropName = ServerEnv.getServPropName();
    }

    /** Load preloaded catalogs and reports */
    private void loadPreloaded() {

        // The list is comma separated. Tokens are not trimmed, so "a.cat, b.cat" gives " b.cat"
        // with a leading space.
        String catal = props.getProperty("performance.preloadedcats");
        if (null != catal && catal.trim().length() > 0) {
            StringTokenizer strtoken = new StringTokenizer(catal, ",");

            while (strtoken.hasMoreTokens()) {
                String fileName = strtoken.nextToken();
                // When the static resources table has an entry for the file, the key is that
                // resource name and the value stays the configured file name. Otherwise the file
                // name is used for both.
                String resName=(String)resources.get(fileName);
                preloadedCats.put(resName==null?fileName:resName, fileName);
            }
        }

        String rptol = props.getProperty("performance.preloadedrpts");
        if (null != rptol && rptol.trim().length() > 0) {
            StringTokenizer strtok = new StringTokenizer(rptol, ",");

            while (strtok.hasMoreTokens()) {
                String fileName = strtok.nextToken();
                // A report entry without a trailing parenthesis is given the "(None)" suffix, so
                // "a.rpt" is stored as "a.rpt(None)". This keeps every report key in the same
                // name(group) form.
                if (!fileName.endsWith(")"))
                    fileName += "(None)";
                String resName=(String)resources.get(fileName);
                preloadedRpts.put(resName==null?fileName:resName, fileName);
            }
        }
    }

    /** Save all properties. */
    public void saveProperties() {
        try {
            props.save(servPropName, null);
        } catch (Exception _e) {
            ServiceLogger.logError(_e);
        }
    }

    /**
     * Enable or disable caching catelogs.
     * 
     * @param _true
     *            enable caching catelogs, false disable caching catelogs.
     */
    public void setEnableCacheCatelog(boolean _true) {
        saveProperty("performance.cachecat", String.valueOf(_true), false);
        resourceStore().getMemoryStore().getCatalogLoader().setCacheEnabled(
            _true);
    }

    /** @return <code>true</code> if caching catalogs enabled */
    public boolean getEnableCacheCatelog() {
        return props.getProperty("performance.cachecat", true);
    }

    /**
     * Enable or disable caching reports.
     * 
     * @param _true
     *            enable caching reports, false disable caching reports.
     */
    public void setEnableCacheReport(boolean _true) {
        saveProperty("performance.cacherpt", String.valueOf(_true), false);
        resourceStore().getMemoryStore().getReportLoader().setCacheEnabled(
            _true);
    }

    /** @return <code>true</code> if caching reports enabled */
    public boolean getEnableCacheReport() {
        return props.getProperty("performance.cacherpt", true);
    }

    /**
     * Enable or disable caching images.
     * 
     * @param _true
     *            enable caching images,false disable caching images
     */
    public void setEnableCacheImage(boolean _true) {
        saveProperty("performance.cacheimg", String.valueOf(_true), false);
        resourceStore().getMemoryStore().getImageLoader().setCacheEnabled(
            _true);
    }

    /** @return <code>true</code> if caching images enabled */
    public boolean getEnableCacheImage() {
        return props.getProperty("performance.cacheimg", true);
    }

    /** @return <code>true</code> if display image to cache detail */
    public boolean getDisplayImageDetail() {
        return props.getProperty("performance.showimgdetail", true);
    }

    /**
     * Enable or disable displaying image to cache detail.
     * 
     * @param _true
     *            enable displaying imagedetail, false disable displaying
     *            imagedetail
     */
    public void setDisplayImageDetail(boolean _true) {
        saveProperty("performance.showimgdetail", String.valueOf(_true), false);
    }

    /**
     * Set the maximum size of the catelog cache.
     * 
     * @param _intSize
     *            the maximum catelog cache size
     */
    public void setMaxCacheCatalogSize(int _intSize) {
        saveProperty("performance.catpoolsize", String.valueOf(_intSize), false);
        resourceStore().getMemoryStore().getCatalogLoader().setMaxSize(
            _intSize);
    }

    /** @return the maximum catelog cache size */
    public int getMaxCacheCatalogSize() {
        return props.getProperty("performance.catpoolsize", 10);
    }

    /**
     * Set the maximum size of the report cache.
     * 
     * @param _intRptsize
     *            the maximum report cache size
     */
    public void setMaxCacheReportSize(int _intRptsize) {
        saveProperty("performance.rptpoolsize", String.valueOf(_intRptsize), false);
        resourceStore().getMemoryStore().getReportLoader().setMaxSize(
            _intRptsize);
    }

    /** @return the maximum report cache size */
    public int getMaxCacheReportSize() {
        return props.getProperty("performance.rptpoolsize", 10);
    }

    /**
     * Set the maximum size of the image cache.
     * 
     * @param _lngCacheImageSize
     *            the maximum image cache size
     */
    public void setMaxCacheImageSize(int _lngCacheImageSize) {
        saveProperty("performance.imgpoolsize", String.valueOf(_lngCacheImageSize),
            false);
        // The property holds megabytes and the loader takes bytes. The long literal makes the
        // multiply happen in long, so 10 gives 10485760 bytes and large values do not overflow
        // int.
        resourceStore().getMemoryStore().getImageLoader().setMaxSpace(
            1048576L * _lngCacheImageSize);
    }

    /** @return the maximum image cache size */
    public int getMaxCacheImageSize() {
        return props.getProperty("performance.imgpoolsize", 10);
    }

    /**
     * Cache one or more catalogs.
     * 
     * @param _objCatList
     *            the list of catalog paths, relative to the repository root
     */
    public boolean setCachedCatalogs(Vector _objCatList) {

        boolean errorOccured = false;
        ServerMemoryStore ms = resourceStore().getMemoryStore();

        // Every element is cast to String. A non-String element throws ClassCastException, which
        // is not caught here.
        for (String catalog : (Vector<String>) _objCatList) {
            try {
                ms.loadCatalog(new File(catalog));
            } catch (ResourceNotFoundException nfe) {
                // A failed catalog is logged and skipped, so the rest are still loaded. The result
                // is false if any single load failed.
                ServiceLogger.logError(nfe, 3);
                errorOccured = true;
            } catch (ResourceLoadException nfe) {
                ServiceLogger.logError(nfe, 3);
                errorOccured = true;
            }
        }

        return !errorOccured;
    }

    private String resolveCatPath(String _strRealtivePath,
        String _strRelativeName) {
        return ResourceConvertor.getInstance().getCatRealPath(_strRealtivePath, _strRelativeName);
    }

    /**
     * Returns the files of all currently cached images.
     */
    public Vector getCachedImages() {

        Vector imagelist = new Vector();
        List keys = resourceStore().getMemoryStore().getImageLoader().getKeys();

        for (Iterator it = keys.iterator(); it.hasNext();) {
            ImageID id = (ImageID) it.next();
            imagelist.addElement(new File(id.getCatFile().getParentFile(), id
                .getImageName()));
        }
        return imagelist;
    }

    /**
     * Cache an image.
     * 
     * @param _catFile
     *            the name of the catalog to which this image belongs
     * @param _imageName
     *            the name of the image, as used in the catalog
     * @param _strRelativePath
     *            the relative path of the image from the repository root
     */
    public void appendImage(String _catFile, String _imageName,
        String _strRelativePath) {
        // The image file is placed in the same folder as its catalog. A separator is added only
        // when the parent path lacks one.
        String strRealCatPath = resolveCatPath(_strRelativePath, _catFile);
        File file = new File(strRealCatPath);
        // getParent returns null when the resolved catalog path has no parent folder, and endsWith
        // would then throw.
        String _strParentPath = file.getParent();
        if (!_strParentPath.endsWith(File.separator))
            _strParentPath = _strParentPath + File.separator;
        File imageFile = new File(_strParentPath + _imageName);
        imagePaths.add(imageFile.getAbsolutePath());
        try {
            resourceStore().getMemoryStore().loadImage(file, _imageName);
        } catch (ResourceNotFoundException nfe) {
            ServiceLogger.logError(nfe, 3);
        } catch (ResourceLoadException nfe) {
            ServiceLogger.logError(nfe, 3);
        }
    }

    /**
     * Removes an image from the image cache.
     * 
     * @param _catFile
     *            the name of the catalog to which this image belongs
     * @param _imageName
     *            the name of the image, as used in the catalog
     * @param _strRealtivePath
     *            the relative path of the image from the repository root
     */
    public void removeImage(String _catFile, String _imageName,
        String _strRealtivePath) {

        String strRealCatPath = resolveCatPath(_strRealtivePath, _catFile);
        // This removes the catalog's resolved path, whereas appendImage stores the image's
        // absolute path, so the two keys may not match.
        imagePaths.remove(strRealCatPath);
        File file = new File(strRealCatPath);
        resourceStore().getMemoryStore().getImageLoader().remove(
            new ImageIDImpl(file, _imageName));
    }

    /**
     * Clears the image cache.
     */
    public void removeAllImages() {
        // removeAll on itself empties the set, the same as clear().
        imagePaths.removeAll(imagePaths);
        List keys = resourceStore().getMemoryStore().getImageLoader().getKeys();
        resourceStore().getMemoryStore().getImageLoader().removeAll(keys);
    }

    /**
     * Get the located catalog of the Image
     * @param _imgRealPath the path of the image
     * @return the catalog resource name, or an empty string if none is found
     */
    public String getImageBelongedCatalog(String _imgRealPath) {

        File file = null;

        String _strImageName = new File(_imgRealPath).getName();

        List keys = resourceStore().getMemoryStore().getImageLoader().getKeys();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            ImageID id = (ImageID) it.next();
            // When several cached images share this file name, the last one found in key order
            // decides the catalog. The match is on the file name only, not the folder.
            if (_strImageName.equals(id.getImageName())) {
                file = id.getCatFile();
            }
        }

        if (file != null) {
            return resourceName(file, null);
        }
        // An empty string, not null, means no cached image has that name.
        return "";

    }

    /**
     * Locks a cached image.
     * 
     * @param _strRalativeImageName
     *            the name of the image to lock.
     *  
     */

    public boolean lockCachedImage(String _catImage,
        String _strRalativeImageName, String _strRelativePath) {

        String strRealCatPath = resolveCatPath(_strRelativePath, _catImage);
        File file = new File(strRealCatPath);

        ImageIDImpl imgId = new ImageIDImpl(file, _strRalativeImageName);
        // The locked state is read back from the loader rather than assumed. An image that is not
        // cached yields false after locking.
        resourceStore().getMemoryStore().getImageLoader().lock(imgId);

        // test the status of the image
        CachedObject cachedObject = resourceStore().getMemoryStore()
            .getImageLoader().get(imgId);
        if (cachedObject != null && cachedObject.isLocked())
            return true;
        else
            return false;
    }

    /**
     * Unlocks a cached image.
     * 
     * @param _strRalativeImageName
     *            the name of the image to unlock.
     */
    public boolean unlockCachedImage(String _catImage,
        String _strRalativeImageName, String _strRelativePath) {

        String strRealCatPath = resolveCatPath(_strRelativePath, _catImage);
        File file = new File(strRealCatPath);

        ImageIDImpl imgId = new ImageIDImpl(file, _strRalativeImageName);
        resourceStore().getMemoryStore().getImageLoader().unlock(imgId);

        // test the status of the image

        CachedObject cachedObject = resourceStore().getMemoryStore()
            .getImageLoader().get(imgId);
        // An image that is not cached counts as unlocked, so true is returned.
        if (cachedObject == null || !cachedObject.isLocked())
            return true;
        else
            return false;
    }

    /**
     * test if an image is locked
     */
    public boolean isLockedImage(String _catImage,
        String _strRalativeImageName, String _strRelativePath) {
        String strRealCatPath = resolveCatPath(_strRelativePath, _catImage);
        File file = new File(strRealCatPath);
        ImageIDImpl imgId = new ImageIDImpl(file, _strRalativeImageName);
        CachedObject cachedObject = resourceStore().getMemoryStore()
            .getImageLoader().get(imgId);
        if (cachedObject != null && cachedObject.isLocked())
            return true;
        else
            return false;
    }

    /**
     * return true if all images are cached.
     */
    public boolean isCacheAllImages() {
        return props.getProperty("performance.cacheallimg", true);
    }

    /**
     * Enable/Disable to Cache all images.
     * 
     * @param _all
     *            true to enable to cache all images. If enabled this option,
     *            ignore the max size of the image cache.
     *  
     */
    public void setCacheAllImages(boolean _all) {
        saveProperty("performance.cacheallimg", String.valueOf(_all), false);

        // Turning the option off restores the configured limit from the image pool size.
        if (_all)
            resourceStore().getMemoryStore().getImageLoader().setMaxSpace(
                Long.MAX_VALUE);
        else
            resourceStore().getMemoryStore().getImageLoader().setMaxSpace(
                1048576L * getMaxCacheImageSize());
    }

    /**
     * Get the size of the image cache.
     */
    public long getUsedImageCacheSize() {
        return resourceStore().getMemoryStore().getImageLoader().getUsedSpace();
    }

    /**
     * Get size of an image file.
     * 
     * @param _strRalativeImageName
     *            the name of image
     */
    public long getAnImageSize(String _catImage, String _strRalativeImageName,
        String _strRelativePath) {
        String strRealCatPath = resolveCatPath(_strRelativePath, _catImage);
        File file = new File(strRealCatPath);
        ImageIDImpl imgId = new ImageIDImpl(file, _strRalativeImageName);
        CachedObject cachedObject = resourceStore().getMemoryStore()
            .getImageLoader().get(imgId);
        // An image that is not cached reports size 0, the same as an empty cached image.
        return cachedObject == null ? 0 : cachedObject.length();
    }

    /**
     * Cache one or more catalogs.
     * 
     * @param strRealtivePath
     *            the folder path which contains the catalog
     * @param _objCatList
     *            the list of catalog names,ex,abc.cat.
     */

    public boolean setCachedCatalogs(String strRealtivePath, Vector _objCatList) {
        Vector objCatList = resolveCatalogs(strRealtivePath, _objCatList);
        boolean errorOccured = false;

        for (String catalog : (Vector<String>) objCatList) {
            try {
                resourceStore().getMemoryStore()
                    .loadCatalog(new File(catalog));
            } catch (ResourceNotFoundException nfe) {
                errorOccured = true;
                ServiceLogger.logError(nfe, 3);
            } catch (ResourceLoadException nfe) {
                errorOccured = true;
                ServiceLogger.logError(nfe, 3);
            }
        }

        return !errorOccured;
    }

    /**
     * Get all the cached catalogs
     */
    public Vector getCachedCatalogs() {
        Vector vec = new Vector();
        List keys = resourceStore().getMemoryStore().getCatalogLoader()
            .getKeys();
        // Keys may be null, and then an empty vector is returned.
        if (keys != null) {
            vec = new Vector();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                CatalogID cid = (CatalogID) it.next();

                vec.add(resourceName(cid.getFile(), null));
            }
        }
        return vec;
    }

    /**
     * Cache one or more reports; works for domains that don't use styles too.
     * @param _objReportList
     *            the list of report paths, relative to the repository root
     */
    public boolean setCachedReports(Vector _objReportList) {

        boolean errorOccured = false;
        ServerMemoryStore ms = resourceStore().getMemoryStore();

        for (String report : (Vector<String>) _objReportList) {
            try {
                ms.loadReport(new File(report), null, null);
            } catch (ResourceNotFoundException nfe) {
                ServiceLogger.logError(nfe, 3);
                errorOccured = true;
            } catch (ResourceLoadException nfe) {
                ServiceLogger.logError(nfe, 3);
                errorOccured = true;
            }
        }

        return !errorOccured;
    }

    /**
     * Cache one or more reports for domains which use styles.
     * 
     * @param _objReportList
     *            the list of report paths, relative to the repository root.
     *            Report paths can include an optional style group name,
     *            specified like this: "myreport(mystylegroup)"
     */
    public boolean setCachedReportsWithStyles(Vector _objReportList) {

        // The greedy first group takes everything up to the last "(", and the line must end with
        // ")". So "a(b)(c)" gives report "a(b)" and group "c", and "a()" gives an empty group
        // rather than null.
        Pattern p = Pattern.compile("^(.*)\\((.*)\\)$");
        boolean errorOccured = false;
        ServerMemoryStore ms = resourceStore().getMemoryStore();

        for (String report : (Vector<String>) _objReportList) {
            try {
                Matcher m = p.matcher(report);
                if (m.matches()) {
                    // A matched name goes in with its style group. An unmatched name is loaded
                    // with no style group at all.
                    ms.loadReport(new File(m.group(1)), m.group(2), null);
                } else {
                    ms.loadReport(new File(report), null, null);
                }
            } catch (ResourceNotFoundException nfe) {
                ServiceLogger.logError(nfe, 3);
                errorOccured = true;
            } catch (ResourceLoadException nfe) {
                ServiceLogger.logError(nfe, 3);

                errorOccured = true;
            }
        }

        return !errorOccured;
    }

    /**
     * Cache one or more reports for domains which use styles.
     * @param _strPath
     *            the folder path which contains the catalog
     * @param _objReportList
     *            the list of report,ex,abc.rpt(group)
     */
    public boolean setCachedReportsWithStyles(String _strPath, Vector _objReportList) {
        // Names are first turned into real paths, which also records them in preloadedRpts, before
        // being parsed for a style suffix.
        Vector objReportList = resolveReports(_strPath, _objReportList);
        return setCachedReportsWithStyles(objReportList);
    }

    /** @see ConfigurationCache#getCachedReports() */
    public Vector getCachedReports() {
        Vector reports = new Vector();
        List keys = resourceStore().getMemoryStore().getReportLoader()
            .getKeys();
        if (keys != null) {
            for (Iterator it = keys.iterator(); it.hasNext();) {
                ReportID rid = (ReportID) it.next();
                reports.add(resourceName(rid.getFile(), rid.getStyleGroup()));
            }
        }
        return reports;
    }

    /**
     * Get the report list which cached with style.
     */
    public Vector getCachedReportsWithStyles() {
        Vector vec = new Vector();
        List keys = resourceStore().getMemoryStore().getReportLoader()
            .getKeys();
        if (keys != null) {
            for (Iterator it = keys.iterator(); it.hasNext();) {
                ReportID rid = (ReportID) it.next();
                vec.add(resourceName(rid.getFile(), rid.getStyleGroup()));
            }
        }
        return vec;
    }

    /**
     * Removes the specified catalogs from the catalog cache.
     * 
     * @param _objCatList
     *            a Vector of catalog paths, relative to the repository root
     */
    public void unloadCatalogs(Vector _objCatList) {
        CacheableLoader loader = resourceStore().getMemoryStore()
            .getCatalogLoader();

        for (String catalog : (Vector<String>) _objCatList) {
            loader.remove(new CatalogIDImpl(new File(catalog)));
        }
    }

    /**
     * Removes the specified catalogs from the catalog cache.
     * 
     * @param _strPath
     *            the folder path which contains the catalog
     * @param _objCatList
     *            a Vector of catalog names
     */
    public void unloadCatalogs(String _strPath, Vector _objCatList) {
        Vector _realCatList = resolveCatalogs(_strPath, _objCatList);
        unloadCatalogs(_realCatList);
    }

    /**
     * Un-Cache one or more reports; work for domains that don't use styles too.
     * @param _objReportList
     *            the list of report paths, relative to the repository root
     */
    public void unloadReports(Vector _objReportList) {

        CacheableLoader reportLoader = resourceStore().getMemoryStore()
            .getReportLoader();

        for (String report : (Vector<String>) _objReportList) {
            // The key is built with no style group, so reports cached under a group stay in the
            // cache.
            reportLoader.remove(new ReportIDImpl(new File(report), null, null));
        }
    }

    /**
     * Un-Cache one or more reports for domains which use styles.
     * 
     * @param _objReportList
     *            the list of report paths, relative to the repository root.
     *            Report paths can include an optional style group name,
     *            specified like this: "myreport(mystylegroup)"
     */
    public void unloadReportsWithStyles(Vector _objReportList) {

        Pattern p = Pattern.compile("^(.*)\\((.*)\\)$");
        CacheableLoader reportLoader = resourceStore().getMemoryStore()
            .getReportLoader();

        for (String report : (Vector<String>) _objReportList) {
            Matcher m = p.matcher(report);

            String reportName = null;
            String styleGroup = null;
            if (m.matches()) {
                reportName = m.group(1);
                styleGroup = m.group(2);
            } else {
                reportName = report;
            }
            // The style group is part of the cache key, so "r(g)" only removes the entry cached
            // under group g. A plain "r" only removes the entry with no group.
            reportLoader.remove(new ReportIDImpl(new File(reportName),
                styleGroup, null));
        }
    }

    /**
     * Un-Cache one or more reports for domains which use styles.
     * @param _strPath
     *            the folder path which contains the catalog
     * @param _objReportList
     *            the list of report paths
     */
    public void unloadReportsWithStyles(String _strPath, Vector _objReportList) {

        Vector _reportList = resolveReports(_strPath, _objReportList);
        unloadReportsWithStyles(_reportList);
    }

    /**
     * Set local user info cache size
     * @param _intSize
     */
    public void setSecurityUserCacheSize(int _intSize) {
        saveProperty("server.security.user.cache.size", String.valueOf(_intSize),
            false);
    }

    /**
     * Get local user info cache size
     */
    public int getSecurityUserCacheSize() {
        return props.getProperty("server.security.user.cache.size", 1000);
    }

    /**
     * Set local role info cache size
     * @param _intSize
     */
    public void setSecurityRoleCacheSize(int _intSize) {
        saveProperty("server.security.role.cache.size", String.valueOf(_intSize),
            false);
    }

    /**
     * Get local role info cache size
     */
    public int getSecurityRoleCacheSize() {
        return props.getProperty("server.security.role.cache.size", 50);
    }

    /**
     * Set local group info cache size
     * @param _intSize
     */
    public void setSecurityGroupCacheSize(int _intSize) {
        saveProperty("server.security.group.cache.size", String.valueOf(_intSize),
            false);
    }

    /**
     * Get local group info cache size
     */
    public int getSecurityGroupCacheSize() {
        return props.getProperty("server.security.group.cache.size", 50);
    }

    /**
     * set the local permission info cache size
     * @param _intSize
     */
    public void setSecurityProtectionCacheSize(int _intSize) {
        saveProperty("server.security.protection.cache.size",
            String.valueOf(_intSize), false);
    }

    /**
     * get the local permission info cache size
     */
    public int getSecurityProectionCacheSize() {
        return props.getProperty("server.security.protection.cache.size", 100);
    }

    /**
     * set local security info cache expire time in second default is 3 minutes
     * @param _intTime
     */
    public void setSecurityCacheExpireTime(int _intTime) {
        saveProperty("server.security.user.cache.expiretime",
            String.valueOf(_intTime), false);
    }

    /**
     * get the security info cache expire time
     */
    public int getSecurityCacheExpireTime() {
        return props.getProperty("server.security.user.cache.expiretime", 180);
    }

    /**
     * Resolves catalog names under a folder to real paths and remembers the
     * mapping.
     */
    private Vector resolveCatalogs(String strRealtivePath, Vector _objCatList) {
        // A null or empty list is handed back as is, so the callers' loops see no entries. A null
        // list still fails when the caller iterates it.
        if (null == _objCatList || _objCatList.isEmpty())
            return _objCatList;
        Vector objCatList = null;
        objCatList = new Vector(_objCatList.size());
        for (int i = 0; i < _objCatList.size(); i++) {
            String _strRealCatName = ResourceConvertor.getInstance().getCatRealPath(strRealtivePath,
                (String) _objCatList.elementAt(i));
            // Each resolved path maps back to the name the caller gave, which fills the table that
            // mapCatalogs reads.
            preloadedCats.put(_strRealCatName, (String) _objCatList
                .elementAt(i));
            objCatList.add(_strRealCatName);
        }
        return objCatList;
    }

    /**
     * Resolves report names under a folder to real paths and remembers the
     * mapping.
     */
    private Vector resolveReports(String strRealtivePath, Vector _objReportList) {
        if (null == _objReportList || _objReportList.isEmpty())
            return _objReportList;
        Vector objCatList = new Vector(_objReportList.size());
        for (int i = 0; i < _objReportList.size(); i++) {
            String _strRealRptName = ResourceConvertor.getInstance().getRptRealPath(strRealtivePath,
                (String) _objReportList.elementAt(i));
            preloadedRpts.put(_strRealRptName, (String) _objReportList
                .elementAt(i));
            objCatList.add(_strRealRptName);
        }
        return objCatList;
    }

    /** 
     * Builds the display name of a resource: its versioned resource path if
     * known, else the disk path, followed by the style group in parentheses.
     */
    private String resourceName(File _fpath, String vi) {
        ResourceTreeManagerImpl rtmi = UserDataToolkit
            .getResourceManager(ServerEnv.getActiveRealm());
        // The resource manager may be absent for the active realm. In that case the plain disk
        // path is used.
        SimpleVersionInfo svi = rtmi == null ? null : rtmi
            .getResourceVersionByDiskPath(_fpath.getPath());
        // A versioned resource shows as path-V plus its number, for example "/x/a.cat-V3".
        String resName = svi == null ? _fpath.getPath() : svi.getResourcePath()
            + "-V" + svi.getVersionNumber();
        // A null group adds no suffix. A group such as g gives "name(g)".
        if (vi != null)
            resName += ("(" + vi + ")");
        return resName;
    }

    /**
     * Map catalogs
     */
    private Vector mapCatalogs(Vector _objCatList) {
        if (null == _objCatList || _objCatList.isEmpty())
            return _objCatList;

        Vector objCatList = new Vector(_objCatList.size());
        for (int i = 0; i < _objCatList.size(); i++) {
            String _strCatName = (String) _objCatList.elementAt(i);
            // Unknown names map to themselves and are added to the table, so later lookups return
            // them unchanged.
            String realPath = (String) preloadedCats.get(_strCatName);
            if (realPath != null)
                objCatList.add(realPath);
            else {
                objCatList.add(_strCatName);
                preloadedCats.put(_strCatName, _strCatName);
            }
        }
        return objCatList;
    }

    /**
     * Map reports
     */
    private Vector mapReports(Vector _objReportList) {
        if (null == _objReportList || _objReportList.isEmpty())
            return _objReportList;

        Vector reportList = new Vector(_objReportList.size());
        for (int i = 0; i < _objReportList.size(); i++) {
            String _strRptName = (String) _objReportList.elementAt(i);
            String rptPath = (String) preloadedRpts.get(_strRptName);
            if (rptPath != null)
                reportList.add(rptPath);
            else {
                reportList.add(_strRptName);
                // Unknown report names are put into preloadedCats, not preloadedRpts.
                preloadedCats.put(_strRptName, _strRptName);
            }
        }
        return reportList;
    }

    /**
     * @see ConfigurationCache#getEngineSortBufferSize()
     */
    public int getEngineSortBufferSize() {
        // When the key is absent, -1 is returned.
        return props.getProperty("engine.sort.buffer_size", -1);
    }

    /**
     * @param i
     * @see ConfigurationCache#setEngineSortBufferSize(int)
     */
    public void setEngineSortBufferSize(int i) {
        saveProperty("engine.sort.buffer_size", String.valueOf(i), false);
        // The new buffer size is passed to the DHTML client service as soon as it is saved.
        DHTMLServiceFactory.getDHTMLClientService()
            .notify_change_engine_dosort_buffer_size(i);
    }

    public void setCRDMemoryUsage(int memoryUsage) {
        saveProperty("server.crd.memory.usage", Integer.toString(memoryUsage),
            true);
        // The setting is stored in megabytes and the CRD cache is sized in bytes, so 4 becomes
        // 4194304. The long literal keeps the product from overflowing int.
        resourceStore().getMemoryStore().getCrdCache().setMaxMemorySize(
            memoryUsage * 1048576L);
    }

    /**
     * In a cluster the shared registry wins over the local file. Setters with the cluster flag
     * write only there, so local props may hold stale values.
     */
    public int getCRDMemoryUsage() {
        if(isCluster)
        	return APIUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry(
                    "server.crd.memory.usage"), 4);
        else    
        	return props.getProperty("server.crd.memory.usage", 4);
    }

    public long getExpiredTime() {
        if(isCluster)
        	return APIUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry(
                    "server.autocache.expired.time"), 0);
        else    
        	return props.getProperty("server.autocache.expired.time", 0);
        	
    }

    public int getMaxDiskUsage() {
        if(isCluster)
        	return APIUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry(
                    "server.autocache.max.disk.usage"), 512);
        else    
        	return props.getProperty("server.autocache.max.disk.usage", 512);
        	
    }

    public boolean isAutoCache() {
        if(isCluster)
        	 return APIUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry(
                 "server.autocache.enabled"), false);
        else  
        	return props.getProperty("server.autocache.enabled", false);
       
    }

    public boolean isNeverExpire() {
    	if(isCluster)
    		 return APIUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry(
                     "server.autocache.never.expire"), true);
    	else
    		return props.getProperty("server.autocache.never.expire", true);
        
    }

    public void setEnableAutoCache(boolean b) {
        // The auto cache is switched on or off in the data service right after the property is
        // written.
        saveProperty("server.autocache.enabled", Boolean.toString(b), true);
        UserDataToolkit.getJDataService(null).setEnableAutoCache(b);
    }

    /**
     * Only the property is saved here, so a running cache keeps its old expiry until it reads the
     * setting again.
     */
    public void setExpiredTime(long t) {
        saveProperty("server.autocache.expired.time", Long.toString(t), true);
    }

    public void setMaxDiskUsage(int s) {
        saveProperty("server.autocache.max.disk.usage", Integer.toString(s),
            true);
        // The value is in megabytes, so the default 512 becomes 536870912 bytes for the auto cache
        // disk space allocator.
        ServerResourceStoreFactory.getInstance().getResourceStore(null)
            .getDiskStore().getCrdAutoCacheDiskStore().getSpaceAllocator()
            .setMaxSpace(s * 1048576L);
    }

    public void setNeverExpire(boolean b) {
        saveProperty("server.autocache.never.expire", Boolean.toString(b), true);
    }

    public double getMaxCubeMemory() {
    	// In a cluster the value comes from the registry, which falls back to 0 when the key is
    	// missing. Otherwise it comes from the local properties with a default of "0".
    	if(isCluster)
    		return CSUtil.parseFloat(ServerEnv.getPropertyFromClusterRegistry(
                    "server.cube.maxmemory"), 0);
    	else
    		return CSUtil.parseFloat(props
                .getProperty("server.cube.maxmemory", "0"), 0);
    	
    }

    public void setMaxCubeMemory(double i) {
        saveProperty("server.cube.maxmemory", Double.toString(i), true);
        // The cast truncates any fraction of a byte, so 0.5 MB gives 524288 bytes. A value of 0
        // sets the cube allocator's limit to zero bytes.
        resourceStore().getMemoryStore().getCubeSpaceAllocator().setMaxSpace(
            (long) (1048576d * i)); //1048576 = 1024 * 1024
    }

    private void saveProperty(String key,String value,boolean isCluster){
    	try{
    		// Both flags must be true to go to the cluster registry: the caller marks the key as
    		// cluster-wide and this server runs in a cluster. Otherwise the value is written to
    		// the local server properties and the whole file is saved at once.
    		if (isCluster && this.isCluster) {
                ServerEnv.registerProperty(key, value);
                // The registry and the shared props table are both updated, so the value is seen
                // now and is still there after a restart. probTable is only set when clustering
                // was on at construction.
                probTable.updateProp("server.properties", key,value);
            }
            else {
                // Any other property changed in memory since the last save is written out along
                // with this one.
                props.put(key, value);
                saveProperties();
            }
    	}catch(Exception e){
    		ServiceLogger.logError(e);
    	}
    	
       
    }
}
