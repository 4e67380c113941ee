/*
 * Holds the string constants that the program uses as preference keys, command names, category
 * names and default preference values. The interface declares no methods, so every member is an
 * implicitly public static final field. Keys under the dhtml., jrs. and studio. prefixes are plain
 * dotted strings. The common and dashboard defaults are JSON text whose property names repeat the
 * values of the shorter constants declared beside them, written out as literals, so changing one
 * of those constants leaves the JSON key as it was unless both are edited together. String fields
 * built only from literals and other constants are compile-time constants that get inlined into
 * the classes that read them, so a changed value reaches a caller only after that caller is
 * recompiled.
 */
package jet.cs.util;

public interface DHTMLAPIConst {
    /**
     * Several keys have a partner that adds .edit to the same text, such as dhtml.title and
     * dhtml.title.edit. The two are distinct strings, so each partner is stored and looked up on
     * its own.
     */
    String DHTML_TITLE = "dhtml.title";
    String DHTML_TITLE_EDIT = "dhtml.title.edit";
    String DHTML_USERBAR = "dhtml.userbar";
    String DHTML_MENU = "dhtml.menu";
    String DHTML_TOOLBAR = "dhtml.toolbar";
    String DHTML_NAVIBAR = "dhtml.navibar";
    String DHTML_TOC = "dhtml.toc";
    String DHTML_FILTER = "dhtml.filter";
    String DHTML_SORT = "dhtml.sort";
    String DHTML_SAVE = "dhtml.save";
    String DHTML_SAVERESULT = "dhtml.saveresult";
    String DHTML_EXPORTTO = "dhtml.exportto";
    String DHTML_PRINT = "dhtml.print";
    String DHTML_SEARCH = "dhtml.search";
    String DHTML_STYLE = "dhtml.style";
    String DHTML_ZOOM = "dhtml.zoom";
    String DHTML_SKIN = "dhtml.skin";
    String DHTML_POPUP = "dhtml.popup";
    String DHTML_DRILL = "dhtml.drill";
    String DHTML_REFRESH = "dhtml.refresh";
    String DHTML_RESET = "dhtml.reset";
    String DHTML_UNREDO = "dhtml.unredo";
    String DHTML_NAV = "dhtml.nav";
    String DHTML_LOCK = "dhtml.lock";
    String DHTML_CREATE = "dhtml.create";
    String DHTML_NEWPAGE = "dhtml.newpage";
    String DHTML_SIMPLEEDIT = "dhtml.simpleedit";
    String DHTML_ADVANCEUSER = "dhtml.advanceuser";
    String DHTML_AUTOREFRESH = "dhtml.autorefresh";
    String DHTML_LOCKTIMEOUT = "dhtml.locktimeout";
    String DHTML_LOCKTIMEOUT_EDIT = "dhtml.locktimeout.edit";
    String DHTML_TOC_GROUPBYNAME = "dhtml.toc.groupbyname";
    String DHTML_TOC_DEFAULT = "dhtml.toc.default";
    String DHTML_USERBAR_DEFAULT = "dhtml.userbar.default";
    String DHTML_MENU_DEFAULT = "dhtml.menu.default";
    String DHTML_TOOLBAR_DEFAULT = "dhtml.toolbar.default";
    String DHTML_NAVIBAR_DEFAULT = "dhtml.navibar.default";
    String DHTML_POPUP_DEFAULT = "dhtml.popup.default";
    /**
     * The stored key is the value dhtml.master.default, not text derived from the field name, so
     * any entry written for this constant must use that exact string.
     */
    String DHTML_SHOWMSTRPT_DEFAULT = "dhtml.master.default";
    String DHTML_FRAME = "dhtml.frame";
    /**
     * Both CMD_ constants below and the three DHTML_BACKGROUND_ keys begin with this prefix but
     * spell it out as literals. For example, jrs.get_dhtml_preference_page equals JRS_PREFIX +
     * "get_dhtml_preference_page", so changing this value does not change theirs.
     */
    String JRS_PREFIX = "jrs.";
    String CMD_GET_DHTML_PREFERENCE_PAGE = "jrs.get_dhtml_preference_page";
    String CMD_SUBMIT_CUSTOMIZE_DHTML_PAGE = "jrs.submit_customize_dhtml_page";
    String DHTML_REPORT_TIMEOUT = "dhtml.report.timeout";
    String DHTML_REPORT_TIMEOUT_EDIT = "dhtml.report.timeout.edit";
    String DHTML_REPORTSET_TIMEOUT = "dhtml.reportset.timeout";
    String DHTML_REPORTSET_TIMEOUT_EDIT = "dhtml.reportset.timeout.edit";
    String DHTML_REPORT_MAX_REPORTS = "dhtml.report.max_reports";
    String DHTML_REPORT_MAX_REPORTS_EDIT = "dhtml.report.max_reports.edit";
    String DHTML_REPORT_MAX_REPORTS_PER_SESSION = "dhtml.report.max_reports_per_session";
    String DHTML_REPORT_MAX_REPORTS_PER_SESSION_EDIT = "dhtml.report.max_reports_per_session.edit";
    String DHTML_REPORT_SERVER_MAX_REPORTS = "dhtml.report.server_max_reports";
    String DHTML_REPORT_SERVER_MAX_REPORTS_EDIT = "dhtml.report.server_max_reports.edit";
    String DHTML_REPORT_RUN_ENGINE_BASED_RSD_FILE = "dhtml.report.run_engine_based_rsd_file";
    String DHTML_REPORT_FILTER_MENU_ALL = "dhtml.report.filter_menu_all";
    String DHTML_REPORT_FILTER_MENU_TOPN = "dhtml.report.filter_menu_topn";
    String DHTML_REPORT_FILTER_MENU_BOTTOMN = "dhtml.report.filter_menu_bottomn";
    String DHTML_REPORT_FILTER_MENU_MORE = "dhtml.report.filter_menu_more";
    String DHTML_TOOLBAR_INFO = "dhtml.toolbar.info";
    String DHTML_TOOLBAR_ITEMS = "dhtml.toolbar.items";
    String DHTML_CURRENTSKIN = "dhtml.currentskin";
    String DHTML_DSO = "dhtml.dso";
    String DHTML_REPORTSETBAR = "dhtml.reportsetbar";
    String DHTML_REPORTSETBAR_DEFAULT = "dhtml.reportsetbar.default";
    String DHTML_DSO_DEFAULT = "dhtml.dso.default";
    String DHTML_REPORTPANEL_DEFAULT = "dhtml.reportpanel.default";
    String DHTML_LINKPANEL_DEFAULT = "dhtml.linkpanel.default";
    String DHTML_ZOOM_DEFAULT = "dhtml.zoom.default";
    String DHTML_REPORT_PIPE_LINE = "dhtml.report.pipe_line";
    String DHTML_POPUP_LINK_DETAIL_DEFAULT = "dhtml.popup.link.detail.default";
    String DHTML_ADHOC = "dhtml.adhoc";
    String DHTML_PAGESETUP = "dhtml.pagesetup";
    String DHTML_GROUP = "dhtml.group";
    String DHTML_TOCHAET = "dhtml.tochart";
    String DHTML_TOCROSSTAB = "dhtml.tocrosstab";
    String DHTML_ROTATECROSSTAB = "dhtml.rotatecrosstab";
    String DHTML_SPLIT = "dhtml.split";
    String DHTML_MERGE = "dhtml.merge";
    String DHTML_HELP = "dhtml.help";
    String DHTML_CHARTTYPE = "dhtml.charttype";
    String DHTML_OPEN = "dhtml.open";
    String DHTML_SAVEAS = "dhtml.saveas";
    String DHTML_CHECKSTATICRESOURCE = "dhtml.checkstaticresource";
    String DHTML_GOTO = "dhtml.goto";
    String DHTML_SAVE_POPUP_CRITERIA = "dhtml.save.popup.criteria";
    String DHTML_SAVE_SORT_CRITERIA = "dhtml.save.sort.criteria";
    String DHTML_SAVE_FILTER_CRITERIA = "dhtml.save.filter.criteria";
    String DHTML_SAVE_SAVE_SUBREPORTS = "dhtml.save.save.subreprots";
    String DHTML_TOOLBOX = "dhtml.toolbox";
    String DHTML_TOOLBOX_DEFAULT = "dhtml.toolbox.default";
    String DHTML_PREVIEW = "dhtml.preview";
    String DHTML_PREVIEW_DEFAULT = "dhtml.preview.default";
    String DHTML_RECORD_NUMBER = "dhtml.recordnumber";
    String DHTML_RECORD_NUMBER_DEFAULT = "dhtml.recordnumber.default";
    String DHTML_SAVE_SHOW_MESSAGE = "dhtml.save.showmessage";
    String DHTML_SHOWSPLASHSCREEN = "dhtml.showSplashScreen";
    String DHTML_REPORTlAYOUT = "dhtml.reportlayout";
    String DHTML_STYLEGROUP = "dhtml.stylegroup";
    String DHTML_REPORT_RUN_RSD_VIEW_ONLY_MODE = "dhtml.report.run_rsd_view_only_mode";
    String DHTML_CURRENTPROFILE = "dhtml.currentprofile";
    String DHTML_BCFILTER = "dhtml.bcfilter";
    String DHTML_BCFILTER_PROMPT = "dhtml.bcfilter_prompt";
    String DHTML_SHOW_GRIDS = "dthml.show_grids";
    String DHTML_SNAP_TO_GRIDS = "dhtml.snap_to_grids";
    String DHTML_GRID_INCHES_SIZE = "dhtml.grid_inches_size";
    String DHTML_GRID_COLOR = "dhtml.grid_color";
    String DHTML_GRID = "dhtml.grid";
    String DHTML_PIVOT = "dhtml.pivot";
    String DHTML_INSERT_OR_REMOVE = "dhtml.insert_or_remove";
    String DHTML_CREATE_REPORTSET = "dhtml.create_reportset";
    String DHTML_CREATE_REPORT = "dhtml.create_report";
    String DHTML_RESIZE = "dhtml.resize";
    String DHTML_MOVE = "dhtml.move";
    String DHTML_SAVE_CATALOG_LINKED_MODE_EDIT = "dhtml.save.catalog_linked_mode_edit";
    String DHTML_SAVE_CATALOG_LINKED_MODE = "dhtml.save.catalog_linked_mode";
    String DHTML_CONTEXTMENU_DISPLAYNAME = "dhtml.contextmenu.displayname";
    String DHTML_CONTEXTMENU_FILTER = "dhtml.contextmenu.filter";
    String DHTML_CONTEXTMENU_SORT = "dhtml.contextmenu.sort";
    String DHTML_CONTEXTMENU_GOTO = "dhtml.contextmenu.goto";
    String DHTML_CONTEXTMENU_DRILL = "dhtml.contextmenu.drill";
    String DHTML_CONTEXTMENU_SHOWORHIDE = "dhtml.contextmenu.show_or_hide";
    String DHTML_CONTEXTMENU_ROTATE = "dhtml.contextmenu.rotate";
    String DHTML_CONTEXTMENU_RESET = "dhtml.contextmenu.reset";
    String DHTML_CONTEXTMENU_REFRESH = "dhtml.contextmenu.refresh";
    String DHTML_CONTEXTMENU_SEARCH = "dhtml.contextmenu.search";
    String DHTML_CONTEXTMENU_CHARTTYPE = "dhtml.contextmenu.charttype";
    String DHTML_CONTEXTMENU_TOCHART = "dhtml.contextmenu.tochart";
    String DHTML_CONTEXTMENU_TOCROSSTAB = "dhtml.contextmenu.tocrosstab";
    String DHTML_CONTEXTMENU_LINKREPORT = "dhtml.contextmenu.linkreport";
    String DHTML_CONTEXTMENU_DETAILREPORT = "dhtml.contextmenu.detailreport";
    String DHTML_CONTEXTMENU_DELETE = "dhtml.contextmenu.delete";
    String DHTML_CONTEXTMENU_BCFILTER = "dhtml.contextmenu.bcFilter";
    String DHTML_CONTEXTMENU_PROPERTIES = "dhtml.contextmenu.properties";
    String DHTML_CONTEXTMENU_EXPAND = "dhtml.contextmenu.expand";
    String DHTML_CONTEXTMENU_STYLE = "dhtml.contextmenu.style";
    String DHTML_CONVERTQUERY_PROMPT = "dhtml.convertquery_prompt";
    /**
     * This value and the name on the next line form a value and display-text pair. Code that
     * compares a chosen style against this value must use the whole literal, including its
     * asterisk.
     */
    String DHTML_STYLE_NO_STYLE_VALUE = "None*.css";
    String DHTML_STYLE_NO_STYLE_NAME = "<No Style>";
    String DHTML_BACKGROUND_MODE_TIMEOUT_EDIT = "dhtml.background.mode.timeout.edit";
    String DHTML_BACKGROUND_MODE_TIMEOUT = "dhtml.background.mode.timeout";
    String DHTML_CREATEREPORT_PROMPT = "dhtml.createreport_prompt";
    String DHTML_CUSTOMIZE_INDENT = "dhtml.customize_indent";
    String DHTML_CUSTOMIZE_INDENT_SIZE = "dhtml.customize_indent_size";
    String DHTML_ALIGN_SUMMARIES = "dhtml.align_summaries";
    String DHTML_VERTICAL_GROUP_HEADER = "dhtml.vertical_group_header";
    String DHTML_SWITCH_REPORTS_WITH_TAB = "dhtml.switch.reports.with.tab";
    String DHTML_TOOLTIPS = "dhtml.tooltips";
    /**
     * This holds the same text as CATEGORY_DHTML, so String.equals alone cannot tell the two
     * constants apart.
     */
    String DHTML_TEMPFOLDER_ROOT = "dhtml";
    String DHTML_CLOSE_REPORT_TASK_TIMEOUT = "dhtml.close.report.task.timeout";
    String DHTML_IS_MULTI_THREAD_DO_ACTION = "dhtml.is.multi.thread.do.action";
    /**
     * The string is split into groups by commas, and each group is split into numbers by vertical
     * bars. Every group ends with a bar, and the whole string ends with a comma. Because
     * String.split drops trailing empty strings, split(",") yields three groups. Splitting the
     * first group, 16|17|18|19|20|22|0|7|8|43|0|, on "\\|" yields eleven tokens, and the trailing
     * bar adds no empty token.
     */
    String DHTML_TOOLBAR_DEFAULT_ITEM = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";
    String DHTML_REPORT_ON_DEMAND = "dhtml.report.on_demand";
    String DHTML_MWTTP_DEFAULT = "dhtml.mwttp.default";
    String DHTML_SHOW_INTERACTIVE_VIEW = "dhtml.show_interactive_view";
    String DHTML_DEFAULT_VIEW = "dhtml.default_view";
    String STUDIO_SHOW_EDIT_MODE = "studio.show_edit_mode";
    String STUDIO_DEFAULT_MODE = "studio.default_mode";
    /**
     * These three keys use the jrs. prefix rather than dhtml., although their field names start
     * with DHTML_.
     */
    String DHTML_BACKGROUND_HOURS = "jrs.background.hours";
    String DHTML_BACKGROUND_MINUTES = "jrs.background.minutes";
    String DHTML_BACKGROUND_SECONDS = "jrs.background.seconds";

    /**
     * The five category names below are single words with no prefix or dots, so they cannot
     * collide with any dotted key declared above.
     */
    String CATEGORY_COMMON = "common";
    String CATEGORY_DASHBOARD = "dashboard";
    String CATEGORY_WEBREPORT = "webreport";
    String CATEGORY_DHTML = "dhtml";
    String CATEGORY_BV = "bv";

    String COMMON_IS_FORMAT = "isFormat";
    String COMMON_DATE_FORMAT = "dateFormat";
    String COMMON_TIME_FORMAT = "timeFormat";
    String COMMON_TIMESTAMP_FORMAT = "timestampFormat";
    String COMMON_SORTABLE = "sortable";
    String COMMON_FILTERABLE = "filterable";
    String COMMON_SFSTATUS = "sfStatus";
    /**
     * Its property names are the values of the six COMMON_ constants above plus sfStatus from
     * COMMON_SFSTATUS. isFormat is stored as the JSON string "true", while sortable, filterable
     * and sfStatus are JSON booleans, so a reader must accept both forms. The three format strings
     * are written with the pattern letters of java.text.SimpleDateFormat.
     */
    String COMMON_DEFAULTPREFER = "{\"isFormat\":\"true\",\"dateFormat\":\"M/d/yyyy\",\"timeFormat\":\"h:mm:ss a\",\"timestampFormat\":\"M/d/yyyy h:mm:ss a\",\"sortable\":true,\"filterable\":false,\"sfStatus\":false}";

    String DSH_EDIT_MODE = "editMode";
    String DSH_VIEW_MODE = "viewMode";

    String DSH_TOOLBAR = "toolbar";
    String DSH_RESOURCES = "Resources";

    String DSH_NEW = "New";
    String DSH_OPEN = "Open";
    String DSH_SAVE = "Save";
    String DSH_SAVEAS = "Saveas";

    String DSH_REFRESH = "Refresh";
    String DSH_ENTPARAMVALUE = "EntParamValue";
    String DSH_EXPORT = "Export";
    String DSH_PRINT = "Print";
    String DSH_CLEARFILTER = "ClearFilter";
    String DSH_SERVERHOME = "ServerHome";
    String DSH_TITLEBAR = "TitleBar";

    String DSH_SHAREPARAM = "ShareParam";
    String DSH_HEADER = "DSHHeader";
    String DSH_HELP = "Help";
    String DSH_EXIT = "Exit";
    String DSH_OPTION = "Option";
    String DSH_THEME = "theme";

    String DSH_TOOLBAR_RESOURCE = "toolbarResources";
    String DSH_TOOLBAR_NEW = "toolbarNew";
    String DSH_TOOLBAR_OPEN = "toolbarOpen";
    String DSH_TOOLBAR_SAVE = "toolbarSave";
    String DSH_TOOLBAR_REFRESH = "toolbarRefresh";
    String DSH_TOOLBAR_ENTPARAMVALUE = "toolbarEntParamValue";
    String DSH_TOOLBAR_EXPORT = "toolbarExport";
    String DSH_TOOLBAR_PRINT = "toolbarPrint";
    String DSH_TOOLBAR_CLEARFILTER = "toolbarClearFilter";
    String DSH_TOOLBAR_OPTIONS = "toolbarOption";

    String DSH_OPTION_NEW = "OptionNew";
    String DSH_OPTION_OPEN = "OptionOpen";
    String DSH_OPTION_SAVE = "OptionSave";
    String DSH_OPTION_SAVEAS = "OptionSaveas";
    String DSH_OPTION_EXPORT = "OptionExport";
    String DSH_OPTION_PRINT = "OptionPrint";
    String DSH_OPTION_CLEARFILTER = "OptionClearFilter";
    String DSH_OPTION_SERVERHOME = "OptionServerHome";
    String DSH_OPTION_TITLEBAR = "OptionTitleBar";
    String DSH_OPTION_SHAREPARAM = "OptionShareParam";
    String DSH_OPTION_HEADER = "OptionDSHHeader";
    String DSH_OPTION_HELP = "OptionHelp";
    String DSH_OPTION_EXIT = "OptionExit";
    String DSH_OPTION_THEME = "OptionTheme";
    String DSH_CURRENTPROFILE = "DSHCurrentProfile";
    /**
     * Seventeen keys, all set to true. Sixteen of them equal DSH_ constants declared above, and
     * AutoArrange equals DSH_AUTOARRANGE declared further down.
     */
    String DSH_EDITPROFILE_DEFAULT =
            "{\"Resources\":true,\"New\":true,\"Open\":true,\"Save\":true,\"Saveas\":true,\"Refresh\":true,\"EntParamValue\":true,\"Export\":true,\"Print\":true,\"ClearFilter\":true,"
            + "\"ServerHome\":true,\"TitleBar\":true,\"ShareParam\":true,\"DSHHeader\":true,\"Help\":true,\"Exit\":true,\"AutoArrange\":true}";
    /**
     * These eleven keys are the edit profile's keys minus Resources, New, Open, Save, Saveas and
     * AutoArrange. Each is set to true.
     */
    String DSH_VIEWPROFILE_DEFAULT =
            "{\"Refresh\":true,\"EntParamValue\":true,\"Export\":true,\"Print\":true,\"ClearFilter\":true,"
                    + "\"ServerHome\":true,\"TitleBar\":true,\"ShareParam\":true,\"DSHHeader\":true,\"Help\":true,\"Exit\":true}";
    /**
     * The top level has two objects, keyed by the values of DSH_EDIT_MODE and DSH_VIEW_MODE. Both
     * set theme to "default" and compOptionAbout to false. The view-mode object lists fewer keys
     * than the edit-mode object; for example, it has no toolbarNew, OptionShareParam or
     * compOptionDelete.
     */
    String DSH_PREFER_DEFAULT = "{\"editMode\":{\"toolbar\":true,\"toolbarResources\":true,\"toolbarNew\":true,\"toolbarOpen\":true,\"toolbarSave\":true,\"toolbarRefresh\":true,\"toolbarEntParamValue\":true,\"toolbarExport\":true,\"toolbarPrint\":true,\"toolbarClearFilter\":true,\"toolbarOption\":true,"
            + "\"OptionNew\":true,\"OptionOpen\":true,\"OptionSave\":true,\"OptionSaveas\":true,\"OptionExport\":true,\"OptionPrint\":true,\"OptionClearFilter\":true,\"OptionServerHome\":true,\"OptionLanguage\":true,\"OptionTitleBar\":true,\"OptionShareParam\":true,\"OptionTheme\":true,"
            + "\"OptionDSHHeader\":true,\"OptionHelp\":true,\"OptionExit\":true,"
            + "\"OptionAlign\":true,\"OptionAutoArrange\":true," + "\"toolbarArrange\":true" + ","
            + "\"theme\":\"default\","
            + "\"compOptionAnalyze\":true,\"compOptionExport\":true,\"compOptionEditSetting\":true, \"compOptionDelete\":true,"
            + "\"compOptionRefresh\":true,\"compOptionProperties\":true,"
            + "\"compOptionAbout\":false},"
            + "\"viewMode\":{\"toolbar\":true,\"toolbarRefresh\":true,\"toolbarEntParamValue\":true,\"toolbarExport\":true,\"toolbarPrint\":true,\"toolbarClearFilter\":true,\"toolbarOption\":true,"
            + "\"OptionExport\":true,\"OptionPrint\":true,\"OptionClearFilter\":true,\"OptionServerHome\":true,\"OptionLanguage\":true,\"OptionTitleBar\":true,\"OptionTheme\":true,\"OptionDSHHeader\":true,\"OptionHelp\":true,\"OptionExit\":true,\"theme\":\"default\","
            + "\"compOptionExport\":true,"
            + "\"compOptionEditSetting\":true,"
            + "\"compOptionAbout\":false"
            + "}}";

    String DSH_AUTOARRANGE = "AutoArrange";
    String DSH_TOOLBAR_ARRANGE = "toolbarArrange";
    String DSH_OPTION_ALIGN = "OptionAlign";
    String DSH_OPTION_AUTOARRANGE = "OptionAutoArrange";

    String BV_ORDER_TYPE = "orderType";

    /**
     * The seven keys that follow all start with the text of this constant. The compOption prefix
     * is written out in each literal rather than concatenated from it.
     */
    String DSH_COMPOPTION = "compOption";
    String DSH_COMPOPTION_ANALYZE = "compOptionAnalyze";
    String DSH_COMPOPTION_EXPORT = "compOptionExport";
    String DSH_COMPOPTION_EDITSETTING = "compOptionEditSetting";
    String DSH_COMPOPTION_DELETE = "compOptionDelete";
    String DSH_COMPOPTION_REFRESH = "compOptionRefresh";
    String DSH_COMPOPTION_ABOUT = "compOptionAbout";
    String DSH_COMPOPTION_PROPERTIES = "compOptionProperties";

    String STUDIO_TARGET = "studio.target";

    /**
     * The field reference is final, but the array's two elements are not. A write into this array
     * changes what every other reader of the constant sees.
     */
    String[] STUDIO_TARGET_VALUES = new String[] { "_self", "_blank" };

    /**
     * The expression joins a literal and a constant, so it is still a compile-time constant. It
     * evaluates to {"studio.target":"_self"}, and its value "_self" is element 0 of
     * STUDIO_TARGET_VALUES. Changing STUDIO_TARGET changes this JSON key to match, but the "_self"
     * text is written separately.
     */
    String WEBREPORT_PREFER_DEFAULT = "{\"" + STUDIO_TARGET + "\":\"_self\"}";

}
