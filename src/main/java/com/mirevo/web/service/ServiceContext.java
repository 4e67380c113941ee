/*
 * Holds state shared by the whole web service: the VFS root layout, action factories loaded from
 * factory.properties, a cached printer list, a counter that limits open sheets, and cleanup when a
 * session expires. The first constructor call sets all this up and publishes it as the instance,
 * while later constructions return early and leave an empty object, so callers use getInstance.
 * registerSessionListener hooks in a listener that, when a user session expires, passes each
 * process of that session to killProcess. killProcess removes the process from both the
 * usersession tree and the proc directory. destroy unhooks the listener and tears down the geo
 * proxy manager and the VFS.
 */
package com.mirevo.web.service;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.NLSProvider;
import com.mirevo.web.NLSProviderImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PrinterInfoImpl;
import com.mirevo.web.modules.component.service.GeoProxyManager;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.api.ExpiryListener;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.util.SystemTools;

/**
*=================================== LOG =============================================
*Code      Component                           Severity    Description
*===============================================================================================
*A-0-KillProcess                               Trace       Kill Process
*A-O-ExpiredListener@Server                    Trace       UserSession/Process Expired Listener@ Server
*===============================================================================================
*
*/
public final class ServiceContext
{
    /**
     * Null until the first constructor finishes; it is assigned only after every setup step has
     * run.
     */
    private static ServiceContext instance = null;

    private ServiceEnv serviceEnv = null;
    private VFileSystem vfs = null;
    private File tempDir;
    private Map actionFactories;
    private JProperties properties;
    private List availablePrinters;

    private SessionExpiredListener sessionExpiredListener;
    private SheetCounter sheetCounter;
    private GeoProxyManager geoProxyManager;

    public static ServiceContext getInstance() {
        return instance;
    }

    public ServiceContext(ServiceEnv _serviceEnv) {
        // Locking on the class lets only one of several concurrent constructions set up and
        // publish the instance.
        synchronized(ServiceContext.class){
            if (instance != null) return;
            this.serviceEnv = _serviceEnv;
            // The "webos" subdirectory of the server temp path serves both as getTempDir and as
            // the VFS "temp" directory.
            File temp = new File (_serviceEnv.getTempPath(), "webos");
            if (!temp.exists()) temp.mkdirs();
            this.tempDir = temp;
            this.vfs = initFileSystem(new File(_serviceEnv.getReportHome()), temp);
            this.actionFactories = new HashMap();
            this.properties = Tools.getProperties("factory.properties");
            // Each entry maps a key to a class name, and one instance per class name is kept, so
            // getActionFactory resolves key to class name to instance. A class that fails to load
            // is logged and skipped, and lookups for its keys then return null.
            Set factorySet = properties.entrySet();
            Iterator itor = factorySet.iterator();
            while(itor.hasNext()){
                Map.Entry entry = (Map.Entry) itor.next();
                String key = (String) entry.getKey();
                String factoryClassName = (String) entry.getValue();
                try
                {
                    actionFactories.put(factoryClassName, (ActionFactory) Class.forName(factoryClassName).newInstance());
                }
                catch (Exception ex)
                {
                    Logger.logE(new WRException(16711681, ex));
                }
            }
            try {
                // A failed template copy is logged and construction carries on.
                ResourceKit.copyDetailTableTemplate(temp);
            } catch (FileNotFoundException ex) {
                Logger.logE(new WRException(65538, ex));
            } catch (IOException ex) {
                Logger.logE(new WRException(65537, ex));
            } catch (Exception ex) {
                Logger.logE(new WRException(16711681, ex));
            }
            // The limit passed to SheetCounter; zero or less means the count is not capped.
            int n = ReportEnv.getR();
            this.sheetCounter = new  SheetCounter(n);
            geoProxyManager = GeoProxyManager.getInstance();
            instance = this;
        }
    }

    public String getServiceHome() {
        String serviceHome = serviceEnv.getReportHome();
        // Example: a report home of "/srv/home" is returned as "/srv/home/".
        if (!serviceHome.endsWith(File.separator)) {
            serviceHome += File.separator;
        }
        return serviceHome;
    }

    public VFileSystem getVFS() {
        return vfs;
    }

    public ActionFactory getActionFactory(String key){
        // An unknown key gives a null class name and therefore a null factory.
        String factoryName = (String)(properties.get(key));
        return (ActionFactory)actionFactories.get(factoryName);
    }

    private VFileSystem initFileSystem(File ntms_home, File temp_dir) {
        VFileSystem vfs = VFileSystem.getFileSystem();
        VFile root = vfs.getRoot();
        // Locking on the shared root and creating each entry only when absent means a repeat call
        // adds no duplicate entries.
        synchronized (root) {
            if (vfs.getTemp() == null) {
                new HostDir(root, "temp", temp_dir);
            }
            if (root.getFile("usersession") == null) {
                new MemvDir(root, "usersession");
            }
            if (vfs.getHome() == null) {
                new HostDir(root, "svrhome", ntms_home, false);
            }
        }
        return vfs;
    }

    public JRRptServer getJRRptServer() {
        return serviceEnv.getRptServer();
    }

    public GeoProxyManager getGeoProxyManager() {
        return geoProxyManager;
    }
    /**
     * Returns the ObjectManager of the report server.
     *
     * @return the ObjectManager of the report server
     */
    public ObjectManager getObjectManager() {
        return getJRRptServer().getObjectManager();
    }

    // session expired listener.
    public void registerSessionListener() {
        UserSessionManager userSessionManager = getJRRptServer().getUserSessionManager();
        if (userSessionManager != null) {
            sessionExpiredListener = new SessionExpiredListener();
            userSessionManager.addSessionExpiryListener(sessionExpiredListener);
        } else {
            Logger.logW(new WRException(262164,
                    new NullPointerException("UserSessionManager is null")));
        }
    }

    private class SessionExpiredListener implements ExpiryListener {
        /**
         * Reused across expire calls and cleared before each trace line is built.
         */
        private StringBuilder builder = new StringBuilder();
        /**
         * Kills all processes of the expired user session.
         *
         * @param session
         */
        public void expire(UserSession session) {
            String ussid = session.getID();
            VFileSystem vfs = ServiceContext.this.vfs;
            VFile rootDir = vfs.getRoot();
            if (rootDir == null) {
                return;
            }
            VFile ussesDir = rootDir.getFile("usersession");
            // Relies on the "usersession" directory that initFileSystem creates.
            VFile ussDir = ussesDir.getFile(ussid);
            if (ussDir == null) {
                return; //server already removed;
            }
            String httpSession = (String) ussDir.getAttribute("http-session");

            // Each child of the user-session directory is named by a pid; a pid that is no longer
            // in the proc directory yields null, which killProcess ignores.
            Iterator iterator = ussDir.listFiles(null).iterator();
            VFile processDir = vfs.getProc();
            while(iterator.hasNext()){
                VFile proc = (VFile) iterator.next();
                String processID = proc.getName();
                Process process = (Process) processDir.getFile(processID);
                killProcess(process);
            }
            // The counts are taken after cleanup, so they show what remains.
            if(Logger.T){
                builder.delete(0, builder.length());
                builder.append("A-O-ExpiredListener@Server");
                builder.append(" session=").append(httpSession).append(":").append(ussid);
                builder.append(" ussns=").append(ussesDir.listFiles(null).size());
                builder.append(" procs=").append(vfs.getProc().listFiles(null).size());
                Logger.logT(builder);
            }
        }
    }

    public int getServerID(){
        // Stays -1 when clustering is off.
        int serverID = -1;
        JRRptServer svr = getJRRptServer();
        if(svr.isClusterEnable()){
            serverID = svr.getClusterService().getLocalMember().getID();
        }
        return serverID;
    }

    public JDataService getDataService(String rService) {
        List dServices = getJRRptServer().getServiceManager().listServices(rService, "jet.dataservice.api.JDataService");
        int len = dServices.size();
        for (int i = 0; i < len; i++) {
            ManagedService s = (ManagedService) dServices.get(i);
            // The first data service whose summary is null is returned; if there is none, the
            // result is null.
            if (s.getSummary() == null) return (JDataService) s;
        }
        return null;
    }

    public File getTempDir()
    {
        return tempDir;
    }

    public int getCPUs() {
        int rCPU = ReportEnv.getCPU();
        // Zero means no configured cap; for example, rCPU 4 on an 8-CPU machine gives 4, and rCPU
        // 0 gives 8.
        int maxCount = rCPU == 0 ? Integer.MAX_VALUE : rCPU;
        return Math.min(SystemTools.getCPUs(), maxCount);
    }

    /**
     * The printer list is built once and cached; a printer without an entry in the media tray
     * table gets an empty tray list.
     */
    public Collection getAvailablePrinters() {
        // The list is built under this object's lock on the first call and returned from the cache
        // afterwards, so printers added to the server later are not seen.
        synchronized (this) {
            if (availablePrinters == null) {
                availablePrinters = new ArrayList();
                JRRptServer rptServer = getJRRptServer();
                Hashtable mts = rptServer.getMediaTray();
                Vector printerNames = rptServer.getPrinters();
                for (Iterator iter = printerNames.iterator(); iter.hasNext();) {
                    String printerName = (String) iter.next();
                    PrinterInfoImpl printerInfo = new PrinterInfoImpl(printerName);
                    Vector trays = (Vector) mts.get(printerName);
                    // A printer with no tray entry gets a zero-length array, so setMediaTrayNames
                    // never receives null.
                    int size = trays == null ? 0 : trays.size();
                    String[] trayNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        trayNames[i] = (String) trays.get(i);
                    }
                    printerInfo.setMediaTrayNames(trayNames);
                    availablePrinters.add(printerInfo);
                }
            }
        }
        return availablePrinters;
    }

    public NLSProvider getNLSProvider(Locale locale) {
        boolean stand = HttpUtil.isStandaloneServer();
        // A standalone server passes ReportEnv.homePath; otherwise an empty path is passed.
        return NLSProviderImpl.getNLSProvider(locale, stand, stand ? ReportEnv.homePath : "");
    }

    public void destroy()
    {
        JRRptServer rptServer = getJRRptServer();
        rptServer.getUserSessionManager().removeSessionExpiryListener(sessionExpiredListener);
        geoProxyManager.destroy();
        geoProxyManager = null;
        vfs.destroy();
    }

    public void killProcess(Process process){
        if(process == null) return; //not found.
        String pid = process.getName();
        // The attributes "ussid" and "http-session" are read from the process to find its
        // user-session entry and for the trace line.
        String ussID = (String) process.getAttribute("ussid");
        String session = (String) process.getAttribute("http-session");
        VFileSystem vfs = this.vfs;
        VFile userSess = vfs.getRoot().getFile("usersession");
        // The process is removed from its user-session directory first and then from the proc
        // directory, and each removed entry is destroyed.
        VFile usessDir = userSess.getFile(ussID);
        if(usessDir != null){
            VFile removed = usessDir.delete(pid);
            if(removed != null){
                removed.destroy();
            }
        }
        VFile procDir = vfs.getProc();
        Process pc = (Process)procDir.delete(pid);
        if(pc != null){
            pc.destroy();
        }
        if (Logger.T) {
            StringBuilder slog = new StringBuilder();
            slog.append("A-0-KillProcess");
            slog.append(" session=").append(session).append(":").append(ussID);
            slog.append(" pid=").append(pid);
            StringWriter swriter = new StringWriter();
            PrintWriter writer = new PrintWriter(swriter, true);
            // The Throwable is never thrown; it only captures the caller's stack for the trace
            // log.
            Throwable traceEntry = new Throwable("TRACE Caller:");
            traceEntry.printStackTrace(writer);
            slog.append("\n").append(swriter.getBuffer().toString());
            Logger.logT(slog);
        }
    }

    /**
     * Tracks how many sheets are open against a maximum; a maximum of zero or less means no limit.
     */
    private static class SheetCounter {
        int maxNumer;
        int count;

        Object lock = new Object();

        SheetCounter(int maxNumer) {
            this.maxNumer = maxNumer;
            count = 0;
        }

        int getCanOpenNumber() {
            synchronized (lock) {
                // Returns -1 to signal no limit; for example, a maximum of 10 with 3 open gives 7.
                return (maxNumer <= 0) ? -1 : (maxNumer - count);
            }
        }

        /**
         * Returns how many of the n sheets were granted. For example, with a maximum of 5, 3 open
         * and n=4, the loop reaches 4, then 5, then 6, clamps the count back to 5 and returns 2.
         */
        int increaseNumber(int n) {
            if (n < 0) throw new IllegalArgumentException();
            // With no limit, every requested sheet is granted and the count only grows.
            if (maxNumer <= 0) {
                count += n;
                return n;
            }
            int i;
            synchronized (lock) {
                for (i = 0; i < n; i++) {
                    count ++;
                    if (count > maxNumer) {
                        count = maxNumer;
                        return i;
                    }
                }
                return i;
            }
        }

        void decreaseNumber(int n) {
            if (n < 0) throw new IllegalArgumentException();
            synchronized (lock) {
                count -= n;
                // The count is clamped at zero; for example, 2 open minus 5 gives 0.
                if (count <= 0) count = 0;
            }
        }
    }

    public int getCanOpenNumber() {
        return sheetCounter.getCanOpenNumber();
    }

    /**
     * Returns the number actually granted, which can be smaller than n.
     */
    public int increaseNumber(int n) {
        return sheetCounter.increaseNumber(n);
    }

    public void decreaseNumber(int n) {
        sheetCounter.decreaseNumber(n);
    }
}
