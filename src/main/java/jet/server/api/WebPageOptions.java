/*
 * Declares a read-only set of options that web pages query: boolean switches, string paths and
 * URLs, and numeric limits, timeouts and priorities. The interface holds no state or logic, so
 * every value comes from the implementing class. There are no setters, so callers can only read
 * options through it. Two methods are overloaded, isPublishTempToVersion with a file type and
 * getSkinDir with the current HttpServletRequest, so an implementation can answer per file type or
 * per request.
 */
package jet.server.api;

import javax.servlet.http.HttpServletRequest;

public interface WebPageOptions
{ 
    public boolean hasDbOption();
    public boolean hasEncoding();
    public boolean isShowNameWithPostfix();
    public boolean usePermissionDialog();
    public boolean useRelativeWebAppUrl();
    public boolean hasStyleGroupOption();
    public boolean hasConvertEncOption();
    public boolean hasTaskListener();
    public boolean getToApplet();
    public boolean getToHtml();
    public boolean getToPdf();
    public boolean getToText();
    public boolean getToExcel();
    public boolean getToPs();
    public boolean getToRtf();
    public boolean getToXML();
    public boolean getToDHTML();
    public boolean hasNewWindowSameName();
    public boolean isShowVersionParamContents();
    public boolean isPublishTempToVersion();
    /**
     * Overload of the no-argument form that takes a file type, so an implementation can return a
     * different answer for each type.
     */
    public boolean isPublishTempToVersion(String fileType);
    public boolean isPipeline();
    public boolean needSecurity();
    /**
     * Returned as a long; this interface does not fix the unit.
     */
    public long getReportWaitTimeouts();
    public String getJSPWebAppName(String jspName);
    public String getAdhocServletPath();
    public String getAdhocJspPath();
    public String getJRServletPath();
    public boolean getAdHoc();
    public int getActiveRealmScheme();
    public String getEngineDefaultEncoding();
    public boolean isEnableDynamicResource();
    public boolean showCatalogNode();
    public String getWebSiteUrl();
    public String getHelpUrl();
    public String getHelpPage(String uri);
    public String getTutorialUrl();
    public String getSkinDir();
    public String getRootDirOfFolderSelector();
    public boolean isEnableRoleBasedAuthorization();
    
    public boolean isEnableDispalyUserPermissionUI();
    public boolean isEnableDispalyRolePermissionUI();
    public boolean isEnableDispalyGroupPermissionUI();
    public String getMultipleParameterValuesDelimiter();
    
    public String getMonitoringWebURL();
    public boolean isEnableMonitorLink();
    
    public int getAutoRecoverTaskMaxTimes();
    public long getAutoRecoverTaskInterval();
    public boolean getAutoRecoverTaskRedoAll();
    public boolean isEnableTaskDuration();
    
    public boolean isWebAdHoc();
    public boolean isLive();
    public boolean isEnableJDashboard();
    public boolean isEnableVA();
    public boolean isEnableMultipleOrganization();
    public boolean isEnableMultiLanguage();
    
    public int getOndemandTaskInitPriority();
    public int getScheduleTaskInitPriority();
    
    /**
     * Takes the current HttpServletRequest, so unlike the no-argument getSkinDir the result may
     * depend on the request.
     */
    public String getSkinDir(HttpServletRequest request);
    public boolean isPromptTaskQueueFull();
    public boolean isPromptActionQueueFull();
    public boolean isMarkUnviewedResultVersion();
    
    public boolean isEnablePageLevelSecurity();
    public boolean isEnableCheckCSRF();
}
