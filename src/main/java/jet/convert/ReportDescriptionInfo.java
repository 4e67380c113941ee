/*
 * Declares the report side that DataInfo holds: report and object nodes, page-by list, cleanup.
 */
package jet.convert;

import java.util.Vector;

public interface ReportDescriptionInfo
{
	public NodeInfo getObject();
	public Vector getPageBy();
	public NodeInfo getReport();
	public boolean isDataObject();
	
	public void clearMem();
}
