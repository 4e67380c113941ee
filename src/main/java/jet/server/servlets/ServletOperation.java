/*
 * Serves report output and server housekeeping over HTTP for a servlet. It streams temporary
 * result files, images and arbitrary files, and reports errors either as a bodiless reply with a
 * JRS-MESSAGE header for JR clients or as an HTML page for browsers. It also runs pre-deployment
 * checks, registers deployed catalog and report files as resources, turns a deployment form into
 * permission tables, and answers logout, stop, restart and wait-in-queue requests. Server state
 * comes through the jrservlet reference held by OperationBase. testBeforeDeployCat stores the
 * deploy temp directory on that servlet, and responseAddDeployFilesToResource later lists and
 * deletes it, so a deployment needs the first call before the second.
 */
package jet.server.servlets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;

/**
 * <p>Title: JR Service servlet 通用服务 </p>
 * <p>Description: JR Service servlet 通用服务</p>
 */
public class ServletOperation extends OperationBase {

    /**
     * Hands the owning servlet to OperationBase. Every method here reaches the temp directory,
     * user lookup, resource manager and response writer through jrservlet.
     */
    public ServletOperation(JRServlet servlet) {
        super(servlet);
    }

    /**
     * 获取临时版本, 供临时文件查看用
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @param reportName 文件名
     * @param isDeleteParm 是否删除
     * @throws Exception
     */
    public void responseTempResult(HttpServletRequest request
                , HttpServletResponse response, Hashtable params, String reportName, boolean isDeleteParm)
                        throws Exception {

        // A null result from validateSubPath means the name was rejected. The request then ends
        // with 404 before any file path is built from it.
        reportName = WebSecurityUtil.validateSubPath(reportName);
        if (reportName == null) {
            sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), params);
            return;
        }

        // The extension test uses the validated name as sent and decides the final branch. HTML
        // results go whole through responseHtmlData; every other type goes through
        // HttpUtil.processPartialRequest.
        boolean isHtmlData = reportName.toLowerCase().endsWith(".html");

        // The name chart.jar, compared case-insensitively after trimming, skips the ownership
        // test. Every other temporary result must belong to the user of this request.
        if (!reportName.trim().equalsIgnoreCase("chart.jar")) {
            String check_temp_result_name = reportName;

            // Unless jrs.check_fullname parses as true (default false), ownership is checked
            // against the key HttpUtil.getTempResultKey derives from the name rather than the full
            // name itself.
            if (!APIUtil.getBoolean(((String)params.get("jrs.check_fullname")), false)) {
                check_temp_result_name = HttpUtil.getTempResultKey(reportName);
            }
            // The owner manager decides; a user who does not own the result gets 403 and nothing
            // is read from disk.
            if (!jrservlet.getHttpRptServer().getTempResultOwnerManager().isOwner(jrservlet.getUser(request), check_temp_result_name)) {
                sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
                          JSvrResource.getMessage("SLT_ERR_45", reportName), params);
                return;
            }
        }

        // The four directory parameters are tried in the order html, pdf, rtf, xml, and each valid
        // one replaces the file built before it. With jrs.html_temp_dir=a and jrs.pdf_temp_dir=b
        // the file becomes tempDir + "b" + separator + reportName. With none set it is tempDir +
        // reportName, joined by plain concatenation.
        String sub_path = WebSecurityUtil.validateSubPath((String)params.get("jrs.html_temp_dir"));
        File file = new File(jrservlet.getTempDir() + reportName);
        if (sub_path != null) {
            file = new File(jrservlet.getTempDir() + sub_path + File.separator + reportName);
        }

        sub_path = WebSecurityUtil.validateSubPath((String)params.get("jrs.pdf_temp_dir"));
        if (sub_path != null) {
            file = new File(jrservlet.getTempDir() + sub_path + File.separator + reportName);
        }
        sub_path = WebSecurityUtil.validateSubPath((String)params.get("jrs.rtf_temp_dir"));
        if (sub_path != null) {
            file = new File(jrservlet.getTempDir() + sub_path + File.separator + reportName);
        }
        sub_path = WebSecurityUtil.validateSubPath((String)params.get("jrs.xml_temp_dir"));
        if (sub_path != null) {
            file = new File(jrservlet.getTempDir() + sub_path + File.separator + reportName);
        }

        // The readiness check sleeps and retries once. If the result is still not produced, the
        // client gets 202 Accepted with the name so it can ask again later.
        if (!testTempResultReadyWithWait(reportName)) {
            sendResultNotReady(request, response, params, reportName);
            return;
        }


        if ( reportName != null) {
            // A real path registered for this name in the shared static map replaces the file
            // computed above. The entry is removed after use, so only the first request after
            // registration sees it.
            String realPath = (String) ServletUtil.realPathTempHashtable.get( reportName);
            if ( realPath != null) {
                file = new File(realPath);
                //将临时目录外的结果文件复制到临时目录下
                if (file.exists() && !realPath.startsWith(jrservlet.getTempDir())) {
                    copyDirectory(file.getParent(), jrservlet.getTempDir());
                }
                ServletUtil.realPathTempHashtable.remove( reportName);
            }
        }

        if (isHtmlData) { //产生的是HTML文件类型
            responseHtmlData(request, response, file);
        } else {

            // This existence check covers only the non-HTML branch and answers 404 with the name
            // in the message.
            if (!file.exists()) {
                sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
                          JSvrResource.getMessage("SLT_ERR_29", reportName), params);
                return;
            }
            HttpUtil.processPartialRequest(request, response, file, params);
        }
    }
    /**
     * 递归地将源目录下的文件复制到目标目录
     * @param sourceName 源目录名
     * @param desName 目标目录名
     * @throws IOException
     */
    private void copyDirectory(String sourceName, String desName) throws IOException {
        // Copies recursively. Each plain file is read with one read into a buffer sized by
        // available() and written under the same name in desName, replacing any file already
        // there. Each subdirectory is created in the target if missing and then copied into. A
        // source that is not a directory copies nothing.
        File file = new File(sourceName);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    FileInputStream fis = new FileInputStream(files[i].toString());
                    FileOutputStream fos = new FileOutputStream(desName + File.separator + files[i].getName());
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fos.write(buffer);
                    fis.close();
                    fos.close();
                } else {
                    String destName = desName + File.separator + files[i].getName();
                    File desFile = new File(destName);
                    // An existing target subdirectory is reused, and files copied into it
                    // overwrite same-named files.
                    if (!desFile.exists()) {
                        desFile.mkdir();
                    }
                    copyDirectory(files[i].getPath(), destName);
                }
            }
        }

    }
    /**
     * 测试名字为reportName的临时版本是否生成。(如果没有，睡眠2秒再试)<p>
     *
     * @param reportName 文件名
     * @return 是否有生成该文件
     * @throws Exception
     */
    public boolean testTempResultReadyWithWait(String reportName)
        throws Exception {
        // Checks at most twice. If the first check fails, the request thread yields, sleeps 2000
        // ms, and the second answer is returned as final, so a caller can block about two seconds.
        if (!jrservlet.getHttpRptServer().isTempResultReady(reportName)) {
            Thread.currentThread().yield();
            Thread.currentThread().sleep(2000);
            return jrservlet.getHttpRptServer().isTempResultReady(reportName);
        }
        else {
            return true;
        }
    }

    /**
     * 测试名字为reportName的临时版本是否生成。<p>
     *
     * @param reportName 文件名
     * @return 是否有生成该文件
     * @throws Exception
     */
    public boolean testTempResultReady(String reportName)
        throws Exception {
        // Single check with no wait, for callers that poll on their own.
        return jrservlet.getHttpRptServer().isTempResultReady(reportName);
    }

    /**
     * 临时版本尚未就绪时发送相应的状态信息
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @param cacheKey 文件名
     * @throws Exception
     */
    private void sendResultNotReady(HttpServletRequest request, HttpServletResponse response, Hashtable params, String cacheKey)
                       throws Exception {
        // A null key yields 404. Otherwise 202 is sent through sendError, which for a browser goes
        // to response.sendError and, because the code is not 200, is also logged as an access
        // failure.
        if (cacheKey == null) {
            sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
                      JSvrResource.getMessage("SLT_ERR_43"), params);
            return;
        }
        sendError(request, response, HttpServletResponse.SC_ACCEPTED,
                  JSvrResource.getMessage("SLT_ERR_44", cacheKey), params);
    }

    /**
     * 读取该文件, 并写入response的输出流<p>
     *
     * @param request 请求
     * @param response  响应
     * @param file 文件
     * @throws Exception
     */
    public void responseHtmlData(HttpServletRequest request
                                 , HttpServletResponse response
                                 , File file)
        throws Exception {
        // The content type must be set here because sendFile writes status, length and body but
        // never sets a type. The success event below is logged in addition to the one sendFile
        // logs, so each HTML reply records two events.
        response.setContentType("text/html");
        sendFile(request, response, file);
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 5680055
                        , file.getCanonicalPath()
                        , 5
                        );
    }

    /**
     * 发送文件内容<br>
     * 注意：输出后文件才被关闭
     *
     * @param request 请求
     * @param response  响应
     * @param file 文件
     * @throws Exception 操作发生异常
     */
    public void sendFile(HttpServletRequest request
                         , HttpServletResponse response
                         , File file) throws Exception {
        // Opening the stream throws FileNotFoundException before the try for a missing file, so
        // that case reaches the caller instead of becoming a 404.
        FileInputStream fis = new FileInputStream(file);
        int buf_size = 64 * 1024;
        byte[] buf = new byte[buf_size];

        try {
            // The first 64 KB read decides the reply. For an empty file, read returns -1 and the
            // client gets 404. Otherwise status 200 and the full file length are set before the
            // first chunk is written.
            int size = fis.read(buf);
            if (size <= 0) {
                sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
                          JSvrResource.getMessage("SLT_ERR_37"), null);
            } else {
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentLength((int) file.length());
                OutputStream os = response.getOutputStream();
                // The loop ends when read returns -1. A 150 KB file goes out as chunks of 65536,
                // 65536 and 22528 bytes, after which read yields -1 and the output stream is
                // closed.
                while (size >= 0) {
                    os.write(buf, 0, size);
                    size = fis.read(buf);
                }
                os.close();
            }
        } catch (SocketException ex) {
            throw ex;
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
        } finally {
            fis.close();
        }
        // This event is reached whenever no exception escapes, including the empty-file branch
        // that replied 404.
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 5680043
                        , file.getCanonicalPath()
                        , 5
                        );
    }

    /**
     * 发送图片<br>
     * 注意: 输出完成后关闭文件
     *
     * @param request 请求
     * @param response  响应
     * @param filePath 文件路径
     * @throws IOException 操作发生异常
     */
    public void sendImage(HttpServletRequest request
                        , HttpServletResponse response
                        , String filePath)
        throws IOException {
        try {
            // A null result from validateFilePath is treated the same as a missing file. The error
            // is logged and the method returns without setting any status or body.
            File picFile = WebSecurityUtil.validateFilePath(filePath);
            if (picFile != null && picFile.exists()) {
                // The type is fixed to image/gif for every image, whatever the file's real format.
                response.setContentType("image/gif");
                try {
                    // When ServerUtil reports the file as not modified, nothing more is written. A
                    // failure inside that check is logged and the image is then sent in full.
                    boolean isNotModified = ServerUtil.isFileNotModified(
                                    picFile, request, response);
                    if (isNotModified) {
                        return;
                    }
                } catch (Throwable ex) {
                    ServiceLogger.logError(ex);
                }
                FileInputStream in = new FileInputStream(picFile);
                // The content length and the single read buffer are both sized by available() on
                // the freshly opened stream.
                int st = in.available();
                response.setContentLength(st);
                BufferedOutputStream out = new BufferedOutputStream(response
                                .getOutputStream());
                byte[] buffer = new byte[st];
                try {
                    in.read(buffer);
                } catch (IOException ioexception) {
                    ServiceLogger.logError(2680057, filePath, 2);
                    in.close();
                    out.close();
                    return;
                }
                out.write(buffer, 0, st);
                out.flush();
                out.close();
                in.close();
                return;
            } else {
                ServiceLogger.logError(2680056, filePath, 2);
                return;
            }
        } catch (FileNotFoundException fileexception) {
            ServiceLogger.logError(2680056, filePath, 2);
            return;
        }
    }

    /**
     * 发送文件<br>
     * 已处理安全约束<br>
     * 注意: 发送后对文件关闭
     *
     * @param request 请求
     * @param response  响应
     * @param file 文件
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void responseFile(HttpServletRequest request
                             , HttpServletResponse response
                             , File file
                             , Hashtable params) throws Exception {
        // A null or nonexistent file gets 404 through the overload without a message. An existing
        // directory gets 403 before any header is written.
        if ((file != null) && (file.exists())) {
            if (file.isDirectory()) {
                sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
                          JSvrResource.getMessage("SLT_ERR_4"), params);
                return;
            }
            String fileName = file.getName();
            String ext = "";
            // The extension keeps its dot and starts at the last dot. "report.pdf" gives ".pdf"
            // and "a.b.xls" gives ".xls". A dot at index 0, as in ".profile", is ignored and the
            // extension stays empty.
            int index = fileName.lastIndexOf('.');
            if (index > 0) {
                ext = fileName.substring(index);
            }
            String type = jrservlet.getHttpRptServer().getResourceManager().getMIMEType(ext);
            // The MIME type comes from the resource manager's mapping for that extension. The file
            // name is then passed through validateResponseHeader before it can reach a header.
            response.setContentType(type);
            //替换掉文件名中可能吧构成Http头的特殊字符
            fileName = WebSecurityUtil.validateResponseHeader(fileName);
            // An attachment disposition is added only when forcing is enabled globally and the
            // type ends with the matching suffix while that format's flag is on. The first suffix
            // that matches wins; any other type is sent with no disposition header.
            if (ServerEnv.hasForce()) {
                if (type.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                } else if (type.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                } else if (type.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                } else if (type.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                } else if (type.toLowerCase().endsWith("xml") && ServerEnv.isForceXml()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                } else if (type.toLowerCase().endsWith("plain") && ServerEnv.isForceText()) {
                    response.setHeader("Content-Disposition", "attachment" + ";filename=\"" + fileName + "\"");
                }
            }
            // sendFile writes status, length and body and logs its own event. The event below adds
            // a second record for the same file.
            sendFile(request, response, file);
            ServiceLogger.logAccessSuccessEvent(
                            jrservlet.getHttpRptServer().getResourceManager().getRealm()
                            , jrservlet.getUser(request)
                            , jrservlet.getSessionId(request)
                            , 6680058
                            , file
                            , 6
                            );
        } else {
            sendError(request, response, HttpServletResponse.SC_NOT_FOUND, params);
        }
    }

    /**
     * 给请求发送错误码<br>
     * 如果是JR客户端的请求, 则只返回零长度消息体<br>
     *
     * @param request 请求
     * @param response  响应
     * @param sc_error 错误码
     * @param params 请求信息
     */
    public void sendError(HttpServletRequest request
                          , HttpServletResponse response
                          , int sc_error
                          , Hashtable params) {

        // For a JR client the message becomes "HTTP " plus the code, for example "HTTP 404". For a
        // browser it is null and becomes an empty string later. params is passed on as null, so
        // the next overload tests isJRClient with no params.
        sendError(request, response, sc_error,
                  (HttpUtil.isJRClient(request, params) ? "HTTP " + sc_error :
                   null), null);
    }

    /**
     * 给请求发送错误消息码<br>
     * 如果是JR客户端的请求, 则只返回零长度消息体<br>
     *
     * @param request 请求
     * @param response  响应
     * @param sc_error 错误码
     * @param msg 消息
     * @param params 请求信息
     */
    public void sendError(HttpServletRequest request
                          , HttpServletResponse response
                          , int sc_error
                          , String msg
                          , Hashtable params) {
        // Forwards with no throwable, so the message is sent unchanged.
        sendError(request, response, sc_error, msg, null, params);
    }

    /**
     * 给请求发送异常信息<br>
     * 如果是JR客户端的请求, 只返回空的消息体<br>
     *
     * @param request 请求
     * @param response  响应
     * @param sc_error 错误码
     * @param e 引发错误的原因
     * @param params 请求信息
     */
    public void sendError(HttpServletRequest request
                          , HttpServletResponse response
                          , int sc_error
                          , Throwable e
                          , Hashtable params) {
        // Forwards with a null message, so the text sent is the label plus the stack trace.
        sendError(request, response, sc_error, null, e, params);
    }

    /**
     * 发出请求错误信息<br>
     * 如果是JR客户端的请求, 则只返回零长度消息体<br>
     *
     * @param request 请求
     * @param response  响应
     * @param sc_error 错误码
     * @param msg 消息
     * @param e 引发错误的原因
     * @param params 请求信息
     */
    public void sendError(HttpServletRequest request
                          , HttpServletResponse response
                          , int sc_error, String msg
                          , Throwable e
                          , Hashtable params) {
        // With msg "Denied" and a throwable, the text becomes "Denied -" + label + ": \n" + stack
        // trace. With no throwable it is just "Denied". A null msg starts from "".
        String message = (msg == null ? "" : msg);
        if (e != null) {
            if (message != null) {
                message += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
            }
            message += APIUtil.getStackTraceString(e);
        }

        // A JR client gets only the status, the message escaped by HttpUtil.encodeEsc in the
        // JRS-MESSAGE header, and a zero content length. A browser instead gets an HTML page for
        // SC_OK or the container's error page for other codes.
        if (HttpUtil.isJRClient(request, params)) {
            response.setStatus(sc_error);
            response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(message));
            response.setContentLength(0);
        } else {
            try {
                // SC_OK is how logout, stop and restart confirmations are shown. The message is
                // HTML-escaped inside a pre block under a bold label.
                if (sc_error == HttpServletResponse.SC_OK) {
                    response.setStatus(sc_error);
                    response.setContentType("text/html");
                    JRStringBufferPrintWriter out = jrservlet.getWriter(response);
                    writePageHead(request, out, JSvrResource.getMessage("SLT_ERR_66"));
                    out.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
                    out.println(escapeHtml(message));
                    out.println("</pre></body>");
                    out.println("</html>");
                    out.close();

                } else {
                    response.sendError(sc_error, message);
                }
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
        // Only non-200 codes are recorded, and only when the logger is enabled at level (0, 5). If
        // the user lookup throws, that error is logged and the event is written with a null user.
        if (sc_error != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5)) {
            String userInfo = null;
            try {
                userInfo = jrservlet.getUser(request);
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
            ServiceLogger.logAccessFailEvent(
                            jrservlet.getHttpRptServer().getResourceManager().getRealm()
                            , userInfo
                            , jrservlet.getSessionId(request)
                            , 5680059
                            , new Object[] {String.valueOf(sc_error),
                            message}
                            , 5
                          );
        }
    }
    /**
     * Browser-only variant. It never checks for a JR client, sets no status or content type on the
     * SC_OK page, and writes no access-failure event.
     */
    protected void sendPathError(HttpServletRequest request
                                 , HttpServletResponse response
                                 , int sc_error, String msg
                                 , Hashtable params) {
        String message = (msg == null ? "" : msg);

        try {
            if (sc_error == HttpServletResponse.SC_OK) {
                JRStringBufferPrintWriter out = jrservlet.getWriter(response);
                writePageHead(request, out, JSvrResource.getMessage("SLT_ERR_66"));
                out.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
                out.println(escapeHtml(message));
                out.println("</pre></body>");
                out.println("</html>");
                out.close();

            } else {
                response.sendError(sc_error, message);
            }
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
        }
    }


    /**
     * Delegates to writePageIndex, which subclasses can override to change the page header.
     */
    private void writePageHead(HttpServletRequest request, JRStringBufferPrintWriter writer, String s) throws Exception {
        writePageIndex(request, writer, s);
    }


    /**
     * Writes only the opening html, head, title and body tags. The caller must write the content
     * and then close body and html.
     */
    protected void writePageIndex(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception {
        jrservlet.getBaseQ(request, false);
        writer.println("<html>");
        writer.println("<head>");
        writer.println("<title>" + title + "</title>");
        writer.println("</head>");
        writer.println("<body>");
    }


    /**
     * 给请求发送错误消息码<br>
     * 如果是JR客户端的请求, 则只返回零长度消息体<br>
     *
     * @param request 请求
     * @param response  响应
     * @param sc_error 错误码
     * @param msg 消息
     * @param e 引发错误的原因
     * @param params 请求信息
     */

    protected void sendErrorNoRetcodeMessage(HttpServletRequest request
                                             , HttpServletResponse response
                                             , int sc_error
                                             , String msg
                                             , Throwable e
                                             , Hashtable params) {

        // Same flow as sendError, including the JR-client header reply and the failure event. The
        // SC_OK page, however, leaves out the bold label line that sendError writes above the
        // message.
        String message = (msg == null ? "" : msg);

        if (e != null) {
            if (message != null) {
                message += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
            }
            message += APIUtil.getStackTraceString(e);
        }

        if (HttpUtil.isJRClient(request, params)) {
            response.setStatus(sc_error);
            response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(message));
            response.setContentLength(0);
        } else {
            try {
                if (sc_error == HttpServletResponse.SC_OK) {
                    response.setStatus(sc_error);
                    response.setContentType("text/html");
                    JRStringBufferPrintWriter out = jrservlet.getWriter(response);
                    writePageHead(request, out, JSvrResource.getMessage("SLT_ERR_66"));
                    out.println(escapeHtml(message));
                    out.println("</pre></body>");
                    out.println("</html>");
                    out.close();

                } else {
                    response.sendError(sc_error, message);
                }
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
        if (sc_error != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5)) {
            String userInfo = null;
            try {
                userInfo = jrservlet.getUser(request);
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
            ServiceLogger.logAccessFailEvent(
                            jrservlet.getHttpRptServer().getResourceManager().getRealm()
                            , userInfo
                            , jrservlet.getSessionId(request)
                            , 5680059
                            , new Object[] {String.valueOf(sc_error),
                            message}
                            , 5
                          );
        }
    }

    /**
     * 测试JRServer服务器是否在发布CAT文件之前已经就绪.
     * 每次新的发布均会在服务器创建一个新的子临时目录<p>
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void testBeforeDeployCat(HttpServletRequest request, HttpServletResponse response,
                                    Hashtable params)
        throws Exception {
        // Each call creates a fresh subdirectory named by the current time in milliseconds, so
        // uploads from separate deployments do not overwrite each other's CAT files. The path,
        // ending in a separator, is stored on the servlet for responseAddDeployFilesToResource.
        String sub_temp_dir = jrservlet.getTempDir() + System.currentTimeMillis() + File.separator;
        jrservlet.setDeployTempDir(sub_temp_dir);
        File temp_dir = new File(sub_temp_dir);
        //每次发布均使用一个新的目录避免CAT文件被覆盖
        if (!temp_dir.exists()) {
            temp_dir.mkdir();
        } else {
            SchdTools.deleteTempFiles(sub_temp_dir);
        }

        // The path info is run through validateResponseHeader because it is echoed back in the
        // Resource header.
        String resource_name = WebSecurityUtil.validateResponseHeader(jrservlet.getPathInfo(request));
        try {
            // A target that exists but is not a folder gets the Resource header and an early
            // return, with no explicit status and no writer close.
            if (!jrservlet.getHttpRptServer().getResourceManager()
                        .getPathInfo(jrservlet.getUser(request), resource_name).isResourceNode()) {
                response.setHeader("Resource", "Reource" + resource_name + " is not a Folder");
                return;
            }

        } catch (Exception ex) {
            response.setHeader("Resource", "Resource " + resource_name + " does not exist");
            ex.printStackTrace();
        }
        response.setStatus(HttpServletResponse.SC_OK);
        jrservlet.getWriter(response).close();
    }

    /**
     * 测试发布需要的字体是否都在Server端Font目录
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void testBeforeDeployFont(HttpServletRequest request, HttpServletResponse response,
                                    Hashtable params)
        throws Exception {
        Hashtable ret = null;
        // jrs-style parameter fnt holds font names separated by commas and is split into a Vector
        // by JRServlet.getElements.
        String fontNames = (String)params.get("fnt");
        Vector v_fontNames = JRServlet.getElements(fontNames, ",");
        File fontDir = WebSecurityUtil.validateFilePath(jrservlet.getFontPath());
        if (fontDir.exists() && fontDir.isDirectory()) {
            try {
                // On success ServletUtil's table gets rc=1 added. Every value in it must be a
                // String, because the reply loop casts each value to String.
                ret = ServletUtil.testBeforeDeployFont(fontDir.getCanonicalPath(), v_fontNames);
                ret.put("rc", "1");
            } catch (java.io.IOException e) {
                ret = new Hashtable(2);
                ret.put("rc", "0");
                ret.put("em", e.getMessage());
            }
        } else {
            ret = new Hashtable(2);
            ret.put("rc", "0");
            ret.put("em", JSvrResource.getMessage("SLT_ERR_41"));
        }
        response.setStatus(HttpServletResponse.SC_OK);

        JRStringBufferPrintWriter writer = jrservlet.getWriter(response);

        String key;
        // The reply is one key=value line per entry, for example "rc=0" and "em=...". Hashtable
        // enumeration order is unspecified, so clients must not depend on line order.
        for (Enumeration e = ret.keys(); e.hasMoreElements(); ) {
            key = (String)e.nextElement();
            writer.println(key + "=" + (String)ret.get(key));
        }
        writer.close();
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 6680060
                        , ret.toString()
                        , 6
                        );
    }

    /**
     * 测试是否发布需要Style中的组
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void testBeforeDeployStyleGroup(HttpServletRequest request, HttpServletResponse response,
                                    Hashtable params ) throws Exception {
        Hashtable ret = null;
        // Parameter stl holds the requested style group names separated by commas.
        String reqGroup_names = (String)params.get("stl");
        Vector v_reqGroup_names = JRServlet.getElements(reqGroup_names, ",");

        // The style directory is the style folder under the server home path. Unlike the font
        // check, it is not passed through validateFilePath.
        File styleDir = new File(jrservlet.getHttpRptServer().getServerEnv().getHomePath() , ServerEnv.getStyleFolder());
        if (styleDir.exists() && styleDir.isDirectory()) {
            try {
                ret = ServletUtil.testBeforeDeployStyleGroup(styleDir.getCanonicalPath(), v_reqGroup_names);
                ret.put("rc", "1");
            } catch (java.io.IOException e) {
                ret = new Hashtable(2);
                ret.put("rc", "0");
                ret.put("em", e.getMessage());
            }
        } else {
            ret = new Hashtable(2);
            ret.put("rc", "0");
            ret.put("em", JSvrResource.getMessage("SLT_ERR_84"));
        }
        // The reply uses the same rc/em key=value format as the font check, with status 200 even
        // when rc is 0.
        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter writer = jrservlet.getWriter(response);

        String key;
        for (Enumeration e = ret.keys(); e.hasMoreElements(); ) {
            key = (String)e.nextElement();
            writer.println(key + "=" + (String)ret.get(key));
        }
        writer.close();
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 6680061
                        , ret.toString()
                        , 6
                        );
    }

    /**
     * 读取该文件, 并写入response的输出流<p>
     *
     * @param request 请求
     * @param response  响应
     * @param file 文件
     * @param mime MIME类型
     * @throws Exception 操作发生异常
     */
    public void sendFileWithMime(HttpServletRequest request, HttpServletResponse response,
                                 File file, String mime) throws Exception {
        // A null or blank type falls back to application/octet-stream, so a Content-Type header is
        // always sent.
        if (mime == null || mime.trim().length() == 0) {
            mime = "application/octet-stream";
        }
        response.setContentType(mime);
        sendFile(request, response, file);
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 5680062
                        , new Object[]{file.getCanonicalPath(), mime}
                        , 5
                        );
    }
    /**
     * 发送临时文件
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void sendTempFile(HttpServletRequest request
                                 , HttpServletResponse response
                                 , Hashtable params) throws Exception {
        String reportName = (String)params.get("jrs.file");
        if (reportName != null) {
            // The name is trimmed before validation. A rejected name gets 404 with the same
            // message used by responseTempResult.
            reportName = WebSecurityUtil.validateSubPath(reportName.trim());
            if (reportName == null) {
                sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
                          JSvrResource.getMessage("SLT_ERR_43"), params);
                return;
            }
        }
        File file = new File(jrservlet.getTempDir() + reportName);
        // A name that passed validation but points to no file gets 500 with the canonical path in
        // the message, not 404.
        if (!file.exists()) {
            sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                      JSvrResource.getMessage("SLT_ERR_35", file.getCanonicalPath()), params);
            return;
        }

        // Passing null params means any error raised inside responseFile decides JR-client
        // handling from the request alone.
        responseFile(request, response, file, null);
    }

    /**
     * 获得当前的服务器版本号
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void returnBuildNumber(HttpServletRequest request,
                                  HttpServletResponse response, Hashtable params) throws Exception {
        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
        // The build number is written as plain text with no content type set, and the response is
        // closed straight after.
        writer.println("" + jrservlet.getHttpRptServer().getServerEnv().getBuildNumber());
        writer.close();
        ServiceLogger.logAccessSuccessEvent(
                        jrservlet.getHttpRptServer().getResourceManager().getRealm()
                        , jrservlet.getUser(request)
                        , jrservlet.getSessionId(request)
                        , 6680063
                        , 6
                        );
    }

    public void responseAddDeployFilesToResource(HttpServletRequest request
                                 , HttpServletResponse response
                                 , Hashtable params) throws Exception {
        String pathinfo = jrservlet.getPathInfo(request);
        // An empty or missing path info is treated as the root folder "/".
        if (pathinfo == null || pathinfo.length() == 0) {
            pathinfo = "/";
        }
        Hashtable res = new Hashtable();
        StringBuffer errMsg = null;
        // Lists the directory created by testBeforeDeployCat. Each name is appended directly to
        // that path, which already ends in a separator.
        String[] flist = new File(jrservlet.getDeployTempDir()).list();
        for (int i = 0; i < flist.length; i++) {
            String filename = flist[i];
            String absPath = jrservlet.getDeployTempDir() + filename;
            // Files ending in .cat or .cat.xml are registered as node type 2 with jrs.catalog.
            // Files ending in .cls, .cls.xml or .clx become node type 0 with jrs.report. All other
            // files are skipped.
            if (filename.endsWith(".cat") || filename.endsWith(".cat.xml")) {
                // 添加资源
                res.put("jrs.node_type", String.valueOf(2));
                res.put("jrs.catalog", absPath);
                res.put("jrs.node_name", filename);
                jrservlet.getHttpRptServer().getResourceManager().addResource(jrservlet.getUser(request), pathinfo, res);
            } else if (filename.endsWith(".cls") || filename.endsWith(".cls.xml")
                          || filename.endsWith(".clx")) {
                // 添加资源
                res.put("jrs.node_type", String.valueOf(0));
                res.put("jrs.report", absPath);
                res.put("jrs.node_name", filename);
                jrservlet.getHttpRptServer().getResourceManager().addResource(jrservlet.getUser(request), pathinfo, res);
            }else {
                // The same table is reused for every file, so clearing it keeps keys from one file
                // out of the next one's registration.
                res.clear();
                continue;
            }
            res.clear();
        }
        // 删除临时目录
       String deletetempP = jrservlet.getDeployTempDir();
       // The deploy directory is removed only after every file has been registered.
       CSUtil.deleteUploadedFiles( deletetempP);

       if (errMsg != null) {
           throw new Exception(errMsg.substring(0,errMsg.length()-2));
       }

    }

    /**
     * @param resourceName String
     * @param deployform Hashtable
     * @return Hashtable[]
     */
    public Hashtable[] savePropPermission(String resourceName, Hashtable deployform) {
        // Returns null when there is no form or jrs.define_permission is not true. The result
        // otherwise holds users in slot 0, roles in slot 1 and groups in slot 2, each mapping a
        // name to a Vector of Permissions constants.
        if (deployform == null) return null;
        // 未自定义权限时返回null
        if (!APIUtil.getBoolean((String) deployform.get("jrs.define_permission"), false)) return null;

        Hashtable[] dest = null;
        String username = "";
        // 获取参与该操作的用户
        Vector vec_users = new Vector();
        try {
            // If the lookup throws NoSuchUserException, the error is logged and the empty Vector
            // from the initializer is kept, so no user entries are produced.
            vec_users = jrservlet.getHttpRptServer().getResourceManager().
                        getReferUsers(resourceName);
        }
        catch (NoSuchUserException ex1) {
            ServiceLogger.logError(ex1);
        }
        if (vec_users != null) {
            for (int i=0; i < vec_users.size(); i++) {
                username = (String) vec_users.elementAt(i);

                Vector pv = new Vector();

                // Flags are read from keys shaped "jrs.user_permission$" + name + "." + right. For
                // user u1 with ...$u1.read=true and ...$u1.execute=true, the Vector is [P_READ,
                // P_EXECUTE], always in the order read, write, delete, visible, execute, schedule,
                // grant.
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "read"))) {
                    pv.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "write"))) {
                    pv.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "delete"))) {
                    pv.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "visible"))) {
                    pv.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "execute"))) {
                    pv.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "schedule"))) {
                    pv.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.user_permission$" + username + "." + "grant"))) {
                    pv.addElement(Permissions.P_GRANT);
                }

                // A user with no granted flag gets no entry. The array and each slot table are
                // created only when the first entry is added, so callers must handle a null array
                // or null slots.
                if (pv.size() == 0) {
                    continue;
                }
                else {
                    if (dest == null) {
                        dest = new Hashtable[3];
                    }
                    if (dest[0] == null) {
                        dest[0] = new Hashtable();
                    }
                    dest[0].put(username, pv);
                }
            }
        }
        // 获取参与角色
        Vector vec_roles = new Vector();
        try {
            // Roles use the same scheme with the prefix "jrs.role_permission$" and fill slot 1.
            vec_roles = jrservlet.getHttpRptServer().getResourceManager().
                              getReferRoles(resourceName);
        }
        catch (NoSuchUserException ex1) {
            ServiceLogger.logError(ex1);
        }
        if (vec_roles != null) {
            for (int i=0; i < vec_roles.size(); i++) {
                String rolename = (String) vec_roles.elementAt(i);

                Vector pv = new Vector();

                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "read"))) {
                    pv.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "write"))) {
                    pv.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "delete"))) {
                    pv.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "visible"))) {
                    pv.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "execute"))) {
                    pv.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "schedule"))) {
                    pv.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.role_permission$" + rolename + "." + "grant"))) {
                    pv.addElement(Permissions.P_GRANT);
                }

                if (pv.size() == 0) {
                    continue;
                }
                else {
                    if (dest == null) {
                        dest = new Hashtable[3];
                    }
                    if (dest[1] == null) {
                        dest[1] = new Hashtable();
                    }
                    dest[1].put(rolename, pv);
                }
            }
        }
        // 获取参与组
        Vector vec_groups = new Vector();
        try {
            // Groups use the prefix "jrs.group_permission$" and fill slot 2, so the array stays
            // null only when no user, role or group has any flag set.
            vec_groups = jrservlet.getHttpRptServer().getResourceManager().
                         getReferGroups(resourceName);
        }
        catch (NoSuchUserException ex1) {
            ServiceLogger.logError(ex1);
        }
        if (vec_groups != null) {
            for (int i=0; i < vec_groups.size(); i++) {
                String groupname = (String) vec_groups.elementAt(i);

                Vector pv = new Vector();

                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "read"))) {
                    pv.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "write"))) {
                    pv.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "delete"))) {
                    pv.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "visible"))) {
                    pv.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "execute"))) {
                    pv.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "schedule"))) {
                    pv.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) deployform.get("jrs.group_permission$" + groupname + "." + "grant"))) {
                    pv.addElement(Permissions.P_GRANT);
                }

                if (pv.size() == 0) {
                    continue;
                }
                else {
                    if (dest == null) {
                        dest = new Hashtable[3];
                    }
                    if (dest[2] == null) {
                        dest[2] = new Hashtable();
                    }
                    dest[2].put(groupname, pv);
                }
            }
        }
        return dest;
    }


    public void printInitFailMsg(HttpServletResponse response)
                     throws IOException {
        String errMsg = "";
        // A positive init flag chooses the first message and anything else chooses the second. In
        // both cases the client gets a 500 HTML page and the same text is logged.
        if (jrservlet.getInitflag() > 0) {
            errMsg = JSvrResource.getMessage("SLT_ERR_1");
        } else {
            errMsg = JSvrResource.getMessage("SLT_ERR_2");
        }

        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500
        response.setContentType("text/html");
        JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
        writer.println("<html>");
        writer.println("<head>");
        writer.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
        writer.println("</head>");
        writer.println("<body>");
        writer.println("<small><font face=\"Arial\">");
        writer.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
        writer.println(errMsg);
        writer.println("<p>");
        writer.println("</font></small>");
        writer.println("</body>");
        writer.println("</html>");
        writer.close();
        ServiceLogger.logError(errMsg);
    }
    /**
     * 响应登出服务<br>
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void responseLogout(HttpServletRequest request,
                               HttpServletResponse response,
                               Hashtable params) throws Exception {
        // The confirmation goes through sendError with SC_OK, so a browser sees an HTML page, a JR
        // client sees the JRS-MESSAGE header, and no failure event is logged.
        jrservlet.logout(request, response, params);
        sendError(request, response, HttpServletResponse.SC_OK,
                  JSvrResource.getMessage("SLT_ERR_53"), params);
    }

    /**
     * 响应停止服务<br>
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void responseStop(HttpServletRequest request,
                             HttpServletResponse response,
                             Hashtable params) throws Exception {
        // The stop call finishes before the confirmation is written, so the reply reports a stop
        // that has already been requested.
        jrservlet.stop();
        sendError(request, response, HttpServletResponse.SC_OK,
                  JSvrResource.getMessage("SLT_ERR_54"), params);
    }

    /**
     * 响应重启服务<br>
     *
     * @param request 请求
     * @param response  响应
     * @param params 请求信息
     * @throws Exception 操作发生异常
     */
    public void responseRestart(HttpServletRequest request,
                                HttpServletResponse response,
                                Hashtable params) throws Exception {
        // As with stop, the reply is sent only after restart returns.
        jrservlet.restart();
        sendError(request, response, HttpServletResponse.SC_OK,
                  JSvrResource.getMessage("SLT_ERR_55"), params);
    }

    /**
     * 请求排队问话
     *
     * @param request 请求
     * @param response  响应
     * @param isUserPrompt 请求用户排队
     * @param query 请求中其他信息
     * @throws Exception 操作发生异常
     */
    public void generateWaitInQueue(HttpServletRequest request
                                    , HttpServletResponse response
                                    , boolean isUserPrompt, String query) throws Exception {
        jrservlet.getUser(request);
        jrservlet.getPathInfo(request);
        response.setStatus(HttpServletResponse.SC_OK);
        // i.e., the user want to pop-up a dialog prompting him that: wait in queue or others
        String type = "jrs.wait_user";
        // A user prompt gives command jrs.wait_user with header wait=waituser. Otherwise it gives
        // jrs.wait_report with wait=waitreport and the matching message.
        response.setHeader("wait", "waituser");
        String msg = JCliResource.getMessage("CS_MSG_147");
        if (!isUserPrompt) {
            type = "jrs.wait_report";
            response.setHeader("wait", "waitreport");
            msg = JCliResource.getMessage("CS_MSG_148");
        }

        JRStringBufferPrintWriter writer = jrservlet.getWriter(response);
        // merge the baseq with pathinfo
        String baseq = jrservlet.getBaseQ(request, true);

        // Parameters come from the request when query is null or empty, and from parsing query
        // otherwise.
        Properties params = null;
        if (query == null || query.length() == 0)
          params = HttpUtil.getParameters(request);
        else {
            params = CSUtil.parseQuery(query);
        }

        // A JR client gets plain key=value lines. The new jrs.cmd comes first, the original
        // jrs.cmd is renamed jrs.cmd1, and isWait=true is added. For jrs.cmd=runPreview&x=1
        // without a user prompt, the lines are jrs.cmd=jrs.wait_report, jrs.cmd1=runPreview, x=1
        // and isWait=true, with the middle lines in the Properties' enumeration order.
        if (HttpUtil.isJRClient(request, params)) {
            /*
                     jrs.cmd=jrs.wait_report
                     jrs.cmd1=runPreview
             */
            String key = "";
            writer.println("jrs.cmd" + "=" + type);

            for (Enumeration e = params.propertyNames(); e.hasMoreElements(); ) {
                key = (String) e.nextElement();
                if (key.equals("jrs.cmd")) {
                    writer.println(key + "1" + "=" + params.get(key));
                } else {
                    writer.println(key + "=" + params.get(key));
                }

            }
            writer.println("isWait" + "=" + "true");

        } else {
            // A browser gets a form that posts back to the base URL with the same renamed
            // parameters as hidden fields plus isWait=true. The Yes and No buttons differ only by
            // their submit names.
            response.setContentType("text/html");
            writePageHead(request, writer, "Prompt");
            writer.println("<font face=\"Arial\"><small>");
            // Both the action URL and every hidden name and value are escaped, because they come
            // from the request and are placed inside quoted attributes.
            writer.println("<form method=\"POST\" action=\"" + escapeHtml(baseq) + "\">");
            writer.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
            writer.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">" + msg + "</b></td></tr>");
            writer.println("</table>");

            writer.print("<input type=hidden name="
                         + "jrs.cmd"
                         + " value=\""
                         + type
                         + "\">");

            String key = "";
            for (Enumeration e = params.propertyNames(); e.hasMoreElements(); ) {
                key = (String) e.nextElement();
                if (key.equals("jrs.cmd")) {
                    writer.print("<input type=hidden name=\""
                                       + escapeHtml(key) + "1" + "\" value=\""
                                       + escapeHtml((String) params.get(key))
                                       + "\">");
                } else {
                    writer.print("<input type=hidden name=\""
                                       + escapeHtml(key) + "\" value=\""
                                       + escapeHtml((String) params.get(key))
                                       + "\">");
                }

            }
            writer.print("<input type=hidden name=" + "\"isWait\"" + " value=" + "\"true\"" + ">");
            writer.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
            writer.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
            writer.println("</form>");
            writer.println("</small></font>");
            writer.println("</body>");
            writer.println("</html>");

        }

        writer.close();
    }

    // 转义HTML属性值中的特殊字符
    private static String escapeHtml(String value) {
        // Null is returned as null, not as "". Example: a"b<c becomes a&quot;b&lt;c.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Exactly five characters are replaced, which covers element text and attribute values
            // in either quote style. All other characters, including non-ASCII ones, are copied
            // unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
