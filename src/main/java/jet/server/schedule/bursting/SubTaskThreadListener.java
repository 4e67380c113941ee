/*
 * Callback from sub task threads to their controller: finish reports, the selected schemas and
 * shared data by name.
 */
package jet.server.schedule.bursting;

import jet.dataengine.api.DataBlock;

public interface SubTaskThreadListener {
	
	public String[] getSelectedSchemas();

	public void subTaskFinished(int index, String errorDataId, 
		boolean hasError, String errorMsg);

	public DataBlock[] getSharedData(String schemaName) throws Exception;

}
