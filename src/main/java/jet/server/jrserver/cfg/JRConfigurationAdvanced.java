package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * Admin-side view of the advanced server settings. Each setter writes the value to props (the
 * server.properties content) and to cachedProps, then persists it. Each getter reads only
 * cachedProps and falls back to the matching ServerEnv value when the key is absent or unparsable.
 * cachedProps starts empty and is filled only by this instance's setters. So until a setter runs,
 * every getter reports the ServerEnv default, not what the file currently holds.
 */
public class JRConfigurationAdvanced implements ConfigurationAdvanced {
	/**
	 * Replaced wholesale by loadProperties in standalone mode. In cluster mode it stays the empty
	 * instance created here and is never written to the file.
	 */
	private  ExProperties props=new ExProperties();
	private  String servPropName = ServerEnv.getServPropName();  
	private  Properties cachedProps = new Properties();
	JRRptServer rptServer=null;
	PropsTable propTable = null;
	/**
	 * Read once at construction; a later change to cluster mode is not picked up by this instance.
	 */
	boolean isCluster = ServerEnv.isClusterEnabled();

	/**
	 * In cluster mode only the shared props table is fetched and the local file is not loaded. In
	 * standalone mode propTable stays null, so saveProperty(key, value) must never reach its
	 * cluster branch there.
	 */
	public JRConfigurationAdvanced(JRRptServer rptServer) {
		this.rptServer = rptServer;
		if (isCluster) {
			propTable = GlobalDataService.getInstance().getPropsTable();
		} else
			loadProperties();
	}

	/**
	 * On failure the error is logged and props keeps its previous contents, so a later save writes
	 * whatever was held before.
	 */
	public void loadProperties() {
		try {
			props=ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Persists one key. In cluster mode the value is registered with ServerEnv and written to the
	 * shared "server.properties" row, and the local file is not touched. Otherwise the key and
	 * value arguments are ignored and the whole props set is saved to the file. Setters that call
	 * the no-argument saveProperty() in cluster mode push every cached key to the shared row.
	 * Exceptions are logged, not rethrown, so callers cannot tell whether the save succeeded.
	 */
	public void saveProperty(String key, String value) {
		try {
			//Save to server.properties
			if(isCluster) {
				ServerEnv.registerProperty(key, value);
				propTable.updateProp("server.properties", key, value);
			}
			else	
				saveProperty();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Writes all of props to the server properties file named by ServerEnv.getServPropName(). In
	 * cluster mode every cached key goes to the shared "server.properties" row instead.
	 * Failures are logged and swallowed.
	 */
	public void saveProperty() {
		try {
			if (isCluster) {
				for (String key : cachedProps.stringPropertyNames()) {
					String value = cachedProps.getProperty(key);
					ServerEnv.registerProperty(key, value);
					propTable.updateProp("server.properties", key, value);
				}
			} else
				props.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/** set the timeout of user session 
	 *  
	 * @param timeout  timeout (in milliseconds). server.session.timeout
	 */
	public void setUserSessionTimeout(int timeout) {
		props.setProperty("server.session.timeout", timeout);
		cachedProps.put("server.session.timeout", String.valueOf(timeout));
		
		saveProperty();
	}
	
	/** get the timeout of user session
	 * 
	 * @return  server.session.timeout
	 */
	public int getUserSessionTimeout() {
		return CSUtil.parseInt(cachedProps.getProperty("server.session.timeout"), ServerEnv.getSessionTimeout());
	}
	
	/**
	 * Set the timeout for ViewReportServlet of WebViewer (in seconds). web.timeouts.report_wait 
	 *  @param timeout
	 */
	public void setViewReportTimeout(int timeout) {
		props.setProperty("web.timeouts.report_wait", timeout);
		cachedProps.put("web.timeouts.report_wait", String.valueOf(timeout));
		
		saveProperty();
	}
	
	/**
	 * Get he timeout for ViewReportServlet of WebViewer (in seconds)
	 * @return web.timeouts.report_wait 
	 */
	public int getViewReportTimeout() {
		return CSUtil.parseInt(cachedProps.getProperty("web.timeouts.report_wait"),
								ServerEnv.getViewReportTimeout());
	}
	
	/**
	 * Set the port for admin. httpserver.admin.port
	 * @param port
	 */
	public void setAdminPort(int port) {
		props.setProperty("httpserver.admin.port", port);
		cachedProps.put("httpserver.admin.port", String.valueOf(port));
		
		saveProperty();
	}
	
	/**
	 * Get the port for admin
	 * @return httpserver.admin.port
	 */
	public int getAdminPort() {
		return CSUtil.parseInt(cachedProps.getProperty("httpserver.admin.port"), ServerEnv.getAdminPort());
	}
	
	/**
	 * Set the life of the result. resource.result.life;
	 * @param life
	 */
	public void setReportResultLife(long life) {
		// Values below ServerEnv.MIN_RESULT_LIFE are raised to it before storing, so the stored
		// life is never under that minimum. The clamped value, not the argument, goes to both the
		// file and the cache.
		if (life < ServerEnv.MIN_RESULT_LIFE) life = ServerEnv.MIN_RESULT_LIFE;
		props.setProperty("resource.result.life", life);
		cachedProps.put("resource.result.life", String.valueOf(life));
		
		saveProperty();
	}
	
	/**
	 * Get the life of the result
	 * @return the life time of result
	 */
	public long getReportResultLife() {
		// Parsed as long because the life is stored and set as a long.
		return CSUtil.parseLong(cachedProps.getProperty("resource.result.life"), ServerEnv.getResultLife());
	}
	
	/**
	 * Set engine priority property. engine.priority;
	 * @param priority engine priority
	 */
	public void setEnginePriority(int priority) {
		props.setProperty("engine.priority", priority);
		cachedProps.put("engine.priority", String.valueOf(priority));
		
		saveProperty();
	}
	
	/**
	 * Get engine priority property
	 * @return engine priority
	 */
	public int getEnginePriority() {
		return CSUtil.parseInt(cachedProps.getProperty("engine.priority"), ServerEnv.getInternalEnginePriority());
	}

	/**
	 * Has no effect. getEnableJSP below always returns true regardless of any call here.
	 */
	public void setEnableJSP(boolean isEnableJSP) {

	}

	public boolean getEnableJSP() {
		return true;
	}
	
	/**
	 * Set whether enable security check for versions. server.security;
	 * @param enabled
	 */
	public void setEnableSecurityCheck(boolean enabled) {
		props.setProperty("server.security", enabled);
		cachedProps.put("server.security", String.valueOf(enabled));
		// Uses the keyed save, so in cluster mode this reaches the shared props table as well.
		saveProperty("server.security", String.valueOf(enabled));
	}
	
	/**
	 * Get whether enable security check for versions
	 * @return if security check enabled
	 */
	public boolean getEnableSecurityCheck() {
		return CSUtil.getBoolean(cachedProps.getProperty("server.security"), ServerEnv.needSecurity());
	}
	
	/**
	 * Set whether publish report from temp to version. server.version.from.temp=;
	 * @param enabled
	 */
	public void setEnablePublishTempToVersion(boolean enabled) {
		props.setProperty("server.version.from.temp", enabled);
		cachedProps.put("server.version.from.temp", String.valueOf(enabled));
		// Uses the keyed save, so in cluster mode this reaches the shared props table as well.
		saveProperty("server.version.from.temp", String.valueOf(enabled));
	}
	
	/**
	 * Get whether publish report from temp to version. 
	 * @return is publish report from temp to version
	 */
	public boolean getEnablePublishTempToVersion() {
		return CSUtil.getBoolean(cachedProps.getProperty("server.version.from.temp"), 
									ServerEnv.isPublishTempToVersion());
	}
	
	/**
	 * Set whether enable Connection keepalive. server.connection.keepalive;
	 * @param enabled
	 */
	public void setConnectionKeepAlive(boolean enabled) {
		props.setProperty("server.connection.keepalive", enabled);
		cachedProps.put("server.connection.keepalive", String.valueOf(enabled));
		saveProperty();	
	}
	
	/** get whether enable Connection keepalive 
	 * 	
	 * @return connection keepalive 
	 */
	public boolean getConnectionKeepAlive() {
		return CSUtil.getBoolean(cachedProps.getProperty("server.connection.keepalive"), ServerEnv.keepAlive());
	}

	/**
	 * Set whether require running schedule. server.schedule_should_run;
	 * @param enabled
	 */
	public void setScheduleShouldRun(boolean enabled) {
		props.setProperty("server.schedule_should_run", enabled);
		cachedProps.put("server.schedule_should_run", String.valueOf(enabled));
		saveProperty();	
	}

	/**
	 * Get whether require running schedule.
	 * @return should schedule
	 */
	public boolean getScheduleShouldRun() {
		return CSUtil.getBoolean(cachedProps.getProperty("server.schedule_should_run"),
				ServerEnv.shouldSchedule());
	}

	/**
	 * Set engine default language. engine.default_language;
	 * @param language
	 */
	public void setEngineDefaultLanguage(String language) {
		props.setProperty("engine.default_language", language);
		// String.valueOf turns a null language into the text "null" in the cache. That text is not
		// blank, so the getter then returns it instead of the default.
		cachedProps.put("engine.default_language", String.valueOf(language));
		saveProperty();	
	}
	
	/** Get engine default language. 
	 * 
	 * @return engine default language
	 */
	public String getEngineDefaultLanguage() {
		// A missing, empty or whitespace-only cached value falls back to
		// ServerEnv.getEngineDefaultLanguage(). A non-blank value is returned untrimmed.
		String language =  (String)cachedProps.get("engine.default_language");
		if (language == null || language.trim().length() <= 0) {
			language = ServerEnv.getEngineDefaultLanguage();
		}
		return  language;
	}
	
	/** Set max completed task record count. 
	 * 
	 * @param count maximum completed record count
	 */
	public void setMaxCompletedRecordCount(int count) {
		props.setProperty("server.completed.max_count", count);
		cachedProps.put("server.completed.max_count", String.valueOf(count));
		
		// Uses the keyed save, so in cluster mode this reaches the shared props table as well.
		saveProperty("server.completed.max_count", String.valueOf(count));
	}
	
	/** get max completed task record count.
	 * 
	 * @return max completed record count
	 */
	public int getMaxCompletedRecordCount() {
		return CSUtil.parseInt(cachedProps.getProperty("server.completed.max_count"), ServerEnv.getMaxCompletedRecordCount());
	}
	/**get enableMultipleLogin
	 * @return enableMultipleLogin 
	 */
	public boolean isEnableMultipleLogin(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.enableMultipleLogin"),ServerEnv.isEnableMultipleLogin());	
	}
	/**setEnableMultipleLogin
	 * @param EnableMultipleLogin
	 */
	public void setEnableMultipleLogin(boolean EnableMultipleLogin){
		props.setProperty("server.enableMultipleLogin", EnableMultipleLogin);
		cachedProps.put("server.enableMultipleLogin", String.valueOf(EnableMultipleLogin));
		saveProperty();	
	}
	/**get isEnableDynamicResource
	 * @return isEnableDynamicResource
	 */
	public boolean isEnableDynamicResource(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.enableDynamicResource"), ServerEnv.isEnableDynamicResource());
	}
	/** setEnableDynamicResource
	 * @param isEnableDynamicResource
	 */
	public void setEnableDynamicResource(boolean isEnableDynamicResource){
		props.setProperty("server.enableDynamicResource", isEnableDynamicResource);
		cachedProps.put("server.enableDynamicResource", String.valueOf(isEnableDynamicResource));
		// Uses the keyed save, so in cluster mode this reaches the shared props table as well.
		saveProperty("server.enableDynamicResource",String.valueOf(isEnableDynamicResource));
	}


	/** set enableRoleBasedAuthorization
	 * @param enableRoleBasedAuthorization
	 */
	public void setEnableRoleBasedAuthorization(boolean enableRoleBasedAuthorization){
		props.setProperty("server.rolebased.authorization", enableRoleBasedAuthorization);
		cachedProps.put("server.rolebased.authorization", String.valueOf(enableRoleBasedAuthorization));
		saveProperty();	
	}

	/** set enableDisplayUserPermissionUI
	 * @param enableDisplayUserPermissionUI
	 */
	public void setEnableDisplayUserPermissionUI(boolean enableDisplayUserPermissionUI){
		props.setProperty("server.ui.set_permissions.user", enableDisplayUserPermissionUI);
		cachedProps.put("server.ui.set_permissions.user", String.valueOf(enableDisplayUserPermissionUI));
		saveProperty();	
	}

	/** set enableDisplayRolePermissionUI
	 * @param enableDisplayRolePermissionUI
	 */

	public void setEnableDisplayRolePermissionUI(boolean enableDisplayRolePermissionUI){
		props.setProperty("server.ui.set_permissions.role", enableDisplayRolePermissionUI);
		cachedProps.put("server.ui.set_permissions.role", String.valueOf(enableDisplayRolePermissionUI));
		saveProperty();	
	}

	/** set isEnableDispalyGroupPermissionUI
	 *  @param isEnableDispalyGroupPermissionUI
	 */
	public void setEnableDisplayGroupPermissionUI(boolean isEnableDispalyGroupPermissionUI){
		props.setProperty("server.ui.set_permissions.group", isEnableDispalyGroupPermissionUI);
		cachedProps.put("server.ui.set_permissions.group", String.valueOf(isEnableDispalyGroupPermissionUI));
		saveProperty();	
	}

	
	/**isEnableRoleBasedAuthorization
	 * @return isEnableRoleBasedAuthorization
	 */
	public boolean isEnableRoleBasedAuthorization(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.rolebased.authorization"), ServerEnv.isEnableRoleBasedAuthorization());
	}

	/**isEnableDispalyUserPermissionUI
	 * @return isEnableDispalyUserPermissionUI
	 */
	public boolean isEnableDispalyUserPermissionUI(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.ui.set_permissions.user"), ServerEnv.isEnableDispalyUserPermissionUI());
	}

	/** isEnableDispalyRolePermissionUI
	 * @return isEnableDispalyRolePermissionUI
	 */
	public boolean isEnableDispalyRolePermissionUI(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.ui.set_permissions.role"), ServerEnv.isEnableDispalyRolePermissionUI());
	}

	/** isEnableDispalyGroupPermissionUI
	 * @return isEnableDispalyGroupPermissionUI
	 */
	public boolean isEnableDispalyGroupPermissionUI(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.ui.set_permissions.group"), ServerEnv.isEnableDispalyGroupPermissionUI());
	}

	/**
	 * getPermissionAlgorithmType
	 * @return permission algorithm type
	 */
	public int getPermissionAlgorithmType(){
		// The ServerEnv default is cast to int to match the int contract of this getter.
		return CSUtil.parseInt(cachedProps.getProperty("server.permission.algorithm"), 
				(int)ServerEnv.getPermissionAlgorithmType());
	}

	/**
	 * setPermissionAlgorithmType
	 * @param type 0 or 1; any other value is stored as 0
	 */
	public void setPermissionAlgorithmType(int type){
		// Only 0 and 1 are kept; for example 2 or -1 is stored as 0. The same normalized value
		// goes to both props and the cache.
		if(type != 0 && type != 1) {
			type = 0;
		}
		props.setProperty("server.permission.algorithm", type);
		cachedProps.put("server.permission.algorithm", String.valueOf(type));
		saveProperty();
	}

	/**
	 * Whether turn on the statistics of task execution time 
	 * @return task.duration.enable.
	 */
	public boolean isEnableTaskDuration() {
		return CSUtil.getBoolean(cachedProps.getProperty("task.duration.enable"), 
									ServerEnv.isEnableTaskDuration());
	}
	
	/** Set the statistics of task execution time 
	 * 
	 * @param enableTaskDuration is enable task duration
	 */
	public void setEnableTaskDuration(boolean enableTaskDuration) {
		props.setProperty("task.duration.enable", enableTaskDuration);
		cachedProps.put("task.duration.enable", String.valueOf(enableTaskDuration));
		saveProperty();
	}
	
	/**
	 * Get the peroid of checking task execution time 
	 * @return task.duration.check_cycle
	 */
	public int getTaskDurationCheckPeriod()  {
		return CSUtil.parseInt(cachedProps.getProperty("task.duration.check_cycle"), ServerEnv.getTimeoutsCheckCycle());
	}
	
	/** Set the peroid of checking task execution time 
	 * 
	 * @param checkPeriod
	 */
	public void setTaskDurationCheckPeriod(int checkPeriod)  {
		props.setProperty("task.duration.check_cycle", checkPeriod);
		cachedProps.put("task.duration.check_cycle", String.valueOf(checkPeriod));
		saveProperty();
	}
	
	/**
	 * Get if mirror the file structure of the remote archive 
	 * @return server.resource.enable_linked_catalog.
	 */
	public boolean isEnableLinkedCatalog() {
		return CSUtil.getBoolean(cachedProps.getProperty("server.resource.enable_linked_catalog"), 
									ServerEnv.isEnableLinkedCatalog());
	}
	
	/** Set if mirror the file structure of the remote archive 
	 * 
	 * @param enableLinkedCatalog  server.resource.enable_linked_catalog
	 */
	public void setEnableLinkedCatalog(boolean enableLinkedCatalog) {
		props.setProperty("server.resource.enable_linked_catalog", enableLinkedCatalog);
		cachedProps.put("server.resource.enable_linked_catalog", String.valueOf(enableLinkedCatalog));
		saveProperty();
	}
	
	/**
	 * Get the name of object representing mirrored structure. 
	 * @return server.resource.linked_catalog
	 */
	public String getLinkedCatalog() {
		// Blank or missing values fall back to ServerEnv.getLinkedCatalog(), the same rule as the
		// engine default language.
		String catalog = (String)cachedProps.get("server.resource.linked_catalog");
		if (catalog == null || catalog.trim().length() <= 0) {
			catalog = ServerEnv.getLinkedCatalog();
		}
		return  catalog;
	}
	
	/** Set the name of object representing mirrored structure. 
	 * 
	 * @param catalog server.resource.linked_catalog
	 */
	public void setLinkedCatalog(String catalog) {
		// A null catalog removes the key from both stores rather than storing "null". The getter
		// then falls back to the ServerEnv default, and the saved file no longer carries the key.
		if (catalog == null) {
			props.remove("server.resource.linked_catalog");
			cachedProps.remove("server.resource.linked_catalog");
		} else {
			props.setProperty("server.resource.linked_catalog", catalog);			
			cachedProps.put("server.resource.linked_catalog", catalog);
		}
		saveProperty();
	}
	
	/**
	 * Reads the flag stored by setPromptTaskQueueFull; a missing or unparsable value means
	 * ServerEnv.isPromptTaskQueueFull().
	 */
	public boolean isPromptTaskQueueFull() {
		return CSUtil.getBoolean(cachedProps.getProperty("web.prompt.taskqueue_full"), 
									ServerEnv.isPromptTaskQueueFull());
		
	}
	
	/**
	 * Reads the flag stored by setPromptActionQueueFull; a missing or unparsable value means
	 * ServerEnv.isPromptActionQueueFull().
	 */
	public boolean isPromptActionQueueFull() {
		return CSUtil.getBoolean(cachedProps.getProperty("web.prompt.actionqueue_full"), 
									ServerEnv.isPromptActionQueueFull());
	}
	
	/** Set if prompting when task queue is full
	 * 
	 * @param enabled is Prompt task queue is full.
	 */
	public void setPromptTaskQueueFull(boolean enabled) {
		props.setProperty("web.prompt.taskqueue_full", enabled);
		cachedProps.put("web.prompt.taskqueue_full", String.valueOf(enabled));
		
		saveProperty();
	}

	/** Set if prompting when action queue is full
	 * 
	 * @param enabled is prompt action queue is full.
	 */
	public void setPromptActionQueueFull(boolean enabled) {
		props.setProperty("web.prompt.actionqueue_full", enabled);
		cachedProps.put("web.prompt.actionqueue_full", String.valueOf(enabled));
		
		saveProperty();
	}
	
	/**
	 * Get if display name with version number in view page.
	 * @return show name with version number option
	 */
	public boolean isShowNameWithPostfix() {
		return CSUtil.getBoolean(cachedProps.getProperty("web.page.option.show_name_with_postfix"),
									ServerEnv.isShowNameWithPostfix());
	}

	/**
	 * Set if display name with version number in view page.
	 */
	public void setShowNameWithPostfix(boolean enable) {
		props.setProperty("web.page.option.show_name_with_postfix", enable);
		cachedProps.put("web.page.option.show_name_with_postfix", String.valueOf(enable));
		
		saveProperty();
	}
	
	/**
	 * Get if display names with version number in web viewer page.
	 * @return show names with version number option
	 */
	public boolean isShowNameWithPostfixForWebViewer() {
		return CSUtil.getBoolean(cachedProps.getProperty("web.viewer.option.show_name_with_postfix"),
									ServerEnv.isShowNameWithPostfixForWebViewer());
	}

	/**
	 * Set if display names with version number in web viewer page.
	 */
	public void setShowNameWithPostfixForWebViewer(boolean enable) {
		props.setProperty("web.viewer.option.show_name_with_postfix", enable);
		cachedProps.put("web.viewer.option.show_name_with_postfix", String.valueOf(enable));
		
		saveProperty();
	}

	/**
	 * Get if advanced password is enabled
	 * @return server.security.advanced_password.enabled
	 */
	public boolean isAdvancedPasswordEnabled(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.enabled"),
				ServerEnv.isAdvancedPasswordEnabled());
	}

	/**
	 * Like the other advanced password flags, this one is saved through the no-argument save, not
	 * the keyed save.
	 */
	public void setAdvancedPasswordEnabled(boolean isEnabled){
		props.setProperty("server.security.advanced_password.enabled", isEnabled);
		cachedProps.put("server.security.advanced_password.enabled", String.valueOf(isEnabled));

		saveProperty();
	}
	/**
	 * Get if advanced password is limited min length
	 * @return server.security.advanced_password.limited_min_length
	 */
	public boolean isAdvancedPasswordLimitedMinLength(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.limited_min_length"),
				ServerEnv.isAdvancedPasswordLimitedMinLength());
	}

	public void setAdvancedPasswordLimitedMinLength(boolean isLimitedMinLength){
		props.setProperty("server.security.advanced_password.limited_min_length", isLimitedMinLength);
		cachedProps.put("server.security.advanced_password.limited_min_length", String.valueOf(isLimitedMinLength));

		saveProperty();
	}

	/**
	 * Get advanced password min length
	 * @return server.security.advanced_password.min_length
	 */
	public int getAdvancedPasswordMinLength(){
		return CSUtil.parseInt(cachedProps.getProperty("server.security.advanced_password.min_length"),
				ServerEnv.getAdvancedPasswordMinLength());
	}
	/**
	 * Stored as given, with no lower bound or range check, unlike the result life setter.
	 */
	public void setAdvancedPasswordMinLength(int minLength){
		props.setProperty("server.security.advanced_password.min_length", minLength);
		cachedProps.put("server.security.advanced_password.min_length", String.valueOf(minLength));

		saveProperty();
	}

	/**
	 * Get if advanced password contains uppercase
	 * @return server.security.advanced_password.contains_uppercase
	 */
	public boolean isAdvancedPasswordContainsUppercase(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.contains_uppercase"), 
				ServerEnv.isAdvancedPasswordContainsUppercase());
	}

	public void setAdvancedPasswordContainsUppercase(boolean isContainsUppercase){
		props.setProperty("server.security.advanced_password.contains_uppercase", isContainsUppercase);
		cachedProps.put("server.security.advanced_password.contains_uppercase", String.valueOf(isContainsUppercase));

		saveProperty();
	}

	/**
	 * Get if advanced password contains lowercase
	 * @return server.security.advanced_password.contains_lowercase
	 */
	public boolean isAdvancedPasswordContainsLowercase(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.contains_lowercase"), 
				ServerEnv.isAdvancedPasswordContainsLowercase());
	}

	public void setAdvancedPasswordContainsLowercase(boolean isContainsLowercase){
		props.setProperty("server.security.advanced_password.contains_lowercase", isContainsLowercase);
		cachedProps.put("server.security.advanced_password.contains_lowercase", String.valueOf(isContainsLowercase));

		saveProperty();
	}

	/**
	 * Get if advanced password contains number
	 * @return server.security.advanced_password.contains_number
	 */
	public boolean isAdvancedPasswordContainsNumber(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.contains_number"), 
				ServerEnv.isAdvancedPasswordContainsNumber());
	}

	public void setAdvancedPasswordContainsNumber(boolean isContainsNumber){
		props.setProperty("server.security.advanced_password.contains_number", isContainsNumber);
		cachedProps.put("server.security.advanced_password.contains_number", String.valueOf(isContainsNumber));

		saveProperty();
	}
	/**
	 * Get if advanced password contains symbols
	 * @return server.security.advanced_password.contains_symbols
	 */
	public boolean isAdvancedPasswordContainsSymbols(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.contains_symbols"), 
				ServerEnv.isAdvancedPasswordContainsSymbols());
	}

	public void setAdvancedPasswordContainsSymbols(boolean isContainsSymbols){
		props.setProperty("server.security.advanced_password.contains_symbols", isContainsSymbols);
		cachedProps.put("server.security.advanced_password.contains_symbols", String.valueOf(isContainsSymbols));

		saveProperty();
	}

	/**
	 * Get if advanced password contains user defined rule
	 * @return server.security.advanced_password.user_defined_rule
	 */
	public boolean isAdvancedPasswordUserDefinedRule(){
		return CSUtil.getBoolean(cachedProps.getProperty("server.security.advanced_password.user_defined_rule"), 
				ServerEnv.isAdvancedPasswordUserDefinedRule());
	}

	public void setAdvancedPasswordUserDefinedRule(boolean isContainsUserDefinedRule){
		props.setProperty("server.security.advanced_password.user_defined_rule", isContainsUserDefinedRule);
		cachedProps.put("server.security.advanced_password.user_defined_rule", String.valueOf(isContainsUserDefinedRule));

		saveProperty();
	}

	/**
	 * Get user defined rule class name
	 * @return server.security.advanced_password.user_defined_rule_class_name
	 */
	public String getAdvancedPasswordUserDefinedRuleClassName() {
		// This getter alone has no ServerEnv fallback: an unset key yields the empty string.
		String value = cachedProps.getProperty("server.security.advanced_password.user_defined_rule_class_name");
		if(value == null) {
			return "";
		}
		return value;
	}

	public void setAdvancedPasswordUserDefinedRuleClassName(String value){
		// A null class name is stored as the empty string, so the key stays present in the file.
		// This differs from setLinkedCatalog, which removes its key on null.
		if (value == null) {
			value = "";
		}
		props.setProperty("server.security.advanced_password.user_defined_rule_class_name", value);
		cachedProps.put("server.security.advanced_password.user_defined_rule_class_name", String.valueOf(value));

		saveProperty();
	}
}
