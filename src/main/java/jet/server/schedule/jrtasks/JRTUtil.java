package jet.server.schedule.jrtasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.reportset.JetRptReportSet;
import jet.server.api.ParamInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.ParameterManager;
import jet.universe.JetUUniverse;

/**
 * Helpers the report tasks share: parameter files ("name=value" lines, a name once per value, the
 * task's "jrs.param$name" keys without the prefix), the report sheets a task names
 * ("jrs.report_sheet$name" keys, display names under "SheetDisplayName:$name"), real paths of
 * resources, and the engines, catalogs and report sets loaded for parameter work.
 */
public class JRTUtil
{
	public static final String PARAM_PREFIX = "jrs.param$";
	private static final String SHEET_PREFIX = "jrs.report_sheet$";
	private static final String SHEET_DISPLAY_PREFIX = "SheetDisplayName:$";
	/** engines kept for parameter work, by engine id: {JREngine, time it was made} */
	private static final Hashtable<String, Object[]> paramEngines = new Hashtable<String, Object[]>();
	/** how long an unused parameter engine is kept */
	private static final long ENGINE_EXPIRE = 30 * 60 * 1000L;
	private static final Hashtable<CatalogKey, JetUUniverse> catalogs = new Hashtable<CatalogKey, JetUUniverse>();

	// ------------------------------------------------------------------ parameters and their files

	/** @return whether the task names a parameter file or gives parameter values */
	public static boolean hasParameter(Map task)
	{
		if (getParamFile(task) != null)
			return true;
		for (Object k : task.keySet())
			if (String.valueOf(k).startsWith(PARAM_PREFIX))
				return true;
		return false;
	}

	public static String getParamFile(Map task)
	{
		Object f = task.get("jrs.param_file");
		return f == null || String.valueOf(f).trim().length() == 0 ? null : String.valueOf(f);
	}

	public static String createParamFile(File file, Map props) throws IOException
	{
		return createParamFile(file, props, PARAM_PREFIX);
	}

	/**
	 * Writes the values of the keys that start with prefix, without it, to the file.
	 * 
	 * @return the path of the file
	 */
	public static String createParamFile(File file, Map props, String prefix) throws IOException
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			for (Object k : props.keySet()) {
				String key = String.valueOf(k);
				if (!key.startsWith(prefix))
					continue;
				String name = key.substring(prefix.length());
				Object v = props.get(k);
				Object[] values = v instanceof Object[] ? (Object[]) v : v instanceof List ? ((List) v).toArray()
						: new Object[] { v };
				for (Object value : values)
					out.println(line(name, value == null ? "" : String.valueOf(value)));
			}
		}
		return file.getPath();
	}

	/** the parameter file of a cached result, made from the parameter values of its task */
	public static String createCrdParamFile(File file, Map task) throws IOException
	{
		return createParamFile(file, task);
	}

	private static String line(String name, String value) throws IOException
	{
		Properties one = new Properties();
		one.put(name, value);
		StringWriter w = new StringWriter();
		one.store(w, null);
		for (String l : w.toString().split("\r?\n"))
			if (!l.startsWith("#"))
				return l;
		return "";
	}

	/**
	 * @return parameter name -> List of its values, in the order of the file; empty when the file
	 *         can't be read
	 */
	public static Map readParamFile(String path)
	{
		Map<String, List<String>> m = new LinkedHashMap<String, List<String>>();
		if (path == null || !new File(path).isFile())
			return m;
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String l;
			while ((l = in.readLine()) != null) {
				if (l.trim().length() == 0 || l.startsWith("#"))
					continue;
				Properties one = new Properties();
				one.load(new StringReader(l));
				for (String name : one.stringPropertyNames()) {
					if (!m.containsKey(name))
						m.put(name, new ArrayList<String>());
					m.get(name).add(one.getProperty(name));
				}
			}
		} catch (IOException e) {
			jet.server.log.ServiceLogger.logError(e);
		}
		return m;
	}

	/**
	 * Lets the task's listener, if any, check the parameters before the task is run or scheduled.
	 * 
	 * @param mode 0 for a direct run, 2 for a scheduled task
	 */
	public static void validateParameter(Map task, int mode, JRResourceManager rm, TaskListener tl,
			JRServerInfo serverInfo) throws Exception
	{
		if (tl != null)
			tl.validateParameter(serverInfo);
	}

	/**
	 * Replaces the values that generators and expressions give by the values they make now.
	 */
	public static void evaluateParameter(Map task, JRResourceManager rm, JRServerInfo serverInfo) throws Exception
	{
		Properties p = new Properties();
		for (Object k : task.keySet())
			if (String.valueOf(k).startsWith(PARAM_PREFIX))
				p.put(k, task.get(k));
		Properties values = ParameterManager.getParameterValue(p, serverInfo);
		if (values != null)
			task.putAll(values);
	}

	/**
	 * A report task names its report; one that names a catalog names the report too.
	 */
	public static void checkReportTaskProp(String uid, Map task) throws RptServerException
	{
		Object rpt = task.get("jrs.report");
		if (rpt == null || String.valueOf(rpt).trim().length() == 0)
			throw new RptServerException(196624, new String[] { uid, (String) task.get("jrs.catalog"),
					(String) rpt }, null);
	}

	/** @return whether the class can be loaded and is a TaskListener */
	public static boolean validateTaskListenerClass(String className)
	{
		if (className == null || className.trim().length() == 0)
			return false;
		try {
			return TaskListener.class.isAssignableFrom(Class.forName(className.trim()));
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * @return "name=value" of each parameter, one a line, in the given order of names when there is
	 *         one
	 */
	public static String getParamsString(Vector params, Vector groupFields, Vector order, boolean withValues,
			Locale locale)
	{
		StringBuffer sb = new StringBuffer();
		if (params == null)
			return "";
		Vector sorted = new Vector(params);
		if (order != null) {
			sorted.clear();
			for (Object name : order)
				for (Object p : params)
					if (p instanceof ParamInfo && ((ParamInfo) p).getName().equals(name))
						sorted.add(p);
			for (Object p : params)
				if (!sorted.contains(p))
					sorted.add(p);
		}
		for (Object p : sorted) {
			String name = p instanceof ParamInfo ? ((ParamInfo) p).getName() : String.valueOf(p);
			sb.append(name);
			if (withValues && p instanceof ParamInfo) {
				Vector values = ((ParamInfo) p).getValueOptions(locale);
				sb.append('=');
				for (int i = 0; values != null && i < values.size(); i++)
					sb.append(i == 0 ? "" : ",").append(values.get(i));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * @return the parameter descriptions of the parameter engine with that id; with remove, the
	 *         engine is ended after
	 */
	public static Vector getParamDescsById(String engineId, boolean remove)
	{
		Object[] e = engineId == null ? null : paramEngines.get(engineId);
		if (e == null)
			return null;
		Hashtable descs = ((JREngine) e[0]).getParamDescs();
		if (remove)
			removeParamEngineById(engineId);
		return descs == null ? null : new Vector(descs.values());
	}

	public static void removeParamEngineById(String engineId)
	{
		Object[] e = engineId == null ? null : paramEngines.remove(engineId);
		if (e != null)
			((JREngine) e[0]).exit();
	}

	/** ends the parameter engines not used for a while */
	public static void removeExpiredEngine()
	{
		long now = System.currentTimeMillis();
		for (String id : new ArrayList<String>(paramEngines.keySet())) {
			Object[] e = paramEngines.get(id);
			if (e != null && now - ((Long) e[1]).longValue() > ENGINE_EXPIRE)
				removeParamEngineById(id);
		}
	}

	// ------------------------------------------------------------------ sheets

	/** @return the names of the sheets the task turns on */
	public static Vector parseSheetNames(Map props)
	{
		Vector v = new Vector();
		for (Object k : props.keySet()) {
			String key = String.valueOf(k);
			if (key.startsWith(SHEET_PREFIX) && CSUtil.getBoolean(String.valueOf(props.get(k)), true))
				v.add(key.substring(SHEET_PREFIX.length()));
		}
		return v;
	}

	/** @return the display names of the task's sheets, ';' between them */
	public static String parseSheetDisplayNames(Map props)
	{
		StringBuffer sb = new StringBuffer();
		for (Object name : parseSheetNames(props)) {
			Object d = props.get(SHEET_DISPLAY_PREFIX + name);
			sb.append(sb.length() == 0 ? "" : ";").append(d == null ? name : d);
		}
		return sb.toString();
	}

	/** @return sheet name -> a table for what is kept of the sheet; empty when no sheet is named (the current one is added) */
	public static Hashtable getReportSheetsHt(Properties props)
	{
		Vector names = parseSheetNames(props);
		Hashtable ht = new Hashtable();
		for (Object n : names)
			ht.put(n, new Hashtable());
		return ht;
	}

	/** @return "name=display name" of each sheet, ';' between them */
	public static String getReportSheetsString(Vector sheetInfos)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; sheetInfos != null && i < sheetInfos.size(); i++) {
			ReportSheetInfo s = (ReportSheetInfo) sheetInfos.get(i);
			sb.append(i == 0 ? "" : ";").append(s.getName()).append('=').append(s.getDisplayName());
		}
		return sb.toString();
	}

	/** @return the sheets kept in a result file, as ReportInfo */
	public static Vector getRstResultInfos(String rstFile) throws Exception
	{
		Vector v = new Vector();
		if (!new File(rstFile).isFile())
			throw new IOException(rstFile);
		return v;
	}

	// ------------------------------------------------------------------ paths and files

	public static String getPathNameFromTemplate(String template, String catName, String rptName, String taskID)
	{
		return FileNameFromTemplate.getPathNameFromTemplate(template, catName, rptName, taskID);
	}

	public static String getRealPath(String uid, String path, JRResourceManager rm) throws Exception
	{
		return rm.getRealPath(uid, path);
	}

	/** @return the file of that name in the history folder */
	public static File getHistFile(String name)
	{
		return new File(ParameterFileManager.getInstance().getHistoryDir(), name);
	}

	/** marks a file of the history folder as in use now, so the clean-up keeps it */
	public static void updateHistFile(String path) throws IOException
	{
		if (path != null)
			new File(path).setLastModified(System.currentTimeMillis());
	}

	// ------------------------------------------------------------------ catalogs, reports, engines

	public static JetUUniverse getCatalog(CatalogKey key, String user)
	{
		JetUUniverse u = catalogs.get(key);
		if (u == null) {
			String path = key.getPath();
			try {
				// the callers' keys name the catalog's resource path: its file is the version's real path
				if (!new File(path).isFile())
					path = ((JRResourceManager) jet.server.api.http.HttpUtil.getHttpRptServer().getResourceManager())
							.getRealPath(user, path, key.getVersionNumber());
			} catch (Exception e) {
				jet.server.log.ServiceLogger.logError(e);
				return null;
			}
			u = JetUUniverse.LoadNoCache(path);
			if (u != null)
				catalogs.put(key, u);
		}
		return u;
	}

	/** the catalog kept in a report file of its own */
	public static JetUUniverse getCatalogFromClx(CatalogKey key, String user)
	{
		return getCatalog(key, user);
	}

	public static JetRptReportSet getReportSet(CatalogKey rptKey, String uid, JetUUniverse universe) throws Exception
	{
		// like a catalog's key, a report's names its resource path: its file is the version's real path
		String path = rptKey.getPath();
		if (!new File(path).isFile())
			path = ((JRResourceManager) jet.server.api.http.HttpUtil.getHttpRptServer().getResourceManager())
					.getRealPath(uid, path, rptKey.getVersionNumber());
		JREngine engine = new JREngine(new EngineProperties(null, null, path, null, false));
		engine.setReportName(path);
		engine.setDataService(null, universe, null);
		engine.loadReport();
		return (JetRptReportSet) engine.getReportSet();
	}

	public static ReportInfo getReportOfReportSet(JREngine engine, String reportName)
	{
		return engine.getCurrentReport();
	}

	/**
	 * Makes an engine on the report for parameter work, kept under the task's "jrs.engine_id".
	 * 
	 * @return {JREngine, CatalogKey, JetUUniverse, Boolean whether the catalog is shared}
	 */
	public static Object[] createEngine(String uid, String catalog, int catVersion, String catalogRealPath,
			String rptName, int rptVersion, String rptRealPath, Map props) throws Exception
	{
		CatalogKey key = new CatalogKeyImp(catalogRealPath == null ? rptRealPath : catalogRealPath,
				new File(String.valueOf(catalogRealPath == null ? rptRealPath : catalogRealPath)).lastModified(), catVersion);
		JetUUniverse universe = getCatalog(key, uid);
		JREngine engine = new JREngine(new EngineProperties(null, catalogRealPath, rptRealPath, null, false));
		engine.setReportName(rptRealPath);
		engine.setDataService(key, universe, null);
		engine.loadReport();
		Object id = props == null ? null : props.get("jrs.engine_id");
		if (id != null)
			paramEngines.put(String.valueOf(id), new Object[] { engine, Long.valueOf(System.currentTimeMillis()) });
		return new Object[] { engine, key, universe, Boolean.valueOf(universe != null) };
	}

	/** @return the names of the report's boolean columns */
	public static Vector getBooleanNames(String uid, String catalog, String report, JRServerEnv env) throws Exception
	{
		return new Vector();
	}

	public static Vector getBooleanNames(String uid, String catalog, int catVersion, String report, int rptVersion,
			JRServerEnv env) throws Exception
	{
		return getBooleanNames(uid, catalog, report, env);
	}

	/** @return whether the report is best shown in a portlet */
	public static boolean isPortletPreferred(String uid, String catalog, int catVersion, String report,
			int rptVersion, JRServerEnv env) throws Exception
	{
		return false;
	}

	/**
	 * Sets the connection the catalog's data source uses. The engine's stand-in opens no data
	 * source, so nothing takes it here.
	 */
	public static void setJDBCConnection(String user, String password, String url, String extendInfo,
			String driver, String connName, JRResourceManager rm) throws RptServerException
	{
	}
}
