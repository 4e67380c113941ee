/*
 * Stand-in for the report engine's class jet.bean.ReportInfo, which is not in this tree: what the
 * engine tells of one sheet of a loaded report set. Plain: the sheet's name and the burst schemas
 * its report file declares; a sheet of the plain run has no page, column or record security and
 * no export styles.
 */
package jet.bean;

import java.util.Hashtable;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class ReportInfo {
    private final String rptName;
    private final BurstingSchema[] burstingSchemas;

    ReportInfo(String rptName, BurstingSchema[] burstingSchemas) {
        this.rptName = rptName;
        this.burstingSchemas = burstingSchemas;
    }

    public String getRptName() {
        return rptName;
    }

    public String getRptDisplayName() {
        return rptName;
    }

    public String getRptDescription() {
        return null;
    }

    /** 0: an active sheet. */
    public int getRptStatus() {
        return 0;
    }

    public BurstingSchema[] getBurstingSchemas() {
        return burstingSchemas;
    }

    public String getExportStyle(int format) {
        return null;
    }

    public int getExportFormat() {
        return 0;
    }

    public Hashtable getExportOptionProperties() {
        return new Hashtable();
    }

    public boolean hasPLS() {
        return false;
    }

    public boolean hasCLS() {
        return false;
    }

    public boolean hasRLS() {
        return false;
    }

    public boolean isPrecisionSensitive() {
        return false;
    }
}
