package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.RptServerException;

/**
 * Remote view of one bursting schema: its name, its recipient info and the parameter infos needed
 * to produce a per-recipient result.
 */
public interface RemoteBurstingSchemaInfo extends Remote {

	/**
	 * Get burst schema name
	 * @return burst schema name
	 */
	public String getName() throws RemoteException;
	
	/**
	 * Get BurstRecipientInfo
	 * @return the Recipient Info for burst schema
	 */
	public BurstingRecipientInfo getRecipientInfo( )throws RemoteException;
	
	/**
	 * Get param info vector
	 * @return param info vector
	 */
	public Vector getParamInfosForRecipient( ) throws RemoteException;
	
	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * that the values of these params are fit for the specified parameters.
	 * @param sSheetIndex - the index of sheet in the report
	 * @param vDocumentParams - the incoming document parameters
	 * @param sTaskId - TaskId, null means that it's not in the task environment
	 * @return A vector of param info
	 */		
	public Vector getParamInfosByValueForRecipient( String sSheetIndex, String vDocumentParams, String sTaskId )
		throws RptServerException, RemoteException;

}
