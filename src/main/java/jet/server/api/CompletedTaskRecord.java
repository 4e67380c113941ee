package jet.server.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable record of a finished task that is also a PropertiesCreator: completion ID and time,
 * success flag with success info or error message, task identity, catalog, report and parameter
 * files, results, version ID, trigger and missed flag.
 */
public interface CompletedTaskRecord extends PropertiesCreator, Serializable
{
	public String getCompletedRecordID();		
	public Date getCompletedTime();		
	public boolean isSuccessful();		

	public TaskSuccessInfo getSuccessInfo();		
	public String getEngineStatus();	
	public String getErrorMessage();
	public String getSubmitter();		
	public String getTaskID();		
	public String getTaskName();		
	public String getTaskClass();		
	public int getLaunchType();		
	public String getCatalogFile();		
	public String getReportFile();		
	public String getParamFile();		
	public String getResults();		

	public String getVersionID();		
	public boolean isMissed();              
	public String getTrigger();
	public String getLogicOfConditions();
	public String getReportNames();
}
