/*
 * Stores parameter history and saved parameter lists. Per-user records are DOM Documents keyed by
 * userKey; they can be appended, modified, pruned or deleted, and decreaseUserParameterRecordSize
 * takes a byte count. Saved ReportParamList entries are keyed by report file name, owner, list
 * name and a byte access scope. A separate per-user, per-report flag controls whether the
 * parameter page is shown.
 */
package jet.server.api;

import java.util.List;

import jet.server.api.paramlist.ReportParamList;

import org.w3c.dom.Document;

public interface ParameterRecorder {

	public Document  getUserParameterRecords(String userKey);
	public void decreaseUserParameterRecordSize(String userKey, int bytes);
	public void appendUsedParameter(String userKey,Document usedParameters);
	public void modifyUsedParameter(String userKey,Document usedParameters);
	public void removeUsedParameter(String userKey,Document usedParameterNames);
	/**
	 * Takes a compKey instead of a userKey.
	 */
	public void deleteRptParameterRecords(String compKey);
	public void deleteUserParameterRecord(String userKey);
	
	public boolean saveReportParamList(String reportFileName, ReportParamList paramList);
	public boolean existReportParamList(String reportFileName, String owner, String paramListName, byte accessScope);
	public boolean deleteReportParamList(String reportFileName, String owner, String paramListName, byte accessScope);
	public ReportParamList getReportParamList(String reportFileName, String owner, String paramListName, byte accesssScope);
	public ReportParamList getDefaultReportParamList(String reportFileName, String userID);
	public List<ReportParamList> getReportParamLists(String reportFileName, String userID, byte accessScope);
	public boolean isDontShowParamPage(String userKey, String reportName);
	public void setDontShowParamPage(String userKey, String reportName, boolean flag);

}
