/*
 * Supplies the standard per-user preference manager for a realm. Loading, default loading and
 * pruning go to the shared base class, and the realm's user-preference cluster map serves as
 * storage. Defaults are built in code: getAppDefaultPref fills a new Properties with values for
 * list columns, skins, locale, output formats and profile settings, then adds one entry for each
 * enabled custom field. Every value is put as a String, because Properties.getProperty returns
 * null for non-String values.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.util.HeadlessHelper;

/**
 * Differs from the DHTML manager in three hooks: the cluster map it names, the save-filter flag,
 * and defaults written in code instead of read from a resource.
 */
public class JRUserPreferenceManager extends JRUserPreferenceManagerBase implements UserPreferenceManager{
	private static final String PREFERENCE_MANAGER = "preference";
	/**
	 * Package-private constructor; passes the fixed type name "preference" to the base class along
	 * with the realm and preference name.
	 */
	JRUserPreferenceManager(String realmName, String prefName) throws Exception
	{
		super(realmName, prefName, PREFERENCE_MANAGER);
	}

	public void loadDefaultPref() {
		super.getDefaultUserPreference();
	}

	public void loadPreference(String username) {
		super.getUserPreference(username);
	}

	public void removePreferencesByValidUserNames(Enumeration userNames) {
		super.unloadInvlaidUserPreferences(userNames);
	}

	/**
	 * Storage is scoped per realm, each realm name getting its own USER_PREFERENCE_MANAGER map; a
	 * ClusterException from MapFactory is passed to the caller, not handled here.
	 */
	protected ClusterMap getPrefClusterMap() throws ClusterException {
		return MapFactory.getMapForRealm(realmName, MapAttr.USER_PREFERENCE_MANAGER);
	}
	
	/**
	 * Returns false where the DHTML manager returns true; the base class decides what this switch
	 * changes.
	 */
	protected boolean isFilterInvalidKeysOnSave() {
		return false;
	}

	/**
	 * Builds a new Properties on every call, so a caller that edits the result does not change
	 * later defaults. The cost is re-running every put and the custom-field lookup each time.
	 */
	protected Properties getAppDefaultPref() {
		Properties p = new Properties();
		// String.valueOf(1) yields "1", the same string form the literal values below use.
		p.put("page_style", String.valueOf(1));
		p.put("default_view_format", String.valueOf(8));
		p.put("days_definition_for_completed","0");

		// parameter server
		p.put("parameters_display_size", "100");

		// Report Profile
		p.put("reports_name", "true");
		p.put("reports_type", "true");
		p.put("reports_description", "true");
		p.put("reports_status", "true");
		p.put("reports_last_modified", "true");

		// Scheduler Profile
		p.put("scheduled_task_id", "false");
		p.put("scheduled_task_name", "true");
		p.put("scheduled_catalog", "false");
		p.put("scheduled_report", "true");
		p.put("scheduled_reports", "false");
		p.put("scheduled_submitter", "false");
		p.put("scheduled_launch_type", "false");
		p.put("scheduled_next_run_at", "true");
		p.put("scheduled_last_run_at", "false");
		p.put("scheduled_is_successful", "false");
		p.put("scheduled_task_type", "true");
		p.put("scheduled_is_enable", "true");

		// Active Tasks Profile
		p.put("active_task_id", "false");
		p.put("active_task_name", "true");
		p.put("active_started_time", "true");
		p.put("active_engine_status", "false");
		p.put("active_catalog", "false");
		p.put("active_report", "true");
		p.put("active_reports", "false");
		p.put("active_launch_type", "false");
		p.put("active_task_type", "true");
		p.put("active_submitter", "false");
		p.put("active_parameters", "false");
		p.put("active_parameters_values", "true");

		// Completed Tasks Profile
		p.put("completed_task_id", "false");
		p.put("completed_task_name", "true");
		p.put("completed_completed_time", "true");
		p.put("completed_is_successful", "true");
		p.put("completed_catalog", "false");
		p.put("completed_report", "true");
		p.put("completed_reports", "false");
		p.put("completed_parameter_file", "false");
		p.put("completed_parameters", "false");
		p.put("completed_result_files", "false");
		p.put("completed_launch_type", "false");
		p.put("completed_task_type", "true");
		p.put("completed_submitter", "false");
		p.put("completed_error_message", "false");
		p.put("completed_engine_status", "false");

		// OnDemand Flag Profile
		p.put("ondemands_report", "true");
		p.put("ondemands_time", "true");
		p.put("ondemands_time_elapse", "false");
		p.put("ondemands_started_time", "true");
		p.put("ondemands_catalog_version", "false");
		p.put("background_status", "true");
		p.put("background_format", "true");

		p.put("ondemands_report_version", "false");
		p.put("ondemands_catalog", "false");
		p.put("ondemands_parameter", "false");
		p.put("ondemands_cancelled", "false");

		// Result Version History Page
		p.put("version_output", "true");
		p.put("version_number", "true");
		p.put("version_creator", "true");
		p.put("version_parameters", "true");
		p.put("version_parameters_values", "true");

		// Doc Version History Page
		p.put("doc_version_output", "true");
		p.put("doc_version_number", "true");
		p.put("doc_version_creator", "true");
		p.put("doc_version_parameters", "true");
		p.put("doc_version_parameters_values", "true");

		/*
		 * Catalog Manager
		 */

		p.put("cat_version_number", "true");
		p.put("rpt_version_number", "true");

		/*
		 * Report Designer
		 */
		p.put("crd_list_name", "true");
		p.put("crd_list_path", "false");
		p.put("crd_list_catalog", "true");
		p.put("crd_list_data_source", "true");
		p.put("crd_list_data_type", "false");
		p.put("crd_list_last_modified", "true");

		p.put("crd_scheduled_name", "true");
		p.put("crd_scheduled_path", "false");
		p.put("crd_scheduled_catalog", "true");
		p.put("crd_scheduled_data_source", "true");
		p.put("crd_scheduled_data_type", "false");
		p.put("crd_scheduled_last_modified", "false");
		p.put("crd_scheduled_next_run_time", "true");
		p.put("crd_scheduled_last_run_time", "true");
		p.put("crd_scheduled_is_successful", "false");

		p.put("crd_running_name", "true");
		p.put("crd_running_path", "false");
		p.put("crd_running_catalog", "true");
		p.put("crd_running_data_source", "true");
		p.put("crd_running_data_type", "false");
		p.put("crd_running_start_time", "true");
		p.put("crd_running_paramters", "false");

		p.put("crd_completed_name", "true");
		p.put("crd_completed_path", "false");
		p.put("crd_completed_catalog", "true");
		p.put("crd_completed_data_source", "true");
		p.put("crd_completed_data_type", "false");
		p.put("crd_completed_is_successful", "true");
		p.put("crd_completed_completed_time", "true");


		//appearance
		p.put("skin_style", "Default");
		// Skin defaults are plain text; the names are not checked against anything here.
		p.put("skin_enable_waitting_page", "true");
		p.put("skin_format", "standard");

		//waitting Statue
		p.put("skin_enable_loading_statue", "true");
		// Only file names are stored for the loading image and waiting page; whether the files
		// exist is not checked here.
		p.put("skin_waitting_statue", "loadingxp.gif");
		p.put("skin_waitting_page", "waiting.jsp");

		//tip font
		p.put("skin_tip_font_family", "Tahoma");
		p.put("skin_tip_font_size", "11");
		p.put("skin_tip_font_isblod", "true");
		p.put("skin_tip_font_isitalic", "false");
		p.put("skin_tip_font_isunderline", "false");
		p.put("skin_statue_align", "Bottom");
		// html property 
		p.put("popup_dhtml_window", "true");
		p.put("only_css_style", "true");
		p.put("jrs.enable_to_prefer_server", "true");
		p.put("jrs.use_section508_compliant_page", "false");

		// locale nls
		p.put("locale_nls", "en_US");

		p.put("enable_setting_display_language", "false");
		p.put("is_forced_language", "false");
		// view
		p.put("jrs.zip_result", "false");
		// The resolution is asked of HeadlessHelper each time the defaults are built, so it
		// follows the host the server runs on. jrs.html_resolution below takes the same call
		// through string concatenation and gets the same text.
		p.put("jrs.dhtml_resolution",String.valueOf(HeadlessHelper.getScreenResolution()));
		p.put("jrs.no_margin_html", "false");
		p.put("jrs.is_multi_files", "false");
		p.put("jrs.embedded_css", "false");
		p.put("jrs.has_hyperlink", "true");
		p.put("jrs.has_page_number", "true");

		// for html
		p.put("jrs.relative_font_size", "false");
		p.put("jrs.drilldown", "false");
		p.put("jrs.use_section508_output", "false");
		p.put("jrs.use_html_table", "false");

		// for chart
		p.put("jrs.is_applet_chart", "true");
		p.put("jrs.format_chart", "0");
		p.put("jrs.html_resolution", "" + HeadlessHelper.getScreenResolution());

		// web browser
		p.put("jrs.web_browser", "0");
		p.put("jrs.text_overflow", "1");

		// pdf File property
		p.put("jrs.no_margin_pdf", "false");
		p.put("jrs.compress_image_pdf", "20");
		p.put("jrs.print_mode_pdf", "false");
		p.put("jrs.toc_pdf", "false");
		p.put("jrs.drilldown_pdf", "false");

		// encrypt
		p.put("jrs.pdf_encrypt", "false");

		// sign
		p.put("jrs.pdf_sign", "false");

		p.put("jrs.pdf_clipping_area", "true");

		// excel property
		p.put("jrs.is_wordwrap", "0");
		p.put("jrs.excel2000", "false");
		p.put("jrs.excel_layout", "true");
		p.put("jrs.excel_format", "1");
		p.put("jrs.has_shapes", "false");
		p.put("jrs.excel_advanced", "false");
		// Empty strings give these keys a present but blank default, so getProperty returns ""
		// rather than null for them.
		p.put("jrs.print_header", "");
		p.put("jrs.print_footer", "");
		p.put("jrs.print_gridlines", "false");

		// text csv file property
		p.put("jrs.is_norm_txt", "true");
		p.put("jrs.is_quotemark", "true");
		p.put("jrs.is_repeat", "false");
		p.put("jrs.delimiter", "");
		// The value is the text jrs.is_csv, shaped like a key name, not a true/false flag like its
		// neighbours.
		p.put("jrs.is_text_delimiter", "jrs.is_csv");
		p.put("jrs.txt_compress", "false");
		p.put("jrs.udchar_width", "");
		p.put("jrs.udchar_height", "");
		p.put("jrs.hasHeadFoot", "true");
		p.put("jrs.txt_windows", "true");

		// rtf
		p.put("jrs.best_editing_rtp", "false");
		p.put("jrs.no_margin_rtf","false");

		// CSV
		p.put("jrs.is_only_data", "false");

		// Post Script
		p.put("jrs.no_margin_ps", "false");

		// Applet
		p.put("jrs.frameapplet", "true");
		p.put("jrs.zip_applet_result","false");
		p.put("jrs.applet_type", String.valueOf(3));

		// pdf
		p.put("jrs.pdf_compatibitly", "1");
		// Password fields default to empty strings, so a new user starts with no stored password
		// text.
		p.put("jrs.password_pdf", "");
		// pdf password
		p.put("jrs.has_pdf_permis_pasw", "false");
		p.put("jrs.pdf_permis_pasw", "");
		p.put("jrs.pdf_printallow", "0");
		p.put("jrs.pdf_changallow", "0");
		p.put("jrs.pdf_check_enablecopy", "false");
		p.put("jrs.pdf_check_enableaccess", "true");

		// sign
		p.put("jrs.pdf_sign_method", "0");
		p.put("jrs.pdf_digital_path", "");
		p.put("jrs.pdf_user_pasw", "");
		p.put("jrs.pdf_document_reson", "None");
		p.put("jrs.pdf_edit_yourself", "");
		p.put("jrs.pdf_location", "");
		p.put("jrs.pdf_contact_inf", "");

		p.put("jrs.user_last_login_time", "true");
		p.put("jrs.user_last_logout_time", "false");
		p.put("max_autocomplete_list_num", "3");
		p.put("jrs.enable_save_used_parameter_values", "false");
		p.put("jrs.isAuto_save_used_parameter_values", "false");
		p.put("jrs.enable_set_default_timezone", "false");
		// Stored as display text; the zone is neither parsed nor validated here.
		p.put("default_timezone", "GMT +0:00");

		// Profile Setting
		p.put("profile_date_format", "M/d/yyyy");
		p.put("profile_time_format", "h:mm:ss a");
		p.put("profile_enable_default_nls", "false");
		p.put("profile_nls_locale", "en_US");
		p.put("profile_nls_encoding", "UTF-8");
		// Default parameter values get one flag each for viewer, studio and dashboard; hiding the
		// initial parameter dialog has flags only for viewer and studio.
		p.put("profile_enable_setting_default_parameter_values_4_jreport_viewer", "true");
		p.put("profile_enable_setting_default_parameter_values_4_jreport_studio", "true");
		p.put("profile_enable_setting_default_parameter_values_4_jdashboard", "true");
		p.put("profile_enable_hiding_initial_parameter_dialog_4_jreport_viewer", "true");
		p.put("profile_enable_hiding_initial_parameter_dialog_4_jreport_studio", "true");

		p.put("cube_list_name", "true");
		p.put("cube_list_status", "true");
		p.put("cube_list_createTime", "false");
		p.put("cube_list_catalogName", "false");
		p.put("cube_list_dataSource", "false");
		p.put("cube_list_nextRunTime", "true");
		p.put("cube_list_lastRunTime", "true");
		p.put("cube_list_timesRun", "false");

		p.put("cube_active_name", "true");
		p.put("cube_active_catalog", "false");
		p.put("cube_active_dataSource", "false");
		p.put("cube_active_updatedTime", "true");
		p.put("cube_active_allocated", "true");
		p.put("cube_active_actual", "true");
		p.put("cube_active_location", "false");
		p.put("cube_active_parameter", "false");
		p.put("cube_active_usage", "false");

		p.put("cube_history_name", "true");
		p.put("cube_history_catalogName", "false");
		p.put("cube_history_dataSource", "false");
		p.put("cube_history_activities", "true");
		p.put("cube_history_startTime", "true");
		p.put("cube_history_endTime", "true");
		p.put("cube_history_status", "true");
		p.put("cube_history_message", "true");
		p.put("jrs.has_style", "false");

		//custom field
		Vector customFieldNames = HttpUtil.getHttpRptServer().getResourceManager().getEnabledCustomFieldNames();
		if(customFieldNames != null){
			for(int i=0;i<customFieldNames.size();i++){
				// Each element is cast to String, so the vector must hold only strings or a
				// ClassCastException stops the build.
				String customFieldName = (String) customFieldNames.elementAt(i);
				p.put("PREFERENCE_NAME_" + customFieldName, "true");
			}
		}
		
		// These keys come after the custom-field loop, but the PREFERENCE_NAME_ prefix keeps the
		// loop's keys from ever matching them, so the order does not change the result.
		p.put("formulas_referencing_bound_data_error_handle_method", "3");
		p.put("show_loading_icon", "true");
		p.put("enable_IE_Navigate2","false");
		
		// The map is returned without caching, so each caller owns its own copy.
		return p;
	}
}
