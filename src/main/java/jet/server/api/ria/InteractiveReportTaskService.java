package jet.server.api.ria;

import jet.server.api.exception.ActionEventException;

/**
 * events is a varargs parameter, so callers may pass none, one or an array.
 */
public interface InteractiveReportTaskService
{

	/**
	 * Fire action event to the interactive report service.
	 * 
	 * @param isSync
	 * @param events
	 */
	public void fireEvent( boolean isSync,
			ActionEvent... events ) throws ActionEventException;

}
