/*
 * Gives this server node access to the report resource tree by forwarding each request to a
 * RemoteResourceManager over RMI and adapting the answer for local use. Where the node does not
 * share memory, ServerEnv.isShareMemoryNode() is false, and real paths in returned PathInfoImpl
 * and VersionRecordImpl objects are rewritten by getLocalPath from the remote history directory to
 * this node's own history directory. Path lookups for non-dynamic files go through
 * resolveLocalPath, which first fetches the file through the active VersionEventListener and then
 * maps the path. Remote failures are caught and logged rather than thrown, and the method returns
 * null, false, -1 or nothing; connection failures also call ServerEnv.dealAdminServerCrash.
 * Resource writes pass this node's cluster member ID, and several also add the local member's host
 * and port to the request properties.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.intf.jrs.CustomizeControlManager;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.VersionRecordImpl;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.JRServerEnv;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.UnavailableStorageException;
import jet.server.util.ui.UITree;

/**
 * Both interfaces are served by delegating to the remote manager held in remoteManager, plus a
 * small amount of local path and directory handling.
 */
public class JRResourceManager implements ExResourceManager, JRServerEnv {
    /**
     * The remote manager must be non-null, because every delegating method dereferences it without
     * a check. tempDir is only a default, since getTempDir swaps in the shared temp directory when
     * one is configured; histDir is the local history root that getLocalPath maps remote history
     * paths onto.
     */
    public JRResourceManager(String tempDir, String histDir, RemoteResourceManager remoteManager) {
        this.tempDir = tempDir;
        this.histDir = histDir;
        this.remoteManager = remoteManager;
        shareMemory = ServerEnv.isShareMemoryNode();
    }

    /**
     * The manager is only stored and handed back by getCustomizeControlManager; it stays null
     * until this setter is called.
     */
    public void setCustomizeControlManager(CustomizeControlManager customizeControlManager) {
        this.customizeControlManager = customizeControlManager;
    }
    
    public CustomizeControlManager getCustomizeControlManager() {
        return customizeControlManager;
    }

    /**
     * Every method that calls the remote manager follows this shape: return the remote answer, or
     * catch the RMI failure, log it and fall through to a default value. java.rmi.ConnectException
     * and ConnectIOException both extend RemoteException, so they have to be caught before the
     * general RemoteException clause, or the compiler rejects that clause as unreachable.
     */
    public String getMIMEType(String extension) {
        try {
                return remoteManager.getMIMEType(extension);
        } catch (java.rmi.ConnectException ce) {
            // A refused or broken connection is treated as the admin server being gone, so besides
            // logging it, the failure is reported to ServerEnv.dealAdminServerCrash.
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            // Any other remote error is only logged; no crash handling is triggered, so the admin
            // server is assumed to still be up.
            ServiceLogger.logError(re);            
        }
        // Null is the only sign of a remote failure here, so callers must treat a null MIME type
        // as unknown or unavailable.
        return null;
    }

    /**
     * Same delegation and failure handling as getMIMEType; null means the remote call failed, not
     * that no extensions exist.
     */
    public String[] getExtensions(String mimeType) {
        try {
                return remoteManager.getExtensions(mimeType);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * The realm name is also used by getSchedulePath to build the realm's schedule directory.
     */
    public String getRealm() {
        try {
                return remoteManager.getRealm();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Returns the remote side's realm directory unchanged; getRealmPath makes the same remote
     * call.
     */
    public String getRealmDir() {
        try {
                return remoteManager.getRealmDir();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Adds path mapping on top of the usual delegation: the PathInfoImpl from the remote manager
     * is changed in place before it is returned.
     */
    public PathInfo getPathInfo(String user, String path) throws RptServerException {
        try {
                PathInfoImpl info = (PathInfoImpl)remoteManager.getPathInfo(user, path);
            
                // On a node that shares memory, the remote real path is already usable here.
                // Otherwise it still names the remote history directory and is rewritten, for
                // example a remote history dir /adm/hist/ and local /node/hist/ turn
                // /adm/hist/r/a.cls into /node/hist/r/a.cls.
                if (!ServerEnv.isShareMemoryNode()) {
                    info.setRealPath(getLocalPath(info.getRealPath()));
                }
                return info;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Identical to getFileSysDirsInPath: both list folders through getFoldersInPath. That method
     * already turns remote failures into null, so the wrapper here mainly converts
     * NoPrivilegeException and UnknownResource into RptServerException.
     */
    public Vector getSubpaths(String user, String path) throws RptServerException {
        try {
            return getFoldersInPath(user, path);
        } catch (Exception ex) {
            throw new RptServerException(ex);
        }
    }

    /**
     * The remote vector is changed in place, and its elements must be PathInfoImpl objects because
     * of the cast below.
     */
    public Vector getSubpathsAndCatalogs(String user, String path) throws RptServerException {
        try {
                Vector vt = remoteManager.getSubpathsAndCatalogs(user, path);
    
                if(! ServerEnv.isShareMemoryNode()){
                    Iterator it = vt.iterator();
                    while(it.hasNext()){
                        PathInfoImpl pi = (PathInfoImpl)it.next();
                        // Directory entries keep their remote real path; only file entries are
                        // mapped to the local history directory.
                        if(!pi.isDir()){
                            pi.setRealPath(getLocalPath(pi.getRealPath()));
                        }
                    }
                }
                return vt;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Works like getSubpathsAndCatalogs: only non-directory entries have their real path mapped,
     * and a remote failure yields null.
     */
    public Vector getSubnodes(String user, String path) throws RptServerException {
        try {
                Vector vt = remoteManager.getSubnodes(user, path);
    
                if (! ServerEnv.isShareMemoryNode()) {
                    Iterator it = vt.iterator();
                    while (it.hasNext()) {
                        PathInfoImpl pi = (PathInfoImpl) it.next();
                        if (!pi.isDir()) {
                            pi.setRealPath(getLocalPath(pi.getRealPath()));
                        }
                    }
                }
                return vt;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    public Vector getFileSysDirsInPath(String user, String path) throws RptServerException {
        try {
            return getFoldersInPath(user, path);
        } catch (Exception ex) {
            throw new RptServerException(ex);
        }
    }

    /**
     * Unlike the subnode listings, every entry's real path is mapped, with no directory check, so
     * every element must be a PathInfoImpl.
     */
    public Vector getCatalogsInPath(String user, String path) throws RptServerException {
        try {
                Vector vt = remoteManager.getCatalogsInPath(user, path);
    
                if (! ServerEnv.isShareMemoryNode()) {
                    Iterator it = vt.iterator();
                    while (it.hasNext()) {
                        PathInfoImpl pi = (PathInfoImpl) it.next();
                        pi.setRealPath(getLocalPath(pi.getRealPath()));
                    }
                }
                return vt;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Same mapping as getCatalogsInPath: every returned entry has its real path mapped when memory
     * is not shared.
     */
    public Vector getLCsInPath(String user, String path) throws RptServerException {
        try {
                Vector vt = remoteManager.getLCsInPath(user, path);
    
                if (! ServerEnv.isShareMemoryNode()) {
                    Iterator it = vt.iterator();
                    while (it.hasNext()) {
                        PathInfoImpl pi = (PathInfoImpl) it.next();
                        pi.setRealPath(getLocalPath(pi.getRealPath()));
                    }
                }
                return vt;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Builds a new vector from getSubnodes that keeps only non-directory entries, in their
     * original order; their real paths are already mapped by getSubnodes.
     */
    public Vector getFileSysFilesInPath(String user, String path) throws RptServerException {
        Vector vt = getSubnodes(user, path);
        Vector files = new Vector();
        int size = vt.size();
        for (int i = 0; i < size; i++) {
            PathInfo pi = (PathInfo) vt.elementAt(i);
            if (!pi.isDir()) {
                files.addElement(pi);
            }
        }
        return files;
    }

    /**
     * Lists the reports in the folder that holds the given path, not under the path itself. For
     * /a/b.cls the last slash is at index 2, so the folder is /a.
     */
    public Vector getReports(String user, String path) throws RptServerException {
        int idx = path.lastIndexOf("/");
        String folder = path.substring(0, idx);
        // For a top-level path such as /b.cls the slash is at index 0 and the substring is empty,
        // so the root folder / is used instead. A path without any slash makes lastIndexOf return
        // -1, and substring(0, -1) throws StringIndexOutOfBoundsException before the try block.
        if (folder == null || folder.length() == 0) {
            folder = "/";
        }
        try {
            return getReportsInPath(user, folder);
        } catch (Exception ex) {
            throw new RptServerException(ex);
        }
    }

    public String getRoot() {
        try {
                return remoteManager.getRoot();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * The constructor's tempDir is only the fallback; when ServerEnv reports a shared temp
     * directory, that one is returned.
     */
    public String getTempDir() {
        String tempDir = this.tempDir;
        if(ServerEnv.isSharedTempDir()) {
            tempDir = ServerEnv.getSharedTempDir();
        }
        // A trailing CSUtil.fileSep is appended when it is missing, so callers can append a file
        // name directly; a null directory is returned as null.
        if (tempDir != null && !tempDir.endsWith(CSUtil.fileSep)) {
            return tempDir + CSUtil.fileSep;
        } else {
            return tempDir;
        }
    }

    /**
     * Returned exactly as given to the constructor, with no separator appended. getLocalPath
     * appends the rest of a path directly to this value, so its trailing separator decides whether
     * the joined path has one.
     */
    public String getHistDir() {
        return histDir;
    }
    
    /**
     * Does the reverse of getLocalPath: a local history path loses the local histDir prefix and
     * gets the remote history directory put in front. With local /node/hist/ and remote
     * /adm/hist/, /node/hist/x.rst becomes /adm/hist/x.rst; a path without the local prefix is
     * simply appended to the remote directory.
     */
    public String getRemoteHistFile(String realPath){
        try {
            if(realPath.startsWith(histDir)){
                realPath = realPath.substring(histDir.length());
            }
            return remoteManager.getHistDir() + realPath;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Resolves a history file through the storage layer's HISTORY root rather than by string
     * joining, and returns its canonical path. The local histDir prefix is stripped first, because
     * the storage lookup takes a path relative to that root.
     */
    public String getHistFile(String realPath) {
        try {
            if(realPath.startsWith(histDir)){
                realPath = realPath.substring(histDir.length());
            }
            return StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, realPath).getCanonicalPath();
        } catch (IOException e) {
            // If the canonical path cannot be computed, a plain joined path is returned instead.
            // realPath no longer starts with histDir once the prefix is stripped, so this branch
            // normally ends in histDir + realPath.
            if (realPath.startsWith(histDir)) {
                return realPath;
            } else {
                return histDir + realPath;
            }
        } catch (UnavailableStorageException e) {
            // Storage errors are only logged, and the method then returns null.
            ServiceLogger.logError(e.getMessage(), 3);
        } catch (StorageException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Gives the admin server's home path, as opposed to getHomePath, which reports this node's own
     * ServerEnv.homePath.
     */
    public String getAdminHomePath() {
        try {
                return remoteManager.getHomePath();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Makes the same remote call as getRealmDir and returns the same value.
     */
    public String getRealmPath() {
        try {
                return remoteManager.getRealmDir();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * resolveLocalPath uses the length of this directory to cut the relative file name out of a
     * remote real path.
     */
    public String getRemoteHistDir() {
        try {
                return remoteManager.getHistDir();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Maps a remote real path onto this node by swapping the remote history-directory prefix for
     * the local one; paths outside the remote history directory come back unchanged.
     */
    public String getLocalPath(String path) {
        // Null paths are passed straight through, so callers that map optional real paths need no
        // check of their own.
        if(path == null)return null;
        String remoteHist;
        try {
            remoteHist = remoteManager.getHistDir();
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
            // If the remote history directory cannot be read, null is returned instead of the
            // unmapped path, so callers that store the result overwrite the real path with null.
            return null;
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
            return null;
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
            return null;
        }

        // The prefix is matched as plain text. With remote /adm/hist/ and local /node/hist/,
        // /adm/hist/q/7.rst becomes /node/hist/q/7.rst, while /data/other.cls is returned as is.
        if (path.startsWith(remoteHist)) {
            String name = path.substring(remoteHist.length());
            return getHistDir() + name;
        } else {
            return path;
        }
    }

    /**
     * Resolves a stored version's remote real path, then lets resolveLocalPath fetch the file if
     * needed and map it to this node.
     */
    public String getRealPath(String user, String path, int versionNumber) throws Exception {
        String realPath = remoteManager.getRealPath(user, path, versionNumber);
        boolean isDynamicFile = getPathInfo(user, path).isDynamic();
        boolean isSharedDynamicFile = false;

        // For dynamic files the parent folder's shared flag is looked up, with the same
        // parent-folder rule as getReports: /r/a.cls gives /r, and /a.cls gives /.
        if (isDynamicFile) {
            int idx = path.lastIndexOf("/");
            String folder = path.substring(0, idx);

            if (folder == null || folder.length() == 0) {
                folder = "/";
            }

            isSharedDynamicFile = getPathInfo(user, folder).isShared();
        }
        
        return resolveLocalPath(realPath, isDynamicFile, isSharedDynamicFile);
    }
    
    /**
     * Builds a send-file servlet URL for a file named by a catalog and kept next to it. With
     * File.separator / , catalogPath /r/a/x.cat and catalogRefFile img.png, the file becomes
     * /r/a/img.png and the URL is the webapp name followed by ?jrs.file=/r/a/img.png&jrs.uid= and
     * the user.
     */
    public String getURLForCatalogReferedFile(String user, String catalogPath, String catalogRefFile, int realPathType) {        
        // The catalog's directory is everything before the last File.separator, so catalogPath
        // must contain at least one separator; otherwise lastIndexOf gives -1 and substring
        // throws.
        String linkCatalogDir = catalogPath.substring(0, catalogPath.lastIndexOf(File.separator));
        String fileServlet = "";
        String file = "";
        // The separator is added only when the directory part does not already end with one, so no
        // doubled separator appears between directory and file name.
        if(!linkCatalogDir.endsWith(File.separator))
            file = linkCatalogDir + File.separator + catalogRefFile;
        else
            file = linkCatalogDir + catalogRefFile;
        
        // The webapp name comes from ServerEnv under the key jsp.webapp.sendfile; the query
        // carries the file under jrs.file and the user under jrs.uid.
        StringBuffer serlvetURL = new StringBuffer();
        serlvetURL.append(ServerEnv.getJSPWebAppName("jsp.webapp.sendfile")).append("?").
            append("jrs.file").append("=").append(file).append("&").
            append("jrs.uid").append("=").append(user);
        
        return serlvetURL.toString();
    }

    /**
     * Treats the path as a non-dynamic file, so the file is always fetched through the version
     * listener before the path is mapped to this node.
     */
    public String checkRealPath(String realPath) throws Exception {
        return resolveLocalPath(realPath, false, false);
    }
    
    // Non-dynamic files are fetched through the version listener before the path is mapped locally.
    private String resolveLocalPath(String realPath, boolean isDynamicFile,
            boolean isSharedDynamicFile) throws Exception {
        if (!isDynamicFile) {
            // realPath must start with the remote history directory: its length is cut off to give
            // the name that the version listener knows. With remote /adm/hist/, /adm/hist/r/1.cls
            // yields r/1.cls.
            String fileName = realPath.substring(getRemoteHistDir().length());
            
            // The active listener's get is asked for the file before the path is mapped; a failed
            // get stops the lookup with a JException that names the file, instead of returning a
            // path that may not exist yet.
            VersionEventListener versionEventListener = RecordEventListenerManager.getActiveInstance().getVersionEventListener();
            try {
                versionEventListener.get(fileName);
            } catch (IOException e) {
                throw new JException("get file " + fileName +  " failed. " + e);
            } catch (StorageException e) {
                throw new JException("get file " + fileName +  " failed. " + e);
            }
        }

        // Dynamic files skip the fetch and are only mapped from the remote to the local history
        // directory.
        return getLocalPath(realPath);        
    }

    /**
     * Like the versioned overload, except that directories return at once with the unmapped remote
     * path and no fetch.
     */
    public String getRealPath(String user, String path) throws Exception {
        String realPath = remoteManager.getRealPath(user, path);
        PathInfo pathInfo = getPathInfo(user, path);
        boolean isDynamicFile = pathInfo.isDynamic();
        boolean isSharedDynamicFile = false;

        // Directories are not fetched and not mapped; their remote real path is returned as it is.
        if (pathInfo.isDir()) {
            return realPath;
        }

        if (isDynamicFile) {
            int idx = path.lastIndexOf("/");
            String folder = path.substring(0, idx);

            if (folder == null || folder.length() == 0) {
                folder = "/";
            }

            // Same parent-folder rule as in the versioned overload, used to read the folder's
            // shared flag.
            isSharedDynamicFile = getPathInfo(user, folder).isShared();
        }

        return resolveLocalPath(realPath, isDynamicFile, isSharedDynamicFile);
        
    }

    /**
     * Delegates with fetch set to false.
     */
    public String getRptRealPath(String user, String path) throws Exception {
        return getRptRealPath(user, path, false);
    }

    /**
     * Asks the remote manager for the report's real path and resolves it like any other file; the
     * shared flag is always passed as false here, and the fetch argument plays no part in the
     * result.
     */
    public String getRptRealPath(String user, String path, boolean fetch) throws Exception {        
        boolean isDynamicFile = getPathInfo(user, path).isDynamic();
        return resolveLocalPath(remoteManager.getRptRealPath(user, path), isDynamicFile, false);
    }

    /**
     * Delegates to the four-argument overload with fetch false.
     */
    public String getRptRealPath(String user, String path, String format) throws Exception {
        return getRptRealPath(user, path, format, false);
    }

    /**
     * Same as the two-argument form but for a given version; the remote manager picks the
     * version's real path.
     */
    public String getRptRealPath(String user, String path, int versionNumber) throws Exception {
        boolean isDynamicFile = getPathInfo(user, path).isDynamic();
        return resolveLocalPath(remoteManager.getRptRealPath(user, path, versionNumber), isDynamicFile, false);
    }
    
    /**
     * The format is passed to the remote manager to choose the real path, and the dynamic flag
     * again comes from the report's own path info.
     */
    public String getRptRealPath(String user, String path, String format, boolean fetch) throws Exception {
        boolean isDynamicFile = getPathInfo(user, path).isDynamic();
        return resolveLocalPath(remoteManager.getRptRealPath(user, path, format), isDynamicFile, false);            
    }

    /**
     * Intentionally empty: this manager does no preparation before a result is produced.
     */
    public void prepareRslt(String path) {
    }

    /**
     * Also empty: nothing is released or recorded when a result is finished.
     */
    public void completeRslt(String user, Object sessionObj) {
    }

    /**
     * No init parameters exist here, so every name yields null.
     */
    public String getInitParameter(String name) {
        return null;
    }

    /**
     * Returns null rather than an empty Enumeration, so callers must check for null before
     * iterating.
     */
    public Enumeration getInitParameterNames() {
        return null;
    }

    /**
     * Reports this node's home path from ServerEnv, with a trailing CSUtil.fileSep added when
     * missing; null stays null.
     */
    public String getHomePath() {
        String homePath = ServerEnv.homePath;
        if (homePath != null && !homePath.endsWith(CSUtil.fileSep)) {
            return homePath + CSUtil.fileSep;
        } else {
            return homePath;
        }
    }

    /**
     * Comes straight from ServerEnv, with no remote call.
     */
    public int getBuildNumber() {
        return ServerEnv.BuildNumber;
    }

    /**
     * Builds realmsPath, then the realm name, then schedule, each followed by CSUtil.fileSep; with
     * realmsPath /j/realms and realm r1 that gives /j/realms/r1/schedule/. ServerEnv.realmsPath
     * must be non-null, because endsWith is called on it.
     */
    public String getSchedulePath() {
        String realmPath = ServerEnv.realmsPath;
        if (!realmPath.endsWith(CSUtil.fileSep)) {
            realmPath += CSUtil.fileSep;
        }
        realmPath += getRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep;
        File f = new File(realmPath);
        // mkdir creates only the last level, so the realm directory must already exist; its
        // boolean result is ignored, and the path is returned whether or not creation worked.
        if (!f.exists()) {
            f.mkdir();
        }
        return realmPath;
    }

    /**
     * Only an in-process JRRemoteResourceManager exposes an RptResourceManager; with any other
     * remote implementation, such as an RMI stub, null is returned.
     */
    public RptResourceManager getRptResourceManager() {
        if ((remoteManager instanceof JRRemoteResourceManager)) {
            return ((JRRemoteResourceManager) remoteManager).getRptResourceManager();
        } else {
            return null;
        }
    }
    
    /**
     * Image entries are plain path strings rather than PathInfoImpl objects, so they cannot be
     * changed in place. Instead a new vector of mapped paths is built, in the same order.
     */
    public Vector getImagesByCatalog(String user, String catalogID) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getImagesByCatalog(user, catalogID);
                if(! ServerEnv.isShareMemoryNode()) {
                    Vector vtLocal = new Vector();
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()) {
                        String remotePath = (String)it.next();
                        vtLocal.add(getLocalPath(remotePath));
                    }
                    return vtLocal;
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Report listings map every entry's real path. An RptServerException raised inside the try is
     * logged and gives null, unlike getSubpaths, which wraps errors and throws them.
     */
    public Vector getReportsInPath(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getReportsInPath(user, path);
    
                if(! ServerEnv.isShareMemoryNode()){
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()){
                        PathInfoImpl pi = (PathInfoImpl)it.next();
                        pi.setRealPath(getLocalPath(pi.getRealPath()));
                    }
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        } catch (RptServerException e){
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Same handling as getReportsInPath, applied to dashboard entries.
     */
    public Vector getDashboardsInPath(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getDashboardsInPath(user, path);
    
                if(! ServerEnv.isShareMemoryNode()){
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()){
                        PathInfoImpl pi = (PathInfoImpl)it.next();
                        pi.setRealPath(getLocalPath(pi.getRealPath()));
                    }
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        } catch (RptServerException e){
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Same handling as getReportsInPath, applied to result entries.
     */
    public Vector getResultsInPath(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getResultsInPath(user, path);
    
                if(! ServerEnv.isShareMemoryNode()){
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()){
                        PathInfoImpl pi = (PathInfoImpl)it.next();
                        pi.setRealPath(getLocalPath(pi.getRealPath()));
                    }
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        } catch (RptServerException e){
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Folder listings are returned without path mapping; getSubpaths and getFileSysDirsInPath both
     * rely on this method.
     */
    public Vector getFoldersInPath(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
                return remoteManager.getFoldersInPath(user, path);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Each VersionRecordImpl in the remote vector has its real path mapped in place when memory is
     * not shared.
     */
    public Vector getCatalogVersions(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getCatalogVersions(user, path);
    
                if (! ServerEnv.isShareMemoryNode()) {
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()){
                        VersionRecordImpl vri = (VersionRecordImpl)it.next();
                        vri.setRealPath(getLocalPath(vri.getRealPath()));
                    }
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Same version-path mapping as getCatalogVersions, for the versions of the given node.
     */
    public Vector getLCVersions(String user, String node) throws NoPrivilegeException, UnknownResource {
        try {
                Vector vtRes = remoteManager.getLCVersions(user, node);
                if (! ServerEnv.isShareMemoryNode()) {
                    Iterator it = vtRes.iterator();
                    while(it.hasNext()){
                        VersionRecordImpl vri = (VersionRecordImpl)it.next();
                        vri.setRealPath(getLocalPath(vri.getRealPath()));
                    }
                }
                return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Same version-path mapping as getCatalogVersions, for report versions.
     */
    public Vector getReportVersions(String user, String node) throws NoPrivilegeException, UnknownResource {
        try {
            Vector vtRes = remoteManager.getReportVersions(user, node);
            if(! ServerEnv.isShareMemoryNode()){
                Iterator it = vtRes.iterator();
                while(it.hasNext()){
                    VersionRecordImpl vri = (VersionRecordImpl)it.next();
                    vri.setRealPath(getLocalPath(vri.getRealPath()));
                }
            }
            return vtRes;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Result versions come back exactly as the remote manager returns them; their real paths are
     * not mapped.
     */
    public Vector getResultVersions(String user, String node) throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.getResultVersions(user, node);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Looks up a result version by node ID alone, with no user argument, and does not map its
     * path.
     */
    public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws NoPrivilegeException, UnknownResource{
        try {
            return remoteManager.getResultVersionByNodeID(nodeID);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Result document versions are returned without path mapping, like getResultVersions.
     */
    public Vector getResultDocVersions(String user, String node) throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.getResultDocVersions(user, node);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * The void return hides remote failures: after a failure, the call just returns once the error
     * is logged.
     */
    public void setResultMaxVersionAmount(String user, String node, int amount) throws NoPrivilegeException, UnknownResource {
        try {
            remoteManager.setResultMaxVersionAmount(user, node, amount);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
    }
    
    /**
     * -1 stands for a failed remote call, apart from any amount the remote side reports.
     */
    public int getResultMaxVersionAmount(String user, String node) throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.getResultMaxVersionAmount(user, node);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return -1;
    }
    
    /**
     * A remote failure is only logged, so callers cannot tell a removed node from a failed call.
     */
    public void removeNode(String user, String path) throws NoPrivilegeException, UnknownResource {
        try {
            remoteManager.removeNode(user, path);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
    }
    
    // Records the local cluster member as the origin of the request.
    private void addClusterInfo(Hashtable props) {
        // Cluster data is added only when clustering is both enabled and licensed; otherwise the
        // table is left as it is.
        if (ServerEnv.isClusterEnabled() && ServerEnv.hasClusterLicense()) {           
            Member local = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
            // The caller's table itself gains jrs.remote_host and jrs.remote_port, so those keys
            // stay in it after the call returns.
            props.put("jrs.remote_host", local.getHost());
            props.put("jrs.remote_port", local.getPort());        
        }
    }
    
    /**
     * Registers a new resource remotely and maps the real path of the returned version record for
     * this node.
     */
    public VersionRecord addResource(String user, String folder, Hashtable props) throws NoPrivilegeException, NodeExistsException, UnknownResource {
        // The cluster host and port must go into props before the remote call, so that they travel
        // with the request.
        addClusterInfo(props);
        
        try {
            // This node's cluster member ID is passed alongside the properties.
            VersionRecord vr = remoteManager.addResource(user, folder, props, ClusterEnv.getMemberID());
            
            if (!ServerEnv.isShareMemoryNode()) {
                ((VersionRecordImpl)vr).setRealPath(getLocalPath(vr.getRealPath()));
            }
            return vr;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Same as the three-argument form, with per-resource permission tables sent as well.
     */
    public VersionRecord addResource(String user, String path, Hashtable props, Hashtable permissions[]) 
        throws NoPrivilegeException, NodeExistsException, UnknownResource {
        addClusterInfo(props);
        
        try {
                VersionRecord vr = remoteManager.addResource(user, path, props, permissions, 
                    ClusterEnv.getMemberID());
                if(! ServerEnv.isShareMemoryNode()) {
                    ((VersionRecordImpl)vr).setRealPath(getLocalPath(vr.getRealPath()));
                }
                return vr;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);
        }
        return null;
    }
    
    /**
     * overwrite decides, on the remote side, whether an existing node may be replaced; cluster
     * info and path mapping work as in the other overloads.
     */
    public VersionRecord addResource(String user, String path, boolean overwrite, 
        Hashtable props, Hashtable permissions[]) throws NoPrivilegeException, NodeExistsException, UnknownResource {
        
        addClusterInfo(props);
        
        try{
                VersionRecord vr = remoteManager.addResource(user, path, overwrite, props, permissions, 
                    ClusterEnv.getMemberID());
                if(! ServerEnv.isShareMemoryNode()) {
                    ((VersionRecordImpl)vr).setRealPath(getLocalPath(vr.getRealPath()));
                }
                return vr;
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Folders are added without cluster host and port or member ID, and the returned string is
     * passed on unchanged.
     */
    public String addFolder(String userName, String folderPath, Hashtable props)
        throws NoPrivilegeException, NodeExistsException, UnknownResource {

        try{
            return remoteManager.addFolder(userName, folderPath, props);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * createID and the permission tables go to the remote manager unchanged; null means the remote
     * call failed.
     */
    public String createFolder(String userName, String path, String createID, Hashtable props,
            Hashtable permissions[]) throws NoPrivilegeException, NodeExistsException, UnknownResource {

        try {
            return remoteManager.createFolder(userName, path, createID, props, permissions);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);
        }
        return null;
    }
    
    /**
     * The cluster host and port are added to overwriteCondition, which is the table the remote
     * side receives with the request.
     */
    public void addResourcesToFolder(String userName, String folderPath, String realmURL, 
        boolean includeSourceFolder, Hashtable overwriteCondition, Hashtable permissions[]) 
        throws NoPrivilegeException, NodeExistsException, UnknownResource {

        addClusterInfo(overwriteCondition);
                
        try {
            remoteManager.addResourcesToFolder(userName, folderPath, realmURL, includeSourceFolder, overwriteCondition,
                permissions);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
    }

    /**
     * retDSPath starts as null and stays null if the remote call fails, so null means either no
     * data-source path or a failed call.
     */
    public String addResourcesToFolder(String userName, String folderPath, String realmURL, 
        boolean includeSourceFolder, boolean copyDatasource, Hashtable overwriteCondition, Hashtable permissions[]) 
        throws NoPrivilegeException, NodeExistsException, UnknownResource {
        
        String retDSPath = null;

        addClusterInfo(overwriteCondition);

        try {
            retDSPath = remoteManager.addResourcesToFolder(userName, folderPath, realmURL, includeSourceFolder,
                copyDatasource, overwriteCondition, permissions);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        
        return retDSPath;
    }
    
    /**
     * User and role queries below simply pass through to the remote manager, and any remote
     * failure gives null.
     */
    public Vector getAllUsers(String userName) {
        try {
                return remoteManager.getAllUsers(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * NoSuchRoleException from the remote side reaches the caller; only RMI failures are turned
     * into null.
     */
    public Vector getUsersByRole(String roleName, String userName) throws NoSuchRoleException {
        try {
                return remoteManager.getUsersByRole(roleName, userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    public Vector getAllRoles(String userName) {
        try {
                return remoteManager.getAllRoles(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Roles for a user filtered by keyword; a remote failure gives null, and NoSuchUserException
     * is passed on.
     */
    public Vector getRolesByUser(String userName, String keyword) throws NoSuchUserException {
        try {
                return remoteManager.getRolesByUser(userName, keyword);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Same pass-through shape as getRolesByUser, with only the user name.
     */
    public Vector getReferRoles(String userName) throws NoSuchUserException {
        try {
                return remoteManager.getReferRoles(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Same pass-through shape as getReferRoles.
     */
    public Vector getReferGroups(String userName) throws NoSuchUserException {
        try {
                return remoteManager.getReferGroups(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * The argument is a role name even though the declared exception is NoSuchUserException; the
     * remote call decides what it throws.
     */
    public Vector getReferUsers(String roleName) throws NoSuchUserException {
        try {
                return remoteManager.getReferUsers(roleName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * The local signature takes path before user, but the remote call takes user before path, so
     * the arguments are swapped here.
     */
    public Hashtable[] getPermissions(String path, String user, int access) throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.getPermissions(user, path, access);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }


    /**
     * The arguments are swapped in the same way as in getPermissions.
     */
    public Hashtable[] getInheritedPermissions(String path, String user, int access) throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.getInheritedPermissions(user, path, access);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * The same path and user swap applies, and the criteria tables are sent unchanged.
     */
    public void setPermissions(String path, String user, int access, Hashtable[] criterias) throws NoPrivilegeException, UnknownResource {
        try {
            remoteManager.setPermissions(user, path, access, criterias);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
    }
    
    /**
     * Carries this node's member ID but no cluster host or port, and the returned record's real
     * path is not mapped.
     */
    public VersionRecord addResultInReport(String user, String reportPath, Hashtable props) throws NoPrivilegeException, UnknownResource {
        try{
                return remoteManager.addResultInReport(user, reportPath, props, ClusterEnv.getMemberID());
        }catch(java.rmi.ConnectException ce) {            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
        
    /**
     * The path argument holds a version number in text form. For example, 3 removes version 3,
     * while a non-numeric value such as abc is logged with message code 204805 and nothing is sent
     * to the remote side.
     */
    public void removeVersion(String user, String path) throws NoPrivilegeException {
        int versionNum;
        try{
            versionNum = Integer.parseInt(path);
        }catch(NumberFormatException e){
            ServiceLogger.logError(204805, String.valueOf(path), 6);
            return;
        }
        try{
                remoteManager.removeVersion(user, versionNum);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
    }

    /**
     * Returns the node's real path, mapped to the local history directory when memory is not
     * shared.
     */
    public String getRealPathOfNode(String user, String path) throws NoPrivilegeException, UnknownResource{
        try{
                String resPath = remoteManager.getRealPathOfNode(user, path);
                if(!ServerEnv.isShareMemoryNode()){
                    resPath = getLocalPath(resPath);                    
                }
                return resPath;
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Fetches the user's folder tree remotely and writes it as XML into the realms directory; the
     * returned path stays null when the remote call fails.
     */
    public String refreshFolders(String user){
        String xmlPath = null;
        try {
            UITree tree = remoteManager.refreshFolders(user);
            // A null or blank user writes the shared folders.xml; any other user gets a file named
            // from CSUtil.replWithEsc(user) plus .xml. Either name is appended directly to
            // ServerEnv.realmsPath with no separator added.
            if(user == null || user.trim().length() == 0) {
                xmlPath = ServerEnv.realmsPath + "folders.xml";
            } else {
                xmlPath = ServerEnv.realmsPath + CSUtil.replWithEsc(user) + ".xml";
            }
            tree.toXML(xmlPath);            
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return xmlPath;
    }

    /**
     * Builds the resource tree in memory and returns it as an XML stream; the varargs labels serve
     * both as file-type filters and as data-source names.
     */
    public InputStream getResourceTreeInputStream(String user, String... label) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            List<String> datasources = new ArrayList<String>();
            List<String> supportedTypes = new ArrayList<String>();

            // Exactly .lc, .wls, .cls, .dsh and .va count as file types; any other label is taken
            // as a data-source name. For example, .lc and ds1 give types [.lc] and data sources
            // [ds1].
            for(String type : label){
                if(type.equals(".lc") || type.equals(".wls") || type.equals(".cls") || type.equals(".dsh") || type.equals(".va")) {
                    supportedTypes.add(type);
                } else {
                    datasources.add(type);
                }
            }
            // The remote tree is built with a null locale, and a stream is returned only when
            // toXML reports success; otherwise the method falls through to null.
            if(remoteManager.getUiTree(user, datasources, supportedTypes, null).toXML(os)){
                return new ByteArrayInputStream(os.toByteArray());
            }
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        
        return null;
    }

    /**
     * format 0 serialises the tree as XML and format 1 as JSON; any other format, or a failed
     * serialisation, gives null.
     */
    public InputStream getResourceTreeInputStream(String user, int format,
        String[] datasources, String[] docFilters, Locale locale) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            List<String> dataSourceList = new ArrayList<String>();
            List<String> docFilterList = new ArrayList<String>();

            // Both arrays must be non-null, because the for-each loops throw NullPointerException
            // on a null array.
            for(String datasource : datasources){
                dataSourceList.add(datasource);
            }
            
            for(String type : docFilters){
                docFilterList.add(type);
            }
            UITree tree = remoteManager.getUiTree(user, dataSourceList, docFilterList, locale);
            // The case blocks return as soon as serialisation succeeds; after a failure control
            // leaves the switch and reaches the final return null.
            switch(format){
                case 0:
                {
                    if(tree.toXML(output)){
                        return new ByteArrayInputStream(output.toByteArray());
                    }
                    break;
                }
               
                case 1:
                {
                    if(tree.toJSON(output)){
                        return new ByteArrayInputStream(output.toByteArray());
                    }
                }
            }      
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        
        return null;
    }
    
    /**
     * Combines the label split of the varargs overload with the format choice of the array
     * overload: 0 for XML, 1 for JSON, anything else gives null.
     */
    public InputStream getResourceTreeInputStreamByType(String user, int format, String... label) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            List<String> datasources = new ArrayList<String>();
            List<String> supportedTypes = new ArrayList<String>();
            UITree tree;
           
            for(String type : label){
                if(type.equals(".lc") || type.equals(".wls") || type.equals(".cls") || type.equals(".dsh") || type.equals(".va")) {
                    supportedTypes.add(type);
                } else {
                    datasources.add(type);
                }
            }
            tree = remoteManager.getUiTree(user, datasources, supportedTypes, null);
            switch(format) {
                case 0:
                {
                    if (tree.toXML(os)) {
                        return new ByteArrayInputStream(os.toByteArray());
                    }
                    break;
                }
                case 1:
                {
                    if(tree.toJSON(os)){
                        return new ByteArrayInputStream(os.toByteArray());
                    }
                }
            }
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        
        return null;
    }

    // version

    public int getLatestVersionNumber(String node) throws UnknownResource{
        // The remote method name getLatestVersinNumber is used as the interface spells it; -1
        // means the remote call failed.
        try{
            return remoteManager.getLatestVersinNumber(node);
        }catch(java.rmi.ConnectException ce) {            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);
        }
        return -1;
    }
    
    /**
     * Same as the one-argument form but scoped by folder, with -1 again marking a failed remote
     * call.
     */
    public int getLatestVersionNumber(String folder, String node) throws UnknownResource{
        try{
            return remoteManager.getLatestVersinNumber(folder, node);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return -1;
    }
    
    /**
     * Sends properties and permissions without any local processing, unlike the versioned
     * overload, which first computes an expiry date.
     */
    public void setNodeProperties(String user, String path, Hashtable overwrite,
        Hashtable[] permissions) throws NoPrivilegeException, NodeExistsException, UnknownResource {

        try {
            remoteManager.setNodeProperties(user, path, overwrite, permissions);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);
        }
    }
    
    public void setNodeProperties(String user, String path, int versionNumber, Hashtable overwrite,
        Hashtable[] permissions) throws NoPrivilegeException, UnknownResource {
            
        // Only when jrs.need_expire is true is an expiry computed and stored under
        // jrs.expired_time in the caller's overwrite table before the call.
        if (CSUtil.getBoolean((String) overwrite.get("jrs.need_expire"))) {
            int autoDeleteMethod = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_method"), 0);
            // Method 0, also used when jrs.auto_delete_method is missing, means a relative expiry:
            // today plus jrs.expire_days days. A value of 7 gives the date one week from now.
            if (autoDeleteMethod == 0) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.add(Calendar.DATE, CSUtil.parseInt((String) overwrite.get("jrs.expire_days")));
                java.sql.Date expireTime = new java.sql.Date(cal.getTime().getTime());
                overwrite.put("jrs.expired_time", expireTime);
            } else {
                // Any other method takes an explicit date. The deprecated java.sql.Date(int, int,
                // int) constructor expects the year minus 1900 and a month from 0 to 11, so a
                // month value of 3 becomes 2, and missing fields fall back to year 0 and month 0.
                int year = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_year"), 1900) - 1900;
                int month = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_month"), 1) - 1;
                int date = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_date"), 0);
                java.sql.Date expireTime = new java.sql.Date(year, month, date);
                overwrite.put("jrs.expired_time", expireTime);
            }
        }
        
        // The changed overwrite table, including any computed jrs.expired_time, is what the remote
        // manager receives.
        try {
            remoteManager.setNodeProperties(user, path, versionNumber, overwrite, permissions);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);
        }
    }
    
    /**
     * Computes expiry exactly as the versioned setNodeProperties does, writing jrs.expired_time
     * into overwrite before it is sent.
     */
    public void setResultVersionProperties(String user, String path, int versionNumber, Hashtable overwrite)
            throws NoPrivilegeException, UnknownResource {
        
        if (CSUtil.getBoolean((String) overwrite.get("jrs.need_expire"))) {
            int autoDeleteMethod = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_method"), 0);
            if (autoDeleteMethod == 0) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.add(Calendar.DATE, CSUtil.parseInt((String) overwrite.get("jrs.expire_days")));
                java.sql.Date expireTime = new java.sql.Date(cal.getTime().getTime());
                overwrite.put("jrs.expired_time", expireTime);
            } else {
                int year = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_year"), 1900) - 1900;
                int month = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_month"), 1) - 1;
                int date = CSUtil.parseInt((String) overwrite.get("jrs.auto_delete_date"), 0);
                java.sql.Date expireTime = new java.sql.Date(year, month, date);
                overwrite.put("jrs.expired_time", expireTime);
            }
        }
        
        try {
            remoteManager.setResultVersionProperties(user, path, versionNumber, overwrite);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);
        }
    }
    
    /**
     * The cast to VersionRecordImpl is needed because only the implementation class allows the
     * real path to be replaced.
     */
    public CatalogVersionRecord getCatalogVersion(String user, String path, int versionNumber) 
        throws NoPrivilegeException, UnknownResource{
        try{
            CatalogVersionRecord cvr = remoteManager.getCatalogVersion(user, path, versionNumber);
            if(!ServerEnv.isShareMemoryNode()){                
                ((VersionRecordImpl)cvr).setRealPath(getLocalPath(cvr.getRealPath()));
            }
            return cvr;
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }

    /**
     * Returns any version type, with its real path mapped via the same VersionRecordImpl cast.
     */
    public VersionRecord getVersion(String user, String path, int versionNumber)
        throws NoPrivilegeException, UnknownResource{
        try {
            VersionRecord versionRecord = remoteManager.getVersion(user, path, versionNumber);
            if(!ServerEnv.isShareMemoryNode()){
                ((VersionRecordImpl)versionRecord).setRealPath(getLocalPath(versionRecord.getRealPath()));
            }
            return versionRecord;
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * LC versions get the same real-path mapping as catalog versions.
     */
    public LCVersionRecord getLCVersion(String user, String path, int versionNumber) 
        throws NoPrivilegeException, UnknownResource{
        try{
            LCVersionRecord lcvr = remoteManager.getLCVersion(user, path, versionNumber);
            if(!ServerEnv.isShareMemoryNode()){                
                ((VersionRecordImpl)lcvr).setRealPath(getLocalPath(lcvr.getRealPath()));
            }
            return lcvr;
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Report versions get the same real-path mapping as catalog versions.
     */
    public ReportVersionRecord getReportVersion(String user, String path, int versionNumber) 
        throws NoPrivilegeException, UnknownResource{
        try{
                ReportVersionRecord rvr = remoteManager.getReportVersion(user, path, versionNumber);
                if(!ServerEnv.isShareMemoryNode()){                
                    ((VersionRecordImpl)rvr).setRealPath(getLocalPath(rvr.getRealPath()));
                }
                return rvr;
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Result versions are returned unmapped, matching getResultVersions.
     */
    public ResultVersionRecord getResultVersion(String user, String path, int versionNumber) 
        throws NoPrivilegeException, UnknownResource{
                
        try{
                return remoteManager.getResultVersion(user, path, versionNumber);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * Result document versions are also returned unmapped.
     */
    public ResultVersionRecord getResultDocVersion(String user, String path, int versionNumber) 
        throws NoPrivilegeException, UnknownResource{
                
        try{
                return remoteManager.getResultDocVersion(user, path, versionNumber);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * The remote side names the archive location relative to the history root; it is then resolved
     * under this node's local histDir.
     */
    public String getArchivePath(String path) {
        try {
            String archivePath = remoteManager.getArchivePath(path);
            File f = new File(histDir, archivePath);
            // mkdirs creates every missing directory on the way, and its result is ignored, so the
            // path is returned even when creation fails.
            f.mkdirs();
            try {
                return f.getCanonicalPath();
            } catch (IOException e) {
                // When the canonical form cannot be computed, the path is built by plain joining,
                // which needs histDir to end with a separator to form a proper path.
                return histDir + archivePath;
            }
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return null;
    }
    
    /**
     * False stands for both a remote refusal and a failed remote call.
     */
    public boolean deleteArchivePath(String path) {
        
        try {
            return remoteManager.deleteArchivePath(path);
            
        } catch (java.rmi.ConnectException ce) {
                ServiceLogger.logError(ce);            
                ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
                ServiceLogger.logError(cie);            
                ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
                ServiceLogger.logError(re);            
        }
        
        return false;
    }
    
    /**
     * Removes the history-directory prefix from a path; the remote history directory is tried
     * first. With remote /adm/hist/, /adm/hist/r/x.rst becomes r/x.rst, and a path without the
     * prefix is returned unchanged.
     */
    public String getFileWithoutHistDir(String file) {
        String name = file;
        String prefix;
        try {
            prefix = remoteManager.getHistDir();
        } catch (java.rmi.RemoteException re) {
            prefix = getHistDir();
        }
        if (name.startsWith(prefix)) {
            name = name.substring(prefix.length());
        }
        return name;
    }
    
    /**
     * Turns an archived result path into a name relative to the history root, trimming a trailing
     * underscore part from the file name while keeping the given fileName prefix whole.
     */
    public String getArchiveRstByRealPath(String file, String fileName) {
        String name = file;
        String prefix;
        try {
            prefix = remoteManager.getHistDir();
        } catch (java.rmi.RemoteException re) {
            prefix = getHistDir();
        }

        if (name.startsWith(prefix)) {
            name = name.substring(prefix.length());
        }
        int indexOfSep = name.lastIndexOf(".");
        if (indexOfSep > 0) {
            boolean found = false;
            String[] rstSuffixis = JRResultFiles.suffixs;
            String fileName1 = name.toLowerCase();
            for (int i = 0; i < rstSuffixis.length; i ++) {
                if (fileName1.equals(rstSuffixis[i])) {
                    found = true;
                    break;
                }
            }
            if (found) {
                name = name.substring(0, indexOfSep);
            } 
        } 

        // The relative name is split at the last File.separator into a directory path1 and a file
        // name fileName1.
        indexOfSep = name.lastIndexOf(File.separator);
        String fileName1 = "";
        String path1 = name;
        if (indexOfSep < 0) {
            fileName1 = name;
        } else {
            if (indexOfSep + 1 <= name.length()) {
                fileName1 = name.substring(indexOfSep + 1);
            }
            path1 = name.substring(0, indexOfSep);
        }

        // If the file name starts with fileName, that prefix is removed before searching for an
        // underscore, so underscores inside fileName itself are never cut. For fileName my_rep and
        // file name my_rep the remainder is empty and the name stays my_rep, not my.
        if (fileName1.length() > 0) {
            int index = fileName1.indexOf(fileName);
            if (index == 0) {
                fileName1 = fileName1.substring(fileName.length());
            }
            // Only an underscore after the first character of the remainder counts. For fileName
            // rep and rep_a_3 the remainder _a_3 has its last underscore at 2 and becomes _a; for
            // rep_5 the underscore is at 0, so _5 is kept.
            int underscore = fileName1.lastIndexOf("_");
            if (underscore > 0) {
                fileName1 = fileName1.substring(0, underscore);
            }
            // The stripped prefix is put back, so rep_a_3 ends as rep_a.
            if (index == 0) {
                fileName1 = fileName + fileName1;
            }
        }

        // Directory and trimmed file name are joined again with File.separator.
        name = path1 + File.separator + fileName1;
        return name;
    }

    /**
     * A remote failure gives false, which callers will read the same as a non-admin user.
     */
    public boolean isAdminUser(String userName){
        try {
                return remoteManager.isAdminUser(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return false;
    }
    
    /**
     * A remote failure gives false, as in isAdminUser.
     */
    public boolean isOrganizationAdminUser(String userName){
        try {
                return remoteManager.isOrganizationAdminUser(userName);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return false;
    }
    
    /**
     * The remote call takes path before user name, the reverse of this method's parameters; a
     * remote failure counts as permission denied.
     */
    public boolean checkPermission(String username, String path, Permission perm)
        throws NoSuchUserException, UnknownResource {
        try {
                return remoteManager.checkPermission(path, username, perm);
        } catch (java.rmi.ConnectException ce) {
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.ConnectIOException cie) {
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        } catch (java.rmi.RemoteException re) {
            ServiceLogger.logError(re);            
        }
        return false;
    }
    
    /**
     * Same argument swap for a given version; false after any remote failure.
     */
    public boolean checkPermission(String userName, String path, int versionNumber, Permission perm) 
        throws NoSuchUserException, UnknownResource {
        try{
                return remoteManager.checkPermission(path, versionNumber, userName, perm);
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
        return false;
    }
    
    /**
     * Forwards every argument unchanged together with this node's cluster member ID; a remote
     * failure is only logged.
     */
    public void publishResultToVersion(String userName, String parentPath, String lastVersionPath,
            String docPath, String prevDocPath, Properties reportProperties,
            Properties resultProperties, String inputControlValues) throws NoPrivilegeException, UnknownResource {
        try{
                remoteManager.publishResultToVersion(userName, parentPath, lastVersionPath,
                    docPath, prevDocPath, reportProperties, resultProperties,
                    inputControlValues, ClusterEnv.getMemberID());
        }catch(java.rmi.ConnectException ce){            
            ServiceLogger.logError(ce);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.ConnectIOException cie){
            ServiceLogger.logError(cie);            
            ServerEnv.dealAdminServerCrash();
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);            
        }
    }

    /**
     * Unlike most delegates, every RemoteException here, including connection failures, is only
     * logged, and dealAdminServerCrash is not called.
     */
    public void loadUserResAliasToMem(String userID){
        try{
            remoteManager.loadUserResAliasToMem(userID);
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);
        }
    }
    
    /**
     * Same failure handling as loadUserResAliasToMem.
     */
    public void rmUserResAliasFromMem(String userID){
        try{
            remoteManager.rmUserResAliasFromMem(userID);
        }catch(java.rmi.RemoteException re){
            ServiceLogger.logError(re);
        }
    } 
       
    /**
     * versionPath stays null if the remote call fails; only the error is logged.
     */
    public String getInheritedLinkedCatalog(String user, String path)
            throws NoPrivilegeException, UnknownResource {
        String versionPath = null;
        try {
            versionPath = remoteManager.getInheritedLinkedCatalog(user, path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return versionPath;
    }

    /**
     * The parameters are taken as path, user but sent to the remote side as user, path;
     * RptServerException and RemoteException both leave the default false.
     */
    public boolean isNodeExist(String path, String user) {
        boolean nodeExists = false;
        try {
            nodeExists = remoteManager.isNodeExist(user, path);
        } catch (RptServerException e) {
            ServiceLogger.logError(e);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return nodeExists;
    }

    /**
     * A remote failure gives false, the same as an unlinked catalog.
     */
    public boolean isCatalogLinked(String userName, String catalogPath)
            throws NoPrivilegeException, UnknownResource {
        try {
            return remoteManager.isCatalogLinked(userName, catalogPath);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
    
    /**
     * userName and username are separate arguments and both go to the remote side in the same
     * order; failures are only logged.
     */
    public void setResultVersionViewed(String userName, String reportPath, int fromVersion,
            String username, int resultsViewed) throws NoPrivilegeException, UnknownResource {
        try {
            remoteManager.setResultVersionViewed(userName, reportPath, fromVersion, username, resultsViewed);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Null means the remote call failed, not an empty list of fields.
     */
    public Vector getEnabledCustomFieldNames() {

        try {
            return remoteManager.getEnabledCustomFieldNames();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }

    }

    /**
     * Null after a remote failure; the permission argument is passed on unchanged.
     */
    public List searchNodes(String user, String keyword, int permission) {
        try {
            return remoteManager.searchNodes(user, keyword, permission);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Null after a remote failure; the locale goes unchanged to the remote side.
     */
    public String getRootNodeDisplay(Locale locale) {
        try {
            return remoteManager.getRootNodeDisplay(locale);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }
    

    /**
     * Target of every delegating call; set once in the constructor and never replaced.
     */
    private RemoteResourceManager remoteManager = null;
    /**
     * Default temp directory, overridden by the shared temp directory in getTempDir when one is
     * configured.
     */
    private String tempDir = null;
    /**
     * Local history root that getLocalPath puts in place of the remote history directory, and the
     * base that getArchivePath resolves under.
     */
    private String histDir = null;
    private boolean shareMemory = true;
    /**
     * Held only for the getter and setter; null until setCustomizeControlManager is called.
     */
    private CustomizeControlManager customizeControlManager = null;

}
