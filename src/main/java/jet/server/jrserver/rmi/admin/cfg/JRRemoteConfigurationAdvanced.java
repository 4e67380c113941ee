/*
 * Exposes the server's advanced configuration to remote admin clients over Java RMI by forwarding
 * each getter and setter unchanged to a local ConfigurationAdvanced passed to the constructor. The
 * settings cover the admin port, timeouts, engine priority and language, permission UI switches,
 * the linked catalog, queue-full prompts, name postfixes and password rules. Nothing here checks,
 * converts or caches a value, so ranges and persistence are whatever the delegate enforces. The
 * object is exported in its constructor, so once construction returns RMI can hand clients a stub
 * for it.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;

public class JRRemoteConfigurationAdvanced extends UnicastRemoteObject implements RemoteConfigurationAdvanced
{
    /**
     * Fixed so the serialized form keeps one identity across recompiles. Changing it makes earlier
     * serialized instances of this class unreadable.
     */
    private static final long serialVersionUID = 6670744278870392742L;
    /**
     * This is the only state in the class and is assigned only in the constructor. A null argument
     * is not rejected and fails with a NullPointerException on the first forwarded call.
     */
    private ConfigurationAdvanced delegate;

    public JRRemoteConfigurationAdvanced(ConfigurationAdvanced adv) throws RemoteException
    {
        // If the parsed fixed-port setting is 0, the RMI runtime picks any free port. Any other
        // value exports this object on that port, and the sibling cache and upload wrappers
        // compute their port the same way.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        delegate = adv;
    }

    /**
     * Methods without a throws clause compile only because the delegate method they call declares
     * no checked exception. A network failure still reaches a remote client as a RemoteException
     * raised by its stub.
     */
    public int getAdminPort()
    {
        return delegate.getAdminPort();
    }

    public boolean getConnectionKeepAlive()
    {
        return delegate.getConnectionKeepAlive();
    }

    public boolean getEnablePublishTempToVersion()
    {
        return delegate.getEnablePublishTempToVersion();
    }

    public boolean getEnableSecurityCheck()
    {
        return delegate.getEnableSecurityCheck();
    }

    public String getEngineDefaultLanguage()
    {
        return delegate.getEngineDefaultLanguage();
    }

    public int getEnginePriority()
    {
        return delegate.getEnginePriority();
    }

    public int getMaxCompletedRecordCount()
    {
        return delegate.getMaxCompletedRecordCount();
    }

    public int getPermissionAlgorithmType()
    {
        return delegate.getPermissionAlgorithmType();
    }

    public long getReportResultLife()
    {
        return delegate.getReportResultLife();
    }

    public boolean getScheduleShouldRun()
    {
        return delegate.getScheduleShouldRun();
    }

    public int getTaskDurationCheckPeriod()
    {
        return delegate.getTaskDurationCheckPeriod();
    }

    public int getUserSessionTimeout()
    {
        return delegate.getUserSessionTimeout();
    }

    public int getViewReportTimeout()
    {
        return delegate.getViewReportTimeout();
    }

    /**
     * The readers for the three permission-UI switches are spelled isEnableDispaly…, while their
     * writers further down are spelled setEnableDisplay…. Search for both spellings when tracing
     * one of these settings.
     */
    public boolean isEnableDispalyGroupPermissionUI()
    {
        return delegate.isEnableDispalyGroupPermissionUI();
    }

    public boolean isEnableDispalyRolePermissionUI()
    {
        return delegate.isEnableDispalyRolePermissionUI();
    }

    public boolean isEnableDispalyUserPermissionUI()
    {
        return delegate.isEnableDispalyUserPermissionUI();
    }

    public boolean isEnableDynamicResource()
    {
        return delegate.isEnableDynamicResource();
    }

    public boolean isEnableMultipleLogin()
    {
        return delegate.isEnableMultipleLogin();
    }

    public boolean isEnableRoleBasedAuthorization()
    {
        return delegate.isEnableRoleBasedAuthorization();
    }

    public boolean isEnableTaskDuration()
    {
        return delegate.isEnableTaskDuration();
    }

    /**
     * Forwards the reload to the delegate. This wrapper keeps no copy of any setting, so nothing
     * here needs refreshing afterwards.
     */
    public void loadProperties()
    {
        delegate.loadProperties();
    }

    /**
     * Setters store nothing locally and pass the argument on as given, including negative numbers,
     * zero or null. Any validation or range rule belongs to the delegate.
     */
    public void setAdminPort(int port)
    {
        delegate.setAdminPort(port);
    }

    public void setConnectionKeepAlive(boolean enable)
    {
        delegate.setConnectionKeepAlive(enable);
    }

    public void setEnableDisplayGroupPermissionUI(boolean enable)
    {
        delegate.setEnableDisplayGroupPermissionUI(enable);
    }

    public void setEnableDisplayRolePermissionUI(boolean enable)
    {
        delegate.setEnableDisplayRolePermissionUI(enable);
    }

    public void setEnableDisplayUserPermissionUI(boolean enable)
    {
        delegate.setEnableDisplayUserPermissionUI(enable);
    }

    public void setEnableDynamicResource(boolean enable)
    {
        delegate.setEnableDynamicResource(enable);
    }

    public void setEnableMultipleLogin(boolean enable)
    {
        delegate.setEnableMultipleLogin(enable);
    }

    public void setEnablePublishTempToVersion(boolean enable)
    {
        delegate.setEnablePublishTempToVersion(enable);
    }

    public void setEnableRoleBasedAuthorization(boolean enable)
    {
        delegate.setEnableRoleBasedAuthorization(enable);
    }

    public void setEnableSecurityCheck(boolean enable)
    {
        delegate.setEnableSecurityCheck(enable);
    }

    public void setEnableTaskDuration(boolean enable)
    {
        delegate.setEnableTaskDuration(enable);
    }

    /**
     * A null or unrecognised language string reaches the delegate unchanged.
     */
    public void setEngineDefaultLanguage(String language)
    {
        delegate.setEngineDefaultLanguage(language);
    }

    public void setEnginePriority(int priority)
    {
        delegate.setEnginePriority(priority);
    }

    public void setMaxCompletedRecordCount(int max)
    {
        delegate.setMaxCompletedRecordCount(max);
    }

    public void setPermissionAlgorithmType(int algorithmType)
    {
        delegate.setPermissionAlgorithmType(algorithmType);
    }

    public void setReportResultLife(long life)
    {
        delegate.setReportResultLife(life);
    }

    public void setScheduleShouldRun(boolean run)
    {
        delegate.setScheduleShouldRun(run);
    }

    public void setTaskDurationCheckPeriod(int period)
    {
        delegate.setTaskDurationCheckPeriod(period);
    }

    public void setUserSessionTimeout(int timeout)
    {
        delegate.setUserSessionTimeout(timeout);
    }

    public void setViewReportTimeout(int timeout)
    {
        delegate.setViewReportTimeout(timeout);
    }

    public boolean isEnableLinkedCatalog()
    {
        return delegate.isEnableLinkedCatalog();
    }
    
    /**
     * The linked-catalog pair mixes styles: the reader has no throws clause, while the writers
     * declare RemoteException. For remote clients both still fail with RemoteException on
     * transport errors.
     */
    public void setEnableLinkedCatalog(boolean enable) throws RemoteException
    {
        delegate.setEnableLinkedCatalog(enable);        
    }
    
    public String getLinkedCatalog()
    {
        return delegate.getLinkedCatalog();     
    }
    
    public void setLinkedCatalog(String catalog) throws RemoteException
    {
        delegate.setLinkedCatalog(catalog);         
    }

    /**
     * The two queue-full prompt flags are independent. Reading or setting one does not touch the
     * other in this wrapper.
     */
    public boolean isPromptTaskQueueFull()
    {
        return delegate.isPromptTaskQueueFull();
    }
    public boolean isPromptActionQueueFull()
    {
        return delegate.isPromptActionQueueFull();
    }
    public void setPromptTaskQueueFull(boolean prompt)
    {
        delegate.setPromptTaskQueueFull(prompt);
    }
    public void setPromptActionQueueFull(boolean prompt)
    {
        delegate.setPromptActionQueueFull(prompt);
    }
    
    public boolean isShowNameWithPostfix()
    {
        return delegate.isShowNameWithPostfix();
    }

    public void setShowNameWithPostfix(boolean postfix)
    {
        delegate.setShowNameWithPostfix(postfix);
    }
    
    public boolean isShowNameWithPostfixForWebViewer()
    {
        return delegate.isShowNameWithPostfixForWebViewer();
    }

    public void setShowNameWithPostfixForWebViewer(boolean postfix)
    {
        delegate.setShowNameWithPostfixForWebViewer(postfix);
    }
    
    /**
     * The remaining pairs form the password policy: an enable flag, a minimum-length switch with
     * its length, four character-class requirements, and an optional user-defined rule named by a
     * class name.
     */
    public boolean isAdvancedPasswordEnabled() throws RemoteException
    {
        return delegate.isAdvancedPasswordEnabled();
    }
    
    public void setAdvancedPasswordEnabled(boolean enable) throws RemoteException
    {
        delegate.setAdvancedPasswordEnabled(enable);
    }

    public boolean isAdvancedPasswordLimitedMinLength() throws RemoteException
    {
        return delegate.isAdvancedPasswordLimitedMinLength();
    }
    
    public void setAdvancedPasswordLimitedMinLength(boolean limited) throws RemoteException
    {
        delegate.setAdvancedPasswordLimitedMinLength(limited);
    }

    public int getAdvancedPasswordMinLength() throws RemoteException
    {
        return delegate.getAdvancedPasswordMinLength();
    }
    
    /**
     * The length is forwarded even when the limited-minimum-length switch is off, because this
     * wrapper does not link the two settings.
     */
    public void setAdvancedPasswordMinLength(int len) throws RemoteException
    {
        delegate.setAdvancedPasswordMinLength(len);
    }

    public boolean isAdvancedPasswordContainsUppercase() throws RemoteException
    {
        return delegate.isAdvancedPasswordContainsUppercase();
    }
    
    public void setAdvancedPasswordContainsUppercase(boolean contains) throws RemoteException
    {
        delegate.setAdvancedPasswordContainsUppercase(contains);
    }
        
    public boolean isAdvancedPasswordContainsLowercase() throws RemoteException
    {
        return delegate.isAdvancedPasswordContainsLowercase();
    }
    
    public void setAdvancedPasswordContainsLowercase(boolean contains) throws RemoteException
    {
        delegate.setAdvancedPasswordContainsLowercase(contains);
    }
    
    public boolean isAdvancedPasswordContainsNumber() throws RemoteException
    {
        return delegate.isAdvancedPasswordContainsNumber();
    }
    
    public void setAdvancedPasswordContainsNumber(boolean contains) throws RemoteException
    {
        delegate.setAdvancedPasswordContainsNumber(contains);
    }
    
    public boolean isAdvancedPasswordContainsSymbols() throws RemoteException
    {
        return delegate.isAdvancedPasswordContainsSymbols();
    }
    
    public void setAdvancedPasswordContainsSymbols(boolean contains) throws RemoteException
    {
        delegate.setAdvancedPasswordContainsSymbols(contains);
    }
    
    public boolean isAdvancedPasswordUserDefinedRule() throws RemoteException
    {
        return delegate.isAdvancedPasswordUserDefinedRule();
    }
    
    public void setAdvancedPasswordUserDefinedRule(boolean ud) throws RemoteException
    {
        delegate.setAdvancedPasswordUserDefinedRule(ud);
    }
    
    public String getAdvancedPasswordUserDefinedRuleClassName() throws RemoteException
    {
        return delegate.getAdvancedPasswordUserDefinedRuleClassName();
    }
    
    /**
     * The class name is forwarded as a plain string. Nothing here loads or checks that class, and
     * the user-defined-rule flag is set separately.
     */
    public void setAdvancedPasswordUserDefinedRuleClassName(String name) throws RemoteException
    {
        delegate.setAdvancedPasswordUserDefinedRuleClassName(name);
    }
}
