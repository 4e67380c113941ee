package jet.server.api;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * System-level JavaBean, can be used in ReportInfo.getReportSheetInfos and
 * ReportInfo.getCurrentReportSheet function.
 * 
 * @see jet.server.api.ReportInfo
 * 
 * 
 */
public interface ReportSheetInfo extends Serializable {
		
	/**
	 * @return Returns the original sheet's or sub-report's name. it is set
	 *         during design time.
	 */
	public String getName( );

	/**
	 * @return Returns the sheet's or sub-report's descriptive name. it is set
	 *         during design time.
	 */
	public String getDisplayName();

	/**
	 * @return Returns the sheet's or sub-report's description. it is set during
	 *         design time.
	 */
	public String getDesc( );

	/*
	 * @return true if selector element value is floatting point, else false;
	 * it is set in the rptobject.ast file
	 * unchangeable during output
	 */
	public boolean isPrecisionSensitive( );

	/**
	 * @return Returns the style group names.
	 */
	public String[] getFormatStyleGroups( );
	
	/**
	 * @return Whether the sheet is bursted
	 */

	public boolean isBurstingReport( );

	/**
	 * @return return the bursting recipient info of this sheet if any.
	 */

	public BurstingRecipientInfo getBurstingRecipientInfo( );

	/**
	 * @return return an array of bursting schema info of this sheet if any.
	 */
	public BurstingSchemaInfo[] getBurstingSchemaInfos( );

	/**
	 * @return Returns the ParamInfo list for recipients, including report
	 *         parameters and BIRT parameters.
	 */
	public Vector getParamInfosForRecipient( );

	/**
	 * @param paramId
	 *            parameter ID
	 * @param distinctValue
	 * @param recipient
	 *            selected value to be judged
	 * @return Returns a ParamInfo list.
	 */
	public Vector getParamInfosByValueForRecipient( String paramId, String distinctValue, String recipient ) throws RptServerException;

	/**
	 * @return Returns the export format of the sheet.
	 */
	public int getExportFormat( );
	
	/**
	 * Export options of this sheet as a Hashtable. Hashtable rejects null keys and values, so an
	 * unset option is a missing key, not a null entry. Read it with getExportFormat() for the
	 * sheet's export settings.
	 */
	public Hashtable getExportOptionProperties();

}
