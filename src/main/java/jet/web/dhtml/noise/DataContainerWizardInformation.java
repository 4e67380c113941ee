/*
 * Mutable holder pairing a name, set at construction, with an IExpressionInfo that stays null
 * until setiExpressionInfo is called.
 */
package jet.web.dhtml.noise;

import jet.reportLogic.objectInfo.IExpressionInfo;

public class DataContainerWizardInformation {
	public DataContainerWizardInformation(String bcName){
		setBcName(bcName);
	}
	private String bcName;

	public String getBcName() {
		return bcName;
	}

	public void setBcName(String bcName) {
		this.bcName = bcName;
	}
	IExpressionInfo iExpressionInfo;
	public IExpressionInfo getiExpressionInfo() {
		return iExpressionInfo;
	}

	public void setiExpressionInfo(IExpressionInfo iExpressionInfo) {
		this.iExpressionInfo = iExpressionInfo;
	}
	

}
