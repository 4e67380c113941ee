/*
 * Extends ResourceInfo for result records. It ties a result to the resource ID and version number
 * of both its report and its catalog. It also carries launch type, task ID, parameter file, result
 * formats and files, expiration settings, per-sheet details, a specified folder and a report
 * amount.
 */
package jet.server.intf.resource;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.ResultFiles;

public interface ResultInfo extends ResourceInfo {
	int getReportResourceId();
    void setReportResourceId(int reportResourceId);
	int getReportVerNum();
    void setReportVerNum(int reportVerNum);
    String getParamFile();
    void setParamFile(String paramFile);
	long getResultFormats();
    void setResultFormats(long resultFormats);
	Properties getAllResultFormats();
	void setAllResultFormats(Properties ResultFormats);
	int getLaunchType();
    void setLaunchType(int launchType);
    void setResultFiles(ResultFiles resultFiles);
    String getTaskId();
    void setTaskId(String taskId);
    /**
     * Expiration is held in three parts, a boolean flag, an int method and a Date time, and each
     * part has its own getter and setter.
     */
    boolean getExpire();
    void setExpire(boolean expire);
    void	setExpireationMethod(int method);
    int		getExpireationMethod();
    Date getExpireationTime();
    void setExpireationTime(Date expireationTime);
    Resource getReport();
	public ResultFiles getResultFiles();
	public Hashtable getSheetsResultDetails();
	public void setSheetsResultDetails(Hashtable sheetsResultDetails);
    int getCatalogResourceId();
    void setCatalogReourceId(int reportResourceId);
    int getCatalogVerNum();
    void setCatalogVerNum(int catalogVerNum);
    String getResultFile();
    void setResultFile(String resultFile);
	Properties getResults();
	void setResults(Properties results);
	void setSpecifiedFolder(String specifiedFolder);
	public String getSpecifiedFolder();
	void setReportAmount(int reportAmount);
	public int getReportAmount();
	int getResID();
	void setResID(int resID);
}
