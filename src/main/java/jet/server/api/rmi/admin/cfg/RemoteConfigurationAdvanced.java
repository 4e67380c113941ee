/*
 * Remote contract through which an admin client reads and writes the server's advanced settings
 * over RMI, mostly as getter and setter pairs. The settings cover session and report timeouts, the
 * admin port, the engine, security, scheduling, login, permission display, task duration, linked
 * catalogs, queue prompts and password rules. Values are primitives and Strings passed by value,
 * so a setter returns nothing and the only way to confirm a value is another call to its getter.
 * Every method declares RemoteException, so even a plain getter can fail on the network and
 * callers must handle that.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationAdvanced  extends Remote
{
	public void setUserSessionTimeout(int timeout) throws RemoteException;

	public int getUserSessionTimeout() throws RemoteException;

	public void setViewReportTimeout(int timeout) throws RemoteException;

	public int getViewReportTimeout() throws RemoteException;

	public void setAdminPort(int port) throws RemoteException;

	public int getAdminPort() throws RemoteException;

	/**
	 * Report result life is the only long-typed setting here, so it can hold values beyond the int
	 * range used by the two timeouts above.
	 */
	public void setReportResultLife(long time) throws RemoteException;

	public long getReportResultLife() throws RemoteException;

	public void setEnginePriority(int priority) throws RemoteException;

	public int getEnginePriority() throws RemoteException;

	/**
	 * Boolean getters up to this point use the get prefix, while those from isEnableMultipleLogin
	 * onward use is, so code that derives a getter name from a setter name must handle both forms.
	 */
	public void setEnableSecurityCheck(boolean enable) throws RemoteException;

	public boolean getEnableSecurityCheck() throws RemoteException;

	public void setEnablePublishTempToVersion(boolean enable) throws RemoteException;

	public boolean getEnablePublishTempToVersion() throws RemoteException;

	public void setConnectionKeepAlive(boolean enable) throws RemoteException;

	public boolean getConnectionKeepAlive() throws RemoteException;

	public void setScheduleShouldRun(boolean enable) throws RemoteException;

	public boolean getScheduleShouldRun() throws RemoteException;

	public void setEngineDefaultLanguage(String language) throws RemoteException;

	public String getEngineDefaultLanguage() throws RemoteException;

	/**
	 * Takes no argument and returns nothing, so a caller sees its effect only by reading settings
	 * back through the getters, and RemoteException is its only declared failure.
	 */
	public void loadProperties() throws RemoteException;

	public void setMaxCompletedRecordCount(int count) throws RemoteException;

	public int getMaxCompletedRecordCount() throws RemoteException;

	public boolean isEnableMultipleLogin() throws RemoteException;

	public void setEnableMultipleLogin(boolean enable) throws RemoteException;

    //dynamic resource settings
    public boolean isEnableDynamicResource() throws RemoteException;

    public void setEnableDynamicResource(boolean enable) throws RemoteException;

	/**
	 * Each of the three permission UI flags is set by its own call and read back by the matching
	 * isEnableDispaly getter below, so changing all three takes three separate remote round trips.
	 */
	public void setEnableDisplayUserPermissionUI(boolean b) throws RemoteException;

	public void setEnableDisplayRolePermissionUI(boolean b) throws RemoteException;

	public void setEnableDisplayGroupPermissionUI(boolean b) throws RemoteException;

	public void setEnableRoleBasedAuthorization(boolean b) throws RemoteException;

	public boolean isEnableRoleBasedAuthorization() throws RemoteException;

	public boolean isEnableDispalyUserPermissionUI() throws RemoteException;

	public boolean isEnableDispalyRolePermissionUI() throws RemoteException;

	public boolean isEnableDispalyGroupPermissionUI() throws RemoteException;

	/**
	 * The algorithm is chosen by an int code, and the interface itself puts no range on the value.
	 */
	public int getPermissionAlgorithmType() throws RemoteException;

	public void setPermissionAlgorithmType(int type) throws RemoteException;

	public boolean isEnableTaskDuration() throws RemoteException;

	public void setEnableTaskDuration(boolean enable) throws RemoteException;

	/**
	 * The check period is an int set apart from the isEnableTaskDuration switch above, so the two
	 * values are written by separate calls.
	 */
	public int getTaskDurationCheckPeriod() throws RemoteException;

	public void setTaskDurationCheckPeriod(int period) throws RemoteException;

	public boolean isEnableLinkedCatalog() throws RemoteException;

	public void setEnableLinkedCatalog(boolean enable) throws RemoteException;

	/**
	 * The linked catalog is named by a String that is kept separate from the enable flag above it.
	 */
	public String getLinkedCatalog() throws RemoteException;

	public void setLinkedCatalog(String name) throws RemoteException;

	/**
	 * Task queue and action queue prompts are two independent boolean pairs.
	 */
	public boolean isPromptTaskQueueFull() throws RemoteException;

	public void setPromptTaskQueueFull(boolean b) throws RemoteException;

	public boolean isPromptActionQueueFull() throws RemoteException;

	public void setPromptActionQueueFull(boolean b) throws RemoteException;

	public void setShowNameWithPostfix(boolean b) throws RemoteException;

	public boolean isShowNameWithPostfix() throws RemoteException;
	
	/**
	 * The web viewer flag has its own setter and getter, separate from the general postfix flag
	 * above.
	 */
	public void setShowNameWithPostfixForWebViewer(boolean b) throws RemoteException; 
	public boolean isShowNameWithPostfixForWebViewer() throws RemoteException;

	/**
	 * This is the master switch for the password rules below, each of which is a separate boolean
	 * pair.
	 */
	public boolean isAdvancedPasswordEnabled() throws RemoteException;

	public void setAdvancedPasswordEnabled(boolean enable) throws RemoteException;

	public boolean isAdvancedPasswordLimitedMinLength() throws RemoteException;

	public void setAdvancedPasswordLimitedMinLength(boolean enable) throws RemoteException;

	/**
	 * The minimum length is an int and sits next to the isAdvancedPasswordLimitedMinLength switch,
	 * which is set by a separate call.
	 */
	public int getAdvancedPasswordMinLength() throws RemoteException;

	public void setAdvancedPasswordMinLength(int count) throws RemoteException;

	public boolean isAdvancedPasswordContainsUppercase() throws RemoteException;

	public void setAdvancedPasswordContainsUppercase(boolean enable) throws RemoteException;

	public boolean isAdvancedPasswordContainsLowercase() throws  RemoteException;

	public void setAdvancedPasswordContainsLowercase(boolean enable) throws RemoteException;

	public boolean isAdvancedPasswordContainsNumber() throws RemoteException;

	public void setAdvancedPasswordContainsNumber(boolean enable) throws RemoteException;

	public boolean isAdvancedPasswordContainsSymbols() throws RemoteException;

	public void setAdvancedPasswordContainsSymbols(boolean enable) throws RemoteException;

	public boolean isAdvancedPasswordUserDefinedRule() throws RemoteException;

	public void setAdvancedPasswordUserDefinedRule(boolean enable) throws RemoteException;

	/**
	 * The user-defined rule is named by a class name passed as a plain String, so a misspelled
	 * name is not caught when the client is compiled.
	 */
	public String getAdvancedPasswordUserDefinedRuleClassName() throws RemoteException;

	public void setAdvancedPasswordUserDefinedRuleClassName(String name) throws RemoteException;
}
