/*
 * Checks a report-run request and answers the browser with a small JSON object holding a success
 * flag and a message. It also caches parameter-page URLs in the HTTP session and hands them back.
 * validateParams wraps doValidateParams. That method merges request, session and session-persisted
 * values into one Properties object, fills defaults, and runs checks for bursting sheets,
 * parameter values, data source logins, background timing, archive targets, expiry and image
 * height. Finally it asks the ReportInfo to validate the parameters. Most checks either return
 * early through buildResult with a localized failure message or add keys to the shared Properties,
 * so later steps see what earlier steps wrote. The nested helper stores a page URL under a
 * timestamped session attribute, hands it back once, and prunes entries older than five minutes.
 */
package jet.server.ui;

import com.mirevo.web.beans.DataSourceDef;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.server.api.PageSecurityException;
import jet.server.api.Permissions;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.HtmlEncoder;
import jet.server.util.Json;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request-scoped delegate: the servlet objects passed to the constructor are held by the
 * superclass, which also supplies request, nlsClientResource, getNLSMessage and the other
 * parameter helpers used below.
 */
public class RunReportDelegate extends ReportPageDelegate {

    public RunReportDelegate(ServletContext context, HttpServletRequest request, HttpServletResponse response)
            throws NoPrivilegeException {
        super(context, request, response);
    }

    /**
     * Public entry point that never lets an exception escape. Any Throwable from doValidateParams
     * becomes a failure object of the same shape buildResult produces, with the exception's
     * message as customMsg.
     */
    public String validateParams() {
        try {
            return doValidateParams();
        } catch (Throwable e) {
            String message = e.getMessage();
            StringBuffer buffer = new StringBuffer();
            // Written out by hand to match buildResult exactly, including the space before the
            // colon after customMsg, so callers can parse both paths the same way.
            buffer.append("{\"success\":false");
            buffer.append(",\"customMsg\" :" + Json.toJson(message));
            buffer.append("}");
            return buffer.toString();
        }
    }

    /**
     * Returns the JSON answer as a string and uses prop as a working set that each block reads and
     * rewrites. Moving a block can change what later blocks see, for example the engine id adopted
     * from the report or the data source keys consumed before validation.
     */
    private String doValidateParams() throws Exception {
        String customErrMsg = "";
        boolean webSuccess = true;
        String paramengine = null;
        HttpSession sessionForrun = request.getSession();
        Properties prop = HttpUtil.getParameters(request);
        // Session-held parameters are applied before any key is read here. The same call runs
        // again just before engine validation, so edits made in between are reapplied over.
        ParamUtil.replaceWithSessionParameter(sessionForrun, prop);

        // A persisted parameter set is one-shot: its session attribute is removed whether or not
        // it holds Properties, so a repeated request with the same id finds nothing. Persisted
        // entries overwrite request keys of the same name through putAll.
        if (prop.get("urlparamsid") instanceof String) {
            String persistedParamsKey = (String) prop.remove("urlparamsid");
            Object persistedParams = sessionForrun.getAttribute(persistedParamsKey);
            sessionForrun.removeAttribute(persistedParamsKey);
            if (persistedParams instanceof Properties) {
                prop.putAll((Properties) persistedParams);
            }
        }

        boolean is_direct_run = APIUtil.getBoolean((String) prop.get("is_direct_run"));
        boolean is_adrun_via_ui = APIUtil.getBoolean((String) prop.get("is_adrun_via_ui"));

        // For an advanced run started from the UI, every output option gets a default only when
        // the request left it absent, so values the form actually sent always win.
        if (is_adrun_via_ui) {
            if (prop.get("jrs.no_margin_html") == null) {
                prop.put("jrs.no_margin_html", "false");
            }
            if (prop.get("jrs.is_multi_files") == null) {
                prop.put("jrs.is_multi_files", "true");
            }
            if (prop.get("jrs.embedded_css") == null) {
                prop.put("jrs.embedded_css", "false");
            }
            if (prop.get("jrs.has_hyperlink") == null) {
                prop.put("jrs.has_hyperlink", "true");
            }
            if (prop.get("jrs.has_page_number") == null) {
                prop.put("jrs.has_page_number", "true");
            }
            if (prop.get("jrs.relative_font_size") == null) {
                prop.put("jrs.relative_font_size", "false");
            }
            if (prop.get("jrs.drilldown") == null) {
                prop.put("jrs.drilldown", "false");
            }
            if (prop.get("jrs.use_html_table") == null) {
                prop.put("jrs.use_html_table", "false");
            }
            // When the accessibility key is present, whatever its value, relative font size and
            // HTML table output are forced to "true", replacing any default or submitted value set
            // above.
            if (prop.get("jrs.use_section508_output") == null) {
                prop.put("jrs.use_section508_output", "false");
            } else {
                prop.put("jrs.relative_font_size", "true");
                prop.put("jrs.use_html_table", "true");
            }

            if (prop.get("jrs.no_margin_pdf") == null) {
                prop.put("jrs.no_margin_pdf", "false");
            }
            if (prop.get("jrs.toc_pdf") == null) {
                prop.put("jrs.toc_pdf", "false");
            }
            if (prop.get("jrs.drilldown_pdf") == null) {
                prop.put("jrs.drilldown_pdf", "false");
            }
            if (prop.get("jrs.pdf_encrypt") == null) {
                prop.put("jrs.pdf_encrypt", "false");
            }
            if (prop.get("jrs.has_pdf_permis_pasw") == null) {
                prop.put("jrs.has_pdf_permis_pasw", "false");
            }
            if (prop.get("jrs.pdf_check_enablecopy") == null) {
                prop.put("jrs.pdf_check_enablecopy", "false");
            }
            if (prop.get("jrs.pdf_check_enableaccess") == null) {
                prop.put("jrs.pdf_check_enableaccess", "false");
            }
            if (prop.get("jrs.pdf_sign") == null) {
                prop.put("jrs.pdf_sign", "false");
            }

            if (prop.get("jrs.excel2000") == null) {
                prop.put("jrs.excel2000", "false");
            }
            if (prop.get("jrs.excel_layout") == null) {
                prop.put("jrs.excel_layout", "false");
            }
            if (prop.get("jrs.has_shapes") == null) {
                prop.put("jrs.has_shapes", "false");
            }
            if (prop.get("jrs.excel_advanced") == null) {
                prop.put("jrs.excel_advanced", "false");
            }
            if (prop.get("jrs.print_gridlines") == null) {
                prop.put("jrs.print_gridlines", "false");
            }

            if (prop.get("jrs.is_norm_txt") == null) {
                prop.put("jrs.is_norm_txt", "true");
            }
            if (prop.get("jrs.is_quotemark") == null) {
                prop.put("jrs.is_quotemark", "false");
            }
            if (prop.get("jrs.is_repeat") == null) {
                prop.put("jrs.is_repeat", "false");
            }
            if (prop.get("jrs.txt_compress") == null) {
                prop.put("jrs.txt_compress", "false");
            }

            if (prop.get("jrs.hasHeadFoot") == null) {
                prop.put("jrs.hasHeadFoot", "false");
            }
            if (prop.get("jrs.best_editing_rtp") == null) {
                prop.put("jrs.best_editing_rtp", "false");
            }

            if (prop.get("jrs.no_margin_rtf") == null) {
                prop.put("jrs.no_margin_rtf", "false");
            }

            if (prop.get("jrs.is_only_data") == null) {
                prop.put("jrs.is_only_data", "false");
            }

            if (prop.get("jrs.no_margin_ps") == null) {
                prop.put("jrs.no_margin_ps", "false");
            }

            if (prop.get("jrs.frameapplet") == null) {
                prop.put("jrs.frameapplet", "false");
            }

            if (prop.get("jrs.zip_applet_result") == null) {
                prop.put("jrs.zip_applet_result", "false");
            }
        }

        String run_type;
        String curCatalog;
        String curRptName;
        int catVer = -1;
        int rptVer = -1;
        List al_error = null;
        // run_type here holds the requested report language, not a run mode. Language, country and
        // variant each fall back separately to the client resource locale, or to the JVM default
        // locale when the client has none.
        run_type = (String) prop.get("jrs.rpt_language");
        String rpt_country = (String) prop.get("jrs.rpt_country");
        String rpt_variant = (String) prop.get("jrs.rpt_variant");
        Locale locale = nlsClientResource.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (run_type == null) {
            prop.put("jrs.rpt_language", locale.getLanguage());
        }

        if (rpt_country == null) {
            prop.put("jrs.rpt_country", locale.getCountry());
        }
        if (rpt_variant == null) {
            prop.put("jrs.rpt_variant", locale.getVariant());
        }

        curCatalog = (String) prop.get("jrs.catalog");
        curRptName = (String) prop.get("jrs.report");
        // Catalog and report versions are parsed with -1 as the fallback passed in, and that value
        // is used when the request carries none.
        catVer = APIUtil.parseInt((String) prop.get("jrs.cat_version"), -1);
        rptVer = APIUtil.parseInt((String) prop.get("jrs.rpt_version"), -1);
        String engine_id = (String) prop.get("jrs.engine_id");
        try {
            HttpRptServer httprptServer = HttpUtil.getHttpRptServer(request);
            ClusterService clu_server_intf;
            clu_server_intf = httprptServer.getClusterService();
            String usr = HttpUtil.getUser(request);
            String[] userInfo = APIUtil.parsePrincipalDisplayName(usr);
            Properties engine_login_user = null;
            // An explicit engine id is passed to getReportInfo inside a one-entry Properties.
            // Without one, null is passed.
            if (engine_id != null) {
                engine_login_user = new Properties();
                engine_login_user.put("jrs.engine_id", engine_id);
            }
            ReportInfo repeng = httprptServer.getReportInfo(usr, curCatalog, catVer, curRptName, rptVer, engine_login_user);
            int run_option = 0;
            boolean isDashboard = false;
            // Dashboards skip the engine-id adoption and the bursting check, and run_option stays
            // 0 for them, so the background-only checks further down never run for a dashboard.
            isDashboard = httprptServer.getResourceManager().getPathInfo(usr, curRptName).isJDashboard();
            if (!isDashboard) {
                Vector reportSheetInfos = repeng.getReportSheetInfos();
                // With no engine id in the request, the report's own parameter engine id is copied
                // into prop so later steps use it.
                if (engine_id == null) {
                    paramengine = repeng.getParamEngineId();
                    if (paramengine != null) {
                        prop.put("jrs.engine_id", paramengine);
                    }
                }
                // A result type of 0 on a remote server is turned into 8. 8 is the background run
                // mode that the bursting rule and the background checks below test for.
                run_option = APIUtil.parseInt((String) prop.get("jrs.result_type"), 0);
                if (HttpUtil.isRemoteServer() && run_option == 0) {
                    run_option = 8;
                }

                String reportSheetName;
                Enumeration names = prop.keys();
                for (Enumeration e = names; e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    // Sheet keys carry the sheet name after the first '$'. For example
                    // "jrs.report_sheet$Sales" gives "Sales". Without a '$', indexOf returns -1
                    // and the whole key is compared as the name.
                    if (key.startsWith("jrs.report_sheet")) {
                        int keyPos = key.indexOf("$");
                        String rptName = key.substring(keyPos + 1);
                        if (rptName != null) {
                            for (int i = 0; i < reportSheetInfos.size(); i++) {
                                ReportSheetInfo reportSheetInfo = (ReportSheetInfo) reportSheetInfos.get(i);
                                reportSheetName = reportSheetInfo.getName();
                                if (rptName.equals(reportSheetName)) {
                                    // A matching non-bursting sheet ends the scan for that key. A
                                    // matching bursting sheet fails the request unless run_option
                                    // is 8.
                                    if (!reportSheetInfo.isBurstingReport()) {
                                        break;
                                    }
                                    // bursting report sheets can only be run in the background
                                    if (run_option != 8) {
                                        webSuccess = false;
                                        customErrMsg = getNLSMessage("2221675");
                                        return buildResult(webSuccess, customErrMsg);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs the inherited parameter-value check before the list of invalid parameters is
            // gathered, so its effect on prop is in place first.
            checkParamValues(prop);

            // Every invalid entry adds its own formatted message. The messages are joined with no
            // separator and sent back together in one failure response.
            Vector vr_invalid = getInvalidParamGen(prop);
            if (vr_invalid != null && vr_invalid.size() > 0) {
                webSuccess = false;
                for (int i = 0; i < vr_invalid.size(); i++) {
                    String val = (String) vr_invalid.elementAt(i);
                    customErrMsg += getNLSMessage("2150326", new Object[]{val});
                }
                return buildResult(webSuccess, customErrMsg);
            }

            // escapedDsCns is a comma-separated list of data source and connection names and is
            // removed so it does not reach the engine. The connections are grouped into
            // {"jrs.datasources":[{"jrs.data_source_name":ds,"jrs.connections":[...]}]}, which
            // replaces the per-connection keys under jrs.datasources.
            String escapedDsCns = (String) prop.remove("escapedDsCns");
            if (escapedDsCns != null && !escapedDsCns.isEmpty()) {
                try {
                    String[] dsCns = escapedDsCns.split(",");
                    JSONObject datasources = new JSONObject();
                    // Maps a data source name to its JSON object, so two entries naming the same
                    // data source add their connections to one object instead of creating a
                    // duplicate.
                    Hashtable dataSources = new Hashtable();
                    for (String dsCn : dsCns) {
                        // The helper splits one entry into the data source name at index 0 and the
                        // connection name at index 1. Both are used as given.
                        String[] dsAndCn = ServerUtil.parseDataSourceConnectionName(dsCn);
                        String ds = dsAndCn[0];
                        String cn = dsAndCn[1];
                        JSONObject datasource = (JSONObject) dataSources.get(ds);
                        if (null == datasource) {
                            datasource = new JSONObject();
                            datasource.put("jrs.data_source_name", ds);
                            datasources.append("jrs.datasources", datasource);
                            dataSources.put(ds, datasource);
                        }
                        JSONObject connection = new JSONObject();
                        connection.put("jrs.connection_name", cn);

                        String ds_user = (String) prop.remove(dsCn + "_user");
                        String ds_pswd = (String) prop.remove(dsCn + "_pswd");

                        // The default-user flag is read, and removed, only when its key is
                        // present; otherwise it counts as false. With the flag on, neither user
                        // nor password is placed in the connection.
                        boolean use_default_user = false;
                        if (prop.containsKey(dsCn + "_use_default_ds_user")) {
                            use_default_user = APIUtil.getBoolean((String) prop.remove(dsCn + "_use_default_ds_user"));
                        }
                        if (use_default_user) {
                            connection.put("jrs.use_def_ds_pswd", true);
                        } else {
                            connection.put("jrs.use_def_ds_pswd", false);
                            connection.put("jrs.ds_user", ds_user);

                            // When the new-password key exists, it is removed whatever its value.
                            // Only a true value switches to the new password. Otherwise the
                            // submitted current password is stored.
                            if (prop.containsKey(dsCn + "_use_new_pswd") && APIUtil.getBoolean((String) prop.remove(dsCn + "_use_new_pswd"))) {
                                String newPswd = (String) prop.remove(dsCn + "_new_pswd");
                                connection.put("jrs.use_new_ds_pswd", true);
                                connection.put("jrs.new_ds_pswd", newPswd);
                            } else {
                                connection.put("jrs.ds_pswd", ds_pswd);
                            }
                        }

                        // A non-blank JNDI name takes precedence. URL and driver keys are consumed
                        // only when no JNDI name was given, so with one they stay in prop.
                        String jndiDataSource = (String) prop.remove(dsCn + "_jndids");
                        if (jndiDataSource != null && jndiDataSource.trim().length() > 0) {

                            connection.put("jrs.jndi_datasource", jndiDataSource);
                        } else {
                            String ds_url = (String) prop.remove(dsCn + "_url");
                            if (ds_url != null) {
                                connection.put("jrs._ds_url", ds_url);
                            }

                            String ds_driver = (String) prop.remove(dsCn + "_driver");
                            if (ds_driver != null) {
                                connection.put("jrs._ds_driver", ds_driver);
                            }
                        }
                        datasource.append("jrs.connections", connection);
                    }
                    prop.put("jrs.datasources", datasources.toString());
                } catch (JSONException e) {
                    ServiceLogger.logError(e);
                }
            }

            // dsName is a semicolon-separated list. Each name, with spaces turned into
            // underscores, becomes the key prefix. For example "Sales DB" reads "Sales_DB_user"
            // and "Sales_DB_pswd", yet the result is stored under "jrs.ds_prop" + "Sales DB" with
            // the original spacing and no separator.
            String ds_names = (String) prop.remove("dsName");
            if (ds_names != null) {

                // One table is reused for every data source. It is encoded into a query string,
                // escaped, stored, then cleared at the end of each pass, so one source's settings
                // never carry into the next.
                Hashtable htPropsForOneDS = new Hashtable();

                StringTokenizer st = new StringTokenizer(ds_names, ";");

                String ds = "";

                String jndi_ds = "";

                String ds_user = "";
                String ds_pswd = "";
                boolean use_default_user = false;
                String encodedDsProp = null;

                String ds_url = "";

                String ds_driver = "";

                String a_ds_name = null;
                String a_token = "";
                while (st.hasMoreTokens()) {
                    ds = st.nextToken();
                    a_ds_name = ds.replace(' ', '_');
                    String flag_name = null;
                    flag_name = a_ds_name + "_use_default_ds_user";
                    ds_user = (String) prop.remove(a_ds_name + "_user");
                    ds_pswd = (String) prop.remove(a_ds_name + "_pswd");
                    use_default_user = false;
                    // Same rule as above: the flag key is consumed only if present, and an absent
                    // flag means the submitted user and password are used.
                    if (prop.containsKey(flag_name)) {
                        use_default_user = APIUtil.getBoolean((String) prop.remove(flag_name));
                    }
                    if (use_default_user == true) {
                        htPropsForOneDS.put("jrs.use_def_ds_pswd", "true");
                    } else {
                        htPropsForOneDS.put("jrs.use_def_ds_pswd", "false");
                        htPropsForOneDS.put("jrs.ds_user", ds_user);

                        a_token = a_ds_name + "_use_new_pswd";
                        if (prop.containsKey(a_token) && APIUtil.getBoolean((String) prop.remove(a_token))) {
                            htPropsForOneDS.put("jrs.use_new_ds_pswd", "true");
                            ds_pswd = (String) prop.get(a_ds_name + "_new_pswd");
                            htPropsForOneDS.put("jrs.new_ds_pswd", ds_pswd);
                        } else {

                            htPropsForOneDS.put("jrs.ds_pswd", ds_pswd);
                        }
                    }
                    jndi_ds = (String) prop.remove(a_ds_name + "_jndids");
                    if (jndi_ds != null && jndi_ds.trim().length() > 0) {

                        htPropsForOneDS.put("jrs.jndi_datasource", jndi_ds);

                        if (use_default_user == false) {
                            DataSourceDef ds_def = new DataSourceDef(ds, ds_user, ds_pswd, jndi_ds);
                        }
                    } else {
                        ds_url = (String) prop.remove(a_ds_name + "_url");
                        if (ds_url != null) {
                            htPropsForOneDS.put("jrs._ds_url", ds_url);
                        }
                        ds_driver = (String) prop.remove(a_ds_name + "_driver");
                        if (ds_driver != null) {
                            htPropsForOneDS.put("jrs._ds_driver", ds_driver);
                        }
                        if (use_default_user == false) {
                            DataSourceDef ds_def = new DataSourceDef(ds, ds_user, ds_pswd, ds_url, ds_driver);
                        }
                    }
                    // The unmodified name, spaces included, is what the engine receives as the
                    // catalog data source.
                    htPropsForOneDS.put("jrs.catalog_datasource", ds);

                    encodedDsProp = HttpUtil.makeQuery(htPropsForOneDS);
                    encodedDsProp = HttpUtil.encodeEsc(encodedDsProp);
                    prop.put("jrs.ds_prop" + ds, encodedDsProp);

                    htPropsForOneDS.clear();
                }
            }

            // These checks apply only to background runs, run_option 8.
            if (run_option == 8) {
                // With background mode on, hours, minutes and seconds must all parse, and the
                // total must be 1 to 28800 seconds (8 hours). For example 2 h 30 m 0 s gives
                // (2*60+30)*60 = 9000 and passes, while 8 h 0 m 1 s gives 28801 and fails. A
                // missing field makes parseInt throw, which is also reported as an error.
                if (APIUtil.getBoolean((String) prop.get("jrs.background.mode"), false)) {
                    String background_hours = (String) prop.get("jrs.background.hours");
                    String background_minutes = (String) prop.get("jrs.background.minutes");
                    String background_seconds = (String) prop.get("jrs.background.seconds");
                    boolean isError = false;
                    int totalSeconds = 0;
                    int maxTotal = 8 * 60 * 60;
                    try {
                        int hours = Integer.parseInt(background_hours);
                        int minutes = Integer.parseInt(background_minutes);
                        int seconds = Integer.parseInt(background_seconds);
                        totalSeconds = (hours * 60 + minutes) * 60 + seconds;
                        if (totalSeconds < 1 || totalSeconds > maxTotal) {
                            isError = true;
                        }
                    } catch (NumberFormatException e) {
                        isError = true;
                    }
                    if (isError) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("22221069");
                        return buildResult(webSuccess, customErrMsg);
                    }
                }

                // The resolution must be an integer no greater than 500. A non-number gets a
                // different message from a value that is too large. Zero and negative values are
                // not rejected here.
                String pngImageHeight = (String) prop.get("jrs.dhtml_resolution");
                if (pngImageHeight != null) {
                    try {
                        int height = Integer.parseInt(pngImageHeight);
                        if (height > 500) {
                            webSuccess = false;
                            customErrMsg = getNLSMessage("2221505");
                            return buildResult(webSuccess, customErrMsg);
                        }
                    } catch (NumberFormatException e) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2221504");
                        return buildResult(webSuccess, customErrMsg);
                    }

                }
            }

            httprptServer.getResourceManager().getPathInfo(usr, curRptName).isStudioReport();
            boolean b = false;
            String the_name_of_preferred_server = null;
            // A preferred server is recorded only when a cluster service exists and the form sent
            // specifyAServer. The name comes from serverJumpMenu.
            if (clu_server_intf != null && prop.getProperty("specifyAServer") != null) {
                b = true;
                the_name_of_preferred_server = prop.getProperty("serverJumpMenu");
            }

            if (b) {
                prop.put("jrs.the_name_of_preferred_server", the_name_of_preferred_server);
            }
            // Boolean.valueOf is true only for "true" in any letter case. A missing key means no
            // archiving.
            boolean autoArchive = Boolean.valueOf((String) prop.get("jrs.auto_archive")).booleanValue();
            String strArchPath1 = null;
            String strArchPath = null;
            if (autoArchive) {
                boolean bFlag1 = true;
                boolean bFlag2 = true;
                boolean isPermitUpdate = true;
                String strNPermitException = getNLSMessage("2221433");
                // The archive location must be a number. A missing or non-numeric value throws
                // NumberFormatException, which reaches the final Throwable handler and is answered
                // as a failure with that exception's message.
                int iDest = Integer.valueOf((String) prop.get("jrs.archive_location")).intValue();
                String strResultName = "";
                String[] strFolderName = {"", ""};
                String origUserFolder = APIUtil.getVirtualResourcePathPrefix(userInfo[0]);
                // Destinations 1, 2 and 3 take their target from the "my", "public" and
                // "organization" destination keys. Each must name a result, or the request fails.
                // Any other number archives against the report path itself.
                if (iDest == 1) {

                    strResultName = (String) prop.get("jrs.archive_my_destination");
                    strFolderName = APIUtil.getLogicalFolderAndName(strResultName);
                    if (strFolderName[1] == null || strFolderName[1].length() == 0) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150327");
                        return buildResult(webSuccess, customErrMsg);
                    }
                    // The "my" target is rebuilt under the user's own area. With prefix P,
                    // userInfo[1] U, folder "/a" and name "r", the path becomes P +
                    // "/USERFOLDERPATH/U/a/r", and that full path replaces the submitted
                    // destination.
                    strFolderName[0] = origUserFolder + "/USERFOLDERPATH" + "/" + userInfo[1] + strFolderName[0];
                    strArchPath = strFolderName[0] + "/" + strFolderName[1];

                    prop.put("jrs.archive_my_destination", strArchPath);
                } else if (iDest == 2) {

                    strResultName = (String) prop.get("jrs.archive_public_destination");
                    strFolderName = APIUtil.getLogicalFolderAndName(strResultName);
                    if (strFolderName[1] == null || strFolderName[1].length() == 0) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150327");
                        return buildResult(webSuccess, customErrMsg);
                    }
                    strArchPath = strFolderName[0] + "/" + strFolderName[1];

                    prop.put("jrs.archive_public_destination", strArchPath);
                } else if (iDest == 3) {
                    strResultName = (String) prop.get("jrs.archive_organization_destination");
                    strFolderName = APIUtil.getLogicalFolderAndName(strResultName);
                    if (strFolderName[1] == null || strFolderName[1].length() == 0) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150327");
                        return buildResult(webSuccess, customErrMsg);
                    }
                    // An organization target is placed under the user's virtual prefix, but unlike
                    // the "my" case, no user-folder segment is added.
                    strArchPath = origUserFolder + strFolderName[0] + "/" + strFolderName[1];

                    prop.put("jrs.archive_organization_destination", strArchPath);
                } else {
                    // Archiving against the report itself needs write permission on the report,
                    // and the submitted version limit is moved to jrs.maxversion.
                    isPermitUpdate = httprptServer.getResourceManager().checkPermission(usr, curRptName, Permissions.P_WRITE);
                    if (!isPermitUpdate) {
                        webSuccess = false;
                        customErrMsg = strNPermitException + HtmlEncoder.encode(curRptName);
                        return buildResult(webSuccess, customErrMsg);
                    }
                    prop.put("jrs.maxversion", prop.remove("resultMaxVersionAmount"));

                }

                // With no folder part (the fourth option, or a target at the root), the
                // dynamic-folder check and the real-path lookup are skipped, so jrs.result_loca is
                // never set.
                if (strFolderName[0] == null || strFolderName[0].length() == 0) {
                } else {
                    try {
                        // Results may not be archived into a dynamic folder. An UnknownResource
                        // cause is tolerated. Any other server error records its message but does
                        // not stop the remaining checks.
                        if (httprptServer.getResourceManager().getPathInfo(usr, strFolderName[0]).isDynamic()) {
                            webSuccess = false;
                            customErrMsg = getNLSMessage("2150328");
                            return buildResult(webSuccess, customErrMsg);
                        }
                    } catch (RptServerException exc) {
                        if (exc.getCause() instanceof UnknownResource) {
                        } else {
                            webSuccess = false;
                            customErrMsg = exc.getMessage();
                        }
                    }
                    try {
                        // The real folder path, when found, later becomes jrs.result_loca. Lacking
                        // privilege fails the request below. An unknown folder is only logged.
                        strArchPath1 = httprptServer.getResourceManager().getRealPathOfNode(usr, strFolderName[0]);
                    } catch (NoPrivilegeException exc) {
                        bFlag1 = false;
                    } catch (UnknownResource e) {
                        ServiceLogger.logError(JSvrResource.getDebug(3610008, strFolderName[0]), 3);
                    }
                }
                if (!bFlag1) {
                    webSuccess = false;
                    customErrMsg = getNLSMessage("2150329");
                    return buildResult(webSuccess, customErrMsg);
                }

                if (!bFlag2) {
                    webSuccess = false;
                    customErrMsg = getNLSMessage("2150337");
                    return buildResult(webSuccess, customErrMsg);
                }

                // If the archive target already exists, it must be a result entry. A lookup error,
                // for example a target that does not exist yet, is only logged and lets the
                // request through.
                if (strArchPath == null || strArchPath.length() == 0) {
                } else {
                    try {
                        if (httprptServer.getResourceManager().getPathInfo(usr, strArchPath).isResult()) {
                        } else {
                            webSuccess = false;
                            customErrMsg = getNLSMessage("2150330", new Object[]{strArchPath});
                            return buildResult(webSuccess, customErrMsg);
                        }
                    } catch (RptServerException exc) {
                        ServiceLogger.logError(exc, 3);
                    }
                }

                // A public target needs write permission. If the target or the user is unknown,
                // permission is checked on the containing folder instead, with "/" for an empty
                // folder. Errors from that folder check are only logged.
                if (iDest == 2) {
                    boolean isExisted = true;
                    try {
                        isPermitUpdate = httprptServer.getResourceManager().checkPermission(usr, strResultName, Permissions.P_WRITE);
                    } catch (NoSuchUserException ex) {
                        isExisted = false;
                    } catch (UnknownResource e) {
                        isExisted = false;
                    }
                    if (false == isPermitUpdate) {
                        webSuccess = false;
                        customErrMsg = strNPermitException + HtmlEncoder.encode(strResultName);
                        return buildResult(webSuccess, customErrMsg);
                    }

                    if (false == isExisted) {
                        try {
                            String strFoldPath = strFolderName[0];
                            if (strFoldPath == null || strFoldPath.length() == 0) {
                                strFoldPath = "/";
                            }
                            isPermitUpdate = httprptServer.getResourceManager().checkPermission(usr, strFoldPath, Permissions.P_WRITE);
                            if (false == isPermitUpdate) {
                                webSuccess = false;
                                customErrMsg = strNPermitException + HtmlEncoder.encode(strFoldPath);
                                return buildResult(webSuccess, customErrMsg);
                            }
                        } catch (Exception e) {
                            ServiceLogger.logError(e);
                        }
                    }
                }

                if (strArchPath1 != null) {
                    prop.put("jrs.result_loca", strArchPath1);
                }
            }

            // Without the expire option, all expiry keys are dropped. Method 0 keeps a
            // non-negative day count and drops the date fields. Method 1 keeps a future date and
            // drops the day count. Any other method leaves the keys as sent.
            if (!APIUtil.getBoolean(prop.getProperty("jrs.need_expire"), false)) {
                prop.remove("jrs.expire_days");
                prop.remove("jrs.auto_delete_year");
                prop.remove("jrs.auto_delete_month");
                prop.remove("jrs.auto_delete_date");
            } else {
                int automethod = APIUtil.parseInt(prop.getProperty("jrs.auto_delete_method"), -1);
                if (automethod == 0) {
                    String expiredays = (String) prop.get("jrs.expire_days");
                    // The day count must be present and non-blank. Text that does not parse yields
                    // -1 and fails the non-negative check that follows.
                    if (expiredays == null || expiredays.trim().length() <= 0) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150331");
                        return buildResult(webSuccess, customErrMsg);
                    }
                    int ndays = APIUtil.parseInt(expiredays, -1);
                    if (ndays < 0) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150255");
                        return buildResult(webSuccess, customErrMsg);
                    }
                    prop.remove("jrs.auto_delete_year");
                    prop.remove("jrs.auto_delete_month");
                    prop.remove("jrs.auto_delete_date");
                } else if (automethod == 1) {
                    long curTime = System.currentTimeMillis();
                    int yr = APIUtil.parseInt(prop.getProperty("jrs.auto_delete_year"), 0);
                    int mon = APIUtil.parseInt(prop.getProperty("jrs.auto_delete_month"), 0);
                    int day = APIUtil.parseInt(prop.getProperty("jrs.auto_delete_date"), 0);
                    // The Date constructor takes a year offset from 1900 and a zero-based month,
                    // so 1 is subtracted from the submitted month. Missing parts parse to 0 and
                    // Date rolls them back: day 0 becomes the last day of the previous month.
                    // Because the date means local midnight, a deletion date of today is already
                    // at or before now and is rejected.
                    Date dn = new Date(yr - 1900, mon - 1, day);
                    long deletetime = dn.getTime();
                    if (deletetime <= curTime) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2150332");
                        return buildResult(webSuccess, customErrMsg);
                    }

                    prop.remove("jrs.expire_days");
                }
            }

            Properties preference_p = null;
            preference_p = new Properties();
            String User = HttpUtil.getUser(request);
            httprptServer.getUserPreferenceManager().getUserPreference(User);

            prop.getProperty("jrs.rpt_language");
            // Records the submission time in milliseconds and a waiting time of 0 for the run.
            prop.put("jrs.submit_time", String.valueOf(System.currentTimeMillis()));
            prop.put("jrs.wait_run_time", String.valueOf(0));

            boolean compressPdfImage = APIUtil.getBoolean((String) prop.get("jrs.compress_chk_pdf"), false);
            // If PDF image compression is not checked, the compression setting is forced to "-1".
            if (!compressPdfImage) {
                prop.put("jrs.compress_image_pdf", "-1");
            }
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.logDebug("validateParams cat:" + curCatalog + " rptName:" + curRptName, 6);
            }
            // The client host, address and full request URL travel with the run. The host is added
            // only when the container returns one.
            String remote_Host = request.getRemoteHost();
            if (remote_Host != null) {
                prop.put("jrs.remote_host", remote_Host);
            }
            String remote_addr = request.getRemoteAddr();
            prop.put("jrs.remote_addr", remote_addr);
            String request_url = HttpUtils.getRequestURL(request).toString();
            prop.put("jrs.request_url", request_url);

            int report_type = HttpUtil.getResultType((String) prop.get("jrs.result_type"), 0);
            String runningCmd = (String) prop.get("jrs.cmd");
            boolean isDpiegeCmd = true;
            // Any command other than "jrs.web_vw", or no command at all, counts here. For report
            // type 7 such runs default is_only_data to "true" when the form left it empty.
            if (runningCmd != null && runningCmd.length() > 0) {
                isDpiegeCmd = runningCmd.equals("jrs.web_vw") ? false : true;
            }
            if (report_type == 7 && isDpiegeCmd == true) {
                String printXLSData = (String) prop.get("jrs.is_only_data");
                if (printXLSData == null || printXLSData.length() == 0) {
                    prop.put("jrs.is_only_data", "true");
                }
            }

            // permission_key names a temporary server-side value holding a query string. It is
            // parsed here and removed right after use, whether or not permissions were applied.
            String paramKey = (String) prop.get("permission_key");

            String propValue = null;

            Properties permission_prop = null;

            if (paramKey != null && paramKey.length() > 0) {

                propValue = (String) APIUtil.getTempValueFromHt(paramKey);
            }

            permission_prop = APIUtil.parseQuery(propValue);

            // On a secured server with permission definition turned on, the run is flagged as a
            // schedule. The role, group and user principals are turned into permission tables
            // stored in prop.
            if (HttpUtil.isSecure() && APIUtil.getBoolean((String) permission_prop.get("jrs.define_permission"), false)) {

                prop.put("is_schedule", "true");

                Vector role_savePal = getSavePrincipals("role", permission_prop);
                Vector group_savePal = getSavePrincipals("group", permission_prop);
                Vector user_savePal = getSavePrincipals("user", permission_prop);

                Hashtable[] permissionValue = getUserProp(user_savePal, role_savePal, group_savePal, permission_prop);
                if (permissionValue != null) {
                    prop.put("jrs.permission_values", permissionValue);
                }
            }

            if (paramKey != null && paramKey.length() > 0) {
                APIUtil.removeTempValueInHt(paramKey);
            }

            // A run_option of 1 gets the same 500 limit and messages, applied to the HTML
            // resolution key instead.
            if (run_option == 1) {
                String pngImageHeight = (String) prop.get("jrs.html_resolution");
                if (pngImageHeight != null) {
                    try {
                        int height = Integer.parseInt(pngImageHeight);
                        if (height > 500) {
                            webSuccess = false;
                            customErrMsg = getNLSMessage("2221505");
                            return buildResult(webSuccess, customErrMsg);
                        }
                    } catch (NumberFormatException e) {
                        webSuccess = false;
                        customErrMsg = getNLSMessage("2221504");
                        return buildResult(webSuccess, customErrMsg);
                    }

                }
            }
            try {
                // The task-listener key is removed, so a value sent by the client never reaches
                // the engine.
                prop.remove("jrs.has_task_listener");
                Object ispreviewfordesigner = prop.get("ispreviewfordesigner");
                boolean direct = false;
                int run_type2 = 0;
                // Only the exact string "true" counts as a designer preview. A direct run gives 0
                // for a preview and 1 otherwise, and every other run gives 2.
                direct = "true".equals(ispreviewfordesigner) ? true : false;
                // 0: direct run, 1: try view, 2: advanced run
                if (is_direct_run) {
                    run_type2 = direct ? 0 : 1;
                } else {
                    run_type2 = 2;
                }

                // remain_paramengine is present only for the validateParameter call and is removed
                // after it returns normally.
                prop.put("remain_paramengine", "true");

                ParamUtil.replaceWithSessionParameter(request.getSession(), prop);

                // A non-null result is the engine's validation message and is returned as the
                // failure text. Null means the parameters passed.
                String msg = repeng.validateParameter(run_type2, prop);

                prop.remove("remain_paramengine");
                if (msg != null) {
                    webSuccess = false;
                    customErrMsg = msg;
                    return buildResult(webSuccess, customErrMsg);
                }
            } catch (RptServerException e) {
                webSuccess = false;
                customErrMsg = e.getMessage();
            }

        } catch (TaskCancellationException e) {
            return buildResult(false, getNLSMessage("2150334"));
        } catch (ThreadDeath threadDeath) {
        } catch (RptServerException e) {
            ServiceLogger.logError(e);

            Throwable t = e.getCause();
            if (t != null) {
                // Page security and invalid-parameter causes are shown with the cause's own
                // message.
                if (t instanceof PageSecurityException) {
                    return buildResult(false, t.getMessage());
                } else if (t instanceof UnknownResource) {
                    webSuccess = false;
                    String pre = customErrMsg + "Cannot find resource<br>";
                    customErrMsg = pre + "Catalog: [" + HtmlEncoder.encode(curCatalog) + "] version : [" + catVer + "]<br>";
                    customErrMsg += "Report: [" + HtmlEncoder.encode(curRptName) + "] version : [" + rptVer + "]";
                    return buildResult(webSuccess, customErrMsg);
                } else if (t instanceof InvalidParameterException) {
                    return buildResult(false, t.getMessage());
                }
            }

            if ((al_error != null) && (al_error.size() > 0) && (e.getEngineErrors() == null)) {
                webSuccess = false;
                customErrMsg = new RptServerException(e, al_error).getMessage();
            } else {
                webSuccess = false;
                customErrMsg = e.getMessage();
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
            webSuccess = false;
            customErrMsg = e.getMessage();
        }

        // Reached with success true and an empty message when every check passed, or with the
        // state left by a handled error above.
        return buildResult(webSuccess, customErrMsg);

    }

    /**
     * Builds the reply by hand. success is written as a bare JSON boolean, and only the message
     * goes through Json.toJson, which leaves quoting to that helper. For example:
     * {"success":false,"customMsg" :"..."}.
     */
    private String buildResult(boolean success, String customErrMsg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"success\":").append(success);
        buffer.append(",\"customMsg\" :" + Json.toJson(customErrMsg));
        buffer.append("}");
        return buffer.toString();
    }


    /**
     * Stores a parameter page URL in the session on one request and hands it back to a later
     * request by id.
     */
    public static class RIAReportAdditionalProcess {

        public static final String PARAM_PAGE_ID = "paramPageId";
        /**
         * Cached attribute names have the form "paramPageId_" followed by the creation time in
         * milliseconds. The pruning below reads that time back out of the name.
         */
        private static final String PARAM_PAGE_ID_PREFIX = PARAM_PAGE_ID + "_";

        /**
         * Removes cached page URLs older than five minutes. Names are collected first and removed
         * afterward, so the session is not changed during the enumeration. A
         * ConcurrentModificationException from another thread ends the scan, and the names
         * collected so far are still removed.
         */
        private static void removeExpiredParameterPages(HttpSession session) {

            final long defaultExpireTime = 5 * 60 * 1000; // milliseconds

            long srcTime = System.currentTimeMillis();

            List expiredParameters = new ArrayList();

            try {

                Enumeration attrNames = session.getAttributeNames();

                while (attrNames.hasMoreElements()) {

                    String attr = (String) attrNames.nextElement();

                    if (attr.startsWith(PARAM_PAGE_ID_PREFIX)) {

                        try {

                            // The age comes from the name's numeric suffix. For example, at time
                            // 301001 an attribute "paramPageId_1000" is 300001 ms old and is
                            // removed. A suffix that is not a number is skipped.
                            if (srcTime - Long.parseLong(attr.substring(PARAM_PAGE_ID_PREFIX.length())) > defaultExpireTime) {
                                expiredParameters.add(attr);
                            }

                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
            } catch (ConcurrentModificationException ignore) {
            }

            for (Iterator iter = expiredParameters.iterator(); iter.hasNext(); ) {
                String param = (String) iter.next();
                session.removeAttribute(param);
            }
        }

        /**
         * Only a POST for a try view or an advanced run is cached. The page name plus prop as a
         * query string is stored under a fresh timestamp key, and "&paramPageId=<key>" is returned
         * for the caller to append to a URL. All other requests get an empty string.
         */
        public static String cacheParameterPageURL(HttpServletRequest request, Properties prop) {

            boolean post = "post".equalsIgnoreCase(request.getMethod());
            boolean isTryView = CSUtil.getBoolean(request.getParameter("is_direct_run"));
            boolean isAdvancedRun = CSUtil.getBoolean(request.getParameter("is_adrun_via_ui"));

            if (post && (isTryView || isAdvancedRun)) {

                // Creates the session when needed, so the getSession() call below returns that
                // session. Stale entries are pruned before each new one is added.
                removeExpiredParameterPages(request.getSession(true));

                String body = isTryView ? "getRptParam.jsp" : "getRptDescPage.jsp";
                body += "?" + HttpUtil.makeQuery(prop);
                String key = PARAM_PAGE_ID_PREFIX + System.currentTimeMillis();
                request.getSession().setAttribute(key, body);

                ServiceLogger.logDebug("putParameterPageURL: " + key + "= " + body, 6);

                return "&" + PARAM_PAGE_ID + "=" + key;
            }

            ServiceLogger.logDebug(String.format("putParameterPageURL: isPost=%s, isTryView=%s, isAdvancedRun=%s",
                    post, isTryView, isAdvancedRun), 6);

            return "";
        }

        /**
         * Returns null for a null id or an unknown or expired entry. Otherwise the entry is
         * removed, so the URL can be fetched only once.
         */
        public static String retrieveParameterPageURL(HttpServletRequest request, String paramPageId) {
            if (paramPageId == null) {
                return null;
            }
            String body = (String) request.getSession(true).getAttribute(paramPageId);
            if (body == null) {
                return null;
            }

            request.getSession().removeAttribute(paramPageId);

            String prefix = "";
            String reqPath = request.getServletPath();
            // Adds one "../" per servlet-path segment after the first, so the page resolves from
            // the web root. "/a/b" splits into ["", "a", "b"], giving 3 - 2 = 1 step. "/run" and
            // an empty path give none.
            for (int length = reqPath.split("/", -1).length - 2; length > 0; length--) {
                prefix = "../" + prefix;
            }
            prefix += "mirevo/";

            String fullPath = prefix + body;

            ServiceLogger.logDebug("removeParameterPageURL: src-request=" + reqPath + ", " + paramPageId + "= " + fullPath, 6);

            return fullPath;
        }
    }
}
