package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.server.api.ParamInfo;

/**
 * Remote manager for the parameters of one report. getAllParameters returns parameter infos keyed
 * by name, and paramValueChanged reports which other parameters must refresh their valid values
 * after one value changes, returning null when nothing needs to be recomputed. Call clear when
 * finished with it.
 */
public interface  RemoteParameterManager extends Remote
{
	/**
	 * If current report has paramaters
	 * @return true if the report has parameters
	 * @exception java.rmi.RemoteException
	 */
	public boolean haveParameters( ) throws RemoteException;
	/**
	 * Get a hashtable that contains all ParamInfo objects.
	 * Free the input file stream after the invocation
	 * 
	 * @return the hashtable that contains all ParamInfo objects
	 * @exception java.rmi.RemoteException
	 */
	public Hashtable<String, RemoteParamInfo> getAllParameters() throws RemoteException;
	/**
	 * Get a hashtable that contains all ParamInfo objects.
	 * Free the input file stream after the invocation
	 * If bForRepeat is true, then you can modify the param values after return of this method.
	 * If bForRepeat is false, then you can access the following 2 value given by user:
	 * These values given by user is required when viewer get the report information without run a report while browser is active, then rpt editor window was closed
	 * @return the hashtable that contains all ParamInfo objects
	 * @exception java.rmi.RemoteException
	 */
	public Hashtable<String, RemoteParamInfo> getAllParameters( boolean bForRepeat ) throws RemoteException;
	/**
	 * This method is used to repeat the report
	 * 
	 * @param paramName  the parameter name
	 * @param paramValue  the new parameter value
	 * @return null if the system should not recompute the valid values of other parameters
	 */
	public Vector<RemoteParamInfo> paramValueChanged( String paramName, String paramValue ) throws RemoteException;
	
	/**
	 * This method is used by the servlet to repeat the report
	 * @param paramName  the parameter name
	 * @param paramValue  the new parameter value
	 * @return null if the system should not recompute the valid values of other parameters
	 */
	public Vector<RemoteParamInfo> paramValueChanged( String paramName, String[] paramValue ) throws RemoteException;
	
	/**
	 * Lets a calculated dataset handle a date time parameter
	 * Comments: It's only applied to DataParamInfo.TYPE_DATE_TIME type parameter
	 *  
	 * @param paramName  the parameter name
	 * @param paramValue  the new parameter value
	 * @param dtValue  the date value of current parameter value
	 * @return null if the system should not recompute the valid values of other parameters
	 */
	public Vector<RemoteParamInfo> paramValueChanged( String paramName, String paramValue, long dtValue ) throws RemoteException;

	/**
	 * Lets a calculated dataset handle a date time parameter
	 * Comments: It's only applied to DataParamInfo.TYPE_DATE_TIME type parameter
	 * 
	 * @param paramName  the parameter name
	 * @param paramValue  the new parameter value
	 * @param dtValue  the date value of current parameter value
	 * @return null if the system should not recompute the valid values of other parameters
	 */	
	public Vector<RemoteParamInfo> paramValueChanged( String paramName, String[] paramValue, long dtValue ) throws RemoteException;
	
	/**
	 * Get all ParamInfo objects in vetcor
	 * @param changedValues - hashtable includes parameter name - value
	 * @return the vector of ParamInfo objects
	 */
	public Vector<ParamInfo> getAllParametersWithChanging( Map changedValues ) throws RemoteException;
	/**
	 * Clear the object
	 */
	public void clear( ) throws RemoteException;

}
