/*
 * Data fragment that splits a crosstab into column, row and aggregate grid models, plus a null
 * flag and maximum and minimum records.
 */
package jet.dataservice.api.adapter;

import jet.dataservice.api.adapter.grid.GridViewerDataModel;

public abstract interface CrosstabGridViewerDataModel extends DataFragment
{
	public abstract GridViewerDataModel getColGridViewer();

	public abstract GridViewerDataModel getRowGridViewer();

	public abstract GridViewerDataModel getAggGridViewer();

	public abstract boolean isNULL();

	public abstract WRecord getMaxRecord();

	public abstract WRecord getMinRecord();
}
