/*
 * Serializable, read-only view of a running task: start time, engine status, submitter, task
 * identity and class, catalog, report, parameter file, publishing and trigger details.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

public interface ActiveTaskRecord extends Serializable {
    public Date getStartedTime();
    
    public String getEngineStatus();	
    public String getSubmitter();		
    public String getTaskID();		
    public String getTaskName();		
    public String getTaskClass();		
    public int getLaunchType();		
    public String getCatalog();		
    public String getReport();		
    public String getParamFile();		
    public String getPublishType(); 
    public String getTrigger();
    public String getLogicOfConditions();
    public String getReportNames();
}
