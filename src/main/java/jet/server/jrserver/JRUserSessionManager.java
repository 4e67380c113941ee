/*
 * Tracks report-server user sessions. login checks credentials through the Authenticator, and
 * doCreateSession then enforces a global cap (maxSessions) and a per-organization cap. An accepted
 * session is stored in htSessions and in the organization's table inside sessionMap, and any HTTP
 * session is linked in httpSessionMap; only the ordinary multiple-login path also puts it in the
 * cluster map userSessionMap. logout undoes these steps, expires the session through the
 * registered ExpiryListeners, drops security keys, and now and then prunes preference data for
 * users who are no longer active. Login and logout times live in static tables that the
 * constructor loads from properties files and quit writes back; a cluster listener expires local
 * sessions that other nodes remove.
 */
package jet.server.jrserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 * jasperreports用户会话管理器类主要功能如下：
 * <br> 添加新用户时对用户信息的处理、一般多余用户的信息的处理, 
 *      登陆用户信息的更新、登出用户处理、最大用户数的判断等;
 * <br> 根据并发最大用户数，决定是否允许用户登录操作(决定是否能够登录操作的,
 *      也会进行其它控制:比如会话过期处理机制等..)
 */
public class JRUserSessionManager implements UserSessionManager {
    /**
     * HTTP session attribute name. doCreateSession sets it to "true" on an admin's extra session,
     * isExtraSession tests for that exact value, and logout removes it for admins.
     */
    protected static final String TAG_EXTRASESSION = "jrs.extraSession";
    /**
     * Used twice: shouldKickOut reads it as a request parameter name, and also stores it as an
     * HTTP session attribute with value "Yes" after prompting.
     */
    protected static final String TAG_KICKOUT = "jrs.kickOutOldSsn";
    /**
     * HTTP session attribute expected to hold the current HttpServletRequest; shouldKickOut and
     * setCreatedStatus write the "statusCode" attribute onto that request.
     */
    protected static final String TAG_REQ = "jrs.extraReq";
    protected static final String TAG_RES = "jrs.extraRes";
    /**
     * 默认建议会话数量,此变量值来源于Reportenv.getUsers()
     */
    private int maxSessions = 5;
    /**
     * hash表：按照组织ID将相应用户分离到组织内
     * key=orgID
     * value=[<br>sessionID</br>,<br>hash表</br>]
     */
    protected HashMap sessionMap = new HashMap();
    /**
     * hash表：按照会话id对用户会话进行存储
     * key=sessionID
     * value=[<br>UserSession</br>]
     */
    protected Hashtable htSessions = new Hashtable();
    /**
     * 集群用户会话映射对象(key=sessionID, value=UserSession)
     */
    private ClusterMap userSessionMap;
    /**
     * Maps a UserSession ID to whatever object was passed as httpSession at login; an entry exists
     * only when that object was non-null, getExtObj reads it, and logout removes it.
     */
    private Hashtable httpSessionMap = new Hashtable();
    /**
     * 用户安全性校验接口
     */
    private Authenticator authenticator = null;
    /**
     * 本地化管理对象
     */
    private JRUserPreferenceManager userPreferenceManager = null;
    /**
     * When bound, login loads the user's data from it and logout prunes it; its cleanup check
     * shares cleanupCounter with userPreferenceManager.
     */
    private JRUserDHTMLPreferenceManager dhtmlPreferenceManager = null;
    /**
     * 配置服务对象
     */
    private ConfigService configService = null;
    private long lastPreferenceCleanup = -1;//最近清理用户本地化数据时的时间标记(用于判断清理时机)
    private long lastDhtmlCleanup = -1;//最近清理DHTML本地化数据时的时间标记(用于判断清理时机)
    /**
     * A cleanup check increments this only when its 30-minute test is false, because of the
     * short-circuit "||", and both checks in logout share it. With one manager bound and the
     * window not elapsed, logout number k reads k-1, so the 52nd logout (reading 51 > 50) triggers
     * cleanup.
     */
    private int cleanupCounter = -1;//取得哦清理数目计数值(用于判断清理时机)
    /**
     * 拼接日志信息的缓冲区
     */
    private StringBuffer logBuffer = new StringBuffer();

    /**
     * 登录实例化线程对象,对过时登录数据清理操作
     */
    protected OndemandListClearer ondemandlistclearer = null;
    /**
     * Runs ondemandlistclearer; started by startOndemandListClearer from the constructor and
     * interrupted by quit.
     */
    private Thread clearerThread = null;
    /**
     * 存储过期监听器对象
     */
    private List expiryListeners = new ArrayList();

    /**
     * The file-name fields are instance initializers, so they are already set when loadLoginTimes
     * and loadLogoutTimes run at the end of this body.
     */
    public JRUserSessionManager(Authenticator auth) {
        // Runs first so userSessionMap exists before any session can be registered; a cluster
        // failure here aborts construction with a RuntimeException.
        initUserSessionMap();
        this.setAuthenticator(auth);
        maxSessions = ReportEnv.getUsers();//取得默认会话数量
        
        //取得会话保持时间
        int timeout;
        // A negative configured value becomes 0; any non-negative value passes through unchanged
        // and is stored on JRUserSession.TIMEOUT below.
        int interval = ServerEnv.getSessionTimeout();
        if (interval < 0) {
            //默认不进行超时时间处理值=0
            timeout = 0;
        } else {
            // The timeout is read and stored in milliseconds, the unit of its default
            // (1800000, 30 minutes) and of the admin API that sets it.
            timeout = interval;
            if (timeout < 0) {
                //超出int类型值容易，默认进行最大值设定
                timeout = Integer.MAX_VALUE;
            }
        }
        //设置超时时间值（设置到JRUserSession.TIMEOUT）
        setDefaultMaxInactiveInterval(timeout);
        //记录最大会话数
        ServiceLogger.logEvent(
                4630035,
                String.valueOf(maxSessions),
                4);
        //线程启动LOG_OUT清理线程
        startOndemandListClearer();
        //加载登录信息数据到loginQueues
        loadLoginTimes();
        //加载登出信息数据到logoutTimes
        loadLogoutTimes();
    }

    /**
     * 初始化集群用户会话映射对象,并在其它节点移除会话时使本地会话过期
     */
    private void initUserSessionMap() {
        try {
            // The map for MapAttr.USER_SESSIONS is shared with other cluster nodes, keyed by
            // UserSession ID.
            userSessionMap = MapFactory.getMap(MapAttr.USER_SESSIONS);
        } catch (ClusterException e) {
            throw new RuntimeException(e);
        }
        // Puts are ignored. A removal is acted on only when another node made it, and it then
        // expires the local session object without touching htSessions or the other local tables.
        userSessionMap.addListener(new MapListenerAdapter() {

            public void afterPut(String mapName, int nodeId, String key,
                    UserSession oldValue, UserSession newValue, MapFlags flags) {
                //do nothing
            }

            public void afterRemove(String mapName, int nodeId, String key,
                    UserSession value, MapFlags flags) {
                // A removal made by discardSession on this node is skipped here, because
                // expireSession already ran before that removal.
                if (!isLocalEvent(nodeId)) {
                    if (value != null) {
                        expireSession(value);
                    }
                }
            }

            // Untyped callback; it casts the key to String and the value to UserSession and
            // delegates to the typed overload above.
            @Override
            public void afterRemove(String mapName, int nodeId, Object key,
                    Object value, MapFlags flags) {
                afterRemove(mapName, nodeId, (String) key, (UserSession) value, flags);
            }

            // Untyped callback; it casts the key and both values and delegates to the typed
            // afterPut, which does nothing.
            @Override
            public void afterPut(String mapName, int nodeId, Object key,
                    Object oldValue, Object newValue, MapFlags flags) {
                afterPut(mapName, nodeId, (String) key, (UserSession) oldValue,
                        (UserSession) newValue, flags);
            }
        });
    }

    /**
     * 调用所有过期监听列表中的监听器,使其se会话过期
     * @param se
     */
    private void expireSession(UserSession se) {
        // The session is invalidated before any listener sees it. Listeners are called in
        // registration order, and a Throwable from one is logged without stopping the rest.
        se.invalidate();
        for (Iterator it = expiryListeners.iterator(); it.hasNext();) {
            ExpiryListener expiryListener = (ExpiryListener) it
                    .next();
            try {
                ServiceLogger
                        .logDebug(
                                6630095,
                                new Object[] { se.getID(), expiryListener },
                                6);
                expiryListener.expire(se);
            } catch (Throwable e) {
                ServiceLogger.logError(e, 3);
            }
        }
       
    }
    
    /**
     * 使会话过期并从userSessionMap中移除会话信息
     * @param se
     */
    private void discardSession(UserSession se) {
        // Expiry comes before the cluster removal, so the remove event this causes reaches the
        // listener as a local event and is not expired a second time.
        expireSession(se);
        userSessionMap.remove(se.getID());
    }

    /**
     * 设置AS安全性校验(或JR安全性校验接口)(设置authenticator值)
     * @param auth
     */
    public void setAuthenticator(Authenticator auth) {
        authenticator = auth;
    }

    /**
     * 绑定JR本地化对象(设置userPreferenceManager值)
     * @param pm
     */
    public void bindingUserPreferenceManager(JRUserPreferenceManager pm) {
        // Marking the bind time and resetting the counter means the first prune waits either 30
        // minutes or more than 50 logouts.
        userPreferenceManager = pm;
        lastPreferenceCleanup = System.currentTimeMillis();
        cleanupCounter = 0;
    }
    /**
     * 绑定JR本地化对象(设置UserDHTMLPreferenceManager值)
     * <br>函数JRUserSessionManager.logout</br>将调用以清理本地化数据
     * @see {@link JRUserSessionManager#logout(UserSession)}
     * @param pm
     */
    public void bindingUserDHTMLPreferenceManager(JRUserDHTMLPreferenceManager pm) {
        // Resets the same cleanupCounter that the user-preference check uses.
        dhtmlPreferenceManager = pm;
        lastDhtmlCleanup = System.currentTimeMillis();
        cleanupCounter = 0;
    }

    /**
     * Must be set before doCreateSession runs for a principal with an organization part, because
     * that path calls configService.getOrgConfiguration without a null check.
     */
    public void setConfigService(ConfigService cs) {
        configService = cs;
    }

    /**
     * 取得安全性校验对象
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }
    /**
     * 设置超时时间值=JRUserSession.TIMEOUT
     * @param seconds
     */
    public void setDefaultMaxInactiveInterval(int seconds) {
        // TIMEOUT is static, so the value applies to every JRUserSession, whichever manager
        // created it.
        JRUserSession.TIMEOUT = seconds;
    }
    /**
     * 取得超时时间值=JRUserSession.TIMEOUT
     */
    public int getDefaultMaxInactiveInterval() {
        return JRUserSession.TIMEOUT;
    }
    /**
     * 固定参数登录会话
     */
    public UserSession login(String realm, String user, String password,
            Object httpSession) throws TooManyUsersException {
        // Delegates with externalAuthorized, markService and forceLogin all false, so the password
        // is checked by the authenticator.
        return login(realm, user, password, httpSession, false, false);
    }
    /**
     * 经过身份认证的外部登录
     */
    public UserSession loginExternalAuthorized(String realm, String user,
            Object httpSession) throws TooManyUsersException {
        // A null password with externalAuthorized true: login skips the authenticator and creates
        // the session directly.
        return login(realm, user, null, httpSession, true, false);
    }
    /**
     * 该方法无实现
     * @see {@link UserSessionManager#isWait(String)}
     * @param user
     * @return false
     */
    public boolean isWait(String user) {
        // There is no wait queue, so no user ever waits; getAllWaitUserSessions is empty for the
        // same reason.
        return false;
    }
    /**
     * 该方法无实现
     */
    public void putSessions(UserSession session) {
    }

    /**
     * 从会话中移除UserSession对象(htSession,sessionMap)
     * @param session
     */
    private void removeFromSessionMaps(UserSession session) {
        // The organization key is the first element of the parsed principal, the same key
        // doCreateSession used. A missing organization table is skipped, and httpSessionMap and
        // userSessionMap are left to the caller.
        htSessions.remove(session.getID());
        String[] realmAndUserName = CSUtil.parsePrincipalDisplayName(session
                .getUserID());
        Hashtable sessions = (Hashtable) sessionMap.get(realmAndUserName[0]);
        if (sessions != null) {
            sessions.remove(session.getID());
        }
    }
    /**
     * 登出指定会话: 
     * <br>从会话中移除UserSession对象(htSession,sessionMap)</br>
     * <br>从httpSessionMap移除关联的HTTP Session对象</br>
     * <br>使会话失效并通知过期监听器,再从userSessionMap中清理session信息</br>
     * <br>清理本地化的文件持久化数据</br>
     * <br>将登出时间信息加入(logoutTimes)中</br>
     */
    public void logout(UserSession session) {
        // Logout is bracketed by two events at this log level, before and after the teardown.
        if (ServiceLogger.isLoggable(3, 5)) {
            ServiceLogger.logEvent(
                    5630036,
                    new Object[] { session, this.toString() },
                    5);
        }
        
        // A null session skips all per-session teardown but still runs the preference cleanup
        // checks below.
        if (session != null) {
            //取得关联session对象
            Object obj = httpSessionMap.remove(session.getID());
            // The link is removed first; an object that is not an HttpSession is treated as having
            // no HTTP session.
            HttpSession httpSession = obj instanceof HttpSession ? (HttpSession) obj : null;
            //从会话中移除UserSession对象(htSession,sessionMap)
            removeFromSessionMaps(session);
            //使会话失效并通知过期监听器,再从userSessionMap中移除session信息
            discardSession(session);
            
            // Security entries are keyed by the user ID and by the user ID plus "$password"; both
            // are removed even if the same user still has other sessions.
            String userID = session.getUserID();
            //检查并移除该用户的安全验证信息
            SecurityServiceImpl.removeKey(userID + "$password");
            SecurityServiceImpl.removeKey(userID);

            String realm = session.getRealm();
            boolean bAdmin = false;
            // A RemoteException is logged and leaves bAdmin false, so the extra-session marker
            // then stays on the HTTP session.
            try {
                bAdmin = UserDataToolkit.securityAdapter.isAdminUser(
                        realm, userID);
            } catch (RemoteException e) {
                ServiceLogger.logError(e, 3);
            }

            // isExtraSession returns false for a null HTTP session, so the removeValue call only
            // runs on a real HttpSession.
            if (bAdmin && isExtraSession(httpSession)) {
                //移除extra session标记
                httpSession
                        .removeValue(JRUserSessionManager.TAG_EXTRASESSION);
            }
        }

        // Second bracketing event, logged even when session was null.
        if (ServiceLogger.isLoggable(3, 5)) {
            ServiceLogger.logEvent(
                    5630037,
                    new Object[] { session, this.toString() },
                    5);
        }
        //清理附加数据
        if (userPreferenceManager != null
                && (System.currentTimeMillis() - lastPreferenceCleanup > 1800000//清理生命期默认设定为30分钟
                    || cleanupCounter++ > 50//清理logout次数限定
                )){
            // 清理不属于当前有效用户的本地化数据,距上次清理超过30分钟(1800000),或是logout次数超过50次时执行
            userPreferenceManager.removePreferencesByValidUserNames(activeUserIds());
            // 标记完成数据清理时间
            lastPreferenceCleanup = System.currentTimeMillis();
            // Resetting here also restarts the count for the DHTML check below, since both share
            // the counter.
            cleanupCounter = 0;
        }
        //清理附加数据
        if (dhtmlPreferenceManager != null
                && (System.currentTimeMillis() - lastDhtmlCleanup > 1800000
                    || cleanupCounter++ > 50
                )){
            // 清理不属于当前有效用户的本地化数据
            dhtmlPreferenceManager.removePreferencesByValidUserNames(activeUserIds());
            // 标记完成数据清理时间
            lastDhtmlCleanup = System.currentTimeMillis();
            // Either block may reset the shared counter, so one logout can run both prunes only
            // when both time windows have passed or the counter crosses 50.
            cleanupCounter = 0;
        }
        //掉记登出信息:put到logoutTimes
        if (session != null)
            recordLogout(session.getUserID(), System.currentTimeMillis());
    }
    /**
     * 遍历htSessions,取得当前的用户有效集合:
     * <br>htSessions所有会话</br>
     * <br>去除重复用户</br>
     * 返回Enumeration:
     * <br>value=有效用户id</br>
     * @return 有效用户id的Enumeration
     */
    private Enumeration activeUserIds(){
        // Builds the distinct user IDs of local sessions with a linear contains check, so sessions
        // for users a, b, a yield a, b; the managers keep only data for these users.
        Vector userIdv=new Vector();
        Enumeration en=htSessions.elements();
        while(en.hasMoreElements()){
            JRUserSession session=(JRUserSession)en.nextElement();
            String userID=session.getUserID();
            if(!userIdv.contains(userID)){
                userIdv.addElement(userID);//d检查过无重复用户
            }
        }
        return userIdv.elements();
    }
    /**
     * 通过sessionID从htSessions取出相应session,不存在时从userSessionMap取出
     */
    public UserSession getUserSession(String sessionID) {
        // Local sessions win; the cluster map is consulted next so sessions registered from other
        // nodes are found. A null ID returns null.
        if(sessionID != null) {
            UserSession session = (UserSession) htSessions.get(sessionID);
            if(session != null) return session;
            else
                return (UserSession)this.userSessionMap.get(sessionID);
         }
        return null;
    }

    public Enumeration getAllUserSessions() {
        // Returns the live values of the local table only; cluster-only sessions are not included.
        return htSessions.elements();
    }

    public Enumeration getAllWaitUserSessions() {
        // Always an empty enumeration, matching isWait.
        return new Vector().elements();
    }

    /**
     * Only local sessions are refreshed; null or unknown IDs are ignored without throwing
     * InvalidUserSessionException.
     */
    public void refreshLastAccessTime(String sessionID)
        throws InvalidUserSessionException {
        UserSession session = null;

        if(sessionID != null) {
            session = (UserSession) htSessions.get(sessionID);
            if(session != null) session.refreshLastAccessTime();
         }

        return;
    }

    public UserSession login(String realm, String user, String password,
            Object httpSession, boolean externalAuthorized)
            throws TooManyUsersException {
        // Overload that adds markService false and then forceLogin false.
        return login(realm, user, password, httpSession, externalAuthorized,
                false);
    }

    public UserSession login(String realm, String user, String password,
            Object httpSession, boolean externalAuthorized,
            boolean markService) throws TooManyUsersException {
        return login(realm, user, password, httpSession, externalAuthorized,
                markService, false);
    }
    /**
     * 带经过身份验证的登录处理功能
     * <br>要求为(登录时如果验证失败,而当前又不需要验证的将创建默认session,进行visitor操作)</br>
     * <br>启动会话,进行用户登录相关处理</br>
     * <br>记录登录时间至loginQueues</br>
     * <br>掉用loadPreference()进行本地化信息加载</br>
     * <br>清除存放退出用户的内存hashtable中login用户的记录</br>
     * @param realm
     * @param user
     * @param password
     * @param httpSession
     * @param externalAuthorized
     * @param markService
     * @param forceLogin
     * @return UserSession
     * @throws TooManyUsersException
     */
    public UserSession login(String realm, String user, String password,
            Object httpSession, boolean externalAuthorized,
            boolean markService, boolean forceLogin) throws TooManyUsersException {
        // An event is logged at entry and another before return, at the same log level.
        if (ServiceLogger.isLoggable(3, 5)) {
            ServiceLogger
                    .logEvent(
                            5630038,
                            new Object[] { realm, user, httpSession,
                                    String.valueOf(externalAuthorized),
                                    this.toString() }, 5);
        }
        UserSession session = null;
        // The short-circuit means the authenticator is not consulted for externally authorized
        // logins; otherwise authenticator must be non-null.
        if (externalAuthorized || authenticator.isValidUser(realm, user, password)) {
            session = doCreateSession(realm, user, password, httpSession,
                    externalAuthorized, markService, forceLogin);
        } else if (!needSecurity()) {
            // With bad credentials and security off, a session for the empty user name is created
            // through createSession without an HTTP session. With security on, session stays null
            // and no exception is thrown.
            session = createSession(realm, "", "", null, false, false);

        }

        // The login time and preference loads below run for the requested user name even when
        // session is null.
        recordLogin(user, System.currentTimeMillis());

        if (userPreferenceManager != null)
            userPreferenceManager.loadPreference(user);

        if (dhtmlPreferenceManager != null)
            dhtmlPreferenceManager.loadPreference(user);

        // After this event, the clear time that setUserOndemandClearTime may have scheduled for
        // the user is dropped from the clearer.
        if (ServiceLogger.isLoggable(3, 5)) {
            ServiceLogger
                    .logEvent(
                            5630039,
                            new Object[] { realm, user, httpSession,
                                    String.valueOf(externalAuthorized),
                                    this.toString() }, 5);
        }

        //清除存放退出用户的内存hashtable中login用户的记录
        ondemandlistclearer.removeClearTime(user);

        // Callers must handle null: failed authentication with security on, or an admin
        // extra-session request still waiting for kick-out confirmation.
        return session;
    }
    /**
     * 创建会话(内部包裹方法)不具有forceLogin参数
     * @see {@link JRUserSessionManager#doCreateSession(String, String, String, Object, boolean, boolean, boolean)}
     * @param realm
     * @param user
     * @param password
     * @param httpSession
     * @param externalAuthorized
     * @param markService
     * @return UserSession
     * @throws TooManyUsersException
     */
    private UserSession createSession(String realm, String user,
            String password, Object httpSession, boolean externalAuthorized,
            boolean markService) throws TooManyUsersException {
        // Used only for the anonymous fallback, so forceLogin is always false on this path.
        return doCreateSession(realm, user, password, httpSession,
                externalAuthorized, markService, false);
    }
    /**
     * 创建用户会话：
     * <br>支持多用户登录时:</br>
     * <br>未超出最大限制数时生成userSession对象,user不为空时存放至htSessions/sessionMap/userSessionMap</br>
     * <br>超出最大限制数时仅允许管理员通过HTTP Session强制退出一个extra session后创建新的extra session</br>
     * 
     * <br>不支持多用户登录时:</br>
     * <br>先退出该用户已有的会话,再生成userSession对象存放至htSessions/sessionMap</br>
     * 
     * <br>仅当HTTP Session对象存在时,存放HTTP Session对象到httpSessionMap(以ID为key,obj为value)</br>
     * 
     * 创建会话信息参数：
     * @param realm 域名
     * @param user 用户ID
     * @param password 密码
     * @param httpSession httpSession对象
     * @param externalAuthorized 是否使用外部身份验证
     * @param markService usersession的内部属性状态参数
     * @param forceLogin 是否强制登陆标识
     * @return UserSession 会话对象
     * @throws TooManyUsersException
     */
    private UserSession doCreateSession(String realm, String user,
            String password, Object httpSession, boolean externalAuthorized,
            boolean markService, boolean forceLogin) throws TooManyUsersException {
        //创建UserSession对象
        UserSession session = null;
        // The per-organization table is created on first use and kept even if the login is later
        // rejected, so empty tables can remain in sessionMap.
        String[] realmAndUserName = CSUtil.parsePrincipalDisplayName(user);
        Hashtable sessions = (Hashtable) sessionMap.get(realmAndUserName[0]);
        if (sessions == null) {
            sessions = new Hashtable();
            sessionMap.put(realmAndUserName[0], sessions);
        }

        // The organization limit replaces the default for the per-org check; a non-positive limit
        // disables that check. Example: global 5, org limit 2, and 2 sessions already in this org,
        // so a third login to that org is rejected with only 2 sessions in total.
        int maxSessionsTmp = maxSessions;

        if (realmAndUserName[0] != null) {
                maxSessionsTmp = configService
                        .getOrgConfiguration(realmAndUserName[0])
                        .getMaxConcurrentUsers();

        }
        //支持用户多次用户登录
        if (ServerEnv.isEnableMultipleLogin()) {
            //用户超出最大限制数的处理(同时在线人数过多处理)
            if ((htSessions.size() >= maxSessions && maxSessions > 0)// 所有组织行为最大限制数
                    || (sessions.size() >= maxSessionsTmp && maxSessionsTmp > 0)//当前组织最大限制数
            ) {
                //当前新建会话是否为管理员身份
                if (forceLogin || !authenticator.isValidAdminUser(realm, user, password)
                        || !(httpSession instanceof HttpSession) ) {//其余情况:直接抛出异常即可返回
                    // notify user: too many users
                    ServiceLogger.logError(
                            3630040,
                            3);
                    // Reached when a cap is hit and forceLogin is set, the credentials are not an
                    // admin's, or no HttpSession was given; forceLogin therefore never lets a
                    // login pass the limit.
                    System.out
                            .println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
                    throw new TooManyUsersException(
                            630087);
                }

                // 强制退出一个extra session..
                UserSession needLogout = findExtraSession();
                // findExtraSession returns the first marked session in table order; if none
                // exists, the admin's extra session is added above the cap without displacing
                // anyone.
                if (needLogout != null) {
                    Object obj = null;
                    // The displaced session's HTTP session is read before logout removes its
                    // httpSessionMap entry.
                    obj=this.getExtObj(needLogout.getID());
                    HttpSession needLogoutHttpSession = obj instanceof HttpSession ? (HttpSession) obj : null;
                    // logBuffer is an instance field, reset here so the message holds only this
                    // event.
                    logBuffer.setLength(0);
                    logBuffer.append("Session force terminating (")
                        .append(" user:").append(needLogout.getRealm()).append("/")
                                .append(needLogout.getUserID()).append(",").
                                    append(" userSessionID:").append(needLogout.getID()).append(",")
                                    .append(" httpSessionID:")
                                    .append(needLogoutHttpSession == null?"":needLogoutHttpSession.getId())
                                    .append(",").append(" isExtraSession:true")
                                    .append(" )");
                    ServiceLogger.logEvent(logBuffer.toString(),6);
                    
                    // The cast cannot fail here because non-HttpSession objects were rejected
                    // above.
                    if (shouldKickOut((HttpSession) httpSession)) {
                        // Logging out first frees the slot and the marker before the new extra
                        // session is added.
                        logout(needLogout);
                        if (needLogoutHttpSession != null) {
                            // Invalidation of the displaced HTTP session happens only when the
                            // server is configured for it.
                            if (ServerEnv.invalidateHttpSessionWhenLogout()) {
                                needLogoutHttpSession.invalidate();
                            }
                        }
                    } else {
                        // Returns null because no confirmation was given; shouldKickOut has
                        // already set statusCode 302 or 303 on the stored request.
                        return session;
                    }
                }
                //为管理员创建extra session
                session = new JRUserSession(realm, user, externalAuthorized);
                htSessions.put(session.getID(), session);
                sessions.put(session.getID(), session);
                //会话中添加extra session标记
                ((HttpSession) httpSession).putValue(
                        JRUserSessionManager.TAG_EXTRASESSION,
                        "true");
                // Linking the HTTP session makes findExtraSession able to find this session as an
                // extra one later.
                httpSessionMap.put(session.getID(), httpSession);
                //进行添加HTTP Session对象至request标识(登陆成功标识)：标志statusCode=201
                setCreatedStatus((HttpSession) httpSession);

                // Logged with the same field layout as the force-termination message, for matching
                // in the log.
                logBuffer.setLength(0);
                logBuffer.append("Created extra Session (").
                                append(" user:").append(session.getRealm()).
                                    append("/").append(session.getUserID()).append(",").
                                        append(" userSessionID:").append(session.getID()).
                                            append(",").append(" httpSessionID:").
                                                append(((HttpSession) httpSession).getId()).
                                                    append(",").append(" isExtraSession:true").
                                                        append(" )");
                ServiceLogger.logEvent(logBuffer.toString(), 6);
            } else {
                // Sessions with a null user are not counted or stored; only their HTTP session
                // link is kept.
                session = new JRUserSession(realm, user, externalAuthorized);
                //基于user是否为空
                if (user != null) {//用户不为空时存放会话
                    htSessions.put(session.getID(), session);
                    sessions.put(session.getID(), session);
                    this.userSessionMap.put(session.getID(), session);
                }
                if (httpSession != null) {//HTTP Session存放
                    httpSessionMap.put(session.getID(), httpSession);
                }
            }
        } else {//只支持单用户登录
            //通过登录对象的用户名，取得老用户会话（遍历htSessions）
            UserSession needLogOff = findSessionByUserId(user);
            // In single-login mode a user's existing session is ended first, so logging in again
            // never counts against the cap. Example: cap 5, 5 sessions including user A; A logs in
            // again, the count drops to 4 and the check passes.
            if (needLogOff != null) {//如有老用户存在,将自动退出老用户登录
                //取得老用户关联的http session对象
                Object obj = null;
                // Read before logout, which removes the httpSessionMap entry.
                obj=this.getExtObj(needLogOff.getID());
                HttpSession needLogOffHttpSession = obj instanceof HttpSession ? (HttpSession) obj : null;
                //标识原老用户的HttpSession将失效
                if (needLogOffHttpSession != null)
                    needLogOffHttpSession.putValue("isUserSessionValid",
                            "false");
                // Same effect as setLength(0): the shared buffer is cleared before reuse.
                logBuffer.delete(0, logBuffer.length());
                logBuffer.append("Session force terminating (").append(" user:")
                                .append(needLogOff.getRealm()).append("/").
                                    append(needLogOff.getUserID()).append(",")
                                    .append(" userSessionID:").append(needLogOff.getID())
                                    .append(",").append(" httpSessionID:")
                                    .append(needLogOffHttpSession == null?"":needLogOffHttpSession.getId())
                                    .append(" )");
                // substring(0) copies the whole buffer into the message.
                ServiceLogger.logEvent(logBuffer.substring(0));
                logout(needLogOff);
            }
            //判断数量限制：超过抛出异常
            if ((htSessions.size() >= maxSessions && maxSessions > 0)
                    || (sessions.size() >= maxSessionsTmp && maxSessionsTmp > 0)) {
                // notify user: too many users
                ServiceLogger
                        .logError(
                                3630040,
                                3);
                // Checked after the old session was removed; a non-positive limit disables either
                // check.
                System.out
                        .println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
                throw new TooManyUsersException(
                        630087);
            }
            //生成用户session,存放到相应变量(htSessions/sessionMap/httpSessionMap)
            session = new JRUserSession(realm, user, externalAuthorized);
            // Single-login sessions are stored locally but not in userSessionMap.
            htSessions.put(session.getID(), session);
            sessions.put(session.getID(), session);
            if (httpSession != null) {
                httpSessionMap.put(session.getID(), httpSession);
            }
        }
        return session;
    }

    /**
     * 判断是否为extra session
     * @param httpSession
     * @return 是否带有extra session标记
     */
    protected boolean isExtraSession(HttpSession httpSession) {
        // Only the exact string "true" counts. An invalidated HTTP session throws
        // IllegalStateException, which is logged and treated as not extra.
        if (httpSession != null) {
            try {
                String str = (String) httpSession
                        .getValue(JRUserSessionManager.TAG_EXTRASESSION);
                if (str == null || !str.equals("true")) //not an extra session..
                    return false;
                else
                    return true;
            } catch (IllegalStateException e) {
                ServiceLogger.logError(e, 3);
                return false;
            }
        }
        return false;
    }
    /**
     * 判断httpSession中是否有jrs.extraReq,获取笔类jrs.kickOutOldSsn
     * <br>参数不存在:设置属性statusCode=302,不退出旧的用户</br>
     * <br>值为Yes:return true,将自动退出掉旧的用户</br>
     * <br>非Yes:设置属性statusCode=303,不退出:不能进行后续登录处理方法</br>
     * <br>未返回true时在httpSession中设置jrs.kickOutOldSsn=Yes</br>
     * <br>jrs.extraReq不存在:仅返回false,不改变statusCode</br>
     * @see {@link #doCreateSession(String, String, String, Object, boolean, boolean, boolean)}
     * @param httpSession
     * @return 是否退出旧的用户
     * @throws TooManyUsersException
     */
    private boolean shouldKickOut(HttpSession httpSession)
            throws TooManyUsersException {
        // Example: the first request has no jrs.kickOutOldSsn parameter, so statusCode 302 is set,
        // the session attribute becomes "Yes" and the method returns false; a later request with
        // the parameter set to "Yes" returns true.
        if (httpSession != null) {
            HttpServletRequest req = (HttpServletRequest) httpSession
                    .getValue(JRUserSessionManager.TAG_REQ);
            if (req != null) {
                String kickOut = req
                        .getParameter(JRUserSessionManager.TAG_KICKOUT);
                if (kickOut == null) {
                    // notify user
                    req.setAttribute("statusCode",
                            302);
                } else if ("Yes".equals(kickOut)) {
                    return true;
                } else {
                    req.setAttribute("statusCode",
                            303);
                }
                // set current value
                httpSession.putValue(TAG_KICKOUT, "Yes");
            }
        }
        return false;
    }
    /**
     * 验证完用户信息之后进行
     * <br>HttpSession中jrs.extraReq对应的request设置属性statusCode=201</br>
     * @see {@link HttpServletRequest}
     * @param httpSession
     */
    private void setCreatedStatus(HttpSession httpSession) {
        // 201 tells the request handler that an extra session was created; it is set only when the
        // stored request exists.
        if (httpSession != null) {
            HttpServletRequest req = (HttpServletRequest) httpSession
                    .getValue(JRUserSessionManager.TAG_REQ);
            if (req != null) {
                req.setAttribute("statusCode",
                        201);
            }
        }
    }
    /**
     * 遍历htSessions,
     * <br>通过key=session.getID值来查找HTTP Session对象</br>
     * <br>并使用isExtraSession判断是否为extra session</br>
     * @return 第一个extra session对应的UserSession,不存在时为null
     */
    private UserSession findExtraSession() {
        // Order follows Hashtable enumeration, not creation order, so which extra session is
        // displaced is not predictable.
        UserSession session = null;
        for (Enumeration e = htSessions.elements(); e.hasMoreElements();) {
            session = (UserSession) e.nextElement();
            Object obj=null;
            obj=this.getExtObj(session.getID());
            HttpSession httpSession= obj instanceof HttpSession?(HttpSession)obj:null;
            if (isExtraSession(httpSession)) {
                return session;
            }
        }
        return null;
    }
    /**
     * 根据会话ID取得httpSession对象
     * @param sessionID
     * @return 关联的httpSession对象
     */
    public Object getExtObj(String sessionID) {
        // A null ID returns null without looking up the map.
        Object o=null;
        if(sessionID != null) {
            o = httpSessionMap.get(sessionID);
        }
        return o;
    }

    public String toString() {
        // This text is included in the login and logout log events.
        return super.toString() + "[" + "maxSessions=" + maxSessions
                + ", authenticator=" + authenticator + ", Sessions number="
                + htSessions.size() + "]";
    }

    /**
     * 遍历htSessions,
     * 通过userid来获取usersession对象
     * @param userId 用户ID
     * @return UserSession
     */
    private UserSession findSessionByUserId(String userId) {
        // The first match in enumeration order is returned; a null userId matches nothing and
        // yields null.
        UserSession session = null;
        for (Enumeration e = htSessions.elements(); e.hasMoreElements();) {
            session = (UserSession) e.nextElement();
            if (session.getUserID().equals(userId)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Decides whether a failed login gets the anonymous fallback session in login.
     */
    public boolean needSecurity() {
        return ServerEnv.needSecurity();
    }

    /**
     * 取得指定组织内的会话数
     * @param org 组织ID
     * @return 会话数
     */
    public int getUserSessionNumberByOrg(String org) {
        // Unknown organizations give 0; tables are never removed, so an organization whose users
        // have all logged out also gives 0 through size.
        Hashtable hashtable = (Hashtable) sessionMap.get(org);
        if(hashtable != null) {
            return hashtable.size();
        } else {
            return 0;
        }
    }

    /**
     * A new Vector is built on each call, so callers may change it; sessions whose user ID is null
     * are skipped, and compareTo == 0 is plain string equality.
     */
    public Vector getUserSessions(String userId) {
        if(userId == null) {
            return new Vector();
        } else {
            Vector vUserSessions=new Vector();
            for (Enumeration e = htSessions.elements();
                 e.hasMoreElements();) {
                UserSession userSession = (UserSession) e.nextElement();
                String tempUserID = "";

                if (((tempUserID = userSession.getUserID()) != null)
                    && (tempUserID.compareTo(userId) == 0)) {
                    vUserSessions.add(userSession);
                }
            }

            return vUserSessions;
        }
    }
    /**
     * 启动清理登出用户线程
     */
    protected void startOndemandListClearer() {
        // The lagging time is in seconds and becomes milliseconds; values above one minute are
        // halved. Example: 300 s gives 300000 ms, then 150000 ms; 30 s stays 30000 ms.
        ondemandlistclearer=new OndemandListClearer();
        long interval=ServerEnv.getOndemandLaggingTime()*1000L;
        if(interval>60000){
            interval=interval/2;
        }
        ondemandlistclearer.setInterval(interval);
        // The thread starts during construction, so it runs for the manager's whole life until
        // quit.
        clearerThread=new Thread(ondemandlistclearer);
        clearerThread.start();
    }
    /**
     * 判断user是否已没有会话
     * <br>无则加入ondemand清理列表</br>
     * @param user
     */
    protected void setUserOndemandClearTime(String user){
        // A clear time is scheduled only when the user has no local sessions left. Example: with a
        // lagging time of 300 s, the clear time is now plus 300000 ms.
        if(user == null || getUserSessions(user).size() != 0) {
            return;
        } else {
            long clearTime=System.currentTimeMillis()+ServerEnv.getOndemandLaggingTime()*1000L;
            ondemandlistclearer.setClearTime(user,clearTime);
        }
    }
    /**
     * 关闭清理登出用户线程，并进行登录信息和登出信息的持久化
     */
    public void quit() {
        // quit must be the last call: login and setUserOndemandClearTime use ondemandlistclearer,
        // which is null afterwards.
        ondemandlistclearer.stop();
        ondemandlistclearer=null;

        try {
            // Interrupting wakes a thread that is blocked waiting; a SecurityException is logged
            // and saving continues.
            clearerThread.interrupt();
        } catch (SecurityException e) {
            ServiceLogger.logError(e);
        }

        //save LoginTimes
        saveLoginTimes();
        saveLogoutTimes();
    }



    /**
     * Static, so all instances share these tables; each constructor call loads the files into them
     * again.
     */
    private static Hashtable loginQueues = new Hashtable();
    /**
     * Maps user name to the logout time in milliseconds, stored as a decimal string.
     */
    private static Properties logoutTimes = new Properties();

    /**
     * 记录登录信息：存放至loginQueues
     * @param username
     * @param loginTime
     */
    private void recordLogin(String username, long loginTime) {
        // Creates a user's queue on the first recorded login and appends to it afterwards.
        if (!loginQueues.containsKey(username)) {
            LoginQueue newLoginQueue = new LoginQueue();
            newLoginQueue.addItem(loginTime);
            loginQueues.put(username, newLoginQueue);
        } else {
            ((LoginQueue) loginQueues.get(username)).addItem(loginTime);
        }
    }

    private void recordLogout(String username, long logoutTime) {
        // Each logout overwrites the previous value, so only the latest time is kept.
        logoutTimes.put(username, Long.toString(logoutTime));
    }
    /**
     * 取得当前的用户登录时间(loginQueues存储)
     */
    public long getLastLoginTime(String username) {
        // Users with no recorded login return 0.
        if (!loginQueues.containsKey(username))
            return 0;
        return ((LoginQueue) loginQueues.get(username)).getLastItem();
    }
    /**
     * 取得当前的用户登出时间(logoutTimes存储)
     */
    public long getLastLogoutTime(String username) {
        if (!logoutTimes.containsKey(username))
            return 0;
        // A stored value that does not parse is logged and reported as 0.
        long tempLong = 0;
        try {
            tempLong = Long.parseLong((String) logoutTimes.get(username));
        } catch (NumberFormatException e) {
            ServiceLogger.logError(e, 3);
        }
        return tempLong;
    }
    //持久化相应文件存放地址
    String loginFileName = ServerEnv.homePath + "bin" + File.separator
            + "login.properties";
    /**
     * Both files live in the bin directory under ServerEnv.homePath.
     */
    String logoutFileName = ServerEnv.homePath + "bin" + File.separator
            + "logout.properties";
    /**
     * login表信息持久化操作(loginQueues转存到.property)
     */
    private void saveLoginTimes() {
        // Only one value per user, from getCurItem, is written, so loading the file back gives
        // each user a queue holding that single time.
        Properties tempProperties = new Properties();
        Object tempObj = null;
        LoginQueue tempLoginQueue = null;
        for (Enumeration e = loginQueues.keys(); e.hasMoreElements();) {
            tempObj = e.nextElement();
            tempLoginQueue = (LoginQueue) loginQueues.get(tempObj);
            tempProperties.setProperty((String) tempObj, Long
                    .toString(tempLoginQueue.getCurItem()));
        }

        FileOutputStream out = null;
        try {
            File file = new File(loginFileName);
            if (file.exists() == true) {
                file.createNewFile();
            }

            // Each save rewrites the whole file; I/O errors are printed to standard error rather
            // than logged.
            out = new FileOutputStream(loginFileName);
            tempProperties.store(out, null);
            out.close();
        } catch (FileNotFoundException e) {
            (e).printStackTrace();
        } catch (IOException e) {
            (e).printStackTrace();

        }
    }
    /**
     * logout表信息持久化操作(logoutTimes转存到.property)
     */
    private void saveLogoutTimes() {
        FileOutputStream out = null;
        try {
            File file = new File(loginFileName);
            if (file.exists() == true) {
                file.createNewFile();
            }

            // Writes the whole static logoutTimes table, which includes entries loaded at startup.
            out = new FileOutputStream(logoutFileName);
            logoutTimes.store(out, null);
            out.close();
        } catch (FileNotFoundException e) {
            (e).printStackTrace();
        } catch (IOException e) {
            (e).printStackTrace();

        }
    }
    /**
     * login表信息加载操作(login.property文件转loginQueues)
     */
    private void loadLoginTimes() {
        // A missing file leaves the tables as they are. Each entry is parsed on its own, so a
        // malformed time is logged and skipped without losing the others.
        File file = new File(loginFileName);
        if (file.exists() == true) {
            FileInputStream in = null;
            Properties tempProperties = null;
            try {
                in = new FileInputStream(file);
                tempProperties = new Properties();
                tempProperties.load(in);

                Object tempObj = null;
                for (Enumeration e = tempProperties.propertyNames(); e
                        .hasMoreElements();) {
                    tempObj = e.nextElement();
                    try {
                        recordLogin((String) tempObj, Long
                                .parseLong(tempProperties
                                        .getProperty((String) tempObj)));
                    } catch (NumberFormatException e1) {
                        ServiceLogger.logError(e1, 3);
                    }
                }
            } catch (FileNotFoundException e) {
                ServiceLogger.logError(e, 3);
            } catch (IOException e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }
    /**
     * logout表信息加载操作(logout.property文件转logoutTimes)
     */
    private void loadLogoutTimes() {
        File file = new File(logoutFileName);
        if (file.exists() == true) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(logoutFileName);
                // Loads straight into the static table, so loaded entries merge with and replace
                // any existing keys.
                logoutTimes.load(in);
            } catch (FileNotFoundException e) {
                ServiceLogger.logError(e, 3);
            } catch (IOException e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }

    /**
     * The request is logged first; null or already registered listeners are rejected with false.
     */
    public boolean addSessionExpiryListener(
            ExpiryListener expiryListener) {
        ServiceLogger.logDebug(
                4630093,
                expiryListener, 4);

        if (expiryListener != null && !expiryListeners.contains(expiryListener)) {
            return expiryListeners.add(expiryListener);
        } else {
            return false;
        }
    }

    public boolean removeSessionExpiryListener(
            ExpiryListener expiryListener) {
        ServiceLogger.logDebug(
                4630094,
                expiryListener, 4);
        // Returns whether the listener was present and removed.
        return expiryListeners.remove(expiryListener);
    }

    public void updateUserSession(UserSession userSession)
            throws InvalidUserSessionException {
        // A local session is replaced in htSessions, in its organization table and in
        // userSessionMap, even if it was not in the cluster map before. A cluster-only session is
        // replaced there alone, anything else throws, and httpSessionMap is not changed.
        UserSession session = (UserSession) htSessions.get(userSession.getID());
        if(session != null) {
            htSessions.put(userSession.getID(), userSession);

            String[] realmAndUserName = CSUtil.parsePrincipalDisplayName(userSession
                            .getUserID());
            Hashtable sessions = (Hashtable) sessionMap.get(realmAndUserName[0]);
            sessions.put(userSession.getID(), userSession);
            this.userSessionMap.put(userSession.getID(), userSession);
        } else {
            // Covers sessions registered by other nodes; only the cluster copy is replaced.
            session = (UserSession)this.userSessionMap.get(userSession.getID());
            if(session != null) this.userSessionMap.put(userSession.getID(), userSession);
            else
                throw new InvalidUserSessionException("The UserSession is not exist");
        }
    }
}
