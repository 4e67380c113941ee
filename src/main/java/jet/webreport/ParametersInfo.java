package jet.webreport;

import java.util.Iterator;

import jet.webreport.beans.Parameter;

/**
 * The parameters of a report.
 */
public interface ParametersInfo {

	/**
	 * Walks all parameters, where getParameterNames gives only names.
	 */
	Iterator getAllParameters();

	String[] getParameterNames();

	Parameter getParameter(String key);
}
