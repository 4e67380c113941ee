package jet.server.util;

import java.io.FileNotFoundException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jet.server.ui.RunReportDelegate;

/**
 * Abstract utility class with web related helper methods.
 */
public abstract class WebUtils {

    /**
     * Determine the real path for the given path, as mapped by the ServletContext.
     * 
     * @param servletContext
     *            the ServletContext
     * @param path
     *            the file path to translate
     * @return the real file system path for the given path
     * @throws FileNotFoundException
     *             if the path cannot be resolved to an absolute file path
     */
    public static String getRealPath(ServletContext servletContext, String path) throws FileNotFoundException {
        if (servletContext == null)
            throw new IllegalArgumentException("ServletContext must not be null");

        // Interpret location pattern explicitly as absolute path
        // with ServletContext,
        // if not absolute already.
        if (!path.startsWith("/"))
            path = "/" + path;

        String realPath = servletContext.getRealPath(path);
        // The container returns null when the resource has no file on disk, as with an unexpanded
        // archive.
        if (realPath == null)
            throw new FileNotFoundException(
                    "ServletContext resource [" + path + "] cannot be resolved to absolute file path - " + "web application archive not expanded?");
        return realPath;
    }

    /**
     * 根据请求参数paramPageId 取得参数页面的URL。
     * 
     * @param request
     *            HttpServletRequest
     */
    public static String retrieveParameterPageURL(HttpServletRequest request) {
        String paramPageId = request.getParameter("paramPageId");
        // The page id goes to the delegate unchanged and may be null when the parameter is absent.
        return RunReportDelegate.RIAReportAdditionalProcess.retrieveParameterPageURL(request, paramPageId);
    }

}
