/*
 * Caches a loaded report engine, along with the report and parameter data it produced, under an
 * engine id string in a static Hashtable. A second static table holds parameter descriptor vectors
 * with last-access times. getReportInfoCache reuses an instance when the report, catalog and
 * versions match, and otherwise replaces it; the constructor creates the engine through
 * JRTUtil.createEngine, snapshots the report set, then releases whichever engine resources later
 * calls will not need. Parameter requests run through resolveParams or collectParams, which reload
 * descriptors with loadParamsFor when the report set changes, then apply values merged by
 * buildParamProps. validateParameter and evaluateParameter are the static entry points that store
 * finished descriptors, and removeExpiredCacheInfo drops entries idle longer than the server
 * result life.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.ParameterManager;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;
import jet.util.EngineTools;

/**
 * The constructor is private and is called only from the static getReportInfoCache, so each
 * instance is registered in reportInfoCaches under its engine id as soon as it is built.
 */
public class ReportInfoCache
{
    /**
     * Maps engine id to ReportInfoCache and is shared by every request in the process; individual
     * Hashtable calls are synchronized, and null keys or values are rejected with a
     * NullPointerException.
     */
    private static Hashtable reportInfoCaches = new Hashtable();
    /**
     * Maps engine id to a two-slot Object[]: slot 0 is the parameter Vector, slot 1 a Long
     * last-access time boxed from System.currentTimeMillis(), which removeExpiredCacheInfo later
     * unboxes.
     */
    private static Hashtable cachedParams = new Hashtable();

    private String uid; //user id
    private String report; //report object id
    private int rptVersion;
    private String reportRealPath; //where the report is located
    private String catalog; //catalog object id
    private int catVersion;
    private String catalogRealPath; //where the catalog is located
    /**
     * The request property map given at construction; initEngine passes it unchanged to
     * JRTUtil.createEngine.
     */
    private Hashtable props;
    /**
     * Read from props key jrs.engine_id; when absent, initEngine generates it from the current
     * milliseconds, a hyphen and engineNumber.
     */
    private String engineId; //engine's "ID-number", not JRE ID
    private int engineNumber; //engine's JRE ID
    private String description; //for logging only

    /**
     * Thirteen-slot result built once by getReportInfo and returned as-is on every later call,
     * even after the engine has been released.
     */
    private Object[] reportInfoData;
    /**
     * ReportInfo for every report in the set; getParamInfoByValueForRecipient searches it by
     * report name to find bursting schemas.
     */
    private Vector reportInfos;
    /**
     * Sort parameter list captured in slot 2 of reportInfoData and used by resolveParams to order
     * the descriptors it returns.
     */
    private List sortParams;

    /**
     * Set from paramEnv.haveParameters() in initEngine; when false, the constructor releases
     * paramEnv and isSameReportSet treats every report set as unchanged, so loadParamsFor never
     * needs the released environment.
     */
    private boolean hasParameters = false;
    /**
     * Current descriptors plus the report names they were loaded for; starting with an empty name
     * list means a first request for an empty list causes no reload, while any non-empty list
     * does.
     */
    private ParamInfoObj paramInfo = new ParamInfoObj(new ArrayList(), null); //current
    /**
     * Copy of paramInfo taken right after each reload and before any values are applied;
     * getOriginalReportParams returns clones of it.
     */
    private ParamInfoObj originalParams = new ParamInfoObj(new ArrayList(), null);
    /**
     * Reset to false at the start of collectParams; if it is true when collectParams ends, that
     * call returns null instead of the parameters.
     */
    private boolean stopped = false;

    /**
     * Catalog registration key from slot 1 of createEngine's result; releaseUniverse uses its
     * presence to decide whether any universe cleanup is due.
     */
    private CatalogKey catalogKey;
    private JetUUniverse universe;
    /**
     * When true, the universe belongs to others and releaseUniverse only unregisters the catalog
     * without freeing it.
     */
    private boolean universeShared;
    private JREngine reportEngine;
    /**
     * Set by collectBurstParams when a bursting recipient query has a descriptor that is a
     * parameter or is referred to; when false the constructor exits the engine right after
     * initialisation.
     */
    private boolean hasBurstParams = false;
    private ParameterEnvAdapter paramEnv;

    /**
     * The four name lists are filled once inside getReportInfo: the current report, reports with
     * status 0 or 1, every report, and reports whose sheet is a bursting report; getReportsByType
     * chooses among them.
     */
    private List currentReports = new ArrayList();
    private List activeReports = new ArrayList();
    private List allReportNames = new ArrayList();
    private List burstingReportNames = new ArrayList();
    /**
     * Refreshed by touch on every lookup by engine id; removeExpiredCacheInfo compares it with the
     * server result life.
     */
    private long lastAccess = System.currentTimeMillis();

    //called by getReportInfoCache
    private ReportInfoCache(String uid, String catalog, int catVersion,
            String report, int rptVersion,
            JRServerEnv env, Hashtable props) throws Exception
    {
        try
        {
            this.uid = uid;
            this.catalog = catalog;
            this.catVersion = catVersion;
            // The catalog path is resolved only for a non-empty catalog name; otherwise
            // catalogRealPath stays null when the engine is created.
            if(catalog != null && catalog.length() > 0)
                catalogRealPath = env.getRealPath(uid, catalog, catVersion);
            this.report = report;
            this.rptVersion = rptVersion;
            reportRealPath = env.getRealPath(uid, report, rptVersion);
            this.props = props;
            if(props != null)
                engineId = (String)props.get("jrs.engine_id");
            // Built only for log messages and compared by nothing.
            description = "[uid=" + uid + ", cat=" + catalog + ", catVer=" + catVersion
                + ", rpt=" + report + ", rptVer=" + rptVersion + "]";
            ServiceLogger.logDebug(6600260, new Object[]{engineId, description}, 6);

            // Creates the engine, fills reportInfoData and the name lists, and obtains paramEnv;
            // hasParameters and hasBurstParams are known only after this call.
            initEngine();

            // The engine is kept only while bursting parameters exist, because
            // getParamDescByValueForRecipient needs it to evaluate recipient queries.
            if (!hasBurstParams) {
                releaseEngine();
            }
            // The parameter environment is kept only when the report has parameters, because later
            // parameter calls read descriptors from it.
            if (!hasParameters) {
                releaseParamEnv();
            }
            // The catalog registration and universe stay as long as either the engine or the
            // parameter environment is kept.
            if (!hasBurstParams && !hasParameters) {
                releaseUniverse();
            }
        } catch(Throwable e) {
            ServiceLogger.logError(
                "ReportInfoCache::fail to initEngineEnv, trying clear engine...",
                3
                );
            clearEngine();
            if(e instanceof Exception)
                throw (Exception)e;
            else
                throw new Exception(e);
        }
    }

    /**
     * Pure lookup: a hit refreshes the access time, while a null id or an unknown id returns null,
     * and the unknown id is logged.
     */
    public static ReportInfoCache getReportInfoCache(String engineID)
    {
        ReportInfoCache ric = null;
        if(engineID != null) {
            ric = (ReportInfoCache)reportInfoCaches.get(engineID);
            if(ric != null)
                ric.touch();
            else
                ServiceLogger.logDebug(4600250, engineID, 4);
        }
        return ric;
    }

    /**
     * Reuses the cache named by props' jrs.engine_id when it still describes the same report and
     * catalog versions; otherwise clears it and builds a new instance. The new one is stored under
     * its own engineId, which equals the supplied id when there was one.
     */
    public static ReportInfoCache getReportInfoCache(
            String uid, String catalog, int catalogVersion,
            String report, int rptVersion,
            JRServerEnv env, Hashtable props
            )
        throws Exception
    {
        ReportInfoCache ric = null;
        String engineId = null;
        if(props != null) {
            engineId = (String)props.get("jrs.engine_id");
        }

        if(engineId != null)
            ric = getReportInfoCache(engineId);

        // The resource manager resolves a version of -1 to the latest version stored for that
        // user.
        ResourceManager rm = HttpUtil.getHttpRptServer().getResourceManager();

        //if cat or rpt's version not given, use the latest version
        if(catalog != null && catalog.length() > 0)
            catalogVersion = (catalogVersion != -1)
                ? catalogVersion
                : rm.getLatestVersionNumber(catalog, uid)
                ;

        // Example: rptVersion -1 becomes the latest, say 4, so a cached entry built for version 3
        // no longer matches and is replaced below.
        rptVersion = (rptVersion != -1)
            ? rptVersion
            : rm.getLatestVersionNumber(report, uid)
            ;
        // A mismatched cache under the same id is removed, and its engine cleared, before the
        // replacement is built, so the id never keeps pointing at an older report.
        if(ric == null
            || !ric.matchesCache(uid, catalog, catalogVersion, report, rptVersion)
            )
        {
            if(ric != null) {
                ServiceLogger.logDebug(4600251,
                    new Object[]{ric.engineId, ric.description, uid,
                            catalog, Integer.valueOf(catalogVersion), report, Integer.valueOf(rptVersion)
                        }, 4);
                removeReportInfoCache(ric.getEngineID());
            }

            ric = new ReportInfoCache(
                uid, catalog, catalogVersion, report, rptVersion,
                env, props
                );
            // engineId is non-null here because initEngine always sets it, which the Hashtable
            // requires of its keys.
            reportInfoCaches.put(ric.engineId, ric);
        }

        return ric;
    }

    /**
     * Releases the engine, parameter environment and universe of the removed instance; a null id
     * returns at once, and cachedParams is left alone, so callers remove those separately.
     */
    public static void removeReportInfoCache(String engineID)
    {
        if(engineID == null)
            return;
        ReportInfoCache ric = (ReportInfoCache)reportInfoCaches.remove(engineID);

        if(ric != null) {
            ric.clearEngine();
        }
        ServiceLogger.logDebug(6600252,
            new Object[]{engineID, Integer.valueOf(reportInfoCaches.size())}, 6);
    }

    /**
     * Returns slot 0 and rewrites slot 1 with the current time, so expiry counts from the last
     * read rather than from when the entry was stored; a null id or a miss returns null.
     */
    public static Vector getCachedParams(String engineID)
    {
        if(engineID == null)
            return null;
        Vector v = null;
        Object[] objs = (Object[]) cachedParams.get(engineID);
        if(objs != null) {
            v = (Vector)objs[0];
            //update last access time
            objs[1] = System.currentTimeMillis();
        }
        ServiceLogger.logDebug(6600259, new Object[]{engineID, v}, 6);
        return v;
    }

    /**
     * Removes only the parameter entry; an engine cache under the same id stays registered.
     */
    public static Vector removeCachedParams(String engineID)
    {
        if(engineID == null)
            return null;
        Vector v = null;
        Object[] objs = (Object[]) cachedParams.remove(engineID);
        if(objs != null) {
            v = (Vector)objs[0];
        }
        ServiceLogger.logDebug(6600272,
            new Object[]{engineID, Integer.valueOf(cachedParams.size()), v}, 6);
        return v;
    }

    /**
     * The parameter named cachedParams hides the static field, which is why the store below
     * qualifies it with the class name.
     */
    private static void cacheParams(String engineID, Vector cachedParams)
    {
        if(engineID == null || cachedParams == null)
            return;
        for(Iterator iter = cachedParams.iterator(); iter.hasNext(); )
        {
            ParamDesc desc = (ParamDesc)iter.next();
            // Each descriptor's value list fetcher is set to null before the vector is kept beyond
            // this request.
            desc.getParameterRuntime().setValueListFetcher(null, null);
        }
        ReportInfoCache.cachedParams.put(
            engineID,
            new Object[] {cachedParams, System.currentTimeMillis()}
            );
    }

    //clean up engine caches and parameters caches that never used for
    //   ResultLife seconds
    public static void removeExpiredCacheInfo() throws Exception
    {
        ServiceLogger.logDebug(6600253,
            new Object[]{Integer.valueOf(reportInfoCaches.size()), Integer.valueOf(cachedParams.size())}, 6);
        // ResultLife is in seconds; for example 600 gives 600000 ms, so an entry idle 600001 ms is
        // removed and one idle exactly 600000 ms is kept.
        long resultLifeMillis = ServerEnv.getResultLife() * 1000L;
        long now = System.currentTimeMillis();

        //engine
        for(Enumeration enumer = reportInfoCaches.keys(); enumer.hasMoreElements(); ) {
            String engineID = (String)enumer.nextElement();
            ReportInfoCache ric = (ReportInfoCache)reportInfoCaches.get(engineID);
            // Every entry is measured against the single now taken above, so one sweep uses one
            // cutoff.
            long idleMillis = now - ric.lastAccessTime();
            if(idleMillis > resultLifeMillis)
                removeReportInfoCache(engineID);
        }

        //parameters
        for(Enumeration enumer = cachedParams.keys(); enumer.hasMoreElements(); ) {
            String engineID = (String)enumer.nextElement();
            Object[] cachedParam = (Object[])cachedParams.get(engineID);
            // Slot 1 always holds a Long, because cacheParams and getCachedParams store autoboxed
            // millisecond values there.
            long accessTime = ((Long)cachedParam[1]).longValue();
            long idleMillis = now - accessTime;
            if(idleMillis > resultLifeMillis)
                removeCachedParams(engineID);
        }
    }

    /**
     * Resolves or builds the cache for the requested report, runs collectParams, keeps the
     * resulting descriptors under the engine id, and releases the engine unless it must stay; a
     * temporary time base line is stored in properties for the duration of the call.
     */
    public static void validateParameter(String engineID, int reportType,
            JRServerEnv serverEnv, Properties properties,
            TaskListener taskListener, JRServerInfo serverInfo
            ) throws InvalidParameterException, Exception
    {
        long timeBaseLine = System.currentTimeMillis();
        // Stored as a string under jrs.time_base_line and removed in the finally block, so it does
        // not remain in the caller's properties.
        properties.put("jrs.time_base_line", ""+timeBaseLine);
        ServiceLogger.logDebug(6600254, new Object[]{engineID}, 6);

        String engineId2 = null;
        try {
            String user = properties.getProperty("jrs.uid");
            String catalog = properties.getProperty("jrs.catalog");
            // A missing or unparsable version defaults to -1, which getReportInfoCache turns into
            // the latest version.
            int catVersion = CSUtil.parseInt(properties.getProperty("jrs.cat_version"), -1);
            String report = properties.getProperty("jrs.report");
            int rptVersion = CSUtil.parseInt(properties.getProperty("jrs.rpt_version"), -1);

            // Putting the id into the properties makes getReportInfoCache look up and reuse the
            // cache registered under it.
            if(engineID != null) {
                properties.put("jrs.engine_id", engineID);
            }
            ReportInfoCache polledCache = getReportInfoCache(user, catalog, catVersion, report, rptVersion, serverEnv, (Hashtable)properties);
            // for remove engine
            engineId2 = polledCache.getEngineID();
            Vector cachedParams = polledCache.collectParams(reportType, properties, taskListener, serverInfo);
            // A null result (no parameters, or stopped) or an empty one removes any stale entry
            // instead of storing nothing.
            if(cachedParams != null && cachedParams.size() != 0) {
                cacheParams(polledCache.getEngineID(), cachedParams);
            }
            else {
                removeCachedParams(polledCache.getEngineID());
            }
            //keep the engine only for result type 8 or when asked to
            boolean remainParamEngine = CSUtil.getBoolean((String)properties.getProperty("remain_paramengine"), false);
            int resulttype = CSUtil.parseInt((String)properties.get("jrs.result_type"), 0);
            // Example: result type 0 without remain_paramengine removes the engine cache but keeps
            // the cached parameters for later reads by id.
            if (resulttype != 8 && !remainParamEngine) {
                removeReportInfoCache(polledCache.getEngineID());
            }

        } finally {
            // When the caller supplied no engine id, or jrs.force_remove_cache_engine is set, both
            // the engine cache and its cached parameters are dropped, even if an exception is
            // propagating.
            if(engineID == null || CSUtil.getBoolean((String)properties.getProperty("jrs.force_remove_cache_engine")))
            {
                removeReportInfoCache(engineId2);
                removeCachedParams(engineId2);
            }
            properties.remove("jrs.time_base_line");
        }
    }

    /**
     * Creates a separate engine that is never stored in reportInfoCaches, evaluates every
     * parameter from the request properties, records display strings, and caches the descriptors
     * under engineId only when every value evaluated. The engine and its resources are released in
     * the finally block in every case.
     */
    public static void evaluateParameter(String engineId, JRServerEnv serverEnv,
            Properties props, JRServerInfo serverInfo
            )
        throws InvalidParameterException, Exception
    {
        JREngine reportEngine = null;
        CatalogKey catalogKey = null;
        JetUUniverse universe = null;
        boolean universeShared = false;
        ParameterEnvAdapter paramEnv = null;

        String uid = props.getProperty("jrs.uid");

        try {
            ResourceManager rm = HttpUtil.getHttpRptServer().getResourceManager();
            String catalog = null, catalogRealPath = null;
            int catVersion = -1;
            String rptName = null, rptRealPath = null;
            int rptVersion = -1;

            catalog = props.getProperty("jrs.catalog");
            catVersion = CSUtil.parseInt(props.getProperty("jrs.cat_version"), -1);
            // Same latest-version rule as getReportInfoCache: -1 is replaced by the newest version
            // before the path is resolved.
            if(catalog != null && catalog.length() > 0) {
                catVersion = (catVersion != -1)
                    ? catVersion
                    : rm.getLatestVersionNumber(catalog, uid)
                    ;
                catalogRealPath = serverEnv.getRealPath(uid, catalog, catVersion);
            }
            rptName = props.getProperty("jrs.report");
            rptVersion = CSUtil.parseInt(props.getProperty("jrs.rpt_version"), -1);
            // With no report there is nothing to evaluate; the finally block sees a null engine
            // and does nothing.
            if(rptName == null)
                return;
            rptVersion = (rptVersion != -1)
                    ? rptVersion
                    : rm.getLatestVersionNumber(rptName, uid)
                    ;
            rptRealPath = serverEnv.getRealPath(uid, rptName, rptVersion);

            if(engineId != null) {
                props.put("jrs.engine_id", engineId);
            }
            // Result layout as used in initEngine: engine, catalog key, universe, and a Boolean
            // telling whether the universe is shared.
            Object[] objs = JRTUtil.createEngine(
                uid, catalog, catVersion, catalogRealPath,
                rptName, rptVersion, rptRealPath, props
               );
            reportEngine = (JREngine)objs[0];
            catalogKey = (CatalogKey)objs[1];
            universe = (JetUUniverse)objs[2];
            universeShared = ((Boolean)objs[3]).booleanValue();

            paramEnv = reportEngine.getParameterEnvAdapter();
            // getAllParameters(false) returns a map, and its values are copied into a fresh list
            // for ParamDescsUtil.
            ParamDescsUtil paramDescsUtil = new ParamDescsUtil(
                    new ArrayList(paramEnv.getAllParameters(false).values())
                    );

            // A time base line already in props wins; 0 means none was set, and the current time
            // is used instead.
            long timeBaseLine = ParamUtil.getTimeBaseLine(props);
            if(timeBaseLine == 0L)
                timeBaseLine = System.currentTimeMillis();
            Locale locale = parseLocale(props);
            Map paramProps = buildParamProps(props, serverInfo);
            InvalidParamsException ipe = null;
            Map dispayParametersValues = new HashMap();
            // Each parameter is evaluated on its own, and failures are chained into one
            // InvalidParamsException so a single bad value does not hide the others.
            for(Iterator iter = paramDescsUtil.getParams().iterator(); iter.hasNext(); )
            {
                ParamDesc paramDesc = (ParamDesc)iter.next();
                try {
                    Object obj = ParamUtil.evalParamValue(paramDesc, paramProps, props);
                    // Display strings are keyed by prompt; arrays are joined with commas, for
                    // example {"A","B"} builds ",A,B" and substring(1) leaves "A,B", while an
                    // empty array gives "".
                    if (obj instanceof String){
                    	dispayParametersValues.put(paramDesc.getPrompt(),obj);
                    } else if (obj instanceof UserInput){
                    	dispayParametersValues.put(paramDesc.getPrompt(),((UserInput)obj).getUserInput());
                    } else if (obj instanceof String[]) {
                    	StringBuffer res = new StringBuffer();
                    	for (int i=0;i<((String[])obj).length;i++){
                    		res.append("," + ((String[])obj)[i]);
                    	}
                    	if (0<((String[])obj).length) {
                    		dispayParametersValues.put(paramDesc.getPrompt(),(String)res.substring(1));
                    	} else {
                    		dispayParametersValues.put(paramDesc.getPrompt(),"");
                    	}
                    } else if (obj instanceof UserInput[]) {
                    	StringBuffer res = new StringBuffer();
                    	for (int i=0;i<((UserInput[])obj).length;i++){
                     		res.append("," + ((UserInput[])obj)[i].getUserInput());
                    	}
                    	if (0<((UserInput[])obj).length) {
                    		dispayParametersValues.put(paramDesc.getPrompt(),(String)res.substring(1));
                    	} else {
                    		dispayParametersValues.put(paramDesc.getPrompt(),"");
                    	}
                    } else {
                    	// Any other value uses toString, and null becomes "".
                    	dispayParametersValues.put(paramDesc.getPrompt(),obj==null?"":obj.toString());
                    	ServiceLogger.logDebug("ParamUtil.evalParamValue: value=" + obj, 6);
                    }
                    // The value is set on the descriptor first, then its runtime form is written
                    // back into props.
                    ParamUtil.setParamValue(paramDesc, obj, locale, timeBaseLine);
                    ParamUtil.putRuntimeParamValue(props, paramDesc, locale);
                } catch(InvalidParameterException e)
                {
                    // The error names the parameter by prompt, falling back to its internal name
                    // when the prompt is null or empty.
                    String name = paramDesc.getPrompt();
                    if (name == null || name.length() == 0) {
                    	name = paramDesc.getName();
                    }
                	String error = "Parameter \"" + name + "\", ";
                    ipe = new InvalidParamsException(ipe, error + e.getMessage());
                }
            }
			// Stored even when errors were found, so callers still see the values that did
			// evaluate.
			props.put("display_parameters_values", dispayParametersValues);
            if(ipe != null)
                throw ipe;
            else
                cacheParams(engineId, paramDescsUtil.getParams());
        } catch (Exception e) {
            // Exceptions pass through unchanged; other Throwables are wrapped below so the method
            // still declares only Exception.
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        } finally {
            // Each cleanup step has its own try so a failure in exiting the engine or clearing the
            // parameter environment does not skip unregistering the catalog.
            if(reportEngine != null) {
                try {
                    ServiceLogger.logDebug(6600262, new Object[]{"evaluateParameter_" + engineId, Integer.valueOf(reportEngine.getID())}, 6);
                    reportEngine.exit();
                } catch(Throwable e) {
                    ServiceLogger.logError(e);
                }
                try {
                    ServiceLogger.logDebug(6600263, new Object[]{"evaluateParameter_" + engineId, Integer.valueOf(reportEngine.getID())}, 6);
                	paramEnv.clear();
                } catch(Throwable e) {
                    ServiceLogger.logError(e, 3);
                }
                try {
                    ServiceLogger.logDebug(6600264, new Object[]{"evaluateParameter_" + engineId, Integer.valueOf(reportEngine.getID())}, 6);
                    UserDataToolkit.getJDataServiceByUser(uid).unregistCatalog(catalogKey);
                    // A shared universe is only unregistered from the catalog, never freed here.
                    if(!universeShared)
                        universe.free();
                } catch(Throwable e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
    }

    /**
     * Report name and version must match; the catalog and its version are compared only when this
     * cache was built with a non-empty catalog, so such a cache matches any requested catalog.
     */
    private boolean matchesCache(String uid, String catalog, int catVersion,
        String report, int rptVersion) throws Exception
    {
        boolean matched = rptVersion == this.rptVersion
                && this.report.equals(report);
        if(this.catalog != null && this.catalog.length() > 0)
            matched = matched && this.catVersion == catVersion
                    && this.catalog.equals(catalog);
        return matched;
    }

    private void touch()
    {
        lastAccess = System.currentTimeMillis();
    }

    private long lastAccessTime()
    {
        return lastAccess;
    }

    /**
     * createEngine's four results fill the engine fields, then the id is fixed, then getReportInfo
     * runs, since slot 0 stores engineId and must not be null.
     */
    private void initEngine() throws Exception
    {
        Object[] objs = JRTUtil.createEngine(
                uid, catalog, catVersion, catalogRealPath,
                report, rptVersion, reportRealPath,
                props
               );
        reportEngine = (JREngine)objs[0];
        catalogKey = (CatalogKey)objs[1];
        universe = (JetUUniverse)objs[2];
        universeShared = ((Boolean)objs[3]).booleanValue();
        engineNumber = reportEngine.getID();

        // Example: engine number 3 gives the current milliseconds followed by "-3".
        if(engineId == null)
            engineId = System.currentTimeMillis() + "-" + engineNumber;
        ServiceLogger.logDebug(6600261,
            new Object[]{engineId, Integer.valueOf(engineNumber),
                    catalogRealPath, reportRealPath
                }, 6);

        // Must run while the engine is alive; later calls return the stored array without touching
        // the engine.
        getReportInfo();

        paramEnv = reportEngine.getParameterEnvAdapter();
        // A missing parameter environment is fatal: the NullPointerException reaches the
        // constructor's catch, which clears the engine.
        if(paramEnv == null) {
            ServiceLogger.logError(
                "ReportInfoCache::initEngineEnv: paramEnv is null"
                + ", please check engine log for reason."
                );
            throw new NullPointerException("initEngineEnv failed: paramEnv is null");
        }
        hasParameters = paramEnv.haveParameters();
    }

    /**
     * Exit failures are only logged; the field is nulled in finally so repeated calls do nothing.
     */
    private void releaseEngine()
    {
        if(reportEngine == null)
            return;
        try {
            ServiceLogger.logDebug(6600262, new Object[]{engineId, Integer.valueOf(engineNumber)}, 6);
            reportEngine.exit();
        } catch(Throwable e) {
            ServiceLogger.logError(e);
        } finally {
            reportEngine = null;
        }
    }

    /**
     * Same pattern as releaseEngine: errors are logged, and the field is always nulled so a second
     * call returns early.
     */
    private void releaseParamEnv()
    {
        if(paramEnv == null)
            return;
        try {
            ServiceLogger.logDebug(6600263, new Object[]{engineId, Integer.valueOf(engineNumber)}, 6);
        	paramEnv.clear();
        } catch(Throwable e) {
            ServiceLogger.logError(e, 3);
        } finally {
            paramEnv = null;
        }
    }

    /**
     * Unregistering and freeing sit in separate try blocks, so the universe is still freed when
     * unregistering fails; both fields are nulled afterwards.
     */
    private void releaseUniverse()
    {
        if(catalogKey == null)
            return;
        try {
            ServiceLogger.logDebug(6600264, new Object[]{engineId, Integer.valueOf(engineNumber)}, 6);
            UserDataToolkit.getJDataServiceByUser(uid).unregistCatalog(catalogKey);
        } catch(Throwable e) {
            ServiceLogger.logError(e, 3);
        }
        try {
            if(!universeShared && universe != null)
                universe.free();
        } catch(Throwable e) {
            ServiceLogger.logError(e, 3);
        } finally {
            universe = null;
            catalogKey = null;
        }
    }

    /**
     * Used on construction failure and on removal; each release step tolerates an already released
     * resource.
     */
    private void clearEngine()
    {
        releaseEngine();
        releaseParamEnv();
        releaseUniverse();
    }

    /**
     * Type 0 returns the current report, type 1 the active reports minus bursting ones, and any
     * other value every report; the type 1 filter works on a copy so activeReports itself is
     * unchanged.
     */
    private List getReportsByType(int reportType)
    {
        if(reportType == 0)
            return currentReports;
        if(reportType == 1) {
            if(burstingReportNames.size() > 0) {
                List _activeReports = new ArrayList(activeReports);
                _activeReports.removeAll(burstingReportNames);
                return _activeReports;
            }
            return activeReports;
        }
        return allReportNames;
    }

    /**
     * Sheet names given in props override the type; they are filtered to known reports, and type 1
     * still drops bursting reports. The removeAll acts on the new list from intersectAvailable,
     * never on a field.
     */
    private List getReportsFor(int reportType, Map props)
    {
        List reportNames = JRTUtil.parseSheetNames(props);
        if(reportNames.size() == 0)
            return getReportsByType(reportType);
        reportNames = intersectAvailable(reportNames);
        if(reportType == 1)
            reportNames.removeAll(burstingReportNames);
        return reportNames;
    }

    /**
     * The result follows the order of allReportNames, not the request: with all = [A,B,C] and
     * request [C,A], the result is [A,C].
     */
    private List intersectAvailable(List reportNames)
    {
        if(reportNames == null)
            return null;
        List _reportNames = new ArrayList(allReportNames);
        _reportNames.retainAll(reportNames); //make _reportNames <= reportNames
        return _reportNames;
    }

    /**
     * Uses List.equals, so the same names in a different order count as a different set and
     * trigger a reload.
     */
    private boolean isSameReportSet(List reportNames)
    {
        if(!hasParameters)
            return true;
        return paramInfo.getReportNames().equals(reportNames);
    }

    /**
     * Slots: 0 id, 1 group fields, 2 sort parameters, 3 locales, 4 page security, 5 style groups,
     * 6 RSD saving, 7 current style group, 8 current sheet, 9 all sheets, 10 active sheets, 11
     * data sources, 12 parameter names.
     */
    public Object[] getReportInfo() throws Exception
    {
        if(reportInfoData != null)
            return reportInfoData;

        reportInfoData = new Object[13];
        reportInfoData[0] = engineId;
        reportInfoData[1] = reportEngine.getAvlGroupFields();
        reportInfoData[2] = sortParams = reportEngine.getSortParameter();
        reportInfoData[3] = reportEngine.getAvailableLocales("");

        //for security
        reportInfoData[4] = new Boolean(reportEngine.hasPageSecurity());

        //style groups and RSD saving
        reportInfoData[5] = reportEngine.getStyleGroupNames();
        reportInfoData[6] = new Boolean(reportEngine.canSaveRSD());
        reportInfoData[7] = reportEngine.getCurrStlGrpName();

        // The name lists are appended to inside this loop, which runs only on the first call
        // because the array is memoised.
        reportInfos = reportEngine.getReportsOfReportSet();
        ReportInfo currReport = reportEngine.getCurrentReport();
        Vector active = new Vector();
        Vector all = new Vector(reportInfos.size());
        for(Iterator iter = reportInfos.iterator(); iter.hasNext(); ) {
            ReportInfo ri = (ReportInfo)iter.next();
            HashMap jriStaticParams = buildSheetParamMap(ri);
            JRReportSheetInfo jriSheet = new JRReportSheetInfo(ri, jriStaticParams);
            all.add(jriSheet);
            allReportNames.add(ri.getRptName());

            // The current sheet is found by report name; slot 8 stays null if no report in the set
            // has that name.
            if(ri.getRptName().equals(currReport.getRptName())) {
                reportInfoData[8] = jriSheet; //currentSheet
                currentReports.add(ri.getRptName());
            }

            // Only status 0 or 1 counts as active, for both slot 10 and activeReports.
            if(    ri.getRptStatus() == 0
                || ri.getRptStatus() == 1
                ) {
                active.add(jriSheet);
                activeReports.add(ri.getRptName());
            }

            // Recorded so type 1 requests can exclude bursting reports from parameter collection.
            if(jriSheet.isBurstingReport())
                burstingReportNames.add(ri.getRptName());
        }
        reportInfoData[9] = all;
        reportInfoData[10] = active;
        reportInfoData[11] = reportEngine.getAllDataSource(2);
        reportInfoData[12] = reportEngine.getReportParamNames(2);

        ServiceLogger.logDebug(6600265,
            new Object[]{engineId, Integer.valueOf(engineNumber)}, 6);
        return reportInfoData;
    }

    public String getEngineID()
    {
        return engineId;
    }

    /**
     * Returns null for a report without bursting schemas; otherwise maps each schema name to its
     * recipient query parameters, setting hasBurstParams as a side effect.
     */
    private HashMap buildSheetParamMap(ReportInfo ri) throws Exception
    {
        BurstingSchema[] bss = ri.getBurstingSchemas();
        if(bss == null)
            return null;
        HashMap sheetParamMap = new HashMap();
        for(int i = 0; i < bss.length; i++) {
            ParamDesc[] paramDescs = collectBurstParams(bss[i]);
            sheetParamMap.put(bss[i].getName(), paramDescs);
        }
        return sheetParamMap;
    }

    /**
     * Asks the engine for the recipient query's parameters; once hasBurstParams is true, later
     * schemas are no longer scanned for it.
     */
    private ParamDesc[] collectBurstParams(BurstingSchema bs) throws Exception
    {
        ParamDesc[] paramDescs = null;
        if(bs != null) {
            String ds = bs.getBurstingRecipientSchema().getDatasourceName();
            String queryName = bs.getBurstingRecipientSchema().getQueryName();
            paramDescs = reportEngine.getEngineTools().getQueryParams(ds, queryName);
            if(!hasBurstParams &&  paramDescs != null) {
                for(int i = 0; i < paramDescs.length; i++) {
                    if(paramDescs[i].IsParameters() || paramDescs[i].isReferedBy()) {
                        hasBurstParams = true;
                        break;
                    }
                }
            }
        }
        return paramDescs;
    }

    /**
     * Uses the first bursting schema of the report with the given name; an unknown name returns
     * null, and a report without schemas fails inside the try and is rethrown as
     * RptServerException.
     */
    public Vector getParamInfoByValueForRecipient(String rptName,
            String region, String recipientId) throws RptServerException
    {
        ParamDesc[] paramDescs = null;
        try {
            for(int i = 0; i < reportInfos.size(); i++) {
                ReportInfo ri = (ReportInfo)reportInfos.get(i);
                if(ri.getRptName().equals(rptName)) {
                    paramDescs = getParamDescByValueForRecipient(
                        ri.getBurstingSchemas()[0], region, recipientId
                        );
                    break;
                }
            }
        } catch(Exception e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }

        Vector jriParams = null;
        if(paramDescs != null) {
            jriParams = new Vector(paramDescs.length);
            for(int i = 0; i < paramDescs.length; i++)
                jriParams.addElement(new JRParamInfo(paramDescs[i]));
        }

        return jriParams;
    }

    /**
     * Needs the live engine; when the constructor released it because there were no bursting
     * parameters, this logs the request and returns null.
     */
    public ParamDesc[] getParamDescByValueForRecipient(
            BurstingSchema targetSchema,
            String region, String recipientId
            ) throws Exception
    {
        ParamDesc[] paramDescs = null;
        if(targetSchema != null) {
            List params = null;
            String ds = targetSchema.getBurstingRecipientSchema().getDatasourceName();
            String queryName = targetSchema.getBurstingRecipientSchema().getQueryName();
            if(reportEngine != null) {
                EngineTools engineTools = reportEngine.getEngineTools();
                // The recipient query's parameters are re-evaluated for the given region and
                // recipient id, and the engine returns the updated descriptors.
                paramDescs = (ParamDesc[])engineTools.ParamValueChanged(
                    region, recipientId,
                    engineTools.getQueryParams(ds, queryName)
                    );
            } else {
                ServiceLogger.logError(3600228, new Object[]{targetSchema.getName(), region, recipientId, engineId}, 3);
            }
        }

        return paramDescs;
    }

    public Vector getReportParams(
            int reportType,
            String burstingSchemaName,
            String region, String fieldValue, boolean isGroup
            ) throws Exception
    {
        ServiceLogger.logDebug(4600266, engineId, 4);
        // The region is passed as the changed parameter name and fieldValue as its value.
        return paramValueChanged(reportType, region, fieldValue);
    }

    public Vector getReportParams(int reportType, Map props) throws Exception
    {
        ServiceLogger.logDebug(6600267,
            new Object[]{engineId, Integer.valueOf(reportType)}, 6);
        // The report list comes from the type alone; sheet names in props are not consulted here.
        List reports = getReportsByType(reportType);
        return resolveParams(reports, props);
    }

    public Vector getReportParams(List reportNames, Map props) throws Exception
    {
        // Unknown names are dropped first, and the remaining ones keep the order of
        // allReportNames.
        reportNames = intersectAvailable(reportNames);
        return resolveParams(reportNames, props);
    }

    public List getOriginalReportParams(List reportNames)
    {
        ServiceLogger.logDebug("ReportInfoCache[" + engineId + "]: getOriginalReportParams: "
                + ", reports=" + reportNames, 6);
        try {
            // Loading for a different report set replaces both paramInfo and originalParams,
            // discarding values applied to the current parameters; a load failure is logged and
            // the existing originals are returned.
            loadParamsFor(reportNames); //side effect!!!
        } catch(Exception e) {
            ServiceLogger.logError(e, 3);
        }
        return originalParams.getClonedParams();
    }

    public boolean isHasReportParam()
    {
        return hasParameters;
    }

    /**
     * The same-set check runs before loadParamsFor, which would otherwise make it always true. A
     * single changed value is applied incrementally only when the set is unchanged; after a reload
     * every given value is applied instead.
     */
    private Vector resolveParams(List reportNames, Map props) throws Exception
    {
        long timeBaseLine = ParamUtil.getTimeBaseLine(props);
        if(timeBaseLine == 0L)
            timeBaseLine = System.currentTimeMillis();

        boolean isSameReportSet = isSameReportSet(reportNames);

        loadParamsFor(reportNames);
        if(paramInfo.size() == 0)
            return new Vector();

        if(props != null && props.size() > 0) {
            //find changed parameter
            String changedParamName = (String)props.get("jrs.param_name");
            if(changedParamName == null)
                changedParamName = (String)props.get("change_value");
            Object changedParamValue = null;

            if(changedParamName != null && changedParamName.length() > 0) {
                changedParamValue = props.get("jrs.param_value");
                if(changedParamValue == null)
                    changedParamValue = props.get("jrs.param$"
                                                  + changedParamName
                                                  );
                else
                    //in case that param$x=VALUE and param_value=OTHER
                    props.put("jrs.param$" + changedParamName, changedParamValue);
            }

            // A change counts only with a non-empty name and a non-null value from either
            // jrs.param_value or jrs.param$<name>.
            boolean paramChanged = changedParamName != null
                    && changedParamName.length() > 0
                    && changedParamValue != null
                    ;

            Locale locale = parseLocale(props);
            String tz = (String)props.get("jrs.timezone");
            // A missing time zone becomes the empty id, which TimeZone.getTimeZone maps to GMT.
            TimeZone timeZone = TimeZone.getTimeZone((null == tz) ? "" : tz);
            if(paramChanged && isSameReportSet) {
                //check changed value first, and update if changed
                updateParam(changedParamName, changedParamValue, locale, timeBaseLine, timeZone);
            } else {
                //apply all given parameter values
                Map paramProps = buildParamProps(props, null);
                if(!paramProps.isEmpty()) {
                    ServiceLogger.logDebug(4600269,
                        new Object[]{engineId, changedParamName}, 4);
                    applyParamValues(paramProps, props, locale, false,
                            paramChanged ? changedParamName : null);
                }
            }
        }

        // Returned in sortParams order; an empty parameter set returned an empty Vector earlier.
        return paramInfo.getSortedParams(sortParams);
    }

    /**
     * Reloads only when the report set differs from the one paramInfo was built for. An empty list
     * is logged and yields no descriptors, while the name list is still recorded.
     */
    private void loadParamsFor(List reportNames) throws Exception
    {
        if(!isSameReportSet(reportNames)) {
            if(paramEnv == null)
                throw new NullPointerException(
                    "ReportInfoCache::getReportParams falied: paramEnv is null."
                    );
            List paramDescs = null;
            if(reportNames != null && reportNames.size() != 0) {
                paramDescs = paramEnv.getReportParameters(
                    (String[])reportNames.toArray(new String[0])
                    );
            }
            else
                ServiceLogger.logError("ReportInfoCache::getParamDescs: reportNames is empty.", 3);

            // The original copy is taken right after loading, before any value is applied, so it
            // keeps the defaults.
            paramInfo = new ParamInfoObj(reportNames, paramDescs);
            originalParams = (ParamInfoObj)paramInfo.clone();

            ServiceLogger.logDebug(6600268,
                new Object[]{engineId, Integer.valueOf(engineNumber),
                        reportNames, paramInfo.getParams()
                    }, 6);
        }
    }

    /**
     * Updates the report parameters after one parameter value changed.
     */
    public Vector paramValueChanged(int reportType,
            String changedParamName, Object changedParamValue) throws Exception
    {
        ServiceLogger.logDebug(4600270, engineId, 4);

        // With an incomplete name or value, props stays null and resolveParams only loads and
        // returns the parameters unchanged.
        Map props = null;
        if(       changedParamName != null
                   && changedParamName.length() > 0
                   && changedParamValue != null
                ) {
            props = new Hashtable();
            props.put("jrs.param_name", changedParamName);
            props.put("jrs.param$" + changedParamName, changedParamValue);
        }
        List affectedReports = getReportsByType(reportType);
        return resolveParams(affectedReports, props);
    }

    /**
     * Finds the descriptor by exact, case-sensitive name; when the value really changed,
     * ParamUtil.changeParamValue produces the new descriptor list, which replaces the current one.
     * An unknown name, or a null list from changeParamValue, is only logged.
     */
    private void updateParam(String paramName, Object paramValue,
        Locale locale, long timeBaseLine, TimeZone timeZone) throws Exception
    {
        if(paramInfo.size() == 0)
            return;

        if(paramEnv == null)
            throw new NullPointerException(
                "ReportInfoCache::paramValueChanged falied: paramEnv is null."
                );
        ParamDesc refParamDesc = null;
        Vector params = (Vector)paramInfo.getParams();
        for(Iterator iter = params.iterator(); iter.hasNext(); ) {
            ParamDesc paramDesc = (ParamDesc)iter.next();
            if(paramDesc.getName().equals(paramName)) {
                refParamDesc = paramDesc;
                break;
            }
        }
        if(refParamDesc == null)
        {
            ServiceLogger.logError(
                "ReportInfoCache::paramValueChanged: \""
                    + paramName + "\", parameter not found."
                , 3
                );
        }
        else
        {
            if(ParamUtil.isChangedParamValue(refParamDesc, paramValue, locale, timeBaseLine))
            {
                ParamDesc[] descs = ParamUtil.changeParamValue(
                    paramEnv, refParamDesc, paramValue, timeBaseLine, locale
                   , timeZone
);
                if(descs == null) {
                    ServiceLogger.logError(
                        "ReportInfoCache::paramValueChanged: \""
                            + paramName + "\", paramEnv return null."
                        , 3
                        );
                }
                else {
                    paramInfo.setParams(Arrays.asList(descs));
                }

                ServiceLogger.logDebug(6600271,
                    new Object[]{engineId, Integer.valueOf(engineNumber),
                            paramInfo.getReportNames(), paramName, ParamUtil.toStringParamValue(paramValue), paramInfo.getParams()
                        }, 6);
            }
        }
    }

    /**
     * Sheet names that are not part of the report set are rejected up front. The steps are: load
     * descriptors, apply prompted and referenced values, set the remaining ones, run the engine's
     * validation, then the task listener.
     */
    private Vector collectParams(int reportType, Properties props,
            TaskListener taskListener, JRServerInfo serverInfo
            ) throws InvalidParameterException, Exception
    {
        // The parsed list is consumed by removeAll; getReportsFor parses the sheet names again on
        // its own.
        List reportNames = JRTUtil.parseSheetNames(props);
        reportNames.removeAll(allReportNames);
        if(!reportNames.isEmpty()) // have not existing reports
            throw new RptServerException(
                600056,
                new Object[] { reportNames },
                null
                );

        stopped = false;

        List reports = getReportsFor(reportType, props);
        Locale locale = parseLocale(props);
        ServiceLogger.logDebug(6600255,
            new Object[]{engineId, locale, Integer.valueOf(reportType), reports, taskListener, serverInfo}, 6);

        loadParamsFor(reports);
        if(paramInfo.size() == 0)
            return null;
        // A server info is built from props when none is supplied, because buildParamProps needs
        // it to generate values and generateParameterValue writes descriptors into it.
        if(serverInfo == null)
            serverInfo = buildServerInfo(props);

        //apply parameter values
        Map paramProps = buildParamProps(props, serverInfo);
        applyParamValues(paramProps, props, locale, true, null);
        Vector params = (Vector)paramInfo.getParams();
        setParamValues(params, paramProps, props, locale);

        // Engine-side messages are chained into one exception, skipping null or empty ones; if all
        // are empty, nothing is thrown.
        List errorMessages = paramEnv.validateParameterValues();
        if(errorMessages != null && !errorMessages.isEmpty()) {
            //throw exception contains every detail error
            InvalidParamsException ipe = null;
            for(Iterator iter = errorMessages.iterator(); iter.hasNext(); ) {
                String errorMessage = (String)iter.next();
                if(errorMessage != null && !errorMessage.isEmpty()) {
                    ipe = new InvalidParamsException(ipe, errorMessage);
                }
            }
            if(ipe != null) {
                ServiceLogger.logDebug("User error: " + errorMessages);
                throw ipe;
            }
        }

        generateParameterValue(params, props, taskListener, serverInfo);
        return stopped ? null : params;
    }

    /**
     * jrs.schd_props may be a query string, which is parsed, or a Properties, which is cloned so
     * the caller's copy is not changed; otherwise every entry of props is copied.
     */
    private static JRServerInfo buildServerInfo(Map props)
    {
        if(props == null)
            return new JRServerInfo(new Properties());
        Properties p;
        Object obj = props.get("jrs.schd_props");
        if(obj instanceof String) {
            String query = (String)obj;
            p = CSUtil.parseQuery(query);
        } else if(obj instanceof Properties) {
            p = (Properties)((Properties)obj).clone();
        } else {
            p = new Properties();
            p.putAll(props);
        }
        JRServerInfo serverInfo = new JRServerInfo(p);
        if(props.get("jrs.request_url") != null)
            serverInfo.setRequestURL((String)props.get("jrs.request_url"));
        if(props.get("jrs.remote_addr") != null)
            serverInfo.setRemoteAddr((String)props.get("jrs.remote_addr"));
        return serverInfo;
    }

    /**
     * Builds the locale from the report language, country and variant keys; any of them may be
     * absent.
     */
    private static Locale parseLocale(Map props)
    {
        return ServerUtil.getLocale(
            (String)props.get("jrs.rpt_language"),
            (String)props.get("jrs.rpt_country"),
            (String)props.get("jrs.rpt_variant")
            );
    }

    /**
     * Merges value sources into one Properties in this order: parameter file, jrs.param_values,
     * direct jrs.param$ entries, then generated values, with a later source overwriting an earlier
     * one for the same key. Values starting with jrs.param_gen$ become expressions, which are
     * evaluated only when serverInfo is non-null.
     */
    private static Map buildParamProps(Map props, JRServerInfo serverInfo)
        throws GenerateParameterException
    {
        Properties paramValues = new Properties(); //parameter and value
        Properties paramExpressions = new Properties(); //parameter and expression(value generator)
        //0. param_file
        if(props.containsKey("jrs.param_file")) {
            Map fileProps = JRTUtil.readParamFile(
                (String)props.get("jrs.param_file")
                );
            for(Iterator iter = fileProps.keySet().iterator(); iter.hasNext(); ) {
                String name = (String)iter.next();
                List valueList = (List)fileProps.get(name);
                // A name with one value in the file maps to a string; several values map to a
                // String[].
                if(valueList.size() == 1) {
                    String paramValueStr = (String)valueList.get(0);
                    if(paramValueStr.startsWith("jrs.param_gen$")) {
                        paramExpressions.put(name, paramValueStr);
                    } else {
                        paramValues.put("jrs.param$" + name, paramValueStr);
                    }
                } else
                    paramValues.put(
                        "jrs.param$" + name,
                        valueList.toArray(new String[valueList.size()])
                        );
            }
        }

        //1. param_values
        String paramValuesStr = (String)props.get("jrs.param_values");
        if(paramValuesStr != null) {
            Properties p = ParameterManager.convertParamValuesToProp(paramValuesStr);
            for(Iterator iter = p.keySet().iterator(); iter.hasNext(); ) {
                String key = iter.next().toString();
                String val = p.getProperty(key);
                if(val.startsWith("jrs.param_gen$")) {
                    paramExpressions.put(key, val);
                } else {
                    paramValues.put("jrs.param$" + key, val);
                }
            }
        }

        //2. param$xxx
        //   or param.exp
        //2.1 check param$xxx and get expression
        //2.2 check param.exp$yyy and collect parameter settings
        for(Iterator iter = props.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Properties may hold non-string keys, which are skipped.
            if(!(entry.getKey() instanceof String))
                continue;
            String paramName = (String)entry.getKey();
            Object obj = entry.getValue();
            if(paramName.startsWith("jrs.param$")) {
                if(obj instanceof String && obj.toString().startsWith("jrs.param_gen$")) {
                    paramExpressions.put(paramName.substring("jrs.param$".length()), obj);
                } else {
                    paramValues.put(paramName, obj);
                }
            } else if(paramName.startsWith("jrs.param.exp$")
                    || paramName.startsWith("jrs.param.pattern$")
                    ) {
                paramValues.put(paramName, obj);
            } else
                continue;
        }

        //3. generated parameter values
        if(paramExpressions.size() > 0 && serverInfo != null) {
            Map genParamValues = ParameterManager.generateParameterValue(
                    paramExpressions, serverInfo
                    );
            for(Iterator iter = genParamValues.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Generated values overwrite any literal value given for the same name.
                paramValues.put("jrs.param$" + entry.getKey(), entry.getValue());
            }
        }

        // The keys are iterated from a copy because the loop removes and re-puts entries; for
        // example jrs.param$Region becomes jrs.param$region.
        ArrayList keys = new ArrayList(paramValues.keySet());
        for(Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String key = (String)iter.next();
            String paramNamePrefix = null;
            if(key.startsWith("jrs.param$"))
                paramNamePrefix = "jrs.param$";
            else if(key.startsWith("jrs.param.exp$"))
                paramNamePrefix = "jrs.param.exp$";
            else if(key.startsWith("jrs.param.pattern$"))
                paramNamePrefix = "jrs.param.pattern$";
            else
                continue;
            Object value = paramValues.remove(key);
            if(value == null)
                continue;
            String paramName = key.substring(paramNamePrefix.length());
            paramName = paramName.toLowerCase(); //parameter names are kept in lower case
            paramValues.put(paramNamePrefix + paramName, value);
        }
        return paramValues;
    }

    //set parameter args with every role: include changedParamValue and referenceParam
    private void applyParamValues(Map paramProps, Map props, Locale locale,
            boolean prompt, String paramChanged
            ) throws Exception
    {
        // prompt is true from collectParams, where range checks run and errors are collected and
        // thrown; it is false from resolveParams, where empty values are skipped and errors
        // ignored. Only prompted or referenced descriptors are handled here.
        List paramDescs = paramInfo.getParams();
        if(paramDescs.size() == 0)
            return;
        List sParam = new ArrayList();
        InvalidParamsException ipe = null;
        List refed = null;
        long timeBaseLine = ParamUtil.getTimeBaseLine(props);

        Map dispayParametersValues = new HashMap();
        for(int i = 0; i < paramDescs.size(); i++) {
            ParamDesc paramDesc = (ParamDesc)paramDescs.get(i);
            // Descriptors from getReferedBy of the changed parameter are skipped for the rest of
            // the pass, so request values do not overwrite them.
            if(refed != null && refed.contains(paramDesc))
                continue;
            String paramName = paramDesc.getName();
            if(paramName.equals(paramChanged))
                refed = ParamDescsUtil.getReferedBy(paramDesc);
            // Each name is handled once per pass, including after the scan is rewound, so a rewind
            // only processes names that appeared in the reloaded list.
            if(sParam.contains(paramName))
            	continue;
            else
            	sParam.add(paramName);
            try {
                if(paramDesc.IsParameters() || paramDesc.isReferedBy()) {
                    Object value = ParamUtil.evalParamValue(paramDesc, paramProps, props);

                    // The same display-string rules as evaluateParameter, although this map is
                    // never stored.
                    if (value instanceof String){
                    	dispayParametersValues.put(paramDesc.getPrompt(),value);
                    } else if (value instanceof UserInput){
                    	dispayParametersValues.put(paramDesc.getPrompt(),((UserInput)value).getUserInput());
                    } else if (value instanceof String[]) {
                    	StringBuffer res = new StringBuffer();
                    	for (int j=0;j<((String[])value).length;j++){
                    		res.append("," + ((String[])value)[j]);
                    	}
                    	if (0<((String[])value).length) {
                    		dispayParametersValues.put(paramDesc.getPrompt(),(String)res.substring(1));
                    	} else {
                    		dispayParametersValues.put(paramDesc.getPrompt(),"");
                    	}
                    } else if (value instanceof UserInput[]) {
                    	StringBuffer res = new StringBuffer();
                    	for (int j=0;j<((UserInput[])value).length;j++){
                     		res.append("," + ((UserInput[])value)[j].getUserInput());
                    	}
                    	if (0<((UserInput[])value).length) {
                    		dispayParametersValues.put(paramDesc.getPrompt(),(String)res.substring(1));
                    	} else {
                    		dispayParametersValues.put(paramDesc.getPrompt(),"");
                    	}
                    } else {
                    	dispayParametersValues.put(paramDesc.getPrompt(),value==null?"":value.toString());
                    	ServiceLogger.logDebug("ParamUtil.evalParamValue: value=" + value, 6);
                    }

                    // Without prompt, an empty value leaves the descriptor untouched; with prompt,
                    // the update also depends on ParamUtil.checkRange returning false.
                    if(prompt || !ParamUtil.isEmptyParamValue(value)) {
                        boolean update = true;
                        if(prompt)
                            update = !ParamUtil.checkRange(paramDesc, value, locale, timeBaseLine);
                        if(update && ParamUtil.isChangedParamValue(paramDesc, value, locale,  timeBaseLine))
                        {
                            String tz = (String)props.get("jrs.timezone");
                            TimeZone timeZone = TimeZone.getTimeZone((null == tz) ? "" : tz);
                            updateParam(paramDesc.getName(), value, locale, timeBaseLine, timeZone);
                            // updateParam may have replaced the descriptor list, so the local
                            // reference is refreshed before indexing continues.
                            paramDescs = paramInfo.getParams();
                            if(paramDesc.IsParameters()) {
                                //rescan the reloaded parameter list
                                i = 0;
                            }
                        }

                        ParamUtil.putRuntimeParamValue(props, paramDesc, locale);
                    }
                }
            } catch(InvalidParameterException e)
            {
                // Errors are only collected when prompting; otherwise the parameter is skipped and
                // its old value kept.
                if(!prompt)
                    continue;
                String name = paramDesc.getPrompt();
                if (name == null || name.length() == 0) {
                	name = paramName;
                }
                String error = "Parameter \"" + name + "\", ";
                ipe = new InvalidParamsException(ipe, error + e.getMessage());
            } catch(Exception e) {
                if(!prompt)
                    continue;
                throw e;
            }
        }
        if(prompt && ipe != null)
            throw ipe;
    }

    /**
     * Handles the descriptors that applyParamValues skips, those neither prompted nor referenced;
     * each is range-checked, set, and written back into props, and failures are chained and thrown
     * after the loop.
     */
    private void setParamValues(List paramDescs,
            Map paramProps, Map props, Locale locale
            ) throws Exception
    {
        InvalidParamsException ipe = null;
        long timeBaseLine = ParamUtil.getTimeBaseLine(props);
        for(Iterator iter = paramDescs.iterator(); iter.hasNext(); ) {
            ParamDesc pd = (ParamDesc)iter.next();
            if(pd.IsParameters() || pd.isReferedBy())
                continue;
            try {
                Object value = ParamUtil.evalParamValue(pd, paramProps, props);
                ParamUtil.checkRange(pd, value, locale, timeBaseLine);
                ParamUtil.setParamValue(pd, value, locale, timeBaseLine);
                ParamUtil.putRuntimeParamValue(props, pd, locale);
            } catch(InvalidParameterException e)
            {
                String name = pd.getPrompt();
                if (name == null || name.length() == 0) {
                	name = pd.getName();
                }
                ipe = new InvalidParamsException(ipe, "" + e.getMessage());
            }
        }
        if(ipe != null)
            throw ipe;
    }

    /**
     * A listener class named in props is instantiated only when none was passed,
     * jrs.has_task_listener is true, and the name passes JRTUtil.validateTaskListenerClass. The
     * listener then receives the descriptors through serverInfo, which must be non-null here.
     */
    private void generateParameterValue(List paramList, Map props,
            TaskListener taskListener, JRServerInfo serverInfo
            ) throws Exception
    {
        boolean hasTaskListener = CSUtil.getBoolean(
            (String)props.get("jrs.has_task_listener"),
            false);
        String taskListenerClass = (String)props.get("jrs.task_listener_class");
        if(taskListener == null
            && hasTaskListener
            && JRTUtil.validateTaskListenerClass(taskListenerClass))
        {
            taskListener = (TaskListener)Class.forName(taskListenerClass.trim()).newInstance();
            ServiceLogger.logDebug(6600258, new Object[]{engineId, taskListener}, 6);
        }
        if(taskListener != null) {
            serverInfo.setParamDescs(new Vector(paramList));
            try {
                // A listener class that lacks this method at run time raises one of the linkage
                // errors below, which are logged and ignored; a TaskListenerException becomes an
                // InvalidParameterException with the same message.
                taskListener.validateParameter(serverInfo);
            } catch(java.lang.NoSuchMethodError e) {
                ServiceLogger.logError(e, 3);
            } catch(java.lang.AbstractMethodError e) {
                ServiceLogger.logError(e, 3);
            } catch(TaskListenerException e) {
                throw new InvalidParameterException(e.getMessage());
            }
        }
    }

    /**
     * Pairs a descriptor list with the report names it was loaded for; the copy constructor shares
     * the same reportNames list object.
     */
    private static class ParamInfoObj extends ParamDescsUtil {
        private final List reportNames;

        public ParamInfoObj(List reportNames, List paramDescs)
        {
            super(paramDescs);
            this.reportNames = reportNames;
        }

        public ParamInfoObj(ParamInfoObj that)
        {
            super(that);
            this.reportNames = that.reportNames;
        }

        public List getReportNames()
        {
            return reportNames;
        }

        public Object clone()
        {
            return new ParamInfoObj(this);
        }
    }
}
