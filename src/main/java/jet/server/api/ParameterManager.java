/*
 * Holds parameter infos keyed by name in Hashtables and answers value changes with a Vector of
 * ParamInfo; clear is declared alongside, and it alone throws no RptServerException.
 */
package jet.server.api;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public interface ParameterManager {
	
	public boolean haveParameters() throws RptServerException;
	
	public Hashtable<String, ParamInfo> getAllParameters() throws RptServerException;
	
	public Hashtable<String, ParamInfo> getAllParameters(boolean derived) throws RptServerException;
	
	/**
	 * Four overloads cover a single value or an array of values, each with or without a long UTC
	 * timestamp.
	 */
	public Vector<ParamInfo> paramValueChanged(String col_names, String val) throws RptServerException;
	
	public Vector<ParamInfo> paramValueChanged(String col_names, String val, long UTCTimestamp) throws RptServerException;
	
	public Vector<ParamInfo> paramValueChanged(String col_names, String[] val) throws RptServerException;
	
	public Vector<ParamInfo> paramValueChanged(String col_names, String[] val, long UTCTimestamp) throws RptServerException;
	
	public Vector<ParamInfo> getAllParametersWithChanging(Map runtimeParams) throws RptServerException;
	public void clear();

}
