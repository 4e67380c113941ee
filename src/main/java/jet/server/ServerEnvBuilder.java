/*
 * Sets up the report server environment in two phases, keeping everything in the static servEnv
 * table. prepare copies servlet init parameters, detects remote-integration and standalone modes,
 * resolves the three datasource settings and picks the report home. build then locks that home
 * and, when the workspace is missing or from another build, extracts the bundled workspace into
 * it, rewrites the report.ini paths and points the sample catalog's data sources at it. Boolean
 * flags in servEnv record which steps ran, so build waits for prepare and neither repeats after
 * success. mergeServerProperties writes filtered server keys into bin/server.properties only after
 * both phases, and release drops the lock that build took.
 */
package jet.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import jet.Env;
import jet.JSRuntimeException;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.cs.CSUtil;
import jet.server.api.http.CustomizedServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ResourceLock;
import jet.server.util.ServerUtil;
import jet.server.util.ZipArchive;
import jet.server.util.webxml.WebXml;

/**
 * All state is static, so there is one environment per loaded copy of this class, shared by every
 * caller.
 */
public final class ServerEnvBuilder {
	/**
	 * JNDI lookup prefix.
	 */
	public static final String JNDI_ENV = "java:comp/env/";
	/**
	 * System catalog datasource key.
	 */
	public static final String SYSTEMDS = "jreport.datasource.systemtables";
	/**
	 * Security catalog datasource key.
	 */
	public static final String REALMDS = "jreport.datasource.realmtables";
	/**
	 * profiling datasource key.
	 */
	public static final String PROFILINGDS = "jreport.datasource.profiling";
	/**
	 * default home folder name.
	 */
	public static final String HOME_ROOT = ".jreport";
	/**
	 * key of ServletContext in properties.
	 */
	public static final String CONTEXT = "jreport.context";
	/**
	 * key of reporthome in properties.
	 */
	public static final String RPT_HOME = "reporthome";

	/**
	 * Paths below are relative to the report home and use the platform separator.
	 */
	private static final String BIN_PATH = "bin" + File.separator;
	private static final String JSLC_DAT = BIN_PATH + "jslc.dat";
	private static final String UPDATE_LOG = "update.log";
	private static final String BACKUP_DIR = "bak" + File.separator;
	private static final String REPORT_INI = BIN_PATH + "report.ini";
	private static final String SERVER_PROPERTIES = BIN_PATH + "server.properties";
	/**
	 * These keys hold Boolean objects put by this class and are read back through getFlag.
	 */
	private static final String STANDALONE_KEY = "jreport.standalone";
	private static final String RMINTEGRATE_KEY = "jreport.rmintegrate";
	private static final String PREPARED_KEY = "jreport.prepared";
	private static final String ENV_BUILT_KEY = "jreport.envbuilt";
	/**
	 * System properties are only defaults: getProperty falls back to them, but get (used by
	 * getFlag) sees only entries put here, so a system property never sets a flag.
	 */
	public static Properties servEnv = new Properties(System.getProperties());
	/**
	 * filterServerProperties adds into this one object on every call, so keys collected earlier
	 * stay in it.
	 */
	public static Properties customizeProps = new Properties();
	/**
	 * Chosen by prepare only when no report home was given; it stays null in remote, standalone or
	 * preset-home runs, and mergeServerProperties then skips it.
	 */
	private static CustomizedServerEnv customServerEnv = null;

	/**
	 * Prepare to build env
	 * @param properties
	 */
	public synchronized static void prepare(Properties properties) {
		// The flag is set before any other step, so a second call returns even when the first one
		// stopped early at the remote or standalone branch.
		if (isPrepared())
			return;

		servEnv.put(PREPARED_KEY, new Boolean(true));
		// Init parameters go into both servEnv and the system properties, so the detection steps
		// that follow and later System lookups see them.
		Object obj = properties.get(CONTEXT);
		if (obj != null) {
			ServletContext context = (ServletContext) obj;
			WebXml.getInstance(context);
			Enumeration enumeration = context.getInitParameterNames();
			while (enumeration.hasMoreElements()) {
				String name = (String) enumeration.nextElement();
				String value = context.getInitParameter(name);
				servEnv.setProperty(name, value);
				System.setProperty(name, value);
			}
		}

		// Must run after the copy loop, because the remote host and port may arrive as init
		// parameters.
		detectRMIntegrate();
		detectStandalone();

		// In remote-integration mode prepare sets no datasources and no report home, and build and
		// mergeServerProperties also do nothing.
		if (isRMIntegrate()) {
			// don't need to configure env below.
			return;
		}

		// HSQLDB detection still runs in standalone mode, which returns right after it.
		detectHsqldb();

		if (isStandalone()) {
			// don't need to configure env below.
			return;
		}

		// Each datasource is resolved on its own; a NamingException from one is printed and does
		// not stop the others.
		try {
			resolveDataSource(properties, SYSTEMDS);
		} catch (NamingException e) {
			// nop.
			e.printStackTrace();
		}

		try {
			resolveDataSource(properties, REALMDS);
		} catch (NamingException e) {
			// nop.
			e.printStackTrace();
		}

		try {
			resolveDataSource(properties, PROFILINGDS);
		} catch (NamingException e) {
			// nop.
			e.printStackTrace();
		}

		String url_encoding = properties.getProperty("jreport.url.encoding", "UTF-8");
		servEnv.setProperty("jreport.url.encoding", url_encoding);

		// Report home precedence: a value already in servEnv (init parameters or system
		// properties), then the argument, then the customized server env, then the user's home
		// folder.
		String reporthome = servEnv.getProperty(RPT_HOME);
		if (reporthome != null) {
			ServerEnvBuilder.setReporthome(reporthome);
			return;
		}

		reporthome = properties.getProperty(RPT_HOME);
		if (reporthome != null) {
			ServerEnvBuilder.setReporthome(reporthome);
			return;
		}

		// The class name comes from the argument, then servEnv, then the JNDI entry
		// java:comp/env/jreport.servenv; a blank value counts as missing, and JNDI failures are
		// ignored.
		String className = null;
		className = properties.getProperty("jreport.servenv");
		if (isNull(className))
			className = servEnv.getProperty("jreport.servenv");
		if (isNull(className)) {
			try {
				Context jndi = (Context) new InitialContext().lookup("java:comp/env");
				try {
					className = (String) jndi.lookup("jreport.servenv");
				} catch (NameNotFoundException ex) {
					// nop.
				}
			} catch (NamingException e) {
				// nop.
			}
		}

		if (!isNull(className)) {
			// The two known classes receive the properties; any other class is built through its
			// no-argument constructor, and any failure there, including a class of the wrong type,
			// falls back to DefaultServerEnv.
			if (MultipleInstanceServerEnv.class.getName().equals(className))
				customServerEnv = new MultipleInstanceServerEnv(properties);
			else if (DefaultServerEnv.class.getName().equals(className))
				customServerEnv = new DefaultServerEnv(properties);
			else {
				try {
					customServerEnv = (CustomizedServerEnv) Class.forName(className).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					customServerEnv = new DefaultServerEnv(properties);
				}
			}
		} else {
			customServerEnv = new DefaultServerEnv(properties);
		}

		reporthome = customServerEnv.getReportHome();
		if (reporthome != null) {
			ServerEnvBuilder.setReporthome(reporthome);
		} else {
			// Example: user.home "/home/app" gives "/home/app/.jreport/default", which
			// setReporthome turns into "/home/app/.jreport/default/".
			String userhome = System.getProperty("user.home", ".");
			if (!userhome.endsWith(File.separator))
				userhome += File.separator;
			ServerEnvBuilder.setReporthome(userhome + HOME_ROOT + File.separator + "default");
		}
	}

	public static synchronized boolean isPrepared() {
		return getFlag(PREPARED_KEY, false);
	}

	public static synchronized boolean isEnvBuilt() {
		return getFlag(ENV_BUILT_KEY, false);
	}

	public static synchronized boolean isStandalone() {
		return getFlag(STANDALONE_KEY, false);
	}

	public static synchronized boolean isRMIntegrate() {
		return getFlag(RMINTEGRATE_KEY, false);
	}

	/**
	 * @param key
	 * @param defaultValue value used when the flag is not set.
	 * @return
	 */
	private static boolean getFlag(String key, boolean defaultValue) {
		// Only Boolean values are expected here; a missing key yields the default.
		Boolean bool = (Boolean) servEnv.get(key);
		return bool != null ? bool.booleanValue() : defaultValue;
	}

	/**
	 * @param str
	 * @return whether the string is null or blank.
	 */
	private static boolean isNull(String str) {
		// For example " " and "" both count as null here.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * @param properties
	 * @throws Exception
	 */
	public synchronized static void build(Properties properties) throws Exception {
		// Nothing happens until prepare has run, and once ENV_BUILT_KEY is set later calls return
		// at once.
		if (!isPrepared() || isEnvBuilt()) {
			return;
		}

		// These modes return before the lock is taken, so no workspace is touched.
		if (isRMIntegrate()) {
			return;
		}

		if (isStandalone()) {
			return;
		}

		// The home carries a trailing separator from setReporthome; the lock taken below is kept
		// after build returns and is dropped by release.
		String reporthome = servEnv.getProperty(RPT_HOME);
		boolean exist = lockAndCheckJslc(reporthome);
		String classpath = ServerUtil.reflectClasspath(null, "workspace/bin/jslc.dat", "jrenv.jar");
		// Without the bundled package an existing workspace is accepted as built, while a missing
		// one is fatal.
		if (classpath == null) {
			if (exist) {
				servEnv.put(ENV_BUILT_KEY, new Boolean(true));
				return;
			}
			throw new Exception("Can not locate jrenv package.");
		}

		// needExtract stays true only for a fresh workspace; an outdated one is backed up and
		// overwritten, but its sample catalog is not reconfigured.
		boolean needExtract = true;
		if (exist) {
			if (needsWorkspaceUpdate(reporthome, classpath)) {
				backupWorkspace(reporthome);
				needExtract = false;
			} else {
				servEnv.put(ENV_BUILT_KEY, new Boolean(true));
				return;
			}
		}

		// A jar: location is expanded directly; a file: location names a directory whose workspace
		// subfolder is zipped to a temporary jar first, e.g. "file:/opt/app/" gives
		// "/opt/app/workspace".
		if (classpath.startsWith("jar:")) {
			extractPackage(classpath.substring("jar:".length()), reporthome);
		} else if (classpath.startsWith("file:")) {
			String path = classpath.substring("file:".length());
			packAndExtract(path + "workspace", reporthome);
		}

		// Runs after both fresh extraction and update, so report.ini paths always point into this
		// home.
		updateReportIni(reporthome);
		if (needExtract) {
			configureSampleDatasources(reporthome);
		}
		if (!isWindows()) {
			chmodScripts(reporthome);
		}
		// Set only after every step; an exception from extraction leaves the flag unset.
		servEnv.put(ENV_BUILT_KEY, new Boolean(true));
	}

	/**
	 * @return whether is windows.
	 */
	private static boolean isWindows() {
		// Example: "Windows 10" uppercases to "WINDOWS 10" and matches.
		String systemName = System.getProperty("os.name").toUpperCase();
		return systemName.startsWith("WINDOWS");
	}

	/**
	 * @param reporthome
	 */
	private static void chmodScripts(String reporthome) {
		if (!reporthome.endsWith(File.separator)) {
			reporthome += File.separator;
		}

		// Each exec starts a separate process that is not waited for; an IOException on one call
		// skips the remaining scripts.
		String _cmd = "chmod 755 " + reporthome + "derby/bin/";
		try {
			Runtime.getRuntime().exec(_cmd + "env.sh");
			Runtime.getRuntime().exec(_cmd + "lj.sh");
			Runtime.getRuntime().exec(_cmd + "startNetworkServer.sh");
			Runtime.getRuntime().exec(_cmd + "stopNetworkServer.sh");
		} catch (IOException ignored) {
			ServiceLogger.logError(ignored);
		}
	}

	/**
	 * @param jar_path
	 * @param reporthome
	 * @throws Exception
	 */
	private static void extractPackage(String jar_path, String reporthome) throws Exception {
		ZipArchive zipArchive = new ZipArchive();
		try {
			zipArchive.open(jar_path, "r");
			// Only entries under workspace/ are expanded into the report home.
			zipArchive.expand("workspace/", reporthome, false);
		} catch (Exception ignored) {
			// Any failure is replaced by this message, and the archive is closed in the finally
			// block either way.
			String msg = "Can not extract env package: " + jar_path;
			throw new Exception(msg);
		} finally {
			try {
				zipArchive.close();
			} catch (IOException ignored2) {
				// nop.
			}
		}
	}

	/**
	 * @param path
	 * @param reporthome
	 * @throws Exception
	 */
	private static void packAndExtract(String path, String reporthome) throws Exception {
		boolean result = false;
		// Read through servEnv, so the JVM's java.io.tmpdir applies unless it was overridden here.
		String tmp = servEnv.getProperty("java.io.tmpdir");
		SecureRandom random = new SecureRandom();
		// The temporary name is a random int in hex plus ".jar", up to eight hex digits long.
		String filename = Integer.toHexString(random.nextInt()) + ".jar";
		File jarfile = new File(tmp, filename);
		String jar_path = jarfile.getAbsolutePath();
		ZipArchive zipArchive = new ZipArchive();
		try {
			zipArchive.open(jar_path, "w");
			zipArchive.compress(path, "/", true);
			result = true;
		} catch (Exception ignored) {
			String msg = "Can not extract env package: " + jar_path;
			throw new Exception(msg);
		} finally {
			try {
				zipArchive.close();
			} catch (IOException ignored2) {
				// nop.
			}
		}

		if (result) {
			extractPackage(jar_path, reporthome);
		}

		// The temporary jar stays on disk until the JVM exits.
		jarfile.deleteOnExit();
	}

	/**
	 * @param reporthome
	 * @return whether the workspace already contains jslc.dat.
	 */
	private static boolean lockAndCheckJslc(String reporthome) {
		// The lock is keyed by absolute path, so relative and absolute spellings of one home share
		// a lock.
		String rpt_path = new File(reporthome).getAbsolutePath();
		ResourceLock lock = ResourceLock.newResourceLock(rpt_path);
		// A lock held elsewhere aborts the build with JSRuntimeException after this handle is
		// destroyed.
		if (!lock.tryLock()) {
			lock.destory();
			throw new JSRuntimeException(670011, new Object[] { rpt_path }, null);
		}
		//	determine whether need extract and compile workspace.
		if (!new File(reporthome, JSLC_DAT).exists())
			return false;
		else
			return true;
	}

	/**
	 * @param reporthome
	 * @param classpath
	 * @return
	 */
	private static boolean needsWorkspaceUpdate(String reporthome, String classpath) {
		System.out.print("Check whether need to update workspace... ");

		// A workspace without bin/update.log is always treated as outdated.
		boolean result = true;
		File file = new File(reporthome, BIN_PATH + UPDATE_LOG);
		if (file.exists()) {
			result = isDifferentVersion(file);
		}

		System.err.println(result);

		return result;
	}

	/**
	 * @param file
	 * @return
	 */
	private static boolean isDifferentVersion(File file) {
		System.out.print("Check whether it is a different version...");

		// Starts as true, so an unreadable or unparsable update.log counts as a different version.
		boolean result = true;
		String errorMsg = null;

		Properties _env = new Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			_env.load(in);

			int build = CSUtil.parseInt(_env.getProperty("build"), -1);
			int serv_build = ServerEnv.BuildNumber;
			errorMsg = "Exists version: " + _env.toString() + "\nNew version: " + ServerEnv.getVerWithoutProducteInfo();
			// Same build number plus an update value equal to dot3 or to "dot3.dot4" means no
			// update; e.g. dot3 3 and dot4 2 accept update "3" or "3.2".
			if (build == serv_build) {
				float update = CSUtil.parseFloat(_env.getProperty("update"), -1.0f);
				int dot3 = ServerEnv.dot3;
				if (update == dot3) {
					result = false;
				} else {
					int dot4 = ServerEnv.dot4;
					float up = CSUtil.parseFloat(dot3 + "." + dot4, -1.0f);
					if (update == up) {
						result = false;
					}
				}
			}

			in.close();
		} catch (Exception ignored) {
			errorMsg = ignored.getMessage();
		}

		System.out.println(result);

		// errorMsg is set once the file is read, so both versions are printed even when they
		// match.
		if (errorMsg != null) {
			System.out.println(errorMsg);
		}

		return result;
	}

	/**
	 * @param reporthome
	 */
	private static void backupWorkspace(String reporthome) {
		System.err.print("Begin backup workspace...");

		File bak = new File(reporthome, BACKUP_DIR);
		if (!bak.exists() || !bak.isDirectory()) {
			bak.mkdir();
		}

		// Finds the highest numeric subdirectory of bak; files and non-numeric names are ignored,
		// and the next backup takes max + 1.
		int max = 0;
		File[] files = bak.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					String name = file.getName();
					if (CSUtil.isNumeric(name)) {
						int number = new Integer(name).intValue();
						if (number > max) {
							max = number;
						}
					}
				}
			}
		}

		max++;

		// Zero-padded to three digits: 7 gives "007", 42 gives "042", 123 gives "123", so names
		// sort in numeric order up to 999.
		String dirname;
		if (max < 10)
			dirname = "00" + max;
		else if (max < 100)
			dirname = "0" + max;
		else
			dirname = "" + max;

		File backup = new File(bak.getAbsolutePath(), dirname);
		if (!backup.exists() || !backup.isDirectory()) {
			backup.mkdir();
		}

		//bak bin

		File bin = new File(backup.getAbsolutePath(), "bin");
		if (!bin.exists() || !bin.isDirectory()) {
			bin.mkdir();
		}

		// A failed copy is printed and does not stop the lib backup; only bin and lib are saved.
		try {
			CSUtil.copyAllFiles(reporthome + File.separator + "bin", bin.getAbsolutePath());
		} catch (IOException ignored) {
			ignored.printStackTrace();
		}

		//bak lib

		File lib = new File(backup.getAbsolutePath(), "lib");
		if (!lib.exists() || !lib.isDirectory()) {
			lib.mkdir();
		}

		try {
			CSUtil.copyAllFiles(reporthome + File.separator + "lib", lib.getAbsolutePath());
		} catch (IOException ignored) {
			ignored.printStackTrace();
		}

		System.err.println(" Ok.");
	}

	/**
	 * @param reporthome
	 */
	private static void updateReportIni(String reporthome) {
		File ini = new File(reporthome, REPORT_INI);
		Properties rpt_ini = new Properties();
		// An existing report.ini is reused; otherwise the default folders are relative names
		// resolved below.
		if (ini.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new java.io.FileInputStream(ini);
				rpt_ini.load(inputStream);
			} catch (Exception ignored) {
				ServiceLogger.logError(ignored, 3);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ignored2) {
						// nop.;
					}
				}
			}
		} else {
			rpt_ini.setProperty("dmPath", "dm");
			rpt_ini.setProperty("helpPath", "help");
			rpt_ini.setProperty("templatePath", "template");
			rpt_ini.setProperty("tempPath", "temp");
			rpt_ini.setProperty("stylePath", ServerEnv.getStyleFolder());
		}

		// Each value not already starting with the home is prefixed with it; e.g. home "/r/" turns
		// "dm" into "/r/dm", and a second run leaves "/r/dm" as it is.
		Enumeration enumeration = rpt_ini.keys();
		while (enumeration.hasMoreElements()) {
			String key = ((String) enumeration.nextElement()).trim();
			String value = rpt_ini.getProperty(key);
			if (!value.startsWith(reporthome)) {
				if (!reporthome.endsWith(File.separator)) {
					value = reporthome + File.separator + value;
				} else {
					value = reporthome + value;
				}
				rpt_ini.setProperty(key, value);
			}
		}

		OutputStream outputStream = null;
		try {
			outputStream = new java.io.FileOutputStream(ini);
			rpt_ini.store(outputStream, "paths");
		} catch (Exception ignored) {
			ServiceLogger.logError(ignored, 3);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignored2) {
					// nop.;
				}
			}

		}
	}

	/**
	 * Points the sample catalog's data sources at the report home.
	 * @param reporthome
	 */
	private static void configureSampleDatasources(String reporthome) {
		if (!reporthome.endsWith(File.separator)) {
			reporthome = reporthome + File.separator;
		}

		// Index 0 holds JDBC entries whose url is a full URL into db/JRDemo under the home; index
		// 1 holds XML entries whose url is only a base name that updateCatalog expands.
		ArrayList[] lists = new ArrayList[2];
		ArrayList list1 = new ArrayList(); // dsname, url
		lists[0] = list1;
		DatasourceInfo info = new DatasourceInfo();
		info.dsName = "Data Source 1";
		info.connName = "jdbc:hsqldb:JRDemo13100";
		info.url = "jdbc:hsqldb:" + reporthome + "db" + File.separator + "JRDemo";
		list1.add(info);

		ArrayList list2 = new ArrayList(); // dsname, xmldb, xmlinstance
		lists[1] = list2;
		info = new DatasourceInfo();
		info.dsName = "Data Source 2";
		info.connName = "XML:Mirevo";
		info.url = "MirevoXML";
		list2.add(info);

		info = new DatasourceInfo();
		info.dsName = "Data Source 3";
		info.connName = "XML:Shipping";
		info.url = "Shipping";
		list2.add(info);

		updateCatalog(reporthome, "SampleReports/SampleReports.cat", lists);
	}

	static class DatasourceInfo {
		String dsName;
		String connName;
		String url;
	}

	/**
	 * @param reporthome
	 * @param catalog catalog path relative to the jreports folder.
	 * @param lists JDBC data sources at index 0, XML data sources at index 1.
	 */
	private static void updateCatalog(String reporthome, String catalog, ArrayList[] lists) {
		if (!reporthome.endsWith(File.separator)) {
			reporthome = reporthome + File.separator;
		}

		// Logs go to the temp folder of the home; if a log file cannot be opened, the exception is
		// printed and no data source is changed.
		String logpath = reporthome + "temp";
		catalog = reporthome + "jreports" + File.separator + catalog;
		File catalogFile = new File(catalog);
		// Example: home "/r/" gives "/r/jreports/SampleReports/SampleReports.cat"; a missing
		// catalog is skipped silently.
		if (!catalogFile.exists()) {
			return;
		}

		Designer designer = null;
		CatalogAPI api = null;
		try {
			designer = new Designer(catalogFile.getParent(), catalogFile.getName());
			designer.setCallerID("YOUR_CALLER_ID");
			api = designer.getCatalogAPI();
			StringBuffer errorLog = new StringBuffer();
			designer.setLog(new java.io.FileOutputStream(logpath + File.separator + "log1.log"), "ISO-8859-1");
			api.setLog(new java.io.FileOutputStream(logpath + File.separator + "log2.log"), "ISO-8859-1");

			String dsHandle;
			String[] xmlHandles;
			ArrayList list1 = lists[0];
			Iterator iterator = list1.iterator();
			while (iterator.hasNext()) {
				DatasourceInfo info = (DatasourceInfo) iterator.next();
				// Entries not found in the catalog are left unchanged.
				dsHandle = api.getHandle(info.dsName, info.connName, 1);
				if (dsHandle != null) {
					api.set(dsHandle, "URL", info.url);
				}
			}

			ArrayList list2 = lists[1];
			iterator = list2.iterator();
			while (iterator.hasNext()) {
				DatasourceInfo info = (DatasourceInfo) iterator.next();
				dsHandle = api.getHandle(info.dsName, info.connName, 26);
				if (dsHandle != null) {
					// Only the first child handle is updated, e.g. "Shipping" gives
					// /r/db/xml/Shipping.xsd and /r/db/xml/Shipping.xml.
					xmlHandles = api.getHandles(dsHandle, 27);
					if (xmlHandles != null && xmlHandles.length > 0) {
						String xmldb = reporthome + "db" + File.separator + "xml" + File.separator + info.url;
						api.set(xmlHandles[0], "MetadataURI", xmldb + ".xsd");
						api.set(xmlHandles[0], "InstanceURI", xmldb + ".xml");
					} else {
						errorLog.append("Can't find XML handles for '").append(dsHandle).append("'. cat error: ").append(api.getError()).append("\n");
					}
				} else {
					errorLog.append("Without XML handle to cat '").append(api).append("'. cat error: ").append(api.getError()).append("\n");
				}
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		} finally {
			// Saving in finally keeps the changes made before an exception.
			if (api != null) {
				try {
					api.save();
					api.closeLog();
				} catch (Exception ignored4) {
					// nop.
				}
			}

			if (designer != null) {
				try {
					designer.closeLog();
					designer.closeReportSet();
				} catch (Exception ignored4) {
					// nop.
				}
			}
		}
	}

	/**
	 *Detects whether HSqldb is included in the classpath, and records the
	 *jar it was found in.
	 */
	private static void detectHsqldb() {
		ClassLoader classLoader = null;
		String servlet = "hsqlServlet.class";
		String driver = "org/hsqldb/jdbcDriver.class";

		String hsqldbPath = null;
		// The servlet class is tried first, then the JDBC driver; only a jar: location is
		// recorded, without its prefix, and a directory location leaves hsqldb.classpath unset.
		String classpath = ServerUtil.reflectClasspath(classLoader, servlet);
		if (classpath == null)
			classpath = ServerUtil.reflectClasspath(classLoader, driver);
		if (classpath != null && classpath.startsWith("jar:")) {
			String path = classpath.substring("jar:".length());
			hsqldbPath = path;
		}

		if (hsqldbPath != null) {
			servEnv.setProperty("hsqldb.classpath", hsqldbPath);
		}
	}

	/**
	 * Resolves the data source setting for the given key from the properties,
	 * JNDI or the servlet init parameters.
	 */
	private static void resolveDataSource(Properties properties, String name) throws NamingException {
		InitialContext initialContext = null;
		String dbpath = null;
		String jndiName = null;
		ServletContext servContext = null;
		// An explicit value in the argument wins, and JNDI is not consulted at all.
		dbpath = properties.getProperty(name);
		if (!isNull(dbpath)) {
			servEnv.setProperty(name, dbpath);
			return;
		}

		// Without a JNDI environment the setting is left unresolved and the method returns without
		// error.
		try {
			initialContext = new InitialContext();
			// fails when no JNDI environment is available.
			initialContext.lookup("java:comp/env");
		} catch (NoInitialContextException ignored) {
			// nop.
			return;
		} catch (NamingException e) {
			// nop.
			return;
		}

		Object ctx = properties.get(CONTEXT);
		Object localCtx = ctx != null ? ctx : servEnv.get(CONTEXT);
		if (localCtx != null)
			servContext = (ServletContext) localCtx;

		// Tries java:comp/env/<key>, then the bare key; other NamingExceptions propagate to
		// prepare, which prints them.
		try {
			dbpath = (String) initialContext.lookup(JNDI_ENV + name);
		} catch (NameNotFoundException ignored) {
			try {
				dbpath = (String) initialContext.lookup(name);
			} catch (NameNotFoundException ignored2) {
			}
		}
		if (isNull(dbpath) && servContext != null) {
			dbpath = servContext.getInitParameter(name);
			if (!isNull(dbpath) && dbpath.startsWith("jndi://")) {
				jndiName = dbpath.substring("jndi://".length());
			}

			if (jndiName != null) {
				try {
					dbpath = "jndi://" + rebindDataSource(initialContext, jndiName);
				} catch (NamingException e) {
					dbpath = null;
					e.printStackTrace();
				}
			}
		}

		// A blank result leaves any earlier servEnv value in place.
		if (!isNull(dbpath)) {
			servEnv.setProperty(name, dbpath);
		}

		if (initialContext != null) {
			try {
				initialContext.close();
			} catch (NamingException ignored) {
				//nop;
			}
		}
	}

	/**
	 * @param jndi
	 * @param objName
	 * @return the name the data source was rebound under.
	 * @throws NamingException
	 */
	private static String rebindDataSource(Context jndi, String objName) throws NamingException {
		Object obj = null;
		String lookupName = objName;
		String errorMsg = null;
		// The name is tried as given first; a name without the java: prefix is retried under
		// java:comp/env/.
		try {
			obj = jndi.lookup(lookupName);
		} catch (NameNotFoundException ignored) {
			errorMsg = ignored.getMessage();
			if (!objName.startsWith("java:")) {
				lookupName = JNDI_ENV + objName;
				try {
					obj = jndi.lookup(lookupName);
				} catch (NameNotFoundException ignored2) {
					errorMsg = ignored2.getMessage();
				}
			}
		} finally {
			// When neither lookup found an object, a NameNotFoundException carrying the last
			// lookup's message is thrown.
			if (obj == null) {
				throw new NameNotFoundException(errorMsg);
			}

			DataSource dataSource = (DataSource) obj;
			// Rebinding uses the name without the env prefix, e.g. "java:comp/env/jdbc/sys" is
			// rebound and returned as "jdbc/sys".
			if (lookupName.startsWith(JNDI_ENV))
				lookupName = lookupName.substring(JNDI_ENV.length());
			jndi.rebind(lookupName, dataSource);
		}
		return lookupName;
	}

	/**
	 * Merges the server property keys of the given properties and of the
	 * customized server env into bin/server.properties under the report home.
	 * @param properties
	 * @throws Exception
	 */
	public static synchronized void mergeServerProperties(Properties properties) throws Exception {
		// Does nothing in remote or standalone mode, or before build has completed.
		if (isRMIntegrate() || isStandalone()) {
			return;
		}

		if (!isPrepared() || !isEnvBuilt()) {
			return; //	environment is not built.
		}

		Properties sysProps = null;
		// The result is the shared customizeProps, so the argument's keys and the custom env's
		// keys collect in one object, and the custom env wins on equal keys.
		properties = filterServerProperties(properties);
		if (customServerEnv != null) {
			sysProps = customServerEnv.getServerProperties();
			if (sysProps != null) {
				sysProps = filterServerProperties(sysProps);
				Enumeration enumeration = sysProps.keys();
				while (enumeration.hasMoreElements()) {
					Object key = enumeration.nextElement();
					Object value = sysProps.get(key);
					properties.put(key, value);
				}
			}
		}

		// Existing file entries load first, then merged keys overwrite them; the file is written
		// only when something is left to store.
		MyProperties _properties = new jet.server.MyProperties();
		String reportHome = servEnv.getProperty(RPT_HOME);
		File env_server_ini = new File(reportHome, SERVER_PROPERTIES);
		if (env_server_ini.exists()) {
			FileInputStream inputStream = new FileInputStream(env_server_ini);
			_properties.load(inputStream);
			inputStream.close();
		}

		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			Object value = properties.get(key);
			_properties.put(key, value);
		}

		if (!_properties.isEmpty()) {
			FileOutputStream outputStream = new FileOutputStream(env_server_ini);
			_properties.store(outputStream, null);
			outputStream.close();
		}
	}

	/**
	 *Marks whether the server runs standalone, judged by the main class in
	 *the current call stack.
	 */
	private static void detectStandalone() {
		Object standalone = servEnv.get(STANDALONE_KEY);
		if (standalone == null) {
			// Decided once, from a throwaway exception's stack trace: a main frame of either
			// server class means standalone; a value already present is kept.
			ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();
			PrintStream output = new PrintStream(bufferOutput);
			new Exception().printStackTrace(output);
			String stackTrace = bufferOutput.toString();
			boolean isStandAlone = stackTrace.indexOf("jet.server.JREntServer.main") > -1
					|| stackTrace.indexOf("jet.server.monitor.JREntMonServer.main") > -1;
			servEnv.put(STANDALONE_KEY, new Boolean(isStandAlone));
		}
	}

	/**
	 *Marks whether a remote server is configured and copies its settings to
	 *the system properties.
	 */
	private static void detectRMIntegrate() {
		Object obj = servEnv.get(RMINTEGRATE_KEY);
		if (obj == null) {
			// Each value is read from servEnv first, then from System; a non-blank host turns the
			// mode on, and the result is decided only once.
			String host = servEnv.getProperty("jrs.remote.host");
			String rmiport = servEnv.getProperty("jrs.remote.rmiport");
			if (host == null || host.length() == 0) {
				host = System.getProperty("jrs.remote.host");
			}

			if (rmiport == null || rmiport.length() == 0) {
				rmiport = System.getProperty("jrs.remote.rmiport");
			}

			boolean isRMIntegrate = host != null && host.trim().length() > 0;
			servEnv.put(RMINTEGRATE_KEY, new Boolean(isRMIntegrate));

			if (isRMIntegrate) {
				if (host != null && host.length() != 0) {
					System.setProperty("jrs.remote.host", host);
				}

				if (rmiport != null && rmiport.length() != 0) {
					System.setProperty("jrs.remote.rmiport", rmiport);
				}

				String auth_file = "jrs.rmi.auth_file";
				// Auth settings reach System only when no system value exists, so command-line
				// values take precedence.
				if (System.getProperty(auth_file) == null && servEnv.getProperty(auth_file) != null) {
					System.setProperty(auth_file, servEnv.getProperty(auth_file));
				}

				String auth_string = "jrs.rmi.auth_string";
				String value = servEnv.getProperty(auth_string);
				if (System.getProperty(auth_string) == null && value != null) {
					System.setProperty(auth_string, value);
				}
			}
		}
	}

	/**
	 * Sets the report home.
	 * @param reporthome path of the report home.
	 */
	public static void setReporthome(String reporthome) {
		// Example: "/data/rpt" becomes "/data/rpt/"; updateReportIni and the catalog paths build
		// on this trailing separator.
		if (!reporthome.endsWith(File.separator)) {
			reporthome += File.separator;
		}

		servEnv.setProperty(RPT_HOME, reporthome);
		Env.checkRptHome(reporthome);
		Env.homePath = reporthome;
	}

	/**
	 * Copies the server property keys into the shared customizeProps and
	 * returns it.
	 * @param properties
	 */
	private static Properties filterServerProperties(Properties properties) {
		Properties result = customizeProps;
		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			// ServerEnv.isServerPropertyKey decides which keys pass; later calls replace the
			// values of existing keys.
			if (ServerEnv.isServerPropertyKey(key)) {
				Object value = properties.get(key);
				result.put(key, value);
			}
		}

		return result;
	}

	public static void release() {
		// Destroys the lock on the same absolute path key that lockAndCheckJslc locked.
		String rpt_path = new File(servEnv.getProperty(RPT_HOME)).getAbsolutePath();
		ResourceLock.newResourceLock(rpt_path).destory();
	}
}
