/*
 * Loads the report set at INDEX from the PRSDLoadControler in params.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;
import jet.reportset.JetRptReportSet;

public class ReportSetLoader implements Loader {

	public Object clone(Object obj) {		
		// Unlike the other loaders, clone works on the duplicate from deepDupWithName and rebuilds
		// its naming system, instead of returning the same object.
		JetRptReportSet reportSet = (JetRptReportSet) ((JetRptReportSet) obj).deepDupWithName();
		
		reportSet.createNamingSystem();
		
		return reportSet;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		
		return loadControler.getReportSet(((Integer) params.get(LoadParameters.INDEX)).intValue());
	}
}
