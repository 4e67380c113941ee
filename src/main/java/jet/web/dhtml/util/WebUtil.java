package jet.web.dhtml.util;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.webreport.client.DHTMLContext;

/**
 * <p>Title: WebUtil</p>
 * <p>Description: the utility used to process servlet functions</p>
 */

public class WebUtil
{
  public static final String RequestURI = "WebToolkitRequestURI";
  public static final String QueryString = "WebToolkitQueryString";
  public static final String PathInfo = "WebToolkitPathInfo";
  public static final String RequestAttributes = "WebRequestAttributes";

  public static Object getRequestParam(HttpServletRequest request, String param)
  {
    return request.getParameter(param);
  }

  public static Object getRequestParam(HttpServletRequest request, String param, Object defaultObject)
  {
    return getRequestParam(request, param, defaultObject, true);
  }

  public static Object getRequestParam(HttpServletRequest request, String param, Object defaultObject, boolean jsp)
  {
    Object ret = null;

    // These three names are served from the request itself and never from a same-named parameter
    // or attribute.
    if (param.equals(RequestURI))
      ret = request.getRequestURI();
    else if (param.equals(QueryString))
      ret = request.getQueryString();
    else if (param.equals(PathInfo))
      ret = request.getPathInfo();
    else
    {
      // When jsp is true, a request attribute wins over a request parameter; otherwise a parameter
      // wins and the attribute is only a fallback.
      if (jsp)
      {
        ret = request.getAttribute(param);
        if (ret == null)
        {
          String[] values = request.getParameterValues(param);
          // A parameter sent more than once comes back as the whole String[], a single value as a
          // plain String, so callers must check the type.
          if ( (values != null) && (values.length > 1))
            ret = values;
          else if ( (values != null) && (values.length == 1))
            ret = values[0];
        }
      }
      else
      {
        String[] values = request.getParameterValues(param);
        if ( (values != null) && (values.length > 1))
          ret = values;
        else if ( (values != null) && (values.length == 1))
          ret = values[0];

        if (ret == null)
          ret = request.getAttribute(param);
      }
   }

    // The default also replaces a built-in value that is null, e.g. QueryString on a request with
    // no query.
    if (ret == null)
      ret = defaultObject;

    return ret;
  }

  /**
   * A null name or value leaves the request untouched and returns null, so a null result means
   * nothing was stored.
   */
  public static Object setRequestParam(HttpServletRequest request, String param, Object value){
    if(param==null||value==null){
      return null;
    }
    request.setAttribute(param, value);
    return value;
  }

  public static String getServletPath(HttpServletRequest request)
  {
    String sRet = request.getServletPath();
    // Some containers report an empty servlet path; in that case it is rebuilt from the URI minus
    // the context path and the path info.
    if (null == sRet || "".equals(sRet))
    {
      String requestURI = request.getRequestURI();
      int start = request.getContextPath().equals("") ? 0 :
          request.getContextPath().length();
      // lastIndexOf can land before the context path or return -1; clamping end to start yields an
      // empty string instead of a StringIndexOutOfBoundsException.
      int end = request.getPathInfo() == null
          ? requestURI.length()
          : requestURI.lastIndexOf(request.getPathInfo());

      if (start > end)
        end = start;

      return requestURI.substring(start, end);
    }

    return sRet;
  }

  /**
   * get request attributes that are not comming from servlet parameter.
   * @param request the servletRequest
   * @return a set of attributes
   */
  public static Map getAttributes(HttpServletRequest request)
  {

    // Every attribute is copied, including any stored by setRequestParam.
    Map map = new HashtablePlus();
    Enumeration enumer = request.getAttributeNames();

    if (enumer != null)
    {
      while (enumer.hasMoreElements())
      {
        String key = (String) enumer.nextElement();
        Object val = request.getAttribute(key);
        map.put(key, val);
      }
    }

    return map;
  }

  /**
   * determines whether the request is submitted in multipart mode, which
   * will influence the usage of getParameter() function
   * @param request this is the servletRequest
   * @return true if this is a multipart mode
   */
  public static boolean isMultiPart(HttpServletRequest request)
  {
    boolean flag = false;
    String dataType = request.getContentType();

    // A substring match, so a content type carrying a boundary, such as "multipart/form-data;
    // boundary=x", still counts.
    if (null != dataType && dataType.indexOf("multipart/form-data") != -1)
      flag = true;

    return flag;
  }

  /**
   * parse url and return its query
   * @param url the url to parse
   * @return the query part in the url
   */
  public static String getQuery(String url)
  {
    if (null == url || 0 == url.length())
      return null;
    int schemeEndIndex = url.indexOf("//");
    // A "//" counts as the end of a scheme only if no '/' comes before it, so in "/a//b" the "//"
    // stays part of the path.
    int hostEndIndex =  schemeEndIndex < 0
                        ? 0
                        : (url.lastIndexOf('/', schemeEndIndex - 1) < 0)
                        ? schemeEndIndex + 2
                        : 0;
    int pathEndIndex = url.indexOf('/', hostEndIndex);
    int markIndex = 0;
    int maxIndex = url.length();

    // With no '/' in the path, pathEndIndex is -1, which indexOf treats as 0, so the whole string
    // is searched.
    if ((markIndex = url.indexOf('?', pathEndIndex)) < 0)
      return null;

    markIndex += 1;

    // A '#' is only honored after the '?'; "x?a=1#f" gives "a=1", and "x?#f" gives null.
    if (url.lastIndexOf('#') > markIndex)
      maxIndex = url.lastIndexOf('#');

    return (markIndex < 0 || markIndex == maxIndex)
           ? null
           : url.substring(markIndex, maxIndex);

  }

  /**
   * parse url and return its path
   * @param url the url to parse
   * @return the path part in the url
   */
  public static String getPath(String url)
  {
    if (null == url)
      return null;
    int schemeEndIndex = url.indexOf("//");
    int hostEndIndex =  schemeEndIndex < 0
                        ? 0
                        : (url.lastIndexOf('/', schemeEndIndex - 1) < 0)
                        ? schemeEndIndex + 2
                        : 0;
    int pathEndIndex = url.indexOf('/', hostEndIndex);
    int maxIndex = url.length();

    if (url.indexOf('?',pathEndIndex)!=-1)
      maxIndex = url.indexOf('?',pathEndIndex);

    if (url.lastIndexOf('#') > pathEndIndex && url.lastIndexOf('#') < maxIndex)
      maxIndex = url.lastIndexOf('#');

    return (pathEndIndex < 0)
           ? schemeEndIndex >= 0 ? "/" : url
           : url.substring(pathEndIndex, maxIndex);
  }

  /**
   * parse url and return its path and query
   * @param url the url to parse
   * @return the path and query part in the url
   */
  public static String getPathQuery(String url)
  {
    if (null == url)
        return null;
    int schemeEndIndex = url.indexOf("//");
    int hostEndIndex =  schemeEndIndex < 0
                        ? 0
                        : (url.lastIndexOf('/', schemeEndIndex - 1) < 0)
                        ? schemeEndIndex + 2
                        : 0;
    int pathEndIndex = url.indexOf('/', hostEndIndex);
    int maxIndex = url.length();

    // Unlike getPath, the query stays in the result and only a trailing fragment is cut off.
    if (url.lastIndexOf('#') > pathEndIndex)
      maxIndex = url.lastIndexOf('#');

    return (pathEndIndex < 0)
           ? schemeEndIndex >= 0 ? "/" : url
           : url.substring(pathEndIndex, maxIndex);
  }

  /**
   * produce the correct absolute URL that organized application can understand.
   * @param request HttpServletRequest
   * @param targetUrl original url which need to be transformed
   * @return rightUrl transformed url
   */
  public static String getRightTargetURL(HttpServletRequest request, String targetUrl) throws Exception{
    if (targetUrl == null) return null;
    String rightUrl = targetUrl.trim();
    if (rightUrl.equals("")) return null;
    // Absolute paths are returned trimmed but otherwise as given; relative ones are resolved
    // against the configured JSP URL.
    if (!rightUrl.toLowerCase().startsWith("/")){
      DHTMLConfig config = DHTMLServiceFactory.getDHTMLClientService(request).getDHTMLConfig();
      String sid = DHTMLUtil.getSessionID(request);
      String cxtPath = config.getDHTMLContextPath(sid);
      String jspURL = config.getDHTMLJspUrl(sid);

      //we need to handle different rightUrl according to the cxtPath!=request.getContextPath()
      String reportCxtPath = DHTMLUtil.getWebContextPath(cxtPath);
      String reqCxtPath = request.getContextPath();

      // When both parts share a context, its prefix is stripped so the JSP URL becomes relative to
      // the context.
      if (reportCxtPath.equals(reqCxtPath) && jspURL.startsWith(reportCxtPath))
        jspURL = jspURL.substring(reportCxtPath.length());
      if (reqCxtPath.length() > 0 && !reqCxtPath.equals(reportCxtPath)){
        String srvUrl = config.getDHTMLServletUrl(sid, null).substring(reportCxtPath.length());
        String uri = request.getRequestURI().substring(reqCxtPath.length());
        // The check is > 0, not >= 0, so a prefix is carried over only when the servlet URL does
        // not start the URI.
        if (uri.indexOf(srvUrl) > 0){
          String tmp = uri.substring(0, uri.indexOf(srvUrl));
          jspURL = tmp + jspURL;
        }
      }
      rightUrl = jspURL + rightUrl;
      // This strips a leading segment only when the URL starts with reqCxtPath, and with
      // an empty context path it always matches and strips nothing.
      if (rightUrl.startsWith(reqCxtPath))
          rightUrl = rightUrl.substring(reqCxtPath.length());
    }
    return rightUrl;
  }

  public static RequestDispatcher getRequestDispatcher(HttpServletRequest request, String path) throws Exception
  {
      return DHTMLContext.getForwardDispatcher(request, path);
  }
  /**
   * get a map based on the query string.
   * @param query the query string
   * @return a String-String Map which contains the elements in the query string.
   */
  public static Map parseQueryString(String query){
      Map map = new LinkedHashMap();
      if (query != null) {
          String[] strs = query.split("&");
          for(int i = 0; i < strs.length; i++){
             if (strs[i].trim().length() > 0){
               // Only the text between the first and second '=' is kept, and nothing is
               // URL-decoded; "a=b=c" maps a to "b" and "a" maps to "".
               String[] split = strs[i].split("=");
               String key = null;
               String value = "";
               if (split.length > 0 ){
                   key = split[0];
               }
               if (split.length > 1){
                   value = split[1];
               }
               if (key != null){
                 // For a repeated key the last value wins, while insertion order follows the key's
                 // first occurrence.
                 map.put(key, value);
               }
             }
          }
      }
      return map;
  }
}
