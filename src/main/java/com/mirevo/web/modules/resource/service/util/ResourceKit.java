/*
 * Static helpers that connect the web layer to the report server's resource manager. They resolve
 * server or local paths into ResourceDef and PathInfo objects, work out permissions as bit masks,
 * and build JNode trees of folders, files, report data containers and local folders. Catalogs and
 * report sets are loaded in two ways: through the shared ObjectManager cache (getJetUUniverse,
 * getJetRptReportSet, getDocumentTag), or straight from disk through the user's resource store,
 * with getCatalog caching on a VFile. createReportInfo and buildReportInfo combine a report, the
 * catalog getCatResourceOfReport finds for it, and sheet data into a ReportInfoImpl that a
 * WebReport wraps. Saving goes through saveAs, which picks a Preserver by suffix, or through
 * saveAsReport and saveAsDashboard, which deploy a file and then create or update the server node.
 * Static state is made up of lookup tables filled at class load and a lazily built font list
 * guarded by the class lock.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.inspectortree.ElementTreeNodeBuilderImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.Types;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.JNodeListener;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.PrinterInfoImpl;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.beans.ReportStyleImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ActionContainerKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.IElementNodeCreatorImpl;
import com.mirevo.web.modules.component.service.util.IElementTreeNodeImpl;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.RefreshObject;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.modules.webreport.service.util.CachedDocument;
import com.mirevo.web.modules.webreport.service.util.CatalogLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportPreserver;
import com.mirevo.web.modules.webreport.service.util.DocumentTagLoader;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.acl.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JException;
import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.io.LCObjectIO;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeException;
import jet.util.FontSets;

public final class ResourceKit {

    /**
     * Upper bound on the length of a saved node name. saveAs and saveAsDashboard shorten longer
     * names so that the result, suffix included, is exactly this long.
     */
    public final static int SYSTEMFILELENGTH = 255;
    /**
     * Permission bits that are OR-ed into the ints returned by getPermission and tested by
     * hasPermission. P_ALL is their union, 31.
     */
    public static final int P_VISIBLE = 1;
    public static final int P_READ = 2;
    public static final int P_WRITE = 4;
    public static final int P_EXECUTE = 8;
    public static final int P_EDIT = 16;
    public static final int P_ALL = P_VISIBLE | P_READ | P_WRITE | P_EXECUTE | P_EDIT;
    /**
     * Marker passed as pathPermission for the user's own folders; appendChildNodes then gives
     * every child P_ALL without asking the server. It is always compared with == before any bit
     * test, because as a mask it has P_VISIBLE, P_EXECUTE and other bits set.
     */
    public static final int P_MY = -1111;
    /**
     * Lower-case suffix keys for suffixTypes and preserverNames. cls.xml is a two-part suffix, the
     * same as the second group SUFFIX captures from a name like report.cls.xml.
     */
    public static final String CLS = "cls", CLX = "clx", CLSXML = "cls.xml", RPT = "rpt";
    public static final String WLS = "wls", LC = "lc", DSH = "dsh", VA = "va";
    /**
     * pathType masks for tree building. appendChildNodes keeps folders when bit 1 is set and files
     * when bit 2 is set; a value of exactly T_FOLDER also makes it ask the server for folders
     * only.
     */
    public static final int T_FOLDER = 1;
    public static final int T_FILE = 2;
    public static final int T_ALL = T_FOLDER | T_FILE;
    /**
     * Pseudo-paths understood by getResourceTree and getRecursiveLevel. They name the synthetic
     * top of the report tree and of the component tree, not server nodes.
     */
    public static final String RPTS_ROOT = "__ROOT__";
    public static final String COMP_ROOT = "__COMP_ROOT__";
    public static final String USERCOMPSPATH = "/COMPONENT_LIB/USERFOLDERPATH";

    private static ID catalogId;

    static {
        catalogId = Tools.getUniqueID();
    }

    /**
     * Uses the first vararg when it is non-null, otherwise the running server's resource manager.
     * Callers can pass a manager they already hold or nothing at all; any further varargs are
     * ignored.
     */
    public static ExResourceManager getResourceManager(ExResourceManager... resourceManagers) {
        ExResourceManager resourceManager = null;
        if (resourceManagers != null && resourceManagers.length > 0 && resourceManagers[0] != null) {
            resourceManager = resourceManagers[0];
        } else {
            resourceManager = (ExResourceManager) ServiceContext.getInstance().getJRRptServer().getResourceManager();
        }

        return resourceManager;
    }

    /**
     * Looks up the node for the user and turns server failures into WRException codes. An
     * UnknownResource cause becomes 262151 and a NoPrivilegeException cause 262150, both carrying
     * the path; any other RptServerException becomes 262164.
     */
    public static PathInfo getResourcePathInfo(UserInfo user, String reportName,
                                               ExResourceManager... resourceManagers) throws WRException {
        ExResourceManager resourceManager = getResourceManager(resourceManagers);
        PathInfo pathInfo = null;

        try {
            pathInfo = resourceManager.getPathInfo(user.getUserID(), reportName);
            // For files only, getHistFile is called on the real path. The same call comes before a
            // file's timestamp or size is read in updateResourceDef and appendChildNodes.
            if (!pathInfo.isDir()) {
                String rpt = pathInfo.getRealPath();
                resourceManager.getHistFile(rpt);
            }
        } catch (RptServerException rsex) {
            Throwable e = rsex.getCause();
            if (e instanceof UnknownResource) {
                throw new WRException(262151, e, reportName);
            } else if (e instanceof NoPrivilegeException) {
                throw new WRException(262150, e, reportName);
            } else {
                throw new WRException(262164, rsex);
            }
        }

        return pathInfo;
    }

    /**
     * Builds a ResourceDef from the server node, taking the latest version, the timestamp and the
     * real path. If that lookup throws RptServerException, selectedRpt is treated as a local file
     * path, with version -1 and the real-path flag set. That local fallback fails with 262151 when
     * the file does not exist.
     */
    public static ResourceDef createResourceDef(UserInfo user, String selectedRpt,
                                                ExResourceManager... resourceManagers) throws WRException {
        ResourceDef resourceDef = null;
        try {
            PathInfo pathInfo = getResourcePathInfo(user, selectedRpt);
            resourceDef = new ResourceDef(pathInfo.getPath(), pathInfo.getLatestVersionNumber(), false,
                    new int[] { getPathType(pathInfo) });
            resourceDef.setLastModify(pathInfo.getLastModified());
            resourceDef.setRealPath(pathInfo.getRealPath());
        } catch (RptServerException ex) {
            File file = new File(selectedRpt);
            resourceDef = new ResourceDef(selectedRpt, -1, true, new int[] { getPathType(file) });
            if (!file.exists())
                throw new WRException(262151, "The resource " + selectedRpt + " is unknown.");
            resourceDef.setLastModify(file.lastModified());
        }

        return resourceDef;
    }

    /**
     * Refreshes version, real path and timestamp in place and returns the same object. A local
     * file gets version -1 and its disk timestamp, or 0 when it is missing. A server path with a
     * pinned version keeps it while the server still has it, and a server path with version -1 is
     * resolved to the latest version. A def with neither a local path nor a path is returned
     * unchanged.
     */
    public static ResourceDef updateResourceDef(UserInfo user, ResourceDef resourceDef,
                                                ExResourceManager... resourceManagers) throws RptServerException {
        if (resourceDef.isRealPath()) {
            resourceDef.setVersion(-1);
            File file = new File(resourceDef.getRealPath());
            if (file.exists()) {
                resourceDef.setLastModify(file.lastModified());
            } else {
                resourceDef.setLastModify(0l);
            }
        } else if (resourceDef.getPath() != null) {
            ExResourceManager resourceManager = getResourceManager(resourceManagers);
            // Version -1 means "latest" throughout this class; any other value names one stored
            // version.
            if (resourceDef.getVersion() != -1) {
                try {
                    resourceDef.setRealPath(resourceManager.getVersion(user.getUserID(), resourceDef.getPath(),
                            resourceDef.getVersion()).getRealPath());
                } catch (Throwable e) {
                    // A failed version lookup only resets the version to -1. The real path is left
                    // as it was, so the next call resolves the latest version instead.
                    resourceDef.setVersion(-1);
                }
            } else {
                PathInfo pathInfo = ResourceKit.getResourcePathInfo(user, resourceDef.getPath(), resourceManagers);
                resourceDef.setVersion(pathInfo.getLatestVersionNumber());
                resourceDef.setRealPath(pathInfo.getRealPath());
            }

            // The timestamp is read from the resolved file on disk, after getHistFile has been
            // called on it.
            resourceManager.getHistFile(resourceDef.getRealPath());
            resourceDef.setLastModify(new File(resourceDef.getRealPath()).lastModified());
        }
        return resourceDef;
    }

    /**
     * Finds the catalog a report or component uses and returns it as a refreshed ResourceDef. With
     * no stored 'catalog' dependent, it searches: sibling .cat or .cat.xml files for a local
     * report, or the linked, inherited or first catalog of the parent folder for a server report.
     * A stored dependent is checked, and dropped when the file is missing or the node is not a
     * catalog. Throws 262151 when nothing is left.
     */
    public static ResourceDef getCatResourceOfReport(UserInfo user, ResourceDef resourceDef,
                                                     ExResourceManager... resourceManagers) throws RptServerException, NoPrivilegeException,
            UnknownResource {
        String rptName = resourceDef.getPath();
        String catName = null;

        Object o = resourceDef.getDependent("catalog");
        // catFromLocal decides whether the returned ResourceDef is a disk path or a server path.
        boolean catFromLocal = false;
        if (o == null) {
            if (resourceDef.isRealPath()) {
                // find the siblings
                String folderPath = FileUtil.getFilePath(rptName);
                File folder = new File(folderPath);
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String fullPath = file.getAbsolutePath();
                        if (fullPath.endsWith(".cat") || fullPath.endsWith(".cat.xml"))
                            return true;
                        return false;
                    }
                };
                // Takes the first entry listFiles returns, and that order depends on the file
                // system, so with several catalogs in one folder the pick is not fixed. A folder
                // that cannot be listed gives null, which leaves catName null and ends in the
                // not-found error.
                File[] arr = folder.listFiles(filter);
                if (arr != null && arr.length > 0)
                    catName = arr[0].getAbsolutePath();
                catFromLocal = true;
            } else {
                ExResourceManager resourceManager = getResourceManager(resourceManagers);
                PathInfo pathInfo = getResourcePathInfo(user, rptName, resourceManager);
                // Only reports and components can own a catalog; any other node type is rejected
                // with 262151.
                if (pathInfo.isReport() || pathInfo.isLC()) {
                    // A linked catalog is either set on the node itself or, when use-inherited is
                    // on, taken from the closest parent that sets one. Without a link, the first
                    // catalog the server lists in the report's folder is used, if there is one.
                    if (pathInfo.isEnableLinkedCatalog()) {
                        if (!pathInfo.isUseInherited()) {
                            catName = pathInfo.getLinkedCatalog();
                        } else {// inherit catalog from closest relative parent
                            catName = resourceManager.getInheritedLinkedCatalog(user.getUserID(), rptName);
                        }
                    } else {
                        Vector v = resourceManager.getCatalogsInPath(user.getUserID(), pathInfo.getParentPath());
                        if (v != null && v.size() > 0)
                            catName = ((PathInfo) v.elementAt(0)).getPath();
                    }
                } else {// not a report resource
                    throw new WRException(262151, "The " + rptName + " is not a report or component");
                }
            }
        } else {
            // The dependent is either a serialized ResourceDef, which also says whether its path
            // is local, or a plain server path string.
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                ResourceDef rd = ResourceDef.parse(json);
                catName = rd.getPath();
                catFromLocal = rd.isRealPath();
            } else {
                catName = (String) o;
            }

            try {
                if (catFromLocal) { // real path
                    File file = new File(catName);
                    if (!file.exists())
                        catName = null;
                } else {
                    PathInfo path = getResourcePathInfo(user, catName);
                    if (!path.isCatalog())
                        catName = null;
                }
            } catch (WRException e) {// virtual path error, still have chance to get a local catalog
                if (!new File(catName).exists())
                    catName = null;
                catFromLocal = true;
            }
        }

        if (catName == null)
            throw new WRException(262151, "Can not found the associated catalog for the report "
                    + rptName);

        // Version -1 makes updateResourceDef resolve the latest catalog version and its real path.
        return updateResourceDef(user, new ResourceDef(catName, -1, catFromLocal), resourceManagers);
    }

    /**
     * Same tree with no listener, so every node is kept.
     */
    public static JNodeImpl getResourceTree(UserInfo user, String path, int firstLevelDepth, int pathPermission,
                                            int pathType, Set suffixs) throws WRException {
        return getResourceTree(user, path, firstLevelDepth, pathPermission, pathType, suffixs, null);
    }

    /**
     * Builds the tree the client browses. RPTS_ROOT gives a synthetic root holding the user's own
     * folder, the public root and the organization's virtual root; COMP_ROOT does the same for
     * component folders. Any other path gives that folder with its children, a data-container tree
     * for a report, or one node for a catalog. firstLevelDepth limits recursion: -1 is unlimited,
     * 0 lists nothing below the top nodes, and each level down lowers a positive value by one.
     */
    public static JNodeImpl getResourceTree(UserInfo user, String path, int firstLevelDepth, int pathPermission,
                                            int pathType, Set suffixs, JNodeListener jNodeListener) throws WRException {

        final ExResourceManager resourceManager = getResourceManager();
        // canUsed is true when the server runs with security on. Per-user folders exist only then,
        // so every "my folder" node depends on it.
        boolean canUsed = ServerEnv.needSecurity();
        if (path == null || path.length() == 0)
            path = RPTS_ROOT;

        boolean isRoot = RPTS_ROOT.equals(path);
        JNodeImpl root = null;
        String userid = user.getUserID();
        boolean bOrganizationMode = APIUtil.isBelongToOrganization(userid);
        // userParts[0] picks the virtual path prefix and userParts[1] names the user's own folder.
        // When userParts[0] is null, no virtual roots are added.
        String[] userParts = APIUtil.parsePrincipalDisplayName(userid);
        String rptsMy = "";
        String comMy = "";
        String rptsRootPath4Display = "/";
        String rptsRootPublic4Display = rptsRootPath4Display;
        String vrptsRoot4Display = "";
        String compsROOT = "";
        String compsRootPath = "/COMPONENT_LIB";

        String parentDn = "parent";
        String permissionDn = "permission";

        if (canUsed) {
            String vRptsRootPath4Display = APIUtil.getVirtualResourcePathPrefix(userParts[0]);
            // With prefix P and user part u, rptsMy is P/USERFOLDERPATH/u and comMy is
            // P/COMPONENT_LIB/USERFOLDERPATH/u.
            rptsMy = vRptsRootPath4Display + "/USERFOLDERPATH" + '/' + userParts[1];
            comMy = vRptsRootPath4Display + "/COMPONENT_LIB" + "/USERFOLDERPATH" + '/' + userParts[1];

            if (userParts[0] != null) {
                vrptsRoot4Display = vRptsRootPath4Display + '/';
                compsROOT = vRptsRootPath4Display + "/COMPONENT_LIB";
            }
        }

        Locale locale = user.getLocale();
        PropertyMessageResourcesFactory factory = ServiceContext.getInstance().getNLSProvider(locale)
                .getMsgFactory("server");

        String nmPublicFolder4Display = resourceManager.getRootNodeDisplay(locale);
        String nmUserMyFolder = null;
        String nmrptsRoot = null;
        String nmVRptsRoot = null;
        String nmUserMyCompFolder = null;
        String nmMyCompsFolder = null;
        String nmVCompsRoot = null;
        // Display names come from the server nodes. A failing lookup also skips the lookups after
        // it in this block, and every name still null falls back to the message bundle below.
        try {
            nmrptsRoot = getResourcePathInfo(user, rptsRootPublic4Display).getDisplay(locale);
            nmMyCompsFolder = getResourcePathInfo(user, compsRootPath).getDisplay(locale);
            if (canUsed) {
                nmUserMyFolder = getResourcePathInfo(user, rptsMy).getDisplay(locale);
                nmUserMyCompFolder = getResourcePathInfo(user, comMy).getDisplay(locale);
                if (vrptsRoot4Display != null)
                    nmVRptsRoot = getResourcePathInfo(user, vrptsRoot4Display).getDisplay(locale);
                if (compsROOT != null)
                    nmVCompsRoot = getResourcePathInfo(user, compsROOT).getDisplay(locale);
            }
        } catch (WRException e) {
        }
        // Fallback display names are keys in the server message bundle for the user's locale.
        if (nmPublicFolder4Display == null)
            nmPublicFolder4Display = factory.getMessage("2221798");

        if (nmUserMyFolder == null)
            nmUserMyFolder = factory.getMessage("2220407");

        if (nmrptsRoot == null)
            nmrptsRoot = factory.getMessage("2220408");

        if (nmVRptsRoot == null)
            nmVRptsRoot = factory.getMessage("22221412");

        if (nmUserMyCompFolder == null)
            nmUserMyCompFolder = factory.getMessage("22221072");

        if (nmMyCompsFolder == null)
            nmMyCompsFolder = factory.getMessage("22221073");

        if (nmVCompsRoot == null)
            nmVCompsRoot = factory.getMessage("22221413");

        // In the synthetic report root, the permission shown is the one on the public root "/",
        // and each fixed child is added only if the listener accepts it.
        if (isRoot) {
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), path);
            root.setDispName(nmPublicFolder4Display);

            // The three-argument overload asks the server about visibility and read; because
            // containV is true, it grants P_EXECUTE without a check.
            int pPermission = getPermission(user, rptsRootPath4Display, true, resourceManager);
            root.setAttribute(permissionDn, Integer.toString(pPermission));

            // A listener that returns false for the root vetoes the whole tree, and null is
            // returned.
            if (jNodeListener != null && jNodeListener.onCteating(root) == false)
                return null;

            // The user's own folder always gets P_ALL and is walked with P_MY, so nothing under it
            // is permission-checked.
            if (canUsed) {
                JNodeImpl vUserMyFolder = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), rptsMy);
                vUserMyFolder.setDispName(nmUserMyFolder);
                vUserMyFolder.setAttribute(parentDn, root.getInstName());
                vUserMyFolder.setAttribute(permissionDn, Integer.toString(P_ALL));
                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(vUserMyFolder) == false)
                    appendNode = false;
                if (appendNode) {
                    root.insertChild(vUserMyFolder);

                    // Example: firstLevelDepth 2 passes 1 to appendChildNodes. That call lists
                    // this folder's children and passes 0 to each subfolder, which lists its own
                    // children and goes no deeper.
                    int recuLevel = firstLevelDepth;
                    if (recuLevel == -1 || recuLevel > 0) {

                        if (recuLevel > 0) {
                            --recuLevel;
                        }
                        appendChildNodes(user, vUserMyFolder.getInstName(), recuLevel, P_MY, pathType, suffixs,
                                resourceManager, vUserMyFolder, jNodeListener);
                    }

                }

            }

            // The public root is shown only when "/" is readable. It carries the same permission
            // value, repeated as orgpermission in organization mode.
            if (hasPermission(P_READ, pPermission)) {

                JNodeImpl userRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), rptsRootPublic4Display);
                userRoot.setDispName(nmrptsRoot);
                userRoot.setAttribute(parentDn, root.getInstName());
                String rptPr = Integer.toString(pPermission);
                userRoot.setAttribute(permissionDn, rptPr);
                if (bOrganizationMode)
                    userRoot.setAttribute("orgpermission", rptPr);

                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(userRoot) == false)
                    appendNode = false;
                if (appendNode) {
                    root.insertChild(userRoot);

                    int recuLevel = firstLevelDepth;
                    if (recuLevel == -1 || recuLevel > 0) {

                        if (recuLevel > 0) {
                            --recuLevel;
                        }
                        appendChildNodes(user, userRoot.getInstName(), recuLevel, pathPermission, pathType, suffixs,
                                resourceManager, userRoot, jNodeListener);
                    }
                }
            }

            // The virtual organization root exists only with security on and a non-null
            // userParts[0]. It is shown when the user can read it, with its own permission.
            if (vrptsRoot4Display.length() > 0) {
                int p4Rpt = getPermission(user, vrptsRoot4Display, true, resourceManager);
                if (hasPermission(P_READ, p4Rpt)) {
                    JNodeImpl vRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), vrptsRoot4Display);
                    vRoot.setDispName(nmVRptsRoot);
                    vRoot.setAttribute(parentDn, root.getInstName());
                    vRoot.setAttribute(permissionDn, Integer.toString(p4Rpt));

                    boolean appendNode = true;
                    if (jNodeListener != null && jNodeListener.onCteating(vRoot) == false)
                        appendNode = false;
                    if (appendNode) {
                        root.insertChild(vRoot);

                        int recuLevel = firstLevelDepth;
                        if (recuLevel == -1 || recuLevel > 0) {

                            if (recuLevel > 0) {
                                --recuLevel;
                            }
                            appendChildNodes(user, vRoot.getInstName(), recuLevel, pathPermission, pathType, suffixs,
                                    resourceManager, vRoot, jNodeListener);
                        }
                    }
                }

            }
        } else if (COMP_ROOT.equals(path)) {
            // The synthetic component root gets the same label and the "/" permission as the
            // report root.
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), path);
            root.setDispName(nmPublicFolder4Display);
            int pPermission = getPermission(user, rptsRootPath4Display, true, resourceManager);
            root.setAttribute(permissionDn, Integer.toString(pPermission));
            if (jNodeListener != null && jNodeListener.onCteating(root) == false)
                return null;

            if (canUsed) {
                // The user's own component folder, like the own report folder, gets P_ALL and is
                // walked with P_MY.
                JNodeImpl compUserMy = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), comMy);
                compUserMy.setDispName(nmUserMyCompFolder);

                compUserMy.setAttribute(parentDn, root.getInstName());
                compUserMy.setAttribute(permissionDn, Integer.toString(P_ALL));

                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(compUserMy) == false)
                    appendNode = false;

                if (appendNode) {
                    root.insertChild(compUserMy);

                    int recuLevel = firstLevelDepth;
                    if (recuLevel == -1 || recuLevel > 0) {

                        if (recuLevel > 0) {
                            --recuLevel;
                        }
                        appendChildNodes(user, compUserMy.getInstName(), recuLevel, P_MY, pathType, suffixs,
                                resourceManager, compUserMy, jNodeListener);
                    }

                }

            }

            // The component library is added only when "/" is readable, and shows the permission
            // on its own path.
            if (hasPermission(P_READ, pPermission)) {
                JNodeImpl comRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), compsRootPath);
                comRoot.setDispName(nmMyCompsFolder);
                comRoot.setAttribute(parentDn, root.getInstName());

                String rptPr = Integer.toString(getPermission(user, compsRootPath, true, resourceManager));
                comRoot.setAttribute(permissionDn, rptPr);
                if (bOrganizationMode)
                    comRoot.setAttribute("orgpermission", rptPr);

                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(comRoot) == false)
                    appendNode = false;
                if (appendNode) {
                    root.insertChild(comRoot);

                    int recuLevel = firstLevelDepth;
                    if (recuLevel == -1 || recuLevel > 0) {

                        if (recuLevel > 0) {
                            --recuLevel;
                        }
                        appendChildNodes(user, comRoot.getInstName(), recuLevel, pathPermission, pathType, suffixs,
                                resourceManager, comRoot, jNodeListener);
                    }
                }
                // This virtual component root has no read check of its own; it sits inside the "/"
                // read check above.
                if (compsROOT.length() > 0) {
                    JNodeImpl vComRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), compsROOT);
                    vComRoot.setDispName(nmVCompsRoot);
                    vComRoot.setAttribute(parentDn, root.getInstName());

                    vComRoot.setAttribute(permissionDn, Integer.toString(getPermission(user, compsROOT, true, resourceManager)));

                    boolean vAppendNode = true;
                    if (jNodeListener != null && jNodeListener.onCteating(vComRoot) == false)
                        vAppendNode = false;
                    if (vAppendNode) {
                        root.insertChild(vComRoot);

                        int recuLevel = firstLevelDepth;
                        if (recuLevel == -1 || recuLevel > 0) {

                            if (recuLevel > 0) {
                                --recuLevel;
                            }
                            appendChildNodes(user, vComRoot.getInstName(), recuLevel, pathPermission, pathType, suffixs,
                                    resourceManager, vComRoot, jNodeListener);
                        }
                    }
                }

            }

        } else {

            // Any other path is looked up first. Reports and studio reports become a
            // data-container tree, and a catalog becomes a one-node tree under "/".
            PathInfo pathInfo;
            try {
                pathInfo = getResourcePathInfo(user, path, resourceManager);
                if (pathInfo.isReport() || pathInfo.isStudioReport()) {
                    return getReportDCsTree(user, pathInfo, resourceManager);
                } else if (pathInfo.isCatalog()) {
                    JNodeImpl catRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), rptsRootPath4Display);
                    JNodeImpl child = JNodeImpl.createNode(ResourceTypes.CATALOG.intType(), path);

                    String cp4Display = pathInfo.getDisplay(locale);
                    if (cp4Display == null)
                        cp4Display = FileUtil.getFileName(path);
                    child.setDispName(cp4Display);

                    catRoot.insertChild(child);

                    String catDescription = pathInfo.getDescription();
                    if (catDescription != null && catDescription.length() > 0)
                        child.setDescription(catDescription);

                    boolean bAppend = true;
                    if (jNodeListener != null && jNodeListener.onCteating(child) == false)
                        bAppend = false;

                    return bAppend ? catRoot : null;
                } else if (pathInfo.isDir() == false)
                    throw new WRException(262151, path);
            } catch (Exception e) {
                // Every failure in this block, including the not-a-folder error just above,
                // reaches the caller wrapped as 262164.
                throw new WRException(262164, e);
            }

            String current = pathInfo.getPath();
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), current);
            // Folder permission uses the containV overload, so P_EXECUTE is set without a server
            // check.
            int pPermission = getPermission(user, current, true, resourceManager);
            root.setAttribute(permissionDn, Integer.toString(pPermission));
            String description = pathInfo.getDescription();
            if (description != null && description.length() > 0)
                root.setDescription(description);

            // On a secured server, a user who cannot read "/" or the component library is sent to
            // their own folder under it, with one level of depth used up. Any other unreadable
            // folder is returned on its own, still subject to the listener.
            if (!hasPermission(P_READ, pPermission)) {
                if (rptsRootPath4Display.equals(current) && canUsed) {
                    if (firstLevelDepth > 0)
                        firstLevelDepth--;
                    return getResourceTree(user, "/USERFOLDERPATH/" + userParts[1], firstLevelDepth, P_MY,
                            pathType, suffixs, jNodeListener);
                } else if (compsRootPath.equals(current) && canUsed) {

                    if (firstLevelDepth > 0)
                        firstLevelDepth--;
                    return getResourceTree(user, "/COMPONENT_LIB/USERFOLDERPATH/" + userParts[1],
                            firstLevelDepth, P_MY, pathType, suffixs, jNodeListener);
                } else {
                    boolean ok = jNodeListener == null ? true : jNodeListener.onCteating(root);
                    return ok ? root : null;
                }

            }

            // Well-known folders get their fixed display name. Their parent attribute points at
            // the synthetic root they belong to, so the client can climb back to it.
            if (rptsRootPath4Display.equals(current)) {
                root.setDispName(nmrptsRoot);
                root.setAttribute(parentDn, RPTS_ROOT);
            } else if (rptsMy.equals(current)) {
                root.setDispName(nmUserMyFolder);
                root.setAttribute(parentDn, RPTS_ROOT);
            } else if (compsRootPath.equals(current)) {
                root.setDispName(nmMyCompsFolder);
                root.setAttribute(parentDn, COMP_ROOT);
            } else if (comMy.equals(current)) {
                root.setDispName(nmUserMyCompFolder);
                root.setAttribute(parentDn, COMP_ROOT);
            } else if (userParts[0] != null && vrptsRoot4Display.equals(current)) {
                root.setDispName(nmVRptsRoot);
                root.setAttribute(parentDn, RPTS_ROOT);
            } else if (userParts[0] != null && compsROOT.equals(current)) {
                root.setDispName(nmVCompsRoot);
                root.setAttribute(parentDn, COMP_ROOT);
            } else {
                // An ordinary folder uses its localized display name or its plain name, and its
                // parent attribute is set to the folder's own path. A folder with no parent path
                // gets neither.
                if (pathInfo.getParentPath() != null) {
                    String folderDispName = pathInfo.getDisplay(locale);
                    if (folderDispName == null)
                        folderDispName = pathInfo.getName();
                    root.setDispName(folderDispName);
                    root.setAttribute(parentDn, current);
                }
            }

            boolean bAppend = true;
            if (jNodeListener != null && jNodeListener.onCteating(root) == false)
                bAppend = false;

            if (!bAppend)
                return null;
            if (firstLevelDepth == -1 || firstLevelDepth > 0) {

                if (firstLevelDepth > 0)
                    --firstLevelDepth;
                // Paths inside the user's own folder trees are walked with P_MY. Adding "/" makes
                // the prefix test match whole segments: for user u, /USERFOLDERPATH/u2/ does not
                // start with /USERFOLDERPATH/u/.
                if ((path + "/").startsWith("/USERFOLDERPATH/" + userParts[1] + "/")) {
                    pathPermission = P_MY;
                } else if ((path + "/").startsWith("/COMPONENT_LIB/USERFOLDERPATH/" + userParts[1] + "/")) {
                    pathPermission = P_MY;
                }
                appendChildNodes(user, path, firstLevelDepth, pathPermission, pathType, suffixs, resourceManager, root,
                        jNodeListener);
            }

            return (root);

        }

        return (root);
    }

    /**
     * Lists one folder's children from the server and inserts them under parentNode, folders first
     * and then files, each group sorted by name ignoring case. Subfolders are recursed into while
     * recuLevelDepth is -1 or positive, with positive values lowered by one per level. Server
     * errors while listing are logged, and the node is left without children.
     */
    private static void appendChildNodes(UserInfo user, String path, int recuLevelDepth, int pathPermission, int pathType,
                                         Set suffixs, ExResourceManager resourceManager, JNodeImpl parentNode, JNodeListener jNodeListener) {
        String userid = user.getUserID();
        Vector childNodes = null;
        try {

            // A pathType of exactly T_FOLDER asks the server for folders only; any other mask
            // fetches all subnodes and filters them below.
            if (pathType == T_FOLDER) {
                childNodes = resourceManager.getFoldersInPath(userid, path);
            } else {
                childNodes = resourceManager.getSubnodes(userid, path);
            }

        } catch (RptServerException e) {
            WRException rse = new WRException(262164, e);
            Logger.logW(rse);
        } catch (NoPrivilegeException e) {
            WRException nse = new WRException(262150, e);
            Logger.logW(nse);
        } catch (UnknownResource e) {
            WRException ur = new WRException(262151, e);
            Logger.logW(ur);
        }
        if (childNodes == null || childNodes.size() == 0)
            return;
        // A null list means that kind of child is skipped entirely.
        ArrayList folders = ((pathType & T_FOLDER) != 0) ? new ArrayList() : null;
        ArrayList files = ((pathType & T_FILE) != 0) ? new ArrayList() : null;
        // Split the folders and files.
        Iterator iterator = childNodes.iterator();
        while (iterator.hasNext()) {
            PathInfo pathInfo = (PathInfo) iterator.next();
            String pathName = pathInfo.getName();

            if (pathInfo.isDir() && folders != null) {
                // At the server root, the user folder and component library folders are hidden,
                // because getResourceTree shows them as separate top nodes.
                if ("/".equals(path) && ("USERFOLDERPATH".equals(pathName) || "COMPONENT_LIB".equals(pathName))) {
                    continue;
                }
                folders.add(pathInfo);
            } else if (files != null) {
                String tail = getSuffix(pathInfo);
                // A file is kept only when its lower-cased suffix is in suffixs, so suffixs must
                // be non-null whenever files are requested.
                if (tail != null && suffixs.contains(tail.toLowerCase())) {
                    files.add(pathInfo);
                }
            }
        }

        Comparator<PathInfo> byName = new Comparator<PathInfo>() {
            @Override
            public int compare(PathInfo a, PathInfo b) {
                // Upper-casing both names makes the order case-insensitive: "apple" sorts before
                // "Banana".
                return a.getName().toUpperCase().compareTo(b.getName().toUpperCase());
            }
        };
        Locale locale = user.getLocale();
        if (folders != null) {

            Tools.sort(folders, 0, byName);
            iterator = folders.iterator();
            while (iterator.hasNext()) {
                PathInfo pathInfo = (PathInfo) iterator.next();

                String pPath = pathInfo.getParentPath();
                String nodePath = pathInfo.getPath();
                String name = pathInfo.getDisplay(locale);
                if (name == null)
                    name = pathInfo.getName();
                String description = pathInfo.getDescription();

                // In P_MY trees each folder gets P_ALL. Otherwise the four-argument getPermission
                // sets visible, read and execute without asking and checks only write, giving 11
                // or 15.
                int permission = (pathPermission == P_MY ? P_ALL : getPermission(user, nodePath, true, true, resourceManager));

                JNodeImpl child = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), nodePath);
                child.setAttribute("parent", pPath);
                child.setDispName(name);
                child.setAttribute("permission", Integer.toString(permission));
                if (description != null && description.length() > 0)
                    child.setDescription(description);

                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(child) == false)
                    appendNode = false;
                if (appendNode) {
                    parentNode.insertChild(child);

                    int recuLevel = recuLevelDepth;
                    if (recuLevel == -1 || recuLevel > 0) {

                        if (recuLevel > 0) {
                            --recuLevel;
                        }
                        appendChildNodes(user, nodePath, recuLevel, pathPermission, pathType, suffixs, resourceManager,
                                child, jNodeListener);
                    }
                }

            }
        }
        if (files != null) {
            Tools.sort(files, 0, byName);
            iterator = files.iterator();
            SimpleDateFormat dateFormat = createDateFormat(user);
            // When the caller's mask includes P_EXECUTE, files the user cannot execute are left
            // out. P_MY trees skip that filter, since every file there gets P_ALL.
            boolean checkEditPermission = pathPermission == P_MY ? false : (pathPermission & P_EXECUTE) == P_EXECUTE;
            while (iterator.hasNext()) {
                PathInfo pathInfo = (PathInfo) iterator.next();
                String nodePath = pathInfo.getPath();
                // Files use the four-argument getPermission with read false: visibility is
                // assumed, while read, execute and write are all asked of the server.
                int permission = (pathPermission == P_MY ? P_ALL : getPermission(user, nodePath, true, false, resourceManager));

                if (checkEditPermission && !hasPermission(P_EXECUTE, permission))
                    continue;
                String name = pathInfo.getDisplay(locale);
                if (name == null) {
                    name = pathInfo.getName();
                }

                // Unless the server is set to show suffixes, display names drop their extension.
                if (!ServerEnv.isShowNameWithPostfix()) {
                    name = APIUtil.getNameWithoutExt(name, true);
                }

                int pathTypeToSet = getPathType(pathInfo);
                JNodeImpl child = JNodeImpl.createNode(pathTypeToSet, nodePath);
                child.setDispName(name);
                // The description holds the raw file name, so it keeps the suffix even when the
                // display name drops it.
                child.setDescription(pathInfo.getName());
                // 'last' keeps the raw millisecond timestamp; 'fLast' holds the same time
                // formatted with the user's preferred pattern.
                child.setAttribute("last", Long.toString(pathInfo.getLastModified()));

                String lastModified = formatTimestamp(dateFormat, pathInfo.getLastModified());
                child.setAttribute("fLast", lastModified);

                // adjust the permission by resource type
                switch (child.getType()) {
                    case 34:
                        permission |= P_EXECUTE;
                        break;
                    case 40:
                        try {
                            if (pathPermission != P_MY) {
                                if (resourceManager.checkPermission(userid, nodePath, Permissions.P_EDIT))
                                    permission |= P_EDIT;
                            }
                        } catch (NoSuchUserException e) {
                            WRException exception = new WRException(262166, e);
                            Logger.logW(exception);
                        } catch (UnknownResource e) {
                            WRException exception = new WRException(262151, e);
                            Logger.logW(exception);
                        } catch (Exception e) {
                            WRException exception = new WRException(16711681, e);
                            Logger.logW(exception);
                        }
                        break;
                    case 50:
                        // Type 50 also gets author, email and desc attributes from the LC version
                        // record of its latest version, with fixed defaults when the record leaves
                        // them empty. Lookup failures are logged and the node is still added.
                        try {
                            LCVersionRecord prop = resourceManager.getLCVersion(userid, nodePath, pathInfo.getLatestVersionNumber());

                            String tempAuthor = prop.getAuthor();
                            String author = (tempAuthor != null && tempAuthor.length() > 0) ? tempAuthor
                                    : "Example Vendor";
                            String tEmail = prop.getAuthorEmail();
                            String email = (tEmail != null && tEmail.length() > 0) ? tEmail : "support@vendor.example";
                            String tDesc = prop.getBuildinDescription();
                            String desc = (tDesc != null && tDesc.length() > 0) ? tDesc : "";

                            child.setAttribute("author", author);
                            child.setAttribute("email", email);
                            child.setAttribute("desc", desc);

                        } catch (NoPrivilegeException e) {
                            WRException ex = new WRException(262150, e);
                            Logger.logW(ex);
                        } catch (UnknownResource e) {
                            WRException ex = new WRException(262151, e);
                            Logger.logW(ex);
                        }

                        permission |= P_EXECUTE;
                        break;
                    default:
                        break;
                }
                child.setAttribute("permission", Integer.toString(permission));

                // The size in bytes is added only when the real file exists. A failing real-path
                // lookup is logged, and the node is still added without a size.
                String rpt = null;
                try {
                    rpt = pathInfo.getRealPath();
                    resourceManager.getHistFile(rpt);
                    File file = new File(rpt);
                    if (file.exists())
                        child.setAttribute("bytes", Long.toString(file.length()));
                } catch (RptServerException ex) {
                    WRException wrex = new WRException(262151, ex);
                    Logger.logW(wrex);
                }

                boolean appendNode = true;
                if (jNodeListener != null && jNodeListener.onCteating(child) == false)
                    appendNode = false;
                if (appendNode) {
                    parentNode.insertChild(child);
                }

            }
        }
    }

    /**
     * Starts from the default pattern and switches to the user's stored timestampFormat when the
     * 'common' preference isFormat is the text "true". A new format is built on each call, so no
     * instance is shared between callers.
     */
    private static SimpleDateFormat createDateFormat(UserInfo user) {
        final String DEFAULTTIMESTAMPFORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
        String timestampFormat = DEFAULTTIMESTAMPFORMAT;
        KVMapDef preference = PreferenceKit.getUserPreference(user, "common", null);
        if (preference != null) {
            Object o = preference.get("isFormat");
            if (o != null && Boolean.parseBoolean((String) o)) {
                timestampFormat = (String) preference.get("timestampFormat");
            }
        }
        return new SimpleDateFormat(timestampFormat, user.getLocale());
    }

    private static String formatTimestamp(SimpleDateFormat dateFormat, long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Checks up to four bits of the mask against the server and collects the granted ones in p.
     * Without bit 0x80, all requested bits in the low seven must be granted; with 0x80, any
     * granted bit is enough. Example: mask 6 needs both read and write, while mask 0x86 accepts
     * either. Only bits 1, 2, 4 and 8 can ever reach p, and check errors are logged, leaving the
     * bits gathered so far to decide.
     */
    public static boolean hasPermission(UserInfo user, String path, int permission, ExResourceManager... resourceManagers) {
        ExResourceManager resourceManager = getResourceManager(resourceManagers);
        boolean isDir = false;

        try {
            // A path the server cannot resolve is treated as a file, so execute is then checked on
            // the server.
            isDir = resourceManager.getPathInfo(user.getUserID(), path).isDir();
        } catch (RptServerException e) {
        }
        int p = 0;
        String userid = user.getUserID();
        try {
            if ((permission & P_VISIBLE) != 0) {
                if (resourceManager.checkPermission(userid, path, Permissions.P_VISIBLE))
                    p |= P_VISIBLE;
            }
            if ((permission & P_READ) != 0) {
                if (resourceManager.checkPermission(userid, path, Permissions.P_READ))
                    p |= P_READ;
            }
            if ((permission & P_WRITE) != 0) {
                if (resourceManager.checkPermission(userid, path, Permissions.P_WRITE))
                    p |= P_WRITE;
            }
            if ((permission & P_EXECUTE) != 0) {
                if (isDir || resourceManager.checkPermission(userid, path, Permissions.P_EXECUTE))
                    p |= P_EXECUTE;
            }

        } catch (NoSuchUserException e) {
            WRException exception = new WRException(262166, e);
            Logger.logW(exception);
        } catch (UnknownResource e) {
            WRException exception = new WRException(262151, e);
            Logger.logW(exception);
        } catch (Exception e) {
            WRException exception = new WRException(16711681, e);
            Logger.logW(exception);
        }

        return (permission & 0x80) == 0 ? (permission & 0x7F) == p : p != 0;
    }

    /**
     * Delegates with visible false, so visibility and read are always asked of the server.
     * containV set grants P_EXECUTE without a check.
     */
    public static int getPermission(UserInfo user, String path, boolean containV, ExResourceManager... resourceManagers) {
        return getPermission(user, path, false, containV, resourceManagers);
    }

    /**
     * When a name ends in .xml, group 2 captures its last two dot-separated parts: report.cls.xml
     * gives cls.xml. These match the two-part keys cls.xml and cat.xml in suffixTypes.
     */
    static Pattern SUFFIX = Pattern.compile("(.*)\\.(.*\\.xml)");

    /**
     * Returns the file suffix of the resource, or an empty string for a folder.
     */
    public static String getSuffix(PathInfo pathInfo) {
        if (pathInfo.isDir())
            return "";
        String suffix = FileUtil.getFileSuffix(pathInfo.getName(), SUFFIX);
        // When the node name yields no suffix, the real file name on disk is tried. If that lookup
        // fails, the error is logged and the empty suffix is returned.
        if (suffix.length() == 0) {
            String path;
            try {
                path = pathInfo.getRealPath();
                suffix = FileUtil.getFileSuffix(path, SUFFIX);
            } catch (RptServerException e) {
                WRException rse = new WRException(262164, e);
                Logger.logW(rse);
            }

        }
        return suffix;
    }

    // maps file suffixes to resource types
    private static HashMap suffixTypes = new HashMap();

    static {
        // Four report suffixes share RPTSET, and cat and cat.xml both map to CATALOG.
        suffixTypes.put(CLS, ResourceTypes.RPTSET);
        suffixTypes.put(CLX, ResourceTypes.RPTSET);
        suffixTypes.put(CLSXML, ResourceTypes.RPTSET);
        suffixTypes.put(RPT, ResourceTypes.RPTSET);
        suffixTypes.put(WLS, ResourceTypes.WEBRPT);
        suffixTypes.put(LC, ResourceTypes.COMPONENT);
        suffixTypes.put("cat", ResourceTypes.CATALOG);
        suffixTypes.put("cat.xml", ResourceTypes.CATALOG);
        suffixTypes.put(DSH, ResourceTypes.DASHBOARD);
        suffixTypes.put(VA, ResourceTypes.VISUALCOMP);
    }

    /**
     * Document templates end in .wsld. getDocumentTags always puts Blank.wsld first, and
     * copyDetailTableTemplate copies DetailTable.wls from the classpath.
     */
    public static final String docsuffix = ".wsld";
    public static final String DEFAULTDOCATG = "Blank.wsld";
    public static final String DETAILTABLE = "DetailTable.wls";

    /**
     * The first predicate that holds decides, so the specific report kinds are tested before the
     * general isReport. A node that matches none is typed by the suffix of its real file, and FILE
     * is returned when even the real path cannot be obtained.
     */
    public static int getPathType(PathInfo pathInfo) {
        if (pathInfo.isDir())
            return ResourceTypes.FOLDER.intType();
        else if (pathInfo.isCatalog())
            return ResourceTypes.CATALOG.intType();
        else if (pathInfo.isVA())
            return ResourceTypes.VISUALCOMP.intType();
        else if (pathInfo.isJDashboard())
            return ResourceTypes.DASHBOARD.intType();
        else if (pathInfo.isResult())
            return ResourceTypes.RESULT.intType();
        else if (pathInfo.isLC()) {
            return ResourceTypes.COMPONENT.intType();
        } else if (pathInfo.isStudioReport()) {
            return ResourceTypes.WEBRPT.intType();
        } else if (pathInfo.isXmlReport()) {
            return ResourceTypes.XMLRPT.intType();
        } else if (pathInfo.isSelfContainReport()) {
            return ResourceTypes.CLXRPT.intType();
        } else if (pathInfo.isRptReport()) {
            return ResourceTypes.RPTRPT.intType();
        } else if (pathInfo.isReport()) {
            return ResourceTypes.RPTSET.intType();
        } else {
            try {
                return getPathType(new File(pathInfo.getRealPath()));
            } catch (RptServerException e) {
                return ResourceTypes.FILE.intType();
            }
        }
    }

    /**
     * A missing path and an unknown suffix both give UNKNOWN, and a directory gives FOLDER;
     * otherwise the suffix is looked up in suffixTypes.
     */
    public static int getPathType(File file) {
        if (!file.exists())
            return ResourceTypes.UNKNOWN.intType();
        if (file.isDirectory())
            return ResourceTypes.FOLDER.intType();
        else {
            String suffix = FileUtil.getFileSuffix(file.getAbsolutePath(), SUFFIX);
            Types.Type t = (Types.Type) suffixTypes.get(suffix);
            return t != null ? t.intType() : ResourceTypes.UNKNOWN.intType();
        }
    }

    /**
     * Lists, for each report of a report set, the data containers that can become components:
     * REPORT nodes with chart, table, crosstab, map or VCT children. The report set and its
     * catalog are loaded for this call and freed afterwards. Without read permission an empty root
     * is returned. Any load error is logged and rethrown wrapped as 16711681.
     */
    public static JNodeImpl getReportDCsTree(UserInfo user, PathInfo rptPathInfo, ExResourceManager... resourceManagers)
            throws WRException {

        JNodeImpl rptDCsRoot = JNodeImpl.createNode(getPathType(rptPathInfo), rptPathInfo.getPath());

        if (!hasPermission(user, rptPathInfo.getPath(), P_READ, resourceManagers)) {
            return rptDCsRoot;
        }

        JetRptReportSet jrs = null;
        JetUUniverse catalog = null;
        try {
            String reportPath = rptPathInfo.getPath();
            ResourceDef resDef = new ResourceDef(reportPath, -1, false);
            // The catalog is found and loaded before the report set, because the report set is
            // loaded against it.
            catalog = getJetUUniverse(user, getCatResourceOfReport(user, resDef, resourceManagers)).catalog;
            jrs = getJetRptReportSet(user, resDef, catalog).rptset;
            String[] reportsName = jrs.getAllReportsName();
            LCObjectLogic objectLogic = LCLogicFactory.getLCObjectLogic();
            for (String name : reportsName) {
                JetRptReport report = jrs.getReport(name);

                // Only containers the LC logic accepts as convertible are listed, and a report
                // with none gets no node.
                List<IDataContainer> dataContainers = objectLogic.getCanConvertToLCCDataContainers(jrs, name, catalog);
                if (!dataContainers.isEmpty()) {
                    // build the jnode for report.
                    JNodeImpl reportNode = JNodeImpl.createNode(ResourceTypes.REPORT.intType(),
                            rptDCsRoot.getInstName() + "!/" + name);
                    reportNode.setDispName(TemplateKit.getDisplayName(report));
                    rptDCsRoot.insertChild(reportNode);

                    for (IDataContainer container : dataContainers) {
                        int classType = -1;
                        if (container instanceof JetRptChartPlatform) {
                            classType = ResourceTypes.CHART.intType();
                        } else if (container instanceof JetRptNewTable) {
                            classType = ResourceTypes.TABLE.intType();
                        } else if (container instanceof JetRptCTCrossTab) {
                            classType = ResourceTypes.CROSSTAB.intType();
                        } else if (container instanceof JetRptGMap) {
                            classType = ResourceTypes.GOOGLEMAP.intType();
                        } else if (container instanceof JetRptGeoMap) {
                            classType = ResourceTypes.GEOMAP.intType();
                        } else if (container instanceof JetRptVCTObject) {
                            classType = ResourceTypes.VCT.intType();
                        }

                        // Containers of other classes are skipped, even though they passed the
                        // convertible check.
                        if (classType == -1)
                            continue;

                        // get the data container item display name
                        JNodeImpl containerNode = JNodeImpl.createNode(classType, reportNode.getInstName() + '/'
                                + container.getInstName());
                        String dispName = TemplateKit.getDisplayName((JetRptObject) container);

                        // When the user's enableNLS property is set, container names are
                        // translated for the report locale.
                        Boolean enableNLS = (Boolean) user.getProperty("enableNLS", Boolean.FALSE);
                        if (enableNLS)
                            dispName = NLSKit.transText4RptLocale(10, dispName);

                        containerNode.setDispName(dispName);

                        // Every container gets the report's own permission, computed with containV
                        // false, so execute is checked on the server.
                        containerNode.setAttribute(
                                "permission",
                                Integer.toString(ResourceKit.getPermission(user, rptPathInfo.getPath(), false,
                                        resourceManagers)));

                        reportNode.insertChild(containerNode);
                    }

                }

            }

        } catch (Exception e) {
            WRException wre = new WRException(16711681, e);
            Logger.logW(wre);
            throw wre;
        } finally {
            // Both objects are freed in finally whether or not the tree was built, matching the
            // refer() that getJetUUniverse performs on an attached catalog.
            if (jrs != null)
                jrs.free();

            if (catalog != null)
                catalog.free();

        }

        // With a single report node, its containers are moved up to the root and the report level
        // is removed, so a one-report set shows its containers directly.
        if (rptDCsRoot.size() == 1) {
            Iterator<JNode> iter = ((JNodeImpl) rptDCsRoot.getChild(0)).getChildren().iterator();
            while (iter.hasNext()) {
                rptDCsRoot.insertChild(iter.next());
            }

            rptDCsRoot.removeChild(0);
        }

        return rptDCsRoot;
    }

    /**
     * Falls back to the instance name when the display name is null or empty.
     */
    public static String getDisplayName1(JetRptObject dataContianer) {
        String containerTitle = dataContianer.getDisplayName();
        if (containerTitle == null || containerTitle.length() == 0)
            containerTitle = dataContianer.getInstName();

        return containerTitle;
    }

    /**
     * convert data container to component.
     */
    public static ResourceDef convertDC2LC(UserInfo user, ResourceDef resourceDef) {
        // Turns one data container embedded in a report into a component file in the temp
        // directory. It returns a local ResourceDef of type RES_GADGET, with the report's catalog
        // path stored as the 'catalog' dependent. The embedded path must have at least two
        // "/"-separated parts, because its first and second parts are passed to convertRptSetToLC.
        String resourcePath = resourceDef.getFullPath();

        String reportName = resourceDef.getPath();
        String embededPath = resourceDef.getEmbeddedPath();

        String[] path = embededPath.split("/");
        String rptServerPath = path[0];
        String rptName = path[1];

        ResourceDef reportDef = new ResourceDef(reportName, -1, false);
        ResourceDef catalogDef;
        // Catalog lookup errors are logged and mapped to WRException codes before any file work
        // starts.
        try {
            catalogDef = ResourceKit.getCatResourceOfReport(user, reportDef);
        } catch (NoPrivilegeException e) {
            WRException wre = new WRException(262150, e);
            Logger.logW(wre);
            throw wre;
        } catch (RptServerException rse) {
            WRException wre = new WRException(262164, rse);
            Logger.logW(wre);
            throw wre;
        } catch (UnknownResource ur) {
            WRException wre = new WRException(262151, ur);
            Logger.logW(wre);
            throw wre;
        }

        JetUUniverse universe = null;
        JetRptReportSet rptSet = null;
        try {
            PathInfo pathInfo = null;
            pathInfo = getResourcePathInfo(user, reportName);

            // Only reports and studio reports can be converted. A VA source also needs VA enabled
            // on the server, and the user needs execute permission on the report.
            if (pathInfo.isReport() == false && pathInfo.isStudioReport() == false)
                throw new WRException(524308, "Invalid resource");

            if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
                throw new WRException(786433);

            if (!hasPermission(user, reportName, P_EXECUTE))
                throw new WRException(262159);

            // The key comes from the full embedded path and the report's last-modified time in
            // hex. Each saved state of the report therefore gets its own temp folder, and repeated
            // calls for an unchanged report reuse the converted file.
            String uniqueKey = Tools.getUniqueID(resourcePath, Long.toHexString(pathInfo.getLastModified())).toString();

            String lcresource = uniqueKey + '.' + LC;
            File folder = new File(ServiceContext.getInstance().getTempDir(), uniqueKey);
            if (!folder.exists())
                folder.mkdir();
            File target = new File(folder, lcresource);

            if (!target.exists()) {

                // Double-checked creation: the lock on the shared ServiceContext lets concurrent
                // requests for the same container convert it only once. The inner exists() test
                // skips work another thread has already finished.
                synchronized (ServiceContext.getInstance()) {

                    // check again after acquiring the lock
                    if (!target.exists()) {
                        universe = getJetUUniverse(user, catalogDef).catalog;
                        rptSet = getJetRptReportSet(user, reportDef, universe).rptset;

                        LCObject lco = TemplateKit.convertRptSetToLC(universe, rptSet, rptServerPath, rptName);
                        if (pathInfo.isVA())
                            lco.setTitle(FileUtil.getFileNameWithoutSuffix(reportName));

                        // Author and email are set to fixed values.
                        lco.setAuthor("Example Vendor");
                        lco.setAuthorEMail("support@vendor.example");
                        lco.setDescription(resourcePath);// for tracing convertion source;
                        ReportLoader.save(ResourceKit.getResourceStoreByUser(user.getUserID()).getDiskStore(),
                                (JetObject) lco, uniqueKey, target.getAbsolutePath());

                    }

                }
                // The whole folder holding the report's real file is copied into the component's
                // temp folder, so files stored beside the report come along.
                copyComponent(pathInfo.getRealPath(), target.getAbsolutePath());

            }
            // Version -1 and the real-path flag mark the result as a local file, not a server
            // node.
            resourceDef = new ResourceDef(target.getAbsolutePath(), -1, true,
                    new int[] { ResourceTypes.RES_GADGET.intType() });

            // remember the catalog the component depends on
            resourceDef.addDependent("catalog", catalogDef.getPath());

        } catch (RptServerException rse) {
            WRException wre = new WRException(262164, rse);
            Logger.logW(wre);
            throw wre;
        } catch (IOException ioe) {
            WRException wre = new WRException(131073, ioe);
            Logger.logW(wre);
            throw wre;
        } catch (WRException wre) {
            throw wre;
        } catch (Exception e) {
            WRException wre = new WRException(16711681, e);
            Logger.logW(wre);
            throw wre;
        } finally {
            // universe and rptSet stay null when the component already existed, so only objects
            // loaded in this call are freed.
            if (universe != null)
                universe.free();
            if (rptSet != null)
                rptSet.free();

        }

        return resourceDef;
    }

    public static boolean isEmbededVCT(ResourceDef resourceDef) {
        // Tests only the last two characters of the path, so any path ending in "va" counts, not
        // just ".va".
        String resDefPath = resourceDef.getPath();
        if (resDefPath.endsWith("va"))
            return true;

        return false;
    }

    /**
     * Copies the report's whole folder, unfiltered, into the folder of the component file.
     */
    private static void copyComponent(String rptFile, String lcFile) throws IOException {
        String fpath = FileUtil.getFilePath(rptFile);
        String target = FileUtil.getFilePath(lcFile);
        FileUtil.copyPath(fpath, target, null);
    }

    /**
     * Returns a report set together with the ID that names it. A report set attached to the def,
     * or for type 0 one created from it by TemplateKit, is taken once and gets a fresh ID.
     * Otherwise the shared ObjectManager loads or reuses it through ClsReportLoader under the
     * def's resource ID, with user, type and catalog as dependent info. Load failures become
     * 262153.
     */
    public static ReportsWrapper getJetRptReportSet(UserInfo user, ResourceDef resourceDef, JetUUniverse catalog)
            throws WRException {
        long startTime = System.currentTimeMillis();
        JetRptReportSet reportSet = null;
        if (resourceDef.getType() == 0) {
            reportSet = (JetRptReportSet) resourceDef.getAttachedObject();
            if (reportSet == null) {
                reportSet = TemplateKit.createJetRptReportSet(resourceDef, catalog);
            }
        }

        if (reportSet == null) {
            reportSet = (JetRptReportSet) resourceDef.getAttachedObject();
        }

        if (reportSet != null) {
            // Clearing the attachment hands the object to this caller, so the same instance is not
            // handed out twice.
            resourceDef.setAttachedObject(null);
            RptSetDirectInfo jrds = TemplateKit.getRptSetDirectInfo(reportSet, resourceDef);
            ID id = Tools.getUniqueID();
            return new ReportsWrapper(id, jrds);
        }

        ObjectManager objectManager = ServiceContext.getInstance().getObjectManager();

        // The def's resource ID is both the cache key and the ID returned with the report set.
        ID key = resourceDef.getResourceID();
        ResourceWrapper resourceWrapper = new ResourceObject(new ObjectKey(key), resourceDef.getPath(),
                resourceDef.getVersion(), resourceDef.isRealPath());
        ((ResourceObject) resourceWrapper).setLoader(new ClsReportLoader());
        resourceWrapper.putDependentInfo("dep.user", user.getUserID());
        resourceWrapper.putDependentInfo("dep.type", "reportset");
        resourceWrapper.putDependentInfo("JetUUniverse", catalog);

        try {
            resourceWrapper = objectManager.get(resourceWrapper);
        } catch (Exception e) {
            WRException wre = new WRException(262153, e);
            Logger.logW(wre);
            throw wre;
        }
        RptSetDirectInfo rptInfo = (RptSetDirectInfo) resourceWrapper.getObject();

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("getJetRptReportSet cost " + cost);

        return new ReportsWrapper(key, rptInfo);
    }

    /**
     * Resolves the server path and loads the report set straight from its real file, without the
     * object manager. Nodes that are not reports are rejected with 262160.
     */
    public static JetRptReportSet loadReportSet(UserInfo user, String reportPath, JetUUniverse catalog)
            throws RptServerException, ReadFailureException, ResourceNotFoundException, ResourceLoadException {
        PathInfo pathInfo = getResourcePathInfo(user, reportPath);
        if (pathInfo.isReport() || pathInfo.isStudioReport())
            return loadReportSet0(pathInfo.getRealPath(), user.getUserID(), catalog);
        throw new WRException(262160, "The " + reportPath + " is not a report");
    }

    /**
     * Loads from a disk path through the memory store of the user's resource store, logging the
     * time taken.
     */
    public static JetRptReportSet loadReportSet0(String reportPath, String userID, JetUUniverse catalog)
            throws ReadFailureException, ResourceNotFoundException, ResourceLoadException {
        long startTime = System.currentTimeMillis();
        ResourceStore resStore = ResourceKit.getResourceStoreByUser(userID);
        JetRptReportSet set = ReportTools.loadReportSet(reportPath, null, true, catalog, resStore.getMemoryStore());

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("loadReportSet0 cost " + cost);

        return set;
    }

    /**
     * An attached catalog is returned with refer() called on it, matching the free() done by
     * callers such as getReportDCsTree. Otherwise the catalog is loaded or reused through the
     * object manager, with CatalogLoader and a key built from the def. Load failures become
     * 262152.
     */
    public static CatalogWrapper getJetUUniverse(UserInfo user, ResourceDef resourceDef) throws WRException {
        long startTime = System.currentTimeMillis();
        CatalogKeyImpl key = new CatalogKeyImpl(resourceDef);
        JetUUniverse catalog = (JetUUniverse) resourceDef.getAttachedObject();
        if (catalog != null) {
            catalog.refer();
            return new CatalogWrapper(key, catalog);
        }

        ObjectManager objectManager = ServiceContext.getInstance().getObjectManager();
        ResourceWrapper resourceWrapper = new ResourceObject(key, resourceDef.getPath(), resourceDef.getVersion(),
                resourceDef.isRealPath());
        ((ResourceObject) resourceWrapper).setLoader(new CatalogLoader());
        resourceWrapper.putDependentInfo("dep.user", user.getUserID());
        resourceWrapper.putDependentInfo("dep.type", "catalog");

        try {
            resourceWrapper = objectManager.get(resourceWrapper);
        } catch (Exception e) {
            WRException wre = new WRException(262152, e);
            Logger.logW(wre);
            throw wre;
        }
        catalog = (JetUUniverse) resourceWrapper.getObject();

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("getJetUUniverse cost " + cost);

        return new CatalogWrapper(key, catalog);
    }

    /**
     * Resolves the server path and loads the catalog from its real file. Other node types are
     * rejected with 262160.
     */
    public static JetUUniverse loadCatalog(UserInfo user, String catalogPath) throws RptServerException, ReadFailureException,
            UniverseFileException, ResourceNotFoundException, ResourceLoadException {
        PathInfo pathInfo = getResourcePathInfo(user, catalogPath);
        if (pathInfo.isCatalog())
            return loadCatalog0(pathInfo.getRealPath(), user.getUserID());
        throw new WRException(262160, "The " + catalogPath + " is not a catalog");
    }

    /**
     * Loads directly from disk through the user's memory store, bypassing the object manager.
     */
    public static JetUUniverse loadCatalog0(String rptPath, String userID) throws UniverseFileException, ReadFailureException,
            ResourceNotFoundException, ResourceLoadException {
        ResourceStore resStore = ResourceKit.getResourceStoreByUser(userID);
        return ReportTools.loadUniverse(rptPath, resStore.getMemoryStore());
    }

    /**
     * Assembles the report info for a component. It refreshes the def, finds the catalog, gets
     * that catalog from the parent VFile cache, loads the component, converts it to a report set
     * and applies the optional actions. It then fills in sheet, component and refresh data. The
     * order matters: the catalog lookup reads the updated def, and the actions change the
     * converted report before initReportInfo builds sheet infos from it.
     */
    private static ReportInfoImpl buildReportInfo(UserInfo user, ResourceDef resourceDef, VFile parent,
                                                  KVMapDef parameter) throws WRException {
        ReportInfoImpl ri = new ReportInfoImpl();
        ri.setLastModify(System.currentTimeMillis());

        // 1 update the version of report
        ResourceDef updatedResDef;
        try {
            updatedResDef = updateResourceDef(user, resourceDef);
        } catch (RptServerException rse) {
            WRException wre = new WRException(262164, rse);
            Logger.logW(wre);
            throw wre;
        }

        // 2 retrive the catalog of report
        ResourceDef resourceDef2 = null;
        try {
            resourceDef2 = getCatResourceOfReport(user, updatedResDef);
        } catch (RptServerException rsex) {
            // A server error whose cause is a missing privilege gets the same code as a direct
            // NoPrivilegeException.
            WRException wre = null;
            Throwable wrn = rsex.getCause();
            if (wrn instanceof NoPrivilegeException)
                wre = new WRException(262150, rsex);
            else
                wre = new WRException(262164, rsex);
            Logger.logW(wre);
            throw wre;
        } catch (NoPrivilegeException nse) {
            WRException wre = new WRException(262150, nse);
            Logger.logW(wre);
            throw wre;
        } catch (UnknownResource ur) {
            WRException wre = new WRException(262151, ur);
            Logger.logW(wre);
            throw wre;
        }

        String rptpath = updatedResDef.getRealPath();

        // 3 get the catalog.

        JetUUniverse catalog = getCatalog(parent, new CatalogKeyImpl(resourceDef2), resourceDef2.getRealPath(),
                user.getUserID());// do not free;

        // 4 Load the component
        LCObject lcObject = null;
        try {
            lcObject = loadLCObject(rptpath, catalog, user.getUserID());

        } catch (ReadFailureException ex) {
            WRException wre = new WRException(327693, ex);
            Logger.logW(wre);
            throw wre;
        } catch (JUpgradeException ex) {
            WRException wre = new WRException(327693, ex);
            Logger.logW(wre);
            throw wre;
        }

        // 5 convert the lcobject to reportset;
        JetRptReportSet rptSet = TemplateKit.convertLCToRptSet(lcObject, user.getUserID());

        if (parameter != null)
            ActionContainerKit.applyAction(parameter, rptSet.getCurReport(),catalog);

        // 6 init ReportInfo
        initReportInfo(ri, rptSet, resourceDef2, catalog, updatedResDef, user, rptpath);

        fillLCInfo(ri, lcObject);

        fillRefreshObjects(ri,catalog,rptSet, lcObject);

        return ri;
    }

    /**
     * Turns each refresh setting of the component that has query info into a RefreshObject. Each
     * one is keyed by a DataSourceInfo built from the query's datasource name, query name,
     * getBLName and resource type. The map is attached as 'refreshObjs', possibly empty; a null
     * list from the logic attaches nothing. An invalid incremental condition stops the whole
     * method with 655362.
     */
    private static void fillRefreshObjects(ReportInfoImpl ri, JetUUniverse catalog, JetRptReportSet rptSet, LCObject lcObject) {
        JetRptReport curReport = rptSet.getCurReport();
        LCObjectLogic logic = LCLogicFactory.getLCObjectLogic();
        List refreshObjectList = logic.getRefreshObjectList(lcObject);
        if(refreshObjectList != null){
            Map<DataSourceInfo,RefreshObject> refreshObjectMap = new HashMap<DataSourceInfo, RefreshObject>();
            Iterator iterator = refreshObjectList.iterator();
            while(iterator.hasNext()){
                LCRefreshObj refreshObj = (LCRefreshObj) iterator.next();
                QueryInfo queryInfo = refreshObj.getQueryInfo();
                DataSourceInfo dsInfo = null;
                if(queryInfo != null){
                    dsInfo = new DataSourceInfo(queryInfo.getDatasourceName(),queryInfo.getQueryName(),queryInfo.getBLName(),queryInfo.getDataResoureType());
                    RefreshObject obj = new RefreshObject();
                    obj.setCatalog(catalog);
                    obj.setReport(curReport);
                    obj.setEnabled(refreshObj.isEnable());
                    try {
                        obj.setIncrementalCondition(refreshObj.getIncrementalCondition());
                    } catch (ConditionException e) {
                        throw new WRException(655362,e);
                    }
                    obj.setInterval(refreshObj.getInterval());
                    obj.setIncrementalFetch(refreshObj.isIncrementalFetch());
                    List keys = refreshObj.getUniqueKeys();
                    // Unique keys are copied into an array only when the setting has a key list.
                    if(keys != null)
                        obj.setUniqueKeys((String[])keys.toArray(new String[keys.size()]));
                    obj.setValueNumber(refreshObj.getValueNumber());
                    obj.setDsInfo(dsInfo);
                    refreshObjectMap.put(dsInfo,obj);
                }
            }
            ri.putAttachedObject("refreshObjs",refreshObjectMap);
        }
    }

    /**
     * static synchronized locks ResourceKit.class, so component loads run one at a time. They also
     * wait on getSupportedFontNames while it builds its list.
     */
    public static synchronized LCObject loadLCObject(String lcFile, JetUUniverse catalog, String user)
            throws ReadFailureException, JUpgradeException {
        long startTime = System.currentTimeMillis();
        LCObject lcObject = LCObjectIO.loadLCObject(new File(lcFile), catalog, ResourceKit.getResourceStoreByUser(user));

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Load LCObject cost " + cost);

        return lcObject;
    }

    /**
     * Caches the catalog on a child VFile of parent named by the key ID. On first use that child
     * is created as a HostDir over the catalog's folder, the catalog is loaded, and it is stored
     * under the 'catalog' attribute; later calls reuse it. Every call, cached or not, calls
     * refer() on the returned catalog. Load failures become 262152.
     */
    public static JetUUniverse getCatalog(VFile parent, CatalogKeyImpl key, String catPath, String userID)
            throws WRException {
        long startTime = System.currentTimeMillis();
        String universe = key.getID().toString();
        VFile universeVFile = parent.getFile(universe);

        if (universeVFile == null) {
            // The HostDir is built only for its effect on parent; the code then fetches the child
            // back by name and relies on it being there.
            new HostDir(parent, universe, new File(FileUtil.getFilePath(catPath)), false);
            universeVFile = parent.getFile(universe);
        }
        JetUUniverse catalog = (JetUUniverse) universeVFile.getAttribute("catalog");
        if (catalog == null) {
            try {
                ResourceStore resStore = ResourceKit.getResourceStoreByUser(userID);
                catalog = ReportTools.loadUniverse(catPath, resStore.getMemoryStore());
            } catch (ResourceNotFoundException e) {
                WRException ex = new WRException(262152, e);
                Logger.logW(ex);
                throw ex;
            } catch (ResourceLoadException e) {
                WRException ex = new WRException(262152, e);
                Logger.logW(ex);
                throw ex;
            }
            universeVFile.setAttribute("catalog", catalog);
        }
        catalog.refer();

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Get Catalog cost " + cost);

        return catalog;
    }

    /**
     * Checks visibility first, turns an embedded data container into a component, then builds the
     * report info. isNewReport is true only for converted containers, and the embedded-VCT flag
     * comes from the original def's path.
     */
    public static WebReport createWebReportFromLC(UserInfo user, ResourceDef resDef, VFile parent, KVMapDef actions)
            throws WRException {
        long startTime = System.currentTimeMillis();

        boolean vRpt = false;
        boolean bEmbeddedResource = false;

        try {
            if (!checkPermission(user, resDef))
                throw new WRException(262159);
        } catch (NoSuchUserException e) {
            WRException ex = new WRException(262166, e);
            Logger.logW(ex);
            throw ex;
        } catch (UnknownResource ur) {
            WRException wr = new WRException(262151, ur);
            Logger.logW(wr);
            throw wr;
        }

        ResourceDef compResourceDef = resDef;
        if (resDef.isEmbeddedResource()) {
            vRpt = isEmbededVCT(resDef);
            compResourceDef = convertDC2LC(user, resDef);
            bEmbeddedResource = true;
        }

        ReportInfoImpl ri = buildReportInfo(user, compResourceDef, parent, actions);
        ri.setEmbededVCT(vRpt);

        ri.setIsNewReport(bEmbeddedResource);

        WebReport webReport = new WebReport(ri);

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Create WebReport from LC cost " + cost);

        return webReport;
    }

    /**
     * Normalizes a style name before asking CssStyleSheetManager for its file. "None" is returned
     * as is, and so are names containing Customize, None*.css and Inherit_Style. Other names lose
     * everything from ".css" onward and gain "<CSS>" unless they already end in "*" or "<CSS>".
     * Example: Blue.css becomes Blue<CSS> before the lookup. A null style gives null.
     */
    public static String getStyleFilePath(String style) {
        String stylePath = null;
        if (style != null) {
            if (style.equals("None")) {
                return style;
            } else if (style.indexOf("Customize") < 0 && !style.equals("None*.css") && !style.equals("Inherit_Style")) {
                // The test is index > 0, so a name that starts with ".css" keeps it.
                if (style.indexOf(".css") > 0)
                    style = style.substring(0, style.indexOf(".css"));
                if (!style.endsWith("*") && !style.endsWith("<CSS>"))
                    style = style + "<CSS>";
                stylePath = CssStyleSheetManager.getSuportStyleFullPath(style);
            } else {
                stylePath = style;
            }
        }
        return stylePath;
    }

    /**
     * Builds a report info for another report file that shares the source report's catalog. The
     * catalog is read from the parent VFile attribute named by the catalog key's ID. The report
     * set is loaded from disk, deep-duplicated with names, given a naming system and its file
     * name. Load errors are wrapped with code 1.
     */
    public static ReportInfoImpl createLinkRptInfo(ResourceDef resDef, ReportInfoImpl srcRptInfo, VFile parent) {
        String reportPath = resDef.getRealPath();
        UserInfo user = srcRptInfo.getOwner();
        ReportInfoImpl rackRptInfo = new ReportInfoImpl();
        rackRptInfo.setLastModify(System.currentTimeMillis());

        ResourceDef resDef4Cat = srcRptInfo.getCatalogResourceDef();

        CatalogKeyImpl catKey = new CatalogKeyImpl(resDef4Cat);

        JetUUniverse catalog = (JetUUniverse) parent.getAttribute(catKey.getID().toString());

        JetRptReportSet rackSet = null;
        try {
            rackSet = (JetRptReportSet) ReportTools.loadReportSet(reportPath, null, true, catalog,
                    ResourceKit.getResourceStoreByUser(user.getUserID()).getMemoryStore()).deepDupWithName();

            rackSet.createNamingSystem();

            rackSet.setFullFileName(reportPath);
        } catch (ReadFailureException e) {
            WRException ex = new WRException(1, e);
            Logger.logW(ex);
            throw ex;
        } catch (ResourceNotFoundException e) {
            WRException ex = new WRException(1, e);
            Logger.logW(ex);
            throw ex;
        } catch (ResourceLoadException e) {
            WRException ex = new WRException(1, e);
            Logger.logW(ex);
            throw ex;
        }

        initReportInfo(rackRptInfo, rackSet, resDef4Cat, catalog, resDef, user, reportPath);

        return rackRptInfo;

    }

    /**
     * Fills a report info from a loaded report set and catalog. It attaches catalog and report
     * wrappers as 'catWrap' and 'rptWrap', sets localized display paths for server resources, and
     * adds one sheet info per report. It also sets styles, owner, the resource tree, level paths
     * and hierarchy info. The report wrapper gets a fresh ID on each call, so it is not tied to
     * any object-manager entry.
     */
    private static void initReportInfo(ReportInfoImpl ri, JetRptReportSet rptSet, ResourceDef resourceDef2,
                                       JetUUniverse catalog, ResourceDef resourceDef, UserInfo user, String rptpath) {
        long startTime = System.currentTimeMillis();
        // 2.1 create catalog wrapper.

        CatalogKeyImpl catKey = new CatalogKeyImpl(resourceDef2);
        CatalogWrapper wrapper = new CatalogWrapper(catKey, catalog);
        ri.putAttachedObject("catWrap", wrapper);
        ri.setCatalogResourceDef(resourceDef2);
        if (!resourceDef2.isRealPath() && resourceDef2.getPath() != null) {
            Locale locale = user.getLocale();
            PropertyMessageResourcesFactory factory = ServiceContext.getInstance().getNLSProvider(locale)
                    .getMsgFactory("server");
            resourceDef2.setDisplayName(NLSUtil.getDisplayPath(HttpUtil.getHttpRptServer(), resourceDef2.getPath(),
                    user.getUserID(), locale, factory));
        }

        // 2.2 Create JetRptDirectStruct
        RptSetDirectInfo jrds = TemplateKit.getRptSetDirectInfo(rptSet, resourceDef);
        ID key = Tools.getUniqueID();
        ReportsWrapper rptWraper = new ReportsWrapper(key, jrds);

        ri.putAttachedObject("rptWrap", rptWraper);
        ri.setReportsResourceDef(resourceDef);

        if (!resourceDef.isRealPath() && resourceDef.getPath() != null) {
            Locale locale = user.getLocale();
            PropertyMessageResourcesFactory factory = ServiceContext.getInstance().getNLSProvider(locale)
                    .getMsgFactory("server");
            resourceDef.setDisplayName(NLSUtil.getDisplayPath(HttpUtil.getHttpRptServer(), resourceDef.getPath(),
                    user.getUserID(), locale, factory));
        }

        // 2.3 Create sheetInfos
        String[] reportsName = rptSet.getAllReportsName();
        SheetInfoImpl sheetInfo = null;
        // The last sheet with status 3 becomes the current sheet. updateResourceTreeInfo below
        // reads that name, so this loop must run first.
        for (String report : reportsName) {
            sheetInfo = createSheetInfo(wrapper.catalog, rptWraper.rptinfo1, rptpath, report, user, null);

            ri.addSheetInfo(sheetInfo);
            if (sheetInfo.getStatus() == 3)
                ri.setCurrentSheetName(report);
        }
        ri.setStyles(ResourceKit.getSupportedReportStyles(user));

        ri.setOwner(user);

        // 2.4 Create ResourceTree

        updateResourceTreeInfo(ri, jrds, catalog, user);

        // 2.5 Create replyDrillReport
        ri.setRptLevelPath(FileUtil.getFilePath(rptpath));
        ri.setCatLevelPath(resourceDef2.getRealPath());

        // 2.6 Create hierarchyinfo
        List hierinfo = DataKit.getHierarchyInfo(wrapper.catalog, user, 2);

        ri.setHierarchyInfos(hierinfo);

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Init ReportInfo cost " + cost);

    }

    /**
     * Copies print ability, author data and auto-refresh settings from the component. Printing is
     * allowed only when the component content has a print page setting.
     */
    private static void fillLCInfo(ReportInfoImpl ri, LCObject lcObject) {
        ri.setCanPrint(lcObject.getContent().getPrintPageSetting() != null);

        ri.setAuthor(lcObject.getAuthor());
        ri.setEmail(lcObject.getAuthorEMail());
        ri.setBuildinDescription(lcObject.getDescription());

        ri.setEnableAutoRefresh(lcObject.isEnableAutoRefresh());
        ri.setAutoRefreshType(lcObject.getAutoRefreshType());
        ri.setInterval(lcObject.getRefreshInterval());

    }

    /**
     * Local files pass without a check. Server paths are checked for the first permission given,
     * or P_VISIBLE when none is passed.
     */
    public static boolean checkPermission(UserInfo user, ResourceDef resDef, Permission... arguments)
            throws NoSuchUserException, UnknownResource {
        boolean enableEXECUTE = true;
        if (!resDef.isRealPath()) {
            ExResourceManager resMgr = getResourceManager();
            Permission permission = arguments.length > 0 ? arguments[0] : Permissions.P_VISIBLE;
            enableEXECUTE = resMgr.checkPermission(user.getUserID(), resDef.getPath(), permission);
        }

        return enableEXECUTE;
    }

    /**
     * Rebuilds the available-resource tree of the current sheet: a CATALOG-typed root with one
     * component-resource child per data container name.
     */
    public static void updateResourceTreeInfo(ReportInfoImpl reportInfo, RptSetDirectInfo rptsicache, JetUUniverse catalog,
                                              UserInfo user) {
        long startTime = System.currentTimeMillis();
        String sheetName = reportInfo.getCurrentSheetName();
        Collection dcs = DataKit.getAllDataContainerNames(rptsicache, sheetName);

        JNode root = new JNodeImpl(ResourceTypes.CATALOG.intType());
        for (Iterator iter = dcs.iterator(); iter.hasNext();) {
            JNode child = DataKit.getComponentResource(catalog, rptsicache, sheetName, (String) iter.next(), user);
            root.insertChild(child);
        }

        reportInfo.setAvailableResource(root);

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Update ResourceTreeInfo cost " + cost);
    }

    /**
     * Builds the client view of one report in the set: style from the report template, names, and
     * open or closed state from report status 0 or 1, with other values leaving it unset. It also
     * sets the active mark when the report is the set's current one, plus parameter and data
     * container info.
     */
    public static SheetInfoImpl createSheetInfo(JetUUniverse universe, RptSetDirectInfo rptsicache, String reportPath,
                                                String sheetName, UserInfo user, Map addtional) throws WRException {
        long startTime = System.currentTimeMillis();
        JetRptReportSet rptSet = rptsicache.getReportSet();
        String currentSheetName = rptSet.getCurReportId();

        JetRptReport report = rptSet.getReport(sheetName);

        SheetInfoImpl sheetInfo = new SheetInfoImpl(sheetName);

        sheetInfo.setStyle((String) TemplateKit.getReportTemplateName(report).get("style"));

        sheetInfo.setDisplayName(report.getDisplayName());
        sheetInfo.setDescription(report.getDescription());

        switch (report.getStatus()) {
            case 0:
                sheetInfo.setOpened();
                break;
            case 1:
                sheetInfo.setClosed();
                break;
            default:
                break;
        }
        if (sheetName.equals(currentSheetName))
            sheetInfo.setActive();

        sheetInfo.setParameterInfos(TemplateKit.getParameterInfos(universe, rptSet, sheetName, null));

        sheetInfo.setDataContainerInfos(DataKit.getDataContainerInfos(universe, rptsicache, reportPath, sheetName, user,
                addtional));

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("create SheetInfo cost " + cost);

        return sheetInfo;
    }

    /**
     * Refreshes an existing sheet info the same way as createSheetInfo, but leaves the style as it
     * was. It only sets open, closed or active states and never clears them.
     */
    public static void updateSheetInfo(JetUUniverse universe, RptSetDirectInfo rptsicache, String reportPath,
                                       SheetInfoImpl sheetInfo, UserInfo user, Map addtional) throws WRException {
        long startTime = System.currentTimeMillis();
        JetRptReportSet rptSet = rptsicache.getReportSet();
        String currentSheetName = rptSet.getCurReportId();

        String sheetName = sheetInfo.getSheetName();
        JetRptReport report = rptSet.getReport(sheetName);

        sheetInfo.setDisplayName(report.getDisplayName());
        sheetInfo.setDescription(report.getDescription());

        switch (report.getStatus()) {
            case 0:
                sheetInfo.setOpened();
                break;
            case 1:
                sheetInfo.setClosed();
                break;
            default:
                break;
        }
        if (sheetName.equals(currentSheetName))
            sheetInfo.setActive();

        sheetInfo.setParameterInfos(TemplateKit.getParameterInfos(universe, rptSet, sheetName, null));

        sheetInfo.setDataContainerInfos(DataKit.getDataContainerInfos(universe, rptsicache, reportPath, sheetName, user,
                addtional));

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("Create SheetInfo cost " + cost);
    }

    /**
     * Registers the catalog with the data service of that name and returns the key the service
     * issues; that key is what unregisterCatalog takes.
     */
    public static CatalogKey registerCatalog(CatalogKeyImpl key, JetUUniverse catalog, String name) {
        return ServiceContext.getInstance().getDataService(name).registCatalog(key, catalog);
    }

    /**
     * Returns false instead of throwing when the data service rejects the unregister.
     */
    public static boolean unregisterCatalog(CatalogKeyImpl key, CatalogKey ckey, String name) {
        ServiceContext sc = ServiceContext.getInstance();
        try {
            sc.getDataService(name).unregistCatalog(ckey);
            return true;
        } catch (DSException e) {
            return false;
        }
    }

    /**
     * Deploys a dashboard file prepared in tempDir as a node in the target folder. Names longer
     * than SYSTEMFILELENGTH are cut to fit with the .dsh suffix. In a non-dynamic folder, an
     * existing node is overwritten by copying the file over its real path, and a new node is
     * created through addResource. The ResourceDef is then updated with path, version and time,
     * and the staged file is deleted.
     */
    public static void saveAsDashboard(String userID, SaveAsDef saveAsDef, Dashboard dashboard, String tempDir,
                                       String realPathDir) throws WRException {
        JRRptServer rptServer = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManger = (ExResourceManager) rptServer.getResourceManager();
        ResourceDef resDef = dashboard.getResourceDef();
        boolean newDashboard = resDef == null || resDef.getType() == ResourceTypes.NEWDASHBD.intType();

        String description = saveAsDef.getDescription();
        String display = saveAsDef.getName();
        String pPath = saveAsDef.getTargetFolder();
        // Example: a 300-character name keeps its first 251 characters as the dashboard name, and
        // display becomes those characters plus ".dsh", 255 in all.
        if (display.length() > SYSTEMFILELENGTH) {
            String newDis = display.substring(0, SYSTEMFILELENGTH - ".dsh".length());
            dashboard.setName(newDis);
            display = newDis + '.' + DSH;
        }
        if (!APIUtil.isValidNodeName(display)) {
            WRException ex = new WRException(262160, display + " is invalid.");
            throw ex;
        }

        if (resDef == null) {
            resDef = new ResourceDef();
            dashboard.setResourceDef(resDef);
        }
        PathInfo folderInfo;
        boolean dynamic;
        try {
            folderInfo = resourceManger.getPathInfo(userID, pPath);
            dynamic = folderInfo.isDynamic();
        } catch (RptServerException e1) {
            throw new WRException(262154, e1);
        }
        String deployDshFile;
        // A dynamic folder is written in place, so the deploy file sits in the folder's real
        // directory; otherwise it is staged in tempDir.
        if (dynamic) {
            try {
                deployDshFile = folderInfo.getRealPath() + File.separator + dashboard.getName() + '.' + DSH;
            } catch (RptServerException e) {
                WRException ex = new WRException(262154, e);
                Logger.logW(ex);
                throw ex;
            }
        } else {
            deployDshFile = tempDir + File.separator + dashboard.getName() + '.' + DSH;
        }

        if (!dynamic) {

            String rPath = null;
            // The node path joins folder path and name with no separator added.
            String itArg = pPath + display;
            boolean nodeExist = resourceManger.isNodeExist(itArg, userID);
            if (nodeExist) {
                PathInfo pathInfo = null;
                try {
                    pathInfo = resourceManger.getPathInfo(userID, itArg);
                    rPath = pathInfo.getRealPath();
                } catch (RptServerException e) {
                    WRException ex = new WRException(262154, e);
                    Logger.logW(ex);
                    throw ex;
                }
                try {
                    // deployDshFile is read here and by addResource, so it must already be written
                    // when this method runs.
                    FileUtil.copyFile(deployDshFile, rPath);
                } catch (IOException ex) {
                    WRException wex = new WRException(65537, ex);
                    Logger.logW(wex);
                    throw wex;
                }
                resDef.setRealPath(rPath);
                resDef.setLastModify(new File(rPath).lastModified());
                resDef.setVersion(pathInfo.getLatestVersionNumber());
            } else {
                // Node type 0 with deploy_from_file makes the server create the node from the
                // staged file.
                Properties properties = new Properties();
                properties.setProperty("jrs.node_type", String.valueOf(0));
                properties.setProperty("jrs.node_name", display);
                properties.setProperty("jrs.deploy_from_file", deployDshFile);
                properties.setProperty("jrs.node_desc", description == null ? "" : description);

                try {
                    VersionRecord vr = resourceManger.addResource(userID, pPath, properties, null);
                    // A null version record means the node was not created, and is reported as
                    // 262161.
                    if (vr == null)
                        throw new WRException(262161);
                    else {
                        resDef.setRealPath(vr.getRealPath());
                        resDef.setLastModify(vr.getCreatedTime().getTime());
                        resDef.setVersion(vr.getVersionNumber());
                        rPath = vr.getRealPath();
                    }
                } catch (NoPrivilegeException e) {
                    WRException ex = new WRException(262150, e);
                    Logger.logW(ex);
                    throw ex;
                } catch (UnknownResource e) {
                    WRException ex = new WRException(262151, e);
                    Logger.logW(ex);
                    throw ex;
                } catch (WRException ex) {
                    throw ex;
                } catch (Exception e) {
                    WRException ex = new WRException(16711681, e);
                    Logger.logW(ex);
                    throw ex;
                }

            }
            if (newDashboard)
                resDef.setType(ResourceTypes.DASHBOARD.intType());
            resDef.setPath(pPath + display);
            resDef.setDisplayName(display);

            File file = new File(deployDshFile);
            if (file.exists()) {
                file.delete();
            }

            // For an overwritten node, the rest of the staging folder is also copied over the
            // node's folder. On a cluster, the history file of the node's real path is then
            // updated.
            if (nodeExist) {
                if (rPath != null) {
                    rPath = FileUtil.getFilePath(rPath);

                    String rptFolder = FileUtil.getFilePath(deployDshFile);
                    try {
                        FileUtil.copyPath(rptFolder, rPath, null);
                    } catch (IOException ex) {
                        WRException wex = new WRException(65537, ex);
                        Logger.logW(wex);
                        throw wex;
                    }
                }
                if (rptServer.isClusterEnable()) {
                    try {
                        JRTUtil.updateHistFile(resDef.getRealPath());
                    } catch (IOException e) {
                        WRException wre = new WRException(65538, e);
                        Logger.logW(wre);
                        throw wre;
                    }
                }
            }
        }

    }

    /**
     * Refreshes the def to get the current real path. The ad hoc resource manager then copies the
     * whole folder holding that file, with response as the destination argument. Copy failures
     * become 262155.
     */
    public static void copyResource2DashboardFolder(UserInfo user, ResourceDef resourceDef, String response)
            throws WRException {

        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        AdhocResourceManager adhocMgr = UserDataToolkit.getAdhocResourceManager(server);
        ResourceDef updatedResDef = null;
        String sourcePath = null;
        try {
            updatedResDef = updateResourceDef(user, resourceDef);

            sourcePath = updatedResDef.getRealPath();
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        }
        String source = FileUtil.getFilePath(sourcePath);

        try {
            adhocMgr.copyTo(user.getUserID(), "", response, source);

        } catch (Exception e) {
            WRException wr = new WRException(262155, e);
            Logger.logW(wr);
            throw wr;
        }

    }

    /**
     * Dashboard, gadget, designer and web report scratch folders are all laid out by getTempPath
     * below the shared temp directory.
     */
    public static String getDTempPath(String pathPrefix, String string) {
        return getTempPath(pathPrefix, "dashboard", string);
    }

    public static String getGTempPath(String pathPrefix, String string, String string2) {
        return getTempPath(pathPrefix, "dashboard", string, "gadget", string2);
    }

    public static String getVCTempPath(String pathPrefix, String string2) {
        return getTempPath(pathPrefix, "designer", string2);
    }

    public static String getWRPTTempPath(String pathPrefix, String string2) {
        return getTempPath(pathPrefix, "webreport", string2);
    }

    /**
     * Joins the temp directory, pathPrefix and each extra part with the platform separator,
     * creating the folders if missing. Example: getGTempPath("u1", "d7", "g2") gives
     * <temp>/u1/dashboard/d7/gadget/g2.
     */
    public static String getTempPath(String pathPrefix, String... additionalPaths) {
        StringBuilder sb = new StringBuilder(ServiceContext.getInstance().getTempDir().getAbsolutePath());
        String fs = File.separator;
        sb.append(fs).append(pathPrefix);
        if (additionalPaths != null) {
            int i = 0;
            int len = additionalPaths.length;
            while (i < len) {
                sb.append(fs).append(additionalPaths[i]);
                i++;
            }
        }
        String path = sb.toString();
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;

    }

    public static void copyResource2DashboardFolder(String userID, String response, String rptRealPath) throws WRException {
        copyResource2DashboardFolder(userID, response, rptRealPath, UserDataToolkit
                .getAdhocResourceManager(ServiceContext.getInstance().getJRRptServer()));
    }

    /**
     * copyTo gets an empty second argument plus the destination and source as given. Any failure
     * is logged and wrapped as 262155.
     */
    public static void copyResource2DashboardFolder(String userID, String response, String rptRealPath,
                                                    AdhocResourceManager adhocResourceManager) throws WRException {
        try {
            adhocResourceManager.copyTo(userID, "", response, rptRealPath);
        } catch (Exception e) {
            WRException wr = new WRException(262155, e);
            Logger.logW(wr);
            throw wr;
        }

    }

    /**
     * Returns the server's alias mappings as a map from alias name to the field nodes toFieldNodes
     * builds. Server errors become 262151.
     */
    public static KVMapDef getGlobalAliasTable() {
        KVMapDef nodes = new KVMapDef();
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        AliasMappingManager alisM = server.getAliasMappingManager();
        try {
            Map<String, List<FieldInfo>> aliasTable = alisM.getAllAlisasMappings();
            for (Map.Entry<String, List<FieldInfo>> tableEntry : aliasTable.entrySet())
                nodes.put(tableEntry.getKey(), toFieldNodes(tableEntry.getValue()));

        } catch (RptServerException e) {
            WRException wr = new WRException(262151, e);
            Logger.logW(wr);
            throw wr;
        }
        return nodes;
    }

    /**
     * Turns each FieldInfo into a GROUP node named by the field, carrying data source, query and
     * catalog. details[0] is the business name, and details[1] through details[length - 2] become
     * the 'categories' JSON array; the last entry is left out. Example: details {Sales, Region,
     * Area, x} gives business name Sales and categories [Region, Area].
     */
    private static List toFieldNodes(List list) {
        List nodes = new ArrayList();
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            FieldInfo fi = (FieldInfo) itr.next();
            JNodeImpl node = new JNodeImpl(ResourceTypes.GROUP.intType(), fi.getFieldName());
            node.setDataSourceName(fi.getDataSource());
            node.setQueryName(fi.getQuery());
            node.setAttribute("catalog", fi.getCatalog());
            String[] details = fi.getFieldDetails();
            node.setBusinessName(details[0]);
            JSONArray cats = new JSONArray();
            for (int j = 0; j < details.length - 2; ++j) {
                cats.put(details[j + 1]);
            }
            if (cats.length() > 0) {
                node.setAttribute("categories", cats.toString());
            }
            // The full path becomes the description. The part before the first occurrence of the
            // catalog value is split on "/" into 'folders': full path /x/y/CAT... with catalog CAT
            // gives [x, y]. The catalog value must occur in the path, or substring throws.
            String path = fi.getFullPath();
            node.setDescription(path);
            path = path.substring(0, path.indexOf(fi.getCatalog()));
            JSONArray folders = new JSONArray();
            StringTokenizer st = new StringTokenizer(path, "/");
            while (st.hasMoreTokens()) {
                folders.put(st.nextToken());
            }
            if (folders.length() > 0) {
                node.setAttribute("folders", folders.toString());
            }
            nodes.add(node);
        }
        return nodes;
    }

    public static String getCatalogRealPath(ResourceDef cRes, String response) throws WRException {
        // Fails with 524308 for a null def; otherwise returns the stored real path without any
        // server lookup.
        if (cRes == null)
            throw new WRException(524308, "catlog resouce def");
        return cRes.getRealPath();
    }

    /**
     * Local paths are returned as given. Server paths are resolved through the report version
     * record, where version 0 is treated as -1, the latest.
     */
    public static String getReportsRealPath(String reportsPath, int reportsPathVersion, boolean isRealPath, String responce)
            throws WRException {
        if (reportsPath == null)
            throw new WRException(524308, "report resource path");
        if (isRealPath)
            return reportsPath;
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        int version = reportsPathVersion == 0 ? -1 : reportsPathVersion;
        ReportVersionRecord vr = null;
        try {
            vr = resourceManager.getReportVersion(responce, reportsPath, version);
        } catch (NoPrivilegeException e) {
            WRException ex = new WRException(262150, e);
            Logger.logW(ex);
            throw ex;
        } catch (UnknownResource e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
            throw ex;
        } catch (Exception e) {
            WRException ex = new WRException(16711681);
            Logger.logW(ex);
            throw ex;
        }
        return vr.getRealPath();
    }

    /**
     * Reports version, real path and timestamp without throwing. A local path leaves realPath
     * null, and gets version -1 and the disk timestamp only when the file exists. A server lookup
     * fills all three fields; any error is logged and the defaults come back.
     */
    public static ResourcePathInfo getReportPathInfo(String path, int version, boolean isRealPath, String userID) {
        ResourcePathInfo ppi = new ResourcePathInfo();
        if (isRealPath) {
            File f = new File(path);
            if (f.exists()) {
                ppi.version = -1;
                ppi.lastModified = f.lastModified();
            }
            return ppi;
        }
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        ReportVersionRecord vr = null;
        try {
            vr = resourceManager.getReportVersion(userID, path, version);
            ppi.version = vr.getVersionNumber();
            ppi.realPath = vr.getRealPath();
            File f = new File(ppi.realPath);
            if (f.exists())
                ppi.lastModified = f.lastModified();
        } catch (NoPrivilegeException e) {
            WRException ex = new WRException(262150, e);
            Logger.logW(ex);
        } catch (UnknownResource e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
        } catch (Exception e) {
            WRException ex = new WRException(16711681, e);
            Logger.logW(ex);
        }

        return ppi;
    }

    /**
     * Same as getReportPathInfo, except that the server lookup reads the catalog version record.
     */
    public static ResourcePathInfo getCatalogPathInfo(String path, int version, boolean isRealPath, String userID) {
        ResourcePathInfo ppi = new ResourcePathInfo();
        if (isRealPath) {
            File f = new File(path);
            if (f.exists()) {
                ppi.version = -1;
                ppi.lastModified = f.lastModified();
            }
            return ppi;
        }
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        CatalogVersionRecord vr = null;
        try {
            vr = resourceManager.getCatalogVersion(userID, path, version);
            ppi.version = vr.getVersionNumber();
            ppi.realPath = vr.getRealPath();
            File f = new File(ppi.realPath);
            if (f.exists())
                ppi.lastModified = f.lastModified();
        } catch (NoPrivilegeException e) {
            WRException ex = new WRException(262150, e);
            Logger.logW(ex);
        } catch (UnknownResource e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
        } catch (Exception e) {
            WRException ex = new WRException(16711681, e);
            Logger.logW(ex);
        }

        return ppi;
    }

    /**
     * Plain result holder. The defaults -1, 0 and null mean unknown, and a local path never sets
     * realPath.
     */
    public static class ResourcePathInfo {
        public int version = -1;
        public long lastModified = 0l;
        public String realPath;
    }

    /**
     * Default variant: sheet infos are built, and no inspector tree.
     */
    public static ReportInfoImpl createReportInfo(UserInfo user, ResourceDef reportResource, ResourceDef catalogResource)
            throws WRException {
        return createReportInfo(user, reportResource, catalogResource, true, false);
    }

    /**
     * Builds the report info for a report set and its catalog, both fetched through
     * getJetUUniverse and getJetRptReportSet and attached as 'catWrap' and 'rptWrap'. A def of
     * type 0 marks a new report: no server lookup is made, and the set comes from the def's
     * attachment or from TemplateKit. A null catalogResource means the report's own catalog is
     * looked up. Sheets, the current report's resource tree, hierarchy info and, on request, the
     * inspector tree are then filled in.
     */
    public static ReportInfoImpl createReportInfo(UserInfo user, ResourceDef reportResource, ResourceDef catalogResource,
                                                  boolean loadSheets, boolean needInspectorTree) throws WRException {
        long startTime = System.currentTimeMillis();
        ReportInfoImpl ri = new ReportInfoImpl();
        ri.setLastModify(System.currentTimeMillis());
        ri.setOwner(user);

        // 1 update the version of report
        ri.setReportsResourceDef(reportResource);

        String userID = user.getUserID();
        String reportPath = reportResource.getPath();
        ExResourceManager resMgr = ResourceKit.getResourceManager();
        try {
            // Permission lookup failures are ignored, and the def keeps whatever permission it
            // had.
            reportResource.setPermission(ResourceKit.getPermission(user, reportPath, false, resMgr));
        } catch (Exception e) {
        }
        boolean realPath = reportResource.isRealPath();
        int version = reportResource.getVersion();

        boolean createResource = reportResource.getType() == 0;
        ri.setIsNewReport(createResource);

        ResourcePathInfo ppi = createResource ? new ResourcePathInfo() : getReportPathInfo(reportPath, version, realPath,
                userID);
        // The stored def is rebuilt from the resolved version and timestamp, then given the
        // resolved real path.
        ri.setReportsResourceDef(reportPath, ppi.version, realPath, ppi.lastModified);

        ri.getReportsResourceDef().setRealPath(ppi.realPath);

        if (catalogResource == null) {
            try {
                catalogResource = ResourceKit.getCatResourceOfReport(user, reportResource);
            } catch (Exception e) {
                // Failures other than WRException while finding the catalog are reported as
                // 262152.
                WRException f = e instanceof WRException ? (WRException) e : new WRException(262152,
                        e);
                throw f;
            }
        }
        ri.setCatalogResourceDef(catalogResource);

        String catalogPath = catalogResource.getPath();
        boolean realCat = catalogResource.isRealPath();
        ppi = getCatalogPathInfo(catalogPath, catalogResource.getVersion(), realCat, userID);
        ri.setCatalogResourceDef(catalogPath, ppi.version, realCat, ppi.lastModified);

        ResourceDef resDef4Cat = ri.getCatalogResourceDef();
        resDef4Cat.setRealPath(ppi.realPath);
        if (catalogPath != null && !realCat) {
            Locale locale = user.getLocale();
            // A null locale falls back to the "en" server bundle.
            String lang = locale == null ? "en" : locale.toString();
            PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(lang);
            resDef4Cat.setDisplayName(NLSUtil.getDisplayPath(HttpUtil.getHttpRptServer(), catalogResource.getPath(),
                    user.getUserID(), locale, factory));
        }

        if (reportPath != null) {
            // The display name is the file name up to its last dot, e.g. /r/Sales.cls gives Sales.
            // pos > 0 keeps a name such as .hidden whole.
            String fullName = FileUtil.getFileName(reportPath);

            int pos = fullName.lastIndexOf('.');
            if (pos > 0) {
                fullName = fullName.substring(0, pos);
            }
            ri.setDisplayName(fullName);
        }

        // The catalog is loaded first, because the report set is loaded against it.
        CatalogWrapper catWrap = getJetUUniverse(user, resDef4Cat);
        ri.putAttachedObject("catWrap", catWrap);
        ReportsWrapper rptWrap = getJetRptReportSet(user, ri.getReportsResourceDef(), catWrap.catalog);
        ri.putAttachedObject("rptWrap", rptWrap);
        JetRptReportSet rptSet = rptWrap.rptset;
        // 1.1 update ReportSetInfo
        SheetInfoImpl sheetInfo = null;

        if (loadSheets) {
            String[] allReportsName = rptSet.getAllReportsName();
            for (String report : allReportsName) {
                sheetInfo = createSheetInfo(catWrap.catalog, rptWrap.rptinfo1, reportPath, report, user, null);

                ri.addSheetInfo(sheetInfo);
                if (sheetInfo.getStatus() == 3)
                    ri.setCurrentSheetName(report);
            }
        }

        // 1.2 update ResourceTree
        JNode root = DataKit.getReportResource(catWrap.catalog, rptSet.getCurReport(), 2, user);
        ri.setAvailableResource(root);

        // 1.3 Create hierarchyinfo
        List hierinfo = DataKit.getHierarchyInfo(catWrap.catalog, user, 2);

        ri.setHierarchyInfos(hierinfo);

        if (needInspectorTree) {
            JNode inspectorTree = createInspectorTree(rptSet, catWrap.catalog);
            ri.setInspectorTree(inspectorTree);
        }

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("createReportInfo cost " + cost);

        return ri;
    }

    /**
     * Creates the inspector tree.
     *
     * @param rptSet
     * @param catalog
     * @return
     */
    public static JNode createInspectorTree(JetRptReportSet rptSet, JetUUniverse catalog) {
        // ElementTreeNodeBuilderImpl builds an element tree from the report set, and
        // convertElementNode copies it into JNodes.
        long startTime = System.currentTimeMillis();
        IElementNodeCreatorImpl creator = new IElementNodeCreatorImpl(catalog);
        IElementTreeNodeImpl rootNode = (IElementTreeNodeImpl) new ElementTreeNodeBuilderImpl(rptSet, creator)
                .getElementTreeNode();
        JNode root = convertElementNode(rootNode);

        long cost = System.currentTimeMillis() - startTime;
        Logger.logT("createInspectorTree cost " + cost);

        return root;
    }

    /**
     * Recursively copies type, name, attributes and children in the same order, translating each
     * display name for the report locale.
     */
    private static JNodeImpl convertElementNode(IElementTreeNodeImpl node) {
        JNodeImpl ne = new JNodeImpl(node.getType(), node.getName());
        ne.setDispName(NLSKit.transText4RptLocale(10, node.getDispName()));
        Properties props = node.getAttrs();
        for (Object name : props.keySet()) {
            ne.setAttribute((String) name, (String) props.get(name));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            ne.insertChild(convertElementNode((IElementTreeNodeImpl) node.getChildNodeAt(i)));
        }
        return ne;
    }

    /**
     * Calls refer() on the attached catalog before the WebReport takes it, so each web report
     * holds its own reference. The info must already carry a 'catWrap' attachment.
     */
    public static WebReport createWebReport(ReportInfoImpl ri) {
        CatalogWrapper catWraper = (CatalogWrapper) ri.getAttachedObject("catWrap");
        catWraper.catalog.refer();
        WebReport report = new WebReport(ri);
        return report;
    }

    /**
     * Lists the .wsld templates in the service home's templates folder, sorted by name, and loads
     * each through the object manager. They are returned with Blank.wsld first, which is created
     * if missing. Blank.wsld is left out of the scan, so it appears only once.
     */
    public static Collection getDocumentTags(String usrid) throws WRException {
        ArrayList doctags = new ArrayList();
        // The folder name is appended directly to getServiceHome(), so that value must end with a
        // separator.
        String path = ServiceContext.getInstance().getServiceHome() + "templates";
        FileFilter filter = new FileFilter() {
            public boolean accept(File file) {
                String name = FileUtil.getFileName(file.getPath());
                if (name.endsWith(docsuffix) && !DEFAULTDOCATG.equals(name)) {
                    return true;
                }
                return false;
            }
        };
        File templatesRoot = new File(path);
        List files = FileUtil.listFiles(templatesRoot, filter, null);

        files = FileUtil.sortFilesByName(files);
        int len = files.size();
        for (int i = 0; i < len; i++) {
            File file = (File) files.get(i);
            String rpt = file.getAbsolutePath();
            // The cache key joins the path with the file's last-modified time in hex, so an edited
            // template is loaded again rather than served from the cache.
            ID key = Tools.getUniqueID(rpt, Long.toHexString(file.lastModified()));
            DocumentTag dt = getDocumentTag(key, rpt, usrid);
            doctags.add(dt);
        }
        ensureBlankTemplate(path);
        File file = new File(path, DEFAULTDOCATG);
        String rpt = file.getAbsolutePath();
        ID key = Tools.getUniqueID(rpt, Long.toHexString(file.lastModified()));
        DocumentTag dt = getDocumentTag(key, rpt, usrid);
        doctags.add(0, dt);

        return doctags;
    }

    /**
     * Writes the default template and its preview image from classpath resources, and only when
     * Blank.wsld is missing; the image is not checked on its own. Copy failures become 65537.
     */
    private static void ensureBlankTemplate(String path) throws WRException {
        File blankDoc = new File(path, DEFAULTDOCATG);
        File docImage = new File(path, "Blank.wsld.png");
        if (!blankDoc.exists()) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = Tools.getResourceAsStream("doctag.cls.xml");
                out = new FileOutputStream(blankDoc);
                FileUtil.copyFile(in, out);
            } catch (IOException ex) {
                WRException wr = new WRException(65537, ex);
                throw wr;
            } finally {
                // Each stream is closed separately and close errors are ignored, so both get a
                // chance to close.
                try {
                    out.close();
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            try {
                in = Tools.getResourceAsStream("doctag.png");
                out = new FileOutputStream(docImage);
                FileUtil.copyFile(in, out);
            } catch (IOException ex) {
                WRException wr = new WRException(65537, ex);
                throw wr;
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads or reuses a document template through the object manager, using DocumentTagLoader and
     * CachedDocument, keyed by key. param[0] is the user and must be passed. The labels of the
     * back, cover and content pages of the returned object are then localized.
     */
    public static DocumentTag getDocumentTag(ID key, String reportPath, String... param) throws WRException {
        ObjectManager objectManager = ServiceContext.getInstance().getObjectManager();

        ResourceWrapper resourceWrapper = new ResourceObject(new ObjectKey(key), reportPath, -1,
                true);
        ((ResourceObject) resourceWrapper).setLoader(new DocumentTagLoader());
        ((ResourceObject) resourceWrapper).setCachable(new CachedDocument());

        resourceWrapper.putDependentInfo("rkey", key);
        resourceWrapper.putDependentInfo("dep.user", param[0]);

        try {
            resourceWrapper = objectManager.get(resourceWrapper);
        } catch (Exception e) {
            WRException wre = new WRException(262153, e);
            Logger.logW(wre);
            throw wre;
        }

        DocumentTag docTag = (DocumentTag) resourceWrapper.getObject();
        DoctagDef docTagDef = docTag.getDoctagDef();
        localizeLabels(docTagDef.getBackPageElements());
        localizeLabels(docTagDef.getCoverPageElements());
        localizeLabels(docTagDef.getContentPageElements());

        return docTag;
    }

    /**
     * The first time a label is seen, its display name is saved as dispValue[0]. After that the
     * name is always translated from dispValue[0], so repeated calls on a cached tag translate the
     * original text, not an earlier translation.
     */
    private static void localizeLabels(Collection labels) {
        if (labels != null) {
            String origin = null;
            String local = null;
            for (Iterator itr = labels.iterator(); itr.hasNext();) {
                LabelDef ld = (LabelDef) itr.next();
                String[] texts = ld.getDispValue();
                if (texts == null) {
                    origin = ld.getDispName();

                    texts = new String[] { origin };
                    ld.setDispValue(texts);
                } else
                    origin = texts[0];
                local = NLSKit.transText4RptLocale(10, origin);
                ld.setDispName(local);
            }
        }
    }

    /**
     * Lists the style sheets registered with a "<CSS>" marker, strips the marker, sorts them
     * ignoring case, marks the user's default, and puts "None" first. Example: Blue<CSS> becomes
     * style Blue. When the manager returns null, the list is empty and has no "None" entry.
     */
    public static List getSupportedReportStyles(UserInfo user) {
        ArrayList list = new ArrayList();
        List styles = CssStyleSheetManager.getSupportStyleNameList();
        if (styles == null)
            return list;

        String defaultStyle = getDefaultStyle(user);

        int num = styles.size();
        ReportStyle rs = null;
        for (int i = 0; i < num; i++) {
            String name = (String) styles.get(i);

            int where = name.indexOf("<CSS>");
            if (where != -1) {
                // The default is compared against the full name, marker included, before
                // stripping.
                boolean isDefault = name.equalsIgnoreCase(defaultStyle);
                name = name.substring(0, where);
                rs = new ReportStyleImpl(name);
                rs.setAsDefault(isDefault);
                list.add(rs);
            }
        }

        Tools.sort(list, 0, new Comparator() {
            public int compare(Object o1, Object o2) {
                ReportStyle ro1 = (ReportStyle) o1;
                ReportStyle ro2 = (ReportStyle) o2;
                return ro1.getName().compareToIgnoreCase(ro2.getName());
            }
        });

        ReportStyle rsi = new ReportStyleImpl("None");
        list.add(0, rsi);

        return list;
    }

    /**
     * Reads dhtml.stylegroup from the user's DHTML preferences, falling back to the server's
     * default preferences. Returns null when neither sets it.
     */
    public static String getDefaultStyle(UserInfo user) {
        String userName = user.getUserID();

        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        UserPreferenceManager mgr = server.getUserDHTMLPreferenceManager();

        String key = "dhtml.stylegroup";

        Properties props = mgr.getUserPreference(userName);
        String defaultValue = props.getProperty(key);
        if (defaultValue == null) {
            props = mgr.getDefaultUserPreference();
            defaultValue = props.getProperty(key);
        }

        return defaultValue;
    }

    /**
     * Saves the web report under saveAsDef's full name. The file goes over an existing node's real
     * file (name taken and write-over set), into a temp deploy folder for a new node, or straight
     * into a dynamic folder. Linked files, and sometimes the catalog, are brought along.
     * saveReportResource writes the report; afterwards the node's catalog link and current server
     * settings are written back with setNodeProperties.
     */
    public static void saveAsReport(String userid, SaveAsDef saveAsDef, WebReport report) throws WRException {
        ExResourceManager resourceManager = ((ResourceKit.getResourceManager()));
        JSONObject privateSetting = saveAsDef.getAttachedObject();
        boolean filtersOwner = saveAsDef.isWriteOver();
        // The catalog stays linked unless the client's private setting 'link' is false.
        boolean hasLinkedCatalog = privateSetting.optBoolean("link", true);
        String description = saveAsDef.getDescription();
        ReportInfo rptInfo = report.getReportInfo();
        boolean isNewReport = rptInfo.isNewReport();

        String nodeFullName = saveAsDef.getFullName();
        String nodePath = FileUtil.getFilePath(nodeFullName);
        int version = rptInfo.getReportVersion();
        PathInfo oldFolderNode = null;
        try {
            oldFolderNode = resourceManager.getPathInfo(userid, nodePath);
        } catch (RptServerException e1) {
            WRException ex = new WRException(262154, e1);
            Logger.logW(ex);
        }

        String oldFileRelativePath = null;
        // For a new report, the old location is taken as the catalog's folder plus the report's
        // file name; linked files are looked up there.
        if (isNewReport) {
            String filePath = FileUtil.getFilePath(rptInfo.getCatalogName());
            String originFileName = FileUtil.getFileName(rptInfo.getReportName());
            oldFileRelativePath = filePath + originFileName;
        } else {
            oldFileRelativePath = rptInfo.getReportName();
        }

        String filePathChanged = FileUtil.getFilePath(oldFileRelativePath);
        // samePath means the target folder equals the report's old folder, and then no catalog is
        // copied.
        boolean samePath = nodePath.equals(filePathChanged);
        boolean bNameUsed = resourceManager.isNodeExist(nodeFullName, userid);
        boolean isExplodeFolder = oldFolderNode != null ? oldFolderNode.isDynamic() : false;
        String newlyDeployFile = null;

        int tmpFile = 0;
        ObjectKey key = new ObjectKey(Tools.parseID("dumbKey"));
        // Overwriting reuses the existing node's real file and version, with an ID made from its
        // path, version and timestamp. The other branches produce a new file under the placeholder
        // key.
        if (bNameUsed && filtersOwner) {
            ResourcePathInfo pathInfo = getReportPathInfo(nodeFullName, -1, false, userid);
            newlyDeployFile = pathInfo.realPath;
            version = pathInfo.version;
            key = new ObjectKey(ResourceDef.makeID(nodeFullName, pathInfo.version, pathInfo.lastModified));
        } else if (!isExplodeFolder) {
            String tmp = ServiceContext.getInstance().getTempDir() + "deploy_" + Tools.getUniqueID();
            File dir = new File(tmp);
            if (!dir.exists())
                dir.mkdirs();
            newlyDeployFile = tmp + File.separator + saveAsDef.getName();
            // tmpFile 1 marks a new node: only then are the deploy properties passed to
            // saveReportResource, and the history update for overwrites is skipped.
            tmpFile = 1;
        } else {
            try {
                newlyDeployFile = oldFolderNode.getRealPath() + File.separator + saveAsDef.getName();
            } catch (RptServerException e) {
                WRException ex = new WRException(262154, e);
                Logger.logW(ex);
            }
        }

        // Linked field and picture files are copied next to the new file before saving.
        copyLinkedFiles(newlyDeployFile, filePathChanged, report, resourceManager, userid);

        String newCat = rptInfo.getCatalogName();

        String srcPath = ResourceKit.getCatalogPathInfo(newCat, rptInfo.getCatalogVersion(), false, userid).realPath;

        Properties properties = new Properties();
        properties.setProperty("jrs.node_type", String.valueOf(0));
        properties.setProperty("jrs.node_status", Integer.toString(saveAsDef.getStatus()));
        properties.setProperty("jrs.node_name", saveAsDef.getName());
        properties.setProperty("jrs.deploy_from_file", newlyDeployFile);
        if (description != null)
            properties.setProperty("jrs.node_desc", description);
        String linked = "false", use_inherite = "true";
        properties.setProperty("jrs.catalog", newCat);
        properties.setProperty("jrs.cat_version", String.valueOf(rptInfo.getCatalogVersion()));
        if (hasLinkedCatalog) {
            linked = "true";
            use_inherite = "false";
            properties.setProperty("jrs.linked.catalog", newCat);
        } else if (!samePath) {
            if (!isExplodeFolder) {
                String catName = FileUtil.getFileName(newCat);
                deployHtml(userid, nodePath + catName, "", srcPath);
            } else {
                String desFolder = FileUtil.getFilePath(srcPath);
                String srcFolder = FileUtil.getFilePath(newlyDeployFile);
                try {
                    FileUtil.copyPath(desFolder, srcFolder, new FileFilter() {
                        Set set = Tools.stringArrayToSet(new String[] { "wls", "cls", "va" });

                        public boolean accept(File file) {
                            String suffix = FileUtil.getFileSuffix(file.getPath());
                            suffix = suffix.toLowerCase();
                            if (!set.contains(suffix) && !file.isDirectory()) {
                                return true;
                            }
                            return false;
                        }
                    });
                } catch (IOException e) {
                    WRException ex = new WRException(65537, e);
                    Logger.logW(ex);
                }
            }
        }
        properties.setProperty("jrs.enable.linked.catalog", linked);
        properties.setProperty("jrs.is.use.inherited", use_inherite);
        saveReportResource(report, nodeFullName, version, tmpFile != 0 ? properties : null, newlyDeployFile, userid, key);

        // After an in-place overwrite, the history file of the written file is updated.
        if (tmpFile == 0 && filtersOwner) {
            try {
                JRTUtil.updateHistFile(newlyDeployFile);
            } catch (IOException e) {
                WRException ex = new WRException(65538, e);
                Logger.logW(ex);
            }
        }
        // In a cluster, saving back into the same folder also updates the catalog's history file.
        if (samePath && ServiceContext.getInstance().getJRRptServer().isClusterEnable()) {
            try {
                JRTUtil.updateHistFile(srcPath);
            } catch (IOException e) {
                WRException ex = new WRException(65538, e);
                Logger.logW(ex);

            }
        }

        // Writes back the node's current NLS, profile, archive and status values from the server,
        // together with the catalog link flags. The node_status taken from saveAsDef earlier is
        // replaced here by the server's value.
        try {
            PathInfo ppi = resourceManager.getPathInfo(userid, nodeFullName);
            properties.setProperty("jrs.enable_nls", String.valueOf(ppi.isEnableNLS()));
            String profileName = ppi.getProfileName();
            if (profileName != null)
                properties.setProperty("jrs.profile", profileName);
            if (ppi.isEnableArchivePolicy()) {
                properties.setProperty("jrs.enable_archive_policy", String.valueOf(ppi.isEnableArchivePolicy()));
                properties.setProperty("jrs.archive_new_version", String.valueOf(ppi.isArchiveNewVersion()));
                properties.setProperty("jrs.maxversion", String.valueOf(ppi.getMaxVersionAmount()));
            }
            properties.setProperty("jrs.node_status", String.valueOf(ppi.getStatus()));
            resourceManager.setNodeProperties(userid, nodeFullName, properties, null);
        } catch (NoPrivilegeException e) {
            WRException ex = new WRException(262150, e);
            Logger.logW(ex);
            throw ex;
        } catch (UnknownResource e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
            throw ex;
        } catch (Exception e) {
            WRException ex = new WRException(16711681, e);
            Logger.logW(ex);
            throw ex;
        }

    }

    /**
     * Writes the report through ObjectManager.saveAs with ClsReportPreserver, passing destination
     * path, version and optional deploy properties as dependent info. The wrapper must hold the
     * saved ResourceDef under 'dep.rptdef' after saveAs. That def becomes the report's resource
     * def, and both the report's and the new direct info's attributes are pointed at its disk and
     * server paths.
     */
    private static void saveReportResource(WebReport report, String desPath, int desVersion, Properties deplProper,
                                           String newlyDeployFile, String userID, ObjectKey key3Jcache) throws WRException {
        ObjectManager objectManager = ServiceContext.getInstance().getObjectManager();
        ResourceWrapper resourceWrapper = new ResourceObject(key3Jcache, newlyDeployFile, -1, true);
        resourceWrapper.putDependentInfo("dep.wrapper", resourceWrapper);
        resourceWrapper.putDependentInfo("dep.desPath", desPath);
        resourceWrapper.putDependentInfo("dep.desVersion", desVersion);
        if (deplProper != null)
            resourceWrapper.putDependentInfo("dep.deploy", deplProper);

        JetRptReportSet rptSet = report.getJetRptSet();

        RptSetDirectInfo dirInfo = null;
        try {
            PrincipalAttributes attrs = new PrincipalAttributes(rptSet);
            dirInfo = RptSetInfoFactory.createRptSetDirectInfo(attrs);
        } catch (JRScheduleException e1) {
            WRException ex = new WRException(327682, e1);
            Logger.logW(ex);
            throw ex;
        }
        resourceWrapper.setObject(dirInfo);
        resourceWrapper.putDependentInfo("dep.user", userID);

        ((ResourceObject) resourceWrapper).setPreserver(new ClsReportPreserver());
        JetRptReportSet jrs = rptSet;
        // beforeSave runs with the report's catalog and the user's resource store before saveAs
        // writes anything.
        jrs.beforeSave(report.getCatalog(), ResourceKit.getResourceStoreByUser(userID));
        try {
            objectManager.saveAs(resourceWrapper);
        } catch (JException ex1) {
            // JException becomes 262154, and any other Throwable 16711681.
            WRException ex = new WRException(262154, ex1);
            Logger.logW(ex);
            throw ex;
        } catch (Throwable e2) {
            WRException wr = new WRException(16711681, e2);
            Logger.logW(wr);
            throw wr;
        }
        ReportInfoImpl ri = report.getReportInfo();
        ResourceDef resDef4Rpt = (ResourceDef) resourceWrapper.getDependentInfo("dep.rptdef");
        ri.setReportsResourceDef(resDef4Rpt);

        ri.setDisplayName(FileUtil.getFileNameWithoutSuffix(desPath));

        RptSetDirectInfo curRptDirInfo = report.getRptSetDirectInfo();
        PrincipalAttributes copyAttrs = curRptDirInfo.getRptSetAttributes();
        copyAttrs.setDiskPath(resDef4Rpt.getRealPath());
        copyAttrs.setServerPath(resDef4Rpt.getPath());

        PrincipalAttributes dirAttrs = dirInfo.getRptSetAttributes();
        dirAttrs.setDiskPath(resDef4Rpt.getRealPath());
        dirAttrs.setServerPath(resDef4Rpt.getPath());
    }

    /**
     * Adds a node of type 2 to desPath's parent folder, named by desPath's last part and deployed
     * from the given file. saveAsReport uses it to place a catalog beside the saved report.
     */
    private static void deployHtml(String user, String desPath, String description, String newlyDeployFile)
            throws WRException {
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        Properties newResProp = new Properties();
        String parPath = FileUtil.getFilePath(desPath);
        newResProp.setProperty("jrs.node_type", String.valueOf(2));
        newResProp.setProperty("jrs.node_name", FileUtil.getFileName(desPath));
        newResProp.setProperty("jrs.deploy_from_file", newlyDeployFile);
        newResProp.setProperty("jrs.node_desc", description);

        try {
            resourceManager.addResource(user, parPath, newResProp, null);
        } catch (NoPrivilegeException e) {
            WRException ex = new WRException(262150, e);
            Logger.logW(ex);
            throw ex;
        } catch (UnknownResource e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
            throw ex;
        } catch (Exception e) {
            WRException ex = new WRException(16711681, e);
            Logger.logW(ex);
            throw ex;
        }

    }

    /**
     * Adds a result node with archiving switched on. With addANewFolder, it goes into
     * /USERFOLDERPATH/<userID>/, named by resultName's last path part without extension:
     * /a/b/out.pdf gives out, so that part must contain a dot. Otherwise the result is attached to
     * the report at oldFileRelativePath.
     */
    public static void deployResult(String userID, String oldFileRelativePath, boolean addANewFolder, String resultFormat,
                                    String resultName, String location) throws WRException {

        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        Properties newResProp = new Properties();
        newResProp.setProperty("jrs.enable_archive_policy", "true");
        newResProp.setProperty("jrs.archive_new_version", "true");

        newResProp.setProperty("jrs.node_type", String.valueOf(1));
        newResProp.setProperty("jrs.node_name", resultName);
        newResProp.setProperty("jrs.result", location);
        newResProp.setProperty("jrs.node_desc", "");
        newResProp.setProperty("jrs.result_type", resultFormat);
        if (addANewFolder) {
            String ppPath = resultName;
            String fullFinNam = ppPath.substring(ppPath.lastIndexOf('/') + 1, ppPath.length());
            newResProp.put("jrs.node_name", fullFinNam.substring(0, fullFinNam.lastIndexOf('.')));
            String pp = "/USERFOLDERPATH" + '/' + userID + '/';
            try {
                resourceManager.addResource(userID, pp, newResProp, null);
            } catch (NoPrivilegeException e) {
                WRException ex = new WRException(262150, e);
                Logger.logW(ex);
                throw ex;
            } catch (UnknownResource e) {
                WRException ex = new WRException(262151, e);
                Logger.logW(ex);
                throw ex;
            } catch (Exception e) {
                WRException ex = new WRException(16711681, e);
                Logger.logW(ex);
                throw ex;
            }

        } else {
            try {
                newResProp.setProperty("jrs.report", oldFileRelativePath);
                resourceManager.addResultInReport(userID, oldFileRelativePath, newResProp);
            } catch (NoPrivilegeException e) {
                WRException ex = new WRException(262150, e);
                Logger.logW(ex);
                throw ex;
            } catch (UnknownResource e) {
                WRException ex = new WRException(262151, e);
                Logger.logW(ex);
                throw ex;
            } catch (Throwable e) {
                WRException ex = new WRException(16711681, e);
                Logger.logW(ex);
                throw ex;
            }
        }

    }

    /**
     * Keys are filter controls and values their selected value lists; each list becomes the
     * control's current selection.
     */
    public static void saveOnscreenFilter(Map filters) {
        Set set = filters.keySet();
        JetRptFilterControl control = null;
        List valueList = null;
        for (Iterator itr = set.iterator(); itr.hasNext();) {
            control = (JetRptFilterControl) itr.next();
            valueList = (List) filters.get(control);
            control.setCurrentSelections(valueList);
        }
    }

    /**
     * Keys are data container names and values browser filter expressions. Each expression is
     * converted to a JetFilterExpression and set with flag 4098. A failing container is logged,
     * and the others are still processed.
     */
    public static void saveFilterInfo(JetRptReport report, Map filters) throws WRException {
    	for (Iterator itr = filters.keySet().iterator(); itr.hasNext();) {
            String contianerName = (String) itr.next();
            IDataContainer container = (IDataContainer) report.nameToObject(contianerName);
            IExpression exp = (IExpression) filters.get(contianerName);
            CvIExpression cvt = new CvIExpression();
            JetFilterExpression jetFilterExp = null;
            try {
                jetFilterExp = cvt.cvIExpresstion(exp);
                JetFilterExpLogic jfeLogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
                jfeLogic.setBrowserJetFilterExpression(container, jetFilterExp, 4098);
            } catch (Exception e) {
                Logger.logE(new WRException(327684, e));
            }
        }
    }

    /**
     * Keys are data container names and values sort containers. For each container that supports
     * browse actions and has a non-null sort, sort children found while scanning are removed, then
     * the new sort container is added.
     */
    public static void saveSortInfo(JetRptReport report, Map sorts) {
        for (Iterator itr = sorts.keySet().iterator(); itr.hasNext();) {
            String dcName = (String) itr.next();
            IDataContainer dc = (IDataContainer) report.nameToObject(dcName);
            JetRptSortContainer sort = (JetRptSortContainer) sorts.get(dcName);

            if (sort != null && ReportTools.supportBrowseAction((JetObject) dc)) {
                Vector children = dc.getChildren();
                for (int i = 0; children != null && i < children.size(); i++) {
                    Object tempConponent = children.elementAt(i);
                    if (tempConponent instanceof JetRptSortContainer)
                        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) tempConponent);
                }
                ObjectLogicFactory.getBasicComponentLogic().add(dc, sort);
            }
        }
    }

    /**
     * Delegates with the server taken from the given context.
     */
    public static void copyResource2CatalogFolder(ServiceContext context, ResourceDef cRes, String userID, String targetFolder)
            throws WRException {
        JRRptServer server = context.getJRRptServer();
        copyResource2CatalogFolder(server, cRes, userID, targetFolder);
    }

    /**
     * True when the string contains "/" or the platform separator, so any path with a folder part
     * counts: img/a.png is true, while a.png and null are false.
     */
    public static boolean isURL(String srcUri) {
        boolean bUrl = false;
        if (srcUri != null) {
            int where = srcUri.indexOf('/');
            bUrl = where != -1;
            if (!bUrl) {
                bUrl = srcUri.indexOf(File.separator) != -1;
            }
        }
        return bUrl;
    }

    /**
     * Gathers the file names linked from the current report's fields and pictures with link type
     * 0. Each one missing next to targetFileName is copied from the old folder on the server.
     * Chart objects are gathered too, but no link is read from them. Lookup and copy errors are
     * logged, not thrown.
     */
    private static void copyLinkedFiles(String targetFileName, String oldFolderPath, WebReport report,
                                        ExResourceManager resourceManager, String userID) {
        JetRptReport curRpt = report.getJetRptSet().getCurReport();
        final List classTypes = new ArrayList() {
        };
        classTypes.add(JetRptField.class);
        classTypes.add(JetRptPicture.class);
        classTypes.add(JetRptChartPlatform.class);

        Map allTemplates = new HashMap();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(curRpt, classTypes, allTemplates);
        String linkedFileName = null;
        JetLink link = null;
        ArrayList files = new ArrayList();
        for (Iterator itr = classTypes.iterator(); itr.hasNext();) {
            Class cls = (Class) itr.next();
            List list = (List) allTemplates.get(cls);
            if (list == null || list.size() == 0)
                continue;
            for (Iterator litr = list.iterator(); litr.hasNext();) {
                JetRptObject template = (JetRptObject) litr.next();
                link = null;
                if (template instanceof JetRptField) {
                    link = ((JetRptField) template).getLinkProperty();
                } else if (template instanceof JetRptPicture) {
                    link = ((JetRptPicture) template).getLinkProperty();
                }
                // Only non-empty links of type 0 name a file to copy.
                if (link != null && !link.isEmpty() && link.getLinkType() == 0) {
                    linkedFileName = link.getFileName();
                    files.add(linkedFileName);
                }
            }
        }

        String path = null;
        File file = null;
        PathInfo pathInfo = null;
        String orgPath = FileUtil.getFilePath(targetFileName);

        for (Iterator itr = files.iterator(); itr.hasNext();) {
            String file_name = (String) itr.next();

            path = orgPath + file_name;
            file = new File(path);
            // Files already present beside the target are left as they are.
            if (!file.exists()) {
                String resource = oldFolderPath + file_name;
                try {
                    pathInfo = resourceManager.getPathInfo(userID, resource);
                    String copyFileName = pathInfo.getRealPath();
                    FileUtil.copyFile(copyFileName, path);
                } catch (RptServerException e) {
                    WRException ex = new WRException(262154, e);
                    Logger.logW(ex);
                } catch (IOException e) {
                    WRException ex = new WRException(65537, e);
                    Logger.logW(ex);
                }
            }
        }

    }

    /**
     * Joins the folder of the catalog file with iName, giving the disk path of a file stored
     * beside the catalog.
     */
    public static String getCatalogRelatedResource(ResourceDef cRes, String response, String iName) throws WRException {
        String cpath = getCatalogRealPath(cRes, response);
        String fPath = FileUtil.getFilePath(cpath);
        String filePath = fPath + iName;
        return filePath;
    }

    /**
     * Copies the DetailTable.wls classpath resource into deposeDir. Copy failures are rethrown
     * with the resource URL in the message.
     */
    public static void copyDetailTableTemplate(File deposeDir) throws FileNotFoundException, IOException {
        URL url = Tools.getResource(DETAILTABLE);
        File file = new File(deposeDir, DETAILTABLE);
        try {
            FileUtil.copyFile(url.openStream(), new FileOutputStream(file));
        } catch (IOException ex) {
            throw new IOException("Can not copy the file:" + url.toString(), ex);
        }
    }

    /**
     * Builds the user's own report folder path: the virtual prefix for the first part of the
     * parsed user name, then /USERFOLDERPATH/, then the second part.
     */
    public static String getMyReportName(String userID, String priDomName, String ROOT) {
        String[] uId = APIUtil.parsePrincipalDisplayName(userID);
        String vRptsRootPath4Display = APIUtil.getVirtualResourcePathPrefix(uId[0]);
        return vRptsRootPath4Display + "/USERFOLDERPATH" + "/" + uId[1];
    }

    /**
     * Shortens overlong names, validates them, and passes the save to the Preserver registered for
     * the name's suffix through preserverNames and preservers. An unknown suffix, or a preserver
     * that failed to load, gives 524293.
     */
    public static ResourceDef saveAs(SaveAsDef saveAsDef, UserInfo user, Object obj) throws WRException {

        ResourceDef resourceDef = null;

        String name = saveAsDef.getName();

        String fileSuffix = FileUtil.getFileSuffix(name, SUFFIX);

        // Truncation keeps the suffix: a 300-character name ending in .cls keeps 251 characters,
        // then ".cls", 255 in all.
        if (name.length() > SYSTEMFILELENGTH) {
            name = name.substring(0, SYSTEMFILELENGTH - fileSuffix.length() - 1) + '.' + fileSuffix;
            saveAsDef.setName(name);
        }

        if (!APIUtil.isValidNodeName(name)) {
            throw new WRException(262160, name);
        }

        String preserverType = (String) preserverNames.get(fileSuffix);
        Preserver p = null;
        if (preserverType != null) {
            p = (Preserver) preservers.get(preserverType);
        }

        if (p != null) {
            resourceDef = p.saveAs(saveAsDef, user, obj);
        } else
            throw new WRException(524293, "Can not find the preserver for " + saveAsDef.getName());

        return resourceDef;

    }

    /**
     * Preserver instances by tag name from preserver.properties, filled once at class load.
     */
    private static HashMap preservers = new HashMap();
    // Note the symmetry.
    private static HashMap preserverNames;
    static {
        preservers = new HashMap();
        // Classes that cannot be found or created are skipped silently. Their tag is then absent,
        // and saveAs reports no preserver for the suffixes mapped to it.
        JProperties props = Tools.getProperties("preserver.properties");
        for (Iterator itr = props.keySet().iterator(); itr.hasNext();) {
            String tagName = (String) itr.next();
            String clazz = props.getProperty(tagName);
            Preserver p = null;
            try {
                p = (Preserver) Class.forName(clazz).newInstance();
                preservers.put(tagName, p);
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } finally {
                p = null;

            }

        }

        // Maps suffixes to preserver tags; the four report suffixes share one tag. Saving a suffix
        // works only if its tag is a key in preserver.properties.
        preserverNames = new HashMap();
        preserverNames.put(CLS, "pagereport.preserver");
        preserverNames.put(CLX, "pagereport.preserver");
        preserverNames.put(RPT, "pagereport.preserver");
        preserverNames.put(CLSXML, "pagereport.preserver");
        preserverNames.put(LC, "component.preserver");
        preserverNames.put(DSH, "dashboard.preserver");
        preserverNames.put(VA, "vcomp.preserver");

    }

    /**
     * Copies the whole folder holding the catalog's real file through the ad hoc resource manager.
     * Failures become 262155.
     */
    public static void copyResource2CatalogFolder(JRRptServer server, ResourceDef cRes, String userID, String targetFolder)
            throws WRException {
        AdhocResourceManager adhocMgr = UserDataToolkit.getAdhocResourceManager(server);
        String source = getCatalogRealPath(cRes, userID);
        String sourcePath = FileUtil.getFilePath(source);
        try {
            adhocMgr.copyTo(userID, "", targetFolder, sourcePath);
        } catch (Exception e) {
            WRException wr = new WRException(262155, e);
            throw wr;
        }

    }

    /**
     * Requires visibility first, failing with 262159, then resolves the node's real disk path.
     * Server errors are logged and mapped to WRException codes.
     */
    public static String getRealPath(String path, UserInfo user) throws WRException {
        boolean visible = true;
        ExResourceManager resManager = ResourceKit.getResourceManager();
        try {
            visible = resManager.checkPermission(user.getUserID(), path, Permissions.P_VISIBLE);
        } catch (NoSuchUserException e1) {
            WRException ex = new WRException(262166, e1);
            Logger.logW(ex);
            throw ex;
        } catch (UnknownResource e1) {
            WRException ex = new WRException(262151, e1);
            Logger.logW(ex);
            throw ex;
        }
        if (!visible) {
            WRException e = new WRException(262159);
            throw e;
        }

        try {
            return getResourcePathInfo(user, path, resManager).getRealPath();
        } catch (RptServerException e) {
            WRException ex = new WRException(262151, e);
            Logger.logW(ex);
            throw ex;
        }

    }

    /**
     * Overwriting needs write permission on the existing node; a new name needs write permission
     * on the target folder.
     */
    public static boolean checkWritePermission(UserInfo user, SaveAsDef saveAsDef) throws NoSuchUserException, UnknownResource {
        boolean visible = true;
        ExResourceManager resManager = ResourceKit.getResourceManager();

        if (resManager.isNodeExist(saveAsDef.getFullName(), user.getUserID()))
            visible = resManager.checkPermission(user.getUserID(), saveAsDef.getFullName(), Permissions.P_WRITE);
        else
            visible = resManager.checkPermission(user.getUserID(), saveAsDef.getTargetFolder(), Permissions.P_WRITE);

        return visible;
    }

    /**
     * Lists the user's ad hoc uploads. For each name not yet found under <userID>/upload in the
     * virtual file system, a StreamFile is built there with a MyInputStreamProvider for that file.
     * Listing failures become 262155.
     */
    public static void updateUploadResources(String userID) {
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer server = sc.getJRRptServer();
        AdhocResourceManager adhocMgr = UserDataToolkit.getAdhocResourceManager(server);

        String[] files;
        try {
            files = adhocMgr.listFiles(userID, "");
        } catch (Exception e) {
            WRException wr = new WRException(262155, e);
            throw wr;
        }

        VFile uploadHome = sc.getVFS().getHome().getFile(userID + "/upload");
        for (String file : files) {
            StreamFile sf = null;
            if (uploadHome != null)
                sf = (StreamFile) uploadHome.getFile(file);
            if (sf == null) {
                MyInputStreamProvider ip = new MyInputStreamProvider(userID, "", file);
                sf = new StreamFile(uploadHome, file, ip, null);
            }
        }

    }

    /**
     * Gets the jnode tree of local file system.
     *
     * @param root the root directory
     * @param path the path relative to the root directory
     * @return The {@link JNode} object
     */
    public static JNode getFileTree(File root, String path) {
        File node = null;
        JNodeImpl rootNode = null;
        // A null, empty or blank path means the root itself.
        if (path == null || path.trim().isEmpty()) {
            node = root;
        } else {
            // Always treat path as relative path to root
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            node = new File(root, path);
            // A path that resolves outside root, such as ../etc, falls back to root.
            if (!isWithin(root, node)) {
                node = root;
            }
        }
        // Only one level of subfolders is attached. Deeper levels are not listed, and each child's
        // hasSubFolder attribute says whether it has any.
        rootNode = createFolderNode(root, node);
        addSubFolders(root, rootNode, node);
        return rootNode;
    }

    /**
     * Checks whether the file is the root directory itself or lies below it.
     *
     * @param root the root directory
     * @param file the file object to check
     */
    private static boolean isWithin(File root, File file) {
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.equals(rootPath))
                return true;
            // Adding the separator keeps sibling names out: /data/root2 does not count as inside
            // /data/root.
            String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be made canonical counts as outside.
            return false;
        }
    }

    /**
     * Adds sub-folders to the given parent node.
     *
     * @param root the root directory
     * @param parentNode the node to add the children to
     * @param parentFile the file object of parent node
     */
    private static void addSubFolders(File root, JNode parentNode, File parentFile) {
        File[] subFolders = listSubFolders(parentFile);
        for (File subFolder : subFolders) {
            JNodeImpl node = createFolderNode(root, subFolder);
            parentNode.insertChild(node);
        }
    }

    /**
     * Creates a folder node for the given file object.
     *
     * @param root the root directory
     * @param folder the file object of directory
     * @return the created node
     */
    private static JNodeImpl createFolderNode(File root, File folder) {
        JNodeImpl node = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), relativePath(root, folder));
        node.setDispName(folder.getName());
        File[] subFolders = listSubFolders(folder);
        // hasSubFolder is set only when the folder has a subdirectory; otherwise it is absent
        // rather than "false".
        if (subFolders.length > 0) {
            node.setAttribute("hasSubFolder", "true");
        }
        return node;
    }

    /**
     * Lists all the sub-folders under the specified folder, and sorts these sub-folders by name.
     *
     * @param folder the file object of directory
     * @return the sorted sub-folders, or an empty array if the folder can not be listed
     */
    private static File[] listSubFolders(File folder) {
        // listFiles returns null for an unreadable or non-directory path, and that is turned into
        // an empty array below.
        File[] subFolders = folder.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });

        if (subFolders != null) {
            Arrays.sort(subFolders, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        }
        return subFolders != null ? subFolders : new File[0];
    }

    /**
     * Returns the relative path of a folder to root directory.
     *
     * @param root the root directory
     * @param folder the file object of directory
     */
    private static String relativePath(File root, File folder) {
        // The root itself, a path not below it, or a canonicalization failure all give the
        // __ROOT__ marker. Any other folder gives its canonical path minus the root's: /data/r/a/b
        // under /data/r gives /a/b, with the platform separator.
        String path = "__ROOT__";
        try {
            String rootPath = root.getCanonicalPath();
            String folderPath = folder.getCanonicalPath();
            if (folderPath.startsWith(rootPath) && folderPath.length() > rootPath.length()) {
                path = folderPath.substring(rootPath.length());
            }
        } catch (IOException e) {
        }
        return path;
    }

    /**
     * An Integer setting is used as given, and Boolean true means -1, no limit. Null or Boolean
     * false falls back to 0 for an empty path or a root pseudo-path, and to 1 for any other path.
     */
    public static int getRecursiveLevel(Object recursiveSetting, String path) {
        int recursiveLevel = Integer.MIN_VALUE;
        if (recursiveSetting != null) {
            if (recursiveSetting instanceof Integer) {
                recursiveLevel = (Integer) recursiveSetting;
            } else if ((Boolean) recursiveSetting) {
                recursiveLevel = -1; // no depth limit
            }
        }
        if (recursiveLevel == Integer.MIN_VALUE) {
            if (path == null || path.length() == 0 || RPTS_ROOT.equals(path) || COMP_ROOT.equals(path)) {
                recursiveLevel = 0;
            } else {
                recursiveLevel = 1;
            }
        }
        return recursiveLevel;
    }

    /**
     * The user's resource store from the server's factory. Its memory store is what the load
     * methods here pass to the report loaders.
     */
    public static ResourceStore getResourceStoreByUser(String user) {
        return ServerResourceStoreFactory.getInstance().getResourceStoreByUser(user);
    }

    public static ResourceStore getResourceStoreByOrgName(String orgName) {
        return ServerResourceStoreFactory.getInstance().getResourceStore(orgName);
    }

    /**
     * True when every bit of nRequired is in nObtain. Required 6 passes with obtained 15 but fails
     * with 11, because 11 & 6 is 2. Required 0 always passes.
     */
    public static boolean hasPermission(int nRequired, int nObtain) {
        if ((nRequired & nObtain) == nRequired)
            return true;
        return false;
    }

    /**
     * Builds a bit mask for path. visible true sets P_VISIBLE without a check, and visible with
     * read sets P_READ without a check; otherwise read is asked of the server. read true sets
     * P_EXECUTE unconditionally, and P_WRITE is always asked of the server. A failing check is
     * logged and ends the checks, keeping the bits gathered so far.
     */
    public static int getPermission(UserInfo user, String path, boolean visible, boolean read, ExResourceManager... resManagers) {
        ExResourceManager resManager = getResourceManager(resManagers);
        int permission = 0;
        String userID = user.getUserID();

        try {
            if (visible) {
                permission |= P_VISIBLE;
            } else {
                if (resManager.checkPermission(userID, path, Permissions.P_VISIBLE))
                    permission |= P_VISIBLE;
            }

            if (visible && read) {
                permission |= P_READ;
            } else {
                if (resManager.checkPermission(userID, path, Permissions.P_READ))
                    permission |= P_READ;
            }

            // Always set the permission of execution to true for folder
            if (read || resManager.checkPermission(userID, path, Permissions.P_EXECUTE))
                permission |= P_EXECUTE;
            if (resManager.checkPermission(userID, path, Permissions.P_WRITE))
                permission |= P_WRITE;
        } catch (NoSuchUserException e) {
            WRException exception = new WRException(262166, e);
            Logger.logW(exception);
        } catch (UnknownResource e) {
            WRException exception = new WRException(262151, e);
            Logger.logW(exception);
        } catch (Exception e) {
            WRException exception = new WRException(16711681, e);
            Logger.logW(exception);
        }

        return permission;
    }

    /**
     * Builds web page sizes from the first screen's display modes, one per distinct WxH, plus a
     * 'Custom Size' entry of 1024x768, and localizes the print page types. Display names come from
     * itemPageTypes-- keys with spaces replaced by "&&"; a message starting with "?" counts as
     * missing, and the plain name is kept. A headless server gets only the custom entry, and
     * errors there are logged while the print list is still returned.
     */
    public static ResultObject getPageSetup(Locale locale) {
        ResultObjectImpl result = new ResultObjectImpl();
        PropertyMessageResourcesFactory factory = ServiceContext.getInstance().getNLSProvider(locale)
                .getMsgFactory("dhtml");

        String tkey = "itemPageTypes--";
        String customizedDisplayName = "Custom Size";

        List webPageTypes = new ArrayList();

        HashSet sizeSet = new HashSet();
        try {
            if (!GraphicsEnvironment.isHeadless()) {
                GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

                if (devices != null && devices.length > 0) {
                    DisplayMode[] dms = devices[0].getDisplayModes();

                    int dmSize = dms.length;

                    int width = 0;
                    int height = 0;
                    String size = null;
                    PageTypes.Type st = null;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < dmSize; i++) {
                        width = dms[i].getWidth();
                        height = dms[i].getHeight();

                        sb.delete(0, sb.length());
                        sb.append(Integer.toString(width)).append("x").append(Integer.toString(height));

                        size = sb.toString();
                        if (!sizeSet.contains(size)) {
                            // Each entry's index is its position in the display-mode array, so
                            // indexes skip values where duplicate sizes were dropped.
                            st = new PageTypes.T(i, size);

                            st.width(width);
                            st.height(height);

                            String display = st.strType();
                            String tmp = factory.getMessage(tkey + display.replaceAll(" ", "&&").trim());
                            if (!tmp.startsWith("?"))
                                st.setDisName(tmp);
                            else
                                st.setDisName(display);
                            webPageTypes.add(st);
                            sizeSet.add(size);
                        }
                    }
                }
            }
            String name = customizedDisplayName;
            // The custom entry's index is the count of screen sizes found, which puts it last.
            PageTypes.Type st = new PageTypes.T(webPageTypes.size(), name);
            st.width(1024);
            st.height(768);
            if (customizedDisplayName.equalsIgnoreCase(name))
                name = customizedDisplayName;
            String tmp = factory.getMessage(tkey + name.replaceAll(" ", "&&").trim());
            if (!tmp.startsWith("?"))
                st.setDisName(tmp);
            else
                st.setDisName(name);
            webPageTypes.add(st);

        } catch (Exception e) {
            Logger.logW(new WRException(1, e));
        } finally {
            sizeSet.clear();
        }
        result.put("webPageTypes", JSONArray.listToJSONArray(webPageTypes));
        List printPageTypes = PageTypes.getAllPrintPageTypes();
        int size = printPageTypes.size();
        for (int i = 0; i < size; i++) {
            String name = ((PageTypes.Type) printPageTypes.get(i)).strType();
            // The print type named 'Custom Size', ignoring case, gets that exact text as its
            // display name before localization is tried.
            if (name.equalsIgnoreCase(customizedDisplayName))
                ((PageTypes.Type) printPageTypes.get(i)).setDisName(customizedDisplayName);
            if (customizedDisplayName.equalsIgnoreCase(name))
                name = customizedDisplayName;
            String tmp = factory.getMessage(tkey + name.replaceAll(" ", "&&").trim());

            if (!tmp.startsWith("?"))
                ((PageTypes.Type) printPageTypes.get(i)).setDisName(tmp);
        }
        result.put("prtPageTypes", JSONArray.listToJSONArray(printPageTypes));

        return result;
    }

    /**
     * One PrinterInfoImpl per server printer, holding its media tray names from the server's tray
     * table. A printer missing from the table gets an empty array.
     */
    public static List getPrinters() {
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        Hashtable mediaTrays = server.getMediaTray();

        List printerList = new ArrayList();
        PrinterInfoImpl pi = null;
        String[] names = null;
        Vector printerNames = server.getPrinters();
        for (int i = 0, len = printerNames.size(); i < len; i++) {
            pi = new PrinterInfoImpl((String) printerNames.get(i));
            Vector temps = (Vector) mediaTrays.get(printerNames.get(i));
            int trSize = temps == null ? 0 : temps.size();
            names = new String[trSize];
            for (int k = 0; k < trSize; k++)
                names[k] = (String) temps.get(k);
            pi.setMediaTrayNames(names);
            printerList.add(pi);
        }

        return printerList;
    }

    private static List fontNames = new ArrayList();
    private static List ttFontNames = new ArrayList();
    static {
        // Every font name is converted with SBC2DBC and added to fontNames. A name starting with
        // "*" loses that character and is also added to ttFontNames, so *Arial becomes Arial in
        // both lists.
        String[] fonts = FontSets.getAllFonts();
        String wc = "*";
        int length = wc.length();
        for (String f : fonts) {
            f = StringUtil.SBC2DBC(f);
            if (f.startsWith(wc)) {
                f = f.substring(length);
                ttFontNames.add(f);
            }
            fontNames.add(f);
        }
    }

    /**
     * Built lazily by getSupportedFontNames under the class lock.
     */
    private static List supportedFontNames = null;

    /**
     * Builds the list once, with "Default" first and then every font name, and hands the same list
     * instance to all later callers. The lock is ResourceKit.class, the same one loadLCObject
     * uses.
     */
    public static List getSupportedFontNames() {
        synchronized (ResourceKit.class) {
            if (supportedFontNames == null) {
                supportedFontNames = new ArrayList();
                supportedFontNames.add(new FontName("Default"));
                for (String name : (List<String>) fontNames)
                    supportedFontNames.add(new FontName(name));
            }
        }

        return supportedFontNames;
    }

    /**
     * Returns the shared list built at class load, not a copy.
     */
    public static List getTTFonts() {
        return ttFontNames;
    }

    /**
     * Passes the user's preference properties and each format's default attributes to
     * mergeServerSetting for seven export formats. It then returns every format by string type
     * under 'premap', those seven attribute sets under 'attributes', and a PDF ExportDef as the
     * first choice under 'exportdef'.
     */
    public static ResultObject getExportDialogObject(String userID) {
        ResultObjectImpl result = new ResultObjectImpl();

        Properties userPros = ServiceContext.getInstance().getJRRptServer().getUserPreferenceManager().getUserPreference(userID);

        Map premap = new HashMap();
        Map attrsMap = new HashMap();

        FormatTypes.mergeServerSetting(FormatTypes.PDF.intType(), userPros, FormatTypes.PDF.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.HTML.intType(), userPros, FormatTypes.HTML.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.EXCEL.intType(), userPros, FormatTypes.EXCEL.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.TEXT.intType(), userPros, FormatTypes.TEXT.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.RTF.intType(), userPros, FormatTypes.RTF.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.XML.intType(), userPros, FormatTypes.XML.getDefaultAttributes());
        FormatTypes.mergeServerSetting(FormatTypes.PS.intType(), userPros, FormatTypes.PS.getDefaultAttributes());

        List types = FormatTypes.getAllFormats();
        for (Iterator itr = types.iterator(); itr.hasNext();) {
            FormatTypes.Type tempType = (FormatTypes.Type) itr.next();
            premap.put(tempType.strType(), tempType);
        }
        result.put("premap", premap);
        attrsMap.put(FormatTypes.PDF.strType(), FormatTypes.PDF.getDefaultAttributes());
        attrsMap.put(FormatTypes.HTML.strType(), FormatTypes.HTML.getDefaultAttributes());
        attrsMap.put(FormatTypes.EXCEL.strType(), FormatTypes.EXCEL.getDefaultAttributes());
        attrsMap.put(FormatTypes.TEXT.strType(), FormatTypes.TEXT.getDefaultAttributes());
        attrsMap.put(FormatTypes.RTF.strType(), FormatTypes.RTF.getDefaultAttributes());
        attrsMap.put(FormatTypes.XML.strType(), FormatTypes.XML.getDefaultAttributes());
        attrsMap.put(FormatTypes.PS.strType(), FormatTypes.PS.getDefaultAttributes());

        result.put("attributes", attrsMap);
        ExportDef exportDef = new ExportDef(FormatTypes.PDF.intType());
        exportDef.setAttributes(FormatTypes.PDF.getDefaultAttributes());

        result.put("exportdef", exportDef);

        return result;
    }

}
