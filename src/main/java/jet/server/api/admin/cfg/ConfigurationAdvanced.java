package jet.server.api.admin.cfg;

/**
 * Server-wide advanced settings. Time values are in minutes where noted. Unlike
 * ConfigurationCache, this interface has loadProperties but no save method.
 */
public interface ConfigurationAdvanced {
    /**
     * to set the user session timeout, the unit is millisecond
     */
    public void setUserSessionTimeout(int timeout);

    /**
     * to get the user session timeout, the unit is millisecond
     */
    public int getUserSessionTimeout();
    
    /**
     * to set the view report request timeout, the unit is minute
     * View Report Time out = 0 means there is no "time out".
     */
    public void setViewReportTimeout(int timeout);
    
    /**
     * to get the view Report timeout, the unit is minute
     * View Report Time out = 0 means there is not "time out".
     */
    public int getViewReportTimeout();

    /**
     * to change the admin port
     */
    public void setAdminPort(int port);

    /**
     * to get the admin port
     */
    public int getAdminPort();

    /**
     * to set the report result life time, the unit is minute
     */
    public void setReportResultLife(long life);

    /**
     * to get the report result life time, the unit is minute
     */
    public long getReportResultLife();

    /**
     * to set the engine priority
     */
    public void setEnginePriority(int priority);

    /**
     * to get the engine priority
     */
    public int getEnginePriority();

    /**
     * to enable JSP
     */
    public void setEnableJSP(boolean enable);

    /**
     * to get whether to enable JSP
     */
    public boolean getEnableJSP();
    
    /**
     * To turn on or off the security check. This method will be invoked when you
     * enables or disables the user login.
     */
    public void setEnableSecurityCheck(boolean enable);
    
    /**
     * to see whether the security check is enable or not 
     */
    public boolean getEnableSecurityCheck();
    
    /**
     * set whether publish the temporary document to version
     */
    public void setEnablePublishTempToVersion(boolean enablePublishTemp);
    
    /**
     * to see whether the publishing temporary document to version is enable or not
     */
    public boolean getEnablePublishTempToVersion();
    
    /**
     * to set whether use the Connection Keep-Alive feature or not
     */
    public void setConnectionKeepAlive(boolean keepalive);
    
    /**
     * to see whether use the Connection Keep-Alive feature or not.
     */
    public boolean getConnectionKeepAlive();
    
    /**
     * to set whether the schedule engine should run or not
     */
    public void setScheduleShouldRun(boolean runnable);
    
    /**
     * to see whether the schedule service should run or not
     */
    public boolean getScheduleShouldRun();
    
    /**
     * The language is a free String; this interface fixes no allowed set.
     */
    public void setEngineDefaultLanguage(String language); 
    
    public String getEngineDefaultLanguage();
    
    /**
     * Only a load method is declared here; there is no matching save.
     */
    public void loadProperties();

    /**
	 * @return the maxCompletedRecordCount
	 */
	public int getMaxCompletedRecordCount();

	/**
	 * @param maxCompletedRecordCount the maxCompletedRecordCount to set
	 */
	public void setMaxCompletedRecordCount(int maxCompletedRecordCount);
	
	/**
	 * To see whether multiple login is enable
	 */
	public boolean isEnableMultipleLogin();
	
	/**
	 * To enable/disable multiple login
	 */
	public void setEnableMultipleLogin(boolean enable);
	
	/**
     * Returns whether archived server supports dynamic report or not.
     * @return true if supports dynamic report, otherwise, false.
     */
    public boolean isEnableDynamicResource();
	
    /**
     * Sets whether archived server supports dynamic report or not.
     * @param enable true if supports dynamic report, otherwise, false.
     */
    public void setEnableDynamicResource(boolean enable);

    /**
     * Sets whether user permission UI is enable to display.
     * @param bEnabled <code>true</code> if enable, otherwise <code>false</code>.
     */
    public void setEnableDisplayUserPermissionUI(boolean bEnabled);
    
    /**
     * Sets whether role permission UI is enable to display.
     * @param bEnabled <code>true</code> if enable, otherwise <code>false</code>.
     */
    public void setEnableDisplayRolePermissionUI(boolean bEnabled);

    /**
     * Sets whether group permission UI is enable to display.
     * @param bEnabled <code>true</code> if enable, otherwise <code>false</code>.
     */
    public void setEnableDisplayGroupPermissionUI(boolean bEnabled);
    
    /**
     * Sets whether role based authorization is enabled.
     */
    public void setEnableRoleBasedAuthorization(boolean enable);
    
    
    /**
     * Getter for setEnableRoleBasedAuthorization above.
     */
    public boolean isEnableRoleBasedAuthorization();

    /**
     * The getters are spelt "Dispaly" and the setters above are spelt "Display". Both names belong
     * to this interface, so implementers must keep each spelling as it stands.
     */
    public boolean isEnableDispalyUserPermissionUI();

    public boolean isEnableDispalyRolePermissionUI();

    public boolean isEnableDispalyGroupPermissionUI();

    /**
     * The algorithm type is a plain int code; this interface defines no codes.
     */
    public int getPermissionAlgorithmType();

    public void setPermissionAlgorithmType(int type);
    
    /**
     * Task duration checking is a flag with a separate check period below.
     */
    public boolean isEnableTaskDuration();
    
    public void setEnableTaskDuration(boolean enable);
    
    /**
     * The period is an int, and no unit is fixed by this interface.
     */
    public int getTaskDurationCheckPeriod();
    
    public void setTaskDurationCheckPeriod(int period);
    
    /**
     * The enable flag and the catalog name are separate properties, so a name may be set while the
     * flag is false.
     */
    public boolean isEnableLinkedCatalog();
    
    public void setEnableLinkedCatalog(boolean enable);
    
    public String getLinkedCatalog();
    
    public void setLinkedCatalog(String catalog);

    /**
     * Return whether prompt task are dropped.
     */
    public boolean isPromptTaskQueueFull();
    
    /**
     * Set whether prompt when task queue of report engine(schedule/view) is 
     * full and drop tasks.
     * @param enable true if set prompt mode, otherwise, false.
     */
    public void setPromptTaskQueueFull(boolean enable);
    
    /**
     * Return whether sets prompt mode when tasks queue of op engine is full.
     */
    public boolean isPromptActionQueueFull();
    
    /**
     * Set whether prompt when action queue of operation engine is full, and 
     * return the result of operation.
     * @param enable true if enable.
     */
    public void setPromptActionQueueFull( boolean enable );
    
    /**
     * Sets show name with postfix or not in the web viewer page.
     * @param show true if show with postfix, otherwise, false.
     */
    public void setShowNameWithPostfix( boolean show );
    
    /**
     * Returns if name with postfix is show or not.
     * @return true if show name with postfix, otherwise false.
     */
    public boolean isShowNameWithPostfix();
    
    /**
     * Sets show name with postfix or not for the web viewer page.
     * @param show true if show with postfix, otherwise, false.
     */
    public void setShowNameWithPostfixForWebViewer( boolean show );
    
    /**
     * Returns if name with postfix is show or not for web viewer.
     * @return true if the name is show with postfix, otherwise false.
     */
    public boolean isShowNameWithPostfixForWebViewer();
    
    /**
     * Master switch for the password rules below. Each rule has its own flag, so rules combine,
     * e.g. uppercase and number both required.
     */
    public boolean isAdvancedPasswordEnabled();
    
    public void setAdvancedPasswordEnabled(boolean enable);
    
    /**
     * Paired with get/setAdvancedPasswordMinLength: this flag toggles the limit, and the other
     * pair holds the length as an int.
     */
    public boolean isAdvancedPasswordLimitedMinLength();
    
    public void setAdvancedPasswordLimitedMinLength(boolean limited);
    
    public int getAdvancedPasswordMinLength();
    
    public void setAdvancedPasswordMinLength(int length);
    
    public boolean isAdvancedPasswordContainsUppercase();
    
    public void setAdvancedPasswordContainsUppercase(boolean contained);
    
    public boolean isAdvancedPasswordContainsLowercase();
    
    public void setAdvancedPasswordContainsLowercase(boolean contained);
    
    public boolean isAdvancedPasswordContainsNumber();
    
    public void setAdvancedPasswordContainsNumber(boolean contained);
    
    public boolean isAdvancedPasswordContainsSymbols();
    
    public void setAdvancedPasswordContainsSymbols(boolean contained);
    
    /**
     * A user-defined rule is named by the String from setAdvancedPasswordUserDefinedRuleClassName,
     * which is a class name, not a pattern.
     */
    public boolean isAdvancedPasswordUserDefinedRule();
    
    public void setAdvancedPasswordUserDefinedRule(boolean enable);
    
    public String getAdvancedPasswordUserDefinedRuleClassName();
    
    public void setAdvancedPasswordUserDefinedRuleClassName(String className);
}
