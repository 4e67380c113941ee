/*
 * Builds the environment for one action around a virtual-file-system process. The process is
 * looked up by pid and carries the user info, while a private map holds attributes for actions. It
 * also lays out a tree of in-memory directories (app, product, rptset, report), each holding a
 * "temp" entry mapped to a real host directory nested under its parent's. checkEnv reads the ids
 * from the action parameters and creates the app directory under the process temp, and
 * setJRIDs/createDirs then extend the tree below it, so checkEnv has to run first. The get*Dir
 * methods walk that tree one level per call, and the get*Temp methods resolve the host directory
 * behind each level's "temp" entry.
 */
package com.mirevo.web.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ClientInfo;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ActionEnvImpl implements ActionEnv {

    /**
     * Action-scoped attributes, kept apart from the process attributes; the constructor seeds
     * "VFS" and "ServiceContext". destroy sets this to null, so attribute calls made after destroy
     * throw NullPointerException.
     */
    private HashMap attributes;
    private ServiceContext serviceContext;
    private Process process;
    /**
     * Set only by checkEnv, and stays null when there is no app id or the id resolves outside the
     * process temp.
     */
    private VFile appDirFile;   // app directory.
    private String appID;
    private String productID;
    private String rptsetID;
    private String reportID;
    private ActionParameter actionParameter;
    /**
     * Makes checkEnv do its work at most once, so the ids read on the first call are kept for the
     * rest of the object's life.
     */
    private boolean envChecked = false;
    private Result result;

    public ActionEnvImpl(ServiceContext serviceContext, String pid, ActionParameter actionParameter) {
        attributes = new HashMap();
        this.serviceContext = serviceContext;
        VFileSystem vfs = serviceContext.getVFS();
        // The pid is looked up in the VFS proc directory; if the lookup yields null, the
        // setAttribute call on the next line throws NullPointerException.
        process = (Process) vfs.getProc().getFile(pid);
        this.actionParameter = actionParameter;
        process.setAttribute("user", actionParameter.getRequestParameter("jrd_userinfo"));  // set user infomation as attribute.
        setAttribute("VFS", serviceContext.getVFS());   // enable each actions to access VFS.
        setAttribute("ServiceContext", serviceContext); // enable each actions to access service context.
    }

    // check actions environment.
    public void checkEnv()
    {
        // Repeated calls return at once without rereading the action parameters.
        if (envChecked) return;

        appID = (String) actionParameter.getParameter("j$vm_app");
        productID = (String) actionParameter.getParameter("jrd_product");
        rptsetID = (String) actionParameter.getParameter("jrd_rptsetid");
        reportID = (String) actionParameter.getParameter("jrd_reportid");
        // Without an app id no app directory exists, so getAppDir and every deeper getter return
        // null and createDirs creates nothing past its catalog step.
        if (appID != null) {
            // An app directory already present under the process, for example from an earlier
            // action on the same pid, is reused as is.
            appDirFile = process.getFile(appID);
            if (appDirFile == null) {
                File tmp = new File(getProcessTemp(), appID);
                // The app id is joined onto the process temp path; the canonical-path check
                // rejects an id such as "../x" that would leave it, and in that case appDirFile
                // stays null.
                if (isWithin(getProcessTemp(), tmp)) {
                    appDirFile = new MemvDir(process, appID);
                    if (!tmp.exists()) tmp.mkdirs();
                    // tempDirOf later reads this "temp" entry to get the real File, and createDirs
                    // nests the next level's host directory inside it.
                    new HostDir(appDirFile, "temp", tmp, true);
                }
            }
        }

        envChecked = true;
    }

    public final String getModuleName() {
        return actionParameter.getModuleName();
    }

    public final String getActionName() {
        return actionParameter.getActionName();
    }

    /** return parameter of action. */
    public final ActionParameter getActionParameter() {
        return actionParameter;
    }

    public final Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object rmvAttribute(String key) {
        return attributes.remove(key);
    }

    public final String getPID() {
        return process.getPID();
    }

    public String getAppID() {
        return appID;
    }

    public String getProductID() {
        return productID;
    }

    public String getRptsetID() {
        return rptsetID;
    }

    public String getReportID() {
        return reportID;
    }

    /** return result of action. */
    public final Result getResult() {
        return result;
    }

    public final void setResult(Result result) {
        this.result = result;
    }

    /** return current user's information. */
    public final UserInfo getUserInfo() {
        // Reads the attribute the constructor set from the "jrd_userinfo" request parameter.
        return (UserInfo) process.getAttribute("user");
    }

    /** return current client's information. */
    public ClientInfo getClientInfo() {
        // This class never sets "clientInfo", so the result is null unless it is set on the
        // process elsewhere.
        return (ClientInfo) process.getAttribute("clientInfo");
    }

    /** destroy environment. */
    public void destroy() {
        // Clears and drops the action's references; after this, any getter that uses process or
        // attributes throws NullPointerException, while appDirFile and the ids are kept.
        attributes.clear();
        attributes = null;
        actionParameter = null;
        result = null;
        process = null;
    }

    public Process getProc() {
        return process;
    }

    public VFile getAppDir() {
        return appDirFile;
    }

    /** returns null if there is no app directory. */
    public VFile getProductDir() {
        VFile appDir = getAppDir();
        return (appDir != null) ? appDir.getFile(getProductID()) : null;
    }

    /** returns null if there is no product directory. */
    public VFile getRptsetDir() {
        VFile product = getProductDir();
        return (product != null) ? product.getFile(getRptsetID()) : null;
    }

    /** returns null if there is no rptset directory. */
    public VFile getReportDir() {
        VFile rset = getRptsetDir();
        return (rset != null) ? rset.getFile(getReportID()) : null;
    }

    /** returns null if there is no process. */
    public VFile getCatalogDir(String catalogID) {
        // Resolves the "catalog/<id>" entries that createDirs maps for CatalogKeyImpl keys.
        return process != null ? process.getFile("catalog/" + catalogID) : null;
    }

    /**
     * createDirs receives these as its appID, productID and rptsetID parameters, so productID
     * names the child of the app directory, rptsetID the next level and reportID the deepest; this
     * matches the lookups in getProductDir, getRptsetDir and getReportDir.
     */
    public void setJRIDs(String productID, String rptsetID, String reportID, CatalogKey catalogKey)
    {
        this.productID = productID;
        this.rptsetID = rptsetID;
        this.reportID = reportID;
        createDirs(productID, rptsetID, reportID, catalogKey);
    }

    public File getProcessTemp() {
        // The process's host directory is the root that the app temp directory is nested under.
        return process.getRealFile();
    }

    public File getAppTemp() {
        return tempDirOf(getAppDir());
    }

    public File getProductTemp() {
        return tempDirOf(getProductDir());
    }

    public File getRptsetTemp() {
        return tempDirOf(getRptsetDir());
    }

    public File getReportTemp() {
        return tempDirOf(getReportDir());
    }

    private File tempDirOf(VFile vDir) {
        // Expects each level's "temp" entry to be a HostDir, as checkEnv and createDirs create it;
        // a level without one throws here.
        return (vDir != null) ? ((HostDir) vDir.getFile("temp")).getRealFile() : null;
    }

    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // The separator is appended so that a base of "/t/p" does not accept "/t/px/a". The
            // base itself is never accepted either, so an id of "." is rejected.
            if (!basePath.endsWith(File.separator)) basePath += File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the base.
            return false;
        }
    }

    public void createDirs(String appID, String productID,
                           String rptsetID, CatalogKey catalogKey) {
        // The catalog step does not depend on the app directory. For a CatalogKeyImpl key it maps
        // "catalog/<cid>" onto the catalog resource's real path, once per process.
        if (catalogKey instanceof CatalogKeyImpl) {
            VFile catalogDir = process.getFile("catalog");
            if (catalogDir == null) catalogDir = new MemvDir(process, "catalog");
            ResourceDef resourceDef = ((CatalogKeyImpl) catalogKey).getCatResourceDef();
            String cid = ((CatalogKeyImpl) catalogKey).getID().toString();
            if (catalogDir.getFile(cid) == null) {
                String real = FileUtil.getFilePath(resourceDef.getRealPath());
                new HostDir(catalogDir, cid, new File(real), false);
            }
        }
        // Needs checkEnv to have created the app directory; without one no directories are
        // created here.
        VFile parent = getAppDir();
        VFile product;
        File pTemp;
        // Each level is reused if present; otherwise it is created as a MemvDir whose temp lies
        // inside the parent's temp. For example, an app temp of /t/p/A with a first id of "P"
        // gives /t/p/A/P.
        if (appID != null && parent != null) {
            product = parent.getFile(appID);
            if (product == null) {
                pTemp = new File(getAppTemp(), appID);
                // A failed containment check stops here; levels created earlier are kept.
                if (!isWithin(getAppTemp(), pTemp)) return;
                product = new MemvDir(parent, appID);
                if (!pTemp.exists()) pTemp.mkdirs();
                new HostDir(product, "temp", pTemp, true);
            }
            // Moving parent down one level makes the next id nest inside the directory just found
            // or made.
            parent = product;
            if (productID != null) {
                product = parent.getFile(productID);
                if (product == null) {
                    pTemp = new File(getProductTemp(), productID);
                    if (!isWithin(getProductTemp(), pTemp)) return;
                    product = new MemvDir(parent, productID);
                    if (!pTemp.exists()) pTemp.mkdirs();
                    new HostDir(product, "temp", pTemp, true);
                }
                parent = product;
                if (rptsetID != null) {
                    // The deepest level is only created, never descended into, and an existing one
                    // is left untouched.
                    if (parent.getFile(rptsetID) == null) {
                        pTemp = new File(getRptsetTemp(), rptsetID);
                        if (!isWithin(getRptsetTemp(), pTemp)) return;
                        MemvDir report = new MemvDir(parent, rptsetID);
                        if (!pTemp.exists()) pTemp.mkdirs();
                        new HostDir(report, "temp", pTemp, true);
                    }
                }
            }
        }
    }

    /**
     * envChecked is not reset, so the ids stay those that checkEnv read from the first parameter.
     */
    public void setActionParameter(ActionParameter actionParameter) {
        this.actionParameter = actionParameter;
    }
}
