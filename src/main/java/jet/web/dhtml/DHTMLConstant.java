package jet.web.dhtml;

import java.io.File;
import java.sql.Types;

/**
 * DHTML constant file.
 */

public class DHTMLConstant extends DHTMLOldConstant {
    /**
     * display new DHTML path or not.
     * set 0 not to display
     */
    public static final int USE_NEW_DHTML_PATH = 1;

    /**
     * The properties file of DHTML
     */
    public static final String DHTML_PROPERTIES_FILE = "dhtml.properties";

    /**
     * The value 1 means: It is allowed to create session object even if the log-in users number has exceeded maximal value.
     * The value 0 means: It is not allowed to create session object.
     */
    public static final int CREATE_SESSION_EXCEED_USER = 1;

    /**
     * A property that is provided from client.
     */
    public static final String IS_SHOW = "is_show";

    /**
     * A request parameter that contains chinese characters.
     */
    public static final String CHECK_CODE = "CheckCode";

    /**
     * It is invoked when having exceeded maximal past statuses.
     */
    public static final String CHECK_OVER_MAXOPEN_STATES = "CHECK_OVER_MAXOPEN_STATES";

    /**
     * In the old logic, when having opened the maximal preview report, another action to open report,
     * the latest report will directly replace one of the reports.
     * In the new logic, it has been handled by front-end side, below parameter should be ignored.
     */
    public static final String CHECK_OPEN_STATES = "CHECK_OPEN_STATES";

    /**
     * The session id.
     */
    public static final String SESSION_ID = "sessionid";

    /**
     * The report set id.
     */
    public static final String RPTSET_ID = "rptsetid";

    /**
     * The Id of open task, it can be used to stop opening report.
     */
    public static final String OPEN_TASK_ID = "j$vm_pid";

    /**
     * The Id of open task.
     */
    public static final String NEW_OPEN_TASK_ID = "j$vm_pid_spare";

    /**
     * When the old open task cannot be cancelled, its id will be put into this variable.
     */
    public static final String OLD_OPEN_TASK_ID = "j$vm_pid_background";

    /**
     * The report file name.
     */
    public static final String RPT_NAME = "rptname";

    /**
     * The request.
     */
    public static final String REQUEST = "request";

    /**
     * The engine keyword.
     */
    public static final String ENGINE_KEYWORD = "engine_keyword";

    /**
     * A data service of backstage.
     */
    public static final String DS_ID = "dsid";

    /**
     * A data service array of backstage.
     * When drilling detail, need to translate the data services to front-end side.
     * So when doing drill detail, the data service information might have several to be translated to front-end side.
     */
    public static final String DS_ID_ARRAY = "dsidarr";

    /**
     * The name of component in which charts are engine components.
     */
    public static final String COM_INST_NAME = "com_inst_name";

    /**
     * The data service instance name.
     */
    public static final String INST_NAME = "inst_name";

    /**
     * The name of report panel instance.
     */
    public static final String PANEL_INST_NAME = "panel_inst_name";

    /**
     * The id of parent data service.
     */
    public static final String PARENT_DS_ID = "parent_ds_id";

    /**
     * A session object.
     */
    public static final String SESSION = "session";

    /**
     * A report set object.
     */
    public static final String RPTSET = "rptset";

    /**
     * A report sheet object.
     */
    public static final String RPTSHEET = "rptsheet";

    /**
     * The name of the user who has done log in.
     */
    public static final String USER_NAME = "username";

    /**
     * The skin of the user who has done log in.
     */
    public static final String USER_SKIN = "userskin";

    /**
     * The global translator.
     */
    public static final String TRANSLATE = "translate";

    /**
     * The path information of operation parameters.
     */
    public static final String PATHINFO = "pathinfo";

    /**
     * The query string of operation parameters.
     */
    public static final String QUERYSTRING = "QueryString";

    /**
     * The final error message.
     */
    public static final String ERROR_MSG = "errorMsg";

    /**
     * The uri after translation.
     */
    public static final String TARGET_URI = "targeturi";

    /**
     * The absolute uri.
     */
    public static final String ABSOLUTE_URI = "absuri";

    /**
     * The back-end js code.
     */
    public static final String JSCODE = "jscode";

    /**
     * The op to front-end side.
     */
    public static final String OPERATE = "op";

    /**
     * The request parameter of old operation.
     */
    public static final String OLD_OPERATE = "old_op";

    /**
     * The translated old parameters.
     */
    public static final String OLD_PARAMS_TRANSLATE = "old_params";

    /**
     * The fixed parameter  "column".
     */
    public static final String COLUMN = "col";

    /**
     * The name of login page.
     */
    public static final String CONNECTH = "connect.html";

    /**
     * It is used for exception.
     */
    public static final String EXCEPTIONID = "ExceptionID";

    /**
     * It is used for exception.
     */
    public static final String DHTML_EXCEPTION = "DHTML_Exception";

    /**
     * The prefix of title.
     */
    public static final String DHTML_TITLE_PREFIX = "JReport Web";

    /**
     * File separator.
     */
    public static final String FILESEPARATOR = File.separator;

    /**
     * The catalog name of report document.
     */
    public static final String CATALOG_NAME = "catalog_name";

    /**
     * The report name.
     */
    public static final String REPORT_NAME = "report_name";

    /**
     * A new report file name that will be created.
     */
    public static final String NEW_RPT_NAME = "newRptName";

    /**
     * A catalog name that will be added a new report document.
     */
    public static final String NEW_CATALOG = "newCatalog";

    /**
     * The parameters for executing report engine.
     */
    public static final String RUNRPTPARAMS = "run_report_Params";

    /**
     * The ID of Dhtml Taglib component.
     */
    public static final String DHTML_TAGLIB_COMPONENT_ID = "DHTML_Taglib_Component_ID";

    /**
     * It is used for ispreviewfordesigner.
     */
    public static final String FROM_DESIGNER = "ispreviewfordesigner";

    /**
     * It is used for extrachannel.
     */
    public static final String ISEXTRA_CHANNEL = "isExtraChannel";

    /**
     * It is used for extrachannel.
     */
    public static final String ISNOFRAME = "isNoFrame";

    /**
     * It is used for extrachannel.
     */
    public static final String ISDYNAMIC = "isDynamic";

    /**
     * It is used for RMI.
     */
    public static final String ISRMI = "isRMI";

    /**
     * It is used to fix multiple same image resources.
     */
    public static final String REFRESHDIVS = "refreshDIVs";

    /**
     * The main menu of front-end side.
     */
    public static final String REFRESH_MAINMENU = "|mainmenu|";

    /**
     * The userinfo tool bar.
     */
    public static final String REFRESH_USERINFOBAR = "|userinfobar|";

    /**
     * The rpt set tool bar.
     */
    public static final String REFRESH_RPTSETBAR = "|rptsetbar|";

    /**
     * The tool bar.
     */
    public static final String REFRESH_TOOLBAR = "|commontoolbar|";

    /**
     * The drill path menu.
     */
    public static final String REFRESH_DRILLPATH = "|drillpathtree|";

    /**
     * The toctree menu.
     */
    public static final String REFRESH_TOC = "|toctree|";

    /**
     * The dso menu.
     */
    public static final String REFRESH_DSO = "|dsotree|";

    /**
     * The report page.
     */
    public static final String REFRESH_REPORT = "|report|";

    /**
     * The drill path of link to detail.
     */
    public static final String REFRESH_LINKPATH = "|linkpath|";

    /**
     * The search content.
     */
    public static final String REFRESH_SEARCH = "|search|";

    /**
     * The tool box.
     */
    public static final String REFRESH_TOOLBOX = "|toolbox|";

    /**
     * The menu about drill view.
     */
    public static final String REFRESH_DRILLFILTER = "|drillfilter|";

    /**
     * The skin.
     */
    public static final String CHANGSKIN = "|changeskin|";

    /**
     * resize panel.
     */
    public static final String RESIZE_PANEL = "|resizepanel|";

    /**
     * DHTML publish or preview report
     */
    public static final String ISESPECIALCONNECT = "isEspecialConnect";


    /**
     * The tool bar named "standard".
     */
    public static final String TOOLBAR_STANDARD_NAME = "Standard";

    /**
     * The tool bar named "View".
     */
    public static final String TOOLBAR_VIEW_NAME = "View";

    /**
     * The toolbar named "Analysis".
     */
    public static final String TOOLBAR_ANALYSIS_NAME = "Analysis";

    /**
     * Line.
     */
    public static final int TOOLBAR_LINE = 0;

    /**
     * Zoom.
     */
    public static final int TOOLBAR_ZOOM = 1;

    /**
     * Navigate first.
     */
    public static final int TOOLBAR_NAVFIRST = 2;

    /**
     * Navigate previous.
     */
    public static final int TOOLBAR_NAVPREVIOUS = 3;

    /**
     * Navigate next.
     */
    public static final int TOOLBAR_NAVNEXT = 4;

    /**
     * Navigate end.
     */
    public static final int TOOLBAR_END = 5;

    /**
     * SetPage.
     */
    public static final int TOOLBAR_PAGE = 6;

    /**
     * Undo.
     */
    public static final int TOOLBAR_UNDO = 7;

    /**
     * Redo.
     */
    public static final int TOOLBAR_REDO = 8;

    /**
     * Search.
     */
    public static final int TOOLBAR_SEARCH = 9;

    /**
     * Refresh.
     */
    public static final int TOOLBAR_REFRESH = 10;

    /**
     * Reset.
     */
    public static final int TOOLBAR_RESET = 99998;

    /**
     * ToolBox.
     */
    public static final int TOOLBAR_TOOLBOX = 11;

    /**
     * The report catalog tree.
     */
    public static final int TOOLBAR_TOCTREE = 12;

    /**
     * The data service tree.
     */
    public static final int TOOLBAR_DSOTREE = 13;

    /**
     * User Info Bar.
     */
    public static final int TOOLBAR_USERINFOBAR = 14;

    /**
     * Help.
     */
    public static final int TOOLBAR_HELP = 15;

    /**
     * New.
     */
    public static final int TOOLBAR_NEW = 16;

    /**
     * Open.
     */
    public static final int TOOLBAR_OPEN = 17;

    /**
     * Save report.
     */
    public static final int TOOLBAR_SAVE = 18;

    /**
     * Save report as.
     */
    public static final int TOOLBAR_SAVEAS = 19;

    /**
     * Save result.
     */
    public static final int TOOLBAR_SAVERESULT = 20;

    /**
     * Page setup.
     */
    public static final int TOOLBAR_PAGESETUP = 21;

    /**
     * Print.
     */
    public static final int TOOLBAR_PRINT = 22;

    /**
     * use style.
     */
    public static final int TOOLBAR_STYLE = 23;

    /**
     * Group.
     */
    public static final int TOOLBAR_GROUP = 99999;

    /**
     * Sort.
     */
    public static final int TOOLBAR_SORT = 24;

    /**
     * Filter.
     */
    public static final int TOOLBAR_FILTER = 25;

    /**
     * Convert to chart.
     */
    public static final int TOOLBAR_TOCHART = 26;

    /**
     * Convert to crosstab.
     */
    public static final int TOOLBAR_TOCROSSTAB = 27;

    /**
     * Rotate Crosstab.
     */
    public static final int TOOLBAR_ROTATECROSSTAB = 28;

    /**
     * The chart type.
     */
    public static final int TOOLBAR_CHARTTYPE = 29;

    /**
     * Split Cell.
     */
    public static final int TOOLBAR_SPLIT = 30;

    /**
     * Merge Cell.
     */
    public static final int TOOLBAR_MERGE = 31;

    /**
     * Edit Mark.
     */
    public static final int TOOLBAR_EDIT_MARK = 32;

    /**
     * Page turning records.
     */
    public static final int TOOLBAR_RECORD_NUMBER = 33;

    /**
     * Export report to html file.
     */
    public static final int TOOLBAR_EXPORTTOHTML = 34;

    /**
     * Export report to pdf file.
     */
    public static final int TOOLBAR_EXPORTTOPDF = 35;

    /**
     * Export report to xml file.
     */
    public static final int TOOLBAR_EXPORTTOXML = 36;

    /**
     * Export report to rtf file.
     */
    public static final int TOOLBAR_EXPORTTORTF = 37;

    /**
     * Export report to excel file.
     */
    public static final int TOOLBAR_EXPORTTOXLS = 38;

    /**
     * Export report to text file.
     */
    public static final int TOOLBAR_EXPORTTOTEXT = 39;

    /**
     * Export report to ps file.
     */
    public static final int TOOLBAR_EXPORTTOPS = 40;

    /**
     * Rotate table.
     */
    public static final int TOOLBAR_ROTATETABLE = 41;

    /**
     * business filter.
     */
    public static final int TOOLBAR_BC_FILTER = 42;
    /**
     * delete element.
     */
    public static final int TOOLBAR_DELETE = 43;

    /**
     * auto refresh report mode
     */
    public static final int TOOLBAR_AUTOREFRESHREPORT_MODE = 44;

    /**
     * change WebControl Values.
     */
    public static final int TOOLBAR_CHANGE_PARMETERS = 45;


    /**
     * check rpt resource
     */
    public static final int TOOLBAR_CHECKRSC = 99997;

    /**
     * undefined op.
     */
    public static final int UNKNOWN_OP = -1;

    /**
     * Changing status of tool bar.
     */
    public static final int CHANGE_TOOLBAR_STATUS = 10;

    /**
     * The operation from context menu.
     */
    public static final int CONTEXT_MENU = 11;

    /**
     * The operation of sorting.
     */
    public static final int SORT = 12;

    /**
     * The operation of Drill to detail for third party charts
     */
    public static final int DRILL_TO = 13;

    /**
     * The operation to change the tool bar with option dialog box.
     */
    public static final int CHANGE_OPTION = 14;

    /**
     * The operation to show a user information bar.
     */
    public static final int SHOW_USERINFOBAR = 15;

    /**
     * The operation to show a catalog tree.
     */
    public static final int SHOW_TOC = 16;

    /**
     * Show report set tree.
     */
    public static final int SHOW_DSO = 17;

    /**
     * Show drill path tree.
     */
    public static final int SHOW_DRILLPATH = 18;

    /**
     * Get dynamic resource.
     */
    public static final int GET_DYNAMIC_RESOURCE = 19;

    /**
     * Go to the first page of report.
     */
    public static final int FIRST_PAGE = 20;

    /**
     * Go to the previous page of report.
     */
    public static final int PREV_PAGE = 21;

    /**
     * Go to next page of report.
     */
    public static final int NEXT_PAGE = 22;

    /**
     * Go to last page of report.
     */
    public static final int LAST_PAGE = 23;

    /**
     * Go to the specific page of report.
     */
    public static final int GOTO_PAGE = 24;

    /**
     * Filter the report.
     */
    public static final int FILTER = 25;

    /**
     * Open report set
     */
    public static final int OPEN_REPORT_SET = 26;

    /**
     * close report set.
     */
    public static final int CLOSE_RPTSET = 27;

    /**
     * OP expand group.
     */
    public static final int EXPAND_GROUP = 28;

    /**
     * OP print report.
     */
    public static final int PRINT = 29;

    /**
     * OP link to detail.
     */
    public static final int LINK = 30;

    /**
     * OP detail from link.
     */
    public static final int DETAIL = 31;

    /**
     * op move component in section.
     */
    public static final int MOVE_COMPONENT = 32;

    /**
     * op resize component in section.
     */
    public static final int RESIZE_COMPONENT = 33;

    /**
     * search next.
     */
    public static final int SEARCH_NEXT = 34;

    /**
     * merge tabular when expand group.
     */
    public static final int MERGE_TABULAR = 35;

    /**
     * resize table cell.
     */
    public static final int RESIZE_TABLE_CELL = 36;

    /**
     * OP build search.
     */
    public static final int BUILD_SEARCH = 37;

    /**
     * pivot on crosstab.
     */
    public static final int PIVOT_ON_CROSSTAB = 38;

    /**
     * drill to by value.
     */
    public static final int DRILL_TO_BY_VALUE = 39;

    /**
     * insert A|C to crosstab.
     */
    public static final int INSERT_DIMENSIONS_ON_CROSSTAB = 40;

    /**
     * drill to detail.
     */
    public static final int DRILL_TO_DETAIL = 41;

    /**
     * Rotate crosstab.
     */
    public static final int ROTATE_CROSSTAB = 42;

    /**
     * Change table column group.
     */
    public static final int CHANGE_TABLE_COLUMN = 43;

    /**
     * Drill down.
     */
    public static final int DRILL_DOWN = 44;

    /**
     * Drill up.
     */
    public static final int DRILL_UP = 45;

    /**
     * Split tabular cell.
     */
    public static final int SPLIT_TABULAR_CELL = 46;

    /**
     * request and unlock screen.
     */
    public static final int REQUEST_UNLOCK_SCREEN = 47;

    /**
     * lock screen.
     */
    public static final int LOCK_SCREEN = 48;

    /**
     * Remove Dimension on crosstab.
     */
    public static final int REMOVE_DIMENSION_ON_CROSSTAB = 49;

    /**
     * Zoom operation.
     */
    public static final int ZOOM = 50;

    /**
     * Save result.
     */
    public static final int SAVE_RESULT = 51;

    /**
     * Change property.
     */
    public static final int CHANGE_PROPERTY = 52;

    /**
     * Set crosstab expand state.
     */
    public static final int SET_CROSSTAB_EXPAND_STATE = 53;

    /**
     * Set active report.
     */
    public static final int SET_ACTIVE_REPORT = 54;

    /**
     * Close current report sheet.
     */
    public static final int CLOSE_CURRENT_RPTSHEET = 55;

    /**
     * Open new report.
     */
    public static final int OPEN_NEW_REPORT = 56;

    /**
     * Navigate to detail for table.
     */
    public static final int NAVIGATE_DETAIL = 57;

    /**
     * Navigator.
     */
    public static final int NAVIGATOR = 58;

    /**
     * Change report sheet.
     */
    public static final int CHANGERPTSHEET = 59;

    /**
     * Change report style.
     */
    public static final int CHANGERPTSTYLE = 60;

    /**
     * Save as.
     */
    public static final int SAVE_AS = 61;

    /**
     * TopN filter.
     */
    public static final int FILTER_TOPN = 62;

    /**
     * The operation on Tree of Contents(TOC).
     */
    public static final int TOC_ACTION = 63;

    /**
     * Insert crosstab measure.
     */
    public static final int INSERT_CROSSTAB_MEASURE = 64;

    /**
     * Remove crosstab measure.
     */
    public static final int REMOVE_CROSSTAB_MEASURE = 65;

    /**
     * Set dialog status.
     */
    public static final int SET_DLG_STATUS = 66;

    /**
     * Show more value of filter.
     */
    public static final int FILTER_MORE = 67;

    /**
     * Do join path.
     */
    public static final int DO_JOIN_PATH = 68;

    /**
     * Cancel join path.
     */
    public static final int CANCEL_JOIN_PATH = 69;

    /**
     * Insert Group On Table.
     */
    public static final int INSERT_GROUP_ON_TABLE = 70;

    /**
     * Remove Group On Table.
     */
    public static final int REMOVE_GROUP_ON_TABLE = 71;

    /**
     * Insert Group On section.
     */
    public static final int INSERT_GROUP_ON_SECTION = 72;

    /**
     * Remove Group On section.
     */
    public static final int REMOVE_GROUP_ON_SECTION = 73;

    /**
     * Insert report body DB fields.
     */
    public static final int INSERT_DBFIELDS = 74;

    /**
     * Remove report body DB fields.
     */
    public static final int REMOVE_DBFIELDS = 75;

    /**
     * Reset report.
     */
    public static final int RESET_REPORT = 76;

    /**
     * Open report sheets(tabbed).
     */
    public static final int OPEN_RPT_SHEETS = 77;

    /**
     * Submit parameters.
     */
    public static final int SUBMIT_PARAMETERS = 78;

    /**
     * Cancel parameters.
     */
    public static final int CANCEL_PARAMETERS = 79;

    /**
     * Pivot Table Group Header.
     */
    public static final int PIVOT_TABLE_GROUP_HEADER = 80;

    /**
     * Pivot Section Group Header.
     */
    public static final int PIVOT_SECTION_GROUP_HEADER = 81;

    /**
     * Save Report.
     */
    public static final int SAVE = 82;

    /**
     * Refresh Report.
     */
    public static final int REFRESH = 83;

    /**
     * Undo
     */
    public static final int UNDO = 84;

    /**
     * Redo
     */
    public static final int REDO = 85;

    /**
     * Style
     */
    public static final int STYLE = 86;

    /**
     * Close ReportSheets
     */
    public static final int CLOSE_RPT_SHEETS = 87;

    /**
     * Delete ReportSheets
     */
    public static final int DELETE_RPT_SHEETS = 88;

    /**
     * RENAME ReportSheets
     */
    public static final int RENAME_RPT_SHEETS = 89;

    /**
     * SAVE ReportSheets
     */
    public static final int SAVE_RPT_SHEETS = 90;

    /**
     * customize web action
     */
    public static final int CUSTOMIZE_WEB_ACTION = 91;

    /**
     * PDF sign digitalIdFile verify
     */
    public static final int PDF_SIGN_DIGITALID_FILE_VERIFY = 92;

    /**
     * Insert report body Table columns.
     */
    public static final int INSERT_TABLE_COLUMN = 93;

    /**
     * Remove report body Table columns.
     */
    public static final int REMOVE_TABLE_COLUMN = 94;

    /**
     * Field filterable.
     */
    public static final int FIELD_FILTERABLE = 95;

    /**
     * Field sortrable.
     */
    public static final int FIELD_SORTRABLE = 96;

    /**
     * Resize main page panel.
     */
    public static final int RESIZE_MAINPAGE_PANEL = 97;


    /**
     * rename current report sheet.
     */
    public static final int RENAME_CURRENT_RPTSHEET = 98;

    /**
     * create a new report
     */
    public static final int CREATE_NEWREPORT = 99;


    /**
     * rerun engine
     */
    public static final int RERUNENGINE = 100;

    /**
     * GOTO.
     */
    public static final int GOTO = 101;

    /**
     * sort up
     */
    public static final int GOUP = 102;

    /**
     * sort down
     */
    public static final int GODOWN = 103;

    /**
     * goto detail.
     */
    public static final int GODETAIL = 104;

    /**
     * reset section.
     */
    public static final int RESETSECTION = 105;

    /**
     * cancel report
     */
    public static final int CANCEL_REPORT = 106;

    /**
     * when DHTML session is de-expired by other categroy,
     * so you should tell the user to re-connecto dhtml.
     */
    public static final int DEEXPIRE_SESSION = 107;


    /**
     * add-in ole object package
     */
    public static final int GET_OLEOBJ_RESOURCE = 108;

    /**
     * remember filter,topn operation and save;
     */
    public static final int REMEMBER_SAVE_FILTER = 109;

    /**
     * link to detail.
     */
    public static final int LINKDETAIL = 110;

    /**
     * Using open dialog.
     */
    public static final int OPENDLG = 111;

    /**
     * rotate a tabular, table, crosstab.
     */
    public static final int ROTATE_TABLE = 112;
    /**
     * Toggle chart
     */
    public static final int TO_CHART = 113;

    /**
     * Toggle crosstab
     */
    public static final int TO_CROSSTAB = 114;

    /**
     * show toolbox.
     */
    public static final int SHOW_TOOLBOX = 115;
    /**
     * copy wysiwyg component to section.
     */
    public static final int INSERT_COMPONENT = 116;

    /**
     * Create a report from server config file.
     */
    public static final int CREATERPT_FROMSERVER = 117;

    /**
     * convertQuery
     */
    public static final int CONVERT_QUERY = 118;

    /**
     * format chart.
     */
    public static final int CHART_FORMAT = 119;
    /**
     * replace value op column.
     */
    public static final int REPLACE_TABLE_COLUMN = 120;
    /**
     * get main menu of chart type
     */
    public static final int CHARTTYPE_MENU = 121;
    /**
     * delete component.
     */
    public static final int REMOVE_COMPONENT = 122;
    /**
     * to show toolbar
     */
    public static final int SHOW_TOOLBAR = 123;
    /**
     * action for taglib
     */
    public static final int TAGLIB_ACTION = 124;
    /**
     * Switch to preview mode
     */
    public static final int PREVIEW = 125;
    /**
     * delete current report sheet.
     */
    public static final int DELETE_CURRENT_RPTSHEET = 126;
    /**
     * resize section panel.
     */
    public static final int RESIZE_SECTIONPANEL = 127;
    /**
     * build one-step search
     */
    public static final int ONESTEP_SEARCH = 128;
    /**
     * op for controlling menu.
     */
    public static final int COMCONTROL_MENU = 129;
    /**
     * navigate drill path.
     */
    public static final int NAVIGATE_DRILLPATH = 130;
    /**
     * Turn record pagination of all tabular, simple table, complex table.
     */
    public static final int RECORD_NUMBER = 131;

    /**
     * remember show message flag.
     */
    public static final int REMEMBER_SHOW_MESSAGE = 132;

    /**
     * columns sequence change of tabular, simple table, complex table and section object; column sequence。。
     */
    public static final int MOVE_FIELD = 133;
    /**
     * open a report of linkto detail.
     */
    public static final int OPEN_REPORT = 134;

    /**
     * when detailed, back to previous level.
     */
    public static final int DRILL_BACK_TO = 135;

    /**
     * Hiden a tabular, simple table, complex table and section object.
     */
    public static final int HIDEN_TABLE_COLUMN = 136;

    /**
     * UI Event
     */
    public static final int UIEVENT = 137;

    /**
     * Do business component configuration
     */
    public static final int EDIT_BCFILTER = 138;

    /**
     * show grids
     */
    public static final int SHOW_GRIDS = 139;

    /**
     * snap grids
     */
    public static final int SNAP_GRIDS = 140;
    /**
     * Cancel to close the task of report.
     */
    public static final int CANCEL_CLOSE_REPORT_TASK = 141;
    /**
     * Ready to close the task of report.
     */
    public static final int START_CLOSE_REPORT_TASK = 142;
    /**
     * Close report task. Open report task to background
     */
    public static final int TO_BACKGROUND = 143;

    /**
     * Check pipeline task
     */
    public static final int CHECK_PIPELINE_TASK = 144;

    /**
     * switch simple view and uiDesigner mode.
     */
    public static final int SWITCH_SIMPLE_VIEW_MODE = 145;
    /**
     * insert a field.
     */
    public static final int INSERT_FIELD = 146;
    /**
     * Insert a picture
     */
    public static final int INSERT_PICTURE = 147;
    /**
     * get action status
     */
    public static final int GET_ACTION_STATUS = 148;

    /**
     * check report exception.
     */
    public static final int CHECK_EXCEPTION = 149;

    /**
     * submit field format condition.
     */
    public static final int SUBMIT_FIELD_FORMAT_CONDITION = 150;

    /**
     * check fly formula expression.
     */
    public static final int CHECK_FLY_FORMULA_EXPRESSION = 151;

    /**
     * Add computation field .
     */
    public static final int ADD_FLY_FORMULA = 152;

    /**
     * modify computation field .
     */
    public static final int MODIFY_FLY_FORMULA = 153;

    /**
     * delete computation field .
     */
    public static final int DELETE_FLY_FORMULA = 154;

    /**
     * check fly resource name.
     */
    public static final int CHECK_FLY_RESOURCE_NAME = 155;

    /**
     * add fly Measure
     */
    public static final int ADD_FLY_MEASURE = 156;

    /**
     * modify fly measure
     */
    public static final int MODIFY_FLY_MEASURE = 157;

    /**
     * remove fly resource.
     */
    public static final int REMOVE_FLY_RESOURCE = 158;

    /**
     * switch dynamic formula.
     */
    public static final int SWITCH_DY_FORMULA = 159;

    /**
     * get main menu of chart type
     */
    public static final int CHARTTYPE_COMPRESS_MENU = 160;
    /**
     * presave formula.
     */
    public static final int PRESAVE_FLY_FORMULA = 161;

    /**
     * presave fly measure
     */
    public static final int PRESAVE_FLY_MEASURE = 162;

    /**
     * Refresh report data
     */
    public static final int REFRESH_REPORT_DATA = 163;

    /**
     * change auto refresh report data mode.
     */
    public static final int CHANGE_AUTO_REFRESH_REPORT_DATA_MODE = 164;

    /**
     * modify table group.
     */
    public static final int MODIFY_TABLE_GROUP = 165;

    /**
     * do confirm dialog to promote
     */
    public static final int DO_CONFIRM = 166;

    /**
     * convert table columns.
     */
    public static final int CONVERT_TABLE_COLUMN = 167;

    /**
     *table advance group components insert aggregate on delete corresponding column.
     */
    public static final int TABLE_AGGREGATE_ON_DC = 168;

    /**
     * Hiden tabular, simple table, complex table vertical, section object.
     */
    public static final int TABLE_ROW_VERTICAL_TO_DETAIL = 169;

    /**
     * Hiden tabular, simple table, complex table horizontal, section object.
     */
    public static final int TABLE_COLUMN_HORIZONTAL_TO_DETAIL = 170;

    /**
     * check dhtml alive.
     */
    public static final int CHECK_ALIVE = 171;

    /**
     * save webcontrol runtime value.
     */
    public static final int SAVE_WEBCONTROL_RUNTIME_VALUES = 172;

    /**
     * remove drill filter.
     */
    public static final int REMOVE_DRILL_FILTER = 173;

    /**
     * to get drill filter data.
     */
    public static final int GET_DRILL_FILTER = 174;

    /**
     * get used params for cascading used.
     */
    public static final int GET_USED_PARAMS = 175;

    /**
     * get Param Value and Column Value information.
     */
    public static final int GET_PARAM_INFORMATION = 176;

    /**
     * get report lsit.
     */
    public static final int GET_REPORT_LIST = 177;

    /**
     * get datacontainers on query.
     */
    public static final int GET_DATACONTAINERS_ON_QUERY = 178;

    /**
     * navigate without reset current page.
     */
    public static final int DO_NAVIGATOR = 179;

    /**
     * get filter control more value list.
     */
    public static final int GET_FILTER_CONTROL_MORE_VALUE_LIST = 180;

    /**
     * on screen filter
     */
    public static final int ON_SCREEN_FILTER = 181;

    /**
     * clear filter control
     */
    public static final int CLEAR_FILTER_CTRL = 182;

    /**
     * change and refresh filter control column.
     */
    public static final int CHANGE_FILTER_CONTROL_COLUMN = 183;


    /**
     * the cascading parameter value has changed, notify to change parameter panel.
     */
    public static final int CASCADING_PARAM_CHANGED = 184;

    /**
     * custom action
     */
    public static final int CUSTOM_ACTION = 185;

    /**
     * get datacontainers by panel name.
     */
    public static final int GET_DATACONTAINERS = 186;

    /**
     * filter control definition xml
     */
    public static final int GET_FILTER_CONTROL_DEF = 187;

    /**
     * get google map json data.
     */
    public static final int GET_GOOGLE_MAP_DATA = 188;

    /**
     * close empty detail
     */
    public static final int CLOSE_EMPTY_DETAIL = 189;

    /**
     * show/hide component
     */
    public static final int SHOW_HIDE_COMPONENT = 190;

    /**
     * webPage Refresh
     */
    public static final int WEBPAGE_REFRESH = 191;

    /**
     * change NLS.
     */
    public static final int CHANGE_NLS = 192;

    /**
     * get NLS List.
     */
    public static final int GET_NLS_LSIT = 193;

    /**
     * create a link control to detail.
     */
    public static final int CONLINK = 194;

    /**
     * create a link control to detail.
     */
    public static final int LINK_CONTENT = 195;

    /**
     * get xml for flash component of get page number
     */
    public static final int GETPAGE = 196;

    /**
     * switch x/y axil aggration function.
     */
    public static final int SWITCH_AGG_FUNCTION = 197;

    /**
     * get export Params.
     */
    public static final int GET_EXPORT_PARAMS = 198;


    /**
     * cascading export Params.
     */
    public static final int CASCADING_EXPORT_PARAMS = 199;

    /**
     * interactive export Params
     */
    public static final int INTERACTIVE_EXPORT_PARAMS = 200;

    /**
     * get page info
     */
    public static final int GETMAINUI = 201;

    /**
     * Highest op code in use. It sizes OPS_ADHOC, so it must be at least as large as every op in
     * OP_ADHOC_MUST and OP_ADHOC_PROBABLY. A larger op listed there throws
     * ArrayIndexOutOfBoundsException in the static block below, and the class then fails to load.
     * Raise this whenever a new op above GETMAINUI (201) is added.
     */
    public static final int MAX_OP = 201;

    /**
     * ops adhoc: 0:not show , 1: must show, 2: probably show
     */
    public static final int[] OPS_ADHOC;
    /**
     * Ops marked 2 ("probably show") in OPS_ADHOC. This loop runs after the must-show loop, so an
     * op listed in both arrays ends up as 2.
     */
    public static final int[] OP_ADHOC_PROBABLY = {CHANGE_PROPERTY};
    /**
     * Ops marked 1 ("must show") in OPS_ADHOC. A duplicate entry only writes 1 again, so it does
     * no harm. Every entry must lie between 0 and MAX_OP.
     */
    public static final int[] OP_ADHOC_MUST = {CREATERPT_FROMSERVER, MOVE_COMPONENT,
            RESIZE_COMPONENT, MERGE_TABULAR, INSERT_DIMENSIONS_ON_CROSSTAB, ROTATE_CROSSTAB,
            CHANGE_TABLE_COLUMN, DRILL_TO, DRILL_TO_BY_VALUE, DRILL_TO_DETAIL, DRILL_DOWN, DRILL_UP,
            SPLIT_TABULAR_CELL, REMOVE_DIMENSION_ON_CROSSTAB, INSERT_DBFIELDS, REMOVE_DBFIELDS,
            REMOVE_GROUP_ON_TABLE, REMOVE_GROUP_ON_SECTION, CREATE_NEWREPORT,
            TO_CHART, TO_CROSSTAB, INSERT_CROSSTAB_MEASURE, REMOVE_CROSSTAB_MEASURE,
            INSERT_GROUP_ON_TABLE, INSERT_GROUP_ON_SECTION, INSERT_TABLE_COLUMN,
            REMOVE_TABLE_COLUMN, RESIZE_MAINPAGE_PANEL, ROTATE_TABLE, INSERT_COMPONENT, REPLACE_TABLE_COLUMN, REMOVE_COMPONENT,
            RESIZE_TABLE_CELL, DELETE_CURRENT_RPTSHEET, RESIZE_SECTIONPANEL, CHART_FORMAT, CONVERT_QUERY,
            EDIT_BCFILTER,
            ON_SCREEN_FILTER, CLEAR_FILTER_CTRL, DO_NAVIGATOR, CHANGE_FILTER_CONTROL_COLUMN, ADD_FLY_FORMULA,
            MODIFY_FLY_FORMULA, DELETE_FLY_FORMULA, ADD_FLY_MEASURE, MODIFY_FLY_MEASURE, REMOVE_FLY_RESOURCE};

    static {
        // One slot per op code from 0 to MAX_OP, so an op can index the table directly. Java
        // zero-fills the array, so any op not listed reads as 0 ("not show").
        OPS_ADHOC = new int[MAX_OP + 1];
        // Must run before the probably loop so that the probably value wins for an op in both
        // lists.
        for (int i = 0; i < OP_ADHOC_MUST.length; i++) {
            OPS_ADHOC[OP_ADHOC_MUST[i]] = 1;
        }
        // Runs last, so 2 overwrites a 1 written above. With CHANGE_PROPERTY (52) as the only
        // entry, OPS_ADHOC[52] is 2.
        for (int i = 0; i < OP_ADHOC_PROBABLY.length; i++) {
            OPS_ADHOC[OP_ADHOC_PROBABLY[i]] = 2;
        }
    }

    //===================tag lib constants=======================

    public static final String TAGLIB_OPERATE = "taglib_op";
    //The action of sort.
    public static final int TAGLIB_ACTION_SORT = 0;
    //The action of filter.
    public static final int TAGLIB_ACTION_FILTER = 1;

    /**
     * the valid operation allows to refresh report page.
     */
    public static final int[] OP_CAN_MODIFIED_REPORT = {SORT, FIELD_SORTRABLE, FILTER,
            FILTER_TOPN, FILTER_MORE, MOVE_COMPONENT, RESIZE_COMPONENT, MERGE_TABULAR, INSERT_DIMENSIONS_ON_CROSSTAB,
            ROTATE_CROSSTAB, CHANGE_TABLE_COLUMN, DRILL_TO, DRILL_TO_BY_VALUE, DRILL_TO_DETAIL,
            DRILL_DOWN, DRILL_UP, SPLIT_TABULAR_CELL, REMOVE_DIMENSION_ON_CROSSTAB,
            DO_JOIN_PATH, CHANGE_PROPERTY, CHANGERPTSTYLE, INSERT_DBFIELDS, REMOVE_DBFIELDS, RESET_REPORT,
            REMOVE_GROUP_ON_TABLE, REMOVE_GROUP_ON_SECTION, CREATE_NEWREPORT, SET_ACTIVE_REPORT,
            OPEN_NEW_REPORT, RENAME_CURRENT_RPTSHEET, OPEN_RPT_SHEETS, CLOSE_CURRENT_RPTSHEET, TO_CHART, TO_CROSSTAB,
            INSERT_CROSSTAB_MEASURE, REMOVE_CROSSTAB_MEASURE, CANCEL_JOIN_PATH, INSERT_GROUP_ON_TABLE,
            INSERT_GROUP_ON_SECTION, INSERT_TABLE_COLUMN, REMOVE_TABLE_COLUMN, RESIZE_MAINPAGE_PANEL,
            RESETSECTION, ROTATE_TABLE, INSERT_COMPONENT, REPLACE_TABLE_COLUMN, REMOVE_COMPONENT, RESIZE_TABLE_CELL,
            DELETE_CURRENT_RPTSHEET, RESIZE_SECTIONPANEL, CHART_FORMAT, CONVERT_QUERY, HIDEN_TABLE_COLUMN, EDIT_BCFILTER,
            SUBMIT_FIELD_FORMAT_CONDITION, ON_SCREEN_FILTER, CLEAR_FILTER_CTRL, DO_NAVIGATOR,
            CHANGE_FILTER_CONTROL_COLUMN, ADD_FLY_FORMULA, MODIFY_FLY_FORMULA, DELETE_FLY_FORMULA,
            ADD_FLY_MEASURE, MODIFY_FLY_MEASURE, REMOVE_FLY_RESOURCE, SHOW_HIDE_COMPONENT};

    /**
     * File extensions, each with its leading dot, so they can be appended straight to a base name.
     */
    public static final String HTMEXP = ".html";
    public static final String CSSEXP = ".css";
    public static final String GIFEXP = ".gif";
    public static final String JPGEXP = ".jpg";
    public static final String TPLXP = ".tpl";
    public static final String PNGEXP = ".png";

    /**
     * Request parameter names used when drilling or linking from chart and group values.
     */
    public static final String GROUPBY = "groupBy";
    public static final String GROUPVALUE = "groupValue";
    public static final String COMPID = "ci";
    public static final String STACKIDX = "stkidx";
    public static final String BARIDX = "baridx";
    public static final String SHEETIDX = "shtidx";
    public static final String COLORPOS = "colorPos";
    public static final String DETAILRPT = "detailreport";
    public static final String RECINDX = "recIndex";
    public static final String ENCODE = "encode";
    /**
     * Short parameter name "pn" for the page number.
     */
    public static final String PAGENUM = "pn";
    public static final String ANCHOR = "anchor";
    public static final String CURRENT_BROWSER_TIME = "current_browser_time";
    //The locale of browser.
    public static final String BROWSER_LOCALE = "browser_locale";
    //For parsing browser type.
    public static final String USER_AGENT = "user-agent";
    /**
     * Browser type codes. The value 5 is not assigned in this class, so code that compares these
     * must not assume the range is contiguous.
     */
    public static final int BROWSER_IE = 0;
    public static final int BROWSER_NETSCAPE = 1;
    public static final int BROWSER_MOZILLA = 2;
    //for firefox & nestcape;
    public static final int BROWSER_FIREFOX = 3;
    //for opera;
    public static final int BROWSER_OPERA = 4;
    //for Chrome;
    public static final int BROWSER_CHROME = 6;

    /**
     * The first four filter kinds are distinct powers of two, so they can be combined with OR and
     * tested with AND.
     */
    public static final int FILTERALL = 1;
    public static final int FILTERTOPN = 2;
    public static final int FILTERBOMN = 4;
    public static final int FILTERMORE = 8;
    /**
     * This value is not a single power of two, so test it by equality, not as a bit.
     */
    public static final int FILTERCONTEXTMAXVALUE = 10;

    /**
     * Capability bit flags, one bit each from 0x0001 up to 0x80000. Combine them with OR and test
     * with (mask & FLAG) != 0. A new flag needs an unused bit; reusing one makes two features test
     * as the same.
     */
    public static final int FILTERENABLE = 0x0001;
    public static final int SORTENABLE = 0x0002;

    public static final int DRILLENABLE = 0x0004;
    public static final int DRILLTOENABLE = 0x0008;
    public static final int DRILLTOBYVALUEENABLE = 0x0010;
    public static final int DRILLDOWNENABLE = 0x0020;
    public static final int DRILLTODETAILENABLE = 0x0040;
    public static final int GOTOENABLE = 0x0080;
    public static final int GOTOBYVALUEENABLE = 0x0100;
    public static final int GODOWNENABLE = 0x0200;
    public static final int GOUPENABLE = 0x0400;
    public static final int GOTODETAILENABLE = 0x0800;
    public static final int TURNTOENABLE = 0x1000;
    public static final int PROPERTYENABLE = 0x2000;
    public static final int LINKREPORTENABLE = 0x4000;
    public static final int DETAILREPORTENABLE = 0x8000;

    /**
     * These continue the bit sequence past 16 bits, so masks that hold them must be int, not short
     * or char.
     */
    public static final int TOPNENABLE = 0x10000;
    public static final int REMOVEFILTERENABLE = 0x20000;
    public static final int SEARCHENABLE = 0x40000;
    public static final int CHARTTYPEENABLE = 0x80000;


    //used by GoToByValue & DrillToByValue Filter

    public static final String DIMENSION_NAME = "dimname";
    /**
     * Used together with DIMENSION_NAME for the GoToByValue and DrillToByValue filter.
     */
    public static final String MEASURE_NAME = "meaname";
    public static final String DYNAMIC_SRC_NAME = "dynamicSrcName";

    //export type:
    public static final String PDF = "pdf";
    /**
     * Export type key. It matches HTMEXP only after the leading dot is removed.
     */
    public static final String HTML = "html";

    public static final String OPEN_FILENAME = "open_filename";
    public static final String DOWNLOAD_FILENAME = "download_filename";

    public static final String OPTION_FORMAT = "option_format";
    public static final String IS_SAVE_TO_VERSION = "Save_to_Version";
    public static final String IS_SAVE_TO_FILE = "Save_to_File";
    public static final String IS_SAVE_IN_LOCAL = "is_save_in_local";
    public static final String SAVE_RESULT_TYPE = "save_result_type";

    /**
     * Request keys for opening and saving. Keep the exact spelling, because the values are matched
     * as strings.
     */
    public static final String OPEN_TYPE = "opentype";
    public static final String SAVE_TYPE = "savetype";
    public static final String OPEN_MULTIPLE_FILE_PATH = "open_multiple_file_path";

    public static final String IS_USE_SCRIPT_API = "is_use_script_api";

    /**
     * Prefix for names generated by DHTML, so they do not collide with other page names.
     */
    public static final String DHTML_PREFIX = "jro_";

    public static final String OLE_FILENAME = "ole_filename";

    /**
     * Filter operator tokens. They are compared as exact strings, so renaming a value breaks
     * requests that already carry the old token.
     */
    public static final String IN = "in";
    public static final String NOT_IN = "notin";
    public static final String LIKE = "like";
    public static final String NOT_LIKE = "notlile";
    public static final String BETWEEN = "between";
    public static final String NOT_BETWEEN = "notbetween";
    public static final String IS_NULL = "isnull";
    public static final String IS_NOT_NULL = "isnotnull";

    /**
     * Comparison operator tokens for filter conditions. AND, OR and END are upper case, unlike the
     * rest, and must be matched as written.
     */
    public static final String EQUALS = "eq";
    public static final String MORE_THAN = "gt";
    public static final String MORE_THAN_EQUALS = "geq";
    public static final String LESS_THAN = "lt";
    public static final String LESS_THAN_EQUALS = "leq";
    public static final String NOT_EQUALS = "neq";
    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String END = "END";

    /**
     * Sort order travels as a boolean string: "true" means ascending and "false" means descending.
     */
    public static final String ASCENDING = "true";
    public static final String DESCENDING = "false";

    /**
     * Data type names sent with filter values.
     */
    public static final String TYPE_NUMBER = "Number";
    public static final String TYPE_DATE = "Date";
    public static final String TYPE_TIME = "Time";
    public static final String TYPE_DATETIME = "DateTime";
    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_STRING = "String";

    //xx.html?op=xx&ord=asc&Col=111&comp=aaa&isdataset=true
    public static final String URI_ORDER = "ord";
    /**
     * Query parameter names for the URL layout in the example above.
     */
    public static final String URI_ISDATASET = "isdataset";
    /**
     * Same value as COLUMN. Both names map to the "col" parameter.
     */
    public static final String URI_COLUMN = "col";
    public static final String URI_COMPONENT = "comp";
    public static final String URI_OPERATE = "operate";
    public static final String URI_VALUE = "value";
    public static final String URI_IS_INPUT = "isInput";
    public static final String URI_LOGIC = "logic";
    /**
     * How a new filter combines with an existing one: replace it, AND with it, or OR with it. The
     * value is sent under URI_LOGIC_WITHEXIST.
     */
    public static final int LOGIC_WITHEXIST_REPLACE = 0;
    public static final int LOGIC_WITHEXIST_AND = 1;
    public static final int LOGIC_WITHEXIST_OR = 2;
    public static final String URI_LOGIC_WITHEXIST = "logicWithExist";
    public static final String ISVALUELIST = "ISVALUELIST";
    public static final String URI_FILTERCLEAR = "filterclear";
    /**
     * The literal text "null", not a Java null, is the key that marks the main report as the
     * target of a filter instead of a subreport.
     */
    public static final String FILTER_MAIN_REPORT_KEY = "null";
    public static final String URI_SUBREPORTKEY = "subrptkey";

    public static final String URI_SORT_TYPE = "sort_type";

    //For Filter the TOPN
    public static final String URI_TOPN_VALUE = "topn_value";
    /**
     * Start position of a TopN filter, sent together with URI_TOPN_VALUE.
     */
    public static final String URI_START_POSITION = "start_position";
    public static final String URI_IS_TOPN = "istopn";

    //For operation of expanding crosstab component.
    public static final String CROSSTAB_EXPAND_PROPERTY = "ex";
    /**
     * Crosstab expand state is sent as one letter under the key "ex": "e" for expanded and "c" for
     * collapsed.
     */
    public static final String CROSSTAB_EXPANDED = "e";
    public static final String CROSSTAB_COLLAPSE = "c";

    /**
     * Each of these index/name pairs lets a request address an item either by its position or by
     * its name.
     */
    public static final String COLUMN_INDEX = "columnIndex";
    public static final String COLUMN_NAME = "column";

    public static final String VALUE_RANGE_INDEX = "valueRangeIndex";
    public static final String VALUE_RANGE_NAME = "valueRange";

    public static final String VALUE_INDEX = "valueIndex";
    public static final String VALUE_NAME = "value";

    //for search.
    public static final String ISALL = "isall";
    /**
     * Search option flags, read from the request.
     */
    public static final String ISRANGEALL = "israngeall";
    public static final String ISCONTENT = "isContent";
    public static final String ISMATCH_CASE = "isMatchCase";
    public static final String ISWHOLE_WORD = "isWholeWord";
    public static final String ISUP = "isUp";
    public static final String CONTENT = "content";
    public static final String REFRESH_SARCH_ALL = "refreshSearchAll";

    /**
     * Key that carries the list of page areas to refresh. Its entries are the pipe-delimited
     * REFRESH_* tokens.
     */
    public static final String REFRESH_ARRAY = "refreshArray";

    /**
     * Uses a double underscore after the DHTML prefix.
     */
    public static final String TARGET_ID = "jro__target";

    //constants for jrosort.
    public static final int SORT_ASCENDING = 0;
    /**
     * Sort states for jrosort. SORT_NOTSORTED is a third state, so do not treat the value as a
     * boolean.
     */
    public static final int SORT_DESCENDING = 1;
    public static final int SORT_NOTSORTED = 2;

    /**
     * Component type keys. Each value repeats its own constant name.
     */
    public static final String COM_TYPE_CROSSTABLE = "COM_TYPE_CROSSTABLE";
    public static final String COM_TYPE_TABLE = "COM_TYPE_TABLE";
    public static final String COM_TYPE_TABULAR = "COM_TYPE_TABULAR";
    public static final String COM_TYPE_CHART = "COM_TYPE_CHART";
    public static final String COM_TYPE_SECTION = "COM_TYPE_SECTION";


    //the parameters which will be returned by php.
    public static final String NEWWINDOW = "newWindow";
    /**
     * Window name used together with NEWWINDOW.
     */
    public static final String WINDOWNAME = "winName";
    //for drilling chart for third party.
    public static final String X_VALUE = "xValue";
    /**
     * Axis values passed when drilling a chart from another vendor.
     */
    public static final String Z_VALUE = "zValue";

    //alert message.
    public static final String ALERT_MESSAGE_ID = "alertMsgId";
    /**
     * Alert message key and the item it refers to.
     */
    public static final String ALERT_ITEM = "alertItem";

    /**
     * Alert tokens are wrapped in pipes, like the REFRESH_* tokens, so they can be found inside a
     * delimited list without matching a substring of another token.
     */
    public static final String ALERT_SEARCH_FAIL = "|searchFail|";
    public static final String ALERT_SEARCH_FINISHED = "|searchFinished|";
    public static final String ALERT_SEARCH_INVALID = "|invalidValue|";

    /**
     * Same pipe-wrapped format as the other alert tokens.
     */
    public static final String ALERT_REPORTSET_TIMEOUT = "|reportsetTimeout|";

    /**
     * Same pipe-wrapped format as the other alert tokens.
     */
    public static final String ALERT_REPORT_TIMEOUT = "|reportTimeout|";

    /**
     * Alerts that a parameter dialog or a join path must be handled first.
     */
    public static final String ALERT_PARAMETER = "|hasParameter|";
    public static final String ALERT_JOIN_PATH = "|hasJoinPath|";
    public static final String ALERT_INSERT_DBFIELD_INVALID = "|invalidDBField|";
    /**
     * Request key without pipes, unlike the ALERT_INSERT_DBFIELD_INVALID token above.
     */
    public static final String ALERT_INVALID_DBFIELD_NAME = "invalidDBField";

    /**
     * Request key for confirming that the engine should run again.
     */
    public static final String CONFIRM_RERUNENGINE = "confirm_rerunengine";

    /**
     * Pipe-wrapped alert token.
     */
    public static final String ALERT_SAVE_SORT_FILTER_FINISHED = "|SaveSortFilterFinished|";


    /**
     * Pipe-wrapped alert tokens.
     */
    public static final String ALERT_WRONG_CATALOG = "|WrongCatalog|";
    public static final String ALERT_CANNOT_DELETE = "|cannotDelete|";
    public static final String ALERT_CANNOT_CONVERT_QUERY = "|cannotConvertQuery|";

    /**
     * Pipe-wrapped alert token.
     */
    public static final String ALERT_CHANGE_PROPERTY_FAIL = "|changePropertyFail|";

    /**
     * Unlike the tokens around it, this has no pipes.
     */
    public static final String ALERT_NEW_REPORT_ERROR = "New_Report_Error";

    /**
     * Pipe-wrapped token. SAME_REPORT_NAME below is the plain key that goes with it.
     */
    public static final String ALERT_SAME_REPORT_NAME_ERROR = "|Same_Report_Name_Error|";
    /**
     * Plain key that goes with ALERT_SAME_REPORT_NAME_ERROR.
     */
    public static final String SAME_REPORT_NAME = "SameReportName";
    /**
     * No pipes, matching ALERT_NEW_REPORT_ERROR.
     */
    public static final String ALERT_OPEN_REPORT_ERROR = "Open_Report_Error";

    /**
     * Pipe-wrapped alert token.
     */
    public static final String ALERT_SAVE_REAL_PATH_FOLDER_ERROR = "|save_real_path_folder_Error|";
    //feature of dhtml.
    public static final String FEATURE_USERINFOBAR = "feature_UserInfoBar";
    /**
     * Feature switch names. The values are matched as exact, case-sensitive strings.
     */
    public static final String FEATURE_DRILL = "feature_Drill";
    public static final String FEATURE_DSOTREE = "feature_DSOTree";
    public static final String FEATURE_EDITREPORT = "feature_EditReport";
    public static final String FEATURE_EXPORTTO = "feature_ExportTo";
    public static final String FEATURE_FILTER = "feature_Filter";
    public static final String FEATURE_BC_FILTER = "feature_BusinessFilter";
    public static final String FEATURE_MENU = "feature_Menu";
    public static final String FEATURE_NAVIGATION = "feature_Navigation";
    public static final String FEATURE_NEW = "feature_New";
    public static final String FEATURE_POPUPMENU = "feature_PopupMenu";
    public static final String FEATURE_PRINT = "feature_Print";
    public static final String FEATURE_REFRESH = "feature_Refresh";
    public static final String FEATURE_RESET = "feature_Reset";
    public static final String FEATURE_RPTSETBAR = "feature_RptSetBar";
    public static final String FEATURE_SAVE = "feature_Save";
    public static final String FEATURE_SAVERESULT = "feature_SaveResult";
    public static final String FEATURE_SEARCH = "feature_Search";
    public static final String FEATURE_SKIN = "feature_Skin";
    public static final String FEATURE_SORT = "feature_Sort";
    public static final String FEATURE_STYLE = "feature_Style";
    /**
     * The value does not follow the feature_Name pattern of its neighbours, so it is matched as
     * written.
     */
    public static final String FEATURE_FILTERCONTROL = "feature_control";

    public static final String FEATURE_TOCTREE = "feature_TOCTree";
    public static final String FEATURE_TOOLBOX = "feature_Toolbox";
    public static final String FEATURE_TOOLBAR = "feature_ToolBar";
    public static final String FEATURE_UNDOREDO = "feature_UndoRedo";
    public static final String FEATURE_ZOOM = "feature_Zoom";
    public static final String FEATURE_RECORD_NUMBER = "feature_RecordNumber";
    public static final String FEATURE_PREVIEW = "feature_preview";

    public static final String FEATURE_SHOW_MASTER_REPORT = "feature_ShowMasterReport";
    public static final String FEATURE_PAGESETUP = "feature_PageSetup";
    public static final String FEATURE_GROUP = "feature_Group";
    public static final String FEATURE_TOCHART = "feature_ToChart";
    public static final String FEATURE_TOCROSSTAB = "feature_ToCrosstab";
    public static final String FEATURE_ROTATECROSSTAB = "feature_RotateCrosstab";
    public static final String FEATURE_CHARTTYPE = "feature_ChartType";
    public static final String FEATURE_SPLIT = "feature_Split";
    public static final String FEATURE_MERGE = "feature_Merge";
    public static final String FEATURE_HELP = "feature_Help";
    public static final String FEATURE_OPEN = "feature_Open";
    public static final String FEATURE_SAVEAS = "feature_SaveAs";
    public static final String FEATURE_CHECKRSC = "feature_CheckStaticResource";

    /**
     * Lower-case value, unlike most of the feature keys above.
     */
    public static final String FEATURE_GOTO = "feature_goto";


    /**
     * Context menu criteria switches.
     */
    public static final String FEATURE_POPUP_CRITERA = "feature_popup_critera";
    public static final String FEATURE_SORT_CRITERA = "feature_sort_critera";
    public static final String FEATURE_FILTER_CRITERA = "feature_filter_critera";

    /**
     * Feature switches for saving subreports and showing messages.
     */
    public static final String FEATURE_SAVE_SUBREPORTS = "feature_save_subreports";
    public static final String FEATURE_SHOW_MESSAGE = "feature_show_message";

    //Optimal:for catalog level:show group by name or value;
    public static final String FEATURE_TOC_SHOWGROUPBYNAME = "feature_showgroupbyname";

    public static final String FEATURE_GRID = "feature_grid";  //for toolbar grid features.

    public static final String FEATURE_PIVOT = "feature_pivot"; //pivot

    public static final String FEATURE_INSERT_OR_REMOVE = "feature_insertorremove"; //insert or remove

    public static final String FEATURE_CREATE_REPORTSET = "feature_createreportset"; //create a report set

    public static final String FEATURE_CREATE_REPORT = "feature_createreport"; //add a new report sheet.

    /**
     * Feature switches for resizing and moving components.
     */
    public static final String FEATURE_RESIZE = "feature_resize";
    public static final String FEATURE_MOVE = "feature_move";

    public static final String FEATURE_CREATEREPORT_PROMPT = "feature_createreport_prompt";
    //Optimal: When export to html file,customized indent means the relations of effective cells
    public static final String FEATURE_CUSTOMIZE_INDENT = "feature_customize_indent";
    /**
     * Goes with FEATURE_CUSTOMIZE_INDENT above.
     */
    public static final String FEATURE_CUSTOMIZE_INDENT_SIZE = "feature_customize_indent_size";

    public static final String FEATURE_ALIGN_SUMMARIES = "feature_align_summaries";

    public static final String FEATURE_CONVERTQUERY_PROMPT = "feature_convertqueryPrompt";

    public static final String FEATURE_SWITCH_REPORTS_WITH_TAB = "feature_switchreportwithtab";

    public static final String FEATURE_SHOW_TOOL_TIPS = "feature_show_tool_tips";

    public static final String FEATURE_VERTICAL_GROUP_HEADER = "feature_vertical_group_header";

    public static final String FEATURE_MOUSE_WHEEL_TURN_TO_PAGE = "feature_mouse_wheel_turn_to_page";

    public static final String FEATURE_CHANGE_PARAMETERS = "feature_change_parameters";

    public static final String FEATURE_INTERACTIVE_VIEW = "feature_interactive_view";

    public static final String TABLE_EXCEED_PAGESIZE = "table_exceed_pagesize";
    //DHTML component.
    public static final String COMP_USERINFOBAR = "component_UserInfoBar ";
    /**
     * Component names. The value of COMP_USERINFOBAR above ends in a space, so a lookup with a
     * trimmed name will not match it.
     */
    public static final String COMP_MAINMENU = "component_MainMenu";
    public static final String COMP_TOOLBOX = "component_Toolbox";
    public static final String COMP_TOCTREE = "component_TOCTree";
    public static final String COMP_DSOTREE = "component_DSOTree";
    public static final String COMP_TOOLBAR = "component_ToolBar";
    public static final String COMP_RPTSETBAR = "component_RptSetBar";
    public static final String COMP_REPORTPANEL = "component_ReportPanel";
    public static final String COMP_LINKPANEL = "component_LinkPanel";

    //context menu
    public static final String CONTEXTMENU_DISPLAYNAME = "contextment_displayname";
    /**
     * Context menu keys. Every value starts with "contextment_", so keep that spelling when
     * matching them.
     */
    public static final String CONTEXTMENU_FILTER = "contextment_filter";
    public static final String CONTEXTMENU_SORT = "contextment_sort";
    public static final String CONTEXTMENU_GOTO = "contextment_goto";
    public static final String CONTEXTMENU_DRILL = "contextment_drill";
    public static final String CONTEXTMENU_SHOWORHIDE = "contextment_showorhide";
    public static final String CONTEXTMENU_ROTATE = "contextment_rotate";
    public static final String CONTEXTMENU_RESET = "contextment_reset";
    public static final String CONTEXTMENU_REFRESH = "contextment_refresh";
    public static final String CONTEXTMENU_SEARCH = "contextment_search";
    public static final String CONTEXTMENU_CHARTTYPE = "contextment_charttype";
    public static final String CONTEXTMENU_TOCHART = "contextment_tochart";
    public static final String CONTEXTMENU_TOCROSSTAB = "contextment_tocrosstab";
    public static final String CONTEXTMENU_LINKREPORT = "contextment_linkreport";
    public static final String CONTEXTMENU_DETAILREPORT = "contextment_detailreport";
    public static final String CONTEXTMENU_DELETE = "contextment_delete";
    public static final String CONTEXTMENU_BCFILTER = "contextment_bcfilter";
    public static final String CONTEXTMENU_PROPERTIES = "contextment_properties";
    public static final String CONTEXTMENU_EXPAND = "contextment_expand";
    public static final String CONTEXTMENU_STYLE = "contextment_style";
    public static final String CONTEXTMENU_FILTERCONTROL = "contextment_control";


    /**
     * Key that holds the preview mode.
     */
    public static final String PREVIEW_MODE = "preview_mode";

    //dhtml launch pad document content
    public static final String REPORT_RST = "reportRst";
    //about sceneId.
    public static final String SCENE_ID = "sceneId";

    //join Path.
    public static final String JOIN_PATH = "joinPath";
    /**
     * Join path state flags.
     */
    public static final String HAS_SUBMITED = "hasSubmited";
    public static final String HAS_JOIN_PATH = "hasJoinPath";
    public static final String JOIN_PATH_FOR_OPEN = "joinpathForOpen";
    public static final String JOIN_PATH_FOR_OPEN_OK = "joinpathForOpenOk";

    public static final String PARAMETERS = "parameters";

    /**
     * Panel keys. Each value repeats its own constant name.
     */
    public static final String REPORT_PAGE_PANEL = "REPORT_PAGE_PANEL";
    public static final String REPORT_PANEL = "REPORT_PANEL";

    //get current report name etc.
    public static final String CURRENT_RPT = "curRpt";
    /**
     * Report names, kept alongside CURRENT_RPT.
     */
    public static final String RPT_NAMES = "rptNames";

    /**
     * open file encoding.
     */
    public static final String ENCODING = "encoding";

    /**
     * convert report encoding.
     */
    public static final String CONVERTENCODING = "ce";

    /**
     * Source encoding for converting a report.
     */
    public static final String CONVERT_FROM_ENCODING = "convert_from_encoding";

    /**
     * Target encoding for converting a report.
     */
    public static final String CONVERT_TO_ENCODING = "convert_to_encoding";

    /**
     * Value that cancels the encoding choice.
     */
    public static final String CANCEL_ENCODING = "cancel";

    /**
     * Component type names are compared as strings, so each entry must match the producer's
     * spelling exactly, including "GorupFooter".
     */
    public static final String[] canDoSortComponentTypes = {"GroupPanel", "GroupHeader", "GorupFooter", "SectionObject", "NewTable"};
    /**
     * Sort is allowed on a different set of types when it is started from the context menu.
     */
    public static final String[] canDoSortComponentTypes_fromContextMenu = {"GroupPanel", "SectionObject", "DetailPanel", "NewTable", "TableDetail"};
    public static final String[] canDoFilterComponentTypes = {"SectionObject", "NewTable", "CrossTab", "Chart"};

    /**
     * "GorupFooter" here matches the spelling used in the sort list above.
     */
    public static final String[] canDoTopNComponentTypes = {"GroupPanel", "GroupHeader", "GorupFooter", "NewTable", "SectionObject"};
    public static final String[] canDoTopNComponentTypes_fromContextMenu = {"GroupPanel", "NewTable", "SectionObject", "DetailPanel"};

    /**
     * Only tables and section objects support search by value.
     */
    public static final String[] canDoSearchByValueComponentTypes = {"NewTable", "SectionObject"};


    //digital Id
    public static final String IS_DIGITALID_CHECKOK = "is_digitalid_checkok";
    /**
     * Digital ID check state and its code.
     */
    public static final String DIGITALID_CHECKCODE = "DIGITALID_CHECKCODE";

    //dhtml help
    public static final String DHTML_HELP_OP = "HELP_OP";

    //tag is not temp file in liferay.
    public static final String TAG_IS_NOT_TEMP_FILE = "tag_is_not_temp_file";

    //tag for auto refresh report in db.
    public static final String JRS_AUTO_REFRESH_DATA = "jrs.auto_refresh_data";
    /**
     * Auto-refresh keys for records in the jrs store.
     */
    public static final String JRS_AUTO_REFRESH_DATA_TIME = "jrs.auto_refresh_data_time";
    public static final String JRS_RESOURCE_PATH = "jrs.resource_path";
    public static final String JRS_FILE = "jrs.file";

    /**
     * Help topic IDs. These numbers share the range of the op codes above, so they must never be
     * routed as ops.
     */
    public static final int HSAVE = 148;
    public static final int HEXPHTML = 149;
    public static final int HEXPPDF = 150;
    public static final int HEXPTXT = 151;
    public static final int HEXPXLS = 152;
    public static final int HEXPPS = 153;
    public static final int HEXPRTF = 154;
    public static final int HEXPXML = 155;
    public static final int HPREPD = 158;
    public static final int HPARAM = 159;
    public static final int HLABELDLG = 160;
    public static final int HDBFDLG = 162;
    public static final int HSTYLEDLG = 164;
    public static final int HPARAMDLG = 165;
    public static final int HPARAMPROPDLG = 166;
    public static final int HSPECFDLG = 167;
    public static final int HSECDLG = 170;
    public static final int HRPTHEADSECPROPDLG = 171;
    public static final int HPAGEHEADSECPROPDLG = 172;
    public static final int HPAGEFOOTSECPROPDLG = 175;
    public static final int HDETAILSECDLG = 176;
    public static final int HGRPDLG = 177;
    public static final int HFORMULA = 184;
    public static final int HSUMMARY = 185;

    /**
     * Help IDs from 40005 upward are not in sorted order here. Check for a free value before
     * adding one.
     */
    public static final int HNEWRPTSET = 40007;
    public static final int HFILTERM = 40005;
    public static final int HTOCHARTDLG = 40006;
    public static final int HGRPHEADSECPROPDLG = 173;
    public static final int HRPTFOOTSECPROPDLG = 174;
    public static final int H_CREATE_CHART = 40011;
    public static final int H_CREATE_CROSSTAB = 40012;
    public static final int H_CREATE_SECTION = 40013;
    public static final int H_CREATE_TABLE = 40014;
    public static final int HDBFPROPDLG = 40015;
    public static final int HFLT = 40016;
    public static final int HIMGPROPDLG = 40017;
    public static final int HLABELPROPDLG = 40018;
    public static final int HOPENRPTDLG = 40021;
    public static final int HCUSTOMIZE = 40022;
    public static final int HPAGEDLG = 40023;
    public static final int HPRINT = 40024;
    public static final int HRPTPROPDLG = 40025;
    public static final int HSAVEAS = 40026;
    public static final int HSAVERESULT = 40027;
    public static final int HSEAR = 40028;
    public static final int HSELECTVALUEDLG = 40029;
    public static final int HSORTDLG = 40030;
    public static final int HSPECFPROPDLG = 40031;
    public static final int HFILTER_TOPN = 40033;
    public static final int HFILTER_BOTTOMN = 40036;
    public static final int HDEFAULT = 40035;
    public static final int HSPLITCELL = 40032;
    public static final int H_CHART_PLATFORM = 40038;
    public static final int H_PROP_CROSSTAB = 40039;
    public static final int H_PROP_GROUP = 40040;
    public static final int H_PROP_MULTI_VALUE = 40041;
    public static final int H_PROP_PARAMETER_FIELD = 40042;
    public static final int H_PROP_REPORT_BODY = 40043;
    public static final int H_PROP_SECTION_OBJECT = 40044;
    public static final int H_PROP_SECTION_PANEL = 40045;
    public static final int H_PROP_TABLE = 40046;
    public static final int H_PROP_TABLE_CELL = 40047;
    public static final int H_PROP_TABLE_ROW = 40048;
    public static final int H_PROP_TABULAR = 40049;
    public static final int H_PROP_TABULAR_CELL = 40050;
    public static final int H_PROP_TEXT_BOX = 40051;
    public static final int H_PROP_TO_CROSSTAB = 40052;
    public static final int H_PROP_CHART_DEFINITION = 40054;
    public static final int H_PROP_CONVERT_DATA_FIELDS = 40055;
    public static final int H_PROP_REPORT_PARAMETER = 40056;
    public static final int H_PROP_CHART_LEGEND = 40057;
    public static final int H_PROP_CHART_LABEL = 40058;
    public static final int HCOLORPICKERDLG = 40065;
    /**
     * A help ID of 0 is shared by several dialogs.
     */
    public static final int HDRAGDLG = 0;
    public static final int HENCODINGDLG = 40059;
    public static final int HGOTOPAGEDLG = 40067;

    //new adhoc help id.
    public static final int HPDFENCRYPTDLG = 40060;
    public static final int HPDFSIGNDLG = 40061;
    public static final int HRECORDNUMBERDLG = 40062;
    public static final int HNEWTOOLBARNAMEDLG = 40020;
    public static final int HRENAMESHEETDLG = 40063;
    public static final int HSAVEVALIDATEDLG = 40064;
    public static final int HSAVEALERTDLG = 0;
    public static final int HSELECTJOINPATHDLG = 0;
    /**
     * Has the same value as H_PROP_REPORT_PARAMETER, so both resolve to one help topic.
     */
    public static final int HSELECTPARAMETERDLG = 40056;
    public static final int HPARAMETERMULTIDLG = 40077;

    //zoom
    public static final int HZOOMDLG = 40068;

    //chart define
    public static final int H_PROP_CHART_PAPER = 40037;
    public static final int HTOCHATDLG = 40034;
    /**
     * Has the same value as H_PROP_CHART_DEFINITION.
     */
    public static final int HCHARTFORMATDLG = 40054;
    public static final int HNEWREPORTDLG = 40019;
    public static final int H_NEW_REPORT_SET = 40066;

    public static final int HELP_BCFILTER_DLG = 40069;
    public static final int HELP_EDIT_CONDITION_BCFILTER_DLG = 40070;
    public static final int HELP_ORDER_SELECT_N_DLG = 40071;
    public static final int HELP_APPLY_STYLE_DLG = 40072;
    public static final int HELP_INS_IMG_DLG = 40073;
    public static final int HELP_MEASURE_EDT_DLG = 40074;
    public static final int HELP_FORMULA_EDT_DLG = 40075;
    public static final int HELP_SELECT_RES_DLG = 40076;
    public static final int HELP_COND_FMT_DLG = 40053;

    public static final int HELP_BUTTON_PROP_DLG = 40080;
    public static final int HELP_FILTER_CONTRL_PROP_DLG = 40081;
    public static final int HELP_INS_FILTER_CONTRL_DLG = 40082;
    public static final int HELP_INS_PARAM_CONTRL_DLG = 40083;
    public static final int HELP_INS_PARAM_FORM_CONTRL_DLG = 40084;
    public static final int HELP_NAVIGATION_PROP_DLG = 40085;
    public static final int HELP_PARAM_CONTROL_PROP_DLG = 40086;
    public static final int HELP_PARAM_FORM_CONTROL_PROP_DLG = 40087;
    public static final int HELP_SELECT_FIELD_DLG = 40093;
    public static final int HELP_AGGREGATE_ON_DLG = 40088;
    public static final int HELP_INSERT_DC_DLG = 40089;
    public static final int HELP_INSERT_GC_DLG = 40090;
    public static final int HELP_INSERT_SC_DLG = 40091;
    public static final int HELP_SELECT_GROUP_POSITION_DLG = 40092;
    public static final int HELP_CUSTOMIZED_PAGE = 40079;
    //cascading chart dialog
    public static final int HELP_AXIS_X = 40095;
    /**
     * Help IDs for the axes of a cascading chart.
     */
    public static final int HELP_AXIS_Y = 40096;
    public static final int HELP_AXIS_Y2 = 40097;

    //parameters for dhtml.
    public static final String SERVERHOST = "serverhost";
    /**
     * Server address parts, read as strings.
     */
    public static final String SERVERPORT = "serverport";
    public static final String SERVERSCHEME = "serverscheme";


    /**
     * Request key for the kind of open. Its int values follow. OPEN_TYPE_UNKNOWN (-1) marks an
     * open type that is not recognised.
     */
    public static final String OPEN_RPT_TYPE = "open_rpt_type";
    public static final int OPEN_TYPE_UNKNOWN = -1;
    public static final int OPEN_TYPE_RPTSET = 1;
    public static final int OPEN_TYPE_RPTSHEET = 2;
    public static final int OPEN_TYPE_LINKRPT = 3;
    public static final int OPEN_TYPE_MDRPT = 4;
    public static final int OPEN_TYPE_NEWRPT = 5;
    public static final int OPEN_TYPE_RSDRPT = 6;
    public static final int OPEN_TYPE_RSDBURSTING = 7;

    /**
     * Check result codes. CHECK_OK is 0 and each failure has its own value, so compare them by
     * equality.
     */
    public static final int CHECK_OK = 0;
    public static final int CHECK_CREATE_SESSION_OK = 1;
    public static final int CHECK_CREATE_SESSION_ERROR = 2;
    public static final int CHECK_EXCEED_USER = 3;
    public static final int CHECK_EXCEED_REPORT_SESSION = 4;
    public static final int CHECK_EXTRA_CHANNEL = 5;
    public static final int CHECK_HAS_JOIN_PATH_FOR_OPEN = 6;
    public static final int CHECK_HAVE_EXCEPTION = 7;
    public static final int CHECK_EXCEED_REPORT_LICENSE = 8;
    public static final int CHECK_OVER_MAXOPEN = 9;
    public static final int CHECK_WRONG_CATALOG = 10;
    public static final int CHECK_EXCEED_REPORT_CAN_OPEN = 11;

    /**
     * Container codes run from 0 to 10. Field types continue at 11 and containers resume at 15, so
     * one int space holds both kinds and no value may be reused.
     */
    public static final int CONTAINER_TYPE_TABLE = 0;
    public static final int CONTAINER_TYPE_CROSSTAB = 1;
    public static final int CONTAINER_TYPE_CHART = 2;
    public static final int CONTAINER_TYPE_SECTION = 3;
    public static final int CONTAINER_TYPE_TEXTBOX = 4;
    public static final int CONTAINER_TYPE_TABULAR = 5;
    public static final int CONTAINER_TYPE_MULTIVALUE = 6;
    public static final int CONTAINER_TYPE_MAP = 7;
    public static final int CONTAINER_TYPE_TABLEROW = 8;
    public static final int CONTAINER_TYPE_TABLECELL = 9;
    public static final int CONTAINER_TYPE_TABULARCELL = 10;

    /**
     * Continues numbering after CONTAINER_TYPE_TABULARCELL (10).
     */
    public static final int DSFIELD_TYPE_DBFIELD = 11;
    public static final int DSFIELD_TYPE_LABEL = 12;
    public static final int DSFIELD_TYPE_SPECIALFIELD = 13;
    public static final int DSFIELD_TYPE_PARAMETERFIELD = 14;

    /**
     * Continues numbering after the field types.
     */
    public static final int CONTAINER_TYPE_REPORTBODY = 15;
    public static final int CONTAINER_TYPE_SECTIONOBJECT = 16;
    public static final int DSFIELD_TYPE_MULTIVALUECONTAINER = 17;
    public static final int CONTAINER_TYPE_GROUP = 18;

    /**
     * Chart parameters that tell which axes and marks are present.
     */
    public static final String PARAM_HAS_AXISX = "hasAxisX";
    public static final String PARAM_HAS_AXISZ = "hasAxisZ";
    public static final String PARAM_HAS_AXISY1 = "hasAxisY1";
    public static final String PARAM_HAS_AXISY2 = "hasAxisY2";
    public static final String PARAM_HAS_THRESHOLDLINE = "hasThresholdLine";
    public static final String PARAM_HAS_BULLET = "hasBullet";

    //component type: for new sort;
    public static final String COMPONENT_TYPE = "componentType";
    /**
     * Component type codes used for sorting. Codes for different components must stay distinct.
     */
    public static final int COMPONENT_TYPE_REPORT_HEADER_PANEL = 0x201;
    public static final int COMPONENT_TYPE_REPORT_BODY = 0x40021;
    public static final int COMPONENT_TYPE_REPORT_FOOTER_PANEL = 0x204;
    public static final int COMPONENT_TYPE_PAGE_HADER_PANEL = 0x202;
    public static final int COMPONENT_TYPE_PAGE_FOOTER_PANEL = 0x205;
    public static final int COMPONENT_TYPE_SECTION_HEADER = 0xA01;
    public static final int COMPONENT_TYPE_SECTION_FOOTER = 0xA02;
    public static final int COMPONENT_TYPE_SECTION_OBJECT = 0x2D;
    public static final int COMPONENT_TYPE_SECTION_PAGEHADER = 0xA03;
    public static final int COMPONENT_TYPE_SECTION_PAGEFOOTER = 0xA04;
    public static final int COMPONENT_TYPE_SECTION_PAGEPANEL = 0x20004;
    public static final int COMPONENT_TYPE_GROUP_HEADER_PANEL = 0x203;
    public static final int COMPONENT_TYPE_GROUP_FOOTER_PANEL = 0x206;
    public static final int COMPONENT_TYPE_DETAIL_PANEL = 0x207;
    public static final int COMPONENT_TYPE_TABULAR = 0x2E;
    public static final int COMPONENT_TYPE_TABULAR_CELL = 0x2F;
    public static final int COMPONENT_TYPE_TABLE = 0x4001;
    public static final int COMPONENT_TYPE_NEW_TABLE = 0x40023;
    public static final int COMPONENT_TYPE_TABLE_CELL = 0x40024;
    public static final int COMPONENT_TYPE_TABLE_HEADER = 0x1000004;
    public static final int COMPONENT_TYPE_TABLE_FOOTER = 0x1000005;
    public static final int COMPONENT_TYPE_TABLE_DETAIL = 0x1000001;
    public static final int COMPONENT_TYPE_TABLE_ROW = 0x1000000;
    public static final int COMPONENT_TYPE_TABLE_GROUP_HEADER = 0x1000002;
    public static final int COMPONENT_TYPE_TABLE_GROUP_FOOTER = 0x1000003;
    public static final int COMPONENT_TYPE_CROSS_TAB = 0x22;
    public static final int COMPONENT_TYPE_PARAGRAPH = 0x40022;
    public static final int COMPONENT_TYPE_TEXT_SEGMENT = 0x80003;
    public static final int COMPONENT_TYPE_TEXT_BOX = 0x40025;
    public static final int COMPONENT_TYPE_CHART = 0x40;
    public static final int COMPONENT_TYPE_CHARTPLATFORM = 0x47;
    public static final int COMPONENT_TYPE_CHARTLEGEND = 0x46;
    public static final int COMPONENT_TYPE_CHARTLABEL = 0x45;
    public static final int COMPONENT_TYPE_PICTURE = 0x80;
    public static final int COMPONENT_TYPE_UDO = 0x1000;
    public static final int COMPONENT_TYPE_BOX = 0x17;
    public static final int COMPONENT_TYPE_LINE = 0x16;
    public static final int COMPONENT_TYPE_SUB_REPORT = 0x21;
    public static final int COMPONENT_TYPE_COMPFLOAT = 0x25;
    /**
     * Map components are skipped for sort and filter.
     */
    public static final int COMPONENT_TYPE_MAP = 0x28; //not processed for sort/filter.
    public static final int COMPONENT_TYPE_MAP_AREA = 0x29; //not processed for sort/filter.

    /**
     * More component type codes. Each must differ from every code above.
     */
    public static final int COMPONENT_TYPE_MULTI_VALUE_BOX = 0x40027;
    public static final int COMPONENT_TYPE_FIELD = 0x100;
    public static final int COMPONENT_TYPE_OLE = 0x100002;


    /**
     * More component type codes. Each must differ from every code above.
     */
    public static final int COMPONENT_TYPE_GROUPCONTROLIMG = 0x10003;
    public static final int COMPONENT_TYPE_SUBREPORT_BODY = 0x40026;
    public static final int COMPONENT_TYPE_TEXT_FIELD = 0x101;

    //add in constants i.e new component type, event type.
    public static final int COMPONENT_TYPE_ONSCREEN_FILTER = 0x10004;
    /**
     * Codes for the navigator and parameter form controls.
     */
    public static final int COMPONENT_TYPE_NAVIGATOR_CTRL = 0x40029;
    public static final int COMPONENT_TYPE_NAVIGATOR_BUTTON = 0x10005;
    public static final int COMPONENT_TYPE_PARAM_FORM_CTRL = 0x40028;

    //xml tag name for event.
    public static final String EVENT_SRC = "event_src";

    //xml tag for component's state.
    public static final String REPORT_PAGE_MODE_LOGIC = "logic_page";
    /**
     * Page mode is given as a logical page or a physical page.
     */
    public static final String REPORT_PAGE_MODE_PHYSICAL = "physical_page";

    //report sheet error source.
    public static final String ERRORSRC = "errorsrc";

    //reportset profile tag.
    public static final String REPORTSET_PROFILE = "reportset_profile";
    //	reportset dpi resolution tag.
    public static final String REPORTSET_RESOLUTION = "reportset_resolution";

    //important separator.
    public static final String SEPARATOR1 = "@";
    /**
     * Separators ranked by level. Values that are split on one of them must not contain it, or
     * they will be cut apart.
     */
    public static final String SEPARATOR2 = "~";
    public static final String SEPARATOR3 = ",";

    //use thread run or not.
    public static final String USE_THREAD_RUN = "use_thread_run";

    //only get some information,like openparam object def.
    public static final String ONLY_GET_INFO = "only_get_info";

    //style params
    public static final String COMP_STYLE_TYPE = "comp_style_type";   //templState,templName,selfState,complete;
    /**
     * The style name is either a template name or TOOLBAR_INHERITSTYLE_NAME.
     */
    public static final String COMP_STYLE_NAME = "comp_style_name";    //templName OR <Inherit Style>;
    public static final String COMP_STYLE_CURRENT_STYLE = "comp_style_current_style";  //style object stored in session.
    public static final String COMP_STYLE_CHART_CURRENT_PTYPE = "comp_style_chart_current_ptype";  //pType object stored in session.
    public static final String COMP_STYLE_INHERIT = "comp_style_inherit"; //<Inherit Style>
    public static final String COMP_STYLE_REPLACE_CURRENT_STYLE = "comp_style_repolace_current_style"; //<replace style>


    //export type is a 3 digital String. It controls the export features. RSD export:999.
    public static final int EXPORT_TYPE_RSD = 999;

    //VIEW mode.
    public static final int[] SIMPLE_VIEW_TOOLBAR = {TOOLBAR_SAVERESULT, TOOLBAR_PRINT, TOOLBAR_UNDO, TOOLBAR_REDO, TOOLBAR_FILTER, TOOLBAR_SORT
            , TOOLBAR_SEARCH, TOOLBAR_ZOOM, TOOLBAR_PAGE, TOOLBAR_NAVFIRST, TOOLBAR_NAVPREVIOUS, TOOLBAR_NAVNEXT, TOOLBAR_END};
    /**
     * Toolbar button codes for the page control. They are TOOLBAR_* values, not op codes, even
     * where the numbers match.
     */
    public static final int[] PAGE_CONTROL_TOOLBAR = {TOOLBAR_RECORD_NUMBER, TOOLBAR_PAGE, TOOLBAR_NAVFIRST, TOOLBAR_NAVPREVIOUS, TOOLBAR_NAVNEXT, TOOLBAR_END};

    /**
     * Display names for the toolbar styles. TOOLBAR_STYLE_NO_STYLE_NAME below is an empty string.
     */
    public static final String TOOLBAR_INHERITSTYLE_NAME = "<Inherit Style>";
    public static final String TOOLBAR_CUSTOMIZESTYLE_NAME = "<Custom>";
    public static final String TOOLBAR_STYLE_NO_STYLE_NAME = "";

    /**
     * Internal value stored for the inherited style, separate from the display name.
     */
    public static final String TOOLBAR_INHERITSTYLE_VALUE = "Inherit_Style";

    //open task last step.
    public static final String OPEN_TASK_LAST_STEP = "lastStep";

    //special key.
    //after init.
    public static final String SPECIAL_PRINT_DATE = "special_printdate";
    /**
     * Special keys filled in after initialisation.
     */
    public static final String SPECIAL_PRINT_TIME = "special_printtime";


    //after loading.
    public static final String SPECIAL_FETCH_DATE = "special_fetchdate";
    /**
     * Special keys filled in after loading.
     */
    public static final String SPECIAL_FETCH_TIME = "special_fetchtime";
    public static final String SPECIAL_RECORD_NUMBER = "special_recordnumber";
    public static final String SPECIAL_TOTAL_RECORDS = "special_totalrecords";
    public static final String SPECIAL_TOTAL_FETCH_RECORDS = "special_totalfetchrecords";
    public static final String SPECIAL_GROUP_NAME = "special_groupname";
    public static final String SPECIAL_GROUP_NUMBER = "special_groupnumber";
    public static final String SPECIAL_TOTAL_GROUP_NUMBER = "special_totalgroupnumber";
    public static final String SPECIAL_PAGE_NUMBER = "special_pagenumber";
    public static final String SPECIAL_GLOBAL_PAGE_NUMBER = "special_globalpagenumber";
    public static final String SPECIAL_TOTAL_PAGE_NUMBER = "special_totalpagenumber";
    public static final String SPECIAL_GLOBAL_TOTAL_PAGE_NUMBER = "special_globaltotalpagenumber";
    public static final String SPECIAL_SQL_STATEMENT = "special_sqlstatement";
    public static final String SPECIAL_USER_NAME = "special_username";

    //mdc
    public static final String SPECIAL_MODIFIED_DATE = "special_modifieddate";
    /**
     * Special keys for the modified date and time.
     */
    public static final String SPECIAL_MODIFIED_TIME = "special_modifiedtime";

    //wcm
    public static final String SPECIAL_TASK_ID = "special_taskid";
    /**
     * Page "N of M" keys.
     */
    public static final String SPECIAL_PAGE_N_OF_M = "special_pagenofm";
    public static final String SPECIAL_GLOBAL_PAGE_N_OF_M = "special_globalpagenofm";

    //wcm3
    public static final String SPECIAL_PEPORTPATHONSERVER = "special_reportpathonserver";
    /**
     * Path keys. The constant names are spelled "PEPORT" while their values say "report".
     */
    public static final String SPECIAL_PEPORTPATHONDISK = "special_reportpathondisk";
    public static final String SPECIAL_CATALOGPATHONSERVER = "special_catalogpathonserver";
    public static final String SPECIAL_CATALOGPATHONDISK = "special_catalogpathondisk";

    //add for action in ui page.
    public static final String URI_ACTION_TASK_ID = "actiontaskid";

    //for get report/catalog version number in jrs.
    public static final Object CATALOG_VER_NUM = "catalog_version_number";
    /**
     * Declared as Object, so they work as map keys but cannot be passed where a String is
     * required.
     */
    public static final Object REPORT_VER_NUM = "report_version_number";
    /**
     * Declared as Object, like the keys above it.
     */
    public static final Object CATALOG_PATH = "catalog_path";

    //for sessionId in jrs.
    public static final String REDIRECT_URL = "redirect_url";

    /**
     * Key for the DHTML style.
     */
    public static final String DHTML_STYLE = "dhtml.style.inwzd";

    /**
     * Marker that stands for the "all values" choice. It is matched as an exact string, so it must
     * not be changed.
     */
    public static final String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

    /**
     * report file in jrs has some params
     */
    public static final Object PARAM_OBJ_DEF = "objdef";

    /**
     * when dhtml loading in jrs repository, some resource such as input stream will do next cache processing.
     */
    public static final String URI_IS_CACHE_ACTION = "iscacheaction";

    /**
     * sql binary types for convert query performance.
     */
    static final int[] SQL_BINARY_TYPES = new int[]{Types.BINARY, Types.VARBINARY,
            Types.LONGVARBINARY, Types.NULL, Types.OTHER, Types.JAVA_OBJECT, Types.DISTINCT,
            Types.STRUCT, Types.ARRAY, Types.BLOB, Types.CLOB, Types.REF, Types.DATALINK, Types.SQLXML, Types.NCLOB};

    /**
     * Request key for the parameter properties.
     */
    public static final String PARAM_PROPERTIES = "param_properties";

    //the tag for enable multiple language.
    public static final String TAG_ENABLE_NLS = "jrs.enable_nls";
}
