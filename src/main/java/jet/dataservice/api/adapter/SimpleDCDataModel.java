/*
 * Interface that gives detail records and detail metadata as raw lists.
 */
package jet.dataservice.api.adapter;

import java.util.List;

public abstract interface SimpleDCDataModel
{
	public abstract List getDetailRecords();

	public abstract List getDetailMetas();
}
