/*
 * Holds the settings of one report run, namely a precision flag, a style group and a run-linked
 * flag, and tests whether an ExportItem can be produced under them. isMatchExport checks all
 * three. matchToExport changes only the settings that differ, and formatFor maps an item's format
 * code to a style group.
 */
package jet.server.schedule.jrtasks;

import java.util.Arrays;

class ExportContext {
    private boolean precisionSensitive;
    private boolean useFormatStyleGroup;
    private boolean useStyleGroup;
    private String[] formatStyleGroups;
    private String defaultFormat;

    private String styleGroup;
    private boolean precision;
    private boolean runLinkedReport = false;
    
    /**
     * styleGroup starts as defaultFormat, the group formatFor returns when no per-format group
     * applies.
     */
    public ExportContext(boolean useStyleGroup, boolean precisionSensitive, boolean byFormat, String[] formatStyleGroups, String defaultFormat){
        this.useStyleGroup = useStyleGroup;
        this.precisionSensitive = precisionSensitive;
        this.useFormatStyleGroup = byFormat;
        this.formatStyleGroups = formatStyleGroups;
        this.defaultFormat = defaultFormat;
        this.styleGroup = defaultFormat;
    }

    /**
     * copyContext assigns formatStyleGroups by reference, so the copy shares that array with its
     * source.
     */
    public ExportContext(ExportContext exportContext) {
        this(false, false, false, null, null);
        copyContext(this, exportContext);
    }
    
    private boolean matchesPrecision(int exportPrecision) {
        if ( isPrecisionSensitive() ) {
            // 0 matches any precision; 2 matches only a set precision, anything else only an unset one
            return exportPrecision == 0 || (exportPrecision == 2) == this.precision;
        }
        return true;
    }
    
    /**
     * The run-linked flag is compared only when useStyleGroup is set; otherwise every item passes.
     */
    private boolean matchesRunLinked(boolean exportRunnedLinked) {
        return this.useStyleGroup? this.runLinkedReport == exportRunnedLinked : true;
    }
    
    /**
     * Compares the group resolved for the item's format with the current group; two nulls count as
     * equal.
     */
    private boolean matchesStyleGroup(String stylegroup) {
        return objEquales(stylegroup, getStyleGroup());
    }
    
    private boolean isPrecisionSensitive() {
        return this.precisionSensitive;
    }

    private boolean usesFormatStyleGroups() {
        return this.useFormatStyleGroup && this.formatStyleGroups != null;
    }

    public boolean isMatchExport(ExportItem exportItem) {

        return matchesPrecision(exportItem.getPrecision()) &&
               matchesStyleGroup(formatFor(exportItem.getFormat())) &&
               matchesRunLinked(exportItem.isRunLinkReport());
    }

    /**
     * After this call isMatchExport(exportItem) holds: precision becomes whether the item's
     * precision is 2, the style group becomes the item's resolved group, and the run-linked flag
     * is copied where it is compared.
     */
    public void matchToExport(ExportItem exportItem) {
        if ( !matchesPrecision(exportItem.getPrecision()) ) {
            this.setPrecision(exportItem.getPrecision());
        }

        String format = formatFor(exportItem.getFormat());
        if ( !matchesStyleGroup(format) ) {
            this.setStyleGroup(format);
        }

        if ( !matchesRunLinked(exportItem.isRunLinkReport()) ) {
            this.setRunLinkedReport(exportItem.isRunLinkReport());
        }
    }

    /**
     * Indexes formatStyleGroups by format code when per-format groups are on; an out-of-range
     * code, a null or empty entry, or disabled groups give defaultFormat. Example: groups {"a",
     * "", "b"} map 2 to "b", and 1 or 5 to defaultFormat.
     */
    private String formatFor(int format) {
        String styleGroup;
        if ( usesFormatStyleGroups() && format >= 0 && format < formatStyleGroups.length) {
            styleGroup = formatStyleGroups[format];
            if ( styleGroup == null || styleGroup.length() == 0 )
                styleGroup = this.defaultFormat;
        } else {
            styleGroup = this.defaultFormat;
        }
        return styleGroup;
    }

    public boolean getPrecision() {
        return precision;
    }
    public void setPrecision(boolean precision) {
        this.precision = precision;
    }
    /**
     * Only 2 means a set precision; 0, 1 or any other value clears it.
     */
    public void setPrecision(int publishPrecision){
        this.precision = publishPrecision == 2;
    }
    
    public void setRunLinkedReport(boolean runLinkedReport) {
        this.runLinkedReport = runLinkedReport;
    }
    
    public boolean isRunLinkedReport() {
        return this.runLinkedReport;
    }
    
    public String getStyleGroup() {
        return styleGroup;
    }
    public void setStyleGroup(String styleGroup) {
        this.styleGroup = styleGroup;
    }
    
    public String toString() {
        String formats = null;
        if ( formatStyleGroups != null )
            formats = Arrays.asList(formatStyleGroups).toString();
        return "{precision=" + precision + ", styleGroup=" + styleGroup + ", precisionSensitive=" + precisionSensitive + ", useFormatStyleGroup=" + useFormatStyleGroup + ", formatStyleGroups=" + formats + "}";
    }

    static void copyContext(ExportContext target, ExportContext source){
        // Null on either side, or the same object, leaves target unchanged.
        if(source == null || target == null || source == target)
            return;
        target.precision = source.precision;
        
        target.defaultFormat = source.defaultFormat;
        target.precisionSensitive = source.precisionSensitive;
        target.styleGroup = source.styleGroup;
        target.useFormatStyleGroup = source.useFormatStyleGroup;
        target.formatStyleGroups = source.formatStyleGroups;
        target.useStyleGroup = source.useStyleGroup;
        target.runLinkedReport = source.runLinkedReport;
    }
    
    /**
     * True for the same reference or for a non-null first value that equals the second.
     */
    static boolean objEquales(Object first, Object second) {
        return (first == second) || (first != null && first.equals(second));
    }

}
