package jet.webreport.service;

import jet.rptservice.api.FlyResourceScope;

/**
 * The engine's fly resource scope, filled from the web client's DHTMLFlyResourceScope.
 */
public class FlyResourceScopeImpl extends FlyResourceScope {

	/**
	 * Plain holders with no checks: resourceType starts at 0 and the strings start at null until
	 * they are set.
	 */
	private int resourceType;
	private String reportName;
	private String BLName;
	private String keyword;

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getBLName() {
		return BLName;
	}

	public void setBLName(String BLName) {
		this.BLName = BLName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
