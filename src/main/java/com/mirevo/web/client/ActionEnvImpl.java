/*
 * Turns one servlet request into the action environment for a client process. The constructor
 * finds the process under the client's virtual file system and gives it a shared result map. It
 * then merges request parameters, an optional JSON payload and selected request and session
 * attributes into an action parameter, and works out the module and action from the payload, the
 * content type or the path. checkEnv later derives the app, product, report set and report IDs.
 * createDirs builds a chain of virtual directories for those IDs, each with a "temp" host
 * directory mirrored under its parent's temp folder.
 */
package com.mirevo.web.client;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ClientInfo;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.util.JMap;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActionEnvImpl implements ActionEnv {

  /**
   * Per-request attributes, holding the client context, servlet request and response, and the
   * merged "actParams" object.
   */
  protected HashMap      attrs;
  protected Process      proc;
  private VFile          appDir;
  private String         appID;
  private String         productID;
  private String         rptsetID;
  private String         reportID;
  protected ActionParameter actionParam;
  private String         resultKey;
  private Result         result;
  /**
   * Makes checkEnv run its resolution and directory setup once per instance.
   */
  private boolean        envChecked;

  /**
   * Session attributes are copied into the action parameters only if their name matches one of
   * these constants or starts with the jrd or jrs prefix.
   */
  public static final String DhtmlLanguage                 = "DhtmlLanguage";
  public static final String ServerLanguage                = "ServerLanguage";
  public static final String jrd = "jrd_";
  public static final String jrs = "jrs.";
  public static final String run_report_Params = "run_report_Params";
  public static final String JReport_running_parameter = "JReport_running_parameter";

  // Actions that always run synchronously
  private static Set<String> skipSyncActions = new HashSet();
  static {
    skipSyncActions.add("UpLoadFileAction");
    skipSyncActions.add("DnLoadFileAction");
    skipSyncActions.add("HeartBeatAction");
    skipSyncActions.add("GetPendingResultsAction");
    skipSyncActions.add("RunDSBAppAction");
    skipSyncActions.add("RunVAppAction");
    skipSyncActions.add("RunWebStudioAppAction");
    skipSyncActions.add("RunWizardAppAction");
  }

  public ActionEnvImpl(ClientContext cctx, String workDirPath, HttpServletRequest req, HttpServletResponse res) {
    // proc must be set before buildParameters runs, because buildParameters calls getPID(), which
    // reads it.
    this.proc = (Process)cctx.getVFS().getProc().getFile(workDirPath);
    JMap results = getResults();
    // The result map lives on the process, so every environment built for the same process shares
    // it.
    if (results == null) {
      results = new JMap();
      proc.setAttribute("jrd_results", results);
    }
    attrs = new HashMap();
    setAttribute("ClientContext", cctx);
    setAttribute("HttpServletRequest", req);
    setAttribute("HttpServletResponse", res);

    ActionParameterImpl actionParam = buildParameters(cctx, req);
    setParameter(actionParam);
  }

  public void checkEnv() {
    if (envChecked) {
      return;
    }

    // The resolvers run in this order and write their choices back into the action parameters for
    // later readers, except resolveReport, which writes nothing back.
    appID         = resolveApp();
    productID     = resolveProduct();
    rptsetID      = resolveRptset();
    reportID      = resolveReport();

    // The app directory is created on first use: an in-memory directory under the process, with a
    // "temp" host directory at processTemp/appID; childDir rejects an appID that escapes the
    // process temp folder.
    if (appID != null) {
      appDir = proc.getFile(appID);
      if (appDir == null) {
        File actd = childDir(getProcessTemp(), appID);
        appDir = new MemvDir(proc, appID);
        if (!actd.exists()) {
          actd.mkdirs();
        }
        new HostDir(appDir, "temp", actd, true);
      }
    }

    envChecked = true;
  }

  public Object getAttribute(String key) {
    return attrs.get(key);
  }

  public void setAttribute(String key, Object value) {
    attrs.put(key, value);
  }

  public Object rmvAttribute(String key) {
    return attrs.remove(key);
  }

  public String getModuleName() { 
    return actionParam.getModuleName(); 
  }

  public String getActionName() { 
    return actionParam.getActionName(); 
  }

  public ActionParameter getActionParameter() { 
    return actionParam; 
  }
  
  public void setParameter(ActionParameter ap) { 
    this.actionParam = ap; 
    String actionName = getActionName();
    // Actions in skipSyncActions, or a missing action name, count as synchronous; other actions
    // take jrd_sync from the request, where anything but "true" means false.
    boolean sync = true;
    if (actionName == null || skipSyncActions.contains(actionName)) {
      sync = true;
    } else {
      Object syncObj = ap.getParameter("jrd_sync");
      sync = Boolean.parseBoolean(syncObj != null ? syncObj.toString() : null);
    }

    Object vmActionObj = ap.getParameter("j$vmAction");
    boolean vmAction = Boolean.parseBoolean(vmActionObj != null ? vmActionObj.toString() : null);
    // The requested sync value is kept only when j$vmAction parses as true. For example, action
    // FooAction with jrd_sync=false and j$vmAction=true stores false, while the same request
    // without j$vmAction stores true.
    ap.setParameter("jrd_sync", vmAction ? sync : true);

    // Processes named "help" or "webroot" do not collect request parameters into the shared
    // actParams object.
    boolean multiactions = "help".equals(proc.getName())
          || "webroot".equals(proc.getName());

    if (multiactions) {
      return;
    }

    JSONObject acts;
    // Locking on the process ensures that concurrent requests on it create the actParams object
    // only once.
    synchronized (proc) {
      acts = (JSONObject)proc.getAttribute("actParams");
      if (acts == null) {
        acts = new JSONObject();
        proc.setAttribute("actParams", acts);
      }
      proc.setAttribute("user", ap.getRequestParameter("jrd_userinfo"));
    }

    // Request parameters are merged into the process-wide object, so it gathers parameters across
    // requests for this process.
    acts.putAll(ap.getRequestParameters());
    setAttribute("actParams", acts);
  }

  public JMap getResults() {
    return (JMap)proc.getAttribute("jrd_results");
  }

  public Result getResult() {
    // The result is taken out of the shared map on the first call and cached here, so later calls
    // return the same object while the map no longer holds it.
    if (result == null && resultKey != null) {
      JMap results = getResults();
      synchronized (results) {
        result = (Result)results.remove(resultKey);
      }
    }
    return result;
  }

  public void setResult(String key, Result r) {
    resultKey = key;
    JMap results = getResults();
    // With a shared map, the result is published there and the local cache is cleared, so
    // getResult fetches and removes it; without a map it is kept only on this instance.
    if (results != null) {
      synchronized(results) {
          results.put(key, r);
      }
      result = null;
    } else {
      result = r;
    }
  }

  public UserInfo getUserInfo() {
    return (UserInfo)proc.getAttribute("user");
  }

  public ClientInfo getClientInfo() {
    return (ClientInfo)proc.getAttribute("clientInfo");
  }

  private String resolveApp() {
    String app;
    JMap params = actionParam.getAllParameters();
    // An explicit j$vm_app wins. Otherwise a module starting with "dash" or "comp" (for example
    // "dashboard") maps to the app "dashboard", and any other module maps to null.
    if (params.containsKey("j$vm_app")) {
      app = params.getProperty("j$vm_app");
    } else {
      String module = getModuleName();
      if (module != null && (module.startsWith("dash") || module.startsWith("comp"))) {
        app = "dashboard";
      } else {
        app = null;
      }
      actionParam.setParameter("j$vm_app", app);
    }
    return app;
  }

  private String resolveProduct() {
    String product;
    JMap params = actionParam.getAllParameters();
    // The first present key decides. For example, a request with only jrd_vcid gives product "va",
    // and resolveRptset then takes the jrd_vcid value as the report set.
    if (params.containsKey("jrd_product")) {
      product = params.getProperty("jrd_product");
    } else if (params.containsKey("jrd_dsbid")) {
      product = params.getProperty("jrd_dsbid");
    } else if (params.containsKey("jrd_vcid")) {
      product = "va";
    } else if (params.containsKey("rptsetid")) {
      product = "pagereport";
    } else {
      product = null;
    }
    actionParam.setParameter("jrd_product", product);
    return product;
  }

  private String resolveRptset() {
    String rptset;
    JMap params = actionParam.getAllParameters();
    if (params.containsKey("jrd_rptsetid")) {
      rptset = params.getProperty("jrd_rptsetid");
    } else if (params.containsKey("jrd_lcid")) {
      rptset = params.getProperty("jrd_lcid");
    } else if (params.containsKey("jrd_vcid")) {
      rptset = params.getProperty("jrd_vcid");
    } else if (params.containsKey("rptsetid")) {
      rptset = params.getProperty("rptsetid");
    } else {
      rptset = null;
    }
    actionParam.setParameter("jrd_rptsetid", rptset);
    return rptset;
  }

  private String resolveReport() {
    String report;
    JMap params = actionParam.getAllParameters();
    if (params.containsKey("jrd_reportid")) {
      report = params.getProperty("jrd_reportid");
    } else {
      report = null;
    }
    return report;
  }

  private ActionParameterImpl buildParameters(ClientContext context, HttpServletRequest request) {
    // Module and action start as "UNKNOWN" and stay so unless a payload or the routing below sets
    // them.
    ActionParameterImpl actionParam = new ActionParameterImpl("UNKNOWN", "UNKNOWN");
    Object value;
    String name;
    for (Enumeration names = request.getParameterNames(); names != null && names.hasMoreElements();) {
      name = (String)names.nextElement();
      // These names carry the payload or the process ID, so they are handled apart from the plain
      // copy.
      if ("$".equals(name)
        || "jrd_input".equals(name)
        || "j$vm_pid".equals(name)
        || "jrd_B64Pack".equals(name)) {
        continue;
      }
      actionParam.setParameter(name, request.getParameter(name));
    }

    String s = request.getParameter("$");
    // "$" takes precedence; jrd_input is used only when "$" is missing or empty.
    if (s == null || s.length() == 0) {
      s = request.getParameter("jrd_input");
    }
    if (s != null) {
      try {
        // A bad payload is logged and parsing goes on, so the request still gets its plain
        // parameters.
        parseJsonArray(s, actionParam);
      }
      catch (JSONException je) {
          Logger.logE(new WRException(196610, je));
      }
    }
    // jrd_B64Pack is read only when there is no array payload. s is reset to null afterwards, so
    // the webreport routing below still applies.
    if (s == null) {
      s = request.getParameter("jrd_B64Pack");
      if (s != null) {
        try {
          parseJsonObject(s, actionParam);
        } catch (JSONException je) {
          Logger.logE(new WRException(196610, je));
        }
        s = null;
      }
    }
    for (Enumeration names = request.getAttributeNames(); names != null && names.hasMoreElements();) {
      name = (String)names.nextElement();

      if ("j$vm_pid".equals(name)) {
        continue;
      }

			value = request.getAttribute(name);
			// Only Serializable request attributes are kept, stored as session parameters.
			if(value instanceof Serializable) {
      	actionParam.setSessionParameter(name, value);
			}
    }
    HttpSession session = request.getSession();
    for (Enumeration names = session.getAttributeNames(); names != null && names.hasMoreElements();) {
      name = (String)names.nextElement();

      if ("j$vm_pid".equals(name)){
        continue;
      }

      value = session.getAttribute(name);
            if ((value instanceof Serializable) &&
                ((name.equalsIgnoreCase(DhtmlLanguage)) ||
                 (name.equalsIgnoreCase(ServerLanguage)) ||
                 (name.startsWith(jrd)) ||
                 (name.startsWith(jrs)) ||
                 (name.equalsIgnoreCase(run_report_Params)) ||
                 (name.equalsIgnoreCase(JReport_running_parameter)))) {
                actionParam.setSessionParameter(name, value);
            }
    }

    String path = ClientContext.getPathInfo(request).filePath;
    String ctype = request.getContentType();
    // A multipart body is routed to the upload action with the raw bytes; other paths ending in
    // .jsp, .vt or .do keep the payload's module; any remaining path becomes a download of that
    // path.
    if (ctype != null && ctype.indexOf("multipart/form-data") != -1) {
      actionParam.setModuleName("webos");
      actionParam.setActionName("UpLoadFileAction");
      actionParam.setParameter("jrd_ctype", ctype);
      actionParam.setParameter("jrd_upload", readBody(request));
    } else if (path.endsWith(".jsp") || path.endsWith(".vt") || path.endsWith(".do")) {
      // For example, "/webreport/run.jsp?jrd_action=X" with no array payload becomes module
      // webreport, action X; a .vt path is never rerouted here.
      if ((path.startsWith("/webreport") || path.endsWith(".do")) && s == null && !path.endsWith(".vt")) {
        actionParam.setModuleName("webreport");
        actionParam.setActionName(request.getParameter("jrd_action"));
      }
    } else {
      actionParam.setModuleName("webos");
      actionParam.setActionName("DnLoadFileAction");
      actionParam.setParameter("jrd_path", path);
    }
    
    UserInfo user = null;
    // The user is looked up by the process ID first, falling back to the request when that lookup
    // gives none.
    String pid = getPID();
    if (pid != null) {
      user = context.getUserInfo(pid);
    }
    if (user == null) {
      user = context.getUserInfo(request);
    }
    actionParam.setParameter("jrd_userinfo", user);

    return actionParam;
  }

  /** the request body as sent, for the upload action to take apart */
  private static byte[] readBody(HttpServletRequest request) {
    // Reads the whole stream into memory in 8192-byte chunks; an IOException is wrapped in
    // WRException.
    try {
      java.io.InputStream in = request.getInputStream();
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) != -1;)
        out.write(buf, 0, n);
      return out.toByteArray();
    } catch (IOException e) {
      throw new WRException(65538, e);
    }
  }

  private void parseJsonArray(String str, ActionParameterImpl actionParam) throws JSONException {
    if (str == null) {
      return;
    }

    str = str.trim();
    // Text that is not bracketed as a JSON array is treated as base64 and decoded first.
    if (str.startsWith("[") && str.endsWith("]")) {
      // Plain JSON array, used as is
    } else {
      str = StringUtil.base64Decode(str, new int[0]);
    }
    JSONArray jsonArray = new JSONArray(str);
    // Array layout: index 0 is the module, index 1 the action, and index 2 an optional object
    // whose non-null entries become parameters.
    actionParam.setModuleName(jsonArray.optString(0));
    actionParam.setActionName(jsonArray.optString(1));
    JSONObject data = jsonArray.optJSONObject(2);
    if (data != null) {
      Iterator it = data.keys();
      while(it.hasNext()) {
        String key = (String) it.next();
        Object v = data.opt(key);
        if (v == null) {
          continue;
        }
        actionParam.setParameter(key, v);
      }
    }
  }

  private void parseJsonObject(String str, ActionParameterImpl actionParam) throws JSONException {
    if (str == null) {
      return;
    }

    str = str.trim();
    // Same rules as parseJsonArray, but the whole object is the parameter set and the module and
    // action are left unchanged.
    if (str.startsWith("{") && str.endsWith("}")) {
      // Plain JSON object, used as is
    } else {
      str = StringUtil.base64Decode(str, new int[0]);
    }
    JSONObject jsonObject = new JSONObject(str);
    Iterator it = jsonObject.keys();
    while (it.hasNext()) {
      String key = (String) it.next();
      Object v = jsonObject.opt(key);
      if (v == null) {
        continue;
      }
      actionParam.setParameter(key, v);
    }
  }

  public void destroy() {
    // Drops every reference held by this instance; it must not be used afterwards, since most
    // methods read proc or actionParam.
    if (attrs != null) {
      attrs.clear();
      attrs = null;
    }
    actionParam = null;
    result = null;
    proc = null;
  }

  public Process getProc() {
    return proc;
  }

  public VFile getAppDir() {
    return appDir;
  }

  public VFile getProductDir() {
    // Each level looks up the child named by the stored ID under the directory above it and gives
    // null when any level is missing.
    VFile appDir = getAppDir();
    return appDir != null ? appDir.getFile(getProductID()) : null;
  }

  public VFile getRptsetDir() {
    VFile productDir = getProductDir();
    return productDir != null ? productDir.getFile(getRptsetID()) : null;
  }

  public VFile getReportDir() {
    VFile rptsetDir = getRptsetDir();
    return rptsetDir != null ? rptsetDir.getFile(getReportID()) : null;
  }

  public VFile getCatalogDir(String catid) {
    return null;
  }

  public void setJRIDs(String productid, String rptsetid, String reportid, CatalogKey key) {
    // The fields are set before createDirs, because its temp lookups through getProductTemp and
    // getRptsetTemp resolve the stored IDs.
    productID = productid;
    rptsetID  = rptsetid;
    reportID  = reportid;
    createDirs(productid, rptsetid, reportid, key);
  }

  public String getPID() {
    return proc.getPID();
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

  public File getProcessTemp() {
    return proc.getRealFile();
  }

  public File getAppTemp() {
    return tempDir(getAppDir());
  }

  public File getProductTemp() {
    return tempDir(getProductDir());
  }

  public File getRptsetTemp() {
    return tempDir(getRptsetDir());
  }

  public File getReportTemp() {
    return tempDir(getReportDir());
  }

  private File tempDir(VFile vDir) {
    // Expects the "temp" child attached by checkEnv or createDirs to be a HostDir and returns its
    // real folder.
    return vDir != null ? ((HostDir)vDir.getFile("temp")).getRealFile() : null;
  }

  private static File childDir(File base, String name) {
    File dir = new File(base, name);
    try {
      // A null base is measured against the current directory.
      String basePath = (base != null ? base : new File(".")).getCanonicalPath();
      String dirPath = dir.getCanonicalPath();
      // The trailing separator makes base "/tmp/p" reject "/tmp/p2". A name like "../x" under
      // "/tmp/p" resolves to "/tmp/x" and is rejected.
      if (!dirPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
        throw new IllegalArgumentException("Invalid directory name: " + name);
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("Invalid directory name: " + name, e);
    }
    return dir;
  }

  public void createDirs(String productid, String rptsetid, String reportid, CatalogKey key) {
    VFile appDir = getAppDir();
    // Requires checkEnv to have produced an app directory. The lock makes concurrent calls on the
    // same app create each level once.
    synchronized (appDir) {
      if (productid != null) {
        VFile vProductdir = appDir.getFile(productid);
        if (vProductdir == null) {
          // Each new level's real temp folder nests inside its parent's temp folder, giving
          // appTemp/product/rptset/report on disk.
          File actd = childDir(getAppTemp(), productid);
          vProductdir = new MemvDir(appDir, productid);
          if (!actd.exists()) {
            actd.mkdirs();
          }
          new HostDir(vProductdir, "temp", actd, true);
        }

        // A report set is only created under a product and a report only under a report set, so a
        // null ID stops the chain at that level.
        if (rptsetid != null) {
          VFile vRptsetdir = vProductdir.getFile(rptsetid);
          if (vRptsetdir == null) {
            File actd = childDir(getProductTemp(), rptsetid);
            vRptsetdir = new MemvDir(vProductdir, rptsetid);
            if (!actd.exists()) {
              actd.mkdirs();
            }
            new HostDir(vRptsetdir, "temp", actd, true);
          }
        
          if (reportid != null) {
            VFile vReportDir = vRptsetdir.getFile(reportid);
            if (vReportDir == null) {
              File actd = childDir(getRptsetTemp(), reportid);
              vReportDir = new MemvDir(vRptsetdir, reportid);
              if (!actd.exists()) {
                actd.mkdirs();
              }
              new HostDir(vReportDir, "temp", actd, true);
            }
          }
        }
      }
    }
  }
}
