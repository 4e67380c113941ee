/*
 * Routes viewer commands to one of four operation helpers or to the servlet's own operation
 * object, and accepts uploaded files when resources are imported. doCommand first adds the
 * servlet's external queriable id to the request properties. It then matches the command string
 * against a single if-else chain, where the first match wins, and answers any command it does not
 * know with a 406 error. responseUploadFile works in two requests, chosen by a header:
 * CreateFolder makes a timestamped work folder and registers it under a hex key, and ReadFile
 * streams the request body into a file inside a temp folder, with an optional unzip. isInsideDir
 * keeps ReadFile writes within the two temp roots.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.util.WebSecurityUtil;
import jet.server.util.ZipTools;

/**
 * Handles requests from viewer 
 * 
*/
public class ViewerHandler
{
	/**
	 * Shared with all four helpers. doCommand and the upload code also use it directly for the
	 * external queriable, the servlet operation object, the response writer, the current user and
	 * the temp folders.
	 */
	private JRServlet servlet = null;

	/**
	 * Receives most report, parameter, temp-result, run and task commands.
	 */
	private ViewerOperation1 reportOperation = null;

	/**
	 * Receives catalog, version-list, schedule and node-property read commands.
	 */
	private ViewerOperation2 catalogOperation = null;

	/**
	 * Receives commands that save, delete and submit, plus the user, role, permission and security
	 * queries.
	 */
	private ViewerOperation3 adminOperation = null;

	/**
	 * Receives deploy, download, login, trigger and feature-flag style queries, many of which need
	 * no URL properties.
	 */
	private ViewerOperation4 miscOperation = null;

	/**
	 * @param servlet
	 *            the servlet the operations work for
	 */
	public ViewerHandler( JRServlet servlet )
	{
		// Kept so doCommand can reach the servlet's own operation object and user lookup without
		// going through a helper.
		this.servlet = servlet;

		// All four helpers are built eagerly from the same servlet, so none of the fields is null
		// once the constructor returns.
		reportOperation = new ViewerOperation1( servlet );

		catalogOperation = new ViewerOperation2( servlet );

		adminOperation = new ViewerOperation3( servlet );

		miscOperation = new ViewerOperation4( servlet );
	}

	/**
	 * This method takes the command from the request and fulfills it.
	 * 
	 * @param command
	 *            the viewer command
	 * @param prop
	 *            the properties from the URL
	 * @param preProcessed
	 *            false indicates the URL structure parsed
	 * @param req
	 *            the request object
	 * @param resp
	 *            the response object
	 * 
	 * @throws Throwable
	 *             Exception
	 */
	public void doCommand( String command, Properties prop,
			boolean preProcessed, HttpServletRequest req,
			HttpServletResponse resp ) throws Throwable
	{
		// puts the external queriable id as viewer parameter
		if( servlet.getExternalQueriable( ) != null )
		{
			// The properties are changed in place, so every handler called below can read the id
			// under the key jrs.ext_qrybl_id.
			String externalQrybl = servlet.getExternalQueriable( ).getId( );
			
			// The key is skipped when the id is null, because Properties, being a Hashtable,
			// throws NullPointerException on a null value.
			if( externalQrybl != null )
				prop.put( "jrs.ext_qrybl_id",
						externalQrybl );
		}

		// Most names are matched without regard to case, so JRS.GET_NODE_INFO also lands here. The
		// command must not be null, since it is the receiver of every comparison.
		if ( command.equalsIgnoreCase( "jrs.get_node_info" ) )
		{
			reportOperation.returnNodeInfo( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_node_refer_info" ) )
		{
			reportOperation.returnNodeReferInfo( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_subfiledirs" ) )
		{
			reportOperation.returnSubFileDirs( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_realpath" ) )
		{
			reportOperation.returnRealPath( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_realpath" ) )
		{
			adminOperation.returnRptRealPath( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_params" ) )
		{
			reportOperation.returnRptParams( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_boolean_names" ) )
		{
			reportOperation.returnBooleanNames( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_languages" ) )
		{
			reportOperation.returnAvailableLanguages( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_style_groups" ) )
		{
			reportOperation.returnRptStyleGroups( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_sheets" ) )
		{
			reportOperation.returnRptSheets( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_sheets_from_rst" ) )
		{
			reportOperation.returnRptSheetsFromRst( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_cat_rpts" )
				|| command.equalsIgnoreCase( "jrs.get_subnodes" ) )
		{
			// Two command names share one handler.
			reportOperation.returnCatReportLstNew( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.remove_base" ) )
		{
			reportOperation.returnRemovedPath( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_servlet_path" ) )
		{
			reportOperation.returnServletPath( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_temp_result" ) )
		{
			reportOperation.responseGetTempResult( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.wait_temp_result" ) )
		{
			reportOperation.responseWaitTempResult( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_temp_result_ready" ) )
		{
			reportOperation.testTempResultReady( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.remove_temp_result" ) )
		{
			reportOperation.responseRemoveTempResult( req, resp, prop );
		}
		// get the result of a version
		else if ( command.equalsIgnoreCase( "jrs.get_ver_rst" ) )
		{
			reportOperation.responseVerResult( req, resp, prop );

		}
		// run the report and view the result
		else if ( command.equalsIgnoreCase( "jrs.run_vw" ) )
		{
			reportOperation.runAndView( req, resp, prop );

		}
		// export the result unless it is exported locally
		else if ( command.equalsIgnoreCase( "jrs.exp_rst" ) )
		{
			// When jrs.viewer_export_local parses as true, this branch writes nothing and returns.
			// Otherwise, including when the property is absent (false is passed as the fallback),
			// the result is exported by reportOperation.
			if ( !CSUtil.getBoolean( (String) prop.get( "jrs.viewer_export_local" ), false ) )
			{
				reportOperation.responseExportResult( req, resp, prop );
			}
		}

		else if ( command.equalsIgnoreCase( "jrs.get_catalog_of_report" ) )
		{
			catalogOperation.responseGetCatalogOfReport( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.refresh_folders" ) )
		{
			catalogOperation.responseRefreshFolders( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_rst_doc_vers" ) )
		{
			catalogOperation.responseDocVersionList( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_cat_vers" ) )
		{
			catalogOperation.responseCatVersionList( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_folder_files" ) )
		{
			reportOperation.returnFolderFiles( req, resp, prop );

		}
		else if ( command.equalsIgnoreCase( "jrs.get_custom_field_names" ) )
		{
			reportOperation.returnEnabledCustomFieldNames( req, resp, prop );

		}

		else if ( command.equalsIgnoreCase( "jrs.get_folder_cats_rpts" ) )
		{
			// This call and the jrs.get_folder_cats_lcs branch go to the same method and differ
			// only by this flag: false here, true there.
			reportOperation.returnFolderCatRpts( req, resp, prop, false );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_folder_cats_lcs" ) )
		{
			reportOperation.returnFolderCatRpts( req, resp, prop, true );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_rst_vers" ) )
		{
			catalogOperation.responseVersionList( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_vers" ) )
		{
			catalogOperation.responseRptVersionList( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.sub_maxversion" ) )

		{
			catalogOperation.responseSubmitMaxVersion( req, resp, prop );

		}

		else if ( command.equalsIgnoreCase( "jrs.get_schedules" ) )
		{
			catalogOperation.responseGetSchds( req, resp, prop );

		}
		else if ( command.equalsIgnoreCase( "jrs.enable_schedule" ) )
		{
			catalogOperation.responseEnableSchd( req, resp, prop );

		}
		else if ( command.equalsIgnoreCase( "jrs.disable_schedule" ) )
		{
			catalogOperation.responseDisableSchd( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_report_any_result" ) )
		{
			catalogOperation.responseGetRptResult( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_file_list_of_this_type" ) )
		{
			catalogOperation.responseGetAllofFileNames( req, resp, prop );

		}

		//get the active schedule lists
		else if ( command.equalsIgnoreCase( "jrs.get_active" ) )
		{
			catalogOperation.responseGetActive( req, resp, prop );
		}

		// get the completed schedule lists.
		else if ( command.equalsIgnoreCase( "jrs.get_completed" ) )
		{
			catalogOperation.responseGetCompleted( req, resp, prop );
		}

		//delete schedule
		else if ( command.equalsIgnoreCase( "jrs.del_schedule" ) )
		{
			catalogOperation.responseDelSchd( req, resp, prop );
		}
		// import a resource
		else if ( command.equalsIgnoreCase( "jrs.import_resource" ) )
		{
			miscOperation.responseDeploy( req, resp, prop );
		}

		// get info of the files referenced by catalog
		else if ( command.equalsIgnoreCase( "jrs.get_cat_files_info" ) )
		{
			miscOperation.responseGetCatRefFilesInfo( req, resp, prop );
		}
		// get info of the files referenced by report
		else if ( command.equalsIgnoreCase( "jrs.get_rpt_files_info" ) )
		{
			miscOperation.responseGetRptRefFilesInfo( req, resp, prop );
		}
		// get info of the files referenced by load config
		else if ( command.equalsIgnoreCase( "jrs.get_lc_files_info" ) )
		{
			miscOperation.responseGetLCRefFilesInfo( req, resp, prop );
		}

		// download a file
		else if ( command.equalsIgnoreCase( "jrs.get_download_file" ) )
		{
			miscOperation.responseGetDownloadFile( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.download_customize_control" ) )
		{
			miscOperation.responseDownloadCustomzeControl( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_customize_control_names" ) )
		{
			miscOperation.responseGetCustomzeControlNames( req, resp, prop );
		}
		// read the properties of a node
		else if ( command.equalsIgnoreCase( "jrs.get_node_prop" ) )
		{
			// Calls the shared node-property reader with false as its last argument.
			catalogOperation.responseGetNodeProp( req, resp, prop, false );
		}
		// read the properties of the specified version
		else if ( command.equalsIgnoreCase( "jrs.get_cat_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.get_rpt_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.get_rst_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.get_rstdoc_ver_prop" ) )
		{
			// Four command names for catalog, report, result and result-document versions go to
			// one handler, which receives only the properties and not the command.
			catalogOperation.responseVerionProp( req, resp, prop );
		}
		// Save all the properties.
		else if ( command.equalsIgnoreCase( "jrs.save_node_prop" ) )
		{
			adminOperation.responseSaveNodeProp( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.delete_resource" ) )
		{
			adminOperation.responseDeleteRes( req, resp, prop );

		}
		// get the parameter names from the specified document version
		else if ( command.equalsIgnoreCase( "jrs.get_ver_param" ) )
		{
			adminOperation.responseGetVerParam( req, resp, prop );

		}
		else if ( command.equalsIgnoreCase( "jrs.get_schd_param" ) )
		{
			adminOperation.responseGetSchdParam( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_active_param" ) )
		{
			adminOperation.responseGetActiveParam( req, resp, prop );
		}
		//delete one completed task.
		else if ( command.equalsIgnoreCase( "jrs.del_completed" ) )
		{
			adminOperation.responseDelCompleted( req, resp, prop );
		}
		//delete all completed tasks.
		else if ( command.equalsIgnoreCase( "jrs.del_all_completed" ) )
		{
			adminOperation.responseDelAllCompleted( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.login" ) )
		{
			miscOperation.responseLogin( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.logout" ) )
		{
			// Logout, restart, stop and the deploy checks bypass the four helpers and use the
			// servlet's own operation object.
			servlet.getServletOperation( ).responseLogout( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.restart" ) )
		{
			servlet.getServletOperation( ).responseRestart( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.stop" ) )
		{
			servlet.getServletOperation( ).responseStop( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.test_before_deploycat" ) )
		{
			servlet.getServletOperation( )
					.testBeforeDeployCat( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.test_before_deployfont" ) )
		{
			servlet.getServletOperation( )
					.testBeforeDeployFont( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.after_deployfiles" ) )
		{
			servlet.getServletOperation( )
					.responseAddDeployFilesToResource( req, resp, prop );

		}
		else if ( command.equalsIgnoreCase( "jrs.test_before_deploystylegroup" ) )
		{
			servlet.getServletOperation( )
					.testBeforeDeployStyleGroup( req, resp, prop );
		}
		
		else if ( command.equalsIgnoreCase( "jrs.submit_schedule" ) )
		{
			adminOperation.responseSubmitSchd( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.run_task" ) )
		{
			reportOperation.responseRunTask( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.stop_task" ) )
		{
			reportOperation.responseStopTask( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.del_rst_ver" )
				|| command.equalsIgnoreCase( "jrs.del_rpt_ver" )
				|| command.equalsIgnoreCase( "jrs.del_cat_ver" )
				|| command.equalsIgnoreCase( "jrs.del_rstdoc_ver" ) )
		{
			// The four delete-version commands, one per version kind, share one handler.
			adminOperation.responseDelVersion( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.change_password" ) )
		{
			adminOperation.changePassword( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_printers" ) )
		{
			adminOperation.responseGetPrinters( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.has_page_security" ) )
		{
			adminOperation.responseHasPageSecurity( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.set_jdbc_connection" ) )
		{
			adminOperation.responseSetJDBCConnection( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_schedule_files" ) )
		{
			adminOperation.responseGetSchdFiles( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.export_permission_is" ) )
		{
			adminOperation.responseExportPermissionIs( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_maxversion" ) )
		{
			adminOperation.returnMaxVersion( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_all_users" ) )
		{
			adminOperation.responseGetAllUsers( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_all_roles" ) )
		{
			adminOperation.responseGetAllRoles( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_refer_users" ) )
		{
			adminOperation.responseGetReferUsers( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_refer_roles" ) )
		{
			adminOperation.responseGetReferRoles( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_refer_groups" ) )
		{
			adminOperation.responseGetReferGroups( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.check_permission" ) )
		{
			adminOperation.responseCheckPermission( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_admin_user" ) )
		{
			adminOperation.responseIsAdminUser( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.save_rpt_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.save_cat_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.save_rst_ver_prop" )
				|| command.equalsIgnoreCase( "jrs.save_rstdoc_ver_prop" ) )
		{
			// The four save-version-property commands share one handler, in the same way as the
			// delete-version branch above.
			adminOperation.responseSaveVerionProp( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get.securityInfo" ) )
		{
			adminOperation.responseGetSecurityInfo( req, resp, prop );
		}
		// returns the current user in a response header
		else if ( command.equalsIgnoreCase( "jrs.get_current_user" ) )
		{
			req.getInputStream( );

			// This branch answers inline: a 200 status and a header carrying the current user's
			// name, which goes through validateResponseHeader before it is set. No body is
			// written.
			resp.setStatus( HttpServletResponse.SC_OK );

			resp.setHeader( "jrs.currentuser",
					WebSecurityUtil.validateResponseHeader( servlet.getUser( req ) ) );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_real_path" ) )
		{
			miscOperation.responseGetRealPath( req, resp, prop );
		}

		else if ( command.equals( "jrs.check_privilege" ) )
		{
			// Matched with equals, so only the exact lower-case spelling reaches this branch. The
			// same holds for jrs.get_latest_version_number, jrs.admin_enable_dynamic_resource,
			// jrs.get_mediatray and jrs.get_paperlist.
			miscOperation.responseCheckPrivilege( req, resp, prop );
		}

		// get the latest version number
		else if ( command.equals( "jrs.get_latest_version_number" ) )
		{
			miscOperation.responseGetLatestVersion( req, resp, prop );
		}

		// get all parameters from a report
		else if ( command.equalsIgnoreCase( "jrs.get_all_rpt_params" ) )
		{
			reportOperation.returnAllRptParams( req, resp, prop );
		}

		else if ( command.equalsIgnoreCase( "jrs.get_burst_rpt_params" ) )
		{
			reportOperation.returnBurstRptParams( req, resp, prop );
		}

		// validates a parameter
		else if ( command.equalsIgnoreCase( "jrs.validate_rpt_params" ) )
		{
			reportOperation.validateParameter( req, resp, prop );
		}

		// removes the parameter engine
		else if ( command.equalsIgnoreCase( "jrs.remove_param_engine" ) )
		{
			// Like several status queries further down, this handler takes no properties and works
			// from the request alone.
			reportOperation.responseDeleteParamEngine( req, resp );
		}

		// determines if the result can be exported to dhtml
		else if ( command.equalsIgnoreCase( "jrs.can_export_dhtml_result" ) )
		{
			miscOperation.responseCanExportDhtmlResult( req, resp, prop );
		}

		// returns JDK version information
		else if ( command.equalsIgnoreCase( "jrs.get_jdkverion" ) )
		{
			reportOperation.returnJDKVerion( req, resp );
		}
		// get the detail completed task info. 
		else if ( command.equalsIgnoreCase( "jrs.get_succ_info" ) )
		{
			miscOperation.responseGetCompletedDetailInfo( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.enable_display_permissions" ) )
		{
			miscOperation.responseGetEnableDisplayPermissions( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.adaptor_edit_permissions" ) )
		{
			miscOperation.responseSecurityAdaptor( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_inherit_permission" ) )
		{
			miscOperation.responseGetInheritPermissions( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.get_permission" ) )
		{
			miscOperation.responseGetPermissions( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.export_schedule_to_script_file" ) )
		{
			miscOperation.responseExportScripts( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.import_schedule_from_script_file" ) )
		{
			miscOperation.responseGetParseImportScripts( req, resp, prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.import_schedule_from_script_file_submit" ) )
		{
			miscOperation.responseSubmitTasks( req, resp, prop );
		}
		// get all trigger name.
		else if ( command.equalsIgnoreCase( "jrs.get_all_conditon_triggers_name" ) )
		{
			miscOperation.responseGetAllConditionTriggersName( req,
					resp,
					prop );
		}
		else if ( command.equalsIgnoreCase( "jrs.create_condition_trigger" ) )
		{
			miscOperation.responseCreateConditionTrigger( req, resp, prop );
		}
		// whether dynamic resource is enabled
		else if ( command.equals( "jrs.admin_enable_dynamic_resource" ) )
		{
			miscOperation.responseIsEnableDynamicResource( req, resp, prop );			
		}
		else if ( command.equals( "jrs.get_mediatray" ) )
		{
			miscOperation.responseGetMediaTray( req, resp, prop );			
		}
		else if ( command.equals( "jrs.get_paperlist" ) )
		{
			miscOperation.responseGetPaperList( req, resp, prop );			
		}
		else if (command.equalsIgnoreCase("jrs.is_enable_duration"))
		{
			miscOperation.responseIsEnableDuration(req, resp, prop);
		}
		else if(command.equalsIgnoreCase("jrs.check_reportset"))
		{
			miscOperation.responseIsOnlyContainBurstRpt(req, resp, prop);
		}
		else if(command.equalsIgnoreCase("jrs.check_currentreport"))
		{
			miscOperation.responseCurrentRptIsBursting(req, resp, prop);
		}
		else if(command.equalsIgnoreCase("jrs.check_noburst"))
		{
			miscOperation.responseIsNoBurstRpt(req, resp, prop);
		}
		else if(command.equalsIgnoreCase("jrs.is_split_pdf"))
		{
			miscOperation.responseIsSplitPDF(req, resp, prop);
		}
		else if( command.equalsIgnoreCase("jrs.cmd_is_prompt_task_queue_full"))
		{
			// The queue-full, NLS, cluster, mail, dashboard, multi-tenancy, VA and security-check
			// queries all take only the request and the response.
			miscOperation.responseIsPromptTaskQueueFull(req, resp);
		}
		else if( command.equalsIgnoreCase("jrs.cmd_is_task_queue_full"))
		{
			miscOperation.responseIsTaskQueueFull(req, resp);
		}
		else if( command.equalsIgnoreCase("jrs.get_global_nls"))
		{
			miscOperation.responseGetGlobalNLS(req, resp);
		}
		else if( command.equalsIgnoreCase("jrs.is_cluster_enabled"))
		{
			miscOperation.responseIsClusterEnabled(req, resp);
		}
		else if ( command.equalsIgnoreCase( "jrs.mail_config_info" ) )
		{
			miscOperation.responseGetMailConfigInfo( req, resp );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_dashboard_enabled" ) )
		{
			miscOperation.responseIsDashboardEnabled( req, resp );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_multitenacny_enabled" ) )
		{
			miscOperation.responseIsMultiTenancyEnabled( req, resp );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_va_enabled" ) )
		{
			miscOperation.responseIsVAEnabled( req, resp );
		}
		else if ( command.equalsIgnoreCase( "jrs.is_check_security" ) )
		{
			miscOperation.responseIsCheckSecurity( req, resp );
		}
		else
		{
			// unknown command
			servlet.getServletOperation( )
					.sendError( req,
							resp,
							HttpServletResponse.SC_NOT_ACCEPTABLE,JSvrResource.getMessage("SLT_ERR_17", (Object) command),
							prop );
		}
	}

	/**
	 * Handles file uploads for importing resources: either creates a temp
	 * upload folder or writes the uploaded file into a folder.
	 * 
	 * @param req
	 * @param res
	 * @param prop
	 * @throws Exception
	 */

	public void responseUploadFile( HttpServletRequest req,
			HttpServletResponse res, Hashtable prop) throws Exception
	{
		// The content type must be present and must contain multipart/form-data. Otherwise
		// getContentType gives null, or indexOf gives -1 and substring throws.
		String contenttype = req.getContentType( );
		String content = contenttype.substring( contenttype.indexOf( "multipart/form-data" ) );
		// The boundary parameter is searched for only in the part of the type from
		// multipart/form-data onward.
		int mindex = content.indexOf( "boundary=" );
		String bondary = null;
		
		String tempDir = null;//temp dir path
		String executeWorkdir = null;//execute work dir path
		// All upload handling runs only when a boundary parameter exists. Without one, nothing is
		// read or written and the response is left untouched.
		if ( mindex >= 0 )
		{
			bondary = content.substring( mindex + 9 );
			InputStream input = req.getInputStream( );
			BufferedReader bin = new BufferedReader( new InputStreamReader( input ) );
			
			// The DeployUploadCmd header is required, since a missing header makes trim throw.
			// Values that start with neither CreateFolder nor ReadFile only close the input
			// stream.
			String uploadCmd=req.getHeader("DeployUploadCmd").trim();
			if(uploadCmd.startsWith("CreateFolder")){
				// The resource manager's temp folder is used here, and a separator is appended
				// when it is missing, so that the folder name concatenates cleanly.
				tempDir = servlet.getHttpRptServer().getResourceManager( )
				.getTempDir( );
				if(tempDir!=null&&!tempDir.endsWith(File.separator))
					tempDir+=File.separator;
				// The folder name is upload followed by the current milliseconds. mkdir creates
				// only this last level, so the temp folder must already exist.
				executeWorkdir =tempDir+"upload"+System.currentTimeMillis();
				File file=new File(executeWorkdir);
				if(!file.exists())
					file.mkdir();
				// The path handed back always ends with a separator.
				executeWorkdir+=File.separator;
				
				// find a key that is not in use yet
				String uuid;
				// Loops until a hex key derived from the clock is not yet in the temp table, so it
				// spins until the clock advances when the key is taken. A clock value of 255 would
				// give the key ff.
				for(uuid=Long.toHexString( System.currentTimeMillis( )); APIUtil.getTempValueFromHt(uuid)!=null ; uuid=Long.toHexString( System.currentTimeMillis( )));
				// Registers the work folder under the new key in the temp table kept by APIUtil.
				APIUtil.putTempValueToHt(uuid, executeWorkdir);
				// The response body is two lines, the key and then the folder path, and the writer
				// is closed at once.
				JRStringBufferPrintWriter resOut = servlet.getWriter( res );
				resOut.println( uuid );
				resOut.println( executeWorkdir );
				resOut.close();
			}else if(uploadCmd.startsWith("ReadFile")){
				// The folder is read from the same header, right after the prefix. For example,
				// ReadFile/tmp/upload42/ yields /tmp/upload42/, and the header was already
				// trimmed.
				executeWorkdir=uploadCmd.substring("ReadFile".length());
				String fileName = req.getHeader("filename" );
				// The unzipFile header is parsed with false as the fallback.
				boolean unzipFile = CSUtil.getBoolean(req.getHeader("unzipFile" ),false);
				// A missing or blank folder falls back to the servlet's temp folder.
				if(executeWorkdir==null||executeWorkdir.trim().length()==0)
					executeWorkdir=servlet.getTempDir();
				// The target must resolve, canonically, inside either the resource manager's temp
				// folder or the servlet's temp folder. Otherwise IllegalArgumentException is
				// thrown before any file is opened.
				if( !isInsideDir( executeWorkdir, servlet.getHttpRptServer().getResourceManager( ).getTempDir( ) )
						&& !isInsideDir( executeWorkdir, servlet.getTempDir() ) )
					throw new IllegalArgumentException( "Invalid upload folder: " + executeWorkdir );
				
				// The file to write is resolved by WebSecurityUtil from the folder and the
				// filename header.
				File file = WebSecurityUtil.validateFilePath( executeWorkdir,fileName );
				FileOutputStream fo = new FileOutputStream(file );
				byte[] buff = new byte[8192];
				int length = 0;
				int count=0;
			
				// The rest of the request body is copied byte for byte in 8 KB chunks until read
				// returns -1. An empty body leaves an empty file.
				while( ( length = input.read( buff ) ) >= 0 )
				{
					fo.write( buff, 0, length );
				
				}
				// The output is closed before unzipping, so the archive on disk is complete when
				// it is reopened.
				fo.close();
				if(unzipFile)
				{
					// The entries are extracted into the same work folder, and the uploaded
					// archive is then deleted, leaving only its contents.
					ZipTools.unzipZIP(new ZipInputStream(new FileInputStream(file)),executeWorkdir, true);	
					file.delete();
				}
			}
			
			// Closes the request input on every path that got this far, including commands that
			// matched neither prefix.
			input.close( );
		}
	}

	/**
	 * Tells whether dir equals base or lies below it, comparing canonical paths so that . and ..
	 * segments cannot escape. For example, base /tmp with dir /tmp/../etc resolves to /etc and
	 * gives false.
	 */
	private static boolean isInsideDir( String dir, String base ) throws IOException
	{
		// A null on either side counts as outside, so the upload caller rejects the folder.
		if( dir == null || base == null )
			return false;
		String basePath = new File( base ).getCanonicalPath( );
		String dirPath = new File( dir ).getCanonicalPath( );
		if( dirPath.equals( basePath ) )
			return true;
		// The separator is appended so that a sibling such as /tmpx is not taken as being under
		// /tmp by a plain prefix match.
		if( !basePath.endsWith( File.separator ) )
			basePath += File.separator;
		return dirPath.startsWith( basePath );
	}

}
