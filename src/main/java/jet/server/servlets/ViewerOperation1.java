/*
 * Serves viewer requests for a report server over HTTP, working on folder nodes, report metadata,
 * report runs, exported results, temp files and tasks. Each public method takes parameters from a
 * Hashtable or Properties of "jrs.*" keys, from the request path or from request headers. It then
 * calls the resource manager or report server reached through jrservlet, and writes a
 * line-oriented plain-text reply or passes a status and message to the servlet operation's
 * sendError. Most report methods follow one order: checkCatRpt validation, catalog and report
 * version resolution (latest when absent), a ReportInfo lookup, then formatting one part of it.
 * Temp results are tied to users through the temp result owner manager: runAndView and
 * responseExportResult register owners, responseExportResult checks ownership for temp files, and
 * responseRemoveTempResult drops it.
 */
package jet.server.servlets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.ExportedFileList;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.util.WebSecurityUtil;

/**
 * Declares no fields of its own, so every value a method uses comes from its arguments or from
 * jrservlet. Methods that reply with "/?e?/" followed by a message still use status 200, so
 * clients must look at the body prefix to spot a failure.
 */
public class ViewerOperation1 extends OperationBase
{

    /**
     * Hands the owning servlet to OperationBase. Every method below reaches the resource manager,
     * report server, writer and user lookup through it as jrservlet.
     */
    public ViewerOperation1(JRServlet jrservlet)
    {
        super(jrservlet);
    }

    /**
     * Writes one line of "&"-joined key=value pairs for the node at the request path, in this
     * order: name, share flag, node type, isSelf, isDynamic, hasSubnodes, lastModifiedTime, path,
     * and jrs.node_desc last. For example, a directory at path "/a" that has no real file yields
     * "...&hasSubnodes=true&lastModifiedTime=0&path=/a&jrs.node_desc=..." when getSubnodes returns
     * a vector. There is no catch here, so a failed lookup propagates to the caller and no reply
     * is written.
     */
    public void returnNodeInfo(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        JRStringBufferPrintWriter bufferpw = null;
        PathInfo path = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(jrservlet.getUser(request), jrservlet.getPathInfo(request));
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        // The access event is logged with the node path before any output is produced. A failure
        // later in the method therefore still leaves a success entry.
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 6680023, (Object) path.getPath(), 6);
        bufferpw = jrservlet.getWriter(httpresponse);
        // The later getters such as isSelfContainReport and isDynamic are called on PathInfoImpl.
        // Any other PathInfo implementation returned here would fail this cast with
        // ClassCastException.
        PathInfoImpl pathimpl = (PathInfoImpl)path;
        String result = new StringBuilder("jrs.node_name=").append(pathimpl.getName()).append("&").append("jrs.node_share").append("=").append(pathimpl.isShared()).append("&").append("jrs.node_type").append("=").append(pathimpl.getNodeType()).append("&isSelf=").append(pathimpl.isSelfContainReport()).append("&isDynamic=").append(pathimpl.isDynamic()).toString();
        boolean hasSubNodes = false;
        // hasSubnodes becomes true whenever getSubnodes returns a non-null vector, even an empty
        // one. Non-directories always report false and cost no extra lookup.
        if(pathimpl.isDir() && jrservlet.getHttpRptServer().getResourceManager().getSubnodes(jrservlet.getUser(request), pathimpl.getPath()) != null)
            hasSubNodes = true;
        result = new StringBuilder(String.valueOf(result)).append("&hasSubnodes=").append(hasSubNodes).toString();
        String realPath = pathimpl.getRealPath();
        // Stays 0 when the node has no real path or its file does not exist. A client cannot tell
        // those two cases apart from a real timestamp of 0.
        long lastModifyTime = 0L;
        if(realPath != null)
        {
            File realFile = new File(realPath);
            if(realFile.exists())
                lastModifyTime = realFile.lastModified();
        }
        result = (new StringBuilder()).append(result).append("&lastModifiedTime=").append(lastModifyTime).toString();
        result = (new StringBuilder()).append(result).append("&path=").append(pathimpl.getPath()).toString();
        bufferpw.print(result);
        // The description goes last and println ends the reply line. Anything after the final "&"
        // therefore belongs to the description.
        bufferpw.println((new StringBuilder("&jrs.node_desc=")).append(pathimpl.getDescription()).toString());
        bufferpw.close();
    }

    /**
     * Replies with a two-character code. The first character is "1" for a directory, "2" for a
     * file, and "0" when there is no real path or the node is neither. The second character is "1"
     * when the node has subnodes. For example, a folder backed by a real path and holding three
     * children gives "11", and a node without a real path or children gives "00".
     */
    public void returnNodeReferInfo(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        JRStringBufferPrintWriter bufferpw = null;
        String isExistPath = "0";
        String hassubpath = "0";
        String result;
        try
        {
            PathInfo path = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(jrservlet.getUser(request), jrservlet.getPathInfo(request));
            String rPath = path.getRealPath();
            // A null or empty real path keeps the first character at "0" even when the node is a
            // directory.
            if(rPath != null && rPath.length() != 0)
            {
                if(path.isDir())
                    isExistPath = "1";
                else
                if(path.isFile())
                    isExistPath = "2";
            }
            // Unlike returnNodeInfo, an empty vector counts as no subnodes here. Only size() != 0
            // sets the flag.
            Vector subpaths = jrservlet.getHttpRptServer().getResourceManager().getSubnodes(jrservlet.getUser(request), jrservlet.getPathInfo(request));
            if(subpaths != null && subpaths.size() != 0)
                hassubpath = "1";
            result = (new StringBuilder(String.valueOf(isExistPath))).append(hassubpath).toString();
        }
        catch(RptServerException e)
        {
            // A RptServerException from either lookup replaces the whole code with the "/?e?/"
            // marker and the message. The reply still goes out with status 200.
            result = (new StringBuilder("/?e?/")).append(e.getMessage()).toString();
        }
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        bufferpw = jrservlet.getWriter(httpresponse);
        bufferpw.println(result);
        bufferpw.close();
        // Logging happens after the writer is closed and records the code or error text that was
        // sent.
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 6680024, (Object) result, 6);
    }

    /**
     * Lists the direct subpaths of the request path. The first line is the count, followed by one
     * line per child: its name with a type digit and a subpath digit appended and no separator. A
     * folder "sales" that has children gives "sales11", and a file "a.cls" gives "a.cls20". The
     * client therefore reads the flags from the last two characters of each line.
     */
    public void returnSubFileDirs(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        Vector subpaths = null;
        String errmsg = null;
        JRStringBufferPrintWriter bufferpw = null;
        String path = jrservlet.getPathInfo(request);
        String uid = jrservlet.getUser(request);
        try
        {
            // Only this first lookup is guarded. An exception from the per-child getSubpaths calls
            // in the loop propagates after the count line has already been written.
            subpaths = jrservlet.getHttpRptServer().getResourceManager().getSubpaths(uid, path);
        }
        catch(RptServerException rse)
        {
            errmsg = rse.getMessage();
        }
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        bufferpw = jrservlet.getWriter(httpresponse);
        if(errmsg != null)
        {
            bufferpw.print("/?e?/");
            bufferpw.print(errmsg);
            bufferpw.println();
        } else
        {
            // A null result is treated like an empty one, so the reply is the single line "0".
            int subSize = subpaths == null ? 0 : subpaths.size();
            bufferpw.println(subSize);
            for(int i = 0; i < subSize; i++)
            {
                PathInfo p = (PathInfo)subpaths.elementAt(i);
                int hasSubPath = 0;
                // Only directories get the extra getSubpaths call, one round trip per child
                // directory. Files and other nodes always get subpath digit '0'.
                if(p.isDir())
                {
                    Vector subsubpaths = jrservlet.getHttpRptServer().getResourceManager().getSubpaths(uid, p.getPath());
                    if(subsubpaths != null && subsubpaths.size() > 0)
                        hasSubPath = 1;
                }
                // isFile is tested before isDir, so a node reporting both is sent as '2'. A node
                // reporting neither is sent as '0'.
                bufferpw.print((new StringBuilder(String.valueOf(p.getName()))).append(p.isFile() ? '2' : (p.isDir() ? '1' : '0')).append(hasSubPath == 0 ? '0' : '1').toString());
                bufferpw.println();
            }

        }
        bufferpw.close();
    }

    /**
     * Replies with the node's real file path on one line, an empty line when that path is null or
     * empty, or the "/?e?/" marker line when the lookup throws RptServerException.
     */
    public void returnRealPath(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = null;
        String pathStr = null;
        JRStringBufferPrintWriter bufferpw = null;
        try
        {
            pathStr = jrservlet.getHttpRptServer().getResourceManager().getPathInfo(jrservlet.getUser(request), jrservlet.getPathInfo(request)).getRealPath();
        }
        catch(RptServerException e)
        {
            errmsg = e.getMessage();
        }
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        bufferpw = jrservlet.getWriter(httpresponse);
        if(errmsg != null)
        {
            bufferpw.print("/?e?/");
            bufferpw.print(errmsg);
            bufferpw.println();
        } else
        {
            if(pathStr != null && pathStr.length() > 0)
                bufferpw.print(pathStr);
            bufferpw.println();
        }
        bufferpw.close();
    }

    /**
     * Returns the formatted parameter list of a catalog report. checkCatRpt runs first; a message
     * from it becomes a 406 reply and ends the method. Missing catalog or report versions resolve
     * to the latest version number. Text from JRTUtil.getParamsString, built with the report's
     * group fields and parameter order, is written with a trailing line break; an empty result
     * sends just an empty line.
     */
    public void returnRptParams(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        // Logs the complete parameter table at debug level, including any values the client sent.
        ServiceLogger.logDebug((new StringBuilder("ViewerOperation1.returnRptParams: ht=")).append(ht).toString());
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rrpt = (String)ht.get("jrs.report");
        String cat = (String)ht.get("jrs.catalog");
        String cat_version = (String)ht.get("jrs.cat_version");
        String rrpt_version = (String)ht.get("jrs.rpt_version");
        // When the version is absent, the latest catalog version is looked up. When it is present,
        // the string goes through CSUtil.parseInt. The report version below follows the same rule.
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        ReportInfo rinfo = null;
        String uid = jrservlet.getUser(request);
        // When jrs.jdbc_driver is present, the whole table is passed as connection properties. The
        // cast requires that ht really is a Properties instance; a plain Hashtable would throw
        // ClassCastException here.
        if(ht.get("jrs.jdbc_driver") != null)
            rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2, (Properties)ht);
        else
            rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2);
        // Only the parameter infos selected by the argument 2 are formatted. validateParameter
        // uses the same selector.
        Vector dbparam = rinfo.getParamInfos(2);
        String r_language = (String)ht.get("jrs.rpt_language");
        String r_country = (String)ht.get("jrs.rpt_country");
        // With language and country, a two-part Locale is built. With only a language, a one-part
        // Locale is built. Otherwise the JVM default is used, so a country sent without a language
        // is ignored.
        Locale locale = null;
        if(r_language != null && r_country != null)
            locale = new Locale(r_language, r_country);
        else
        if(r_language != null)
            locale = new Locale(r_language);
        else
            locale = Locale.getDefault();
        String paramString = JRTUtil.getParamsString(dbparam, rinfo.getAvailableGroupFields(), rinfo.getOrderOfParams(), true, locale);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        // The println always runs, so the reply ends with one line break even when there are no
        // parameters.
        if(paramString.length() > 0)
            bufferpw.print(paramString);
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Writes the report's boolean column names as one URL-encoded line, or an empty body when
     * there are none. Unlike returnAvailableLanguages, the catalog and report names are used
     * exactly as received, without HttpUtil.decodeEsc.
     */
    public void returnBooleanNames(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rrpt = (String)ht.get("jrs.report");
        String cat = (String)ht.get("jrs.catalog");
        String cat_version = (String)ht.get("jrs.cat_version");
        String rrpt_version = (String)ht.get("jrs.rpt_version");
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(jrservlet.getUser(request), cat, v1, rrpt, v2);
        Vector booleanColumns = rinfo.getBooleanColumns();
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        // A null vector, or an encoding that comes back null or empty, leaves the body empty with
        // no line break at all. This differs from the methods that always println.
        if(booleanColumns != null)
        {
            String columns = APIUtil.VectorToURLEncodedString(booleanColumns);
            if(columns != null && columns.length() > 0)
                bufferpw.println(columns);
        }
        bufferpw.close();
    }

    /**
     * Writes the report's available languages as one URL-encoded line, or nothing when the vector
     * is null or empty. Catalog and report names are unescaped with HttpUtil.decodeEsc before the
     * version lookup, so they should arrive escaped.
     */
    public void returnAvailableLanguages(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rrpt = (String)ht.get("jrs.report");
        if(rrpt != null)
            rrpt = HttpUtil.decodeEsc(rrpt);
        String cat = (String)ht.get("jrs.catalog");
        if(cat != null)
            cat = HttpUtil.decodeEsc(cat);
        // The user comes from the request here, while returnRptStyleGroups and returnRptSheets
        // read it from the jrs.uid parameter.
        String uid = jrservlet.getUser(request);
        String cat_version = (String)ht.get("jrs.cat_version");
        String rrpt_version = (String)ht.get("jrs.rpt_version");
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2);
        Vector languages = rinfo.getAvailableLanguages();
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(languages != null && languages.size() > 0)
        {
            String columns = APIUtil.VectorToURLEncodedString(languages);
            if(columns != null && columns.length() > 0)
                bufferpw.println(columns);
        }
        bufferpw.close();
    }

    /**
     * Writes the report's style group infos as one URL-encoded line, or an empty body when there
     * are none. The lookup runs as the user named in the jrs.uid parameter, which is null when
     * that key is absent.
     */
    public void returnRptStyleGroups(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rrpt = (String)ht.get("jrs.report");
        if(rrpt != null)
            rrpt = HttpUtil.decodeEsc(rrpt);
        String cat = (String)ht.get("jrs.catalog");
        if(cat != null)
            cat = HttpUtil.decodeEsc(cat);
        String cat_version = (String)ht.get("jrs.cat_version");
        String rrpt_version = (String)ht.get("jrs.rpt_version");
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        String uid = (String)ht.get("jrs.uid");
        ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2);
        Vector styleGroups = rinfo.getStyleGroupInfos();
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(styleGroups != null && styleGroups.size() > 0)
        {
            String columns = APIUtil.VectorToURLEncodedString(styleGroups);
            if(columns != null && columns.length() > 0)
                bufferpw.println(columns);
        }
        bufferpw.close();
    }

    /**
     * Writes the report's sheet list, formatted by JRTUtil.getReportSheetsString, followed by a
     * line break. The catalog and report names are unescaped first, and the user is taken from the
     * jrs.uid parameter.
     */
    public void returnRptSheets(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rrpt = (String)ht.get("jrs.report");
        if(rrpt != null)
            rrpt = HttpUtil.decodeEsc(rrpt);
        String cat = (String)ht.get("jrs.catalog");
        if(cat != null)
            cat = HttpUtil.decodeEsc(cat);
        String cat_version = (String)ht.get("jrs.cat_version");
        String rrpt_version = (String)ht.get("jrs.rpt_version");
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        String uid = (String)ht.get("jrs.uid");
        ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2);
        Vector rptSheetInfos = rinfo.getReportSheetInfos();
        String rptSheets = JRTUtil.getReportSheetsString(rptSheetInfos);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        // An empty sheet string still produces one empty line because println runs
        // unconditionally.
        if(rptSheets.length() > 0)
            bufferpw.print(rptSheets);
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Reads the sheet list from a stored result file under the history directory instead of from
     * the catalog report. It passes the same checkCatRpt gate as the catalog-based methods, then
     * formats with the same JRTUtil call as returnRptSheets.
     */
    public void returnRptSheetsFromRst(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
            return;
        }
        String rstFile = (String)ht.get("jrs.file");
        // isWithin resolves jrs.file against the history directory. A name that canonicalizes
        // outside it, such as "../x.rst", gets a 404 naming the file, and no result is read.
        if(rstFile != null && !isWithin(jrservlet.getHttpRptServer().getResourceManager().getHistDir(), rstFile))
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) rstFile), ht);
            return;
        }
        // The history directory prefix is joined by plain string concatenation, and the joined
        // path is what getRstResultInfo opens.
        rstFile = jrservlet.getHttpRptServer().getResourceManager().getHistDir() + rstFile;
        Vector rptSheetInfos = jrservlet.getHttpRptServer().getRstResultInfo(rstFile).getReportSheetInfos();
        String rptSheets = JRTUtil.getReportSheetsString(rptSheetInfos);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(rptSheets.length() > 0)
            bufferpw.print(rptSheets);
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Lists the child nodes of a folder, leaving out ad hoc reports and dashboards. The first line
     * is the remaining count, and each following line holds one node as "&"-joined pairs: name,
     * share, type, isSelf, hasSubnodes, lastModifiedTime, desc, status and path. The user comes
     * from HttpUtil.getUser rather than jrservlet.getUser.
     */
    public void returnCatReportLstNew(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String uid = HttpUtil.getUser(request);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        // An explicit jrs.path parameter wins. Otherwise the request path info is used after
        // trimming surrounding spaces.
        String path = (String)ht.get("jrs.path");
        if(path == null)
        {
            path = jrservlet.getPathInfo(request);
            path = path.trim();
        }
        // Escape sequences are decoded whichever source supplied the path.
        if(path != null)
            path = HttpUtil.decodeEsc(path);
        Vector subpaths = jrservlet.getHttpRptServer().getResourceManager().getSubnodes(uid, path);
        // Walks backwards so that removing element i only shifts elements already visited. For
        // [adhoc, rpt, dash], i=2 removes dash, i=1 keeps rpt and i=0 removes adhoc, leaving one
        // node and a count line of "1".
        for(int i = subpaths.size() - 1; i >= 0; i--)
        {
            PathInfoImpl p = (PathInfoImpl)subpaths.get(i);
            if(p.isAdhocReport() || p.isJDashboard())
                subpaths.removeElementAt(i);
        }

        int subSize = subpaths.size();
        bufferpw.println((new Integer(subSize)).toString());
        for(int i = 0; i < subSize; i++)
        {
            PathInfoImpl p = (PathInfoImpl)subpaths.get(i);
            // Only the name is passed through CSUtil.escapeURLPath. Description, status and path
            // are appended as they are, so an "&" inside them splits the pair for a client parsing
            // the line.
            String result = new StringBuilder("jrs.node_name=").append(CSUtil.escapeURLPath(p.getName())).append("&").append("jrs.node_share").append("=").append(p.isShared()).append("&").append("jrs.node_type").append("=").append(p.getNodeType()).append("&isSelf=").append(p.isSelfContainReport()).toString();
            boolean hasSubNodes = false;
            // As in returnNodeInfo, any non-null result from getSubnodes, including an empty
            // vector, makes hasSubnodes true.
            if(p.isDir() && jrservlet.getHttpRptServer().getResourceManager().getSubnodes(uid, p.getPath()) != null)
                hasSubNodes = true;
            result = (new StringBuilder(String.valueOf(result))).append("&hasSubnodes=").append(hasSubNodes).toString();
            String realPath = p.getRealPath();
            long lastModifyTime = 0L;
            if(realPath != null)
            {
                File realFile = new File(realPath);
                if(realFile.exists())
                    lastModifyTime = realFile.lastModified();
            }
            result = (new StringBuilder(String.valueOf(result))).append("&lastModifiedTime=").append(lastModifyTime).toString();
            result = (new StringBuilder(String.valueOf(result))).append("&jrs.node_desc=").append(p.getDescription()).toString();
            result = (new StringBuilder(String.valueOf(result))).append("&jrs.node_status=").append(p.getStatus()).toString();
            result = (new StringBuilder(String.valueOf(result))).append("&path=").append(p.getPath()).toString();
            bufferpw.println(result);
        }

        httpresponse.setStatus(HttpServletResponse.SC_OK);
        bufferpw.close();
    }

    /**
     * Replies with a line "0" followed by the request path. The method makes no resource manager
     * call itself and only reports the path back.
     */
    public void returnRemovedPath(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        JRStringBufferPrintWriter bufferpw = null;
        String path = null;
        path = jrservlet.getPathInfo(request);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        bufferpw = jrservlet.getWriter(httpresponse);
        bufferpw.println(0);
        bufferpw.println(path);
        bufferpw.close();
    }

    /**
     * Writes the servlet path, HTML-escaped, followed by CRLF. The content length counts the
     * unescaped path plus 2 for the CRLF. An empty servlet path leaves status 200 with no body and
     * no stream opened.
     */
    public void returnServletPath(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        ServletOutputStream stream = null;
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        String path = HttpUtil.getServletPath(request);
        if(path.length() > 0)
        {
            httpresponse.setContentLength(path.length() + 2);
            stream = httpresponse.getOutputStream();
            stream.print((new StringBuilder(String.valueOf(WebSecurityUtil.escapeHTML(path)))).append("\r\n").toString());
            stream.close();
        }
    }

    /**
     * Sends the temp result named by jrs.file through responseTempResult. It differs from
     * responseWaitTempResult only in passing false as the final argument.
     */
    public void responseGetTempResult(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String filename = (String)ht.get("jrs.file");
        jrservlet.getServletOperation().responseTempResult(request, httpresponse, ht, filename, false);
    }

    /**
     * Same delegation as responseGetTempResult, with true as the final argument of
     * responseTempResult.
     */
    public void responseWaitTempResult(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String filename = (String)ht.get("jrs.file");
        jrservlet.getServletOperation().responseTempResult(request, httpresponse, ht, filename, true);
    }

    /**
     * Reports readiness only through the status code, sent via sendError. Status 200 with the
     * SLT_ERR_42 message and "!" means ready, and status 202 with the SLT_ERR_44 message naming
     * the file means not yet.
     */
    public void testTempResultReady(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String filename = (String)ht.get("jrs.file");
        boolean isReady = jrservlet.getServletOperation().testTempResultReady(filename);
        if(isReady)
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_OK, (new StringBuilder()).append(JSvrResource.getMessage("SLT_ERR_42")).append("!").toString(), ht);
        } else
        {
            String msg = JSvrResource.getMessage("SLT_ERR_44", (Object) filename);
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_ACCEPTED, msg, ht);
        }
    }

    /**
     * Drops the user's ownership of the result key first, then deletes the named file. For each
     * given format directory (html, pdf, rtf, xml), the file is removed from that directory under
     * the temp dir and the directory itself is then deleted. Any error during deletion is logged
     * and swallowed, and the reply is always status 200 with the SLT_ERR_42 message and "!".
     */
    public void responseRemoveTempResult(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String filename = (String)ht.get("jrs.file");
        String htmlTempDirName = (String)ht.get("jrs.html_temp_dir");
        String pdfTempDirName = (String)ht.get("jrs.pdf_temp_dir");
        String rtfTempDirName = (String)ht.get("jrs.rtf_temp_dir");
        String xmlTempDirName = (String)ht.get("jrs.xml_temp_dir");
        // Ownership is removed even when jrs.file is null or the file later fails the containment
        // checks.
        jrservlet.getHttpRptServer().getTempResultOwnerManager().removeOwner(jrservlet.getUser(request), HttpUtil.getTempResultKey(filename));
        if(filename != null)
            try
            {
                if(htmlTempDirName != null)
                {
                    // Two containment checks apply: the directory must sit inside the temp dir,
                    // and the file inside that directory. With a temp dir of "/tmp/jr/", directory
                    // "h1" and file "p1.html", it deletes /tmp/jr/h1/p1.html and then tries to
                    // delete /tmp/jr/h1. File.delete removes a directory only when it is empty, so
                    // a directory that still holds files stays. A directory of "../x" fails the
                    // first check and nothing is deleted.
                    if(isWithin(jrservlet.getTempDir(), htmlTempDirName) && isWithin((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(htmlTempDirName).toString(), filename))
                    {
                        SchdTools.deleteFile((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(htmlTempDirName).append(File.separator).toString(), filename);
                        (new File((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(htmlTempDirName).toString())).delete();
                    }
                }
                if(pdfTempDirName != null)
                {
                    // The pdf branch repeats the html rule with jrs.pdf_temp_dir. The branches are
                    // independent, so several directories can be cleaned in one request.
                    if(isWithin(jrservlet.getTempDir(), pdfTempDirName) && isWithin((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(pdfTempDirName).toString(), filename))
                    {
                        SchdTools.deleteFile((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(pdfTempDirName).append(File.separator).toString(), filename);
                        (new File((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(pdfTempDirName).toString())).delete();
                    }
                }
                if(rtfTempDirName != null)
                {
                    // The rtf branch applies the same two checks and two deletes with
                    // jrs.rtf_temp_dir.
                    if(isWithin(jrservlet.getTempDir(), rtfTempDirName) && isWithin((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(rtfTempDirName).toString(), filename))
                    {
                        SchdTools.deleteFile((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(rtfTempDirName).append(File.separator).toString(), filename);
                        (new File((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(rtfTempDirName).toString())).delete();
                    }
                }
                if(xmlTempDirName != null)
                {
                    // The xml branch applies the same two checks and two deletes with
                    // jrs.xml_temp_dir.
                    if(isWithin(jrservlet.getTempDir(), xmlTempDirName) && isWithin((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(xmlTempDirName).toString(), filename))
                    {
                        SchdTools.deleteFile((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(xmlTempDirName).append(File.separator).toString(), filename);
                        (new File((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(xmlTempDirName).toString())).delete();
                    }
                } else
                {
                    // This else belongs only to the xml test. Whenever jrs.xml_temp_dir is absent,
                    // the file is also looked up directly in the temp dir root and deleted if it
                    // passes isWithin, even after an html, pdf or rtf branch ran.
                    if(isWithin(jrservlet.getTempDir(), filename))
                        SchdTools.deleteFile(jrservlet.getTempDir(), filename);
                }
            }
            catch(Throwable e)
            {
                ServiceLogger.logError(e);
            }
        jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_OK, (new StringBuilder()).append(JSvrResource.getMessage("SLT_ERR_42")).append("!").toString(), ht);
    }

    /**
     * Canonicalizes both the base and base/name, which resolves "." and ".." segments and symbolic
     * links, then walks up the target's parents looking for the base. The walk starts at the
     * parent, so a name that resolves to the base itself returns false. With base "/tmp/jr", the
     * name "sub/f.pdf" reaches /tmp/jr on the second step and returns true, while "a/../../etc/x"
     * resolves to /etc/x, whose parents /etc and / never match. IOException from canonicalization
     * propagates to the caller.
     */
    private static boolean isWithin(String base, String name)
        throws IOException
    {
        File baseFile = (new File(base)).getCanonicalFile();
        File target = (new File(baseFile, name)).getCanonicalFile();
        for(File f = target.getParentFile(); f != null; f = f.getParentFile())
            if(f.equals(baseFile))
                return true;
        return false;
    }

    /**
     * Serves a stored history result file through HttpUtil.processPartialRequest. A missing
     * jrs.file gives 404 with SLT_ERR_43. A file with page security gives 500 with CS_MSG_140. A
     * history file that does not exist gives 404 with SLT_ERR_29.
     */
    public void responseVerResult(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String filename = (String)ht.get("jrs.file");
        if(filename == null)
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), ht);
            return;
        }
        String histFile = jrservlet.getHistFile(filename);
        // The page security test runs on the resolved history path before the existence check. A
        // protected file is refused even when the request would otherwise be served.
        if(JRRptServer.hasPageSecurity(histFile))
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"), ht);
            return;
        }
        File file = new File(histFile);
        if(file.exists())
            HttpUtil.processPartialRequest(request, httpresponse, file, ht);
        else
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) filename), ht);
    }

    /**
     * Starts a catalog report run without waiting for the result and replies with the result file
     * name. Before the run, the request context is added to props: remote host when known, remote
     * address and the full request URL. Permission tables are added as well. After a successful
     * start, the user is registered as owner of the result's temp key, the name is returned, and
     * the run is logged with catalog, report and result path.
     */
    public void runAndView(HttpServletRequest request, HttpServletResponse httpresponse, Properties props)
        throws TooManyReportsException, Exception
    {
        ServiceLogger.logDebug((new StringBuilder("ViewerOperation1.runAndView: ht=")).append(props).toString());
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, props);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, props);
            return;
        }
        String cat = (String)props.get("jrs.catalog");
        String rrpt = (String)props.get("jrs.report");
        String uid = jrservlet.getUser(request);
        props.put("jrs.catalog", cat);
        props.put("jrs.report", rrpt);
        String remoteHost = JRServlet.getRemoteHost(request);
        if(remoteHost != null)
            props.put("jrs.remote_host", remoteHost);
        props.put("jrs.remote_addr", request.getRemoteAddr());
        props.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
        // Slot 0 holds user permissions, slot 1 role permissions and slot 2 group permissions,
        // each parsed from a query string by CSUtil.parseQuery. When jrs.define_permission is not
        // true, all three slots stay null, but the array is still stored under
        // jrs.permission_values.
        Hashtable permissionValues[] = new Hashtable[3];
        boolean isDefinePermission = APIUtil.getBoolean((String)props.get("jrs.define_permission"), false);
        if(isDefinePermission)
        {
            permissionValues[0] = CSUtil.parseQuery((String)props.get("jrs.user_permission"));
            permissionValues[1] = CSUtil.parseQuery((String)props.get("jrs.role_permission"));
            permissionValues[2] = CSUtil.parseQuery((String)props.get("jrs.group_permission"));
        }
        props.put("jrs.permission_values", permissionValues);
        String rstpath = jrservlet.getHttpRptServer().runReportNotWaitResult(uid, cat, rrpt, props);
        File file;
        // A null result path means no run was started. The 406 reply carries the request URI with
        // its query string, and nothing is registered or logged as success.
        if(rstpath == null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, (new StringBuilder(String.valueOf(request.getRequestURI()))).append("?").append(request.getQueryString()).toString(), props);
            return;
        }
        file = new File(rstpath);
        String key = HttpUtil.getTempResultKey(file.getName());
        // Registering before replying means the owner entry already exists when a client uses the
        // returned name. responseExportResult checks ownership by the same getTempResultKey of the
        // file name unless jrs.check_fullname is set.
        jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, key);
        returnResultName(request, httpresponse, rstpath);
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 5680025, new Object[] {
            cat, rrpt, rstpath
        }, 5);
    }

    /**
     * Records the full path in the shared static ServletUtil.realPathTempHashtable keyed by the
     * bare file name. It then replies with that name both in the Content-Location header and in
     * the body. The body is "Content-Location" joined directly to the name plus CRLF: for
     * "/tmp/jr/r123.rst" the body is "Content-Locationr123.rst\r\n", 16 + 8 + 2 = 26 characters,
     * which is the content length set.
     */
    public void returnResultName(HttpServletRequest request, HttpServletResponse httpresponse, String rstname)
        throws Exception
    {
        File file = new File(rstname);
        String filename = file.getName();
        if(filename != null && rstname != null)
            ServletUtil.realPathTempHashtable.put(filename, rstname);
        String result = (new StringBuilder("Content-Location")).append(filename).append("\r\n").toString();
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        httpresponse.setHeader("Content-Location", filename);
        httpresponse.setContentLength(result.length());
        httpresponse.getOutputStream().print(result);
    }

    /**
     * Exports an existing result into other formats and replies with the produced file list as one
     * query-string line. The source is picked in order: jrs.file used as a path as given, then
     * jrs.temp_file under the temp dir after an ownership check, then jrs.hist_file resolved
     * through getHistFile. Every produced file is registered to the user so later temp result
     * requests and removals can match it.
     */
    public void responseExportResult(HttpServletRequest request, HttpServletResponse httpresponse, Properties props)
        throws Throwable
    {
        File file = null;
        String uid = jrservlet.getUser(request);
        String filename = (String)props.get("jrs.file");
        if(filename != null)
        {
            file = new File(filename);
        } else
        {
            String tmpFilename = (String)props.get("jrs.temp_file");
            if(tmpFilename != null)
            {
                String checkedFilename = tmpFilename;
                // By default ownership is checked on getTempResultKey of the name. With
                // jrs.check_fullname true, the raw name is checked as the key instead. A failed
                // check replies 403 with SLT_ERR_56 and reads no file.
                boolean check_fullname = APIUtil.getBoolean((String)props.get("jrs.check_fullname"), false);
                if(!check_fullname)
                    checkedFilename = HttpUtil.getTempResultKey(tmpFilename);
                if(!jrservlet.getHttpRptServer().getTempResultOwnerManager().isOwner(uid, checkedFilename))
                {
                    jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_56", (Object) tmpFilename), props);
                    return;
                }
                file = new File((new StringBuilder(String.valueOf(jrservlet.getTempDir()))).append(tmpFilename).toString());
            } else
            {
                String hist_file = (String)props.get("jrs.hist_file");
                if(hist_file != null)
                    file = new File(jrservlet.getHistFile(hist_file));
            }
        }
        // No source parameter, or a source that does not exist, gives 404 with the servlet base
        // URL as the message.
        if(file == null || !file.exists())
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_NOT_FOUND, jrservlet.getBase(request, true), props);
            return;
        }
        String user = jrservlet.getUser(request);
        if(user != null)
            props.put("jrs.uid", user);
        String remoteHost = JRServlet.getRemoteHost(request);
        if(remoteHost != null)
            props.put("jrs.remote_host", remoteHost);
        props.put("jrs.remote_addr", request.getRemoteAddr());
        props.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
        // The exportResultInAType flag is stored as the string "true", like the other entries in
        // props.
        props.put("exportResultInAType", String.valueOf("true"));
        // exportResult receives the canonical path of the chosen file. A null list gives 406
        // carrying the request URI, and no owners are registered.
        ExportedFileList list = jrservlet.getHttpRptServer().exportResult(uid, file.getCanonicalPath(), props);
        if(list == null)
        {
            jrservlet.getServletOperation().sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, request.getRequestURI(), props);
            return;
        }
        // The single rst, text, excel and ps outputs are registered under getTempResultKey of
        // their names. The html, pdf, rtf and xml lists below register bare file names with no key
        // conversion, and null entries in those lists are skipped.
        String ext = list.getRSTFilename();
        if(ext != null)
        {
            File rstfile = new File(ext);
            jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, HttpUtil.getTempResultKey(rstfile.getName()));
        }
        Vector hlist = list.getHTMLFilenameList();
        if(hlist != null)
        {
            int size = hlist.size();
            for(int i = 0; i < size; i++)
            {
                String hfilename = (String)hlist.elementAt(i);
                if(hfilename != null)
                {
                    File hfile = new File(hfilename);
                    jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, hfile.getName());
                }
            }

        }
        Vector plist = list.getPDFFilename();
        if(plist != null)
        {
            int size = plist.size();
            for(int i = 0; i < size; i++)
            {
                String pfilename = (String)plist.elementAt(i);
                if(pfilename != null)
                {
                    File pfile = new File(pfilename);
                    jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, pfile.getName());
                }
            }

        }
        ext = list.getTEXTFilename();
        if(ext != null)
        {
            File textFile = new File(ext);
            jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, HttpUtil.getTempResultKey(textFile.getName()));
        }
        ext = list.getExcelFilename();
        if(ext != null)
        {
            File xlFile = new File(ext);
            jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, HttpUtil.getTempResultKey(xlFile.getName()));
        }
        ext = list.getPSFilename();
        if(ext != null)
        {
            File psFile = new File(ext);
            jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, HttpUtil.getTempResultKey(psFile.getName()));
        }
        Vector rlist = list.getRTFFilenameList();
        if(rlist != null)
        {
            int size = rlist.size();
            for(int i = 0; i < size; i++)
            {
                String rfilename = (String)rlist.elementAt(i);
                if(rfilename != null)
                {
                    File rfile = new File(rfilename);
                    jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, rfile.getName());
                }
            }

        }
        Vector xlist = list.getXMLFilenameList();
        if(xlist != null)
        {
            int size = xlist.size();
            for(int i = 0; i < size; i++)
            {
                String xfilename = (String)xlist.elementAt(i);
                if(xfilename != null)
                {
                    File xfile = new File(xfilename);
                    jrservlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, xfile.getName());
                }
            }

        }
        // The reply line and the logged entry are the same string from toHttpQueryString. Logging
        // happens after the writer is closed.
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        String result = list.toHttpQueryString();
        bufferpw.println(result);
        bufferpw.close();
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 6680026, (Object) result, 6);
    }

    /**
     * Builds a flat comma-separated record list for the children of the request path, skipping ad
     * hoc reports, studio reports and dashboards. Each record holds name, share, type code,
     * description, status, one value per enabled custom field, and a last-modified date, each
     * followed by a comma. The count of written records is appended at the end. The text is
     * written to a per-user file in the resource manager's temp dir, sent with sendFile, and then
     * deleted.
     */
    public void returnFolderFiles(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String user = jrservlet.getUser(request);
        String path = jrservlet.getPathInfo(request);
        Vector subnodes = new Vector();
        Vector filetext = new Vector();
        subnodes = jrservlet.getHttpRptServer().getResourceManager().getSubnodes(user, path);
        Vector customFieldNames = jrservlet.getHttpRptServer().getResourceManager().getEnabledCustomFieldNames();
        int subnodesSize = subnodes.size();
        int filteredSubnodesSize = 0;
        StringBuffer FolderFiles = new StringBuffer();
        for(int i = 0; i < subnodesSize; i++)
        {
            int comma = 0;
            int start = 0;
            filetext.clear();
            // The record values are parsed out of the node's toString text. The field positions
            // below follow the order of that text, while the type flags and status come from the
            // PathInfo getters.
            StringBuffer file = new StringBuffer(subnodes.elementAt(i).toString());
            PathInfo pathinfo = (PathInfo)subnodes.elementAt(i);
            if(pathinfo.isAdhocReport() || pathinfo.isStudioReport() || pathinfo.isJDashboard())
            {
                filteredSubnodesSize++;
                continue;
            }
            // split the node's text form into its first comma-separated "key=value" fields
            for(int intap = 0; intap < 9; intap++)
            {
                // Each found comma's prefix is stored and then deleted together with the comma, so
                // the next indexOf finds the following one. When no comma remains, the rest is
                // added again on every remaining pass, so filetext always ends up with nine
                // entries. For example, "a=1, b=2" gives ["a=1", "b=2"] followed by seven more
                // copies of "b=2".
                comma = file.toString().indexOf(",");
                if(comma != -1)
                {
                    filetext.add(file.substring(start, comma).toString().trim());
                    file.delete(start, comma + 1);
                    start = 0;
                } else
                {
                    filetext.add(file.toString().trim());
                }
            }

            String name = null;
            String oldname = null;
            String nodepath = null;
            String info = null;
            String nodeshare = null;
            String nodetype = null;
            String nodedesc = null;
            // Position 0 holds the node path, 1 the name, 2 the share flag, 3 the node type, 4 the
            // real path (used only for the file date) and 5 the description.
            oldname = filetext.elementAt(1).toString().trim();
            nodepath = filetext.elementAt(0).toString().trim();
            int begIndex = 0;
            // Each value is the text after the first "=". A field with no "=" gives indexOf -1, so
            // substring(0) keeps the whole field.
            begIndex = nodepath.indexOf("=");
            nodepath = nodepath.substring(begIndex + 1, nodepath.length());
            oldname = filetext.elementAt(1).toString().trim();
            begIndex = 0;
            begIndex = oldname.indexOf("=");
            name = oldname.substring(begIndex + 1, oldname.length());
            nodeshare = filetext.elementAt(2).toString().trim();
            begIndex = 0;
            begIndex = nodeshare.indexOf("=");
            nodeshare = nodeshare.substring(begIndex + 1, nodeshare.length());
            nodetype = filetext.elementAt(3).toString().trim();
            begIndex = 0;
            begIndex = nodetype.indexOf("=");
            nodetype = nodetype.substring(begIndex + 1, nodetype.length());
            info = filetext.elementAt(4).toString().trim();
            begIndex = 0;
            begIndex = info.indexOf("=");
            info = info.substring(begIndex + 1, info.length());
            nodedesc = filetext.elementAt(5).toString().trim();
            begIndex = 0;
            begIndex = nodedesc.indexOf("=");
            nodedesc = nodedesc.substring(begIndex + 1, nodedesc.length());
            if(nodedesc == null)
                nodedesc = " ";
            String lastUpdateTimeFile = null;
            // The real path parsed from position 4 is the file whose modification time is
            // formatted with APIUtil.toWinDateString. A missing file gives an empty date field.
            if(info != null)
            {
                File f = new File(info);
                if(f.exists())
                {
                    long l_time = f.lastModified();
                    Date d = new Date(l_time);
                    lastUpdateTimeFile = APIUtil.toWinDateString(d);
                } else
                {
                    lastUpdateTimeFile = "";
                }
            } else
            {
                lastUpdateTimeFile = "";
            }
            String type = "";
            boolean isReport = false;
            boolean isresult = false;
            boolean is_dir = false;
            boolean iscatalog = false;
            isReport = pathinfo.isReport();
            isresult = pathinfo.isResult();
            iscatalog = pathinfo.isCatalog();
            is_dir = pathinfo.isDir();
            // The type code is 0 for report, 1 for result, 2 for catalog and 3 for directory,
            // tested in that order. A node that is none of these keeps 0, the same code as a
            // report.
            int typ = 0;
            if(isReport == true)
                typ = 0;
            else
                if(isresult == true)
                    typ = 1;
                else
                    if(iscatalog == true)
                        typ = 2;
                    else
                        if(is_dir == true)
                            typ = 3;
            type = String.valueOf(typ);
            String state = String.valueOf(pathinfo.getStatus());
            String nodestatus = filetext.elementAt(5).toString().trim();
            begIndex = 0;
            begIndex = nodestatus.indexOf("=");
            nodestatus = nodestatus.substring(begIndex + 1, nodestatus.length());
            nodestatus = filetext.elementAt(5).toString().trim();
            begIndex = 0;
            begIndex = nodestatus.indexOf("=");
            nodestatus = nodestatus.substring(begIndex + 1, nodestatus.length());
            nodestatus = filetext.elementAt(5).toString().trim();
            begIndex = 0;
            begIndex = nodestatus.indexOf("=");
            nodestatus = nodestatus.substring(begIndex + 1, nodestatus.length());
            // The description written here comes from position 5, while the state is taken from
            // getStatus, not from the parsed text.
            FolderFiles.append((new StringBuilder(String.valueOf(name))).append(",").append(nodeshare).append(",").append(type).append(",").append(nodedesc).append(",").append(state).append(",").toString());
            String fieldValue;
            // Custom field values follow in the order returned by getEnabledCustomFieldNames,
            // which is the same list returnEnabledCustomFieldNames sends. A null value becomes an
            // empty field, so every record has the same number of commas.
            if(customFieldNames != null)
            {
                for(int k = 0; k < customFieldNames.size(); k++)
                {
                    Object value = pathinfo.getCustomFieldValue((String)customFieldNames.elementAt(k));
                    if(value == null)
                        fieldValue = "";
                    else
                        fieldValue = value.toString();
                    FolderFiles.append((new StringBuilder(String.valueOf(fieldValue))).append(",").toString());
                }
        
            }
            FolderFiles.append((new StringBuilder(String.valueOf(lastUpdateTimeFile))).append(",").toString());
        }

        // The count is the number of records actually written. With five children of which two are
        // ad hoc reports, the text ends with ",3". The trim at write time removes only surrounding
        // whitespace.
        if(subnodesSize - filteredSubnodesSize >= 0)
            FolderFiles.append(subnodesSize - filteredSubnodesSize);
        else
            FolderFiles.append(0);
        String temp = jrservlet.getHttpRptServer().getResourceManager().getTempDir();
        // A separator is added when missing, so the file lands inside the temp dir rather than
        // next to it.
        if(!temp.endsWith(File.separator))
            temp = (new StringBuilder(String.valueOf(temp))).append(File.separator).toString();
        // The file name is the user id followed by "folderfiles.txt". Two requests by the same
        // user at the same time write to the same file.
        FileWriter fw = new FileWriter((new StringBuilder(String.valueOf(temp))).append(user).append("folderfiles.txt").toString());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(FolderFiles.toString().trim());
        bw.flush();
        fw.close();
        File file = new File((new StringBuilder(String.valueOf(temp))).append(user).append("folderfiles.txt").toString());
        httpresponse.setContentType("text/plain");
        jrservlet.getServletOperation().sendFile(request, httpresponse, file);
        // The file is only deleted when sendFile returns normally. An exception from sendFile
        // leaves it in the temp dir.
        file.delete();
    }

    /**
     * Sends the enabled custom field names as a Java-serialized Vector. A null result is replaced
     * with an empty Vector, so the client can always read one object. No status or content type is
     * set here.
     */
    public void returnEnabledCustomFieldNames(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        ObjectOutputStream stream = new ObjectOutputStream(httpresponse.getOutputStream());
        Vector enabledLabels = jrservlet.getHttpRptServer().getResourceManager().getEnabledCustomFieldNames();
        if(enabledLabels == null)
            enabledLabels = new Vector();
        stream.writeObject(enabledLabels);
        stream.close();
    }

    /**
     * Lists the catalogs, reports, LC nodes and folders under jrs.path as key-prefixed lines,
     * skipping dashboards and results. A node is written only when the user has read permission on
     * its path and its latest version number is above 0. Each written node produces eight lines in
     * a fixed order, from jrs.node_name to jrs.node_real_path, with each key joined directly to
     * its value.
     */
    public void returnFolderCatRpts(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht, boolean isWin)
        throws Exception
    {
        String user = jrservlet.getUser(request);
        String path = (String)ht.get("jrs.path");
        Vector subnodes = new Vector();
        Vector filetext = new Vector();
        subnodes = jrservlet.getHttpRptServer().getResourceManager().getSubnodes(user, path);
        int subnodesSize = subnodes.size();
        StringBuffer FolderFiles = new StringBuffer();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for(int i = 0; i < subnodesSize; i++)
        {
            filetext.clear();
            PathInfo pathinfo = (PathInfo)subnodes.elementAt(i);
            if(pathinfo.isJDashboard() || pathinfo.isResult())
                continue;
            // StringTokenizer treats consecutive commas as one delimiter and drops empty fields.
            // An empty field in the node's text therefore shifts the positions read below.
            StringTokenizer st = new StringTokenizer(subnodes.elementAt(i).toString(), ",");
            for(; st.hasMoreTokens(); filetext.add(st.nextToken().trim()));
            String oldname = null;
            String nodepath = null;
            String nodestatus = null;
            String realpath = null;
            String name = null;
            // Position 1 gives the name, position 2 the node path used for permission and version
            // lookups, position 4 the real path and position 5 the description.
            oldname = filetext.elementAt(1).toString().trim();
            int begIndex = 0;
            begIndex = oldname.indexOf("=");
            name = oldname.substring(begIndex + 1, oldname.length());
            nodepath = filetext.elementAt(2).toString().trim();
            begIndex = 0;
            begIndex = nodepath.indexOf("=");
            nodepath = nodepath.substring(begIndex + 1, nodepath.length());
            realpath = filetext.elementAt(4).toString().trim();
            begIndex = 0;
            begIndex = realpath.indexOf("=");
            realpath = realpath.substring(begIndex + 1, realpath.length());
            nodestatus = filetext.elementAt(5).toString().trim();
            begIndex = 0;
            begIndex = nodestatus.indexOf("=");
            nodestatus = nodestatus.substring(begIndex + 1, nodestatus.length());
            // A missing value or the literal text "null" is sent as a single space.
            if(nodestatus == null || nodestatus != null && nodestatus.equals("null"))
                nodestatus = " ";
            String state = String.valueOf(pathinfo.getStatus());
            boolean isReport = false;
            boolean iscatalog = false;
            boolean is_lc = false;
            isReport = pathinfo.isReport();
            iscatalog = pathinfo.isCatalog();
            is_lc = pathinfo.isLC();
            int typ = 0;
            java.util.Date ReportCreatTime = null;
            String version_date = "";
            boolean hasreadpermission = jrservlet.getHttpRptServer().getResourceManager().checkPermission(user, nodepath, Permissions.P_READ);
            int version_number = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(nodepath, user);
            // For reports, catalogs and LC nodes, the version record supplies the creation time
            // and replaces the real path. Read permission is then checked again on that specific
            // version, and the result is written even when it turns out false. A folder keeps the
            // real path parsed from its text and gets type 3. Any other node keeps type 0 with no
            // date.
            if(hasreadpermission && version_number > 0)
            {
                if(isReport)
                {
                    ReportVersionRecord rvr = jrservlet.getHttpRptServer().getResourceManager().getReportVersion(user, nodepath, version_number);
                    ReportCreatTime = rvr.getCreatedTime();
                    realpath = rvr.getRealPath();
                    hasreadpermission = jrservlet.getHttpRptServer().getResourceManager().checkPermission(user, nodepath, version_number, Permissions.P_READ);
                    typ = 0;
                } else
                if(iscatalog)
                {
                    CatalogVersionRecord cvr = jrservlet.getHttpRptServer().getResourceManager().getCatalogVersion(user, nodepath, version_number);
                    ReportCreatTime = cvr.getCreatedTime();
                    realpath = cvr.getRealPath();
                    hasreadpermission = jrservlet.getHttpRptServer().getResourceManager().checkPermission(user, nodepath, version_number, Permissions.P_READ);
                    typ = 2;
                } else
                if(is_lc)
                {
                    LCVersionRecord lcvr = jrservlet.getHttpRptServer().getResourceManager().getLCVersion(user, nodepath, version_number);
                    ReportCreatTime = lcvr.getCreatedTime();
                    realpath = lcvr.getRealPath();
                    hasreadpermission = jrservlet.getHttpRptServer().getResourceManager().checkPermission(user, nodepath, version_number, Permissions.P_READ);
                    typ = 4;
                } else
                if(pathinfo.isDir())
                {
                    typ = 3;
                }
                FolderFiles.append((new StringBuilder("jrs.node_name")).append(CSUtil.escapeURLPath(name)).append("\n").toString());
                File f = new File(realpath);
                // The size is File.length rounded up to whole kilobytes. 1500 bytes gives
                // 1500/1024 = 1.46, rounded up to "2 KB", and a missing file has length 0, giving
                // "0 KB".
                int i_size = (int)Math.ceil(f.length() / 1024F);
                String size = (new StringBuilder(String.valueOf(i_size))).append(" KB").toString();
                FolderFiles.append((new StringBuilder("jrs.download_file_size")).append(size).append("\n").toString());
                FolderFiles.append((new StringBuilder("jrs.node_type")).append(String.valueOf(typ)).append("\n").toString());
                // Creation times use "yyyy-MM-dd HH:mm:ss" in the server's default time zone. A
                // null time gives an empty value.
                if(ReportCreatTime != null)
                    version_date = simple.format(ReportCreatTime);
                else
                    version_date = "";
                FolderFiles.append((new StringBuilder("jrs.version_date")).append(version_date).append("\n").toString());
                // The jrs.node_desc line carries the description parsed from position 5, while
                // jrs.node_status carries getStatus.
                FolderFiles.append((new StringBuilder("jrs.node_desc")).append(nodestatus).append("\n").toString());
                FolderFiles.append((new StringBuilder("jrs.node_status")).append(state).append("\n").toString());
                FolderFiles.append((new StringBuilder("jrs.has_read_permission")).append(hasreadpermission).append("\n").toString());
                FolderFiles.append((new StringBuilder("jrs.node_real_path")).append(CSUtil.escapeURLPath(realpath)).append("\n").toString());
            }
        }

        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(FolderFiles.length() > 0)
            bufferpw.print(FolderFiles.toString());
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Runs a scheduled-style task with the request's user and network context added to props. The
     * reply depends on the result: a null task id gives 406 with SLT_ERR_61, a client API request
     * gets the bare task id as one line, and any other caller gets status 200 through sendError
     * with the SLT_ERR_26 message naming the task.
     */
    public void responseRunTask(HttpServletRequest request, HttpServletResponse httpresponse, Properties props)
        throws Exception
    {
        String uid = jrservlet.getUser(request);
        props.put("jrs.uid", uid);
        String remoteHost = JRServlet.getRemoteHost(request);
        if(remoteHost != null)
            props.put("jrs.remote_host", remoteHost);
        props.put("jrs.remote_addr", request.getRemoteAddr());
        props.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
        String taskid = jrservlet.getHttpRptServer().runTask(uid, props);
        // The event is logged before the result is checked, so a run that returns a null task id
        // is also logged with its props.
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 6680027, new Object[] {
            props, taskid
        }, 6);
        if(taskid == null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_61"), props);
        } else
        if(HttpUtil.isClientAPI(request, props))
        {
            httpresponse.setStatus(HttpServletResponse.SC_OK);
            JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
            bufferpw.println(taskid);
            bufferpw.close();
        } else
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_26", (Object) taskid), props);
        }
    }

    /**
     * Stops a task by the id in jrs.task_id, on behalf of the user from HttpUtil.getUser. The
     * request is logged before the id is checked. A missing id gives 406. A false result from
     * stopActiveTaskByUser gives status 200 with the SLT_ERR_57 message, and success gives an
     * empty 200 reply.
     */
    public void responseStopTask(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String taskid = (String)ht.get("jrs.task_id");
        String uid = HttpUtil.getUser(request);
        ServiceLogger.logAccessSuccessEvent(jrservlet.getHttpRptServer().getResourceManager().getRealm(), jrservlet.getUser(request), jrservlet.getSessionId(request), 6680028, (Object) taskid, 6);
        if(taskid == null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_52"), ht);
            return;
        }
        if(!jrservlet.getHttpRptServer().stopActiveTaskByUser(taskid, uid))
        {
            String msg = JSvrResource.getMessage("SLT_ERR_57", (Object) taskid);
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_OK, msg, ht);
        } else
        {
            httpresponse.setStatus(HttpServletResponse.SC_OK);
            httpresponse.setContentLength(0);
        }
    }

    /**
     * Returns parameter infos for a report. When jrs.param_engineid is sent, a cached
     * ReportInfoCache is reused. Otherwise a new cache is built from the catalog report, and its
     * engine id is sent back in the jrs.param_engineid header, which is the value the first branch
     * accepts on a later request. Sheet names from JRTUtil.parseSheetNames select those sheets'
     * parameters; with none, index 0 is used. Formatting passes no group fields or order and false
     * as the flag, unlike returnRptParams.
     */
    public void returnAllRptParams(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        ServiceLogger.logDebug((new StringBuilder("ViewerOperation1.returnAllRptParams: ht=")).append(ht).toString());
        ReportInfoCache reportInfoCache = null;
        String engineId = (String)ht.get("jrs.param_engineid");
        String uid = jrservlet.getUser(request);
        Vector parameterArray = new Vector();
        Vector sheetNames = JRTUtil.parseSheetNames(ht);
        if(engineId != null)
        {
            String paramName = (String)ht.get("jrs.param_name");
            String paramValue = (String)ht.get("jrs.param_value");
            reportInfoCache = ReportInfoCache.getReportInfoCache(engineId);
            // An id with no cache entry sets the array to null, and that null is what
            // getParamsString then receives.
            if(reportInfoCache == null)
                parameterArray = null;
            else
            if(sheetNames.size() > 0)
                parameterArray = reportInfoCache.getReportParams(sheetNames, ht);
            else
                parameterArray = reportInfoCache.getReportParams(0, ht);
        } else
        {
            String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
            if(errmsg != null)
            {
                ServletOperation sop = jrservlet.getServletOperation();
                sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
                return;
            }
            String rrpt = (String)ht.get("jrs.report");
            String cat = (String)ht.get("jrs.catalog");
            String cat_version = (String)ht.get("jrs.cat_version");
            String rrpt_version = (String)ht.get("jrs.rpt_version");
            String pf = (String)ht.get("jrs.param_file");
            int v1;
            if(cat_version == null)
                v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
            else
                v1 = CSUtil.parseInt(cat_version);
            int v2;
            if(rrpt_version == null)
                v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
            else
                v2 = CSUtil.parseInt(rrpt_version);
            // The resource manager is cast to JRServerEnv for building the cache. This cast is
            // outside the try, so a different implementation throws to the caller.
            JRServerEnv server = (JRServerEnv)jrservlet.getHttpRptServer().getResourceManager();
            try
            {
                reportInfoCache = ReportInfoCache.getReportInfoCache(uid, cat, v1, rrpt, v2, server, ht);
                if(sheetNames.size() > 0)
                    parameterArray = reportInfoCache.getReportParams(sheetNames, ht);
                else
                    parameterArray = reportInfoCache.getReportParams(0, ht);
                engineId = reportInfoCache.getEngineID();
            }
            catch(Exception ce)
            {
                ServiceLogger.logError(ce);
            }
        }
        // The engine id passes through WebSecurityUtil.validateResponseHeader before it becomes a
        // header value.
        if(engineId != null)
            httpresponse.setHeader("jrs.param_engineid", WebSecurityUtil.validateResponseHeader(engineId));
        String r_language = (String)ht.get("jrs.rpt_language");
        String r_country = (String)ht.get("jrs.rpt_country");
        Locale locale = null;
        if(r_language != null && r_country != null)
            locale = new Locale(r_language, r_country);
        else
        if(r_language != null)
            locale = new Locale(r_language);
        else
            locale = Locale.getDefault();
        String paramString = JRTUtil.getParamsString(parameterArray, null, null, false, locale);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(paramString.length() > 0)
            bufferpw.print(paramString);
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Returns the recipient parameters of bursting schemas. With jrs.param_engineid, they come
     * from the cached engine for the given sheet, parameter name and value, and an unknown id
     * leaves the list empty. Otherwise every parameter key beginning with "jrs.bursting_schema$"
     * names a schema. The schemas of the sheet named by jrs.report_sheet contribute their
     * recipient parameters, and the report's engine id is returned in the header.
     */
    public void returnBurstRptParams(HttpServletRequest request, HttpServletResponse httpresponse, Hashtable ht)
        throws Exception
    {
        String engineId = (String)ht.get("jrs.param_engineid");
        String uid = jrservlet.getUser(request);
        Vector parameterArray = new Vector();
        if(engineId != null)
        {
            String paramName = (String)ht.get("jrs.param_name");
            String paramValue = (String)ht.get("jrs.param_value");
            String reportSheet = (String)ht.get("jrs.report_sheet");
            ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(engineId);
            if(reportInfoCache != null)
                parameterArray = reportInfoCache.getParamInfoByValueForRecipient(reportSheet, paramName, paramValue);
        } else
        {
            String errmsg = jrservlet.checkCatRpt(request, httpresponse, ht);
            if(errmsg != null)
            {
                ServletOperation sop = jrservlet.getServletOperation();
                sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, ht);
                return;
            }
            String rrpt = (String)ht.get("jrs.report");
            String cat = (String)ht.get("jrs.catalog");
            String cat_version = (String)ht.get("jrs.cat_version");
            String rrpt_version = (String)ht.get("jrs.rpt_version");
            String reportSheet = (String)ht.get("jrs.report_sheet");
            Vector burstingSchemaNames = new Vector();
            String Bursting_Schema = "jrs.bursting_schema$";
            String name = null;
            // The schema name is the part of the key after the prefix:
            // "jrs.bursting_schema$Region" yields "Region". Only the key matters, not its value.
            for(Object o : ht.keySet())
            {
                name = (String)o;
                if(name.startsWith(Bursting_Schema))
                    burstingSchemaNames.add(name.substring(Bursting_Schema.length()));
            }

            int v1;
            if(cat_version == null)
                v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
            else
                v1 = CSUtil.parseInt(cat_version);
            int v2;
            if(rrpt_version == null)
                v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
            else
                v2 = CSUtil.parseInt(rrpt_version);
            ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2);
            engineId = rinfo.getParamEngineId();
            Vector rptSheetInfos = rinfo.getReportSheetInfos();
            ReportSheetInfo rptSheetInfo = null;
            int i = 0;
            for(int size = rptSheetInfos.size(); i < size; i++)
            {
                rptSheetInfo = (ReportSheetInfo)rptSheetInfos.get(i);
                // Only the sheet that is a bursting report and whose name equals jrs.report_sheet
                // contributes. A null sheet name matches nothing, leaving an empty list.
                if(!rptSheetInfo.isBurstingReport() || reportSheet == null || !reportSheet.equals(rptSheetInfo.getName()))
                    continue;
                BurstingSchemaInfo burstingSchemaInfos[] = rptSheetInfo.getBurstingSchemaInfos();
                int j = 0;
                // Recipient parameters of every schema named in the request are appended in schema
                // order. Schemas with a null parameter list are skipped, and duplicates across
                // schemas are kept.
                for(int sizebs = burstingSchemaInfos.length; j < sizebs; j++)
                    if(burstingSchemaNames.contains(burstingSchemaInfos[j].getName()) && burstingSchemaInfos[j].getParamInfosForRecipient() != null)
                        parameterArray.addAll(burstingSchemaInfos[j].getParamInfosForRecipient());
            }

        }
        if(engineId != null)
            httpresponse.setHeader("jrs.param_engineid", WebSecurityUtil.validateResponseHeader(engineId));
        String r_language = (String)ht.get("jrs.rpt_language");
        String r_country = (String)ht.get("jrs.rpt_country");
        Locale locale = null;
        if(r_language != null && r_country != null)
            locale = new Locale(r_language, r_country);
        else
        if(r_language != null)
            locale = new Locale(r_language);
        else
            locale = Locale.getDefault();
        // Unlike returnAllRptParams, this formats with true as the flag. Group fields and order
        // are still null.
        String paramString = JRTUtil.getParamsString(parameterArray, null, null, true, locale);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(paramString.length() > 0)
            bufferpw.print(paramString);
        bufferpw.println();
        bufferpw.close();
    }

    /**
     * Removes the parameter engine whose id is in the jrs.param_engineid request header, not in
     * the parameters, and replies 200 with no body.
     */
    public void responseDeleteParamEngine(HttpServletRequest request, HttpServletResponse httpresponse)
        throws Exception
    {
        String uid = jrservlet.getUser(request);
        String engineId = request.getHeader("jrs.param_engineid");
        JRTUtil.removeParamEngineById(engineId);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Sends the running JVM's java.version system property in the jrs.jdkverion response header,
     * with no body.
     */
    public void returnJDKVerion(HttpServletRequest request, HttpServletResponse httpresponse)
        throws Exception
    {
        String jdkVerion = System.getProperty("java.version");
        httpresponse.setHeader("jrs.jdkverion", jdkVerion);
        httpresponse.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Validates parameter values for a catalog report and replies with the validation message, or
     * an empty line when there is none. The user id and the header's engine id are put into props
     * before getReportInfo so both calls see them. The engine id is then read back from props and
     * echoed in the response header.
     */
    public void validateParameter(HttpServletRequest request, HttpServletResponse httpresponse, Properties props)
        throws Exception
    {
        ServiceLogger.logDebug((new StringBuilder("ViewerOperation1.validateParameter: ht=")).append(props).toString());
        String errmsg = jrservlet.checkCatRpt(request, httpresponse, props);
        if(errmsg != null)
        {
            ServletOperation sop = jrservlet.getServletOperation();
            sop.sendError(request, httpresponse, HttpServletResponse.SC_NOT_ACCEPTABLE, errmsg, props);
            return;
        }
        String rrpt = (String)props.get("jrs.report");
        String cat = (String)props.get("jrs.catalog");
        String cat_version = (String)props.get("jrs.cat_version");
        String rrpt_version = (String)props.get("jrs.rpt_version");
        int v1;
        if(cat_version == null)
            v1 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(cat);
        else
            v1 = CSUtil.parseInt(cat_version);
        int v2;
        if(rrpt_version == null)
            v2 = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rrpt);
        else
            v2 = CSUtil.parseInt(rrpt_version);
        String uid = jrservlet.getUser(request);
        if(uid != null)
            props.put("jrs.uid", uid);
        String engine_id = request.getHeader("jrs.param_engineid");
        if(engine_id != null)
            props.put("jrs.engine_id", engine_id);
        ReportInfo rinfo = jrservlet.getHttpRptServer().getReportInfo(uid, cat, v1, rrpt, v2, props);
        // Only the parameter infos selected by 2 are validated, the same selector returnRptParams
        // formats.
        String msg = rinfo.validateParameter(2, props);
        // The header's id serves only as the default. Any jrs.engine_id value present in props
        // after the calls above is the one sent back.
        engine_id = props.getProperty("jrs.engine_id", engine_id);
        if(engine_id != null)
            httpresponse.setHeader("jrs.param_engineid", WebSecurityUtil.validateResponseHeader(engine_id));
        httpresponse.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter bufferpw = jrservlet.getWriter(httpresponse);
        httpresponse.setContentType("text/plain");
        if(msg != null && msg.length() > 0)
            bufferpw.print(msg);
        bufferpw.println();
        bufferpw.close();
    }
}
