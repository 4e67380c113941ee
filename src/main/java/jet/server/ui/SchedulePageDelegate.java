/*
 * Turns a posted scheduling form into task properties, checks them and hands them to the report
 * server, replying with a JSON string that carries success and customMsg. submitSchedule drives
 * report tasks through doSubmitSchedule, and submitCRDSchedule drives one task per query through
 * doSubmitCRDSchedule. Each public method catches Throwable, so any failure still yields a JSON
 * reply. Both workers read the request held by the ReportPageDelegate superclass, copy most
 * parameters into a Properties object, normalize and validate them, and submit only when no check
 * failed. Each check keeps only the first message, while a separate flag remembers that some check
 * failed; a direct jrs.submit_schedule command skips most of these checks in both workers.
 */
package jet.server.ui;

import java.io.File;
import java.util.Properties;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.cs.util.APIUtil;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.util.Json;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpUtils;
import jet.JSvrResource;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.UserTask;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.cluster.ClusterService;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import org.json.JSONException;
import org.json.JSONObject;
import jet.cs.CSUtil;

/**
 * ReportPageDelegate supplies request, httpRptServer, nlsClientResource and the helpers
 * getNLSMessage, checkParamValues, getInvalidParamGen, getSavePrincipals and getUserProp that the
 * methods here call. This class declares no fields of its own, so every method works only on the
 * request and server objects that the superclass constructor set up.
 */
public class SchedulePageDelegate extends ReportPageDelegate {
    /*
     * Checks that the summed horizontal and vertical PDF margins are positive and
     * smaller than half the page width and height respectively.
     */
    private boolean isValidPdfMargin(String resName, Properties prop) {
        // All six values start at zero, but every recognised branch either overwrites all of them
        // from prop or returns first, so the zeros never reach the arithmetic below.
        double pageWidth = 0D;
        double pageHeight = 0D;
        double leftMargin = 0D;
        double rightMargin = 0D;
        double topMargin = 0D;
        double bottomMargin = 0D;

        // resName selects one of four key families. Each branch reads the page width and height
        // and the left, right, top and bottom margins stored under that family's prefix, casting
        // each value to String and parsing it with Double.parseDouble.
        if(resName.equals("jrs.disk_pdf_margin")){
            pageWidth = Double.parseDouble((String)prop.get("jrs.disk_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.disk_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_b"));
        } else if(resName.equals("jrs.version_pdf_margin")){
            pageWidth = Double.parseDouble((String)prop.get("jrs.version_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.version_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_b"));
        } else if(resName.equals("jrs.mail_pdf_margin")){
            // For mail and FTP the whole check is skipped, and the margin counted as valid, when
            // either page dimension is an empty string. The disk and version families have no such
            // test and parse their values directly.
            if(((String)prop.get("jrs.mail_pdf_page_width")).length() <= 0 ||
               ((String)prop.get("jrs.mail_pdf_page_height")).length() <= 0) {
                return true;
            }
            pageWidth = Double.parseDouble((String)prop.get("jrs.mail_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.mail_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_b"));
        } else if(resName.equals("jrs._ftp_pdf_margin")){
            if(((String)prop.get("jrs._ftp_pdf_page_width")).length() <= 0 ||
               ((String)prop.get("jrs._ftp_pdf_page_height")).length() <= 0) {
                return true;
            }
            pageWidth = Double.parseDouble((String)prop.get("jrs._ftp_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs._ftp_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_b"));
        } else {
            // Any other resName is accepted without looking at prop at all.
            return true;
        }

        // The limits are half the page in each direction. Worked example: a 612 by 792 page gives
        // limits 306 and 396, and left and right margins of 36 each sum to 72, which is above zero
        // and below 306, so the horizontal test passes.
        double pageXMiddle = pageWidth / 2D;
        double pageYMiddle = pageHeight / 2D;

        double xMargins = leftMargin + rightMargin;
        double yMargins = topMargin + bottomMargin;
        boolean isValid = true;
        // Each direction fails when its summed margin is zero or less, or reaches half the page or
        // more. Example: on the 612-wide page, 200 plus 106 gives exactly 306 and fails. Both
        // tests always run, and either one alone can clear isValid.
        if(xMargins >= pageXMiddle || xMargins <= 0D) {
            isValid = false;
        }
        if(yMargins >= pageYMiddle || yMargins <= 0D) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Passes the servlet context, request and response straight to ReportPageDelegate, whose
     * request and server objects all later methods read; nothing else is set up here.
     */
    public SchedulePageDelegate(ServletContext servletContext, HttpServletRequest req,
                       HttpServletResponse response) throws NoPrivilegeException {
        super(servletContext,req,response);
    }

    /**
     * Only the folder part returned by APIUtil.getPathAndName is tested, and the name part is
     * ignored. A null or blank folder gives false; otherwise the result is true only when that
     * folder exists on the local file system and File.canWrite reports it writable.
     */
    private boolean isParentDirWritable(String path) {
        String[] pathAndName = APIUtil.getPathAndName(path);
        if(pathAndName[0] == null || pathAndName[0].trim().length()==0) return false;
        File f = new File(pathAndName[0]);
        if(f.exists() && f.canWrite()) return true;
        else return false;
    }

    /**
     * Entry point for the report scheduling form. Because Throwable is caught, parse errors such
     * as a NumberFormatException from isValidPdfMargin or Integer.valueOf also end as
     * {"success":false,...}, with the exception's own message as customMsg.
     */
    public String submitSchedule() {
        try {
            return doSubmitSchedule();
        } catch(Throwable th) {
            String errMsg = th.getMessage();
            StringBuffer sb = new StringBuffer();
            sb.append("{\"success\":false");
            sb.append(",\"customMsg\" :" + Json.toJson(errMsg));
            sb.append("}");
            return sb.toString();
        }
    }

    /*
     * Gathers the submitted scheduling form parameters, checks them, fills in
     * defaults and output options, submits the scheduled task and returns the
     * outcome as a JSON string.
     */
    private String doSubmitSchedule() throws RptServerException, NoSuchUserException,
            UnknownResource, InstantiationException, IllegalAccessException {
        // msg becomes customMsg in the reply. On the form path it holds either the first
        // validation message or, after a successful submission, an HTML fragment with the task id.
        String msg = "";
        // jrsCluster only decides whether a preferred server name is read from the form.
        // mailConfig supplies the default mail server, whose absence turns any mail destination
        // into an error.
        ClusterService jrsCluster = httpRptServer.getClusterService();
        ConfigurationMail mailConfig = httpRptServer.getAdminService().getConfigService().getConfigurationMail();
        String user = HttpUtil.getUser(request);
        // usrId is later read as two parts: [0] is passed to APIUtil.getVirtualResourcePathPrefix,
        // and [1] is placed in the personal archive folder path.
        String[] usrId = APIUtil.parsePrincipalDisplayName(user);
        // para is a Properties copy of the request parameters, with session values replacing
        // matching entries. The direct jrs.submit_schedule branch submits para itself and the
        // sheet name parse reads it, while the form path builds a separate Properties p from the
        // raw request parameters.
        Properties para = HttpUtil.getParameters(request);
        ParamUtil.replaceWithSessionParameter(request.getSession(), para);
        String cmd = (String) para.get("jrs.cmd");
        String catalog = (String) para.get("jrs.catalog");
        String report = (String) para.get("jrs.report");
        APIUtil.parseInt((String) para.get("jrs.cat_version"));
        APIUtil.parseInt((String) para.get("jrs.rpt_version"));
        boolean isStudioReport = false;
        // isStudioReport only changes the default extension of RST result files: a whole-task name
        // without an extension gets .wst instead of .rst. A report whose path info is null is
        // treated as not a studio report.
        PathInfo resInfo = httpRptServer.getResourceManager().getPathInfo(user, report);
        if (resInfo != null) {
            isStudioReport = resInfo.isStudioReport();
        }
        // taskid comes from the raw request, not from para. Near the end it decides whether
        // jrs.task_id is dropped from p and whether an existing scheduled task makes the request
        // password be written again.
        String taskid = request.getParameter("jrs.task_id");

        // When is_schedule_via_ui is true, every listed option key absent from para gets an
        // explicit "true" or "false". Keys already present, whatever their value, are left alone.
        // The same list repeats for the disk keys, the jrs.version_ archive keys and the
        // jrs.nonbursting$ copies of both. These defaults land in para, which only the direct
        // submit branch sends.
        boolean isScheduleViaUI = APIUtil.getBoolean((String) para.get("is_schedule_via_ui"));
        if (isScheduleViaUI) {
            if (para.get("jrs.has_style") == null)
                para.put("jrs.has_style", "false");
            if (para.get("jrs.no_margin_html") == null)
                para.put("jrs.no_margin_html", "false");
            if (para.get("jrs.is_multi_files") == null)
                para.put("jrs.is_multi_files", "true");
            if (para.get("jrs.embedded_css") == null)
                para.put("jrs.embedded_css", "false");
            if (para.get("jrs.has_hyperlink") == null)
                para.put("jrs.has_hyperlink", "true");
            if (para.get("jrs.has_page_number") == null)
                para.put("jrs.has_page_number", "true");
            if (para.get("jrs.relative_font_size") == null)
                para.put("jrs.relative_font_size", "false");
            if (para.get("jrs.drilldown") == null)
                para.put("jrs.drilldown", "false");
            if (para.get("jrs.use_html_table") == null)
                para.put("jrs.use_html_table", "false");
            // Any present value of the Section 508 flag, including "false", takes the else branch
            // and sets relative font size and HTML table to "true". Only an absent flag is
            // defaulted to "false", leaving the two earlier defaults in place.
            if (para.get("jrs.use_section508_output") == null)
                para.put("jrs.use_section508_output", "false");
            else {
                para.put("jrs.relative_font_size", "true");
                para.put("jrs.use_html_table", "true");
            }
            if (para.get("jrs.no_margin_pdf") == null)
                para.put("jrs.no_margin_pdf", "false");
            if (para.get("jrs.toc_pdf") == null)
                para.put("jrs.toc_pdf", "false");
            if (para.get("jrs.drilldown_pdf") == null)
                para.put("jrs.drilldown_pdf", "false");
            if (para.get("jrs.disk_pdf_encrypt") == null)
                para.put("jrs.disk_pdf_encrypt", "false");
            if (para.get("jrs.has_pdf_permis_pasw") == null)
                para.put("jrs.has_pdf_permis_pasw", "false");
            if (para.get("jrs.pdf_check_enablecopy") == null)
                para.put("jrs.pdf_check_enablecopy", "false");
            if (para.get("jrs.pdf_check_enableaccess") == null)
                para.put("jrs.pdf_check_enableaccess", "false");
            if (para.get("jrs.disk_pdf_sign") == null)
                para.put("jrs.disk_pdf_sign", "false");
            if (para.get("jrs.excel2000") == null)
                para.put("jrs.excel2000", "false");
            if (para.get("jrs.excel_layout") == null)
                para.put("jrs.excel_layout", "false");
            if (para.get("jrs.has_shapes") == null)
                para.put("jrs.has_shapes", "false");
            if (para.get("jrs.excel_advanced") == null)
                para.put("jrs.excel_advanced", "false");
            if (para.get("jrs.print_gridlines") == null)
                para.put("jrs.print_gridlines", "false");
            // jrs.is_norm_txt is the one text option whose default is "true"; the other text, RTF,
            // XML and PostScript flags default to "false".
            if (para.get("jrs.is_norm_txt") == null)
                para.put("jrs.is_norm_txt", "true");
            if (para.get("jrs.is_quotemark") == null)
                para.put("jrs.is_quotemark", "false");
            if (para.get("jrs.is_repeat") == null)
                para.put("jrs.is_repeat", "false");
            if (para.get("jrs.txt_compress") == null)
                para.put("jrs.txt_compress", "false");
            if (para.get("jrs.hasHeadFoot") == null)
                para.put("jrs.hasHeadFoot", "false");
            if (para.get("jrs.best_editing_rtp") == null)
                para.put("jrs.best_editing_rtp", "false");
            if (para.get("jrs.no_margin_rtf") == null)
                para.put("jrs.no_margin_rtf", "false");
            if (para.get("jrs.is_only_data") == null)
                para.put("jrs.is_only_data", "false");
            if (para.get("jrs.no_margin_ps") == null)
                para.put("jrs.no_margin_ps", "false");

            // The archive defaults use their own spellings, for example jrs.version_is_normal_text
            // against jrs.is_norm_txt, jrs.version_hasheadfoot against jrs.hasHeadFoot and
            // jrs.has_version_pdf_permis_pasw against jrs.has_pdf_permis_pasw. An edit to one list
            // has to use that list's own key names.
            if (para.get("jrs.version_no_margin_html") == null)
                para.put("jrs.version_no_margin_html", "false");
            if (para.get("jrs.version_is_multi_files") == null)
                para.put("jrs.version_is_multi_files", "true");
            if (para.get("jrs.version_embedded_css") == null)
                para.put("jrs.version_embedded_css", "false");
            if (para.get("jrs.version_has_hyperlink") == null)
                para.put("jrs.version_has_hyperlink", "true");
            if (para.get("jrs.version_has_page_number") == null)
                para.put("jrs.version_has_page_number", "true");
            if (para.get("jrs.version_relative_font_size") == null)
                para.put("jrs.version_relative_font_size", "false");
            if (para.get("jrs.version_drilldown") == null)
                para.put("jrs.version_drilldown", "false");
            if (para.get("jrs.version_use_html_table") == null)
                para.put("jrs.version_use_html_table", "false");
            // The archive Section 508 flag behaves like the disk one: presence forces
            // jrs.version_relative_font_size and jrs.version_use_html_table to "true", and absence
            // defaults the flag itself to "false".
            if (para.get("jrs.version_use_section508_output") == null)
                para.put("jrs.version_use_section508_output", "false");
            else {
                para.put("jrs.version_relative_font_size", "true");
                para.put("jrs.version_use_html_table", "true");
            }
            if (para.get("jrs.version_no_margin_pdf") == null)
                para.put("jrs.version_no_margin_pdf", "false");
            if (para.get("jrs.version_toc_pdf") == null)
                para.put("jrs.version_toc_pdf", "false");
            if (para.get("jrs.version_drilldown_pdf") == null)
                para.put("jrs.version_drilldown_pdf", "false");
            if (para.get("jrs.version_pdf_encrypt") == null)
                para.put("jrs.version_pdf_encrypt", "false");
            if (para.get("jrs.has_version_pdf_permis_pasw") == null)
                para.put("jrs.has_version_pdf_permis_pasw", "false");
            if (para.get("jrs.version_pdf_check_enablecopy") == null)
                para.put("jrs.version_pdf_check_enablecopy", "false");
            if (para.get("jrs.version_pdf_check_enableaccess") == null)
                para.put("jrs.version_pdf_check_enableaccess", "false");
            if (para.get("jrs.version_pdf_sign") == null)
                para.put("jrs.version_pdf_sign", "false");
            if (para.get("jrs.version_excel2000") == null)
                para.put("jrs.version_excel2000", "false");
            if (para.get("jrs.version_excel_layout") == null)
                para.put("jrs.version_excel_layout", "false");
            if (para.get("jrs.version_has_shapes") == null)
                para.put("jrs.version_has_shapes", "false");
            if (para.get("jrs.version_excel_advanced") == null)
                para.put("jrs.version_excel_advanced", "false");
            if (para.get("jrs.version_print_gridlines") == null)
                para.put("jrs.version_print_gridlines", "false");
            if (para.get("jrs.version_is_normal_text") == null)
                para.put("jrs.version_is_normal_text", "true");
            if (para.get("jrs.version_is_quotemark") == null)
                para.put("jrs.version_is_quotemark", "false");
            if (para.get("jrs.version_is_repeat") == null)
                para.put("jrs.version_is_repeat", "false");
            if (para.get("jrs.version_txt_compress") == null)
                para.put("jrs.version_txt_compress", "false");
            if (para.get("jrs.version_hasheadfoot") == null)
                para.put("jrs.version_hasheadfoot", "false");
            if (para.get("jrs.version_best_editing_rtf") == null)
                para.put("jrs.version_best_editing_rtf", "false");
            if (para.get("jrs.version_no_margin_rtf") == null)
                para.put("jrs.version_no_margin_rtf", "false");
            if (para.get("jrs.version_is_only_data") == null)
                para.put("jrs.version_is_only_data", "false");
            if (para.get("jrs.version_no_margin_ps") == null)
                para.put("jrs.version_no_margin_ps", "false");

            // The jrs.nonbursting$ prefix gives a second copy of every disk key. Later checks OR
            // each plain flag with its prefixed copy, so a default written here matters wherever
            // the prefixed key is read.
            if (para.get("jrs.nonbursting$jrs.no_margin_html") == null)
                para.put("jrs.nonbursting$jrs.no_margin_html", "false");
            if (para.get("jrs.nonbursting$jrs.is_multi_files") == null)
                para.put("jrs.nonbursting$jrs.is_multi_files", "true");
            if (para.get("jrs.nonbursting$jrs.embedded_css") == null)
                para.put("jrs.nonbursting$jrs.embedded_css", "false");
            if (para.get("jrs.nonbursting$jrs.has_hyperlink") == null)
                para.put("jrs.nonbursting$jrs.has_hyperlink", "true");
            if (para.get("jrs.nonbursting$jrs.has_page_number") == null)
                para.put("jrs.nonbursting$jrs.has_page_number", "true");
            if (para.get("jrs.nonbursting$jrs.relative_font_size") == null)
                para.put("jrs.nonbursting$jrs.relative_font_size", "false");
            if (para.get("jrs.nonbursting$jrs.drilldown") == null)
                para.put("jrs.nonbursting$jrs.drilldown", "false");
            if (para.get("jrs.nonbursting$jrs.use_html_table") == null)
                para.put("jrs.nonbursting$jrs.use_html_table", "false");
            if (para.get("jrs.nonbursting$jrs.use_section508_output") == null)
                para.put("jrs.nonbursting$jrs.use_section508_output", "false");
            else {
                para.put("jrs.nonbursting$jrs.relative_font_size", "true");
                para.put("jrs.nonbursting$jrs.use_html_table", "true");
            }
            if (para.get("jrs.nonbursting$jrs.no_margin_pdf") == null)
                para.put("jrs.nonbursting$jrs.no_margin_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.toc_pdf") == null)
                para.put("jrs.nonbursting$jrs.toc_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.drilldown_pdf") == null)
                para.put("jrs.nonbursting$jrs.drilldown_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.disk_pdf_encrypt") == null)
                para.put("jrs.nonbursting$jrs.disk_pdf_encrypt", "false");
            if (para.get("jrs.nonbursting$jrs.has_pdf_permis_pasw") == null)
                para.put("jrs.nonbursting$jrs.has_pdf_permis_pasw", "false");
            if (para.get("jrs.nonbursting$jrs.pdf_check_enablecopy") == null)
                para.put("jrs.nonbursting$jrs.pdf_check_enablecopy", "false");
            if (para.get("jrs.nonbursting$jrs.pdf_check_enableaccess") == null)
                para.put("jrs.nonbursting$jrs.pdf_check_enableaccess", "false");
            if (para.get("jrs.nonbursting$jrs.disk_pdf_sign") == null)
                para.put("jrs.nonbursting$jrs.disk_pdf_sign", "false");
            if (para.get("jrs.nonbursting$jrs.excel2000") == null)
                para.put("jrs.nonbursting$jrs.excel2000", "false");
            if (para.get("jrs.nonbursting$jrs.excel_layout") == null)
                para.put("jrs.nonbursting$jrs.excel_layout", "false");
            if (para.get("jrs.nonbursting$jrs.has_shapes") == null)
                para.put("jrs.nonbursting$jrs.has_shapes", "false");
            if (para.get("jrs.nonbursting$jrs.excel_advanced") == null)
                para.put("jrs.nonbursting$jrs.excel_advanced", "false");
            if (para.get("jrs.nonbursting$jrs.print_gridlines") == null)
                para.put("jrs.nonbursting$jrs.print_gridlines", "false");
            if (para.get("jrs.nonbursting$jrs.is_norm_txt") == null)
                para.put("jrs.nonbursting$jrs.is_norm_txt", "true");
            if (para.get("jrs.nonbursting$jrs.is_quotemark") == null)
                para.put("jrs.nonbursting$jrs.is_quotemark", "false");
            if (para.get("jrs.nonbursting$jrs.is_repeat") == null)
                para.put("jrs.nonbursting$jrs.is_repeat", "false");
            if (para.get("jrs.nonbursting$jrs.txt_compress") == null)
                para.put("jrs.nonbursting$jrs.txt_compress", "false");
            if (para.get("jrs.nonbursting$jrs.hasHeadFoot") == null)
                para.put("jrs.nonbursting$jrs.hasHeadFoot", "false");
            if (para.get("jrs.nonbursting$jrs.best_editing_rtp") == null)
                para.put("jrs.nonbursting$jrs.best_editing_rtp", "false");
            if (para.get("jrs.nonbursting$jrs.no_margin_rtf") == null)
                para.put("jrs.nonbursting$jrs.no_margin_rtf", "false");
            if (para.get("jrs.nonbursting$jrs.is_only_data") == null)
                para.put("jrs.nonbursting$jrs.is_only_data", "false");
            if (para.get("jrs.nonbursting$jrs.no_margin_ps") == null)
                para.put("jrs.nonbursting$jrs.no_margin_ps", "false");

            // Non-bursting archive defaults, the last group in the list. jrs.has_style has no
            // prefixed copy and no archive copy.
            if (para.get("jrs.nonbursting$jrs.version_no_margin_html") == null)
                para.put("jrs.nonbursting$jrs.version_no_margin_html", "false");
            if (para.get("jrs.nonbursting$jrs.version_is_multi_files") == null)
                para.put("jrs.nonbursting$jrs.version_is_multi_files", "true");
            if (para.get("jrs.nonbursting$jrs.version_embedded_css") == null)
                para.put("jrs.nonbursting$jrs.version_embedded_css", "false");
            if (para.get("jrs.nonbursting$jrs.version_has_hyperlink") == null)
                para.put("jrs.nonbursting$jrs.version_has_hyperlink", "true");
            if (para.get("jrs.nonbursting$jrs.version_has_page_number") == null)
                para.put("jrs.nonbursting$jrs.version_has_page_number", "true");
            if (para.get("jrs.nonbursting$jrs.version_relative_font_size") == null)
                para.put("jrs.nonbursting$jrs.version_relative_font_size", "false");
            if (para.get("jrs.nonbursting$jrs.version_drilldown") == null)
                para.put("jrs.nonbursting$jrs.version_drilldown", "false");
            if (para.get("jrs.nonbursting$jrs.version_use_html_table") == null)
                para.put("jrs.nonbursting$jrs.version_use_html_table", "false");
            if (para.get("jrs.nonbursting$jrs.version_use_section508_output") == null)
                para.put("jrs.nonbursting$jrs.version_use_section508_output", "false");
            else {
                para.put("jrs.nonbursting$jrs.version_relative_font_size", "true");
                para.put("jrs.nonbursting$jrs.version_use_html_table", "true");
            }
            if (para.get("jrs.nonbursting$jrs.version_no_margin_pdf") == null)
                para.put("jrs.nonbursting$jrs.version_no_margin_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.version_toc_pdf") == null)
                para.put("jrs.nonbursting$jrs.version_toc_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.version_drilldown_pdf") == null)
                para.put("jrs.nonbursting$jrs.version_drilldown_pdf", "false");
            if (para.get("jrs.nonbursting$jrs.version_pdf_encrypt") == null)
                para.put("jrs.nonbursting$jrs.version_pdf_encrypt", "false");
            if (para.get("jrs.nonbursting$jrs.has_version_pdf_permis_pasw") == null)
                para.put("jrs.nonbursting$jrs.has_version_pdf_permis_pasw", "false");
            if (para.get("jrs.nonbursting$jrs.version_pdf_check_enablecopy") == null)
                para.put("jrs.nonbursting$jrs.version_pdf_check_enablecopy", "false");
            if (para.get("jrs.nonbursting$jrs.version_pdf_check_enableaccess") == null)
                para.put("jrs.nonbursting$jrs.version_pdf_check_enableaccess", "false");
            if (para.get("jrs.nonbursting$jrs.version_pdf_sign") == null)
                para.put("jrs.nonbursting$jrs.version_pdf_sign", "false");
            if (para.get("jrs.nonbursting$jrs.version_excel2000") == null)
                para.put("jrs.nonbursting$jrs.version_excel2000", "false");
            if (para.get("jrs.nonbursting$jrs.version_excel_layout") == null)
                para.put("jrs.nonbursting$jrs.version_excel_layout", "false");
            if (para.get("jrs.nonbursting$jrs.version_has_shapes") == null)
                para.put("jrs.nonbursting$jrs.version_has_shapes", "false");
            if (para.get("jrs.nonbursting$jrs.version_excel_advanced") == null)
                para.put("jrs.nonbursting$jrs.version_excel_advanced", "false");
            if (para.get("jrs.nonbursting$jrs.version_print_gridlines") == null)
                para.put("jrs.nonbursting$jrs.version_print_gridlines", "false");
            if (para.get("jrs.nonbursting$jrs.version_is_normal_text") == null)
                para.put("jrs.nonbursting$jrs.version_is_normal_text", "true");
            if (para.get("jrs.nonbursting$jrs.version_is_quotemark") == null)
                para.put("jrs.nonbursting$jrs.version_is_quotemark", "false");
            if (para.get("jrs.nonbursting$jrs.version_is_repeat") == null)
                para.put("jrs.nonbursting$jrs.version_is_repeat", "false");
            if (para.get("jrs.nonbursting$jrs.version_txt_compress") == null)
                para.put("jrs.nonbursting$jrs.version_txt_compress", "false");
            if (para.get("jrs.nonbursting$jrs.version_hasheadfoot") == null)
                para.put("jrs.nonbursting$jrs.version_hasheadfoot", "false");
            if (para.get("jrs.nonbursting$jrs.version_best_editing_rtf") == null)
                para.put("jrs.nonbursting$jrs.version_best_editing_rtf", "false");
            if (para.get("jrs.nonbursting$jrs.version_no_margin_rtf") == null)
                para.put("jrs.nonbursting$jrs.version_no_margin_rtf", "false");
            if (para.get("jrs.nonbursting$jrs.version_is_only_data") == null)
                para.put("jrs.nonbursting$jrs.version_is_only_data", "false");
            if (para.get("jrs.nonbursting$jrs.version_no_margin_ps") == null)
                para.put("jrs.nonbursting$jrs.version_no_margin_ps", "false");
        }

        // Sheet names are parsed from para after the defaults. The Vector drives the per-sheet
        // file checks: when a format has no whole-task path, each sheet it lists must have its own
        // directory parameter, and an empty Vector makes that format fail.
        Vector sheetNameVect = ServerUtil.parseSheetNames(para);

        // The jrs.submit_schedule command submits para directly. Only the version limit update and
        // checkParamValues run on this path; none of the destination, path or time checks below
        // apply.
        if (cmd != null && cmd.equals("jrs.submit_schedule")) {
            // The limit is updated only when jrs.need_maxversion is true. A new maximum of 0
            // disables an existing limit, a different non-zero value replaces it, and an equal
            // value makes no call. Example: oldmax 5 with jrs.maxversion "5" changes nothing, and
            // a missing jrs.maxversion parses as 0 and disables the limit of 5.
            if (APIUtil.getBoolean((String) para.get("jrs.need_maxversion"), false)) {
                VersionAmountLimitTable vt = httpRptServer.getVersionAmountLimitTable();
                int oldmax = vt.getVersionAmount(catalog, report, user);
                int newmax = APIUtil.parseInt((String) para.get("jrs.maxversion"), 0);
                if (newmax == 0) {
                    if (oldmax != 0)
                        vt.disableVersionAmount(catalog, report, user);
                } else if (oldmax != newmax) {
                    vt.setVersionAmount(catalog, report, user, newmax);
                }
            }
            // The client address and full request URL travel with the task on this path, just as
            // they are added near the end of the form path.
            para.put("jrs.remote_addr", request.getRemoteAddr());
            para.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
            checkParamValues(para);
            boolean success = true;
            String resultMsg;
            try {
                // Session parameters are applied to para a second time, after checkParamValues, so
                // session values win over anything that check changed.
                ParamUtil.replaceWithSessionParameter(request.getSession(), para);
                // A non-blank task id triggers ParamUtil.processReportParamSetting for the user. A
                // null or blank id skips it, yet success stays true and the message is still built
                // with that id.
                String taskId = httpRptServer.submitScheduledTask(user, para);
                if (taskId != null && taskId.trim().length() > 0) {
                    ParamUtil.processReportParamSetting(user, para);
                }
                // The success text joins two NLS messages with a newline; the second is formatted
                // with the task id.
                resultMsg = getNLSMessage("2150352") + "\n" + getNLSMessage("2150353", new Object[] {taskId});
            } catch (RptServerException ex) {
                // Only RptServerException is handled here, and its cause picks the message: a
                // NoPrivilegeException cause maps to message 2150375, and any other cause supplies
                // its own message. Exceptions of other types go up to the catch in submitSchedule.
                Throwable cause = ex.getCause();
                if (cause instanceof NoPrivilegeException) {
                    resultMsg = getNLSMessage("2150375");
                } else {
                    resultMsg = cause.getMessage();
                }
                success = false;
            }
            // The reply is assembled by hand as {"success":<boolean>,"customMsg" :<value>}, with
            // customMsg produced by Json.toJson; the space before the colon is part of the output.
            StringBuffer sbJson = new StringBuffer();
            sbJson.append("{\"success\":").append(success);
            sbJson.append(",\"customMsg\" :" + Json.toJson(resultMsg));
            sbJson.append("}");
            return sbJson.toString();
        }

        // hasError blocks the submission; msgSet keeps the first error message
        boolean hasError = false;
        // Every check on the form path follows one idiom: set msg only if msgSet is still false,
        // then set hasError. The first failing check in code order therefore decides the message,
        // and moving a check changes which message users see.
        boolean msgSet = false;
        // p is the Properties object this path submits. It starts with the preferred server and
        // the mail and FTP entries, then receives nearly every request parameter, and keys are
        // added, rewritten and removed from it up to the submit call.
        Properties p = new Properties();
        String mailText = request.getParameter("mailText");
        boolean durationMail = false;
        String defaultMailServer = mailConfig.getMailServer();

        // With a cluster service and the specifyAServer parameter present, the server name comes
        // from serverJumpMenu, and a null value there leaves the key unset. In every other case an
        // empty string is stored as the preferred server.
        String prefServer = "";
        if (jrsCluster != null && request.getParameter("specifyAServer") != null) {
            prefServer = request.getParameter("serverJumpMenu");
        }
        if (prefServer != null)
            p.put("jrs.the_name_of_preferred_server", prefServer);

        // check mail parameters
        if (mailText != null && mailText.length() >= 1) {
            // Mail cannot work without a default mail server, so a null or empty server is an
            // error; the entries below are still parsed and stored.
            if (defaultMailServer == null || defaultMailServer.length() == 0) {
                if (!msgSet) {
                    msg = getNLSMessage("2150354");
                    msgSet = true;
                }
                hasError = true;
            }
            int mailEntryID = 0;
            while (mailText.indexOf("jrs.mail.end") >= 0) {
                String temp = mailText.substring(0, mailText.indexOf("jrs.mail.end"));
                String mailstrvalue = temp.substring(temp.indexOf("jrs.mailto"));
                int equalindex = mailstrvalue.indexOf("=");
                if (equalindex > 0) {
                    mailstrvalue = mailstrvalue.substring(equalindex + 1);
                }
                // The mailto value must have an '&' after a non-empty address. A value with no
                // '&', or with '&' at position 0, is rejected, and the message then shows the
                // whole remaining value rather than a single address.
                if (mailstrvalue.indexOf('&') > 0) {
                    String address = HttpUtil.decodeEsc(mailstrvalue.substring(0, mailstrvalue.indexOf('&')));
                    // The decoded address needs an '@' that is neither the first nor the last
                    // character: "@b.com" and "a@" are both rejected, while "a@b" passes. Accepted
                    // entries are re-parsed with HttpUtil.parseQuery and rebuilt with makeQuery
                    // under jrs.jrmail0, jrs.jrmail1 and so on.
                    if (address.indexOf("@") > 0) {
                        if (address.indexOf("@") + 1 < address.length()) {
                            Properties p1 = HttpUtil.parseQuery(temp);
                            p.put("jrs.jrmail" + mailEntryID, HttpUtil.makeQuery(p1));
                        } else {
                            if (!msgSet) {
                                msg = getNLSMessage("2150355", new Object[] {address});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150355", new Object[] {address});
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2150355", new Object[] {mailstrvalue});
                        msgSet = true;
                    }
                    hasError = true;
                }
                // The text advances past the marker, and mailEntryID counts every entry, accepted
                // or not, so a rejected entry leaves a gap in the jrs.jrmailN numbering. Text
                // after the last marker is ignored.
                mailText = mailText.substring(mailText.indexOf("jrs.mail.end") + "jrs.mail.end".length());
                mailEntryID++;
            }
            // jrs.to_mail and durationMail are set whenever mailText is non-empty, even if every
            // entry was rejected; hasError then blocks submission.
            p.put("jrs.to_mail", "true");
            durationMail = true;
        } else
            p.put("jrs.to_mail", "false");

        // The non-bursting mail list repeats the same parsing, with jrs.nonbursting$ on the
        // marker, on the mailto key and on the stored jrs.jrmailN keys, and its own counter from
        // 0. Either list alone sets durationMail.
        String mailText_nonburst = request.getParameter("mailText_nonburst");
        if (mailText_nonburst != null && mailText_nonburst.length() >= 1) {
            if (defaultMailServer == null || defaultMailServer.length() == 0) {
                if (!msgSet) {
                    msg = getNLSMessage("2150354");
                    msgSet = true;
                }
                hasError = true;
            }
            int mailEntryID = 0;
            while (mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end") >= 0) {
                String temp = mailText_nonburst.substring(0, mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end"));
                String mailstrvalue = temp.substring(temp.indexOf("jrs.nonbursting$jrs.mailto"));
                int equalindex = mailstrvalue.indexOf("=");
                if (equalindex > 0) {
                    mailstrvalue = mailstrvalue.substring(equalindex + 1);
                }
                if (mailstrvalue.indexOf('&') > 0) {
                    String address = HttpUtil.decodeEsc(mailstrvalue.substring(0, mailstrvalue.indexOf('&')));
                    if (address.indexOf("@") > 0) {
                        if (address.indexOf("@") + 1 < address.length()) {
                            Properties p1 = HttpUtil.parseQuery(temp);
                            p.put("jrs.nonbursting$jrs.jrmail" + mailEntryID, HttpUtil.makeQuery(p1));
                        } else {
                            if (!msgSet) {
                                msg = getNLSMessage("2150355", new Object[] {address});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150355", new Object[] {address});
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2150355", new Object[] {mailstrvalue});
                        msgSet = true;
                    }
                    hasError = true;
                }
                mailText_nonburst = mailText_nonburst.substring(mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end")
                        + "jrs.nonbursting$jrs.mail.end".length());
                mailEntryID++;
            }
            p.put("jrs.nonbursting$jrs.to_mail", "true");
            durationMail = true;
        } else
            p.put("jrs.nonbursting$jrs.to_mail", "false");

        // check ftp parameters
        String uploadtext = request.getParameter("ftpText");
        // durationUpload records that FTP text was supplied in either list; the FTP margin check
        // and the output check below read it.
        boolean durationUpload = false;
        // FTP entries end with jrs.ftp_end, and each must contain jrs.ftpHost whose value before
        // the next '&' decodes to a non-empty host. Unlike mail, an accepted entry is stored as
        // its raw text under jrs.ftp0, jrs.ftp1 and so on, without being re-parsed.
        if (uploadtext != null && uploadtext.length() >= 1) {
            int ftpEntryID = 0;
            while (uploadtext.indexOf("jrs.ftp_end") >= 0) {
                String temp = uploadtext.substring(0, uploadtext.indexOf("jrs.ftp_end"));
                String hoststrvalue = temp.substring(temp.indexOf("jrs.ftpHost"));
                int equalindex = hoststrvalue.indexOf("=");
                if (equalindex > 0) {
                    hoststrvalue = hoststrvalue.substring(equalindex + 1);
                }
                if (hoststrvalue.indexOf('&') > 0) {
                    String host = HttpUtil.decodeEsc(hoststrvalue.substring(0, hoststrvalue.indexOf('&')));
                    // A host that decodes to an empty string is rejected, and the message is then
                    // formatted with that empty host.
                    if (host.length() > 0) {
                        p.put("jrs.ftp" + ftpEntryID, temp);
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150385", new Object[] {host});
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2150385", new Object[] {hoststrvalue});
                        msgSet = true;
                    }
                    hasError = true;
                }
                uploadtext = uploadtext.substring(uploadtext.indexOf("jrs.ftp_end") + "jrs.ftp_end".length());
                ftpEntryID++;
            }
            // jrs.to_FTP and durationUpload are set whenever ftpText is non-empty, regardless of
            // rejected entries, just as for mail.
            p.put("jrs.to_FTP", "true");
            durationUpload = true;
        } else
            p.put("jrs.to_FTP", "false");

        // The non-bursting FTP list follows the same rules with the jrs.nonbursting$ prefix on the
        // marker, the host key and the stored entries.
        String uploadtext_nonburst = request.getParameter("ftpText_nonburst");
        if (uploadtext_nonburst != null && uploadtext_nonburst.length() >= 1) {
            int ftpEntryID = 0;
            while (uploadtext_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end") >= 0) {
                String temp = uploadtext_nonburst.substring(0, uploadtext_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end"));
                String hoststrvalue = temp.substring(temp.indexOf("jrs.nonbursting$jrs.ftpHost"));
                int equalindex = hoststrvalue.indexOf("=");
                if (equalindex > 0) {
                    hoststrvalue = hoststrvalue.substring(equalindex + 1);
                }
                if (hoststrvalue.indexOf('&') > 0) {
                    String host = HttpUtil.decodeEsc(hoststrvalue.substring(0, hoststrvalue.indexOf('&')));
                    if (host.length() > 0) {
                        p.put("jrs.nonbursting$jrs.ftp" + ftpEntryID, temp);
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150385", new Object[] {host});
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2150385", new Object[] {hoststrvalue});
                        msgSet = true;
                    }
                    hasError = true;
                }
                uploadtext_nonburst = uploadtext_nonburst.substring(uploadtext_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end")
                        + "jrs.nonbursting$jrs.ftp_end".length());
                ftpEntryID++;
            }
            p.put("jrs.nonbursting$jrs.to_FTP", "true");
            durationUpload = true;
        } else
            p.put("jrs.nonbursting$jrs.to_FTP", "false");

        // copy other parameters to p
        Enumeration parameterNames = request.getParameterNames();
        // Every request parameter is copied into p except names starting with vopt_ or jrs.ftp and
        // names ending with _isd or _uf. Skipping jrs.ftp names keeps raw form fields from
        // overwriting the jrs.ftpN entries built above. Fields such as mailText are copied here
        // and removed again later.
        while (parameterNames.hasMoreElements()) {
            String key1 = (String) parameterNames.nextElement();
            String para1 = request.getParameter(key1);
            // A report parameter, named jrs.param$..., that has a companion _isMultiple_ parameter
            // is stored as the full String[] of its values. Code reading p cannot assume every
            // value is a String.
            if (key1.startsWith("jrs.param$") && request.getParameter("_isMultiple_" + key1) != null) {
                p.put(key1, request.getParameterValues(key1));
                continue;
            }
            // For a non-null value, trim() never returns null, so the test reduces to a null check
            // and blank values are copied too.
            if (para1 != null && para1.trim() != null && !key1.startsWith("vopt_") && !key1.endsWith("_isd")
                    && !key1.endsWith("_uf") && !key1.startsWith("jrs.ftp"))
                p.put(key1, para1);
        }
        // Report locale keys absent from p take the client resource's locale, or the JVM default
        // locale when it has none. Only absent keys are filled; a submitted empty string is kept
        // as is.
        String qvLanguage = (String) p.get("jrs.rpt_language");
        String qvCountry = (String) p.get("jrs.rpt_country");
        String qvVariant = (String) p.get("jrs.rpt_variant");
        Locale qvLocale = nlsClientResource.getLocale();
        if (qvLocale == null) {
            qvLocale = Locale.getDefault();
        }
        if (qvLanguage == null) {
            p.put("jrs.rpt_language", qvLocale.getLanguage());
        }
        if (qvCountry == null) {
            p.put("jrs.rpt_country", qvLocale.getCountry());
        }
        if (qvVariant == null) {
            p.put("jrs.rpt_variant", qvLocale.getVariant());
        }
        // The UI default for jrs.has_style is applied again because the earlier defaults went into
        // para, not p.
        if (isScheduleViaUI && p.get("jrs.has_style") == null) {
            p.put("jrs.has_style", "false");
        }
        // checkParamValues and getInvalidParamGen are inherited. getInvalidParamGen returns a
        // Vector of parameter names, and any non-empty result blocks submission.
        checkParamValues(p);

        // With several invalid names, the loop rewrites msg on each pass, so the message names the
        // last entry in the Vector. msgSet is set only after the loop, and only if no earlier
        // message existed.
        Vector v = getInvalidParamGen(p);
        if (v != null && v.size() > 0) {
            if (!msgSet) {
                for (int i = 0; i < v.size(); i++) {
                    String pname = (String) v.elementAt(i);
                    msg = getNLSMessage("2150326", new Object[] {pname});
                }
                msgSet = true;
            }
            hasError = true;
        }

        // With a custom PDF margin on mail, isValidPdfMargin must accept the margin values; otherwise the task
        // is refused.
        if (durationMail && APIUtil.getBoolean((String) p.get("jrs.mail_pdf_margin"), false)
                && !isValidPdfMargin("jrs.mail_pdf_margin", p)) {
            if (!msgSet) {
                msg = getNLSMessage("2150356");
                msgSet = true;
            }
            hasError = true;
        }

        // Loose mail fields copied from the request are removed, so only the jrs.jrmailN entries
        // built from mailText carry mail settings. A mail field missing from this list stays in
        // the task. The removal must stay after the mail margin check above, which reads
        // jrs.mail_pdf_margin and its size keys from p.
        p.remove("jrs.mailto");
        p.remove("jrs.mailcc");
        p.remove("jrs.mailbcc");
        p.remove("jrs.mailsubject");
        p.remove("jrs.mailcomments");
        p.remove("jrs.mailencoding");
        p.remove("jrs.mailcompress");
        p.remove("jrs.to_mail_htmlmail");
        p.remove("jrs.to_mail_html");
        p.remove("jrs.mail_no_margin_html");
        p.remove("jrs.mail_is_multi_files");
        p.remove("jrs.mail_compress_image_pdf");
        p.remove("jrs.mail_has_hyperlink");
        p.remove("jrs.mail_has_page_number");
        p.remove("jrs.mail_relative_font_size");
        p.remove("jrs.mail_drilldown");
        p.remove("jrs.mail_web_browser");
        p.remove("jrs.mail_text_overflow");
        p.remove("jrs.mail_use_table");
        p.remove("jrs.mail_is_chart_applet");
        p.remove("jrs.mail_html_resolution");
        p.remove("jrs.to_mail_pdf");
        p.remove("jrs.mail_no_margin_pdf");
        p.remove("jrs.mail_toc_pdf");
        p.remove("jrs.mail_drilldown_pdf");
        p.remove("jrs.mail_web_browser");
        p.remove("jrs.mail_excel_wordwrap");
        p.remove("jrs.mail_excel2000");
        p.remove("jrs.mail_has_shapes");
        p.remove("jrs.to_mail_txt");
        p.remove("jrs.mail_is_normal_text");
        p.remove("jrs.mail_is_quotemark");
        p.remove("jrs.mail_hasheadfoot");
        p.remove("jrs.mail_text_is_delimiter");
        p.remove("jrs.mail_is_tab");
        p.remove("jrs.mail_is_csv");
        p.remove("jrs.mail_print_mode_pdf");
        p.remove("jrs.mail_delimiter");
        p.remove("jrs.mail_txt_compress");
        p.remove("jrs.mail_archive_file");
        p.remove("jrs.mail_resolution");
        p.remove("jrs.mail_txt_windows");
        p.remove("jrs.mail_char_width");
        p.remove("jrs.mail_char_height");
        p.remove("jrs.to_mail_rst");
        p.remove("jrs.compress_chk_pdf_mail");
        p.remove("jrs.to_mail_excel");
        p.remove("jrs.to_mail_ps");
        p.remove("jrs.mail_no_margin_ps");
        p.remove("jrs.to_mail_rtf");
        p.remove("jrs.mail_no_margin_rtf");
        p.remove("jrs.to_mail_xml");
        p.remove("jrs.mail_is_only_data");
        p.remove("jrs.mail_xsdfile");
        p.remove("jrs.mail_pdf_encrypt");
        p.remove("jrs.mail_pdf_across_page");
        p.remove("jrs.mail_pdf_page_width");
        p.remove("jrs.mail_pdf_page_height");
        p.remove("jrs.mail_pdf_margin");
        p.remove("jrs.mail_pdf_margin_l");
        p.remove("jrs.mail_pdf_margin_r");
        p.remove("jrs.mail_pdf_margin_t");
        p.remove("jrs.mail_pdf_margin_b");
        p.remove("jrs.mail_excel_hide_back");
        p.remove("jrs.mail_excel_break_page");
        p.remove("jrs.mail_excel_export_xml");
        p.remove("jrs.mail_pdf_logic_split");
        p.remove("jrs.to_mail_tiff");
        p.remove("jrs.mail_tiff_compress");
        p.remove("jrs.mail_tiff_margin");
        p.remove("jrs.mail_tiff_margin_l");
        p.remove("jrs.mail_tiff_margin_r");
        p.remove("jrs.mail_tiff_margin_t");
        p.remove("jrs.mail_tiff_margin_b");
        p.remove("jrs.mail_tiff_monochrome");
        p.remove("jrs.to_mail_svg");
        p.remove("jrs.mail_pdf_pwd");
        p.remove("jrs.mail_pdf_sign");
        p.remove("jrs.mail_pdf_compatibitly");
        p.remove("jrs.mail_pdf_permis_pasw");
        p.remove("jrs.mail_pdf_printAllow");
        p.remove("jrs.mail_pdf_changAllow");
        p.remove("jrs.mail_pdf_check_enablecopy");
        p.remove("jrs.mail_pdf_check_enableaccess");
        p.remove("jrs.mail_pdf_sign_method");
        p.remove("jrs.mail_pdf_digital_path");
        p.remove("jrs.mail_pdf_user_pasw");
        p.remove("jrs.mail_pdf_document_reson");
        p.remove("jrs.mail_pdf_edit_yourself");
        p.remove("jrs.mail_pdf_location");
        p.remove("jrs.mail_pdf_contact_inf");
        p.remove("jrs.mail_excel_layout");
        p.remove("jrs.mail_excel_advanced");
        p.remove("jrs.mail_print_header");
        p.remove("jrs.mail_print_footer");
        p.remove("jrs.mail_smpt_accountname");
        p.remove("jrs.mail_smtp_password");
        p.remove("jrs.mail_smtp_address");
        p.remove("jrs.mailfrom");
        p.remove("jrs.mail_format_chart");

        // The same removal for the jrs.nonbursting$ mail keys. No margin check reads these
        // prefixed keys before they go.
        p.remove("jrs.nonbursting$jrs.mailto");
        p.remove("jrs.nonbursting$jrs.mailcc");
        p.remove("jrs.nonbursting$jrs.mailbcc");
        p.remove("jrs.nonbursting$jrs.mailsubject");
        p.remove("jrs.nonbursting$jrs.mailcomments");
        p.remove("jrs.nonbursting$jrs.mailencoding");
        p.remove("jrs.nonbursting$jrs.mailcompress");
        p.remove("jrs.nonbursting$jrs.to_mail_htmlmail");
        p.remove("jrs.nonbursting$jrs.to_mail_html");
        p.remove("jrs.nonbursting$jrs.mail_no_margin_html");
        p.remove("jrs.nonbursting$jrs.mail_is_multi_files");
        p.remove("jrs.nonbursting$jrs.mail_compress_image_pdf");
        p.remove("jrs.nonbursting$jrs.mail_has_hyperlink");
        p.remove("jrs.nonbursting$jrs.mail_has_page_number");
        p.remove("jrs.nonbursting$jrs.mail_relative_font_size");
        p.remove("jrs.nonbursting$jrs.mail_drilldown");
        p.remove("jrs.nonbursting$jrs.mail_web_browser");
        p.remove("jrs.nonbursting$jrs.mail_text_overflow");
        p.remove("jrs.nonbursting$jrs.mail_use_table");
        p.remove("jrs.nonbursting$jrs.mail_is_chart_applet");
        p.remove("jrs.nonbursting$jrs.mail_html_resolution");
        p.remove("jrs.nonbursting$jrs.to_mail_pdf");
        p.remove("jrs.nonbursting$jrs.mail_no_margin_pdf");
        p.remove("jrs.nonbursting$jrs.mail_toc_pdf");
        p.remove("jrs.nonbursting$jrs.mail_drilldown_pdf");
        p.remove("jrs.nonbursting$jrs.mail_web_browser");
        p.remove("jrs.nonbursting$jrs.mail_excel_wordwrap");
        p.remove("jrs.nonbursting$jrs.mail_excel2000");
        p.remove("jrs.nonbursting$jrs.mail_has_shapes");
        p.remove("jrs.nonbursting$jrs.to_mail_txt");
        p.remove("jrs.nonbursting$jrs.mail_is_normal_text");
        p.remove("jrs.nonbursting$jrs.mail_is_quotemark");
        p.remove("jrs.nonbursting$jrs.mail_hasheadfoot");
        p.remove("jrs.nonbursting$jrs.mail_text_is_delimiter");
        p.remove("jrs.nonbursting$jrs.mail_is_tab");
        p.remove("jrs.nonbursting$jrs.mail_is_csv");
        p.remove("jrs.nonbursting$jrs.mail_print_mode_pdf");
        p.remove("jrs.nonbursting$jrs.mail_delimiter");
        p.remove("jrs.nonbursting$jrs.mail_txt_compress");
        p.remove("jrs.nonbursting$jrs.mail_archive_file");
        p.remove("jrs.nonbursting$jrs.mail_resolution");
        p.remove("jrs.nonbursting$jrs.mail_txt_windows");
        p.remove("jrs.nonbursting$jrs.mail_char_width");
        p.remove("jrs.nonbursting$jrs.mail_char_height");
        p.remove("jrs.nonbursting$jrs.to_mail_rst");
        p.remove("jrs.nonbursting$jrs.compress_chk_pdf_mail");
        p.remove("jrs.nonbursting$jrs.to_mail_excel");
        p.remove("jrs.nonbursting$jrs.to_mail_ps");
        p.remove("jrs.nonbursting$jrs.mail_no_margin_ps");
        p.remove("jrs.nonbursting$jrs.to_mail_rtf");
        p.remove("jrs.nonbursting$jrs.mail_no_margin_rtf");
        p.remove("jrs.nonbursting$jrs.to_mail_xml");
        p.remove("jrs.nonbursting$jrs.mail_is_only_data");
        p.remove("jrs.nonbursting$jrs.mail_xsdfile");
        p.remove("jrs.nonbursting$jrs.mail_pdf_encrypt");
        p.remove("jrs.nonbursting$jrs.mail_pdf_across_page");
        p.remove("jrs.nonbursting$jrs.mail_pdf_page_width");
        p.remove("jrs.nonbursting$jrs.mail_pdf_page_height");
        p.remove("jrs.nonbursting$jrs.mail_pdf_margin");
        p.remove("jrs.nonbursting$jrs.mail_pdf_margin_l");
        p.remove("jrs.nonbursting$jrs.mail_pdf_margin_r");
        p.remove("jrs.nonbursting$jrs.mail_pdf_margin_t");
        p.remove("jrs.nonbursting$jrs.mail_pdf_margin_b");
        p.remove("jrs.nonbursting$jrs.mail_excel_hide_back");
        p.remove("jrs.nonbursting$jrs.mail_excel_break_page");
        p.remove("jrs.nonbursting$jrs.mail_excel_export_xml");
        p.remove("jrs.nonbursting$jrs.mail_pdf_logic_split");
        p.remove("jrs.nonbursting$jrs.to_mail_tiff");
        p.remove("jrs.nonbursting$jrs.mail_tiff_compress");
        p.remove("jrs.nonbursting$jrs.mail_tiff_margin");
        p.remove("jrs.nonbursting$jrs.mail_tiff_margin_l");
        p.remove("jrs.nonbursting$jrs.mail_tiff_margin_r");
        p.remove("jrs.nonbursting$jrs.mail_tiff_margin_t");
        p.remove("jrs.nonbursting$jrs.mail_tiff_margin_b");
        p.remove("jrs.nonbursting$jrs.mail_tiff_monochrome");
        p.remove("jrs.nonbursting$jrs.to_mail_svg");
        p.remove("jrs.nonbursting$jrs.mail_pdf_pwd");
        p.remove("jrs.nonbursting$jrs.mail_pdf_sign");
        p.remove("jrs.nonbursting$jrs.mail_pdf_compatibitly");
        p.remove("jrs.nonbursting$jrs.mail_pdf_permis_pasw");
        p.remove("jrs.nonbursting$jrs.mail_pdf_printAllow");
        p.remove("jrs.nonbursting$jrs.mail_pdf_changAllow");
        p.remove("jrs.nonbursting$jrs.mail_pdf_check_enablecopy");
        p.remove("jrs.nonbursting$jrs.mail_pdf_check_enableaccess");
        p.remove("jrs.nonbursting$jrs.mail_pdf_sign_method");
        p.remove("jrs.nonbursting$jrs.mail_pdf_digital_path");
        p.remove("jrs.nonbursting$jrs.mail_pdf_user_pasw");
        p.remove("jrs.nonbursting$jrs.mail_pdf_document_reson");
        p.remove("jrs.nonbursting$jrs.mail_pdf_edit_yourself");
        p.remove("jrs.nonbursting$jrs.mail_pdf_location");
        p.remove("jrs.nonbursting$jrs.mail_pdf_contact_inf");
        p.remove("jrs.nonbursting$jrs.mail_excel_layout");
        p.remove("jrs.nonbursting$jrs.mail_excel_advanced");
        p.remove("jrs.nonbursting$jrs.mail_print_header");
        p.remove("jrs.nonbursting$jrs.mail_print_footer");
        p.remove("jrs.nonbursting$jrs.mail_smpt_accountname");
        p.remove("jrs.nonbursting$jrs.mail_smtp_password");
        p.remove("jrs.nonbursting$jrs.mail_smtp_address");
        p.remove("jrs.nonbursting$jrs.mailfrom");
        p.remove("jrs.nonbursting$jrs.mail_format_chart");

        // The FTP margin check reads the jrs._ftp_pdf_ keys from p, so it must run before those
        // keys are removed just below. Only the unprefixed family is checked; the prefixed one is
        // only removed.
        if (durationUpload && APIUtil.getBoolean((String) p.get("jrs._ftp_pdf_margin"), false)
                && !isValidPdfMargin("jrs._ftp_pdf_margin", p)) {
            if (!msgSet) {
                msg = getNLSMessage("2150386");
                msgSet = true;
            }
            hasError = true;
        }

        // The FTP PDF margin and page size fields of both families are dropped from p once the
        // check is done.
        p.remove("jrs._ftp_pdf_margin");
        p.remove("jrs._ftp_pdf_margin_l");
        p.remove("jrs._ftp_pdf_margin_r");
        p.remove("jrs._ftp_pdf_margin_t");
        p.remove("jrs._ftp_pdf_margin_b");
        p.remove("jrs._ftp_pdf_page_width");
        p.remove("jrs._ftp_pdf_page_height");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_margin");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_margin_l");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_margin_r");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_margin_t");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_margin_b");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_page_width");
        p.remove("jrs.nonbursting$jrs._ftp_pdf_page_height");

        // Each destination flag is true when either the plain key or its jrs.nonbursting$ copy is
        // "true". The two printer flags are also kept separately because the print-to-file check
        // treats the plain settings first.
        boolean toDiskDuration = APIUtil.getBoolean((String) p.get("jrs.to_disk"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_disk"), false);
        boolean archiveDuration = APIUtil.getBoolean((String) p.get("jrs.to_version"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version"), false);
        boolean toPrinter = APIUtil.getBoolean((String) p.get("jrs.to_printer"), false);
        boolean toPrinterNonburst = APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_printer"), false);
        boolean p2pDuration = toPrinter || toPrinterNonburst;
        boolean faxDuration = APIUtil.getBoolean((String) p.get("jrs.to_fax"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_fax"), false);
        boolean isUpdateRptTask = false;

        // check the archive destination
        if (archiveDuration) {
            // hasPathPrivilege, hasResultName and hasWritePermission collect the outcomes of the
            // lookups below. Their errors are raised after the lookups, and that order decides
            // which message is kept.
            boolean hasPathPrivilege = true;
            boolean archiveOk = true;
            boolean hasResultName = true;
            String realPath = null;
            boolean hasWritePermission = true;
            String noPermissionMsg = getNLSMessage("2150376");
            // jrs.archive_location must be present and numeric here. Integer.valueOf throws
            // otherwise, and submitSchedule turns that into a failure reply.
            int archiveLocation = Integer.valueOf((String) p.get("jrs.archive_location"));
            String destination = "";
            String resultPath = null;
            String[] folderAndName = {"", ""};
            String virtualResourcePathPrefix = APIUtil.getVirtualResourcePathPrefix(usrId[0]);
            // Location 1 puts the folder under the user's area as prefix + "/USERFOLDERPATH/" +
            // usrId[1] + folder. Example: prefix "/v", user part "ann" and folder "/r" give
            // "/v/USERFOLDERPATH/ann/r", and with name "x" the stored destination is
            // "/v/USERFOLDERPATH/ann/r/x".
            if (archiveLocation == 1) {
                destination = (String) p.get("jrs.archive_my_destination");
                folderAndName = APIUtil.getLogicalFolderAndName(destination);
                // A destination without a name part only clears hasResultName; the path is still
                // rebuilt and stored, and the error is raised after the folder lookups.
                if (folderAndName[1] == null || folderAndName[1].length() == 0) {
                    hasResultName = false;
                }
                folderAndName[0] = new StringBuilder().append(virtualResourcePathPrefix).append("/USERFOLDERPATH")
                        .append("/").append(usrId[1]).append(folderAndName[0]).toString();
                resultPath = folderAndName[0] + "/" + folderAndName[1];
                p.put("jrs.archive_my_destination", resultPath);
            } else if (archiveLocation == 2) {
                // Location 2 stores folder + "/" + name with no prefix. It is the only location
                // whose write permission is checked against the destination itself further down.
                destination = (String) p.get("jrs.archive_public_destination");
                folderAndName = APIUtil.getLogicalFolderAndName(destination);
                if (folderAndName[1] == null || folderAndName[1].length() == 0) {
                    hasResultName = false;
                }
                resultPath = folderAndName[0] + "/" + folderAndName[1];
                p.put("jrs.archive_public_destination", resultPath);
            } else if (archiveLocation == 3) {
                // Location 3 puts the virtual resource path prefix in front of the folder but,
                // unlike location 1, adds no user folder.
                destination = (String) p.get("jrs.archive_organization_destination");
                folderAndName = APIUtil.getLogicalFolderAndName(destination);
                if (folderAndName[1] == null || folderAndName[1].length() == 0) {
                    hasResultName = false;
                }
                resultPath = virtualResourcePathPrefix + folderAndName[0] + "/" + folderAndName[1];
                p.put("jrs.archive_organization_destination", resultPath);
            } else {
                // Any other location checks write permission on the report itself, and only when
                // HttpUtil.isSecure() is true. folderAndName stays {"", ""} and resultPath stays
                // null, so the folder and result lookups below are skipped.
                if (HttpUtil.isSecure()) {
                    hasWritePermission = httpRptServer.getResourceManager()
                            .checkPermission(user, (String) p.get("jrs.report"), Permissions.P_WRITE);
                }
                if (!hasWritePermission) {
                    if (!msgSet) {
                        msg = noPermissionMsg + (String) p.get("jrs.report");
                        msgSet = true;
                    }
                    hasError = true;
                }
                // ResultMaxVersion and ResultMaxVersion_nonburst are moved into jrs.maxversion and
                // jrs.nonbursting$jrs.maxversion, so the raw form keys are not submitted.
                p.put("jrs.maxversion", p.remove("ResultMaxVersion"));
                p.put("jrs.nonbursting$jrs.maxversion", p.remove("ResultMaxVersion_nonburst"));
            }
            // For a non-empty folder, a dynamic folder is an error. A RptServerException whose
            // cause is UnknownResource is tolerated, so a folder that does not exist yet passes,
            // while any other cause is rethrown. For location 1 the folder checked here already
            // has the user prefix.
            if (folderAndName[0] != null && folderAndName[0].length() != 0) {
                try {
                    if (httpRptServer.getResourceManager().getPathInfo(user, folderAndName[0]).isDynamic()) {
                        if (!msgSet) {
                            msg = getNLSMessage("2150328");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } catch (RptServerException e) {
                    if (!(e.getCause() instanceof UnknownResource)) {
                        throw e;
                    }
                }
                // getRealPathOfNode maps the logical folder to a real path, stored as
                // jrs.result_loca at the end of this block. NoPrivilegeException marks the
                // privilege error, and UnknownResource is only logged, leaving realPath null.
                try {
                    realPath = httpRptServer.getResourceManager().getRealPathOfNode(user, folderAndName[0]);
                } catch (NoPrivilegeException e) {
                    hasPathPrivilege = false;
                } catch (UnknownResource resource) {
                    ServiceLogger.logError(JSvrResource.getDebug(3610008, (Object) folderAndName[0]), 3);
                }
            }
            // Errors are raised in a fixed order: missing result name, then missing folder
            // privilege, then archiveOk, then the result node test. The first to fail supplies msg
            // unless an earlier check already did.
            if (!hasResultName) {
                if (!msgSet) {
                    msg = getNLSMessage("2150327");
                    msgSet = true;
                }
                hasError = true;
            }
            if (!hasPathPrivilege) {
                if (!msgSet) {
                    msg = getNLSMessage("2150329");
                    msgSet = true;
                }
                hasError = true;
            }
            if (!archiveOk) {
                if (!msgSet) {
                    msg = getNLSMessage("2150337");
                    msgSet = true;
                }
                hasError = true;
            }
            // When a result path was built, the node there must be a result. Any
            // RptServerException from the lookup is logged and does not block submission.
            if (resultPath != null && resultPath.length() != 0) {
                try {
                    if (!httpRptServer.getResourceManager().getPathInfo(user, resultPath).isResult()) {
                        if (!msgSet) {
                            msg = getNLSMessage("2150330", new Object[] {resultPath});
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } catch (RptServerException e) {
                    ServiceLogger.logError(e, 3);
                }
            }
            // For location 2, write permission is checked on the destination. NoSuchUserException
            // or UnknownResource marks it missing, and then write permission is checked on its
            // folder instead, with "/" used for an empty folder. Exceptions from that fallback are
            // logged only.
            if (archiveLocation == 2) {
                boolean destinationExists = true;
                try {
                    hasWritePermission = httpRptServer.getResourceManager().checkPermission(user, destination, Permissions.P_WRITE);
                } catch (NoSuchUserException e) {
                    destinationExists = false;
                } catch (UnknownResource resource) {
                    destinationExists = false;
                }
                if (!hasWritePermission) {
                    if (!msgSet) {
                        msg = noPermissionMsg + destination;
                        msgSet = true;
                    }
                    hasError = true;
                }
                if (!destinationExists) {
                    try {
                        String folder = folderAndName[0];
                        if (folder == null || folder.length() == 0) {
                            folder = "/";
                        }
                        if (!httpRptServer.getResourceManager().checkPermission(user, folder, Permissions.P_WRITE)) {
                            if (!msgSet) {
                                msg = noPermissionMsg + folder;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } catch (Exception e) {
                        ServiceLogger.logError(e);
                    }
                }
            }
            // realPath stays null when the folder was empty, unknown or not permitted, and
            // jrs.result_loca is then not set.
            if (realPath != null) {
                p.put("jrs.result_loca", realPath);
            }
        }

        // isUserTask lets a custom task stand in for any output destination and skips the disk
        // path checks later.
        boolean isUserTask = false;
        String userTaskClass = (String) p.get("user_task_class");
        if (userTaskClass != null && userTaskClass.trim().length() > 0) {
            // A class name is accepted only when WebSecurityUtil.validateReflectClass, called with
            // UserTask.class in its class array, returns non-null. A rejected name is logged with
            // the class name and reported.
            if (WebSecurityUtil.validateReflectClass(userTaskClass, null, new Class[] {UserTask.class}) != null) {
                isUserTask = true;
            } else {
                ServiceLogger.logError(3670155, new Object[] {userTaskClass}, 3);
                if (!msgSet) {
                    msg = getNLSMessage("2150357", new Object[] {userTaskClass});
                    msgSet = true;
                }
                hasError = true;
            }
        }
        // At least one output must be chosen: a user task, disk, archive, printer, mail, fax or
        // FTP. Mail and FTP count here whenever their text fields were non-empty, even if every
        // entry was rejected.
        if (!isUserTask && !toDiskDuration && !archiveDuration && !p2pDuration && !durationMail && !faxDuration
                && !durationUpload) {
            if (!msgSet) {
                msg = getNLSMessage("2150358");
                msgSet = true;
            }
            hasError = true;
        }

        // Print to file needs a non-blank file name that does not end with File.separator. Example
        // with '/' as separator: "out/a.ps" passes, "out/" fails with message 2221982, and a blank
        // name fails with 2221849. The non-bursting settings are checked only when the plain
        // printer flag is false.
        if (toPrinter) {
            boolean isToFile = APIUtil.getBoolean((String) p.get("jrs.print_is_to_file"), false);
            String printFile = (String) p.get("jrs.print_to_file");
            if (isToFile) {
                if (printFile != null && printFile.trim().length() != 0) {
                    if (printFile.lastIndexOf(File.separator) == printFile.length() - 1) {
                        if (!msgSet) {
                            msg = getNLSMessage("2221982");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2221849");
                        msgSet = true;
                    }
                    hasError = true;
                }
            }
        } else if (toPrinterNonburst) {
            boolean isToFile = APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.print_is_to_file"), false);
            String printFile = (String) p.get("jrs.nonbursting$jrs.print_to_file");
            if (isToFile) {
                if (printFile != null && printFile.trim().length() != 0) {
                    // The non-bursting print file follows the same rule and must not end with the
                    // file separator.
                    if (printFile.lastIndexOf(File.separator) == printFile.length() - 1) {
                        if (!msgSet) {
                            msg = getNLSMessage("2221982");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                } else {
                    if (!msgSet) {
                        msg = getNLSMessage("2221849");
                        msgSet = true;
                    }
                    hasError = true;
                }
            }
        }

        // A task class equal to jet.server.schedule.jrtasks.UpdateRptTask exempts the task from
        // the archive format check below.
        String taskClass = (String) p.get("jrs.task_class");
        if (taskClass != null && taskClass.equals("jet.server.schedule.jrtasks.UpdateRptTask")) {
            isUpdateRptTask = true;
        }
        // Archive format flags, each true when the plain or jrs.nonbursting$ key is set. TIFF and
        // SVG are read only from their plain keys.
        boolean toVersionRsd = APIUtil.getBoolean((String) p.get("jrs.to_version_rsd"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_rsd"), false);
        boolean toVersionRst = APIUtil.getBoolean((String) p.get("jrs.to_version_rst"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_rst"), false);
        boolean toVersionHtml = APIUtil.getBoolean((String) p.get("jrs.to_version_html"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_html"), false);
        boolean toVersionPdf = APIUtil.getBoolean((String) p.get("jrs.to_version_pdf"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_pdf"), false);
        boolean toVersionTxt = APIUtil.getBoolean((String) p.get("jrs.to_version_txt"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_txt"), false);
        boolean toVersionExcel = APIUtil.getBoolean((String) p.get("jrs.to_version_excel"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_excel"), false);
        boolean toVersionPs = APIUtil.getBoolean((String) p.get("jrs.to_version_ps"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_ps"), false);
        boolean toVersionRtf = APIUtil.getBoolean((String) p.get("jrs.to_version_rtf"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_rtf"), false);
        boolean toVersionXml = APIUtil.getBoolean((String) p.get("jrs.to_version_xml"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_version_xml"), false);
        boolean toVersionTiff = APIUtil.getBoolean((String) p.get("jrs.to_version_tiff"), false);
        boolean toVersionSvg = APIUtil.getBoolean((String) p.get("jrs.to_version_svg"), false);
        // Archive as the only destination, with no archive format selected, is an error unless the
        // task is a user task or the update task. Mail counts here only through the raw text
        // fields, and FTP and fax are not part of this test.
        if (!isUserTask && !isUpdateRptTask && !toDiskDuration && archiveDuration && !p2pDuration
                && (mailText == null || mailText.length() < 1)
                && (mailText_nonburst == null || mailText_nonburst.length() < 1) && !toVersionRsd && !toVersionRst
                && !toVersionHtml && !toVersionPdf && !toVersionTxt && !toVersionExcel && !toVersionPs
                && !toVersionRtf && !toVersionXml && !toVersionTiff && !toVersionSvg) {
            if (!msgSet) {
                msg = getNLSMessage("2150359");
                msgSet = true;
            }
            hasError = true;
        }

        // permissions defined for the archived results
        String permissionKey = (String) p.get("permission_key");
        // permission_key names a temporary value held by APIUtil. That value, a query string, is
        // copied into p as permissionsValue and parsed for principal settings. The temporary entry
        // is removed afterwards whether or not it was used, so a second submission with the same
        // key finds nothing.
        String permissionsValue = null;
        if (permissionKey != null && permissionKey.length() > 0) {
            permissionsValue = (String) APIUtil.getTempValueFromHt(permissionKey);
            if (permissionsValue != null) {
                p.put("permissionsValue", permissionsValue);
            }
        }
        Properties permissionProps = APIUtil.parseQuery(permissionsValue);
        // Principal permissions are built only on a secure server and only when
        // jrs.define_permission is true. Roles, groups and users are collected with
        // getSavePrincipals and merged by getUserProp into a Hashtable array stored as
        // jrs.permission_values, and is_schedule is set to "true".
        if (HttpUtil.isSecure() && APIUtil.getBoolean((String) permissionProps.get("jrs.define_permission"), false)) {
            p.put("is_schedule", "true");
            Vector roles = getSavePrincipals("role", permissionProps);
            Vector groups = getSavePrincipals("group", permissionProps);
            Hashtable[] userProp = getUserProp(getSavePrincipals("user", permissionProps), roles, groups,
                    permissionProps);
            if (userProp != null) {
                p.put("jrs.permission_values", userProp);
            }
        }
        if (permissionKey != null && permissionKey.length() > 0) {
            APIUtil.removeTempValueInHt(permissionKey);
        }
        String permissionKeyNonburst = (String) p.get("permission_key_nonburst");
        String permissionsValueNonburst = null;
        if (permissionKeyNonburst != null && permissionKeyNonburst.length() > 0) {
            permissionsValueNonburst = (String) APIUtil.getTempValueFromHt(permissionKeyNonburst);
            if (permissionsValueNonburst != null) {
                p.put("permissionsValue_nonburst", permissionsValueNonburst);
            }
        }
        // permissionProps is cleared before the non-bursting value is parsed into its own
        // Properties object.
        permissionProps.clear();
        // The non-bursting settings repeat the same steps from permission_key_nonburst, storing
        // permissionsValue_nonburst and jrs.nonbursting$jrs.permission_values and setting the same
        // is_schedule flag.
        Properties permissionPropsNonburst = APIUtil.parseQuery(permissionsValueNonburst);
        if (HttpUtil.isSecure()
                && APIUtil.getBoolean((String) permissionPropsNonburst.get("jrs.define_permission"), false)) {
            p.put("is_schedule", "true");
            Vector roles = getSavePrincipals("role", permissionPropsNonburst);
            Vector groups = getSavePrincipals("group", permissionPropsNonburst);
            Vector users = getSavePrincipals("user", permissionPropsNonburst);
            Hashtable[] userProp = getUserProp(users, roles, groups, permissionPropsNonburst);
            if (userProp != null) {
                p.put("jrs.nonbursting$jrs.permission_values", userProp);
            }
        }
        if (permissionKeyNonburst != null && permissionKeyNonburst.length() > 0) {
            APIUtil.removeTempValueInHt(permissionKeyNonburst);
        }

        // onlyDiskAndArchive marks disk plus archive with no other destination and no archive
        // format. The disk check below uses it to raise the general no-output message when no disk
        // format is chosen either.
        boolean onlyDiskAndArchive = false;
        if (toDiskDuration && archiveDuration && !p2pDuration && !durationMail && !durationUpload && !toVersionRsd
                && !toVersionRst && !toVersionHtml && !toVersionPdf && !toVersionTxt && !toVersionExcel
                && !toVersionPs && !toVersionRtf && !toVersionXml) {
            onlyDiskAndArchive = true;
        }

        // normalize the archive output options
        if (archiveDuration) {
            // Normalization rewrites each archive HTML flag as the literal "true" or "false"
            // through APIUtil.getBoolean, using the given default for a missing key, so later
            // readers only see those two strings. A true Section 508 flag then forces HTML table
            // and relative font size to "true".
            if (toVersionHtml) {
                p.put("jrs.version_no_margin_html",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_no_margin_html"), false)));
                p.put("jrs.version_is_multi_files",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_is_multi_files"), true)));
                p.put("jrs.version_has_hyperlink",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_has_hyperlink"), true)));
                p.put("jrs.version_has_page_number",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_has_page_number"), true)));
                p.put("jrs.version_relative_font_size",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_relative_font_size"), false)));
                p.put("jrs.version_drilldown",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_drilldown"), false)));
                p.put("jrs.version_use_html_table",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_use_html_table"), false)));
                boolean section508 = APIUtil.getBoolean((String) p.get("jrs.version_use_section508_output"), false);
                if (section508) {
                    p.put("jrs.version_use_html_table", "true");
                    p.put("jrs.version_relative_font_size", "true");
                }
                p.put("jrs.version_use_section508_output", String.valueOf(section508));
            }
            // Image compression for an archived PDF applies only when versionCompress is true and
            // a level is given. A level outside 0 to 100, or one that does not parse (giving -1),
            // is replaced by "-1" and reported. Example: "150" fails, "80" is kept, and a blank
            // value is left as is. Without compression the level is always "-1".
            boolean versionCompress = APIUtil.getBoolean((String) p.get("versionCompress"), false);
            if (toVersionPdf && versionCompress) {
                String compress = (String) p.get("jrs.version_compress_image_pdf");
                if (compress != null && compress.trim().length() > 0) {
                    int level = APIUtil.parseInt(compress, -1);
                    if (level < 0 || level > 100) {
                        p.put("jrs.version_compress_image_pdf", "-1");
                        if (!msgSet) {
                            msg = getNLSMessage("2150360");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                }
            } else {
                p.put("jrs.version_compress_image_pdf", "-1");
            }
            if (toVersionPdf) {
                p.put("jrs.version_no_margin_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_no_margin_pdf"), false)));
                p.put("jrs.version_toc_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_toc_pdf"), false)));
                p.put("jrs.version_drilldown_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_drilldown_pdf"), false)));
                // Without encryption the archive PDF password is blanked, so a password typed
                // before encryption was turned off is not stored.
                boolean encrypt = APIUtil.getBoolean((String) p.get("jrs.version_pdf_encrypt"), false);
                p.put("jrs.version_pdf_encrypt", String.valueOf(encrypt));
                if (!encrypt) {
                    p.put("jrs.version_pdf_pwd", "");
                }
                p.put("jrs.has_version_pdf_permis_pasw",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.has_version_pdf_permis_pasw"), false)));
                p.put("jrs.version_pdf_check_enablecopy",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_pdf_check_enablecopy"), false)));
                p.put("jrs.version_pdf_check_enableaccess",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_pdf_check_enableaccess"), false)));
                p.put("jrs.version_pdf_sign",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_pdf_sign"), false)));
                // With split page off, across-page is forced to "false" and the paper size, page
                // width and page height are reset to "", "-1" and "-1".
                boolean splitPage = APIUtil.getBoolean((String) p.get("jrs.version_pdf_split_page"), false);
                p.put("jrs.version_pdf_split_page", String.valueOf(splitPage));
                if (splitPage) {
                    p.put("jrs.version_pdf_across_page",
                            String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_pdf_across_page"), false)));
                } else {
                    p.put("jrs.version_pdf_across_page", String.valueOf(false));
                    p.put("jrs.version_pdf_paper_size", "");
                    p.put("jrs.version_pdf_page_width", "-1");
                    p.put("jrs.version_pdf_page_height", "-1");
                }
                boolean margin = APIUtil.getBoolean((String) p.get("jrs.version_pdf_margin"), false);
                p.put("jrs.version_pdf_margin", String.valueOf(margin));
                // With no custom margin, -1 is set for all four sides; a custom margin must pass
                // isValidPdfMargin.
                if (!margin) {
                    // These are the same -1 values the split page step writes for the page size
                    // when split page is off.
                    p.put("jrs.version_pdf_margin_l", "-1");
                    p.put("jrs.version_pdf_margin_r", "-1");
                    p.put("jrs.version_pdf_margin_t", "-1");
                    p.put("jrs.version_pdf_margin_b", "-1");
                } else if (!isValidPdfMargin("jrs.version_pdf_margin", p)) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150361");
                        msgSet = true;
                    }
                    hasError = true;
                }
                // With logical split off, across-page is set to "true", overriding what the split
                // page step chose.
                if (!APIUtil.getBoolean((String) p.get("jrs.version_pdf_logic_split"), false)) {
                    p.put("jrs.version_pdf_across_page", "true");
                }
            }
            // The Excel, text, RTF, XML and PostScript archive flags are normalized the same way.
            // Of these, only jrs.version_is_normal_text defaults to true.
            if (toVersionExcel) {
                p.put("jrs.version_excel_hide_back",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_excel_hide_back"), false)));
                p.put("jrs.version_excel_break_page",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_excel_break_page"), false)));
                p.put("jrs.version_excel2000",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_excel2000"), false)));
                p.put("jrs.version_excel_layout",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_excel_layout"), false)));
                p.put("jrs.version_has_shapes",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_has_shapes"), false)));
                p.put("jrs.version_excel_advanced",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_excel_advanced"), false)));
                p.put("jrs.version_print_gridlines",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_print_gridlines"), false)));
            }
            if (toVersionTxt) {
                p.put("jrs.version_is_normal_text",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_is_normal_text"), true)));
                p.put("jrs.version_is_quotemark",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_is_quotemark"), false)));
                p.put("jrs.version_txt_compress",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_txt_compress"), false)));
                p.put("jrs.version_hasheadfoot",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_hasheadfoot"), false)));
            }
            if (toVersionRtf) {
                p.put("jrs.version_best_editing_rtf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_best_editing_rtf"), false)));
                p.put("jrs.version_no_margin_rtf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_no_margin_rtf"), false)));
            }
            if (toVersionXml) {
                p.put("jrs.version_is_only_data",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_is_only_data"), false)));
            }
            if (toVersionPs) {
                p.put("jrs.version_no_margin_ps",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.version_no_margin_ps"), false)));
            }
        }

        // Disk format flags, each plain OR jrs.nonbursting$, except TIFF and SVG, which have a
        // single key each under a different naming, jrs.to_disk_tiff and jrs.to_disk_svg.
        boolean to_disk_rsd = APIUtil.getBoolean((String) p.get("jrs.to_rsd"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_rsd"), false);
        boolean to_disk_rst = APIUtil.getBoolean((String) p.get("jrs.to_rst"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_rst"), false);
        boolean to_disk_html = APIUtil.getBoolean((String) p.get("jrs.to_html"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_html"), false);
        boolean to_disk_pdf = APIUtil.getBoolean((String) p.get("jrs.to_pdf"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_pdf"), false);
        boolean to_disk_text = APIUtil.getBoolean((String) p.get("jrs.to_text"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_text"), false);
        boolean to_disk_excel = APIUtil.getBoolean((String) p.get("jrs.to_excel"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_excel"), false);
        boolean to_disk_ps = APIUtil.getBoolean((String) p.get("jrs.to_ps"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_ps"), false);
        boolean to_disk_rtf = APIUtil.getBoolean((String) p.get("jrs.to_rtf"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_rtf"), false);
        boolean to_disk_xml = APIUtil.getBoolean((String) p.get("jrs.to_xml"), false)
                || APIUtil.getBoolean((String) p.get("jrs.nonbursting$jrs.to_xml"), false);
        boolean to_disk_tiff = APIUtil.getBoolean((String) p.get("jrs.to_disk_tiff"), false);
        boolean to_disk_svg = APIUtil.getBoolean((String) p.get("jrs.to_disk_svg"), false);
        // For anything but a user task, disk as the only destination with no disk format is an
        // error. Disk plus archive with no format in either place raises the general no-output
        // message instead.
        if (!isUserTask) {
            if (toDiskDuration && !archiveDuration && !p2pDuration && (mailText == null || mailText.length() < 1)
                    && (mailText_nonburst == null || mailText_nonburst.length() < 1) && !to_disk_rsd && !to_disk_rst
                    && !to_disk_html && !to_disk_pdf && !to_disk_text && !to_disk_excel && !to_disk_ps
                    && !to_disk_rtf && !to_disk_xml && !to_disk_tiff && !to_disk_svg) {
                if (!msgSet) {
                    msg = getNLSMessage("2150364");
                    msgSet = true;
                }
                hasError = true;
            }
            if (onlyDiskAndArchive && !to_disk_rsd && !to_disk_rst && !to_disk_html && !to_disk_pdf && !to_disk_text
                    && !to_disk_excel && !to_disk_ps && !to_disk_rtf && !to_disk_xml && !to_disk_tiff && !to_disk_svg) {
                if (!msgSet) {
                    msg = getNLSMessage("2150358");
                    msgSet = true;
                }
                hasError = true;
            }
        }

        // normalize the disk output options
        if (toDiskDuration) {
            // Disk HTML normalization mirrors the archive version with the unprefixed keys,
            // including the Section 508 override.
            if (to_disk_html) {
                p.put("jrs.no_margin_html",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.no_margin_html"), false)));
                p.put("jrs.is_multi_files",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.is_multi_files"), true)));
                p.put("jrs.has_hyperlink",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.has_hyperlink"), true)));
                p.put("jrs.has_page_number",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.has_page_number"), true)));
                p.put("jrs.relative_font_size",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.relative_font_size"), false)));
                p.put("jrs.drilldown",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.drilldown"), false)));
                p.put("jrs.use_html_table",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.use_html_table"), false)));
                boolean section508 = APIUtil.getBoolean((String) p.get("jrs.use_section508_output"), false);
                if (section508) {
                    p.put("jrs.use_html_table", "true");
                    p.put("jrs.relative_font_size", "true");
                }
                p.put("jrs.use_section508_output", String.valueOf(section508));
            }
            // diskCompress gates jrs.compress_image_pdf exactly as versionCompress gates the
            // archive level, with the same 0 to 100 range and the same "-1" reset.
            boolean diskCompress = APIUtil.getBoolean((String) p.get("diskCompress"), false);
            if (to_disk_pdf && diskCompress) {
                String compress = (String) p.get("jrs.compress_image_pdf");
                if (compress != null && compress.trim().length() > 0) {
                    int level = APIUtil.parseInt(compress, -1);
                    if (level < 0 || level > 100) {
                        p.put("jrs.compress_image_pdf", "-1");
                        if (!msgSet) {
                            msg = getNLSMessage("2150365");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                }
            } else {
                p.put("jrs.compress_image_pdf", "-1");
            }
            if (to_disk_pdf) {
                p.put("jrs.no_margin_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.no_margin_pdf"), false)));
                p.put("jrs.toc_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.toc_pdf"), false)));
                p.put("jrs.drilldown_pdf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.drilldown_pdf"), false)));
                // The disk password key is jrs.password_pdf, not a jrs.disk_pdf_ name, and it is
                // blanked when encryption is off.
                boolean encrypt = APIUtil.getBoolean((String) p.get("jrs.disk_pdf_encrypt"), false);
                p.put("jrs.disk_pdf_encrypt", String.valueOf(encrypt));
                if (!encrypt) {
                    p.put("jrs.password_pdf", "");
                }
                p.put("jrs.has_pdf_permis_pasw",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.has_pdf_permis_pasw"), false)));
                p.put("jrs.pdf_check_enablecopy",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.pdf_check_enablecopy"), false)));
                p.put("jrs.pdf_check_enableaccess",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.pdf_check_enableaccess"), false)));
                p.put("jrs.disk_pdf_sign",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.disk_pdf_sign"), false)));
                boolean splitPage = APIUtil.getBoolean((String) p.get("jrs.disk_pdf_split_page"), false);
                p.put("jrs.disk_pdf_split_page", String.valueOf(splitPage));
                if (splitPage) {
                    p.put("jrs.disk_pdf_across_page",
                            String.valueOf(APIUtil.getBoolean((String) p.get("jrs.disk_pdf_across_page"), false)));
                } else {
                    p.put("jrs.disk_pdf_across_page", String.valueOf(false));
                    p.put("jrs.disk_pdf_paper_size", "");
                    p.put("jrs.disk_pdf_page_width", "-1");
                    p.put("jrs.disk_pdf_page_height", "-1");
                }
                // With no custom disk margin all four sides become "-1". A custom margin goes
                // through isValidPdfMargin with the jrs.disk_pdf_ keys, after the split page step
                // has run.
                boolean margin = APIUtil.getBoolean((String) p.get("jrs.disk_pdf_margin"), false);
                p.put("jrs.disk_pdf_margin", String.valueOf(margin));
                if (!margin) {
                    p.put("jrs.disk_pdf_margin_l", "-1");
                    p.put("jrs.disk_pdf_margin_r", "-1");
                    p.put("jrs.disk_pdf_margin_b", "-1");
                    p.put("jrs.disk_pdf_margin_t", "-1");
                } else if (!isValidPdfMargin("jrs.disk_pdf_margin", p)) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150366");
                        msgSet = true;
                    }
                    hasError = true;
                }
                // As for archives, logical split off forces disk across-page to "true".
                if (!APIUtil.getBoolean((String) p.get("jrs.disk_pdf_logic_split"), false)) {
                    p.put("jrs.disk_pdf_across_page", "true");
                }
            }
            // The Excel, text, RTF, XML and PostScript disk flags are normalized like their
            // archive counterparts, under names such as jrs.is_norm_txt and jrs.best_editing_rtp.
            if (to_disk_excel) {
                p.put("jrs.disk_excel_hide_back",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.disk_excel_hide_back"), false)));
                p.put("jrs.disk_excel_break_page",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.disk_excel_break_page"), false)));
                p.put("jrs.excel2000",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.excel2000"), false)));
                p.put("jrs.excel_layout",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.excel_layout"), false)));
                p.put("jrs.has_shapes",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.has_shapes"), false)));
                p.put("jrs.excel_advanced",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.excel_advanced"), false)));
                p.put("jrs.print_gridlines",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.print_gridlines"), false)));
            }
            if (to_disk_text) {
                p.put("jrs.is_norm_txt",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.is_norm_txt"), true)));
                p.put("jrs.is_quotemark",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.is_quotemark"), false)));
                p.put("jrs.txt_compress",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.txt_compress"), false)));
                p.put("jrs.hasHeadFoot",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.hasHeadFoot"), false)));
            }
            if (to_disk_rtf) {
                p.put("jrs.best_editing_rtp",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.best_editing_rtp"), false)));
                p.put("jrs.no_margin_rtf",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.no_margin_rtf"), false)));
            }
            if (to_disk_xml) {
                p.put("jrs.is_only_data",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.is_only_data"), false)));
            }
            if (to_disk_ps) {
                p.put("jrs.no_margin_ps",
                        String.valueOf(APIUtil.getBoolean((String) p.get("jrs.no_margin_ps"), false)));
            }
        }

        // Form helper fields copied from the request, such as the raw mail and FTP text, their
        // selection lists, the catalog and report pickers and the compress switches, are removed
        // before submission.
        p.remove("ftpText");
        p.remove("selectFTP");
        p.remove("ftpText_nonburst");
        p.remove("selectFTP_nonburst");
        p.remove("mailText");
        p.remove("selectMail");
        p.remove("mailText_nonburst");
        p.remove("selectMail_nonburst");
        p.remove("selectCatalog");
        p.remove("selectReport");
        p.remove("diskCompress");
        p.remove("versionCompress");
        // jrs.uid is always the authenticated user, replacing any value copied from the request.
        p.put("jrs.uid", user);
        if (p.get("jrs.catalog") != null) {
            p.put("jrs.catalog", (String) p.get("jrs.catalog"));
        }
        if (request.getParameter("jrs.report") != null) {
            p.put("jrs.report", request.getParameter("jrs.report"));
        }
        // The submit time is the server clock in milliseconds and the wait run time starts at "0".
        // The notify flags are stored as "true" or "false".
        p.put("jrs.submit_time", String.valueOf(System.currentTimeMillis()));
        p.put("jrs.wait_run_time", String.valueOf(0));
        p.put("jrs.success_notify",
                String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.success_notify"), false)));
        p.put("jrs.fail_notify",
                String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.fail_notify"), false)));
        if (request.getParameter("jrs.rpt_encoding") != null) {
            p.put("jrs.rpt_encoding", request.getParameter("jrs.rpt_encoding"));
        }
        p.put("jrs.cmd", request.getParameter("jrs.cmd"));

        // data source connection settings, grouped by data source into JSON
        String escapedDsCns = (String) p.remove("escapedDsCns");
        // escapedDsCns lists connection names separated by commas, and
        // ServerUtil.parseDataSourceConnectionName splits each into data source and connection.
        // The hashtable keeps one JSONObject per data source, so repeated data sources share an
        // object. Example: connections c1 and c2 of A and c3 of B give jrs.datasources [{A,
        // connections [c1, c2]}, {B, connections [c3]}].
        if (escapedDsCns != null && !escapedDsCns.isEmpty()) {
            try {
                String[] connectionNames = escapedDsCns.split(",");
                JSONObject datasources = new JSONObject();
                Hashtable hashtable = new Hashtable<>();
                for (String dsCn : connectionNames) {
                    String[] dsAndCn = ServerUtil.parseDataSourceConnectionName(dsCn);
                    String dsName = dsAndCn[0];
                    String cnName = dsAndCn[1];
                    JSONObject dsObject = (JSONObject) hashtable.get(dsName);
                    if (null == dsObject) {
                        dsObject = new JSONObject();
                        dsObject.put("jrs.data_source_name", dsName);
                        datasources.append("jrs.datasources", dsObject);
                        hashtable.put(dsName, dsObject);
                    }
                    JSONObject cnObject = new JSONObject();
                    cnObject.put("jrs.connection_name", cnName);
                    // Per-connection fields are keyed by the escaped name plus a suffix and are
                    // removed from p as they are read, so they are not also submitted as loose
                    // keys.
                    String dsUser = (String) p.remove(dsCn + "_user");
                    String dsPswd = (String) p.remove(dsCn + "_pswd");
                    // With the default-user flag true only jrs.use_def_ds_pswd is stored.
                    // Otherwise the user is stored with either the new password, when
                    // _use_new_pswd is true, or the old one. Each flag key is removed whenever it
                    // exists, whatever its value.
                    if (p.containsKey(dsCn + "_use_default_ds_user")
                            && APIUtil.getBoolean((String) p.remove(dsCn + "_use_default_ds_user"))) {
                        cnObject.put("jrs.use_def_ds_pswd", true);
                    } else {
                        cnObject.put("jrs.use_def_ds_pswd", false);
                        cnObject.put("jrs.ds_user", dsUser);
                        if (p.containsKey(dsCn + "_use_new_pswd")
                                && APIUtil.getBoolean((String) p.remove(dsCn + "_use_new_pswd"))) {
                            cnObject.put("jrs.use_new_ds_pswd", true);
                            cnObject.put("jrs.new_ds_pswd", (String) p.remove(dsCn + "_new_pswd"));
                        } else {
                            cnObject.put("jrs.ds_pswd", dsPswd);
                        }
                    }
                    // A non-blank JNDI name takes precedence, and the URL and driver are then
                    // neither read nor removed, so those loose keys stay in p. Without JNDI the
                    // URL and driver are stored only when present.
                    String jndiDs = (String) p.remove(dsCn + "_jndids");
                    if (jndiDs != null && jndiDs.trim().length() > 0) {
                        cnObject.put("jrs.jndi_datasource", jndiDs);
                    } else {
                        String dsUrl = (String) p.remove(dsCn + "_url");
                        if (dsUrl != null) {
                            cnObject.put("jrs._ds_url", dsUrl);
                        }
                        String dsDriver = (String) p.remove(dsCn + "_driver");
                        if (dsDriver != null) {
                            cnObject.put("jrs._ds_driver", dsDriver);
                        }
                    }
                    dsObject.append("jrs.connections", cnObject);
                }
                // A JSONException is logged, jrs.datasources is not set, and the submission
                // continues.
                p.put("jrs.datasources", datasources.toString());
            } catch (JSONException e) {
                ServiceLogger.logError(e);
            }
        }

        // dsName lists catalog data sources separated by ';'. Spaces become '_' to form the
        // parameter prefix, so "Sales DB" reads Sales_DB_user, Sales_DB_pswd and so on. Each entry
        // is built with makeQuery, passed through encodeEsc and stored under jrs.ds_prop followed
        // by the original name, here "jrs.ds_propSales DB".
        String dsNames = (String) p.remove("dsName");
        if (dsNames != null) {
            Hashtable hashtable = new Hashtable<>();
            StringTokenizer tokenizer = new StringTokenizer(dsNames, ";");
            while (tokenizer.hasMoreTokens()) {
                String catalogDs = tokenizer.nextToken();
                String dsKey = catalogDs.replace(' ', '_');
                String useDefaultKey = dsKey + "_use_default_ds_user";
                String dsUser = (String) p.remove(dsKey + "_user");
                String dsPswd = (String) p.remove(dsKey + "_pswd");
                if (p.containsKey(useDefaultKey) && APIUtil.getBoolean((String) p.remove(useDefaultKey))) {
                    hashtable.put("jrs.use_def_ds_pswd", "true");
                } else {
                    hashtable.put("jrs.use_def_ds_pswd", "false");
                    hashtable.put("jrs.ds_user", dsUser);
                    String useNewPswdKey = dsKey + "_use_new_pswd";
                    if (p.containsKey(useNewPswdKey) && APIUtil.getBoolean((String) p.remove(useNewPswdKey))) {
                        hashtable.put("jrs.use_new_ds_pswd", "true");
                        hashtable.put("jrs.new_ds_pswd", (String) p.remove(dsKey + "_new_pswd"));
                    } else {
                        hashtable.put("jrs.ds_pswd", dsPswd);
                    }
                }
                String jndiDs = (String) p.remove(dsKey + "_jndids");
                if (jndiDs != null && jndiDs.trim().length() > 0) {
                    hashtable.put("jrs.jndi_datasource", jndiDs);
                } else {
                    String dsUrl = (String) p.remove(dsKey + "_url");
                    if (dsUrl != null) {
                        hashtable.put("jrs._ds_url", dsUrl);
                    }
                    String dsDriver = (String) p.remove(dsKey + "_driver");
                    if (dsDriver != null) {
                        hashtable.put("jrs._ds_driver", dsDriver);
                    }
                }
                hashtable.put("jrs.catalog_datasource", catalogDs);
                String dsProp = HttpUtil.encodeEsc(HttpUtil.makeQuery(hashtable));
                p.put("jrs.ds_prop" + catalogDs, dsProp);
                // The single hashtable is cleared after each data source, so values never carry
                // over to the next one.
                hashtable.clear();
            }
        }

        // Report database credentials are rebuilt from the request. With the default user all four
        // credential keys are removed; otherwise the user and password are copied when present,
        // and the new password is kept only when jrs.use_new_db_pswd is true.
        boolean useDefDbUser = APIUtil.getBoolean(request.getParameter("jrs.use_def_db_user"), false);
        p.put("jrs.use_def_db_user", String.valueOf(useDefDbUser));
        if (useDefDbUser) {
            p.remove("jrs.db_user");
            p.remove("jrs.db_pswd");
            p.remove("jrs.use_new_db_pswd");
            p.remove("jrs.new_db_pswd");
        } else {
            if (request.getParameter("jrs.db_user") != null) {
                p.put("jrs.db_user", request.getParameter("jrs.db_user"));
            }
            if (request.getParameter("jrs.db_pswd") != null) {
                p.put("jrs.db_pswd", request.getParameter("jrs.db_pswd"));
            }
            boolean useNewDbPswd = APIUtil.getBoolean(request.getParameter("jrs.use_new_db_pswd"), false);
            p.put("jrs.use_new_db_pswd", String.valueOf(useNewDbPswd));
            p.remove("jrs.new_db_pswd");
            if (useNewDbPswd) {
                p.put("jrs.new_db_pswd", request.getParameter("jrs.new_db_pswd"));
            }
        }
        // The listener class is stored only when jrs.has_task_listener is true; the flag itself is
        // always stored as "true" or "false".
        boolean hasTaskListener = APIUtil.getBoolean(request.getParameter("jrs.has_task_listener"), false);
        p.put("jrs.has_task_listener", String.valueOf(hasTaskListener));
        if (hasTaskListener) {
            p.put("jrs.task_listener_class", request.getParameter("jrs.task_listener_class"));
        }

        // check the disk output paths and file names
        boolean toDisk = APIUtil.getBoolean(request.getParameter("jrs.to_disk"), false);
        // The text of message 2221579 is fetched once and reused by every path check below.
        String nlsMsgs_2221579 = getNLSMessage("2221579");
        // isBurstingTask switches HTML, PDF, text, Excel, PostScript, RTF and XML to a single bare
        // file name keyed by the first sheet; RSD and RST ignore it. isMerge stops those same
        // formats from using per-sheet paths, sending them to the error when there is no
        // whole-task path.
        boolean isBurstingTask = APIUtil.getBoolean(request.getParameter("jrs.is_bursting_task"), false);
        boolean isMerge = APIUtil.getBoolean(request.getParameter("jrs.export_to_one_file"), false);
        // Disk path checks are skipped for user tasks. They read the raw request rather than p and
        // write the split folder and name back into p.
        if (!isUserTask) {
            if (toDisk) {
                // Each disk format repeats one pattern. A whole-task path from jrs.rsd_dir is
                // split by APIUtil.getPathAndName into folder and name. With
                // jrs.to_disk_rsd_path_type 0, also the default, the folder must start with "/",
                // and a null folder is an error at any path type. If the split gave "/out" and
                // "daily", this block would store jrs.rsd_dir "/out" and jrs.rsd "daily.rsd".
                if (APIUtil.getBoolean(request.getParameter("jrs.to_rsd"), false)) {
                    String dirName = request.getParameter("jrs.rsd_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rsd_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        // APIUtil.checkFileNameWithTemplate gates the name, and an accepted name
                        // must also pass ServerUtil.isValidFileName. A rejected name reports
                        // 2221845 when it is empty and 2150369 otherwise. The rejected branch does
                        // nothing once a message exists, because every earlier message was
                        // recorded together with hasError.
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            // Only a non-blank folder replaces jrs.rsd_dir, and only a non-blank
                            // name is checked and stored, so blank parts leave the copied request
                            // values in place.
                            if (arr[0] != null && arr[0].trim().length() > 0) {
                                p.remove("jrs.rsd_dir");
                                p.put("jrs.rsd_dir", arr[0]);
                            }
                            if (arr[1] != null && arr[1].trim().length() > 0) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                // The default extension is appended, after trimming, only when
                                // APIUtil.getNameWithoutExt returns a string equal to the name;
                                // any other name is stored as given.
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".rsd";
                                }
                                p.put("jrs.rsd", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheetname = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.rsd_dir$" + sheetname);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                // The per-sheet checks reuse the single jrs.to_disk_rsd_path_type
                                // for every sheet and store results under jrs.rsd_dir$<sheet> and
                                // jrs.rsd$<sheet>. Unlike the whole-task branch, parts are stored
                                // whenever they are non-null, even if blank.
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rsd_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.rsd_dir$" + sheetname);
                                        p.put("jrs.rsd_dir$" + sheetname, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".rsd";
                                        }
                                        p.put("jrs.rsd$" + sheetname, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // RST repeats the RSD checks with the jrs.rst_ keys and jrs.to_disk_rst_path_type.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_rst"), false)) {
                    String dirName = request.getParameter("jrs.rst_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rst_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null && arr[0].trim().length() > 0) {
                                p.remove("jrs.rst_dir");
                                p.put("jrs.rst_dir", arr[0]);
                            }
                            if (arr[1] != null && arr[1].trim().length() > 0) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    // For the whole-task name the default extension depends on
                                    // isStudioReport: .wst for studio reports and .rst otherwise.
                                    // The per-sheet branch further down appends .rst in both
                                    // cases.
                                    if (!isStudioReport) {
                                        arr[1] = arr[1].trim() + ".rst";
                                    } else {
                                        arr[1] = arr[1].trim() + ".wst";
                                    }
                                }
                                p.put("jrs.rst", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        // Per-sheet RST entries are stored under jrs.rst_dir$<sheet> and
                        // jrs.rst$<sheet>, with the same blank-tolerant storage as the RSD sheets.
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheetname = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.rst_dir$" + sheetname);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rst_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.rst_dir$" + sheetname);
                                        p.put("jrs.rst_dir$" + sheetname, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".rst";
                                        }
                                        p.put("jrs.rst$" + sheetname, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // With no sheet names, firstSheet is null.
                String firstSheet = sheetNameVect.size() > 0 ? (String) sheetNameVect.elementAt(0) : null;
                // For a bursting task the single name from jrs.html is checked with
                // isValidFileName only when it is non-empty, then stored under jrs.html$ plus the
                // first sheet name. No folder split, path type or extension applies, and an empty
                // name is stored as is.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_html"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.html");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.html$" + firstSheet, fileName);
                    } else {
                        // A non-bursting HTML output takes a whole-task path first, then per-sheet
                        // paths when sheets exist and jrs.export_to_one_file is false. With no
                        // sheets, or with merging on and no whole-task path, the path message is
                        // reported.
                        String dirName = request.getParameter("jrs.html_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_html_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.html_dir");
                                    p.put("jrs.html_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    // HTML names that getNameWithoutExt leaves unchanged get
                                    // ".html".
                                    if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                        arr[1] = arr[1].trim() + ".html";
                                    }
                                    p.put("jrs.html", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            // Per-sheet HTML entries follow the RSD per-sheet rules with the
                            // jrs.html_dir$ and jrs.html$ keys and jrs.to_disk_html_path_type.
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.html_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_html_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.html_dir$" + sheet);
                                            p.put("jrs.html_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                                arr[1] = arr[1].trim() + ".html";
                                            }
                                            p.put("jrs.html$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // PDF repeats the HTML structure: a bursting single name under jrs.pdf$ plus the
                // first sheet, otherwise the whole-task path, then per-sheet paths, then the
                // error.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_pdf"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.pdf");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.pdf$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.pdf_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_pdf_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.pdf_dir");
                                    p.put("jrs.pdf_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                        // PDF names without an extension get ".pdf", both here and
                                        // per sheet.
                                        arr[1] = arr[1].trim() + ".pdf";
                                    }
                                    p.put("jrs.pdf", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            // Per-sheet PDF paths use the jrs.pdf_dir$ and jrs.pdf$ keys and
                            // jrs.to_disk_pdf_path_type.
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.pdf_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_pdf_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.pdf_dir$" + sheet);
                                            p.put("jrs.pdf_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                                arr[1] = arr[1].trim() + ".pdf";
                                            }
                                            p.put("jrs.pdf$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // Text repeats the same structure with the jrs.text keys and
                // jrs.to_disk_text_path_type.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_text"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.text");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.text$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.text_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_text_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.text_dir");
                                    p.put("jrs.text_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    // Text names are stored exactly as split, with no default
                                    // extension, whether for the whole task or for a sheet.
                                    p.put("jrs.text", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.text_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_text_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.text_dir$" + sheet);
                                            p.put("jrs.text_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            p.put("jrs.text$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // Excel repeats the structure with the jrs.excel keys. Like text, neither the
                // whole-task nor the per-sheet name gets a default extension.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_excel"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.excel");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.excel$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.excel_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_excel_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.excel_dir");
                                    p.put("jrs.excel_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    p.put("jrs.excel", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.excel_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_excel_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.excel_dir$" + sheet);
                                            p.put("jrs.excel_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            p.put("jrs.excel$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // PostScript repeats the structure with the jrs.ps keys, and names without an
                // extension get ".ps".
                if (APIUtil.getBoolean(request.getParameter("jrs.to_ps"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.ps");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.ps$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.ps_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_ps_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.ps_dir");
                                    p.put("jrs.ps_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                        arr[1] = arr[1].trim() + ".ps";
                                    }
                                    p.put("jrs.ps", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.ps_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_ps_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.ps_dir$" + sheet);
                                            p.put("jrs.ps_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                                arr[1] = arr[1].trim() + ".ps";
                                            }
                                            p.put("jrs.ps$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // RTF repeats the structure with the jrs.rtf keys, and names without an extension
                // get ".rtf".
                if (APIUtil.getBoolean(request.getParameter("jrs.to_rtf"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.rtf");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.rtf$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.rtf_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rtf_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.rtf_dir");
                                    p.put("jrs.rtf_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                        arr[1] = arr[1].trim() + ".rtf";
                                    }
                                    p.put("jrs.rtf", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.rtf_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rtf_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.rtf_dir$" + sheet);
                                            p.put("jrs.rtf_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                                arr[1] = arr[1].trim() + ".rtf";
                                            }
                                            p.put("jrs.rtf$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
                // XML repeats the structure with the jrs.xml keys, and names without an extension
                // get ".xml". It is the last plain format checked.
                if (APIUtil.getBoolean(request.getParameter("jrs.to_xml"), false)) {
                    if (isBurstingTask) {
                        String fileName = request.getParameter("jrs.xml");
                        if (fileName.length() != 0 && !ServerUtil.isValidFileName(fileName)) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {fileName});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        p.put("jrs.xml$" + firstSheet, fileName);
                    } else {
                        String dirName = request.getParameter("jrs.xml_dir");
                        if (dirName != null && dirName.trim().length() != 0) {
                            String[] arr = APIUtil.getPathAndName(dirName);
                            int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_xml_path_type"), 0);
                            if (arr[0] != null) {
                                if (pathType == 0 && !arr[0].startsWith("/")) {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                            if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                if (arr[0] != null) {
                                    p.remove("jrs.xml_dir");
                                    p.put("jrs.xml_dir", arr[0]);
                                }
                                if (arr[1] != null) {
                                    if (!ServerUtil.isValidFileName(arr[1])) {
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                        arr[1] = arr[1].trim() + ".xml";
                                    }
                                    p.put("jrs.xml", arr[1]);
                                }
                            } else if (!msgSet) {
                                if (arr[1].length() == 0) {
                                    msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                if (!msgSet) {
                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else if (sheetNameVect.size() != 0 && !isMerge) {
                            for (int m = 0; m < sheetNameVect.size(); m++) {
                                String sheet = (String) sheetNameVect.elementAt(m);
                                String sheetDirName = request.getParameter("jrs.xml_dir$" + sheet);
                                if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                    String[] arr = APIUtil.getPathAndName(sheetDirName);
                                    int pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_xml_path_type"), 0);
                                    if (arr[0] != null) {
                                        if (pathType == 0 && !arr[0].startsWith("/")) {
                                            if (!msgSet) {
                                                msg = nlsMsgs_2221579;
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                    } else {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                    if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                        if (arr[0] != null) {
                                            p.remove("jrs.xml_dir$" + sheet);
                                            p.put("jrs.xml_dir$" + sheet, arr[0]);
                                        }
                                        if (arr[1] != null) {
                                            if (!ServerUtil.isValidFileName(arr[1])) {
                                                if (!msgSet) {
                                                    msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                    msgSet = true;
                                                }
                                                hasError = true;
                                            }
                                            if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                                arr[1] = arr[1].trim() + ".xml";
                                            }
                                            p.put("jrs.xml$" + sheet, arr[1]);
                                        }
                                    } else if (!msgSet) {
                                        if (arr[1].length() == 0) {
                                            msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        if (!msgSet) {
                                            msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    }
                }
            }
            // The jrs.nonbursting$ disk settings are checked whenever their own to_disk flag is
            // true, independent of the plain toDisk flag. Every format here uses the whole-task
            // and per-sheet pattern, with no bursting single-file case and no isMerge test, and a
            // format with neither a path nor sheets reports the path message.
            if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_disk"), false)) {
                // Non-bursting RSD mirrors the plain RSD block, including the non-blank tests on
                // the whole-task folder and name and the ".rsd" default, with the prefix on every
                // key.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rsd"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.rsd_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rsd_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null && arr[0].trim().length() > 0) {
                                p.remove("jrs.nonbursting$jrs.rsd_dir");
                                p.put("jrs.nonbursting$jrs.rsd_dir", arr[0]);
                            }
                            if (arr[1] != null && arr[1].trim().length() > 0) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".rsd";
                                }
                                p.put("jrs.nonbursting$jrs.rsd", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheetname = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.rsd_dir$" + sheetname);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                // Per-sheet non-bursting RSD entries use
                                // jrs.nonbursting$jrs.rsd_dir$<sheet> and share the prefixed path
                                // type for all sheets.
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rsd_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.rsd_dir$" + sheetname);
                                        p.put("jrs.nonbursting$jrs.rsd_dir$" + sheetname, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".rsd";
                                        }
                                        p.put("jrs.nonbursting$jrs.rsd$" + sheetname, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting RST picks .wst or .rst by isStudioReport for the whole-task name
                // and always .rst per sheet, as the plain block does.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rst"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.rst_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rst_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null && arr[0].trim().length() > 0) {
                                p.remove("jrs.nonbursting$jrs.rst_dir");
                                p.put("jrs.nonbursting$jrs.rst_dir", arr[0]);
                            }
                            if (arr[1] != null && arr[1].trim().length() > 0) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    if (!isStudioReport) {
                                        arr[1] = arr[1].trim() + ".rst";
                                    } else {
                                        arr[1] = arr[1].trim() + ".wst";
                                    }
                                }
                                p.put("jrs.nonbursting$jrs.rst", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheetname = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.rst_dir$" + sheetname);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rst_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.rst_dir$" + sheetname);
                                        p.put("jrs.nonbursting$jrs.rst_dir$" + sheetname, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".rst";
                                        }
                                        p.put("jrs.nonbursting$jrs.rst$" + sheetname, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // As in the bursting block, firstSheet is null when there are no sheet names.
                String firstSheet = sheetNameVect.size() > 0 ? (String) sheetNameVect.elementAt(0) : null;
                // Non-bursting HTML goes straight from a missing whole-task path to the per-sheet
                // check, and no sheets is an error; jrs.export_to_one_file is not read here.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_html"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.html_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_html_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.html_dir");
                                p.put("jrs.nonbursting$jrs.html_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".html";
                                }
                                p.put("jrs.nonbursting$jrs.html", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.html_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_html_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.html_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.html_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".html";
                                        }
                                        p.put("jrs.nonbursting$jrs.html$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting PDF follows the same whole-task and per-sheet pattern, with ".pdf"
                // as the default extension.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_pdf"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.pdf_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_pdf_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.pdf_dir");
                                p.put("jrs.nonbursting$jrs.pdf_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".pdf";
                                }
                                p.put("jrs.nonbursting$jrs.pdf", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.pdf_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_pdf_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.pdf_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.pdf_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".pdf";
                                        }
                                        p.put("jrs.nonbursting$jrs.pdf$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting text stores names without a default extension, like plain text.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_text"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.text_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_text_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.text_dir");
                                p.put("jrs.nonbursting$jrs.text_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                p.put("jrs.nonbursting$jrs.text", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.text_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_text_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.text_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.text_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        p.put("jrs.nonbursting$jrs.text$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting Excel also stores names without a default extension.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_excel"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.excel_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_excel_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.excel_dir");
                                p.put("jrs.nonbursting$jrs.excel_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                p.put("jrs.nonbursting$jrs.excel", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.excel_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_excel_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.excel_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.excel_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        p.put("jrs.nonbursting$jrs.excel$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting PostScript appends ".ps" to names without an extension.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_ps"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.ps_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_ps_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.ps_dir");
                                p.put("jrs.nonbursting$jrs.ps_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".ps";
                                }
                                p.put("jrs.nonbursting$jrs.ps", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.ps_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_ps_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.ps_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.ps_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".ps";
                                        }
                                        p.put("jrs.nonbursting$jrs.ps$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting RTF appends ".rtf" to names without an extension.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rtf"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.rtf_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rtf_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.rtf_dir");
                                p.put("jrs.nonbursting$jrs.rtf_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".rtf";
                                }
                                p.put("jrs.nonbursting$jrs.rtf", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.rtf_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rtf_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.rtf_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.rtf_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".rtf";
                                        }
                                        p.put("jrs.nonbursting$jrs.rtf$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
                // Non-bursting XML appends ".xml" to names without an extension; this closes the
                // disk path checks.
                if (APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_xml"), false)) {
                    String dirName = request.getParameter("jrs.nonbursting$jrs.xml_dir");
                    if (dirName != null && dirName.trim().length() != 0) {
                        String[] arr = APIUtil.getPathAndName(dirName);
                        int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_xml_path_type"), 0);
                        if (arr[0] != null) {
                            if (pathType == 0 && !arr[0].startsWith("/")) {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        } else {
                            if (!msgSet) {
                                msg = nlsMsgs_2221579;
                                msgSet = true;
                            }
                            hasError = true;
                        }
                        if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                            if (arr[0] != null) {
                                p.remove("jrs.nonbursting$jrs.xml_dir");
                                p.put("jrs.nonbursting$jrs.xml_dir", arr[0]);
                            }
                            if (arr[1] != null) {
                                if (!ServerUtil.isValidFileName(arr[1])) {
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                    arr[1] = arr[1].trim() + ".xml";
                                }
                                p.put("jrs.nonbursting$jrs.xml", arr[1]);
                            }
                        } else if (!msgSet) {
                            if (arr[1].length() == 0) {
                                msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            if (!msgSet) {
                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else if (sheetNameVect.size() == 0) {
                        if (!msgSet) {
                            msg = nlsMsgs_2221579;
                            msgSet = true;
                        }
                        hasError = true;
                    } else {
                        for (int m = 0; m < sheetNameVect.size(); m++) {
                            String sheet = (String) sheetNameVect.elementAt(m);
                            String sheetDirName = request.getParameter("jrs.nonbursting$jrs.xml_dir$" + sheet);
                            if (sheetDirName != null && sheetDirName.trim().length() != 0) {
                                String[] arr = APIUtil.getPathAndName(sheetDirName);
                                int pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_xml_path_type"), 0);
                                if (arr[0] != null) {
                                    if (pathType == 0 && !arr[0].startsWith("/")) {
                                        if (!msgSet) {
                                            msg = nlsMsgs_2221579;
                                            msgSet = true;
                                        }
                                        hasError = true;
                                    }
                                } else {
                                    if (!msgSet) {
                                        msg = nlsMsgs_2221579;
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                                if (APIUtil.checkFileNameWithTemplate(arr[1])) {
                                    if (arr[0] != null) {
                                        p.remove("jrs.nonbursting$jrs.xml_dir$" + sheet);
                                        p.put("jrs.nonbursting$jrs.xml_dir$" + sheet, arr[0]);
                                    }
                                    if (arr[1] != null) {
                                        if (!ServerUtil.isValidFileName(arr[1])) {
                                            if (!msgSet) {
                                                msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                                msgSet = true;
                                            }
                                            hasError = true;
                                        }
                                        if (APIUtil.getNameWithoutExt(arr[1]).equals(arr[1])) {
                                            arr[1] = arr[1].trim() + ".xml";
                                        }
                                        p.put("jrs.nonbursting$jrs.xml$" + sheet, arr[1]);
                                    }
                                } else if (!msgSet) {
                                    if (arr[1].length() == 0) {
                                        msg = getNLSMessage("2221845", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    if (!msgSet) {
                                        msg = getNLSMessage("2150369", new Object[] {arr[1]});
                                        msgSet = true;
                                    }
                                    hasError = true;
                                }
                            } else {
                                if (!msgSet) {
                                    msg = nlsMsgs_2221579;
                                    msgSet = true;
                                }
                                hasError = true;
                            }
                        }
                    }
                }
            }
        }

        // All fax keys copied from the request are removed, then re-added below only when a fax
        // destination is chosen, so fax fields never reach a task without fax.
        p.remove("jrs.to_fax");
        p.remove("jrs.to_fax_quality");
        p.remove("jrs.to_fax_to_fax_number");
        p.remove("jrs.to_fax_is_inclue_cover");
        p.remove("jrs.to_fax_to");
        p.remove("jrs.to_fax_from");
        p.remove("jrs.to_fax_from_company_name");
        p.remove("jrs.to_fax_date");
        p.remove("jrs.to_fax_from_phone");
        p.remove("jrs.to_fax_subject");
        p.remove("jrs.to_fax_comments");
        p.remove("jrs.to_fax_urgent");
        p.remove("jrs.to_fax_for_review");
        p.remove("jrs.to_fax_please_comment");
        p.remove("jrs.to_fax_please_reply");

        // when to_fax is selected
        if (faxDuration) {
            // jrs.to_fax is stored as "true" even when only the non-bursting fax flag was set.
            p.put("jrs.to_fax", "true");
            String quality = request.getParameter("jrs.to_fax_quality");
            if (quality != null)
                p.put("jrs.to_fax_quality", quality);

            // The plain fax number is preferred, a blank one falls back to the non-bursting
            // number, and both blank is an error.
            String tofaxnumber = request.getParameter("jrs.to_fax_to_fax_number");
            if (tofaxnumber == null || tofaxnumber.trim().length() == 0) {
                tofaxnumber = request.getParameter("jrs.nonbursting$jrs.to_fax_to_fax_number");
            }
            if (tofaxnumber == null || tofaxnumber.trim().length() == 0) {
                if (!msgSet) {
                    msg = getNLSMessage("2150370");
                    msgSet = true;
                }
                hasError = true;
            }
            // Several numbers are separated by ';'. Each must parse with Long.parseLong and must
            // not start with '+' or '-', and the first bad one stops the loop. Example:
            // "5551234;+44" fails on "+44". A ';' at position 0 skips this branch, and the whole
            // string is then parsed as one number.
            if (tofaxnumber != null && tofaxnumber.indexOf(";") > 0) {
                StringTokenizer str_tofaxnumber = new StringTokenizer(tofaxnumber, ";");
                while (str_tofaxnumber.hasMoreTokens()) {
                    String singlefaxnumber = str_tofaxnumber.nextToken();
                    if (singlefaxnumber.startsWith("+") || singlefaxnumber.startsWith("-")) {
                        if (!msgSet) {
                            msg = getNLSMessage("2221847");
                            msgSet = true;
                        }
                        hasError = true;
                        break;
                    }
                    try {
                        Long.parseLong(singlefaxnumber);
                    } catch (NumberFormatException e) {
                        if (!msgSet) {
                            msg = getNLSMessage("2221847");
                            msgSet = true;
                        }
                        hasError = true;
                        break;
                    }
                }
            } else {
                // A single number must parse as a long; a null number also fails this parse but
                // adds no second message.
                try {
                    Long.parseLong(tofaxnumber);
                } catch (NumberFormatException e) {
                    if (!msgSet) {
                        msg = getNLSMessage("2221847");
                        msgSet = true;
                    }
                    hasError = true;
                }
            }
            if (tofaxnumber != null)
                p.put("jrs.to_fax_to_fax_number", tofaxnumber);

            // Cover fields are copied only when the cover flag is true. The four check flags are
            // stored only when true, so an absent key means false to the task.
            boolean is_inclue_cover = APIUtil.getBoolean(request.getParameter("jrs.to_fax_is_inclue_cover"), false);
            p.put("jrs.to_fax_is_inclue_cover", String.valueOf(is_inclue_cover));
            if (is_inclue_cover) {
                String to = request.getParameter("jrs.to_fax_to");
                if (to != null)
                    p.put("jrs.to_fax_to", to);
                String from = request.getParameter("jrs.to_fax_from");
                if (from != null)
                    p.put("jrs.to_fax_from", from);
                String from_company_name = request.getParameter("jrs.to_fax_from_company_name");
                if (from_company_name != null)
                    p.put("jrs.to_fax_from_company_name", from_company_name);
                String date = request.getParameter("jrs.to_fax_date");
                if (date != null)
                    p.put("jrs.to_fax_date", date);
                String from_phone = request.getParameter("jrs.to_fax_from_phone");
                if (from_phone != null)
                    p.put("jrs.to_fax_from_phone", from_phone);
                String subject = request.getParameter("jrs.to_fax_subject");
                if (subject != null)
                    p.put("jrs.to_fax_subject", subject);
                String comments = request.getParameter("jrs.to_fax_comments");
                if (comments != null)
                    p.put("jrs.to_fax_comments", comments);
                if (APIUtil.getBoolean(request.getParameter("jrs.to_fax_urgent"), false)) {
                    p.put("jrs.to_fax_urgent", "true");
                }
                if (APIUtil.getBoolean(request.getParameter("jrs.to_fax_for_review"), false)) {
                    p.put("jrs.to_fax_for_review", "true");
                }
                if (APIUtil.getBoolean(request.getParameter("jrs.to_fax_please_comment"), false)) {
                    p.put("jrs.to_fax_please_comment", "true");
                }
                if (APIUtil.getBoolean(request.getParameter("jrs.to_fax_please_reply"), false)) {
                    p.put("jrs.to_fax_please_reply", "true");
                }
            }
        }

        // jrs.to_version is decided from the plain request flag only: it is removed from p and
        // restored as "true" when set. A task archived only through the non-bursting flag skips
        // this block.
        boolean duration2 = APIUtil.getBoolean(request.getParameter("jrs.to_version"), false);
        p.remove("jrs.to_version");
        if (duration2) {
            p.put("jrs.to_version", "true");
            // The archive location decides which destination keys survive: 1 keeps the personal
            // key, 2 the public key and 3 the organization key, while 0 removes all three. A
            // missing or other value, parsed as -1, removes none.
            int archive_location = APIUtil.parseInt(request.getParameter("jrs.archive_location"), -1);
            if (archive_location == 1) {
                p.remove("jrs.archive_public_destination");
                p.remove("jrs.archive_organization_destination");
            } else if (archive_location == 2) {
                p.remove("jrs.archive_my_destination");
                p.remove("jrs.archive_organization_destination");
            } else if (archive_location == 3) {
                p.remove("jrs.archive_my_destination");
                p.remove("jrs.archive_public_destination");
            } else if (archive_location == 0) {
                p.remove("jrs.archive_public_destination");
                p.remove("jrs.archive_organization_destination");
                p.remove("jrs.archive_my_destination");
            }
            // When jrs.archive_new_version is missing or true, jrs.need_maxversion is dropped, so
            // needvs is false and is stored as "false".
            if (APIUtil.getBoolean((String) p.get("jrs.archive_new_version"), true))
                p.remove("jrs.need_maxversion");

            boolean needvs = APIUtil.getBoolean((String) p.get("jrs.need_maxversion"), false);
            p.remove("jrs.need_maxversion");
            p.put("jrs.need_maxversion", String.valueOf(needvs));
            // With needvs, the result max version amount is set on jrs.path through the resource
            // manager, passing -1 when jrs.maxversion is missing. Failures are logged and do not
            // block submission.
            if (needvs) {
                int newmax = APIUtil.parseInt((String) p.get("jrs.maxversion"), -1);
                String reportname = (String) p.get("jrs.path");
                try {
                    httpRptServer.getResourceManager().setResultMaxVersionAmount(user, reportname, newmax);
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }

            // check if there are expiration condition settings
            if (!APIUtil.getBoolean(request.getParameter("jrs.need_expire"), false)) {
                // Without expiry every expiry key is removed, so stale values from the form never
                // reach the task.
                p.remove("jrs.auto_delete_method");
                p.remove("jrs.expire_days");
                p.remove("jrs.auto_delete_year");
                p.remove("jrs.auto_delete_month");
                p.remove("jrs.auto_delete_date");
            } else {
                // Delete method 0 needs a day count, and method 1 needs a date after now. The
                // deprecated Date constructor takes the year minus 1900 and a zero-based month, so
                // month 5 becomes index 4. Any other method value checks nothing.
                int n_delete_method = APIUtil.parseInt(request.getParameter("jrs.auto_delete_method"), -1);
                if (n_delete_method == 0) {
                    // An empty day count reports 2150331, and a negative or unparsable one reports
                    // 2150255. The explicit date keys are then removed.
                    String sdelete_days = (String) p.get("jrs.expire_days");
                    if (sdelete_days != null && sdelete_days.trim().length() > 0) {
                        if (APIUtil.parseInt(sdelete_days, -1) < 0) {
                            if (!msgSet) {
                                msg = getNLSMessage("2150255");
                                msgSet = true;
                            }
                            hasError = true;
                        }
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150331");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                    p.remove("jrs.auto_delete_year");
                    p.remove("jrs.auto_delete_month");
                    p.remove("jrs.auto_delete_date");
                } else if (n_delete_method == 1) {
                    long current_date = System.currentTimeMillis();
                    int delete_year = APIUtil.parseInt(request.getParameter("jrs.auto_delete_year"), 0);
                    int delete_month = APIUtil.parseInt(request.getParameter("jrs.auto_delete_month"), 0);
                    int delete_date = APIUtil.parseInt(request.getParameter("jrs.auto_delete_date"), 0);
                    if (new Date(delete_year - 1900, delete_month - 1, delete_date).getTime() > current_date) {
                        p.remove("jrs.expire_days");
                    } else {
                        if (!msgSet) {
                            msg = getNLSMessage("2150332");
                            msgSet = true;
                        }
                        hasError = true;
                    }
                }
            }
        }

        // An empty timezone falls back to APIUtil.getDefaultTimeZone. Only the one-time launch
        // check uses it; the repeating checks build times in the JVM default zone.
        String timezone = request.getParameter("jrs.timezone");
        if (timezone == null || timezone.trim().length() == 0)
            timezone = APIUtil.getDefaultTimeZone();
        // jrs.launch_type is stored through String.valueOf of the raw parameter, so a missing
        // parameter becomes the text "null" while launch_type itself parses as 0.
        int launch_type = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);
        p.remove("jrs.launch_type");
        p.put("jrs.launch_type", String.valueOf(request.getParameter("jrs.launch_type")));

        // Unless the trigger logic is exactly "OR", a non-empty jrs.triggers value is required.
        String on_trigger = request.getParameter("jrs.triggers.logic");
        String trigger_str = request.getParameter("jrs.triggers");
        if (!"OR".equals(on_trigger) && (trigger_str == null || trigger_str.length() == 0)) {
            if (!msgSet) {
                msg = getNLSMessage("2150338");
                msgSet = true;
            }
            hasError = true;
        }
        // Launch type 1 copies the single run time from the request. When jrs.once_apm is false,
        // 12 is added to the hour; otherwise the hour is kept as entered. Example: hour "3" with
        // the flag false is stored as "15".
        if (launch_type == 1) {
            boolean onceAPM = APIUtil.getBoolean(request.getParameter("jrs.once_apm"), false);
            p.remove("jrs.exe_hour");
            if (!onceAPM)
                p.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0) + 12));
            else
                p.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
            p.remove("jrs.exe_year");
            p.put("jrs.exe_year", request.getParameter("jrs.exe_year"));
            p.remove("jrs.exe_month");
            p.put("jrs.exe_month", request.getParameter("jrs.exe_month"));
            p.remove("jrs.exe_day");
            p.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
            p.remove("jrs.exe_min");
            p.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
            p.remove("jrs.once_apm");
            p.put("jrs.once_apm", String.valueOf(onceAPM));

            // The run time is built in the chosen timezone with a zero-based month and one minute
            // less than entered, so minute 30 is set as 29, then compared with the current time.
            // Unless the trigger logic is "ONLY", a run time the clock has already passed is
            // reported.
            Calendar currentTime = new GregorianCalendar();
            int exe_year = APIUtil.parseInt(request.getParameter("jrs.exe_year"), 0);
            int exe_month = APIUtil.parseInt(request.getParameter("jrs.exe_month"), 0);
            int exe_day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
            int exe_hour = APIUtil.parseInt((String) p.get("jrs.exe_hour"), 0);
            int exe_min = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
            Calendar scheduledTime = new GregorianCalendar(TimeZone.getTimeZone(timezone));
            scheduledTime.set(exe_year, exe_month - 1, exe_day, exe_hour, exe_min - 1);
            if (!"ONLY".equals(on_trigger) && currentTime.after(scheduledTime)) {
                if (!msgSet) {
                    msg = getNLSMessage("2150371");
                    msgSet = true;
                }
                hasError = true;
            }
        } else if (launch_type == 8) {
            // Launch type 8 reads a repeating pattern. jrs.days_id 0 stores a day interval, 1
            // stores a week interval and a weekday string, and 2 stores a monthly rule either by
            // day or by ordinal week and weekday.
            int daily_option = APIUtil.parseInt(request.getParameter("jrs.days_id"));
            if (daily_option == 0) {
                int day = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
                p.remove("jrs.day");
                p.put("jrs.day", String.valueOf(day));
            } else if (daily_option == 1) {
                int week = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);
                p.remove("jrs.week");
                p.put("jrs.week", String.valueOf(week));
                // jrs.wkd0 to jrs.wkd6 values present in the request are joined in that order with
                // no separator. Example: wkd1 "1" and wkd3 "3" give "13".
                String weekDays = "";
                String wkd0 = request.getParameter("jrs.wkd0");
                if (wkd0 != null)
                    weekDays = weekDays + wkd0;
                String wkd1 = request.getParameter("jrs.wkd1");
                if (wkd1 != null)
                    weekDays = weekDays + wkd1;
                String wkd2 = request.getParameter("jrs.wkd2");
                if (wkd2 != null)
                    weekDays = weekDays + wkd2;
                String wkd3 = request.getParameter("jrs.wkd3");
                if (wkd3 != null)
                    weekDays = weekDays + wkd3;
                String wkd4 = request.getParameter("jrs.wkd4");
                if (wkd4 != null)
                    weekDays = weekDays + wkd4;
                String wkd5 = request.getParameter("jrs.wkd5");
                if (wkd5 != null)
                    weekDays = weekDays + wkd5;
                String wkd6 = request.getParameter("jrs.wkd6");
                if (wkd6 != null)
                    weekDays = weekDays + wkd6;
                p.remove("jrs.weekdays");
                p.put("jrs.weekdays", String.valueOf(weekDays));
            } else if (daily_option == 2) {
                // A missing jrs.is_day counts as true, so the by-day monthly rule is the default.
                if (APIUtil.getBoolean(request.getParameter("jrs.is_day"), true)) {
                    int mon = APIUtil.parseInt(request.getParameter("jrs.sch_months1"), 1);
                    p.remove("jrs.month");
                    p.put("jrs.month", String.valueOf(mon));
                } else {
                    int whichWeek = APIUtil.parseInt(request.getParameter("jrs.which_week"), 0);
                    p.remove("jrs.week");
                    p.put("jrs.week", String.valueOf(whichWeek));
                    int whichWeekday = APIUtil.parseInt(request.getParameter("jrs.which_weekday"), 0);
                    p.remove("jrs.weekday");
                    p.put("jrs.weekday", String.valueOf(whichWeekday));
                    int mon = APIUtil.parseInt(request.getParameter("jrs.sch_months2"), 1);
                    p.remove("jrs.month");
                    p.put("jrs.month", String.valueOf(mon));
                }
            }

            // When jrs.is_hourly parses as 0, a fixed hour, minute and jrs.is_pm are stored, each
            // defaulting to 1 or false. Otherwise the value is re-read from p: 6 sets
            // jrs.is_hourly to "true", 5 sets jrs.is_minutely to "true", and other values set both
            // to "false".
            if (APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0) == 0) {
                int hour = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
                p.remove("jrs.hour");
                p.put("jrs.hour", String.valueOf(hour));
                int min = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
                p.remove("jrs.min");
                p.put("jrs.min", String.valueOf(min));
                boolean apm = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false);
                p.remove("jrs.is_pm");
                p.put("jrs.is_pm", String.valueOf(apm));
            } else {
                int is_hourly = APIUtil.parseInt((String) p.get("jrs.is_hourly"), 0);
                p.remove("jrs.is_hourly");
                if (is_hourly == 6)
                    p.put("jrs.is_hourly", String.valueOf(true));
                else if (is_hourly == 5)
                    p.put("jrs.is_minutely", String.valueOf(true));
                else {
                    p.put("jrs.is_hourly", String.valueOf(false));
                    p.put("jrs.is_minutely", String.valueOf(false));
                }
                // With is_between, both ends of the range are stored with their own am/pm flags,
                // and missing hours and minutes default to 1.
                if (APIUtil.getBoolean(request.getParameter("jrs.is_between"), false)) {
                    int hour = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
                    p.remove("jrs.btw_h1");
                    p.put("jrs.btw_h1", String.valueOf(hour));
                    int min = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
                    p.remove("jrs.btw_m1");
                    p.put("jrs.btw_m1", String.valueOf(min));
                    boolean apm = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false);
                    p.remove("jrs.btw_apm1");
                    p.put("jrs.btw_apm1", String.valueOf(apm));
                    int hour2 = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
                    p.remove("jrs.hour2");
                    p.put("jrs.hour2", String.valueOf(hour2));
                    int min2 = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
                    p.remove("jrs.min2");
                    p.put("jrs.min2", String.valueOf(min2));
                    boolean apm2 = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false);
                    p.remove("jrs.is_pm2");
                    p.put("jrs.is_pm2", String.valueOf(apm2));
                }
            }

            // For hourly or minutely runs the start of the between range also becomes jrs.hour,
            // jrs.min and jrs.is_pm, overwriting the values set above. Otherwise jrs.is_pm is
            // taken again from jrs.upd_apm.
            boolean is_hrm = APIUtil.getBoolean((String) p.get("jrs.is_hourly"), false)
                    || APIUtil.getBoolean((String) p.get("jrs.is_minutely"), false);
            if (!is_hrm) {
                p.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false)));
            } else {
                p.put("jrs.hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1)));
                p.put("jrs.min", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1)));
                p.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false)));
                p.put("jrs.is_pm2", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false)));
            }

            // calculate exe_year, month, day, hour, min
            boolean is_after = APIUtil.getBoolean((String) p.get("jrs.is_after"), false);
            // With is_after, the start time replaces the exe_ keys. The year is stored only when
            // it is positive, and the hour gets 12 added when jrs.after_apm is false, as for
            // one-time launches.
            if (is_after) {
                p.remove("jrs.is_after");
                p.put("jrs.is_after", String.valueOf(is_after));
                boolean apm_after = APIUtil.getBoolean(request.getParameter("jrs.after_apm"), false);
                p.remove("jrs.exe_year");
                int after_year = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
                if (after_year > 0)
                    p.put("jrs.exe_year", String.valueOf(after_year));
                p.remove("jrs.exe_month");
                p.put("jrs.exe_month", request.getParameter("jrs.after_month"));
                p.remove("jrs.exe_day");
                p.put("jrs.exe_day", request.getParameter("jrs.after_day"));
                p.remove("jrs.exe_hour");
                if (!apm_after)
                    p.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.after_hour"), 0) + 12));
                else
                    p.put("jrs.exe_hour", request.getParameter("jrs.after_hour"));
                p.remove("jrs.exe_min");
                p.put("jrs.exe_min", request.getParameter("jrs.after_minute"));
                p.remove("jrs.after_apm");
                p.put("jrs.after_apm", String.valueOf(apm_after));
            }

            boolean is_before = APIUtil.getBoolean((String) p.get("jrs.is_before"), false);
            // With is_before, the stop time goes into the cease_ keys the same way, and the start
            // and stop times are then compared.
            if (is_before) {
                p.remove("jrs.is_before");
                p.put("jrs.is_before", String.valueOf(is_before));
                boolean apm_before = APIUtil.getBoolean(request.getParameter("jrs.before_apm"), false);
                p.remove("jrs.cease_year");
                p.put("jrs.cease_year", request.getParameter("jrs.before_year"));
                p.remove("jrs.cease_month");
                p.put("jrs.cease_month", request.getParameter("jrs.before_month"));
                p.remove("jrs.cease_day");
                p.put("jrs.cease_day", request.getParameter("jrs.before_day"));
                p.remove("jrs.cease_hour");
                if (!apm_before)
                    p.put("jrs.cease_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.before_hour"), 0) + 12));
                else
                    p.put("jrs.cease_hour", request.getParameter("jrs.before_hour"));
                p.remove("jrs.cease_min");
                p.put("jrs.cease_min", request.getParameter("jrs.before_minute"));
                p.remove("jrs.before_apm");
                p.put("jrs.before_apm", String.valueOf(apm_before));

                // compare before and after date
                int axyear = APIUtil.parseInt((String) p.get("jrs.exe_year"), 0);
                int axmon = APIUtil.parseInt((String) p.get("jrs.exe_month"), 0);
                int axday = APIUtil.parseInt((String) p.get("jrs.exe_day"), 0);
                int axhour = APIUtil.parseInt((String) p.get("jrs.exe_hour"), 0);
                int axmin = APIUtil.parseInt((String) p.get("jrs.exe_min"), 0);
                // Both times are built with the deprecated Date constructor in the JVM default
                // timezone, not jrs.timezone. A stop time earlier than the start reports 2150372.
                long axdate = new Date(axyear - 1900, axmon - 1, axday, axhour, axmin).getTime();

                int bxyear = APIUtil.parseInt((String) p.get("jrs.cease_year"), 0);
                int bxmon = APIUtil.parseInt((String) p.get("jrs.cease_month"), 0);
                int bxday = APIUtil.parseInt((String) p.get("jrs.cease_day"), 0);
                int bxhour = APIUtil.parseInt((String) p.get("jrs.cease_hour"), 0);
                int bxmin = APIUtil.parseInt((String) p.get("jrs.cease_min"), 0);
                long bxdate = new Date(bxyear - 1900, bxmon - 1, bxday, bxhour, bxmin).getTime();

                if (bxdate < axdate) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150372");
                        msgSet = true;
                    }
                    hasError = true;
                }

                // The first run inside the range is estimated from the repeat month (the start
                // month when it is 0), the repeat day (the start day when it is 1), and the repeat
                // hour, with 12 added when jrs.is_pm is true.
                int mon = APIUtil.parseInt((String) p.get("jrs.month"), 0);
                if (mon == 0)
                    mon = axmon;
                int day = APIUtil.parseInt((String) p.get("jrs.day"), 0);
                if (day == 1)
                    day = axday;
                boolean is_pm = APIUtil.getBoolean((String) p.get("jrs.is_pm"), false);
                int hour = APIUtil.parseInt((String) p.get("jrs.hour"), 0);
                if (is_pm)
                    hour += 12;
                int min = APIUtil.parseInt((String) p.get("jrs.min"), 0);
                long between1 = new Date(axyear - 1900, mon - 1, day, hour, min).getTime();

                boolean is_between = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);
                // only compare the dates
                long baxdate = new Date(axyear - 1900, axmon - 1, axday).getTime();
                long bbxdate = new Date(bxyear - 1900, bxmon - 1, bxday).getTime();

                // With a between range it is an error when that first run falls after the stop
                // time, or when start and stop share a calendar day and the first run falls before
                // the start time. && binds tighter than ||, so each half requires is_between.
                if (is_between && bxdate < between1 || is_between && baxdate == bbxdate && between1 < axdate) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150372");
                        msgSet = true;
                    }
                    hasError = true;
                }
            }
        }

        // A missing or empty task id removes jrs.task_id from p.
        if (taskid == null || taskid.length() == 0) {
            p.remove("jrs.task_id");
        }
        // When the id names an existing scheduled task, the raw jrs.db_pswd from the request is
        // written again, even if the default user step had removed it.
        if (httpRptServer.getScheduledTask(taskid) != null) {
            String dbpwd = request.getParameter("jrs.db_pswd");
            if (dbpwd != null) {
                p.remove("jrs.db_pswd");
                p.put("jrs.db_pswd", dbpwd);
            }
        }

        // The client address and request URL are set here, after all copying, so submitted values
        // for these keys are replaced.
        p.put("jrs.remote_addr", request.getRemoteAddr());
        p.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
        p.remove("changeres");

        // When jrs.print_usejdk is 2 (the default is 1), each print option whose is_ switch is
        // absent is removed, along with a blank media tray, for both key families.
        if (APIUtil.parseInt((String) p.get("jrs.print_usejdk"), 1) == 2) {
            String media = (String) p.get("jrs.print_mediatray");
            if (media == null || media.trim().length() == 0) {
                p.remove("jrs.print_mediatray");
            }
            if (!p.containsKey("jrs.is_print_orientation")) {
                p.remove("jrs.print_orientation");
            }
            if (!p.containsKey("jrs.is_print_chromaticity")) {
                p.remove("jrs.print_chromaticity");
            }
            if (!p.containsKey("jrs.is_print_quality")) {
                p.remove("jrs.print_quality");
            }
            if (!p.containsKey("jrs.is_print_sides")) {
                p.remove("jrs.print_sides");
            }
            if (!p.containsKey("jrs.is_print_sheetcollate")) {
                p.remove("jrs.print_sheetcollate");
            }
            String mediaNonburst = (String) p.get("jrs.nonbursting$jrs.print_mediatray");
            if (mediaNonburst == null || mediaNonburst.trim().length() == 0) {
                p.remove("jrs.nonbursting$jrs.print_mediatray");
            }
            if (!p.containsKey("jrs.nonbursting$jrs.is_print_orientation")) {
                p.remove("jrs.nonbursting$jrs.print_orientation");
            }
            if (!p.containsKey("jrs.nonbursting$jrs.is_print_chromaticity")) {
                p.remove("jrs.nonbursting$jrs.print_chromaticity");
            }
            if (!p.containsKey("jrs.nonbursting$jrs.is_print_quality")) {
                p.remove("jrs.nonbursting$jrs.print_quality");
            }
            if (!p.containsKey("jrs.nonbursting$jrs.is_print_sides")) {
                p.remove("jrs.nonbursting$jrs.print_sides");
            }
            if (!p.containsKey("jrs.nonbursting$jrs.is_print_sheetcollate")) {
                p.remove("jrs.nonbursting$jrs.print_sheetcollate");
            }
        }

        APIUtil.parseInt((String) p.get("jrs.cat_version"));
        APIUtil.parseInt((String) p.get("jrs.rpt_version"));

        // For a user task the validated class name becomes jrs.task_class, replacing any submitted
        // value.
        if (isUserTask) {
            p.put("jrs.task_class", p.get("user_task_class"));
        }

        // automatic recovery: clear the old values before adding the new ones
        p.remove("jrs.auto_recover_task.maxtimes");
        p.remove("jrs.auto_recover_task.interval");
        p.remove("jrs.auto_recover_task.redo_all_subtasks");
        // Recovery settings apply only when the autoRecovery parameter is present. Max times must
        // parse as a non-negative int and the interval as a non-negative long, otherwise the
        // matching message is recorded. The raw strings are stored either way.
        if (request.getParameter("autoRecovery") != null) {
            String auto_recovery_maxtimes = request.getParameter("jrs.auto_recover_task.maxtimes");
            try {
                if (Integer.parseInt(auto_recovery_maxtimes) < 0) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150373", new Object[] {auto_recovery_maxtimes});
                        msgSet = true;
                    }
                    hasError = true;
                }
            } catch (NumberFormatException e) {
                if (!msgSet) {
                    msg = getNLSMessage("2150373", new Object[] {auto_recovery_maxtimes});
                    msgSet = true;
                }
                hasError = true;
            }
            String auto_recovery_interval = request.getParameter("jrs.auto_recover_task.interval");
            try {
                if (Long.parseLong(auto_recovery_interval) < 0L) {
                    if (!msgSet) {
                        msg = getNLSMessage("2150374", new Object[] {auto_recovery_interval});
                        msgSet = true;
                    }
                    hasError = true;
                }
            } catch (NumberFormatException e) {
                if (!msgSet) {
                    msg = getNLSMessage("2150374", new Object[] {auto_recovery_interval});
                }
                hasError = true;
            }
            p.put("jrs.auto_recover_task.maxtimes", auto_recovery_maxtimes);
            p.put("jrs.auto_recover_task.interval", auto_recovery_interval);
            p.put("jrs.auto_recover_task.redo_all_subtasks",
                    String.valueOf(request.getParameter("jrs.auto_recover_task.redo_all_subtasks") != null));
        }

        // Submission happens only when no check failed. On success msg becomes an HTML fragment
        // with the task id; a RptServerException leaves submit_success false and uses the same
        // cause rule as the direct path. When hasError is true, msg holds the first recorded
        // message.
        boolean submit_success = false;
        if (!hasError) {
            try {
                ParamUtil.replaceWithSessionParameter(request.getSession(), p);
                String taskId = httpRptServer.submitScheduledTask(user, p);
                if (taskId != null && taskId.trim().length() > 0) {
                    ParamUtil.processReportParamSetting(user, p);
                }
                submit_success = true;
                msg = "<p class='orangeTitle'>" + getNLSMessage("2150352") + "</p><p class='larger'>"
                        + getNLSMessage("2150353", new Object[] {taskId}) + "</p>";
            } catch (RptServerException e) {
                Throwable cause = e.getCause();
                if (cause instanceof NoPrivilegeException) {
                    msg = getNLSMessage("2150375");
                } else {
                    msg = cause.getMessage();
                }
            }
        }
        StringBuffer sbJson = new StringBuffer();
        sbJson.append("{\"success\":").append(submit_success);
        sbJson.append(",\"customMsg\" :" + Json.toJson(msg));
        sbJson.append("}");
        return sbJson.toString();
    }

    /**
     * Entry point for CRD scheduling. Unlike submitSchedule, the failure reply uses the message of
     * the exception's cause when there is one, and the exception's own message otherwise.
     */
    public String submitCRDSchedule() {
        try {
            return doSubmitCRDSchedule();
        } catch (Throwable e) {
            String temp;
            if (e.getCause() != null) {
                temp = e.getCause().getMessage();
            } else {
                temp = e.getMessage();
            }
            StringBuffer sbJson = new StringBuffer();
            sbJson.append("{\"success\":false");
            sbJson.append(",\"customMsg\" :" + Json.toJson(temp));
            sbJson.append("}");
            return sbJson.toString();
        }
    }

    /**
     * Builds one Properties per query named by a jrs.query_name$ parameter, fills shared settings
     * from the request, checks them and submits all tasks in one
     * httpRptServer.submitScheduledTasks call. Messages accumulate in sb as HTML paragraphs;
     * showedErrMsg limits validation output to the first message, and invalidData blocks
     * submission on the form path.
     */
    private String doSubmitCRDSchedule() {

        StringBuffer sb = new StringBuffer();
        
        String uid = HttpUtil.getUser(request);
        // get parameter names and values
        Properties params = HttpUtil.getParameters(request);
        ParamUtil.replaceWithSessionParameter(request.getSession(), params);
        // jrs.task_class is read here as a boolean. When true each task receives jrs.bv_name and
        // an existing task is looked up with getCubeTask; otherwise getCRDTask is used.
        boolean taskCls = CSUtil.getBoolean(params.getProperty("jrs.task_class"), false);
        
        String cmd = (String)params.get("jrs.cmd");
        
        String name = (String)params.get("jrs.catalog");
        // jrs.catalog must be present; name keeps only the text after its last '/'.
        name = name.substring(name.lastIndexOf("/") + 1);
        
        String queryName;
        String dsName;
        String queryType;
        String userName = "";
        String password = "";
        String newPassword = "";
        Object[] result = null;

        String strMaxTimes = "";
        String strInterval = "";
        String bvName = null;
        if (taskCls)
        	bvName = request.getParameter("jrs.bv_name");
        boolean redoAll = false;
        boolean invalidData = false;
        boolean showedErrMsg = false;
        // queryNumber is clamped between 0 and the number of parameters whose names contain
        // jrs.query_name$. Example: queryNumber 5 with three such parameters gives 3, and a
        // missing queryNumber gives 0 and no tasks.
        int queryNumber = APIUtil.parseInt(request.getParameter("queryNumber"), 0);
        int queryCount = 0;
        Enumeration queryNames = request.getParameterNames();
        while (queryNames.hasMoreElements()) {
            if (((String)queryNames.nextElement()).indexOf("jrs.query_name$") != -1)
                queryCount++;
        }
        // Because queryNumber never exceeds the count of matching names, the loop below fills
        // every slot up to queryNumber, and later code can index taskProps without null checks.
        queryNumber = Math.max(0, Math.min(queryNumber, queryCount));
        Properties[] taskProps = new Properties[queryNumber];
        int i = 0;
        String schPriority="0";
        Enumeration enu = request.getParameterNames();
        while(enu.hasMoreElements()) {
            String paraName = (String)enu.nextElement();
            // The query name is the text after the first '$', and the parameter value is the data
            // source name. paraGroup, data source + query + query type, prefixes every per-query
            // parameter. Example: data source "ds", query "q1" and type "t" give "dsq1t", so the
            // user is read from dsq1t_user.
            if (paraName.indexOf("jrs.query_name$") != -1) {
                queryName = paraName.substring(paraName.indexOf("$") + 1, paraName.length());
                dsName = request.getParameter(paraName);
                queryType = request.getParameter("jrs.query_type" + queryName + dsName);
                String paraGroup = dsName + queryName + queryType;
                
                // Priority falls back to HttpUtil.getScheduleTaskInitPriority when missing or
                // unparsable. It is computed before the slot check, so names beyond queryNumber
                // still reach this parse.
                schPriority = String.valueOf(APIUtil.parseInt(request.getParameter("jrs.tsk_priority" + paraGroup),HttpUtil.getScheduleTaskInitPriority()));
                
                // Matching names beyond queryNumber are skipped, and getParameterNames order
                // decides which queries get tasks.
                if(i>=queryNumber) continue;
                
                taskProps[i]=new Properties();
                taskProps[i].put("jrs.query_name", queryName);
                taskProps[i].put("jrs.data_source_name", dsName);
                taskProps[i].put("jrs.query_type", queryType);
                taskProps[i].put("jrs.tsk_priority", schPriority);
                if (taskCls)
                	taskProps[i].put("jrs.bv_name", bvName);

                String strUseDefaultUser = "";
                String strUseNewPswd = "";

                String paraDSUser = "";
                String paraDSPswd = "";
                String paraDSJndi = "";

                Object nlsTmp = null;
                String dsUrl = "";
                String dsDriver = "";
                
                // fetch user name and password

                String useDefUserName = paraGroup + "_use_default_db_user";
                String useNewPswdName = paraGroup + "_use_new_pswd";

                String DBUser = request.getParameter(paraGroup + "_user");
                String DBPswd = request.getParameter(paraGroup + "_pswd");

                // Database credentials: with _use_default_db_user true only that flag is stored.
                // Otherwise the user is stored when present, together with either the new
                // password, when _use_new_pswd is true, or the old one.
                if (request.getParameter(useDefUserName) != null && APIUtil.getBoolean(request.getParameter(useDefUserName))) {
                    taskProps[i].put("jrs.use_def_db_user", "true");
                } else {
                    taskProps[i].put("jrs.use_def_db_user", "false");
                    if (DBUser != null)
                        taskProps[i].put("jrs.db_user", DBUser);

                    if (request.getParameter(useNewPswdName) != null && APIUtil.getBoolean(request.getParameter(useNewPswdName))) {
                        taskProps[i].put("jrs.use_new_db_pswd", "true");
                        String newDBPswd = request.getParameter(paraGroup + "_new_pswd");
                        if (newDBPswd != null)
                        	taskProps[i].put("jrs.new_db_pswd", newDBPswd);
                    } else {
                        if (DBPswd != null)
                        	taskProps[i].put("jrs.db_pswd", DBPswd);
                    }
                }
                
                // for JNDI
                paraDSJndi = paraGroup + "_jndids";
                // A non-blank JNDI name wins; otherwise the URL and driver are stored when
                // present.
                String jndids = request.getParameter(paraDSJndi);
                if (jndids != null && jndids.trim().length() > 0) {
                    taskProps[i].put("jrs.jndi_datasource", jndids);
                } else {
                    paraDSUser = paraGroup + "_url";
                    dsUrl = request.getParameter(paraDSUser);
                    if (dsUrl != null)
                        taskProps[i].put("jrs._ds_url", dsUrl);

                    paraDSUser = paraGroup + "_driver";
                    dsDriver = request.getParameter(paraDSUser);
                    if (dsDriver != null)
                    	taskProps[i].put("jrs._ds_driver", dsDriver);
                }

                // For the direct submit command, jrs.use_def_db_user, jrs.db_user, jrs.db_pswd and
                // the new password flags are read again from parameters named with the setting
                // name followed by paraGroup, and they override the values set just above.
                if (cmd != null && cmd.equals("jrs.submit_schedule")) {
                    boolean useDefDBUser = APIUtil.getBoolean(request.getParameter("jrs.use_def_db_user" + paraGroup), false);
                    taskProps[i].put("jrs.use_def_db_user", String.valueOf(useDefDBUser));
                    if (request.getParameter("jrs.db_user" + paraGroup) != null)
                    	taskProps[i].put("jrs.db_user", request.getParameter("jrs.db_user" + paraGroup));
                    String dbPswd = request.getParameter("jrs.db_pswd" + paraGroup);
                    if (dbPswd != null)
                        taskProps[i].put("jrs.db_pswd", dbPswd);
                    boolean useNewDBPswd = APIUtil.getBoolean(request.getParameter("jrs.use_new_db_pswd" + paraGroup), false);
                    taskProps[i].put("jrs.use_new_db_pswd", String.valueOf(useNewDBPswd));
                    if (useNewDBPswd) {
                        String newDBPswd = request.getParameter("jrs.new_db_pswd" + paraGroup);
                        if (newDBPswd != null)
                        	taskProps[i].put("jrs.new_db_pswd", newDBPswd);
                    }
                }

                // escapedDsCns is parsed again for every query, and the same grouped JSON is
                // stored in each task. The grouping matches the report path, but values are read
                // from the request and nothing is removed, and the default flag here is read from
                // _use_default_db_user.
                String strEscapedDsCns = request.getParameter("escapedDsCns");
                if (null != strEscapedDsCns && !strEscapedDsCns.isEmpty()) 
                {
                    try
                    {
                        String[] escapedDsCns = strEscapedDsCns.split(",");
                        // Saved the JSONObjects with the data source name as the key.
                        Hashtable dataHashtable = new Hashtable();
                        JSONObject dsGroupArray = new JSONObject();
                        for(String escapedDsCn : escapedDsCns) {
                            String[] dsConnArray = ServerUtil.parseDataSourceConnectionName(escapedDsCn); 
                            String tmpDsName = dsConnArray[0];
                            String tmpConnName = dsConnArray[1];
                            
                            JSONObject dsItemObject = (JSONObject)dataHashtable.get(tmpDsName);
                            if (null == dsItemObject) {
                                dsItemObject = new JSONObject();
                                dsItemObject.put("jrs.data_source_name", tmpDsName);
                                dsGroupArray.append("jrs.datasources", dsItemObject);
                                dataHashtable.put(tmpDsName, dsItemObject);
                            }
                                
                            JSONObject dsConnObject = new JSONObject();
                            dsConnObject.put("jrs.connection_name", tmpConnName);
                            
                            userName = escapedDsCn + "_user";
                            password = escapedDsCn + "_pswd";

                            if (request.getParameter(escapedDsCn + "_use_default_db_user") != null && APIUtil.getBoolean(request.getParameter(escapedDsCn + "_use_default_db_user"))) {
                                dsConnObject.put("jrs.use_def_ds_pswd", true);
                            } else {
                                dsConnObject.put("jrs.use_def_ds_pswd", false);
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs.ds_user", request.getParameter(userName));
                                
                                if (request.getParameter(escapedDsCn + "_use_new_pswd") != null && APIUtil.getBoolean(request.getParameter(escapedDsCn + "_use_new_pswd"))) {
                                	dsConnObject.put("jrs.use_new_ds_pswd", true);
                                    String newPswdObj = request.getParameter(escapedDsCn + "_new_pswd");
                                    if (null != newPswdObj)
                                    	dsConnObject.put("jrs.new_ds_pswd", newPswdObj);
                                } else {
                                    if (request.getParameter(password) != null)
                                    	dsConnObject.put("jrs.ds_pswd", request.getParameter(password));
                                }
                            }
                                
                            // for jndi schedule
                            userName = escapedDsCn + "_jndids";
                            if (request.getParameter(userName) != null && request.getParameter(userName).trim().length() > 0) {
                            	dsConnObject.put("jrs.jndi_datasource", request.getParameter(userName));
                            } else {
                                userName = escapedDsCn + "_url";
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs._ds_url", request.getParameter(userName));
                                userName = escapedDsCn + "_driver";
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs._ds_driver", request.getParameter(userName));
                            }
                            
                            dsItemObject.append("jrs.connections", dsConnObject);
                        }
                        // On a JSONException the error is logged and this task gets no
                        // jrs.datasources.
                        taskProps[i].put("jrs.datasources", dsGroupArray.toString());
                    }
                    catch (JSONException jsonException)
                    {
                        ServiceLogger.logError(jsonException);
                    }
                }

                //add task listener property
                boolean hasTaskListener = APIUtil.getBoolean(request.getParameter("jrs.has_task_listener" + paraGroup), false);
                taskProps[i].put("jrs.has_task_listener", String.valueOf(hasTaskListener));
                // The listener class is read from jrs.task_listener_class followed by paraGroup
                // and stored only when present.
                if (hasTaskListener) {
                    String paraDSJndi_1 = request.getParameter("jrs.task_listener_class" + paraGroup);
                    if (paraDSJndi_1 != null)
                    	taskProps[i].put("jrs.task_listener_class", paraDSJndi_1);
                }  
                    
                 //add auto recover parameters
                if (request.getParameter("autoRecovery" + paraGroup) != null)
                {
                    // Recovery values are validated like the report path, but per query, under
                    // parameter names ending with paraGroup. Only the first invalid value across
                    // all queries adds a message, and the raw strings are stored either way.
                    strMaxTimes = request.getParameter("jrs.auto_recover_task.maxtimes" + paraGroup);
                    try {
                        int maxTimes = Integer.parseInt(strMaxTimes);
                        if (maxTimes < 0) {
                            if (!showedErrMsg) {
                                Object[] param = {strMaxTimes};        
                                sb.append(getNLSMessage("2150373", param)); //invalid max times
                                showedErrMsg = true;
                            }
                            invalidData = true;
                        }
                    }
                    catch (NumberFormatException e) {
                        if (!showedErrMsg) {
                            Object[] param = {strMaxTimes};           
                            sb.append(getNLSMessage("2150373", param)); //invalid max times
                            showedErrMsg = true;
                        }
                        invalidData = true;
                    }
                    
                     strInterval = request.getParameter("jrs.auto_recover_task.interval" + paraGroup);
                     try {
                         long interval = Long.parseLong(strInterval);
                         if (interval < 0) {
                             if (!showedErrMsg) {
                                 Object[] param = {strInterval};                
                                 sb.append(getNLSMessage("2150374", param)); //invalid interval
                                 showedErrMsg = true;
                             }
                             invalidData = true;
                         }
                     }
                     catch (NumberFormatException e) {
                         if (!showedErrMsg) {
                             Object[] param = {strInterval};           
                             sb.append(getNLSMessage("2150374", param)); //invalid interval
                             showedErrMsg = true;
                         }
                         invalidData = true;
                     }
                    
                     taskProps[i].put("jrs.auto_recover_task.maxtimes", strMaxTimes);
                     taskProps[i].put("jrs.auto_recover_task.interval", strInterval);
                     redoAll = (request.getParameter("jrs.auto_recover_task.redo_all_subtasks" + paraGroup) != null);
                     taskProps[i].put("jrs.auto_recover_task.redo_all_subtasks", String.valueOf(redoAll));
                }
                //add cachebv and cacheaggregation
                taskProps[i].put("jrs.cache_BV", String.valueOf(CSUtil.getBoolean(request.getParameter("jrs.cache_BV$" + dsName + "$" + queryName), false)));
                taskProps[i].put("jrs.cache_aggregation", String.valueOf(CSUtil.getBoolean(request.getParameter("jrs.cache_aggregation$" + dsName + "$" + queryName), false)));
                // i counts only filled slots, so it indexes the next free entry of taskProps.
                i++;
            }
        }

        // submit the schedule tasks directly
        if (cmd != null && cmd.equals("jrs.submit_schedule")) {
            // On the direct path, params, the session-adjusted parameter set, is merged into every
            // task with putAll, overwriting per-task keys of the same name. invalidData and sb
            // from the per-query checks are not consulted before submitting.
            params.put("jrs.remote_addr", request.getRemoteAddr());
            params.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

            checkParamValues(params);
            
            boolean success = true;
            for(i = 0; i < queryNumber; i++)
                taskProps[i].putAll(params);
            
            try {
                // The loop below treats each result element as either a String task id or an
                // Exception; elements of any other type add nothing.
                result = httpRptServer.submitScheduledTasks(uid, taskProps);
            }
            catch (RptServerException rse) {
                // A RptServerException for the whole batch returns at once, with the cause-based
                // message appended to sb.
                success = false;
                Throwable cause = rse.getCause();
                if (cause instanceof NoPrivilegeException) {
                    sb.append(getNLSMessage("2150375")); //user has not enough privilege
                } else {
                    sb.append(cause.getMessage());
                }
                StringBuffer json = new StringBuffer();
                json.append("{\"success\":").append(success);
                json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
                json.append("}");
                return json.toString();
            }
            String returnObj;
            // success turns false if any task failed, and both successful ids and failure messages
            // are listed as paragraphs.
            for(i = 0; i < queryNumber; i++) {
            	returnObj="";
                if (result[i] instanceof String) {
                	returnObj = (String) result[i];
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150353", new Object[] {returnObj})).append("</p>");
                } else if (result[i] instanceof Exception) {
                    success = false;
                    Exception e = (Exception)result[i];
                    ServiceLogger.logError(e);
                    sb.append("<p  class='larger'>").append(e.getMessage()).append("</p>");
                }
            }
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(success);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }

        // copy the request parameters into the task properties, skipping view options and helper fields

        Properties task_prop = new Properties();
        // The same copy rules as the report path apply, including String[] values for multi-valued
        // report parameters, and names starting with jrs.query_name$ are also excluded because
        // each became its own task.
        Enumeration e = request.getParameterNames();
        String key, value;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = request.getParameter(key);
            if (key.startsWith("jrs.param$") && request.getParameter("_isMultiple_"+key) != null) {
                task_prop.put(key, request.getParameterValues(key));
            }
            else if (value != null 
            		&& value.trim() != null
            		&& !key.startsWith("vopt_")
            		&& !key.endsWith("_isd")
            		&& !key.endsWith("_uf")
            		&& !key.startsWith("jrs.ftp")
            		&& !key.startsWith("jrs.query_name$"))
            {
                task_prop.put(key, value);
            }
        }
        //put the current locale
        Locale locale = nlsClientResource.getLocale();
        // Unlike the report path, the locale keys are always overwritten with the client or JVM
        // default locale, replacing any submitted jrs.rpt_language, jrs.rpt_country or
        // jrs.rpt_variant.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        task_prop.put("jrs.rpt_language", locale.getLanguage());
        task_prop.put("jrs.rpt_country", locale.getCountry());
        task_prop.put("jrs.rpt_variant", locale.getVariant());

        //validate the parameter values on the server side
        checkParamValues(task_prop);
        
        // Every invalid parameter name adds its own paragraph, whereas the report path keeps a
        // single message.
        Vector invalid_gens = getInvalidParamGen(task_prop);
        if (invalid_gens != null && invalid_gens.size() > 0) {
            if (!showedErrMsg) {
                for(int iii = 0; iii < invalid_gens.size(); iii++) {
                    String param = (String) invalid_gens.elementAt(iii);        
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150326", new Object[] {param})).append("</p>");
                }
                showedErrMsg = true;
            }
            invalidData = true;
        }

        int is_pm = 0;
        int current_year = -1;
        int current_month = -1;
        int current_day = -1;
        int current_hour = -1;
        int current_minute = -1;
        long taskSubmitTime;

        // jrs.uid is the authenticated user, replacing any submitted value.
        task_prop.put("jrs.uid", uid);
        if (task_prop.get("jrs.catalog") != null)
        	task_prop.put("jrs.catalog", (String) task_prop.get("jrs.catalog"));
        if (request.getParameter("jrs.report") != null)
            task_prop.put("jrs.report", request.getParameter("jrs.report"));
        
        taskSubmitTime = System.currentTimeMillis();
        // taskSubmitTime is the server clock in milliseconds, and the wait run time starts at "0".
        task_prop.put("jrs.submit_time", String.valueOf(taskSubmitTime));
        task_prop.put("jrs.wait_run_time", String.valueOf(0));
        task_prop.put("jrs.success_notify", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.success_notify"), false)));
        task_prop.put("jrs.fail_notify", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.fail_notify"), false)));
        task_prop.put("jrs.cmd", request.getParameter("jrs.cmd"));

        Calendar nowCal = null;
        String timezone  = request.getParameter("jrs.timezone");
        // An empty timezone falls back to APIUtil.getDefaultTimeZone, and only the one-time launch
        // check uses it.
        if (timezone == null || timezone.trim().length() == 0) {
        	timezone = APIUtil.getDefaultTimeZone();
        }

        // "Task launch type" part starts
        int launch_type = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);

        // As on the report path, a missing launch type is stored as the text "null" while
        // launch_type parses as 0.
        task_prop.remove("jrs.launch_type");
        task_prop.put("jrs.launch_type", String.valueOf(request.getParameter("jrs.launch_type")));

        boolean isDateEarly = false;
        
        String triggersLogic = request.getParameter( "jrs.triggers.logic" );
        String triggers = request.getParameter( "jrs.triggers" );
        // Unless the trigger logic is exactly "OR", a non-empty jrs.triggers value is required.
        if ( !"OR".equals( triggersLogic ) && ( triggers == null || triggers.length() == 0 ) )
        {
            if ( !showedErrMsg )
            {
                sb.append( "<p  class='larger'>" ).append( getNLSMessage( "2150338" ) ).append( "</p>" ); // incorrect trigger
                showedErrMsg = true;
            }
            invalidData = true;
        }
        
        // When jrs.crd_expire is 1, the expiry hour gets 12 added when jrs.expire_apm is false and
        // is written back unchanged otherwise. Example: "7" with the flag false becomes "19".
        if ((APIUtil.parseInt(request.getParameter("jrs.crd_expire"), 0) == 1)) {
            if (!APIUtil.getBoolean((String) task_prop.get("jrs.expire_apm"), false)) {
                int expHour = APIUtil.parseInt((String) task_prop.get("jrs.exp_hour"), 0) + 12;
                task_prop.put("jrs.exp_hour", String.valueOf(expHour));
            } else {
                task_prop.put("jrs.exp_hour", (String) task_prop.get("jrs.exp_hour"));
            }
        }

        // Launch type 1 copies the one-time run fields exactly as the report path does, with the
        // same +12 rule for jrs.once_apm false.
        if (launch_type == 1) {
            boolean isPM = APIUtil.getBoolean(request.getParameter("jrs.once_apm"), false);

            task_prop.remove("jrs.exe_hour");
            if (!isPM) {
                task_prop.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0) + 12));
            } else {
                task_prop.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
            }
            task_prop.remove("jrs.exe_year");
            task_prop.put("jrs.exe_year", request.getParameter("jrs.exe_year"));
            task_prop.remove("jrs.exe_month");
            task_prop.put("jrs.exe_month", request.getParameter("jrs.exe_month"));
            task_prop.remove("jrs.exe_day");
            task_prop.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
            task_prop.remove("jrs.exe_min");
            task_prop.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
            task_prop.remove("jrs.once_apm");
            task_prop.put("jrs.once_apm", String.valueOf(isPM));

            nowCal = new GregorianCalendar(); //Calendar                 
            current_year = APIUtil.parseInt(request.getParameter("jrs.exe_year"), 0);
            current_month = APIUtil.parseInt(request.getParameter("jrs.exe_month"), 0);
            current_day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
            current_hour = APIUtil.parseInt((String) task_prop.get("jrs.exe_hour"), 0);
            current_minute = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
            Calendar calCurrent = new GregorianCalendar(TimeZone.getTimeZone(timezone));
            // before submit.
            calCurrent.set(current_year, current_month - 1, current_day, current_hour, current_minute - 1);

            // calCurrent uses the chosen timezone, a zero-based month and one minute less than
            // entered, and a run time the clock has already passed is rejected unless the trigger
            // logic is "ONLY".
            if ( !"ONLY".equals( triggersLogic ) && nowCal.after(calCurrent) ) {
                if (!showedErrMsg) {                       
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150371")).append("</p>"); //execute time is early than now
                    showedErrMsg = true;
                }
                invalidData = true;
            }
        } 
        else if (launch_type == 8) {
            // "Task schedule part" starts
            // "On the ... day" part starts
            int days_id = APIUtil.parseInt(request.getParameter("jrs.days_id"));
            // Launch type 8 stores the day, week or month rule exactly as the report path does,
            // with the same defaults of 1 and 0.
            if (days_id == 0) {
                int sch_days = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
                task_prop.remove("jrs.day");
                task_prop.put("jrs.day", String.valueOf(sch_days));
            } else if (days_id == 1) {
                int sch_weeks = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);

                task_prop.remove("jrs.week");
                task_prop.put("jrs.week", String.valueOf(sch_weeks));

                //the specified days are saved as a string of day numbers
                String strWeekDays = "";

                // Present weekday values are joined in order with no separator; wkd0 "0" and wkd6
                // "6" give "06".
                String wkd0 = request.getParameter("jrs.wkd0");
                if (wkd0 != null)
                    strWeekDays = strWeekDays + wkd0;

                String wkd1 = request.getParameter("jrs.wkd1");
                if (wkd1 != null)
                    strWeekDays = strWeekDays + wkd1;

                String wkd2 = request.getParameter("jrs.wkd2");
                if (wkd2 != null)
                    strWeekDays = strWeekDays + wkd2;

                String wkd3 = request.getParameter("jrs.wkd3");
                if (wkd3 != null)
                    strWeekDays = strWeekDays + wkd3;

                String wkd4 = request.getParameter("jrs.wkd4");
                if (wkd4 != null)
                    strWeekDays = strWeekDays + wkd4;

                String wkd5 = request.getParameter("jrs.wkd5");
                if (wkd5 != null)
                    strWeekDays = strWeekDays + wkd5;

                String wkd6 = request.getParameter("jrs.wkd6");
                if (wkd6 != null)
                    strWeekDays = strWeekDays + wkd6;
                task_prop.remove("jrs.weekdays");
                task_prop.put("jrs.weekdays", String.valueOf(strWeekDays));
            } else if (days_id == 2) {
                if (APIUtil.getBoolean(request.getParameter("jrs.is_day"), true)) {
                    int sch_months1 = APIUtil.parseInt(request.getParameter("jrs.sch_months1"), 1);
                    task_prop.remove("jrs.month");
                    task_prop.put("jrs.month", String.valueOf(sch_months1));
                } else { // "Ordinal" part starts
                    int which_week = APIUtil.parseInt(request.getParameter("jrs.which_week"), 0);
                    task_prop.remove("jrs.week");
                    task_prop.put("jrs.week", String.valueOf(which_week));

                    int which_weekday = APIUtil.parseInt(request.getParameter("jrs.which_weekday"), 0);
                    task_prop.remove("jrs.weekday");
                    task_prop.put("jrs.weekday", String.valueOf(which_weekday));

                    int sch_months2 = APIUtil.parseInt(request.getParameter("jrs.sch_months2"), 1);
                    task_prop.remove("jrs.month");
                    task_prop.put("jrs.month", String.valueOf(sch_months2));
                }
            }
            // "Day Setting" part ends 

            // "Time Setting" -- "Hour" part starts

            int time_id = APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0);

            // time_id 0 stores a fixed hour, minute and jrs.is_pm. Any other value is re-read from
            // task_prop, with 6 and 5 setting the hourly and minutely flags.
            if (time_id == 0) {
                //launch the task at the specific time
                int upd_hour = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
                task_prop.remove("jrs.hour");
                task_prop.put("jrs.hour", String.valueOf(upd_hour));

                int upd_min = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
                task_prop.remove("jrs.min");
                task_prop.put("jrs.min", String.valueOf(upd_min));

                boolean upd_apm = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false);
                task_prop.remove("jrs.is_pm");
                task_prop.put("jrs.is_pm", String.valueOf(upd_apm));
            } else {
                time_id = APIUtil.parseInt((String) task_prop.get("jrs.is_hourly"), 0);
                task_prop.remove("jrs.is_hourly");
                //launch the task by interval time
                if (time_id == 6) {
                    task_prop.put("jrs.is_hourly", String.valueOf(true));
                } else if (time_id == 5) {
                    task_prop.put("jrs.is_minutely", String.valueOf(true));
                } else {
                    task_prop.put("jrs.is_hourly", String.valueOf(false));
                    task_prop.put("jrs.is_minutely", String.valueOf(false));
                }

                boolean is_between = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);

                // With is_between, both ends of the range are stored with their own am/pm flags,
                // each hour and minute defaulting to 1.
                if (is_between) {
                    // between time1
                    int btw_h1 = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
                    task_prop.remove("jrs.btw_h1");
                    task_prop.put("jrs.btw_h1", String.valueOf(btw_h1));

                    int btw_m1 = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
                    task_prop.remove("jrs.btw_m1");
                    task_prop.put("jrs.btw_m1", String.valueOf(btw_m1));

                    boolean btw_apm1 = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false);
                    task_prop.remove("jrs.btw_apm1");
                    task_prop.put("jrs.btw_apm1", String.valueOf(btw_apm1));

                    // between time2
                    int hour2 = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
                    task_prop.remove("jrs.hour2");
                    task_prop.put("jrs.hour2", String.valueOf(hour2));

                    int min2 = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
                    task_prop.remove("jrs.min2");
                    task_prop.put("jrs.min2", String.valueOf(min2));

                    boolean is_pm2 = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false);
                    task_prop.remove("jrs.is_pm2");
                    task_prop.put("jrs.is_pm2", String.valueOf(is_pm2));
                }
            }
            // "Time Setting" -- "Hour" part ends

            boolean is_hour_or_minute = APIUtil.getBoolean((String) task_prop.get("jrs.is_hourly"), false) || APIUtil.getBoolean((String) task_prop.get("jrs.is_minutely"), false);

            // For hourly or minutely runs the start of the between range becomes jrs.hour, jrs.min
            // and jrs.is_pm, and jrs.is_pm2 comes from the range end.
            if (!is_hour_or_minute) {
                task_prop.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false)));
            } else {
                //hour and minute are taken from the start of the between range
                task_prop.put("jrs.hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1)));
                task_prop.put("jrs.min", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1)));
                task_prop.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false)));
                task_prop.put("jrs.is_pm2", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false)));
            }
            // "Time Setting" -- "Minute" part ends
            // "Task Schedule Part" ends

            // "Time wrap" part starts
            boolean is_after = APIUtil.getBoolean((String) task_prop.get("jrs.is_after"), false);

            // With is_after, the start time replaces the exe_ keys, and the year is kept only when
            // positive.
            if (is_after) {
                task_prop.remove("jrs.is_after");
                task_prop.put("jrs.is_after", String.valueOf(is_after));

                boolean after_apm = APIUtil.getBoolean(request.getParameter("jrs.after_apm"), false);

                task_prop.remove("jrs.exe_year");
                int after_year = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
                if (after_year>0)
                	task_prop.put("jrs.exe_year", String.valueOf(after_year));
                task_prop.remove("jrs.exe_month");
                task_prop.put("jrs.exe_month", request.getParameter("jrs.after_month"));

                task_prop.remove("jrs.exe_day");
                task_prop.put("jrs.exe_day", request.getParameter("jrs.after_day"));

                task_prop.remove("jrs.exe_hour");
                if (!after_apm) {
                    task_prop.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.after_hour"), 0) + 12));
                } else {
                    task_prop.put("jrs.exe_hour", request.getParameter("jrs.after_hour"));
                }
                task_prop.remove("jrs.exe_min");
                task_prop.put("jrs.exe_min", request.getParameter("jrs.after_minute"));

                task_prop.remove("jrs.after_apm");
                task_prop.put("jrs.after_apm", String.valueOf(after_apm));
            }

            //init cease time
            boolean is_before = APIUtil.getBoolean((String) task_prop.get("jrs.is_before"), false);
            // With is_before, the stop time is stored in the cease_ keys with the same +12 rule
            // for jrs.before_apm false.
            if (is_before) {
                task_prop.remove("jrs.is_before");
                task_prop.put("jrs.is_before", String.valueOf(is_before));

                boolean before_apm = APIUtil.getBoolean(request.getParameter("jrs.before_apm"), false);

                task_prop.remove("jrs.cease_year");
                task_prop.put("jrs.cease_year", request.getParameter("jrs.before_year"));

                task_prop.remove("jrs.cease_month");
                task_prop.put("jrs.cease_month", request.getParameter("jrs.before_month"));

                task_prop.remove("jrs.cease_day");
                task_prop.put("jrs.cease_day", request.getParameter("jrs.before_day"));

                task_prop.remove("jrs.cease_hour");
                if (!before_apm) {
                    task_prop.put("jrs.cease_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.before_hour"), 0) + 12));
                } else {
                    task_prop.put("jrs.cease_hour", request.getParameter("jrs.before_hour"));
                }

                task_prop.remove("jrs.cease_min");
                task_prop.put("jrs.cease_min", request.getParameter("jrs.before_minute"));
                task_prop.remove("jrs.before_apm");
                task_prop.put("jrs.before_apm", String.valueOf(before_apm));

                // check cease time> exe time
                int sexe_year = APIUtil.parseInt((String) task_prop.get("jrs.exe_year"), 0);
                int sexe_month = APIUtil.parseInt((String) task_prop.get("jrs.exe_month"), 0);
                int sexe_day = APIUtil.parseInt((String) task_prop.get("jrs.exe_day"), 0);
                int sexe_hour = APIUtil.parseInt((String) task_prop.get("jrs.exe_hour"), 0);
                int sexe_minute = APIUtil.parseInt((String) task_prop.get("jrs.exe_min"), 0);
                // The annotation on the local declaration silences the deprecation warning for the
                // Date constructor, which builds the time in the JVM default timezone from year
                // minus 1900 and a zero-based month.
                @SuppressWarnings("deprecation")
                long exe_time = new Date(sexe_year - 1900, sexe_month - 1, sexe_day, sexe_hour, sexe_minute).getTime();

                int scease_year = APIUtil.parseInt((String) task_prop.get("jrs.cease_year"), 0);
                int scease_month = APIUtil.parseInt((String) task_prop.get("jrs.cease_month"), 0);
                int scease_day = APIUtil.parseInt((String) task_prop.get("jrs.cease_day"), 0);
                int scease_hour = APIUtil.parseInt((String) task_prop.get("jrs.cease_hour"), 0);
                int scease_minute = APIUtil.parseInt((String) task_prop.get("jrs.cease_min"), 0);
                @SuppressWarnings("deprecation")
                long cease_time = new Date(scease_year - 1900, scease_month - 1, scease_day, scease_hour, scease_minute).getTime();
                if (cease_time < exe_time) {
                    if (!showedErrMsg) {
                        sb.append("<p  class='larger'>").append(getNLSMessage("2150372")).append("</p>"); //"Stop date/time should be later than start date/time.");
                        showedErrMsg = true;                   
                    }
                    invalidData = true;
                } 
                //add cease time > execute time check here.
                int sexe_month2 = APIUtil.parseInt((String) task_prop.get("jrs.month"), 0);
                // The first run inside the range takes the repeat month (the start month when 0),
                // the repeat day (the start day when 1), and the repeat hour with 12 added when
                // jrs.is_pm is true.
                if (sexe_month2==0){
                	sexe_month2=sexe_month;
                }
                int sWeekDay = APIUtil.parseInt((String) task_prop.get("jrs.day"), 0);
                if (sWeekDay==1){
                	sWeekDay=sexe_day;
                }
                boolean sexe_pm = APIUtil.getBoolean((String)task_prop.get("jrs.is_pm"),false);

                int huor = APIUtil.parseInt((String) task_prop.get("jrs.hour"), 0);
                if (sexe_pm){
                	huor+=12;
                }
                int sMinute = APIUtil.parseInt((String) task_prop.get("jrs.min"), 0);
                @SuppressWarnings("deprecation")
                long exeBetweenDate = new Date(sexe_year-1900, sexe_month2-1, sWeekDay, huor , sMinute ).getTime();
                boolean is_between = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);
                @SuppressWarnings("deprecation")
                long cexeDate = new Date(sexe_year-1900, sexe_month -1, sexe_day).getTime();
                @SuppressWarnings("deprecation")
                long excDate = new Date(scease_year-1900, scease_month-1, scease_day).getTime();
                   
                // With a between range it is an error when the first run falls after the stop
                // time, or when start and stop share a day and the first run precedes the start.
                // Both halves require is_between.
                if ((is_between && cease_time<exeBetweenDate) || ( is_between && cexeDate == excDate && exeBetweenDate < exe_time )){
                    if (!showedErrMsg) {                       
                        sb.append("<p  class='larger'>").append(getNLSMessage("2150372")).append("</p>"); //"Stop date/time should be later than begin date/time.");
                        showedErrMsg = true;                   
                    }
                    invalidData = true;
                }
            }
        }
        
        // An empty task id removes jrs.task_id from task_prop, while a given id is looked up to
        // decide whether the request password is written again.
        String taskId = request.getParameter("jrs.task_id");
  
        if(taskId == null || taskId.length() == 0) task_prop.remove("jrs.task_id");
        
        //an existing task takes the database password from the request
        Object bu = taskCls?httpRptServer.getCubeTask(taskId):httpRptServer.getCRDTask(taskId);
        if (bu != null) {
            String tmp=request.getParameter("jrs.db_pswd"); 
            if (tmp!=null){
            	task_prop.remove("jrs.db_pswd");
            	task_prop.put("jrs.db_pswd", tmp); 
            }
        }
                      
        task_prop.put("jrs.remote_addr", request.getRemoteAddr());
        task_prop.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

        name = (String)task_prop.get("jrs.catalog");
        
        // Any validation failure returns here with every collected paragraph, and nothing is
        // submitted.
        if (invalidData == true) {
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(false);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }


        // submit Schedule task
        String resultString = null;
        result = new Object[queryNumber];
        // task_prop is merged into every per-query task, overwriting keys of the same name set in
        // the per-query loop.
        for(i = 0; i < queryNumber; i++)
            taskProps[i].putAll(task_prop);
        try {
            result = httpRptServer.submitScheduledTasks(uid, taskProps);
        } catch (RptServerException rse) {
            Throwable cause = rse.getCause();
            if (cause instanceof NoPrivilegeException) {
                sb.append("<p  class='larger'>").append(getNLSMessage("2150375")).append("</p>"); //user has not enough privilege
            } else {
                sb.append("<p  class='larger'>").append(cause.getMessage()).append("</p>");
            }
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(false);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }
        // countFailed picks the heading: none failed, some failed, or all failed. success is true
        // only when none failed. Example: three tasks with one failure show the partial heading
        // and report success false.
        int countFailed = 0;
        for (Object objTmp: result) {
            if (objTmp instanceof Exception) countFailed++;
        }
        if (countFailed == 0) {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("2150352") +"</p>");  //The Task has been scheduled successfully
        }
        else if (countFailed < queryNumber) {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("22221169") +"</p>");  //Partially schedule tasks successfully.
        }
        else  {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("22221170") +"</p>");  //No schedule tasks were created.
        }
        
        for(i = 0; i < queryNumber; i++) {
            // A String result is a task id, added with message 2150353. For an exception result, a
            // RptServerException shows its cause's message and any other exception shows its own,
            // after being logged.
            if (result[i] instanceof String) {
                resultString = (String) result[i];
            } else if (result[i] instanceof Exception) {
                Exception ee = (Exception)result[i];
                ServiceLogger.logError(ee);
                if (ee instanceof RptServerException) {
                    sb.append("<p class='larger'>").append(ee.getCause().getMessage()).append("</p>");
                } else {
                    sb.append("<p class='larger'>").append(ee.getMessage()).append("</p>");
                }
            }
            if (resultString != null) {
                sb.append("<p class='larger'>" +getNLSMessage("2150353", new Object[] {resultString}) + "</p>");
            }
        }
        
        StringBuffer json = new StringBuffer();
        json.append("{\"success\":").append((countFailed == 0)?true:false);
        json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
        json.append("}");
        return json.toString();
    }
}
