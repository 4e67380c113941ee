/*
 * Interface that pairs an instance name with a WDbValue.
 */
package jet.dataservice.api.adapter.grid;

import jet.dataservice.api.adapter.WDbValue;

public abstract interface GridViewerDataObject
{
	public abstract String getInstName();

	public abstract WDbValue getValue();
}
