package server.servlet.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.security.Principal;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import server.servlet.ServletConnection;

/**
 * 此类用于获得客户端发送过来的 request 中携带的信息(包含请求的资源, 请求方法, 协议名称, 版本号, 参数等),
 * 客户端可通过 request 来获得服务端资源,并获得请求中携带的 cookie 信息。
 */
public class HttpRequest implements HttpServletRequest, Cloneable {
  private String scheme = "http";
  private String sessionCookieName = "session";
  protected HttpRequestLine line = new HttpRequestLine();
  protected final MessageString servletPath = new MessageString();
  protected final MessageString pathInfo = new MessageString();
  protected String assignedRequestURI; // request URI assigned via setRequestURI
  protected boolean isRequestURIAssigned; // whether a request URI is assigned
  protected MessageBytes requestPath; // request path;
  protected final MessageString remoteUser = new MessageString();
  protected final MessageString authType = new MessageString();

  protected MimeHeaders headers = new MimeHeaders();
  protected HttpInputStream in = new HttpInputStream(); // Request Message Body
  // Stream
  protected ServletConnection con; // Socket Connection
  protected int length; // Content Length

  private boolean keepAlive; // keepAlive flag

  private String protocol;
  private MessageBytes protocolBytes;

  private String version;
  private int majorVersion = -1;
  private int minorVersion = -1;

  protected Dictionary params;

  private Dictionary savedParameters;

  protected HttpSessionImpl session;

  protected String requestedSessionID;

  protected SessionContextImpl sessionContext;

  protected HttpResponse response;

  private Map attributes = new Hashtable();

  private static final String GET_METHOD = "GET";
  private static final String POST_METHOD = "POST";
  private Hashtable defaultElements = new Hashtable();

  /**
   * 获得请求中携带的包含的cookie的信息。
   *
   * @return Cookie[] 返回请求中携带的cookie，若没有则返回null。
   */
  public Cookie[] getCookies() {
    Object sessionCookie = null;
    Cookie cookie = null;

    String[] cookies = getHeaders().getHeaders("Cookie");
    if (cookies == null)
      return null;

    Vector newCookies = new Vector();
    /*
     * 按照 RFC 2109 的规范来解析cookie.
     * 接受cookies属性名称与属性值,同时接受 Version, Domain , Path属性。 Domain, Path属性对应前面的cookie.
     */
    for (int j = 0; j < cookies.length; j++) {
      int version = 0;
      // Both ',' and ';' separate pairs. Each header line starts again with version 0 and no
      // current cookie, so attributes never carry over from one Cookie header to the next.
      StringTokenizer st_cookie = new StringTokenizer(cookies[j], ",;");
      cookie = null;
      while (st_cookie.hasMoreElements()) {
        String name = null;
        String value = null;
        StringTokenizer st = new StringTokenizer(st_cookie.nextToken(), "=");
        if (!st.hasMoreElements())
          continue;
        name = st.nextToken().trim();

        if (!st.hasMoreElements())
          continue;
        value = st.nextToken().trim();
        // A token with no '=', no value, or more than one '=' is skipped, so a value that itself
        // contains '=' is dropped.
        if (st.hasMoreElements())
          continue;

        // Names starting with '$' are attributes, not cookies. $Version applies to every cookie
        // that follows it in the same header, while $Domain and $Path attach to the cookie just
        // before them. For "$Version=1; a=b; $Path=/x" this returns one cookie, a, with version 1
        // and path /x.
        if (name.charAt(0) == '$') {
          if (name.equalsIgnoreCase("$Version")) {
            if (value.length() > 1 && value.charAt(0) == '"'
                && value.charAt(value.length() - 1) == '"')
              value = value.substring(1, value.length() - 1);
            try {
              version = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
          } else if (name.equalsIgnoreCase("$Domain")
              && cookie != null) {
            cookie.setDomain(value);
          } else if (name.equalsIgnoreCase("$Path") && cookie != null) {
            cookie.setPath(value);
          }
          continue;
        }

        try {
          cookie = new Cookie(name, value);
          cookie.setVersion(version);
          newCookies.addElement(cookie);
        } catch (IllegalArgumentException ex) {
          continue;
        }

      }

    }

    // Returns an empty array, not null, when Cookie headers exist but none yields a valid cookie.
    // Null means there was no Cookie header at all.
    Cookie[] despath = new Cookie[newCookies.size()];
    newCookies.copyInto(despath);
    return despath;
  }

  public HttpRequest() {
  }

  public HttpRequest(HttpServerHandlerBase handler) {
    this.handler = handler;
  }

  /**
   * 用连接初始化请求。
   *
   * @throws IOException
   *           读取错误。
   */
  public void init(ServletConnection con) throws IOException {
    this.con = con;

    // keepAlive is not part of resetState. It is set here once per connection, and next() only
    // ever lowers it.
    keepAlive = HttpResponse.KeepAliveInitValue;
    resetState();
    in.init(con.getInputStream());
  }

  /**
   * Clears everything derived from a single request. The connection, the stream contents, the
   * keepAlive flag and the scheme survive.
   */
  private void resetState() {
    contentType = null;
    characterEncoding = null;
    reader = null;
    readerUsed = false;
    streamUsed = false;

    protocol = null;
    protocolBytes = null;
    version = null;
    majorVersion = -1;
    minorVersion = -1;

    params = null;
    session = null;
    requestedSessionID = null;
    assignedRequestURI = null;
    isRequestURIAssigned = false;
    requestPath = null;
    servletPath.reset();
    remoteUser.reset();
    pathInfo.reset();
    headers.clear();
    attributes.clear();
  }

  /**
   * 读取下一个 HTTP 请求。
   *
   * @return true 表示收到 HTTP 请求，false 表示 HTTP 请求中途中断或没有读取到请求行。
   * @exception IOException
   *              读取错误。
   * @exception InvalidRequestException
   *              协议格式错误。
   */
  public boolean next() throws IOException, InvalidRequestException {
    // The request line is parsed before anything else, and in.next() prepares the stream for the
    // next message on every pass. Returning false means the read ended before a full request line
    // arrived.
    for (boolean requestLine = false; !requestLine;) {
      in.next();
      try {
        if (!line.parse(in))
          return false;

        requestLine = true;
      }

      catch (IllegalArgumentException e) {
        if (line.line != null && line.line.length() == 0) {
          throw new InvalidRequestException("Bad request:" + this.line.toString());
        }
        throw new InvalidRequestException();
      }

      catch (SocketException e) {
        String strException = e.getMessage();
        String requestStr = line.line.toString();

        // A socket error is logged only if part of a request line had been read, so a connection
        // that closes before sending anything is not logged.
        if ((requestStr != null) && (requestStr.length() > 0)) {

          String strRemoteAddrInfo = this.con.getRemoteAddr() + "("
              + this.con.getRemoteHost() + ")";
          ServiceLogger.logError(6680039, new Object[] { strException,
              line.line, strRemoteAddrInfo }, 6);
        }
        return false;
      }

    }

    // State is cleared only after the new request line is in. Headers, parameters, session and
    // attributes from the previous request are dropped, while the new line is kept.
    resetState();
    int cl;
    if (line.isFullRequest()) {
      try {
        headers.read(in);
      } catch (IllegalArgumentException e) {
        throw new InvalidRequestException();
      }
      MessageBytes meth = line.getMethod();

      // GET and HEAD are treated as having no body, so any Content-Length they carry is ignored
      // and the reported length is -1.
      if (meth.equals("GET") || meth.equals("HEAD")) {
        cl = -1;
      } else {
        cl = headers.getIntHeader("Content-Length");
      }

      if (cl != -1) {
        in.setContentLength(cl);
      }

      /*
       * 如果是再用连接,通常HTTP连接支持"Keep-Alive"的,
       * 1.1默认都支持,除非head 有"Close"(HTTP/1.1)或不含任何
       * Keep-Alive(HTTP/1.0)属性,否则不支持再用连接为false
       */
      if (this.keepAlive) {
        // This relies on the headers read just above. HTTP/1.0 keeps the connection only with an
        // explicit Connection: Keep-Alive; any other version keeps it unless Connection is Close.
        // This block can only turn keepAlive off.
        String hv = getHeader("Connection");
        if (hv != null) {
          if (this.getProtocolBytes().equals("HTTP/1.0")) {
            if (!hv.equalsIgnoreCase("Keep-Alive"))
              this.keepAlive = false;
          } else if (hv.equalsIgnoreCase("Close"))
            this.keepAlive = false;
        } else {
          if (this.getProtocolBytes().equals("HTTP/1.0"))
            this.keepAlive = false;
        }
      }
    } else {
      // A request without headers is never kept alive and has no body length.
      this.keepAlive = false;
      cl = -1;
    }

    this.length = cl;
    return true;
  }

  /**
   * 完成 HTTP 请求处理。
   */
  public void finish() throws IOException {
    in.finish();
  }

  /**
   * 用于环形使用请求对象,将其所有内容重置 （已经读取过的内容清空，不能再通过getInputStream取到内容）。
   */
  public void reset() throws IOException {
    // Unlike resetState, this also drops the stream contents and the parsed request line, so
    // nothing from the old request can be read afterwards.
    resetState();
    in.resets();
    line.reset();
  }

  /**
   * 判断所请求的方式是否是可行的。
   *
   * @return boolean 是→true, 否→false;
   */
  public boolean isFullRequest() {
    return line.isFullRequest();
  }

  public boolean isProxyRequest() {
    return line.isProxyRequest();
  }

  /**
   * 获得请求中携带的 header。
   *
   * @return MimeHeaders 返回请求中携带的 MimeHeaders。
   */
  public MimeHeaders getHeaders() {
    return headers;
  }

  /**
   * 设置 KeepAlive 标志。
   *
   * @param keepAlive
   *          KeepAlive 为真。
   */
  public void setKeepAlive(boolean keepAlive) {

    this.keepAlive = keepAlive;
  }

  /**
   * 获取 KeepAlive 标志。
   *
   * @return KeepAlive 为真。
   */
  public boolean getKeepAlive() {
    return this.keepAlive;
  }

  /**
   * 获得请求的路径。
   *
   * @return String 返回请求的路径。
   */
  public MessageBytes getRequestPath() {
    // A path set through setRequestPath overrides the one from the request line until resetState.
    if (requestPath != null)
      return requestPath;
    return line.getRequestPath();
  }

  /**
   * 设置请求的路径。
   *
   * @param requestpath
   *          请求转发的 requestPath。
   */
  public void setRequestPath(String requestpath) {
    // The deprecated String.getBytes(int,int,byte[],int) keeps only the low eight bits of each
    // char, so the path is expected to hold single-byte characters.
    byte[] results = new byte[requestpath.length()];
    requestpath.getBytes(0, results.length, results, 0);
    requestPath = new MessageBytes(results, 0, results.length);
  }

  /**
   * 获得请求的头部分。
   *
   * @return MessageBytes 请求头。
   */
  public MessageBytes getRequestLine() {
    return line.getRequestLine();
  }

  public HttpRequestLine getReqLine() {
    return line;
  }

  /**
   * 设置 ServletPath 变量。
   *
   * @param s
   *          源字符串。
   */
  public void setServletPath(String s) {
    servletPath.setString(s);
  }

  /**
   * 设置 servletPath 变量。
   *
   * @param buf
   *          源字节数组。
   * @param start
   *          复制开始位置。
   * @param len
   *          复制长度。
   */
  public void setServletPath(byte[] buf, int start, int len) {
    servletPath.setBytes(buf, start, len);
  }

  public void setPathInfo(String s) {
    pathInfo.setString(s);
  }

  public void setPathInfo(byte[] buf, int start, int len) {
    pathInfo.setBytes(buf, start, len);
  }

  /**
   * 返回 Message Body 大小。
   *
   * @see javax.servlet.ServletRequest#getContentLength()
   */
  public int getContentLength() {
    return this.length;
  }

  private String contentType;

  /**
   * 获取请求信息中的 Content Type。
   *
   * @see javax.servlet.ServletRequest#getContentType()
   */
  public String getContentType() {
    // Cached until resetState, so a Content-Type set later through setHeader is not seen here.
    if (contentType == null)
      contentType = headers.getHeader("Content-Type");
    return contentType;
  }

  /**
   * 获得 Http 请求协议的名称。
   *
   * @see javax.servlet.ServletRequest#getProtocol()
   */
  public String getProtocol() {
    if (this.protocol != null)
      return this.protocol;

    this.protocol = getProtocolBytes().toString();
    return this.protocol;
  }

  public MessageBytes getProtocolBytes() {
    if (this.protocolBytes != null)
      return protocolBytes;

    this.protocolBytes = line.getProtocol();
    return protocolBytes;
  }

  /**
   * 获得访问协议类型。
   *
   * @return 返回访问协议类型。
   * @see javax.servlet.ServletRequest#getScheme()
   */
  public String getScheme() {
    return this.scheme;
  }

  /**
   * 设置访问协议的类型。Http的Scheme为http; https的Scheme为https.
   *
   * @param scheme
   *          访问协议类型。
   */
  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public String getVersion() {
    if (this.version != null) {
      return version;
    }
    String protocol = getProtocol();
    if (protocol == null)
      return null;

    int pos = protocol.indexOf('/');
    if (pos == -1)
      return null;

    this.version = protocol.substring(pos + 1);
    return this.version;
  }

  /**
   * 返回 Http 规范的主要版本号。
   *
   * @return int 返回 Http 主要的版本号。
   */
  public int getMajorVersion() {
    // -1 means not computed yet. For "HTTP/1.1", getVersion gives "1.1" and this returns 1. With
    // no '/' or no '.' it returns 0 without caching, so the parse is repeated on every call.
    if (this.majorVersion != -1)
      return this.majorVersion;

    getVersion();
    if (version == null) // No version number
      return 0;

    int dot = version.indexOf('.');
    if (dot == -1) // No valid version numbers are available.
      return 0;

    this.majorVersion = Integer.parseInt(version.substring(0, dot));
    return this.majorVersion;
  }

  /**
   * 返回 Http 的次版本号。
   *
   * @return int 返回 Http 的次版本号。
   */
  public int getMinorVersion() {
    if (this.minorVersion != -1)
      return this.minorVersion;

    getVersion();
    if (version == null) // No version number
      return 0;

    int dot = version.indexOf('.');
    if (dot == -1) // No valid version numbers are available.
      return 0;

    this.minorVersion = Integer.parseInt(version.substring(dot + 1));
    return this.minorVersion;
  }

  /**
   * 获得通信服务器的名称。
   *
   * @see javax.servlet.ServletRequest#getServerName()
   */
  public String getServerName() {
    String host = getHeader("Host");
    if (host == null) {
      host = con.getServerName();
    } else {
      // The port part of the Host header is dropped, so "host:8080" yields "host". getServerPort
      // takes its port from the connection instead.
      int pos = host.indexOf(':');
      if (pos != -1) {
        host = host.substring(0, pos);
      }
    }

    return host;

  }

  /**
   * 获得通讯服务器端口号。
   *
   * @see javax.servlet.ServletRequest#getServerPort()
   */
  public int getServerPort() {
    return con.getServerPort();
  }

  /**
   * 获得请求客户机的 IP 地址。
   *
   * @see javax.servlet.ServletRequest#getRemoteAddr()
   */
  public String getRemoteAddr() {
    return con.getRemoteAddr();

  }

  /**
   * 获得请求客户机名字。
   *
   * @see javax.servlet.ServletRequest#getRemoteHost()
   */
  public String getRemoteHost() {
    return con.getRemoteHost();

  }

  private boolean readerUsed;
  private boolean streamUsed;

  /**
   * 获得 ServletInputStream 对象。
   *
   * @exception IOException
   *              i/o 错误
   * @see javax.servlet.ServletRequest#getInputStream()
   */
  public ServletInputStream getInputStream() throws IOException {
    // The stream and the reader exclude each other for the life of the request. resetState and
    // setRawInputStream clear both flags.
    if (readerUsed)
      throw new IllegalStateException("can't mix text and binary input");
    streamUsed = true;
    return in;
  }

  private BufferedReader reader;

  /**
   * 获得请求所携带的字符流,以 BufferedReader 对象的形式返回。 流的HTTP语义为字节序列。
   *
   * @exception UnsupportedEncodingException
   *              根据 ContentType,从原始内容流中以字符流的方式读取时的参数错误
   * @see javax.servlet.ServletRequest#getReader()
   */
  public BufferedReader getReader() throws UnsupportedEncodingException {
    if (streamUsed)
      throw new IllegalStateException("can't mix text and binary input");

    // The reader is created only once, decoding with the charset taken from the Content-Type
    // header.
    if (reader == null) {
      readerUsed = true;
      String encoding = HttpResponse.getContentCharset(getContentType());
      reader = new BufferedReader(new InputStreamReader(in, encoding));
    }
    return this.reader;
  }

  /**
   * 返回指定名称的参数值。
   *
   * @param s
   *          参数名。
   * @return String 返回相应的参数
   * @see javax.servlet.ServletRequest#getParameter(String)
   */
  public String getParameter(String s) {
    if (this.params == null) {
      this.params = parseParameters();
    }

    String[] elements = (String[]) params.get(s);
    if (elements == null)
      return null;
    // Only the first of several values is returned. Parameters are parsed on first access, which
    // may consume the body of a form post.
    return elements[0];
  }

  /**
   * 从客户端提交的参数，返回相应的参数值。
   *
   * @param s
   *          需要返回的参数名。
   * @return String[] 按给定的参数名返回相应参数。
   * @see javax.servlet.ServletRequest#getParameterValues(String)
   */
  public String[] getParameterValues(String s) {
    if (this.params == null) {
      this.params = parseParameters();
    }
    return (String[]) params.get(s);
  }

  /**
   * 获取客户端的所有参数(参数名)
   *
   * @return Enumeration所有参数名
   * @see javax.servlet.ServletRequest#getParameterNames()
   */
  public Enumeration getParameterNames() {
    if (this.params == null) {
      this.params = parseParameters();
    }
    return params.keys();
  }

  public void setSessionContext(SessionContextImpl context) {
    this.sessionContext = context;
  }

  public void setResponse(HttpResponse response) {
    this.response = response;
  }

  /**
   * 获得与当前请求相关联的会话对象(HttpSession)。若没有会话对象,就创建一个。
   *
   * @see javax.servlet.http.HttpServletRequest#getSession()
   */
  public HttpSession getSession() {
    return getSession(true);
  }

  /**
   * 获得与请求相关联的HttpSession,并且根据参数来决定是否需要创建session。
   *
   * @param create
   *          参数为true的话，没有session就创建一个session,为false的话,
   *          没有session就返回一个空值。
   * @return 返回与请求相关联的session。
   * @see javax.servlet.http.HttpServletRequest#getSession(boolean)
   */
  public HttpSession getSession(boolean create) {

    // Lookup order is a valid session already on this request, then the session named by the
    // request's session cookie, then a new one if create is true. response, sessionContext and
    // handler must be set before this is called.
    if ((session != null) && session.isValid())
      return session;

    if (isRequestedSessionIdValid())
      return session;

    if (create) {
      Cookie sessionCookie = createSessionCookie();
      session = new HttpSessionImpl(sessionContext, this.handler.server, sessionCookie);
      // Cookie support is inferred only from the presence of a Cookie header.
      if (cookiesSupported())
        session.setCookieSupported(true);
    } else
      session = null;

    // The response is told about the result even when it is null.
    response.setHttpSession(session);
    return session;
  }

  /**
   * Determine if cookies supported by the client.
   *
   * @return true if client supports cookies.
   */
  protected boolean cookiesSupported() {
    return (getHeaders().find("Cookie") != null);
  }

  /**
   * Create a SessionCookie object.
   *
   * @return the SessionCookie object.
   */
  protected Cookie createSessionCookie() {
    // Every new session cookie gets the same fixed value and the path "/". Its name comes from
    // sessionCookieName.
    Cookie cookie = new Cookie(sessionCookieName, "JRSERVERCOOKIE");
    cookie.setComment("Session ID");
    cookie.setPath("/");
    return cookie;
  }

  /**
   * @see javax.servlet.http.HttpServletRequest#getRequestedSessionId()
   */
  public String getRequestedSessionId() {
    // it is already known, return the value
    if (requestedSessionID != null)
      return requestedSessionID;

    Cookie sessionCookie = getCookie(sessionCookieName);
    if (sessionCookie != null)
      requestedSessionID = sessionCookie.getValue();

    return requestedSessionID;
  }

  /**
   * Return a cookie with the specified name.
   *
   * @param name
   *          of the cookie.
   * @return the Cookie object with the name.
   *
   */
  protected Cookie getCookie(String name) {
    Cookie[] cookies = getCookies();
    Cookie cookie = null;

    if (cookies == null)
      return null;
    for (int i = 0; i < cookies.length; i++) {
      if (cookies[i].getName().equals(name)) {
        /* clone the Cookie object so that it is not modified by user app. */
        cookie = (Cookie) cookies[i].clone();
        break;
      }
    }
    return cookie;
  }

  /**
   * Check whether the requested session ID is obtained from a cookie.
   *
   * @return true if the session session ID is from a cookie.
   */
  public boolean isRequestedSessionIdFromCookie() {
    String id = getRequestedSessionId();

    // Any session cookie counts, whether or not the session still exists. Session IDs never come
    // from the URL here.
    if (id == null)
      return false;

    return true;
  }

  public boolean isRequestedSessionIdFromURL() {
    return isRequestedSessionIdFromUrl();
  }

  /**
   * Check whether the session ID is obtained from a URL.
   *
   * @return true if the session session ID is from a URL.
   */
  public boolean isRequestedSessionIdFromUrl() {

    return false;
  }

  /**
   * Check whether the requested session ID is valid (or exists in the server).
   *
   * @return true if the session session ID is valid.
   */
  public boolean isRequestedSessionIdValid() {

    // This has side effects. On a hit it stores the session on this request, marks it not new,
    // updates its access time and registers it with the response.
    if (isRequestedSessionIdFromCookie()) {
      session = (HttpSessionImpl) sessionContext.getSession(requestedSessionID);
      if (session != null) {
        session.setNew(false);
        session.setCookieSupported(true);
        session.setLastAccessedTime();
        response.setHttpSession(session);
        return true;
      }
    }

    return false;
  }

  /**
   * 获取请求的行信息。
   *
   * @return String 返回请求的行信息。
   */
  public String getLine() {
    return line.toString();
  }

  /**
   * 请求的方法名。GET, POST 返回共用的常量,其它情况返回新对象。
   *
   * @return String 请求的方法。
   * @see javax.servlet.http.HttpServletRequest#getMethod()
   */
  public String getMethod() {
    MessageBytes strMethod = line.getMethod();

    // For GET and POST the shared constants are returned, so callers get the same String instance
    // for these two methods.
    if (GET_METHOD.equals(strMethod.toString())) {
      return GET_METHOD;
    }
    if (POST_METHOD.equals(strMethod.toString())) {
      return POST_METHOD;
    } else {
      return strMethod.toString();
    }
  }

  /**
   * 请求的 resource 的 Request URI(不包括 query string)。
   *
   * @see javax.servlet.http.HttpServletRequest#getRequestURI()
   */
  public String getRequestURI() {
    String iRequestURI;
    // Once setRequestURI has been called, its value is returned even if it is null, until
    // resetState clears the flag.
    if (isRequestURIAssigned)
      iRequestURI = this.assignedRequestURI;
    else
      iRequestURI = this.line.getRequestPath().toString();
    return iRequestURI;
  }

  public void setRequestURI(String rui) {
    isRequestURIAssigned = true;
    assignedRequestURI = rui;
  }

  /**
   * 返回请求的路径,不包括额外的路径信息。
   *
   * @see javax.servlet.http.HttpServletRequest#getServletPath()
   */
  public String getServletPath() {
    return servletPath.toString();
  }

  /**
   * 返回在PATH info里面额外的PATH部分.
   *
   * @return PATH info里面额外的PATH部分,如果没有就返回null。
   * @see javax.servlet.http.HttpServletRequest#getPathInfo()
   */
  public String getPathInfo() {
    // Path info is percent-decoded on every call, while the servlet path is returned undecoded.
    return decodeUrl(pathInfo.toString());
  }

  /**
   * 返回在PATH info里面额外的真实路径.
   *
   * @return PATH info里面额外的真实路径，如果没有就返回null。
   * @see javax.servlet.http.HttpServletRequest#getPathTranslated()
   */
  public String getPathTranslated() {
    String path = getPathInfo();
    if (path != null) {
      return con.getRealPath(path);
    }
    return null;
  }

  /**
   * 返回指定虚拟路径对应的真实路径。
   *
   * @param path
   *          虚拟路径。
   * @return 虚拟路径对应的真实路径或者 null。
   */
  public String getRealPath(String path) {
    return con.getRealPath(path);
  }

  /**
   * 返回请求中URL的查询字符串。
   *
   * @return String 查询字符串，其没有“？”标记。
   * @see javax.servlet.http.HttpServletRequest#getQueryString()
   */
  public String getQueryString() {
    return line.getQueryString().toString();
  }

  /**
   * 设置远程用户的名字。
   *
   * @param s
   *          远程用户的 URL-encoded 后的 login ID。
   */
  public void setRemoteUser(String s) {
    remoteUser.setString(s);
  }

  /**
   * 设置远程用户的名字。
   *
   * @param buf
   *          远程用户的 URL-encoded 后的 login ID 所在的字节数组
   */
  public void setRemoteUser(byte[] buf, int start, int len) {
    remoteUser.setBytes(buf, start, len);
  }

  /**
   * 获取远程用户的登录名。
   *
   * @return String 远程用户的登录名。
   * @see javax.servlet.http.HttpServletRequest#getRemoteUser()
   */
  public String getRemoteUser() {
    return remoteUser.toString();
  }

  /**
   * 设置访问认证的类型。
   *
   * @param s
   *          设置访问认证的类型。
   */
  public void setAuthType(String s) {
    authType.setString(s);
  }

  /**
   * 设置访问认证的类型。
   *
   * @param buf
   *          访问认证的类型所在的字节数组。
   */
  public void setAuthType(byte[] buf, int start, int len) {
    authType.setBytes(buf, start, len);
  }

  /**
   * 返回用于保护Servlet的认证类型。
   *
   * @return java.lang.String 认证类型
   * @see javax.servlet.http.HttpServletRequest#getAuthType()
   */
  public String getAuthType() {
    return authType.toString();
  }

  /**
   * 根据所给定的 Header 名称,检索并返回相应的 Header 项。
   *
   * @param name
   *          查找的 header 名称。
   * @return java.lang.String header 的值。
   * @see javax.servlet.http.HttpServletRequest#getHeader(String)
   */
  public String getHeader(String name) {
    return headers.getHeader(name);
  }

  public void setHeader(String name, String val) {
      headers.putHeader(name, val);
  }

  /**
   * 返回指定 Header 名称对应的 Header 值,并转型为int类型。
   *
   * @param name
   *          查找的 header 名称。
   * @return int header 返回的int值。
   * @see javax.servlet.http.HttpServletRequest#getIntHeader(String)
   */
  public int getIntHeader(String name) {
    return headers.getIntHeader(name);
  }

  /**
   * 返回指定 Header 名称对应的 Header 值，并转型为 long 类型
   *
   * @param name
   *          查找的 header 名称。
   * @return long header 对应的时间值
   * @see javax.servlet.http.HttpServletRequest#getDateHeader(String)
   */
  public long getDateHeader(String name) {
    return headers.getDateHeader(name);
  }

  /**
   * 获得所有的 Header 名称的枚举集合。
   *
   * @return Enumeration Header 名称的枚举集合
   * @see javax.servlet.http.HttpServletRequest#getHeaderNames()
   */
  public Enumeration getHeaderNames() {
    return headers.names();
  }

  /**
   * 获得所有的 attributes 名称的枚举集合。
   *
   * @return Enumeration attributes 的名称枚举集合
   * @see javax.servlet.ServletRequest#getAttributeNames()
   */
  public Enumeration getAttributeNames() {
    return new Vector(attributes.keySet()).elements();
  }

  /**
   * 返回指定名称的 attribute。
   *
   * @param name
   *          查找的 attribute 名称。
   * @return Object 属性对应的对象,否则为null。
   * @see javax.servlet.ServletRequest#getAttribute(String)
   */
  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  /**
   * 取消指定的名称的 attributes
   *
   * @param name
   *          需要取消的名称。
   * @see javax.servlet.ServletRequest#removeAttribute(String)
   */
  public void removeAttribute(String name) {
    attributes.remove(name);
  }

  /**
   * 设置 attributes 指定名称的 value。
   *
   * @param name
   *          据欲设置 attributes 的名称。
   * @param value
   *          根据指定名称的 attributes。
   * @see javax.servlet.ServletRequest#setAttribute(String, Object)
   */
  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  /**
   * 通过PrintStream 对象输出 Request 相关信息,用于 debug。
   *
   * @param out
   *          要输出的位置。
   */
  public void dump(PrintStream out) {
    out.println(">> REQUEST LINE INFO");
    line.dump(out);
    out.println(">> HEADERS");
    headers.dump(out);
    out.println();
  }

  /**
   * 强制性定义此request复制方法
   */
  public Object clone() {
    // Object.clone is shallow, so the copy shares the request line, headers, stream, parameter
    // table and attributes with this request.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new JSRuntimeException(670017);
    }
  }

  /**
   * 增加 include parameters 进其它的 parameters。
   *
   * @param includeparame
   *          include 进来的 parameters。
   */
  public void addIncluldeParameters(Dictionary includeparame) {
    // 原来的parameter在有include parameter时候，需要保存，为了同名时include的参数优先级高
    if (this.params != null) {
      // The current parameters are saved so that resetParametersDictionary can restore them after
      // the include. Names missing from the include dictionary are copied into it, which changes
      // the caller's dictionary. If parameters were never parsed, nothing is saved and a later
      // reset leaves the include parameters in place.
      this.savedParameters = this.params;

      Enumeration valueenum = this.savedParameters.keys();
      while (valueenum.hasMoreElements()) {
        Object element = valueenum.nextElement();
        if (includeparame.get(element) == null) {
          includeparame.put(element, this.savedParameters.get(element));
        }
      }

    }

    this.params = includeparame;
  }

  /**
   * 重设置parameter参数。
   */
  public void resetParametersDictionary() {
    // Restores only once. A second call without a new include does nothing.
    if (savedParameters != null) {
      this.params = this.savedParameters;
      this.savedParameters = null;
    }
  }

  /**
   * 强制性本地设置原始的 inputstream。
   */
  public void setRawInputStream(InputStream ris) throws IOException {
    // After a new raw stream is installed, either getInputStream or getReader may be used again.
    this.streamUsed = false;
    this.readerUsed = false;
    in.init(ris);
  }

  /**
   * 返回相应的 ServletConnection 对象
   *
   * @return ServletConnection 相应的 ServletConnection 对象
   */
  public ServletConnection getConnection() {
    return this.con;
  }

  private boolean filterRequest = false;

  public boolean isFilterRequest() {
    return this.filterRequest;
  }

  public void setFilterRequest(boolean fr) {
    this.filterRequest = fr;
  }

  private String decodeUrl(String url) {
    if (url == null) {
      return null;
    }
    if (url.indexOf('%') == -1) {
      // Shortcut for no needed conversion.
      return url;
    }
    int len = url.length();
    // Decoding only ever shortens the text, so url.length() bytes are always enough.
    byte[] ba = new byte[len];
    int j = 0;
    for (int i = 0; i < len; i++) {
      char c = url.charAt(i);
      if (c == '%' && i + 2 < len && Character.digit(url.charAt(i + 1), 16) >= 0
          && Character.digit(url.charAt(i + 2), 16) >= 0) {
        // Each %XX becomes one byte, and every other char keeps only its low eight bits. For
        // "/a%20b" the bytes are '/', 'a', 0x20 and 'b', which are then decoded with the
        // configured URL encoding or with ISO-8859-1.
        ba[j++] = (byte) (Integer.parseInt(url.substring(i + 1, i + 3), 16));
        i += 2;
      } else {
        ba[j++] = (byte) c;
      }
    }

    try {
      if (CSUtil.getUrlEncoding() != null) {
        return new String(ba, 0, j, CSUtil.getUrlEncoding());
      } else {
        return new String(ba, 0, j, "ISO-8859-1");
      }
    } catch (java.io.UnsupportedEncodingException e) {
      return new String(ba, 0, j);
    }

  }

  /**
   * Builds the parameter table from the query string, and also from the body when the request is a
   * POST with an application/x-www-form-urlencoded content type. The body is read through
   * getInputStream, so after this runs for a form post, getReader throws and the body cannot be
   * read a second time.
   */
  private Hashtable parseParameters() {
    Hashtable pm = null;
    try {
      // 先把从queryString里取到的参数保存下来
      String tmp = this.line.getQueryString().toString();
      if (tmp != null) {
        pm = CSUtil.parseQueryString(tmp);
      }
    } catch (java.lang.IllegalArgumentException e) {
      pm = null;
    }

    // 把表单向服务器提交时候的数据取出,然后保存下来
    if (this.line.getMethod().equals(POST_METHOD) && getContentType() != null
        && getContentType().indexOf("application/x-www-form-urlencoded") != -1) {
      Hashtable pmContent = null;
      int contentLength = this.getContentLength();
      ByteArrayOutputStream received = new ByteArrayOutputStream();
      try {
        ServletInputStream prin = getInputStream();
        if (contentLength > 0) {
          // Reads exactly Content-Length bytes, in chunks of at most 4096, and stops early at end
          // of stream. For a length of 10000 the reads ask for 4096, 4096 and 1808 bytes.
          byte[] chunk = new byte[Math.min(contentLength, 4096)];
          int remaining = contentLength;
          int n;
          while (remaining > 0
              && (n = prin.read(chunk, 0, Math.min(chunk.length, remaining))) != -1) {
            received.write(chunk, 0, n);
            remaining -= n;
          }
        }
      } catch (IOException e) {
        e.printStackTrace(System.out);
      }
      byte[] contents = received.toByteArray();

      String tmpcon;
      try {
        if (CSUtil.getUrlEncoding() != null) {
          tmpcon = new String(contents, CSUtil.getUrlEncoding());
        } else {
          tmpcon = new String(contents, "ISO-8859-1");
        }
      } catch (java.io.UnsupportedEncodingException e) {
        tmpcon = new String(contents);
      }

      try {
        pmContent = CSUtil.parseQueryString(tmpcon);
      } catch (java.lang.IllegalArgumentException e) {
        pmContent = null;
      }

      if (pmContent != null) {
        // 把以前从URL中取到的参数,并入以后表单中向服务器提交参数
        if (pm == null) {
          pm = pmContent;
        } else {
          Enumeration valueenum = pmContent.keys();
          while (valueenum.hasMoreElements()) {
            Object element = valueenum.nextElement();
            // When a name appears in both, the query-string value wins. A body name is added only
            // if the query string did not have it.
            if (pm.containsKey(element) == false) {
              pm.put(element, pmContent.get(element));
            }
          }
        }
      }
    }

    // If no parameters are found, the per-request defaultElements table is returned, so callers
    // always get a non-null table.
    if (pm == null)
      pm = this.defaultElements;
    return pm;
  }

  /**
   * 在需要的时候刷新最新客户端与服务器的交互数据并取到最新的数据处理。
   */
  public void refreshtoGetCurReqParameters() {
    // Re-parses the parameters and lays the result over the current table. Fresh values replace
    // existing ones with the same name, and names found only in the old table remain.
    Hashtable pm = parseParameters();

    if (this.params == null)
      this.params = new Hashtable();

    Enumeration valueenum = pm.keys();
    Object element = null;
    while (valueenum.hasMoreElements()) {
      element = valueenum.nextElement();
      this.params.put(element, pm.get(element));
    }
  }

  protected void setRequest(HttpRequest request) {
    // Afterwards both requests share one request line object.
    this.line = request.line;
  }

  private HttpServerHandlerBase handler;

  public HttpServerHandlerBase getHandler() {
    return this.handler;
  }

  public String getContextPath() {
    return "";
  }

  public Enumeration getHeaders(String name) {
    return null;
  }

  public boolean isUserInRole(String role) {
    return false;
  }

  public Principal getUserPrincipal() {
    return null;
  }

  public StringBuffer getRequestURL() {
    // Built from the raw Host header, port included, and from the request path rather than the
    // request URI.
    String host = getHeader("Host");
    StringBuffer url = new StringBuffer();
    url.append(getScheme()).append("://").append(host).append(
        getRequestPath().toString());
    return url;
  }

  private String characterEncoding = null;

  public String getCharacterEncoding() {
    if (characterEncoding != null) {
      return characterEncoding;
    }
    characterEncoding = HttpResponse
        .getContentCharset(getContentType());
    return characterEncoding;
  }

  public void setCharacterEncoding(String env)
      throws UnsupportedEncodingException {
    this.characterEncoding = env;
  }

  public java.util.Map getParameterMap() {
    return null;
  }

  public Locale getLocale() {
    return null;
  }

  public java.util.Enumeration getLocales() {
    return null;
  }

  public boolean isSecure() {
    return false;
  }

  public RequestDispatcher getRequestDispatcher(String path) {
    if (path == null)
      return null;

    String requestPath = null;
    // A relative path is resolved against the directory of servlet path plus path info. With
    // servlet path "/app/x" and no path info, "y.jsp" becomes "/app/y.jsp".
    if (path.startsWith("/") == false) {
      // resolve relative to the current servlet path and path info
      String servletpath = getServletPath();
      String pathinfo = getPathInfo();
      requestPath = servletpath;
      if (pathinfo != null)
        requestPath += pathinfo;

      int posbs = requestPath.lastIndexOf('/');
      if (posbs >= 0)
        requestPath = requestPath.substring(0, posbs + 1) + path;
      else
        requestPath += path;

      requestPath = normalizePath(requestPath);
    } else {
      requestPath = path;
    }

    if (requestPath.startsWith("/") == false) {
      throw new IllegalArgumentException(
          "getRequestDispatcher, illeagal path: " + requestPath);
    }

    // Absolute paths are normalized too, so "/a/./b" and "/a//b" both reach the server as "/a/b".
    String realPath = normalizePath(requestPath);
    return this.handler.server.getRequestDispatcher(realPath);
  }

  // try to normalize to abs path
  private static String normalizePath(String relpath) {
    // Collapses doubled slashes first, then "/./", then each "/../" together with the segment
    // before it, so "/a/b/../c" becomes "/a/c". Returns null when "/../" would climb above the
    // root, as in "/../x". A path without a leading slash is given one.
    if (relpath == null)
      return null;

    String abspath = relpath;
    // "/." on its own has no trailing slash for the "/./" rule to match, so it is mapped straight
    // to the root.
    if (abspath.equals("/.")) {
      return "/";
    }

    if (abspath.startsWith("/") == false) {
      abspath = "/" + abspath;
    }

    int pos;
    while ((pos = abspath.indexOf("//")) >= 0) {
      abspath = abspath.substring(0, pos) + abspath.substring(pos + 1);
    }

    while ((pos = abspath.indexOf("/./")) >= 0) {
      abspath = abspath.substring(0, pos) + abspath.substring(pos + 2);
    }

    while ((pos = abspath.indexOf("/../")) >= 0) {
      if (pos == 0)
        return null;
      int pos1 = abspath.lastIndexOf('/', pos - 1);
      abspath = abspath.substring(0, pos1) + abspath.substring(pos + 3);
    }

    return abspath;
  }

}
