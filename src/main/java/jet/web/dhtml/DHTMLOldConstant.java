/*
 * Holds constant tables for the DHTML layer: delimiter characters, label arrays with spaces
 * written as &nbsp;, script and stylesheet name/id pairs, sort, filter and toolbar image names,
 * toolbar bit flags, button codes and alignment codes. Where an int constant group sits beside an
 * array, the ints are indexes into it, as GE through UNEQUAL are for OPS. Parallel arrays must
 * keep the same length and order, so an entry added to one needs a matching entry at the same
 * index in its partner.
 */
package jet.web.dhtml;

public class DHTMLOldConstant {

	/**
	 * Char code 16 is a non-printing control character, used as a field separator next to the
	 * printable ';' and ':'.
	 */
	public static final char DELIM = 16;
	public static final char DELIMF = ';';
	public static final char DELIMM = ':';

	/**
	 * Labels use &nbsp; between words so that, once emitted into HTML, each label stays on one
	 * line.
	 */
	static final java.lang.String[] GROUPSPECFUN = { "None",
			"for&nbsp;each&nbsp;day", "for&nbsp;each&nbsp;week",
			"for&nbsp;each&nbsp;half&nbsp;month",
			"for&nbsp;each&nbsp;quarter", "for&nbsp;each&nbsp;half&nbsp;year",
			"for&nbsp;each&nbsp;year" };
	static final java.lang.String[] GROUPFLTOPER = { "=", ">", "<", "<=", ">=",
			"<>" };
	/**
	 * GRPFLTALLMORE repeats GROUPFLTMORE with a trailing "END", just as LOGIC extends LOGICSHORT.
	 */
	static final java.lang.String[] GROUPFLTMORE = { "AND", "OR", "DEL" };
	static final String[] GRPFLTALLMORE = { "AND", "OR", "DEL", "END" };
	static final String[] GRPFLTVALOPT = { "Select", "Parameter", "Input" };

	static final java.lang.String[] RSTTYPES = { "HTML", "PDF", "Text",
			"Excel", "PostScript", "Rich Text Format", "XML" };
	static final java.lang.String[] BROWSERNAMES = { "IE", "Netscape",
			"Mozilla" };

	static final java.lang.String[] IMAGE_FORMAT = { "DEFAULT", "JPEG", "GIF" };

	static final java.lang.String[] WORDWRAPMODE = { "Keep&nbsp;Existing",
			"Disable&nbsp;All", "Enable&nbsp;All" };
	static final java.lang.String[] PDFMODE = {
			"Simulated&nbsp;Printing&nbsp;Mode",
			"Standard&nbsp;Mode&nbsp;(Since&nbsp;Version&nbsp;4)" };

	static final java.lang.String[] FOLDER = { "My Reports", "Public Reports",
			"Current" };

	static final java.lang.String[] POLICY = {
			"Archive&nbsp;as&nbsp;a&nbsp;new&nbsp;version",
			"Replace&nbsp;the&nbsp;old&nbsp;version" };

	static final String[] LOGICSHORT = { "AND", "OR" };

	static final String[] LOGIC = { "AND", "OR", "END" };

	/**
	 * Indexed by GE through UNEQUAL, so OPS[LE] is "&le;". The order differs from GROUPFLTOPER:
	 * index 0 is "&ge;" here but "=" there, so an index into one array does not carry over to the
	 * other.
	 */
	static final String[] OPS = { "&ge;", ">", "=", "<", "&le;", "&ne;" };

	public final static int GE = 0;
	public final static int GREATER = 1;
	public final static int EQUAL = 2;
	public final static int LESS = 3;
	public final static int LE = 4;
	public final static int UNEQUAL = 5;

	/**
	 * 13 is the carriage-return key code.
	 */
	public final static int ENTER = 13;

	static final java.lang.String[] NEEDREFOBJS = { "section" };

	/**
	 * An instance field, not static, so each DHTMLOldConstant object holds its own copy. It has 59
	 * names, matched one for one by the 59 flags in isPropDlg. For example, index 14
	 * "lablePropDlg" lines up with the first true flag.
	 */
	String[] DLGNAMES = { "moreColorDlg",
			"colorDlg", "labelDlg", "saveRstDlg", "newRptDlg", "saveRptDlg",
			"dbFieldDlg", "summaryDlg", "ParamDlg", "FormulaDlg", "specailDlg",
			"insertSecDlg", "relativeDlg", "insertSortDlg",

			"lablePropDlg",
			"DBFieldPropDlg", "summaryPropDlg",

			"pageDlg",
			"searchDlg",

			"reportPropDlg",
			"ParaPropDlg",
			"spfPropDlg", "insChartDlg", "chartPropDlg", "crosstabDlg",
			"crossPropDlg", "crossLabelsPanel", "crossLabelsTable",

			"rptHeadPropDlg",
			"rptFootPropDlg", "pageHeadPropDlg", "pageFootfPropDlg",
			"grpHeadPropDlg", "detailPropDlg", "groupDlg", "grpFltDlg",
			"grpCriterDlg",

			"styleDlg",
			"prewhereDlg", "DLGRPTINFO", "Print",

			"expHtmlDlg",
			"expPdfDlg", "expTextDlg", "expExcelDlg", "expPsDlg", "expRtfDlg",
			"expXmlDlg",

			"ParameterDlg",
			"filterTopN",
			"filterBomN", "filterValue", "PrepDetailDlg",
			"ConfirmDlg",
			"shapeDlg", "imageDlg",
			"Customize Toolbar", "confirmDlg",
			"Printable Version"
	};

	// one entry per DLGNAMES entry: true for property dialogs
	boolean[] isPropDlg = { false, false, false, false, false, false, false,
			false, false, false, false, false, false, false,
			true, true, true, false, false, false, true, true, false, true,
			false, true, true, true, true, true,
			true, true, true, true, false, false, false, true,
			false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, true,
			false, false, false, false, false, false };

	/**
	 * Each row pairs a file name with an id. DHTML_SCRIPTS repeats these rows, but puts report.js
	 * in place of editor.js under the "script" id and adds dmpage.js and default.js.
	 */
	public static final String[][] DESIGN_SCRIPTS = { { "connect.js",
			"connect_js" }, { "editor.js", "script" },
			{ "desgdlg.js", "desgdlg" }, { "dialog.js", "dialog" },
			{ "DHTMLapi.js", "DHTMLapi_js" }, { "DHTML.js", "DHTML_js" }, };

	public static final String[][] DESIGN_CSS = {

	{ "dialog.css", "dlgcss" } };

	public static final String[][] DHTML_SCRIPTS = { { "connect.js",
			"connect_js" }, { "report.js", "script" },
			{ "desgdlg.js", "desgdlg" }, { "dialog.js", "dialog" },
			{ "DHTMLapi.js", "DHTMLapi_js" }, { "DHTML.js", "DHTML_js" },
			{ "dmpage.js", "dmpage_js" }, { "default.js", "default_js" }, };

	public static final String[][] DHTML_CSS = {

	{ "dialog.css", "dlgcss" } };

	public static final String CSSBASE = "_jreport";
	public static final String CSSDYNAMIC = "dynamic";

	public final static int ASCENDING = 0;
	public final static int DESCENDING = 1;
	public final static int NOTSORTED = 2;
	/**
	 * Indexed by ASCENDING, DESCENDING and NOTSORTED. SORTIMGS[NOTSORTED] is the empty string, and
	 * "nosort.gif" sits at index 3, past all three constants. COLSORTIMGS has the same layout.
	 */
	final static java.lang.String[] SORTIMGS = { "ascending.gif",
			"descending.gif", "", "nosort.gif" };

	// 缺省的字段时间函数
	final static java.lang.String[] FDATEFUNS = { "None", "Date", "Day",
			"Month", "Quarter", "Year", };
	final static java.lang.String[] COLSORTIMGS = { "col_ascending.gif",
			"col_descending.gif", "", "col_original.gif" };

	/**
	 * Values 0 to 2 select automatic, always-on or no scrolling.
	 */
	public final static int SCROLLAUTO = 0;
	public final static int SCROLLYES = 1;
	public final static int SCROLLNO = 2;

	/**
	 * Index 3 is an empty label, so a menu built by position from this array shows a blank entry
	 * between "Bottom N..." and "More...".
	 */
	final static java.lang.String[] FILTERTYPE = { "All", "Top N...",
			"Bottom N...", "", "More...", "Filter" };
	final static java.lang.String[] COLFILTERIMGS = { "col_active.gif",
			"col_inactive.gif" };

	/**
	 * Holds 27 labels, paired by index with the 27 files in ToolsImage. For example, "Refresh"
	 * maps to refreshdata.gif and "Reset" to refresh.gif.
	 */
	final static java.lang.String[] TOOLS = { "Table of Contents", "Zoom",
			"Navigator", "Search", "Sort", "Filter", "Save", "Print",
			"Refresh", "Reset", "Help", "Close", "Menu", "Lock Screen",
			"Skin", "Report Style", "Undo", "Redo", "Next Search",
			"Previous Search", "Export to PDF", "Export to Excel",
			"Export to RTF", "Export to HTML", "Export to Text",
			"Export to PostScript", "Export to XML" };

	final static java.lang.String[] ToolsImage = { "index.gif", "zoom.gif",
			"navigator.gif", "search.gif", "sort.gif", "filter.gif",
			"save.gif", "print.gif", "refreshdata.gif", "refresh.gif",
			"help.gif", "closetoolbar.gif", "menu.gif", "lock.gif",
			"skin.gif", "style.gif", "undo.gif", "redo.gif", "searchnext.gif",
			"searchprev.gif", "exptopdf.gif", "exptoexcel.gif", "exptortf.gif",
			"exptohtml.gif", "exptotext.gif", "exptops.gif", "exptoxml.gif" };

	/**
	 * Twenty distinct single bits, from 0x1 to 0x80000, meant to be combined with | and tested
	 * with &. For example, FLAG_TOC | FLAG_SEARCH is 0x82.
	 */
	public final static int FLAG_USERBAR = 0x1;
	public final static int FLAG_TOC = 0x2;
	public final static int FLAG_FILTER = 0x4;
	public final static int FLAG_SORT = 0x8;
	public final static int FLAG_SAVE = 0x10;
	public final static int FLAG_EXPORT = 0x20;
	public final static int FLAG_PRINT = 0x40;
	public final static int FLAG_SEARCH = 0x80;
	public final static int FLAG_STYLE = 0x100;
	public final static int FLAG_ZOOM = 0x200;
	public final static int FLAG_SKIN = 0x400;
	public final static int FLAG_POPUP = 0x800;
	public final static int FLAG_DRILL = 0x1000;
	public final static int FLAG_REFRESH = 0x2000;
	public final static int FLAG_RESET = 0x4000;
	public final static int FLAG_UNREDO = 0x8000;
	public final static int FLAG_NAVIGATE = 0x10000;
	public final static int FLAG_TOOLBAR = 0x20000;
	public final static int FLAG_NAVIBAR = 0x40000;
	public final static int FLAG_SHOWMSTRPT = 0x80000;

	/**
	 * Button codes are not single bits. BTN_SEARCH, BTN_PREVIOUS_SEARCH and BTN_NEXT_SEARCH share
	 * 0x9, BTN_UNDO is 0x7 and BTN_RESET is 99998. Only the export codes, from 8192 to 524288, are
	 * distinct powers of two.
	 */
	public final static int BTN_UNDO = 0x7;
	public final static int BTN_REDO = 0x8;
	public final static int BTN_SEARCH = 0x9;
	public final static int BTN_PREVIOUS_SEARCH = 0x9;
	public final static int BTN_NEXT_SEARCH = 0x9;
	public final static int BTN_FILTER = 0x19;
	public final static int BTN_SORT = 0x18;
	public final static int BTN_SAVE = 0x12;
	public final static int BTN_PRINT = 0x16;
	public final static int BTN_REFRESH = 0xA;
	public final static int BTN_RESET = 99998;
	public final static int BTN_EXIT = 0x800;
	public final static int BTN_HELP = 0xF;

	public final static int BTN_EXPORT_TO_PDF = 8192;
	public final static int BTN_EXPORT_TO_EXCEL = 16384;
	public final static int BTN_EXPORT_TO_RTF = 32768;
	public final static int BTN_EXPORT_TO_HTML = 65536;
	public final static int BTN_EXPORT_TO_TEXT = 131072;
	public final static int BTN_EXPORT_TO_PS = 262144;
	public final static int BTN_EXPORT_TO_XML = 524288;

	/**
	 * A plain bitwise OR of overlapping codes, so single buttons cannot be read back out of it.
	 * For example, BTN_UNDO | BTN_REDO is 0x7 | 0x8 = 0xF, which already equals BTN_HELP.
	 */
	public final static int BTN_ALL = BTN_UNDO | BTN_REDO | BTN_SEARCH
			| BTN_FILTER | BTN_SORT | BTN_SAVE | BTN_PRINT | BTN_REFRESH
			| BTN_RESET | BTN_HELP | BTN_EXIT | BTN_EXPORT_TO_PDF
			| BTN_EXPORT_TO_EXCEL | BTN_EXPORT_TO_RTF | BTN_EXPORT_TO_HTML
			| BTN_EXPORT_TO_TEXT | BTN_EXPORT_TO_PS | BTN_EXPORT_TO_XML;

	// Margin alignment
	public final static int H_ALIGN_RIGHT = 0;
	/**
	 * Combined codes 1 to 9 run left, center, right within top, center, bottom rows. H_ALIGN
	 * values do not follow that column order, so V*3+H+1 does not give the combined code: top plus
	 * H_ALIGN_LEFT gives 0*3+1+1 = 2, which is ALIGN_CENTERTOP. The justify codes equal 10 plus
	 * the V_ALIGN value.
	 */
	public final static int H_ALIGN_LEFT = 1;
	public final static int H_ALIGN_CENTER = 2;
	public final static int V_ALIGN_TOP = 0;
	public final static int V_ALIGN_CENTER = 1;
	public final static int V_ALIGN_BOTTOM = 2;
	public final static int ALIGN_LEFTTOP = 1;
	public final static int ALIGN_CENTERTOP = 2;
	public final static int ALIGN_RIGHTTOP = 3;
	public final static int ALIGN_LEFTCENTER = 4;
	public final static int ALIGN_CENTERCENTER = 5;
	public final static int ALIGN_RIGHTCENTER = 6;
	public final static int ALIGN_LEFTBOTTOM = 7;
	public final static int ALIGN_CENTERBOTTOM = 8;
	public final static int ALIGN_RIGHTBOTTOM = 9;
	public final static int ALIGN_JUSTIFYTOP = 10;
	public final static int ALIGN_JUSTIFYCENTER = 11;
	public final static int ALIGN_JUSTIFYBOTTOM = 12;
}
