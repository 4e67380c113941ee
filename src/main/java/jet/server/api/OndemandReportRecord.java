/*
 * Serializable record of an on-demand report run: owner, catalog, report and sheet, parameters,
 * query, timing and errors. It also carries catalog, report and result version numbers, the result
 * path and whether the result is temporary, plus status, format, cancel and local flags.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface OndemandReportRecord extends Serializable {
	public String getUserID();
	public String getResult();
	public String getCatalog();
	public String getReportName();
	public ReportSheetInfo getReportSheet();
	public Properties getParameters();
	public String getQuery();
	public long getStartedTime();
	public boolean isCompleted();
	public long getCompletedTime();

	public long getTimeElapse();
	public String getErrorMessage();
	/**
	 * Raw List, so callers must cast each engine error.
	 */
	public List getEngineErrors(); 
        public int getCatalogVersionNumber();
        public int getReportVersionNumber();
        
        public String getOndemandID();

        public boolean isTempResult();
                
        public String getResultPath();
              
        public int getResultVersionNumber();
                
        public long getDuration();
    	public boolean isCancelled();
    	public String getStatus();
    	public int getFormat();
    	public boolean isLocal();
    	public int getMemberID();
}
