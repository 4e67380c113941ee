/*
 * Wraps a bursting schema together with parameter descriptions for the report. The constructor
 * turns the given ParamDesc array into a default list of JRParamInfo.
 * getParamInfosByValueForRecipient instead asks ReportInfoCache for the parameters that apply to
 * one recipient value of a named report. Recipient information is built from the schema on first
 * request and then reused.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.ReportInfoCache;

public class JRBurstingSchemaInfo implements BurstingSchemaInfo
{
	private BurstingSchema schema;
	private BurstingRecipientInfo recipientInfo;
	private Vector paramInfos;
	public JRBurstingSchemaInfo(BurstingSchema schema, ParamDesc[] params){
		this.schema = schema;
		paramInfos = new Vector();
		// A null params array leaves the default list empty, not null.
		if(params != null){
			for(int i = 0; i < params.length; i++){
				paramInfos.addElement(new JRParamInfo(params[i]));
			}
		}
	}
	public String getName() {
		return schema.getName();
	}
	public Vector getParamInfosByValueForRecipient(String recipientName, String value, String reportName) throws RptServerException
	{
		// Without a report name there is nothing to look up, so the list built by the constructor
		// is returned.
		if(reportName == null || reportName.length() == 0)
		{
			return getParamInfosForRecipient();
		}
		
		Vector result = null;

		ParamDesc[] desc = null;
		try 
		{
			desc = ReportInfoCache.getReportInfoCache(reportName).getParamDescByValueForRecipient(schema, recipientName, value);
		} 
		catch (Exception e) 
		{
			ServiceLogger.logError(e);
			// Any failure in the cache lookup is logged and then rethrown wrapped in
			// RptServerException.
			throw new RptServerException(e);
		}

		// If the cache returns no descriptions, the result is null rather than an empty Vector.
		if(desc != null){
			result = new Vector(desc.length);
			for(int i = 0; i < desc.length; i++){
				result.addElement(new JRParamInfo(desc[i]));
			}
		}
		
		return result;
	}
	public Vector getParamInfosForRecipient() {
		return paramInfos;
	}
	public BurstingRecipientInfo getRecipientInfo() {
		// Built on first call and cached; this is not synchronized, so concurrent first calls may
		// each build one.
		if(this.recipientInfo == null){
			this.recipientInfo = new JRBurstingRecipientInfo(schema.getBurstingRecipientSchema());
		}
		return this.recipientInfo;
	}
	
}
