package jet.webreport.beans;

import java.io.Serializable;

/**
 * The scope of a fly (dynamic) resource as the web client gives it: the report, its business
 * view and a keyword.
 */
public class DHTMLFlyResourceScope implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain int with no range check; it is 0 until set.
	 */
	private int resourceType;
	private String reportName;
	/**
	 * The getter and setter are getBLName and setBLName. Introspector keeps names whose first two
	 * letters are capitals, so the bean property is "BLName".
	 */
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
