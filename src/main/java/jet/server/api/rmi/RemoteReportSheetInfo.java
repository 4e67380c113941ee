package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.RptServerException;

/**
 * This interface is used to define the remote interface of information about the 
 * report sheet.
 */
public interface RemoteReportSheetInfo extends Remote
{
	
	/**
	 * Returns the name of the report sheet.
	 */ 
	public String getName() throws RemoteException;

	/**
	 * Returns the display name of report sheet.
	 */ 
	public String getDisplayName() throws RemoteException;
	
	/**
	 * Returns the description of report sheet.
	 */ 
	public String getDesc() throws RemoteException;
	
	/**
	 * Checks whether the report is precision sensitive.
	 */ 
	public boolean isPrecisionSensitive() throws RemoteException;
	
	/**
	 * Returns format styles of the report
	 * @throws RemoteException
	 */
	public String[] getFormatStyleGroups() throws RemoteException;
	
	/**
	 * Checks whether the report is a bursting report
	 * 
	 */ 
	public boolean isBurstingReport() throws RemoteException;
	
	/**
	 * Returns the information about the recipient of the report.
	 * 
	 */ 
	public BurstingRecipientInfo getBurstingRecipientInfo() throws RemoteException;
	
	/**
	 * Returns the information of bursting schemas of the report if the report is a bursting report.
	 * 
	 */ 
	public RemoteBurstingSchemaInfo[] getBurstingSchemaInfos() throws RemoteException;
	
	/**
	 * Returns parameter info of the report.
	 * 
	 */ 
	public Vector getParamInfosForRecipient() throws RemoteException;
	
	/**
	 * Returns recipientinfos from report sheet info
	 */
	public Vector getParamInfosByValueForRecipient( String paraName, String paraValue, String status ) throws RptServerException, RemoteException;
	
    /**
     * Returns export output Format of the report
     * 
     */ 
	public int getExportFormat() throws RemoteException;
	
	/**
	 * Returns exported Properties
	 * @throws RemoteException
	 */
	public Hashtable getExportOptionProperties() throws RemoteException;
}
