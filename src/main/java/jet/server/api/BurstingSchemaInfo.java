/*
 * Named schema giving its recipient info and raw Vectors of recipient parameter infos, optionally
 * narrowed by one parameter's value.
 */
package jet.server.api;

import java.util.Vector;

public interface BurstingSchemaInfo {
	public String getName();
	
	public BurstingRecipientInfo getRecipientInfo();
	
	public Vector getParamInfosForRecipient();
	
	public Vector getParamInfosByValueForRecipient(String paramName, String paramValue, String formName) throws RptServerException ;
}
