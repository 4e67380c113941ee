/*
 * Holds the shared state and life cycle of a task that runs a report through an engine. init reads
 * a task Properties map into fields such as catalog, report, locale, encoding, where portions,
 * database credentials and data source connection settings, and builds a dynamic connection for
 * each JDBC connection of the catalog. Subclasses then call createEngineContext to get an engine
 * context from the task manager and setMutilDataSourceConn to push every data source connection
 * into it. While the engine runs, it calls started, finished, engineMassage, ThreadException and
 * noteError, which gather messages and errors into fields that addRunTimeValueToProperties and
 * toProperties later write back as "jrs." keys. stopExec ends the sheet runners, the engine and
 * the sheet threads, and static helpers turn report settings into a script or compute permission
 * bit masks.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.CatalogKeyImp;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineToolkit;
import jet.cs.CSUtil;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.rptservice.api.ISecurityProvider;
import jet.server.api.CatConnectionInfo;
import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrc.engine.RemoteEngineMsgListener;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.dynamiccon.AdapterCatDynamicConnection;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;
import jet.server.schedule.util.ConnectionInfo;
import jet.server.schedule.util.DatasourceInfo;
import jet.server.util.BVUtils;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the actual run; implementing RemoteEngineMsgListener lets the engine context
 * call back into the task while it runs.
 */
public abstract class RunRptTaskRoot extends JRTask implements RemoteEngineMsgListener
{
    protected String   taskName    = null;    //定时器任务名称

    protected String   cat         = null;    //常规报表运行时，报表所属的目录
    protected String   rpt         = null;    //报表名称(包括全路径),eg：Em2/eg.cll，该项必须要有
    protected int      catVerNum   = 0;       //目录的版本号
    protected int      rptVerNum   = 0;

    protected boolean  enableNLS   = false;    //true，表示国际化，否则表示不国际化
    protected String   lang        = null;    //报表的语言
    protected String   coun        = null;        //报表的国家标识
    protected String   variant     = null;    //报表的语言变体标识
    protected String   enc         = null;    //报表的字符集
    /**
     * init overwrites these two with CSUtil.parseInt using the same fallbacks, 2 and 0, so these
     * defaults also apply when the keys are absent.
     */
    protected int      fromEncoding= 2;
    protected int      toEncoding  = 0;
    protected boolean  hasConvertEncoding = false;

    protected boolean  hasStyle     = false;
    protected String   styleGroup   = null; //报表的样式组

    protected String   dParamFile  = null;    //快速查询作业所需参数文件
    protected String   paramFile   = null;    //常规报表的参数文件
    protected String   paramValues = null;    //运行报表时,参数的值

    protected String   namedWherePortion = null;
    protected String   wherePortion = null;
    protected String   whereClause  = null;

    protected String   dbUser      = null;    //数据库用户名
    protected String   dbPswd      = null;    //数据库用户密码
    protected String   dbJdbcUrl   = null;    //通过JDBC连接时的Url
    protected String   dbJdbcDriver= null;    //通过JDBC连接时的驱动器
    protected DatabaseMetadataInfo databaseMetadataInfo = null;
    protected ISecurityProvider securityProvider = null;
    /**
     * Starts true and is replaced in init by DatabaseMetadataInfoMaker's answer for the task
     * properties.
     */
    protected boolean existedDatabaseConnectionInfo = true;//是否存在连接信息
    /**
     * Keyed by the connection name after ServerUtil.escapeDataSourceConnectionName, with values of
     * type DynamicConnection. init creates a new map on each call and adds an entry only when the
     * service returns a non-null connection.
     */
    protected Map dynamicConnectionMap;      //保存动态连接属性

    protected String   rhost       = null;    //Remote host
    protected String   eqID        = null;    //JRExternalQueryRunner task id

    protected Connection userDbConnection  = null; //用户直接传入的JDBC链接
    protected boolean dbGetSupportInfo  = false;   //是否取得JDBC Driver Metadata的信息

    protected String  publishType = null; //报表的发布类型
    protected boolean deleteParamFile = false;  //是否在参数文件使用完毕后,删除该参数文件
    protected boolean errId       = false;//是否报错
    protected boolean isThrowExcp = false;//在执行报表的过程中,是否抛出异常

    protected Throwable thrdThrow = null; //engine运行过程中抛出的不可预期异常
    /**
     * Receives every error passed to noteError, fatal or not, in arrival order. A Vector
     * synchronises each add, so engine callbacks on different threads can append.
     */
    protected List engineErrors = new Vector(  );

    /**
     * Keeps only the first error noted with type 1; later fatal errors are still added to
     * engineErrors but do not replace this one.
     */
    private Throwable engineFatalError = null;

    protected EngineContext engineContext = null; //运行报表的引擎上下文实例
    protected ReportSetEngine reportSetEngine = null;
    protected EngineManager manager = null; //用于管理engine context
    protected String engMsgs = null; //引擎返回的异常信息
    protected String errmsg  = null; //引擎返回的 错误信息

    protected String taskID  = null; //任务id
    protected int launchType = 0;    //任务启动的类型
    protected String taskClass = null;
    protected Date subTime     = null;
    /**
     * Despite the name, started stores System.currentTimeMillis() here, so this is a point in time
     * in milliseconds, and it is 0 until the engine calls started.
     */
    protected long waitTime    = 0;
    /**
     * runName and runPort are taken from ClusterEnv when the object is built, and
     * createEngineContext reports them to the task manager.
     */
    protected String runName   = ClusterEnv.getHost(  );
    protected String runPort   = ClusterEnv.getRMIPort();
    protected boolean hasPreferredServer = false; //是否有首选的服务器
    protected String preferredServerName = null;

    protected Properties triggerParams = null;
    protected boolean hasCheckedSheets     = false;
    protected RunningReportSheets runningRptSheets = null;
    protected String  currentReport;

    /**
     * Maps a data source name to its DatasourceInfo, parsed in init from each key
     * "jrs.ds_prop<name>". Being a Hashtable, it rejects null keys and values.
     */
    protected Map dsInfos = new Hashtable(  );
    /**
     * Stays null unless the task properties carry "jrs.datasources", and both
     * setMutilDataSourceConn and toProperties skip it when null.
     */
    protected List dsConnInfos = null;

    protected String sequenceID = null;

    /**
     * Set to true by stopExec; nothing in this class sets it back to false.
     */
    protected boolean hasStopped = false;

    protected String paramEngineId = null;
    protected boolean isWebReport = false;

    private ConfigurationPrecisionMapping precisionMapping = null;

    /**
     * getRunRptThread pairs sheets[i] with runRptLaunchers[i], so the two arrays must stay aligned
     * by index. stopExec treats a null array as having no runners or threads.
     */
    ReportSheetRunner[] runRptLaunchers = null;
    Thread[] runRptThreads = null;
    String[] sheets = null;
    protected String uiLanguage;

    public String getSequenceID(  )
    {
        return sequenceID;
    }
    /**
     * Only loaded in init when enableNLS is true; otherwise it stays null.
     */
    protected java.util.Properties htmlNavNLS = null;

    /**
     * 通过Property传入参数，以初始化运行报表的任务
     *
     * @param prop java.util.Properties，任务的属性
     */
    public void  init( java.util.Properties prop)throws Exception
    {
        // The superclass is set up before any task-specific key is read.
        super.init( prop );

        // The schedule name takes priority; the task name key is used only when no schedule name
        // is present.
        this.taskName = (String)prop.get( "jrs.schedule_name" );
        if (this.taskName == null)
        {
            this.taskName = (String)prop.get( "jrs.task_name" );
        }

        this.rhost    = (String)prop.get( "jrs.remote_host"    );
        this.eqID     = (String)prop.get( "jrs.ext_qrybl_id"    );

        this.lang     = (String)prop.get( "jrs.rpt_language"    );
        this.coun     = (String)prop.get( "jrs.rpt_country"     );
        this.variant  = (String)prop.get( "jrs.rpt_variant"    );

        // The locale comes from lang, coun and variant as read just above, any of which may be
        // null when its key is absent.
        this.enableNLS = CSUtil.getBoolean((String)prop.get("jrs.enable_nls"), false);
        if(enableNLS)
        {
            htmlNavNLS = NLSUtil.getHtmlNavNLS( ServerUtil.getLocale( lang, coun, variant) );
        }

        this.enc      = (String)prop.get( "jrs.rpt_encoding"    );

        this.hasStyle = CSUtil.getBoolean((String)prop.get("jrs.has_style"), false);
        this.styleGroup = (String)prop.get( "jrs.style_group" );

        this.hasConvertEncoding = CSUtil.getBoolean((String)prop.get("jrs.has_convert_enc"), false);
        this.fromEncoding = CSUtil.parseInt((String)prop.get("jrs.from_encoding"), 2);
        this.toEncoding   = CSUtil.parseInt((String)prop.get("jrs.to_encoding"), 0);

        /*
         * 参数
         */
        this.paramValues = (String)prop.get( "jrs.param_values"    );

        /*
         * named where and where
         */
        this.namedWherePortion = (String)prop.get( "jrs.named_wp"  );
        this.wherePortion      = (String)prop.get( "jrs.wp"           );
        this.whereClause       = (String)prop.get( "jrs.wc" );
        //获取catalog
        String tempCat = (String)prop.get( "jrs.catalog" );
        // A blank or whitespace-only catalog value leaves cat null, which skips the catalog lookup
        // and the dynamic connection setup below.
        if(tempCat != null && tempCat.trim().length() != 0 )
        {
            this.cat       = tempCat;
        }

        //获取catalog,report的version
        this.catVerNum = CSUtil.parseInt((String)prop.get( "jrs.cat_version" ), 0);
        this.rptVerNum = CSUtil.parseInt((String)prop.get( "jrs.rpt_version"  ), 0);

        // hasPreferredServer becomes true only for a non-empty name; when the key is absent, the
        // field keeps its current value, false by default.
        this.preferredServerName = (String)prop.get( "jrs.the_name_of_preferred_server" );
        if ( this.preferredServerName != null )
            if ( this.preferredServerName.length() > 0 )
                this.hasPreferredServer = true;
            else
                this.hasPreferredServer = false;

        // Unlike get, getProperty also searches the Properties defaults and returns null when the
        // stored value is not a String.
        this.sequenceID = prop.getProperty( "sequence_ID");

        //参数文件是否用完相即删除
        this.deleteParamFile = CSUtil.getBoolean((String)prop.get("jrs.del_param_file" ), false);

        //将Database Metadata Info 放入databaseMetadataInfo
        this.dbJdbcUrl    = (String)prop.get( "jrs.jdbc_url"         );
        this.dbJdbcDriver = (String)prop.get( "jrs.jdbc_driver"      );
        // Both helpers read the whole property set; existedDatabaseConnectionInfo records whether
        // any connection details were supplied.
        databaseMetadataInfo = DatabaseMetadataInfoMaker.make(prop);
        existedDatabaseConnectionInfo = DatabaseMetadataInfoMaker.existedDatabaseConnectionInfo(prop, false);

        String securityFileName = (String)prop.get("jrs.security_file_name");
		// Needs cat already set above, since the provider is built for this user and catalog.
		securityProvider = BVUtils.makeSecurityProvider(this.uid, this.cat, securityFileName);

        dynamicConnectionMap = new HashMap(  );

        HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();

        DynamicConnectionService dynamicConnectionService = httpRptServer.getDynamicConnectionService();

        // With no catalog, the connection list is empty, so both loops below do nothing and
        // dynamicConnectionMap stays empty.
        CatalogInfo catalogInfo = null != cat && !cat.isEmpty()? httpRptServer.getCatalogInfo( uid, cat, catVerNum ):null;

        Vector catConnList = null != catalogInfo? catalogInfo.getCatConnectionInfos():new Vector(  );

        Vector dsNameList = new Vector(  );

        Hashtable dsCatInfoList = new Hashtable(  );

        // Groups the catalog's "JDBC Connection" entries by data source name. dsNameList keeps
        // first-seen order because Hashtable has none. For entries A/c1, B/c2, A/c3, the result is
        // dsNameList [A, B] with A mapped to [c1, c3].
        for ( int i = 0; i < catConnList.size(); i++ )
        {
            CatConnectionInfo catInfo = (CatConnectionInfo)catConnList.get( i );

            if(catInfo.getType(  ).equals( "JDBC Connection"  ))
            {
                String dsName = catInfo.getDatasourceName(  );

                if(!dsCatInfoList.containsKey( dsName ))
                {
                    dsCatInfoList.put( dsName, new Vector(  ) );
                    dsNameList.add( dsName );
                }

                ((Vector)dsCatInfoList.get( dsName )).add( catInfo );
            }
        }

        for ( int i = 0; i < dsNameList.size(); i++ )
        {
            String dsName = (String)dsNameList.get( i );

            Vector dsConncetList = (Vector)dsCatInfoList.get( dsName );

            // A data-source-level key "jrs.dynamic_connection$<dsName>" supplies a single value
            // that is applied to one chosen connection. Without that key, each connection looks up
            // its own key built from its escaped name.
            if(prop.containsKey( "jrs.dynamic_connection$" + dsName ))
            {
                String dcValue = (String)prop.get( "jrs.dynamic_connection$" + dsName );

                CatConnectionInfo catInfo = null;

                // A group always holds at least one entry. With exactly one, it is used; with
                // several, only the one flagged as default is used, and if none is flagged,
                // catInfo stays null and nothing is added for this data source.
                if(1 != dsConncetList.size(  ))
                {
                    for ( int j = 0; j < dsConncetList.size(  ); j++ )
                    {
                        CatConnectionInfo tempInfo = (CatConnectionInfo)dsConncetList.elementAt( j );

                        if(tempInfo.isDefaultConnection(  ))
                        {
                            catInfo = tempInfo;

                            break;
                        }
                    }
                }
                else
                {
                    catInfo = (CatConnectionInfo)dsConncetList.elementAt( 0 );
                }

                if(null != catInfo)
                {
                    String cName = catInfo.getName(  );

                    // The map key uses the escaped name, while the service below receives the raw
                    // catalog name.
                    cName = ServerUtil.escapeDataSourceConnectionName( dsName, cName );

                    DynamicConnection dc = dynamicConnectionService.getDynamicConnection(uid, cat, catVerNum, dsName, catInfo.getName(  ), dcValue, new AdapterCatDynamicConnection( catInfo ) );

                    if(null != dc)
                    {
                        dynamicConnectionMap.put( cName, dc );
                    }
                }
            }
            else
            {
                for ( int j = 0; j < dsConncetList.size(); j++ )
                {
                    CatConnectionInfo catInfo = (CatConnectionInfo)dsConncetList.elementAt( j );

                    String cName = catInfo.getName(  );

                    cName = ServerUtil.escapeDataSourceConnectionName( dsName, cName );

                    // The value is null when no per-connection key exists; the service is still
                    // called, and its result is stored only if non-null.
                    String dc = (String)prop.get( "jrs.dynamic_connection$" + cName );

                    DynamicConnection dynamicConnection = dynamicConnectionService.getDynamicConnection(uid, cat, catVerNum, dsName, catInfo.getName(  ), dc, new AdapterCatDynamicConnection( catInfo ) );

                    if(null != dynamicConnection)
                    {
                        dynamicConnectionMap.put( cName, dynamicConnection );
                    }
                }
            }
        }

        // When the default database user is requested, dbUser and dbPswd are not read from the
        // properties here.
        boolean useDefaultUserInfo = CSUtil.getBoolean((String)prop.get( "jrs.use_def_db_user" ), false);
        if (useDefaultUserInfo == false)
        {
            this.dbUser = (String)prop.get( "jrs.db_user"    );
            this.dbPswd = (String)prop.get( "jrs.db_pswd"  );

            // A set "jrs.use_new_db_pswd" flag replaces the password just read with the value of
            // "jrs.new_db_pswd".
            boolean toOverridePSWD = CSUtil.getBoolean((String)prop.get( "jrs.use_new_db_pswd"    ), false);
            if(toOverridePSWD)
            {
                this.dbPswd = (String)prop.get( "jrs.new_db_pswd"  );
            }
        }

        // If the "jrs.db_pswd" key exists but the password ended up null or the literal text
        // "null", an empty password is used. This also applies when the default user was
        // requested, since dbPswd is then still null.
        if((this.dbPswd == null || this.dbPswd.equals("null")) && prop.containsKey( "jrs.db_pswd" ))
        {
            this.dbPswd = "";
        }

        // instanceof is already false for null. The value must be a Connection object placed in
        // the Properties, not a string.
        Object objDbCon = prop.get("jrs.jdbc_connection_object");
        if(objDbCon != null && objDbCon instanceof Connection)
        {
            this.userDbConnection = (Connection)objDbCon;
        }

        this.dbGetSupportInfo = CSUtil.getBoolean((String)prop.get("jrs.jdbc_get_support_info"), false);

        /*
         * 设置报表所需的参数文件等信息
         */
        this.rpt      = (String)prop.get( "jrs.report" );
        // The parameter file is created only when a report is named, and getParameterFile throws
        // if the report file cannot be found.
        if ( this.rpt != null )
        {
            getParameterFile(prop);
        }

        //initialize the reports need to run
        initRunningReportSheets(prop);

        this.taskID = (String)prop.get( "jrs.task_id"          );
        this.launchType = CSUtil.parseInt((String)prop.get( "jrs.launch_type" ));
        this.taskClass = (String)prop.get( "jrs.task_class"   );
        long subTimeMS = CSUtil.parseLong((String)prop.get( "jrs.submit_time" ));
        // The submit time is read as epoch milliseconds, the same form toProperties writes back.
        this.subTime = new Date(subTimeMS);

        // Scans every key once. Keys with the prefix "TRGDATA_" must hold a Properties object, and
        // if there are several, the last one enumerated wins. For "jrs.ds_prop" keys, the data
        // source name is the rest of the key, so "jrs.ds_propSales" gives "Sales".
        for ( Enumeration propKeys = prop.keys(); propKeys.hasMoreElements(); )
        {
            String key = (String)propKeys.nextElement(  );

            if(key.startsWith( "TRGDATA_"  ))
            {
                triggerParams = (Properties)prop.get( key );
            }else if(key.startsWith( "jrs.ds_prop" ))
            {
                String dsName = key.substring( "jrs.ds_prop".length(  ) );

                dsInfos.put( dsName, DatasourceInfo.parse( dsName, (String)prop.get( key ) ) );
            }
        }

        String dsConnectionStr = prop.getProperty( "jrs.datasources" );

        if(null != dsConnectionStr)
        {
            // The whole JSON string is handed to DatasourceInfo, matching the object that
            // toProperties builds under the same key.
            dsConnInfos = DatasourceInfo.parseJSonStr( dsConnectionStr );
        }

        paramEngineId = (String)prop.get( "jrs.engine_id" );

        // getPrecision depends on this mapping, so it is assigned here before any caller can need
        // a precision.
        precisionMapping = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();

        // Marks the task as a web report when the resource manager's path info for this user and
        // report says it is a studio report.
        isWebReport =  this.getJRTaskManager().getResourceManager().getPathInfo( uid, rpt ).isStudioReport();
    }

    /*
     * 根据sheet name获取ReportSheetRunner
     */
    public ReportSheetRunner getRunRptThread(String sheet)
    {
        // Linear search by sheet name that returns null when no sheet matches. sheets must be set
        // before calling, or the loop fails on a null array.
        for (int i = 0; i < sheets.length; i++)
        {
            if(sheets[i].equals(sheet))
            {
                return runRptLaunchers[i];
            }
        }

        return null;
    }

    protected void getParameterFile(java.util.Properties prop)throws Exception
    {
        // Resolves the report path through the task manager's resource manager for this user.
        String realPath = JRTUtil.getRealPath(uid, rpt, this.getJRTaskManager().getResourceManager());
        File fileOfrpt = new File(realPath);
        if (realPath == null || realPath.trim().length() == 0
            || fileOfrpt.exists() == false )
        {
            // Error 600020 carries the user, catalog and report so the message can name the
            // missing report.
            throw new RptServerException( 600020,
                                              new String[]{this.uid, cat, rpt }, null );
        }

        //创建参数文件
        if ( JRTUtil.hasParameter( prop ))
        {
            // The parameter file ends in ".dparam" when ParameterManager reports the parameter
            // generator is in use, and in ".param" otherwise.
            String paramExtName = null;
            if (ParameterManager.usedParamGen(prop))
            {
                paramExtName = ".dparam";
            }
            else
            {
                paramExtName =  ".param";
            }

            // The temporary file goes into the history directory, with a prefix of the report
            // file's name without extension followed by "_", and JRTUtil writes the parameters
            // from prop into it.
            paramFile= JRTUtil.createParamFile(SchdTools.createTempFile(this.getJRTaskManager().getResourceManager().getHistDir(),
                                                           CSUtil.getNameWithoutExt(realPath, true) + "_",
                                                           paramExtName), prop);
        }
    }

    public String getTaskID(  )
    {
        return this.taskID;
    }

    public int getLaunchType(  )
    {
        return this.launchType;
    }

    public String getTaskClass(  )
    {
        return this.taskClass;
    }

    public Date getSubmitTime(  )
    {
        return this.subTime;
    }

    public long getWaitTime(  )
    {
        return this.waitTime;
    }

    public String getRunName(  )
    {
        return this.runName;
    }

    public String getRunPort(  )
    {
        return this.runPort;
    }

    public String getUid(  )
    {
        return this.uid;
    }

    public String getTaskName( )
    {
        return this.taskName;
    }

    public String getRemoteHost( )
    {
        return this.rhost;
    }

    public String getDBUser(  )
    {
        return this.dbUser;
    }

    public String getDBPassword(  )
    {
        return this.dbPswd;
    }

    public String getDBJdbcUrl(  )
    {
        return this.dbJdbcUrl;
    }

    public String getDBJdbcDriver(  )
    {
        return this.dbJdbcDriver;
    }

    public Connection getUserDBConnection(  )
    {
        return userDbConnection;
    }

    public boolean isGetJDBCSupportInfo(  )
    {
        return this.dbGetSupportInfo;
    }

    public String getPublishType(  )
    {
        return this.publishType;
    }

    public String getCatalog(  )
    {
        return cat;
    }

    public String getReport( )
    {
        return this.rpt;
    }

    public String getLanguage( )
    {
        return this.lang;
    }

    public String getCountry( )
    {
        return this.coun;
    }

    public String getEncoding( )
    {
        return this.enc;
    }

    public int getFromEncoding()
    {
        return this.fromEncoding;
    }

    public int getToEncoding()
    {
        return this.toEncoding;
    }

    public boolean hasConvertEncoding()
    {
        return this.hasConvertEncoding;
    }

    public boolean hasStyleGroup(  )
    {
        return hasStyle;
    }

    public String getStyleGroup(  )
    {
        return styleGroup;
    }

    /**
     * 得到报表所需的参数文件(全路径名)
     */
    public String getParamFile(  )
    {
        return this.paramFile;
    }

    public String getDParamFile(  )
    {
        return this.dParamFile;
    }

    public String getParamValues(  )
    {
        return this.paramValues;
    }

    public String getNamedWherePortion(  )
    {
        return this.namedWherePortion;
    }

    public String getWherePortion( )
    {
        return this.wherePortion;
    }

    public String getWhereClause( )
    {
        return this.whereClause;
    }

    public boolean hasError( )
    {
        return errId;
    }

    public void setErrorId( boolean errId )
    {
        this.errId = errId;
    }

    public String getRunTaskKey( )
    {
        // Joins class name, hashCode, id and run task id, giving for example "a.B@1234#ID=7(r1)"
        // for hash 1234, id 7 and run task id r1.
        return this.getClass( ).getName( ) + "@" + this.hashCode( ) + "#ID=" + this.getId( ) + "(" + this.getRunTaskId( )+ ")";
    }

    public boolean isThrowExcp( )
    {
        return isThrowExcp;
    }

    public void setThrow( boolean isThrow )
    {
        this.isThrowExcp = isThrow;
    }

    /**
     * Marks the task as failed and adds the message to errmsg, joined with CRLF, so "a" followed
     * by "b" gives "a\r\nb". The log line starts with toString's multi-line description.
     */
    public void appendError( String errMsg )
    {
        errId = true;
        if ( this.errmsg != null )
            this.errmsg = this.errmsg + "\r\n" + errMsg;
        else
            this.errmsg = errMsg;

        ServiceLogger.logError( this + "\r\n" + errMsg );
    }

    /**
     * Only the flag is cleared; errmsg keeps its text, so addRunTimeValueToProperties still
     * reports failure while a message exists.
     */
    public void removeError( )
    {
        errId  = false;
    }

    public String getErrorMsg( )
    {
        return this.errmsg;
    }

    public String getEngMsgs( )
    {
        return this.engMsgs;
    }

    public Throwable getThrdThrow( )
    {
        return this.thrdThrow;
    }

    public List getEngineErrors(  )
    {
        return engineErrors;
    }

    /**
     * 当engine开始运行时,该方法由Engine进行回调
     */
    public void started( )
    {
        //该方法由engine回调，设置开始运行的时间
        this.waitTime = System.currentTimeMillis(  );
        // The monitor receives the task id and the same start timestamp stored in waitTime.
        this.getJRTaskManager( ).notifyAddQueueToMonitor( getTaskID( ),
                                                            this.waitTime );
        //打日志
        try{
            // A Throwable from logging is caught and written as a warning, so the engine callback
            // never fails because of logging.
            ServiceLogger.logEngine( 6600001, this.engineContext, 6  );
        }catch(Throwable e){ JDebug.WARNING(e);}
    }

    /**
     * 当engine退出时,该方法由Engine进行回调
     */
    public void finished( )
    {
        //打日志
        try{
            ServiceLogger.logEngine( 6600002, this.engineContext, 6);
        }catch(Throwable e){ JDebug.WARNING(e);}
    }

    /**
     * 该方法由Engine回调,记录engine返回的消息
     * @property engMsgs java.lang.String, engine message
     */
    public void engineMassage( String engMsgs )
    {
        //打日志
        try{
            ServiceLogger.logEngine( 6600003, this.engineContext, 6);
        }catch(Throwable e){ JDebug.WARNING(e);}
        // Messages arriving before an engine context exists are dropped. Otherwise they join with
        // " | " after any earlier text, such as the server name added in createEngineContext.
        if ( this.engineContext != null )
        {
            if ( this.engMsgs == null )
                this.engMsgs = engMsgs;
            else
                this.engMsgs = this.engMsgs + " | " + engMsgs;
        }
    }

    /**
     * 当engine在执行过程中抛出异常时,该方法由Engine回调
     * @property thread java.lang.Thread, 当前执行engine的线程
     * @property thrdThrow java.lang.Throwable, 异常
     */
    public void ThreadException( Thread thread, Throwable thrdThrow )
    {
        // Only the latest throwable is kept; an earlier one reported through either overload is
        // replaced.
        this.thrdThrow = thrdThrow;

        //打日志
        try{
            ServiceLogger.logEngine( 6600004,
                                     new Object[]{SchdTools.getStackTraceString(thrdThrow), this.engineContext},
                                     6 );
        }catch(Throwable e){JDebug.WARNING(e);}

        ServiceLogger.logError("ThreadException: " + thread);
        ServiceLogger.logError(thrdThrow);
    }

    /**
     * 当engine在执行过程中抛出异常时,该方法由Engine回调
     * @property threadName java.lang.String, 当前执行engine的线程名称
     * @property thrdThrow java.lang.Throwable, 异常
     */
    public void ThreadException( String threadName, Throwable thrdThrow )
    {
        // Same handling as the Thread overload, keyed by the thread's name instead of the Thread
        // object.
        this.thrdThrow = thrdThrow;

        //打日志
        try{
            ServiceLogger.logEngine( 6600004,
                                     new Object[]{SchdTools.getStackTraceString(thrdThrow), this.engineContext},
                                     6 );
        }catch(Throwable e){JDebug.WARNING(e);}

        ServiceLogger.logError("ThreadException: " + threadName);
        ServiceLogger.logError(thrdThrow);
    }

    public void noteError( String threadName, Throwable error,int type )
    {
        // Every error is recorded; type 1 also sets the error flag and, if none is stored yet,
        // becomes the fatal error.
        engineErrors.add( error );

        //1表示致命错误
        if ( type == 1 )
        {
            setErrorId(true);
            if ( engineFatalError == null )
                engineFatalError = error;
        }
    }

    public Throwable getEngineFatalError( )
    {
        return engineFatalError;
    }

    public void addRunTimeValueToProperties( java.util.Properties properties )
    {
        java.util.Properties props = properties;
        if ( props == null )
            props = new java.util.Properties( );

        // The engine message and error text are written only when present.
        if ( this.getEngMsgs( ) != null )
            props.put( "jrs.engine_message",
                           this.getEngMsgs( ) );
        if ( this.getErrorMsg( ) != null )
            props.put( "jrs.error",
                           this.getErrorMsg( ) );
        // Success requires both a clear error flag and no error text. After appendError then
        // removeError, the flag is false but errmsg is set, so "false" is written.
        if ( this.hasError( ) == false && this.getErrorMsg( ) == null )
            props.put( "jrs.is_successful",
                           String.valueOf(true) );
        else
            props.put( "jrs.is_successful",
                           String.valueOf(false) );
    }

    /**
     * 将类转换成属性类型
     * @param properties java.util.Properties,可以为null
     */
    public java.util.Properties toProperties(java.util.Properties properties)
    {
        // Starts from the superclass properties and adds this task's state, mostly under the same
        // keys init reads.
        java.util.Properties props = super.toProperties(properties);
        if(props == null)
        {
            props = new java.util.Properties();
        }

        // Uses getId(), not the taskID field read from "jrs.task_id" in init.
        props.put("jrs.task_id", this.getId());

        if(uid != null)
        {
            props.put("jrs.uid" , uid );
        }

        if(taskName != null)
        {
            props.put("jrs.schedule_name", taskName);
        }

        // For each entry of dsInfos, only the default connection is written back, as a query
        // string under "jrs.ds_prop<name>".
        for ( Iterator iterator = dsInfos.keySet(  ).iterator(  );
              iterator.hasNext(  ); )
        {
            String dsName = (String)iterator.next(  );

            DatasourceInfo dsInfo = (DatasourceInfo)dsInfos.get( dsName );

            props.put( "jrs.ds_prop" + dsName, CSUtil.makeNoHeadQuery( dsInfo.getDefaultConnectionInfo(  ).toProperties(  ) ) );
        }

        // The data sources are wrapped in a JSON object under "jrs.datasources" and stored as its
        // string form. If building the object fails, the error is logged and the key is left out.
        if(null != dsConnInfos)
        {
            JSONObject jobj = new JSONObject(  );
            JSONArray jarry = new JSONArray(  );

            for ( int i = 0; i < dsConnInfos.size(  ); i++ )
            {
                DatasourceInfo dsInfo = (DatasourceInfo)dsConnInfos.get( i );
                jarry.put( dsInfo.toJSONObject(  ) );
            }

            try
            {
                jobj.put( "jrs.datasources", jarry );

                props.put( "jrs.datasources", jobj.toString(  ) );
            }
            catch ( JSONException e )
            {
                ServiceLogger.logError( e, 3 );
            }

        }



        if(dbUser != null)
        {
            props.put("jrs.db_user", dbUser);
        }
        if(dbPswd != null)
        {
            props.put("jrs.db_pswd", dbPswd);
        }
        if(dbJdbcUrl != null)
        {
            props.put("jrs.jdbc_url", dbJdbcUrl);
        }
        if(dbJdbcDriver != null)
        {
            props.put("jrs.jdbc_driver", dbJdbcDriver);
        }
        // The support-info flag is written only when true; init treats an absent key as false.
        if(dbGetSupportInfo)
        {
            props.put("jrs.jdbc_get_support_info",
                       String.valueOf(dbGetSupportInfo));
        }

        if(cat != null)
        {
            props.put("jrs.catalog", cat);
        }
        if(rpt != null)
        {
            props.put("jrs.report", rpt);
        }
        if (lang != null)
        {
            props.put("jrs.rpt_language", lang);
        }
        if (coun != null)
        {
            props.put("jrs.rpt_country", coun);
        }
        if (variant != null)
        {
            props.put("jrs.rpt_variant", variant);
        }
        if (enc != null)
        {
            props.put("jrs.rpt_encoding", enc);
        }

        // The style flag and the three encoding values are always written, even at their defaults.
        props.put("jrs.has_style", String.valueOf(hasStyle));
        if (styleGroup != null)
        {
            props.put("jrs.style_group", styleGroup);
        }

        props.put("jrs.has_convert_enc", String.valueOf(hasConvertEncoding));
        props.put("jrs.from_encoding", String.valueOf(fromEncoding));
        props.put("jrs.to_encoding", String.valueOf(toEncoding));

        if(rhost != null)
        {
            props.put("jrs.remote_host" , rhost);
        }
        if(eqID != null)
        {
            props.put("jrs.ext_qrybl_id", eqID);
        }
        if(paramFile != null)
        {
            props.put("jrs.param_file" , paramFile);
        }
        if(paramValues != null)
        {
            props.put("jrs.param_values", paramValues);
        }
        if(namedWherePortion != null)
        {
            props.put("jrs.named_wp", namedWherePortion);
        }
        if(wherePortion != null)
        {
            props.put("jrs.wp", wherePortion);
        }
        if(whereClause != null)
        {
            props.put("jrs.wc", whereClause);
        }

        String eMsg = this.getEngMsgs( );
        if ( eMsg != null )
            props.put("jrs.engine_message", eMsg);
        String err = this.getErrorMsg( );
        if ( err != null )
            props.put("jrs.error", err);

        // The Connection object itself is stored, so these properties hold a non-String value
        // under this key.
        if(this.userDbConnection != null)
        {
            props.put("jrs.jdbc_connection_object", this.userDbConnection);
        }
        // Written as epoch milliseconds, matching the parseLong in init.
        if ( this.getSubmitTime( ) != null )
            props.put( "jrs.submit_time",
                           String.valueOf( this.getSubmitTime( ).getTime( ) ) );

        return props;
    }

    public String toString( )
    {
        // Each field goes on its own CRLF-separated line after the superclass text; appendError
        // logs this text in front of each error.
        StringBuffer sb = new StringBuffer();
        sb.append( super.toString( ) );

        sb.append("\r\n").append("user=").append(uid);
        sb.append("\r\n").append("remote host=").append(rhost);
        sb.append("\r\n").append("JRExternalQueryRunner=").append(eqID);

        sb.append("\r\n").append("task name=").append(taskName);
        sb.append("\r\n").append("catalog=").append(cat);
        sb.append("\r\n").append("report=").append(rpt);

        sb.append("\r\n").append("enableNLS=").append(enableNLS);

        sb.append("\r\n").append("report language=").append(lang);
        sb.append("\r\n").append("report country=").append(coun);
        sb.append("\r\n").append("report encoding=").append(enc);
        sb.append("\r\n").append("report encoding before converting=").append(fromEncoding);
        sb.append("\r\n").append("report encoding after converting=").append(toEncoding);

        sb.append("\r\n").append("report style group=").append(styleGroup);

        sb.append("\r\n").append("parameter file=").append(paramFile);
        sb.append("\r\n").append("string of parameter values=").append(paramValues);
        sb.append("\r\n").append("where clause=").append(whereClause);
        sb.append("\r\n").append("named where portion=").append(namedWherePortion);
        sb.append("\r\n").append("where portion=").append(wherePortion);

        sb.append("\r\n").append("dbJdbcUrl=").append(dbJdbcUrl);
        sb.append("\r\n").append("dbJdbcDriver=").append(dbJdbcDriver);
        sb.append("\r\n").append("dbGetSupportInfo=").append(dbGetSupportInfo);
        sb.append("\r\n").append("userDbConnection=").append(userDbConnection);

        return sb.toString( );
    }

    public void stopExec( )
    {
        // Stops the task without marking it as deleted from the running jobs.
        stopExec(false);
    }

    /*
     * 停止所有sheet的运行、退出引擎并结束运行线程
     */
    public synchronized void stopExec(boolean deletedFromRunningJobs)
    {
        // Order matters: the flag is set first, then each sheet runner is stopped, then the engine
        // exits, then the threads are ended, and finally the task is reported as failed.
        this.hasStopped = true;

        if (runRptLaunchers != null)
        {
            for (int i = 0; i < runRptLaunchers.length; i++)
            {
                runRptLaunchers[i].stopExec(deletedFromRunningJobs);
            }
        }

        if(this.engineContext != null)
        {
            try{
                // The second argument is the inverse of deletedFromRunningJobs. A failure to exit
                // is logged and does not stop the steps that follow.
                this.engineContext.engineExit( true, !deletedFromRunningJobs );
            }catch(Exception e){ServiceLogger.logError(e);}

            ServiceLogger.logDebug( 6600005, this.engineContext, 6);
        }

        if (runRptThreads != null)
        {
            for (int i = 0; i < runRptThreads.length; i++)
            {
                // Each thread is interrupted and given up to 1000 ms to end, so three threads can
                // make this loop wait about 3 seconds.
                runRptThreads[i].interrupt();
               try{
                   runRptThreads[i].join(1000);
               }catch(InterruptedException e){
                   ServiceLogger.logError(e,3);
               }
            }
        }

        if (runRptThreads != null)
        {
            for (int i = 0; i < runRptThreads.length; i++)
            {
                // Any thread still alive after its join is ended with Thread.stop.
                if(runRptThreads[i].isAlive())
                {
                    runRptThreads[i].stop();
                }
            }
        }

        // Reached on every call, so a stopped task is always recorded in the monitor as failed
        // with this message.
        this.getJRTaskManager().addFailedTaskToMonitor(getSequenceID(), getId(), "The task has been stoped!");
    }

    /*
     * 创建引擎上下文
     */
    protected void createEngineContext( ) throws Exception
    {
        // The capacity check comes before any state changes; if the manager refuses,
        // TooManyReportsException 600021 carries the maximum report count.
        if ( this.getJRTaskManager( ).canRunReport( this ) == false )
        {
            throw new TooManyReportsException( 600021,
                                                    new String[]{String.valueOf(
                                                            JRTask.getMaxReports( ) )}, null );
        }
        // Seeds or extends the engine message with this server's name, joined with " | ".
        if ( engMsgs == null )
            this.engMsgs   = ClusterEnv.getServerName();
        else
            this.engMsgs = engMsgs + " | " + ClusterEnv.getServerName();

        this.getJRTaskManager( ).notifyAddRunPort( this.getTaskID( ), this.runPort, this.runName );
        this.manager = this.getJRTaskManager( ).getEngineManager( );
        // The context is created for this task's user and is needed by setMutilDataSourceConn and
        // every engine call in this class.
        this.engineContext = manager.createEngineContext( this.uid );
    }

    /**
     * Must run after createEngineContext, since every connection is sent to engineContext. The
     * default connection of each dsInfos entry is sent first, then every connection of each
     * dsConnInfos entry, in the order the lists hold them.
     */
    public void setMutilDataSourceConn() throws Exception
    {
        ServiceLogger.logDebug(6600167, 6);
        //从传过来的数组集中获取连接（包含默认连接）
        if ( dsInfos != null )
        {
            for ( Iterator iterator = dsInfos.keySet(  ).iterator(  );
                  iterator.hasNext(  ); )
            {
                String dsName = (String)iterator.next(  );

                DatasourceInfo dsInfo = (DatasourceInfo)dsInfos.get( dsName );

                //处理默认连接
                setDatasourceConnection( dsName, dsInfo.getDefaultConnectionInfo(  ) );
            }
        }

        if(dsConnInfos != null)
        {
            for ( int i = 0; i < dsConnInfos.size(  ); i++ )
            {
                DatasourceInfo dsInfo = (DatasourceInfo)dsConnInfos.get( i );

                for ( Iterator iterator = dsInfo.getConnectionInfos(  ).values(  ).iterator(  );
                      iterator.hasNext(  ); )
                {
                    ConnectionInfo connInfo = (ConnectionInfo)iterator.next(  );

                    setDatasourceConnection( dsInfo.getName(  ), connInfo );
                }
            }
        }
    }

    private void setDatasourceConnection(String dsName, ConnectionInfo connInfo)
            throws Exception
    {
        // Metadata is always sent for the connection, whatever branch follows.
        engineContext.setDatabaseMetadataInfo(dsName, connInfo.getName( ),
                                             connInfo.getMetadataInfo( ));

        // For a default-user connection, the user and password come from the catalog's universe,
        // replacing any values already in connInfo when a result is found.
        if ( connInfo.isUseDefaultUser( ) )
        {
            HttpRptServer httpRptServer = HttpUtil.getHttpRptServer(  );
            CatalogInfo catalogInfo = httpRptServer.getCatalogInfo( uid, cat, catVerNum );
            long realCatLastModifiedTime = new File( getRealCat( ) ).lastModified( );
            CatalogKeyImp key = new CatalogKeyImp( cat, realCatLastModifiedTime,
                                                catVerNum );

            JetUUniverse universe = ((JRCatalogInfo)catalogInfo).getUniverse(  );
            // With a real catalog path, the universe is searched directly; otherwise the lookup
            // goes through the report set for the catalog key built above.
            String[] usrInfo = getRealCat(  ) != null ? EngineToolkit.getUserInfo( universe, dsName, connInfo.getName(  ) ) :
                                                        EngineToolkit.getUserInfoByReport( JRTUtil.getReportSet( key, uid, universe ), dsName, connInfo.getName(  ) );

            if ( usrInfo != null )
            {
                // usrInfo holds the user at index 0 and the password at index 1.
                connInfo.setUser( usrInfo[0] );
                connInfo.setPassword( usrInfo[1] );
            }
        }

        // A JNDI name takes priority over a JDBC URL, and both take priority over sending only
        // user and password.
        if ( connInfo.getJndiName( ) != null )
        {
            ServiceLogger.logDebug( 6600007, new Object[]{this.engineContext, dsName, connInfo.getName(  ), connInfo.getJndiName( )}, 6  );

            //send jndi name
            engineContext.setJndiConnection(dsName, connInfo.getName(  ),
                                            connInfo.getJndiName( ),
                                            connInfo.getUser( ),
                                            connInfo.getPassword( ));

            ServiceLogger.logDebug(6600008, this.engineContext, 6);
        }
        else if ( connInfo.getJdbcUrl( ) != null )
        {
            ServiceLogger.logDebug( 6600009, new Object[]{this.engineContext, dsName, connInfo.getName(  ), connInfo.getJdbcUrl( ), connInfo.getJdbcDriver( ) }, 6  );

            //send jdbc url
            this.engineContext.setConnection(dsName, connInfo.getName(  ),
                                             connInfo.getJdbcUrl( ),
                                             connInfo.getUser( ),
                                             connInfo.getPassword( ),
                                             connInfo.getJdbcDriver( ));

            ServiceLogger.logDebug(6600008, this.engineContext, 6);
        }
        else if ( !connInfo.isUseDefaultUser( ) )//通过user、password获取连接
        {
            ServiceLogger.logDebug( 6600010, new Object[]{this.engineContext, dsName, connInfo.getName(  )}, 6  );
            //send user info
            this.engineContext.setConnection(dsName, connInfo.getName(  ),
                                             null,
                                             connInfo.getUser( ),
                                             connInfo.getPassword( ),
                                             null);
            ServiceLogger.logDebug(6600011, this.engineContext, 6);
        }
    }

    protected void finalize( ) throws Throwable
    {
        super.finalize( );
    }

    //处理报表字符串的方法
    public static String filterReportScript(Hashtable table , boolean filterEncrypted)
    {
        StringBuffer reportScript = new StringBuffer();
        Vector scripts = new Vector();

        CSUtil.appendScript(scripts, table, "jrs.report"    , true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.rpt_version", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.catalog"   , true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.cat_version", true, filterEncrypted);

        /*处理所有参数*/
        Object objKey = null;
        Enumeration keys = table.keys();
        // "jrs.param$" keys are added in Hashtable enumeration order, which is not sorted;
        // non-String keys are skipped.
        while (keys.hasMoreElements())
        {
            objKey = keys.nextElement();
            if (objKey instanceof String)
            {
                String strKey = (String)objKey;
                if (strKey.startsWith("jrs.param$"))
                {
                    CSUtil.appendScript(scripts, table, strKey, true, filterEncrypted);
                }
            }
        }
        CSUtil.appendScript(scripts, table, "jrs.param_values", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.has_style", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.style_group", true, filterEncrypted);

        boolean hasConve = CSUtil.getBoolean((String)CSUtil.getHashtableValue(table, "jrs.has_convert_enc", filterEncrypted), false);
        String fE    = (String)CSUtil.getHashtableValue(table, "jrs.from_encoding", filterEncrypted);
        String tE    = (String)CSUtil.getHashtableValue(table, "jrs.to_encoding", filterEncrypted);
        // The conversion keys are written only when "jrs.has_convert_enc" is true. The two
        // encodings are concatenated directly, so a missing value appears as the text "null".
        if (hasConve)
        {
            scripts.add("jrs.has_convert_enc" + "=" + String.valueOf(hasConve));
            scripts.add("jrs.from_encoding" + "=" + fE);
            scripts.add("jrs.to_encoding" + "=" + tE);
        }

        CSUtil.appendScript(scripts, table, "jrs.rpt_encoding", 
                            true, filterEncrypted);

        /*与NLS相关*/
        CSUtil.appendScript(scripts, table, "jrs.rpt_language", 
                            true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.rpt_country", 
                            true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.rpt_variant", 
                            true, filterEncrypted);

        /*与数据库连接相关*/
        CSUtil.appendScript(scripts, table, "jrs.use_def_db_user", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.db_user", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.db_pswd", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.jdbc_url", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.jdbc_driver", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.jdbc_get_support_info", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.jdbc_connection_object", true, filterEncrypted);

        
        CSUtil.appendScript(scripts, table, "jrs.remote_host", true, filterEncrypted);

        CSUtil.appendScript(scripts, table, "jrs.named_wp", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.wp", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.wc", true, filterEncrypted);


        CSUtil.appendScript(scripts, table, "jrs.engine_message", true, filterEncrypted);
        CSUtil.appendScript(scripts, table, "jrs.error", true, filterEncrypted);

        CSUtil.appendScript(scripts, table, "jrs.path", true, filterEncrypted);


        for (int i = 0; i < scripts.size(); i ++)
        {
            reportScript.append( (String)scripts.get(i) ).append(CSUtil.LINE);
        }

        return reportScript.toString();
    }

    /**
     * Cache the resolved catalog and report paths for getRealCat and getRealRpt.
     */
    protected java.lang.String _cat = null;
    protected java.lang.String _rpt = null;

    public String getRealCat() throws Exception
    {
        // Resolved at most once after a non-null result; returns null when no catalog is set.
        if (_cat == null && cat != null)
        {
            _cat = JRTUtil.getRealPath(uid, cat, this.getJRTaskManager().getResourceManager());
        }

        return _cat;
    }

    public String getRealRpt() throws Exception
    {
        // Resolution is repeated on each call for as long as it keeps returning null.
        if (_rpt == null)
        {
            _rpt = JRTUtil.getRealPath(uid, rpt, this.getJRTaskManager().getResourceManager());
        }
        return _rpt;
    }

    public RunningReportSheets getRunningReportSheets(  )
    {
        return runningRptSheets;
    }

    public String getCurrentReport(  )
    {
        return currentReport;
    }

    private void initRunningReportSheets(Properties prop)
    {
        // hasCheckedSheets records whether the properties name any report sheets to run.
        runningRptSheets = new RunningReportSheets(prop);
        this.hasCheckedSheets = runningRptSheets.hasReportSheets();
    }

    /*
     * 当convertedPrecision为0或8时,若precs指定了1或2,则使用precs,
     * 否则使用配置中convertedPrecision对应的精度
     */
    protected int getPrecision(int convertedPrecision, String precs)
    {
        // Example: (0, "2") returns 2 and (8, "1") returns 1. (0, "3") and (0, "abc") fall
        // through, because a value that can't be parsed gives 0, and both go to the configured
        // mapping for 0. (5, "1") ignores precs. precisionMapping is only assigned at the end of init,
        // so this must not be called before init completes.
        int precs1 = 0;
        if (convertedPrecision == 0 || convertedPrecision == 8)
        {
            precs1 = CSUtil.parseInt(precs, 0);
            switch (precs1)
            {
                case 1:
                case 2:
                    return precs1;
                default:
                    break;
            }
        }

        // Covers every convertedPrecision other than 0 and 8, and 0 or 8 when precs does not give
        // 1 or 2.
        return precisionMapping.getPrecision(convertedPrecision);
    }

    /*
     * 根据请求的权限、选择权限及读写标志计算报表的权限,
     * isNewAssignedPermission为true时使用新的计算权限的方式,包括可写标志
     */
    public static int counPermission(boolean isNewAssignedPermission, int requestedPermission, int permissionForSelect, int readable, int writable)
    {
        int permissionForReport = 0;
        if (isNewAssignedPermission == false)
        {

            // Old scheme: request 1 becomes 4; select 2, 3 and 4 become 8, 32 and 40; writable is
            // ignored.
            if (requestedPermission == 1)
            {
                requestedPermission = 4;
            }

            if (permissionForSelect == 2)
            {
                permissionForSelect = 8;
            }
            else if (permissionForSelect == 3)
            {
                permissionForSelect = 32;
            }
            else if (permissionForSelect == 4)
            {
                permissionForSelect = 40;
            }

            // readable 1 adds bit 16. For example, request 1, select 3 and readable 1 give 16 | 4
            // | 32 = 52.
            if (readable == 1)
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 16;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = 16 | permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = 16 | requestedPermission;
                }
                else
                {
                    permissionForReport = 16 | requestedPermission | permissionForSelect;
                }
            }
            else
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 0;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = requestedPermission;
                }
                else
                {
                    permissionForReport = permissionForSelect | requestedPermission;
                }
            }
        }
        else
        {
            // New scheme: request 1 becomes 4 and request 2 becomes 2052; select 1 to 4 become
            // 1024, 256, 32 and 40.
            if (requestedPermission == 1)
            {
                requestedPermission = 4;
            }
            else if (requestedPermission == 2)
            {
                requestedPermission = 2052;
            }

            if (permissionForSelect == 1)
            {
                permissionForSelect = 1024;
            }
            else if (permissionForSelect == 2)
            {
                permissionForSelect = 256;
            }
            else if (permissionForSelect == 3)
            {
                permissionForSelect = 32;
            }
            else if (permissionForSelect == 4)
            {
                permissionForSelect = 40;
            }

            // readable adds 16 and writable adds 512. For example, request 2, select 1, readable 1
            // and writable 1 give 16 | 512 | 2052 | 1024 = 3604.
            if (readable == 1 && writable == 0)
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 16;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = 16 | permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = 16 | requestedPermission;
                }
                else
                {
                    permissionForReport = 16 | requestedPermission | permissionForSelect;
                }
            }
            else if (readable == 0 && writable == 1)
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 512;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = 512 | permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = 512 | requestedPermission;
                }
                else
                {
                    permissionForReport = 512 | requestedPermission | permissionForSelect;
                }
            }
            else if (readable == 0 && writable == 0)
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 0;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = requestedPermission;
                }
                else
                {
                    permissionForReport = permissionForSelect | requestedPermission;
                }
            }
            else if (readable == 1 && writable == 1)
            {
                if ((requestedPermission == 0) && (permissionForSelect == 0))
                {
                    permissionForReport = 16 | 512;
                }
                else if (requestedPermission == 0)
                {
                    permissionForReport = 16 | 512 | permissionForSelect;
                }
                else if (permissionForSelect == 0)
                {
                    permissionForReport = 16 | 512 | requestedPermission;
                }
                else
                {
                    permissionForReport = 16 | 512 | requestedPermission | permissionForSelect;
                }
            }
        }

        // In the new scheme, a readable or writable value other than 0 or 1 matches no branch, so
        // 0 is returned.
        return permissionForReport;
    }

    /**
     * Bursting-related state set by callers through the setters below; this class only stores and
     * returns these values.
     */
    private EngineContext mainEngine = null;
    private boolean localSubTask = false;
    private boolean subBurstingTask = false;
    private boolean nonBurstingResult = false;
    private MultiBurstingExecutor burstingExecutor;

    public EngineContext getMainEngine(  )
    {
        return mainEngine;
    }

    public boolean getIsLocalSubTask(  )
    {
        return localSubTask;
    }

    public boolean getIsSubBurstingTask(  )
    {
        return subBurstingTask;
    }

    public void setIsSubBurstingTask( boolean isSubBurstingTask )
    {
        this.subBurstingTask = isSubBurstingTask;
    }

    public void setIsLocalSubTask( boolean localSubTask )
    {
        this.localSubTask = localSubTask;
    }

    public void setMainEngine( EngineContext mainEngine )
    {
        this.mainEngine = mainEngine;
    }

    public boolean getIsNonBurstingResult(  )
    {
        return nonBurstingResult;
    }

    public void setIsNonBurstingResult( boolean nonBurstingResult )
    {
        this.nonBurstingResult = nonBurstingResult;
    }

    public MultiBurstingExecutor getBurstingExecutor(  )
    {
        return burstingExecutor;
    }

    public void setBurstingExecutor( MultiBurstingExecutor burstingExecutor )
    {
        this.burstingExecutor = burstingExecutor;
    }

}
