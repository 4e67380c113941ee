/*
 * Brings a stored dashboard up to the current format and can save it back. upgrade checks the
 * dashboard's serial and, when it is older, calls upgradeEscalade, which walks the gadgets twice.
 * The first pass resolves each resource gadget's report, its catalog and its report set, and
 * rewrites the gadget's saved filter and sort states. Catalogs are cached per catalog path in a
 * map that later steps share. The second pass rewrites filter-control gadgets using the catalogs
 * the first pass loaded. The remaining helpers turn library exceptions into WRException codes and
 * map old query-based field names to qualified display names.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.service.util.DashboardPreserver;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.reportset.JetRptReportSet;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeBV;
import jet.upgrade.UpgradeExpression;

public class DashboardUpgrade {

    /**
     * Serial threshold: a dashboard whose serial is below this value goes through the upgrade, and
     * the current version is defined as this same value.
     */
    public static final int DASH_VERSION_ESCALADE = 65793;
    public static final int DASH_VERSION_CURRENT = DASH_VERSION_ESCALADE;

    /**
     * Upgrades dash in place and returns the same instance. A dashboard whose serial is already at
     * or above DASH_VERSION_CURRENT is returned untouched and nothing is written. After upgrading,
     * the serial is set to the caller's dashSerial rather than to the constant, and writeBack
     * decides whether the result is persisted.
     */
    public static Dashboard upgrade(Dashboard dash, String dsbId, UserInfo ui, int dashSerial, boolean writeBack) {

        if (dash.getSerial() < DASH_VERSION_CURRENT) {
            // Each call passes its own new in-memory directory rooted at /catalog/ as the location
            // catalogs are loaded through.
            upgradeEscalade(dash, ui, new MemvDir(null, "/catalog/"));
            dash.setSerial(dashSerial);
            if (writeBack) {
                ResourceDef resDef = dash.getResourceDef();
                // An expanded resource on disk is rewritten directly at its full path; any other
                // resource goes through saveAs.
                if (resDef.isRealPath()) {
                    // write back the upgraded dashboard to the expanded resource
                    new DashboardPreserver().saveTo(dash, resDef.getFullPath());
                }
                else { // normal resource: write back through the saveAs API
                    // Splits the resource path into folder and file name so saveAs targets the
                    // same location, and setWriteOver(true) overwrites the existing resource
                    // instead of failing on the name clash.
                    String repPath = FileUtil.getFilePath(resDef.getPath());
                    String resName = FileUtil.getFileName(resDef.getPath());
                    SaveAsDef sad = new SaveAsDef();
                    sad.setName(resName);
                    sad.setWriteOver(true);
                    sad.setTargetFolder(repPath);
                    // initialize resource info
                    ResourceDef newResDef = ResourceKit.createResourceDef(ui, repPath);
                    // The attached object carries the fresh resource definition for the target
                    // folder and the dashboard id, which saveAs receives along with the dashboard.
                    JSONObject attachedObject = new JSONObject();
                    sad.setAttachedObject(attachedObject);
                    attachedObject.put("tagRes", newResDef);
                    attachedObject.put("dsbId", dsbId);
                    ResourceKit.saveAs(sad,ui,dash);
                }
            }
        }

        return dash;
    }

    /**
     * Converts every gadget of dash in place and returns dash. A WRException raised inside passes
     * through unchanged, and any other Throwable is wrapped in WRException 16711681, so callers
     * only see WRException. The elapsed time is logged at trace level on success.
     */
    public static Dashboard upgradeEscalade(Dashboard dash, UserInfo ui, VFile vf) {
        long start = System.currentTimeMillis();

        List gadgets = dash.getAllGadgets();
        Map gads2rss = new HashMap(); // maps from Gadget id to ReportSet
        // catMap is the cache shared by getOrLoadCatalog and upgradeFilterControlDef, so gadgets
        // on the same catalog path load that catalog once.
        Map catMap = new HashMap(); // maps from catalog path to JetUUniverse
        Map gads2paths = new HashMap(); // maps from Gadget id to catalog Path

        try {
            List filterCtrlDefs = new ArrayList();

            for (Iterator gadIter = gadgets.iterator(); gadIter.hasNext();) { // run 1st

                Gadget g = (Gadget) gadIter.next();
                LCDef lcDef = g.getLCDef();

                // Resource gadgets are converted at once. Filter-control gadgets are only
                // collected, because their upgrade looks catalogs up in catMap, which this loop
                // fills from the resource gadgets.
                if (g.isResGadget()) { // only ResGadget need to convert

                    KVMapDef actionStates = g.getActionState();
                    ResourceDef lcRes = g.getLCRes();

                    // Embedded resources are first converted to an LC resource so the remaining
                    // steps work on one kind of resource.
                    if (lcRes.isEmbeddedResource()) {
                        lcRes = ResourceKit.convertDC2LC(ui, lcRes);
                    }

                    // updateResourceDef to subject last version
                    ResourceDef subjectResDef = lcRes;
                    try {
                        // Moves the definition to the subject's latest version; a server failure
                        // is logged as a warning and rethrown as WRException 262164, which the
                        // outer handler passes on unchanged.
                        subjectResDef = ResourceKit.updateResourceDef(ui, subjectResDef, null);
                    } catch (RptServerException e) {
                        WRException wre = new WRException(262164, e);
                        Logger.logW(wre);
                        throw wre;
                    }

                    // get catResource
                    ResourceDef catResDef = resolveCatResource(ui, subjectResDef);
                    // get universe
                    JetUUniverse catalog = getOrLoadCatalog(ui, catResDef, vf, catMap);
                    // load componentset
                    JetRptReportSet rrs = loadReportSet(subjectResDef, catalog, ui);

                    // Both maps are keyed by gadget id, so a repeated id replaces the earlier
                    // gadget's entries.
                    String gadId = g.getId();
                    gads2rss.put(gadId, rrs);
                    gads2paths.put(gadId, catResDef.getPath());
                    // convert actionStates if any
                    convertActionStates(actionStates, catalog, rrs, ui);
                }
                else if (g.isDefGadget() && lcDef instanceof FilterControlDef) { // to-recreate resourceDef
                    // Only gadgets that are definition gadgets and hold a FilterControlDef are
                    // kept; any other gadget is left untouched.
                    filterCtrlDefs.add(g);
                }
            }

            // re-create catResource of all FilterControlDef
            for (Iterator fcdIter = filterCtrlDefs.iterator(); fcdIter.hasNext();) {
                Gadget g = (Gadget) fcdIter.next();
                upgradeFilterControlDef(g, catMap);
            }

        } catch(WRException we) {
            throw we;
        } catch(Throwable t) {
            throw new WRException(16711681, t);
        }

        long dur = System.currentTimeMillis() - start;
        Logger.logT("upgradeEscalade cost " + dur);

        return dash;
    }

    /**
     * Finds the catalog resource the report is built on and turns each failure into a logged
     * WRException. A privilege problem gives 262150, whether it arrives directly or as the cause
     * of a RptServerException. Any other server error gives 262164, and an unknown resource gives
     * 262151.
     */
    private static ResourceDef resolveCatResource(UserInfo ui, ResourceDef resDef) {
        try {
            return ResourceKit.getCatResourceOfReport(ui, resDef);
        } catch (RptServerException e) {
            WRException wre = null;
            if (e.getCause() instanceof NoPrivilegeException)
                wre = new WRException(262150, e);
            else
                wre = new WRException(262164, e);
            Logger.logW(wre);
            throw wre;
        } catch (NoPrivilegeException e) {
            WRException wre = new WRException(262150, e);
            Logger.logW(wre);
            throw wre;
        } catch (UnknownResource e) {
            WRException wre = new WRException(262151, e);
            Logger.logW(wre);
            throw wre;
        }
    }

    /**
     * Returns the catalog for catRes from catMap, loading it on a miss and storing it under the
     * catalog's repository path. The cache key comes from getPath, while the load uses getRealPath
     * and a CatalogKeyImpl built from the resource. Example: when two gadgets' reports use the
     * same catalog path, the second call returns the cached instance.
     */
    private static JetUUniverse getOrLoadCatalog(UserInfo ui, ResourceDef catRes, VFile vf, Map catMap) {
        CatalogKeyImpl catalogKey = new CatalogKeyImpl(catRes);
        String catalogPath = catRes.getRealPath();
        String key = catRes.getPath();
        JetUUniverse catalog = (JetUUniverse) catMap.get(key);
        if (catalog != null) {
            return catalog;
        }
        // A null result is stored but still reads as a miss, so the next call for that path loads
        // again.
        catalog = ResourceKit.getCatalog(vf, catalogKey, catalogPath, ui.getUserID());
        catMap.put(key, catalog);
        return catalog;
    }

    /**
     * Loads the report's LC object from its real path against the given catalog and converts it to
     * a report set for the user. Read failures and format-upgrade failures both become WRException
     * 327693, logged as a warning.
     */
    private static JetRptReportSet loadReportSet(ResourceDef resDef, JetUUniverse catalog, UserInfo ui) {

        String resPath = resDef.getRealPath();
        LCObject lco = null;

        try { lco = ResourceKit.loadLCObject(resPath, catalog, ui.getUserID()); }
        catch (ReadFailureException rfe) {
            WRException wre = new WRException(327693, rfe);
            Logger.logW(wre);
            throw wre;
        } catch (JUpgradeException jue) {
            WRException wre = new WRException(327693, jue);
            Logger.logW(wre);
            throw wre;
        }
        return TemplateKit.convertLCToRptSet(lco, ui.getUserID());
    }

    /**
     * Rewrites a filter expression against an upgraded business view. Query-based names are
     * replaced with qualified display names using the view's old query name, business type and
     * business name. The result is turned back into an Expression with a context holding the user,
     * catalog, view and database. Returns null when the view is not an
     * UpgradedUnifiedBusinessView, or after logging a ConditionException or DSException as an
     * error; convertActionStates then keeps the stored state.
     */
    private static Expression convertDC2LC(Expression start, JetUUniverse catalog, QueryInfo queryInfo, UserInfo ui) {
        Expression origExp = null;
        String dsName = queryInfo.getDatasourceName();
        String busName = queryInfo.getBLName();
        IExpression exp = ExpressionKit.transExpression(start);
        UnifiedBusinessView ubv = catalog.getBV(dsName, busName);
        if (ubv instanceof UpgradedUnifiedBusinessView) {
            String oldBusName = ((UpgradedUnifiedBusinessView)ubv).oldBusinessName.get();
            String oldQueryName = ((UpgradedUnifiedBusinessView)ubv).oldQueryName.get();
            int oldBusType = ((UpgradedUnifiedBusinessView)ubv).oldBusinessType.intValue();

            Map securityQueryMap = new HashMap();
            try {
                UpgradeExpression.replaceQN2QDN(catalog, dsName, oldQueryName, oldBusType, oldBusName, exp, securityQueryMap);
                Map userinfoMap = new HashMap();
                userinfoMap.put("USER", ui);
                userinfoMap.put("CAT", catalog);
                userinfoMap.put("BV", ubv);
                userinfoMap.put("DB", catalog.getDatabase(dsName));
                origExp = ExpressionKit.transIExpression(exp, userinfoMap);
            } catch (ConditionException e) {
                Logger.logE(new WRException(655362, e));
            } catch (DSException e) {
                Logger.logE(new WRException(458753, e));
            }
        }

        return origExp;
    }

    /**
     * Qualifies the field name in a sort expression in place. The atom is read from the first
     * child of the first child of start, so any start that has children must be nested at least
     * that deep. A start without children is returned unchanged. Example: an atom named Sales
     * under an upgraded view gets that node's qualified display name.
     */
    private static Expression qualifySortExpression(Expression start, JetUUniverse catalog, QueryInfo queryInfo, UserInfo ui) {
        // the instance name is renamed in place, so the given expression is returned
        Expression origExp = start;
        if (start.getExpressions().size() > 0) {
            Expression exp = (Expression)start.getExpressions().get(0);
            exp = (Expression)exp.getExpressions().get(0);
            Atom atom = exp.getAtom();
            String fileName = atom.getInstName();
            String qnName = getQualifiedName(catalog, queryInfo.getDatasourceName(), queryInfo.getBLName(), fileName);
            // When the business view is not upgraded, getQualifiedName returns null, and the
            // instance name is kept.
            if (qnName != null)
                atom.setInstName(qnName);
        }

        return origExp;
    }

    /**
     * Rewrites every field of a filter control to the upgraded business view. Each field finds its
     * catalog in catMap through its catName attribute, so this needs the first pass of
     * upgradeEscalade to have run. The view is built from the atom's data source, query name, the
     * constant type 3 and business name. The atom then gets an empty query name, the view's
     * qualified display name as business name and the qualified instance name. The result is
     * always true.
     */
    private static boolean upgradeFilterControlDef(Gadget gadget, Map catMap) {
        long start = System.currentTimeMillis();

        FilterControlDef filterCtrlDef = (FilterControlDef) gadget.getLCDef();
        List fieldDefs = filterCtrlDef.getFieldList();
        for (Iterator iter = fieldDefs.iterator(); iter.hasNext();) {
            FieldDef fieldDef = (FieldDef)iter.next();
            JetUUniverse catalog = (JetUUniverse)catMap.get(fieldDef.getAttributes().getProperty("catName"));
            Atom atom = fieldDef.getField();
            String instName = atom.getInstName();
            String dsName = atom.getDataSourceName();
            String queryName = atom.getQueryName();
            String businessName = atom.getBusinessName();
            //instName need to transfer to qn name
            UnifiedBusinessView ubv = UpgradeBV.getNewBVObject(catalog, dsName,
                    queryName,
                    3,
                    businessName);
            String newBusinessName = ubv.getQualifyDisplayName();
            String newInstName = getQualifiedNameInBV(catalog, ubv, dsName, newBusinessName, instName);
            atom.setQueryName("");
            atom.setBusinessName(newBusinessName);
            atom.setInstName(newInstName);
        }

        long dur = System.currentTimeMillis() - start;
        Logger.logT("upgradeFilterControlDef cost " + dur);

        return true;
    }

    // the structure of actionStates KVMapDef : key - value
    // key ends with "_FilterAction" or "_SortAction", which tells whether it is a filter action or sort action.
    // value = JSONObject, KVMapDef or JSON string;
    //     key - value { "jrd_comp": COMP_NAME, "jrd_exp": JSONObject -> Expression }
    // Filter expressions are converted from DC format to LC format; sort expressions get qualified instance names.
    private static void convertActionStates(KVMapDef actionStates, JetUUniverse catalog, JetRptReportSet rs, UserInfo ui) {

        for (Iterator keys = actionStates.keySet().iterator(); keys.hasNext();) {

            String k = (String)keys.next();
            // Takes the text after the last underscore. Table1_FilterAction gives FilterAction and
            // type 1, and Table1_SortAction gives type 2. A key without an underscore is compared
            // whole, and any other suffix is skipped.
            String k2 = k.substring(k.lastIndexOf('_')+1);

            int actionType = -1;
            if (k2.equalsIgnoreCase("FilterAction")) {
                actionType = 1;
            } else if (k2.equalsIgnoreCase("SortAction")) {
                actionType = 2;
            }
            else
                continue;

            // Normalizes the state to a KVMapDef from a JSONObject, a KVMapDef or a JSON string.
            // An unparsable string becomes WRException 196610, and any other type a
            // RuntimeException.
            Object params = actionStates.get(k);
            KVMapDef params_map = null;
            if (params instanceof JSONObject) {
                params_map = KVMapDef.parse((JSONObject)params);
            } else if (params instanceof KVMapDef) {
                params_map = (KVMapDef)params;
            } else if (params instanceof String) {
                try {
                    params_map = KVMapDef.parse((String)params);
                } catch (JSONException e) {
                    throw new WRException(196610, e);
                }
            }
            else {
                throw new RuntimeException("Unknown parameter object type " + params.getClass().getName());
            }

            String compName = (String)params_map.get("jrd_comp");
            Object expObj = params_map.get("jrd_exp");
            // Entries without jrd_exp are left as they are.
            if (expObj != null) {
                Expression exp = null;
                try {
                    exp = Expression.parse(expObj);
                } catch (JSONException e) {
                    throw new WRException(196610, e);
                }
                // The component name locates the data container in the report set, and its query
                // supplies the data source and business view names used by both conversions.
                QueryInfo queryInfo = findQueryInfo(compName, rs);
                if (actionType == 1) { // filter
                    exp = convertDC2LC(exp, catalog, queryInfo, ui);
                } else if (actionType == 2) { // sort
                    exp = qualifySortExpression(exp, catalog, queryInfo, ui);
                }
                // A null result, such as a filter on a view that was not upgraded, keeps the
                // original entry. Otherwise the whole state is written back as a JSONObject, even
                // if it was stored as a string or KVMapDef before.
                if (exp != null) {
                    params_map.put("jrd_exp", exp.toJSONObject());
                    actionStates.put(k, params_map.toJSONObject());
                }
            }
        }
    }

    /**
     * Looks up the named component in the report set, treats it as a data container and returns
     * the query info of its bound dataset.
     */
    private static QueryInfo findQueryInfo(String compName, JetRptReportSet rs) {
        IDataContainer idc = (IDataContainer) rs.nameToObject(compName);
        QueryInfo queryInfo = idc.getBindedDataSet().getQueryInfo();
        return queryInfo;
    }

    /**
     * Returns the qualified display name of the node matching instName in an upgraded business
     * view, found through the view's old query name, business type and business name. Returns null
     * when the view for dsName and busName is not an UpgradedUnifiedBusinessView.
     */
    private static String getQualifiedName(JetUUniverse catalog, String dsName, String busName, String instName) {
        UnifiedBusinessView ubv = catalog.getBV(dsName, busName);
        if (ubv instanceof UpgradedUnifiedBusinessView) {
            String oldBusName = ((UpgradedUnifiedBusinessView)ubv).oldBusinessName.get();
            return UpgradeBV.getUbvNodeByQualifyName(catalog, dsName, ((UpgradedUnifiedBusinessView)ubv).oldQueryName.get(),((UpgradedUnifiedBusinessView)ubv).oldBusinessType.intValue(), oldBusName, instName).getQualifyDisplayName();
        }
        return null;
    }

    /**
     * Same lookup as getQualifiedName, but on a view the caller already holds, and likewise null
     * for a view that is not upgraded.
     */
    private static String getQualifiedNameInBV(JetUUniverse catalog, UnifiedBusinessView ubv, String dsName, String newBusinessName, String instName) {
        if (ubv instanceof UpgradedUnifiedBusinessView) {
            String oldBusName = ((UpgradedUnifiedBusinessView)ubv).oldBusinessName.get();
            return UpgradeBV.getUbvNodeByQualifyName(catalog, dsName, ((UpgradedUnifiedBusinessView)ubv).oldQueryName.get(),((UpgradedUnifiedBusinessView)ubv).oldBusinessType.intValue(), oldBusName, instName).getQualifyDisplayName();
        }
        return null;
    }
}
