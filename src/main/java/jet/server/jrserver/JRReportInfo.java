/*
 * Supplies report metadata for one user, catalog, report and version pair, loading it on first use
 * and keeping it in fields. findCache locates the shared ReportInfoCache, reusing one by engine id
 * or building one from this object's coordinates, and records that cache's engine id.
 * loadReportInfo unpacks the cache's report-info array once, loadParamInfos rebuilds parameter
 * descriptions only when the request key changes, loadRptFiles lists the files the report
 * references, and getQueryInfos opens the report set to collect query keys. Failures are logged
 * and rethrown as RptServerException. The engineId and reportName fields are shared state, and
 * both may be rewritten while lookups run.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CubeInfoKey;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class JRReportInfo
  implements ReportInfo
{
  private String userId = null;
  private String catalogName = null;
  private String reportName = null;
  /**
   * A value of -1 selects the unversioned lookup paths: getBooleanColumns checks catalogVersion,
   * and loadRptFiles checks reportVersion.
   */
  private int catalogVersion = -1;
  private int reportVersion = -1;
  private Hashtable extraParams = null;
  private JRServerEnv serverEnv = null;
  /**
   * Filled in by findCache and loadReportInfo, and used by getCache so that later calls reach the
   * same ReportInfoCache by id.
   */
  private String engineId = null;

  private Vector reportSheetInfos = null;
  private Vector sheetInfos = null;
  private Vector availableGroupFields = null;
  private Vector orderOfParams = null;
  private Vector booleanColumns = null;
  private Vector availableLanguages = null;
  private Vector styleGroupInfos = null;
  private boolean pageSecurity = false;
  private boolean exportDhtmlResult = false;
  private String defaultStyleGroupName = null;
  private Map sheetParamNames = null;
  private ReportSheetInfo currentReportSheet = null;
  /**
   * Set only after every field from the report-info array has been assigned, so a failed load is
   * retried on the next call.
   */
  private boolean reportInfoLoaded = false;

  private Vector reportImageFiles = null;
  private Vector reportFontFiles = null;
  private Vector reportSubreports = null;
  /**
   * Guards loadRptFiles in the same way that reportInfoLoaded guards loadReportInfo.
   */
  private boolean rptFilesLoaded = false;
  private String[] allDataSource = null;

  /**
   * Holds either an Integer hint or a List of parameter ids, whichever was passed to the last
   * successful loadParamInfos call. paramInfos is reused while the key stays equal.
   */
  private Object lastParamKey = null;
  private Vector paramInfos;
  /**
   * Built once by getQueryInfos, and reset to null if building fails so that a partial list is
   * never returned.
   */
  private Vector queryInfos = null;

  /**
   * Performs no lookup; every piece of metadata is fetched lazily by the getters.
   */
  public JRReportInfo(String userId, String catalogName, int catalogVersion, String reportName, int reportVersion, JRServerEnv serverEnv)
  {
    this.userId = userId;
    this.catalogName = catalogName;
    this.reportName = reportName;
    this.serverEnv = serverEnv;
    this.catalogVersion = catalogVersion;
    this.reportVersion = reportVersion;
  }

  /**
   * extraParams is stored for findCache, which hands it to ReportInfoCache when it has to create a
   * new cache.
   */
  public JRReportInfo(String userId, String catalogName, int catalogVersion, String reportName, int reportVersion, Hashtable extraParams, JRServerEnv serverEnv)
  {
    this.userId = userId;
    this.catalogName = catalogName;
    this.reportName = reportName;
    this.serverEnv = serverEnv;
    this.catalogVersion = catalogVersion;
    this.reportVersion = reportVersion;
    this.extraParams = extraParams;
  }

  public Vector getReportSheetInfos()
    throws RptServerException
  {
    loadReportInfo();
    return this.reportSheetInfos;
  }

  /**
   * Hint 0 returns a new one-element Vector holding the current sheet, and hint 1 returns
   * sheetInfos. Any other value, for example 2, falls through to the full reportSheetInfos.
   */
  public Vector getReportSheetInfos(int hint)
    throws RptServerException
  {
    loadReportInfo();
    switch (hint)
    {
    case 0:
      Vector result = new Vector(1);
      result.add(this.currentReportSheet);
      return result;
    case 1:
      return this.sheetInfos;
    }
    return this.reportSheetInfos;
  }

  /**
   * Uses hint 2 as the default, the same default the other no-hint parameter methods use.
   */
  public Vector getParamInfos()
    throws RptServerException
  {
    return loadParamInfos(2, null);
  }

  public Vector getParamInfos(int hint)
    throws RptServerException
  {
    return loadParamInfos(hint, null);
  }

  public Vector getStyleGroupInfos()
    throws RptServerException
  {
    loadReportInfo();
    return this.styleGroupInfos;
  }

  /**
   * The hint is ignored; the result is the same as the no-argument form.
   */
  public Vector getStyleGroupInfos(int hint) throws RptServerException {
    loadReportInfo();
    return this.styleGroupInfos;
  }

  public Vector getAvailableGroupFields() throws RptServerException {
    loadReportInfo();
    return this.availableGroupFields;
  }

  public Vector getOrderOfParams() throws RptServerException {
    loadReportInfo();
    return this.orderOfParams;
  }

  public Vector getOrderOfParams(int hint) throws RptServerException
  {
    loadReportInfo();
    return this.orderOfParams;
  }

  /**
   * Fetched directly through JRTUtil rather than through the cache, and kept after the first
   * success. The versioned lookup, which passes both versions, is used only when catalogVersion is
   * not -1. A null result is replaced by an empty Vector, so the lookup is not repeated. On
   * failure the field stays null and the next call tries again.
   */
  public Vector getBooleanColumns()
    throws RptServerException
  {
    if (this.booleanColumns == null)
    {
      try
      {
        if (this.catalogVersion == -1)
        {
          this.booleanColumns = JRTUtil.getBooleanNames(this.userId, this.catalogName, this.reportName, this.serverEnv);
        }
        else
        {
          this.booleanColumns = JRTUtil.getBooleanNames(this.userId, this.catalogName, this.catalogVersion, this.reportName, this.reportVersion, this.serverEnv);
        }

      }
      catch (Throwable thr)
      {
        ServiceLogger.logError(thr);
        throw new RptServerException(thr);
      }
      if (this.booleanColumns == null)
        this.booleanColumns = new Vector(0);
    }
    return this.booleanColumns;
  }

  public Vector getAvailableLanguages() throws RptServerException
  {
    loadReportInfo();
    return this.availableLanguages;
  }

  public Vector getAvailableLanguages(int hint)
    throws RptServerException
  {
    loadReportInfo();
    return this.availableLanguages;
  }

  public Map getSheetParamNames(int hint) throws RptServerException {
    loadReportInfo();
    return this.sheetParamNames;
  }

  public Vector getParamInfos(List paramIds, Map extraParams)
    throws RptServerException
  {
    return loadParamInfos(paramIds, extraParams);
  }

  /**
   * Bypasses loadParamInfos, so lastParamKey and paramInfos are left untouched. extraParams is not
   * used.
   */
  public List getOriginalParamInfos(List paramIds, Map extraParams)
    throws RptServerException
  {
    return toParamInfos(getCache().getOriginalReportParams(paramIds));
  }

  public Vector getParamInfosByParam(String paramId, String paramValue, String engineId)
    throws RptServerException
  {
    return getParamInfosByParam(paramId, paramValue, engineId, 2);
  }

  /**
   * A null engineId falls back to this object's own id. findCache still builds a cache from this
   * object's coordinates if no cache is registered under the id.
   */
  public Vector getParamInfosByParam(String paramId, String paramValue, String engineId, int hint)
    throws RptServerException
  {
    try
    {
      return toParamInfos(findCache(engineId == null ? this.engineId : engineId).getReportParams(hint, this.userId, paramId, paramValue, true));
    }
    catch (Exception exc) {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
  }

  public Vector getParamInfosByValue(String paramId, String paramValue, String engineId)
    throws RptServerException
  {
    return getParamInfosByValue(paramId, paramValue, engineId, 2);
  }

  /**
   * The engineId is passed as given. A null or empty id makes findCache use the cache built from
   * this object's coordinates.
   */
  public Vector getParamInfosByValue(String paramId, String paramValue, String engineId, int hint)
    throws RptServerException
  {
    try
    {
      return toParamInfos(findCache(engineId).paramValueChanged(hint, paramId, paramValue));
    }
    catch (Exception exc) {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
  }

  public Vector getParamInfosByValue(String paramId, String[] paramValues, String engineId, int hint)
    throws RptServerException
  {
    try
    {
      return toParamInfos(findCache(engineId).paramValueChanged(hint, paramId, paramValues));
    }
    catch (Exception exc) {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
  }

  /**
   * As a side effect, this loads the parameter list and records hint 2 as lastParamKey.
   */
  public boolean hasReportParam() throws RptServerException {
    return loadParamInfos(2, null).size() > 0;
  }

  public boolean hasReportParam(int hint) throws RptServerException {
    return loadParamInfos(hint, null).size() > 0;
  }

  public ReportSheetInfo getCurrentReportSheet() throws RptServerException {
    loadReportInfo();
    return this.currentReportSheet;
  }

  public ReportSheetInfo getCurrentReportSheet(int hint) throws RptServerException {
    loadReportInfo();
    return this.currentReportSheet;
  }

  public String getParamEngineId()
    throws RptServerException
  {
    loadReportInfo();
    return this.engineId;
  }

  public String getParamEngineId(int hint) throws RptServerException {
    loadReportInfo();
    return this.engineId;
  }

  /**
   * Only the cache registry entry is dropped; this object's engineId and loaded fields keep their
   * values.
   */
  public void removeParamEngineById(String engingId)
    throws RptServerException
  {
    try {
      ReportInfoCache.removeReportInfoCache(engingId);
    }
    catch (Exception exc) {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
  }

  private ReportInfoCache getCache() throws RptServerException {
    return findCache(this.engineId);
  }

  /**
   * The report name is made absolute before the fallback lookup because that lookup keys on
   * reportName. For example, catalog "/a/b/x.cat" with report "r.cls" gives "/a/b/r.cls". A
   * catalog name without "/" gives pos -1, so the name stays unchanged. The field itself is
   * rewritten, so later calls skip this step once the name starts with "/".
   */
  private ReportInfoCache findCache(String engingId) throws RptServerException {
    try {
      // A relative report name is resolved against the catalog's directory.
      if ((this.reportName != null) && (!this.reportName.startsWith("/")) && (this.catalogName != null))
      {
        int pos = this.catalogName.lastIndexOf("/");
        this.reportName = (this.catalogName.substring(0, pos + 1) + this.reportName);
      }

      // If no cache is registered under the id, getReportInfoCache returns null and the lookup
      // falls through to the coordinate-based one.
      if ((engingId != null) && (engingId.length() > 0))
      {
        ReportInfoCache cache = ReportInfoCache.getReportInfoCache(engingId);
        if (cache != null) {
          return cache;
        }
      }
      ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(this.userId, this.catalogName, this.catalogVersion, this.reportName, this.reportVersion, this.serverEnv, this.extraParams);

      // The id is recorded so that later getCache calls take the registry path above.
      this.engineId = reportInfoCache.getEngineID();

      return reportInfoCache;
    }
    catch (Exception exc) {
      // The error is wrapped without logging; the public callers log it.
      throw new RptServerException(exc);
    }
  }

  /**
   * The indexes must follow the order in which the cache fills the array: engine id, group fields,
   * parameter order, languages, page security, style groups, DHTML export flag, default style
   * group, current sheet, all sheets, sheet infos, data sources, sheet parameter names.
   */
  private void loadReportInfo() throws RptServerException {
    if (!this.reportInfoLoaded)
    {
      Object[] reportInfo = null;
      try {
        reportInfo = getCache().getReportInfo();
      }
      catch (Exception exc) {
        ServiceLogger.logError(exc);
        throw new RptServerException(exc);
      }
      int i = 0;
      this.engineId = ((String)reportInfo[(i++)]);
      this.availableGroupFields = ((Vector)reportInfo[(i++)]);
      this.orderOfParams = ((Vector)reportInfo[(i++)]);
      this.availableLanguages = ((Vector)reportInfo[(i++)]);
      this.pageSecurity = ((Boolean)reportInfo[(i++)]).booleanValue();
      this.styleGroupInfos = ((Vector)reportInfo[(i++)]);
      this.exportDhtmlResult = ((Boolean)reportInfo[(i++)]).booleanValue();
      this.defaultStyleGroupName = ((String)reportInfo[(i++)]);
      this.currentReportSheet = ((ReportSheetInfo)reportInfo[(i++)]);
      this.reportSheetInfos = ((Vector)reportInfo[(i++)]);
      this.sheetInfos = ((Vector)reportInfo[(i++)]);
      this.allDataSource = ((String[])reportInfo[(i++)]);
      this.sheetParamNames = ((Map)reportInfo[(i++)]);

      this.reportInfoLoaded = true;
    }
  }

  /**
   * paramKey must be non-null because equals is called on it. A reload happens when the key
   * differs from lastParamKey or when non-empty extras are given. For example, two
   * getParamInfos(2) calls without extras return the same Vector, while a call with a map holding
   * entries always reloads.
   */
  private Vector loadParamInfos(Object paramKey, Map extraParams) throws RptServerException {
    try {
      if ((!paramKey.equals(this.lastParamKey)) || ((extraParams != null) && (extraParams.size() > 0)))
      {
        List paramInfoList = null;

        ReportInfoCache cache = getCache();

        // An Integer key is a hint; any other key must be a List of parameter ids.
        if ((paramKey instanceof Integer))
          paramInfoList = cache.getReportParams(((Integer)paramKey).intValue(), extraParams);
        else {
          paramInfoList = cache.getReportParams((List)paramKey, extraParams);
        }
        this.paramInfos = toParamInfos(paramInfoList);

        Locale locale = null;
        if (extraParams != null) {
          // The display locale comes from the "jrs.parameter_locale" entry. A Locale is used as
          // is, a String is converted by ServerUtil.getLocale, and anything else leaves it null. A
          // null locale is still set on every parameter.
          Object tmp = extraParams.get("jrs.parameter_locale");
          if (null != tmp) {
            if ((tmp instanceof Locale))
              locale = (Locale)tmp;
            else if ((tmp instanceof String))
              locale = ServerUtil.getLocale((String)tmp);
          }
        }
        // The cast holds because toParamInfos creates only JRParamInfo elements.
        for (ParamInfo info : (Vector<ParamInfo>)this.paramInfos) {
          ((JRParamInfo)info).setDisplayLocale(locale);
        }

        // The key is updated only after a successful load, so an exception leaves the previous key
        // and forces a retry.
        this.lastParamKey = paramKey;
      }
    }
    catch (Exception exc) {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
    return this.paramInfos;
  }

  /**
   * A null list yields an empty Vector. Every element must be a ParamDesc, otherwise the cast
   * throws.
   */
  private static Vector toParamInfos(List paramDescList) {
    Vector paramInfos = new Vector();
    if (paramDescList != null) {
      for (int i = 0; i < paramDescList.size(); i++) {
        paramInfos.add(new JRParamInfo((ParamDesc)paramDescList.get(i)));
      }
    }

    return paramInfos;
  }

  public boolean hasPageSecurity() throws RptServerException {
    loadReportInfo();
    return this.pageSecurity;
  }

  public boolean hasPageSecurity(int hint) throws RptServerException {
    loadReportInfo();
    return this.pageSecurity;
  }

  public boolean canExportDHTMLResult() throws RptServerException {
    loadReportInfo();
    return this.exportDhtmlResult;
  }

  public boolean canExportDHTMLResult(int hint) throws RptServerException {
    loadReportInfo();
    return this.exportDhtmlResult;
  }

  public String getDefaultStyleGroupName()
    throws RptServerException
  {
    loadReportInfo();
    return this.defaultStyleGroupName;
  }

  public String getDefaultStyleGroupName(int hint) throws RptServerException {
    loadReportInfo();
    return this.defaultStyleGroupName;
  }

  /**
   * The real path is resolved for the user, versioned unless reportVersion is -1. It is replaced
   * by CSUtil's standard name when that name is non-null, and then RefResource lists the files the
   * report references.
   */
  private void loadRptFiles() throws RptServerException {
    if (!this.rptFilesLoaded) {
      Vector[] vec = null;
      try {
        String rptFileName = null;
        if ((this.reportName != null) && (this.reportName.length() > 0))
        {
          if (this.reportVersion == -1) {
            rptFileName = this.serverEnv.getRealPath(this.userId, this.reportName);
          }
          else
          {
            rptFileName = this.serverEnv.getRealPath(this.userId, this.reportName, this.reportVersion);
          }

          String fileName = CSUtil.getStdName(rptFileName);
          if (fileName != null) {
            rptFileName = fileName;
          }

          vec = RefResource.getRptFiles(rptFileName);
        }
      } catch (Exception exc) {
        ServiceLogger.logError(exc);
        throw new RptServerException(exc);
      }
      // RefResource's array is indexed as 0 subreports, 1 images, 2 fonts.
      this.reportImageFiles = vec[1];
      this.reportFontFiles = vec[2];
      this.reportSubreports = vec[0];
      this.rptFilesLoaded = true;
    }
  }

  public Vector getReportImageFiles()
    throws RptServerException
  {
    loadRptFiles();
    return this.reportImageFiles;
  }

  public Vector getReportFontFiles() throws RptServerException {
    loadRptFiles();
    return this.reportFontFiles;
  }

  public Vector getReportSubreports() throws RptServerException {
    loadRptFiles();
    return this.reportSubreports;
  }

  public String[] getAllDataSource() throws RptServerException {
    loadReportInfo();
    return this.allDataSource;
  }

  public String[] getAllDataSource(int hint) throws RptServerException {
    loadReportInfo();
    return this.allDataSource;
  }

  /**
   * Not cached; every call asks JRTUtil again.
   */
  public boolean isPortletPreferred() throws RptServerException {
    try {
      return JRTUtil.isPortletPreferred(this.userId, this.catalogName, this.catalogVersion, this.reportName, this.reportVersion, this.serverEnv);
    }
    catch (Exception exc)
    {
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
  }

  /**
   * Returns null when the parameters pass and the InvalidParameterException message when they
   * fail; any other failure is thrown. The params object is modified: the report, both versions
   * and the uid are always set, and the catalog only when it is non-empty. Versions of -1 become
   * the string "-1". The report name is made absolute first, as in findCache, so "jrs.report"
   * carries the resolved name.
   */
  public String validateParameter(int hint, Properties params) throws RptServerException
  {
    try {
      if ((this.reportName != null) && (!this.reportName.startsWith("/")) && (this.catalogName != null))
      {
        int pos = this.catalogName.lastIndexOf("/");
        this.reportName = (this.catalogName.substring(0, pos + 1) + this.reportName);
      }
      String engingId = params.getProperty("jrs.engine_id");
      // An engine id supplied by the caller takes precedence; this object's id is copied in only
      // when the caller gave none and this object has one.
      if (engingId == null) {
        engingId = this.engineId;
        if (engingId != null) {
          params.setProperty("jrs.engine_id", this.engineId);
        }
      }
      if ((this.catalogName != null) && (this.catalogName.length() > 0)) {
        params.setProperty("jrs.catalog", this.catalogName);
      }
      params.setProperty("jrs.report", this.reportName);
      params.setProperty("jrs.cat_version", String.valueOf(this.catalogVersion));
      params.setProperty("jrs.rpt_version", String.valueOf(this.reportVersion));
      params.setProperty("jrs.uid", this.userId);
      ReportInfoCache.validateParameter(engingId, hint, this.serverEnv, params, null, null);
      return null;
    }
    catch (InvalidParameterException e) {
      ServiceLogger.logError(e, 3);
      return e.getMessage();
    } catch (Exception e) {
      ServiceLogger.logError(e);
      throw new RptServerException(e);
    }
  }

  /**
   * Maps a queriable to the type code used in query keys. The first matching instanceof wins, so
   * the order of checks matters wherever one of these types extends another. Null and unmatched
   * objects give -1. getQueryInfos adds code 6 for parameters.
   */
  private int queriableType(Object jqob) { int queryType = -1;
    if (jqob != null) {
      if ((jqob instanceof JetUFileQuery))
        queryType = 1;
      else if ((jqob instanceof JetUProcedure))
        queryType = 2;
      else if ((jqob instanceof JetUUserDataSource))
        queryType = 3;
      else if ((jqob instanceof JetUHierDataSource))
        queryType = 4;
      else if ((jqob instanceof JetUQuery)) {
        queryType = 5;
      }
    }
    return queryType; }

  /**
   * Builds a key for each query or business view the report's data sets use, and keeps the result.
   * A report file whose path ends in ".clx", in any case, supplies its own bound universe, and its
   * keys are scoped by report name. Any other report is bound to the catalog's universe, which is
   * loaded here, and its keys use the catalog name.
   */
  public Vector getQueryInfos() throws RptServerException {
    if (this.queryInfos != null) {
      return this.queryInfos;
    }
    try {
      if ((this.reportName != null) && (this.reportName.length() > 0))
      {
        JetUUniverse bindUniverse = null;
        ResourceManager serverEnv = (ResourceManager)this.serverEnv;
        ReportVersionRecord reportVer = serverEnv.getReportVersion(this.userId, this.reportName, this.reportVersion);

        // The file's modification time serves as the key's version number, so changing the file
        // produces a different key. File.lastModified returns 0 for a missing file.
        long reportVerNumber = new File(reportVer.getRealPath()).lastModified();
        CatalogKeyImp rptKey = new CatalogKeyImp(this.reportName, reportVerNumber, this.reportVersion);

        boolean reportKeyed = true;
        if (!reportVer.getRealPath().toLowerCase().endsWith(".clx")) {
          reportKeyed = false;
          CatalogVersionRecord catalogVer = serverEnv.getCatalogVersion(this.userId, this.catalogName, this.catalogVersion);

          long catalogVerNumber = new File(catalogVer.getRealPath()).lastModified();
          CatalogKeyImp catalogKey = new CatalogKeyImp(this.catalogName, catalogVerNumber, this.catalogVersion);

          bindUniverse = JRTUtil.getCatalog(catalogKey, this.userId);
        }
        JetRptReportSet reportSet = JRTUtil.getReportSet(rptKey, this.userId, bindUniverse);
        if (reportKeyed) {
          bindUniverse = reportSet.getBindUniverse();
        }
        DataSet[] dataSets = reportSet.getAllDataSet();

        this.queryInfos = new Vector();

        for (int j = 0; j < dataSets.length; j++)
        {
          String dsName = dataSets[j].getDataSourceName();
          JetUQueriable q = null;
          JetUResourceEntity rs = null;
          int queryType = -1;
          // Resource type 2 is handled through a business view. It adds one CubeInfoKey for the
          // view and a CRDInfoKey for each queriable the view's query references.
          if (dataSets[j].getDataResourceType() == 2)
          {
            String bvName = dataSets[j].getBlName();
            UnifiedBusinessView bv = bindUniverse.getDatabase(dsName).getBusinessView(bvName);

            ServiceLogger.logDebug("JetUDatabase.getBusinessView(dsName:" + dsName + ",bvName:" + bvName + ") return " + bv);

            JetUDemandQuery dq = bv.getQuery();
            String qryName = dq.getResourceName();
            if (bvName != null) {
              CubeInfoKey key = new CubeInfoKey(reportKeyed ? this.reportName : this.catalogName, dsName, queryType, qryName, bvName);

              // Vector.contains compares with equals, so data sets that share a query add a single
              // entry.
              if (!this.queryInfos.contains(key)) {
                this.queryInfos.addElement(key);
              }

            }

            Vector qry = dq.getRefQueriables();
            for (int i = 0; i < qry.size(); i++) {
              Object jqob = qry.get(i);
              int tp = queriableType(jqob);
              CRDInfoKey key = new CRDInfoKey(reportKeyed ? this.reportName : this.catalogName, dsName, tp, ((JetUQueriable)jqob).getResourceName());

              if (!this.queryInfos.contains(key)) {
                this.queryInfos.addElement(key);
              }
            }
          } else {
            // Other data sets are resolved by query name. If no known queriable matches, the
            // resource lookup is tried, and a JetUParameter gets code 6. A data set whose type
            // stays -1 adds no key.
            String queryName = dataSets[j].getQueryName();
            if (queryName != null) {
              q = bindUniverse.getQueriableByResourceName(dsName, queryName);

              ServiceLogger.logDebug("JetUUniverse.getQueriableByResourceName(dsName:" + dsName + ",queryName:" + queryName + ") return " + q);

              if (q != null) {
                queryType = queriableType(q);
              }
              if (queryType == -1)
              {
                rs = bindUniverse.getResourceByName(dsName, queryName);

                ServiceLogger.logDebug("JetUUniverse.getResourceByName(dsName:" + dsName + ",queryName:" + queryName + ") return " + rs);

                if ((rs != null) && (((Object)rs instanceof JetUParameter))) {
                  queryType = 6;
                }
              }

              if (queryType != -1) {
                CRDInfoKey key = new CRDInfoKey(reportKeyed ? this.reportName : this.catalogName, dsName, queryType, queryName);

                if (!this.queryInfos.contains(key)) {
                  this.queryInfos.addElement(key);
                }
              }
            }

          }

        }

        // The universe is freed here only when it was loaded from the catalog. In the keyed case
        // it came from the report set, which is freed just above.
        reportSet.free();

        if (!reportKeyed)
          bindUniverse.free();
      }
    }
    catch (Exception exc) {
      // Cleared so that the next call rebuilds the list instead of returning a partial one.
      this.queryInfos = null;
      ServiceLogger.logError(exc);
      throw new RptServerException(exc);
    }
    return this.queryInfos;
  }

  /**
   * The output lists the catalog, report, both versions, the engine id and the user; extraParams
   * is left out.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("{");
    sb.append("cat:").append(this.catalogName);
    sb.append(", catVer:").append(this.catalogVersion);
    sb.append(", rpt:").append(this.reportName);
    sb.append(", rptVer:").append(this.reportVersion);
    sb.append(", engineId:").append(this.engineId);
    sb.append(", userID:").append(this.userId);
    sb.append("}");
    return sb.toString();
  }
}
