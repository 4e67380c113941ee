/*
 * Read-only, serializable view of one report's version limit.
 */
package jet.server.db;

import java.io.Serializable;

public interface VersionLimitRecord extends Serializable {
	int getRecordId();
	String getCatalogFile();
	String getReportFile();
	String getSubmitter();
	int getMaxAmount();
}
