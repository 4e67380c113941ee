package jet.server.util.webxml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The servlet mappings and context parameters of the web application's WEB-INF/web.xml. Without a
 * servlet context (the server's own HTTP server) it holds nothing and every lookup answers null.
 */
public class WebXml {

    private static WebXml instance = new WebXml(null);

    private ServletContext context;
    // servlet class -> servlet name
    private Map servletClassMap = new HashMap();
    // servlet name -> first url pattern
    private Map servletPathMap = new HashMap();
    private Map contextParams = new HashMap();

    private WebXml(ServletContext context) {
        this.context = context;
        if (context == null) {
            return;
        }
        InputStream in = context.getResourceAsStream("/WEB-INF/web.xml");
        if (in == null) {
            return;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setValidating(false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = f.newDocumentBuilder().parse(in);
            NodeList list = doc.getElementsByTagName("servlet");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String cls = text(e, "servlet-class");
                if (cls != null) {
                    servletClassMap.put(cls, text(e, "servlet-name"));
                }
            }
            list = doc.getElementsByTagName("servlet-mapping");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String name = text(e, "servlet-name");
                if (name != null && !servletPathMap.containsKey(name)) {
                    servletPathMap.put(name, text(e, "url-pattern"));
                }
            }
            list = doc.getElementsByTagName("context-param");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                contextParams.put(text(e, "param-name"), text(e, "param-value"));
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
        } finally {
            try { in.close(); } catch (Exception e) {}
        }
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    /**
     * Reads the web.xml of the context, once per context; the last one read is the default
     * instance.
     */
    public static synchronized WebXml getInstance(ServletContext context) {
        if (context != null && instance.context != context) {
            instance = new WebXml(context);
        }
        return instance;
    }

    public static WebXml getInstance() {
        return instance;
    }

    public ServletContext getServletContext() {
        return context;
    }

    public Map getServletClassMap() {
        return servletClassMap;
    }

    /**
     * The mapped path of the servlet of the class, without a trailing "/*", e.g. "/dhtml/*"
     * gives "/dhtml"; null when the class is not mapped.
     */
    public String getPathByServletClass(String className) {
        Object name = servletClassMap.get(className);
        String path = name == null ? null : (String) servletPathMap.get(name);
        if (path != null && path.endsWith("/*")) {
            path = path.substring(0, path.length() - 2);
        }
        return path;
    }

    /**
     * The value of the context parameter, or null.
     */
    public String getPathByProperty(String name) {
        return (String) contextParams.get(name);
    }

    public String getContextPath(HttpServletRequest request) {
        return request == null ? "" : request.getContextPath();
    }
}
