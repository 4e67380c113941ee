/*
 * Stand-in for the report engine's interface jet.bean.ReportInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public interface ReportInfo {

    default jet.reportLogic.objectInfo.bursting.BurstingSchema[] getBurstingSchemas() {
        return null;
    }

    default int getExportFormat() {
        return 0;
    }

    default java.util.Hashtable getExportOptionProperties() {
        return null;
    }

    default String getExportStyle(java.lang.Object a0) {
        return null;
    }

    default String getRptDescription() {
        return null;
    }

    default String getRptDisplayName() {
        return null;
    }

    default String getRptName() {
        return null;
    }

    default int getRptStatus() {
        return 0;
    }

    default boolean hasCLS() {
        return false;
    }

    default boolean hasPLS() {
        return false;
    }

    default boolean hasRLS() {
        return false;
    }

    default boolean isPrecisionSensitive() {
        return false;
    }
}
