/*
 * Gathers the string keys of the ad hoc settings, one public constant per key, grouped by the area
 * named in the key's second dotted segment, plus two command names built from a shared prefix.
 * Each constant is a compile-time string, so its value is copied into every class that uses it,
 * and a change here takes effect there only after those classes are recompiled. The private
 * constructor stops instances from being made, so the class only holds names.
 */
package jet.cs.util;

/**
 * This class is a constant class. It contains all constants defined in Ad-Hoc
 * API.
 */
public class AdhocAPIConst
{

	//system
	public final static String ADHOC_GENERAL_NUMBER_FORMAT = "adhoc.general.number_format";
	/**
	 * Keys follow the form adhoc, area, setting, joined by dots; the dotted value, not the
	 * constant name, is the text any lookup compares.
	 */
	public final static String ADHOC_GENERAL_DATE_FORMAT = "adhoc.general.date_format";
	public final static String ADHOC_GENERAL_DECIMAL = "adhoc.general.decimal";
	public final static String ADHOC_GENERAL_UNIT = "adhoc.general.unit";
	public final static String ADHOC_GENERAL_ENCODING = "adhoc.general.encoding";
	public final static String ADHOC_GENERAL_TIMEOUT = "adhoc.general.timeout";
	
	/**
	 * Keys from here down share the adhoc.report prefix with the tabular, font and html keys
	 * further on, which add one or more dotted segments.
	 */
	public final static String ADHOC_REPORT_SHOW_DSO = "adhoc.report.show_dso";
	public final static String ADHOC_REPORT_SHOW_BANNER = "adhoc.report.show_banner";
	public final static String ADHOC_REPORT_CLOSE_PROMPT_SAVE = "adhoc.report.close_prompt_save";
	public final static String ADHOC_REPORT_TAB_NUMBER = "adhoc.report.tab_number";
	public final static String ADHOC_REPORT_POOL_SIZE = "adhoc.report.pool_size";
	/**
	 * The value reads pool_vo_size, with its words in another order than the constant name, and
	 * the data pool key that follows does the same; match on the value.
	 */
	public final static String ADHOC_REPORT_VO_POOL_SIZE = "adhoc.report.pool_vo_size";
	public final static String ADHOC_REPORT_DATA_POOL_SIZE = "adhoc.report.pool_data_size";
	public final static String ADHOC_REPORT_STYLE = "adhoc.report.style";
	public final static String ADHOC_REPORT_SORT_NUMBER = "adhoc.report.sort_number";
	public final static String ADHOC_REPORT_REPEAT = "adhoc.report.repeat";
	public final static String ADHOC_REPORT_KEEP_OLD = "adhoc.report.keep_old";
	public final static String ADHOC_REPORT_REMOVE_COMPLEX = "adhoc.report.remove_complex";
	public final static String ADHOC_REPORT_REMOVE_CROSSTAB = "adhoc.report.remove_crosstab";
	public final static String ADHOC_REPORT_REMOVE_AFTER_PAGEBY = "adhoc.report.remove_after_pageby";
	public final static String ADHOC_REPORT_SYNCHRONIZE_COMPONET = "adhoc.report.synchronize_component";
	public final static String ADHOC_REPORT_SYNCHRONIZE_DATASET = "adhoc.report.synchronize_dataset";
	public final static String ADHOC_REPORT_ALLOW_DIFFERENT_MEASURE = "adhoc.report.allow_different_measure";
	/**
	 * The modifiers appear as static final here and as final static above; Java treats both orders
	 * alike.
	 */
	public static final String ADHOC_REPORT_KEEP_MEASURE_NUMBER = "adhoc.report.keep_measure_number";
	public static final String ADHOC_REPORT_USE_DATA_SYMBOL = "adhoc.report.use_data_symbol";
	
	// tabular
	public static final String ADHOC_REPORT_TABULAR_LAST_LINE_SHINK = "adhoc.report.tabular.last_line_shrink";
	/**
	 * From here to the end of the tabular block the last segment is camelCase, such as
	 * defaultTcellHeight, unlike the underscore style of most keys, so a key written in the
	 * underscore style would not equal these.
	 */
	public static final String ADHOC_REPORT_TABULAR_DEFAULT_TCELL_HEIGTH  = "adhoc.report.tabular.defaultTcellHeight";
	public static final String ADHOC_REPORT_TABULAR_DEFAULT_TCELL_MIN_LENGTH = "adhoc.report.tabular.defaultTcellMinLength";
	public static final String ADHOC_REPORT_TABULAR_DEFAULT_TCELL_WIDTH = "adhoc.report.tabular.defaultTcellWidth";
	public static final String ADHOC_REPORT_TABULAR_IS_ALL_COLUMN_EXPAND = "adhoc.report.tabular.isAllColumnExpand";
	public static final String ADHOC_REPORT_TABULAR_IS_ALL_ROW_EXPAND = "adhoc.report.tabular.isAllRowExpand";
	
	// font
	public static final String ADHOC_REPORT_FONT_FACE = "adhoc.report.font.face";
	public static final String ADHOC_REPORT_FONT_SIZE = "adhoc.report.font.size";
	/**
	 * Although listed with the font keys, these two extend adhoc.report with html.code segments,
	 * so they do not begin with adhoc.report.font.
	 */
	public static final String ADHOC_REPORT_HTML_CODE_SIZE = "adhoc.report.html.code.size";
	public static final String ADHOC_REPORT_HTML_CODE_SIZE_TYPE = "adhoc.report.html.code.size.type";
	
	//export pdf
	public final static String ADHOC_EXPORT_PDF_SHOW_OPTION = "adhoc.export_pdf.show_option";
	public final static String ADHOC_EXPORT_PDF_TOC = "adhoc.export_pdf.toc";
	public final static String ADHOC_EXPORT_PDF_DRILL_DOWN = "adhoc.export_pdf.drill_down";
	public final static String ADHOC_EXPORT_PDF_MODE = "adhoc.export_pdf.mode";
	
	public final static String ADHOC_EXPORT_PDF_MARGIN_LEFT = "adhoc.export_pdf.margin_left";
	public final static String ADHOC_EXPORT_PDF_MARGIN_RIGHT = "adhoc.export_pdf.margin_right";
	public final static String ADHOC_EXPORT_PDF_MARGIN_TOP = "adhoc.export_pdf.margin_top";
	public final static String ADHOC_EXPORT_PDF_MARGIN_BOTTOM = "adhoc.export_pdf.margin_bottom";
	
	public final static String ADHOC_EXPORT_PDF_COMPRESS = "adhoc.export_pdf.compress";
	/**
	 * The constant name leaves out compress, but the value is adhoc.export_pdf.compress_ratio,
	 * next to the compress key above.
	 */
	public final static String ADHOC_EXPORT_PDF_RATIO = "adhoc.export_pdf.compress_ratio";
	
	public final static String ADHOC_EXPORT_PDF_ENCRYPT = "adhoc.export_pdf.encrypt";
	
	//export excel
	public final static String ADHOC_EXPORT_EXCEL_SHOW_OPTION = "adhoc.export_excel.show_option";
	
	public final static String ADHOC_EXPORT_EXCEL_HIDE_GRID = "adhoc.export_excel.hide_grid";
	public final static String ADHOC_EXPORT_EXCEL_BREAK_PAGE = "adhoc.export_excel.break_page";	
	public final static String ADHOC_EXPORT_EXCEL_WORD_WRAP = "adhoc.export_excel.word_wrap";	
	public static final String ADHOC_EXPORT_EXCEL_WRAP_STYLE = "adhoc.export_excel.wrap_style";
	
	//export html
	public final static String ADHOC_EXPORT_HTML_SHOW_OPTION = "adhoc.export_html.show_option";
	/**
	 * As in the pdf, excel and print blocks, the html keys include a show_option entry just before
	 * this one.
	 */
	public final static String ADHOC_EXPORT_HTML_NO_HYPERLINK = "adhoc.export_html.no_hyperlink";
	public final static String ADHOC_EXPORT_HTML_NO_PAGE_NUMBER = "adhoc.export_html.no_page_number";
	public final static String ADHOC_EXPORT_HTML_SINGLE_FILE = "adhoc.export_html.single_file";
	public static final String ADHOC_EXPORT_HTML_APPLET_CHART = "adhoc.export_html.applet_chart";
	
	//printer
	public final static String ADHOC_PRINT_SHOW_OPTION = "adhoc.print.show_option";
	public final static String ADHOC_PRINT_SEPARATE_LARGE_PAGE = "adhoc.print.separate_large_page";
	public final static String ADHOC_PRINT_ORIENTATATION = "adhoc.print.orientation";
	public final static String ADHOC_PRINT_PAPER_TYPE = "adhoc.print.paper_type";
	/**
	 * Width and height sit beside paper_type under adhoc.print, and the four margin keys below
	 * reuse the margin_left to margin_bottom endings of the pdf export block.
	 */
	public final static String ADHOC_PRINT_WIDTH = "adhoc.print.width";
	public final static String ADHOC_PRINT_HEIGHT = "adhoc.print.height";
	public final static String ADHOC_PRINT_MARGIN_LEFT = "adhoc.print.margin_left";
	public final static String ADHOC_PRINT_MARGIN_RIGHT = "adhoc.print.margin_right";
	public final static String ADHOC_PRINT_MARGIN_TOP = "adhoc.print.margin_top";
	public final static String ADHOC_PRINT_MARGIN_BOTTOM = "adhoc.print.margin_bottom";
	
	//email
	public final static String ADHOC_EMAIL_SMTP_SERVER = "adhoc.email.smtp_server";
	public final static String ADHOC_EMAIL_SMTP_SERVER_PORT = "adhoc.email.smtp_server_port";
	public final static String ADHOC_EMAIL_MAIL_BOX = "adhoc.email.mail_box";
	/**
	 * The value's last segment is mail_format; the constant name differs from it and is used as it
	 * stands.
	 */
	public static final String ADHOC_EMAIL_MIAL_FORMAT = "adhoc.email.mail_format";
	public static final String ADHOC_EMAIL_COMPRESS = "adhoc.email.compress";
	public static final String ADHOC_EMAIL_NO_MARGIN = "adhoc.email.no_margin";
	
	//Save result
	public final static String ADHOC_SAVE_RESULT_SAVE_TYPE = "adhoc.save_result.save_type";
	public final static String ADHOC_SAVE_RESULT_COMPRESS = "adhoc.save_result.compress";
	
	//Save template
	public final static String ADHOC_SAVE_TEMPLATE_SAVE_TYPE = "adhoc.save_template.save_type";
	/**
	 * Template and save-as blocks both carry embed_drill and embed_filter, but under different
	 * areas, save_template and save_as, so the two sets never share a key.
	 */
	public final static String ADHOC_SAVE_TEMPLATE_EMBED_DRILL = "adhoc.save_template.embed_drill";
	public final static String ADHOC_SAVE_TEMPLATE_EMBED_FILTER = "adhoc.save_template.embed_filter";
	public final static String ADHOC_SAVE_TEMPLATE_VERSION = "adhoc.save_template.version";
	
	//save as
	public final static String ADHOC_SAVE_AS_SAVE_TYPE = "adhoc.save_as.save_type";
	public final static String ADHOC_SAVE_AS_EMBED_DRILL = "adhoc.save_as.embed_drill";
	public final static String ADHOC_SAVE_AS_EMBED_FILTER = "adhoc.save_as.embed_filter";
	
	//insert crosstab
	public final static String ADHOC_INSERT_CROSSTAB_STYLE = "adhoc.insert_crosstab.style";
	public final static String ADHOC_INSERT_CROSSTAB_SHOW_SUBTOTAL = "adhoc.insert_crosstab.show_subtotal";
	
	//insert table
	public final static String ADHOC_INSERT_TABLE_STYLE  = "adhoc.insert_table.style";
	
	//insert chart
	public final static String ADHOC_INSERT_CHART_TYPE = "adhoc.insert_chart.type";
	
	//insert label 
	public final static String ADHOC_INSERT_LABLE_ALIGN = "adhoc.insert_label.align";
	/**
	 * These values use insert_label, while the constant names carry LABLE, so code must refer to
	 * the constants by those names.
	 */
	public final static String ADHOC_INSERT_LABLE_FONT = "adhoc.insert_label.font";
	public final static String ADHOC_INSERT_LABLE_FONT_SIZE = "adhoc.insert_label.font_size";
	public final static String ADHOC_INSERT_LABLE_BOLD = "adhoc.insert_label.bold";
	public final static String ADHOC_INSERT_LABLE_ITALIC = "adhoc.insert_label.italic";
	public static final String ADHOC_INSERT_LABLE_UNDERLINE = "adhoc.insert_label.underline";
	
	//insert line
	public final static String ADHOC_INSERT_LINE_STYLE = "adhoc.insert_line.style";
	public final static String ADHOC_INSERT_LINE_COLOR = "adhoc.insert_line.color";
	public final static String ADHOC_INSERT_LINE_WEIGHT = "adhoc.insert_line.weight";
	
	//insert parameter
	public final static String ADHOC_INSERT_PARAMETER_TYPE = "adhoc.insert_parameter.type";
	
	//search
	public final static String ADHOC_SEARCH_SHOW_PANEL = "adhoc.search.show_panel";
	/**
	 * Search has a show_panel key plus keys for the query text and matching options; filter and
	 * sort below have only show_panel, with a separate sort order key.
	 */
	public final static String ADHOC_SEARCH_CONTENT = "adhoc.search.content";
	public final static String ADHOC_SEARCH_MATCH_CASE = "adhoc.search.match_case";
	public final static String ADHOC_SEARCH_MATCH_WHOLE_WORD = "adhoc.search.match_whole_word";
	public final static String ADHOC_SEARCH_DIRECTION = "adhoc.search.direction";
	
	//filter
	public final static String ADHOC_FILTER_SHOW_PANEL = "adhoc.filter.show_panel";
	
	//sort
	public final static String ADHOC_SORT_SHOW_PANEL = "adhoc.sort.show_panel";
	
	// Test
	public final static String ADHOC_TEST = "adhoc.test";
	
	//** Sort order **//
	public final static String ADHOC_SORT_ORDER = "adhoc.sort.order";

	/**
	 * The trailing dot is part of the prefix, so the two command names below come out as
	 * jrs.get_adhoc_preference_page and jrs.submit_customize_adhoc_page.
	 */
	public final static String JRS_PREFIX = "jrs.";  
	/**
	 * Concatenating two constants still yields a compile-time constant, so the full name is
	 * inlined into callers just like the plain keys.
	 */
	public final static String CMD_GET_AHOC_PREFERENCE_PAGE = JRS_PREFIX
			+ "get_adhoc_preference_page";  
	public final static String CMD_SUBMIT_CUSTOMIZE_ADHOC_PAGE = JRS_PREFIX
			+ "submit_customize_adhoc_page";  

	/**
	 * The constructor.
	 */
	private AdhocAPIConst(){};
		
}
