/*
 * Carries out cluster administration: stopping single servers or the whole cluster through each
 * member's remote MemberMonitor, running test reports remotely, and reading or changing
 * load-balance, notification, realm, security and mail settings. The realm, security, publish and
 * mail setters first check that the user is an admin in the active realm and log a management
 * event on success. Non-admin users are ignored without error. The stop and predefined-server
 * methods return null on success or an error key, and the messageMode flag decides whether that
 * key is translated into message text.
 */
package jet.server.jrc.admin;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRWeightLoadBalancer;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterAdminService implements ClusterAdminService {

	/**
	 * When true, the error keys from stopServer(serverName), stopCluster and the predefined-server
	 * methods are turned into message text through JSvrResource. When false, the raw keys are
	 * returned. stopServer(host, port, user) always returns raw keys.
	 */
	private boolean messageMode =true;
	
	private JRClusterService clusterService = null;
	private ConfigurationService configurationService = null;
	private ConfigurationAdvanced configurationAdvanced = null;
	private ConfigurationMail configurationMail = null;
	/**
	 * Loaded in the constructor from the file named by servPropName. The standalone branches of
	 * the notification setters save it back to that file.
	 */
	private ExProperties exProperties = new ExProperties();
	private String servPropName = null;
	/**
	 * Filled from the props table only in cluster mode. It stays empty if that query fails or
	 * cluster mode is off. The notification setters only mirror their values into it.
	 */
	private Properties serverProperties = new Properties();
	/**
	 * Only stored and exposed through its getter and setter; nothing in this class acts on it.
	 */
	private int checkAdminCrashedInterval = 5;
	/**
	 * Recomputed in the constructor. It decides whether propTable is loaded and which branch the
	 * notification setters take.
	 */
	boolean isCluster = ServerEnv.isClusterEnabled();
	PropsTable propTable = null;

	/**
	 * A failure while reading the props table or loading the local file is only logged, and the
	 * field keeps its initial empty value.
	 */
	public JRClusterAdminService(JRClusterService clusterService,
			ConfigService configService) {
		this.clusterService = clusterService;
		this.configurationService = configService.getConfigurationService();
		this.configurationAdvanced = configService.getConfigurationAdvanced();
		this.configurationMail = configService.getConfigurationMail();
		servPropName = ServerEnv.getServPropName();
		isCluster = ServerEnv.isClusterEnabled();
		if (isCluster) {
			this.propTable = GlobalDataService.getInstance().getPropsTable();
			try {
				this.serverProperties = this.propTable.queryProp("server.properties");
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
		try {
			exProperties.load(servPropName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	private boolean isAdminUser(String realmName, String userName){
		return UserDataToolkit.getSecurityService(realmName).isAdminUser(userName);
	}
	
	/**
	 * Returns null on success or a raw error key. The local member is matched by its host, or by a
	 * null or empty host, plus the same port. Stopping it in a cluster of more than one member
	 * needs at least one member flagged as backup admin, and the local member itself counts. For
	 * example, three members with no backup admin give CLUSTER_ERR_9_CAN_NOT_SHUT_DOWN_SERVER,
	 * while a single-member cluster can always stop.
	 */
	@Override
	public String stopServer(String host, String port, String userName)
			throws ClusterException {
		if (!(isAdminUser(ServerEnv.getActiveRealm(), userName))) {
			return "SVR_125";
		}
		Member localMember = clusterService.getLocalMember();
		if ((localMember.getHost().equalsIgnoreCase(host) || host == null || host
				.length() == 0)
				&& localMember.getPort().equalsIgnoreCase(port)) {
			// can't not stop all items in the cluster if there is no backup
			// admin.
			Member[] members = clusterService.getAllMembers();
			if (members.length > 1) {
				int i = 0;
				for (; i < members.length; i++) {
					if (members[i].isBackupAdmin()) {
						break;
					}
				}
				if (i == members.length)
					return "CLUSTER_ERR_9_CAN_NOT_SHUT_DOWN_SERVER";
			}
		}

		// An UnmarshalException from the remote stop is not rethrown, so it falls through to the
		// success log and the null return. Any other failure becomes a ClusterException, including
		// a port that does not parse.
		try {
			((MemberMonitor)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "MemberMonitor")).stopServer();
		} catch (UnmarshalException e) {
			// ignored
		} catch (Exception e) {
			throw new ClusterException(e);
		}
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
				6660041,
				new Object[] { host, String.valueOf(port) }, 6);
		return null;
	}

	/**
	 * Resolves the name to the first member whose server name matches ignoring case, then calls
	 * the host and port overload. That overload repeats the admin check, and its key is translated
	 * here when messageMode is on. An unknown name throws ClusterException with code 650001
	 * instead of returning a key.
	 */
	@Override
	public String stopServer(String serverName, String userName)
			throws ClusterException {
		if (!(isAdminUser(ServerEnv.getActiveRealm(), userName))
				&& !(isAdminUser(ServerEnv.getActiveRealm(), userName))) {
			if(getMessageMode()){
				return JSvrResource.getMessage("SVR_125");
			}else{
				return "SVR_125";
			}
		}

		if (serverName == null || serverName.trim().length() == 0) {
			if(getMessageMode()){
				return JSvrResource.getMessage("CLUSTER_ERR_1_SERVER_NAME_NULL");
			}else{
				return "CLUSTER_ERR_1_SERVER_NAME_NULL";
			}
		}
		Member[] members = clusterService.getAllMembers();
		String host = null;
		String port = null;
		for (int i = 0; i < members.length; i++) {
			if (serverName.equalsIgnoreCase(members[i].getServerName())) {
				host = members[i].getHost();
				port = members[i].getPort();
				break;
			}
		}
		if (host != null) {
			String result = stopServer(host, port, userName);
			if (result == null)
				return null;
			else{
				if(getMessageMode()){
					return JSvrResource.getMessage(result);
				}else{
					return result;
				}
					
			}
		} else
			throw new ClusterException(
					650001,
					new Object[] { serverName }, null);
	}

	/**
	 * Returns whatever timestamp the remote monitor reports. Every failure is logged at level 3
	 * and wrapped in a ClusterException.
	 */
	private long runRemoteTestReport(String host, String port, Properties reportProperties) throws ClusterException {
		long timestamp = -1;
		try {
			timestamp = ((MemberMonitor)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "MemberMonitor"))
					.runTestReport(reportProperties);
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
			throw new ClusterException(e);
		}
		return timestamp;
	}

	/**
	 * Uses the same case-insensitive first-match lookup as stopServer. The initial -1 is never
	 * returned, because the member is either found and its report run, or the call throws.
	 */
	@Override
	public long runTestReport(String serverName, Properties reportProperties)
			throws ClusterException {
		long timestamp = -1;
		Member[] members = clusterService.getAllMembers();
		String host = null;
		String port = null;
		for (int i = 0; i < members.length; i++) {
			if (serverName.equalsIgnoreCase(members[i].getServerName())) {
				host = members[i].getHost();
				port = members[i].getPort();
				break;
			}
		}
		if (host != null)
			timestamp = runRemoteTestReport(host, port, reportProperties);
		else
			throw new ClusterException(
					650001,
					new Object[] { serverName }, null);
		return timestamp;
	}

	/**
	 * Copies each entry into ExProperties under the key's string form, then persists the copy
	 * through JRWeightLoadBalancer.
	 */
	@Override
	public void saveClusterWeights(Properties weights) {
		ExProperties props = new ExProperties();
		Enumeration enumeration = weights.keys();
		while (enumeration.hasMoreElements()) {
			String serverKey = String.valueOf(enumeration.nextElement());
			props.put(serverKey, weights.get(serverKey));
		}
		JRWeightLoadBalancer.save(props);
	}

	@Override
	public Properties loadClusterWeights() throws IOException {
		Properties props = JRWeightLoadBalancer.getWeightsProps();
		return props;
	}

	/**
	 * Stops every other member first and the local member last, so this server stays up to make
	 * the remote calls. The first failure ends the loop and its key is replaced by
	 * CLUSTER_ERR_8_CAN_NOT_STOP_SERVER. For example, with local member A and members B and C, a
	 * failure on B leaves both C and A running.
	 */
	@Override
	public String stopCluster(String userName) throws ClusterException {
		if (!(isAdminUser(ServerEnv.getActiveRealm(), userName))) {
			if(getMessageMode()){
				return JSvrResource.getMessage("SVR_125");
			}else{
				return "SVR_125";
			}
		}
		Member localMember = clusterService.getLocalMember();
		Member[] members = clusterService.getAllMembers();
		String result = null;
		for (int i = 0; i < members.length; i++) {
			if (localMember.equals(members[i]))
				continue;
			result = stopServer(members[i].getHost(), members[i].getPort(),
					userName);
			if (result != null) {
				result = "CLUSTER_ERR_8_CAN_NOT_STOP_SERVER";
				break;
			}
		}
		if (result == null) {
			result = stopServer(localMember.getHost(), localMember.getPort(),
					userName);
		}
		if(result == null)
			return result;
		if(getMessageMode()){
			return JSvrResource.getMessage(result);
		}else{
			return result;
		}
	}

	@Override
	public boolean canEditPredefinedServers() {
		return false;
	}

	@Override
	public int getCheckAdminCrashedInterval() {
		return checkAdminCrashedInterval;
	}

	@Override
	public void setCheckAdminCrashedInterval(int i) {
		checkAdminCrashedInterval = i;
	}

	/**
	 * Passes -1 as installMode, which the full overload never reads.
	 */
	@Override
	public String addPredefinedServer(String newServerName, String host, String port,
			String userName) throws ClusterException {
		return addPredefinedServer(newServerName, host, port, -1, userName);
	}

	/**
	 * After the admin check this returns the literal Not Support, untranslated even when
	 * messageMode is on.
	 */
	@Override
	public String addPredefinedServer(String newServerName, String host, String port,
			int installMode, String userName) throws ClusterException {
		if (!(isAdminUser(ServerEnv.getActiveRealm(), userName))) {
			if(getMessageMode()){
				return JSvrResource.getMessage("SVR_125");
			}else{
				return "SVR_125";
			}
		}
		return "Not Support";
	}

	private String addPredefinedServer() {
		// not support now
		return null;
	}

	@Override
	public String removePredefinedServer(String serverName, String userName)
			throws ClusterException {
		if (!(isAdminUser(ServerEnv.getActiveRealm(), userName))) {
			if(getMessageMode()){
				return JSvrResource.getMessage("SVR_125");
			}else{
				return "SVR_125";
			}
		}
		// not support now
		return "Not support.";
	}

	/**
	 * Returns null rather than an empty array, so callers must check for null.
	 */
	@Override
	public Member[] getPredefinedServers() {
		// not support now
		return null;
	}

	/**
	 * In cluster mode the value goes to the registry and the shared props table. Otherwise it is
	 * set on the local properties, mirrored into serverProperties, and the file is saved. Errors
	 * are logged, never thrown, and the getter reads from ServerEnv in both modes.
	 */
	@Override
	public void setEnableNotifyServerDown(boolean enabled) {
		try {
			if (isCluster) {
				this.updateClusterProperty("cluster.enable_notify_server_down", Boolean.toString(enabled));
			} else {
				exProperties.setProperty(
						"cluster.enable_notify_server_down",
						enabled);
				serverProperties.put(
						"cluster.enable_notify_server_down",
						String.valueOf(enabled));
				exProperties.save(servPropName, null);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isEnableNotifyServerDown() {
		return ServerEnv.enableNotifyServerDown();
	}

	@Override
	public void setNotifyServerDownAddress(String address) {
		try {
			if (isCluster) {
				this.updateClusterProperty("cluster.notify_server_down_address", address);
			} else {
				exProperties.setProperty(
						"cluster.notify_server_down_address",
						address);
				// String.valueOf turns a null address into the text null in serverProperties.
				serverProperties.put(
						"cluster.notify_server_down_address",
						String.valueOf(address));
				exProperties.save(servPropName, null);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public String getNotifyServerDownAddress() {
		return ServerEnv.getNotifyServerDownAddress();
	}
	
	@Override
	public String getActiveRealm() {
		return configurationService.getActiveRealm();
	}
	
	/**
	 * A non-admin caller is ignored silently. The admin check uses the realm that is active before
	 * the change.
	 */
	@Override
	public void setActiveRealm(String realmName, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationService.setActiveRealm(realmName);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660046,
					realmName, 6);
		}
	}
	
	@Override
	public boolean isNeedSecurity() {
		return configurationAdvanced.getEnableSecurityCheck();
	}
	
	@Override
	public void setNeedSecurity(boolean needSecurity, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationAdvanced.setEnableSecurityCheck(needSecurity);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660047,
					String.valueOf(needSecurity), 6);
		}
	}
	
	/**
	 * Always returns true; the matching setter below does nothing.
	 */
	@Override
	public boolean isEnableJSP() {
		return true;
	}

	
	@Override
	public void setEnableJSP(boolean enableJsp, String userName) {
		
	}
	
	@Override
	public boolean isEnablePublishTempToVersion() {
		return configurationAdvanced.getEnablePublishTempToVersion();
	}

	@Override
	public void setEnablePublishTempToVersion(boolean enableTempView, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationAdvanced.setEnablePublishTempToVersion(enableTempView);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660049,
					String.valueOf(enableTempView), 6);
		}
	}

	@Override
	public void setMailServer(String mailServer, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationMail.setMailServer(mailServer);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660050,
					mailServer, 6);
		}
	}
	@Override
	public void setMessageMode(boolean messageMode) {
		this.messageMode = messageMode;
	}
	
	@Override
	public String getMailServer() {
		return configurationMail.getMailServer();
	}

	@Override
	public boolean getMessageMode() {
		return this.messageMode;
	}
	
	@Override
	public void setMailPort(int mailPort, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationMail.setMailPort(mailPort);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660051,
					String.valueOf(mailPort), 6);
		}
		
	}
	
	@Override
	public int getMailPort() {
		return configurationMail.getMailPort();
	}
	
	@Override
	public void setMailBox(String mailBox, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationMail.setMailBox(mailBox);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660052,
					mailBox, 6);
		}

		
	}
	
	@Override
	public String getMailBox() {
		return configurationMail.getMailBox();
	}
	
	@Override
	public void setDefaultMailFormat(int format, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationMail.setMailFormat(format);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660053,
					String.valueOf(format), 6);
		}
	}
	
	@Override
	public int getDefaultMailFormat() {
		return configurationMail.getDefaultMailFormat();
	}
	
	@Override
	public Vector getMailFormats() {
		return configurationMail.getMailFormats();
	}
	
	@Override
	public void setEnableCompress(boolean enable, String userName) {
		if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
			configurationMail.setEnableCompress(enable);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName,
					6660054,
					String.valueOf(enable), 6);
		}
	}
	
	@Override
	public boolean isEnableCompress() {
		return configurationMail.getEnableCompress();
	}
	
	@Override
	public String getLoadBalanceCustomClass() {
		return ServerEnv.getPropertyFromClusterRegistry("loadbalance.custom_class");
	}
	
	/**
	 * Reads the type from the cluster registry, with 1 passed to CSUtil.parseInt as the fallback.
	 */
	@Override
	public int getLoadBalanceType() {
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("loadbalance.type"), 1);
	}
	
	/**
	 * Both load-balance setters write through updateClusterProperty whether or not cluster mode is
	 * on.
	 */
	@Override
	public void setLoadBalanceCustomClass(String className) {
		updateClusterProperty("loadbalance.custom_class",
				className);
	}
	
	@Override
	public void setLoadBalanceType(int type) {
		updateClusterProperty("loadbalance.type",
				Integer.toString(type));
	}

	/**
	 * The registry is updated before the props table, so if the table update fails, the in-memory
	 * value has already changed. The exception is logged and not rethrown. propTable is only set
	 * in cluster mode.
	 */
	private void updateClusterProperty(String property, String value) {
		try {
			ServerEnv.registerProperty(property, value);
			propTable.updateProp("server.properties", property, value);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Passes true to CSUtil.getBoolean as the default for this setting.
	 */
	@Override
	public boolean isClusterSendConcurrentReport() {
		return CSUtil.getBoolean(
				ServerEnv
						.getPropertyFromClusterRegistry("cluster.send_concurrent_reports"),
				true);
	}
	/**
	 * @param sendConcurrentReports the sendConcurrentReports to set
	 */
	@Override
	public void setClusterSendConcurrentReport(Boolean sendConcurrentReports) {
		updateClusterProperty(
				"cluster.send_concurrent_reports",
				String.valueOf(sendConcurrentReports));
	}
}
