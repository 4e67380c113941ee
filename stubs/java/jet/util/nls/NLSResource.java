/*
 * Stand-in for the report engine's class jet.util.nls.NLSResource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

public class NLSResource {
    /** the key prefix of each record type, by type index */
    public static final String[] KEYPREFIXES = { "LBL_TXT_", "COL_TXT_", "PARAM_PROMPTTXT_", "TOC_TXT_", "FONT_TXT_",
            "UNV_METADATA_", "OBJ_TITLE_", "OBJ_DISP_", "FMT_TXT_" };
}
