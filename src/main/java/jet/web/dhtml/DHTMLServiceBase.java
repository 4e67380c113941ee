package jet.web.dhtml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;

import jet.JDException;
import jet.ReportEnv;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.util.ParamUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import com.mirevo.util.JDLog;
import jet.util.nls.NLSApplyParam;
import jet.webreport.service.ResourceKit;

/**
 * The state and session handling under the DHTML service: the DHTML sessions of the server, each
 * holding its report sets and their sheets, the engine's design service, the action logic that
 * dispatched requests go to, and the calls of DHTMLClientService that read or change that state.
 * Ids: a session id names a DHTMLSession, a report set id a DHTMLRptSet in it, a report name a
 * DHTMLRptSheet of the set; a runtime id joins the three as "session-rptset-report".
 */
public class DHTMLServiceBase {

	/** The engine's design service that every report operation goes through. */
	public DesignService ds = new DesignService();

	/** The DHTML sessions, by session id. */
	public Hashtable dhtmlSessions = new Hashtable();

	/** Errors of report sets not (yet) open, by session id plus report set id. */
	protected Hashtable ErrorExceptions = new Hashtable();

	/** Preferences set through the API for every session: dhtml.title, dhtml.userbar … */
	protected Hashtable reservedPreference = new Hashtable();

	/** Settings of bin/dhtml.properties: queue length, restricted actions, concurrency. */
	protected DHTMLProperty dProperty = new DHTMLProperty();

	/**
	 * Read once from dProperty at construction. This must stay below the dProperty field, because
	 * Java runs field initializers in the order they are written.
	 */
	protected int QUEUE_LENGH = dProperty.getQueueSize();

	/**
	 * Built on ds, so it must stay below the ds field; the action logic shares that design
	 * service.
	 */
	protected DHTMLActLogic actLogic = new DHTMLActLogic(ds);

	public DHTMLOpenTaskManager openTaskManager = new DHTMLOpenTaskManager();

	/**
	 * Taken from the HTTP layer at construction. This must stay above dhtmlupm, whose initializer
	 * calls it; a null server there throws and the service is not built.
	 */
	protected JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();

	public UserPreferenceManager dhtmlupm = server.getUserDHTMLPreferenceManager();

	/** Parsed open-report parameters, by session id plus report set id. */
	private Hashtable parsedOpenreports = new Hashtable();

	/** The context path of the web application the pages are served under. */
	private String contextPath;

	/** The folder of the DHTML pages, when set. */
	private String jspPath;

	/** The main page set through the API. */
	protected String mainpage;

	/** When set, preferences not set through the API are not read from the server. */
	private boolean ignoreServerSetting = false;

	private ExResourceManager resourceManager;

	/** One critical section per report set id. */
	private Hashtable criticals = new Hashtable();

	private DHTMLDataInfo dataInfo = new DHTMLDataInfoImpl();

	public DHTMLConfig getDHTMLConfig() {
		// The cast holds only when this object is a DHTMLService; any other subclass gets a
		// ClassCastException here and in getDHTMLWriter.
		return DHTMLConfigImpl.getInstance((DHTMLService) this);
	}

	public DHTMLDataInfo getDHTMLDataInfo() {
		return dataInfo;
	}

	public DHTMLWriter getDHTMLWriter(String sessionId, String rptSetId) {
		return DHTMLWriterImpl.getInstance((DHTMLService) this, sessionId, rptSetId);
	}

	public DHTMLAction getDHTMLAction() {
		// A new action object on each call; nothing is kept between calls.
		return new DHTMLActionImpl(ds);
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String path) {
		this.contextPath = path;
	}

	public String getJspPath() {
		return jspPath;
	}

	public void setJspPath(String jspPath) {
		this.jspPath = jspPath;
	}

	public void setIgnoreServerSetting(boolean ignore) {
		this.ignoreServerSetting = ignore;
	}

	public boolean isIgnoreServerSetting() {
		return ignoreServerSetting;
	}

	public void setResourceManager(ExResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/**
	 * A preference of the DHTML pages: as set through the API, else (unless server settings are
	 * ignored) the server's default DHTML preference; "" when neither has it.
	 */
	public String getAppPrefrenceValue(String key) {
		Object value = reservedPreference.get(key);
		// A value set through the API wins even when server settings are not ignored.
		if (value == null && !ignoreServerSetting && dhtmlupm != null)
			value = dhtmlupm.getDefaultUserPreference().getProperty(key);
		return value == null ? "" : value.toString();
	}

	public JRRptServer getJRRptServer() {
		return server;
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		return dhtmlupm;
	}

	public void setUserDHTMLPreferenceManager(UserPreferenceManager manager) {
		this.dhtmlupm = manager;
	}

	/*****Sessions************************************************************/

	/**
	 * Splits a runtime id "session-rptset-report" into its three ids; missing parts are empty.
	 * The session id is a process id "id@member", whose member may be "-1"; the report name
	 * keeps any further '-'.
	 */
	public String[] parseRuntimeID(String runtimeID) {
		String[] ids = { "", "", "" };
		// The search starts two characters past the '@' so that the '-' of a member "-1" is not
		// taken as the separator. Example: "12@-1-r5-sheet-a" gives "12@-1", "r5" and "sheet-a".
		// Without an '@' the search starts at index 1.
		int end = runtimeID.indexOf('-', runtimeID.indexOf('@') + 2);
		if (end < 0)
			end = runtimeID.length();
		ids[0] = runtimeID.substring(0, end);
		// The limit of 2 leaves any further '-' in the report name. At most two parts exist, so
		// they always fit ids[1] and ids[2].
		String[] parts = end < runtimeID.length() ? runtimeID.substring(end + 1).split("-", 2) : new String[0];
		System.arraycopy(parts, 0, ids, 1, parts.length);
		return ids;
	}

	public DHTMLSession getDHTMLSession(String sessionId) {
		return sessionId == null ? null : (DHTMLSession) dhtmlSessions.get(sessionId);
	}

	public DHTMLRptSet getDHTMLRptSet(String sessionId, String rptSetId) {
		DHTMLSession session = getDHTMLSession(sessionId);
		return session == null ? null : session.getDHTMLRptSet(rptSetId);
	}

	public DHTMLRptSheet getDHTMLRptSheet(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		return rptSet == null || rptName == null ? null : rptSet.getDHTMLRptSheet(rptName);
	}

	/**
	 * Makes the DHTML session of the id for the user, with the user's preferences, unless it
	 * exists. Returns 1 when the session is there, 0 when it could not be made.
	 */
	public synchronized int createDHTMLSession(String sessionId, String userName) {
		// An existing session also gives 1, so callers cannot tell a new session from an old one.
		// The check and the put are both under this method's lock.
		if (dhtmlSessions.containsKey(sessionId))
			return 1;
		try {
			DHTMLSession session = new DHTMLSession(getContextPath(), sessionId, userName);
			session.initUserPreferences(dhtmlupm, server.getProfileManager(), server.getUserPreferenceManager());
			dhtmlSessions.put(sessionId, session);
			return 1;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return 0;
		}
	}

	public boolean checkSession(String sessionId) {
		return dhtmlSessions.containsKey(sessionId);
	}

	/**
	 * Returns 1 when the session exists or was made for the user, 0 when the number of sessions
	 * has reached the maximum of concurrent ones.
	 */
	public int checkSession(String sessionId, String userName) {
		if (checkSession(sessionId))
			return 1;
		int max = dProperty.getMaxConcurrent();
		// A maximum of 0 or less means no limit. With a maximum of 50, the 51st session is
		// refused.
		if (max > 0 && dhtmlSessions.size() >= max)
			return 0;
		return createDHTMLSession(sessionId, userName);
	}

	/** Ends the session: it is taken out and its report sets are destroyed. */
	public void expire(String sessionId) {
		// The session is taken out before it is destroyed, so it can no longer be found while that
		// runs. A second expire finds nothing and does not destroy it again.
		DHTMLSession session = (DHTMLSession) dhtmlSessions.remove(sessionId);
		if (session != null)
			session.destroy();
	}

	public String getUserName(String sessionId) {
		DHTMLSession session = getDHTMLSession(sessionId);
		return session == null ? null : session.getUserName();
	}

	public void destroy() {
		// The Enumeration of Hashtable.keys() is not fail-fast, so expire removing entries during
		// this loop does not throw.
		for (Enumeration e = dhtmlSessions.keys(); e.hasMoreElements();)
			expire((String) e.nextElement());
	}

	/*****Report sets and sheets*********************************************/

	public String createReportSetId() {
		return ds.getReportId();
	}

	public String getCurReportId(String rptSetId) {
		return ds.getReportSetById(rptSetId).getCurReportId();
	}

	public Critical getCritical(String rptSetId) {
		// The get and the put must be atomic together so that all threads get the same Critical
		// for an id. Hashtable locks each call on its own, not the pair.
		synchronized (criticals) {
			Critical critical = (Critical) criticals.get(rptSetId);
			if (critical == null) {
				critical = new Critical();
				criticals.put(rptSetId, critical);
			}
			return critical;
		}
	}

	/**
	 * Opens a report set through the engine for the session of "sessionid", makes its report set
	 * and first sheet in the session, and answers with the check code 0 (opened) and the ids the
	 * report is reached by: sessionid, rptsetid and rptname.
	 */
	public Hashtable openReport(Hashtable info) throws RptServerException, IOException, JDException {
		String sessionId = (String) info.get("sessionid");
		String rptSetId = (String) info.get("rpt_set_id");
		// A generated id is put back into info so that the engine and the session's report set see
		// the same id.
		if (rptSetId == null) {
			rptSetId = createReportSetId();
			info.put("rpt_set_id", rptSetId);
		}
		jet.rptservice.design.ReportRst rst = ResourceKit.openReport(ds, info, (String) info.get("rpt_set_name"),
				getUserName(sessionId), rptSetId);
		// The engine's error is thrown before anything is added to the session, so a failed open
		// leaves no report set behind.
		if (rst.getException() != null)
			throw new JDException(rst.getException());
		// The session must already exist, for example through checkSession; otherwise this throws
		// a NullPointerException.
		DHTMLRptSet rptSet = getDHTMLSession(sessionId).addDHTMLRptSet(rst.getReportId(), info);
		initRptSet(rptSet, info);
		rptSet.addDHTMLRptSheet(rst.getRptSheetName());
		Hashtable ret = new Hashtable();
		ret.put(DHTMLConstant.CHECK_CODE, "0");
		ret.put("sessionid", sessionId);
		ret.put("rptsetid", rst.getReportId());
		ret.put("rptname", rst.getRptSheetName());
		return ret;
	}

	public Map OpenAndGetReportInfo(Hashtable request) throws JDException {
		return openTaskManager.OpenAndGetReportInfo(request);
	}

	/** Makes the report set of an opened report in the session from the engine's open parameters. */
	public void initRptSet(DHTMLRptSet rptSet, Hashtable openParams) {
		rptSet.initRptSet(openParams, ds.getReportSetById(rptSet.getRptSetId()));
	}

	/** Without a report language of its own, the report set takes the given locale's. */
	public void initLocale(DHTMLRptSet rptSet, String rptName, Locale locale) {
		// Language and country are set together; Locale.getCountry() gives "" when the locale has
		// none.
		if (locale != null && rptSet.language == null) {
			rptSet.language = locale.getLanguage();
			rptSet.country = locale.getCountry();
		}
	}

	/** The locale of a report set: its report language and country, else the session's. */
	public Locale getRptSetLocale(DHTMLSession session, DHTMLRptSet rptSet) {
		if (rptSet != null && rptSet.language != null)
			return rptSet.country == null ? new Locale(rptSet.language) : new Locale(rptSet.language, rptSet.country);
		Locale locale = session == null ? null : session.getBrowserLocale();
		return locale == null ? Locale.getDefault() : locale;
	}

	public NLSApplyParam getNLSApplyParam(String sessionId, String rptSetId) {
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		if (rptSet != null && rptSet.enableNLS)
			return initNLSEngine(sessionId, rptSet);
		// The session must exist when NLS is off or the report set is missing.
		return getDHTMLSession(sessionId).NLSApplyParam;
	}

	/** The NLS parameter of the report set's language and country, from its NLS engine. */
	public NLSApplyParam initNLSEngine(String sessionId, DHTMLRptSet rptSet) {
		return com.mirevo.web.modules.component.service.util.NLSKit.getNLSEngine(
				(com.mirevo.web.vfs.Process) ServiceContext.getInstance().getVFS().getProc().getFile(sessionId),
				rptSet.getRptSetId()).getNLSApplyParam(rptSet.language, rptSet.country);
	}

	/** Turns to the sheet that the values name ("GotoRptId") and answers with its ids. */
	public Hashtable changeRptSheet(Hashtable values, DHTMLSession session, DHTMLRptSet rptSet) throws JDException {
		String rptName = (String) values.get("GotoRptId");
		rptSet.addDHTMLRptSheet(rptName);
		Hashtable ret = new Hashtable();
		ret.put("sessionid", session.getSessionId());
		ret.put("rptsetid", rptSet.getRptSetId());
		ret.put("rptname", rptName);
		return ret;
	}

	public int closeReportSet(String sessionId, String rptSetId) {
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session == null ? null : session.getDHTMLRptSet(rptSetId);
		if (rptSet == null)
			return 0;
		rptSet.destroy();
		session.removeRptSet(rptSetId);
		// Same key as setParsedOpenreport: the session id and the report set id joined with no
		// separator.
		parsedOpenreports.remove(sessionId + rptSetId);
		// A later getCritical for this id makes a new Critical.
		criticals.remove(rptSetId);
		return 1;
	}

	public void closeRptSheet(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		if (rptSet != null)
			rptSet.removeRptSheet(rptName);
	}

	public void setParsedOpenreport(String sessionId, String rptSetId, Hashtable parsed) {
		parsedOpenreports.put(sessionId + rptSetId, parsed);
	}

	public Hashtable getParsedOpenreport(String sessionId, String rptSetId) {
		return (Hashtable) parsedOpenreports.get(sessionId + rptSetId);
	}

	public void removeParsedOpenreportParameter(String sessionId, String rptSetId) {
		parsedOpenreports.remove(sessionId + rptSetId);
	}

	/**
	 * The opened reports of a session: for each sheet of each report set, its report set id, its
	 * name and the runtime id. With a user name, only a session of that user counts.
	 */
	public String[][] getOpenedRptsNames(String sessionId, String userName) {
		DHTMLSession session = getDHTMLSession(sessionId);
		Vector rows = new Vector();
		if (session != null && (userName == null || userName.equals(session.getUserName()))) {
			for (Enumeration e = session.getDHTMLRptSets().elements(); e.hasMoreElements();) {
				DHTMLRptSet rptSet = (DHTMLRptSet) e.nextElement();
				for (Enumeration s = rptSet.getDhtmlRptSheets().keys(); s.hasMoreElements();) {
					String rptName = (String) s.nextElement();
					rows.add(new String[] { rptSet.getRptSetId(), rptName,
							DHTMLUtil.buildRuntimeID(sessionId, rptSet.getRptSetId(), rptName) });
				}
			}
		}
		// With no session, another user or no sheets, this is an empty array, never null.
		return (String[][]) rows.toArray(new String[rows.size()][]);
	}

	public String[][] getOpenedRptsNames(String sessionId) {
		return getOpenedRptsNames(sessionId, null);
	}

	public int[] getOpenReportStates(String sessionId, String rptSetId) {
		// The report set must exist; a missing one throws a NullPointerException.
		return getDHTMLRptSet(sessionId, rptSetId).getOpenStates();
	}

	/** For each sheet of the report set, whether it is saved. */
	public Hashtable getRptSheetOpenState(String sessionId, String rptSetId) {
		Hashtable ret = new Hashtable();
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		for (Enumeration e = rptSet.getDhtmlRptSheets().keys(); e.hasMoreElements();) {
			String rptName = (String) e.nextElement();
			// Each value is the text "true" or "false".
			ret.put(rptName, String.valueOf(rptSet.getDHTMLRptSheet(rptName).isSaved()));
		}
		return ret;
	}

	/** Whether a sheet of the report set has changes not saved. */
	public boolean isModified(String sessionId, String rptSetId) {
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		for (Enumeration e = rptSet.getDhtmlRptSheets().elements(); e.hasMoreElements();)
			if (!((DHTMLRptSheet) e.nextElement()).isSaved())
				return true;
		return false;
	}

	public boolean isRSD(String sessionId, String rptSetId) {
		// The sheet is the engine's current report of the set, not one named by the caller. The
		// answer is false when the session does not hold that sheet.
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptSetId, getCurReportId(rptSetId));
		return sheet != null && sheet.isRsd();
	}

	public boolean isRsdFile(String sessionId, String rptSetId) {
		return isRSD(sessionId, rptSetId);
	}

	public void loadSkin(String sessionId, String skinName) {
		getDHTMLSession(sessionId).setSkinName(skinName);
	}

	public int getTotalPageNumnber(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).getTotalPageNum();
	}

	public String getRptLanguage(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).language;
	}

	public String getRptEncoding(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).encoding;
	}

	public String getRptCountry(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).country;
	}

	public String getResultTempPath(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).getPath();
	}

	/** The sheets of the report set to go to: name and name. */
	public String[][] getGotoList(String sessionId, String rptSetId) {
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		Vector rows = new Vector();
		for (Enumeration e = rptSet.getDhtmlRptSheets().keys(); e.hasMoreElements();) {
			String rptName = (String) e.nextElement();
			rows.add(new String[] { rptName, rptName });
		}
		return (String[][]) rows.toArray(new String[rows.size()][]);
	}

	/** The styles of the config, each as name and display name. */
	public String[][] getStyleList() {
		String[] styles = getDHTMLConfig().getStyle();
		String[][] ret = new String[styles.length][];
		for (int i = 0; i < styles.length; i++)
			ret[i] = new String[] { styles[i], styles[i] };
		return ret;
	}

	/** A report file of an older format has the extension .cls. */
	public boolean isOldReport(String rptFullName) {
		return rptFullName != null && rptFullName.toLowerCase().endsWith(".cls");
	}

	public boolean isOldRptSetVersion(String sessionId) {
		return false;
	}

	/** The report is read as it is: the path of the converted report is its own. */
	public String convertingOldReport(String catalog, String rptFullName) {
		return rptFullName;
	}

	/*****Requests************************************************************/

	/**
	 * Runs one request on the action logic: the session, report set and sheet that "sessionid",
	 * "rptsetid" and "rptname" name are put into the request as "session", "rptset" and
	 * "rptsheet".
	 */
	public Hashtable dispatch(Hashtable params) throws JDException {
		String sessionId = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		DHTMLSession session = getDHTMLSession(sessionId);
		// Hashtable refuses null values, so a missing session, set or sheet leaves its key out
		// rather than putting null.
		if (session != null)
			params.put("session", session);
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptSetId);
		if (rptSet != null)
			params.put("rptset", rptSet);
		DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionId, rptSetId, rptName);
		if (rptSheet != null)
			params.put("rptsheet", rptSheet);
		return actLogic.dispatch(params);
	}

	/** The content of the sheet that the request names, as text. */
	public char[] copyText(Hashtable info) throws JDException {
		byte[] content = copyOctet(info);
		// new String(byte[]) decodes with the platform's default charset.
		return content == null ? null : new String(content).toCharArray();
	}

	/** The content of the sheet that the request names, as bytes. */
	public byte[] copyOctet(Hashtable info) throws JDException {
		DHTMLRptSheet sheet = getDHTMLRptSheet((String) info.get("sessionid"), (String) info.get("rptsetid"),
				(String) info.get("rptname"));
		return sheet == null ? null : sheet.getByteArrayContent();
	}

	/**
	 * Gives the values of the request to the parameters of the interactive mode. Returns the
	 * message of a value refused, or null.
	 */
	public String handleParameters(ParameterInteractiveModeEnv env, Hashtable params, Locale locale,
			PropertyMessageResourcesFactory factory) throws JRScheduleException {
		ParamDesc[] descs = env.getInteractiveModeParameters(false);
		// A null array counts as no parameters. Parameters without a value in the request keep
		// what they had.
		for (int i = 0; descs != null && i < descs.length; i++) {
			Object value = params.get(descs[i].getName());
			if (value == null)
				continue;
			try {
				ParamUtil.setParamValue(descs[i], value, locale, 0);
			} catch (Exception e) {
				// The first refused value stops the loop, so the parameters after it are not set.
				return e.getMessage();
			}
		}
		return null;
	}

	/**
	 * Gives the value to the parameter and answers with the parameters that refer to it, by name.
	 */
	public Hashtable setCascadingParamValue(String paramName, Object value, DHTMLRptSet rptSet) {
		Hashtable ret = new Hashtable();
		try {
			ParamDesc[] descs = rptSet.getParamEnv().paramValueChanged(paramName, value);
			for (int i = 0; descs != null && i < descs.length; i++)
				ret.put(descs[i].getName(), descs[i]);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		return ret;
	}

	/*****Server and licence**************************************************/

	public String getMainPage() {
		return mainpage;
	}

	public String getHomePath() {
		return ServerEnv.homePath;
	}

	public String getVersion() {
		return ReportEnv.getVerWithoutProducteInfo();
	}

	public int getBuildNumber() {
		return ReportEnv.BuildNumber;
	}

	public int getBuildUpdate() {
		return ReportEnv.updates;
	}

	public String getLicenseUser() {
		return ReportEnv.getuid();
	}

	public String getExpire() {
		return ReportEnv.expire();
	}

	public String getExpire(String fileName) {
		return ReportEnv.expire();
	}

	public String getLicenseType() {
		// Either "virtual" or "".
		return ReportEnv.isVirtualLicence() ? "virtual" : "";
	}

	public String getRestrictID() {
		return ReportEnv.getuid();
	}

	public String getConcurrentUsers() {
		return String.valueOf(ReportEnv.getUsers());
	}

	public String getConcurrentReports() {
		return String.valueOf(ReportEnv.getR());
	}
}
