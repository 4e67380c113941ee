/*
 * Holds web-UI and server options, mostly copied once from ServerEnv and ReportEnv when the object
 * is built. The instance initializer sets servPropName before the constructor runs loadServerEnv
 * and then loads props from that name. Most getters return the cached snapshot. The permission-UI,
 * role-authorization and queue-full getters instead query the live admin configuration through
 * HttpUtil on every call, and getSkinDir asks ServerEnv each time. The monitoring URL list is
 * static, so every instance shares it, and it is guarded by synchronizing on the list itself.
 */
package jet.server.jrserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.WebPageOptions;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

public class JRWebPageOptions implements WebPageOptions, Serializable
{

	//认证方式名称 -> 方式编号
	private static Hashtable authSchemeIds = new Hashtable( 2 );

	static
	{
		// Basic maps to scheme 0 and Digest to scheme 1; loadServerEnv relies on these being the
		// only names.
		authSchemeIds.put( "Basic", new Integer( 0 ) );
		authSchemeIds.put( "Digest", new Integer( 1 ) );
	}

	private boolean hasDbOption = true;
	private boolean hasEncoding = true;
	private boolean isShowNameWithPostfix = true;//是否根据配置显示Prepared
	private boolean usePermissionDialog = false;
	private boolean hasStyleGroupOption = true;
	private boolean hasConvertEncOption = true;
	private boolean hasTaskListener = true;
	/**
	 * These initial values only apply until loadServerEnv overwrites them in the constructor.
	 */
	private boolean getToApplet = true;//是否直接返回查看器
	private boolean getToHtml = true;
	private boolean getToPdf = true;
	private boolean getToText = true;
	private boolean getToExcel = true;
	private boolean getToPs = true;
	private boolean getToRtf = true;
	private boolean getToXML = true;
	private boolean getToDHTML = true;
	private boolean getToWST = true;

	private boolean needSecurity = true;
	private boolean isShowVersionParamContents = true;
	private boolean isPublishTempToVersion = false; //是否使用临时版本转正式版本
	private boolean isPipeline = true;//是否使用数据流线程

	/**
	 * In milliseconds or not, the 500 here is replaced by ServerEnv.getReportWaitTimeouts during
	 * construction.
	 */
	private long reportWaitTimeouts = 500L;//报表等待时间
	private String sendfileJSPWebApp = "";
	private String monitorServerWebURL = "";
	private String adhocReportJSPWebApp = "";
	private String dhtmlWebServletPath = "";
	private String dhtmlWebJspPath = "";
	private String helpWebServletPath = "";
	private String adhocServletPath = "";
	private String adhocJSPPath = "";
	private String jrservletPath = "";
	private boolean adhoc = false;
	private int scheme = 0;
	private String engineDefEncoding = "";
	private boolean useRelativeAppUrl = true;
	private boolean isEnableDynamicResource = false;
	private boolean showCatalogNode = false;
	private String webSiteUrl = "";
	private String helpUrl = "";
	private String tutorialUrl = "";
	private String skinDir = "";
	private String rootDirOfFolderSelector = "";
	private String delimiter = "";
	private boolean enableMonitorLink = true;
	/**
	 * Static and shared by all instances, so URLs registered through one instance are seen by
	 * every other.
	 */
	private static ArrayList monitoringUrls = new ArrayList( );
	private int autoRecoverTaskMaxTimes;
	private long autoRecoverTaskInterval;
	private boolean autoRecoverTaskRedoAll;
	private boolean isEnableTaskDuration = false;
	private boolean isAdhoc = false;
	private boolean isLive = false;
	private boolean enableJDashboard = false;
	private boolean enableVA = false;
	private boolean enableMultipleOrganization = false;
	private boolean enableMultipleLanguage = false;
	private int ondemandTaskInitPriority;
	private int scheduleTaskInitPriority;
	private boolean isMarkUnviewdResult = false;
	private boolean enablePLS = true;
	private Properties helpDocProp = null;
	private ExProperties props = new ExProperties( );
	private String servPropName = null;
	private boolean isCheckCSRF = true;//是否执行csrf检测

	{
		// Runs before the constructor body, so servPropName is ready when props.load uses it.
		servPropName = ServerEnv.getServPropName( );
	}

	public JRWebPageOptions( )
	{
		loadServerEnv( );
		try
		{
			// A load failure is only logged, so construction still finishes with the options from
			// loadServerEnv.
			props.load( servPropName );
		}
		catch ( Exception e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Copies each setting once, so later changes in ServerEnv are not seen by this instance except
	 * through the getters that query live.
	 */
	private void loadServerEnv( )
	{
		//是否显示Export to DB 选项
		hasDbOption = ServerEnv.hasDbOption( );
		//hasEncoding 是否显示show Charset Name 选项
		hasEncoding = ServerEnv.hasEncoding( );
		//是否根据配置显示Prepared
		isShowNameWithPostfix = ServerEnv.isShowNameWithPostfix( );
		//是否显示Asking Before and Allow Allow when ... 选项
		usePermissionDialog = ServerEnv.usePermissionDialog( );
		//是否显示样式文件
		hasStyleGroupOption = ServerEnv.hasStyleGroupOption( );
		//是否显示Convert repository items 选项
		hasConvertEncOption = ServerEnv.hasConvertEncOption( );
		//是否显示jet.server.taskListener选项
		hasTaskListener = ServerEnv.hasTaskListener( );
		//是否直接返回查看器
		getToApplet = ServerEnv.getToApplet( );
		// getToWST has no counterpart here and keeps its initial true.
		getToHtml = ServerEnv.getToHtml( );
		getToPdf = ServerEnv.getToPdf( );
		getToText = ServerEnv.getToText( );
		getToExcel = ServerEnv.getToExcel( );
		getToPs = ServerEnv.getToPs( );
		getToRtf = ServerEnv.getToRtf( );
		getToXML = ServerEnv.getToXML( );

		getToDHTML = ServerEnv.getToDHTML( );

		needSecurity = ServerEnv.needSecurity( );
		isShowVersionParamContents = ServerEnv.isShowVersionParamContents( );
		//发布临时版本到正式版本
		isPublishTempToVersion = ServerEnv.isPublishTempToVersion( );
		//是否使用数据流线程
		isPipeline = ServerEnv.isPipeline( );
		//报表等待时间
		reportWaitTimeouts = ServerEnv.getReportWaitTimeouts( );

		// The same ServerEnv lookup serves several keys; getJSPWebAppName later maps the same keys
		// back to these fields.
		sendfileJSPWebApp = ServerEnv.getJSPWebAppName( "jsp.webapp.sendfile" );
		monitorServerWebURL = ServerEnv.getJSPWebAppName( "monitor.server.web.url" );

		adhocReportJSPWebApp = ServerEnv.getJSPWebAppName( "jsp.webapp.adhocreport" );
		dhtmlWebServletPath = ServerEnv.getJSPWebAppName( "jsp.webapp.dhtml" );
		dhtmlWebJspPath = ServerEnv.getJSPWebAppName( "jsp.webapp.dhtmljsp" );
		helpWebServletPath = ServerEnv.getJSPWebAppName( "jsp.webapp.help" );

		adhocServletPath = ServerEnv.getAdhocServletPath( );
		adhocJSPPath = ServerEnv.getAdhocJspPath( );
		jrservletPath = ServerEnv.getJRServletPath( );
		//engineDefEncoding 报表引擎编码
		engineDefEncoding = ServerEnv.getEngineDefaultEncoding( );
		// Falls back to the JVM's file.encoding system property when the server has no engine
		// encoding configured.
		if ( engineDefEncoding == null )
		{
			//file.encoding默认系统编码，可由系统属性指定
			engineDefEncoding = System.getProperty( "file.encoding" );
		}
		//如果是使用相对地址加载应用程序url
		useRelativeAppUrl = ServerEnv.useRelativeAppUrl( );
		//isEnableDynamicResource 是否在资源编辑中使用动态目录（Smart OutputTree of Resources）
		isEnableDynamicResource = ServerEnv.isEnableDynamicResource( );
		//showCatalogNode 是否显示目录节点
		showCatalogNode = ServerEnv.showCatalogNode( );

		//报表链接客户网址
		webSiteUrl = ServerEnv.getWebSiteUrl( );
		//帮助文中连接页面
		helpUrl = ServerEnv.getHelpUrl( );
		//教程页面
		tutorialUrl = ServerEnv.getTutorialUrl( );
		//获取皮肤路径
		skinDir = ServerEnv.getSkinDir( );
		//rootDirOfFolderSelector 浏览资源对话框的根目录
		rootDirOfFolderSelector = ServerEnv.getRootDirOfFolderSelector( );
		delimiter = ServerEnv.getMultipleParameterValuesDelimiter( );
		enableMonitorLink = ServerEnv.isEnableMonitorLink( );

		autoRecoverTaskMaxTimes = ServerEnv.getAutoRecoverTaskMaxTimes( );
		autoRecoverTaskInterval = ServerEnv.getAutoRecoverTaskInterval( );
		autoRecoverTaskRedoAll = ServerEnv.getAutoRecoverTaskRedoAll( );

		isEnableTaskDuration = ServerEnv.isEnableTaskDuration( );
		isAdhoc = ReportEnv.isWebAdHoc( );
		isLive = ReportEnv.isLive( );
		enableJDashboard = ReportEnv.isDashBoard( );
		enableVA = ServerEnv.isEnabledVA( );
		enableMultipleOrganization = ServerEnv.isEnableMultipleOrganization( );
		enableMultipleLanguage = ServerEnv.IsMultiLanguage( );

		// adhoc is true only for a positive ad hoc user count, for example 0 gives false and 3
		// gives true.
		if ( ServerEnv.getAdHocUser( ) > 0 )
		{
			adhoc = true;
		}
		else
		{
			adhoc = false;
		}

		// HttpUtil.getAuthScheme must return "Basic" or "Digest", since any other name has no
		// entry to unbox.
		scheme = ( (Integer) authSchemeIds.get( HttpUtil.getAuthScheme( ) ) ).intValue( );

		ondemandTaskInitPriority = ServerEnv.getOndemandTaskInitPriority( );
		scheduleTaskInitPriority = ServerEnv.getScheduleTaskInitPriority( );
		isMarkUnviewdResult = ServerEnv.isMarkUnviewedResultVersion( );
		enablePLS = ServerEnv.isEnablePLStoVersion( );
		// getHelpPage reads this object directly, so it depends on ServerEnv supplying a non-null
		// value here.
		helpDocProp = ServerEnv.getHelpDocProperties( );
		isCheckCSRF = ServerEnv.isEnableCheckCSRF( );
	}

	public boolean hasDbOption( )
	{
		return hasDbOption;
	}

	public boolean hasEncoding( )
	{
		return hasEncoding;
	}

	public boolean isShowNameWithPostfix( )
	{
		return isShowNameWithPostfix;
	}

	public boolean usePermissionDialog( )
	{
		return usePermissionDialog;
	}

	public boolean hasStyleGroupOption( )
	{
		return hasStyleGroupOption;
	}

	public boolean hasConvertEncOption( )
	{
		return hasConvertEncOption;
	}

	public boolean hasTaskListener( )
	{
		return hasTaskListener;
	}

	public boolean getToApplet( )
	{
		return getToApplet;
	}

	public boolean getToHtml( )
	{
		return getToHtml;
	}

	public boolean getToPdf( )
	{
		return getToPdf;
	}

	public boolean getToText( )
	{
		return getToText;
	}

	public boolean getToExcel( )
	{
		return getToExcel;
	}

	public boolean getToPs( )
	{
		return getToPs;
	}

	public boolean getToRtf( )
	{
		return getToRtf;
	}

	public boolean getToXML( )
	{
		return getToXML;
	}

	public boolean getToDHTML( )
	{
		return getToDHTML;
	}

	/**
	 * Always returns the field's initial true, since loadServerEnv never assigns it.
	 */
	public boolean getToWST( )
	{
		return getToWST;
	}

	/**
	 * Constant true, not backed by any setting.
	 */
	public boolean hasNewWindowSameName( )
	{
		return true;
	}

	public boolean needSecurity( )
	{
		return needSecurity;
	}

	public boolean isShowVersionParamContents( )
	{
		return isShowVersionParamContents;
	}

	public boolean isPublishTempToVersion( )
	{
		return isPublishTempToVersion;
	}

	/**
	 * With pipelining on, HTML output never publishes temp results to versions. For example,
	 * "out.htm" returns false, while "out.pdf" falls through to the general flag. A null name also
	 * uses the general flag.
	 */
	public boolean isPublishTempToVersion( String reportDocName )
	{
		if ( reportDocName == null )
			return isPublishTempToVersion( );
		if ( isPipeline( )
				&& ( reportDocName.endsWith( "html" ) || reportDocName.endsWith( "htm" ) ) )
			return false;

		return isPublishTempToVersion( );
	}

	public boolean isPipeline( )
	{
		return isPipeline;
	}

	public long getReportWaitTimeouts( )
	{
		return reportWaitTimeouts;
	}

	/**
	 * Maps the same keys used in loadServerEnv to their cached values. Any other key returns an
	 * empty string, and type must be non-null.
	 */
	public String getJSPWebAppName( String type )
	{
		if ( type.equals( "jsp.webapp.sendfile" ) )
			return sendfileJSPWebApp;
		if ( type.equals( "monitor.server.web.url" ) )
			return monitorServerWebURL;
		if ( type.equals( "jsp.webapp.adhocreport" ) )
			return adhocReportJSPWebApp;
		if ( type.equals( "jsp.webapp.dhtml" ) )
			return dhtmlWebServletPath;
		if ( type.equals( "jsp.webapp.dhtmljsp" ) )
			return dhtmlWebJspPath;
		if ( type.equals( "jsp.webapp.help" ) )
			return helpWebServletPath;

		return "";
	}

	public String getAdhocServletPath( )
	{
		return adhocServletPath;
	}

	public String getAdhocJspPath( )
	{
		return adhocJSPPath;
	}

	public String getJRServletPath( )
	{
		return jrservletPath;
	}

	public boolean getAdHoc( )
	{
		return adhoc;
	}

	public int getActiveRealmScheme( )
	{
		return scheme;
	}

	public String getEngineDefaultEncoding( )
	{
		return engineDefEncoding;
	}

	public boolean useRelativeWebAppUrl( )
	{
		return useRelativeAppUrl;
	}

	public boolean isEnableDynamicResource( )
	{
		return isEnableDynamicResource;
	}

	public boolean showCatalogNode( )
	{
		return showCatalogNode;
	}

	public String getWebSiteUrl( )
	{
		return webSiteUrl;
	}

	public String getHelpUrl( )
	{
		return helpUrl;
	}

	public String getHelpPage( String helpType )
	{
		return helpDocProp.getProperty( helpType );
	}

	public String getTutorialUrl( )
	{
		return tutorialUrl;
	}

	/**
	 * Ignores the cached skinDir field and asks ServerEnv with a null request each time.
	 */
	public String getSkinDir( )
	{
		return ServerEnv.getSkinDir( null );
	}

	public String getSkinDir( HttpServletRequest req )
	{
		return ServerEnv.getSkinDir( req );
	}

	public String getRootDirOfFolderSelector( )
	{
		return rootDirOfFolderSelector;
	}

	/**
	 * Reads the live admin configuration on every call, so changes there show up without
	 * rebuilding this object.
	 */
	public boolean isEnableRoleBasedAuthorization( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isEnableRoleBasedAuthorization( );
	}

	public boolean isEnableDispalyUserPermissionUI( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isEnableDispalyUserPermissionUI( );
	}

	public boolean isEnableDispalyRolePermissionUI( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isEnableDispalyRolePermissionUI( );
	}

	public boolean isEnableDispalyGroupPermissionUI( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isEnableDispalyGroupPermissionUI( );
	}

	public String getMultipleParameterValuesDelimiter( )
	{
		return delimiter;
	}

	/**
	 * Scans the shared list from newest to oldest and returns the first URL HttpUtil accepts,
	 * removing each invalid one passed over. For example, with [A, B, C] where C is invalid and B
	 * is valid, C is removed and B returned while A is left untouched. If none is valid and this
	 * server is not the cluster admin server, it asks for a URL from the cluster admin host and
	 * RMI port; otherwise the result may be null.
	 */
	public String getMonitoringWebURL( )
	{
		String url = null;
		synchronized ( monitoringUrls )
		{
			for ( int i = monitoringUrls.size( ) - 1; i >= 0; i-- )
			{
				String sUrl = (String) monitoringUrls.get( i );
				if ( HttpUtil.isValidMonitoringURL( sUrl ) )
				{
					url = sUrl;
					break;
				}
				monitoringUrls.remove( i );
			}
		}

		if ( url == null && !ServerEnv.isClusterAdminServer( ) )
		{
			url = HttpUtil.getValidMonitoringURL( ServerEnv.getClusterAdminHost( ),
					ServerEnv.getClusterAdminRMIPort( ) );
		}
		return url;
	}

	/**
	 * Appends only unseen URLs; re-adding an existing one does not move it to the end, so it does
	 * not gain priority in getMonitoringWebURL.
	 */
	public void setMonitoringWebURL( String url )
	{
		synchronized ( monitoringUrls )
		{
			if ( !monitoringUrls.contains( url ) )
			{
				monitoringUrls.add( url );
			}
		}
	}

	public boolean isEnableMonitorLink( )
	{
		return enableMonitorLink;
	}

	public int getAutoRecoverTaskMaxTimes( )
	{
		return autoRecoverTaskMaxTimes;
	}

	public long getAutoRecoverTaskInterval( )
	{
		return autoRecoverTaskInterval;
	}

	public boolean getAutoRecoverTaskRedoAll( )
	{
		return autoRecoverTaskRedoAll;
	}

	public boolean isEnableTaskDuration( )
	{
		return isEnableTaskDuration;
	}

	public boolean isWebAdHoc( )
	{
		return isAdhoc;
	}

	public boolean isLive( )
	{
		return isLive;
	}

	public int getOndemandTaskInitPriority( )
	{
		return ondemandTaskInitPriority;
	}

	public int getScheduleTaskInitPriority( )
	{
		return scheduleTaskInitPriority;
	}

	/**
	 * Queried live on each call, like the permission-UI getters.
	 */
	public boolean isPromptTaskQueueFull( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isPromptTaskQueueFull( );
	}

	public boolean isPromptActionQueueFull( )
	{
		return HttpUtil.getHttpRptServer( )
				.getAdminService( )
				.getConfigService( )
				.getConfigurationAdvanced( )
				.isPromptActionQueueFull( );
	}

	public boolean isMarkUnviewedResultVersion( )
	{
		return isMarkUnviewdResult;
	}

	public boolean isEnablePageLevelSecurity( )
	{
		return enablePLS;
	}

	public boolean isEnableJDashboard( )
	{
		return enableJDashboard;
	}

	public boolean isEnableVA( )
	{
		return enableVA;
	}

	public boolean isEnableMultipleOrganization( )
	{
		return enableMultipleOrganization;
	}

	public boolean isEnableMultiLanguage( )
	{
		return enableMultipleLanguage;
	}

	public boolean isEnableCheckCSRF( )
	{
		return isCheckCSRF;
	}
}
