/*
 * Interface for a grid viewer's row and column counts, all its cells and its leaf cells.
 */
package jet.dataservice.api.adapter.grid;

import java.util.List;

public abstract interface GridViewerDataModel
{
	public abstract int getRowCount();

	public abstract int getColCount();

	public abstract List getCells();

	public abstract List getLeafCells();
}
