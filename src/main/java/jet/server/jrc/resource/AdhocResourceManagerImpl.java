/*
 * Manages files that users upload under the active realm: listing, saving, reading, deleting,
 * clearing and copying them. Each operation builds paths of the form
 * realm/user/upload/folder/file. The relative form indexes entries in Storage, and the absolute
 * form, prefixed with the realm directory, drives physical reads and writes through the remote
 * file service. Any name containing a ".." segment is rejected before a path is built. Each public
 * file operation except removeUpload logs a failure and rethrows it, wrapping throwables that are
 * not Exceptions.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;

import jet.server.api.RemoteFileService;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.StoragePathInfo;

/**
 * @hidden
 */

public class AdhocResourceManagerImpl implements AdhocResourceManager {
    /**
     * Fixed segment placed after the realm and optional user in every upload path.
     */
    public static final String UPLOAD_FOLDER = "upload";
    private String realmDir;
    private String realm;
    /**
     * The remote file service's separator, used to join path parts; it can differ from
     * File.separator.
     */
    private String separator;
    private RemoteFileService remoteFileService;
    private Storage storage;

    /**
     * A failure at any step is only logged, so the fields not yet assigned stay null.
     */
    public AdhocResourceManagerImpl(RptServer rptServer) {
        try {
            realmDir = HttpUtil.getRealmDir();
            realm = rptServer.getAdminService().getSecurityAdminService().getActiveRealm();
            this.storage = StorageEnv.getStorage(rptServer);
            remoteFileService = rptServer.getRemoteFileService();
            separator = remoteFileService.getRemoteFileSeparator();
        } catch (StorageException e) {
            ServiceLogger.logError(e);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * The folder path is the upload path with no file part.
     */
    private String getFolderPath(String user, String folder, boolean isRelative) {
        return getUploadPath(user, folder, null, isRelative);
    }

    /**
     * With separator "/", realmDir "R/", realm "default", user "u1", folder "a" and file "x.csv",
     * the relative result is "default/u1/upload/a/x.csv" and the absolute one
     * "R/default/u1/upload/a/x.csv". A null or empty user gives "default/upload".
     */
    private String getUploadPath(String user, String folder, String file, boolean isRelative) {
        ServiceLogger.logDebug("AdhocResourceManager.getUploadPath: user="+user+", folder="+folder+", fileName="+file+", isRelative="+isRelative, 6);
        // Every part is checked before concatenation, so no caller can climb out of the upload
        // folder.
        if (hasParentSegment(user) || hasParentSegment(folder) || hasParentSegment(file))
            throw new IllegalArgumentException("Invalid upload path: user="+user+", folder="+folder+", fileName="+file);
        String path = "";
        if (!isRelative)
            path += realmDir;
        path += realm + separator + ((user == null || user.isEmpty()) ? "" : (user + separator)) + UPLOAD_FOLDER;
        if (folder != null && folder.length() > 0) {
            // A folder that already starts with a separator or "/" is joined directly, avoiding a
            // doubled separator.
            if (!folder.startsWith(separator) && !folder.startsWith("/"))
                path += separator;
            path += folder;
        }

        if (file != null && file.length() > 0) {
            if (!path.endsWith(separator))
                path += separator;
            path += file;
        }
        return path;
    }

    /**
     * Backslashes and the remote separator are both turned into "/" before splitting, so "a\ ..\b"
     * is caught (segments are trimmed) while "a..b" is not.
     */
    private boolean hasParentSegment(String name) {
        if (name == null || name.isEmpty())
            return false;
        String normalized = name.replace('\\', '/');
        if (separator != null && !separator.isEmpty())
            normalized = normalized.replace(separator, "/");
        for (String part : normalized.split("/")) {
            if (part.trim().equals(".."))
                return true;
        }
        return false;
    }

    @Override
    public String[] listFiles(String user, String folder) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.listFiles: user="+user+", folder="+folder, 6);
        try {
            // Storage paths use "/", so the name after the last "/" is kept;
            // "default/u1/upload/a/x.csv" yields "x.csv". An empty folder gives an empty array.
            ArrayList list = storage.list(Storage.StorageRoot.REALM, getFolderPath(user, folder, true));
            ArrayList ar = new ArrayList();
            for(int i = 0; i < list.size(); i ++){
                StoragePathInfo info = (StoragePathInfo) list.get(i);
                if(!info.isDir()){
                    String path = info.getPath();
                    path = path.substring(path.lastIndexOf("/") + 1);
                    ar.add(path);
                }
            }
            return (String[]) ar.toArray(new String[0]);
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            // Exceptions are logged and rethrown unchanged, and other throwables are wrapped in
            // Exception to fit the signature.
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }

    public String[] listFolders(String user, String parentFolder) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.listFolders: user="+user+", parentFolder="+parentFolder, 6);
        try {
            ArrayList list = storage.list(Storage.StorageRoot.REALM, getFolderPath(user, parentFolder, true));
            ArrayList ar = new ArrayList();
            for(int i = 0; i < list.size(); i ++){
                StoragePathInfo info = (StoragePathInfo) list.get(i);
                // Same walk as listFiles, but keeps directories instead of files.
                if(info.isDir()){
                    String path = info.getPath();
                    path = path.substring(path.lastIndexOf("/") + 1);
                    ar.add(path);
                }
            }
            return (String[]) ar.toArray(new String[0]);
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }

    @Override
    public void delete(String user, String folder, String file) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.delete: user="+user+", folder="+folder+", fileName="+file, 6);
        try {
            // Deletion goes through Storage with the relative path only.
            String filePath = getUploadPath(user, folder, file, true);
            deleteFile(filePath);
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }
    
    private void deleteFile(String filePath) throws Exception {
        storage.delete(Storage.StorageRoot.REALM, filePath);
    }
    
    @Override
    public InputStream readFile(String user, String folder, String file) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.readFile: user="+user+", folder="+folder+", fileName="+file, 6);
        try {
            // The relative path is looked up in Storage before the absolute path is read through
            // the remote file service; an exception from either is logged and rethrown.
            storage.get(Storage.StorageRoot.REALM, getUploadPath(user, folder, file, true));
            return remoteFileService.readFile(getUploadPath(user, folder, file, false));
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }

    @Override
    public void saveFile(String user, String folder, String file, InputStream input) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.saveFile: user="+user+", folder="+folder+", fileName="+file, 6);
        try {
            // The folder chain is created first so the write has a parent, and the Storage entry
            // is added only after the write succeeds.
            remoteFileService.mkdirs(getFolderPath(user,folder, false));
            remoteFileService.writeFile(input, getUploadPath(user, folder, file, false));
            storage.add(Storage.StorageRoot.REALM, getUploadPath(user, folder, file, true), null);
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }


    @Override
    public void removeUpload(String realm, String user) {
        ServiceLogger.logDebug("AdhocResourceManager.removeUpload: realm="+realm+", user="+user, 6);
        // Requests for any realm other than the active one are ignored.
        if(!realm.equals(this.realm))
            return;
        // Targets the user's whole upload root, with no folder part.
        String folderPath = getFolderPath(user, null, true);
        try{
            // Each path returned for that root is deleted one by one; Storage and I/O errors are
            // only logged, so the caller gets no exception.
            ArrayList list = storage.listAll(Storage.StorageRoot.REALM, folderPath);
            for(int i = 0; i < list.size(); i ++){
                storage.delete(((StoragePathInfo)list.get(i)).getPath());
            }
        }catch(StorageException e){
            ServiceLogger.logError(e);
        }catch(IOException e){
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void copyTo(String user, String folder, String fileName, String destPath) throws Exception {
        ServiceLogger.logDebug("AdhocResourceManager.copyTo: user="+user+", folder="+folder+", fileName="+fileName+", destPath="+destPath, 6);
        try{
            // Appending the separator lets the file name join cleanly, so "/out" and "x.csv" give
            // "/out/x.csv".
            if(!destPath.endsWith(separator))
                destPath += separator;
            String destFile = destPath + fileName;
            remoteFileService.copy(getUploadPath(user, folder, fileName, false), destFile);
            
            // The history root is converted to the remote separator so the prefix test below
            // compares like with like.
            String historyRoot = storage.map(Storage.StorageRoot.HISTORY, "").getCanonicalPath();
            if(!separator.equals(File.separator)){
                historyRoot = historyRoot.replace(File.separator, separator);
            }
            if(destFile.startsWith(historyRoot)) {
                // The substring skips the root plus one separator: root "/h" and destination
                // "/h/r/x.csv" give "r/x.csv", which is then registered in Storage under HISTORY.
                String filePath = destFile.substring(historyRoot.length() + 1);
                String relative = storage.getStorageEnv().relativeStoragePath(Storage.StorageRoot.HISTORY, filePath, 2);
                storage.add(Storage.StorageRoot.HISTORY, relative, null);
            }
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
    }
}
