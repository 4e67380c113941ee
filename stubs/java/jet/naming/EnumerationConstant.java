/*
 * Stand-in for the report engine's class jet.naming.EnumerationConstant, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.naming;

public class EnumerationConstant {
    public static final String[] ALIGNMENT_HOR_STR_NAMES = {};
    public static final String[] ALIGNMENT_VER_STR_NAMES = {};
    public static final String[] BORDERSTYLE_STR_NAMES = {};
    public static final String[] EXCEL_FORMAT_STR_NAMES = {};
    public static final String[] EXCEL_VERSION_STR_NAMES = {};
    public static final String[] EXCEL_WORDWRAP_STR_NAMES = {};
    public static final String[] FLOW_POSITION = {};
    public static final String[] HTML_FILES_STR_NAMES = {};
    public static final String[] HTML_FONT_SIZE_STR_NAMES = {};
    public static final String[] IMAGE_FORMAT_STR_NAMES = {};
    public static final String[] PAGEMODE = {};
    public static final String[] PDF_COMPATIBILITY_STR_NAMES = {};
    public static final String[] PDF_GENERATE_CHARTS_BARCODES_STR_NAMES = {};
    public static final String[] PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES = {};
    public static final String[] SYSTEM_FIELD_TYPE = {};
    public static final String[] TEXT_DELIMITER_STR_NAMES = {};
    public static final String[] TEXT_END_OF_LINE_STR_NAMES = {};
    public static final String[] TEXT_OVERFLOW_STR_NAMES = {};
    public static final String[] USE_CHART_STR_NAMES = {};
    public static final String[] WEB_BROWSER_STR_NAMES = {};
}
