/*
 * Builds, tests and runs file transfers for scheduled exports over plain FTP, FTPS, SFTP or SCP,
 * picking the handler and connection-info type from the numeric protocol code. checkValidation and
 * uploadFiles both go through createHandler and then loginAndPrepare, and each closes the handler
 * in a finally block. loginAndPrepare logs in, moves into or builds the remote directory, and can
 * push a throwaway file to prove write access. Local staging directories come from one shared
 * prefix plus a synchronized counter. The delete helpers clear those directories afterwards.
 */
package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.custom.ftp.FTPHandler;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

/**
 * This class contains some static methods to handle tasks of ftp export.
 */
public class FTPUtils {
    /**
     * Set once in the static block, e.g. "/var/tmp" becomes "/var/tmp/ftp_"; getUniquePath appends
     * a number to it, and the test upload uses its parent directory.
     */
    private static String tempPathPrefix;
    /**
     * Only changed through nextUniqueId, so concurrent callers never get the same suffix within
     * one JVM run; it restarts at 0 on each start.
     */
    private static int uniqueCounter = 0;
    
    static{
        // Fallback chain is server temp path, then user home, then the filesystem root, so the
        // prefix is never null.
        tempPathPrefix = ServerEnv.getTemporaryPath();
        if ( tempPathPrefix == null ) tempPathPrefix = System.getProperty("user.home");
        if ( tempPathPrefix == null ) tempPathPrefix = File.separator;
        if ( !tempPathPrefix.endsWith(File.separator) ) tempPathPrefix += File.separator;
        tempPathPrefix += "ftp_";
    }
    
    /**
     * Synchronized so two exports starting at once cannot both read the same value before the
     * increment.
     */
    private static synchronized int nextUniqueId(){
        return ++ uniqueCounter;
    }
    
    /**
     * Returns the canonical path of a directory that exists and is empty, or null if it could not
     * be created or any exception occurs; an existing directory is emptied rather than rejected,
     * since a restarted counter can reuse an old name.
     */
    private static String ensureDirectory(String dir){
        try {
            File file = new File(dir);
            if(!file.exists()){
                if (!file.mkdirs()) return null;
            } else {
                File[] files = file.listFiles();
                boolean result = true;
                if(files != null){
                    for (int j = 0; j < files.length; j++) {
                        if(files[j].isDirectory()){
                            // Results are ANDed so one failed delete marks the cleanup as
                            // incomplete but the loop still tries every other entry; a partial
                            // failure is only logged and the path is still returned.
                            result &= deleteTree(files[j]);
                        } else {
                            result &= files[j].delete();
                        }
                    }
                }
                if(!result && ServiceLogger.isLoggable(4, 6)){
                    ServiceLogger.logDebug(6600172, new String[]{dir}, 6);
                }
            }
            return file.getCanonicalPath();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * With prefix "/var/tmp/ftp_" the third call yields "/var/tmp/ftp_3", already created and
     * empty, or null on failure.
     */
    public static String getUniquePath(){
        return ensureDirectory(tempPathPrefix + nextUniqueId());
    }

    /**
     * Returns 100 when the properties are missing or empty, otherwise whatever testConnection
     * reports: 200 on success, 300 for a failed login or test upload, 400 when the remote
     * directory cannot be built, 100 on handler or I/O failure.
     */
    public static int checkValidation(Properties properties){
        if (properties == null || properties.isEmpty()) {
            ServiceLogger.logError(2600191, 2);
            return 100;
        }
        String handlerClass = properties.getProperty("jrs.ftpHdlCls");
        // The configured location is passed as the home path and normalized later by
        // getValidFTPPath.
        String homePath = (String)properties.get("jrs.ftpLoc");
        
        return testConnection(getFTPConnectionInfo(properties), handlerClass, homePath);
    }
    
    private static int testConnection(FTPConnectionInfo connInfo, String handlerClass, String homePath){
        // A null handler means an unknown protocol code or a rejected or failing custom class.
        FTPHandler handler = createHandler(connInfo, handlerClass);
        if(handler == null){
            ServiceLogger.logError(2600174, new Object[]{handlerClass, new Integer(connInfo.getProto())}, 2);
            return 100;
        }
        try {
            // Runs with testUpload true, so success also proves a file can be written and removed
            // in the target directory.
            return loginAndPrepare(connInfo, handler, homePath, true);
        }
        catch (Exception e) {
            ServiceLogger.logError(2600192, 2);
        }
        finally{
            // Logout and disconnect run even after a successful return, so each test leaves no
            // open session.
            try {
                handler.logout();
                handler.disconnect();
            } catch (Exception exc) {
                ServiceLogger.logError(2600179, new String[]{exc.getMessage()}, 2);
            }
        }
        return 100;
    }

    /**
     * Requires a handler that is not yet connected; on return the handler is logged in and, except
     * for SCP, sitting in the target directory, and the caller must still log out and disconnect.
     */
    private static int loginAndPrepare(FTPConnectionInfo connInfo, FTPHandler handler, String homePath,
            boolean testUpload) throws IOException {
        boolean logined;
        handler.connect(connInfo.getHost(), connInfo.getPort());
        String remoteDir = null;
        String account = connInfo.getAccount();
        // A configured account selects the three-argument login; otherwise only user name and
        // password are sent.
        if(account != null){
            logined = handler.login(connInfo.getUsername(), connInfo.getPassword(), account);
        } else {
            logined = handler.login(connInfo.getUsername(), connInfo.getPassword());
        }
        // Leading and trailing slashes are stripped, e.g. "/out/daily/" becomes "out/daily".
        remoteDir = getValidFTPPath(homePath);
        // Connection failures throw from connect before this point; only a login refused by the
        // server reaches this branch.
        if(!logined){
            ServiceLogger.logError(2600175, new Object[]{connInfo}, 2);
            return 300;
        }
        // SCP
        if(connInfo.getProto() == 2) return 200;
        // First tries to enter the directory directly; if that fails, tries to create the whole
        // path in one call, and only then falls back to building it level by level.
        if(remoteDir != null && remoteDir.length() > 0 && !handler.changeDirectory(remoteDir)){
            if(!handler.makeDirectory(remoteDir)){
                // create the remote path one level at a time
                boolean gotIt = true;
                StringTokenizer token = new StringTokenizer(remoteDir, "/", false);
                while(token.hasMoreTokens()){
                    String dn = token.nextToken();
                    if(!handler.changeDirectory(dn))
                        gotIt &= (handler.makeDirectory(dn) & handler.changeDirectory(dn));
                }
                if(!gotIt) {
                    ServiceLogger.logError(2600233, new String[]{remoteDir}, 2);
                    return 400;
                }
            } else {
                // The single-call mkdir succeeded, so the session still has to move into the new
                // directory.
                handler.changeDirectory(remoteDir);
            }
            if (ServiceLogger.isLoggable(4, 6)){
                ServiceLogger.logDebug(6600234, new String[]{remoteDir}, 6);
            }                
        }
        
        if (testUpload) {
            String tempPath = null;
            if (tempPathPrefix != null) {
                // For a prefix "/var/tmp/ftp_" the parent is "/var/tmp", where the probe file is
                // created locally.
                File tmpFile2 = new File(tempPathPrefix);
                tempPath = tmpFile2.getParent();
            }
            File file = null;
            try {
                file = File.createTempFile("ftp_", null, new File(tempPath));
                // Uploads the empty local probe into the current remote directory; the remote copy
                // is deleted right away on success, and the local one in the finally block either
                // way.
                if (!handler.uploadFile(tempPath, file.getName())) {
                    if (ServiceLogger.isLoggable(4, 6)) {
                        ServiceLogger.logDebug(6600193, new String[]{handler.getCurrentDirectory()}, 6);
                    }
                    return 300;
                } else {
                    handler.deleteFile(file.getName());
                }
            } finally {
                if (file != null) file.delete();
            }               
            
            return 200;
        } else {
            return 200;
        }
        
    }

    /**
     * Uses the built-in handler for the protocol code when no class name is given: 0 plain FTP, 3
     * or 4 FTPS, 1 SFTP, 2 SCP. Any other code leaves the result null. A given class name bypasses
     * the protocol entirely.
     */
    private static FTPHandler createHandler(FTPConnectionInfo connInfo, String handlerClass) {
        FTPHandler handler = null;
        if(handlerClass == null || handlerClass.length() == 0){
            int proto = connInfo.getProto();
            if(proto == 0){
                handler = new StandardFTPHandler();
            } else if (proto == 3 || proto == 4) {
                // FTPSClient should be imported by class path
                // if user want to apply ftps connections
                FTPSConnectionInfo ftpsConnInfo = (FTPSConnectionInfo) connInfo;
                String protString = ftpsConnInfo.getSecureProtString();
                if(ftpsConnInfo.getConnectionType() == 1){
                    // Connection type 1 selects implicit FTPS and 0 explicit FTPS; both are
                    // configured through the explicit type, which the implicit handler extends.
                    handler = new ImplicitFTPSHandler(protString);
                } else if(ftpsConnInfo.getConnectionType() == 0){
                    handler = new ExplicitFTPSHandler(protString);
                }
                ExplicitFTPSHandler ftps = (ExplicitFTPSHandler) handler;
                // Key and trust managers may be null when no store type is configured or the store
                // fails to load.
                ftps.setAbleToFallbackFTP((ftpsConnInfo).isEnableNoSecurity());
                ftps.setKeyManager(createKeyManager(ftpsConnInfo));
                ftps.setTrustManager(getTrustManager(ftpsConnInfo));
                // Transfer mode 0 selects passive mode; any other value leaves it off.
                ftps.setUsePssvMode(ftpsConnInfo.getTransferMode() == 0);
            } else if (proto == 1 || proto == 2){
                // Protocol codes 1 and 2 both come with SFTPConnectionInfo from
                // getFTPConnectionInfo, so this cast matches that factory.
                SFTPConnectionInfo sshConnInfo = (SFTPConnectionInfo) connInfo;
                if(proto == 2){
                    handler = new SCPHandler();
                } else {
                    handler = new SFTPHandler();
                }
                ((SCPHandler)handler).setKnownHosts(findKnownHostsFile(sshConnInfo));
                ((SCPHandler)handler).setConnectionConfigs(buildSshConfig(sshConnInfo));
             }
        } else {
            Class[] superTypes = null;
            try {
                // The interface is looked up by name so it can serve as the required supertype in
                // the reflection check.
                superTypes = new Class[]{Class.forName("jet.server.api.custom.ftp.FTPHandler")};
            } catch (ClassNotFoundException e) {
                ServiceLogger.logError(e);
            }
            // The class must pass WebSecurityUtil's check against the FTPHandler supertype before
            // it is loaded; it is then built with its public no-argument constructor.
            if(WebSecurityUtil.validateReflectClass(handlerClass, null, superTypes) != null){
                try {
                    handler = (FTPHandler)Class.forName(handlerClass).newInstance();
                } catch (ClassCastException e){
                    ServiceLogger.logError(2600173, new String[]{handlerClass}, 2);
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            } else {
                ServiceLogger.logError(3670155, new Object[]{handlerClass}, 3);
            }
        }
        return handler;
    }
        
    /**
     * Sends the same local directory to every configured site in turn; one failed site makes the
     * result false, but the remaining sites are still tried.
     */
    public static boolean uploadFiles(FTPExporter exporter){
        boolean ret = true;
        String localDir = exporter.getLocalPath();
        String handlerClass = exporter.getHandlerClass();
        int count = exporter.getSiteNumber();
        for (int i = 0; i < count; i++) {
            String remoteDir = exporter.getRemotePath(i);
            if(!uploadFiles(localDir, exporter.getConnInfo(i), remoteDir, handlerClass)){
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns true only if login and directory setup give 200 and every entry in the local
     * directory uploads; a missing handler or local directory fails before any connection.
     */
    public static boolean uploadFiles(String localDir, FTPConnectionInfo connInfo, String remoteDir, String handlerClass) {
        boolean ret;
        FTPHandler handler = createHandler(connInfo, handlerClass);
        if(handler == null || localDir == null){
            ServiceLogger.logError(2600174, new Object[]{handlerClass, new Integer(connInfo.getProto())}, 2);
            return false;
        }
        try {
            // Passes testUpload false, since a real upload follows straight away.
            int logMode = loginAndPrepare(connInfo, handler, remoteDir, false);
            if(logMode != 200){
                if(ServiceLogger.isLoggable(4, 6)){
                    ServiceLogger.logDebug(6600194, new Integer(logMode), 6);
                }
                return false;
            }
            if(connInfo.getProto() != 2){
                if(ServiceLogger.isLoggable(4, 6)){
                    ServiceLogger.logDebug(6600177, new String[]{handler.getCurrentDirectory()}, 6);
                }
            }
            File temp = new File(localDir);
            ret = true;
            // Lists names only, one level deep; a missing or unreadable directory gives null,
            // which leaves ret true.
            String[] leaves = temp.list();
            if(leaves != null){
                if(connInfo.getProto() == 2){
                    // SCP needs the absolute remote target of each file
                    String dir = getValidFTPPath(remoteDir);
                    if(dir == null) dir = "";
                    dir = "/" + dir;
                    for (int i = 0; i < leaves.length; i++) {
                        ret &= handler.uploadFile(localDir, leaves[i], dir + "/" + leaves[i]);
                    }
                } else {
                    // Other protocols upload into the current directory set by loginAndPrepare.
                    for (int i = 0; i < leaves.length; i++) {
                        ret &= handler.uploadFile(localDir, leaves[i]);
                    }
                }
            }
            
            if(ret && ServiceLogger.isLoggable(4, 6)){
                ServiceLogger.logDebug(6600178, 6);
            }
        } catch (Exception e) {
            ServiceLogger.logError(2600179, new String[]{e.getMessage()}, 2);
            ServiceLogger.logError(e);
            ret = false;
        } finally{
            try {
                handler.logout();
                handler.disconnect();
            } catch (IOException e) {
                ServiceLogger.logError(2600179, new String[]{e.getMessage()}, 2);
            }
        }
        return ret;
    }
    
    public static FTPConnectionInfo getFTPConnectionInfo(Hashtable connParams){
        FTPConnectionInfo ret = null;
        // The "jrs.ftpProt" value is parsed with 0 as the default, which selects plain FTP.
        int proto = CSUtil.parseInt((String)connParams.get("jrs.ftpProt"), 0);
        // Codes 3 and 4 use FTPS info and 1 and 2 use SSH info; this mapping must stay in step
        // with createHandler, which casts to these types.
        if(proto == 3 || proto == 4){
            ret = new FTPSConnectionInfo(connParams);
        } else if (proto == 1 || proto == 2){
            ret = new SFTPConnectionInfo(connParams);
        } else {
            ret = new FTPConnectionInfo(connParams);
        }
        return ret;
    }

    /**
     * Each setting is taken from the connection first and from the server FTPS settings when
     * absent. Without a store type no key manager is built. A missing file loads an empty store,
     * per KeyStore.load with a null stream. Only the first manager the factory returns is used,
     * and any exception is logged and gives null.
     */
    private static KeyManager createKeyManager(FTPSConnectionInfo connInfo){
        String ksType = connInfo.getKeyStoreType();
        String ksFile = connInfo.getKeyStoreFile();
        String ksPsd = connInfo.getKeyStorePsd();
        String keyManAlg = connInfo.getKeyManAlg();
        if (ksType == null) ksType = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.type");
        if (ksFile == null) ksFile = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.file");
        if (ksPsd == null) ksPsd = ServerEnv.getFTPSSettings().getProperty("ftps.keystore.password");
        if (keyManAlg == null) keyManAlg = ServerEnv.getFTPSSettings().getProperty("ftps.keymanager.algorithm");
        if(ksType != null){
            KeyStore ks;
            try {
                ks = KeyStore.getInstance(ksType);
                FileInputStream ksin = null;
                if(ksFile != null) ksin = new FileInputStream(ksFile);
                char[] psd = null;
                if(ksPsd != null) psd = ksPsd.toCharArray();
                ks.load(ksin, psd);
                if(ksin != null) ksin.close();
                KeyManagerFactory factory = KeyManagerFactory.getInstance(keyManAlg);
                factory.init(ks, psd);
                return factory.getKeyManagers()[0];
            } catch (Exception exc) {
                ServiceLogger.logError(exc, 2);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Resolves its settings the same way as createKeyManager, but initializes the factory with the
     * store alone, since trust material needs no key password.
     */
    private static TrustManager getTrustManager(FTPSConnectionInfo connInfo){
        String tsType = connInfo.getTrustStoreType();
        String tsFile = connInfo.getTrustStoreFile();
        String tsPsd = connInfo.getTrustStorePsd();
        String trustManAlg = connInfo.getTrustManAlg();
        if (tsType == null) tsType = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.type");
        if (tsFile == null) tsFile = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.file");
        if (tsPsd == null) tsPsd = ServerEnv.getFTPSSettings().getProperty("ftps.truststore.password");
        if (trustManAlg == null) trustManAlg = ServerEnv.getFTPSSettings().getProperty("ftps.trustmanager.algorithm");
        if(tsType != null){
            KeyStore ks;
            try {
                ks = KeyStore.getInstance(tsType);
                FileInputStream ksin = null;
                if(tsFile != null) ksin = new FileInputStream(tsFile);
                char[] psd = null;
                if(tsPsd != null) psd = tsPsd.toCharArray();
                ks.load(ksin, psd);
                if(ksin != null) ksin.close();
                TrustManagerFactory factory = TrustManagerFactory.getInstance(trustManAlg);
                factory.init(ks);
                return factory.getTrustManagers()[0];
            } catch (Exception exc) {
                ServiceLogger.logError(exc, 2);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Tries, in order, the connection setting, the server SFTP setting, the user's
     * ~/.ssh/known_hosts and /etc/ssh/ssh_known_hosts. The first existing regular file wins, as an
     * absolute path. A configured path that is missing is logged and skipped. The result can be
     * null.
     */
    private static String findKnownHostsFile(SFTPConnectionInfo connInfo) {
        String knownHosts = connInfo.getKnownHosts();
        if (knownHosts == null)
            knownHosts = ServerEnv.getSFTPSettings().getProperty("ssh.knownhosts.file");
        if (knownHosts != null) {
            File khFileName = new File(knownHosts);
            if (khFileName.exists() && khFileName.isFile())
                knownHosts = khFileName.getAbsolutePath();
            else {
                if (ServiceLogger.isLoggable(2, 3))
                    ServiceLogger.logError(2600245, knownHosts, 3);
                knownHosts = null;
            }
        }
        if (knownHosts == null) {
            File khFileName = new File(System.getProperty("user.home"),
                    ".ssh/known_hosts");
            if (khFileName.exists() && khFileName.isFile())
                knownHosts = khFileName.getAbsolutePath();
        }
        if (knownHosts == null) {
            File khFileName = new File("/etc/ssh/ssh_known_hosts");
            if (khFileName.exists() && khFileName.isFile())
                knownHosts = khFileName.getAbsolutePath();
        }
        return knownHosts;
    }

    /**
     * Each option comes from the connection or else the server SFTP settings, and only non-null
     * values become entries, so unset options keep the SSH library's defaults.
     */
    private static Hashtable buildSshConfig(SFTPConnectionInfo connInfo) {
        String strictHKChecking = connInfo.getStrictHKChecking();
        String hkAlgs = connInfo.getHkAlgs();
        String kexAlgs = connInfo.getKexAlgs();
        String c2sCipherAlgs = connInfo.getC2sCipherAlgs();
        String s2cCipherAlgs = connInfo.getS2cCipherAlgs();
        String c2sMacAlgs = connInfo.getC2sMacAlgs();
        String s2cMacAlgs = connInfo.getS2cMacAlgs();
        String c2sCmpAlgs = connInfo.getC2sCmpAlgs();
        String s2cCmpAlgs = connInfo.getS2cCmpAlgs();
        String c2sLang = connInfo.getC2sLang();
        String s2cLang = connInfo.getS2cLang();
        if (strictHKChecking == null)
            strictHKChecking = ServerEnv.getSFTPSettings().getProperty("ssh.nostricthkchecking");
        if (hkAlgs == null)
            hkAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.hk.algorithms");
        if (kexAlgs == null)
            kexAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.kex.algorithms");
        if (c2sCipherAlgs == null)
            c2sCipherAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.c2s.cipher.algorithms");
        if (s2cCipherAlgs == null)
            s2cCipherAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.s2c.cipher.algorithms");
        if (c2sMacAlgs == null)
            c2sMacAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.c2s.mac.algorithms");
        if (s2cMacAlgs == null)
            s2cMacAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.s2c.mac.algorithms");
        if (c2sCmpAlgs == null)
            c2sCmpAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.c2s.compression.algorithms");
        if (s2cCmpAlgs == null)
            s2cCmpAlgs = ServerEnv.getSFTPSettings().getProperty("ssh.s2c.compression.algorithms");
        if (c2sLang == null)
            c2sLang = ServerEnv.getSFTPSettings().getProperty("ssh.c2s.language");
        if (s2cLang == null)
            s2cLang = ServerEnv.getSFTPSettings().getProperty("ssh.s2c.language");
        Hashtable ret = new Hashtable();
        // Normalized so "YES" becomes "yes" while any other value, such as "true", becomes "no".
        if (strictHKChecking != null)
            ret.put("StrictHostKeyChecking", strictHKChecking
                    .equalsIgnoreCase("yes") ? "yes" : "no");
        if (hkAlgs != null)
            ret.put("server_host_key", hkAlgs);
        if (kexAlgs != null)
            ret.put("kex", kexAlgs);
        if (c2sCipherAlgs != null)
            ret.put("cipher.c2s", c2sCipherAlgs);
        if (s2cCipherAlgs != null)
            ret.put("cipher.s2c", s2cCipherAlgs);
        if (c2sMacAlgs != null)
            ret.put("mac.c2s", c2sMacAlgs);
        if (s2cMacAlgs != null)
            ret.put("mac.s2c", s2cMacAlgs);
        if (c2sCmpAlgs != null)
            ret.put("compression.c2s", c2sCmpAlgs);
        if (s2cCmpAlgs != null)
            ret.put("compression.s2c", s2cCmpAlgs);
        if (c2sLang != null)
            ret.put("lang.c2s", c2sLang);
        if (s2cLang != null)
            ret.put("lang.s2c", s2cLang);
        return ret;
    }
    
    public static boolean deleteTempFiles(String dir){
        return deleteTempFiles(dir, true);
    }
    
    /**
     * Null input returns false without touching the filesystem; exceptions are logged only when
     * that log level is enabled, and also give false.
     */
    public static boolean deleteTempFiles(String dir, boolean deleteRoot){
        if(dir == null) return false;
        try {
            return deleteFiles(new File(dir), deleteRoot);
        } catch (Exception e) {
            if(ServiceLogger.isLoggable(2, 3)) ServiceLogger.logError(e, 3);
            return false;
        }
    }

    private static boolean deleteTree(File dir) throws Exception {
        return deleteFiles(dir, true);
    }
    
    /**
     * Recurses into subdirectories before deleting them, since a non-empty directory cannot be
     * removed by File.delete. The root goes last and only when deleteRoot is set, so passing false
     * empties a directory but keeps it.
     */
    private static boolean deleteFiles(File dir, boolean deleteRoot) throws Exception {
        boolean result = true;
        File[] files = dir.listFiles();
        if(files != null){
            for (int j = 0; j < files.length; j++) {
                if(files[j].isDirectory()){
                    result &= deleteTree(files[j]);
                } else {
                    result &= files[j].delete();
                }
            }
        }
        if(deleteRoot) result &= dir.delete();
        return result;
    }
    
    /**
     * This method will change the path separator of a specified path
     * to "/", and will remove some characters before and after the string:
     * 1) "\": as same as the separator for windows. Change the string "\"
     * to "/" for ftp.
     * 2) "/": remove the separator "/" before and after the string. For
     * example: "/home/www/", "/etc"
     * @param remotePath the path to normalize, may be null
     * @return the normalized path, or null if the given path is null
     */
    public static String getValidFTPPath(String remotePath){
        if(remotePath == null) return null;
        String filePath = remotePath.replace('\\', '/');
        // Loops so repeated separators are all removed, e.g. "//a//" becomes "a" and "///" becomes
        // an empty string.
        while(filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }
        while(filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length()-1);
        }
        return filePath;
    }
    

}
